package com.google.android.maps.driveabout.nav;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds directions requests and hands them to the dispatcher. Server responses, permanent
 * failures and requests that fail validation all reach the navigator through
 * NavigationThread.onResponse.
 */
public class Router {

  /** Initial directions request. */
  public static final int ACTION_INITIAL_REQUEST = 0;
  /** Fetch new traffic information. */
  public static final int ACTION_TRAFFIC_UPDATE = 1;
  /** Fetch new alternates. */
  public static final int ACTION_ALTERNATES = 2;
  /** Fetch and extract details of a previously fetched alternate. */
  public static final int ACTION_ALTERNATE_DETAILS = 3;
  /** Reroute the current route. */
  public static final int ACTION_REROUTE = 4;
  /** Reroute the current route and using the new set of options. */
  public static final int ACTION_REROUTE_WITH_NEW_OPTIONS = 5;

  private static final String TAG = "Router";

  // On reroute, intermediate waypoints closer than this distance ahead of
  // the current position are dropped.
  private final static double WAYPOINT_ELIMINATE_GAP_METERS = 200.0;

  /** Number of trips requested when alternates are enabled. */
  private static final int MAX_TRIP_COUNT = 3;

  // Should the GPS speed be less than this the inertial hint point
  // should be disabled, and should the inertial point extend beyond this
  // value it should be truncated to this value.
  protected static final int MIN_VIA_DISTANCE_METERS = 70;
  protected static final int MAX_VIA_DISTANCE_METERS = 300;
  // Seconds of travel at the current speed used to place the inertial
  // hint point.
  protected static final int VIA_DISTANCE_SECONDS = 10;

  private final DataRequestDispatcher mDispatcher;
  private final NavigationThread mNavThread;

  /** Use with caution! */
  Router() {
    // Both collaborators are null here, so any call that dispatches a request throws
    // NullPointerException. Only the static calculateInertialWaypoint is usable on such an
    // instance.
    mDispatcher = null;
    mNavThread = null;
  }

  Router(DataRequestDispatcher dispatcher, NavigationThread navThread) {
    mDispatcher = dispatcher;
    mNavThread = navThread;
    // Every Router registers its own listener, and network errors are forwarded without filtering
    // by request type.
    dispatcher.addDataRequestListener(new NavDataRequestListener());
  }

  /**
   * Sends a request to the server.  When the response is received, it will be
   * delivered to {@link NavigationThread#onResponse(DirectionsRequest)}.
   *
   * @param currentLocation The current location as specified by Android
   * @param destinations The geographical points of interest
   * @param travelMode The travel mode to be used
   * @param action The action type, one of the ACTION_ constants
   * @param options The directions options
   * @return The newly dispatched request
   */
  public DirectionsRequest requestDirections(DriveAboutLocation currentLocation,
      Waypoint[] destinations, int travelMode, int action, DirectionsOption[] options) {
    // Travel mode 2 is walking.
    boolean isWalking = travelMode == TravelMode.WALKING;

    // The current location becomes waypoint 0, ahead of the destinations. For example, 2
    // destinations give 3 waypoints. An empty array leaves only the start point, and
    // checkRequestValidity decides what happens to it.
    Waypoint[] waypoints = new Waypoint[destinations.length + 1];
    waypoints[0] = new Waypoint(currentLocation.toGeoPoint());
    System.arraycopy(destinations, 0, waypoints, 1, destinations.length);
    // Walking sends -1 for bearing and speed, the same value used when they are unknown.
    return requestDirections(waypoints, travelMode,
        isWalking ? -1.0f : bearingAtLocation(currentLocation),
        isWalking ? -1.0f : speedAtLocation(currentLocation),
        !currentLocation.isGpsAccurate(),
        null, true, action, options);
  }

  /**
   * Recalculates a route. Used if the user goes off-route with the purpose
   * of merging back into the original route.
   * Preserves the destination and options, replaces the start point
   * with the provided current location.
   * @param currentLocation The current location as specified by Android
   * @param currentRoute The route whose destinations we need to keep
   * @return The newly dispatched request
   */
  public DirectionsRequest reroute(DriveAboutLocation currentLocation,
      RouteDescription currentRoute, int action) {
    ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();

    // Add current position as the 1st waypoint
    waypoints.add(new Waypoint(currentLocation.toGeoPoint()));

    // Find new inertial hint point.
    // Only non-walking reroutes get an inertial hint point.
    Waypoint inertialPoint = null;
    // Only ACTION_REROUTE gets a hint point; ACTION_REROUTE_WITH_NEW_OPTIONS never does.
    if (currentRoute.getTravelMode() != TravelMode.WALKING &&
        action == Router.ACTION_REROUTE) {
      inertialPoint = calculateInertialWaypoint(currentLocation);
      if (inertialPoint != null) {
        // The hint point must sit at index 1, right after the start, because update() looks for it
        // only there.
        waypoints.add(inertialPoint);
      }
    }

    // Add the intermediate waypoints that are in front of current position
    RouteDescription.ProjectionOnRoute ppos =
        currentLocation.getProjectionOnRoute();
    double distanceTraveled = 0.0;
    // The projection is counted only when it lies on this exact route object; otherwise the cutoff
    // is measured from the route start.
    if (ppos != null && ppos.getRoute() == currentRoute) {
      distanceTraveled =
          currentRoute.getDistanceFromStart(ppos) + ppos.getDistance();
    }
    // Intermediate waypoints within 200 m beyond the distance already traveled are dropped. The
    // meters are converted to world units at the current latitude so they can be added to the
    // route distance.
    Collection<Waypoint> wayps = currentRoute.getIntermediateWaypointsAfter(
        distanceTraveled +
        Point.worldUnitsPerMeter(currentLocation.getLatitude()) *
        WAYPOINT_ELIMINATE_GAP_METERS);
    waypoints.addAll(wayps);

    // Add the end point at last
    waypoints.add(currentRoute.getTo());

    return requestDirections(
        waypoints.toArray(new Waypoint[waypoints.size()]),
        currentRoute.getTravelMode(),
        bearingAtLocation(currentLocation),
        speedAtLocation(currentLocation),
        !currentLocation.isGpsAccurate(),
        inertialPoint,
        true, action, currentRoute.getOptions());
  }

