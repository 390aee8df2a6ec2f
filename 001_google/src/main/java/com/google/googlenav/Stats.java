package com.google.googlenav;

import com.google.common.Config;
import com.google.common.Log;
import com.google.common.StaticUtil;
import com.google.common.util.RuntimeCheck;
import com.google.guava.common.annotations.VisibleForTesting;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Class to record information about frequency of cache (disk and memory) usage
 * and bandwidth usage. Stats got updated for each of types vector tiles/raster
 * tiles.
 */
public class Stats {
  /**
   * Amount of disk cache updates before triggering auto logging
   */
  @VisibleForTesting
  static final int DISK_CACHE_LOG_THRESHOLD = 50;

  /**
   * Record store
   */
  private static final String STATS_RECORD_STORE = "CacheHitStats";

  /**
   * Version of cache hit stats binary file. If version does not match all saved
   * values are discarded
   */
  private static final int VERSION = 2;

  /**
   * List of class instances to handle different types
   */
  private static Vector statsList;

  /**
   * Type identifier for raster tiles.
   */
  public static byte STATS_TYPE_IMAGE_TILE = 0;

  /**
   * Type identifier for vector tiles.
   */
  public static byte STATS_TYPE_VECTOR_TILE = 1;

  /**
   * Stats names to be used in the event log.
   */
  private static final String[] EVENT_STATUS_TIME_CACHE_STATS_NAMES = {
      "c", "v" };

  /**
   * Returns the instance for the given type, or null if there is none.
   */
  public static synchronized Stats getInstance(byte type) {
    if (statsList == null) {
      // try read stats from persistence memory if list is not created yet
      statsList = read();
    }

    // The list holds one entry per name in EVENT_STATUS_TIME_CACHE_STATS_NAMES, in that order. A
    // negative type makes elementAt throw.
    if (type >= statsList.size()) {
      return null;
    }

    return (Stats) statsList.elementAt(type);
  }

  /**
   * Logs the cache counters since the last log as an event
   */
  private void log(boolean force) {

    // need to synchronize the creation of the logging event
    // but not while it is being transmitted. This way, we get the advantage
    // of lock-free transmission, while still getting consistent values out.
    int currentDiskCacheHits;
    int currentDiskCacheMisses;
    int currentMemoryCacheHits;

    synchronized (this) {

      currentDiskCacheHits = diskCacheHitsSinceLastLog;
      currentDiskCacheMisses = diskCacheMissesSinceLastLog;
      currentMemoryCacheHits = memoryCacheHitsSinceLastLog;

      // Logging happens only after more than 50 disk events (the 51st triggers it), or when forced
      // with at least one disk event. Memory hits alone never trigger a log, and their count is
      // reset only together with the disk counters.
      if ((currentDiskCacheHits + currentDiskCacheMisses) > DISK_CACHE_LOG_THRESHOLD
          || ((currentDiskCacheHits + currentDiskCacheMisses) > 0 && force)) {
        diskCacheHitsSinceLastLog = 0;
        diskCacheMissesSinceLastLog = 0;
        memoryCacheHitsSinceLastLog = 0;
      } else {
        // nothing to do
        return;
      }
    }

    // Zero counts are left out, e.g. 3 disk hits and 2 misses give "|f=3|m=2|".
    StringBuilder sb = new StringBuilder();
    if (currentDiskCacheHits > 0) {
      // file
      sb.append("|").append("f").append("=").append(currentDiskCacheHits);
    }

    if (currentDiskCacheMisses > 0) {
      // missed
      sb.append("|").append("m").append("=").append(currentDiskCacheMisses);
    }

    if (currentMemoryCacheHits > 0) {
      // memory
      sb.append("|").append("r").append("=").append(currentMemoryCacheHits);
    }

    sb.append("|");
    // tile type
    Log.addEvent(22, statsName, sb.toString());
  }

  /**
   * Internal constructor that can be only invoked by factory method.
   */

  private Stats(String eventStatsName) {
    statsName = eventStatsName;
  }

  /**
   * Saved counters and counters since the last log
   */
  private int diskCacheHits = 0;
  private int diskCacheMisses = 0;
  private int diskCacheHitsSinceLastLog = 0;
  private int diskCacheMissesSinceLastLog = 0;
  private int memoryCacheHits = 0;
  private int memoryCacheHitsSinceLastLog = 0;
  private int bytesDownloaded = 0;
  private int bytesUploaded = 0;
  private final String statsName;

