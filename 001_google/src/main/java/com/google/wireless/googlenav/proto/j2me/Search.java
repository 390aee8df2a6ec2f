/*
 * Defines the field tags and message descriptors for the search request and response messages, and
 * for the many nested messages a search result can carry, for use with the ProtoBuf and
 * ProtoBufType classes. The nested interfaces hold only int constants: field tags, plus the value
 * sets of enum-like fields. The static ProtoBufType fields are the descriptors. Each descriptor
 * starts empty and then gets one addElement call per field in the static block, which pairs a type
 * code and a tag from the matching interface with either a default value or a nested descriptor.
 * The descriptors are shared static state and are complete once Search has finished class
 * initialization. Several are reused under more than one parent, and one path loops back to the
 * search result descriptor.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.wireless.social.proto.j2me.Activities;
import com.google.wireless.social.proto.j2me.Common;

/**
 * Declares only static members and nested interfaces, so callers reach tags as
 * Search.SomeProto.TAG and descriptors as Search.SOME_PROTO.
 */
public class Search {
  /**
   * Tags for SEARCH_REQUEST_PROTO. Numbers 10, 11 and 13 are not used, and declaration order does
   * not follow tag order: 15 is declared before 14. A tag is bound to its field by the addElement
   * call in the static block, not by its position in this list.
   */
  public interface SearchRequestProto {
    /**
     * Nothing in this file ties the values stored under this tag to the RequestType constants
     * below. The descriptor registers TYPE with a null default and keeps no list of allowed
     * values.
     */
    public static final int TYPE = 1;
    public static final int QUERY = 2;
    public static final int MAP_INFO = 3;
    public static final int RESULT_OFFSET = 4;
    public static final int MAX_RESULTS = 5;
    public static final int INCLUDE_STRUCTURED_ADDRESS = 6;
    public static final int INCLUDE_AD_RESULTS = 7;
    public static final int INCLUDE_KML_RESULTS = 8;
    public static final int KML_DOCUMENT = 9;
    public static final int CAPABILITIES = 12;
    public static final int USE_SEPARATE_REFINEMENT_STRING = 15;
    public static final int INCLUDE_MAPS_URL_FOR_EACH_RESULT = 14;

    /**
     * Plain int values from 0 to 10 with no gaps. Nothing in this file checks that a number stored
     * under SOURCE_TYPE is one of them.
     */
    public interface SourceType {
      public static final int NORMAL = 0;
      public static final int DEPRECATED_1 = 1;
      public static final int INVOCATION_API = 2;
      public static final int KML_DOCUMENT_LOAD = 3;
      public static final int REFINEMENT = 4;
      public static final int SPELLING = 5;
      public static final int LAYER = 6;
      public static final int VOICE = 7;
      public static final int SANTA = 8;
      public static final int RELATED_QUERY = 9;
      public static final int FILTER = 10;
    }
    /**
     * Registered in the static block with a null default rather than SourceType.NORMAL.
     */
    public static final int SOURCE_TYPE = 16;

    /**
     * Values 3 and 6 are skipped, so the nine constants run up to 10. They cannot be used as
     * indexes into an array sized by their count.
     */
    public interface RequestType {
      public static final int FIND_BUSINESS = 0;
      public static final int GEOCODE = 1;
      public static final int SEARCH = 2;

      public static final int KML_SEARCH = 4;
      public static final int KML_PARSE = 5;
      public static final int FRIENDS = 7;
      public static final int FIND_BUSINESS_CATEGORY = 8;
      public static final int MY_MAP = 9;
      public static final int REAL_ESTATE_SEARCH = 10;
    }

    /**
     * From here the tags run from 17 to 55 with no gap and no reuse, so the next free request tag
     * is 56.
     */
    public static final int INCLUDE_RATINGS = 17;
    public static final int INCLUDE_PROXIMITY_AD_RESULTS = 18;
    public static final int INCLUDE_STREET_VIEW_PANO_ID = 19;
    public static final int ADD_LABEL_TO_UNVERIFIED_LISTINGS = 20;
    public static final int PAYLOAD_TYPE = 21;
    public static final int TILE_SIZE = 22;
    public static final int ADJUST_VIEWPORT = 23;
    public static final int ADD_LABEL_TO_CLOSED_LISTINGS = 24;
    public static final int INCLUDE_PAYLOAD_SEARCH_LAYER = 25;
    public static final int INCLUDE_PAYLOAD_AD_LAYER = 26;
    public static final int POLY_LINE = 27;
    public static final int IMPLICIT_LOCATION = 28;
    public static final int INCLUDE_PLACE_PAGE_DETAILS = 29;
    public static final int POINT_SEARCH = 30;
    public static final int INCLUDE_RECOMMENDATIONS = 31;
    public static final int INCLUDE_PAYLOAD_DIRECTION = 32;
    public static final int INCLUDE_STORE_LOCATOR_ADS = 33;
    public static final int REAL_ESTATE_FILTERS = 34;
    public static final int PERSONALIZATION_PARAMS = 35;
    public static final int ANNOTATE_RATINGS_WITH_BOLD_TAGS = 36;
    public static final int FRIENDS_REQUEST = 37;
    public static final int INCLUDE_MULTIPLE_INTERPRETATION_RESULTS = 38;
    public static final int REFINEMENT_PARAMETER = 39;
    public static final int INCLUDE_PLACE_PAGE_STORIES = 40;
    public static final int PREFERRED_PLACE_PAGE_STORY_TYPE = 41;
    public static final int UPDATE_HISTORY = 42;
    public static final int INCLUDE_RELATED_QUERIES = 43;
    public static final int SUPPORTED_FILTER = 44;
    public static final int REQUESTED_FILTER = 45;
    public static final int INCLUDE_ADS_WHEN_NO_ORGANIC_RESULTS = 46;
    public static final int HOTPOT_SUPPORTED = 47;

    /**
     * Its only value starts at 1, unlike SourceType and RequestType, which start at 0.
     * RECOMMENDATION_TYPE is registered with no default.
     */
    public interface RecommendationType {
      public static final int FAST_RATE_MODE = 1;
    }

    public static final int RECOMMENDATION_TYPE = 48;
    public static final int PLACES_SEARCH = 49;

    public static final int INCLUDE_CALL_ONLY_CREATIVE_ADS = 50;
    public static final int INCLUDE_CALL_DISCLAIMER_ADS = 51;
    public static final int INCLUDE_INFINITE_LIST_VIEW_ADS = 52;
    public static final int INCLUDE_COUPONS = 53;
    public static final int INCLUDE_MERCHANT_RATINGS = 54;
    /**
     * This is the int tag 55. The ProtoBufType field of the same name on Search is the nested
     * descriptor. Inside the static block the unqualified name resolves to that outer descriptor,
     * so the request chain pairs this tag with it.
     */
    public static final int ZERO_CLICK_PLACES_SEARCH_PARAMS = 55;
  }

