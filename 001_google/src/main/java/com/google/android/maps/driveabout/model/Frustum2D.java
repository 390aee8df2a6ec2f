package com.google.android.maps.driveabout.model;

import java.util.Arrays;

/**
 * A planar frustum.
 */
public final class Frustum2D extends Region2D {
  private Point[] mVertices;
  private Rectangle2D mBound;

  /**
   * Construct a frustum region with the given vertices.  Must be
   * listed in this order: near-left, near-right, far-right, far-left.
   */
  protected Frustum2D(Point[] vertices) {
    // The array is stored as given, so the caller must not change it later; mBound is computed
    // once and would go stale.
    mVertices = vertices;
    mBound = Rectangle2D.fromPoints(vertices);
  }

  /**
   * Construct a frustum region using the given points from the viewport.
   * 
   * @param nearLeft near-left point.
   * @param nearRight near-right point.
   * @param farLeft far-left point.
   * @param farRight far-right point.
   *
   * @return the frustum.
   */
  public static Frustum2D fromViewport(Point nearLeft, Point nearRight,
                                       Point farLeft, Point farRight) {
    // Reordered so consecutive vertices form the perimeter, which contains and the clipper rely on
    // as edges.
    Point[] vertices = { nearLeft, nearRight, farRight, farLeft };
    return new Frustum2D(vertices);
  }

  public int getNumVertices() {
    return 4;
  }

  public Point getVertex(int i) {
    return mVertices[i];
  }

  public Point getLastVertex() {
    return mVertices[3];
  }

  public Rectangle2D getBoundingBox() {
    return mBound;
  }

  public Point getNearLeft() {
    return mVertices[0];
  }

  public Point getNearRight() {
    return mVertices[1];
  }

  public Point getFarRight() {
    return mVertices[2];
  }

  public Point getFarLeft() {
    return mVertices[3];
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(mVertices);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof Frustum2D)) {
      return false;
    } else {
      Frustum2D other = (Frustum2D)obj;
      return Arrays.equals(mVertices, other.mVertices);
    }
  }

  @Override
  public boolean contains(Point p) {
    int x = 0;

    if (PointUtil2D.crossesAbove(mVertices[0], mVertices[1], p)) x++;
    if (PointUtil2D.crossesAbove(mVertices[1], mVertices[2], p)) x++;
    if (PointUtil2D.crossesAbove(mVertices[2], mVertices[3], p)) x++;
    if (PointUtil2D.crossesAbove(mVertices[3], mVertices[0], p)) x++;

    // The point is inside only when exactly one of the four edges reports crossesAbove.
    return (x == 1);
  }

  @Override
  public boolean contains(Region2D region) {
    // Disjoint bounding boxes reject early; otherwise every vertex of region must lie inside.
    if (getBoundingBox().intersects(region.getBoundingBox())) {
      for (int ii = 0; ii < region.getNumVertices(); ii++) {
        if (!contains(region.getVertex(ii))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public String toString() {
    return "[" + mVertices[0] + "," + mVertices[1] + ","
              + mVertices[2] + "," + mVertices[3] + "]";
  }
}
