/*
 * Chooses the generator from allowOutOfBounds: a multi-zoom generator when it is true, otherwise a
 * single-zoom one. An out-of-bounds generator is returned only when allowed, else null.
 */
package com.google.android.maps.driveabout.vector;

public class TileCoordGeneratorFactory implements TileCoordGeneratorProvider {
  @Override
  public TileCoordGenerator getTileCoordGenerator(int tileType,
      int maxTileSize, boolean allowOutOfBounds) {
    if (allowOutOfBounds) {
      return new MultiZoomTileCoordGenerator(tileType, maxTileSize);
    } else {
      return new SingleZoomTileCoordGenerator(tileType);
    }
  }

  @Override
  public SingleZoomTileCoordGenerator getOutOfBoundsCoordGenerator(
      int tileType, boolean allowOutOfBounds) {
    return allowOutOfBounds ? new SingleZoomTileCoordGenerator(tileType) : null;
  }
}
