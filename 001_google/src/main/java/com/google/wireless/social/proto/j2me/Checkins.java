/*
 * Declares ProtoBufType schemas for checkin opt-in, user-state queries, creating checkins, checkin
 * preferences with location white- and blacklists, listing checkin locations, and pinging a target
 * user. Tags live in the nested interfaces, and the static block fills each schema with chained
 * addElement calls. Nested fields reuse Common.LOCATION, Common.ACTIVITY and
 * Common.CHECKIN_PREFERENCE. The opt-in marker, the user-state request, the preference update
 * response and the ping response get no elements and stay empty.
 */
package com.google.wireless.social.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Checkins Service Protocol Buffers.
 */
public class Checkins {

  /**
   * Checkin Opt-In.
   */
  public static final ProtoBufType CHECKINS_OPT_IN = new ProtoBufType();

  public static interface CheckinsOptIn {
    /**
     * CHECKINS_OPT_IN never gets elements; the interface only groups the Version int constants.
     */
    public static interface Version {
      public static final int NO_VERSION = -1;
      public static final int CHECKINS_1_0 = 1;
    }

  }

  public static final ProtoBufType ACCEPT_CHECKINS_OPT_IN_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * This uses the same tag layout, with the same codes 533, 536, 548 and 548, as Activities'
   * AcceptPublicUpdateTermsRequestPayload.
   */
  public static interface AcceptCheckinsOptInRequestPayload {
    public static final int VERSION = 1;
    public static final int ACCEPTED = 2;
    public static final int FIRST_NAME = 3;
    public static final int LAST_NAME = 4;
  }

  public static final ProtoBufType ACCEPT_CHECKINS_OPT_IN_RESPONSE = new ProtoBufType();

  public static interface AcceptCheckinsOptInResponse {
    public static final int PROFILE_VERSION_INFO = 1;
  }

  public static final ProtoBufType GET_CHECKINS_USER_STATE_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * The interface has no tags, and GET_CHECKINS_USER_STATE_REQUEST_PAYLOAD gets no addElement
   * call.
   */
  public static interface GetCheckinsUserStateRequestPayload {
  }

  public static final ProtoBufType GET_CHECKINS_USER_STATE_RESPONSE = new ProtoBufType();

  public static interface GetCheckinsUserStateResponse {
    public static final int ACCEPTED = 1;
  }

  /**
   * CreateCheckin.
   */
  public static final ProtoBufType CREATE_CHECKIN_REQUEST_PAYLOAD = new ProtoBufType();

  public static interface CreateCheckinRequestPayload {
    /**
     * AclGroup holds int constants starting at 1, not tags. ACL_GROUP is the only field in these
     * files registered with code 1054.
     */
    public static interface AclGroup {
      public static final int EVERYONE = 1;
      public static final int LATITUDE = 2;
      public static final int FRIENDS_CIRCLE = 3;
      public static final int HOTPOT = 4;
    }

    public static final int CONTENT = 1;
    public static final int LOCATION = 2;
    public static final int ACL_GROUP = 3;
    public static final int USE_GOOGLE_PLUS = 4;
    public static final int PROFILE_VERSION_INFO = 5;
    /**
     * TIMESTAMP uses code 531, like the timestamp fields of the activity update request.
     */
    public static final int TIMESTAMP = 6;
  }

  public static final ProtoBufType CREATE_CHECKIN_RESPONSE = new ProtoBufType();

  public static interface CreateCheckinResponse {
    public static final int CHECKIN_CREATED = 1;
  }

  /**
   * UpdateCheckinPreference.
   */
  public static final ProtoBufType UPDATE_CHECKIN_PREFERENCE_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * PREFERENCE nests Common.CHECKIN_PREFERENCE with code 539. The four list tags each nest
   * Common.LOCATION with code 1051.
   */
  public static interface UpdateCheckinPreferenceRequestPayload {
    public static final int PREFERENCE = 1;
    public static final int TO_ADD_TO_WHITELIST = 2;
    public static final int TO_REMOVE_FROM_WHITELIST = 3;
    public static final int TO_ADD_TO_BLACKLIST = 4;
    public static final int TO_REMOVE_FROM_BLACKLIST = 5;
  }

  public static final ProtoBufType UPDATE_CHECKIN_PREFERENCE_RESPONSE = new ProtoBufType();

  public static interface UpdateCheckinPreferenceResponse {
  }

  /*
   * GetCheckinPreference
   */

  public static final ProtoBufType GET_CHECKIN_PREFERENCE_RESPONSE = new ProtoBufType();

  /**
   * PREFERENCE nests the same Common.CHECKIN_PREFERENCE object as the update request, so a
   * preference that is read and one that is sent share one schema. HOME nests Common.LOCATION.
   */
  public static interface GetCheckinPreferenceResponse {
	  public static final int PREFERENCE = 1;
	  public static final int HOME = 2;
  }
  
