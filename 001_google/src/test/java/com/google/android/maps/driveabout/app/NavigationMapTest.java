/*
 * Robolectric tests of the navigation map. Each test launches to Mill Road and drives east until
 * the state machine reaches FOLLOW_LOCATION, then checks rendering, layers, gestures, step
 * inspection, the directions list, road snapping, prefetch and offline rerouting, viewport
 * reports, configuration changes or walking mode. startAndDrive must run first because it fills
 * mActivity, mMap and mDriverState, which the other helpers read. run advances frames and the
 * shadow clock in 50 ms slices while sleeping the same real time, so the app's render and worker
 * threads keep pace; fix, click and tap each end with a second of run. tearDown pauses and
 * destroys the map and the service so their threads end with the test.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.uistate.StateMachine;
import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vector.GLImageTile;
import com.google.android.maps.driveabout.vector.GLLabel;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.GLVectorTile;
import com.google.android.maps.driveabout.vector.Labeler;
import com.google.android.maps.driveabout.vector.RenderInstrumentation;
import com.google.android.maps.driveabout.vector.TileOverlay;
import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The navigation map from the app's start to Mill Road in the stand-in's town: tiles, overlays,
 * gestures, steps, the location pipeline, prefetch, offline rerouting and viewport reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationMapTest {
  /**
   * The ll values put the destination at 51.008, 10.01, north along Station Avenue from the turn.
   */
  private static final String MILL_ROAD = "google.navigation:q=Mill+Road&ll=51.008,10.01";
  /** The turn from Main Street onto Station Avenue, the route's second step. */
  private static final Point TURN = Point.fromLatLng(51.0, 10.01);

  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();
  private final Application mApp = RuntimeEnvironment.getApplication();
  private final AppHost mHost = new AppHost();
  private NavigationActivity mActivity;
  private NavigationMapView mMap;
  private DriverState mDriverState;
  /**
   * The longitude reached on Main Street; tests that give more fixes on the road reuse it.
   */
  private double mLng;
  /**
   * The down time of the gesture in progress; every later event of the same gesture must carry it.
   */
  private long mDownTime;

  @Before
  public void setUp() {
    mHost.setUpDevice();
    // Declares multitouch support so that the map can take the two-finger pinch below.
    shadowOf(mApp.getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
    Settings.putBoolean(mApp, "Show Disclaimer", false);
  }

  @After
  public void tearDown() {
    System.clearProperty("robolectric.bindRealServices");
    // mMap stays null when startAndDrive did not get as far as the map, and then there is nothing
    // to shut down.
    if (mMap != null) {
      // The app's threads end, as with the app's process.
      mMap.onPause();
      mMap.onDestroy();
      NavigationApplicationDelegate.getInstance().getService().onDestroy();
    }
  }

  /** Starts the app for the URI and drives east on Main Street until it follows the route. */
  private void startAndDrive(String uri) throws Exception {
    mHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    mActivity = (NavigationActivity) mHost.top().get();
    // Keeps giving fixes until the state is FOLLOW_LOCATION and longitude 10.001 is reached; at
    // 0.0002° a step that is at least five fixes, and mLng ends one step past the last fix given.
    for (mLng = 10.0; !state().equals("FOLLOW_LOCATION") || mLng < 10.001; mLng += 0.0002) {
      fix(51.0, mLng, 90);
    }
    // Read only once following has begun, after the navigation view has been created.
    mMap = mActivity.getNavigationView().getMapView();
    mDriverState = ReflectionHelpers.getField(
        NavigationApplicationDelegate.getInstance().getService(), "mDriverState");
  }

  /** Runs the app for about {@code ms}, its clock in step with real time. */
  private void run(long ms) throws InterruptedException {
    // Inclusive of ms, so run(1000) is 21 frames and 1050 ms of app time.
    for (long t = 0; t <= ms; t += 50) {
      mHost.runFrame();
      ShadowSystemClock.advanceBy(Duration.ofMillis(50));
      // Real sleep equal to the shadow advance, so app threads that go by wall time see the same
      // pace.
      Thread.sleep(50);
    }
  }

  /** A GPS fix, then a second for the app to take it in. */
  private void fix(double lat, double lng, float bearing) throws Exception {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setAccuracy(5);
    fix.setBearing(bearing);
    fix.setSpeed(14);
    mHost.giveFix(fix, 0);
    run(1000);
  }

  private static String state() {
    return StateMachine.INSTANCE.getCurState().getName();
  }

  private CameraPosition camera() {
    return mMap.getController().getCurrentCameraPosition();
  }

  private void click(int id) throws Exception {
    mActivity.findViewById(id).performClick();
    run(1000);
  }

  /** Sends a touch event of one finger per x, y pair to the map, 20 ms after the last. */
  private void touch(int action, float... xy) {
    // One finger per x, y pair; an odd trailing value is ignored.
    int fingers = xy.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
    for (int i = 0; i < fingers; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      // Pointer ids follow the array index, so the same finger keeps its id across a gesture.
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 1;
      coords[i].size = 1;
    }
    // Advances the app's clock 20 ms so that each event is later than the one before.
    SystemClock.sleep(20);
    long now = SystemClock.uptimeMillis();
    if (action == MotionEvent.ACTION_DOWN) {
      mDownTime = now;
    }
    // The trailing arguments are meta state, button state, x and y precision of 1, device id, edge
    // flags, source and flags.
    mMap.dispatchTouchEvent(MotionEvent.obtain(mDownTime, now, action, fingers, properties,
        coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  /** Taps the map at the screen position of {@code point}. */
  private void tap(Point point) throws Exception {
    // Screen position from a copy of the current camera, so the tap hits the point as drawn now.
    int[] xy = mMap.getCameraCopy().getScreenCoordinates(point);
    touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
    touch(MotionEvent.ACTION_UP, xy[0], xy[1]);
    run(1000);
  }

  private String text(int id) {
    return ((TextView) mActivity.findViewById(id)).getText().toString();
  }

  @Test
  public void overlaysAndLabelsAreDrawnEachFrameOverServerTiles() throws Exception {
    startAndDrive(MILL_ROAD);
    final Set<String> drawn = new HashSet<String>();
    final Set<String> labels = new HashSet<String>();
    // Captured before drawing starts so the callback can pick this overlay out by identity.
    final TileOverlay tiles = mMap.getRenderer().getVectorTileOverlay();
    mMap.attachInstrumentation(new RenderInstrumentation() {
      @Override
      protected void onEndOverlayDraw(GLOverlay overlay) {
        // The map's tile overlay counts once it holds the server's vector tiles.
        if (overlay != tiles || (!tiles.getTiles().isEmpty()
            && tiles.getTiles().get(0) instanceof GLVectorTile)) {
          // Simple class names, so the assertion below can name the overlays without holding
          // references to them.
          drawn.add(overlay.getClass().getSimpleName());
        }
      }

      @Override
      protected void onEndLabelPlacement(Labeler labeler) {
        for (Iterator<GLLabel> it = labeler.getLabelIterator(); it.hasNext(); ) {
          labels.add(it.next().getIdentifier());
        }
      }
    });
    run(2000);
    assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("TileOverlay",
        "RoutePolylineOverlay", "TurnArrowOverlay", "MyLocationOverlay", "CompassOverlay",
        "LabelOverlay")));
    assertTrue(labels.toString(), labels.toString().contains("Main Street"));
    // A non-empty disk cache shows that the drawn tiles came from the server and were stored.
    assertTrue(TileStoreFactory.getTileStore(VectorGlobalState.MAP_TILE_STORE)
        .getDiskCacheSize() > 0);
  }

  @Test
  public void satelliteAndTrafficViewsDrawTheirStoresTiles() throws Exception {
    startAndDrive(MILL_ROAD);
    shadowOf(mActivity).clickMenuItem(R.id.layer_selector);
    ListView layers = ShadowDialog.getLatestDialog().findViewById(R.id.layers_list);
    assertEquals("Satellite", layers.getItemAtPosition(1).toString());
    // Picks the item at position 1, which the line above checks is Satellite.
    layers.performItemClick(null, 1, 1);
    run(2000);
    assertEquals(2, mMap.getDrawMode());
    // A private field read by reflection; satellite tiles are image tiles, unlike the vector tiles
    // of the map and traffic.
    TileOverlay satellite = ReflectionHelpers.getField(mMap, "satelliteOverlay");
    assertTrue(satellite.getTiles().toString(), satellite.getTiles().get(0) instanceof GLImageTile);

    click(R.id.free_drive_header_traffic_container);
    run(2000);
    assertEquals("INSPECT_TRAFFIC", state());
    assertTrue(mMap.getRenderer().getTrafficTileOverlayForTesting().getTiles().get(0)
        instanceof GLVectorTile);
  }

  @Test
  public void zoomButtonsDragPinchAndBackToMyLocationMoveTheCamera() throws Exception {
    startAndDrive(MILL_ROAD);
    float zoom = camera().getZoom();
    click(R.id.zoom_in_button);
    assertEquals(zoom + 1, camera().getZoom(), 0.01f);

    // The followed position before the drag, for measuring how far the drag and My location move
    // the camera.
    Point followed = camera().getTarget();
    touch(MotionEvent.ACTION_DOWN, 160, 300);
    // Ten moves of 20 px each, from y 300 up to 100.
    for (int y = 280; y >= 100; y -= 20) {
      touch(MotionEvent.ACTION_MOVE, 160, y);
    }
    touch(MotionEvent.ACTION_UP, 160, 100);
    run(1000);
    assertEquals("FREE_MOVEMENT", state());
    assertTrue(camera().getTarget().distanceTo2(followed) > 10000);
    // The drag shows the zoom buttons above My location, where a touch reaches them.
    zoom = camera().getZoom();
    assertTrue(mHost.tap("#zoom_out_button"));
    run(1000);
    assertEquals(zoom - 1, camera().getZoom(), 0.01f);

    zoom = camera().getZoom();
    touch(MotionEvent.ACTION_DOWN, 160, 200);
    // The pointer index 1 goes into the index bits, so this is 5 | 256 = 261: the second finger
    // goes down at 160, 250.
    touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        160, 200, 160, 250);
    // The fingers start 50 px apart and end 250 px apart, a fivefold spread.
    for (int spread = 10; spread <= 100; spread += 10) {
      touch(MotionEvent.ACTION_MOVE, 160, 200 - spread, 160, 250 + spread);
    }
    // The second finger lifts first, then the last finger ends the gesture with one pair.
    touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        160, 100, 160, 350);
    touch(MotionEvent.ACTION_UP, 160, 100);
    run(1000);
    assertTrue(camera().getZoom() > zoom + 1);

    click(R.id.back_to_my_location_button);
    assertEquals("FOLLOW_LOCATION", state());
    assertTrue(camera().getTarget().distanceTo2(followed) < 10000);
  }

  @Test
  public void compassTogglesHeadingUp() throws Exception {
    startAndDrive(MILL_ROAD);
    // The camera turns with the eastward fixes, to within one degree.
    assertEquals(90, camera().getBearing(), 1);
    // The compass sits in the map's upper left corner.
    touch(MotionEvent.ACTION_DOWN, 30, 30);
    touch(MotionEvent.ACTION_UP, 30, 30);
    run(1000);
    assertEquals(0, camera().getBearing(), 1);
    touch(MotionEvent.ACTION_DOWN, 30, 30);
    touch(MotionEvent.ACTION_UP, 30, 30);
    // After the second compass tap, a fix is needed before the camera takes the heading again.
    fix(51.0, mLng, 90);
    assertEquals(90, camera().getBearing(), 1);
  }

  @Test
  public void turnArrowAndTopBarTapsInspectTheTurn() throws Exception {
    startAndDrive(MILL_ROAD);
    tap(TURN);
    assertEquals("INSPECT_STEP_MAP", state());
    assertTrue(camera().getTarget().distanceTo2(TURN) < 10000);

    // Both halves of the key press are sent, since the activity gets them one at a time.
    mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    run(1000);
    assertEquals("FOLLOW_LOCATION", state());
    // A tap on the top bar must lead to the same step inspection as a tap on the turn itself.
    click(R.id.top_bar);
    assertEquals("INSPECT_STEP_MAP", state());
    assertTrue(camera().getTarget().distanceTo2(TURN) < 10000);
  }

  @Test
  public void directionsListShowsTheRemainingSteps() throws Exception {
    startAndDrive(MILL_ROAD);
    shadowOf(mActivity).clickMenuItem(R.id.list);
    run(1000);
    assertEquals("LIST_VIEW", state());
    ListView list = mActivity.findViewById(R.id.directions_list);
    assertTrue(list.isShown());
    // Two rows remain once past the first step: the left turn and the arrival.
    assertEquals(2, list.getChildCount());
    StringBuilder texts = new StringBuilder();
    appendTexts(list, texts);
    // Each text view ends with '|', so the check matches whole step texts rather than part of a
    // longer one.
    assertTrue(texts.toString(), texts.toString().contains("Turn left onto Station Avenue|")
        && texts.toString().contains("Arrive at Mill Road|"));
  }

  /**
   * Walks the view tree depth first and appends every TextView's text, each followed by '|'.
   */
  private static void appendTexts(View view, StringBuilder out) {
    if (view instanceof TextView) {
      out.append(((TextView) view).getText()).append('|');
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        appendTexts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  @Test
  public void fixesAreSnappedToTheRoadWhoseNameShows() throws Exception {
    startAndDrive(MILL_ROAD);
    // 0.00015° north is about 17 m off Main Street; the reported fix must be snapped back to
    // latitude 51.0.
    fix(51.00015, mLng, 90);
    assertEquals(51.0, NavigationApplicationDelegate.getInstance().getLastKnownLocation()
        .getLatitude(), 0.00001);
    assertEquals("Main Street", text(R.id.status_bar_current_road_name));
    // About six fixes north, 0.00005° east of the avenue, about 3.5 m at this latitude, which must
    // snap to longitude 10.01.
    for (double lat = 51.0003; lat < 51.0015; lat += 0.0002) {
      fix(lat, 10.01005, 0);
    }
    assertEquals(10.01, NavigationApplicationDelegate.getInstance().getLastKnownLocation()
        .getLongitude(), 0.00001);
    assertEquals("Station Avenue", text(R.id.status_bar_current_road_name));
  }

  @Test
  public void routeRoadGraphIsPrefetchedForAnOfflineReroute() throws Exception {
    startAndDrive(MILL_ROAD);
    TileStore roadGraph = TileStoreFactory.getTileStore(VectorGlobalState.ROAD_GRAPH_TILE_STORE);
    // The tile east of the town centre, with Ridge Way.
    TileCoords ridgeWay = TileCoords.coordsContainingPoint(14, Point.fromLatLng(51.0, 10.02));
    // Nothing is stored for this tile yet, so the request returns null.
    assertNull(roadGraph.requestTileImmediate(ridgeWay, true));
    // The prefetcher starts 20 s after the route.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
    // Up to 20 fixes, about 21 s of app time, for the prefetch to store the tile.
    for (int i = 0; i < 20 && roadGraph.requestTileImmediate(ridgeWay, true) == null; i++) {
      fix(51.0, mLng, 90);
    }
    assertNotNull(roadGraph.requestTileImmediate(ridgeWay, true));

    // With the server stopped and data cut, any new route has to be built from the prefetched road
    // graph.
    mFreshApp.getServer().stop();
    mHost.cutDataConnection();
    // Past the turn onto Station Avenue, on along Main Street.
    for (mLng = 10.009; !mDriverState.getCurRoute().isOfflineGenerated() && mLng < 10.02;
        mLng += 0.0003) {
      fix(51.0, mLng, 90);
    }
    // Driving past the turn leaves the route, and only an offline-built route can replace it.
    assertTrue(mDriverState.getCurRoute().isOfflineGenerated());
  }

  @Test
  public void viewportIsReported() throws Exception {
    startAndDrive(MILL_ROAD);
    List<byte[]> reports = mFreshApp.getServer().getStored(7);
    // The last stored payload is the most recent viewport report.
    byte[] last = reports.get(reports.size() - 1);
    DataInputStream report = new DataInputStream(new ByteArrayInputStream(last));
    // Readings in millionths of a degree, within ±0.001° of latitude and ±0.005° of longitude of
    // the driven stretch.
    assertEquals(51000000, report.readInt(), 1000);
    assertEquals(10005000, report.readInt(), 5000);
    // The eight bytes between longitude and zoom are not checked.
    report.skipBytes(8);
    // The report's zoom is a short, so it is compared with the camera zoom rounded.
    assertEquals(Math.round(camera().getZoom()), report.readShort());
  }

  @Test
  public void rotationKeepsTheMapAndCarNightModeDarkensIt() throws Exception {
    startAndDrive(MILL_ROAD);
    // While navigating, a wake lock must be held and the keyguard disabled.
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) mApp.getSystemService(
        Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
    assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
    NavigationView portrait = mActivity.getNavigationView();
    // Landscape, car dock and night together; the configuration change rebuilds the activity's
    // views.
    RuntimeEnvironment.setQualifiers("+land-car-night");
    mHost.top().configurationChange();
    fix(51.0, mLng, 90);
    // The navigation view is rebuilt, but the same map view object must carry over.
    assertNotEquals(portrait, mActivity.getNavigationView());
    assertSame(mMap, mActivity.getNavigationView().getMapView());
    assertEquals(3, mMap.getDrawMode());
    RuntimeEnvironment.setQualifiers("+notnight");
    mHost.top().configurationChange();
    fix(51.0, mLng, 90);
    assertEquals(1, mMap.getDrawMode());
  }

  @Test
  public void walkingLocksTheScreenOrientation() throws Exception {
    // Walking mode is asked for through the link's mode=w parameter.
    startAndDrive(MILL_ROAD + "&mode=w");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, mActivity.getRequestedOrientation());
  }
}
