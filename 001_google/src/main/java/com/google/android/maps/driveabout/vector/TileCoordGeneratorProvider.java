/*
 * Contract for supplying both the main and the out-of-bounds tile coordinate generators for a tile
 * type.
 */
package com.google.android.maps.driveabout.vector;

public interface TileCoordGeneratorProvider {
  public TileCoordGenerator getTileCoordGenerator(int tileType,
      int maxTileSize, boolean allowOutOfBounds);
  public SingleZoomTileCoordGenerator getOutOfBoundsCoordGenerator(
      int tileType, boolean allowOutOfBounds);

}
