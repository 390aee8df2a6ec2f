/*
 * Wraps each runnable in a new thread that is not started; the caller starts it.
 */
package com.google.common.lang;

import java.util.concurrent.ThreadFactory;

/**
 * Makes plain threads.
 */
public class BaseThreadFactory implements ThreadFactory {
  @Override
  public Thread newThread(Runnable runnable) {
    // The new thread takes its priority and daemon status from the calling thread.
    return new Thread(runnable);
  }
}
