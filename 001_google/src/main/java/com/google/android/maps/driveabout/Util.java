package com.google.android.maps.driveabout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gsf.GoogleSettingsContract;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.common.Config;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * General utility methods.
 */
public class Util {

  /**
   * Number of bytes agreed to be the overhead required to an object
   * instantiation. This includes the space needed to store the pointer to its
   * class definition and flags for method synchronization among others.
   */
  public static final int ARRAY_OVERHEAD_BYTES = 16;

  public static final int ARRAY_LIST_OVERHEAD_BYTES = 16 + 8;

  private static final int STRING_OVERHEAD_BYTES = 40;

  private static final int CHAR_SIZE = 2;

  private static final String TAG = "MapsNavigation";

  public static final String APP_NAME = "DriveAbout";

  private static final String LEGAL_NOTICES_URL_PREFIX =
    "http://m.google.com/legalnotices?hl=";
  private static final String TERMS_AND_CONDITIONS_URL_PREFIX =
    "http://m.google.com/tospage?hl=";
  private static final String PRIVACY_POLICY_URL_PREFIX =
    "http://m.google.com/privacy?hl=";
  private static final String HELP_CENTER_URL =
      "http://www.google.com/support/mobile/bin/topic.py?topic=25480";
  private static final String PLACE_PAGE_URL_PREFIX =
      "http://www.google.com/m/place?cid=";

  public static final String LOG_FILE_DATE_FORMAT = "yyyy-MM-dd_kk.mm.ss";

  /**
   * Defaults to false so the logging helpers write to stdout/stderr and also run on a plain JRE;
   * enableAndroidLogging switches them to android.util.Log for the rest of the process.
   */
  private static boolean kUseAndroidLogging = false;

  /** Versions of Android with different code paths in Driveabout. */
  public static final int SDK_VERSION_DONUT = 4;
  public static final int SDK_VERSION_ECLAIR = 5;
  public static final int SDK_VERSION_ECLAIR_MR1 = 7;
  public static final int SDK_VERSION_FROYO = 8;
  public static final int SDK_VERSION_GINGERBREAD = 9;
  public static final int SDK_VERSION_HONEYCOMB = 11;

  /**
   * Static version string of this build of MapsNavigation.
   */
  private static String sVersionString = null;

  private static Boolean sIsGmmCompositeBuild = null;

  private static int sNumErrorsSent = 0;

  /**
   * Don't allow the app to send more than this many errors per session. This
   * will prevent the app running amok from flooding the server.
   */
  private static final int MAX_ERRORS_PER_SESSION = 10;

  /**
   * Maximum zoom level for which we support tile IDs.
   */
  public static final int MAX_TILE_ID_ZOOM = 21;

  /**
   * Represents the maximum tile id value at each zoom level. Since the tile id
   * for (x, y) at zoom level z is given by:
   * <pre>
   * id(z, x, y) = count(z - 1) + (x + y * 2^z)
   * </pre>
   * and count(z) is given by:
   * <pre>
   * count(z) = 2^(2z) + 2^(2z - 2) + ... + 1
   * </pre>
   * we can compute the number of bits required to store each tile at each zoom
   * level.
   * We store that value in a small array (one value per zoom level) for quick
   * access at runtime as we don't want to execute this calculation over and
   * over at runtime.
   */
  private static final long[] MAX_TILE_ID =
      getMaxTileIdForEachZoomLevel(MAX_TILE_ID_ZOOM);

  /**
   * Retrieves the number of bits needed to contain the provided value.
   *
   * @param value to analyze
   * @return number of bits needed to store the provided value
   */
  static int getBitsRequired(long value) {
    // Zero needs 0 bits and 5 (binary 101) needs 3. Any negative value has the sign bit set, so it
    // reports all 64 bits instead of shifting forever.
    int bits = 0;
    if (value >= 0) {
      while (value != 0) {
        value >>= 1;
        ++bits;
      }
    } else {
      bits = 64;  // All bits in long are required.
    }
    return bits;
  }

