/*
 * Defines the indoor building lookup: the request carries one field, ID at tag 1, and the response
 * carries STATUS at tag 1 and an INDOOR_BUILDING message at tag 2 built from
 * Indoor.INDOOR_BUILDING_PROTO.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.protos.maps.indoor.j2me.Indoor;

public class Indoorbuilding {

  public static final ProtoBufType INDOOR_BUILDING_REQUEST_PROTO = new ProtoBufType();

  public static final ProtoBufType INDOOR_BUILDING_RESPONSE_PROTO = new ProtoBufType();

  static {
    INDOOR_BUILDING_REQUEST_PROTO.addElement(548, 1, null);
    // STATUS is given 100 as its value, which is ResponseCode.GENERAL_ERROR rather than SUCCESS at
    // 0.
    INDOOR_BUILDING_RESPONSE_PROTO.addElement(542, 1, Primitives.toLong(100L))
        .addElement(539, 2, Indoor.INDOOR_BUILDING_PROTO);
  }

  public static interface IndoorBuildingResponseProto {
    int STATUS = 1;
    int INDOOR_BUILDING = 2;

    public static interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
      int NOT_FOUND = 2;
      int GENERAL_ERROR = 100;
    }
  }

  public static interface IndoorBuildingRequestProto {
    int ID = 1;
  }
}
