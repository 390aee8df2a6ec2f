/*
 * Keeps the map camera on the driver's position and manages the buttons around it. One shared
 * instance holds a user zoom override in mZoomOverride, where a negative value means none. Zoom
 * buttons and gestures set the override, each camera update passes it to animateToMyLocation, and
 * the back key or back-to-location button clears it. Entering the state resets the reroute count
 * and the override before applying the view changes, and exiting hides what they showed. Step,
 * route, reroute and mute events refresh the alternate-route, mute and street view buttons, and
 * image steps lead to InspectNavigationImageState.
 */
package com.google.android.maps.driveabout.uistate;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.StatsLog;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.power.DriveaboutPowerManager;

/**
 * This is the basic state of the app, where the camera follows the current
 * location.
 */
public class FollowLocationState extends UIState {

  /**
   * Thirty seconds in milliseconds: once the uptime clock passes the current route's last update
   * time plus this, the alternate-route and mute buttons are hidden.
   */
  private static final long ALTERNATE_ROUTE_SHOW_PERIOD = 30 * 1000;

  /**
   * We should not switch the camera to use orientation rather than bearing if
   * the bearing is in a cone oriented down the route, as defined below.
   */
  private static final float MAX_ANGLE_FOR_2D_HEADING_UP_CAMERA_AT_ROUTE_START = 30.0f;

  /**
   * With at least this many consecutive reroutes the mute button is shown, as is the
   * alternate-route button when there are alternates; with 1 or 2 the buttons are only hidden when
   * no alternates exist.
   */
  static final int NUM_REROUTES_FOR_SHOWING_ALT_BUTTONS = 3;

  /**
   * The constructor is private, so this is the only instance and its fields persist across every
   * entry into the state.
   */
  public static final FollowLocationState INSTANCE =
      new FollowLocationState();

  /** Set to false once app has been launched */
  private static boolean mIsFirstViewing = true;

  /** Zoom level chosen by the user, or negative if none */
  private float mZoomOverride = -1;

  /**
   * Keeps the compass calibration dialog to one showing; it is set only in updateCameraInternal
   * and cleared by neither onEnterState nor resetForTesting.
   */
  private boolean mCalibrateCompassDialogShown;

  private FollowLocationState() {
    mCalibrateCompassDialogShown = false;
  }

  @Override
  public void resetForTesting() {
    mZoomOverride = -1;
  }

  public String getName() {
    return "FOLLOW_LOCATION";
  }

  public void onEnterState() {
    // With zero consecutive reroutes, updateAlternateRouteMuteButtons hides both the
    // alternate-route and mute buttons, so entering always starts with them hidden.
    mDriverState.resetNumConsecutiveReroutes();
    mZoomOverride = -1;
    DriveaboutPowerManager.retractVetoToDisablePowerManager("UIState");
    // The view changes are public on their own, so they can be reapplied without the resets above.
    onEnterStateViewChanges();
  }

  public void onEnterStateViewChanges() {
    mView.setViewMode(1);
    // Right after onEnterState this is false, because the override was just set to -1; it only
    // holds when this method is called directly while a user zoom is active.
    if (mZoomOverride >= 0) {
      mView.showBackToMyLocationButton();
      showMapControls();
    }
    // With no route all overlays are removed (argument true); with a route that should not be
    // drawn, removeRouteOverlays gets false instead.
    if (mDriverState.getCurRoute() == null) {
      mView.removeRouteOverlays(true);
    } else if(mDriverState.shouldShowRouteOverlay()) {
      mView.createRouteOverlays(mDriverState.getCurRoute(), new RouteDescription[]{mDriverState.getCurRoute()});
    } else {
      mView.removeRouteOverlays(false);
    }
    setDisplayedStep(mDriverState.getCurStep());

    if (mDriverState.hasDestination() && !mDriverState.hasGps()) {
      mView.showListViewButton();
    } else {
      mView.hideListViewButton();
    }
    maybeShowStreetViewButton(null);
    updateAlternateRouteMuteButtons();
    mView.showStatusBar();
    mView.setAllowNonCenteredZoom(false);
  }

  @Override
  public void finishTransition() {
    // The flag is static, so the startup latency is logged only on the first finished transition
    // into this state after the class loads.
    if (mIsFirstViewing) {
      mIsFirstViewing = false;
      Handler startupHandler = new Handler();
      // Log startup time after the UI has been fully rendered.
      startupHandler.post(new Runnable() {
        public void run() {
          long nowMsec = SystemClock.elapsedRealtime();
          // Milliseconds since the activity's recorded startup, narrowed to int; for example,
          // 1,250 ms after startup this logs 1250.
          int deltaMsec = (int) (nowMsec - NavigationActivity.getStartupTimestamp());
          StatsLog.addEvent("0", deltaMsec);
          Util.logDebug("Startup latency", deltaMsec + " ms");
        }
      });
    }
  }

