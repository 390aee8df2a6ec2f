package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;

import com.google.android.maps.driveabout.cache.GLTileCacheManager;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.store.DashServerMapTileStore;
import com.google.android.maps.driveabout.util.Bitmask;
import com.google.common.ConfigSettings;
import com.google.common.util.RuntimeCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * An overlay layer that loads and draws map tiles asynchronously.
 */
public class TileOverlay extends GLOverlay {

  /**
   * Minimum tile zoom level for which a background is drawn behind the tile.
   */
  private static final int MIN_VECTOR_ZOOM = 14;

  /**
   * Maximum zoom level of lightweight ancestor tiles to prefetch.
   */
  private static final int LIGHTWEIGHT_TILES_MAX_ZOOM = 13;

  /**
   * Maximum number of lightweight ancestors to prefetch.
   */
  private static final int MAX_LIGHTWEIGHT_ANCESTORS = 8;

  /**
   * Maximum number of ancestors to prefetch.
   */
  private static final int MAX_ANCESTORS_TO_PREFETCH = 8;

  /**
   * Reference screen area in pixels.
   */
  private static final int NORMAL_SCREEN_AREA = 409920;

  /**
   * Maximum number of tiles to show on a screen of the reference area.
   */
  private static final int MAX_SINGLE_ZOOM_TILES_PER_NORMAL_SCREEN_AREA = 24;

  /**
   * Maximum lookback levels for vector tiles.
   */
  private static final int MAX_VECTOR_LOOKBACK_LEVELS = 8;

  /**
   * Maximum lookback levels for building tiles.
   */
  private static final int MAX_BUILDING_LOOKBACK_LEVELS = 0;

  /**
   * Maximum lookback levels for raster-only tiles.
   */
  private static final int MAX_RASTER_ONLY_LOOKBACK_LEVELS = 2;

  /**
   * Maximum lookback levels for image tiles.
   */
  private static final int MAX_IMAGE_LOOKBACK_LEVELS = 4;

  /**
   * Maximum lookback levels for traffic tiles.
   */
  private static final int MAX_TRAFFIC_LOOKBACK_LEVELS = 0;

  /**
   * Maximum lookback levels for transit tiles.
   */
  private static final int MAX_TRANSIT_LOOKBACK_LEVELS = 0;

  /**
   * Maximum lookback levels for indoor tiles.
   */
  private static final int MAX_INDOOR_LOOKBACK_LEVELS = 0;

  /**
   * Traffic tile lifetime in milliseconds.
   */
  public static final int TRAFFIC_TILE_EXPIRATION_PERIOD_MS = 120000;

  /**
   * The maximum amount of times the contents of this overlay will magnify
   * before clipping.
   */
  public static final float MAX_MAGNIFICATION = 1.3f;

  /**
   * Feature types to use for building overlays.
   */
  public static final Bitmask BUILDING_OVERLAY_FEATURE_TYPES =
      Bitmask.create(Feature.TYPE_BUILDING);

  /**
   * Feature types to use for vector overlays (regular and satellite).
   */
  public static final Bitmask VECTOR_OVERLAY_FEATURE_TYPES = Bitmask.subtract(
      GLVectorTile.ALL_FEATURES, BUILDING_OVERLAY_FEATURE_TYPES);

  /**
   * Defines the interface for receiving notifications when a tile overlay
   * loads tiles.
   */
  public interface OnLoadListener {

    /**
     * Notification that a tile overlay has loaded tiles.
     * 
     * @param tilesDrawn {@code true} if any tiles were drawn, {@code false} if
     *            notification was received before any tiles are drawn
     * @return {@code true} if the listener should continue to receive
     *         notifications, {@code false} if it should be removed
     */
    public boolean onLoad(boolean tilesDrawn);
  }

  /**
   * Compares the tile coordinates based on its zoom level and distance from the
   * camera target.
   */
  public static class ZoomAndDistanceComparator implements Comparator<TileCoords> {
    private int mTargetX;
    private int mTargetY;

    public void setTarget(Point target) {
      mTargetX = target.getX();
      mTargetY = target.getY();
    }

    @Override
    public int compare(TileCoords a, TileCoords b) {
      int zoomA = a.getZoom();
      int zoomB = b.getZoom();
      if (zoomA != zoomB) {
        // Greater zoom levels are better than smaller ones.
        return zoomB - zoomA;
      } else {
        // Compute distance from center as a measure of "better".
        int halfWidth = (1 << 29) >> zoomA;
        int centerAx = a.getXOffset() + halfWidth;
        int centerAy = a.getYOffset() + halfWidth;
        int centerBx = b.getXOffset() + halfWidth;
        int centerBy = b.getYOffset() + halfWidth;
        // Manhattan distance from the tile center to the target set by setTarget, which must be
        // called before sorting.
        int distanceA = Math.abs(centerAx - mTargetX) + Math.abs(centerAy - mTargetY);
        int distanceB = Math.abs(centerBx - mTargetX) + Math.abs(centerBy - mTargetY);
        // Less distance is better than more distance.
        return distanceA - distanceB;
      }
    }
  }

  public static final String STORE_LABELS_ONLY = "labelsonly";

  public static final String STORE_MAP = "map";

  public static final String STORE_SATELLITE = "satellite";

  public static final String STORE_TERRAIN = "terrain";

  public static final String STORE_TRAFFIC = "traffic";

  public static final String STORE_TRANSIT = "transit";

  public static final String STORE_INDOOR = "inaka";

  private static final TileCoordGeneratorProvider UNIQUE_TILE_COORD_GENERATOR_FACTORY =
      new TileCoordGeneratorFactory();

  /**
   * Maximum number of tiles handled per view per overlay.
   */
  private final int mMaxTilesPerView;

  /**
   * Maximum number of tiles to fetch per camera update.
   */
  private final int mMaxTilesToFetch;

  /**
   * Type of tiles for this overlay.
   */
  private final int mTileType;

  /**
   * Source of tiles for this overlay.
   */
  private final TileFetcher mFetcher;

  /**
   * Listeners to be notified when tiles have loaded.
   */
  private final Set<OnLoadListener> mOnLoadListeners =
      Collections.synchronizedSet(new HashSet<OnLoadListener>());

  /**
   * Factory for getting tile coordinate generators tied to this overlay's tile
   * type.
   */
  private final TileCoordGeneratorProvider mCoordGeneratorProvider;

