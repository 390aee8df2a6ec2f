/*
 * Declares ProtoBufType schemas for activity, comment, stream, notification-check,
 * terms-acceptance and profile requests and responses. Each schema's tags live in a nested
 * interface, and the static block fills the schema with chained addElement calls. Many fields nest
 * schemas from Common in the same package, such as LOCATION, ACTIVITY, STREAM, ACTIVITY_FRIEND and
 * FRIEND_PROFILE. The stream, activity and production-stream requests pass a Primitives.toLong
 * value as the third argument where other fields pass null. Schemas whose interfaces hold no tags,
 * or only constants, get no addElement call and stay empty.
 */
package com.google.wireless.social.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * Public Updates Service Protocol Buffers.
 */
public class Activities {

  /**
   * PhotoUpload.
   */
  public static final ProtoBufType PHOTO_UPLOAD = new ProtoBufType();

  /**
   * PHOTO_UPLOAD is nested as CreateActivityRequestPayload.PHOTO. PHOTO_DATA is the only field in
   * these files registered with code 291; CONTENT_TYPE uses 292.
   */
  public static interface PhotoUpload {
    public static final int PHOTO_DATA = 1;
    public static final int CONTENT_TYPE = 2;
  }

  /**
   * CreateActivity.
   */
  public static final ProtoBufType CREATE_ACTIVITY_REQUEST_PAYLOAD = new ProtoBufType();

  public static interface CreateActivityRequestPayload {
    /**
     * SourceType holds int constants, not tags. SOURCE_TYPE here and ACTION in
     * UpdateActivityRequestPayload are the only two fields registered with code 542.
     */
    public static interface SourceType {
      public static final int SELF = 0;
      public static final int FRIEND = 1;
    }

    /**
     * Tags skip 6 and 8 to 10, so PHOTO is 7 and PROFILE_VERSION_INFO is 11. Tags travel on the
     * wire, so renumbering breaks exchange with the other side.
     */
    public static final int SOURCE_TYPE = 1;
    public static final int PUBLIC_DATA = 2;
    public static final int FRIEND_GAIA_ID = 3;
    public static final int CONTENT = 4;
    public static final int LOCATION = 5;
    public static final int PHOTO = 7;
    public static final int PROFILE_VERSION_INFO = 11;
  }

  public static final ProtoBufType CREATE_ACTIVITY_RESPONSE = new ProtoBufType();

  /**
   * ACTIVITY_CREATED nests Common.ACTIVITY. GetActivityResponse.ACTIVITY_RETURNED and the Checkins
   * CREATE_CHECKIN_RESPONSE nest the same schema.
   */
  public static interface CreateActivityResponse {
    public static final int ACTIVITY_CREATED = 1;
  }

  /**
   * CreateComment.
   */
  public static final ProtoBufType CREATE_COMMENT_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * LOCATION nests Common.LOCATION as in the create-activity request. LATITUDE_TOS uses code 536,
   * like PUBLIC_DATA.
   */
  public static interface CreateCommentRequestPayload {
    public static final int ACTIVITY_ID = 1;
    public static final int CONTENT = 2;
    public static final int LOCATION = 3;
    public static final int LATITUDE_TOS = 4;
    public static final int PROFILE_VERSION_INFO = 5;
  }

  public static final ProtoBufType CREATE_COMMENT_RESPONSE = new ProtoBufType();

  public static interface CreateCommentResponse {
    public static final int COMMENT_CREATED = 1;
  }

  /**
   * UpdateActivity.
   */
  public static final ProtoBufType UPDATE_ACTIVITY_REQUEST_PAYLOAD = new ProtoBufType();

  public static interface UpdateActivityRequestPayload {
    /**
     * Action holds int constants, not tags. They sit beside the ACTION tag, which is registered
     * with code 542.
     */
    public static interface Action {
      public static final int DELETE = 0;
      public static final int MARK_AS_SPAM = 1;
      public static final int UPDATE_WHEN = 2;
    }

    public static final int ACTIVITY_ID = 1;
    public static final int ACTION = 2;
    public static final int ORIGINAL_ACTIVITY_ID = 3;
    /**
     * Both timestamp fields are registered with code 531 and a null third argument.
     */
    public static final int START_TIMESTAMP_MS = 4;
    public static final int END_TIMESTAMP_MS = 5;

  }

  public static final ProtoBufType UPDATE_ACTIVITY_RESPONSE = new ProtoBufType();

