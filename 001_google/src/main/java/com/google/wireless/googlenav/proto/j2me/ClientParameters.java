package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * A set of constants and descriptors for client parameters.
 *
 *     RequestProto describes request for client parameters sent by the client.
 *     ResponseProto describes client parameters sent by the server.
 *     ParameterGroupProto defines a set of parameters for one feature type.
 *
 */
public class ClientParameters {
  public static final ProtoBufType CLIENT_PARAMETERS_REQUEST_PROTO =
      new ProtoBufType();

  public interface ClientParametersRequestProto {
    /**
     * Add one PARAMETER_GROUP_PROTO for each group the client wants to
     * configure. A user may have multiple hash tags on the client in that
     * case send one PARAMETER_GROUP_PROTO for each.
     */
    public static final int PARAMETER_GROUP = 1;
  }

  public static final ProtoBufType CLIENT_PARAMETERS_RESPONSE_PROTO =
      new ProtoBufType();

  public interface ClientParametersResponseProto {
    /**
     * One PARAMETER_GROUP_PROTO for each configured group.
     */
    public static final int PARAMETER_GROUP = 1;
  }

  /**
   * Request, response and PARAMETER_RULE_PROTO's DEFINE field all nest this one descriptor, so a
   * change to the group layout changes all three messages at once.
   */
  public static final ProtoBufType PARAMETER_GROUP_PROTO = new ProtoBufType();

  public interface ParameterGroupProto {
    /**
     * The type of the parameter group.
     */
    public static final int TYPE = 1;

    /**
     * These are values of the TYPE field, not field tags: NAVIGATION is 1 here but tag 3 in the
     * group, TRANSIT_NAVIGATION is 7 here but tag 9.
     */
    public interface Type {
      public static final int NAVIGATION = 1;
      public static final int ENABLE_FEATURES = 2;
      public static final int SERVER_SETTING = 3;
      public static final int VOICE_SEARCH = 4;
      public static final int TILE_ZOOM_PROGRESSION = 5;
      public static final int PREFETCHER_SETTINGS = 6;
      public static final int TRANSIT_NAVIGATION = 7;
    }

    /**
     * The hash of the stream associated with this parameter.
     */
    public static final int HASH = 2;

    /**
     * Parameters for navigation.
     */
    public static final int NAVIGATION = 3;

    /**
     * Parameters for enabling Android features.
     */
    public static final int ENABLE_FEATURES = 4;

    /**
     * Parameters for server setting.
     */
    public static final int SERVER_SETTING = 5;

    /**
     * Parameters for voice search.
     */
    public static final int VOICE_SEARCH = 6;

    /**
     * Parameters for mobile first experience.
     */
    public static final int TILE_ZOOM_PROGRESSION = 7;

    /**
     * Parameters for prefetcher.
     */
    public static final int PREFETCHER_SETTINGS = 8;

    /**
     * Parameters for new transit navigation changes.
     */
    public static final int TRANSIT_NAVIGATION = 9;
  }

  public static final ProtoBufType ENABLE_FEATURE_PARAMETERS_PROTO =
      new ProtoBufType();

  /**
   * Every feature flag is registered with a default of ProtoBuf.TRUE.
   */
  public interface EnableFeatureParametersProto {
    public static final int GAIA_LOGIN = 1;
    public static final int LATITUDE = 2;
    public static final int PUBLIC_UPDATE = 3;
    public static final int USER_GENERATED_CONTENT = 4;
    public static final int SESAME_MAP_DATA_EDITS = 5;
    public static final int MY_MAPS = 6;
    public static final int STARRING_SYNC = 7;
    public static final int KML_SEARCH = 8;
    /** Bicycling layers on the map. */
    public static final int BICYCLING = 9;
    /** Ratings review text. */
    public static final int RATINGS_REVIEWTEXT = 10;
    /** Android Native Network Location Provider. */
    public static final int ANDROID_NATIVE_NETWORK_LOCATION_PROVIDER = 11;
    /** Tile Prefetching. */
    public static final int TILE_PREFETCHING = 12;
  }