  /**
   * Re-requests the current route with its waypoints, start bearing, start
   * speed and options.
   *
   * @return The newly dispatched request
   */
  public DirectionsRequest update(RouteDescription currentRoute, int action) {
    WaypointOnRoute[] waypoints = currentRoute.getWaypoints();
    Waypoint inertialPoint = null;
    // A length above 2 ensures index 1 is not the destination, so a plain start-to-end route never
    // has a hint point.
    if (waypoints.length > 2 && waypoints[1].isInertial()) {
      inertialPoint = waypoints[1];
    }
    // This reuses the stored start bearing, speed and uncertainty rather than a fresh location,
    // and requests a single trip.
    return requestDirections(waypoints, currentRoute.getTravelMode(),
        currentRoute.getStartBearing(),
        currentRoute.getStartSpeed(),
        currentRoute.hasUncertainFromPoint(),
        inertialPoint,
        false, action, currentRoute.getOptions());
  }

  /**
   * Internal method for sending a request to the server.
   *
   * @param waypoints array of {@link Waypoint}
   * @param travelMode the travel mode to be used
   * @param bearing An estimate of the direction the user is facing in degrees.
   * @param speed An estimate of how fast the user is traveling.
   * @param isCurrentGpsPointUncertain Does the from point correspond to a
   *        less-than-reliable gps point.
   * @param inertialPoint The inertial hint point, or null
   * @param shouldSearchAlternates Whether or not alternative routes should be
   *        requested
   * @return The newly dispatched request
   */
  protected DirectionsRequest requestDirections(Waypoint[] waypoints,
      int travelMode, float bearing, float speed,
      boolean isCurrentGpsPointUncertain, Waypoint inertialPoint,
      boolean shouldSearchAlternates, int action, DirectionsOption[] options) {
    DirectionsRequest request = new DirectionsRequest(waypoints, travelMode,
        bearing, speed, isCurrentGpsPointUncertain, inertialPoint,
        shouldSearchAlternates
            ? MAX_TRIP_COUNT
            : 1,
        action, options);
    // An invalid request never reaches the dispatcher. The navigator receives it synchronously, on
    // the caller's thread, before this method returns.
    if (request.checkRequestValidity()) {
      Util.logDebug(TAG, "Requesting new route: " + request);
      EventLog.recordEventToLog(
          new EventLog.DataRequestEvent("addRequest", request));
      mDispatcher.addDataRequest(request);
    } else {
      Util.logError(TAG, "Invalid request");
      Util.logDebug(TAG, "Request: " + request);
      // The request will not be sent to server. Just deliver the
      // request to navigator.
      mNavThread.onResponse(request);
    }

    return request;
  }

