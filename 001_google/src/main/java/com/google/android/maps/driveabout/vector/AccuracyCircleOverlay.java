/*
 * Draws a translucent filled circle with an outline around a world point, sized from a diameter in
 * meters. A static block builds one shared unit circle for every instance: a center vertex plus
 * NUM_SEGMENTS rim vertices, a fan index list and a line-loop index list over the rim. The radius
 * and bounding box in world units are recomputed whenever the center or diameter changes. On draw,
 * the overlay skips circles outside the camera frustum, moves into a local frame at the center and
 * scales the unit circle to the radius in pixels.
 */
package com.google.android.maps.driveabout.vector;

import android.util.FloatMath;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * Overlay which draws a filled circle with a separate color outline.
 */
public class AccuracyCircleOverlay extends GLOverlay {

  /**
   * The rim vertex count sets the smoothness of the circle; the buffers hold 101 vertices and 102
   * fill indices, which fit in short indices.
   */
  private static final int NUM_SEGMENTS = 100;
  private static final float DEFAULT_PERIMETER_LINE_WIDTH_PX = 1f;

  private Point mCenter;
  private int mDiameterMeters;
  private float mRadiusWorldUnits;
  private Rectangle2D mBoundingBox;

  private int mLineColor;
  private int mFillColor;
  private float mLineWidth;

  // Static Vertex/Index buffers.
  private static VertexBuffer sVertexBuffer;
  private static IndexBuffer sOutlineIndexBuffer;
  private static IndexBuffer sFillIndexBuffer;

  static {
    // Initialize static vertex/index buffers.

    // Circle with unit radius (will be scaled before drawing).
    float dt = (float) (2.0 * Math.PI / NUM_SEGMENTS);

    // tan(dt) && cos(dt)
    float tdt = (float) Math.tan(dt);
    // Each loop step moves (x, y) along its perpendicular by tan(dt) and then scales by cos(dt),
    // which is an exact rotation by dt, because (x - y·tan)·cos = x·cos - y·sin.
    float cdt = FloatMath.cos(dt);

    float x = 1.0f, y = 0.0f;
    float cx = 0.0f, cy = 0.0f;

    sVertexBuffer = new VertexBuffer(NUM_SEGMENTS + 1);
    sOutlineIndexBuffer = new IndexBuffer(NUM_SEGMENTS);
    // The fan needs the center, the 100 rim vertices and a repeat of the first rim vertex, for 102
    // indices.
    sFillIndexBuffer = new IndexBuffer(NUM_SEGMENTS + 2);

    sVertexBuffer.addVertexFloat(cx, cy, 0.0f);
    sFillIndexBuffer.addIndex((short) 0);
    for (int i = 0; i < NUM_SEGMENTS; i++) {
      sVertexBuffer.addVertexFloat(cx + x, cy + y, 0.0f);
      sOutlineIndexBuffer.addIndex((short) (i + 1));
      sFillIndexBuffer.addIndex((short) (i + 1));

      float nx = - y;
      float ny = x;
      x += nx * tdt;
      y += ny * tdt;

      x *= cdt;
      y *= cdt;
    }
    // Repeating rim vertex 1 closes the fan, so the last triangle joins the final rim vertex back
    // to the first.
    sFillIndexBuffer.addIndex((short) 1); // close-the-loop
  }

  public AccuracyCircleOverlay(Point center, int diameterMeters,
      int lineColor, int fillColor) {
    mCenter = center;
    mDiameterMeters = diameterMeters;
    calculateRadiusInWorldUnits();
    mLineColor = lineColor;
    mFillColor = fillColor;
    mLineWidth = DEFAULT_PERIMETER_LINE_WIDTH_PX;
  }

  @Override
  public int getDrawOrder() {
    return 0;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode,
      int passId) {
    // Only pass 0 draws the circle.
    if (passId > 0) return;
    // This check must come before the frustum test, because the bounding box is only assigned when
    // a non-zero radius is computed.
    if (mCenter == null || mRadiusWorldUnits == 0.0f) return;

    if (!camera.getFrustumProjection().getBoundingBox().intersects(
        mBoundingBox)) {
      return;
    }

    GL10 gl = glState.gl();
    gl.glPushMatrix();
    float pixelSizeWorld = camera.getPixelSize();
    Transform.setUpLocalCoordinateSystem(gl, camera, mCenter, pixelSizeWorld);
    // The radius in pixels is the world radius divided by the world size of one pixel; for
    // example, 200 units at 4 units per pixel gives a scale of 50.
    drawAccuracy(glState, mRadiusWorldUnits / pixelSizeWorld);
    gl.glPopMatrix();
   }

  // This method assumes that the GL transform has been configured so that
  // when a unit circle is drawn centered at the origin the result has radius
  // one pixel.
  private void drawAccuracy(GLState glState, float radiusPixels) {
    GL10 gl = glState.gl();
    // Scale the unscaled circle vertices based on the expected drawn radius.
    gl.glScalef(radiusPixels, radiusPixels, radiusPixels);

    // Bind vertex buffer.
    sVertexBuffer.bind(glState);

    // Standard alpha blending lets a translucent fill color show the map beneath it.
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

    // Draw the fill.
    glColor(gl, mFillColor);
    sFillIndexBuffer.draw(glState, GL10.GL_TRIANGLE_FAN);

    // Draw the outline.
    glColor(gl, mLineColor);
    gl.glLineWidth(mLineWidth);
    // The outline is drawn after the fill so it stays on top.
    sOutlineIndexBuffer.draw(glState, GL10.GL_LINE_LOOP);
  }

  // Converts color from 32-bit int format to OpenGL equivalent.
  private static void glColor(GL10 gl, int color) {
    // glColor4x takes 16.16 fixed point, so each 8-bit channel is shifted left by 8; for example,
    // 0x80 becomes 32768, which is 0.5.
    int alpha = (((color >> 24) & 0xFF) << 8);
    int red = (((color >> 16) & 0xFF) << 8);
    int green = (((color >> 8) & 0xFF) << 8);
    int blue = ((color & 0xFF) << 8);

    gl.glColor4x(red, green, blue, alpha);
  }

  public void setCenterAndDiameter(Point center, int diameterMeters) {
    // The center is compared by reference, so passing a different Point object with the same
    // coordinates still triggers a recompute.
    if (center != mCenter || mDiameterMeters != diameterMeters) {
      mCenter = center;
      mDiameterMeters = diameterMeters;
      calculateRadiusInWorldUnits();
    }
  }

  public void setLineColor(int c) {
    mLineColor = c;
  }

  public void setFillColor(int c) {
    mFillColor = c;
  }

  public void setLineWidth(float w) {
    mLineWidth = w;
  }

  private void calculateRadiusInWorldUnits() {
    if (mCenter == null || mDiameterMeters == 0) {
      mRadiusWorldUnits = 0.0f;
      return;
    }

    // The radius is half the diameter, using integer division, times the world units per meter
    // reported by the center point.
    mRadiusWorldUnits = (mDiameterMeters / 2) * (float)mCenter.worldUnitsPerMeter();
    // The box radius is truncated and then increased by one, so a radius of 12.7 gives 13 and the
    // box still covers the circle.
    mBoundingBox = Rectangle2D.fromPointAndRadius(mCenter,
        ((int) mRadiusWorldUnits) + 1);  // Round up
  }

  public Point getCenterForTest() {
    return mCenter;
  }

  public int getDiameterMetersForTest() {
    return mDiameterMeters;
  }

  public int getLineColorForTest() {
    return mLineColor;
  }

  public int getFillColorForTest() {
    return mFillColor;
  }
}
