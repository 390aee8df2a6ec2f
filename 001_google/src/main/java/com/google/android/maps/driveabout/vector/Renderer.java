package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.SystemClock;
import android.util.FloatMath;
import android.view.View;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;
import com.google.android.maps.driveabout.vector.hud.GLHudOverlay;
import com.google.android.maps.driveabout.vector.hud.HudCopyright;
import com.google.common.Log;
import com.google.common.util.RuntimeCheck;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Handles the main rendering of the map.
 */
public class Renderer implements CameraPositionSanitizer.ZoomLimiter {
  private static final String TAG = "Renderer";
  private static final int LABELING_BUDGET_MS = 20;

  /**
   * Colors are GL fixed-point 16.16 values for glClearColorx, so 0x10000 is 1.0 and 0x8000 is 0.5.
   * For example, 0xED00 is 60672/65536, about 0.93.
   */
  private static final int[] NORMAL_BACKGROUND_COLOR =
      { 0xED00, 0xEA00, 0xE200, 0x10000 };
  private static final int[] HYBRID_BACKGROUND_COLOR =
      { 0x8000, 0x8000, 0x8000, 0x10000 };
  private static final int[] NIGHT_BACKGROUND_COLOR =
      { 0x8000, 0x8000, 0x8000, 0x10000 };
  private static final int[] NO_BACKGROUND_COLOR = new int[4];

  private static final int MEMORY_STATE_OK = 0;
  private static final int MEMORY_STATE_LOW = 1;
  private static final int MEMORY_STATE_CRITICAL = 2;

  private final NativeAllocator mAllocator;
  private final Resources mResources;
  private final Camera mCamera;
  private final LinkedList<GLOverlay> mOverlays;
  private final ArrayList<OverlayOperation> mPendingOverlayOperations;
  private final ArrayList<TileOverlay> mTileOverlays;
  private final TileOverlay mVectorTileOverlay;
  private final TileFetcher mTileFetcher;
  private final TileOverlay mIndoorTileOverlay;
  private final RepaintCallback mRepaintCallback;
  private final GLBubbleOverlay mBubbleOverlay;
  private final GLHudOverlay mHudOverlay;
  private final LabelOverlay mLabelOverlay;
  private final LabelOverlay mImportantLabelOverlay;
  private final HudCopyright mHudCopyright;

  private boolean mHasSurface;
  private EGLManager mEGLManager;
  private GLState mGLState;
  private AnimationCallback mAnimationCallback;
  private float mLastFov;
  
  private boolean mForceStartLabeling;

  private final HashSet<String> mMapDataCopyrights = new HashSet<String>();
  private final HashSet<String> mImageryCopyrights = new HashSet<String>();
  private final int[] mCopyrightYear = new int[1];
  
  private boolean mCopyrightsNeedUpdate;

  private static final Comparator<GLOverlay> sOverlayComparator =
      new Comparator<GLOverlay>() {
        public int compare(GLOverlay o1, GLOverlay o2) {
          // Ascending draw order: overlays with a lower order are drawn first and end up
          // underneath.
          return o1.getDrawOrder() - o2.getDrawOrder();
        }
      };
    
  private final TileOverlay.OnLoadListener mAllTilesLoadedListener = new TileOverlay.OnLoadListener() {
    public boolean onLoad(boolean allTilesLoaded) {
      if (mHudCopyright != null) {
        // New tiles loaded so copyrights might have changed.
        synchronized (Renderer.this) {
          mCopyrightsNeedUpdate = true;
        }
      }
      return true; // keep me
    }
  };

  private Labeler mLabeler;
  private boolean mDirty = false;
  private List<Feature> mImportantLabelFeatures; // null for none
  private volatile LabelTheme mLabelTheme = LabelTheme.NAVIGATION;
  private volatile int mDrawMode = DrawMode.NORMAL;
  private int mMemoryState;
  private RenderInstrumentation mInstrumentation;
  private volatile RenderInstrumentation mPendingInstrumentation;
  private volatile RenderInstrumentation mFpsInstrumentation;
  private boolean mIsBackground; // used only inside the GLThread
  private long mLastForcedGCTime;
  

  private volatile CameraPosition mTagretCameraPositionToPrefetch;

  private volatile float mMinCameraZoom;

  private static class OverlayOperation {
    GLOverlay overlay;
    boolean isAdd;
  }

  /**
   * Modes 1, 4 and 5 share the normal color. Any mode not listed clears to all zeros.
   */
  public static int[] getBackgroundColor(int drawMode) {
    switch (drawMode) {
      case DrawMode.NORMAL:
      case DrawMode.TERRAIN:
      case DrawMode.RASTER_ONLY:
        return NORMAL_BACKGROUND_COLOR;

      case DrawMode.HYBRID:
        return HYBRID_BACKGROUND_COLOR;

      case DrawMode.NIGHT:
        return NIGHT_BACKGROUND_COLOR;

      default:
        return NO_BACKGROUND_COLOR;
    }
  }

