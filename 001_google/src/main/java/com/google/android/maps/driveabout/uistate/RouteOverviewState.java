package com.google.android.maps.driveabout.uistate;

import android.os.Bundle;

import com.google.android.maps.driveabout.app.DialogManager;
import com.google.android.maps.driveabout.app.NavigationViewInterface;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.app.SearchActivity;
import com.google.android.maps.driveabout.app.StatsLog;
import com.google.android.maps.driveabout.app.TextFormatter;
import com.google.android.maps.driveabout.debug.DriveAboutEventLog;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.nav.DirectionsRequest;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.WaypointOnRoute;
import com.google.android.maps.driveabout.power.DriveaboutPowerManager;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vectordebug.EventLog;

/**
 * User is viewing the entire route overview and possibly alternate routes. Route
 * navigation is paused.
 *
 */
public class RouteOverviewState extends UIState {

  /**
   * Single shared instance; fields persist between visits.
   */
  public static final RouteOverviewState INSTANCE = new RouteOverviewState();
  
  /**
   * Gap in dp that defines the size of the route touch target
   */
  private static final double ROUTE_TOUCH_GAP_DP = 40.0;

  // Used to save and restore state data.
  private boolean mSavedShowAlternates;

  /**
   * True while all alternates are drawn and the route selector is shown; auto-rerouting is turned
   * off whenever this is switched on.
   */
  private boolean mShowAlternates;
  /**
   * True from the alternates request until the next route change or a cancel; the alternate button
   * stays hidden meanwhile.
   */
  private boolean mAlternatesRequested;
  /**
   * True from a new-options request until the next route change or a cancel.
   */
  private boolean mNewOptionsRequested;
  /**
   * Makes the next camera update reposition the camera once.
   */
  private boolean mShouldRepositionCamera;
  private RouteDescription[] mAlternates;
  /**
   * The route chosen in this state; it may differ from the driver state's route until exit, when
   * it is handed to the nav thread.
   */
  private RouteDescription mCurRoute;
  // TODO: generalize to multiple requested state transitions
  private StateMachine.StateTransitionParams mRequestedStateTransition;

  private RouteOverviewState() {
  }

  @Override
  public void resetForTesting() {
    mShowAlternates = false;
  }  
  
  @Override
  public String getName() {
    return "ROUTE_OVERVIEW";
  }

  @Override
  public boolean onStateTransitionRequested(StateMachine.StateTransitionParams params) {
    boolean transitionNow;

    /*
     * Normally this state does not veto a state transition.  However, some
     * UI interactions are not fully implemented in the face of an incomplete
     * route.  This is a bit problem hack; a more general implementation would
     * allow the user to be notified and cancel the route request.
     */
    if (mCurRoute != null && mCurRoute.isIncomplete()) {
      // Only one pending transition is kept; a later request replaces an earlier one.
      setLoadingDialogText(R.string.loading_route_details);
      mRequestedStateTransition = params;

      /*
       * Veto this state transition; if the loading dialog is cancelled, the
       * request is dropped; if the route becomes complete, then the
       * transition request is reissued.
       */
      transitionNow = false;
    } else {
      /*
       * Allow this state transition.
       */
      transitionNow = true;
    }

    return transitionNow;
  }

  @Override
  public void onEnterState() {
    // Every entry starts with a single route shown; when returning, restoreStateData runs after
    // this and brings back the saved flag.
    mShowAlternates = false;
    DriveaboutPowerManager.castVetoToDisablePowerManager("UIState");
    onEnterStateViewChanges();
  }

  @Override
  public void onEnterStateViewChanges() {
    mShouldRepositionCamera = true;
    mView.setViewMode(3);
    mView.hideStatusBar();
    mView.showListViewButton();
    mView.showBackToMyLocationButton();
    mView.hideInfoBubble();
    
    // Local copies let the user's selection diverge from the driver state while in overview.
    mAlternates = mDriverState.getRoutes();
    mCurRoute = mDriverState.getCurRoute();
    
    updateAlternateRouteMuteButtons();
    updateRouteOptionsButton();
    if (mDriverState.shouldShowRouteOverlay()) {
      updateRouteOverlays();
    }
  }

