package com.google.android.maps.driveabout.vector;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.googlenav.gesture.MultiTouchListener;
import com.google.googlenav.gesture.RotateEvent;
import com.google.googlenav.gesture.ScaleEvent;
import com.google.googlenav.gesture.TiltEvent;

/**
 * Routes single-touch and multi-touch gestures to the view and its controller. Each kind of
 * gesture can be switched off through the setAllow* methods.
 */
public class VectorMapGestureListener
    extends GestureDetector.SimpleOnGestureListener implements MultiTouchListener {
  /**
   * Zooms in discrete increments, and the zoom is centered where the user
   * double-tapped.
   */
  private static final float ZOOM_INCREMENT = 1.0f;

  /**
   * Animation length for the discrete one-step zooms: double-tap zooms in and two-finger tap zooms
   * out.
   */
  private static final int ZOOM_ANIMATION_DURATION_MS = 330;

  /** {@code log(2)}. */
  private static final double LOG_2 = Math.log(2.0);

  /**
   * Scale factors strictly between these bounds count as very small scales.
   */
  private static final double ZOOM_IN_THRESHOLD = 1.0009;
  /**
   * The band is not symmetric around 1. For example, 1.0005 and 0.995 both fall inside it, but
   * 1.001 and 0.98 do not.
   */
  private static final double ZOOM_OUT_THRESHOLD = 0.99;

  private final VectorMapView mView;

  private boolean mAllowScroll;

  private boolean mAllowZoomGestures;

  private boolean mAllowTiltGesture;

  private boolean mAllowRotateGesture;

  /**
   * Determines whether zoom using scale gestures should be implemented as a
   * pinch zoom that keeps the (gesture-adjusted) position of the initial
   * midpoint between fingers constant, or whether the map view should always be
   * zoomed around the center of the view (if true, we implement a full pinch
   * zoom; if false, we implement a centered discrete zoom).  Note that pinch
   * zoom panning is always off in when the latter is in effect.
   */
  private boolean mAllowNonCenteredZoom;

  public VectorMapGestureListener(VectorMapView vectorMapView) {
    mView = vectorMapView;

    // By default, allow all gestures.
    mAllowScroll = true;
    mAllowZoomGestures = true;
    mAllowTiltGesture = true;
    mAllowRotateGesture = true;
    mAllowNonCenteredZoom = true;
  }

  /* GestureDetector.OnGestureListener */

  @Override
  public boolean onDown(MotionEvent e) {
    // Fires on every down. The highlight it sets is cleared by scroll, fling and confirmed single
    // tap.
    mView.dispatchMapHighlightEvent(e.getX(), e.getY());
    return true;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return mView.dispatchSingleTapUpEvent(e.getX(), e.getY());
  }

  /* GestureDetector.OnGestureListener */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
    // If an overlay consumes the drag, the map does not scroll.
    if (mAllowScroll && !mView.dispatchDragEvent(e2, dx, dy)) {
      mView.getController().scrollBy(dx, dy);
      mView.maybeDispatchMapUnhighlightEvent();
      mView.maybeDispatchMapUnhighlightEvent();
    }
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2,
      float veloX, float veloY) {
    if (mAllowScroll) {
      mView.getController().flingWithVelocity(veloX, veloY);
      mView.maybeDispatchMapUnhighlightEvent();
      // Zero deltas: overlays see the final drag position, and if none consumes it the map
      // listener gets a move of 0, 0.
      mView.dispatchDragEvent(e2, 0, 0);
    }
    return true;
  }

  /* OnDoubleTapListener */

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    mView.maybeDispatchMapUnhighlightEvent();
    mView.dispatchMapTapEvent(e.getX(), e.getY());
    return true;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    if (mAllowZoomGestures) {
      float focusX, focusY;
      // The double-tap zooms around the tap point only when non-centered zoom is allowed;
      // otherwise it zooms around the view center.
      if (mAllowNonCenteredZoom) {
        focusX = e.getX();
        focusY = e.getY();
      } else {
        focusX = mView.getWidth() / 2.0f;
        focusY = mView.getHeight() / 2.0f;
      }
      // zoomBy returns the resulting zoom level, and that is what listeners receive.
      float newZoom = mView.getController().zoomBy(
          ZOOM_INCREMENT, focusX, focusY, ZOOM_ANIMATION_DURATION_MS);
      mView.dispatchMapZoomed(newZoom, focusX, focusY);
    }

    return true;
  }

  /* OnGestureListener */

  @Override
  public void onLongPress(MotionEvent e) {
    mView.dispatchMapLongPressEvent(e.getX(), e.getY());
  }

  /**
   * Tilts the map by the event's tilt angle if tilt gestures are allowed.
   */
  @Override
  public boolean handleTiltEvent(TiltEvent event) {
    // Returns false when tilt is disabled, so the event is reported as unhandled.
    if (mAllowTiltGesture) {
      mView.getController().tiltBy(event.getTiltAngle(), 0);
      return true;
    }
    return false;
  }

  /* MultiTouchListener */

  /**
   * Pinch zooms do the following:
   *
   * <ol>
   *  <li>Zooms the view by the appropriate ratio.</li>
   *  <li>Pans the view so that the location underneath the centroid between
   *      fingers stays roughly constant.</li>
   * </ol>
   *
   * A two-finger tap zooms out by one step around the center of the view.
   */
  @Override
  public boolean handleScaleEvent(ScaleEvent event) {
    // Disabled zoom still returns true below, unlike tilt and rotate, which return false when
    // disabled.
    if (mAllowZoomGestures) {
      // A two-finger tap always zooms out one step around the view center, whatever
      // mAllowNonCenteredZoom says.
      if (event.isTwoFingerTap()) {
        // Discrete zooms always zoom to the center of the view.
        float newZoom = mView.getController().zoomBy(
            -ZOOM_INCREMENT, ZOOM_ANIMATION_DURATION_MS);
        mView.dispatchMapZoomed(
            newZoom, mView.getWidth() / 2.0f, mView.getHeight() / 2.0f);
      } else {
        // When zoom must stay centered, very small scale changes are ignored.
        if (!mAllowNonCenteredZoom && isVerySmallScale(event)) {
          // The event is dropped entirely, with no zoom and no listener call.
          return false;
        }

        // Converts the scale factor to zoom levels as log2(scale). For example, 2.0 gives +1, 0.5
        // gives -1 and 1.0 gives 0.
        float zoomDelta = (float) (Math.log(event.getScaleFactor()) / LOG_2);

        // We have to pick one of two ways to zoom within the real gesture
        // handler.
        float focusX, focusY;
        float prevFocusX, prevFocusY;
        float newZoom;
        if (mAllowNonCenteredZoom) {
          focusX = event.getFocusX();
          focusY = event.getFocusY();
          prevFocusX = event.getPrevFocusX();
          prevFocusY = event.getPrevFocusY();

          // In pinch mode a tiny scale still reaches pinchZoomBy so the map can pan, but with zero
          // zoom change.
          if (isVerySmallScale(event)) {
            zoomDelta = 0;
          }

          // The first and last events of a scale gesture never pan, even if the event allows it.
          boolean allowPan = event.allowPan() && !event.isScaleBegin()
              && !event.isScaleEnd();

          newZoom = mView.getController().pinchZoomBy(
              zoomDelta, focusX, focusY, prevFocusX, prevFocusY, allowPan);
        } else {
          focusX = mView.getWidth() / 2.0f;
          focusY = mView.getHeight() / 2.0f;
          // The 0 sits where the discrete zooms pass ZOOM_ANIMATION_DURATION_MS.
          newZoom = mView.getController().zoomBy(zoomDelta, 0);
        }
        mView.dispatchMapZoomed(newZoom, focusX, focusY);
      }
    }

    return true;
  }

  /**
   * Returns false for any event that is not scaling, whatever its factor.
   */
  private static boolean isVerySmallScale(ScaleEvent event) {
      return event.isScaling()
          && event.getScaleFactor() > ZOOM_OUT_THRESHOLD
          && event.getScaleFactor() < ZOOM_IN_THRESHOLD;
  }

  @Override
  public boolean handleRotateEvent(RotateEvent event) {
    if (mAllowRotateGesture) {
      // The view size is passed to the event before its focus points are read below.
      event.setViewGeometry(mView.getWidth(), mView.getHeight());

      float anchorX = event.getFocusX();
      float anchorY = event.getFocusY();
      float startX = event.getPrevFocusX();
      float startY = event.getPrevFocusY();
      // Converts radians to degrees. For example, PI / 2 gives 90.
      float degrees = (float) (event.getRotateAngle() * 180.0f / Math.PI);
      // As with scaling, the first and last events of a rotate gesture do not pan.
      boolean allowPan =
          !event.isRotateBegin() && !event.isRotateEnd();

      mView.getController().rotateBy(
          anchorX, anchorY, startX, startY, degrees, allowPan);
      return true;
    }
    return false;
  }

  public void setAllowScroll(boolean allowScroll) {
    mAllowScroll = allowScroll;
  }

  public void setAllowZoomGestures(boolean allowZoomGestures) {
    mAllowZoomGestures = allowZoomGestures;
  }

  public void setAllowTiltGesture(boolean allowTiltGesture) {
    mAllowTiltGesture = allowTiltGesture;
  }

  public void setAllowRotateGesture(boolean allowRotateGesture) {
    mAllowRotateGesture = allowRotateGesture;
  }

  public void setAllowNonCenteredZoom(boolean allowNonCenteredZoom) {
    mAllowNonCenteredZoom = allowNonCenteredZoom;
  }
}
