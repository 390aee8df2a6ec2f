package com.google.android.maps.driveabout.util;

import android.content.Context;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.vector.ZoomTableQuadTree;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.ClientParametersRequestProto;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.ClientParametersResponseProto;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.ParameterGroupProto;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ParameterManager handles the request, storage (caching) and use of
 * client parameters.
 */
public final class ParameterManager {
  private static final String TAG = "ParameterManager";

  private static final String NAV_PARAMETERS_CACHE_FILENAME = "NavigationParameters.data";
  private static final String ZOOM_TABLES_CACHE_FILENAME = "ZoomTables.data";
  private static final String DRIVEABOUT_ZOOM_TABLES_CACHE_FILENAME = "NavZoomTables.data";

  static final String TEST_NAV_PARAMETERS_CACHE_FILENAME = "NavParamTest.data";
  static final String TEST_TILE_ZOOM_PROGRESSION_CACHE_FILENAME = "ZoomTablesTest.data";

  /**
   * Not volatile and not read under the class lock; initialize() checks it and reset() clears it.
   */
  private static boolean sInitializationStarted;

  /**
   * Starts as an empty parameter set so getParameters() has a value before the cache or network
   * load finishes; initializeForTesting briefly sets it to null.
   */
  private static volatile NavigationParameters sParameters =
      new NavigationParameters(new ProtoBuf(ClientParameters.NAVIGATION_PARAMETERS_PROTO));

  private static volatile boolean sParametersReceived;

  private static volatile ZoomTableQuadTree sZoomTableQuadTree;

  private static volatile boolean sNetworkFailure;

  private ParameterManager() {
    // Don't instantiate this class.
  }

  /**
   * Return the application client's current navigation parameters.  May
   * not be the freshest parameters.
   */
  public static synchronized NavigationParameters getParameters() {
    return sParameters;
  }

  /**
   * Return the application client's navigation parameters, waiting
   * for the parameters to be loaded from either the memory or the
   * network cache.
   */
  public static synchronized NavigationParameters getParametersBlocking() {
    // Only a network response sets sParametersReceived; loading cached parameters does not. So
    // this waits for the server even when a cache file exists. Interrupts are swallowed and the
    // wait simply resumes.
    while (!sParametersReceived && !sNetworkFailure) {
      try {
        ParameterManager.class.wait();
      } catch (InterruptedException ie) {
      }
    }
    if (sParametersReceived) {
      return sParameters;
    } else {
      // Reached only when a network failure is declared before any response arrives.
      return null;
    }
  }

  /**
   * Return the tile zoom progression data, waiting
   * for the data to be loaded from either the memory or the
   * network cache.  The data should not be modified.
   */
  public static synchronized ZoomTableQuadTree getZoomTableQuadTree() {
    // Ends when zoom tables come from the cache file or the network, or on network failure. In the
    // failure case this returns null.
    while (sZoomTableQuadTree == null && !sNetworkFailure) {
      try {
        ParameterManager.class.wait();
      } catch (InterruptedException ie) {
      }
    }
    return sZoomTableQuadTree;
  }

  /**
   * Initializes this class. Only the first call after a {@link #reset()}
   * starts the initialization.
   *
   * @param context associated context
   * @param dispatcher to be used to fetch updates if necessary
   * @param initializationFailureRunnable initialization failure runnable
   * @param isDriveAbout if the app is Drive About or Google Maps
   */
  public static void initialize(final Context context,
      final DataRequestDispatcher dispatcher, final Runnable initializationFailureRunnable,
      final boolean isDriveAbout) {
    // Later calls return at once until reset() clears the flag.
    if (sInitializationStarted) {
      return;
    }
    sInitializationStarted = true;
    // Runs on its own thread because initializeInternal reads files while holding the class lock.
    new DriveAboutThread("ParameterManagerLoad") {

      @Override
      public void runThread() {
        initializeInternal(context, dispatcher, initializationFailureRunnable,
            NAV_PARAMETERS_CACHE_FILENAME,
            isDriveAbout ? DRIVEABOUT_ZOOM_TABLES_CACHE_FILENAME : ZOOM_TABLES_CACHE_FILENAME);
      }
    }.start();
  }

  /**
   * Reset all the parameters.
   */
  public static void reset() {
    // Loaded parameters and zoom tables are kept; only the flags go back to their start values.
    sNetworkFailure = false;
    sInitializationStarted = false;
    sParametersReceived = false;
  }

