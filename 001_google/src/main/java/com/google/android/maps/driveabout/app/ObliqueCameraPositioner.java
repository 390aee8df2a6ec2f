package com.google.android.maps.driveabout.app;

import android.location.Location;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Frustum2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.store.RoadNetwork;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vector.MyLocationOverlay;

import java.util.List;

/**
 * Positions a camera that observes tilted navigation, contextual route,
 * traffic, and step (maneuver) views.
 *
 */
public class ObliqueCameraPositioner extends CameraPositioner {

  /**
   * Fraction of the screen treated as usable field of view.
   */
  private static final float ACTUAL_FIELD_OF_VIEW_RATIO = 0.6f;

  static final int VIEW_MODE_FAR = 1;
  static final int VIEW_MODE_NORMAL = 2;
  static final int VIEW_MODE_APPROACH = 3;
  static final int VIEW_MODE_APPROACH_EYE_LEVEL = 4;
  static final int VIEW_MODE_INSPECT_STEP = 5;

  /**
   * Fallback settings for any mode without its own settings, including VIEW_MODE_INSPECT_STEP:
   * zoom 17.75 at a 40 degree viewing angle.
   */
  static final CameraSettings INSPECT_STEP = new CameraSettings(17.75f, 40.0f);

  /**
   * About 0.2 of the screen width or height, kept as a border when deciding whether the next step
   * is comfortably on screen.
   */
  private static final float MARGIN_RATIO = 0.19999999f;

  /**
   * These are meant to be instances of {@link VIEW_MODE_APPROACH}, which
   * displays a zoomed in view of the next step.  At realistic speeds, we want
   * the next step to be far enough in the distance that we need a transition,
   * rather than seeing it all at once.
   *
   * Equals 1000 meters in world units.
   */
  private static final float MAX_DISTANCE_FOR_APPROACH_MODE =
      (float) (1000 * Point.worldUnitsPerMeter(0));

  /**
   * When the speed is at or above the far mode threshold, this is the maximum
   * distance to the next step at which NORMAL mode is still considered.  If
   * the next step is farther away, FAR mode is used.
   *
   * Equals 3000 meters in world units.
   */
  private static final float MAX_DISTANCE_FOR_NORMAL_MODE_WHEN_FAST =
      (float) (3000 * Point.worldUnitsPerMeter(0));

  /**
   * Speed threshold for entering far mode.
   *
   * About 20 m/s = about 45 MPH.
   */
  private static final float FAR_MODE_ENTRY_SPEED_THRESHOLD = 20F;

  /**
   * Speed threshold for exiting far mode.
   * This speed is lower than the entrance threshold to provide hysterisis.
   *
   * About 15 m/s = about 34 MPH.
   */
  private static final float FAR_MODE_EXIT_SPEED_THRESHOLD = 15F;

  /**
   * 1/log(2)
   */
  private static final float ONE_OVER_LOG_2 = (float)(1.0 / Math.log(2));

  /**
   * When zooming out in inspect route, adjust by this much to leave some
   * padding.
   */
  private static final float INSPECT_ROUTE_GUTTER_ADJUSTMENT = 0.4f;

  /**
   * Viewing angle for inspect route.
   */
  static final float INSPECT_ROUTE_VIEWING_ANGLE = 40.0f;

  /**
   * Zoom level for inspecting traffic.
   */
  static final float INSPECT_TRAFFIC_ZOOM = 14.5f;
  
  /**
   * Immutable pair of zoom level and viewing angle for one view mode.
   */
  public static class CameraSettings {
    public final float mZoom;
    public final float mViewingAngle;

    public CameraSettings(float zoom, float viewingAngle) {
      mZoom = zoom;
      mViewingAngle = viewingAngle;
    }
  }

  protected CameraSettings mNormalSettings;
  protected CameraSettings mApproachSettings;
  protected CameraSettings mFarSettings;
  protected CameraSettings mEyeLevelSettings;
  protected CameraSettings mInspectStepSettings;

  private final RoadNetwork mRoadNetwork;

  /**
   * Starts as VIEW_MODE_NORMAL, so the first hysteresis checks behave as if normal mode were
   * already showing.
   */
  protected int mPrevMode = VIEW_MODE_NORMAL;
  /**
   * Negative until a location reports a speed, and getViewMode treats negative speed as unknown.
   */
  private float mCurSpeed = -1.0f;

