package com.google.common.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * Runs scheduled tasks one after another on a thread of its own. Tasks scheduled before
 * {@link #start} wait until it is called.
 */
public class TaskRunner {
  private final ThreadFactory mThreadFactory;
  private final BlockingQueue<Task> mQueue = new LinkedBlockingQueue<>();
  private Thread mThread;

  public TaskRunner(ThreadFactory threadFactory) {
    mThreadFactory = threadFactory;
  }

  /** Starts the runner's thread; later calls do nothing. */
  public synchronized void start() {
    if (mThread != null) {
      return;
    }
    mThread = mThreadFactory.newThread(new Runnable() {
      @Override
      public void run() {
        runTasks();
      }
    });
    mThread.setName("TaskRunner");
    mThread.start();
  }

  void schedule(Task task) {
    mQueue.add(task);
  }

  /** Runs tasks as they come; a failing task is reported and the next one runs. */
  private void runTasks() {
    Thread thread = Thread.currentThread();
    while (true) {
      Task task;
      try {
        task = mQueue.take();
      } catch (InterruptedException e) {
        return;
      }
      try {
        task.run();
      } catch (RuntimeException e) {
        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
      }
    }
  }
}
