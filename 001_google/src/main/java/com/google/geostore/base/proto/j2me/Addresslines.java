package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Pairs address line text with a LANGUAGE. Address nests it under ADDRESS_LINES.
 */
public class Addresslines {

  /**
   * Field tag numbers.
   */
  public interface AddressLinesProto {

    public static final int LINE = 1;

    public static final int LANGUAGE = 2;
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType ADDRESS_LINES_PROTO = new ProtoBufType()
      .addElement(1060, AddressLinesProto.LINE, null)
      .addElement(548, AddressLinesProto.LANGUAGE, null);
}
