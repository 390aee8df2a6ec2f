package com.google.android.maps.driveabout.alert;

import android.content.Context;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.DistanceUtil;
import com.google.android.maps.driveabout.util.Settings;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest.ResourceRequestProto;
import com.google.wireless.googlenav.proto.j2me.Resourcerequest.ResourceResponseProto;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * This class downloads and manages the canned speech bundles required for voice
 * navigation to work.
 */
public class CannedSpeechManager implements CannedSpeechBundleLoader {

  /**
   * Bundle loading arguments. Stored as a separate class because we may need
   * to process the request once we get the callback from the network call. In
   * case the event caused new bundle load request it is important to remember
   * that previous one was pending. Otherwise callback would get thrown away.
   */
  private class VoiceRequest extends BaseDataRequest {

    /**
     * Identifies this kind of request; getRequestType returns it.
     */
    private static final int RESOURCE_REQUEST_ID = 39;

    private final Locale mLocale;

    private final int mUnits;

    private final String mFilename;

    private final BundleInfo mOldBundle;

    public VoiceRequest(Locale locale, int units, BundleInfo oldBundle) {
      // The file name follows the units: 2 asks for the imperial zip, 3 for the yards zip and any
      // other value for the metric one.
      this(locale, units, getBundleFileName(units), oldBundle);
    }

    /**
     * An explicit file name lets a not-found fallback ask for another unit's file while keeping
     * the locale, units and old bundle.
     */
    public VoiceRequest(Locale locale, int units, String filename,
        BundleInfo oldBundle) {
      mLocale = locale;
      mUnits = units;
      mFilename = filename;
      mOldBundle = oldBundle;
    }

    @Override
    public void writeRequestData(DataOutput output) throws IOException {
      ProtoBuf requestObj =
          new ProtoBuf(Resourcerequest.RESOURCE_REQUEST_PROTO);
      // A hash is sent only when an old bundle exists, and a 304 reply is only honoured in that
      // case.
      requestObj.setString(ResourceRequestProto.URL, "/file/" + mFilename);
      if (mOldBundle != null) {
        requestObj.setLong(ResourceRequestProto.HASH, mOldBundle.getHash());
      }
      byte[] binaryRequest = requestObj.toByteArray();
      // The payload is length-prefixed: a 4-byte int count followed by the serialized proto.
      output.writeInt(binaryRequest.length);
      output.write(binaryRequest);
    }

    @Override
    public boolean readResponseData(DataInput dataInput)
        throws IOException {
      ProtoBuf response =
          ProtoBufUtil.readProtoBufResponse(
              Resourcerequest.RESOURCE_RESPONSE_PROTO, dataInput);
      // With no result entry the bundle is logged and false is returned; every other path returns
      // true.
      if (response.getCount(ResourceResponseProto.RESPONSE) == 0) {
        Util.logError(TAG, "Empty response for " + mLocale + " voice bundle");
      } else {
        ProtoBuf firstResponse = response.getProtoBuf(ResourceResponseProto.RESPONSE, 0);
        int errorCode = firstResponse.getInt(ResourceResponseProto.Response.RESPONSE_CODE);
        if (errorCode == 200) {
          Util.logDebug(TAG, "Got a voice bundle for " + mLocale);
          // A fresh bundle gets the current time as both access and update time; field 6 holds the
          // zip bytes.
          BundleInfo info =
              BundleInfo.fromResponse(mLocale, mUnits,
                  firstResponse.getLong(ResourceResponseProto.Response.HASH), mBaseDirectory);
          handleBundleUpdate(this, info,
              firstResponse.getBytes(ResourceResponseProto.Response.BODY));
        } else {
          // 304 means old bundle still good. Everything else is just crap.
          if (errorCode == 304) {
            // A 304 keeps the old bundle and moves its next needsUpdate a day forward; the
            // callback is not called. Without an old bundle there is nothing to keep, so it counts
            // as an error.
            if (mOldBundle != null) {
              mOldBundle.updateUpdateTime();
              saveBundleMap();
            } else {
              bundleRequestError(this);
            }
          } else if (errorCode == 404) {
            Util.logError(TAG, "Failed to get voice bundle for " + mLocale);
            // A 404 retries with another unit's file before giving up.
            handleBundleNotFound(this);
          } else {
            Util.logError(TAG, "Failed to get voice bundle for " + mLocale);
            bundleRequestError(this);
          }
        }
        return true;
      }
      return false;
    }

