package com.google.android.maps.driveabout.app;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.debug.EventLogPlayer;
import com.google.android.maps.driveabout.debug.SavedEventLog;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.location.DriveAboutLocationListener;
import com.google.android.maps.driveabout.location.LocationPipeline;
import com.google.android.maps.driveabout.location.OrientationUpdate;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.nav.DirectionsRequest;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.NavigationEventListener;
import com.google.android.maps.driveabout.nav.NavigationState;
import com.google.android.maps.driveabout.nav.NavigationThread;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.nav.WaypointOnRoute;
import com.google.android.maps.driveabout.uistate.StateMachine;

import java.util.ArrayList;

/**
 * Provides context for whatever driving the application is doing right
 * now.  A driving session consists of several components working together:
 *
 * <ul>
 *   <li><code>LocationPipeline</code>, which coordinates low-level location
 *     signal processing.
 *   <li><code>NavigationState</code>, which represents the state of the most
 *     recent routing response.
 *   <li><code>UIState</code>, which sets the UI widgets on the screen to
 *     reflect changes in other elements of the driving state.
 * </ul>
 *
 * <p><code>DriverState</code> layers on top of these components and sprinkles
 * in a bit of additional state:
 *
 * <ul>
 *   <li>whether or not a destination was given
 * </ul>
 */
public class DriverState  {

  private static final String TAG = "DriverState";

  /**
   * Parameters needed to calculate the probability that the user is completing
   * the current step.
   */
  private final StepCompletionStats mStepCompletionStats =
      new StepCompletionStats();

  /**
   * The pipeline that processes location signals.
   */
  protected LocationPipeline mLocationPipeline;

  /**
   * Long-lived state for playing back an event log simulating movement
   * along a route.
   */
  private EventLogPlayer mEventLogPlayer;

  /**
   * Where the application is in terms of its viewing mode.  Tracking the UI
   * state is useful to determine which updates (for example, changes in user
   * location) should cause UI updates.
   */
  protected StateMachine mStateMachine;

  /**
   * Most recent location update.  May be undefined if there might not be a
   * valid location available yet.
   */
  protected DriveAboutLocation mMyLocation;
  
  /**
   * Most recent orientation.  Or, -1 if no orientation is available.
   */
  protected float mOrientation = -1f;
  
  /**
   * The devices current pitch.
   */
  protected float mPitch;

  /**
   * Whether location and navigation updates are stopped.
   */
  protected boolean mPaused = true;

  /**
   * Whether or not we are suspended.  We pause location and navigation
   * updates when the user has the app inactive for a while.
   */
  protected boolean mSuspended = false;

  /**
   * Whether or not the device has any data connection.
   */
  protected boolean mHasDataConnection = true;

  /**
   * Whether or not offline routing has been tried and failed.
   */
  protected boolean mOfflineRoutingFailed = false;

  /**
   * Whether a network routing failure has already been reported for the
   * current route.
   */
  protected boolean mNetworkRoutingFailureState;

  /**
   * Whether or not a GPS signal is currently being received.
   */
  protected boolean mHasGps = false;

  /**
   * True while a reroute has been requested and no new route has arrived.
   */
  protected boolean mRerouting = false;

  /**
   * The number of consecutive reroutes.
   */
  protected int mConsecutiveReroutes;

  /**
   * True if the latest location update is off the road and far from the
   * route.
   */
  protected boolean mIsOffRoadAndFarFromRoute = true;

  /** True once the route has been completed. */
  protected boolean mDestinationReached = false;

  /**
   * The current navigation state, including the current route and its
   * alternates.
   */
  protected NavigationState mNavState;
  
  /**
   * All of the waypoint info that it takes to set a destination.
   */
  protected Waypoint[] mRouteWaypoints;
  protected int mTravelMode;
  protected DirectionsOption[] mRouteOptions;

  /**
   * The delay between when the application goes into the background and the
   * moment when location and navigation updates are suspended.
   */
  protected int mSuspendTimeoutDelay = SUSPEND_TIMEOUT_DELAY_MS;

  /**
   * The delay between when the application goes into the background with the
   * destination reached and the moment when the application quits.
   */
  protected int mAtDestinationQuitTimeoutDelay =
      AT_DESTINATION_QUIT_TIMEOUT_DELAY_MS;

  /** The delay between when we come within 500 meters of the final destination
   * and the time we exit. */
  protected int mCloseToDestinationQuitTimeoutDelay =
      CLOSE_TO_DESTINATION_QUIT_TIMEOUT_DELAY_MS;

