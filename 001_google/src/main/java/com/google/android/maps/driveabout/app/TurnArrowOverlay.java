package com.google.android.maps.driveabout.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.maps.driveabout.model.Clipper2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.TexCoordBuffer;
import com.google.android.maps.driveabout.vector.Texture;
import com.google.android.maps.driveabout.vector.Transform;
import com.google.android.maps.driveabout.vector.VertexBuffer;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Generates a turn arrow texture on demand as a function of camera zoom and
 * draws it centered on the turn location.
 */
public class TurnArrowOverlay extends DriveAboutOverlay {
  // Height and width of arrow in final size
  private static final int ARROW_WIDTH_DP = 24;
  private static final int ARROW_HEIGHT_DP = 19;
  // Width of the arrow's stem
  static final int STEM_WIDTH_DP = 4;
  // Thickness of outline around arrow and stem
  private static final int STROKE_WIDTH_DP = 2;
  // Length of arrow body
  static final int ARROW_BODY_SIZE_DP = 64;
  // Space around arrow body of intersection
  static final int MARGIN_SIZE_DP = 21;
  // Minimum size of the arrow body on the screen before disappearing.
  private static final int MIN_ARROW_SIZE_DP = 12;
  // Distance along the road considered on either side of the turn.
  static final int ROAD_DISTANCE_TO_CONSIDER = 2000;

  // The difference in zoom level between invocations of draw() which causes the
  // turn arrow to be regenerated.
  private static final float ZOOM_DIFFERENCE_FOR_TEXTURE_REGEN = 0.1f;

  // Paints and path used to draw the arrow texture
  private Paint mStemOutlinePaint;
  private Paint mStemFillPaint;
  private Paint mHeadOutlinePaint;
  private Paint mHeadFillPaint;
  private Path mHeadPath;

  // The most recent bitmap drawn. To conserve memory, this instance is reused
  // between consecutive turn arrow textures.
  private Bitmap mBitmap;
  // Size of the bitmap in pixels
  private int mBitmapSizePx;
  // The current turn arrow texture
  private Texture mTexture;
  // Location of the turn
  private Point mLocation;
  // Polyline representing center of road with turn
  private Polyline mCenterline;
  // The points of the arrow on the bitmap
  private int[] mPrevCoordinates;

  // The current texture's zoom
  private float mCurTextureZoom;

  // Scratch variables used for computing arrow bearing
  private final Point mTmpPoint0 = new Point();
  private final Point mTmpPoint1 = new Point();

  public TurnArrowOverlay(RouteDescription route, Step step) {
    setStep(route, step);
  }

  /**
   * Synchronized with the block in draw that checks the zoom and reads mLocation, so draw reads
   * the location only under this lock. Setting the zoom to -1 forces a new texture on the next
   * draw, for any zoom above -0.9.
   */
  public synchronized void setStep(RouteDescription route, Step step) {
    mCenterline = getCenterline(route, step.getPointIndex());
    mLocation = step.getLocation();
    mCurTextureZoom = -1.0f;
  }

  @Override
  public boolean equals(Object obj) {
    // Equality depends only on the turn location and the centerline, so overlays built for the
    // same turn on the same stretch of road compare equal. hashCode uses the same two fields.
    if (this == obj) return true;
    if (!(obj instanceof TurnArrowOverlay)) return false;
    TurnArrowOverlay other = (TurnArrowOverlay) obj;
    if (!mLocation.equals(other.mLocation)) return false;
    return mCenterline.equals(other.mCenterline);
  }

  @Override
  public int hashCode() {
    return mCenterline.hashCode() + mLocation.hashCode() * 37;
  }

