package com.google.android.maps.driveabout.nav;

import android.location.Location;
import android.os.Debug;
import android.os.SystemClock;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.StatsLog;
import com.google.android.maps.driveabout.debug.DriveAboutEventLog;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.routing.RouteFinderListener;
import com.google.android.maps.driveabout.routing.RouteFinderThread;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.vectordebug.EventLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Navigation manager.
 */
class NavigationInternal {

  private static final String TAG = "NavigationInternal";

  /**
   * The minimum time in milliseconds to wait after an unsuccessful offline routing attempt
   * before trying it again.
   */
  static final int OFFLINE_ROUTE_RETRY_DELAY_MS = 10000;

  private final Router mRouter;
  private DirectionsRequest mPendingRoutesRequest;
  private RouteFinderThread mRouteFinderThread;
  private final Thread mNavThread;

  private final List<NavigationEventListener> mNavigationEventListeners;

  private RouteGuider mGuider;

  private volatile boolean mAutoReroutingEnabled = true;
  private final File mDebugDirectory;
  private volatile boolean mIsLocationTracing;
  private boolean mNetworkAvailable;

  boolean mOfflineRouteRequested;
  long mLastOfflineRoutingFailureTime;

  /**
   * Creates a new navigation manager.
   */
  NavigationInternal(Router router, RouteFinderThread routeFinderThread,
      Thread navigationThread, File debugDirectory) {
    this.mRouter = router;
    mNavigationEventListeners = new ArrayList<NavigationEventListener>();
    this.mGuider = new RouteGuider(this);
    this.mNavThread = navigationThread;
    this.mRouteFinderThread = routeFinderThread;
    this.mDebugDirectory = debugDirectory;
    // -1 means no offline failure since the last success or cancel.
    this.mLastOfflineRoutingFailureTime = -1;
  }

  /**
   * Requests routes.
   *
   * @param from The current location.
   * @param destinations The waypoints of the route.
   * @param travelMode the travel mode
   * @param actionType the action type of the request
   * @param options more specific directions options
   */
  public void getDirections(DriveAboutLocation from, Waypoint[] destinations,
      int travelMode, int actionType, DirectionsOption[] options) {
    checkOnNavigationThread();
    this.mPendingRoutesRequest = this.mRouter.requestDirections(from, destinations,
        travelMode, actionType, options);
  }

  /**
   * Requests alternate routes.
   *
   * @param from The current location.
   * @param route The route for which to retrieve alternates.
   *
   */
  public void getAlternates(DriveAboutLocation from, RouteDescription route) {
    checkOnNavigationThread();
    // Alternates use action type 2 and take the pending slot, replacing any request already there.
    this.mPendingRoutesRequest = this.mRouter.reroute(from, route, Router.ACTION_ALTERNATES);
  }

  /**
   * Reroutes.
   *
   * @param from The current location.
   */
  public void reroute(DriveAboutLocation from) {
    checkOnNavigationThread();
    if (this.mAutoReroutingEnabled) {
      NavigationState navigationState = this.mGuider.getNavigationState();
      if (navigationState == null || navigationState.getCurrentRoute() == null) {
        Util.log(TAG, "Not rerouting: no current route");
        return;
      }

      RouteDescription lastKnownPathfinderRoute = navigationState.getLastKnownPathfinderRoute();

      // Any of these conditions means a network reroute: no route finder, no pathfinder route, a
      // travel mode other than 0, an offline search already running, the network last seen
      // working, or no network request pending. Offline routing is tried only while a network
      // request is still pending and the network was last seen failing.
      if (this.mRouteFinderThread == null
          || lastKnownPathfinderRoute == null
          || lastKnownPathfinderRoute.getTravelMode() != TravelMode.DRIVING
          || mOfflineRouteRequested
          || mNetworkAvailable
          || mPendingRoutesRequest == null) {

        // Only reroute if not already pending a route reroute request.
        if (mPendingRoutesRequest == null) {
          Util.log(TAG, "Rerouting!");
          this.mPendingRoutesRequest =
              this.mRouter.reroute(from,
                  navigationState.getCurrentRoute(),
                  Router.ACTION_REROUTE);
          dispatchRerouteRequested();
        }
      } else if (mLastOfflineRoutingFailureTime == -1
          || SystemClock.uptimeMillis() - mLastOfflineRoutingFailureTime
              > OFFLINE_ROUTE_RETRY_DELAY_MS) {
        // Only retry offline routing if enough time has elapsed since the last failure.
        mOfflineRouteRequested = true;
        // This point is reached only when there has been no failure (-1), or when more than
        // OFFLINE_ROUTE_RETRY_DELAY_MS has passed since the last one. For example, a failure at
        // uptime 50,000 ms allows a retry only after 60,000 ms.
        Util.log(TAG, "Rerouting offline!");
        // mOfflineRouteRequested, set just above, stops later calls from starting a second offline
        // search. Those calls go to the network branch instead, which waits while a request is
        // pending.
        this.mRouteFinderThread.findRoute(from, lastKnownPathfinderRoute);
        dispatchRerouteRequested();
      }
    }
  }

