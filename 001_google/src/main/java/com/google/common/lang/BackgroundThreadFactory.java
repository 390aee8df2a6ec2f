package com.google.common.lang;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads of another factory low-priority daemon threads, so background work neither
 * competes with the user interface nor keeps the process alive.
 */
public class BackgroundThreadFactory implements ThreadFactory {
  private final ThreadFactory mFactory;

  public BackgroundThreadFactory(ThreadFactory factory) {
    mFactory = factory;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = mFactory.newThread(runnable);
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.setDaemon(true);
    return thread;
  }
}