  /**
   * The interface has no tags, and UPDATE_ACTIVITY_RESPONSE gets no addElement call, so the schema
   * stays empty.
   */
  public static interface UpdateActivityResponse {
  }

  /**
   * GetActivityStream.
   */
  public static final ProtoBufType GET_ACTIVITY_STREAM_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * In the static block these four fields carry Primitives.toLong values of 50, 0, -1 and -1 as
   * their third argument. Changing a number there changes what the schema holds for every user of
   * it.
   */
  public static interface GetActivityStreamRequestPayload {
    public static final int MAX_NUM_ACTIVITIES = 1;
    public static final int MAX_NUM_COMMENTS_PER_ACTIVITY = 2;
    public static final int AFTER_THIS_TOKEN = 3;
    public static final int BEFORE_THIS_TOKEN = 4;
  }

  public static final ProtoBufType GET_PRODUCTION_STREAM_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * REQUEST_PARAMS nests GET_ACTIVITY_STREAM_REQUEST_PAYLOAD itself. Parameters sent for a target
   * id therefore use the stream schema, including its Long-valued elements.
   */
  public static interface GetProductionStreamRequestPayload {
    public static final int TARGET_GAIA_ID = 1;
    public static final int REQUEST_PARAMS = 2;
  }

  public static final ProtoBufType GET_ACTIVITY_STREAM_RESPONSE = new ProtoBufType();

  /**
   * ACTIVITY_STREAM nests Common.STREAM under code 539, and ACTIVITY_FRIEND nests
   * Common.ACTIVITY_FRIEND under 1051. The search response in Publicsearch uses the same pairing.
   */
  public static interface GetActivityStreamResponse {
    public static final int ACTIVITY_STREAM = 1;
    public static final int ACTIVITY_FRIEND = 2;
    public static final int TOKEN = 3;
  }

  /**
   * GetActivity
   */
  public static final ProtoBufType GET_ACTIVITY_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * MAX_NUM_COMMENTS carries 50 and AFTER_THIS_TOKEN carries -1, matching the values of the
   * same-named stream request fields.
   */
  public static interface GetActivityRequestPayload {
    public static final int ACTIVITY_ID = 1;
    public static final int MAX_NUM_COMMENTS = 2;
    public static final int AFTER_THIS_TOKEN = 3;
  }

  public static final ProtoBufType GET_ACTIVITY_RESPONSE = new ProtoBufType();

  public static interface GetActivityResponse {
    /**
     * MESSAGE_TYPE_ID is a plain constant, not a field tag, and no addElement call here uses it.
     */
    public static interface TypeId {
      public static final int MESSAGE_TYPE_ID = 12883548;
    }

    public static final int ACTIVITY_RETURNED = 1;
    public static final int ACTIVITY_FRIEND = 2;
  }

  /**
   * Notification Check
   */
  public static final ProtoBufType NOTIFICATION_CHECK_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * INCLUDE_SNIPPET uses code 536 and AFTER_THIS_TOKEN uses 531, but unlike the stream requests
   * this one passes null instead of a Long.
   */
  public static interface NotificationCheckRequestPayload {
    public static final int INCLUDE_SNIPPET = 1;
    public static final int AFTER_THIS_TOKEN = 2;
  }

  public static final ProtoBufType NOTIFICATION_CHECK_RESPONSE = new ProtoBufType();

  public static interface NotificationCheckResponse {
    public static final int NUM_UPDATES = 1;
    public static final int SNIPPET = 2;
    public static final int TOKEN = 3;
  }

  /**
   * PublicUpdateTermsAndConditions
   */
  public static final ProtoBufType PUBLIC_UPDATE_TERMS_AND_CONDITIONS = new ProtoBufType();

  /**
   * PUBLIC_UPDATE_TERMS_AND_CONDITIONS never gets elements; the interface only groups the Version
   * int constants.
   */
  public static interface PublicUpdateTermsAndConditions {
    public static interface Version {
      public static final int NO_VERSION = -1;
      public static final int PUBLIC_UPDATE_1_0 = 1;
    }
  }

  /**
   * AcceptPublicUpdateTerms
   */
  public static final ProtoBufType ACCEPT_PUBLIC_UPDATE_TERMS_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * This uses the same tag layout, with the same codes 533, 536, 548 and 548, as Checkins'
   * AcceptCheckinsOptInRequestPayload.
   */
  public static interface AcceptPublicUpdateTermsRequestPayload {
    public static final int VERSION = 1;
    public static final int ACCEPTED = 2;
    public static final int FIRST_NAME = 3;
    public static final int LAST_NAME = 4;
  }

