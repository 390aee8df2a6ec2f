package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.os.SystemClock;
import android.util.FloatMath;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.common.Clock;
import com.google.common.Config;

import java.util.List;

/**
 * Animates camera movements in a Vector map.
 */
public class VectorMapController implements AnimationCallback {
  public static final int MAX_FLY_TO_DURATION_MS = 2500;

  private static final String TAG = "VectorMapController";

  // Maximum distance in tiles that is animated with a pan instead of a fly.
  private static final int DEFAULT_MAX_TILES_FOR_PAN_ANIMATION = 6;
  // Base duration of a pan animation, which is scaled by the pan multiplier range below.
  private static final int DEFAULT_PAN_TO_DURATION_MS = 700;
  // The multiplier range used for pan animations.
  private static final float MIN_PAN_TO_DURATION_MULTIPLIER = 1.5f;
  private static final float MAX_PAN_TO_DURATION_MULTIPLIER = 2.25f;
  // Fly animations are animated for a larger maximum duration than pans, because flies travel a
  // much longer range.
  // The multiplier range used for fly animations.
  private static final float MIN_FLY_TO_DURATION_MULTIPLIER = 1.4f;
  private static final float MAX_FLY_TO_DURATION_MULTIPLIER = 5.5f;
  // The maximum distance beyond which a fly animation should no longer increase in duration
  // scale.  This corresponds to being fully zoomed out, at which point an additional fly should
  // just take the same amount of time.
  private static final float MAX_DISTANCE_FOR_FLY_TO = 1073741824; //2^30
  private static final float DEFAULT_CLIENT_FLY_TO_DURATION_MULTIPLIER = 1.0f;

  private static final int DEFAULT_FLY_TO_DURATION_MS = 700;

  // 1 divided by log 2, used to convert a number into an exponent of 2.
  private static final float ONE_OVER_LOG2 = (float)(1 / Math.log(2));

  protected final Context mContext;
  private float mClientFlyToDurationMultiplier = DEFAULT_CLIENT_FLY_TO_DURATION_MULTIPLIER;
  private boolean mPositionChangeStarted;
  private PositionChangeFinishedCallback mPositionChangeFinishedCallback;
  private final boolean mIsTabletEnabled;

  private static float sMaxZoomLevel = 21.0f;

  public static float getMaxZoomLevel() {
    return sMaxZoomLevel;
  }

  public static void setMaxZoom(float maxZoom) {
    sMaxZoomLevel = maxZoom;
  }

  private final CameraPositionSanitizer mCameraPositionSanitizer = new CameraPositionSanitizer();

  private int mMaxTilesForPanAnimation = DEFAULT_MAX_TILES_FOR_PAN_ANIMATION;
  private RepaintCallback mRepaintCallback;
  private volatile CameraPositionProvider mCameraPositionProvider;
  private volatile CameraPosition mCurrentCameraPosition;
  private volatile float mRequestedCameraZoom;
  
  private TileCoordGenerator mTileCoordGenerator;
  private boolean mNewRendererSinceLastAnimate;

  private ViewPointRecorder mViewPointRecorder;

  public VectorMapController(Context context) {
    this.mContext = context;
    mCurrentCameraPosition = Camera.DEFAULT_POSITION;
    mCameraPositionProvider = Camera.DEFAULT_POSITION;
    mIsTabletEnabled = (mContext != null) && Util.isTabletEnabled(mContext);
  }
  
  public void setRepaintCallback(RepaintCallback repaintCallback) {
    this.mRepaintCallback = repaintCallback;
    this.mNewRendererSinceLastAnimate = true;
  }
  
  public void setZoomLimiter(CameraPositionSanitizer.ZoomLimiter zoomLimiter) {
    mCameraPositionSanitizer.setZoomLimiter(zoomLimiter);
  }
  
  public void setVisibleTileCoordGenerator(TileCoordGenerator visibleTileCoordGenerator) {
    mTileCoordGenerator = visibleTileCoordGenerator;
  }
  
  public synchronized void setPositionChangeFinishedCallback(PositionChangeFinishedCallback callback) {
    mPositionChangeFinishedCallback = callback;
  }

  public void setViewPointRecorder(ViewPointRecorder viewPointRecorder) {
    mViewPointRecorder = viewPointRecorder;
  }

  public ViewPointRecorder getViewPointRecorderForTest() {
    return mViewPointRecorder;
  }

  public float getMaxZoomForPoint(Point target) {
    CameraPositionSanitizer.ZoomLimiter zoomLimiter = mCameraPositionSanitizer.getZoomLimiter();
    if (zoomLimiter == null) {
      return sMaxZoomLevel;
    }
    return zoomLimiter.getMaxCameraZoom(target);
  }

  public float getMinGlobalZoom() {
    CameraPositionSanitizer.ZoomLimiter zoomLimiter = mCameraPositionSanitizer.getZoomLimiter();
    if (zoomLimiter == null) {
      // 2 is the same lower bound the zoom clamps in this class use.
      return 2.0f;
    }
    return zoomLimiter.getMinCameraZoom();
  }

  public void setMaxViewingAngle(float maxViewingAngle) {
    mCameraPositionSanitizer.setMaxViewingAngle(maxViewingAngle);
  }
  
  public CameraPosition getCurrentCameraPosition() {
    return mCurrentCameraPosition;
  }
  
  public float getRequestedCameraZoom() {
    return mRequestedCameraZoom;
  }

  public void setMaxTilesForPanAnimation(int maxTilesForPanAnimation) {
    mMaxTilesForPanAnimation = maxTilesForPanAnimation;
  }

  public void setClientFlyToDurationMultiplier(float flyToDurationMultiplier) {
    mClientFlyToDurationMultiplier = flyToDurationMultiplier;
  }

  public void animateTo(Point center, int durationMs) {
    CameraPosition c0 = mCurrentCameraPosition;
    // The look-ahead is reset to 0; zoom, tilt and bearing are kept.
    CameraPosition c1 = new CameraPosition(center, c0.getZoom(), c0.getViewingAngle(), c0.getBearing(), 0);
    animateTo(c1, durationMs);
  }

