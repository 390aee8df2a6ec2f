package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.TileCoordsEnumerator;

/**
 * Enumerates through the set of tiles that appear along a line between two points.
 */
public class LinearTileCoordsEnumerator implements TileCoordsEnumerator {
  private final Point mStartPoint;
  private final int mZoom;
  
  private TileCoords mCurrentCoords = null;
  private TileCoords mInnerHiCoords;

  private final int mWorldXRadius;
  private final int mWorldYRadius;

  private final double mWorldDX;
  private final double mWorldDY;
  private final int mOuterLimit;
  
  private final int mInnerStepX;
  private final int mInnerStepY;
  
  private int mOuterCounter;
  
  /**
   * Creates a new enumerator over the coordinates on the line
   * between the specified start and end points and optionally
   * expanded in perpendicular directions by the specified radius.
   */
  public LinearTileCoordsEnumerator(Point start, Point end, int zoom, int antialiasRadius) {
    mStartPoint = start;
    mZoom = zoom;

    // The band is at least one world unit to each side of the line.
    if (antialiasRadius < 1) {
      antialiasRadius = 1;
    }

    TileCoords startTileCoords = TileCoords.coordsClosestToPoint(
        zoom, start.getX(), start.getY());
    TileCoords endTileCoords = TileCoords.coordsClosestToPoint(
        zoom, end.getX(), end.getY());

    int worldDx = end.getX() - start.getX();
    int worldDy = end.getY() - start.getY();

    int absDx = Math.abs(worldDx);
    int absDy = Math.abs(worldDy);
    
    // For a mostly horizontal line, each outer step moves one tile column and the inner walk
    // covers the band in y. If the start tile x is 3 and the end tile x is 7, the limit is 4 and
    // there are 5 outer samples.
    if (absDy <= absDx) {
      mWorldXRadius = 0;
      mWorldYRadius = antialiasRadius;
      
      mInnerStepX = 0;
      mInnerStepY = 1;
      
      mOuterLimit = Math.abs(endTileCoords.getX() - startTileCoords.getX());
    } else {
      mWorldXRadius = antialiasRadius;
      mWorldYRadius = 0;

      mInnerStepX = 1;
      mInnerStepY = 0;
      
      mOuterLimit = Math.abs(endTileCoords.getY() - startTileCoords.getY());
    }
    
    // A zero limit avoids division by zero; the only sample is then the start point.
    if (mOuterLimit == 0) {
      mWorldDY = 0;
      mWorldDX = 0;
    } else {
      // The world distance per outer step: dx = 1000 over a limit of 4 gives 250.
      mWorldDX = (double) worldDx / mOuterLimit;
      mWorldDY = (double) worldDy / mOuterLimit;
    }
    
    mOuterCounter = 0;
  }

  /**
   * Creates a new enumerator over a wide band along a horizontal line centered on the
   * specified point. The band is the specified width, and extends above and below the
   * line by the specified distance. 
   *
   * @return an enumerator
   */
  public static LinearTileCoordsEnumerator forArea(Point position, int zoom, int halfWidth) {
    int x = position.getX();
    int y = position.getY();
    Point start = new Point(x - halfWidth, y);
    Point end = new Point(x + halfWidth, y);
    return new LinearTileCoordsEnumerator(start, end, zoom, halfWidth);
  }

  /* (non-Javadoc)
   * @see com.google.android.maps.driveabout.model.TileCoordsEnumerator
   *    #nextTileCoords()
   */
  public TileCoords nextTileCoords() {
    // The inner walk steps along one axis until it reaches mInnerHiCoords. Only then does the next
    // outer sample begin.
    if (mCurrentCoords != null && 
        (mCurrentCoords.getX() < mInnerHiCoords.getX() || 
            mCurrentCoords.getY() < mInnerHiCoords.getY())) {
      mCurrentCoords = new TileCoords(mZoom,
          mCurrentCoords.getX() + mInnerStepX,
          mCurrentCoords.getY() + mInnerStepY);
      return mCurrentCoords;
    }
    
    // The counter runs from 0 to mOuterLimit inclusive; after that, null ends the enumeration.
    if (mOuterCounter > mOuterLimit) {
      return null;
    }
    
    int worldX = (int) (mStartPoint.getX() + (mOuterCounter * mWorldDX));
    int worldY = (int) (mStartPoint.getY() + (mOuterCounter * mWorldDY));
    // These are the two ends of the perpendicular band at this sample; the inner walk stops at
    // mInnerHiCoords.
    mCurrentCoords = TileCoords.coordsClosestToPoint(mZoom,
        worldX - mWorldXRadius, worldY + mWorldYRadius);
    mInnerHiCoords = TileCoords.coordsClosestToPoint(mZoom,
        worldX + mWorldXRadius - mInnerStepX,
        worldY - mWorldYRadius + mInnerStepY);
    ++mOuterCounter;

    return mCurrentCoords; 
  }
}
