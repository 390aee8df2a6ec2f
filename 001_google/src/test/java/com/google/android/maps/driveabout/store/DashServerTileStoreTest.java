/*
 * Checks the tile stores that VectorGlobalState sets up, fed by the server that FreshAppRule
 * provides. A map tile is fetched from the server, then served from memory, and after a restart
 * with the server stopped it is read from disk. A traffic tile is fetched again after it expires,
 * and a tile outside the server's data is counted as not found. initialize() and fetch() wrap
 * store setup and a single blocking request.
 */
package com.google.android.maps.driveabout.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.driveabout.R;
import com.google.android.maps.driveabout.app.FreshAppRule;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;
import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** VectorGlobalState's tile stores, fed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DashServerTileStoreTest {
  /** The zoom 14 tile of the west of the stand-in's town, with Main Street. */
  private static final TileCoords TOWN = new TileCoords(14, 8647, 5484);

  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();

  /**
   * Initializes VectorGlobalState with just the named store and returns that store.
   */
  private static TileStore initialize(String store) {
    VectorGlobalState.initialize(RuntimeEnvironment.getApplication(), new String[] {store},
        "DriveAbout", R.raw.tile_key);
    return TileStoreFactory.getTileStore(store);
  }

  private static CollectorTileCallback fetch(TileStore store, TileCoords coords)
      throws InterruptedException {
    // Collects one tile; the test fails if it does not arrive within 10 s.
    CollectorTileCallback callback = new CollectorTileCallback(1);
    store.requestTile(coords, callback);
    assertTrue(callback.waitForTiles(10000));
    return callback;
  }

  @Test
  public void mapTileComesFromServerThenMemoryThenDisk() throws Exception {
    TileStore store = initialize(VectorGlobalState.MAP_TILE_STORE);
    VectorTile tile = (VectorTile) fetch(store, TOWN).getTiles().get(0);
    assertEquals("Main Street", ((Road) tile.getFeature(0)).getName(0));
    // The second request returns the very same object, so it came from memory.
    assertSame(tile, fetch(store, TOWN).getTiles().get(0));

    // Destroying the global state drops the tiles held in memory; with the server stopped, the
    // next tile can only come from disk.
    VectorGlobalState.destroy();
    mFreshApp.getServer().stop();
    store = initialize(VectorGlobalState.MAP_TILE_STORE);
    // Nothing is held in memory after the restart, yet the fetch below still succeeds.
    assertNull(store.requestTileImmediate(TOWN, false));
    VectorTile cached = (VectorTile) fetch(store, TOWN).getTiles().get(0);
    // A different object with the same content shows the tile was read again.
    assertNotSame(tile, cached);
    assertEquals("Main Street", ((Road) cached.getFeature(0)).getName(0));
  }

  @Test
  public void expiredTrafficTileIsFetchedAgain() throws Exception {
    TileStore store = initialize(VectorGlobalState.TRAFFIC_TILE_STORE);
    Tile tile = fetch(store, TOWN).getTiles().get(0);
    // Traffic tiles live two minutes.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
    // The expired tile is no longer returned immediately, and fetching again yields a new object.
    assertNull(store.requestTileImmediate(TOWN, true));
    assertNotSame(tile, fetch(store, TOWN).getTiles().get(0));
  }

  @Test
  public void tileOutsideTheServerDataIsNotFound() throws Exception {
    TileStore store = initialize(VectorGlobalState.MAP_TILE_STORE);
    // x 100, y 100 is far from the town's 8647, 5484, so the server has nothing there and the
    // callback counts one not-found tile.
    assertEquals(1, fetch(store, new TileCoords(14, 100, 100)).getNumNotFound());
  }
}
