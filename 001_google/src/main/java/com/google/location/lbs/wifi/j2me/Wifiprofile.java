/*
 * Builds the ProtoBufType schemas for wifi data collection, nesting outward from a per-scanner
 * report to a collection report and then to two timestamped wrappers, with their tags held in
 * nested interfaces. The scanner report embeds Wifi's WIFI_SCANNER, WIFI_DEVICE, DOT11_FRAME_STATS
 * and GATEWAY_DEVICE and Userlocation's location schema. Reading those fields triggers Wifi's
 * class initialization first. Wifi reads nothing from this class, so the two classes never
 * initialize in a cycle. Within this class, each schema is declared after the one it embeds, since
 * static fields initialize in textual order.
 */
package com.google.location.lbs.wifi.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.location.lbs.base.j2me.Userlocation;

/**
 * Factory for wifi scan profile message types.
 */
public class Wifiprofile {

  /**
   * Device and gateway elements use code 1051, the code WIFI_DEVICE_REPORT uses for its
   * WIFI_DEVICES element. Scanner, location and frame stats use 539.
   */
  public static final ProtoBufType WIFI_SCANNER_REPORT =
      new ProtoBufType()
          .addElement(539, WifiScannerReport.SCANNER, Wifi.WIFI_SCANNER)
          .addElement(539, WifiScannerReport.LOCATION,
              Userlocation.USER_LOCATION_PROTO)
          .addElement(1051, WifiScannerReport.WIFI_DEVICE_COLLECTION,
              Wifi.WIFI_DEVICE)
          .addElement(539, WifiScannerReport.FRAME_STATS,
              Wifi.DOT11_FRAME_STATS)
          .addElement(1051, WifiScannerReport.GATEWAYS,
              Wifi.GATEWAY_DEVICE);

  /**
   * Only PREFETCH_MODE gets a non-null default, 0. Elements are registered by tag from 1 to 10 in
   * order.
   */
  public static final ProtoBufType WIFI_DATA_COLLECTION_REPORT =
      new ProtoBufType()
          .addElement(1051, WifiDataCollectionReport.WIFI_SCANNER_PROFILE,
              WIFI_SCANNER_REPORT)
          .addElement(535, WifiDataCollectionReport.REPORT_ID, null)
          .addElement(548, WifiDataCollectionReport.CELL_ID, null)
          .addElement(533, WifiDataCollectionReport.PREFETCH_MODE,
                      Primitives.toLong(0L))
          .addElement(548, WifiDataCollectionReport.VERSION, null)
          .addElement(548, WifiDataCollectionReport.PLATFORM,
              null)
          .addElement(548, WifiDataCollectionReport.PLATFORM_KEY, null)
          .addElement(548, WifiDataCollectionReport.DISTRIBUTION_CHANNEL, null)
          .addElement(548, WifiDataCollectionReport.USER_AGENT,
              null)
          .addElement(548, WifiDataCollectionReport.CELL_ID_FULLKEY, null);

  /**
   * Both wrappers register BT_TIMESTAMP with code 531, but this one defaults it to -1, while
   * POSITION_BT_WRAPPER passes null.
   */
  public static final ProtoBufType WIFI_SCAN_PROTO_WRAPPER =
      new ProtoBufType()
          .addElement(283, WifiScanProtoWrapper.SCAN_REPORT,
              WIFI_DATA_COLLECTION_REPORT)
          .addElement(531, WifiScanProtoWrapper.BT_TIMESTAMP,
              Primitives.toLong(-1L));

  public static final ProtoBufType POSITION_BT_WRAPPER =
      new ProtoBufType()
          .addElement(283, PositionBtWrapper.POSITION, Wifi.POSITION)
          .addElement(531, PositionBtWrapper.BT_TIMESTAMP, null);

  /**
   * The definitions for the position and timestamp wrapper.
   */
  public interface PositionBtWrapper {
    public static final int POSITION = 1;
    public static final int BT_TIMESTAMP = 2;
  }

  /**
   * The definitions for the scan report and timestamp wrapper.
   */
  public interface WifiScanProtoWrapper {
    public static final int SCAN_REPORT = 1;
    public static final int BT_TIMESTAMP = 2;
  }

  /**
   * The definitions for the WifiDataCollectionReport type.
   */
  public interface WifiDataCollectionReport {
    public static final int WIFI_SCANNER_PROFILE = 1;
    public static final int REPORT_ID = 2;
    /**
     * PREFETCH_MODE (4) is listed before CELL_ID (3); the schema goes by the numbers, not by this
     * order.
     */
    public static final int PREFETCH_MODE = 4;
    public static final int CELL_ID = 3;
    public static final int VERSION = 5;
    public static final int PLATFORM = 6;
    public static final int PLATFORM_KEY = 7;
    public static final int DISTRIBUTION_CHANNEL = 8;
    public static final int USER_AGENT = 9;
    public static final int CELL_ID_FULLKEY = 10;
  }



  /**
   * The definitions for the WifiScannerReport type.
   */
  public interface WifiScannerReport {
    public static final int SCANNER = 1;
    public static final int LOCATION = 2;
    public static final int WIFI_DEVICE_COLLECTION = 3;
    public static final int FRAME_STATS = 4;
    public static final int GATEWAYS = 5;
  }
}
