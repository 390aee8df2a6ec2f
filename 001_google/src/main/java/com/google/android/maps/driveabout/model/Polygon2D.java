/*
 * Models a polygon as an array of vertices whose last vertex joins back to the first. The bounding
 * box is built from the vertices on first use and cached, and containment uses it as a quick
 * reject before an even-odd crossing count. Equality and hash code compare the vertex arrays
 * element by element.
 */
package com.google.android.maps.driveabout.model;

import java.util.Arrays;

public final class Polygon2D extends Region2D {
  /**
   * Volatile, so a box that one thread builds is visible to other threads.
   */
  private volatile Rectangle2D mBoundingBox;
  private Point[] mVertices;

  public Polygon2D(Point[] vertices) {
    mVertices = vertices;
  }

  @Override
  public int getNumVertices() {
    return mVertices.length;
  }
  
  @Override
  public Point getVertex(int i) {
    return mVertices[i];
  }

  @Override
  public Rectangle2D getBoundingBox() {
    if (mBoundingBox == null) {
      mBoundingBox = Rectangle2D.fromPoints(mVertices);
    }
    return mBoundingBox;
  }

  @Override
  public boolean contains(Point p) {
    if (getBoundingBox().contains(p)) {
      // Ray casting: an odd number of crossed edges means p is inside.
      int crossings = 0;
      int len = mVertices.length;
      // Starting from the last vertex makes the first edge the closing one, so each edge is tested
      // once.
      Point a = mVertices[len - 1];
      for (int i = 0; i < len; ++i) {
        Point b = mVertices[i];
        if (PointUtil2D.crossesAbove(a, b, p)) {
          ++crossings;
        }
        a = b;
      }
      // Example: a point inside a convex polygon has exactly one edge crossing above it, which
      // gives 1, meaning inside.
      return (crossings & 1) == 1;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(mVertices);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj instanceof Polygon2D) {
      Polygon2D other = (Polygon2D) obj;
      return Arrays.equals(mVertices, other.mVertices);
    } else {
      return false;
    }
  }

  public String debugString() {
    StringBuilder b = new StringBuilder();
    b.append('[');
    for (int i = 0; i < mVertices.length; ++i) {
      b.append(mVertices[i].toString());
      if (i < mVertices.length - 1) {
        b.append(',');
      }
    }
    b.append(']');
    return b.toString();
  }
}