  /**
   * Tags for SEARCH_RESPONSE_PROTO; 10 is not used. SEARCH_RESULT and
   * MULTIPLE_INTERPRETATION_RESULT both point at SEARCH_RESULT_PROTO, so one result layout serves
   * both lists.
   */
  public interface SearchResponseProto {
    public static final int STATUS = 1;
    public static final int ERROR_MESSAGE = 2;
    public static final int ORIGINAL_QUERY = 3;
    public static final int REFINEMENT_QUERY = 4;
    public static final int AUTO_SPELLING_CORRECTED = 5;
    public static final int SPELLING_SUGGESTION = 6;
    public static final int MAP_INFO = 7;
    public static final int SEARCH_RESULT = 8;
    public static final int DOCUMENT_INFO = 9;
    /**
     * This is tag 11 here but tag 4 in the request. A shared name does not mean a shared number
     * across messages, and MAP_INFO is another example: 7 here, 3 in the request.
     */
    public static final int RESULT_OFFSET = 11;
    public static final int PAYLOAD_TYPE = 12;
    /**
     * Its default is -1, unlike RESULT_OFFSET and PAYLOAD_TYPE, which default to 0. A reported
     * total of 0 can therefore be told apart from the default.
     */
    public static final int TOTAL_RESULTS = 13;
    public static final int SPLIT_QUERY_SEARCH_PART = 14;
    public static final int SPLIT_QUERY_LOCATION_PART = 15;
    public static final int MULTIPLE_INTERPRETATION_RESULT = 16;
    public static final int RELATED_QUERY = 17;
    public static final int AVAILABLE_FILTER = 18;
    public static final int MFE_DEBUG_INFO = 19;

    /**
     * Values 0 to 7 with no gaps. STATUS is registered with a null default rather than SUCCESS.
     */
    public interface ResponseStatus {
      public static final int SUCCESS = 0;
      public static final int NO_RESULTS = 1;
      public static final int GEOCODE_FAILURE = 2;
      public static final int REFINEMENT_NEEDED = 3;
      public static final int RESULTS_FILTERED = 4;
      public static final int KML_UNREADABLE = 5;
      public static final int AUTHENTICATION_FAILURE = 6;
      public static final int DIRECTIONS_RESULT = 7;
    }
  }

  /**
   * One filter layout is used three ways. The request's SUPPORTED_FILTER and REQUESTED_FILTER and
   * the response's AVAILABLE_FILTER all point at SEARCH_FILTER_PROTO, and each filter lists its
   * choices through SEARCH_FILTER_VALUE_PROTO under VALUE.
   */
  public interface SearchFilterProto {
    public static final int TYPE = 1;
    public static final int LABEL = 2;
    public static final int VALUE = 3;

    /**
     * Values 0 to 4 with no gaps. TYPE is registered with a null default, so no filter kind is
     * preset.
     */
    public interface SearchFilterType {
      public static final int SEARCH_FILTER_TYPE_DISTANCE = 0;
      public static final int SEARCH_FILTER_TYPE_STAR_RATING = 1;
      public static final int SEARCH_FILTER_TYPE_PRICE = 2;
      public static final int SEARCH_FILTER_TYPE_OPEN_NOW = 3;
      public static final int SEARCH_FILTER_TYPE_FRIEND = 4;
    }
  }

  /**
   * Element type of SearchFilterProto.VALUE. None of its three fields is given a default.
   */
  public interface SearchFilterValueProto {
    public static final int ID = 1;
    public static final int LABEL = 2;
    public static final int PARAMETERS = 3;
  }

  /**
   * Reached in two ways: directly as the response's DOCUMENT_INFO list, and as
   * KmlInfo.SOURCE_DOCUMENT inside a search result. Both point at the same DOCUMENT_INFO_PROTO
   * object, so a change to its fields affects both.
   */
  public interface DocumentInfoProto {
    public static final int PARSE_ERROR = 1;
    public static final int NAME = 2;
    public static final int ID = 3;
    public static final int SNIPPET = 4;
    public static final int DESCRIPTION = 5;
    public static final int METADATA = 6;
    public static final int AUTHOR = 7;
    public static final int ATTRIBUTION_URL = 8;
    public static final int NUMBER_OF_PLACEMARKS = 9;
  }

  /**
   * IMAGE_PROTO is the element type of SearchResultProto.IMAGE. TYPE takes the ImageType values 0
   * to 2 and has no default.
   */
  public interface ImageProto {
    public static final int KEY = 1;
    public static final int TYPE = 2;
    public static final int DATA = 3;

    public interface ImageType {
      public static final int RESULT_ICON = 0;
      public static final int RESULT_KML_HTML_DESCRIPTION = 1;
      public static final int RESULT_STREET_VIEW_THUMBNAIL = 2;
    }
  }

  /**
   * Tags 2 and 3 are not used, so the next free tag after SNIPPET is 7. RATING_PROTO hangs off
   * SearchResultProto.RATING and none of its fields has a default.
   */
  public interface RatingProto {
    public static final int STAR_RATING_AVERAGE_E3 = 1;
    public static final int TOTAL_REVIEWS = 4;
    public static final int NUM_REVIEWS_STAR_RATING1_TO5 = 5;
    public static final int SNIPPET = 6;
  }

  /**
   * In the static block, GMM_INSTALLED defaults to ProtoBuf.TRUE and the two invocation fields
   * have no default.
   */
  public interface SetHttpCookieRequestProto {
    public static final int GMM_INSTALLED = 1;
    public static final int GMM_INVOKED_VIA_MIME_TYPE = 2;
    public static final int GMM_INVOKED_VIA_URL = 3;
  }

  /**
   * Holds no tags. SET_HTTP_COOKIE_RESPONSE_PROTO gets no addElement call in this file, so that
   * descriptor is a message with no fields.
   */
  public interface SetHttpCookieResponseProto {}

  public interface PhotoProto {
    public static final int IMAGE_SRC = 1;
    public static final int IMAGE_PROVIDER = 2;
  }

  /**
   * START_DATE and EXPIRY_DATE both reuse Base.DATE_TIME_PROTO. In this file COUPON_PROTO is
   * reached only through MoreDetailsProto.COUPON.
   */
  public interface CouponProto {
    public static final int COUPON_SRC = 1;
    public static final int OFFER = 2;
    public static final int DETAIL = 3;
    public static final int START_DATE = 4;
    public static final int EXPIRY_DATE = 5;
    public static final int LOYALTY_USER_TIER = 6;
    public static final int IMAGE_URL = 7;
  }

  /**
   * The static block registers these in a different order from their numbers: CUSTOM_TIERS (3) is
   * added before USER_TIER (2). Each CUSTOM_TIERS entry uses LOYALTY_TIER_PROTO.
   */
  public interface LoyaltyProto {
    public static final int CHAIN_ID = 1;
    public static final int USER_TIER = 2;
    public static final int CUSTOM_TIERS = 3;
    public static final int USER_TIER_TIMESTAMP_MS = 4;
    public static final int USER_DOWNGRADE_TIER = 5;
    public static final int USER_DOWNGRADE_TIER_TIMESTAMP_MS = 6;
    public static final int USER_UPGRADE_TIER = 7;
    public static final int USER_UPGRADE_TIER_TIMESTAMP_MS = 8;
  }

  /**
   * Element type of LoyaltyProto.CUSTOM_TIERS; no field has a default.
   */
  public interface LoyaltyTierProto {
    public static final int TIER = 1;
    public static final int NAME = 2;
    public static final int IMAGE_URL = 3;
  }

  /**
   * Three things share this name. This interface holds the tags, the DETAIL_ITEM field further
   * down is the descriptor, and MoreDetailsProto.DETAIL_ITEM is the int tag 4 that attaches that
   * descriptor inside MORE_DETAILS_PROTO.
   */
  public interface DetailItem {
    public static final int KEY = 1;
    public static final int VALUE = 2;
    public static final int ATTRIBUTION_URL = 3;
    public static final int ATTRIBUTION_LABEL = 4;
  }

  /**
   * Element type of MoreDetailsProto.SNIPPET_CHUNK; none of the three fields has a default.
   */
  public interface SnippetProto {
    public static final int TEXT = 1;
    public static final int ATTRIBUTION_URL = 2;
    public static final int ATTRIBUTION_LABEL = 3;
  }

