/*
 * Checks that tasks scheduled on the shared TaskRunner before start run once it starts. A task
 * that throws IllegalStateException must not stop the task scheduled after it, and only that
 * second task releases the latch, within five seconds.
 */
package com.google.common.task;

import static org.junit.Assert.assertTrue;

import com.google.googlenav.TaskRunnerManager;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskRunnerTest {
  @Test
  public void tasksScheduledBeforeStartRunAfterAFailingOne() throws Exception {
    TaskRunner runner = TaskRunnerManager.getTaskRunner();
    final CountDownLatch ran = new CountDownLatch(1);
    new Task(runner) {
      @Override
      protected void run() {
        throw new IllegalStateException("task failure");
      }
    }.schedule();
    new Task(runner) {
      @Override
      protected void run() {
        ran.countDown();
      }
    }.schedule();
    runner.start();
    assertTrue(ran.await(5, TimeUnit.SECONDS));
  }
}
