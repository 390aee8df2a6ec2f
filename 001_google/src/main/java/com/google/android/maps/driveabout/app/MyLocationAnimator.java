package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.vector.MyLocationOverlay;
import com.google.common.Clock;

/**
 * A class that encapsulates smooth animation of a {@link MyLocationOverlay}.
 */
public class MyLocationAnimator {
  /**
   * Default animation time between two location updates.
   */
  public static final int DEFAULT_ANIMATION_TIME_MS = 2000;

  /**
   * Speed threshold; if the animated location is below this line,
   * we clamp the displayed bearing to the latest recorded bearing.
   * In the same units as {@link #mSpeed}.
   */
  private static final double MIN_SPEED = 0.01;

  /**
   * Conversion factor from degrees to radians.
   */
  private static final double DEGREES_TO_RADIANS = 0.017453292519943295;

  /**
   * Animator target.
   */
  private final MyLocationOverlay mMyLocationOverlay;

  /**
   * The clock to use for animation times.
   */
  private final Clock mClock;

  /**
   * The polyline that is being animated.
   * If this is null, no animation is going on.
   * In world units.
   */
  private Polyline mPolyline;

  /**
   * The segment in the polyline that is being animated.
   */
  private int mSegment;

  /**
   * The fraction along the segment, where 0 means it corresponds to the
   * start vertex, 1 means the end vertex.
   * This value might exceed 1.0, indicating overshoot.
   */
  private float mPositionOnSegment;

  /**
   * The speed at which the position is animated.
   * In world units per millisecond.
   */
  private double mSpeed;

  /**
   * The bearing used for animating.
   */
  private float mBearing;

  /**
   * The last time we issued an animation.
   * In milliseconds.
   */
  private long mLastAnimationTime;

  /**
   * The last location we received.
   */
  private DriveAboutLocation mLastLocation;

  /**
   * Cannot animate beyond this time.
   * In milliseconds.
   */
  private long mMaxAnimationTime;

  /**
   * Time elapsed between location updates, used for animating transitions.
   * In milliseconds.
   */
  private static volatile int sAnimationTimeInMs = DEFAULT_ANIMATION_TIME_MS;

  /**
   * Creates a new animator for a MyLocationOverlay, that uses {@code clock}
   * for timekeeping.
   */
  public MyLocationAnimator(MyLocationOverlay myLocationOverlay, Clock clock) {
    mMyLocationOverlay = myLocationOverlay;
    mClock = clock;
  }

  /**
   * Sets the animation time: how long between two subsequent location updates.
   */
  public static void setAnimationTimeInMs(int ms) {
    // This is static, so it applies to every animator.
    sAnimationTimeInMs = ms;
  }

  public static int getAnimationTimeInMsForTest() {
    return sAnimationTimeInMs;
  }

  /**
   * Animates the overlay to the right location as dictated by the model.
   *
   * @return 1 if the animation should continue, or 0 if no more animation is needed.
   */
  public synchronized int onAnimate() {
    int delta;
    long time = mClock.uptimeMillis();
    if (isMoving() && time <= mMaxAnimationTime) {
      delta = (int) (time - mLastAnimationTime);
      mLastAnimationTime = time;
      return animate(delta);
    } else {
      // Resetting the timestamp while idle keeps the next moving frame from seeing the whole idle
      // gap as its step.
      delta = 0;
      mLastAnimationTime = time;
    }
    return delta;
  }

