/*
 * Window onto vertices start (inclusive) to end (exclusive) of a shared Polyline, where vertex i
 * of the view is vertex start + i of the polyline. Nested views fold their offsets into the same
 * underlying polyline, and toPolyline and getBound2D walk just that range.
 */
package com.google.android.maps.driveabout.model;

/**
 * An immutable view of a subset of the vertices of a polyline.
 */
public final class SubPolyline {

  private final Polyline mPolyline;
  private final int mStart;
  private final int mEnd;

  public SubPolyline(Polyline polyline, int start) {
    mPolyline = polyline;
    mStart = start;
    // The end defaults to the vertex count, so the view runs through the last vertex.
    mEnd = polyline.getNumVertices();
  }

  public SubPolyline(Polyline polyline, int start, int end) {
    mPolyline = polyline;
    mStart = start;
    mEnd = end;
  }

  public SubPolyline(SubPolyline subPolyline, int start, int end) {
    mPolyline = subPolyline.mPolyline;
    // Bounds are relative to the parent view: a parent starting at 5 with (2, 4) covers polyline
    // vertices 7 and 8.
    mStart = subPolyline.mStart + start;
    mEnd = subPolyline.mStart + end;
  }

  public int getNumVertices() {
    return mEnd - mStart;
  }

  public Point getVertex(int i) {
    return mPolyline.getVertex(mStart + i);
  }

  public void getVertex(int i, Point p) {
    mPolyline.getVertex(mStart + i, p);
  }

  public int getStartVertexIndex() {
    return mStart;
  }

  public int getEndVertexIndex() {
    return mEnd;
  }

  public Polyline getPolyline() {
    return mPolyline;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SubPolyline) {
      SubPolyline other = (SubPolyline)o;
      return other.mStart == mStart &&
          other.mEnd == mEnd &&
          other.mPolyline.equals(mPolyline);
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + mStart;
    result = prime * result + mEnd;
    result = prime * result + mPolyline.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "[(" + mStart + "," + mEnd + "," + mPolyline + "]";
  }

  /**
   * Creates a new Polyline that represents the SubPolyline. This
   * is a expensive call. Use judiciously.
   */
  public Polyline toPolyline() {
    int numVertices = getNumVertices();
    // Three ints per vertex, filled one vertex at a time through getComponents before the new
    // polyline is built.
    int[] vertexComponents = new int[numVertices * 3];
    Point tmp = new Point();
    for (int i = 0; i < numVertices; i++) {
      mPolyline.getVertex(mStart + i, tmp);
      tmp.getComponents(vertexComponents, i);
    }
    return Polyline.from3DVertexCoords(vertexComponents);
  }

  public Rectangle2D getBound2D() {
    // Needs at least one vertex in range; the first vertex seeds the minima and maxima, and the
    // point returned here is reused as scratch and becomes the low corner.
    Point tmp = mPolyline.getVertex(mStart);
    int minX = tmp.mX;
    int maxX = minX;
    int minY = tmp.mY;
    int maxY = minY;
    for (int i = mStart + 1; i < mEnd; ++i) {
      mPolyline.getVertex(i, tmp);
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

}