  public ObliqueCameraPositioner(CameraSettings normalSettings,
      CameraSettings approachSettings, CameraSettings farSettings,
      CameraSettings eyeLevelSettings, RoadNetwork roadNetwork) {
    mNormalSettings = normalSettings;
    mApproachSettings = approachSettings;
    mFarSettings = farSettings;
    mEyeLevelSettings = eyeLevelSettings;
    mInspectStepSettings = INSPECT_STEP;
    mRoadNetwork = roadNetwork;
  }

  @Override
  public CameraPosition positionForFollowLocation(CameraPosition oldPosition,
      Location curLocation, MyLocationOverlay.Location chevronLocation,
      Step step, float driverChosenZoom, int screenWidth, int screenHeight,
      float density) {

    // Shifts the target up the screen by the bottom and chevron margins; for example a height of
    // 800 and margins of 40 and 60 give 1 - 200/800 = 0.75.
    float lookAhead =
        1.0f - 2.0f * (mBottomMargin + mChevronMargin) / screenHeight;

    // Steps of type 1 are skipped in favor of the following step.
    if ((null != step) && (1 == step.getType())) {
      step = step.getNextStep();
    }

    // Remember the latest reported speed.
    if (curLocation.hasSpeed()) {
      // Keeps the last known speed when a fix has none, so the mode does not flicker on fixes
      // without speed.
      mCurSpeed = curLocation.getSpeed();
    }

    CameraPosition newPosition;
    int mode;

    // Any negative driverChosenZoom means automatic zoom; on a manual zoom mPrevMode is left
    // untouched, so the hysteresis state survives until automatic zoom resumes.
    if (driverChosenZoom >= 0) {

      // The user is manually zooming, so let that guide the mode.
      newPosition = new CameraPosition(
          chevronLocation.point,
          driverChosenZoom,
          getViewingAngleForZoom(driverChosenZoom),
          chevronLocation.bearing,
          lookAhead);
    } else {

      // No manual zoom. We use the next stepLatLng and current speed to decide
      // camera mode.
      Point stepLatLng = (null == step) ? null : step.getLocation();

      mode = getViewMode(oldPosition, chevronLocation.point, mCurSpeed,
          stepLatLng, screenWidth, screenHeight, density);
      // Stored only after getViewMode has run, because that call reads the previous mode for its
      // hysteresis.
      mPrevMode = mode;

      newPosition = setUpCameraPosition(mode, chevronLocation.point,
          chevronLocation.bearing, lookAhead);
    }

    return newPosition;
  }

  @Override
  public CameraPosition positionForInspectStep(CameraPosition oldPosition,
      Step step, boolean eyeLevel) {

    Point stepLatLng = step.getLocation();
    // Look-ahead 0 keeps the step itself at the target point instead of pushing it up the screen.
    return eyeLevel
        ? setUpCameraPosition(VIEW_MODE_APPROACH_EYE_LEVEL, stepLatLng,
            step.getIncomingBearing(), 0)
        : setUpCameraPosition(VIEW_MODE_INSPECT_STEP, stepLatLng,
            step.getIncomingBearing(), 0);
  }

  @Override
  public CameraPosition positionForPositionerChange(
      CameraPosition oldPosition, float bearing) {
    // Only create a new position if the bearing or viewing angle differs.
    if ((oldPosition.getBearing() != bearing) ||
        (oldPosition.getViewingAngle() != mNormalSettings.mViewingAngle)) {
      // Keeps target, zoom and look-ahead and only resets bearing and angle; when neither differs,
      // the same object is returned.
      oldPosition = new CameraPosition(
          oldPosition.getTarget(), oldPosition.getZoom(),
          mNormalSettings.mViewingAngle,
          bearing, oldPosition.getLookAhead());
    }
    return oldPosition;
  }

  private CameraPosition setUpCameraPosition(int mode,
      Point location, float bearing, float lookAhead) {
    ObliqueCameraPositioner.CameraSettings settings =
        getCameraSettingsForViewMode(mode);
    return new CameraPosition(
        location, settings.mZoom, settings.mViewingAngle, bearing, lookAhead);
  }

