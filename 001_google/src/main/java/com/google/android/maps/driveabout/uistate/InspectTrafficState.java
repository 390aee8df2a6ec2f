/*
 * Puts the navigation map into a traffic-inspection mode, with the map no longer following the
 * driver and traffic always shown. On entry it sets a waiting flag and registers a tile-load
 * listener; the listener's callback clears the flag and shows a toast when no traffic tiles came
 * back. Camera moves are throttled and either frame the upcoming route or just the current
 * location. Turning the traffic button off pops back to the previous state. The waiting flag is
 * saved and restored so the listener can be dropped on return if loading already finished.
 */
package com.google.android.maps.driveabout.uistate;

import android.os.SystemClock;

import com.google.android.maps.driveabout.app.NavigationViewInterface;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.vector.TileOverlay;

/**
 * User is trying to inspect the traffic with the map unlocked from the user's
 * location.
 */
public class InspectTrafficState extends UIState {

  public static final InspectTrafficState INSTANCE = new InspectTrafficState();

  private static final float INSPECT_TRAFFIC_METERS = 50000;
  
  // Used to save and restore state data.
  private boolean mSavedWaitingForTrafficTileStatus;

  /**
   * True from entering the state until the first traffic load callback arrives; declared volatile
   * because the callback writes it and other methods read it.
   */
  private volatile boolean mWaitingForTrafficTileStatus;

  /**
   * Elapsed-realtime time in ms before which camera updates are skipped; reset to 0 on exit so the
   * first update after re-entering animates at once.
   */
  private long mSuppressUpdateCameraEndTime;

  private TrafficListener mTrafficListener = new TrafficListener();

  private class TrafficListener implements TileOverlay.OnLoadListener {
    public boolean onLoad(boolean hasTiles) {
      mWaitingForTrafficTileStatus = false;
      if (!hasTiles) {
        // Only an empty load warns the driver; a successful load just ends the wait.
        mView.showToast(mContext.getString(R.string.no_traffic_data));
      }
      return false;
    }
  }

  private InspectTrafficState() {
  }

  @Override
  public String getName() {
    return "INSPECT_TRAFFIC";
  }

  @Override
  public void onEnterStateViewChanges() {
    mWaitingForTrafficTileStatus = true;
    // Registered on every entry and removed on exit, or on restore if loading had already
    // finished.
    mView.addTrafficLoadedListener(mTrafficListener);
    mView.setViewMode(4);
    mView.showBackToMyLocationButton();
    mView.setTrafficButtonState(true);
    mView.showStatusBar();
    // Route labels, the current step, overlays and the alternates button only apply while a
    // destination is set.
    if (mDriverState.hasDestination()) {
      mView.addImportantLabelsForRoute(mDriverState.getCurRoute());
      if (mDriverState.getCurStep() != null) {
        setDisplayedStep(mDriverState.getCurStep());
      }
      if (mDriverState.shouldShowRouteOverlay()) {
        mView.createRouteOverlays(mDriverState.getCurRoute(),
            new RouteDescription[] { mDriverState.getCurRoute() });
      }
      if (mDriverState.getRoutes() != null
          && (mDriverState.getRoutes().length > 1 || mDriverState
              .areAlternatesStale())) {
        mView.showAlternateRouteButton(true);
      }
    }
  }

  @Override
  public void onExitStateViewChanges() {
    mView.removeTrafficLoadedListener(mTrafficListener);
    mView.hideBackToMyLocationButton();
    mView.clearPrioritizedLabels();
    mView.setTrafficButtonState(false);
    mView.hideMapControls(false);
    mView.hideAlternateRouteButton();
    mSuppressUpdateCameraEndTime = 0;
  }

  @Override
  protected void updateCameraInternal(boolean viewSizeChanged) {
    long curTime = SystemClock.elapsedRealtime();
    // Throttles animation to one per 800 ms: an update at 1000 animates and sets 1800, one at 1500
    // is skipped, and one at 1800 animates again.
    if (curTime >= mSuppressUpdateCameraEndTime) {
      mSuppressUpdateCameraEndTime = curTime + 800;
      // While inspecting traffic let's show at least some of the relevant
      // route.
      if (mDriverState.hasDestination()) {
        // Frames the location together with the next 50 km of the route, so some of the route
        // stays in view.
        mViewModel.getMapController().animateToInspectRoute(
            mDriverState.getLocation(),
            mDriverState.getForthcomingSubpath(INSPECT_TRAFFIC_METERS));
      } else {
        mViewModel.getMapController().animateToInspectTraffic(
            mDriverState.getLocation());
      }
    }
  }

  @Override
  protected void updateTrafficOverlayInternal() {
    mView.setTrafficMode(NavigationViewInterface.TRAFFIC_SHOW_ALWAYS);
  }

  @Override
  protected void updateTimeRemaining() {
    // -1 is passed once the destination is reached instead of the remaining seconds.
    mView.setTimeRemaining(mDriverState.isDestinationReached() ? -1
        : mDriverState.getSecondsRemaining(), mDriverState.hasDestination(),
        mDriverState.getTravelMode(), true);
  }

  @Override
  protected void handleTrafficButtonInternal(boolean isEnable) {
    if (!isEnable) {
      // Only switching traffic off leaves; transitionBack returns to the state below on the stack
      // and restores its saved data.
      mStateMachine.transitionBack();
    }
  }

  @Override
  protected void handleRouteCompletedInternal() {
    mView.hideAlternateRouteButton();
  }

  @Override
  public void saveStateData() {
    mSavedWaitingForTrafficTileStatus = mWaitingForTrafficTileStatus;
  }

  @Override
  public void restoreStateData() {
    mWaitingForTrafficTileStatus = mSavedWaitingForTrafficTileStatus;
    if (!mWaitingForTrafficTileStatus) {
      // The load callback already came while another state was on top, so the listener is no
      // longer needed.
      mView.removeTrafficLoadedListener(mTrafficListener);
    }
  }
}