  public void onExitState() {
    onExitStateViewChanges();
  }

  public void onExitStateViewChanges() {
    mView.hideBackToMyLocationButton();
    mView.hideStreetViewButton();
    mView.hideAlternateRouteButton();
    mView.hideMuteButton();
    mView.hideMapControls(false);
    mView.hideRouteInfoToast();
    mView.setAllowNonCenteredZoom(true);
  }

  @Override
  protected int getCameraTypeInternal() {
    // The checks run in priority order: no GPS or no bearing gives 2, a failed reroute or being
    // far off road gives 3, the walking route-start case gives 3, and everything else gives 1.
    if (!mDriverState.hasGps() || !mDriverState.getLocation().hasBearing()) {
      // No bearing...pan to locationless position.
      return 2;
    }
    if (mDriverState.isOffRouteAndRerouteFailed() || mDriverState.isOffRoadAndFarFromRoute()) {
      return 3;
    }
    Step step = mDriverState.getCurStep();

    // At the start of a route in a nearly flat view, keep the camera type
    // used when off route instead of the heading-up one.
    if (mDriverState.getTravelMode() == TravelMode.WALKING
        && mDriverState.getDestination() != null
        && -mDriverState.getPitch() < MAX_ANGLE_FOR_2D_HEADING_UP_CAMERA_AT_ROUTE_START
        && (step == null || step.getType() == 1)) {
      return 3;
    }
    return 1;
  }

  @Override
  protected void updateCameraInternal(boolean viewSizeChanged) {
    boolean useCompass = shouldUseOrientationForBearing();
    // The dialog is shown only when the compass is used for bearing and its accuracy is below 2,
    // and only if it has not been shown before.
    if (useCompass && mDriverState.getCompassAccuracy() < 2
        && !mCalibrateCompassDialogShown) {
      mCalibrateCompassDialogShown = true;
      mView.showCalibrateCompassDialog();
    }
    // When the override is -1, no user zoom is passed and the controller picks its own zoom.
    mViewModel.getMapController().animateToMyLocation(mDriverState, mZoomOverride, useCompass);
  }

  @Override
  protected void handleMuteInternal(boolean mute) {
    updateAlternateRouteMuteButtons();
  }

  @Override
  protected void handleCompassButtonInternal() {
    // Heading-up is toggled only with GPS or when walking; otherwise the compass button does
    // nothing here.
    if (mDriverState.hasGps() || mDriverState.getTravelMode() == TravelMode.WALKING) {
      mViewModel.toggleHeadingUpPreferred();
    }
  }

  @Override
  protected void handleZoomInInternal() {
    adjustZoomBy(1);
  }

  @Override
  protected void handleZoomOutInternal() {
    adjustZoomBy(-1);
  }

  private void adjustZoomBy(float delta) {
    mView.showBackToMyLocationButton();
    showMapControls();
    // The first press seeds the override from the live camera zoom, and later presses step from
    // the stored value; for example, a camera at 15.4 zoomed in gives 16.4, and another press
    // gives 17.4.
    if (mZoomOverride < 0) {
      mZoomOverride = mViewModel.getMapController().getCurrentCameraPosition().getZoom() + delta;
    } else {
      mZoomOverride = mZoomOverride + delta;
    }
    // Clamped to the range 2 to 21, for example 20.5 + 1 becomes 21; the lower bound also keeps
    // the value non-negative, so the >= 0 checks still see an override as set.
    mZoomOverride = Math.max(Math.min(mZoomOverride, 21.0f), 2.0f);
    updateCameraInternal(false);
  }

  @Override
  protected boolean handleBackKeyInternal() {
    boolean handled = false;
    // The back key is consumed only to drop a user zoom; otherwise false is returned so the caller
    // can handle it.
    if (mZoomOverride >= 0) {
      handleBackToLocationButtonInternal();
      handled = true;
    }
    return handled;
  }

  @Override
  protected void handleBackToLocationButtonInternal() {
    mZoomOverride = -1;
    mView.hideBackToMyLocationButton();
    mView.hideMapControls(false);
    updateCameraInternal(false);
  }

  @Override
  protected void handleStepChangedInternal(Step curstep, Step newstep) {
    setDisplayedStep(newstep);
    maybeShowStreetViewButton(newstep);
    updateAlternateRouteMuteButtons();
  }

