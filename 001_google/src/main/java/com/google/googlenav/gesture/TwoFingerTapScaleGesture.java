package com.google.googlenav.gesture;

import java.util.LinkedList;
import java.util.List;

/**
 * Two fingers touching briefly without moving: a one-step zoom out. It is reported as a scale
 * whose begin carries {@code currTapEvent} and whose end carries {@code prevTapEvent}.
 */
public class TwoFingerTapScaleGesture extends Gesture {
  /** Longest a tap may last, in milliseconds, from its first event to the lift. */
  private static final long MAX_TAP_MS = 300;
  /** Most a finger may move during a tap, in pixels. */
  private static final float MAX_TAP_TRAVEL = 20f;

  public TwoFingerTapScaleGesture(
      MultiTouchGestureDetector.OnMultiTouchGestureListener listener) {
    super(listener);
  }

  /** Matches on the lift of a finger, when nothing else happened since the fingers came down. */
  @Override
  public Match matches(long firstEventTime, LinkedList<GestureMotionEvent> window,
      boolean isGestureEnd, List<Gesture> activeGestures) {
    if (!isGestureEnd || !activeGestures.isEmpty() || !hasTwoPointers(window)) {
      return Match.NO;
    }
    GestureMotionEvent first = window.getFirst();
    GestureMotionEvent last = window.getLast();
    return last.getEventTime() - firstEventTime <= MAX_TAP_MS
        && travel(first, last, 0) <= MAX_TAP_TRAVEL && travel(first, last, 1) <= MAX_TAP_TRAVEL
        ? Match.YES : Match.NO;
  }

  @Override
  protected boolean onBegin(MultiTouchGestureDetector detector) {
    return mListener.onScaleBegin(detector, true, false);
  }

  @Override
  public boolean update(MultiTouchGestureDetector detector) {
    return mListener.onScale(detector, true, false);
  }

  @Override
  protected void onEnd(MultiTouchGestureDetector detector) {
    mListener.onScaleEnd(detector, false, true);
  }
}
