package com.google.android.maps.driveabout.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.util.LRUCache;
import com.google.android.maps.driveabout.vector.GLTile;
import com.google.common.Clock;
import com.google.common.Config;
import com.google.common.ConfigSettings;
import com.google.common.android.AndroidConfig;
import com.google.common.util.MathUtil;
import com.google.guava.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A global cache for recently drawn OpenGL tile data.
 */
public class GLTileCacheManager {

  public enum TileCacheType {
    MAP_BASE_TILE_CACHE("map"),
    MAP_BUILDING_TILE_CACHE("building"),
    SATELLITE_TILE_CACHE("satellite"),
    TERRAIN_TILE_CACHE("terrain"),
    TRAFFIC_TILE_CACHE("traffic"),
    LAYER_TILE_CACHE("layers"),
    ROAD_GRAPH_TILE_CACHE("roadgraph"),
    BASE_BICYCLING_TILE_CACHE("basebicycling"),
    TERRAIN_BICYCLING_TILE_CACHE("terrainbicycling"),
    SATELLITE_BICYCLING_TILE_CACHE("satellitebicycling"),
    TRANSIT_TILE_CACHE("transit"),
    INDOOR_TILE_CACHE("inaka"),
    LABELS_ONLY_TILE_STORE("labelsonly");

    public String mCacheName;

    TileCacheType(String cacheName) {
      this.mCacheName = cacheName;
    }

    public static TileCacheType getCacheType(String name) {
      for (TileCacheType tileCacheType : values()) {
        // A null or unknown name throws IllegalArgumentException rather than returning null.
        if (tileCacheType.mCacheName.equals(name)) {
          return tileCacheType;
        }
      }
      throw new IllegalArgumentException("No cache type with name " + name);
    }

  }

  /**
   * A GL tile plus associated data for each tile.
   */
  static class CachedGLTile {

    /** The tile data. */
    public GLTile mTile;

    /** The amount of space used in OpenGL for this tile's data. */
    public int mGLDataSize;

    /** The amount of space used in Java and native code for this tile's data. */
    public int mJavaAndNativeDataSize;

    /** The most recent time at which this tile was used. */
    public long mLastUsedMs;

    public CachedGLTile(GLTile tile,
        int glDataSize, int javaAndNativeDataSize,
        long lastUsedMs) {
      mTile = tile;
      mGLDataSize = glDataSize;
      mJavaAndNativeDataSize = javaAndNativeDataSize;
      mLastUsedMs = lastUsedMs;
    }

    /**
     * Shallow copy; both objects share the same GLTile.
     */
    public CachedGLTile(CachedGLTile tileToClone) {
      mTile = tileToClone.mTile;
      mGLDataSize = tileToClone.mGLDataSize;
      mJavaAndNativeDataSize = tileToClone.mJavaAndNativeDataSize;
      mLastUsedMs = tileToClone.mLastUsedMs;
    }

  }

  static class CachedGLTileWithDetails implements Comparable<CachedGLTileWithDetails> {
    public TileCacheType mCacheType;
    public TileCoords mTileCoords;
    public CachedGLTile mTile;

    public CachedGLTileWithDetails(TileCacheType cacheType, TileCoords tileCoords,
        CachedGLTile tile) {
      mCacheType = cacheType;
      mTileCoords = tileCoords;
      mTile = tile;
    }

    @Override
    public int compareTo(CachedGLTileWithDetails otherTile) {
      int result = Long.valueOf(mTile.mLastUsedMs).compareTo(otherTile.mTile.mLastUsedMs);
      if (result != 0) {
        return result;
      }
      return mCacheType.compareTo(otherTile.mCacheType);
    }
  }

  /**
   * An LRU store for tile data.
   */
  class LRUTileCache extends LRUCache<TileCoords, CachedGLTile> {

    /** GL tiles that can be deleted once we are done drawing. */
    private final List<CachedGLTile> mTrashTiles;

    public LRUTileCache() {
      // The entry count is unbounded; size limits are enforced only by trimTo over the byte
      // totals.
      super(Integer.MAX_VALUE);
      mTrashTiles = new ArrayList<CachedGLTile>();
    }