  @Override
  public void onExitState() {
    // On exit, a differing selected route is committed to the nav thread, and rerouting is turned
    // back on because showing alternates disables it.
    if (mDriverState.getCurRoute() != null && mCurRoute != mDriverState.getCurRoute()) {
      mNavThread.setRoute(mCurRoute);
    }
    mNavThread.setAutoReroutingEnabled(true);
    super.onExitState();
    // Cleared so the next entry starts from the driver state; a null route counts as complete in
    // onStateTransitionRequested.
    mCurRoute = null;
    mAlternates = null;
  }

  @Override
  public void onExitStateViewChanges() {
    mView.hideListViewButton();
    mView.hideBackToMyLocationButton();
    mView.clearPrioritizedLabels();
    mView.hideAlternateRouteButton();
    mView.hideRouteOptionsButton();
    mView.hideRouteOverviewToast();
  }

  @Override
  public void restoreStateData() {
    mShouldRepositionCamera = true;
    mShowAlternates = mSavedShowAlternates;
    if (mShowAlternates) {
      updateAlternateRouteMuteButtons();
      // Returning with alternates shown re-requests their details and keeps rerouting off, as
      // before the save.
      mNavThread.requestAlternateRouteDetails();
      mNavThread.setAutoReroutingEnabled(false);
    }
    updateRouteOverlays();
    updateRouteOptionsButton();
    updateTopBarInternal();
  }

  @Override
  public void saveStateData() {
    mSavedShowAlternates = mShowAlternates;
  }

  @Override
  protected void updateCameraInternal(boolean viewSizeChanged) {
    // We only position the camera when entering the state or a view metric
    // change.
    if (mDriverState.getCurRoute() != null &&
        (mShouldRepositionCamera || viewSizeChanged)) {
      // The flag is cleared so the camera moves once per entry or size change, leaving the user
      // free to pan.
      mShouldRepositionCamera = false;
      if (mShowAlternates) {
        mViewModel.getMapController().animateToRoutes(mDriverState);
      } else {
        mViewModel.getMapController().animateToCurrentRoute(mDriverState);
      }
    }
  }

  @Override
  public void handleRouteChangedInternal(
      RouteDescription newRoute, RouteDescription[] alternates) {
    clearLoadingDialog();
    // Only the flag of the pending request is consumed; a route change with neither flag set just
    // refreshes the display.
    if (mAlternatesRequested) {
      mAlternatesRequested = false;
      // Show the alternates if more than one route came back.
      if (alternates.length > 1) {
        mShowAlternates = true;
        // Turn off auto-reroute so we can ensure the route comes back here.
        mNavThread.setAutoReroutingEnabled(false);
      }
    } else if (mNewOptionsRequested) {
      mNewOptionsRequested = false;
      if (mShowAlternates && alternates.length == 1) {
        mShowAlternates = false;
        mNavThread.setAutoReroutingEnabled(true);
      }
    }
    mShouldRepositionCamera = true;
    // Keeps the user's choice if the same route, matched by waypoints, is in the new set;
    // otherwise falls back to newRoute.
    mCurRoute = mCurRoute != null ? findRoute(mCurRoute, alternates) : null;
    if (mCurRoute == null) {
      mCurRoute = newRoute;
    }
    mAlternates = alternates;
    updateRouteOverlays();
    updateRouteNotes();
    updateAlternateRouteMuteButtons();
    updateRouteOptionsButton();
    if (mShowAlternates) {
      mNavThread.requestAlternateRouteDetails();
    }

    // For state that requested a state transition, this must be the newly
    // completed full route.
    if (!mCurRoute.isIncomplete() && mRequestedStateTransition != null) {
      mStateMachine.transition(mRequestedStateTransition);
      mRequestedStateTransition = null;
    }
  }

  @Override
  public boolean isAlternateRoutesBeingDisplayed() {
    return mShowAlternates;
  }

  /**
   * Returns the first route with matching waypoints, or null when none match or the array is
   * empty.
   */
  private RouteDescription findRoute(RouteDescription route,
      RouteDescription[] routes) {
    RouteDescription result = null;
    for (int i = 0; i < routes.length; i++) {
      if (routesEqual(route, routes[i])) {
        result = routes[i];
        break;
      }
    }
    return result;
  }

  /**
   * Routes match when they have the same number of waypoints with equal points in the same order;
   * all other route data is ignored.
   */
  private boolean routesEqual(RouteDescription route1, RouteDescription route2) {
    boolean result = false;
    WaypointOnRoute[] waypoints1 = route1.getWaypoints();
    WaypointOnRoute[] waypoints2 = route2.getWaypoints();
    if (waypoints1.length == waypoints2.length) {
      result = true;
      for (int i = 0; i < waypoints1.length; i++) {
        if (!waypoints1[i].getPoint().equals(waypoints2[i].getPoint())) {
          result = false;
          break;
        }
      }
    }
    return result;
  }