  /**
   * Any mode value without its own case, including VIEW_MODE_INSPECT_STEP, gets
   * mInspectStepSettings.
   */
  private ObliqueCameraPositioner.CameraSettings getCameraSettingsForViewMode(
      int mode) {

    ObliqueCameraPositioner.CameraSettings settings;
    switch (mode) {
      case ObliqueCameraPositioner.VIEW_MODE_FAR:
        settings = mFarSettings;
        break;

      case ObliqueCameraPositioner.VIEW_MODE_NORMAL:
        settings = mNormalSettings;
        break;

      case ObliqueCameraPositioner.VIEW_MODE_APPROACH:
        settings = mApproachSettings;
        break;

      case ObliqueCameraPositioner.VIEW_MODE_APPROACH_EYE_LEVEL:
        settings = mEyeLevelSettings;
        break;

      default:
        settings = mInspectStepSettings;
        break;
    }

    return settings;
  }

  /**
   * The thresholds are checked from the highest down, so this presumes approach zoom >= normal
   * zoom; for example, with approach 17 and normal 15, a zoom of 16 gets the normal angle.
   */
  private float getViewingAngleForZoom(float zoom) {
    return (zoom >= mApproachSettings.mZoom) ? mApproachSettings.mViewingAngle
        : (zoom >= mNormalSettings.mZoom) ? mNormalSettings.mViewingAngle
        : mFarSettings.mViewingAngle;
  }

  /**
   * Returns current view to be used.
   * @param curPosition current position of user
   * @param curLocation current lat,lng of driver
   * @param speed the displayed speed
   * @param nextStepLatLng lat,lng of next turn
   * @param screenWidth the screen width
   * @param screenHeight the screen height
   * @return one of APPROACH, FAR, NORMAL
   */
  int getViewMode(CameraPosition curPosition, Point curLocation, float speed,
      Point nextStepLatLng, int screenWidth, int screenHeight, float density) {
    // Show approach view if the you are near to next path's start point
    // and next step is on screen at approach zoom level.
    if (shouldUseApproachMode(curPosition, nextStepLatLng, screenWidth,
        screenHeight, density)) {
      // Approach is tested before the speed is validated, so it can be chosen even when speed is
      // unknown; the bad-speed branch below drops out of approach because this test just failed.
      return VIEW_MODE_APPROACH;
    } else if (speed < 0 || speed > 100) {
      // If approach mode wasn't appropriate, there is bad speed info, return
      // to normal mode.
      return mPrevMode == VIEW_MODE_APPROACH ?
          VIEW_MODE_NORMAL : mPrevMode;
    } else if (shouldUseFarMode(curPosition, speed, nextStepLatLng, screenWidth,
        screenHeight, density)) {
      // Show far out view if the user is fast and the next step can't be seen
      // well enough at normal view.
      return VIEW_MODE_FAR;
    }

    // User's speed is not suffiently high for far view.
    return VIEW_MODE_NORMAL;
  }

  private boolean shouldUseApproachMode(CameraPosition curPosition,
      Point nextStepLatLng, int screenWidth, int screenHeight, float density) {
    // Squared distances are compared to avoid a square root; with no next step, approach mode is
    // never used.
    if ((null == nextStepLatLng)
        || (nextStepLatLng.distanceTo2(curPosition.getTarget())
            > (MAX_DISTANCE_FOR_APPROACH_MODE
                * MAX_DISTANCE_FOR_APPROACH_MODE))) {
      return false;
    }

    // Create approach POV for hypothesis testing.  We reuse the
    // superclass camera to avoid allocating memory during animation.
    CameraPosition pos = setUpCameraPosition(
        VIEW_MODE_APPROACH, curPosition.getTarget(), curPosition.getBearing(),
        curPosition.getLookAhead());
    // Reconfigures the shared mCamera, so the projection below uses the hypothetical approach view
    // rather than the visible one.
    setUpInternalCamera(pos, screenWidth, screenHeight, density);

    // Determine if it is on-screen with a margin before switching to the
    // approach view.
    float margin = MARGIN_RATIO;

    // Be more strict to enter a zoom mode if not already in it.
    if (mPrevMode == VIEW_MODE_APPROACH) {
      // Hysteresis: for a width of 480, entering needs the step between x 96 and 384, while
      // staying only needs it between 0 and 480.
      margin = 0;
    }
    int[] screenPixels = mCamera.getScreenCoordinates(nextStepLatLng);
    // The bottom edge never gets a margin; only the top and sides are narrowed.
    if ((screenPixels[0] > mCamera.getScreenWidth() * margin)
        && (screenPixels[0] < mCamera.getScreenWidth() * (1 - margin))
        && (screenPixels[1] < mCamera.getScreenHeight())
        && (screenPixels[1] > mCamera.getScreenHeight() * margin)) {
      // Next step is on the screen in approach view.
      return true;
    } else {
      // Next step is not on the screen in approach view.
      return false;
    }
  }

