package com.google.android.maps.driveabout.routingmodel;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.android.maps.driveabout.store.CollectorTileCallback;
import com.google.android.maps.driveabout.store.InMemoryTileCache;
import com.google.android.maps.driveabout.store.TileStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Road graph composed of road graph tiles.
 */
public class RoadGraph {

  private static final String TAG = "RoadGraph";
  private static final int DEBUG_LEVEL = 10;
  
  /**
   * Road graph tile zoom level
   */
  public static final int ROAD_GRAPH_TILE_ZOOM = 14;

  public static class SegmentIterator implements Iterator<Segment> {
    Iterator<RoadGraphPiece> mRoadGraphPieceIterator;
    RoadGraphPiece mCurrentPiece;
    int mCurrentIndex;
    
    public SegmentIterator(Collection<RoadGraphPiece> pieces) {
      mRoadGraphPieceIterator = pieces.iterator();
      advanceToNextPiece();
    }

    public boolean hasNext() {
      // next() moves to the following piece as soon as one is used up, so only the current piece
      // needs checking here.
      return mCurrentPiece != null && mCurrentIndex < mCurrentPiece.getNumSegments();
    }
    
    public Segment next() {
      Segment s;
      s = mCurrentPiece.getSegment(mCurrentIndex++);
      // Advance early so that hasNext() never sees an exhausted piece.
      if (mCurrentIndex >= mCurrentPiece.getNumSegments()) {
        advanceToNextPiece();
      }
      return s;
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
    
    /**
     * Skips pieces with no segments. If every remaining piece is empty, the last one stays
     * current, and hasNext() still returns false because its count is zero.
     */
    private void advanceToNextPiece() {
      if (mRoadGraphPieceIterator.hasNext()) {
        do {
          if (!mRoadGraphPieceIterator.hasNext()) {
            break;
          }
          mCurrentPiece = mRoadGraphPieceIterator.next();
        } while (mCurrentPiece.getNumSegments() <= 0);
      } else {
        mCurrentPiece = null;
      }
      
      mCurrentIndex = 0;
    }
  }
    
  private static final int WAIT_FOR_TILES_TIMEOUT = 20000;
  
  private static boolean mUseOnlyCachedTiles;
  
  private TileStore mTileStore;
  
  private InMemoryTileCache mInMemoryCache;
  
  private TileCoords mAvailableTilesLo;
  
  private TileCoords mAvailableTilesHi;
  
  //approximate available area
  private Rectangle2D mApproximateAvailableArea;
  
  /**
   * Constructs a new road graph using Atlas tiles acquired from <code>tileStore</code>.
   */
  public RoadGraph(TileStore tileStore, boolean useOnlyCachedTiles) {
    mTileStore = tileStore;

    // TODO: review hardcoded 6x6 below
    mInMemoryCache = new InMemoryTileCache(6 * 6);
    mUseOnlyCachedTiles = useOnlyCachedTiles;
  }
  
  void clearCacheForTests() {
    mInMemoryCache.clear();
  }
  
  public void setApproximateAvailableArea(Rectangle2D bound) {
    mApproximateAvailableArea = bound;

    if (mApproximateAvailableArea == null) {
      mAvailableTilesLo = mAvailableTilesHi = null;
    } else {
      // The low tile pairs low X with high Y, and the high tile pairs high X with low Y. Both
      // corners are pulled one pixel inside the bound.
      mAvailableTilesLo = TileCoords.coordsClosestToPoint(
          ROAD_GRAPH_TILE_ZOOM,
          bound.getLo().getX(), 
          bound.getHi().getY());
      mAvailableTilesHi = TileCoords.coordsClosestToPoint(
          ROAD_GRAPH_TILE_ZOOM,
          bound.getHi().getX() - 1,  //hack for w e at exact edge point
          bound.getLo().getY() + 1); //hack for n at exact edge point
    }
  }

  /**
   * Returns (an iterator over) the segments near <code>p</code>.  "Near" is
   * defined as in the tiles overlapping the square of radius
   * <code>radiusPixels</code> around <code>p</code>, clipped to the
   * approximate available area if one is set.
   */
  public Iterator<Segment> getSegmentsNearPoint(Point p, double radiusPixels) {
    ArrayList<RoadGraphPiece> pieces = new ArrayList<RoadGraphPiece>();
    // The radius is truncated to whole pixels, so 3.9 becomes 3.
    Rectangle2D bound = Rectangle2D.fromPointAndRadius(p, (int)radiusPixels);
    
    if (mApproximateAvailableArea != null) {
      bound = bound.intersection(mApproximateAvailableArea);
    }
    
    ArrayList<TileCoords> tileCoords =
      TileCoords.getCoordsOverlappingRectangle(
          WrappedRectangle2D.fromUnwrappedRectangle(bound), ROAD_GRAPH_TILE_ZOOM);

    ArrayList<Tile> tiles = getTiles(tileCoords, mUseOnlyCachedTiles);
    for (Tile tile : tiles) {
      // Every tile from the store is assumed to be a RoadGraphPiece. Any other tile type throws
      // ClassCastException.
      pieces.add((RoadGraphPiece)tile);
    }

    return new SegmentIterator(pieces);
  }  
  