    @Override
    protected void onEject(TileCoords coords, CachedGLTile tile) {
      super.onEject(coords, tile);
      // Placeholders and the marker have zero sizes and a null tile, so only their entry is
      // removed.
      GLTileCacheManager.this.mGLDataSize -= tile.mGLDataSize;
      GLTileCacheManager.this.mJavaAndNativeDataSize -= tile.mJavaAndNativeDataSize;
      if (tile.mTile != null) {
        tile.mTile.releaseResources();
      }
    }

    /**
     * Releases the resources of all rebuildable tiles and removes all other entries from the
     * cache.
     */
    public void releaseAllResources() {
      // Keys are collected and removed after the loop so the cache is not modified while it is
      // being iterated. Entries with a null tile, such as placeholders and the marker, are
      // removed.
      List<TileCoords> tilesToRemove = new ArrayList<TileCoords>(this.size());
      for (EntryIterator<TileCoords, CachedGLTile> iter = entryIterator(); iter.hasNext();) {
        KeyValuePair<TileCoords, CachedGLTile> pair = iter.next();
        CachedGLTile tile = pair.mValue;
        GLTile glTile = tile.mTile;
        // Rebuildable tiles stay cached; their sizes are re-measured after release and the totals
        // are adjusted by the difference.
        if (glTile != null && glTile.rebuildable()) {
          int oldGLDataSize = tile.mGLDataSize;
          int oldJavaAndNativeDataSize = tile.mJavaAndNativeDataSize;
          glTile.releaseResources();
          int newGLDataSize = glTile.getGLDataSize();
          int newJavaAndNativeDataSize = glTile.getJavaAndNativeDataSize();
          tile.mGLDataSize = newGLDataSize;
          tile.mJavaAndNativeDataSize = newJavaAndNativeDataSize;
          GLTileCacheManager.this.mGLDataSize = GLTileCacheManager.this.mGLDataSize
                  - oldGLDataSize + newGLDataSize;
          GLTileCacheManager.this.mJavaAndNativeDataSize = GLTileCacheManager.this.mJavaAndNativeDataSize
                  - oldJavaAndNativeDataSize + newJavaAndNativeDataSize;
        } else {
          tilesToRemove.add(pair.mKey);
        }
      }
      for (TileCoords coords : tilesToRemove) {
        remove(coords);
      }
    }

    /**
     * Finds the oldest tile element in the queue. This method must be synchronized externally.
     *
     * @return The oldest tile or null if the queue is empty.
     */
    public KeyValuePair<TileCoords, CachedGLTile> findOldest() {
      EntryIterator<TileCoords, CachedGLTile> iterator = entryIterator();
      return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Sets the time stamp of the non ejectable marker to the current time, inserting the marker
     * if it is not present. This should be called from an external synchronized block.
     */
    public void updateNonEjectableMarker() {
      long timeStampMs = mClock.relativeTimeMillis();
      CachedGLTile existingTile = get(NON_EJECTABLE_MARKER_COORDS);
      if (existingTile == null) {
        // The marker has a null tile and zero sizes, so it never affects the totals.
        insert(NON_EJECTABLE_MARKER_COORDS, new CachedGLTile(null, 0, 0, timeStampMs));
      } else {
        existingTile.mLastUsedMs = timeStampMs;
      }
    }

    /**
     * Returns true if the passed in tile can be ejected from the queue. This method must be
     * synchronized externally.
     */
    public boolean isEjectable(TileCoords coords) {
      // A tile is protected only if both it and the marker exist and it was last used at or after
      // the marker's time stamp. Absent tiles count as ejectable.
      CachedGLTile tile = find(coords);
      if (tile != null) {
        CachedGLTile nonEjectableTile = find(NON_EJECTABLE_MARKER_COORDS);
        if (nonEjectableTile != null && tile.mLastUsedMs >= nonEjectableTile.mLastUsedMs) {
          return false;
        }
      }
      return true;
    }

    /**
     * Adds the tile to the trash bucket so it can be ejected when we are finished drawing tiles.
     * This method must be synchronized externally.
     */
    public void addToTrash(CachedGLTile tile) {
      mTrashTiles.add(tile);
    }

    /**
     * Releases the resources of all tiles in the trash bucket and empties it.
     */
    public void emptyTrash() {
      for (CachedGLTile tile : mTrashTiles) {
        // Every trash entry must hold a non-null tile.
        tile.mTile.releaseResources();
        GLTileCacheManager.this.mGLDataSize -= tile.mGLDataSize;
        GLTileCacheManager.this.mJavaAndNativeDataSize -= tile.mJavaAndNativeDataSize;
      }
      mTrashTiles.clear();
    }

    /**
     * Helper method for unit tests of this cache.
     */
    List<CachedGLTile> getTrashTilesForTest() {
      return mTrashTiles;
    }

  }