  public Renderer(RepaintCallback repainter, Resources resources, Camera camera,
      TileOverlay mapOverlay) {
    mRepaintCallback = repainter;
    mAllocator = new NativeAllocator(this);
    mResources = resources;
    mCamera = camera;
    mOverlays = new LinkedList<GLOverlay>();
    mPendingOverlayOperations = new ArrayList<OverlayOperation>();
    mTileOverlays = new ArrayList<TileOverlay>();
    mTileOverlays.add(mapOverlay);
    
    mVectorTileOverlay = mapOverlay;
    mTileFetcher = mapOverlay.getTileFetcher();
    mBubbleOverlay = new GLBubbleOverlay();
    mLabelOverlay = new LabelOverlay(LabelOverlay.DRAW_UNIMPORTANT, mBubbleOverlay);
    mImportantLabelOverlay = new LabelOverlay(LabelOverlay.DRAW_IMPORTANT, mBubbleOverlay);
    mHudOverlay = new GLHudOverlay(resources);
    addOverlayInternal(mVectorTileOverlay);
    addOverlayInternal(mLabelOverlay);
    addOverlayInternal(mBubbleOverlay);
    addOverlayInternal(mHudOverlay);

    if (VectorGlobalState.isIndoorEnabled()) {
      mIndoorTileOverlay = TileOverlay.newIndoorOverlay(resources);
      addOverlayInternal(mIndoorTileOverlay);
      mTileOverlays.add(mIndoorTileOverlay);
      mIndoorTileOverlay.addOnLoadListener(mAllTilesLoadedListener);
    } else {
      mIndoorTileOverlay = null;
    }

    if (VectorGlobalState.isMapCopyrightsEnabled()) {
      mHudCopyright = new HudCopyright(resources);
      mHudOverlay.addHudElement(mHudCopyright);
    } else {
      mHudCopyright = null;
    }

    mVectorTileOverlay.addOnLoadListener(mAllTilesLoadedListener);
    // The vector overlay starts as the base overlay. snapshotOverlays may move that role to
    // another tile overlay later.
    mVectorTileOverlay.setIsBaseTileOverlay(true);
    // The idle GC timer starts at construction, so the first forced GC comes at least 10000 ms
    // later.
    mLastForcedGCTime = SystemClock.uptimeMillis();
  }

  /** Instructs the {@link GLThread} to render an extra frame ASAP. */
  void continueImmediately() {
    if (mGLState != null) {
      mGLState.mRegulator.wakeImmediately();
    }

    if (mLabeler != null) {
      mLabeler.interruptLabeling();
    }
  }

  /**
   * Notifies us that we were put in the background, thus we should slow down.
   * 
   * @param background true iff we are entering background, false iff we are
   *        regaining focus.
   */
  void setBackground(boolean background) {
    // Stored even before GL state exists, so initialize can pass it on to the new regulator.
    mIsBackground = background;
    if (mGLState != null) {
      mGLState.mRegulator.setBackgroundMode(mIsBackground);
      if (!background) {
        // Begin drawing immediately upon regaining focus
        mGLState.mRegulator.wakeImmediately();
      }
    }
  }

  /**
   * MUST be called on a GL Thread.
   * 
   * @return true if initialization succeeds.
   */
  public boolean initialize(EGLManager manager, File debugDirectory) {
    // A second initialize is rejected and leaves the existing state untouched.
    if (isInitialized()) {
      handleStateError("attempt to initialize renderer a second time.");
      return false;
    }
    GL10 gl;
    try {
      gl = manager.initialize();
    } catch (EGLManager.EGLException ex) {
      Log.logQuietThrowable("DA:Renderer", ex);
      Util.logException("OpenGL error during initialization.", ex);
      // On EGL failure the manager is shut down and no fields are set, so the renderer stays
      // uninitialized.
      manager.shutdown();
      return false;
    }
    
    mHasSurface = true;
    mEGLManager = manager;

    // mGLState must exist before TexturePool, updateScreenDimensions and the line width query,
    // which all use it.
    mGLState = new GLState(gl, mAllocator, debugDirectory);
    mGLState.mRegulator.setBackgroundMode(mIsBackground);

    TexturePool.initialize(mResources, mGLState);
    updateScreenDimensions();

    GLLineMesh.setMaxLineWidth(mGLState.getMaxSupportedLineWidth());

    // Overlays present at construction are told here that they were added. Later ones are told in
    // snapshotOverlays.
    synchronized (mOverlays) {
      for (int i = 0; i < mOverlays.size(); i++) {
        mOverlays.get(i).onAddedToView(mRepaintCallback);
      }
    }

    // The labeler is created last, so isInitialized turns true only once everything above has
    // succeeded.
    mLabeler = new Labeler(mLabelTheme);
    mLabelOverlay.setLabeler(mLabeler);
    mImportantLabelOverlay.setLabeler(mLabeler);

    // Forces the first frame to push the camera to all overlays and to start labeling from
    // scratch.
    mDirty = true;
    mForceStartLabeling = true;
    
    Util.logDebug(TAG, "initialized");
    return true;
  }