  /**
   * Finds the segment seamlessly entered when leaving <code>leavingSegment</code>.
   * Only already available tiles are used.
   */
  public Segment findEnteringSegment(Segment leavingSegment) {
    Segment entering = null;
    // The segment needs at least two vertices, because the direction comes from its last two.
    Point pLast = leavingSegment.getVertex(leavingSegment.getNumVertices() - 2);
    Point pEnd = leavingSegment.getLastVertex();
    // find the next point
    // Traffic lanes are assumed to be 2 pixels wide.
    int deltaX = pEnd.getX() > pLast.getX() ? 2 : -2;
    int deltaY = pEnd.getY() > pLast.getY() ? 2 : -2;

    Point pNext = pEnd.add(new Point(deltaX, deltaY));

    // get the tile containing the end point
    Rectangle2D bound = Rectangle2D.fromPointPair(pEnd, pNext);
    ArrayList<TileCoords> tileCoords =
      TileCoords.getCoordsOverlappingRectangle(
          WrappedRectangle2D.fromUnwrappedRectangle(bound), ROAD_GRAPH_TILE_ZOOM);

    // Only cached or immediately available tiles are used here, so this lookup never waits on the
    // tile store.
    ArrayList<Tile> tiles = getTiles(tileCoords, true);
    for (Tile tile : tiles) {
      TileCoords coords = tile.getCoords();
      
      // A first tile outside the marked available range ends the search, and the result is null.
      if (mAvailableTilesHi != null && 
          mAvailableTilesLo != null && 
          (coords.getX() > mAvailableTilesHi.getX() ||
           coords.getX() < mAvailableTilesLo.getX() ||
           coords.getY() > mAvailableTilesHi.getY() ||
           coords.getY() < mAvailableTilesLo.getY())) {
        Util.logDebug(TAG, "Requested tile outside of marked available area: " + coords);
        break;
      }
      
      // only the first tile is consulted
      entering = ((RoadGraphPiece)tile).findEnteringSegment(leavingSegment);
      break;
    }
    return entering;
  }

  /**
   * Get tiles for given tile coords. Two step process:
   * First, we get all tiles from in memory cache or immediately from the tile
   * store. If some tiles are missing and <code>useOnlyCachedTiles</code> is
   * false, we explicitly request them from the tile store and wait for them.
   * In the first step, we update tileCoords array (set item to null if we got
   * that tile). This way, parent function can recognize which tiles
   * haven't arrived yet and decide what to do.
   */
  private ArrayList<Tile> getTiles(ArrayList<TileCoords> tileCoords, boolean useOnlyCachedTiles) {
    ArrayList<Tile> tiles = new ArrayList<Tile>();
    
    // Counts the tiles still missing after the immediate pass. This sizes the collector for the
    // second pass.
    int numToCollect = tileCoords.size();
    for (int i = 0; i < tileCoords.size(); ++i) {
      TileCoords coords = tileCoords.get(i);
      Tile tile = mInMemoryCache.get(coords);
      if (tile == null) {
        tile = mTileStore.requestTileImmediate(coords, true);
        if (tile != null) {
          mInMemoryCache.insert(coords, tile);
        }
      }
      if (tile != null) {
        tiles.add(tile);
        // This changes the caller's list. Entries left non-null are the coordinates that weren't
        // found.
        tileCoords.set(i, null);  // mark tile as "found"
        --numToCollect;
      } else {
        Util.logDebug(TAG, "GetTiles: couldn't load tile: " + coords);
      }
    }
    
    if (useOnlyCachedTiles == false) {
      final CollectorTileCallback collector = new CollectorTileCallback(numToCollect);
    
      for (TileCoords coords : tileCoords) {
        if (coords != null) {
          mTileStore.requestTile(coords, collector);
        }
      }
    
      try {
        // If interrupted, the method keeps whatever tiles the collector already holds.
        collector.waitForTiles(WAIT_FOR_TILES_TIMEOUT);
      } catch (InterruptedException e) {
        Util.logError(TAG, "Interupted while waiting for tiles");
      }
    
      for (Tile tile : collector.getTiles()) {
        mInMemoryCache.insert(tile.getCoords(), tile);
        // Tiles that arrive late are appended after the immediate ones, so the result doesn't
        // follow the order of tileCoords.
        tiles.add(tile);
      }
    }
    return tiles;
  }  
}