  /**
   * Animates a given number of milliseconds forward in time.
   */
  int animate(int deltaMs) {
    // A negative step or one longer than the update interval moves nothing and reports no further
    // animation.
    if (deltaMs < 0 || deltaMs > sAnimationTimeInMs) {
      return 0;
    }
    // Animate the current location.
    int currentIndex = mSegment;
    Point p1 = mPolyline.getVertex(currentIndex);
    Point p2 = mPolyline.getVertex(currentIndex + 1);
    // Advances the fraction by distance travelled over segment length. Example: speed 0.5 units/ms
    // for 100 ms on a 100-unit segment adds 0.5.
    mPositionOnSegment += mSpeed * deltaMs / p1.distanceTo(p2);
    // We may be overshooting the location; accelerate through the next segment,
    // and so on.
    while (mPositionOnSegment > 1.0f) {
      // The last segment starts at vertex count minus 2. Overshooting it ends the animation at the
      // final vertex.
      if (mSegment == mPolyline.getNumVertices() - 2) {
        // This is the last segment: snap to the last position.
        mMyLocationOverlay.setLocation(p2, PointUtil2D.getBearing(p1, p2));
        mPolyline = null;
        return 0;
      }

      // The position we're interpolating to is out of this segment.
      mPositionOnSegment -= 1.0f;

      // Compute the angle and keep only the component of the velocity
      // that lies along the next segment.
      // Update the position accordingly.
      currentIndex++;
      mSegment = currentIndex;
      Point p3 = mPolyline.getVertex(currentIndex + 1);
      float segmentBearing = PointUtil2D.getBearing(p2, p3);
      // Holds the cosine of the turn between the current bearing and the next segment. A 90-degree
      // turn gives 0, which drops the speed below MIN_SPEED and stops the animation on the next
      // check.
      double angle = Math.cos((mBearing - segmentBearing) * DEGREES_TO_RADIANS);

      // Get the speed in the polyline computed as follows.
      // Tangential speed = (length of last segment) / (time on last segment)
      // Tangential speed = (LL) / (dt)
      // Original speed vector along direction between points p1,p2
      // S1 * <p2 - p1> / |p2 - p1|
      // Tangential speed = |S1 * <p2 - p1>| / dt
      //                  = |S1 * <cos(theta1), sin(theta1)>| / dt,  then
      // Tangential speed =  |S1|*|<cos(theta1), sin(theta1)>| / dt;  then
      // Tangential speed =  S1 / dt
      mPositionOnSegment *= (p1.distanceTo(p2) / p2.distanceTo(p3)) * angle;
      // The leftover fraction was rescaled above to the new segment. Example: 0.1 past the end of
      // a 200-unit segment is 20 units, which is 0.4 of a 50-unit segment when the cosine is 1.
      // Speed is then projected onto the new direction.
      mSpeed *= angle;
      // The bearing only follows the new segment while still moving, so a stopped chevron keeps
      // its last heading.
      if (mSpeed >= MIN_SPEED) {
        mBearing = segmentBearing;
      }

      // Continue animating the next segment.
      p1 = p2;
      p2 = p3;
    }

    mMyLocationOverlay.setLocation(p1.interpolate(p2, mPositionOnSegment), mBearing);
    return isMoving() ? 1 : 0;
  }

  /**
   * Registers a new location.
   */
  public synchronized void onNewLocation(DriveAboutLocation newLocation) {
    // The first fix has no predecessor, so dt stays 0 and no catch-up speed is added.
    int dt = 0;
    if (mLastLocation != null) {
      long timeDiff = newLocation.getFixTime() - mLastLocation.getFixTime();
      dt = (int) timeDiff;
    }

    // Animation may run at most one update interval past the fix, or less if fixes arrive faster.
    // On the first fix dt is 0, so it stops at the fix time. This compares fix times with the
    // clock's uptime, so both must share a time base.
    mMaxAnimationTime = newLocation.getFixTime() + Math.min(sAnimationTimeInMs, dt);

    registerLocation(newLocation, dt);
    mLastLocation = newLocation;
  }

