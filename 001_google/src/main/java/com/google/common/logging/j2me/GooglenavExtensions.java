/*
 * Builds a tree of ProtoBufType schemas for nested protocol-buffer messages and publishes their
 * field tags and value sets as int constants in nested interfaces. The static block registers each
 * field on a schema with chained addElement calls. Each call passes a code that ProtoBufType
 * interprets, the tag, and either a default value or the schema of a nested message, which links
 * the schemas under GOOGLE_NAV_EXTENSIONS_PROTO. The constants only mirror those tags:
 * GoogleNavAddressProto.ADDRESS is 4, and GOOGLE_NAV_ADDRESS_PROTO registers tag 4, so the two
 * must be changed together.
 */
package com.google.common.logging.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * Holds only static state: the schema objects and the constant interfaces. Every public field is
 * final, so the references never change, but the objects they point to are empty until the static
 * block below adds their elements.
 */
public class GooglenavExtensions {
    /**
     * Created by field initializers that come before the static block in the class text, so each
     * of these objects is non-null when the block passes one as a nested schema, even before that
     * schema's own tags are added.
     */
    public static final ProtoBufType GOOGLE_NAV_ADDRESS_PROTO = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_AD_CLICK_PROTO = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_AD_DISPLAY_PROTO = new ProtoBufType();
    /**
     * Schema for the entries of GOOGLE_NAV_AD_DISPLAY_PROTO's ADS field (tag 2); its tags 3 to 5
     * equal the constants in GoogleNavAdDisplayProto.Ads.
     */
    public static final ProtoBufType GOOGLE_NAV_AD_DISPLAY_PROTO_ADS = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_DISTRIBUTION_INFO_PROTO = new ProtoBufType();
    /**
     * Root schema. Each GOOGLE_NAV_EXTENSIONS_PROTO_ request schema that is not itself nested
     * inside another request hangs off one of its tags; for example, tag 20 (ROUTEREQUEST) links
     * GOOGLE_NAV_EXTENSIONS_PROTO_ROUTE_REQUEST.
     */
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_CATEGORY_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_COOKIE_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_EXCEPTION_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_FEATURE_RESTRICTIONS_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_ITEM_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_LIST_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST = new ProtoBufType();
    /**
     * Linked from tag 172 (LAYERINFO) of the layer tile request; it registers only tag 173.
     */
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST_LAYER_INFO = new ProtoBufType();
    /**
     * Linked from tag 166 (TILEREQUESTED) of the layer tile request; its tags 167 to 171 lie
     * between the parent's 166 and 172.
     */
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST_TILE_REQUESTED = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_LOCAL_SEARCH_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_MAP_BILLING_POINT_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_MAP_TILE_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_RESOURCE_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_REVERSE_GEOCODE_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_ROUTE_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_SESSION_START = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_SHARE_WITH_FRIEND_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REPORT = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST = new ProtoBufType();
    /**
     * Linked from tag 207 of the street view request; its three tags, 208 to 210, have no
     * defaults.
     */
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST_THUMBNAIL_REQUESTED = new ProtoBufType();
    /**
     * Linked from tag 154 of the street view request; its tags are 155 to 157 plus 200.
     */
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST_TILE_REQUESTED = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_USER_CONTENT_REQUEST = new ProtoBufType();
    /**
     * Reached through root tag 80. It holds tag 81 and tag 82, and the schema for tag 82 is
     * GOOGLE_NAV_USER_EVENT_PROTO.
     */
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_USER_EVENTS = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_EXTENSIONS_PROTO_VERSION_REQUEST = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_FRIEND_VIEW_PROTO = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_LAYER_EVENT_REPORT_PROTO = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_REPORT_MAP_ISSUE_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType GOOGLE_NAV_SESAME_REQUEST_PROTO = new ProtoBufType();
    /**
     * Filled last in the static block, after GOOGLE_NAV_EXTENSIONS_PROTO_USER_EVENTS has already
     * named it as the nested schema of tag 82.
     */
    public static final ProtoBufType GOOGLE_NAV_USER_EVENT_PROTO = new ProtoBufType();

    /**
     * Tags 1 to 5 of GOOGLE_NAV_ADDRESS_PROTO. The route request registers that schema under
     * SOURCE_ADDRESS (21) and DEST_ADDRESS (22), and the local search request under ADDRESS (31).
     */
    public interface GoogleNavAddressProto {
        public static final int ADDRESS = 4;
        public static final int GEOCODE_FAILED = 5;
        public static final int GPS_SPECIFIED = 1;
        public static final int LATITUDE_E6 = 2;
        public static final int LONGITUDE_E6 = 3;
    }

    /**
     * Tags 1 to 4 of GOOGLE_NAV_USER_EVENT_PROTO, with the EventType value set declared inside it.
     */
    public interface GoogleNavUserEventProto {

        /**
         * Listed alphabetically, not by number, and with gaps (13 to 15, 23 to 49 and 59 are
         * absent), so a new value has to be checked against the whole list to avoid reusing a
         * number.
         */
        public interface EventType {
            public static final int ABOUT_VIEW = 8;
            public static final int BACKGROUND_FRIEND_SERVICE = 66;
            public static final int BATTERY_USAGE = 60;
            public static final int BUBBLE_BUTTON_CLICK = 77;
            public static final int BUBBLE_VIEW = 18;
            public static final int BUZZ = 81;
            public static final int CATAGORIES = 68;
            public static final int CHECKIN = 91;
            public static final int CHECKIN_NOTIFICATION = 92;
            public static final int CLICK_TO_CALL = 1;
            public static final int COMPASS_MODE = 98;
            public static final int CONNECTION_WARM_UP = 64;
            public static final int COUPONS = 88;
            public static final int DEBUG = 78;
            public static final int DEVICE_CAPABILITY = 58;
            public static final int DIRECTIONS = 4;
            public static final int DOJA_ONESHOT_GPS = 53;
            public static final int FAT_TOUCH = 82;
            public static final int FAVORITES = 9;
            public static final int FRIEND_LOCATION_SERVICE = 65;
            public static final int FRIEND_VIEW = 61;
            public static final int GESTURE = 99;
            public static final int GPS = 62;
            public static final int HELP_VIEW = 6;
            public static final int HISTORY_SELECT = 17;
            public static final int INVOCATION_EVENT = 52;
            /**
             * Shares 52 with INVOCATION_EVENT. A stored 52 cannot tell the two names apart, and
             * Java rejects both as case labels of one switch because they are duplicate constants.
             */
            public static final int JSR_211_EVENT = 52;
            public static final int LAB = 71;
            public static final int LAYERS = 67;
            public static final int LBS_CRIPPLED_NOTIFICATION = 95;
            public static final int LOGIN = 63;
            public static final int MENU_EVENT = 16;
            public static final int MOVE_MAP = 3;
            public static final int MULTIPLE_ACCOUNTS = 80;
            public static final int MY_LOCATION_OPT_CHANGE = 50;
            public static final int NAVIGATION = 69;
            public static final int NAV_AVAILABILITY = 83;
            public static final int PHOTO_MAP_EVENT = 51;
            public static final int PHOTO_UPLOAD = 101;
            public static final int PLACES = 87;
            public static final int PLACE_PAGE = 84;
            public static final int PLATFORM_REQUEST = 55;
            public static final int PREFETCH = 96;
            public static final int RALLY_POINTS = 93;
            public static final int RATING = 85;
            public static final int RECOMMENDATIONS = 94;
            public static final int REFINEMENTS = 56;
            public static final int RELATED_QUERIES = 89;
            public static final int REMOTE_STRINGS = 70;
            public static final int REPORT_DIRECTIONS_ISSUE = 86;
            public static final int REPORT_MAP_ISSUE = 74;
            public static final int RIDEABOUT = 97;
            public static final int SCREENSTATE_POP = 21;
            public static final int SCREENSTATE_PUSH = 20;
            public static final int SEARCH = 2;
            public static final int SEARCH_DETAILS = 5;
            public static final int SEND_SMS = 7;
            public static final int SESAME = 75;
            public static final int SHARE = 79;
            public static final int STARTUP = 11;
            public static final int STREET_VIEW_EVENT = 57;
            public static final int SUGGEST = 73;
            public static final int TABLET = 100;
            public static final int TERMS_AND_CONDITIONS = 10;
            public static final int TIMING_EVENT = 22;
            public static final int TRAFFIC_WIDGET_CREATED = 72;
            public static final int UPGRADE = 12;
            public static final int VOICE_SEARCH = 54;
            public static final int WALLPAPER = 76;
            public static final int WIFI_NOTIFICATION = 90;
            public static final int WIZARD_ENTER_STATE = 19;
        }

