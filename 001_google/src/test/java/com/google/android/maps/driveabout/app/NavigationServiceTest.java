/*
 * Drives NavigationActivity and NavigationService under Robolectric to check how guidance behaves
 * in the background: suspending when idle, quitting near or at the destination, the ongoing
 * notification, car-mode colours and power settings. start builds the service controller and
 * registers its binder for bindService. It then sets up the activity and creates and starts the
 * service with the intent the activity issued, so each test calls it before any fix. Time moves
 * only through advance and fix, which step the shadowed clock and run the main looper, while
 * waitFor polls in real time so the app's own threads can finish. mAt is the shared current
 * position that driveTo walks and fix reports.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.maps.driveabout.power.DriveaboutPowerManager;
import com.google.android.maps.driveabout.util.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app in the background, started as a user starts it: NavigationActivity with a destination
 * on the stand-in's roads, the service it starts and binds, and GPS fixes along the route (Main
 * Street east, then Station Avenue north to Mill Road).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {
  /**
   * The q name becomes the notification's title, and the ll pair is the destination that the
   * notification's intent reopens, as the notification test checks.
   */
  private static final String MILL_ROAD = "google.navigation:q=Mill+Road&ll=51.008,10.01";
  private static final Duration TEN_MINUTES = Duration.ofMinutes(10);

  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();
  private final Application mApp = RuntimeEnvironment.getApplication();
  private ServiceController<NavigationService> mService;
  private ActivityController<NavigationActivity> mActivity;
  private DriverState mDriverState;
  /**
   * Simulated car position shared by fix, driveTo and the tests; start puts it at 51.0, 10.0 and
   * driveTo leaves it on each target.
   */
  private final Location mAt = new Location("gps");

  @Before
  public void setUp() {
    // Hides the disclaimer and lists GPS as an allowed location provider before any activity is
    // built, since setUp runs before each test calls start.
    Settings.putBoolean(mApp, Settings.SHOW_DISCLAIMER, false);
    android.provider.Settings.System.putString(mApp.getContentResolver(),
        android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
    // The device's decoder plays every sound for a tenth of a second.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
  }

  @After
  public void tearDown() {
    // Only tests that reached start have an activity and service to tear down, and mDriverState is
    // the last thing start sets.
    if (mDriverState != null) {
      // Its map must stop drawing before it goes.
      if (!ReflectionHelpers.<Boolean>getField(mActivity.get(), "mPaused")) {
        mActivity.pause();
      }
      mActivity.destroy();
      // The service ends the process when it goes while the activity is paused.
      ReflectionHelpers.setField(mService.get(), "mActivityPaused", false);
      mService.destroy();
    }
  }

  /**
   * Opens the URI in NavigationActivity and gives it its service as the system would: the
   * service is created once the splash screen has drawn, gets the start intent, then the binding.
   */
  private void start(String uri) {
    mService = Robolectric.buildService(NavigationService.class);
    // The binder from onBind is registered for the service's component, so the activity's
    // bindService connects to this controller's instance.
    shadowOf(mApp).setComponentNameAndServiceForBindService(
        new ComponentName(mApp, NavigationService.class), mService.get().onBind(null));
    mActivity = Robolectric.buildActivity(NavigationActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    ((ViewGroup) mActivity.get().findViewById(android.R.id.content)).getChildAt(0)
        .draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    // Creates the service with the start intent that the activity issued during setup.
    mService.withIntent(shadowOf(mApp).getNextStartedService()).create();
    // Completes text-to-speech initialisation with SUCCESS by calling the listener that the
    // service registered.
    shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
        .onInit(TextToSpeech.SUCCESS);
    // Start id 1 with no flags; the looper is then drained so that work posted by create and start
    // runs before the driver state is read.
    mService.startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    mDriverState = ReflectionHelpers.getField(mService.get(), "mDriverState");
    mAt.setLatitude(51.0);
    mAt.setLongitude(10.0);
  }

  /** Starts guidance to Mill Road from the west end of Main Street. */
  private void startGuidance() {
    start(MILL_ROAD);
    fix(mAt);
    waitFor(() -> mDriverState.getCurStep() != null);
  }

  /** Runs the main looper, and lets the app's threads work, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) {
    // The limit is wall-clock time, not the shadowed clock, because the app's worker threads run
    // in real time; after 20 s the assertion fails with "timed out".
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      try {
        // The short sleep gives the app's threads time to post results back to the main looper.
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Moves the app's clock on, running what falls due. */
  private static void advance(Duration duration) {
    // Steps in slices of at most 100 ms and idles after each, so tasks that schedule further tasks
    // run in time order rather than all at the end; 250 ms runs as 100, 100 and 50.
    for (long ms = duration.toMillis(); ms > 0; ms -= 100) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(ms, 100)));
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Gives a GPS fix here, one second on, and waits until the app has placed it on the road. */
  private void fix(Location at) {
    // The last known location is compared by reference, so the wait ends once the app stores any
    // new object, even one with the same coordinates.
    Object before = NavigationApplicationDelegate.getInstance().getLastKnownLocation();
    // A copy, so that driveTo changing mAt later cannot alter a fix the app still holds.
    Location fix = new Location(at);
    fix.setAccuracy(5);
    // 14 m/s is the speed that driveTo spaces its fixes for.
    fix.setSpeed(14);
    // Both timestamps come from the shadowed clocks, so each fix carries the app's own time.
    fix.setTime(ShadowSystem.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(fix);
    // One second of app time passes per fix, matching driveTo's one fix a second.
    advance(Duration.ofSeconds(1));
    waitFor(() -> NavigationApplicationDelegate.getInstance().getLastKnownLocation() != before);
  }

  /** Drives there at about 14 m/s, one fix a second. */
  private void driveTo(double lat, double lng) {
    float[] distanceAndBearing = new float[2];
    // distanceAndBearing[0] receives the distance in metres and [1] the initial bearing in
    // degrees.
    Location.distanceBetween(mAt.getLatitude(), mAt.getLongitude(), lat, lng, distanceAndBearing);
    // At most 14 m per fix: 51.0,10.01 to 51.004,10.01 is about 445 m, so 32 fixes; a zero
    // distance gives no fix at all.
    int steps = (int) Math.ceil(distanceAndBearing[0] / 14);
    double lat0 = mAt.getLatitude();
    double lng0 = mAt.getLongitude();
    // One bearing serves the whole leg, since each leg driven here is straight.
    mAt.setBearing(distanceAndBearing[1]);
    for (int i = 1; i <= steps; i++) {
      // Linear steps in latitude and longitude; the last step lands exactly on the target.
      mAt.setLatitude(lat0 + (lat - lat0) * i / steps);
      mAt.setLongitude(lng0 + (lng - lng0) * i / steps);
      fix(mAt);
    }
  }

  private Notification notification() {
    return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
        .getNotification(5967);
  }

  private String notificationText() {
    return shadowOf(notification()).getContentText().toString();
  }

  private void sendSticky(Intent intent) {
    // Sticky, so a receiver registered later still gets the latest battery or dock state; idling
    // delivers it before the test goes on.
    mApp.sendStickyBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void backgroundGuidanceSuspendsTenMinutesAfterTheLastMoveUnlessPluggedInOrDocked() {
    startGuidance();
    // Pause and stop put the app in the background while guidance keeps running.
    mActivity.pause().stop();
    // plugged set to 1 reports external power, under which ten idle minutes must not suspend.
    sendSticky(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 1));
    advance(TEN_MINUTES);
    assertFalse(mDriverState.isPaused());

    sendSticky(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0));
    // Five unplugged minutes pass before the move, so the 570 s check below comes 870 s after
    // unplugging and must still not suspend: the timer counts from the last move.
    advance(Duration.ofMinutes(5));
    // About 140 m east along Main Street at one fix a second; this is the last move.
    driveTo(51.0, 10.002);
    String guidance = notificationText();
    // 570 s, then 60 s more, bracket the 600 s limit that runs from the last fix.
    advance(Duration.ofSeconds(570));
    assertFalse(mDriverState.isPaused());
    advance(Duration.ofMinutes(1));
    assertTrue(mDriverState.isPaused());
    assertEquals(mApp.getString(R.string.notification_paused), notificationText());
    assertEquals(R.drawable.notification_icon_paused, notification().icon);
    // While suspended, the service no longer runs in the foreground.
    assertTrue(shadowOf(mService.get()).isForegroundStopped());

    // A car dock resumes guidance at once, before any new fix.
    sendSticky(new Intent(Intent.ACTION_DOCK_EVENT)
        .putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_CAR));
    assertFalse(mDriverState.isPaused());
    // One fix brings back the guidance text saved before the suspension.
    fix(mAt);
    assertEquals(guidance, notificationText());
  }

  @Test
  public void freeDriveSuspendsAsSoonAsTheAppGoesToTheBackground() {
    // fd=true with no q starts free drive without a destination.
    start("google.navigation:fd=true");
    fix(mAt);
    // Pause alone, with no stop and no time passing, suspends free drive.
    mActivity.pause();
    assertTrue(mDriverState.isPaused());
  }

  /** Drives on to Station Avenue, 450 m before Mill Road, and leaves the app there. */
  private void backgroundNearMillRoad() {
    startGuidance();
    // East to the end of Main Street, then about 445 m north on Station Avenue, all in the
    // foreground.
    driveTo(51.0, 10.01);
    driveTo(51.004, 10.01);
    mActivity.pause().stop();
    // One fix about 11 m further north, made while backgrounded, is the progress report that the
    // timer starts from.
    driveTo(51.0041, 10.01);
  }

  @Test
  public void backgroundAppQuitsTenMinutesAfterComingWithin500Meters() {
    backgroundNearMillRoad();
    // The timeout starts with the app's first progress report from the background.
    advance(TEN_MINUTES.minusSeconds(30));
    // Nine and a half minutes after that report the activity is still open; one more minute passes
    // the ten.
    assertFalse(mActivity.get().isFinishing());
    advance(Duration.ofMinutes(1));
    assertTrue(mActivity.get().isFinishing());
    // Quitting stops the service as well as finishing the activity.
    assertEquals(new ComponentName(mApp, NavigationService.class),
        shadowOf(mApp).getNextStoppedService().getComponent());
  }

  @Test
  public void backgroundAppQuitsThirtySecondsAfterArrival() {
    backgroundNearMillRoad();
    // Each leg moves 0.000125° north, about 14 m, so driveTo gives one fix per loop until the app
    // reports arrival.
    while (!mDriverState.isDestinationReached()) {
      driveTo(mAt.getLatitude() + 0.000125, 10.01);
    }
    // The activity is still open 28 s after arrival and finishing by 30 s.
    advance(Duration.ofSeconds(28));
    assertFalse(mActivity.get().isFinishing());
    advance(Duration.ofSeconds(2));
    assertTrue(mActivity.get().isFinishing());
  }

  @Test
  public void ongoingNotificationShowsDestinationAndNextStepAndOpensTheApp() throws Exception {
    startGuidance();
    // About 210 m east, which leaves the left turn at longitude 10.01 about 490 m ahead; the text
    // shows this as 500m.
    driveTo(51.0, 10.003);
    Notification notification = notification();
    assertEquals("Mill Road", shadowOf(notification).getContentTitle().toString());
    assertEquals("In 500m, Turn left onto Station Avenue", notificationText());
    // The ongoing notification is the same object the service passed when it went to the
    // foreground.
    assertEquals(notification, shadowOf(mService.get()).getLastForegroundNotification());

    // Sending the content intent starts NavigationActivity with the destination's coordinates as
    // ll, to six decimals.
    notification.contentIntent.send();
    Intent opened = shadowOf(mApp).getNextStartedActivity();
    assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("51.008000,10.010000", opened.getData().getQueryParameter("ll"));
  }

  private void carMode(int night) {
    // Copies the current configuration so that only uiMode changes, to the car type plus the given
    // night flag.
    Configuration config = new Configuration(mApp.getResources().getConfiguration());
    config.uiMode = Configuration.UI_MODE_TYPE_CAR | night;
    mActivity.configurationChange(config);
  }

  @Test
  public void carModeNightAndDaySwitchTheMapBetweenNightAndDayColors() {
    startGuidance();
    carMode(Configuration.UI_MODE_NIGHT_YES);
    // A short drive follows each mode change before the map's draw mode is read, first for night
    // and then for day.
    driveTo(51.0, 10.001);
    assertEquals(3, mActivity.get().getNavigationView().getMapView().getDrawMode());
    carMode(Configuration.UI_MODE_NIGHT_NO);
    driveTo(51.0, 10.002);
    assertEquals(1, mActivity.get().getNavigationView().getMapView().getDrawMode());
  }

  @Test
  public void powerConservationStaysOff() {
    startGuidance();
    driveTo(51.0, 10.003);
    // Just past a minute with no further fix, no power manager has been built and the window
    // leaves screen brightness to the system.
    advance(Duration.ofSeconds(61));
    assertFalse(DriveaboutPowerManager.hasBuiltInstance());
    assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
        mActivity.get().getWindow().getAttributes().screenBrightness, 0);
  }
}
