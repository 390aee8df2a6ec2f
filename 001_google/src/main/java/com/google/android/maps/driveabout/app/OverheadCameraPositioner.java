package com.google.android.maps.driveabout.app;

import android.location.Location;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vector.MyLocationOverlay;

/**
 * Positions a camera that observes the top-down navigation, route overview,
 * and traffic views.
 *
 */
public class OverheadCameraPositioner extends CameraPositioner {

  /**
   * 1/log(2)
   */
  private static final float ONE_OVER_LOG_2 = (float)(1.0 / Math.log(2));

  /**
   * Manually zooming out to our chosen target ends up looking to zoomed
   * out.  Factor in this much extra, in log().
   */
  private static final float GUTTER_ZOOM_ADJUSTMENT = 0.2f;

  /**
   * Inspect route should show a bit of the screen blank, so adjust.
   */
  private static final float INSPECT_ROUTE_FIELD_OF_VIEW_RATIO = 0.8f;

  /**
   * Use this when zooming in to see a step's details.
   */
  private static final float INSPECT_STEP_ZOOM_LEVEL = 16.25f;

  /**
   * When false, the map stays north-up at bearing 0 in every view.
   */
  private final boolean mHeadingUp;

  /**
   * Ordered most zoomed-in first; getZoomForFollowLocation relies on this descending order.
   */
  private final float[] mZoomLevels;

  /**
   * The last zoom level computed for follow location from a step.
   */
  private float mLastZoom;

  public OverheadCameraPositioner(
      float normalZoom, float approachZoom, float farZoom, boolean headingUp) {

    // These min/mid/max values are used by getZoomForFollowLocation.
    mZoomLevels = new float[] { approachZoom, normalZoom, farZoom };

    // Initial value; overwritten once follow location receives a step.
    mLastZoom = normalZoom;
    mHeadingUp = headingUp;
  }

  @Override
  public CameraPosition positionForFollowLocation(CameraPosition oldPosition,
      Location curLocation, MyLocationOverlay.Location chevronLocation,
      Step step, float driverChosenZoom, int screenWidth, int screenHeight,
      float density) {

    float zoom;
    if (0 <= driverChosenZoom) {
      // The user is manually zooming, so override all other interactions.
      zoom = driverChosenZoom;
    } else if (null == step) {
      // We don't know the route, so just use the past known zoom level.
      zoom = mLastZoom;
    } else {
      // The smaller usable dimension bounds the fit; for example 480x800 with a 50 px margin gives
      // min(480, 700) = 480.
      int mapDimension = Math.min(screenWidth, screenHeight - mBottomMargin
          * 2);
      zoom = getZoomForFollowLocation(chevronLocation.point,
          step.getLocation(), mapDimension, density);
      // Cached so that fixes without a step keep this zoom instead of jumping back.
      mLastZoom = zoom;
    }

    // Viewing angle 0 gives a top-down view, and look-ahead 0 keeps the chevron at the target.
    return new CameraPosition(
        chevronLocation.point, zoom, 0.0f,
        (mHeadingUp ? chevronLocation.bearing : 0.0f), 0.0f);
  }

  private float getZoomForFollowLocation(Point curLocation, Point nextStepLatLng,
      int screenDimension, float density) {
    // Compute the zoom at which the distance to the next step spans half the
    // map dimension, less the gutter adjustment.
    float distanceRequired = curLocation.distanceTo(nextStepLatLng);
    // For example, a dimension of 512, density 1 and a distance of 2^14 units give 30 - 14 - 0.2 =
    // 15.8; a zero distance gives +infinity and so the approach zoom.
    float zoom = 30 - (float)Math.log((distanceRequired * 256 * density)
          / (screenDimension * 0.5f)) * ONE_OVER_LOG_2 - GUTTER_ZOOM_ADJUSTMENT;
    // Zoom in, until we can't anymore.
    for (int i = 0; i < mZoomLevels.length - 1; ++i) {
      // Snaps to the first level the computed zoom reaches; with levels {17, 15, 12}, 15.8 becomes
      // 15, and 11 falls through to 12.
      if (zoom >= mZoomLevels[i]) {
        return mZoomLevels[i];
      }
    }

    return mZoomLevels[mZoomLevels.length - 1];
  }

  @Override
  public CameraPosition positionForInspectStep(CameraPosition oldPosition,
      Step step, boolean eyeLevel) {
    Point stepLatLng = step.getLocation();
    return new CameraPosition(stepLatLng, INSPECT_STEP_ZOOM_LEVEL,
        0.0f, (mHeadingUp ? step.getIncomingBearing() : 0.0f), 0.0f);
  }

