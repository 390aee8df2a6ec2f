package com.google.android.maps.driveabout.vector;

import android.opengl.Matrix;
import android.util.FloatMath;

import com.google.android.maps.driveabout.model.Frustum2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;

/**
 * Holds a map camera that orbits mCenter at mDistance, tilted by the viewing angle and turned by
 * the bearing. It derives GL matrices, screen/ground mappings and frustums from that state.
 * Derived values are cached and rebuilt lazily after invalidateCache(). mTmpBuffer and mTmpPoint
 * are shared scratch, so concurrent calls on one camera would overwrite each other's values.
 */
public class Camera {

  public static final float MAX_FOV = 90;
  public static final float DEFAULT_FOV = 30.0f;
  public static final float DEFAULT_BEARING = 0.0f;
  public static final float DEFAULT_VIEWING_ANGLE = 0.0f;
  public static final float DEFAULT_LOOKAHEAD = 0.0f;
  private static final float NEAR_PLANE_DEPTH = 0.1f;
  private static final float FAR_PLANE_DEPTH = 20.0f;
  private static final float FAR_MAX_VISIBLE_ANGLE = 75.0f;
  private static final float ZERO_VISIBILITY_DISTANCE = 262144.0f;
  private static final float LOG_E_TO_LOG_2 = (float) (1 / Math.log(2));
  static final float FAR_CAMERA_HEIGHT =
      ZERO_VISIBILITY_DISTANCE * (float)Math.cos(FAR_MAX_VISIBLE_ANGLE * Math.PI / 180);

  private static final Point WORLD_UP = new Point(0, 0, 1);

  public static final CameraPosition DEFAULT_POSITION =
      new CameraPosition(new Point(0, 0), 20, DEFAULT_BEARING, DEFAULT_VIEWING_ANGLE,
          DEFAULT_LOOKAHEAD);

  // Focal ratio of a 30 degree field of view, used to derive the camera distance from the zoom.
  private static final float FIXED_FOCAL_RATIO = (float)(0.5 / Math.tan(15.0 * Math.PI / 180.0));

  private Point mCenter;
  private CameraPosition mPosition;
  private float mFocalRatio;
  private float mDistance;
  private float mFov;
  private float mFixedFocalRatio = FIXED_FOCAL_RATIO;

  // GL matrices, lazily calculated & cached
  private float[] mModelViewMatrix = null;
  private float[] mProjectionMatrix = null;
  private float[] mViewportMatrix = null;
  private float[] mCombinedMatrix = null;
  private float[] mInverseCombinedMatrix = null;

  // Buffer for matrix calculations
  private final float[] mTmpBuffer = new float[8];

  // Cached derived quantities, recomputed when zoom/position/etc change
  private Point mCachedPosition;
  private Point mCachedRight;
  private Point mCachedUp;
  private float mCachedScaleFactor;  // Set to negative when the camera has changed
  private double[] mCachedCameraAxis;

  private WrappedFrustum2D mCachedFrustum;

  // Temporary values preallocated to avoid garbage collection later
  private final Point mTmpPoint = new Point();

  // Context
  private int mScreenHeight;
  private int mScreenWidth;
  private float mScreenDensity;
  private final Thread mRenderThread;
  private boolean mHasChanged;

  /**
   * Constructor taking the thread the camera is rendered on.
   */
  public Camera(CameraPosition pos, int width, int height, float density, Thread renderThread) {
    mScreenHeight = height;
    mScreenWidth = width;
    mScreenDensity = density;
    mRenderThread = renderThread;
    // Runs before the position is set: mPosition is still null, so no look-ahead is applied. mFov
    // starts at 0, so 30 always registers as a change and sets mFocalRatio.
    setFov(DEFAULT_FOV);
    setPositionUnchecked(pos);
  }

  /**
   * Constructor for camera
   */
  public Camera(CameraPosition pos, int width, int height, float density) {
    this(pos, width, height, density, null);
  }

  /**
   * Base-2 logarithm, used for zoom calculations.
   * Note, the built-in Java Math.log(double) is base e.
   */
  static float log2(float x) {
    return ((float)Math.log(x)) * LOG_E_TO_LOG_2;
  }

  /**
   * Returns true if this camera has changed since the last time this was checked.
   */
  public boolean hasChangedSinceLastCheck() {
    boolean changed = mHasChanged;
    mHasChanged = false;
    return changed;
  }

  /**
   * Returns the center point located at the center of the screen at ground level.
   */
  public Point getCenter() {
    return Point.copy(mCenter);
  }

  /**
   * Copies the current center into the passed in point.
   */
  public void getCenter(Point outCenter) {
    outCenter.set(mCenter);
  }

