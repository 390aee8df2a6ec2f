package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Clipper2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a polyline on the map.
 */
public class GLPolylineOverlay extends GLOverlay {
  
  public final static int DEFAULT_DRAW_ORDER = 150000; 
  
  private static final int CLIP_EXPANSION_RATIO = 4;
  
  /**
   * Reclip if the distance to the ground changes by a factor of two.
   */
  private static final float DISTANCE_RATIO_FOR_RECLIP = 2.0f;
  
  private static final float DISTANCE_RATIO_FOR_BUFFER_REGEN = 1.25f;
  
  private final TexCoordBuffer mTexCoordBuffer;
  private final VertexBuffer mVertexBuffer;
  private final IndexBuffer mIndexBuffer;
  private final GeometryUtil mGeometryUtil;

  private int mDrawOrder;
  
  /**
   * Original line data.
   */
  private final SubTexturedPolyline mFullCenterline;
  
  /**
   * Simplified line data for zoom 10.
   */
  private SubTexturedPolyline mZoom10Centerline;
  
  /**
   * Simplified line data for zoom 6.
   */
  private SubTexturedPolyline mZoom6Centerline;
  
  private int mTextureResId;
  
  private final float mLineWidth;
  
  private final ArrayList<SubTexturedPolyline> mClipped;
  
  private final int mNumSubTexturesPower;

  /**
   * The bound used for the last clip. May be larger than the viewport.
   */
  private Rectangle2D mLastClipBound;
  
  /**
   * Ground distance from the eye when we did the last clip. 
   */
  private float mLastClipDistance;
  
  private float mLastBufferRegenDistance;
  
  private boolean mForceBufferRegen;

  private boolean mDrawSubTextures;

  /**
   * @param line The polyline to draw.
   * @param textureId Resource ID of the texture.
   * @param numSubTexturesPower If the line uses sub-textures, then pass the
   *     log base 2 of the number of sub-textures.  Otherwise, pass zero.
   * @param subTextureIds The IDs of the subtextures of the original line.
   * @param lineWidth Width of the line to draw in pixels.
   */
  public GLPolylineOverlay(Polyline line, int textureId,
                           int numSubTexturesPower, int[] subTextureIds,
                           float lineWidth) {
    mFullCenterline = new SubTexturedPolyline(line, subTextureIds);
    mTextureResId = textureId;

    mLineWidth = lineWidth;
    mClipped = new ArrayList<SubTexturedPolyline>();
    mNumSubTexturesPower = numSubTexturesPower;
    
    mVertexBuffer = new VertexBuffer(32);
    mTexCoordBuffer = new TexCoordBuffer(32);
    mIndexBuffer = new IndexBuffer(32);
    mGeometryUtil = new GeometryUtil();
    mDrawOrder = DEFAULT_DRAW_ORDER;
  }

  /**
   * @param textureResId texture resource id.
   */
  public void setTextureResId(int textureResId) {
    mTextureResId = textureResId;
  }
  
  public void setDrawOrder(int drawOrder) {
    mDrawOrder = drawOrder;
  }

  @Override
  public int getDrawOrder() {
    return mDrawOrder;
  }
  
  @Override
  public boolean updateCamera(Camera camera) {
    // Vertices are stored relative to the clip bound, so a new clip must force new buffers. The
    // flag is set under the same lock that shouldRegenerateBuffers uses to read and clear it, so
    // the request cannot be lost.
    if (shouldReclipLine(camera)) {
      clipLine(camera);
      synchronized(this) {
        mForceBufferRegen = true;
      }
    }
    return true;
  }

  /**
   * Sets whether individual subtextures should be drawn.
   */
  public synchronized void setDrawSubTextures(boolean drawSubTextures) {
    if (mDrawSubTextures != drawSubTextures) {
      mDrawSubTextures = drawSubTextures;
      mForceBufferRegen = true;
    }
  }

  @Override
  public void draw(GLState state, Camera camera, int drawMode, int pass) {
    // Draws only in the first pass.
    if (pass != 0) {
      return;
    }
    
    if (mLastClipBound == null) {
      clipLine(camera);
    }
    if (shouldRegenerateBuffers(camera)) {
      regenerateBuffers(camera);
    }
    if (mVertexBuffer.vertexCount() <= 0) {
      return; // Nothing to render.
    }
    
    GL10 gl = state.mGL;
    gl.glPushMatrix();
    drawInternal(state, camera);
    gl.glPopMatrix();
  }

  private void drawInternal(GLState state, Camera camera) {
    GL10 gl = state.mGL;
    
    // Draw relative to the low corner of the clip bound, scaled by its width.
    Point origin = mLastClipBound.getLo();
    float clipScale = mLastClipBound.getWidth();
    Transform.setUpLocalCoordinateSystem(gl, camera, origin, clipScale);
    
    state.enableTextures();
    
    // Premultiplied-alpha blending. REPLACE takes the texel as is, ignoring the current color.
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    
    mVertexBuffer.bind(state);
    mTexCoordBuffer.bind(state);
    
    TexturePool.getTexture(mTextureResId).bind(gl);
    
    mIndexBuffer.draw(state, GL10.GL_TRIANGLES);
  }
  