  @Override
  public CameraPosition positionForPositionerChange(CameraPosition oldPosition,
      float bearing) {
    // In north-up mode the passed bearing is ignored.
    float desiredBearing = mHeadingUp ? bearing : 0.0f;
    if ((oldPosition.getBearing() != desiredBearing) ||
        (oldPosition.getViewingAngle() != 0)) {
      oldPosition = new CameraPosition(
          oldPosition.getTarget(), oldPosition.getZoom(), 0.0f,
          desiredBearing, oldPosition.getLookAhead());
    }
    return oldPosition;
  }

  @Override
  public CameraPosition positionForInspectRoute(CameraPosition oldPosition,
      Location curLocation, SubPolyline forthcomingPath,
      int screenWidth, int screenHeight, float density) {
    if (forthcomingPath != null) {
      // Generate a rectangle with correct aspect ratio which fits
      // the forthcoming route based on our current screen dimension.
      Rectangle2D forthcomingPathSubRegion = forthcomingPath.getBound2D();
      
      // Check the connection to the current location separately.  This
      // just grows the region by checking the point, if necessary.
      Point curLatLng = Point.fromLatLng(
          curLocation.getLatitude(), curLocation.getLongitude());
      Point[] points = new Point[] { forthcomingPathSubRegion.getLo(),
                                     forthcomingPathSubRegion.getHi(),
                                     curLatLng };
      // The box now also spans the current location, so the route's start from here stays visible.
      forthcomingPathSubRegion = Rectangle2D.fromPoints(points);

      // Find which dimension is more constrained, and then which we need
      // to zoom out more in order to fit.
      float xRatio = forthcomingPathSubRegion.getWidth() * 256 * density / screenWidth;
      float yRatio = forthcomingPathSubRegion.getHeight() * 256 * density / screenHeight;

      // For example, a height of 2^16 units, density 1 and a 512 px screen give 2^15 / 0.8, log2
      // about 15.32, so the zoom is about 14.48.
      float zoom = 30 - (float)Math.log(Math.max(xRatio, yRatio) / INSPECT_ROUTE_FIELD_OF_VIEW_RATIO) *
              ONE_OVER_LOG_2 - GUTTER_ZOOM_ADJUSTMENT;

      // Check for no road (zoom will be +infinity) or points too far away
      // which make no sense at this level of detail (empty with no lines).
      if (zoom > 15) {
        // Always clamped to the range 8 to 15.
        zoom = 15;
      } else if (zoom < 8) {
        zoom = 8;
      }

      // Centered on the box and always north-up, even in heading-up mode.
      return new CameraPosition(forthcomingPathSubRegion.getCenter(), zoom, 0, 0, 0);
    }
    return oldPosition;
  }

  @Override
  public CameraPosition positionForInspectTraffic(CameraPosition oldPosition,
      Location curLocation, int screenWidth, int screenHeight, float density) {
    Point curLatLng = Point.fromLatLng(
        curLocation.getLatitude(), curLocation.getLongitude());
    return new CameraPosition(curLatLng,
        getZoomForInspectTraffic(curLocation), 0.0f, 0.0f, 0.0f);
  }

  private static float getZoomForInspectTraffic(Location curLocation) {
    // Highway zoom is the default, including for any Location that is not a DriveAboutLocation.
    float zoom = HIGHWAY_TRAFFIC_ZOOM;
    if (curLocation instanceof DriveAboutLocation) {
      DriveAboutLocation locationOnRoad = (DriveAboutLocation) curLocation;
      if (locationOnRoad.onRoad() && (null != locationOnRoad.getClosestRoad())) {
        int priority = locationOnRoad.getClosestRoad().getPriority();
        // Priority 48 or less gets 14.5, up to 80 gets 12.5, and higher priorities keep 11.5.
        if (priority <= 48) {
          // Residential.
          zoom = LOCAL_TRAFFIC_ZOOM;
        } else if (priority <= 80) {
          // Arterial.
          zoom = ARTERIAL_TRAFFIC_ZOOM;
        }
      } else {
        // Off-road.  Don't remain zoomed out for too long.
        zoom = LOCAL_TRAFFIC_ZOOM;
      }
    }
    return zoom;
  }

  static final float LOCAL_TRAFFIC_ZOOM = 14.5f;
  static final float ARTERIAL_TRAFFIC_ZOOM = 12.5f;
  static final float HIGHWAY_TRAFFIC_ZOOM = 11.5f;
}
