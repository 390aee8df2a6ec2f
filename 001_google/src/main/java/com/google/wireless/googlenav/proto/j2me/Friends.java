/*
 * Describes the fields of the friend and location-sharing messages for a protocol-buffer client.
 * The nested interfaces give each message its field numbers, and some also list int values that
 * fields carry. Each message has one ProtoBufType, which starts empty in a static field
 * initializer. The static block then fills it with addElement calls: a type code, a field number
 * from the matching interface, and either null, a default value or the ProtoBufType of a nested
 * message. Descriptors point at each other and at Common, Checkins, Locserver, Gaia and Geometry
 * descriptors. For example, LOCATION_UPDATE_RESPONSE_PROTO nests USER_STATE_PROTO, which nests
 * LOCATION_PRIVACY_SETTING_PROTO.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.location.lbs.base.j2me.Locserver;
import com.google.wireless.social.proto.j2me.Checkins;
import com.google.wireless.social.proto.j2me.Common;

/**
 * Every member is static: the interfaces only hold constants, and every ProtoBufType field is
 * public static final. Callers reach all of it through the class name, and the descriptors are
 * filled exactly once, when the class is initialized.
 */
public class Friends {
  /**
   * Code is the only result-code set here that has IGNORED = 2. The per-message ResponseCode
   * interfaces below stop at BACKEND_FAILURE = 1 unless they list their own extra codes. Nothing
   * in this file ties these numbers to a field of RESPONSE.
   */
  public interface Response {
    public interface Code {
      public static final int BACKEND_FAILURE = 1;
      public static final int IGNORED = 2;
      public static final int SUCCESS = 0;
    }
  }

  /**
   * The field constants are sorted by name, not by number, so they read 2, 3, 4, 5, 6, 1. Check
   * the whole interface before picking a number for a new field: here 1 to 6 are taken and 7 is
   * the lowest free one.
   */
  public interface LocationPrivacySettingProto {
    /**
     * Setting holds three ints, 0 to 2, also sorted by name. The static block does not mention
     * them; they are plain constants for callers to compare against.
     */
    public interface Setting {
      public static final int AUTOMATIC_SHARING = 0;
      public static final int HIDDEN = 2;
      public static final int MANUAL_SHARING = 1;
    }

    public static final int ACCEPTED_TERMS = 2;
    public static final int ACCEPTED_TERMS_VERSION = 3;
    public static final int AUTO_STATUS = 4;
    public static final int PUBLIC_BEST_AVAILABLE_LOCATION = 5;
    public static final int PUBLIC_CITY_LEVEL_LOCATION = 6;
    public static final int VALUE = 1;
  }

  /**
   * PublicSetting has the same numbers as UserProfileUpdateRequestProto.PublicSetting (NONE 0,
   * CITY 1, BEST_AVAILABLE 2). So a value read from one message equals the same-named constant of
   * the other.
   */
  public interface UserStateProto {
    public interface PublicSetting {
      public static final int BEST_AVAILABLE = 2;
      public static final int CITY = 1;
      public static final int NONE = 0;
    }

    /**
     * UserStateProto uses field numbers 1 to 4, and all four are registered in USER_STATE_PROTO.
     */
    public static final int AUTO_STATUS = 3;
    public static final int PENDING_INVITE = 2;
    public static final int PRIVACY_SETTING = 1;
    public static final int PUBLIC_LOCATION = 4;
  }

  /**
   * Sorted by number these are 1 to 16 with no gaps, and each one is registered at the
   * LOCATION_UPDATE_REQUEST_PROTO statement. The next new field would take 17.
   */
  public interface LocationUpdateRequestProto {
    public static final int ACCURACY = 2;
    public static final int ALTITUDE = 16;
    public static final int BACKGROUND_UPDATE = 10;
    public static final int BATTERY_LEVEL = 7;
    public static final int CENTER_POINT = 1;
    public static final int CHECK_PENDING_INVITES = 6;
    public static final int CLIENT_TIMESTAMP = 11;
    public static final int COLLECTION_DATA = 13;
    public static final int FORCED = 4;
    public static final int HEADING = 15;
    public static final int NEXT_REPORTING_INTERVAL = 5;
    public static final int PIGGYBACK_UPDATE = 8;
    public static final int REASON = 12;
    public static final int SNAPPED_TO = 9;
    public static final int SOURCE = 3;
    public static final int SPEED = 14;
  }

