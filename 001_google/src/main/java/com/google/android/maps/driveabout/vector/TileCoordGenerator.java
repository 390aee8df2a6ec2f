package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.TileCoords;

import java.util.List;

/**
 * Repository of tile coordinates.
 *
 */
public interface TileCoordGenerator {
  /**
   * Given a camera, this will return you a list of tile coordinates that cover the camera's viewport.
   *
   * @param camera the camera
   * @return the list
   */
  List<TileCoords> getCoordsForViewport(Camera camera);

  /**
   * Given a coordinate, this will return its parent.
   * @param coord the coordinate to get the parent of
   * @return the parent coordinate
   */
  TileCoords getParent(TileCoords coord, Point worldCoordsTopLeft);

  /**
   * Counterpart of getParent, taking the same worldCoordsTopLeft argument.
   */
  List<TileCoords> getChildren(TileCoords coord, Point worldCoordsTopLeft);

  /**
   * Return all the coords up to a particular zoom level. WARNING: This is really big
   *
   * @param level zoom level
   * @return list of all coordinates up to zoom level 'level'
   */
  List<TileCoords> getAllCoordsUpToZoom(int level, Point worldCoordsTopLeft);

  /**
   * @return max zoom that this is capable of showing
   */
  float getMaxCameraZoom(Point worldCoordsTopLeft);
}