  /**
   * @return an array holding the maximum tile id for each zoom level.
   * @param maxZoom maximum zoom level to calculate the tile ids for
   */
  static long[] getMaxTileIdForEachZoomLevel(int maxZoom) {
    // Entry i is 4^0 + 4^1 + ... + 4^i - 1, the last id at zoom i. Zoom 0 gives 0, zoom 1 gives 4
    // and zoom 2 gives 20. Zoom 21 gives 5864062014804, which needs 43 bits, so the sum stays far
    // below the long range.
    long[] maxTileIdForEachZoomLevel = new long[maxZoom + 1];
    long maxTileId = 0;
    for (int i = 0; i < maxTileIdForEachZoomLevel.length; i++) {
      maxTileId += 1L << (i * 2);
      maxTileIdForEachZoomLevel[i] = maxTileId - 1;
    }
    return maxTileIdForEachZoomLevel;
  }

  /**
   * Static fields initialise in textual order. This must stay below MAX_TILE_ID, or the array
   * would still be null here and class initialisation would fail.
   */
  static final int MAX_TILE_ID_BITS = Util.getBitsRequired(MAX_TILE_ID[MAX_TILE_ID_ZOOM]);

  private Util() {
  }

  /**
   * Logs an exception with the provided message. Note that a call to this
   * function does not halt execution. It is suggested callers of this function
   * to continue propagating the exception even after calling this function.
   *
   * @param tag message to log along with the exception.
   * @param exception to be logged.
   */
  public static void logException(String tag, Throwable exception) {
    // Both branches fall through to the event log, so exceptions are recorded there whichever
    // logging mode is active.
    if (kUseAndroidLogging) {
      Log.e(TAG, tag, exception);
    } else {
      System.err.println(tag);
      System.err.println(Log.getStackTraceString(exception));
    }
    EventLog.recordEventToLog(new EventLog.ThrowableEvent(exception));
  }

  /**
   * Logs a message using the provided tag and message parameters.
   *
   * @param tag tag to associate the message with in logs.
   * @param message informative contents of the log to be written.
   */
  public static void log(String tag, String message) {
    if (kUseAndroidLogging) {
      Log.v(tag, message);
    } else {
      System.out.println(tag + ": " + message);
    }
    EventLog.recordEventToLog(new EventLog.MessageEvent(tag, message));
  }

  /**
   * Logs an error message using the provided tag and message parameters.
   *
   * Note: we should, as above, prefer to use logException wherever possible.
   *
   * @param tag tag to associate the exception with in logs.
   * @param message informative contents of the log to be written.
   */
  public static void logError(String tag, String message) {
    if (kUseAndroidLogging) {
      Log.e(tag, message);
    } else {
      System.err.println(message);
    }
    EventLog.recordEventToLog(new EventLog.MessageEvent(tag, message));
  }

  /**
   * Debug logging; does nothing in this build.
   *
   * @param tag tag to associate the exception with in logs.
   * @param message informative contents of the log to be written.
   */
  public static void logDebug(String tag, String message) {
  }

