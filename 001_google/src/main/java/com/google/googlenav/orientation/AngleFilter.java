package com.google.googlenav.orientation;

/**
 * Smooths a stream of angles in degrees with a time-based low-pass filter. A compass filter
 * (built with {@code wrapsAround} true) moves along the shorter way around the circle, so 359
 * followed by 1 passes through 0 rather than 180, and its output stays in [0, 360).
 */
public class AngleFilter {
  /** Time constant of the filter: a step is about 63% followed after this long. */
  private static final float TIME_CONSTANT_MS = 250f;

  private final boolean mWrapsAround;
  private float mValue = Float.NaN;
  private long mLastTimeMs;

  /**
   * @param wrapsAround true for angles on a full circle (headings), false for angles that do not
   *     wrap (pitch)
   */
  public AngleFilter(boolean wrapsAround) {
    mWrapsAround = wrapsAround;
  }

  /**
   * Adds a reading taken at {@code timeMs} and returns the smoothed angle. The first reading
   * (or the first after a NaN) is returned unchanged.
   */
  public float filter(long timeMs, float angle) {
    if (Float.isNaN(mValue)) {
      mValue = angle;
    } else {
      float delta = angle - mValue;
      if (mWrapsAround) {
        delta -= 360f * (float) Math.floor((delta + 180f) / 360f);
      }
      double alpha = 1 - Math.exp(-Math.max(0, timeMs - mLastTimeMs) / TIME_CONSTANT_MS);
      mValue += (float) (alpha * delta);
    }
    if (mWrapsAround) {
      mValue -= 360f * (float) Math.floor(mValue / 360f);
    }
    mLastTimeMs = timeMs;
    return mValue;
  }
}
