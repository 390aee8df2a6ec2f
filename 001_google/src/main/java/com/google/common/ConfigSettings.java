/*
 * Defines build-time boolean switches for platforms and features, all of them false except ANDROID
 * and GMM_MULTI_TOUCH_TILT. Each public flag is a static final boolean set from a literal. That
 * makes it a compile-time constant: javac copies its value into every class that reads it, and
 * leaves out of that class's bytecode any if block guarded by a false flag. Three static helpers
 * combine or expose flags at run time. Private final instance fields copy each flag under the same
 * name with a trailing underscore, and a private constructor keeps other classes from creating
 * instances.
 */
package com.google.common;

/**
 * Debugging flags. Constants are declared {@code static final} so that
 * instances of {@code if (DEBUG) { ... }} turn into no-ops.
 */
public class ConfigSettings {
  /**
   * Callers hold an inlined copy of each value rather than a reference to the field. A changed
   * flag therefore takes effect only in classes recompiled afterwards, and a class compiled
   * against the old value keeps that old value.
   */
  public static final boolean ACCELEROMETER_OBSERVER = false;
  /**
   * ANDROID is the only platform switch set to true; BLACKBERRY, DOJA, J2ME, J2SE, MIDP, NOKIA and
   * the JSR flags are all false. Nothing in this class limits how many platform flags are on at
   * once, so two can be set together without any error.
   */
  public static final boolean ANDROID = true;
  public static final boolean ANDROID_INTERNAL_LOCATION_PROVIDER = false;
  public static final boolean ANT_BUILD = false;
  public static final boolean AUTORUN = false;
  public static final boolean AWARDS = false;
  public static final boolean BETTER_SEARCH_SUGGEST = false;
  /**
   * BLACKBERRY and the numbered BLACKBERRY_ flags below are separate constants. Setting a numbered
   * one does not set BLACKBERRY, so code that depends on both must test both.
   */
  public static final boolean BLACKBERRY = false;
  public static final boolean BLACKBERRY_41 = false;
  public static final boolean BLACKBERRY_42 = false;
  public static final boolean BLACKBERRY_43 = false;
  public static final boolean BLACKBERRY_45 = false;
  public static final boolean BLACKBERRY_46 = false;
  public static final boolean BLACKBERRY_47 = false;
  public static final boolean BLACKBERRY_60 = false;
  public static final boolean BLACKBERRY_CONNECTION_FACTORY_CONCURRENT_CONNECTOR_OPEN = false;
  public static final boolean BLACKBERRY_CONNECTION_FACTORY_WITH_WIFI = false;
  public static final boolean BLACKBERRY_LOG_STACKTRACE = false;
  public static final boolean BLACKBERRY_NATIVE = false;
  public static final boolean BLACKBERRY_NONPRODCOD = false;
  public static final boolean BOLIDE = false;
  public static final boolean BUZZ_CHECKINS = false;
  public static final boolean LATITUDE_HISTORY_SUMMARY = false;
  public static final boolean CALENDAR = false;
  public static final boolean CALL_SERIALLY_BROKEN = false;
  public static final boolean CLDC11 = false;
  public static final boolean COMPASS_MODE = false;
  public static final boolean CUSTOM_RATING_ASPECTS = false;
  public static final boolean DATA_USAGE_WARNING = false;
  /**
   * DEBUG is one of the two inputs to isDebugBuild, with DEBUG_DOG_FOOD. DEBUG_CLICKABILITY and
   * DEBUG_QA play no part there, so turning either of them on leaves isDebugBuild false with the
   * current values.
   */
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_CLICKABILITY = false;
  /**
   * This is the second input to isDebugBuild. Turning it on alone makes isDebugBuild return true
   * while DEBUG stays false, so blocks guarded directly by DEBUG are still compiled out.
   */
  public static final boolean DEBUG_DOG_FOOD = false;
  public static final boolean DEBUG_QA = false;
  public static final boolean DETAILED_SEARCH_BUBBLES = false;
  public static final boolean DETAILED_TRANSIT_BUBBLES = false;
  public static final boolean DOJA = false;
  public static final boolean EDIT_QUERY = false;
  public static final boolean EMBEDDED_BROWSER = false;
  public static final boolean ENABLE_AUTO_LOGIN = false;
  public static final boolean EXCEPTION_UPLOADING = false;
  public static final boolean FEATURE_TEST = false;
  public static final boolean FRIENDS = false;
  public static final boolean GAIA_ENABLED = false;
  public static final boolean GMM_BUZZ_ES = false;
  public static final boolean GMM_COUPONS = false;
  public static final boolean GMM_DEV_LABS = false;
  public static final boolean GMM_EXPLORE_NEARBY = false;
  public static final boolean GMM_FRIEND_PIVOTING = false;
  public static final boolean GMM_HEADER_BAR = false;
  public static final boolean GMM_LOYALTY = false;

