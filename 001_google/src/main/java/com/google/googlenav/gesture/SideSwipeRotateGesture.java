package com.google.googlenav.gesture;

import java.util.LinkedList;
import java.util.List;

/**
 * One finger held still while the other swipes sideways: rotates the map on screens that do not
 * track two fingers apart, where the angle between the fingers cannot be trusted.
 */
public class SideSwipeRotateGesture extends Gesture {
  /** Most a finger may move, in pixels, and still count as held. */
  private static final float MAX_STILL_TRAVEL = 10f;
  /** Sideways travel of the swiping finger, in pixels, that starts a rotate. */
  private static final float MIN_SWIPE = 40f;

  public SideSwipeRotateGesture(MultiTouchGestureDetector.OnMultiTouchGestureListener listener) {
    super(listener);
  }

  @Override
  public Match matches(long firstEventTime, LinkedList<GestureMotionEvent> window,
      boolean isGestureEnd, List<Gesture> activeGestures) {
    if (isGestureEnd || !hasTwoPointers(window) || !activeGestures.isEmpty()) {
      return Match.NO;
    }
    GestureMotionEvent first = window.getFirst();
    GestureMotionEvent last = window.getLast();
    for (int still = 0; still < 2; still++) {
      int swipe = 1 - still;
      float dx = last.getX(swipe) - first.getX(swipe);
      float dy = last.getY(swipe) - first.getY(swipe);
      if (travel(first, last, still) <= MAX_STILL_TRAVEL && Math.abs(dx) >= MIN_SWIPE
          && Math.abs(dx) > Math.abs(dy)) {
        return Match.YES;
      }
    }
    return Match.NO;
  }

  @Override
  protected boolean onBegin(MultiTouchGestureDetector detector) {
    return mListener.onSideSwipeRotateBegin(detector);
  }

  @Override
  public boolean update(MultiTouchGestureDetector detector) {
    return mListener.onSideSwipeRotate(detector);
  }

  @Override
  protected void onEnd(MultiTouchGestureDetector detector) {
    mListener.onSideSwipeRotateEnd(detector);
  }
}
