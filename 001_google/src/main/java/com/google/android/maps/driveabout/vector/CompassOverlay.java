/*
 * Draws a north-pointing needle texture in one upper corner of the map and reports taps on that
 * square. updateCamera must run before draw and hit tests: it turns the corner position into a
 * ground-plane center, a model-space unit size and the screen width, which they read. Opacity is a
 * 16.16 fixed-point value shared by drawing, hit testing and the optional fade-out; at zero the
 * compass neither draws nor takes taps.
 */
package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.maps.driveabout.model.Point;
import com.google.googlenav.GmmSettings;

import javax.microedition.khronos.opengles.GL10;

/**
 * A compass to indicate the heading direction of the map.
 */
public class CompassOverlay extends GLOverlay {

  public enum Position { UPPER_LEFT, UPPER_RIGHT }

  private static final float HIGHLIGHT_SCALE = 1.33F;
  private final Position mPosition;
  private int mOffsetX;
  private int mOffsetY;
  private final int mSize;
  private Point mCenter;
  private int mScreenWidth;
  /**
   * Model-space length matching half the compass size in pixels at the depth of mCenter; it scales
   * the local coordinate system in draw.
   */
  private float mUnitSize;
  private Texture mNeedleTexture;
  private volatile boolean mIsHighlighted;
  private Resources mResources;

  // {{FADE_OUT
  private Animations.DelayThenFadeOut mAnimation;
  private static final int FADE_DELAY_MS = 2000;
  private static final float MAX_COMPASS_ANGLE_DEG = 35.0F;
  private boolean mIsFadeOutEnabled = false;
  /**
   * Starts true, so no fade begins until the camera has left the north-up, top-down view at least
   * once and come back.
   */
  private boolean mHasAnimated = true;
  // FADE_OUT}}

  private volatile int mOpacity = 65536;

  /**
   * Creates a new compass with the given size and position.
   *
   * @param size pixel dimension of the compass
   * @param position the Position where to draw the compass
   */
  public CompassOverlay(int size, Position position) {
    mPosition = position;
    mSize = size;
  }

  public CompassOverlay(Context context, Position position) {
    mResources = context.getResources();
    mPosition = position;
    // The pixel size comes from a dimension resource, using the tablet value only when the
    // settings instance exists and has tablet mode on.
    mSize = mResources.getDimensionPixelSize(
        GmmSettings.getInstance() != null &&
        GmmSettings.getInstance().isTabletEnabled() ?
        R.dimen.compass_size_tablet :
        R.dimen.compass_size);
  }

  @Override
  public int getDrawOrder() {
    return DRAW_ORDER_COMPASS_OVERLAY;
  }

  public void setMargins(int x, int y) {
    mOffsetX = x;
    mOffsetY = y;
  }

  @Override
  public boolean updateCamera(Camera camera) {
    int halfSize = mSize / 2;
    // The center sits half the size in from the corner: size 60 with margins 10,10 gives (40, 40)
    // for UPPER_LEFT, or (440, 40) on a 480-pixel-wide screen otherwise.
    switch (mPosition) {
      case UPPER_LEFT:
        mCenter = camera.getGroundPlaneCoordinates(mOffsetX + halfSize,
                                                   mOffsetY + halfSize);
        break;
      default:
        mCenter = camera.getGroundPlaneCoordinates(
            camera.getScreenWidth() - (mOffsetX + halfSize),
            mOffsetY + halfSize);
        break;
    }
    mScreenWidth = camera.getScreenWidth();
    // When no ground point is found, the unit size keeps its last value and draw skips the frame
    // because mCenter is null.
    if (mCenter != null) {
      mUnitSize = camera.getModelSize(halfSize, camera.getSceneDepth(mCenter, false));
    }

    // {{FADE_OUT
    if (mIsFadeOutEnabled) {
      // Check if we have a north facing, top down view.
      if (camera.getBearing() == 0 && camera.getViewingAngle() == 0) {
        // Starts one fade per return to the north-up, top-down view; the flag stops later camera
        // updates from restarting the delay.
        if (!mHasAnimated) {
          mHasAnimated = true;
          mAnimation = new Animations.DelayThenFadeOut(FADE_DELAY_MS);
        }
      } else {
        // Buttons shouldn't fade out in 3D mode. 
        mAnimation = null;
        // Leaving that view clears the flag and restores full opacity, so the next return fades
        // again.
        mHasAnimated = false;
        mOpacity = 65536;
      }
    }
    // FADE_OUT}}

    return true;
  }

  private boolean isAnimating() {
    return mAnimation != null;
  }

  @Override
  public void onRemovedFromView() {
    if (mNeedleTexture != null) {
      mNeedleTexture.releaseRef();
      mNeedleTexture = null;
    }
  }