  protected NavigationService mService;
  private UIEventHandler mEventHandler;
  private NavigationThread mNavThread;
  private DestinationHistory mDestinationHistory;

  /**
   * Each runnable is non-null exactly while its timeout is queued on the UI thread.
   */
  private Runnable mQuitTimeoutRunnable;
  private Runnable mSuspendTimeoutRunnable;

  /**
   * Location at the time the suspend timeout was queued up.
   *
   * This field is only valid when a suspend timeout has been queued up.
   */
  private DriveAboutLocation mSavedLocation;

  /**
   * At least this much movement is required before we will reset
   * our suspend timeout.
   */
  private static final int MIN_METERS_FOR_TIMEOUT_RESET = 100;

  static final int MAX_METERS_REMAINING_TO_PREVENT_QUIT_TIMEOUT = 500;

  static final int OFF_ROAD_FAR_ENTER_METERS = 100;
  static final int OFF_ROAD_FAR_EXIT_METERS = 80;

  /**
   * Turned on by external subsystems to prevent the application from using
   * timeouts to pause or suspend.
   */
  private boolean mPreventSuspendTimeout;

  /**
   * Default timeout delays.
   */
  private static final int SUSPEND_TIMEOUT_DELAY_MS = 10 * 60 * 1000;
  /**
   * 10 * 60 * 1000 = 600000 ms, that is, 10 minutes.
   */
  private static final int CLOSE_TO_DESTINATION_QUIT_TIMEOUT_DELAY_MS = 10 * 60
      * 1000;
  /**
   * 30 * 1000 = 30000 ms, that is, 30 seconds.
   */
  private static final int AT_DESTINATION_QUIT_TIMEOUT_DELAY_MS = 30 * 1000;

  private static final int STEPS_FOLLOWED_AS_REJOINED_ROUTE = 1;

  /**
   * @return  The current location fix.
   */
  public DriveAboutLocation getLocation() {
    return mMyLocation;
  }
  
  /**
   * @return The current orientation or -1.
   */
  public float getOrientation() {
    return mOrientation;
  }

  /**
   * @return  Whether this driver state's orientation is valid.
   */
  public boolean hasOrientation() {
    // The orientation is -1 until the first update arrives, so any non-negative value is valid.
    return mOrientation >= 0;
  }
  
  public float getPitch(){
    return mPitch;
  }

  /**
   * @return Extrapolated number of seconds remaining from current location.
   */
  public int getSecondsRemaining() {
    return mNavState.getSecondsRemaining();
  }

  /**
   * @return Extrapolated meters remaining to next step in current route.
   */
  public int getMetersToNextStep() {
    return mNavState.getMetersToNextStep();
  }

  /**
   * @return Extrapolated meters remaining in current route.
   */
  public int getMetersRemaining() {
    return mNavState.getMetersRemaining();
  }

  /** Get the sub-path of the current route starting from your current progress
      to the {@code meters} farther along the route. */
  public SubPolyline getForthcomingSubpath(float meters) {
    return mNavState.getForthcomingSubpath(meters);
  }

  public boolean hasGps() {
    return mHasGps;
  }

  public Step getCurStep() {
    return mNavState.getCurrentStep();
  }

  public RouteDescription getCurRoute() {
    return mNavState.getCurrentRoute();
  }

  public RouteDescription[] getRoutes() {
    return mNavState.getRoutes();
  }

  /**
   * Returns the last route that was calculated using pathfinder.
   */
  public RouteDescription getLastKnownPathfinderRoute() {
    return mNavState.getLastKnownPathfinderRoute();
  }

  public boolean areAlternatesStale() {
    return mNavState.areAlternatesStale();
  }

  public int getTrafficStatus() {
    return mNavState.getTrafficStatus();
  }

  public boolean isDestinationReached() {
    return mDestinationReached;
  }
  /**
   * @return  Whether we are off the route, rerouting, without a data
   *     connection, and offline routing has failed.
   */
  public boolean isOffRouteAndRerouteFailed() {
    return !mNavState.isOnRoute() && mRerouting && !mHasDataConnection
        && mOfflineRoutingFailed;
  }
  
  public boolean isOffRoadAndFarFromRoute() {
    return mIsOffRoadAndFarFromRoute;
  }

