package com.google.googlenav.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Recognises the one-finger gestures (scroll, fling, taps, long press) on a view that also takes
 * multi-touch gestures. Events with two or more fingers are left to {@link MultiTouchController}:
 * their moves are not fed to the one-finger detector, so a pinch does not also scroll.
 */
public final class GestureController {
  private static final GestureController INSTANCE = new GestureController();

  private GestureDetector mGestureDetector;

  private GestureController() {}

  public static GestureController getInstance() {
    return INSTANCE;
  }

  /** Sets the listeners that receive the gestures, replacing any earlier ones. */
  public void initGestureController(Context context, GestureDetector.OnGestureListener listener,
      GestureDetector.OnDoubleTapListener doubleTapListener) {
    mGestureDetector = new GestureDetector(context, listener);
    mGestureDetector.setIsLongpressEnabled(true);
    mGestureDetector.setOnDoubleTapListener(doubleTapListener);
  }

  /**
   * Feeds a touch event; returns true if it was consumed as a one-finger gesture. Events with
   * more than one finger are never consumed here.
   */
  public boolean onTouchEvent(MotionEvent event) {
    if (mGestureDetector == null) {
      return false;
    }
    boolean multiTouch = event.getPointerCount() > 1;
    if (multiTouch && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
      return false;
    }
    return mGestureDetector.onTouchEvent(event) && !multiTouch;
  }
}
