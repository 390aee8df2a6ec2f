/*
 * Defines the common base for the navigation screen's UI states, kept as twelve singletons in a
 * static table that initializeStates fills and wires to one shared set of collaborators: context,
 * view model, view, volume toast, driver state and navigation thread. Each public final handle*
 * entry point usually logs the action and a stats event, then delegates to a protected *Internal
 * hook that subclasses override. Many handlers then refresh the state machine's current state
 * through update(), which runs a fixed chain of view refreshes. Transitions go through the shared
 * StateMachine, so after a hook moves elsewhere the refresh lands on the new state rather than on
 * this one. initializeStates must run before any handler, since every collaborator field starts
 * null.
 */
package com.google.android.maps.driveabout.uistate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.maps.driveabout.app.AlertController;
import com.google.android.maps.driveabout.app.DestinationActivity;
import com.google.android.maps.driveabout.app.DestinationNotHereStats;
import com.google.android.maps.driveabout.app.DriverState;
import com.google.android.maps.driveabout.app.IntentUriParser;
import com.google.android.maps.driveabout.app.ItemDetailsLauncher;
import com.google.android.maps.driveabout.app.LayerDialog;
import com.google.android.maps.driveabout.app.LayerManager;
import com.google.android.maps.driveabout.app.MenuEditor;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationApplicationDelegate;
import com.google.android.maps.driveabout.app.NavigationMapView;
import com.google.android.maps.driveabout.app.NavigationViewInterface;
import com.google.android.maps.driveabout.app.NavigationViewModel;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.app.RmiHelper;
import com.google.android.maps.driveabout.app.SearchActivity;
import com.google.android.maps.driveabout.app.StatsLog;
import com.google.android.maps.driveabout.app.TextFormatter;
import com.google.android.maps.driveabout.app.UIEventHandler;
import com.google.android.maps.driveabout.app.VoiceCommentRecorder;
import com.google.android.maps.driveabout.app.VolumeToast;
import com.google.android.maps.driveabout.debug.DriveAboutEventLog;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.nav.DirectionsRequest;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.NavigationThread;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Router;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.power.DriveaboutPowerManager;
import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.DrawMode;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.InteractivePoi;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.common.util.text.TextUtil;
import com.google.googlenav.login.LoginHelper;
import com.google.googlenav.reportissue.ReportMapIssueHandler;

import java.io.File;

/**
 * Abstract class for states passed to the UIEventHandler.
 */
public abstract class UIState {
  /**
   * Name of the voice recording file in the app's files directory. handleReportMapIssue writes it
   * and RmiCallback deletes it, so both sides locate the same file through this one constant.
   */
  private static final String MAP_ISSUE_FILENAME = "da_voice-rmi.3gp";

  /**
   * Strict threshold in meters for the long-distance step format: 5000 meters to the next step
   * selects it, while exactly 4900 does not.
   */
  public static final int MIN_LONG_DISTANCE_STEP_METERS = 4900;

  /**
   * Zoom step applied by the zoom buttons, added or subtracted through zoomBy.
   */
  protected static final float ZOOM_INCREMENT = 1F;

  /**
   * Must equal the number of slots filled in initializeStates, indexes 0 through 11. Every loop
   * over STATES runs to this count, so a slot left unfilled would make those loops dereference a
   * null entry.
   */
  public static final int NUM_STATES = 12;
  private static final UIState[] STATES = new UIState[NUM_STATES];

  /**
   * Name of veto included by states to prevent a power manager from taking
   * a state transition.
   */
  protected static final String POWER_MANAGER_VETOER_NAME = "UIState";

  /**
   * Fills every slot with a state singleton, then hands each state the same collaborator objects.
   * All states therefore share one view model, view and driver state, and a change made through
   * one state is seen by the others.
   */
  public static final void initializeStates(Context context,
                                            NavigationViewModel viewModel,
                                            NavigationViewInterface view,
                                            VolumeToast volumeToast,
                                            DriverState driverState,
                                            NavigationThread navigationThread) {
    STATES[0] = StartState.INSTANCE;
    STATES[1] = WaitForLocationState.INSTANCE;
    STATES[2] = WaitForNavAvailabilityState.INSTANCE;
    STATES[3] = WaitForDirectionsState.INSTANCE;
    STATES[4] = WaitForActivityState.INSTANCE;
    STATES[5] = RouteOverviewState.INSTANCE;
    STATES[6] = ListViewState.INSTANCE;
    STATES[7] = FollowLocationState.INSTANCE;
    STATES[8] = FreeMovementState.INSTANCE;
    STATES[9] = InspectStepMapState.INSTANCE;
    STATES[10] = InspectTrafficState.INSTANCE;
    STATES[11] = InspectNavigationImageState.INSTANCE;
    // Initialization only starts once the whole table is filled, so no state is initialized while
    // a slot is still empty.
    for (int i = 0; i < NUM_STATES; i++) {
      STATES[i].initialize(context, viewModel, view, volumeToast, driverState,
          navigationThread);
    }
  }

  /**
   * Replaces the view reference in every state at once, for example when a new view object
   * replaces the old one. Relies on initializeStates having filled the table first.
   */
  public static final void setViewForAllStates(NavigationViewInterface view) {
    for (int i = 0; i < NUM_STATES; i++) {
      STATES[i].setView(view);
    }
  }

  /**
   * Resets all the UIState variables.  Only for use in unit testing.
   */
  static final void resetAllStatesForTesting() {
    // Calls each state's test reset hook. The base hook does nothing, so only states that override
    // it change anything.
    for (int i = 0; i < NUM_STATES; i++) {
      STATES[i].resetForTesting();
    }
  }

  /**
   * Shared navigation data: location, route, steps, destination and travel mode. It is read by
   * nearly every update and handler.
   */
  protected DriverState mDriverState;
  /**
   * Records the thread that ran initialize.
   */
  private Thread mUIThread;
  protected Context mContext;
  protected NavigationViewModel mViewModel;
  protected NavigationViewInterface mView;
  protected NavigationThread mNavThread;
  /**
   * Number of volume presses since the last flush in checkAccumulatedStats. The counter is per
   * state instance, so each state counts and reports its own presses.
   */
  private int mVolumeAdjustmentStats;
  /**
   * Number of zoom presses since the last flush, counted per state instance in the same way as the
   * volume counter.
   */
  private int mZoomAdjustmentStats;

  /**
   * Always the StateMachine singleton once initialize has run. All transitions and current-state
   * lookups go through it.
   */
  protected StateMachine mStateMachine;

  protected VolumeToast mVolumeToast;

  /**
   * Once the destination counts as reached, the top bar's reroute button is enabled only if the
   * driver is more than this many meters from the route's end point.
   */
  private static final int REROUTE_TO_DESTINATION_MIN_METERS = 60;

  /**
   * The base state lets the activity pause. Subclasses may override this to refuse.
   */
  public boolean allowsActivityPause() {
    return true;
  }

  /**
   * Called to save any state data needed.
   */
  public void saveStateData() { }

  /**
   * Called to extract saved data.
   */
  public void restoreStateData() { }

  /**
   * Called by state machine to allow a particular UIState to veto
   * transitioning an application.
   *
   * @param params parameters used to help determine if the transition
   *        should be granted.
   * @return true if the transition should occur.
   */
  public boolean onStateTransitionRequested(
      StateMachine.StateTransitionParams params) {
    // The base state grants every transition request.
    return true;
  }