  /**
   * Chooses a polyline to follow, first the route, then the closest road, else none. It then
   * either adjusts the running animation or resyncs to the new fix.
   */
  void registerLocation(DriveAboutLocation newLocation, int dt) {
    // In travel mode 2 we scale down the chevron.
    mMyLocationOverlay.setChevronScaleFactor(
        newLocation.getTravelMode() == 2 ? 0.67f : 1.0f);

    // Note we compute the speed here when we have access to the actual unadjusted GPS coordinates.
    // First convert input speed in m/s to world units per ms and then adjust by the difference
    // of the route and GPS fix bearing.
    double mmPerMeter = Point.worldUnitsPerMeter(newLocation.getLatitude());
    double newSpeed = 0;

    // Only allow following a route if we are on route with confidence and near the route.
    Polyline newPolyline;
    int newSegment = 0;
    Point newPoint = null;
    double maxDistance = ParameterManager.getParameters().getHmmRoadNetworkErrorStdMeters();
    RouteDescription.ProjectionOnRoute projection = newLocation.getProjectionOnRoute();
    if (newLocation.hasOnRouteConfidence() &&
        projection != null &&
        (projection.getDistance() / mmPerMeter) < maxDistance) {
      newPolyline = projection.getRoute().getPolyline();
      newSegment = projection.getIndex();
      newPoint = projection.getPosition();
    } else if (newLocation.onRoad()) {
      // Animate using the closest road.
      Road road = newLocation.getClosestRoad();
      newPolyline = road.getCenterline();
      newPoint = newLocation.getPointOnClosestRoad();
      // Returns -1 if the polyline has fewer than two vertices.
      newSegment = findClosestSegment(newPolyline, newPoint);
      // Determine if we need to invert this polyline.
      float segmentBearing = newPolyline.getSegmentBearing(newSegment);
      float scrubBearingDiff = newLocation.getBearing() - segmentBearing;
      if (scrubBearingDiff <= -180f) {
        scrubBearingDiff += 360f;
      } else if (scrubBearingDiff > 180f) {
        scrubBearingDiff -= 360f;
      }
      // A heading more than 90 degrees off the segment means travelling against the centerline.
      // The segment index is mirrored: with 5 vertices, segment 0 becomes 3.
      if (Math.abs(scrubBearingDiff) > 90) {
        newPolyline = newPolyline.invert();
        newSegment = (newPolyline.getNumVertices() - 2) - newSegment;
      }
    } else {
      newPolyline = null;
    }

    if (newPolyline != null && snapToRouteLine(newLocation)) {
      Point newPoint1 = newPolyline.getVertex(newSegment);
      Point newPoint2 = newPolyline.getVertex(newSegment + 1);
      float newBearing = PointUtil2D.getBearing(newPoint1, newPoint2);
      if (newLocation.hasSpeed()) {
        // Project the speed onto the segment direction.
        newSpeed = newLocation.getSpeed() * mmPerMeter / 1000.0 *
            Math.cos((newBearing - newLocation.getBearing()) * DEGREES_TO_RADIANS);
      }

      // If we are on the same polyline as before, try extrapolating the current location
      // to see if it matches.
      boolean needsResync = true;
      // This is a reference comparison, so only the same polyline object keeps the running
      // animation.
      if (newPolyline == mPolyline) {
        float distance = distanceAlongPolyline(newPolyline,
            mSegment, mPositionOnSegment,
            newSegment, Point.uninterpolate(newPoint1, newPoint2, newPoint));
        // The gap is in world units, and accuracy is converted from meters to match.
        if (Math.abs(distance) < newLocation.getAccuracy() * mmPerMeter) {
          // The new point is within the accuracy radius: update the bearing and speed.
          needsResync = false;
          float tangentBearing = mPolyline.getSegmentBearing(mSegment);
          // Projects the new speed onto the segment currently being animated, which may differ
          // from the fix's segment.
          newSpeed *= Math.cos((tangentBearing - newBearing) * DEGREES_TO_RADIANS);
          // Adds a catch-up term so the animated position closes the gap over one fix interval.
          // Example: 30 units behind with dt 1000 ms adds 0.03 units/ms.
          newSpeed += (dt > 0) ? distance / dt : 0;
          mSpeed = newSpeed;
          if (mSpeed >= MIN_SPEED) {
            mBearing = newBearing;
            mMyLocationOverlay.setBearing(mBearing);
          }
        }
      }

      if (needsResync) {
        // If the new extrapolated location does not fall within the location uncertainty
        // circle; or if there was no pre-existing polyline, synchronize ourselves to the
        // position the location provided to us.
        mPositionOnSegment = Point.uninterpolate(newPoint1, newPoint2, newPoint);
        mSpeed = newSpeed;
        mPolyline = newPolyline;
        mSegment = newSegment;
        // When nearly stopped, the segment direction says little, so the fix's own bearing is
        // shown.
        if (mSpeed < MIN_SPEED) {
          mBearing = newLocation.getBearing();
        } else {
          mBearing = newBearing;
        }

        // If we are moving, synchronize the animator time to the position given by
        // the location, otherwise let the animator get started again at the
        // beginning point.
        mLastAnimationTime = mClock.uptimeMillis();
        if (isMoving()) {
          // Moves forward by the time elapsed since the fix, so the chevron is not drawn where the
          // device was when the fix was taken.
          long animatedDeltaT = mLastAnimationTime - newLocation.getFixTime();
          animate((int) animatedDeltaT);
        } else {
          mMyLocationOverlay.setLocation(newPoint, mBearing);
        }
      }
    } else {
      // No polyline to follow (or travel mode 2): reset the animation state.
      mPolyline = null;
      mBearing = newLocation.getBearing();
      mMyLocationOverlay.setLocation(Point.fromLatLng(
          newLocation.getLatitude(), newLocation.getLongitude()), mBearing);
    }

    // Update accuracy in all cases.
    mMyLocationOverlay.setAccuracy((int) newLocation.getAccuracy());
  }

