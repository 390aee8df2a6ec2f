package com.google.common.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock on a file, held against other processes and other threads. A thread that holds it may
 * take it again; each take needs its own {@link #releaseLock}.
 */
public class ProcessLock {
  /** One lock object per file in this process, since a file can be locked only once per JVM. */
  private static final Map<String, ProcessLock> sLocks = new HashMap<>();

  private final File mFile;
  private final ReentrantLock mThreadLock = new ReentrantLock();
  private RandomAccessFile mLockFile;
  private FileLock mFileLock;

  private ProcessLock(File file) {
    mFile = file;
  }

  /**
   * Blocks until the calling thread holds the lock on the file. Returns null if the file cannot
   * be locked.
   */
  static ProcessLock acquire(File file) {
    ProcessLock lock;
    synchronized (sLocks) {
      lock = sLocks.get(file.getAbsolutePath());
      if (lock == null) {
        lock = new ProcessLock(file);
        sLocks.put(file.getAbsolutePath(), lock);
      }
    }
    lock.mThreadLock.lock();
    if (lock.mThreadLock.getHoldCount() == 1) {
      try {
        lock.mLockFile = new RandomAccessFile(file, "rw");
        lock.mFileLock = lock.mLockFile.getChannel().lock();
      } catch (IOException e) {
        lock.releaseLock();
        return null;
      }
    }
    return lock;
  }

  /** Gives up one take of the lock; the last one unlocks the file. */
  public void releaseLock() {
    if (mThreadLock.getHoldCount() == 1) {
      try {
        if (mFileLock != null) {
          mFileLock.release();
        }
        if (mLockFile != null) {
          mLockFile.close();
        }
      } catch (IOException ignored) {
        // Closing the file drops the lock in any case.
      }
      mFileLock = null;
      mLockFile = null;
    }
    mThreadLock.unlock();
  }
}