  /**
   * With alternates hidden, only the selected route is drawn; the selected route is always passed
   * as the highlighted one.
   */
  private void updateRouteOverlays() {
    RouteDescription[] allRoutes;
    if (mShowAlternates) {
      allRoutes = mAlternates;
    } else {
      allRoutes = new RouteDescription[] { mCurRoute };
    }
    mView.createRouteOverlays(mCurRoute, allRoutes);      
    mView.addImportantLabelsForRoute(mCurRoute);
  }

  private void updateRouteNotes() {
    if (mCurRoute != null && mCurRoute.includesTolls()) {
      // Toll routes get one of two toasts depending on the avoid-tolls option; routes without tolls
      // clear the toast.
      if (DirectionsOptionManager.getBooleanValue(
          mCurRoute.getOptions(), DirectionsOptionManager.AVOID_TOLLS)) { 
        mView.showRouteOverviewToast(
            mContext.getString(R.string.tolls_unavoidable));
      } else {
        mView.showRouteOverviewToast(
            TextFormatter.formatTollRouteExplanation(mContext));
      }
    } else {
      mView.hideRouteOverviewToast();
    }
  }

  @Override
  protected void updateTopBarInternal() {
    if (mShowAlternates) {
      mView.showTopBarRouteSelector(mCurRoute, mAlternates);
    } else {
      mView.showTopBarRouteInfoPanel(mDriverState);
    }
  }

  @Override
  protected void updateTopOverlayTextInternal() {
    mView.setTopOverlayText(null);
  }

  @Override
  protected void updateAlternateRouteMuteButtons() {
    // Hidden while an alternates request is pending; shown when alternates are stale (a tap
    // fetches them) or more than one route exists.
    mView.showAlternateRouteButton(!mAlternatesRequested &&
        (mDriverState.areAlternatesStale() ||
        (mAlternates != null && mAlternates.length > 1)));
    mView.pressAlternateRouteButton(mShowAlternates);
  }

  private void updateRouteOptionsButton() {
    // Shown only when the route has at least one boolean option.
    mView.showRouteOptionsButton(
        mCurRoute != null &&
        DirectionsOptionManager.getInstance().countBooleanOptions(
            mCurRoute.getOptions()) > 0);
  }
  
  @Override
  protected void updateTrafficOverlayInternal() {
    mView.setTrafficMode(NavigationViewInterface.TRAFFIC_SHOW_ALWAYS);
  }

  @Override
  protected void handleAcquiredGpsInternal() {
  }
  
  /**
   * Caller tapped on the specified route.
   */
  @Override
  public void handleRouteSelected(RouteDescription route) {
    // Driver is viewing the route overview and wants to switch to the
    // indicated alternate route.
    mCurRoute = route;
    updateRouteOverlays();
    updateRouteNotes();
    updateTopBarInternal();
  }

  @Override
  protected void handleStartSearchInternal(Bundle appSearchData,
      Region2D visibleViewport) {
    SearchActivity.populateAppSearchData(appSearchData, mDriverState,
        visibleViewport);
  }

  @Override
  public void handleAlternateRouteButton() {
    // Stale alternates are fetched first; the route-change handler turns the display on if more
    // than one route returns.
    if (mDriverState.areAlternatesStale()) {
      // Since we are in route overview, we haven't yet asked the
      // NavigationThread for alternates.  Ask now.
      mAlternatesRequested = true;
      setLoadingDialogText(R.string.getting_alternate_routes);
      mNavThread.getAlternates(mDriverState.getLocation(),
          mDriverState.getCurRoute());
    } else {
      // Toggle the alternate route display.
      mNavThread.setAutoReroutingEnabled(false);

      mShowAlternates = !mShowAlternates;
      mShouldRepositionCamera = true;
      updateTopBarInternal();
      updateCameraInternal(false);
      // Toggling discards any route picked earlier and returns to the driver state's route.
      mCurRoute = mDriverState.getCurRoute();
      mAlternates = mDriverState.getRoutes();
      updateRouteOverlays();
      mNavThread.requestAlternateRouteDetails();
    }
    updateAlternateRouteMuteButtons();
  }