    @Override
    public int getRequestType() {
      return RESOURCE_REQUEST_ID;
    }
  }

  /**
   * Class holding information about the canned speech bundle in permanent
   * storage, all easily serialized.
   */
  private static class BundleInfo {

    private final String mLocale;

    private final int mUnits;

    private final long mHash;

    private long mAccessTime;

    private long mUpdateTime;

    private final String mBaseDirectory;

    private BundleInfo(String locale, int units, long hash, long accessTime,
        long updateTime, String baseDirectory) {
      mLocale = locale;
      mUnits = units;
      mHash = hash;
      mAccessTime = accessTime;
      mUpdateTime = updateTime;
      mBaseDirectory = baseDirectory;
    }

    /**
     * Reads one entry written by toString; hash and both times are hex. A wrong field count
     * returns null and the entry is skipped. An empty stored preference arrives here as one empty
     * entry and is rejected. A non-numeric field throws NumberFormatException.
     */
    public static BundleInfo parse(String s, String baseDir) {
      // locale:units:hash:accessTime:updateTime
      String[] portions = s.split(":");
      if (portions.length != 5) {
        Util.logError(TAG, "Unable to parse voice bundle description: " + s);
        return null;
      }
      return new BundleInfo(portions[0], Integer.parseInt(portions[1]),
          Long.parseLong(portions[2], 16), Long.parseLong(portions[3], 16),
          Long.parseLong(portions[4], 16), baseDir);
    }

    public static BundleInfo fromResponse(Locale locale, int units, long hash,
        String baseDir) {
      long cur = System.currentTimeMillis();
      return new BundleInfo(locale.toString(), units, hash, cur, cur, baseDir);
    }

    @Override
    public String toString() {
      // The output must stay in step with parse. Example: en_US, units 2, hash 255 gives
      // "en_US:2:ff:<access>:<update>". Entries are joined with ',', so no field may contain ','
      // or ':'.
      return mLocale + ":"
          + mUnits + ":"
          + Long.toHexString(mHash) + ":"
          + Long.toHexString(mAccessTime) + ":"
          + Long.toHexString(mUpdateTime);
    }

    public String getLocale() {
      return mLocale;
    }

    public long getHash() {
      return mHash;
    }

    /**
     * True one day after the last update or 304.
     */
    public boolean needsUpdate() {
      return System.currentTimeMillis() > mUpdateTime
          + TIME_BEFORE_BUNDLE_UPDATE;
    }

    /**
     * True thirty days after the last loadBundle or download.
     */
    public boolean expired() {
      return System.currentTimeMillis() > mAccessTime
          + TIME_BEFORE_BUNDLE_CLEANUP;
    }

    /**
     * Example: en_US, units 2, hash 0x1a gives "en_US.i.1a". Because the hash is in the name, new
     * contents get a new directory and the old one can be deleted separately.
     */
    public File getBaseDir() {
      String unitStr;
      switch (mUnits) {
        case DistanceUtil.UNITS_IMPERIAL:
          unitStr = ".i.";
          break;
        case DistanceUtil.UNITS_IMPERIAL_YARDS:
          unitStr = ".y.";
          break;
        default:
          unitStr = ".";
          break;
      }
      return new File(mBaseDirectory, mLocale + unitStr
                                      + Long.toHexString(mHash));
    }

    public File getVoiceFile() {
      return new File(getBaseDir(), getBundleFileName(mUnits));
    }

    public void updateAccessTime() {
      mAccessTime = System.currentTimeMillis();
    }