  /**
   * Tags run from 1 to 10 with no gaps. MORE_DETAILS_PROTO gathers six nested descriptors from
   * this file and one from TransitInfo, and hangs off SearchResultProto.MORE_DETAILS.
   */
  public interface MoreDetailsProto {
    public static final int PHOTOS = 1;
    public static final int HOURS_TODAY = 2;
    public static final int COUPON = 3;
    public static final int DETAIL_ITEM = 4;
    public static final int SNIPPET_CHUNK = 5;
    public static final int TRANSIT_STATION = 6;
    public static final int NORMALIZED_PRICE = 7;
    public static final int OPEN_STATE = 8;
    public static final int LOYALTY = 9;
    public static final int CROSS_STREET = 10;
  }

  /**
   * IS_OPEN is registered with the same type code as the flag fields that default to ProtoBuf.TRUE
   * or FALSE, but with a null default. No open or closed value is preset.
   */
  public interface OpenStateProto {
    public static final int IS_OPEN = 1;
    public static final int SECONDS_UNTIL_OPEN_STATE_CHANGES = 2;
    public static final int ATTRIBUTION_URL = 3;
    public static final int NEXT_WEEK_SECOND = 4;
  }

  /**
   * Used in both directions. The request's REFINEMENT_PARAMETER (tag 39) and a search result's
   * REFINEMENT_PARAMETER (tag 157) both point at REFINEMENT_PARAMETER_PROTO.
   */
  public interface RefinementParameterProto {
    public static final int KEY = 1;
    public static final int VALUE = 2;
  }

  /**
   * In PLACE_PAGE_STORY_PROTO, TYPE is the only field with a default, which is 0. The other four,
   * including the SERIALIZED_PROTO bytes, have none.
   */
  public interface PlacePageStoryProto {
    public static final int TYPE = 1;
    public static final int TITLE = 2;
    public static final int SNIPPET = 3;
    public static final int URL = 4;
    public static final int SERIALIZED_PROTO = 5;
  }

  /**
   * LEVEL_PROTO is the element type of SearchResultProto.LEVEL, tag 169, which is the highest tag
   * in the result message.
   */
  public interface LevelProto {
    public static final int ID = 1;
    public static final int NUMBER = 2;
  }

  /**
   * The tags of this interface never collide with those of its nested EnhancedContent, Reference,
   * KmlInfo, FriendProfileInfo, AdInfo and GeocodeInfo. For example, ENHANCEDCONTENT is 12 and
   * EnhancedContent's own tags are 13 to 16; REFERENCE is 18 and its tags are 19 to 21.
   * Declaration order is not tag order: ADINFO (70) sits below tags in the 140s. A new tag has to
   * be checked against every number in this block to keep that pattern.
   */
  public interface SearchResultProto {
    public static final int TYPE = 1;
    public static final int NAME = 2;
    public static final int GEOMETRY = 3;
    public static final int ADDRESS_LINE = 4;

    /**
     * Values 0 to 8 with no gaps. TYPE is registered in SEARCH_RESULT_PROTO with a null default.
     */
    public interface ResultType {
      public static final int LISTING = 0;
      public static final int LOCATION = 1;
      public static final int KML_RESULT = 2;
      public static final int AD = 3;
      public static final int REFINEMENT = 4;
      public static final int KML_PLACEMARK = 5;
      public static final int FRIEND = 6;
      public static final int CLICKABLE_ITEM = 7;
      public static final int UPDATE = 8;
    }
    public static final int PHONE = 11;
    public static final int ENHANCEDCONTENT = 12;
    public static final int REFERENCE = 18;
    public static final int SHOW_ICON = 22;
    public static final int ATTRIBUTION_TEXT = 23;
    public static final int ATTRIBUTION_URL = 24;
    public static final int KMLINFO = 90;
    public static final int IMAGE = 100;
    public static final int STRUCTURED_ADDRESS = 101;
    public static final int MAPS_URL = 102;
    public static final int QUERY_REFINEMENT_STRING = 117;
    /**
     * CID (119) is declared before RATING (118). Its type code, 534, is given to no other field in
     * this file.
     */
    public static final int CID = 119;
    public static final int RATING = 118;
    public static final int LOCATION_SOURCE = 120;

    /**
     * Values 0 and 1; LOCATION_SOURCE is registered with a null default.
     */
    public interface LocationSource {
      public static final int GEOCODER = 0;
      public static final int REVERSE_GEOCODER = 1;
    }

    public interface Deprecated5 {
    }
    public static final int INEXACT_POSITION = 123;
    public static final int STREET_VIEW_PANO_ID = 124;
    public static final int UNVERIFIED_LISTING = 126;
    public static final int CLOSED_LISTING = 149;
    /**
     * 110 sits just below FriendProfileInfo's own tags, which start at 111 with GAIA_ID.
     */
    public static final int FRIENDPROFILEINFO = 110;
    /**
     * In the same way, AdInfo's first tags, 71 to 73, follow directly after 70.
     */
    public static final int ADINFO = 70;
    public static final int MAPS_RESULT_URL = 144;
    /**
     * GeocodeInfo's tags interleave with the parent's: 142 and 143, then MAPS_RESULT_URL (144) and
     * ACTIVITY_INFO (145), then 146 and 147, then DIRECTIONS_PLACEMARK_TOKEN (148).
     */
    public static final int GEOCODEINFO = 141;
    public static final int ACTIVITY_INFO = 145;
    public static final int DIRECTIONS_PLACEMARK_TOKEN = 148;
    public static final int RESERVATION_URL = 150;
    public static final int MORE_DETAILS = 151;
    public static final int REPORT_A_PROBLEM_ENABLED = 152;
    public static final int CURR_USER_REVIEW = 153;
    public static final int RECOMMENDATION_REASON = 154;
    public static final int REFINEMENT_PARAMETER = 157;
    public static final int PLACE_PAGE_STORY = 158;
    public static final int CLICK_TRACKING_URL = 159;

    /**
     * Tags 13 to 16 follow ENHANCEDCONTENT (12). They are registered on
     * SEARCH_RESULT_PROTO_ENHANCED_CONTENT, not on the result descriptor itself.
     */
    public interface EnhancedContent {
      public static final int SOURCE = 13;
      public static final int KEY = 14;
      public static final int VALUE = 15;
      public static final int URL = 16;
    }

    /**
     * Tags 19 to 21 follow REFERENCE (18), with SEARCH_RESULT_PROTO_REFERENCE as their descriptor.
     */
    public interface Reference {
      public static final int URL = 19;
      public static final int TITLE = 20;
      public static final int DOMAIN = 21;
    }

    /**
     * Tags 91 to 96 follow KMLINFO (90). In the static block IS_USER_CREATED defaults to
     * ProtoBuf.TRUE and SOURCE_DOCUMENT reuses DOCUMENT_INFO_PROTO.
     */
    public interface KmlInfo {
      public static final int FOLDER_NAME = 91;
      public static final int SNIPPET = 92;
      public static final int DESCRIPTION = 93;
      public static final int SOURCE_DOCUMENT = 94;
      public static final int ID = 95;
      public static final int IS_USER_CREATED = 96;
    }

