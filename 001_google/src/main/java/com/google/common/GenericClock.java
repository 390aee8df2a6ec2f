package com.google.common;

/**
 * Clock backed by {@link System#currentTimeMillis()}.
 */
public class GenericClock implements Clock {
  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  @Override
  public long relativeTimeMillis() {
    // This also reads the wall clock, so the result jumps whenever the system time is changed.
    return System.currentTimeMillis();
  }

  // Uptime is not available here; Long.MIN_VALUE is returned instead.
  @Override
  public long uptimeMillis() {
    return Long.MIN_VALUE;
  }
}
