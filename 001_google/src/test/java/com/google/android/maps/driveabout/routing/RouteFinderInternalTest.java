/*
 * Checks offline rerouting over road graph tiles. findRoute fetches the four zoom 14 tiles of the
 * area into the road graph store, builds a two-step server route through the given nodes, and asks
 * RouteFinderInternal for a route from a driver's position and bearing onto it. The result must be
 * generated offline and end at the server route's last vertex; its steps then show how the
 * driver's own road is named and which way the turn onto the server's route goes.
 * VectorGlobalState must be initialized before findRoute, since the store comes from
 * TileStoreFactory.
 */
package com.google.android.maps.driveabout.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.driveabout.R;
import com.google.android.maps.driveabout.app.FreshAppRule;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.StepData;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.store.CollectorTileCallback;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Reroutes offline over the stand-in server's road graph tiles, turning left or right onto the
 * server's route.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderInternalTest {
  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();

  /**
   * Builds a node from E6 latitude and longitude.
   */
  private static Point node(int latE6, int lngE6) {
    return Point.fromE6(latE6, lngE6);
  }

  private static Step step(Point location, int type, int pointIndex, int time, String text) {
    // Only location, type, point index and text vary; the int after StepData is 0 for the first
    // step and 1 for the others.
    return Step.fromStepData(new StepData(location, type, 0, -1, pointIndex, 0, 0, 0, 0, text,
        null, null, new ArrayList<Step.Cue>(), new ArrayList<Step.Note>(),
        new ArrayList<GuidanceEvent>()), pointIndex == 0 ? 0 : 1, 2000, time);
  }

  /**
   * Reroutes offline from a driver at lat, lng heading {@code bearing} to the server's route
   * through {@code nodes}, over the town's road graph tiles.
   */
  private static RouteDescription findRoute(Point[] nodes, double lat, double lng, float bearing)
      throws Exception {
    TileStore store = TileStoreFactory.getTileStore(VectorGlobalState.ROAD_GRAPH_TILE_STORE);
    // The town's four tiles, fetched ahead as the road graph prefetcher does.
    CollectorTileCallback prefetch = new CollectorTileCallback(4);
    for (int i = 0; i < 4; i++) {
      // i % 2 walks x from 8647 to 8648 and i / 2 walks y from 5483 to 5484, giving a 2 x 2 block.
      store.requestTile(new TileCoords(14, 8647 + i % 2, 5483 + i / 2), prefetch);
    }
    // Waits up to 10 s for all four, so the finder runs against tiles already in the store.
    assertTrue(prefetch.waitForTiles(10000));

    Polyline.Builder path = new Polyline.Builder();
    for (Point p : nodes) {
      path.addVertex(p);
    }
    Point last = nodes[nodes.length - 1];
    // The server route has only a departure (type 1) at vertex 0 and an arrival (type 16) at the
    // last vertex, 200 s later.
    Step[] steps = {step(nodes[0], 1, 0, 0, "Head east"),
        step(last, 16, nodes.length - 1, 200, "Arrive at North Road")};
    RouteDescription pathfinderRoute = RouteDescription.createForTests(0, 0, false, steps,
        path.toPolyline(), new Waypoint[] {
            new Waypoint(new GeoPoint(nodes[0].getLatE6(), nodes[0].getLngE6())),
            new Waypoint(new GeoPoint(last.getLatE6(), last.getLngE6()))}, null, null);
    DriveAboutLocation from = new DriveAboutLocation("gps");
    from.setLatitude(lat);
    from.setLongitude(lng);
    // Bearing in degrees: the tests below use 90 for east and 0 for north.
    from.setBearing(bearing);

    // A one-element array lets the anonymous listener hand the route back.
    final RouteDescription[] found = new RouteDescription[1];
    RouteFinderInternal finder = new RouteFinderInternal(
        RuntimeEnvironment.getApplication(), store, Thread.currentThread());
    finder.setRouteFinderListener(new RouteFinderListener() {
      public void handleOfflineRoute(RouteDescription route, int status) {
        assertEquals(RouteFinderListener.STATUS_OKAY, status);
        found[0] = route;
      }
    });
    // found[0] is read right after this, so the listener must have run by the time findRoute
    // returns; otherwise the next line throws NullPointerException.
    finder.findRoute(from, pathfinderRoute);
    assertTrue(found[0].isOfflineGenerated());
    assertEquals(last, found[0].getPolyline().getLastVertex());
    return found[0];
  }

  /**
   * Checks the step count and then every step's text, in order.
   */
  private static void assertSteps(RouteDescription route, String... texts) {
    assertEquals(texts.length, route.getNumSteps());
    for (int i = 0; i < texts.length; i++) {
      assertEquals(texts[i], route.getStep(i).getText().toString());
    }
  }

  @Test
  public void findsRoutesTurningLeftAndRightOntoTheServersRoute() throws Exception {
    // Sets up the road graph store that findRoute takes from TileStoreFactory.
    VectorGlobalState.initialize(RuntimeEnvironment.getApplication(),
        new String[] {VectorGlobalState.ROAD_GRAPH_TILE_STORE}, "DriveAbout", R.raw.tile_key);
    // Along Main Street and up Ridge Way; the driver heads east on Mill Road.
    RouteDescription route = findRoute(new Point[] {node(51000000, 10000000),
        node(51000000, 10010000), node(51000000, 10020000), node(51008000, 10020000),
        node(51016000, 10025000)}, 51.008, 10.012, 90);
    // Driving east on Mill Road at 51.008, the driver meets the route at node (51008000,
    // 10020000), where it heads north up Ridge Way: a left turn.
    assertSteps(route, "Head east on Mill Road", "Turn left onto Ridge Way",
        "Arrive at North Road");
    assertEquals("Ridge Way", route.getStep(1).getPrimaryCue().getName());
    // Side 1 goes with the left turn.
    assertEquals(1, route.getStep(1).getTurnSide());

    // Along Mill Road and up Ridge Way; the driver heads north on Station Avenue.
    route = findRoute(new Point[] {node(51008000, 10000000), node(51008000, 10010000),
        node(51008000, 10020000), node(51016000, 10025000)}, 51.004, 10.01, 0);
    // Heading north from 51.004, the driver meets Mill Road at 51.008 and turns east along it: a
    // right turn, side 2.
    assertSteps(route, "Head north on Station Avenue", "Turn right onto Mill Road",
        "Arrive at North Road");
    assertEquals(2, route.getStep(1).getTurnSide());
  }
}
