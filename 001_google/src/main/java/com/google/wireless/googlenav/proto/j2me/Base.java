/*
 * Defines small shared schemas that larger messages nest: a timestamp with a zone offset, a
 * key/value property, and debug info made of property headers plus a URL. For example, AdEvent's
 * EVENT_TIME field nests DATE_TIME_PROTO.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Base proto types used by larger proto messages.
 */

public class Base {
  public static final ProtoBufType DATE_TIME_PROTO = new ProtoBufType();
  public static final ProtoBufType PROPERTY_PROTO = new ProtoBufType();
  public static final ProtoBufType MFE_DEBUG_INFO_PROTO = new ProtoBufType();

  public static interface DateTimeProto {
    public static final int SECS_SINCE_EPOCH = 1;
    public static final int TIME_ZONE_OFFSET_MIN = 2;  // signed value
  }

  public static interface PropertyProto {
    public static final int KEY = 1;
    public static final int VALUE = 2;
  }

  public static interface MfeDebugInfoProto {
    public static final int HEADER = 1;
    public static final int MAPS_URL = 2;
  }

  static {
    // The two fields use different type codes, so read each with the accessor that matches its own
    // code.
    DATE_TIME_PROTO.addElement(275, DateTimeProto.SECS_SINCE_EPOCH, null)
    .addElement(545, DateTimeProto.TIME_ZONE_OFFSET_MIN, null);

    PROPERTY_PROTO.addElement(548, PropertyProto.KEY, null)
    .addElement(548, PropertyProto.VALUE, null);

    // HEADER nests PROPERTY_PROTO, so each header is a key/value pair filled in just above.
    MFE_DEBUG_INFO_PROTO.addElement(
          1051, MfeDebugInfoProto.HEADER, PROPERTY_PROTO)
        .addElement(548, MfeDebugInfoProto.MAPS_URL, null);
  }
}