  /**
   * Generator of the tile coords for a viewport.
   */
  private TileCoordGenerator mCoordGenerator;

  /**
   * Generator to provide tiles that are outside of the map boundaries.
   */
  private SingleZoomTileCoordGenerator mOutOfBoundsCoordGenerator;

  /**
   * Maximum tile size passed to the coord generator.
   */
  private final int mMaxTileSize;

  /**
   * Whether we can combine zoom levels in a single drawn frame.
   */
  private final boolean mAllowMultiZoom;

  /**
   * When false, ancestor levels in updateCamera use cached tiles only.
   */
  private final boolean mFetchMissingAncestorTiles;

  private final boolean mDrawBackgroundWhenTilesAreMissing;

  /**
   * Order of drawing this overlay.
   */
  private final int mDrawOrder;

  /**
   * Whether a short animation is in progress.
   */
  private boolean mIsShortAnimating;

  /**
   * Tile size in dips.
   */
  private final int mTileSize;

  /**
   * Repaint callback for the view.
   */
  private volatile RepaintCallback mRepaintCallback;

  /**
   * Tiles we need to paint in this overlay.
   */
  private final ArrayList<GLTile> mTiles;

  /**
   * Grid tiles used for base layer when normal tiles are missing.
   */
  private final ArrayList<GLTile> mGridTiles;

  /**
   * Number of passes needed to draw each tile.
   */
  private final int[] mPassesForTile;

  /**
   * Queue of coords at next zoom level down to examine.
   */
  private final ArrayList<HashSet<TileCoords>> mNextLevelCoords;

  /**
   * Count of total tiles per level.
   */
  private final int[] mNumTilesAtLevel;

  /**
   * True if this is the base layer for the view.
   */
  private boolean mIsBaseTileOverlay;

  /**
   * If {@code true} attempts to prefetch ancestor tiles after rendering.
   */
  private final boolean mPrefetchAncestors;

  private final boolean mIsContributingLabels;

  /**
   * Target camera to prefetch tiles for in the next camera update. Used to
   * pre-fetch the tiles for a pending animation.
   */
  private CameraPosition mAnimationTargetCameraPositionToPrefetch;

  /**
   * Comparator instance for sorting tile coords by zoom level and distance from
   * camera.
   */
  private final ZoomAndDistanceComparator mComparator = new ZoomAndDistanceComparator();

  /**
   * Coords of tiles that should skip the fade-in when they are loaded.
   */
  private final HashSet<TileCoords> mSkipFadeInCoords = new HashSet<TileCoords>();

  /**
   * Center point of the last camera update for tiles, in world coordinates.
   */
  private final Point mCameraCenter = new Point();

  TileOverlay(int tileType, TileFetcher fetcher,
      TileCoordGeneratorProvider coordGeneratorProvider, int maxTilesPerView, int maxTilesToFetch,
      int maxLookbackLevels, int drawOrder, int tileSize, int maxTileSize, boolean allowMultiZoom,
      boolean fetchMissingAncestorTiles, boolean drawBackgroundWhenTilesAreMissing,
      boolean prefetchAncestors, boolean isContributingLabels) {
    mTileType = tileType;
    mFetcher = fetcher;
    mCoordGeneratorProvider = coordGeneratorProvider;
    mMaxTilesPerView = maxTilesPerView;
    mMaxTilesToFetch = maxTilesToFetch;
    mDrawOrder = drawOrder;
    mTileSize = tileSize;
    mMaxTileSize = maxTileSize;
    mAllowMultiZoom = allowMultiZoom;
    mFetchMissingAncestorTiles = fetchMissingAncestorTiles;
    mDrawBackgroundWhenTilesAreMissing = drawBackgroundWhenTilesAreMissing;
    mPrefetchAncestors = prefetchAncestors;
    mIsContributingLabels = isContributingLabels;

    // Preallocate collections and arrays used by updateCamera and draw.
    mTiles = new ArrayList<GLTile>();
    mGridTiles = new ArrayList<GLTile>();
    // Sized to the mTiles cap that updateCamera enforces.
    mPassesForTile = new int[maxTilesPerView];
    // One reusable parent set per lookback level, so each update avoids allocating new ones.
    mNextLevelCoords = new ArrayList<HashSet<TileCoords>>(maxLookbackLevels);
    for (int i = 0; i < maxLookbackLevels; i++) {
      mNextLevelCoords.add(new HashSet<TileCoords>());
    }
    // One more slot than lookback levels, for level 0.
    mNumTilesAtLevel = new int[maxLookbackLevels + 1];

    mFetcher.addListener(new TileFetcher.OnTileLoadListener() {
      @Override
      public void onTileLoad(TileCoords tileCoords, GLTile tile, int remainingTiles, long tileLoadTimeMs) {
        // Holds the same lock as tryToFetchAncestors, which records coords that should skip the
        // fade-in.
        synchronized (mFetcher) {
          // Marking downloaded tiles as immediately skipping fade in.
          if (mSkipFadeInCoords.remove(tileCoords) && (tile != null)) {
            tile.skipFadeIn();
          }
        }
        // Only request a repaint here; tiles are refetched on the next camera
        // update.
        RepaintCallback repaintCallback = mRepaintCallback;
        // A null tile still repaints when it is the last outstanding load, so the frame settles
        // after failed loads.
        if (repaintCallback != null && (tile != null || remainingTiles == 0)) {
          repaintCallback.forceRepaint(true, false);
        }
      }
    });
  }

  public static int getMaxSingleZoomTilesPerView(Resources resources, int tileSize) {
    int screenArea =
        resources.getDisplayMetrics().widthPixels * resources.getDisplayMetrics().heightPixels;
    // Use at least the reference screen area so that small screens still get
    // the full number of tiles.
    if (screenArea < NORMAL_SCREEN_AREA) {
      screenArea = NORMAL_SCREEN_AREA;
    }
    // We want the maximum number of tiles to scale with screen resolution and
    // inversely with the tile resolution.
    float tileScaleFactor = tileSize / 256f;
    // The count scales with screen area and inversely with tile area. For example, a 1080x1920
    // screen gives 24 * 2073600 / 409920 = 121 with 256 tiles, and 121 / 4 gives 30 with 512
    // tiles.
    return (int) (MAX_SINGLE_ZOOM_TILES_PER_NORMAL_SCREEN_AREA * screenArea / NORMAL_SCREEN_AREA /
        (tileScaleFactor * tileScaleFactor));
  }

