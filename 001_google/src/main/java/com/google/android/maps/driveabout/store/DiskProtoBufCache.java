package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.Util;
import com.google.common.Clock;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A disk cache of protos of one type by string id, in the directory cache_NAME. Inserted protos
 * reach the disk once a spill interval has passed since the last write, or on close. Entries
 * carry the data version and time they were made, so their staleness can be judged against this
 * cache's current data version and lifetime. Thread-safe.
 */
public class DiskProtoBufCache implements CacheEntryInfo.CacheInfo {
  private static final String TAG = "DiskProtoBufCache";

  /** A proto read back, with what it takes to judge its staleness. */
  public static class Result {
    public final ProtoBuf proto;
    public final CacheEntryInfo version;

    Result(ProtoBuf proto, CacheEntryInfo version) {
      this.proto = proto;
      this.version = version;
    }
  }

  private final Clock mClock;
  private final String mName;
  private final ProtoBufType mType;
  private final int mSpillIntervalMs;
  private final long mTimeToLiveMs;
  private final Map<String, ProtoBuf> mUnspilled = new LinkedHashMap<String, ProtoBuf>();
  private final Map<String, Long> mUnspilledTimes = new LinkedHashMap<String, Long>();
  private long mLastSpillTime;
  private RecordDirectory mRecords;

  /**
   * @param timeToLiveMs how long an entry stays fresh, or CacheInfo.TTL_INFINITE
   */
  public DiskProtoBufCache(Clock clock, String name, ProtoBufType type, int spillIntervalMs,
      long timeToLiveMs) {
    mClock = clock;
    mName = name;
    mType = type;
    mSpillIntervalMs = spillIntervalMs;
    mTimeToLiveMs = timeToLiveMs;
  }

  /** Opens the cache under directory; returns false if it cannot be used. */
  public synchronized boolean initialize(File directory) {
    try {
      mRecords = RecordDirectory.open(directory, mName);
      mLastSpillTime = mClock.currentTimeMillis();
      return true;
    } catch (IOException e) {
      Util.logException(TAG, e);
      return false;
    }
  }

  /** A different locale than the entries were made for empties the cache. */
  public synchronized void setLocale(Locale locale) {
    spill();
    try {
      mRecords.setLocale(locale.toString());
    } catch (IOException e) {
      Util.logException(TAG, e);
    }
  }

  /** Returns the entry of id, or null. */
  public synchronized Result get(String id) {
    ProtoBuf proto = mUnspilled.get(id);
    if (proto != null) {
      return new Result(proto, new CacheEntryInfo(mClock, getDataVersion(),
          mUnspilledTimes.get(id), this));
    }
    RecordDirectory.Record record = mRecords.read(fileName(id), id);
    if (record == null) {
      return null;
    }
    try {
      return new Result(new ProtoBuf(mType).parse(record.mData),
          new CacheEntryInfo(mClock, record.mDataVersion, record.mCreationTime, this));
    } catch (IOException e) {
      mRecords.remove(fileName(id));
      return null;
    }
  }

  public synchronized void insert(String id, ProtoBuf proto) {
    mUnspilled.put(id, proto);
    mUnspilledTimes.put(id, mClock.currentTimeMillis());
    if (mClock.currentTimeMillis() - mLastSpillTime >= mSpillIntervalMs) {
      spill();
    }
  }

  private void spill() {
    for (Map.Entry<String, ProtoBuf> entry : mUnspilled.entrySet()) {
      String id = entry.getKey();
      try {
        mRecords.write(fileName(id), id, mUnspilledTimes.get(id), entry.getValue().toByteArray());
      } catch (IOException e) {
        Util.logError(TAG, mName + ": cannot write " + id + ": " + e);
      }
    }
    mUnspilled.clear();
    mUnspilledTimes.clear();
    mLastSpillTime = mClock.currentTimeMillis();
  }

  private static String fileName(String id) {
    return Long.toHexString(Util.longHashCode(id));
  }

  @Override
  public synchronized int getDataVersion() {
    return mRecords.getDataVersion();
  }

  public synchronized void setDataVersion(int dataVersion) {
    try {
      mRecords.setDataVersion(dataVersion);
    } catch (IOException e) {
      Util.logException(TAG, e);
    }
  }

  @Override
  public long getTimeToLiveMs() {
    return mTimeToLiveMs;
  }

  public synchronized void clear() {
    mUnspilled.clear();
    mUnspilledTimes.clear();
    mRecords.clear();
  }

  /** Writes the entries not yet on disk. */
  public synchronized void close() {
    spill();
  }

  /** Removes the cache's directory under storageDirectory, with all entries. */
  public synchronized void delete(File storageDirectory) {
    mUnspilled.clear();
    mUnspilledTimes.clear();
    mRecords.delete();
  }
}