        public static final int CLIENT_STATUS = 3;
        public static final int EVENT_DATA = 4;
        public static final int EVENT_TIME_MS = 2;
        /**
         * EVENT_TYPE is tag 1 and EVENT_TIME_MS tag 2, which is the order the static block
         * registers them for GOOGLE_NAV_USER_EVENT_PROTO.
         */
        public static final int EVENT_TYPE = 1;
    }

    /**
     * Tags of GOOGLE_NAV_AD_DISPLAY_PROTO. The local search request carries this schema under
     * ADS_INFO (35).
     */
    public interface GoogleNavAdDisplayProto {

        public interface Ads {
            public static final int AD_ID = 3;
            public static final int CPC = 4;
            public static final int INDEX = 5;
        }

        /**
         * ADS (tag 2) is described by GOOGLE_NAV_AD_DISPLAY_PROTO_ADS, whose entry tags start at
         * 3. The parent's 1 and 2 and the entry tags 3 to 5 therefore never share a number.
         */
        public static final int ADS = 2;
        public static final int EXPERIMENT_ID = 1;
    }

    /**
     * Tags 1 to 8 of GOOGLE_NAV_AD_CLICK_PROTO, which the root registers under AD_CLICKS (90).
     * AdType holds the values 0 and 1.
     */
    public interface GoogleNavAdClickProto {

        public interface AdType {
            public static final int LBA = 0;
            public static final int PROXIMITY_AD = 1;
        }

        public static final int AD_ID = 5;
        public static final int AD_TYPE = 8;
        public static final int CLICK_TYPE = 7;
        public static final int EXPERIMENT_ID = 4;
        public static final int INDEX = 6;
        public static final int LAT = 2;
        public static final int LON = 3;
        public static final int QUERY_TERM = 1;
    }

    /**
     * Tags of GOOGLE_NAV_FRIEND_VIEW_PROTO, linked from root tag 194. PHONE_EDITED, PHOTO_EDITED,
     * STATUS_EDITED and PHONE_VERIFIED (1, 2, 3, 14) are registered with one code. The COUNT_ tags
     * and PRIVACY_SETTING use another code, so a new tag should copy the code of a matching
     * neighbour.
     */
    public interface GoogleNavFriendViewProto {
        public static final int COUNT_FRIENDS_BLOCKED = 7;
        public static final int COUNT_FRIENDS_BLURRED = 15;
        public static final int COUNT_FRIENDS_INVITED_BY_EMAIL = 9;
        public static final int COUNT_FRIENDS_INVITED_BY_GAIA_ID = 8;
        public static final int COUNT_FRIENDS_INVITED_BY_GAIA_ID_BUT_HIDDEN = 11;
        public static final int COUNT_FRIENDS_INVITED_BY_PHONE = 10;
        public static final int COUNT_FRIENDS_REMOVED = 6;
        public static final int COUNT_FRIENDS_UNBLURRED = 16;
        public static final int COUNT_FRIEND_LOCATIONS_VISIBLE = 13;
        public static final int COUNT_HIDDEN_FROM_FRIEND = 4;
        public static final int COUNT_UNHIDDEN_FROM_FRIEND = 5;
        public static final int PHONE_EDITED = 1;
        public static final int PHONE_VERIFIED = 14;
        public static final int PHOTO_EDITED = 2;
        public static final int PRIVACY_SETTING = 12;
        public static final int STATUS_EDITED = 3;
    }

    /**
     * Tags of GOOGLE_NAV_DISTRIBUTION_INFO_PROTO, linked from root tag 18. INSTALL_TYPE (3) is the
     * only one of its five tags registered with a different code from the rest.
     */
    public interface GoogleNavDistributionInfoProto {

        public interface InstallType {
            public static final int DOWNLOAD = 0;
            public static final int PRE_INSTALL = 1;
        }

        public static final int COHORT = 4;
        public static final int INSTALL_SOURCE = 2;
        public static final int INSTALL_TYPE = 3;
        public static final int RLZ = 5;
        public static final int SIMPLIFIED_DISTRIBUTION_CHANNEL = 1;
    }

    /**
     * Tags 1 to 21 of GOOGLE_NAV_LAYER_EVENT_REPORT_PROTO, linked from root tag 243. The static
     * block gives AD (2) and IS_TRUFFLE_TRIGGERED (16) a default of ProtoBuf.FALSE, and the other
     * 19 tags get no default.
     */
    public interface GoogleNavLayerEventReportProto {
        public static final int AD = 2;
        public static final int DURATION_MS = 14;
        public static final int EVENT_TYPE = 1;
        public static final int IS_TRUFFLE_TRIGGERED = 16;
        public static final int ITEM_ID = 5;
        public static final int JUSTIFICATION_TYPE = 20;
        public static final int LAYER_ID = 3;
        public static final int LAYER_TYPE = 4;
        /**
         * The four MAP_ position and span tags (6 to 9) share one code and MAP_ZOOM_LEVEL (10)
         * uses another. The layer list request (159 to 162 versus 163) and the category request
         * (216 to 219 versus 220) split their tags the same way.
         */
        public static final int MAP_CENTER_LATITUDE_E6 = 6;
        public static final int MAP_CENTER_LONGITUDE_E6 = 7;
        public static final int MAP_LATITUDE_SPAN_E6 = 8;
        public static final int MAP_LONGITUDE_SPAN_E6 = 9;
        public static final int MAP_ZOOM_LEVEL = 10;
        public static final int ORIGINAL_QUERY = 11;
        public static final int PHONE_NUMBER = 15;
        public static final int PLACE_PAGE_OPTIONS = 17;
        public static final int QUERY_WHAT = 12;
        public static final int QUERY_WHERE = 13;
        public static final int RELATED_QUERY_COUNT = 21;
        public static final int TOTAL_RESULTS = 18;
        public static final int TOTAL_UNJUSTIFIED_RESULTS = 19;
    }

    /**
     * Tags of GOOGLE_NAV_REPORT_MAP_ISSUE_REQUEST_PROTO, which the root registers under
     * RMI_REQUEST (256). IssueType runs from 0 to 9 with no gaps.
     */
    public interface GoogleNavReportMapIssueRequestProto {

