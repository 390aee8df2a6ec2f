package com.google.android.maps.driveabout.vector;

public interface TileCoordGeneratorProvider {
  public TileCoordGenerator getTileCoordGenerator(int maxZoomLevel,
      int maxTileSize, boolean allowOutOfBounds);
  /**
   * May return null when allowOutOfBounds is false.
   */
  public SingleZoomTileCoordGenerator getOutOfBoundsCoordGenerator(
      int maxZoomLevel, boolean allowOutOfBounds);

}
