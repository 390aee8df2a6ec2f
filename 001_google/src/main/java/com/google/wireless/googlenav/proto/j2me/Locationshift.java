/*
 * Schemas for a location-shift exchange: the request sends one map point at tag 2, and the
 * response returns a status, a coefficient, the point again and two square lengths. Both messages
 * nest Geometry.MAP_POINT_PROTO, so a change to that type changes both.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Messages for location shifting.
 */
public class Locationshift {
  public interface LocationShiftRequestProto {
    static final int ORIGINAL_POINT = 2;
  }

  public static final ProtoBufType LOCATION_SHIFT_REQUEST_PROTO =
      new ProtoBufType().addElement(283,
          LocationShiftRequestProto.ORIGINAL_POINT, Geometry.MAP_POINT_PROTO);

  public interface LocationShiftResponseProto {
    static final int STATUS = 1;
    static final int COEFFICIENT = 2;
    /**
     * The echoed point sits at tag 3 here but at tag 2 in the request, so code that reads either
     * message must take the constant from the matching interface.
     */
    static final int ORIGINAL_POINT = 3;
    static final int VALID_SQUARE_LENGTH = 4;
    static final int CACHE_SQUARE_LENGTH = 5;

    public interface ResponseStatus {
      static final int SUCCESS = 0;
      static final int FAILURE = 1;
    }
  }

  public static final ProtoBufType LOCATION_SHIFT_RESPONSE_PROTO =
      new ProtoBufType()
          .addElement(286,
              LocationShiftResponseProto.STATUS, null)
          .addElement(1043,
              LocationShiftResponseProto.COEFFICIENT, null)
          .addElement(539,
              LocationShiftResponseProto.ORIGINAL_POINT, Geometry.MAP_POINT_PROTO)
          .addElement(533,
              LocationShiftResponseProto.VALID_SQUARE_LENGTH, null)
          .addElement(533,
              LocationShiftResponseProto.CACHE_SQUARE_LENGTH, null);
}
