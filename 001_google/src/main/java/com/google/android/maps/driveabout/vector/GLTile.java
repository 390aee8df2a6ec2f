package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.TileCoords;
import com.google.common.Clock;

import java.util.Collection;

/**
 * A drawable map tile.  Any work that must be performed in the GL
 * thread before drawing is done in {@link #preparePass}.
 *
 */
public interface GLTile extends GLDrawable {

  /**
   * Adds the imagery copyrights for the tile to the given collection.
   *
   * @param cameraPosition the camera.
   * @param drawMode the mode to render for.
   * @param results the collection to append the data to.
   */
  void addImageryCopyrights(Camera cameraPosition, 
      int drawMode, Collection<String> results);
  
  /**
   * Like addImageryCopyrights, this appends to the given collection rather than replacing it.
   */
  void addMapDataCopyrights(Camera cameraPosition, int drawMode,
      Collection<String> copyrights);

  public TileCoords getTileCoords();
  
  /**
   * @return the copyright year of the data under the tile.
   */
  public int getCopyrightYear();
  
  /**
   * The number of draw passes required
   */
  int getDrawPasses(Camera camera, int drawMode); 

  /**
   * Returns {@code true} if a tile is expired according to the given clock.
   */
  boolean expired(Clock clock);
  
  /**
   * Checks whether the tile has expired and should be refreshed from the
   * data source.
   */
  boolean needsRefresh(Clock clock);
  
  /**
   * @return {@code true} if the tile may be rebuilt.
   */
  boolean rebuildable();
  
  
  /**
   * Loads data necessary to prepare the draw pass.
   */
  void preparePass(GLState glState, Camera camera, int drawMode, int pass);
  
  boolean collectLabelableFeatures(RankMergingFeatureIterator rmfi);

  /**
   * Returns the amount of native memory used by the GLTile
   */
  int getGLDataSize();

  /**
   * Returns the amount of all java and native memory used by the GLTile
   */
  int getJavaAndNativeDataSize();

  /**
   * Returns {@code true} if the tile is still fading in on the screen
   */
  boolean isFadingIn();
  
  void skipFadeIn();
}