  public static final boolean GMM_LABS = false;
  public static final boolean GMM_MAP_COPYRIGHTS = false;
  public static final boolean GMM_MFE_ZWIEBACK_COOKIE = false;
  public static final boolean GMM_MERCHANT_RATING = false;
  public static final boolean GMM_MULTI_TOUCH = false;
  /**
   * GMM_MULTI_TOUCH_TILT is true while GMM_MULTI_TOUCH above is false, and this class does not
   * link them. Blocks guarded only by GMM_MULTI_TOUCH are compiled out, while blocks guarded only
   * by GMM_MULTI_TOUCH_TILT stay in.
   */
  public static final boolean GMM_MULTI_TOUCH_TILT = true;
  public static final boolean GMM_OFFER_ADS = false;
  public static final boolean GMM_PHOTO_UPDATES = false;
  public static final boolean GMM_PHOTO_UPLOAD = false;
  public static final boolean GMM_RATE_MODE = false;
  public static final boolean GMM_RATING_PHOTOS = false;
  public static final boolean GMM_REMOTE_SUGGEST = false;
  public static final boolean GMM_RIDEABOUT_NAVIGATION = false;
  public static final boolean GMM_RIDEABOUT_SIGNAL_LOGGING = false;
  public static final boolean GMM_SUGGESTED_FRIENDS = false;
  public static final boolean GMM_TABLET = false;
  public static final boolean GMM_TILE_PREFETCH = false;
  public static final boolean GMM_CONSOLE = false;
  public static final boolean GMM_UPDATES = false;
  public static final boolean GMM_VECTOR_FPS = false;
  public static final boolean GMM_VECTOR_MIPMAP = false;
  public static final boolean GMM_WEATHER = false;
  public static final boolean HIGH_RES = false;

  public static final boolean HTML_DISABLE_CSS = false;
  public static final boolean HTML_DISABLE_INPUT = false;
  public static final boolean INDOOR = false;
  public static final boolean INSITU_TRIPLET = false;
  public static final boolean IS_CHINA_VERSION = false;
  public static final boolean J2ME = false;
  public static final boolean J2SE = false;
  public static final boolean JSR211 = false;
  public static final boolean JSR234 = false;
  public static final boolean JSR75 = false;
  public static final boolean JSR82 = false;

  public static final boolean KNOWN_FOR_TERMS = false;

  public static final boolean LABELS_ONLY_LAYER = false;

  public static final boolean LATITUDE_BURST_MODE = false;
  public static final boolean LATITUDE_CIRCLES = false;
  public static final boolean LATITUDE_OFFLINE_CACHING = false;
  public static final boolean LATITUDE_CHECKIN_TO_HOME = false;
  
  public static final boolean LOGIN = false;

  public static final boolean LOG_CLIENT_ACTIONS = false;

  public static final boolean LOG_ENABLED = false;

  public static final boolean LOG_UPLOAD = false;
  public static final boolean MEASURE_PERFORMANCE = false;
  public static final boolean MICRO_EMULATOR_USE = false;
  /**
   * MIDP and MIDP2 are separate switches; setting MIDP2 does not turn MIDP on, so a check on MIDP
   * alone ignores it.
   */
  public static final boolean MIDP = false;
  public static final boolean MIDP2 = false;
  /**
   * MOCK_SERVICE is one of the two inputs to isTestBuild; the other is QA_SERVICE further down.
   */
  public static final boolean MOCK_SERVICE = false;
  public static final boolean MULTIPLE_ACCOUNTS = false;
  public static final boolean MULTI_LOCALE = false;

  /**
   * MULTI_LOCALE_REMOTE is not combined with MULTI_LOCALE anywhere in this class, so each must be
   * checked on its own.
   */
  public static final boolean MULTI_LOCALE_REMOTE = false;
  public static final boolean MY_PLACES = false;
  public static final boolean MY_PLACES_TABS = false;
  public static final boolean NETWORK_INITIATED = false;

