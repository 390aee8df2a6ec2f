package com.google.android.maps.driveabout.power;

import android.view.Window;
import android.view.WindowManager;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.MyLocationAnimator;
import com.google.android.maps.driveabout.location.LocationPipeline;
import com.google.android.maps.driveabout.nav.DirectionsRequest;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.NavigationEventListener;
import com.google.android.maps.driveabout.nav.NavigationState;
import com.google.android.maps.driveabout.nav.NavigationThread;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages power consumption during navigation.
 *
 * While power conservation is active the screen is dimmed after a delay, the location request
 * rate is reduced and the location animation time is extended.
 *
 * To create a {@link DriveaboutPowerManager} call
 * {@code DriveaboutPowerManager.getBuilder()
 *      .setUiThreadRunner(someUiThreadRunner)
 *      .setWindow(someWindow)
 *      .build()}
 * To listen to navigation events call {@code registerListenerOnNavigationThread()}, and to stop
 * call {@code removeListenerOnNavigationThread()}.
 *
 * To cast a veto against power conservation call {@code castVetoToDisablePowerManager} with
 * the name of the vetoer. To retract a veto call {@code retractVetoToDisablePowerManager}.
 *
 * To manually activate or deactivate power conservation call
 * {@code activatePowerConservation} or {@code deactivatePowerConservation} respectively.
 *
 * Screen brightness is only changed if both a {@link UiThreadRunner} and a {@link Window}
 * are given.
 */
public class DriveaboutPowerManager {
  private static final String TAG = "NavigationPowerManager";

  /**
   * The delay before dimming, 60 seconds after conservation is activated.
   */
  private static final int BRIGHTNESS_CHANGE_DELAY_MS = 60000;

  private static final int POWER_CONSERVATION_INACTIVE = 1;
  private static final int POWER_CONSERVATION_ACTIVE = 2;

  /**
   * Each new manager starts inactive.
   */
  private int mPowerManagementState = POWER_CONSERVATION_INACTIVE;

  /**
   * Builder for a {@link DriveaboutPowerManager}. Get one with {@code getBuilder}, chain the
   * setters and then call build.
   */
  public static class Builder {
    private UiThreadRunner mUiThreadRunner = null;
    private Window mWindow = null;
    /**
     * A screenBrightness value in the range 0 to 1, so 0.20 dims to 20%.
     */
    private float mScreenDimPercentage = 0.20F;
    private LocationPipeline mLocationPipeline = null;
    /**
     * Also used as the location animation time while conservation is active.
     */
    private int mLocationRequestIntervalInMs = 10000;

    /**
     * Sets the {@link UiThreadRunner} for the {@link DriveaboutPowerManager}.
     */
    public Builder setUiThreadRunner(UiThreadRunner uiThreadRunner) {
      this.mUiThreadRunner = uiThreadRunner;
      return this;
    }

    /**
     * Sets the window that the {@link DriveaboutPowerManager} will use to control things
     * about the screen (like its brightness).
     */
    public Builder setWindow(Window window) {
      this.mWindow = window;
      return this;
    }

    /**
     * Sets the screen brightness percentage to which the {@link DriveaboutPowerManager} will dim
     * the screen to when going into its power conservation state.
     */
    public Builder setScreenDimPercentage(float screenDimPercentage) {
      this.mScreenDimPercentage = screenDimPercentage;
      return this;
    }

    /**
     * Sets the {@link DriveaboutPowerManager} to use the provided {@link LocationPipeline}
     * so that the location request rate can be reduced during power conservation.
     */
    public Builder setLocationPipeline(LocationPipeline locationPipeline) {
      this.mLocationPipeline = locationPipeline;
      return this;
    }

    /**
     * Sets the location request interval the {@link DriveaboutPowerManager} will apply when
     * getting into power conservation. It is also used as the location animation time then.
     */
    public Builder setLocationRequestIntervalInMs(int locationRequestIntervalInMs) {
      this.mLocationRequestIntervalInMs = locationRequestIntervalInMs;
      return this;
    }

