package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.util.LRUCache;

/**
 * A thread-safe least-recently-used cache of tiles by coords, holding at most a given number.
 */
public class InMemoryTileCache {
  private final LRUCache<TileCoords, Object> mCache;

  public InMemoryTileCache(int maxEntries) {
    mCache = new LRUCache<TileCoords, Object>(maxEntries);
  }

  /** Returns the cached tile, or null. */
  public synchronized Tile get(TileCoords coords) {
    Object held = mCache.get(coords);
    Tile tile = held == null ? null : unwrap(held);
    if (held != null && tile == null) {
      mCache.remove(coords);
    }
    return tile;
  }

  public synchronized void insert(TileCoords coords, Tile tile) {
    mCache.insert(coords, wrap(tile));
  }

  public synchronized void remove(TileCoords coords) {
    mCache.remove(coords);
  }

  public synchronized void clear() {
    mCache.clear();
  }

  /** What the cache keeps for tile. */
  protected Object wrap(Tile tile) {
    return tile;
  }

  /** The tile kept as held, or null if it is gone. */
  protected Tile unwrap(Object held) {
    return (Tile) held;
  }
}
