package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * An immutable open line through world points, stored flat as x, y, z per vertex. Lengths are in
 * world units (3D, like {@link Point#distanceTo}); bearings are degrees clockwise from north.
 */
public final class Polyline {
  /** Estimated heap bytes of a Polyline other than its vertex array. */
  private static final int OVERHEAD_BYTES = 32;

  private final int[] mVertices;

  /** Total length, computed on first use; negative until then. */
  private float mLength = -1;

  private Polyline(int[] vertices) {
    mVertices = vertices;
  }

  /**
   * Returns a polyline backed by (not copied from) vertices, 3 ints per vertex: x, y, z.
   */
  public static Polyline from3DVertexCoords(int[] vertices) {
    return new Polyline(vertices);
  }

  /** Returns the one-segment polyline from a to b. */
  public static Polyline fromPointPair(Point a, Point b) {
    return new Polyline(new int[] {a.mX, a.mY, a.mZ, b.mX, b.mY, b.mZ});
  }

  /**
   * Reads a VarInt vertex count, then each vertex as two shorts relative to the tile (see
   * {@link Point#unpack2D}); the layout {@link #pack2D} writes.
   */
  public static Polyline unpack2D(DataInput in, TileCoords tileCoords) throws IOException {
    int vertexCount = VarInt.parse32(in);
    if (vertexCount < 0 || vertexCount > Integer.MAX_VALUE / 3) {
      throw new IOException("Malformed Polyline, " + vertexCount + " vertices");
    }
    int[] vertices = new int[3 * vertexCount];
    for (int i = 0; i < vertexCount; i++) {
      Point.unpack2D(in, tileCoords, vertices, i);
    }
    return new Polyline(vertices);
  }

  /** Writes this line relative to tileCoords in the layout {@link #unpack2D} reads. */
  public void pack2D(TileCoords tileCoords, DataOutput out) throws IOException {
    int vertexCount = getNumVertices();
    VarInt.write32(out, vertexCount);
    for (int i = 0; i < vertexCount; i++) {
      Point.pack2D(mVertices, i, tileCoords, out);
    }
  }

  public int getNumVertices() {
    return mVertices.length / 3;
  }

  public Point getVertex(int i) {
    Point p = new Point();
    getVertex(i, p);
    return p;
  }

  public void getVertex(int i, Point result) {
    int v = i * 3;
    result.set(mVertices[v], mVertices[v + 1], mVertices[v + 2]);
  }

  public Point getLastVertex() {
    return getVertex(getNumVertices() - 1);
  }

  public void getLastVertex(Point result) {
    getVertex(getNumVertices() - 1, result);
  }

  /** Sets result to vertex i minus origin. */
  public void getRelativeVertex(int i, Point origin, Point result) {
    int v = i * 3;
    result.set(mVertices[v] - origin.mX, mVertices[v + 1] - origin.mY,
        mVertices[v + 2] - origin.mZ);
  }

  /** Returns the length of segment i, from vertex i to vertex i + 1. */
  public float getSegmentLength(int i) {
    int v = i * 3;
    float dx = mVertices[v + 3] - mVertices[v];
    float dy = mVertices[v + 4] - mVertices[v + 1];
    float dz = mVertices[v + 5] - mVertices[v + 2];
    return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /** Returns the sum of the segment lengths. */
  public float getLength() {
    if (mLength < 0) {
      float length = 0;
      for (int i = 0, n = getNumVertices() - 1; i < n; i++) {
        length += getSegmentLength(i);
      }
      mLength = length;
    }
    return mLength;
  }

  /** Returns the bearing of segment i, as {@link PointUtil2D#getBearing(Point, Point)}. */
  public float getSegmentBearing(int i) {
    int v = i * 3;
    return PointUtil2D.getBearing(
        mVertices[v + 3] - mVertices[v], mVertices[v + 4] - mVertices[v + 1]);
  }

  /**
   * Returns the point the given fraction of the length along the line: 0 or less gives the first
   * vertex, 1 or more the last. Zero-length segments are passed over.
   */
  public Point interpolate(float fraction) {
    Point result = getVertex(0);
    if (fraction <= 0) {
      return result;
    }
    float remaining = fraction * getLength();
    for (int i = 0, n = getNumVertices() - 1; i < n; i++) {
      float segmentLength = getSegmentLength(i);
      if (segmentLength > 0 && remaining <= segmentLength) {
        Point.interpolate(getVertex(i), getVertex(i + 1), remaining / segmentLength, result);
        return result;
      }
      remaining -= segmentLength;
    }
    getLastVertex(result);
    return result;
  }

  /** Returns the 2D bounding box of the vertices. */
  public Rectangle2D getBound2D() {
    return Rectangle2D.fromPolyline(this);
  }

  /** Returns the same vertices in reverse order. */
  public Polyline invert() {
    int[] inverted = new int[mVertices.length];
    for (int v = 0; v < mVertices.length; v += 3) {
      System.arraycopy(mVertices, v, inverted, mVertices.length - 3 - v, 3);
    }
    return new Polyline(inverted);
  }

  /**
   * Returns this line with the vertices dropped that {@link #getVerticesForSimplification} drops
   * at step 1, or this object itself when none are.
   */
  public Polyline simplify(float tolerance) {
    boolean[] keep = getVerticesForSimplification(tolerance, 1);
    int kept = 0;
    for (boolean k : keep) {
      kept += k ? 1 : 0;
    }
    if (kept == keep.length) {
      return this;
    }
    int[] vertices = new int[kept * 3];
    for (int i = 0, j = 0; i < keep.length; i++) {
      if (keep[i]) {
        System.arraycopy(mVertices, i * 3, vertices, j, 3);
        j += 3;
      }
    }
    return new Polyline(vertices);
  }

  /**
   * Marks the vertices a Douglas-Peucker simplification keeps: the ends, and every vertex farther
   * than tolerance from the chord between its kept neighbours. Only every step-th vertex (and the
   * last) may be kept, which gives a coarse quick pass over long lines when step is above 1.
   */
  public boolean[] getVerticesForSimplification(float tolerance, int step) {
    int n = getNumVertices();
    boolean[] keep = new boolean[n];
    if (n <= 2) {
      Arrays.fill(keep, true);
      return keep;
    }
    keep[0] = true;
    keep[n - 1] = true;
    int[] stack = new int[2 * (n / step + 2)];
    int top = 0;
    stack[top++] = 0;
    stack[top++] = n - 1;
    Point a = new Point();
    Point b = new Point();
    Point p = new Point();
    Point closest = new Point();
    while (top > 0) {
      int last = stack[--top];
      int first = stack[--top];
      getVertex(first, a);
      getVertex(last, b);
      int farthest = -1;
      float farthestDistance = tolerance;
      for (int i = first + step; i < last; i += step) {
        getVertex(i, p);
        float distance = Point.distanceToLineSegment(a, b, p, closest);
        if (distance > farthestDistance) {
          farthestDistance = distance;
          farthest = i;
        }
      }
      if (farthest >= 0) {
        keep[farthest] = true;
        stack[top++] = first;
        stack[top++] = farthest;
        stack[top++] = farthest;
        stack[top++] = last;
      }
    }
    return keep;
  }

  public int getJavaAndNativeDataSize() {
    return OVERHEAD_BYTES + 4 * mVertices.length;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Polyline && Arrays.equals(mVertices, ((Polyline) o).mVertices);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(mVertices);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < getNumVertices(); i++) {
      sb.append(i == 0 ? "" : ",").append(getVertex(i));
    }
    return sb.append(']').toString();
  }

  /**
   * Collects vertices for a new Polyline, dropping any vertex equal to the one before it so that no
   * segment has zero length.
   */
  public static final class Builder {
    private int[] mVertices;
    private int mCount;

    public Builder() {
      this(16);
    }

    public Builder(int initialCapacity) {
      mVertices = new int[3 * Math.max(1, initialCapacity)];
    }

    /** Appends p unless it equals the last vertex; returns whether it was appended. */
    public boolean addVertex(Point p) {
      int v = mCount * 3;
      if (mCount > 0 && mVertices[v - 3] == p.mX && mVertices[v - 2] == p.mY
          && mVertices[v - 1] == p.mZ) {
        return false;
      }
      if (v == mVertices.length) {
        mVertices = Arrays.copyOf(mVertices, 2 * v);
      }
      mVertices[v] = p.mX;
      mVertices[v + 1] = p.mY;
      mVertices[v + 2] = p.mZ;
      mCount++;
      return true;
    }

    public int getNumVertices() {
      return mCount;
    }

    public Point getVertex(int i) {
      int v = i * 3;
      return new Point(mVertices[v], mVertices[v + 1], mVertices[v + 2]);
    }

    public Point getLastVertex() {
      return getVertex(mCount - 1);
    }

    /** Empties the builder, keeping its storage. */
    public void reset() {
      mCount = 0;
    }

    /** Returns a Polyline of a copy of the vertices added so far. */
    public Polyline toPolyline() {
      return new Polyline(Arrays.copyOf(mVertices, mCount * 3));
    }
  }
}
