package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.protos.proto2.bridge.j2me.MessageSetProtos;

/**
 * Coordinates are degrees times 10^7 held in 32-bit integers, so 37.4219999 degrees is stored as
 * 374219999. The widest value, 180 degrees, becomes 1800000000, which is below the int limit of
 * 2147483647.
 */
public class Point {

  /**
   * Field tag numbers.
   */
  public interface PointProto {

    /**
     * Latitudes and longitudes are stored as 32-bit integers representing degrees times 10^7.
     *
     */
    public static final int LAT_E7 = 1;

    public static final int LNG_E7 = 2;

    /**
     * Temporary data (small scope for new features)
     * <p>
     * Use this for attributes that are needed only for a short duration (such as for implementing a
     * new feature).
     */
    public static final int TEMPORARY_DATA = 15;
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType POINT_PROTO = new ProtoBufType()
      .addElement(279, PointProto.LAT_E7, null)
      .addElement(279, PointProto.LNG_E7, null)
      .addElement(539, PointProto.TEMPORARY_DATA, MessageSetProtos.MESSAGE_SET);
}
