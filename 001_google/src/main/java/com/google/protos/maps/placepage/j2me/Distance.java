/*
 * Defines DISTANCE_PROTO, a message type with one field: FORMATTED_DISTANCE at tag 1, registered
 * with code 548 and no nested type.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Distance {

  public interface DistanceProto {
    public static final int FORMATTED_DISTANCE = 1;
  }

  public static final ProtoBufType DISTANCE_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = DISTANCE_PROTO;
    protoBufType.addElement(548, DistanceProto.FORMATTED_DISTANCE, null);
  }
}