  public static final ProtoBufType NAVIGATION_PARAMETERS_PROTO =
      new ProtoBufType();

  /** Parameters for navigation. */
  public interface NavigationParametersProto {
    public static final int HMM_BASELINE_TRANSITION_INVERSE_LIKELIHOOD = 1;
    public static final int HMM_OFF_ROAD_LIKELIHOOD_THRESHOLD = 2;
    public static final int HMM_NUM_CANDIDATES_TO_KEEP = 3;
    public static final int HMM_MAX_ROAD_NETWORK_RADIUS_METERS = 4;
    public static final int HMM_CONNECTIVITY_TOLERANCE_WORLD = 5;
    public static final int HMM_ROAD_NETWORK_ERROR_STD_METERS = 6;
    public static final int HMM_ROAD_NETWORK_BEARING_ERROR_STD_DEG = 7;
    /**
     * A value of 1000000 is a weight of 1.0, which is the default registered for this field.
     */
    public static final int HMM_ROUTE_LIKELIHOOD_WEIGHT_MILLIONTHS = 8;
    public static final int BEARING_NOISE_THRESHOLD_CM_PER_SEC = 9;
    public static final int BEARING_NOISE_SPEED_FALLOFF_MS = 10;
    /**
     * Default 10000 ms is 10 s, ten times the default GPS_MIN_UPDATE_INTERVAL_MS of 1000 ms.
     */
    public static final int GPS_TIMEOUT_MS = 11;
    public static final int GPS_MIN_UPDATE_INTERVAL_MS = 12;
    public static final int GPS_MIN_SATELLITES_FOR_ACCURATE_GPS = 13;
    public static final int GPS_ACCURACY_THRESHOLD_METERS = 14;
    /**
     * Fixed-point in millionths; the default of 2000000 is a coefficient of 2.0.
     */
    public static final int NAV_SUBOPTIMAL_ROUTE_COEFFICIENT_MILLIONTHS = 15;
    /**
     * Default 300 s is 5 minutes.
     */
    public static final int NAV_TRAFFIC_UPDATE_INTERVAL_SECONDS = 16;
    /**
     * Default 900 s is 15 minutes, three times the default traffic update interval.
     */
    public static final int NAV_TRAFFIC_VALIDITY_PERIOD_SECONDS = 17;
    public static final int NAV_TRAFFIC_STATUS_DISTANCE_KM = 18;
    public static final int NAV_ON_ROUTE_CONFIDENCE_THRESHOLD = 19;
    public static final int PREFETCHER_MAX_KM = 20;
    public static final int PREFETCHER_MAX_TILES_PER_REQUEST = 21;
    public static final int PREFETCHER_CACHE_PROCESSING_DELAY_MS = 22;
    public static final int PREFETCHER_FETCH_PROCESSING_DELAY_MS = 23;
    public static final int VECTOR_MIN_ICON_HEIGHT_FOR_SCALING_PX = 24;
    public static final int CONTROLLER_USE_ANIMATION = 25;
    public static final int CONTROLLER_MAX_ZOOM_DIFFERENCE_TO_ANIMATE = 26;
    /**
     * Default 100 leaves GPS accuracy unscaled when read as a percentage.
     */
    public static final int GPS_ACCURACY_SCALE_PERCENT = 27;
    /**
     * Default 0, so with no server value this share is zero.
     */
    public static final int VOICE_RMI_ENABLE_PERCENT = 28;
    /**
     * Holds a nested OFFLINE_REROUTING_PARAMETERS_PROTO message, not a number.
     */
    public static final int OFFLINE_REROUTING_PARAMETERS = 29;
    /**
     * Default 50, so with no server value half of clients fall in this share.
     */
    public static final int OFFLINE_REROUTING_ENABLE_PERCENT = 30;
  }

  public static final ProtoBufType OFFLINE_REROUTING_PARAMETERS_PROTO =
      new ProtoBufType();