  /**
   * Returns the part of the route's polyline that lies within
   * {@link TurnArrowOverlay#ROAD_DISTANCE_TO_CONSIDER} of the point idx in
   * either direction.
   */
  static Polyline getCenterline(RouteDescription route, int idx) {
    // The start distance is clamped at 0, and the end index is capped at the vertex count. For
    // example, a step 500 m from the start gives a start at distance 0, and an end two past the
    // point found at 2499.
    double dist = route.getDistanceFromStart(idx);
    int start = route.findPointAtDistance(
        Math.max(0, dist - ROAD_DISTANCE_TO_CONSIDER));
    int end = Math.min(
        route.getPolyline().getNumVertices(),
        route.findPointAtDistance(dist + ROAD_DISTANCE_TO_CONSIDER - 1) + 2);
    return new SubPolyline(route.getPolyline(), start, end).toPolyline();
  }

  @Override
  public int getDrawOrder() {
    return 205000;
  }

  /** A tap on the arrow's body, the box drawn around the turn, goes to the tap listener. */
  @Override
  public synchronized boolean onTap(float screenX, float screenY, Point pointProjection,
      Camera camera) {
    int radius = (int) ((ARROW_BODY_SIZE_DP / 2) * camera.getPixelSize()
        * camera.getScreenDensity());
    Point delta = new Point(radius, radius);
    if (!new Rectangle2D(mLocation.subtract(delta), mLocation.add(delta))
        .contains(pointProjection)) {
      return false;
    }
    dispatchTapEvent();
    return true;
  }

  @Override
  public void onRemovedFromView() {
    // Clearing the paints makes regenerateTexture rebuild them, because it checks
    // mHeadOutlinePaint. The -1 zoom forces a new texture once the overlay is drawn again.
    releaseTexture();
    releaseGraphics();
    mCurTextureZoom = -1.0f;
  }

  /**
   * Releases the reference count for the arrow texture, setting the
   * local reference to null.
   */
  private void releaseTexture() {
    if (mTexture != null) {
      mTexture.releaseRef();
      mTexture = null;
      // Clearing the coordinates makes the next regeneration draw, even when its points match the
      // previous ones.
      mPrevCoordinates = null;
    }
  }

  /**
   * Releases the {@link Path} and {@link Paint}s used to draw the texture.
   */
  private void releaseGraphics() {
    mHeadPath = null;

    mHeadOutlinePaint = null;
    mHeadFillPaint = null;
    mStemOutlinePaint = null;
    mStemFillPaint = null;
  }

  /**
   * Creates the head path and the paints used to draw the arrow's texture,
   * sized for the given {@code pixelDensity}, and computes the bitmap size
   * as a power of 2.
   */
  private void createGraphics(float pixelDensity) {
    int stemWidthPx = Math.round(STEM_WIDTH_DP * pixelDensity);
    int arrowHeightPx = Math.round(ARROW_HEIGHT_DP * pixelDensity);
    int arrowHalfWidthPx = Math.round(ARROW_WIDTH_DP * pixelDensity * 0.5f);
    int strokePx = Math.round(STROKE_WIDTH_DP * pixelDensity);
    int stemHalfWidthPx = stemWidthPx / 2;

    // Arrow head is a triangle with triangular outline, extending one pixel
    // below the origin.
    mHeadPath = new Path();
    // The base sits at y=1, one pixel below the origin where the stem ends, so head and stem
    // overlap. Before rotation the tip points toward negative y, which is up on a canvas.
    mHeadPath.moveTo(stemHalfWidthPx, 1);
    mHeadPath.lineTo(arrowHalfWidthPx, 1);
    mHeadPath.lineTo(0, -arrowHeightPx + 1);
    mHeadPath.lineTo(-arrowHalfWidthPx, 1);
    mHeadPath.lineTo(-stemHalfWidthPx, 1);

    // Prepare paint for arrow head stroked outline
    mHeadOutlinePaint = new Paint();
    mHeadOutlinePaint.setAntiAlias(true);
    mHeadOutlinePaint.setStyle(Paint.Style.STROKE);
    mHeadOutlinePaint.setStrokeJoin(Paint.Join.MITER);
    mHeadOutlinePaint.setStrokeCap(Paint.Cap.BUTT);
    mHeadOutlinePaint.setColor(Color.DKGRAY);
    mHeadOutlinePaint.setStrokeWidth(strokePx);

    // Prepare paint for arrow head body
    mHeadFillPaint = new Paint();
    mHeadFillPaint.setAntiAlias(true);
    mHeadFillPaint.setStyle(Paint.Style.FILL);
    mHeadFillPaint.setColor(Color.WHITE);

    // Prepare paint for the turn arrow's stem under-outline
    mStemOutlinePaint = new Paint();
    mStemOutlinePaint.setAntiAlias(true);
    mStemOutlinePaint.setStyle(Paint.Style.STROKE);
    mStemOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
    mStemOutlinePaint.setStrokeCap(Paint.Cap.BUTT);
    mStemOutlinePaint.setColor(Color.DKGRAY);
    // The outline stroke is the stem width plus one stroke on each side. At density 2 it is 8 +
    // 2*4 = 16 px, leaving a 4 px border on each side of the 8 px fill.
    mStemOutlinePaint.setStrokeWidth(strokePx * 2 + stemWidthPx);

    // Prepare paint for the turn arrow's stem
    mStemFillPaint = new Paint();
    mStemFillPaint.setAntiAlias(true);
    mStemFillPaint.setStyle(Paint.Style.STROKE);
    mStemFillPaint.setStrokeJoin(Paint.Join.ROUND);
    mStemFillPaint.setStrokeCap(Paint.Cap.BUTT);
    mStemFillPaint.setColor(Color.WHITE);
    mStemFillPaint.setStrokeWidth(stemWidthPx);

    // Compute bitmap size large enough to fit the entire arrow.  However, this
    // turn arrow is usually just a small bit of the bitmap.
    mBitmapSizePx = Texture.getNextPowerOf2(Math.round(170.0f * pixelDensity),
        64);
  }