        public interface IssueType {
            public static final int ADDRESS = 2;
            public static final int DIRECTIONS_CLOSED_ROAD = 5;
            public static final int DIRECTIONS_ILLEGAL_TURN = 6;
            public static final int DIRECTIONS_ROAD_NAME = 7;
            public static final int DIRECTIONS_TIME_ESTIMATE = 8;
            public static final int MY_LOCATION = 4;
            public static final int OTHER = 0;
            public static final int POINT_OF_INTEREST = 3;
            public static final int STREET = 1;
            public static final int VOICE = 9;
        }

        public static final int SEND_EMAIL = 2;
        public static final int TYPE = 1;
    }

    /**
     * Tags of GOOGLE_NAV_SESAME_REQUEST_PROTO, linked from root tag 244. No tag 5 is declared or
     * registered. TYPE (1) defaults to 0, which is the value of SesameRequestType.PROBLEM.
     */
    public interface GoogleNavSesameRequestProto {

        /**
         * Plain numbered values rather than bit flags: BOGUS_OR_PRIVATE is its own value 6, and 4
         * | 5 gives 5, not 6.
         */
        public interface SesameRemoveReason {
            public static final int BOGUS = 4;
            public static final int BOGUS_OR_PRIVATE = 6;
            public static final int CLOSED = 2;
            public static final int DUPLICATE = 1;
            public static final int OTHER = 7;
            public static final int PRIVATE = 5;
        }

        public interface SesameInformationType {
            public static final int ADDRESS = 0;
            public static final int INFO_OTHER = 4;
            public static final int MARKER = 3;
            public static final int NAME = 2;
            public static final int PHONE = 1;
        }

        /**
         * PROBLEM is 0, the default the static block registers for tag 1 of
         * GOOGLE_NAV_SESAME_REQUEST_PROTO.
         */
        public interface SesameRequestType {
            public static final int PROBLEM = 0;
            public static final int PROBLEM_OTHER = 4;
            public static final int REMOVE_PLACE = 3;
            public static final int SIGNAL_WRONG = 1;
            public static final int UPDATE = 2;
        }

        /**
         * The only tag of this message above 6. It is registered with a default of ProtoBuf.FALSE.
         */
        public static final int AUTHENTICATED = 1000;
        public static final int CID = 2;
        public static final int FEATURE_ID = 3;
        public static final int INFORMATION = 4;
        public static final int REMOVE_REASON = 6;
        public static final int TYPE = 1;
    }

    /**
     * Top-level tags of the root schema, with one nested interface per request schema linked from
     * it. In these tables no nested request tag reuses a root tag: ROUTEREQUEST is 20 while
     * RouteRequest uses 21 to 29 and higher numbers.
     */
    public interface GoogleNavExtensionsProto {

        /**
         * Tags of GOOGLE_NAV_EXTENSIONS_PROTO_CATEGORY_REQUEST, linked from root tag 212. All nine
         * are registered without defaults.
         */
        public interface CategoryRequest {
            public static final int CATEGORY_TREE_COUNTRY = 213;
            public static final int CATEGORY_TREE_VERSION = 214;
            public static final int CENTER_LAT_E6 = 216;
            public static final int CENTER_LON_E6 = 217;
            public static final int ICON_COUNT = 221;
            public static final int LAT_SPAN_E6 = 218;
            public static final int LON_SPAN_E6 = 219;
            public static final int START_NODE_ID = 215;
            public static final int ZOOM_LEVEL = 220;
        }

        /**
         * Tags of the feature restrictions request, linked from root tag 235. The two hash tags
         * (251, 252) use a different code from FEATURE_KEY, CLIENT_VERSION and SERVER_VERSION (236
         * to 238).
         */
        public interface FeatureRestrictionsRequest {
            public static final int CLIENT_DATA_HASH = 251;
            public static final int CLIENT_VERSION = 237;
            public static final int FEATURE_KEY = 236;
            public static final int SERVER_DATA_HASH = 252;
            public static final int SERVER_VERSION = 238;
        }

        /**
         * Tags of the layer item request, linked from root tag 174. Both tags use the same code
         * and have no default.
         */
        public interface LayerItemRequest {
            public static final int ITEM_ID = 176;
            public static final int LAYER_ID = 175;
        }

        /**
         * Tags of the layer list request, linked from root tag 158. The numbers continue straight
         * from 158 through 163.
         */
        public interface LayerListRequest {
            public static final int CENTER_LAT_E6 = 159;
            public static final int CENTER_LON_E6 = 160;
            public static final int LAT_SPAN_E6 = 161;
            public static final int LON_SPAN_E6 = 162;
            public static final int ZOOM_LEVEL = 163;
        }

        /**
         * Tags of GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST, linked from root tag 164.
         * TILE_SIZE (165) defaults to 128. TILEREQUESTED (166) and LAYERINFO (172) link the two
         * nested schemas whose tags the inner interfaces declare.
         */
        public interface LayerTileRequest {

            public interface LayerInfo {
                public static final int LAYER_ID = 173;
            }

            /**
             * NUM_RESULTS_RETURNED (171) is registered with a default of 0. X, Y, ZOOM_LEVEL and
             * TILE_SIZE_BYTES have no default.
             */
            public interface TileRequested {
                public static final int NUM_RESULTS_RETURNED = 171;
                public static final int TILE_SIZE_BYTES = 170;
                public static final int X = 167;
                public static final int Y = 168;
                public static final int ZOOM_LEVEL = 169;
            }

            public static final int LAYERINFO = 172;
            public static final int TILEREQUESTED = 166;
            public static final int TILE_SIZE = 165;
        }

        /**
         * Tags of GOOGLE_NAV_EXTENSIONS_PROTO_LOCAL_SEARCH_REQUEST, linked from root tag 30.
         * ADDRESS (31) links GOOGLE_NAV_ADDRESS_PROTO and ADS_INFO (35) links
         * GOOGLE_NAV_AD_DISPLAY_PROTO. No tag here has a default, and BACKEND_REQUEST (125) uses a
         * code that appears nowhere else in this class.
         */
        public interface LocalSearchRequest {
            public static final int ADDRESS = 31;
            public static final int ADS_INFO = 35;
            public static final int AD_COUNT = 133;
            public static final int AD_LAYER_COUNT = 241;
            public static final int AD_LAYER_ID = 249;
            public static final int AVAILABLE_FILTERS = 260;
            public static final int BACKEND_REQUEST = 125;
            public static final int CLIENT_LAT_SPAN_E6 = 126;
            public static final int CLIENT_LON_SPAN_E6 = 127;
            public static final int FRIEND_COUNT = 190;
            public static final int KML_PLACEMARK_COUNT = 132;
            public static final int KML_SEARCH_RESULT_COUNT = 131;
            public static final int LAT_CENTER_E6 = 36;
            public static final int LAT_SPAN_E6 = 38;
            public static final int LBA_COUNT = 141;
            public static final int LISTING_COUNT = 128;
            public static final int LOCATION_COUNT = 129;
            public static final int LON_CENTER_E6 = 37;
            public static final int LON_SPAN_E6 = 39;
            public static final int MOVE_MAP = 34;
            public static final int PROXIMITY_AD_COUNT = 142;
            public static final int QUERY_TERM = 32;
            public static final int QUERY_TYPE = 120;
            public static final int QUERY_WHAT = 264;
            public static final int QUERY_WHERE = 265;
            public static final int REFINEMENT_COUNT = 130;
            public static final int REQUESTED_FILTERS = 261;
            public static final int RESPONSE_STATUS = 134;
            public static final int RESULT_COUNT = 33;
            public static final int RESULT_OFFSET = 122;
            public static final int SOURCE_TYPE = 121;
            public static final int SPELLING_AUTO_CORRECTED = 124;
            public static final int SPELLING_SUGGESTION = 123;
            public static final int STREET_VIEW_PANORAMA_COUNT = 143;
            public static final int TRUFFLE_TRIGGERED = 259;
        }

