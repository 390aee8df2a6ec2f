package com.google.android.maps.driveabout.uistate;

import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;

/**
 * Base class for states that inspect a step of the route.
 */
public abstract class InspectStepState extends UIState {

  /** Saved step for restoring */
  private Step mSavedStep;

  /** Saved route for restoring */
  private RouteDescription mSavedRoute;

  /** 
   * Whether the step/route has been cleared, and the
   * state must be finished on next transition.
   */
  private boolean mMustTransitionOut;

  /**
   * mMustTransitionOut is left as it is.
   */
  void resetForTesting() {
    mSavedStep = null;
    mSavedRoute = null;
  }

  /**
   * The saved step is reused only when the current route is the very same object as when it was
   * saved, and a step was saved. Otherwise the next finishTransition leaves this state.
   */
  public void restoreStateData() {
    if (mSavedRoute == mDriverState.getCurRoute() &&
        mSavedStep != null) {
      // We'll get here if a state is being restored.  In that case
      // the underlying route should not have changed, so we can assume
      // that mSavedStep is valid.
      handleStepClickedInternal(mSavedStep, false);

    } else {
      // We've been destroyed and must transition to another state. 
      mMustTransitionOut = true;
    }
  }

  public void saveStateData() {
    mSavedStep = mViewModel.getDisplayedStep();
    mSavedRoute = mDriverState.getCurRoute();
  }

  public void finishTransition() {
    // The flag is cleared before the transition, so it triggers only one exit.
    if (mDriverState.getCurRoute() == null || mMustTransitionOut) {
      // There is no route or the saved step could not be restored, so
      // go back to following the location.
      mMustTransitionOut = false;
      mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
    }
  }

  public void onExitStateViewChanges() {
    mView.hideBackToMyLocationButton();
    mView.hideListViewButton();
    mView.hideStreetViewButton();
    mView.hideMapControls(false);
  }

  @Override
  protected int getCameraTypeInternal() {
    return 1;
  }

  @Override
  protected void updateTopBarInternal() {
    Step step = mViewModel.getDisplayedStep();
    if (step == null) {
      // With no step, the top bar shows an empty status message.
      mView.showTopBarStatusMessage("", false);
    } else {
      mView.showTopBarStepDescription(mDriverState, step, false, true);
    }
  }

  @Override
  protected void handleAcquiredGpsInternal() {
    mView.hideListViewButton();
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void handleOffRoadTimedOutInternal() {
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void handleRouteChangedInternal(RouteDescription curRoute, RouteDescription[] routes) {
    super.handleRouteChangedInternal(curRoute, routes);

    // Traffic-only updates keep the inspected step. Any other route change returns to following
    // the location.
    if (!curRoute.isTrafficUpdate()) {
      // Route has changed, so unhighlight the step because it's no
      // longer valid.
      mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
    }

  }

  @Override
  protected void handleLostDataConnectionInternal() {
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void handleOfflineRouteFailedInternal() {
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }
}
