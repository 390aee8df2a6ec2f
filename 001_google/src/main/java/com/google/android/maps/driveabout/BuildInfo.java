package com.google.android.maps.driveabout;

/**
 * Build-time switches. Every field is a compile-time constant, so the compiler inlines it into
 * callers and drops any branch guarded by a false flag. Changing a value therefore needs every
 * dependent class rebuilt, not only this one.
 */
public class BuildInfo {
  public static final boolean DEBUG_ALLOW_NAV_EVERYWHERE = false;
  public static final boolean DEBUG_CONTINUOUS_BUILD = false;
  public static final boolean DEBUG_ENABLE_TEXTURE_CHECKS = false;
  public static final boolean DEBUG_DRAW_LABEL_BOUNDS = false;
  public static final boolean DEBUG_FORCE_RELABEL_EACH_FRAME = false;
  public static final boolean DEBUG_LOG_GL_EVENTS_TO_FILE = false;
  public static final boolean DEBUG_OFFLINE_ROUTING_FORCE_FETCH_TILES = false;

  /**
   * Set to true to use reroute only in NavigationThread in order to test
   * whether or not offline re-routing is working properly.
   */
  public static final boolean DEBUG_OFFLINE_REROUTING_ONLY = false;

  // Temporary flag to enable rmi rerouting logic to help investigation.
  public static final boolean ENABLE_RMI_TO_DRIVEABOUT_BUGS = false;

  public static final boolean DEBUG_RENDER_TEST = false;

  /**
   * Use GL error wrappers; adds performance overhead but throws exceptions
   * whenever GL errors are ignored, and WARN logs can be (very) spammy.
   */
  public static final boolean DEBUG_USE_GL_ERROR_WRAPPER = false;

  public static final boolean ENABLE_TRUSTED_TESTER_SIGN_IN = false;

  public static final boolean ENABLE_TRAFFIC_ANIMATION = false;

  /**
   * Enables the walking navigation feature.
   */
  public static final boolean ENABLE_WALKING_NAVIGATION = true;

  /**
   * Enables organic shutdown of GPS and drawing when phone is tilted up.
   */
  public static final boolean ENABLE_POWER_MANAGEMENT = false;

  /******************* USE FLAGS ABOVE THESE LINES *******************/

  /**
   * Set to true to visualize raw gps reads.
   */
  public static final boolean DEBUG_SHOW_RAW_GPS_READS = false;

  public static final boolean DEBUG_TILE_BOUNDARIES = false;

  public static final boolean ENABLE_MAP_TILE_4_REQUEST = false;

  public static final String DASH_SERVER =
      "http://amp.google.com/gmm/vector";

  public static final String BUILD_INFO_STRING = "No build info (built with Eclipse)\n" +
    "Build Type: DEBUG";
  public static final String BUILD_DATE = "";
  public static final String BUILD_USER = "";
  /**
   * BUILD_TYPE holds one of these three values; compare it against the named constants rather than
   * the bare numbers.
   */
  public static final int DEBUG = 1;
  public static final int DOGFOOD = 2;
  public static final int RELEASE = 3;
  public static final int BUILD_TYPE = RELEASE;

  /**
   * Holds only constants, so instantiation is blocked.
   */
  private BuildInfo() {
  }
}