        /**
         * Tags of the map billing point request, linked from root tag 50. ZOOM jumps to 248 after
         * the 51 to 56 block.
         */
        public interface MapBillingPointRequest {
            public static final int GPS_FIX = 55;
            public static final int LATITUDE_E6 = 51;
            public static final int LAT_SPAN_E6 = 53;
            public static final int LONGITUDE_E6 = 52;
            public static final int LON_SPAN_E6 = 54;
            public static final int ROUTE_DISPLAYED = 56;
            public static final int ZOOM = 248;
        }

        /**
         * SHARED_CACHE is 0 and PER_APP_CACHE is 1. The root's MAP_TILE_CACHE_TYPE tag (240) is
         * registered without a default, unlike THROTTLED (206) and NAVIGATION_USAGE (226), which
         * default to 0.
         */
        public interface MapTileCacheType {
            public static final int PER_APP_CACHE = 1;
            public static final int SHARED_CACHE = 0;
            public static final int SHARED_THIRD_PARTY_CACHE_DISTINCT_FROM_MAPS_CACHE = 2;
        }

        /**
         * Tags of GOOGLE_NAV_EXTENSIONS_PROTO_MAP_TILE_REQUEST, linked from root tag 5
         * (MAPTILEREQUEST). The static block sets these defaults: TILE_SIZE 128, FORMAT 2, and
         * FETCH_TYPE 1, which equals FetchType.NORMAL.
         */
        public interface MapTileRequest {

            /**
             * Not contiguous (1, 6, 12). The static block registers 1 as FETCH_TYPE's default.
             */
            public interface FetchType {
                public static final int NORMAL = 1;
                public static final int PREFETCH_AREA = 12;
                public static final int PREFETCH_ROUTE = 6;
            }

            /**
             * FETCH_TYPE is 266, far above the other tags (6 to 15), and is the last tag
             * registered for this schema.
             */
            public static final int FETCH_TYPE = 266;
            public static final int FORMAT = 15;
            public static final int SIZE = 10;
            public static final int TILE_SIZE = 14;
            public static final int TILE_TYPE = 6;
            public static final int X = 7;
            public static final int Y = 8;
            public static final int ZOOM = 9;
        }

        /**
         * NAVIGATION_NOT_SUPPORTED (0) equals the default the static block registers for the
         * root's NAVIGATION_USAGE tag (226).
         */
        public interface NavigationUsage {
            public static final int NAVIGATION_CAPABLE = 1;
            public static final int NAVIGATION_IN_PROGRESS = 2;
            public static final int NAVIGATION_NOT_SUPPORTED = 0;
        }

        /**
         * Tags of the resource request, linked from root tag 191. Neither tag has a default.
         */
        public interface ResourceRequest {
            public static final int RESPONSE_CODE = 193;
            public static final int URL = 192;
        }

        /**
         * Tags of the reverse geocode request, linked from root tag 179. All seven are registered
         * without defaults, and the latitude and longitude (180, 181) use a different code from
         * the spans (182, 183).
         */
        public interface ReverseGeocodeRequest {
            public static final int LATITUDE_E6 = 180;
            public static final int LAT_SPAN_E6 = 182;
            public static final int LONGITUDE_E6 = 181;
            public static final int LON_SPAN_E6 = 183;
            public static final int NUM_RESULTS_RETURNED = 186;
            public static final int RESPONSE_STATUS = 185;
            public static final int ZOOM_LEVEL = 184;
        }

        /**
         * Tags of GOOGLE_NAV_EXTENSIONS_PROTO_ROUTE_REQUEST, linked from root tag 20.
         * SOURCE_ADDRESS and DEST_ADDRESS both link GOOGLE_NAV_ADDRESS_PROTO. The static block
         * sets TRIPS to 1, RESULT_PAGE_OFFSET to 5, and TIME_MODE, RESULT_TYPE, STATUS,
         * ICONS_CACHED, ICONS_SENT and STREET_VIEW_PANORAMA_COUNT to 0.
         * INCLUDE_STRUCTURED_INSTRUCTIONS defaults to FALSE.
         */
        public interface RouteRequest {

            /**
             * Values 0 to 2. MODES_REQUESTED (26) is registered with a code used by no other field
             * in this class.
             */
            public interface DirectionsMode {
                public static final int DRIVING = 0;
                public static final int TRANSIT = 1;
                public static final int WALKING = 2;
            }

            /**
             * SUCCESS is 0, the same number as STATUS's registered default (137). The other values
             * run from 1 to 6.
             */
            public interface ResponseStatus {
                public static final int BAD_WAYPOINT_COUNT = 1;
                public static final int NO_ROUTING_COVERAGE = 5;
                public static final int NO_TRIPS_ON_GIVEN_DATE = 6;
                public static final int OTHER_ERROR = 2;
                public static final int SUCCESS = 0;
                public static final int WAYPOINT_FAILURE = 4;
                public static final int WAYPOINT_REFINEMENT = 3;
            }

            /**
             * RESULTS_FULL is 0, the same number as the default registered for RESULT_TYPE (136).
             */
            public interface ResultType {
                public static final int RESULTS_FULL = 0;
                public static final int RESULTS_TIME_UPDATE = 1;
            }

            /**
             * DEPART_AT is 0, the same number as TIME_MODE's registered default (29).
             * TIME_OFFSET_SEC (28) has no default.
             */
            public interface TimeMode {
                public static final int ARRIVE_BY = 1;
                public static final int DEPART_AT = 0;
                public static final int LAST_TRIP = 2;
            }

            /**
             * ACTION_TYPE (228) and the tags 245 to 247 were registered last in the route chain,
             * all without defaults.
             */
            public static final int ACTION_TYPE = 228;
            public static final int DEST_ADDRESS = 22;
            public static final int DISTANCE_METERS = 245;
            public static final int DURATION_SECONDS = 246;
            public static final int ICONS_CACHED = 139;
            public static final int ICONS_SENT = 140;
            public static final int INCLUDE_STRUCTURED_INSTRUCTIONS = 227;
            public static final int MODES_REQUESTED = 26;
            public static final int NUM_REFINEMENTS = 138;
            public static final int RESULT_PAGE_OFFSET = 135;
            public static final int RESULT_TYPE = 136;
            public static final int ROUTE_TOO_LONG = 23;
            public static final int SOURCE_ADDRESS = 21;
            public static final int STATUS = 137;
            public static final int STREET_VIEW_PANORAMA_COUNT = 144;
            public static final int TIME_MODE = 29;
            public static final int TIME_OFFSET_SEC = 28;
            public static final int TRAFFIC_DELAY_SECONDS = 247;
            public static final int TRIPS = 27;
            public static final int TURNS = 24;
            public static final int WAYPOINTS = 25;
        }

        /**
         * Root tag 110 links this schema, which registers one field, START_TYPE (111), with no
         * default.
         */
        public interface SessionStart {

