package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * A collection of constants and descriptors for client properties retrieval.
 *
 */
public class ClientProperties {
  public static final ProtoBufType CLIENT_PROPERTIES_REQUEST_PROTO =
      new ProtoBufType();

  /**
   * Tags are not in textual order (29 follows 5, 17 to 20 follow 27); look at every constant, up
   * to 33, before choosing a new tag.
   */
  public interface ClientPropertiesRequestProto {
    /** Requesting new cohort number. */
    public static final int COHORT = 1;

    /**
     * Whether a location fix had been achieved.
     */
    public static final int HAS_LOCATION_FIX = 2;

    /* Initial data about client cell tower. */
    /** Device mobile country code. */
    public static final int MOBILE_COUNTRY_CODE = 3;

    /** Is gzip enabled? */
    public static final int GZIP_ENABLED = 4;

    /**
     * Application name.
     */
    public static final int APPLICATION_NAME = 5;

    /* Client system settings. */
    /** Is the client an Android tablet? */
    public static final int ANDROID_TABLET = 29;

    /**
     * Is voice search enabled (by the user) on the client?
     */
    public static final int VOICE_SEARCH_ENABLED = 21;

    /**
     * Logical screen pixel density of the client.
     */
    public static final int SCREEN_PIXEL_DENSITY = 22;

    /**
     * Different logical descriptions of our density.
     */
    public interface ScreenPixelDensity {
      /**
       * Starts at 1, unlike MapTileCacheType and NavigationUsage, which start at 0.
       */
      public static final int LOW = 1;
      public static final int MEDIUM = 2;
      public static final int HIGH = 3;
      public static final int VERY_HIGH = 4;
    }

    /** Experiment ids. */
    public static final int EXPERIMENT_ID = 23;

    /** Type of map tile cache on the client. */
    public static final int MAP_TILE_CACHE_TYPE = 24;

    /**
     * MAP_TILE_CACHE_TYPE is registered with no default, so SHARED_CACHE (0) is not filled in for
     * it.
     */
    public interface MapTileCacheType {
      /** Multiple apps all using the same cache. */
      public static final int SHARED_CACHE = 0;
      /** Cache of this app only. */
      public static final int PER_APP_CACHE = 1;
      /**
       * Cache shared by third-party apps, distinct from the maps cache.
       */
      public static final int SHARED_THIRD_PARTY_CACHE_DISTINCT_FROM_MAPS_CACHE
          = 2;
    }

    /** Navigation usage of the client. */
    public static final int NAVIGATION_USAGE = 25;

    /**
     * NAVIGATION_USAGE defaults to NAVIGATION_NOT_SUPPORTED (0) when the client sets nothing.
     */
    public interface NavigationUsage {
      /** Navigation not supported. */
      public static final int NAVIGATION_NOT_SUPPORTED = 0;
      /** Navigation supported but not in progress. */
      public static final int NAVIGATION_CAPABLE = 1;
      /** Navigation in progress at the time the request was made. */
      public static final int NAVIGATION_IN_PROGRESS = 2;
    }

    /**
     * Lab id of the client.
     */
    public static final int LAB_ID = 26;

    /**
     * OS version of the client.
     */
    public static final int OS_VERSION = 27;

    /* Information for getting the signature key of the client. */
    /** Android map key. */
    public static final int ANDROID_MAP_KEY = 17;

    /** Android signature. */
    public static final int ANDROID_SIGNATURE = 18;

    /* Information used by the client to issue queries to the server. */
    /** GAS cookie. */
    public static final int GAS_COOKIE = 28;

    /** Android logging id. */
    public static final int ANDROID_LOGGING_ID_2 = 19;

    /** Gaia auth token. */
    public static final int GAIA_AUTH_TOKEN = 20;

    /* Specifying the client MFE cookie. */
    /** Cookie used to keep track of MFE sessions. */
    public static final int MFE_ZWIEBACK_COOKIE = 31;

    /** Whether the device has voice cellular service. */
    public static final int VOICE_CELLULAR_DEVICE = 32;

    /** Whether the device has data cellular service. */
    public static final int DATA_CELLULAR_DEVICE = 33;

    /**
     * Do we want MFE debug?
     */
    public static final int INCLUDE_MFE_DEBUG_INFO = 30;

  }