  /**
   * Performs the actual work of sendErrorToServer using the specified
   * {@code immediate} flag.
   */
  private static void sendErrorToServerInternal(String tag, String message,
                                                boolean immediate) {
    DataRequestDispatcher drd = DataRequestDispatcher.getInstance();
    // The counter is only incremented once the dispatcher, tag and message are all non-null, so
    // rejected calls do not use up the per-process budget of MAX_ERRORS_PER_SESSION. The counter
    // is never reset here.
    if (drd == null
        || tag == null
        || message == null
        || ++sNumErrorsSent > MAX_ERRORS_PER_SESSION) {
      return;
    }

    // 512 is only a starting capacity; the buffer grows for longer messages.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      // Manually build the header of the error request.
      String xmlHeader = new StringBuilder(128)
          .append("DA:")
          .append(tag)
          .append(" #")
          .append("5500")
          .append(" Q=Y")
          .toString();
      // writeUTF prefixes each string with a two-byte length, and a string longer than 65535
      // encoded bytes throws. Such an IOException is swallowed, and whatever was already written
      // is still sent.
      dos.writeUTF(xmlHeader);
      dos.writeUTF("DA");
      dos.writeUTF(message);
    } catch (IOException ignore) {
    }
    // Send the request (request id 8 is the error request).
    drd.addSimpleRequest(8,
        baos.toByteArray(), immediate, false);
  }

  /**
   * Sends a message with the given tag to the server to be collected in
   * aggregate reporting tools. Useful for determining the impact bugs and bug
   * fixes have on user sessions across all users. At most
   * MAX_ERRORS_PER_SESSION errors are sent per session.
   *
   * @param tag the class reporting the error.
   * @param message the error message to report.
   */
  public static void sendErrorToServer(String tag, String message) {
    sendErrorToServerInternal(tag, message, true);
  }

  /**
   * This method works exactly as sendErrorToServer() differing only in that
   * the error message is not sent immediately to the server, but is queued to
   * be sent with the next request.
   *
   * @param tag - the class reporting the error.
   * @param message - the error message to report.
   */
  public static void deferredSendErrorToServer(String tag, String message) {
    sendErrorToServerInternal(tag, message, false);
  }

  /**
   * Enables the Android logging system. Useful to avoid generating dependencies
   * on android libraries on code that is designed to run on the local JRE as
   * well (such as unit tests).
   */
  public static void enableAndroidLogging() {
    kUseAndroidLogging = true;
  }

  /**
   * Opens an input file at the associated paths using the context for the
   * current application. Attempts to open the file at the provided path; if
   * that fails, it formats the path by replacing '/'s with '_'s, and attempts
   * to open it relative to the application's current directory.
   *
   * @param context owning context.
   * @param path to open.
   * @return an InputFile containing information about the opened file.
   * @throws FileNotFoundException If the file could not be found.
   */
  public static InputFile openInputFile(Context context, File path)
      throws FileNotFoundException {
    InputFile file;
    // The file is first looked up under the testdata directory. The path is resolved relative to
    // it even when it is absolute.
    File sdCardPath = new File(getDataStorageDirectory(context), path.getPath());
    try {
      file = new InputFile(new FileInputStream(sdCardPath), sdCardPath);
    } catch (FileNotFoundException ignore) {
      // Fallback to an app-private file whose name has the separators flattened, e.g. "a/b.bin"
      // becomes "a_b.bin". A FileNotFoundException from this second attempt reaches the caller.
      String localName = path.getPath().replace(File.separatorChar, '_');
      file = new InputFile(context.openFileInput(localName),
                           context.getFileStreamPath(localName));
    }
    return file;
  }

  /**
   * Opens an output file at the associated paths using the context for the
   * current application. Attempts to open the file at the provided path; if
   * that fails, it formats the path by replacing '/'s with '_'s, and attempts
   * to open it relative to the application's current directory.
   *
   * @param context owning context.
   * @param path to open.
   * @param append If true, open the file in append mode.
   * @return an OutputFile containing information about the opened file.
   * @throws FileNotFoundException If the file could not be found.
   */
  private static OutputFile openOutputFile(Context context, File path,
                                     boolean append) throws FileNotFoundException {
    OutputFile file;
    File sdCardPath;
    // A path already under the testdata directory is used as given; any other path is resolved
    // relative to that directory.
    if (path.getAbsolutePath().startsWith(Util.getDataStorageDirectory(context).getPath())) {
      sdCardPath = path;
    } else {
      sdCardPath = new File(getDataStorageDirectory(context), path.getPath());
    }
    try {
      file =
          new OutputFile(new FileOutputStream(sdCardPath, append), sdCardPath);
    } catch (FileNotFoundException ignore) {
      String localName = path.getPath().replace(File.separatorChar, '_');
      // MODE_APPEND keeps the existing content, while MODE_PRIVATE truncates it, matching the
      // append flag of the first attempt.
      if (append) {
        file = new OutputFile(
            context.openFileOutput(
                localName, Context.MODE_APPEND),
                context.getFileStreamPath(localName));
      } else {
        file = new OutputFile(
            context.openFileOutput(
                localName, Context.MODE_PRIVATE),
                context.getFileStreamPath(localName));
      }
    }
    return file;
  }

  /**
   * Opens an output file at the associated paths using the context for the
   * current application. Attempts to open the file at the provided path; if
   * that fails, it formats the path by replacing '/'s with '_'s, and attempts
   * to open it relative to the application's current directory.
   *
   * @param context owning context.
   * @param path to open.
   * @return an OutputFile containing information about the opened file.
   * @throws FileNotFoundException If the file could not be found.
   */
  public static OutputFile openOutputFile(Context context, File path)
      throws FileNotFoundException {
    return openOutputFile(context, path, false);
  }

  /**
   * Opens an output file at the associated paths using the context for the
   * current application. Attempts to open the file at the provided path; if
   * that fails, it formats the path by replacing '/'s with '_'s, and attempts
   * to open it relative to the application's current directory.
   * Appends the data to the end of file.
   *
   * @param context owning context.
   * @param path to open.
   * @return an OutputFile containing information about the opened file.
   * @throws FileNotFoundException If the file could not be found.
   */
  public static OutputFile appendOutputFile(Context context, File path)
      throws FileNotFoundException {
    return openOutputFile(context, path, true);
  }

  /**
   * Determines whether the users storage is currently mounted for external use.
   * @return True if the external storage is mounted; False otherwise.
   */
  public static boolean hasMountedStorage() {
    return Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED);
  }

  /**
   * Recursively deletes the given directory and everything under it. Returns
   * false on failure, if the given file is not an existing directory, or if
   * it is not under a path we're allowed to delete.
   *
   * @param dir File object representing the directory to delete.
   * @param context Context to access package information.
   * @return true if the directory was fully deleted, false if not.
   */
  public static boolean recursiveDelete(File dir, Context context) {
    boolean res = false;
    // Anything outside this storage root is refused with false and left untouched.
    File userDir = Util.getStorageDirectory(context);

    // do a little bit of sanity checking to make sure
    // we're not going to delete something we shouldn't.
    if (userDir != null
          && dir.getAbsolutePath().startsWith(userDir.getPath())) {
      try {
        if (dir.exists() && dir.isDirectory()) {
          res = true; // assume success
          File[] children = dir.listFiles();
          for (File child : children) {
            if (child.isDirectory()) {
              // The recursive call comes before "&& res" so that an earlier failure does not
              // short-circuit it; every child is still attempted, and a single failure still makes
              // the result false.
              res = (recursiveDelete(child, context) && res);
            } else {
              res = (child.delete() && res);
            }
          }
          // The directory itself goes last because delete only succeeds on an empty directory.
          res = (dir.delete() && res);
        }
      } catch (SecurityException ignore) {
        res = false;
      }
    }
    return res;
  }

  /**
   * Deletes the files whose name starts with the file name prefix
   * under the parent file directory.
   * @param parentFileDir The directory in which to search for the file prefix.
   * @param fileNamePrefix The file name prefix to find.
   */
  public static void deleteFilePrefixedWith(File parentFileDir, final String fileNamePrefix) {
    // Only regular files directly in this directory match; subdirectories are neither searched nor
    // deleted. listFiles returns null when the path is not a readable directory, and then nothing
    // is deleted. Failed deletes are ignored.
    File[] files = parentFileDir.listFiles(new FileFilter() {
      public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(fileNamePrefix);
      }
    });
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
  }

  /**
   * Reads a proto from a file, and returns it. Returns null if file doesn't
   * exist or parse failed.
   *
   * @param context Context of the application
   * @param fileName name of the file to read
   * @param protoBufType to parse against
   * @return parsed ProtoBuf, or null if parse failed
   */
  public static ProtoBuf readProtoFromFile(Context context,
                                           String fileName,
                                           ProtoBufType protoBufType) {
    DataInputStream input = null;
    ProtoBuf proto = null;

    // Runtime exceptions from a malformed file are caught as well, so every read failure becomes
    // null rather than an exception. The stream is closed on every path.
    try {
      input = new DataInputStream(new BufferedInputStream(
          context.openFileInput(fileName), 4096));

      proto = new ProtoBuf(protoBufType);
      proto.parse(input);
    } catch (IOException ioe) {
      Util.logDebug(TAG, "readProtoFromFile failed: " + fileName);
      proto = null;
    } catch (RuntimeException rte) {
      Util.logDebug(TAG, "readProtoFromFile failed: " + fileName);
      proto = null;
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
        }
      }
    }

    return proto;
  }

  /**
   * Writes a proto to a file. The contents in fileName will be overwritten.
   *
   * @param context Context of the application
   * @param proto proto object to write to file
   * @param fileName name of the file to write
   */
  public static boolean writeProtoToFile(Context context, ProtoBuf proto,
      String fileName) {
    boolean success = true;
    DataOutputStream output = null;
    try {
      // MODE_PRIVATE truncates, so the old content is gone as soon as the file opens.
      output = new DataOutputStream(
          context.openFileOutput(fileName, Context.MODE_PRIVATE));
      proto.outputTo(output);
      output.close();
    } catch (IOException e) {
      logDebug(TAG, "writeProtoToFile failed: " + e.getMessage());
      success = false;
      if (output != null) {
        try {
          output.close();
        } catch (IOException ignore) {
          // Noop
        }
        // A failed write deletes the partial file, so a later readProtoFromFile finds no file and
        // returns null instead of parsing truncated data. A failure to open leaves output null,
        // and then no file is deleted.
        context.getFileStreamPath(fileName).delete();
      }
    }
    return success;
  }

  /**
   * Returns a string describing the version of Driveabout being run.
   */
  public static String getVersionString() {
    if (sVersionString == null) {
      String version = Config.getInstance().getVersion();
      // Computed once and cached. "5500".substring(2) is "00", so a config version of "4.5" yields
      // "4.5.00".
      sVersionString = version + "." +
          "5500".substring(2);
    }
    return sVersionString;
  }

  /**
   * Returns true if we are running in the composite GMM app.
   */
  public static boolean isGmmCompositeBuild(Context context) {
    if (sIsGmmCompositeBuild == null) {
      // Only the first call's context is used; later calls return the cached answer.
      sIsGmmCompositeBuild = checkIfGmmCompositeBuild(context);
    }
    return sIsGmmCompositeBuild.booleanValue();
  }

  /**
   * Returns the url of the Google Maps Navigation dash server; the system property
   * driveabout.server points it elsewhere (at the stand-in server in runs and tests).
   */
  public static String getServerUrl() {
    return System.getProperty("driveabout.server", BuildInfo.DASH_SERVER);
  }

  /**
   * Return the url for the help center activity
   */
  public static String getHelpCenterUrl() {
    return HELP_CENTER_URL;
  }

  /**
   * Returns the GWS URL of the Android GMM Terms and Conditions page.
   */
  public static String getTermsAndConditionsUrl() {
    return TERMS_AND_CONDITIONS_URL_PREFIX + getGoogleLocale();
  }

  /**
   * Returns the GWS URL of the Android GMM Legal Notices page.
   */
  public static String getLegalNoticesUrl() {
    return LEGAL_NOTICES_URL_PREFIX + getGoogleLocale();
  }

  /**
   * Returns the GWS URL of the Android GMM Privacy Policy page.
   */
  public static String getPrivacyPolicyUrl() {
    return PRIVACY_POLICY_URL_PREFIX + getGoogleLocale();
  }

  /**
   * Returns the GWS URL of the place page by cid.
   */
  public static String getPlacePageUrl(String cid) {
    return PLACE_PAGE_URL_PREFIX + cid;
  }

  /**
   * Returns the Google-formatted locale string.
   */
  public static String getGoogleLocale() {
    // The whole locale is replaced, so "nb_NO" becomes just "no" and the region is dropped.
    String locale = Config.getLocale();
    // Norwegian uses Google's "no" instead of the locale code "nb".
    if (locale.startsWith("nb")) {
      locale = "no";
    }
    return locale;
  }

  private static boolean checkIfGmmCompositeBuild(Context context) {
    String pkg = context.getPackageName();
    boolean result = false;
    // Only the maps package counts as composite. The driveabout package returns false silently,
    // and any other package returns false and logs an error.
    if (pkg.equals("com.google.android.apps.maps")) {
      result = true;
    } else if (!pkg.equals("com.google.android.maps.driveabout")) {
      // Warn only if neither driveabout nor gmm composite build.
      logError(TAG, "Running in unknown package: " + pkg);
    }
    return result;
  }

  /**
   * Returns the unique root directory for storing data specific to this build of
   * DA. This is where data directories will be placed. Currently the data
   * directory is in 'Android/data/packagename'.
   */
  public static File getStorageDirectory(Context context) {
    File dir;
    if (!hasMountedStorage()) {
      // The storage root depends on the mount state at the time of each call, so two calls can
      // return different roots. With external storage it is always the maps package directory,
      // whichever package is running.
      dir = context.getDir("", Context.MODE_PRIVATE);
    } else {
      File sdCardDir = Environment.getExternalStorageDirectory();
      dir = new File(sdCardDir, "Android/data/com.google.android.apps.maps");
    }
    return dir;
  }

  /**
   * Returns the unique directory for the testdata data.
   */
  public static File getDataStorageDirectory(Context context) {
    return new File(Util.getStorageDirectory(context), "testdata");
  }

  /**
   * Returns the unique root directory for debug information to be stored in.
   */
  public static File getDebugStorageDirectory(Context context) {
    return new File(Util.getStorageDirectory(context), "debug");
  }

  /**
   * Returns directory for temporary caches (like tile cache). If the user
   * has external storage available, we will use that. Otherwise, it falls back
   * to internal storage.
   */
  public static File getCacheStorageDirectory(Context context) {
    return new File(Util.getStorageDirectory(context), "cache");
  }

  /**
   * Returns the available external storage in bytes when storage is mounted,
   * or 0 otherwise.
   */
  public static long getAvailableExternalStorageSpace() {
    long availableBytes = 0;
    if (Util.hasMountedStorage()) {
      try {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stats.getBlockSize();
        long availableBlocks = stats.getAvailableBlocks();
        // Both factors are long, so the product does not overflow int. For example, 4096-byte
        // blocks times 1,000,000 blocks is about 4.1e9 bytes.
        availableBytes = blockSize * availableBlocks;
      } catch (IllegalArgumentException iae) {
        // something went wrong with the state of the
        // external storage, so return 0.
      }
    }
    return availableBytes;
  }

  public static String getAndroidLoggingId2(Context context) {
    String alid2 = Settings.Secure.getString(context.getContentResolver(),
        "logging_id2");
    // Falls back to the partner settings when the secure setting is absent; the result can still
    // be null.
    if (alid2 == null){
      alid2 = GoogleSettingsContract.Partner.getString(context.getContentResolver(),
          "logging_id2");
    }
    return alid2;
  }

  /**
   * Retrieves a primary identifier to be used for a cacheable data item with
   * the provided information.
   *
   * @param coords the tile coordinates and feature id of the cacheable data
   *        item (the feature id is null if it refers to a real tile)
   * @return the primary identifier of the cacheable data item
   */
  public static long generatePrimaryIdentifier(TileCoords coords) {
    long primaryIdentifier;
    // The tile layout is zoom (5 bits) at bit 58, x (29 bits) at bit 29 and y (29 bits) at bit 0.
    // Bit 63 therefore stays 0, which keeps tile ids apart from feature ids, whose bit 63 is
    // always 1. Coordinates wider than 29 bits are silently truncated.
    if (coords.getFeatureId() == null) {
      primaryIdentifier =
          ((long) (coords.getZoom() & 0x1F) << 58)
          | ((long) (coords.getX() & 0x1FFFFFFFL) << 29)
          | (coords.getY() & 0x1FFFFFFF);
    } else {
      // Zoom must be in 0..MAX_TILE_ID_ZOOM for the tile id to fit in MAX_TILE_ID_BITS. A negative
      // zoom, or a zoom above 22, indexes outside MAX_TILE_ID and throws.
      int zoomLevel = coords.getZoom();
      // The tile id is given by:
      //   id(z, x, y) = count(z - 1) + (x + y * 2^z)
      // where count(z - 1) is looked up from the pre-computed MAX_TILE_ID.
      long offset = zoomLevel == 0 ? 0 : MAX_TILE_ID[zoomLevel - 1] + 1;
      // At zoom 2 the offset is MAX_TILE_ID[1] + 1 = 5, so tile (1, 2) gets 1 + (2 << 2) + 5 = 14.
      // The shift of the hash by 43 bits keeps only its low 21 bits, and the top one of those
      // coincides with the forced bit 63.
      long tileId =
          (coords.getX() + ((long) coords.getY() << zoomLevel)) + offset;

      // This will will generate an id of the form:
      //   {1, featureId.hashCode(), tileid}
      // Note that hashCode can be positive or negative -- using its bits is ok
      // for our purposes as it is merely an identifier.
      primaryIdentifier =
          ((long) 0x1 << 63)
          | ((long) coords.getFeatureId().hashCode() << MAX_TILE_ID_BITS)
          | tileId;
    }
    return primaryIdentifier;
  }

  /**
   * Generates a secondary identifier for the provided information.
   *
   * @return the secondary identifier for the cacheable data item (e.g. a real
   *         tile=null, an icon geometry=feature id of the icon, etc.) or null
   *         if it refers to a tile.
   */
  public static String generateSecondaryIdentifier(TileCoords coords) {
    return coords.getFeatureId();
  }

  /**
   * Builds a 64-bit hash with the CRC32 of the UTF-8 bytes in the high 32 bits
   * and the String's hash code in the low 32 bits.
   */
  public static long longHashCode(String value) {
    CRC32 checksum = new CRC32();
    try {
      checksum.update(value.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException exception) {
      // Ignored; the high bits stay empty.
    }
    // The mask stops a negative hashCode from sign-extending over the CRC bits. A hashCode of -1
    // fills only the low 32 bits. A null value throws.
    return (checksum.getValue() << 32) | (((long) value.hashCode()) & 0xFFFFFFFFL);
  }

  public static boolean isTabletEnabled(Context context) {
    // Currently, disable the tablet UI.
    return false;
  }

  public static int getDataSize(String value) {
    int size = 0;
    if (value == null) {
      return size;
    }
    // Each estimate is 40 bytes plus 2 bytes per character, with (length + 1) rounded down to a
    // multiple of 4. Length 0 gives 40, length 3 gives 48, length 5 gives 48 and length 7 gives
    // 56. A null value counts as 0.
    final int valueLength = value.length();

    // Approximately, a String takes 40 bytes of overhead alone.
    size += STRING_OVERHEAD_BYTES;
    // Now, each character takes 2 bytes.
    // To be compatible with the 32 bit architecture, padding is added in order
    // to reach a memory address, which is a multiple of 4 memory words.
    size += ((valueLength + 1) / 4 * 4) * CHAR_SIZE;
    return size;
  }

  /**
   * Returns a new ARGB_8888 bitmap of the same size. The source is only read and stays with the
   * caller.
   */
  public static Bitmap covertGLSnapshot(Bitmap srcBitmap) {
    // The captured GL bitmap is flipped vertically and its pixels are in
    // B-G-R-A order, instead of R-G-B-A. A matrix flips the coordinates
    // vertically and a color matrix swaps the red and blue channels.
    Matrix matrix = new Matrix();
    int w = srcBitmap.getWidth();
    int h = srcBitmap.getHeight();

    // These are the source coordinates of the rectangle's four corners.
    float src[] = {
        0, 0,
        0, h,
        w, 0,
        w, h
    };

    // This is the target coordinates of the rectangle's four corners.
    // Vertical flip is equivalent to axis-symmetry.
    float dst[] = {
        0, h,
        0, 0,
        w, h,
        w, 0
    };
    // Each corner (x, y) is mapped to (x, h - y), which is a pure vertical flip.
    matrix.setPolyToPoly(src, 0, dst, 0, 4);

    // The first row takes its output red from the input blue, and the third row takes its output
    // blue from the input red. Green and alpha pass through unchanged.
    ColorMatrix colorMatrix = new ColorMatrix(new float[] {
        0, 0, 1, 0, 0,
        0, 1, 0, 0, 0,
        1, 0, 0, 0, 0,
        0, 0, 0, 1, 0
    });
    Paint paint = new Paint();
    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(target);
    canvas.drawBitmap(srcBitmap, matrix, paint);
    return target;
  }

  /**
   * InputStream and File object for a file opened by openInputFile.
   */
  public static class InputFile {
    /**
     * The stream is open when handed out, and nothing here closes it; the holder must close it.
     */
    public final FileInputStream inStream;
    public final File path;

    public InputFile(FileInputStream myInStream, File myPath) {
      inStream = myInStream;
      path = myPath;
    }
  }

  /**
   * OutputStream and File object for a file opened by openOutputFile.
   */
  public static class OutputFile {
    /**
     * The stream is open when handed out, and nothing here closes it; the holder must close it.
     */
    public final FileOutputStream outStream;
    public final File path;

    public OutputFile(FileOutputStream myOutStream, File myPath) {
      outStream = myOutStream;
      path = myPath;
    }
  }
}
