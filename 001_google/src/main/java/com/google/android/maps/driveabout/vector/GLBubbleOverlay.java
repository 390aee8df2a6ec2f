package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.android.maps.driveabout.model.WrappedRegion2D;
import com.google.common.Config;

import javax.microedition.khronos.opengles.GL10;

/**
 * Adds GL rendering of an info bubble to the map without the need to
 * attach a native view to the map.
 */
public class GLBubbleOverlay extends GLOverlay {

  /**
   * Receives callbacks for bubble touch events.
   */
  public interface OnBubbleTapListener {
    /**
     * Called when this overlay dispatches a tap event.
     *
     * @param source the source of the info bubble
     */
    public void onBubbleTap(BubbleBlower source);
  }

  /**
   * The source of the currently active info bubble.
   */
  private BubbleBlower mActiveBlower;

  /**
   * This is scratch space for screen coordinates, only touched under this object's lock in draw;
   * only the first two entries are read.
   */
  private final float[] mTmpBuffer = new float[8];
  /** The draw order of this overlay relative to others in the view. */
  private final int mDrawOrder;

  private int mMaxBubbleWidth;
  private int mMaxBubbleHeight;
  private int mBubbleHeight;
  private int mBubbleWidth;
  private float mUnitSize;
  private Bitmap mInfoBitmap;
  private Texture mInfoTexture;
  private volatile boolean mIsHighlighted;
  private View mBubble;
  private OnBubbleTapListener mBubbleTapListener;

  public GLBubbleOverlay(int drawOrder) {
    mDrawOrder = drawOrder;
  }

  public GLBubbleOverlay() {
    this(DRAW_ORDER_BUBBLE);
  }

  /**
   * Sets a listener to receive callbacks for bubble touch events.
   */
  public synchronized void setOnBubbleTapListener(OnBubbleTapListener listener) {
    mBubbleTapListener = listener;
  }

  /**
   * {@inheritDoc}
   *
   * @return the draw order of the info bubble relative to other features.
   */
  @Override
  public int getDrawOrder() {
    return mDrawOrder;
  }

  @Override
  public synchronized void onRemovedFromView() {
    releaseBubbleResources();
  }

  @Override
  public synchronized void onAddedToView(RepaintCallback repaintCallback) {
    if (mActiveBlower != null) {
      // Regenerate the bubble bitmap for the new view.
      mInfoBitmap = generateInfoBitmap();
    }
  }

  @Override
  public synchronized boolean updateCamera(Camera camera) {
    // This is computed on every camera update, even when no bubble is shown.
    mUnitSize = camera.getModelSize(1f, camera.getDistance());

    // If the dimensions of a view changed, redraw the bubble to
    // incorporate the change.
    if ((camera.getScreenWidth() != mMaxBubbleWidth)
        || (camera.getScreenHeight() != mMaxBubbleHeight)) {
      mMaxBubbleWidth = camera.getScreenWidth();
      mMaxBubbleHeight = camera.getScreenHeight();
      if (mInfoBitmap != null) {
        // Releasing first drops the old texture; draw uploads the new bitmap lazily.
        releaseBubbleResources();
        mInfoBitmap = generateInfoBitmap();
      }
    }
    return true;
  }

