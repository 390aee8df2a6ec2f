/*
 * Describes a response message with one field, REPLY at tag 1, whose values are the ResponseCode
 * constants running from SUCCESS at 0 to IGNORE at 5.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Gaia {

  public static final ProtoBufType GAIA_RESPONSE_PROTO = new ProtoBufType();

  static {
    GAIA_RESPONSE_PROTO.addElement(286, 1, null);
  }

  public static interface GaiaResponseProto {
    int REPLY = 1;

    public static interface ResponseCode {
      int SUCCESS = 0;
      int GAIA_ACCOUNT_DISABLE = 1;
      int GAIA_ACCOUNT_DELETED = 2;
      int GAIA_INVALID_COOKIE = 3;
      int GAIA_SESSION_EXPIRE = 4;
      int IGNORE = 5;
    }
  }
}
