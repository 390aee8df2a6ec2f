/*
 * Defines ADDRESS_PROTO, a message type with a single field: ADDRESS at tag 1, registered with
 * code 548 and no nested type.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Address {

  public interface AddressProto {
    public static final int ADDRESS = 1;
  }

  public static final ProtoBufType ADDRESS_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = ADDRESS_PROTO;
    protoBufType.addElement(548, AddressProto.ADDRESS, null);
  }
}
