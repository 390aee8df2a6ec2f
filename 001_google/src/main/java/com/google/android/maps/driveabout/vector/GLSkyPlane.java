package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Frustum2D;
import com.google.android.maps.driveabout.model.Point;

import javax.microedition.khronos.opengles.GL10;

/**
 * Distant vertical plane used to fill in the sky, so that the sky
 * takes on the same color as the horizon.
 *
 */
public class GLSkyPlane extends GLOverlay {

  // Margins, in degrees, below the maximum visible angle at which the
  // sky plane starts.
  private static final float FOG_DEGREES_NORMAL = 5f;
  /**
   * Hybrid mode (draw mode 2) uses the smaller margin, so the plane starts closer to the maximum
   * visible angle.
   */
  private static final float FOG_DEGREES_HYBRID = 3f;

  // Same as FOG_DEGREES, but in units of tangent.
  private static final float TAN_FOG_DEGREES_NORMAL =
    (float) Math.tan(Math.toRadians(FOG_DEGREES_NORMAL));
  private static final float TAN_FOG_DEGREES_HYBRID =
    (float) Math.tan(Math.toRadians(FOG_DEGREES_HYBRID));

  /**
   * Scale factor for the local coordinate system. It is set from the camera distance on each
   * regeneration.
   */
  private int mUnitSize = 1;
  private Point mOrigin;
  /**
   * Starts at 6, a mode that adds no vertices, so the first draw in any other mode rebuilds the
   * buffer. mOrigin stays null until then, which is fine because draw returns early while the
   * buffer is empty.
   */
  private int mPrevDrawMode = DrawMode.NONE;

  private final Point mLeft = new Point();
  private final Point mRight = new Point();

  /**
   * Six vertices in three left/right pairs (ground, mid height, top) form a four-triangle strip.
   */
  private final VertexBuffer mVertexBuffer =
    new VertexBuffer(6);

  private final ColorBuffer mDayColorBuffer =
    new ColorBuffer(6);

  private final ColorBuffer mNightColorBuffer;
  
  /**
   * Creates a new sky plane. 
   */
  public GLSkyPlane() {
    // Two vertices in the background color with zero alpha, then four
    // fully opaque ones.
    int color = fixedPointColorToRGB(Renderer.getBackgroundColor(DrawMode.NORMAL));
    // The two ground vertices keep the zero alpha from fixedPointColorToRGB. The sky therefore
    // fades in from transparent at the ground to opaque at mid height.
    mDayColorBuffer.addCopiedColorRGBA(color, 2);
    // OR-ing 0xFF sets the alpha byte to fully opaque.
    mDayColorBuffer.addCopiedColorRGBA(color|0x000000FF, 4);
    
    mNightColorBuffer = new ColorBuffer(6);
    color = fixedPointColorToRGB(Renderer.getBackgroundColor(DrawMode.NIGHT));
    mNightColorBuffer.addCopiedColorRGBA(color, 2);
    mNightColorBuffer.addCopiedColorRGBA(color|0x000000FF, 4);
  }

