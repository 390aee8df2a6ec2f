package com.google.android.maps.driveabout.uistate;

import android.view.View;

import com.google.android.maps.driveabout.app.NavigationView;
import com.google.android.maps.driveabout.power.DriveaboutPowerManager;

/**
 * Used when waiting for the Activity to show the navigation view.
 * Entering this state marks navigation as started on the
 * <code>ViewModel</code>.
 */
public class WaitForActivityState extends WaitingState {
  /**
   * Single shared instance. The constructor is private, so the state machine always passes this
   * same reference.
   */
  public static final WaitForActivityState INSTANCE
      = new WaitForActivityState();

  private WaitForActivityState() {
  }

  @Override
  public String getName() {
    return "WAIT_FOR_ACTIVITY_STATE";
  }

  @Override
  public void onEnterState() {
    mViewModel.setNavigationStarted(true);

    // Keeps the power manager from being disabled while the navigation view is pending.
    DriveaboutPowerManager.castVetoToDisablePowerManager("UIState");

    onEnterStateViewChanges();
  }

  @Override
  public void onEnterStateViewChanges() {
    mViewModel.clearLoadingDialog();
    mView.setMapViewVisibility(View.VISIBLE);
  }

  @Override
  public void onExitStateViewChanges() {
    // The route toast is shown only when there is a destination to describe.
    if (mDriverState.hasDestination()) {
      mView.showRouteInfoToast(mDriverState);
    }

    if (mViewModel.isSpeechDownloadRequired()) {
      mView.showSpeechDownloadDialog();
    }
  }

  @Override
  public void finishTransition() {
    // Advances only once the view is a NavigationView. Otherwise this call does nothing and the
    // state remains.
    if (!(mView instanceof NavigationView)) {
      return;
    }

    // Once the navigation view is shown, we enter FOLLOW_LOCATION
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }
}
