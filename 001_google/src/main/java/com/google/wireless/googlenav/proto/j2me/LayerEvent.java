/*
 * Describes the layer event report request: it carries an event type, a Base.DATE_TIME_PROTO time,
 * layer and item ids and flags, and it nests QUERY_PARAMETERS, which holds the map view and the
 * query text. The static block fills these descriptors once. The nested interfaces name their tags
 * and list the codes for the event type and the place page option.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;

public class LayerEvent {
  public static final ProtoBufType QUERY_PARAMETERS = new ProtoBufType();
  public static final ProtoBufType LAYER_EVENT_REPORT_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_EVENT_REPORT_RESPONSE_PROTO = new ProtoBufType();

  static {
    // QUERY_PARAMETERS is filled first. MAP_INFO nests Geometry.MAP_INFO_PROTO,
    // IS_TRUFFLE_TRIGGERED defaults to ProtoBuf.FALSE, and RELATED_QUERY_COUNT has no default.
    QUERY_PARAMETERS.addElement(539, 1, Geometry.MAP_INFO_PROTO);

    QUERY_PARAMETERS.addElement(548, 2, null);

    QUERY_PARAMETERS.addElement(548, 3, null);

    QUERY_PARAMETERS.addElement(548, 4, null);

    QUERY_PARAMETERS.addElement(536, 5, ProtoBuf.FALSE);

    QUERY_PARAMETERS.addElement(533, 6, null);

    // EVENT_TYPE has no default, and none of its EventType codes, which run from 1 to 31, is 0.
    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(542, 1, null);

    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(539, 2, Base.DATE_TIME_PROTO);

    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(548, 3, null);

    // AD at tag 4 and SPONSORED_SMART_MAP at tag 9 both default to ProtoBuf.FALSE, so a report is
    // marked as an ad or as sponsored only if it sets them.
    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(536, 4, ProtoBuf.FALSE);

    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(548, 5, null);

    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(548, 6, null);

    // QUERY_PARAMETERS already has its six fields at this point, and it is linked here as the
    // request's tag 7.
    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(539, 7, QUERY_PARAMETERS);

    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(542, 8, null);

    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(536, 9, ProtoBuf.FALSE);

    // PLACE_PAGE_OPTION has no default. The PlacePageOptionType interface beside it holds the
    // codes 1 to 38.
    LAYER_EVENT_REPORT_REQUEST_PROTO.addElement(1054, 10, null);
  }

  public interface LayerEventReportResponseProto {}

  /**
   * Tags for LAYER_EVENT_REPORT_REQUEST_PROTO run from 1 to 10 with no gaps, and each one matches
   * exactly one addElement call above.
   */
  public interface LayerEventReportRequestProto {
    public static final int EVENT_TYPE = 1;

    public static final int EVENT_TIME = 2;

    public static final int PAYLOAD = 3;

    public static final int AD = 4;

    public static final int LAYER_ID = 5;

    public static final int ITEM_ID = 6;

    public static final int QUERY_PARAMETERS = 7;

    public static final int LAYER_TYPE = 8;

    public static final int SPONSORED_SMART_MAP = 9;

    public static final int PLACE_PAGE_OPTION = 10;

    /**
     * The codes run from 1 to 38 with no gaps or repeats, so the next free code is 39.
     */
    public interface PlacePageOptionType {
      public static final int SWIPEY = 1;

      public static final int CALL = 2;

      public static final int GET_DIRECTIONS = 3;

      public static final int NAVIGATE_DRIVING = 4;

      public static final int NAVIGATE_WALKING = 5;

      public static final int SEE_MAP = 6;

      public static final int STREET_VIEW = 7;

      public static final int MORE_OPTIONS = 8;

      public static final int FRANKENSNIPPET = 9;

      public static final int DETAILS = 10;

      public static final int KML_DETAILS = 11;

      public static final int REVIEWS = 12;

      public static final int ASPECTOR = 13;

      public static final int COUPONS = 14;

      public static final int RATINGS = 15;

      public static final int RESERVATION = 16;

      public static final int BUZZ = 17;

      public static final int RBL = 18;

      public static final int SEARCH_NEARBY = 19;

      public static final int KML_DOCUMENT = 20;

      public static final int SHARE = 21;

      public static final int ADD_TO_CONTACTS = 22;

      public static final int REPORT_A_PROBLEM = 23;

      public static final int MORE_INFO_MOFE = 24;

      public static final int MORE_INFO_MY_MAP = 25;

      public static final int PHOTO = 26;

      public static final int STREET_VIEW_THUMBNAIL = 27;

      public static final int BUSINESS_WEBSITE = 28;

      public static final int RECOMMENDATION_REASONS = 29;

      public static final int STAR = 30;

      public static final int PRICE = 31;

      public static final int OPEN_STATE = 32;

      public static final int WEB_REVIEWS = 33;

      public static final int GOOGLE_REVIEWS = 34;

      public static final int RELATED_PLACES = 35;

      public static final int CHECKIN = 36;

      public static final int AWARDS = 37;

      public static final int KNOWN_FOR_TERMS = 38;
    }

    /**
     * The codes run from 1 to 31 with no gaps or repeats, none of them is 0, and the next free
     * code is 32.
     */
    public interface EventType {
      public static final int LAYER_SHOW = 1;

      public static final int LAYER_HIDE = 2;

      public static final int LAYER_MAP_ITEMS_VIEW = 3;

      public static final int BANNER_AD_CLICK = 4;

      public static final int ITEM_MAP_BUBBLE_VIEW = 5;

      public static final int ITEM_VIEW_DETAILS = 6;

      public static final int ITEM_DIRECTIONS_TO = 7;

      public static final int ITEM_STREET_VIEW = 8;

      public static final int ITEM_SAVE_TO_CONTACTS = 9;

      public static final int ITEM_PHONE_CALL = 10;

      public static final int ITEM_URL_CLICK = 11;

      public static final int ITEM_RESERVATION_URL_CLICK = 12;

      public static final int ITEM_WITH_RESERVATION_URL_DETAILS_VIEW = 13;

      public static final int ITEM_NAVIGATE = 14;

      public static final int BANNER_AD_CLOSE = 15;

      public static final int ITEM_RESULT_RECEIVED = 16;

      public static final int ITEM_PHONE_CALL_DURATION = 17;

      public static final int ITEM_WITH_RESERVATION_URL_NATIVE_CLICK = 18;

      public static final int ITEM_WITH_COUPON_DETAILS_VIEW = 19;

      public static final int STORE_LOCATOR_BANNER_AD_MAP_CLICK = 20;

      public static final int STORE_LOCATOR_BANNER_AD_LIST_CLICK = 21;

      public static final int STORE_LOCATOR_AD_PP_CLICK = 22;

      public static final int ITEM_IMPRESSION = 23;

      public static final int RELATED_QUERIES_AVAILABLE = 24;

      public static final int LIST_VIEW_VIEWED = 25;

      public static final int STORE_LOCATOR_BANNER_AD_MAP_VIEW = 26;

      public static final int STORE_LOCATOR_BANNER_AD_LIST_VIEW = 27;

      public static final int STORE_LOCATOR_AD_PP_VIEW = 28;

      public static final int ITEM_STAR = 29;

      public static final int ITEM_UNSTAR = 30;

      public static final int ITEM_VIEW_DETAILS_FROM_LIST = 31;
    }
  }

  /**
   * Tags for QUERY_PARAMETERS run from 1 to 6, and each one matches one addElement call in the
   * static block.
   */
  public interface QueryParameters {
    public static final int MAP_INFO = 1;

    public static final int ORIGINAL_QUERY = 2;

    public static final int QUERY_WHAT = 3;

    public static final int QUERY_WHERE = 4;

    public static final int IS_TRUFFLE_TRIGGERED = 5;

    public static final int RELATED_QUERY_COUNT = 6;
  }
}
