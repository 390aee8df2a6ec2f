/*
 * Adapts an Android MotionEvent to the GestureMotionEvent interface that the gesture recognisers
 * read, passing each query straight to the wrapped event.
 */
package com.google.googlenav.gesture;

import android.view.MotionEvent;

/**
 * A {@link GestureMotionEvent} backed by an Android {@link MotionEvent}, which it owns and
 * recycles.
 */
public class AndroidGestureMotionEvent extends GestureMotionEvent {
  private final MotionEvent mEvent;

  public AndroidGestureMotionEvent(MotionEvent event) {
    mEvent = event;
  }

  @Override
  public long getEventTime() {
    return mEvent.getEventTime();
  }

  @Override
  public int getPointerCount() {
    return mEvent.getPointerCount();
  }

  @Override
  public float getX(int pointerIndex) {
    return mEvent.getX(pointerIndex);
  }

  @Override
  public float getY(int pointerIndex) {
    return mEvent.getY(pointerIndex);
  }

  @Override
  public void recycle() {
    // Recycling hands the wrapped event back to Android, so neither it nor this wrapper may be
    // read afterwards.
    mEvent.recycle();
  }
}
