/*
 * Axis-aligned integer rectangle held as inclusive low and high corners, with factories that build
 * one from a polyline, a point array, a point pair or a center and radius. Containment and overlap
 * use direct coordinate comparisons, and other shapes fall back to the general tests of Region2D.
 * As a Region2D it offers four corners in a fixed order, two of them built lazily and cached.
 * union, intersection and expand each return a new rectangle.
 */
package com.google.android.maps.driveabout.model;

public final class Rectangle2D extends Region2D {

  protected Point mLo;
  protected Point mHi;
  /**
   * Built from mLo and mHi on first request by getVertex; volatile lets other threads see a fully
   * set point, and a race at worst builds an equal point twice.
   */
  private volatile Point mCachedVertex0;
  private volatile Point mCachedVertex2;

  public Rectangle2D(Point lo, Point hi) {
    mLo = lo;
    mHi = hi;
  }

  /**
   * The polyline needs at least one vertex. The point from getVertex(0) is reused as scratch for
   * the later vertices and finally becomes the low corner.
   */
  public static Rectangle2D fromPolyline(Polyline polyline) {
    Point tmp = polyline.getVertex(0);
    int minX = tmp.mX;
    int maxX = minX;
    int minY = tmp.mY;
    int maxY = minY;
    for (int i = 1; i < polyline.getNumVertices(); i++) {
      polyline.getVertex(i, tmp);
      if (tmp.mX < minX) {
        minX = tmp.mX;
      }
      if (tmp.mX > maxX) {
        maxX = tmp.mX;
      }
      if (tmp.mY < minY) {
        minY = tmp.mY;
      }
      if (tmp.mY > maxY) {
        maxY = tmp.mY;
      }
    }
    Point lo = tmp;
    lo.set(minX, minY);
    Point hi = new Point(maxX, maxY);
    return new Rectangle2D(lo, hi);
  }

  public static Rectangle2D fromPoints(Point[] points) {
    Point cur = points[0];
    int minX = cur.mX;
    int maxX = minX;
    int minY = cur.mY;
    int maxY = minY;
    for (int i = 1; i < points.length; i++) {
      cur = points[i];
      if (cur.mX < minX) {
        minX = cur.mX;
      }
      if (cur.mX > maxX) {
        maxX = cur.mX;
      }
      if (cur.mY < minY) {
        minY = cur.mY;
      }
      if (cur.mY > maxY) {
        maxY = cur.mY;
      }
    }
    Point lo = new Point(minX, minY);
    Point hi = new Point(maxX, maxY);
    return new Rectangle2D(lo, hi);
  }

  /**
   * Each axis is ordered on its own, so (5,1) and (2,8) give lo (2,1) and hi (5,8).
   */
  public static Rectangle2D fromPointPair(Point p1, Point p2) {
    int loX, hiX;
    if (p1.mX < p2.mX) {
      loX = p1.mX;
      hiX = p2.mX;
    } else {
      loX = p2.mX;
      hiX = p1.mX;
    }
    int loY, hiY;
    if (p1.mY < p2.mY) {
      loY = p1.mY;
      hiY = p2.mY;
    } else {
      loY = p2.mY;
      hiY = p1.mY;
    }
    return new Rectangle2D(new Point(loX, loY), new Point(hiX, hiY));
  }

  /**
   * E.g. p (10,10) with radius 3 gives (7,7) to (13,13).
   */
  public static Rectangle2D fromPointAndRadius(Point p, int radius) {
    Point lo = new Point(p.mX - radius, p.mY - radius);
    Point hi = new Point(p.mX + radius, p.mY + radius);
    return new Rectangle2D(lo, hi);
  }

  @Override
  public boolean contains(Point p) {
    // Both bounds are inclusive, so points on the border count as inside.
    return p.mX >= mLo.mX && p.mX <= mHi.mX &&
           p.mY >= mLo.mY && p.mY <= mHi.mY;
  }

  public Point getLo() {
    return mLo;
  }

  public Point getHi() {
    return mHi;
  }

  /**
   * Integer division truncates, so corners (0,0) and (3,3) give center (1,1).
   */
  public Point getCenter() {
    return new Point((mLo.mX + mHi.mX) / 2, (mLo.mY + mHi.mY) / 2);
  }

  public int getWidth() {
    return mHi.mX - mLo.mX;
  }

  public int getHeight() {
    return mHi.mY - mLo.mY;
  }

  @Override
  public Rectangle2D getBoundingBox() {
    return this;
  }