    /**
     * Tags start at 111 and reach 166 but skip numbers that other interfaces hold. For example,
     * 123, 124 and 126 belong to the parent, 137 to 139 to the parent's SESAME fields, and 155 to
     * AdInfo. The static block adds them in yet another order, with PRESENCE (135) registered
     * fourth.
     */
    public interface FriendProfileInfo {
      public static final int GAIA_ID = 111;
      public static final int EMAIL = 112;
      public static final int STATUS = 113;
      public static final int LOCATION_TIMESTAMP = 121;
      public static final int LOCATION_ACCURACY = 122;
      public static final int PHONE_NUM_TYPE = 125;
      public static final int PHOTO_URL = 127;
      public static final int STATE = 128;

      /**
       * Values 0 to 2 with no gaps; STATE is registered with a null default.
       */
      public interface FriendState {
        public static final int INVITED = 0;
        public static final int INVITED_BY = 1;
        public static final int MUTUAL = 2;
      }
      public static final int SHARING_WITH = 129;
      public static final int LOCATION_AGE = 130;
      public static final int NEXT_LOCATION_TIMESTAMP = 131;
      public static final int LOCATION_BLURRED = 132;
      public static final int LOCATION_BLURRED_BY = 133;
      public static final int MOVING = 134;
      public static final int PRESENCE = 135;

      /**
       * Starts at 1, not 0. PRESENCE is registered with a null default, so no value, OFFLINE
       * included, is preset.
       */
      public interface PresenceType {
        public static final int OFFLINE = 1;
        public static final int AVAILABLE = 2;
        public static final int AWAY = 3;
        public static final int BUSY = 4;
      }
      public static final int VERIFYING_MOBILE_NUMBER = 136;
      public static final int CHECKIN = 156;
      public static final int PUSH_SUPPORTED = 166;
      public static final int RALLY_POINTS_SUPPORTED = 161;
      public static final int SHARED_VIA_CIRCLE = 163;
      public static final int NUM_CIRCLES = 162;

      /**
       * Values 0 to 3. Declared after all of FriendProfileInfo's tags, though it belongs to
       * PHONE_NUM_TYPE (125).
       */
      public interface PhoneType {
        public static final int MOBILE = 0;
        public static final int HOME = 1;
        public static final int WORK = 2;
        public static final int OTHER = 3;
      }
    }

    /**
     * Tags 71 to 73 follow ADINFO (70), and the rest are spread from 115 to 168 between numbers
     * used by the parent and by FriendProfileInfo. MERCHANT_RATING here is the int tag 168; the
     * static block pairs it with the top-level MERCHANT_RATING descriptor.
     */
    public interface AdInfo {
      public static final int UNIQUE_ID = 71;
      public static final int CREATIVE_LINE1 = 72;
      public static final int CREATIVE_LINE2 = 73;
      public static final int STORE_LOCATOR_ID = 155;
      public static final int LINK_TEXT = 115;
      public static final int LINK_URL = 116;
      public static final int HEADLINE = 140;
      public static final int MERCHANT_RATING = 168;
      public static final int COUPON_ID = 167;
      public static final int USE_AD_ICON_FOR_STORE_LOCATOR_LAYER = 160;
      public static final int SHOW_CALL_DISCLAIMER = 165;
      public static final int TOP_AD = 164;
    }

    /**
     * GeocodeType starts at 1 and GEOCODE_TYPE has no default. RBL_RESULT nests
     * SEARCH_RESULT_PROTO, so a search result can contain further search results through this
     * message.
     */
    public interface GeocodeInfo {
      public static final int FEATURE_ID = 142;
      public static final int GEOCODE_TYPE = 143;

      public interface GeocodeType {
        public static final int TYPE_LOCALITY = 1;
        public static final int TYPE_GEOCODED_ADDRESS = 2;
      }
      public static final int RBL_RESULT = 146;
      public static final int PROMINENT_RBL_RESULT_INDEX = 147;
    }
    /**
     * 137 to 139 fall inside the range FriendProfileInfo uses (111 to 166) without colliding with
     * any of its tags.
     */
    public static final int SESAME_EDITABLE = 137;
    public static final int SESAME_DETAILS_EDITABLE = 138;
    public static final int SESAME_FEATURE_ID = 139;
    public static final int LEVEL = 169;
  }

  /**
   * In this file its only use is as the type of SearchResultProto.AdInfo.MERCHANT_RATING. The
   * descriptor of the same name is filled second to last in the static block.
   */
  public interface MerchantRating {
      public static final int AVG_RATING = 1;
      public static final int REVIEW_COUNT = 2;
      public static final int REVIEW_SOURCE_URL = 3;
      public static final int REVIEW_PROVIDER = 4;
      public static final int MERCHANT_NAME = 5;
  }

  /**
   * Chunk of client data required for zero click search. Includes place recommendation type.
   */
  public interface ZeroClickPlacesSearchParams {
    // Enum denoting the type of place recommendations we desire.
    public interface PlaceRecommendationType {
      // Social recommendations.
      public static final int SOCIAL_RECOMMENDATIONS = 1;
      // Top-ranked places.
      public static final int TOP_RANKED_PLACES = 0;
    }

    /**
     * Registered with a null default rather than either PlaceRecommendationType value. It is
     * unrelated to the request's own RECOMMENDATION_TYPE, tag 48.
     */
    public static final int RECOMMENDATION_TYPE = 1;
  }

  /** Message type of SearchRequestProto. */
  public static final ProtoBufType SEARCH_REQUEST_PROTO = new ProtoBufType();

  /** Message type of SearchResponseProto. */
  public static final ProtoBufType SEARCH_RESPONSE_PROTO = new ProtoBufType();

  /**
   * SEARCH_REQUEST_PROTO and SEARCH_RESPONSE_PROTO reference this before its own addElement calls
   * run. They hold this same object, so the fields added later are visible through them.
   */
  public static final ProtoBufType SEARCH_FILTER_PROTO = new ProtoBufType();

  public static final ProtoBufType SEARCH_FILTER_VALUE_PROTO = new ProtoBufType();

  public static final ProtoBufType DOCUMENT_INFO_PROTO = new ProtoBufType();

  public static final ProtoBufType IMAGE_PROTO = new ProtoBufType();

  public static final ProtoBufType RATING_PROTO = new ProtoBufType();

  public static final ProtoBufType SET_HTTP_COOKIE_REQUEST_PROTO = new ProtoBufType();

  public static final ProtoBufType SET_HTTP_COOKIE_RESPONSE_PROTO = new ProtoBufType();

  public static final ProtoBufType PHOTO_PROTO = new ProtoBufType();

  public static final ProtoBufType COUPON_PROTO = new ProtoBufType();

  public static final ProtoBufType LOYALTY_TIER_PROTO = new ProtoBufType();

  public static final ProtoBufType LOYALTY_PROTO = new ProtoBufType();

  /**
   * The descriptor for the DetailItem tags, not to be confused with the int
   * MoreDetailsProto.DETAIL_ITEM.
   */
  public static final ProtoBufType DETAIL_ITEM = new ProtoBufType();

  public static final ProtoBufType SNIPPET_PROTO = new ProtoBufType();

  public static final ProtoBufType MORE_DETAILS_PROTO = new ProtoBufType();

  public static final ProtoBufType OPEN_STATE_PROTO = new ProtoBufType();

  /**
   * Shared by the request's and a result's REFINEMENT_PARAMETER lists. Both parents are filled
   * before this one.
   */
  public static final ProtoBufType REFINEMENT_PARAMETER_PROTO = new ProtoBufType();

  public static final ProtoBufType PLACE_PAGE_STORY_PROTO = new ProtoBufType();

  public static final ProtoBufType LEVEL_PROTO = new ProtoBufType();