  /**
   * The field numbers used here are 1, 2, 3, 6 and 7; 4 and 5 are not declared in this interface.
   * LOCATION_UPDATE_RESPONSE_PROTO registers exactly these five.
   */
  public interface LocationUpdateResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int BATTERY_STEP = 6;
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
    public static final int SHOW_SAFETY_MESSAGE = 7;
    public static final int USER_STATE = 3;
  }

  /**
   * Holds one field, whose registration nests LOCATION_PRIVACY_SETTING_PROTO. The request
   * therefore has the same layout as the PRIVACY_SETTING field inside USER_STATE_PROTO.
   */
  public interface SetLocationPrivacySettingRequestProto {
    public static final int PRIVACY_SETTING = 1;
  }

  public interface SetLocationPrivacySettingResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * PHOTO_DATA registers these four numbers in the order DATA, MIMETYPE, PIXEL_WIDTH,
   * PIXEL_HEIGHT, so width (3) comes before height (4). USER_PROFILE_UPDATE_REQUEST_PROTO nests it
   * under PHOTO.
   */
  public interface PhotoData {
    public static final int DATA = 1;
    public static final int MIMETYPE = 2;
    public static final int PIXEL_HEIGHT = 4;
    public static final int PIXEL_WIDTH = 3;
  }

  /**
   * Field numbers 1 to 8 are all taken and all registered. PUBLIC_LOCATION uses code 542, the same
   * code as UserStateProto.PUBLIC_LOCATION.
   */
  public interface UserProfileUpdateRequestProto {
    public interface PublicSetting {
      public static final int BEST_AVAILABLE = 2;
      public static final int CITY = 1;
      public static final int NONE = 0;
    }

    public static final int AUTO_STATUS = 7;
    public static final int MOBILE_PHONE = 2;
    public static final int PHOTO = 4;
    public static final int PUBLIC_LOCATION = 8;
    public static final int REMOVE_MOBILE_PHONE = 5;
    public static final int SAFETY_MESSAGE_ACKNOWLEDGED = 6;
    public static final int STATUS = 1;
    public static final int VERIFICATION_CODE = 3;
  }

  /**
   * This is the widest ResponseCode set in the file, running from SUCCESS 0 to
   * PROFILE_ALREADY_EXISTED 8. Each number from 0 to 8 is used exactly once.
   */
  public interface UserProfileUpdateResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      /**
       * DEPRECATED_4 takes 4, between MALFORMED_PHONE (3) and MALFORMED_PHOTO (5). Giving 4 to a
       * new code would collide with it.
       */
      public static final int DEPRECATED_4 = 4;
      public static final int MALFORMED_PHONE = 3;
      public static final int MALFORMED_PHOTO = 5;
      public static final int MALFORMED_STATUS = 2;
      public static final int PHONE_REGISTERED_TO_OTHER_USER = 7;
      public static final int PROFILE_ALREADY_EXISTED = 8;
      public static final int SUCCESS = 0;
      public static final int VERIFICATION_FAILED = 6;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Nine numbers, 1 to 9. At registration, the fields named after gaia ids all get code 1043 and
   * the email and phone fields get 1060. INVITE_EMAIL_ADDRESS is 2 and REMOVE_EMAIL_ADDRESS is 9,
   * so the constants that look alike are not next to each other in number.
   */
  public interface UpdateFriendStateRequestProto {
    public static final int BLOCK_GAIA_ID = 6;
    public static final int BLUR_GAIA_ID = 7;
    public static final int INVITE_EMAIL_ADDRESS = 2;
    public static final int INVITE_GAIA_ID = 1;
    public static final int INVITE_HIDE_FROM_GAIA_ID = 4;
    public static final int INVITE_MOBILE_PHONE = 3;
    public static final int REMOVE_EMAIL_ADDRESS = 9;
    public static final int REMOVE_GAIA_ID = 5;
    public static final int UN_BLUR_GAIA_ID = 8;
  }

  public interface UpdateFriendStateResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Holds the single field of GET_FRIEND_FINDER_USERS_REQUEST_PROTO. It is registered with code
   * 277, which PROFILE_PHOTO_SPEC_PROTO also uses for WIDTH and HEIGHT.
   */
  public interface GetFriendFinderUsersRequestProto {
    public static final int MAX_NUM_RESULTS = 1;
  }

  /**
   * The outer message uses 1 to 3, and the Contact numbers continue from 4. No Contact tag equals
   * a tag of the enclosing message. Contact skips 7 to 11 and jumps to USES_FRIEND_FINDER = 12.
   */
  public interface GetFriendFinderUsersResponseProto {
    public interface Contact {

      /**
       * DeprecatedEnum7 holds three ints, 0 to 2. No addElement call in this file refers to it.
       */
      public interface DeprecatedEnum7 {
        public static final int DEPRECATED_0 = 0;
        public static final int DEPRECATED_1 = 1;
        public static final int DEPRECATED_2 = 2;
      }

      public static final int EMAIL = 6;
      public static final int ID = 4;
      public static final int NAME = 5;
      public static final int USES_FRIEND_FINDER = 12;
    }

    /**
     * Deprecated8 contains only DeprecatedEnum8. No descriptor in this file is built from either
     * of them.
     */
    public interface Deprecated8 {

      public interface DeprecatedEnum8 {
        public static final int DEPRECATED_0 = 0;
        public static final int DEPRECATED_1 = 1;
        public static final int DEPRECATED_2 = 2;
      }
    }

    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int CONTACT = 3;
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * PredefinedId holds seven ints, 0 to 6, sorted by name. INVITE_GROUP_ID_PROTO, built from
   * PREDEFINED (1) and ID (2), is nested in three places: Group.ID, GroupSpec.ID and
   * GetInviteContactListResponseProto.Contact.GROUP_ID. A change here changes all three.
   */
  public interface InviteGroupIdProto {
    public interface PredefinedId {
      public static final int ALL_CONTACTS = 0;
      public static final int COWORKERS = 5;
      public static final int FAMILY = 4;
      public static final int FRIEND_FINDER_USERS = 6;
      public static final int FRIENDS = 3;
      public static final int MOST_CONTACTED = 2;
      public static final int MY_CONTACTS = 1;
    }

    public static final int ID = 2;
    public static final int PREDEFINED = 1;
  }

  /**
   * This interface has no field numbers, and GET_INVITE_GROUP_LIST_REQUEST_PROTO gets no
   * addElement call, so the request message has no fields.
   */
  public interface GetInviteGroupListRequestProto {}

  /**
   * Group numbers 4 and 5 continue after the parent's REPLY 1, GAIA_REPLY 2 and GROUP 3.
   */
  public interface GetInviteGroupListResponseProto {
    public interface Group {
      public static final int ID = 4;
      public static final int NAME = 5;
    }

    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int GROUP = 3;
    public static final int REPLY = 1;
  }

  /**
   * GroupSpec uses 2 and 3 because the parent uses only 1 (GROUPSPEC). Group-style numbers in this
   * file always continue after the enclosing message's numbers.
   */
  public interface GetInviteContactListRequestProto {
    public interface GroupSpec {
      public static final int ID = 2;
      public static final int MAX = 3;
    }

    public static final int GROUPSPEC = 1;
  }

  /**
   * Contact uses 4 to 9, after the parent's 1 to 3. FriendState lists three ints, 0 to 2. At
   * registration, STATE gets code 286, the same code most REPLY fields use.
   */
  public interface GetInviteContactListResponseProto {
    public interface Contact {
      public interface FriendState {
        public static final int BLOCKED = 2;
        public static final int INVITED_BY = 1;
        public static final int NONE = 0;
      }

      public static final int EMAIL = 6;
      public static final int GROUP_ID = 9;
      public static final int ID = 4;
      public static final int NAME = 5;
      public static final int STATE = 7;
      public static final int USES_FRIEND_FINDER = 8;
    }

    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int CONTACT = 3;
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Holds the single field of GET_SUGGESTED_FRIEND_LIST_REQUEST_PROTO, registered with code 533.
   */
  public interface GetSuggestedFriendListRequestProto {
    public static final int NUM_REQUESTED = 1;
  }

  /**
   * Contact uses 4 to 7. REASON is the only one of them that nests another descriptor,
   * Common.SUGGEST_REASON.
   */
  public interface GetSuggestedFriendListResponseProto {
    public interface Contact {
      public static final int EMAIL = 6;
      public static final int GAIA_ID = 4;
      public static final int NAME = 5;
      public static final int REASON = 7;
    }

    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int CONTACT = 3;
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * The only field, DISMISSAL, nests Common.SUGGESTION_DISMISSAL under code 1051.
   */
  public interface DismissSuggestedFriendRequestProto {
    public static final int DISMISSAL = 1;
  }

  /**
   * Same numbers as the other ResponseCode interfaces (SUCCESS 0, BACKEND_FAILURE 1). Its
   * descriptor, though, registers REPLY and GAIA_REPLY with codes 542 and 539 instead of 286 and
   * 283.
   */
  public interface DismissSuggestedFriendResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Mirrors DismissSuggestedFriendRequestProto. ACCEPTANCE nests Common.SUGGESTION_ACCEPTANCE
   * under code 1051.
   */
  public interface AcceptSuggestedFriendRequestProto {
    public static final int ACCEPTANCE = 1;
  }

  public interface AcceptSuggestedFriendResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Two numbers, and both are registered with code 1043, the code the gaia-id fields of
   * UPDATE_FRIEND_STATE_REQUEST_PROTO use.
   */
  public interface UpdateLocationAclRequestProto {
    public static final int ADD_GAIA_ID = 1;
    public static final int REMOVE_GAIA_ID = 2;
  }

  public interface UpdateLocationAclResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Sorted by number: GAIA_ID 1, WIDTH 2, HEIGHT 3, INTERMEDIATE_GAIA_ID 4. The static block
   * registers them in that order. PROFILE_PHOTO_REQUEST_PROTO nests this spec under SPEC.
   */
  public interface ProfilePhotoSpecProto {

    public static final int GAIA_ID = 1;
    public static final int HEIGHT = 3;
    public static final int INTERMEDIATE_GAIA_ID = 4;
    public static final int WIDTH = 2;
  }

  public interface ProfilePhotoRequestProto {
    public static final int SPEC = 1;
  }

  /**
   * ProfilePhoto.DATA is 4, after the parent's 1 to 3. Like PhotoData.DATA, it is registered with
   * code 547.
   */
  public interface ProfilePhotoResponseProto {
    public interface ProfilePhoto {
      public static final int DATA = 4;
    }

    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int PROFILEPHOTO = 3;
    public static final int REPLY = 1;
  }

  /**
   * NETWORK_INITIATED_PREFERENCE nests Common.NETWORK_INITIATED_PREFERENCE.
   */
  public interface SetNetworkInitiatedPreferenceRequestProto {
    public static final int NETWORK_INITIATED_PREFERENCE = 1;
  }

  /**
   * This ResponseCode adds INVALID_TOKEN = 2 to the usual SUCCESS 0 and BACKEND_FAILURE 1.
   */
  public interface SetNetworkInitiatedPreferenceResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int INVALID_TOKEN = 2;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Both this request and GetFriendsProfilesRequestProto use 1 for SPECIFIC_GAIA_ID. Both register
   * it with code 1043.
   */
  public interface GetFriendsLocationsRequestProto {
    public static final int SPECIFIC_GAIA_ID = 1;
  }

  /**
   * PROFILE (3) nests Common.FRIEND_PROFILE, the same descriptor
   * GET_FRIENDS_PROFILES_RESPONSE_PROTO uses.
   */
  public interface GetFriendsLocationsResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int PROFILE = 3;
    public static final int REPLY = 1;
  }

  /**
   * Extends the locations request with two flags, 2 and 3. Both default to ProtoBuf.FALSE in
   * GET_FRIENDS_PROFILES_REQUEST_PROTO.
   */
  public interface GetFriendsProfilesRequestProto {
    public static final int GET_CHECKINS = 2;
    public static final int RALLY_POINTS_SUPPORTED = 3;
    public static final int SPECIFIC_GAIA_ID = 1;
  }

  public interface GetFriendsProfilesResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int PROFILE = 3;
    public static final int REPLY = 1;
  }

  /**
   * Sorted by number: PARTICIPANT_GAIA_ID 1, TIMESTAMP 2, DURATION 3, registered in that order.
   */
  public interface CreateRallyPointRequestProto {
    public static final int DURATION = 3;
    public static final int PARTICIPANT_GAIA_ID = 1;
    public static final int TIMESTAMP = 2;
  }

  /**
   * The rally point id comes back as field 3 here. The delete and get requests send it as field 1,
   * so the number changes between messages even though the constant name is the same.
   */
  public interface CreateRallyPointResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int RALLY_POINT_ID = 3;
    public static final int REPLY = 1;
  }

  /**
   * RALLY_POINT_ID is 1, registered with code 531, the same code CreateRallyPointResponseProto
   * uses for its own RALLY_POINT_ID (3).
   */
  public interface DeleteRallyPointRequestProto {
    public static final int RALLY_POINT_ID = 1;
  }

  public interface DeleteRallyPointResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Same single field and number as DeleteRallyPointRequestProto.
   */
  public interface GetRallyPointRequestProto {
    public static final int RALLY_POINT_ID = 1;
  }

  /**
   * RALLY_POINT (3) nests Common.RALLY_POINT under code 539. The user-wide response uses 1051 for
   * the same descriptor.
   */
  public interface GetRallyPointResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int RALLY_POINT = 3;
    public static final int REPLY = 1;
  }

  /**
   * This interface has no fields. GET_RALLY_POINTS_FOR_USER_REQUEST_PROTO gets no addElement call.
   */
  public interface GetRallyPointsForUserRequestProto {}

  public interface GetRallyPointsForUserResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int RALLY_POINT = 3;
    public static final int REPLY = 1;
  }

  /**
   * Six numbers, 1 to 6. PREFERENCE (1) nests Common.CHECKIN_PREFERENCE. The four whitelist and
   * blacklist numbers (2 to 5) each nest Common.LOCATION. CREATE_PUBLIC_PROFILE (6) defaults to
   * ProtoBuf.FALSE.
   */
  public interface UpdateCheckinPreferenceRequestProto {
    public static final int CREATE_PUBLIC_PROFILE = 6;
    public static final int PREFERENCE = 1;
    public static final int TO_ADD_TO_BLACKLIST = 4;
    public static final int TO_ADD_TO_WHITELIST = 2;
    public static final int TO_REMOVE_FROM_BLACKLIST = 5;
    public static final int TO_REMOVE_FROM_WHITELIST = 3;
  }

  public interface UpdateCheckinPreferenceResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * This interface has no fields, and the matching request descriptor is left without elements.
   */
  public interface GetCheckinPreferenceRequestProto {}

  /**
   * Adds PREFERENCE (3) and USER_HAS_PUBLIC_PROFILE (4) after the usual REPLY 1 and GAIA_REPLY 2.
   */
  public interface GetCheckinPreferenceResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int PREFERENCE = 3;
    public static final int REPLY = 1;
    public static final int USER_HAS_PUBLIC_PROFILE = 4;
  }

  /**
   * This interface has no fields. GET_CIRCLES_REQUEST_PROTO gets no addElement call.
   */
  public interface GetCirclesRequestProto {}

  public interface GetCirclesResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int CIRCLE = 3;
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * CIRCLE nests Common.FRIEND_CIRCLE, the same descriptor GET_CIRCLES_RESPONSE_PROTO returns
   * under its own CIRCLE (3).
   */
  public interface SetCirclesRequestProto {
    public static final int CIRCLE = 1;
  }

  public interface SetCirclesResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * Three numbers, 1 to 3. FRIENDS_REQUEST_PROTO registers each one with code 536 and default
   * ProtoBuf.FALSE.
   */
  public interface FriendsRequestProto {
    public static final int ASYMMETRICAL_SHARING_SUPPORTED = 3;
    public static final int INCLUDE_CHECKINS = 1;
    public static final int RALLY_POINTS_SUPPORTED = 2;
  }

  /**
   * This interface has no fields, and GET_LATITUDE_PREFERENCES_REQUEST_PROTO is left without
   * elements.
   */
  public interface GetLatitudePreferencesRequestProto {}

  public interface GetLatitudePreferencesResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int LATITUDE_PREFERENCES = 3;
    public static final int REPLY = 1;
  }

  /**
   * Sends Common.LATITUDE_PREFERENCES as field 1. The get response returns the same descriptor as
   * field 3.
   */
  public interface SetLatitudePreferencesRequestProto {
    public static final int LATITUDE_PREFERENCES = 1;
  }

  public interface SetLatitudePreferencesResponseProto {
    public interface ResponseCode {
      public static final int BACKEND_FAILURE = 1;
      public static final int SUCCESS = 0;
    }

    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
  }

  /**
   * The last four request and response pairs share one shape. The request is a single REQUEST (1)
   * wrapping another descriptor; the response has REPLY 1, GAIA_REPLY 2 and RESPONSE 3.
   */
  public interface PingMeRequestProto {
    public static final int REQUEST = 1;
  }

  public interface PingMeResponseProto {
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
    public static final int RESPONSE = 3;
  }

  public interface GetLocationHistorySummaryRequestProto {
    public static final int REQUEST = 1;
  }

  public interface GetLocationHistorySummaryResponseProto {
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
    public static final int RESPONSE = 3;
  }

  public interface GetHomeLocationRequestProto {
    public static final int REQUEST = 1;
  }

  public interface GetHomeLocationResponseProto {
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
    public static final int RESPONSE = 3;
  }

  public interface SetHomeLocationRequestProto {
    public static final int REQUEST = 1;
  }

  public interface SetHomeLocationResponseProto {
    public static final int GAIA_REPLY = 2;
    public static final int REPLY = 1;
    public static final int RESPONSE = 3;
  }

  /**
   * RESPONSE is created here but gets no addElement call in the static block.
   */
  public static final ProtoBufType RESPONSE = new ProtoBufType();
  /**
   * Every descriptor is created by these field initializers, which run before the static block
   * below because Java runs static initializers in text order. So any descriptor the block nests
   * is already a non-null object, even when its own fields are added later. Declaring one of these
   * after the static block would make the block see null.
   */
  public static final ProtoBufType LOCATION_PRIVACY_SETTING_PROTO = new ProtoBufType();
  public static final ProtoBufType USER_STATE_PROTO = new ProtoBufType();
  public static final ProtoBufType LOCATION_UPDATE_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType LOCATION_UPDATE_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_LOCATION_PRIVACY_SETTING_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_LOCATION_PRIVACY_SETTING_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType PHOTO_DATA = new ProtoBufType();
  public static final ProtoBufType USER_PROFILE_UPDATE_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType USER_PROFILE_UPDATE_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType UPDATE_FRIEND_STATE_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType UPDATE_FRIEND_STATE_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_FRIEND_FINDER_USERS_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_FRIEND_FINDER_USERS_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_FRIEND_FINDER_USERS_RESPONSE_PROTO_CONTACT = new ProtoBufType();
  public static final ProtoBufType INVITE_GROUP_ID_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_INVITE_GROUP_LIST_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_INVITE_GROUP_LIST_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_INVITE_GROUP_LIST_RESPONSE_PROTO_GROUP = new ProtoBufType();
  public static final ProtoBufType GET_INVITE_CONTACT_LIST_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_INVITE_CONTACT_LIST_REQUEST_PROTO_GROUP_SPEC = new ProtoBufType();
  public static final ProtoBufType GET_INVITE_CONTACT_LIST_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_INVITE_CONTACT_LIST_RESPONSE_PROTO_CONTACT = new ProtoBufType();
  public static final ProtoBufType GET_SUGGESTED_FRIEND_LIST_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_SUGGESTED_FRIEND_LIST_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_SUGGESTED_FRIEND_LIST_RESPONSE_PROTO_CONTACT = new ProtoBufType();
  public static final ProtoBufType DISMISS_SUGGESTED_FRIEND_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType DISMISS_SUGGESTED_FRIEND_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType ACCEPT_SUGGESTED_FRIEND_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType ACCEPT_SUGGESTED_FRIEND_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType UPDATE_LOCATION_ACL_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType UPDATE_LOCATION_ACL_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType PROFILE_PHOTO_SPEC_PROTO = new ProtoBufType();
  public static final ProtoBufType PROFILE_PHOTO_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType PROFILE_PHOTO_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType PROFILE_PHOTO_RESPONSE_PROTO_PROFILE_PHOTO = new ProtoBufType();
  public static final ProtoBufType SET_NETWORK_INITIATED_PREFERENCE_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_NETWORK_INITIATED_PREFERENCE_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_FRIENDS_LOCATIONS_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_FRIENDS_LOCATIONS_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_FRIENDS_PROFILES_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_FRIENDS_PROFILES_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType CREATE_RALLY_POINT_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType CREATE_RALLY_POINT_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType DELETE_RALLY_POINT_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType DELETE_RALLY_POINT_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_RALLY_POINT_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_RALLY_POINT_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_RALLY_POINTS_FOR_USER_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_RALLY_POINTS_FOR_USER_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType UPDATE_CHECKIN_PREFERENCE_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType UPDATE_CHECKIN_PREFERENCE_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_CHECKIN_PREFERENCE_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_CHECKIN_PREFERENCE_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_CIRCLES_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_CIRCLES_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_CIRCLES_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_CIRCLES_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType FRIENDS_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_LATITUDE_PREFERENCES_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_LATITUDE_PREFERENCES_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_LATITUDE_PREFERENCES_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_LATITUDE_PREFERENCES_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType PING_ME_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType PING_ME_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_LOCATION_HISTORY_SUMMARY_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_LOCATION_HISTORY_SUMMARY_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_HOME_LOCATION_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType GET_HOME_LOCATION_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_HOME_LOCATION_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType SET_HOME_LOCATION_RESPONSE_PROTO = new ProtoBufType();

  static {
    // Each addElement call returns the descriptor it was called on, so a chain of calls registers
    // one message's fields in one statement. AUTO_STATUS and both PUBLIC_* flags default to
    // ProtoBuf.FALSE. ACCEPTED_TERMS uses the same code, 536, but passes null.
    LOCATION_PRIVACY_SETTING_PROTO.addElement(286, LocationPrivacySettingProto.VALUE,
        null).addElement(536, LocationPrivacySettingProto.ACCEPTED_TERMS, null)
            .addElement(533, LocationPrivacySettingProto.ACCEPTED_TERMS_VERSION, null)
            .addElement(536, LocationPrivacySettingProto.AUTO_STATUS, ProtoBuf.FALSE)
            .addElement(536, LocationPrivacySettingProto.PUBLIC_BEST_AVAILABLE_LOCATION,
                ProtoBuf.FALSE).addElement(536,
                    LocationPrivacySettingProto.PUBLIC_CITY_LEVEL_LOCATION, ProtoBuf.FALSE);
    // PRIVACY_SETTING nests LOCATION_PRIVACY_SETTING_PROTO. PENDING_INVITE defaults to
    // ProtoBuf.FALSE while AUTO_STATUS, with the same code 536, has a null default.
    // PUBLIC_LOCATION uses 542.
    USER_STATE_PROTO.addElement(283, UserStateProto.PRIVACY_SETTING, LOCATION_PRIVACY_SETTING_PROTO)
        .addElement(536, UserStateProto.PENDING_INVITE, ProtoBuf.FALSE).addElement(536,
            UserStateProto.AUTO_STATUS, null)
            .addElement(542, UserStateProto.PUBLIC_LOCATION, null);
    // Nested descriptors come from four places: Geometry for CENTER_POINT, Common for SNAPPED_TO
    // and REASON, and Locserver for COLLECTION_DATA. BATTERY_LEVEL defaults to
    // Primitives.toLong(-1L), so an unset level reads as -1 rather than 0. SPEED, HEADING and
    // ALTITUDE are the only fields in this file registered with code 529.
    LOCATION_UPDATE_REQUEST_PROTO.addElement(283, LocationUpdateRequestProto.CENTER_POINT,
        Geometry.GEOMETRY_PROTO).addElement(533, LocationUpdateRequestProto.ACCURACY, null)
            .addElement(548, LocationUpdateRequestProto.SOURCE, null)
            .addElement(536, LocationUpdateRequestProto.FORCED, ProtoBuf.FALSE)
            .addElement(531, LocationUpdateRequestProto.NEXT_REPORTING_INTERVAL, null)
            .addElement(536, LocationUpdateRequestProto.CHECK_PENDING_INVITES, null)
            .addElement(533, LocationUpdateRequestProto.BATTERY_LEVEL, Primitives.toLong(-1L))
            .addElement(536, LocationUpdateRequestProto.PIGGYBACK_UPDATE, ProtoBuf.FALSE)
            .addElement(539, LocationUpdateRequestProto.SNAPPED_TO, Common.LOCATION)
            .addElement(536, LocationUpdateRequestProto.BACKGROUND_UPDATE, ProtoBuf.FALSE)
            .addElement(531, LocationUpdateRequestProto.CLIENT_TIMESTAMP, null)
            .addElement(1051, LocationUpdateRequestProto.REASON, Common.LOCATION_REPORT_REASON)
            .addElement(539, LocationUpdateRequestProto.COLLECTION_DATA, Locserver.GLOC_REQUEST)
            .addElement(529, LocationUpdateRequestProto.SPEED, null)
            .addElement(529, LocationUpdateRequestProto.HEADING, null)
            .addElement(529, LocationUpdateRequestProto.ALTITUDE, null);
    // Fields are registered in number order 1, 2, 3, 6, 7. BATTERY_STEP nests Common.BATTERY_STEP
    // with code 1051. USER_STATE nests the USER_STATE_PROTO filled just above.
    LOCATION_UPDATE_RESPONSE_PROTO.addElement(286, LocationUpdateResponseProto.REPLY, null)
        .addElement(283, LocationUpdateResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, LocationUpdateResponseProto.USER_STATE, USER_STATE_PROTO).addElement(1051,
            LocationUpdateResponseProto.BATTERY_STEP, Common.BATTERY_STEP)
            .addElement(536, LocationUpdateResponseProto.SHOW_SAFETY_MESSAGE, null);
    // The request's only field nests the same LOCATION_PRIVACY_SETTING_PROTO object that
    // USER_STATE_PROTO nests.
    SET_LOCATION_PRIVACY_SETTING_REQUEST_PROTO.addElement(283,
        SetLocationPrivacySettingRequestProto.PRIVACY_SETTING, LOCATION_PRIVACY_SETTING_PROTO);
    // Uses the pair REPLY 286 and GAIA_REPLY 283 nesting Gaia.GAIA_RESPONSE_PROTO, like the other
    // early responses in this block.
    SET_LOCATION_PRIVACY_SETTING_RESPONSE_PROTO.addElement(286,
        SetLocationPrivacySettingResponseProto.REPLY, null).addElement(283,
            SetLocationPrivacySettingResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // DATA uses code 547, which appears elsewhere only for ProfilePhoto.DATA. PIXEL_WIDTH and
    // PIXEL_HEIGHT share 533.
    PHOTO_DATA.addElement(547, PhotoData.DATA, null).addElement(548, PhotoData.MIMETYPE,
        null).addElement(533, PhotoData.PIXEL_WIDTH, null).addElement(533,
            PhotoData.PIXEL_HEIGHT, null);
    // PHOTO nests PHOTO_DATA, filled in the previous statement. STATUS, MOBILE_PHONE and
    // REMOVE_MOBILE_PHONE share code 548. SAFETY_MESSAGE_ACKNOWLEDGED and AUTO_STATUS use 536 with
    // no default.
    USER_PROFILE_UPDATE_REQUEST_PROTO.addElement(548,
        UserProfileUpdateRequestProto.STATUS,
        null).addElement(548, UserProfileUpdateRequestProto.MOBILE_PHONE, null)
            .addElement(533, UserProfileUpdateRequestProto.VERIFICATION_CODE, null)
            .addElement(539, UserProfileUpdateRequestProto.PHOTO, PHOTO_DATA).addElement(548,
                UserProfileUpdateRequestProto.REMOVE_MOBILE_PHONE, null).addElement(536,
                    UserProfileUpdateRequestProto.SAFETY_MESSAGE_ACKNOWLEDGED,
                    null).addElement(536, UserProfileUpdateRequestProto.AUTO_STATUS, null).addElement(542,
                    UserProfileUpdateRequestProto.PUBLIC_LOCATION, null);
    // Same two-field reply layout as SET_LOCATION_PRIVACY_SETTING_RESPONSE_PROTO: REPLY 286 and
    // GAIA_REPLY 283.
    USER_PROFILE_UPDATE_RESPONSE_PROTO.addElement(286,
        UserProfileUpdateResponseProto.REPLY, null).addElement(283,
            UserProfileUpdateResponseProto.GAIA_REPLY,
            Gaia.GAIA_RESPONSE_PROTO);
    // Every gaia-id field here uses 1043, and the email and phone fields use 1060. No other
    // statement in the file uses 1060. No field here has a default value or a nested descriptor.
    UPDATE_FRIEND_STATE_REQUEST_PROTO.addElement(1043,
        UpdateFriendStateRequestProto.INVITE_GAIA_ID,
        null).addElement(1060, UpdateFriendStateRequestProto.INVITE_EMAIL_ADDRESS, null)
            .addElement(1060, UpdateFriendStateRequestProto.INVITE_MOBILE_PHONE, null)
            .addElement(1043, UpdateFriendStateRequestProto.INVITE_HIDE_FROM_GAIA_ID, null)
            .addElement(1043, UpdateFriendStateRequestProto.REMOVE_GAIA_ID, null)
            .addElement(1043, UpdateFriendStateRequestProto.BLOCK_GAIA_ID, null)
            .addElement(1043, UpdateFriendStateRequestProto.BLUR_GAIA_ID, null)
            .addElement(1043, UpdateFriendStateRequestProto.UN_BLUR_GAIA_ID, null)
            .addElement(1060, UpdateFriendStateRequestProto.REMOVE_EMAIL_ADDRESS, null);
    // Reply layout 286 / 283 with Gaia.GAIA_RESPONSE_PROTO.
    UPDATE_FRIEND_STATE_RESPONSE_PROTO.addElement(286,
        UpdateFriendStateResponseProto.REPLY,
        null).addElement(283, UpdateFriendStateResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // MAX_NUM_RESULTS is the only field, code 277, with no default.
    GET_FRIEND_FINDER_USERS_REQUEST_PROTO.addElement(277,
        GetFriendFinderUsersRequestProto.MAX_NUM_RESULTS, null);
    // CONTACT nests GET_FRIEND_FINDER_USERS_RESPONSE_PROTO_CONTACT, whose fields are added in the
    // next statement. Each code-1050 field in this file nests one of this file's own group
    // descriptors, whose numbers continue after its parent's.
    GET_FRIEND_FINDER_USERS_RESPONSE_PROTO.addElement(286,
        GetFriendFinderUsersResponseProto.REPLY,
        null).addElement(283,
            GetFriendFinderUsersResponseProto.GAIA_REPLY,
            Gaia.GAIA_RESPONSE_PROTO).addElement(1050, GetFriendFinderUsersResponseProto.CONTACT,
                GET_FRIEND_FINDER_USERS_RESPONSE_PROTO_CONTACT);
    // NAME is the only field in the file with code 292. ID uses 275, which
    // PROFILE_PHOTO_SPEC_PROTO also uses for GAIA_ID. USES_FRIEND_FINDER uses 280, shared with the
    // invite-contact Contact.
    GET_FRIEND_FINDER_USERS_RESPONSE_PROTO_CONTACT.addElement(275,
        GetFriendFinderUsersResponseProto.Contact.ID, null)
            .addElement(292, GetFriendFinderUsersResponseProto.Contact.NAME, null)
            .addElement(548, GetFriendFinderUsersResponseProto.Contact.EMAIL,
                null).addElement(280, GetFriendFinderUsersResponseProto.Contact.USES_FRIEND_FINDER, null);
    // PREDEFINED uses code 542 and ID uses 531. The three descriptors that nest this one refer to
    // the same object.
    INVITE_GROUP_ID_PROTO.addElement(542, InviteGroupIdProto.PREDEFINED, null).addElement(531,
        InviteGroupIdProto.ID, null);
    // GROUP nests GET_INVITE_GROUP_LIST_RESPONSE_PROTO_GROUP under code 1050, and that descriptor
    // is filled in the next statement.
    GET_INVITE_GROUP_LIST_RESPONSE_PROTO.addElement(286, GetInviteGroupListResponseProto.REPLY, null)
        .addElement(283, GetInviteGroupListResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(1050, GetInviteGroupListResponseProto.GROUP, GET_INVITE_GROUP_LIST_RESPONSE_PROTO_GROUP);
    // ID nests INVITE_GROUP_ID_PROTO with code 283, the same code GAIA_REPLY uses in the early
    // responses.
    GET_INVITE_GROUP_LIST_RESPONSE_PROTO_GROUP.addElement(283, GetInviteGroupListResponseProto.Group.ID,
        INVITE_GROUP_ID_PROTO)
        .addElement(548, GetInviteGroupListResponseProto.Group.NAME, null);
    // GROUPSPEC nests the group spec descriptor filled in the next statement, under code 1050.
    GET_INVITE_CONTACT_LIST_REQUEST_PROTO.addElement(1050,
        GetInviteContactListRequestProto.GROUPSPEC,
        GET_INVITE_CONTACT_LIST_REQUEST_PROTO_GROUP_SPEC);
    // ID nests INVITE_GROUP_ID_PROTO. MAX uses 533 with no default.
    GET_INVITE_CONTACT_LIST_REQUEST_PROTO_GROUP_SPEC.addElement(283,
        GetInviteContactListRequestProto.GroupSpec.ID, INVITE_GROUP_ID_PROTO)
            .addElement(533, GetInviteContactListRequestProto.GroupSpec.MAX, null);
    // CONTACT nests GET_INVITE_CONTACT_LIST_RESPONSE_PROTO_CONTACT under 1050. That descriptor is
    // filled in the next statement.
    GET_INVITE_CONTACT_LIST_RESPONSE_PROTO.addElement(286, GetInviteContactListResponseProto.REPLY,
        null).addElement(283, GetInviteContactListResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(1050, GetInviteContactListResponseProto.CONTACT, GET_INVITE_CONTACT_LIST_RESPONSE_PROTO_CONTACT);
    // ID uses 531, unlike the friend-finder Contact.ID (275). STATE uses 286, and GROUP_ID nests
    // INVITE_GROUP_ID_PROTO under 1051.
    GET_INVITE_CONTACT_LIST_RESPONSE_PROTO_CONTACT.addElement(531,
        GetInviteContactListResponseProto.Contact.ID, null)
            .addElement(548, GetInviteContactListResponseProto.Contact.NAME, null)
            .addElement(548, GetInviteContactListResponseProto.Contact.EMAIL, null)
            .addElement(286, GetInviteContactListResponseProto.Contact.STATE, null)
            .addElement(280, GetInviteContactListResponseProto.Contact.USES_FRIEND_FINDER, null)
            .addElement(1051, GetInviteContactListResponseProto.Contact.GROUP_ID,
                INVITE_GROUP_ID_PROTO);
    // NUM_REQUESTED uses code 533, the same code as GroupSpec.MAX.
    GET_SUGGESTED_FRIEND_LIST_REQUEST_PROTO.addElement(533,
        GetSuggestedFriendListRequestProto.NUM_REQUESTED, null);
    // CONTACT nests the suggested-friend Contact descriptor under 1050, filled in the next
    // statement.
    GET_SUGGESTED_FRIEND_LIST_RESPONSE_PROTO.addElement(286,
        GetSuggestedFriendListResponseProto.REPLY, null).addElement(283,
            GetSuggestedFriendListResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(1050, GetSuggestedFriendListResponseProto.CONTACT,
                GET_SUGGESTED_FRIEND_LIST_RESPONSE_PROTO_CONTACT);
    // GAIA_ID uses 531, NAME and EMAIL share 548, and REASON nests Common.SUGGEST_REASON under
    // 539.
    GET_SUGGESTED_FRIEND_LIST_RESPONSE_PROTO_CONTACT.addElement(531,
        GetSuggestedFriendListResponseProto.Contact.GAIA_ID, null)
            .addElement(548, GetSuggestedFriendListResponseProto.Contact.NAME, null).addElement(548,
                GetSuggestedFriendListResponseProto.Contact.EMAIL, null).addElement(539,
                    GetSuggestedFriendListResponseProto.Contact.REASON, Common.SUGGEST_REASON);
    // DISMISSAL nests Common.SUGGESTION_DISMISSAL under code 1051.
    DISMISS_SUGGESTED_FRIEND_REQUEST_PROTO.addElement(1051,
        DismissSuggestedFriendRequestProto.DISMISSAL, Common.SUGGESTION_DISMISSAL);
    // The reply pair here is REPLY 542 and GAIA_REPLY 539, not the 286 / 283 pair of the earlier
    // responses.
    DISMISS_SUGGESTED_FRIEND_RESPONSE_PROTO.addElement(542,
        DismissSuggestedFriendResponseProto.REPLY, null).addElement(539,
            DismissSuggestedFriendResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // ACCEPTANCE nests Common.SUGGESTION_ACCEPTANCE under 1051.
    ACCEPT_SUGGESTED_FRIEND_REQUEST_PROTO.addElement(1051,
        AcceptSuggestedFriendRequestProto.ACCEPTANCE, Common.SUGGESTION_ACCEPTANCE);
    // Uses the same 542 / 539 reply pair as the dismiss response.
    ACCEPT_SUGGESTED_FRIEND_RESPONSE_PROTO.addElement(542,
        AcceptSuggestedFriendResponseProto.REPLY, null).addElement(539,
            AcceptSuggestedFriendResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // ADD_GAIA_ID and REMOVE_GAIA_ID both use 1043 and have no default.
    UPDATE_LOCATION_ACL_REQUEST_PROTO.addElement(1043,
        UpdateLocationAclRequestProto.ADD_GAIA_ID,
        null).addElement(1043, UpdateLocationAclRequestProto.REMOVE_GAIA_ID, null);
    // Reply layout 286 / 283, matching the friend-state response.
    UPDATE_LOCATION_ACL_RESPONSE_PROTO.addElement(286, UpdateLocationAclResponseProto.REPLY,
        null).addElement(283, UpdateLocationAclResponseProto.GAIA_REPLY,
            Gaia.GAIA_RESPONSE_PROTO);
    // Registers fields in number order 1 to 4. WIDTH and HEIGHT share 277, and
    // INTERMEDIATE_GAIA_ID uses 531.
    PROFILE_PHOTO_SPEC_PROTO.addElement(275, ProfilePhotoSpecProto.GAIA_ID, null)
        .addElement(277, ProfilePhotoSpecProto.WIDTH, null).addElement(277,
            ProfilePhotoSpecProto.HEIGHT, null).addElement(531, ProfilePhotoSpecProto.INTERMEDIATE_GAIA_ID, null);
    // SPEC nests PROFILE_PHOTO_SPEC_PROTO, filled in the previous statement, under code 1051.
    PROFILE_PHOTO_REQUEST_PROTO.addElement(1051, ProfilePhotoRequestProto.SPEC,
        PROFILE_PHOTO_SPEC_PROTO);
    // PROFILEPHOTO nests PROFILE_PHOTO_RESPONSE_PROTO_PROFILE_PHOTO under 1050, and that
    // descriptor is filled in the next statement.
    PROFILE_PHOTO_RESPONSE_PROTO.addElement(286, ProfilePhotoResponseProto.REPLY,
        null).addElement(283, ProfilePhotoResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(1050, ProfilePhotoResponseProto.PROFILEPHOTO,
                PROFILE_PHOTO_RESPONSE_PROTO_PROFILE_PHOTO);
    // The group descriptor's single field DATA, number 4, uses 547 like PhotoData.DATA.
    PROFILE_PHOTO_RESPONSE_PROTO_PROFILE_PHOTO.addElement(547,
        ProfilePhotoResponseProto.ProfilePhoto.DATA, null);
    // The only field nests Common.NETWORK_INITIATED_PREFERENCE under 539.
    SET_NETWORK_INITIATED_PREFERENCE_REQUEST_PROTO.addElement(539,
        SetNetworkInitiatedPreferenceRequestProto.NETWORK_INITIATED_PREFERENCE,
        Common.NETWORK_INITIATED_PREFERENCE);
    // Reply pair 542 / 539. The INVALID_TOKEN value in the matching ResponseCode interface has no
    // registration of its own.
    SET_NETWORK_INITIATED_PREFERENCE_RESPONSE_PROTO.addElement(542,
        SetNetworkInitiatedPreferenceResponseProto.REPLY, null).addElement(539,
            SetNetworkInitiatedPreferenceResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // SPECIFIC_GAIA_ID uses 1043, like the other gaia-id fields, with no default.
    GET_FRIENDS_LOCATIONS_REQUEST_PROTO.addElement(1043,
        GetFriendsLocationsRequestProto.SPECIFIC_GAIA_ID, null);
    // From here on, the responses register GAIA_REPLY with 539 while keeping REPLY at 286. PROFILE
    // nests Common.FRIEND_PROFILE under 1051.
    GET_FRIENDS_LOCATIONS_RESPONSE_PROTO.addElement(286, GetFriendsLocationsResponseProto.REPLY,
        null).addElement(539, GetFriendsLocationsResponseProto.GAIA_REPLY,
            Gaia.GAIA_RESPONSE_PROTO).addElement(1051, GetFriendsLocationsResponseProto.PROFILE,
                Common.FRIEND_PROFILE);
    // GET_CHECKINS and RALLY_POINTS_SUPPORTED both default to ProtoBuf.FALSE. SPECIFIC_GAIA_ID
    // keeps the 1043 code of the locations request.
    GET_FRIENDS_PROFILES_REQUEST_PROTO.addElement(1043,
        GetFriendsProfilesRequestProto.SPECIFIC_GAIA_ID, null).addElement(536,
            GetFriendsProfilesRequestProto.GET_CHECKINS, ProtoBuf.FALSE)
            .addElement(536, GetFriendsProfilesRequestProto.RALLY_POINTS_SUPPORTED, ProtoBuf.FALSE);
    // Same fields and codes as GET_FRIENDS_LOCATIONS_RESPONSE_PROTO. Both nest
    // Common.FRIEND_PROFILE as PROFILE.
    GET_FRIENDS_PROFILES_RESPONSE_PROTO.addElement(286, GetFriendsProfilesResponseProto.REPLY, null)
        .addElement(539, GetFriendsProfilesResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(1051, GetFriendsProfilesResponseProto.PROFILE, Common.FRIEND_PROFILE);
    // PARTICIPANT_GAIA_ID uses 1043. TIMESTAMP and DURATION share 531 with no default.
    CREATE_RALLY_POINT_REQUEST_PROTO.addElement(1043,
        CreateRallyPointRequestProto.PARTICIPANT_GAIA_ID, null).addElement(531,
            CreateRallyPointRequestProto.TIMESTAMP, null).addElement(531,
                CreateRallyPointRequestProto.DURATION, null);
    // RALLY_POINT_ID, field 3, uses 531, the same code the delete and get requests use for their
    // field 1.
    CREATE_RALLY_POINT_RESPONSE_PROTO.addElement(286,
        CreateRallyPointResponseProto.REPLY,
        null).addElement(539, CreateRallyPointResponseProto.GAIA_REPLY,
            Gaia.GAIA_RESPONSE_PROTO)
            .addElement(531, CreateRallyPointResponseProto.RALLY_POINT_ID, null);
    // Single field RALLY_POINT_ID, number 1, code 531.
    DELETE_RALLY_POINT_REQUEST_PROTO.addElement(531, DeleteRallyPointRequestProto.RALLY_POINT_ID,
        null);
    // Reply pair 286 / 539, with no payload field.
    DELETE_RALLY_POINT_RESPONSE_PROTO.addElement(286,
        DeleteRallyPointResponseProto.REPLY,
        null).addElement(539, DeleteRallyPointResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // Same layout as DELETE_RALLY_POINT_REQUEST_PROTO.
    GET_RALLY_POINT_REQUEST_PROTO.addElement(531, GetRallyPointRequestProto.RALLY_POINT_ID, null);
    // RALLY_POINT nests Common.RALLY_POINT with code 539.
    GET_RALLY_POINT_RESPONSE_PROTO.addElement(286,
        GetRallyPointResponseProto.REPLY, null).addElement(539,
            GetRallyPointResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(539, GetRallyPointResponseProto.RALLY_POINT, Common.RALLY_POINT);
    // RALLY_POINT nests the same Common.RALLY_POINT but with code 1051, not the 539 of the
    // single-point response.
    GET_RALLY_POINTS_FOR_USER_RESPONSE_PROTO.addElement(286,
        GetRallyPointsForUserResponseProto.REPLY, null).addElement(539,
            GetRallyPointsForUserResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(1051, GetRallyPointsForUserResponseProto.RALLY_POINT, Common.RALLY_POINT);
    // PREFERENCE nests Common.CHECKIN_PREFERENCE under 539. The four list-edit fields each nest
    // Common.LOCATION under 1051. CREATE_PUBLIC_PROFILE defaults to ProtoBuf.FALSE.
    UPDATE_CHECKIN_PREFERENCE_REQUEST_PROTO.addElement(539,
        UpdateCheckinPreferenceRequestProto.PREFERENCE, Common.CHECKIN_PREFERENCE)
            .addElement(1051, UpdateCheckinPreferenceRequestProto.TO_ADD_TO_WHITELIST,
                Common.LOCATION).addElement(1051, UpdateCheckinPreferenceRequestProto.TO_REMOVE_FROM_WHITELIST,
                    Common.LOCATION).addElement(1051,
                        UpdateCheckinPreferenceRequestProto.TO_ADD_TO_BLACKLIST,
                        Common.LOCATION).addElement(1051, UpdateCheckinPreferenceRequestProto.TO_REMOVE_FROM_BLACKLIST,
                            Common.LOCATION).addElement(536,
                                UpdateCheckinPreferenceRequestProto.CREATE_PUBLIC_PROFILE, ProtoBuf.FALSE);
    // Reply pair 286 / 539, with no payload.
    UPDATE_CHECKIN_PREFERENCE_RESPONSE_PROTO.addElement(286,
        UpdateCheckinPreferenceResponseProto.REPLY, null).addElement(539,
            UpdateCheckinPreferenceResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // PREFERENCE nests the same Common.CHECKIN_PREFERENCE the update request sends.
    // USER_HAS_PUBLIC_PROFILE uses 536 with no default.
    GET_CHECKIN_PREFERENCE_RESPONSE_PROTO.addElement(286,
        GetCheckinPreferenceResponseProto.REPLY, null).addElement(539,
            GetCheckinPreferenceResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(539, GetCheckinPreferenceResponseProto.PREFERENCE, Common.CHECKIN_PREFERENCE)
            .addElement(536, GetCheckinPreferenceResponseProto.USER_HAS_PUBLIC_PROFILE, null);
    // Reply pair 542 / 539. CIRCLE nests Common.FRIEND_CIRCLE under 1051.
    GET_CIRCLES_RESPONSE_PROTO.addElement(542, GetCirclesResponseProto.REPLY,
        null).addElement(539, GetCirclesResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(1051, GetCirclesResponseProto.CIRCLE, Common.FRIEND_CIRCLE);
    // CIRCLE nests Common.FRIEND_CIRCLE under 1051, the same code and descriptor as the get
    // response.
    SET_CIRCLES_REQUEST_PROTO.addElement(1051, SetCirclesRequestProto.CIRCLE,
        Common.FRIEND_CIRCLE);
    // Reply pair 542 / 539, with no payload.
    SET_CIRCLES_RESPONSE_PROTO.addElement(542, SetCirclesResponseProto.REPLY, null)
        .addElement(539, SetCirclesResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // All three flags use 536 and default to ProtoBuf.FALSE, so an unset flag reads as false.
    FRIENDS_REQUEST_PROTO.addElement(536, FriendsRequestProto.INCLUDE_CHECKINS, ProtoBuf.FALSE)
        .addElement(536, FriendsRequestProto.RALLY_POINTS_SUPPORTED, ProtoBuf.FALSE)
            .addElement(536, FriendsRequestProto.ASYMMETRICAL_SHARING_SUPPORTED, ProtoBuf.FALSE);
    // Reply pair 542 / 539. LATITUDE_PREFERENCES nests Common.LATITUDE_PREFERENCES under 539.
    GET_LATITUDE_PREFERENCES_RESPONSE_PROTO.addElement(542,
        GetLatitudePreferencesResponseProto.REPLY, null).addElement(539,
            GetLatitudePreferencesResponseProto.GAIA_REPLY,
            Gaia.GAIA_RESPONSE_PROTO).addElement(539, GetLatitudePreferencesResponseProto.LATITUDE_PREFERENCES,
                Common.LATITUDE_PREFERENCES);
    // Sends the same Common.LATITUDE_PREFERENCES descriptor that the get response returns.
    SET_LATITUDE_PREFERENCES_REQUEST_PROTO.addElement(539,
        SetLatitudePreferencesRequestProto.LATITUDE_PREFERENCES,
        Common.LATITUDE_PREFERENCES);
    // Reply pair 542 / 539, with no payload.
    SET_LATITUDE_PREFERENCES_RESPONSE_PROTO.addElement(542,
        SetLatitudePreferencesResponseProto.REPLY,
        null).addElement(539, SetLatitudePreferencesResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
    // REQUEST nests Checkins.PING_ME_REQUEST_PAYLOAD. This is one of the few places in the file
    // that use Checkins.
    PING_ME_REQUEST_PROTO.addElement(539, PingMeRequestProto.REQUEST,
        Checkins.PING_ME_REQUEST_PAYLOAD);
    // RESPONSE nests Checkins.PING_ME_RESPONSE, after the 286 / 539 reply pair.
    PING_ME_RESPONSE_PROTO.addElement(286, PingMeResponseProto.REPLY,
        null).addElement(539, PingMeResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO).addElement(
            539, PingMeResponseProto.RESPONSE, Checkins.PING_ME_RESPONSE);
    // REQUEST nests Common.GET_LOCATION_HISTORY_SUMMARY_REQUEST_PAYLOAD under 539.
    GET_LOCATION_HISTORY_SUMMARY_REQUEST_PROTO.addElement(539,
        GetLocationHistorySummaryRequestProto.REQUEST, Common.GET_LOCATION_HISTORY_SUMMARY_REQUEST_PAYLOAD);
    // RESPONSE nests Common.GET_LOCATION_HISTORY_SUMMARY_RESPONSE, with the same 286 / 539 reply
    // pair as the ping response.
    GET_LOCATION_HISTORY_SUMMARY_RESPONSE_PROTO.addElement(286,
        GetLocationHistorySummaryResponseProto.REPLY, null).addElement(539,
            GetLocationHistorySummaryResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(539, GetLocationHistorySummaryResponseProto.RESPONSE,
                Common.GET_LOCATION_HISTORY_SUMMARY_RESPONSE);
    // REQUEST nests Common.GET_HOME_LOCATION_REQUEST_PAYLOAD under 539.
    GET_HOME_LOCATION_REQUEST_PROTO.addElement(539, GetHomeLocationRequestProto.REQUEST,
        Common.GET_HOME_LOCATION_REQUEST_PAYLOAD);
    // RESPONSE nests Common.GET_HOME_LOCATION_RESPONSE_PAYLOAD.
    GET_HOME_LOCATION_RESPONSE_PROTO.addElement(286, GetHomeLocationResponseProto.REPLY, null)
        .addElement(539, GetHomeLocationResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(539, GetHomeLocationResponseProto.RESPONSE,
                Common.GET_HOME_LOCATION_RESPONSE_PAYLOAD);
    // REQUEST nests Common.SET_HOME_LOCATION_REQUEST_PAYLOAD under 539.
    SET_HOME_LOCATION_REQUEST_PROTO.addElement(539, SetHomeLocationRequestProto.REQUEST,
        Common.SET_HOME_LOCATION_REQUEST_PAYLOAD);
    // The last statement of the static block. After it, every descriptor that gets fields in this
    // file has all of them.
    SET_HOME_LOCATION_RESPONSE_PROTO.addElement(286, SetHomeLocationResponseProto.REPLY, null)
        .addElement(539, SetHomeLocationResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO)
            .addElement(539, SetHomeLocationResponseProto.RESPONSE,
                Common.SET_HOME_LOCATION_RESPONSE_PAYLOAD);
  }
}