  public void animateTo2D(GeoPoint latLngE6, float latSpanDegs, float lngSpanDegs, 
      int viewportWidth, int viewportHeight, float retinaScalarForRectZoom, int durationMs) {
    // Determine the latitude and longitude span of the rectangle we want to see in world units
    // (about 1.7089131E08 world units per radian).
    float latSpanRad = latSpanDegs*(float)(Math.PI / 180.0d);
    // Spherical-Mercator stretch: latitude spans grow by 1/cos(latitude), for example doubling at
    // 60 degrees.
    float projectedLatSpanRad =
        latSpanRad / (float)Math.cos(latLngE6.getLatitudeE6()*1E-6f*(float)(Math.PI / 180.0d));
    // 1.7089131E08 is 2^30 / (2 * PI), i.e. a world of 2^30 units spans 2 * PI radians.
    int latitudeSpan = (int)(1.7089131E08f * projectedLatSpanRad);
    float lngSpanRad = lngSpanDegs*(float)(Math.PI / 180.0d);
    int longitudeSpan = (int)(lngSpanRad * 1.708913188941079E08);

    Point center = Point.fromE6(latLngE6.getLatitudeE6(), latLngE6.getLongitudeE6());
    Point min =
        center.subtract(new Point(longitudeSpan / 2, latitudeSpan / 2));
    Point max = 
        center.add(new Point(longitudeSpan / 2, latitudeSpan / 2));

    animateTo2D(new Rectangle2D(min, max),
        viewportWidth, viewportHeight, retinaScalarForRectZoom, durationMs);
  }

  /**
   * Animates the camera to a 2D position covering 
   * {@link com.google.android.maps.driveabout.model.Rectangle2D rectBoundsWorld}. 
   * @param rectBoundsWorld in World Coordinates.
   * @param viewportWidth in pixels.
   * @param viewportHeight in pixels.
   * @param retinaScalarForRectZoom screen density scale.
   * @param durationMs to animate the camera movement.
   */
  public void animateTo2D(Rectangle2D rectBoundsWorld, int viewportWidth, 
      int viewportHeight, float retinaScalarForRectZoom, int durationMs) {

    // A zero-sized viewport would divide by zero below.
    if (viewportWidth == 0 || viewportHeight == 0) {
      return;
    }

    // Determine the center of the rect in world units.
    Point center = rectBoundsWorld.getCenter();

    // Determine the zoom ratio needed to fit the rect horizontally and vertically.
    float zoomForWidth = 256.0f * rectBoundsWorld.getWidth() *
    retinaScalarForRectZoom / viewportWidth;
    float zoomForHeight = 256.0f * rectBoundsWorld.getHeight() *
    retinaScalarForRectZoom / viewportHeight;

    // The larger ratio gives the lower zoom, so both dimensions fit.
    float maxZoom = Math.max(zoomForWidth, zoomForHeight);

    // 256 px per tile at zoom z covers 2^(30 - z) world units. Example: a 2^20-unit rect in a 256
    // px viewport gives 2^20, so zoom 10. Tilt and bearing are reset to 0.
    float zoom = 30 - (float)Math.log(maxZoom) * ONE_OVER_LOG2;
    CameraPosition c1 = new CameraPosition(center, zoom, 0, 0, 0);

    animateTo(c1, durationMs);
  }

  /**
   * Installs the provider and its sanitized first position under the lock. notifyAll wakes
   * waitAnimation. The repaint is requested after the lock is released. mPositionChangeStarted
   * makes onAnimate report the finished move once.
   */
  private void setCameraPositionProvider(CameraPositionProvider provider, CameraPosition finalDestination) {
    synchronized (this) {
      mCameraPositionProvider = provider;
      mPositionChangeStarted = true;
      mCurrentCameraPosition = mCameraPositionSanitizer.sanitizePosition(mCameraPositionProvider.getPosition());
      mAnimationTargetCameraPosition = finalDestination != null ? mCameraPositionSanitizer.sanitizePosition(finalDestination) : finalDestination;
      notifyAll();
    }
    if (mRepaintCallback != null) {
      mRepaintCallback.forceRepaint(false, true);
    }
  }

  private volatile CameraPosition mAnimationTargetCameraPosition;
  private static final CameraPosition NO_ANIMATION_TARGET = null;
  
  public void animateTo(CameraPositionProvider positionTo, int durationMs) {
    animateTo(positionTo, durationMs, false, true);
  }

