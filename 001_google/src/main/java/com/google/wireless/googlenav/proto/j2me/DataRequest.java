/*
 * Holds the shared message type for a data request and, in RequestId, the int codes that name each
 * kind of request, bounded by MINIMUM and MAXIMUM with UNKNOWN kept outside that range. The codes
 * carry no behaviour, so any code that builds or reads a request compares these values itself.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class DataRequest {

  /**
   * A single static final instance created at class load, so any elements added to it are seen by
   * every user of this class.
   */
  public static final ProtoBufType DATA_REQUEST_PROTO = new ProtoBufType();

  public static interface DataRequestProto {

    /**
     * The codes are plain ints, so nothing here stops a caller from passing a number outside
     * MINIMUM to MAXIMUM or one with no constant.
     */
    public static interface RequestId {

      /**
       * UNKNOWN is -1, one below MINIMUM, so it cannot clash with any real request code in the 0
       * to 255 range.
       */
      int UNKNOWN = -1;
      int MINIMUM = 0;
      /**
       * Every request code below lies between 0 and 255, which is the range of one unsigned byte;
       * the highest in use, DEBUG_MAP_TILE_REQUEST, is 247.
       */
      int MAXIMUM = 255;
      /**
       * No two request constants share a value, so each code maps back to exactly one name.
       */
      int MAP_TILE_REQUEST = 1;
      int LOCAL_SEARCH_REQUEST = 2;
      int ROUTE_REQUEST = 3;
      int MOST_RECENT_VERSION_REQUEST = 4;
      /**
       * Code 5 stays defined under this name, so it remains occupied in the numbering and a new
       * request type should take a free value instead.
       */
      int UNUSED_5 = 5;
      int AD_IMPRESSION_REQUEST = 6;
      int BILLING_POINT_REQUEST = 7;
      int EXCEPTION_REQUEST = 8;
      int FILE_DOWNLOAD_REQUEST = 9;
      int USER_EVENT_REQUEST = 10;
      int TRAFFIC_TILE_REQUEST = 11;
      int TEXT_LOG_REQUEST = 12;
      int HAS_TRAFFIC_REQUEST = 13;
      int CELLID_1_REQUEST = 14;
      int COOKIE_REQUEST = 15;
      int START_SESSION_REQUEST = 16;
      /**
       * Numbered variants each get their own code (MAP_TILE_2_REQUEST is 17, MAP_TILE_3_REQUEST
       * 26, MAP_TILE_4_REQUEST 108), so an older and a newer form of a request can be told apart
       * by value alone.
       */
      int MAP_TILE_2_REQUEST = 17;
      int LOCAL_SEARCH_2_REQUEST = 18;
      int ROUTE_2_REQUEST = 19;
      int GPS_REPORT_REQUEST = 20;
      int OPERATOR_BILLING_EVENT_REQUEST = 21;
      int CELLID_2_REQUEST = 22;
      int LOCAL_SEARCH_3_REQUEST = 23;
      int MOST_RECENT_VERSION_2_REQUEST = 24;
      int CLIENT_PROPERTIES_REQUEST = 25;
      int MAP_TILE_3_REQUEST = 26;
      int CELLID_LOCATION_REQUEST = 27;
      int DIRECTIONS_REQUEST = 28;
      int CELLID_3_REQUEST = 29;
      int LOCAL_SEARCH_4_REQUEST = 30;
      int CELLID_4_REQUEST = 31;
      int LOCATION_UPDATE_REQUEST = 32;
      int SET_HTTP_COOKIE_REQUEST = 33;
      int CREATE_SHORT_URL = 34;
      int LAYER_LIST_REQUEST = 35;
      int LAYER_TILE_REQUEST = 36;
      int LAYER_ITEM_REQUEST = 37;
      int USER_PROFILE_UPDATE_REQUEST = 38;
      int RESOURCE_REQUEST = 39;
      int STREETVIEW_REQUEST = 40;
      int LOCATION_REQUEST = 41;
      int LOCAL_DETAILS_REQUEST = 42;
      int DIRECTIONS_OPTION_REQUEST = 43;
      int GET_FRIEND_FINDER_USERS_REQUEST = 44;
      int STREET_VIEW_REPORT = 45;
      int LOCAL_SEARCH_5_REQUEST = 46;
      int UPDATE_FRIEND_STATE_REQUEST = 47;
      int PROFILE_PHOTO_REQUEST = 48;
      int STREET_VIEW_TAKE_DOWN_REQUEST = 49;
      int REVERSE_GEOCODE_REQUEST = 50;
      int SET_LOCATION_PRIVACY_SETTING_REQUEST = 51;
      int GET_USER_STATE_REQUEST = 52;
      int LOCATION_SHIFT_FIX_REQUEST = 53;
      int UPDATE_LOCATION_ACL = 54;
      int STYLE_TABLE_REQUEST = 55;
      int SHARE_WITH_FRIEND_REQUEST = 56;
      int LAYER_CATEGORY_REQUEST = 57;
      int GET_INVITE_GROUP_LIST_REQUEST = 58;
      int GET_INVITE_CONTACT_LIST_REQUEST = 59;
      int USER_CONTENT_REQUEST = 60;
      int TEXT_TO_SPEECH_REQUEST = 61;
      int CLIENT_PROPERTIES_2_REQUEST = 62;
      int SNAP_TO_PLACE_REQUEST = 63;
      int ACTIVITY_STREAM_CREATE_ACTIVITY_REQUEST = 64;
      int ACTIVITY_STREAM_CREATE_COMMENT_REQUEST = 65;
      int NOTIFICATION_CHECK_REQUEST = 66;
      int GET_ACTIVITY_REQUEST = 67;
      int ACTIVITY_STREAM_GET_REQUEST = 68;
      int AD_EVENT_REPORT_REQUEST = 69;
      int GET_INVITE_GROUP_LIST_PROTO_REQUEST = 70;
      int GET_USER_STATE_PROTO_REQUEST = 71;
      int JOIN_EXPERIMENTS_PROTO_REQUEST = 72;
      int CLIENT_FEATURE_RESTRICTIONS_REQUEST = 73;
      int LAYER_EVENT_REPORT_REQUEST = 74;
      int CLIENT_PARAMETERS_REQUEST = 75;
      int SUGGEST_REQUEST = 76;
      int USER_DATA_SYNC_REQUEST = 77;
      int SESAME_REQUEST = 78;
      int REPORT_MAP_ISSUE_REQUEST = 79;
      int URL_REQUEST = 80;
      int SEARCH_CID_PUBLIC_ACTIVITIES = 81;
      int SEARCH_VIEWPORT_PUBLIC_ACTIVITIES = 82;
      int SET_USER_STATE_PROTO_REQUEST = 83;
      int GET_USER_PROFILE_REQUEST = 84;
      int GET_PRODUCTION_STREAM_REQUEST = 85;
      int NOTIFICATIONS_REQUEST = 86;
      int GET_FRIENDS_LOCATIONS_REQUEST = 87;
      int GET_FRIENDS_PROFILES_REQUEST = 88;
      int GET_SUGGESTED_FRIEND_LIST_REQUEST = 89;
      int DISMISS_SUGGESTED_FRIEND_REQUEST = 90;
      int SET_NETWORK_INITIATED_PREFERENCE_REQUEST = 91;
      int UPDATE_ACTIVITY_REQUEST = 92;
      int SUBMIT_REVIEW_REQUEST = 93;
      int UPDATE_CHECKIN_PREFERENCE_REQUEST = 94;
      int GET_CHECKIN_PREFERENCE_REQUEST = 95;
      int ACCEPT_SUGGESTED_FRIEND_REQUEST = 96;
      int DELETE_REVIEW_REQUEST = 97;
      /**
       * The numbering is not contiguous: no constant uses 98, and 110 is skipped in the same way
       * before 111.
       */
      int LOCATION_POLLING_INTERVALS_REQUEST = 99;
      int GET_CIRCLES_REQUEST = 100;
      int CREATE_GOOGLE_PLUS_CHECKIN_REQUEST = 101;
      int SET_CIRCLES_REQUEST = 102;
      int AD_REQUEST = 103;
      int GET_LATITUDE_PREFERENCES_REQUEST = 104;
      int SET_LATITUDE_PREFERENCES_REQUEST = 105;
      int CREATE_BUZZ_CHECKIN_REQUEST = 106;
      int THIRD_PARTY_OAUTH_REQUEST = 107;
      int MAP_TILE_4_REQUEST = 108;
      int PING_ME_REQUEST = 109;
      int GET_LOCATION_HISTORY_SUMMARY_REQUEST = 111;
      int TRANSIT_STATION_REQUEST = 112;
      int SET_HOME_LOCATION = 113;
      int GET_HOME_LOCATION = 114;
      int GET_USER_PHOTO_DETAILS_REQUEST = 115;
      int CREATE_PLACE = 116;
      int PHOTO_UPLOAD_REQUEST = 117;
      int INDOOR_BUILDING_REQUEST = 118;
      /**
       * Codes jump from 118 to 233, so a value from 119 to 232 matches no constant here.
       */
      int MAPSHOP_REQUEST = 233;
      int CREATE_RALLY_POINT_REQUEST = 234;
      int DELETE_RALLY_POINT_REQUEST = 235;
      int GET_RALLY_POINT_REQUEST = 236;
      int GET_RALLY_POINTS_FOR_USER_REQUEST = 237;
      /**
       * After 247 the values 248 to 255 are still free within MAXIMUM, as are 238 to 246.
       */
      int DEBUG_MAP_TILE_REQUEST = 247;
    }
  }
}