  /**
   * @return  Whether or not to show the "rerouting..." dialog to indicate that
   *     the application has detected the user has gone off their old route and
   *     is in the process of computing a new route.
   */
  public boolean shouldShowRerouting() {
    // When rerouting off the route, exactly one of this and isOffRouteAndRerouteFailed() holds.
    // This one is false only when there is no data connection and offline routing has also failed.
    return mRerouting && !mNavState.isOnRoute() && (mHasDataConnection
        || !mOfflineRoutingFailed);
  }

  /**
   * @return  Whether or not "follow the road" dialog should be shown.
   */
  public boolean shouldShowFollowTheRoute() {
    // The follow-the-route dialog also appears without GPS when the current route's starting point
    // is uncertain.
    return isOffRouteAndRerouteFailed() || (!mHasGps && getCurRoute() != null
        && getCurRoute().hasUncertainFromPoint());
  }

  /**
   * @return True when we should show the route-line overlay.
   */
  public boolean shouldShowRouteOverlay() {
    return (getRoutes() != null) && (getRoutes().length > 0)
        && (getCurRoute() != null) && !isDestinationReached();
  }

  public int getNumConsecutiveReroutes() {
    return mConsecutiveReroutes;
  }

  public void resetNumConsecutiveReroutes() {
    mConsecutiveReroutes = 0;
  }

  /**
   * Returns the last waypoint of the route, or null if there is none.
   */
  public Waypoint getDestination() {
    // The destination is the last waypoint. A null or empty array yields null.
    return (mRouteWaypoints != null && mRouteWaypoints.length > 0) ?
        mRouteWaypoints[mRouteWaypoints.length - 1] : null;
  }

  public boolean hasDestination() {
    return getDestination() != null;
  }

  public Waypoint[] getRouteWaypoints() {
    return mRouteWaypoints;
  }

  public int getTravelMode() {
    return mTravelMode;
  }

  public DirectionsOption[] getRouteOptions() {
    return mRouteOptions;
  }

  public void setNewDestination(Waypoint[] waypoints, int travelMode,
      DirectionsOption[] options) {
    mRouteWaypoints = waypoints;
    mTravelMode = travelMode;
    mRouteOptions = options;
    mNavState = NavigationState.getEmptyNavigationState();
    mLocationPipeline.setTravelMode(travelMode);
    mStateMachine.reset();
  }

  public void setNoDestination(int travelMode) {
    // Navigation is cancelled before the route state is cleared. setNewDestination does not cancel
    // it; it only resets mNavState to empty.
    mNavThread.cancelNavigation();
    mTravelMode = travelMode;
    mRouteWaypoints = null;
    mRouteOptions = null;
    mNavState = NavigationState.getEmptyNavigationState();
    mLocationPipeline.setTravelMode(travelMode);
    mStateMachine.reset();
  }

  /**
   * @return  {@code true} if it's night, and false otherwise.
   */
  public boolean isNight() {
    // -1 means no override. An override of 0 means night and any other value means day. Without an
    // override and without a fix, it is never night.
    if (mSunStateOverride != -1) {
      return mSunStateOverride == SunCalculator.NIGHT;
    } else {
      return mMyLocation != null
          && mSunCalculator.getCurrentState(mMyLocation) == SunCalculator.NIGHT;
    }
  }

  /**
   * -1 if no sun state is overridden.
   */
  private int mSunStateOverride = -1;

  private final SunCalculator mSunCalculator = new SunCalculator();

  public void setSunStateOverride(int sunstate) {
    mSunStateOverride = sunstate;
  }

  public void clearSunStateOverride() {
    mSunStateOverride = -1;
  }

  public boolean isMockLocationManagerEnabled() {
    return mLocationPipeline.isMockLocationManagerEnabled();
  }

  public void enableMockLocationManager() {
    // Only one event log player may exist. Enabling twice throws rather than starting a second
    // player.
    if (mEventLogPlayer != null) {
      throw new IllegalStateException("MockLocationManager is already enabled!");
    }
    mEventLogPlayer = new EventLogPlayer();
    mLocationPipeline.enableMockLocationManager(mEventLogPlayer);
    mEventLogPlayer.playEventLog(
        SavedEventLog.getEventLogForDefaultTrack(mService));
  }

  public void disableMockLocationManager() {
    // Safe to call when no player exists; the pipeline is told to disable mock locations either
    // way.
    if (mEventLogPlayer != null) {
      mEventLogPlayer.quit();
      mEventLogPlayer = null;
    }
    mLocationPipeline.disableMockLocationManager();
  }

