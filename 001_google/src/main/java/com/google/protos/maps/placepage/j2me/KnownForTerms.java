/*
 * Defines KNOWN_FOR_TERMS_PROTO with one field: TERM at tag 1, registered with code 1060 and no
 * nested type or preset value.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class KnownForTerms {

  public interface KnownForTermsProto {
    public static final int TERM = 1;
  }

  public static final ProtoBufType KNOWN_FOR_TERMS_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = KNOWN_FOR_TERMS_PROTO;
    protoBufType.addElement(1060, KnownForTermsProto.TERM, null);
  }
}
