/*
 * Hosts the turn-by-turn navigation screen and drives the NavigationService that does the work.
 * Startup runs in order: an optional disclaimer dialog, then a LoadingView whose first draw sets
 * up the application delegate, forwards the launch Intent to the service and calls resumeInternal.
 * resumeInternal checks GPS, keeps the screen awake, disables the keyguard, creates the map view
 * once and binds the service; the view tree is inflated only when the service connects while the
 * activity is not paused. onPause reverses those steps. Menu, key, search and voice results are
 * forwarded to the service's UIEventHandler, so most of them do nothing until mService is set.
 */
package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.googlenav.android.NavigationServiceUtil;
import com.google.googlenav.datarequest.DataRequestDispatcher;

/**
 * The main navigation activity.
 */
public class NavigationActivity extends Activity {

  /**
   * Request code checked in onActivityResult; results carrying it are passed to VoiceSearchHelper,
   * and a picked destination goes to the service.
   */
  public static final int CODE_SPEAK_DESTINATION = 1;
  private static final String TAG = "NavigationActivity";
  /**
   * Static, so it is set when the class loads and shared by every instance in the process;
   * showDisclaimer moves it forward by the time the disclaimer was on screen.
   */
  private static long mStartupTimestamp = SystemClock.elapsedRealtime();
  /**
   * Bundle key set to true in onSaveInstanceState; when onCreate finds it, the splash screen is
   * skipped on recreation.
   */
  private static final String KEY_IS_ACTIVITY_RESTART = "IsActivityRestart";
  /**
   * Starts true and is cleared only at the end of a resumeInternal that gets past its GPS check;
   * onServiceConnected ignores the binder while it is true.
   */
  private boolean mPaused = true;
  /**
   * Lets onPause and quitApplication call unbindService at most once per bindService.
   */
  private boolean mServiceBound;
  /**
   * While true, resumeInternal returns early and onPause quits the app.
   */
  private boolean mShowDisclaimer;
  /**
   * Set on a BACK key down and consumed on the matching key up; cleared on focus loss, so a BACK
   * release arriving after focus changed is passed to the superclass.
   */
  private boolean mBackKeyDownSeen = false;
  private boolean mSignInStarted = false;
  /**
   * When true, resumeInternal skips the GPS check and onPause treats GPS as enabled.
   */
  private boolean mNeedGpsSkipped;
  private PowerManager.WakeLock mWakeLock;
  /**
   * Non-null exactly while this activity holds the keyguard disabled, which makes enableKeyguard
   * and disableKeyguard safe to call repeatedly.
   */
  private KeyguardManager.KeyguardLock mKeyguardLock;
  private KeyguardManager mKeyguardManager;
  private NavigationView mNavView;
  private NavigationMapView mMapView;
  private NavigationService mService;
  private LoadingView mSplashScreen;
  private DialogManager mDialogManager;
  private Handler mHandler;
  /**
   * Set when the activity pauses or BACK is released before the service connects;
   * onServiceConnected then quits instead of attaching the UI.
   */
  private boolean mShouldQuitOnServiceConnected;
  /**
   * Tracks registration so the receiver is unregistered exactly once, either by
   * initSuggestProvider or by onDestroy.
   */
  private boolean mSuggestReceiverRegistered;