            /**
             * Listed alphabetically, so the gap at 8 to 14 is easy to miss when adding a value.
             * USER_LAUNCH is 0.
             */
            public interface StartType {
                public static final int API_LAUNCH = 1;
                public static final int GLOBAL_FIND = 2;
                public static final int JSR211_KML = 4;
                public static final int JSR211_URL = 3;
                public static final int START_TYPE_ANDROID_CREATE_SHORTCUT_INTENT = 25;
                public static final int START_TYPE_ANDROID_FRIENDS = 23;
                public static final int START_TYPE_ANDROID_GEO_URI_INTENT = 20;
                public static final int START_TYPE_ANDROID_HTTP_URI_INTENT = 19;
                public static final int START_TYPE_ANDROID_ITEM_DETAILS_URI_INTENT = 24;
                public static final int START_TYPE_ANDROID_POSTAL_ADDRESS_INTENT = 18;
                public static final int START_TYPE_ANDROID_SEARCH_INTENT = 21;
                public static final int START_TYPE_ANDROID_UPDATES_NOTIFICATION = 22;
                public static final int START_TYPE_BB_ADDRESS_BOOK = 16;
                public static final int START_TYPE_BB_BROWSER = 15;
                public static final int START_TYPE_BB_GSA = 17;
                public static final int START_TYPE_DOJA_KML = 7;
                public static final int START_TYPE_DOJA_URL = 6;
                public static final int START_TYPE_SMS = 5;
                public static final int USER_LAUNCH = 0;
            }

            public static final int START_TYPE = 111;
        }

        /**
         * Tags of the share-with-friend request, linked from root tag 196. None of the three has a
         * default.
         */
        public interface ShareWithFriendRequest {
            public static final int CHANNEL = 197;
            public static final int FEATURE_TYPE = 198;
            public static final int RESPONSE_STATUS = 199;
        }

        /**
         * Tags of GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REPORT, linked from root tag 201. The
         * three counts, 253 to 255, share one code and have no default.
         */
        public interface StreetViewReport {

            public interface DEPRECATED_PanoramaVisited {
            }

            public static final int NAVIGATION_COUNT = 255;
            public static final int PANNING_COUNT = 253;
            public static final int ZOOMING_COUNT = 254;
        }

        /**
         * Tags of GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST, linked from root tag 145.
         * TILEREQUESTED (154) and THUMBNAILREQUESTED (207) link nested schemas. PANORAMA_STATE and
         * TAKEDOWN_REQUESTED default to 0, and METADATA_REQUESTED, SIGNATURE_REQUESTED and
         * IS_THROTTLED_SERVERSIDE default to FALSE.
         */
        public interface StreetViewRequest {

            public interface DEPRECATED_NavigationImageRequested {
                public static final int NAVIGATION_IMAGE_BYTES = 234;
                public static final int NUM_REQUESTED_ARROW_SEGMENTS = 233;
                public static final int REQUESTED_HEIGHT = 232;
                public static final int REQUESTED_WIDTH = 231;
            }

            /**
             * AVAILABLE is 0, the same number as the default registered for PANORAMA_STATE (148).
             */
            public interface PanoramaState {
                public static final int AVAILABLE = 0;
                public static final int TAKEN_DOWN = 1;
                public static final int UNAVAILABLE = 2;
            }

            /**
             * NONE is 0, the same number as the default registered for TAKEDOWN_REQUESTED (152).
             * The other values run from 1 to 8.
             */
            public interface TakeDownResponseStatus {
                public static final int CAPTCHA_GENERATED = 1;
                public static final int CAPTCHA_SERVER_ERROR = 6;
                public static final int CART_SERVER_ERROR = 8;
                public static final int INVALID_EMAIL_ADDRESS = 4;
                public static final int INVALID_REQUEST = 5;
                public static final int NONE = 0;
                public static final int REQUEST_SUBMITTED = 2;
                public static final int SIGNATURE_FETCH_ERROR = 7;
                public static final int WRONG_CAPTCHA = 3;
            }

            /**
             * The width, height and byte tags (208 to 210) are registered with one code and no
             * defaults.
             */
            public interface ThumbnailRequested {
                public static final int REQUESTED_HEIGHT = 209;
                public static final int REQUESTED_WIDTH = 208;
                public static final int THUMBNAIL_BYTES = 210;
            }

            /**
             * REQUESTED_TILE_SIZE is 200, yet the static block registers it second, between 155
             * and 156, with a different code from the other three.
             */
            public interface TileRequested {
                public static final int NUM_TILES_RETURNED = 156;
                public static final int REQUESTED_TILE_SIZE = 200;
                public static final int REQUESTED_ZOOM_LEVEL = 155;
                public static final int TILE_TOTAL_BYTES = 157;
            }

            /**
             * The requested and actual latitude and longitude tags (146, 147, 149, 150) are
             * registered with the same code, and none has a default.
             */
            public static final int ACTUAL_LAT_E6 = 149;
            public static final int ACTUAL_LON_E6 = 150;
            public static final int IS_THROTTLED_SERVERSIDE = 229;
            public static final int METADATA_REQUESTED = 151;
            public static final int PANORAMA_STATE = 148;
            public static final int REQUESTED_LAT_E6 = 146;
            public static final int REQUESTED_LON_E6 = 147;
            public static final int SIGNATURE_REQUESTED = 153;
            public static final int TAKEDOWN_REQUESTED = 152;
            public static final int THUMBNAILREQUESTED = 207;
            public static final int TILEREQUESTED = 154;
        }

        /**
         * NOT_THROTTLED (0) equals the default registered for the root's THROTTLED tag (206).
         */
        public interface ThrottleType {
            public static final int BLOCKED = 1;
            public static final int NOT_THROTTLED = 0;
            public static final int THROTTLED_QUOTA = 2;
        }

        /**
         * Tags of the user content request, linked from root tag 222. All three share one code.
         */
        public interface UserContentRequest {
            public static final int COUNT_LISTING_BOOKMARKED = 224;
            public static final int COUNT_LISTING_OWNED = 223;
            public static final int RESPONSE_STATUS = 225;
        }

        /**
         * Tags of the user events schema, linked from root tag 80. EVENTS (82) has
         * GOOGLE_NAV_USER_EVENT_PROTO as its nested schema.
         */
        public interface UserEvents {
            public static final int EVENTS = 82;
            public static final int SESSION_START_TIME_MS = 81;
        }

        /**
         * Tags of the version request, linked from root tag 40. Neither tag has a default.
         */
        public interface VersionRequest {
            public static final int NEW_VERSION = 42;
            public static final int UPGRADE_AVAILABLE = 41;
        }

