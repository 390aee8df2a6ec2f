/*
 * Schemas for reading and writing a user's acceptance state for several services. The per-service
 * state messages are defined first and then nested into the get-user-state response and the
 * set-user-state request. The get request names a service type, and both responses carry a reply
 * code, a Gaia reply and service-specific results. The tag constants live in the interfaces at the
 * end, which may follow the types because they are compile-time constants.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.wireless.social.proto.j2me.Activities;
import com.google.wireless.social.proto.j2me.Checkins;

/**
 * Protos for getting and setting user's privacy settings.
 */
public class Privacy {
  /**
   * Every nested state type is declared ahead of the request and response types below, because
   * static fields initialize in textual order and a type read before its initializer runs would be
   * passed on as null.
   */
  public static final ProtoBufType BUZZ_USER_STATE_PROTO = new ProtoBufType()
      .addElement(536,
          BuzzUserStateProto.ACCEPTED_TERMS, null)
      .addElement(533,
          BuzzUserStateProto.ACCEPTED_TERMS_VERSION, null);

  public static final ProtoBufType HOTPOT_USER_STATE_PROTO = new ProtoBufType()
      .addElement(536,
          HotpotUserStateProto.ACCEPTED_IDENTITY, null)
      .addElement(548,
          HotpotUserStateProto.NICKNAME, null)
      .addElement(548,
          HotpotUserStateProto.PROFILE_PHOTO_URL, null);

  public static final ProtoBufType GOOGLE_PLUS_USER_STATE_PROTO = new ProtoBufType()
      .addElement(536,
          GooglePlusUserStateProto.ACCEPTED_TERMS, null)
      .addElement(536,
          GooglePlusUserStateProto.ACCEPTED_MOBILE_TERMS, null);

  public static final ProtoBufType CHECKINS_USER_STATE_PROTO = new ProtoBufType()
      .addElement(536,
          CheckinsUserStateProto.ACCEPTED, null)
      .addElement(533,
          CheckinsUserStateProto.ACCEPTED_VERSION, null);
  
  /**
   * Carries the same terms fields as the Buzz state, but moved to tags 2 and 3 because
   * SERVICE_TYPE takes tag 1; for example, ACCEPTED_TERMS is tag 1 in BuzzUserStateProto and tag 2
   * here.
   */
  public static final ProtoBufType OPT_IN_USER_STATE_PROTO = new ProtoBufType()
      .addElement(286,
          OptInUserStateProto.SERVICE_TYPE, null)
      .addElement(536,
          OptInUserStateProto.ACCEPTED_TERMS, null)
      .addElement(533,
          OptInUserStateProto.ACCEPTED_TERMS_VERSION, null);
  
  /**
   * The service to query is carried at tag 1 under type code 1054, not the 286 that
   * OPT_IN_USER_STATE_PROTO uses for its own SERVICE_TYPE field.
   */
  public static final ProtoBufType GET_USER_STATE_REQUEST_PROTO = new ProtoBufType()
      .addElement(1054,
          GetUserStateRequestProto.SERVICE_TYPE, null);