  /**
   * Special TileCoords to signify tiles that can only be ejected after a certain
   * point in time has passed.
   */
  static final TileCoords NON_EJECTABLE_MARKER_COORDS = new TileCoords(-1, 0, 0);

  /** The global tile cache instance, or null if none has been created. */
  private static GLTileCacheManager sInstance;

  private final LRUTileCache[] mCachesByCacheType;

  /** The clock to use to record the time when tiles are used. */
  private final Clock mClock;

  /** The maximum amount of data allowed in OpenGL. */
  private final int mMaxGLDataSize;

  /** The maximum amount of data allowed in Java and native code. */
  private final int mMaxJavaAndNativeDataSize;

  /** The current amount of data in OpenGL. */
  private int mGLDataSize = 0;

  /** The current amount of data in Java and native code. */
  private int mJavaAndNativeDataSize = 0;

  public GLTileCacheManager(Clock clock, int maxGLDataSize, int maxJavaAndNativeDataSize) {
    this.mClock = clock;
    this.mMaxGLDataSize = maxGLDataSize;
    this.mMaxJavaAndNativeDataSize = maxJavaAndNativeDataSize;
    mCachesByCacheType = new LRUTileCache[TileCacheType.values().length];
    for (TileCacheType cacheType : TileCacheType.values()) {
      mCachesByCacheType[cacheType.ordinal()] = new LRUTileCache();
    }
  }

  /**
   * Retrieves the maximum sized standard app heap.
   */
  private static int getMaxApplicationSize() {
    // getMemoryClass exists only from API level 5 (ECLAIR), so the call sits in a separate class
    // used only on this branch. The result is in MiB.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
      return new EclairMemorySizeQuery().getMaxApplicationSize();
    } else {
      return 16;
    }
  }

  /*
   * @VisibleForTesting
   */
  static int getMaxGLDataSize(int maxApplicationSize) {
    // Input is in MiB. Example: 16 gives 8,388,608 bytes. The int product overflows from 2048
    // upward.
    return (maxApplicationSize * 1024 * 1024) / 2;
  }

  /*
   * @VisibleForTesting
   */
  static int getMaxJavaAndNativeDataSize(int maxApplicationSize) {
    /*
     * Allocate up to 3/16 of available memory for Java and native storage (cached tiles).
     */
    return (maxApplicationSize * 1024 * 1024 * 3) / 16;
  }

  /**
   * Returns: the global tile cache instance, or null if none has been created.
   */
  public static synchronized GLTileCacheManager getInstance() {
    return sInstance;
  }

  /**
   * Creates a new GLTileCache instance, or releases the resources of all caches if one already
   * exists.
   *
   * @param clock the clock to use to record the time when tiles are used
   */
  public synchronized static void createOrRefreshInstance(Clock clock) {
    // When an instance exists, the clock argument is ignored and the existing limits are kept.
    if (sInstance == null) {
      int maxApplicationSize = getMaxApplicationSize();
      sInstance = new GLTileCacheManager(clock,
                                         getMaxGLDataSize(maxApplicationSize),
                                         getMaxJavaAndNativeDataSize(maxApplicationSize));
    } else {
      for (TileCacheType cacheType : TileCacheType.values()) {
        sInstance.releaseAllResources(cacheType);
      }
    }
  }

  /**
   * Clears and destroys the singleton instance. This method will be needed after unit tests.
   */
  public synchronized static void clearInstance() {
    if (sInstance != null) {
      for (TileCacheType cacheType : TileCacheType.values()) {
        sInstance.clear(cacheType);
      }
      sInstance = null;
    }
  }

