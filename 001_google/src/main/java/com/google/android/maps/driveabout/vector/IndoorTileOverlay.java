/*
 * Draws indoor map tiles only while the camera zoom is strictly above 17.5. Below that, camera
 * updates are not passed on to the tile overlay superclass, and the skipped update is replayed on
 * the first draw after zooming back in.
 */
package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.store.DashServerMapTileStore;

/**
 * Handles drawing for indoor maps.
 */
public class IndoorTileOverlay extends TileOverlay {

  private static final float INDOOR_MIN_ZOOM = 17.5f;
  private boolean mNeedsCameraUpdate = false;

  IndoorTileOverlay(TileFetcher tileFetcher, TileCoordGeneratorProvider coordGeneratorProvider,
      int maxTilesPerView, int maxTilesToFetch, int maxLookbackLevels, int drawOrder,
      int maxTileSize) {
    super(DashServerMapTileStore.TILE_TYPE_INDOOR, tileFetcher, coordGeneratorProvider,
        maxTilesPerView, maxTilesToFetch,
        maxLookbackLevels, drawOrder, maxTileSize, maxTileSize, false, false,
        false, false, true);
  }

  @Override
  public boolean updateCamera(Camera camera) {
    if (camera.getZoom() > INDOOR_MIN_ZOOM) {
      mNeedsCameraUpdate = false;
      return super.updateCamera(camera);
    } else {
      // Returning true without passing the camera on leaves the flag set, so a later draw above
      // the threshold knows the tile set is stale; at exactly 17.5 this branch runs.
      mNeedsCameraUpdate = true;
      return true;
    }
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    if (camera.getZoom() > INDOOR_MIN_ZOOM) {
      if (mNeedsCameraUpdate) {
        // Catch up on the camera update that was skipped while zoomed out.
        super.updateCamera(camera);
      }
      super.draw(glState, camera, drawMode, pass);
    }
  }
}
