/*
 * Exercises layers, place details, step images and search against the server rule. LayerManager
 * loads layers through the dispatcher singleton, LayerRenderer turns a loaded layer tile into
 * markers on a GL overlay, and a tapped marker opens MarkerDetailsActivity, which fetches the
 * place itself. Most results arrive from background requests, so tests poll with await, which
 * idles the main looper between sleeps so posted callbacks reach the UI. newEventHandler also sets
 * up the UI states, so tests call it before using FreeMovementState.INSTANCE. setUp creates the
 * app delegate before each test.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.driveabout.app.LayerManager.Layer;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.NavigationState;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.StepData;
import com.google.android.maps.driveabout.store.LayerTileStore.LayerCoords;
import com.google.android.maps.driveabout.uistate.FreeMovementState;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vector.GLMarkerOverlay;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.android.maps.driveabout.vector.VectorMapView;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Layers, place details and search, with the stand-in server answering. */
@RunWith(RobolectricTestRunner.class)
public class LayersTest {
  private final Application mApp = RuntimeEnvironment.getApplication();

  @Rule
  public final StandInServerRule mServer = new StandInServerRule();

  @Before
  public void setUp() {
    // Classes under test reach the app through this delegate, so it must exist before any of them
    // is built.
    NavigationApplicationDelegate.createInstanceForTesting();
  }

  /** Runs the main looper until the condition holds, for at most 10 s. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // 200 rounds of 50 ms give at most 10 s. The condition is checked before each sleep, and plain
    // idle runs only messages already due without moving the looper's clock.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails with no message when the 10 s run out.
    assertTrue(condition.getAsBoolean());
  }

  private LayerManager newLayerManager() {
    // Each call builds a new manager, but all of them share the dispatcher singleton.
    return new LayerManager(mApp, DataRequestDispatcher.getInstance());
  }

  /** The app's event handler over the layer manager, which also sets up the UI states. */
  private UIEventHandler newEventHandler(LayerManager manager) {
    DriverState driverState = new DriverState();
    // The driver state needs a navigation state; the empty one means no route.
    driverState.mNavState = NavigationState.getEmptyNavigationState();
    UIEventHandler handler = new UIEventHandler();
    // Only the app and the layer manager are given to the view model; the other parts are null.
    handler.initialize(mApp, new NavigationViewModel(mApp, null, manager, null, null), null,
        driverState, null);
    return handler;
  }

  @Test
  public void layerDialogAddsAndRemovesLayersThatLoadFromTheStandIn() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    LayerManager manager = newLayerManager();
    // The asserted list below still begins with TrafficIncident in this mode.
    manager.setTrafficIncidentLayerMode(0);
    UIEventHandler handler = newEventHandler(manager);
    // A new dialog is built for each tap from the manager's current defaults and recents. Tapping
    // rows in this order leaves only restaurants and gas besides the traffic layer, so the second
    // Hotels tap removes what the first added, and Coffee also ends up off.
    for (String row : new String[] {"Coffee", "Hotels", "Restaurants", "Gas stations", "Hotels"}) {
      LayerDialog dialog = new LayerDialog(activity, manager.getDefaultLayers(),
          manager.getRecentLayers(), 0, false, false,
          handler.new EventHandlerLayerSelectionListener());
      ListView list = dialog.findViewById(R.id.layers_list);
      for (int i = 0; i < list.getCount(); i++) {
        if (list.getItemAtPosition(i).toString().equals(row)) {
          // Every row whose label matches is clicked, with a null view and its position as id.
          list.performItemClick(null, i, i);
        }
      }
    }
    // The array is read once; await then polls loading on these same layer objects.
    Layer[] active = manager.getActiveLayers();
    await(() -> Arrays.stream(active).allMatch(Layer::isLoaded));