  public Point getTarget() {
    return mPosition.getTarget();
  }

  public float getLookAhead() {
    return mPosition.getLookAhead();
  }

  public int getScreenWidth() {
    return mScreenWidth;
  }

  public int getScreenHeight() {
    return mScreenHeight;
  }

  public float getScreenDensity() {
    return mScreenDensity;
  }

  public float getFov() {
    return mFov;
  }

  public void setScreenDimensions(int width, int height, float density) {
    mHasChanged = true;
    // Clamped to at least 1 so the aspect ratio and pixel sizes never divide by zero. Projection
    // and viewport both depend on the size, hence invalidateCache(true).
    mScreenWidth = Math.max(1, width);
    mScreenHeight = Math.max(1, height);
    mScreenDensity = density;

    calculateDistance();
    applyLookAhead();
    invalidateCache(true);
  }

  public float getDistance() {
    return mDistance;
  }

  public void setFov(float fov) {
    // Clamped to [0, 90]. Example: 30 degrees gives a focal ratio of 0.5 / tan(15) = 1.866.
    fov = Math.min(Math.max(0, fov), MAX_FOV);
    if (fov != mFov) {
      mFov = fov;
      mHasChanged = true;

      mFocalRatio = (float) (0.5 / Math.tan(fov * 0.017453292519943295 * 0.5));
      invalidateCache(true);

      // Must recalculate the center now that the FoV has changed
      if (mPosition != null && mPosition.getLookAhead() != 0.0f) {
        mCenter = new Point();
        applyLookAhead();
      }
    }
  }

  private void setPositionUnchecked(CameraPosition pos) {
    if (mPosition == null || !mPosition.equals(pos)) {
      mHasChanged = true;
      // Projection and viewport depend only on FoV and screen size, so they are kept. mPosition
      // must be assigned before calculateDistance(), which reads its zoom.
      invalidateCache(false);

      if (mPosition == null || pos.getBearing() != mPosition.getBearing() ||
          pos.getViewingAngle() != mPosition.getViewingAngle()) {
        mCachedCameraAxis = null;
      }
      mPosition = pos;
      calculateDistance();
      if (mPosition.getLookAhead() != 0.0f) {
        mCenter = new Point();
        applyLookAhead();
      } else {
        mCenter = mPosition.getTarget();
      }
    }
  }

  public void setPosition(CameraPosition pos) {
    setPositionUnchecked(pos);
  }

  private void applyLookAhead() {
    double rBearing = mPosition.getBearing() * (Math.PI / 180.0);
    double rViewingAngle = mPosition.getViewingAngle() * (Math.PI / 180.0);
    // The look-ahead is a fraction of half the FoV. A value of 0 leaves the target at screen
    // center, since sin(va) - cos(va)*tan(va) = 0. A value of 1 moves the center forward along the
    // bearing until the target lies on the bottom screen edge. Offsets are truncated to ints.
    double rLookAhead = mPosition.getLookAhead() * 0.5f * mFov * (Math.PI / 180.0);
    double lookAhead = mDistance * (Math.sin(rViewingAngle) - Math.cos(rViewingAngle)
        * Math.tan(rViewingAngle - rLookAhead));
    int centerOffsetX = (int) (lookAhead * Math.sin(rBearing));
    int centerOffsetY = (int) (lookAhead * Math.cos(rBearing));
    Point target = mPosition.getTarget();
    mCenter.set(target.getX() + centerOffsetX,
        target.getY() + centerOffsetY);
  }

  /**
   * Uses mFixedFocalRatio, not mFocalRatio, so changing the FoV never changes the distance.
   * Example: zoom 20, height 800, density 1 gives 1024 units per tile, 3.125 tiles per screen,
   * 3200 per screen, and a distance of about 3200 * 1.866 = 5971.
   */
  private void calculateDistance() {
    // Distance from the center at which one screen height covers the world extent
    // of the current zoom level.
    double worldPerTile = Math.pow(2, 30.0f - mPosition.getZoom());
    double tilesPerScreen = (double) mScreenHeight / (256.0f * mScreenDensity);
    double worldPerScreen = worldPerTile * tilesPerScreen;
    mDistance = (float) worldPerScreen * mFixedFocalRatio;
  }

  public float getBearing() {
    return mPosition.getBearing();
  }

  public float getViewingAngle() {
    return mPosition.getViewingAngle();
  }

  public float getZoom() {
    return mPosition.getZoom();
  }

