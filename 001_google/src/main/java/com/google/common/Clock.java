package com.google.common;

/**
 * Source of time for the app. Wall-clock time can jump when the user changes it; relative time
 * only moves forward and is meant for measuring intervals.
 */
public interface Clock {
  /** Returns wall-clock time in milliseconds since the epoch. */
  long currentTimeMillis();

  /** Returns a monotonic time in milliseconds, for measuring intervals. */
  long relativeTimeMillis();

  /** Returns milliseconds since boot, not counting deep sleep. */
  long uptimeMillis();
}