  /** MUST be called on a GL Thread. */
  public boolean isInitialized() {
    // All three must be set. releaseResources clears all three in its finally block.
    return mGLState != null && mEGLManager != null && mLabeler != null;
  }

  /** MUST be called on a GL Thread. */
  public void releaseResources() {
    if (!isInitialized()) {
      handleStateError("attempt to release resources from an uninitialized "
          + "renderer.");
      return;
    }
    try {
      mLabeler.shutdown();
      synchronized (mOverlays) {
        for (int i = 0; i < mOverlays.size(); i++) {
          mOverlays.get(i).onRemovedFromView();
        }
      }
      TexturePool.destroy();
      mGLState.destroyPendingResourceIds();
      mEGLManager.shutdown();
      mHasSurface = false;
    } finally {
      // Cleared in finally, so the renderer reads as uninitialized even if a shutdown step throws.
      mGLState = null;
      mEGLManager = null;
      mLabeler = null;
      Util.logDebug(TAG, "resources released");
    }
  }

  /**
   * Typically this indicates that the {@link Camera} is in FREE_LOOK and has
   * been moved.
   */
  public void markDirty() {
    mDirty = true;
  }

  public void clearLabels() {
    // If we aren't completely initialized, we don't have anything to clear.
    if (mLabeler != null) {
      mLabeler.clearLabels();
      mRepaintCallback.forceRepaint(true, false);
    }
  }

  // ==========================================================================
  // = UI Thread API
  // ==========================================================================

  /**
   * Please see the class {@link RenderInstrumentation}.  Takes effect on the
   * next drawn frame.
   */
  void setInstrumentation(RenderInstrumentation instrumentation) {
    mPendingInstrumentation = instrumentation;
  }

  /**
   * Sets the instrumentation notified at the start of each frame.
   */
  void setFpsInstrumentation(RenderInstrumentation fpsInstrumentation) {
    mFpsInstrumentation = fpsInstrumentation;
  }

  /**
   * Must be called on the UI Thread.
   * 
   * @param overlayDrawOrder the draw order of markers in the returned overlay.
   * @return GLMarkerOverlay that will render with the given draw order.
   */
  public GLMarkerOverlay createMarkerOverlay(int overlayDrawOrder) {
    return new GLMarkerOverlay(overlayDrawOrder, mBubbleOverlay);
  }

  /**
   * Must be called on the UI Thread.
   * 
   * @param context to use to read in the bitmap pointing the current location.
   * @return MyLocationOverlay sharing this renderer's bubble overlay.
   */
  public MyLocationOverlay createMyLocationOverlay(Context context,
      boolean pointerMode) {
    return new MyLocationOverlay(context, mBubbleOverlay, pointerMode);
  }

  /**
   * Must be called on the UI Thread.
   * 
   * @param listener the non-null object to notify on bubble taps.
   */
  public void setOnBubbleTapListener(
      GLBubbleOverlay.OnBubbleTapListener listener) {
    mBubbleOverlay.setOnBubbleTapListener(listener);
  }

  /**
   * Must be called on UI Thread.
   */
  public void addOverlay(GLOverlay overlayToAdd) {
    synchronized (mOverlays) {
      OverlayOperation overlayOperation = new OverlayOperation();
      overlayOperation.overlay = overlayToAdd;
      overlayOperation.isAdd = true;
      mPendingOverlayOperations.add(overlayOperation);
    }
    // The forced repaint ensures the queued operation is applied in snapshotOverlays on the next
    // frame.
    mRepaintCallback.forceRepaint(true, false);
  }

  /**
   * Must be called on UI Thread.
   */
  public void removeOverlay(GLOverlay overlayToRemove) {
    synchronized (mOverlays) {
      OverlayOperation overlayOperation = new OverlayOperation();
      overlayOperation.overlay = overlayToRemove;
      // isAdd keeps its default of false, which marks this operation as a removal.
      mPendingOverlayOperations.add(overlayOperation);
    }
    mRepaintCallback.forceRepaint(true, false);
  }

  public ArrayList<GLOverlay> getOverlays() {
    // Returns a copy, so callers can iterate without holding the mOverlays lock.
    ArrayList<GLOverlay> overlaysCopy =
        new ArrayList<GLOverlay>(mOverlays.size());
    synchronized (mOverlays) {
      overlaysCopy.addAll(mOverlays);
      return overlaysCopy;
    }
  }

  /**
   * It is okay to call on any thread; it will start labeling the features
   * immediately on the next displayed frame.  Features can be null.
   */
  public void setImportantLabelFeatures(List<Feature> features) {
    // Copied before taking the lock, so later changes to the caller's list do not affect labeling.
    // A null or empty list removes the important-label overlay.
    List<Feature> featuresCopy =
        features != null ? new ArrayList<Feature>(features) : null;
    synchronized (this) {
      mImportantLabelFeatures = featuresCopy;
    }
    if (featuresCopy == null || featuresCopy.size() == 0) {
      removeOverlay(mImportantLabelOverlay);
    } else {
      addOverlay(mImportantLabelOverlay);
    }
    clearLabels();
  }

