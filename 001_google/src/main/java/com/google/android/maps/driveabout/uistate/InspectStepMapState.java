package com.google.android.maps.driveabout.uistate;

import android.os.Bundle;

import com.google.android.maps.driveabout.app.SearchActivity;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;

/**
 * This represents the state when the user is exploring things on the map, but while
 * still in the context of a route.
 *
 * <ul>
 * <li>Has a "Back to my location" button.</li>
 * <li>Displays a new location each time the step updates.</li>
 * </ul>
 */
public class InspectStepMapState extends InspectStepState {

  /**
   * Single shared instance, so mShouldAnimateCamera persists between entries.
   */
  public static final InspectStepMapState INSTANCE =
      new InspectStepMapState();

  /** If true we will animate the camera at the next update. */
  private boolean mShouldAnimateCamera;

  private InspectStepMapState() {
  }

  public String getName() {
    return "INSPECT_STEP_MAP";
  }

  @Override
  public void resetForTesting() {
    super.resetForTesting();
    mShouldAnimateCamera = false;
  }

  public void onEnterStateViewChanges() {
    mView.setViewMode(1);
    mView.showBackToMyLocationButton();
    mView.showStatusBar();
    mView.showListViewButton();
    showMapControls();
    // Entering the state makes the next camera update move to the displayed step.
    mShouldAnimateCamera = true;
    if(mDriverState.shouldShowRouteOverlay()) {
      mView.createRouteOverlays(mDriverState.getCurRoute(), new RouteDescription[]{mDriverState.getCurRoute()});
    }
    
  }

  @Override
  protected void updateCameraInternal(boolean viewSizeChanged) {
    Step step = mViewModel.getDisplayedStep();
    // The move is one-shot. Later updates leave the camera alone until the step changes, the
    // compass is toggled or the state is re-entered.
    if (step != null && mShouldAnimateCamera) {
      mViewModel.getMapController().goToStep(step, true, false);
      mShouldAnimateCamera = false;
    }
  }

  @Override
  protected void handleCompassButtonInternal() {
    super.handleCompassButtonInternal();
    mShouldAnimateCamera = true;
  }

  @Override
  protected void handleStepChangedInternal(Step curstep, Step newstep) {
    // The view follows the route only if the user was viewing the step that just ended. Either
    // way, the next update animates the camera.
    if (curstep == mViewModel.getDisplayedStep()) {
      inspectStep(newstep, true);
    }
    mShouldAnimateCamera = true;
  }

  @Override
  protected void handleRouteCompletedInternal() {
    RouteDescription route = mDriverState.getCurRoute();
    // With no current route, nothing happens.
    if (route != null) {
      Step step = route.getStep(route.getNumSteps() - 1);
      if (step != null && step.getImageUrl() != null) {
        // An image of the last step is shown in its own state. Otherwise the route is done, so
        // this state returns to following the location.
        mStateMachine.transitionTo(InspectNavigationImageState.INSTANCE, false);
      } else {
        // There's no image for the last step but we've completed the route
        // (we know this since this function was called.)  So make sure
        // we clean up.
        mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
      }
    }
  }

  @Override
  protected void handleStepClickedInternal(Step step, boolean fromListView) {
    // Clicks from the list view do not animate the camera.
    inspectStep(step, !fromListView);
  }

  /**
   * Changes the top bar to an inspected step.
   *
   * @param step the step to display
   * @param userInteraction {@code true} to animate the camera to the step
   */
  private void inspectStep(Step step, boolean userInteraction) {
    setDisplayedStep(step);
    showMapControls();
    mViewModel.getMapController().goToStep(step, userInteraction, false);

    // Any step with an image URL shows the button here, regardless of its type.
    if (step != null && step.getImageUrl() != null) {
      mView.showStreetViewButton();
    } else {
      mView.hideStreetViewButton();
    }
  }

  @Override
  protected void handleStartSearchInternal(Bundle extras, Region2D explicitLocationBounds) {
    SearchActivity.populateAppSearchData(extras, mDriverState,
        explicitLocationBounds);
  }

  @Override
  protected void handleMapDoubleTappedInternal(Point p) {
    Step step = mViewModel.getDisplayedStep();
    if (step != null && step.getImageUrl() != null) {
      // False means the image state does not go back automatically when the step changes.
      InspectNavigationImageState.INSTANCE.setReturnAfterStep(false);
      mStateMachine.transitionTo(InspectNavigationImageState.INSTANCE, false);
    }
  }

}
