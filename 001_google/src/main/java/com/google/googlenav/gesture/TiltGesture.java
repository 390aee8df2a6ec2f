package com.google.googlenav.gesture;

import java.util.LinkedList;
import java.util.List;

/**
 * Two fingers side by side sliding up or down together: tilts the map.
 */
public class TiltGesture extends Gesture {
  /** Vertical travel of each finger, in pixels, that starts a tilt. */
  private static final float MIN_TRAVEL = 20f;

  public TiltGesture(MultiTouchGestureDetector.OnMultiTouchGestureListener listener) {
    super(listener);
  }

  /**
   * Starts only as the first gesture. While both fingers move the same way vertically but less
   * than {@link #MIN_TRAVEL}, answers MAYBE so that a beginning tilt is not taken for a scale.
   */
  @Override
  public Match matches(long firstEventTime, LinkedList<GestureMotionEvent> window,
      boolean isGestureEnd, List<Gesture> activeGestures) {
    if (isGestureEnd || !activeGestures.isEmpty() || !hasTwoPointers(window)) {
      return Match.NO;
    }
    GestureMotionEvent first = window.getFirst();
    GestureMotionEvent last = window.getLast();
    // The fingers must lie side by side, within 45 degrees of horizontal.
    if (Math.abs(first.getY(1) - first.getY(0)) > Math.abs(first.getX(1) - first.getX(0))) {
      return Match.NO;
    }
    float dy0 = last.getY(0) - first.getY(0);
    float dy1 = last.getY(1) - first.getY(1);
    if (dy0 * dy1 <= 0
        || Math.abs(dy0) < Math.abs(last.getX(0) - first.getX(0))
        || Math.abs(dy1) < Math.abs(last.getX(1) - first.getX(1))) {
      return Match.NO;
    }
    return Math.min(Math.abs(dy0), Math.abs(dy1)) >= MIN_TRAVEL ? Match.YES : Match.MAYBE;
  }

  @Override
  protected boolean onBegin(MultiTouchGestureDetector detector) {
    return mListener.onTiltBegin(detector);
  }

  @Override
  public boolean update(MultiTouchGestureDetector detector) {
    return mListener.onTilt(detector);
  }

  @Override
  protected void onEnd(MultiTouchGestureDetector detector) {
    mListener.onTiltEnd(detector);
  }
}
