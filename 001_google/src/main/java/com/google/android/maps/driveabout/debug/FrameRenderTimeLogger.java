package com.google.android.maps.driveabout.debug;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.maps.driveabout.vector.RenderInstrumentation;

/**
 * A RenderInstrumentation that logs the time in between onStartFrame and
 * onEndFrame calls. The time is logged to Android log with the tag
 * "RenderTime".
 */
public class FrameRenderTimeLogger extends RenderInstrumentation {
  private final long mInitialTime;
  private long mFrameStartTime;

  /**
   * The initial time is the time at which this object is constructed; frame
   * start times are logged relative to it.
   */
  public FrameRenderTimeLogger() {
    mInitialTime = SystemClock.uptimeMillis();
  }

  @Override
  protected void onStartFrame() {
    mFrameStartTime = SystemClock.uptimeMillis();
  }

  @Override
  protected boolean onEndFrame() {
    // Both times use uptimeMillis. Each line reads "frameStart renderTime"; for example, "1520 16"
    // is a frame that started 1.52 s after construction and took 16 ms.
    long renderTime = SystemClock.uptimeMillis() - mFrameStartTime;
    long frameTime = mFrameStartTime - mInitialTime;
    Log.v("RenderTime", frameTime + " " + renderTime);

    return false;
  }
}
