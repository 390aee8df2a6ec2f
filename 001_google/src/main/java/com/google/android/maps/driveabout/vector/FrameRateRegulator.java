package com.google.android.maps.driveabout.vector;

import android.os.SystemClock;

/**
 * Implements a proxy mechanism for regulating the frame rate of a view.
 * The view can be requested from its renderer as if it were running at full
 * speed, but further requests will be blocked until the frame rate drops
 * to the desired value.
 * 
 * Operations that will consume some number of GPU cycles may be accepted
 * if there is a sufficient cost surplus.
 * 
 * Note that this class makes several assumptions about the cyclic nature of
 * performance. They may not be valid for all devices.
 */
public class FrameRateRegulator {

  /** Maximum accumulated operation cost per frame. */
  static final int MAX_COST_PER_FRAME = 35000;

  /**
   * The desired minimum frame time in milliseconds. This value can
   * dynamically be adjusted by the regulator to keep the ratio of rendering
   * time and sleep time somewhat even.
   */
  static final int MIN_TARGET_MS = 20;

  /** Minimum amount of time to sleep each frame. */
  static final int MIN_SLEEP_MS = 2;

  /** Additional time to sleep each frame while in background mode. */
  static final int BACKGROUND_MODE_SLEEP_TIME_MS = 500;

  /** Target ratio of sleep time to total frame time. */
  static final float TARGET_SLEEP_RATIO = .3f;

  /** Number of frames to sample when determining average work and sleep times. */
  static final int FRAMES_PER_ADJUSTMENT = 20;

  /**
   * Recommendation of how much to change the target frame rate when it is
   * adjusted.
   */
  static final float ADJUSTMENT_QUANTUM = .1f;

  /** Costs for common operations. */
  public static final int COST_LABEL_LOAD = 10000;
  public static final int COST_RASTER_LOAD = 20000;

  /** Accumulated cost for operations this frame. */
  private int mCurrentFrameCost;

  /** Flag to allow the rendering loop to proceed. */
  private boolean mIsWakeImmediately;

  /** Target minimum frame time. */
  private int mTargetMs;

  /** Number of frames recorded in the current regulation cycle. */
  private int mFrameCount;

  /** Total time sleeping in the regulation cycle. */
  private int mTotalSleepMs;

  /** Total time drawing in the regulation cycle. */
  private int mTotalDrawMs;

  /** Time at which drawing started. */
  private long mStartDrawTime;

  /**
   * Time at which drawing ended; used to measure the time spent swapping
   * buffers.
   */
  private long mEndDrawTime;

  /** Time spent in the last swap buffers. */
  private int mSwapBuffersMs;

  /** Amount of time to sleep, in ms. */
  private int mSleepMs;

  /** A flag that indicates that we're in "burst" mode. */
  private boolean mIsBurstMode;

  /** A flag that indicates that we're in "background" mode. */
  private boolean mIsBackgroundMode;

  public FrameRateRegulator() {
    setTargetMs(MIN_TARGET_MS);
  }

  /**
   * Attempt an operation. Return true if the operation is permitted.
   */
  public boolean tryOperation(int cost) {
    // Cost is accumulated per frame and reset in startDraw. For example, a raster load (20000)
    // then a label load (10000) give 30000 and are both accepted. A second label load would reach
    // 40000 and is refused.
    int plannedCost = mCurrentFrameCost + cost;
    // The first operation of a frame is always accepted, even if its cost alone exceeds
    // MAX_COST_PER_FRAME.
    if (mCurrentFrameCost == 0 || plannedCost <= MAX_COST_PER_FRAME) {
      mCurrentFrameCost = plannedCost;
      return true;
    }
    return false;
  }

  /**
   * Force an operation to be executed. The caller is responsible determining
   * whether the operation is permitted or not.
   */
  public void forceOperation(int cost) {
    // This adds the cost without checking the budget, so later tryOperation calls this frame see
    // less room or none.
    mCurrentFrameCost += cost;
  }

  /**
   * Simply take note of the start time.
   */
  public void startDraw() {
    mCurrentFrameCost = 0;
    mStartDrawTime = getTime();
  }

