package com.google.android.maps.driveabout.app;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.googlenav.ClientFeatureRestrictions;
import com.google.googlenav.TaskRunnerManager;
import com.google.googlenav.android.AndroidGmmApplication;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;
import com.google.googlenav.login.AndroidLoginHelper;
import com.google.googlenav.login.LoginHelper;
import com.google.googlenav.map.MapPoint;
import com.google.googlenav.ui.android.AndroidDisplayable;

import java.io.File;
import java.util.List;

/**
 * Singleton application delegate for the DriveAbout application.
 */
public class NavigationApplicationDelegate implements
    AndroidGmmApplication.ApplicationDelegate {

  private static final String TAG = "NavigationApplicationDelegate";

  private static NavigationApplicationDelegate sInstance;
  private static boolean sIsInitialized;
  private static AndroidDisplayable sDisplayable;
  private static final ClientFeatureRestrictions sClientFeatureRestrictions = new ClientFeatureRestrictions();
  // This is volatile because it can be accessed from multiple threads.
  private static volatile boolean sIsSignInFinished = false;

  /**
   * Only the sign-in outcome matters here. Both success and failure set sIsSignInFinished, so
   * anything polling isSignInFinished stops waiting either way.
   */
  private static class NavigationFeatureProvider implements
      LoginHelper.FeatureProvider {

    public boolean inRequest() {
      return false;
    }

    public void startLogin() {
    }

    public void onMaximize() {
    }

    public void onMinimize() {
    }

    public void onSignIn() {
      // Restrictions are fetched again after sign-in, before the finished flag is raised.
      fetchFeatureRestrictions();
      sIsSignInFinished = true;
    }

    public void onSignInFailed() {
      sIsSignInFinished = true;
    }

    public void onSignOut() {
    }

    public void addLoginObserverChild(LoginHelper.LoginObserver child) {
    }

    public void removeLoginObserverChild(LoginHelper.LoginObserver child) {
    }
  }

  /**
   * Global state is built at most once per process; a delegate is installed only when the
   * application has none, and later calls reuse the same instance.
   */
  public static void initialize(Application application) {
    Context applicationContext = application;
    if (!sIsInitialized) {
      initializeGlobalState(applicationContext);
    }

    AndroidGmmApplication androidGmmApplication =
        (AndroidGmmApplication)application;
    if (androidGmmApplication.getDelegate() == null) {
      if (sInstance == null) {
        sInstance = new NavigationApplicationDelegate(application);
      }
      androidGmmApplication.setDelegate(sInstance);
    }
  }

  public static void initializeForTesting(Context applicationContext) {
    if (!sIsInitialized) {
      initializeGlobalState(applicationContext);
    }
  }

  public static NavigationApplicationDelegate getInstance() {
    return sInstance;
  }

  public static void createInstanceForTesting() {
    sInstance = new NavigationApplicationDelegate(null);
  }

  private final Application mApplication;
  private NavigationActivity mActivity;
  private NavigationService mService;
  private DriveAboutLocation mLastKnownLocation;
  private final Handler mHandler;

  /**
   * The Handler binds to the looper of the constructing thread, so forwarded data request
   * callbacks run on that thread. No listener is registered if the dispatcher does not exist yet.
   */
  private NavigationApplicationDelegate(Application application) {
    mApplication = application;
    mHandler = new Handler();
    DataRequestDispatcher dataRequestDispatcher =
        DataRequestDispatcher.getInstance();

    if (dataRequestDispatcher != null) {
      dataRequestDispatcher.addDataRequestListener(
          new DataRequestListenerForwarder());
    }
  }

  /**
   * A data request listener that forwards data request callbacks to the
   * thread that created this delegate.
   *
   * Only successful (or permanently failed) data loads are forwarded;
   * onNetworkError is a no-op.
   */
  private class DataRequestListenerForwarder implements DataRequestListener {

    /**
     * Runs on the dispatcher's thread; the work is posted to mHandler's thread.
     */
    public void onComplete(final DataRequest dataRequest) {
      mHandler.post(new Runnable() {

          public void run() {
            dataRequest.onComplete();
          }
        });
    }

    public void onNetworkError(int errorCode,
                               boolean networkEverWorked,
                               String debugMsg) {
      // no-op
    }

    public void onPermanentFailure(final DataRequest dataRequest) {
      mHandler.post(new Runnable() {

          public void run() {
            dataRequest.onPermanentFailure();
          }
        });
    }
  }

  /**
   * Initializes the global state shared by the application.
   */
  private static void initializeGlobalState(Context applicationContext) {
    // Add an UncaughtExceptionHandler to the current thread.
    Thread.UncaughtExceptionHandler eh =
        new DriveAboutThread.UncaughtExceptionHandler();
    // Only the calling thread gets this handler; other threads keep their own.
    Thread.currentThread().setUncaughtExceptionHandler(eh);

    // Handle upgrade tasks before doing anything else because other
    // initialization may depend on the state of the system.
    handleUpgradeIfNeeded(applicationContext);

    // Runs after the upgrade step, so tile caches it deletes are gone before the tile stores open.
    VectorGlobalState.initialize(applicationContext,
        VectorGlobalState.DRIVEABOUT_TILE_STORES,
        "DriveAbout",
        R.raw.tile_key);

    DataRequestDispatcher dataRequestDispatcher =
        DataRequestDispatcher.getInstance();

    // Sends the restriction request; isRmiAllowedAtLastKnownLocation reads feature 2 from its
    // result.
    fetchFeatureRestrictions();

    DirectionsOptionManager.initialize(applicationContext, dataRequestDispatcher);

    TextFormatter.createInstance(applicationContext);

    // Create the displayable.
    sDisplayable = new AndroidDisplayable(applicationContext);
    // sDisplayable must exist before this call and before signInTrustedTester, which dereferences
    // it.
    AndroidLoginHelper.loadForDriveabout(applicationContext, sDisplayable);

    TaskRunnerManager.getTaskRunner().start();

    // Set last, so if any step above throws, the next initialize call runs the whole sequence
    // again.
    sIsInitialized = true;
  }

  private static void fetchFeatureRestrictions() {
    sClientFeatureRestrictions.buildAndSendRequest(new int[]{1, 2, 3});
  }

  public static void signInTrustedTester(final View mainView) {
    // Requires initializeGlobalState to have run first, since sDisplayable is set there.
    sDisplayable.setView(mainView);
    LoginHelper loginHelper = LoginHelper.getInstance();
    NavigationFeatureProvider featureProvider =
        new NavigationFeatureProvider();
    loginHelper.addFeatureProvider(featureProvider);
    loginHelper.maximize();
    // The result arrives through featureProvider's onSignIn or onSignInFailed, which set
    // sIsSignInFinished.
    loginHelper.signIn(null, null, null, null, featureProvider);
  }

  public static boolean isSignInFinished() {
    return sIsSignInFinished;
  }


  public void onTerminate() {
    VectorGlobalState.destroy();
  }

  public void onConfigurationChanged(Configuration newConfig) {
    // Assumes the Config singleton is an AndroidConfig; any other type throws ClassCastException.
    AndroidConfig config = (AndroidConfig) Config.getInstance();
    config.configurationChanged(newConfig);
    DirectionsOptionManager.onLocaleChanged(mApplication.getApplicationContext());
    VectorGlobalState.onLocaleChanged(newConfig.locale);
  }

  public void onLowMemory() {
    Util.logDebug(TAG, "onLowMemory");
    VectorGlobalState.onLowMemory();
  }

  /**
   * Registers the NavigationActivity so that the application
   * delegate can send the activity messages.
   *
   * @param activity The now valid activity.
   */
  public void setActivity(NavigationActivity activity) {
    mActivity = activity;
  }

  /**
   * @return The registered NavigationActivity.
   */
  public NavigationActivity getActivity() {
    return mActivity;
  }

  /**
   * Registers the NavigationService so that the application
   * delegate can send the service messages.
   *
   * @param service The now valid service.
   */
  public void setService(NavigationService service) {
    mService = service;
  }

  /**
   * @return The registered NavigationService.
   */
  public NavigationService getService() {
    return mService;
  }

  /**
   * @param context Context for reading the override settings and the logging id.
   * @return True if route me invites are allowed at last known location and
   *    false if they are not.
   */
  public boolean isRmiAllowedAtLastKnownLocation(Context context) {
    boolean rmiAllowed = false;
    // Check for override setting first. If not override, check policy.
    SharedPreferences settings = context.getSharedPreferences(
        "DriveAbout", Context.MODE_PRIVATE);
    // An override, even false, takes precedence over the location and rollout checks.
    if (settings.contains("RmiOverride")) {
      rmiAllowed = settings.getBoolean(
              "RmiOverride",
              false);
      Util.log(TAG, "RMI Override: " + rmiAllowed);
    } else if (mLastKnownLocation != null) {
      MapPoint mp = mLastKnownLocation.toMapPoint();
      if (sClientFeatureRestrictions.isFeatureAllowedForMapPoint(
              2,
              mp,
              false)) {
        NavigationParameters parameters = ParameterManager.getParameters();
        if (parameters != null) {
          // Needs feature 2 allowed at the location and the user inside the rollout percentage.
          rmiAllowed =
              shouldEnableFeature(
                  Util.getAndroidLoggingId2(context),
                  parameters.getVoiceRmiEnablePercent());
        }
      }
    }
    return rmiAllowed;
  }

  /**
   * @param context Context for reading the override settings from.
   * @param parameters NavigationParameters from the back-end to use for
   *     determining if this user should be enabled or not.
   * @return True if offline rerouting is enabled and false if it is disabled.
   */
  public boolean isOfflineRoutingEnabled(Context context, NavigationParameters parameters) {
    boolean enabled = false;
    SharedPreferences settings = context.getSharedPreferences(
        "DriveAbout", Context.MODE_PRIVATE);
    // Check for the override setting.
    if (settings.contains("OfflineRoutingOverride")) {
      enabled = settings.getBoolean("OfflineRoutingOverride",
                                    false);
      Util.log(TAG, "Offline Routing Override: " + enabled);
    } else if (parameters != null) {
      // if there is no override setting, then determine if this user should
      // be in the active enabled group based on their android logging ID.
      enabled = shouldEnableFeature(Util.getAndroidLoggingId2(context),
          parameters.getOfflineReroutingEnablePercent());
    }
    return enabled;
  }

  /**
   * @param androidId The input string to base the enable decision on.
   * @param percentOfUserToEnableFor The percent of user to enable the feature for.
   * @return True if the feature should be enabled for the user and false if
   *     the feature should not be enabled.
   */
  private static boolean shouldEnableFeature(String androidId, int percentOfUserToEnableFor) {
    // Bucketing is deterministic per id, so a user stays in or out across runs and raising the
    // percentage only adds users. Example: "abc".hashCode() is 96354, bucket 54, so it is enabled
    // only when the percent is above 54. A percent of 0 or less is always off; 100 or more is
    // always on, even without an id; a null or empty id is off below 100.
    boolean shouldEnableFeature = false;
    if (percentOfUserToEnableFor > 0) {
      if (percentOfUserToEnableFor >= 100) {
        shouldEnableFeature = true;
      } else {
        // Use the android id to map the user into one of 100 buckets.
        if (androidId != null && androidId.length() > 0 &&
            (Math.abs(androidId.hashCode()) % 100 < percentOfUserToEnableFor)) {
          shouldEnableFeature = true;
        }
      }
    }
    return shouldEnableFeature;
  }

  /**
   * @return The ClientFeatureRestrictions for the DriveAboutApplication.
   */
  public ClientFeatureRestrictions getClientFeatureRestrictions() {
    return sClientFeatureRestrictions;
  }

  /**
   * Checks the settings to see whether gps is enabled.
   * @return {@code true} if gps is enabled. {@code false} if gps is not enabled.
   */
  public static boolean isGpsEnabled(Context context) {
    ContentResolver resolver = context.getContentResolver();
    String provider = Settings.System.LOCATION_PROVIDERS_ALLOWED;
    String allowedProviders =
      Settings.System.getString(resolver, provider);
    // The setting is a comma-separated provider list; this is a substring match on it.
    if (allowedProviders != null && allowedProviders.contains(LocationManager.GPS_PROVIDER)) {
      return true;
    }
    return false;
  }

  public static boolean supportsVoiceSearch(Context context) {
    return isIntentAvailable(context, RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
  }

  public static boolean isIntentAvailable(Context context, String action) {
    PackageManager packageManager = context.getPackageManager();
    Intent intent = new Intent(action);
    List<ResolveInfo> list =
      packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    // True when at least one activity handles the action under MATCH_DEFAULT_ONLY.
    return list.size() > 0;
  }

  /**
   * Handle any upgrade tasks if this is the first time we're running
   * a new version.  This is useful to do tasks like clearing caches
   * and removing outdated files.
   */
  private static void handleUpgradeIfNeeded(Context context) {
    // Value of LastRunVersion Settings if you are running on an
    // older build for which there was no such setting.
    final int OLDEST_BUILD = 3300;

    // A missing setting reads as 3300, so such an install runs every upgrade step below.
    int lastBuild = com.google.android.maps.driveabout.util.Settings.getInt(context,
        "LastRunVersion",
        OLDEST_BUILD);
    int currentBuild = Integer.parseInt("5500");
    // Any mismatch, including a lower current build, calls performUpgrade, but each step there
    // runs only when crossing its threshold upward.
    if (lastBuild != currentBuild) {
      Util.log(TAG, "Upgrading build " + lastBuild
          + " to build " + currentBuild);
      performUpgrade(context, lastBuild, currentBuild);
      // Stored only after performUpgrade returns; if it throws, the upgrade is attempted again on
      // the next launch.
      com.google.android.maps.driveabout.util.Settings.putInt(context,
          "LastRunVersion",
          currentBuild);
    }
  }

  /**
   * Perform any operations on upgrading DriveAbout from one version
   * to another.
   * @param lastBuild build number of last run or OLDEST_BUILD
   * @param currentBuild current build number
   */
  private static void performUpgrade(Context context, int lastBuild, int currentBuild) {
    // Delete the old navigation directory on external storage when
    // upgrading from a build before 4000.
    if (lastBuild < 4000 && currentBuild >= 4000) {
      // Runs only when moving from a build below 4000 to 4000 or later.
      Util.recursiveDelete(new File(Environment.getExternalStorageDirectory().getPath(),
          "google_maps_navigation"), context);
    }
    // Deleting speech nav files generated prior to build 4200.
    if (lastBuild < 4200 && currentBuild >= 4200) {
      // Deletes from index 6 down and skips any file that cannot be deleted.
      for (int i = 6; i >= 0; i--) {
        String name = "._speech_nav_" + i + ".wav";
        if (!context.deleteFile(name)) {
          continue;
        }
      }
    }
    // Delete the cached tile and resource store files.
    if (lastBuild < 5006 && currentBuild >= 5006) {
      // Runs before VectorGlobalState.initialize opens these stores, since handleUpgradeIfNeeded
      // is called first.
      File appDir = Util.getCacheStorageDirectory(context);
      Util.deleteFilePrefixedWith(appDir, "cache_ImageTileStore");
      Util.deleteFilePrefixedWith(appDir, "cache_LayerTileStore");
      Util.deleteFilePrefixedWith(appDir, "cache_RoadGraphTileStore");
      Util.deleteFilePrefixedWith(appDir, "cache_VectorTileStore");
      Util.deleteFilePrefixedWith(appDir, "cache_Resource");
    }
  }

  public DriveAboutLocation getLastKnownLocation() {
    return mLastKnownLocation;
  }

  public void setLastKnownLocation(DriveAboutLocation location) {
    mLastKnownLocation = location;
  }

}
