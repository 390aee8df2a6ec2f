package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.TileCoords;

import java.util.List;

/**
 * Told by {@link VectorMapController} when a camera move has come to rest.
 */
public interface PositionChangeFinishedCallback {
  /**
   * @param position the final camera position
   * @param visibleTileCoords the tiles visible from it
   */
  void onPositionChangeFinished(CameraPosition position, List<TileCoords> visibleTileCoords);
}