  public static final ProtoBufType ACCEPT_PUBLIC_UPDATE_TERMS_RESPONSE = new ProtoBufType();

  public static interface AcceptPublicUpdateTermsResponse {
    public static final int PROFILE_VERSION_INFO = 1;
  }

  /**
   * HasAcceptedPublicUpdateTerms
   */
  public static final ProtoBufType HAS_ACCEPTED_PUBLIC_UPDATE_TERMS_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * The interface has no tags, and HAS_ACCEPTED_PUBLIC_UPDATE_TERMS_REQUEST_PAYLOAD gets no
   * addElement call.
   */
  public static interface HasAcceptedPublicUpdateTermsRequestPayload {
  }

  public static final ProtoBufType HAS_ACCEPTED_PUBLIC_UPDATE_TERMS_RESPONSE = new ProtoBufType();

  public static interface HasAcceptedPublicUpdateTermsResponse {
    public static final int ACCEPTED = 1;
    public static final int VERSION = 2;
  }

  /**
   * GetUserProfile
   */
  public static final ProtoBufType GET_USER_PROFILE_REQUEST_PAYLOAD = new ProtoBufType();

  public static interface GetUserProfileRequestPayload {
    public static final int FULL_PROFILE = 1;
  }

  public static final ProtoBufType GET_USER_PROFILE_RESPONSE = new ProtoBufType();

  /**
   * PROFILE nests Common.ACTIVITY_FRIEND, the same schema as the ACTIVITY_FRIEND fields above.
   * PROFILE_FULL nests Common.FRIEND_PROFILE.
   */
  public static interface GetUserProfileResponse {
    public static final int PROFILE = 1;
    public static final int PROFILE_FULL = 2;
  }