  public void animateTo(CameraPositionProvider positionTo, int durationMs, boolean testFlyScaleRange, boolean allowFlies) {
    // Does nothing when the same provider is already installed, unless a renderer was set since
    // the last call. In that case the move is applied at once, with no animation.
    if (mNewRendererSinceLastAnimate || !mCameraPositionProvider.equals(positionTo)) {
      if (mNewRendererSinceLastAnimate) {
        durationMs = 0;
      }
      mNewRendererSinceLastAnimate  = false;
      CameraPosition position1 = mCurrentCameraPosition;
      CameraPosition position2 = positionTo.getPosition().wrapTargetXIfNeeded(position1);
      mRequestedCameraZoom = position2.getZoom();
      NavigationParameters parameters = ParameterManager.getParameters();
      final float deltaZoom = Math.abs(position2.getZoom() - position1.getZoom());
      // Jumps directly when animation is off, the duration is 0, or the zoom change exceeds the
      // configured limit. A dynamic target is told its animation is over because no animator will
      // wrap it.
      if (durationMs == 0 || 
          !parameters.getControllerUseAnimation() ||
          (deltaZoom > parameters.getControllerMaxZoomDifferenceToAnimate())) {
        setCameraPositionProvider(positionTo, NO_ANIMATION_TARGET);
        if (positionTo instanceof DynamicCameraPositionProvider) {
          ((DynamicCameraPositionProvider)positionTo).onAnimationFinished();
        }
      } else {
        // Tile size is taken at the average of start and end zoom, rounded and capped at 30 so the
        // shift below stays in range. Example: zooms 9 and 12 give 11, so tiles are 2^19 world
        // units.
        final int zoom = Math.min(30, Math.round((position1.getZoom() + position2.getZoom()) * 0.5f));
        final int worldMapSize = 1073741824 >> zoom; // Tile edge length at the given zoom level.
        final float worldAngle = position2.getTarget().distanceTo(position1.getTarget());
        
        final float worldAngleInTiles = worldAngle / worldMapSize;
        if (worldAngleInTiles <= mMaxTilesForPanAnimation) {
          int panToDuration = durationMs;
          // If the zoom changed, we scale up the pan animation duration depending on the change
          // in zoom levels, counting at most 8 levels.
          if (testFlyScaleRange && deltaZoom != 0) {
            // At most 8 levels of zoom change are counted, so the duration ranges from 700 * 1.5 =
            // 1050 ms to 700 * 2.25 = 1575 ms. Without testFlyScaleRange the caller's duration is
            // used unchanged.
            float maxZoomDiff = 8.0f;
            float ratioDiffZoom = Math.min(Math.abs(position2.getZoom() - position1.getZoom()), maxZoomDiff) / maxZoomDiff;
            float panToDurationMultiplier = ratioDiffZoom * (MAX_PAN_TO_DURATION_MULTIPLIER - MIN_PAN_TO_DURATION_MULTIPLIER)
                + MIN_PAN_TO_DURATION_MULTIPLIER;

            panToDuration = (int) (DEFAULT_PAN_TO_DURATION_MS * panToDurationMultiplier);
          }
          setCameraPositionProvider(new AnimatedCameraPositionProvider(position1, positionTo, panToDuration,
                  true, 0), NO_ANIMATION_TARGET);
       } else if (allowFlies) {
            // For going beyond the maximum pan distance, we use a fly animation whose duration grows
            // with the distance.
            float ratioTiles = (worldAngleInTiles - mMaxTilesForPanAnimation)
                / (MAX_DISTANCE_FOR_FLY_TO / worldMapSize - mMaxTilesForPanAnimation);
            float flyToDurationMultiplier = ratioTiles * (MAX_FLY_TO_DURATION_MULTIPLIER - MIN_FLY_TO_DURATION_MULTIPLIER)
                + MIN_FLY_TO_DURATION_MULTIPLIER;
            // The multiplier runs from 1.4 to 5.5, so 980 ms up to 3850 ms before the cap. The cap
            // keeps it at MAX_FLY_TO_DURATION_MS.
            int flyToDuration = Math.min((int) (DEFAULT_FLY_TO_DURATION_MS * flyToDurationMultiplier),
                MAX_FLY_TO_DURATION_MS);

            // Apply the user specified multiplier.
            flyToDuration = (int) (flyToDuration * mClientFlyToDurationMultiplier);

            // Calculate the bounce factor.
            final double beta = 2.39;
            final double c = -58.71;
            float bounceFactor;
            // Grows as worldAngle^2.39 scaled by 2^-58.71, so longer flies arc higher. worldAngle
            // is always more than mMaxTilesForPanAnimation tiles here, so the log is finite.
            bounceFactor = (float) Math.pow(2, beta * (Math.log(worldAngle) * ONE_OVER_LOG2) + c);
            // Only flies publish their final destination for tile prefetching; pans and jumps
            // clear it.
            setCameraPositionProvider(new AnimatedCameraPositionProvider(position1, positionTo,
            		flyToDuration, false, bounceFactor), position2);
          } else {
            setCameraPositionProvider(positionTo, NO_ANIMATION_TARGET);
            if (positionTo instanceof DynamicCameraPositionProvider) {
              ((DynamicCameraPositionProvider)positionTo).onAnimationFinished();
            }
          }
      }
    }
  }

  /**
   * Advances the current camera position provider by one frame and applies the result to the
   * camera.
   *
   * @param camera camera to update
   * @return the status of the current provider; bit 2 is set while the camera is moving.
   */
  @Override
  public int onAnimate(Camera camera) {
    int status = 0;
    synchronized(this) {
      // A dynamic provider returns its successor: itself while running, or a plain position once
      // done, which ends isAnimating.
      if (mCameraPositionProvider instanceof DynamicCameraPositionProvider) {
        final DynamicCameraPositionProvider dynamicCameraPositionProvider = (DynamicCameraPositionProvider) mCameraPositionProvider;
        mCameraPositionProvider = dynamicCameraPositionProvider.animate(camera);
        mCurrentCameraPosition = mCameraPositionSanitizer.sanitizePosition(mCameraPositionProvider.getPosition());
        notifyAll();
        status = dynamicCameraPositionProvider.getStatus();
      } else {
        // A static provider is replaced by its sanitized position, so later calls see the clamped
        // value.
        mCameraPositionProvider = mCameraPositionSanitizer.sanitizePosition(mCameraPositionProvider.getPosition());

        mCurrentCameraPosition = mCameraPositionProvider.getPosition();
        notifyAll();
      }
      camera.setPosition(mCurrentCameraPosition);
      // The finished callback fires once per change, on the first frame whose status is 0, with
      // the tiles visible at the final position.
      if (mPositionChangeStarted && status == 0) {
        if (mPositionChangeFinishedCallback != null) {
          if (mTileCoordGenerator == null) { // if not set, default to vector maps tile zoom calculation
            mTileCoordGenerator = new VectorMapsLayerTileCoordGenerator();
          }
          List<TileCoords> visibleTileCoords = mTileCoordGenerator.getCoordsForViewport(camera);
          mPositionChangeFinishedCallback.onPositionChangeFinished(mCurrentCameraPosition, visibleTileCoords);
        }
        mPositionChangeStarted = false;
      }
    }
    // Runs outside the lock, and only on frames where bit 2 (still moving) is clear.
    if (((status & STATUS_SHORT_ANIMATION_ONGOING) == 0) && (mViewPointRecorder != null)) {
      mViewPointRecorder.updateViewPoint(camera);
    }
    return status;
  }

  @Override
  public CameraPosition getAnimationTargetPositionForPrefetch() {
    return mAnimationTargetCameraPosition;
  }

  /**
   * Set the current center of the map view. Does not affect zoom level or orientation.
   * @param latLng the point we wish to center the map over.
   */
  public void setCenter(GeoPoint latLng) {
    CameraPosition c0 = mCurrentCameraPosition;
    CameraPosition c1 = new CameraPosition(Point.fromE6(latLng.getLatitudeE6(), latLng.getLongitudeE6()),
        c0.getZoom(), c0.getViewingAngle(), c0.getBearing(), c0.getLookAhead());
    // Duration 0 makes animateTo jump directly.
    animateTo(c1, 0);
  }
  
  /**
   * Set the current center, zoom level, bearing and viewing angle of the map view.
   * @param latLng the point we wish to center the map over.
   */
  public void setCenter(GeoPoint latLng, float zoom, float heading, float pitch) {
    CameraPosition c1 = new CameraPosition(Point.fromE6(latLng.getLatitudeE6(), latLng.getLongitudeE6()),
        zoom, pitch, heading, 0);
    animateTo(c1, 0);
  }