  @Override
  public void draw(GLState state, Camera camera, int batch, int pass) {
    // Drawn only in the first pass, and skipped when the turn is outside the view frustum.
    if (pass > 0) {
      // Only drawn in the first pass
      return;
    }
    if (!camera.getFrustumProjection().contains(mLocation)) {
      // Frustum culling
      return;
    }

    GL10 gl = state.gl();

    // Re-generate the texture to match this camera's zoom level
    float curZoom = camera.getZoom();
    Point c;
    synchronized (this) {
      // The texture is rebuilt only when the zoom moves more than 0.1 from the texture's zoom. For
      // a texture made at 15.0, a zoom of 15.05 reuses it and 15.11 rebuilds it.
      if ((curZoom > mCurTextureZoom + ZOOM_DIFFERENCE_FOR_TEXTURE_REGEN) ||
          (curZoom < mCurTextureZoom - ZOOM_DIFFERENCE_FOR_TEXTURE_REGEN)) {
        mCurTextureZoom = curZoom;
        regenerateTexture(state, camera);
      }
      c = mLocation;
    }

    if (mTexture != null) {
      gl.glPushMatrix();

      // Draw a quad with the arrow texture
      float scale = (float) mBitmapSizePx * 0.5f * camera.getPixelSize();
      Transform.setUpLocalCoordinateSystem(gl, camera, c, scale);
      state.enableTextures();
      // Alpha blending lets the transparent bitmap background show the map. GL_REPLACE draws the
      // texture colors unchanged.
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
      VertexBuffer.ORIGIN_CENTERED_SQUARE_STRIP.bind(state);
      TexCoordBuffer.SQUARE_STRIP.bind(state);
      mTexture.bind(gl);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

      gl.glPopMatrix();
    }
  }