  public interface OfflineReroutingParametersProto {
    /* Parameters for offline rerouting implementation. */
    static final int SEARCH_BOUND_EXPANSION_DISTANCE_METERS = 1;
    /**
     * Default 1500 m; must stay below MAX_SEARCH_RADIUS_FOR_ENDPOINTS_METERS (default 5000 m) for
     * the two to form a range.
     */
    static final int MIN_SEARCH_RADIUS_FOR_ENDPOINTS_METERS = 2;
    static final int MAX_SEARCH_RADIUS_FOR_ENDPOINTS_METERS = 3;
    static final int MAX_STARTPOINT_BEARING_DIFFERENCE = 4;
    static final int MAX_ENDPOINT_BEARING_DIFFERENCE = 5;
    /**
     * Default 50 m, above STARTPOINT_CLOSE_ENOUGH_DISTANCE_METERS (default 20 m).
     */
    static final int MAX_STARTPOINT_DISTANCE_METERS = 6;
    static final int STARTPOINT_CLOSE_ENOUGH_DISTANCE_METERS = 7;
    /**
     * Default 0 m, while the forward step defaults to 1000 m.
     */
    static final int STEP_BACK_DISTANCE_METERS = 8;
    static final int STEP_FORWARD_DISTANCE_METERS = 9;
    static final int DISTANCE_BETWEEN_ENDPOINTS_ON_ROUTE_METERS = 10;
    static final int MIN_SEGMENT_LENGTH_FOR_ENDPOINT_METERS = 11;
    /**
     * Default 42 m/s, about 151 km/h.
     */
    static final int MAX_SPEED_METERS_PER_SECOND = 12;
    /**
     * Default 3000 m.
     */
    static final int PREFETCH_RADIUS_METERS = 13;
  }

  public static final ProtoBufType SERVER_SETTING_PARAMETERS_PROTO =
      new ProtoBufType();

  public static final ProtoBufType TRANSIT_NAVIGATION_PARAMETERS_PROTO =
      new ProtoBufType();

  /** Parameters for new transit navigation changes. */
  public interface TransitNavigationParametersProto {
    // Delay in seconds between cell scans in cell-only mode.
    static final int CELL_SCAN_DELAY = 1;
    // Delay in seconds between Wi-Fi scans in Wi-Fi mode.
    static final int WIFI_SCAN_DELAY = 2;
  }

  /** Parameters for server setting. */
  public interface ServerSettingParametersProto {
    /** Gmm server URL override. */
    static final int GMM_SERVER_URL = 1;
  }

  /**
   * Parameters for voice search. Voice search requires a minimum of a
   * user-selected language and the server URL supporting it.
   *
   * The voice search feature (including languages and URLs supported) can be
   * changed entirely server-side by sending a new list of languages and URLs
   * (with associated parameters). The list of supported voice recognition
   * languages will be set to the list provided here: the client can therefore
   * consider that the list provided by a server is the only one available (the
   * only one with associated server URL).
   */
  public interface VoiceSearchParametersProto {
    /**
     * Recognition params: display & machine names for language.
     */
    static final int VOICE_SEARCH_LANGUAGE = 1;
    /**
     * Voice recognizer server URL.
     */
    static final int VOICE_SEARCH_SERVER_URL = 2;
  }

  /**
   * Specific parameters: machine & display name, confidence threshold.
   *
   * This is currently used to store parameters specific to recognition: e.g.
   * language-specific thresholds and display names.
   */
  public interface VoiceSearchLanguageProto {
    /**
     * Human-readable name, such as "American English".
     */
    static final int DISPLAY_STRING = 2;
    /** Machine readable short name, such as "en_US". */
    static final int LOCALE = 1;
    /**
     * Integer between 0 and 1e6, set on the server to match recognition
     * parameters. If unspecified, default value is 500000.
     */
    static final int CONFIDENCE_THRESHOLD = 3;
  }

  public static final ProtoBufType VOICE_SEARCH_PARAMETERS_PROTO =
      new ProtoBufType();

  public static final ProtoBufType VOICE_SEARCH_LANGUAGE_PROTO =
      new ProtoBufType();