  /**
   * GetCheckinLocations
   */

  public static final ProtoBufType GET_CHECKIN_LOCATIONS_REQUEST_PAYLOAD = new ProtoBufType();

  public static interface GetCheckinLocationsRequestPayload {
	  /**
	   * CID_ONLY is registered with code 536, and LOCATION in the response with 1051 over
	   * Common.LOCATION.
	   */
	  public static final int CID_ONLY = 1;
  }
  
  public static final ProtoBufType GET_CHECKIN_LOCATIONS_RESPONSE = new ProtoBufType();

  public static interface GetCheckinLocationsResponse {
	  public static final int LOCATION = 1;
  }
  
  /**
   * PingMe.
   */
  public static final ProtoBufType PING_ME_REQUEST_PAYLOAD = new ProtoBufType();

  public static interface PingMeRequestPayload {
    /**
     * TARGET_GAIA_ID is registered with code 1043. Activities'
     * GetProductionStreamRequestPayload.TARGET_GAIA_ID uses 531.
     */
    public static final int TARGET_GAIA_ID = 1;
  }

  public static final ProtoBufType PING_ME_RESPONSE = new ProtoBufType();

  public static interface PingMeResponse {
  }

  static {
    ACCEPT_CHECKINS_OPT_IN_REQUEST_PAYLOAD
        .addElement(533, AcceptCheckinsOptInRequestPayload.VERSION, null)
        .addElement(536, AcceptCheckinsOptInRequestPayload.ACCEPTED, null)
        .addElement(548, AcceptCheckinsOptInRequestPayload.FIRST_NAME, null)
        .addElement(548, AcceptCheckinsOptInRequestPayload.LAST_NAME, null)
        ;

    ACCEPT_CHECKINS_OPT_IN_RESPONSE
        .addElement(548, AcceptCheckinsOptInResponse.PROFILE_VERSION_INFO, null)
        ;
    
    GET_CHECKINS_USER_STATE_RESPONSE
        .addElement(536, GetCheckinsUserStateResponse.ACCEPTED, null)
        ;

    CREATE_CHECKIN_REQUEST_PAYLOAD
    .addElement(548, CreateCheckinRequestPayload.CONTENT, null)
    .addElement(539, CreateCheckinRequestPayload.LOCATION, Common.LOCATION)
    .addElement(1054, CreateCheckinRequestPayload.ACL_GROUP, null)
    .addElement(536, CreateCheckinRequestPayload.USE_GOOGLE_PLUS, null)
    .addElement(548, CreateCheckinRequestPayload.PROFILE_VERSION_INFO, null)
    .addElement(531, CreateCheckinRequestPayload.TIMESTAMP, null)
    ;

    // CHECKIN_CREATED nests Common.ACTIVITY, the same schema as
    // CreateActivityResponse.ACTIVITY_CREATED.
    CREATE_CHECKIN_RESPONSE
        .addElement(539, CreateCheckinResponse.CHECKIN_CREATED, Common.ACTIVITY)
        ;

    UPDATE_CHECKIN_PREFERENCE_REQUEST_PAYLOAD
    .addElement(539, UpdateCheckinPreferenceRequestPayload.PREFERENCE, Common.CHECKIN_PREFERENCE)
    .addElement(1051, UpdateCheckinPreferenceRequestPayload.TO_ADD_TO_WHITELIST, Common.LOCATION)
    .addElement(1051, UpdateCheckinPreferenceRequestPayload.TO_REMOVE_FROM_WHITELIST, Common.LOCATION)
    .addElement(1051, UpdateCheckinPreferenceRequestPayload.TO_ADD_TO_BLACKLIST, Common.LOCATION)
    .addElement(1051, UpdateCheckinPreferenceRequestPayload.TO_REMOVE_FROM_BLACKLIST, Common.LOCATION)
    ;

    GET_CHECKIN_PREFERENCE_RESPONSE
    .addElement(539, GetCheckinPreferenceResponse.PREFERENCE, Common.CHECKIN_PREFERENCE)
    .addElement(539, GetCheckinPreferenceResponse.HOME, Common.LOCATION)
    ;
    
    GET_CHECKIN_LOCATIONS_REQUEST_PAYLOAD
    .addElement(536, GetCheckinLocationsRequestPayload.CID_ONLY, null)
    ;

    GET_CHECKIN_LOCATIONS_RESPONSE
    .addElement(1051, GetCheckinLocationsResponse.LOCATION, Common.LOCATION)
    ;
    
    // This is the last chain in the block; PING_ME_RESPONSE and UPDATE_CHECKIN_PREFERENCE_RESPONSE
    // are never given elements.
    PING_ME_REQUEST_PAYLOAD
        .addElement(1043, PingMeRequestPayload.TARGET_GAIA_ID, null)
        ;
  }
}
