package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Defines messages used to request local ads (AdLocal) from the server.
 */
public class AdRequest {
  public static interface TargetingInfo {
    public static final int GAIA_ID = 1;
    // If specified, the targeting info should contain information for one
    // map
    // view only. If multiple MapInfos are specified, the information will
    // silently be ignored, i.e. the viewport will be added to the URL.
    public static final int MAP_VIEWPORT = 2;
    // A list of pre-defined properties defining the feature layers that this
    // request would like ads from. Includes things such as traffic, etc.
    // Defined in LayerInfo.
    public static final int FEATURE_ID = 3;
  }

  public static interface AdRequestProto {
    // Targeting information.
    public static final int TARGETING_INFO = 1;

    // The maximum number of ads desired.
    public static final int MAX_ADS = 2;
    
    // False if the client does not yet support the new location ad
    // formats.
    public static final int SUPPORTS_LOCATION_ADS = 3;
  }

  public static interface AdResponseProto  {
    // A list of ad results. Each ad result is a completely separate LocalRep.
    public static final int AD = 1;
  }
  
  /**
   * The same name is used for the tag interface above and for this message layout.
   */
  public final static ProtoBufType TARGETING_INFO = new ProtoBufType();

  public final static ProtoBufType AD_REQUEST_PROTO = new ProtoBufType();

  public final static ProtoBufType AD_RESPONSE_PROTO = new ProtoBufType();

  static {
    // GAIA_ID and FEATURE_ID are registered alike with no default. MAP_VIEWPORT nests
    // Geometry.MAP_INFO_PROTO.
    TARGETING_INFO.addElement(548, TargetingInfo.GAIA_ID, null).addElement(539,
        TargetingInfo.MAP_VIEWPORT, Geometry.MAP_INFO_PROTO).addElement(548,
        TargetingInfo.FEATURE_ID, null);

    AD_REQUEST_PROTO.addElement(539, AdRequestProto.TARGETING_INFO,
        TARGETING_INFO).addElement(533, AdRequestProto.MAX_ADS, null).addElement(536,
        AdRequestProto.SUPPORTS_LOCATION_ADS, null);

    // Each ad comes back as a Search.SEARCH_RESULT_PROTO entry.
    AD_RESPONSE_PROTO.addElement(1051, AdResponseProto.AD,
        Search.SEARCH_RESULT_PROTO);
  }
}