  /**
   * Shared by three parents: the response's SEARCH_RESULT and MULTIPLE_INTERPRETATION_RESULT lists
   * and GeocodeInfo.RBL_RESULT. The last of these is itself nested inside this descriptor, so the
   * structure is recursive.
   */
  public static final ProtoBufType SEARCH_RESULT_PROTO = new ProtoBufType();

  public static final ProtoBufType SEARCH_RESULT_PROTO_ENHANCED_CONTENT = new ProtoBufType();

  public static final ProtoBufType SEARCH_RESULT_PROTO_REFERENCE = new ProtoBufType();

  public static final ProtoBufType SEARCH_RESULT_PROTO_KML_INFO = new ProtoBufType();

  public static final ProtoBufType SEARCH_RESULT_PROTO_FRIEND_PROFILE_INFO = new ProtoBufType();

  public static final ProtoBufType SEARCH_RESULT_PROTO_AD_INFO = new ProtoBufType();

  public static final ProtoBufType SEARCH_RESULT_PROTO_GEOCODE_INFO = new ProtoBufType();

  /**
   * Descriptor for the MerchantRating tags. Its name matches AdInfo's int tag MERCHANT_RATING
   * (168), which the static block attaches it under.
   */
  public static final ProtoBufType MERCHANT_RATING = new ProtoBufType();

  /**
   * Descriptor for ZeroClickPlacesSearchParams, attached under the request's int tag of the same
   * name (55).
   */
  public static final ProtoBufType ZERO_CLICK_PLACES_SEARCH_PARAMS = new ProtoBufType();