  /**
   * Determines an amount of time to sleep after swapping buffers.
   */
  public void endDraw() {
    // Determine the actual amount of time spent drawing. Add to that the
    // time spent swapping buffers.
    int elapsedTime = (int) (getTime() - mStartDrawTime);
    // mSwapBuffersMs was measured in the previous endSwapBuffers call. For example, with a target
    // of 20, 12 ms drawing and 3 ms swapping leave 5 ms of sleep.
    int totalDrawMs = elapsedTime + mSwapBuffersMs;
    // If we're in burst mode, render at the minimum target time. Otherwise,
    // try hitting the target time. If we're in background mode, slow down
    // immensely instead.
    int sleepTime = mIsBurstMode ? MIN_TARGET_MS : mTargetMs;
    if (mIsBackgroundMode) {
      sleepTime = sleepTime + BACKGROUND_MODE_SLEEP_TIME_MS;
    }
    sleepTime -= totalDrawMs;

    // A frame that overran the target gets no sleep of its own; only the MIN_SLEEP_MS floor
    // applies below.
    if (sleepTime < 0) {
      sleepTime = 0;
    }

    // Update averages only if we aren't in background and we aren't in burst
    // mode, since the timings in those modes don't reflect the target.
    if (!mIsBackgroundMode && !mIsBurstMode) {
      mTotalDrawMs += totalDrawMs;
      mTotalSleepMs += sleepTime;

      // If it is time to adjust our target time, do some math.
      if (++mFrameCount == FRAMES_PER_ADJUSTMENT) {
        // adjustTarget also clears the frame count and the totals, starting a new cycle of 20
        // frames.
        adjustTarget();
      }
    }

    // Always sleep at least a minimal amount of time.
    mSleepMs = Math.max(MIN_SLEEP_MS, sleepTime);
    // This marks the start of the buffer swap; endSwapBuffers measures the swap from here.
    mEndDrawTime = getTime();
  }

  /**
   * Sleep, or wait to be woken, based on the recorded draw time.
   */
  public synchronized void endSwapBuffers() {
    mSwapBuffersMs = (int) (getTime() - mEndDrawTime);
    // mSleepMs is 0 only before the first endDraw. Skipping then matters because wait(0) would
    // block until notified.
    if (mSleepMs > 0 && !mIsWakeImmediately) {
      sleep(mSleepMs);
    }
    // A wake request is consumed by exactly one call, whether or not that call slept.
    mIsWakeImmediately = false;
  }

  /**
   * A burst mode indicates that drawing should run at the minimum target
   * frame time, and that frame timings are not used to adjust the target.
   * 
   * @param isBurstMode true to enter burst mode.
   */
  public void setBurstMode(boolean isBurstMode) {
    this.mIsBurstMode = isBurstMode;
  }

  /**
   * A background mode indicates that a drawing cycle should be slowed down
   * immensely. This means that sleep times will be very drastically increased.
   * 
   * @param isBackgroundMode true to enter background mode.
   */
  public void setBackgroundMode(boolean isBackgroundMode) {
    this.mIsBackgroundMode = isBackgroundMode;
  }
  
  /**
   * Force the thread currently waiting in endSwapBuffers to wake up. If there
   * is no such thread, the next call to endSwapBuffers will not sleep.
   */
  public synchronized void wakeImmediately() {
    mIsWakeImmediately = true;
    notifyAll();
  }

  /**
   * Determine whether we should increase or decrease the target time.
   */
  private void adjustTarget() {
    // If all 20 frames had zero draw and sleep time, this is 0/0 = NaN. Both comparisons below are
    // then false and the target stays unchanged.
    float ratio = (float) mTotalSleepMs / (mTotalDrawMs + mTotalSleepMs);
    // Keep the sleep ratio within a band around TARGET_SLEEP_RATIO.
    if (ratio < 0.23000002f) {
      // For example, 20 becomes 22. Lowering 22 gives 19.8, which truncates to 19 and is clamped
      // back to 20.
      setTargetMs((int) (mTargetMs * (1 + ADJUSTMENT_QUANTUM)));
    } else if (ratio > 0.37f) {
      setTargetMs((int) (mTargetMs * (1 - ADJUSTMENT_QUANTUM)));
    }
    mFrameCount = 0;
    mTotalDrawMs = 0;
    mTotalSleepMs = 0;
  }

  /**
   * Set the minimum time between frames, bounded by {@link #MIN_TARGET_MS}.
   */
  private void setTargetMs(int targetMs) {
    mTargetMs = Math.max(MIN_TARGET_MS, targetMs);
  }
 
  /**
   * Returns the current elapsed real-time, including any time spent asleep.
   * @return the current time, in milliseconds.
   */
  /* package */ long getTime() {
    // This clock is monotonic, so differences stay valid across wall-clock changes and device
    // sleep.
    return SystemClock.elapsedRealtime();
  }

  /**
   * Sleeps for the specified amount of time.
   * 
   * @param timeMs the time to sleep, in milliseconds.
   */
  /* package */ void sleep(int timeMs) {
    try {
      // Object.wait needs this object's monitor, which the synchronized endSwapBuffers holds.
      // Waiting releases it, so wakeImmediately can enter and notifyAll ends the sleep early.
      wait(timeMs);
    } catch (InterruptedException ex) {
      // Restores the interrupt status so the rendering thread's owner can still see it.
      Thread.currentThread().interrupt();
    }
  }

  /* package */ int getTargetMsForTesting() {
    return mTargetMs;
  }
}
