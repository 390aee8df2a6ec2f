/*
 * Builds an intersection graph from a zoom 14 vector tile, unpacked from the tile data of
 * stubs.server, and checks the descriptions that Intersection produces. Every pair of consecutive
 * centerline vertices on every Road yields two Intersection objects, and each is added as the
 * other's neighbor along that road. The objects are shared by point through a map, so roads
 * meeting at the same vertex join up. Fixed nodes are then found by searching for the nearest
 * intersection.
 */
package com.google.android.marvin.intersectionexplorer;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.server.AreaData;
import stubs.server.TileData;

/** Intersections built from the roads of the stand-in server's map tile of the town's west. */
@RunWith(RobolectricTestRunner.class)
public class IntersectionTest {
  /**
   * Intersections keyed by exact vertex point; at fills the map and nearest scans it, so the graph
   * must be fully built before any lookup.
   */
  private final Map<Point, Intersection> mIntersections = new HashMap<Point, Intersection>();

  @Test
  public void describesTheTownsCorners() throws Exception {
    TileCoords coords = new TileCoords(14, 8647, 5484);
    VectorTile tile = VectorTile.unpack(coords,
        new TileData(AreaData.load()).mapTile(14, 8647, 5484), 10);
    Resources res = RuntimeEnvironment.getApplication().getResources();
    // Each stretch of road between two vertices links their intersections both ways.
    for (int i = 0; i < tile.getNumFeatures(); i++) {
      if (tile.getFeature(i) instanceof Road) {
        Road road = (Road) tile.getFeature(i);
        Polyline line = road.getCenterline();
        for (int v = 0; v + 1 < line.getNumVertices(); v++) {
          Intersection a = at(line.getVertex(v), res);
          Intersection b = at(line.getVertex(v + 1), res);
          a.addNeighbor(b, road);
          b.addNeighbor(a, road);
        }
      }
    }
    Intersection churchAndMain = nearest(51000000, 10000000);
    Intersection stationAndMain = nearest(51000000, 10010000);
    assertEquals("Left onto Station Avenue from Main Street",
        stationAndMain.readIntersection(churchAndMain));
    assertEquals("Station Avenue crosses Mill Road",
        nearest(51008000, 10010000).readIntersection(nearest(51008000, 10000000)));
    // Two roads that both end here are only listed.
    assertEquals(churchAndMain.toString(), churchAndMain.readIntersection(stationAndMain));
    assertEquals("Church Lane and Main Street", churchAndMain.toString());
  }

  /**
   * Returns the intersection for a point and creates it on first sight, so every road touching
   * that vertex shares one object and the neighbor links meet.
   */
  private Intersection at(Point p, Resources res) {
    if (!mIntersections.containsKey(p)) {
      mIntersections.put(p, new Intersection(p, res));
    }
    return mIntersections.get(p);
  }

  /** The intersection nearest to a node of the stand-in's area. */
  private Intersection nearest(int latE6, int lngE6) {
    Point node = Point.fromE6(latE6, lngE6);
    // A linear scan keeps the intersection with the smallest distance. An empty map returns null,
    // and because the comparison is strict, the first one met in hash order wins a tie.
    Intersection best = null;
    for (Intersection i : mIntersections.values()) {
      if (best == null
          || i.getLocation().distanceTo(node) < best.getLocation().distanceTo(node)) {
        best = i;
      }
    }
    return best;
  }
}
