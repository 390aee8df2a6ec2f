package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.wireless.social.proto.j2me.Common;

/**
 * Define the protobuf used for the j2me client to communicate with the server.
 */

public class LocationPollingIntervalsRequest {

  /**
   * definition of LocationPollingIntervals request proto.
   */

  public interface LocationPollingIntervalsRequestProto {

    /* Battery level; defaults to -1. */
    static final int BATTERY_LEVEL = 1;
  }

  /**
   * Tags of the response. REPLY holds a ResponseCode value.
   */
  public interface LocationPollingIntervalsResponseProto {

    /* responseCode indicates whether a request is success or failed. */
    static final int REPLY = 1;

    /* Gaia reply */
    static final int GAIA_REPLY = 2;

    /**
     * Entries are typed by the shared Common.BATTERY_STEP, so a change there also changes this
     * response.
     */
    static final int BATTERY_STEP = 3;

    interface ResponseCode {

      /* response code when request is success */
      static final int SUCCESS = 0;

      /* response code when server side has problem */
      static final int BACKEND_FAILURE = 1;
    }
  }

  /**
   * GAIA_REPLY nests Gaia.GAIA_RESPONSE_PROTO, the same type other responses in this package use.
   */
  public static final ProtoBufType LOCATION_POLLING_INTERVALS_RESPONSE_PROTO = new ProtoBufType()
      .addElement(542,
          LocationPollingIntervalsResponseProto.REPLY, null)
      .addElement(539,
          LocationPollingIntervalsResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
      .addElement(1051,
          LocationPollingIntervalsResponseProto.BATTERY_STEP, Common.BATTERY_STEP);

  /**
   * If the battery level is left out, it reads back as -1. A reader therefore cannot tell an
   * omitted level from an explicit -1.
   */
  public static final ProtoBufType LOCATION_POLLING_INTERVALS_REQUEST_PROTO = new ProtoBufType()
      .addElement(533,
          LocationPollingIntervalsRequestProto.BATTERY_LEVEL, Primitives.toLong(-1L));
}
