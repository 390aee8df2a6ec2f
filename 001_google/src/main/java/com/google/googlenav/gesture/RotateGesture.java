package com.google.googlenav.gesture;

import java.util.LinkedList;
import java.util.List;

/**
 * Two fingers turning about each other, on screens that track each finger: rotates the map.
 * It may run together with a scale.
 */
public class RotateGesture extends Gesture {
  /** Turn of the line between the fingers, in radians (about 8.6 degrees), that starts a rotate. */
  private static final float MIN_ANGLE = 0.15f;

  public RotateGesture(MultiTouchGestureDetector.OnMultiTouchGestureListener listener) {
    super(listener);
  }

  @Override
  public Match matches(long firstEventTime, LinkedList<GestureMotionEvent> window,
      boolean isGestureEnd, List<Gesture> activeGestures) {
    if (isGestureEnd || !hasTwoPointers(window) || isActive(activeGestures, TiltGesture.class)) {
      return Match.NO;
    }
    float turn = angleDelta(angle(window.getFirst()), angle(window.getLast()));
    return Math.abs(turn) >= MIN_ANGLE ? Match.YES : Match.NO;
  }

  @Override
  protected boolean onBegin(MultiTouchGestureDetector detector) {
    return mListener.onRotateBegin(detector);
  }

  @Override
  public boolean update(MultiTouchGestureDetector detector) {
    return mListener.onRotate(detector);
  }

  @Override
  protected void onEnd(MultiTouchGestureDetector detector) {
    mListener.onRotateEnd(detector);
  }
}