        /**
         * Every run-together name such as ROUTEREQUEST, USEREVENTS or SESSIONSTART links a nested
         * schema. So do AD_CLICKS, DISTRIBUTION_INFO, SAVED_SOURCE_IP, FRIEND_VIEW, LAYER_EVENT,
         * SESAME_REQUEST and RMI_REQUEST. The other constants are plain fields of the root schema.
         */
        public static final int AD_CLICKS = 90;
        public static final int ANDROID_KEY_CREATED = 188;
        public static final int ANDROID_KEY_REPORTED = 187;
        public static final int ANDROID_LOGGING_ID_2 = 195;
        public static final int ANDROID_LOG_ID = 189;
        public static final int APPLICATION_NAME = 211;
        public static final int CATEGORYREQUEST = 212;
        public static final int CLIENT_LOCALE = 11;
        public static final int COOKIEREQUEST = 100;
        public static final int DATA_CELLULAR_DEVICE = 268;
        public static final int DISTRIBUTION_CHANNEL = 12;
        public static final int DISTRIBUTION_INFO = 18;
        public static final int EXCEPTIONREQUEST = 60;
        public static final int FEATURERESTRICTIONSREQUEST = 235;
        public static final int FRIEND_VIEW = 194;
        public static final int GAS_COOKIE_ID = 263;
        public static final int HAS_AUTH_TOKEN = 258;
        public static final int IP_COUNTRY = 13;
        public static final int IS_ANDROID_TABLET = 262;
        public static final int IS_API_CLIENT = 239;
        public static final int LAB_IDS = 250;
        public static final int LAYERITEMREQUEST = 174;
        public static final int LAYERLISTREQUEST = 158;
        public static final int LAYERTILEREQUEST = 164;
        public static final int LAYER_EVENT = 243;
        public static final int LOCALSEARCHREQUEST = 30;
        public static final int LOCATION_SENSOR_ENABLED = 178;
        public static final int MAPBILLINGPOINTREQUEST = 50;
        public static final int MAPTILEREQUEST = 5;
        public static final int MAP_TILE_CACHE_TYPE = 240;
        public static final int NAVIGATION_USAGE = 226;
        public static final int OS_VERSION = 257;
        public static final int PLATFORM_ID = 2;
        public static final int PROTOCOL_VERSION = 1;
        public static final int REQUEST_TYPE = 17;
        public static final int RESOURCEREQUEST = 191;
        public static final int REVERSEGEOCODEREQUEST = 179;
        /**
         * The root registers GOOGLE_NAV_REPORT_MAP_ISSUE_REQUEST_PROTO under this tag.
         */
        public static final int RMI_REQUEST = 256;
        public static final int ROUTEREQUEST = 20;
        /**
         * Linked to AnonSaved.SAVED_IPDATA_PROTO from the same package. Reading that static field
         * during this class's static block triggers AnonSaved's own initialisation first.
         */
        public static final int SAVED_SOURCE_IP = 242;
        public static final int SESAME_REQUEST = 244;
        public static final int SESSIONSTART = 110;
        public static final int SESSION_ID = 4;
        public static final int SHAREWITHFRIENDREQUEST = 196;
        public static final int SOFTWARE_VERSION = 3;
        public static final int SOURCE_IP = 16;
        public static final int STREETVIEWREPORT = 201;
        public static final int STREETVIEWREQUEST = 145;
        public static final int THROTTLED = 206;
        public static final int USERCONTENTREQUEST = 222;
        public static final int USEREVENTS = 80;
        public static final int VERSIONREQUEST = 40;
        public static final int VOICE_CELLULAR_DEVICE = 267;
        public static final int VOICE_SEARCH_ENABLED = 177;
    }

