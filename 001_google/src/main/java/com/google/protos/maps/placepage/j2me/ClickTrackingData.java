/*
 * Defines CLICK_TRACKING_DATA_PROTO, a message that combines a URL with provider and geocode
 * texts. It also holds two nested types from other packages: the ClickTrackingCgi message, and a
 * MessageSetProtos.MESSAGE_SET for extra metadata.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.logging.j2me.ClickTrackingCgi;
import com.google.protos.proto2.bridge.j2me.MessageSetProtos;

public class ClickTrackingData {

  public interface ClickTrackingDataProto {
    public static final int ORIGINAL_URL = 1;
    public static final int CLICK_TRACKING_CGI = 2;
    public static final int ADDITIONAL_DATA = 3;
    public static final int PROVIDER = 4;
    public static final int GEOCODE = 5;
    /**
     * Tag 6 is not defined here, so META_DATA follows GEOCODE at 7.
     */
    public static final int META_DATA = 7;
  }

  public static final ProtoBufType CLICK_TRACKING_DATA_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = CLICK_TRACKING_DATA_PROTO;
    protoBufType.addElement(548, ClickTrackingDataProto.ORIGINAL_URL, null);
    protoBufType.addElement(539, ClickTrackingDataProto.CLICK_TRACKING_CGI, ClickTrackingCgi.CLICK_TRACKING_CGI);
    protoBufType.addElement(548, ClickTrackingDataProto.ADDITIONAL_DATA, null);
    protoBufType.addElement(548, ClickTrackingDataProto.PROVIDER, null);
    protoBufType.addElement(548, ClickTrackingDataProto.GEOCODE, null);
    // The contents of META_DATA are whatever MessageSetProtos.MESSAGE_SET describes; this class
    // adds no fields to it.
    protoBufType.addElement(539, ClickTrackingDataProto.META_DATA, MessageSetProtos.MESSAGE_SET);
  }
}
