/*
 * Passes every constructor argument to TileOverlay unchanged and overrides only drawing. When
 * indoor mode is enabled, building tiles are drawn only while the camera zoom is at or below a
 * fixed cap. Above that cap the whole draw call is skipped, so the parent's tile rendering never
 * runs.
 */
package com.google.android.maps.driveabout.vector;

public class BuildingTileOverlay extends TileOverlay {

  /**
   * With indoor mode on, zoom 18.5 still draws buildings and zoom 18.6 does not; with indoor mode
   * off, the zoom is not checked at all.
   */
  private static final float MAX_BUILDING_ZOOM_WITH_INDOOR = 18.5f;

  /**
   * Creates a new instance of a BuildingTileOverlay.
   */
  BuildingTileOverlay(int tileType,
                      TileFetcher fetcher,
                      TileCoordGeneratorProvider coordGeneratorProvider,
                      int maxTilesPerView,
                      int maxTilesToFetch,
                      int maxLookbackLevels,
                      int drawOrder,
                      int tileSize,
                      int maxTileSize,
                      boolean allowMultiZoom,
                      boolean fetchMissingAncestorTiles,
                      boolean drawBackgroundWhenTilesAreMissing,
                      boolean prefetchAncestors,
                      boolean contributesLabels) {

    super(tileType, fetcher, coordGeneratorProvider,
        maxTilesPerView, maxTilesToFetch, maxLookbackLevels,
        drawOrder, tileSize, maxTileSize, allowMultiZoom,
        fetchMissingAncestorTiles, drawBackgroundWhenTilesAreMissing, prefetchAncestors,
        contributesLabels);
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode,
      int passId) {

    // With indoor enabled, buildings are only drawn up to a maximum zoom.
    if (!VectorGlobalState.isIndoorEnabled()
        || (camera.getZoom() <= MAX_BUILDING_ZOOM_WITH_INDOOR)) {
      // This is reached only when indoor mode is off or the zoom is within the cap, and it
      // delegates all tile work to the parent.
      super.draw(glState, camera, drawMode, passId);
    }
  }
}