  /**
   * Called by state machine whenever a particular UIState is entered.
   */
  public void onEnterState() {
    // Casts the power-manager veto on every entry, under one name shared by all states, before the
    // view hook runs. An override that skips super skips both the veto and the view changes.
    DriveaboutPowerManager.castVetoToDisablePowerManager(
        POWER_MANAGER_VETOER_NAME);
    onEnterStateViewChanges();
  }

  /**
   * Allows UIState implementations to make view changes necessary when
   * first visiting this state.
   */
  public void onEnterStateViewChanges() { }

  /**
   * Called by state machine whenever a particular UIState is exited.
   */
  public void onExitState() {
    // Exit only runs the view hook. No veto is withdrawn here.
    onExitStateViewChanges();
  }

  /**
   * Allows UIState implementations to reset view elements to their original
   * state before leaving this state.
   */
  public void onExitStateViewChanges() { }

  /** Returns the name of this state. */
  public abstract String getName();

  /**
   * The base state ignores route selection.
   */
  public void handleRouteSelected(RouteDescription route) {
  }

  /**
   * Finish a state transition.  Derived classes can override to perform any
   * final updates or cleanup of the state transition.
   */
  public void finishTransition() { }

  /**
   * Resets this state.  Only for use in unit testing.
   */
  void resetForTesting() { }

  /**
   * Full refresh in a fixed order. updateMapState may switch the draw mode between normal and
   * night, and updateCamera passes the draw mode to setCameraType, so the camera must come after
   * the map state for the mode to be current. This refresh never animates the camera.
   */
  public final void update() {
    checkOnUIThread();
    updateMuteState();
    updateMapState();
    updateCamera(false);
    updateTopBar();
    updateStatusBar();
    updateNotification();
    updateLoadingDialog();
    updateTrafficStatus();
    updateTrafficOverlay();
    updateAlternateRouteMuteButtons();
  }

  /**
   * Lighter refresh for a new fix: marker and camera only, plus the top bar when arrival may
   * change its text.
   */
  public final void updateForLocationChange() {
    updateMyLocation();
    updateCamera(false);
    // If we've reached the target, we need to update the text (e.g., change
    // from "target is on the left" to 'arrived at destination", etc.)
    if (mDriverState.isDestinationReached()) {
      updateTopBar();
    }
  }

  /**
   * Repeats only the compass-bearing branch of updateMyLocation. When orientation is not used, a
   * new orientation reading changes nothing.
   */
  public final void updateForOrientationChange() {
    if (shouldUseOrientationForBearing()) {
      float bearing = mDriverState.getOrientation();
      // Builds a separate location object from the driver's location and puts the compass bearing
      // on that object before handing it to the view.
      DriveAboutLocation displayedLocation =
          new DriveAboutLocation(mDriverState.getLocation());
      displayedLocation.setBearing(bearing);
      mView.setMyLocation(displayedLocation, true /* useBearing */);
    }
  }

  public final void handleMapViewSizeChanged(int widthPixels,
                                             int heightPixels,
                                             float pixelsPerMeter,
                                             int overviewLeftMargin,
                                             int overviewTopMargin,
                                             int overviewRightMargin,
                                             int overviewBottomMargin) {
    // Only the bottom margin of the overview margins reaches the map controller. The camera is
    // then updated with animation so it adapts to the new size.
    mViewModel.getMapController().setMapViewDimensions(widthPixels,
        heightPixels,
        pixelsPerMeter);
    mViewModel.getMapController().setBottomMargin(overviewBottomMargin);
    updateCamera(true);
  }

  /**
   * The base rules decide mute versus unmute, map-issue reporting, and search versus route
   * options. The subclass hook may then show more items. The four hideItem calls after the hook
   * run last, so those items stay hidden whatever the hook did.
   */
  public final void prepareOptionsMenu(MenuEditor menuEditor,
      Context activityContext) {
    // Voice mute/unmute button.
    if (mViewModel.isMuted()) {
      // Exactly one of mute and unmute is visible at a time, chosen from the view model's current
      // mute flag.
      menuEditor.showItem(R.id.unmute);
      menuEditor.hideItem(R.id.mute);
    } else {
      menuEditor.showItem(R.id.mute);
      menuEditor.hideItem(R.id.unmute);
    }

    // Report map issue (RMI).
    NavigationApplicationDelegate delegate =
        NavigationApplicationDelegate.getInstance();
    // Map-issue reporting and its separator are shown only where the application delegate allows
    // reporting at the last known location.
    if (delegate.isRmiAllowedAtLastKnownLocation(mContext)) {
      menuEditor.showItem(R.id.report_map_issue);
      menuEditor.showItem(R.id.report_dna_sep);
    } else {
      menuEditor.hideItem(R.id.report_map_issue);
      menuEditor.hideItem(R.id.report_dna_sep);
    }

    // Show route options menu.
    if (!mDriverState.hasDestination()) {
      menuEditor.showItem(R.id.search);
      menuEditor.hideItem(R.id.route_options);
      menuEditor.hideItem(R.id.traffic);
    } else {
      menuEditor.hideItem(R.id.search);
      menuEditor.showItem(R.id.route_options);
      menuEditor.showItem(R.id.traffic);
    }
    // Map issue menu items should be hidden by default. If necessary, they
    // will be displayed by prepareOptionsMenuInternal.
    menuEditor.hideItem(R.id.destination_not_here);
    prepareOptionsMenuInternal(menuEditor);
    menuEditor.hideItem(R.id.step_by_step_separator);
    menuEditor.hideItem(R.id.destination_not_here);
    menuEditor.hideItem(R.id.directions_list);
    menuEditor.hideItem(R.id.preview_route);
  }

