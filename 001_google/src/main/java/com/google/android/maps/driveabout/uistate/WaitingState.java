package com.google.android.maps.driveabout.uistate;

import com.google.android.maps.driveabout.app.MenuEditor;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.vector.BubbleBlower;

/**
 * Abstract base class for states that wait before navigation is shown.
 */
public abstract class WaitingState extends UIState {
  @Override
  protected void prepareOptionsMenuInternal(MenuEditor menu) {
    // Menu item ids.
    menu.hideItem(R.id.list);
    menu.hideItem(R.id.route_overview);
  }

  /**
   * Map moves, taps, zooms, bubble taps, lost GPS and speech prompts are all absorbed, so input
   * cannot change state before navigation shows.
   */
  @Override
  protected void handleMapMovedInternal(float oldX, float oldY) {
  }

  @Override
  protected void handleMapTappedInternal(Point p) {
    // Absorb taps while waiting.
  }

  @Override
  protected void handleMapZoomedUsingGestureInternal(float zoomBy,
      float x, float y) {
    // Absorb zoom events while waiting.
  }

  @Override
  protected void handleBubbleBlowerTapInternal(BubbleBlower blower) {
    // Ignore clicks while not FOLLOWING.
  }

  @Override
  protected void handleBubbleTapInternal(BubbleBlower blower) {
    // Ignore clicks while not FOLLOWING.
  }

  @Override
  protected void updateTopBarInternal() {
    // An empty message clears the top bar status.
    mView.showTopBarStatusMessage("", false);
  }

  @Override
  protected void updateTopOverlayTextInternal() {
    // Don't show content in the top left of the screen.
    mView.setTopOverlayText(null);
  }

  @Override
  protected void updateCameraInternal(boolean mapAdjustedUnderneath) {
    // The camera keeps animating to the driver's location while waiting, whatever
    // mapAdjustedUnderneath says.
    mViewModel.getMapController().animateToMyLocation(mDriverState, -1, false);
  }

  @Override
  protected void handleLostGpsInternal() {
    // Ignore lost GPS while waiting.
  }

  @Override
  protected void handleSpeechDownloadRequiredInternal() {
    // Ignored while waiting.
  }

  @Override
  public boolean allowsActivityPause() {
    // Waiting states refuse activity pauses. WaitForDirectionsState grants one after a destination
    // pick.
    return false;
  }
}