  public static final boolean NEW_CHECKIN_WIZARD = false;
  public static final boolean NOKIA = false;
  public static final boolean NOKIA60 = false;

  public static final boolean NO_JAD_PROPERTIES = false;

  public static final boolean OFFERS_REBRAND = false;
  public static final boolean PACK = false;
  public static final boolean PERFLOG = false;
  public static final boolean PLACES_INSITU_ON_RAMP = false;
  public static final boolean PLACE_PAGE_PHOTOS = false;
  /**
   * PROD_SERVICE is not read by isTestBuild, so turning it on alone does not change that method's
   * result. If QA_SERVICE or MOCK_SERVICE is also true, isTestBuild reports a test build whatever
   * PROD_SERVICE holds.
   */
  public static final boolean PROD_SERVICE = false;
  public static final boolean PROFILE_STARTUP = false;
  public static final boolean PROFILING_LOGS_ENABLED = false;
  public static final boolean PSUGGEST = false;
  public static final boolean PSUGGEST_DIRECTIONS = false;
  /**
   * QA_SERVICE is the other input to isTestBuild. DEBUG_QA is a separate flag and has no effect on
   * that method.
   */
  public static final boolean QA_SERVICE = false;
  public static final boolean REALTIME_SCHEDULE = false;
  public static final boolean RUN_ONE_UNITTEST = false;
  public static final boolean SPAM_BUZZ = false;
  public static final boolean SPEECH = false;
  public static final boolean SPEECH_FORCE_HTTP_CHANNEL = false;
  public static final boolean SPONSORED_SMART_MAP_LOGGING = false;
  public static final boolean SSL_EXPERIMENT = false;
  public static final boolean STAR = false;
  public static final boolean STAR_DETAILS_CACHE = false;
  public static final boolean STYLUS = false;
  public static final boolean TOUCHSCREEN = false;
  public static final boolean UNITTEST = false;
  public static final boolean ADJUST_TILE_FONT_SIZE = false;
  public static final boolean GMM_ZERO_CLICK_PLACES = false;
  public static final boolean ALLOW_NAV_EVERYWHERE = false;
  public static final boolean ADD_PLACE = false;
  

  public static final boolean COVERAGE = false;
  
  public static final boolean VECTOR_MAPS_LAB = false;

  public static final boolean VOICE_IME = false;

  public static final boolean GOOGLE_PLUS_CHECKINS = false;

  public static final boolean BOGUS_GPS =  false;
  
  public static final boolean GMA_GOGGLES = false;
  public static final boolean GMA_BLACKBERRY_UNIFIED_SEARCH = false;
  /**
   * The flags are not in alphabetical order, and WEB_EMULATOR is declared at the very end of the
   * class, so find a flag by name rather than by where it should sit.
   */
  public static final boolean DANGER = false;
  
  /** Returns whether or not to use "real" service data vs "fake" service data. */
  public static boolean isTestBuild() {
    // A method call is never a constant expression, so javac keeps an if (isTestBuild()) branch in
    // the caller even though this body reduces to false when both flags are false. Test the flags
    // directly where a branch must disappear at compile time.
    return QA_SERVICE || MOCK_SERVICE;
  }

  /** Returns whether or not to use "real" logger or the "no-op" one */
  public static boolean isDebugBuild() {
    // Both operands are constants, so with DEBUG and DEBUG_DOG_FOOD false this compiles to return
    // false. As with isTestBuild, callers still make the call and keep the guarded code.
    return DEBUG || DEBUG_DOG_FOOD;
  }

  /**
   * Returns LATITUDE_CIRCLES unchanged, currently false. A caller gets the same value as reading
   * the field directly, but through a call that javac cannot fold away.
   */
  public static boolean isLatitudeCirclesOn() {
    return LATITUDE_CIRCLES;
  }