  private static boolean snapToRouteLine(DriveAboutLocation newLocation) {
    return newLocation.getTravelMode() != 2;
  }

  private int findClosestSegment(Polyline polyline, Point p) {
    int numSeg = polyline.getNumVertices() - 1;
    Point p1 = new Point();
    Point p2 = new Point();
    Point temp = new Point();
    int seg = -1;
    float minDist = Float.MAX_VALUE;
    for (int i = 0; i < numSeg; i++) {
      polyline.getVertex(i, p1);
      polyline.getVertex(i + 1, p2);
      float d = Point.distanceToLineSegment2(p1, p2, p, temp);
      if (d < minDist) {
        minDist = d;
        seg = i;
      }
    }
    return seg;
  }

  public boolean isMoving() {
    return mPolyline != null && mSpeed >= MIN_SPEED;
  }

  /**
   * Computes the signed distance between two points on the same polyline.
   *
   * Distance is defined as follows:
   *
   * <pre>
   * dist(p1, p1) = 0
   * dist(p1, p2) = -dist(p2, p1)
   * dist(p1, p2), where p1 comes before p2 = |p1p2|
   * dist(p1, p3) = dist(p1, p2) + dist(p2, p3)
   * </pre>
   */
  float distanceAlongPolyline(Polyline polyline, int n1, float uninterpolated1, int n2,
      float uninterpolated2) {
    if (n1 == n2) {
      Point p1 = polyline.getVertex(n1);
      Point p2 = polyline.getVertex(n1 + 1);
      return p1.distanceTo(p2) * (uninterpolated2 - uninterpolated1);
    }
    // Swaps the points so the sum runs forward, then negates the result. This keeps dist(a, b) =
    // -dist(b, a).
    boolean invert = n1 > n2;
    if (invert) {
      int t = n1;
      n1 = n2;
      n2 = t;
      float t2 = uninterpolated1;
      uninterpolated1 = uninterpolated2;
      uninterpolated2 = t2;
    }
    // Add portion of the first segment, the whole length of all the segments
    // in between, then the portion of the last segment.
    float result = 0;
    Point p1 = polyline.getVertex(n1);
    Point p2 = polyline.getVertex(n1 + 1);
    // Example: from 0.25 of segment 2 to 0.5 of segment 4, with each segment 100 long, gives 75 +
    // 100 + 50 = 225.
    result += p1.distanceTo(p2) * (1 - uninterpolated1);
    for (int i = n1 + 1; i < n2; i++) {
      p1 = p2;
      p2 = polyline.getVertex(i + 1);
      result += p1.distanceTo(p2);
    }
    Point p4 = polyline.getVertex(n2 + 1);
    result += p2.distanceTo(p4) * uninterpolated2;
    return invert ? -result : result;
  }

  public MyLocationOverlay.Location getLocation() {
    return mMyLocationOverlay.getLocation();
  }

  double getSpeed() {
    return mSpeed;
  }

  int getSegment() {
    return mSegment;
  }

  public Polyline getPolyline() {
    return mPolyline;
  }
}