  /**
   * It is okay to call from any thread; it will not be in effect until
   * the next frame is drawn.
   */
  public void setAnimationCallback(AnimationCallback animationCallback) {
    // Locks on mCamera to match animateCamera, which reads the callback under the same lock.
    synchronized (mCamera) {
      mAnimationCallback = animationCallback;
    }
  }

  // ==========================================================================
  // = GLThread API
  // ==========================================================================

  /**
   * MUST be called from a GL Thread.  Used to release the surface.
   */
  public void unbindEGLFromSurface() {
    if (!mHasSurface) {
      handleStateError("attempt to unbindEGLSurface when there is no EGLSurface.");
      return;
    }

    mEGLManager.destroySurface();
    mHasSurface = false;
    Util.logDebug(TAG, "surface unbound and destroyed");
  }

  /**
   * MUST be called from a GL Thread.  Used to get a new surface.
   */
  public boolean bindEGLToNewSurface(int screenWidth, int screenHeight,
      float screenDensity) {
    if (!isInitialized()) {
      handleStateError(
          "attempt to create new surface for uninitialized renderer");
      return false;
    }

    try {
      mEGLManager.createSurface();
      // On failure everything is released, and the renderer must be initialized again.
      mHasSurface = true;
    } catch (EGLManager.EGLException ex) {
      Log.logQuietThrowable("DA:Renderer", ex);
      Util.logException("OpenGL error while binding new surface.", ex);
      releaseResources();
      return false;
    }

    mCamera.setScreenDimensions(screenWidth, screenHeight, screenDensity);
    GLLineMesh.setScreenDensity(screenDensity);
    GLLineGroup.setScreenDensity(screenDensity);

    updateScreenDimensions();

    Util.logDebug(
        TAG,
        "Surface changed: " + screenWidth + "x" + screenHeight + " density:"
            + screenDensity);

    return true;
  }

  private void updateScreenDimensions() {
    int screenWidth = mCamera.getScreenWidth();
    int screenHeight = mCamera.getScreenHeight();

    // Zero screen dimensions skip the scissor and projection setup, but the minimum zoom is still
    // recomputed.
    if (screenWidth > 0 && screenHeight > 0) {
      GL10 gl = mGLState.mGL;
      gl.glEnable(GL10.GL_SCISSOR_TEST);
      gl.glScissor(0, 0, screenWidth, screenHeight);
      setProjectionMatrix(mCamera);
      mLastFov = mCamera.getFov();
    }

    // Rounded up and then raised to at least 2, so the minimum zoom is always a whole number and
    // never below 2. For example, a fit zoom of 1.3 gives 2 and 3.2 gives 4.
    mMinCameraZoom = Math.max(
        2, FloatMath.ceil(mCamera.getZoomToFitModelSize(
            1.0737418E09F,
            Math.max(mCamera.getScreenHeight(), mCamera.getScreenWidth()))));
  }

  /**
   * Callback from the {@link CameraPositionSanitizer}.
   */
  public float getMaxCameraZoom(Point centerPoint) {
    // Calculate the maximum zoom allowed by all tile overlays, starting with
    // the overall maximum.
    float result = 21.0F;

    // Include the TileOverlays.
    synchronized (mOverlays) {
      for  (TileOverlay tileOverlay : mTileOverlays) {
        // The result is the lowest maximum of all tile overlays, capped at 21. For example,
        // overlays allowing 19 and 17 give 17.
        result = Math.min(result,tileOverlay.getMaxCameraZoom(centerPoint));
      }
    }
    return result;
  }

  /**
   * Callback from the {@link CameraPositionSanitizer}.
   */
  public float getMinCameraZoom() {
    return mMinCameraZoom;
  }

  /** May be called on either thread. */
  public int animateCamera() {
    synchronized (mCamera) {
      int animStatus = 0;
      if (mAnimationCallback != null) {
        animStatus = mAnimationCallback.onAnimate(mCamera);
        // A nonzero status means the animation is still running and needs another frame.
        if (animStatus != 0) {
          // If the animation is still in-progress, we should forceRepaint
          // so that we continue animating on the next frame.
          CameraPosition targetCameraPositionToPrefetch = mAnimationCallback
              .getAnimationTargetPositionForPrefetch();
          // Prefetch the tiles for target camera position if it has changed.
          if (targetCameraPositionToPrefetch != null
              && !targetCameraPositionToPrefetch.equals(
                  mTagretCameraPositionToPrefetch)) {
            mVectorTileOverlay.setCameraPositionToPrefetch(
                targetCameraPositionToPrefetch);
          }
          // Remember the last target we prefetched.
          mTagretCameraPositionToPrefetch = targetCameraPositionToPrefetch;
          mRepaintCallback.forceRepaint(false, false);
        } else {
          // The animation has finished, so tile prefetching for a target stops.
          mVectorTileOverlay.setCameraPositionToPrefetch(null);
        }
      }
      return animStatus;
    }
  }