    /**
     * Creates a {@link DriveaboutPowerManager} using the values that have been set
     * in the {@link Builder} and makes it the current power manager.
     */
    public void build() {
      // Building replaces the current manager. Vetoes already cast stay in force.
      DriveaboutPowerManager.setDriveaboutPowerManager(new DriveaboutPowerManager(
          mUiThreadRunner, mWindow, mScreenDimPercentage,
          mLocationPipeline, mLocationRequestIntervalInMs));
    }
  }

  /**
   * Placeholder used while no power manager has been built.
   */
  private static final DriveaboutPowerManager NULL_POWER_MANAGER = new DriveaboutPowerManager() {
    private void activatePowerConservationInternal(String reason) {
      // no op.
    }

    private void deactivatePowerConservationInternal(String reason) {
      // no op.
    }
  };
  /**
   * Its runner, window and pipeline are null, so screen and location-rate changes are skipped
   * while it is current.
   */
  private static DriveaboutPowerManager sBuiltPowerManager = NULL_POWER_MANAGER;
  /**
   * Names of the vetoers against power conservation. Power conservation is only activated or
   * deactivated while this list is empty.
   */
  private static final Set<String> sDisablePowerManagerVetoList = new HashSet<String>();
  private static final DriveaboutPowerManagerEventListener sListener =
      new DriveaboutPowerManagerEventListener();

  public static boolean hasBuiltInstance() {
    return sBuiltPowerManager != NULL_POWER_MANAGER;
  }

  public static void registerListenerOnNavigationThread(NavigationThread navigationThread) {
    navigationThread.addNavigationEventListener(sListener);
  }

  public static void removeListenerOnNavigationThread(NavigationThread navigationThread) {
    navigationThread.removeNavigationEventListener(sListener);
  }

  /**
   * Deactivate before recording the veto: deactivation is skipped while the set is non-empty, so
   * the reverse order would leave conservation active.
   */
  public static synchronized void castVetoToDisablePowerManager(String lock) {
    sBuiltPowerManager.deactivatePowerConservationInternal("Veto has been cast by " + lock);
    sDisablePowerManagerVetoList.add(lock);
  }

  public static synchronized void
  retractVetoToDisablePowerManager(String lock) {
    // Retracting does not reactivate conservation. The next onProgress decides. A name that was
    // never cast is ignored, and a name cast twice needs only one retract.
    sDisablePowerManagerVetoList.remove(lock);
  }

  public static synchronized void activatePowerConservation(String reason) {
    sBuiltPowerManager.activatePowerConservationInternal(reason);
  }

  public static synchronized void deactivatePowerConservation(String reason) {
    sBuiltPowerManager.deactivatePowerConservationInternal(reason);
  }

  public static synchronized boolean isPowerConservationActive() {
    return POWER_CONSERVATION_ACTIVE == sBuiltPowerManager.mPowerManagementState;
  }

  /**
   * Replaces the current power manager. Called at the end of {@code Builder.build}.
   */
  synchronized private static void
  setDriveaboutPowerManager(DriveaboutPowerManager builtPowerManager) {
    // Never stay in power save when a new power manager is set.
    deactivatePowerConservation("New power manager created");

    // The old manager is deactivated before being dropped, so its dimming and reduced location
    // rate do not remain, unless a veto blocks it.
    sBuiltPowerManager = builtPowerManager;
  }

  static UiThreadRunner getUiThreadRunnerForTest() {
    return sBuiltPowerManager.mUiThreadRunner;
  }

  static float getScreenDimPercentageForTest() {
    return sBuiltPowerManager.mScreenDimPercentage;
  }

  static LocationPipeline getLocationPipelineForTest() {
    return sBuiltPowerManager.mLocationPipeline;
  }

  static int getLocationRequestIntervalInMsForTest() {
    return sBuiltPowerManager.mLocationRequestIntervalInMs;
  }