  @Override
  public int getDrawOrder() {
    return DRAW_ORDER_SKY;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Geometry is rebuilt here only when the mode changes; camera moves go through updateCamera.
    if (drawMode != mPrevDrawMode) {
      regenerateVertexBuffer(camera, drawMode);
      mPrevDrawMode = drawMode;
    }

    // An empty buffer means the sky is not visible in this mode or view, and mOrigin may not be
    // set.
    if (mVertexBuffer.vertexCount() == 0)
      return;

    GL10 gl = glState.gl();
    gl.glPushMatrix();
    Transform.setUpLocalCoordinateSystem(gl, camera, mOrigin, mUnitSize);
    glState.enableColorArray();
    glState.enableDither();
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    mVertexBuffer.bind(glState);
    if(drawMode == DrawMode.NIGHT) {
      mNightColorBuffer.bind(glState);
    } else {
      mDayColorBuffer.bind(glState);
    }
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,
                    0, mVertexBuffer.vertexCount());
    gl.glPopMatrix();
  }

  @Override
  public boolean updateCamera(Camera camera) {
    // Uses the last drawn mode. Before any draw that is 6, so this only clears the buffer.
    regenerateVertexBuffer(camera, mPrevDrawMode);
    return true;
  }

  /**
   * Regenerate the VertexBuffer and the orientation of the sky plane.
   */
  private void regenerateVertexBuffer(Camera camera, int drawMode) {
    // Clearing first means every early return below leaves an empty buffer, which draw treats as
    // nothing to draw.
    mVertexBuffer.clear();

    // Don't add anything for draw modes 5 and 6.
    if (drawMode == DrawMode.NONE || drawMode == DrawMode.RASTER_ONLY)
      return;

    // Don't render the sky plane at all if the frustum of the camera
    // does not show the sky (i.e. top-down view from directly overhead).
    if (camera.getViewingAngle() == 0)
      return;

    float maxVisible = Camera.getMaxVisibleAngle(
        camera.getWorldPosition().getZ());

    // The sky plane starts a few degrees below the maximum visible angle.
    float maxVisibleWithMargin =
        maxVisible - (drawMode == DrawMode.HYBRID ? FOG_DEGREES_HYBRID : FOG_DEGREES_NORMAL);

    // Tests the top edge of the frustum. Example: maxVisible 60 and the normal margin give 55;
    // with viewing angle 40 and fov 30 the top is 55, which is <= 55, so nothing is drawn.
    if (camera.getViewingAngle() + camera.getFov() * 0.5f
        <= maxVisibleWithMargin) {
      // Don't draw the sky plane when the frustum stays below that angle.
      return;
    }

    // The clipped frustum's unwrapped region is expected to be a Frustum2D.
    Frustum2D frustumClippedToVisibleAngle = (Frustum2D)
        camera.getFrustumClippedToAngle(maxVisibleWithMargin).getUnwrappedRegion();

    // The distance is truncated to an int.
    mUnitSize = (int) camera.getDistance();
    // All vertices are stored relative to the far-left corner of the clipped frustum.
    mOrigin = frustumClippedToVisibleAngle.getFarLeft();

    // The plane runs along the far edge of the clipped frustum.
    mLeft.set(0, 0);
    // mRight = farRight - farLeft, so the plane spans the whole far edge.
    Point.subtract(frustumClippedToVisibleAngle.getFarRight(), mOrigin, mRight);

    // Far left and far right.
    mVertexBuffer.addScaledVertex(mLeft, mUnitSize);
    mVertexBuffer.addScaledVertex(mRight, mUnitSize);

    // Mid left and mid right.
    float mapDistance = mOrigin.distanceTo(camera.getWorldPosition());
    float tanFogDegrees =
        drawMode == DrawMode.HYBRID ? TAN_FOG_DEGREES_HYBRID : TAN_FOG_DEGREES_NORMAL;

    // Height reached by a line rising at the margin angle over mapDistance. Example: 5 degrees
    // over 1000 units gives tan(5°) ≈ 0.0875, so about 87.
    int midHeight = (int) (tanFogDegrees * mapDistance);
    mLeft.setZ(midHeight);
    mRight.setZ(midHeight);
    mVertexBuffer.addScaledVertex(mLeft, mUnitSize);   
    mVertexBuffer.addScaledVertex(mRight, mUnitSize);

    // Top left and top right.
    mLeft.setZ(mUnitSize);
    mRight.setZ(mUnitSize);
    mVertexBuffer.addScaledVertex(mLeft, mUnitSize);
    mVertexBuffer.addScaledVertex(mRight, mUnitSize);    
  }
  
  // Converts a fixed-point color array to packed RGBA with zero alpha.
  private static int fixedPointColorToRGB(int[] fixedColor) {
    // Keeps bits 8-15 of each 16-bit component and packs them as R, G, B bytes with a zero alpha
    // byte. Example: {0x8000, 0x4000, 0x2000} gives 0x80402000.
    return (fixedColor[0] & 0xFF00) << 16 | (fixedColor[1] & 0xFF00) << 8 | fixedColor[2] & 0xFF00;
  }
}