  /**
   * Clears the cache, e.g. for when GL is pausing.
   *
   * @param tileCacheType the type of cache to clear
   */
  public synchronized void clear(TileCacheType tileCacheType) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];
    // emptyTrash is still needed because trash tiles sit outside the LRU entries and their sizes
    // remain in the totals.
    cache.clear();
    cache.emptyTrash();
  }

  /**
   * Releases the OpenGL resources of all ejectable resources to avoid creating duplicate resources
   * when the map is excluded and included.
   *
   * @param tileCacheType The type of cache to clear.
   */
  public synchronized void releaseAllResources(TileCacheType tileCacheType) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];
    // The marker holds no tile and would not survive releaseAllResources anyway.
    cache.remove(NON_EJECTABLE_MARKER_COORDS);
    cache.releaseAllResources();
    cache.emptyTrash();
  }

  /**
   * Stores a tile in the cache entry for the given coordinates, if such an entry exists, and
   * trims the cache to its limits.
   *
   * @param tileCacheType the type of cache to insert into
   * @param coords the tile coordinates
   * @param tile the tile itself
   */
  public synchronized void insert(TileCacheType tileCacheType, TileCoords coords, GLTile tile) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];
    CachedGLTile existingTile = cache.find(coords);
    // Only an entry that already exists, such as a placeholder added by get, receives the tile;
    // otherwise nothing is stored and the totals are unchanged.
    if (existingTile != null) {
      // TODO: Should this cause an exception?
      if (existingTile.mTile != null) {
        // If the tile can be ejected then immediately release the
        // resources, otherwise wait to release them until we are
        // done drawing the tiles.
        if (!cache.isEjectable(coords)) {
          // A copy goes to the trash because existingTile is reused for the new tile below. The
          // old sizes stay in the totals until emptyTrash subtracts them, so both tiles are
          // counted meanwhile.
          cache.addToTrash(new CachedGLTile(existingTile));
        } else {
          existingTile.mTile.releaseResources();
          mGLDataSize -= existingTile.mGLDataSize;
          mJavaAndNativeDataSize -= existingTile.mJavaAndNativeDataSize;
        }
      }
      existingTile.mTile = tile;
      existingTile.mGLDataSize = tile.getGLDataSize();
      existingTile.mJavaAndNativeDataSize = tile.getJavaAndNativeDataSize();
      mGLDataSize += existingTile.mGLDataSize;
      mJavaAndNativeDataSize += existingTile.mJavaAndNativeDataSize;
      trimTo(mMaxGLDataSize, mMaxJavaAndNativeDataSize);
    }
  }

  /**
   * Ejects tiles until we are under the given limits.
   *
   * @param maxGLDataSize The maximum amount of space to occupy in OpenGL.
   * @param maxJavaAndNativeDataSize The maximum amount of space to occupy in Java and JNI data.
   */
  private synchronized void trimTo(
      int maxGLDataSize,
      int maxJavaAndNativeDataSize) {
    if (mGLDataSize > maxGLDataSize
            || mJavaAndNativeDataSize > maxJavaAndNativeDataSize) {
      SortedSet<CachedGLTileWithDetails> candidates = new TreeSet<CachedGLTileWithDetails>();
      for (TileCacheType cacheType : TileCacheType.values()) {
        LRUTileCache cacheForTileType = mCachesByCacheType[cacheType.ordinal()];
        // Only the oldest entry of each cache is a candidate, ordered by last-used time. Once a
        // cache's oldest entry is the marker, every entry behind it in LRU order was used at or
        // after the marker's time stamp, so that cache offers no more candidates.
        LRUCache.KeyValuePair<TileCoords, CachedGLTile> oldest = cacheForTileType.findOldest();
        // Reference comparison works because the marker is always inserted with this single static
        // instance.
        if (oldest != null && oldest.mKey != NON_EJECTABLE_MARKER_COORDS) {
          CachedGLTileWithDetails candidate = new CachedGLTileWithDetails(
              cacheType, oldest.mKey, oldest.mValue);
          candidates.add(candidate);
        }
      }
      // The loop ends when the totals fit or no candidates remain, so usage can stay above the
      // limits when only non-ejectable tiles are left. The totals shrink only through onEject
      // subtracting each removed entry's sizes.
      while (!candidates.isEmpty() && (mGLDataSize > maxGLDataSize
                  || mJavaAndNativeDataSize > maxJavaAndNativeDataSize)) {
        CachedGLTileWithDetails oldestGlTile = candidates.first();
        LRUTileCache cache = mCachesByCacheType[oldestGlTile.mCacheType.ordinal()];
        cache.remove(oldestGlTile.mTileCoords);
        candidates.remove(oldestGlTile);
        LRUCache.KeyValuePair<TileCoords, CachedGLTile> newOldestTile = cache.findOldest();
        if (newOldestTile != null
                && newOldestTile.mKey != NON_EJECTABLE_MARKER_COORDS) {
          CachedGLTileWithDetails candidate = new CachedGLTileWithDetails(
              oldestGlTile.mCacheType, newOldestTile.mKey, newOldestTile.mValue);
          candidates.add(candidate);
        }
      }
    }
  }

  /**
   * Retrieves a tile from the cache. The tile's entry in the queue will be
   * moved to the back of the queue so that the tile's expiration time is reset.
   * This method will also set mLastUsedMs for the tile to the current time.
   *
   * @param tileCacheType the type of cache to get from
   *
   * @param coords   the coordinates of the tile to retrieve.
   * @param addPlaceholder whether to add a placeholder for a pending tile
   * @return The matching tile data or null if it isn't in the cache.
   */
  public synchronized GLTile get(TileCacheType tileCacheType, TileCoords coords, boolean addPlaceholder) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];
    CachedGLTile cached = cache.get(coords);
    // A hit on a placeholder also returns null, but its time stamp is still refreshed.
    if (cached != null) {
      cached.mLastUsedMs = mClock.relativeTimeMillis();
      return cached.mTile;
    } else {
      if (addPlaceholder) {
        // Add a tile with no resources so we can measure whether we've
        // requested tiles that are never used.
        cache.insert(coords, new CachedGLTile(null, 0, 0, mClock.relativeTimeMillis()));
      }
      return null;
    }
  }

  /**
   * Allows more tiles to be put into the cache by expiring data for the given list of coordinates,
   * if we are running low on memory.
   *
   * @param tileCacheType the type of cache to update
   * @param tileCoords the list of tiles that will be put into the cache later
   */
  public synchronized void beginDrawTiles(TileCacheType tileCacheType, List<TileCoords> tileCoords) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];
    int amountToClear = 0;

    // Make sure we can draw the rest of these tiles.
    for (TileCoords tile : tileCoords) {
      CachedGLTile cachedTile = cache.find(tile);
      // A tile with data but zero GL size has not been uploaded yet. Room is reserved by lowering
      // the GL limit, e.g. two such tiles of 1 MiB each against an 8 MiB limit trim GL usage to 6
      // MiB.
      if (cachedTile != null && cachedTile.mTile != null && cachedTile.mGLDataSize == 0) {
        // Estimate that the GL data will be about as large as the Java and native data.
        amountToClear += cachedTile.mJavaAndNativeDataSize;
      }
    }
    trimTo(mMaxGLDataSize - amountToClear, mMaxJavaAndNativeDataSize);
  }

  /**
   * Updates the sizes of the given list of tiles after they've been converted to OpenGL data.
   *
   * @param tileCacheType the type of cache to update
   * @param tileCoords the list of tiles that were put into the cache
   */
  public synchronized void endDrawTiles(TileCacheType tileCacheType, List<TileCoords> tileCoords) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];

    // Update tile sizes after we update their internal resources, then trim
    // the cache to its limits.
    for (TileCoords coords : tileCoords) {
      CachedGLTile cachedTile = cache.find(coords);
      // Zero GL size marks tiles not yet measured after upload; any still at zero are picked up
      // again on a later call.
      if (cachedTile != null && cachedTile.mTile != null && cachedTile.mGLDataSize == 0) {
        cachedTile.mGLDataSize = cachedTile.mTile.getGLDataSize();
        mGLDataSize += cachedTile.mGLDataSize;
        // The Java and native size is replaced, so only the difference from the old value reaches
        // the total.
        int oldJavaAndNativeDataSize = cachedTile.mJavaAndNativeDataSize;
        cachedTile.mJavaAndNativeDataSize = cachedTile.mTile.getJavaAndNativeDataSize();
        mJavaAndNativeDataSize += cachedTile.mJavaAndNativeDataSize;
        mJavaAndNativeDataSize -= oldJavaAndNativeDataSize;
      }
    }
    trimTo(mMaxGLDataSize, mMaxJavaAndNativeDataSize);
  }

  /**
   * Updates the time stamp for the non ejectable marker and empties the trash bucket. Tiles
   * last used at or after the marker's time stamp are not ejected when the cache needs to be
   * trimmed.
   *
   * @param tileCacheType the type of tile cache to update
   */
  public synchronized void updateNonEjectableMarker(TileCacheType tileCacheType) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];
    // The trash is emptied only after the marker moves forward, so it holds tiles replaced while
    // they were protected.
    cache.updateNonEjectableMarker();
    cache.emptyTrash();
  }

  /**
   * Adds a {@link GLTile} to the trash bucket of the cache.
   *
   * @param tileCacheType the type of cache to remove from
   * @param tile the tile to place in the trash bucket
   */
  public synchronized void addToTrash(TileCacheType tileCacheType, GLTile tile) {
    LRUTileCache cache = mCachesByCacheType[tileCacheType.ordinal()];
    // Zero sizes mean emptyTrash releases the tile's resources but subtracts nothing, so this tile
    // must not already be counted in the totals.
    cache.addToTrash(new CachedGLTile(tile, 0, 0, 0));
  }

  /**
   * Reduce our memory usage if we are getting low on memory.
   *
   * @param critical true if we need to free ALL cached memory
   */
  public synchronized void onLowMemory(boolean critical) {
    // Print memory debugging info for debug builds.
    if (ConfigSettings.isDebugBuild()) {
      System.err.println("GLTileCacheManager.onLowMemory("
          + (critical ? "critical" : "warning") + ") " + memoryUsage());
    }

    if (critical) {
      // Clear ALL tiles from the cache.
      trimTo(0, 0);
    } else {
      // Just try to cut our memory usage in half.
      trimTo(mGLDataSize / 2, mJavaAndNativeDataSize / 2);
    }
  }

  /**
   * @return a human-readable string describing current memory usage
   */
  private synchronized String memoryUsage() {
    StringBuilder sb = new StringBuilder();

    for (TileCacheType tileCacheType : TileCacheType.values()) {
      int tileCount = mCachesByCacheType[tileCacheType.ordinal()].size();
      if (tileCount != 0) {
        if (sb.length() > 0) {
          sb.append(" + ");
        }
        sb.append(tileCount).append(" ").append(tileCacheType.mCacheName);
      }
    }

    // With every cache empty the text reads "no tiles use ...", otherwise e.g. "3 map + 1 traffic
    // tiles use ...".
    if (sb.length() == 0) {
      sb.append("no");
    }

    sb.append(" tiles use ").append(toMegabytesString(mGLDataSize)).append("/");
    sb.append(toMegabytesString(mMaxGLDataSize)).append("M GL, ");
    sb.append(toMegabytesString(mJavaAndNativeDataSize)).append("/");
    sb.append(toMegabytesString(mMaxJavaAndNativeDataSize)).append("M J+N");

    return sb.toString();
  }

  /**
   * @param sizeInBytes a size in bytes
   * @return a human-readable string describing the given size, in MiB, to one
   *       decimal place
   */
  private static String toMegabytesString(int sizeInBytes) {
    // Example: 1,572,864 bytes gives 15, printed as "1.5". sizeInBytes * 10 overflows above
    // 214,748,364 bytes.
    int megabytesTimesTen = MathUtil.roundedDivision(sizeInBytes * 10, 1024 * 1024);
    return (megabytesTimesTen / 10) + "." + (megabytesTimesTen % 10);
  }

  /**
   * Used by unit tests of this class to allow them a way to directly
   * access this cache for testing purposes only. This is *NOT* thread safe.
   */
  LRUTileCache getCacheForTest(TileCacheType tileCacheType) {
    return mCachesByCacheType[tileCacheType.ordinal()];
  }

  /**
   * Helper method for unit tests of this cache.
   */
  int getGLDataSizeForTest() {
    return mGLDataSize;
  }

  /**
   * Helper method for unit tests of this cache.
   */
  int getJavaAndNativeDataSizeForTest() {
    return mJavaAndNativeDataSize;
  }

  @VisibleForTesting
  public void clearEjectable() {
    trimTo(0, 0);
  }

  private static class EclairMemorySizeQuery {
    public int getMaxApplicationSize() {
      ActivityManager activityManager = (ActivityManager)
          ((AndroidConfig) Config.getInstance()).getContext().getSystemService(
              Context.ACTIVITY_SERVICE);
      return activityManager.getMemoryClass();
    }
  }
}
