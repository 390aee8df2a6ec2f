package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * A general list of triangles, stored as a flat array of 3D vertex
 * coordinates, 9 ints per triangle.
 */
public final class TriangleList {
  private static final int INT_SIZE = 4;
  
  /**
   * Java heap overhead of a TriangleList instance, in bytes.
   */
  private static final int OVERHEAD_BYTES = 28;
  
  /**
   * Builds {@link TriangleList} instances.
   */
  public static class Builder {
    private int[] mVertices;
    private int mCount;

    /**
     * Construct a builder with a default initial triangle capacity.
     */
    public Builder() {
      this(8);
    }

    /**
     * Construct a builder with a specific initial triangle capacity.
     *
     * @param initialTriangleCapacity the initial capacity of this builder, in
     * triangles. Must be greater than zero.
     */
    public Builder(int initialTriangleCapacity) {
      // Assertions may be disabled. A capacity of zero would stay zero when doubled, so the first
      // addTriangle would index past the end.
      assert initialTriangleCapacity > 0;

      mVertices = new int[initialTriangleCapacity * 9];
      mCount = 0;
    }

    /**
     * Adds a triangle to the builder.
     */
    public void addTriangle(
        int xA, int yA, int zA,
        int xB, int yB, int zB,
        int xC, int yC, int zC) {
      // Make room for the next triangle if necessary.
      if (mCount * 9 >= mVertices.length) {
        // The default 8 triangles take 72 ints; the ninth triangle grows the array to 144.
        int[] newVertices = new int[mVertices.length * 2];
        System.arraycopy(mVertices, 0, newVertices, 0, mCount * 9);
        mVertices = newVertices;
      }

      // The post-increment yields this triangle's start offset; each triangle takes 9 consecutive
      // ints, A then B then C.
      int v = mCount++ * 9;
      mVertices[v++] = xA;
      mVertices[v++] = yA;
      mVertices[v++] = zA;
      mVertices[v++] = xB;
      mVertices[v++] = yB;
      mVertices[v++] = zB;
      mVertices[v++] = xC;
      mVertices[v++] = yC;
      mVertices[v++] = zC;
    }

    public void addTriangle(Point vA, Point vB, Point vC) {
      addTriangle(
          vA.getX(), vA.getY(), vA.getZ(),
          vB.getX(), vB.getY(), vB.getZ(),
          vC.getX(), vC.getY(), vC.getZ());
    }
    
    /**
     * Adds a 2D triangle to the builder.
     */
    public void addTriangle(
        int xA, int yA,
        int xB, int yB,
        int xC, int yC) {
      addTriangle(xA, yA, 0, xB, yB, 0, xC, yC, 0);
    }

    /**
     * Returns a {@link TriangleList} with the vertices specified in this
     * builder. Calling toTriangleList() multiple times on the same
     * builder will result in copies of the backing coordinate arrays.
     */
    public TriangleList toTriangleList() {
      // Copying to the exact length drops spare capacity and keeps later addTriangle calls from
      // changing the returned list.
      int[] vertices = new int[mCount * 9];
      System.arraycopy(mVertices, 0, vertices, 0, mCount * 9);
      return new TriangleList(vertices);
    }
  }
  
  private final int[] mVertices;

  private TriangleList(int[] vertices) {
    mVertices = vertices;
  }

  /**
   * Returns a {@link TriangleList} from the provided raw vertices. The
   * Z-component of each vertex is implicitly zero.
   *
   * @param vertices raw vertices, 6 ints per triangle: X0, Y0, X1, Y1, X2, and
   * Y2. Must be non-null.
   * @return a newly constructed TriangleList
   */
  public static TriangleList from2DVertexCoords(int[] vertices) {
    // Since the input is only 2D, the output will be 3D, with the
    // Z coordinates implicitly zero.
    int[] copy = new int[vertices.length * 3 / 2];

    // For each output triangle component...
    for (int i = 0, vi = 0; i < copy.length; vi++) {
      // Copy the 2D X and Y, leaving the 3D Z alone (implicitly 0)
      copy[i++] = vertices[vi++]; // Pick up the X...
      // vi is advanced past the Y by the loop header.
      copy[i++] = vertices[vi];   // ... and the Y.
      i++;                        // Leave the Z alone (implicitly 0)
    }
    
    // The result holds 3 ints for every 2 input ints: 12 ints in give 18 out.
    return new TriangleList(copy);
  }
  
  /**
   * Returns a {@link TriangleList} backed by the provided raw vertices.
   * The input array is used directly, not copied.
   *
   * @param vertices raw vertices, 9 ints per triangle: X0, Y0, Z0, X1, Y1, Z1,
   * X2, Y2, and Z2. Must be non-null.
   * @return a newly constructed TriangleList
   */
  public static TriangleList from3DVertexCoords(int[] vertices) {
    // Length is not checked; the counts below divide it by 9 and 3 and drop any remainder.
    return new TriangleList(vertices);
  }
  
