package com.google.googlenav.location.cell;

import com.google.common.Config;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.util.RuntimeCheck;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.location.lbs.base.j2me.Gcellular;
import com.google.location.lbs.base.j2me.Glocation;

/**
 * Data about a given cell-tower to which the phone is connected. This includes
 * networking and geographical information about that tower.  Use a caching
 * mechanism to store the information instead of using the factory directly
 * unless you are aware of what you are doing.
 */
public class CellTowerInfo {
  // Network Type
  public static final int UNKNOWN = -1;
  /**
   * These values are written as the network type into the platform profile proto.
   */
  public static final int GSM_NETWORK = 3;
  public static final int CDMA_NETWORK = 4;
  public static final int WCDMA_NETWORK = 5;

  private static CellTowerInfoFactory factory;
  private static CellTowerInfo emptyInfo;
  private static boolean supported = true;
  // 10 mins
  private static long CELL_ID_TIME_OUT_MSEC = 1000 * 60 * 10;
  /**
   * Starts one timeout in the past, so the first call with a non-negative relative time refreshes
   * immediately.
   */
  private static long cellIdUpdateTime = -CELL_ID_TIME_OUT_MSEC;
  private static int cellIdMcc = -1;

  /**
   * A null factory marks cell info unsupported, and getCellTowerInfo then returns the empty
   * placeholder.
   */
  public static void configure(CellTowerInfoFactory factory) {
    supported = true;
    if (factory == null) {
      setNotSupported();
    }
    CellTowerInfo.factory = factory;
  }

  public static CellTowerInfo create(String carrier,
      int networkType, int cellId, int lac, int rac, int currentMcc, int currentMnc,
      int homeMcc, int homeMnc, int signalStrength) {
    return new CellTowerInfo(carrier, networkType, cellId, lac, rac,
        currentMcc, currentMnc, homeMcc, homeMnc, signalStrength,
        Config.getInstance().getClock().currentTimeMillis());
  }

  /**
   * Creates a {@link CellTowerInfo} with the given values, without relying on
   * the underlying system clock for the current time.
   * 
   * @param timestamp the timestamp of the creation of the cell-tower info
   */
  public static CellTowerInfo create(String carrier,
      int networkType, int cellId, int lac, int rac, int currentMcc, int currentMnc,
      int homeMcc, int homeMnc, int signalStrength, long timestamp) {
    return new CellTowerInfo(carrier, networkType, cellId, lac, rac,
        currentMcc, currentMnc, homeMcc, homeMnc, signalStrength,
        timestamp);
  }

  /**
   * Creates a <CellTowerInfo> with all null or invalid fields. This is meant
   * for the cases where the actual cell-tower information cannot be obtained
   * and therefore a place-holder information is needed.
   */
  public static CellTowerInfo createEmpty() {
    // The placeholder is shared, and its timestamp is fixed at the first call. resetEmptyForTest
    // clears it.
    if (emptyInfo == null) {
      emptyInfo = new CellTowerInfo(null, UNKNOWN, UNKNOWN, UNKNOWN, -1,
          UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
          Config.getInstance().getClock().currentTimeMillis());
    }
    return emptyInfo;
  }

  public static int getCachedCellIdMcc() {
    long currentTime = Config.getInstance().getClock().relativeTimeMillis();
    // The MCC is refreshed at most once per 10 minutes. Updated at 0, a call at 599,999 returns
    // the cache and one at 600,000 refreshes. The abs also expires the cache if the clock runs
    // backward by a timeout or more. A null info keeps the previous MCC but still restarts the
    // timer.
    if (Math.abs(currentTime - cellIdUpdateTime) >= CELL_ID_TIME_OUT_MSEC) {
      CellTowerInfo ci = getCellTowerInfo();
      if (ci != null) {
        cellIdMcc = ci.getCurrentMcc();
      }
      cellIdUpdateTime = currentTime;
    }
    return cellIdMcc;
  }

  /**
   * This method returns currently active CellTowerInfo object. Note, that it may return
   * different instance for subsequent calls to reflect current state of cell-tower connections.
   * Thus, do not assume that this method returns same instance for subsequent calls.
   */
  public static CellTowerInfo getCellTowerInfo() {
    // May return a different instance on each call.
    return factory == null ? createEmpty() : factory.getCellTowerInfo();
  }

  public static boolean isSupported() {
    return supported;
  }

  @VisibleForTesting
  public static void resetEmptyForTest() {
    RuntimeCheck.checkTest();
    emptyInfo = null;
  }

  /**
   * Package-private. It can only be undone by calling configure again.
   */
  static void setNotSupported() {
    supported = false;
  }

