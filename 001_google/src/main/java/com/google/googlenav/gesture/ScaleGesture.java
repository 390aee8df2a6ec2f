package com.google.googlenav.gesture;

import java.util.LinkedList;
import java.util.List;

/**
 * Two fingers moving apart or together: zooms the map. On screens that track each finger it may
 * run together with a rotate; otherwise it starts only as the first gesture.
 */
public class ScaleGesture extends Gesture {
  /** Change of the span between the fingers, in pixels, that starts a scale. */
  private static final float MIN_SPAN_CHANGE = 20f;

  private final boolean mSupportsDistinctMultiTouch;

  public ScaleGesture(MultiTouchGestureDetector.OnMultiTouchGestureListener listener,
      boolean supportsDistinctMultiTouch) {
    super(listener);
    mSupportsDistinctMultiTouch = supportsDistinctMultiTouch;
  }

  @Override
  public Match matches(long firstEventTime, LinkedList<GestureMotionEvent> window,
      boolean isGestureEnd, List<Gesture> activeGestures) {
    if (isGestureEnd || !hasTwoPointers(window)
        || (mSupportsDistinctMultiTouch ? isActive(activeGestures, TiltGesture.class)
            : !activeGestures.isEmpty())) {
      return Match.NO;
    }
    return Math.abs(span(window.getLast()) - span(window.getFirst())) >= MIN_SPAN_CHANGE
        ? Match.YES : Match.NO;
  }

  @Override
  protected boolean onBegin(MultiTouchGestureDetector detector) {
    return mListener.onScaleBegin(detector, false, false);
  }

  @Override
  public boolean update(MultiTouchGestureDetector detector) {
    return mListener.onScale(detector, false, false);
  }

  @Override
  protected void onEnd(MultiTouchGestureDetector detector) {
    mListener.onScaleEnd(detector, false, false);
  }
}