  /**
   * Returns a {@link TriangleList} from the provided {@link DataInput}. Uses
   * delta encoding relative to the given tile coordinates for each vertex
   * coordinate.
   *
   * @throws IOException if raw vertex data is malformed or unexpectedly short
   */
  public static TriangleList unpack2D(DataInput in, TileCoords mediumCoord)
      throws IOException {
    int vertexCount = VarInt.parse32(in);
    // Capping at Integer.MAX_VALUE / 3 keeps 3 * vertexCount from overflowing, and the
    // multiple-of-3 rule keeps whole triangles: 6 vertices give 18 ints, two triangles.
    if (vertexCount < 0 || vertexCount > Integer.MAX_VALUE / 3 || vertexCount % 3 != 0) {
      throw new IOException("Malformed TriangleList, " + vertexCount + " vertices");
    }

    // Input is 2D, output is 3D: allocate 3 ints per vertex.
    int count = 3 * vertexCount;
    int[] copy = new int[count];
    for (int i = 0; i < vertexCount; i++) {
      // Vertices are read in stream order, three per triangle.
      Point.unpack2D(in, mediumCoord, copy, i);
    }

    return new TriangleList(copy);
  }
  
  /**
   * Returns a {@link TriangleList} from the provided {@link DataInput}. Uses
   * delta encoding relative to the given tile coordinates for each vertex
   * coordinate.
   *
   * @throws IOException if raw vertex data is malformed or unexpectedly short
   */
  public static TriangleList unpack3D(DataInput in, TileCoords mediumCoord)
      throws IOException {
    int vertexCount = VarInt.parse32(in);
    // Same limits as unpack2D.
    if (vertexCount < 0 || vertexCount > Integer.MAX_VALUE / 3 || vertexCount % 3 != 0) {
      throw new IOException("Malformed TriangleList, " + vertexCount + " vertices");
    }

    int count = 3 * vertexCount;
    int[] copy = new int[count];
    for (int i = 0; i < vertexCount; i++) {
      Point.unpack3D(in, mediumCoord, copy, i);
    }

    return new TriangleList(copy);
  }

  /**
   * Serializes this TriangleList to the given DataOutput using delta encoding
   * relative to the origin of the given tile coordinates.
   *
   * @throws IOException if there is an error writing to the output stream
   */
  public void pack2D(TileCoords baseCoords, DataOutput out) throws IOException {
    int vertexCount = getNumVertices();
    // The vertex count, not the triangle count, is written, as the unpack methods expect.
    VarInt.write32(out, vertexCount);
    for (int i = 0; i < vertexCount; i++) {
      Point.pack2D(mVertices, i, baseCoords, out);
    }
  }
  
  /**
   * Serializes this TriangleList to the given DataOutput using delta encoding
   * relative to the origin of the given tile coordinates.
   *
   * @throws IOException if there is an error writing to the output stream
   */
  public void pack3D(TileCoords baseCoords, DataOutput out) throws IOException {
    int vertexCount = getNumVertices();
    // Must be read back with unpack3D; the leading count does not mark whether 2D or 3D vertices
    // follow.
    VarInt.write32(out, vertexCount);
    for (int i = 0; i < vertexCount; i++) {
      Point.pack3D(mVertices, i, baseCoords, out);
    }
  }

  /**
   * @return the number of triangles in this list.
   */
  public int getNumTriangles() {
    return mVertices.length / 9;
  }

  /**
   * @return the number of vertices in this list.
   */
  public int getNumVertices() {
    return mVertices.length / 3;
  }

  /**
   * Returns the vertex specified by i.
   */
  public Point getVertex(int i) {
    // i is a vertex index across the whole list; vertex k of triangle t is 3t + k.
    int v = i * 3;
    return new Point(mVertices[v], mVertices[v+1], mVertices[v+2]);
  }
  
  /**
   * Copy the vertex specified by i into result.
   */
  public void getVertex(int i, Point result) {
    int v = i * 3;
    result.set(mVertices[v], mVertices[v+1], mVertices[v+2]);
  }
  
  /**
   * Copy the triangle specified by i into t0, t1, and t2.
   */
  public void getTriangle(int i, Point t0, Point t1, Point t2) {
    // i is a triangle index.
    int v = i * 9;
    t0.mX = mVertices[v++];
    t0.mY = mVertices[v++];
    t0.mZ = mVertices[v++];
    t1.mX = mVertices[v++];
    t1.mY = mVertices[v++];
    t1.mZ = mVertices[v++];
    t2.mX = mVertices[v++];
    t2.mY = mVertices[v++];
    t2.mZ = mVertices[v];
  }

  /**
   * Copy the triangle specified by i and translated from arbOrigin into t0, t1, and t2
   */
  
  public void getRelativeTriangle(int i, Point arbOrigin, Point t0, Point t1, Point t2) {
    // arbOrigin must not be t0 or t1, since its fields are read again after those points are
    // overwritten.
    int v = i * 9;
    t0.mX = mVertices[v++] - arbOrigin.mX;
    t0.mY = mVertices[v++] - arbOrigin.mY;
    t0.mZ = mVertices[v++] - arbOrigin.mZ;
    t1.mX = mVertices[v++] - arbOrigin.mX;
    t1.mY = mVertices[v++] - arbOrigin.mY;
    t1.mZ = mVertices[v++] - arbOrigin.mZ;
    t2.mX = mVertices[v++] - arbOrigin.mX;
    t2.mY = mVertices[v++] - arbOrigin.mY;
    t2.mZ = mVertices[v] - arbOrigin.mZ;
  }

  @Override
  public boolean equals(Object other) {
    boolean result;
    if (other instanceof TriangleList) {
      // The class is final, so instanceof matches only TriangleList; only vertex contents are
      // compared.
      result = Arrays.equals(mVertices, ((TriangleList) other).mVertices);
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(mVertices);
  }
  
  public int getJavaAndNativeDataSize() {
    // One triangle gives 9 * 4 + 28 = 64 bytes.
    return (mVertices.length * INT_SIZE) + OVERHEAD_BYTES;
  }
}
