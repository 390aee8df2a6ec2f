package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;
import com.google.common.Config;

import javax.microedition.khronos.opengles.GL10;

/**
 * A small icon placed at a geographical location.  Views are drawn using a texture bound to a
 * simple rectangle.
 */
public class GLMarker implements BubbleBlower, Comparable<GLMarker> {

  /**
   * Allows a client to identify markers that fulfill some condition.
   */
  public interface Predicate {

    /**
     * @return {@code true} if {@code glMarker} fulfills some client-defined condition.
     */
    boolean matches(GLMarker glMarker);
  }

  /**
   * Receives a new map point for a marker.
   */
  public interface GLMarkerLocationListener {

    void newLocation(Point point);
  }

  /**
   * All selectable views have transparent margins of this many pixels to prevent them popping out
   * and disappearing when the user taps slightly outside the actual bitmap.
   */
  static final int TAP_MARGIN_DP = 12;

  /**
   * Selected markers are drawn at this fixed point alpha in the selection pass.
   */
  static final int SELECTED_MARKER_ALPHA = 52428;

  protected final Bitmap mMarkerBitmap;  // May be null
  private final Bitmap shadowBitmap;  // May be null

  protected final int mAnchorX;
  protected final int mAnchorY;

  private Texture markerTexture;
  private Texture shadowTexture;

  private TexCoordBuffer markerTexCoordBuffer;
  private TexCoordBuffer shadowTexCoordBuffer;

  private boolean isInfoBubbleShown;

  private boolean isSelectable;

  private boolean isDraggable;

  private final boolean isUsingHighDpiBitmapForLowDpiDevice;

  /**
   * Whether {@link #onHideBubble()} should remove this marker from its overlay.
   */
  private boolean removeFromOverlayOnHideBubble;

  private GLMarkerOverlay overlay;

  private Point point;

  /**
   * The y coordinate of this marker relative to the screen after camera transformation.
   */
  private int screenY;

  /**
   * The unit size this marker occupies in Camera's model space.
   */
  private float unitSize;

  private Animations.PopUp animation;

  private final String title;
  private final String snippet;

  private WrappedFrustum2D mLastCameraFrustum;
  private boolean mIsVisible;

  /**
   * Shared by every marker as scratch space for screen coordinates.
   */
  private static float[] sTmpBuffer = new float[8];

  private GLMarkerLocationListener mLocationListener;

  /**
   * Constructs a marker displayed at the given point.  The bitmaps are used as keys for the map
   * of all textures known by the overlay.
   */
  public GLMarker(
          Point point,
          Bitmap markerBitmap,
          Bitmap shadowBitmap,
          int anchorX,
          int anchorY,
          String title,
          String snippet,
          boolean isUsingHighDpiBitmapForLowDpiDevice) {
    this.point = point;
    this.mMarkerBitmap = markerBitmap;
    this.shadowBitmap = shadowBitmap;
    this.mAnchorX = anchorX;
    this.mAnchorY = anchorY;
    this.title = title;
    this.snippet = snippet;
    isSelectable = true;
    this.isUsingHighDpiBitmapForLowDpiDevice = isUsingHighDpiBitmapForLowDpiDevice;
  }

  /**
   * Allows clients to specify whether a given marker is selectable in the UI or not.
   */
  public void setIsSelectable(boolean isSelectable) {
    this.isSelectable = isSelectable;
  }

  /**
   * @return {@code true} if the marker be selected by a user tap (as determined by the hosting
   *         application)
   */
  @Override
  public boolean isSelectable() {
    return isSelectable;
  }

  /**
   * Allows clients to specify whether a given marker is draggable in the UI or not.
   */
  public void setIsDraggable(boolean isDraggable) {
    this.isDraggable = isDraggable;
  }

  /**
   * @return {@code true} if the marker can be dragged (as determined by the hosting
   *         application)
   */
  public boolean isDraggable() {
    return isDraggable;
  }

  /**
   * @return {@code true} if the marker uses a bitmap intended for high-DPI devices that is to be
   *         scaled down on devices that are not high-DPI.
   */
  public boolean isUsingHighDpiBitmapForLowDpiDevice() {
    return isUsingHighDpiBitmapForLowDpiDevice;
  }

  public GLMarkerLocationListener getLocationListener() {
    return mLocationListener;
  }

  public void setLocationListener(GLMarkerLocationListener listener) {
    mLocationListener = listener;
  }

  public synchronized void setNewLocation(Point point) {
    // A null location is ignored, so the marker keeps its last point.
    if (point != null) {
      this.point = point;
    }
  }