  static DriveaboutPowerManagerEventListener getListenerForTest() {
    return sListener;
  }

  static Set<String> getDisablePowerManagerVetoListForTest() {
    return sDisablePowerManagerVetoList;
  }

  static void setNullPowerManagerForTest() {
    sBuiltPowerManager = NULL_POWER_MANAGER;
  }

  static void clearVetoListForTest() {
    sDisablePowerManagerVetoList.clear();
  }

  private final UiThreadRunner mUiThreadRunner;
  private final Window mWindow;
  private final float mScreenDimPercentage;
  private final LocationPipeline mLocationPipeline;
  private final int mLocationRequestIntervalInMs;

  private DriveaboutPowerManager(UiThreadRunner uiThreadRunner, Window window,
      float screenDimPercentage, LocationPipeline locationPipeline,
      int locationRequestIntervalInMs) {
    this.mUiThreadRunner = uiThreadRunner;
    this.mWindow = window;
    this.mScreenDimPercentage = screenDimPercentage;
    this.mLocationPipeline = locationPipeline;
    this.mLocationRequestIntervalInMs = locationRequestIntervalInMs;
  }

  /**
   * hide the default constructor for the sake of proper initialization.
   */
  private DriveaboutPowerManager() {
    // NaN and -1 mark the placeholder's unset dim percentage and interval.
    this(null, null, Float.NaN, null, -1);
  }

  /**
   * Skipped entirely while any veto is present, so the state only changes when no one vetoes.
   */
  private void activatePowerConservationInternal(String reason) {
    if (this != NULL_POWER_MANAGER && sDisablePowerManagerVetoList.isEmpty()) {
      Util.logDebug(TAG, "Activating power conservation due to: " + reason);
      dimScreenBrightness();
      reduceLocationRequestRate();
      extendLocationAnimationTime();
      // The state is set only after the changes are applied.
      mPowerManagementState = POWER_CONSERVATION_ACTIVE;
    }
  }

  private void deactivatePowerConservationInternal(String reason) {
    if (this != NULL_POWER_MANAGER && sDisablePowerManagerVetoList.isEmpty()) {
      Util.logDebug(TAG, "Deactivating power conservation due to: " + reason);
      restoreScreenBrightness();
      restoreLocationRequestRate();
      restoreLocationAnimationTime();
      mPowerManagementState = POWER_CONSERVATION_INACTIVE;
    }
  }

  private final Runnable mDimScreenBrightness = new Runnable() {
    @Override
    public void run() {
      final WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
      layoutParams.screenBrightness = mScreenDimPercentage;
      mWindow.setAttributes(layoutParams);
    }
  };

  private void dimScreenBrightness() {
    if (mUiThreadRunner != null && mWindow != null) {
      // Dimming waits 60 seconds, and restoreScreenBrightness cancels it if it has not run yet.
      mUiThreadRunner.runDelayedOnUiThread(mDimScreenBrightness, BRIGHTNESS_CHANGE_DELAY_MS);
    }
  }

  private final Runnable mRestoreScreenBrightness = new Runnable() {
    @Override
    public void run() {
      final WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
      // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
      layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
      mWindow.setAttributes(layoutParams);
    }
  };

  private void restoreScreenBrightness() {
    if (mUiThreadRunner != null && mWindow != null) {
      // Even if we're not dimming the screen brightness if one is scheduled to dim the screen brightness
      // we want to cancel that.
      mUiThreadRunner.removeDelayedCallback(mDimScreenBrightness);

      mUiThreadRunner.runOnUiThread(mRestoreScreenBrightness);
    }
  }

  private void reduceLocationRequestRate() {
    if (mLocationPipeline != null) {
      // Removes the old updates first, so that only one registration remains, at the new interval.
      mLocationPipeline.removeLocationUpdates();
      mLocationPipeline.registerLocationUpdates(mLocationRequestIntervalInMs);
    }
  }