  @Override
  public void draw(GLState glState, Camera camera, int roadDrawMode, int pass) {
    if (pass > 0 || mCenter == null) {
      return;
    }

    if (mOpacity == 0) {
      return;
    }

    // The texture is made lazily while drawing and released in onRemovedFromView, so it is rebuilt
    // on the next draw after removal.
    if (mNeedleTexture == null) {
      mNeedleTexture = new Texture(glState);
      mNeedleTexture.setUseLinearFilter(true);
      int resource = (GmmSettings.getInstance() != null &&
                      GmmSettings.getInstance().isTabletEnabled()) ? 
                       R.drawable.overlay_direction_needle_tablet :
                       R.drawable.overlay_direction_needle;
      mNeedleTexture.loadRGBA(mResources, resource);
    }

    glState.enableTextures();
    final GL10 gl = glState.gl();

    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
                 GL10.GL_MODULATE);
    // This blending treats the texture as premultiplied alpha, which is why the colour below
    // scales all four channels by the opacity.
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

    TexCoordBuffer.SQUARE_STRIP.bind(glState);

    if (isAnimating()) {
      mOpacity = mAnimation.getOpacity(glState);
      // Once the fade reaches zero the animation is dropped, so later frames return early and
      // isOnCompass rejects taps.
      if (mOpacity == 0) {
        mAnimation = null;
      }
    }

    if (mIsHighlighted) {
      gl.glColor4x(HIGHLIGHT_RED, HIGHLIGHT_GREEN, HIGHLIGHT_BLUE, HIGHLIGHT_ALPHA);
    }  
    else {
      gl.glColor4x(mOpacity, mOpacity, mOpacity, mOpacity);
    }

    gl.glPushMatrix();

    float scalableUnitSize = mIsHighlighted
       ? mUnitSize * HIGHLIGHT_SCALE : mUnitSize;

    Transform.setUpLocalCoordinateSystem(
        gl, camera, mCenter, scalableUnitSize);

    float viewingAngle = camera.getViewingAngle();
    // Past 35 degrees of tilt the needle is tipped back by the excess, e.g. 15 degrees at a
    // viewing angle of 50, about an axis set by undoing and reapplying the bearing around Z.
    if (viewingAngle > MAX_COMPASS_ANGLE_DEG) {
      // Clear rotation in Z.
      gl.glRotatef(-camera.getBearing(), 0.0f, 0.0f, 1.0f);
      // Compensate for viewing angle by rotating backwards.
      float rotationDeg = viewingAngle - MAX_COMPASS_ANGLE_DEG;
      gl.glRotatef(rotationDeg, 1.0f, 0.0f, 0.0f);
      // Set rotation in Z again.
      gl.glRotatef(camera.getBearing(), 0.0f, 0.0f, 1.0f);
    }


    mNeedleTexture.bind(gl);
    VertexBuffer.ORIGIN_CENTERED_SQUARE_STRIP.bind(glState);

    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();
  }

  @Override
  public boolean onTap(float screenPixelX, float screenPixelY,
      Point worldCoordinates, Camera camera) {
    if (isOnCompass(screenPixelX, screenPixelY)) {
      dispatchTapEvent();
      return true;
    }
    return false;
  }

  @Override
  public boolean onHighlight(float screenPixelX, float screenPixelY,
      Camera camera) {
    if (isOnCompass(screenPixelX, screenPixelY)) {
      mIsHighlighted = true;
      return true;
    }
    return false;
  }

  @Override
  public void onUnhighlight() {
    mIsHighlighted = false;
  }

  private boolean isOnCompass(float screenPixelX, float screenPixelY) {
    // Check if the user clicked within our bounding box.
    // TODO - support touch slop.
    if (mOpacity == 0) {
      return false;
    }
    float xDelta;
    // The hit box is the size-by-size square inside the margins; for the right corner, adding the
    // margin to x compares against the right edge: width 480, size 60 and margin 10 accept x from
    // 410 to 470.
    float yDelta = screenPixelY - mOffsetY;
    switch (mPosition) {
      case UPPER_LEFT:
        xDelta = screenPixelX - mOffsetX;
        return (xDelta >= 0.0F && xDelta <= mSize &&
                yDelta >= 0.0F && yDelta <= mSize);
      default:
        xDelta = screenPixelX + mOffsetX;
        return (xDelta >= mScreenWidth - mSize && xDelta <= mScreenWidth &&
                yDelta >= 0.0F && yDelta <= mSize);
    }
  }

  // {{FADE_OUT
  public void setFadeOutEnabled(boolean fadeOut) {
    mIsFadeOutEnabled = fadeOut;
    // Hide the compass if it has been animated, 
    // but not during the fade animation.
    if (mIsFadeOutEnabled) {
      // Enabling hides the compass at once if no fade is pending or running (the flag starts
      // true), but leaves a running fade alone; disabling restores full opacity.
      if (mHasAnimated && !isAnimating()) {
        mOpacity = 0;
      }
    } else {
      mOpacity = 65536;
    }
  }

  public boolean isFadeOutEnabled() {
    return mIsFadeOutEnabled;
  }
  // FADE_OUT}}


  public boolean isVisibleForTest() {
    return mOpacity > 0 && mCenter != null;
  }

  public float getUnitSizeForTest() {
    return mUnitSize;
  }
}