  /**
   * Sets up the driver state with its collaborators.
   */
  public void initialize(NavigationService service,
     UIEventHandler eventHandler, NavigationThread navigationThread,
     LocationPipeline pipeline, DestinationHistory destinationHistory) {

    mService = service;
    mEventHandler = eventHandler;
    mStateMachine = StateMachine.INSTANCE;
    mDestinationHistory = destinationHistory;

    // mNavState must be non-null before any listener can fire, because the getters dereference it.
    // registerNavigationThread must run before registerLocationPipeline, since the pipeline
    // subscribes mNavThread and would otherwise get null.
    mNavState = NavigationState.getEmptyNavigationState();
    registerNavigationThread(navigationThread);
    registerLocationPipeline(pipeline);
  }


  public void handleOrientationUpdate(OrientationUpdate update) {
    mOrientation = update.getOrientation();
    mPitch = update.getPitch();
    mStateMachine.getCurState().updateForOrientationChange();
  }
  
  public void handleActivityPause() {
    checkOnUIThread();
    mLocationPipeline.onActivityPause();
    // With a destination, suspension waits for the timeout. Without one, updates stop at once.
    if (hasDestination()) {
      initiateSuspendTimeout();
    } else {
      suspendNow();
    }
  }

  public void handleActivityResume() {
    checkOnUIThread();

    mLocationPipeline.onActivityResume();

    // If the suspend timeout is active, remove it!
    cancelSuspendTimeout();

    // If the quit timeout is active, remove it!
    cancelQuitTimeout();

    restartLocationAndNavigationUpdates();
  }

  public boolean isPaused() {
    checkOnUIThread();
    return mPaused;
  }


  /**
   * Initiate a timeout to quit, unless one is already pending.
   */
  private void initiateQuitTimeout(final int timeoutDelay) {
    // At most one quit is pending. A later call with a different delay does not replace it, so
    // callers that need a new delay must cancel first.
    if (mQuitTimeoutRunnable == null) {
      mQuitTimeoutRunnable = new Runnable() {
        public void run() {
          Util.log(TAG, "Quitting because destination was reached.");
          mService.quit();
        }
      };
      runOnUIThreadAfterDelay(mQuitTimeoutRunnable, timeoutDelay);
    }
  }

  private void cancelQuitTimeout() {
    if (mQuitTimeoutRunnable != null) {
      removeFromUIThread(mQuitTimeoutRunnable);
      mQuitTimeoutRunnable = null;
    }
  }

  /**
   * Create an event to suspend location and navigation updates in the future.
   */
  public void initiateSuspendTimeout() {
    // Keeps at most one pending suspend, and none while suspension is prevented. The location
    // saved by the first call stays the reference point until the timeout is cancelled.
    if (mPreventSuspendTimeout || mSuspendTimeoutRunnable != null) {
      return;
    }

    mSuspendTimeoutRunnable = new Runnable() {
      public void run() {
        Util.log(TAG, "Suspending driver state because of timeout.");
        suspendNow();
      }
    };

    // If no fix has arrived yet, mSavedLocation stays null and movement can never restart this
    // timeout.
    mSavedLocation = mMyLocation;
    runOnUIThreadAfterDelay(mSuspendTimeoutRunnable, mSuspendTimeoutDelay);
  }

  public void suspendNow() {
    // Cancelling first keeps a pending timeout from suspending again later and clears
    // mSavedLocation.
    cancelSuspendTimeout();
    stopLocationAndNavigationUpdates();
    mSuspended = true;
  }

  /**
   * Cancel a timeout to suspend location and navigation updates in the future.
   */
  private void cancelSuspendTimeout() {
    if (mSuspendTimeoutRunnable != null) {
      removeFromUIThread(mSuspendTimeoutRunnable);
      mSuspendTimeoutRunnable = null;
    }
    mSavedLocation = null;
  }

  /**
   * Turn on location and navigation updates.
   */
  public void restartLocationAndNavigationUpdates() {
    checkOnUIThread();
    // Does nothing unless paused, so repeated calls do not restart the navigation thread or the
    // pipeline twice.
    if (mPaused) {
      Util.logDebug(TAG, "Starting location and navigation updates.");
      mNavThread.onStart();
      mLocationPipeline.onResume();
      mPaused = false;
      mSuspended = false;
      mStateMachine.getCurState().update();
    }
  }

