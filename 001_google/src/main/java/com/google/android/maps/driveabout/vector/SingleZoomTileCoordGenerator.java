package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;
import com.google.common.android.AndroidConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the lists of tile coordinates which make up a map view, based on 
 * the current zoom level.  
 */
public class SingleZoomTileCoordGenerator extends ZoomTableTileCoordGenerator {
  
  /**
   * The zoom level shift applied on high dpi devices.
   */
  public static final float HIGH_DPI_ZOOM_SHIFT = 0.5849625f;
  
  /**
   * If screen density scale is higher than this value it will be considered to
   * be a high dpi device and the tiles will be shifted to the next zoom level.
   */
  public static final float MAX_LOW_DPI_SCREEN_DENSITY = 1.1f;
  
  
  /**
   * Each cache keeps the last frustum and its result. An equal frustum returns the same list
   * object, so callers must not modify it.
   */
  private WrappedFrustum2D mCachedFrustum;
  private List<TileCoords> mCachedResult;
  private WrappedFrustum2D mCachedOutOfBoundsFrustum;
  private List<TileCoords> mCachedOutOfBoundsResult;
  private final float mZoomShift;

  public SingleZoomTileCoordGenerator(int tileType) {
    super(tileType);
    mZoomShift = getCameraZoomShift(AndroidConfig.getInstance()
        .getScreenDensityScale());
  }
  
  /**
   * Constructor for testing.
   * @param quadTree Contains the zoom table definition. 
   */
  protected SingleZoomTileCoordGenerator(int tileType,
      ZoomTableQuadTree quadTree, double screenDensityScale) {
    super(tileType, quadTree);
    mZoomShift = getCameraZoomShift(screenDensityScale);
  }
  
  static SingleZoomTileCoordGenerator createForTesting(int tileType, 
      ZoomTableQuadTree quadTree, double screenDensityScale) {
    return new SingleZoomTileCoordGenerator(tileType, quadTree,
        screenDensityScale);
  }
  
  /**
   * Gets the camera zoom level shift value for given screenDensityScale.
   */
  public static float getCameraZoomShift(double screenDensityScale) {
    // The test is strictly greater: a density of 1.1 gets no shift, while 1.5 gets
    // HIGH_DPI_ZOOM_SHIFT.
    return screenDensityScale > MAX_LOW_DPI_SCREEN_DENSITY ?
        HIGH_DPI_ZOOM_SHIFT : 0.0f;
  }
  
  /**
   * Returns the list of tile coordinates which make up the viewport of the
   * given camera.
   * 
   * @param camera The location and bearing of the map camera.
   */
  @Override
  public List<TileCoords> getCoordsForViewport(Camera camera) {
    
    // Get the frustum for the current view.
    WrappedFrustum2D frustum = camera.getFrustumProjection();
    // Recomputed only when the frustum differs from the cached one.
    if (mCachedFrustum == null || !frustum.equals(mCachedFrustum)) {

      // Invariants have changed, need to regenerate the results.
      ArrayList<TileCoords> result = TileCoords.getCoordsOverlappingRectangle(
          frustum.getBoundingBox(), this.getTileZoom(camera));

      // When the view is tilted or rotated, aligning things to the zoom level
      // tiles gives too much data, so we prune stuff which has no visible
      // section in the current frustum.
      boolean isAligned = camera.getViewingAngle() == 0.0f && camera.getBearing() == 0.0f;
      if (!isAligned) {
        removeNonIntersectingCoords(frustum, result);
      }
      mCachedResult = result;
      mCachedFrustum = frustum;
    }

    return mCachedResult;
  }
  
  /**
   * Generates a list of coordinates that are outside of the current viewport
   * boundary and intersect the frustum's bounding box for the input 
   * <code>camera</code>:
   *   <code> TileCoords.getOutOfBoundsCoordsOverlappingRectangle() </code>.
   * @param camera The location and bearing of the map camera.
   * @return List<TileCoords> A list of TileCoords that are out of bounds.
   */
  public List<TileCoords> getOutOfBoundsCoordsForViewport(Camera camera) {  
    // Get the frustum for the current view.
    WrappedFrustum2D frustum = camera.getFrustumProjection();

    if (mCachedOutOfBoundsFrustum == null || !frustum.equals(mCachedOutOfBoundsFrustum)) {
      // Invariants have changed, need to regenerate the results.
      ArrayList<TileCoords> result = TileCoords
         .getOutOfBoundsCoordsOverlappingRectangle(
           frustum.getBoundingBox(), getTileZoom(camera));
      boolean isAligned = camera.getViewingAngle() == 0.0f && camera.getBearing() == 0.0f;
      
      // When the view is tilted or rotated, aligning things to the zoom level
      // tiles gives too much data, so we prune stuff which has no visible
      // section in the current frustum.
      if (!isAligned) {
        removeNonIntersectingCoords(frustum, result);
      }
      mCachedOutOfBoundsFrustum = frustum;
      mCachedOutOfBoundsResult = result;
    }

    return mCachedOutOfBoundsResult;
  }  
  
  /**
   * Stable in-place compaction: kept coords move to the front in their original order, then the
   * tail is cut. For example, five coords where the 2nd and 4th intersect end as a list of just
   * those two.
   */
  void removeNonIntersectingCoords(WrappedFrustum2D frustum,
      ArrayList<TileCoords> result) {
    int finalIndex = result.size();
    int index = 0;
    
    for (int currIndex = 0; currIndex < finalIndex; ++currIndex) {
      TileCoords coords = result.get(currIndex);
      Rectangle2D bound = coords.getBound2D();
      if (frustum.intersects(bound)) {
        // Left shift it.
        result.set(index, coords);
        ++index;
      }
    }

    // Remove any remaining elements outside the left-shifted group.
    for (int currIndex = finalIndex - 1; currIndex >= index; --currIndex) {
      // Removing from the back means ArrayList shifts no elements.
      result.remove(currIndex);
    }
  }
  
  /**
   * Returns the shifted max zoom value depends on if in high dpi device.
   */
  @Override
  public float getMaxCameraZoom(Point point) {
    // Lowered by the same shift that getTileZoom adds, so the maximum camera zoom plus the shift
    // equals the unshifted maximum.
    return super.getMaxCameraZoom(point) - mZoomShift;
  }
  
  /**
   * Returns the tile zoom. For high dpi devices tiles will be shifted to next
   * detail zoom level.
   */
  protected int getTileZoom(Camera camera) {
    // With no shift, a camera zoom of 12.7 stays 12.7. On high dpi devices it is raised by
    // HIGH_DPI_ZOOM_SHIFT before the table lookup.
    float cameraZoom = camera.getZoom() + mZoomShift;
    
    ZoomTable zoomTable = mZoomTableQuadTree.getZoomTable(camera.getCenter(),
        (byte) mTileType);

    // No such zoom table, return the camera zoom value.
    if (zoomTable == null) {
      // The cast truncates, so 12.7 becomes tile zoom 12.
      return (int) cameraZoom;
    }

    // Convert the camera zoom to tile zoom level.
    return zoomTable.getTileZoom(cameraZoom);
  }
}
