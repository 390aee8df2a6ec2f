/*
 * Builds the schema descriptors for opening-hours data: a top-level message, a per-day message and
 * a per-interval message, each a ProtoBufType filled once in the static initializer. The interface
 * constants give the tag numbers that the addElement calls register, so code reading by tag can
 * use OpeningHoursProto.DAY rather than 3.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.geostore.base.proto.j2me.Timeschedule;

public class OpeningHours {

  public interface OpeningHoursProto {
    static final int TIME_SCHEDULE = 1;
    static final int TITLE = 2;
    static final int DAY = 3;
    static final int TODAY = 4;
    static final int ATTRIBUTION = 5;
    public interface Day {
      static final int DAY_NAME = 1;
      static final int INTERVAL = 2;
      public interface Interval {
        static final int VALUE = 1;
        static final int START = 2;
        static final int END = 3;
      }
    }
  }

  public static final ProtoBufType OPENING_HOURS_PROTO;
  public static final ProtoBufType OPENING_HOURS_PROTO_DAY;
  public static final ProtoBufType OPENING_HOURS_PROTO_DAY_INTERVAL;

  static {
    // All three descriptors are created before any is populated, because the top-level one refers
    // to the day descriptor and the day one to the interval descriptor; those references are the
    // same objects that get filled in below.
    OPENING_HOURS_PROTO = new ProtoBufType();
    OPENING_HOURS_PROTO_DAY = new ProtoBufType();
    OPENING_HOURS_PROTO_DAY_INTERVAL = new ProtoBufType();

    // The first argument of addElement is the field's wire/type code, the second its tag.
    OPENING_HOURS_PROTO
        .addElement(539, 1, Timeschedule.TIME_SCHEDULE_PROTO)
        .addElement(548, 2, null)
        .addElement(1051, 3, OPENING_HOURS_PROTO_DAY)
        .addElement(539, 4, OPENING_HOURS_PROTO_DAY)
        .addElement(539, 5, LinkProto.LINK);

    OPENING_HOURS_PROTO_DAY
        .addElement(548, 1, null)
        .addElement(
            1051, 2, OPENING_HOURS_PROTO_DAY_INTERVAL);

    OPENING_HOURS_PROTO_DAY_INTERVAL
        .addElement(548, 1, null)
        .addElement(548, 2, null)
        .addElement(548, 3, null);
  }
}
