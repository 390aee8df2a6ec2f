package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.store.DashServerMapTileStore;

import java.util.Collections;
import java.util.List;

/**
 * Simple tile coord generator which computes coordinates for the fixed
 * layer tile zoom at any arbitrary zoom level requested by the Camera.
 * 
 */
public class LayerTileCoordGenerator extends SingleZoomTileCoordGenerator {

    /**
     * The absolute maximum number of tiles for which to load data
     * at any given screen full.
     */
    private static final int MAX_LAYER_TILES_PER_VIEW = 16;
    
    // Used to sort tiles by their distance from the center of the view
    private final TileOverlay.ZoomAndDistanceComparator mTileComparator =
        new TileOverlay.ZoomAndDistanceComparator();

    /**
     * Constructs a LayerTileCoordGenerator for requesting layer tiles
     * at the fixed layer zoom.
     */
    public LayerTileCoordGenerator() {
        super(DashServerMapTileStore.TILE_TYPE_CLICKABLE_LAYER);
    }

    private LayerTileCoordGenerator(ZoomTableQuadTree quadTree, double screenDensity) {
        super(DashServerMapTileStore.TILE_TYPE_CLICKABLE_LAYER, quadTree, screenDensity);
    }
    
    /**
     * Lets tests supply their own quad tree and screen density.
     */
    static LayerTileCoordGenerator createForTesting(ZoomTableQuadTree quadTree, double screenDensity) {
        return new LayerTileCoordGenerator(quadTree, screenDensity);
    }

    @Override
    public List<TileCoords> getCoordsForViewport(Camera camera) {
        List<TileCoords> result = super.getCoordsForViewport(camera);
        mTileComparator.setTarget(camera.getTarget());
        // Sorts the list returned by the superclass in place, before truncating, so the 16 kept
        // are the first in the comparator's order from the camera target.
        Collections.sort(result, mTileComparator);
        if (result.size() > MAX_LAYER_TILES_PER_VIEW) {
            // The returned sublist is a view backed by the sorted list, not a copy.
            result = result.subList(0, MAX_LAYER_TILES_PER_VIEW);
        }
        return result;
    }

    /**
     * Static helper method to check whether the given coordinate lists are equal
     * in content. Needed since List doesn't do the content check unless the exact
     * same implementation layer is used.
     *
     * @param lastCoords Previously requested tile coordinates 
     * @param coords Newly requested tile coordinates to check against the previous
     * @return true if the coords have different elements, false if they match exactly
     */
    public static boolean tileCoordsDiffer(List<TileCoords> lastCoords, List<TileCoords> coords) {
        // Order matters: the same tiles in a different order count as different.
        int numCoords = coords.size();
        // different sizes means we don't have an exact match
        if (lastCoords.size() != numCoords) return true;
        // walk through and make sure all the elements match
        for (int i = 0; i < numCoords; i++) {
            if (!lastCoords.get(i).equals(coords.get(i))) return true;
        }
        return false;
    }

}
