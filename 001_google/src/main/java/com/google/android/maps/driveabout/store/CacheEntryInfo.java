package com.google.android.maps.driveabout.store;

import com.google.common.Clock;

/**
 * Cache entry info that handles checking if an entry is stale or not.
 */
public class CacheEntryInfo {
  // The cache info from the server
  private final CacheInfo mCacheInfo;
  // The data version read from the cache entry
  private final int mDataVersion;
  // The creation time read from the cache entry
  private final long mCreationTime;
  // The clock used to determine the time of the check
  private final Clock mClock;

  /**
   * CacheInfo contains meta information about this cachable object. This
   * information dictates cache policy.
   */
  public interface CacheInfo {

    /**
     * A zero TTL means age never makes an entry stale. The data version is still checked.
     */
    static final long TTL_INFINITE = 0;

    static final int UNKNOWN_DATA_VERSION = -1;

    /**
     * The amount of time this object can be in the cache before it is considered stale.
     */
    public long getTimeToLiveMs();

    /**
     * Returns the current data version. A cached object with a different
     * data version is considered stale.
     */
    public int getDataVersion();
  }

  /**
   * Creates a new CacheEntry object
   *
   * @param clock the clock used to check the time now
   * @param dataVersion the data version read from the store
   * @param creationTime the creation time for the cached object
   * @param cacheInfo the cache meta data contains the data version from server
   */
  public CacheEntryInfo(Clock clock, int dataVersion, long creationTime, CacheInfo cacheInfo) {
    mClock = clock;
    mCacheInfo = cacheInfo;
    mDataVersion = dataVersion;
    mCreationTime = creationTime;
  }
  
  /**
   * True if this cache entry is considered stale. False otherwise
   */
  public boolean isStale() {
    // The version check comes first, so a version mismatch makes the entry stale even with an
    // infinite TTL.
    if (mDataVersion != mCacheInfo.getDataVersion()) {
      // the object we read from the store has a different
      // data version so call it stale
      return true;
    }
    
    long ttlMs = mCacheInfo.getTimeToLiveMs();
    if (ttlMs == CacheInfo.TTL_INFINITE) {
      return false;
    } else {
      long timeNowMs = mClock.currentTimeMillis();
      // A creation time later than now can only come from a clock change, and the entry is then
      // treated as stale.
      if (mCreationTime > timeNowMs) {
        // The clock was reset and since the object was created later than
        // now the safe bet is to just pull it from the server again
        return true;
      }
      // The comparison is strict. Created at 1000 with ttl 500, the entry is fresh at 1500 and
      // stale at 1501.
      return timeNowMs > mCreationTime + ttlMs;
    }
  }
}
