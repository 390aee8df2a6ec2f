package com.google.googlenav;

import com.google.common.Config;
import com.google.common.Log;
import com.google.common.StaticUtil;
import com.google.common.io.PersistentStore;
import com.google.common.io.ProcessLock;
import com.google.common.io.ProcessLockProvider;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.common.util.ArrayUtil;
import com.google.googlenav.map.MapPoint;
import com.google.googlenav.map.S2Util;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.wireless.googlenav.proto.j2me.Clientfeaturerestrictions;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Maintains the current restriction for all features.
 * <p>
 * Note: only geographic restrictions are currently possible.
 */
public class ClientFeatureRestrictions implements
    ClientFeatureRestrictionsRequest.Listener {
  /**
   * Tag under which this class logs quietly caught IOExceptions.
   */
  private static final String LOG_ENTRY = "CFR"; // "client feature restrictions"
  private static final String RESTRICTION_DATA_KEY = "Restrictions";
  private static final String RESTRICTION_DATA_PROCESS_LOCK = RESTRICTION_DATA_KEY + "_lock";


  /**
   * Helper method to grab a global lock used to prevent interprocess contention.
   */
  private static ProcessLock acquireProcessLock(PersistentStore persistentStore) {
    // Stores that cannot provide a process lock yield null, which releaseProcessLock accepts, so
    // reads and writes then run unlocked.
    if (persistentStore instanceof ProcessLockProvider) {
      return ((ProcessLockProvider) persistentStore).lock(RESTRICTION_DATA_PROCESS_LOCK);
    }

    return null;
  }

  /**
   * Keeps track of the most recent version for each of the features this
   * information is about. This array contains an entry for every possible
   * feature showing what version of the feature's restrictions this is. For
   * example if mostRecentVersion[NAVIGATION_FEATURE] is 10, then the most
   * recent version of the navigation feature's restrictions data is 10.
   */
  protected final int[] mostRecentVersion =
      new int[MAX_FEATURE_KEY + 1];

  /**
   * The current restrictions for each of the features.
   * restrictions[FeatureType] = data
   */
  protected final Restrictions[] restrictions =
      new Restrictions[MAX_FEATURE_KEY + 1];

  /**
   * Set to true if there is a outstanding request. This is to prevent race
   * conditions where the feature is launched before the results of the feature
   * restriction request have come in. When the request comes in this will be
   * reset to false.
   */
  private boolean isRequestOutstanding;

  /**
   * Set to true if we failed to retrieve feature restrictions from network.
   */
  private volatile boolean requestHasFailed;

  /**
   * This variable is set to true once the saved data has been read from disk.
   * The purpose of this variable is to prevent re-reading from disk.
   */
  private boolean restrictionsLoaded;


  /**
   * Stores the restriction data of a feature.
   */
  protected static class Restrictions {
    private static final int BYTES_PER_LONG = 8;

    /**
     * Endpoints of the restricted S2 cell ranges, adjusted to signed longs.
     */
    private long[] s2Ranges;

    public Restrictions() {
    }
    /**
     * Create Restrictions from protobuf data.
     */
    public Restrictions(ProtoBuf protoBuf) {
      // The data is a sequence of little-endian longs.
      byte[] protoData = protoBuf.getBytes(1);
      if (protoData != null) {
        // Trailing bytes beyond a multiple of eight are ignored; fewer than eight bytes leave
        // s2Ranges null, so the feature falls back to the caller's default.
        int numCells = protoData.length / BYTES_PER_LONG;

        if (numCells > 0) {
          // Initialize each each of the S2 ranges.
          s2Ranges = new long[numCells];
          for (int cellNum = 0, i = 0; cellNum < numCells; cellNum++) {
            long val = 0;

            val = protoData[i++] & 0xFF;
            val |= ((protoData[i++] & 0xFF) << 8);
            val |= ((protoData[i++] & 0xFF) << 16);
            // The casts to long start here: for shifts of 8 and 16 the int stays below 2^24 and
            // non-negative, but a shift of 24 could set the int sign bit and smear ones into the
            // high bits.
            val |= ((long)(protoData[i++] & 0xFF) << 24);
            val |= ((long)(protoData[i++] & 0xFF) << 32);
            val |= ((long)(protoData[i++] & 0xFF) << 40);
            val |= ((long)(protoData[i++] & 0xFF) << 48);
            val |= ((long)(protoData[i++] & 0xFF) << 56);

            // Adding Long.MIN_VALUE flips the top bit, so signed order matches unsigned order: 0
            // becomes Long.MIN_VALUE and 0x8000000000000000 becomes 0. The binary search in
            // isFeatureAllowedForMapPoint depends on this order.
            s2Ranges[cellNum] = val + Long.MIN_VALUE;
          }
        }
      }
    }

    /**
     * Writes the long into the buffer at the given offset in little-endian
     * byte order.
     */
    private void long2Bytes(long value, int offset, byte[] buffer) {
      long temp = value;
      for (int i = 0; i < BYTES_PER_LONG; i++) {
        buffer[offset++] = (byte) (temp & 0xFF);
        // The arithmetic shift is harmless because exactly eight low bytes are taken.
        temp = temp >> 8;
      }
    }

    public long[] getS2Ranges() {
      return s2Ranges;
    }

    public void setS2Ranges(long[] range) {
      s2Ranges = range;
    }

    /**
     * Serializes the restrictions object out in the format necessary for this
     * class based on {@literal FeatureRestrictions}.
     */
    public ProtoBuf toProtoBuf() {
      ProtoBuf restrictionDataProtoBuf = new ProtoBuf(
          Clientfeaturerestrictions.FEATURE_RESTRICTIONS_PROTO);
      if (s2Ranges != null) {
        byte[] protoData = new byte[s2Ranges.length * BYTES_PER_LONG];

        for (int i = 0, offset = 0; i < s2Ranges.length; i++, offset += BYTES_PER_LONG) {
          // Saved data is read back through the protobuf constructor, which adds Long.MIN_VALUE,
          // so each value is written in the form received from the server.
          long2Bytes(S2Util.adjustSignedLongToS2CellId(s2Ranges[i]), offset, protoData);
        }

        restrictionDataProtoBuf.setBytes(1, protoData);
      }

      return restrictionDataProtoBuf;
    }
  }

  /*
   * Feature keys.
   */
  public static final int NAVIGATION_FEATURE = 1;
  public static final int REPORT_MAP_ISSUE_FEATURE = 2;
  public static final int WALKING_NAVIGATION_FEATURE = 3;
  private static final int MAX_FEATURE_KEY = 3;

  /**
   * Builds and sends a request to the server for each of the specified features'
   * restrictions. If a problem occurs when reading in past restrictions data
   * it will be ignored and we'll just proceed by requesting all of the relevant
   * data.
   * 
   * @param features Array of features that should in the request. This should
   *        contain only elements that are valid feature restrictions.
   */
  public void buildAndSendRequest(final int[] features) {
    // Set a flag to indicate we if there is a request outstanding. This is
    // reset in the callback when the results are interpreted.
    isRequestOutstanding = true;
    // Read in all previous features.
    // Ignore the return value of this method and just put in all of the features
    // in the request.
    readRestrictionData();
    ClientFeatureRestrictionsRequest req = new ClientFeatureRestrictionsRequest(this);
    // Retry timeout of 30 seconds.
    req.setRetryTimeOut(30 * 1000L);
    // Every request carries the fixed build number 5500.
    req.setBuildNum(Integer.parseInt("5500"));

    // Versions come from the saved data loaded above, or are 0 for features never received; a key
    // above MAX_FEATURE_KEY throws ArrayIndexOutOfBoundsException here.
    for (int i = 0; i < features.length; i++) {
      req.addFeature(features[i], mostRecentVersion[features[i]]);
    }

    req.send();
  }

  /**
   * Clears restrictions for all features.
   */
  @VisibleForTesting
  public void clearFeatureRestrictionsForTest() {
    for (int i = 0; i < this.restrictions.length; i++) {
      restrictions[i] = null;
    }
  }

  /**
   * Interprets the response from the submitted request. Called from
   * ClientFeatureRestrictionsRequest's readResponseData() method.
   */
  @Override
  public void handleClientFeatureRestrictionsResponse(DataInput input) {
    try {
      // Data is persisted only when at least one feature carried restriction data; a response
      // holding only versions is not saved.
      if (parseResponse(input)) {
        saveRestrictionData();
      }

      // The request has completed.
      isRequestOutstanding = false;
    } catch (IOException ioe) {
      isRequestOutstanding = false;
      Log.logQuietThrowable(LOG_ENTRY, ioe);
    }
  }

  @Override
  public void handlePermanentFailure() {
    // Nothing in this class clears this flag once it is set.
    requestHasFailed = true;
  }

  /**
   * This method reports whether the feature restriction update from network has failed.
   * @return whether the feature restriction update from network has failed.
   */
  public boolean hasFeatureRestrictionUpdateFailed() {
    return requestHasFailed;
  }

  /**
   * Determines if the specified feature type is allowed in the specified
   * coordinate. If the feature has no restrictions or no S2 ranges, the
   * passed-in value is returned.
   * 
   * @param feature The feature in question.
   * @param mapPoint The location in question.
   * @param currentlyAllowed The value returned if no S2 ranges apply.
   * @return True if the feature is not restricted at the specified point.
   */
  public boolean isFeatureAllowedForMapPoint(int feature, MapPoint mapPoint,
      boolean currentlyAllowed) {
    // Keys above MAX_FEATURE_KEY, and features with no data, return currentlyAllowed.
    if (feature <= MAX_FEATURE_KEY && restrictions[feature] != null) {
      // A restricted area is defined by having a position fall within two
      // adjacent endpoints in the s2Ranges array.
      long[] s2Ranges = restrictions[feature].getS2Ranges();
      if (s2Ranges != null) {
        // To match the data values received from the server, we need to translate
        // this signed long into the appropriate s2 cell id.
        long s2 = S2Util.adjustS2CellIdToSignedLong(S2Util.toS2CellId(mapPoint));
        // An exact match on an endpoint counts as allowed.
        long rc = ArrayUtil.binarySearch(s2Ranges, 0, s2Ranges.length, s2);
        // A non-negative result, an exact endpoint match, is allowed. For a miss, Java's % yields
        // 0 or -1 on a negative number, so only an even result is allowed.
        return (rc > 0 || ((rc % 2) == 0));
      }
    }

    return currentlyAllowed;
  }

  /**
   * Determines if we have a set of restrictions for a feature.
   * 
   * @param feature The feature in question.
   * @return True if there is a restriction and no restriction requests are
   *         currently in transit.
   */
  public boolean isFeatureRestrictionUpToDate(int feature) {
    // The update made by buildAndSendRequest must be answered before any feature counts as up to
    // date.
    return feature <= MAX_FEATURE_KEY && !isRequestOutstanding &&
        restrictions[feature] != null;
  }

  /**
   * Helper method to parse a list of response clientfeature restrictions.
   */
  private boolean parseResponse(DataInput input) throws IOException {
    boolean restrictionInfoFound = false;

    ProtoBuf responseProtoBuf = ProtoBufUtil.readProtoBufResponse(
        Clientfeaturerestrictions.FEATURE_RESTRICTIONS_RESPONSE_PROTO, input);
    // The same format is stored by saveRestrictionData, so this parses both network responses and
    // saved data.
    int numFeatures = responseProtoBuf.getCount(1);

    for (int i = 0; i < numFeatures; i++) {
      ProtoBuf featureProtoBuf = responseProtoBuf.getProtoBuf(1, i);

      int feature = featureProtoBuf.getInt(1);

      // Unknown feature keys are ignored.
      if (feature >= 0 && feature <= MAX_FEATURE_KEY) {
        // The version is recorded even without restriction data, so the next request reports it.
        mostRecentVersion[feature] = featureProtoBuf.getInt(2);

        if (featureProtoBuf.getCount(3) > 0) {
          // Only the first restriction entry of a feature is used; it replaces any earlier data
          // for that feature.
          restrictions[feature] = new Restrictions(featureProtoBuf.getProtoBuf(3));
          restrictionInfoFound = true;
        }
      }
    }

    return restrictionInfoFound;
  }

  /**
   * Helper method to release a global lock used to prevent interprocess
   * contention.
   */
  private static void releaseProcessLock(ProcessLock processLock) {
    if (processLock != null) {
      processLock.releaseLock();
    }
  }

  /**
   * Store all of the restrictions data to storage.
   */
  private void saveRestrictionData() {
    PersistentStore persistentStore = Config.getInstance().getPersistentStore();
    ProcessLock processLock = null;
    try {
      // In order to save the data in the format that it is received, a
      // restrictions response is built with all of the information in this
      // class.
      ProtoBuf responseProtoBuf = new ProtoBuf(
          Clientfeaturerestrictions.FEATURE_RESTRICTIONS_RESPONSE_PROTO);
      for (int i = 0; i < restrictions.length; i++) {
        // Features without restrictions are not written, so their versions are lost on reload.
        if (restrictions[i] == null) {
          continue;
        }
        ProtoBuf featureProtoBuf = new ProtoBuf(
              Clientfeaturerestrictions.CLIENT_FEATURE_PROTO);
        featureProtoBuf.setInt(1, i);
        featureProtoBuf.setInt(2, mostRecentVersion[i]);
        featureProtoBuf.setProtoBuf(3, restrictions[i].toProtoBuf());
        responseProtoBuf.addProtoBuf(1, featureProtoBuf);
      }

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      ProtoBufUtil.writeProtoBufToOutput(dataOutputStream, responseProtoBuf);

      // First, acquire a process lock (if the underlying storage supports it).
      // This prevents concurrent modifications to the shared store.
      processLock = acquireProcessLock(persistentStore);
      persistentStore.writeBlock(byteArrayOutputStream.toByteArray(), RESTRICTION_DATA_KEY);
    } catch (IOException ioe) {
      // The saved block is removed, so a later load cannot return data older than what is held in
      // memory.
      persistentStore.deleteBlock(RESTRICTION_DATA_KEY);
    } finally {
      releaseProcessLock(processLock);
    }
  }

  /**
   * Attempt to grab previous restrictions. If there are saved restrictions, it
   * will read in all of the restrictions data (including versions). If there
   * are none, this method will simply return without any of the class
   * variables being modified.
   * 
   * @return True if the data was able to be read.
   */
  public boolean readRestrictionData() {
    // The flag is set only once a saved block is found and parsed, so until then every call reads
    // storage again.
    if (!restrictionsLoaded) {
      PersistentStore persistentStore = Config.getInstance().getPersistentStore();
      ProcessLock processLock = acquireProcessLock(persistentStore);

      try {
        DataInput in = StaticUtil.readBlockAsDataInput(persistentStore, RESTRICTION_DATA_KEY);

        if (in != null) {
          parseResponse(in);
          restrictionsLoaded = true;
        }
      } catch (IOException ioe) {
        Log.logQuietThrowable(LOG_ENTRY, ioe);
      } finally {
        releaseProcessLock(processLock);
      }
    }
    return restrictionsLoaded;
  }

  /**
   * Sets the client feature restrictions for the given feature and the given
   * set of S2 ranges.
   */
  @VisibleForTesting
  public void setFeatureS2RangesForTest(int feature, long[] s2Ranges, boolean saveEntry) {
    restrictions[feature] = new Restrictions();
    restrictions[feature].setS2Ranges(s2Ranges);

    if (saveEntry) {
      // The entry is saved with the feature's current version from mostRecentVersion.
      saveRestrictionData();
    }
  }
}
