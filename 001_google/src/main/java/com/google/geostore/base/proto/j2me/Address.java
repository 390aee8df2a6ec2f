package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Holds the tag numbers and ProtoBufType layout of an address. Tag values are protocol buffer wire
 * numbers, so changing one stops existing encoded data from matching. Building ADDRESS_PROTO first
 * initializes Addresscomponent and Addresslines, whose layouts it nests. COMPONENT and
 * CROSS_STREET share ADDRESS_COMPONENT_PROTO.
 */
public class Address {

  /**
   * Field tag numbers.
   */
  public interface AddressProto {

    /**
     * unambiguous, no need for separate children (type is non-repeated)
     */
    public static final int RAW_TEXT = 1;

    /**
     * structured address components
     */
    public static final int COMPONENT = 2;

    /**
     * whether this address is an address where one can physically arrive in person
     */
    public static final int IS_PHYSICAL = 3;

    /**
     * whether this address is an address where one can receive mail
     */
    public static final int IS_MAILING = 4;

    /**
     * An address corresponding to the intersection of two streets.
     */
    public static final int CROSS_STREET = 5;

    /**
     * structured, localized address lines
     */
    public static final int ADDRESS_LINES = 6;

    /**
     * whether this address unambiguously designates a feature
     */
    public static final int UNAMBIGUOUSLY_DESIGNATES_FEATURE = 7;
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType ADDRESS_PROTO = new ProtoBufType()
      .addElement(548, AddressProto.RAW_TEXT, null)
      .addElement(1051, AddressProto.COMPONENT, Addresscomponent.ADDRESS_COMPONENT_PROTO)
      .addElement(1051, AddressProto.ADDRESS_LINES, Addresslines.ADDRESS_LINES_PROTO)
      .addElement(536, AddressProto.IS_PHYSICAL, null).addElement(536, AddressProto.IS_MAILING, null)
      .addElement(536, AddressProto.UNAMBIGUOUSLY_DESIGNATES_FEATURE, null)
      .addElement(1051, AddressProto.CROSS_STREET, Addresscomponent.ADDRESS_COMPONENT_PROTO);
}
