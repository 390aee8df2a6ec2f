package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.store.CacheEntryInfo;
import com.google.common.io.protocol.ProtoBuf;

/**
 * An indoor building (Indoor.INDOOR_BUILDING_PROTO) as cached on the device, with the cache entry
 * that says whether it should be fetched again.
 */
public class IndoorBuilding {
  private final ProtoBuf mProto;
  private final CacheEntryInfo mCacheEntryInfo;

  private IndoorBuilding(ProtoBuf proto, CacheEntryInfo cacheEntryInfo) {
    mProto = proto;
    mCacheEntryInfo = cacheEntryInfo;
  }

  public static IndoorBuilding createFromProto(ProtoBuf proto, CacheEntryInfo cacheEntryInfo) {
    return new IndoorBuilding(proto, cacheEntryInfo);
  }

  /** Whether the cached copy is out of date, by data version or age. */
  public boolean isStale() {
    return mCacheEntryInfo.isStale();
  }
}