  @Override
  public boolean contains(Region2D polygon) {
    // For an axis-aligned rectangle, containing a region's vertices is the same as containing
    // their bounding box, so comparing boxes suffices.
    Rectangle2D other = polygon.getBoundingBox();
    return mLo.mX <= other.mLo.mX && mLo.mY <= other.mLo.mY &&
           mHi.mX >= other.mHi.mX && mHi.mY >= other.mHi.mY;
  }

  @Override
  public boolean intersects(Region2D polygon) {
    // Rectangles overlap when their ranges overlap on both axes, with touching edges included.
    // Other regions go to Region2D, whose bounding-box check lands back on this fast path.
    if (polygon instanceof Rectangle2D) {
      Rectangle2D other = (Rectangle2D)polygon;
      return mLo.mX <= other.mHi.mX && mLo.mY <= other.mHi.mY &&
             mHi.mX >= other.mLo.mX && mHi.mY >= other.mLo.mY;
    } else {
      return super.intersects(polygon);
    }
  }

  @Override
  public int getNumVertices() {
    return 4;
  }

  /* Corners in order:
   * (0) (hi x, lo y),
   * (1) hi,
   * (2) (lo x, hi y),
   * (3) lo
   */

  @Override
  public Point getVertex(int i) {
    // Corners 1 and 3 return the stored points themselves rather than new ones; any index outside
    // 0 to 3 throws.
    Point vertex;
    switch (i) {
    case 0:
      if (mCachedVertex0 == null) {
        mCachedVertex0 = new Point(mHi.mX, mLo.mY);
      }
      vertex = mCachedVertex0;
      break;
    case 1:
      vertex = mHi;
      break;
    case 2:
      if (mCachedVertex2 == null) {
        mCachedVertex2 = new Point(mLo.mX, mHi.mY);
      }
      vertex = mCachedVertex2;
      break;
    case 3:
      vertex = mLo;
      break;
    default:
      throw new ArrayIndexOutOfBoundsException();
    }
    return vertex;
  }

  @Override
  public Point getLastVertex() {
    // Same point as getVertex(3), which Region2D's edge walk uses to close the ring.
    return mLo;
  }

  /**
   * Returns the union of these rectangles. The union always exists. The
   * returned rectangle will be their minimum bounding box.
   */
  public Rectangle2D union(Rectangle2D other) {
    // E.g. (0,0)-(4,4) with (2,-1)-(6,3) gives (0,-1)-(6,4).
    Point lo = new Point(Math.min(mLo.mX, other.mLo.mX),
                         Math.min(mLo.mY, other.mLo.mY));
    Point hi = new Point(Math.max(mHi.mX, other.mHi.mX),
                         Math.max(mHi.mY, other.mHi.mY));
    return new Rectangle2D(lo, hi);
  }

  /**
   * Returns the intersection of these rectangles. If the rectangles
   * do not intersect, the result will be null. Rectangles that only
   * touch yield a degenerate rectangle.
   */
  public Rectangle2D intersection(Rectangle2D other) {
    // E.g. (0,0)-(10,10) with (5,5)-(20,20) gives (5,5)-(10,10); with (11,0)-(12,1), lo x 11
    // exceeds hi x 10, so the result is null.
    Point lo = new Point(Math.max(mLo.mX, other.mLo.mX),
                         Math.max(mLo.mY, other.mLo.mY));
    Point hi = new Point(Math.min(mHi.mX, other.mHi.mX),
                         Math.min(mHi.mY, other.mHi.mY));
    return (lo.mX > hi.mX || lo.mY > hi.mY) ? null : new Rectangle2D(lo, hi);
  }

  /**
   * Returns a rectangle whose sides are moved 'distance' outward from
   * this one's.
   */
  public Rectangle2D expand(int distance) {
    // Negative distances are rejected, so the result never shrinks or inverts.
    if (distance < 0) {
      throw new IllegalArgumentException("distance cannot be negative: " + distance);
    }
    return new Rectangle2D(
        new Point(mLo.mX - distance, mLo.mY - distance),
        new Point(mHi.mX + distance, mHi.mY + distance));
  }

  @Override
  public int hashCode() {
    // Uses the same two corners that equals compares, so equal rectangles hash alike; the cached
    // corners play no part.
    final int prime = 31;
    int result = 1;
    result = prime * result + mHi.hashCode();
    result = prime * result + mLo.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof Rectangle2D) {
      Rectangle2D other = (Rectangle2D)o;
      return other.mHi.equals(mHi) && other.mLo.equals(mLo);
    }
    return false;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append(mLo);
    builder.append(", ");
    builder.append(mHi);
    builder.append("]");
    return builder.toString();
  }

}
