package com.google.android.maps.driveabout.util;

import android.os.Debug;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.common.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A DriveAboutThread is a special thread that reports errors and runtime
 * exceptions thrown by runThread() before rethrowing them.
 */
public abstract class DriveAboutThread extends Thread {
  // Reserved space that we can free to avoid the crash log dump processing
  // from running out of memory while it is trying to write its own state.
  private static byte[] sFreeableMemory = new byte[16 * 1024];

  public DriveAboutThread() {
  }
  
  public DriveAboutThread(String name) {
    super(name);
  }
  @Override
  public final void run() {
        runInternal();
  }

  private void runInternal(){
    try {
      runThread();
    } catch (Error e) {
      handleThrowable(getName(), e);
      throw e;
    } catch (RuntimeException e) {
      handleThrowable(getName(), e);
      throw e;
    }
  }

  /**
   * Shared by threads, idle handlers and the uncaught handler, so all crashes carry the same tag
   * format.
   */
  static void handleThrowable(String name, Throwable t) {
    Log.logThrowable("DA:CRASH:" + name, t);
    tryToDumpCrashLog(name, t);
  }

  private static void tryToDumpCrashLog(String name, Throwable t) {
    // Free the reserved memory so that EventLog has some memory left
    // to dump its content.
    sFreeableMemory = null;
    EventLog log = EventLog.getInstance();
    if (log == null) {
      return;
    }
    recordMemoryInfo(log);
    log.recordEvent(new EventLog.MessageEvent(
        "Thread", "Crashing due to unhandled exception or error on: "
        + name));
    log.recordEvent(new EventLog.ThrowableEvent(t));

    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_kk.mm.ss");
    String timestamp = df.format(new Date());
    File debugDir = Util.getDebugStorageDirectory(log.getContext());
    File dumpFile = new File(debugDir, "crash-log" + "-" + timestamp + ".xml");
    try {
      log.dumpToFile(dumpFile);
      if (t instanceof OutOfMemoryError) {
        // Heap dumps are only written for out-of-memory errors.
        Debug.dumpHprofData(debugDir.getPath() + "/heap-" + timestamp + ".hprof");
      }
    } catch (IOException ex) {
      // Ignore; the error report is still sent.
    }
    log.sendErrorReport(dumpFile);
  }

  static void recordMemoryInfo(EventLog log) {
  }

  /**
* Called from Thread.run().
*/
  public abstract void runThread();
  
  public static class UncaughtExceptionHandler 
      implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
      DriveAboutThread.handleThrowable(thread.getName(), ex);
      // After logging, hands off to the default handler so its normal crash handling still runs.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, ex);
    }
  }
}