  /**
   * Draws the turn arrow texture according to the size and placement required
   * for the given camera's zoom.  If nothing is to be displayed, the texture
   * (if there is one) will be freed.  Otherwise, the texture is generated,
   * converted into an OpenGL texture, and placed ready to be bound in
   * {@link #mTexture}.
   * <p>
   * The arrow is only drawn if {@link #ROAD_DISTANCE_TO_CONSIDER} is at least
   * {@link #MIN_ARROW_SIZE_DP} on screen.
   * <p>
   * To avoid needless drawing operations, we keep the current points on the
   * polyline in {@link #mPrevCoordinates}. If, between draw calls, we get the
   * same set of points, nothing is redrawn.  The arrow head is oriented along
   * the last segment of the polyline.
   */
  private void regenerateTexture(GLState state, Camera camera) {
    float pixelSize = camera.getPixelSize();
    float pixelDensity = camera.getScreenDensity();
    float densityPixelSize = pixelSize * pixelDensity;

    if (mHeadOutlinePaint == null) {
      createGraphics(pixelDensity);
    }

    Polyline subPolyline = null;
    // The 2000 units of road must span at least 12 dp on screen. When zoomed out further, the
    // texture is released and nothing is drawn.
    if (ROAD_DISTANCE_TO_CONSIDER >= MIN_ARROW_SIZE_DP * densityPixelSize) {

      // The clip box half-width is 32 dp in world units, never more than 2000. For example, a
      // densityPixelSize of 10 gives 320.
      int clipRadius = (int) ((ARROW_BODY_SIZE_DP / 2) * densityPixelSize);
      clipRadius = Math.min(ROAD_DISTANCE_TO_CONSIDER, clipRadius);

      subPolyline = getArrowPolyline(camera, mCenterline, mLocation, clipRadius);
    }

    if (subPolyline == null) {
      releaseTexture();
    } else {
      int[] newCoordinates =
          getArrowCoordinates(camera, subPolyline, mLocation, mBitmapSizePx);

      // Identical pixel coordinates keep the current texture, while draw has already recorded the
      // new zoom.
      if ((mPrevCoordinates != null) &&
          Arrays.equals(mPrevCoordinates, newCoordinates)) {
        // The points are the same as last time that we drew; assume that
        // the bearing hasn't changed and do nothing.
        return;
      } else {
        mPrevCoordinates = newCoordinates;
      }

      // Compute the angle to rotate the head before drawing
      Point vertex0 = mTmpPoint0;
      Point vertex1 = mTmpPoint1;
      // The bearing comes from the last segment, where the head is drawn. getArrowPolyline returns
      // only polylines with at least two vertices.
      subPolyline.getVertex(subPolyline.getNumVertices() - 2, vertex0);
      subPolyline.getLastVertex(vertex1);

      float tipBearing = (float) Point.bearing(vertex0, vertex1);

      // Re-use the bitmap, initializing it to be fully transparent.
      Bitmap bitmap = getBitmap();
      Canvas canvas = new Canvas(bitmap);

      // Draw into the bitmap
      drawTurnArrow(canvas, newCoordinates, tipBearing);

      // Upload into texture and replace the existing texture, if any.
      releaseTexture();
      mTexture = new Texture(state);
      mTexture.setUseLinearFilter(true);
      mTexture.loadRGBA(bitmap);
    }
  }

  /**
   * The bitmap is created once, at mBitmapSizePx, and erased on each use. createGraphics must have
   * set the size before the first call.
   */
  private Bitmap getBitmap() {
    if (mBitmap == null) {
      mBitmap = Bitmap.createBitmap(
          mBitmapSizePx, mBitmapSizePx, Bitmap.Config.ARGB_4444);
    }
    mBitmap.eraseColor(Color.TRANSPARENT);
    return mBitmap;
  }