  /**
   * Returns the normalized vector that points toward the camera position from the view
   * target. (In other words, the negative look direction).
   */
  private double[] getCameraAxis() {
    if (mCachedCameraAxis == null) {
      double bearing = 90.0 - mPosition.getBearing();
      if (bearing < 0.0) {
        bearing += 360.0;
      } else if (bearing >= 360.0) {
        bearing -= 360.0;
      }
      double va = mPosition.getViewingAngle() * (Math.PI / 180.0);
      double br = bearing * (Math.PI / 180.0);

      double magXY = Math.sin(va);

      mCachedCameraAxis = new double[3];
      mCachedCameraAxis[0] = Math.cos(br) * magXY;
      mCachedCameraAxis[1] = Math.sin(br) * magXY;
      mCachedCameraAxis[2] = -Math.cos(va);
    }
    return mCachedCameraAxis;
  }

  /**
   * Returns world position of the camera.
   */
  public Point getWorldPosition() {
    // Example: distance 1000, viewing angle 30, bearing 0 gives axis (0, 0.5, -0.866) and a
    // position of center + (0, -500, 866), south of and above the center. Each component is
    // rounded to an int.
    if (mCachedPosition == null) {
      double[] camAxis = getCameraAxis();
      mCachedPosition = new Point(
          (int) Math.round(-mDistance * camAxis[0]),
          (int) Math.round(-mDistance * camAxis[1]),
          (int) Math.round(-mDistance * camAxis[2]));
      Point.add(mCachedPosition, mCenter, mCachedPosition);
    }
    return mCachedPosition;
  }

  /**
   * Gets the right vector if you place the top of the screen against the far horizon.
   * The components are weighted by 65536.
   *
   * Note: The x and y coordinates are in a coordinate space offset by the surface center point.
   */
  public Point getRight() {
    if (mCachedRight == null) {
      Point pos = getWorldPosition();
      int eyeX = pos.getX();
      int eyeY = pos.getY();
      // Straight overhead, the eye-to-center vector is vertical and its cross product with
      // WORLD_UP would be zero, so the right vector comes from the bearing alone. Bearing 0 gives
      // (65536, 0).
      if (mPosition.getViewingAngle() == 0.0f ||
          (eyeX == mCenter.getX() && eyeY == mCenter.getY())) {
        // Bearing zero is north, 180 is south. We want to negate the bearing before
        // rotating so that bearing zero will align with the positive x-axis.
        double bearing = -mPosition.getBearing();
        if (bearing < 0.0) {
          bearing += 360.0;
        } else if (bearing >= 360.0) {
          bearing -= 360.0;
        }
        double br = bearing * (Math.PI / 180.0);
        mCachedRight = new Point((int) (65536.0 * Math.cos(br)), (int) (65536.0 * Math.sin(br)));
      } else {
        Point eyeV = mCenter.subtract(pos);
        Point rightV = eyeV.crossProduct(WORLD_UP);
        Point.rescale(rightV, 65536.0f, rightV);
        mCachedRight = rightV;
      }
    }
    return mCachedRight;
  }

  /**
   * Gets the up vector (corresponds to screen top) if you place the screen against the far
   * horizon. The components are weighted by 65536.
   *
   * Note: The x and y coordinates are in a coordinate space offset by the surface center point.
   */
  public Point getUp() {
    if (mCachedUp == null) {
      Point pos = getWorldPosition();
      double eyeX = pos.getX();
      double eyeY = pos.getY();
      if (mPosition.getViewingAngle() == 0.0f ||
          (eyeX == mCenter.getX() && eyeY == mCenter.getY())) {
        // Bearing zero is north, 180 is south. We want to negate the bearing before
        // rotating so that bearing zero will align with the positive y-axis.
        double bearing = 90.0 - mPosition.getBearing();
        if (bearing < 0.0) {
          bearing += 360.0;
        } else if (bearing >= 360.0) {
          bearing -= 360.0;
        }
        double br = bearing * (Math.PI / 180.0);
        mCachedUp = new Point((int) (65536.0 * Math.cos(br)), (int) (65536.0 * Math.sin(br)));
      } else {
        Point eyeV = mCenter.subtract(pos);
        Point.rescale(eyeV, 16384.0f, eyeV);
        // getRight() may fill mCachedRight as a side effect.
        Point upV = getRight().crossProduct(eyeV);
        Point.rescale(upV, 65536.0f, upV);
        mCachedUp = upV;
      }
    }
    return mCachedUp;
  }

  public float getScaleFactor() {
    // A negative value marks the cache as stale. Dividing by the camera height makes the eye sit
    // at height 1 in GL space, so the near and far planes (0.1, 20) are measured in camera
    // heights.
    if (mCachedScaleFactor < 0.0f) {
      mCachedScaleFactor = 1.0f / getWorldPosition().getZ();
    }
    return mCachedScaleFactor;
  }