  private boolean shouldRegenerateBuffers(Camera camera) {
    synchronized(this) {
      if (mForceBufferRegen) {
        mForceBufferRegen = false;
        return true;
      }
    }
    
    float distance = camera.getDistance();
    
    // The pixel size is linearly proportional to the distance from the ground.
    // If it changes materially, we need to regenerate buffers to produce the
    // desired overall line width.
    return distance > mLastBufferRegenDistance * DISTANCE_RATIO_FOR_BUFFER_REGEN 
        || distance < mLastBufferRegenDistance / DISTANCE_RATIO_FOR_BUFFER_REGEN;
  }
    
  private boolean shouldReclipLine(Camera camera) {
    if (mLastClipBound == null) {
      return true;
    }
    
    float distance = camera.getDistance();
    
    // With the ratio 2 and a last clip at distance 100, this reclips above 200 or below 50.
    // Otherwise it reclips only when the visible region leaves the padded bound.
    if (distance > mLastClipDistance * DISTANCE_RATIO_FOR_RECLIP
        || distance < mLastClipDistance / DISTANCE_RATIO_FOR_RECLIP) {
      return true;
    }
    
    Rectangle2D region = camera.getFrustumProjection().getUnwrappedBoundingBox();
    return !mLastClipBound.contains(region);
  }

  private void clipLine(Camera camera) {
    
    // Expand the clip bound to avoid excessive clipping.
    mClipped.clear();
    SubTexturedPolyline subPolyline =
        getSubTexturedPolyline(camera.getZoom());
    
    Rectangle2D region = camera.getFrustumProjection().getUnwrappedBoundingBox();
    
    // Larger regions would overflow int range once expanded.
    int maxSize = 119304647;
    // Padding is four region sizes on every side, so a bound of width w becomes 9w wide before
    // clamping.
    if (region.getWidth() <= maxSize && region.getHeight() <= maxSize) {
      Point padding = new Point(
          region.getWidth() * CLIP_EXPANSION_RATIO, 
          region.getHeight() * CLIP_EXPANSION_RATIO);
      Point lo = region.getLo().subtract(padding);
      Point hi = region.getHi().add(padding);
  
      lo.clampToWorldBounds(lo);
      hi.clampToWorldBounds(hi);
      
      mLastClipBound = new Rectangle2D(lo, hi);
      Clipper2D clipper = new Clipper2D(mLastClipBound);
        
      if (subPolyline.mSubTextureIds == null) {
        ArrayList<Polyline> clipped = new ArrayList<Polyline>();
        clipper.clipPolyline(subPolyline.mPolyline, clipped);
        for (int i = 0; i < clipped.size(); i++) {
          mClipped.add(new SubTexturedPolyline(clipped.get(i), null));
        }
      } else {
        ArrayList<Polyline> clippedLines = new ArrayList<Polyline>();
        ArrayList<int[]> clippedSubTextureIds = new ArrayList<int[]>();
        clipper.clipPolylineWithExtras(subPolyline.mPolyline,
                                       subPolyline.mSubTextureIds,
                                       clippedLines, clippedSubTextureIds);        
        for (int i = 0; i < clippedLines.size(); i++) {
          mClipped.add(new SubTexturedPolyline(clippedLines.get(i), 
                                               clippedSubTextureIds.get(i)));
        }
      }
    } else {
      // This bound is so large that it's not really worth clipping.  Just
      // add a single clip.
      //
      mClipped.add(subPolyline);
      mLastClipBound = new Rectangle2D(
          new Point(-536870912, -536870912),
          new Point(536870911, 536870911));
    }
    
    // Keep the number of vertices low: simplify the polyline to the appropriate level of
    // detail for the current zoom.
    int simplificationTolerance = getSimplificationTolerance((int) camera.getZoom() + 1);
    for (int i = 0; i < mClipped.size(); i++) {
      mClipped.set(i, simplifySubTexturedPolyline(mClipped.get(i), simplificationTolerance, 1));
    }
    
    mLastClipDistance = camera.getDistance();
  }
  
