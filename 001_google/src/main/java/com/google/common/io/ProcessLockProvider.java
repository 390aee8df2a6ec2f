package com.google.common.io;

/**
 * A store that can lock its data against other processes.
 */
public interface ProcessLockProvider {
  /** Blocks until the named lock is held; release it with {@link ProcessLock#releaseLock}. */
  ProcessLock lock(String name);
}
