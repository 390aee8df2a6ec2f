/*
 * Builds the ProtoBufType schemas for wifi scanners, wifi and gateway devices, positions, 802.11
 * frame statistics, and several report and container messages, and holds the integer tags and
 * enumeration values those schemas use. Each schema is a chain of addElement calls. Each call
 * takes a type code, a tag from the matching nested interface, and either a default value or, for
 * a nested message, another ProtoBufType. Composite schemas such as WIFI_DEVICE_REPORT,
 * APLE_PROCESSING_CONTAINER and DEBUG_CONTAINER embed the simpler ones, and the user location
 * schema comes from Userlocation. Static fields initialize in textual order, so each schema here
 * is declared after every schema it embeds.
 */
package com.google.location.lbs.wifi.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.location.lbs.base.j2me.Userlocation;

/**
 * Factory for wifi message types used by the Wifi package.
 */
public class Wifi {
  /**
   * Registers its elements by tag from 1 to 5, although WifiScanner declares these tags out of
   * numeric order. Only the MAC address element gets a non-null default, an empty string; the
   * other four pass null.
   */
  public static final ProtoBufType WIFI_SCANNER =
      new ProtoBufType()
          .addElement(548, WifiScanner.MAC_ADDRESS, "")
          .addElement(548, WifiScanner.SCANNER_IP, null)
          .addElement(548, WifiScanner.SERVER_IP, null)
          .addElement(286, WifiScanner.APPLICATION, null)
          .addElement(548, WifiScanner.PLATFORM, null);

  /**
   * Embeds Userlocation.USER_LOCATION_PROTO for the location element, so Userlocation is
   * initialized before this field. The encryption element is the only one with a non-null default:
   * ENCRYPTION_TYPE.UNKNOWN (0) run through Primitives.toLong.
   */
  public static final ProtoBufType WIFI_DEVICE =
      new ProtoBufType()
          .addElement(292, WifiDevice.MAC_ADDRESS, null)
          .addElement(548, WifiDevice.SSID, null)
          .addElement(533, WifiDevice.CHANNEL, null)
          .addElement(533, WifiDevice.RSSI, null)
          .addElement(533, WifiDevice.NOISE, null)
          .addElement(539, WifiDevice.LOCATION,
              Userlocation.USER_LOCATION_PROTO)
          .addElement(536, WifiDevice.ASSOCIATED, null)
          .addElement(533, WifiDevice.ADAPTER_ID, null)
          .addElement(542, WifiDevice.ENCRYPTION,
                      Primitives.toLong(WifiDevice.ENCRYPTION_TYPE.UNKNOWN));

  /**
   * Uses the same type codes as the MAC address and adapter id elements of WIFI_DEVICE (292 and
   * 533), but under its own tags 1 and 2 instead of 1 and 8.
   */
  public static final ProtoBufType GATEWAY_DEVICE =
      new ProtoBufType()
          .addElement(292, GatewayDevice.MAC_ADDRESS, null)
          .addElement(533, GatewayDevice.ADAPTER_ID, null);

  /**
   * WIFI_DEVICE_REPORT, LOCATION_REPORT and APLE_PROCESSING_CONTAINER embed this schema, and so
   * does POSITION_BT_WRAPPER in Wifiprofile. Any change to its elements changes all of those
   * messages.
   */
  public static final ProtoBufType POSITION =
      new ProtoBufType()
          .addElement(533, Position.LAT,
              null)
          .addElement(533, Position.LNG,
              null)
          .addElement(548, Position.STREET_ADDRESS, null)
          .addElement(286, Position.POSITION_TYPE, null)
          .addElement(533, Position.ACCURACY, null)
          .addElement(533, Position.NUMGPS, null)
          .addElement(533, Position.MAXLRE_RADIUS_MM, null)
          .addElement(532, Position.LATENCY, null);

  /**
   * Must stay below WIFI_SCANNER, POSITION and WIFI_DEVICE. A static field read before its
   * initializer has run is still null, so moving this declaration up would hand addElement a null
   * nested type.
   */
  public static final ProtoBufType WIFI_DEVICE_REPORT =
      new ProtoBufType()
          .addElement(275, WifiDeviceReport.EVENT_TIME, null)
          .addElement(283, WifiDeviceReport.SCANNER, WIFI_SCANNER)
          .addElement(539, WifiDeviceReport.POSITION, POSITION)
          .addElement(1051, WifiDeviceReport.WIFI_DEVICES, WIFI_DEVICE)
          .addElement(535, WifiDeviceReport.REPORT_ID, null);

  /**
   * Data rate and transmitter source both default to 0 through Primitives.toLong, while frame type
   * and RSSI pass null.
   */
  public static final ProtoBufType DOT11_FRAME_STATS =
      new ProtoBufType()
          .addElement(286, Dot11FrameStats.FRAME_TYPE, null)
          .addElement(533, Dot11FrameStats.DATARATE,
                      Primitives.toLong(0L))
          .addElement(542, Dot11FrameStats.XMIT_SRC,
                      Primitives.toLong(0L))
          .addElement(533, Dot11FrameStats.RSSI, null);