  public synchronized void scrollBy(float dx, float dy) { 
    if (mCameraPositionProvider instanceof ScrollAnimator) {
      ((ScrollAnimator)mCameraPositionProvider).scrollBy(dx, dy);
    } else {
      ScrollAnimator animator = new ScrollAnimator(mCameraPositionProvider.getPosition());
      animator.scrollBy(dx, dy);
      setCameraPositionProvider(animator, NO_ANIMATION_TARGET);
    }
  }

  public synchronized void flingWithVelocity(float vx, float vy) {
    if (mCameraPositionProvider instanceof FlingAnimator) {
      ((FlingAnimator)mCameraPositionProvider).flingWithVelocity(vx, vy);
    } else {
      FlingAnimator animator = new FlingAnimator(mCameraPositionProvider.getPosition());
      animator.flingWithVelocity(vx, vy);
      setCameraPositionProvider(animator, NO_ANIMATION_TARGET);
    }
  }

  public synchronized float pinchZoomBy(float delta, float screenX1, float screenY1, 
      float screenX2, float screenY2, boolean allowPan) {
    final float pinchZoomLevel;
    if (mCameraPositionProvider instanceof MultitouchAnimator) {
      pinchZoomLevel =
        ((MultitouchAnimator)mCameraPositionProvider).moveBy(delta, 0, screenX1, screenY1, 
            screenX2, screenY2, allowPan)[0];
    } else {
      MultitouchAnimator animator = 
        new MultitouchAnimator(mCameraPositionProvider.getPosition(), mCameraPositionSanitizer);
      pinchZoomLevel = animator.moveBy(delta, 0, screenX1, screenY1,
          screenX2, screenY2, allowPan)[0];
      setCameraPositionProvider(animator, NO_ANIMATION_TARGET);
    }
    mRequestedCameraZoom = pinchZoomLevel;
    return pinchZoomLevel;
  }

  /**
   * Zoom the camera to the specific level.
   *
   * @param zoomLevel Desired Camera zoom level.  See CameraPositionSanitizer
   *     for minimum value.
   * @param duration Duration of animation
   *
   * @return float the sanitized zoom level.
   */
  public float zoomTo(float zoomLevel, int duration) {
    final CameraPosition c0 = mCurrentCameraPosition;
    final CameraPosition c1 = mCameraPositionSanitizer.sanitizePosition(
        new CameraPosition(c0.getTarget(), zoomLevel, c0.getViewingAngle(), c0.getBearing(), c0.getLookAhead()));
    animateTo(c1, duration);
    return c1.getZoom();
  }

  /**
    * Zooms the map by a number of tile zoom levels from the current position.
    * @param zoomLevels the number of zoom levels to change the zoom by.
    * @param duration duration of the zoom animation
    * @return the new zoom level.
    */
  public float zoomBy(float zoomLevels, int duration) {
    CameraPosition c0 = mCurrentCameraPosition;
    CameraPosition c1 = mCameraPositionSanitizer.sanitizePosition(
        new CameraPosition(c0.getTarget(), 
        c0.getZoom() + zoomLevels, c0.getViewingAngle(), c0.getBearing(), c0.getLookAhead()));
    animateTo(c1, duration);
    return c1.getZoom();
  }

  private static class FocusedZoomByAnimator extends BaseDynamicCameraPositionProvider {
    protected FocusedZoomByAnimator(CameraPosition c0, CameraPositionSanitizer sanitizer, float deltaZ, float focusX, float focusY, int durationMs) {
      super(c0);
      mSanitizer = sanitizer;
      mZoomBy = deltaZ;
      mFocusX = focusX;
      mFocusY = focusY;
      mDurationMs = durationMs;
      mStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public CameraPositionProvider animate(Camera cam) {
      // The destination is recomputed every frame from the current position. The wrapped animator
      // gets only the time remaining; once that goes negative it is clamped to 0 and the move
      // completes.
      CameraPosition tmpCp = getPositionAfterZoom(mCurrent, cam, mSanitizer, mZoomBy, mFocusX, mFocusY);
      int elapsedTime = (int) (SystemClock.uptimeMillis() - mStartTime);
      mActualAnimator = new AnimatedCameraPositionProvider(
          mCurrent, tmpCp, mDurationMs - elapsedTime, true /* usePanAnimation */, 0.0f);
      return mActualAnimator.animate(cam);
    }

    @Override
    public int getStatus() {
      // Reports 0 before the first frame has run.
      if (mActualAnimator != null) {
        return mActualAnimator.getStatus();
      }
      return 0;
    }

    private final CameraPositionSanitizer mSanitizer;
    private final float mZoomBy;
    private final float mFocusX;
    private final float mFocusY;
    private final int mDurationMs;
    private final long mStartTime;
    private DynamicCameraPositionProvider mActualAnimator;
  }

  /**
   * Zooms the map by a number of tile zoom levels from the current position.
   * @param zoomLevels the number of zoom levels to change the zoom by.
   * @param pointX, pointY the screen point to zoom by
   * @param duration duration of the zoom animation
   * @return the new zoom level.
   */
  public float zoomBy(float zoomLevels, float pointX, float pointY, int duration) {
    CameraPosition currentPosition = mCurrentCameraPosition;
    setCameraPositionProvider(
        new FocusedZoomByAnimator(currentPosition, mCameraPositionSanitizer, zoomLevels, pointX, pointY, duration), 
        NO_ANIMATION_TARGET);
    // Returned without running the animation: the current zoom plus the change, clamped to [2,
    // sMaxZoomLevel].
    return Math.max(Math.min(currentPosition.getZoom() + zoomLevels, sMaxZoomLevel), 2);  // sanitizer
  }

  /**
   * Rotates the bearing to the absolute angle in degrees.
   */
  public void rotateTo(float bearing, int durationMs) {
    CameraPosition c0 = mCurrentCameraPosition;
    CameraPosition c1 = mCameraPositionSanitizer.sanitizePosition(
        new CameraPosition(c0.getTarget(), c0.getZoom(), c0.getViewingAngle(), bearing, c0.getLookAhead()));
    animateTo(c1, durationMs);
  }

