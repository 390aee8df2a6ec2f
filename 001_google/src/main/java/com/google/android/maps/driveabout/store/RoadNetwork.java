package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Clipper2D;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.LineMesh;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;

import java.util.ArrayList;
import java.util.List;

/**
 * The RoadNetwork object provides a mechanism for determining what roads are
 * visible within given screen bounds.
 */
public class RoadNetwork {

  /**
   * The zoom level of the tiles that roads are read from.
   */
  public static final int ROAD_NETWORK_ZOOM_LEVEL = 14;

  private static final float CONNECTIVITY_BEARING_TOLERANCE = 45.0f;
  private static final String[] EMPTY_NAMES = {};

  private final TileStore mStore;
  private List<Tile> mRecentTiles;

  /**
   * Constructor which takes a TileStore to request road tiles from.
   */
  public RoadNetwork(TileStore store) {
    mStore = store;
  }

  /**
   * Get the roads passing through the given rectangle. If the roads are not
   * yet downloaded, wait until they are available then return them.
   * @param r limit the roads to those within the rectangle
   * @param includeAreas also include roads created from area line meshes
   * @param timeout the period to wait for results, or a negative value to
   *                wait without limit
   * @return the results, or null if the timeout has expired
   * @throws InterruptedException if the thread was interrupted while waiting
   *                              for a result
   */
  public RoadList getRoads(Rectangle2D r, boolean includeAreas, long timeout)
      throws InterruptedException {
    // Stays null if the timeout expires.
    RoadList retval = null;
    ArrayList<TileCoords> coordsList =
        TileCoords.getCoordsOverlappingRectangle(
            WrappedRectangle2D.fromUnwrappedRectangle(r),
            ROAD_NETWORK_ZOOM_LEVEL);

    List<Tile> collectedTiles = new ArrayList<Tile>();

    // First, collect all of the tiles that we might have cached
    int missing = coordsList.size();
    for (int i = 0; i < coordsList.size(); ++i) {
      TileCoords c = coordsList.get(i);
      Tile t = mStore.requestTileImmediate(c, false);
      if (t != null) {
        collectedTiles.add(t);
        coordsList.set(i, null);
        --missing;
      }
    }

    // Next, request the tiles that were missing
    if (missing > 0) {
      CollectorTileCallback callback = new CollectorTileCallback(missing);
      for (int i = 0; i < coordsList.size(); ++i) {
        if (coordsList.get(i) != null) {
          mStore.requestTile(coordsList.get(i), callback);
        }
      }

      // Now wait for results (or a timeout)
      if (timeout < 0) {
        callback.waitForTiles();
      } else {
        // On timeout, tiles already collected are discarded and null is returned.
        if (!callback.waitForTiles(timeout)) {
          return retval;
        }
      }

      collectedTiles.addAll(callback.getTiles());
    }

    // Convert tiles to roads
    mRecentTiles = collectedTiles;
    retval = new RoadList();
    Clipper2D clipper = new Clipper2D(r);
    for (int i = 0; i < collectedTiles.size(); ++i) {
      Tile t = collectedTiles.get(i);
      // Tiles that are not vector tiles contribute no roads.
      if (t instanceof VectorTile) {
        collectRoadsFromVectorTile((VectorTile) t, clipper, includeAreas,
            retval);
      }
    }
    return retval;
  }

  /**
   * Append the roads in {@code tile} that appear within the clipper's
   * rectangle to the list of roads in {@code result}.
   * @param tile source tile for the roads
   * @param clipper clipping rectangle
   * @param includeAreas also include roads created from area line meshes
   * @param result receiver for the resulting roads
   */
  private void collectRoadsFromVectorTile(VectorTile tile, Clipper2D clipper,
      boolean includeAreas, RoadList result) {
    // Reused output list. It is cleared after each feature so pieces don't carry over to the next.
    ArrayList<Polyline> clippedRoads = new ArrayList<Polyline>(4);
    for (int i = 0; i < tile.getNumFeatures(); ++i) {
      Feature f = tile.getFeature(i);
      if (f instanceof Road) {
        Road r = (Road) f;
        Polyline line = r.getCenterline();
        // Clipping may split one road into several pieces. Each piece is added with the same Road.
        clipper.clipPolyline(line, clippedRoads);
        for (int j = 0; j < clippedRoads.size(); ++j) {
          result.addRoadWithPolyline(r, clippedRoads.get(j));
        }
        clippedRoads.clear();
      } else if (includeAreas && f instanceof LineMesh) {
        LineMesh lm = (LineMesh) f;
        Polyline line = lm.getVertices();
        // Each clipped area piece becomes its own Road with no names.
        clipper.clipLineSegments(line, clippedRoads);
        int[] providerIndices = {};
        for (int j = 0; j < clippedRoads.size(); ++j) {
          Road r =
              new Road(clippedRoads.get(j), EMPTY_NAMES, null, null,
                  16, lm.getRank(), 0, providerIndices);
          result.addRoadWithPolyline(r, clippedRoads.get(j));
        }
        clippedRoads.clear();
      }
    }
  }

