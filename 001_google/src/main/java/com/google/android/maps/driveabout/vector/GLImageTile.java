package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.ImageTile;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.common.Clock;

import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;

/**
 * GLImageTile is a display tile that does not
 * involve {@link GLLabel}s or features, and
 * is simply drawn from a single raster image.
 */
public class GLImageTile implements GLTile {
  /**
   * Estimated per-instance overhead in the Java heap, includes the size
   * of the fields and object headers.  Does not include field allocated
   * in the Java or native heaps (e.g. raster data), or follow references
   * (e.g. size of GLRasters).
   */
  private static final int OVERHEAD_BYTES = 136;

  private static final int PASS_RASTER = 0;
  private static final int PASS_TILE_BOUNDS = 0x1f;

  
  /**
   * Construct an GLImageTile from a corresponding model ImageTile.
   * 
   * @param tile the model {@link ImageTile} to make display friendly
   */
  public static GLImageTile createFromModel(Tile tile) {
    GLImageTile glTile = new GLImageTile(tile.getCoords());
    if (tile instanceof ImageTile) {
      ImageTile imageTile = (ImageTile) tile;
      glTile.loadModel(imageTile);
    } else {
      // Not an image tile: no raster is loaded and the copyrights are empty.
      glTile.clearCopyrights();
    }
    
    return glTile;
  }

  private final TileCoords mCoords;
  private final Rectangle2D mBound;
  private GLRaster mRaster;
  private String[] mMapDataCopyrights;
  private String[] mImageryCopyrights;
  private int mCopyrightYear;

  public GLImageTile(TileCoords coords) {
    mCoords = coords;
    // The bound is computed once from the coordinates; draw passes its low corner and width to the
    // local transform.
    mBound = coords.getBound2D();
  }
  
  private void clearCopyrights() {
    mMapDataCopyrights = new String[]{};
    mImageryCopyrights = new String[]{};
    // A year of -1 is what a tile built without an image model reports.
    mCopyrightYear = -1;
  }
  
  /**
   * Load image data from a model ImageTile into this GLImageTile
   * 
   * @param model the model ImageTile to load
   */
  public void loadModel(ImageTile model) {
    mRaster = GLRaster.createFromImageTileData(model.getData());
    mMapDataCopyrights = model.getMapDataCopyrights();
    mImageryCopyrights = model.getImageryCopyrights();
    mCopyrightYear = model.getCopyrightYear();
  }

  @Override
  public void releaseResources() {
    if (mRaster != null) {
      mRaster.releaseResources();
    }
  }

  @Override
  public boolean rebuildable() {
    return true;
  }

  @Override
  public boolean collectLabelableFeatures(RankMergingFeatureIterator itr) {
    // Tile doesn't have any labelable features
    return false;
  }

  @Override
  public int getDrawPasses(Camera camera, int mode) {
    int passes = 0;
    // Only bit 1 is ever set. Mode 6, or a tile with no raster, gets no passes and so is not
    // drawn.
    if (mRaster != null && mode != DrawMode.NONE) {
      passes |= 1;
    }
    return passes;
  }

  @Override
  public void preparePass(GLState glState, Camera camera,
                          int mode, int pass) {
    GLRaster.preparePass(glState, mode);
  }

  @Override
  public void draw(GLState glState, Camera camera, int mode, int pass) {
    if (mRaster != null || pass != PASS_RASTER) {
      GL10 gl = glState.mGL;
      // The push and pop bracket this tile's local transform so it does not carry over to whatever
      // is drawn next.
      gl.glPushMatrix();            
      Transform.setUpLocalCoordinateSystem(gl, camera,
                                           mBound.getLo(), mBound.getWidth());
      mRaster.draw(glState, camera, mode, pass);
      gl.glPopMatrix();
    }
  }

  @Override
  public TileCoords getTileCoords() {
    return mCoords;
  }

  byte[] getRasterDataForTest() {
    return mRaster.getDataForTest();
  }

  @Override
  public boolean needsRefresh(Clock clock) {
    return false;
  }

  @Override
  public boolean expired(Clock clock) {
    return false;
  }

  @Override
  public boolean isFadingIn() {
    return mRaster != null && mRaster.isFadingIn();
  }

  @Override
  public void skipFadeIn() {
    if (mRaster != null) {
      mRaster.skipFadeIn();
    }
  }
  
  @Override
  public void addMapDataCopyrights(Camera camera, int mode,
                                   Collection<String> result) {
    for (String s : mMapDataCopyrights) {
      result.add(s);
    }
  }

  @Override
  public void addImageryCopyrights(Camera camera, int mode,
      Collection<String> result) {
    for (String s : mImageryCopyrights) {
      result.add(s);
    }
  }

  @Override
  public int getCopyrightYear() {
    return mCopyrightYear;
  }


  @Override
  public int getGLDataSize() {
    return mRaster == null ? 0 : mRaster.getGLDataSize();
  }

  @Override
  public int getJavaAndNativeDataSize() {
    // Fixed overhead plus the raster's share. A raster reporting 4000 bytes gives 4136; a tile
    // with no raster reports 136.
    int size = OVERHEAD_BYTES;
    if (mRaster != null) {
      size += mRaster.getJavaAndNativeDataSize();
    }
    return size;
  }
}