  /**
   * Rotates the bearing to the relative angle in degrees.
   */
  public float rotateBy(float degrees, int durationMs) {
    CameraPosition c0 = mCurrentCameraPosition;
    float targetBearing = c0.getBearing() + degrees;
    targetBearing = sanitizeBearing(targetBearing);
    CameraPosition c1 = mCameraPositionSanitizer.sanitizePosition(
        new CameraPosition(c0.getTarget(), c0.getZoom(), c0.getViewingAngle(), targetBearing, c0.getLookAhead()));
    animateTo(c1, durationMs);
    return targetBearing;
  }

  public synchronized float rotateBy(float screenX1, float screenY1, float screenX2, float screenY2, 
      float degrees, boolean allowPan) {
    if (mCameraPositionProvider instanceof MultitouchAnimator) {
      return ((MultitouchAnimator)mCameraPositionProvider).moveBy(0, degrees, screenX1, screenY1, 
          screenX2, screenY2, allowPan)[1];
    } else {
      // Starts from the last frame's position, not from the installed provider's position.
      MultitouchAnimator rotateAnimator =
        new MultitouchAnimator(mCurrentCameraPosition, mCameraPositionSanitizer);
      setCameraPositionProvider(rotateAnimator, NO_ANIMATION_TARGET);
      return rotateAnimator.moveBy(0, degrees, screenX1, screenY1, 
          screenX2, screenY2, allowPan)[1];
    }
  }

  /**
   * Rotates the vertical angle to the absolute angle in degrees.
   */
  public void tiltTo(float tilt, int durationMs) {
    CameraPosition c0 = mCurrentCameraPosition;
    CameraPosition c1 = mCameraPositionSanitizer.sanitizePosition(
        new CameraPosition(c0.getTarget(), c0.getZoom(), tilt, c0.getBearing(), c0.getLookAhead()));
    animateTo(c1, durationMs);
  }

  /**
   * Tilts the camera by the relative angle in degrees.
   *
   * When tablet support is enabled, consecutive tilts accumulate in a single
   * tilt animator; otherwise the new viewing angle is animated directly.
   */
  public void tiltBy(float degrees, int durationMs) {
    // With tablet support, tilts accumulate in one animator and durationMs is ignored.
    if (mIsTabletEnabled) {
      if (mCameraPositionProvider instanceof TiltAnimator) {
        ((TiltAnimator)mCameraPositionProvider).tiltBy(degrees);
      } else {
        TiltAnimator tiltAnimator = 
          new TiltAnimator(mCurrentCameraPosition, mCameraPositionSanitizer);
        setCameraPositionProvider(tiltAnimator, NO_ANIMATION_TARGET);
        tiltAnimator.tiltBy(degrees);
      }
    } else {
      CameraPosition c0 = mCurrentCameraPosition;
      float targetTilt = c0.getViewingAngle() + degrees;
      CameraPosition c1 = mCameraPositionSanitizer.sanitizePosition(
          new CameraPosition(c0.getTarget(), c0.getZoom(), targetTilt, c0.getBearing(), c0.getLookAhead()));
      animateTo(c1, durationMs);
    }
  }

  public boolean isAnimating() {
    return mCameraPositionProvider instanceof DynamicCameraPositionProvider;
  }

  public static class AnimatedCameraPositionProvider extends BaseDynamicCameraPositionProvider {

    protected AnimatedCameraPositionProvider(CameraPosition position0, CameraPositionProvider position1, int durationMs,
        boolean usePanAnimation, float bounceFactor) {
      super(position0);
      mStartPosition = position0;
      mEndPositionProvider = position1;
      mStartTime = clock.relativeTimeMillis();
      // A move to the same position ends on the first frame; negative durations are clamped to 0.
      if (mStartPosition.equals(mEndPositionProvider.getPosition())) {
        mDurationMs = 0;
      } else {
        mDurationMs = Math.max(0, durationMs);
      }
      if (usePanAnimation) {
        mBounceFactor = 0;
      } else {
        mBounceFactor = bounceFactor;
      }
    }

    private CameraPositionProvider mEndPositionProvider;

    private float getInterpolationParameter(float linearPos) {
      // Standard smooth animation over time: k = 0.5 * (1 - cos(PI * t / T))
      return 1 - 0.5f * ((float)Math.cos(Math.PI * linearPos) + 1);
    }

    @Override
    public CameraPositionProvider animate(Camera cam) {
      int status = 0;
      long curTime = clock.relativeTimeMillis();
      float k;
      if (mDurationMs == 0) {
        k = 1;
      } else {
        // k is not clamped. Values of 1 or more end the animation, and only k < 1 is interpolated.
        k = (float)(curTime - mStartTime) / mDurationMs;
      }

      // A dynamic end provider keeps advancing during the transition so the camera chases a moving
      // target. It is told the animation finished before its final step, and its status is passed
      // through.
      if (mEndPositionProvider instanceof DynamicCameraPositionProvider) {
        DynamicCameraPositionProvider dyn = (DynamicCameraPositionProvider) mEndPositionProvider;
        if (k >= 1) {
          dyn.onAnimationFinished();
        }
        mEndPositionProvider = dyn.animate(cam);
        status = dyn.getStatus();
      }
      if (k >= 1) {
        // Animation is over, return the end position.
        mStatus = status;
        // Hands control to the end provider, so the controller installs it directly from then on.
        return mEndPositionProvider;
      } else {
        float s = getInterpolationParameter(k);
        mCurrent = CameraPosition.interpolate(mStartPosition, mEndPositionProvider.getPosition().wrapTargetXIfNeeded(mStartPosition), s, mBounceFactor);
        // Animation is not over, therefore we need another call to animate.
        mStatus = status | STATUS_SHORT_ANIMATION_ONGOING;
        return this;
      }
    }

    @Override
    public int getStatus() {
      return mStatus;
    }

    private int mStatus = 0;
    private final CameraPosition mStartPosition;
    private final long mStartTime;
    private final Clock clock = Config.getInstance().getClock();
    private final int mDurationMs;
    private float mBounceFactor;
  }

  private static class MultitouchAnimator extends BaseDynamicCameraPositionProvider {
    private volatile boolean mIsOngoing;
    private float mTotalZoomBy;
    private float mTotalRotateBy;
    private float mX;
    private float mY;
    private float mPrevX;
    private float mPrevY;
    private boolean mPanDisabled;
    private final float[] mTmpMoveResults = new float[2];
    private final CameraPositionSanitizer mSanitizer;

    public MultitouchAnimator(CameraPosition base, CameraPositionSanitizer sanitizer) {
      super(base);
      mSanitizer = sanitizer;
    }