  public float getAspectRatio() {
    return ((float) mScreenWidth * 1.0f) / mScreenHeight;
  }

  /**
   * Given a vertical size on the screen in pixels and the distance to the corresponding object
   * along the camera's view axis, returns the size of the object in world units.
   */
  public float getModelSize(float sizeOnScreenPx, float sceneDepth) {
    return (sceneDepth * sizeOnScreenPx) / (mFocalRatio * mScreenHeight);
  }

  /**
   * Given a world size and the scene depth of the corresponding object, returns the expected
   * size of the object in pixels.
   */
  public float getScreenSize(float modelSize, float sceneDepth) {
    return (mFocalRatio * modelSize * mScreenHeight) / sceneDepth;
  }

  /**
   * Returns the distance from this object, measured as the distance along the view direction of the
   * camera position from the object.
   *
   * @param point The arbitrary world position in 3D space.
   * @param unwrapAcrossHorizon If true, would have to translate the camera around to the other side
   *        of the map in order to see the passed in point.  This flag says to do the shorter
   *        translation instead of maintaining the same world coordinates.
   */
  public float getSceneDepth(Point point, boolean unwrapAcrossHorizon) {
    double[] viewDir = getCameraAxis();

    Point diff = mTmpPoint;
    Point.subtract(point, getWorldPosition(), diff);
    if (unwrapAcrossHorizon) {
      diff.wrapXToWorldBounds(diff);
    }
    return (float)(diff.getX() * viewDir[0] + diff.getY() * viewDir[1] + diff.getZ() * viewDir[2]);
  }

  /**
   * Calculate the zoom level at which an object of the given world size is drawn with the
   * given size in pixels (assuming the camera is directly overhead that object).
   */
  public float getZoomToFitModelSize(float modelSize, float sizeOnScreenPx) {
    float targetTiles = modelSize / sizeOnScreenPx * (256 * mScreenDensity);
    return 30 - log2(targetTiles);
  }

  /**
   * Gives world units per pixel at the target. With the 5971 distance above, this is 4, matching
   * 1024 units per 256-pixel tile.
   */
  public float getPixelSize() {
    return getModelSize(1, mDistance);
  }

  /**
   * Returns a column major array representing the view transformation matrix in world coordinates.
   * Do not modify the caller's copy on the array.
   */
  public float[] getModelViewMatrix() {
    if (mModelViewMatrix == null) {
      computeModelViewMatrix();
    }
    return mModelViewMatrix;
  }

  /**
   * Returns a column major array representing the perspective view transformation matrix.
   * Do not modify the caller's copy on the array.
   */
  public float[] getProjectionMatrix() {
    if (mProjectionMatrix == null) {
      computeProjectionMatrix();
    }
    return mProjectionMatrix;
  }

  /**
   * Returns the intersection of the given screen position with the ground plane.
   *
   * @param x X coordinate, in pixels, with zero on the left
   * @param y Y coordinate, in pixels, with zero at the top
   */
  public Point getGroundPlaneCoordinates(float x, float y) {
    if (mInverseCombinedMatrix == null) {
      computeCombinedMatrices();
    }

    float[] buffer = mTmpBuffer;
    buffer[0] = x;
    buffer[1] = y;
    buffer[2] = 1.0f;
    buffer[3] = 1.0f;

    // Input sits in buffer[0..3] and the result goes to buffer[4..7], so the two never overlap.
    // The input is (x, y, 1, 1), the pixel pushed to depth 1, which is the far plane because the
    // viewport matrix passes z through unchanged.
    Matrix.multiplyMV(buffer, 4, mInverseCombinedMatrix, 0, buffer, 0);

    float v = 1.0f / buffer[7];

    double xintercept = buffer[4] * v;
    double yintercept = buffer[5] * v;
    double xzslope = buffer[6] * v;
    // Model space is scaled by 1/eyeZ, so the eye sits at height 1. A far-plane point with z >= 1
    // is level with or above the eye, and its ray never reaches the ground.
    if (xzslope >= 1.0) {
      return null;
    }
    Point pos = getWorldPosition();
    int eyeX = pos.getX();
    int eyeY = pos.getY();
    int eyeZ = pos.getZ();

    // The ray from the scaled eye (height 1) to the far point at height xzslope reaches z = 0 at
    // parameter 1/(1 - xzslope). Multiplying by eyeZ and adding the eye position returns to world
    // units.
    double t = 1. / (1. - xzslope);
    xintercept = (eyeZ * xintercept + mCenter.getX() - eyeX) * t + eyeX;
    yintercept = (eyeZ * yintercept + mCenter.getY() - eyeY) * t + eyeY;

    return new Point((int) xintercept, (int) yintercept);
  }