  /**
   * Read from record store
   */
  private static Vector /* stats */read() {
    DataInput in = StaticUtil.readPreferenceAsDataInput(STATS_RECORD_STORE);

    Vector statsToReturn = new Vector();

    try {
      // A missing record or a different VERSION leaves the list empty, so the zeroed instances
      // below are used.
      if (in != null && in.readInt() == VERSION) {
        for (int i = 0; i < EVENT_STATUS_TIME_CACHE_STATS_NAMES.length; i++) {
          Stats newStats = new Stats(EVENT_STATUS_TIME_CACHE_STATS_NAMES[i]);
          // The field order must match write(): disk hits, disk misses, bytes down, bytes up,
          // memory hits.
          newStats.diskCacheHits = in.readInt();
          newStats.diskCacheMisses = in.readInt();
          newStats.bytesDownloaded = in.readInt();
          newStats.bytesUploaded = in.readInt();
          newStats.memoryCacheHits = in.readInt();
          statsToReturn.addElement(newStats);
        }
      }
    } catch (IOException e) {
      Log.logThrowable("STATS", e);
      // unreadable data
      Config.getInstance().getPersistentStore().deleteBlock(
          STATS_RECORD_STORE);
    }

    // if error, populates list with empty stats instances
    // this typically only happens when saved record contained
    // a stale version format
    if (statsToReturn.size() != EVENT_STATUS_TIME_CACHE_STATS_NAMES.length) {
      statsToReturn.removeAllElements();

      // create empty instance info to be saved
      for (int i = 0; i < EVENT_STATUS_TIME_CACHE_STATS_NAMES.length; i++) {
        statsToReturn.addElement(new Stats(
            EVENT_STATUS_TIME_CACHE_STATS_NAMES[i]));
      }
    }

    return statsToReturn;
  }

  /**
   * If stats were created then log and save information to record store
   */
  public static synchronized void save() {
    if (statsList != null) {
      // Totals are written before logging. Logging resets only the since-last-log counters, never
      // the saved totals.
      write();
      // request to log instance info
      for (int i = 0; i < statsList.size(); i++) {
        ((Stats) statsList.elementAt(i)).log(true);
      }
    }
  }

  /**
   * Used for testing. Sets a {@link Stats} instance by type.
   */
  @VisibleForTesting
  static synchronized void setInstanceForTest(int type, Stats testInstance) {
    RuntimeCheck.checkTest();
    // Requires statsList to exist already, e.g. after getInstance.
    statsList.setElementAt(testInstance, type);
  }

  /**
   * Used for testing. Sets the list of {@link Stats} instances.
   */
  @VisibleForTesting
  static synchronized void setInstanceForTest(Vector stats) {
    RuntimeCheck.checkTest();
    statsList = stats;
  }

  /**
   * Write instance information to record store
   */
  static void write() {
    try {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteStream);

      out.writeInt(VERSION);

      Stats current;

      for (int i = 0; i < EVENT_STATUS_TIME_CACHE_STATS_NAMES.length; i++) {
        // Assumes statsList holds one entry per name. Callers here hold the class lock through
        // save.
        current = (Stats) statsList.elementAt(i);
        // Locking each instance keeps its five values consistent with one another.
        synchronized (current) {
          out.writeInt(current.diskCacheHits);
          out.writeInt(current.diskCacheMisses);
          out.writeInt(current.bytesDownloaded);
          out.writeInt(current.bytesUploaded);
          out.writeInt(current.memoryCacheHits);
        }
      }

      byte[] data = byteStream.toByteArray();

      Config.getInstance().getPersistentStore().setPreference(
          STATS_RECORD_STORE, data);
    } catch (IOException e) {
      Log.logThrowable("STATS", e);
    }
  }

  /**
   * Update count for bytes downloaded
   */
  public synchronized void addBytesDownloaded(int dataSize) {
    bytesDownloaded += dataSize;
  }

  /**
   * Update count for bytes uploaded
   */
  public synchronized void addBytesUploaded(int dataSize) {
    bytesUploaded += dataSize;
  }

  /**
   * Update count for disk hits
   */
  public void diskCacheHit() {
    synchronized (this) {
      diskCacheHits++;
      diskCacheHitsSinceLastLog++;
    }
    // Called outside the lock, because log takes the lock briefly and sends the event unlocked.
    log(false);
  }

  /**
   * Update count for disk misses
   */
  public void diskCacheMiss() {
    synchronized (this) {
      diskCacheMisses++;
      diskCacheMissesSinceLastLog++;
    }
    log(false);
  }

  /**
   * Gets bytes downloaded
   */
  public synchronized int getBytesDownloaded() {
    return bytesDownloaded;
  }

  /**
   * Gets bytes uploaded
   */
  public synchronized int getBytesUploaded() {
    return bytesUploaded;
  }

  /**
   * Gets disk cache hit count
   */
  public synchronized int getDiskCacheHits() {
    return diskCacheHits;
  }

  /**
   * Get disk cache miss count
   */
  public synchronized int getDiskCacheMisses() {
    return diskCacheMisses;
  }

  /**
   * Gets memory cache hits count
   */
  public synchronized int getMemoryCacheHits() {
    return memoryCacheHits;
  }

  /**
   * Gets memory cache miss count
   */
  public synchronized int getMemoryCacheMisses() {
    // Every disk hit or miss is counted as a memory cache miss.
    return getDiskCacheHits() + getDiskCacheMisses();
  }

  /**
   * Signaling memory cache hit
   */
  public void memoryCacheHit() {
    synchronized (this) {
      memoryCacheHits++;
      // Memory hits never trigger a log on their own.
      memoryCacheHitsSinceLastLog++;
    }
  }
}