  /**
   * Estimates an inertial hint point for a route originating from {@code here}.
   */
  protected static Waypoint calculateInertialWaypoint(DriveAboutLocation here) {
    Waypoint result = null;

    if (!here.hasSpeed() || !here.hasBearing()) {
      return result;
    }

    // Speed is treated as meters per second. For example, 12 m/s gives 120 m. Anything under 7 m/s
    // falls below 70 m and disables the hint, and anything over 30 m/s is capped at 300 m.
    double distanceNeeded = VIA_DISTANCE_SECONDS * here.getSpeed();
    if (distanceNeeded < MIN_VIA_DISTANCE_METERS) {
      return result;  // Inertial point disabled.
    }
    if (distanceNeeded > MAX_VIA_DISTANCE_METERS) {
      distanceNeeded = MAX_VIA_DISTANCE_METERS;
    }

    Road newRoad = here.getClosestRoad();
    if (!here.onRoad() || newRoad == null || newRoad.getNumNames() == 0) {
      return result;  // Not on a road, no closest road, or unnamed road.
    }

    Polyline p = newRoad.getCenterline();
    int numVertices = p.getNumVertices();
    Point pt = Point.fromLatLng(here.getLatitude(), here.getLongitude());
    // This holds world units per meter, so dividing a world-unit length by it gives meters.
    double worldUnitsPerMeter = Point.worldUnitsPerMeter(pt.getLat());
    Point mapRoadpoint = new Point();
    // Attempt to map the current lat/lng onto
    // a location on the currently identified road.
    for (int vertex = 0; vertex < numVertices - 1; vertex++) {
      Point a = p.getVertex(vertex);
      Point b = p.getVertex(vertex + 1);
      // The first segment within 5.0 wins, and mapRoadpoint receives the projection of the
      // location onto it.
      double distanceToSegment = Point.distanceToLineSegment(a, b, pt, mapRoadpoint);
      if (distanceToSegment <= 5.0) {
        // Walk forward along the segment if the bearing roughly matches it,
        // otherwise walk backward starting from its far vertex.
        double roadBearing = PointUtil2D.getBearing(a, b);
        double locBearing = here.getBearing();
        double bearingDifference = Math.abs(roadBearing - locBearing);
        int direction;
        // This range accepts wrap-around differences. For example, a road at 350 and a heading of
        // 10 differ by 340, which still counts as the same direction.
        if (bearingDifference < 90 || bearingDifference > 270) {
          direction = 1;
        } else {
          // Walking backward starts from the far vertex, so the first step runs back toward the
          // segment's start.
          vertex++;
          direction = -1;
        }
        if ((direction == 1 && newRoad.hasAttribute(Road.ATTRIBUTE_TRAVEL_PROHIBITED_FORWARD)) ||
            (direction == -1 && newRoad.hasAttribute(Road.ATTRIBUTE_TRAVEL_PROHIBITED_REVERSE))) {
          return result;
        }

        // Walk along the current road until we are sufficiently
        // far away from the point.
        double distanceFromStart = 0;
        Point previousPoint = mapRoadpoint;
        Point endPoint = mapRoadpoint;
        // The walk stops at the needed distance or at either end of the polyline. At a road end it
        // can stop short of distanceNeeded.
        while (distanceFromStart < distanceNeeded &&
            (direction > 0 ? vertex < numVertices - 1 : vertex > 0)) {
          previousPoint = endPoint;
          endPoint = p.getVertex(vertex + direction);
          double dLength = previousPoint.distanceTo(endPoint)
              / worldUnitsPerMeter;
          distanceFromStart += dLength;
          vertex = vertex + direction;
        }

        // Interpolate intermediate points.
        if (distanceFromStart > distanceNeeded) {
          // The overshoot is removed from the last step. For example, needing 120 m after
          // accumulating 150 m moves endPoint 30 m back toward previousPoint.
          double offset = distanceFromStart - distanceNeeded;
          float worldDistanceFromEnd = (float) (Point.worldUnitsPerMeter(
              previousPoint.getLat()) * offset);
          Point dpt = endPoint.subtract(previousPoint);
          Point.rescale(dpt, worldDistanceFromEnd, dpt);
          endPoint = endPoint.subtract(dpt);
        }

        // If the points match, bail and stay consistent with no inertial hint.
        if (endPoint.equals(mapRoadpoint)) {
          return result;
        }

        // Interpolated endpoint.
        GeoPoint gp = new GeoPoint(endPoint.getLatE6(), endPoint.getLngE6());
        result = new Waypoint(gp);
        result.setType(Waypoint.TYPE_VIA);
        return result;
      }
    }

    // This is reached when no segment lies within 5.0, including polylines with fewer than two
    // vertices.
    Util.logDebug(TAG, "Location not mapped to a point on the road.");
    return result;
  }

  private float bearingAtLocation(DriveAboutLocation currentLocation) {
    // A bearing is sent only when GPS is accurate and the location is on a road; otherwise -1.
    return currentLocation.isGpsAccurate() && currentLocation.hasBearing() &&
        currentLocation.onRoad()
        ? currentLocation.getBearing() : -1.0f;
  }

  private float speedAtLocation(DriveAboutLocation currentLocation) {
    return currentLocation.hasSpeed() ? currentLocation.getSpeed() : -1.0f;
  }

  private class NavDataRequestListener implements DataRequestListener {

    @Override
    public void onComplete(DataRequest request) {
      if (request instanceof DirectionsRequest) {
        mNavThread.onResponse((DirectionsRequest) request);
      }
    }

    @Override
    public void onNetworkError(int connectionError, boolean networkEverWorked,
        String extraErrorInfo) {
      mNavThread.onNetworkError(connectionError, networkEverWorked);
    }

    @Override
    public void onPermanentFailure(DataRequest request) {
      if (request instanceof DirectionsRequest) {
        DirectionsRequest directionsRequest = (DirectionsRequest) request;
        // The status is set before delivery, so the failure travels the same onResponse path as a
        // normal response.
        directionsRequest.setStatus(4);
        mNavThread.onResponse(directionsRequest);
      }
    }
  }
}
