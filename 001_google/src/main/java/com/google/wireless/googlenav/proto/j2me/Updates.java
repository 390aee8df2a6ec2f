/*
 * Describes the request and response messages of an activity, comment, profile, notification,
 * public search and checkin service, each as a ProtoBufType schema plus an interface of tag
 * constants. Every request schema holds one payload type from Activities, Publicsearch or Checkins
 * under tag 1. Every response schema has three elements: tag 1 with no nested type, plus the Gaia
 * response schema and a service payload. Each constant interface must agree with the tags passed
 * to addElement in its matching static block, because callers use those constants to read and set
 * fields. All schemas are built once, in textual order, when the class is first initialized.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.wireless.social.proto.j2me.Activities;
import com.google.wireless.social.proto.j2me.Checkins;
import com.google.wireless.social.proto.j2me.Publicsearch;

/**
 * Defines the Updates service protos.
 */
@SuppressWarnings("unused")
public class Updates {
  /**
   * REQUEST is the only tag that GET_ACTIVITY_REQUEST_PROTO declares.
   */
  public interface GetActivityRequestProto {
    int REQUEST = 1;
  }

  /**
   * Tags of GET_ACTIVITY_RESPONSE_PROTO. The nested ResponseCode has no IGNORED value; only the
   * create calls define one.
   */
  public interface GetActivityResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
    }
  }

  /**
   * Java runs static initializers in textual order, so each schema field must be declared above
   * the block that fills it.
   */
  public static final ProtoBufType GET_ACTIVITY_REQUEST_PROTO = new ProtoBufType();
  static {
    GET_ACTIVITY_REQUEST_PROTO.addElement(
        539, 1, Activities.GET_ACTIVITY_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType GET_ACTIVITY_RESPONSE_PROTO = new ProtoBufType();
  static {
    // Tag 1 passes null as its third argument. Tags 2 and 3 nest the Gaia schema and the activity
    // payload schema, in the same order as GAIA_REPLY and RESPONSE above.
    GET_ACTIVITY_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3, Activities.GET_ACTIVITY_RESPONSE);
  }

  public interface GetActivityStreamRequestProto {
    int REQUEST = 1;
  }

  public interface GetActivityStreamResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
    }
  }

  public static final ProtoBufType GET_ACTIVITY_STREAM_REQUEST_PROTO = new ProtoBufType();
  static {
    GET_ACTIVITY_STREAM_REQUEST_PROTO.addElement(
        539, 1,
        Activities.GET_ACTIVITY_STREAM_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType GET_ACTIVITY_STREAM_RESPONSE_PROTO = new ProtoBufType();
  static {
    GET_ACTIVITY_STREAM_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3,
            Activities.GET_ACTIVITY_STREAM_RESPONSE);
  }

  public interface GetProductionStreamRequestProto {
    int REQUEST = 1;
  }

  /**
   * Unlike most responses here, RESPONSE is tag 2 and GAIA_REPLY is tag 3. Code that reads
   * responses by tag number must not assume the GetActivityResponseProto layout.
   */
  public interface GetProductionStreamResponseProto {
    int REPLY = 1;
    int RESPONSE = 2;
    int GAIA_REPLY = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
    }
  }

  public static final ProtoBufType GET_PRODUCTION_STREAM_REQUEST_PROTO = new ProtoBufType();
  static {
    GET_PRODUCTION_STREAM_REQUEST_PROTO.addElement(
        539, 1,
        Activities.GET_PRODUCTION_STREAM_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType GET_PRODUCTION_STREAM_RESPONSE_PROTO = new ProtoBufType();
  static {
    // The payload at tag 2 is Activities.GET_ACTIVITY_STREAM_RESPONSE, the same type the activity
    // stream response uses. The order of these calls follows the swapped tags of
    // GetProductionStreamResponseProto.
    GET_PRODUCTION_STREAM_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2,
            Activities.GET_ACTIVITY_STREAM_RESPONSE)
        .addElement(539, 3, Gaia.GAIA_RESPONSE_PROTO);
  }

  public interface CreateActivityRequestProto {
    int REQUEST = 1;
  }

  public interface CreateActivityResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    /**
     * IGNORED (2) is defined only for the three create calls: activity, comment and checkin.
     */
    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
      int IGNORED = 2;
    }
  }

  public static final ProtoBufType CREATE_ACTIVITY_REQUEST_PROTO = new ProtoBufType();
  static {
    CREATE_ACTIVITY_REQUEST_PROTO.addElement(
        539, 1,
        Activities.CREATE_ACTIVITY_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType CREATE_ACTIVITY_RESPONSE_PROTO = new ProtoBufType();
  static {
    // Same layout as the other default-order responses: Gaia at 2, the create-activity payload at
    // 3.
    CREATE_ACTIVITY_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3, Activities.CREATE_ACTIVITY_RESPONSE);
  }

  public interface CreateCommentRequestProto {
    int REQUEST = 1;
  }

  public interface CreateCommentResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
      int IGNORED = 2;
    }
  }

  public static final ProtoBufType CREATE_COMMENT_REQUEST_PROTO = new ProtoBufType();
  static {
    CREATE_COMMENT_REQUEST_PROTO.addElement(
        539, 1,
        Activities.CREATE_COMMENT_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType CREATE_COMMENT_RESPONSE_PROTO = new ProtoBufType();
  static {
    CREATE_COMMENT_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3, Activities.CREATE_COMMENT_RESPONSE);
  }

  public interface UpdateActivityRequestProto {
    int REQUEST = 1;
  }

  public interface UpdateActivityResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
    }
  }

  public static final ProtoBufType UPDATE_ACTIVITY_REQUEST_PROTO = new ProtoBufType();
  static {
    // The update request wraps its Activities payload under tag 1, like every other request in
    // this class.
    UPDATE_ACTIVITY_REQUEST_PROTO.addElement(
        539, 1,
        Activities.UPDATE_ACTIVITY_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType UPDATE_ACTIVITY_RESPONSE_PROTO = new ProtoBufType();
  static {
    UPDATE_ACTIVITY_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3, Activities.UPDATE_ACTIVITY_RESPONSE);
  }

  public interface NotificationCheckRequestProto {
    int REQUEST = 1;
  }

  /**
   * The notification check response interface is declared further down, after the profile section.
   * Its placement has no effect, since interface constants are compile-time values.
   */
  public static final ProtoBufType NOTIFICATION_CHECK_REQUEST_PROTO = new ProtoBufType();
  static {
    NOTIFICATION_CHECK_REQUEST_PROTO.addElement(
        539, 1, Activities.NOTIFICATION_CHECK_REQUEST_PAYLOAD);
  }

  public interface GetUserProfileRequestProto {
    int REQUEST = 1;
  }

  public interface GetUserProfileResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
    }
  }

  public static final ProtoBufType GET_USER_PROFILE_REQUEST_PROTO = new ProtoBufType();
  static {
    GET_USER_PROFILE_REQUEST_PROTO.addElement(
        539, 1, Activities.GET_USER_PROFILE_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType GET_USER_PROFILE_RESPONSE_PROTO = new ProtoBufType();
  static {
    GET_USER_PROFILE_RESPONSE_PROTO.addElement(
        542, 1, null)
    .addElement(
        539, 2, Gaia.GAIA_RESPONSE_PROTO)
    .addElement(
        539, 3, Activities.GET_USER_PROFILE_RESPONSE);
  }

  /**
   * Describes NOTIFICATION_CHECK_RESPONSE_PROTO even though it sits after the profile schemas.
   */
  public interface NotificationCheckResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
    }
  }

  public static final ProtoBufType NOTIFICATION_CHECK_RESPONSE_PROTO = new ProtoBufType();
  static {
    NOTIFICATION_CHECK_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3,
            Activities.NOTIFICATION_CHECK_RESPONSE);
  }

  /**
   * The nearby, by-CID and viewport searches each have their own request schema, but all three
   * share SEARCH_PUBLIC_ACTIVITIES_RESPONSE_PROTO as their response.
   */
  public interface SearchPublicActivitiesNearbyRequestProto {
    int REQUEST = 1;
  }

  public interface SearchPublicActivitiesByCIDRequestProto {
    int REQUEST = 1;
  }

  public interface SearchPublicActivitiesViewportRequestProto {
    int REQUEST = 1;
  }

  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_NEARBY_REQUEST_PROTO =
      new ProtoBufType();
  static {
    SEARCH_PUBLIC_ACTIVITIES_NEARBY_REQUEST_PROTO.addElement(
        539, 1,
        Publicsearch.SEARCH_PUBLIC_ACTIVITIES_NEARBY_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_BY_CIDREQUEST_PROTO =
      new ProtoBufType();
  static {
    SEARCH_PUBLIC_ACTIVITIES_BY_CIDREQUEST_PROTO.addElement(
        539, 1,
        Publicsearch.SEARCH_PUBLIC_ACTIVITIES_BY_CIDREQUEST_PAYLOAD);
  }

  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_VIEWPORT_REQUEST_PROTO =
      new ProtoBufType();
  static {
    SEARCH_PUBLIC_ACTIVITIES_VIEWPORT_REQUEST_PROTO.addElement(
        539, 1,
        Publicsearch.SEARCH_PUBLIC_ACTIVITIES_VIEWPORT_REQUEST_PAYLOAD);
  }

  /**
   * Uses the same swapped layout as GetProductionStreamResponseProto: RESPONSE at 2, GAIA_REPLY at
   * 3.
   */
  public interface SearchPublicActivitiesResponseProto {
    int REPLY = 1;
    int RESPONSE = 2;
    int GAIA_REPLY = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
    }
  }

  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_RESPONSE_PROTO = new ProtoBufType();
  static {
    // The Publicsearch payload goes at tag 2 and the Gaia schema at tag 3, matching
    // SearchPublicActivitiesResponseProto.
    SEARCH_PUBLIC_ACTIVITIES_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2,
            Publicsearch.SEARCH_PUBLIC_ACTIVITIES_RESPONSE)
        .addElement(539, 3,
            Gaia.GAIA_RESPONSE_PROTO);
  }

  public interface CreateCheckinRequestProto {
    int REQUEST = 1;
  }

  public interface CreateCheckinResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;
    int RESPONSE = 3;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
      int IGNORED = 2;
    }
  }

  /**
   * Checkin payload types come from Checkins rather than Activities.
   */
  public static final ProtoBufType CREATE_CHECKIN_REQUEST_PROTO = new ProtoBufType();
  static {
    CREATE_CHECKIN_REQUEST_PROTO.addElement(
        539, 1,
        Checkins.CREATE_CHECKIN_REQUEST_PAYLOAD);
  }

  public static final ProtoBufType CREATE_CHECKIN_RESPONSE_PROTO = new ProtoBufType();
  static {
    CREATE_CHECKIN_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3, Checkins.CREATE_CHECKIN_RESPONSE);
  }
}