  /**
   * Explicitly unsuspend the driver state.
   */
  public void unsuspend() {
    // restartLocationAndNavigationUpdates clears mSuspended before the UI state is told that
    // navigation resumed.
    if (mSuspended) {
      restartLocationAndNavigationUpdates();
      mStateMachine.getCurState().handleNavigationResumed();
    }
  }

  public void preventSuspendTimeout() {
    // Cancels any pending suspend. allowSuspendTimeout does not re-arm it; the next
    // initiateSuspendTimeout call does.
    if (!mPreventSuspendTimeout) {
      mPreventSuspendTimeout = true;
      Util.logDebug(TAG, "Location and navigation updates can no longer " +
          "be suspended.");
      cancelSuspendTimeout();
    }
  }

  public void allowSuspendTimeout() {
    if (mPreventSuspendTimeout) {
      mPreventSuspendTimeout = false;
      Util.logDebug(TAG, "Location and navigation updates can once again be " +
          "suspended.");
    }
  }

  /**
   * Turn off location and navigation updates.
   */
  protected void stopLocationAndNavigationUpdates() {
    checkOnUIThread();
    // Stopping marks the state both paused and suspended. Only restartLocationAndNavigationUpdates
    // clears them.
    if (!mPaused) {
      Util.logDebug(TAG, "Stopping location and navigation updates.");
      mLocationPipeline.onPause();
      mNavThread.onStop();
      mPaused = true;
      mSuspended = true;
      mStateMachine.getCurState().update();
    }
  }

  /**
   * Checks that we are running on the UI thread.
   */
  protected void checkOnUIThread() {
    mEventHandler.checkOnUIThread();
  }

  protected void runOnUIThread(final Runnable runnable) {
    mEventHandler.runOnUIThread(runnable);
  }

  protected void runOnUIThreadAfterDelay(final Runnable runnable,
                                         final long delayMillis) {
    mEventHandler.runOnUIThreadAfterDelay(runnable, delayMillis);
  }

  protected void removeFromUIThread(Runnable runnable) {
    mEventHandler.removeFromUIThread(runnable);
  }

  public void handlePossibleDataConnection() {
    checkOnUIThread();
    mHasDataConnection = true;
    mStateMachine.getCurState().update();
  }

  /**
   * Respond to the loss of a data connection.
   *
   * @param routingFailed  {@code true} if the connection loss caused a routing
   *     failure.
   */
  public void handleLostDataConnection(boolean routingFailed) {
    checkOnUIThread();
    mHasDataConnection = false;
    mStateMachine.getCurState().handleLostDataConnection(routingFailed);
  }

  protected void handleOfflineRouteFailed() {
    checkOnUIThread();
    mOfflineRoutingFailed = true;
    mStateMachine.getCurState().handleOfflineRouteFailed();
  }

  protected boolean isGpsAccurate() {
    // Reports GPS as accurate only once a fix has been stored, even if the pipeline already
    // considers it accurate.
    return mLocationPipeline.isGpsAccurate() && mMyLocation != null;
  }

  protected void handlePossibleLocationStatusChange() {
    checkOnUIThread();
    // The acquired and lost handlers run only on a transition, so the UI state hears about each
    // change once.
    if (isGpsAccurate() && !mHasGps) {
      handleAcquiredGps();
    } else if (!isGpsAccurate() && mHasGps) {
      handleLostGps();
    }
  }

  protected void handleAcquiredGps() {
    checkOnUIThread();
    mHasGps = true;
    mStateMachine.getCurState().handleAcquiredGps();
  }

  /**
   * Change in state - on loss of the GPS signal.
   */
  protected void handleLostGps() {
    checkOnUIThread();
    mHasGps = false;
    mStateMachine.getCurState().handleLostGps();
  }

