/*
 * Defines the tags and schemas for a feature restrictions exchange: a request holding
 * CLIENT_FEATURE entries plus the client's BUILD_NUM, and a response holding CLIENT_FEATURE
 * entries. Each client feature schema carries a FeatureKey value, a DATA_HASH, restriction data
 * with S2COVERING_RANGE, and client requirements such as platform, architecture, application name
 * and minimum build number. The static block links these five ProtoBufType objects, which field
 * initializers have already created.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Clientfeaturerestrictions {
  public interface ClientRequirementsProto {
    public static final int PLATFORM = 1;
    public static final int ARCHITECTURE = 2;
    public static final int APPLICATION_NAME = 3;
    public static final int MIN_BUILD_NUM = 4;
    public static final int TRUSTED_TESTERS_ONLY = 5;
  }

  public interface ClientFeatureProto {
    /**
     * Three values, 1 to 3; FEATURE is registered with no default.
     */
    public interface FeatureKey {
      public static final int NAVIGATION = 1;
      public static final int REPORT_MAP_ISSUE = 2;
      public static final int NAVIGATION_WALKING = 3;
    }
    public static final int FEATURE = 1;
    public static final int DATA_HASH = 2;
    public static final int RESTRICTION_DATA = 3;
    public static final int CLIENT_REQUIREMENTS = 4;
  }

  public interface FeatureRestrictionsProto {
    public static final int S2COVERING_RANGE = 1;
  }

  public interface FeatureRestrictionsRequestProto {
    public static final int CLIENT_FEATURE = 1;
    public static final int BUILD_NUM = 2;
  }

  public interface FeatureRestrictionsResponseProto {
    public static final int CLIENT_FEATURE = 1;
  }

  public static final ProtoBufType CLIENT_REQUIREMENTS_PROTO = new ProtoBufType();
  public static final ProtoBufType CLIENT_FEATURE_PROTO = new ProtoBufType();
  public static final ProtoBufType FEATURE_RESTRICTIONS_PROTO = new ProtoBufType();
  public static final ProtoBufType FEATURE_RESTRICTIONS_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType FEATURE_RESTRICTIONS_RESPONSE_PROTO = new ProtoBufType();


  // addElement arguments: field type and cardinality flags, tag, default value or message type.
  static {
    CLIENT_REQUIREMENTS_PROTO.addElement(548, ClientRequirementsProto.PLATFORM,
      null);
    CLIENT_REQUIREMENTS_PROTO.addElement(548, ClientRequirementsProto.ARCHITECTURE,
      null);
    CLIENT_REQUIREMENTS_PROTO.addElement(1060, ClientRequirementsProto.APPLICATION_NAME,
      null);
    CLIENT_REQUIREMENTS_PROTO.addElement(533, ClientRequirementsProto.MIN_BUILD_NUM,
      null);
    CLIENT_REQUIREMENTS_PROTO.addElement(536, ClientRequirementsProto.TRUSTED_TESTERS_ONLY,
      null);

    CLIENT_FEATURE_PROTO.addElement(542, ClientFeatureProto.FEATURE,
      null);
    CLIENT_FEATURE_PROTO.addElement(541, ClientFeatureProto.DATA_HASH,
      null);
    // Both nested schemas are created above and filled further down this block.
    CLIENT_FEATURE_PROTO.addElement(539, ClientFeatureProto.RESTRICTION_DATA,
      FEATURE_RESTRICTIONS_PROTO); 
    CLIENT_FEATURE_PROTO.addElement(539, ClientFeatureProto.CLIENT_REQUIREMENTS,
      CLIENT_REQUIREMENTS_PROTO); 

    FEATURE_RESTRICTIONS_PROTO.addElement(547, FeatureRestrictionsProto.S2COVERING_RANGE, 
        null);
 
    // Request and response nest the same CLIENT_FEATURE_PROTO with flag 1051, so its fields apply
    // to both directions.
    FEATURE_RESTRICTIONS_REQUEST_PROTO.addElement(1051, FeatureRestrictionsRequestProto.CLIENT_FEATURE, 
        CLIENT_FEATURE_PROTO);    
    FEATURE_RESTRICTIONS_REQUEST_PROTO.addElement(533, FeatureRestrictionsRequestProto.BUILD_NUM, 
        null);

    FEATURE_RESTRICTIONS_RESPONSE_PROTO.addElement(1051, FeatureRestrictionsResponseProto.CLIENT_FEATURE, 
        CLIENT_FEATURE_PROTO);    
  }
}