  static {
    // Each chain starts on a final field object created when the class loads. The schemas from
    // Common that are referenced here belong to that class's own static fields.
    PHOTO_UPLOAD
        .addElement(291, PhotoUpload.PHOTO_DATA, null)
        .addElement(292, PhotoUpload.CONTENT_TYPE, null)
        ;

    CREATE_ACTIVITY_REQUEST_PAYLOAD
        .addElement(542, CreateActivityRequestPayload.SOURCE_TYPE, null)
        .addElement(536, CreateActivityRequestPayload.PUBLIC_DATA, null)
        .addElement(531, CreateActivityRequestPayload.FRIEND_GAIA_ID, null)
        .addElement(548, CreateActivityRequestPayload.CONTENT, null)
        .addElement(539, CreateActivityRequestPayload.LOCATION, Common.LOCATION)
        .addElement(539, CreateActivityRequestPayload.PHOTO, PHOTO_UPLOAD)
        .addElement(548, CreateActivityRequestPayload.PROFILE_VERSION_INFO, null)
        ;

    CREATE_ACTIVITY_RESPONSE
        .addElement(539, CreateActivityResponse.ACTIVITY_CREATED, Common.ACTIVITY)
        ;

    CREATE_COMMENT_REQUEST_PAYLOAD
        .addElement(548, CreateCommentRequestPayload.ACTIVITY_ID, null)
        .addElement(548, CreateCommentRequestPayload.CONTENT, null)
        .addElement(539, CreateCommentRequestPayload.LOCATION, Common.LOCATION)
        .addElement(536, CreateCommentRequestPayload.LATITUDE_TOS, null)
        .addElement(548, CreateCommentRequestPayload.PROFILE_VERSION_INFO, null)
        ;

    CREATE_COMMENT_RESPONSE
        .addElement(539, CreateCommentResponse.COMMENT_CREATED, Common.COMMENT)
        ;

    UPDATE_ACTIVITY_REQUEST_PAYLOAD
        .addElement(548, UpdateActivityRequestPayload.ACTIVITY_ID, null)
        .addElement(542, UpdateActivityRequestPayload.ACTION, null)
        .addElement(548, UpdateActivityRequestPayload.ORIGINAL_ACTIVITY_ID, null)
        .addElement(531, UpdateActivityRequestPayload.START_TIMESTAMP_MS, null)
        .addElement(531, UpdateActivityRequestPayload.END_TIMESTAMP_MS, null)
        ;

    // The third argument here is Primitives.toLong of 50, 0, -1 and -1, where most fields in these
    // files pass null or a nested schema.
    GET_ACTIVITY_STREAM_REQUEST_PAYLOAD
        .addElement(533, GetActivityStreamRequestPayload.MAX_NUM_ACTIVITIES,
                    Primitives.toLong(50L))
        .addElement(533, GetActivityStreamRequestPayload.MAX_NUM_COMMENTS_PER_ACTIVITY,
                    Primitives.toLong(0L))
        .addElement(531, GetActivityStreamRequestPayload.AFTER_THIS_TOKEN,
                    Primitives.toLong(-1L))
        .addElement(531, GetActivityStreamRequestPayload.BEFORE_THIS_TOKEN,
                    Primitives.toLong(-1L))
        ;

    // REQUEST_PARAMS passes the GET_ACTIVITY_STREAM_REQUEST_PAYLOAD object, filled by the chain
    // just above.
    GET_PRODUCTION_STREAM_REQUEST_PAYLOAD
        .addElement(531, GetProductionStreamRequestPayload.TARGET_GAIA_ID, null)
        .addElement(539, GetProductionStreamRequestPayload.REQUEST_PARAMS, GET_ACTIVITY_STREAM_REQUEST_PAYLOAD)
    ;

    GET_ACTIVITY_STREAM_RESPONSE
        .addElement(539, GetActivityStreamResponse.ACTIVITY_STREAM, Common.STREAM)
        .addElement(1051, GetActivityStreamResponse.ACTIVITY_FRIEND, Common.ACTIVITY_FRIEND)
        .addElement(531, GetActivityStreamResponse.TOKEN, null)
        ;

    // ACTIVITY_ID uses code 548, as in the create-comment and update requests. The two Long values
    // mirror the stream request.
    GET_ACTIVITY_REQUEST_PAYLOAD
        .addElement(548, GetActivityRequestPayload.ACTIVITY_ID, null)
        .addElement(533, GetActivityRequestPayload.MAX_NUM_COMMENTS,
                    Primitives.toLong(50L))
        .addElement(531, GetActivityRequestPayload.AFTER_THIS_TOKEN,
                    Primitives.toLong(-1L))
        ;

    GET_ACTIVITY_RESPONSE
        .addElement(539, GetActivityResponse.ACTIVITY_RETURNED, Common.ACTIVITY)
        .addElement(1051, GetActivityResponse.ACTIVITY_FRIEND, Common.ACTIVITY_FRIEND)
        ;

    NOTIFICATION_CHECK_REQUEST_PAYLOAD
        .addElement(536, NotificationCheckRequestPayload.INCLUDE_SNIPPET, null)
        .addElement(531, NotificationCheckRequestPayload.AFTER_THIS_TOKEN, null)
        ;

    NOTIFICATION_CHECK_RESPONSE
        .addElement(533, NotificationCheckResponse.NUM_UPDATES, null)
        .addElement(548, NotificationCheckResponse.SNIPPET, null)
        .addElement(531, NotificationCheckResponse.TOKEN, null)
        ;

    ACCEPT_PUBLIC_UPDATE_TERMS_REQUEST_PAYLOAD
        .addElement(533, AcceptPublicUpdateTermsRequestPayload.VERSION, null)
        .addElement(536, AcceptPublicUpdateTermsRequestPayload.ACCEPTED, null)
        .addElement(548, AcceptPublicUpdateTermsRequestPayload.FIRST_NAME, null)
        .addElement(548, AcceptPublicUpdateTermsRequestPayload.LAST_NAME, null)
    ;

    ACCEPT_PUBLIC_UPDATE_TERMS_RESPONSE
        .addElement(548, AcceptPublicUpdateTermsResponse.PROFILE_VERSION_INFO, null)
    ;

    HAS_ACCEPTED_PUBLIC_UPDATE_TERMS_RESPONSE
        .addElement(536, HasAcceptedPublicUpdateTermsResponse.ACCEPTED, null)
        .addElement(533, HasAcceptedPublicUpdateTermsResponse.VERSION, null)
    ;

    GET_USER_PROFILE_REQUEST_PAYLOAD
        .addElement(536, GetUserProfileRequestPayload.FULL_PROFILE, null)
    ;

    // Both profile fields use code 539, so each nests a single Common schema.
    GET_USER_PROFILE_RESPONSE
        .addElement(539, GetUserProfileResponse.PROFILE, Common.ACTIVITY_FRIEND)
        .addElement(539, GetUserProfileResponse.PROFILE_FULL, Common.FRIEND_PROFILE)
    ;
  }
}