  /**
   * Handle externally-visible changes of state that arise from receiving and
   * processing a new location update from the <code>LocationPipeline</code>.
   */
  protected void handleLocationUpdate(final DriveAboutLocation loc) {
    checkOnUIThread();

    String locProvider = loc.getProvider();
    // Only "driveabout_hmm" fixes update mMyLocation, the GPS status, the off-road flag and the
    // suspend timer. Fixes from any other provider change nothing here.
    if (locProvider.equals("driveabout_hmm")) {
      mMyLocation = loc;
      NavigationApplicationDelegate.getInstance().setLastKnownLocation(loc);
      handlePossibleLocationStatusChange();
      // Use hysteresis in the condition for being off of the road.
      // This should prevent us from flickering back and forth between
      // on and off states when we are near the edge of a road.
      boolean isOffRoadAndFarFromRoute = !loc.onRoad();
      if (isOffRoadAndFarFromRoute) {
        if (loc.getProjectionOnRoute() != null) {
          // The projection distance is in world units, so dividing by the world units per meter at
          // this latitude gives meters.
          double metersFromRoute = loc.getProjectionOnRoute().getDistance()
              / Point.worldUnitsPerMeter(loc.getLatitude());
          float threshold = mIsOffRoadAndFarFromRoute ? OFF_ROAD_FAR_EXIT_METERS
              : OFF_ROAD_FAR_ENTER_METERS;
          if (metersFromRoute < threshold) {
            isOffRoadAndFarFromRoute = false;
          }
        }
      }
      // Hysteresis around a 100 m enter and 80 m exit threshold. While the flag is false, an
      // off-road fix must be at least 100 m from the route to set it. Once it is true, the fix
      // must come back under 80 m to clear it. At 90 m the flag keeps whatever value it had. An
      // off-road fix with no projection on the route always counts as far.
      if (isOffRoadAndFarFromRoute != mIsOffRoadAndFarFromRoute) {
        // Logged only on a transition: "o" when entering the off-road-and-far state, "O" when
        // leaving it.
        StatsLog.addEvent(isOffRoadAndFarFromRoute ? "o" : "O");
        mIsOffRoadAndFarFromRoute = isOffRoadAndFarFromRoute;
      }

	  // Has the user moved enough so we can reset the suspend timeout?
      if (mSavedLocation != null) {
        float dist = mMyLocation.distanceTo(mSavedLocation.toGeoPoint());
        if (dist >= MIN_METERS_FOR_TIMEOUT_RESET) {
          cancelSuspendTimeout();
          initiateSuspendTimeout();
        }
      }

      // Only update the current UI state if the update originates with
      // the high accuracy model.
      mStateMachine.getCurState().updateForLocationChange();
    } else if (
        locProvider.equals("driveabout_base_location")) {
      // Base location updates are not handled here.
    }
  }

  /**
   * Passes a raw location update on to the current UI state.
   */
  protected void handleRawLocationUpdate(DriveAboutLocation location) {
    mStateMachine.getCurState().handleRawLocationUpdate(location);
  }

  /**
   * Registers the <code>LocationPipeline</code> component and listens to
   * updates that it generates.
   */
  protected void registerLocationPipeline(LocationPipeline pipeline) {
    
    mLocationPipeline = pipeline;
    mLocationPipeline.requestLocationUpdates(new DriverStateLocationListener());
    mLocationPipeline.requestLocationUpdates(mNavThread);
    mLocationPipeline.setCompassAccuracyListener(new CompassAccuracyListener());

  }

  protected void handleRerouteRequested(NavigationState newState) {
    checkOnUIThread();
    mNavState = newState;
    mRerouting = true;
    // Counts reroutes until handleStepChanged sees progress past step 1 or
    // resetNumConsecutiveReroutes is called.
    ++mConsecutiveReroutes;
    mStateMachine.getCurState().handleRerouteRequested();
  }


  /**
   * Handles the circumstance of a failed route calculation.
   *
   * @param routeStatus  Status according to the last routing attempt
   */
  protected void handleRouteFailed(int routeStatus, DirectionsRequest request,
      NavigationState newState) {
        checkOnUIThread();
    mNavState = newState;
    // Status 0 is handled as a lost data connection and 1 as an offline routing failure. Any other
    // status is reported as a request error, but only when a request was given.
    // handleLostDataConnection is passed true at most once per route: mNetworkRoutingFailureState
    // stays set until handleRouteChanged clears it.
    if (routeStatus == NavigationEventListener.ROUTE_FAILED_NETWORK_FAILURE) {
      boolean lostedRoute = false;
      if (!mNetworkRoutingFailureState && hasDestination()
          && !newState.isOnRoute()) {
        lostedRoute = true;
        mNetworkRoutingFailureState = true;
      }
      handleLostDataConnection(lostedRoute);
    } else if (routeStatus == NavigationEventListener.ROUTE_FAILED_OFFLINE_FAILURE) {
      handleOfflineRouteFailed();
    } else if (request != null) {
      mStateMachine.getCurState().handleRouteRequestError(request);
    }
  }