  private final ServiceConnection mConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName className, IBinder service) {
      Util.log(TAG, "Connected to service.");

      // The quit request is checked first, so a connection that arrives after a pause or BACK
      // release stops the service rather than showing the UI.
      if (mShouldQuitOnServiceConnected) {
        // Activity was paused before the service was connected.
        quitApplication();
      } else if (!mPaused) {
        // The cast assumes the binder is the service's LocalBinder, meaning the service runs in
        // this process.
        mService = ((NavigationService.LocalBinder) service).getService();
        // Inflated only on the first connection; later connections reuse the view, and
        // onConfigurationChanged replaces it.
        if (mNavView == null) {
          inflateNavigationView();
          setContentView(mNavView);
        }

        mService.onActivityResume();
        // The chime flag comes from the current intent's CHIME_BEFORE_SPEECH extra and stays false
        // when the intent has no extras.
        boolean isChimeEnabled = false;
        if (getIntent().getExtras() != null) {
          isChimeEnabled = getIntent().getExtras().getBoolean(
              "CHIME_BEFORE_SPEECH", false);
        }
        mService.setChimeEnabled(isChimeEnabled);
      }
    }

    public void onServiceDisconnected(ComponentName className) {
      Util.log(TAG, "Disconnected from service.");
      // With mService null, menu preparation, search, BACK and report-map-issue keys take their
      // fallback paths.
      mService = null;
    }
  };

  private final CommonActivityEventHandler mCommonHandler =
      new CommonActivityEventHandler();

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    // The shared handler also receives onResume, onPause, onDestroy and key events, and it sees
    // keys before this class does.
    mCommonHandler.onCreate(this);
    enableDithering();

    // Kept for disableKeyguard, which creates a new KeyguardLock each time the keyguard is
    // disabled.
    mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

    // Typed keys start a local search, which reaches the startSearch override below.
    setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

    // Clear the theme background.
    getWindow().setBackgroundDrawable(null);

    // Get an instance of the WakeLock that keeps the screen on while
    // the activity is visible.
    mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NavigationActivity");

    // Defaults to true, so the disclaimer shows until the user's choice is stored.
    mShowDisclaimer = Settings.getBoolean(this, "Show Disclaimer", true);
    mDialogManager = new DialogManager(this);
    // There are three startup paths: the disclaimer (its OK button later shows the splash), a
    // restart from saved state (skip the splash), or the splash screen.
    if (mShowDisclaimer) {
      showDisclaimer();
    } else if (icicle != null && icicle.getBoolean(KEY_IS_ACTIVITY_RESTART, false)) {
      // We are being restarted from a saved instance state.
      skipSplashScreen();
    } else {
      Intent intent = getIntent();
      // If the app is launched from recent tasks but the service is not running, it starts over at
      // DestinationActivity and this activity finishes without showing anything.
      if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
        // We were launched from the history => but we are not currently running!
        // Restart the app from the destination search screen.
        if (!NavigationServiceUtil.isServiceRunning(this)) {
          Intent newIntent = new Intent(Intent.ACTION_VIEW);
          newIntent.setClass(this, DestinationActivity.class);
          startActivity(newIntent);
          finish();
          return;
        }
      }
      showSplashScreen(intent);
    }

    // Initialize the suggest provider once it reports that it was created.
    getApplicationContext().registerReceiver(mSuggestProviderCreatedReceiver,
        new IntentFilter("com.google.googlenav.suggest.android.SuggestProvider.SUGGEST_PROVIDER_CREATED"));
    // The receiver above is registered on the application context, and it must be unregistered
    // from that same context in initSuggestProvider or onDestroy.
    mSuggestReceiverRegistered = true;
    mHandler = new Handler();
  }

  /**
   * Sends the init broadcast, then unregisters itself, so it reacts to only the first created
   * broadcast per registration.
   */
  private void initSuggestProvider() {
    Context c = getApplicationContext();
    c.sendBroadcast(new Intent("com.google.googlenav.suggest.android.SuggestProvider.INIT_SUGGEST_PROVIDER"));
    c.unregisterReceiver(mSuggestProviderCreatedReceiver);
    mSuggestReceiverRegistered = false;
  }

  private final BroadcastReceiver mSuggestProviderCreatedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      initSuggestProvider();
    }
  };

  public void onNetworkError(int errorCode, boolean networkEverWorked, String debugMessage) {
  }

  /**
   * Re-enables the keyguard only if disableKeyguard took a lock, then drops the lock so the next
   * disable creates a fresh one.
   */
  private void enableKeyguard() {
    if (mKeyguardLock != null) {
      mKeyguardLock.reenableKeyguard();
      mKeyguardLock = null;
    }
  }

  private void disableKeyguard() {
    if (mKeyguardLock == null) {
      mKeyguardLock = mKeyguardManager.newKeyguardLock("NavigationActivity");
      mKeyguardLock.disableKeyguard();
    }
  }

  /**
   * The setup work runs in onFirstDraw, so the loading view is drawn once before the delegate, the
   * service and resumeInternal start.
   */
  private void showSplashScreen(final Intent intent) {
    mSplashScreen = new LoadingView(this);
    mSplashScreen.setOnFirstDrawListener(
        new LoadingView.OnFirstDrawListener() {
          public void onFirstDraw() {
            handleSplashScreenDrawn(intent);
          }
        });
    setContentView(mSplashScreen);
  }

  /**
   * This path skips processIntent; the launch intent is not forwarded again, and onResume does the
   * resume work because mSplashScreen stays null.
   */
  private void skipSplashScreen() {
    setUpApplicationDelegate();
  }

  /**
   * mSplashScreen must be cleared before resumeInternal, or its guard would return early and
   * nothing would bind.
   */
  private void handleSplashScreenDrawn(Intent intent) {
    mSplashScreen = null;
    setUpApplicationDelegate();
    processIntent(intent);
    resumeInternal();
  }

  /**
   * The delegate is built on the Application so it does not keep the activity as its context; the
   * activity is attached separately through setActivity and detached in onDestroy.
   */
  private void setUpApplicationDelegate() {
    // initialize with the application so that the context won't be bound to
    // an activity.
    NavigationApplicationDelegate.initialize(getApplication());
    NavigationApplicationDelegate.getInstance().setActivity(this);
    // The Runnable is ParameterManager's failure callback; it opens the fatal network dialog,
    // which switches to the UI thread itself.
    ParameterManager.initialize(getApplicationContext(),
        DataRequestDispatcher.getInstance(), new Runnable() {
      public void run() {
        showFatalNetworkErrorDialog();
      }
    }, true);
  }

  /**
   * Adds FLAG_DITHER to the current window attributes and leaves the other flags unchanged.
   */
  private void enableDithering() {
    WindowManager.LayoutParams attributes = getWindow().getAttributes();
    attributes.flags |= WindowManager.LayoutParams.FLAG_DITHER;
    getWindow().setAttributes(attributes);
  }

  /**
   * Returns the object representing NavigationView.
   */
  public NavigationView getNavigationView() {
    return mNavView;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The saved copy drops UserRequestedReroute so a later getIntent does not trigger the reroute
    // again, but the unmodified intent is still forwarded, so the reroute happens once.
    Intent intentToSave = new Intent(intent);
    // Clean the "Reroute" flag so that we won't trigger the reroute action
    // when the activity is recreated.
    intentToSave.removeExtra("UserRequestedReroute");
    setIntent(intentToSave);
    processIntent(intent);
  }

  /**
   * Forwards an Intent to the navigation service.
   *
   * @param intent Intent to process.
   */
  private void processIntent(Intent intent) {
    // The copy keeps the action, data and extras and only retargets the component; startService
    // delivers it to the service's start handling.
    Intent serviceIntent = new Intent(intent);
    serviceIntent.setClass(this, NavigationService.class);
    startService(serviceIntent);
  }

  /**
   * Hook for attaching instrumentation; does nothing by default.
   */
  private void maybeAttachInstrumentation() {
  }

  private void showDisclaimer() {
    // Read with the same clock as mStartupTimestamp, so the difference taken on OK is the time the
    // dialog was on screen.
    final long disclaimerStartTime = SystemClock.elapsedRealtime();

    mDialogManager.showDisclaimerDialog(new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Shift the startup timestamp so that the time spent on the
        // disclaimer is not counted.
        mStartupTimestamp += SystemClock.elapsedRealtime() - disclaimerStartTime;
        // Stores whether the dialog should appear on the next launch, as DialogManager reports it.
        Settings.putBoolean(
            NavigationActivity.this, "Show Disclaimer",
            mDialogManager.shouldShowDisclaimerNextTime());
        mShowDisclaimer = false;
        showSplashScreen(getIntent());
      }
    }, new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialogInterface) {
        quitApplication();
      }
    });
  }

  /**
   * @return the timestamp when the app started. Note that this does not
   *         account for the time when the disclaimer is shown.
   */
  public static long getStartupTimestamp() {
    return mStartupTimestamp;
  }

  /*
   * Popup dialog handling for when GPS is disabled
   */

  private void launchLocationSettings() {
    Intent locationSourceSettingsIntent =
        new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    startActivity(locationSourceSettingsIntent);
  }

  /**
   * Settings opens the system location settings; when the user returns, onResume runs the GPS
   * check again. Cancelling quits.
   */
  private void showGpsIsDisabledDialog() {
    DialogInterface.OnClickListener settingsButtonHandler =
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          launchLocationSettings();
        }
    };

    DialogInterface.OnCancelListener cancelOnClickHandler =
        new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        quitApplication();
      }
    };

    DialogInterface.OnClickListener skipBtnHandler = null;
    mDialogManager.showGpsIsDisabledDialog(
        settingsButtonHandler, cancelOnClickHandler, skipBtnHandler);
  }

  private void showFatalNetworkErrorDialog() {
    // The fatal dialog is posted with runOnUiThread because ParameterManager may call this from
    // another thread.
    runOnUiThread(new Runnable() {
      public void run() {
        mDialogManager.showFatalErrorDialog(
            R.string.dialog_launch_error_title,
            R.string.dialog_launch_error_message,
            R.string.get_directions_fail_no_service_network_dialog_reason, false,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int idx) {
                quitApplication();
              }
            }, null /*listener*/);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    mCommonHandler.onResume();
    resumeInternal();
  }

  /**
   * Called from onResume and after the splash first draws; both calls can happen, since
   * bindService and mPaused reflect only the latest resume.
   */
  private void resumeInternal() {
    // We don't want to show these dialogs if we are in the disclaimer dialog or
    // in the loading.
    if (mShowDisclaimer || mSplashScreen != null) {
      return;
    }

    // While GPS is off and not skipped, nothing is acquired or bound, so the service never
    // connects and mPaused stays true.
    if (!mNeedGpsSkipped && !NavigationApplicationDelegate.isGpsEnabled(this)) {
      showGpsIsDisabledDialog();
    } else {
      // Acquired on every completed resume and released in onPause only when held.
      mWakeLock.acquire();
      disableKeyguard();

      // The map view is created once per activity and survives configuration changes;
      // inflateNavigationView attaches it.
      if (mMapView == null) {
        mMapView = new NavigationMapView(this);
        maybeAttachInstrumentation();
      }

      // Binding is redone on each resume and undone in onPause, so the connection lives only while
      // the activity is in the foreground.
      bindService(new Intent(this, NavigationService.class), mConnection,
          BIND_AUTO_CREATE);
      mServiceBound = true;

      // Logs a stats event that pairs with the one onPause logs.
      StatsLog.addEvent(")");

      mMapView.onResume();
      mPaused = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mCommonHandler.onPause();
    enableKeyguard();

    // Service not yet connected: if resume got as far as binding (GPS on or skipped), the app
    // quits once the connection arrives.
    if (mService != null) {
      mService.onActivityPause();
    } else if (!mShowDisclaimer) {
      // If we are not in the disclaimer state but the service is null,
      // then the service is still being connected. Unless GPS is disabled
      // and not skipped, quit as soon as the service connects.
      if (!NavigationApplicationDelegate.isSignInFinished()) {
      }
      // When GPS is off and not skipped, no bind was made, so there is nothing to wait for.
      if (NavigationApplicationDelegate.isGpsEnabled(this) || mNeedGpsSkipped) {
        mShouldQuitOnServiceConnected = true;
      }
    }

    if (mMapView != null) {
      mMapView.onPause();
    }

    // isHeld guards the release because resumeInternal may have returned before acquiring, for
    // example behind the splash or the GPS dialog.
    if (mWakeLock.isHeld()) {
      mWakeLock.release();
    }

    StatsLog.addEvent("(");

    // Unbinding here pairs with the bind in resumeInternal; quitApplication may also unbind, and
    // the flag stops a second call.
    if (mServiceBound) {
      unbindService(mConnection);
      mServiceBound = false;
    }

    mPaused = true;

    // Called only after unbinding and marking the activity paused, using the reference kept from
    // onServiceConnected.
    if (mService != null) {
      mService.onActivityPauseCompleted();
    }

    // Leaving the app while the disclaimer is up is treated as declining it: the dialogs close and
    // the app quits.
    if (mShowDisclaimer) {
      // The disclaimer is showed.  Quit.
      mDialogManager.hideAllDialogs();
      quitApplication();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    // Nothing is rebuilt before the first connection, because mNavView is still null and
    // onServiceConnected inflates the view for the current configuration.
    if (mNavView != null) {
      // We detach the NavigationMapView from the old NavigationView so that
      // when we recreate the NavigationView, we can use the existing
      // NavigationMapView.
      mNavView.removeMapView();

      // Create a new NavigationView so it can load the appropriate layout file
      // based on the config change.
      inflateNavigationView();

      // Update the reference in the event handler so it has the reference
      // to the recreated view.
      if (mService != null) {
        // The event handler must point at the new view, or its updates would go to the detached
        // one.
        mService.getEventHandler().replaceView(mNavView);
        // Update the setting for night mode so the correct palette is selected
        // if the default night mode setting is selected.
        mService.updateNightModeOverride();
      }
      setContentView(mNavView);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.navigation, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false hides the menu until the service is connected, since every item needs its
    // event handler.
    if (mService != null) {
      MenuEditor editor = new MenuEditor(menu);
      mService.getEventHandler().handlePrepareOptionsMenu(editor, this);
      return true;
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every branch, and any unmatched id, returns false after acting.
    switch (item.getItemId()) {
      case R.id.layer_selector:
        // The layer selector gets the bounding box of the map area currently visible in the
        // frustum projection.
        WrappedRectangle2D boundingBox =
            mNavView.getMapView().getFrustumProjection().getBoundingBox();
        mService.getEventHandler().handleShowLayerSelector(boundingBox);
        return false;
      case R.id.mute:
        mService.getEventHandler().handleUserInitiatedMute(true);
        return false;
      case R.id.unmute:
        mService.getEventHandler().handleUserInitiatedMute(false);
        return false;
      case R.id.end_navigation:
        quitApplication();
        return false;
      case R.id.route_overview:
        mService.getEventHandler().handleShowRouteOverview();
        return false;
      case R.id.route_options:
        mService.getEventHandler().handleShowRouteOptions();
        return false;
      case R.id.traffic:
        mService.getEventHandler().handleTrafficButton(true);
        return false;
      case R.id.list:
        mService.getEventHandler().handleShowListView();
        return false;
      case R.id.main_menu_destinations:
      case R.id.main_menu_layer_destinations:
        mService.getEventHandler().handleDestinationsButton();
        return false;
      case R.id.search:
        onSearchRequested();
        return false;
      case R.id.report_map_issue:
         // update the stats log
        StatsLog.addEvent("I", false);
        // The warning shows until the user confirms it once; confirming clears the preference and
        // then files the report, and dismissing files nothing.
        if (RmiPreference.shouldShowRmiWarning(this)) {
          mDialogManager.showRmiWarningDialog(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              RmiPreference.setShowRmiWarning(NavigationActivity.this, false);
              mService.getEventHandler().handleReportMapIssue();
            }
          });
        } else {
            mService.getEventHandler().handleReportMapIssue();
        }
        return false;
      case R.id.help:
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(Util.getHelpCenterUrl()));
        startActivity(browserIntent);
        return false;
      case R.id.about:
        mNavView.showAboutDialog();
        return false;
      case R.id.settings:
        StatsLog.addEvent("A");
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
        return false;
      case R.id.terms_and_conditions:
        startActivity(new Intent(
            Intent.ACTION_VIEW, Uri.parse(Util.getTermsAndConditionsUrl())));
        return false;
      case R.id.privacy_policy:
        startActivity(new Intent(
            Intent.ACTION_VIEW, Uri.parse(Util.getPrivacyPolicyUrl())));
        return false;
      case R.id.legal_notices:
        startActivity(new Intent(
            Intent.ACTION_VIEW, Uri.parse(Util.getLegalNoticesUrl())));
        return false;
      case R.id.main_menu_set_mock_location_provider:
        mService.getEventHandler().handleMockProviderButton(true);
        return false;
      case R.id.main_menu_unset_mock_location_provider:
        mService.getEventHandler().handleMockProviderButton(false);
        return false;
      case R.id.main_menu_dump_log:
        EventLog.getInstance().dumpToFile();
        return false;
    }

    return false;
  }

  @Override
  public void onLowMemory() {
    if (mMapView != null) {
      mMapView.onLowMemory();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The common handler sees keys first; if it consumes one, BACK and the report trigger key are
    // not examined.
    if (mCommonHandler.onKeyDown(keyCode, event)) {
      return true;
    }

    // These keys are handled in onKeyUp below.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // BACK is consumed on key down so its action runs on key up, and only when the down was seen
      // here.
      mBackKeyDownSeen = true;
      return true;
    }

    // The one-button report runs only with a connected service, the preference enabled, a trigger
    // key set and this key matching it; otherwise the superclass handles the key.
    if (mService == null || !RmiPreference.isOneButtonRmiEnabled(this)) {
      return super.onKeyDown(keyCode, event);
    }

    if (!RmiPreference.hasTriggerKey(this) || keyCode != RmiPreference.getTriggerKey(this)) {
      return super.onKeyDown(keyCode, event);
    }

    // Uses trigger key for rmi
    // update the stats log
    StatsLog.addEvent("I", true);
    return mService.getEventHandler().handleReportMapIssue();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (mCommonHandler.onKeyUp(keyCode, event)) return true;

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (mBackKeyDownSeen) {
        mBackKeyDownSeen = false;
        // Before the service connects, BACK cannot reach the event handler, so the app is marked
        // to quit as soon as the connection arrives.
        if (mService != null) {
          UIEventHandler eventHandler = mService.getEventHandler();
          eventHandler.handleBackKey();
        } else {
          mShouldQuitOnServiceConnected = true;
        }
        return true;
      }
    }

    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Losing focus forgets a pending BACK press; regaining it lets the connected service re-check
    // silent mode.
    if (!hasFocus) {
      mBackKeyDownSeen = false;
    } else {
      if (mService != null) {
        mService.maybeHandleSilentMode();
      }
    }
  }

  /**
   * Shuts down the application.
   */
  public void quitApplication() {
    // Stops the service with an explicit intent, unbinds if still bound, and finishes; both steps
    // are needed before the service can be destroyed.
    Intent intent = new Intent();
    intent.setClass(this, NavigationService.class);

    Util.log(TAG, "Stopping service.");
    stopService(intent);

    if (mServiceBound) {
      unbindService(mConnection);
      mServiceBound = false;
    }

    finish();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written on every save, so any recreation from saved state skips the splash screen.
    outState.putBoolean(KEY_IS_ACTIVITY_RESTART, true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mCommonHandler.onDestroy();
    // Covers the case where the suggest provider never announced itself, so initSuggestProvider
    // never unregistered the receiver.
    if (mSuggestReceiverRegistered) {
      getApplicationContext().unregisterReceiver(mSuggestProviderCreatedReceiver);
      mSuggestReceiverRegistered = false;
    }

    if (mMapView != null) {
      mMapView.onDestroy();
    }
    if (mService != null) {
      mService.onActivityDestroy();
    }

    NavigationApplicationDelegate appDelegate =
        NavigationApplicationDelegate.getInstance();
    // getInstance may return null here, and the null check covers that; otherwise the delegate
    // releases its reference to this activity.
    if (appDelegate != null) {
      appDelegate.setActivity(null);
    }
  }

  @Override
  public void startSearch(final String initialQuery, final boolean selectInitialQuery,
      Bundle appSearchData, final boolean globalSearch) {
    // Search requests are dropped until both the view and the service exist.
    if (mNavView == null || mService == null) { // Possible we are finishing.
      return;
    }
    // The handler always gets a non-null bundle to merge its own search data into.
    if (appSearchData == null) {
      appSearchData = new Bundle();
    }
    // The region currently on screen is passed so the event handler can use it when it starts the
    // search.
    final Region2D viewport =
        mNavView.getMapView().getFrustumProjection().getUnwrappedRegion();
    // The callback goes through showSearchBox because, inside the anonymous class, super would
    // refer to SearchStarter's superclass rather than Activity.
    UIEventHandler.SearchStarter searchStarter = new UIEventHandler.SearchStarter() {
      @Override
      public void startSearch(Bundle mergedAppSearchData) {
        showSearchBox(initialQuery, selectInitialQuery, mergedAppSearchData, globalSearch);
      }
    };
    mService.getEventHandler().handleStartSearch(appSearchData, viewport, searchStarter);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case CODE_SPEAK_DESTINATION:
        VoiceSearchHelper.handleResult(this, resultCode, data, mDialogManager,
            new VoiceSearchHelper.Listener() {
          public void onDestinationPicked(Waypoint destination) {
            // mService is read when the result arrives, not when the search started.
            mService.getEventHandler().handlePickDestination(destination);
          }

          public void onCancel() {
            // Do nothing.
          }

          public void onFailure() {
          }
        });
        break;
      default:
        break;
    }
  }

  private void showSearchBox(String initialQuery, boolean selectInitialQuery,
      Bundle appSearchData, boolean globalSearch) {
    // Calling super avoids re-entering the override above, which would start another round through
    // the event handler.
    super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
  }

  /**
   * Create the NavigationView to render the UI and attach the map view to it.
   */
  private void inflateNavigationView() {
    // Inflated with no parent; the map view moves into this new view, becomes visible and is told
    // its container changed.
    mNavView = (NavigationView) getLayoutInflater().inflate(R.layout.navigation_view, null);
    mNavView.setDialogManager(mDialogManager);
    mNavView.setMapView(mMapView);
    mMapView.setVisibility(View.VISIBLE);
    mMapView.updateForViewChange();
  }

  /**
   * Get the {@link DialogManager} instance.
   */
  public DialogManager getDialogManagerForTest() {
    return mDialogManager;
  }

  /**
   * Runs the specified runnable on the UI thread after the specified delay.
   */
  public void runDelayedOnUiThread(Runnable runnable, long delayMillis) {
    // Posts to the Handler created in onCreate, which is bound to the main thread's looper, so the
    // runnable runs on the UI thread.
    mHandler.postDelayed(runnable, delayMillis);
  }

  /**
   * Removes a delayed callback posted to the UI thread.
   */
  public void removeDelayedCallback(Runnable runnable) {
    // Removes every pending post of this runnable from that handler.
    mHandler.removeCallbacks(runnable);
  }
}
