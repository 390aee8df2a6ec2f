/*
 * Runs NavigationActivity and NavigationService together through whole user jobs, feeding
 * simulated GPS fixes and reading the service's DriverState by reflection. start builds the
 * service and binds it for the activity, forces a first draw, completes text-to-speech setup and
 * hands over the first start intent. relaunch later pushes intents the app itself started back
 * into the same activity and service. Tests wait through await, which moves the shadow main looper
 * forward alongside real sleeps. tearDown quits the app and resets NavigationApplicationDelegate's
 * statics, so each test begins from a fresh application.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.uistate.FollowLocationState;
import com.google.android.maps.driveabout.uistate.StateMachine;
import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vector.VectorMapView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Picking a destination, free drive, back to navigation, voice destination and the arrival panel,
 * from the app's start on the stand-in's town (Main Street east to Station Avenue, north to Mill
 * Road).
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationJobsTest {
  /**
   * Its ll point, 51.008 by 10.01, is the destination the arrival test later expects in the
   * reroute intent.
   */
  private static final String MILL_ROAD = "google.navigation:q=Mill+Road&ll=51.008,10.01";

  @Rule
  public final StandInServerRule mServer = new StandInServerRule();
  private final Application mApp = RuntimeEnvironment.getApplication();
  private final LocationManager mLocationManager =
      (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
  private ActivityController<NavigationActivity> mController;
  private NavigationService mService;
  private DriverState mDriverState;
  /**
   * Counts start commands, so each onStartCommand call gets the next start id.
   */
  private int mStartId;

  @Before
  public void setUp() {
    // Stored before any activity starts, so the app reads the disclaimer flag as off.
    Settings.putBoolean(mApp, "Show Disclaimer", false);
    // The provider is enabled in the shadow manager and also listed among the system settings'
    // allowed providers, which covers either way of checking it.
    shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    android.provider.Settings.System.putString(mApp.getContentResolver(),
        android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
    // Every media source reports a 100 ms duration and no preparation delay, so played sounds
    // complete on the looper.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
  }

  @After
  public void tearDown() {
    // Tests that end by exiting have already finished the activity, so only one still running is
    // quit.
    if (mController != null && !mController.get().isFinishing()) {
      mController.get().quitApplication();
      idle();
    }
    // Clearing the delegate's static flag and instance makes the next test's application
    // initialize afresh.
    ReflectionHelpers.setStaticField(NavigationApplicationDelegate.class, "sIsInitialized", false);
    ReflectionHelpers.setStaticField(NavigationApplicationDelegate.class, "sInstance", null);
  }

  /**
   * Runs everything already due on the main looper without moving its clock.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper, its clock in step with real time, until the condition holds. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Up to 400 steps of 50 ms each, so about 20 seconds before giving up.
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      // The sleep lets background threads progress in real time, and idleFor moves the looper
      // clock by the same amount so timed posts fire.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    // Fails the test if the condition is still false after the last step.
    assertTrue(condition.getAsBoolean());
  }

  /** Opens the URI in NavigationActivity and gives it its service, as the system would. */
  private void start(String uri) {
    ServiceController<NavigationService> service =
        Robolectric.buildService(NavigationService.class);
    // A bind to NavigationService returns this controller's binder, so the activity and the test
    // share one service instance.
    shadowOf(mApp).setComponentNameAndServiceForBindService(
        new ComponentName(mApp, NavigationService.class), service.get().onBind(null));
    // setup runs create, start and resume on the activity.
    mController = Robolectric.buildActivity(NavigationActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    // Robolectric never draws: the splash screen's first draw goes on with the start.
    mController.get().getWindow().getDecorView().draw(
        new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    // create runs after the activity's setup, on the same instance whose binder the activity was
    // given.
    mService = service.create().get();
    // Reporting SUCCESS on the latest TextToSpeech instance completes its setup without a speech
    // engine.
    shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
        .onInit(TextToSpeech.SUCCESS);
    // The first start command is handled before the driver state is read.
    deliverStart();
    // Taken by reflection and kept for the tests' checks.
    mDriverState = ReflectionHelpers.getField(mService, "mDriverState");
  }

  /** Hands the intent the activity passed on to its service (bindings are listed too). */
  private void deliverStart() {
    Intent intent;
    do {
      // getNextStartedService returns null once the list is empty, so with no intent carrying an
      // action the loop throws.
      intent = shadowOf(mApp).getNextStartedService();
    } while (intent.getAction() == null);
    // Pre-increment gives ids 1, 2 and so on across the first start and each relaunch.
    mService.onStartCommand(intent, 0, ++mStartId);
    idle();
  }

  /** Opens the intent the app started in the running NavigationActivity, as singleTop does. */
  private void relaunch(Intent intent) {
    assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
    // newIntent hands the intent to the existing activity's onNewIntent instead of building a new
    // one.
    mController.newIntent(intent);
    deliverStart();
  }

  /** A GPS fix here, a second on, that the app has taken in. */
  private void fix(double lat, double lng) throws InterruptedException {
    // The wait compares by reference, so it ends once a new location object arrives, even one with
    // equal values.
    Object before = NavigationApplicationDelegate.getInstance().getLastKnownLocation();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    // 14 m/s with 5 m accuracy.
    fix.setSpeed(14);
    fix.setAccuracy(5);
    // Both times come from the shadow clocks, so the fix counts as current.
    fix.setTime(ShadowSystem.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf(mLocationManager).simulateLocation(fix);
    // One second of looper time lets the fix be delivered and timed work run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    await(() -> NavigationApplicationDelegate.getInstance().getLastKnownLocation() != before);
  }

  /** Another app's provider, answering every query with this row. */
  private static void provide(String authority, String[] columns, Object... row) {
    // The single row is the whole answer to every query.
    AppHost.provide(authority, columns, Collections.singletonList(row));
  }

  private View view(int id) {
    return mController.get().findViewById(id);
  }

  /** The first texts of a list's rows (a loading row has none). */
  private static List<String> rows(ListView list) {
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      // Rows are either a bare TextView or a layout holding text1, and a row with neither adds an
      // empty string.
      View text = row instanceof TextView ? row : row.findViewById(R.id.text1);
      rows.add(text == null ? "" : ((TextView) text).getText().toString());
    }
    return rows;
  }

  /** Starts guidance to Mill Road from here. */
  private void startGuidance(double lat, double lng) throws InterruptedException {
    start(MILL_ROAD);
    fix(lat, lng);
    // Guidance counts as started once the driver state has a current step.
    await(() -> mDriverState.getCurStep() != null);
  }

  /** Taps the list row with this text; the picker must show it. */
  private static void tap(DestinationActivity picker, String row) {
    // indexOf gives -1 for a missing row, and the assertion then fails with the row's text as its
    // message.
    int position = rows(picker.getListView()).indexOf(row);
    assertTrue(row, position >= 0);
    shadowOf(picker.getListView()).performItemClick(position);
  }

  @Test
  public void freeDriveFollowsThePositionUnderTheFreeDriveActionBar() throws Exception {
    start("google.navigation:?fd=true");
    // Two fixes moving east by 0.002 degrees of longitude; the camera must end at the second one.
    fix(51.0, 10.002);
    fix(51.0, 10.004);
    assertFalse(mDriverState.hasDestination());
    assertSame(FollowLocationState.INSTANCE, StateMachine.INSTANCE.getCurState());
    assertTrue(view(R.id.free_drive_action_bar).isShown());
    VectorMapView map = mController.get().getNavigationView().getMapView();
    // The camera moves over time, so the test waits until its target is within 1e-5 degrees of the
    // last fix.
    await(() -> Math.abs(
        map.getController().getCurrentCameraPosition().getTarget().getLng() - 10.004) < 1e-5);
  }

  @Test
  public void backToNavigationKeepsTheGuidanceAndTakesTheMapsAppsLayers() throws Exception {
    startGuidance(51.0, 10.002);
    RouteDescription route = mDriverState.getCurRoute();
    // One layer row, "Coffee", with isActive set to 1.
    provide("com.google.android.maps.LayerInfoProvider",
        new String[] {"layerDisplayName", "isActive"}, "Coffee", 1);
    // Takes the activity through the background and back to started, as leaving and returning
    // would.
    mController.pause().stop().restart();
    relaunch(new Intent(Intent.ACTION_VIEW,
        Uri.parse("google.navigation:?resume=true&sync_layers=true"), mApp,
        NavigationActivity.class));
    mController.resume();
    // assertSame proves the very route object survived, so the resume kept the guidance.
    assertSame(route, mDriverState.getCurRoute());
    assertTrue(view(R.id.top_bar).isShown());
    NavigationViewModel model = ReflectionHelpers.getField(mService, "mViewModel");
    // The synced layer is expected at index 1 of the active layers.
    assertEquals("Coffee", model.getLayerManager().getActiveLayers()[1].getDisplayName());
  }

  @Test
  public void spokenDestinationCountsDownAndStartsNavigation() throws Exception {
    AppHost.installRecognizer();
    start("google.navigation:?fd=true");
    fix(51.0, 10.002);
    view(R.id.free_drive_action_bar_voice_search).performClick();
    Intent asked = shadowOf(mApp).getNextStartedActivity();
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
    // The recognizer answers with two candidates; the dialog must show "Mill Road", taken from the
    // first without its "navigate to" words.
    shadowOf(mController.get()).receiveResult(asked, Activity.RESULT_OK,
        new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
            new ArrayList<String>(Arrays.asList("navigate to Mill Road", "Mill Lane"))));
    TimeoutDialog dialog = (TimeoutDialog) ShadowDialog.getLatestDialog();
    assertEquals("Mill Road",
        ((TextView) dialog.findViewById(R.id.timeout_dialog_title)).getText().toString());
    // Five seconds of looper time run the countdown out, so the dialog closes and the app starts
    // NavigationActivity itself.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertFalse(dialog.isShowing());
    relaunch(shadowOf(mApp).getNextStartedActivity());
    await(() -> mDriverState.getCurStep() != null);
    assertEquals("Mill Road", mDriverState.getDestination().getAddress().getText());
  }

  @Test
  public void pickerFromFreeDriveNavigatesToAStarredPlaceInTheTravelMode() throws Exception {
    // Values follow STAR_COLUMNS; 51008000 and 10020000 are microdegrees, so the place is at
    // 51.008, 10.02.
    provide("com.google.android.maps.StarredItemProvider",
        DestinationActivityListAdapter.StarAdapter.STAR_COLUMNS,
        1, null, "Eastfield Farm Shop", null, 51008000, 10020000, null);
    // mode=w sets the travel mode, checked later as 2.
    start("google.navigation:?fd=true&mode=w");
    fix(51.0, 10.002);
    view(R.id.free_drive_action_bar_destination).performClick();
    DestinationActivity picker = Robolectric.buildActivity(DestinationActivity.class,
        shadowOf(mApp).getNextStartedActivity()).setup().get();
    // The starred list loads after the tap, so the test waits for the place's row.
    tap(picker, "Starred places");
    await(() -> rows(picker.getListView()).contains("Eastfield Farm Shop"));
    tap(picker, "Eastfield Farm Shop");
    relaunch(shadowOf(picker).getNextStartedActivity());
    assertEquals("Eastfield Farm Shop", mDriverState.getDestination().getAddress().getText());
    assertEquals(2, mDriverState.getTravelMode());
  }

  @Test
  public void pickerListsSuggestionsAndContactsFiltersAsTypedAndNavigates() throws Exception {
    DestinationHistory history = new DestinationHistory(mApp);
    // One trip ending at Mill Road, so Suggestions has a row to list.
    history.add(new Waypoint(new GeoPoint(51000000, 10000000)),
        new Waypoint("Mill Road", new GeoPoint(51008000, 10010000), null, null));
    // Closed before the picker opens the history itself.
    history.close();
    provide(ContactsContract.AUTHORITY,
        DestinationActivityListAdapter.EclairContactAdapter.CONTACTS_COLUMNS,
        1, "Ann Baker", "12 Station Avenue");
    DestinationActivity picker = Robolectric.buildActivity(DestinationActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    ListView list = picker.getListView();
    List<String> menu = Arrays.asList("Drive with the map", "Contacts", "Starred places",
        "Suggestions");
    // Four menu rows plus the one suggestion, which sits at index 4.
    await(() -> rows(list).size() == 5);
    assertEquals("Mill Road", rows(list).get(4));
    // "zz" matches no suggestion, so only the menu rows stay; "mi" matches Mill Road and brings
    // its row back.
    list.setFilterText("zz");
    await(() -> rows(list).equals(menu));
    list.setFilterText("mi");
    await(() -> rows(list).size() == 5);
    tap(picker, "Contacts");
    // After the tap the list holds the Contacts row and the one contact.
    await(() -> rows(list).equals(Arrays.asList("Contacts", "Ann Baker")));
    tap(picker, "Ann Baker");
    // The tapped contact comes back as a navigation URI, with the address as destination and the
    // name as title.
    IntentUriParser uri = new IntentUriParser(
        shadowOf(picker).getNextStartedActivity().getDataString());
    assertTrue(uri.parse());
    assertEquals("12 Station Avenue", uri.getDestination().getAddress().getText());
    assertEquals("Ann Baker", uri.getDestination().getTitle());
  }

  @Test
  public void arrivalPanelReportsNotHereReroutesFromAwayAndExits() throws Exception {
    startGuidance(51.007, 10.01);
    // Steps north by 0.0003 degrees per fix from 51.0073 until the driver state reports arrival
    // near 51.008.
    for (double lat = 51.0073; !mDriverState.isDestinationReached(); lat += 0.0003) {
      fix(lat, 10.01);
    }
    assertTrue(view(R.id.destination_button_panel).isShown());
    // Rerouting is off while the driver stands at the destination.
    assertFalse(view(R.id.reroute_to_destination).isEnabled());
    view(R.id.this_is_not_my_destination).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // Confirming shows the tell_google toast and disables the report button.
    assertEquals(mApp.getString(R.string.tell_google), ShadowToast.getTextOfLatestToast());
    assertFalse(view(R.id.this_is_not_my_destination).isEnabled());

    // 51.0088 lies 0.0008 degrees north of the destination, taking the driver away from it before
    // the reroute tap.
    fix(51.0088, 10.01);
    view(R.id.reroute_to_destination).performClick();
    Intent reroute = shadowOf(mApp).getNextStartedActivity();
    assertTrue(reroute.getBooleanExtra("UserRequestedReroute", false));
    // The reroute points at the destination, written with six decimals, not at the current fix.
    assertEquals("51.008000,10.010000", reroute.getData().getQueryParameter("ll"));
    view(R.id.exit_button).performClick();
    // Exit finishes the activity and stops the service, which shows up as the next stopped
    // service.
    assertTrue(mController.get().isFinishing());
    assertEquals(NavigationService.class.getName(),
        shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
  }
}
