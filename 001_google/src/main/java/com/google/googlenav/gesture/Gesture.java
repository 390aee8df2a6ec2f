package com.google.googlenav.gesture;

import java.util.LinkedList;
import java.util.List;

/**
 * A multi-touch gesture recogniser driven by {@link MultiTouchGestureDetector}: it tells from the
 * window of recent two-finger events whether its gesture has started, and while active reports
 * begin, updates and end to the detector's listener.
 */
public abstract class Gesture {

  /** Answer of {@link Gesture#matches}. */
  public enum Match {
    /** The gesture has started. */
    YES,
    /** Not this gesture. */
    NO,
    /** Could become this gesture; wait for more events before trying later gestures. */
    MAYBE
  }

  protected final MultiTouchGestureDetector.OnMultiTouchGestureListener mListener;

  private boolean mActive;

  protected Gesture(MultiTouchGestureDetector.OnMultiTouchGestureListener listener) {
    mListener = listener;
  }

  public boolean isActive() {
    return mActive;
  }

  /**
   * Tells whether this gesture starts in the window of events.
   *
   * @param firstEventTime time of the first event since the fingers came down
   * @param window recent events, oldest first, never empty
   * @param isGestureEnd true if the newest event lifts one of the two fingers
   * @param activeGestures the gestures already in progress
   */
  public abstract Match matches(long firstEventTime, LinkedList<GestureMotionEvent> window,
      boolean isGestureEnd, List<Gesture> activeGestures);

  /**
   * Starts the gesture; returns whether the listener accepted it, in which case the gesture is
   * active until {@link #end}.
   */
  public boolean begin(MultiTouchGestureDetector detector) {
    // Active during the callback, so the detector already reports this gesture's values.
    mActive = true;
    mActive = onBegin(detector);
    return mActive;
  }

  /** Reports a move of the active gesture; returns whether the listener consumed it. */
  public abstract boolean update(MultiTouchGestureDetector detector);

  /** Ends the gesture. */
  public void end(MultiTouchGestureDetector detector) {
    mActive = false;
    onEnd(detector);
  }

  protected abstract boolean onBegin(MultiTouchGestureDetector detector);

  protected abstract void onEnd(MultiTouchGestureDetector detector);

  /** Returns {@code to - from} in radians, brought into [-PI, PI). */
  public static float angleDelta(float from, float to) {
    double delta = to - from;
    return (float) (delta - 2 * Math.PI * Math.floor((delta + Math.PI) / (2 * Math.PI)));
  }

  /** Returns true if both the oldest and the newest event of the window hold two pointers. */
  protected static boolean hasTwoPointers(LinkedList<GestureMotionEvent> window) {
    return window.getFirst().getPointerCount() >= 2 && window.getLast().getPointerCount() >= 2;
  }

  /** Returns the distance between the first two pointers of the event. */
  protected static float span(GestureMotionEvent e) {
    return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
  }

  /** Returns the direction of the line from the first to the second pointer of the event. */
  protected static float angle(GestureMotionEvent e) {
    return GestureMotionEvent.calculateAngleBetweenPoints(e.getX(0), e.getY(0), e.getX(1),
        e.getY(1));
  }

  /** Returns how far the given pointer moved from the first event to the last, in pixels. */
  protected static double travel(GestureMotionEvent first, GestureMotionEvent last, int pointer) {
    return Math.hypot(last.getX(pointer) - first.getX(pointer),
        last.getY(pointer) - first.getY(pointer));
  }

  /** Returns true if another gesture of the given class is in progress. */
  protected static boolean isActive(List<Gesture> activeGestures, Class<?> type) {
    for (Gesture g : activeGestures) {
      if (type.isInstance(g)) {
        return true;
      }
    }
    return false;
  }
}
