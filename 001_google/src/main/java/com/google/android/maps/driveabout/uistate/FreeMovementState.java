/*
 * Lets the user pan and zoom the map on their own, with the back-to-location button and map
 * controls kept visible. The camera is animated only after the compass button toggles heading-up;
 * at any other time updates leave the user's view alone. saveStateData records the camera position
 * and restoreStateData animates back to it, so a restore relies on an earlier save. Acquiring GPS,
 * an off-road timeout, a lost data connection or a failed offline route each switch to
 * FollowLocationState.
 */
package com.google.android.maps.driveabout.uistate;

import android.os.Bundle;

import com.google.android.maps.driveabout.app.SearchActivity;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.vector.CameraPosition;

/**
 * The state where the displayed map moves independently of the car.
 */
public class FreeMovementState extends UIState {

  /**
   * Private constructor, so this shared instance carries the saved camera position and the
   * animation flag between uses.
   */
  public static final FreeMovementState INSTANCE =
      new FreeMovementState();

  /** True if we should animate the camera at the next update. */
  private boolean mShouldAnimateCamera;

  /** Camera position kept between saving and restoring the state */
  private CameraPosition mSavedCameraPosition;

  private FreeMovementState() {
    mShouldAnimateCamera = false;
  }

  @Override
  public void resetForTesting() {
    mShouldAnimateCamera = false;
  }

  public String getName() {
    return "FREE_MOVEMENT";
  }

  public void onEnterStateViewChanges() {
    mView.setViewMode(1);
    mView.showBackToMyLocationButton();
    mView.showStatusBar();
    if (mDriverState.hasDestination() && !mDriverState.hasGps()) {
      mView.showListViewButton();
    } else {
      mView.hideListViewButton();
    }
    // Overlays are only created here and never removed, so overlays left by the previous state
    // stay when no route overlay should be shown.
    if(mDriverState.shouldShowRouteOverlay()) {
      mView.createRouteOverlays(mDriverState.getCurRoute(), new RouteDescription[]{mDriverState.getCurRoute()});
    }
    // Reapplies the step already on display rather than the current route step, so the step the
    // user was looking at is kept.
    setDisplayedStep(mViewModel.getDisplayedStep());
    showMapControls();
  }

  public void onExitStateViewChanges() {
    mView.hideBackToMyLocationButton();
    mView.hideMapControls(false);
  }

  public void saveStateData() {
    mSavedCameraPosition = mViewModel.getMapController().getCurrentCameraPosition();
  }

  public void restoreStateData() {
    mViewModel.getMapController().animateToPosition(mSavedCameraPosition);
  }

  @Override
  protected void updateCameraInternal(boolean viewSizeChanged) {
    // This is a one-shot flag: it is set only by the compass button and cleared after a single
    // animation.
    if (mShouldAnimateCamera) {
      mViewModel.getMapController().animateCameraPositionerChange(mDriverState);
      mShouldAnimateCamera = false;
    }
  }

  @Override
  protected void handleMapMovedInternal(float dx, float dy) {
    // Panning only brings the controls back; unlike FollowLocationState, no zoom is tracked here.
    showMapControls();
  }

  @Override
  protected void handleMapZoomedUsingGestureInternal(float level, float pxX, float pxY) {
    showMapControls();
  }

  @Override
  protected void handleCompassButtonInternal() {
    mViewModel.toggleHeadingUpPreferred();
    mShouldAnimateCamera = true;
  }

  @Override
  protected void handleStepChangedInternal(Step curstep, Step newstep) {
    // Only follow the route's progress when there was no previous step or
    // the previous step is the one being displayed.
    if (curstep == null || curstep == mViewModel.getDisplayedStep()) {
      setDisplayedStep(newstep);
    }
  }

  @Override
  protected void handleAcquiredGpsInternal() {
    // The list button is hidden before switching, since it is only meant to show while there is a
    // destination but no GPS.
    mView.hideListViewButton();
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void handleOffRoadTimedOutInternal() {
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void handleLostDataConnectionInternal() {
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void handleOfflineRouteFailedInternal() {
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
  }

  @Override
  protected void handleStartSearchInternal(Bundle extras, Region2D explicitLocationBounds) {
    SearchActivity.populateAppSearchData(extras, mDriverState,
        explicitLocationBounds);
  }

}