  /**
   * Besides the per-service states built above, this nests Friends.USER_STATE_PROTO and
   * Gaia.GAIA_RESPONSE_PROTO from other classes; OPT_IN_USER_STATE uses type code 1051 here, while
   * the set request below uses 539 for the same nested type.
   */
  public static final ProtoBufType GET_USER_STATE_RESPONSE_PROTO = new ProtoBufType()
      .addElement(286,
          GetUserStateResponseProto.REPLY, null)
      .addElement(283,
          GetUserStateResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
      .addElement(539,
          GetUserStateResponseProto.USER_STATE, Friends.USER_STATE_PROTO)
      .addElement(539,
          GetUserStateResponseProto.BUZZ_USER_STATE, BUZZ_USER_STATE_PROTO)
      .addElement(1051,
          GetUserStateResponseProto.OPT_IN_USER_STATE, OPT_IN_USER_STATE_PROTO)
      .addElement(548,
          GetUserStateResponseProto.DASHER_DOMAIN, null)
      .addElement(539,
          GetUserStateResponseProto.HOTPOT_USER_STATE, HOTPOT_USER_STATE_PROTO)
      .addElement(539,
          GetUserStateResponseProto.GOOGLE_PLUS_USER_STATE, GOOGLE_PLUS_USER_STATE_PROTO)
      .addElement(539,
          GetUserStateResponseProto.CHECKINS_USER_STATE, CHECKINS_USER_STATE_PROTO);

  /**
   * Each tag here, 1 to 5, carries one of the state types that the get response also returns, but
   * at different tags: BUZZ_USER_STATE is 1 here and 4 there.
   */
  public static final ProtoBufType SET_USER_STATE_REQUEST_PROTO = new ProtoBufType()
      .addElement(539,
          SetUserStateRequestProto.BUZZ_USER_STATE, BUZZ_USER_STATE_PROTO)
      .addElement(539,
          SetUserStateRequestProto.OPT_IN_USER_STATE, OPT_IN_USER_STATE_PROTO)
      .addElement(539,
          SetUserStateRequestProto.HOTPOT_USER_STATE, HOTPOT_USER_STATE_PROTO)
      .addElement(539,
          SetUserStateRequestProto.GOOGLE_PLUS_USER_STATE, GOOGLE_PLUS_USER_STATE_PROTO)
      .addElement(539,
              SetUserStateRequestProto.CHECKINS_USER_STATE, CHECKINS_USER_STATE_PROTO);

  /**
   * Reports the outcome as a SetUserStateResponseProto.ResponseCode at tag 1, and may carry
   * acceptance results from the Activities and Checkins schemas at tags 3 and 4.
   */
  public static final ProtoBufType SET_USER_STATE_RESPONSE_PROTO = new ProtoBufType()
      .addElement(542,
          SetUserStateResponseProto.REPLY, null)
      .addElement(539,
          SetUserStateResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
      .addElement(539,
          SetUserStateResponseProto.ACCEPT_PUBLIC_UPDATE_TERMS_RESPONSE, Activities.ACCEPT_PUBLIC_UPDATE_TERMS_RESPONSE)
      .addElement(539,
          SetUserStateResponseProto.ACCEPT_CHECKINS_OPT_IN_RESPONSE, Checkins.ACCEPT_CHECKINS_OPT_IN_RESPONSE);

  public interface BuzzUserStateProto {
    static final int ACCEPTED_TERMS = 1;
    static final int ACCEPTED_TERMS_VERSION = 2;
  }

  public interface HotpotUserStateProto {
    static final int ACCEPTED_IDENTITY = 1;
    static final int NICKNAME = 2;
    static final int PROFILE_PHOTO_URL = 3;
  }

  public interface GooglePlusUserStateProto {
    static final int ACCEPTED_TERMS = 1;
    static final int ACCEPTED_MOBILE_TERMS = 2;
  }
  
  public interface CheckinsUserStateProto {
    static final int ACCEPTED = 1;
    static final int ACCEPTED_VERSION = 2;
  }

  public interface OptInUserStateProto {
    static final int SERVICE_TYPE = 1;
    static final int ACCEPTED_TERMS = 2;
    static final int ACCEPTED_TERMS_VERSION = 3;
    
    /**
     * Values 0 to 4 for this message's SERVICE_TYPE field.
     */
    public interface ServiceType {
      static final int RATINGS = 0;
      static final int GOOGLE_PLUS = 1;
      static final int LATITUDE = 2;
      static final int BUZZ = 3;
      static final int CHECKINS = 4;
    }
  }

  public interface GetUserStateRequestProto {
    static final int SERVICE_TYPE = 1;
  }

  public interface GetUserStateResponseProto {
    static final int REPLY = 1;
    static final int GAIA_REPLY = 2;
    static final int USER_STATE = 3;
    static final int BUZZ_USER_STATE =
        4;
    static final int OPT_IN_USER_STATE =
        5;
    static final int DASHER_DOMAIN = 6;
    static final int HOTPOT_USER_STATE =
        7;
    static final int GOOGLE_PLUS_USER_STATE = 8;
    static final int CHECKINS_USER_STATE = 9;
    
    /**
     * AGE_RESTRICTION_FAILURE is a third outcome, beside success and backend failure, that only
     * the get response defines; the set response has NO_NAME_FOR_PUBLIC_PROFILE instead.
     */
    public interface ResponseCode {
      static final int SUCCESS = 0;
      static final int BACKEND_FAILURE = 1;
      static final int AGE_RESTRICTION_FAILURE = 2;
    }
  }

  public interface SetUserStateRequestProto {
    static final int BUZZ_USER_STATE = 1;
    static final int OPT_IN_USER_STATE = 2;
    static final int HOTPOT_USER_STATE = 3;
    static final int GOOGLE_PLUS_USER_STATE = 4;
    static final int CHECKINS_USER_STATE = 5;
  }

  public interface SetUserStateResponseProto {
    static final int REPLY = 1;
    static final int GAIA_REPLY = 2;
    static final int ACCEPT_PUBLIC_UPDATE_TERMS_RESPONSE = 3;
    static final int ACCEPT_CHECKINS_OPT_IN_RESPONSE = 4;
    
    public interface ResponseCode {
      static final int SUCCESS = 0;
      static final int BACKEND_FAILURE = 1;
      static final int NO_NAME_FOR_PUBLIC_PROFILE = 2;
    }
  }
}