    static {
        // Each addElement call registers one field with a code that ProtoBufType interprets, then
        // the tag, then a default value or nested schema (null for neither). The calls are chained
        // on the result of addElement. Tags 1 to 5 here equal the GoogleNavAddressProto constants.
        GOOGLE_NAV_ADDRESS_PROTO
                .addElement(280, 1, null)
                .addElement(279, 2, null)
                .addElement(279, 3, null)
                .addElement(548, 4, null)
                .addElement(536, 5, null);
        // Tag 2 names GOOGLE_NAV_AD_DISPLAY_PROTO_ADS before the next statement adds that schema's
        // own tags. The object already exists from its field initializer.
        GOOGLE_NAV_AD_DISPLAY_PROTO
                .addElement(548, 1, null)
                .addElement(1050, 2, GOOGLE_NAV_AD_DISPLAY_PROTO_ADS);
        // Tags 3 to 5 of each ad entry. AD_ID and CPC share a code and INDEX uses another.
        GOOGLE_NAV_AD_DISPLAY_PROTO_ADS
                .addElement(292, 3, null)
                .addElement(292, 4, null)
                .addElement(277, 5, null);
        // Tags 1 to 8 in order. LAT, LON, INDEX and CLICK_TYPE (2, 3, 6, 7) share one code.
        GOOGLE_NAV_AD_CLICK_PROTO
                .addElement(292, 1, null)
                .addElement(277, 2, null)
                .addElement(277, 3, null)
                .addElement(548, 4, null)
                .addElement(292, 5, null)
                .addElement(277, 6, null)
                .addElement(277, 7, null)
                .addElement(286, 8, null);
        // Registration order is 1, 14, 2, 3, then 4 to 13, 15 and 16. The codes split at
        // PHONE_VERIFIED (14), which follows the first group rather than the counts.
        GOOGLE_NAV_FRIEND_VIEW_PROTO
                .addElement(536, 1, null)
                .addElement(536, 14, null)
                .addElement(536, 2, null)
                .addElement(536, 3, null)
                .addElement(533, 4, null)
                .addElement(533, 5, null)
                .addElement(533, 6, null)
                .addElement(533, 7, null)
                .addElement(533, 8, null)
                .addElement(533, 9, null)
                .addElement(533, 10, null)
                .addElement(533, 11, null)
                .addElement(533, 12, null)
                .addElement(533, 13, null)
                .addElement(533, 15, null)
                .addElement(533, 16, null);
        // Five tags with no defaults. Only INSTALL_TYPE (3) uses a different code.
        GOOGLE_NAV_DISTRIBUTION_INFO_PROTO
                .addElement(548, 1, null)
                .addElement(548, 2, null)
                .addElement(542, 3, null)
                .addElement(548, 4, null)
                .addElement(548, 5, null);
        // Tags 1 to 21 in numeric order. ProtoBuf.FALSE is the default only for tags 2 and 16.
        GOOGLE_NAV_LAYER_EVENT_REPORT_PROTO
                .addElement(533, 1, null)
                .addElement(536, 2, ProtoBuf.FALSE)
                .addElement(548, 3, null)
                .addElement(533, 4, null)
                .addElement(548, 5, null)
                .addElement(535, 6, null)
                .addElement(535, 7, null)
                .addElement(535, 8, null)
                .addElement(535, 9, null)
                .addElement(533, 10, null)
                .addElement(548, 11, null)
                .addElement(548, 12, null)
                .addElement(548, 13, null)
                .addElement(533, 14, null)
                .addElement(548, 15, null)
                .addElement(536, 16, ProtoBuf.FALSE)
                .addElement(548, 17, null)
                .addElement(533, 18, null)
                .addElement(533, 19, null)
                .addElement(533, 20, null)
                .addElement(533, 21, null);
        // Two tags, TYPE and SEND_EMAIL, registered without defaults.
        GOOGLE_NAV_REPORT_MAP_ISSUE_REQUEST_PROTO
                .addElement(542, 1, null)
                .addElement(536, 2, null);
        // Primitives.toLong(0L) supplies the numeric default for TYPE, while the boolean
        // AUTHENTICATED tag takes the shared ProtoBuf.FALSE value. Tag 5 is skipped between 4 and
        // 6.
        GOOGLE_NAV_SESAME_REQUEST_PROTO
                .addElement(542, 1, Primitives.toLong(0L))
                .addElement(534, 2, null)
                .addElement(548, 3, null)
                .addElement(542, 4, null)
                .addElement(542, 6, null)
                .addElement(536, 1000, ProtoBuf.FALSE);
        // X and Y (7, 8) share a code distinct from TILE_TYPE, ZOOM and SIZE (6, 9, 10). The three
        // trailing tags carry numeric defaults: 128, 2 and 1.
        GOOGLE_NAV_EXTENSIONS_PROTO_MAP_TILE_REQUEST
                .addElement(277, 6, null)
                .addElement(279, 7, null)
                .addElement(279, 8, null)
                .addElement(277, 9, null)
                .addElement(277, 10, null)
                .addElement(533, 14, Primitives.toLong(128L))
                .addElement(533, 15, Primitives.toLong(2L))
                .addElement(542, 266, Primitives.toLong(1L));
        // Both address tags use GOOGLE_NAV_ADDRESS_PROTO, which was filled first in this block.
        // Numeric defaults are boxed with Primitives.toLong, for example 5L for RESULT_PAGE_OFFSET
        // (135).
        GOOGLE_NAV_EXTENSIONS_PROTO_ROUTE_REQUEST
                .addElement(283, 21, GOOGLE_NAV_ADDRESS_PROTO)
                .addElement(283, 22, GOOGLE_NAV_ADDRESS_PROTO)
                .addElement(280, 23, null)
                .addElement(277, 24, null)
                .addElement(277, 25, null)
                .addElement(1054, 26, null)
                .addElement(533, 27, Primitives.toLong(1L))
                .addElement(535, 28, null)
                .addElement(542, 29, Primitives.toLong(0L))
                .addElement(533, 135, Primitives.toLong(5L))
                .addElement(542, 136, Primitives.toLong(0L))
                .addElement(542, 137, Primitives.toLong(0L))
                .addElement(1045, 138, null)
                .addElement(533, 139, Primitives.toLong(0L))
                .addElement(533, 140, Primitives.toLong(0L))
                .addElement(533, 144, Primitives.toLong(0L))
                .addElement(536, 227, ProtoBuf.FALSE)
                .addElement(533, 228, null)
                .addElement(533, 245, null)
                .addElement(533, 246, null)
                .addElement(533, 247, null);
        // Registered out of numeric order: 264 and 265 follow 32, and 134 comes near the end. Only
        // ADDRESS and ADS_INFO pass a nested schema.
        GOOGLE_NAV_EXTENSIONS_PROTO_LOCAL_SEARCH_REQUEST
                .addElement(283, 31, GOOGLE_NAV_ADDRESS_PROTO)
                .addElement(292, 32, null)
                .addElement(548, 264, null)
                .addElement(548, 265, null)
                .addElement(277, 33, null)
                .addElement(536, 34, null)
                .addElement(539, 35, GOOGLE_NAV_AD_DISPLAY_PROTO)
                .addElement(535, 36, null)
                .addElement(535, 37, null)
                .addElement(535, 38, null)
                .addElement(535, 39, null)
                .addElement(533, 120, null)
                .addElement(533, 121, null)
                .addElement(533, 122, null)
                .addElement(536, 123, null)
                .addElement(536, 124, null)
                .addElement(536, 259, null)
                .addElement(1060, 125, null)
                .addElement(535, 126, null)
                .addElement(535, 127, null)
                .addElement(533, 128, null)
                .addElement(533, 129, null)
                .addElement(533, 130, null)
                .addElement(533, 131, null)
                .addElement(533, 132, null)
                .addElement(533, 133, null)
                .addElement(533, 141, null)
                .addElement(533, 142, null)
                .addElement(533, 143, null)
                .addElement(533, 190, null)
                .addElement(533, 241, null)
                .addElement(548, 249, null)
                .addElement(533, 134, null)
                .addElement(548, 260, null)
                .addElement(548, 261, null);
        // UPGRADE_AVAILABLE (41) and NEW_VERSION (42) use different codes and have no defaults.
        GOOGLE_NAV_EXTENSIONS_PROTO_VERSION_REQUEST
                .addElement(280, 41, null)
                .addElement(548, 42, null);
        // The four coordinate and span tags (51 to 54) share a code, as do GPS_FIX and
        // ROUTE_DISPLAYED (55, 56). ZOOM (248) uses a third code.
        GOOGLE_NAV_EXTENSIONS_PROTO_MAP_BILLING_POINT_REQUEST
                .addElement(279, 51, null)
                .addElement(279, 52, null)
                .addElement(279, 53, null)
                .addElement(279, 54, null)
                .addElement(280, 55, null)
                .addElement(280, 56, null)
                .addElement(533, 248, null);
        // Tags 61 to 63, for which this class declares no named constants. The schema is linked
        // from root tag 60 (EXCEPTIONREQUEST).
        GOOGLE_NAV_EXTENSIONS_PROTO_EXCEPTION_REQUEST
                .addElement(292, 61, null)
                .addElement(292, 62, null)
                .addElement(292, 63, null);
        // EVENTS (82) names GOOGLE_NAV_USER_EVENT_PROTO, which is filled only at the end of this
        // block. Its object already exists from the field initializer.
        GOOGLE_NAV_EXTENSIONS_PROTO_USER_EVENTS
                .addElement(275, 81, null)
                .addElement(1051, 82, GOOGLE_NAV_USER_EVENT_PROTO);
        // A single tag, 101, with default ProtoBuf.TRUE. No named constant is declared for it, and
        // the schema hangs off root tag 100.
        GOOGLE_NAV_EXTENSIONS_PROTO_COOKIE_REQUEST
                .addElement(536, 101, ProtoBuf.TRUE);
        // One tag, START_TYPE (111), with no default.
        GOOGLE_NAV_EXTENSIONS_PROTO_SESSION_START
                .addElement(286, 111, null);
        // Registered in the order 155, 200, 156, 157. This is the order in which the nested street
        // view tile schema's elements are added.
        GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST_TILE_REQUESTED
                .addElement(277, 155, null)
                .addElement(533, 200, null)
                .addElement(277, 156, null)
                .addElement(277, 157, null);
        // Three tags with one shared code and no defaults.
        GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST_THUMBNAIL_REQUESTED
                .addElement(533, 208, null)
                .addElement(533, 209, null)
                .addElement(533, 210, null);
        // Both nested schemas passed here (154, 207) were filled by the two preceding statements.
        GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST
                .addElement(535, 146, null)
                .addElement(535, 147, null)
                .addElement(542, 148, Primitives.toLong(0L))
                .addElement(535, 149, null)
                .addElement(535, 150, null)
                .addElement(536, 151, ProtoBuf.FALSE)
                .addElement(542, 152, Primitives.toLong(0L))
                .addElement(536, 153, ProtoBuf.FALSE)
                .addElement(538, 154, GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST_TILE_REQUESTED)
                .addElement(538, 207, GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST_THUMBNAIL_REQUESTED)
                .addElement(536, 229, ProtoBuf.FALSE);
        // Four position and span tags with one code, then the zoom level with another, in numeric
        // order.
        GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_LIST_REQUEST
                .addElement(535, 159, null)
                .addElement(535, 160, null)
                .addElement(535, 161, null)
                .addElement(535, 162, null)
                .addElement(533, 163, null);
        // A single tag, 173, with no default.
        GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST_LAYER_INFO
                .addElement(292, 173, null);
        // NUM_RESULTS_RETURNED (171) is the only tag here with a default, 0.
        GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST_TILE_REQUESTED
                .addElement(279, 167, null)
                .addElement(279, 168, null)
                .addElement(277, 169, null)
                .addElement(277, 170, null)
                .addElement(533, 171, Primitives.toLong(0L));
        // Both nested schemas were filled by the preceding statements. TILE_SIZE (165) defaults to
        // 128, as the map tile request's TILE_SIZE does.
        GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST
                .addElement(533, 165, Primitives.toLong(128L))
                .addElement(1050, 166, GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST_TILE_REQUESTED)
                .addElement(1050, 172, GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST_LAYER_INFO);
        // Two tags, 175 and 176, with the same code and no default.
        GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_ITEM_REQUEST
                .addElement(292, 175, null)
                .addElement(292, 176, null);
        // Tags 180 to 186 in numeric order. NUM_RESULTS_RETURNED (186) has no default, unlike the
        // layer tile's 171.
        GOOGLE_NAV_EXTENSIONS_PROTO_REVERSE_GEOCODE_REQUEST
                .addElement(279, 180, null)
                .addElement(279, 181, null)
                .addElement(535, 182, null)
                .addElement(535, 183, null)
                .addElement(533, 184, null)
                .addElement(533, 185, null)
                .addElement(277, 186, null);
        // URL (192) and RESPONSE_CODE (193), with no defaults.
        GOOGLE_NAV_EXTENSIONS_PROTO_RESOURCE_REQUEST
                .addElement(548, 192, null)
                .addElement(533, 193, null);
        // CHANNEL and FEATURE_TYPE share a code, and RESPONSE_STATUS (199) uses another.
        GOOGLE_NAV_EXTENSIONS_PROTO_SHARE_WITH_FRIEND_REQUEST
                .addElement(533, 197, null)
                .addElement(533, 198, null)
                .addElement(277, 199, null);
        // The three count tags 253 to 255 with a shared code.
        GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REPORT
                .addElement(533, 253, null)
                .addElement(533, 254, null)
                .addElement(533, 255, null);
        // Tags 213 to 221 in numeric order. CATEGORY_TREE_COUNTRY and START_NODE_ID share a code
        // with other text-like tags in this class.
        GOOGLE_NAV_EXTENSIONS_PROTO_CATEGORY_REQUEST
                .addElement(548, 213, null)
                .addElement(533, 214, null)
                .addElement(548, 215, null)
                .addElement(535, 216, null)
                .addElement(535, 217, null)
                .addElement(535, 218, null)
                .addElement(535, 219, null)
                .addElement(533, 220, null)
                .addElement(533, 221, null);
        // Three tags, 223 to 225, with one code and no defaults.
        GOOGLE_NAV_EXTENSIONS_PROTO_USER_CONTENT_REQUEST
                .addElement(533, 223, null)
                .addElement(533, 224, null)
                .addElement(533, 225, null);
        // The version tags 236 to 238 come first, then the two hash tags 251 and 252 with a
        // different code.
        GOOGLE_NAV_EXTENSIONS_PROTO_FEATURE_RESTRICTIONS_REQUEST
                .addElement(533, 236, null)
                .addElement(533, 237, null)
                .addElement(533, 238, null)
                .addElement(535, 251, null)
                .addElement(535, 252, null);
        // Every schema this chain names directly was filled earlier in this block, except
        // AnonSaved.SAVED_IPDATA_PROTO. GOOGLE_NAV_USER_EVENT_PROTO, reached only through tag 80,
        // is filled after it. Defaults set here are FALSE for 239, 258 and 262, TRUE for 267 and
        // 268, and 0 for 206 and 226.
        GOOGLE_NAV_EXTENSIONS_PROTO
                .addElement(277, 1, null)
                .addElement(292, 2, null)
                .addElement(292, 3, null)
                .addElement(275, 4, null)
                .addElement(1050, 5, GOOGLE_NAV_EXTENSIONS_PROTO_MAP_TILE_REQUEST)
                .addElement(548, 11, null)
                .addElement(548, 12, null)
                .addElement(539, 18, GOOGLE_NAV_DISTRIBUTION_INFO_PROTO)
                .addElement(548, 13, null)
                .addElement(548, 16, null)
                .addElement(539, 242, AnonSaved.SAVED_IPDATA_PROTO)
                .addElement(1045, 17, null)
                .addElement(548, 211, null)
                .addElement(548, 257, null)
                .addElement(536, 258, ProtoBuf.FALSE)
                .addElement(536, 262, ProtoBuf.FALSE)
                .addElement(536, 267, ProtoBuf.TRUE)
                .addElement(536, 268, ProtoBuf.TRUE)
                .addElement(1050, 20, GOOGLE_NAV_EXTENSIONS_PROTO_ROUTE_REQUEST)
                .addElement(1050, 30, GOOGLE_NAV_EXTENSIONS_PROTO_LOCAL_SEARCH_REQUEST)
                .addElement(1050, 40, GOOGLE_NAV_EXTENSIONS_PROTO_VERSION_REQUEST)
                .addElement(1050, 50, GOOGLE_NAV_EXTENSIONS_PROTO_MAP_BILLING_POINT_REQUEST)
                .addElement(1050, 60, GOOGLE_NAV_EXTENSIONS_PROTO_EXCEPTION_REQUEST)
                .addElement(1050, 80, GOOGLE_NAV_EXTENSIONS_PROTO_USER_EVENTS)
                .addElement(1051, 90, GOOGLE_NAV_AD_CLICK_PROTO)
                .addElement(1050, 100, GOOGLE_NAV_EXTENSIONS_PROTO_COOKIE_REQUEST)
                .addElement(1050, 110, GOOGLE_NAV_EXTENSIONS_PROTO_SESSION_START)
                .addElement(1050, 145, GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REQUEST)
                .addElement(1050, 158, GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_LIST_REQUEST)
                .addElement(1050, 164, GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_TILE_REQUEST)
                .addElement(1050, 174, GOOGLE_NAV_EXTENSIONS_PROTO_LAYER_ITEM_REQUEST)
                .addElement(536, 177, null)
                .addElement(536, 178, null)
                .addElement(548, 250, null)
                .addElement(1050, 179, GOOGLE_NAV_EXTENSIONS_PROTO_REVERSE_GEOCODE_REQUEST)
                .addElement(548, 187, null)
                .addElement(548, 188, null)
                .addElement(531, 189, null)
                .addElement(1050, 191, GOOGLE_NAV_EXTENSIONS_PROTO_RESOURCE_REQUEST)
                .addElement(1051, 194, GOOGLE_NAV_FRIEND_VIEW_PROTO)
                .addElement(531, 195, null)
                .addElement(548, 263, null)
                .addElement(1050, 196, GOOGLE_NAV_EXTENSIONS_PROTO_SHARE_WITH_FRIEND_REQUEST)
                .addElement(1050, 201, GOOGLE_NAV_EXTENSIONS_PROTO_STREET_VIEW_REPORT)
                .addElement(542, 206, Primitives.toLong(0L))
                .addElement(1050, 212, GOOGLE_NAV_EXTENSIONS_PROTO_CATEGORY_REQUEST)
                .addElement(1050, 222, GOOGLE_NAV_EXTENSIONS_PROTO_USER_CONTENT_REQUEST)
                .addElement(542, 226, Primitives.toLong(0L))
                .addElement(1050, 235, GOOGLE_NAV_EXTENSIONS_PROTO_FEATURE_RESTRICTIONS_REQUEST)
                .addElement(536, 239, ProtoBuf.FALSE)
                .addElement(542, 240, null)
                .addElement(1051, 243, GOOGLE_NAV_LAYER_EVENT_REPORT_PROTO)
                .addElement(1051, 244, GOOGLE_NAV_SESAME_REQUEST_PROTO)
                .addElement(1051, 256, GOOGLE_NAV_REPORT_MAP_ISSUE_REQUEST_PROTO);
        // Tags 1 to 4 of each user event, matching GoogleNavUserEventProto. None of them has a
        // default.
        GOOGLE_NAV_USER_EVENT_PROTO.addElement(286, 1, null)
                .addElement(275, 2, null)
                .addElement(548, 3, null)
                .addElement(292, 4, null);
    }
}
