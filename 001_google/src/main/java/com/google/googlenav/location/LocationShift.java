package com.google.googlenav.location;

import com.google.common.Config;
import com.google.common.StaticUtil;
import com.google.common.io.PersistentStore;
import com.google.common.io.ProcessLock;
import com.google.common.io.ProcessLockProvider;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.common.util.RuntimeCheck;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.location.cell.CellTowerInfo;
import com.google.googlenav.map.MapPoint;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.wireless.googlenav.proto.j2me.Locationshift;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Location Shift is used to apply correction to the current user position to
 * ensure it is in a valid map square.
 */
public class LocationShift extends BaseDataRequest {

  /**
   * Bounds are in microdegrees: latitude 3° to 54°, longitude 72° to 136°. This is a coarse box,
   * and the MCC check in needsShift narrows it further.
   */
  private static final int MAX_ESTIMATED_LATITUDE_IN_CHINA = 54000000;
  private static final int MIN_ESTIMATED_LATITUDE_IN_CHINA = 3000000;
  private static final int MAX_ESTIMATED_LONGITUDE_IN_CHINA = 136000000;
  private static final int MIN_ESTIMATED_LONGITUDE_IN_CHINA = 72000000;

  private static volatile LocationShift instance;

  /**
   * needsShift treats either of these two MCC values as a Chinese network.
   */
  public static int CHINA_MCC = 460;
  public static int CHINA_BB_MCC = 1120;
  private static String SAVED_COEFFICIENTS_NAME = "savedLocationShiftCoefficients";
  private static String SAVED_COEFFICIENTS_FILE_LOCK_NAME =
    SAVED_COEFFICIENTS_NAME + "_lock";
  /**
   * Scale of the fixed-point coefficients. A coefficient of E6 multiplies by exactly 1.
   */
  private static long E6 = 1000000;

  // The maximum allowed offset in meters between two points that must have
  // an accurate position shift.
  public static int MAXIMUM_DEVIATION = 629;

  /** flag for mocking needsShift for testing. */
  private static boolean mockNeedsShift = false;

  /**
   * Length in microdegrees of the square around the request position that the
   * coefficients are valid.
   */
  private int validSquareLength;

  /**
   * Length in microdegrees. Outside the cached square a new request should be
   * made.
   */
  private int cacheSquareLength;

  /**
   * Stores the user position that is being shifted and used as the origin of
   * the shift, that is used to verify the next position fits in the valid
   * square.
   */
  private MapPoint originalMapPoint;

  /**
   * Stores the mappoint of the current request.
   */
  private MapPoint requestedPoint;

  /**
   * Contains the coefficients to be used for the linear transformations of
   * latitude and longitude points.
   */
  private long coefficients[] = new long[6];

  /**
   * Offset from the last getShiftedLPPoint call. getShiftedPoint and getReverseShiftedPoint reuse
   * it, so the last call wins.
   */
  private int latShiftAmount = 0;
  private int lonShiftAmount = 0;
  private int status;

  /**
   * A new instance starts from the persisted coefficients, or from the identity transform if none
   * can be read.
   */
  public LocationShift() {
    readCoefficients();
  }

  /**
   * Locking is only done when the store can provide process locks. Otherwise this returns null,
   * which releaseProcessLock ignores.
   */
  private static ProcessLock acquireProcessLock(PersistentStore persistentStore) {
    return (persistentStore instanceof ProcessLockProvider) ?
        ((ProcessLockProvider) persistentStore).lock(SAVED_COEFFICIENTS_FILE_LOCK_NAME) : null;
  }

  private static synchronized void createInstance() {
    if (instance == null) {
      instance = new LocationShift();
    }
  }

  /**
   * The instance is created lazily on first use.
   */
  public static LocationShift getInstance() {
    if (instance == null) {
      createInstance();
    }

    return instance;
  }

  /**
   * Compares against half the square length. Before any response (origin null), no point is
   * inside. With a length of 0 after reset, no point is inside either, because the comparison is
   * strict.
   */
  private boolean isInsideSquare(MapPoint newPoint, int insideRadius) {
    if (originalMapPoint == null) {
      return false;
    }

    int diffLat = Math.abs(newPoint.getLatitude() - originalMapPoint.getLatitude());
    if (diffLat < insideRadius) {
      int diffLong = newPoint.getLongitude() - originalMapPoint.getLongitude();
      // Brings the longitude difference into [0, 360e6) before taking the shorter way round.
      while (diffLong < 0) {
        diffLong += 360 * E6;
      }
      // Longitudes of 179,000,000 and -179,000,000 differ by 358e6, which wraps to min(358e6, 2e6)
      // = 2e6.
      diffLong = Math.min(diffLong, (int) (360 * E6 - diffLong));
      return diffLong < insideRadius;
    } else {
      return false;
    }
  }

