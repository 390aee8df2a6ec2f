/*
 * Base for regions given as a closed ring of vertices, where subclasses supply point containment
 * and vertex access. The region tests here first reject by bounding box, then check vertices, then
 * look for crossing edges between the two rings using PointUtil2D.
 */
package com.google.android.maps.driveabout.model;

public abstract class Region2D {

  public abstract boolean contains(Point p);
  public abstract int getNumVertices();
  public abstract Point getVertex(int i);

  public Point getLastVertex() {
    return getVertex(getNumVertices() - 1);
  }

  /**
   * Reads every vertex, so a region needs at least one and the cost grows with vertex count.
   */
  public Rectangle2D getBoundingBox() {
    int minX = getVertex(0).getX();
    int maxX = minX;
    int minY = getVertex(0).getY();
    int maxY = minY;
    for (int i = 1; i < getNumVertices(); ++i) {
      minX = Math.min(minX, getVertex(i).getX());
      maxX = Math.max(maxX, getVertex(i).getX());
      minY = Math.min(minY, getVertex(i).getY());
      maxY = Math.max(maxY, getVertex(i).getY());
    }
    return new Rectangle2D(new Point(minX, minY), new Point(maxX, maxY));
  }

  public boolean contains(Region2D other) {
    if (!getBoundingBox().intersects(other.getBoundingBox())) {
      return false;
    }

    for (int i = 0; i < other.getNumVertices(); ++i) {
      if (!contains(other.getVertex(i))) {
        return false;
      }
    }
    // Even with every vertex inside, a crossing edge means other passes outside between vertices,
    // so a crossing also fails containment.
    return !hasEdgeIntersections(other);
  }

  public boolean intersects(Region2D other) {
    // If neither region holds a vertex of the other and no edges cross, they are disjoint, so one
    // vertex from each is enough to check.
    return getBoundingBox().intersects(other.getBoundingBox()) &&
        (contains(other.getVertex(0)) ||
         other.contains(getVertex(0)) ||
         hasEdgeIntersections(other));
  }

  private boolean hasEdgeIntersections(Region2D other) {
    int numVertices = getNumVertices();
    int otherNumVertices = other.getNumVertices();
    if (numVertices == 0 || otherNumVertices == 0) return false;

    Point lastVertex = getLastVertex();
    Point otherLastVertex = other.getLastVertex();
    // Edge i runs from the previous vertex to vertex i, and starting from the last vertex makes
    // the first pass test the closing edge.
    for (int i = 0; i < numVertices; ++i) {
      Point curVertex = getVertex(i);
      Point polygonLastVertex = otherLastVertex;
      for (int j = 0; j < otherNumVertices; ++j) {
        Point polygonCurVertex = other.getVertex(j);
        if (PointUtil2D.segmentsIntersect(lastVertex, curVertex,
                                          polygonLastVertex, polygonCurVertex)) {
          return true;
        }
        polygonLastVertex = polygonCurVertex;
      }
      lastVertex = curVertex;
    }

    return false;
  }

}
