package com.google.android.maps.driveabout.nav;

import android.location.Location;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Performs route guidance.  This class is responsible for determining when
 * the user has passed important points on the route and invokes the
 * appropriate callback when such a point is passed.
 * {@link #getNavigationState} can be called from any thread safely.
 */
public class RouteGuider implements Guider {

  /**
   * The maximum length of the guidance section at the beginning of the route,
   * in meters.
   */
  static final float METERS_FROM_START_FOR_INITIAL_STEP = 20.0f;

  private static final String TAG = "RouteGuider";

  private static final double ON_ROUTE_THRESHOLD_METERS = 50.0;

  /**
   * The radius to project off-route points onto the route, in meters.
   */
  private static final double MAX_RADIUS_FOR_PROJECTION_METERS = 10000.0;

  /**
   * Acquiring an off-road fix within this many meters of the route's destination
   * will cause the destination step to be passed.
   */
  static final int OFF_ROAD_DESTINATION_THRESHOLD_METERS = 100;
  static final int OFF_ROAD_DESTINATION_WALKING_THRESHOLD_METERS = 10;

  /**
   * Once the user has traveled more than MARK_ALTERNATES_STALE_DISTANCE_METERS
   * along the route, the alternate routes are marked as stale.
   */
  private static final int MARK_ALTERNATES_STALE_DISTANCE_METERS = 200;

  /**
   * Minimum length of slowed traffic needed before a slowdown status is reported.
   */
  private static final double MIN_TRAFFIC_LENGTH_KM = 1.0;

  private static final double TRAFFIC_STATUS_CHECK_INTERVAL_KM = 0.5;

  /** Average speeds associated with each of the traffic speed buckets. */
  private static final float[] TRAFFIC_SPEED;
  private static final float[] TRAFFIC_STATUS_DELAY_RATIO;

  private static final double TRAFFIC_STATUS_GREEN_MIN_PORTION = 0.5;

  private static final double PREPARE_EVENT_APPROACH_TIME_SEC = 5.0;

  /**
   * If an accurate fix is this far away from an uncertain route origin,
   * a reroute is requested.
   */
  private static final float ACCURATE_FIX_REROUTE_THRESHOLD_METERS = 200.0f;

  private final NavigationInternal mNav;

  /**
   * Every update replaces this reference with a new NavigationState, so other threads reading it
   * see one whole state.
   */
  private volatile NavigationState mNavState;

  /**
   * Projection of the current location onto the route, or null if the route
   * is not within MAX_RADIUS_FOR_PROJECTION_METERS of it.
   */
  private RouteDescription.ProjectionOnRoute mCurProjection;
  // The distance along the route, in world units, from the origin of the route to the
  // user's current location. -1 indicates that this value has been invalidated.
  private double mDistanceFromStart = -1;

  // The number of meters from the starting point of the route to the user's current position.
  // -1 indicates that this value hasn't been initialized.
  private double mMetersFromStart = -1;

  // The distance along the route at the last traffic status check.  -1 means no check
  // has been made yet.
  private double mDistanceAtLastTrafficCheck = -1;

  // The closest distance we have ever been to the route since it was invoked.
  private double mMinDistanceToRoute = Double.MAX_VALUE;

  // The last location we received. null means we have not received a location yet.
  private DriveAboutLocation mLocation;

  // The events for the current route over which guidance is being performed.
  private GuidanceEvent[] mEvents;
  private int mNextEventIdx;
  private boolean mDispatchedApproachForNextEvent;
  private boolean mHasBeenOnRoadSinceLastReroute;

  double mUnitsPerMeter;

  RouteGuider(NavigationInternal nav) {
    mNav = nav;
    // Latitude 0 is used until the first fix arrives.
    mUnitsPerMeter = Point.worldUnitsPerMeter(0.0);
    // After construction mNavState is never null, which the unguarded getCurrentStep calls rely
    // on.
    updateNavigationState(null, -1, null, 0);
  }

  /**
   * Starts guidance along the route at {@code routeIndex}.
   */
  public void guideRoute(RouteDescription[] routes, int routeIndex,
      boolean skipCurrentlyRelevantEvent) {
    mCurProjection = null;
    mDistanceFromStart = 0;
    mMetersFromStart = 0;
    mDistanceAtLastTrafficCheck = -1;
    mNextEventIdx = 0;
    mDispatchedApproachForNextEvent = false;
    mMinDistanceToRoute = Double.MAX_VALUE;
    // The on-road flag starts from the last fix. It controls whether a short depart guidance
    // section is used.
    mHasBeenOnRoadSinceLastReroute = mLocation !=null && mLocation.onRoad();

    // Select route and pick first step after origin
    updateNavigationState(routes, routeIndex, null, 0);
    setStep(getStepForDistance(0));

    RouteDescription curRoute = mNavState.getCurrentRoute();

    // We use the distance from the original request to the beginning of the route
    // to determine whether it is time to start rerouting.
    if (curRoute.getFrom() != null && curRoute.getFrom().getPoint() != null) {
      GeoPoint rawFrom = curRoute.getFrom().getPoint();
      Point loc = curRoute.getPolyline().getVertex(0);
      // This starts the reroute margin at the gap between the requested origin and the route's
      // first vertex, in world units. A route that starts far from the request therefore tolerates
      // a larger distance.
      mMinDistanceToRoute = loc.distanceTo(Point.fromGeoPoint(rawFrom));
    }

    mEvents = extractEvents(curRoute);

    // Update traffic status, current projection, current step, and distance
    // from start based on current location.
    if (mLocation != null) {
      updateCurrentProjectionAndDistanceFromStart();
      setStep(getStepForDistance(mDistanceFromStart));
      updateTrafficStatus(calculateTrafficStatus());
    }

    // Dispatch route changed
    mNav.dispatchRouteChanged();

    Step curStep = mNavState.getCurrentStep();
    if (skipCurrentlyRelevantEvent) {
      // Skip any events that are currently relevant.
      double curSpeed = 0;
      if (mLocation != null && mLocation.hasSpeed()) {
        curSpeed = mLocation.getSpeed();
      }
      // This loop always ends, because past the last event the wait is Float.MAX_VALUE. Index 0
      // counts as already relevant, so the first event is always skipped here.
      while (hasNextEventRelevanceStarted(mDistanceFromStart, curSpeed)) {
        mNextEventIdx++;
      }
    } else {
      // Point index 0 is the depart step.
      if (mLocation != null && curStep != null && curStep.getPointIndex() == 0) {
        // Still in the first step: process the events at the start of the route.
        processEvents(0);
      } else {
        // Figure out first relevant event on this route.
        resetNextEvent(mDistanceFromStart);
      }
    }
  }

  public NavigationState getNavigationState() {
    return mNavState;
  }

  /**
   * Set the current step of state.
   */
  private void setStep(Step newStep) {
    if (mNavState.getCurrentStep() != newStep) {
      updateNavigationState(newStep);
    }
  }

  /**
   * True iff the guider is currently guiding a route.
   */
  public boolean isGuidingRoute() {
    return mNavState.getCurrentStep() != null;
  }

  public void onLocationChanged(Location newLocation) {
    mLocation = (DriveAboutLocation) newLocation;
    if (mEvents != null && mNextEventIdx < mEvents.length) {
      boolean startReroute = false;
      // An uncertain origin plus an accurate fix more than 200 m from it triggers a reroute even
      // when the fix is on the route.
      if (mNavState.getCurrentRoute().hasUncertainFromPoint()
          && mLocation.isGpsAccurate()
          && mNavState.getCurrentRoute().getFrom() != null) {

        float distanceToLocation = mLocation.distanceTo(
            mNavState.getCurrentRoute().getFrom().getPoint());
        if (distanceToLocation > ACCURATE_FIX_REROUTE_THRESHOLD_METERS) {
          startReroute = true;
        }
      }

      updateCurrentProjectionAndDistanceFromStart();

      boolean isOnRoute = isOnRoute();
      if (!isOnRoute && shouldReroute(mLocation)) {
        // We deactivate the route and do pathfinding.  mDistanceFromStart
        // is invalidated to ensure that additional updates between
        // deactivation of this route and activation of the next are ignored.
        mDispatchedApproachForNextEvent = false;
        // Clearing the step makes updateNavigationState build the blank state until the next route
        // is guided.
        mNextEventIdx = -1;
        mDistanceFromStart = -1;
        mMetersFromStart = -1;
        setStep(null);
        startReroute = true;
      }

      if (startReroute) {
        mNav.reroute(mLocation);
      }

      boolean isDone = false;
      if (!mLocation.onRoad()) {
        // Here we just check if ultimately our destination is near.
        // If it is we just tell listeners that we have achieved our
        // destination.
        RouteDescription curRoute = mNavState.getCurrentRoute();
        // Travel mode 2 uses the 10 m threshold; every other mode uses 100 m.
        int threshold = curRoute.getTravelMode() == TravelMode.WALKING
            ? OFF_ROAD_DESTINATION_WALKING_THRESHOLD_METERS
            : OFF_ROAD_DESTINATION_THRESHOLD_METERS;
        float distMeters = mLocation.distanceTo(curRoute.getTo().getPoint());
        if (distMeters < threshold) {
          // Passing the distance of the last vertex makes every remaining event relevant, so the
          // route completes.
          processEvents(curRoute.getDistanceFromStart(
              curRoute.getPolyline().getNumVertices() - 1));
          isDone = true;
        }
      } else {
        mHasBeenOnRoadSinceLastReroute = true;
      }

      // Events only advance on accurate on-route fixes, and not again after the destination
      // shortcut above. After a reroute (index -1) a projection is needed to rebuild the index.
      if (isOnRoute && mLocation.isGpsAccurate() && !isDone
          && (mNextEventIdx >= 0 || mCurProjection != null)) {
        processEvents(mDistanceFromStart);
      }
    }

    updateNavigationState();

    // Check if we need to report traffic status change.
    if (mCurProjection != null && mNavState.getCurrentStep() != null) {
      checkTrafficStatus();
    }

    mNav.dispatchProgress();
  }

  private void checkTrafficStatus() {
    // The status is recomputed at most once per 0.5 km of route. That is 500 * mUnitsPerMeter
    // world units, measured from the last check. A value of -1 forces the first check.
    if (mDistanceAtLastTrafficCheck >= 0
        && mDistanceFromStart - mDistanceAtLastTrafficCheck < (
            TRAFFIC_STATUS_CHECK_INTERVAL_KM * 1000 * mUnitsPerMeter)) {
      return;
    }

    mDistanceAtLastTrafficCheck = mDistanceFromStart;

    if (updateTrafficStatus(calculateTrafficStatus())) {
      mNav.dispatchTrafficStatusChanged();
    }
  }

  int calculateTrafficStatus() {
    // This has six slots because span speeds are used directly as indexes.
    double[] distByTrafficStatus = new double[6];
    double totalDist = getDistanceForSpeeds(distByTrafficStatus);
    if (totalDist == 0) {
      return RouteDescription.TRAFFIC_STATUS_UNKNOWN;
    }

    return calculateTrafficStatus(distByTrafficStatus, totalDist);
  }

  int calculateTrafficStatus(double[] distByTrafficStatus, double totalDist) {
    // The delay ratio is the amount of (delayed time related to traffic conditions)
    // compared to time it would take to cover the same distance normally.
    double delaySec = 0;
    double totDist = 0;
    for (int i = 0; i <= 4; ++i) {
      // Each bucket adds distance times the extra time per unit of distance compared with bucket
      // 4's speed. Bucket 1 gives 60/3 - 1 = 19, bucket 3 gives 60/30 - 1 = 1, and buckets 0 and 4
      // add nothing. Bucket 5 is left out of both sums.
      delaySec += distByTrafficStatus[i] * (TRAFFIC_SPEED[4] / TRAFFIC_SPEED[i] - 1);
      totDist += distByTrafficStatus[i];
    }
    // The ratio is extra time over free-flow time. With one unit in bucket 3 and one in bucket 4,
    // it is (1 + 0) / 2 = 0.5.
    double delayTimeRatio = delaySec / totDist;

    double totalTrafficDistance = MIN_TRAFFIC_LENGTH_KM * 1000 * mUnitsPerMeter;
    double pathDist = 0;
    // The buckets are tried from 1 to 3, and pathDist keeps growing, so bucket 2 also counts
    // bucket 1's distance. The first bucket whose summed distance is over 1 km and whose ratio
    // beats its threshold (0.7, 0.4, 0.15) is returned.
    for (int i = 1; i < 4; ++i) {
      pathDist += distByTrafficStatus[i];
      if (pathDist > totalTrafficDistance && delayTimeRatio > TRAFFIC_STATUS_DELAY_RATIO[i]) {
        return i;
      }
    }

    // Finally if less than TRAFFIC_STATUS_GREEN_MIN_PORTION of the distance is in
    // bucket 0, report status 4, otherwise status 5.
    if (distByTrafficStatus[0] < TRAFFIC_STATUS_GREEN_MIN_PORTION * totDist) {
      return RouteDescription.TRAFFIC_STATUS_GREEN;
    } else {
      return RouteDescription.TRAFFIC_STATUS_IRRELEVANT;
    }
  }

  double getDistanceForSpeeds(double[] distByTrafficStatus) {
    RouteDescription route = mNavState.getCurrentRoute();
    // A return of 0 makes calculateTrafficStatus report status 0.
    if (!route.hasTrafficData() || mCurProjection == null) return 0;

    Collection<RouteDescription.TrafficSpan> spans = route.getTrafficSpans();
    if (spans == null) return 0;

    RouteDescription.TrafficSpan activeSpan = null;
    final int sIdx = mCurProjection.getIndex();
    Iterator<RouteDescription.TrafficSpan> it = spans.iterator();

    while (it.hasNext())  {
      RouteDescription.TrafficSpan span = it.next();
      if (span.containsSegment(sIdx)) {
        activeSpan = span;
        break;
      }
    }

    if (activeSpan == null) return 0;

    Polyline path = route.getPolyline();
    int curSegment = sIdx;
    double dist = 0;
    NavigationParameters navParams = ParameterManager.getParameters();
    double tsKm = navParams.getNavTrafficStatusDistanceKm();
    double maxLen = tsKm * 1000 * mUnitsPerMeter;

    // This walks forward from the projected segment for up to the configured distance. Segments
    // outside any span still add to dist, so the value returned can be larger than the sum of the
    // buckets.
    while (dist < maxLen) {
      double len = path.getSegmentLength(curSegment);
      dist += len;

      if (activeSpan.containsSegment(curSegment)) {
        int speed = activeSpan.getSpeed();
        distByTrafficStatus[speed] += len;
      }
      ++curSegment;

      // Spans are taken in iterator order, which is assumed to follow the route. Once they run
      // out, the walk stops early.
      if (!activeSpan.containsSegment(curSegment)) {
        if (it.hasNext()) {
          activeSpan = it.next();
        } else {
          break;
        }
      }
    }
    return dist;
  }

  /**
   * Returns true iff auto-rerouting is enabled and the location is neither
   * close enough to the route origin nor, when off road, to a road that
   * projects onto the route.
   */
  private boolean shouldReroute(DriveAboutLocation loc) {
    if (!mNav.isAutoReroutingEnabled()) {
      return false;
    }

    RouteDescription curRoute = mNavState.getCurrentRoute();
    if (curRoute != null && curRoute.getFrom() != null) {
      // mMinDistanceToRoute is in world units, so it is converted to meters before the fix
      // accuracy is added. Example: distance 0, accuracy 20 m, off road gives 20 + 50 = 70 m
      // around the origin with no reroute.
      double curOnRouteThreshold = mMinDistanceToRoute / mUnitsPerMeter + loc.getAccuracy();
      if (!loc.onRoad()
          || curRoute.getTravelMode() == TravelMode.WALKING) {
        curOnRouteThreshold += ON_ROUTE_THRESHOLD_METERS;
      }
      float distMeters = loc.distanceTo(curRoute.getFrom().getPoint());

      // The threshold grows with the closest distance we have been from the route
      // and the location accuracy.
      if (distMeters < curOnRouteThreshold) {
        return false;
      }
     }

    if (!loc.onRoad()) {
      Point p = loc.getPointOnClosestRoad();
      if (p == null) {
        return false;
      }
      if (curRoute != null) {
        double threshold = ON_ROUTE_THRESHOLD_METERS * mUnitsPerMeter;
        // When off road, no reroute happens if the nearest road point lies within 50 m of the
        // route.
        RouteDescription.ProjectionOnRoute proj = curRoute.projectPoint(loc.getPointOnClosestRoad(),
            threshold);
        if (proj != null && proj.getDistance() <= threshold) {
          // The closest road is on the route.
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns true iff the last location we received was on route.
   * If no location has been received yet, we return false.
   */
  private boolean isOnRoute() {
    boolean isOnRoute = false;

    if (mLocation!= null) {
      if (mLocation.hasOnRouteConfidence()) {
        // If the location provides an on-route confidence, we use that.
        double threshold = ParameterManager.getParameters().getNavOnRouteConfidenceThreshold();
        isOnRoute = mLocation.getOnRouteConfidence() >= threshold;
      } else if (mCurProjection != null) {
        // Otherwise, we just use the projection threshold.
        double distMeters = mCurProjection.getDistance() / mUnitsPerMeter;
        // The allowed distance grows with poor accuracy. At 40 m accuracy it is max(50, 80) = 80
        // m.
        double distThreshold = Math.max(ON_ROUTE_THRESHOLD_METERS, 2 * mLocation.getAccuracy());
        isOnRoute = distMeters <= distThreshold;
      }
    }

    return isOnRoute;
  }

  /**
   * Collects all the relevant events on a route, in order.
   */
  GuidanceEvent[] extractEvents(RouteDescription route) {
    List<GuidanceEvent> events = new ArrayList<GuidanceEvent>();
    for (int s = 0; s < route.getNumSteps(); s++) {
      List<GuidanceEvent> stepEvents = route.getStep(s).getGuidanceEvents();
      if (stepEvents != null) {
        events.addAll(stepEvents);
      }
    }
    return events.toArray(new GuidanceEvent[events.size()]);
  }

  private void updateCurrentProjectionAndDistanceFromStart() {
    // World units per meter depend on latitude, so this is refreshed on every fix before any meter
    // conversion.
    mUnitsPerMeter = Point.worldUnitsPerMeter(mLocation.getLatitude());
    RouteDescription curRoute = mNavState.getCurrentRoute();
    RouteDescription.ProjectionOnRoute proj = getProjectionOnRoute(mLocation);

    // If this projection is from the current route, nothing needs to be done
    if (proj != null && proj.getRoute() == curRoute) {
      mCurProjection = proj;
    } else {
      // Otherwise, project onto the route.
      Point p = Point.fromLatLng(mLocation.getLatitude(), mLocation.getLongitude());
      double threshold = MAX_RADIUS_FOR_PROJECTION_METERS * mUnitsPerMeter;
      mCurProjection = curRoute.projectPoint(p, threshold);
    }

    if (mCurProjection != null) {
      mDistanceFromStart = curRoute.getDistanceFromStart(mCurProjection);
      // Meters to the segment's start vertex, plus the world distance from that vertex to the
      // projected point converted to meters.
      mMetersFromStart = curRoute.getMetersFromStart(mCurProjection.getIndex())
          + curRoute.getPolyline().getVertex(mCurProjection.getIndex()).distanceTo(
          mCurProjection.getPosition()) / mUnitsPerMeter;
      // The minimum only ever shrinks while the route is guided, and it widens the reroute margin
      // in shouldReroute.
      mMinDistanceToRoute = Math.min(mMinDistanceToRoute, mCurProjection.getDistance());
    } else {
      // Without a projection, both distances are invalid, and updateNavigationState then builds
      // the blank state.
      mDistanceFromStart = -1;
      mMetersFromStart = -1;
    }
  }

  private RouteDescription.ProjectionOnRoute getProjectionOnRoute(Location loc) {
    if (loc instanceof DriveAboutLocation) {
      return ((DriveAboutLocation)loc).getProjectionOnRoute();
    }
    return null;
  }

  /**
   * Determines what events and steps should be transmitted to listeners given
   * the user's current position on the route.
   *
   *@param distanceFromStart the distance in page space from the origin of the route to
   * the user's current position, or the end of the route if the user is off road
   * near the destination.
   */
  private void processEvents(double distanceFromStart) {
    // Determine if the user is in a new step.
    Step curCurrentStep = getStepForDistance(distanceFromStart);
    Step curOldCurrentStep = mNavState.getCurrentStep();
    if (curCurrentStep != curOldCurrentStep) {
      // Any step change other than moving to the next step means the position jumped, so the event
      // index is rebuilt from the distance.
      if (curOldCurrentStep == null || curCurrentStep != curOldCurrentStep.getNextStep()) {
        // For some reason we jumped around the route and need to reset the current
        // event based on our location.
        resetNextEvent(distanceFromStart);
      }
      setStep(curCurrentStep);
      mNav.dispatchStepChanged();
    }

    double curSpeed = mLocation.getSpeed();
    // Skip past every event whose relevance has started; only the last one
    // passed is dispatched.
    int oldNextEventIdx = mNextEventIdx;
    // Every event whose relevance has started is skipped. Only the last one passed is dispatched.
    while (hasNextEventRelevanceStarted(distanceFromStart, curSpeed)) {
      mNextEventIdx++;
    }

    if (mNextEventIdx > oldNextEventIdx) {
      mDispatchedApproachForNextEvent = false;
      GuidanceEvent relevantEvent = mEvents[mNextEventIdx - 1];
      // Don't call dispatch if we're too far past the event
      if (distanceFromStart <= getAbsoluteRelevanceRangeEnd(relevantEvent)) {
        // Both values are truncated to whole meters before subtracting.
        int stepMetersFromStart = (int)getStepGuidanceEndMeters(relevantEvent.getStep());
        int metersToStep = stepMetersFromStart - (int)mMetersFromStart;
        mNav.dispatchEvent(relevantEvent, metersToStep);
      }
    }

    // Clearing the step makes isGuidingRoute false and turns off the traffic check in
    // onLocationChanged.
    if (mNextEventIdx >= mEvents.length) {
      // All events have been passed, so the route has been finished.
      if (updateTrafficStatus(RouteDescription.TRAFFIC_STATUS_UNKNOWN)) {
        mNav.dispatchTrafficStatusChanged();
      }

      // Cancel any pending reroute.
      mNav.cancelReroute();

      mNav.dispatchRouteCompletedSuccessfully();

      // Unset current step, to prevent the remaining of the onLocationChanged
      // handler from repeatedly executing this if block.
      setStep(null);
    } else {
      // Otherwise, see if we need to prompt for the upcoming event.
      tryToDispatchApproachEvents(distanceFromStart);
    }
  }

  private void tryToDispatchApproachEvents(double distanceFromStart) {
    if (!mDispatchedApproachForNextEvent && mNextEventIdx < mEvents.length) {
      GuidanceEvent nextEvent = mEvents[mNextEventIdx];
      // Events of a nonzero type get their approach notice at once, with -1 as the distance.
      if (nextEvent.getType() != GuidanceEvent.PREPARE_EVENT) {
        mNav.dispatchApproachingGuidanceEvent(nextEvent, -1);
        mDispatchedApproachForNextEvent = true;
      } else {
        // Otherwise, prompt once the event is close enough in time.
        if (mLocation.hasSpeed()) {
          double curSpeed = mLocation.getSpeed();

          double secondsUntilNextEventRelevance =
              getSecondsUntilNextEventRelevance(distanceFromStart, curSpeed);

          // This announces once relevance is at most 5 s away. Example: step at 1000 m, user at
          // 800 m, 3 s at 20 m/s gives 1000 - (800 + 60) = 140 m.
          if (secondsUntilNextEventRelevance <= PREPARE_EVENT_APPROACH_TIME_SEC) {
            double stepMeters = getStepGuidanceEndMeters(nextEvent.getStep());
            double metersFromEventUntilStep = stepMeters -
                (mMetersFromStart + secondsUntilNextEventRelevance * curSpeed);
            // No notice is sent if the event point is at or past the step.
            if (metersFromEventUntilStep > 0) {
              int distMeters = (int) metersFromEventUntilStep;
              mNav.dispatchApproachingGuidanceEvent(nextEvent, distMeters);
              mDispatchedApproachForNextEvent = true;
            }
          }
        }
      }
    }
  }

  /**
   * Searches the current route for the step whose guidance section includes
   * the point that is distance from the start of the route in page space.
   * The current step and its next step are checked first.
   *
   * @return the corresponding step or null if none was found.
   */
  private Step getStepForDistance(double distance) {
    Step curStep = mNavState.getCurrentStep();

    if (!stepMatchesDistance(curStep, distance)) {
      if (curStep != null && stepMatchesDistance(curStep.getNextStep(), distance)) {
        curStep = curStep.getNextStep();
      } else {
        curStep = null;

        RouteDescription curRoute = mNavState.getCurrentRoute();

        for (int i = 0; i < curRoute.getNumSteps(); i++) {
          Step s = curRoute.getStep(i);
          if (stepMatchesDistance(curRoute.getStep(i), distance)) {
            curStep = s;
            break;
          }
        }
      }
    }

    return curStep;
  }

  private boolean stepMatchesDistance(Step step, double distance) {
    boolean result = false;
    if (step != null) {
      RouteDescription curRoute = mNavState.getCurrentRoute();
      double stepGuidanceBeginDistance = 0;
      Step prevStep = step.getPrevStep();
      if (prevStep != null) {
        stepGuidanceBeginDistance = getStepGuidanceEndDistance(prevStep);
      }

      // The last step has no guidance section, so it matches any distance from its start onward.
      if (step.getPointIndex() == curRoute.getPolyline().getNumVertices() - 1) {
        // Last step has no guidance section
        result = distance >= stepGuidanceBeginDistance;
      } else {
        double stepGuidanceEndDistance = getStepGuidanceEndDistance(step);
        // The interval is half open, so a distance on a boundary belongs to the later step.
        result = stepGuidanceBeginDistance <= distance && stepGuidanceEndDistance > distance;
      }
    }
    return result;
  }

  /**
   * Return the distance along the route for the end of the guidance section of {@code s}
   */
  private double getStepGuidanceEndDistance(Step s) {

    if (s.getPointIndex() == 0) {
      // The depart step's guidance length in meters is converted with the step location's own
      // scale.
      return getDepartStepGuidanceLength(s) * s.getLocation().worldUnitsPerMeter();
    }

    return mNavState.getCurrentRoute().getDistanceFromStart(s.getPointIndex());
  }

  private double getStepGuidanceEndMeters(Step s) {
    if (s.getPointIndex() == 0) {
      return getDepartStepGuidanceLength(s);
    }
    return mNavState.getCurrentRoute().getMetersFromStart(s.getPointIndex());
  }

  /**
   * Returns the (ground) length of the guidance section of this step in
   * meters or zero if there is no guidance section.
   *
   * @param s a Step *not* the last one which has no guidance section
   */
  private double getDepartStepGuidanceLength(Step s) {
    RouteDescription curRoute = mNavState.getCurrentRoute();
    // A short depart section is used only for an initial request, for a reroute not yet on a road,
    // or for travel mode 2.
    if (curRoute.isInitialRequest() || !mHasBeenOnRoadSinceLastReroute
        || curRoute.getTravelMode() == TravelMode.WALKING) {
      // Use a short initial guidance section.
      if (s.getNextStep() == null) {
        return 0;
      }
      // This is capped at half the distance to the next step. A next step 30 m away gives min(20,
      // 15) = 15 m.
      return Math.min(METERS_FROM_START_FOR_INITIAL_STEP, s.getNextStep()
          .getDistanceFromPrevStepMeters() / 2);
    } else {
      // Use zero length guidance
      return 0;
    }
  }

  /**
   * Finds the GuidanceEvent on this route which is relevant to 'distance'.
   */
  private void resetNextEvent(double distance) {
    int oldNextEventIdx = mNextEventIdx;
    mNextEventIdx = 0;
    // The index stops at the first event whose relevance range ends beyond the distance. It ends
    // at mEvents.length if all have passed.
    while (mNextEventIdx < mEvents.length
        && getAbsoluteRelevanceRangeEnd(mEvents[mNextEventIdx]) <= distance) {
      mNextEventIdx++;
    }

    if (oldNextEventIdx != mNextEventIdx) {
      mDispatchedApproachForNextEvent = false;
    }
  }

  private boolean hasNextEventRelevanceStarted(double distance, double speed) {
    // The exact comparison holds because relevant events return a literal 0.
    return getSecondsUntilNextEventRelevance(distance, speed) == 0.0;
  }

  /**
   * Returns the number of seconds until the next event is relevant to the location.
   * If the event is currently relevant, 0 is returned. If there is no next event or
   * the user isn't moving, Float.MAX_VALUE is returned.
   */
  private double getSecondsUntilNextEventRelevance(double distance, double curSpeed) {

    double relevanceSecondsToEvent = 0;

    if (mNextEventIdx == 0) {
      // The first event is always considered relevant, so leave it at 0.
    } else if (mNextEventIdx >= mEvents.length) {
      // We are done with the events.
      relevanceSecondsToEvent = Float.MAX_VALUE;
    } else {
      GuidanceEvent nextEvent = mEvents[mNextEventIdx];

      double metersFromRelevancyEnd = getAbsoluteRelevanceRangeEnd(nextEvent);

      double relevanceMeters = nextEvent.getMinRelevanceDistance();
      // Speed in m/s times seconds times units per meter gives world units. For example, 20 m/s
      // for 10 s covers 200 m. The larger of this and the minimum distance sets where relevance
      // begins.
      double secondsToMeters =
          mUnitsPerMeter * curSpeed * nextEvent.getMinRelevanceSeconds();
      relevanceMeters = Math.max(secondsToMeters, relevanceMeters);

      double metersFromRelevancyBegin = metersFromRelevancyEnd - relevanceMeters;
      double distanceUntilRelevancyBegins = metersFromRelevancyBegin - distance;
      if (distanceUntilRelevancyBegins <= 0) {
        // We're already ready for this event.
        relevanceSecondsToEvent = 0;
      } else if (curSpeed > 0) {
        // Otherwise, return the number of seconds
        relevanceSecondsToEvent = distanceUntilRelevancyBegins / (mUnitsPerMeter * curSpeed);
      } else {
        // or if the user isn't moving, just return Float.MAX_VALUE
        relevanceSecondsToEvent = Float.MAX_VALUE;
      }
    }

    return relevanceSecondsToEvent;
  }

  /**
   * Returns the distance along the route of the end of the relevance range. Absolute here means that
   * the guidance section of the route is included in the distance returned.
   */
  private double getAbsoluteRelevanceRangeEnd(GuidanceEvent ge) {
    // The event's range end is measured from the end of its step's guidance section.
    return getStepGuidanceEndDistance(ge.getStep()) + ge.getRelevanceRangeEnd();
  }

  private void updateNavigationState() {
    updateNavigationState(mNavState.getCurrentStep());
  }

  private void updateNavigationState(Step curStep) {
    updateNavigationState(mNavState.getRoutes(),
        mNavState.getCurrentRouteIndex(),
        curStep,
        mNavState.getTrafficStatus());
  }

  private void updateNavigationState(int curTrafficStatus) {
    updateNavigationState(mNavState.getRoutes(),
        mNavState.getCurrentRouteIndex(),
        mNavState.getCurrentStep(),
        curTrafficStatus);
  }

  private void updateNavigationState(RouteDescription[] routes,
      int curRouteIndex,
      Step curStep,
      int trafficStatus) {
    RouteDescription lastKnownPathfinderRoute = null;
    if (mNavState != null) {
      // update it from the last one
      lastKnownPathfinderRoute = mNavState.getLastKnownPathfinderRoute();
    }

    // Missing routes, an index below 0, no step or an invalid distance all produce a blank state:
    // -1 fields, traffic status 0, not on route.
    if (routes == null || curRouteIndex < 0 || curStep == null || mDistanceFromStart < 0) {
      mNavState = new NavigationState(routes, curRouteIndex, null, -1, -1, -1,
          -1, true, 0, false, lastKnownPathfinderRoute);
    } else {
      RouteDescription curRoute = routes[curRouteIndex];
      // Meters from the current position to the current step's point; this is negative if it has
      // been passed.
      int distanceToNextStep = (int) (curRoute.getMetersFromStart(curStep.getPointIndex())
          - mMetersFromStart);
      int etaSeconds = curRoute.interpolateEta(mDistanceFromStart);
      float remainingRouteMeters = distanceToNextStep;
      // Remaining distance is the gap to the current step plus the lengths of all later steps.
      for (int i = curStep.getStepNumber() + 1; i < curRoute.getNumSteps(); i++) {
        remainingRouteMeters += curRoute.getStep(i).getDistanceFromPrevStepMeters();
      }

      int pageSpaceIndex = -1;
      if (mCurProjection != null) {
        pageSpaceIndex = mCurProjection.getIndex();
      }

      // Alternates go stale once more than 200 m of the route has been covered.
      boolean startedInitialRequest = (curRoute.getTotalDistance() - remainingRouteMeters)
          > MARK_ALTERNATES_STALE_DISTANCE_METERS;
      // The last route not generated offline carries over between states.
      if (!routes[curRouteIndex].isOfflineGenerated()) {
        lastKnownPathfinderRoute = routes[curRouteIndex];
      }

      mNavState = new NavigationState(routes, curRouteIndex, curStep,
          pageSpaceIndex, distanceToNextStep, (int) remainingRouteMeters,
          etaSeconds, startedInitialRequest, trafficStatus,
          isOnRoute(), lastKnownPathfinderRoute);
    }
  }

  boolean updateTrafficStatus(int newStatus) {
    boolean statusChanged = false;
    int currTrafficStatus = mNavState.getTrafficStatus();
    if (newStatus != currTrafficStatus) {
      statusChanged = true;
      Util.logDebug(TAG, "Changing traffic status to: " +
          RouteDescription.TRAFFIC_STATUS_NAME[newStatus]);
      updateNavigationState(newStatus);
    }
    return statusChanged;
  }

  /**
   * See {@link Guider#cancelGuidance()}.
   */
  public void cancelGuidance() {
    mCurProjection = null;
    mMetersFromStart = -1;
    mDistanceFromStart = -1;
    mDistanceAtLastTrafficCheck = -1;
    updateNavigationState(null, -1, null, 0);
    // A null event array stops the guidance branch of onLocationChanged.
    mEvents = null;
  }

  static {

    // This is the average speed allocated to each traffic speed bucket.
    TRAFFIC_SPEED = new float[6];
    TRAFFIC_SPEED[0] = 60;
    TRAFFIC_SPEED[1] = 3;
    TRAFFIC_SPEED[2] = 6.5f;
    TRAFFIC_SPEED[3] = 30;
    TRAFFIC_SPEED[4] = 60;

    TRAFFIC_STATUS_DELAY_RATIO =
        new float[6];
    TRAFFIC_STATUS_DELAY_RATIO[0] = 0.0f;
    TRAFFIC_STATUS_DELAY_RATIO[1] = 0.7f;
    TRAFFIC_STATUS_DELAY_RATIO[2] = 0.4f;
    TRAFFIC_STATUS_DELAY_RATIO[3] = 0.15f;
    TRAFFIC_STATUS_DELAY_RATIO[4] = 0.0f;
  }
}
