package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.maps.driveabout.model.Point;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the user's location: an accuracy circle, then a background and a foreground image. With a
 * bearing the images lie flat on the map turned to the bearing; without one they face the camera.
 * Image sizes are the default marker size times the chevron scale factor, rounded to a pixel step
 * so the textures stay crisp.
 */
public class MyLocationOverlay extends GLOverlay {
  private static final int ACCURACY_FILL_ARGB = 0x200060ff;
  private static final int ACCURACY_LINE_ARGB = 0x800060ff;

  /** Indexes of the images set by {@link #setResourceIds}. */
  private static final int FOREGROUND = 0;
  private static final int BACKGROUND = 2;
  private static final int POINTER_BACKGROUND = 4;

  /** A drawn location: the point and the bearing of the marker there. */
  public static class Location {
    public final Point point;
    public final float bearing;

    Location(Point point, float bearing) {
      this.point = point;
      this.bearing = bearing;
    }
  }

  private final Resources mResources;
  private final boolean mPointerMode;
  private final AccuracyCircleOverlay mAccuracyCircle =
      new AccuracyCircleOverlay(null, 0, ACCURACY_LINE_ARGB, ACCURACY_FILL_ARGB);
  private final int[] mResourceIds = new int[6];
  private final Texture[] mTextures = new Texture[6];
  private Location mLocation;
  private int mAccuracyMeters;
  private boolean mUseBearing;
  private float mChevronScaleFactor = 1.0f;
  private float mMarkerSizePx;
  private float mSizeStepPx;
  private int mDrawOrder = DRAW_ORDER_MY_LOCATION_OVERLAY_VECTORMAPS;

  /**
   * @param bubbleOverlay the renderer's bubble overlay; the location shows no bubble
   * @param pointerMode whether the pointer backgrounds are drawn instead of the plain ones
   */
  public MyLocationOverlay(Context context, GLBubbleOverlay bubbleOverlay, boolean pointerMode) {
    mResources = context.getResources();
    mPointerMode = pointerMode;
  }

  /**
   * Sets the images, each as a pair for with and without a bearing: foreground, background, and
   * the background used in pointer mode.
   */
  public synchronized void setResourceIds(int foregroundWithBearing, int foreground,
      int backgroundWithBearing, int background, int pointerBackgroundWithBearing,
      int pointerBackground) {
    int[] ids = {foregroundWithBearing, foreground, backgroundWithBearing, background,
        pointerBackgroundWithBearing, pointerBackground};
    for (int i = 0; i < ids.length; i++) {
      if (mResourceIds[i] != ids[i] && mTextures[i] != null) {
        mTextures[i].releaseRef();
        mTextures[i] = null;
      }
      mResourceIds[i] = ids[i];
    }
  }

  /**
   * Sets the marker size in pixels. Drawn sizes are rounded to the nearest multiple of
   * {@code roundNearest} / 10^{@code roundDigits} pixels.
   */
  public synchronized void setDefaultMarkerSize(float sizePx, int roundNearest,
      int roundDigits) {
    mMarkerSizePx = sizePx;
    mSizeStepPx = (float) (roundNearest / Math.pow(10, roundDigits));
  }

  public synchronized void setDrawOrder(int drawOrder) {
    mDrawOrder = drawOrder;
  }

  @Override
  public synchronized int getDrawOrder() {
    return mDrawOrder;
  }

  /** Whether the marker turns to the bearing (true) or faces the camera (false). */
  public synchronized void setUseBearing(boolean useBearing) {
    mUseBearing = useBearing;
  }

  public synchronized void setChevronScaleFactor(float scaleFactor) {
    mChevronScaleFactor = scaleFactor;
  }

  public synchronized void setLocation(Point point, float bearing) {
    mLocation = new Location(point, bearing);
    mAccuracyCircle.setCenterAndDiameter(point, 2 * mAccuracyMeters);
  }

  /** Turns the marker at the current location; does nothing before a location is set. */
  public synchronized void setBearing(float bearing) {
    if (mLocation != null) {
      mLocation = new Location(mLocation.point, bearing);
    }
  }

  /** Sets the accuracy radius in meters. */
  public synchronized void setAccuracy(int accuracyMeters) {
    mAccuracyMeters = accuracyMeters;
    if (mLocation != null) {
      mAccuracyCircle.setCenterAndDiameter(mLocation.point, 2 * accuracyMeters);
    }
  }

  /** Returns the drawn location, or null before one is set. */
  public synchronized Location getLocation() {
    return mLocation;
  }

  /** Returns the marker size in pixels after scaling and rounding. */
  synchronized float getMarkerSizePx() {
    float size = mMarkerSizePx * mChevronScaleFactor;
    if (mSizeStepPx > 0) {
      size = Math.max(1, Math.round(size / mSizeStepPx)) * mSizeStepPx;
    }
    return size;
  }

  @Override
  public synchronized void draw(GLState glState, Camera camera, int drawMode, int pass) {
    if (pass > 0 || mLocation == null) {
      return;
    }
    mAccuracyCircle.draw(glState, camera, drawMode, pass);
    int bearingOffset = mUseBearing ? 0 : 1;
    drawImage(glState, camera, (mPointerMode ? POINTER_BACKGROUND : BACKGROUND) + bearingOffset);
    drawImage(glState, camera, FOREGROUND + bearingOffset);
  }

  private void drawImage(GLState glState, Camera camera, int index) {
    if (mResourceIds[index] == 0) {
      return;
    }
    if (mTextures[index] == null) {
      mTextures[index] = new Texture(glState);
      mTextures[index].setUseLinearFilter(true);
      mTextures[index].loadRGBA(mResources, mResourceIds[index]);
    }
    Texture texture = mTextures[index];
    GL10 gl = glState.gl();
    glState.enableTextures();
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    gl.glMatrixMode(GL10.GL_TEXTURE);
    gl.glPushMatrix();
    gl.glScalef(texture.getMaxTexX(), texture.getMaxTexY(), 1);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glPushMatrix();
    Transform.setUpLocalCoordinateSystem(gl, camera, mLocation.point,
        getMarkerSizePx() * 0.5f * camera.getPixelSize());
    if (mUseBearing) {
      gl.glRotatef(-mLocation.bearing, 0, 0, 1);
      VertexBuffer.ORIGIN_CENTERED_SQUARE_STRIP.bind(glState);
    } else {
      Transform.billboard(gl, camera);
      VertexBuffer.XZ_ORIGIN_CENTERED_SQUARE_STRIP.bind(glState);
    }
    TexCoordBuffer.SQUARE_STRIP.bind(glState);
    texture.bind(gl);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();
    gl.glMatrixMode(GL10.GL_TEXTURE);
    gl.glPopMatrix();
    gl.glMatrixMode(GL10.GL_MODELVIEW);
  }

  @Override
  public synchronized void onRemovedFromView() {
    releaseResources();
  }

  @Override
  public synchronized void releaseResources() {
    for (int i = 0; i < mTextures.length; i++) {
      if (mTextures[i] != null) {
        mTextures[i].releaseRef();
        mTextures[i] = null;
      }
    }
  }
}