    assertEquals(Arrays.asList("TrafficIncident", "restaurants", "gas"),
        Arrays.stream(active).map(Layer::getNodeId).collect(Collectors.toList()));
    // Loaded content shows up as markers on the first active layer.
    assertNotNull(active[0].getMarker(0));
  }

  @Test
  public void searchLayerWithoutResultsStaysUnloaded() throws Exception {
    LayerManager manager = newLayerManager();
    Layer pizza = LayerManager.createLayerForTesting(mApp, "pizza", "pizza", true, 0);
    manager.addLayer(pizza);
    // The manager logs this under its tag when the response carries no layer info; the test waits
    // for the log instead of a callback.
    String message = "Response for: pizza is missing LayerInfo: 1";
    await(() -> ShadowLog.getLogsForTag("LayerManager").stream()
        .anyMatch(log -> log.msg.equals(message)));
    assertFalse(pizza.isLoaded());
  }

  /** Turns the coffee layer on, once it has loaded, and returns a map view for its markers. */
  private VectorMapView mapWithCoffee(LayerManager manager) throws InterruptedException {
    // The first default child is the layer added here; the details tests below use the "coffee"
    // layer id.
    Layer coffee = (Layer) manager.getDefaultLayers().getChild(0);
    manager.addLayer(coffee);
    await(coffee::isLoaded);
    Activity activity = Robolectric.setupActivity(Activity.class);
    // Set up with the activity before the map view is built.
    ParameterManager.initializeForTesting(activity);
    return new VectorMapView(activity);
  }

  @Test
  public void tappedMarkerBubbleOpensTheItemsDetails() throws Exception {
    LayerManager manager = newLayerManager();
    VectorMapView view = mapWithCoffee(manager);
    GLMarkerOverlay markers = view.createMarkerOverlay(0);
    LayerRenderer renderer =
        new LayerRenderer(manager, view, markers, VectorGlobalState.LAYER_TILE_STORE);
    // A zoom-16 tile holding the place at 51.0083, 10.012, paired with the loaded layer's info.
    LayerCoords coords = new LayerCoords(TileCoords.coordsContainingPoint(16,
        Point.fromLatLng(51.0083, 10.012)), manager.getActiveLayers()[0].getLayerInfo());
    // loadLayerTile reports false until the tile is available, so it is retried inside await.
    await(() -> renderer.loadLayerTile(coords, manager.getActiveLayers()));

    // Built only for its side effect of setting up the UI states that the tap below goes through.
    newEventHandler(manager);
    FreeMovementState.INSTANCE.handleBubbleTapped((BubbleBlower) markers.getMarkerForTesting(0));
    // The tap goes through the application, so the started intent is read from its shadow.
    Intent details = shadowOf(mApp).getNextStartedActivity();
    assertEquals(MarkerDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals("coffee", details.getStringExtra(MarkerDetailsActivity.EXTRA_LAYER_ID));
    assertEquals("place-0", details.getStringExtra(MarkerDetailsActivity.EXTRA_SERVER_ID));
  }

  @Test
  public void layerTileFoundInTheStoreDuringAnUpdateGetsItsMarkers() throws Exception {
    LayerManager manager = newLayerManager();
    VectorMapView view = mapWithCoffee(manager);
    Point place = Point.fromLatLng(51.0083, 10.012);
    LayerCoords coords = new LayerCoords(TileCoords.coordsContainingPoint(16, place),
        manager.getActiveLayers()[0].getLayerInfo());
    LayerRenderer loaded = new LayerRenderer(manager, view, view.createMarkerOverlay(0),
        VectorGlobalState.LAYER_TILE_STORE);
    await(() -> loaded.loadLayerTile(coords, manager.getActiveLayers()));
    // The map is left, so its GL tiles go, while the store keeps the tile in memory.
    loaded.onRemovedFromView();

    GLMarkerOverlay markers = view.createMarkerOverlay(0);
    LayerRenderer renderer =
        new LayerRenderer(manager, view, markers, VectorGlobalState.LAYER_TILE_STORE);
    renderer.onAddedToView(null);
    // Camera on the place at zoom 16 over a 480×800 view with density 1.5.
    Camera camera = new Camera(new CameraPosition(place, 16, 0, 0, 0), 480, 800, 1.5f);
    renderer.updateCamera(camera);
    renderer.draw(null, camera, 0, 0);
    // Markers are counted only after the second draw pass.
    renderer.draw(null, camera, 0, 0);
    assertTrue(markers.numMarkers() > 0);
  }

  private MarkerDetailsActivity startDetails(String itemId) {
    Intent intent = new Intent(mApp, MarkerDetailsActivity.class)
        .putExtra(MarkerDetailsActivity.EXTRA_LAYER_ID, "coffee")
        .putExtra(MarkerDetailsActivity.EXTRA_SERVER_ID, itemId)
        .putExtra(MarkerDetailsActivity.EXTRA_LAT_E6, 51008300)
        .putExtra(MarkerDetailsActivity.EXTRA_LNG_E6, 10012000);
    return Robolectric.buildActivity(MarkerDetailsActivity.class, intent).setup().get();
  }

  @Test
  public void detailsShowThePlaceAndTheirButtonsWork() throws Exception {
    MarkerDetailsActivity details = startDetails("place-0");
    // The name appears once the fetch has completed, so waiting on it also covers the rating and
    // address.
    await(() -> details.getNameForTesting().getText().toString().equals("Old Mill Cafe"));
    assertTrue(details.getRatingForTesting().getText().toString().endsWith("38 reviews"));
    assertEquals("12 Mill Road\nMillbrook", details.getAddressForTesting().getText().toString());

    // Each button's effect is read right after its click: navigate starts NavigationActivity on a
    // navigation URI, call dials the place's number, and the map button finishes the details
    // screen.
    details.getNavigateButtonForTesting().performClick();
    Intent navigate = shadowOf(details).getNextStartedActivity();
    assertEquals(NavigationActivity.class.getName(), navigate.getComponent().getClassName());
    assertEquals("google.navigation", navigate.getData().getScheme());
    details.getCallButtonForTesting().performClick();
    Intent call = shadowOf(details).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("+49 30 1234567", call.getData().getSchemeSpecificPart());
    details.getMapButtonForTesting().performClick();
    assertTrue(details.isFinishing());
  }

  @Test
  public void itemThatFailsToLoadShowsTheFailureMessage() throws Exception {
    // The server has no place-99, so the activity shows the failure toast and finishes.
    MarkerDetailsActivity details = startDetails("place-99");
    await(details::isFinishing);
    assertEquals(details.getString(R.string.layer_item_request_failure),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void navigationImageComesThroughTheResourceManager() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    NavigationImageView view = new NavigationImageView(activity);
    activity.setContentView(view);
    // The view is attached and laid out before setStep.
    shadowOf(Looper.getMainLooper()).idle();
    // The step's image URL points at the test server, so the image loads over HTTP in the
    // background.
    view.setStep(Step.fromStepData(new StepData(Point.fromLatLng(51.0, 10.01), 0, 0, -1, 0, 0, 0,
        0f, 0f, "Turn right", null, mServer.getUrl() + "image/step?id=1",
        new ArrayList<Step.Cue>(), null, new ArrayList<GuidanceEvent>()), 0, 0, 0));
    assertEquals(View.VISIBLE, view.getProgressBarForTesting().getVisibility());
    // The progress bar shows while loading and hides once the image has arrived.
    await(() -> view.getProgressBarForTesting().getVisibility() == View.INVISIBLE);
    assertEquals(View.INVISIBLE, view.getErrorBoxForTesting().getVisibility());
    ImageSwitcher images = view.getImageSwitcherForTesting();
    // An ImageSwitcher alternates between its two children, so either one may hold the new image.
    assertTrue(((ImageView) images.getChildAt(0)).getDrawable() != null
        || ((ImageView) images.getChildAt(1)).getDrawable() != null);
  }

  @Test
  public void searchDataGoesToTheSearchActivityTheManifestNames() throws Exception {
    newEventHandler(newLayerManager());
    Bundle[] appData = new Bundle[1];
    // The callback stores into an array slot because a lambda cannot assign a local. The
    // rectangle's centre latitude is (51.0 + 51.02) / 2 = 51.01°, or 51010000 in microdegrees,
    // asserted within 100.
    FreeMovementState.INSTANCE.handleStartSearch(new Bundle(), new Rectangle2D(
        Point.fromLatLng(51.0, 10.0), Point.fromLatLng(51.02, 10.02)), data -> appData[0] = data);
    assertEquals(51010000, appData[0].getInt("centerLatitude"), 100);

    // The manifest's default_searchable value is read from NavigationActivity's metadata.
    String searchable = mApp.getPackageManager().getActivityInfo(
        new ComponentName(mApp, NavigationActivity.class), PackageManager.GET_META_DATA)
        .metaData.getString("android.app.default_searchable");
    // The value must be the activity's class name with the package name taken off, since the
    // package name is prepended here.
    assertEquals(SearchActivity.class.getName(), mApp.getPackageName() + searchable);
  }

  @Test
  public void searchIsForwardedToTheMapsAppAsWritten() {
    Bundle appData = new Bundle();
    appData.putInt("centerLatitude", 51010000);
    Intent search = new Intent(Intent.ACTION_SEARCH)
        .putExtra(SearchManager.QUERY, "Coffee  near Mill Road")
        .putExtra(SearchManager.APP_DATA, appData)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    SearchActivity activity =
        Robolectric.buildActivity(SearchActivity.class, search).create().get();

    Intent maps = shadowOf(activity).getNextStartedActivity();
    assertEquals(new ComponentName("com.google.android.apps.maps",
        "com.google.android.maps.MapsActivity"), maps.getComponent());
    // The query is passed on exactly as typed, double space included.
    assertEquals("Coffee  near Mill Road", maps.getStringExtra(SearchManager.QUERY));
    assertEquals(51010000, maps.getBundleExtra(SearchManager.APP_DATA).getInt("centerLatitude"));
    // The new-task flag of the incoming intent is not carried over.
    assertEquals(0, maps.getFlags());
    assertTrue(activity.isFinishing());
  }
}