  public static final ProtoBufType TILE_ZOOM_PROGRESSION_PROTO =
      new ProtoBufType();

  public interface TileZoomProgressionProto {
    /**
     * List describing the progression and type of mobile tile.
     */
    public static final int ZOOM_MAPPING = 1;
  }

  public static final ProtoBufType REGIONAL_ZOOM_MAPPING_PROTO =
      new ProtoBufType();

  /**
   * Tag order here differs from the registration order in the static block; the tags are what the
   * numbers must keep.
   */
  public interface RegionalZoomMappingProto {
    /**
     * Number of zoom levels to include within each set of tile information.
     */
    public static final int NUM_TILE_ZOOMS_PER_CAMERA_ZOOM = 1;

    /**
     * List describing the tile types and levels.
     */
    public static final int TILE_ZOOM = 2;

    /**
     * Descriptor of the highest recommended camera zoom for use in the
     * controller.
     */
    public static final int MAX_CAMERA_ZOOM = 3;

    /**
     * Tiles describing the region of the zoom mapping.
     */
    public static final int REGION = 4;

    /**
     * Minimum active camera zoom level. Defaults to 0.
     */
    public static final int MIN_ACTIVE_CAMERA_ZOOM = 5;
  }

  public static final ProtoBufType MFE_TILE_PROTO =
      new ProtoBufType();

  public interface MfeTileProto {
    /**
     * Flags are represented as a bit field.
     */
    public static final int TILE_FLAGS = 1;

    /**
     * Zoom level of the tile.
     */
    public static final int ZOOM_LEVEL = 2;

    /* The x index of the tile. */
    public static final int TILE_INDEX_X = 3;

    /* The y index of the tile. */
    public static final int TILE_INDEX_Y = 4;
  }

  public static final ProtoBufType PREFETCHER_SETTINGS_PARAMETERS_PROTO =
      new ProtoBufType();

  /**
   * MAX_TILES and MAX_SERVER_TILES both default to 2000, so with defaults a single server request
   * may carry as many tiles as the cache holds.
   */
  public interface PrefetcherSettingsParametersProto {
    /* Maximum number of cached tiles in prefetcher. */
    static final int MAX_TILES = 1;

    /* Maximum number of tiles per server prefetch request. */
    static final int MAX_SERVER_TILES = 2;

    /* These parameters regulate prefetching tiles for the current viewport. */
    /* Time period between checks of whether prefetching should or should not
     * occur. */
    static final int PREFETCH_PERIOD = 3;

    /* These parameters regulate prefetching tiles along potential destination
     * routes. */
    /* Time period between routing queries for additional destinations. */
    static final int PREFETCH_INITIATOR_DELAY = 4;

    /* Time period between checks of whether prefetching should or should not
     * occur. */
    static final int PREFETCH_INITIATOR_PERIOD = 5;

    /* How long to go without any prefetching before deleting the cache. */
    static final int TIME_WITHOUT_PREFETCH_TO_WIPE_CACHE = 6;
  }

  public static final ProtoBufType PARAMETER_CONFIGURATION_PROTO =
      new ProtoBufType();

  /**
   * A configuration lists matches and rules; a rule names the match ids it needs and nests a full
   * parameter group in DEFINE.
   */
  public interface ParameterConfigurationProto {
    /**
     * Conditions for the rule to be used. If all these conditions hold for a
     * client, the rule applies to the client.
     */
    public static final int MATCH = 1;

    /**
     * The rule itself that defines the parameters for the client.
     */
    public static final int RULE = 2;
  }

  public static final ProtoBufType PARAMETER_RULE_PROTO =
      new ProtoBufType();

  public interface ParameterRuleProto {
    /* Match id of matches necessary for rule to be used. */
    public static final int MATCH_ID = 1;

    /* Parameters to define the rule. */
    public static final int DEFINE = 2;
  }

  public static final ProtoBufType CLIENT_INFO_MATCH_PROTO =
      new ProtoBufType();

