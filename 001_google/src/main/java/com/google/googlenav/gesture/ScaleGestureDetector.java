package com.google.googlenav.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * A detector of two-finger scale gestures, as seen by its {@link OnScaleGestureListener}: the
 * span between the fingers, its focus and the factor since the last consumed update.
 * {@link MultiTouchGestureDetector} recognises the gestures and supplies these values.
 */
public abstract class ScaleGestureDetector {

  /** Receives the scale gestures of a {@link ScaleGestureDetector}. */
  public interface OnScaleGestureListener {
    /**
     * Called for each move of a scale gesture.
     *
     * @param currTapEvent true if this event is a two-finger tap
     * @param prevTapEvent true if this event follows a two-finger tap already reported
     * @return true if the update was consumed
     */
    boolean onScale(ScaleGestureDetector detector, boolean currTapEvent, boolean prevTapEvent);

    /** Called when a scale gesture starts; returns whether it is accepted. */
    boolean onScaleBegin(ScaleGestureDetector detector, boolean currTapEvent,
        boolean prevTapEvent);

    /** Called when a scale gesture ends. */
    void onScaleEnd(ScaleGestureDetector detector, boolean currTapEvent, boolean prevTapEvent);
  }

  /**
   * @param context the context of the view receiving the touches
   * @param listener the listener the subclass reports to
   */
  protected ScaleGestureDetector(Context context, OnScaleGestureListener listener) {}

  /** Feeds a touch event; returns whether it was consumed. */
  public abstract boolean onTouchEvent(MotionEvent event);

  /** Distance between the two fingers now, in pixels. */
  public abstract float getCurrentSpan();

  /** Distance between the two fingers at the previous consumed event, in pixels. */
  public abstract float getPreviousSpan();

  /** Ratio of the current span to the previous one; 1 when no scale is in progress. */
  public abstract float getScaleFactor();

  public abstract float getFocusX();

  public abstract float getFocusY();

  public abstract float getPrevFocusX();

  public abstract float getPrevFocusY();

  /** Time of the current event in milliseconds. */
  public abstract long getEventTime();

  /** Milliseconds between the previous consumed event and the current one. */
  public abstract long getTimeDelta();
}