  @Override
  public void handleRouteOptionsButton() {
    final DirectionsOption[] options = mCurRoute.getOptions();
    DialogManager.RouteOptionsUpdateListener updateListener =
        new DialogManager.RouteOptionsUpdateListener() {
          public void onUpdate(DirectionsOption[] newOptions) {
            boolean optionsChanged = false;
            
            StringBuilder optionslog = new StringBuilder();          		
            // Options are compared by index, so newOptions must be in the same order and at least
            // as long; the log reads like "3:1,5:0".
            for (int i = 0; i < options.length; ++i) {
              if (!options[i].equals(newOptions[i])) {
            		optionsChanged = true;
            		
            		if (optionslog.length() != 0) {
            			optionslog.append(",");
            		}
            		optionslog.append(newOptions[i].getId()).append(":").append(newOptions[i].getValue());
              }
            }

            if (optionsChanged) {
	            StatsLog.addEvent("R", optionslog.toString() /* changed route options */);
	            EventLog.recordEventToLog(new DriveAboutEventLog.UIActionParamEvent("changedRouteOptions", DirectionsOptionManager.optionsToString(newOptions)));
 
	            // A new request goes out only when some option changed; closing the dialog
	            // unchanged does nothing.
	            mNewOptionsRequested = true;
	            setLoadingDialogText(R.string.updating_route);
	            mNavThread.getDirectionsWithNewOptions(mDriverState.getLocation(),
	                mCurRoute, newOptions);
            }
          }
        };
    mView.showRouteOptionsDialog(options, updateListener);
  }
  
  @Override
  public boolean handleLoadDialogCancelled() {
    // Pending work is cancelled one kind at a time in this order; false means nothing was pending.
    if (mRequestedStateTransition != null) {
      clearLoadingDialog();
      mRequestedStateTransition = null;
      return true;
    } else if (mAlternatesRequested) {
      clearLoadingDialog();
      // Stop trying to show the alternates.
      mShowAlternates = false;
      // Show the "alternate routes" button again.
      mView.showAlternateRouteButton(true);
      mAlternatesRequested = false;
      return true;
    } else if (mNewOptionsRequested) {
      // Only the options request is cancelled on the nav thread; a late alternates reply is
      // handled as a plain route change once its flag is cleared.
      mNavThread.cancelDirectionsWithNewOptions();
      clearLoadingDialog();
      mNewOptionsRequested = false;
      return true;
    }
    return false;
  }
  
  @Override
  protected void handleRouteRequestErrorInternal(DirectionsRequest request) {
    super.handleRouteRequestErrorInternal(request);
    clearLoadingDialog();
  }

  @Override
  protected void handleMapTappedInternal(Point tapLocation) {
    // We only care about taps that are on the route line
    if (tapLocation == null) {
      return;
    }
    // Convert the gap in dp to a gap in world units
    double gap = (ROUTE_TOUCH_GAP_DP / 256.0) *
        Math.pow(2.0, 30.0f - mViewModel.getMapController()
            .getCurrentCameraPosition().getZoom());
    // Find the closest route to the tapped point within the gap distance
    double closestDistance = Double.MAX_VALUE;
    // The gap converts 40 dp to world units with a 256-unit tile and a 2^30 world; at zoom 14 it
    // is 40/256 * 2^16 = 10240.
    RouteDescription closestRouteDescription = null;
    if (mShowAlternates) {
      // Taps pick a route only while alternates are shown.
      for (int i = 0 ; i < mAlternates.length ; i++) {
        RouteDescription routeDescription = mAlternates[i];
        RouteDescription.ProjectionOnRoute projection = routeDescription.projectPoint(tapLocation, gap);
        if (projection == null) {
          continue;
        }
        double distance = projection.getDistance();
        // Prefer the route that's currently selected
        if (routeDescription == mCurRoute) {
          // The selected route's distance is cut by 20%, so near ties keep the current selection.
          distance *= 0.8;
        }
        if (distance < closestDistance) {
          closestDistance = distance;
          closestRouteDescription = routeDescription;
        }
      }
    }
    // If we found a route switch to it.
    if (closestRouteDescription != null && closestRouteDescription != mCurRoute) {
      handleRouteSelected(closestRouteDescription);
    }
  }

  @Override
  protected void handleBubbleBlowerTapInternal(BubbleBlower bubbleBlower) {
    // ignore taps in this state.
  }
}