    /**
     * Deltas accumulate until animate drains them. Once pan is disabled it stays so until the next
     * frame resets it. The gesture's previous point is taken only when no gesture is ongoing. The
     * returned array is reused on each call.
     */
    synchronized float[] moveBy(float zoom, float bearing, float x, float y,
                                float prevX, float prevY, boolean allowPan) {
      mTotalZoomBy += zoom;
      mTotalRotateBy += bearing;
      mX = x;
      mY = y;

      if (mPanDisabled || !allowPan) {
        mPanDisabled = true;
        mPrevX = x;
        mPrevY = y;
      } else {
        if (!mIsOngoing) {
          mPrevX = prevX;
          mPrevY = prevY;
        }
      }

      mIsOngoing = true;

      // Reports the zoom the gesture is heading to, clamped to [2, sMaxZoomLevel], and the bearing
      // normalized to [0, 360).
      mTmpMoveResults[0] = Math.max(Math.min(mCurrent.getZoom() + mTotalZoomBy, sMaxZoomLevel), 2);
      mTmpMoveResults[1] = sanitizeBearing(mCurrent.getBearing() + mTotalRotateBy);

      return mTmpMoveResults;
    }

    @Override
    public CameraPositionProvider animate(Camera cam) {
      final float x;
      final float y;
      final float prevX;
      final float prevY;
      final boolean panDisabled;

      final float translateBy;
      final float rotateByTemp;
      synchronized (this) {
        x = mX;
        y = mY;
        prevX = mPrevX;
        prevY = mPrevY;
        panDisabled = mPanDisabled;

        if (!panDisabled) {
          // Here we damp the zoom by cube and the rotation by square so that stopping
          // fingers will have less impact on the center of screen.
          if (mTotalZoomBy < 0) {
            // Cube damping applies amounts of 0.1 level or more whole, and only part of smaller
            // remainders. Example: 0.05 applies 0.05^3 * 100 = 0.0125 this frame, and the rest
            // carries over. The sign is kept by the cube.
            translateBy = Math.max(mTotalZoomBy, mTotalZoomBy * mTotalZoomBy * mTotalZoomBy * 100.0f);
          } else {
            translateBy = Math.min(mTotalZoomBy, mTotalZoomBy * mTotalZoomBy * mTotalZoomBy * 100.0f);
          }
          if (mTotalRotateBy < 0) {
            // Square damping applies 10 degrees or more whole; 5 degrees applies 2.5. The -0.1
            // restores the sign the square loses.
            rotateByTemp = Math.max(mTotalRotateBy, mTotalRotateBy * mTotalRotateBy * -0.1f);
          } else {
            rotateByTemp = Math.min(mTotalRotateBy, mTotalRotateBy * mTotalRotateBy * 0.1f);
          }
        } else {
          translateBy = mTotalZoomBy;
          rotateByTemp = mTotalRotateBy;
        }

        mTotalZoomBy -= translateBy;
        mTotalRotateBy -= rotateByTemp;

        mPrevX = mX;
        mPrevY = mY;
        mPanDisabled = false;

        // The gesture ends only when nothing is left to zoom or rotate and the focus point did not
        // move.
        if (translateBy == 0 && rotateByTemp == 0
            && (panDisabled || (x == prevX && y == prevY))) {
          mIsOngoing = false; /* Animation has now finished. */
          return mCurrent;
        }
      }

      final boolean applyPan = !panDisabled && (x != prevX || y != prevY);
      final boolean applyRotation = rotateByTemp != 0;
      final boolean applyZoom = translateBy != 0;


      // If pan will visually happen, adjust camera.
      if (applyPan) {
        // Pan, rotate and zoom run in this order. The camera is updated between steps so each step
        // maps screen points with the position the previous step produced.
        mCurrent = getPositionAfterScroll(mCurrent, cam, prevX - x, prevY - y);
        if (applyRotation || applyZoom) {
          cam.setPosition(mCurrent);
        }
      }

      // If bearing will visually happen, adjust camera.
      if (applyRotation) {
        Point groundPlaneCoords = cam.getGroundPlaneCoordinates(x, y);
        mCurrent = getPositionAfterRotateAround(cam, mSanitizer, groundPlaneCoords, rotateByTemp);
        if (applyZoom) {
          cam.setPosition(mCurrent);
        }
      }

      // If zoom will visually happen, adjust camera.
      if (applyZoom) {
        mCurrent = getPositionAfterZoom(mCurrent, cam, mSanitizer, translateBy, x, y);
      }

      return this;
    }

    @Override
    public int getStatus() {
      return mIsOngoing ? STATUS_SHORT_ANIMATION_ONGOING : 0;
    }
  }

  private static class TiltAnimator extends BaseDynamicCameraPositionProvider {
    // Fraction of the screen height at which the point the camera tilts around lies.
    private static final float ROTATION_AXIS = 0.75f;
    private volatile boolean mIsOngoing;
    private float mTotalTilt;
    private final CameraPositionSanitizer mSanitizer;

    public TiltAnimator(CameraPosition base, CameraPositionSanitizer sanitizer) {
      super(base);
      mSanitizer = sanitizer;
    }

    synchronized void tiltBy(float degrees) {
      mTotalTilt += degrees;
      mIsOngoing = true;
    }

