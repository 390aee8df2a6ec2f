package com.google.android.maps.driveabout.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.nav.DirectionsRequest;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.NavigationEventListener;
import com.google.android.maps.driveabout.nav.NavigationState;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.store.DashServerMapTileStore;
import com.google.android.maps.driveabout.store.Prefetcher;
import com.google.android.maps.driveabout.store.TileCallback;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.vector.LifecycleListener;

/**
 * Handles pre-fetching of tiles into cache.
 *
 */
public class TilePrefetcherThread extends DriveAboutThread implements
      LifecycleListener, NavigationEventListener {
  /** Handler message: Inactive --> active. */
  private static final int MSG_RESUME = 1;
  /** Handler message: Active --> inactive. */
  private static final int MSG_PAUSE = 2;
  /** Handler message: Reset (if active). */
  private static final int MSG_RESTART = 3;
  /** Handler message: New route */
  private static final int MSG_NEW_ROUTE = 4;
  /** Handler message: New navigation position */
  private static final int MSG_NAV_POSITION = 5;
  /** Handler message: Process forecaster. */
  private static final int MSG_PROCESS = 6;
  /** Handler message: Tile has been pre-fetched. */
  private static final int MSG_TILE = 7;
  /** Handler message: Route has finished. */
  private static final int MSG_ROUTE_FINISHED = 8;

  /** Tag to identify as tile came from local cache. */
  private final static int TILE_FROM_CACHE = 1;  
  /** Tag used to identify a tile that is not in the local cache. */
  private final static int TILE_FROM_SERVER = 0;  

  /** Tag for logging messages. */
  private static final String TAG = "TilePrefetcherThread";

  /** Time to wait before sending the first tile to the pre-fetcher. */
  private static final long STARTUP_DELAY_MS = 20000;  // 20s
  /** Idle time the prefetcher must have reached before new tiles are requested. */
  private static final long IDLE_THRESHOLD_MS = 400; 
  /** Minimum delay to transform a short delay into no delay. */
  private static final int MIN_DELAY_MS = 4;
  /** Distance traveled before getting next set of recommended tiles. */
  private static final int FORECASTER_UPDATE_INTERVAL_METERS = 30000;
  
  /** Callback used to track when pre-fetches complete. */
  private final PrefetcherTileCallback mCallback = new PrefetcherTileCallback();
  /** Tile pre-fetcher. */
  private final Prefetcher mPrefetcher;
  /** Forecaster. */
  private final TileForecaster mForecaster;
  /** Thread looper. */
  private Looper mLooper;
  /** Thread handler. */
  private Handler mHandler;
  /** Is the thread running? */
  private boolean mRunning;
  /** 
   * Is there a MSG_PROCESS message in the queue?  This is only set when a MSG_PROCESS
   * has been posted (with a delay). If processing is going to happen right away,
   * this flag will not be set.
   */
  private boolean mProcessingQueued;
  /** Current route. */
  private RouteDescription mCurrentRoute;
  /** Current step. */
  private Step mCurrentStep;
  /** Current segment index. */
  private int mCurrentSegmentIndex;
  /** Number of tiles on which there are outstanding fetch requests. */
  private int mCntTilesBeingPrefetched;
  /** Number of tiles returned from the server in the last set of pre-fetches. */
  private int mCntTilesFromServer;
  /** Is the current route finished? */
  private boolean mRouteFinished = true;
  /**
   * Used to determine if an interval of FORECASTER_UPDATE_INTERVAL_METERS
   * has passed. When it has, call the forecaster with current step and
   * segment index.
   */
  private int mMetersFromStepAtLastPosUpdate;

  /**
   * Creates the pre-fetcher thread, and restarts prefetching when the tile
   * cache is invalidated.  Does not return until the thread has started
   * and is accepting messages.
   *
   * @param tilePrefetcher Prefetches tiles for caching.
   * @param tileForecaster Produces a list of tiles expected to be needed based
   *        for the current position and route.
   */
  public TilePrefetcherThread(final Prefetcher tilePrefetcher, final TileForecaster tileForecaster) {
    // The name passed to DriveAboutThread identifies this thread. Every field below is read and
    // written only on this thread's looper, unless a comment says otherwise.
    super("TilePrefetcher");

    mPrefetcher = tilePrefetcher;
    mForecaster = tileForecaster;
    
    // Wait for the thread to start before returning.
    // This guarantees that messages can be passed to the handler immediately.
    start();
    // Block until runThread has created mHandler, so that sendMessage never sees a null handler.
    // If the wait is interrupted, it falls through silently.
    try {
      synchronized (this) {
        // Looping on mHandler covers spurious wakeups. It also covers the case where notifyAll ran
        // before this thread reached wait().
        while (mHandler == null) {
          wait();
        }
      }
    } catch (InterruptedException wontHappen) {
      // Ignored.
    }

    // Restart prefetching when the tile cache is invalidated.
    mPrefetcher.addCacheListener(new TileStore.CacheListener() {
      public void onTileUpdated(TileStore store, TileCoords coords) {
      }
      // This callback may come from the store's thread, so it only posts a message and touches no
      // state here.
      public void onCacheInvalidated(TileStore store) {
        sendMessage(MSG_RESTART);
      }
    });
  }

  /**
   * Sends a message to the internal handler.
   *
   * @param msg Message to send.
   */
  private void sendMessage(final int msg) {
    sendMessage(msg, 0, null);
  }

  /**
   * Sends a message to the internal handler.
   *
   * @param msg Message to send.
   * @param data Message data.
   */
  private void sendMessage(final int msg, final Object data) {
    sendMessage(msg, 0, data);
  }

  /**
   * Sends a message to the internal handler.
   *
   * @param msg Message to send.
   * @param arg Integer argument.
   * @param data Message data.
   */
  private void sendMessage(final int msg, final int arg, final Object data) {
    // arg1 carries the integer payload (segment index or tile source). arg2 is always 0.
    Message message = mHandler.obtainMessage(msg, arg, 0, data);
    mHandler.sendMessage(message);
  }

  // LifecycleListener implementation

  public void onResume() {
    sendMessage(MSG_RESUME);
  }

  public void onPause() {
    sendMessage(MSG_PAUSE);
  }

  public void onDestroy() {
    if (mLooper != null) {
      mLooper.quit();
    }
  }

  public void onLowMemory() {
    // Do nothing.
  }

  // NavigationEventListener implementation
  public void onRerouteRequested(final NavigationState navState) {
    sendMessage(MSG_ROUTE_FINISHED);
  }

  public void onRouteChanged(final NavigationState navState) {
    // NEW_ROUTE is queued ahead of NAV_POSITION, so the forecaster gets the route before the
    // position on that route.
    sendMessage(MSG_NEW_ROUTE, navState.getCurrentRoute());
    onStepChanged(navState);
  }

  public void onRouteFailed(final int routingError,
                            final DirectionsRequest routeRequest, final NavigationState navState) {
    sendMessage(MSG_ROUTE_FINISHED);
  }

  public void onGuidanceEvent(final GuidanceEvent guidanceEvent,
                              final int metersToNextStep) {

  }

  public void onApproachingGuidanceEvent(final GuidanceEvent guidanceEvent,
                                         final int metersToNextStep) {

  }

  /**
   * mMetersFromStepAtLastPosUpdate is written here and in onProgress on the caller's thread, not
   * the looper. Each step change resets the distance baseline.
   */
  public void onStepChanged(final NavigationState navState) {
    // Update the counter that will be used by onProgress().
    mMetersFromStepAtLastPosUpdate = navState.getMetersToNextStep();
    sendMessage(MSG_NAV_POSITION, navState.getCurrentSegmentIndex(),
                navState.getCurrentStep());
  }

  public void onProgress(final NavigationState navState) {
    // If the step hasn't changed, check to see if we've moved far enough
    // to warrant new tile prefetches.
    if (navState.getCurrentStep() != null) {
      // Example: the step starts at 50000 m to go. At 19000 m to go, delta is 31000, which is at
      // least 30000, so a new position is sent and the baseline becomes 19000.
      int delta = mMetersFromStepAtLastPosUpdate - navState.getMetersToNextStep();
      if (delta >= FORECASTER_UPDATE_INTERVAL_METERS) {
        mMetersFromStepAtLastPosUpdate = navState.getMetersToNextStep();
        sendMessage(MSG_NAV_POSITION, navState.getCurrentSegmentIndex(),
                    navState.getCurrentStep());
      }
    }
  }

  public void onRouteCompletedSuccessfully(final NavigationState navState) {
    sendMessage(MSG_ROUTE_FINISHED);
  }

  public void onTrafficStatusChanged(final NavigationState state) {
  }

  // DriveAboutThread implementation

  @Override
  public void runThread() {
    try {
      // If the priority cannot be lowered, the thread logs the failure and runs at its default
      // priority.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    } catch (SecurityException e) {
      Util.logError(TAG, "Could not set thread priority: " + e);
    }

    Looper.prepare();
    mLooper = Looper.myLooper();
    // The handler must be created after Looper.prepare so it binds to this thread. It must also be
    // assigned before notifyAll releases the constructor.
    mHandler = new Handler() {
      @Override
      public void handleMessage(final Message msg) {
        switch (msg.what) {
          case MSG_RESUME:
            handleResumeMsg();
            break;
          case MSG_PAUSE:
            handlePauseMsg();
            break;
          case MSG_RESTART:
            handleRestartMsg();
            break;
          case MSG_NEW_ROUTE:
            handleNewRouteMsg((RouteDescription) msg.obj);
            break;
          case MSG_NAV_POSITION:
            handleNavPositionMsg((Step) msg.obj, msg.arg1);
            break;
          case MSG_PROCESS:
            handleProcessMsg();
            break;
          case MSG_TILE:
            handleTileMsg(msg.arg1);
            break;
          case MSG_ROUTE_FINISHED:
            handleRouteFinishedMsg();
            break;
        }
      }
    };

    // Notify constructor that we are now ready to accept messages.
    synchronized (this) {
      notifyAll();
    }

    // Start message pump.
    Looper.loop();
  }

  /**
   * Handles MSG_RESUME.
   */
  private void handleResumeMsg() {
    mRunning = true;
    // Introduce a large delay between startup and the first request for a prefetch.
    continueProcessing(STARTUP_DELAY_MS);
  }

  /**
   * Handles MSG_PAUSE.
   */
  private void handlePauseMsg() {
    // A queued MSG_PROCESS is not removed. When it arrives, doProcessing sees mRunning false and
    // does nothing.
    mRunning = false;
  }

  /**
   * Requests the next forecast tile, if any, from the prefetcher.
   */
  private void requestFirstTileFromServer() {
    TileCoords tileCoords = mForecaster.nextTileCoords();
    if (tileCoords != null) {
      mPrefetcher.prefetchTile(
          tileCoords,
          mCallback,
          DashServerMapTileStore.FetchType.PREFETCH_ROUTE,
          true);
      // While this count is nonzero, continueProcessing returns at once. The next batch starts
      // only after this tile's MSG_TILE arrives.
      ++mCntTilesBeingPrefetched;
    }
  }

  /**
   * Handles MSG_RESTART.  Forces processing to restart from the current
   * tile coordinate. Typically called while navigation is underway when the
   * tile cache is cleared. Note that sendMessage is not necessary for
   * forecaster updates because onProgress is used to set nav position at
   * regular meter intervals.
   */
  private void handleRestartMsg() {
    // Nothing can be forecast until both a route and a valid position are known.
    if (mCurrentRoute == null || mCurrentStep == null || mCurrentSegmentIndex < 0) {
      return;
    }

    mRouteFinished = false;
    // Reset first so the forecaster starts over from the current position instead of continuing
    // its old sequence.
    mForecaster.reset();
    mForecaster.setRoute(mCurrentRoute);
    mForecaster.setNavPosition(mCurrentStep, mCurrentSegmentIndex);
    
    // Just make one request to the TileFetcher before calling continueProcessing.
    requestFirstTileFromServer();
    // If a tile was just requested, this returns without doing anything, and processing resumes
    // from handleTileMsg.
    continueProcessing(0);
  }

  /**
   * Handles MSG_NEW_ROUTE.
   *
   * @param route New route.
   */
  private void handleNewRouteMsg(final RouteDescription route) {
    mRouteFinished = false;
    mCurrentRoute = route;
    mForecaster.setRoute(mCurrentRoute);
    
    // Just make one request to the TileFetcher before calling continueProcessing.
    // Delay 20s because user just got a new route.
    requestFirstTileFromServer();
    // The startup delay applies only when no first tile was requested. Otherwise the outstanding
    // request blocks scheduling until MSG_TILE.
    continueProcessing(STARTUP_DELAY_MS);
  }

  /**
   * Handles MSG_NAV_POSITION.
   *
   * @param step Current step.
   * @param segmentIndex Current step's segment index.
   */
  private void handleNavPositionMsg(final Step step, final int segmentIndex) {
    // Invalid positions are dropped and the previous step and index are kept.
    if (step == null || segmentIndex < 0) {
      return;
    }
    mRouteFinished = false;
    mCurrentStep = step;
    mCurrentSegmentIndex = segmentIndex;
    mForecaster.setNavPosition(mCurrentStep, mCurrentSegmentIndex);
    continueProcessing(ParameterManager.getParameters().getPrefetcherFetchProcessingDelayMs());
  }

  /**
   * Handles MSG_PROCESS.
   */
  private void handleProcessMsg() {
    // Clear the flag before processing so that doProcessing can queue the next MSG_PROCESS.
    mProcessingQueued = false;
    doProcessing();
  }

  /**
   * Handles MSG_TILE when a tile is returned (pre-fetching complete).
   */
  private void handleTileMsg(int tileSource) {
    // The count can reach 0 here only after every tile of the batch has reported back.
    --mCntTilesBeingPrefetched;
    if (tileSource == TILE_FROM_SERVER) {
      mCntTilesFromServer++;
    }
    // Schedule further processing; it only starts once no requests are
    // outstanding. The delay depends on whether any tile of the last batch
    // came from the server.
    NavigationParameters params = ParameterManager.getParameters();
    // mCntTilesFromServer is reset per batch, so the cache delay is used only if no tile so far in
    // this batch came from the server.
    continueProcessing(mCntTilesFromServer == 0 ?
        params.getPrefetcherCacheProcessingDelayMs()
        : params.getPrefetcherFetchProcessingDelayMs());
  }

  /**
   * Handles MSG_ROUTE_FINISHED.
   */
  private void handleRouteFinishedMsg() {
    mRouteFinished = true;
  }

  /**
   * Called when it is necessary to continue processing tiles.
   * Initiates a call to fetchSomeTiles in a delayed call if one has not
   * already been scheduled. If the delay is the minimum amount or less, then
   * processing is done directly.
   * 
   * @param delay Milliseconds to wait before prefetching.
   */
  private void continueProcessing(long delay) {
    // This guard allows at most one pending MSG_PROCESS. It starts no work while paused, after the
    // route finished, or while requests are outstanding.
    if (!mRunning || mRouteFinished || mProcessingQueued || mCntTilesBeingPrefetched > 0) {
      return;
    }
    // Delays of 4 ms or less, such as the 0 from a restart, run inline instead of through the
    // queue.
    if (delay <= MIN_DELAY_MS) {
      doProcessing();
    } else {
      Message msg = mHandler.obtainMessage(MSG_PROCESS);
      mHandler.sendMessageDelayed(msg, delay);
      mProcessingQueued = true;
    }
  }

  /**
   * Called when it is time to continue tile processing. Tile processing will
   * only occur if there are no requests for tiles outstanding.
   */
  private void doProcessing() {
    // State may have changed while MSG_PROCESS sat in the queue, so it is checked again here.
    if (!mRunning || mRouteFinished) {
      return;
    }
    if (mCntTilesBeingPrefetched == 0) {
      // Has the prefetcher been idle long enough that it is OK to get some new tiles?
      if (mPrefetcher.idleTimeMsec() >= IDLE_THRESHOLD_MS) {
        fetchSomeTiles();
      } else {
        // The prefetcher is still busy, so check again after 400 ms. That delay exceeds
        // MIN_DELAY_MS, so it is queued.
        continueProcessing(IDLE_THRESHOLD_MS);
      }
    }
  }

  /**
   * Fetches a batch of forecast tiles.
   */
  private void fetchSomeTiles() {
    mCntTilesFromServer = 0;
    NavigationParameters params = ParameterManager.getParameters();
    // Each requested tile increments mCntTilesBeingPrefetched. The batch is at most
    // getPrefetcherMaxTilesPerRequest tiles.
    for (int i = 0, imax = params.getPrefetcherMaxTilesPerRequest(); i < imax; ++i) {
      TileCoords tileCoords = mForecaster.nextTileCoords();
      if (tileCoords == null) {
        // All done. Return to runThread message pump and wait for something to do.
        mRouteFinished = true;
        return;
      }
      mPrefetcher.prefetchTile(
          tileCoords,
          mCallback,
          DashServerMapTileStore.FetchType.PREFETCH_ROUTE,
          false);
      ++mCntTilesBeingPrefetched;
    }
  }

  /**
   * Notification hook that a tile has been pre-fetched.
   */
  private class PrefetcherTileCallback implements TileCallback {
    public void handleTile(TileCoords tileCoords, int vectorTileIndex, Tile tile) {
      // A null tile is counted as a cache hit, and a non-null tile as a server fetch.
      int tileSource = (tile == null) ? TILE_FROM_CACHE : TILE_FROM_SERVER;
      // Posting keeps the counters changing only on the prefetcher thread.
      sendMessage(TilePrefetcherThread.MSG_TILE, tileSource, null);
    }
  }
}
