package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Identifies a tile in the quad tree.  (0, 0) is the top left corner.
 * Zoom level 0 has one tile in the tree. Zoom level n has 2^n tiles per edge.
 */
public class TileCoords implements Comparable<TileCoords> {

  private final int mZoom;
  private final int mX;
  private final int mY;
  
  private final String mFeatureId;


  /**
   * X and Y offsets of the southwest corner of the tile in world coordinates.
   */
  final int mXOffset, mYOffset;

  /** Number of bits to shift label world locations into tile space. */
  final int mScaleShift;

  public TileCoords(int zoom, int x, int y, String featureId) {
    mZoom = zoom;
    mX = x;
    mY = y;

    // A missing feature id is stored as the empty string.
    mFeatureId = featureId == null ? "" : featureId;

    // Zero at zoom 18 and negative above it; zoom 10 gives 8.
    mScaleShift = 18 - zoom;

    // World coordinates are (-2^29, 2^29).
    int intTileSide = (1 << 30) >> zoom;
    // Tile side is 2^30 >> zoom world units. At zoom 1 the side is 2^29, so column 0 starts at
    // -2^29 and column 1 at 0.
    mXOffset =  mX      * intTileSide - (1 << 29);
    // Rows count downward while world Y grows upward, so the offset comes from the bottom edge,
    // row mY+1, negated. At zoom 1, row 0 gives 0 and row 1 gives -2^29.
    mYOffset = -((mY+1) * intTileSide - (1 << 29));
  }

  public TileCoords(int zoom, int x, int y) {
    this(zoom, x, y, "");
  }

  /**
   * Returns the tile at the given zoom level that contains the given
   * point, or {@code null} if (x,y) is not on the world board.
   */
  public static TileCoords coordsContainingPoint(int zoom, int x, int y) {
    TileCoords result;
    // A zoom above 30 would make the shift below negative. The Y test admits (-2^29, 2^29] because
    // y is negated before shifting; x is not checked here.
    if (zoom < 0 || zoom > 30 || y <= -(1<<29) || y > (1<<29)) {
      result = null;
    } else {
      // Shift right to divide by power of two. Point world coordinates
      // range from [-2^29, 2^29). Shift and add down to start from origin
      // at top left and map to range [0, 2^zoom).
      int shift = 30 - zoom;
      // Arithmetic shift floors. At zoom 1, x = -2^29 gives column 0 and x = 0 gives column 1; x
      // below -2^29 gives a negative column.
      x = (x + (1<<29)) >> shift;
      // Negating y puts row 0 at the north edge.
      y = ((-y) + (1<<29)) >> shift;

      // Normalize x so that it is within the range of actual tiles.
      final int FULL_TILE_COUNT = 1 << zoom;
      // Only one world width is added or removed, so an x more than a full width outside still
      // yields a column outside [0, 2^zoom).
      if (x < 0) {
        x += FULL_TILE_COUNT;
      } else if (x >= FULL_TILE_COUNT) {
        x -= FULL_TILE_COUNT;
      }
      result = new TileCoords(zoom, x, y);
    }
    return result;
  }

  /**
   * Returns the tile at the given zoom level that contains the given
   * point, or {@code null} if (x,y) is not on the world board.
   */
  public static TileCoords coordsContainingPoint(int zoom, Point p) {
    return coordsContainingPoint(zoom, p.getX(), p.getY());
  }

  /**
   * Returns the tile at the given zoom level that contains the given
   * point. If the point is out of bounds vertically, it will pick
   * the tile closest to the bounds. If the point is out of bounds horizontally,
   * it presumes it's in a tile that wraps around the edge of the world and returns
   * that appropriately.
   */
  public static TileCoords coordsClosestToPoint(int zoom, int x, int y) {
    TileCoords result;
    // Any zoom of zero or below, negative included, gives the single root tile.
    if (zoom <= 0) {
      result = new TileCoords(0, 0, 0);
    } else {
      if (zoom > 30) {
        // The following doesn't work for zoom = 31.
        zoom = 30;
      }

      // Shift right to divide by power of two. Point world coordinates
      // range from [-2^29, 2^29). Shift and add down to start from origin
      // at top left and map to range [0, 2^zoom).
      int shift = 30 - zoom;
      x = (x + (1<<29)) >> shift;
      y = ((-y) + (1<<29)) >> shift;
  
      // Normalize x so that it is within the range of actual tiles.
      int FULL_TILE_COUNT = 1 << zoom;
  
      if (x < 0) {
        x += FULL_TILE_COUNT;
      } else if (x >= FULL_TILE_COUNT) {
        x -= FULL_TILE_COUNT;
      }
      
      // Rows are clamped rather than wrapped, so points north or south of the world map to the
      // edge row.
      if (y < 0) {
        y = 0;
      } else if (y >= FULL_TILE_COUNT) {
        y = FULL_TILE_COUNT - 1;
      }
  
      result = new TileCoords(zoom, x, y);
    }
    return result;
  }