  /**
   * Field comments describe PLATFORM_PREFIX and VERSION_PREFIX as prefixes of the client strings,
   * not whole values.
   */
  public interface ClientInfoMatchProto {
    /* Id of this information match. */
    public static final int ID = 1;

    /* Prefix of client platform string. */
    public static final int PLATFORM_PREFIX = 2;

    /* Country code of client phone. */
    public static final int COUNTRY = 3;

    /* Language code of client phone. */
    public static final int LANGUAGE = 4;

    /* Distribution channel of client. */
    public static final int DISTRIBUTION_CHANNEL = 5;

    /* Prefix of client build version. */
    public static final int VERSION_PREFIX = 6;

    /* Application name of client. */
    public static final int APPLICATION_NAME = 7;
  }

  static {
    // This block runs after every descriptor field above has been created, so the nested
    // descriptors passed here already exist; each descriptor must be declared before this block.
    CLIENT_PARAMETERS_REQUEST_PROTO
      .addElement(1051, ClientParametersRequestProto.PARAMETER_GROUP,
          PARAMETER_GROUP_PROTO);

    CLIENT_PARAMETERS_RESPONSE_PROTO
      .addElement(1051, ClientParametersResponseProto.PARAMETER_GROUP,
          PARAMETER_GROUP_PROTO);

    // TYPE and HASH are registered with no default; every group-specific parameter set is a nested
    // descriptor defined further down.
    PARAMETER_GROUP_PROTO
      .addElement(286, ParameterGroupProto.TYPE, null)
      .addElement(534, ParameterGroupProto.HASH, null)
      .addElement(539, ParameterGroupProto.NAVIGATION,
          NAVIGATION_PARAMETERS_PROTO)
      .addElement(539, ParameterGroupProto.ENABLE_FEATURES,
          ENABLE_FEATURE_PARAMETERS_PROTO)
      .addElement(539, ParameterGroupProto.SERVER_SETTING,
          SERVER_SETTING_PARAMETERS_PROTO)
      .addElement(539, ParameterGroupProto.VOICE_SEARCH,
          VOICE_SEARCH_PARAMETERS_PROTO)
      .addElement(539, ParameterGroupProto.TILE_ZOOM_PROGRESSION,
          TILE_ZOOM_PROGRESSION_PROTO)
      .addElement(539, ParameterGroupProto.PREFETCHER_SETTINGS,
          PREFETCHER_SETTINGS_PARAMETERS_PROTO)
      .addElement(539, ParameterGroupProto.TRANSIT_NAVIGATION,
          TRANSIT_NAVIGATION_PARAMETERS_PROTO);

    ENABLE_FEATURE_PARAMETERS_PROTO
      .addElement(536, EnableFeatureParametersProto.GAIA_LOGIN, ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.LATITUDE, ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.PUBLIC_UPDATE,
          ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.USER_GENERATED_CONTENT,
          ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.SESAME_MAP_DATA_EDITS,
          ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.MY_MAPS, ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.STARRING_SYNC,
          ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.KML_SEARCH, ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.BICYCLING, ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.RATINGS_REVIEWTEXT,
          ProtoBuf.TRUE)
      .addElement(536,
          EnableFeatureParametersProto.ANDROID_NATIVE_NETWORK_LOCATION_PROVIDER,
          ProtoBuf.TRUE)
      .addElement(536, EnableFeatureParametersProto.TILE_PREFETCHING,
          ProtoBuf.TRUE);

    // The block registers tags out of numeric order; GPS_ACCURACY_SCALE_PERCENT (27) sits between
    // tags 14 and 15, so check the whole list before adding or removing a tag.
    NAVIGATION_PARAMETERS_PROTO
      .addElement(533,
          NavigationParametersProto.HMM_BASELINE_TRANSITION_INVERSE_LIKELIHOOD,
          Primitives.toLong(70L))
      .addElement(535,
          NavigationParametersProto.HMM_OFF_ROAD_LIKELIHOOD_THRESHOLD,
          Primitives.toLong(650000L))
      .addElement(533, NavigationParametersProto.HMM_NUM_CANDIDATES_TO_KEEP,
          Primitives.toLong(10L))
      .addElement(533,
          NavigationParametersProto.HMM_MAX_ROAD_NETWORK_RADIUS_METERS,
          Primitives.toLong(120L))
      .addElement(533,
          NavigationParametersProto.HMM_CONNECTIVITY_TOLERANCE_WORLD,
          Primitives.toLong(128L))
      .addElement(533,
          NavigationParametersProto.HMM_ROAD_NETWORK_ERROR_STD_METERS,
          Primitives.toLong(5L))
      .addElement(533,
          NavigationParametersProto.HMM_ROAD_NETWORK_BEARING_ERROR_STD_DEG,
          Primitives.toLong(10L))
      .addElement(535,
          NavigationParametersProto.HMM_ROUTE_LIKELIHOOD_WEIGHT_MILLIONTHS,
          Primitives.toLong(1000000L))
      .addElement(533,
          NavigationParametersProto.BEARING_NOISE_THRESHOLD_CM_PER_SEC,
          Primitives.toLong(200L))
      .addElement(533, NavigationParametersProto.BEARING_NOISE_SPEED_FALLOFF_MS,
          Primitives.toLong(2000L))
      .addElement(533, NavigationParametersProto.GPS_TIMEOUT_MS,
          Primitives.toLong(10000L))
      .addElement(533, NavigationParametersProto.GPS_MIN_UPDATE_INTERVAL_MS,
          Primitives.toLong(1000L))
      .addElement(533,
          NavigationParametersProto.GPS_MIN_SATELLITES_FOR_ACCURATE_GPS,
          Primitives.toLong(5L))
      .addElement(533, NavigationParametersProto.GPS_ACCURACY_THRESHOLD_METERS,
          Primitives.toLong(96L))
      .addElement(533, NavigationParametersProto.GPS_ACCURACY_SCALE_PERCENT,
          Primitives.toLong(100L))
      .addElement(535,
          NavigationParametersProto.NAV_SUBOPTIMAL_ROUTE_COEFFICIENT_MILLIONTHS,
          Primitives.toLong(2000000L))
      .addElement(533,
          NavigationParametersProto.NAV_TRAFFIC_UPDATE_INTERVAL_SECONDS,
          Primitives.toLong(300L))
      .addElement(533,
          NavigationParametersProto.NAV_TRAFFIC_VALIDITY_PERIOD_SECONDS,
          Primitives.toLong(900L))
      .addElement(533, NavigationParametersProto.NAV_TRAFFIC_STATUS_DISTANCE_KM,
          Primitives.toLong(50L))
      .addElement(535,
          NavigationParametersProto.NAV_ON_ROUTE_CONFIDENCE_THRESHOLD,
          Primitives.toLong(10000L))
      .addElement(533, NavigationParametersProto.PREFETCHER_MAX_KM,
          Primitives.toLong(400L))
      .addElement(533,
          NavigationParametersProto.PREFETCHER_MAX_TILES_PER_REQUEST,
          Primitives.toLong(3L))
      .addElement(533,
          NavigationParametersProto.PREFETCHER_CACHE_PROCESSING_DELAY_MS,
          Primitives.toLong(1000L))
      .addElement(533,
          NavigationParametersProto.PREFETCHER_FETCH_PROCESSING_DELAY_MS,
          Primitives.toLong(5000L))
      .addElement(533,
          NavigationParametersProto.VECTOR_MIN_ICON_HEIGHT_FOR_SCALING_PX,
          Primitives.toLong(64L))
      .addElement(536, NavigationParametersProto.CONTROLLER_USE_ANIMATION,
          ProtoBuf.TRUE)
      .addElement(533,
          NavigationParametersProto.CONTROLLER_MAX_ZOOM_DIFFERENCE_TO_ANIMATE,
          Primitives.toLong(3L))
      .addElement(533, NavigationParametersProto.VOICE_RMI_ENABLE_PERCENT,
          Primitives.toLong(0L))
      .addElement(533,
          NavigationParametersProto.OFFLINE_REROUTING_ENABLE_PERCENT,
          Primitives.toLong(50L))
      .addElement(539, NavigationParametersProto.OFFLINE_REROUTING_PARAMETERS,
          OFFLINE_REROUTING_PARAMETERS_PROTO);

    // Nested inside NAVIGATION_PARAMETERS_PROTO under OFFLINE_REROUTING_PARAMETERS; it is not a
    // group of its own in PARAMETER_GROUP_PROTO.
    OFFLINE_REROUTING_PARAMETERS_PROTO
      .addElement(533,
          OfflineReroutingParametersProto.SEARCH_BOUND_EXPANSION_DISTANCE_METERS,
          Primitives.toLong(1000L))
      .addElement(533,
          OfflineReroutingParametersProto.MIN_SEARCH_RADIUS_FOR_ENDPOINTS_METERS,
          Primitives.toLong(1500L))
      .addElement(533,
          OfflineReroutingParametersProto.MAX_SEARCH_RADIUS_FOR_ENDPOINTS_METERS,
          Primitives.toLong(5000L))
      .addElement(533,
          OfflineReroutingParametersProto.MAX_STARTPOINT_BEARING_DIFFERENCE,
          Primitives.toLong(35L))
      .addElement(533,
          OfflineReroutingParametersProto.MAX_ENDPOINT_BEARING_DIFFERENCE,
          Primitives.toLong(15L))
      .addElement(533,
          OfflineReroutingParametersProto.MAX_STARTPOINT_DISTANCE_METERS,
          Primitives.toLong(50L))
      .addElement(533,
          OfflineReroutingParametersProto.STARTPOINT_CLOSE_ENOUGH_DISTANCE_METERS,
          Primitives.toLong(20L))
      .addElement(533,
          OfflineReroutingParametersProto.STEP_BACK_DISTANCE_METERS,
          Primitives.toLong(0L))
      .addElement(533,
          OfflineReroutingParametersProto.STEP_FORWARD_DISTANCE_METERS,
          Primitives.toLong(1000L))
      .addElement(533,
          OfflineReroutingParametersProto
              .DISTANCE_BETWEEN_ENDPOINTS_ON_ROUTE_METERS,
          Primitives.toLong(300L))
      .addElement(533,
          OfflineReroutingParametersProto.MIN_SEGMENT_LENGTH_FOR_ENDPOINT_METERS,
          Primitives.toLong(50L))
      .addElement(533,
          OfflineReroutingParametersProto.MAX_SPEED_METERS_PER_SECOND,
          Primitives.toLong(42L))
      .addElement(533,
          OfflineReroutingParametersProto.PREFETCH_RADIUS_METERS,
          Primitives.toLong(3000L));

    SERVER_SETTING_PARAMETERS_PROTO
      .addElement(548, ServerSettingParametersProto.GMM_SERVER_URL, null);

    // VOICE_SEARCH_LANGUAGE is registered with the same type code as the other list-of-message
    // fields in this file, so one message can carry several languages.
    VOICE_SEARCH_PARAMETERS_PROTO
      .addElement(1051, VoiceSearchParametersProto.VOICE_SEARCH_LANGUAGE,
          VOICE_SEARCH_LANGUAGE_PROTO)
      .addElement(548, VoiceSearchParametersProto.VOICE_SEARCH_SERVER_URL,
          null);

    // Defaults match the examples in the field comments: "en_US" and "American English", with a
    // confidence threshold of 500000, half the 0 to 1e6 range.
    VOICE_SEARCH_LANGUAGE_PROTO
      .addElement(548, VoiceSearchLanguageProto.LOCALE, "en_US")
      .addElement(548, VoiceSearchLanguageProto.DISPLAY_STRING,
          "American English")
      .addElement(535, VoiceSearchLanguageProto.CONFIDENCE_THRESHOLD,
          Primitives.toLong(500000L));

    TILE_ZOOM_PROGRESSION_PROTO
      .addElement(1051, TileZoomProgressionProto.ZOOM_MAPPING,
          REGIONAL_ZOOM_MAPPING_PROTO);

    // Defaults are one tile zoom per camera zoom, a minimum active camera zoom of 0 and a maximum
    // camera zoom of 22.
    REGIONAL_ZOOM_MAPPING_PROTO
      .addElement(533, RegionalZoomMappingProto.NUM_TILE_ZOOMS_PER_CAMERA_ZOOM,
          Primitives.toLong(1L))
      .addElement(533, RegionalZoomMappingProto.MIN_ACTIVE_CAMERA_ZOOM,
          Primitives.toLong(0L))
      .addElement(1045, RegionalZoomMappingProto.TILE_ZOOM, null)
      .addElement(533, RegionalZoomMappingProto.MAX_CAMERA_ZOOM,
          Primitives.toLong(22L))
      .addElement(1051, RegionalZoomMappingProto.REGION, MFE_TILE_PROTO);

    // Only TILE_FLAGS shares its type code with TILE_ZOOM; the zoom and index fields use a
    // different code and none of the four has a default.
    MFE_TILE_PROTO
      .addElement(1045, MfeTileProto.TILE_FLAGS, null)
      .addElement(277, MfeTileProto.ZOOM_LEVEL, null)
      .addElement(277, MfeTileProto.TILE_INDEX_X, null)
      .addElement(277, MfeTileProto.TILE_INDEX_Y, null);

    // Defaults: PREFETCH_PERIOD 720, both initiator timings 15, cache wipe after 14; the
    // constants' comments give no units.
    PREFETCHER_SETTINGS_PARAMETERS_PROTO
      .addElement(533, PrefetcherSettingsParametersProto.MAX_TILES,
          Primitives.toLong(2000L))
      .addElement(533, PrefetcherSettingsParametersProto.MAX_SERVER_TILES,
          Primitives.toLong(2000L))
      .addElement(533, PrefetcherSettingsParametersProto.PREFETCH_PERIOD,
          Primitives.toLong(720L))
      .addElement(533,
          PrefetcherSettingsParametersProto.PREFETCH_INITIATOR_DELAY,
          Primitives.toLong(15L))
      .addElement(533,
          PrefetcherSettingsParametersProto.PREFETCH_INITIATOR_PERIOD,
          Primitives.toLong(15L))
      .addElement(533,
          PrefetcherSettingsParametersProto.TIME_WITHOUT_PREFETCH_TO_WIPE_CACHE,
          Primitives.toLong(14L));

    PARAMETER_CONFIGURATION_PROTO
      .addElement(1051, ParameterConfigurationProto.MATCH,
          CLIENT_INFO_MATCH_PROTO)
      .addElement(1051, ParameterConfigurationProto.RULE,
          PARAMETER_RULE_PROTO);

    // DEFINE reuses PARAMETER_GROUP_PROTO, so a rule carries the same group layout that the
    // response sends.
    PARAMETER_RULE_PROTO
      .addElement(1060, ParameterRuleProto.MATCH_ID, null)
      .addElement(1051, ParameterRuleProto.DEFINE, PARAMETER_GROUP_PROTO);

    CLIENT_INFO_MATCH_PROTO
      .addElement(292, ClientInfoMatchProto.ID, null)
      .addElement(1060, ClientInfoMatchProto.PLATFORM_PREFIX, null)
      .addElement(1060, ClientInfoMatchProto.COUNTRY, null)
      .addElement(1060, ClientInfoMatchProto.LANGUAGE, null)
      .addElement(1060, ClientInfoMatchProto.DISTRIBUTION_CHANNEL, null)
      .addElement(1060, ClientInfoMatchProto.VERSION_PREFIX, null)
      .addElement(1060, ClientInfoMatchProto.APPLICATION_NAME, null);

    TRANSIT_NAVIGATION_PARAMETERS_PROTO
      .addElement(533, TransitNavigationParametersProto.CELL_SCAN_DELAY,
          Primitives.toLong(20L))
      .addElement(533, TransitNavigationParametersProto.WIFI_SCAN_DELAY,
          Primitives.toLong(15L));
  }
}