  /**
   * Returns true if the given point may need to be shifted according to the
   * user's cellular information and the current map location.
   */
  public static boolean needsShift(MapPoint mapPoint) {
    if (mapPoint == null) {
      return false;
    }

    if (mockNeedsShift) {
      return true;
    }

    // Only do location shift in China.
    if (mapPoint.getLatitude() < MIN_ESTIMATED_LATITUDE_IN_CHINA ||
        mapPoint.getLatitude() > MAX_ESTIMATED_LATITUDE_IN_CHINA ||
        mapPoint.getLongitude() < MIN_ESTIMATED_LONGITUDE_IN_CHINA ||
        mapPoint.getLongitude() > MAX_ESTIMATED_LONGITUDE_IN_CHINA) {
      return false;
    }

    // -1 means the MCC is unknown, including when only the empty cell placeholder is available.
    int mcc = CellTowerInfo.getCachedCellIdMcc();
    if (mcc != -1) {
      // If we know the MCC, check whether it is a Chinese network.
      return mcc == CHINA_MCC || mcc == CHINA_BB_MCC;
    }

    // MCC is unknown, default to true.
    return true;
  }

  private static void releaseProcessLock(ProcessLock lock) {
    if (lock != null) {
      lock.releaseLock();
    }
  }

  /**
   * Sets the needsShift mock flag, used for testing.
   */
  @VisibleForTesting
  public static void setMockNeedsShiftForTest(boolean mockNeedsShift) {
    RuntimeCheck.checkTest();
    LocationShift.mockNeedsShift = mockNeedsShift;
  }

  @VisibleForTesting
  public int getCacheSquareLengthForTests() {
    RuntimeCheck.checkTest();
    return cacheSquareLength;
  }

  @VisibleForTesting
  public long[] getCoefficientsForTests() {
    RuntimeCheck.checkTest();
    return coefficients;
  }

  @VisibleForTesting
  public MapPoint getOriginalMapPointForTests() {
    RuntimeCheck.checkTest();
    return originalMapPoint;
  }

  @Override
  public int getRequestType() {
    return 53;
  }

  /**
   * Subtracts the constant offset of the last forward shift, not the inverse of the full linear
   * transform.
   */
  public MapPoint getReverseShiftedPoint(MapPoint mapPoint) {
    return new MapPoint(mapPoint.getLatitude() - latShiftAmount,
        mapPoint.getLongitude() - lonShiftAmount);
  }

  /**
   * Calculate the shifted position using the shift coefficients. This method
   * also calculates the difference between the shifted point and the original
   * point that is used to confirm the cached shift is still valid and to request
   * a new shift.
   */
  public MapPoint getShiftedLPPoint(MapPoint mapPoint) {
    // If the coefficients have not changed, dividing by E6 yields the original
    // point.
    long latitude = (coefficients[0] + coefficients[1] * mapPoint.getLatitude() +
        coefficients[2] * mapPoint.getLongitude()) / E6;
    // The products are computed in long, because coefficient * microdegrees (about 1e6 * 9e7)
    // overflows int. Example: coefficients {500e6, E6, 0, 0, 0, E6} move latitude by +500 and
    // leave longitude unchanged. The division truncates toward zero.
    long longitude = (coefficients[3] + coefficients[4] * mapPoint.getLatitude() +
        coefficients[5] * mapPoint.getLongitude()) / E6;

    // Set the request point if this point needs the server to shift it.
    if (needsUpdate(mapPoint)) {
      // This queues a server request but still returns a point shifted by the current, possibly
      // stale, coefficients.
      setRequestPoint(mapPoint);
    }

    // Set the amount of shift applied to use with getReverseShiftedPoint.
    latShiftAmount = (int) latitude - mapPoint.getLatitude();
    lonShiftAmount = (int) longitude - mapPoint.getLongitude();

    return new MapPoint((int) latitude, (int) longitude);
  }

  public MapPoint getShiftedPoint(MapPoint originalCenter) {
    return new MapPoint(originalCenter.getLatitude() + latShiftAmount,
        originalCenter.getLongitude() + lonShiftAmount);
  }

  @VisibleForTesting
  public int getValidSquareLengthForTests() {
    RuntimeCheck.checkTest();
    return validSquareLength;
  }

  @Override
  public boolean isForeground() {
    // The request runs in the background.
    return false;
  }

  /**
   * True when no origin is known or the point lies outside the cache square. After reset this is
   * always true.
   */
  public boolean needsUpdate(MapPoint newPoint) {
    // Checks if outside the cached square, and makes a new request if so.
    return !isInsideSquare(newPoint, cacheSquareLength / 2);
  }

  public boolean noExtraDeviation(MapPoint newPoint) {
    // Checks if inside the valid square around the shift origin.
    return isInsideSquare(newPoint, validSquareLength / 2);
  }

  /**
   * The lock is held across the read. A failed parse deletes the block so later reads don't meet
   * the same bad data. Any failure falls back to the identity transform. A successful read
   * rewrites the block through readResponseData.
   */
  public synchronized void readCoefficients() {
    PersistentStore persistentStore = Config.getInstance().getPersistentStore();
    ProcessLock processLock = acquireProcessLock(persistentStore);
    DataInput dataInput = StaticUtil.readBlockAsDataInput(
        persistentStore, SAVED_COEFFICIENTS_NAME);
    boolean resultOk = false;
    try {
      resultOk = readResponseData(dataInput);
    } catch (IOException e) {
      persistentStore.deleteBlock(SAVED_COEFFICIENTS_NAME);
      resultOk = false;
    } finally {
      releaseProcessLock(processLock);
    }
    if (!resultOk) {
      reset();
    }
  }

