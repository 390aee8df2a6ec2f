/*
 * Declares the request and response schemas for a third-party OAuth exchange. The request carries
 * a service name and a flag, and the response carries a reply code, an auth URL and AUTH_RESPONSE
 * entries holding a token id and a user name. The interfaces give the matching tag numbers and
 * reply codes.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class ThirdPartyOauthRequest {
  public static final ProtoBufType THIRD_PARTY_OAUTH_REQUEST_PROTO = new ProtoBufType();
  static {
    THIRD_PARTY_OAUTH_REQUEST_PROTO.addElement(
        548, 1, null)
        .addElement(536, 2, null);
  }

  /**
   * Created and filled before THIRD_PARTY_OAUTH_RESPONSE_PROTO so that type can nest it at tag 3.
   */
  public static final ProtoBufType AUTH_RESPONSE = new ProtoBufType();
  static {
    AUTH_RESPONSE.addElement(548, 1, null)
        .addElement(548, 2, null);
  }

  public static final ProtoBufType THIRD_PARTY_OAUTH_RESPONSE_PROTO = new ProtoBufType();
  static {
    // No default is registered for the reply code at tag 1, although SUCCESS is 0.
    THIRD_PARTY_OAUTH_RESPONSE_PROTO.addElement(
        542, 1, null)
        .addElement(548, 2, null)
        .addElement(1051, 3, AUTH_RESPONSE);
  }

  public interface ThirdPartyOAuthRequestProto {
    int SERVICE_NAME = 1; // optional string
    int FORCE_OAUTH = 2;
  }

  public interface AuthResponse {
    int TOKENID = 1;
    int USERNAME = 2;
  }

  public interface ThirdPartyOAuthResponseProto {
    int REPLY = 1; // optional ResponseCode
    int AUTH_URL = 2; // optional string
    int AUTH_RESPONSE = 3; // repeated AuthResponse
    public interface ResponseCode {
      public static final int SUCCESS = 0;
      public static final int SUCCESS_AUTH_REQUIRED = 1;
      public static final int BACKEND_FAILURE = 2;
      public static final int MALFORMED_REQUEST = 3;
      public static final int AUTHENTICATION_ERROR = 4;
    }
  }
}
