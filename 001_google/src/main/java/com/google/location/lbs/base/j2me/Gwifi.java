/*
 * Declares the schemas for Wi-Fi scan data: a device message, a gateway message, and a profile
 * that nests both alongside a timestamp and a prefetch mode, plus the tag number of each field.
 * The three ProtoBufType objects start empty from their field initializers. They get their
 * elements only in the static block, which Java runs after those initializers, so both device
 * types exist by the time GWIFI_PROFILE names them.
 */
package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Gwifi {

  public static final ProtoBufType GWIFI_DEVICE = new ProtoBufType();

  public interface GWifiDevice {

    public static final int MAC = 1;

    public static final int SSID = 2;

    public static final int CHANNEL = 3;

    public static final int RSSI = 4;

    public static final int NOISE = 5;

    public static final int ASSOCIATED = 6;

    public static final int ADAPTER_ID = 7;

    public static final int MAC64 = 8;

  }

  public static final ProtoBufType GGATEWAY_DEVICE = new ProtoBufType();

  public interface GGatewayDevice {

    public static final int MAC = 1;

    public static final int ADAPTER_ID = 2;

  }

  public static final ProtoBufType GWIFI_PROFILE = new ProtoBufType();

  public interface GWifiProfile {

    public static final int TIMESTAMP = 1;

    public static final int WIFI_DEVICES = 2;

    /**
     * Tags need not follow declaration order: GATEWAY_DEVICES is 4 and PREFETCH_MODE is 3, and
     * only the number passed to addElement identifies the field.
     */
    public static final int GATEWAY_DEVICES = 4;

    public static final int PREFETCH_MODE = 3;

  }

  // Each element: addElement(type and cardinality flags, tag, default value or nested type)
  static {
    GWIFI_DEVICE
        .addElement(292, GWifiDevice.MAC, null)
        .addElement(548, GWifiDevice.SSID, null)
        .addElement(533, GWifiDevice.CHANNEL, null)
        .addElement(533, GWifiDevice.RSSI, null)
        .addElement(533, GWifiDevice.NOISE, null)
        .addElement(536, GWifiDevice.ASSOCIATED, null)
        .addElement(533, GWifiDevice.ADAPTER_ID, null)
        .addElement(531, GWifiDevice.MAC64, null);
    GGATEWAY_DEVICE
        .addElement(292, GGatewayDevice.MAC, null)
        .addElement(533, GGatewayDevice.ADAPTER_ID, null);
    GWIFI_PROFILE
        .addElement(275, GWifiProfile.TIMESTAMP, null)
        .addElement(1051, GWifiProfile.WIFI_DEVICES, GWIFI_DEVICE)
        .addElement(1051, GWifiProfile.GATEWAY_DEVICES, GGATEWAY_DEVICE)
        .addElement(533, GWifiProfile.PREFETCH_MODE, Primitives.toLong(0L));
  }
}