  // The types reference each other, so they are all created first and filled in here.
  static {
    // Each addElement call returns a ProtoBufType, which lets one chain register every field. The
    // third argument is a default value (ProtoBuf.TRUE, ProtoBuf.FALSE, a number passed through
    // Primitives.toLong, or null) for a plain field, or the nested descriptor for a message field.
    // Among the flags, four default to TRUE, INCLUDE_PLACE_PAGE_DETAILS to null, and the rest to
    // FALSE. MAX_RESULTS (9) and TILE_SIZE (128) are the only numeric defaults other than 0.
    SEARCH_REQUEST_PROTO
        .addElement(286, SearchRequestProto.TYPE, null)
        .addElement(292, SearchRequestProto.QUERY, null)
        .addElement(539, SearchRequestProto.MAP_INFO, Geometry.MAP_INFO_PROTO)
        .addElement(533, SearchRequestProto.RESULT_OFFSET, Primitives.toLong(0))
        .addElement(533, SearchRequestProto.MAX_RESULTS, Primitives.toLong(9))
        .addElement(536, SearchRequestProto.INCLUDE_STRUCTURED_ADDRESS, ProtoBuf.TRUE)
        .addElement(536, SearchRequestProto.INCLUDE_AD_RESULTS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_KML_RESULTS, ProtoBuf.FALSE)
        .addElement(547, SearchRequestProto.KML_DOCUMENT, null)
        .addElement(539, SearchRequestProto.CAPABILITIES,
                    ClientCapabilities.CLIENT_CAPABILITIES_PROTO)
        .addElement(536, SearchRequestProto.INCLUDE_MAPS_URL_FOR_EACH_RESULT, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.USE_SEPARATE_REFINEMENT_STRING, ProtoBuf.FALSE)
        .addElement(542, SearchRequestProto.SOURCE_TYPE, null)
        .addElement(536, SearchRequestProto.INCLUDE_RATINGS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_PROXIMITY_AD_RESULTS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_STREET_VIEW_PANO_ID, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.ADD_LABEL_TO_UNVERIFIED_LISTINGS, ProtoBuf.TRUE)
        .addElement(536, SearchRequestProto.ADD_LABEL_TO_CLOSED_LISTINGS, ProtoBuf.TRUE)
        .addElement(533, SearchRequestProto.PAYLOAD_TYPE, Primitives.toLong(0))
        .addElement(533, SearchRequestProto.TILE_SIZE, Primitives.toLong(128))
        .addElement(536, SearchRequestProto.ADJUST_VIEWPORT, ProtoBuf.TRUE)
        .addElement(536, SearchRequestProto.INCLUDE_PAYLOAD_SEARCH_LAYER, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_PAYLOAD_AD_LAYER, ProtoBuf.FALSE)
        .addElement(1051, SearchRequestProto.POLY_LINE, Geometry.GEOMETRY_PROTO)
        .addElement(539, SearchRequestProto.IMPLICIT_LOCATION, Geometry.IMPLICIT_LOCATION_PROTO)
        .addElement(536, SearchRequestProto.INCLUDE_PLACE_PAGE_DETAILS, null)
        .addElement(536, SearchRequestProto.POINT_SEARCH, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_RECOMMENDATIONS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_PAYLOAD_DIRECTION, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_STORE_LOCATOR_ADS, ProtoBuf.FALSE)
        .addElement(539, SearchRequestProto.REAL_ESTATE_FILTERS,
                    RealEstate.REAL_ESTATE_QUERY_REFINEMENT)
        .addElement(539, SearchRequestProto.PERSONALIZATION_PARAMS,
                    Recommendations.PERSONALIZATION_PARAMS)
        .addElement(536, SearchRequestProto.ANNOTATE_RATINGS_WITH_BOLD_TAGS, ProtoBuf.FALSE)
        .addElement(539, SearchRequestProto.FRIENDS_REQUEST, Friends.FRIENDS_REQUEST_PROTO)
        .addElement(536, SearchRequestProto.INCLUDE_MULTIPLE_INTERPRETATION_RESULTS,
                    ProtoBuf.FALSE)
        .addElement(1051, SearchRequestProto.REFINEMENT_PARAMETER, REFINEMENT_PARAMETER_PROTO)
        .addElement(536, SearchRequestProto.INCLUDE_PLACE_PAGE_STORIES, ProtoBuf.FALSE)
        .addElement(1045, SearchRequestProto.PREFERRED_PLACE_PAGE_STORY_TYPE, null)
        .addElement(536, SearchRequestProto.UPDATE_HISTORY, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_RELATED_QUERIES, ProtoBuf.FALSE)
        .addElement(1051, SearchRequestProto.SUPPORTED_FILTER, SEARCH_FILTER_PROTO)
        .addElement(1051, SearchRequestProto.REQUESTED_FILTER, SEARCH_FILTER_PROTO)
        .addElement(536, SearchRequestProto.INCLUDE_ADS_WHEN_NO_ORGANIC_RESULTS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.HOTPOT_SUPPORTED, ProtoBuf.FALSE)
        .addElement(542, SearchRequestProto.RECOMMENDATION_TYPE, null)
        .addElement(536, SearchRequestProto.PLACES_SEARCH, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_CALL_ONLY_CREATIVE_ADS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_CALL_DISCLAIMER_ADS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_INFINITE_LIST_VIEW_ADS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_COUPONS, ProtoBuf.FALSE)
        .addElement(536, SearchRequestProto.INCLUDE_MERCHANT_RATINGS, ProtoBuf.FALSE)
        .addElement(539, SearchRequestProto.ZERO_CLICK_PLACES_SEARCH_PARAMS,
                    ZERO_CLICK_PLACES_SEARCH_PARAMS);

    // References SEARCH_RESULT_PROTO, DOCUMENT_INFO_PROTO and SEARCH_FILTER_PROTO while they are
    // still empty; they are filled further down. TOTAL_RESULTS is the only field here with a
    // negative default.
    SEARCH_RESPONSE_PROTO
        .addElement(286, SearchResponseProto.STATUS, null)
        .addElement(548, SearchResponseProto.ERROR_MESSAGE, null)
        .addElement(548, SearchResponseProto.ORIGINAL_QUERY, null)
        .addElement(548, SearchResponseProto.REFINEMENT_QUERY, null)
        .addElement(536, SearchResponseProto.AUTO_SPELLING_CORRECTED, ProtoBuf.FALSE)
        .addElement(548, SearchResponseProto.SPELLING_SUGGESTION, null)
        .addElement(539, SearchResponseProto.MAP_INFO, Geometry.MAP_INFO_PROTO)
        .addElement(1051, SearchResponseProto.SEARCH_RESULT, SEARCH_RESULT_PROTO)
        .addElement(1051, SearchResponseProto.DOCUMENT_INFO, DOCUMENT_INFO_PROTO)
        .addElement(533, SearchResponseProto.RESULT_OFFSET, Primitives.toLong(0))
        .addElement(533, SearchResponseProto.PAYLOAD_TYPE, Primitives.toLong(0))
        .addElement(533, SearchResponseProto.TOTAL_RESULTS, Primitives.toLong(-1))
        .addElement(548, SearchResponseProto.SPLIT_QUERY_SEARCH_PART, null)
        .addElement(548, SearchResponseProto.SPLIT_QUERY_LOCATION_PART, null)
        .addElement(1051, SearchResponseProto.MULTIPLE_INTERPRETATION_RESULT, SEARCH_RESULT_PROTO)
        .addElement(1060, SearchResponseProto.RELATED_QUERY, null)
        .addElement(1051, SearchResponseProto.AVAILABLE_FILTER, SEARCH_FILTER_PROTO)
        .addElement(539, SearchResponseProto.MFE_DEBUG_INFO, Base.MFE_DEBUG_INFO_PROTO);

    // TYPE holds SearchFilterType values with no default. VALUE lists entries of
    // SEARCH_FILTER_VALUE_PROTO, which is filled by the next chain.
    SEARCH_FILTER_PROTO
        .addElement(542, SearchFilterProto.TYPE, null)
        .addElement(548, SearchFilterProto.LABEL, null)
        .addElement(1051, SearchFilterProto.VALUE, SEARCH_FILTER_VALUE_PROTO);

    // All three fields are registered with a null default, including the numeric ID.
    SEARCH_FILTER_VALUE_PROTO
        .addElement(533, SearchFilterValueProto.ID, null)
        .addElement(548, SearchFilterValueProto.LABEL, null)
        .addElement(548, SearchFilterValueProto.PARAMETERS, null);

    // NUMBER_OF_PLACEMARKS has no default, unlike the offset fields of the request and response,
    // which default to 0.
    DOCUMENT_INFO_PROTO
        .addElement(1060, DocumentInfoProto.PARSE_ERROR, null)
        .addElement(548, DocumentInfoProto.NAME, null)
        .addElement(548, DocumentInfoProto.ID, null)
        .addElement(548, DocumentInfoProto.SNIPPET, null)
        .addElement(548, DocumentInfoProto.DESCRIPTION, null)
        .addElement(548, DocumentInfoProto.METADATA, null)
        .addElement(548, DocumentInfoProto.AUTHOR, null)
        .addElement(548, DocumentInfoProto.ATTRIBUTION_URL, null)
        .addElement(533, DocumentInfoProto.NUMBER_OF_PLACEMARKS, null);

    // KEY and TYPE have no default; DATA shares its type code with the request's KML_DOCUMENT and
    // a story's SERIALIZED_PROTO.
    IMAGE_PROTO
        .addElement(548, ImageProto.KEY, null)
        .addElement(286, ImageProto.TYPE, null)
        .addElement(547, ImageProto.DATA, null);

    // No field has a default. NUM_REVIEWS_STAR_RATING1_TO5 shares its type code only with the
    // request's PREFERRED_PLACE_PAGE_STORY_TYPE.
    RATING_PROTO
        .addElement(533, RatingProto.STAR_RATING_AVERAGE_E3, null)
        .addElement(533, RatingProto.TOTAL_REVIEWS, null)
        .addElement(1045, RatingProto.NUM_REVIEWS_STAR_RATING1_TO5, null)
        .addElement(548, RatingProto.SNIPPET, null);

    // Only GMM_INSTALLED is preset, to ProtoBuf.TRUE. The other two fields share a type code with
    // FriendProfileInfo.SHARING_WITH and nothing else.
    SET_HTTP_COOKIE_REQUEST_PROTO
        .addElement(536, SetHttpCookieRequestProto.GMM_INSTALLED, ProtoBuf.TRUE)
        .addElement(280, SetHttpCookieRequestProto.GMM_INVOKED_VIA_MIME_TYPE, null)
        .addElement(280, SetHttpCookieRequestProto.GMM_INVOKED_VIA_URL, null);

    // Two fields with no defaults, used as the element type of MoreDetailsProto.PHOTOS.
    PHOTO_PROTO
        .addElement(548, PhotoProto.IMAGE_SRC, null)
        .addElement(548, PhotoProto.IMAGE_PROVIDER, null);

    // Both dates point at the same Base.DATE_TIME_PROTO object, so a change to that descriptor
    // changes START_DATE and EXPIRY_DATE together.
    COUPON_PROTO
        .addElement(548, CouponProto.COUPON_SRC, null)
        .addElement(548, CouponProto.OFFER, null)
        .addElement(1060, CouponProto.DETAIL, null)
        .addElement(539, CouponProto.START_DATE, Base.DATE_TIME_PROTO)
        .addElement(539, CouponProto.EXPIRY_DATE, Base.DATE_TIME_PROTO)
        .addElement(533, CouponProto.LOYALTY_USER_TIER, null)
        .addElement(548, CouponProto.IMAGE_URL, null);

    // Filled before LOYALTY_PROTO, though that order is not required: the parent only holds the
    // object reference.
    LOYALTY_TIER_PROTO
        .addElement(533, LoyaltyTierProto.TIER, null)
        .addElement(548, LoyaltyTierProto.NAME, null)
        .addElement(548, LoyaltyTierProto.IMAGE_URL, null);

    // The three tier fields share one type code and the three timestamp fields another. The same
    // timestamp code is used for FriendProfileInfo's LOCATION_TIMESTAMP, LOCATION_AGE and
    // NEXT_LOCATION_TIMESTAMP.
    LOYALTY_PROTO
        .addElement(548, LoyaltyProto.CHAIN_ID, null)
        .addElement(1051, LoyaltyProto.CUSTOM_TIERS, LOYALTY_TIER_PROTO)
        .addElement(533, LoyaltyProto.USER_TIER, null)
        .addElement(531, LoyaltyProto.USER_TIER_TIMESTAMP_MS, null)
        .addElement(533, LoyaltyProto.USER_DOWNGRADE_TIER, null)
        .addElement(531, LoyaltyProto.USER_DOWNGRADE_TIER_TIMESTAMP_MS, null)
        .addElement(533, LoyaltyProto.USER_UPGRADE_TIER, null)
        .addElement(531, LoyaltyProto.USER_UPGRADE_TIER_TIMESTAMP_MS, null);

    // KEY and VALUE use the same type code as the Reference and EnhancedContent URL fields, while
    // the two attribution fields use the code most text fields in this file use.
    DETAIL_ITEM
        .addElement(292, DetailItem.KEY, null)
        .addElement(292, DetailItem.VALUE, null)
        .addElement(548, DetailItem.ATTRIBUTION_URL, null)
        .addElement(548, DetailItem.ATTRIBUTION_LABEL, null);

    // Three fields with no defaults, listed under MoreDetailsProto.SNIPPET_CHUNK.
    SNIPPET_PROTO
        .addElement(548, SnippetProto.TEXT, null)
        .addElement(548, SnippetProto.ATTRIBUTION_URL, null)
        .addElement(548, SnippetProto.ATTRIBUTION_LABEL, null);

    // Holds six descriptors from this file and TransitInfo.TRANSIT_STATION_RESULT_PROTO. Reading
    // that field triggers TransitInfo's class initialization if it has not yet run.
    MORE_DETAILS_PROTO
        .addElement(1051, MoreDetailsProto.PHOTOS, PHOTO_PROTO)
        .addElement(548, MoreDetailsProto.HOURS_TODAY, null)
        .addElement(1051, MoreDetailsProto.COUPON, COUPON_PROTO)
        .addElement(1051, MoreDetailsProto.DETAIL_ITEM, DETAIL_ITEM)
        .addElement(1051, MoreDetailsProto.SNIPPET_CHUNK, SNIPPET_PROTO)
        .addElement(539, MoreDetailsProto.TRANSIT_STATION,
                    TransitInfo.TRANSIT_STATION_RESULT_PROTO)
        .addElement(548, MoreDetailsProto.NORMALIZED_PRICE, null)
        .addElement(539, MoreDetailsProto.OPEN_STATE, OPEN_STATE_PROTO)
        .addElement(539, MoreDetailsProto.LOYALTY, LOYALTY_PROTO)
        .addElement(548, MoreDetailsProto.CROSS_STREET, null);

    // None of the four fields has a default, so unlike most flags in this file IS_OPEN is not
    // preset.
    OPEN_STATE_PROTO
        .addElement(536, OpenStateProto.IS_OPEN, null)
        .addElement(531, OpenStateProto.SECONDS_UNTIL_OPEN_STATE_CHANGES, null)
        .addElement(548, OpenStateProto.ATTRIBUTION_URL, null)
        .addElement(533, OpenStateProto.NEXT_WEEK_SECOND, null);

    // Two text fields with no defaults, shared by the request and search result messages.
    REFINEMENT_PARAMETER_PROTO
        .addElement(548, RefinementParameterProto.KEY, null)
        .addElement(548, RefinementParameterProto.VALUE, null);

    // TYPE defaults to 0. SERIALIZED_PROTO is registered with the same type code as
    // ImageProto.DATA.
    PLACE_PAGE_STORY_PROTO
        .addElement(533, PlacePageStoryProto.TYPE, Primitives.toLong(0))
        .addElement(548, PlacePageStoryProto.TITLE, null)
        .addElement(548, PlacePageStoryProto.SNIPPET, null)
        .addElement(548, PlacePageStoryProto.URL, null)
        .addElement(547, PlacePageStoryProto.SERIALIZED_PROTO, null);

    // NUMBER's type code, 530, is shared only with MerchantRating.AVG_RATING.
    LEVEL_PROTO
        .addElement(548, LevelProto.ID, null)
        .addElement(530, LevelProto.NUMBER, null);

    // The largest descriptor. Only SHOW_ICON and REPORT_A_PROBLEM_ENABLED default to
    // ProtoBuf.TRUE, and the other preset flags default to FALSE. ENHANCEDCONTENT and REFERENCE
    // use one type code, while KMLINFO, FRIENDPROFILEINFO, ADINFO and GEOCODEINFO use another;
    // each pairs with its own nested descriptor. Descriptors from Geometry, Address, Activities,
    // Reviews and Recommendations are read here too.
    SEARCH_RESULT_PROTO
        .addElement(286, SearchResultProto.TYPE, null)
        .addElement(548, SearchResultProto.NAME, null)
        .addElement(539, SearchResultProto.GEOMETRY, Geometry.GEOMETRY_PROTO)
        .addElement(1060, SearchResultProto.ADDRESS_LINE, null)
        .addElement(548, SearchResultProto.PHONE, null)
        .addElement(1050, SearchResultProto.ENHANCEDCONTENT, SEARCH_RESULT_PROTO_ENHANCED_CONTENT)
        .addElement(1050, SearchResultProto.REFERENCE, SEARCH_RESULT_PROTO_REFERENCE)
        .addElement(536, SearchResultProto.SHOW_ICON, ProtoBuf.TRUE)
        .addElement(548, SearchResultProto.ATTRIBUTION_TEXT, null)
        .addElement(548, SearchResultProto.ATTRIBUTION_URL, null)
        .addElement(538, SearchResultProto.KMLINFO, SEARCH_RESULT_PROTO_KML_INFO)
        .addElement(1051, SearchResultProto.IMAGE, IMAGE_PROTO)
        .addElement(539, SearchResultProto.STRUCTURED_ADDRESS, Address.STRUCTURED_ADDRESS_PROTO)
        .addElement(548, SearchResultProto.MAPS_URL, null)
        .addElement(538, SearchResultProto.FRIENDPROFILEINFO,
                    SEARCH_RESULT_PROTO_FRIEND_PROFILE_INFO)
        .addElement(538, SearchResultProto.ADINFO, SEARCH_RESULT_PROTO_AD_INFO)
        .addElement(548, SearchResultProto.QUERY_REFINEMENT_STRING, null)
        .addElement(539, SearchResultProto.RATING, RATING_PROTO)
        .addElement(534, SearchResultProto.CID, null)
        .addElement(542, SearchResultProto.LOCATION_SOURCE, null)
        .addElement(536, SearchResultProto.INEXACT_POSITION, ProtoBuf.FALSE)
        .addElement(548, SearchResultProto.STREET_VIEW_PANO_ID, null)
        .addElement(536, SearchResultProto.UNVERIFIED_LISTING, ProtoBuf.FALSE)
        .addElement(536, SearchResultProto.CLOSED_LISTING, ProtoBuf.FALSE)
        .addElement(536, SearchResultProto.REPORT_A_PROBLEM_ENABLED, ProtoBuf.TRUE)
        .addElement(536, SearchResultProto.SESAME_EDITABLE, ProtoBuf.FALSE)
        .addElement(536, SearchResultProto.SESAME_DETAILS_EDITABLE, ProtoBuf.FALSE)
        .addElement(548, SearchResultProto.SESAME_FEATURE_ID, null)
        .addElement(538, SearchResultProto.GEOCODEINFO, SEARCH_RESULT_PROTO_GEOCODE_INFO)
        .addElement(548, SearchResultProto.MAPS_RESULT_URL, null)
        .addElement(539, SearchResultProto.ACTIVITY_INFO, Activities.GET_ACTIVITY_RESPONSE)
        .addElement(548, SearchResultProto.DIRECTIONS_PLACEMARK_TOKEN, null)
        .addElement(548, SearchResultProto.RESERVATION_URL, null)
        .addElement(539, SearchResultProto.MORE_DETAILS, MORE_DETAILS_PROTO)
        .addElement(539, SearchResultProto.CURR_USER_REVIEW, Reviews.REVIEW)
        .addElement(539, SearchResultProto.RECOMMENDATION_REASON,
                    Recommendations.RECOMMENDATION_REASON_PROTO)
        .addElement(1051, SearchResultProto.REFINEMENT_PARAMETER, REFINEMENT_PARAMETER_PROTO)
        .addElement(1051, SearchResultProto.PLACE_PAGE_STORY, PLACE_PAGE_STORY_PROTO)
        .addElement(548, SearchResultProto.CLICK_TRACKING_URL, null)
        .addElement(1051, SearchResultProto.LEVEL, LEVEL_PROTO);

    // KEY and VALUE use one type code and SOURCE and URL another; none of them has a default.
    SEARCH_RESULT_PROTO_ENHANCED_CONTENT
        .addElement(292, SearchResultProto.EnhancedContent.SOURCE, null)
        .addElement(1060, SearchResultProto.EnhancedContent.KEY, null)
        .addElement(1060, SearchResultProto.EnhancedContent.VALUE, null)
        .addElement(292, SearchResultProto.EnhancedContent.URL, null);

    // All three fields use one type code and have no default.
    SEARCH_RESULT_PROTO_REFERENCE
        .addElement(292, SearchResultProto.Reference.URL, null)
        .addElement(292, SearchResultProto.Reference.TITLE, null)
        .addElement(292, SearchResultProto.Reference.DOMAIN, null);

    // SOURCE_DOCUMENT reuses DOCUMENT_INFO_PROTO, which was filled earlier in this block.
    // IS_USER_CREATED is the only preset field, defaulting to ProtoBuf.TRUE.
    SEARCH_RESULT_PROTO_KML_INFO
        .addElement(1060, SearchResultProto.KmlInfo.FOLDER_NAME, null)
        .addElement(548, SearchResultProto.KmlInfo.SNIPPET, null)
        .addElement(548, SearchResultProto.KmlInfo.DESCRIPTION, null)
        .addElement(539, SearchResultProto.KmlInfo.SOURCE_DOCUMENT, DOCUMENT_INFO_PROTO)
        .addElement(548, SearchResultProto.KmlInfo.ID, null)
        .addElement(536, SearchResultProto.KmlInfo.IS_USER_CREATED, ProtoBuf.TRUE);

    // The default for NEXT_LOCATION_TIMESTAMP is computed in int arithmetic before
    // Primitives.toLong sees it: 40 * 60 = 2,400, and 2,400 * 1,000 = 2,400,000. That stays well
    // below the int limit of 2,147,483,647, which the same formula would pass at about 35,792
    // minutes. CHECKIN is a list of Common.ACTIVITY, and SHARED_VIA_CIRCLE is the only flag here
    // without a FALSE default.
    SEARCH_RESULT_PROTO_FRIEND_PROFILE_INFO
        .addElement(275, SearchResultProto.FriendProfileInfo.GAIA_ID, null)
        .addElement(292, SearchResultProto.FriendProfileInfo.EMAIL, null)
        .addElement(548, SearchResultProto.FriendProfileInfo.STATUS, null)
        .addElement(542, SearchResultProto.FriendProfileInfo.PRESENCE, null)
        .addElement(531, SearchResultProto.FriendProfileInfo.LOCATION_TIMESTAMP, null)
        .addElement(533, SearchResultProto.FriendProfileInfo.LOCATION_ACCURACY, null)
        .addElement(542, SearchResultProto.FriendProfileInfo.PHONE_NUM_TYPE, null)
        .addElement(548, SearchResultProto.FriendProfileInfo.PHOTO_URL, null)
        .addElement(286, SearchResultProto.FriendProfileInfo.STATE, null)
        .addElement(280, SearchResultProto.FriendProfileInfo.SHARING_WITH, null)
        .addElement(531, SearchResultProto.FriendProfileInfo.LOCATION_AGE, null)
        .addElement(531, SearchResultProto.FriendProfileInfo.NEXT_LOCATION_TIMESTAMP,
                    Primitives.toLong(40 * 60 * 1000)) // 40 minutes in ms
        .addElement(536, SearchResultProto.FriendProfileInfo.LOCATION_BLURRED, ProtoBuf.FALSE)
        .addElement(536, SearchResultProto.FriendProfileInfo.LOCATION_BLURRED_BY, ProtoBuf.FALSE)
        .addElement(536, SearchResultProto.FriendProfileInfo.MOVING, ProtoBuf.FALSE)
        .addElement(548, SearchResultProto.FriendProfileInfo.VERIFYING_MOBILE_NUMBER, null)
        .addElement(1051, SearchResultProto.FriendProfileInfo.CHECKIN, Common.ACTIVITY)
        .addElement(536, SearchResultProto.FriendProfileInfo.RALLY_POINTS_SUPPORTED,
                    ProtoBuf.FALSE)
        .addElement(536, SearchResultProto.FriendProfileInfo.PUSH_SUPPORTED, ProtoBuf.FALSE)
        .addElement(533, SearchResultProto.FriendProfileInfo.NUM_CIRCLES, null)
        .addElement(536, SearchResultProto.FriendProfileInfo.SHARED_VIA_CIRCLE, null);

    // Only TOP_AD and SHOW_CALL_DISCLAIMER are preset, to FALSE. MERCHANT_RATING points at a
    // descriptor that is filled by the next chain but one.
    SEARCH_RESULT_PROTO_AD_INFO
        .addElement(292, SearchResultProto.AdInfo.UNIQUE_ID, null)
        .addElement(548, SearchResultProto.AdInfo.HEADLINE, null)
        .addElement(548, SearchResultProto.AdInfo.CREATIVE_LINE1, null)
        .addElement(548, SearchResultProto.AdInfo.CREATIVE_LINE2, null)
        .addElement(548, SearchResultProto.AdInfo.LINK_TEXT, null)
        .addElement(548, SearchResultProto.AdInfo.LINK_URL, null)
        .addElement(548, SearchResultProto.AdInfo.STORE_LOCATOR_ID, null)
        .addElement(536, SearchResultProto.AdInfo.USE_AD_ICON_FOR_STORE_LOCATOR_LAYER, null)
        .addElement(536, SearchResultProto.AdInfo.TOP_AD, ProtoBuf.FALSE)
        .addElement(536, SearchResultProto.AdInfo.SHOW_CALL_DISCLAIMER, ProtoBuf.FALSE)
        .addElement(548, SearchResultProto.AdInfo.COUPON_ID, null)
        .addElement(539, SearchResultProto.AdInfo.MERCHANT_RATING, MERCHANT_RATING);

    // RBL_RESULT points back at SEARCH_RESULT_PROTO, completing the cycle through GEOCODEINFO.
    // PROMINENT_RBL_RESULT_INDEX defaults to 0.
    SEARCH_RESULT_PROTO_GEOCODE_INFO
        .addElement(548, SearchResultProto.GeocodeInfo.FEATURE_ID, null)
        .addElement(542, SearchResultProto.GeocodeInfo.GEOCODE_TYPE, null)
        .addElement(1051, SearchResultProto.GeocodeInfo.RBL_RESULT, SEARCH_RESULT_PROTO)
        .addElement(533, SearchResultProto.GeocodeInfo.PROMINENT_RBL_RESULT_INDEX,
                    Primitives.toLong(0));

    // Filled after SEARCH_RESULT_PROTO_AD_INFO already points at it. None of the five fields has a
    // default.
    MERCHANT_RATING
        .addElement(530, MerchantRating.AVG_RATING, null)
        .addElement(533, MerchantRating.REVIEW_COUNT, null)
        .addElement(548, MerchantRating.REVIEW_SOURCE_URL, null)
        .addElement(548, MerchantRating.REVIEW_PROVIDER, null)
        .addElement(548, MerchantRating.MERCHANT_NAME, null);

    // The last descriptor filled. Its one field, RECOMMENDATION_TYPE, has no default, and the
    // request chain has already attached this object under tag 55.
    ZERO_CLICK_PLACES_SEARCH_PARAMS
        .addElement(542, ZeroClickPlacesSearchParams.RECOMMENDATION_TYPE, null);
  }
}