  static SubTexturedPolyline simplifySubTexturedPolyline(
      SubTexturedPolyline subPolyline, float simplificationTolerance, int step) {
    boolean[] keep = subPolyline.mPolyline.getVerticesForSimplification(simplificationTolerance, step);
    
    // Make sure the polyline is subdivided at subtexture boundaries.
    if (subPolyline.mSubTextureIds != null) {
      for (int i = 1; i < keep.length - 1; ++i) {
        if (subPolyline.mSubTextureIds[i] != subPolyline.mSubTextureIds[i + 1]) {
          keep[i] = true;
        }
      }
    }
    
    // Count the vertices that will be kept in the simplified polyline
    int numNewPoints = 0;
    for (int i = 0; i < keep.length; i++) {
      if (keep[i]) {
        numNewPoints++;
      }
    }
    // When nothing is dropped, the same object is returned rather than a copy.
    if (numNewPoints != subPolyline.mPolyline.getNumVertices()) {
      int[] newSubTextureIds = null;
      if (subPolyline.mSubTextureIds != null) {
        newSubTextureIds = new int[numNewPoints];
      }
      int[] newVertices = new int[numNewPoints * 3];
      int currVertex = 0;
      Point v = new Point();
      for (int i = 0; i < keep.length; i++) {
        if (keep[i]) {
          subPolyline.mPolyline.getVertex(i, v);
          v.getComponents(newVertices, currVertex);
          if (newSubTextureIds != null) {
            newSubTextureIds[currVertex] = subPolyline.mSubTextureIds[i];
          }
          currVertex++;
        }
      }
      subPolyline = new SubTexturedPolyline(
          Polyline.from3DVertexCoords(newVertices), newSubTextureIds);
    }
    return subPolyline;
  }

  private void regenerateBuffers(Camera camera) {
    mVertexBuffer.clear();
    mIndexBuffer.clear();
    mTexCoordBuffer.clear();
    
    for (int i = 0; i < mClipped.size(); i++) {
      addLineToBuffers(mClipped.get(i), camera);
    }
    
    mLastBufferRegenDistance = camera.getDistance();
  }
  
  private void addLineToBuffers(SubTexturedPolyline subPolyline, Camera camera) {
    Point offset = mLastClipBound.getLo();
    int clipScale = mLastClipBound.getWidth();
    
    // Convert the line width from pixels to world units.
    float lineWidth = mLineWidth * camera.getPixelSize();
    float groundResolutionInMeters = 1f;
    
    // The offset and scale must match those used in drawInternal, which are read from the same
    // mLastClipBound.
    mGeometryUtil.addExtrudedPolyline(subPolyline.mPolyline, 
                                      lineWidth, true, 
                                      offset, clipScale, groundResolutionInMeters, 
                                      mVertexBuffer, mIndexBuffer, null);
    
    // When sub-textures are off, null ids give plain texture coordinates even for sub-textured
    // lines.
    int[] subTextureIds = mDrawSubTextures ? subPolyline.mSubTextureIds : null;
    mGeometryUtil.addExtrudedPolylineTexCoords(subPolyline.mPolyline.getNumVertices(),
        true, mNumSubTexturesPower, subTextureIds, mTexCoordBuffer);
  }
    
  SubTexturedPolyline getSubTexturedPolyline(float zoom) {
    SubTexturedPolyline subPolyline;
    // Zoom above 10 uses the full line, zoom in (6, 10] the zoom-10 line, and zoom 6 or below the
    // zoom-6 line.
    if (zoom > 10) {
      subPolyline = mFullCenterline;
    } else {
      // Selectively simplify to avoid unnecessary vertices.
      createSimplifiedDataIfMissing();
      subPolyline = zoom > 6 ? mZoom10Centerline : mZoom6Centerline;
    }
    return subPolyline;
  }

  private void createSimplifiedDataIfMissing() {
    // Both simplified lines are built together, so testing one of them is enough.
    if (mZoom10Centerline == null) {
      // Simplified line for zoom 10 and below.
      mZoom10Centerline = simplifySubTexturedPolyline(mFullCenterline,
          getSimplificationTolerance(10), 8);
      // Simplified line for zoom 6 and below.
      mZoom6Centerline = simplifySubTexturedPolyline(mZoom10Centerline, 
          getSimplificationTolerance(6), 1);
    }
  }

  private static int getSimplificationTolerance(int zoom) {
    // Halves with each step up: zoom 6 gives 131072, zoom 10 gives 8192, zoom 21 gives 4. The
    // result is 0 from zoom 24 on.
    return (2 << (30 - zoom)) / 256;
  }
  
  static GLPolylineOverlay createForTesting(Polyline line, int textureId) {
    return new GLPolylineOverlay(line, textureId, 0, null, 10);
  }
  
  Polyline getCenterlineForTest() {
    return mFullCenterline.mPolyline;
  }
  
  ArrayList<SubTexturedPolyline> getClippedPolylinesForTest() {
    return mClipped;
  }
    
  Rectangle2D getClipBoundForTest() {
    return mLastClipBound;
  }

  static class SubTexturedPolyline {
    Polyline mPolyline;
    int[] mSubTextureIds;
    
    SubTexturedPolyline(Polyline polyline, int[] subTextureIds) {
      mPolyline = polyline;
      mSubTextureIds = subTextureIds;
    }
  }

}