  /**
   * Returns the tile at the given zoom level that contains the given
   * point. If the point is out of bounds vertically, it will pick
   * the tile closest to the bounds. If the point is out of bounds horizontally,
   * it presumes it's in a tile that wraps around the edge of the world and returns
   * that appropriately.
   */
  public static TileCoords coordsClosestToPoint(int zoom, Point p) {
    return coordsClosestToPoint(zoom, p.getX(), p.getY());
  }

  /**
   * Returns the tile at the given zoom level that contains the given
   * point.
   */
  private static TileCoords unboundedCoordsClosestToPoint(int zoom, int x, int y) {
    TileCoords result;
    if (zoom <= 0) {
      result = new TileCoords(0, 0, 0);
    } else {
      if (zoom > 30) {
        // The following doesn't work for zoom = 31.
        zoom = 30;
      }

      // Shift right to divide by power of two. Point world coordinates
      // range from [-2^29, 2^29). Shift and add down to start from origin
      // at top left and map to range [0, 2^zoom).
      int shift = 30 - zoom;
      x = (x + (1<<29)) >> shift;
      y = ((-y) + (1<<29)) >> shift;

      result = new TileCoords(zoom, x, y);
    }
    return result;
  }

  /** Returns the zoom level described by this tile. */
  public int getZoom() {
    return mZoom;
  }

  /** Returns the X index of this tile relative to the specified zoom level */
  public int getX() {
    return mX;
  }

  /** Returns the Y index of this tile relative to the specified zoom level */
  public int getY() {
    return mY;
  }

  /**
   * Maps the empty string stored by the constructor back to null.
   */
  public String getFeatureId() {
    return mFeatureId.length() == 0 ? null : mFeatureId;
  }

  /** Returns X offset of the southwest corner of this tile in world coordinates. */
  public int getXOffset() {
    return mXOffset;
  }

  /** Returns Y offset of the southwest corner of this tile in world coordinates. */
  public int getYOffset() {
    return mYOffset;
  }
  
  public int getScaleShift() {
    return mScaleShift;
  }

  /** Return the southwest corner of the tile in world coordinates.  */
  public Point getSouthwestCorner() {
    return new Point(mXOffset, mYOffset);
  }
  
  /** Return the world bounds of the tile as a Rectangle2D. */
  public Rectangle2D getBound2D() {
    // Tile side in world units; zoom 0 gives 2^30, the whole world. The bound runs from the
    // southwest corner north and east.
    int side = (1 << 30) >> mZoom;
    return new Rectangle2D(new Point(mXOffset, mYOffset),
                           new Point(mXOffset + side, mYOffset + side));
  }
  
  /** Serializes this TileCoords to the given DataOutput. */
  public void pack(DataOutput out) throws IOException {
    // The feature id is not written, so unpack returns an equal tile only when the id is empty.
    VarInt.write32(out, mZoom);
    VarInt.write32(out, mX);
    VarInt.write32(out, mY);
  }
  
  /** Reads and returns a TileCoord from the given DataInput. */
  public static TileCoords unpack(DataInput in) throws IOException {
    int zoom = VarInt.parse32(in);
    int x = VarInt.parse32(in);
    int y = VarInt.parse32(in);
    
    return new TileCoords(zoom, x, y);
  }

  /**
   * Returns in-bounds tiles that overlap rect.  The list will be in
   * column-major order, with increasing Y position varying fastest.
   *
   * @param zoom  The zoom level to use.
   * @return list of tiles that are in-bounds and overlap rect.
   */
  public static ArrayList<TileCoords> getCoordsOverlappingRectangle(
      WrappedRectangle2D rect, int zoom) {
    ArrayList<TileCoords> result;
    if (zoom < 0) {
      result = new ArrayList<TileCoords>(0);
    } else {
      // lo is the north-west tile. hi uses hi X minus one and lo Y plus one, so edges lying
      // exactly on a tile boundary don't pull in the neighbouring column or row.
      TileCoords lo = coordsClosestToPoint(zoom, rect.getLo().getX(),
          rect.getHi().getY());
      TileCoords hi = coordsClosestToPoint(zoom, rect.getHi().getX() - 1,
          rect.getLo().getY() + 1);

      int loX = lo.getX();
      int loY = lo.getY();
      int hiX = hi.getX();
      int hiY = hi.getY();
      
      int fullTileCount = 1 << zoom;

      int resultSize;
      // lo east of hi means the rectangle crosses the world's east-west edge. At zoom 2, loX 3 and
      // hiX 0 give 4 - 3 + 0 + 1 = 2 columns.
      if (loX > hiX) {
        resultSize = (fullTileCount - loX + hiX + 1) * (hiY-loY+1);
      } else {
        resultSize = (hiX-loX+1) * (hiY-loY+1);
      }
      
      // A negative product means the int multiplication wrapped; an empty list is returned.
      if (resultSize < 0) {
        // Overflow
        result = new ArrayList<TileCoords>();
      } else {
        result = new ArrayList<TileCoords>(resultSize);
        // With one tile, lo and hi are the same tile; with two, they are the two tiles in
        // column-major order, so they are reused instead of rebuilt.
        if (resultSize <= 2) {
          // At most two tiles: they are lo and hi.
          result.add(lo);
          if (resultSize == 2) {
            result.add(hi);
          }
        } else {
          if (loX > hiX) {
            // Wrapped case: the eastern columns come first, then columns 0 through hiX.
            for (int x = loX; x < fullTileCount; x++) {
              for (int y = loY; y <= hiY; y++) {
                result.add(new TileCoords(zoom, x, y));
              }
            }
            for (int x = 0; x <= hiX; x++) {
              for (int y = loY; y <= hiY; y++) {
                result.add(new TileCoords(zoom, x, y));
              }
            }
          } else {
            for (int x = loX; x <= hiX; x++) {
              for (int y = loY; y <= hiY; y++) {
                result.add(new TileCoords(zoom, x, y));
              }
            }
          }
        }
      }
    }
    
    return result;
  }
  