  /**
   * Initialization logic needs to be encapsulated in methods that
   * can run at arbitrary times, so that this process can be rerun
   * for testing purposes if needed.
   */
  private static synchronized void initializeInternal(final Context context,
      final DataRequestDispatcher dispatcher, final Runnable initializationFailureRunnable,
      String navigationParametersCacheFileName, String mapParametersCacheFileName) {
    // Pick up nav parameters, if they exist, and initialize
    // them immediately.
    ProtoBuf cachedGroup =
        Util.readProtoFromFile(context, navigationParametersCacheFileName,
            ClientParameters.PARAMETER_GROUP_PROTO);
    ProtoBuf cachedParameters = null;
    // A missing or unreadable cache, or one without payload field 3, gives empty parameters. The
    // new group has no field 2, so the nav hash below is null and the request sends no hash.
    if (cachedGroup == null || !cachedGroup.has(ParameterGroupProto.NAVIGATION)) {
      cachedGroup = new ProtoBuf(ClientParameters.PARAMETER_GROUP_PROTO);
      cachedParameters = new ProtoBuf(ClientParameters.NAVIGATION_PARAMETERS_PROTO);
    } else {
      cachedParameters = cachedGroup.getProtoBuf(ParameterGroupProto.NAVIGATION);
    }
    sParameters = new NavigationParameters(cachedParameters);
    Long navParametersHash = cachedGroup.has(ParameterGroupProto.HASH)
        ? cachedGroup.getLong(ParameterGroupProto.HASH) : null;

    // Then pick up the zoom tables, if they exist, and initialize
    // them.
    Long tileZoomProgressionHash = null;
    // The zoom tables use their own cache file. A file without field 7 leaves sZoomTableQuadTree
    // and its hash unchanged.
    cachedGroup =
        Util.readProtoFromFile(context, mapParametersCacheFileName,
            ClientParameters.PARAMETER_GROUP_PROTO);
    if (cachedGroup != null && cachedGroup.has(ParameterGroupProto.TILE_ZOOM_PROGRESSION)) {
      ProtoBuf zoomTablesBuf = cachedGroup.getProtoBuf(ParameterGroupProto.TILE_ZOOM_PROGRESSION);
      sZoomTableQuadTree = ZoomTableQuadTree.fromProto(zoomTablesBuf);
      tileZoomProgressionHash = cachedGroup.has(ParameterGroupProto.HASH)
          ? cachedGroup.getLong(ParameterGroupProto.HASH) : null;
      // Notify any waiting threads the zoom table is initialized.
      ParameterManager.class.notifyAll();
    }

    // Finally, initiation a request to update any stale data.
    if (dispatcher != null) {
      // With no zoom tables and the dispatcher already in network error mode, failure is declared
      // at once to wake getZoomTableQuadTree waiters. The request is still queued below.
      if (sZoomTableQuadTree == null && dispatcher.isNetworkErrorMode()) {
        if (initializationFailureRunnable != null) {
          initializationFailureRunnable.run();
        }
        sNetworkFailure = true;
        ParameterManager.class.notifyAll();
      }
      // The listener is built before the request is added. Its constructor unsuspends the
      // dispatcher so the request can run.
      dispatcher.addDataRequestListener(new ErrorListener(dispatcher, initializationFailureRunnable));
      dispatcher.addDataRequest(new ParametersRequest(context, navParametersHash,
          navigationParametersCacheFileName, tileZoomProgressionHash, mapParametersCacheFileName));
    }
  }

  /**
   * This is a hack to allow testing of {@link #initializeInternal(android.content.Context,
   * com.google.googlenav.datarequest.DataRequestDispatcher, Runnable, String, String)} without
   * changing the default state of the production system.
   *
   * @param context associated context
   */
  public static void initializeForTesting(Context context) {
    initializeForTesting(context, null, true);
  }