  private boolean shouldUseFarMode(CameraPosition curPosition, float speed,
      Point nextStepLatLng, int screenWidth, int screenHeight, float density) {
    // Hysteresis between 20 and 15 m/s: far mode starts at 20 but only ends below 15, so speeds in
    // between keep the current mode.
    float threshold = mPrevMode == VIEW_MODE_FAR ?
        FAR_MODE_EXIT_SPEED_THRESHOLD : FAR_MODE_ENTRY_SPEED_THRESHOLD;
    if (speed < threshold) {
      return false;
    } else if ((null == nextStepLatLng) ||
        (nextStepLatLng.distanceTo2(curPosition.getTarget()) >
         (MAX_DISTANCE_FOR_NORMAL_MODE_WHEN_FAST *
          MAX_DISTANCE_FOR_NORMAL_MODE_WHEN_FAST))) {
      // Fast with no known step or a step beyond 3000 m: go far without projecting anything.
      return true;
    }
    // Create normal POV for hypothesis testing.  We reuse the
    // superclass camera to avoid allocating memory during animation.
    CameraPosition pos = setUpCameraPosition(
        VIEW_MODE_NORMAL, curPosition.getTarget(), curPosition.getBearing(),
        curPosition.getLookAhead());
    setUpInternalCamera(pos, screenWidth, screenHeight, density);

    // Determine if it is on-screen with a margin before switching to the
    // full overview.
    float margin = MARGIN_RATIO;

    // Be more strict to enter a zoom mode if not already in it.
    if (mPrevMode == VIEW_MODE_NORMAL) {
      // Once in normal mode, far mode needs the step fully off screen; from any other mode, the
      // step must sit inside the 0.2 border to avoid far mode.
      margin = 0;
    }
    int[] dst = mCamera.getScreenCoordinates(nextStepLatLng);
    // The exact complement of the on-screen test, boundaries included, so a step on an edge counts
    // as off screen.
    if (dst[0] <= mCamera.getScreenWidth() * margin
        || dst[0] >= mCamera.getScreenWidth() * (1 - margin)
        || dst[1] >= mCamera.getScreenHeight()
        || dst[1] <= mCamera.getScreenHeight() * margin) {
      // Next step is not on the screen in normal view.
      return true;
    } else {
      // Next step is on the screen in normal view.
      return false;
    }
  }

  /**
   * We use this for testing only.
   */
  static ObliqueCameraPositioner createPositionerForTesting(
      CameraSettings normalSettings, CameraSettings approachSettings,
      CameraSettings farSettings, CameraSettings eyeLevelSettings,
      int prevMode, Camera camera) {
    // No road network is passed; mPrevMode and mCamera are set directly so a test starts from a
    // chosen mode and camera.
    ObliqueCameraPositioner positioner =
        new ObliqueCameraPositioner(normalSettings, approachSettings,
        farSettings, eyeLevelSettings, null);
    positioner.mPrevMode = prevMode;
    positioner.mCamera = camera;

    return positioner;
  }