  @Override
  protected void handleRerouteRequestedInternal() {
    mView.hideStreetViewButton();
    updateAlternateRouteMuteButtons();
  }

  @Override
  protected void handleRouteChangedInternal(RouteDescription curRoute, RouteDescription[] routes) {
    super.handleRouteChangedInternal(curRoute, routes);
    maybeShowStreetViewButton(null);
    updateAlternateRouteMuteButtons();
  }

  @Override
  protected void updateAlternateRouteMuteButtons() {
    RouteDescription[] routes = mDriverState.getRoutes();
    // Both buttons are hidden when there have been no consecutive reroutes, the destination is
    // reached, or the current route was last updated over thirty seconds ago.
    if (0 == mDriverState.getNumConsecutiveReroutes() || mDriverState.isDestinationReached() || areAlternateRouteMuteButtonsTimedOut()) {
      mView.hideAlternateRouteButton();
      mView.hideMuteButton();
    } else if (mDriverState.getNumConsecutiveReroutes() >= NUM_REROUTES_FOR_SHOWING_ALT_BUTTONS) {
      if (routes != null && routes.length > 1) {
        mView.showAlternateRouteButton(true);
      } else {
        mView.hideAlternateRouteButton();
      }
      // Once the threshold is reached, the mute button shows on every refresh with the current
      // muted state, whether or not alternates exist.
      mView.showMuteButton(mViewModel.isMuted());
    } else if (routes == null || routes.length <= 1) {
      // With alternates available the button is left as it is.
      mView.hideAlternateRouteButton();
    }
  }

  private boolean areAlternateRouteMuteButtonsTimedOut() {
    // False when there is no current route, so the buttons never time out without one.
    return (mDriverState.getCurRoute() != null &&
        SystemClock.uptimeMillis() > mDriverState.getCurRoute().getLastUpdateTime() + ALTERNATE_ROUTE_SHOW_PERIOD);
  }

  private void maybeShowStreetViewButton(Step step) {
    // A null step means no new step was given: use the route's last step after arrival, otherwise
    // the step currently on display.
    if (step == null) {
      if (mDriverState.isDestinationReached()) {
        RouteDescription route = mDriverState.getCurRoute();
        if (route != null) {
          step = route.getStep(route.getNumSteps() - 1);
        }
      } else {
        step = mViewModel.getDisplayedStep();
      }
    }

    // The button needs both an image URL and step type 16; handleRouteCompletedInternal and the
    // double-tap handler only check the image URL.
    if (step != null && step.getImageUrl() != null &&
        step.getType() == 16) {
      mView.setNavigationImageStep(step);
      mView.showStreetViewButton();
    } else {
      mView.hideStreetViewButton();
    }
  }

  @Override
  protected void handleRouteCompletedInternal() {
    RouteDescription route = mDriverState.getCurRoute();
    if (route != null) {
      Step step = route.getStep(route.getNumSteps() - 1);
      if (step != null && step.getImageUrl() != null) {
        // On completion the state switches to the image view only when the final step has an
        // image; otherwise this state stays as it is.
        mStateMachine.transitionTo(InspectNavigationImageState.INSTANCE, false);
      }
    }
  }

  @Override
  protected void handleMapDoubleTappedInternal(Point p) {
    Step step = mViewModel.getDisplayedStep();
    // The last step is used only when nothing is displayed and the destination is reached.
    if (step == null && mDriverState.isDestinationReached()) {
      RouteDescription route = mDriverState.getCurRoute();
      if (route != null) {
        step = route.getStep(route.getNumSteps() - 1);
      }
    }
    if (step != null && step.getImageUrl() != null) {
      // Set to true so the image state goes back on the next step change; InspectStepMapState sets
      // it to false for the same transition.
      InspectNavigationImageState.INSTANCE.setReturnAfterStep(true);
      mStateMachine.transitionTo(InspectNavigationImageState.INSTANCE, false);
    }
  }

  @Override
  protected void handleShowStreetViewInternal() {
    InspectNavigationImageState.INSTANCE.setReturnAfterStep(true);
    mStateMachine.transitionTo(InspectNavigationImageState.INSTANCE, false);
  }

  @Override
  protected void handleMapZoomedUsingGestureInternal(float level, float pxX, float pxY) {
    mView.showBackToMyLocationButton();
    showMapControls();
    // The gesture's zoom level becomes the override as given, without the 2 to 21 clamp that the
    // zoom buttons apply.
    mZoomOverride = level;
  }

}
