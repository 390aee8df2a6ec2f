package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.googlenav.Stats;

import java.io.IOException;
import java.util.Locale;

/**
 * A source of map tiles of one kind, with its caches. Stores are built and started once and
 * found by name through {@link TileStoreFactory}.
 */
public interface TileStore {

  /** Hears of changes to a store's cached tiles; called on the store's thread. */
  interface CacheListener {
    /** A newer tile replaced the cached one at coords. */
    void onTileUpdated(TileStore store, TileCoords coords);

    /** Every cached tile was dropped (cleared, new locale or new server data version). */
    void onCacheInvalidated(TileStore store);
  }

  /** Starts the store's thread and opens its disk cache. */
  void startUp();

  /** Stops the store; callbacks of requests still outstanding are never called. */
  void shutDown() throws IOException;

  /**
   * Asks for a tile; the callback hears of it once, from a cache or from the server, or of a
   * failure.
   */
  void requestTile(TileCoords coords, TileCallback callback);

  /**
   * Returns the tile at once if it is cached and not expired, else null.
   *
   * @param checkDiskCache whether to read the disk cache as well as the memory cache
   */
  Tile requestTileImmediate(TileCoords coords, boolean checkDiskCache);

  void addCacheListener(CacheListener listener);

  /** Sets the statistics to count cache hits and downloads in, or null. */
  void setStats(Stats stats);

  /** Drops the memory cache. */
  void onLowMemory();

  /** Drops the memory and disk caches. */
  void clearCache();

  /** Returns the bytes the disk cache takes. */
  long getDiskCacheSize();

  /** Tiles are labelled in the locale's language, so a new locale drops the cached ones. */
  void setLocale(Locale locale);
}
