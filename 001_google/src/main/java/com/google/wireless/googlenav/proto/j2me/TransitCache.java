/*
 * Declares a schema for a list of transit cache entries. Each entry is keyed by a stop id and has
 * a tag, an expiration time, and lists of cell (cid, lac) and wifi (MAC) records. The three nested
 * types are created empty at the top and filled in later static blocks. Static blocks run in
 * textual order at class load, so each type can be referenced before its own fields are added.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class TransitCache {
  public interface TransitCacheProto {
    public int ENTRY = 1; // repeated TransitCacheEntryProto
  }

  /**
   * Declared before TRANSIT_CACHE_PROTO and the entry block, since both nest these objects before
   * their elements are added below.
   */
  public static final ProtoBufType TRANSIT_CACHE_CELLULAR_PROTO = new ProtoBufType();
  public static final ProtoBufType TRANSIT_CACHE_WIFI_PROTO = new ProtoBufType();
  public static final ProtoBufType TRANSIT_CACHE_ENTRY_PROTO = new ProtoBufType();

  public static final ProtoBufType TRANSIT_CACHE_PROTO = new ProtoBufType();
  static {
    TRANSIT_CACHE_PROTO
        .addElement(1051, 1, TRANSIT_CACHE_ENTRY_PROTO);
  }

  public interface TransitCacheEntryProto {
    public int STOP_ID = 1;      // required string
    public int TAG = 2;          // optional string
    public int EXPIRATION_TIME = 3;  // optional int64
    public int CELL = 4;         // repeated TransitCacheCellularProto
    public int WIFI = 5;         // repeated TransitCacheWifiProto
  }

  static {
    TRANSIT_CACHE_ENTRY_PROTO
        .addElement(292, 1, null)
        .addElement(548, 2, null)
        .addElement(531, 3, null)
        .addElement(1051, 4, TRANSIT_CACHE_CELLULAR_PROTO)
        .addElement(1051, 5, TRANSIT_CACHE_WIFI_PROTO);
  }

  public interface TransitCacheCellularProto {
    public int CID = 1; // optional int32
    public int LAC = 2; // optional int32
  }

  static {
    TRANSIT_CACHE_CELLULAR_PROTO
        .addElement(533, 1, null)
        .addElement(533, 2, null);
  }

  public interface TransitCacheWifiProto {
    public int MAC = 1; // optional string
  }

  static {
    TRANSIT_CACHE_WIFI_PROTO
        .addElement(548, 1, null);
  }
}
