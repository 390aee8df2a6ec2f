package com.google.protos.maps_frontend.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.logging.j2me.Eventid;

/**
 * Protocol buffer definitions for VeId, for use with the Java ME version of
 * ProtoBuf.
 */
public class VeIdProto {

  /**
   * Empty until the static block below runs. EVENT_ID nests Eventid.EVENT_ID_MESSAGE, and the two
   * integer fields have no default.
   */
  public static final ProtoBufType VE_ID = new ProtoBufType();
  
  static public interface VeId {
    final static int EVENT_ID = 1;
    final static int VE_INDEX = 2;
    final static int UI_TYPE = 3;
  }
  
  static {
    VE_ID.addElement(539, VeId.EVENT_ID, Eventid.EVENT_ID_MESSAGE)
        .addElement(533, VeId.VE_INDEX, null)
        .addElement(533, VeId.UI_TYPE, null);
  }
}
