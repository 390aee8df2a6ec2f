/*
 * Singleton UI state that waits for a directions response from the server. On entry it asks the
 * nav thread for a route from the driver's current location through the route waypoints, and it
 * sets vibration, satellite imagery and loading text for the travel mode. It moves on to
 * WaitForActivityState when handleRouteChangedInternal delivers a route, or from finishTransition
 * when a route already exists or there is no destination. A request error that needs refinement
 * shows a destination picker; any other request error shows a fatal dialog. After a pick,
 * mDestinationPicked lets exactly one activity pause through, which the waiting base class
 * otherwise refuses.
 */
package com.google.android.maps.driveabout.uistate;

import com.google.android.maps.driveabout.app.NavigationViewInterface;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.app.StatsLog;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.nav.DirectionsRequest;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.power.DriveaboutPowerManager;
import com.google.android.maps.driveabout.util.Settings;

/**
 * Used when we send a requests for directions to a server and waiting
 * for the response.
 */
public class WaitForDirectionsState extends WaitingState {
  public static final WaitForDirectionsState INSTANCE =
      new WaitForDirectionsState();

  /*
   * Set to true when a destination is picked from the refinement dialog.
   * Cleared by the next call to allowsActivityPause(), which then
   * allows the pause once.
   */
  private boolean mDestinationPicked;

  private WaitForDirectionsState() {
  }

  @Override
  public String getName() {
    return "WAIT_FOR_DIRECTIONS";
  }

  @Override
  public void onEnterState() {
    // from is the route origin and is dereferenced for the accuracy flag, so a destination here
    // requires a non-null location.
    DriveAboutLocation from = mDriverState.getLocation();

    if (mDriverState.hasDestination()) {
      mNavThread.getDirections(from, mDriverState.getRouteWaypoints(),
          mDriverState.getTravelMode(), mDriverState.getRouteOptions());
      // The flag is true when the starting fix is not GPS-accurate; with no destination, only
      // event "F" is logged and no request is sent, so finishTransition moves on at once.
      StatsLog.addEvent("i", !from.isGpsAccurate());
    } else {
      StatsLog.addEvent("F");
    }

    DriveaboutPowerManager.castVetoToDisablePowerManager("UIState");

    onEnterStateViewChanges();
  }

  @Override
  protected void handleRouteRequestErrorInternal(DirectionsRequest req) {
    // Refinement errors are not fatal: the user picks one of the candidate destinations and
    // handlePickDestination carries on with it, while cancelling does nothing here.
    if (req.isRefinementRequired()) {
      mView.showDestinationsDialog(req.getRefinements(), true, true,
          new NavigationViewInterface.DestinationsDialogListener() {

            @Override
            public void onDestinationPicked(Waypoint p) {
              // Set before hiding the dialog and handing off, so the next allowsActivityPause call
              // returns true once.
              mDestinationPicked = true;
              mView.hideDestinationsDialog();
              handlePickDestination(p, false);
            }

            @Override
            public void onCancel() {
              // Nothing to do.
            }
          });
      return;
    }

    // non-refinement error case: show a fatal error dialog
    mViewModel.clearLoadingDialog();
    mView.hideLoadingDialog();;
    mView.showFatalErrorDialog(R.string.could_not_get_directions,
        getErrorMessageForRequest(req));
  }

  @Override
  public boolean allowsActivityPause() {
    // One-shot: the flag is cleared when read, so only the first check after a pick returns true;
    // later checks fall back to the base rule, which refuses pauses.
    if (mDestinationPicked) {
      mDestinationPicked = false;
      return true;
    } else {
      return super.allowsActivityPause();
    }
  }

  @Override
  public void onEnterStateViewChanges() {
    int travelMode = mDriverState.getTravelMode();
    boolean walking = (travelMode == TravelMode.WALKING);
    setVibrationMode(walking);

    // Every time we go walking or driving, we use the user's stored setting
    // for whether or not to use satellite imagery.
    boolean satelliteMode =
        Settings.read(mContext, TravelMode.toString(travelMode))
            .getBoolean("SatelliteImagery", walking);
    // With no stored value, the default is the walking flag, so walking starts with satellite
    // imagery on and driving with it off.
    setSatelliteMode(satelliteMode);

    // Loading text is set only when a directions request is actually pending.
    if (mDriverState.hasDestination()) {
      int loadingTextId = walking
          ? R.string.getting_walking_directions
          : R.string.getting_directions;
      mViewModel.setLoadingDialogText(loadingTextId);
    }
  }

  private void setVibrationMode(boolean vibrationMode) {
    mViewModel.setVibration(vibrationMode);
  }

  @Override
  public void finishTransition() {
    // Either the route has already arrived or there is nothing to request; otherwise the state
    // stays until handleRouteChangedInternal fires.
    if (mDriverState.getCurRoute() != null || !mDriverState.hasDestination()) {
      mStateMachine.transitionTo(WaitForActivityState.INSTANCE, true);
    }
  }

  @Override
  protected void updateNotificationInternal() {
  }

  @Override
  protected void handleRouteChangedInternal(RouteDescription curRoute,
      RouteDescription[] alternates) {
    // Any route arrival, whatever the alternates, ends the wait.
    mStateMachine.transitionTo(WaitForActivityState.INSTANCE, true);
  }
}