    public void updateUpdateTime() {
      mUpdateTime = System.currentTimeMillis();
    }

    public BundleKey getKey() {
      return new BundleKey(mLocale, mUnits);
    }
  }

  /**
   * Map key on locale string and units only, so at most one bundle is kept per pair whatever its
   * hash. mLocale must be non-null for hashCode and equals.
   */
  private static class BundleKey {
    private final String mLocale;
    private final int mUnits;

    public BundleKey(String locale, int units) {
      mLocale = locale;
      mUnits = units;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + mLocale.hashCode();
      result = prime * result + mUnits;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      BundleKey other = (BundleKey) obj;
      if (!mLocale.equals(other.mLocale)) {
        return false;
      }
      if (mUnits != other.mUnits) {
        return false;
      }
      return true;
    }
  }

  private final DataRequestDispatcher mDispatcher;

  private final Context mContext;

  private static final String TAG = "CannedSpeechManager";

  /**
   * One day: 86,400,000 ms.
   */
  private static final long TIME_BEFORE_BUNDLE_UPDATE = 24 * 60 * 60 * 1000;

  /**
   * The 30L forces long arithmetic. 2,592,000,000 is above Integer.MAX_VALUE (2,147,483,647), so
   * an all-int product would overflow.
   */
  private static final long TIME_BEFORE_BUNDLE_CLEANUP = 30L * 24 * 60 * 60
      * 1000;

  private static final String METRIC_BUNDLE_FILE_NAME = "voice_instructions.zip";

  private static final String IMPERIAL_BUNDLE_FILE_NAME =
      "voice_instructions_imperial.zip";

  private static final String IMPERIAL_YARDS_BUNDLE_FILE_NAME =
      "voice_instructions_yards.zip";

  private static CannedSpeechManager sInstance;

  private VoiceRequest mLastRequest;

  private CannedSpeechBundleLoader.BundleLoadCallback mCallback;

  /**
   * Changed in synchronized methods, except loadBundleMap and removeOldBundles, which only the
   * constructor calls.
   */
  private final Map<BundleKey, BundleInfo> mBundleMap =
      new HashMap<BundleKey, BundleInfo>();

  private String mBaseDirectory;

  static final String PREFERENCE_VOICE_BUNDLES = "VoiceBundles";

  private CannedSpeechManager(DataRequestDispatcher dispatcher, Context context) {
    mDispatcher = dispatcher;
    mContext = context;
    mBaseDirectory =
        Util.getDataStorageDirectory(mContext).getPath() + "/voice/";
    // Loading comes before pruning, so expired stored entries are deleted from disk and dropped
    // from the saved preference.
    loadBundleMap();
    removeOldBundles();
  }

  /**
   * Loads bundle map from permanent storage, into memory.
   */
  private void loadBundleMap() {
    // Stored as comma-separated BundleInfo.toString entries.
    String rawBundleMap = Settings.getString(mContext, PREFERENCE_VOICE_BUNDLES, ""); //NOI18N
    String[] portions = rawBundleMap.split(","); //NOI18N
    for (int i = 0; i < portions.length; i++) {
      BundleInfo bi = BundleInfo.parse(portions[i], mBaseDirectory);
      if (bi != null) {
        mBundleMap.put(bi.getKey(), bi);
      }
    }
  }

  /**
   * Saves in-memory bundle map to permanent storage.
   */
  private synchronized void saveBundleMap() {
    StringBuilder rawBundleMap = new StringBuilder();
    for (BundleInfo bundle : mBundleMap.values()) {
      if (rawBundleMap.length() != 0) {
        rawBundleMap.append(","); //NOI18N
      }
      rawBundleMap.append(bundle.toString());
    }
    Settings.putString(mContext, PREFERENCE_VOICE_BUNDLES, rawBundleMap.toString());
  }