  /**
   * Returns tiles that overlap rect only along the vertical axis (as they're 
   * out of bounds) for low zoom levels, by which we mean zoom levels where
   * the tiles are wide enough that rect spans the entire width of the world.
   * Assumes that the given rect is completely contained horizontally within the world.
   * 
   * @param zoom  The zoom level to use.
   * @return list of tiles that are out of bounds and overlap rect.
   * The list will be in column-major order.
   */
   public static ArrayList<TileCoords> 
       getOutOfBoundsCoordsOverlappingRectangle(WrappedRectangle2D rect, int zoom) {
     TileCoords lo = unboundedCoordsClosestToPoint(zoom, rect.getLo().getX(),
         rect.getHi().getY());
     TileCoords hi = unboundedCoordsClosestToPoint(zoom, rect.getHi().getX() - 1,
         rect.getLo().getY() + 1);

     int loX = lo.getX();
     int loY = lo.getY();
     int hiX = hi.getX();
     int hiY = hi.getY();
    
     ArrayList<TileCoords> retList;
     // When neither corner tile's southwest corner is outside the world, no row lies outside it
     // and the list is empty.
     if (!Point.isOutOfWorldBounds(lo.getXOffset(), lo.getYOffset()) &&
         !Point.isOutOfWorldBounds(hi.getXOffset(), hi.getYOffset())) {
       retList = new ArrayList<TileCoords>();
     } else {
       int fullTileCount = 1 << zoom;

       // For each column, collect the tiles above the top edge and below
       // the bottom edge of the world.
       retList = new ArrayList<TileCoords>();
       if (loX > hiX) {
         for (int x = loX; x < fullTileCount; x++) {
           // Negative rows are north of the world and rows from fullTileCount onward are south of
           // it; in-bounds rows are skipped.
           for (int y = loY; y < 0; y++) {
             retList.add(new TileCoords(zoom, x, y));
           }
           for (int y = fullTileCount; y <= hiY; y++) {
             retList.add(new TileCoords(zoom, x, y));
           }
         }
         for (int x = 0; x <= hiX; x++) {
           for (int y = loY; y < 0; y++) {
             retList.add(new TileCoords(zoom, x, y));
           }
           for (int y = fullTileCount; y <= hiY; y++) {
             retList.add(new TileCoords(zoom, x, y));
           }
         }
       } else {
         for (int x = loX; x <= hiX; x++) {
           for (int y = loY; y < 0; y++) {
             retList.add(new TileCoords(zoom, x, y));
           }
           for (int y = fullTileCount; y <= hiY; y++) {
             retList.add(new TileCoords(zoom, x, y));
           }
         }
       } 
     }
     
     return retList;
   }

  @Override
  public boolean equals(Object o) {
    boolean result;

    if (this == o) {
      result = true;
    } else if (o == null || getClass() != o.getClass()) {
      result = false;
    } else {
      TileCoords that = (TileCoords) o;
      // The feature id takes part, so the same tile with different ids is unequal; hashCode mixes
      // the same four fields.
      result = (mX == that.mX) && (mY == that.mY) && (mZoom == that.mZoom)
          && mFeatureId.equals(that.mFeatureId);
    }

    return result;
  }
  
  @Override
  public int hashCode() {
    int result = mZoom;
    result = 31 * result + mX;
    result = 31 * result + mY;
    result = 31 * result + mFeatureId.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return mFeatureId.length() == 0
        ? "[" + mZoom + "," + mX + "," + mY + "]"
        : "[" + mZoom + "," + mX + "," + mY + "," + mFeatureId + "]";
  }

  /**
   * Returns an integer result of comparing this TileCoord to another
   * TileCoord.  Lower zoom levels are less than higher zoom levels.  Lower X
   * coordinates (within a zoom level) are less than higher X coordinates.
   * Lower Y coordinates (within a zoom level and X coordinate) are less than
   * higher Y coordinates.  Remaining ties are ordered by feature id.
   */
  @Override
  public int compareTo(TileCoords that) {
    int result;

    // Orders by zoom, then x, then y, then feature id, consistent with equals.
    if (mZoom == that.mZoom) {
      if (mX == that.mX) {
        if (mY == that.mY) {
          result = mFeatureId.compareTo(that.mFeatureId);
        } else {
          result = mY - that.mY;
        }
      } else {
        result = mX - that.mX;
      }
    } else {
      result = mZoom - that.mZoom;
    }

    return result;
  }
}