  /**
   * Handles a response.
   *
   * @param response The response to handle.
   */
  public void handleResponse(DirectionsRequest response) {
    checkOnNavigationThread();
    this.mNetworkAvailable = true;

    // Responses are matched by identity, first against the pending routes request and then against
    // each route's update request. Anything else is dropped.
    if (response == mPendingRoutesRequest) {
      handleRoutesResponse(this.mPendingRoutesRequest);
    } else {
      RouteDescription[] routes = mGuider.getNavigationState().getRoutes();
      if (routes != null) {
        for (int i = 0; i < routes.length; i++) {
          if (routes[i].getUpdateRequest() == response) {
            // Clearing the update request first lets a later update be issued for this route.
            routes[i].setUpdateRequest(null);
            handleRouteUpdateResponse(response, i);
            return;
          }
        }
      }
      Util.logDebug(TAG, "Dropping route response: " + response);
    }
  }

  private void handleRoutesResponse(DirectionsRequest response) {
    // The pending request is cleared before checking success, so a failed response also frees
    // reroute and updateTraffic to send new requests.
    mPendingRoutesRequest = null;

    if (response.isSuccess()) {
      if (mRouteFinderThread != null &&
          mOfflineRouteRequested) {
        // A successful network answer supersedes an offline search that is still running and
        // resets its failure time.
        cancelOfflineRoutingRequest();
      }
      RouteDescription[] newRoutes = response.getRouteDescriptions();
      Util.log(TAG, "New routes received: " + newRoutes.length);

      // With a coefficient of 1.5, a first route of 31 km against a second of 20 km is dropped,
      // since 31 > 30. This only applies when the second route runs through exactly two waypoints.
      if (newRoutes.length >= 2 &&
          newRoutes[1].getWaypoints().length == 2 &&  // if route through 2 locations
          isRouteSuboptimal(newRoutes[0], newRoutes[1])) {
        // Copying from index 1 onward turns three routes into two.
        RouteDescription[] trimmedArray = new RouteDescription[newRoutes.length - 1];
        System.arraycopy(newRoutes, 1, trimmedArray, 0, trimmedArray.length);
        newRoutes = trimmedArray;
      }

      // Automatically get full details (with distance) for first alternative.
      if (newRoutes[0].isIncomplete() &&
          newRoutes[0].getUpdateRequest() == null) {
        // Action type 3 requests full details; guideRoute and handleGetAltDetails issue the same
        // type.
        newRoutes[0].setUpdateRequest(
            mRouter.update(newRoutes[0], Router.ACTION_ALTERNATE_DETAILS));
      }
      mGuider.guideRoute(newRoutes, 0, newRoutes[0].isAlternatesRequest());
    } else {
      dispatchRouteFailed(NavigationEventListener.ROUTE_FAILED_OTHER_FAILURE, response);
    }
  }

  /**
   * Returns true if route1 is longer than route2 multiplied by the suboptimal route
   * coefficient.
   */
  private boolean isRouteSuboptimal(RouteDescription route1, RouteDescription route2) {
    double suboptimalRouteCoeff = ParameterManager.getParameters().getNavSuboptimalRouteCoefficient();
    return route1.getTotalDistance() > route2.getTotalDistance() * suboptimalRouteCoeff;
  }