  /**
   * Returns the intersection between a frustum on the given screen position and the ground plane.
   *
   * @param x1  Left X coordinate, in pixels
   * @param x2  Right X coordinate, in pixels
   * @param y1  Top Y coordinate, in pixels
   * @param y2  Bottom Y coordinate, in pixels
   */
  public Frustum2D getGroundPlaneQuad(float x1, float x2, float y1, float y2) {
    if (mInverseCombinedMatrix == null) {
      computeCombinedMatrices();
    }

    Point pos = getWorldPosition();
    int eyeX = pos.getX();
    int eyeY = pos.getY();
    int eyeZ = pos.getZ();
    int centerDiffX = mCenter.getX() - eyeX;
    int centerDiffY = mCenter.getY() - eyeY;

    float[] buffer = mTmpBuffer;
    buffer[0] = x1;
    buffer[1] = y1;
    buffer[2] = 1.0f;
    buffer[3] = 1.0f;

    Matrix.multiplyMV(buffer, 4, mInverseCombinedMatrix, 0, buffer, 0);

    float v = 1.0f / buffer[7];

    double xintercept = buffer[4] * v;
    double yintercept = buffer[5] * v;
    double xzslope = buffer[6] * v;
    if (xzslope >= 1.0) {
      return null;
    }

    double t = 1. / (1. - xzslope);
    xintercept = (eyeZ * xintercept + centerDiffX) * t + eyeX;
    yintercept = (eyeZ * yintercept + centerDiffY) * t + eyeY;
    Point topLeft = new Point((int) xintercept, (int) yintercept);

    // Only one input entry changes per corner; buffer[2] and buffer[3] stay 1 because multiplyMV
    // writes only 4..7. The corner order is top-left, top-right, bottom-right, bottom-left. Any
    // corner that misses the ground makes the whole result null.
    buffer[0] = x2;

    Matrix.multiplyMV(buffer, 4, mInverseCombinedMatrix, 0, buffer, 0);

    v = 1.0f / buffer[7];

    xintercept = buffer[4] * v;
    yintercept = buffer[5] * v;
    xzslope = buffer[6] * v;
    if (xzslope >= 1.0) {
      return null;
    }

    t = 1. / (1. - xzslope);
    xintercept = (eyeZ * xintercept + centerDiffX) * t + eyeX;
    yintercept = (eyeZ * yintercept + centerDiffY) * t + eyeY;
    Point topRight = new Point((int) xintercept, (int) yintercept);

    buffer[1] = y2;

    Matrix.multiplyMV(buffer, 4, mInverseCombinedMatrix, 0, buffer, 0);

    v = 1.0f / buffer[7];

    xintercept = buffer[4] * v;
    yintercept = buffer[5] * v;
    xzslope = buffer[6] * v;
    if (xzslope >= 1.0) {
      return null;
    }

    t = 1. / (1. - xzslope);
    xintercept = (eyeZ * xintercept + centerDiffX) * t + eyeX;
    yintercept = (eyeZ * yintercept + centerDiffY) * t + eyeY;
    Point bottomRight = new Point((int) xintercept, (int) yintercept);

    buffer[0] = x1;

    Matrix.multiplyMV(buffer, 4, mInverseCombinedMatrix, 0, buffer, 0);

    v = 1.0f / buffer[7];

    xintercept = buffer[4] * v;
    yintercept = buffer[5] * v;
    xzslope = buffer[6] * v;
    if (xzslope >= 1.0) {
      return null;
    }

    t = 1. / (1. - xzslope);
    xintercept = (eyeZ * xintercept + centerDiffX) * t + eyeX;
    yintercept = (eyeZ * yintercept + centerDiffY) * t + eyeY;
    Point bottomLeft = new Point((int) xintercept, (int) yintercept);

    return Frustum2D.fromViewport(bottomLeft, bottomRight, topLeft, topRight);
  }

  /**
   * Given a world coordinate, computes the position where it will be drawn on screen.
   *
   * @param position The world position to be transformed.
   * @return An array of two values for (x,y) coordinates relative to upper-left corner
   */
  public int[] getScreenCoordinates(Point position) {
    float[] buffer = new float[8];
    getScreenCoordinatesWithBuffer(position, buffer);
    return new int[] { Math.round(buffer[0]), Math.round(buffer[1]) };
  }

