/*
 * Maps each message name to a fixed int key from 0 to 1054 and turns a key into text by handing it
 * to Config.localizedString. Callers pass one of the constants below to get. get's switch forwards
 * every key in that range unchanged and answers an empty string for any other int, without calling
 * Config. The class holds no mutable state, so get can be called at any time and in any order, and
 * two calls with the same key reach Config with the same number.
 */
package com.google.googlenav;

import com.google.common.Config;

/**
 * All members are static, so the class is used only through Messages.NAME and Messages.get. Each
 * field is a static final int initialized with a literal, so Java treats it as a constant variable
 * and copies its value into the code that uses it. Changing a number here therefore takes effect
 * in other classes only once they are rebuilt as well.
 */
public class Messages {
   /**
    * The keys count up by one from 0 here to 1054 at ZOOM_COMMAND with no gaps and no repeats, so
    * each of the 1055 keys belongs to exactly one name. A negative int is never a key: get(-1)
    * skips every case and returns the empty string.
    */
   public final static int ABOUT_MENU_ITEM   = 0;
   public final static int ACCEPT_SOFTKEY   = 1;
   public final static int ACCEPT_SUGGESTED_FRIENDS_TITLE   = 2;
   public final static int ACCOUNTS   = 3;
   public final static int ACTIVITY_NOT_FOUND   = 4;
   public final static int ADDITIONAL_CHARGES_MAY_APPLY   = 5;
   public final static int ADD_CATEGORY_DIALOG_TITLE   = 6;
   public final static int ADD_COMMAND   = 7;
   public final static int ADD_CONTACT   = 8;
   public final static int ADD_PLACE_BUTTON   = 9;
   public final static int ADD_PLACE_NAME_HINT   = 10;
   public final static int ADD_PLACE_NO_LOCATION_ERROR   = 11;
   public final static int ADD_PLACE_NO_NAME_ERROR   = 12;
   public final static int ADD_PLACE_TITLE   = 13;
   public final static int ADVERTISEMENT   = 14;
   public final static int AGENCY_CONTACT_INFO   = 15;
   public final static int AGENCY_CONTACT_INFO_LINK   = 16;
   public final static int AGENCY_CONTACT_INFO_MENU_ITEM   = 17;
   public final static int ALERTS_FOR_THIS_TRIP   = 18;
   public final static int ALLOW_PREFETCH_OVER_MOBILE_NETWORKS_SUMMARY   = 19;
   public final static int ALLOW_PREFETCH_OVER_MOBILE_NETWORKS_TITLE   = 20;
   /**
    * Where a name sits decides its number, so inserting a name in the middle and renumbering
    * shifts every later key by one. get passes the number straight to Config.localizedString, so
    * the number is the only link between a name and its text. A renumbered name fetches whatever
    * Config holds at its new number.
    */
   public final static int APPLY_FILTER   = 21;
   public final static int ARRIVAL_AFTER_DURATION   = 22;
   public final static int ARRIVAL_TIME   = 23;
   public final static int ARRIVING_LABEL   = 24;
   public final static int ASPECT_DISLIKED   = 25;
   public final static int ASPECT_LIKED   = 26;
   public final static int AUTO_CHECKIN_NOTIFICATION_TITLE   = 27;
   /**
    * The A_ names take 28 through 48, after ASPECT_ and AUTO_, because the names run in ASCII
    * order and '_' (0x5F) sorts after every capital letter. For example, 'S' (0x53) and 'U' (0x55)
    * both come before it. The same rule places any NAME_ block after NAMES or NAMED.
    */
   public final static int A_CHANGE_PHOTO_VIA_CAMERA   = 28;
   public final static int A_CHANGE_PHOTO_VIA_PICKER   = 29;
   public final static int A_FRIENDS_ALL_CONTACTS   = 30;
   public final static int A_FRIENDS_CONTACT_HAS_NO_EMAIL   = 31;
   public final static int A_FRIENDS_CONTACT_HAS_NO_EMAIL_TITLE   = 32;
   public final static int A_FRIENDS_EMPTY_CONTACT_LIST   = 33;
   public final static int A_FRIENDS_INVITATION_SENT   = 34;
   public final static int A_FRIENDS_INVITE   = 35;
   public final static int A_FRIENDS_INVITE_FROM_CONTACTS   = 36;
   public final static int A_FRIENDS_INVITE_FROM_EMAIL   = 37;
   public final static int A_FRIENDS_INVITE_SELECT_GROUP_TITLE   = 38;
   public final static int A_FRIENDS_INVITE_TITLE   = 39;
   public final static int A_FRIENDS_INVITE_VIA_EMAIL   = 40;
   public final static int A_FRIENDS_MENU_LIST   = 41;
   public final static int A_FRIENDS_NO   = 42;
   public final static int A_FRIENDS_NO_FRIENDS_SELECTED   = 43;
   public final static int A_FRIENDS_SAVING   = 44;
   public final static int A_FRIENDS_SENDING_INVITATION   = 45;
   public final static int A_FRIENDS_TALK   = 46;
   public final static int A_FRIENDS_TITLE_CONFIRM_ADD_FRIENDS   = 47;
   public final static int A_FRIENDS_YES   = 48;
   /**
    * BACK_SOFTKEY is 49, one past A_FRIENDS_YES at 48. It is the first of the B names, which keep
    * counting without a break.
    */
   public final static int BACK_SOFTKEY   = 49;
   public final static int BICYCLING_DIRECTIONS   = 50;
   public final static int BICYCLING_DIRECTIONS_TITLE   = 51;
   public final static int BUBBLE_BUTTONS_LAB_DESCRIPTION   = 52;
   public final static int BUBBLE_BUTTONS_LAB_NAME   = 53;
   /**
    * The BUZZ_ names fill 54 through 76, twenty-three keys in a row. Code that holds
    * BUZZ_ACCEPT_BUTTON gets 55, and get(55) becomes Config.localizedString(55).
    */
   public final static int BUZZ_ABOUT_RESULT   = 54;
   public final static int BUZZ_ACCEPT_BUTTON   = 55;
   public final static int BUZZ_ACCOUNT   = 56;
   public final static int BUZZ_DASHER_WARNING   = 57;
   public final static int BUZZ_DECLINE_BUTTON   = 58;
   public final static int BUZZ_DELETED   = 59;
   public final static int BUZZ_DELETE_CONFIRMATION   = 60;
   public final static int BUZZ_EXAMPLE   = 61;
   public final static int BUZZ_FAILED_TO_DELETE   = 62;
   public final static int BUZZ_HINT_TO_BE_FIRST   = 63;
   public final static int BUZZ_LAYER_LIST_ICON_TEXT   = 64;
   public final static int BUZZ_NEED_DASHER_PROFILE_MESSAGE   = 65;
   public final static int BUZZ_NO_NAME_MESSAGE   = 66;
   public final static int BUZZ_OPT_IN_DASHER_DESCRIPTION   = 67;
   public final static int BUZZ_OPT_IN_DESCRIPTION   = 68;
   public final static int BUZZ_OPT_IN_TITLE   = 69;
   public final static int BUZZ_POSTING_FROM   = 70;
   public final static int BUZZ_PUBLIC_WARNING   = 71;
   public final static int BUZZ_RESHARE_WARNING   = 72;
   public final static int BUZZ_SIGN_IN_HINT_MESSAGE   = 73;
   public final static int BUZZ_SIGN_IN_WAIT   = 74;
   public final static int BUZZ_VIA_LONG_PRESS_LAB_DESCRIPTION   = 75;
   public final static int BUZZ_VIA_LONG_PRESS_LAB_NAME   = 76;
   /**
    * CACHE_SETTINGS_MENU_ITEM (77) and CACHE_SETTINGS_PREFERENCE_TITLE (78) are two separate keys.
    * Each reaches Config with its own number, so neither stands in for the other.
    */
   public final static int CACHE_SETTINGS_MENU_ITEM   = 77;
   public final static int CACHE_SETTINGS_PREFERENCE_TITLE   = 78;
   public final static int CALIBRATE_COMPASS_BODY   = 79;
   public final static int CALIBRATE_COMPASS_TITLE   = 80;
   public final static int CALL   = 81;
   /**
    * CANCEL at 82 and CANCEL_SOFTKEY at 83 differ only in suffix but are distinct keys. get(82)
    * and get(83) pass different numbers to Config.localizedString.
    */
   public final static int CANCEL   = 82;
   public final static int CANCEL_SOFTKEY   = 83;
   public final static int CANNOT_SUGGEST_FRIENDS   = 84;
   public final static int CANT_FIND   = 85;
   public final static int CANT_OPEN_LINK   = 86;
   public final static int CATEGORIES_TITLE   = 87;
   public final static int CHECKED_IN_HERE   = 88;
   public final static int CHECKIN   = 89;
   /**
    * CHECKING_RBL_RESULTS_CONTEXT_LABEL takes 90, between CHECKIN (89) and CHECKINS (91). Compared
    * at its sixth letter, 'G' sorts before 'S'.
    */
   public final static int CHECKING_RBL_RESULTS_CONTEXT_LABEL   = 90;
   /**
    * The CHECKINS_ names hold 91 through 110, twenty keys. They come before the CHECKIN_ names
    * because 'S' sorts before '_', so the two prefixes do not share one run of numbers.
    */
   public final static int CHECKINS   = 91;
   public final static int CHECKINS_ACCEPT_BUTTON   = 92;
   public final static int CHECKINS_DECLINE_BUTTON   = 93;
   public final static int CHECKINS_HOME_LOCATION   = 94;
   public final static int CHECKINS_HOME_SET_HOME_LOCATION_PROMPT_CANCEL   = 95;
   public final static int CHECKINS_HOME_SET_HOME_LOCATION_PROMPT_CONFIRM_TITLE   = 96;
   public final static int CHECKINS_HOME_SET_HOME_LOCATION_PROMPT_DETAILS   = 97;
   public final static int CHECKINS_HOME_SET_HOME_LOCATION_PROMPT_SAVE   = 98;
   public final static int CHECKINS_HOME_SET_HOME_LOCATION_PROMPT_TITLE   = 99;
   public final static int CHECKINS_HOME_SET_HOME_LOCATION_TEXT   = 100;
   public final static int CHECKINS_HOME_SPEEDBUMP_ACCEPT   = 101;
   public final static int CHECKINS_HOME_SPEEDBUMP_CONTENT   = 102;
   public final static int CHECKINS_HOME_SPEEDBUMP_DECLINE   = 103;
   public final static int CHECKINS_HOME_SPEEDBUMP_TITLE   = 104;
   public final static int CHECKINS_OPT_IN_DASHER_DESCRIPTION   = 105;
   public final static int CHECKINS_OPT_IN_DESCRIPTION   = 106;
   public final static int CHECKINS_OPT_IN_TITLE   = 107;
   public final static int CHECKINS_SIGN_IN_HINT   = 108;
   public final static int CHECKINS_SIGN_IN_WAIT   = 109;
   public final static int CHECKINS_UNRECOGNIZED_HOME_ADDRESS   = 110;
   /**
    * The CHECKIN_ names hold 111 through 151, forty-one keys (151 - 111 + 1). A range test such as
    * 111 <= k && k <= 151 picks out exactly these names only as long as no name is added into the
    * range.
    */
   public final static int CHECKIN_ARE_YOU_HERE   = 111;
   public final static int CHECKIN_AT   = 112;
   public final static int CHECKIN_CANNED_MESSAGE   = 113;
   public final static int CHECKIN_DISPLAY_STRING   = 114;
   public final static int CHECKIN_FAILED_DASHER   = 115;
   public final static int CHECKIN_FROM_PROFILE   = 116;
   public final static int CHECKIN_HERE   = 117;
   public final static int CHECKIN_HERE_EXPLAINATION   = 118;
   public final static int CHECKIN_HERE_NOW   = 119;
   public final static int CHECKIN_MORE_OPTIONS   = 120;
   public final static int CHECKIN_NOTIFICATION_TITLE   = 121;
   public final static int CHECKIN_NOT_SUPPORTED_DASHER_DESCRIPTION   = 122;
   public final static int CHECKIN_NOT_SUPPORTED_DASHER_TITLE   = 123;
   public final static int CHECKIN_PICK   = 124;
   public final static int CHECKIN_POST_PUBLIC_EXPLAINATION   = 125;
   public final static int CHECKIN_POST_PUBLIC_TITLE   = 126;
   public final static int CHECKIN_RECENT_PLACES_LINK_TITLE   = 127;
   public final static int CHECKIN_REQUEST_FAILED   = 128;
   public final static int CHECKIN_SHARING_LIST_EVERYONE   = 129;
   public final static int CHECKIN_SHARING_LIST_HOTPOT   = 130;
   public final static int CHECKIN_SHARING_LIST_LATITUDE   = 131;
   public final static int CHECKIN_SHARING_LIST_TITLE   = 132;
   public final static int CHECKIN_SHARING_LIST_WITH   = 133;
   public final static int CHECKIN_SUCCESS_MESSAGE   = 134;
   public final static int CHECKIN_VIEW_CHECKIN_LOCATION   = 135;
   public final static int CHECKIN_VIEW_CHECKIN_LOCATION_TIME   = 136;
   public final static int CHECKIN_VIEW_CHECKIN_LOCATION_TITLE   = 137;
   public final static int CHECKIN_WILL_REWARD   = 138;
   public final static int CHECKIN_WITH_EVERYONE   = 139;
   public final static int CHECKIN_WITH_EVERYONE_EXPLANATION   = 140;
   public final static int CHECKIN_WITH_HOTPOT   = 141;
   public final static int CHECKIN_WITH_HOTPOT_EXPLANATION   = 142;
   public final static int CHECKIN_WITH_LATITUDE   = 143;
   public final static int CHECKIN_WITH_LATITUDE_EXPLANATION   = 144;
   public final static int CHECKIN_WIZARD_CHECKIN_IN_PROGRESS   = 145;
   public final static int CHECKIN_WIZARD_ENABLE_AUTO_CHECKIN   = 146;
   public final static int CHECKIN_WIZARD_ENABLE_MANUAL_NOTIFICATION   = 147;
   public final static int CHECKIN_WIZARD_LATITUDE_OPTIONS   = 148;
   public final static int CHECKIN_WIZARD_MORE_SHARING_OPTIONS   = 149;
   public final static int CHECKIN_WIZARD_MORE_SHARING_OPTIONS_EXPLANATION   = 150;
   public final static int CHECKIN_WIZARD_UNKNOWN_LOCATION   = 151;
   /**
    * CHECKOUT_ keys run 152 to 155. The CHOOSE_ keys follow at 156 through 161, then
    * CHOOSE_YOUR_LOCATION at 162.
    */
   public final static int CHECKOUT_HERE   = 152;
   public final static int CHECKOUT_HERE_ITEM   = 153;
   public final static int CHECKOUT_REQUEST_FAILED   = 154;
   public final static int CHECKOUT_SUCCESS_MESSAGE   = 155;
   public final static int CHOOSE_END_POINT   = 156;
   public final static int CHOOSE_END_POINT_TITLE   = 157;
   public final static int CHOOSE_START_POINT   = 158;
   public final static int CHOOSE_START_POINT_TITLE   = 159;
   public final static int CHOOSE_TRAVEL_MODE_TITLE   = 160;
   public final static int CHOOSE_TRIP_DIVIDER   = 161;
   public final static int CHOOSE_YOUR_LOCATION   = 162;
   public final static int CLEAR_CACHE_COMMAND   = 163;
   public final static int CLEAR_CACHE_COMMAND_SUMMARY   = 164;
   public final static int CLEAR_CACHE_CONFIRMATION_TEXT   = 165;
   public final static int CLEAR_CACHE_CONFIRMATION_TITLE   = 166;
   public final static int CLEAR_FILTER   = 167;
   public final static int CLEAR_MAP_COMMAND   = 168;
   public final static int CLOCK_LABEL   = 169;
   public final static int CLOSED   = 170;
   public final static int CLOSE_SOFTKEY   = 171;
   public final static int CONTACT_OPTIONS_PAGE_TITLE   = 172;
   public final static int CONTINUE_SOFTKEY   = 173;
   public final static int COUPON_SNIPPET_ELLIPSIS   = 174;
   public final static int CROSS_STREET   = 175;
   public final static int CURRENT_FRIENDS_TITLE   = 176;
   /**
    * DATE_FORMAT (177) is a key like any other: get(177) returns whatever
    * Config.localizedString(177) gives. Nothing in this class parses or checks the text it
    * returns.
    */
   public final static int DATE_FORMAT   = 177;
   public final static int DATE_LABEL   = 178;
   public final static int DATE_OF_TRIP   = 179;
   public final static int DECLINE_SOFTKEY   = 180;
   public final static int DELETE_CATEGORY_ACTION   = 181;
   public final static int DELETE_COMMAND   = 182;
   public final static int DEPARTING_LABEL   = 183;
   public final static int DEPARTING_NOW   = 184;
   public final static int DEPARTURE_INTERVAL   = 185;
   public final static int DEPARTURE_TIME   = 186;
   public final static int DID_YOU_MEAN   = 187;
   public final static int DID_YOU_MEAN_BANNER   = 188;
   public final static int DID_YOU_MEAN_END_POINT   = 189;
   public final static int DID_YOU_MEAN_START_POINT   = 190;
   public final static int DIRECTION   = 191;
   public final static int DIRECTIONS_COMMAND   = 192;
   public final static int DIRECTIONS_LAYER_LIST_ICON_TEXT   = 193;
   public final static int DIRECTIONS_ONLY_SHORTCUT_NAME   = 194;
   public final static int DIRECTIONS_OPTIONS_MENU_ITEM   = 195;
   public final static int DIRECTIONS_OPTIONS_TITLE   = 196;
   public final static int DIRECTIONS_TITLE   = 197;
   public final static int DISMISS_SOFTKEY   = 198;
   public final static int DISTANCE_AND_DURATION   = 199;
   /**
    * The DISTANCE_FORMAT_ names take 200 through 205. Their numbers follow the spelling of their
    * suffixes: FEET 200, KILOMETERS 201, METERS 202, MILES 203, MODE 204, SEPARATOR 205. Adding to
    * a key does not step to a larger or smaller unit.
    */
   public final static int DISTANCE_FORMAT_FEET   = 200;
   public final static int DISTANCE_FORMAT_KILOMETERS   = 201;
   public final static int DISTANCE_FORMAT_METERS   = 202;
   public final static int DISTANCE_FORMAT_MILES   = 203;
   public final static int DISTANCE_FORMAT_MODE   = 204;
   public final static int DISTANCE_FORMAT_SEPARATOR   = 205;
   /**
    * DISTANCE_TOO_LARGE is 206 and directly follows DISTANCE_FORMAT_SEPARATOR at 205, because
    * "FORMAT" sorts before "TOO".
    */
   public final static int DISTANCE_TOO_LARGE   = 206;
   public final static int DPI   = 207;
   public final static int DRAG_TO_A_LOCATION   = 208;
   public final static int DRIVING_DIRECTIONS   = 209;
   public final static int DRIVING_DIRECTIONS_TITLE   = 210;
   public final static int DRIVING_MODE   = 211;
   /**
    * DURATION is 212 and the DURATION_ variants follow at 213 through 216. Because the prefix
    * DURATION sorts before DURATION_..., the short name comes first.
    */
   public final static int DURATION   = 212;
   public final static int DURATION_DAYS_HOURS   = 213;
   public final static int DURATION_DAYS_HOURS_MINUTES   = 214;
   public final static int DURATION_HOURS_MINUTES   = 215;
   public final static int DURATION_MINUTES   = 216;
   public final static int EDIT_HISTORY_ITEM   = 217;
   public final static int EDIT_SOFTKEY   = 218;
   public final static int END_POINT   = 219;
   public final static int END_POINT_LABEL   = 220;
   public final static int END_SELECTED   = 221;
   public final static int ENTER_AN_ADDR   = 222;
   public final static int ENTER_YOUR_LOCATION   = 223;
   public final static int ESTIMATED_TIME_OF_ARRIVAL   = 224;
   public final static int ESTIMATED_TIME_OF_ARRIVAL_DESCRIPTION   = 225;
   public final static int ESTIMATED_TIME_OF_ARRIVAL_NAME   = 226;
   public final static int EXIT_COMMAND   = 227;
   public final static int FAILED_TO_REPORT_PROBLEM   = 228;
   public final static int FILTER_RATED_BY   = 229;
   public final static int FILTER_TITLE_DISTANCE   = 230;
   public final static int FILTER_TITLE_PRICE   = 231;
   public final static int FILTER_TITLE_STAR_RATING   = 232;
   public final static int FIND_ME_COMMAND   = 233;
   public final static int FRANKENSNIPPET_TITLE   = 234;
   public final static int FREE_MEMORY   = 235;
   /**
    * The FRIENDS_ names are the largest block, 236 through 366, which is 131 keys.
    * FRIENDS_ACTIVITIES_ATTACH_PHOTO_BUTTON is 236, so get(236) becomes
    * Config.localizedString(236).
    */
   public final static int FRIENDS_ACTIVITIES_ATTACH_PHOTO_BUTTON   = 236;
   public final static int FRIENDS_ACTIVITIES_CHANGE_LOCATION   = 237;
   public final static int FRIENDS_ACTIVITIES_CHANGE_PHOTO_BUTTON   = 238;
   public final static int FRIENDS_ACTIVITIES_DONT_SHOW_MY_LOCATION   = 239;
   public final static int FRIENDS_ACTIVITIES_EMPTY   = 240;
   public final static int FRIENDS_ACTIVITIES_LOADING   = 241;
   public final static int FRIENDS_ACTIVITIES_PHOTO_CANNED_MESSAGE   = 242;
   public final static int FRIENDS_ACTIVITIES_POST   = 243;
   public final static int FRIENDS_ACTIVITIES_POST_COMMENT   = 244;
   public final static int FRIENDS_ACTIVITIES_POST_FAILED   = 245;
   public final static int FRIENDS_ACTIVITIES_POST_SUCCESS   = 246;
   public final static int FRIENDS_ACTIVITIES_REPLY_FAILED   = 247;
   public final static int FRIENDS_ACTIVITIES_REPLY_HINT   = 248;
   public final static int FRIENDS_ACTIVITIES_REPLY_SUCCESS   = 249;
   public final static int FRIENDS_ACTIVITIES_SHOW_MY_LOCATION   = 250;
   public final static int FRIENDS_ALLOW_AND_SHARE_BUTTON   = 251;
   public final static int FRIENDS_CHECKIN_HIDDEN_WARNING_BODY   = 252;
   public final static int FRIENDS_CHECKIN_HIDDEN_WARNING_TITLE   = 253;
   public final static int FRIENDS_CIRCLES_TITLE   = 254;
   public final static int FRIENDS_CIRCLE_BEST_SHARING   = 255;
   public final static int FRIENDS_CIRCLE_CITY_SHARING   = 256;
   public final static int FRIENDS_CIRCLE_NAME_AND_MEMBER_COUNT   = 257;
   public final static int FRIENDS_CIRCLE_NOT_SHARING   = 258;
   public final static int FRIENDS_COMMAND_ACTIVATE   = 259;
   public final static int FRIENDS_COMMAND_JOIN   = 260;
   public final static int FRIENDS_CONFIRM_EXIT   = 261;
   public final static int FRIENDS_CONTINUE_SHARING_NO   = 262;
   public final static int FRIENDS_CONTINUE_SHARING_YES   = 263;
   public final static int FRIENDS_DAYS_AGO   = 264;
   public final static int FRIENDS_DONT_ACCEPT_BUTTON   = 265;
   public final static int FRIENDS_FAILED_TO_UPDATE_PROFILE_PHOTO   = 266;
   public final static int FRIENDS_GO_TO_HISTORY_SUMMARY   = 267;
   public final static int FRIENDS_GO_TO_LIST_VIEW   = 268;
   public final static int FRIENDS_GO_TO_PRIVACY_BUTTON   = 269;
   public final static int FRIENDS_HISTORY_CONFIRM   = 270;
   public final static int FRIENDS_HISTORY_DESCRIPTION   = 271;
   public final static int FRIENDS_HISTORY_ENABLE_BUTTON   = 272;
   public final static int FRIENDS_HISTORY_SUMMARY_AVG_WEEK   = 273;
   public final static int FRIENDS_HISTORY_SUMMARY_DESC   = 274;
   public final static int FRIENDS_HISTORY_SUMMARY_DISTANCE_ALL_TIME   = 275;
   public final static int FRIENDS_HISTORY_SUMMARY_DISTANCE_TO_MOON   = 276;
   public final static int FRIENDS_HISTORY_SUMMARY_EXPLANATION   = 277;
   public final static int FRIENDS_HISTORY_SUMMARY_LAST_WEEK   = 278;
   public final static int FRIENDS_HISTORY_SUMMARY_LAST_WEEK_HOME   = 279;
   public final static int FRIENDS_HISTORY_SUMMARY_LAST_WEEK_OUT   = 280;
   public final static int FRIENDS_HISTORY_SUMMARY_LAST_WEEK_WORK   = 281;
   public final static int FRIENDS_HISTORY_SUMMARY_NOT_ENOUGH_DATA   = 282;
   public final static int FRIENDS_HISTORY_SUMMARY_OPT_IN   = 283;
   public final static int FRIENDS_HISTORY_SUMMARY_TIME_SPENT   = 284;
   public final static int FRIENDS_HISTORY_SUMMARY_TIME_SPENT_HOME   = 285;
   public final static int FRIENDS_HISTORY_SUMMARY_TIME_SPENT_OUT   = 286;
   public final static int FRIENDS_HISTORY_SUMMARY_TIME_SPENT_WORK   = 287;
   public final static int FRIENDS_HISTORY_SUMMARY_TITLE   = 288;
   public final static int FRIENDS_HISTORY_TITLE   = 289;
   public final static int FRIENDS_HOURS_AGO   = 290;
   public final static int FRIENDS_LOADING_CIRCLES   = 291;
   public final static int FRIENDS_LOCATION_HIDDEN   = 292;
   /**
    * Inside a block the order is still by full name, not by any grouping of meaning.
    * FRIENDS_LOCATION_KNOWN_ON_MAP (293) sits next to FRIENDS_LOCATION_HIDDEN (292) only because
    * their spellings sort together.
    */
   public final static int FRIENDS_LOCATION_KNOWN_ON_MAP   = 293;
   public final static int FRIENDS_LOCATION_MANUAL   = 294;
   public final static int FRIENDS_LOCATION_PRIVACY_SETTING_SAVED   = 295;
   public final static int FRIENDS_LOCATION_PRIVACY_SETTING_TRANSMITTING   = 296;
   public final static int FRIENDS_LOCATION_UNKNOWN   = 297;
   public final static int FRIENDS_MENU_PRIVACY   = 298;
   public final static int FRIENDS_MINS_AGO   = 299;
   public final static int FRIENDS_MINUTES   = 300;
   public final static int FRIENDS_NEAR_LOCATION   = 301;
   public final static int FRIENDS_NOTIFICATIONS_PENDING   = 302;
   public final static int FRIENDS_NOTIFICATIONS_WIZARD_TITLE   = 303;
   public final static int FRIENDS_NOTIFICATION_BLOCK   = 304;
   public final static int FRIENDS_NOTIFICATION_PENDING   = 305;
   public final static int FRIENDS_NOTIFICATION_RECIPROCATE   = 306;
   public final static int FRIENDS_NOTIFICATION_RECIPROCATE_BUT_HIDE   = 307;
   public final static int FRIENDS_NOTIFICATION_REJECT   = 308;
   public final static int FRIENDS_NOTIFICATION_WIZARD_INSTRUCTIONS   = 309;
   public final static int FRIENDS_OPT_IN_DESCRIPTION_WITH_HYPERLINK   = 310;
   public final static int FRIENDS_OPT_IN_TITLE   = 311;
   public final static int FRIENDS_PING_ME_DESCRIPTION   = 312;
   public final static int FRIENDS_PING_ME_FAILED   = 313;
   public final static int FRIENDS_PING_ME_NOTIFICATION_TICKER   = 314;
   public final static int FRIENDS_PING_ME_NOTIFICATION_TITLE   = 315;
   public final static int FRIENDS_PING_ME_SENDING   = 316;
   public final static int FRIENDS_PING_ME_SENT   = 317;
   public final static int FRIENDS_PING_ME_TITLE   = 318;
   public final static int FRIENDS_PING_ME_UPDATING_ERROR_MAPS_VERSION   = 319;
   public final static int FRIENDS_PRIVACY_ACCOUNT_SETTINGS_SECTION   = 320;
   public final static int FRIENDS_PRIVACY_CHECKINS_SECTION   = 321;
   public final static int FRIENDS_PRIVACY_CHECKINS_SHARING_SECTION   = 322;
   public final static int FRIENDS_PRIVACY_DETECT   = 323;
   public final static int FRIENDS_PRIVACY_DETECT_DESC   = 324;
   public final static int FRIENDS_PRIVACY_ENABLE_HISTORY_SECTION   = 325;
   public final static int FRIENDS_PRIVACY_HIDE   = 326;
   public final static int FRIENDS_PRIVACY_HIDE_DESC   = 327;
   public final static int FRIENDS_PRIVACY_LOCATION_SECTION   = 328;
   public final static int FRIENDS_PRIVACY_MANUAL   = 329;
   public final static int FRIENDS_PRIVACY_MANUAL_DESC   = 330;
   public final static int FRIENDS_PRIVACY_TITLE   = 331;
   public final static int FRIENDS_REAL_TIME_UPDATE_NEXT   = 332;
   public final static int FRIENDS_REAL_TIME_UPDATING   = 333;
   public final static int FRIENDS_REAL_TIME_UPDATING_DESCRIPTION   = 334;
   public final static int FRIENDS_REAL_TIME_UPDATING_ERROR_CITY_LEVEL   = 335;
   public final static int FRIENDS_REAL_TIME_UPDATING_ERROR_LOCATION_STALE   = 336;
   public final static int FRIENDS_REAL_TIME_UPDATING_ERROR_MAPS_VERSION   = 337;
   public final static int FRIENDS_REAL_TIME_UPDATING_MINUTES_LEFT   = 338;
   public final static int FRIENDS_REAL_TIME_UPDATING_STARTED   = 339;
   public final static int FRIENDS_REAL_TIME_UPDATING_STOPPED   = 340;
   public final static int FRIENDS_REFRESHING_FRIENDS_LIST_STATUS_TEXT   = 341;
   public final static int FRIENDS_REFRESH_FRIENDS   = 342;
   public final static int FRIENDS_REMOVE_CONFIRM_DESCRIPTION   = 343;
   public final static int FRIENDS_REMOVE_CONFIRM_TITLE   = 344;
   public final static int FRIENDS_SET_HOME_LOCATION_TITLE   = 345;
   public final static int FRIENDS_SHARED_VIA_CIRCLE   = 346;
   public final static int FRIENDS_SHARED_VIA_CIRCLE_HEADER   = 347;
   public final static int FRIENDS_SHARE_WITH_CIRCLE   = 348;
   public final static int FRIENDS_SHARING_TITLE   = 349;
   public final static int FRIENDS_SHARING_WITH_CIRCLES   = 350;
   public final static int FRIENDS_SHARING_WITH_CIRCLES_PLURAL   = 351;
   public final static int FRIENDS_SHOW_ALL_FRIENDS   = 352;
   public final static int FRIENDS_SHOW_ONLY_CURRENT_FRIENDS   = 353;
   public final static int FRIENDS_SIGN_IN_HINT_MESSAGE   = 354;
   public final static int FRIENDS_SIGN_IN_WAIT   = 355;
   public final static int FRIENDS_SIGN_OUT_BUTTON   = 356;
   public final static int FRIENDS_STARTING_REAL_TIME_UPDATING   = 357;
   public final static int FRIENDS_STOPPING_REAL_TIME_UPDATING   = 358;
   public final static int FRIENDS_STOP_REAL_TIME_UPDATING   = 359;
   public final static int FRIENDS_TITLE   = 360;
   public final static int FRIENDS_WHATS_NEW_BODY   = 361;
   public final static int FRIENDS_WHATS_NEW_TITLE   = 362;
   public final static int FRIENDS_WIFI_EXPLANATION   = 363;
   public final static int FRIENDS_WIFI_GO_TO_SETTINGS   = 364;
   public final static int FRIENDS_WIFI_WARNING   = 365;
   public final static int FRIENDS_WIFI_WARNING_TITLE   = 366;
   /**
    * The FRIEND_ names take 367 through 376, after the whole FRIENDS_ block. Comparing at the
    * seventh character, 'S' sorts before '_'.
    */
   public final static int FRIEND_ADD_FRIENDS   = 367;
   public final static int FRIEND_BLUR_LOCATION   = 368;
   public final static int FRIEND_CHANGE_PROFILE_PHOTO   = 369;
   public final static int FRIEND_GRANULARITY_OPTIONS_TITLE   = 370;
   public final static int FRIEND_HIDE_FROM_THIS_FRIEND   = 371;
   public final static int FRIEND_LARGE_PHOTO_WARNING   = 372;
   public final static int FRIEND_PROFILE_PHOTO_UPDATED   = 373;
   public final static int FRIEND_REMOVE_THIS_FRIEND   = 374;
   public final static int FRIEND_SELECT_PHOTO_TITLE   = 375;
   public final static int FRIEND_SHARE_BEST_LOCATION   = 376;
   /**
    * FROM is 377, the first key after the FRIEND_ names.
    */
   public final static int FROM   = 377;
   public final static int GENERIC_LOADING   = 378;
   public final static int GENERIC_NO_RESULTS   = 379;
   public final static int GENERIC_SIGNING_IN_STATUS_TEXT   = 380;
   public final static int GENERIC_SIGN_IN_MESSAGE   = 381;
   public final static int GENERIC_SIGN_OUT_MESSAGE   = 382;
   public final static int GENERIC_WAIT   = 383;
   /**
    * The GETTING_ names take 384 through 394, eleven keys. GET_DIRECTIONS comes only after them at
    * 395, because 'T' (0x54) sorts before '_' at the fourth character.
    */
   public final static int GETTING_BICYCLING_DIRECTIONS   = 384;
   public final static int GETTING_DRIVING_DIRECTIONS   = 385;
   public final static int GETTING_STARTED_MAP   = 386;
   public final static int GETTING_STARTED_MY_LOCATION   = 387;
   public final static int GETTING_STARTED_MY_LOCATION_TERM   = 388;
   public final static int GETTING_STARTED_NO_LOCATION_SEARCH   = 389;
   public final static int GETTING_STARTED_NO_LOCATION_SEARCH_HEADING   = 390;
   public final static int GETTING_STARTED_SEARCH   = 391;
   public final static int GETTING_STARTED_TITLE   = 392;
   public final static int GETTING_TRANSIT_DIRECTIONS   = 393;
   public final static int GETTING_WALKING_DIRECTIONS   = 394;
   public final static int GET_DIRECTIONS   = 395;
   public final static int GET_DIRECTIONS_COMMAND   = 396;
   public final static int GET_REVERSE_DIRECTIONS   = 397;
   public final static int GET_REVERSE_DIRECTIONS_MENU_ITEM   = 398;
   /**
    * GOHOME_ keys run 399 to 404. GOTO_CONTACT_PAGE (405) and GOTO_SOFTKEY (406) come next, and
    * GO_COMMAND follows at 407 because 'T' sorts before '_'.
    */
   public final static int GOHOME_DESTINATION_HINT   = 399;
   public final static int GOHOME_PICK_SHORTCUT_IMAGE   = 400;
   public final static int GOHOME_SAVE_SHORTCUT   = 401;
   public final static int GOHOME_SHORTCUT_DESTINATION   = 402;
   public final static int GOHOME_SHORTCUT_NAME   = 403;
   public final static int GOHOME_TURN_BY_TURN_LABEL   = 404;
   public final static int GOTO_CONTACT_PAGE   = 405;
   public final static int GOTO_SOFTKEY   = 406;
   public final static int GO_COMMAND   = 407;
   public final static int GPS_DISABLED_ANDROID   = 408;
   public final static int GPS_DOT_TOOLTIP   = 409;
   public final static int GPS_INFORMATION_LOCATION_UNAVAILBLE   = 410;
   public final static int GPS_STALE   = 411;
   public final static int GPS_USED   = 412;
   /**
    * The HEADING_FORMAT_ names take 413 through 420 in spelling order, not compass order: EAST
    * 413, NORTH 414, NORTHEAST 415, NORTHWEST 416, SOUTH 417, SOUTHEAST 418, SOUTHWEST 419, WEST
    * 420. Adding or subtracting 1 does not move to a neighbouring direction.
    */
   public final static int HEADING_FORMAT_EAST   = 413;
   public final static int HEADING_FORMAT_NORTH   = 414;
   public final static int HEADING_FORMAT_NORTHEAST   = 415;
   public final static int HEADING_FORMAT_NORTHWEST   = 416;
   public final static int HEADING_FORMAT_SOUTH   = 417;
   public final static int HEADING_FORMAT_SOUTHEAST   = 418;
   public final static int HEADING_FORMAT_SOUTHWEST   = 419;
   public final static int HEADING_FORMAT_WEST   = 420;
   public final static int HELP_COMMAND   = 421;
   public final static int HIDE_TRAFFIC_COMMAND   = 422;
   public final static int HIDE_WALKING_DETAILS   = 423;
   public final static int HIDE_WALKING_DETAILS_MENU_ITEM   = 424;
   /**
    * The HOTPOT_ names take 425 through 450, twenty-six keys.
    */
   public final static int HOTPOT_GOTO_SETTINGS_PAGE   = 425;
   public final static int HOTPOT_LOADING   = 426;
   public final static int HOTPOT_LOCATION_AND_WIFI_DISABLED   = 427;
   public final static int HOTPOT_LOCATION_DISABLED   = 428;
   public final static int HOTPOT_NO_LOCATION   = 429;
   public final static int HOTPOT_SEARCH   = 430;
   public final static int HOTPOT_SEARCHED_FOR   = 431;
   public final static int HOTPOT_SEARCH_AGAIN   = 432;
   public final static int HOTPOT_SEARCH_PROMOTION   = 433;
   public final static int HOTPOT_SEARCH_PROMOTION_CONTENT   = 434;
   public final static int HOTPOT_SEARCH_PROMOTION_HOW_TO_INSTALL   = 435;
   /**
    * HOTPOT_SEARCH_PROMOTION_HOW_TO_INSTALL_STEP_1 to STEP_4 hold 436 to 439, four keys in a row
    * with the step digit last. So STEP_1 + 2 equals STEP_3 here, but only as long as no name that
    * sorts between them is added.
    */
   public final static int HOTPOT_SEARCH_PROMOTION_HOW_TO_INSTALL_STEP_1   = 436;
   public final static int HOTPOT_SEARCH_PROMOTION_HOW_TO_INSTALL_STEP_2   = 437;
   public final static int HOTPOT_SEARCH_PROMOTION_HOW_TO_INSTALL_STEP_3   = 438;
   public final static int HOTPOT_SEARCH_PROMOTION_HOW_TO_INSTALL_STEP_4   = 439;
   public final static int HOTPOT_SEARCH_PROMOTION_TITLE   = 440;
   public final static int HOTPOT_SELECT_PLACE   = 441;
   public final static int HOTPOT_SNAP_TO_PLACE   = 442;
   public final static int HOTPOT_UNKNOWN_LOCATION   = 443;
   public final static int HOTPOT_WAITING_FOR_LOCATION   = 444;
   public final static int HOTPOT_WIDGET_NAME   = 445;
   public final static int HOTPOT_WIDGET_POSTING_AS   = 446;
   public final static int HOTPOT_WIDGET_SAYMORE   = 447;
   public final static int HOTPOT_WIDGET_UPDATED   = 448;
   public final static int HOTPOT_WIFI_DISABLED   = 449;
   public final static int HOTPOT_YOU_RATED   = 450;
   public final static int INEXACT_POSITION   = 451;
   public final static int INFO_RIBBON_LAB_DESCRIPTION   = 452;
   public final static int INFO_RIBBON_LAB_NAME   = 453;
   public final static int INPUT_DATE_TIME   = 454;
   public final static int IN_MIN   = 455;
   public final static int IN_TRAFFIC   = 456;
   public final static int IN_X_MIN   = 457;
   public final static int JUMP_COMMAND   = 458;
   public final static int KILOBYTES   = 459;
   /**
    * The KML_ names take 460 through 466. KML_RESULT (465) and KML_RESULTS (466) are separate keys
    * next to each other.
    */
   public final static int KML_AUTHOR   = 460;
   public final static int KML_LOAD   = 461;
   public final static int KML_LOAD_UNKNOWN_NUMBER_OF_PLACEMARKS   = 462;
   public final static int KML_LOAD_UNNAMED   = 463;
   public final static int KML_LOAD_UNNAMED_UNKNOWN_NUMBER_OF_PLACEMARKS   = 464;
   public final static int KML_RESULT   = 465;
   public final static int KML_RESULTS   = 466;
   /**
    * LABS_COMMAND through LABS_TITLE take 467 to 470, and the LAB_ names follow at 471 to 473,
    * again because 'S' sorts before '_'.
    */
   public final static int LABS_COMMAND   = 467;
   public final static int LABS_DESCRIPTION   = 468;
   public final static int LABS_INSTRUCTIONS   = 469;
   public final static int LABS_TITLE   = 470;
   public final static int LAB_ACTIVATED   = 471;
   public final static int LAB_AUTHOR   = 472;
   public final static int LAB_DEACTIVATED   = 473;
   public final static int LAST_AVAILABLE_TIME   = 474;
   public final static int LAST_AVAILABLE_TRIP   = 475;
   public final static int LAST_PREFETCH   = 476;
   public final static int LAST_REFRESH_TIME   = 477;
   /**
    * The LATITUDE_ names take 478 through 499, twenty-two keys.
    * LATITUDE_WIDGET_FRIENDS_LOCATION_UNKNOWN ends the block at 499.
    */
   public final static int LATITUDE_ALSO_SHARE_THIS_CHECKIN   = 478;
   public final static int LATITUDE_APP_NAME   = 479;
   public final static int LATITUDE_AUTO_CHECKIN_NOTIFICATION_TICKER   = 480;
   public final static int LATITUDE_AUTO_CHECKIN_NOTIFICATION_TITLE   = 481;
   public final static int LATITUDE_CHECKIN_NOTIFICATION_TICKER   = 482;
   public final static int LATITUDE_CHECKIN_NOTIFICATION_TITLE   = 483;
   public final static int LATITUDE_ENABLE_AUTO_CHECKIN   = 484;
   public final static int LATITUDE_ENABLE_AUTO_CHECKIN_AT_THIS_PLACE   = 485;
   public final static int LATITUDE_ENABLE_AUTO_CHECKIN_DESC   = 486;
   public final static int LATITUDE_ENABLE_HISTORY   = 487;
   public final static int LATITUDE_ENABLE_HISTORY_DESC   = 488;
   public final static int LATITUDE_ENABLE_NOTIFICATIONS   = 489;
   public final static int LATITUDE_ENABLE_NOTIFICATIONS_DESC   = 490;
   public final static int LATITUDE_MANAGE_PLACES   = 491;
   public final static int LATITUDE_MANAGE_PLACES_DESC   = 492;
   public final static int LATITUDE_MANAGE_PLACES_NO_PLACES   = 493;
   public final static int LATITUDE_MANAGE_PLACES_SECTION   = 494;
   public final static int LATITUDE_MUTE_NOTIFICATIONS_ABOUT_THIS_PLACE   = 495;
   public final static int LATITUDE_RECENT_FRIEND_CHECKINS   = 496;
   public final static int LATITUDE_WIDGET_FRIENDS_ACTIVATE   = 497;
   public final static int LATITUDE_WIDGET_FRIENDS_LAST_UPDATED_TIME_ABSOLUTE   = 498;
   public final static int LATITUDE_WIDGET_FRIENDS_LOCATION_UNKNOWN   = 499;
   /**
    * The LAYERS_ names take 500 through 515, sixteen keys starting at LAYERS_BICYCLING. get(500)
    * becomes Config.localizedString(500).
    */
   public final static int LAYERS_BICYCLING   = 500;
   public final static int LAYERS_BICYCLING_DIRECTIONS   = 501;
   public final static int LAYERS_BUZZ   = 502;
   public final static int LAYERS_COMMAND   = 503;
   public final static int LAYERS_DIALOG_FIRST_USE_HELP_1   = 504;
   public final static int LAYERS_DIALOG_HIDE_LAYER   = 505;
   public final static int LAYERS_DIALOG_SHOW_LAYER   = 506;
   public final static int LAYERS_DRIVING_DIRECTIONS   = 507;
   public final static int LAYERS_EMPTY_INITIAL_VIEWPORT   = 508;
   public final static int LAYERS_FRIENDS   = 509;
   public final static int LAYERS_SATELLITE   = 510;
   public final static int LAYERS_STREAM   = 511;
   public final static int LAYERS_TERRAIN   = 512;
   public final static int LAYERS_TRAFFIC   = 513;
   public final static int LAYERS_TRANSIT_DIRECTIONS   = 514;
   public final static int LAYERS_WALKING_DIRECTIONS   = 515;
   /**
    * The LBS_ names take 516 through 524. LBS_CRIPPED_LOCATION_SETTING and
    * LBS_CRIPPED_WIFI_SETTING (516, 517) come before the LBS_CRIPPLED_ names because 'E' sorts
    * before 'L'. The names are used exactly as spelled.
    */
   public final static int LBS_CRIPPED_LOCATION_SETTING   = 516;
   public final static int LBS_CRIPPED_WIFI_SETTING   = 517;
   public final static int LBS_CRIPPLED_BODY   = 518;
   public final static int LBS_CRIPPLED_IGNORE_FOREVER   = 519;
   public final static int LBS_CRIPPLED_LINK   = 520;
   public final static int LBS_CRIPPLED_NOTE   = 521;
   public final static int LBS_CRIPPLED_SETTINGS   = 522;
   public final static int LBS_CRIPPLED_SKIP   = 523;
   public final static int LBS_CRIPPLED_TITLE   = 524;
   public final static int LEGAL_MENU_ITEM   = 525;
   public final static int LEGAL_NOTICES   = 526;
   public final static int LINK_TO_RBL_RESULTS_FROM_CONTEXT_MENU_SUBTITLE   = 527;
   public final static int LINK_TO_RBL_RESULTS_FROM_CONTEXT_MENU_TITLE   = 528;
   public final static int LINK_TO_RBL_RESULTS_SUBTITLE   = 529;
   public final static int LINK_TO_RBL_RESULTS_TITLE   = 530;
   public final static int LOADING   = 531;
   public final static int LOADING_ADDRESS_CONTEXT_LABEL   = 532;
   public final static int LOADING_FOR   = 533;
   public final static int LOADING_MORE_RESULTS   = 534;
   public final static int LOADING_SUGGESTED_FRIENDS   = 535;
   public final static int LOADING_TRAFFIC_ELLIPSIS   = 536;
   public final static int LOCALE   = 537;
   public final static int LOCATION_NOT_YET_AVAILABLE   = 538;
   public final static int LOGIN_FAILED   = 539;
   public final static int LOGIN_FAILED_AGE_VERIFICATION   = 540;
   /**
    * The LOYALTY_ names take 541 through 552. LOYALTY_JUST_UNLOCKED_0, _1 and _N are 543, 544 and
    * 545, with the digits sorting before 'N'.
    */
   public final static int LOYALTY_CHECKIN_MORE_OFTEN   = 541;
   public final static int LOYALTY_CHECKIN_TO_UPGRADE   = 542;
   public final static int LOYALTY_JUST_UNLOCKED_0   = 543;
   public final static int LOYALTY_JUST_UNLOCKED_1   = 544;
   public final static int LOYALTY_JUST_UNLOCKED_N   = 545;
   public final static int LOYALTY_STATUS_SECTION_HEADER   = 546;
   /**
    * LOYALTY_TIER_BRONZE 547, EVERYONE 548, GOLD 549 and SILVER 550 are numbered by spelling.
    * Comparing two of these keys numerically tells only which name sorts first.
    */
   public final static int LOYALTY_TIER_BRONZE   = 547;
   public final static int LOYALTY_TIER_EVERYONE   = 548;
   public final static int LOYALTY_TIER_GOLD   = 549;
   public final static int LOYALTY_TIER_SILVER   = 550;
   public final static int LOYALTY_YOU_ARE_MEMBER   = 551;
   public final static int LOYALTY_YOU_ARE_NOT_MEMBER   = 552;
   public final static int MAKE_RESERVATION   = 553;
   public final static int MAPS_APP_NAME   = 554;
   public final static int MAP_CENTER   = 555;
   /**
    * The four MAP_COPYRIGHTS_ names hold 556 through 559: FULL, GOOGLE_ONLY, IMAGERY_ONLY,
    * MAP_DATA_ONLY. MAP_SPAN follows at 560 because 'C' sorts before 'S'.
    */
   public final static int MAP_COPYRIGHTS_FULL   = 556;
   public final static int MAP_COPYRIGHTS_GOOGLE_ONLY   = 557;
   public final static int MAP_COPYRIGHTS_IMAGERY_ONLY   = 558;
   public final static int MAP_COPYRIGHTS_MAP_DATA_ONLY   = 559;
   public final static int MAP_SPAN   = 560;
   public final static int MAP_VIEW_COMMAND   = 561;
   public final static int MAP_ZOOM   = 562;
   public final static int MARK_AS_SPAM_COMMAND   = 563;
   public final static int MEASUREMENT   = 564;
   public final static int MEASURE_LAB_DESCRIPTION   = 565;
   public final static int MEASURE_LAB_NAME   = 566;
   public final static int MEASURE_MODE_TOOLTIP   = 567;
   public final static int MENU_ERASE_ALL_TEXT   = 568;
   public final static int MENU_POST_BUZZ   = 569;
   public final static int MENU_SOFTKEY   = 570;
   public final static int MORE_LAYERS   = 571;
   public final static int MORE_OPTIONS   = 572;
   public final static int MORE_RELATED_PLACES   = 573;
   public final static int MORE_REVIEWS   = 574;
   public final static int MULTIPLE_OTHER_OFFERS   = 575;
   public final static int MUST_ZOOM_IN_FOR_TRAFFIC   = 576;
   /**
    * The MY_MAPS_ names take 577 through 583, seven keys, the last being
    * MY_MAPS_UNSUPPORTED_ACCOUNT.
    */
   public final static int MY_MAPS_CREATED_BY_ME   = 577;
   public final static int MY_MAPS_CREATED_BY_OTHERS   = 578;
   public final static int MY_MAPS_FAILED   = 579;
   public final static int MY_MAPS_LABEL   = 580;
   public final static int MY_MAPS_NO_LISTINGS   = 581;
   public final static int MY_MAPS_SIGN_IN_HINT_MESSAGE   = 582;
   public final static int MY_MAPS_UNSUPPORTED_ACCOUNT   = 583;
   /**
    * NAVIGATE is 584. The three NAVIGATE_MODE_ names take 585 to 587, and NAVIGATE_SHORT is 588
    * because "MODE" sorts before "SHORT".
    */
   public final static int NAVIGATE   = 584;
   public final static int NAVIGATE_MODE_DRIVING   = 585;
   public final static int NAVIGATE_MODE_NAVIGATION   = 586;
   public final static int NAVIGATE_MODE_WALKING   = 587;
   public final static int NAVIGATE_SHORT   = 588;
   public final static int NEARBY_STATIONS   = 589;
   public final static int NEED_NET_BODY   = 590;
   public final static int NEED_NET_TITLE   = 591;
   public final static int NETWORK_DATA_ERROR   = 592;
   public final static int NET_FAIL_BODY   = 593;
   public final static int NET_FAIL_TITLE   = 594;
   public final static int NET_UNAVAILABLE_TITLE   = 595;
   public final static int NET_UNAVAILABLE_TOOLTIP   = 596;
   public final static int NEVER   = 597;
   public final static int NEXT_DEPARTURE_AT_TIME_X   = 598;
   public final static int NEXT_DEPARTURE_IN_X_MIN   = 599;
   public final static int NO_CATEGORIES   = 600;
   public final static int NO_EARLIER_TRIP_INFO   = 601;
   public final static int NO_LATER_TRIP_INFO   = 602;
   public final static int NO_RESULTS_NEARBY   = 603;
   public final static int NO_RESULTS_SEARCH_MORE_PLACES   = 604;
   public final static int NO_ROUTE_FOUND   = 605;
   public final static int NO_SOFTKEY   = 606;
   public final static int NO_SUGGESTED_FRIENDS   = 607;
   public final static int NO_TRAFFIC_HERE   = 608;
   public final static int NO_TRANSIT_COVERAGE   = 609;
   public final static int NUM_STARS   = 610;
   /**
    * OFFERS_ names run 611 to 619. OFFER_EXPIRES is 620, after them, because 'S' sorts before '_'.
    */
   public final static int OFFERS_AT   = 611;
   public final static int OFFERS_AVAILABLE_HEADING   = 612;
   public final static int OFFERS_AVAILABLE_HEADING_STATUS   = 613;
   public final static int OFFERS_COUNT   = 614;
   public final static int OFFERS_COUNT_SINGLE   = 615;
   public final static int OFFERS_INFO_LINK   = 616;
   public final static int OFFERS_LOCKED_HEADING   = 617;
   public final static int OFFERS_LOCKED_TEXT   = 618;
   public final static int OFFERS_PLACE_PAGE_SECTION_TITLE   = 619;
   public final static int OFFER_EXPIRES   = 620;
   /**
    * The OFFLINE_MAPS_ names (with OFFLINE_MAPS itself) take 621 through 634, and the OFFLINE_MAP_
    * names take 635 through 640. The two prefixes form two separate runs.
    */
   public final static int OFFLINE_MAPS   = 621;
   public final static int OFFLINE_MAPS_ACTION   = 622;
   public final static int OFFLINE_MAPS_DUPLICATE_WARNING   = 623;
   public final static int OFFLINE_MAPS_INSTRUCTIONS   = 624;
   public final static int OFFLINE_MAPS_LAB_DESCRIPTION   = 625;
   public final static int OFFLINE_MAPS_LAB_NAME   = 626;
   public final static int OFFLINE_MAPS_LOAD_FAILED   = 627;
   public final static int OFFLINE_MAPS_LOAD_NO_GEOCODE_TOOLTIP   = 628;
   public final static int OFFLINE_MAPS_LOAD_TOOLTIP   = 629;
   public final static int OFFLINE_MAPS_MANAGE   = 630;
   public final static int OFFLINE_MAPS_MAX_MAPS_WARNING   = 631;
   public final static int OFFLINE_MAPS_PLURAL   = 632;
   public final static int OFFLINE_MAPS_SINGULAR   = 633;
   public final static int OFFLINE_MAPS_ZOOM_IN_WARNING   = 634;
   public final static int OFFLINE_MAP_DELETED   = 635;
   public final static int OFFLINE_MAP_DELETE_TITLE   = 636;
   public final static int OFFLINE_MAP_EMPTY_NAME_WARNING   = 637;
   public final static int OFFLINE_MAP_NO_DESCRIPTION   = 638;
   public final static int OFFLINE_MAP_RENAMED   = 639;
   public final static int OFFLINE_MAP_RENAME_TITLE   = 640;
   /**
    * OK is 641 and OK_SOFTKEY is 642. Calling get(Messages.OK) passes 641 to
    * Config.localizedString, not 642.
    */
   public final static int OK   = 641;
   public final static int OK_SOFTKEY   = 642;
   public final static int ONE_OTHER_OFFER   = 643;
   public final static int ONE_STAR   = 644;
   public final static int OPEN   = 645;
   public final static int OPENING_HOURS_HOURS_LABEL   = 646;
   public final static int OPENING_HOURS_HOURS_LINE   = 647;
   public final static int OPEN_NOW_NOTIFICATION_BODY   = 648;
   public final static int OPEN_NOW_NOTIFICATION_TITLE   = 649;
   /**
    * The OPEN_STATE_ names take 650 through 655, after OPEN (645), the OPENING_HOURS_ pair (646,
    * 647) and the OPEN_NOW_ pair (648, 649). 'I' sorts before '_', and "NOW" sorts before "STATE".
    */
   public final static int OPEN_STATE_CLOSED_ALL_DAY   = 650;
   public final static int OPEN_STATE_OPEN_ALL_DAY   = 651;
   public final static int OPEN_STATE_OPEN_AT   = 652;
   public final static int OPEN_STATE_OPEN_TOMORROW_AT   = 653;
   public final static int OPEN_STATE_OPEN_TOMORROW_UNTIL   = 654;
   public final static int OPEN_STATE_OPEN_UNTIL   = 655;
   public final static int OPTED_INTO_TARGETED_ADS   = 656;
   public final static int OPTED_OUT_OF_TARGETED_ADS   = 657;
   public final static int OPTIONS_HINT   = 658;
   public final static int OUT_OF_MEMORY   = 659;
   public final static int PAN_COMMAND   = 660;
   public final static int PARENTHETICAL_DURATION   = 661;
   public final static int PHONE_CALL_BUSINESS_NOTIFICATION_LAB_DESCRIPTION   = 662;
   public final static int PHONE_CALL_BUSINESS_NOTIFICATION_LAB_NAME   = 663;
   public final static int PHONE_WONT_SHOW_SATELLITE_IMAGES   = 664;
   public final static int PHOTOS_PP_MORE_PHOTOS   = 665;
   public final static int PHOTOS_PP_TITLE   = 666;
   /**
    * The PLACES_ names take 667 through 680. The PLACES_CATEGORY_ group inside runs 668 to 675 in
    * spelling order.
    */
   public final static int PLACES_APP_NAME   = 667;
   public final static int PLACES_CATEGORY_ATMS   = 668;
   public final static int PLACES_CATEGORY_ATTRACTIONS   = 669;
   public final static int PLACES_CATEGORY_BARS   = 670;
   public final static int PLACES_CATEGORY_CAFES   = 671;
   public final static int PLACES_CATEGORY_GAS   = 672;
   public final static int PLACES_CATEGORY_HOTELS   = 673;
   public final static int PLACES_CATEGORY_RESTAURANTS   = 674;
   public final static int PLACES_CATEGORY_STAR   = 675;
   public final static int PLACES_LOCATION_MY_LOCATION   = 676;
   public final static int PLACES_LOCATION_TEXT   = 677;
   public final static int PLACES_RATE_IT_ACTION   = 678;
   public final static int PLACES_SEARCH_HINT   = 679;
   public final static int PLACES_SNAP_TO_PLACE_TEXT   = 680;
   public final static int PLACE_CLOSED   = 681;
   public final static int PLATFORM   = 682;
   public final static int PLEASE_CHOOSE_END_POINT   = 683;
   public final static int PLEASE_CHOOSE_START_POINT   = 684;
   public final static int PLEASE_SELECT   = 685;
   /**
    * PLUS_ONE is 686 and its variants follow at 687 through 692.
    */
   public final static int PLUS_ONE   = 686;
   public final static int PLUS_ONE_ACCEPT_BUTTON   = 687;
   public final static int PLUS_ONE_DECLINE_BUTTON   = 688;
   public final static int PLUS_ONE_OPT_IN_DESCRIPTION   = 689;
   public final static int PLUS_ONE_OPT_IN_TITLE   = 690;
   public final static int PLUS_ONE_SIGN_IN_HINT   = 691;
   public final static int PLUS_ONE_SIGN_IN_WAIT   = 692;
   public final static int POINT_ON_MAP   = 693;
   public final static int PRESS_OK_TO_SELECT_END_POINT   = 694;
   public final static int PRESS_OK_TO_SELECT_START_POINT   = 695;
   public final static int PRIVACY_GPS_ERROR   = 696;
   public final static int PRIVACY_POLICY   = 697;
   public final static int PROBLEM_REPORTED   = 698;
   public final static int QUOTED_TEXT   = 699;
   public final static int RATED_MERCHANT   = 700;
   public final static int RATED_MERCHANT_WITH_REVIEW   = 701;
   public final static int RATE_MODE_LABEL   = 702;
   /**
    * The RATINGS_ names take 703 through 751, forty-nine keys. RATINGS_WAIT closes the block at
    * 751.
    */
   public final static int RATINGS_CUSTOM_ASPECT_EXAMPLE_TEXT   = 703;
   public final static int RATINGS_CUSTOM_ASPECT_HINT_TEXT   = 704;
   public final static int RATINGS_DELETE   = 705;
   public final static int RATINGS_DELETE_ERROR   = 706;
   public final static int RATINGS_DELETE_SUCCESS   = 707;
   public final static int RATINGS_DIALOG_TITLE   = 708;
   public final static int RATINGS_EDIT_YOUR_REVIEW   = 709;
   public final static int RATINGS_IMPROVE_RECOMMENDATIONS   = 710;
   public final static int RATINGS_LOAD_PLACE_ERROR   = 711;
   public final static int RATINGS_OPTIN_CANCEL   = 712;
   public final static int RATINGS_OPTIN_CLOSE   = 713;
   public final static int RATINGS_OPTIN_FAILED   = 714;
   public final static int RATINGS_OPTIN_GOTO_PLACES   = 715;
   public final static int RATINGS_OPTIN_HEADING   = 716;
   public final static int RATINGS_OPTIN_NICKNAME   = 717;
   public final static int RATINGS_OPTIN_RATEPLACES_SUBHEADER   = 718;
   public final static int RATINGS_OPTIN_SAVE   = 719;
   public final static int RATINGS_OPTIN_SUBHEADING   = 720;
   public final static int RATINGS_OPTIONAL   = 721;
   public final static int RATINGS_OVERALL_RATING   = 722;
   public final static int RATINGS_PHOTO_UPLOADED   = 723;
   public final static int RATINGS_PHOTO_UPLOAD_FAILED   = 724;
   public final static int RATINGS_POST   = 725;
   public final static int RATINGS_POSTING_AS   = 726;
   public final static int RATINGS_POSTING_PUBLICLY   = 727;
   public final static int RATINGS_POSTING_TO_TWITTER_AS   = 728;
   public final static int RATINGS_POST_CANCELLED   = 729;
   public final static int RATINGS_POST_ERROR   = 730;
   public final static int RATINGS_POST_SUCCESS   = 731;
   public final static int RATINGS_POST_TO_TWITTER   = 732;
   public final static int RATINGS_RATE_AND_REVIEW   = 733;
   public final static int RATINGS_RATE_PLACES   = 734;
   public final static int RATINGS_SET_APPEARANCE   = 735;
   public final static int RATINGS_SIGN_IN_HINT_MESSAGE   = 736;
   public final static int RATINGS_TELL_US_MORE   = 737;
   public final static int RATINGS_TWITTER_ADD_ANOTHER   = 738;
   public final static int RATINGS_TWITTER_AUTHENTICATED   = 739;
   public final static int RATINGS_TWITTER_AUTHENTICATION_FAILED   = 740;
   /**
    * The two …_DYNAMIC_EXAMPLE_ keys are 741 for PLURAL and 742 for SINGULAR. Their numbers follow
    * spelling, so the plural form has the lower key.
    */
   public final static int RATINGS_TWITTER_INTERSTITIAL_DYNAMIC_EXAMPLE_PLURAL   = 741;
   public final static int RATINGS_TWITTER_INTERSTITIAL_DYNAMIC_EXAMPLE_SINGULAR   = 742;
   public final static int RATINGS_TWITTER_INTERSTITIAL_HEADING   = 743;
   public final static int RATINGS_TWITTER_INTERSTITIAL_NOTE   = 744;
   public final static int RATINGS_TWITTER_INTERSTITIAL_TITLE   = 745;
   public final static int RATINGS_TWITTER_SELECT_ACCOUNT   = 746;
   public final static int RATINGS_UPDATE   = 747;
   public final static int RATINGS_UPDATE_SUCCESS   = 748;
   public final static int RATINGS_UPLOAD_PHOTO   = 749;
   public final static int RATINGS_UPLOAD_PHOTO_HINT   = 750;
   public final static int RATINGS_WAIT   = 751;
   public final static int READ_ALL_REVIEWS   = 752;
   public final static int RECENT_INPUTS   = 753;
   public final static int RECENT_PLACES_EMPTY   = 754;
   public final static int RECENT_TITLE   = 755;
   public final static int RECOMMENDATIONS_COLLAPSE   = 756;
   public final static int RECOMMENDATIONS_EXPAND   = 757;
   public final static int RECOMMENDATIONS_SECTION_PP   = 758;
   public final static int REFINEMENTS_AVAILABLE   = 759;
   public final static int REFINEMENTS_TITLE   = 760;
   public final static int REFINMENT_QUERY_WITH_LOCATION   = 761;
   public final static int REFRESH_SOFTKEY   = 762;
   public final static int RELATED_PLACES_TITLE   = 763;
   public final static int REPORT_A_PROBLEM   = 764;
   /**
    * The REPORT_MAP_ISSUE_ names take 765 through 801, thirty-seven keys.
    */
   public final static int REPORT_MAP_ISSUE_BAD_ISSUE_DESCRIPTION   = 765;
   public final static int REPORT_MAP_ISSUE_CHOOSE_POINT_TITLE   = 766;
   public final static int REPORT_MAP_ISSUE_DESCRIPTION_LABEL   = 767;
   public final static int REPORT_MAP_ISSUE_DESCRIPTION_LABEL_ERROR   = 768;
   public final static int REPORT_MAP_ISSUE_DESCRIPTION_TITLE   = 769;
   public final static int REPORT_MAP_ISSUE_DIRECTIONS   = 770;
   public final static int REPORT_MAP_ISSUE_DIRECTIONS_CHOOSE_STEP   = 771;
   public final static int REPORT_MAP_ISSUE_DIRECTIONS_STEP_CHOSEN   = 772;
   public final static int REPORT_MAP_ISSUE_IS_STATIONARY   = 773;
   public final static int REPORT_MAP_ISSUE_MAP   = 774;
   public final static int REPORT_MAP_ISSUE_MY_LOCATION_PRIVACY_NOTE   = 775;
   public final static int REPORT_MAP_ISSUE_MY_LOCATION_PRIVACY_NOTICE_BODY   = 776;
   public final static int REPORT_MAP_ISSUE_MY_LOCATION_PRIVACY_NOTICE_TITLE   = 777;
   public final static int REPORT_MAP_ISSUE_NO_ISSUE_DESCRIPTION   = 778;
   public final static int REPORT_MAP_ISSUE_NO_LOCATION_SELECTED   = 779;
   public final static int REPORT_MAP_ISSUE_PICK_ACTUAL_LOCATION_TITLE   = 780;
   public final static int REPORT_MAP_ISSUE_POINT_SELECTED   = 781;
   public final static int REPORT_MAP_ISSUE_PRIVACY_NOTICE   = 782;
   public final static int REPORT_MAP_ISSUE_PRIVACY_NOTICE_LINK   = 783;
   public final static int REPORT_MAP_ISSUE_REVIEW_AND_SUBMIT   = 784;
   public final static int REPORT_MAP_ISSUE_SEND   = 785;
   public final static int REPORT_MAP_ISSUE_SEND_EMAIL_BUTTON_TEXT   = 786;
   public final static int REPORT_MAP_ISSUE_SIGN_IN_HINT   = 787;
   public final static int REPORT_MAP_ISSUE_SIGN_IN_WAIT   = 788;
   public final static int REPORT_MAP_ISSUE_TAP_MAP_TO_SELECT_POINT   = 789;
   /**
    * The REPORT_MAP_ISSUE_TYPE_ names take the last twelve keys of that block, 790 through 801.
    * REPORT_MAP_ISSUE_TYPE_TITLE ends it at 801.
    */
   public final static int REPORT_MAP_ISSUE_TYPE_ADDRESS   = 790;
   public final static int REPORT_MAP_ISSUE_TYPE_DIRECTIONS_CLOSED_ROAD   = 791;
   public final static int REPORT_MAP_ISSUE_TYPE_DIRECTIONS_ILLEGAL_TURN   = 792;
   public final static int REPORT_MAP_ISSUE_TYPE_DIRECTIONS_ROAD_NAME   = 793;
   public final static int REPORT_MAP_ISSUE_TYPE_DIRECTIONS_SOMETHING_WRONG_WITH_MAP   = 794;
   public final static int REPORT_MAP_ISSUE_TYPE_DIRECTIONS_TIME_ESTIMATE   = 795;
   public final static int REPORT_MAP_ISSUE_TYPE_MY_LOCATION   = 796;
   public final static int REPORT_MAP_ISSUE_TYPE_OTHER_DIRECTIONS   = 797;
   public final static int REPORT_MAP_ISSUE_TYPE_OTHER_MAP   = 798;
   public final static int REPORT_MAP_ISSUE_TYPE_POINT_OF_INTEREST   = 799;
   public final static int REPORT_MAP_ISSUE_TYPE_STREET   = 800;
   public final static int REPORT_MAP_ISSUE_TYPE_TITLE   = 801;
   public final static int REROUTE_FROM_MY_LOCATION   = 802;
   public final static int RESULTS_SHOWN   = 803;
   public final static int RESULT_FOR   = 804;
   public final static int REVIEWS   = 805;
   public final static int REVIEWS_HIDE   = 806;
   public final static int REVIEWS_MORE   = 807;
   public final static int REVIEW_COUNT   = 808;
   public final static int REVIEW_COUNT_SINGLE   = 809;
   /**
    * The RIDEABOUT_ names take 810 through 842, thirty-three keys from RIDEABOUT_ARRIVED to
    * RIDEABOUT_WALK_TO.
    */
   public final static int RIDEABOUT_ARRIVED   = 810;
   public final static int RIDEABOUT_AT   = 811;
   public final static int RIDEABOUT_BOARD   = 812;
   public final static int RIDEABOUT_BOARD_TOWARDS   = 813;
   public final static int RIDEABOUT_DEPARTS_IN   = 814;
   public final static int RIDEABOUT_EXIT_STATION_AT   = 815;
   public final static int RIDEABOUT_FROM   = 816;
   public final static int RIDEABOUT_GET_OFF   = 817;
   public final static int RIDEABOUT_GET_OFF_AND_WALK_TO   = 818;
   public final static int RIDEABOUT_GET_OFF_AT_NEXT_STOP   = 819;
   public final static int RIDEABOUT_MUST_CALL_AGENCY   = 820;
   public final static int RIDEABOUT_NAVIGATION   = 821;
   public final static int RIDEABOUT_ON   = 822;
   public final static int RIDEABOUT_REFRESH_ROUTE_DONAVIGATE   = 823;
   public final static int RIDEABOUT_REFRESH_ROUTE_DOREFRESH   = 824;
   public final static int RIDEABOUT_REFRESH_ROUTE_TEXT   = 825;
   public final static int RIDEABOUT_REFRESH_ROUTE_TITLE   = 826;
   public final static int RIDEABOUT_RETURN_TO_ROUTE   = 827;
   public final static int RIDEABOUT_ROUTE_OVERVIEW   = 828;
   public final static int RIDEABOUT_SEARCHING_FOR_SIGNAL   = 829;
   public final static int RIDEABOUT_SELECT_A_TRIP   = 830;
   public final static int RIDEABOUT_STARTING_NAVIGATION   = 831;
   public final static int RIDEABOUT_STARTING_POINT   = 832;
   public final static int RIDEABOUT_STAY_ON_BOARD   = 833;
   public final static int RIDEABOUT_STOP   = 834;
   public final static int RIDEABOUT_STOPS   = 835;
   public final static int RIDEABOUT_TIME_TEXT_SEPARATOR   = 836;
   public final static int RIDEABOUT_TO   = 837;
   public final static int RIDEABOUT_TRANSFER_TO   = 838;
   public final static int RIDEABOUT_TRANSFER_TO_TOWARDS   = 839;
   public final static int RIDEABOUT_TRIP_SETTINGS_MENU_ITEM   = 840;
   public final static int RIDEABOUT_WAITING_FOR_LOCATION   = 841;
   public final static int RIDEABOUT_WALK_TO   = 842;
   public final static int ROUTE_PREFIX   = 843;
   public final static int ROUTING   = 844;
   public final static int SATELLITE_VIEW_COMMAND   = 845;
   public final static int SCALE_LAB_DESCRIPTION   = 846;
   public final static int SCALE_LAB_NAME   = 847;
   public final static int SCHEDULES_UNKNOWN   = 848;
   public final static int SEARCHING   = 849;
   public final static int SEARCHING_FOR   = 850;
   public final static int SEARCHING_NEARBY   = 851;
   public final static int SEARCH_COMMAND   = 852;
   public final static int SEARCH_HINT   = 853;
   public final static int SEARCH_LAYER_LIST_ICON_TEXT   = 854;
   public final static int SEARCH_MAP_COMMAND   = 855;
   public final static int SEARCH_MORE_PLACES   = 856;
   public final static int SEARCH_NEARBY   = 857;
   public final static int SECURITY_GPS_ERROR   = 858;
   public final static int SEE_ALERT_DETAILS   = 859;
   public final static int SEE_ALL_DETAILS   = 860;
   public final static int SEE_LIST_SOFTKEY   = 861;
   public final static int SEE_MAP_SOFTKEY   = 862;
   public final static int SEE_MORE_NEIGHBORHOOD_BUTTON   = 863;
   public final static int SEE_MORE_RELATED_QUERIES_BUTTON   = 864;
   public final static int SEE_OFFERS   = 865;
   public final static int SEE_ON_MAP   = 866;
   public final static int SEE_ON_MAP_SHORT   = 867;
   public final static int SELECT_POINT_ON_MAP_CONFIRMATION   = 868;
   public final static int SELECT_SOFTKEY   = 869;
   public final static int SELECT_YOUR_LOCATION   = 870;
   public final static int SEL_POINT_MAP   = 871;
   public final static int SENDING_REPORT   = 872;
   public final static int SERVER   = 873;
   public final static int SERVER_ERROR   = 874;
   /**
    * The SESAME_ names take 875 through 889, fifteen keys. The names are used exactly as written.
    */
   public final static int SESAME_ADDRESS_WRONG   = 875;
   public final static int SESAME_MARKER_LOCATION_WRONG   = 876;
   public final static int SESAME_MARKER_WRONG   = 877;
   public final static int SESAME_MORE   = 878;
   public final static int SESAME_NAME_WRONG   = 879;
   public final static int SESAME_OTHER   = 880;
   public final static int SESAME_PHONE_WRONG   = 881;
   public final static int SESAME_PLACE_BOGUS   = 882;
   public final static int SESAME_PLACE_CLOSED   = 883;
   public final static int SESAME_PLACE_DUPLICATE   = 884;
   public final static int SESAME_PLACE_NOT_HERE   = 885;
   public final static int SESAME_PLACE_PRIVATE   = 886;
   public final static int SESAME_WHAT   = 887;
   public final static int SESAME_WRONG_INFO   = 888;
   public final static int SESAME_WRONG_INFO_TITLE   = 889;
   public final static int SHAKE_TO_CLEAR_MAP_LAB_DESCRIPTION   = 890;
   public final static int SHAKE_TO_CLEAR_MAP_LAB_NAME   = 891;
   public final static int SHARE_BY_EMAIL   = 892;
   public final static int SHARE_BY_SMS   = 893;
   public final static int SHARE_LINK   = 894;
   public final static int SHARE_LINK_LATITUDE   = 895;
   public final static int SHARE_TITLE_OF_FRIEND   = 896;
   public final static int SHARE_TITLE_OF_MY_LOCATION   = 897;
   public final static int SHARING_OPTIONS_TITLE   = 898;
   public final static int SHORT_APP_NAME   = 899;
   public final static int SHOW_STORE_LOCATIONS   = 900;
   public final static int SHOW_TRAFFIC_COMMAND   = 901;
   public final static int SHOW_WALKING_DETAILS   = 902;
   public final static int SHOW_WALKING_DETAILS_MENU_ITEM   = 903;
   public final static int SIGN_IN_COMMAND   = 904;
   public final static int SIGN_OUT_COMMAND   = 905;
   /**
    * SKIP_UPGRADE_BOTTON_TEXT sits at 906 under S, away from the UPGRADE_ names at 1010 to 1013,
    * because a name's place depends on its whole spelling. The name is used as spelled.
    */
   public final static int SKIP_UPGRADE_BOTTON_TEXT   = 906;
   public final static int SOURCE_CONTACTS   = 907;
   public final static int SOURCE_MY_CURRENT_LOCATION   = 908;
   public final static int SOURCE_POINT_ON_MAP   = 909;
   public final static int SPELL_SUGGESTION_CURRENT_QUERY   = 910;
   public final static int SPELL_SUGGESTION_CURRENT_QUERY_NONE   = 911;
   public final static int SPELL_SUGGESTION_CURRENT_QUERY_SINGLE   = 912;
   public final static int SPONSORED_LINK   = 913;
   public final static int SPONSORED_LINKS   = 914;
   public final static int SPONSORED_LOGO   = 915;
   public final static int SPONSORED_OFFER   = 916;
   public final static int STALE_FRIENDS_TITLE   = 917;
   /**
    * The STARRING_ names take 918 through 928, eleven keys.
    */
   public final static int STARRING_COMMAND   = 918;
   public final static int STARRING_DEFAULT_STAR_NAME   = 919;
   public final static int STARRING_NO_STARS_INSTRUCTION   = 920;
   public final static int STARRING_REFRESH   = 921;
   public final static int STARRING_SAVE_AS_STAR   = 922;
   public final static int STARRING_SIGN_IN_HINT   = 923;
   public final static int STARRING_SIGN_IN_INSTRUCTION   = 924;
   public final static int STARRING_SIGN_IN_LINK   = 925;
   public final static int STARRING_STARS   = 926;
   public final static int STARRING_STATUS_REFRESHING   = 927;
   public final static int STARRING_STATUS_SYNCING   = 928;
   public final static int START_POINT   = 929;
   public final static int START_POINT_LABEL   = 930;
   public final static int START_SELECTED   = 931;
   /**
    * The STEP_ names take 932 through 944, thirteen keys. STEP_ARRIVAL_LOCATION 932 ends up before
    * STEP_ARRIVES_AFTER_DURATION 934 because 'A' sorts before 'E' after "STEP_ARRIV".
    */
   public final static int STEP_ARRIVAL_LOCATION   = 932;
   public final static int STEP_ARRIVAL_TIME_AND_LOCATION   = 933;
   public final static int STEP_ARRIVES_AFTER_DURATION   = 934;
   public final static int STEP_ARRIVES_AT   = 935;
   public final static int STEP_DEPARTS_AT   = 936;
   public final static int STEP_DEPARTS_EVERY   = 937;
   public final static int STEP_DEPARTURE_LOCATION   = 938;
   public final static int STEP_DEPARTURE_TIME_AND_LOCATION   = 939;
   public final static int STEP_GET_OFF_AT   = 940;
   public final static int STEP_LEAVE_FROM   = 941;
   public final static int STEP_TAKE   = 942;
   public final static int STEP_TRANSFER_AT   = 943;
   public final static int STEP_TRANSFER_TO   = 944;
   public final static int STREAM_ABOUT_RESULT   = 945;
   public final static int STREAM_DOWN_LOAD_APP   = 946;
   public final static int STREAM_POST   = 947;
   public final static int STREETVIEW_TITLE   = 948;
   public final static int STREET_VIEW_CONTEXT_COMMAND   = 949;
   public final static int STREET_VIEW_UNAVAILABLE_CONTEXT_COMMAND   = 950;
   public final static int SUGGESTED_FRIENDS_TITLE   = 951;
   public final static int SWITCH_ACCOUNT_COMMAND   = 952;
   public final static int SWITCH_ACCOUNT_COMPLETE   = 953;
   public final static int SWITCH_START_AND_END_COMMAND   = 954;
   public final static int SYNCEDDATA_LOAD_FROM_LOCAL_CONFIRMATION_DIALOG_CONTENT   = 955;
   public final static int SYNCEDDATA_LOAD_FROM_LOCAL_CONFIRMATION_DIALOG_TITLE   = 956;
   public final static int TERMS_AND_CONDITIONS   = 957;
   public final static int TILE_LOCAL_LANGUAGE_ONLY_LAB_DESCRIPTION   = 958;
   public final static int TILE_LOCAL_LANGUAGE_ONLY_LAB_NAME   = 959;
   /**
    * The TIME_FORMAT_ names take 960 through 963: 12H_AM, 12H_PM, 24H, MODE. The digits sort
    * before letters.
    */
   public final static int TIME_FORMAT_12H_AM   = 960;
   public final static int TIME_FORMAT_12H_PM   = 961;
   public final static int TIME_FORMAT_24H   = 962;
   public final static int TIME_FORMAT_MODE   = 963;
   public final static int TIME_LABEL   = 964;
   public final static int TIME_ON_DATE   = 965;
   public final static int TIME_OPTIONS_DIVIDER   = 966;
   public final static int TIME_OPTIONS_TITLE   = 967;
   public final static int TIME_RANGE   = 968;
   public final static int TO   = 969;
   public final static int TOOLTIP_AUTO_CORRECTION   = 970;
   public final static int TOOLTIP_DISPLAY_ALTERNATIVE_DIRECTIONS   = 971;
   public final static int TOTAL_DATA_RECEIVED   = 972;
   public final static int TOTAL_DATA_SENT   = 973;
   public final static int TRAFFIC_DISABLED   = 974;
   public final static int TRAFFIC_TIME   = 975;
   /**
    * The TRAFFIC_WIDGET_ names take 976 through 980. They come after TRAFFIC_TIME (975) because
    * 'T' sorts before 'W'.
    */
   public final static int TRAFFIC_WIDGET_END_LOCATION   = 976;
   public final static int TRAFFIC_WIDGET_NAME   = 977;
   public final static int TRAFFIC_WIDGET_NAME_FIELD   = 978;
   public final static int TRAFFIC_WIDGET_SAVE_WIDGET   = 979;
   public final static int TRAFFIC_WIDGET_START_LOCATION   = 980;
   /**
    * TRANSIT_BUY_TICEKT is 981 and is used exactly as spelled. Respelling the name would change
    * its place in the order, but not its value unless the numbers are redone.
    */
   public final static int TRANSIT_BUY_TICEKT   = 981;
   public final static int TRANSIT_DIRECTIONS   = 982;
   public final static int TRANSIT_ROUTE   = 983;
   public final static int TRANSIT_STATION_LINES   = 984;
   public final static int TRANSIT_STATION_REALTIME_DEPARTURES   = 985;
   public final static int TRANSIT_STATION_SCHEDULE   = 986;
   public final static int TRANSIT_TITLE   = 987;
   /**
    * The TRAVEL_BY_ names take 988 through 991, for BICYCLE, CAR, TRANSIT and WALKING in that
    * order.
    */
   public final static int TRAVEL_BY_BICYCLE   = 988;
   public final static int TRAVEL_BY_CAR   = 989;
   public final static int TRAVEL_BY_TRANSIT   = 990;
   public final static int TRAVEL_BY_WALKING   = 991;
   public final static int TRAVEL_MODE_LABEL   = 992;
   /**
    * The TS_ names take 993 through 998, six keys. UNABLE_TO_REVERSE_GEOCODE_CONTEXT_LABEL follows
    * at 999.
    */
   public final static int TS_GPS_INITIAL_HELP   = 993;
   public final static int TS_GPS_INITIAL_NO_ACCURACY_HELP   = 994;
   public final static int TS_TAP_MAP_TO_SELECT_END_POINT   = 995;
   public final static int TS_TAP_MAP_TO_SELECT_START_POINT   = 996;
   public final static int TS_TRANSIT_SHOW_EARLIER_TRIPS   = 997;
   public final static int TS_TRANSIT_SHOW_LATER_TRIPS   = 998;
   public final static int UNABLE_TO_REVERSE_GEOCODE_CONTEXT_LABEL   = 999;
   public final static int UNAVAILABLE   = 1000;
   public final static int UNKNOWN_COMMUNICATION_FAILURE_BODY   = 1001;
   public final static int UNKNOWN_COMMUNICATION_FAILURE_TITLE   = 1002;
   public final static int UNKNOWN_GPS_ERROR   = 1003;
   public final static int UNVERIFIED_LISTING   = 1004;
   public final static int UPDATE   = 1005;
   public final static int UPDATES_COMPOSITION_DIALOG_TITLE   = 1006;
   public final static int UPDATE_ROUTE_MENU_ITEM   = 1007;
   public final static int UPDATE_SOFTKEY   = 1008;
   public final static int UPDATING   = 1009;
   /**
    * The UPGRADE_ names take 1010 through 1013. UPGRADE_BOTTON_TEXT is used as spelled, the same
    * way as SKIP_UPGRADE_BOTTON_TEXT at 906.
    */
   public final static int UPGRADE_BODY   = 1010;
   public final static int UPGRADE_BOTTON_TEXT   = 1011;
   public final static int UPGRADE_MESSAGE   = 1012;
   public final static int UPGRADE_TITLE   = 1013;
   public final static int USE_CUR_LOC   = 1014;
   public final static int VECTOR_MAPS_LAB_DESCRIPTION   = 1015;
   public final static int VECTOR_MAPS_LAB_NAME   = 1016;
   public final static int VERSION   = 1017;
   public final static int VIA_ROADS   = 1018;
   public final static int WAIT   = 1019;
   public final static int WALKING_DIRECTIONS   = 1020;
   public final static int WALKING_DIRECTIONS_TITLE   = 1021;
   public final static int WALK_TO   = 1022;
   /**
    * The WALLPAPER_ names take 1023 through 1033, eleven keys.
    */
   public final static int WALLPAPER_AUTHOR   = 1023;
   public final static int WALLPAPER_DESCRIPTION   = 1024;
   public final static int WALLPAPER_MAP_MODE   = 1025;
   public final static int WALLPAPER_MAP_MODE_NORMAL   = 1026;
   public final static int WALLPAPER_MAP_MODE_SATELLITE   = 1027;
   public final static int WALLPAPER_MAP_MODE_SUMMARY   = 1028;
   public final static int WALLPAPER_MAP_MODE_TERRAIN   = 1029;
   public final static int WALLPAPER_SETTINGS   = 1030;
   public final static int WALLPAPER_SHOW_TRAFFIC   = 1031;
   public final static int WALLPAPER_WEATHER_ON_SUMMARY   = 1032;
   public final static int WALLPAPER_WEATHER_ON_TITLE   = 1033;
   public final static int WEB_HISTORY   = 1034;
   /**
    * The WHATS_NEW_ names with numbers take 1035 through 1050: the eight _17_ keys, then the eight
    * _18_ keys. WHATS_NEW_TITLE_JAVA follows at 1051 because 'T' sorts after the digits.
    */
   public final static int WHATS_NEW_17_1   = 1035;
   public final static int WHATS_NEW_17_2   = 1036;
   public final static int WHATS_NEW_17_3   = 1037;
   public final static int WHATS_NEW_17_4   = 1038;
   public final static int WHATS_NEW_17_5   = 1039;
   public final static int WHATS_NEW_17_6   = 1040;
   public final static int WHATS_NEW_17_7   = 1041;
   public final static int WHATS_NEW_17_8   = 1042;
   public final static int WHATS_NEW_18_1   = 1043;
   public final static int WHATS_NEW_18_2   = 1044;
   public final static int WHATS_NEW_18_3   = 1045;
   public final static int WHATS_NEW_18_4   = 1046;
   public final static int WHATS_NEW_18_5   = 1047;
   public final static int WHATS_NEW_18_6   = 1048;
   public final static int WHATS_NEW_18_7   = 1049;
   public final static int WHATS_NEW_18_8   = 1050;
   public final static int WHATS_NEW_TITLE_JAVA   = 1051;
   public final static int YES_SOFTKEY   = 1052;
   public final static int YOUR_LOCATION_SELECTED   = 1053;
   /**
    * ZOOM_COMMAND is the highest key, 1054. There are 1055 keys in all, so 1055 is the first
    * number get treats as unknown. A new name added after it needs the value 1055 and a matching
    * case in get; without the case, get returns an empty string for it.
    */
   public final static int ZOOM_COMMAND   = 1054;

