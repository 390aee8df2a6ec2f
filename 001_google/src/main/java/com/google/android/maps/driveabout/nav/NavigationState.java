package com.google.android.maps.driveabout.nav;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.SubPolyline;

/**
 * Manages a snapshot of the state of the navigation instance at the time the
 * object was created, and provides an interface to easily access the relevant
 * data.
 */
public class NavigationState {

  private final Step mCurStep;

  private final int mCurSegmentIndex;

  private final int mMetersToNextStep;

  private final int mSecondsRemaining;

  private final int mMetersRemaining;

  private final int mCurRouteIndex;

  // An array of all of the routes received from the server, may be null if no
  // route information is available.
  private final RouteDescription[] mRoutes;

  private final boolean mAreAlternatesStale;

  private final int mTrafficStatus;

  private final boolean mOnRoute;

  private final RouteDescription mLastKnownPathfinderRoute;

  /**
   * Constructor for {@link NavigationState}.
   * 
   * @param routes The array of possible routes.
   * @param curRouteIndex Index of the current route.
   * @param curStep The current {@link Step}.
   * @param curSegmentIndex The index (into the polyline vertex array
   *        {@link RouteDescription#getPolyline()} of the current segment .
   * @param metersToNextStep Meters remaining until we reach the next step.
   * @param metersRemaining Metersremaining left in the route.
   * @param secondsRemaining Seconds remaining in the route.
   * @param areAlternatesStale {@code true} if routes should be reloaded.
   * @param trafficStatus Traffic status.
   * @param onRoute {@code true} if the location source thinks we're on route.
   * @param lastKnownPathfinderRoute The last route known at the time of this
   *        {@link NavigationState}'s creation.
   */
  NavigationState(RouteDescription[] routes, int curRouteIndex, Step curStep,
      int curSegmentIndex, int metersToNextStep, int metersRemaining, 
      int secondsRemaining, boolean areAlternatesStale, int trafficStatus,
      boolean onRoute, RouteDescription lastKnownPathfinderRoute) {
    
    mRoutes = routes;
    mCurRouteIndex = curRouteIndex;
    mCurStep = curStep;
    mCurSegmentIndex = curSegmentIndex;
    mMetersToNextStep = metersToNextStep;
    mMetersRemaining = metersRemaining;
    mSecondsRemaining = secondsRemaining;
    mAreAlternatesStale = areAlternatesStale;
    mTrafficStatus = trafficStatus;
    mOnRoute = onRoute;
    mLastKnownPathfinderRoute = lastKnownPathfinderRoute;
  }

  /**
   * Returns an appropriate "empty" object useful for navigation state
   * Callers will get an "empty" object if they call navigation.getState()
   * but there are no routes, signalling that there is no state to provide.
   */
  public static NavigationState getEmptyNavigationState() {
    // Null routes and a route index of -1 make hasRoute() false, so every guarded getter gives its
    // no-route value: -1, null, false or 0. The traffic status of 0 here matches what
    // getTrafficStatus() returns without a route.
    return new NavigationState(null, -1, null, -1, -1, -1, -1, false, 
        0, false, null);
  }

  /**
   * Answers with meters to the next step on the route. When on step N this
   * is the distance remaining from the current location to step N+1.
   */
  public int getMetersToNextStep() {
    // -1 means "no route", so callers must check for it before doing distance arithmetic.
    return hasRoute() ? mMetersToNextStep : -1;
  }

  /**
   * Answers with approximate seconds to the end of the route.
   */
  public int getSecondsRemaining() {
    return hasRoute() ? mSecondsRemaining : -1;
  }

  /**
   * Answers with meters to the end of the route.
   */
  public int getMetersRemaining() {
    return hasRoute() ? mMetersRemaining : -1;
  }

  /**
   * Answers with the index of the segment of the route that contains the user
   * right now.
   */
  public int getCurrentSegmentIndex() {
    return hasRoute() ? mCurSegmentIndex : -1;
  }

  /**
   * Answers with the routes.
   */
  public RouteDescription[] getRoutes() {
    // This is a shallow copy. Callers can't change which routes this snapshot holds, but the
    // RouteDescription objects themselves are shared.
    return mRoutes != null ? mRoutes.clone() : null;
  }

  /**
   * Answers with the current route.
   */
  public RouteDescription getCurrentRoute() {
    return hasRoute() ? mRoutes[mCurRouteIndex] : null;
  }

