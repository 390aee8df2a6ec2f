package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Clipper2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A simple layer for drawing a colored polyline. Regenerates its vertex
 * buffer whenever the camera is significantly different than the last snapshot.
 *
 */
public class GLColoredPolylineOverlay extends GLOverlay {

  /**
   * Camera distances must increase by this ratio before the buffers are
   * regenerated.
   */
  private static final float DISTANCE_RATIO_FOR_BUFFER_REGEN = 1.25f;

  /**
   * Camera distances must increase by this ratio before the line is reclipped.
   */
  private static final float DISTANCE_RATIO_FOR_RECLIP = 2f;

  /**
   * How much we oversize the clip region over the frustum's box.
   */
  private static final int CLIP_EXPANSION_RATIO = 4;

  private final Polyline mPolyline;
  private final float mLineWidth;
  private final int mLineColor;
  private final List<Polyline> mClipped;
  private final VertexBuffer mVertexBuffer;
  private final IndexBuffer mIndexBuffer;
  private final GeometryUtil mGeometryUtil;
  private Rectangle2D mLastClipBound;
  private Polyline mPolylineZoom10;
  private Polyline mPolylineZoom6;
  /**
   * Both distances start at 0, so the first draw always regenerates the buffers.
   */
  private float mLastBufferRegenDistance;
  private float mLastClipDistance;
  private boolean mForceBufferRegen;

  public GLColoredPolylineOverlay(Polyline polyline, float lineWidth, int lineColor) {
    mPolyline = polyline;
    mLineWidth = lineWidth;
    mLineColor = lineColor;
    mClipped = new ArrayList<Polyline>();
    mVertexBuffer = new VertexBuffer(32);
    mIndexBuffer = new IndexBuffer(32);
    mGeometryUtil = new GeometryUtil();
  }

  // ================ Implementations of GLOverlay's abstract methods ================


  @Override
  public int getDrawOrder() {
    return 0;
  }

  @Override
  public boolean updateCamera(Camera camera) {
    // Buffers are built relative to the clip bound's low corner, so a new clip bound invalidates
    // them.
    if (shouldReclipLine(camera)) {
      clipPolyline(camera);
      // need to force buffer regen too
      mForceBufferRegen = true;
    }
    return true;
  }


  // ================ Implementations of GLDrawable's abstract methods ================


  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Only pass 0 draws the line.
    if (pass != 0) {
      return;
    }

    // draw can run before updateCamera has clipped anything.
    if (mLastClipBound == null) {
      clipPolyline(camera);
    }

    if (shouldRegenerateBuffers(camera)) {
      regenerateBuffers(camera);
    }