  /**
   * If we need to recalculate our state in response to a change from one
   * step to the next.
   */
  protected void handleStepChanged(NavigationState newState) {
    checkOnUIThread();
    // The previous step must be read before mNavState is replaced, or prevStep would equal
    // currentStep.
    Step prevStep = mNavState.getCurrentStep();
    Step currentStep = newState.getCurrentStep();
    mNavState = newState;
    // Reaching a step numbered above 1 after a reroute resets the consecutive reroute count to
    // zero.
    if (mConsecutiveReroutes > 0 && currentStep != null
        && currentStep.getStepNumber() > 1) {
      mConsecutiveReroutes = 0;
    }
    if (currentStep != null) {
      mStateMachine.getCurState().handleStepChanged(prevStep, currentStep);
    }
    // Runs even when currentStep is null, and mMyLocation may still be null here.
    mStepCompletionStats.handleStepChanged(
        mNavState.getCurrentRoute(), prevStep, currentStep, mMyLocation);
  }

  /**
   * If we need to recalculate our state in response to making progress along
   * the current route.
   *
   * <p>If the activity is paused and the destination is close, a quit
   * timeout is started.</p>
   */
  protected void handleNavigationProgress(NavigationState newState) {
    checkOnUIThread();
    mNavState = newState;
    // Arms the 10 minute quit only while the activity is paused and 0 to 499 meters remain. A
    // negative remaining distance never arms it.
    if ( mService != null && mService.isActivityPaused()
        && newState.getMetersRemaining() >= 0
        && newState.getMetersRemaining() <
          MAX_METERS_REMAINING_TO_PREVENT_QUIT_TIMEOUT) {
      initiateQuitTimeout(mCloseToDestinationQuitTimeoutDelay);
    }
    mStateMachine.getCurState().update();
  }

  protected void handleRouteChanged(NavigationState newState) {
    checkOnUIThread();
    mNavState = newState;
    mRerouting = false;
    mDestinationReached = false;

    // getCurRoute() is dereferenced here, so every route change must carry a current route. Only a
    // route that was not generated offline proves that a data connection exists.
    if (!getCurRoute().isOfflineGenerated()) {
      mHasDataConnection = true;
    }
    mNetworkRoutingFailureState = false;
    mOfflineRoutingFailed = false;

    // Notify the LocationPipeline that the route has changed.
    mLocationPipeline.setRoute(getCurRoute());

    // Start the navigation thread.
    mNavThread.onStart();

    // Now let the state machine handle the route change.
    mStateMachine.getCurState().handleRouteChanged(getCurRoute(), getRoutes());
    // A new route starts with no previous step, so null is passed as the previous step.
    mStateMachine.getCurState().handleStepChanged(null, getCurStep());

    // Save the route waypoints.
    saveWaypointsToHistory(getCurRoute().getWaypoints());
  }

  /** Updates instance variables with the current route's parameters. */
  protected void saveWaypointsToHistory(WaypointOnRoute[] waypoints) {
    ArrayList<Waypoint> newWaypoints = new ArrayList<Waypoint>();
    // Index 0 is skipped and inertial waypoints are dropped. With fewer than two waypoints,
    // mRouteWaypoints becomes empty and hasDestination() returns false.
    for (int i = 1; i < waypoints.length; i++) {
      if (!waypoints[i].isInertial()) {
        newWaypoints.add(waypoints[i]);
      }
    }
    // Replaces the waypoints given to setNewDestination with those of the route actually returned.
    mRouteWaypoints = newWaypoints.toArray(new Waypoint[newWaypoints.size()]);
    mRouteOptions = getCurRoute().getOptions();
    // Schedule an update for any route option not already loaded.
    DirectionsOptionManager.getInstance().refreshIfUnknown(
        mService.getApplicationContext(), mRouteOptions);

    // Only an initial request is added to the destination history; reroutes are not.
    if (getCurRoute().isInitialRequest()) {
      mDestinationHistory.add(getCurRoute().getFrom(), getCurRoute().getTo());
    }
    mService.handleRouteChanged(mRouteWaypoints, mTravelMode, mRouteOptions);
  }

  protected void handleRouteCompleted(NavigationState newState) {
    checkOnUIThread();
    mNavState = newState;
    mRerouting = false;
    mDestinationReached = true;

    mStateMachine.getCurState().handleRouteCompleted();

    // If we're in the background, quit after a timeout.
    if (mService.isActivityPaused()) {
      cancelQuitTimeout();
      // The pending quit is cancelled first so that the 30 s at-destination delay replaces a 10
      // min close-to-destination quit that may already be queued.
      initiateQuitTimeout(mAtDestinationQuitTimeoutDelay);
    }
  }