  /**
   * Answers with the step that contains the user right now.
   */
  public Step getCurrentStep() {
    return hasRoute() ? mCurStep : null;
  }

  /**
   * Answers with the last known good route known to pathfinder at the time
   * this {@link NavigationState}'s creation.
   *
   */
  public RouteDescription getLastKnownPathfinderRoute() {
    // This is not guarded by hasRoute(), so it can be non-null even when there is no current
    // route.
    return mLastKnownPathfinderRoute;
  }

  /**
   * Returns a {@link SubPolyline} of the route in a window ahead
   * of the current segment index.
   * @param metersWindow Meters of forthcoming path.  A negative value
   *                     signifies the complete path.
   * @return The forthcoming path.  null if no path.
   */
  public SubPolyline getForthcomingSubpath(float metersWindow) {
    SubPolyline forthcomingPath = null;
    // Null is returned when there is no segment index or no route array.
    if (mCurSegmentIndex < 0 || mRoutes == null) {
      // Return null
    } else {
      RouteDescription curRoute = getCurrentRoute();
      Polyline polyline = curRoute.getPolyline();
      // Need to start at the vertex _after_ the current segment start
      int startSegment = mCurSegmentIndex + 1;
      // The distance is in world units, the same units the window is converted into below.
      double startDistance = curRoute.getDistanceFromStart(startSegment);
      // A negative window means the rest of the route. A window of 0 still builds a path that
      // starts at startSegment.
      if (metersWindow >= 0) {
        // World units per meter depends on latitude. It is taken at the start vertex and applied
        // to the whole window, e.g. a 500 m window at 2.0 units/m sets endDistance to
        // startDistance + 1000.
        double worldUnitsPerMeter =
            Point.worldUnitsPerMeter(
                polyline.getVertex(startSegment).getLat());
        double endDistance = startDistance + metersWindow * worldUnitsPerMeter;
        // The end index is one past the point findPointAtDistance returns for endDistance.
        int endSegment = curRoute.findPointAtDistance(endDistance) + 1;
        forthcomingPath = new SubPolyline(polyline, startSegment, endSegment);
      } else {
        // Lazy way to use all the remaining vertices
        forthcomingPath = new SubPolyline(polyline, startSegment);
      }
    }
    return forthcomingPath;
  }

  /**
   * Answers with true if a route should be reloaded.
   */
  public boolean areAlternatesStale() {
    return hasRoute() ? mAreAlternatesStale : false;
  }

  /**
   * Answers with traffic status of the current route, 0 if there is no route.
   */
  public int getTrafficStatus() {
    return hasRoute() ? mTrafficStatus : 0;
  }

  /**
   * Answers with <code>true</code> if we're still on route.
   */
  public boolean isOnRoute() {
    return hasRoute() ? mOnRoute : false;
  }

  @Override
  public String toString() {
    // The raw fields are printed, not the guarded getters, so -1 values show up as stored. A
    // missing step prints as -1.
    StringBuilder sb = new StringBuilder();
    sb.append("[numRoutes:")
        .append(mRoutes == null ? 0 : mRoutes.length)
        .append(" curRoute:")
        .append(mCurRouteIndex)
        .append(" curStep:")
        .append(mCurStep == null ? -1 : mCurStep.getStepNumber())
        .append(" curSegment:")
        .append(mCurSegmentIndex)
        .append(" metersToNextStep:")
        .append(mMetersToNextStep)
        .append(" metersRemaining:")
        .append(mMetersRemaining)
        .append(" secondsRemaining:")
        .append(mSecondsRemaining)
        .append(" areAlternatesStale:")
        .append(mAreAlternatesStale)
        .append(" trafficStatus:")
        .append(mTrafficStatus)
        .append(" onRoute:")
        .append(mOnRoute)
        .append(" hasPathfinderRoute:")
        .append(mLastKnownPathfinderRoute == null ? "false" : "true")
        .append(']');
    return sb.toString();
  }
  
  private boolean hasRoute() {
    // Both checks are needed because the index alone means nothing when there are no routes. Only
    // the lower bound is checked, so callers must pass a route index below routes.length.
    return mRoutes != null && mCurRouteIndex >= 0;
  }
  
  /**
   * This returns the raw index without the hasRoute() guard, so it may be -1.
   */
  int getCurrentRouteIndex() {
    return mCurRouteIndex;
  }
}
