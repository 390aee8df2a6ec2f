package com.google.android.maps.driveabout.model;

/**
 * Provides an enumeration of {@link TileCoords}.
 */
public interface TileCoordsEnumerator {
  /**
   * Each call returns the next tile coordinates of the enumeration.
   */
  public TileCoords nextTileCoords();
}