  @Override
  public void draw(GLState state, Camera camera, int drawMode, int pass) {
    // The bubble is drawn only in pass 0.
    if (pass != 0) {
      return;
    }

    // Serialize access to the bubble state: only one bubble at a time
    // may be active.
    synchronized (this) {
      if (mActiveBlower == null || mInfoBitmap == null) {
        return;
      }

      Point point = mActiveBlower.getPoint();      
      if (point == null) {
        // Without a point there is no location to place the bubble at.
        return;
      }
      WrappedRegion2D frustumProjection = camera.getFrustumProjection();
      WrappedRectangle2D boundingBox = frustumProjection.getBoundingBox();
      // Otherwise, the bubble is skipped only when the point is outside the view and the blower
      // also reports itself invisible.
      if ((!boundingBox.contains(point) 
          || !frustumProjection.contains(point))
          && !mActiveBlower.isVisible(camera)) {
        // The blower's location is no longer in a visible area,
        // don't render it.
        return;
      }
      // An info bubble is selected. Draw it.

      GL10 gl = state.mGL;

      // Enable textures and the texture attributes.
      state.enableTextures();

      // A source factor of ONE treats the bitmap's colors as already multiplied by alpha, as
      // Canvas draws them.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

      // Configure the textures. Replace takes color and transparency from
      // the texture alone.
      gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
                   GL10.GL_REPLACE);

      // If necessary, upload the texture to the GPU.
      if (mInfoTexture == null) {
        // The texture is created on the GL thread during draw. It is null again after
        // releaseBubbleResources, forcing a fresh upload.
        mInfoTexture = new Texture(state);
        mInfoTexture.loadRGBA(mInfoBitmap);
      }

      // Snap the point to a whole screen pixel on the ground plane.
      camera.getScreenCoordinatesWithBuffer(point, mTmpBuffer);
      point = camera.getGroundPlaneCoordinates(
          Math.round(mTmpBuffer[0]), Math.round(mTmpBuffer[1]));

      gl.glPushMatrix();
      Transform.setUpLocalCoordinateSystem(gl, camera, point, mUnitSize);
      Transform.billboard(gl, camera);

      float dps = Point.uninterpolate(
          camera.getWorldPosition(), camera.getCenter(), point);

      float w = dps * mInfoBitmap.getWidth();
      float h = dps * mInfoBitmap.getHeight();

      float actualBubblePointerHeight = mActiveBlower.getHeight();

      // Offset that aligns the blower's height to a whole pixel.
      float dh = (Math.round(actualBubblePointerHeight / dps)
                      - (actualBubblePointerHeight / dps)) * dps;

      // If the bubble is displayed over a marker that is using the high-DPI
      // image on a low-DPI device, scale the pointer height down to match
      // the scaled-down image.
      if (mActiveBlower instanceof GLMarker) {
        GLMarker activeMarker = (GLMarker) mActiveBlower;
        if (activeMarker.isUsingHighDpiBitmapForLowDpiDevice() 
            && !Config.getInstance().isHighDpi()) {
          // For example, at 160 pixels per inch the factor is about 0.667, so a height of 30
          // becomes 20.
          float scaleDownFactor = Config.getInstance().getPixelsPerInch() / 240f;          
          actualBubblePointerHeight = Math.round(scaleDownFactor *
              actualBubblePointerHeight);
        }
      }

      // Center the bubble horizontally over the pointer and place it above
      // the blower.
      gl.glTranslatef(-w * 0.5f
                      + mActiveBlower.getBubblePointerXOffset(), 0f,
               actualBubblePointerHeight + dh);

      // Render
      gl.glScalef(w, 1, h);

      if (mIsHighlighted) {
        // MODULATE multiplies the texture by the current color. The color values are 16.16 fixed
        // point: 1<<16 is 1.0 and 231<<8 is about 0.90.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
            GL10.GL_MODULATE);
        // A default bright orange color.
        gl.glColor4x((1<<16), (231<<8), (115<<8), (1<<16));
      }

      // Render with a triangle-strip:
      VertexBuffer.XZ_UNIT_SQUARE_STRIP.bind(state);
      TexCoordBuffer.SQUARE_STRIP.bind(state);
      mInfoTexture.bind(gl);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