  public boolean draw(int animationStatus) {
    if (!isInitialized()) {
      handleStateError("attempt to draw with an uninitialized renderer");
      return false;
    } else if (!mHasSurface) {
      handleStateError("attempt to draw before binding a surface");
      return false;
    }

    mGLState.mRegulator.setBurstMode(
        (animationStatus & AnimationCallback.STATUS_SHORT_ANIMATION_ONGOING) != 0
            || mGLState.shouldForceRepaint());
    mGLState.startDraw();

    handleMemoryState();

    // The pending instrumentation is read once here, so a change from the UI thread takes effect
    // at a frame boundary and stays fixed for the whole frame.
    mInstrumentation = mPendingInstrumentation;
    if (mInstrumentation != null) {
      mInstrumentation.setRenderer(this);
      mInstrumentation.onStartFrame();
    }
    if (mFpsInstrumentation != null) {
      mFpsInstrumentation.onStartFrame();
    }

    try {
      // At a distance of 1 or less nothing is drawn or swapped, but the frame still counts as
      // successful and the labeling and repaint checks below still run.
      if (mCamera.getDistance() > 1) {
        drawFrameInternal(mCamera, animationStatus, true);

        if (mInstrumentation != null) {
          mInstrumentation.onStartSwapBuffers();
        }

        mGLState.endDraw();

        mEGLManager.swapBuffers();

        mGLState.endSwapBuffers();
        if (mInstrumentation != null) {
          mInstrumentation.onEndSwapBuffers();
        }
      }
    } catch (EGLManager.EGLException ex) {
      Log.logQuietThrowable("DA:Renderer", ex);
      Util.logException("OpenGL error while drawing.", ex);
      // After an EGL error all GL resources are released, and the renderer must be initialized
      // again before it can draw.
      releaseResources();
      return false;
    } finally {
      if (mInstrumentation != null) {
        mInstrumentation.endFrameInternal();

        // Ask RenderInstrumentation what to do next.
        if (mInstrumentation.checkAndResetForcedRepaint()) {
          mRepaintCallback.forceRepaint(false, false);
        }
      }
    }

    // Labeling works in 20 ms slices, so more frames are requested until it finishes.
    if (mLabeler.canContinue() || mGLState.shouldForceRepaint()) {
      // Keep drawing while labeling is unfinished or a repaint was requested.
      mRepaintCallback.forceRepaint(false, false);
    } else if (Build.VERSION.SDK_INT < 9
        && !mDirty
        && animationStatus == 0) {
      // Below API level 9, force a gc at most every 10 seconds while idle.
      long now = SystemClock.uptimeMillis();
      // Idle forced GC is throttled to once every 10000 ms.
      if (now - mLastForcedGCTime > 10000) {
        System.gc();
        mLastForcedGCTime = now;
      }
    }
    // Cleared only after the frame, so a camera change reaches updateCamera and labeling exactly
    // once.
    mDirty = false;
    return true;
  }

  private void drawFrameInternal(Camera camera,
      int animationStatus, boolean allowLabelPlacement) {
    // Pending overlay adds and removes are applied first, so this frame draws the current set.
    // Resources queued for deletion are freed both before and after drawing.
    GLOverlay[] overlays = snapshotOverlays();

    mGLState.destroyPendingResourceIds();

    // Must run before updateCamera and labeling, which both depend on mDirty.
    if (camera.hasChangedSinceLastCheck()) {
      // The camera has been marked dirty since our last check.
      mDirty = true;
    }

    // mDrawMode is read once, so a change from another thread cannot split one frame between two
    // modes.
    int drawMode = mDrawMode;
    clearViewport(drawMode);

    // Only a field-of-view change recomputes the projection here. Screen size changes go through
    // updateScreenDimensions.
    if (camera.getFov() != mLastFov) {
      setProjectionMatrix(camera);
      mLastFov = camera.getFov();
    }
    setModelViewMatrix(camera);

    for (int i = 0; i < overlays.length; i++) {
      overlays[i].setAnimationStatus(animationStatus);
    }

    if (mDirty) {
      // The camera changes need to be passed to the overlays.
      for (int i = 0; i < overlays.length; i++) {
        overlays[i].updateCamera(camera);
      }
    }

    // Label placement is skipped in draw modes 5 and 6.
    if (allowLabelPlacement && drawMode != DrawMode.NONE
        && drawMode != DrawMode.RASTER_ONLY) {
      runLabelPlacement(camera, animationStatus);
    }

    if (mHudCopyright != null) {
      // Update copyrights if needed.
      boolean needsUpdate;
      // Read and clear under the lock, so a request set by another thread after this point is kept
      // for the next frame rather than lost.
      synchronized (this) {
        needsUpdate = mCopyrightsNeedUpdate;
        mCopyrightsNeedUpdate = false;
      }
      if (needsUpdate) {
        mMapDataCopyrights.clear();
        mImageryCopyrights.clear();
        // -1 marks "no year yet". Each tile overlay may raise mCopyrightYear[0], and largestYear
        // keeps the highest value seen.
        mCopyrightYear[0] = -1;
        
        int largestYear = mCopyrightYear[0];
        for (TileOverlay tileOverlay : mTileOverlays){
          tileOverlay.getCopyrightsForVisibleTiles(camera, drawMode,
              mMapDataCopyrights, mImageryCopyrights, mCopyrightYear);
          if (mCopyrightYear[0] > largestYear) {
            largestYear = mCopyrightYear[0];
          }
          
        }

        mHudCopyright.updateCopyrights(
            mMapDataCopyrights, mImageryCopyrights, largestYear, mDrawMode);
      }
    }

    mGLState.enableVertexArray();
    mGLState.enableBlend();
    for (int i = 0; i < overlays.length; i++) {
      if (mInstrumentation != null) {
        mInstrumentation.onStartOverlayDraw(overlays[i]);
      }
      // Each overlay draws between save and restore, so GL state it changes does not leak into the
      // next overlay.
      mGLState.save();
      overlays[i].draw(mGLState, camera, drawMode, /* flags */ 0);
      mGLState.restore();
      if (mInstrumentation != null) {
        mInstrumentation.onEndOverlayDraw(overlays[i]);
      }
    }

    mGLState.destroyPendingResourceIds();

    // glGetError is checked once per frame, after all overlays have drawn.
    int error = mGLState.mGL.glGetError();
    if (error != 0) {
      Util.deferredSendErrorToServer(TAG,
          "GL Error: " + error + " " + GLU.gluErrorString(error));
      Util.logError(TAG, "drawFrameInternal GL ERROR: " + error);
    }
  }

