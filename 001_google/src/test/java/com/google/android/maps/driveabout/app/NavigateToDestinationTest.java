/*
 * Robolectric end-to-end tests that launch the navigation activity from view links, feed it GPS
 * fixes and step its frames and shadow clock until screen text, spoken prompts, toasts or the
 * service's driver state show the expected outcome. The helpers build on each other. runUntil is
 * the one loop that advances frames and app time, runFor and fix wait through it, and driveTo
 * splits a straight leg into one-second fixes. mAt is the single mutable position that every fix
 * reads, so each drive continues from where the last one ended. Some checks read private fields by
 * reflection so that routes can be compared by identity.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.uistate.WaitForNavAvailabilityState;
import com.google.android.maps.driveabout.util.Settings;
import com.google.googlenav.ClientFeatureRestrictions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.AreaData;
import stubs.server.ClientFeatureRestrictionsHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Navigating to a destination from the app's start against the stand-in server: the host starts
 * the app as a device would, the activity starts and binds the service, and GPS fixes drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigateToDestinationTest {
  private static final String MILL_ROAD = "google.navigation:q=Mill+Road";

  private final Application mApp = RuntimeEnvironment.getApplication();
  private final AppHost mHost = new AppHost();
  /**
   * The driver's position, moved in place by driveTo; setUp puts it at 51.0, 10.0, heading east at
   * 14 m/s with 5 m accuracy.
   */
  private final Location mAt = new Location(LocationManager.GPS_PROVIDER);
  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();

  @Before
  public void setUp() {
    mHost.setUpDevice();
    mAt.setLatitude(51.0);
    mAt.setLongitude(10.0);
    mAt.setBearing(90);
    mAt.setAccuracy(5);
    mAt.setSpeed(14);
  }

  @After
  public void tearDown() {
    // System properties outlive a test, so this one is cleared here and cannot carry into the next
    // test's service binding.
    System.clearProperty("robolectric.bindRealServices");
  }

  private static Intent view(String uri) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
  }

  /** Starts the app on this link once its disclaimer has been accepted before. */
  private void start(Intent intent) {
    // Written before launch so the activity opens without the disclaimer that the first test has
    // to accept with a tap.
    Settings.putBoolean(mApp, "Show Disclaimer", false);
    mHost.launch(intent);
    mHost.runFrame();
  }

  /** Runs the app, a frame per 100 ms of its time, until the condition holds. */
  private void runUntil(BooleanSupplier condition) throws InterruptedException {
    // The deadline is 20 s of wall-clock time, separate from the app's shadow clock, so a
    // condition that never holds ends the test with "timed out" instead of looping forever.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      mHost.runFrame();
      // Each pass moves the app's clock 100 ms so its timers fire; the 5 ms real sleep lets the
      // app's own threads run between frames.
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      Thread.sleep(5);
    }
  }

  private void runFor(long ms) throws InterruptedException {
    // Measured on the shadow uptime clock, which runUntil advances 100 ms a pass, so runFor(1000)
    // is about ten frames.
    long end = SystemClock.uptimeMillis() + ms;
    runUntil(() -> SystemClock.uptimeMillis() >= end);
  }

  /** Gives a fix where the driver is and runs a second, once the app has placed the fix. */
  private void fix() throws InterruptedException {
    // Compared by reference, so the wait ends when the delegate holds a new Location object, even
    // when the new fix has the same coordinates.
    Object before = NavigationApplicationDelegate.getInstance().getLastKnownLocation();
    mHost.giveFix(mAt, 0);
    runUntil(() -> NavigationApplicationDelegate.getInstance().getLastKnownLocation() != before);
    runFor(1000);
  }

  /** Drives there at about 14 m/s, a fix a second. */
  private void driveTo(double lat, double lng) throws InterruptedException {
    float[] distanceAndBearing = new float[2];
    // distanceBetween writes metres to index 0 and the initial bearing in degrees to index 1; that
    // bearing is used for every fix on the leg.
    Location.distanceBetween(mAt.getLatitude(), mAt.getLongitude(), lat, lng, distanceAndBearing);
    mAt.setBearing(distanceAndBearing[1]);
    double lat0 = mAt.getLatitude();
    double lng0 = mAt.getLongitude();
    // One step per 14 m matches 14 m/s at a fix a second; for example, 0.006° of longitude at
    // latitude 51 is roughly 421 m, which ceil turns into 31 steps.
    int steps = (int) Math.ceil(distanceAndBearing[0] / 14);
    for (int i = 1; i <= steps; i++) {
      // Linear in latitude and longitude, so the step where i equals steps lands exactly on the
      // target.
      mAt.setLatitude(lat0 + (lat - lat0) * i / steps);
      mAt.setLongitude(lng0 + (lng - lng0) * i / steps);
      fix();
    }
  }

  private boolean spoke(String text) {
    // Any utterance recorded so far that contains the text counts, so a prompt spoken earlier in
    // the test still matches.
    return mHost.mSpeech.stream().anyMatch(spoken -> spoken.contains(text));
  }

  private DriverState driverState() {
    // Reads the service's private field by reflection, so renaming that field breaks every test
    // that uses this.
    return ReflectionHelpers.getField(
        NavigationApplicationDelegate.getInstance().getService(), "mDriverState");
  }

  @Test
  public void navigationUriGuidesToArrivalAndRemembersTheDestination() throws Exception {
    // Launched without start(), so the disclaimer is still due and must be accepted by tap.
    mHost.launch(view("google.navigation:?q=Mill+Road&ll=51.0081,10.0101"));
    assertTrue(mHost.tap("Accept"));
    runUntil(() -> mHost.shows(mApp.getString(R.string.waiting_for_location)));
    fix();
    runUntil(() -> mHost.shows("Head east on Main Street"));
    // Stops short of the turn at longitude 10.01, where the top bar should already show the next
    // step.
    driveTo(51.0, 10.006);
    assertTrue(mHost.shows("Turn left onto Station Avenue"));
    driveTo(51.0, 10.01);
    assertTrue(spoke("Turn left onto Station Avenue"));
    driveTo(51.008, 10.01);
    // The destination lies east of Station Avenue, on the right when driving north.
    String arrived = mApp.getString(R.string.messages_arrived_at_destination_on_right);
    runUntil(() -> ShadowToast.showedToast(arrived));
    assertTrue(mHost.shows(mApp.getString(R.string.this_is_not_my_destination)));

    // The link's ll values in millionths of a degree: 51.0081 × 10^6 is 51008100 and 10.0101 ×
    // 10^6 is 10010100.
    GeoPoint here = new GeoPoint(51008100, 10010100);
    assertEquals("Mill Road", new DestinationHistory(mApp).getSuggestions(here, 1).get(0)
        .getAddress().getText());
    // The saved checkpoint is a navigation URI that IntentUriParser must be able to parse back to
    // the same destination point.
    IntentUriParser checkpoint =
        new IntentUriParser(Settings.getString(mApp, "InterruptedDestination", null));
    assertTrue(checkpoint.parse());
    assertEquals(here, checkpoint.getDestination().getPoint());
  }

  @Test
  public void webLinkIsSavedAsASearchAndLeavingTheRouteReroutes() throws Exception {
    start(view("http://maps.google.com/?nav=1&daddr=Ridge+Fuel"));
    fix();
    // The first insert into the content resolver stores the daddr query in lower case under data1.
    assertEquals("ridge fuel", shadowOf(mApp.getContentResolver()).getInsertStatements().get(0)
        .getContentValues().getAsString("data1"));
    driveTo(51.0, 10.01);
    // Held by reference so the wait below detects when a different route object replaces it.
    RouteDescription route = driverState().getCurRoute();
    // Left onto Station Avenue where the route goes on east.
    driveTo(51.002, 10.01);
    runUntil(() -> driverState().getCurRoute() != route);
    driveTo(51.003, 10.01);
    assertTrue(mHost.shows("Turn right onto Mill Road"));
  }

  @Test
  public void wrongInputIsHandledAsTheCodeSays() throws Exception {
    // The query matches several places, so a choice list is expected, and the test picks Station
    // Hotel from it.
    start(view("google.navigation:q=Station"));
    fix();
    runUntil(() -> mHost.shows("Station Avenue"));
    assertTrue(mHost.tap("Station Hotel"));
    runUntil(() -> driverState().getCurRoute() != null);
    assertEquals("Station Hotel", driverState().getDestination().getTitle());
    // No fix is given for 15 s of app time; after that, both the screen and the speech must report
    // the wait for GPS.
    runFor(15000);
    assertTrue(mHost.shows(mApp.getString(R.string.rerouting_waiting_for_gps)));
    assertTrue(spoke(mApp.getString(R.string.gps_disabled)));

    // A second launch into the running app, with a place the server cannot resolve.
    mHost.launch(view("google.navigation:q=Nowhere"));
    fix();
    runUntil(() -> mHost.shows(mApp.getString(R.string.ws_invalid_destination)));
  }

  @Test
  public void restartedServiceResumesAndItsNotificationOpensTheApp() throws Exception {
    Settings.putBoolean(mApp, "Show Disclaimer", false);
    Settings.putString(mApp, "InterruptedDestination", MILL_ROAD);
    // Only the service is started, with no activity; the saved destination from the line above is
    // all it has to resume from.
    mHost.restartService(NavigationService.class);
    fix();
    runUntil(() -> driverState().getCurRoute() != null);
    RouteDescription route = driverState().getCurRoute();

    NotificationManager notifications =
        (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    // Sending the content intent of the shown notification with this id must bring the activity
    // back up.
    shadowOf(notifications).getNotification(5967).contentIntent.send();
    runUntil(() -> mHost.shows("Head east on Main Street"));
    // Same object as before, so opening the app did not request a new route.
    assertSame(route, driverState().getCurRoute());
  }

  @Test
  public void startIsGatedByRecentsGpsAndCoverage() throws Exception {
    // A launch marked as coming from the recent apps list must show the main menu instead of
    // starting navigation.
    start(view(MILL_ROAD).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
    assertTrue(mHost.shows(mApp.getString(R.string.destination_main_menu_from_map)));

    LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    // GPS is switched off both in the shadow LocationManager and in the allowed-providers setting,
    // and both are switched back on below before resume.
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    ContentResolver resolver = mApp.getContentResolver();
    android.provider.Settings.System.putString(resolver,
        android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, "");
    start(view(MILL_ROAD));
    assertTrue(mHost.tap(mApp.getString(R.string.ok)));
    // The user turns GPS on in the location settings and comes back.
    mHost.top().pause();
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    android.provider.Settings.System.putString(resolver,
        android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
    mHost.top().resume();
    runUntil(() -> mHost.shows(mApp.getString(R.string.waiting_for_location)));

    // As an earlier start in coverage leaves it.
    WaitForNavAvailabilityState.INSTANCE.mRestrictionsPassed = true;
    ByteArrayOutputStream requests = new ByteArrayOutputStream();
    // Autoflush makes each logged server request visible in the buffer as soon as it is written.
    mFreshApp.getServer().setLog(new PrintStream(requests, true));
    // Far from the test town at 51, 10, where the app must report navigation as unavailable.
    mAt.setLatitude(48.0);
    mAt.setLongitude(2.0);
    fix();
    runUntil(() -> mHost.shows(mApp.getString(R.string.navigation_unavailable_message)));
    assertTrue(mHost.shows(mApp.getString(R.string.open_maps)));
    runFor(2000);
    // The log is the failure message, so a failing run shows which requests were made.
    assertFalse(requests.toString(), requests.toString().contains("directions"));
  }

  @Test
  public void aNewDestinationWhileAvailabilityIsCheckedLeavesNoRecheckBehind() throws Exception {
    ClientFeatureRestrictionsHandler restrictions =
        new ClientFeatureRestrictionsHandler(AreaData.load());
    // Holds the server's answer to the handler below until the finally block releases it.
    CountDownLatch answer = new CountDownLatch(1);
    mFreshApp.getServer().register(73, (request, response) -> {
      try {
        answer.await();
      } catch (InterruptedException e) {
        // Restores the interrupt flag so the server thread can still see the interruption.
        Thread.currentThread().interrupt();
      }
      restrictions.handle(request, response);
    });
    // As in a new process, where no restrictions are known before the server answers.
    ClientFeatureRestrictions known = ReflectionHelpers.getStaticField(
        NavigationApplicationDelegate.class, "sClientFeatureRestrictions");
    // Clearing the known restrictions and zeroing their version array makes the app ask the server
    // first.
    known.clearFeatureRestrictionsForTest();
    Arrays.fill(ReflectionHelpers.<int[]>getField(known, "mostRecentVersion"), 0);
    try {
      start(view(MILL_ROAD));
      fix();
      runUntil(() -> mHost.shows(mApp.getString(R.string.checking_availability)));
      // The user picks another place while the check still waits for the server.
      start(view("google.navigation:q=Station"));
      runFor(1000);
      fix();
      // Getting directions must show, so the abandoned availability check left nothing behind that
      // stalls the new destination.
      assertTrue(mHost.shows(mApp.getString(R.string.getting_directions)));
    } finally {
      // Released in finally so the server thread blocked in await never outlives the test, even
      // when an assertion fails.
      answer.countDown();
    }
  }
}
