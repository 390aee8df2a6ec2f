/*
 * Keeps one byte array of logged events in memory and persists it to a private app file named
 * after the current process, so processes whose name has a ':' suffix each get their own file.
 * readEvents loads the file through init on first use, and writeEvents only replaces the in-memory
 * array. commit writes that array out, or deletes the file when it is null, and then drops the
 * cached state. All reads and writes of the array go through synchronized methods on the instance.
 */
package com.google.googlenav.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.google.common.Log;
import com.google.common.io.IoUtil;
import com.google.common.util.RuntimeCheck;
import com.google.guava.common.annotations.VisibleForTesting;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implementation of {@link Log.LogEventStore} that stores event data in files
 * on the device's storage.
 */
public class FileLogEventStore implements Log.LogEventStore {

  private static final String FILENAME_BASE = "event_store";

  private Context context;
  private boolean initialized;
  private byte[] events;
  private String processName;
  
  public FileLogEventStore(Context context) {
    super();
    this.context = context;
    this.processName = getProcessName(context);
  }

  @VisibleForTesting
  static String getProcessName(Context context) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(
            Context.ACTIVITY_SERVICE);
    int pid = Process.myPid();
    List<RunningAppProcessInfo> processes =
        activityManager.getRunningAppProcesses();
    // Matches this process's pid against the running processes and returns null when none matches,
    // which later disables file access.
    for (int i = 0, n = processes.size(); i < n; i++) {
      RunningAppProcessInfo processInfo = processes.get(i);
      if (processInfo.pid == pid) {
        return processInfo.processName;
      }
    }
    return null;
  }
  
  @Override
  public synchronized void commit() {
    FileOutputStream fos = null;
    String filename = getFilename();
    if (filename != null) {
      if (events == null) {
        context.deleteFile(filename);
      } else {
        try {
          fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
          fos.write(events);
          fos.close();
        } catch (IOException e) {
          IoUtil.closeOutputStream(fos);
          context.deleteFile(filename);
        }
      }
    }
    // Clearing the cache after commit makes the next readEvents reload from the file.
    events = null;
    initialized = false;
  }

  @VisibleForTesting
  String getFilename() {
    if (processName != null) {
      // For example, "app:remote" gives "event_store_remote", and a name without ':' gives
      // "event_store".
      int index = processName.indexOf(':');
      if (index != -1 && index < processName.length()) {
        return FILENAME_BASE + '_' + processName.substring(index + 1);
      } else {
        return FILENAME_BASE;
      }
    } else {
      return null;
    }
  }
  
  public synchronized void init() {
    FileInputStream fis = null;
    String filename = getFilename();
    if (filename != null) {
      try {
        fis = context.openFileInput(filename);
        if (fis != null) {
          events = IoUtil.readAllBytes(fis);
          fis.close();
        } else {
          events = null;
        }
      } catch (IOException e) {
        events = null;
        IoUtil.closeInputStream(fis);
        context.deleteFile(filename);
      }
    }
    // This is set even when the file name is null, so readEvents then returns whatever writeEvents
    // last stored.
    initialized = true;
  }

  @Override
  public synchronized byte[] readEvents() {
    if (!initialized) {
      init();
    }
    return events;
  }

  @VisibleForTesting
  void setProcessNameForTest(String processName) {
    RuntimeCheck.checkTest();
    this.processName = processName;
  }

  @Override
  public synchronized void writeEvents(byte[] events) {
    this.events = events;
  }
}
