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
 * Reroutes offline over the stand-in server's road graph tiles: the server's route runs along
 * Main Street and up Ridge Way; the driver is heading east on Mill Road, which crosses into the
 * next tile to meet Ridge Way.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderInternalTest {
  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();

  private static Point node(int latE6, int lngE6) {
    return Point.fromE6(latE6, lngE6);
  }

  private static Step step(Point location, int type, int pointIndex, int time, String text) {
    return Step.fromStepData(new StepData(location, type, 0, -1, pointIndex, 0, 0, 0, 0, text,
        null, null, new ArrayList<Step.Cue>(), new ArrayList<Step.Note>(),
        new ArrayList<GuidanceEvent>()), pointIndex == 0 ? 0 : 1, 2000, time);
  }

  @Test
  public void findsRouteFromMillRoadOntoRidgeWay() throws Exception {
    VectorGlobalState.initialize(RuntimeEnvironment.getApplication(),
        new String[] {VectorGlobalState.ROAD_GRAPH_TILE_STORE}, "DriveAbout", R.raw.tile_key);
    TileStore store = TileStoreFactory.getTileStore(VectorGlobalState.ROAD_GRAPH_TILE_STORE);
    // The town's four tiles, fetched ahead as the road graph prefetcher does.
    CollectorTileCallback prefetch = new CollectorTileCallback(4);
    for (int i = 0; i < 4; i++) {
      store.requestTile(new TileCoords(14, 8647 + i % 2, 5483 + i / 2), prefetch);
    }
    assertTrue(prefetch.waitForTiles(10000));

    Point[] nodes = {node(51000000, 10000000), node(51000000, 10010000),
        node(51000000, 10020000), node(51008000, 10020000), node(51016000, 10025000)};
    Polyline.Builder path = new Polyline.Builder();
    for (Point p : nodes) {
      path.addVertex(p);
    }
    Step[] steps = {step(nodes[0], 1, 0, 0, "Head east on Main Street"),
        step(nodes[4], 16, 4, 200, "Arrive at North Road")};
    RouteDescription pathfinderRoute = RouteDescription.createForTests(0, 0, false, steps,
        path.toPolyline(), new Waypoint[] {new Waypoint(new GeoPoint(51000000, 10000000)),
            new Waypoint(new GeoPoint(51016000, 10025000))}, null, null);
    DriveAboutLocation from = new DriveAboutLocation("gps");
    from.setLatitude(51.008);
    from.setLongitude(10.012);
    from.setBearing(90);

    final RouteDescription[] found = new RouteDescription[1];
    RouteFinderInternal finder = new RouteFinderInternal(
        RuntimeEnvironment.getApplication(), store, Thread.currentThread());
    finder.setRouteFinderListener(new RouteFinderListener() {
      public void handleOfflineRoute(RouteDescription route, int status) {
        assertEquals(RouteFinderListener.STATUS_OKAY, status);
        found[0] = route;
      }
    });
    finder.findRoute(from, pathfinderRoute);

    RouteDescription route = found[0];
    assertTrue(route.isOfflineGenerated());
    String[] texts = {"Head east on Mill Road", "Turn left onto Ridge Way", "Arrive at North Road"};
    assertEquals(texts.length, route.getNumSteps());
    for (int i = 0; i < texts.length; i++) {
      assertEquals(texts[i], route.getStep(i).getText().toString());
    }
    assertEquals("Ridge Way", route.getStep(1).getPrimaryCue().getName());
    assertEquals(nodes[4], route.getPolyline().getLastVertex());
    assertEquals(1, route.getStep(1).getTurnSide());
  }
}