    @Override
    public CameraPositionProvider animate(Camera cam) {
      final float degreesBy;
      // Drains all tilt queued since the last frame; a frame with none ends the animator.
      synchronized (this) {
        degreesBy = mTotalTilt;
        mTotalTilt = 0;
        if (degreesBy == 0) {
          mIsOngoing = false;
          return mCurrent;
        }
      }

      // Use the yAxis direction to compute the focus point and the new target
      Point w = cam.getWorldPosition();
      float viewingAngle = mCurrent.getViewingAngle();
      // The tilt pivots around the ground point under the screen's horizontal center at 75% of its
      // height, not around the camera target.
      Point xyAxis = cam.getGroundPlaneCoordinates(cam.getScreenWidth() / 2,
                                             cam.getScreenHeight() * ROTATION_AXIS);
      float maxViewingAngle = Math.min(mSanitizer.getMaxViewingAngle(),
          CameraPositionSanitizer.getMaxViewingAngle(mCurrent.getZoom()));
      // Bound the new angle between min and max
      viewingAngle += degreesBy;
      // The new angle is kept in [0, max], where max is the lower of the configured limit and the
      // limit for the current zoom.
      if (viewingAngle < 0.0f) {
        viewingAngle = 0.0f;
      } else if (viewingAngle > maxViewingAngle) {
        viewingAngle = maxViewingAngle;
      }
      double viewingAngleRad = (90 - viewingAngle) * (Math.PI  / 180.0d);

      // Direction from the camera to the point the camera is rotating around.
      Point target = Point.copy(xyAxis);
      target.set(target.getX() - w.getX(), target.getY() - w.getY(), target.getZ() - w.getZ());
      float[] direction1 = normalize(target);

      // Now find the vector to the current camera target.
      Point currentTarget = mCurrent.getTarget();
      currentTarget.set(currentTarget.getX() - w.getX(), currentTarget.getY() - w.getY(), currentTarget.getZ() - w.getZ());
      float[] direction2 = normalize(currentTarget);

      // The dot product between the direction to the rotation axis and the direction to the
      // current target gives us the angle between them.
      float cosineInRad = direction1[0] * direction2[0] + direction1[1] * direction2[1] + direction1[2] * direction2[2];

      double camToRotationAxisRad = angleFromDot(cosineInRad);

      // Use the similar triangle formulae to calculate the distance from the rotation axis to the target.
      double camRotationAxisDist = xyAxis.distanceTo(w);
      double pivot = camRotationAxisDist * Math.sin(camToRotationAxisRad);
      // Shifts the target along the bearing so the pivot point stays fixed on screen at the new
      // angle.
      double rotationAxisTargetDist = -(pivot / Math.sin(viewingAngleRad));

      double rotRad = mCurrent.getBearing() * (Math.PI / 180.0d);
      int targetDx = (int)-(Math.sin(rotRad) * rotationAxisTargetDist);
      int targetDy = (int)-(Math.cos(rotRad) * rotationAxisTargetDist);

      Point newTarget = new Point(xyAxis.getX() + targetDx, xyAxis.getY() + targetDy);

      // Use the similar triangle formulae to find the new altitude of the camera.
      float currentTargetDist = mCurrent.getTarget().distanceTo(w);
      // altitudePerUnitDistance is used to convert from world coordinates into meters.
      float altitudePerUnitDistance = CameraPosition.zoomLevelToAltitude(mCurrent.getZoom()) / currentTargetDist;
      // The camera's distance to the new target is converted to altitude, and then to zoom, using
      // the meters-per-unit ratio of the current view.
      float newTargetDist = (float)(pivot / Math.tan(camToRotationAxisRad) + pivot / Math.tan(viewingAngleRad));
      float altitudeInMeters = newTargetDist * altitudePerUnitDistance;
      float zoom = CameraPosition.altitudeToZoomLevel(altitudeInMeters);

      mCurrent = mSanitizer.sanitizePosition(new CameraPosition(newTarget, zoom, viewingAngle, mCurrent.getBearing(), 0));
      return this;
    }

    // Clamp within [-1, 1] range because of rounding errors.
    private double angleFromDot(float dot) {
      // Rounding can push the dot product of unit vectors slightly outside [-1, 1], where acos
      // would return NaN.
      return Math.acos(Math.min(1.0f, Math.max(-1.0f, dot)));
    }

    private float[] normalize(Point p) {
      float length = length(p);
      float[] normalizedPoint = new float[3];
      normalizedPoint[0] = p.getX() / length;
      normalizedPoint[1] = p.getY() / length;
      normalizedPoint[2] = p.getZ() / length;
      return normalizedPoint;
    }

    private float length(Point p) {
      float x = p.getX();
      float y = p.getY();
      float z = p.getZ();
      return (float) Math.sqrt(x * x + y * y + z * z);
    }

    @Override
    public int getStatus() {
      return mIsOngoing ? STATUS_SHORT_ANIMATION_ONGOING : 0;
    }
  }

  public static CameraPosition getPositionAfterScroll(CameraPosition current, Camera cam, float dx, float dy) {
    dx *= cam.getPixelSize();
    // Converts pixels to world units. y is negated because screen y grows down. It is divided by
    // cos(tilt) because tilted ground is foreshortened: at 60 degrees a drag covers twice the
    // distance.
    dy *= -cam.getPixelSize();
    dy /= FloatMath.cos(cam.getViewingAngle() * (float)(Math.PI / 180.0d));

    Point cr = cam.getRight();
    Point cu = cam.getUp();
    // Only the ground-plane parts of the camera axes are used, and the camera center's z is kept,
    // so the scroll never changes altitude.
    Point r = new Point(cr.getX(), cr.getY());
    Point u = new Point(cu.getX(), cu.getY());
    Point.rescale(r, dx, r);
    Point.rescale(u, dy, u);
    Point camCenter = cam.getCenter();
    float zoom = current.getZoom();
    int zCoord = camCenter.getZ();
    Point added = camCenter.add(r);
    Point.add(added, u, added);
    added.setZ(zCoord);

    return new CameraPosition(added, zoom, current.getViewingAngle(), current.getBearing(), 0);
  }

  public static CameraPosition getPositionAfterRotateAround(Camera cam, CameraPositionSanitizer sanitizer, Point groundPlaneCoordinates, float degreesBy) {
    Point oldTarget = cam.getCenter();
    int dx = oldTarget.getX() - groundPlaneCoordinates.getX();
    int dy = oldTarget.getY() - groundPlaneCoordinates.getY();

    float angleRad = (float) (degreesBy * Math.PI / 180.0);
    // Turns the offset from the pivot by the negative angle so the pivot keeps its screen spot
    // while the bearing rotates. New coordinates are truncated to ints.
    float sin = FloatMath.sin(-angleRad);
    float cos = FloatMath.cos(-angleRad);

    float rotatedDx = dx * cos - dy * sin;
    float rotatedDy = dx * sin + dy * cos;
    int newDx = (int)(groundPlaneCoordinates.getX() + rotatedDx);
    int newDy = (int)(groundPlaneCoordinates.getY() + rotatedDy);
    Point newTarget = new Point(newDx, newDy);
    float newRot = sanitizeBearing(cam.getBearing() + degreesBy);
    float currentZoom = cam.getZoom();
    float currentTilt = cam.getViewingAngle();
    CameraPosition result = new CameraPosition(newTarget, currentZoom, currentTilt, newRot, 0);
    return sanitizer.sanitizePosition(result);
  }
  
