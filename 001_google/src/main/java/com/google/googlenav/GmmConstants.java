/*
 * Holds the program's shared constant values: short string codes for event status and event data
 * keys and values, a few char tab codes, integer start-type and justification codes, URL parameter
 * names, padding and label strings, and one int array. Every member is a public static final field
 * with an initializer, and there are no methods, so there is no state to share and no call order
 * to keep. The String, char and int fields are compile-time constants that Java copies into each
 * class that reads them, so a changed value only reaches classes recompiled against it. Many codes
 * are one or two characters and the same value recurs under different names, so a code has meaning
 * only together with the key or field it is paired with.
 */
package com.google.googlenav;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance holds no
 * state of its own; fields are read through the class name, for example GmmConstants.E6.
 */
public class GmmConstants {
    /**
     * Three uppercase letters; String.equals is case-sensitive, so "gmm".equals(APPLICATION_NAME)
     * is false.
     */
    public static final String APPLICATION_NAME = "GMM";
    /**
     * This is the only array here, and an array is not a constant expression, so readers get a
     * reference to this one array at run time instead of an inlined copy. It has four entries at
     * indexes 0 to 3, and reading index 4 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] AD_OUTLINE_COLORS = {-14006936, -4860423, -3803649, -1571};
    /**
     * Two characters: a space, then U+00BB, the right-pointing double angle quotation mark.
     * Appended to "More" it gives "More »", and length() is 2. The second character is non-ASCII
     * and takes two bytes in UTF-8.
     */
    public static final String CLICKABILITY_INDICATOR = " \u00bb";
    public static final String COPYRIGHT = "©2011";
    public static final String COPYRIGHT_GOOGLE = "©2011 Google Inc.";
    /**
     * The four mode letters are distinct single lowercase characters, so equals can tell them
     * apart. The same four modes are also coded as the digit strings in
     * EVENT_DATA_DIRECTIONS_MODE_*, which is a different encoding, so a letter from this group
     * never equals one of those digits.
     */
    public static final String DIRFLG_MODE_BICYCLING = "b";
    public static final String DIRFLG_MODE_DRIVING = "d";
    public static final String DIRFLG_MODE_TRANSIT = "r";
    public static final String DIRFLG_MODE_WALKING = "w";
    /**
     * From here on, bare one-letter values recur under unrelated names: "c", "o" and "s" each
     * appear many times in this class. An equals test on a bare value therefore cannot tell which
     * named constant produced it.
     */
    public static final String EVENT_DATA_ACTION_CLOSE = "c";
    public static final String EVENT_DATA_ACTION_OPEN = "o";
    public static final String EVENT_DATA_ACTION_SELECT = "s";
    /**
     * A char, not a String like its neighbours. 'a' and "a" are never equal through equals, so
     * compare with charAt or convert with String.valueOf first. In arithmetic it widens to int, so
     * EVENT_DATA_ADDRESS_TAB + 1 is 98.
     */
    public static final char EVENT_DATA_ADDRESS_TAB = 'a';
    public static final String EVENT_DATA_ASPECT_ZIPPY = "z";
    public static final String EVENT_DATA_ASPECT_ZIPPY_EXPANDED = "e";
    /**
     * The battery data keys fp, fb, ff, gb, gf, bm, bph, rm, rs, ss and te are all different from
     * one another, so each can name its own entry in a single key-value set; "bph" is the only
     * three-letter one.
     */
    public static final String EVENT_DATA_BATTERY_FRIEND_POLLING_INTERVAL = "fp";
    public static final String EVENT_DATA_BATTERY_FV_BACKGROUND = "fb";
    public static final String EVENT_DATA_BATTERY_FV_FOREGROUND = "ff";
    public static final String EVENT_DATA_BATTERY_GMM_BACKGROUND = "gb";
    public static final String EVENT_DATA_BATTERY_GMM_FOREGROUND = "gf";
    public static final String EVENT_DATA_BATTERY_LIFE_MINUTES = "bm";
    public static final String EVENT_DATA_BATTERY_PERCENT_PER_HOUR = "bph";
    public static final String EVENT_DATA_BATTERY_REPORT_INTERVAL_MOVING = "rm";
    public static final String EVENT_DATA_BATTERY_REPORT_INTERVAL_STOPPED = "rs";
    public static final String EVENT_DATA_BATTERY_SESSION_START = "ss";
    public static final String EVENT_DATA_BATTERY_TOTAL_ELAPSED = "te";
    /**
     * Action, result and source keys a, r and s; the same three letters turn up under other names
     * in this class, so they are distinct only within this group.
     */
    public static final String EVENT_DATA_BUBBLE_VIEW_ACTION = "a";
    public static final String EVENT_DATA_BUBBLE_VIEW_RESULT = "r";
    public static final String EVENT_DATA_BUBBLE_VIEW_SOURCE = "s";
    /**
     * Tab codes are chars; see EVENT_DATA_ADDRESS_TAB for how char differs from the String codes
     * around it.
     */
    public static final char EVENT_DATA_BUSINESS_DETAILS_TAB = 'b';
    public static final String EVENT_DATA_CALL_AGENCY_ACTION_CLICK_LINK = "l";
    public static final String EVENT_DATA_CANCELED = "c";
    /**
     * A yes/no pair coded as "y" and "n" strings rather than booleans; Boolean.parseBoolean("y")
     * returns false, so the pair has to be compared by value.
     */
    public static final String EVENT_DATA_CAPABILITY_NOT_SUPPORTED = "n";
    public static final String EVENT_DATA_CAPABILITY_SUPPORTED = "y";
    public static final String EVENT_DATA_CATEGORY_LINK_DISPLAYED = "i";
    public static final String EVENT_DATA_CATEGORY_LINK_SELECTED = "c";
    public static final String EVENT_DATA_CHANGE_CURRENT_PAGE_FROM = "f";
    public static final String EVENT_DATA_CHANGE_CURRENT_PAGE_TO = "t";
    /**
     * The ten checkin codes are distinct, but "ca" is a prefix of "cas", so startsWith("ca") also
     * matches the auto-STP value; only equals keeps the two apart.
     */
    public static final String EVENT_DATA_CHECKIN_AUTOMATIC = "ca";
    public static final String EVENT_DATA_CHECKIN_AUTO_STP = "cas";
    public static final String EVENT_DATA_CHECKIN_AUTO_STP_NOOP = "oo";
    public static final String EVENT_DATA_CHECKIN_DISMISSED = "cy";
    public static final String EVENT_DATA_CHECKIN_MANUAL = "cr";
    public static final String EVENT_DATA_CHECKIN_OPT_IN_ACCEPTED = "oa";
    public static final String EVENT_DATA_CHECKIN_OPT_IN_CANCELLED = "oc";
    public static final String EVENT_DATA_CHECKIN_OPT_IN_LOGIN = "ol";
    public static final String EVENT_DATA_CHECKIN_OPT_IN_REJECTED = "or";
    public static final String EVENT_DATA_CHECKOUT_AUTOMATIC = "cx";
    /**
     * Three lowercase letters, the only code in this part of the list longer than two characters.
     */
    public static final String EVENT_DATA_DELETE_ACTIVITY = "del";
    public static final char EVENT_DATA_DETAILS_TAB = 'd';
    /**
     * The fifteen directions-action codes are distinct, so they can all be case labels of one
     * switch on a String without a duplicate-label compile error; "r" is the only single letter
     * among them.
     */
    public static final String EVENT_DATA_DIRECTIONS_ACTION_AGENCY_CALL = "ac";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_AGENCY_LINK = "al";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_AGENCY_VIEW = "av";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_DRAG_END_POINT = "de";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_DRAG_START_POINT = "ds";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_EDIT_END = "ee";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_EDIT_START = "es";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_NAVIGATION = "nv";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_REVERSE_ROUTE = "r";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_SEE_ON_MAP_BUTTON = "sb";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_SWITCH_TO_BIKING_MODE = "sk";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_SWITCH_TO_DRIVING_MODE = "sd";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_SWITCH_TO_TRANSIT_MODE = "st";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_SWITCH_TO_WALKING_MODE = "sw";
    public static final String EVENT_DATA_DIRECTIONS_ACTION_TOGGLE_MODE_LIST = "ti";
    /**
     * Three distinct two-letter codes for the directions-alerts group.
     */
    public static final String EVENT_DATA_DIRECTIONS_ALERTS_CLICKED_LINK = "cl";
    public static final String EVENT_DATA_DIRECTIONS_ALERTS_HAD_ALERTS = "ha";
    public static final String EVENT_DATA_DIRECTIONS_ALERTS_VIEWED_ALERTS = "va";
    /**
     * End and start are coded "e" and "s" here as strings, while the matching point positions are
     * the ints 1 and 0 on EVENT_DATA_DIRECTIONS_END_POINT_INDEX and
     * EVENT_DATA_DIRECTIONS_START_POINT_INDEX.
     */
    public static final String EVENT_DATA_DIRECTIONS_END = "e";
    /**
     * Pairs with EVENT_DATA_DIRECTIONS_START_POINT_INDEX, which is 0. In a two-element array,
     * element 0 holds the start and element 1 the end; any other index falls outside such an
     * array.
     */
    public static final int EVENT_DATA_DIRECTIONS_END_POINT_INDEX = 1;
    /**
     * These are strings holding digits, not ints. Integer.parseInt gives 0 for driving, 1 for
     * transit, 2 for walking and 3 for bicycling, and because each is one character, compareTo
     * orders them the same way.
     */
    public static final String EVENT_DATA_DIRECTIONS_MODE_BICYCLING = "3";
    public static final String EVENT_DATA_DIRECTIONS_MODE_DRIVING = "0";
    public static final String EVENT_DATA_DIRECTIONS_MODE_TRANSIT = "1";
    public static final String EVENT_DATA_DIRECTIONS_MODE_WALKING = "2";
    /**
     * Options codes a, c, nc and od; "nc" and "od" are two letters, so they don't collide with the
     * single-letter "a" and "c".
     */
    public static final String EVENT_DATA_DIRECTIONS_OPTIONS_AVAILABLE = "a";
    public static final String EVENT_DATA_DIRECTIONS_OPTIONS_CHANGE = "c";
    public static final String EVENT_DATA_DIRECTIONS_OPTIONS_NO_CHANGES = "nc";
    public static final String EVENT_DATA_DIRECTIONS_OPTIONS_OPEN_DIALOG = "od";
    public static final String EVENT_DATA_DIRECTIONS_START = "s";
    public static final int EVENT_DATA_DIRECTIONS_START_POINT_INDEX = 0;
    /**
     * The summary, view and wizard groups reuse "b", "e", "l" and "m" with different meanings, so
     * a value is only meaningful alongside the group it was logged under.
     */
    public static final String EVENT_DATA_DIRECTIONS_SUMMARY_ACTION_BACK = "b";
    public static final String EVENT_DATA_DIRECTIONS_SUMMARY_ACTION_EARLIER = "e";
    public static final String EVENT_DATA_DIRECTIONS_SUMMARY_ACTION_LATER = "l";
    public static final String EVENT_DATA_DIRECTIONS_VIEW_BACK = "b";
    public static final String EVENT_DATA_DIRECTIONS_VIEW_LIST = "l";
    public static final String EVENT_DATA_DIRECTIONS_VIEW_MAP = "m";
    /**
     * Each mode-specific wizard value is "m" plus a second letter ("mb", "md", "mt", "mw"), so
     * startsWith("m") matches five values here, the plain EVENT_DATA_DIRECTIONS_WIZARD_ACTION_MODE
     * included. "s" and "e" are likewise prefixes of "ss" and "es".
     */
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_BACK = "b";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_END = "e";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_END_SELECTED = "es";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_MODE = "m";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_MODE_BICYCLING = "mb";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_MODE_DRIVING = "md";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_MODE_TRANSIT = "mt";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_MODE_WALKING = "mw";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_START = "s";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_START_SELECTED = "ss";
    public static final String EVENT_DATA_DIRECTIONS_WIZARD_ACTION_TIME = "t";
    public static final String EVENT_DATA_EDITING_EXISTING_RATING = "x";
    /**
     * The seven layer letters are distinct, but they do not always match the first letter of the
     * name: bicycling is "c" and terrain is "n", so a code cannot be derived from the layer name.
     */
    public static final String EVENT_DATA_FEATURED_LAYER_BICYCLING = "c";
    public static final String EVENT_DATA_FEATURED_LAYER_BUZZ = "b";
    public static final String EVENT_DATA_FEATURED_LAYER_LATITUDE = "l";
    public static final String EVENT_DATA_FEATURED_LAYER_RECENT = "r";
    public static final String EVENT_DATA_FEATURED_LAYER_SATELLITE = "s";
    public static final String EVENT_DATA_FEATURED_LAYER_TERRAIN = "n";
    public static final String EVENT_DATA_FEATURED_LAYER_TRAFFIC = "t";
    /**
     * Memory keys "fm" here and "tm" on EVENT_DATA_TOTAL_MEMORY differ only in the first letter.
     */
    public static final String EVENT_DATA_FREE_MEMORY = "fm";
    /**
     * The friend-view codes are mostly two or three letters. "bp" here also equals
     * EVENT_DATA_SHOW_STP_BUZZ, and because equal string literals are interned, the two constants
     * are even == to each other.
     */
    public static final String EVENT_DATA_FRIEND_VIEW_ADD_FRIENDS = "af";
    public static final String EVENT_DATA_FRIEND_VIEW_CANCELLED_OPT_IN = "coi";
    public static final String EVENT_DATA_FRIEND_VIEW_CHANGE_PHOTO_BROWSE = "bp";
    public static final String EVENT_DATA_FRIEND_VIEW_CHANGE_PHOTO_BROWSE_FROM_BUZZ = "bbp";
    public static final String EVENT_DATA_FRIEND_VIEW_CHECKIN_TO_HOME = "cth";
    public static final String EVENT_DATA_FRIEND_VIEW_CHOOSE_SHARED_LOCATION = "csl";
    public static final String EVENT_DATA_FRIEND_VIEW_CIRCLE_CLICKED = "fcc";
    public static final String EVENT_DATA_FRIEND_VIEW_DIR_TO_FRIEND = "df";
    public static final String EVENT_DATA_FRIEND_VIEW_FRIEND_MAP = "fmv";
    public static final String EVENT_DATA_FRIEND_VIEW_HISTORY_SUMMARY_WIZARD = "hsw";
    public static final String EVENT_DATA_FRIEND_VIEW_LIST_VIEW = "lv";
    public static final String EVENT_DATA_FRIEND_VIEW_MAP_VIEW = "mv";
    public static final String EVENT_DATA_FRIEND_VIEW_NEXT_FRIEND = "nf";
    public static final String EVENT_DATA_FRIEND_VIEW_OPT_IN = "oi";
    public static final String EVENT_DATA_FRIEND_VIEW_PREV_FRIEND = "pf";
    public static final String EVENT_DATA_FRIEND_VIEW_PRIVACY_VIEW = "pv";
    /**
     * A nested key-value layout: key "s" takes one of the source values "l", "m" or "p", and key
     * "t" takes one of the type values "f" or "o". The key "s" is the same string as
     * EVENT_DATA_FRIEND_VIEW_START.
     */
    public static final String EVENT_DATA_FRIEND_VIEW_PROFILE_VIEW_SOURCE = "s";
    public static final String EVENT_DATA_FRIEND_VIEW_PROFILE_VIEW_SOURCE_LIST = "l";
    public static final String EVENT_DATA_FRIEND_VIEW_PROFILE_VIEW_SOURCE_MAP = "m";
    public static final String EVENT_DATA_FRIEND_VIEW_PROFILE_VIEW_SOURCE_PROFILE = "p";
    public static final String EVENT_DATA_FRIEND_VIEW_PROFILE_VIEW_TYPE = "t";
    public static final String EVENT_DATA_FRIEND_VIEW_PROFILE_VIEW_TYPE_FRIEND = "f";
    public static final String EVENT_DATA_FRIEND_VIEW_PROFILE_VIEW_TYPE_OWN = "o";
    public static final String EVENT_DATA_FRIEND_VIEW_REJECTED_OPT_IN = "roi";
    public static final String EVENT_DATA_FRIEND_VIEW_REMOVE_FRIEND = "rm";
    public static final String EVENT_DATA_FRIEND_VIEW_SELECT_FRIEND = "sf";
    public static final String EVENT_DATA_FRIEND_VIEW_SHARED_LOCATION_SELECTED = "sls";
    public static final String EVENT_DATA_FRIEND_VIEW_SIGN_OUT_OF_LAT = "sol";
    public static final String EVENT_DATA_FRIEND_VIEW_START = "s";
    public static final String EVENT_DATA_FRIEND_VIEW_START_CIRCLES = "sc";
    public static final String EVENT_DATA_FRIEND_VIEW_VIEW_HISTORY_PROMPT = "vhp";
    public static final String EVENT_DATA_FRIEND_VIEW_VIEW_HISTORY_SUMMARY = "vhs";
    public static final String EVENT_DATA_GOOGLE_PLUS_BUTTON = "gp";
    /**
     * The six wizard-origin codes all begin with "c" and are distinct; "cpp" is the only
     * three-letter one.
     */
    public static final String EVENT_DATA_GOTO_WIZARD_FROM_MENU = "cm";
    public static final String EVENT_DATA_GOTO_WIZARD_FROM_NOTIFICATION = "cn";
    public static final String EVENT_DATA_GOTO_WIZARD_FROM_PING_ME = "ce";
    public static final String EVENT_DATA_GOTO_WIZARD_FROM_PLACE_PAGE = "cpp";
    public static final String EVENT_DATA_GOTO_WIZARD_FROM_UNKNOWN_INTENT = "cu";
    public static final String EVENT_DATA_GOTO_WIZARD_FROM_WIDGET = "cw";
    /**
     * Flags p, s and twa; "twa" is three letters, so it cannot be confused with the one-letter
     * flags.
     */
    public static final String EVENT_DATA_HAS_PHOTO = "p";
    public static final String EVENT_DATA_HAS_STAR_RATING = "s";
    public static final String EVENT_DATA_HAS_TWITTER_ACCOUNT = "twa";
    public static final String EVENT_DATA_HELP = "h";
    public static final String EVENT_DATA_HELP_AFTER_VOICE_SEARCH = "v";
    /**
     * The edited and selected codes "e" and "s" are the same pair used by several other groups in
     * this class.
     */
    public static final String EVENT_DATA_HISTORY_ITEM_EDITED = "e";
    public static final String EVENT_DATA_HISTORY_ITEM_SELECTED = "s";
    /**
     * "i" is also the value of EVENT_DATA_ITEM_ID, EVENT_DATA_RALLY_POINT_ID,
     * EVENT_DATA_RELATED_QUERIES_INDEX and EVENT_DATA_SUGGEST_USER_INPUT, so on its own it does
     * not identify the field.
     */
    public static final String EVENT_DATA_INDEX = "i";
    /**
     * "e" and "s" are prefixes of "ea" and "sa", so the end and start point codes can only be
     * matched with equals, not with startsWith.
     */
    public static final String EVENT_DATA_INLINE_REFINEMENT_ACTION_BACK = "b";
    public static final String EVENT_DATA_INLINE_REFINEMENT_ACTION_COMMIT = "c";
    public static final String EVENT_DATA_INLINE_REFINEMENT_ACTION_END_AVAILABLE = "ea";
    public static final String EVENT_DATA_INLINE_REFINEMENT_ACTION_END_POINT = "e";
    public static final String EVENT_DATA_INLINE_REFINEMENT_ACTION_OPEN = "o";
    public static final String EVENT_DATA_INLINE_REFINEMENT_ACTION_START_AVAILABLE = "sa";
    public static final String EVENT_DATA_INLINE_REFINEMENT_ACTION_START_POINT = "s";
    /**
     * The same collapse/expand pair "c" and "e" as the walking-steps group further down.
     */
    public static final String EVENT_DATA_INTERMEDIATE_STOPS_ACTION_COLLAPSE = "c";
    public static final String EVENT_DATA_INTERMEDIATE_STOPS_ACTION_EXPAND = "e";
    public static final String EVENT_DATA_ITEM_ID = "i";
    public static final char EVENT_DATA_KML_DETAILS_TAB = 'k';
    public static final String EVENT_DATA_LAYER_ID = "l";
    /**
     * Digit strings "1" to "3", not ints; Integer.parseInt on any of them yields a value from 1 to
     * 3.
     */
    public static final String EVENT_DATA_LBS_NOTIFICATION_CANCEL = "3";
    public static final String EVENT_DATA_LBS_NOTIFICATION_SETTINGS = "2";
    public static final String EVENT_DATA_LBS_NOTIFICATION_SHOWN = "1";
    public static final String EVENT_DATA_LIST_BUTTON = "l";
    public static final String EVENT_DATA_LOGIN_FAILURE = "e";
    public static final String EVENT_DATA_LOGIN_SUCCESSFUL = "s";
    public static final String EVENT_DATA_MENU_CLOSED = "c";
    public static final String EVENT_DATA_MENU_OPENED = "o";
    public static final String EVENT_DATA_MENU_SELECTED = "s";
    /**
     * Five distinct one-letter navigation origins: c, d, f, g and s.
     */
    public static final String EVENT_DATA_NAVIGATE_CONTEXT_MENU = "c";
    public static final String EVENT_DATA_NAVIGATE_DIRECTION = "d";
    public static final String EVENT_DATA_NAVIGATE_FRIEND = "f";
    public static final String EVENT_DATA_NAVIGATE_GOHOME = "g";
    public static final String EVENT_DATA_NAVIGATE_SEARCH = "s";
    public static final String EVENT_DATA_NAV_AVAILABILITY_RESULT = "r";
    /**
     * The aspect counters a, f, d, l and ca are distinct; "ca" also equals
     * EVENT_DATA_CHECKIN_AUTOMATIC.
     */
    public static final String EVENT_DATA_NUMBER_OF_ASPECTS = "a";
    public static final String EVENT_DATA_NUMBER_OF_ASPECTS_RATED = "f";
    public static final String EVENT_DATA_NUMBER_OF_ASPECTS_RATED_DISLIKE = "d";
    public static final String EVENT_DATA_NUMBER_OF_ASPECTS_RATED_LIKE = "l";
    public static final String EVENT_DATA_NUMBER_OF_CUSTOM_ASPECTS = "ca";
    public static final String EVENT_DATA_PHOTO_UPLOAD_DIALOG_SOURCE = "s";
    /**
     * EVENT_DATA_POST_BUTTON and EVENT_DATA_PRIVACY are both "p".
     */
    public static final String EVENT_DATA_POST_BUTTON = "p";
    public static final String EVENT_DATA_PRIVACY = "p";
    public static final String EVENT_DATA_RALLY_POINT_FRIEND_DISTANCE = "m";
    public static final String EVENT_DATA_RALLY_POINT_ID = "i";
    /**
     * Rating codes reuse values: "s" here serves both EVENT_DATA_RATING_DIALOG_SOURCE and
     * EVENT_DATA_RATING_OPT_IN_SOURCE, and "rm" also appears as
     * EVENT_DATA_BATTERY_REPORT_INTERVAL_MOVING and EVENT_DATA_FRIEND_VIEW_REMOVE_FRIEND.
     */
    public static final String EVENT_DATA_RATE_MODE_DIALOG_SOURCE = "rms";
    public static final String EVENT_DATA_RATING_DIALOG_SOURCE = "s";
    public static final String EVENT_DATA_RATING_FROM_RATE_MODE = "rm";
    public static final String EVENT_DATA_RATING_FROM_WIDGET = "w";
    public static final String EVENT_DATA_RATING_OPT_IN_RESULT = "r";
    public static final String EVENT_DATA_RATING_OPT_IN_SOURCE = "s";
    public static final String EVENT_DATA_RATING_RESOLVE_PLACE_DIALOG_CANCEL = "c";
    public static final String EVENT_DATA_RATING_RESOLVE_PLACE_DIALOG_LISTING = "l";
    public static final String EVENT_DATA_RATING_RESOLVE_PLACE_DIALOG_SEARCH = "s";
    /**
     * Result values c, e and s stand beside the key "ss" on EVENT_DATA_RATING_RESULT_SOURCE, whose
     * first letter matches the success value.
     */
    public static final String EVENT_DATA_RATING_RESULT_CANCELLED = "c";
    public static final String EVENT_DATA_RATING_RESULT_ERROR = "e";
    public static final String EVENT_DATA_RATING_RESULT_SOURCE = "ss";
    public static final String EVENT_DATA_RATING_RESULT_SUCCESS = "s";
    public static final String EVENT_DATA_RECENT_SEARCHES_LINK_SELECTED = "r";
    /**
     * Recommendation count keys p, s, c, t and u; the numeric justification types 0, 1 and 2 sit
     * on the RECOMMENDATIONS_JUSTIFICATION_TYPE_* ints instead.
     */
    public static final String EVENT_DATA_RECOMMENDATIONS_PERSONAL_COUNT = "p";
    public static final String EVENT_DATA_RECOMMENDATIONS_SOCIAL_COUNT = "s";
    public static final String EVENT_DATA_RECOMMENDATIONS_TOTAL_COUNT = "c";
    public static final String EVENT_DATA_RECOMMENDATIONS_TYPE = "t";
    public static final String EVENT_DATA_RECOMMENDATIONS_UNJUSTIFIED_COUNT = "u";
    public static final String EVENT_DATA_REFINEMENT_MODE_MULTIPLE_INTERPRETATIONS = "m";
    public static final String EVENT_DATA_REFINEMENT_MODE_SEARCH = "s";
    public static final String EVENT_DATA_REFINEMENT_MODE_WAYPOINT = "w";
    public static final String EVENT_DATA_REFINEMENT_RESULT_BACK = "b";
    /**
     * Key "i" for the index and key "t" for the type; the type's values are the digit strings "1"
     * for a query and "2" for a neighbourhood.
     */
    public static final String EVENT_DATA_RELATED_QUERIES_INDEX = "i";
    public static final String EVENT_DATA_RELATED_QUERIES_TYPE = "t";
    public static final String EVENT_DATA_RELATED_QUERIES_TYPE_NEIGHBORHOOD = "2";
    public static final String EVENT_DATA_RELATED_QUERIES_TYPE_QUERY = "1";
    /**
     * The five tab chars 'a', 'b', 'd', 'k' and 'r' are distinct, so they can be the labels of one
     * switch on a char.
     */
    public static final char EVENT_DATA_REVIEW_HISTOGRAM_TAB = 'r';
    public static final String EVENT_DATA_RMI_NEW_MODE = "n";
    public static final String EVENT_DATA_RMI_OLD_MODE = "o";
    public static final String EVENT_DATA_RMI_TYPE_SELECTED = "t";
    public static final String EVENT_DATA_SEARCH_VIEW_BACK = "b";
    public static final String EVENT_DATA_SEARCH_VIEW_DETAILS = "d";
    public static final String EVENT_DATA_SEARCH_VIEW_LIST = "l";
    public static final String EVENT_DATA_SEARCH_VIEW_MAP = "m";
    public static final String EVENT_DATA_SENDING_TO_TWITTER = "tws";
    /**
     * Two keys, each with its own values: key "f" takes "d" or "p", and key "t" takes "e" or "s".
     */
    public static final String EVENT_DATA_SHARE_FEATURE_TYPE = "f";
    public static final String EVENT_DATA_SHARE_FEATURE_TYPE_DIRECTIONS = "d";
    public static final String EVENT_DATA_SHARE_FEATURE_TYPE_PLACEMARK = "p";
    public static final String EVENT_DATA_SHARE_MESSAGE_TYPE = "t";
    public static final String EVENT_DATA_SHARE_MESSAGE_TYPE_EMAIL = "e";
    public static final String EVENT_DATA_SHARE_MESSAGE_TYPE_SMS = "s";
    public static final String EVENT_DATA_SHOW_MARKET_LINK_TO_GOOGLE_PLUS = "ml";
    public static final String EVENT_DATA_SHOW_STP_BUZZ = "bp";
    /**
     * Source codes mix letters and digit strings. String comparison is lexicographic, so
     * "100".compareTo("15") is negative even though 100 > 15; to sort them numerically, parse the
     * digit ones first, since Integer.parseInt fails on "c", "h", "k" and "t".
     */
    public static final String EVENT_DATA_SOURCE_BACK = "15";
    public static final String EVENT_DATA_SOURCE_CLICK = "c";
    public static final String EVENT_DATA_SOURCE_CONTEXT_MENU = "9";
    public static final String EVENT_DATA_SOURCE_HEADER_BAR = "22";
    public static final String EVENT_DATA_SOURCE_HOVER = "h";
    public static final String EVENT_DATA_SOURCE_IMPROVE_RECOMMENDATIONS = "24";
    public static final String EVENT_DATA_SOURCE_KEYBOARD = "k";
    public static final String EVENT_DATA_SOURCE_LAYERS_BOX = "13";
    public static final String EVENT_DATA_SOURCE_LIST_VIEW = "20";
    public static final String EVENT_DATA_SOURCE_MENU = "0";
    public static final String EVENT_DATA_SOURCE_OTHER = "100";
    public static final String EVENT_DATA_SOURCE_PLACES = "19";
    public static final String EVENT_DATA_SOURCE_PLACES_HEADER = "25";
    public static final String EVENT_DATA_SOURCE_PLACES_WIDGET = "23";
    public static final String EVENT_DATA_SOURCE_SEARCH_NEARBY = "21";
    public static final String EVENT_DATA_SOURCE_TOUCHSCREEN = "t";
    public static final String EVENT_DATA_SOURCE_VOICE_SEARCH = "18";
    /**
     * The seven star actions c, d, e, m, o, s and v are distinct single letters.
     */
    public static final String EVENT_DATA_STARS_ACTION_CREATE = "c";
    public static final String EVENT_DATA_STARS_ACTION_DELETE = "d";
    public static final String EVENT_DATA_STARS_ACTION_EDIT = "e";
    public static final String EVENT_DATA_STARS_ACTION_MOVE = "m";
    public static final String EVENT_DATA_STARS_ACTION_OPEN = "o";
    public static final String EVENT_DATA_STARS_ACTION_SELECT = "s";
    public static final String EVENT_DATA_STARS_ACTION_VIEW = "v";
    /**
     * Import outcomes as digit strings "0", "1" and "2", so parsing them gives 0 to 2.
     */
    public static final String EVENT_DATA_STARS_IMPORT_LOGIN_ACCEPT = "1";
    public static final String EVENT_DATA_STARS_IMPORT_LOGIN_DECLINE = "2";
    public static final String EVENT_DATA_STARS_IMPORT_UPGRADE = "0";
    /**
     * The four directions types are "d" followed by a mode letter ("db", "dd", "dt", "dw"), while
     * a placemark is plain "p"; startsWith("d") picks out all four directions types.
     */
    public static final String EVENT_DATA_STARS_TYPE_BICYCLING = "db";
    public static final String EVENT_DATA_STARS_TYPE_DRIVING = "dd";
    public static final String EVENT_DATA_STARS_TYPE_PLACEMARK = "p";
    public static final String EVENT_DATA_STARS_TYPE_TRANSIT = "dt";
    public static final String EVENT_DATA_STARS_TYPE_WALKING = "dw";
    /**
     * Key "m" takes the mode values n, r and s; key "i" carries the icon type.
     */
    public static final String EVENT_DATA_STREET_VIEW_ACTIVATE_ICON_TYPE_KEY = "i";
    public static final String EVENT_DATA_STREET_VIEW_ACTIVATE_MODE_KEY = "m";
    public static final String EVENT_DATA_STREET_VIEW_ACTIVATE_MODE_NORMAL = "n";
    public static final String EVENT_DATA_STREET_VIEW_ACTIVATE_MODE_ROUTE = "r";
    public static final String EVENT_DATA_STREET_VIEW_ACTIVATE_MODE_SEARCH = "s";
    /**
     * Key "a" takes f, d or t. The value "t" for EVENT_DATA_STREET_VIEW_MEMORY_ACTION_ZOOM_1 is
     * the same string as the key EVENT_DATA_STREET_VIEW_MEMORY_TIGHTNESS, so its role comes from
     * its position as key or value.
     */
    public static final String EVENT_DATA_STREET_VIEW_MEMORY_ACTION = "a";
    public static final String EVENT_DATA_STREET_VIEW_MEMORY_ACTION_FULL_SCREEN_DISABLED = "f";
    public static final String EVENT_DATA_STREET_VIEW_MEMORY_ACTION_STREET_VIEW_DISABLED = "d";
    public static final String EVENT_DATA_STREET_VIEW_MEMORY_ACTION_ZOOM_1 = "t";
    public static final String EVENT_DATA_STREET_VIEW_MEMORY_TIGHTNESS = "t";
    /**
     * Key "d" takes "b" or "f"; the step key "s" is separate.
     */
    public static final String EVENT_DATA_STREET_VIEW_MOVE_DIRECTION = "d";
    public static final String EVENT_DATA_STREET_VIEW_MOVE_DIRECTION_BACKWARD = "b";
    public static final String EVENT_DATA_STREET_VIEW_MOVE_DIRECTION_FORWARD = "f";
    public static final String EVENT_DATA_STREET_VIEW_MOVE_STEP = "s";
    /**
     * Suggest codes overlap: "h" is both the history source and the history type, "o" is the
     * other-source value and also the key EVENT_DATA_SUGGEST_SOURCE, "p" is the active-places
     * source and also the provider-position key, and "r" is both the remote source and the friend
     * type.
     */
    public static final String EVENT_DATA_SUGGEST_ACTIVE_PLACES_SUGGEST_SOURCE = "p";
    public static final String EVENT_DATA_SUGGEST_ANDROID_LOCAL_SUGGEST_SOURCE = "a";
    public static final String EVENT_DATA_SUGGEST_CATEGORY_TYPE = "c";
    public static final String EVENT_DATA_SUGGEST_DEFAULT_TYPE = "d";
    public static final String EVENT_DATA_SUGGEST_FEATURE_TYPE = "f";
    public static final String EVENT_DATA_SUGGEST_FRIEND_TYPE = "r";
    public static final String EVENT_DATA_SUGGEST_HISTORY_SUGGEST_SOURCE = "h";
    public static final String EVENT_DATA_SUGGEST_HISTORY_TYPE = "h";
    public static final String EVENT_DATA_SUGGEST_OTHER_SOURCE = "o";
    public static final String EVENT_DATA_SUGGEST_PROVIDER_POS = "p";
    public static final String EVENT_DATA_SUGGEST_REMOTE_SUGGEST_SOURCE = "r";
    public static final String EVENT_DATA_SUGGEST_SOURCE = "o";
    public static final String EVENT_DATA_SUGGEST_STAR_TYPE = "v";
    public static final String EVENT_DATA_SUGGEST_TOTAL_POS = "t";
    public static final String EVENT_DATA_SUGGEST_TYPE = "y";
    /**
     * Key "u" takes "d" for directions or "s" for search.
     */
    public static final String EVENT_DATA_SUGGEST_USED_BY = "u";
    public static final String EVENT_DATA_SUGGEST_USED_BY_DIRECTIONS = "d";
    public static final String EVENT_DATA_SUGGEST_USED_BY_SEARCH = "s";
    public static final String EVENT_DATA_SUGGEST_USER_INPUT = "i";
    public static final String EVENT_DATA_SUGGEST_USER_SELECTED = "s";
    public static final String EVENT_DATA_SWIPE_BACKWARDS = "b";
    public static final String EVENT_DATA_SWIPE_FORWARD = "f";
    /**
     * Two-character codes "t1" and "t2", each a letter followed by a digit.
     */
    public static final String EVENT_DATA_TC1 = "t1";
    public static final String EVENT_DATA_TC2 = "t2";
    public static final String EVENT_DATA_TEXT_LENGTH = "t";
    /**
     * Cache counters f, m and r; "r" also equals EVENT_DATA_TIMING_DIRECTIONS.
     */
    public static final String EVENT_DATA_TIMING_CACHE_DISK_HITS = "f";
    public static final String EVENT_DATA_TIMING_CACHE_DISK_MISSES = "m";
    public static final String EVENT_DATA_TIMING_CACHE_MEMORY_HITS = "r";
    public static final String EVENT_DATA_TIMING_DIRECTIONS = "r";
    public static final String EVENT_DATA_TIMING_DIRECTIONS_OPEN = "do";
    /**
     * The only code here in upper case: "T".equals(EVENT_DATA_TIMING_TILES) is false, but
     * "T".equalsIgnoreCase("t") is true, so only case-sensitive comparison keeps them apart.
     */
    public static final String EVENT_DATA_TIMING_DIRECTIONS_TIME_ONLY = "T";
    /**
     * A four-letter lowercase key.
     */
    public static final String EVENT_DATA_TIMING_HTML_LOAD = "html";
    /**
     * Four distinct two-letter timing keys; "wu" is the only one not starting with "l".
     */
    public static final String EVENT_DATA_TIMING_LATITUDE_JOIN = "lj";
    public static final String EVENT_DATA_TIMING_LATITUDE_SERVICE_RUNNING = "lr";
    public static final String EVENT_DATA_TIMING_LATITUDE_SHOW = "ls";
    public static final String EVENT_DATA_TIMING_LATITUDE_WIDGET_RUNNING = "wu";
    public static final String EVENT_DATA_TIMING_LAYERS_OPEN = "lo";
    /**
     * The "_vm" variant is the base code plus the suffix "_vm": "ap" becomes "ap_vm". The same
     * rule holds for every GUI startup key below that has a _VM twin.
     */
    public static final String EVENT_DATA_TIMING_MAPS_ACTIVITY_ON_PAUSE = "ap";
    public static final String EVENT_DATA_TIMING_MAPS_ACTIVITY_ON_PAUSE_VM = "ap_vm";
    /**
     * "mo" also equals EVENT_DATA_VALUE_UPLOAD_PP_MORE_OPTIONS.
     */
    public static final String EVENT_DATA_TIMING_MENU_OPEN = "mo";
    public static final String EVENT_DATA_TIMING_PRECACHED_TILE = "pc";
    public static final String EVENT_DATA_TIMING_SEARCH = "s";
    public static final String EVENT_DATA_TIMING_SEARCH_OPEN = "so";
    /**
     * "as" is a prefix of "asrs", so only equals tells the auto-start codes apart.
     */
    public static final String EVENT_DATA_TIMING_STARTUP_AUTO_START = "as";
    public static final String EVENT_DATA_TIMING_STARTUP_AUTO_START_RS = "asrs";
    public static final String EVENT_DATA_TIMING_STARTUP_BG = "bg";
    /**
     * Each GUI startup variant is "gui" plus one letter (b, f, r, d, p, s), and each has a twin
     * ending in "_vm"; for example "guif" pairs with "guif_vm". startsWith("gui") matches all
     * thirteen GUI keys.
     */
    public static final String EVENT_DATA_TIMING_STARTUP_GUI = "gui";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_AFTER_BRIEF_PAUSE = "guib";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_AFTER_BRIEF_PAUSE_VM = "guib_vm";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_FIRST = "guif";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_FIRST_VM = "guif_vm";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_RELAUNCH = "guir";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_RELAUNCH_VM = "guir_vm";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_REMOTE = "guid";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_REMOTE_VM = "guid_vm";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_SCREEN_ON = "guip";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_SCREEN_ON_VM = "guip_vm";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_SUBSEQUENT = "guis";
    public static final String EVENT_DATA_TIMING_STARTUP_GUI_SUBSEQUENT_VM = "guis_vm";
    /**
     * "t" is a prefix of "t-sv", "tf", "tc" and "tp"; the hyphen in "t-sv" is a literal character
     * in the key.
     */
    public static final String EVENT_DATA_TIMING_TILES = "t";
    public static final String EVENT_DATA_TIMING_TILES_STREET_VIEW = "t-sv";
    public static final String EVENT_DATA_TIMING_TILE_FIRST_IN_VIEWPORT = "tf";
    public static final String EVENT_DATA_TIMING_TILE_LAST_IN_COMPLETE_VIEWPORT = "tc";
    public static final String EVENT_DATA_TIMING_TILE_LAST_IN_PARTIAL_VIEWPORT = "tp";
    /**
     * EVENT_DATA_TIMING_TILE_LATENCY_FLAG_STREET_VIEW and
     * EVENT_DATA_TIMING_TILE_LATENCY_TYPE_STREET_VIEW are the same string "sv", so == between them
     * is true.
     */
    public static final String EVENT_DATA_TIMING_TILE_LATENCY_FLAG_STREET_VIEW = "sv";
    /**
     * The latency types h, m, s, n and t reuse the tile-type letters from the group below and add
     * "sv" and "t".
     */
    public static final String EVENT_DATA_TIMING_TILE_LATENCY_TYPE_HYBRID = "h";
    public static final String EVENT_DATA_TIMING_TILE_LATENCY_TYPE_MAP = "m";
    public static final String EVENT_DATA_TIMING_TILE_LATENCY_TYPE_SATELLITE = "s";
    public static final String EVENT_DATA_TIMING_TILE_LATENCY_TYPE_STREET_VIEW = "sv";
    public static final String EVENT_DATA_TIMING_TILE_LATENCY_TYPE_TERRAIN = "n";
    public static final String EVENT_DATA_TIMING_TILE_LATENCY_TYPE_TRAFFIC = "t";
    public static final String EVENT_DATA_TIMING_TILE_TYPE_HYBRID = "h";
    public static final String EVENT_DATA_TIMING_TILE_TYPE_MAP = "m";
    public static final String EVENT_DATA_TIMING_TILE_TYPE_SATELLITE = "s";
    public static final String EVENT_DATA_TIMING_TILE_TYPE_TERRAIN = "n";
    /**
     * Four-letter key.
     */
    public static final String EVENT_DATA_TIMING_WHATS_NEW_WIZARD_DURATION = "wnwd";
    public static final String EVENT_DATA_TOTAL_MEMORY = "tm";
    /**
     * Transit-station codes c, n, s and r are distinct single letters.
     */
    public static final String EVENT_DATA_TRANSIT_STATION_AGENCY_CONTACT = "c";
    public static final String EVENT_DATA_TRANSIT_STATION_NEARBY_STATION_SELECTED = "n";
    public static final String EVENT_DATA_TRANSIT_STATION_SHOWN = "s";
    public static final String EVENT_DATA_TRANSIT_STATION_STATION_PAGE_SCHEDULED_FOR_REFRESH = "r";
    /**
     * Type key "t" with values f, g, a, d, s, r, h, j and je; "j" is a prefix of "je".
     */
    public static final String EVENT_DATA_TYPE = "t";
    public static final String EVENT_DATA_TYPE_ASPECT_FOLDED = "f";
    public static final String EVENT_DATA_TYPE_ASPECT_GROUP = "g";
    public static final String EVENT_DATA_TYPE_ASPECT_NORMAL = "a";
    public static final String EVENT_DATA_TYPE_DETAILS = "d";
    public static final String EVENT_DATA_TYPE_FRANKENSNIPPET = "s";
    public static final String EVENT_DATA_TYPE_GOOGLE_REVIEW = "r";
    public static final String EVENT_DATA_TYPE_HOURS = "h";
    public static final String EVENT_DATA_TYPE_JUSTIFICATION = "j";
    public static final String EVENT_DATA_TYPE_JUSTIFICATION_EXTRA = "je";
    /**
     * "pp" serves both EVENT_DATA_VALUE_RATE_MODE_SOURCE_PLACE_PAGE and
     * EVENT_DATA_VALUE_RATING_DIALOG_SOURCE_PLACE_PAGE; "rm" recurs in the rating source groups
     * below.
     */
    public static final String EVENT_DATA_VALUE_RATE_MODE_SOURCE_PLACES_WIZARD = "pw";
    public static final String EVENT_DATA_VALUE_RATE_MODE_SOURCE_PLACE_PAGE = "pp";
    public static final String EVENT_DATA_VALUE_RATING_DIALOG_SOURCE_PLACES = "pl";
    public static final String EVENT_DATA_VALUE_RATING_DIALOG_SOURCE_PLACE_PAGE = "pp";
    public static final String EVENT_DATA_VALUE_RATING_DIALOG_SOURCE_RATE_MODE = "rm";
    public static final String EVENT_DATA_VALUE_RATING_DIALOG_SOURCE_RATING_WIDGET = "rw";
    /**
     * Opt-in outcomes c, f, l and s, all distinct.
     */
    public static final String EVENT_DATA_VALUE_RATING_OPT_IN_CANCELLED = "c";
    public static final String EVENT_DATA_VALUE_RATING_OPT_IN_FAILED = "f";
    public static final String EVENT_DATA_VALUE_RATING_OPT_IN_LOGIN_COMPLETE = "l";
    public static final String EVENT_DATA_VALUE_RATING_OPT_IN_SUCCESS = "s";
    /**
     * Source values a, rm and w; "rm" and "w" match EVENT_DATA_RATING_FROM_RATE_MODE and
     * EVENT_DATA_RATING_FROM_WIDGET.
     */
    public static final String EVENT_DATA_VALUE_RATING_SOURCE_APPLICATION = "a";
    public static final String EVENT_DATA_VALUE_RATING_SOURCE_RATE_MODE = "rm";
    public static final String EVENT_DATA_VALUE_RATING_SOURCE_WIDGET = "w";
    public static final String EVENT_DATA_VALUE_UPLOAD_PP_MORE_OPTIONS = "mo";
    /**
     * Source values a, l and m, paired with the key "s" on EVENT_DATA_WIDGET_STP_SOURCE.
     */
    public static final String EVENT_DATA_VALUE_WIDGET_STP_SOURCE_AUTO = "a";
    public static final String EVENT_DATA_VALUE_WIDGET_STP_SOURCE_LATITUDE_EVENT = "l";
    public static final String EVENT_DATA_VALUE_WIDGET_STP_SOURCE_MANUAL = "m";
    public static final String EVENT_DATA_VIEW_CHECKIN_FROM_PROFILE = "cp";
    /**
     * Four distinct one-letter help origins: q, t, m and s.
     */
    public static final String EVENT_DATA_VOICE_SEARCH_HELP_FROM_QUICK = "q";
    public static final String EVENT_DATA_VOICE_SEARCH_HELP_FROM_TEXT_SEARCH = "t";
    public static final String EVENT_DATA_VOICE_SEARCH_HELP_MAIN_MENU = "m";
    public static final String EVENT_DATA_VOICE_SEARCH_HELP_SPLASH_SCREEN = "s";
    /**
     * Same collapse/expand letters as the intermediate-stops group.
     */
    public static final String EVENT_DATA_WALKING_STEPS_ACTION_COLLAPSE = "c";
    public static final String EVENT_DATA_WALKING_STEPS_ACTION_EXPAND = "e";
    public static final String EVENT_DATA_WIDGET_STP_SOURCE = "s";
    /**
     * Notification codes d and s, followed by wizard outcomes c, n, y, d and s; "d" and "s" each
     * appear twice across the two groups.
     */
    public static final String EVENT_DATA_WIFI_NOTIFICATION_DISPLAYED = "d";
    public static final String EVENT_DATA_WIFI_NOTIFICATION_SELECTED = "s";
    public static final String EVENT_DATA_WIFI_NOTIFICATION_WIZARD_CANCELLED = "c";
    public static final String EVENT_DATA_WIFI_NOTIFICATION_WIZARD_CONVERSION_NO = "n";
    public static final String EVENT_DATA_WIFI_NOTIFICATION_WIZARD_CONVERSION_YES = "y";
    public static final String EVENT_DATA_WIFI_NOTIFICATION_WIZARD_DISMISS = "d";
    public static final String EVENT_DATA_WIFI_NOTIFICATION_WIZARD_SETTINGS = "s";
    public static final String EVENT_DATA_WIZARD_SEARCH = "cz";
    /**
     * Two characters: '@' followed by U+001F, the ASCII unit-separator control character; length()
     * is 2. Because it is a two-character sequence, a lone '@' or a lone U+001F does not match it.
     */
    public static final String EVENT_SEPARATOR = "@\u001f";
    /**
     * Status codes reuse the same short letters as the data codes above, so "a" here is the same
     * string as EVENT_DATA_ADDRESS_TAB converted with String.valueOf, and as
     * EVENT_DATA_BUBBLE_VIEW_ACTION.
     */
    public static final String EVENT_STATUS_ACCEPTED = "a";
    public static final String EVENT_STATUS_ADDED_LAYER = "s";
    public static final String EVENT_STATUS_AUTO_CHECKIN_NOTIFICATION_CLICKED = "acc";
    public static final String EVENT_STATUS_AUTO_CHECKIN_NOTIFICATION_SHOWN = "acs";
    /**
     * Full lowercase word, unlike most status codes.
     */
    public static final String EVENT_STATUS_BACK = "back";
    /**
     * Capitalised words, so comparison is case-sensitive: "exit".equals(EVENT_STATUS_BATTERY_EXIT)
     * is false.
     */
    public static final String EVENT_STATUS_BATTERY_EXIT = "Exit";
    public static final String EVENT_STATUS_BATTERY_MAXIMIZE = "Maximize";
    public static final String EVENT_STATUS_BATTERY_MINIMIZE = "Minimize";
    public static final String EVENT_STATUS_BATTERY_RESET = "Reset";
    public static final String EVENT_STATUS_BATTERY_SIGN_IN = "SignIn";
    public static final String EVENT_STATUS_BATTERY_SIGN_OUT = "SignOut";
    public static final String EVENT_STATUS_BROWSE_CATEGORIES = "e";
    public static final String EVENT_STATUS_BROWSE_MORE_LAYERS = "b";
    /**
     * Four-letter code; "stp" forms part of several other codes, such as "sstp" and the plain
     * "stp" further down.
     */
    public static final String EVENT_STATUS_BUZZ_CLICK_STP = "cstp";
    public static final String EVENT_STATUS_BUZZ_LAYER = "bl";
    public static final String EVENT_STATUS_CALL_AGENCY_ACTION = "ca";
    public static final String EVENT_STATUS_CAPABILITY_WIFI = "wifi";
    /**
     * "p" is a prefix of "pc" and "pr".
     */
    public static final String EVENT_STATUS_CHANGE_CURRENT_PAGE = "p";
    public static final String EVENT_STATUS_CHANGE_PERMISSION_COMPLETE = "pc";
    public static final String EVENT_STATUS_CHANGE_PERMISSION_REQUEST = "pr";
    /**
     * Checkin codes ci, cc, cs, co and ct; "ct" also equals EVENT_STATUS_CLICKABLE_LAYER_RESULT
     * and EVENT_STATUS_RATING_RESOLVE_PLACE_CLICKTRACKING.
     */
    public static final String EVENT_STATUS_CHECKIN = "ci";
    public static final String EVENT_STATUS_CHECKIN_NOTIFICATION_CLICKED = "cc";
    public static final String EVENT_STATUS_CHECKIN_NOTIFICATION_SHOWN = "cs";
    public static final String EVENT_STATUS_CHECKIN_OPT_IN = "co";
    public static final String EVENT_STATUS_CHECKOUT = "ct";
    /**
     * Same literal as EVENT_STATUS_CHECKOUT, so both names refer to one interned string and
     * EVENT_STATUS_CHECKOUT == EVENT_STATUS_CLICKABLE_LAYER_RESULT is true; as switch case labels
     * together they would fail to compile as duplicates.
     */
    public static final String EVENT_STATUS_CLICKABLE_LAYER_RESULT = "ct";
    public static final String EVENT_STATUS_CLOSE = "c";
    public static final String EVENT_STATUS_COMPASS_ACCURACY = "a";
    public static final String EVENT_STATUS_COMPASS_ICON = "i";
    public static final String EVENT_STATUS_COUPON_LIST_DIALOG = "d";
    public static final String EVENT_STATUS_DEBUG_STOPPED_MOVING = "sm";
    public static final String EVENT_STATUS_DEBUG_TILE_HISTORY_REVERSE_GEOCODE = "rg";
    /**
     * "d" is shared by EVENT_STATUS_DECLINED and EVENT_STATUS_DELETE_RATING; "dr" adds a letter
     * for the result.
     */
    public static final String EVENT_STATUS_DECLINED = "d";
    public static final String EVENT_STATUS_DELETE_RATING = "d";
    public static final String EVENT_STATUS_DELETE_RATING_RESULT = "dr";
    /**
     * EVENT_STATUS_DIRECTION and EVENT_STATUS_DIRECTIONS_TRAVERSAL are both "dd".
     */
    public static final String EVENT_STATUS_DIRECTION = "dd";
    public static final String EVENT_STATUS_DIRECTIONS_ACTION = "da";
    public static final String EVENT_STATUS_DIRECTIONS_ALERTS = "al";
    public static final String EVENT_STATUS_DIRECTIONS_OPTIONS = "o";
    public static final String EVENT_STATUS_DIRECTIONS_REQUEST_MODE = "m";
    public static final String EVENT_STATUS_DIRECTIONS_RESPONSE_CODE = "rs";
    public static final String EVENT_STATUS_DIRECTIONS_SUMMARY_ACTION = "sa";
    public static final String EVENT_STATUS_DIRECTIONS_TRAVERSAL = "dd";
    public static final String EVENT_STATUS_DIRECTIONS_VIEW = "v";
    /**
     * "ws" also equals EVENT_STATUS_WALKING_STEPS_ACTION and EVENT_WIDGET_SIGNIN.
     */
    public static final String EVENT_STATUS_DIRECTIONS_WAYPOINT_SOURCE = "ws";
    public static final String EVENT_STATUS_DIRECTIONS_WIZARD_ACTION = "q";
    public static final String EVENT_STATUS_DOWNLOAD_CANCELLED = "c";
    public static final String EVENT_STATUS_DOWNLOAD_ERROR = "e";
    public static final String EVENT_STATUS_EXPAND = "e";
    public static final String EVENT_STATUS_FRIENDSHIP_REQUESTED = "fr";
    /**
     * Friend service codes m, fp, d, bs, e and ni; "fp" also equals
     * EVENT_DATA_BATTERY_FRIEND_POLLING_INTERVAL and EVENT_STATUS_FRIEND_PROFILE.
     */
    public static final String EVENT_STATUS_FRIEND_BACKGROUND_SERVICE_MALFORMED_BATTERY_STEP = "m";
    public static final String EVENT_STATUS_FRIEND_PROFILE = "fp";
    public static final String EVENT_STATUS_FRIEND_SERVICE_ALGORITHM_DELTA = "d";
    public static final String EVENT_STATUS_FRIEND_SERVICE_BAD_STATE = "bs";
    public static final String EVENT_STATUS_FRIEND_SERVICE_FAILED_TO_REPORT = "e";
    public static final String EVENT_STATUS_FRIEND_SERVICE_NULL_INTENT = "ni";
    public static final String EVENT_STATUS_FRIEND_VIEW_ACTION = "a";
    public static final String EVENT_STATUS_FRIEND_VIEW_PROFILE_VIEW = "p";
    /**
     * Gesture codes r, s and t, distinct within the group.
     */
    public static final String EVENT_STATUS_GESTURE_ROTATE = "r";
    public static final String EVENT_STATUS_GESTURE_ROTATE_BY_SIDESWIPE = "s";
    public static final String EVENT_STATUS_GESTURE_TILT = "t";
    public static final String EVENT_STATUS_GOHOME_SHORTCUT = "g";
    /**
     * "gtc" and "gtp" share the prefix "gt" and differ only in the last letter.
     */
    public static final String EVENT_STATUS_GOTO_CONVERSATION = "gtc";
    public static final String EVENT_STATUS_GOTO_PROFILE = "gtp";
    public static final String EVENT_STATUS_GPS_REQUEST = "r";
    public static final String EVENT_STATUS_INITIAL = "i";
    public static final String EVENT_STATUS_INLINE_REFINEMENT = "ir";
    public static final String EVENT_STATUS_INTERMEDIATE_STOPS_ACTION = "is";
    /**
     * Invocation results f, k, x and u; "x" also equals EVENT_STATUS_UNKNOWN and
     * EVENT_STATUS_TABLET_DISMISSING_DIALOG.
     */
    public static final String EVENT_STATUS_INVOCATION_FAILED = "f";
    public static final String EVENT_STATUS_INVOCATION_KML = "k";
    public static final String EVENT_STATUS_INVOCATION_UNRECOGNIZED = "x";
    public static final String EVENT_STATUS_INVOCATION_URL = "u";
    /**
     * Lab states a, d and u.
     */
    public static final String EVENT_STATUS_LAB_ACTIVATED = "a";
    public static final String EVENT_STATUS_LAB_DEACTIVATED = "d";
    public static final String EVENT_STATUS_LAB_USAGE = "u";
    /**
     * Layer dialog codes d, f and c, plus "i" for details.
     */
    public static final String EVENT_STATUS_LAYERS_DIALOG = "d";
    public static final String EVENT_STATUS_LAYERS_DIALOG_ADD = "f";
    public static final String EVENT_STATUS_LAYERS_DIALOG_CLEAR_MAP = "c";
    public static final String EVENT_STATUS_LAYER_DETAILS = "i";
    public static final String EVENT_STATUS_LBS_NOTIFICATION_MYL = "c";
    public static final String EVENT_STATUS_LBS_NOTIFICATION_STARTUP = "s";
    /**
     * "l" is shared by EVENT_STATUS_LEAF_CATEGORY_SELECTED, EVENT_STATUS_LOADED and
     * EVENT_STATUS_LOGIN_FLOW_BEFORE_RATING; "ll" is a separate two-letter code.
     */
    public static final String EVENT_STATUS_LEAF_CATEGORY_SELECTED = "l";
    public static final String EVENT_STATUS_LEAVE_RATINGS_WITHOUT_SUBMITTING = "b";
    public static final String EVENT_STATUS_LOADED = "l";
    public static final String EVENT_STATUS_LOCATION_LINK = "ll";
    public static final String EVENT_STATUS_LOGIN_FLOW_BEFORE_RATING = "l";
    public static final String EVENT_STATUS_MANUAL_ACTIVITIES_REFRESH = "ar";
    /**
     * Full word; "ma" and "mbl" below also begin with "m", as do the single "m" codes.
     */
    public static final String EVENT_STATUS_MENU = "menu";
    public static final String EVENT_STATUS_MENU_ACTION_FIRED = "ma";
    public static final String EVENT_STATUS_MENU_FROM_BASE_LAYER = "mbl";
    public static final String EVENT_STATUS_MENU_SOURCE_CONTEXT_MENU = "c";
    public static final String EVENT_STATUS_MENU_SOURCE_MAIN_MENU = "m";
    public static final String EVENT_STATUS_MORE_LAYERS = "m";
    /**
     * OAuth codes oaf, nuts and oas; "oaf" and "oas" differ only in the last letter.
     */
    public static final String EVENT_STATUS_OAUTH_FAILURE = "oaf";
    public static final String EVENT_STATUS_OAUTH_STALE_COOKIE_WARNING = "nuts";
    public static final String EVENT_STATUS_OAUTH_SUCCESS = "oas";
    /**
     * EVENT_STATUS_OPEN_BUBBLE and EVENT_STATUS_OPT_OUT are both "o".
     */
    public static final String EVENT_STATUS_OPEN_BUBBLE = "o";
    public static final String EVENT_STATUS_OPT_IN = "i";
    public static final String EVENT_STATUS_OPT_OUT = "o";
    public static final String EVENT_STATUS_PAN = "p";
    public static final String EVENT_STATUS_PARENT_CATEGORY_SELECTED = "p";
    public static final String EVENT_STATUS_PHOTO_UPLOAD_DIALOG = "e";
    /**
     * Ping codes pa, ps and pm.
     */
    public static final String EVENT_STATUS_PING_ME_ACTION_CLICKED = "pa";
    public static final String EVENT_STATUS_PING_ME_NOTIFICATION_CLICKED = "ps";
    public static final String EVENT_STATUS_PING_ME_NOTIFICATION_SHOWN = "pm";
    /**
     * The ten places codes n, c, p, d, r, o, s, a, u and m are all distinct, so one switch can
     * cover them without duplicate labels.
     */
    public static final String EVENT_STATUS_PLACES_CATEGORIES_NUMBER = "n";
    public static final String EVENT_STATUS_PLACES_CATEGORY_SEARCH = "c";
    public static final String EVENT_STATUS_PLACES_INSITU_DETAILS_PAGE = "p";
    public static final String EVENT_STATUS_PLACES_INSITU_DISAMBIGUATION = "d";
    public static final String EVENT_STATUS_PLACES_INSITU_RATE = "r";
    public static final String EVENT_STATUS_PLACES_OPEN = "o";
    public static final String EVENT_STATUS_PLACES_SEARCHBOX_SEARCH = "s";
    public static final String EVENT_STATUS_PLACES_USER_CATEGORY_ADDED = "a";
    public static final String EVENT_STATUS_PLACES_USER_CATEGORY_SEARCH = "u";
    public static final String EVENT_STATUS_PLACES_VIEW_MAP = "m";
    public static final String EVENT_STATUS_PREFETCH_LAYER_DETAILS = "p";
    /**
     * Push codes "po" and "pn" are both longer than the single "p" above.
     */
    public static final String EVENT_STATUS_PUSH_NOTIFICATION_CLICKED = "po";
    public static final String EVENT_STATUS_PUSH_NOTIFICATION_SHOWN = "pn";
    /**
     * Rally point codes c, d, e and f.
     */
    public static final String EVENT_STATUS_RALLY_POINT_CREATE = "c";
    public static final String EVENT_STATUS_RALLY_POINT_DELETE = "d";
    public static final String EVENT_STATUS_RALLY_POINT_EXPIRE = "e";
    public static final String EVENT_STATUS_RALLY_POINT_FRIEND_LOCATION_UPDATE = "f";
    /**
     * "rp" is a prefix of "rpr" and "rps", and "sp" of "spd" and "spo", so these need equals.
     */
    public static final String EVENT_STATUS_RATE_MODE_DIALOG = "rmd";
    public static final String EVENT_STATUS_RATING_DIALOG = "e";
    public static final String EVENT_STATUS_RATING_OPT_IN_RESULT = "o";
    public static final String EVENT_STATUS_RATING_OPT_IN_SHOWN = "os";
    public static final String EVENT_STATUS_RATING_RESOLVE_PLACE_CLICKTRACKING = "ct";
    public static final String EVENT_STATUS_RATING_RESOLVE_PLACE_DIALOG = "rp";
    public static final String EVENT_STATUS_RATING_RESOLVE_PLACE_DIALOG_RESULT = "rpr";
    public static final String EVENT_STATUS_RATING_RESOLVE_PLACE_DIALOG_SEARCH = "rps";
    public static final String EVENT_STATUS_RATING_SEARCH_PROMOTION_DISMISS = "spd";
    public static final String EVENT_STATUS_RATING_SEARCH_PROMOTION_OPEN = "spo";
    public static final String EVENT_STATUS_RATING_SHOW_SEARCH_PROMOTION = "sp";
    public static final String EVENT_STATUS_RATING_WIDGET_DISABLE = "wd";
    public static final String EVENT_STATUS_RATING_WIDGET_ENABLE = "we";
    public static final String EVENT_STATUS_RATING_WIDGET_ID_ERROR = "wid";
    /**
     * "stp" also equals EVENT_STATUS_STP_TYPE.
     */
    public static final String EVENT_STATUS_RATING_WIDGET_STP = "stp";
    /**
     * "r" is shared by EVENT_STATUS_RECENT_LAYERS and
     * EVENT_STATUS_RECOMMENDATIONS_RESULTS_BREAKDOWN.
     */
    public static final String EVENT_STATUS_REACTIVATE = "a";
    public static final String EVENT_STATUS_RECENT_LAYERS = "r";
    public static final String EVENT_STATUS_RECOMMENDATIONS_RESULTS_BREAKDOWN = "r";
    public static final String EVENT_STATUS_REFINEMENT_BANNER_VIEW = "v";
    public static final String EVENT_STATUS_REFINEMENT_END = "e";
    public static final String EVENT_STATUS_REFINEMENT_START = "s";
    public static final String EVENT_STATUS_RELATED_QUERIES_BUTTON_SELECT = "b";
    public static final String EVENT_STATUS_RELATED_QUERIES_SEE_MORE = "m";
    public static final String EVENT_STATUS_RELATED_QUERIES_WIZARD_SELECT = "w";
    public static final String EVENT_STATUS_REMOVED_LAYER = "h";
    /**
     * "nt" is the only two-letter code in this group.
     */
    public static final String EVENT_STATUS_RMI_CANCELING = "c";
    public static final String EVENT_STATUS_RMI_CHANGE_MODE = "m";
    public static final String EVENT_STATUS_RMI_ERROR_NO_TEXT = "nt";
    public static final String EVENT_STATUS_RMI_TYPE_SELECTION = "s";
    /**
     * Search codes include the digit strings "0" and "1"; EVENT_STATUS_SEARCH_RESULT and
     * EVENT_STATUS_SEARCH_RESULT_TOGGLE are both "0".
     */
    public static final String EVENT_STATUS_SEARCH_BAILOUT = "b";
    public static final String EVENT_STATUS_SEARCH_LOAD_KML = "kml";
    public static final String EVENT_STATUS_SEARCH_RESULT = "0";
    public static final String EVENT_STATUS_SEARCH_RESULT_TABS_CREATED = "c";
    public static final String EVENT_STATUS_SEARCH_RESULT_TOGGLE = "0";
    public static final String EVENT_STATUS_SEARCH_RESULT_TRAVERSAL = "1";
    public static final String EVENT_STATUS_SEARCH_VIEW = "v";
    public static final String EVENT_STATUS_SELECT = "s";
    public static final String EVENT_STATUS_SESAME_CANCEL_BACK = "b";
    public static final String EVENT_STATUS_SESAME_CANCEL_NOT_NOW = "n";
    public static final String EVENT_STATUS_SHARE = "s";
    /**
     * Show codes sfof, snp and sstp, each beginning with "s".
     */
    public static final String EVENT_STATUS_SHOW_FOF = "sfof";
    public static final String EVENT_STATUS_SHOW_NOTIFICATION_POPUP = "snp";
    public static final String EVENT_STATUS_SHOW_STP = "sstp";
    public static final String EVENT_STATUS_SMART_MAP_CLICK = "smc";
    public static final String EVENT_STATUS_SMART_MAP_IMPRESSION = "smi";
    /**
     * Star status codes f, i, m and s.
     */
    public static final String EVENT_STATUS_STARS_ACTION = "f";
    public static final String EVENT_STATUS_STARS_IMPORT = "i";
    public static final String EVENT_STATUS_STARS_MENU = "m";
    public static final String EVENT_STATUS_STARS_STATISTICS = "s";
    public static final String EVENT_STATUS_START_NAVIGATION = "n";
    public static final String EVENT_STATUS_STP_TYPE = "stp";
    /**
     * Street View codes r, a, d, m and p.
     */
    public static final String EVENT_STATUS_STREET_MEMORY = "r";
    public static final String EVENT_STATUS_STREET_VIEW_ACTIVATE = "a";
    public static final String EVENT_STATUS_STREET_VIEW_DEACTIVATE = "d";
    public static final String EVENT_STATUS_STREET_VIEW_MOVE = "m";
    public static final String EVENT_STATUS_STREET_VIEW_PAN = "p";
    /**
     * "s" here also serves EVENT_STATUS_SUGGESTION_SELECTED, EVENT_STATUS_SWIPEY,
     * EVENT_STATUS_SWITCH_ACCOUNT, EVENT_STATUS_SHARE and EVENT_STATUS_SELECT.
     */
    public static final String EVENT_STATUS_SUBMIT_RATING = "s";
    public static final String EVENT_STATUS_SUBMIT_RATING_RESULT = "r";
    public static final String EVENT_STATUS_SUGGESTION_SELECTED = "s";
    public static final String EVENT_STATUS_SWIPEY = "s";
    public static final String EVENT_STATUS_SWIPEY_OPEN = "o";
    public static final String EVENT_STATUS_SWITCH_ACCOUNT = "s";
    public static final String EVENT_STATUS_SWITCH_TABS = "tabs";
    public static final String EVENT_STATUS_TABLET_DISMISSING_DIALOG = "x";
    public static final String EVENT_STATUS_TALK = "talk";
    /**
     * Timing codes c, sv-r, TL and v; "TL" is upper case and "sv-r" contains a hyphen.
     */
    public static final String EVENT_STATUS_TIMING_IMAGE_CACHE_STATS = "c";
    public static final String EVENT_STATUS_TIMING_STREET_VIEW_RENDERING = "sv-r";
    public static final String EVENT_STATUS_TIMING_TILE_LATENCY = "TL";
    public static final String EVENT_STATUS_TIMING_VECTOR_CACHE_STATS = "v";
    /**
     * "tn" and "ts" differ only in the second letter.
     */
    public static final String EVENT_STATUS_TOGGLE_NOTIFICATION = "tn";
    public static final String EVENT_STATUS_TRANSIT_STATION = "ts";
    public static final String EVENT_STATUS_UNKNOWN = "x";
    public static final String EVENT_STATUS_URL_LOAD = "u";
    public static final String EVENT_STATUS_VIEW_CHECKIN = "cv";
    public static final String EVENT_STATUS_VISIBLE_LAYERS = "v";
    public static final String EVENT_STATUS_WALKING_STEPS_ACTION = "ws";
    public static final String EVENT_STATUS_WIFI_NOTIFICATION = "w";
    public static final String EVENT_STATUS_WIFI_NOTIFICATION_WIZARD = "wi";
    public static final String EVENT_STATUS_WIFI_NOTIFICATION_WIZARD_CONVERSION = "c";
    public static final String EVENT_STATUS_ZOOM = "z";
    /**
     * Widget codes wa, wd and ws; "wd" also equals EVENT_STATUS_RATING_WIDGET_DISABLE.
     */
    public static final String EVENT_WIDGET_ADDED = "wa";
    public static final String EVENT_WIDGET_DELETED = "wd";
    public static final String EVENT_WIDGET_SIGNIN = "ws";
    /**
     * Equals 10^6. Multiplying by it shifts a value six decimal places, so 1.5 * E6 is 1500000.0.
     * In pure int arithmetic, 2147 * E6 still fits in an int, but 2148 * E6 overflows
     * Integer.MAX_VALUE and wraps to a negative number.
     */
    public static final int E6 = 1000000;
    /**
     * Begins with a space, so concatenation needs no extra separator: "cafe" + LOC_STRING + "x"
     * gives "cafe loc:x".
     */
    public static final String LOC_STRING = " loc:";
    /**
     * One space, while PADDING_SPACES is three; PADDING_SPACES.length() is 3.
     */
    public static final String PADDING_SPACE = " ";
    public static final String PADDING_SPACES = "   ";
    /**
     * Int codes 0, 1 and 2, which match neither the string keys in EVENT_DATA_RECOMMENDATIONS_*
     * nor EVENT_DATA_RECOMMENDATIONS_TYPE's value.
     */
    public static final int RECOMMENDATIONS_JUSTIFICATION_TYPE_NONE = 0;
    public static final int RECOMMENDATIONS_JUSTIFICATION_TYPE_PERSONAL = 1;
    public static final int RECOMMENDATIONS_JUSTIFICATION_TYPE_SOCIAL = 2;
    /**
     * The start types are distinct ints from 0 to 27 with gaps (no 1, 2 or 22, for example), so
     * they cannot serve as a dense 0 to n-1 index.
     */
    public static final int START_TYPE_ANDROID_CREATE_SHORTCUT_INTENT = 25;
    public static final int START_TYPE_ANDROID_FRIENDS = 23;
    public static final int START_TYPE_ANDROID_GEO_URI_INTENT = 20;
    public static final int START_TYPE_ANDROID_HTTP_URI_INTENT = 19;
    public static final int START_TYPE_ANDROID_ITEM_DETAILS_URI_INTENT = 24;
    public static final int START_TYPE_ANDROID_LATITUDE_URI_INTENT = 26;
    public static final int START_TYPE_ANDROID_POSTAL_ADDRESS_INTENT = 18;
    public static final int START_TYPE_ANDROID_RIDEABOUT_URI_INTENT = 27;
    public static final int START_TYPE_ANDROID_SEARCH_INTENT = 21;
    public static final int START_TYPE_JSR_211_KML = 4;
    public static final int START_TYPE_JSR_211_URL = 3;
    public static final int START_TYPE_SMS = 5;
    public static final int START_TYPE_USER_LAUNCH = 0;
    /**
     * Lowercase parameter names; "daddr" and "saddr" differ only in the first letter, and lookups
     * are case-sensitive.
     */
    public static final String URL_PARAM_DADDR = "daddr";
    public static final String URL_PARAM_DIRFLG = "dirflg";
    public static final String URL_PARAM_MYL = "myl";
    public static final String URL_PARAM_NAV = "nav";
    public static final String URL_PARAM_SADDR = "saddr";
}