  /** MUST be called on GL Thread. */
  Bitmap snapshot() {
    if (!isInitialized()) {
      handleStateError("attempt to snapshot with an uninitialized renderer");
      return null;
    } else if (!mHasSurface) {
      handleStateError("attempt to snapshot before binding a surface");
      return null;
    }

    // A failure of either swap is ignored, and the bitmap is still read and returned.
    try {
      mEGLManager.swapBuffers();
    } catch (EGLManager.EGLException ex) {
      // A partially corrupted back buffer is preferable to nothing; move on.
    }

    GL10 gl = mGLState.mGL;
    int width = mCamera.getScreenWidth();
    int height = mCamera.getScreenHeight();

    Bitmap bitmap =
        mAllocator.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    int internalFormat = GLUtils.getInternalFormat(bitmap);
    int type = GLUtils.getType(bitmap);

    // One int per ARGB_8888 pixel. For example, 480x800 needs 384000 ints.
    IntBuffer buffer = IntBuffer.allocate(width * height);

    gl.glReadPixels(0, 0, width, height, internalFormat, type, buffer);
    bitmap.setPixels(buffer.array(), 0, width, 0, 0, width, height);

    try {
      mEGLManager.swapBuffers();
    } catch (EGLManager.EGLException ex) {
      // A partially corrupted back buffer is preferable to nothing; move on.
    }

    return bitmap;
  }

  /** MUST be called in a GL Thread. */
  private void addOverlayInternal(GLOverlay overlayToAdd) {
    // Takes no lock of its own. It is called from the constructor and from snapshotOverlays, which
    // holds the mOverlays lock.
    mOverlays.add(overlayToAdd);
  }

  /** Called from GLThread via draw. */
  private GLOverlay[] snapshotOverlays() {
    synchronized (mOverlays) {
      // Apply pending ADD/REMOVE operations
      boolean somethingWasAdded = false;
      
      int prevTileOverlaysSize = mTileOverlays.size();
      
      for (int i = 0; i < mPendingOverlayOperations.size(); i++) {
        OverlayOperation overlayOperation = mPendingOverlayOperations.get(i);
        if (overlayOperation.isAdd) {
          // Adding an overlay that is already present does nothing. Removing one that is absent
          // does nothing, because remove returns false.
          if (!mOverlays.contains(overlayOperation.overlay)) {
            if (overlayOperation.overlay instanceof TileOverlay) {
              TileOverlay overlay = (TileOverlay) overlayOperation.overlay;
              overlay.addOnLoadListener(mAllTilesLoadedListener);
              mTileOverlays.add(overlay);
            }
            addOverlayInternal(overlayOperation.overlay);
            overlayOperation.overlay.onAddedToView(mRepaintCallback);
            somethingWasAdded = true;
          }
        } else if (mOverlays.remove(overlayOperation.overlay)) {
          if (overlayOperation.overlay instanceof TileOverlay){
            mTileOverlays.remove(overlayOperation.overlay);
          }
          overlayOperation.overlay.onRemovedFromView();
        }
      }

      // If the tile overlays changed, update the set of base tile overlays.
      if (mTileOverlays.size() != prevTileOverlaysSize) {
        int lowestDrawOrder = Integer.MAX_VALUE;
        TileOverlay baseTileOverlay = null;
        for (TileOverlay overlay : mTileOverlays) {
          overlay.setIsBaseTileOverlay(false);
          if (overlay.getDrawOrder() < lowestDrawOrder) {
            lowestDrawOrder = overlay.getDrawOrder();
            baseTileOverlay = overlay;
          }
        }
        if (baseTileOverlay != null) {
          baseTileOverlay.setIsBaseTileOverlay(true);
        }
      }
      mPendingOverlayOperations.clear();

      // Sorting happens only after an addition, since removals keep the list ordered.
      // Collections.sort is stable, so equal draw orders keep insertion order.
      if (somethingWasAdded && mOverlays.size() > 1) {
        Collections.sort(mOverlays, sOverlayComparator);
      }

      // Take a thread-safe snapshot so we don't need to hold onto the list
      // during draw.
      return mOverlays.toArray(new GLOverlay[mOverlays.size()]);
    }
  }