  /**
   * Each private field copies the static flag of the same name. The field is final and its
   * initializer is a constant, so the copy is itself a constant variable, and it picks up a
   * changed static value when this class is recompiled.
   */
  private final boolean ACCELEROMETER_OBSERVER_ = ACCELEROMETER_OBSERVER;
  private final boolean ADD_PLACE_ = ADD_PLACE;
  private final boolean ADJUST_TILE_FONT_SIZE_ = ADJUST_TILE_FONT_SIZE;
  private final boolean ALLOW_NAV_EVERYWHERE_ = ALLOW_NAV_EVERYWHERE;
  private final boolean ANT_BUILD_ = ANT_BUILD;
  private final boolean ANDROID_ = ANDROID;
  private final boolean ANDROID_INTERNAL_LOCATION_PROVIDER_ = ANDROID_INTERNAL_LOCATION_PROVIDER;
  private final boolean AUTORUN_ = AUTORUN;
  private final boolean AWARDS_ = AWARDS;
  private final boolean BETTER_SEARCH_SUGGEST_ = BETTER_SEARCH_SUGGEST;
  private final boolean BLACKBERRY_ = BLACKBERRY;
  private final boolean BLACKBERRY_41_ = BLACKBERRY_41;
  private final boolean BLACKBERRY_42_ = BLACKBERRY_42;
  private final boolean BLACKBERRY_43_ = BLACKBERRY_43;
  private final boolean BLACKBERRY_45_ = BLACKBERRY_45;
  private final boolean BLACKBERRY_46_ = BLACKBERRY_46;
  private final boolean BLACKBERRY_47_ = BLACKBERRY_47;
  private final boolean BLACKBERRY_60_ = BLACKBERRY_60;
  private final boolean BLACKBERRY_CONNECTION_FACTORY_CONCURRENT_CONNECTOR_OPEN_ = BLACKBERRY_CONNECTION_FACTORY_CONCURRENT_CONNECTOR_OPEN;
  private final boolean BLACKBERRY_CONNECTION_FACTORY_WITH_WIFI_ = BLACKBERRY_CONNECTION_FACTORY_WITH_WIFI;
  private final boolean BLACKBERRY_LOG_STACKTRACE_ = BLACKBERRY_LOG_STACKTRACE;
  private final boolean BLACKBERRY_NATIVE_ = BLACKBERRY_NATIVE;
  private final boolean BLACKBERRY_NONPRODCOD_ = BLACKBERRY_NONPRODCOD;
  private final boolean BOGUS_GPS_ = BOGUS_GPS;
  private final boolean BUZZ_CHECKINS_ = BUZZ_CHECKINS;
  private final boolean LATITUDE_HISTORY_SUMMARY_ = LATITUDE_HISTORY_SUMMARY;
  private final boolean CALENDAR_ = CALENDAR;
  private final boolean CALL_SERIALLY_BROKEN_ = CALL_SERIALLY_BROKEN;
  private final boolean CLDC11_ = CLDC11;
  private final boolean COMPASS_MODE_ = COMPASS_MODE;
  private final boolean COVERAGE_ = COVERAGE;
  private final boolean CUSTOM_RATING_ASPECTS_ = CUSTOM_RATING_ASPECTS;
  private final boolean DANGER_ = DANGER;
  private final boolean DATA_USAGE_WARNING_ = DATA_USAGE_WARNING;
  private final boolean DEBUG_ = DEBUG;
  private final boolean DEBUG_CLICKABILITY_ = DEBUG_CLICKABILITY;
  private final boolean DEBUG_DOG_FOOD_ = DEBUG_DOG_FOOD;
  private final boolean DEBUG_QA_ = DEBUG_QA;
  private final boolean DETAILED_SEARCH_BUBBLES_ = DETAILED_SEARCH_BUBBLES;
  private final boolean DETAILED_TRANSIT_BUBBLES_ = DETAILED_TRANSIT_BUBBLES;
  private final boolean DOJA_ = DOJA;
  private final boolean EDIT_QUERY_ = EDIT_QUERY;
  private final boolean EMBEDDED_BROWSER_ = EMBEDDED_BROWSER;
  private final boolean ENABLE_AUTO_LOGIN_ = ENABLE_AUTO_LOGIN;
  private final boolean EXCEPTION_UPLOADING_ = EXCEPTION_UPLOADING;
  private final boolean FEATURE_TEST_ = FEATURE_TEST;
  private final boolean FRIENDS_ = FRIENDS;
  private final boolean GOOGLE_PLUS_CHECKINS_ = GOOGLE_PLUS_CHECKINS;
  private final boolean GMA_GOGGLES_ = GMA_GOGGLES;
  private final boolean GMA_BLACKBERRY_UNIFIED_SEARCH_ = GMA_BLACKBERRY_UNIFIED_SEARCH;
  private final boolean GMM_CONSOLE_ = GMM_CONSOLE;
  private final boolean GAIA_ENABLED_ = GAIA_ENABLED;
  private final boolean GMM_BUZZ_ES_ = GMM_BUZZ_ES;
  private final boolean GMM_COUPONS_ = GMM_COUPONS;
  private final boolean GMM_DEV_LABS_ = GMM_DEV_LABS;
  private final boolean GMM_EXPLORE_NEARBY_ = GMM_EXPLORE_NEARBY;
  private final boolean GMM_HEADER_BAR_ = GMM_HEADER_BAR;
  private final boolean GMM_FRIEND_PIVOTING_ = GMM_FRIEND_PIVOTING;
  private final boolean GMM_LABS_ = GMM_LABS;
  private final boolean GMM_LOYALTY_ = GMM_LOYALTY;
  private final boolean GMM_MAP_COPYRIGHTS_ = GMM_MAP_COPYRIGHTS;
  private final boolean GMM_MFE_ZWIEBACK_COOKIE_ =   GMM_MFE_ZWIEBACK_COOKIE;
  private final boolean GMM_MERCHANT_RATING_ = GMM_MERCHANT_RATING;
  private final boolean GMM_MULTI_TOUCH_ = GMM_MULTI_TOUCH;
  /**
   * GMM_MULTI_TOUCH_TILT_ holds true; ANDROID_ is the only other copy that does.
   */
  private final boolean GMM_MULTI_TOUCH_TILT_ = GMM_MULTI_TOUCH_TILT;
  private final boolean GMM_OFFER_ADS_ = GMM_OFFER_ADS;
  private final boolean GMM_ZERO_CLICK_PLACES_ = GMM_ZERO_CLICK_PLACES;
  private final boolean GMM_PHOTO_UPDATES_ = GMM_PHOTO_UPDATES;
  private final boolean GMM_PHOTO_UPLOAD_ = GMM_PHOTO_UPLOAD;
  private final boolean GMM_RATE_MODE_ = GMM_RATE_MODE;
  private final boolean GMM_RATING_PHOTOS_ = GMM_RATING_PHOTOS;
  private final boolean GMM_REMOTE_SUGGEST_ = GMM_REMOTE_SUGGEST;
  private final boolean GMM_RIDEABOUT_NAVIGATION_ = GMM_RIDEABOUT_NAVIGATION;
  private final boolean GMM_RIDEABOUT_SIGNAL_LOGGING_ = GMM_RIDEABOUT_SIGNAL_LOGGING;
  private final boolean GMM_SUGGESTED_FRIENDS_ = GMM_SUGGESTED_FRIENDS;
  private final boolean GMM_TABLET_ = GMM_TABLET;
  private final boolean GMM_TILE_PREFETCH_ = GMM_TILE_PREFETCH;
  private final boolean GMM_UPDATES_ = GMM_UPDATES;
  private final boolean GMM_VECTOR_FPS_ = GMM_VECTOR_FPS;
  private final boolean GMM_VECTOR_MIPMAP_ = GMM_VECTOR_MIPMAP;
  private final boolean GMM_WEATHER_ = GMM_WEATHER;
  private final boolean HIGH_RES_ = HIGH_RES;
  private final boolean HTML_DISABLE_CSS_ = HTML_DISABLE_CSS;
  private final boolean HTML_DISABLE_INPUT_ = HTML_DISABLE_INPUT;
  private final boolean INDOOR_ = INDOOR;
  private final boolean IS_CHINA_VERSION_ = IS_CHINA_VERSION;

