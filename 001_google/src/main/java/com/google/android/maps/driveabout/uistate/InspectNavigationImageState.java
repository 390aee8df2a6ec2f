package com.google.android.maps.driveabout.uistate;

import com.google.android.maps.driveabout.app.StatsLog;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;

/**
 * UIState for the state where the map camera is docked on a static image.
 * This is used for both end-of-route as well as any step that has a
 * static image URL.
 */
public class InspectNavigationImageState extends InspectStepState {

  /**
   * Single shared instance, so mReturnAfterStep persists until it is set again.
   */
  public static final InspectNavigationImageState INSTANCE =
      new InspectNavigationImageState();

  /**
   * True if we're in the middle of inspecting a step, but want to automatically
   * return after the next step change.
   */
  private boolean mReturnAfterStep;

  private InspectNavigationImageState() {
  }

  @Override
  void resetForTesting() {
    super.resetForTesting();
    // Clears the auto-return flag, which the base reset does not touch.
    setReturnAfterStep(false);
  }

  public String getName() {
    return "INSPECT_NAVIGATION_IMAGE";
  }

  /**
   * Sets whether we're going to return to the previous state after the
   * next step change.
   *
   * @param returnAfterStep true if we must return after the next step change
   */
  public void setReturnAfterStep(boolean returnAfterStep) {
    mReturnAfterStep = returnAfterStep;
  }

  public void onEnterStateViewChanges() {
    mView.setViewMode(5);
    mView.showBackToMyLocationButton();
    mView.showStatusBar();
    mView.hideStreetViewButton();
    // When no step is displayed after arrival, this falls back to the route's last step.
    Step step = getStepToShow(mViewModel.getDisplayedStep());
    if (step != null) {
      mView.setNavigationImageStep(step);
      // Logs whether the shown step has type 16.
      StatsLog.addEvent("w", step.getType() == 16);
    }
    maybeShowStreetViewLaunchButton(step);
    showMapControls();
  }

  public void onExitStateViewChanges() {
    super.onExitStateViewChanges();
    mView.hideStreetViewLaunchButton();
    // Clears the image step so the panel does not keep a stale step after leaving.
    mView.setNavigationImageStep(null);
  }

  @Override
  protected void handleStepChangedInternal(Step curstep, Step newstep) {
    // A pending auto-return wins: the next step change leaves this state instead of following the
    // route.
    if (mReturnAfterStep) {
      mStateMachine.transitionBack();
    } else if (curstep == mViewModel.getDisplayedStep()) {
      inspectStep(newstep, true);
    }
  }

  @Override
  protected void handleStepClickedInternal(Step step, boolean fromListView) {
    // Clicks from the list view do not animate the camera. Any click cancels the auto-return, so
    // the user stays on the chosen step.
    inspectStep(step, !fromListView);
    setReturnAfterStep(false);
  }

  /**
   * Changes the top bar and shows the static image panel for the given step.
   *
   * @param step the step to display
   * @param userInteraction {@code true} to animate the camera to the step
   */
  private void inspectStep(Step step, boolean userInteraction) {
    setDisplayedStep(step);
    showMapControls();
    mViewModel.getMapController().goToStep(step, userInteraction, true);
    maybeShowStreetViewLaunchButton(step);
    mView.setNavigationImageStep(step);
  }

  /**
   * Gets the step to display in Street View.  If non-null, the passed-in step
   * is returned.  Otherwise, if the destination has been reached on a valid
   * route, the last step of the route is returned.
   * Otherwise we give up and return null.
   *
   * @param step maybe-null step to model
   * @return step to display for Street View
   */
  private Step getStepToShow(Step step) {
    if (step == null && mDriverState.isDestinationReached()) {
      RouteDescription route = mDriverState.getCurRoute();
      if (route != null) {
        step = route.getStep(route.getNumSteps() - 1);
      }
    }
    return step;
  }

  /**
   * Shows or hides the street view launch button, depending on whether the
   * step has a Street View panorama ID.
   *
   * @param step step to consider
   */
  private void maybeShowStreetViewLaunchButton(Step step) {
    if (step != null && step.getStreetViewPanoId() != null) {
      mView.showStreetViewLaunchButton();
    } else {
      mView.hideStreetViewLaunchButton();
    }
  }

  @Override
  protected void updateCameraInternal(boolean viewSizeChanged) {
    // The camera is re-centred on the displayed step on every update, not just once.
    Step step = mViewModel.getDisplayedStep();
    if (step != null) {
      mViewModel.getMapController().goToStep(step, true, true);
    }
  }

  @Override
  protected void handleMapMovedInternal(float dx, float dy) {
    // Do nothing, in this state swiping the map doesn't move the map.
  }

}
