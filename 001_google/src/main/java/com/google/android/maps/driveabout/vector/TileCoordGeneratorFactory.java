package com.google.android.maps.driveabout.vector;

public class TileCoordGeneratorFactory implements TileCoordGeneratorProvider {
  @Override
  public TileCoordGenerator getTileCoordGenerator(int maxZoomLevel,
      int maxTileSize, boolean allowOutOfBounds) {
    // maxTileSize is only used by the multi-zoom generator.
    if (allowOutOfBounds) {
      return new MultiZoomTileCoordGenerator(maxZoomLevel, maxTileSize);
    } else {
      return new SingleZoomTileCoordGenerator(maxZoomLevel);
    }
  }

  @Override
  public SingleZoomTileCoordGenerator getOutOfBoundsCoordGenerator(
      int maxZoomLevel, boolean allowOutOfBounds) {
    // Returns null when out-of-bounds coords are not allowed, so callers must check.
    return allowOutOfBounds ? new SingleZoomTileCoordGenerator(maxZoomLevel) : null;
  }
}
