/*
 * Keeps a navigation session running in the background: it owns the data dispatcher, navigation
 * thread, location pipeline, alert controller, view model, driver state and two tile prefetcher
 * threads, all built and wired together in onCreate. Start intents go through onStartInternal,
 * which may first swap the intent for one replayed from a saved event log, then parses the URI to
 * set a new destination, switch to free drive or sync layers. Each new destination URI is
 * checkpointed in settings, so a later onCreate with no activity attached can resume that route,
 * and onDestroy clears it. The activity reports its lifecycle through onActivityPause,
 * onActivityResume, onActivityPauseCompleted and onActivityDestroy; mActivityPaused and
 * mServiceRunning then decide whether the process exits when the service or the activity goes
 * away. Battery and dock broadcasts decide whether the driver state may suspend.
 */
package com.google.android.maps.driveabout.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.view.Window;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.debug.CircularDriveAboutEventLog;
import com.google.android.maps.driveabout.debug.DriveAboutEventLog;
import com.google.android.maps.driveabout.debug.EventLogPlayer;
import com.google.android.maps.driveabout.debug.RandomUIEventInjector;
import com.google.android.maps.driveabout.debug.SavedEventLog;
import com.google.android.maps.driveabout.location.LocationPipeline;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.NavigationThread;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.power.DriveaboutPowerManager;
import com.google.android.maps.driveabout.store.Prefetcher;
import com.google.android.maps.driveabout.store.RoadGraphTileStore;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.store.VectorTileStore;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.android.maps.driveabout.vector.ViewPointRecorder;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.wireless.googlenav.proto.j2me.ClientProperties;

import java.io.File;

/**
 * A service that is responsible for tracking / updating the route to the
 * destination and refreshing the client's view of the world.
 */
public class NavigationService extends Service {

  /**
   * An optional intent extra.  This String value indicates the file name of
   * a saved event log to replay.
   */
  public static final String EXTRA_EVENT_LOG = "event_log";
  
  /**
   * An optional intent extra used with {@link #EXTRA_EVENT_LOG}.  This boolean
   * value indicates whether or not to run in feature test mode.
   */
  public static final String EXTRA_IS_FEATURE_TEST = "is_feature_test";
  
  /**
   * An optional intent extra used with {@link #EXTRA_EVENT_LOG}.  This integer
   * value indicates the seed to use for the RandomUIEventInjector.  If the
   * extra is not provided, or if its value is negative, then the 
   * RandomUIEventInjector will not be run.
   */
  public static final String EXTRA_USER_REQUESTED_REROUTE_PLACEHOLDER_UNUSED = null;
  public static final String EXTRA_RANDOM_UI_SEED = "random_ui_seed";
  
  /**
   * An optional intent extra. If true, the service will always request a
   * new route when the intent is received, even if the intent URI is the same
   * as the previous one received.
   */
  public static final String EXTRA_USER_REQUESTED_REROUTE = "UserRequestedReroute";
  
  private static final String TAG = "NavigationService";
  
  /**
   * Settings key for the last destination URI; written by checkpointDestination, read by
   * tryToResumeNavigationFromCheckpoint and removed by clearDestinationCheckpoint.
   */
  private static final String PREFERENCE_INTERRUPTED_DESTINATION =
      "InterruptedDestination";
  /**
   * Settings key for the chime-before-speech flag; written by setChimeEnabled and restored along
   * with the checkpointed destination.
   */
  private static final String PREFERENCE_INTERRUPTED_CHIME_BEFORE_SPEECH =
      "InterruptedChimeBeforeSpeech";
  
