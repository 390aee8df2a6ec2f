package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;

/**
 * Receives the outcome of one tile request made to a {@link TileStore}. It may be called on the
 * caller's thread (memory cache hits) or on the store's thread.
 */
public interface TileCallback {
  /** The tile was loaded; for a prefetch a null tile means it was already cached. */
  int STATUS_OK = 0;
  /** The tile could not be had: no answer from the server, or unreadable data. */
  int STATUS_IO_ERROR = 1;
  /** The server has no such tile. */
  int STATUS_NOT_FOUND = 2;

  void handleTile(TileCoords coords, int status, Tile tile);
}