  /**
   * This is a hack to allow testing of {@link #initializeInternal(android.content.Context,
   * com.google.googlenav.datarequest.DataRequestDispatcher, Runnable, String, String)} without
   * changing the default state of the production system.
   *
   * @param context associated context
   */
  static void initializeForTesting(Context context, DataRequestDispatcher testDispatcher,
      boolean clearFileCache) {
    // Clears any previous parameters so each test starts from what it sets up.
    sParameters = null;

    if (clearFileCache) {
      context.getFileStreamPath(TEST_NAV_PARAMETERS_CACHE_FILENAME).delete();
      context.getFileStreamPath(TEST_TILE_ZOOM_PROGRESSION_CACHE_FILENAME).delete();
    }

    // A null dispatcher means no file or network access; defaults are installed directly.
    if (testDispatcher == null) {
      ProtoBuf navPb = new ProtoBuf(ClientParameters.NAVIGATION_PARAMETERS_PROTO);
      sParameters = new NavigationParameters(navPb);
      sZoomTableQuadTree = ZoomTableQuadTree.getDefaultForTesting();
    } else {
      initializeInternal(context, testDispatcher, null, TEST_NAV_PARAMETERS_CACHE_FILENAME,
          TEST_TILE_ZOOM_PROGRESSION_CACHE_FILENAME);
    }
  }

  /**
   * A listener for network errors on a single DataRequest.  Note that this
   * will prematurely resume the DataRequestDispatcher if it has been suspended,
   * so that it can run ParametersRequest.  It will then suspend it again once
   * the ParametersRequest completes if it was previously suspended.
   */
  private static class ErrorListener implements DataRequestListener {

    private final DataRequestDispatcher mDispatcher;
    private final boolean mOriginalIsSuspended;
    private final Runnable mFailureRunnable;

    /**
     * Constructor.
     *
     * @param dispatcher to use
     * @param failureRunnable the runnable to run on failure
     */
    public ErrorListener(DataRequestDispatcher dispatcher, Runnable failureRunnable) {
      mDispatcher = dispatcher;
      mFailureRunnable = failureRunnable;
      // Captured once here. onComplete restores this state after the ParametersRequest finishes.
      mOriginalIsSuspended = dispatcher.isSuspended();
      if (mOriginalIsSuspended) {
        dispatcher.unsuspend();
      }
    }

    // DataRequestListener Implementation
    public void onComplete(DataRequest request) {
      // Completion of other requests is ignored. The listener stays registered until this request
      // completes or a fatal network error arrives.
      if (request instanceof ParametersRequest) {
        mDispatcher.removeDataRequestListener(this);
        if (mOriginalIsSuspended) {
          mDispatcher.suspend();
        }
      }
    }

    // DataRequestListener Implementation
    public void onNetworkError(int errorCode, boolean networkEverWorked, String errorMessage) {
      // Keep trying if the error is flakiness (code 3) on a connection that
      // has worked before, or if the zoom tables are already available;
      // otherwise give up.
      if ((errorCode == DataRequestDispatcher.NETWORK_ERROR_IO && networkEverWorked)
          || sZoomTableQuadTree != null) {
        // We'll continue trying.
      } else {
        mDispatcher.removeDataRequestListener(this);
        if (mFailureRunnable != null) {
          mFailureRunnable.run();
        }
        // notifyAll needs the monitor that the waiters in getParametersBlocking and
        // getZoomTableQuadTree wait on.
        synchronized (ParameterManager.class) {
          sNetworkFailure = true;
          ParameterManager.class.notifyAll();
        }
      }
    }

    // DataRequestListener Implementation
    public void onPermanentFailure(DataRequest request) {
    }
  }

  private static class ParametersRequest extends BaseDataRequest {

    private final Context mContext;
    private final Long mNavParametersHash;
    private final Long mTileZoomProgressionHash;
    private final String mNavParametersCacheFilename;
    private final String mTileZoomProgressionCacheFilename;

    private ParametersRequest(Context context, Long navParametersHash,
        String navParametersCacheFilename, Long tileZoomProgressionHash,
        String tileZoomProgressionCacheFilename) {
      mContext = context;
      mNavParametersHash = navParametersHash;
      mNavParametersCacheFilename = navParametersCacheFilename;
      mTileZoomProgressionHash = tileZoomProgressionHash;
      mTileZoomProgressionCacheFilename = tileZoomProgressionCacheFilename;
    }

    // BaseDataRequest Implementation.
    public int getRequestType() {
      return 75;
    }

    // BaseDataRequest Implementation.
    public boolean retryOnFailure() {
      // Failures are not retried by the dispatcher; ErrorListener decides whether to give up.
      return false;
    }

