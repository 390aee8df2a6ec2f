package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedFrustum2D;
import com.google.android.maps.driveabout.vector.hud.GLHudElement;
import com.google.android.maps.driveabout.vector.hud.GLHudOverlay;
import com.google.common.util.RuntimeCheck;
import com.google.googlenav.gesture.GestureController;
import com.google.googlenav.gesture.MultiTouchController;
import com.google.guava.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view that works with the vector-based renderer.
 */
public class VectorMapView extends SurfaceView
    implements LifecycleListener, VectorMapViewInterface {

  /**
   * Asked before overlays and the plain listener. Returning true stops the tap or long press from
   * reaching the OnMapGestureListener.
   */
  public interface InterceptingOnMapGestureListener {
    /**
     * Called when the map is tapped.
     *
     * @param vectorMapView the {@link VectorMapView} that handled this gesture
     * @return true if this tap was "consumed" by this listener (similar to
     *     onTouchEvent in View)
     */
    boolean onMapTapped(VectorMapView vectorMapView, Point tapLatLng);

    /**
     * Called when the map is long pressed.
     */
    boolean onMapLongPressed(VectorMapView vectorMapView, Point longPressLatLng);
  }

  public interface OnMapGestureListener {
    /**
     * Called when the map is tapped.
     *
     * @param vectorMapView the {@link VectorMapView} that handled this gesture
     */
    void onMapTapped(VectorMapView vectorMapView, Point tapLatLng);

    /**
     * Called when the map is long pressed.
     */
    void onMapLongPressed(VectorMapView vectorMapView, Point longPressLatLng);

    /**
     * Called when the map is moved, either as a result of a finger drag or
     * a fling.
     */
    void onMapMoved(VectorMapView vectorMapView, float deltaX, float deltaY);

    /**
     * Called when the map zoom level has changed due to a single or
     * double-tap, or by pinching.  We do not distinguish between these
     * different cases here.
     *
     * @param zoomLevel the current camera zoom parameter
     * @param anchorXPixels the horizontal location where the zoom is anchored
     *     (where this location is on the screen in pixels and where it remains
     *     constant on the screen as you animate the zoom factor)
     * @param anchorYPixels like {@code anchorXPixels} but in the vertical
     *     direction
     */
    void onMapZoomed(VectorMapView vectorMapView, float zoomLevel,
        float anchorXPixels, float anchorYPixels);
  }

  /**
   * Two onLowMemory() calls closer together than this are reported to the renderer as critical.
   */
  private static final long CRITICAL_LOW_MEMORY_INTERVAL_MS = 20000L;

  protected VectorMapController mController;
  private OnMapGestureListener mMapGestureListener;
  private InterceptingOnMapGestureListener mInterceptingMapGestureListener;
  private GestureDetector mGestureDetector;

  private boolean mBubbleOpen;
  private RenderThread mThread;
  private Renderer mRenderer;
  /**
   * Set by setModelChanged() and consumed by the next invalidate(), which clears it so one change
   * causes one model refresh.
   */
  private volatile boolean mModelChanged;

  private final FeatureClusterManager mFeatureClusterManager =
      new FeatureClusterManager();

  /** The currently highlighted items, if any. */
  private GLOverlay mHighlightedOverlay;

  /**
   * The time of the last {@code onLowMemory()} callback to the currently held
   * {@link #mRenderer}, or {@link Long#MIN_VALUE} if {@code onLowMemory()} has
   * never been called.
   */
  private long mLastOnLowMemoryCallTime = Long.MIN_VALUE;

  /**
   * Null until initialize() runs, so the setAllow* methods must not be called before then. With
   * the XML constructor, that means before onFinishInflate().
   */
  private VectorMapGestureListener mInternalGestureListener;

  /**
   * The map camera position saved from the last tap gesture.  If the camera position
   * changed, or opening an info bubble changed, we need to update the feature cluster.
   */
  private CameraPosition mCameraPositionAtLastTap;

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The two-argument constructor defers all setup to this point.
    initialize();
  }

  private void initialize() {
    initializeGestureDetector();

    setFocusable(true);
    setClickable(true);

    // Initialize render thread and renderer.
    mThread = new RenderThread(getContext().getResources(), getHolder(),
        Util.getDebugStorageDirectory(getContext()));
    // The renderer belongs to the render thread, and setController() relies on both existing.
    mRenderer = mThread.getRenderer();

    getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
    getHolder().addCallback(mThread);
  }

  private void initializeGestureDetector() {
    mInternalGestureListener = new VectorMapGestureListener(this);

    // Init multi-touch controller. Call isMultiTouchSupported() to decide use
    // multi-touch or not.
    MultiTouchController.getInstance().initMultiTouchListener(
        getContext(), mInternalGestureListener);

    MultiTouchController.getInstance().setMultiTouchSupported(
        getContext().getPackageManager());
    // Only one path is set up. mGestureDetector stays null when multi-touch is supported.
    if (!MultiTouchController.getInstance().isMultiTouchSupported()) {
      mGestureDetector = new GestureDetector(mInternalGestureListener);
      mGestureDetector.setIsLongpressEnabled(true);
      mGestureDetector.setOnDoubleTapListener(mInternalGestureListener);
    } else {
      GestureController.getInstance().initGestureController(
          getContext(), mInternalGestureListener,
          mInternalGestureListener);
    }
  }

  /**
   * A method to simulate a swipe.
   */
  public void simulateScrollGesture(float diffX, float diffY) {
    mInternalGestureListener.onScroll(null, null, diffX, diffY);
  }

  public VectorMapView(Context context) {
    super(context);
    initialize();
  }

  public VectorMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // initialize() will be called in onFinishInflate() when using in XML.
  }

  /**
   * Must run after initialize(). mThread and mRenderer are used here, and gestures need
   * mController to be non-null.
   */
  @Override
  public void setController(VectorMapController vectorMapController) {
    mController = vectorMapController;
    mController.setRepaintCallback(mThread);
    mController.setZoomLimiter(mRenderer);
    mRenderer.setAnimationCallback(mController);
  }

  public void setInterceptingOnMapGestureListener(
      InterceptingOnMapGestureListener listener) {
    mInterceptingMapGestureListener = listener;
  }

  public void setOnMapGestureListener(
      OnMapGestureListener listener) {
    mMapGestureListener = listener;
  }

  @Override
  public void addOverlay(GLOverlay drawable) {
    mRenderer.addOverlay(drawable);
  }

  public void addHudElement(GLHudElement overlay) {
    mRenderer.getHudOverlay().addHudElement(overlay);
  }

  @Override
  public void removeOverlay(GLOverlay overlay) {
    mRenderer.removeOverlay(overlay);

    // If the removed overlay is highlighted then dispatch an unhighlight event.
    if (mHighlightedOverlay == overlay) {
      maybeDispatchMapUnhighlightEvent();
    }
  }

  /**
   * Returns the renderer's HUD overlay.
   */
  public GLHudOverlay getHudOverlay() {
    return mRenderer.getHudOverlay();
  }

  public GLMarkerOverlay createMarkerOverlay(int drawOrder) {
    return mRenderer.createMarkerOverlay(drawOrder);
  }

  public MyLocationOverlay createMyLocationOverlay(boolean isSelectable) {
    return mRenderer.createMyLocationOverlay(getContext(), isSelectable);
  }

  public void setBubbleTapListener(GLBubbleOverlay.OnBubbleTapListener listener) {
    mRenderer.setOnBubbleTapListener(listener);
  }

  public void setImportantLabelFeatures(List<Feature> features) {
    mRenderer.setImportantLabelFeatures(features);
  }

  public void clearImportantLabelFeatures() {
	  mRenderer.setImportantLabelFeatures(null);
  }

  @Override
  public void invalidate() {
    super.invalidate();

    // mThread is null until initialize() runs, for example between the two-argument constructor
    // and onFinishInflate().
    if (mThread != null) {
      // Force repaint with refreshing model if a dirty flag says so.
      boolean refreshModel;
      synchronized (this) {
        refreshModel = mModelChanged;
        mModelChanged = false;
      }

      mThread.forceRepaint(refreshModel, false);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);

    mThread.onWindowFocusChanged(hasWindowFocus);
  }

  @Override
  public boolean isOpaque() {
    return true;
  }

  public void setModelChanged() {
    synchronized (this) {
      mModelChanged = true;
    }
  }

  /* LifecycleListener */

  @Override
  public void onResume() {
    mThread.onResume();

    // Repaints once the thread has resumed.
    invalidate();
  }

  @Override
  public void onPause() {
    // Clears any highlight before rendering stops.
    maybeDispatchMapUnhighlightEvent();

    mThread.onPause();
  }

  @Override
  public void onDestroy() {
    mThread.onDestroy();
  }

  /**
   * Performs {@code onLowMemory()} upcall to {@code mRenderer}.  Forwards
   * the special warning flag when warranted.
   *
   * @see Renderer#onLowMemory(boolean)
   */
  @Override
  public void onLowMemory() {
    long currentTime = SystemClock.uptimeMillis();
    boolean isCritical = mLastOnLowMemoryCallTime != Long.MIN_VALUE
        && (currentTime - mLastOnLowMemoryCallTime)
            < CRITICAL_LOW_MEMORY_INTERVAL_MS;
    mRenderer.onLowMemory(isCritical);
    // Recorded after the renderer call, so the next call measures its interval from this one.
    mLastOnLowMemoryCallTime = currentTime;
  }

  public VectorMapController getController() {
    return mController;
  }

  @Override
  public void setDrawMode(int drawMode) {
    mRenderer.setDrawMode(drawMode);
  }

  public int getDrawMode() {
    return mRenderer.getDrawMode();
  }

  public void setLabelTheme(LabelTheme labelTheme) {
    mRenderer.setLabelTheme(labelTheme);
  }

  public void setCopyrightPadding(int paddingRight, int paddingBottom) {
    mRenderer.setCopyrightPadding(paddingRight, paddingBottom);
  }

  protected void setRenderingPriority(int priority) {
    mThread.setRenderingPriority(priority);
  }

  public Bitmap snapshot() {
    return mThread.snapshot();
  }

  /**
   * Stop current render thread.
   */
  @VisibleForTesting
  public void stopRenderThread() {
    mThread.stopRenderThread();
  }

  /**
   * Start render thread.
   */
  @VisibleForTesting
  public void startRenderThread() {
    mThread.startRenderThread();
  }

  public void forceRepaint() {
    mThread.forceRepaint(false,true);
  }

  /**
   * Gets a copy of the current {@link com.google.android.maps.driveabout.vector.Camera}
   * for use by clients who want to estimate the projection of other
   * objects.
   */
  public Camera getCameraCopy() {
    // Builds a new Camera from the position at call time, so later camera moves do not affect it.
    return new Camera(mController.getCurrentCameraPosition(),
        getWidth(), getHeight(), getDensity());
  }

  /**
   * Return a frustum projection at the current moment.
   */
  public WrappedFrustum2D getFrustumProjection() {
    return new Camera(mController.getCurrentCameraPosition(), getWidth(),
        getHeight(), getDensity()).getFrustumProjection();
  }

  /* View */

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A disabled or non-clickable view does not consume touches.
    if (!isEnabled() || !isClickable()) {
      return false;
    }

    // On the single-touch path every event is consumed, whatever the detector did.
    if (!MultiTouchController.getInstance().isMultiTouchSupported()) {
      mGestureDetector.onTouchEvent(event);

      // Allow a little bit time for other drag behaviors to respond and
      // complete their actions.
      if (event.getAction() == MotionEvent.ACTION_MOVE) {
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }

      return true;
    }

    // Short-circuit: MultiTouchController sees the event only if GestureController did not consume
    // it.
    if (GestureController.getInstance().onTouchEvent(event)
        || MultiTouchController.getInstance().onTouchEvent(event)) {
      return true;
    }

    if (event.getAction() == MotionEvent.ACTION_UP) {
      // The GestureController consumes ACTION_UP, so the gesture detector does not get
      // a chance to see it.  dispatch single tap up events here.
      return dispatchSingleTapUpEvent(event.getX(), event.getY());
    }

    return false;
  }

  /* Gesture Events Dispatcher */

  /**
   * @param e the original {@code MotionEvent} from which this event was
   *    generated
   * @param deltaX the horizontal distance traversed since the last
   *    {@code onScroll} or {@code onFling}
   * @param deltaY like {@code deltaX} but in the vertical direction
   */
  boolean dispatchDragEvent(MotionEvent e, float deltaX, float deltaY) {
    // Dispatch to GL overlays.
    boolean draggableOverlayFound = false;
    ArrayList<GLOverlay> overlays = mRenderer.getOverlays();
    int numOverlays = overlays.size();
    Camera camera = null;
    // Overlays are visited from the last in the list to the first. The first draggable overlay
    // that accepts ends the dispatch.
    for (int i = numOverlays - 1; i >= 0; --i) {
      GLOverlay overlay = overlays.get(i);
      if (!overlay.isDraggable()) {
        continue;
      }
      if (!draggableOverlayFound) {
        draggableOverlayFound = true;

        // Lazy create Camera, only if there is draggable overlay found.
        camera = new Camera(mController.getCurrentCameraPosition(),
            getWidth(), getHeight(), getDensity());
      }
      if (overlay.onDrag(e.getX(), e.getY(), camera)) {
        invalidate();
        return true;
      }
    }

    // The map listener hears about the move only when no overlay consumed the drag.
    if (mMapGestureListener != null) {
      mMapGestureListener.onMapMoved(this, deltaX, deltaY);
    }
    return false;
  }


  /**
   * Tap precedence: HUD, then info bubble, then the intercepting listener, then overlays, then the
   * feature cluster manager, and last the plain listener. Each runs only if nothing before it
   * handled the tap.
   */
  void dispatchMapTapEvent(float x, float y) {
    Camera camera = new Camera(mController.getCurrentCameraPosition(),
        getWidth(), getHeight(), getDensity());
    Point tappedPoint = camera.getGroundPlaneCoordinates(x, y);

    boolean tapWasHandled = false;
    // Read before any handler runs, so the cluster check below sees the bubble state from before
    // this tap.
    boolean infoBubbleOpenedBeforeThisTapEvent = mBubbleOpen;
    GLHudOverlay hudOverlay = mRenderer.getHudOverlay();
    if (hudOverlay != null) {
      tapWasHandled = hudOverlay.onTap(x, y, tappedPoint, camera);
    }

    // If the user is tapping the info bubble, we don't tell anyone else that
    // the map was tapped.
    GLBubbleOverlay bubbleOverlay = mRenderer.getBubbleOverlay();
    if (!tapWasHandled && bubbleOverlay != null) {
      tapWasHandled = bubbleOverlay.onTap(x, y, tappedPoint, camera);
    }

    if (mInterceptingMapGestureListener != null && !tapWasHandled) {
      tapWasHandled = mInterceptingMapGestureListener.onMapTapped(
          this, tappedPoint);
    }

    ArrayList<GLOverlay> overlays = mRenderer.getOverlays();
    int numOverlays = overlays.size();
    // Collects all the feature cluster overlays.
    ArrayList<BubbleBlowerOverlay> overlayList = new ArrayList<BubbleBlowerOverlay>();
    // Once a BubbleBlowerOverlay is seen, the remaining overlays lower in the list only get
    // collected if they are also BubbleBlowerOverlays; the others are tapped only if no feature
    // is selected. The bubble overlay is skipped here because it was already asked above.
    ArrayList<GLOverlay> coveredOverlays = new ArrayList<GLOverlay>();
    for (int i = numOverlays - 1; !tapWasHandled && (i >= 0); --i) {
      GLOverlay overlay = overlays.get(i);
      if (overlay.isBubbleBlowerOverlay()) {
        overlayList.add((BubbleBlowerOverlay) overlay);
        continue;
      }
      // Dispatch to regular handler if there is no BubbleBlowerOverlay found.
      if (overlayList.isEmpty() && overlay != mRenderer.getBubbleOverlay()) {
        if (overlay.onTap(x, y, tappedPoint, camera)) {
          tapWasHandled = true;
        }
      } else if (overlay != mRenderer.getBubbleOverlay()) {
        coveredOverlays.add(overlay);
      }
    }

    // Let the feature cluster manager try to select a feature from the
    // collected cluster overlays.
    if (!tapWasHandled && !overlayList.isEmpty()) {
      // If the bubble was open in the previous tap, and the camera view
      // remains unchanged since last tap, then the previous selection changed
      // states to unselected, and now the current tap will be selected.  To
      // consider this tap, we don't want to update the feature cluster.  In
      // any other case update feature cluster.
      if (!infoBubbleOpenedBeforeThisTapEvent
          || !mController.getCurrentCameraPosition().equals(
              mCameraPositionAtLastTap)) {
        setShouldUpdateFeatureCluster(true);
      }

      if (mFeatureClusterManager.selectFeatureInCluster(x, y, tappedPoint, camera, overlayList)) {
        tapWasHandled = true;
      }
    }
    for (int i = 0; !tapWasHandled && i < coveredOverlays.size(); i++) {
      tapWasHandled = coveredOverlays.get(i).onTap(x, y, tappedPoint, camera);
    }

    if (!tapWasHandled && mMapGestureListener != null) {
      mMapGestureListener.onMapTapped(this, tappedPoint);
    }

    // Set the camera position of last tap for next tap.
    mCameraPositionAtLastTap = mController.getCurrentCameraPosition();
    invalidate();
  }

  void dispatchMapZoomed(float zoomLevel, float anchorXPixels,
      float anchorYPixels) {
    // Without a listener, zoom notifications are dropped.
    if (mMapGestureListener == null) {
      return;
    }
    mMapGestureListener.onMapZoomed(this, zoomLevel, anchorXPixels, anchorYPixels);
  }

  void dispatchMapLongPressEvent(float x, float y) {
    Camera camera = new Camera(mController.getCurrentCameraPosition(),
        getWidth(), getHeight(), getDensity());
    Point longPressPoint = camera.getGroundPlaneCoordinates(x, y);

    boolean longPressWasHandled = false;
    GLBubbleOverlay bubbleOverlay = mRenderer.getBubbleOverlay();
    if (bubbleOverlay != null) {
      longPressWasHandled = bubbleOverlay.onLongPress(x, y, longPressPoint,
          camera);
    }

    if (mInterceptingMapGestureListener != null && !longPressWasHandled) {
      longPressWasHandled = mInterceptingMapGestureListener.onMapLongPressed(
          this, longPressPoint);
    }

    // Dispatch to GL overlays. (Overlays attached to the Map)
    ArrayList<GLOverlay> overlays = mRenderer.getOverlays();
    int numOverlays = overlays.size();
    // Skips the bubble overlay, which was already asked above. The first overlay that accepts ends
    // the loop.
    for (int i = numOverlays - 1; i >= 0; --i) {
      GLOverlay overlay = overlays.get(i);
      if (overlay == mRenderer.getBubbleOverlay()) {
        continue;
      }
      if (overlay.onLongPress(x, y, longPressPoint, camera)) {
        longPressWasHandled = true;
        break;
      }
    }
    if (!longPressWasHandled && mMapGestureListener != null) {
      mMapGestureListener.onMapLongPressed(this, longPressPoint);
    }
    invalidate();
  }

  void dispatchMapHighlightEvent(float x, float y) {
    Camera camera = new Camera(mController.getCurrentCameraPosition(),
        getWidth(), getHeight(), getDensity());
    ArrayList<GLOverlay> overlays = mRenderer.getOverlays();
    int numOverlays = overlays.size();
    // Dispatch to GL overlays. (Overlays attached to the Map)
    for (int i = numOverlays - 1; i >= 0; --i) {
      GLOverlay overlay = overlays.get(i);
      if (!overlay.onHighlight(x, y, camera)) {
        continue;
      }

      mHighlightedOverlay = overlay;
      invalidate();
      break;
    }
  }

  /**
   * Only draggable overlays get onDragEnd. Returns true as soon as one of them accepts.
   */
  boolean dispatchSingleTapUpEvent(float x, float y) {
    // Dispatch to GL overlays.
    Point tappedPoint = null;
    ArrayList<GLOverlay> overlays = mRenderer.getOverlays();
    int numOverlays = overlays.size();
    Camera camera = null;
    for (int i = numOverlays - 1; i >= 0; --i) {
      GLOverlay overlay = overlays.get(i);
      if (!overlay.isDraggable()) {
        continue;
      }

      // The camera and tappedPoint are built together, once, and only if a draggable overlay
      // exists.
      if (camera == null) {
        // Lazy initialization of the camera and tappedPoint if any
        // overlay draggable is present in the map
        camera = new Camera(mController.getCurrentCameraPosition(),
            getWidth(), getHeight(), getDensity());
        tappedPoint = camera.getGroundPlaneCoordinates(x, y);
      }

      if (overlay.onDragEnd(x, y, tappedPoint, camera)) {
        return true;
      }
    }
    return false;
  }

  void maybeDispatchMapUnhighlightEvent() {
    // Does nothing when nothing is highlighted, so repeated calls are harmless.
    if (mHighlightedOverlay != null) {
      mHighlightedOverlay.onUnhighlight();
      mHighlightedOverlay = null;

      invalidate();
    }
  }

  /**
   * Set the state of whether to update feature cluster or not.
   */
  public void setShouldUpdateFeatureCluster(boolean shouldUpdate) {
    mFeatureClusterManager.setShouldUpdateFeatureCluster(shouldUpdate);
  }

  /**
   * Shows the given {@link BubbleBlower} with the given bubble view.
   */
  public void showInfoBubble(BubbleBlower blower, View bubbleView) {
    // Read by dispatchMapTapEvent() to decide whether the feature cluster is refreshed.
    mBubbleOpen = true;
    mRenderer.showInfoBubble(blower, bubbleView);
  }

  public void hideInfoBubble() {
    mBubbleOpen = false;
    mRenderer.hideInfoBubble();
  }

  public GLMarker getActiveMarker() {
    return mRenderer.getActiveMarker();
  }

  public void setLabelTapListener(BubbleBlowerOverlay.OnSelectListener listener) {
    mRenderer.setLabelTapListener(listener);
  }

  public void setBaseDistancePenaltyFactorForLabelOverlay(int factor) {
    mRenderer.setBaseDistancePenaltyFactorForLabelOverlay(factor);
  }

  /**
   * Attaches render instrumentation to the renderer, if there is one.
   */
  @Override
  public void attachInstrumentation(RenderInstrumentation instrumentation) {
    // mRenderer is null until initialize() runs.
    if (mRenderer != null) {
      mRenderer.setInstrumentation(instrumentation);
    }
  }

  /**
   * Hook to allow clients to listen to render events.  Usage and assumption is
   * the same as {@link #attachInstrumentation}.
   */
  @Override
  public void attachFpsInstrumentation(RenderInstrumentation instrumentation) {
    if (mRenderer != null) {
      mRenderer.setFpsInstrumentation(instrumentation);
    }
  }

  public float getDensity() {
    return getResources().getDisplayMetrics().density;
  }

  public void setAllowScroll(boolean allowScroll) {
    mInternalGestureListener.setAllowScroll(allowScroll);
  }

  public void setAllowZoomGestures(boolean allowZoomGestures) {
    mInternalGestureListener.setAllowZoomGestures(allowZoomGestures);
  }

  public void setAllowTiltGesture(boolean allowTiltGesture) {
    mInternalGestureListener.setAllowTiltGesture(allowTiltGesture);
  }

  public void setAllowRotateGesture(boolean allowRotateGesture) {
    mInternalGestureListener.setAllowRotateGesture(allowRotateGesture);
  }

  public void setAllowNonCenteredZoom(boolean allowNonCenteredZoom) {
    mInternalGestureListener.setAllowNonCenteredZoom(allowNonCenteredZoom);
  }

  public void close() {
    // Pauses before destroying, mirroring onPause() followed by onDestroy().
    mThread.onPause();
    mThread.onDestroy();
  }

  /**
   * Returns a pointer to the Renderer, which manages the rendering and
   * organizing of all the GLOverlays that should be drawn.
   */
  public Renderer getRenderer() {
    return mRenderer;
  }

  @VisibleForTesting
  public GestureDetector getGestureDetectorForTest() {
    RuntimeCheck.checkTest();
    return mGestureDetector;
  }
}