  /**
   * Given a world coordinate, computes the position where it will be drawn on screen.
   *
   * @param position The world position to be transformed.
   * @param buffer An array to store the result in.  The (x,y) coordinates will be in buffer[0] and
   *    buffer[1], relative to the upper-left corner
   */
  public void getScreenCoordinatesWithBuffer(Point position, float[] buffer) {
    if (mCombinedMatrix == null) {
      computeCombinedMatrices();
    }

    int diffX = position.getX() - mCenter.getX();
    // Handle wraparound near left and right sides of normal map
    if (diffX >= 536870912) {
      diffX -= 1073741824;
    } else if (diffX < -536870912) {
      diffX += 1073741824;
    }
    float[] tmp = buffer;
    int eyeZ = getWorldPosition().getZ();
    tmp[0] = diffX;
    tmp[1] = position.getY() - mCenter.getY();
    tmp[2] = position.getZ();
    // Using eyeZ as w divides x, y and z by the camera height, matching the 1/eyeZ scale of the
    // model-view matrix.
    tmp[3] = eyeZ;

    Matrix.multiplyMV(tmp, 4, mCombinedMatrix, 0, tmp, 0);

    float v = 1.f / tmp[7];
    tmp[0] = tmp[4] * v;
    tmp[1] = tmp[5] * v;
  }

  /**
   * Returns the World Frustum for the camera.
   * Note this shouldn't be used for labeling because the text will appear blurry.
   */
  public WrappedFrustum2D getFrustumProjection() {
    if (mCachedFrustum == null) {
      mCachedFrustum = getFrustumClippedToAngle(mPosition.getViewingAngle() + (mFov * 0.5f));
    }
    return mCachedFrustum;
  }

  /**
   * Returns the World Frustum for the camera using less of the top of the screen
   * to make room for labels.
   */
  public WrappedFrustum2D getLabelingFrustumProjection() {
    if (mPosition.getViewingAngle() == 0) {
      // Don't clip frustum at 0 pitch
      return getFrustumProjection();
    } else {
      // Work backwards from the focal ratio to the angle at which to clip
      float viewAngleRadians = mPosition.getViewingAngle() * (float)(Math.PI / 180);
      float labelAngleRadians = (float)Math.atan(
          (0.5f / mFocalRatio + Math.sin(viewAngleRadians)) /
          Math.cos(viewAngleRadians));

      return getFrustumClippedToAngle(mPosition.getViewingAngle() +
          (labelAngleRadians - viewAngleRadians) * 57.29578f);
    }
  }

  /**
   * Returns the maximum angle from the vertical axis that can be seen.
   */
  public static float getMaxVisibleAngle(float cameraHeight) {
    // As the camera gets higher, angles from the normal get closer to 90 degrees, calculated using
    // ZERO_VISIBILITY_DISTANCE. But once the camera is high enough that 90 degrees would be beyond
    // the far plane, don't allow any rays past 75 degrees.
    if (cameraHeight < FAR_CAMERA_HEIGHT) {
      return (float) Math.acos(cameraHeight / ZERO_VISIBILITY_DISTANCE) * 57.29578f;
    }
    return FAR_MAX_VISIBLE_ANGLE;
  }

  /**
   * Returns a WrappedFrustum2D clipped to the given angle.
   */
  public WrappedFrustum2D getFrustumClippedToAngle(float angle) {
    // Angle to top of line, from viewing angle -> .5*fov
    float cameraHeight = getWorldPosition().getZ();
    float farAngle = Math.min(angle, getMaxVisibleAngle(cameraHeight));
    float topRadians = (farAngle - mPosition.getViewingAngle()) * (float)(Math.PI / 180);

    // If the vertical focal length is F and the angle against the view axis
    // is theta, the pixel represented by a particular angle is this:
    float top = mScreenHeight * mFocalRatio * (float)Math.tan(topRadians);
    float topHeight = FloatMath.ceil(mScreenHeight * 0.5f - top);

    Point bottomLeft = getGroundPlaneCoordinates(0, mScreenHeight);
    Point bottomRight = getGroundPlaneCoordinates(mScreenWidth, mScreenHeight);
    Point topLeft = getGroundPlaneCoordinates(0, topHeight);
    Point topRight = getGroundPlaneCoordinates(mScreenWidth, topHeight);

    // Throws rather than returning null, because a frustum is always expected when any corner ray
    // misses the ground.
    if (bottomLeft == null || bottomRight == null || topLeft == null || topRight == null) {
      throw new IllegalStateException("pos: " + mPosition.toString() + " farAngle: " + farAngle +
          " size: " + mScreenWidth + "x" + mScreenHeight + " top:" + topHeight);
    }

    return WrappedFrustum2D.fromViewport(bottomLeft, bottomRight, topLeft, topRight);
  }

