/*
 * Exercises the route overview of NavigationActivity with a NavigationService that is really
 * bound. Each test starts from guidance to Eastfield Farm Shop with one fix on Mill Road at
 * longitude 10.005. It then works the overview, alternate routes, route options and menu through
 * the UI and checks the routes that the DriverState holds. fix advances the shadowed clock a
 * second and runs the main looper, while await polls in real time for results from the app's
 * threads. deliverStart passes the service the start intents the activity issues; it is needed
 * once in setUp and again when route options restart navigation.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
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
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.nav.RouteDescription;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Route overview, alternates and route options, from the app's start with a destination whose
 * route the stand-in's options change: by default through Ridge Tunnel (toll), avoiding tolls by
 * the Bypass, avoiding both by Old Road.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteOverviewTest {
  private final Application mApp = RuntimeEnvironment.getApplication();
  private NavigationActivity mActivity;
  private NavigationService mService;
  private DriverState mDriverState;

  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();

  @Before
  public void setUp() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    // Must be set before the activity is built so that its bindService creates and connects a real
    // NavigationService; tearDown clears it for other tests.
    System.setProperty("robolectric.bindRealServices", "true");
    Settings.putBoolean(mApp, Settings.SHOW_DISCLAIMER, false);
    android.provider.Settings.System.putString(mApp.getContentResolver(),
        android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
    mActivity = Robolectric.buildActivity(NavigationActivity.class, new Intent(Intent.ACTION_VIEW,
        Uri.parse("google.navigation:q=Eastfield+Farm+Shop"))).setup().get();
    // The splash screen goes on with the start once drawn.
    mActivity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1,
        Bitmap.Config.ARGB_8888)));
    idle();
    // The bound service is read back from the application delegate.
    mService = NavigationApplicationDelegate.getInstance().getService();
    deliverStart(1);
    mDriverState = ReflectionHelpers.getField(mService, "mDriverState");
    // First fix on Mill Road; guidance is ready once a current step exists.
    fix(10.005);
    await(() -> mDriverState.getCurStep() != null);
  }

  @After
  public void tearDown() {
    // Quits the app through the activity and idles so the shutdown runs before the property is
    // cleared.
    mActivity.quitApplication();
    idle();
    System.clearProperty("robolectric.bindRealServices");
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper while the app's threads and the stand-in work, until the condition. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // At most 400 rounds of 25 ms, about ten seconds; the loop ends as soon as the condition holds
    // and checks it before the first sleep.
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
      Thread.sleep(25);
      idle();
    }
    // Fails the test if the condition still does not hold after the last round.
    assertTrue(condition.getAsBoolean());
  }

  /** Gives the service the intent the activity started it with (bindings are listed too). */
  private void deliverStart(int startId) {
    Intent start;
    do {
      // Started intents without an action are skipped until one with an action turns up, and that
      // one is taken as the start intent.
      start = shadowOf(mApp).getNextStartedService();
    } while (start.getAction() == null);
    // Called directly, with no flags and the caller's start id.
    mService.onStartCommand(start, 0, startId);
  }

  /** A GPS fix on Mill Road, heading east, a second after the last. */
  private void fix(double lng) {
    // The clock moves first, so each fix is a second later than the last.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(51.008);
    fix.setLongitude(lng);
    fix.setBearing(90);
    fix.setSpeed(14);
    fix.setAccuracy(5);
    fix.setTime(ShadowSystem.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(fix);
    idle();
  }

  /** Picks the menu item, which the menu must show. */
  private void select(int itemId) {
    // A PopupMenu's menu serves as an empty Menu for the activity to fill; preparing it sets
    // visibility for the current state, which is asserted before the item is chosen.
    Menu menu = new PopupMenu(mActivity, null).getMenu();
    mActivity.onCreateOptionsMenu(menu);
    mActivity.onPrepareOptionsMenu(menu);
    assertTrue(menu.findItem(itemId).isVisible());
    mActivity.onOptionsItemSelected(menu.findItem(itemId));
    idle();
  }

  /** Presses and releases the alternate route button, which takes touches, not clicks. */
  private void pressAlternateRouteButton() {
    View button = mActivity.findViewById(R.id.alternate_route_button);
    assertTrue(button.isShown());
    // A down and an up at (1,1), both at time 0, make one press.
    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    idle();
  }

  /** Ticks the route option with this text in the options dialog, then OK. */
  private void tickRouteOption(String text) {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = dialog.getListView();
    // Clicks every row whose text equals the label; with no match nothing is ticked, yet OK is
    // still pressed.
    for (int i = 0; i < list.getCount(); i++) {
      if (list.getItemAtPosition(i).equals(text)) {
        list.performItemClick(list.getChildAt(i), i, i);
      }
    }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  private static List<String> steps(RouteDescription route) {
    List<String> steps = new ArrayList<String>();
    for (int i = 0; i < route.getNumSteps(); i++) {
      steps.add(route.getStep(i).getText().toString());
    }
    return steps;
  }

  private boolean allRoutesComplete() {
    // noneMatch also returns true for an empty array.
    return Arrays.stream(mDriverState.getRoutes()).noneMatch(RouteDescription::isIncomplete);
  }

  @Test
  public void showingTheAlternatesFetchesTheirDetailsAndShowsTheirTimes() throws Exception {
    // Before the overview, the third route has no full details yet.
    assertTrue(mDriverState.getRoutes()[2].isIncomplete());
    mActivity.findViewById(R.id.route_overview_button).performClick();
    pressAlternateRouteButton();
    await(this::allRoutesComplete);
    // Its steps now include the Bypass ramp, and its row in the overview shows its travel time.
    assertTrue(steps(mDriverState.getRoutes()[2]).contains("Take the ramp onto Bypass"));
    TextView time = mActivity.findViewById(R.id.route3).findViewById(R.id.duration_text);
    assertTrue(time.isShown());
    assertEquals("5 min", time.getText().toString());
  }

  @Test
  public void staleAlternatesAreFetchedAndGuidanceFollowsTheRouteChosen() throws Exception {
    // Up to 29 fixes, each 0.0002° further east (about 14 m), with real sleeps so the app's
    // threads can mark the alternates stale; the loop stops as soon as they are.
    for (int i = 1; i < 30 && !mDriverState.areAlternatesStale(); i++) {
      fix(10.005 + i * 0.0002);
      Thread.sleep(25);
    }
    select(R.id.route_overview);
    pressAlternateRouteButton();
    await(() -> StateMachine.INSTANCE.getCurState().isAlternateRoutesBeingDisplayed());
    await(this::allRoutesComplete);
    RouteDescription[] routes = mDriverState.getRoutes();
    // The first route now comes from an alternates request.
    assertTrue(routes[0].isAlternatesRequest());
    mActivity.findViewById(R.id.route2).performClick();
    assertTrue(mActivity.findViewById(R.id.route2).isSelected());
    // A tap near the Bypass, which only the third route takes.
    VectorMapView map = mActivity.getNavigationView().getMapView();
    Polyline bypass = routes[2].getPolyline();
    // The map's gesture listener is called directly with a point on the Bypass part of routes[2],
    // the second-to-last vertex of its polyline.
    ReflectionHelpers.<VectorMapView.OnMapGestureListener>getField(map, "mMapGestureListener")
        .onMapTapped(map, bypass.getVertex(bypass.getNumVertices() - 2));
    idle();
    assertTrue(mActivity.findViewById(R.id.route3).isSelected());

    // Going back to the current location makes guidance switch to the selected route, which is
    // compared by identity with routes[2].
    mActivity.findViewById(R.id.back_to_my_location_button).performClick();
    await(() -> mDriverState.getCurRoute() == routes[2]);
    assertEquals("Turn right onto Ridge Way", mDriverState.getCurStep().getText().toString());
  }

  @Test
  public void routeOptionsAskForARouteThatAvoidsWhatIsTicked() throws Exception {
    // The overview offers the options once their definitions (request 43) are in.
    await(() -> DirectionsOptionManager.getInstance()
        .countBooleanOptions(mDriverState.getRouteOptions()) == 2);
    select(R.id.route_overview);
    // It shows above the other route's button, with its own height.
    assertTrue(mActivity.findViewById(R.id.route_options_button).getHeight() > 0);
    mActivity.findViewById(R.id.route_options_button).performClick();
    idle();
    tickRouteOption("Avoid tolls");
    // The new current route carries the tolls flag in its options and avoids tolls by the Bypass.
    await(() -> DirectionsOptionManager.getBooleanValue(
        mDriverState.getCurRoute().getOptions(), DirectionsOptionManager.AVOID_TOLLS));
    assertFalse(mDriverState.getCurRoute().includesTolls());
    assertTrue(steps(mDriverState.getCurRoute()).contains("Take the ramp onto Bypass"));

    // From the menu, the options restart navigation with them.
    select(R.id.route_options);
    tickRouteOption("Avoid highways");
    // The menu's options start a new NavigationActivity intent, which is fed back to the activity;
    // the service's next start intent is then passed on with start id 2.
    mActivity.onNewIntent(shadowOf(mApp).getNextStartedActivity());
    deliverStart(2);
    await(() -> mDriverState.getCurRoute() != null && DirectionsOptionManager.getBooleanValue(
        mDriverState.getCurRoute().getOptions(), DirectionsOptionManager.AVOID_HIGHWAYS));
    assertTrue(steps(mDriverState.getCurRoute()).contains("Turn left onto Old Road"));
  }

  @Test
  public void trafficMenuItemShowsTheTraffic() throws Exception {
    select(R.id.traffic);
    // Choosing traffic moves the UI state machine into its traffic inspection state.
    assertEquals("INSPECT_TRAFFIC", StateMachine.INSTANCE.getCurState().getName());
  }
}
