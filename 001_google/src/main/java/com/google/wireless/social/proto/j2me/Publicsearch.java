/*
 * Declares ProtoBufType schemas for searching public activities by query and map point, near a
 * point, inside a lo/hi viewport, or by local cluster id. The nearby, viewport and cluster-id
 * requests share one options schema for query, count, time range, continuation token and start. A
 * single response schema carries the stream, token, user info and match count. Tags live in the
 * nested interfaces, and the static block fills each schema with chained addElement calls, nesting
 * Common.POINT, Common.STREAM and Common.ACTIVITY_FRIEND where needed.
 */
package com.google.wireless.social.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * Public Search Service Protos.
 */
public class Publicsearch {

  /**
   * SearchPublicActivities.
   */
  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_REQUEST_PAYLOAD = new ProtoBufType();

  /**
   * Tag 3 is unused here. MAX_NUM_ACTIVITIES carries Primitives.toLong(20L) in the static block,
   * while the other count and time fields pass null.
   */
  public static interface SearchPublicActivitiesRequestPayload {
    public static final int QUERY = 1;
    public static final int MAP_POINT = 2;
    public static final int MAX_NUM_ACTIVITIES = 4;
    public static final int MAX_NUM_COMMENTS_PER_ACTIVITY = 5;
    public static final int OLDEST_TIMESTAMP = 6;
    public static final int NEWEST_TIMESTAMP = 7;
    public static final int CONTINUATION_TOKEN = 8;
  }

  /**
   * SearchPublicActivitiesNearby.
   */
  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_NEARBY_REQUEST_PAYLOAD =
      new ProtoBufType();

  public static interface SearchPublicActivitiesNearbyRequestPayload {
    public static final int POINT = 1;
    public static final int OPTIONS = 2;
  }

  /**
   * SearchPublicActivitiesViewport.
   */
  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_VIEWPORT_REQUEST_PAYLOAD =
      new ProtoBufType();

  /**
   * LO and HI both nest Common.POINT, so the two corners of the viewport share one schema.
   */
  public static interface SearchPublicActivitiesViewportRequestPayload {
    public static final int LO = 1;
    public static final int HI = 2;
    public static final int OPTIONS = 3;
  }

  /**
   * SearchPublicActivitiesByCID.
   */
  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_BY_CIDREQUEST_PAYLOAD =
      new ProtoBufType();

  public static interface SearchPublicActivitiesByCIDRequestPayload {
    public static final int LOCAL_CLUSTER_ID = 1;
    public static final int OPTIONS = 2;
  }

  /**
   * SearchPublicActivitiesOptions.
   */
  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_OPTIONS = new ProtoBufType();

  /**
   * SEARCH_PUBLIC_ACTIVITIES_OPTIONS is the OPTIONS field of all three location-based requests.
   * CONTINUATION_TOKEN uses code 547, the same code as the token fields in the query request and
   * the response.
   */
  public static interface SearchPublicActivitiesOptions {
    public static final int QUERY = 1;
    public static final int MAX_NUM_ACTIVITIES = 2;
    public static final int TIMESTAMP_RANGE_START_SECS = 3;
    public static final int TIMESTAMP_RANGE_END_SECS = 4;
    public static final int CONTINUATION_TOKEN = 5;
    public static final int START = 6;
  }

  /**
   * SearchPublicActivitiesResponse response.
   */
  public static final ProtoBufType SEARCH_PUBLIC_ACTIVITIES_RESPONSE = new ProtoBufType();

  public static interface SearchPublicActivitiesResponse {
    /**
     * MESSAGE_TYPE_ID is a plain constant, not a field tag, and no addElement call here uses it.
     */
    public static interface TypeId {
      public static final int MESSAGE_TYPE_ID = 12102585;
    }

    public static final int ACTIVITY_STREAM = 1;
    public static final int CONTINUATION_TOKEN = 2;
    public static final int USER_INFO = 3;
    public static final int DOCS_MATCHED = 4;
  }