  private void runLabelPlacement(Camera camera, int animationStatus) {
    if (mInstrumentation != null) {
      mInstrumentation.onStartLabelPlacement(mLabeler, !mDirty);
    }
    
    // While bit 2 is set, labels are only pruned to the frustum. mForceStartLabeling makes
    // labeling restart from scratch on the first frame after it clears.
    boolean inFidAnimation =
        (animationStatus & AnimationCallback.STATUS_SHORT_ANIMATION_ONGOING) != 0;
    
    if (inFidAnimation) {
      mLabeler.destroyOutOfBoundsLabels(
          camera.getLabelingFrustumProjection());
      // Guarantees a full labeling restart once the animation ends.
      mForceStartLabeling = true;
    } else if (mDirty || mForceStartLabeling) {
      RankMergingFeatureIterator iterator = new RankMergingFeatureIterator();
    
      WrappedFrustum2D projection = camera.getLabelingFrustumProjection();
      // With no tilt and no rotation, every non-null tile is taken as visible and the frustum test
      // is skipped.
      boolean isFlat =
          camera.getViewingAngle() == 0 && camera.getBearing() == 0;
      
      int maxTileZoom = 0;
      
      for (TileOverlay tileOverlay : mTileOverlays) {
        if (tileOverlay.isContributingLabels()) {
          for (GLTile tile : tileOverlay.getTiles()) {
            if (tile != null) {
              // This tile is potentially visible; let's test.
              if ((isFlat || projection.intersects(
                      tile.getTileCoords().getBound2D()))
                  && tile.collectLabelableFeatures(iterator)) {
                // Yes, it's visible and at least partially loaded.
                maxTileZoom =
                    Math.max(maxTileZoom, tile.getTileCoords().getZoom());
              }
            }
          }
        }
      }
      
      Iterator<Feature> importantFeatures;
      
      // Only the iterator is taken under the lock. The list is never mutated after assignment;
      // setImportantLabelFeatures replaces it with a fresh copy.
      synchronized (this) {
        importantFeatures = mImportantLabelFeatures != null
            ? mImportantLabelFeatures.iterator()
            : null;
      }
      
      mLabeler.startLabeling(
          camera, projection, maxTileZoom, importantFeatures, iterator,
          LABELING_BUDGET_MS);
      
      mForceStartLabeling = false;
    } else  {
      // No camera change, so the previous labeling pass resumes within the 20 ms budget.
      mLabeler.continueLabeling(LABELING_BUDGET_MS);
    }
    if (mInstrumentation != null) {
      mInstrumentation.onEndLabelPlacement(mLabeler);
    }
  }

