package com.google.android.maps.driveabout.store;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.common.Clock;
import com.google.common.Config;
import com.google.googlenav.Stats;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A tile store fed by the server through the {@link DataRequestDispatcher}. Tiles are looked up
 * in a memory cache, then a disk cache, and otherwise fetched in batches made by the subclass
 * ({@link #createBatchedTileRequest}). Its own thread does the disk and server work; fetched tiles
 * reach the disk cache a spill interval later, in one go. A new server data version clears the
 * caches if the store was built to.
 */
public abstract class DashServerTileStore implements TileStore, Prefetcher, DataRequestListener {
  private static final int MSG_REQUEST = 1;
  private static final int MSG_SEND = 2;
  private static final int MSG_RESPONSE = 3;
  private static final int MSG_FAILURE = 4;
  private static final int MSG_SPILL = 5;

  private final DataRequestDispatcher mDispatcher;
  private final String mName;
  private final InMemoryTileCache mMemoryCache;
  private volatile DiskTileCache mDiskCache;
  private final int mDiskCacheSpillIntervalMs;
  private final boolean mClearCacheOnVersionChange;
  /** The most tiles asked of the server at a time, one screenful. */
  private final int mMaxTilesPerView;
  private Locale mLocale;
  private final File mStorageDirectory;
  private final Clock mClock = Config.getInstance().getClock();
  private final List<CacheListener> mListeners = new CopyOnWriteArrayList<CacheListener>();
  /** When each tile in memory arrived; kept only while an expiration period is set. */
  private final Map<Tile, Long> mArrivalTimes =
      Collections.synchronizedMap(new WeakHashMap<Tile, Long>());
  private final Set<BatchedTileRequest> mInFlight =
      Collections.synchronizedSet(Collections.newSetFromMap(
          new IdentityHashMap<BatchedTileRequest, Boolean>()));
  /** Fetched tile bytes waiting to be written to the disk cache. */
  private final Map<TileCoords, byte[]> mUnspilled = new LinkedHashMap<TileCoords, byte[]>();
  private volatile long mExpirationPeriodMs;
  private volatile Stats mStats;
  private volatile long mLastActiveTime;
  private volatile boolean mRequestsOutstanding;
  private volatile int mDataVersion = -1;

  private HandlerThread mThread;
  private Handler mHandler;

  // Used on the store's thread only.
  /** Requests not yet answered, sent or not, by coords. */
  private final Map<TileCoords, SingleTileRequest> mRequests =
      new HashMap<TileCoords, SingleTileRequest>();
  private final List<SingleTileRequest> mUnsent = new ArrayList<SingleTileRequest>();
  private int mTilesInFlight;
  private boolean mSendQueued;

  protected DashServerTileStore(DataRequestDispatcher dispatcher, String name,
      InMemoryTileCache memoryCache, DiskTileCache diskCache, int diskCacheSpillIntervalMs,
      boolean clearCacheOnVersionChange, int maxTilesPerView, Locale locale,
      File storageDirectory) {
    mDispatcher = dispatcher;
    mName = name;
    mMemoryCache = memoryCache;
    mDiskCache = diskCache;
    mDiskCacheSpillIntervalMs = diskCacheSpillIntervalMs;
    mClearCacheOnVersionChange = clearCacheOnVersionChange;
    mMaxTilesPerView = Math.max(1, maxTilesPerView);
    mLocale = locale;
    mStorageDirectory = storageDirectory;
  }

  /** Returns a new, empty batch of this store's tile requests. */
  protected abstract BatchedTileRequest createBatchedTileRequest();

  public String getName() {
    return mName;
  }

  /**
   * Tiles that arrived longer ago than this are expired, whatever their own lifetime; 0 for no
   * such limit.
   */
  public void setExpirationPeriod(long periodMs) {
    mExpirationPeriodMs = periodMs;
  }

  @Override
  public void setStats(Stats stats) {
    mStats = stats;
  }

  @Override
  public void startUp() {
    DiskTileCache diskCache = mDiskCache;
    if (diskCache != null) {
      if (diskCache.open(mStorageDirectory, mLocale)) {
        mDataVersion = diskCache.getDataVersion();
      } else {
        mDiskCache = null;
      }
    }
    mLastActiveTime = mClock.relativeTimeMillis();
    mThread = new HandlerThread(mName, Process.THREAD_PRIORITY_BACKGROUND);
    mThread.start();
    mHandler = new Handler(mThread.getLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        handleStoreMessage(msg);
        return true;
      }
    });
    mDispatcher.addDataRequestListener(this);
  }

  @Override
  public void shutDown() throws IOException {
    mDispatcher.removeDataRequestListener(this);
    mThread.quit();
    try {
      mThread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    spill();
    DiskTileCache diskCache = mDiskCache;
    if (diskCache != null) {
      diskCache.close();
    }
  }

  @Override
  public void requestTile(TileCoords coords, TileCallback callback) {
    Tile tile = getFromMemory(coords);
    if (tile != null) {
      callback.handleTile(coords, TileCallback.STATUS_OK, tile);
    } else {
      post(MSG_REQUEST, new Fetch(coords, callback, DashServerMapTileStore.FetchType.NORMAL,
          false, false));
    }
  }

  @Override
  public void prefetchTile(TileCoords coords, TileCallback callback,
      DashServerMapTileStore.FetchType fetchType, boolean immediate) {
    post(MSG_REQUEST, new Fetch(coords, callback, fetchType, immediate, true));
  }

  @Override
  public Tile requestTileImmediate(TileCoords coords, boolean checkDiskCache) {
    Tile tile = getFromMemory(coords);
    if (tile == null && checkDiskCache) {
      tile = getFromDisk(coords);
    }
    return tile;
  }

  @Override
  public long idleTimeMsec() {
    return mRequestsOutstanding ? 0 : mClock.relativeTimeMillis() - mLastActiveTime;
  }

  @Override
  public void addCacheListener(CacheListener listener) {
    mListeners.add(listener);
  }

  @Override
  public void onLowMemory() {
    mMemoryCache.clear();
  }

  @Override
  public void clearCache() {
    mMemoryCache.clear();
    synchronized (mUnspilled) {
      mUnspilled.clear();
    }
    DiskTileCache diskCache = mDiskCache;
    if (diskCache != null) {
      diskCache.clear();
    }
    for (CacheListener listener : mListeners) {
      listener.onCacheInvalidated(this);
    }
  }

  @Override
  public long getDiskCacheSize() {
    DiskTileCache diskCache = mDiskCache;
    return diskCache == null ? 0 : diskCache.getSize();
  }

  @Override
  public synchronized void setLocale(Locale locale) {
    if (!locale.equals(mLocale)) {
      mLocale = locale;
      DiskTileCache diskCache = mDiskCache;
      if (diskCache != null) {
        diskCache.setLocale(locale);
      }
      clearCache();
    }
  }

  @Override
  public void onComplete(DataRequest request) {
    if (mInFlight.contains(request)) {
      post(MSG_RESPONSE, request);
    }
  }

  @Override
  public void onPermanentFailure(DataRequest request) {
    if (mInFlight.contains(request)) {
      post(MSG_FAILURE, request);
    }
  }

  @Override
  public void onNetworkError(int errorCode, boolean networkEverWorked, String debugMessage) {
    // The dispatcher sends the batches again.
  }

  private void post(int what, Object obj) {
    mHandler.sendMessage(mHandler.obtainMessage(what, obj));
  }

  private boolean isExpired(Tile tile) {
    if (tile.expired(mClock)) {
      return true;
    }
    Long arrival = mExpirationPeriodMs > 0 ? mArrivalTimes.get(tile) : null;
    return arrival != null && mClock.relativeTimeMillis() - arrival > mExpirationPeriodMs;
  }

  /** Returns the tile from the memory cache if it is there and not expired. */
  private Tile getFromMemory(TileCoords coords) {
    Tile tile = mMemoryCache.get(coords);
    if (tile != null && isExpired(tile)) {
      tile = null;
    }
    Stats stats = mStats;
    if (stats != null && tile != null) {
      stats.memoryCacheHit();
    }
    return tile;
  }

  /**
   * Returns the tile from the disk cache if it is there and not expired, keeping it in memory.
   * Stats count memory misses as disk lookups, so a store without disk cache counts a miss.
   */
  private Tile getFromDisk(TileCoords coords) {
    DiskTileCache diskCache = mDiskCache;
    Tile tile = null;
    if (diskCache != null) {
      long minCreationTime = mExpirationPeriodMs > 0
          ? mClock.currentTimeMillis() - mExpirationPeriodMs : Long.MIN_VALUE;
      tile = diskCache.get(coords, minCreationTime);
      if (tile != null && isExpired(tile)) {
        tile = null;
      }
    }
    Stats stats = mStats;
    if (stats != null) {
      if (tile != null) {
        stats.diskCacheHit();
      } else {
        stats.diskCacheMiss();
      }
    }
    if (tile != null) {
      putInMemory(coords, tile);
    }
    return tile;
  }

  private void putInMemory(TileCoords coords, Tile tile) {
    if (mExpirationPeriodMs > 0) {
      mArrivalTimes.put(tile, mClock.relativeTimeMillis());
    }
    mMemoryCache.insert(coords, tile);
  }

  private void handleStoreMessage(Message msg) {
    switch (msg.what) {
      case MSG_REQUEST:
        handleFetch((Fetch) msg.obj);
        break;
      case MSG_SEND:
        mSendQueued = false;
        sendRequests();
        break;
      case MSG_RESPONSE:
        handleResponse((BatchedTileRequest) msg.obj, false);
        break;
      case MSG_FAILURE:
        handleResponse((BatchedTileRequest) msg.obj, true);
        break;
      case MSG_SPILL:
        spill();
        return;
    }
    mRequestsOutstanding = !mRequests.isEmpty();
    mLastActiveTime = mClock.relativeTimeMillis();
  }

  /** Answers a fetch from the caches, or joins it to a request for the server. */
  private void handleFetch(Fetch fetch) {
    Tile tile = getFromMemory(fetch.mCoords);
    if (tile == null) {
      tile = getFromDisk(fetch.mCoords);
    }
    if (tile != null) {
      fetch.mCallback.handleTile(fetch.mCoords, TileCallback.STATUS_OK,
          fetch.mPrefetch ? null : tile);
      return;
    }
    SingleTileRequest request = mRequests.get(fetch.mCoords);
    if (request == null) {
      request = new SingleTileRequest(fetch.mCoords, fetch.mFetchType, fetch.mImmediate);
      mRequests.put(fetch.mCoords, request);
      mUnsent.add(request);
      if (!mSendQueued) {
        mSendQueued = true;
        mHandler.sendEmptyMessage(MSG_SEND);
      }
    }
    request.join(fetch.mCallback, fetch.mFetchType, fetch.mImmediate);
  }

  /**
   * Hands the unsent requests to the dispatcher in batches, oldest first, while fewer than a
   * screenful of tiles is in flight.
   */
  private void sendRequests() {
    List<BatchedTileRequest> batches = new ArrayList<BatchedTileRequest>();
    while (!mUnsent.isEmpty() && mTilesInFlight < mMaxTilesPerView) {
      SingleTileRequest request = mUnsent.remove(0);
      boolean added = false;
      for (int i = 0; i < batches.size() && !added; i++) {
        added = batches.get(i).addRequest(request);
      }
      if (!added) {
        BatchedTileRequest batch = createBatchedTileRequest();
        batch.addRequest(request);
        batches.add(batch);
      }
      mTilesInFlight++;
    }
    mDispatcher.suspend();
    try {
      for (BatchedTileRequest batch : batches) {
        mInFlight.add(batch);
        mDispatcher.addDataRequest(batch);
      }
    } finally {
      mDispatcher.unsuspend();
    }
  }

  /** Caches the tiles of an answered batch and tells their waiters. */
  private void handleResponse(BatchedTileRequest batch, boolean failed) {
    mInFlight.remove(batch);
    if (!failed) {
      checkDataVersion(batch.getDataVersion());
    }
    for (int i = 0; i < batch.getRequestCount(); i++) {
      SingleTileRequest request = batch.getRequest(i);
      TileCoords coords = request.getCoords();
      mRequests.remove(coords);
      mTilesInFlight--;
      Tile tile = null;
      int status = TileCallback.STATUS_IO_ERROR;
      if (!failed) {
        try {
          tile = batch.createTile(i);
          status = tile == null ? TileCallback.STATUS_NOT_FOUND : TileCallback.STATUS_OK;
        } catch (IOException | RuntimeException e) {
          Util.logError(mName, "Cannot read tile " + coords + ": " + e);
        }
      }
      if (tile != null) {
        boolean replaced = mMemoryCache.get(coords) != null;
        putInMemory(coords, tile);
        spillLater(coords, batch, i, tile);
        if (replaced) {
          for (CacheListener listener : mListeners) {
            listener.onTileUpdated(this, coords);
          }
        }
      }
      request.deliver(status, tile);
    }
    sendRequests();
  }

  /**
   * A server data version other than the cached tiles' one replaces it, and clears the caches if
   * the store was built to.
   */
  private void checkDataVersion(int dataVersion) {
    if (dataVersion < 0 || dataVersion == mDataVersion) {
      return;
    }
    boolean clear = mClearCacheOnVersionChange && mDataVersion >= 0;
    mDataVersion = dataVersion;
    if (clear) {
      clearCache();
    }
    DiskTileCache diskCache = mDiskCache;
    if (diskCache != null) {
      diskCache.setDataVersion(dataVersion);
    }
  }

  /** Queues the bytes of a fetched tile for the disk cache. */
  private void spillLater(TileCoords coords, BatchedTileRequest batch, int i, Tile tile) {
    if (mDiskCache == null) {
      return;
    }
    byte[] data = batch.getDataToCache(i);
    if (data == null) {
      try {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        tile.pack(new DataOutputStream(bytes));
        data = bytes.toByteArray();
      } catch (IOException | RuntimeException e) {
        Util.logError(mName, "Cannot pack tile " + coords + ": " + e);
        return;
      }
    }
    synchronized (mUnspilled) {
      if (mUnspilled.isEmpty()) {
        mHandler.sendEmptyMessageDelayed(MSG_SPILL, mDiskCacheSpillIntervalMs);
      }
      mUnspilled.put(coords, data);
    }
  }

  /** Writes the queued tiles to the disk cache. */
  private void spill() {
    DiskTileCache diskCache = mDiskCache;
    synchronized (mUnspilled) {
      if (diskCache != null) {
        for (Map.Entry<TileCoords, byte[]> entry : mUnspilled.entrySet()) {
          diskCache.insert(entry.getKey(), entry.getValue());
        }
      }
      mUnspilled.clear();
    }
  }

  /** A request to the store, waiting for its thread. */
  private static class Fetch {
    final TileCoords mCoords;
    final TileCallback mCallback;
    final DashServerMapTileStore.FetchType mFetchType;
    final boolean mImmediate;
    final boolean mPrefetch;

    Fetch(TileCoords coords, TileCallback callback, DashServerMapTileStore.FetchType fetchType,
        boolean immediate, boolean prefetch) {
      mCoords = coords;
      mCallback = callback;
      mFetchType = fetchType;
      mImmediate = immediate;
      mPrefetch = prefetch;
    }
  }
}
