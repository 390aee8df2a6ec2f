package com.google.common.task;

/**
 * A piece of work run on the thread of a {@link TaskRunner}.
 */
public abstract class Task {
  private final TaskRunner mRunner;

  protected Task(TaskRunner runner) {
    mRunner = runner;
  }

  /** The work; runs on the runner's thread. */
  protected abstract void run();

  /** Queues this task on its runner. */
  public void schedule() {
    mRunner.schedule(this);
  }
}
