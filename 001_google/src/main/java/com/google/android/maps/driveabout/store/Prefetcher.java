package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.TileCoords;

/**
 * A tile store that can load tiles into its caches ahead of need, for TilePrefetcherThread.
 */
public interface Prefetcher {
  void addCacheListener(TileStore.CacheListener listener);

  /**
   * Makes sure the tile is cached. The callback gets a null tile if it already was, and the tile
   * if it had to be fetched.
   *
   * @param immediate send the request at once rather than waiting to batch it with others
   */
  void prefetchTile(TileCoords coords, TileCallback callback,
      DashServerMapTileStore.FetchType fetchType, boolean immediate);

  /** Returns how long the store has had no request outstanding, in milliseconds (0 if busy). */
  long idleTimeMsec();
}
