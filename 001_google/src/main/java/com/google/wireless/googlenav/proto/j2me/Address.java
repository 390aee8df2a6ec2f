package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Defines messages used to represent and load a structured address.
 */
public class Address {
  // Proto for structured address. The structured address is represented as
  // a proto instead of a string so that the search corresponding to the
  // selected address can be issued at the backend without the need for
  // parsing the string as the address has already been parsed in the first
  // place. The proto here deals with a single address instead of a list of
  // addresses as the address request for a single location is handled.
  public interface StructuredAddressProto {
    // Street address
    public static final int THOROUGHFARE = 1;

    // Example: Not defined for US addresses
    public static final int DEPENDENT_LOCALITY = 2;

    // City or town
    public static final int LOCALITY = 3;

    // State or province
    public static final int REGION = 4;

    // Postal or ZIP code
    public static final int POSTAL_CODE = 5;

    // Example: US
    public static final int COUNTRY_CODE = 6;

    // Example: For some I18N addresses like japan both the code and the
    // country name needs to be used to make a search. This defines the
    // country name. Example of when both the name and the code will be used
    // is when the code is US. So most of the map searches will need the
    // code. However, to search someone living in Japan, country name will
    // be needed as well.
    public static final int COUNTRY_NAME = 7;
  }
  
  /**
   * All seven parts use the same type code and no default value. Tags 1 to 7 must keep their
   * numbers to read messages already encoded.
   */
  public final static ProtoBufType STRUCTURED_ADDRESS_PROTO = new ProtoBufType();
  static {
    STRUCTURED_ADDRESS_PROTO.addElement(548, 
        StructuredAddressProto.THOROUGHFARE, null).addElement(548, 
            StructuredAddressProto.DEPENDENT_LOCALITY, null).addElement(548, 
                StructuredAddressProto.LOCALITY, null).addElement(548, 
                    StructuredAddressProto.REGION, null).addElement(548, 
                        StructuredAddressProto.POSTAL_CODE, null).addElement(548, 
                            StructuredAddressProto.COUNTRY_CODE, null).addElement(548, 
                                StructuredAddressProto.COUNTRY_NAME, null);
  }

}