  /**
   * User-initiated path: logs the action and a stats event, then mutes or unmutes with a volume
   * toast. handleMuteDetected takes the same path without logging and without the toast.
   */
  public final void handleUserInitiatedMute(boolean isEnable) {
    // If the button is pressed, then try to mute / unmute.
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionParamEvent("mute", isEnable));
    StatsLog.addEvent("u", isEnable);
    handleMute(isEnable, true);
  }

  public final void handleMuteDetected() {
    checkOnUIThread();
    handleMute(true, false);
  }

  /**
   * The view model is muted or unmuted first, so the toast below reads the updated volume and
   * mode. The subclass hook and the indicator refresh come after.
   */
  private final void handleMute(boolean isEnable, boolean showToast) {
    if (isEnable) {
      mViewModel.mute();
    } else {
      mViewModel.unmute();
    }
    if (showToast) {
      // If the button is pressed, a visual indicator in the form of
      // a toast is needed.  The toast will override any existing ones.
      mVolumeToast.show(mViewModel.getVolume(),
          mViewModel.getMaxVolume(),
          mViewModel.getVolumeMode());
    }
    handleMuteInternal(isEnable);
    updateMuteState();
  }

  /**
   * Flushes the press counters as single stats events. For example, three zoom presses followed by
   * a guidance event produce one "z" event with value 3, and the counter returns to 0. A counter
   * at zero sends nothing.
   */
  private void checkAccumulatedStats() {
    if (mVolumeAdjustmentStats > 0) {
      StatsLog.addEvent("v", mVolumeAdjustmentStats);
      mVolumeAdjustmentStats = 0;
    }
    if (mZoomAdjustmentStats > 0) {
      StatsLog.addEvent("z", mZoomAdjustmentStats);
      mZoomAdjustmentStats = 0;
    }
  }

  /**
   * The direction value goes unchanged to the view model. The toast then shows the resulting
   * volume, and the indicator is refreshed because a volume change may change the alert mode.
   */
  public final void handleVolumeAdjustment(int direction) {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionParamEvent("volume", direction));
    mVolumeAdjustmentStats++;
    mViewModel.adjustVolume(direction);
    mVolumeToast.show(mViewModel.getVolume(),
        mViewModel.getMaxVolume(),
        mViewModel.getVolumeMode());
    updateMuteState();
  }

  /**
   * Computes the heading-up value that the base hook's toggle will produce, before the hook runs,
   * so the log and the stats event record the new setting.
   */
  public final void handleCompassButton() {
    checkOnUIThread();
    boolean newHeadingUp = !mViewModel.isHeadingUpPreferred();
    EventLog.recordEventToLog(new DriveAboutEventLog.UIActionParamEvent(
        "compassButton", newHeadingUp));
    StatsLog.addEvent(newHeadingUp ? "3" : "2");
    handleCompassButtonInternal();
    updateCurState();
  }

  /**
   * Tap on a map marker itself. The false flag in the log and stats event tells it apart from a
   * tap on its info bubble.
   */
  public final void handleBubbleBlowerTapped(BubbleBlower blower) {
    checkOnUIThread();
    EventLog.recordEventToLog(new DriveAboutEventLog.UIAction2ParamEvent(
            "marker",
            blower.getTitle(),
            false));
    StatsLog.addEvent("t", false);
    handleBubbleBlowerTapInternal(blower);
  }

  /**
   * Tap on the info bubble of a marker, logged with the true flag.
   */
  public final void handleBubbleTapped(BubbleBlower blower) {
    checkOnUIThread();
    EventLog.recordEventToLog(new DriveAboutEventLog.UIAction2ParamEvent(
            "marker",
            blower.getTitle(),
            true));
    StatsLog.addEvent("t", true);
    handleBubbleTapInternal(blower);
  }

  /**
   * Never consumes a key: the result is false in every state.
   */
  public final boolean handleKeyPress(KeyEvent event) {
    checkOnUIThread();
    return false;
  }

  /**
   * Counts the press for the batched zoom statistic, then lets the hook zoom.
   */
  public final void handleZoomOut() {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionEvent("zoomOut"));
    mZoomAdjustmentStats++;
    handleZoomOutInternal();
  }

  public final void handleZoomIn() {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionEvent("zoomIn"));
    mZoomAdjustmentStats++;
    handleZoomInInternal();
  }

  /**
   * The result tells the caller whether the key was handled. The base hook returns whether the
   * state machine could step back.
   */
  public final boolean handleBackKey() {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionEvent("back"));
    return handleBackKeyInternal();
  }

  /**
   * Without a destination there is no route to overview, so the call does nothing and logs
   * nothing.
   */
  public final void handleShowRouteOverview() {
    checkOnUIThread();
    if (mDriverState.hasDestination()) {
      EventLog.recordEventToLog(
          new DriveAboutEventLog.UIActionEvent("routeOverview"));
      StatsLog.addEvent("r");
      mStateMachine.transitionTo(RouteOverviewState.INSTANCE, false);
    }
  }

  /**
   * Opens the layer selector. The stats flag is true when there is no destination.
   */
  public final void handleShowLayerSelector(
      WrappedRectangle2D view,
      LayerDialog.LayerSelectionListener layerSelectionListener) {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionEvent("layers"));
    StatsLog.addEvent("s", !mDriverState.hasDestination());

    LayerManager layerManager = mViewModel.getLayerManager();
    // The viewport is handed to the layer manager before its default and recent layer lists are
    // read.
    layerManager.setViewport(view);

    // Satellite is on exactly when the draw mode is HYBRID. The historical traffic flag is true
    // only while the current state is the traffic inspection state.
    boolean satelliteMode = mViewModel.getDrawMode() == DrawMode.HYBRID;
    boolean historicalTrafficModeActive = 
        mStateMachine.getCurState() == InspectTrafficState.INSTANCE;

    mView.showLayerSelector(layerManager.getDefaultLayers(),
                            layerManager.getRecentLayers(),
                            mDriverState.getTravelMode(),
                            satelliteMode,
                            historicalTrafficModeActive,
                            layerSelectionListener);
  }

  /**
   * Like the route overview button, this works only with a destination.
   */
  public final void handleShowListView() {
    checkOnUIThread();
    if (mDriverState.hasDestination()) {
      EventLog.recordEventToLog(
          new DriveAboutEventLog.UIActionEvent("viewList"));
      StatsLog.addEvent("l");
      mStateMachine.transitionTo(ListViewState.INSTANCE, false);
    }
  }

  /**
   * Base handlers for map gestures only enforce the thread check and delegate. The movement and
   * zoom amounts are interpreted by the hooks.
   */
  public final void handleMapMoved(float deltaX, float deltaY) {
    checkOnUIThread();
    handleMapMovedInternal(deltaX, deltaY);
  }

  public final void handleMapTapped(Point point) {
    checkOnUIThread();
    handleMapTappedInternal(point);
  }

  public final void handleMapZoomedUsingGesture(float zoom, float focusX,
      float focusY) {
    checkOnUIThread();
    handleMapZoomedUsingGestureInternal(zoom, focusX, focusY);
  }

  /**
   * Moves to the route overview state and, only if that transition is granted, calls the same
   * method on whatever state is then current.
   */
  public void handleAlternateRouteButton() {
    if (mStateMachine.transitionTo(RouteOverviewState.INSTANCE, false)) {
      mStateMachine.getCurState().handleAlternateRouteButton();
    }
  }

  public boolean isAlternateRoutesBeingDisplayed() {
    // Overriden in subclasses.
    return false;
  }

  /**
   * Logs the traffic toggle. In the base hook only enabling has an effect.
   */
  public final void handleTrafficButton(boolean isEnable) {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionParamEvent("viewTraffic", isEnable));
    StatsLog.addEvent("f", isEnable);
    handleTrafficButtonInternal(isEnable);
  }

  public final void handleBackToLocationButton() {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionEvent("backToLocation"));
    StatsLog.addEvent("n");
    handleBackToLocationButtonInternal();
  }

  /**
   * Satellite choice goes straight to setSatelliteMode, which also stores it and refreshes the
   * view.
   */
  public final void handleSatelliteButton(boolean isEnable) {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionParamEvent("viewSatellite", isEnable));
    StatsLog.addEvent("S", isEnable);
    setSatelliteMode(isEnable);
  }

  /**
   * Opens the destination picker, passing the current travel mode. REORDER_TO_FRONT brings an
   * already running picker forward instead of stacking a new one.
   */
  public final void handleDestinationsButton() {
    checkOnUIThread();
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setClass(mContext, DestinationActivity.class);
    intent.putExtra("TravelMode",
                    mDriverState.getTravelMode());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    mContext.startActivity(intent);
  }

  /**
   * newDestination must not be null, because its title is logged. The stats event is added only
   * for navigation requests, but the reroute activity starts in both cases, with the current
   * travel mode and route options.
   */
  public final void handlePickDestination(Waypoint newDestination,
      boolean isRequestingNavigation) {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionParamEvent(
        "newDestination",
        newDestination.getTitle()));
    if (isRequestingNavigation) {
      StatsLog.addEvent("d");
    }

    startNavigationActivityForUserReroute(newDestination,
        mDriverState.getTravelMode(),
        mDriverState.getRouteOptions());
  }

  /**
   * Keeps the current destination and travel mode and restarts navigation with only the route
   * options changed.
   */
  public final void handleSetRouteOptions(DirectionsOption[] routeOptions) {
    checkOnUIThread();

    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionParamEvent(
        "changedRouteOptions",
        DirectionsOptionManager.optionsToString(routeOptions)));

    startNavigationActivityForUserReroute(
        mDriverState.getDestination(),
        mDriverState.getTravelMode(),
        routeOptions);
  }

  /**
   * Starts the navigation activity on a view intent whose URI encodes destination, travel mode and
   * options. The UserRequestedReroute extra marks the intent as a user-requested reroute.
   */
  private void startNavigationActivityForUserReroute(
      Waypoint newDest, int travelMode, DirectionsOption[] options) {
    Intent rerouteIntent = new Intent();
    rerouteIntent.setClass(mContext, NavigationActivity.class);
    rerouteIntent.setAction(Intent.ACTION_VIEW);
    rerouteIntent.setData(
        IntentUriParser.buildDestinationUri(newDest, travelMode, options));
    rerouteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    rerouteIntent.putExtra("UserRequestedReroute", true);
    mContext.startActivity(rerouteIntent);
  }

  /**
   * No-op in the base state.
   */
  public void handleRouteOptionsButton() {
    // Overriden in subclasses.
  }

  /**
   * GPS acquired: the hook runs, then the current state is refreshed so the status bar and mute
   * suppression see the fix.
   */
  public final void handleAcquiredGps() {
    checkOnUIThread();
    StatsLog.addEvent("+");
    handleAcquiredGpsInternal();
    updateCurState();
  }

  /**
   * The lost-GPS alert is triggered only when navigating to a destination, and only after the view
   * has been refreshed.
   */
  public final void handleLostGps() {
    checkOnUIThread();
    StatsLog.addEvent("-");
    handleLostGpsInternal();
    updateCurState();
    if (mDriverState.hasDestination()) {
      mViewModel.triggerAlertForLostGps();
    }
  }

  /**
   * Only alerts, and only with a destination. No view refresh is done here.
   */
  public final void handleNavigationResumed() {
    checkOnUIThread();
    if (mDriverState.hasDestination()) {
      mViewModel.triggerAlertForNavigationResumed();
    }
  }

  /**
   * The base hook does nothing, so only the refresh runs unless a subclass reacts.
   */
  public final void handleOffRoadTimedOut() {
    checkOnUIThread();
    handleOffRoadTimedOutInternal();
    updateCurState();
  }

  /**
   * The raw fix goes straight to the view without any state refresh.
   */
  public final void handleRawLocationUpdate(Location location) {
    checkOnUIThread();
    mView.setRawLocation(location);
  }

  /**
   * Pending volume and zoom counts are flushed before the guidance alert, so stats are sent in
   * batches between guidance events.
   */
  public final void handleGuidanceEvent(GuidanceEvent event,
      int metersFromGuidanceEventToStep) {
    checkOnUIThread();
    checkAccumulatedStats();
    handleGuidanceEventInternal(event, metersFromGuidanceEventToStep);
    updateCurState();
  }

  /**
   * Only generates an upcoming alert in the route's recommended units. With no current route
   * nothing happens, and the view is not refreshed.
   */
  public final void handleApproachingGuidanceEvent(GuidanceEvent event,
      int metersFromGuidanceEventToStep) {
    checkOnUIThread();
    if (mDriverState.getCurRoute() != null) {
      mViewModel.generateAlertForGuidanceEvent(event,
          metersFromGuidanceEventToStep,
          mDriverState.getCurRoute().getRecommendedDistanceUnits());
    }
  }

  public final void handleStepChanged(Step oldStep, Step newStep) {
    checkOnUIThread();
    handleStepChangedInternal(oldStep, newStep);
    updateCurState();
  }

  /**
   * A null step is ignored entirely: no log, no hook, no refresh.
   */
  public final void handleStepClicked(final Step step, boolean forTurnArrow) {
    checkOnUIThread();
    if (step != null) {
      EventLog.recordEventToLog(
          new DriveAboutEventLog.UIActionParamEvent(
          "step", step.getStepNumber()));
      StatsLog.addEvent("p", forTurnArrow);
      handleStepClickedInternal(step, forTurnArrow);
      updateCurState();
    }
  }

  public final void handleRerouteRequested() {
    checkOnUIThread();
    handleRerouteRequestedInternal();
    updateCurState();
  }

  /**
   * On a traffic update with a displayed step, the same step number is looked up on the new route.
   * For example, displayed step 5 on a new route with 8 steps shows that route's step 5, but with
   * 5 steps or fewer the condition 5 < numSteps fails and the state machine is forced to
   * follow-location.
   */
  public final void handleRouteChanged(RouteDescription curRoute,
      RouteDescription[] alternateRoutes) {
    checkOnUIThread();
    // Update the displayed step only if the current route is a traffic update
    // and displayed step is already set.
    if (curRoute.isTrafficUpdate() &&
        (mViewModel.getDisplayedStep() != null)) {
      int numSteps = curRoute.getNumSteps();
      int stepNum = mViewModel.getDisplayedStep().getStepNumber();
      if (numSteps > stepNum) {
        setDisplayedStep(curRoute.getStep(stepNum));
      } else {
        // The displayed step no longer exists on the new route.
        mStateMachine.transitionTo(FollowLocationState.INSTANCE, true);
      }
    } else {
      // Any other route change drops the displayed step, resets the alert controller and
      // re-enables the destination-not-here button. No full refresh happens here; the hook runs
      // last.
      mViewModel.setDisplayedStep(null);
      mViewModel.resetAlertController();
      mView.enableDestinationNotHereButton(true);
    }
    handleRouteChangedInternal(curRoute, alternateRoutes);
  }

  /**
   * The base hook shows a toast chosen by getErrorMessageForRequest.
   */
  public final void handleRouteRequestError(DirectionsRequest request) {
    checkOnUIThread();
    handleRouteRequestErrorInternal(request);
  }

  /**
   * The lost-connection alert is raised only when routing itself failed, after the refresh.
   */
  public final void handleLostDataConnection(boolean routingFailed) {
    checkOnUIThread();
    StatsLog.addEvent(",");
    handleLostDataConnectionInternal();
    updateCurState();
    if (routingFailed) {
      mViewModel.triggerAlertForLostDataConnection();
    }
  }

  /**
   * Only the hook and a refresh; the base hook does nothing.
   */
  public final void handleOfflineRouteFailed() {
    checkOnUIThread();
    handleOfflineRouteFailedInternal();
    updateCurState();
  }

  /**
   * Turn side 1 picks the on-left message and 2 the on-right one. Any other value, or no current
   * step, gives the plain message. The bars are refreshed before the subclass hook, and stats are
   * uploaded last.
   */
  public final void handleRouteCompleted() {
    checkOnUIThread();
    StatsLog.addEvent(".");
    int textId = R.string.messages_arrived_at_destination;
    if (mDriverState.getCurStep() != null) {
      if (mDriverState.getCurStep().getTurnSide() == 1) {
        textId = R.string.messages_arrived_at_destination_on_left;
      } else if (mDriverState.getCurStep().getTurnSide() == 2) {
        textId = R.string.messages_arrived_at_destination_on_right;
      }
    }

    mView.showToast(mContext.getString(textId), Toast.LENGTH_LONG);
    // Route overlays are removed and the displayed step is cleared, which also clears the turn
    // arrow, before the bars redraw in their arrived form.
    mView.removeRouteOverlays(false);
    setDisplayedStep(null);
    updateTopBar();
    updateStatusBar();
    handleRouteCompletedInternal();
    StatsLog.upload(true);
  }

  /**
   * Uses the status passed in rather than the one stored in the driver state, then lets the hook
   * react.
   */
  public final void handleTrafficStatusChanged(int newTrafficStatus) {
    checkOnUIThread();
    mView.updateTrafficStatus(
        newTrafficStatus, mDriverState.getTravelMode(),
        mDriverState.hasDestination());
    handleTrafficStatusChangedInternal(newTrafficStatus);
  }

  /**
   * The hook fills the search bundle before the starter receives it, so the order of these two
   * calls matters.
   */
  public void handleStartSearch(Bundle appSearchData, Region2D existingView,
      UIEventHandler.SearchStarter searchStarter) {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionEvent("search"));
    StatsLog.addEvent("?");
    handleStartSearchInternal(appSearchData, existingView);
    searchStarter.startSearch(appSearchData);
  }

  public final void handleShowStreetView() {
    checkOnUIThread();
    EventLog.recordEventToLog(
        new DriveAboutEventLog.UIActionEvent("showStreetView"));
    handleShowStreetViewInternal();
  }

  /**
   * Reads ShowDNHWarning, defaulting to true. The first report shows a confirmation dialog, and
   * reporting then runs only on its click. Because reporting sets the flag to false, later presses
   * report at once.
   */
  public void handleDestinationNotHere() {
    if (Settings.getBoolean(mContext,
        "ShowDNHWarning",
        true)) {
      mView.showDestinationNotHereDialog(new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          reportDestinationNotHere(mView);
        }
      });
    } else {
      reportDestinationNotHere(mView);
    }
  }

  /**
   * Expects a destination, and a location whenever the destination has a cid. Without a cid
   * nothing is logged, but the toast still shows and the button is still disabled.
   */
  private final void reportDestinationNotHere(NavigationViewInterface navView) {
    Settings.putBoolean(mContext, "ShowDNHWarning", false);
    String cid = mDriverState.getDestination().getCid();
    if (!TextUtil.isEmpty(cid)) {
      GeoPoint position = mDriverState.getLocation().toGeoPoint();
      DestinationNotHereStats.logDestinationNotHere(cid, position);
    }
    Toast.makeText(mContext,
        com.google.android.maps.driveabout.app.R.string.tell_google,
        Toast.LENGTH_SHORT).show();
    navView.enableDestinationNotHereButton(false);
  }

  /**
   * Marks speech data as required in the view model before the hook, which by default shows the
   * download dialog.
   */
  public final void handleSpeechDownloadRequired() {
    mViewModel.setSpeechDownloadRequired(true);
    handleSpeechDownloadRequiredInternal();
  }

  protected void handleSpeechDownloadRequiredInternal() {
    mView.showSpeechDownloadDialog();
  }

  /**
   * Records a spoken description of a map issue and sends it together with
   * the saved user state.
   */
  public final void handleReportMapIssue(final EventLog eventLog) {
    // The recording flag stops a second report from starting while one is in progress.
    // RecorderCallback clears it when recording ends, whether or not it was canceled.
    checkOnUIThread();
    if (mViewModel.isRecording()) {
      return;
    }
    mViewModel.setIsRecording(true);

    // User state, and debug state when an event log is given, are saved into the helper before any
    // audio is recorded.
    final File outputFile = new File(mContext.getFilesDir(), MAP_ISSUE_FILENAME);
    final RmiHelper rmiHelper = new RmiHelper(outputFile);
    rmiHelper.saveUserState(mDriverState, mViewModel);
    if (eventLog != null) {
      rmiHelper.saveUserDebugState(eventLog, mView);
    }

    if (mViewModel.isMuted()) {
      // Don't prompt user to speak a description if the TTS is muted.
      // The instructions will not be heard over the TTS in this case.
      startRmiRecording(outputFile, rmiHelper);
      return;
    }

    // Recording starts only after the spoken prompt finishes, so the prompt is not captured in the
    // recording.
    mViewModel.promptUserToDescribeMapIssue(new AlertController.OnDoneListener() {
      public void onDone() {
        startRmiRecording(outputFile, rmiHelper);
      }
    });
  }

  /**
   * Records into outputFile. RecorderCallback sends the report through the same helper once
   * recording completes.
   */
  private final void startRmiRecording(final File outputFile, RmiHelper rmiHelper) {
    VoiceCommentRecorder recorder = new VoiceCommentRecorder(mView);
    recorder.record(outputFile, new RecorderCallback(rmiHelper));
  }

  /**
   * Show the menu options that the user can choose from.
   *
   * @param menuEditor menu editor used to modify the current set of menu
   *     options presented to users when their menu key is pressed.
   */
  protected void prepareOptionsMenuInternal(MenuEditor menuEditor) {
    // Base menu hook: route overview is offered only with a destination.
    if (!mDriverState.hasDestination()) {
      menuEditor.hideItem(R.id.route_overview);
    } else {
      menuEditor.showItem(R.id.route_overview);
    }
  }

  /**
   * Handles any mute or unmute behavior beyond setting and displaying the
   * mute state in the audio mode manager and in the navigation view.
   *
   * @param isEnable {@code true} if the user is attempting to mute
   *     and {@code false} if the user is attempting to unmute
   */
  protected void handleMuteInternal(boolean isEnable) { }

  /**
   * Flips the stored heading-up preference. The camera picks it up on the next refresh.
   */
  protected void handleCompassButtonInternal() {
    mViewModel.toggleHeadingUpPreferred();
  }

  /**
   * The zoom is applied only if the state machine grants the move to free movement. Otherwise the
   * press does nothing beyond the count already taken.
   */
  protected void handleZoomInInternal() {
    if (mStateMachine.transitionTo(FreeMovementState.INSTANCE, false)) {
      mViewModel.getMapController().zoomBy(ZOOM_INCREMENT);
      showMapControls();
    }
  }

  protected void handleZoomOutInternal() {
    if (mStateMachine.transitionTo(FreeMovementState.INSTANCE, false)) {
      mViewModel.getMapController().zoomBy(-ZOOM_INCREMENT);
      showMapControls();
    }
  }

  protected boolean handleBackKeyInternal() {
    return mStateMachine.transitionBack();
  }

  /**
   * Any map drag pushes the app into free movement. The base ignores the deltas.
   */
  protected void handleMapMovedInternal(float deltaX, float deltaY) {
    mStateMachine.transitionTo(FreeMovementState.INSTANCE, false);
  }

  /**
   * A tap hides the route info toast and shows the map controls.
   */
  protected void handleMapTappedInternal(Point point) {
    mView.hideRouteInfoToast();
    showMapControls();
  }

  protected void handleMapDoubleTappedInternal(Point p) {
  }

  protected void handleMapZoomedUsingGestureInternal(float zoom, float focusX,
      float focusY) {
    mStateMachine.transitionTo(FreeMovementState.INSTANCE, false);
  }

  /**
   * The bubble and camera animation happen only after a granted move to free movement, and the
   * refresh then runs on that new current state.
   */
  protected void handleBubbleBlowerTapInternal(BubbleBlower blower) {
    if (mStateMachine.transitionTo(FreeMovementState.INSTANCE, false)) {
      mView.showInfoBubble(blower);
      mViewModel.getMapController().animateToBubbleBlower(blower);
      updateCurState();
    }
  }

  /**
   * A tap on the destination marker's bubble with an active route shows the route's last step in
   * the image view. A tap on an interactive point of interest opens its details. Any other bubble
   * does nothing.
   */
  protected void handleBubbleTapInternal(BubbleBlower blower) {
    if (blower instanceof NavigationMapView.DestinationMarker
        && mDriverState.getCurRoute() != null) {
      mView.hideInfoBubble();
      RouteDescription route = mDriverState.getCurRoute();
      // The last step is at index getNumSteps() - 1; for a route with 12 steps that is index 11.
      setDisplayedStep(route.getStep(route.getNumSteps() - 1));
      handleShowStreetView();
    } else if (blower instanceof InteractivePoi) {
      ItemDetailsLauncher.launchItemDetails(
          this.mContext, (InteractivePoi) blower);
    }
  }

  /**
   * Only enabling traffic moves to the traffic inspection state. Disabling does nothing in the
   * base.
   */
  protected void handleTrafficButtonInternal(boolean isEnable) {
    if (isEnable) {
      mStateMachine.transitionTo(InspectTrafficState.INSTANCE, false);
    }
  }

  protected void handleBackToLocationButtonInternal() {
    mStateMachine.transitionTo(FollowLocationState.INSTANCE, false);
  }

  /**
   * Satellite selects HYBRID. Otherwise NIGHT or NORMAL follows the driver state's night flag. The
   * choice is stored per travel mode, using the travel mode's string as the settings name.
   */
  protected void setSatelliteMode(boolean isEnable) {
    if (isEnable) {
      mViewModel.setDrawMode(DrawMode.HYBRID);
    } else if (mDriverState.isNight()) {
      mViewModel.setDrawMode(DrawMode.NIGHT);
    } else {
      mViewModel.setDrawMode(DrawMode.NORMAL);
    }
    Settings.edit(mContext, TravelMode.toString(mDriverState.getTravelMode()))
        .put("SatelliteImagery", isEnable);

    updateCurState();
  }

  /**
   * The base hides the list button once GPS returns, and the lost-GPS hook shows it again while
   * navigating.
   */
  protected void handleAcquiredGpsInternal() {
    mView.hideListViewButton();
  }

  /**
   * Redraws the location marker without bearing, since there is no GPS heading to trust.
   */
  protected void handleLostGpsInternal() {
    mView.redrawMyLocationOverlay(false /* useBearing */);
    if (mDriverState.hasDestination()) {
      mView.showListViewButton();
    }
  }

  protected void handleOffRoadTimedOutInternal() {
  }

  /**
   * Fires the alert for a reached guidance event. The approaching variant only generates it.
   * Without a route nothing is triggered.
   */
  protected void handleGuidanceEventInternal(GuidanceEvent event,
      int metersFromGuidanceEventToStep) {
    if (mDriverState.getCurRoute() != null) {
      mViewModel.triggerAlertForGuidanceEvent(event,
          metersFromGuidanceEventToStep,
          mDriverState.getCurRoute().getRecommendedDistanceUnits());
    }
  }

  /**
   * Base hook: the new current step becomes the displayed step, which also moves the turn arrow.
   */
  protected void handleStepChangedInternal(Step oldStep, Step newStep) {
    setDisplayedStep(newStep);
  }

  /**
   * After a granted move to the step map state, the step is forwarded to that state's own hook, so
   * it receives the step rather than this state.
   */
  protected void handleStepClickedInternal(Step step, boolean userBehavior) {
    if (mStateMachine.transitionTo(InspectStepMapState.INSTANCE, false)) {
      // Give ownership to the implementation-specific classes
      // a chance to extract any needed step data after the
      // transition.
      mStateMachine.getCurState().handleStepClickedInternal(step, userBehavior);
    }
  }

  protected void handleRerouteRequestedInternal() {
  }

  /**
   * The alternates argument is not used here. The overlays are built with the current route as its
   * own single-entry route list.
   */
  protected void handleRouteChangedInternal(RouteDescription curRoute,
      RouteDescription[] alternateRoutes) {
    mView.createRouteOverlays(curRoute, new RouteDescription[] { curRoute });
  }

  /**
   * A toast is shown only for a positive string id.
   */
  protected void handleRouteRequestErrorInternal(DirectionsRequest request) {
    int errorStrId = getErrorMessageForRequest(request);
    if (errorStrId > 0) {
      mView.showToast(mContext.getString(errorStrId),
          Toast.LENGTH_LONG);
    }
  }

  /**
   * Checks run in priority order. A request that is both out of coverage and has its destination
   * not found gets the coverage message. The on-previous-route message applies only to an
   * alternates action that reports a routing error yet still carries route descriptions. Anything
   * else gets the generic error.
   */
  protected final int getErrorMessageForRequest(DirectionsRequest request) {
    int errorStrId;
    if (request.isNoRoutingCoverage() || request.isNotAllowed()) {
      errorStrId = R.string.ws_no_routing_coverage_for_waypoint;
    } else if (request.isDestinationNotFound()) {
      errorStrId = R.string.ws_invalid_destination;
    } else if (request.getActionType() == Router.ACTION_ALTERNATES &&
        request.isRoutingError() &&
        (request.getRouteDescriptions() != null)) {
      // A routing error that still returned route descriptions.
      errorStrId = R.string.new_destination_is_on_previous_route;
    } else {
      errorStrId = R.string.ws_unknown_error_from_directions_request;
    }
    return errorStrId;
  }

  protected void handleLostDataConnectionInternal() {
  }

  protected void handleOfflineRouteFailedInternal() {
  }

  protected void handleRouteCompletedInternal() { }

  protected void handleTrafficStatusChangedInternal(int newTrafficStatus) { }

  /**
   * Fills the search bundle from the driver state, with no street address.
   */
  protected void handleStartSearchInternal(Bundle appSearchData,
      Region2D existingView) {
    SearchActivity.populateAppSearchData(appSearchData, mDriverState,
        null /* lastKnownStreetAddress */);
  }

  /**
   * The return-after-step flag is cleared before entering the image state, so that state sees the
   * value when it is entered.
   */
  protected void handleShowStreetViewInternal() {
    InspectNavigationImageState.INSTANCE.setReturnAfterStep(false);
    mStateMachine.transitionTo(InspectNavigationImageState.INSTANCE, false);
  }

  protected void updateMyLocationInternal() { }

  /**
   * Shows the first address line only after arrival at a destination that has at least one address
   * line. In every other case the overlay text is set to the empty string.
   */
  protected void updateTopOverlayTextInternal() {
    Waypoint destination = mDriverState.getDestination();
    if (destination != null && mDriverState.isDestinationReached()
        && destination.getAddress() != null
        && destination.getAddress().numLines() > 0) {
      mView.setTopOverlayText(destination.getAddress().getLine(0));
    } else {
      mView.setTopOverlayText("");
    }
  }

  /**
   * Returns 1 with GPS and a bearing on the location, otherwise 2.
   */
  protected int getCameraTypeInternal() {
    if (mDriverState.hasGps() && mDriverState.getLocation().hasBearing()) {
      return 1;
    }
    return 2;
  }

  /**
   * Priority order: the follow-the-route message, then an empty status when there is no current
   * step or no displayed step, and only then the description of the displayed step.
   */
  protected void updateTopBarInternal() {
    if (mDriverState.shouldShowFollowTheRoute()) {
      mView.showTopBarStatusMessage(
          mContext.getString(R.string.rerouting_follow_the_route), true);
    } else if (mDriverState.getCurStep() == null) {
      mView.showTopBarStatusMessage("", false);
    } else {
      // If we are currently displaying a non-null step, update the top bar
      // with the text for that step.
      if (mViewModel.getDisplayedStep() == null) {
        mView.showTopBarStatusMessage("", false);
      } else {
        mView.showTopBarStepDescription(mDriverState,
            mViewModel.getDisplayedStep(),
            shouldUseLongDistanceStepFormatInternal(),
            true /* showNextStep */);
      }
    }
  }

  protected void updateAlternateRouteMuteButtons() {
  }

  /**
   * Base traffic setting, used only when driving to a destination.
   */
  protected void updateTrafficOverlayInternal() {
    mView.setTrafficMode(NavigationViewInterface.TRAFFIC_SHOW_AT_FAR_ZOOMS);
  }

  /**
   * Passes -1 seconds once the destination is reached, in place of the remaining time.
   */
  protected void updateTimeRemaining() {
    mView.setTimeRemaining(mDriverState.isDestinationReached() ? -1
        : mDriverState.getSecondsRemaining(), mDriverState.hasDestination(),
        mDriverState.getTravelMode(), false);
  }

  /**
   * Stores the step and rebuilds the turn arrow for it. The arrow is shown only with a route, a
   * non-null step and a step type other than 16; otherwise it is cleared with nulls.
   */
  protected final void setDisplayedStep(final Step step) {
    checkOnUIThread();
    mViewModel.setDisplayedStep(step);

    final RouteDescription curRoute = mDriverState.getCurRoute();
    if (step != null && curRoute != null &&
        step.getType() != 16) {
      mView.setTurnArrowOverlay(curRoute, step, new GLOverlay.OnTapListener() {
        public void onTap(GLOverlay overlay) {
          // The tap goes to whichever state is current at tap time, not to the state that set the
          // arrow, and passes false as the turn-arrow flag.
          mStateMachine.getCurState().handleStepClicked(step, false);
        }
      });
    } else {
      mView.setTurnArrowOverlay(null, null, null);
    }
  }

  /**
   * The step-left and step-right buttons appear only when the displayed step has a previous or
   * next step. Both stay hidden with no displayed step. The last argument is false only in the
   * navigation image state.
   */
  protected final void showMapControls() {
    boolean showStepLeftButton = false;
    boolean showStepRightButton = false;
    Step displayedStep = mViewModel.getDisplayedStep();
    if (displayedStep != null) {
      showStepLeftButton = displayedStep.getPrevStep() != null;
      showStepRightButton = displayedStep.getNextStep() != null;
    }
    mView.showMapControls(showStepLeftButton, showStepRightButton,
                          mStateMachine.getCurState() !=
                              InspectNavigationImageState.INSTANCE);
  }

  private void updateNotification() {
    updateNotificationInternal();
  }

  /**
   * Updates the navigation notification only with a destination and a non-empty waypoint list. The
   * status text follows a priority order: paused (no speech, no GPS), no GPS (no speech), failed
   * off-route reroute (no speech), remaining distance to the current step, then rerouting.
   * Otherwise the status stays null.
   */
  protected void updateNotificationInternal() {
    if (mDriverState.hasDestination()) {
      TextFormatter formatter = TextFormatter.getInstance();
      Waypoint[] waypoints = mDriverState.getRouteWaypoints();
      if ((waypoints != null) && (waypoints.length != 0)) {
        CharSequence statusText = null;
        boolean canSpeak = true;
        boolean hasGps = true;
        if (mDriverState.isPaused()) {
          statusText = mContext.getString(R.string.notification_paused);
          canSpeak = false;
          hasGps = false;
        } else if (!mDriverState.hasGps()) {
          statusText = mContext.getString(R.string.rerouting_waiting_for_gps);
          canSpeak = false;
        } else if (mDriverState.isOffRouteAndRerouteFailed()) {
          statusText = mContext.getString(R.string.offroute_failure);
          canSpeak = false;
        } else if (mDriverState.getCurStep() != null) {
          // Reads the current route's units whenever a current step exists.
          statusText = formatter.formatRemainingDistanceAndStep(
              mDriverState.getMetersToNextStep(),
              mDriverState.getCurStep(),
              mDriverState.getCurRoute().getRecommendedDistanceUnits());
        } else if (mDriverState.shouldShowRerouting()) {
          statusText =
              mContext.getString(R.string.rerouting_calculating_new_route);
        }

        mViewModel.getNotificationHelper().updateNotification(waypoints,
            mDriverState.getTravelMode(), mDriverState.getRouteOptions(),
            statusText, canSpeak, hasGps);
      }
    }
  }

  /**
   * Runs when the voice recording ends. A completed recording is sent, with email only when a
   * login token exists and the RmiMail setting is true (default true). The recording flag is
   * cleared whether or not the recording was canceled.
   */
  private class RecorderCallback
      implements VoiceCommentRecorder.RecordingCompleteCallback {
    private final RmiHelper mRmiHelper;

    public RecorderCallback(RmiHelper rmiHelper) {
      mRmiHelper = rmiHelper;
    }

    private boolean userWantsEmail() {
      return Settings.getBoolean(mContext,
          "RmiMail",
          true);
    }

    public void recordingComplete(boolean canceled) {
      if (!canceled) {
        boolean wantsEmail = LoginHelper.getInstance().authTokenExists()
            && userWantsEmail();
        mRmiHelper.sendRmi(wantsEmail, new RmiCallback());
      }
      mViewModel.setIsRecording(false);
    }
  }

  /**
   * After any send result, shows the confirmation toast and deletes the recording file, whatever
   * status value arrives.
   */
  private class RmiCallback implements ReportMapIssueHandler.Callback {
    public void completeSend(int status) {
      mView.showToast(mContext.getString(R.string.tell_google));
      File outputFile = new File(mContext.getFilesDir(), MAP_ISSUE_FILENAME);
      outputFile.delete();
    }
  }

  /**
   * A message id of -1 means no dialog. Any other id shows the loading dialog with that message.
   */
  private void updateLoadingDialog() {
    int messageId = mViewModel.getLoadingDialogMessageId();
    if (messageId != -1) {
      mView.showLoadingDialog(messageId);
    } else {
      mView.hideLoadingDialog();
    }
  }

  /**
   * Voice guidance is suppressed without GPS or before navigation starts. With a destination, the
   * indicator shows the muted form when muted and the vibrate form when vibrate-only, and is
   * hidden otherwise. Without a destination it is always hidden.
   */
  private void updateMuteState() {
    // Suppress voice guidance without GPS or before navigation has started.
    mViewModel.setSuppressVoiceGuidance(
        !mDriverState.hasGps() || !mViewModel.hasNavigationStarted());

    if (mDriverState.hasDestination()) {
      if (mViewModel.isMuted()) {
        mView.showAlertModeIndicator(false);
      } else if (mViewModel.isVibrateOnly()) {
        mView.showAlertModeIndicator(true);
      } else {
        mView.hideAlertModeIndicator();
      }
    } else {
      mView.hideAlertModeIndicator();
    }
  }

  /**
   * In walking mode with an orientation reading, the compass bearing is shown. Otherwise the
   * marker uses its bearing only when there is GPS and the location carries one. The hook and the
   * road-name update run in both cases.
   */
  private void updateMyLocation() {
    if (shouldUseOrientationForBearing()) {
      float bearing = mDriverState.getOrientation();
      DriveAboutLocation displayedLocation =
          new DriveAboutLocation(mDriverState.getLocation());
      displayedLocation.setBearing(bearing);
      mView.setMyLocation(displayedLocation, true /* useBearing */);
    } else {
      DriveAboutLocation location = mDriverState.getLocation();
      // Reads location.hasBearing(), so this branch expects a location.
      mView.setMyLocation(location, mDriverState.hasGps() &&
          location.hasBearing());
    }
    updateMyLocationInternal();
    mView.setCurrentRoadName(mDriverState.getLocation());
  }

  /**
   * The compass heading replaces the location bearing only in walking mode, and only with a
   * location and an orientation reading.
   */
  protected boolean shouldUseOrientationForBearing() {
    return mDriverState.getLocation() != null
        && mDriverState.hasOrientation()
        && mDriverState.getTravelMode() == TravelMode.WALKING;
  }

  /**
   * Top bar priority: the free-drive bar without a destination, then the rerouting message, then
   * the arrival buttons, and otherwise the state's own hook. The top overlay text is refreshed in
   * every case.
   */
  private void updateTopBar() {
    if (!mDriverState.hasDestination()) {
      mView.showFreeDriveActionBar();
    } else if (mDriverState.shouldShowRerouting()) {
      mView.showTopBarStatusMessage(
          mContext.getString(R.string.rerouting_calculating_new_route), false);
    } else if (mDriverState.isDestinationReached()) {
      boolean enableReroute = false;
      if (mDriverState.getCurRoute() != null) {
        Waypoint end = mDriverState.getCurRoute().getTo();
        if (end != null) {
          GeoPoint endPoint = end.getPoint();
          // Reroute is offered only when more than 60 meters from the route's end point: at 75
          // meters the button is enabled, at 40 meters it is not. This reads the driver's
          // location.
          enableReroute = mDriverState.getLocation().distanceTo(endPoint)
              > REROUTE_TO_DESTINATION_MIN_METERS;
        }
      }
      mView.showTopBarDestinationButtons(enableReroute);
    } else {
      updateTopBarInternal();
    }
    updateTopOverlayTextInternal();
  }

  private boolean shouldUseLongDistanceStepFormatInternal() {
    return mDriverState.getMetersToNextStep() > MIN_LONG_DISTANCE_STEP_METERS;
  }

  /**
   * The camera type is set before the hook, so the hook positions the camera for the new type. The
   * base hook animates whatever withAnimation says.
   */
  private void updateCamera(boolean withAnimation) {
    mViewModel.getMapController().setCameraType(
        getCameraType(),
        mViewModel.getDrawMode(),
        mDriverState.getTravelMode());
    updateCameraInternal(withAnimation);
  }

  protected void updateCameraInternal(boolean withAnimation) {
    mViewModel.getMapController().animateCameraPositionerChange(mDriverState);
  }

  /**
   * With heading-up off the type is always 2. Only with heading-up on does the state choose.
   */
  private int getCameraType() {
    return mViewModel.isHeadingUpPreferred() ?
           getCameraTypeInternal() : 2;
  }

  /**
   * Switches only between NORMAL and NIGHT. HYBRID is left untouched, so satellite mode survives
   * day and night changes. The resulting mode is always pushed to the view.
   */
  private void updateMapState() {
    int curMode = mViewModel.getDrawMode();
    if (mDriverState.isNight() && curMode == DrawMode.NORMAL) {
      mViewModel.setDrawMode(DrawMode.NIGHT);
    } else if (!mDriverState.isNight() && curMode == DrawMode.NIGHT) {
      mViewModel.setDrawMode(DrawMode.NORMAL);
    }
    mView.setDrawMode(mViewModel.getDrawMode());
  }

  private void updateTrafficStatus() {
    mView.updateTrafficStatus(mDriverState.getTrafficStatus(),
        mDriverState.getTravelMode(), mDriverState.hasDestination());
  }

  /**
   * Walking mode always uses traffic mode 2 and no destination uses 1. Otherwise the subclass
   * decides; the base sets 0.
   */
  private void updateTrafficOverlay() {
    if (mDriverState.getTravelMode() == TravelMode.WALKING) {
      mView.setTrafficMode(NavigationViewInterface.TRAFFIC_SHOW_NEVER);
    } else if (!mDriverState.hasDestination()) {
      mView.setTrafficMode(NavigationViewInterface.TRAFFIC_SHOW_ALWAYS);
    } else {
      updateTrafficOverlayInternal();
    }
  }

  /**
   * Priority: waiting for GPS, then the off-route failure message, and otherwise the route status
   * content with the remaining time. The remaining time is updated only in that last case.
   */
  private void updateStatusBar() {
    if (!mDriverState.hasGps()) {
      mView.setStatusBarContent(
          mContext.getString(R.string.rerouting_waiting_for_gps));
    } else if (mDriverState.isOffRouteAndRerouteFailed()) {
      mView.setStatusBarContent(mContext.getString(R.string.offroute_failure));
    } else {
      mView.setStatusBarContent("__route_status");
      updateTimeRemaining();
    }
  }

  /**
   * Refreshes the machine's current state, which after a transition made in a hook may be a
   * different state than this one.
   */
  private void updateCurState() {
    mStateMachine.getCurState().update();
  }

  void setMockContextForTesting(Context context) {
    mContext = context;
  }

  /**
   * The base state does not handle a canceled loading dialog.
   */
  public boolean handleLoadDialogCancelled() {
    return false;
  }

  /**
   * The message is stored in the view model first, then the dialog is synced from it.
   */
  protected void setLoadingDialogText(int messageId) {
    mViewModel.setLoadingDialogText(messageId);
    updateLoadingDialog();
  }

  protected void clearLoadingDialog() {
    mViewModel.clearLoadingDialog();
    updateLoadingDialog();
  }

  /**
   * Stores the shared collaborators for this state and binds the state machine singleton. It is
   * called once per state by initializeStates, which gives every state the same objects.
   */
  public void initialize(Context c,
                         NavigationViewModel viewModel,
                         NavigationViewInterface view,
                         VolumeToast toast,
                         DriverState driverState,
                         NavigationThread navigationThread) {
    mContext = c;
    mViewModel = viewModel;
    mView = view;
    mVolumeToast = toast;
    mDriverState = driverState;

    mStateMachine = StateMachine.INSTANCE;

    // Thread the states were initialized on.
    mUIThread = Thread.currentThread();
    mNavThread = navigationThread;
  }

  private final void checkOnUIThread() {
  }

  /**
   * Replaces only this state's view. setViewForAllStates does it for the whole table.
   */
  public final void setView(NavigationViewInterface newView) {
    mView = newView;
  }
}