  public static int getMaxMultiZoomTilesPerView(Resources resources, int tileSize) {
    // Tiles may be drawn at half their size, so count the tiles of that size
    // along each screen dimension, plus two for partially visible tiles.
    float minTileSize = tileSize / 2;
    // For example, with 256 tiles (128 at half size), 1080 pixels gives 8 + 2 = 10 columns and
    // 1920 gives 15 + 2 = 17 rows, for 170 tiles.
    int width = (int) Math.floor(resources.getDisplayMetrics().widthPixels / minTileSize) + 2;
    int height = (int) Math.floor(resources.getDisplayMetrics().heightPixels / minTileSize) + 2;
    return width * height;
  }

  public static TileOverlay newVectorOverlay(int tileType, String tileStoreName, Resources resources) {
    final int maxTilesPerView = getMaxSingleZoomTilesPerView(resources, 256);
    // The fetch limit is twice the view limit, leaving room for ancestors and prefetch.
    final int maxTilesToFetch = 2 * maxTilesPerView;
    final boolean isBaseMap = (tileType == DashServerMapTileStore.TILE_TYPE_VECTOR);
    TileFetcher fetcher;
    if (isBaseMap) {
      fetcher = new TileFetcher(tileStoreName, GLTileCacheManager.TileCacheType.MAP_BASE_TILE_CACHE,
          isBaseMap, VECTOR_OVERLAY_FEATURE_TYPES);
    } else {
      fetcher = new TileFetcher(tileStoreName, isBaseMap, VECTOR_OVERLAY_FEATURE_TYPES);
    }
    return new TileOverlay(tileType, fetcher,
        new OneShotTileCoordGeneratorFactory(), maxTilesPerView, maxTilesToFetch,
        MAX_VECTOR_LOOKBACK_LEVELS, DRAW_ORDER_VECTORS,
        256, 256, false, false, isBaseMap, isBaseMap,
        true);
  }

  public static TileOverlay newBuildingOverlay(TileCoordGeneratorProvider coordGeneratorProvider,
      int tileType, String tileStoreName, Resources resources) {
    final int maxTilesPerView = getMaxSingleZoomTilesPerView(resources, 256);
    final int maxTilesToFetch = 2 * maxTilesPerView;
    TileFetcher fetcher = new TileFetcher(tileStoreName,
        GLTileCacheManager.TileCacheType.MAP_BUILDING_TILE_CACHE, false,
        BUILDING_OVERLAY_FEATURE_TYPES);
    return new BuildingTileOverlay(tileType, fetcher, coordGeneratorProvider,
        maxTilesPerView, maxTilesToFetch, MAX_BUILDING_LOOKBACK_LEVELS, DRAW_ORDER_BUILDINGS,
        256, 256, false, false, false, false, false);
  }

  public static TileOverlay newImageTileOverlay(int tileType, String tileStoreName,
      Resources resources) {
    final int tileSize = 256;
    final int maxTilesPerView = getMaxMultiZoomTilesPerView(resources, tileSize);
    final int maxTilesToFetch = 2 * maxTilesPerView;
    TileFetcher fetcher = new TileFetcher(tileStoreName, false);
    return new TileOverlay(tileType, fetcher, UNIQUE_TILE_COORD_GENERATOR_FACTORY,
        maxTilesPerView, maxTilesToFetch, MAX_IMAGE_LOOKBACK_LEVELS, DRAW_ORDER_BASE_IMAGERY,
        256, 384, true, true, false, false, false);
  }

  public static TileOverlay newRasterOnlyTileOverlay(int tileType, String tileStoreName,
      Resources resources) {
    final int tileSize = 332;
    final int maxTilesPerView = getMaxMultiZoomTilesPerView(resources, tileSize);
    final int maxTilesToFetch = 2 * maxTilesPerView;
    TileFetcher fetcher = new TileFetcher(tileStoreName, false);
    return new TileOverlay(tileType, fetcher, UNIQUE_TILE_COORD_GENERATOR_FACTORY,
        maxTilesPerView, maxTilesToFetch, MAX_RASTER_ONLY_LOOKBACK_LEVELS, DRAW_ORDER_BASE_IMAGERY,
        256, tileSize, true, true, false, false, false);
  }

  public static TrafficTileOverlay newTrafficOverlay(Resources resources) {
    final int maxTilesPerView = getMaxSingleZoomTilesPerView(resources, 256);
    final int maxTilesToFetch = 2 * maxTilesPerView;
    TileFetcher fetcher = new TileFetcher(TileOverlay.STORE_TRAFFIC, false);
    return new TrafficTileOverlay(fetcher, UNIQUE_TILE_COORD_GENERATOR_FACTORY,
        maxTilesPerView, maxTilesToFetch, MAX_TRAFFIC_LOOKBACK_LEVELS,
        DRAW_ORDER_TRAFFIC, 256, true, false, false, false);
  }

  public static TileOverlay newTransitOverlay(Resources resources) {
    final int maxTilesPerView = getMaxSingleZoomTilesPerView(resources, 256);
    final int maxTilesToFetch = 2 * maxTilesPerView;
    final TileFetcher fetcher = new TileFetcher(TileOverlay.STORE_TRANSIT, false);
    return new TileOverlay(DashServerMapTileStore.TILE_TYPE_TRANSIT,
        fetcher, UNIQUE_TILE_COORD_GENERATOR_FACTORY,
        maxTilesPerView, maxTilesToFetch,
        MAX_TRANSIT_LOOKBACK_LEVELS, DRAW_ORDER_TRANSIT,
        256, 256, false, false, false, false, false);
  }

  public static TileOverlay newIndoorOverlay(Resources resources) {
    final int maxTilesPerView = getMaxSingleZoomTilesPerView(resources, 256);
    final int maxTilesToFetch = 2 * maxTilesPerView;
    final TileFetcher fetcher = new TileFetcher(TileOverlay.STORE_INDOOR, false);
    return new IndoorTileOverlay(fetcher, UNIQUE_TILE_COORD_GENERATOR_FACTORY, maxTilesPerView,
        maxTilesToFetch, MAX_INDOOR_LOOKBACK_LEVELS, DRAW_ORDER_INDOOR, 256);
  }