  /**
   * Sets whether or not to display the appearance animation.
   * Note that this property is defined independent of {@link #setRemoveFromOverlayOnHideBubble}.
   */
  public void setShouldAnimate(boolean shouldAnimate) {
    // An existing animation is kept, so repeated calls with true do not restart it.
    if (shouldAnimate && animation == null) {
      animation = new Animations.PopUp();
    } else if (!shouldAnimate) {
      animation = null;
    }
  }

  /**
   * @return The location of this marker.
   */
  public synchronized GeoPoint getLocation() {
    // A new GeoPoint is built on every call from the current point.
    return new GeoPoint(point.getLatE6(), point.getLngE6());
  }

  /**
   * Orders markers by their screen y coordinate, and by hash code for ties.
   */
  @Override
  public int compareTo(GLMarker other) {
    // screenY is 16.16 fixed point, so sub-pixel differences still order markers. Ties use hash
    // codes so markers at the same height are not simply treated as equal.
    int lhs = screenY == other.screenY ? hashCode() : screenY;
    int rhs = screenY == other.screenY ? other.hashCode() : other.screenY;
    return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
  }

  void setMarkerOverlay(GLMarkerOverlay overlay) {
    this.overlay = overlay;
  }

  GLMarkerOverlay getMarkerOverlay() {
    return overlay;
  }

  Bitmap getMarkerBitmap() {
    return mMarkerBitmap;
  }

  Bitmap getShadowBitmap() {
    return shadowBitmap;
  }

  /**
   * @return The hash key of this marker.
   */
  public Object getKey() {
    return this;
  }
  /////////////////////////////////////
  // BEGIN IMPLEMENTATION OF BubbleBlower
  /////////////////////////////////////

  @Override
  public void onHideBubble() {
    isInfoBubbleShown = false;
    if (removeFromOverlayOnHideBubble) {
      /*
       * The flag is reset before removal, since removal may release the last reference to this
       * object.
       */
      removeFromOverlayOnHideBubble = false;
      overlay.removeMarkerOnHideBubble(this);
    }
  }

  @Override
  public void onShowBubble() {
    isInfoBubbleShown = true;
  }

  /**
   * @return {@code true} if the bubble for this is shown.
   */
  @Override
  public boolean isBubbleShown() {
    return isInfoBubbleShown;
  }

  /**
   * @return the map point of this marker.
   */
  @Override
  public synchronized Point getPoint() {
    return point;
  }

  @Override
  public int getHeight() {
    return mAnchorY;
  }