  private void restoreLocationRequestRate() {
    if (mLocationPipeline != null) {
      mLocationPipeline.removeLocationUpdates();
      mLocationPipeline.registerLocationUpdatesUsingDefaultGpsUpdateInterval();
    }
  }

  private void extendLocationAnimationTime() {
    MyLocationAnimator.setAnimationTimeInMs(mLocationRequestIntervalInMs);
  }

  private void restoreLocationAnimationTime() {
    // The animation time used outside power conservation.
    MyLocationAnimator.setAnimationTimeInMs(MyLocationAnimator.DEFAULT_ANIMATION_TIME_MS);
  }

  public static Builder getBuilder() {
    return new Builder();
  }

  /**
   * Listens for navigation events to decide when to activate or deactivate power
   * conservation.
   */
  public static class DriveaboutPowerManagerEventListener implements NavigationEventListener {
    public void onRerouteRequested(NavigationState navState) {
      // no op.
    }

    public void onRouteFailed(int code, DirectionsRequest req, NavigationState navState) {
      // no op.
    }

    public void onRouteChanged(NavigationState navState) {
      // no op.
    }

    public void onStepChanged(NavigationState navState) {
      // no op.
    }

    /**
     * Power conservation is deactivated when an approaching guidance event is at most this
     * many meters from the step.
     */
    private static final int METERS_TO_GUIDANCE_EVENT = 500;

    public void onApproachingGuidanceEvent(
        GuidanceEvent approachingEvent, int metersFromGuidanceEventToStep) {
      // Inclusive, so an event exactly 500 m from the step also deactivates.
      if (METERS_TO_GUIDANCE_EVENT >= metersFromGuidanceEventToStep) {
        // on this approaching guidance event we are approaching the end of the step.
        deactivatePowerConservation("Approaching guidance event");
      }
    }

    public void onGuidanceEvent(GuidanceEvent activeEvent, int metersToStep) {
      // Zero or negative distances do not deactivate.
      if (metersToStep > 0) {
        deactivatePowerConservation("Guidance event");
      }
    }

    /**
     * Power conservation is activated when the next step is more than this many meters away.
     */
    private static final int MIN_DISTANCE_TO_NEXT_STEP = 2000;

    /**
     * Activates power conservation on a long step and deactivates it once the user is
     * no longer on the route.
     */
    @Override
    public void onProgress(NavigationState navState) {
      // Activation is tried only while inactive, so progress updates do not reschedule the
      // dimming. Example: 2500 m to the next step activates, exactly 2000 m does not.
      switch (sBuiltPowerManager.mPowerManagementState) {
        case POWER_CONSERVATION_INACTIVE:
          if (navState.getMetersToNextStep() > MIN_DISTANCE_TO_NEXT_STEP) {
            activatePowerConservation("User on a long step");
          }
          break;
        case POWER_CONSERVATION_ACTIVE:
          // While active, only leaving the route deactivates here. Guidance events handle the
          // approaching turn.
          if (!navState.isOnRoute()) {
            deactivatePowerConservation("User not on route");
          }
          break;
      }
    }

    public void onRouteCompletedSuccessfully(NavigationState navState) {
      // no op.
    }

    public void onTrafficStatusChanged(NavigationState navState) {
      // no op.
    }
  }

  /**
   * Interface to wrap the basic functionality needed from an activity to make the
   * {@link DriveaboutPowerManager} work properly.
   */
  public static interface UiThreadRunner {
    /**
     * Runs a runnable on the UI thread.
     *
     * @param runnable the runnable to be run.
     */
    void runOnUiThread(Runnable runnable);

    /**
     * Runs a runnable on the UI thread after a given delay.
     *
     * @param runnable the runnable to be run, runMillis milliseconds from now.
     * @param runMillis the time from now in milliseconds for the runnable to be run.
     */
    void runDelayedOnUiThread(Runnable runnable, long runMillis);

    /**
     * Removes a callback that was previously scheduled with
     * the {@link UiThreadRunner#runDelayedOnUiThread} method.
     */
    void removeDelayedCallback(Runnable runnable);
  }
}
