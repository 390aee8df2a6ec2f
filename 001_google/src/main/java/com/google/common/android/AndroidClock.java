package com.google.common.android;

import android.os.SystemClock;

import com.google.common.GenericClock;

/**
 * {@link com.google.common.Clock} backed by the Android system clocks: relative time is the
 * monotonic time since boot.
 */
public class AndroidClock extends GenericClock {
  @Override
  public long relativeTimeMillis() {
    return SystemClock.elapsedRealtime();
  }

  @Override
  public long uptimeMillis() {
    return SystemClock.uptimeMillis();
  }
}
