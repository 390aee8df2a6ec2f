package com.google.android.maps.driveabout.vector;

/**
 * A {@link TileCoordGeneratorFactory} that makes its generators on the first request only and
 * hands the same ones to every later caller, so overlays sharing this provider (the vector map
 * and overlays built over it) work from one set of tile coordinates.
 */
public class OneShotTileCoordGeneratorFactory extends TileCoordGeneratorFactory {
  private TileCoordGenerator mGenerator;
  private SingleZoomTileCoordGenerator mOutOfBoundsGenerator;
  private boolean mOutOfBoundsGeneratorMade;

  @Override
  public synchronized TileCoordGenerator getTileCoordGenerator(int tileType,
      int maxTileSize, boolean allowOutOfBounds) {
    if (mGenerator == null) {
      mGenerator = super.getTileCoordGenerator(tileType, maxTileSize, allowOutOfBounds);
    }
    return mGenerator;
  }

  @Override
  public synchronized SingleZoomTileCoordGenerator getOutOfBoundsCoordGenerator(
      int tileType, boolean allowOutOfBounds) {
    if (!mOutOfBoundsGeneratorMade) {
      mOutOfBoundsGenerator = super.getOutOfBoundsCoordGenerator(tileType, allowOutOfBounds);
      mOutOfBoundsGeneratorMade = true;
    }
    return mOutOfBoundsGenerator;
  }
}