  @Override
  public void onAddedToView(RepaintCallback repaintCallback) {
    mRepaintCallback = repaintCallback;
    // Generators are created only on the first add and kept across later removals.
    if (mCoordGenerator == null) {
      mCoordGenerator =
          mCoordGeneratorProvider.getTileCoordGenerator(mTileType, mMaxTileSize, mAllowMultiZoom);
      mOutOfBoundsCoordGenerator =
          mCoordGeneratorProvider.getOutOfBoundsCoordGenerator(mTileType, mAllowMultiZoom);
      // Without a dedicated out-of-bounds generator, the main one is reused, but only if it is
      // single-zoom.
      if (mOutOfBoundsCoordGenerator == null) {
        if (mCoordGenerator instanceof SingleZoomTileCoordGenerator) {
          mOutOfBoundsCoordGenerator = (SingleZoomTileCoordGenerator) mCoordGenerator;
        } else {
          throw new IllegalStateException("Bad out-of-bounds coord generator");
        }
      }
    }
  }

  @Override
  public void onRemovedFromView() {
    mRepaintCallback = null;
    // Release the fetcher's resources while the overlay is not in a view.
    mFetcher.releaseResources();
    // The fetcher's resources were released, so tiles are reselected on the next draw.
    mNeedsUpdateCamera = true;
  }

  @Override
  public void onLowMemory(boolean needFullClean) {
    mFetcher.onLowMemory(needFullClean);
    // Caches may have been cleared, so tiles are reselected on the next draw.
    mNeedsUpdateCamera = true;
  }

  public void setIsBaseTileOverlay(boolean isBaseTileOverlay) {
    mIsBaseTileOverlay = isBaseTileOverlay;
  }

  public boolean isContributingLabels() {
    return mIsContributingLabels;
  }

  /**
   * Sets the camera position to pre-fetch the tiles for in the next overlay
   * update.
   * 
   * @param cameraPositionToPrefetch final camera position that the map
   *        animation is animating towards
   */
  public void setCameraPositionToPrefetch(CameraPosition cameraPositionToPrefetch) {
    mAnimationTargetCameraPositionToPrefetch = cameraPositionToPrefetch;
  }

  public void addOnLoadListener(OnLoadListener l) {
    mOnLoadListeners.add(l);
  }

  public void removeOnLoadListener(OnLoadListener l) {
    mOnLoadListeners.remove(l);
  }


  /**
   * Gets the max camera zoom for a given center point in this view, or -1 if
   * the overlay has no coord generator yet.
   */
  float getMaxCameraZoom(Point center) {
    if (mCoordGenerator == null) {
      return -1;
    }
    return mCoordGenerator.getMaxCameraZoom(center);
  }

  public TileFetcher getTileFetcher() {
    return mFetcher;
  }

  public String getTileStoreName() {
    return mFetcher.getTileStoreName();
  }

  @Override
  public int getDrawOrder() {
    return mDrawOrder;
  }

  @Override
  public void setAnimationStatus(int animationStatus) {
    // Only the bit with value 2 of the status is read.
    mIsShortAnimating = (animationStatus & AnimationCallback.STATUS_SHORT_ANIMATION_ONGOING) != 0;
  }

  private Set<TileCoords> getParents(Set<TileCoords> children, Point center) {
    // Null parents are dropped, and children sharing a parent collapse into one entry.
    Set<TileCoords> parents = new HashSet<TileCoords>();
    for (TileCoords child : children) {
      TileCoords parent = mCoordGenerator.getParent(child, center);
      if (parent != null) {
        parents.add(parent);
      }
    }
    return parents;
  }

  static Set<TileCoords> expandTiles(Set<TileCoords> base) {
    Set<TileCoords> expanded = new HashSet<TileCoords>();
    for (TileCoords coordAndCenter : base) {
      // Adds the 3x3 neighbourhood of each coord. x wraps around the world and out-of-range y
      // values are dropped. For example, at zoom 2 (size 4) x=0 yields neighbours 3, 0 and 1. The
      // set merges overlaps.
      int size = 1 << coordAndCenter.getZoom();
      int mask = size - 1;
      for (int x = -1; x <= 1; ++x) {
        for (int y = -1; y <= 1; ++y) {
          int yVal = coordAndCenter.getY() + y;
          if (yVal >= 0 && yVal < size) {
            expanded.add(new TileCoords(
                coordAndCenter.getZoom(), ((coordAndCenter.getX() + x + size) & mask), yVal));
          }
        }
      }
    }
    return expanded;
  }

  private int prefetchTilesWithinQuota(Set<TileCoords> tileSource,
                                       Set<TileCoords> addedTileSet,
                                       int quota) {
    for (TileCoords tileCoords : tileSource) {
      // The quota must not be negative, since the loop stops only when it reaches exactly zero.
      // Returns the quota left over.
      if (quota == 0) {
        break;
      }
      // Coords already added in this update are skipped and cost no quota.
      if (addedTileSet.add(tileCoords)) {
        // The fetched tile itself is not needed here; fetching loads it.
        mFetcher.fetch(tileCoords);
        quota--;
      }
    }
    return quota;
  }

  /**
   * Creates the set of bounding box tiles for the supplied tiles. Tiles that
   * wrap around the world boundary are taken into account.
   *
   * @param sourceTileCoords the tiles to use to compute the bounding box
   * @return the tiles that define the bounding box for the input tiles.
   */
  static Set<TileCoords> getBoundingBoxTiles(Set<TileCoords> sourceTileCoords) {
    Set<TileCoords> boundingBoxTiles = new HashSet<TileCoords>();
    
    // If the coords are empty, return quickly
    if (sourceTileCoords.isEmpty()) {
      return boundingBoxTiles;      
    }
    // zoom
    TileCoords oneTileCoords = sourceTileCoords.iterator().next();
    int zoom = oneTileCoords.getZoom();
    int size = 1 << zoom;
    int mask = size - 1;

    // Find the min and max x coords of the tiles
    int workingXOffset = size >> 1;
    // Check the wrapped tile scenario by finding if the difference between the
    // tile coords is at least half the size of the world.
    boolean tilesWrapped = false;
    int minXCoord = oneTileCoords.getX();
    // Find the min x coord
    for (TileCoords tileCoords : sourceTileCoords) {
      minXCoord = Math.min(minXCoord, tileCoords.getX());
    }
    // Tiles wrap if any of the tiles x coords sit out of the range
    // x = [minXCoord, minXCoord+workingXOffset)
    for (TileCoords tileCoords : sourceTileCoords) {
      // A spread of half the world or more counts as wrapping across the antimeridian.
      if ((tileCoords.getX() - minXCoord) >= workingXOffset) {
        tilesWrapped = true;
        break;
      }
    }

    int minXOffset = size;
    int maxXOffset = 0;
    int minYOffset = size;
    int maxYOffset = 0;
    int xOffset;
    int yOffset;
    for (TileCoords tileCoords : sourceTileCoords) {
      xOffset = tileCoords.getX();
      // Check if the tile is above or below the dividing line
      if (tilesWrapped && xOffset < workingXOffset) {
        xOffset += size;
      }
      minXOffset = Math.min(minXOffset, xOffset);
      maxXOffset = Math.max(maxXOffset, xOffset);
      yOffset = tileCoords.getY();
      minYOffset = Math.min(minYOffset, yOffset);
      maxYOffset = Math.max(maxYOffset, yOffset);
    }
    // Add tiles for each corner to make the bounding box
    boundingBoxTiles.add(new TileCoords(zoom, minXOffset & mask,
        minYOffset));
    boundingBoxTiles.add(new TileCoords(zoom, minXOffset & mask,
        maxYOffset));
    boundingBoxTiles.add(new TileCoords(zoom, maxXOffset & mask,
        minYOffset));
    boundingBoxTiles.add(new TileCoords(zoom, maxXOffset & mask,
        maxYOffset));
    return boundingBoxTiles;

  }

