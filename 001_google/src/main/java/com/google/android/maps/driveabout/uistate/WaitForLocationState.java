package com.google.android.maps.driveabout.uistate;

import com.google.android.maps.driveabout.app.R;

/**
 * This state is used in DriveAbout when the user is waiting for a valid location.
 */
public class WaitForLocationState extends WaitingState {
  public static final WaitForLocationState INSTANCE =
      new WaitForLocationState();

  private WaitForLocationState() {
  }

  @Override
  public String getName() {
    return "WAIT_FOR_LOCATION";
  }

  @Override
  public void onEnterStateViewChanges() {
    mViewModel.setLoadingDialogText(R.string.waiting_for_location);
  }

  @Override
  public void finishTransition() {
    // Both this and updateMyLocationInternal check the location. The state therefore advances
    // whether the fix came before or after entering.
    if (mDriverState.getLocation() != null) {
      mStateMachine.transitionTo(WaitForNavAvailabilityState.INSTANCE, true);
    }
  }

  @Override
  protected void updateNotificationInternal() {
    // Don't show notifications.
  }

  @Override
  protected void updateMyLocationInternal() {
    // Once we have a location, go on to check navigation availability
    if (mDriverState.getLocation() != null) {
      mStateMachine.transitionTo(WaitForNavAvailabilityState.INSTANCE, true);
    }
  }
}
