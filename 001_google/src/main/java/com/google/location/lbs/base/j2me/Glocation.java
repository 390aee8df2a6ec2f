package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Wire schemas for locations and the device, application and user profiles of location requests
 * and replies. Only the fields the app sets are declared (those of the cellular platform
 * profile); the other schemas declare none, and parsed fields are kept by tag.
 */
public class Glocation {

  public static final ProtoBufType GLOCATION = new ProtoBufType();

  public static final ProtoBufType GDEVICE_LOCATION = new ProtoBufType();

  public static final ProtoBufType GGPS_PROFILE = new ProtoBufType();

  public static final ProtoBufType GPLATFORM_PROFILE = new ProtoBufType();

  public static final ProtoBufType GAPP_PROFILE = new ProtoBufType();

  public static final ProtoBufType GUSER_PROFILE = new ProtoBufType();

  public static final ProtoBufType GCELLULAR_PLATFORM_PROFILE = new ProtoBufType();

  public interface GCellularPlatformProfile {

    public static final int NETWORK_TYPE = 1;

    public static final int CARRIER = 2;

    public static final int HOME_MNC = 4;

    public static final int HOME_MCC = 5;

  }

  static {
    GCELLULAR_PLATFORM_PROFILE
        .addElement(533, GCellularPlatformProfile.NETWORK_TYPE, null)
        .addElement(548, GCellularPlatformProfile.CARRIER, null)
        .addElement(533, GCellularPlatformProfile.HOME_MNC, null)
        .addElement(533, GCellularPlatformProfile.HOME_MCC, null);
  }
}