  private void prefetchLightweightAncestors(List<TileCoords> currentTileCoords,
                                            Point cameraCenter,
                                            Set<TileCoords> addedTileSet,
                                            int quota) {
    Set<TileCoords> currentTiles = new HashSet<TileCoords>(currentTileCoords);
    Set<TileCoords> boundingBoxTiles = getBoundingBoxTiles(currentTiles);
    currentTiles = getParents(currentTiles, cameraCenter);
    int ancestorsLevel = 1;
    // Number of ancestor levels at which tiles were prefetched.
    int numLevelPrefetches = 0;
    // Walk up parent levels, prefetching at no more than three of them, at most 7 levels up, until
    // the quota is spent.
    while (!currentTiles.isEmpty()
           && quota > 0
           && ancestorsLevel < MAX_LIGHTWEIGHT_ANCESTORS
           && numLevelPrefetches < 3) {
      TileCoords firstCoords = currentTiles.iterator().next();
      // The zoom of one coord stands for the whole set, since all coords in a set share a level.
      if (firstCoords.getZoom() <= LIGHTWEIGHT_TILES_MAX_ZOOM) {
        // The first prefetch happens once the set has shrunk to two tiles or fewer, the second
        // from four levels up, and the third from six levels up. A level counts only if it
        // actually used quota.
        if (numLevelPrefetches < 1 && currentTiles.size() <= 2 ||
            numLevelPrefetches < 2 && ancestorsLevel >= 4 ||
            numLevelPrefetches < 3 && ancestorsLevel >= 6) {
          int oldQuota = quota;
          quota = prefetchTilesWithinQuota(currentTiles, addedTileSet, quota);
          if (oldQuota != quota) {
            ++numLevelPrefetches;
          }
        }
      }
      
      // The bounding-box corners are merged in once the set is small or three levels up. This
      // keeps the ancestors of the viewport's extremes in the walk. Until then the corners are
      // lifted level by level so they stay at the same zoom as currentTiles.
      if (boundingBoxTiles != null &&
          (currentTiles.size() <= 2 || ancestorsLevel >= 3)) {
        currentTiles.addAll(boundingBoxTiles);
        boundingBoxTiles = null;
      }
      
      // A set of two tiles or fewer is widened to its 3x3 neighbourhood, so its ancestors cover
      // more than the viewport center.
      if (currentTiles.size() <= 2) {
        currentTiles = expandTiles(currentTiles);
      }
      
      ++ancestorsLevel;
      currentTiles = getParents(currentTiles, cameraCenter);
      if (boundingBoxTiles != null) {
        boundingBoxTiles = getParents(boundingBoxTiles, cameraCenter);
      }
    }
  }

