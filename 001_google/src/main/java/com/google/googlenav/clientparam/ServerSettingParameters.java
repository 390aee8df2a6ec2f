package com.google.googlenav.clientparam;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;

/**
 * A class for getting dynamically assigned server settings.
 */
public final class ServerSettingParameters {

  private final String gmmServerUrl;

  protected ServerSettingParameters(ProtoBuf protoBuf) {
    // Stays null when tag 1 is absent, as with the empty default proto, so callers of
    // getGmmServerUrl must handle null.
    if (protoBuf.has(1)) {
      this.gmmServerUrl = protoBuf
          .getString(1);
    } else {
      this.gmmServerUrl = null;
    }
  }

  /**
   * Returns a protocol buffer that corresponds to the default settings of this
   * parameter class.
   */
  public static ProtoBuf getDefaultProto() {
    return new ProtoBuf(
        ClientParameters.SERVER_SETTING_PARAMETERS_PROTO);
  }

  public String getGmmServerUrl() {
    return gmmServerUrl;
  }
}
