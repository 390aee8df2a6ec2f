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
    // Reads a monotonic source, so the result is unaffected by changes to the system time.
    return System.nanoTime() / 1000000L;
  }

  // Uptime is not available here; Long.MIN_VALUE is returned instead.
  @Override
  public long uptimeMillis() {
    return Long.MIN_VALUE;
  }
}