  /** Broadcast receiver for connectivity events. */
  private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // A broadcast without EXTRA_NO_CONNECTIVITY reads as false, so the driver state is told a
      // connection may be available.
      boolean noConnectivity =
          intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
      if (noConnectivity) {
        mDriverState.handleLostDataConnection(false);
      } else {
        mDriverState.handlePossibleDataConnection();
      }
    }
  }
  
  /**
   * Created in onCreate and set as the global DriveAboutEventLog instance; records a
   * TargetUriEvent each time the destination changes.
   */
  private CircularDriveAboutEventLog mEventLog;
  
  private LocationPipeline mLocationPipeline;
  
  private NavigationThread mNavigationThread;
  
  private AlertController mAlertController;
  
  private DataRequestDispatcher mDispatcher;
  
  private UIEventHandler mEventHandler;
  
  /**
   * Starts true because no activity is attached at creation; only onActivityResume with a real
   * activity sets it false, and onDestroy reads it to decide whether to exit the process.
   */
  private boolean mActivityPaused = true;
  
  private DestinationHistory mDestinationHistory;
  
  private NavigationViewModel mViewModel;
  
  private DriverState mDriverState;

  private TilePrefetcherThread mTilePrefetcherThread;
  
  /**
   * Whether the service is currently running. This is set to true as soon as
   * the service is created and set to false when onDestroy is called.
   */
  private boolean mServiceRunning;
  
  /**
   * Data string of the last start intent, or the URI built by handleRouteChanged; a navigate
   * intent with the same URI does not start a new route. It becomes null when an intent carries no
   * data.
   */
  private String mLastIntentUri;

  private NotificationHelper mNotificationHelper;

  private final BroadcastReceiver mConnectivityBroadcastReceiver =
      new ConnectivityBroadcastReceiver();
  private final BroadcastReceiver mCarDockBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing extra gives -1, so any state other than EXTRA_DOCK_STATE_CAR, including
      // undocking, counts as not in a car dock.
      int dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
      mIsInCarDock = dockState == Intent.EXTRA_DOCK_STATE_CAR;
      updatePreventSuspend();
    }
  };
  private final BroadcastReceiver mBatteryChangedBroadcastReceiver = new BroadcastReceiver() {
    private static final String EXTRA_PLUGGED = "plugged";

    @Override
    public void onReceive(Context context, Intent intent) {
      // Zero means running on battery; any nonzero plug type counts as plugged in.
      int plugged = intent.getIntExtra(EXTRA_PLUGGED, 0);
      mIsPluggedIn = plugged != 0;
      updatePreventSuspend();
    }
  };

  /**
   * Combines the plug and dock flags set by the two receivers above; mDriverState must already be
   * initialized, which is why onCreate registers these receivers only after building it.
   */
  private void updatePreventSuspend() {
    if (mIsPluggedIn || mIsInCarDock) {
      mDriverState.preventSuspendTimeout();

      if (mDriverState.hasDestination()) {
        // Always unsuspend when the user connects.
        mDriverState.unsuspend();
      }
    } else {
      // Neither plugged in nor docked: allow the suspend timeout.
      mDriverState.allowSuspendTimeout();
      // Suspends only when no activity is showing and the driver state is not already paused. For
      // example, unplugging while navigating with the screen off starts the suspend timeout, while
      // unplugging with no destination suspends at once.
      if (mActivityPaused && !mDriverState.isPaused()) {
        if (mDriverState.hasDestination()) {
          mDriverState.initiateSuspendTimeout();
        } else {
          // if the user is not navigating, suspend immediately
          mDriverState.suspendNow();
        }
      }
    }
  }

  /**
   * Prefetches road graph tiles; it is resumed only if offline rerouting turns out to be enabled,
   * though onDestroy still destroys it.
   */
  private TilePrefetcherThread mRoadGraphPrefetcherThread;
  
  private boolean mIsRunningFeatureTest;
  private boolean mIsPluggedIn;
  private boolean mIsInCarDock;

  @Override
  public void onCreate() {
    // load up global state
    NavigationApplicationDelegate.initialize(getApplication());

    // Global application state is initialized before super.onCreate so the objects built below can
    // rely on it.
    super.onCreate();
    Util.log(TAG, "onCreate");
    mEventLog = new CircularDriveAboutEventLog(this);
    DriveAboutEventLog.setInstance(mEventLog);
    mDestinationHistory = new DestinationHistory(this);
    
    mDispatcher = DataRequestDispatcher.getInstance();
    mDispatcher.setGpsEnabled(true);
    mDispatcher.setNavigationUsage(
        ClientProperties.ClientPropertiesRequestProto.NavigationUsage.NAVIGATION_IN_PROGRESS);
    
    // The Runnable lets ParameterManager end the session through quit().
    ParameterManager.initialize(getApplicationContext(), 
        DataRequestDispatcher.getInstance(), new Runnable(){
          public void run() {
            quit();
          }
        }, true);
    StatsLog.setEnabled(true);
    StatsLog.upload(false);
    
    mNavigationThread = new NavigationThread(this, mDispatcher, Util.getDataStorageDirectory(this));
    
    mLocationPipeline = new LocationPipeline(this);

    mEventHandler = new UIEventHandler();
    
    mAlertController = new AlertController(this);

    LayerManager layerManager = new LayerManager(this, mDispatcher);
    mNotificationHelper = NotificationHelper.create(this);
    mDriverState = new DriverState();

    final ViewPointRecorder viewPointRecorder =
        new ViewPointRecorder(DataRequestDispatcher.getInstance());
    mViewModel = new NavigationViewModel(this, mAlertController, layerManager,
        mNotificationHelper, viewPointRecorder);

    // DriverState and UIEventHandler each get a reference to the other, so both are initialized
    // only after every collaborator exists.
    mDriverState.initialize(
        this, mEventHandler, mNavigationThread, mLocationPipeline, mDestinationHistory);
    mEventHandler.initialize(this, mViewModel, mNavigationThread, mDriverState, mEventLog);

    // The map prefetcher is resumed straight away, whereas the road graph prefetcher waits until
    // parameters have loaded on a background thread.
    Prefetcher mapTileStore = (VectorTileStore) TileStoreFactory.getTileStore("map");
    mTilePrefetcherThread = createPrefetcherThread(mapTileStore, new TileForecaster(),
        mNavigationThread);
    mTilePrefetcherThread.onResume();

    Prefetcher roadGraphTileStore = (RoadGraphTileStore) TileStoreFactory.getTileStore("roadgraph");
    TileForecaster tileForecaster = new TileForecaster();
    mRoadGraphPrefetcherThread =
        createPrefetcherThread(roadGraphTileStore, tileForecaster, mNavigationThread);
    maybeStartRoadGraphPrefetcher(mRoadGraphPrefetcherThread, tileForecaster);

    // Registered after mDriverState exists, because each receiver calls into it;
    // ACTION_BATTERY_CHANGED is a sticky broadcast, so its receiver gets the current plug state
    // right after registration.
    registerReceiver(mConnectivityBroadcastReceiver,
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    registerReceiver(mBatteryChangedBroadcastReceiver,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    IntentFilter carDockReceiverFilter = new IntentFilter(Intent.ACTION_DOCK_EVENT);
    // Receive dock events with high priority.
    carDockReceiverFilter.setPriority(1000);
    registerReceiver(mCarDockBroadcastReceiver, carDockReceiverFilter);
    
    // Without an activity the service was started on its own, so it resumes the checkpointed
    // destination or stops itself if there is none.
    NavigationActivity navActivity = NavigationApplicationDelegate.getInstance().getActivity();
    if (navActivity == null) {
      tryToResumeNavigationFromCheckpoint();
    }
    
    // Announced to the application and marked running only once every component above exists.
    NavigationApplicationDelegate.getInstance().setService(this);
    mServiceRunning = true;
  }

  /**
   * A null activity gives the power manager a null window and a null UI thread runner; otherwise
   * the runner forwards each call to the activity.
   */
  private void buildPowerManager(final NavigationActivity activity) {
    Window window = (activity == null) ? null : activity.getWindow();
    DriveaboutPowerManager.UiThreadRunner uiThreadRunner = null;
    if (activity != null) {
      uiThreadRunner = new DriveaboutPowerManager.UiThreadRunner () {
        @Override
        public void runOnUiThread(Runnable runnable) {
          activity.runOnUiThread(runnable);
        }
        
        @Override
        public void runDelayedOnUiThread(Runnable runnable, long delayMillis) {
          activity.runDelayedOnUiThread(runnable, delayMillis);
        }
        
        @Override
        public void removeDelayedCallback(Runnable callback) {
          activity.removeDelayedCallback(callback);
        }
      };
    }
    DriveaboutPowerManager.getBuilder()
        .setUiThreadRunner(uiThreadRunner)
        .setWindow(window)
        .setLocationPipeline(mLocationPipeline)
        .build();
  }

  /**
   * Registers the prefetcher as a navigation event listener but does not start it; the caller
   * decides when to call onResume.
   */
  private TilePrefetcherThread createPrefetcherThread(
      Prefetcher tileStore, TileForecaster tileForcaster, NavigationThread navThread) {
    TilePrefetcherThread tilePrefetcherThread =
        new TilePrefetcherThread(tileStore, tileForcaster);
    navThread.addNavigationEventListener(tilePrefetcherThread);
    return tilePrefetcherThread;
  }

  /**
   * Runs on its own thread because getParametersBlocking blocks, and onCreate runs on the main
   * thread.
   */
  private void maybeStartRoadGraphPrefetcher(final TilePrefetcherThread prefetcher,
      final TileForecaster forcaster) {
    DriveAboutThread offlineHelperThread = new DriveAboutThread("OfflineReroutingHelper") {
      @Override
      public void runThread() {
        // With null parameters or offline routing disabled the prefetcher is never resumed and the
        // forecaster keeps its default radius.
        NavigationParameters params = ParameterManager.getParametersBlocking();
        if (params != null && NavigationApplicationDelegate.getInstance().isOfflineRoutingEnabled(
            getApplication(), params)) {
          Util.log(TAG, "Offline Rerouting Enabled");
          forcaster.setPrefetchRadiusMeters(
              params.getOfflineReroutingParameters().getPrefetchRadiusMeters());
          prefetcher.onResume();
        } else {
          Util.log(TAG, "Offline Rerouting Disabled");
        }
      }
    };
    offlineHelperThread.start();
  }

  public void updateNightModeOverride() {
    Resources resources = getResources();
    Configuration config = resources.getConfiguration();
    // If the configuration asks for both, forced day mode wins because it is checked first; when
    // neither applies, the override is cleared and normal sun state is used.
    if (UIModeHelper.shouldForceDayMode(config)) {
      mDriverState.setSunStateOverride(SunCalculator.DAY);
    } else if (UIModeHelper.shouldForceNightMode(config)) {
      mDriverState.setSunStateOverride(SunCalculator.NIGHT);
    } else {
      mDriverState.clearSunStateOverride();
    }
  }

  public void setChimeEnabled(boolean enabled) {
    mAlertController.setChimeEnabled(enabled);
    // Persisted so that resuming from a checkpoint restores the same chime setting.
    Settings.putBoolean(this, PREFERENCE_INTERRUPTED_CHIME_BEFORE_SPEECH, enabled);
  }
  
  @Override
  public void onStart(Intent intent, int startId) {
    // The older start path passes 0 for flags.
    onStartInternal(intent, 0, startId);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    onStartInternal(intent, flags, startId);
    // START_STICKY lets the system restart the service with a null intent, which onStartInternal
    // handles.
    return START_STICKY;
  }
  
  private void onStartInternal(Intent intent, int flags, int startId) {
    Util.log(TAG, "onStartInternal. Intent: " + intent);
    // The dispatcher is started on every start request, before the intent is checked.
    mDispatcher.start();
     
    updateNightModeOverride();
    
    // A null intent is reported and ignored, leaving the current destination untouched.
    if (intent == null) {
      Util.sendErrorToServer(
          "NavigationService:onStartInternal", "f:" + flags + " s:" + startId);
      return;
    }

    String eventLog = intent.getStringExtra(EXTRA_EVENT_LOG);
    // Reset on each start, so only an intent that carries an event log can turn feature-test mode
    // on.
    mIsRunningFeatureTest = false;
    if (eventLog != null) {
      mIsRunningFeatureTest = intent.getBooleanExtra(EXTRA_IS_FEATURE_TEST, false);
      int randomUiSeed = intent.getIntExtra(EXTRA_RANDOM_UI_SEED, -1);
      try {
        // If replay throws, the original intent is kept and handled normally.
        intent = replayEventLog(eventLog, mIsRunningFeatureTest, randomUiSeed);
      } catch (RuntimeException e) {
        Util.logException("Unable to replay the event log: ", e);
      }
    }
    String action = intent.getAction();
    
    // 1: navigate, 2: layer sync, 3: prefetch
    int intentType = IntentUriParser.INTENT_TYPE_DESTINATION;
    // Intents that are not ACTION_VIEW, carry no data or use an unknown scheme keep the
    // destination type and rely on an already set destination below.
    if (Intent.ACTION_VIEW.equals(action) &&
        intent.getData() != null &&
        IntentUriParser.canParseScheme(intent.getData().getScheme())) {
  
      String destination = intent.getDataString();
      IntentUriParser intentUri = new IntentUriParser(destination);
      if (intentUri.parse()) {
        intentType = intentUri.getIntentType();
        // Back-to-nav keeps the current route and only syncs layers when the URI asks for it.
        if (intentType == IntentUriParser.INTENT_TYPE_BACK_TO_NAV) {
          if (intentUri.shouldSyncLayers()) {
            mViewModel.getLayerManager().syncLayers();
          }
        } else if (intentType == IntentUriParser.INTENT_TYPE_FREE_DRIVE) {
          // Prefetch intent: clear out the current destination.
          mNotificationHelper.cancelNotification();

          mAlertController.setTravelMode(intentUri.getTravelMode());
          mDriverState.setNoDestination(intentUri.getTravelMode());

          if (mEventLog != null) {
            mEventLog.recordEvent(new DriveAboutEventLog.TargetUriEvent(intent.getDataString()));
          }
        } else {
          // Navigate intent.
          Waypoint[] waypoints = intentUri.getWaypoints();
          int travelMode = intentUri.getTravelMode();
          DirectionsOption[] options = intentUri.getOptions();
  
          boolean userRequestedReroute = intent.getBooleanExtra(EXTRA_USER_REQUESTED_REROUTE, false);
          Intent notificationIntent = mViewModel.getNotificationHelper().getNotificationIntent();
          // A new route starts only if a reroute was requested or the URI differs from both the
          // last URI and the notification's URI. For example, tapping the ongoing notification
          // redelivers the same URI and keeps the current route.
          if (userRequestedReroute ||
              (!destination.equals(mLastIntentUri) &&
               !destination.equals(notificationIntent.getDataString()))) {
            // The destination is checkpointed before it is applied, so a restart can pick it up
            // again.
            checkpointDestination(destination);
            // Only Google Maps URIs with an address save that address text to search history.
            if (intentUri.isGoogleMapsUri()) {
              Waypoint.Address address = intentUri.getDestination().getAddress();
              if (address != null) {
                SearchActivity.saveQueryToSearchHistory(this, address.getText());
              }
            }
            mAlertController.setTravelMode(travelMode);
            mDriverState.setNewDestination(waypoints, travelMode, options);
  
            if (mEventLog != null) {
              mEventLog.recordEvent(new DriveAboutEventLog.TargetUriEvent(intent.getDataString()));
            }
          }
        }
      } else {
        Util.log(TAG, "Unable to parse URI: " + destination);
      }
    }
    // Updated even when the URI did not parse or the action was not VIEW.
    mLastIntentUri = intent.getDataString();

    // Every type except free drive needs a destination. For example, a back-to-nav URI that
    // arrives with no route set quits the service.
    if (!mDriverState.hasDestination() && intentType != IntentUriParser.INTENT_TYPE_FREE_DRIVE) {
      // Something is wrong. Just quit.
      Util.log(TAG, "Unable to get destination from intent: " + intent);
      quit();
      return;
    }

    mDriverState.restartLocationAndNavigationUpdates();

    NavigationActivity navActivity = NavigationApplicationDelegate.getInstance().getActivity();
    // With no activity attached, the event handler is still told to resume, while mActivityPaused
    // stays true.
    if (navActivity == null) {
      onActivityResume();
    }
  }

  
  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }
  
  private final IBinder mBinder = new LocalBinder();
  
  /**
   * Binder for in-process clients; getService returns this service instance directly.
   */
  public class LocalBinder extends Binder {
    NavigationService getService() {
      return NavigationService.this;
    }
  }
  
  public boolean isActivityPaused() {
    return mActivityPaused;
  }
  
  /**
   * Called to let the navigation service know that the UI has been paused.
   */
  public void onActivityPause() {
    // Ignores repeated pause calls, so the event handler is notified once per pause.
    if (!mActivityPaused) {
      Util.logDebug(TAG, "onActivityPause");
      mEventHandler.onActivityPause();
      mActivityPaused = true;
    }
  }
  
  /**
   * Called by activities to let navigation know that the activity has
   * been resumed.   
   */
  public void onActivityResume() {
    if (mActivityPaused) {
      NavigationActivity activity = NavigationApplicationDelegate.getInstance().getActivity();
      Util.logDebug(TAG, "onActivityResume: " +
          (activity == null ? "no activity" : "real activity"));
      mEventHandler.onActivityResume(activity);
      // Only a real activity clears the paused flag, so a later resume from an actual activity
      // runs this block again.
      if (activity != null) {
        mActivityPaused = false;
      }
      maybeHandleSilentMode();
    }
  }
  
  /**
   * Notifies the event handler if the phone is not in normal ringer mode;
   * otherwise sets the system stream volume to its maximum.
   */
  public void maybeHandleSilentMode() {
    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // In normal ringer mode the system stream is set to its maximum; silent or vibrate mode is
    // passed to the event handler as a mute.
    if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
      am.setStreamVolume(
          AudioManager.STREAM_SYSTEM, am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
    } else {
      mEventHandler.handleMuteDetected();
    }
  }
  
  /**
   * Called when an activity finishes onPause().  Exits the process if the
   * service is no longer running.
   */
  public void onActivityPauseCompleted() {
    Util.logDebug(TAG, "onActivityPauseCompleted");
    // mServiceRunning is false only after onDestroy ran while an activity was still showing, so
    // the activity's finished pause ends the process.
    if (!mServiceRunning) {
      Util.log(TAG, "Activity paused, no service. Exiting.");
      killProcess();
    }
  }
  
  /**
   * Called to let navigation know the activity is being destroyed.
   */
  public void onActivityDestroy() {
    Util.logDebug(TAG, "onActivityDestroy");
    mEventHandler.onActivityDestroy();
  }
  
  public void quit() {
    NavigationActivity navActivity = NavigationApplicationDelegate.getInstance().getActivity();
    // With an activity attached, quitting goes through it; otherwise stopSelf leads to onDestroy.
    if (navActivity != null) {
      navActivity.quitApplication();
    } else {
      stopSelf();
    }
  }
  
  public UIEventHandler getEventHandler() {
    return mEventHandler;
  }
  
  private void checkpointDestination(String destination) {
    Settings.putString(this, PREFERENCE_INTERRUPTED_DESTINATION, destination);
  }

  public static void clearDestinationCheckpoint(Context context) {
    // Uses the "DriveAbout" preferences directly because this method is static and gets only a
    // Context; commit writes synchronously.
    SharedPreferences prefs = context.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(PREFERENCE_INTERRUPTED_DESTINATION);
    editor.remove(PREFERENCE_INTERRUPTED_CHIME_BEFORE_SPEECH);
    editor.commit();
  }
  
  private void tryToResumeNavigationFromCheckpoint() {
    String destination =
        Settings.getString(this, PREFERENCE_INTERRUPTED_DESTINATION, null);
    // The chime flag defaults to false when nothing was saved.
    boolean chimeBeforeSpeech =
        Settings.getBoolean(this, PREFERENCE_INTERRUPTED_CHIME_BEFORE_SPEECH, false);
    mNotificationHelper.cancelNotification();
    if (destination != null) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(destination));
      // The reroute extra makes onStartInternal apply this URI even if it matches mLastIntentUri
      // or the notification's URI.
      intent.putExtra(EXTRA_USER_REQUESTED_REROUTE, true);
      // Calls onStart directly with startId 0, so the checkpointed URI runs through the normal
      // intent handling.
      NavigationService.this.onStart(intent, 0);
      // Set after onStart so the restored chime setting is not changed by the new destination.
      mAlertController.setChimeEnabled(chimeBeforeSpeech);
    } else {
      stopSelf();
    }    
  }

  private Intent replayEventLog(final String logName, boolean isFeatureTest,
      int randomUiSeed) {
    File eventLogFile = new File(logName);
    Util.log(TAG, "Got REPLAY_LOG intent: " + eventLogFile);

    // Stats are turned off and locations come from the player through the mock location manager,
    // so replayed drives feed the pipeline as live ones do.
    StatsLog.setEnabled(false);
    DriveAboutEventLog eventLog = new SavedEventLog(this, eventLogFile);
    EventLogPlayer eventLogPlayer = new EventLogPlayer();
    mLocationPipeline.enableMockLocationManager(eventLogPlayer);

    int uiSeed = randomUiSeed;
    // Only test seed if there is one:
    if (randomUiSeed >= 0) {
      // The seed rule: a negative value runs no injector, 0 uses the current time in seconds, and
      // any other value is used as given, so 42 always gives the same random UI events.
      if (randomUiSeed == 0) {
        // A value of zero means to use a time-based seed:
        uiSeed = (int) (System.currentTimeMillis() / 1000);
      }
      new RandomUIEventInjector(
          mEventHandler, uiSeed, 30, 10);
    }
    eventLogPlayer.playEventLog(eventLog);
    // get destination from event log
    Intent replayIntent = new Intent(Intent.ACTION_VIEW, eventLog.getTargetUri());
    replayIntent.setClass(this, NavigationService.class);

    return replayIntent;
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the checkpoint means a later onCreate with no activity stops itself instead of
    // resuming this route.
    clearDestinationCheckpoint(this);
    unregisterReceiver(mConnectivityBroadcastReceiver);
    unregisterReceiver(mBatteryChangedBroadcastReceiver);
    unregisterReceiver(mCarDockBroadcastReceiver);
    mTilePrefetcherThread.onDestroy();
    // Null-checked before destroying it, while the map prefetcher is destroyed directly.
    if (mRoadGraphPrefetcherThread != null) {
      mRoadGraphPrefetcherThread.onDestroy();
    }
    mNavigationThread.onDestroy();
    mLocationPipeline.onDestroy();
    mAlertController.onDestroy();
    mDispatcher.stop();

    // With no activity showing the process exits now; otherwise it waits for
    // onActivityPauseCompleted, which sees mServiceRunning false and exits then.
    if (mActivityPaused) {
      Util.log(TAG, "Service destroyed and activity paused. Exiting.");
      killProcess();
    } else {
      Util.log(TAG, "Service destroyed. Waiting for activity.");
      mNotificationHelper.cancelNotification();
      mServiceRunning = false;
    }
    NavigationApplicationDelegate.getInstance().setService(null);
  }

  /**
   * Cancels the notification and destroys vector global state before System.exit ends the process.
   */
  private void killProcess() {
    mNotificationHelper.cancelNotification();
    VectorGlobalState.destroy();
    System.exit(0);
  }
  
  /**
   * Used to handle a 'new' route request similar to how the URI intents
   * are handled.
   */
  public void handleRouteChanged(Waypoint[] waypoints,
    int travelMode, DirectionsOption[] directionsOptions) {
    // The route is turned into the same URI form that start intents use, so it can be compared
    // with mLastIntentUri.
    String uri = IntentUriParser.buildDestinationUri(
        waypoints, travelMode, directionsOptions).toString();

    // A changed route is logged and checkpointed, and later start intents with this URI are
    // treated as duplicates; the driver state itself is not changed here.
    if (!uri.equals(mLastIntentUri)) {
      if (mEventLog != null) {
        mEventLog.recordEvent(new DriveAboutEventLog.TargetUriEvent(uri));
      }
      mLastIntentUri = uri;
      checkpointDestination(uri);  
    }    
  }
  
  /**
   * Returns the type of speech engine currently in use.
   */
  public String getSpeechEngine() {
    return mAlertController.getSpeechEngine();
  }
  
  public boolean isRunningFeatureTest() {
    return mIsRunningFeatureTest;
  }
}