  public static CameraPosition getPositionAfterZoom(CameraPosition current, 
      Camera cam, CameraPositionSanitizer sanitizer, float deltaZ, float pointX, float pointY) {
    // Take the point where the focus was, zoom towards/away from it
    // by moving the center and incrementing the zoom level.
    float pinchFocalPointFromCenterX = pointX - cam.getScreenWidth() / 2.0f;
    float pinchFocalPointFromCenterY = pointY - cam.getScreenHeight() / 2.0f;

    // Adjust the current position by the pinch focal point location delta,
    // therefore making the focal point invariant.
    CameraPosition tmpCp = getPositionAfterScroll(current, cam,
        pinchFocalPointFromCenterX, pinchFocalPointFromCenterY);

    // Sanitize here so the Camera object we set the position on below
    // doesn't get an invalid tilt.
    tmpCp = sanitizer.sanitizePosition(tmpCp);

    // Only the upper zoom bound is enforced here.
    float newZl = Math.min(sMaxZoomLevel, tmpCp.getZoom() + deltaZ);

    tmpCp = new CameraPosition(tmpCp.getTarget(), newZl, tmpCp.getViewingAngle(), 
        tmpCp.getBearing(), 0);

    // Translate the camera position to move the pinch screen position back
    // to the focal point after the zoom.
    cam.setPosition(tmpCp);
    tmpCp = VectorMapController.getPositionAfterScroll(tmpCp, cam, 
        -pinchFocalPointFromCenterX, -pinchFocalPointFromCenterY);

    return tmpCp;
  }

  private static class ScrollAnimator extends BaseDynamicCameraPositionProvider {
    public ScrollAnimator(CameraPosition base) {
      super(base);
    }

    synchronized void scrollBy(float dx, float dy) {
      mTotalDistanceX += dx;
      mTotalDistanceY += dy;
      mFramesSinceLastScroll = 0;
    }

    @Override
    public CameraPositionProvider animate(Camera cam) {
      final float distanceX;
      final float distanceY;
      synchronized (this) {
        distanceX = mTotalDistanceX;
        distanceY = mTotalDistanceY;
        if (0 == distanceX && 0 == distanceY) {
          // Ends after two consecutive frames with no new scroll; until then it reports moving.
          if (++mFramesSinceLastScroll >= IDLE_FRAMES_FOR_SCROLL_END) {
            return mCurrent;
          }
          return this;
        }
        mTotalDistanceX = 0;
        mTotalDistanceY = 0;
      }

      mCurrent = getPositionAfterScroll(mCurrent, cam, distanceX, distanceY);
      return this;
    }

    @Override
    public int getStatus() {
      return mFramesSinceLastScroll >= IDLE_FRAMES_FOR_SCROLL_END
          ? 0 : STATUS_SHORT_ANIMATION_ONGOING;
    }

    private float mTotalDistanceX;
    private float mTotalDistanceY;
    private volatile int mFramesSinceLastScroll;

    private static final int IDLE_FRAMES_FOR_SCROLL_END = 2;
  }

  /**
   * Folds any angle into [0, 360). Examples: -30 gives 330, and 720 gives 0.
   */
  private static float sanitizeBearing(float bearing) {
    while (bearing >= 360) {
      bearing -= 360.0;
    }
    while (bearing < 0) {
      bearing += 360.0;
    }
    return bearing;
  }

  /**
   * Woken by the notifyAll in setCameraPositionProvider and onAnimate; returns once a non-dynamic
   * provider is installed.
   */
  public synchronized void waitAnimation() throws InterruptedException {
    while (isAnimating()) {
      wait();
    }
  }

  private static class FlingAnimator extends BaseDynamicCameraPositionProvider {

    public FlingAnimator(CameraPosition base) {
      super(base);
    }

    synchronized void flingWithVelocity(float vx, float vy) {
      // Flip and scale by 1/1000 so that the per-frame integral solution can
      // apply a simple multiplier instead of a division.
      mVelocityX = vx * -0.001f;
      mVelocityY = vy * -0.001f;
      mLastTime = SystemClock.uptimeMillis();
    }

    @Override
    public CameraPositionProvider animate(Camera cam) {
      // We apply an exponential decay of the velocity defined by:
      //
      // v(t) = v0 * e ^ (-ct)
      //
      // The integral over time of this velocity is:
      //
      // s(t) = v0 * (1 - (e ^ (-ct))) / c
      //
      // This is the function that generates the animation positions below.
      // Higher values of c decay faster.
      //
      // Once both velocities drop below MIN_VELOCITY the animation stops.
      long curTime = SystemClock.uptimeMillis();
      long elapsedTime;
      float s, dX, dY, decay;
      synchronized (this) {
        elapsedTime = curTime - mLastTime;
        mLastTime = curTime;
        // Example for a 16 ms frame: decay = e^-0.096 ≈ 0.908 and s ≈ 15.3 ms, so the map moves
        // about 15.3 ms worth of the current velocity.
        decay = (float)Math.exp((float)elapsedTime * -DECAY_CONSTANT);
        s = (1 - decay) / DECAY_CONSTANT;
        dX = mVelocityX * s;
        dY = mVelocityY * s;
        mVelocityX *= decay;
        mVelocityY *= decay;
        // Stops once both axes fall below 0.15 px/ms, which is 150 px/s of input velocity.
        if (Math.abs(mVelocityX) < MIN_VELOCITY && Math.abs(mVelocityY) < MIN_VELOCITY) {
          mVelocityX = 0.0f;
          mVelocityY = 0.0f;
        }
      }

      mCurrent = getPositionAfterScroll(mCurrent, cam, dX, dY);
      if (mVelocityX == 0.0f && mVelocityY == 0.0f) {
        return mCurrent;
      }
      return this;
    }

    @Override
    public int getStatus() {
      return mVelocityX == 0.0f && mVelocityY == 0.0f ? 0 : STATUS_SHORT_ANIMATION_ONGOING;
    }

    private static final float DECAY_CONSTANT = 0.006f;
    private static final float MIN_VELOCITY = 0.15f;

    // Velocities per millisecond, flipped in sign.
    private float mVelocityX;
    private float mVelocityY;

    // Last time the animation position was calculated.
    private long mLastTime;
  }

  public static class VectorMapsLayerTileCoordGenerator extends LayerTileCoordGenerator {
    @Override
    protected int getTileZoom(Camera camera) {
      // Truncates, so zoom 14.9 requests tiles of zoom 14.
      return (int) camera.getZoom();
    }
  }

}
