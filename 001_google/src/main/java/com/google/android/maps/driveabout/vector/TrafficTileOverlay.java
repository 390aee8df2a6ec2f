package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.store.DashServerMapTileStore;

/**
 * This is a TileOverlay implementation for drawing traffic tiles.
 */
public class TrafficTileOverlay extends TileOverlay {

  private boolean mNeedsCameraUpdate = false;
  private float mMaxZoom = 30.0f;

  TrafficTileOverlay(TileFetcher tileFetcher, TileCoordGeneratorProvider coordGenerator,
      int maxViewTiles, int maxCacheTiles, int maxLoadablesPerView, int drawOrder, 
      int tileSize,
      boolean backupTile, boolean drawBackground,
      boolean preemptParentTiles, boolean useForLabels) {
    super(DashServerMapTileStore.TILE_TYPE_TRAFFIC, tileFetcher, coordGenerator,
        maxViewTiles, maxCacheTiles, maxLoadablesPerView,
        drawOrder, tileSize, tileSize, /*isScalable=*/false,
        backupTile, drawBackground, preemptParentTiles, useForLabels);
  }

  @Override
  public boolean updateCamera(Camera camera) {
    boolean cameraRequiresUpdate;
    // At or above the max zoom the base update is skipped but still reported as needed. draw
    // applies it once the zoom is back below the max.
    if (camera.getZoom() < mMaxZoom) {
      mNeedsCameraUpdate = false;
      cameraRequiresUpdate = super.updateCamera(camera);
    } else {
      cameraRequiresUpdate = true;
      mNeedsCameraUpdate = true;
    }
    return cameraRequiresUpdate;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Draw only below the max zoom, applying any camera update skipped in updateCamera
    if (camera.getZoom() < mMaxZoom) {
      if (mNeedsCameraUpdate) {
        // The flag stays set until updateCamera next runs below the max zoom, so each draw until
        // then repeats the update.
        super.updateCamera(camera);
      }
      super.draw(glState, camera, drawMode, pass);
    }
  }

  /**
   * Sets the maximum camera zoom for this overlay at which we will query or get new tiles
   * and draw.
   *
   * @param maxZoom The new max zoom level
   */
  public void setMaxZoomLevel(float maxZoom) {
    mMaxZoom = maxZoom;
  }

}