  private final String carrier;
  private final int networkType;
  private final int cellId;
  private final int lac;
  private final int rac;
  private final int currentMcc;
  private final int currentMnc;
  private final int homeMcc;
  private final int homeMnc;
  private final int signalStrength;
  private final long timestamp;

  private CellTowerInfo(String carrier, int networkType,  int cellId, int lac, int rac,
      int currentMcc, int currentMnc, int homeMcc, int homeMnc, int signalStrength, long timestamp) {
    this.carrier = carrier;
    this.cellId = cellId;
    this.lac = lac;
    this.rac = rac;
    this.currentMcc = currentMcc;
    this.currentMnc = currentMnc;
    this.homeMcc = homeMcc;
    this.homeMnc = homeMnc;
    this.networkType = networkType;
    this.signalStrength = signalStrength;
    this.timestamp = timestamp;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    CellTowerInfo that = (CellTowerInfo) other;
    // Identity is cellId and lac only. Readings of the same cell with different signal, MCC or
    // timestamp compare equal.
    return cellId == that.cellId && lac == that.lac;
  }

  public String getCarrier() {
    return carrier;
  }

  public int getCellId() {
    return cellId;
  }

  /**
   * rac is not written to either proto.
   */
  public ProtoBuf getCellularPlatformProfileProto() {
    ProtoBuf cellularPlatformProfileProto = new ProtoBuf(Glocation.GCELLULAR_PLATFORM_PROFILE);
    cellularPlatformProfileProto.setInt(4, homeMnc);
    cellularPlatformProfileProto.setInt(5, homeMcc);
    cellularPlatformProfileProto.setInt(1, networkType);
    cellularPlatformProfileProto.setString(2, carrier);
    return cellularPlatformProfileProto;
  }

  public ProtoBuf getCellularProfileProto() {
    ProtoBuf cellularProfileProto = new ProtoBuf(Gcellular.GCELLULAR_PROFILE);
    cellularProfileProto.setLong(2, timestamp);
    ProtoBuf cellProto = new ProtoBuf(Gcellular.GCELL);
    cellProto.setInt(2, cellId);
    cellProto.setInt(1, lac);
    cellProto.setInt(3, currentMnc);
    cellProto.setInt(4, currentMcc);
    cellProto.setInt(5, signalStrength);
    cellularProfileProto.setProtoBuf(1, cellProto);
    return cellularProfileProto;
  }

  public int getCurrentMcc() {
    return currentMcc;
  }

  public int getCurrentMnc() {
    return currentMnc;
  }

  public int getHomeMcc() {
    return homeMcc;
  }

  public int getHomeMnc() {
    return homeMnc;
  }

  public int getLac() {
    return lac;
  }

  public int getNetworkType() {
    return networkType;
  }

  public int getRac() {
    return rac;
  }

  public int getSignalStrength() {
    return signalStrength;
  }

  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public int hashCode() {
    // Consistent with equals. For example, cellId 2 and lac 3 hash to 29*2 + 3 = 61.
    int result = cellId;
    result = 29 * result + lac;
    return result;
  }

  /**
   * Only cellId is checked, so the empty placeholder is invalid.
   */
  public boolean isValid() {
    return cellId != UNKNOWN;
  }

  /**
   * Constructs a {@link CellTowerInfo} with the given underlying protos. This
   * is for tests only, as it bypasses the ordinary initialization necessary for
   * a {@link CellTowerInfo} object in non-test code, and shouldn't be used in
   * non-test code.
   */
  @VisibleForTesting
  public static CellTowerInfo fromProtosForTest(
      ProtoBuf gcellularPlatformProfile,
      ProtoBuf gcellularProfile) {
    RuntimeCheck.checkTest();

    int homeMnc = gcellularPlatformProfile.getInt(4);
    int homeMcc = gcellularPlatformProfile.getInt(5);
    int networkType = gcellularPlatformProfile.getInt(1);
    String carrier = gcellularPlatformProfile.getString(2);

    ProtoBuf cellProto = gcellularProfile.getProtoBuf(1);
    int cellId = cellProto.getInt(2);
    int lac = cellProto.getInt(1);
    int currentMnc = cellProto.getInt(3);
    int currentMcc = cellProto.getInt(4);
    int signalStrength = cellProto.getInt(5);

    // rac is not carried in the protos, so it is set to -1.
    return create(carrier, networkType, cellId, lac,
        -1 /* rac */, currentMcc, currentMnc,  homeMcc, homeMnc,
        signalStrength, gcellularProfile.getLong(2));
  }
}
