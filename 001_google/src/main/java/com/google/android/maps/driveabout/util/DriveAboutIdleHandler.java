package com.google.android.maps.driveabout.util;

import android.os.MessageQueue;

/**
 * An IdleHandler that reports errors and runtime exceptions thrown by
 * runThread() before rethrowing them.
 */
public abstract class DriveAboutIdleHandler implements MessageQueue.IdleHandler {
  private String mName;

  public DriveAboutIdleHandler(String name) {
    mName = name;
  }

  @Override
  public final boolean queueIdle() {
    try {
      runThread();
      // Returning false removes the handler after one run, so runThread runs once per
      // registration.
      return false;  // Auto-remove IdleHandler from MessageQueue
    } catch (Error e) {
      // Only Errors and RuntimeExceptions are caught. They are logged under the name, then
      // rethrown unchanged.
      DriveAboutThread.handleThrowable(mName, e);
      throw e;
    } catch (RuntimeException e) {
      DriveAboutThread.handleThrowable(mName, e);
      throw e;
    }
  }

  /**
   * Called from IdleHandler.queueIdle().
   */
  public abstract void runThread();
}