  @Override
  public boolean readResponseData(DataInput dis) throws IOException {
    // Returns false on null input so readCoefficients resets when no block is stored.
    if (dis == null) {
      return false;
    }
    ProtoBuf protoBuf = ProtoBufUtil.readProtoBufResponse(
        Locationshift.LOCATION_SHIFT_RESPONSE_PROTO, dis);
    if (protoBuf == null) {
      return false;
    }
    // Status 0 means OK. A non-zero status leaves the previous coefficients and squares in place
    // but returns false.
    status = protoBuf.getInt(1);

    if (status == 0) {
      // The first three values give latitude (constant, lat factor, lon factor) and the last three
      // give longitude, all scaled by E6.
      for (int i = 0; i < 6; i++) {
        coefficients[i] = protoBuf.getLong(2, i);
      }
      validSquareLength = protoBuf.getInt(4);
      cacheSquareLength = protoBuf.getInt(5);
      originalMapPoint = MapPoint.fromProto(protoBuf.getProtoBuf(3));
    }

    // Write to persistent store when the response is ready.
    if (status == 0) {
      writeCoefficients();
      return true;
    }

    return false;
  }

  /**
   * Identity transform: (0 + E6*lat + 0*lon) / E6 = lat. The zero square lengths make every point
   * need an update. originalMapPoint is left as it was.
   */
  public void reset() {
    // No transform
    coefficients[0] = 0;
    coefficients[1] = E6;
    coefficients[2] = 0;
    coefficients[3] = 0;
    coefficients[4] = 0;
    coefficients[5] = E6;

    cacheSquareLength = 0;
    validSquareLength = 0;
    latShiftAmount = 0;
    lonShiftAmount = 0;

    // Invalid status.
    status = 1;
  }

  /**
   * Returns proto which represents the location shift response.
   */
  public ProtoBuf responseToProtoBuf() {
    ProtoBuf protoBuf = new ProtoBuf(Locationshift.LOCATION_SHIFT_RESPONSE_PROTO);

    // Status
    protoBuf.setInt(1, status);

    // Coefficients.
    for (int i = 0; i < 6; i++) {
      // The coefficients are written in the same order readResponseData reads them back.
      protoBuf.addLong(2, coefficients[i]);
    }

    // Center and square lengths.
    protoBuf.setProtoBuf(3, originalMapPoint.toMapPointProto());
    protoBuf.setInt(4, validSquareLength);
    protoBuf.setInt(5, cacheSquareLength);
    return protoBuf;
  }

  @VisibleForTesting
  public void setCoeffcientsForTests(long coeffs[], MapPoint mappoint,
      int cacheSquareLength, int squareSideLength) {
    RuntimeCheck.checkTest();
    // Set the status to OK.
    status = 0;
    for (int i = 0; i < 6; i++) {
      coefficients[i] = coeffs[i];
    }
    // Copies the point, so later changes to the caller's object don't move the origin.
    originalMapPoint = new MapPoint(mappoint.getLatitude(), mappoint.getLongitude());
    this.cacheSquareLength = cacheSquareLength;
    this.validSquareLength = squareSideLength;
  }

  /**
   * Skips points equal to the current shift origin or to the point already requested, so repeated
   * calls don't queue duplicate requests.
   */
  public void setRequestPoint(MapPoint mapPoint) {
    if (mapPoint == null || mapPoint.equals(originalMapPoint)) {
      return;
    }
    if (!mapPoint.equals(this.requestedPoint)) {
      this.requestedPoint = mapPoint;
      DataRequestDispatcher.getInstance().addDataRequest(this);
    }
  }

  /**
   * The proto is length-prefixed. If writing fails, the block is deleted rather than leaving stale
   * data to be read back.
   */
  public synchronized void writeCoefficients() {
    PersistentStore persistentStore = Config.getInstance().getPersistentStore();
    ProcessLock processLock = acquireProcessLock(persistentStore);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      ProtoBuf protoBuf = responseToProtoBuf();
      protoBuf.outputWithSizeTo(dos);
      byte[] bytes = baos.toByteArray();
      persistentStore.writeBlock(bytes, SAVED_COEFFICIENTS_NAME);
    } catch (IOException e) {
      persistentStore.deleteBlock(SAVED_COEFFICIENTS_NAME);
    } finally {
      releaseProcessLock(processLock);
    }
  }

  @Override
  public void writeRequestData(DataOutput dos) throws IOException {
    ProtoBuf protoBuf = new ProtoBuf(Locationshift.LOCATION_SHIFT_REQUEST_PROTO);
    protoBuf.setProtoBuf(2, requestedPoint.toMapPointProto());
    protoBuf.outputWithSizeTo((OutputStream) dos);
  }
}