  /**
   * Updates the bundle information in the in-memory bundle map and stores the
   * map in the permanent storage. If the inserted bundle with different hash
   * replaces existing entry then the old bundle location is deleted from
   * filesystem.
   */
  private synchronized void updateBundleInfo(BundleInfo bundleInfo) {
    // The old directory is removed only when the hash changed. With the same hash both share one
    // directory, which holds the file just written.
    BundleInfo oldBundle = mBundleMap.get(bundleInfo.getKey());
    mBundleMap.put(bundleInfo.getKey(), bundleInfo);
    if (oldBundle != null && oldBundle.getHash() != bundleInfo.getHash()) {
      removeBundle(oldBundle);
    }
    saveBundleMap();
  }

  /**
   * Removes all bundles from permanent storage that haven't been used by the
   * TIME_BEFORE_BUNDLE_CLEANUP milliseconds.
   */
  private void removeOldBundles() {
    // Removing through the iterator avoids ConcurrentModificationException while walking the map.
    for (Iterator<BundleInfo> iCandidate = mBundleMap.values().iterator(); iCandidate
        .hasNext(); ) {
      BundleInfo candidate = iCandidate.next();
      if (candidate.expired()) {
        removeBundle(candidate);
        iCandidate.remove();
      }
    }
    saveBundleMap();
  }