  /**
   * Returns the part of the centerline inside a square of the given radius
   * around {@code pos}, or null if nothing should be displayed.
   * <p>
   * If the clip yields several pieces, the one containing {@code pos} is
   * used.  Pieces with fewer than two vertices are not returned.
   */
  static Polyline getArrowPolyline(
      Camera camera, Polyline centerline, Point pos, int radius) {
    Polyline result = null;
    Point delta = new Point(radius, radius);
    Rectangle2D bounds =
        new Rectangle2D(pos.subtract(delta), pos.add(delta));

    // Clip the polyline around the specified box, extracting the center
    // segment after the clip.
    ArrayList<Polyline> subPolylines = new ArrayList<Polyline>();
    Clipper2D clipper = new Clipper2D(bounds);
    clipper.clipPolyline(centerline, subPolylines);

    Polyline mainSegment = null;
    if (subPolylines.size() != 0) {

      if (subPolylines.size() == 1) {
        mainSegment = subPolylines.get(0);
      } else {
        // Scan for the segment that contains the point in order
        // to determine the main segment to clip.
        for (int curPolyline = 0;
             curPolyline < subPolylines.size();
             curPolyline++) {
          Polyline testLine = subPolylines.get(curPolyline);

          for (int curVertex = 0;
               curVertex < testLine.getNumVertices();
               curVertex++) {
            Point v = testLine.getVertex(curVertex);
            if (v.equals(pos)) {
              mainSegment = testLine;
              break;
            }
          }

          if (mainSegment != null) {
            break;
          }
        }
      }

      // A single point can't be drawn as an arrow.
      if (mainSegment != null && mainSegment.getNumVertices() >= 2) {
        result = mainSegment;
      }
    }
    return result;
  }

  /**
   * Returns an array where each pair of elements in the array represents the
   * x,y position, in pixels, of the vertex in the polyline.  The coordinates
   * are those of a bitmap of size {@code bitmapSize} centered on
   * {@code turnLocation}, with y pointing down.
   */
  static int[] getArrowCoordinates(
      Camera camera,
      Polyline arrowPolyline,
      Point turnLocation,
      int bitmapSize) {
    int[] result = new int[arrowPolyline.getNumVertices() * 2];
    float pixelSize = camera.getPixelSize();
    // startPoint is the bitmap's bottom-left corner in world units, and y is flipped because
    // bitmap rows grow downward. For example, with bitmapSize 256, pixelSize 2 and the turn at
    // (1000,1000), the start is (744,744). A vertex at (1000,1100) then maps to x 128 and y 256 -
    // 178 = 78.
    Point startPoint = turnLocation.subtract(new Point(
        (int) (bitmapSize * pixelSize * 0.5f),
        (int) (bitmapSize * pixelSize * 0.5f)));
    float worldToPixels = 1.0f / pixelSize;

    Point scratch = arrowPolyline.getVertex(0);
    Point.subtract(scratch, startPoint, scratch);
    result[0] = Math.round(scratch.getX() * worldToPixels);
    result[1] = bitmapSize - Math.round(scratch.getY() * worldToPixels);

    for (int index = 1; index < arrowPolyline.getNumVertices(); index++) {
      arrowPolyline.getVertex(index, scratch);
      Point.subtract(scratch, startPoint, scratch);
      result[index * 2] = Math.round(scratch.getX() * worldToPixels);
      result[index * 2 + 1] =
          bitmapSize - Math.round(scratch.getY() * worldToPixels);
    }

    return result;
  }

  /**
   * Draws the turn arrow into the given {@code canvas} along {@code coords},
   * with the head at the last point rotated by {@code headBearing} degrees.
   */
  private void drawTurnArrow(Canvas canvas, int[] coords, float headBearing) {
    // Draw the turn arrow's stem and under stem
    Path stemPath = new Path();
    stemPath.moveTo(coords[0], coords[1]);
    for (int i = 2; i < coords.length; i += 2) {
      stemPath.lineTo(coords[i], coords[i + 1]);
    }
    // The stem outline is drawn before its fill, so only the border shows. The stem comes before
    // the head, so the head covers the stem's end. The head outline is drawn after its fill, so it
    // stays on top.
    canvas.drawPath(stemPath, mStemOutlinePaint);
    canvas.drawPath(stemPath, mStemFillPaint);

    // The canvas is moved to the last vertex and rotated by headBearing degrees. The head path is
    // then drawn in that frame.
    canvas.translate(coords[coords.length - 2], coords[coords.length - 1]);
    canvas.rotate(headBearing);
    canvas.drawPath(mHeadPath, mHeadFillPaint);
    canvas.drawPath(mHeadPath, mHeadOutlinePaint);
  }

  /** Exposed for testing only. Returns the size of the bitmap. */
  int getBitmapSizePxForTesting() {
    return mBitmapSizePx;
  }
}