  /**
   * Holds POSITION entries under type code 1051, the same code WIFI_DEVICE_REPORT uses for its
   * WIFI_DEVICES element.
   */
  public static final ProtoBufType LOCATION_REPORT =
      new ProtoBufType()
          .addElement(292, LocationReport.MAC_ADDRESS, null)
          .addElement(279, LocationReport.REPORT_ID, null)
          .addElement(1051, LocationReport.LOCATIONS, POSITION);

  /**
   * Event time uses code 275, as in WIFI_DEVICE_REPORT, but at tag 2 here instead of tag 1.
   */
  public static final ProtoBufType NEIGHBOR_REPORT =
      new ProtoBufType()
          .addElement(548, NeighborReport.MAC_SCANNER, null)
          .addElement(275, NeighborReport.EVENT_TIME, null)
          .addElement(1060, NeighborReport.MAC_ADDERSS, null);

  /**
   * Bundles three schemas built above, NEIGHBOR_REPORT, WIFI_DEVICE and POSITION, under tags 1 to
   * 3, so it must be declared after all three.
   */
  public static final ProtoBufType APLE_PROCESSING_CONTAINER =
      new ProtoBufType()
          .addElement(539, ApleProcessingContainer.NEIGHBOR, NEIGHBOR_REPORT)
          .addElement(539, ApleProcessingContainer.DEVICE, WIFI_DEVICE)
          .addElement(539, ApleProcessingContainer.POSITION, POSITION);

  /**
   * Like WIFI_DEVICE, embeds Userlocation's location schema. The used and reported AP elements use
   * code 1060 with no nested type, the same as NeighborReport's MAC_ADDERSS element.
   */
  public static final ProtoBufType DEBUG_CONTAINER =
      new ProtoBufType()
          .addElement(292, DebugContainer.USER_MAC, null)
          .addElement(279, DebugContainer.REPORT_ID, null)
          .addElement(539, DebugContainer.LOCATION,
              Userlocation.USER_LOCATION_PROTO)
          .addElement(533, DebugContainer.ACCURACY, null)
          .addElement(533, DebugContainer.CONFIDENCE, null)
          .addElement(1060, DebugContainer.USED_APS, null)
          .addElement(1060, DebugContainer.REPORTED_APS, null);

  /**
   * The definitions for the WifiScanner type.
   */
  public interface WifiScanner {
    /**
     * An enumeration of the application types that report scans.
     */
    public interface APPLICATION_TYPE {
      /**
       * Values run contiguously from 0 to 4, and OTHER sits apart at 50; Position.POSITION_TYPE
       * also uses 50 for its OTHER.
       */
      public static final int CITY_BLOCK = 0;
      public static final int GMM = 1;
      public static final int GOOGLE_TALK = 2;
      public static final int GOOGLE_TOOLBAR = 3;
      public static final int GOOGLE_DESKTOP = 4;
      public static final int OTHER = 50;
    }

    /**
     * Only the numbers matter, not the order of declaration; WIFI_SCANNER registers these tags
     * from MAC_ADDRESS (1) through PLATFORM (5).
     */
    public static final int APPLICATION = 4;
    public static final int MAC_ADDRESS = 1;
    public static final int PLATFORM = 5;
    public static final int SCANNER_IP = 2;
    public static final int SERVER_IP = 3;
  }


  /**
   * The definitions for the WifiDevice type.
   */
  public interface WifiDevice {
    /**
     * An enumeration of the possible encryption types.
     */
    public interface ENCRYPTION_TYPE {
      /**
       * UNKNOWN is 0 and each other value is a distinct power of two (1, 2, 4, 8), so each one
       * takes its own bit. UNKNOWN is also the default that WIFI_DEVICE gives the encryption
       * element.
       */
      public static final int UNKNOWN = 0;
      public static final int OPEN = 1;
      public static final int WEP = 2;
      public static final int WPA = 4;
      public static final int IEEE_80211_I = 8;
    }

    public static final int MAC_ADDRESS = 1;
    public static final int SSID = 2;
    public static final int CHANNEL = 3;
    public static final int RSSI = 4;
    public static final int NOISE = 5;
    public static final int LOCATION = 6;
    public static final int ASSOCIATED = 7;
    public static final int ADAPTER_ID = 8;
    public static final int ENCRYPTION = 9;
  }


  /**
   * The definitions for the GatewayDevice type.
   */
  public interface GatewayDevice {
    public static final int MAC_ADDRESS = 1;
    public static final int ADAPTER_ID = 2;
  }


  /**
   * The definitions for the Position type.
   */
  public interface Position {
    /**
     * An enumeration of the types of positions available
     */
    public interface POSITION_TYPE {
      /**
       * Values fall into three bands: 0 to 7, 30 to 32, and OTHER at 50. The numbers between the
       * bands are unassigned.
       */
      public static final int GPS = 0;
      public static final int CENTER_OF_THE_MAP = 1;
      public static final int USER_CLICKED = 2;
      public static final int USER_TYPED = 3;
      public static final int CELLID = 4;
      public static final int WIDLE = 5;
      public static final int SKYHOOK = 6;
      public static final int NAVIZON = 7;
      public static final int GPS_CLUSTERED = 30;
      public static final int PG_DERIVED = 31;
      public static final int MAX_LRE = 32;
      public static final int OTHER = 50;
    }

