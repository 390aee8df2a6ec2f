package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * A tile store's cache of tiles on storage, kept across runs. It remembers the server data
 * version and the locale its tiles were made for. Thread-safe.
 */
public interface DiskTileCache {
  /** Opens the cache under directory for locale; returns false if it cannot be used. */
  boolean open(File directory, Locale locale);

  /** Returns the cached tile, or null if there is none written at or after minCreationTime. */
  Tile get(TileCoords coords, long minCreationTime);

  /** Keeps data, the bytes the cache's tiles are read from, as the tile at coords. */
  void insert(TileCoords coords, byte[] data);

  /** Returns the server data version of the cached tiles, or -1 if unknown. */
  int getDataVersion();

  void setDataVersion(int dataVersion);

  /** A different locale than the tiles were made for empties the cache. */
  void setLocale(Locale locale);

  void clear();

  /** Returns the bytes the cache takes. */
  long getSize();

  void close() throws IOException;
}
