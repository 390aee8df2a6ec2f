package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Clipper2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * An overlay for drawing a polygon.
 */
public class GLPolygonOverlay extends GLOverlay {
  
  private final Polyline mPolygon;
  private List<Polyline> mHoles;
  private Polyline mPolygonZoom10;
  private Polyline mPolygonZoom6;
  private List<Polyline> mHolesZoom10;
  private List<Polyline> mHolesZoom6;
  private final float mLineWidth;
  private int mLineColor;
  private int mFillColor;
  private final List<Polyline> mClipped;
  private final VertexBuffer mVertexBuffer;
  private final IndexBuffer mIndexBuffer;
  private final GeometryUtil mGeometryUtil;

  /**
   * The clip bound grows by 4 times the view's width and height on each side. A 1000-wide view
   * gives a 9000-wide bound, so small pans do not force a reclip.
   */
  private static final int CLIP_EXPANSION_RATIO = 4;
  /**
   * Reclip when the camera distance more than doubles or halves. From 100, that is above 200 or
   * below 50.
   */
  private static final float DISTANCE_RATIO_FOR_RECLIP = 2.0f;
  /**
   * Buffers are rebuilt once the distance moves past 1.25 times the last value. From 100, that is
   * above 125 or below 80.
   */
  private static final float DISTANCE_RATIO_FOR_BUFFER_REGEN = 1.25f;

  /** camera distance above ground plane last time the polygon was clipped */
  private float mLastClipDistance;

  /** the bounds used to clip the polygon */
  private Rectangle2D mLastClipBound;

  /** camera distance above ground plane last time the buffers were regenerated */
  private float mLastBufferRegenDistance;
  
  /** Force buffers to be regenerated. */
  private boolean mForceBufferRegen;
  
  /**
   * Creates a new overlay with the given polygon and colors.
   * @param polygon the polygon to paint
   * @param holes the holes of the polygon
   * @param lineWidth the width of the line used to paint the border of the polygon
   * @param lineColor the color of the line used to paint the border of the polygon
   * @param fillColor the color used to paint the interior of the polygon
   */
  public GLPolygonOverlay(Polyline polygon, List<Polyline> holes, float lineWidth,
      int lineColor, int fillColor) {
    mPolygon = polygon;
    mHoles = holes;
    mLineWidth = lineWidth;
    mLineColor = lineColor;
    mFillColor = fillColor;
    mClipped = new ArrayList<Polyline>();
    mVertexBuffer = new VertexBuffer(32);
    mIndexBuffer = new IndexBuffer(32);
    mGeometryUtil = new GeometryUtil();
  }

  @Override
  public int getDrawOrder() {
    return 0;
  }

  @Override
  public boolean updateCamera(Camera camera) {
    if (shouldReclipPolygon(camera)) {
      clipPolygon(camera);
      // After doing a reclip, we'll automatically generate the buffers on the
      // next draw.
      mForceBufferRegen = true;
    }
    return true;
  }
  
  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Only pass 0 draws; calls for any other pass return without drawing.
    if (pass != 0) {
      // Only layer 0 is used
      return;
    }
    