  static {
    // This call passes the SEARCH_PUBLIC_ACTIVITIES_OPTIONS field object, whose own elements are
    // added by the chain further down in this block.
    SEARCH_PUBLIC_ACTIVITIES_BY_CIDREQUEST_PAYLOAD
        .addElement(548, SearchPublicActivitiesByCIDRequestPayload.LOCAL_CLUSTER_ID, null)
        .addElement(539, SearchPublicActivitiesByCIDRequestPayload.OPTIONS,
                    SEARCH_PUBLIC_ACTIVITIES_OPTIONS)
        ;

    SEARCH_PUBLIC_ACTIVITIES_NEARBY_REQUEST_PAYLOAD
        .addElement(539, SearchPublicActivitiesNearbyRequestPayload.POINT, Common.POINT)
        .addElement(539, SearchPublicActivitiesNearbyRequestPayload.OPTIONS,
                    SEARCH_PUBLIC_ACTIVITIES_OPTIONS)
        ;

    SEARCH_PUBLIC_ACTIVITIES_VIEWPORT_REQUEST_PAYLOAD
        .addElement(539, SearchPublicActivitiesViewportRequestPayload.LO, Common.POINT)
        .addElement(539, SearchPublicActivitiesViewportRequestPayload.HI, Common.POINT)
        .addElement(539, SearchPublicActivitiesViewportRequestPayload.OPTIONS,
                    SEARCH_PUBLIC_ACTIVITIES_OPTIONS)
        ;

    // Every count and time field in the options schema passes null as its third argument, unlike
    // MAX_NUM_ACTIVITIES in the query request below.
    SEARCH_PUBLIC_ACTIVITIES_OPTIONS
        .addElement(548, SearchPublicActivitiesOptions.QUERY, null)
        .addElement(533, SearchPublicActivitiesOptions.MAX_NUM_ACTIVITIES, null)
        .addElement(533, SearchPublicActivitiesOptions.TIMESTAMP_RANGE_START_SECS, null)
        .addElement(533, SearchPublicActivitiesOptions.TIMESTAMP_RANGE_END_SECS, null)
        .addElement(547, SearchPublicActivitiesOptions.CONTINUATION_TOKEN, null)
        .addElement(533, SearchPublicActivitiesOptions.START, null)
        ;

    // MAX_NUM_ACTIVITIES carries 20 here, while the Activities stream request carries 50. The
    // other fields pass null or, for MAP_POINT, Common.POINT.
    SEARCH_PUBLIC_ACTIVITIES_REQUEST_PAYLOAD
        .addElement(548, SearchPublicActivitiesRequestPayload.QUERY, null)
        .addElement(539, SearchPublicActivitiesRequestPayload.MAP_POINT, Common.POINT)
        .addElement(533, SearchPublicActivitiesRequestPayload.MAX_NUM_ACTIVITIES,
                    Primitives.toLong(20L))
        .addElement(533, SearchPublicActivitiesRequestPayload.MAX_NUM_COMMENTS_PER_ACTIVITY, null)
        .addElement(533, SearchPublicActivitiesRequestPayload.OLDEST_TIMESTAMP, null)
        .addElement(533, SearchPublicActivitiesRequestPayload.NEWEST_TIMESTAMP, null)
        .addElement(547, SearchPublicActivitiesRequestPayload.CONTINUATION_TOKEN, null)
        ;

    // USER_INFO nests Common.ACTIVITY_FRIEND with code 1051, as the Activities stream response
    // does. DOCS_MATCHED uses code 531.
    SEARCH_PUBLIC_ACTIVITIES_RESPONSE
        .addElement(539, SearchPublicActivitiesResponse.ACTIVITY_STREAM, Common.STREAM)
        .addElement(547, SearchPublicActivitiesResponse.CONTINUATION_TOKEN, null)
        .addElement(1051, SearchPublicActivitiesResponse.USER_INFO, Common.ACTIVITY_FRIEND)
        .addElement(531, SearchPublicActivitiesResponse.DOCS_MATCHED, null)
        ;
  }
}