  protected void handleTrafficStatusChanged(NavigationState newState) {
    checkOnUIThread();
    mNavState = newState;
    mStateMachine.getCurState().handleTrafficStatusChanged(
        mNavState.getTrafficStatus());
  }

  protected void handleCompassAccuracyChanged(int status) {
    mCompassAccuracy = status;
  }

  /**
   * Register the thread that handles updating navigation state and listen
   * to the events it generates.
   */
  protected void registerNavigationThread(NavigationThread navThread) {
    mNavThread = navThread;
    mNavThread.addNavigationEventListener(
        new DriverStateNavigationListener());
  }

  /**
   * Inner class for handling updates from location providers.
   */
  class DriverStateLocationListener implements DriveAboutLocationListener {
    /**
     * Passes location updates on to the UI thread.
     */
    public void onLocationChanged(Location loc) {
      // Every location delivered to this listener is assumed to be a DriveAboutLocation. Any other
      // type throws ClassCastException.
      final DriveAboutLocation driveAboutLoc = (DriveAboutLocation) loc;
      // The handlers check that they run on the UI thread, so every callback is posted there
      // instead of being handled in place.
      runOnUIThread(new Runnable() {
        public void run() {
          handleLocationUpdate(driveAboutLoc);
        }
      });
    }

    /**
     * Change in state - when a provider is disabled.
     */
    public void onProviderDisabled(String provider) {
      // Only GPS provider changes can alter mHasGps. Other providers are ignored.
      if (provider.equals(LocationManager.GPS_PROVIDER)) {
        runOnUIThread(new Runnable() {
          public void run() {
            handlePossibleLocationStatusChange();
          }
        });
      }
    }

    /**
     * Change in state - when a provider is enabled.
     */
    public void onProviderEnabled(String provider) {
      // do nothing.
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
      if (provider.equals(LocationManager.GPS_PROVIDER)) {
        runOnUIThread(new Runnable() {
          public void run() {
            handlePossibleLocationStatusChange();
          }
        });
      }
    }

    public void onOrientationChanged(final OrientationUpdate update) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleOrientationUpdate(update);
        }
      });
    }
  }

  /**
   * Inner class for handling updates from the navigation thread.
   */
  class DriverStateNavigationListener implements NavigationEventListener {
    /**
     * Route information might be updated.
     */
    public void onRouteChanged(final NavigationState newState) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleRouteChanged(newState);
        }
      });
    }

    /**
     * The traffic status of the routes has changed.
     */
    public void onTrafficStatusChanged(final NavigationState newState) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleTrafficStatusChanged(newState);
        }
      });
    }

    /**
     * Indicates progress along the current route.
     */
    public void onProgress(final NavigationState newState) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleNavigationProgress(newState);
        }
      });
    }

    /**
     * The current step has changed.
     */
    public void onStepChanged(final NavigationState newState) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleStepChanged(newState);
        }
      });
    }

    public void onRouteCompletedSuccessfully(final NavigationState newState) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleRouteCompleted(newState);
        }
      });
    }

    public void onRouteFailed(final int routeStatus,
                              final DirectionsRequest request,
                              final NavigationState newState) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleRouteFailed(routeStatus, request, newState);
        }
      });
    }

    public void onRerouteRequested(final NavigationState newState) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleRerouteRequested(newState);
        }
      });
    }

    public void onApproachingGuidanceEvent(final GuidanceEvent event,
                                           final int metersToGuidanceEvent) {
      runOnUIThread(new Runnable() {
        public void run() {
          mStateMachine.getCurState()
              .handleApproachingGuidanceEvent(event, metersToGuidanceEvent);
        }
      });
    }

    public void onGuidanceEvent(final GuidanceEvent event,
                                final int metersToGuidanceEvent) {
      runOnUIThread(new Runnable() {
        public void run() {
          mStateMachine.getCurState()
              .handleGuidanceEvent(event, metersToGuidanceEvent);
        }
      });
    }
  }

  /** Compass Accuracy Listener. */
  private class CompassAccuracyListener implements
      LocationPipeline.CompassAccuracyListener {
    public void onAccuracyChanged(final int status) {
      runOnUIThread(new Runnable() {
        public void run() {
          handleCompassAccuracyChanged(status);
        }
      });
    }
  }

  public int getCompassAccuracy() {
    return mCompassAccuracy;
  }

  /**
   * Stays 0 until the first accuracy callback arrives.
   */
  private int mCompassAccuracy = 0;
}
