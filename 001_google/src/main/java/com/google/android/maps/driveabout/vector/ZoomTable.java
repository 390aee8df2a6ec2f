package com.google.android.maps.driveabout.vector;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The ZoomTable class represents the mappings between the camera zoom levels
 * and tile zoom levels. The table is used for
 * efficient lookups from the a camera zoom to one of many tile zoom levels.
 *
 * A ZoomTable is instantiated with the domain of tile zooms used for a given
 * project and the maximum camera zoom supported. Camera zooms from
 * minActiveCameraZoom upwards are linearly mapped to indices from the 0th
 * to the last element of the table. Camera zooms below minActiveCameraZoom
 * map to -1. Camera zooms past the last index map to the maximum tile zoom.
 */
public final class ZoomTable {
  public static final ZoomTable EMPTY_ZOOM_TABLE = new ZoomTable(21);

  private final int[] mTileZooms;
  private final int mNumTileZoomsPerCameraZoom;
  private final int mMaxCameraZoom;
  private final int mMinTileZoom;
  private final int mMaxTileZoom;
  private final int mMinActiveCameraZoom;
  private final float[] mMinCameraZoomForTileZoom;
  private final float[] mMinCameraZoomForNextTileZoom;
  private TreeSet<Integer> mDistinctZooms;
  private final int[] mParentZoom;
  private final int[] mChildZoom;

  /**
   * tileZooms must be non-empty and non-decreasing, with no negative values. The last entry sizes
   * the lookup arrays. minActiveCameraZoom must not exceed tileZooms[0], or the fill below writes
   * the wrong slot.
   */
  public ZoomTable(
      int[] tileZooms,
      int minActiveCameraZoom,
      int numTileZoomsPerCameraZoom,
      int maxCameraZoom) {
    this.mTileZooms = tileZooms;
    this.mNumTileZoomsPerCameraZoom = numTileZoomsPerCameraZoom;
    // For example, 2 tile zooms per camera zoom give a step of 0.5.
    float cameraZoomIncrement = 1f / numTileZoomsPerCameraZoom;
    mMaxCameraZoom = maxCameraZoom;
    float currentCameraZoom;
    int zoomTableLen = mTileZooms.length;

    mMinTileZoom = mTileZooms[0];
    mMaxTileZoom = mTileZooms[zoomTableLen - 1];
    mMinActiveCameraZoom = minActiveCameraZoom;

    mMinCameraZoomForTileZoom = new float[mMaxTileZoom + 1];
    mMinCameraZoomForNextTileZoom = new float[mMaxTileZoom + 1];
    Arrays.fill(mMinCameraZoomForTileZoom, -1);
    Arrays.fill(mMinCameraZoomForNextTileZoom, -1);
    mDistinctZooms = new TreeSet<Integer>();

    float prevCameraZoom = minActiveCameraZoom;
    int tileZoom = minActiveCameraZoom;
    for (int i = 0; i < zoomTableLen; i++) {
      mDistinctZooms.add(mTileZooms[i]);
      // Only the first occurrence of a tile zoom sets its camera zoom; duplicates are skipped.
      if (mMinCameraZoomForTileZoom[mTileZooms[i]] < 0) {
        // With minActive 10, 2 per zoom and tiles {10,10,12,12,14}, tile 10 gets 10.0, tile 12
        // gets 11.0 and tile 14 gets 12.0. Gap tile 11 gets 10.0, with a next value of 11.0.
        currentCameraZoom = i * cameraZoomIncrement + minActiveCameraZoom;

        // Fill in the zooms following the previous zoom in mDistinctZooms. That
        // entry exists in mMinCameraZoomForTileZoom, and we know what the
        // camera zoom should be for the next tile zoom, so we fill in all
        // unassigned tile zooms (and set the camera zoom of the next tile
        // zoom level) so if we step up to that zoom level, we always draw on
        // the screen.
        while (tileZoom < mTileZooms[i]) {
          mMinCameraZoomForTileZoom[tileZoom] = prevCameraZoom;
          mMinCameraZoomForNextTileZoom[tileZoom] = currentCameraZoom;
          tileZoom++;
        }
        mMinCameraZoomForTileZoom[tileZoom] = currentCameraZoom;
        prevCameraZoom = currentCameraZoom;
      }
    }

    // tileZoom->parentZoom and tileZoom->childZoom mapping tables.
    mParentZoom = new int[mMaxTileZoom + 1];
    mChildZoom = new int[mMaxTileZoom + 1];
    Arrays.fill(mParentZoom, -1);
    Arrays.fill(mChildZoom, -1);
    int prevParent = -1;
    // TreeSet iterates in ascending order, so each parent is the next lower distinct zoom. For
    // {10,12,14}, parent(12) is 10 and child(12) is 14.
    for (int zoom : mDistinctZooms) {
      mParentZoom[zoom] = prevParent;
      if (prevParent > -1) {
        mChildZoom[prevParent] = zoom;
      }
      prevParent = zoom;
    }
  }