      gl.glPopMatrix();
    }
  }

  public synchronized BubbleBlower getActiveBlower() {
    return mActiveBlower;
  }

  private boolean isInfoBubbleTapped(float x, float y, Camera camera) {
    if (mActiveBlower == null || mActiveBlower.getPoint() == null) {
      return false;
    }
    
    // Calculate bounds for the bubble.
    int[] loc = camera.getScreenCoordinates(
        mActiveBlower.getPoint());

    // Get position on screen.
    int bubbleLeft = loc[0] - mBubbleWidth / 2;
    // The hit box is centered on the point horizontally, and its edges are inclusive. For example,
    // at screen x 100 with a width of 80, it spans 60 to 140.
    int bubbleRight = bubbleLeft + mBubbleWidth;
    if (x < bubbleLeft || x > bubbleRight) {
      return false;
    }

    // Get position of window frame taking into account marker-specific offset.
    int bubbleBottom = loc[1] - mActiveBlower.getHeight();
    // Screen y grows downward, so the bubble ends the blower's height above the point. For
    // example, at y 200 with height 30 and a bubble height of 40, it spans 130 to 170.
    int bubbleTop = bubbleBottom - mBubbleHeight;
    if (y < bubbleTop || y > bubbleBottom) {
      return false;
    }

    return true;
  }

  @Override
  public boolean onTap(float x, float y, Point point, Camera camera) {
    synchronized (this) {
      if (isInfoBubbleTapped(x, y, camera)) {
        // A tap on the bubble is consumed.
        dispatchTapEvent();
        return true;
      } else if (mActiveBlower != null) {
        // A tap outside the bubble hides it.
        hideInfoBubble();
        // hideInfoBubble has cleared the blower, so the listener receives null here. The tap is
        // still not consumed, so others may handle it.
        dispatchTapEvent();
      }
      
      return false;
    }
  }

  @Override
  public boolean onLongPress(float x, float y, Point point, Camera camera) {
    synchronized (this) {
      if (isInfoBubbleTapped(x, y, camera)) {
        // A long press on the bubble only clears the highlight, and it consumes the event.
        onUnhighlight();
        return true;
      }

      return false;
    }
  }
  
  @Override
  public synchronized boolean onHighlight(float x, float y, Camera camera) {
    if (isInfoBubbleTapped(x, y, camera)) {
      mIsHighlighted = true;
      return true;
    }
    return false;
  }

  @Override
  public synchronized void onUnhighlight() {
    mIsHighlighted = false;
  }

  /**
   * Requests the display of an info bubble GLOverlay.
   *
   * @param blower        the source of the bubble. Required to be not null.
   * @param bubble        a View which represents the info bubble. Required to
   *                      be not null in order to display a bubble.
   */
  public synchronized void showInfoBubble(BubbleBlower blower, View bubble) {
    // The same blower and view just regenerate the bitmap for the current view state.
    if (mActiveBlower == blower && mBubble == bubble) {
      // Same bubble: notify the blower and regenerate the bitmap.
      if (mActiveBlower != null) {
        mActiveBlower.onShowBubble();
      }

      if (mBubble != null) {
        releaseBubbleResources();
        mInfoBitmap = generateInfoBitmap();
        mBubble.setVisibility(View.VISIBLE);
      }
    } else {
      if (mActiveBlower != null) {
        mActiveBlower.onHideBubble();
      }

      mActiveBlower = blower;
      // blower is dereferenced here, so it must be non-null.
      mActiveBlower.onShowBubble();

      mBubble = bubble;
      if (mBubble != null) {
        releaseBubbleResources();
        mInfoBitmap = generateInfoBitmap();
        mBubble.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Hides any active InfoWindow for this map.
   */
  public synchronized void hideInfoBubble() {
    if (mActiveBlower != null) {
      mActiveBlower.onHideBubble();
    }

    // The bitmap and texture are kept; draw returns early because the blower is null.
    mActiveBlower = null;
  }

  /**
   * Releases any resources held on behalf of the map for an info bubble.
   */
  private void releaseBubbleResources() {
    // Remove the texture, which prevents drawing.
    if (mInfoTexture != null) {
      mInfoTexture.releaseRef();
      mInfoTexture = null;
    }

    // Discard the bitmap used to create the texture.
    if (mInfoBitmap != null) {
      // The bitmap's pixels are freed, so the bitmap must not be drawn or uploaded afterwards.
      mInfoBitmap.recycle();
      mInfoBitmap = null;
    }

    // Reset highlighted state so that if we do show another bubble, it won't
    // begin in the highlighted state.
    mIsHighlighted = false;
  }

  /**
   * Wrap base class to dispatch onBubbleTap() method.
   */
  @Override
  protected void dispatchTapEvent() {
    super.dispatchTapEvent();

    // notify to the listener
    if (mBubbleTapListener != null) {
      // When called from onTap, this runs under this object's lock, and the blower may be null.
      mBubbleTapListener.onBubbleTap(mActiveBlower);
    }
  }

  /**
   * Renders the bubble view into a bitmap.
   *
   * @return the generated Bitmap.
   */
  private Bitmap generateInfoBitmap() {
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxBubbleWidth,
        View.MeasureSpec.AT_MOST);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxBubbleHeight,
        View.MeasureSpec.AT_MOST);
    // AT_MOST lets the view be smaller than the screen but never larger. The view must be measured
    // before layout and draw.
    mBubble.measure(widthMeasureSpec, heightMeasureSpec);

    mBubbleWidth = mBubble.getMeasuredWidth();
    mBubbleHeight = mBubble.getMeasuredHeight();
    mBubble.layout(0, 0, mBubbleWidth, mBubbleHeight);

    int extraSpaceW = Texture.getNextPowerOf2(mBubbleWidth, 64) - mBubbleWidth;
    int extraSpaceH = Texture.getNextPowerOf2(mBubbleHeight, 32)
        - mBubbleHeight;

    // Create a power-of-two sized bitmap and position the view so that it's
    // centered at the bottom of the bitmap.
    Bitmap bitmap = Bitmap.createBitmap(mBubbleWidth + extraSpaceW,
        mBubbleHeight + extraSpaceH, Bitmap.Config.ARGB_8888);
    // Clears the padding so that it is fully transparent when drawn.
    bitmap.eraseColor(Color.TRANSPARENT);

    Canvas canvas = new Canvas(bitmap);
    canvas.translate(extraSpaceW / 2, extraSpaceH);
    mBubble.draw(canvas);
    return bitmap;
  }

  /* package */ Bitmap getInfoBitmapForTesting() {
    return mInfoBitmap;
  }

  /* package */ int getBubbleWidthForTesting() {
    return mBubbleWidth;
  }

  /* package */ int getBubbleHeightForTesting() {
    return mBubbleHeight;
  }

  /* package */ boolean isBubbleHighlightedForTesting() {
    return mIsHighlighted;
  }

  public void getLocationOnScreenForTest(Camera camera, int[] loc) {
    if (mActiveBlower != null) {
      int[] markerLoc = camera.getScreenCoordinates(mActiveBlower.getPoint());
      loc[0] = markerLoc[0] - mBubbleWidth / 2;
      loc[1] = markerLoc[1] - mActiveBlower.getHeight();
    }
  }
}