  /**
   * Deletes everything associated with the given bundle from permanent storage.
   *
   * @param bundle to delete.
   */
  private void removeBundle(BundleInfo bundle) {
    // Only direct children are deleted before the directory, since File.delete does not remove a
    // non-empty directory. list() returns null when the directory is missing, and then nothing is
    // done.
    File bundleDir = bundle.getBaseDir();
    String[] children = bundleDir.list();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        new File(bundleDir, children[i]).delete();
      }
      bundleDir.delete();
    }
  }

  /**
   * Creates the singleton instance. If already created then it just returns the
   * instance.
   *
   * @param dispatcher object to use for dispatching resource requests.
   * @param context application context.
   * @return singleton instance.
   */
  public static CannedSpeechManager createInstance(
      DataRequestDispatcher dispatcher, Context context) {
    // Not synchronized. Later calls ignore their arguments and return the first instance.
    if (sInstance == null) {
      sInstance = new CannedSpeechManager(dispatcher, context);
    }
    return sInstance;
  }

  public static CannedSpeechManager getInstance() {
    return sInstance;
  }

  /**
   * Loads canned speech bundle for the given locale.
   *
   * @param locale for which to load the bundle.
   * @param callback which gets called when the bundle is downloaded, if it's
   *        the same as the one stored on the device then no request to the
   *        callback at the later point takes place.
   */
  @Override
  public synchronized CannedSpeechBundle loadBundle(Locale locale,
      int units, BundleLoadCallback callback) {
    // Using a stored bundle refreshes its access time, which holds off the thirty-day cleanup. The
    // stored bundle is returned at once even when an update request is also sent.
    BundleInfo info = mBundleMap.get(new BundleKey(locale.toString(), units));
    CannedSpeechBundle bundle = null;
    if (info != null) {
      try {
        bundle = new CannedSpeechBundle(info.getVoiceFile());
        info.updateAccessTime();
        saveBundleMap();
      } catch (IOException e) {
        Util.logException("Unable to parse speech bundle: " + locale, e);
      }
    }
    if ((info != null && info.needsUpdate()) || bundle == null) {
      if (bundle == null) {
        // TODO: Provide reporting if we reach a 304 without a bundle.
        // If we have a null bundle, we submit a null info so we don't expect
        // a 304 to be returned.  It would then be nice to report if we did
        // get a 304, so we could consider the case of when the zip exists
        // but is corrupt.
        info = null;
      }
      // Only the latest request and callback are remembered. An earlier request that finishes
      // later reaches no callback, but a download still updates the map.
      mLastRequest = new VoiceRequest(locale, units, info);
      mCallback = callback;
      mDispatcher.addDataRequest(mLastRequest);
    }
    return bundle;
  }

  private synchronized void handleBundleUpdate(VoiceRequest voiceRequest,
      BundleInfo bundleInfo, byte[] newBundleContents) {
    // New contents land in a directory named after the new hash, so the directory may not exist
    // yet.
    File targetFile = bundleInfo.getVoiceFile();
    targetFile.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(targetFile)) {
      out.write(newBundleContents);
    } catch (FileNotFoundException e) {
      Util.logException("Cannot save bundle to " + targetFile, e);
      bundleRequestError(voiceRequest);
      return;
    } catch (IOException e) {
      Util.logException("Cannot save bundle to " + targetFile, e);
      targetFile.delete();
      bundleRequestError(voiceRequest);
      return;
    }
    // The zip is checked before the map is changed. On failure the file is deleted and the map
    // keeps the previous entry.
    CannedSpeechBundle bundle = null;
    try {
      bundle = new CannedSpeechBundle(targetFile);
    } catch (IOException e) {
      Util.logException("Cannot parse bundle " + bundleInfo.getLocale(), e);
      targetFile.delete();
      bundleRequestError(voiceRequest);
      return;
    }
    // Only the latest request reaches the callback; the map below is updated either way.
    if (voiceRequest == mLastRequest && mCallback != null) {
      // TODO: This algo only allows one request at a time.
      // Shouldn't we keep all callbacks?
      mCallback.handleBundleUpdate(bundle);
      mCallback = null;
      mLastRequest = null;
    }
    // Runs only after the file is written and parsed, and may delete the previous hash's
    // directory.
    updateBundleInfo(bundleInfo);
  }

  private synchronized void handleBundleNotFound(VoiceRequest request) {
    // 3 falls back to 2; everything else falls back to 1. When the fallback equals the units of the
    // file just requested, the request ends in an error.
    int fileUnits = IMPERIAL_YARDS_BUNDLE_FILE_NAME.equals(request.mFilename)
        ? DistanceUtil.UNITS_IMPERIAL_YARDS
        : IMPERIAL_BUNDLE_FILE_NAME.equals(request.mFilename)
            ? DistanceUtil.UNITS_IMPERIAL : DistanceUtil.UNITS_METRIC;
    int unitsFallback = getUnitsFallback(fileUnits);
    if (unitsFallback == fileUnits) {
      bundleRequestError(request);
    } else {
      // The original units are kept, so the download is stored under the originally requested key
      // and file name.
      VoiceRequest newRequest = new VoiceRequest(request.mLocale,
          request.mUnits, getBundleFileName(unitsFallback), request.mOldBundle);
      // The fallback inherits "latest" status so the pending callback still fires for it.
      if (request == mLastRequest) {
        mLastRequest = newRequest;
      }
      mDispatcher.addDataRequest(newRequest);
    }
  }

  private synchronized void bundleRequestError(VoiceRequest request) {
    // Errors from superseded requests, or with no callback, are ignored.
    if (request == mLastRequest && mCallback != null) {
      mCallback.bundleLoadError();
      mCallback = null;
      mLastRequest = null;
    }
  }

  public static CannedSpeechManager newInstanceForTest(
      DataRequestDispatcher dispatcher, Context context) {
    // Replaces any existing singleton unconditionally.
    sInstance = new CannedSpeechManager(dispatcher, context);
    return sInstance;
  }

  private int getUnitsFallback(int units) {
    switch (units) {
      case DistanceUtil.UNITS_IMPERIAL_YARDS:
        return DistanceUtil.UNITS_IMPERIAL;
      default:
        return DistanceUtil.UNITS_METRIC;
    }
  }

  private static String getBundleFileName(int units) {
    switch (units) {
      case DistanceUtil.UNITS_IMPERIAL:
        return IMPERIAL_BUNDLE_FILE_NAME;
      case DistanceUtil.UNITS_IMPERIAL_YARDS:
        return IMPERIAL_YARDS_BUNDLE_FILE_NAME;
      default:
        return METRIC_BUNDLE_FILE_NAME;
    }
  }
}