    // BaseDataRequest Implementation.
    public boolean readResponseData(DataInput in) throws IOException {
      ProtoBuf response = ProtoBufUtil
          .readProtoBufResponse(ClientParameters.CLIENT_PARAMETERS_RESPONSE_PROTO, in);
      // The response may hold any number of groups. Groups of other types, or without a hash
      // (field 2) or payload, are skipped and their cache files are kept.
      int n = response.getCount(ClientParametersResponseProto.PARAMETER_GROUP);
      for (int i = 0; i < n; i++) {
        ProtoBuf params = response.getProtoBuf(ClientParametersResponseProto.PARAMETER_GROUP, i);

        // Group type 1: navigation parameters (field 3); type 5: zoom tables (field 7).
        if (params.getInt(ParameterGroupProto.TYPE) == ParameterGroupProto.Type.NAVIGATION
            && params.has(ParameterGroupProto.HASH) && params.has(ParameterGroupProto.NAVIGATION)) {
          // The whole group, hash included, is cached so the next start can send that hash. The
          // file is written before the in-memory value is replaced.
          Util.writeProtoToFile(mContext, params, mNavParametersCacheFilename);
          ProtoBuf navigationParametersRawData = params.getProtoBuf(ParameterGroupProto.NAVIGATION);
          Util.log(TAG, "Updating nav parameters. Hash: "
              + params.getLong(ParameterGroupProto.HASH));
          sParameters = new NavigationParameters(navigationParametersRawData);
        } else if (params.getInt(ParameterGroupProto.TYPE)
                == ParameterGroupProto.Type.TILE_ZOOM_PROGRESSION
            && params.has(ParameterGroupProto.HASH)
            && params.has(ParameterGroupProto.TILE_ZOOM_PROGRESSION)) {
          Util.writeProtoToFile(mContext, params, mTileZoomProgressionCacheFilename);
          ProtoBuf mapParametersRawData =
              params.getProtoBuf(ParameterGroupProto.TILE_ZOOM_PROGRESSION);
          Util.log(TAG, "Updating tile zoom progression. Hash: "
              + params.getLong(ParameterGroupProto.HASH));
          sZoomTableQuadTree = ZoomTableQuadTree.fromProto(mapParametersRawData);
        }
      }
      // Set even when no group matched, for example with zero groups. Waiters then get whatever
      // parameters are current.
      sParametersReceived = true;
      // The method is not synchronized; the lock is taken only to notify.
      synchronized (ParameterManager.class) {
        ParameterManager.class.notifyAll();
      }
      return true;
    }

    /**
     * Write request to dos. Expects hashes of our currently downloaded 
     * parameters to be supplied on construction. 
     */
    public void writeRequestData(DataOutput dos) throws IOException {
      ProtoBuf paramGroup = new ProtoBuf(ClientParameters.PARAMETER_GROUP_PROTO);
      // Type 1 asks for navigation parameters. The hash is left out when nothing is cached.
      paramGroup.setInt(ParameterGroupProto.TYPE, ParameterGroupProto.Type.NAVIGATION);
      if (mNavParametersHash != null) {
        paramGroup.setLong(ParameterGroupProto.HASH, mNavParametersHash.longValue());
      }

      ProtoBuf clientParams = new ProtoBuf(ClientParameters.CLIENT_PARAMETERS_REQUEST_PROTO);
      clientParams.addProtoBuf(ClientParametersRequestProto.PARAMETER_GROUP, paramGroup);
      // A second group of type 5 asks for zoom tables in the same request.
      paramGroup = new ProtoBuf(ClientParameters.PARAMETER_GROUP_PROTO);
      paramGroup.setInt(ParameterGroupProto.TYPE, ParameterGroupProto.Type.TILE_ZOOM_PROGRESSION);
      if (mTileZoomProgressionHash != null) {
        paramGroup.setLong(ParameterGroupProto.HASH, mTileZoomProgressionHash.longValue());
      }
      clientParams.addProtoBuf(ClientParametersRequestProto.PARAMETER_GROUP, paramGroup);

      // Length-prefixed: a 4-byte int with the serialized size, then the proto bytes.
      dos.writeInt(clientParams.getDataSize());
      // The cast requires the DataOutput to also be an OutputStream, such as a DataOutputStream;
      // otherwise it throws ClassCastException.
      clientParams.outputTo((OutputStream) dos);
    }
  }
}