    if (mVertexBuffer.vertexCount() > 0) {
      GL10 gl = glState.mGL;
      gl.glPushMatrix();
      drawInternal(glState, camera);
      gl.glPopMatrix();
    }
  }


  // ================ Private methods ================

  /**
   * Inner implementation for {@code #draw()}.  {@code draw()} is responsible for bracketing this
   * method with calls to {@link GL10#glPushMatrix()} and {@link GL10#glPopMatrix()}.  This method
   * assumes that {@link #regenerateBuffers(Camera)} has already been called.
   */
  private void drawInternal(GLState glState, Camera camera) {
    GL10 gl = glState.mGL;
    Point base = mLastClipBound.getLo();
    float unitSize = mLastClipBound.getWidth();
    Transform.setUpLocalCoordinateSystem(gl, camera, base, unitSize);
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    mVertexBuffer.bind(glState);
    setLineColor(gl);
    mIndexBuffer.draw(glState, GL10.GL_TRIANGLES);
  }

  private void setLineColor(GL10 gl) {
    // Moves each 8-bit ARGB channel into bits 8-15, a 16.16 fraction: 0xffff0000 gives R and A
    // 0xff00, about 0.996, and G and B 0.
    int A = (mLineColor >> 16) & 0xff00;
    int R = (mLineColor >> 8) & 0xff00;
    int G = mLineColor & 0xff00;
    int B = (mLineColor << 8) & 0xff00;
    gl.glColor4x(R, G, B, A);
  }

  /**
   * Returns whether the vertex buffer need to be regenerated because the
   * camera is significantly different than the cached snapshot. Or false
   * if the buffer is already up to date.
   */
  private boolean shouldRegenerateBuffers(Camera camera) {
    if (mForceBufferRegen) {
      mForceBufferRegen = false;
      return true;
    }
    // Regenerates when distance leaves a 25% band: after 1000, above 1250 or below 800. The
    // extrusion width is taken from the camera's pixel size at regeneration.
    float distance = camera.getDistance();
    return ((distance > (mLastBufferRegenDistance * DISTANCE_RATIO_FOR_BUFFER_REGEN))
        || (distance < (mLastBufferRegenDistance / DISTANCE_RATIO_FOR_BUFFER_REGEN)));
  }

  /**
   * Returns whether the polyline needs to be reclipped. If this method
   * returns false, the cached clipped polylines are still valid.
   */
  private boolean shouldReclipLine(Camera camera) {
    if (mLastClipBound == null) {
      return true;
    }
    // Reclips when distance doubles or halves, or when the visible region leaves the clip bound.
    float distance = camera.getDistance();
    if ((distance > (mLastClipDistance * DISTANCE_RATIO_FOR_RECLIP))
        || (distance < (mLastClipDistance / DISTANCE_RATIO_FOR_RECLIP))) {
      return true;
    }
    return !mLastClipBound.contains(camera.getFrustumProjection().getUnwrappedRegion());
  }

  /**
   * Clips the original polyline with an inflated version of the camera's
   * frustum and loads the results into the member variables.
   */
  private void clipPolyline(Camera camera) {
    mClipped.clear();

    // When the frustum is too large to expand, the whole polyline is used
    // unclipped with a clip bound covering the world. Always start with
    // either the original polyline or a simplified version.
    Polyline clippedPolyline = getPolylineForZoom(camera.getZoom());
    Rectangle2D frustumBound = camera.getFrustumProjection().getUnwrappedBoundingBox();
    int frustumWidth = frustumBound.getWidth();
    int frustumHeight = frustumBound.getHeight();
    int maxSize = 119304647;
    if (frustumWidth > maxSize || frustumHeight > maxSize) {
      mClipped.add(clippedPolyline);
      mLastClipBound = new Rectangle2D(new Point(-536870912, -536870912),
          new Point(536870911, 536870911));
    } else {
      // Inflate the bounding box so that the vertices don't "pop" when
      // the region is clipped.
      Point padding = new Point(frustumWidth * CLIP_EXPANSION_RATIO,
          frustumHeight * CLIP_EXPANSION_RATIO);
      Point clipLo = frustumBound.getLo().subtract(padding);
      Point clipHi = frustumBound.getHi().add(padding);

      // Clamp to the world boundaries to keep repeated clip/draws from overflowing.
      clipLo.clampToWorldBounds(clipLo);
      clipHi.clampToWorldBounds(clipHi);
      mLastClipBound = new Rectangle2D(clipLo, clipHi);

      // Clip off the parts that are off-screen
      Clipper2D clipper = new Clipper2D(mLastClipBound);
      clipper.clipPolyline(clippedPolyline, mClipped);
    }

    // Simplify the polyline using a resolution that's one zoom level higher than the current
    // camera.  This gives a slightly better image at the cost of a little extra clipping work,
    // and should still generally improve the poly fill-rate for sufficiently-zoomed-out cameras.
    int simplifyTolerance = getSimplificationTolerance((int)camera.getZoom() + 1);
    for (int c = 0; c < mClipped.size(); ++c) {
      mClipped.set(c, mClipped.get(c).simplify(simplifyTolerance));
    }

    mLastClipDistance = camera.getDistance();
  }

  /**
   * Regenerates the contents of the vertex buffers.  Requires that {@link #clipPolyline(Camera)}
   * be invoked first.
   */
  private void regenerateBuffers(Camera camera) {
    // Both buffers are refilled from scratch from mClipped.
    mVertexBuffer.clear();
    mIndexBuffer.clear();

    for (Polyline polyline : mClipped) {
      addPolylineToBuffers(polyline, camera);
    }
    mLastBufferRegenDistance = camera.getDistance();
  }

  /**
   * Tessellates the triangle segments for the specified clipped polyline.
   */
  private void addPolylineToBuffers(Polyline polyline, Camera camera) {
    Point base = mLastClipBound.getLo();
    int tileWidth = mLastClipBound.getWidth();

    // Convert line width into world units and extrude by half along
    // each side.
    float distanceInWorldUnits = camera.getPixelSize() * mLineWidth * 0.5f;

    // Vertices are stored relative to the clip bound's low corner and scaled by its width;
    // drawInternal must set up the same base and unit size.
    mGeometryUtil.addExtrudedPolyline(polyline, distanceInWorldUnits, true, base, tileWidth,
        1.0f, mVertexBuffer, mIndexBuffer, null);
  }

  private Polyline getPolylineForZoom(float zoom) {
    Polyline ret;
    // Above zoom 10 the full polyline; above 6 up to 10 the zoom-10 version; 6 and below the
    // zoom-6 version.
    if (zoom > 10) {
      ret = mPolyline;
    } else {
      createSimplifiedDataIfMissing();
      ret = (zoom > 6) ? mPolylineZoom10 : mPolylineZoom6;
    }
    return ret;
  }

  private void createSimplifiedDataIfMissing() {
    // Both are built together on first use, so checking one covers both. The zoom-6 version is
    // simplified from the zoom-10 one, not from the original.
    if (mPolylineZoom10 == null) {
      mPolylineZoom10 = mPolyline.simplify(getSimplificationTolerance(10));
      mPolylineZoom6 = mPolylineZoom10.simplify(getSimplificationTolerance(6));
    }
  }

  /**
   * @param zoom the zoom to generate the tolerance for (effectively rounds)
   * @return the tolerance at which the polyline can be simplified for the given zoom
   */
  private static int getSimplificationTolerance(int zoom) {
    // Equals 2^(23 - zoom): 8192 at zoom 10, 131072 at zoom 6. The shift stays within int only for
    // zoom 1 to 30.
    return (2 << (30 - zoom)) / 256;
  }


  // ================ Visible for unit tests ================


  static GLColoredPolylineOverlay createForTesting(Polyline polyline) {
    // Opaque red.
    return new GLColoredPolylineOverlay(polyline, 10.0f, 0xffff0000);
  }

  public Polyline getPolylineForTest() {
    return mPolyline;
  }

  List<Polyline> getClippedPolylinesForTest() {
    return mClipped;
  }

  public float getLineWidthForTest() {
    return mLineWidth;
  }

  public int getLineColorForTest() {
    return mLineColor;
  }

  public Rectangle2D getClipBoundForTest() {
    return mLastClipBound;
  }
}