  private void clearViewport(int drawMode) {
    GL10 gl = mGLState.mGL;
    
    int[] colorValues = getBackgroundColor(drawMode);
    gl.glClearColorx(
        colorValues[0], colorValues[1], colorValues[2], colorValues[3]);
    // The depth buffer is cleared only on frames where it was marked dirty. Otherwise only color
    // is cleared.
    if (mGLState.isDepthBufferDirty()) {
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
      mGLState.clearIsDepthBufferDirty();
    } else {
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
  }

  private void setProjectionMatrix(Camera camera) {
    int screenWidth = camera.getScreenWidth();
    int screenHeight = camera.getScreenHeight();

    if (screenWidth > 0 && screenHeight > 0) {
      GL10 gl = mGLState.mGL;

      gl.glMatrixMode(GL10.GL_PROJECTION);

      gl.glLoadIdentity();
      gl.glViewport(0, 0, screenWidth, screenHeight);
      gl.glMultMatrixf(camera.getProjectionMatrix(), 0);
    }
  }

  private void setModelViewMatrix(Camera camera) {
    GL10 gl = mGLState.mGL;

    gl.glMatrixMode(GL10.GL_MODELVIEW);

    gl.glLoadIdentity();
    gl.glMultMatrixf(camera.getModelViewMatrix(), 0);
  }

  /**
   * It is okay to call from any thread; it will not be in effect until
   * the next frame is drawn.
   */
  public void setDrawMode(int drawMode) {
    if (drawMode != mDrawMode) {
      mDrawMode = drawMode;
      
      // The draw mode determines which data layers are shown, so changing
      // the draw mode can also change which copyright strings are affected.
      // Just set a flag here and run the actual update in the GL thread as
      // part of draw().
      synchronized (this) {
        mCopyrightsNeedUpdate = true;
      }
      
      // The draw mode affects the labels, so clear the extant labels.
      if (isInitialized()) {
        clearLabels();
      }
    }
  }

  public int getDrawMode() {
    return mDrawMode;
  }

  public void setLabelTheme(LabelTheme labelTheme) {
    if (labelTheme != mLabelTheme) {
      mLabelTheme = labelTheme;
      if (mLabeler != null) {
        mLabeler.setLabelTheme(labelTheme);
        mRepaintCallback.forceRepaint(true, false);
      }
    }
  }

  public void setCopyrightPadding(int paddingX, int paddingY) {
    if (mHudCopyright != null) {
      mHudCopyright.setPadding(paddingX, paddingY);
    }
  }

  /**
   * Records a low memory condition; it is handled on the next drawn frame.
   */
  public void onLowMemory(boolean isCritical) {
    synchronized (this) {
      // Only the latest call is kept: a LOW report arriving before the next frame replaces a
      // pending CRITICAL one.
      mMemoryState = isCritical ? MEMORY_STATE_CRITICAL : MEMORY_STATE_LOW;
    }
    mRepaintCallback.forceRepaint(false, false);
  }

  /**
   * Called from draw on the GL thread.
   */
  private void handleMemoryState() {
    int memoryState;
    synchronized (this) {
      memoryState = mMemoryState;
      // Reset while still holding the lock, so each report is handled exactly once.
      mMemoryState = MEMORY_STATE_OK;
    }
    
    if (memoryState != MEMORY_STATE_OK) {
      boolean important = memoryState == MEMORY_STATE_CRITICAL;
      Util.logDebug(TAG, "onLowMemory" + (important ? " critical" : ""));
      mLabeler.onLowMemory(important);
      for (GLOverlay overlay : mOverlays) {
        overlay.onLowMemory(important);
      }
    }
  }

  private void handleStateError(String message) {
    // Log that we have reached an invalid state.
    Util.logError(TAG, message);
  }

  /**
   * Binds a {@code BubbleBlower} to an info {@link View} and shows its
   * bubble.
   * @param blower the {@link BubbleBlower} toggled on.
   * @param infoView the infoview bound to {@code blower}.
   */
  public void showInfoBubble(BubbleBlower blower, View infoView) {
    mBubbleOverlay.showInfoBubble(blower, infoView);
  }

  /**
   * @see #showInfoBubble(BubbleBlower, View)
   */
  public void hideInfoBubble() {
    mBubbleOverlay.hideInfoBubble();
  }

  /**
   * If the active info bubble belongs to a {@link GLMarker} object, this
   * function will return the marker. Otherwise it will return {@code null}.
   * @return The active marker object.
   */
 public GLMarker getActiveMarker() {
    BubbleBlower blower = mBubbleOverlay.getActiveBlower();
    return ((blower instanceof GLMarker) ? (GLMarker) blower : null);
  }

  /**
   * Get the overlay that does the bubble rendering.
   * @return The overlay that renders the bubble.
   */
  public GLBubbleOverlay getBubbleOverlay() {
    return mBubbleOverlay;
  }

  /**
   * @return The HUD overlay.
   */
  public GLHudOverlay getHudOverlay() {
    return mHudOverlay;
  }
  
  /**
   * @return The overlay that renders the vector map data.
   */
  public TileOverlay getVectorTileOverlay() {
    return mVectorTileOverlay;
  }

  /**
   * For testing only.
   * @return The overlay that renders traffic layer.
   */
  public TileOverlay getTrafficTileOverlayForTesting() {
    RuntimeCheck.checkTest();
    // As a side effect, this applies any pending overlay operations.
    for (GLOverlay overlay : snapshotOverlays()) {
      if (overlay instanceof TrafficTileOverlay) {
        return ((TileOverlay) overlay);
      }
    }
    return null;
  }


  /**
   * Sets a label tap listener that will be notified if the user taps on a
   * label.
   * @param listener listener to be notified about label taps.
   */
  public void setLabelTapListener(BubbleBlowerOverlay.OnSelectListener listener) {
    mLabelOverlay.setOnSelectListener(listener);
  }

  /**
   * Sets the base distance penalty factor of the label overlay.
   */
  public void setBaseDistancePenaltyFactorForLabelOverlay(int penalty) {
    mLabelOverlay.setBaseDistancePenaltyFactor(penalty);
  }

  public long getForceRepaintDelayMs() {
    // -1 means there is no GL state yet, or it has been released.
    return mGLState == null ? -1 : mGLState.getForceRepaintDelayMs();
  }
}