  /**
   * {@inheritDoc}
   *
   * By default, this will use {@code getInspectRouteMaxZoom} to pick the base
   * zoom level, and then zoom out to show the forthcoming route.  You may
   * override {@code getInspectRouteMaxZoom} in a subclass if you don't want
   * to use the NORMAL mode settings.
   */
  @Override
  public CameraPosition positionForInspectRoute(CameraPosition oldPosition,
      Location curLocation, SubPolyline forthcomingPath,
      int screenWidth, int screenHeight, float density) {

    if (forthcomingPath != null) {

      Point curLatLng = Point.fromLatLng(
          curLocation.getLatitude(), curLocation.getLongitude());
      // Requires a path with at least one vertex.
      Point endLatLng = forthcomingPath.getVertex(forthcomingPath.getNumVertices() - 1);
      // Orients the view from the current location toward the route end, so the route runs up the
      // screen.
      float bearing = PointUtil2D.getBearing(curLatLng, endLatLng);

      float margin = 1.0f - 2.0f * (mBottomMargin + mChevronMargin) / screenHeight;
      // Starts at the most zoomed-in allowed level; the sampled vertices below can only push it
      // out from there.
      CameraPosition startPos =
          new CameraPosition(curLatLng, getInspectRouteMaxZoom(),
              INSPECT_ROUTE_VIEWING_ANGLE, bearing, margin);

      // Check about ten vertices along the route and pick the most zoomed
      // out ratio.
      setUpInternalCamera(startPos,
          screenWidth, screenHeight, density);
      // One frustum from the start camera is used for every sample, so all ratios are relative to
      // the same view.
      Frustum2D frustum = (Frustum2D)
          mCamera.getFrustumProjection().getUnwrappedRegion();
      // The end point is checked separately because sampling can miss it: 24 vertices give an
      // interval of 2 and visit 0, 2, ..., 22 but never 23.
      float ratio = calculateZoomOutRatio(endLatLng, frustum, screenWidth,
          screenHeight, curLatLng);
      Point pt = new Point();
      // About ten samples: 35 vertices give an interval of 3; fewer than 10 vertices give 0, which
      // is raised to 1 so every vertex is visited.
      int skipInterval = forthcomingPath.getNumVertices() / 10;
      if (skipInterval == 0) {
        skipInterval = 1;
      }
      for (int i = 0; i < forthcomingPath.getNumVertices(); i+=skipInterval) {
        forthcomingPath.getVertex(i, pt);
        ratio = Math.max(ratio, calculateZoomOutRatio(pt, frustum, screenWidth,
            screenHeight, curLatLng));
      }
      // Each doubling of the ratio is one zoom level out; a ratio of 4 gives the start zoom minus
      // 2 minus the 0.4 gutter, and a ratio of 1 still subtracts 0.4.
      float zoom = startPos.getZoom() -
        ((float)Math.log(ratio)) * ONE_OVER_LOG_2 - INSPECT_ROUTE_GUTTER_ADJUSTMENT;
      oldPosition = new CameraPosition(
          startPos.getTarget(), zoom, startPos.getViewingAngle(),
          startPos.getBearing(), startPos.getLookAhead());
    }
    // With no forthcoming path the old position is returned unchanged.
    return oldPosition;
  }

  /**
   * Gets the value to which inspect route should not zoom above.
   * Defaults to the zoom level for NORMAL view mode.
   */
  protected float getInspectRouteMaxZoom() {
    return mNormalSettings.mZoom;
  }

  /**
   * Returns what multiple we need to zoom in order fit a given point on-screen.
   */
  private float calculateZoomOutRatio(Point point, Frustum2D frustum,
      int screenWidth, int screenHeight, Point target) {
    // A point already on screen keeps a ratio of 1.
    int[] dst = mCamera.getScreenCoordinates(point);
    float ratio = 1.0f;
    // Horizontal overflow is measured against the frustum side it crossed; it is checked first, so
    // a plain assignment is enough.
    if (dst[0] < 0) {
      ratio = 1.0f /
          (float) PointUtil2D.segmentsIntersectionRatio(frustum.getNearLeft(),
              frustum.getFarLeft(), target, point);
    } else if (dst[0] > screenWidth) {
      // The ratio is the reciprocal of where the edge cuts the segment from target to point; a cut
      // at 0.5 gives 2, which is one zoom level.
      ratio = 1.0f /
          (float) PointUtil2D.segmentsIntersectionRatio(frustum.getNearRight(),
              frustum.getFarRight(), target, point);
    }
    // Above the screen is checked against the far edge and below it against the near edge; the
    // larger ratio of the two axes wins.
    if (dst[1] < 0) {
      ratio = Math.max(ratio,
          1.0f / (float) PointUtil2D.segmentsIntersectionRatio(frustum.
              getFarRight(), frustum.getFarLeft(), target, point));
    } else if (dst[1] > screenHeight) {
      ratio = Math.max(ratio,
          1.0f / (float) PointUtil2D.segmentsIntersectionRatio(frustum.
          getNearRight(), frustum.getNearLeft(), target, point));
    }
    return ratio;
  }