  private final boolean INSITU_TRIPLET_ = INSITU_TRIPLET;

  private final boolean J2ME_ = J2ME;
  private final boolean J2SE_ = J2SE;
  private final boolean JSR211_ = JSR211;

  private final boolean JSR234_ = JSR234;
  private final boolean JSR75_ = JSR75;

  private final boolean JSR82_ = JSR82;
  private final boolean KNOWN_FOR_TERMS_ = KNOWN_FOR_TERMS;
  private final boolean LABELS_ONLY_LAYER_ = LABELS_ONLY_LAYER;
  private final boolean LATITUDE_BURST_MODE_ = LATITUDE_BURST_MODE;
  private final boolean LATITUDE_CIRCLES_ = LATITUDE_CIRCLES;
  private final boolean LATITUDE_OFFLINE_CACHING_ = LATITUDE_OFFLINE_CACHING;
  private final boolean LATITUDE_CHECKIN_TO_HOME_ = LATITUDE_CHECKIN_TO_HOME;
  private final boolean LOGIN_ = LOGIN;
  private final boolean LOG_CLIENT_ACTIONS_ = LOG_CLIENT_ACTIONS;
  private final boolean LOG_ENABLED_ = LOG_ENABLED;
  private final boolean LOG_UPLOAD_ = LOG_UPLOAD;
  private final boolean MEASURE_PERFORMANCE_ = MEASURE_PERFORMANCE;
  private final boolean MICRO_EMULATOR_USE_ = MICRO_EMULATOR_USE;
  private final boolean MIDP_ = MIDP;
  private final boolean MIDP2_ = MIDP2;
  private final boolean MOCK_SERVICE_ = MOCK_SERVICE;
  private final boolean MULTIPLE_ACCOUNTS_ = MULTIPLE_ACCOUNTS;
  private final boolean MULTI_LOCALE_ = MULTI_LOCALE;
  private final boolean MULTI_LOCALE_REMOTE_ = MULTI_LOCALE_REMOTE;
  private final boolean MY_PLACES_ = MY_PLACES;
  private final boolean MY_PLACES_TABS_ = MY_PLACES_TABS;
  private final boolean NETWORK_INITIATED_ = NETWORK_INITIATED;

