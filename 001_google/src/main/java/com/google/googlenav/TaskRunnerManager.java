package com.google.googlenav;

import com.google.common.lang.BackgroundThreadFactory;
import com.google.common.lang.BaseThreadFactory;
import com.google.common.task.TaskRunner;
import com.google.common.util.RuntimeCheck;
import com.google.guava.common.annotations.VisibleForTesting;

/**
 * A manager to access a shared {@link TaskRunner}.
 */
public class TaskRunnerManager {
  /**
   * The holder class defers creating the TaskRunner until first use; the JVM's class
   * initialization makes that creation happen once.
   */
  private static class TaskRunnerHolder {
    private static TaskRunner instance =
        new TaskRunner(new BackgroundThreadFactory(new BaseThreadFactory()));
  }

  private TaskRunnerManager() {}

  /**
   * Returns the shared {@link TaskRunner}.
   */
  public static TaskRunner getTaskRunner() {
    return TaskRunnerHolder.instance;
  }

  /**
   * Set the taskrunner to be returned by {@link #getTaskRunner()} for test.
   */
  @VisibleForTesting
  public static void setTaskRunnerForTest(TaskRunner runnerForTest) {
    RuntimeCheck.checkTest();
    // Assigning here first initializes the holder, creating the default runner, and then replaces
    // it for later callers.
    TaskRunnerHolder.instance = runnerForTest;
  }
}
