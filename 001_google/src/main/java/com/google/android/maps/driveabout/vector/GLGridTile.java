package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.common.Clock;

import java.util.Collection;

import javax.microedition.khronos.opengles.GL10;

/**
 * A tile containing placeholder content. The "filler" texture isn't intended to
 * be shown to users; it's used when we want something to be rendered behind the
 * real tiles, but don't have the required (and actual) geometry yet.
 *
 */
public class GLGridTile implements GLTile {

  public GLGridTile(TileCoords coords, int tileSize) {
    mCoords = coords;
    mBound = mCoords.getBound2D();

    // We use a hard-coded grid size throughout, just to hand-wave that we
    // don't care what the actual tile size is for the device.
    int uvCoordFixed = 65536 * tileSize / GRID_SIZE;
    // These pair with UNIT_SQUARE_STRIP in strip order, so their order must match its vertex
    // order.
    mTexCoordBuffer.addTexCoordFixed(0, 0);
    mTexCoordBuffer.addTexCoordFixed(0, uvCoordFixed);
    mTexCoordBuffer.addTexCoordFixed(uvCoordFixed, 0);
    mTexCoordBuffer.addTexCoordFixed(uvCoordFixed, uvCoordFixed);
  }

  public int getDrawPasses(Camera camera, int drawMode) {
    return 1;
  }

  public void preparePass(GLState glState, Camera unused1, int unused2, int pass) {
    // Passes above 1 leave the GL state untouched.
    if (pass > 1) {
      return;
    }
    GL10 gl = glState.mGL;
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    // The texture color replaces the fragment color.
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    glState.enableTextures();
    // draw binds only texture coordinates, so it relies on this pass having bound the vertex
    // positions and the texture.
    VertexBuffer.UNIT_SQUARE_STRIP.bind(glState);
    // Grid texture.
    TexturePool.getTexture(TexturePool.ID_BACKGROUND_GRID).bind(gl);
  }

  public void draw(GLState glState, Camera camera, int unused1, int pass) {
    GL10 gl = glState.mGL;
    gl.glPushMatrix();
    // Maps the unit square onto the tile's bounds.
    Transform.setUpLocalCoordinateSystem(gl, camera, mBound.getLo(),
        mBound.getWidth());
    mTexCoordBuffer.bind(glState);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();
  }

  public boolean rebuildable() {
    return true;
  }

  public boolean collectLabelableFeatures(RankMergingFeatureIterator itr) {
    return false;
  }

  public void releaseResources() {
  }

  public TileCoords getTileCoords() {
    return mCoords;
  }

  /**
   * Placeholder content never refreshes or expires.
   */
  public boolean needsRefresh(Clock clock) {
    return false;
  }

  public boolean expired(Clock clock) {
    return false;
  }

  public boolean isFadingIn() {
    return false;
  }

  public void skipFadeIn() {
  }

  public void addMapDataCopyrights(Camera unused0, int unused1, Collection<String> unused2) {
  }

  public void addImageryCopyrights(Camera unused0, int unused1, Collection<String> unused2) {
  }

  public int getCopyrightYear() {
    return -1;
  }

  public int getGLDataSize() {
    return mTexCoordBuffer.getGLDataSize();
  }

  public int getJavaAndNativeDataSize() {
    return mTexCoordBuffer.getJavaAndNativeDataSize();
  }

  private static final int GRID_SIZE = 32;

  private final TileCoords mCoords;
  private final TexCoordBuffer mTexCoordBuffer = new TexCoordBuffer(4);
  private final Rectangle2D mBound;
}
