package com.google.android.maps.driveabout.vector;

import android.os.SystemClock;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.cache.GLTileCacheManager;
import com.google.android.maps.driveabout.cache.GLTileCacheManager.TileCacheType;
import com.google.android.maps.driveabout.model.ImageTile;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;
import com.google.android.maps.driveabout.store.TileCallback;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.util.Bitmask;
import com.google.android.maps.driveabout.util.LRUCache;
import com.google.common.Clock;
import com.google.common.Config;
import com.google.common.util.RuntimeCheck;
import com.google.guava.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Utility class for fetching tiles. This class abstracts away the caches
 * and handles on-demand loading of tiles.
 */
public class TileFetcher {

  /**
   * Callbacks run on the thread that delivers the tile, while it holds both this fetcher's lock
   * and the listener-list lock.
   */
  public interface OnTileLoadListener {
    /**
     * Will be notified of loaded tiles.
     *
     * @param coords Coords of loaded tile
     * @param loadedTile the newly loaded tile
     *        (<code>null</code> if the tile was not found)
     * @param outstandingRequestCount Number of tiles left to load
     * @param tileLoadTimeMs time in milliseconds to load this tile, or zero if none was being loaded
     */
    public void onTileLoad(TileCoords coords, GLTile loadedTile, int outstandingRequestCount,
                           long tileLoadTimeMs);
  }