  @Override
  public String toString() {
    Point target = new Point(Math.round(mCenter.getX()), Math.round(mCenter.getY()),
                             Math.round(mCenter.getZ()));

    StringBuilder position = new StringBuilder("[");
    position.append(target);
    position.append(", ");
    position.append(mDistance);
    position.append(", ");
    position.append(mPosition.getBearing());
    position.append(", ");
    position.append(mPosition.getViewingAngle());
    position.append(", ");
    position.append(mFov);
    position.append("]");
    return position.toString();

  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Float.floatToIntBits(mDistance);
    result = prime * result + mScreenHeight;
    result = prime * result + mScreenWidth;
    result = prime * result + Float.floatToIntBits(mFov);
    result = prime * result + Float.floatToIntBits(mScreenDensity);
    result = prime * result + ((mPosition == null) ? 0 : mPosition.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof Camera)) {
      return false;
    }
    Camera other = (Camera) object;
    // Cached and derived fields are left out, and hashCode uses the same fields.
    return mDistance == other.mDistance &&
        mPosition.equals(other.mPosition) &&
        mFov == other.mFov &&
        mScreenHeight == other.mScreenHeight &&
        mScreenWidth == other.mScreenWidth &&
        mScreenDensity == other.mScreenDensity;
  }

  /**
   * Clears the cached derived quantities that no longer apply after an update of the
   * camera position, etc.
   */
  private void invalidateCache(boolean refreshProjOrViewportMatrices) {
    mCachedPosition = null;
    mCachedUp = null;
    mCachedRight = null;
    mCachedFrustum = null;
    mCachedScaleFactor = -1.0f;

    mModelViewMatrix = null;
    mCombinedMatrix = null;
    mInverseCombinedMatrix = null;
    if (refreshProjOrViewportMatrices) {
      mProjectionMatrix = null;
      mViewportMatrix = null;
    }
  }

  /**
   * Constructs a projection matrix.
   */
  private void computeProjectionMatrix() {
    mProjectionMatrix = new float[16];

    float aspectRatio = getAspectRatio();

    float top = NEAR_PLANE_DEPTH * (float) Math.tan(mFov * (Math.PI / 180) * 0.5);
    float bottom = -top;
    float left = bottom * aspectRatio;
    float right = top * aspectRatio;

    Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top,
        NEAR_PLANE_DEPTH, FAR_PLANE_DEPTH);
  }

  /**
   * Constructs a model view matrix.
   */
  private void computeModelViewMatrix() {
    mModelViewMatrix = new float[16];

    // Center the current center at the origin, then bring the camera to that location.
    // A camera directly overhead at the origin maps to an eye vector of (0,0,1) in opengl.
    float scaleFactor = getScaleFactor();
    Point offset = mCenter;
    Point globalPos = getWorldPosition();
    Point pos = globalPos.subtract(offset);
    float eyeX = pos.getX() * scaleFactor;
    float eyeY = pos.getY() * scaleFactor;
    float eyeZ = pos.getZ() * scaleFactor;
    Point up = getUp();
    float upX = up.getX();
    float upY = up.getY();
    float upZ = up.getZ();

    lookAt(mModelViewMatrix, eyeX, eyeY, eyeZ, upX, upY, upZ);
  }

  private void computeViewportMatrix() {
    mViewportMatrix = new float[16];

    // Maps normalized device coordinates in [-1, 1] to screen pixels, with y pointing down.

    mViewportMatrix[0] = mScreenWidth * 0.5f;
    mViewportMatrix[5] = mScreenHeight * -0.5f;
    mViewportMatrix[10] = 1.0f;
    mViewportMatrix[15] = 1.0f;
    mViewportMatrix[12] = mScreenWidth * 0.5f;
    mViewportMatrix[13] = mScreenHeight * 0.5f;
  }

  private void computeCombinedMatrices() {
    if (mModelViewMatrix == null) {
      computeModelViewMatrix();
    }
    if (mProjectionMatrix == null) {
      computeProjectionMatrix();
    }
    if (mViewportMatrix == null) {
      computeViewportMatrix();
    }
    mCombinedMatrix = new float[16];

    float tmp[] = new float[16];

    // The order is viewport * projection * modelView. tmp is still read by the second multiply, so
    // it can only be reused for the inverse after that call.
    Matrix.multiplyMM(tmp, 0, mViewportMatrix, 0, mProjectionMatrix, 0);
    Matrix.multiplyMM(mCombinedMatrix, 0, tmp, 0, mModelViewMatrix, 0);

    mInverseCombinedMatrix = tmp;
    Matrix.invertM(mInverseCombinedMatrix, 0, mCombinedMatrix, 0);
  }

  /**
   * Constructs a model-view matrix looking from the eye point towards the origin.
   * @param eyeX x-coordinate of eye point
   * @param eyeY y-coordinate of eye point
   * @param eyeZ z-coordinate of eye point
   * @param upX x-coordinate for the up vector
   * @param upY y-coordinate for the up vector
   * @param upZ z-coordinate for the up vector
   */
  private static void lookAt(float[] m, float eyeX, float eyeY, float eyeZ,
      float upX, float upY, float upZ) {
    // See the OpenGL GLUT documentation for gluLookAt for a description
    // of the algorithm. We implement it in a straightforward way:

    float fx = -eyeX;
    float fy = -eyeY;
    float fz = -eyeZ;

    // Normalize f
    float rlf = 1.0f / Matrix.length(fx, fy, fz);
    fx *= rlf;
    fy *= rlf;
    fz *= rlf;

    // Compute s = f x up (x means "cross product")
    float sx = fy * upZ - fz * upY;
    float sy = fz * upX - fx * upZ;
    float sz = fx * upY - fy * upX;

    // Normalize s
    float rls = 1.0f / Matrix.length(sx, sy, sz);
    sx *= rls;
    sy *= rls;
    sz *= rls;

    // Compute u = s x f
    float ux = sy * fz - sz * fy;
    float uy = sz * fx - sx * fz;
    float uz = sx * fy - sy * fx;

    m[0] = sx;
    m[1] = ux;
    m[2] = -fx;
    m[3] = 0.0f;

    m[4] = sy;
    m[5] = uy;
    m[6] = -fy;
    m[7] = 0.0f;

    m[8] = sz;
    m[9] = uz;
    m[10] = -fz;
    m[11] = 0.0f;

    m[12] = 0.0f;
    m[13] = 0.0f;
    m[14] = 0.0f;
    m[15] = 1.0f;

    // The rotation is built first and then followed by the translation, so the eye moves to the
    // origin before it is rotated.
    Matrix.translateM(m, 0, -eyeX, -eyeY, -eyeZ);
  }

  private final void checkOnRenderThread() {
  }

  /*
   * Functions for tests only.
   */

  public void setFixedFocalRatioForTesting(float ratio) {
    mFixedFocalRatio = ratio;
    calculateDistance();
  }

  @SuppressWarnings("serial")
  private static class CameraPositionForTesting extends CameraPosition {
    private final float mUnboundedZoom;

    CameraPositionForTesting(Point target, float zoom, float viewingAngle, float bearing,
        float lookAhead) {
      super(target, zoom, viewingAngle, bearing, lookAhead);
      mUnboundedZoom = zoom;
    }

    @Override
    public float getZoom() {
      return mUnboundedZoom;
    }
  }

  /**
   * Creates an instance for testing purposes.
   * @param target the center point to be at screen center
   * @param distance the desired distance, along the line of sight, from the camera to the target
   * @param angle the viewing angle from directly overhead
   * @param bearing the clockwise angle of rotation about the vertical axis
   * @param fov the assumed camera's field of view assumed
   * @param screenWidth the screen width in pixels
   * @param screenHeight the screen height in pixels
   * @param screenDensity assumed screen density
   * @return the new Camera instance
   */
  public static Camera createCameraForTesting(Point target, float distance, float angle,
      float bearing, float fov, int screenWidth, int screenHeight, float screenDensity) {
    float zoomLevel = getZoomAtDistanceForTesting(distance, fov, screenHeight, screenDensity);
    CameraPosition pos = new CameraPositionForTesting(target, zoomLevel, angle, bearing, 0.0f);
    Camera camera = new Camera(pos, screenWidth, screenHeight, screenDensity);
    camera.setFov(fov);
    // Matching the fixed focal ratio to this FoV makes calculateDistance() reproduce the requested
    // distance.
    float focalRatio = (float)(0.5 / Math.tan(fov * (Math.PI / 180) * 0.5));
    camera.setFixedFocalRatioForTesting(focalRatio);
    return camera;
  }

  /**
   * This inverts calculateDistance. Example: distance 5971 at FoV 30 gives 3200 per screen, then
   * 3.125 tiles at height 800, then 1024 per tile, so zoom 20.
   */
  private static float getZoomAtDistanceForTesting(float distance, float fov, int screenHeight,
      float screenDensity) {
    // Given the camera distance:
    // 1) Calculate the size of the slide needed to get it to that distance.
    float focalRatio = (float) (0.5 / Math.tan(fov * (Math.PI / 180) * 0.5));
    float slideSize = distance / focalRatio;
    // 2) Calculate the number of tiles in the slide.
    float slidePixels = screenHeight / (256.0f * screenDensity);
    // 3) Calculate the number of world units per tile (assumes 30 world zoom level) in the slide.
    float worldUnitsPerSlidePixel = slideSize / slidePixels;

    float calculatedZoom = 30.0f - log2(worldUnitsPerSlidePixel);
    return calculatedZoom;
  }
}