  @Override
  public int getBubblePointerXOffset() {
    return 0;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getSnippet() {
    return snippet;
  }

  /////////////////////////////////////
  // END IMPLEMENTATION OF BubbleBlower
  /////////////////////////////////////

  /**
   * Sets the state flag for this marker being removed from the GLMarkerOverlay upon calling
   * {@link #onHideBubble()}.
   */
  void setRemoveFromOverlayOnHideBubble(boolean removeFromOverlayOnHideBubble) {
    this.removeFromOverlayOnHideBubble = removeFromOverlayOnHideBubble;
  }

  /**
   * Drops this marker's reference and returns the count that remains, or 0 when no texture was
   * held. The field is cleared, so the next draw loads the texture again.
   */
  int releaseMarkerTexture() {
    int refCount = 0;
    if (markerTexture != null) {
      markerTexture.releaseRef();
      refCount = markerTexture.getRefCount();
      markerTexture = null;
    }
    return refCount;
  }

  int releaseShadowTexture() {
    int refCount = 0;
    if (shadowTexture != null) {
      shadowTexture.releaseRef();
      refCount = shadowTexture.getRefCount();
      shadowTexture = null;
    }
    return refCount;
  }

  public synchronized boolean updateCamera(Camera camera) {
    unitSize = camera.getModelSize(1, camera.getDistance());
    camera.getScreenCoordinatesWithBuffer(point, sTmpBuffer);
    // Scaled by 65536 to keep fractional pixels in an int. Example: y 100.5 becomes 6586368.
    screenY = (int) (sTmpBuffer[1] * (1 << 16));
    return true;
  }

  public void draw(GLState glState, Camera glCamera, int drawMode,
          int pass) {
    // Only the shadow pass (0), the marker pass and the selection pass (2) are drawn.
    if (pass > GLMarkerOverlay.TRANSPARENT_MARKER_PASS || overlay == null ||
            unitSize == 0.f || mMarkerBitmap == null) {
      return;
    }

    GL10 gl = glState.mGL;
    // The bitmap chosen for the pass also gives the quad's pixel size further down.
    Bitmap bitmap = shadowBitmap;

    // Make sure the textures are loaded.  Skip the shadow pass if there is no shadow.
    if (pass == GLMarkerOverlay.SHADOW_PASS) {
      if (shadowTexture == null) {
        if (bitmap != null) {
          shadowTexture = loadTexture(glState, bitmap);
          shadowTexCoordBuffer = generateTexCoordBuffer(shadowTexture);
        } else {
          return;
        }
      }
    } else {
      bitmap = mMarkerBitmap;
      if (markerTexture == null) {
        markerTexture = loadTexture(glState, bitmap);
        markerTexCoordBuffer = generateTexCoordBuffer(markerTexture);
      }
    }

    // Create the drawing coordinate system for this point.
    gl.glPushMatrix();
    // point is read under the lock because setNewLocation may replace it from another thread.
    synchronized(this) {
      Transform.setUpLocalCoordinateSystem(gl, glCamera, point, unitSize);
    }

    if (pass == GLMarkerOverlay.SHADOW_PASS) {
      // The shadow is laid flat on the ground.
      // glRotatex uses degrees.
      gl.glRotatex(-45 * 0x10000, 0, 0, 0x10000);
      gl.glRotatex(-90 * 0x10000, 0x10000, 0, 0);
      shadowTexCoordBuffer.bind(glState);
      shadowTexture.bind(gl);
    } else {
      // All other passes billboard toward the viewer.
      Transform.billboard(gl, glCamera);
      markerTexCoordBuffer.bind(glState);
      markerTexture.bind(gl);
      if (pass == GLMarkerOverlay.TRANSPARENT_MARKER_PASS) {
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        // Draw the marker partially transparent.
        gl.glColor4x(0x10000, 0x10000, 0x10000, GLMarker.SELECTED_MARKER_ALPHA);
      }
    }

    // The anchor is specified in pixels.  Convert it to a camera model coordinate offset.
    int nPixelHeight = bitmap.getHeight();
    int nPixelWidth = bitmap.getWidth();
    // Example: on a 160 ppi device the factor is 160 / 240 ≈ 0.667, so a 48 px bitmap draws at 32
    // px.
    if (isUsingHighDpiBitmapForLowDpiDevice() && !Config.getInstance().isHighDpi()) {
      // Downsize the high-dpi bitmap for low-dpi devices, relative to 240 dpi.
      final float kSnappedRoadIllustratorDPI = 240.0f;
      final float selectedMarkerDownsize =
              Config.getInstance().getPixelsPerInch() / kSnappedRoadIllustratorDPI;
      nPixelHeight = Math.round(nPixelHeight * selectedMarkerDownsize);
      nPixelWidth = Math.round(nPixelWidth * selectedMarkerDownsize);
    }
    int nMatrixWidth;
    int nMatrixHeight;

    // Apply scaling animation as long as it is not yet finished.
    // Note that this removes the animation on its first scale of 1x, regardless
    // whether rendering of the animation hits the last frame.
    if (animation != null) {
      int scale = animation.getScale(glState);

      // The scale is 16.16 fixed point. The animation is dropped once it reports exactly 1.0.
      if (scale == 0x10000) {
        animation = null;
      }
      nMatrixWidth = nPixelWidth * scale;
      nMatrixHeight = nPixelHeight * scale;
    } else {
      // Without an animation the scale is 1.0. Example: 32 px becomes 2097152.
      nMatrixWidth = nPixelWidth << 16;
      nMatrixHeight = nPixelHeight << 16;
    }

    // Calculate translation to move the origin of the geometry from its center
    // to the position of the anchor. Adding the anchor to the position means
    // moving it in negative x direction and in positive z direction.
    int trNegX = -(mAnchorX << 16)/bitmap.getWidth();
    // Example: anchorY 32 on a 32 px height gives -65536 + 65536 = 0.
    int trPosZ = -0x10000 + (mAnchorY << 16)/bitmap.getHeight();

    // Scale the unit quad (on the x-z plane) to the bitmap size and move it to the anchor.
    gl.glScalex(nMatrixWidth, 0x10000, nMatrixHeight);
    gl.glTranslatex(trNegX, 0, trPosZ);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();
  }

  @Override
  public synchronized int getBasePixelDistanceSquared(float x, float y, Point tap,
                                                      Camera viewer) {
    // Calculate the top-left corner of the view from the anchor, then its center.
    int[] pixVals = viewer.getScreenCoordinates(point);
    // The top-left corner is the projected point minus the anchor. The distance is measured to the
    // bitmap's center.
    int boxLeft = (pixVals[0] - mAnchorX);
    int boxTop = (pixVals[1] - mAnchorY);
    int globalX = boxLeft + mMarkerBitmap.getWidth() / 2;
    int globalY = boxTop + mMarkerBitmap.getHeight() / 2;
    return (int)((x - globalX) * (x - globalX) + (y - globalY) * (y - globalY));
  }

  /**
   * Returns {@code true} if the given screen pixel is within the bounding box of the marker.
   */
  @Override
  public synchronized boolean isTapped(float x, float y, Point tap, Camera viewer) {
    if (mMarkerBitmap != null) {
      // Calculate the top-left corner of the view based on the center. The x coordinate is
      // aligned with the center (adjusted with the anchor) and the y coordinate with the top
      // (adjusted with the anchor).
      int[] pixVals = viewer.getScreenCoordinates(point);
      int boxLeft = (pixVals[0] - mAnchorX);
      int boxRight = boxLeft + mMarkerBitmap.getWidth();
      // The margin is given in dp and converted to pixels. Example: 12 dp at density 1.5 is 18 px.
      int margin = (int) (TAP_MARGIN_DP * viewer.getScreenDensity());
      // The x range is checked first so the y test is skipped for most misses.
      if (x < boxLeft - margin || x > boxRight + margin) {
        return false;
      }

      int boxTop = (pixVals[1] - mAnchorY);
      int boxBottom = boxTop + mMarkerBitmap.getHeight();
      return !(y < boxTop - margin || y > boxBottom + margin);
    } else {
      return false;
    }
  }

  @Override
  public synchronized boolean isVisible(Camera camera) {
    boolean isVisible = false;
    if (mMarkerBitmap != null) {
      // Reuse the last result if the camera's frustum is unchanged.
      if (camera.getFrustumProjection().equals(mLastCameraFrustum)) {
        isVisible = mIsVisible;
      } else {
        int[] pixVals = camera.getScreenCoordinates(point);
        final int boxLeft = (pixVals[0] - mAnchorX);
        final int boxRight = boxLeft + mMarkerBitmap.getWidth();
        final int boxTop = (pixVals[1] - mAnchorY);
        final int boxBottom = boxTop + mMarkerBitmap.getHeight();
        int maxX = boxRight;
        int maxY = boxBottom;
        // The shadow starts at the same top-left corner and can widen the visible box.
        if (shadowBitmap != null) {
          // shadow offset is always 0,0
          maxX = Math.max(maxX, boxLeft + shadowBitmap.getWidth());
          maxY = Math.max(maxY, boxTop + shadowBitmap.getHeight());
        }
        // The marker is visible when its box overlaps the screen on both axes.
        isVisible = boxLeft < camera.getScreenWidth() && maxX >= 0 &&
                    boxTop < camera.getScreenHeight() && maxY >= 0;
        mIsVisible = isVisible;
      }
    }
    return isVisible;
  }

  /**
   * Ensures that a texture exists for the given bitmap.  Will load on demand as needed.
   */
  private Texture loadTexture(GLState glState, Bitmap bitmap) {
    // Textures are shared per bitmap through the overlay's map. A reused texture gains a
    // reference, and a new one is added to the map.
    Texture texture = overlay.getTextures().get(bitmap);
    if (texture != null) {
      texture.addRef();
    } else {
      texture = new Texture(glState);
      texture.setUseLinearFilter(true);
      texture.loadRGBA(bitmap);
      overlay.getTextures().put(bitmap, texture);
    }
    return texture;
  }

  /**
   * Generates a texture coordinate buffer for a quad covering the used area of the given texture.
   */
  private TexCoordBuffer generateTexCoordBuffer(Texture texture) {
    // Four coordinates match the four-vertex triangle strip drawn in draw(). Only the part of the
    // texture given by getMaxTexX/Y is used.
    TexCoordBuffer texCoordBuffer = new TexCoordBuffer(8);
    final float maxTexX = texture.getMaxTexX();
    final float maxTexY = texture.getMaxTexY();
    texCoordBuffer.addTexCoordFloat(0, 0);
    texCoordBuffer.addTexCoordFloat(0, maxTexY);
    texCoordBuffer.addTexCoordFloat(maxTexX, 0);
    texCoordBuffer.addTexCoordFloat(maxTexX, maxTexY);
    return texCoordBuffer;
  }

  Texture getMarkerTextureForTesting() {
    return this.markerTexture;
  }

  Texture getShadowTextureForTesting() {
    return this.shadowTexture;
  }
}