  /**
   * A GLTile that draws nothing. Used as a placeholder for tiles that can't be found
   * in the {@link TileStore}.
   */
  private static final GLTile sNotFoundTile = new GLTile() {
    @Override public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    }
    @Override public void preparePass(GLState glState, Camera camera, int drawMode, int pass) {
    }
    @Override public int getJavaAndNativeDataSize() { return 0; }
    @Override public int getGLDataSize() { return 0; }
    @Override public int getDrawPasses(Camera camera, int drawMode) { return 0; }
    // These are not real coords, which is why the draw-tile lists skip this placeholder.
    @Override public TileCoords getTileCoords() { return new TileCoords(0, 0, 0); }
    @Override public void releaseResources() { }
    @Override public boolean needsRefresh(Clock clock) { return false; }
    @Override public boolean expired(Clock clock) { return false; }
    @Override public boolean isFadingIn() { return false; }
    @Override public void skipFadeIn() { }
    @Override public void addMapDataCopyrights(Camera camera, int drawMode,
        Collection<String> visibleCopyrights) {}
    @Override public void addImageryCopyrights(Camera camera, int drawMode,
        Collection<String> visibleCopyrights) {}
    @Override public int getCopyrightYear() { return -1; }
    // Returning true means this placeholder never causes releaseLowZoomTileResources to clear the
    // low zoom cache.
    @Override public boolean rebuildable() { return true; }
    @Override public boolean collectLabelableFeatures(RankMergingFeatureIterator features) {
      return false;
    }
  };

  /**
   * This is the largest zoom level that we will store in the low zoom cache.
   */
  static final int LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL = 3;

  /**
   * The number of tiles from zoom 0 up to LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL.
   * Sum = (4 ^ (LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL + 1) - 1) / 3;
   * Zoom = 1: 5
   * Zoom = 2: 21
   * Zoom = 3: 85
   * Zoom = 4: 341
   */
  static final int LOW_ZOOM_CACHE_SIZE = 85;

  /**
   * A cache from TileCacheType to a Map of TileCoords to GLTiles. The contents of this
   * cache are shared amongst the TileFetchers for that TileCacheType.
   */
  static final Map<TileCacheType, GLTileLRUCache> sLowZoomCachesByCacheType =
      new HashMap<TileCacheType, GLTileLRUCache>();

  private final TileCacheType mTileCacheType;
  private final String mTileStoreName;

  private Clock mClock = Config.getInstance().getClock();
  private GLTileCacheManager mCacheManager;
  private final GLTileLRUCache mLowZoomGLTileCache;
  /**
   * Maps coords to the elapsedRealtime at which the request was sent. An entry is removed only
   * when a response is stored. A response with no tile and a status other than 2 returns early and
   * leaves the entry in place.
   */
  private final HashMap<TileCoords, Long> mOutstandingRequestsToTime;
  /**
   * This is 0 until the first real tile arrives. Not-found responses never update it.
   */
  private long mTimeTileLastReceived;
  private final LinkedList<OnTileLoadListener> mListeners;
  private final Bitmask mVectorFeatureTypes;
  private int mCacheMisses;

  private final TileStore mTileStore;
  private final TileStore.CacheListener mCacheListener;

  public String getTileStoreName() {
    return mTileStoreName;
  }

  public TileCacheType getGLTileCacheType() {
    return mTileCacheType;
  }

  /**
   * Ejected tiles release their resources. Null values (request placeholders and the prefetch
   * sentinel) are skipped.
   */
  private static class GLTileLRUCache extends LRUCache<TileCoords, GLTile> {
    public GLTileLRUCache(int capacity) {
      super(capacity);
    }

    @Override
    public void onEject(TileCoords thisTileCoords, GLTile thisGLTile) {
      if (thisGLTile != null)  {
        thisGLTile.releaseResources();
      }
    }
  }

  public TileFetcher(String tileStoreName, boolean allowLowZoomTileCache) {
    this(tileStoreName, allowLowZoomTileCache, Bitmask.ALL);
  }

  public TileFetcher(String tileStoreName, boolean allowLowZoomTileCache,
      Bitmask vectorFeatureTypes) {
    this(tileStoreName, TileCacheType.getCacheType(tileStoreName), allowLowZoomTileCache,
        vectorFeatureTypes);
  }

  /**
   * The low zoom cache is shared by all fetchers of the same cache type and is created once under
   * the static map's lock. Its capacity is 85 (1 + 4 + 16 + 64 tiles for zooms 0 to 3).
   */
  public TileFetcher(String tileStoreName, TileCacheType cacheType,
                     boolean allowLowZoomTileCache, Bitmask vectorFeatureTypes) {
    this.mTileStoreName = tileStoreName;
    this.mTileCacheType = cacheType;
    this.mCacheManager = GLTileCacheManager.getInstance();
    this.mVectorFeatureTypes = vectorFeatureTypes;

    if (allowLowZoomTileCache) {
      synchronized (sLowZoomCachesByCacheType) {
        if (!sLowZoomCachesByCacheType.containsKey(mTileCacheType)) {
          sLowZoomCachesByCacheType.put(mTileCacheType, new GLTileLRUCache(LOW_ZOOM_CACHE_SIZE));
        }
        this.mLowZoomGLTileCache = sLowZoomCachesByCacheType.get(mTileCacheType);
      }
      // Tiles already in a reused shared cache have their resources released. If any is not
      // rebuildable, the cache is emptied.
      releaseLowZoomTileResources();
    } else {
      this.mLowZoomGLTileCache = null;
    }

    mOutstandingRequestsToTime = new HashMap<TileCoords, Long>();
    mListeners = new LinkedList<OnTileLoadListener>();

    // With no registered store, fetch still records outstanding requests, but nothing is ever
    // dispatched.
    if (TileStoreFactory.isRegistered(tileStoreName)) {
      mTileStore = TileStoreFactory.getTileStore(tileStoreName);
      mCacheListener = new TileStore.CacheListener() {
        @Override
        public void onCacheInvalidated(TileStore tileStore) {
          clearCache();
        }
        @Override
        public void onTileUpdated(TileStore tileStore, TileCoords tileCoords) {
          // The updated tile is re-read synchronously and passed on as status 0, so it replaces
          // the cached tile. A null result is ignored.
          Tile tile = tileStore.requestTileImmediate(tileCoords, false);
          if (tile != null) {
            handleTileResponse(tile.getCoords(), TileCallback.STATUS_OK, tile);
          }
        }
      };
      mTileStore.addCacheListener(mCacheListener);
    } else {
      mTileStore = null;
      mCacheListener = null;
    }
  }

  /**
   * Disallow prefetching of low zoom tiles (0 - LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL).
   */
  private synchronized void disablePrefetchingLowZoomTiles() {
    if(allowPrefetchingLowZoomTiles()) {
      // A null entry makes the cache size non-zero, so allowPrefetchingLowZoomTiles returns false
      // until the cache is cleared.
      TileCoords sentinel = new TileCoords(0, 0, 0);
      mLowZoomGLTileCache.insert(sentinel, null);
    }
  }

  /**
   * Prefetch low zoom tiles (0 - LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL) into the low zoom cache,
   * so they aren't ejected in favor of higher zoom-level tiles.
   *
   * @param tileCoordGenerator The TileCoordGenerator used to generate the tile coords.
   * @param centerTileCoords The point around which we prefetch.
   */
  public synchronized void prefetchLowZoomTiles(TileCoordGenerator tileCoordGenerator,
      Point centerTileCoords) {
    if (allowPrefetchingLowZoomTiles()) {
      for (TileCoords tileCoords :
           tileCoordGenerator.getAllCoordsUpToZoom(
               TileFetcher.LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL, centerTileCoords)) {
        GLTile cachedTile = mLowZoomGLTileCache.get(tileCoords);
        if (cachedTile == null) {
          // The null value reserves the entry. Repeated coords still call fetch, but fetch sends
          // no second request while one is outstanding.
          mLowZoomGLTileCache.insert(tileCoords, /*value=*/null);
          fetch(tileCoords);
        }
      }
      // Prevent any more prefetching of low zoom tiles from occurring
      disablePrefetchingLowZoomTiles();
    }
  }

  /**
   * Any entry blocks prefetching, including a null placeholder or the sentinel. Only an empty
   * cache allows it, for example after clearCache.
   */
  public boolean allowPrefetchingLowZoomTiles() {
    return (mLowZoomGLTileCache != null && mLowZoomGLTileCache.size() == 0);
  }

  /**
   * Fetches specified tile. The tile may or may not be loaded
   * immediately, meaning this fetch call may return
   * <code>null</code>. Listeners that have registered via
   * addListener will be notified of loaded tiles.
   *
   * @param tileCoords TileCoords to be fetched
   */
  public synchronized GLTile fetch(TileCoords tileCoords) {
    // A stored not-found placeholder returns null without sending a request and without counting a
    // miss.
    GLTile tileToReturn = loadGLTileFromInMemoryCache(tileCoords, /* addPlaceholderForFutureLookup */true);
    if (tileToReturn == sNotFoundTile) {
      tileToReturn = null;
    } else {
      if (tileToReturn != null) {
        // A tile due for refresh but not yet expired is still returned, and a new request is also
        // sent for it.
        if (tileToReturn.needsRefresh(mClock)) {
          if (tileToReturn.expired(mClock)) {
            // If expired, return null to signal that we need a refresh
            tileToReturn = null;
          }
        } else {
          return tileToReturn;
        }
      }
      // At most one request per coords is in flight at a time.
      if (!mOutstandingRequestsToTime.containsKey(tileCoords)) {
        // Tile needs to be fetched
        mOutstandingRequestsToTime.put(tileCoords, SystemClock.elapsedRealtime());
        dispatchRequest(tileCoords);
      } else {
        final long STALE_REQUEST_MS = 60 * 1000;
        long currentTimeMs = SystemClock.elapsedRealtime();
        boolean receivedTilesRecently = currentTimeMs - mTimeTileLastReceived < STALE_REQUEST_MS;
        long requestTimeMs = mOutstandingRequestsToTime.get(tileCoords);
        long requestDurationMs = currentTimeMs - requestTimeMs;
        // Logs only if the request is older than 60 s while other tiles arrived within the last 60
        // s. Example: request at 0 s, a tile received at 70 s, fetch at 90 s gives a 90 s duration
        // and 20 s since the last tile, so it logs.
        if (requestDurationMs > STALE_REQUEST_MS && receivedTilesRecently) {
          Util.logDebug("TileFetcher.fetch()", "STALE OUTSTANDING TILE REQUEST at coords: " +
              tileCoords + ", duration: " + requestDurationMs + "ms");
        }
      }
      // Counts absent, expired and refresh-due tiles.
      mCacheMisses++;
    }
    return tileToReturn;
  }

  public int numCacheMisses() {
    return mCacheMisses;
  }

  /**
   * Fetches the given coords from the in-memory cache(s). If present, updates the LRU usage.
   *
   * @param tileCoords The coords to fetch
   */
  private synchronized GLTile loadGLTileFromInMemoryCache(TileCoords tileCoords,
      boolean addPlaceholderForFutureLookup) {
    GLTile tileToReturn = null;
    // For low zoom tiles, a null result (which includes a placeholder) falls through to the shared
    // manager without adding a placeholder there.
    if (tileCoords.getZoom() <= LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL && mLowZoomGLTileCache != null) {
      tileToReturn = mLowZoomGLTileCache.get(tileCoords);
      // Low zoom tiles get no placeholder in the shared cache
      addPlaceholderForFutureLookup = false;
    }
    if (tileToReturn == null) {
      tileToReturn = mCacheManager.get(mTileCacheType, tileCoords,
          addPlaceholderForFutureLookup);
    }
    return tileToReturn;
  }

  /**
   * Fetches the given coords from the in-memory cache(s). If it's not there, return null.
   */
  public synchronized GLTile fetchFromCache(TileCoords tileCoords) {
    // Never sends a request. A refresh-due tile that is not expired is returned. Not-found is not
    // counted as a miss.
    GLTile tileToReturn = loadGLTileFromInMemoryCache(tileCoords, /* addPlaceholderForFutureLookup */false);
    if (tileToReturn == sNotFoundTile) {
      tileToReturn = null;
    } else if (tileToReturn == null || tileToReturn.expired(mClock)) {
      mCacheMisses++;
      tileToReturn = null;
    }
    return tileToReturn;
  }

  /**
   * Clears any tile cache associated with this fetcher. Note that this cache may
   * be shared by other fetchers.
   */
  public synchronized void clearCache() {
    // Also empties caches shared with other fetchers of this type. An empty low zoom cache makes
    // prefetching possible again.
    mCacheManager.clear(mTileCacheType);
    if (mLowZoomGLTileCache != null) {
      mLowZoomGLTileCache.clear();
    }
  }

  private synchronized void releaseLowZoomTileResources() {
    if (mLowZoomGLTileCache != null) {
      // The loop stops at the first non-rebuildable tile, and then the whole cache is cleared.
      boolean foundNonRebuildableTile = false;
      for (GLTile displacedTile : mLowZoomGLTileCache.values()) {
        if (displacedTile != null) {
          displacedTile.releaseResources();
          if (!displacedTile.rebuildable()) {
            foundNonRebuildableTile = true;
            break;
          }
        }
      }
      if (foundNonRebuildableTile) {
        mLowZoomGLTileCache.clear();
      }
    }
  }

  /**
   * Instructs the tile fetcher that all resources may be released; for
   * instance, when the GL context is going away.
   */
  public synchronized void releaseResources() {
    mCacheManager.releaseAllResources(mTileCacheType);
    releaseLowZoomTileResources();
  }

  /**
   * Instructs the tile fetcher to clear cached resources for memory management
   */
  public synchronized void onLowMemory(boolean aggressive) {
    mCacheManager.onLowMemory(aggressive);
    if (mLowZoomGLTileCache != null) {
      // Clearing re-enables prefetching. In aggressive mode the sentinel is put back, so low zoom
      // tiles are not prefetched again.
      mLowZoomGLTileCache.clear();
      if (aggressive) {
        disablePrefetchingLowZoomTiles();
      }
    }
  }

  /**
   * Call this method before drawing any tiles.
   *
   * @param tiles A list of all the tiles being drawn for the current drawing pass.
   */
  public void beginDrawTiles(List<GLTile> tiles) {
    // Extract the coords from the list of tiles
    List<TileCoords> tileCoordsList = new ArrayList<TileCoords>(tiles.size());
    for (GLTile tile : tiles) {
      if (tile == sNotFoundTile) {
        // sNotFoundTile has no real coords, so it is skipped.
        continue;
      }
      tileCoordsList.add(tile.getTileCoords());
    }
    // endDrawTiles must be given the same list so that the same coords are passed to the manager.
    mCacheManager.beginDrawTiles(mTileCacheType, tileCoordsList);
  }

  /**
   * Call this method when done drawing the tiles. This must be called with the same tiles as
   * beginDrawTiles.
   *
   * @param tiles A list of all the tiles being drawn for the current drawing pass.
   */
  public void endDrawTiles(List<GLTile> tiles) {
    // Extract the coords from the list of tiles
    List<TileCoords> tileCoordsList = new ArrayList<TileCoords>(tiles.size());
    for (GLTile tile : tiles) {
      if (tile == sNotFoundTile) {
        // sNotFoundTile has no real coords, so it is skipped.
        continue;
      }
      tileCoordsList.add(tile.getTileCoords());
    }
    mCacheManager.endDrawTiles(mTileCacheType, tileCoordsList);
  }

  /**
   * Update the non-ejectable marker after drawing has completed.
   */
  public void updateNonEjectableMarker() {
    mCacheManager.updateNonEjectableMarker(mTileCacheType);
  }

  /**
   * Add a listener for when tiles are loaded.
   * @param onTileLoadListener a nonnull listener
   */
  public void addListener(OnTileLoadListener onTileLoadListener) {
    synchronized (mListeners) {
      // Removing first moves the listener to the end, so it is never notified twice.
      mListeners.remove(onTileLoadListener); //prevents double calling a listener
      mListeners.add(onTileLoadListener);
    }
  }

  /**
   * Remove a listener for when tiles are loaded.
   */
  public void removeListener(OnTileLoadListener onTileLoadListener) {
    synchronized (mListeners) {
      mListeners.remove(onTileLoadListener);
    }
  }

  @VisibleForTesting
  public void clearOnLoadListeners() {
    synchronized (mListeners) {
      mListeners.clear();
    }
  }

  private void dispatchRequest(TileCoords tileCoords) {
    if (mTileStore != null) {
      mTileStore.requestTile(tileCoords, new Callback());
    }
  }

  private class Callback implements TileCallback {
    @Override
    public void handleTile(TileCoords tileCoords, int status, Tile tileInfo) {
      handleTileResponse(tileCoords, status, tileInfo);
    }
  }

  /**
   * Status 0 with a vector or image model builds a GL tile, outside the lock. Status 2 with no
   * tile stores the not-found placeholder. Any other response without a tile is dropped.
   */
  private void handleTileResponse(TileCoords tileCoords,
                                  int status, Tile tileInfo) {
    GLTile glTile = null;
    if (status == TileCallback.STATUS_OK) {
      if (tileInfo instanceof VectorTile) {
        glTile = GLVectorTile.createFromModel(tileInfo, mVectorFeatureTypes);
      } else if (tileInfo instanceof ImageTile) {
        glTile = GLImageTile.createFromModel(tileInfo);
      }
    }
    synchronized (this) {
      // Listeners get null rather than the not-found placeholder
      GLTile notifyListenersTile = glTile;
      if (glTile == null) {
        if (status != TileCallback.STATUS_NOT_FOUND) {
          return;
        }
        Util.logDebug("TileFetcher.handleTileResponse()",
          "STATUS_NOT_FOUND for tile at coords: " + tileCoords);
        glTile = sNotFoundTile;
      } else {
        mTimeTileLastReceived = SystemClock.elapsedRealtime();
      }
      if (mLowZoomGLTileCache != null &&
          tileCoords.getZoom() <= LOW_ZOOM_CACHE_MAX_ZOOM_LEVEL) {
        GLTile oldTile = mLowZoomGLTileCache.get(tileCoords);
        // The old tile goes to the manager's trash rather than being released here through
        // onEject.
        if (oldTile != null && oldTile != sNotFoundTile) {
          mLowZoomGLTileCache.removeWithoutEjecting(tileCoords);
          mCacheManager.addToTrash(mTileCacheType, oldTile);
        }
        mLowZoomGLTileCache.insert(tileCoords, glTile);
      } else {
        mCacheManager.insert(mTileCacheType, tileCoords, glTile);
      }
      // Null for tiles that did not come from fetch, such as store updates. Their load time is
      // reported as 0.
      Long timeMs = mOutstandingRequestsToTime.remove(tileCoords);
      long tileLoadTimeMs = 0;
      if (timeMs != null) {
        tileLoadTimeMs = SystemClock.elapsedRealtime() - timeMs.longValue();
      }
      notifyListeners(tileCoords, notifyListenersTile, mOutstandingRequestsToTime.size(), tileLoadTimeMs);
    }
  }

  private void notifyListeners(TileCoords tileCoords, GLTile glTile,
                               int outstandingRequestCount, long tileLoadTimeMs) {
    synchronized (mListeners) {
      int numListeners = mListeners.size();
      // The copy lets a listener add or remove listeners during its callback without disturbing
      // the iteration. The lock is reentrant for that same thread.
      if (numListeners == 1) {
        OnTileLoadListener listener = mListeners.get(0);
        listener.onTileLoad(tileCoords, glTile, outstandingRequestCount, tileLoadTimeMs);
      } else {
        ArrayList<OnTileLoadListener> listenersCopy =
            new ArrayList<OnTileLoadListener>(mListeners.size());
        listenersCopy.addAll(mListeners);
        for (int i = 0; i < listenersCopy.size(); ++i) {
          OnTileLoadListener listener = listenersCopy.get(i);
          listener.onTileLoad(tileCoords, glTile, outstandingRequestCount, tileLoadTimeMs);
        }
      }
    }
  }

  /**
   * Only useful for testing, probably should not be used for anything else.
   */
  @VisibleForTesting
  void setCacheManagerForTest(GLTileCacheManager cacheManager) {
    this.mCacheManager = cacheManager;
  }

  /**
   * Only useful for testing, probably should not be used for anything else.
   */
  public void setClockForTesting(Clock clock) {
    this.mClock = clock;
  }

  @VisibleForTesting
  public boolean hasOutstandingRequestsForTest() {
    RuntimeCheck.checkTest();
    return !mOutstandingRequestsToTime.isEmpty();
  }

}
