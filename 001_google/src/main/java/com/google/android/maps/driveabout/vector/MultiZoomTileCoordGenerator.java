package com.google.android.maps.driveabout.vector;

import android.util.FloatMath;

import com.google.android.maps.driveabout.model.Frustum2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads tiles sized proportionately to their distance from the viewer.
 * Resulting scene is one in which screen-space tile sizes are approximately
 * the same across the entire viewport.
 */
public class MultiZoomTileCoordGenerator extends ZoomTableTileCoordGenerator {

    private final List<TileCoords> mCachedResult = new ArrayList<TileCoords>();
    private WrappedFrustum2D mCachedFrustum;
    private final float mMaxTileArea;
    private final Point mTmpCenter = new Point();    

    private Camera mCamera;
    private float mCosViewingAngle;
    private WrappedFrustum2D mFrustum;
    
    public MultiZoomTileCoordGenerator(int tileType, int maxTileSize) {
        super(tileType);
        // Limit in squared screen pixels. A maxTileSize of 256 allows tiles up to 65536 on screen.
        mMaxTileArea = maxTileSize * maxTileSize;
    }

    /**
     * @return list of tile coordinates that must be drawn in order to fully
     *         cover the visible frustum at the current camera position
     */    
    @Override
    public List<TileCoords> getCoordsForViewport(Camera camera) {
        WrappedFrustum2D frustum = camera.getFrustumProjection();
        // Recomputes only when the frustum changes. The same list object is returned every time
        // and is cleared on the next recompute.
        if (mCachedFrustum == null || !frustum.equals(mCachedFrustum)) {
            Frustum2D f = (Frustum2D) frustum.getUnwrappedRegion();
            float width = f.getFarLeft().distanceTo(f.getFarRight());
            // Starting zoom is the one that fits the far edge's width across the screen, truncated
            // toward zero.
            final int zoom = (int) camera.getZoomToFitModelSize(width, camera.getScreenWidth());
            mCachedResult.clear();

            mCamera = camera;
            mFrustum = camera.getFrustumProjection();
            // 0.017453292 converts degrees to radians (pi / 180).
            mCosViewingAngle = FloatMath.cos(camera.getViewingAngle() * 0.017453292f);

            ArrayList<TileCoords> generatedCoords =
                TileCoords.getCoordsOverlappingRectangle(frustum.getBoundingBox(), zoom);
            final Point cameraTarget = camera.getCenter();
            for (int i = 0; i < generatedCoords.size(); ++i) {
                // Top-level tiles come from the frustum's bounding box, so they skip the
                // intersection test. Only their children are tested.
                processCoords(generatedCoords.get(i), cameraTarget, false);
            }

            // The frustum is cached only after the result list is complete.
            mCachedFrustum = frustum;
        }
        return mCachedResult;
    }

    /**
     * Decides whether to add particular tile coords to the list of
     * coordinates to be drawn, possibly recursively processing
     * its children instead. Recursion halts at particular sub-tile
     * if the projection of the tile onto the screen space is small
     * enough, if the maximum zoom is reached, or if there are no children.
     * 
     * @param coord tile coords to process
     * @param screenCenter center of the viewing camera
     * @param checkBound whether to check the bound or not
     */
    private void processCoords(TileCoords coord, Point screenCenter, boolean checkBound) {
        if (checkBound && !mFrustum.intersects(coord.getBound2D())) {
            return;
        }

        // Tiles are square, so half the length of a side gives both the
        // tile center and the screen area of the tile.
        int curZoom = coord.getZoom();
        // Half a tile side halves with each zoom level. For example, zoom 10 gives 2^29 >> 10 =
        // 524288.
        int halfSideLength = 536870912 >> curZoom;
        mTmpCenter.set((coord.getXOffset() + halfSideLength), (coord.getYOffset() + halfSideLength));
        final float sceneDepth = mCamera.getSceneDepth(mTmpCenter, true);
        // Projected screen length of the tile's full side at its centre's depth.
        final float screenTileLength = mCamera.getScreenSize(halfSideLength * 2, sceneDepth);

        // The total screen area of this tile is the length of one side times the length
        // of the projected side onto the screen plane.  The area estimated using
        // projected side is a little inaccurate (it doesn't take into account
        // halving zooms or corner effects) but it turns out that the error conveniently
        // compensates for tile overlap.
        final float screenArea = (screenTileLength * (screenTileLength * mCosViewingAngle));

        // Use the tile if it is small enough on screen or at the maximum zoom.
        if (!(screenArea >= mMaxTileArea) || curZoom >= 30) {
            mCachedResult.add(coord);
            return;
        }

        // Children outside the frustum are dropped by the recursive call.
        List<TileCoords> children = getChildren(coord, screenCenter);
        // A tile without children is drawn at its own zoom even if it is too large on screen.
        if (children.isEmpty()) {
            mCachedResult.add(coord);
        } else {
            for (TileCoords child : children) {
                processCoords(child, screenCenter, true);
            }
        }
    }
}
