/*
 * Declares the wire schemas for a request/response envelope as ProtoBufType objects. Each schema
 * is a public static final object that starts empty, and the nested interface next to it holds the
 * tag numbers of its fields. The static block then fills every schema through chained addElement
 * calls. Each call passes a type code, the tag, and either null or the ProtoBufType of a nested
 * message. The schemas nest: the macro request wraps client info and subrequests, the macro
 * response wraps responses that carry MIME body parts and name/value headers, and the pass-through
 * schema wraps client info and timing.
 */
package com.google.wireless.masf.services.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Defines the MasfStubbyBase messages.
 */
public class MasfStubbyBase {


  /**
   * Message protocol to pass MasfStubbyBase specific headers in the body.
   */
  public static final ProtoBufType MASFSTUBBY_PASS_THROUGH_PROTO = new ProtoBufType();

  /**
   * These tags are 257 and 258, far above the small tags of the other schemas. The static block
   * binds them to MASFCLIENT_INFO_PROTO and MASFTIMING_PROTO, both with code 539. Tags travel on
   * the wire, so renumbering breaks exchange with the other side.
   */
  public static interface MASFStubbyPassThroughProto {
    public static final int HEADER = 257;
    public static final int TIMING = 258;
  }

  /**
   * StubbyBase Specific Headers
   */
  public static final ProtoBufType MASFCLIENT_INFO_PROTO = new ProtoBufType();

  /**
   * Tags 1 to 15 are registered in the static block in this same order. Most take code 548; COOKIE
   * takes 531 and FROM_DEBUG_IP takes 536. To change how a field is declared, edit the code in the
   * static block, not the constant here.
   */
  public static interface MASFClientInfoProto {
    public static final int APP_NAME = 1;
    public static final int APP_VERSION = 2;
    public static final int PLATFORM = 3;
    public static final int DIST_CHANNEL = 4;
    public static final int CLIENT_LOCALE = 5;
    public static final int REQUEST_IP = 6;
    public static final int COOKIE = 7;
    public static final int COOKIE_DISTRIBUTION_CHANNEL = 8;
    public static final int X_GFE_SSL_HEADER = 9;
    public static final int X_GFE_SSL_CERTFICATE_HEADER = 10;
    public static final int X_GFE_FRONTLINE_INFO_HEADER = 11;
    public static final int FROM_DEBUG_IP = 12;
    public static final int CLIENT_IP_ADDRESS = 13;
    public static final int X_GOOGLE_COUNTRY_HEADER = 14;
    public static final int X_GPROXY_RESTRICT_HEADER = 15;
  }

  /**
   * Header protocol to pass performance timing information.
   */
  public static final ProtoBufType MASFTIMING_PROTO = new ProtoBufType();

  /**
   * All three timing tags are registered with code 531, the same code COOKIE uses.
   */
  public static interface MASFTimingProto {
    public static final int QUEUED_AT = 1;
    public static final int TRANSMITTED_AT = 2;
    public static final int RECEIVED_AT = 3;
  }
  
  /**
   * Defines a name, value pair.
   */
  public static final ProtoBufType NAME_VALUE_PAIR = new ProtoBufType();

  /**
   * NAME_VALUE_PAIR is filled first in the static block. It is passed as the nested type of the
   * HEADER fields in both MASFMIME_BODY_PART and MASFRESPONSE_PROTO.
   */
  public static interface NameValuePair {
    public static final int NAME = 1;
    public static final int VALUE = 2;
  }

  /*
   * Macroservice request and response messages
   */
  public static final ProtoBufType MASFSUBREQUEST_PROTO = new ProtoBufType();

  /**
   * These are the tags of MASFSUBREQUEST_PROTO, which MASFMacroRequest.CLIENT_REQUEST nests with
   * code 1051. SERVICE_URI and RAW_PAYLOAD share code 292, while DEADLINE uses 533.
   */
  public static interface MASFSubrequestProto {
    public static final int REQUEST_ID = 1;
    public static final int SERVICE_URI = 2;
    public static final int SERVICE_PROTOCOL_VERSION = 3;
    public static final int DEADLINE = 4;
    public static final int RAW_PAYLOAD = 5;
  }

  public static final ProtoBufType MASFMIME_BODY_PART = new ProtoBufType();

  /**
   * CONTENT_TYPE and CONTENTS are registered with code 292, but CONTENT_ID uses 548. Text-looking
   * fields here are therefore not all declared alike.
   */
  public static interface MASFMimeBodyPart {
    public static final int CONTENT_TYPE = 1;
    public static final int HEADER = 2;
    public static final int CONTENTS = 3;
    public static final int CONTENT_ID = 4;
  }

  public static final ProtoBufType MASFRESPONSE_PROTO = new ProtoBufType();

  /**
   * MAIN_PART and OTHER_PART both nest MASFMIME_BODY_PART, but under different codes: 539 and
   * 1051. HEADER also uses 1051, with NAME_VALUE_PAIR as its nested type.
   */
  public static interface MASFResponseProto {
    public static final int RESPONSE_CODE = 1;
    public static final int MIME_TYPE = 2;
    public static final int RESPONSE_PAYLOAD = 3;
    public static final int HEADER = 4;
    public static final int MAIN_PART = 5;
    public static final int OTHER_PART = 6;
  }

  public static final ProtoBufType MASFMACRO_REQUEST = new ProtoBufType();

  /**
   * CLIENT_INFO nests MASFCLIENT_INFO_PROTO with code 283, a code that appears nowhere else.
   * CLIENT_REQUEST nests MASFSUBREQUEST_PROTO.
   */
  public static interface MASFMacroRequest {
    public static final int PROTOCOL_VERSION = 1;
    public static final int CLIENT_INFO = 2;
    public static final int CLIENT_REQUEST = 3;
  }