   /**
    * Returns the text for a message key. Each key from 0 to 1054 goes to Config.localizedString
    * with the same number, and any other int gives an empty string. The method keeps no state of
    * its own and caches nothing, so each call reaches Config again. Whether the result can be null
    * or empty for a valid key depends on Config.localizedString, not on this switch.
    */
   public static String get(int i) {
      // The switch has a case for every key 0 through 1054 and no default. Each case returns at
      // once, so none falls through to the next. An int with no case leaves the switch and reaches
      // the final return.
      switch (i) {
         // get(Messages.ABOUT_MENU_ITEM) lands here because that constant is 0, and the call
         // becomes Config.localizedString(0). Every case below has the same shape: case n returns
         // Config.localizedString(n) for the same n.
         case 0 :
           return Config.localizedString(0);
         case 1 :
           return Config.localizedString(1);
         case 2 :
           return Config.localizedString(2);
         case 3 :
           return Config.localizedString(3);
         case 4 :
           return Config.localizedString(4);
         case 5 :
           return Config.localizedString(5);
         case 6 :
           return Config.localizedString(6);
         case 7 :
           return Config.localizedString(7);
         case 8 :
           return Config.localizedString(8);
         case 9 :
           return Config.localizedString(9);
         case 10 :
           return Config.localizedString(10);
         case 11 :
           return Config.localizedString(11);
         case 12 :
           return Config.localizedString(12);
         case 13 :
           return Config.localizedString(13);
         case 14 :
           return Config.localizedString(14);
         case 15 :
           return Config.localizedString(15);
         case 16 :
           return Config.localizedString(16);
         case 17 :
           return Config.localizedString(17);
         case 18 :
           return Config.localizedString(18);
         case 19 :
           return Config.localizedString(19);
         case 20 :
           return Config.localizedString(20);
         case 21 :
           return Config.localizedString(21);
         case 22 :
           return Config.localizedString(22);
         case 23 :
           return Config.localizedString(23);
         case 24 :
           return Config.localizedString(24);
         case 25 :
           return Config.localizedString(25);
         case 26 :
           return Config.localizedString(26);
         case 27 :
           return Config.localizedString(27);
         case 28 :
           return Config.localizedString(28);
         case 29 :
           return Config.localizedString(29);
         case 30 :
           return Config.localizedString(30);
         case 31 :
           return Config.localizedString(31);
         case 32 :
           return Config.localizedString(32);
         case 33 :
           return Config.localizedString(33);
         case 34 :
           return Config.localizedString(34);
         case 35 :
           return Config.localizedString(35);
         case 36 :
           return Config.localizedString(36);
         case 37 :
           return Config.localizedString(37);
         case 38 :
           return Config.localizedString(38);
         case 39 :
           return Config.localizedString(39);
         case 40 :
           return Config.localizedString(40);
         case 41 :
           return Config.localizedString(41);
         case 42 :
           return Config.localizedString(42);
         case 43 :
           return Config.localizedString(43);
         case 44 :
           return Config.localizedString(44);
         case 45 :
           return Config.localizedString(45);
         case 46 :
           return Config.localizedString(46);
         case 47 :
           return Config.localizedString(47);
         case 48 :
           return Config.localizedString(48);
         // BACK_SOFTKEY is 49, so get(49) takes this case and asks Config for entry 49. Because
         // the argument equals the case label, a key's constant and Config's index are the same
         // number.
         case 49 :
           return Config.localizedString(49);
         case 50 :
           return Config.localizedString(50);
         case 51 :
           return Config.localizedString(51);
         case 52 :
           return Config.localizedString(52);
         case 53 :
           return Config.localizedString(53);
         case 54 :
           return Config.localizedString(54);
         case 55 :
           return Config.localizedString(55);
         case 56 :
           return Config.localizedString(56);
         case 57 :
           return Config.localizedString(57);
         case 58 :
           return Config.localizedString(58);
         case 59 :
           return Config.localizedString(59);
         case 60 :
           return Config.localizedString(60);
         case 61 :
           return Config.localizedString(61);
         case 62 :
           return Config.localizedString(62);
         case 63 :
           return Config.localizedString(63);
         case 64 :
           return Config.localizedString(64);
         case 65 :
           return Config.localizedString(65);
         case 66 :
           return Config.localizedString(66);
         case 67 :
           return Config.localizedString(67);
         case 68 :
           return Config.localizedString(68);
         case 69 :
           return Config.localizedString(69);
         case 70 :
           return Config.localizedString(70);
         case 71 :
           return Config.localizedString(71);
         case 72 :
           return Config.localizedString(72);
         case 73 :
           return Config.localizedString(73);
         case 74 :
           return Config.localizedString(74);
         case 75 :
           return Config.localizedString(75);
         case 76 :
           return Config.localizedString(76);
         case 77 :
           return Config.localizedString(77);
         case 78 :
           return Config.localizedString(78);
         case 79 :
           return Config.localizedString(79);
         case 80 :
           return Config.localizedString(80);
         case 81 :
           return Config.localizedString(81);
         // CANCEL (82) reaches this case, and CANCEL_SOFTKEY (83) reaches the next one. Mixing
         // them up changes which Config entry is read, not whether the call succeeds.
         case 82 :
           return Config.localizedString(82);
         case 83 :
           return Config.localizedString(83);
         case 84 :
           return Config.localizedString(84);
         case 85 :
           return Config.localizedString(85);
         case 86 :
           return Config.localizedString(86);
         case 87 :
           return Config.localizedString(87);
         case 88 :
           return Config.localizedString(88);
         case 89 :
           return Config.localizedString(89);
         case 90 :
           return Config.localizedString(90);
         case 91 :
           return Config.localizedString(91);
         case 92 :
           return Config.localizedString(92);
         case 93 :
           return Config.localizedString(93);
         case 94 :
           return Config.localizedString(94);
         case 95 :
           return Config.localizedString(95);
         case 96 :
           return Config.localizedString(96);
         case 97 :
           return Config.localizedString(97);
         case 98 :
           return Config.localizedString(98);
         case 99 :
           return Config.localizedString(99);
         case 100 :
           return Config.localizedString(100);
         case 101 :
           return Config.localizedString(101);
         case 102 :
           return Config.localizedString(102);
         case 103 :
           return Config.localizedString(103);
         case 104 :
           return Config.localizedString(104);
         case 105 :
           return Config.localizedString(105);
         case 106 :
           return Config.localizedString(106);
         case 107 :
           return Config.localizedString(107);
         case 108 :
           return Config.localizedString(108);
         case 109 :
           return Config.localizedString(109);
         case 110 :
           return Config.localizedString(110);
         case 111 :
           return Config.localizedString(111);
         case 112 :
           return Config.localizedString(112);
         case 113 :
           return Config.localizedString(113);
         case 114 :
           return Config.localizedString(114);
         case 115 :
           return Config.localizedString(115);
         case 116 :
           return Config.localizedString(116);
         case 117 :
           return Config.localizedString(117);
         case 118 :
           return Config.localizedString(118);
         case 119 :
           return Config.localizedString(119);
         case 120 :
           return Config.localizedString(120);
         case 121 :
           return Config.localizedString(121);
         case 122 :
           return Config.localizedString(122);
         case 123 :
           return Config.localizedString(123);
         case 124 :
           return Config.localizedString(124);
         case 125 :
           return Config.localizedString(125);
         case 126 :
           return Config.localizedString(126);
         case 127 :
           return Config.localizedString(127);
         case 128 :
           return Config.localizedString(128);
         case 129 :
           return Config.localizedString(129);
         case 130 :
           return Config.localizedString(130);
         case 131 :
           return Config.localizedString(131);
         case 132 :
           return Config.localizedString(132);
         case 133 :
           return Config.localizedString(133);
         case 134 :
           return Config.localizedString(134);
         case 135 :
           return Config.localizedString(135);
         case 136 :
           return Config.localizedString(136);
         case 137 :
           return Config.localizedString(137);
         case 138 :
           return Config.localizedString(138);
         case 139 :
           return Config.localizedString(139);
         case 140 :
           return Config.localizedString(140);
         case 141 :
           return Config.localizedString(141);
         case 142 :
           return Config.localizedString(142);
         case 143 :
           return Config.localizedString(143);
         case 144 :
           return Config.localizedString(144);
         case 145 :
           return Config.localizedString(145);
         case 146 :
           return Config.localizedString(146);
         case 147 :
           return Config.localizedString(147);
         case 148 :
           return Config.localizedString(148);
         case 149 :
           return Config.localizedString(149);
         case 150 :
           return Config.localizedString(150);
         case 151 :
           return Config.localizedString(151);
         case 152 :
           return Config.localizedString(152);
         case 153 :
           return Config.localizedString(153);
         // CHECKOUT_REQUEST_FAILED is 154, so get(154) returns Config.localizedString(154). Within
         // 0 to 1054, nothing in this switch makes a key fail.
         case 154 :
           return Config.localizedString(154);
         case 155 :
           return Config.localizedString(155);
         case 156 :
           return Config.localizedString(156);
         case 157 :
           return Config.localizedString(157);
         case 158 :
           return Config.localizedString(158);
         case 159 :
           return Config.localizedString(159);
         case 160 :
           return Config.localizedString(160);
         case 161 :
           return Config.localizedString(161);
         case 162 :
           return Config.localizedString(162);
         case 163 :
           return Config.localizedString(163);
         case 164 :
           return Config.localizedString(164);
         case 165 :
           return Config.localizedString(165);
         case 166 :
           return Config.localizedString(166);
         case 167 :
           return Config.localizedString(167);
         case 168 :
           return Config.localizedString(168);
         case 169 :
           return Config.localizedString(169);
         case 170 :
           return Config.localizedString(170);
         case 171 :
           return Config.localizedString(171);
         case 172 :
           return Config.localizedString(172);
         case 173 :
           return Config.localizedString(173);
         case 174 :
           return Config.localizedString(174);
         case 175 :
           return Config.localizedString(175);
         case 176 :
           return Config.localizedString(176);
         case 177 :
           return Config.localizedString(177);
         case 178 :
           return Config.localizedString(178);
         case 179 :
           return Config.localizedString(179);
         case 180 :
           return Config.localizedString(180);
         case 181 :
           return Config.localizedString(181);
         case 182 :
           return Config.localizedString(182);
         case 183 :
           return Config.localizedString(183);
         case 184 :
           return Config.localizedString(184);
         case 185 :
           return Config.localizedString(185);
         case 186 :
           return Config.localizedString(186);
         case 187 :
           return Config.localizedString(187);
         case 188 :
           return Config.localizedString(188);
         case 189 :
           return Config.localizedString(189);
         case 190 :
           return Config.localizedString(190);
         case 191 :
           return Config.localizedString(191);
         case 192 :
           return Config.localizedString(192);
         case 193 :
           return Config.localizedString(193);
         case 194 :
           return Config.localizedString(194);
         case 195 :
           return Config.localizedString(195);
         case 196 :
           return Config.localizedString(196);
         case 197 :
           return Config.localizedString(197);
         case 198 :
           return Config.localizedString(198);
         case 199 :
           return Config.localizedString(199);
         case 200 :
           return Config.localizedString(200);
         case 201 :
           return Config.localizedString(201);
         case 202 :
           return Config.localizedString(202);
         case 203 :
           return Config.localizedString(203);
         case 204 :
           return Config.localizedString(204);
         case 205 :
           return Config.localizedString(205);
         case 206 :
           return Config.localizedString(206);
         case 207 :
           return Config.localizedString(207);
         case 208 :
           return Config.localizedString(208);
         case 209 :
           return Config.localizedString(209);
         case 210 :
           return Config.localizedString(210);
         case 211 :
           return Config.localizedString(211);
         // DURATION is 212, so get(212) reads entry 212. Any text that needs numbers filled in is
         // returned as Config gives it, because get does no formatting.
         case 212 :
           return Config.localizedString(212);
         case 213 :
           return Config.localizedString(213);
         case 214 :
           return Config.localizedString(214);
         case 215 :
           return Config.localizedString(215);
         case 216 :
           return Config.localizedString(216);
         case 217 :
           return Config.localizedString(217);
         case 218 :
           return Config.localizedString(218);
         case 219 :
           return Config.localizedString(219);
         case 220 :
           return Config.localizedString(220);
         case 221 :
           return Config.localizedString(221);
         case 222 :
           return Config.localizedString(222);
         case 223 :
           return Config.localizedString(223);
         case 224 :
           return Config.localizedString(224);
         case 225 :
           return Config.localizedString(225);
         case 226 :
           return Config.localizedString(226);
         case 227 :
           return Config.localizedString(227);
         case 228 :
           return Config.localizedString(228);
         case 229 :
           return Config.localizedString(229);
         case 230 :
           return Config.localizedString(230);
         case 231 :
           return Config.localizedString(231);
         case 232 :
           return Config.localizedString(232);
         case 233 :
           return Config.localizedString(233);
         case 234 :
           return Config.localizedString(234);
         case 235 :
           return Config.localizedString(235);
         // The FRIENDS_ keys begin here at 236, with FRIENDS_ACTIVITIES_ATTACH_PHOTO_BUTTON. Their
         // 131 cases end at 366.
         case 236 :
           return Config.localizedString(236);
         case 237 :
           return Config.localizedString(237);
         case 238 :
           return Config.localizedString(238);
         case 239 :
           return Config.localizedString(239);
         case 240 :
           return Config.localizedString(240);
         case 241 :
           return Config.localizedString(241);
         case 242 :
           return Config.localizedString(242);
         case 243 :
           return Config.localizedString(243);
         case 244 :
           return Config.localizedString(244);
         case 245 :
           return Config.localizedString(245);
         case 246 :
           return Config.localizedString(246);
         case 247 :
           return Config.localizedString(247);
         case 248 :
           return Config.localizedString(248);
         case 249 :
           return Config.localizedString(249);
         case 250 :
           return Config.localizedString(250);
         case 251 :
           return Config.localizedString(251);
         case 252 :
           return Config.localizedString(252);
         case 253 :
           return Config.localizedString(253);
         case 254 :
           return Config.localizedString(254);
         case 255 :
           return Config.localizedString(255);
         case 256 :
           return Config.localizedString(256);
         case 257 :
           return Config.localizedString(257);
         case 258 :
           return Config.localizedString(258);
         case 259 :
           return Config.localizedString(259);
         case 260 :
           return Config.localizedString(260);
         case 261 :
           return Config.localizedString(261);
         case 262 :
           return Config.localizedString(262);
         case 263 :
           return Config.localizedString(263);
         case 264 :
           return Config.localizedString(264);
         case 265 :
           return Config.localizedString(265);
         case 266 :
           return Config.localizedString(266);
         case 267 :
           return Config.localizedString(267);
         case 268 :
           return Config.localizedString(268);
         case 269 :
           return Config.localizedString(269);
         case 270 :
           return Config.localizedString(270);
         case 271 :
           return Config.localizedString(271);
         case 272 :
           return Config.localizedString(272);
         case 273 :
           return Config.localizedString(273);
         case 274 :
           return Config.localizedString(274);
         case 275 :
           return Config.localizedString(275);
         case 276 :
           return Config.localizedString(276);
         case 277 :
           return Config.localizedString(277);
         case 278 :
           return Config.localizedString(278);
         case 279 :
           return Config.localizedString(279);
         case 280 :
           return Config.localizedString(280);
         case 281 :
           return Config.localizedString(281);
         case 282 :
           return Config.localizedString(282);
         case 283 :
           return Config.localizedString(283);
         case 284 :
           return Config.localizedString(284);
         case 285 :
           return Config.localizedString(285);
         case 286 :
           return Config.localizedString(286);
         case 287 :
           return Config.localizedString(287);
         case 288 :
           return Config.localizedString(288);
         case 289 :
           return Config.localizedString(289);
         case 290 :
           return Config.localizedString(290);
         case 291 :
           return Config.localizedString(291);
         case 292 :
           return Config.localizedString(292);
         case 293 :
           return Config.localizedString(293);
         case 294 :
           return Config.localizedString(294);
         case 295 :
           return Config.localizedString(295);
         case 296 :
           return Config.localizedString(296);
         case 297 :
           return Config.localizedString(297);
         case 298 :
           return Config.localizedString(298);
         case 299 :
           return Config.localizedString(299);
         case 300 :
           return Config.localizedString(300);
         case 301 :
           return Config.localizedString(301);
         case 302 :
           return Config.localizedString(302);
         case 303 :
           return Config.localizedString(303);
         case 304 :
           return Config.localizedString(304);
         case 305 :
           return Config.localizedString(305);
         case 306 :
           return Config.localizedString(306);
         case 307 :
           return Config.localizedString(307);
         case 308 :
           return Config.localizedString(308);
         case 309 :
           return Config.localizedString(309);
         case 310 :
           return Config.localizedString(310);
         case 311 :
           return Config.localizedString(311);
         case 312 :
           return Config.localizedString(312);
         case 313 :
           return Config.localizedString(313);
         case 314 :
           return Config.localizedString(314);
         case 315 :
           return Config.localizedString(315);
         case 316 :
           return Config.localizedString(316);
         case 317 :
           return Config.localizedString(317);
         case 318 :
           return Config.localizedString(318);
         case 319 :
           return Config.localizedString(319);
         case 320 :
           return Config.localizedString(320);
         case 321 :
           return Config.localizedString(321);
         case 322 :
           return Config.localizedString(322);
         case 323 :
           return Config.localizedString(323);
         case 324 :
           return Config.localizedString(324);
         case 325 :
           return Config.localizedString(325);
         case 326 :
           return Config.localizedString(326);
         case 327 :
           return Config.localizedString(327);
         case 328 :
           return Config.localizedString(328);
         case 329 :
           return Config.localizedString(329);
         case 330 :
           return Config.localizedString(330);
         case 331 :
           return Config.localizedString(331);
         case 332 :
           return Config.localizedString(332);
         case 333 :
           return Config.localizedString(333);
         case 334 :
           return Config.localizedString(334);
         case 335 :
           return Config.localizedString(335);
         case 336 :
           return Config.localizedString(336);
         case 337 :
           return Config.localizedString(337);
         case 338 :
           return Config.localizedString(338);
         case 339 :
           return Config.localizedString(339);
         case 340 :
           return Config.localizedString(340);
         case 341 :
           return Config.localizedString(341);
         case 342 :
           return Config.localizedString(342);
         case 343 :
           return Config.localizedString(343);
         case 344 :
           return Config.localizedString(344);
         case 345 :
           return Config.localizedString(345);
         case 346 :
           return Config.localizedString(346);
         case 347 :
           return Config.localizedString(347);
         case 348 :
           return Config.localizedString(348);
         case 349 :
           return Config.localizedString(349);
         case 350 :
           return Config.localizedString(350);
         case 351 :
           return Config.localizedString(351);
         case 352 :
           return Config.localizedString(352);
         case 353 :
           return Config.localizedString(353);
         case 354 :
           return Config.localizedString(354);
         case 355 :
           return Config.localizedString(355);
         case 356 :
           return Config.localizedString(356);
         case 357 :
           return Config.localizedString(357);
         case 358 :
           return Config.localizedString(358);
         case 359 :
           return Config.localizedString(359);
         case 360 :
           return Config.localizedString(360);
         case 361 :
           return Config.localizedString(361);
         case 362 :
           return Config.localizedString(362);
         case 363 :
           return Config.localizedString(363);
         case 364 :
           return Config.localizedString(364);
         case 365 :
           return Config.localizedString(365);
         // Case 366 serves FRIENDS_WIFI_WARNING_TITLE, the last FRIENDS_ key. The next case, 367,
         // belongs to FRIEND_ADD_FRIENDS.
         case 366 :
           return Config.localizedString(366);
         case 367 :
           return Config.localizedString(367);
         case 368 :
           return Config.localizedString(368);
         case 369 :
           return Config.localizedString(369);
         case 370 :
           return Config.localizedString(370);
         case 371 :
           return Config.localizedString(371);
         case 372 :
           return Config.localizedString(372);
         case 373 :
           return Config.localizedString(373);
         case 374 :
           return Config.localizedString(374);
         case 375 :
           return Config.localizedString(375);
         case 376 :
           return Config.localizedString(376);
         case 377 :
           return Config.localizedString(377);
         case 378 :
           return Config.localizedString(378);
         case 379 :
           return Config.localizedString(379);
         case 380 :
           return Config.localizedString(380);
         case 381 :
           return Config.localizedString(381);
         case 382 :
           return Config.localizedString(382);
         case 383 :
           return Config.localizedString(383);
         case 384 :
           return Config.localizedString(384);
         case 385 :
           return Config.localizedString(385);
         case 386 :
           return Config.localizedString(386);
         case 387 :
           return Config.localizedString(387);
         case 388 :
           return Config.localizedString(388);
         case 389 :
           return Config.localizedString(389);
         case 390 :
           return Config.localizedString(390);
         case 391 :
           return Config.localizedString(391);
         case 392 :
           return Config.localizedString(392);
         case 393 :
           return Config.localizedString(393);
         case 394 :
           return Config.localizedString(394);
         case 395 :
           return Config.localizedString(395);
         case 396 :
           return Config.localizedString(396);
         case 397 :
           return Config.localizedString(397);
         case 398 :
           return Config.localizedString(398);
         case 399 :
           return Config.localizedString(399);
         case 400 :
           return Config.localizedString(400);
         case 401 :
           return Config.localizedString(401);
         case 402 :
           return Config.localizedString(402);
         case 403 :
           return Config.localizedString(403);
         case 404 :
           return Config.localizedString(404);
         case 405 :
           return Config.localizedString(405);
         case 406 :
           return Config.localizedString(406);
         case 407 :
           return Config.localizedString(407);
         case 408 :
           return Config.localizedString(408);
         case 409 :
           return Config.localizedString(409);
         case 410 :
           return Config.localizedString(410);
         case 411 :
           return Config.localizedString(411);
         case 412 :
           return Config.localizedString(412);
         // HEADING_FORMAT_EAST is 413. A caller that picks a direction has to name the constant it
         // wants, because 413 through 420 follow spelling, not direction.
         case 413 :
           return Config.localizedString(413);
         case 414 :
           return Config.localizedString(414);
         case 415 :
           return Config.localizedString(415);
         case 416 :
           return Config.localizedString(416);
         case 417 :
           return Config.localizedString(417);
         case 418 :
           return Config.localizedString(418);
         case 419 :
           return Config.localizedString(419);
         case 420 :
           return Config.localizedString(420);
         case 421 :
           return Config.localizedString(421);
         case 422 :
           return Config.localizedString(422);
         case 423 :
           return Config.localizedString(423);
         case 424 :
           return Config.localizedString(424);
         // HOTPOT_GOTO_SETTINGS_PAGE is 425, the start of the HOTPOT_ keys. get(425) reads Config
         // entry 425.
         case 425 :
           return Config.localizedString(425);
         case 426 :
           return Config.localizedString(426);
         case 427 :
           return Config.localizedString(427);
         case 428 :
           return Config.localizedString(428);
         case 429 :
           return Config.localizedString(429);
         case 430 :
           return Config.localizedString(430);
         case 431 :
           return Config.localizedString(431);
         case 432 :
           return Config.localizedString(432);
         case 433 :
           return Config.localizedString(433);
         case 434 :
           return Config.localizedString(434);
         case 435 :
           return Config.localizedString(435);
         case 436 :
           return Config.localizedString(436);
         case 437 :
           return Config.localizedString(437);
         case 438 :
           return Config.localizedString(438);
         case 439 :
           return Config.localizedString(439);
         case 440 :
           return Config.localizedString(440);
         case 441 :
           return Config.localizedString(441);
         case 442 :
           return Config.localizedString(442);
         case 443 :
           return Config.localizedString(443);
         case 444 :
           return Config.localizedString(444);
         case 445 :
           return Config.localizedString(445);
         case 446 :
           return Config.localizedString(446);
         case 447 :
           return Config.localizedString(447);
         case 448 :
           return Config.localizedString(448);
         case 449 :
           return Config.localizedString(449);
         case 450 :
           return Config.localizedString(450);
         case 451 :
           return Config.localizedString(451);
         case 452 :
           return Config.localizedString(452);
         case 453 :
           return Config.localizedString(453);
         case 454 :
           return Config.localizedString(454);
         case 455 :
           return Config.localizedString(455);
         case 456 :
           return Config.localizedString(456);
         case 457 :
           return Config.localizedString(457);
         case 458 :
           return Config.localizedString(458);
         case 459 :
           return Config.localizedString(459);
         case 460 :
           return Config.localizedString(460);
         case 461 :
           return Config.localizedString(461);
         case 462 :
           return Config.localizedString(462);
         case 463 :
           return Config.localizedString(463);
         case 464 :
           return Config.localizedString(464);
         case 465 :
           return Config.localizedString(465);
         case 466 :
           return Config.localizedString(466);
         case 467 :
           return Config.localizedString(467);
         case 468 :
           return Config.localizedString(468);
         case 469 :
           return Config.localizedString(469);
         case 470 :
           return Config.localizedString(470);
         case 471 :
           return Config.localizedString(471);
         case 472 :
           return Config.localizedString(472);
         case 473 :
           return Config.localizedString(473);
         case 474 :
           return Config.localizedString(474);
         case 475 :
           return Config.localizedString(475);
         case 476 :
           return Config.localizedString(476);
         case 477 :
           return Config.localizedString(477);
         // LATITUDE_ALSO_SHARE_THIS_CHECKIN is 478, so this case reads entry 478. The LATITUDE_
         // keys continue to 499.
         case 478 :
           return Config.localizedString(478);
         case 479 :
           return Config.localizedString(479);
         case 480 :
           return Config.localizedString(480);
         case 481 :
           return Config.localizedString(481);
         case 482 :
           return Config.localizedString(482);
         case 483 :
           return Config.localizedString(483);
         case 484 :
           return Config.localizedString(484);
         case 485 :
           return Config.localizedString(485);
         case 486 :
           return Config.localizedString(486);
         case 487 :
           return Config.localizedString(487);
         case 488 :
           return Config.localizedString(488);
         case 489 :
           return Config.localizedString(489);
         case 490 :
           return Config.localizedString(490);
         case 491 :
           return Config.localizedString(491);
         case 492 :
           return Config.localizedString(492);
         case 493 :
           return Config.localizedString(493);
         case 494 :
           return Config.localizedString(494);
         case 495 :
           return Config.localizedString(495);
         case 496 :
           return Config.localizedString(496);
         case 497 :
           return Config.localizedString(497);
         case 498 :
           return Config.localizedString(498);
         case 499 :
           return Config.localizedString(499);
         // LAYERS_BICYCLING is 500, which lands here. get(500) and Config.localizedString(500)
         // give the same result, since this case only forwards the key.
         case 500 :
           return Config.localizedString(500);
         case 501 :
           return Config.localizedString(501);
         case 502 :
           return Config.localizedString(502);
         case 503 :
           return Config.localizedString(503);
         case 504 :
           return Config.localizedString(504);
         case 505 :
           return Config.localizedString(505);
         case 506 :
           return Config.localizedString(506);
         case 507 :
           return Config.localizedString(507);
         case 508 :
           return Config.localizedString(508);
         case 509 :
           return Config.localizedString(509);
         case 510 :
           return Config.localizedString(510);
         case 511 :
           return Config.localizedString(511);
         case 512 :
           return Config.localizedString(512);
         case 513 :
           return Config.localizedString(513);
         case 514 :
           return Config.localizedString(514);
         case 515 :
           return Config.localizedString(515);
         case 516 :
           return Config.localizedString(516);
         case 517 :
           return Config.localizedString(517);
         case 518 :
           return Config.localizedString(518);
         case 519 :
           return Config.localizedString(519);
         case 520 :
           return Config.localizedString(520);
         case 521 :
           return Config.localizedString(521);
         case 522 :
           return Config.localizedString(522);
         case 523 :
           return Config.localizedString(523);
         case 524 :
           return Config.localizedString(524);
         case 525 :
           return Config.localizedString(525);
         case 526 :
           return Config.localizedString(526);
         case 527 :
           return Config.localizedString(527);
         case 528 :
           return Config.localizedString(528);
         case 529 :
           return Config.localizedString(529);
         case 530 :
           return Config.localizedString(530);
         case 531 :
           return Config.localizedString(531);
         case 532 :
           return Config.localizedString(532);
         case 533 :
           return Config.localizedString(533);
         case 534 :
           return Config.localizedString(534);
         case 535 :
           return Config.localizedString(535);
         case 536 :
           return Config.localizedString(536);
         case 537 :
           return Config.localizedString(537);
         case 538 :
           return Config.localizedString(538);
         case 539 :
           return Config.localizedString(539);
         case 540 :
           return Config.localizedString(540);
         // LOYALTY_CHECKIN_MORE_OFTEN is 541, the first LOYALTY_ key. get(541) forwards 541 to
         // Config unchanged.
         case 541 :
           return Config.localizedString(541);
         case 542 :
           return Config.localizedString(542);
         case 543 :
           return Config.localizedString(543);
         case 544 :
           return Config.localizedString(544);
         case 545 :
           return Config.localizedString(545);
         case 546 :
           return Config.localizedString(546);
         case 547 :
           return Config.localizedString(547);
         case 548 :
           return Config.localizedString(548);
         case 549 :
           return Config.localizedString(549);
         case 550 :
           return Config.localizedString(550);
         case 551 :
           return Config.localizedString(551);
         case 552 :
           return Config.localizedString(552);
         case 553 :
           return Config.localizedString(553);
         case 554 :
           return Config.localizedString(554);
         case 555 :
           return Config.localizedString(555);
         case 556 :
           return Config.localizedString(556);
         case 557 :
           return Config.localizedString(557);
         case 558 :
           return Config.localizedString(558);
         case 559 :
           return Config.localizedString(559);
         case 560 :
           return Config.localizedString(560);
         case 561 :
           return Config.localizedString(561);
         case 562 :
           return Config.localizedString(562);
         case 563 :
           return Config.localizedString(563);
         case 564 :
           return Config.localizedString(564);
         case 565 :
           return Config.localizedString(565);
         case 566 :
           return Config.localizedString(566);
         case 567 :
           return Config.localizedString(567);
         case 568 :
           return Config.localizedString(568);
         case 569 :
           return Config.localizedString(569);
         case 570 :
           return Config.localizedString(570);
         case 571 :
           return Config.localizedString(571);
         case 572 :
           return Config.localizedString(572);
         case 573 :
           return Config.localizedString(573);
         case 574 :
           return Config.localizedString(574);
         case 575 :
           return Config.localizedString(575);
         case 576 :
           return Config.localizedString(576);
         // MY_MAPS_CREATED_BY_ME is 577. The MY_MAPS_ cases run from here to 583.
         case 577 :
           return Config.localizedString(577);
         case 578 :
           return Config.localizedString(578);
         case 579 :
           return Config.localizedString(579);
         case 580 :
           return Config.localizedString(580);
         case 581 :
           return Config.localizedString(581);
         case 582 :
           return Config.localizedString(582);
         case 583 :
           return Config.localizedString(583);
         case 584 :
           return Config.localizedString(584);
         case 585 :
           return Config.localizedString(585);
         case 586 :
           return Config.localizedString(586);
         case 587 :
           return Config.localizedString(587);
         case 588 :
           return Config.localizedString(588);
         case 589 :
           return Config.localizedString(589);
         case 590 :
           return Config.localizedString(590);
         case 591 :
           return Config.localizedString(591);
         case 592 :
           return Config.localizedString(592);
         case 593 :
           return Config.localizedString(593);
         case 594 :
           return Config.localizedString(594);
         case 595 :
           return Config.localizedString(595);
         case 596 :
           return Config.localizedString(596);
         case 597 :
           return Config.localizedString(597);
         case 598 :
           return Config.localizedString(598);
         case 599 :
           return Config.localizedString(599);
         case 600 :
           return Config.localizedString(600);
         case 601 :
           return Config.localizedString(601);
         case 602 :
           return Config.localizedString(602);
         case 603 :
           return Config.localizedString(603);
         case 604 :
           return Config.localizedString(604);
         case 605 :
           return Config.localizedString(605);
         case 606 :
           return Config.localizedString(606);
         case 607 :
           return Config.localizedString(607);
         case 608 :
           return Config.localizedString(608);
         case 609 :
           return Config.localizedString(609);
         case 610 :
           return Config.localizedString(610);
         case 611 :
           return Config.localizedString(611);
         case 612 :
           return Config.localizedString(612);
         case 613 :
           return Config.localizedString(613);
         case 614 :
           return Config.localizedString(614);
         case 615 :
           return Config.localizedString(615);
         case 616 :
           return Config.localizedString(616);
         case 617 :
           return Config.localizedString(617);
         case 618 :
           return Config.localizedString(618);
         case 619 :
           return Config.localizedString(619);
         case 620 :
           return Config.localizedString(620);
         case 621 :
           return Config.localizedString(621);
         case 622 :
           return Config.localizedString(622);
         case 623 :
           return Config.localizedString(623);
         case 624 :
           return Config.localizedString(624);
         case 625 :
           return Config.localizedString(625);
         case 626 :
           return Config.localizedString(626);
         case 627 :
           return Config.localizedString(627);
         case 628 :
           return Config.localizedString(628);
         case 629 :
           return Config.localizedString(629);
         case 630 :
           return Config.localizedString(630);
         case 631 :
           return Config.localizedString(631);
         case 632 :
           return Config.localizedString(632);
         case 633 :
           return Config.localizedString(633);
         case 634 :
           return Config.localizedString(634);
         case 635 :
           return Config.localizedString(635);
         case 636 :
           return Config.localizedString(636);
         case 637 :
           return Config.localizedString(637);
         case 638 :
           return Config.localizedString(638);
         case 639 :
           return Config.localizedString(639);
         case 640 :
           return Config.localizedString(640);
         // get(Messages.OK) comes here: OK is 641, so the call becomes
         // Config.localizedString(641). OK_SOFTKEY, at 642, takes the next case.
         case 641 :
           return Config.localizedString(641);
         case 642 :
           return Config.localizedString(642);
         case 643 :
           return Config.localizedString(643);
         case 644 :
           return Config.localizedString(644);
         case 645 :
           return Config.localizedString(645);
         case 646 :
           return Config.localizedString(646);
         case 647 :
           return Config.localizedString(647);
         case 648 :
           return Config.localizedString(648);
         case 649 :
           return Config.localizedString(649);
         // OPEN_STATE_CLOSED_ALL_DAY is 650, the first of six OPEN_STATE_ keys. Their cases are
         // consecutive up to 655.
         case 650 :
           return Config.localizedString(650);
         case 651 :
           return Config.localizedString(651);
         case 652 :
           return Config.localizedString(652);
         case 653 :
           return Config.localizedString(653);
         case 654 :
           return Config.localizedString(654);
         case 655 :
           return Config.localizedString(655);
         case 656 :
           return Config.localizedString(656);
         case 657 :
           return Config.localizedString(657);
         case 658 :
           return Config.localizedString(658);
         case 659 :
           return Config.localizedString(659);
         case 660 :
           return Config.localizedString(660);
         case 661 :
           return Config.localizedString(661);
         case 662 :
           return Config.localizedString(662);
         case 663 :
           return Config.localizedString(663);
         case 664 :
           return Config.localizedString(664);
         case 665 :
           return Config.localizedString(665);
         case 666 :
           return Config.localizedString(666);
         case 667 :
           return Config.localizedString(667);
         case 668 :
           return Config.localizedString(668);
         case 669 :
           return Config.localizedString(669);
         case 670 :
           return Config.localizedString(670);
         case 671 :
           return Config.localizedString(671);
         case 672 :
           return Config.localizedString(672);
         case 673 :
           return Config.localizedString(673);
         case 674 :
           return Config.localizedString(674);
         case 675 :
           return Config.localizedString(675);
         case 676 :
           return Config.localizedString(676);
         case 677 :
           return Config.localizedString(677);
         case 678 :
           return Config.localizedString(678);
         case 679 :
           return Config.localizedString(679);
         case 680 :
           return Config.localizedString(680);
         case 681 :
           return Config.localizedString(681);
         case 682 :
           return Config.localizedString(682);
         case 683 :
           return Config.localizedString(683);
         case 684 :
           return Config.localizedString(684);
         case 685 :
           return Config.localizedString(685);
         case 686 :
           return Config.localizedString(686);
         case 687 :
           return Config.localizedString(687);
         case 688 :
           return Config.localizedString(688);
         case 689 :
           return Config.localizedString(689);
         case 690 :
           return Config.localizedString(690);
         case 691 :
           return Config.localizedString(691);
         case 692 :
           return Config.localizedString(692);
         case 693 :
           return Config.localizedString(693);
         case 694 :
           return Config.localizedString(694);
         case 695 :
           return Config.localizedString(695);
         case 696 :
           return Config.localizedString(696);
         case 697 :
           return Config.localizedString(697);
         case 698 :
           return Config.localizedString(698);
         case 699 :
           return Config.localizedString(699);
         case 700 :
           return Config.localizedString(700);
         case 701 :
           return Config.localizedString(701);
         case 702 :
           return Config.localizedString(702);
         // RATINGS_CUSTOM_ASPECT_EXAMPLE_TEXT is 703. The forty-nine RATINGS_ cases run from here
         // through 751.
         case 703 :
           return Config.localizedString(703);
         case 704 :
           return Config.localizedString(704);
         case 705 :
           return Config.localizedString(705);
         case 706 :
           return Config.localizedString(706);
         case 707 :
           return Config.localizedString(707);
         case 708 :
           return Config.localizedString(708);
         case 709 :
           return Config.localizedString(709);
         case 710 :
           return Config.localizedString(710);
         case 711 :
           return Config.localizedString(711);
         case 712 :
           return Config.localizedString(712);
         case 713 :
           return Config.localizedString(713);
         case 714 :
           return Config.localizedString(714);
         case 715 :
           return Config.localizedString(715);
         case 716 :
           return Config.localizedString(716);
         case 717 :
           return Config.localizedString(717);
         case 718 :
           return Config.localizedString(718);
         case 719 :
           return Config.localizedString(719);
         case 720 :
           return Config.localizedString(720);
         case 721 :
           return Config.localizedString(721);
         case 722 :
           return Config.localizedString(722);
         case 723 :
           return Config.localizedString(723);
         case 724 :
           return Config.localizedString(724);
         case 725 :
           return Config.localizedString(725);
         case 726 :
           return Config.localizedString(726);
         case 727 :
           return Config.localizedString(727);
         case 728 :
           return Config.localizedString(728);
         case 729 :
           return Config.localizedString(729);
         case 730 :
           return Config.localizedString(730);
         case 731 :
           return Config.localizedString(731);
         case 732 :
           return Config.localizedString(732);
         case 733 :
           return Config.localizedString(733);
         case 734 :
           return Config.localizedString(734);
         case 735 :
           return Config.localizedString(735);
         case 736 :
           return Config.localizedString(736);
         case 737 :
           return Config.localizedString(737);
         case 738 :
           return Config.localizedString(738);
         case 739 :
           return Config.localizedString(739);
         case 740 :
           return Config.localizedString(740);
         case 741 :
           return Config.localizedString(741);
         case 742 :
           return Config.localizedString(742);
         case 743 :
           return Config.localizedString(743);
         case 744 :
           return Config.localizedString(744);
         case 745 :
           return Config.localizedString(745);
         case 746 :
           return Config.localizedString(746);
         case 747 :
           return Config.localizedString(747);
         case 748 :
           return Config.localizedString(748);
         case 749 :
           return Config.localizedString(749);
         case 750 :
           return Config.localizedString(750);
         case 751 :
           return Config.localizedString(751);
         case 752 :
           return Config.localizedString(752);
         case 753 :
           return Config.localizedString(753);
         case 754 :
           return Config.localizedString(754);
         case 755 :
           return Config.localizedString(755);
         case 756 :
           return Config.localizedString(756);
         case 757 :
           return Config.localizedString(757);
         case 758 :
           return Config.localizedString(758);
         case 759 :
           return Config.localizedString(759);
         case 760 :
           return Config.localizedString(760);
         case 761 :
           return Config.localizedString(761);
         case 762 :
           return Config.localizedString(762);
         case 763 :
           return Config.localizedString(763);
         case 764 :
           return Config.localizedString(764);
         // REPORT_MAP_ISSUE_BAD_ISSUE_DESCRIPTION is 765, the start of that block. get(765) reads
         // entry 765.
         case 765 :
           return Config.localizedString(765);
         case 766 :
           return Config.localizedString(766);
         case 767 :
           return Config.localizedString(767);
         case 768 :
           return Config.localizedString(768);
         case 769 :
           return Config.localizedString(769);
         case 770 :
           return Config.localizedString(770);
         case 771 :
           return Config.localizedString(771);
         case 772 :
           return Config.localizedString(772);
         case 773 :
           return Config.localizedString(773);
         case 774 :
           return Config.localizedString(774);
         case 775 :
           return Config.localizedString(775);
         case 776 :
           return Config.localizedString(776);
         case 777 :
           return Config.localizedString(777);
         case 778 :
           return Config.localizedString(778);
         case 779 :
           return Config.localizedString(779);
         case 780 :
           return Config.localizedString(780);
         case 781 :
           return Config.localizedString(781);
         case 782 :
           return Config.localizedString(782);
         case 783 :
           return Config.localizedString(783);
         case 784 :
           return Config.localizedString(784);
         case 785 :
           return Config.localizedString(785);
         case 786 :
           return Config.localizedString(786);
         case 787 :
           return Config.localizedString(787);
         case 788 :
           return Config.localizedString(788);
         case 789 :
           return Config.localizedString(789);
         case 790 :
           return Config.localizedString(790);
         case 791 :
           return Config.localizedString(791);
         case 792 :
           return Config.localizedString(792);
         case 793 :
           return Config.localizedString(793);
         case 794 :
           return Config.localizedString(794);
         case 795 :
           return Config.localizedString(795);
         case 796 :
           return Config.localizedString(796);
         case 797 :
           return Config.localizedString(797);
         case 798 :
           return Config.localizedString(798);
         case 799 :
           return Config.localizedString(799);
         case 800 :
           return Config.localizedString(800);
         case 801 :
           return Config.localizedString(801);
         case 802 :
           return Config.localizedString(802);
         case 803 :
           return Config.localizedString(803);
         case 804 :
           return Config.localizedString(804);
         case 805 :
           return Config.localizedString(805);
         case 806 :
           return Config.localizedString(806);
         case 807 :
           return Config.localizedString(807);
         case 808 :
           return Config.localizedString(808);
         case 809 :
           return Config.localizedString(809);
         // RIDEABOUT_ARRIVED is 810, so get(810) comes here. The RIDEABOUT_ cases continue through
         // 842.
         case 810 :
           return Config.localizedString(810);
         case 811 :
           return Config.localizedString(811);
         case 812 :
           return Config.localizedString(812);
         case 813 :
           return Config.localizedString(813);
         case 814 :
           return Config.localizedString(814);
         case 815 :
           return Config.localizedString(815);
         case 816 :
           return Config.localizedString(816);
         case 817 :
           return Config.localizedString(817);
         case 818 :
           return Config.localizedString(818);
         case 819 :
           return Config.localizedString(819);
         case 820 :
           return Config.localizedString(820);
         case 821 :
           return Config.localizedString(821);
         case 822 :
           return Config.localizedString(822);
         case 823 :
           return Config.localizedString(823);
         case 824 :
           return Config.localizedString(824);
         case 825 :
           return Config.localizedString(825);
         case 826 :
           return Config.localizedString(826);
         case 827 :
           return Config.localizedString(827);
         case 828 :
           return Config.localizedString(828);
         case 829 :
           return Config.localizedString(829);
         case 830 :
           return Config.localizedString(830);
         case 831 :
           return Config.localizedString(831);
         case 832 :
           return Config.localizedString(832);
         case 833 :
           return Config.localizedString(833);
         case 834 :
           return Config.localizedString(834);
         case 835 :
           return Config.localizedString(835);
         case 836 :
           return Config.localizedString(836);
         case 837 :
           return Config.localizedString(837);
         case 838 :
           return Config.localizedString(838);
         case 839 :
           return Config.localizedString(839);
         case 840 :
           return Config.localizedString(840);
         case 841 :
           return Config.localizedString(841);
         case 842 :
           return Config.localizedString(842);
         case 843 :
           return Config.localizedString(843);
         case 844 :
           return Config.localizedString(844);
         case 845 :
           return Config.localizedString(845);
         case 846 :
           return Config.localizedString(846);
         case 847 :
           return Config.localizedString(847);
         case 848 :
           return Config.localizedString(848);
         case 849 :
           return Config.localizedString(849);
         case 850 :
           return Config.localizedString(850);
         case 851 :
           return Config.localizedString(851);
         case 852 :
           return Config.localizedString(852);
         case 853 :
           return Config.localizedString(853);
         case 854 :
           return Config.localizedString(854);
         case 855 :
           return Config.localizedString(855);
         case 856 :
           return Config.localizedString(856);
         case 857 :
           return Config.localizedString(857);
         case 858 :
           return Config.localizedString(858);
         case 859 :
           return Config.localizedString(859);
         case 860 :
           return Config.localizedString(860);
         case 861 :
           return Config.localizedString(861);
         case 862 :
           return Config.localizedString(862);
         case 863 :
           return Config.localizedString(863);
         case 864 :
           return Config.localizedString(864);
         case 865 :
           return Config.localizedString(865);
         case 866 :
           return Config.localizedString(866);
         case 867 :
           return Config.localizedString(867);
         case 868 :
           return Config.localizedString(868);
         case 869 :
           return Config.localizedString(869);
         case 870 :
           return Config.localizedString(870);
         case 871 :
           return Config.localizedString(871);
         case 872 :
           return Config.localizedString(872);
         case 873 :
           return Config.localizedString(873);
         case 874 :
           return Config.localizedString(874);
         // SESAME_ADDRESS_WRONG is 875, which reaches this case and passes 875 to Config.
         case 875 :
           return Config.localizedString(875);
         case 876 :
           return Config.localizedString(876);
         case 877 :
           return Config.localizedString(877);
         case 878 :
           return Config.localizedString(878);
         case 879 :
           return Config.localizedString(879);
         case 880 :
           return Config.localizedString(880);
         case 881 :
           return Config.localizedString(881);
         case 882 :
           return Config.localizedString(882);
         case 883 :
           return Config.localizedString(883);
         case 884 :
           return Config.localizedString(884);
         case 885 :
           return Config.localizedString(885);
         case 886 :
           return Config.localizedString(886);
         case 887 :
           return Config.localizedString(887);
         case 888 :
           return Config.localizedString(888);
         case 889 :
           return Config.localizedString(889);
         case 890 :
           return Config.localizedString(890);
         case 891 :
           return Config.localizedString(891);
         case 892 :
           return Config.localizedString(892);
         case 893 :
           return Config.localizedString(893);
         case 894 :
           return Config.localizedString(894);
         case 895 :
           return Config.localizedString(895);
         case 896 :
           return Config.localizedString(896);
         case 897 :
           return Config.localizedString(897);
         case 898 :
           return Config.localizedString(898);
         case 899 :
           return Config.localizedString(899);
         case 900 :
           return Config.localizedString(900);
         case 901 :
           return Config.localizedString(901);
         case 902 :
           return Config.localizedString(902);
         case 903 :
           return Config.localizedString(903);
         case 904 :
           return Config.localizedString(904);
         case 905 :
           return Config.localizedString(905);
         case 906 :
           return Config.localizedString(906);
         case 907 :
           return Config.localizedString(907);
         case 908 :
           return Config.localizedString(908);
         case 909 :
           return Config.localizedString(909);
         case 910 :
           return Config.localizedString(910);
         case 911 :
           return Config.localizedString(911);
         case 912 :
           return Config.localizedString(912);
         case 913 :
           return Config.localizedString(913);
         case 914 :
           return Config.localizedString(914);
         case 915 :
           return Config.localizedString(915);
         case 916 :
           return Config.localizedString(916);
         case 917 :
           return Config.localizedString(917);
         // STARRING_COMMAND is 918. STARRING_STATUS_SYNCING, at 928, ends that run of cases.
         case 918 :
           return Config.localizedString(918);
         case 919 :
           return Config.localizedString(919);
         case 920 :
           return Config.localizedString(920);
         case 921 :
           return Config.localizedString(921);
         case 922 :
           return Config.localizedString(922);
         case 923 :
           return Config.localizedString(923);
         case 924 :
           return Config.localizedString(924);
         case 925 :
           return Config.localizedString(925);
         case 926 :
           return Config.localizedString(926);
         case 927 :
           return Config.localizedString(927);
         case 928 :
           return Config.localizedString(928);
         case 929 :
           return Config.localizedString(929);
         case 930 :
           return Config.localizedString(930);
         case 931 :
           return Config.localizedString(931);
         // STEP_ARRIVAL_LOCATION is 932. Like every case here, it returns without touching any
         // other key.
         case 932 :
           return Config.localizedString(932);
         case 933 :
           return Config.localizedString(933);
         case 934 :
           return Config.localizedString(934);
         case 935 :
           return Config.localizedString(935);
         case 936 :
           return Config.localizedString(936);
         case 937 :
           return Config.localizedString(937);
         case 938 :
           return Config.localizedString(938);
         case 939 :
           return Config.localizedString(939);
         case 940 :
           return Config.localizedString(940);
         case 941 :
           return Config.localizedString(941);
         case 942 :
           return Config.localizedString(942);
         case 943 :
           return Config.localizedString(943);
         case 944 :
           return Config.localizedString(944);
         case 945 :
           return Config.localizedString(945);
         case 946 :
           return Config.localizedString(946);
         case 947 :
           return Config.localizedString(947);
         case 948 :
           return Config.localizedString(948);
         case 949 :
           return Config.localizedString(949);
         case 950 :
           return Config.localizedString(950);
         case 951 :
           return Config.localizedString(951);
         case 952 :
           return Config.localizedString(952);
         case 953 :
           return Config.localizedString(953);
         case 954 :
           return Config.localizedString(954);
         case 955 :
           return Config.localizedString(955);
         case 956 :
           return Config.localizedString(956);
         case 957 :
           return Config.localizedString(957);
         case 958 :
           return Config.localizedString(958);
         case 959 :
           return Config.localizedString(959);
         // TIME_FORMAT_12H_AM is 960, so get(960) reads entry 960. The following cases give the
         // other three TIME_FORMAT_ entries, up to 963.
         case 960 :
           return Config.localizedString(960);
         case 961 :
           return Config.localizedString(961);
         case 962 :
           return Config.localizedString(962);
         case 963 :
           return Config.localizedString(963);
         case 964 :
           return Config.localizedString(964);
         case 965 :
           return Config.localizedString(965);
         case 966 :
           return Config.localizedString(966);
         case 967 :
           return Config.localizedString(967);
         case 968 :
           return Config.localizedString(968);
         case 969 :
           return Config.localizedString(969);
         case 970 :
           return Config.localizedString(970);
         case 971 :
           return Config.localizedString(971);
         case 972 :
           return Config.localizedString(972);
         case 973 :
           return Config.localizedString(973);
         case 974 :
           return Config.localizedString(974);
         case 975 :
           return Config.localizedString(975);
         case 976 :
           return Config.localizedString(976);
         case 977 :
           return Config.localizedString(977);
         case 978 :
           return Config.localizedString(978);
         case 979 :
           return Config.localizedString(979);
         case 980 :
           return Config.localizedString(980);
         case 981 :
           return Config.localizedString(981);
         case 982 :
           return Config.localizedString(982);
         case 983 :
           return Config.localizedString(983);
         case 984 :
           return Config.localizedString(984);
         case 985 :
           return Config.localizedString(985);
         case 986 :
           return Config.localizedString(986);
         case 987 :
           return Config.localizedString(987);
         // TRAVEL_BY_BICYCLE is 988. The four TRAVEL_BY_ cases run from 988 to 991.
         case 988 :
           return Config.localizedString(988);
         case 989 :
           return Config.localizedString(989);
         case 990 :
           return Config.localizedString(990);
         case 991 :
           return Config.localizedString(991);
         case 992 :
           return Config.localizedString(992);
         case 993 :
           return Config.localizedString(993);
         case 994 :
           return Config.localizedString(994);
         case 995 :
           return Config.localizedString(995);
         case 996 :
           return Config.localizedString(996);
         case 997 :
           return Config.localizedString(997);
         case 998 :
           return Config.localizedString(998);
         case 999 :
           return Config.localizedString(999);
         // UNAVAILABLE is 1000, so get(1000) returns Config.localizedString(1000). The case for
         // 1000 is no different from the cases around it.
         case 1000 :
           return Config.localizedString(1000);
         case 1001 :
           return Config.localizedString(1001);
         case 1002 :
           return Config.localizedString(1002);
         case 1003 :
           return Config.localizedString(1003);
         case 1004 :
           return Config.localizedString(1004);
         case 1005 :
           return Config.localizedString(1005);
         case 1006 :
           return Config.localizedString(1006);
         case 1007 :
           return Config.localizedString(1007);
         case 1008 :
           return Config.localizedString(1008);
         case 1009 :
           return Config.localizedString(1009);
         case 1010 :
           return Config.localizedString(1010);
         case 1011 :
           return Config.localizedString(1011);
         case 1012 :
           return Config.localizedString(1012);
         case 1013 :
           return Config.localizedString(1013);
         case 1014 :
           return Config.localizedString(1014);
         case 1015 :
           return Config.localizedString(1015);
         case 1016 :
           return Config.localizedString(1016);
         case 1017 :
           return Config.localizedString(1017);
         case 1018 :
           return Config.localizedString(1018);
         case 1019 :
           return Config.localizedString(1019);
         case 1020 :
           return Config.localizedString(1020);
         case 1021 :
           return Config.localizedString(1021);
         case 1022 :
           return Config.localizedString(1022);
         // WALLPAPER_AUTHOR is 1023, the first WALLPAPER_ key. Its run of cases ends at 1033.
         case 1023 :
           return Config.localizedString(1023);
         case 1024 :
           return Config.localizedString(1024);
         case 1025 :
           return Config.localizedString(1025);
         case 1026 :
           return Config.localizedString(1026);
         case 1027 :
           return Config.localizedString(1027);
         case 1028 :
           return Config.localizedString(1028);
         case 1029 :
           return Config.localizedString(1029);
         case 1030 :
           return Config.localizedString(1030);
         case 1031 :
           return Config.localizedString(1031);
         case 1032 :
           return Config.localizedString(1032);
         case 1033 :
           return Config.localizedString(1033);
         case 1034 :
           return Config.localizedString(1034);
         // WHATS_NEW_17_1 is 1035. The sixteen numbered WHATS_NEW_ cases end at 1050, and
         // WHATS_NEW_TITLE_JAVA takes 1051.
         case 1035 :
           return Config.localizedString(1035);
         case 1036 :
           return Config.localizedString(1036);
         case 1037 :
           return Config.localizedString(1037);
         case 1038 :
           return Config.localizedString(1038);
         case 1039 :
           return Config.localizedString(1039);
         case 1040 :
           return Config.localizedString(1040);
         case 1041 :
           return Config.localizedString(1041);
         case 1042 :
           return Config.localizedString(1042);
         case 1043 :
           return Config.localizedString(1043);
         case 1044 :
           return Config.localizedString(1044);
         case 1045 :
           return Config.localizedString(1045);
         case 1046 :
           return Config.localizedString(1046);
         case 1047 :
           return Config.localizedString(1047);
         case 1048 :
           return Config.localizedString(1048);
         case 1049 :
           return Config.localizedString(1049);
         case 1050 :
           return Config.localizedString(1050);
         // WHATS_NEW_TITLE_JAVA is 1051, so get(1051) reads entry 1051. Only YES_SOFTKEY (1052),
         // YOUR_LOCATION_SELECTED (1053) and ZOOM_COMMAND (1054) follow.
         case 1051 :
           return Config.localizedString(1051);
         case 1052 :
           return Config.localizedString(1052);
         case 1053 :
           return Config.localizedString(1053);
         // ZOOM_COMMAND is 1054, the last case. get(1054) reads entry 1054, while get(1055) finds
         // no case and falls to the return below.
         case 1054 :
           return Config.localizedString(1054);
      }
      // This line is reached only by an int outside 0 to 1054, for example -1, 1055 or
      // Integer.MAX_VALUE. Config.localizedString is not called for such an int. No exception is
      // thrown, so a caller that passes a wrong number gets an empty string instead of an error.
      return "";
   }
}