  private final boolean NEW_CHECKIN_WIZARD_ = NEW_CHECKIN_WIZARD;
  private final boolean NOKIA_ = NOKIA;
  private final boolean NOKIA60_ = NOKIA60;

  private final boolean NO_JAD_PROPERTIES_ = NO_JAD_PROPERTIES;

  private final boolean OFFERS_REBRAND_ = OFFERS_REBRAND;
  private final boolean PACK_ = PACK;

  private final boolean PERFLOG_ = PERFLOG;
  private final boolean PLACES_INSITU_ON_RAMP_ = PLACES_INSITU_ON_RAMP;
  private final boolean PLACE_PAGE_PHOTOS_ = PLACE_PAGE_PHOTOS;
  private final boolean PROD_SERVICE_ = PROD_SERVICE;
  private final boolean PROFILE_STARTUP_ = PROFILE_STARTUP;
  private final boolean PROFILING_LOGS_ENABLED_ = PROFILING_LOGS_ENABLED;
  private final boolean PSUGGEST_ = PSUGGEST;
  private final boolean PSUGGEST_DIRECTIONS_ = PSUGGEST_DIRECTIONS;
  private final boolean QA_SERVICE_ = QA_SERVICE;
  private final boolean REALTIME_SCHEDULE_ = REALTIME_SCHEDULE;

  private final boolean RUN_ONE_UNITTEST_ = RUN_ONE_UNITTEST;

  private final boolean SPAM_BUZZ_ = SPAM_BUZZ;
  private final boolean SPEECH_ = SPEECH;
  private final boolean SPEECH_FORCE_HTTP_CHANNEL_ = SPEECH_FORCE_HTTP_CHANNEL;

  private final boolean SPONSORED_SMART_MAP_LOGGING_ = SPONSORED_SMART_MAP_LOGGING;
  private final boolean SSL_EXPERIMENT_ = SSL_EXPERIMENT;

  private final boolean STAR_ = STAR;

  private final boolean STAR_DETAILS_CACHE_ = STAR_DETAILS_CACHE;

  private final boolean STYLUS_ = STYLUS;
  private final boolean TOUCHSCREEN_ = TOUCHSCREEN;
  private final boolean VECTOR_MAPS_LAB_ = VECTOR_MAPS_LAB;
  
  private final boolean VOICE_IME_ = VOICE_IME;
  /**
   * WEB_EMULATOR is used here before its declaration on the next line. This compiles because an
   * instance initializer may read a static field declared later: the static constant's value is
   * fixed at compile time, before any instance initializer runs. An instance field read before its
   * own declaration would be rejected.
   */
  private final boolean WEB_EMULATOR_ = WEB_EMULATOR;
  public static final boolean WEB_EMULATOR = false;

  /**
   * The private constructor stops other classes from creating ConfigSettings objects, so flags and
   * helpers are reached through the class name, as in ConfigSettings.DEBUG or
   * ConfigSettings.isDebugBuild().
   */
  private ConfigSettings() {
  }
}
