package com.google.android.maps.driveabout.nav;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.common.io.protocol.ProtoBuf;

/**
 * Waypoint that is projected onto a route.
 */
public class WaypointOnRoute extends Waypoint {
  /**
   * Passed to projectPoint as the limit for projecting. A point beyond it gets -1 distances.
   */
  private static final double PROJECTION_TOLERANCE = 100;
  private double mDistanceFromStart;
  private double mMetersFromStart;
  /**
   * Neither this flag nor the distances take part in the inherited equals and hashCode.
   */
  private boolean mIsInertial = false;

  public WaypointOnRoute(Waypoint waypoint, RouteDescription routeDescription) {
    super(waypoint);
    // Projected once, against this route only. Later route changes need a new instance.
    projectOnRoute(routeDescription);
  }

  public WaypointOnRoute(ProtoBuf location, RouteDescription routeDescription) {
    super(location, null);
    projectOnRoute(routeDescription);
  }

  private void projectOnRoute(RouteDescription routeDescription) {
    GeoPoint geoPoint = getPoint();
    if (geoPoint == null) {
      // -1 marks a waypoint with no point, the same as one that could not be projected.
      mDistanceFromStart = -1;
      mMetersFromStart = -1;
    } else {
      Point point = Point.fromE6(geoPoint.getLatitudeE6(),
                                geoPoint.getLongitudeE6());
      RouteDescription.ProjectionOnRoute proj = 
          routeDescription.projectPoint(point, PROJECTION_TOLERANCE);
      if (proj != null) {
        mDistanceFromStart = routeDescription.getDistanceFromStart(proj);
        mMetersFromStart = routeDescription.getMetersFromStart(proj);
      } else {
        mDistanceFromStart = -1;
        mMetersFromStart = -1;
      }
    }
  }

  /**
   * Returns true if this waypoint is an inertial waypoint.
   */
  public boolean isInertial() {
    return mIsInertial;
  }

  /**
   * Returns the distance from start of the waypoint projected on the
   * route. A value of -1 is returned if the waypoint cannot be projected
   * on the route.
   */
  public double getDistanceFromStart() {
    return mDistanceFromStart;
  }

  /**
   * Returns the meters from start of the waypoint projected on the
   * route. A value of -1 is returned if the waypoint cannot be projected
   * on the route.
   */
  public double getMetersFromStart() {
    return mMetersFromStart;
  }

  public void setIsInertial(boolean isInertial) {
    mIsInertial = isInertial;
  }
}