  /**
   * Has no tile zooms; every camera zoom at or above maxCameraZoom + 1 maps to maxCameraZoom.
   */
  private ZoomTable(int maxCameraZoom) {
    mTileZooms = new int[0];
    mNumTileZoomsPerCameraZoom = 1;
    mMaxCameraZoom = maxCameraZoom;
    mMinTileZoom = -1;
    mMaxTileZoom = maxCameraZoom;
    mMinActiveCameraZoom = maxCameraZoom + 1;
    mMinCameraZoomForTileZoom = new float[0];
    mMinCameraZoomForNextTileZoom = new float[0];
    mDistinctZooms = new TreeSet<Integer>();
    mParentZoom = new int[0];
    mChildZoom = new int[0];
  }

  public int getMaxCameraZoom() {
    return mMaxCameraZoom;
  }

  public int getTileZoom(float cameraZoom) {
    // With minActive 10 and 2 per zoom, camera zoom 11.7 gives index 3.
    int index = (int) Math.floor((cameraZoom - mMinActiveCameraZoom) *
                       mNumTileZoomsPerCameraZoom);
    return index >= mTileZooms.length ?
        mMaxTileZoom : index < 0 ? -1 : mTileZooms[index];
  }

  /**
   * Returns the parent zoom for a tileZoom if any. Returns -1 if this tileZoom
   * is <= the minimum zoom or the given zoom is not a known zoom.
   */
  public int getParentZoom(int tileZoom) {
    // The lowest table zoom and zooms absent from the table both yield -1.
    return tileZoom < 0 || tileZoom >= mParentZoom.length ?
        -1 : mParentZoom[tileZoom];
  }

  /**
   * Returns the child zoom for this tileZoom if any. Returns -1 if there is
   * no child (i.e. this tileZoom is >= max) or the given zoom is not a known
   * zoom.
   */
  public int getChildZoom(int tileZoom) {
    return tileZoom < 0 || tileZoom >= mChildZoom.length ?
        -1 : mChildZoom[tileZoom];
  }

  public int getMinTileZoom() {
    return mMinTileZoom;
  }

  public int getMaxTileZoom() {
    return mMaxTileZoom;
  }

  public boolean hasTileZoom(int zoom) {
    return mDistinctZooms.contains(zoom);
  }

  public float getMinCameraZoomForTileZoom(int tileZoom) {
    return tileZoom < 0 || tileZoom >= mMinCameraZoomForTileZoom.length ?
        -1 : mMinCameraZoomForTileZoom[tileZoom];
  }

  public float getMinCameraZoomForNextTileZoom(int tileZoom) {
    // Both arrays have length mMaxTileZoom + 1, so either length serves as the bound. The highest
    // tile zoom keeps -1.
    return tileZoom < 0 || tileZoom >= mMinCameraZoomForTileZoom.length ?
        -1 : mMinCameraZoomForNextTileZoom[tileZoom];
  }
}