  @Override
  public boolean updateCamera(Camera camera) {
    // Change to invisible so we can recompute the visual feedback status
    mCurrentCameraTilesFetched = false;

    // Flag updating camera so the next draw notifies the fetcher.
    mWasCameraUpdatedSinceLastDraw = true;

    // Need camera center frequently so copy it here.
    camera.getCenter(mCameraCenter);

    // Start by getting the base set of tiles (always at the starting zoom).
    List<TileCoords> baseLevelCoords = mCoordGenerator.getCoordsForViewport(camera);

    // Sort coords by same algorithm we want for selecting lookback candidates.
    if (baseLevelCoords.size() > 1) {
      mComparator.setTarget(camera.getTarget());
      Collections.sort(baseLevelCoords, mComparator);
    }

    // Keep tile size around to draw grid tiles.
    int tileSizeRaw = (int) (mTileSize * camera.getScreenDensity());

    // Keep a set of the tiles we're currently drawn with plus try to lookback
    // from more zoomed out levels.
    mTiles.clear();
    mGridTiles.clear();
    Arrays.fill(mNumTilesAtLevel, 0);
    Collection<TileCoords> curLevelCoords = baseLevelCoords;
    int maxLookbackLevels = mNextLevelCoords.size();
    int currentLevel = 0;
    HashSet<TileCoords> gridCoords = new HashSet<TileCoords>();
    mFetcher.updateNonEjectableMarker();

    // Lightweight ancestors are only prefetched for single zoom overlays that
    // prefetch ancestors.
    boolean prefetchLightweightAncestors = mPrefetchAncestors && !mAllowMultiZoom;
    // Every coord fetched or found in this update goes in here. The lightweight prefetch, the main
    // selection and the ancestor prefetch share it, so together they stay within mMaxTilesToFetch
    // and never fetch the same coord twice.
    Set<TileCoords> addedTileSet = new HashSet<TileCoords>();

    // Prefetch lightweight ancestors while there is fetch quota left over after
    // the current viewport's tiles.
    if (!mIsShortAnimating &&
        prefetchLightweightAncestors &&
        baseLevelCoords.size() < mMaxTilesToFetch &&
        baseLevelCoords.size() > 0) {
      // The quota leaves room for every base coord. For example, with 48 allowed and 40 base
      // coords the quota is min(8, 8) = 8.
      prefetchLightweightAncestors(baseLevelCoords, mCameraCenter, addedTileSet,
          Math.min(MAX_LIGHTWEIGHT_ANCESTORS, mMaxTilesToFetch - baseLevelCoords.size()));
    }

    // Regular tile selection according to zoom and MAX tile counts.
    int initialCacheMisses = mFetcher.numCacheMisses();
    // Level 0 is the viewport's own coords. Each later level holds the parents of tiles that were
    // missing or still fading in, so ancestors can show underneath. The last level collects no
    // parents.
    while (currentLevel <= maxLookbackLevels) {
      HashSet<TileCoords> nextLevelCoords;
      if (currentLevel == maxLookbackLevels) {
        nextLevelCoords = null;
      } else {
        nextLevelCoords = mNextLevelCoords.get(currentLevel);
        nextLevelCoords.clear();
      }

      // During short animations, and for ancestor levels unless missing
      // ancestor tiles are fetched, only use tiles already in the cache.
      boolean fetchFromCacheOnly =
          mIsShortAnimating || (currentLevel > 0 && !mFetchMissingAncestorTiles);

      for (TileCoords tileCoords : curLevelCoords) {
        // Each iteration adds at most one coord, so the size reaches the limit exactly and == is
        // enough. Once the limit is hit, base-level coords become grid placeholders and ancestor
        // levels stop.
        if (addedTileSet.size() == mMaxTilesToFetch) {
          if (currentLevel != 0) {
            break;
          }
          gridCoords.add(tileCoords);
          continue;
        }

        // Request the tile for the provided coordinates.
        GLTile tile;
        if (fetchFromCacheOnly) {
          tile = mFetcher.fetchFromCache(tileCoords);
        } else {
          tile = mFetcher.fetch(tileCoords);
        }

        // If the fetcher returned a tile use it.
        if (tile != null) {
          mTiles.add(tile);
          ++mNumTilesAtLevel[currentLevel];
          // mPassesForTile has mMaxTilesPerView entries and draw() indexes it by tile position, so
          // mTiles must never grow past this cap.
          if (mTiles.size() == mMaxTilesPerView) {
            break;
          }
        }
        boolean fadingIn = tile != null && tile.isFadingIn();
        if ((tile == null || fadingIn) && nextLevelCoords != null) {
          TileCoords parent = mCoordGenerator.getParent(tileCoords, mCameraCenter);
          if (parent != null) {
            nextLevelCoords.add(parent);
          }
        }
        if ((tile == null || fadingIn) && currentLevel == 0) {
          gridCoords.add(tileCoords);
        }
        // A cache-only miss neither fetches nor counts against the fetch quota.
        if (tile != null || !fetchFromCacheOnly) {
          addedTileSet.add(tileCoords);
        }
      }

      if (mTiles.size() == mMaxTilesPerView) {
        break;
      }
      if (addedTileSet.size() == mMaxTilesToFetch
          || nextLevelCoords == null
          || nextLevelCoords.size() == 0) {
        break;
      }
      curLevelCoords = nextLevelCoords;
      ++currentLevel;
    }
    mCurrentCameraTilesFetched = (mNumTilesAtLevel[0] == baseLevelCoords.size());
    
    // Grid tiles fill in where base level tiles are missing or out of bounds.
    if (mIsBaseTileOverlay) {
      // Add a grid tile for each base level coord without a drawn tile.
      for (TileCoords tileCoords : gridCoords) {
        // Pass the shift left value to skip zoom levels.
        int levelsToSkip = Math.max(0, Math.round(camera.getZoom()) - tileCoords.getZoom());
        // The grid tile is scaled to the rounded camera zoom. For example, at camera zoom 15.6 a
        // zoom-14 coord is shifted by 2, so a raw size of 512 becomes 2048.
        mGridTiles.add(new GLGridTile(tileCoords, tileSizeRaw << levelsToSkip));
      }

      // Check if we have some coords to draw for the world.
      List<TileCoords> outOfBoundsCoords =
          mOutOfBoundsCoordGenerator.getOutOfBoundsCoordsForViewport(camera);

      // Add a grid tile for each of the out of bounds coords.
      for (TileCoords tileCoords : outOfBoundsCoords) {
        // Pass the shift left value to skip zoom levels.
        int levelsToSkip = Math.max(0, Math.round(camera.getZoom()) - tileCoords.getZoom());
        mGridTiles.add(new GLGridTile(tileCoords, tileSizeRaw << levelsToSkip));
      }
    }

    // Pre-fetch the lightweight tiles for a pending animation.
    if (prefetchLightweightAncestors && addedTileSet.size() < mMaxTilesToFetch) {
      CameraPosition targetCameraPosition = mAnimationTargetCameraPositionToPrefetch;
      // The target is consumed once, so a pending animation is prefetched on only one update. It
      // stays pending while the enclosing condition is false.
      mAnimationTargetCameraPositionToPrefetch = null;
      if (targetCameraPosition != null) {
        Camera targetCamera = new Camera(targetCameraPosition, camera.getScreenWidth(),
            camera.getScreenHeight(), camera.getScreenDensity());
        prefetchLightweightAncestors(mCoordGenerator.getCoordsForViewport(targetCamera),
            targetCamera.getCenter(), addedTileSet, Math.min(MAX_LIGHTWEIGHT_ANCESTORS,
                mMaxTilesToFetch - addedTileSet.size()));
      }
    }

    // If all the tiles drawn were from current zoom, check what upper zoom levels needs to be
    // fetched.
    if (mPrefetchAncestors && !mIsShortAnimating &&
        mNumTilesAtLevel[0] == baseLevelCoords.size() &&
        addedTileSet.size() < mMaxTilesToFetch) {
      int tilesToFetch = Math.min(MAX_ANCESTORS_TO_PREFETCH,
          (mMaxTilesToFetch - addedTileSet.size()) / 2);
      // This must run after the selection loop because it reuses the mNextLevelCoords scratch
      // sets. Only half of the remaining quota is used, capped at 8. For example, 48 allowed and
      // 30 added gives min(8, 9) = 8.
      tryToFetchAncestors(baseLevelCoords, mCameraCenter, addedTileSet, tilesToFetch);
    }
    
    // Low zoom base level prefetch
    if (mFetcher.allowPrefetchingLowZoomTiles()) {
      mFetcher.prefetchLowZoomTiles(mCoordGenerator, camera.getCenter());
    }

    // Remember if the next draw needs to update the camera again.
    mNeedsUpdateCamera = mIsShortAnimating;
    int numCacheMisses = mFetcher.numCacheMisses() - initialCacheMisses;
    // Listeners are notified synchronously only when every tile came from the cache. Otherwise the
    // fetcher's load callback triggers a repaint and a later update.
    if (mNeedsUpdateCamera || numCacheMisses != 0) {
      return true;
    }

    // If all fetched successfully from the cache then synchronously notify
    // all existing onLoad listeners.
    List<OnLoadListener> onLoadListeners;
    // Iterating a synchronized set needs the lock, so it is copied under the lock. The callbacks
    // then run outside it and may add or remove listeners.
    synchronized (mOnLoadListeners) {
      onLoadListeners = new ArrayList<OnLoadListener>(mOnLoadListeners);
    }
    for (OnLoadListener cb : onLoadListeners) {
      if (!cb.onLoad(mTiles.size() > 0)) {
        mOnLoadListeners.remove(cb);
      }
    }
    return true;
  }