  public static final ProtoBufType MASFMACRO_RESPONSE = new ProtoBufType();

  public static interface MASFMacroResponse {
    /**
     * These are int status values, not tags. They sit beside the STATUS tag constant below, which
     * shares their name.
     */
    public static interface STATUS {
      public static final int OK = 0;
      public static final int PARTIAL_SUCCESS = 1;
      public static final int MASF_PROTOCOL_ERROR = 2;
      public static final int DISPATCH_ERROR = 3;
      public static final int UNHANDLED_ERROR = 4;
    }
    public static final int PROTOCOL_VERSION = 1;
    public static final int CLIENT_REQUEST = 2;
    public static final int STATUS = 3;
  }

  static {
    // Each chain starts on a final field object created when the class loads. A nested reference
    // passes that same object, for example NAME_VALUE_PAIR here or MASFMIME_BODY_PART further
    // down. Each tag in a call must be the constant from the matching interface.
    NAME_VALUE_PAIR
        .addElement(292, NameValuePair.NAME, null)
        .addElement(292, NameValuePair.VALUE, null)
        ;

    MASFCLIENT_INFO_PROTO
        .addElement(548, MASFClientInfoProto.APP_NAME, null)
        .addElement(548, MASFClientInfoProto.APP_VERSION, null)
        .addElement(548, MASFClientInfoProto.PLATFORM, null)
        .addElement(548, MASFClientInfoProto.DIST_CHANNEL, null)
        .addElement(548, MASFClientInfoProto.CLIENT_LOCALE, null)
        .addElement(548, MASFClientInfoProto.REQUEST_IP, null)
        .addElement(531, MASFClientInfoProto.COOKIE, null)
        .addElement(548, MASFClientInfoProto.COOKIE_DISTRIBUTION_CHANNEL, null)
        .addElement(548, MASFClientInfoProto.X_GFE_SSL_HEADER, null)
        .addElement(548, MASFClientInfoProto.X_GFE_SSL_CERTFICATE_HEADER, null)
        .addElement(548, MASFClientInfoProto.X_GFE_FRONTLINE_INFO_HEADER, null)
        .addElement(536, MASFClientInfoProto.FROM_DEBUG_IP, null)
        .addElement(548, MASFClientInfoProto.CLIENT_IP_ADDRESS, null)
        .addElement(548, MASFClientInfoProto.X_GOOGLE_COUNTRY_HEADER, null)
        .addElement(548, MASFClientInfoProto.X_GPROXY_RESTRICT_HEADER, null)
        ;
    
    MASFTIMING_PROTO
        .addElement(531, MASFTimingProto.QUEUED_AT, null)
        .addElement(531, MASFTimingProto.TRANSMITTED_AT, null)
        .addElement(531, MASFTimingProto.RECEIVED_AT, null)
        ;    

    // Master Request and Response messages
    MASFSUBREQUEST_PROTO
        .addElement(275, MASFSubrequestProto.REQUEST_ID, null)
        .addElement(292, MASFSubrequestProto.SERVICE_URI, null)
        .addElement(277, MASFSubrequestProto.SERVICE_PROTOCOL_VERSION, null)
        .addElement(533, MASFSubrequestProto.DEADLINE, null)
        .addElement(292, MASFSubrequestProto.RAW_PAYLOAD, null)
        ;

    MASFMIME_BODY_PART
        .addElement(292, MASFMimeBodyPart.CONTENT_TYPE, null)
        .addElement(1051, MASFMimeBodyPart.HEADER, NAME_VALUE_PAIR)
        .addElement(292, MASFMimeBodyPart.CONTENTS, null)
        .addElement(548, MASFMimeBodyPart.CONTENT_ID, null)
        ;

    // RESPONSE_CODE uses code 277, the same as both PROTOCOL_VERSION fields in the macro request
    // and response.
    MASFRESPONSE_PROTO
        .addElement(277, MASFResponseProto.RESPONSE_CODE, null)
        .addElement(292, MASFResponseProto.MIME_TYPE, null)
        .addElement(292, MASFResponseProto.RESPONSE_PAYLOAD, null)
        .addElement(1051, MASFResponseProto.HEADER, NAME_VALUE_PAIR)
        .addElement(539, MASFResponseProto.MAIN_PART, MASFMIME_BODY_PART)
        .addElement(1051, MASFResponseProto.OTHER_PART, MASFMIME_BODY_PART)
        ;

    MASFMACRO_REQUEST
        .addElement(277, MASFMacroRequest.PROTOCOL_VERSION, null)
        .addElement(283, MASFMacroRequest.CLIENT_INFO, MASFCLIENT_INFO_PROTO)
        .addElement(1051, MASFMacroRequest.CLIENT_REQUEST, MASFSUBREQUEST_PROTO)
    ;

    // In this expression, MASFMacroResponse.STATUS resolves to the int field (tag 3), not the
    // nested STATUS interface. Java lets a variable obscure a type of the same name. The field is
    // registered with code 286.
    MASFMACRO_RESPONSE
    .addElement(277, MASFMacroResponse.PROTOCOL_VERSION, null)
    .addElement(1051, MASFMacroResponse.CLIENT_REQUEST, MASFRESPONSE_PROTO)
    .addElement(286, MASFMacroResponse.STATUS, null)
    ;


    // Both pass-through fields nest an existing schema with code 539, the same code
    // MASFRESPONSE_PROTO uses for MAIN_PART.
    MASFSTUBBY_PASS_THROUGH_PROTO
        .addElement(539, MASFStubbyPassThroughProto.HEADER, MASFCLIENT_INFO_PROTO)
        .addElement(539, MASFStubbyPassThroughProto.TIMING, MASFTIMING_PROTO)
    ;

  }
}