  /**
   * Given a road and bearing, follow that road and chain together the
   * connecting roads with the same priority and a shared name, until the
   * chain covers {@code targetLength} or no further road is found.
   * The first road is always included.
   */
  public List<Road> findRoadChain(
      Road road, float bearing, float targetLength, int tolerance) {
    ArrayList<Road> results = new ArrayList<Road>();
    RoadWithDirection current = new RoadWithDirection(road, bearing);
    // With a target of 100 and roads of length 60 and 50, both are added and the loop stops at
    // -10. Each findNext call may block on tile requests.
    while (current != null && targetLength > 0) {
      results.add(current.mRoad);
      targetLength -=
          current.mRoad.getCenterline().getLength();
      // findMatchingRoad mutates and returns this same object, so the Road is stored before the
      // call.
      current = findNext(current, tolerance);
    }
    return results;
  }

  private RoadWithDirection findNext(
      RoadWithDirection current, int tolerance) {
    // Only tiles within tolerance of the current endpoint are searched.
    ArrayList<TileCoords> coordsList =
      TileCoords.getCoordsOverlappingRectangle(
          WrappedRectangle2D.fromUnwrappedRectangle(
              Rectangle2D.fromPointAndRadius(
                  current.endpoint(), tolerance)),
          ROAD_NETWORK_ZOOM_LEVEL);

    for (int i = 0; i < coordsList.size(); i++) {
      TileCoords coords = coordsList.get(i);
      // Synchronous tile request.
      Tile tile = mStore.requestTileImmediate(coords, true);
      // Tiles that can't be had or are not vector tiles are skipped. The first match in tile
      // order wins.
      if (!(tile instanceof VectorTile)) {
        continue;
      }
      RoadWithDirection matching = findMatchingRoad((VectorTile) tile, current, tolerance);
      if (matching != null) {
        return matching;
      }
    }
    return null;
  }

  private RoadWithDirection findMatchingRoad(
      VectorTile tile, RoadWithDirection current, int tolerance) {
    Point startPoint = current.endpoint();
    float startBearing = current.getEndpointBearing();
    // Squared distances avoid square roots. A tolerance of 10 compares against 100.
    float tolerance2 = tolerance * tolerance;
    for (int i = 0; i < tile.getNumFeatures(); i++) {
      Feature f = tile.getFeature(i);
      if (!(f instanceof Road)) {
        continue;
      }
      Road road = (Road) f;
      if (road == current.mRoad) {
        continue;
      }
      Polyline line = road.getCenterline();
      // Requires equal priority and at least one shared name.
      if (current.mRoad.getPriority() != road.getPriority()
          || !current.namesMatch(road)) {
        continue;
      }
      // The road starts at our endpoint and its first segment heads within 45 degrees of our
      // travel direction.
      if (startPoint.distanceTo2(line.getVertex(0)) < tolerance2) {
        if (PointUtil2D.computeBearingDifference(
                startBearing, line.getSegmentBearing(0))
            < CONNECTIVITY_BEARING_TOLERANCE) {
          // The road continues from its first vertex.
          current.mForward = true;
          current.mRoad = road;
          return current;
        }
      }
      // The road ends at our endpoint. Its last segment is reversed so it is compared in our
      // travel direction.
      if (startPoint.distanceTo2(line.getLastVertex()) < tolerance2) {
        if (PointUtil2D.computeBearingDifference(
                startBearing,
                reverseBearing(
                    line.getSegmentBearing(line.getNumVertices() - 2)))
            < CONNECTIVITY_BEARING_TOLERANCE) {
          // The road continues backwards from its last vertex.
          current.mForward = false;
          current.mRoad = road;
          return current;
        }
      }
    }
    return null;
  }

  private static float reverseBearing(float bearing) {
    // Flips by 180 degrees and stays in range: 270 becomes 90, and 30 becomes 210.
    return bearing > 180 ? bearing - 180 : bearing + 180;
  }

  private static class RoadWithDirection {
    public Road mRoad;
    public boolean mForward;
    public RoadWithDirection(Road road, float bearing) {
      mRoad = road;
      Polyline line = mRoad.getCenterline();
      // Forward if the first segment points within 90 degrees of the given bearing.
      mForward = PointUtil2D.computeBearingDifference(
          line.getSegmentBearing(0), bearing) < 90.0f;
    }
    public Point endpoint() {
      Polyline line = mRoad.getCenterline();
      // The end reached when travelling the road in its chosen direction.
      return mForward
          ? line.getLastVertex()
          : line.getVertex(0);
    }
    public float getEndpointBearing() {
      Polyline line = mRoad.getCenterline();
      // Bearing when leaving the road at that end. Going backward uses the reversed first segment.
      return mForward
          ? line.getSegmentBearing(line.getNumVertices() - 2)
          : reverseBearing(line.getSegmentBearing(0));
    }
    public boolean namesMatch(Road road) {
      // Any single pair of equal names matches. A road with no names never matches, so it cannot
      // extend a chain.
      for (int i = 0; i < this.mRoad.getNumNames(); i++) {
        for (int j = 0; j < road.getNumNames(); j++) {
          if (this.mRoad.getName(i).equals(road.getName(j))) {
            return true;
          }
        }
      }
      return false;
    }
  }
}