  public List<GLTile> getTiles() {
    return mTiles;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Everything is drawn in pass 0; later passes are ignored.
    if (pass > 0) {
      return;
    }

    // Apply a pending camera update.
    if (mNeedsUpdateCamera && !mIsShortAnimating) {
      updateCamera(camera);
    }
    final boolean shouldDrawBackground = mDrawBackgroundWhenTilesAreMissing
        && (drawMode == DrawMode.NORMAL || drawMode == DrawMode.NIGHT)
        && (!mGridTiles.isEmpty() || mNumTilesAtLevel[0] < mTiles.size());

    // Draw a grid tiles for this overlay.
    if (mGridTiles.size() > 0) {
      glState.save();
      mGridTiles.get(0).preparePass(glState, camera, drawMode, 1);
      for (GLTile gridTile : mGridTiles) {
        gridTile.draw(glState, camera, drawMode, 1);
      }
      glState.restore();
    }

    // Only notify the fetcher for the first draw after a camera update.
    boolean needsBeginEndCallForTiles = mWasCameraUpdatedSinceLastDraw;

    // beginDrawTiles and endDrawTiles bracket only the first draw after each camera update.
    if (needsBeginEndCallForTiles) {
      mFetcher.beginDrawTiles(mTiles);
    }

    int endIndex = mTiles.size();
    int maxLookbackLevels = mNextLevelCoords.size();
    // Walking the levels from the coarsest lookback level back to level 0 draws ancestors first,
    // so finer tiles end up on top of them. This relies on updateCamera appending mTiles level by
    // level and counting each level in mNumTilesAtLevel.
    for (int i = maxLookbackLevels; i >= 0; --i) {
      int tilesAtLevel = mNumTilesAtLevel[i];
      if (tilesAtLevel <= 0) {
        // No tiles at this zoom level, move on to next one up.
        continue;
      }
      int startIndex = endIndex - tilesAtLevel;

      // Do the drawing of this zoom level in multiple passes so that various
      // properties can be drawn together efficiently.

      if (shouldDrawBackground) {
        // Draw backgrounds before anything else for this level.
        for (int index = startIndex; index < endIndex; ++index) {
          GLTile tile = mTiles.get(index);
          // Fading-in tiles and tiles below MIN_VECTOR_ZOOM get no background.
          if (tile.isFadingIn()) {
            continue;
          }
          TileCoords coords = tile.getTileCoords();
          if (coords.getZoom() < MIN_VECTOR_ZOOM) {
            continue;
          }
          drawTileBackground(glState, camera, drawMode, coords);
        }
      }

      int remainingDrawPassesNeeded = 0;
      for (int index = startIndex; index < endIndex; ++index) {
        mPassesForTile[index] = mTiles.get(index).getDrawPasses(camera, drawMode);
        remainingDrawPassesNeeded |= mPassesForTile[index];
      }

      int currentPass = 0;
      // Each tile reports a bitmask of the passes it needs, and the union of those masks decides
      // which passes run. For example, masks 0b101 and 0b010 give 0b111, so passes 0, 1 and 2 run,
      // and each pass draws only the tiles whose mask has that bit.
      while (remainingDrawPassesNeeded != 0) {
        boolean neededThisRound = (remainingDrawPassesNeeded & 1) != 0;
        if (neededThisRound) {
          glState.save();
          // Prepare the pass once, using the first tile of this level.
          mTiles.get(startIndex).preparePass(glState, camera, drawMode, currentPass);
          int currentPassBit = 1 << currentPass;
          for (int index = startIndex; index < endIndex; ++index) {
            int passesNeeded = mPassesForTile[index];
            neededThisRound = (passesNeeded & currentPassBit) != 0;
            if (neededThisRound) {
              glState.save();
              GLTile tile = mTiles.get(index);
              tile.draw(glState, camera, drawMode, currentPass);
              glState.restore();
            }
          }
          glState.restore();
        }
        // Use an unsigned shift: with >> a mask that has bit 31 set would keep its sign bit and
        // never reach zero.
        remainingDrawPassesNeeded = remainingDrawPassesNeeded >>> 1;
        ++currentPass;
      }

      endIndex = startIndex;
    }
    if (needsBeginEndCallForTiles) {
      mFetcher.endDrawTiles(mTiles);
      mWasCameraUpdatedSinceLastDraw = false;
    }

    if (ConfigSettings.isTestBuild()) {
      // Tiles are stably drawn when the current camera tiles are fetched and
      // none of the tiles is fading in.
      boolean anyTileFadingIn = false;
      for (GLTile tile : mTiles) {
        if (tile.isFadingIn()) {
          anyTileFadingIn = true;
          break;
        }
      }
      // Stable only when every base coord has a tile, no short animation runs and nothing is
      // fading in.
      if (mCurrentCameraTilesFetched && !mIsShortAnimating) {
        mCurrentCameraTilesStablyDrawnForTesting = !anyTileFadingIn;
      } else {
        mCurrentCameraTilesStablyDrawnForTesting = false;
      }
    }
  }