    // Covers a draw that comes before any updateCamera. The buffer regen distance then starts at
    // 0, so any positive distance triggers a rebuild.
    if (mLastClipBound == null) {
      clipPolygon(camera);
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

  private void drawInternal(GLState glState, Camera camera) {
    GL10 gl = glState.mGL;

    // Origin and scale must match those used when the buffers were built in addPolygonToBuffers,
    // or the vertices land in the wrong place.
    Point polylineOrigin = mLastClipBound.getLo();
    float polylineScale = mLastClipBound.getWidth();
    Transform.setUpLocalCoordinateSystem(
        gl,
        camera,
        polylineOrigin,
        polylineScale);

    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    mVertexBuffer.bind(glState);
    // A fill colour of -1 turns off filling, so opaque white (0xFFFFFFFF) cannot be used as a fill
    // colour.
    if (mFillColor != -1) {
      setColor(gl, mFillColor);
      mIndexBuffer.draw(glState, GL10.GL_TRIANGLE_FAN);
    }
    // this draws the border
    setColor(gl, mLineColor);
    mIndexBuffer.draw(glState, GL10.GL_TRIANGLES);
  }

  private void setColor(GL10 gl, int color) {
    // Moves each 8-bit ARGB channel into bits 8 to 15, giving 16.16 fixed point. 0xFFFF0000
    // becomes alpha 0xFF00, red 0xFF00, green 0 and blue 0, and the mask discards sign extension.
    int alpha = (color >> 16) & 0x0000ff00;
    int red = (color >> 8) & 0x0000ff00;
    int green = color & 0x0000ff00;
    int blue = (color << 8) & 0x0000ff00;
    gl.glColor4x(red, green, blue, alpha);
  }

  private boolean shouldRegenerateBuffers(Camera camera) {
    // The flag is consumed here, so one reclip forces exactly one rebuild.
    if (mForceBufferRegen) {
      mForceBufferRegen = false;
      return true;
    }
    float distance = camera.getDistance();
    return distance > mLastBufferRegenDistance * DISTANCE_RATIO_FOR_BUFFER_REGEN
        || distance < mLastBufferRegenDistance / DISTANCE_RATIO_FOR_BUFFER_REGEN;
  }

  private boolean shouldReclipPolygon(Camera camera) {
    if (mLastClipBound == null) {
      return true;
    }
    float distance = camera.getDistance();
    if (distance > mLastClipDistance * DISTANCE_RATIO_FOR_RECLIP ||
        distance < mLastClipDistance / DISTANCE_RATIO_FOR_RECLIP) {
      return true;
    }

    // Also reclip once the visible region is no longer fully inside the last clip bound.
    return !mLastClipBound.contains(
        camera.getFrustumProjection().getUnwrappedRegion());
  }

  private void clipPolygon(Camera camera) {
    Rectangle2D boundingBox = camera.getFrustumProjection().getUnwrappedBoundingBox();
    int width = boundingBox.getWidth();
    int height = boundingBox.getHeight();
    // Zoomed far out, the padding is capped at half the world and the bound clamped to the world,
    // so neither overflows int.
    Point offset = new Point((int) Math.min((long) width * CLIP_EXPANSION_RATIO, 536870912),
        (int) Math.min((long) height * CLIP_EXPANSION_RATIO, 536870912));
    Point bottomLeft = boundingBox.getLo().subtract(offset);
    Point topRight = boundingBox.getHi().add(offset);
    bottomLeft.clampToWorldBounds(bottomLeft);
    topRight.clampToWorldBounds(topRight);
    Rectangle2D clippingBounds = new Rectangle2D(bottomLeft, topRight);

    mClipped.clear();
    Clipper2D clipper = new Clipper2D(clippingBounds);
    final List<Polyline> polygons = new ArrayList<Polyline>(mHoles.size() + 1);
    
    // The outline and holes come from the same zoom band, so they are simplified alike.
    polygons.add(getPolygonForZoom(camera.getZoom()));
    polygons.addAll(getHolesForZoom(camera.getZoom()));
    for (final Polyline polygon : polygons) {
      final List<Polyline> out = new ArrayList<Polyline>();
      clipper.clipPolyline(polygon, out);
      for (final Polyline polyline : out) {
        mClipped.add(polyline);
      }
    }

    // The zoom is truncated and then incremented, so zoom 15.7 uses the tolerance for 16, which is
    // 128.
    int tolerance = getSimplificationTolerance((int) camera.getZoom() + 1);
    for (int i = 0; i < mClipped.size(); ++i) {
      mClipped.set(i, mClipped.get(i).simplify(tolerance));
    }
    
    mLastClipDistance = camera.getDistance();
    mLastClipBound = clippingBounds;
  }

  private void regenerateBuffers(Camera camera) {
    mVertexBuffer.clear();
    mIndexBuffer.clear();

    for (final Polyline polygon : mClipped) {
      addPolygonToBuffers(polygon, camera);
    }
    mLastBufferRegenDistance = camera.getDistance();
  }

  private void addPolygonToBuffers(Polyline polyline, Camera camera) {
    Point polylineOrigin = mLastClipBound.getLo();
    int polylineScale = mLastClipBound.getWidth();
    float width = camera.getPixelSize() * mLineWidth;
    boolean capSquare = true;
    float widthUnderMyFinger = 1.0f;
    mGeometryUtil.addExtrudedPolyline(
        polyline,
        width,
        capSquare,
        polylineOrigin,
        polylineScale,
        widthUnderMyFinger,
        mVertexBuffer,
        mIndexBuffer,
        null);
  }

  /**
   * Zoom above 10 uses the full outline. Zoom above 6 up to 10 uses the zoom-10 copy, and 6 or
   * below uses the zoom-6 copy.
   */
  private Polyline getPolygonForZoom(float zoom) {
    if (zoom > 10) {
      return mPolygon;
    }
    createSimplifiedDataIfMissing();
    return zoom > 6 ? mPolygonZoom10 : mPolygonZoom6;
  }

  private List<Polyline> getHolesForZoom(float zoom) {
    if (zoom > 10) {
      return mHoles;
    }
    createSimplifiedDataIfMissing();
    return zoom > 6 ? mHolesZoom10 : mHolesZoom6;
  }
  
  private void createSimplifiedDataIfMissing() {
    // Built once on first need. The zoom-6 copies are simplified from the zoom-10 copies, not from
    // the originals.
    if (mPolygonZoom10 == null) {
      // creates zoom 10's polygon
      mPolygonZoom10 = mPolygon.simplify(getSimplificationTolerance(10));

      // creates zoom 6's polygon
      mPolygonZoom6 = mPolygonZoom10.simplify(getSimplificationTolerance(6));

      mHolesZoom10 = new ArrayList<Polyline>(mHoles.size());
      for (Polyline hole : mHoles) {
        mHolesZoom10.add(hole.simplify(getSimplificationTolerance(10)));
      }

      mHolesZoom6 = new ArrayList<Polyline>(mHolesZoom10.size());
      for (Polyline hole : mHolesZoom10) {
        mHolesZoom6.add(hole.simplify(getSimplificationTolerance(6)));
      }
    } 
  }

  private static int getSimplificationTolerance(int zoom) {
    // This equals 2^(23 - zoom) for zoom from 1 to 23: zoom 10 gives 8192 and zoom 6 gives 131072.
    // From zoom 24 on it is 0.
    return (2 << (30 - zoom)) / 256;
  }  
  
  /** For module-private testing only. */
  static GLPolygonOverlay createForTesting(Polyline polygon) {
    return new GLPolygonOverlay(polygon,
        new ArrayList<Polyline>(), 10.0f, 0xFFFF0000, 0xFF00FF00);
  }

  /** For module-private testing only. */
  Polyline getPolygonForTest() {
    return mPolygon;
  }
  
  /** For module-private testing only. */
  List<Polyline> getClippedPolygonsForTest() {
    return mClipped;
  }
}