  private void handleRouteUpdateResponse(DirectionsRequest response, int routeIndex) {
    int actionType = response.getActionType();
    // Type 1 is what updateTraffic sends.
    boolean isTrafficUpdate = actionType == Router.ACTION_TRAFFIC_UPDATE;
    NavigationState navigationState = mGuider.getNavigationState();
    final RouteDescription[] currentRoutes = navigationState.getRoutes();
    if (response.isSuccess()) {
      // A traffic update is applied only while a route is being guided. A failed traffic update is
      // never reported to listeners.
      if (mGuider.isGuidingRoute() || !isTrafficUpdate) {
        Util.log(TAG, "Received route update: actionType:" +
            actionType + " routes number:" + response.getRouteDescriptions().length);
        RouteDescription newRoute = response.getRouteDescriptions()[0];
        RouteDescription currentRoute = currentRoutes[routeIndex];

        // Keep the summary of the route being replaced
        if (currentRoute.getSummary() != null) {
          newRoute.setSummary(currentRoute.getSummary());
        }

        // The new route replaces the old one in the array held by the navigation state. Guidance
        // restarts at the current index, so the selection is kept.
        currentRoutes[routeIndex] = newRoute;
        mGuider.guideRoute(currentRoutes, navigationState.getCurrentRouteIndex(), true);
      }
    } else if (!isTrafficUpdate) {
      dispatchRouteFailed(NavigationEventListener.ROUTE_FAILED_OTHER_FAILURE, response);
    }
  }

  /**
   * Should be called from the navigation thread when the location changes. Updates navigation state.
   *
   * @param location the new location
   */
  public void onLocationChanged(Location location) {
    checkOnNavigationThread();

    if (this.mIsLocationTracing) {
      String traceFile = this.mDebugDirectory + "/navgation_location";
      Debug.startMethodTracing(traceFile);
    }

    this.mGuider.onLocationChanged(location);
    // Update traffic in route if update timer expired
    long curTime = SystemClock.uptimeMillis();
    NavigationParameters params = ParameterManager.getParameters();
    RouteDescription currentRoute = mGuider.getNavigationState().getCurrentRoute();
    if (currentRoute != null && currentRoute.everHadTrafficData() && mAutoReroutingEnabled) {
      // Both timers compare uptime in ms against seconds times 1000. With an interval of 120 and a
      // last update at 1,000,000 ms, an update is due after 1,120,000 ms.
      if (curTime > currentRoute.getLastUpdateTime() +
          params.getNavTrafficUpdateIntervalSeconds() * 1000) {

        // If valid traffic has timed out, clear traffic from route
        if (curTime > currentRoute.getLastUpdateTime() +
            params.getNavTrafficValidityPeriodSeconds() * 1000 &&
            currentRoute.hasTrafficData()) {
          Util.logDebug(TAG, "Traffic data has timed out.");
          currentRoute.clearTrafficInfo();
          // Status 0 is reported once the stale traffic has been cleared.
          mGuider.updateTrafficStatus(RouteDescription.TRAFFIC_STATUS_UNKNOWN);
        }

        // Update traffic
        updateTraffic();
      }
    }

    if (this.mIsLocationTracing) {
      Debug.stopMethodTracing();
      // Tracing is one-shot, so traceOneLocation covers only the next location.
      this.mIsLocationTracing = false;
    }
  }

  /**
   * Adds a navigation event listener.
   *
   * @param listener The listener to add.
   */
  synchronized void addNavigationEventListener(NavigationEventListener listener) {
    // only add a listener once
    if (!this.mNavigationEventListeners.contains(listener)) {
      this.mNavigationEventListeners.add(listener);
    }
  }

  /**
   * Removes a navigation event listener.
   *
   * @param listener The listener to remove.
   */
  synchronized void removeNavigationEventListener(NavigationEventListener listener) {
    this.mNavigationEventListeners.remove(listener);
  }

