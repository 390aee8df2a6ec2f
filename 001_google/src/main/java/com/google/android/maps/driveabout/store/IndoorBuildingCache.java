/*
 * Caches indoor buildings in two tiers: a memory LRU of soft references keyed by building id, and
 * an on-disk proto cache that exists only once initializeDiskCache succeeds. get checks memory
 * first, then falls back to disk and copies the decoded building into memory. insert writes the
 * proto to disk and keeps the built object in memory. The memory map's monitor guards both the map
 * and the locale, so a locale change and its memory clear are atomic with respect to lookups.
 */
package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.IndoorBuilding;
import com.google.android.maps.driveabout.util.LRUCache;
import com.google.common.Clock;
import com.google.common.android.AndroidClock;
import com.google.common.io.protocol.ProtoBuf;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.protos.maps.indoor.j2me.Indoor;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Locale;

public class IndoorBuildingCache implements CacheEntryInfo.CacheInfo {

    private static final String CACHE_NAME = "bd";

    /** 
     * Keep at most {@link #MAX_LRU_CACHE_ENTRIES} {@link IndoorBuilding}s in
     * memory.
     */
    private static final int MAX_LRU_CACHE_ENTRIES = 128;

    /**
     * Time in ms to wait until storing an indoor building proto in the disk
     * cache.
     */
    private static final int DISK_CACHE_SPILL_INTERVAL_MS = 3000;

    /**
     * Max amount of time to keep an indoor building proto in the disk cache.
     */
    private static final long DISK_CACHE_TIME_TO_LIVE_MS = 0;

    private Locale mLocale;
    /**
     * Starts at -1 and is reported by getDataVersion only while no disk cache exists.
     */
    private int mCachedDataVersion;
    /**
     * Stays null if initializeDiskCache was never called or failed, so every disk operation below
     * checks for null.
     */
    private DiskProtoBufCache mDiskCache;
    /**
     * Soft references let the collector reclaim buildings under memory pressure even before the
     * 128-entry LRU limit evicts them.
     */
    private final LRUCache<String, SoftReference<IndoorBuilding>> mMemoryCache;
    private final Clock mClock;

    public IndoorBuildingCache(Locale locale) {
        mCachedDataVersion = -1;
        mMemoryCache = new LRUCache<String, SoftReference<IndoorBuilding>>(MAX_LRU_CACHE_ENTRIES);
        mClock = new AndroidClock();

        mLocale = locale;
    }

    public void initializeDiskCache(File storageDirectory) {
        DiskProtoBufCache diskCache = new DiskProtoBufCache(new AndroidClock(), CACHE_NAME,
                Indoor.INDOOR_BUILDING_PROTO, DISK_CACHE_SPILL_INTERVAL_MS,
                DISK_CACHE_TIME_TO_LIVE_MS); 

        // Only a successfully initialized disk cache is kept; on failure the instance works from
        // memory alone.
        if (diskCache.initialize(storageDirectory)) {
            diskCache.setLocale(mLocale);
            mDiskCache = diskCache;
        }
    }

    /**
     * Return an {@link IndoorBuilding} matching the requested id.
     */
    public IndoorBuilding get(String id) {
        Locale locale;
        synchronized (mMemoryCache) {
            // The locale is captured under the lock so the later copy into memory can tell whether
            // setLocale ran during the unlocked disk read.
            locale = mLocale;
            SoftReference<IndoorBuilding> r = mMemoryCache.get(id);
            if (r != null) {
                IndoorBuilding indoorBuilding = r.get();
                if (indoorBuilding != null) {
                    return indoorBuilding;
                } else {
                    // Soft reference to the indoor building got collected.
                    mMemoryCache.remove(id);
                }
            }
        }

        if (mDiskCache == null) {
            return null;
        }

        // The disk lookup runs outside the lock so disk I/O does not block other memory lookups; a
        // null result is a miss.
        DiskProtoBufCache.Result diskCacheResult = mDiskCache.get(id);
        if (diskCacheResult == null) {
            return null;
        }

        IndoorBuilding indoorBuilding = IndoorBuilding.createFromProto(
                diskCacheResult.proto, diskCacheResult.version);
        synchronized (mMemoryCache) {
            // If the locale changed meanwhile, the building is still returned but not cached, so
            // the cleared memory cache gets no entries decoded for the old locale.
            if (locale.equals(mLocale)) {
                mMemoryCache.insert(id, new SoftReference<IndoorBuilding>(indoorBuilding));
            }
        }
        return indoorBuilding;
    }

    @Override
    public int getDataVersion() {
        // use the DiskProtoBufCache value as the source of truth when available.
        if (mDiskCache != null) {
            return mDiskCache.getDataVersion();
        } else {
            return mCachedDataVersion;
        }
    }

    @Override
    public long getTimeToLiveMs() {
        return 0;
    }

    public IndoorBuilding insert(ProtoBuf indoorBuildingProto) {
        // Field 1 of the building proto is the cache key.
        String id = indoorBuildingProto.getString(1);
        // Records the current data version and the insertion time, with this cache as the source
        // of the version.
        CacheEntryInfo cacheEntryInfo = new CacheEntryInfo(mClock, getDataVersion(),
                mClock.currentTimeMillis(), this);

        if (mDiskCache != null) {
            // The raw proto goes to disk, so get can rebuild the building after its soft reference
            // is collected.
            mDiskCache.insert(id, indoorBuildingProto);
        }

        IndoorBuilding indoorBuilding = IndoorBuilding.createFromProto(indoorBuildingProto,
                cacheEntryInfo);
        synchronized (mMemoryCache) {
            mMemoryCache.insert(id, new SoftReference<IndoorBuilding>(indoorBuilding));
        }
        return indoorBuilding;
    }

    /**
     * Both copies are updated so getDataVersion gives the same answer with or without a disk
     * cache.
     */
    public void setDataVersion(int dataVersion) {
        mCachedDataVersion = dataVersion;
        if (mDiskCache != null) {
            mDiskCache.setDataVersion(dataVersion);
        }
    }

    public void setLocale(Locale locale) {
        // Setting an equal locale does nothing and keeps the memory cache.
        if (!mLocale.equals(locale)) {
            if (mDiskCache != null) {
                mDiskCache.setLocale(locale);
            }
            synchronized (mMemoryCache) {
                mLocale = locale;
                mMemoryCache.clear();
            }
        }
    }

    /**
     * Notification that the application should attempt to reduce 
     * memory usage. 
     */
    public void onLowMemory() {
        // Only memory is released; disk entries remain and get reloads them on demand.
        synchronized (mMemoryCache) {
            mMemoryCache.clear();
        }
    }

    /**
     * Clear any memory or disk cached entries.
     */
    public void clear() {
        synchronized (mMemoryCache) {
            mMemoryCache.clear();
        }
        if (mDiskCache != null) {
            mDiskCache.clear();
        }
    }

    /**
     * Clear the memory cache and close the disk cache.
     */
    public void close() {
        synchronized (mMemoryCache) {
            mMemoryCache.clear();
        }
        if (mDiskCache != null) {
            mDiskCache.close();
        }
    }
    
    @VisibleForTesting
    public void delete(File storageDirectory) {
        if (mDiskCache != null) {
            mDiskCache.delete(storageDirectory);
        }
    }
}