    public static final int LAT = 1;
    public static final int LNG = 2;
    public static final int STREET_ADDRESS = 3;
    public static final int POSITION_TYPE = 4;
    public static final int ACCURACY = 5;
    public static final int NUMGPS = 6;
    public static final int MAXLRE_RADIUS_MM = 7;
    /**
     * Tags need not be contiguous: LATENCY is 100, far above the 1 to 7 used by the other Position
     * tags.
     */
    public static final int LATENCY = 100;
  }

  /**
   * The definitions for the WifiDeviceReport type.
   */
  public interface WifiDeviceReport {
    public static final int EVENT_TIME = 1;
    public static final int SCANNER = 2;
    public static final int POSITION = 3;
    public static final int WIFI_DEVICES = 4;
    public static final int REPORT_ID = 5;
  }

  /**
   * The definitions for the Dot11FrameStats type.
   */
  public interface Dot11FrameStats {

    /**
     * Frame Types are organized by type.
     */
    public interface FrameType {
      /**
       * Codes run contiguously across groups: CTRL from 0 to 6, MGMT from 7 to 18 and DATA from 19
       * to 27, each group ending with its own UNKNOWN code. A code's range therefore gives its
       * group; for example, MGMT_BEACON (13) falls in 7 to 18. NO_FRAME, at 100, lies outside all
       * three ranges.
       */
      public static final int CTRL_PS_POLL = 0;
      public static final int CTRL_RTS = 1;
      public static final int CTRL_CTS = 2;
      public static final int CTRL_ACK = 3;
      public static final int CTRL_CF_END = 4;
      public static final int CTRL_CF_END_ACK = 5;
      public static final int CTRL_UNKNOWN = 6;

      public static final int MGMT_AREQ = 7;
      public static final int MGMT_ARESP = 8;
      public static final int MGMT_RAREQ = 9;
      public static final int MGMT_RARESP = 10;
      public static final int MGMT_PREQ = 11;
      public static final int MGMT_PRESP = 12;
      public static final int MGMT_BEACON = 13;
      public static final int MGMT_ATIM = 14;
      public static final int MGMT_DISASSC = 15;
      public static final int MGMT_AUTH = 16;
      public static final int MGMT_DEAUTH = 17;
      public static final int MGMT_UNKNOWN = 18;

      public static final int DATA_BASIC = 19;
      public static final int DATA_CF_ACK = 20;
      public static final int DATA_CF_POLL = 21;
      public static final int DATA_CF_ACKPOLL = 22;
      public static final int DATA_NULLFUNC = 23;
      public static final int DATA_CF_ACK_ND = 24;
      public static final int DATA_CF_POLL_ND = 25;
      public static final int DATA_CF_ACKPOLL_ND = 26;
      public static final int DATA_UNKNOWN = 27;

      public static final int NO_FRAME = 100;
    }

    /**
     * Frame sources, grouped by the typical transmitter of a frame.
     */
    public interface FrameSrc {
      /**
       * The default of 0 that DOT11_FRAME_STATS gives XMIT_SRC equals AP_XMIT, not UNKNOWN_XMIT
       * (2).
       */
      public static final int AP_XMIT = 0;
      public static final int CLIENT_XMIT = 1;
      public static final int UNKNOWN_XMIT = 2;
    }

    public static final int FRAME_TYPE = 1;
    public static final int DATARATE = 2;
    public static final int XMIT_SRC = 3;
    public static final int RSSI = 4;
  }

  /**
   * A debug container for reporting user information.
   */
  public interface DebugContainer {
    /**
     * Declared out of numeric order, but USER_MAC is tag 1 and REPORT_ID is tag 2, and
     * DEBUG_CONTAINER registers all seven tags from 1 to 7.
     */
    public static final int LOCATION = 3;
    public static final int ACCURACY = 4;
    public static final int CONFIDENCE = 5;
    public static final int USED_APS = 6;
    public static final int REPORTED_APS = 7;
    public static final int REPORT_ID = 2;
    public static final int USER_MAC = 1;
  }

  /**
   * A wrapper container bundling a neighbor report, a device and a position.
   */
  public interface ApleProcessingContainer {
    public static final int NEIGHBOR = 1;
    public static final int DEVICE = 2;
    public static final int POSITION = 3;
  }

  /**
   * The definitions for the NeighborReport type.
   */
  public interface NeighborReport {
    public static final int MAC_SCANNER = 1;
    public static final int EVENT_TIME = 2;
    public static final int MAC_ADDERSS = 3;
  }

  /**
   * The definitions for the LocationReport type.
   */
  public interface LocationReport {
    public static final int MAC_ADDRESS = 1;
    public static final int REPORT_ID = 2;
    public static final int LOCATIONS = 3;
  }
}