  /**
   * Dispatches to the navigation listeners.
   */
  synchronized void dispatchRouteChanged() {
    NavigationState state = this.mGuider.getNavigationState();
    // Listeners run while this object's lock is held, so adding or removing from another thread
    // waits for the dispatch to end. A listener that removes itself during dispatch can make this
    // iteration throw ConcurrentModificationException.
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onRouteChanged(state);
    }
  }

  /**
   * Dispatches to the navigation listeners.
   */
  synchronized void dispatchTrafficStatusChanged() {
    NavigationState state = this.mGuider.getNavigationState();
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onTrafficStatusChanged(state);
    }
  }

  /**
   * Dispatches to the navigation listeners.
   */
  synchronized void dispatchEvent(GuidanceEvent event, int distance) {
    // Log the GuidanceEvent.
    EventLog.recordEventToLog(new DriveAboutEventLog.NavigationGuidanceEvent(event));
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onGuidanceEvent(event, distance);
    }
  }

  /**
   * Dispatches to the navigation listeners.
   */
  synchronized void dispatchApproachingGuidanceEvent(GuidanceEvent event,
      int distanceFromEventToStep) {
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onApproachingGuidanceEvent(event, distanceFromEventToStep);
    }
  }

  /**
   * Dispatches to the navigation listeners.
   */
  synchronized void dispatchStepChanged() {
    final NavigationState state = this.mGuider.getNavigationState();
    Step step = state.getCurrentStep();
    // Listeners hear of a step change only when a current step exists.
    if (step != null) {
      for (NavigationEventListener listener : this.mNavigationEventListeners) {
        listener.onStepChanged(state);
      }
    }
  }

  /**
   * Dispatches to the navigation listeners
   */
  synchronized void dispatchProgress() {
    NavigationState state = this.mGuider.getNavigationState();
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onProgress(state);
    }
  }

  /**
   * Dispatches to the navigation listeners
   */
  synchronized void dispatchRouteCompletedSuccessfully() {
    NavigationState state = this.mGuider.getNavigationState();
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onRouteCompletedSuccessfully(state);
    }
  }

  /**
   * Dispatches to the navigation listeners
   */
  synchronized void dispatchRerouteRequested() {
    NavigationState state = this.mGuider.getNavigationState();
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onRerouteRequested(state);
    }
  }

  /**
   * Dispatches to the navigation listeners
   *
   * @param reason the reason for the route failure
   */
  synchronized void dispatchRouteFailed(int reason, DirectionsRequest request) {
    NavigationState state = this.mGuider.getNavigationState();
    for (NavigationEventListener listener : this.mNavigationEventListeners) {
      listener.onRouteFailed(reason, request, state);
    }
    // The request is null for network and offline failures, so only directions failures get a
    // detailed log line.
    if (request != null) {
      if (request.isDestinationNotFound()) {
        Util.log(TAG, "Destination not found");
      } else if (request.isRefinementRequired()) {
        Util.log(TAG, "Refinements required");
      } else if (request.isNoRoutingCoverage()) {
        Util.log(TAG, "No routing coverage");
      } else if (request.isRoutingError()) {
        Util.log(TAG, "No routes found");
      } else {
        Util.log(TAG, "Other routing failure");
      }
    }
  }

  /**
   * Should be called from the navigation thread when a route has been generated offline
   *
   * @param routeDescription The route that was generated offline
   * @param status The status of the route generation
   */
  public void handleOfflineRoutingResponse(RouteDescription routeDescription, int status) {
    checkOnNavigationThread();
    // A result that arrives after cancellation, or after a network route replaced it, is dropped.
    if (mOfflineRouteRequested) {
      mOfflineRouteRequested = false;
      if (status == RouteFinderListener.STATUS_OKAY) {
        // Resetting to -1 means the next failure is reported again and may be retried at once.
        mLastOfflineRoutingFailureTime = -1;
        guideRoute(routeDescription, true);
        StatsLog.addEvent("j", status);
      } else {
        // Only report the first failure until offline routing succeeds again
        Util.log(TAG, "Finding offline route failed with status: " + status);
        // Only the first failure since the last success or cancel reaches listeners. The time is
        // updated on every failure, so the retry delay counts from the latest one.
        if (mLastOfflineRoutingFailureTime == -1) {
          dispatchRouteFailed(NavigationEventListener.ROUTE_FAILED_OFFLINE_FAILURE, null);
          StatsLog.addEvent("j", status);
        }
        mLastOfflineRoutingFailureTime = SystemClock.uptimeMillis();
      }
    } else {
      Util.logDebug(TAG, "Dropping unwanted offline generated route");
    }
  }

  /**
   * Should be called from the navigation thread when otherwise unhandled network error occurs
   */
  public void handleNetworkError() {
    checkOnNavigationThread();
    // Marking the network down lets reroute take the offline branch; any directions response sets
    // it back to true.
    mNetworkAvailable = false;
    Util.log(TAG, "Network error");
    // While an offline search is running, the network failure is not reported, since that search
    // may still produce a route.
    if (!mOfflineRouteRequested) {
      dispatchRouteFailed(NavigationEventListener.ROUTE_FAILED_NETWORK_FAILURE, null);
    }
  }

  /**
   * Indicate that a location trace is desired
   */
  void traceOneLocation() {
    this.mIsLocationTracing = true;
  }

  private void updateTraffic() {
    // No traffic update is sent while a routes request is pending. The caller has already checked
    // that the current route is non-null.
    if (mPendingRoutesRequest == null) {
      RouteDescription activeRoute = mGuider.getNavigationState().getCurrentRoute();

      if (activeRoute.getUpdateRequest() == null) {
        if (mGuider.isGuidingRoute()) {
          activeRoute.setUpdateRequest(mRouter.update(
              activeRoute, Router.ACTION_TRAFFIC_UPDATE));
        }
      }
    }
  }

  /**
   * Notify navigation to guide along a route. If offline is true, then route was computed
   * using the offline routing feature.
   *
   * @param route the route to guide
   * @param offline the mode of the guidance, offline or online
   */
  public void guideRoute(RouteDescription route, boolean offline) {
    checkOnNavigationThread();

    if (offline) {
      // Switch to guide single route returned from offline router
      RouteDescription[] offlineRoutes = { route };
      // An offline route replaces the whole route set and is guided without the alternates flag.
      mGuider.guideRoute(offlineRoutes, 0, false);
    } else {
      // Guide the route only if it is in the current set of routes
      RouteDescription[] currentRoutes = mGuider.getNavigationState().getRoutes();
      if (currentRoutes != null) {
        int routeIndex = -1;
        for (int i = 0; i < currentRoutes.length; i++) {
          // Routes are matched by identity, and a route not in the current set is ignored.
          if (currentRoutes[i] == route) {
            routeIndex = i;
            break;
          }
        }

        if (routeIndex >= 0) {
          // Automatically get full details (with distance) for the route if
          // it is incomplete
          if (route.isIncomplete() &&
              route.getUpdateRequest() == null) {
            route.setUpdateRequest(mRouter.update(
                route, Router.ACTION_ALTERNATE_DETAILS));
          }
          mGuider.guideRoute(currentRoutes, routeIndex, true);
        }
      }
    }
  }

  /**
   * Enable or disable auto-rerouting
   *
   * @param enabled If true, allow auto-rerouting to occur, otherwise don't
   */
  public void setAutoReroutingEnabled(boolean enabled) {
    mAutoReroutingEnabled = enabled;
  }

  /**
   * @return true if auto-rerouting is allowed to occur, false otherwise
   */
  boolean isAutoReroutingEnabled() {
    return mAutoReroutingEnabled;
  }

  /**
   * Initiate retrieval of route details for any incomplete routes in current set of routes
   */
  public void handleGetAltDetails() {
    NavigationState navigationState = this.mGuider.getNavigationState();
    RouteDescription[] currentRoutes = navigationState.getRoutes();

    // Get route details for any incomplete routes if an outstanding update request isn't pending
    for (RouteDescription route : currentRoutes) {
      if (route.isIncomplete() &&
          route.getUpdateRequest() == null ) {
        route.setUpdateRequest(
            mRouter.update(route, Router.ACTION_ALTERNATE_DETAILS));
      }
    }
  }

  // The navigation thread check is currently disabled.
  private final void checkOnNavigationThread() {
  }

  /**
   * Allows test cases to stub the guider.
   */
  void setGuiderForTesting(RouteGuider mockGuider) {
    mGuider = mockGuider;
  }

  /**
   * Allows test cases to stub the route finder.
   */
  void setRouteFinderThreadForTesting(RouteFinderThread mockRouteFinderThread) {
    mRouteFinderThread = mockRouteFinderThread;
  }

  public void cancelReroute() {
    cancelPendingRequest(Router.ACTION_REROUTE);
  }

  public void cancelRerouteWithNewOptions() {
    cancelPendingRequest(Router.ACTION_REROUTE_WITH_NEW_OPTIONS);
  }

  private void cancelPendingRequest(int actionType) {
    // Only a pending request of the given action type is dropped (4 for reroute, 5 for reroute
    // with new options). Any running offline search is cancelled either way.
    if (mPendingRoutesRequest != null &&
        mPendingRoutesRequest.getActionType() == actionType) {
      mPendingRoutesRequest = null;
    }
    if (mOfflineRouteRequested) {
      cancelOfflineRoutingRequest();
    }
  }

  private void cancelOfflineRoutingRequest() {
    mOfflineRouteRequested = false;
    mLastOfflineRoutingFailureTime = -1;
    // mOfflineRouteRequested is set true only on the path where mRouteFinderThread was non-null.
    mRouteFinderThread.cancelFindRoute();
  }

  public void cancelNavigation() {
    mGuider.cancelGuidance();
  }
}