  @Override
  public CameraPosition positionForInspectTraffic(CameraPosition curPosition,
      Location curLocation, int screenWidth, int screenHeight, float density) {
    Point curLatLng = Point.fromLatLng(
        curLocation.getLatitude(), curLocation.getLongitude());
    float margin = 1.0f - 2.0f * (mBottomMargin + mChevronMargin) / screenHeight;
    float zoom = getInspectTrafficZoom(curLocation);
    // curLocation must be a DriveAboutLocation, or the cast throws ClassCastException.
    return new CameraPosition(curLatLng,
        zoom, INSPECT_ROUTE_VIEWING_ANGLE,
        getBearingForInspectTraffic((DriveAboutLocation)curLocation, zoom,
            screenHeight), margin);
  }

  /**
   * This computes an appropriate bearing for viewing traffic.  It goes down
   * the current road looking for intersecting roads.  If intersecting roads
   * are found, then the screen is oriented to maximize the roads that can
   * be seen.  Roads that are too far away are not considered in the heading
   * calculations, nor are road ends behind us.
   *
   * @param curLocation location with closest road and high bearing confidence
   * @param zoom current zoom level
   * @param screenHeight screen size
   * @return bearing for viewing traffic
   */
  float getBearingForInspectTraffic(DriveAboutLocation curLocation, float zoom,
      int screenHeight) {
    // Find connected roads.
    Road curRoad = curLocation.getClosestRoad();
    // Roads below priority 80, or no matched road, use the raw heading with no road-based
    // adjustment.
    if ((null == curRoad) || (curRoad.getPriority() < 80)) {
      // Not on a major road.  Show the true bearing.
      return curLocation.getBearing();
    }
    Point curPoint = curLocation.getPointOnClosestRoad();
    float curBearing = curLocation.getBearing();

    // Get connecting roads.
    NavigationParameters nparams = ParameterManager.getParameters();
    int connectivityToleranceWorld =
        nparams.getHmmConnectivityToleranceWorld();
    // Follow the road for about one screen height.
    float metersPerPixel = (float) (Math.pow(2, 30 -
        zoom) * screenHeight / 256);
    List<Road> roads = mRoadNetwork.findRoadChain(curRoad,
        curLocation.getBearing(), metersPerPixel,
        connectivityToleranceWorld);
    Point p = new Point();

    // Find most constrained angles to right and left.
    float maxLeft = 0;
    float maxRight = 0;
    // Caps how far one side road can pull the view, in degrees.
    float MAX_ANGLE = 60;
    for (Road r : roads) {
      Polyline pl = r.getCenterline();
      // Stepping by numVertices - 1 visits only the first and last vertex of each centerline.
      for (int i = 0; i < pl.getNumVertices();
           i+= pl.getNumVertices() - 1) {
        pl.getVertex(i, p);
        // Ignore parts of this road within the intersection.
        if (p.distanceTo2(curPoint) <
            connectivityToleranceWorld * connectivityToleranceWorld) {
          continue;
        }
        // Ignore road ends behind us.
        float bearingToRoad = (float) Point.bearing(curPoint, p);
        float diff = PointUtil2D.signedBearingDifference(
            curBearing, bearingToRoad);
        // Ends more than 90 degrees off the heading lie behind the driver.
        if (Math.abs(diff) > 90) {
          continue;
        }
        // An ideal bearing balances the union of sub-boxes.
        if (diff > 0) {
          diff = Math.min(MAX_ANGLE, diff);
          if (diff > maxRight) {
            maxRight = diff;
          }
        } else {
          diff = - Math.min(MAX_ANGLE, -diff);
          if (diff < maxLeft) {
            maxLeft = diff;
          }
        }
      }
    }
    // Turns toward the middle of the widest left and right angles; for example, -40 and 20 give
    // curBearing - 10.
    return curBearing + (maxLeft + maxRight) / 2;
  }

  /**
   * Gets the zoom value that should be used to fit near traffic.
   * Defaults to INSPECT_TRAFFIC_ZOOM.
   */
  protected float getInspectTrafficZoom(Location curLocation) {
    return INSPECT_TRAFFIC_ZOOM;
  }

}
