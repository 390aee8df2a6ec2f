package com.google.googlenav.gesture;

/**
 * One touch event of the window that the gesture recognisers look at: its time and the
 * positions of its pointers.
 */
public abstract class GestureMotionEvent {

  /** Time of the event in milliseconds, on the clock of {@code MotionEvent#getEventTime}. */
  public abstract long getEventTime();

  public abstract int getPointerCount();

  public abstract float getX(int pointerIndex);

  public abstract float getY(int pointerIndex);

  /** Releases the event; it must not be used afterwards. */
  public abstract void recycle();

  /**
   * Returns the direction of the line from (x0, y0) to (x1, y1) in screen coordinates, in
   * radians, counterclockwise as seen on the screen (whose y axis points down).
   */
  public static float calculateAngleBetweenPoints(float x0, float y0, float x1, float y1) {
    return (float) Math.atan2(y0 - y1, x1 - x0);
  }
}