  /**
   * MFE_ZWIEBACK_COOKIE here uses the same nested descriptor as the request field of that name.
   */
  public static final ProtoBufType CLIENT_PROPERTIES_RESPONSE_PROTO =
      new ProtoBufType();

  /**
   * NEW_COHORT answers the request's COHORT field, and both are registered with the same type
   * code.
   */
  public interface ClientPropertiesResponseProto {
    public static final int NEW_COHORT = 1;

    public static final int MFE_ZWIEBACK_COOKIE = 2;
  }

  /**
   * Nested both in the request under tag 31 and in the response under tag 2, so a change here
   * alters both messages.
   */
  public static final ProtoBufType MFE_ZWIEBACK_COOKIE_PROTO =
      new ProtoBufType();

  public interface MfeZwiebackCookieProto {
    public static final int NID = 1;

    public static final int ISSUE_TIMESTAMP = 2;
  }

  static {
    // Attributes specific for client or user.
    CLIENT_PROPERTIES_REQUEST_PROTO
      .addElement(
          548, ClientPropertiesRequestProto.COHORT, null)
      .addElement(
          536, ClientPropertiesRequestProto.HAS_LOCATION_FIX,
          ProtoBuf.FALSE)
      .addElement(
          533, ClientPropertiesRequestProto.MOBILE_COUNTRY_CODE, null)
      .addElement(
          536, ClientPropertiesRequestProto.GZIP_ENABLED, ProtoBuf.FALSE)
      .addElement(
          548, ClientPropertiesRequestProto.APPLICATION_NAME, null)
      .addElement(
          548, ClientPropertiesRequestProto.ANDROID_MAP_KEY, null)
      .addElement(
          548, ClientPropertiesRequestProto.ANDROID_SIGNATURE, null)
      .addElement(
          548, ClientPropertiesRequestProto.ANDROID_LOGGING_ID_2, null)
      .addElement(
          548, ClientPropertiesRequestProto.GAIA_AUTH_TOKEN, null)
      .addElement(
          536,
          ClientPropertiesRequestProto.VOICE_SEARCH_ENABLED,
          ProtoBuf.FALSE)
      .addElement(
          542, ClientPropertiesRequestProto.SCREEN_PIXEL_DENSITY,
          Primitives.toLong(
              ClientPropertiesRequestProto.ScreenPixelDensity.LOW))
      .addElement(
          1045, ClientPropertiesRequestProto.EXPERIMENT_ID, null)
      .addElement(
          542, ClientPropertiesRequestProto.MAP_TILE_CACHE_TYPE, null)
      .addElement(
          542, ClientPropertiesRequestProto.NAVIGATION_USAGE,
          Primitives.toLong(ClientPropertiesRequestProto.NavigationUsage.NAVIGATION_NOT_SUPPORTED))
      .addElement(
          1045, ClientPropertiesRequestProto.LAB_ID, null)
      .addElement(
          548, ClientPropertiesRequestProto.OS_VERSION, null)
      .addElement(
          548, ClientPropertiesRequestProto.GAS_COOKIE, null)
      .addElement(
          536, ClientPropertiesRequestProto.INCLUDE_MFE_DEBUG_INFO,
          ProtoBuf.FALSE)
      .addElement(
          536, ClientPropertiesRequestProto.ANDROID_TABLET,
          ProtoBuf.FALSE)
      .addElement(
          539, ClientPropertiesRequestProto.MFE_ZWIEBACK_COOKIE,
          MFE_ZWIEBACK_COOKIE_PROTO)
      .addElement(
          536, ClientPropertiesRequestProto.VOICE_CELLULAR_DEVICE, ProtoBuf.TRUE)
      .addElement(
          536, ClientPropertiesRequestProto.DATA_CELLULAR_DEVICE, ProtoBuf.TRUE);

    CLIENT_PROPERTIES_RESPONSE_PROTO
      .addElement(
          548, ClientPropertiesResponseProto.NEW_COHORT, null)
      .addElement(
          539, ClientPropertiesResponseProto.MFE_ZWIEBACK_COOKIE, MFE_ZWIEBACK_COOKIE_PROTO);

    // Neither cookie field has a default.
    MFE_ZWIEBACK_COOKIE_PROTO
      .addElement(
          548, MfeZwiebackCookieProto.NID, null)
      .addElement(
          532, MfeZwiebackCookieProto.ISSUE_TIMESTAMP, null);
  }
}