  private void tryToFetchAncestors(Collection<TileCoords> curLevelCoords, Point cameraCenter,
      Set<TileCoords> addedTileSet, int left) {
    int availableLookbackLevels = mNextLevelCoords.size();
    if (availableLookbackLevels == 0) {
      // if there are no lookback levels for ancestors
      return;
    }
    // Look back at most all available levels or until the fetch quota is used
    // up.
    int currentLookbackLevel = 0;
    HashSet<TileCoords> nextLevelCoords = mNextLevelCoords.get(currentLookbackLevel);
    nextLevelCoords.clear();
    {
      for (TileCoords tileCoords : curLevelCoords) {
        TileCoords parent = mCoordGenerator.getParent(tileCoords, cameraCenter);
        if (parent != null) {
          nextLevelCoords.add(parent);
        }
      }
    }
    while (currentLookbackLevel < availableLookbackLevels) {
      if (nextLevelCoords == null) {
        break;
      }
      Collection<TileCoords> parentLevelCoords = nextLevelCoords;
      // The next level's parents are collected only when this whole level fits in the remaining
      // quota and another level follows. Otherwise the loop ends after this level.
      if (currentLookbackLevel == availableLookbackLevels - 1
          || parentLevelCoords.size() >= left) {
        // Either this is the last level, or we cannot fetch all of its tiles;
        // in both cases we do not need to compute the next level's coords.
        nextLevelCoords = null;
      } else {
        nextLevelCoords = mNextLevelCoords.get(currentLookbackLevel + 1);
        nextLevelCoords.clear();
      }
      // This is the same lock the load listener holds while reading mSkipFadeInCoords. A tile
      // delivered during the fetch therefore cannot miss the skip entry added below.
      synchronized (mFetcher) {
        for (TileCoords candidateParent : parentLevelCoords) {
          if (addedTileSet.add(candidateParent)) {
            fetchTileSkippingFadeIn(candidateParent);
            --left;
            // The quota counts only newly added coords, and the method returns as soon as the
            // quota is spent.
            if (left <= 0) {
              return;
            }
          }
          if (nextLevelCoords != null) {
            TileCoords parent = mCoordGenerator.getParent(candidateParent, cameraCenter);
            if (parent != null) {
              nextLevelCoords.add(parent);
            }
          }
        }
      }
      ++currentLookbackLevel;
    }
  }

  /**
   * Fetches tile for the given coordinates and ensures that it will be drawn without the fade-in
   * animation. If the tile is not available yet, its coords are remembered so that the tile skips
   * the fade-in when it is delivered.
   *
   * @param tileCoords the coords of the tile to watch.
   */
  private void fetchTileSkippingFadeIn(TileCoords tileCoords) {
    // Callers must hold the mFetcher lock, because mSkipFadeInCoords is also touched by the load
    // listener.
    GLTile parentTile = mFetcher.fetch(tileCoords);
    if (parentTile == null) {
      mSkipFadeInCoords.add(tileCoords);
    } else {
      parentTile.skipFadeIn();
    }
  }

  private void drawTileBackground(GLState glState, Camera camera, int drawMode,
      TileCoords tileCoords) {
    GL10 gl = glState.mGL;
    // World units per tile side. For example, zoom 14 gives 2^30 >> 14 = 65536.
    final int BASE_TILE_RESOLUTION_INV = 1073741824 >> tileCoords.getZoom();

    gl.glPushMatrix();
    Transform.setUpLocalCoordinateSystem(
        gl, camera, tileCoords.getSouthwestCorner(), BASE_TILE_RESOLUTION_INV);
    VertexBuffer.UNIT_SQUARE_STRIP.bind(glState);

    int[] backgroundColor = Renderer.getBackgroundColor(drawMode);
    // glColor4x takes 16.16 fixed-point components.
    gl.glColor4x(backgroundColor[0], backgroundColor[1], backgroundColor[2],
        backgroundColor[3]);

    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();
  }

  List<GLTile> getGridTilesForTesting() {
    return mGridTiles;
  }

  /** Indicates that current camera tiles has been fetched or not. */
  private volatile boolean mCurrentCameraTilesFetched = false;

  /**
   * Visibility status of tiles. This is only computed in test builds.
   * {@link #resetStablyDrawnStateForTesting} must be called before testing and
   * {@link #isCurrentCameraTilesStablyDrawnForTesting} checks the status.
   */
  private volatile boolean mCurrentCameraTilesStablyDrawnForTesting = false;

  /** True between updateCamera -> draw in the dirty rendering lifecycle */
  private boolean mWasCameraUpdatedSinceLastDraw;

  /** If {@code true} we have been told to update the camera */
  private volatile boolean mNeedsUpdateCamera;

  /**
   * Whether current camera tiles are in stable state.
   * 
   * Stable means that:
   * <ol>
   * <li>Tiles that are on the current camera are drawn in the screen. And</li>
   * <li>None of the tiles have unfinished fade-in animations.</li>
   * </ol>.
   */
  public boolean isCurrentCameraTilesStablyDrawnForTesting() {
    RuntimeCheck.checkTest();
    return mCurrentCameraTilesStablyDrawnForTesting;
  }

  /**
   * Resets the stably-drawn flag so that it can be used for upcoming testing.
   */
  public void resetStablyDrawnStateForTesting() {
    RuntimeCheck.checkTest();
    mCurrentCameraTilesStablyDrawnForTesting = false;
  }


  public void getCopyrightsForVisibleTiles(Camera camera, int drawMode,
      HashSet<String> outMapDataCopyrights, HashSet<String> outImageryCopyrights,
      int[] copyrightYear) {
    // Stays -1 when there are no tiles. An output array that is null or empty is left untouched.
    int latestCopyrightYear = -1;
    // Collect copyrights from all tiles.
    for (GLTile tile : mTiles) {
      tile.addMapDataCopyrights(camera, drawMode, outMapDataCopyrights);
      tile.addImageryCopyrights(camera, drawMode, outImageryCopyrights);
      int tileCopyrightYear = tile.getCopyrightYear();
      if (tileCopyrightYear > latestCopyrightYear) {
        latestCopyrightYear = tileCopyrightYear;
      }
    }
    if (copyrightYear != null && copyrightYear.length > 0) {
      copyrightYear[0] = latestCopyrightYear;
    }
  }

  public TileCoordGeneratorProvider getTileCoordGeneratorProvider() {
    return mCoordGeneratorProvider;
  }

  /**
   * Returns the tile coord generator for this overlay, not to be used in
   * production code.
   */
  public TileCoordGenerator getCoordGeneratorForTest() {
    return mCoordGenerator;
  }

  public GLTileCacheManager.TileCacheType getGLTileCacheType() {
    return mFetcher.getGLTileCacheType();
  }
}
