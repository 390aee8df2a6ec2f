package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Many short unconnected line segments in one style, such as area outlines. The vertices pair up
 * as in GL_LINES: vertex 2i to vertex 2i + 1.
 */
public class LineMesh implements Feature {
  /** Estimated bytes taken by a mesh other than its vertices. */
  private static final int OVERHEAD_BYTES = 32;

  private final Polyline mVertices;
  private final Style mStyle;
  private final int mRank;
  private final int[] mProviderIndices;

  public LineMesh(Polyline vertices, Style style, int rank, int[] providerIndices) {
    mVertices = vertices;
    mStyle = style;
    mRank = rank;
    mProviderIndices = providerIndices;
  }

  /**
   * Reads the vertices as a polyline, a VarInt style id, a rank byte and, in version 8, the
   * provider indices.
   */
  public static LineMesh unpack(DataInput in, int protocolVersion, TileCoords tileCoords,
      StyleTable styleTable) throws IOException {
    Polyline vertices = Polyline.unpack2D(in, tileCoords);
    if (vertices.getNumVertices() % 2 != 0) {
      throw new IOException("Odd vertex count in line mesh: " + vertices.getNumVertices());
    }
    Style style = styleTable.getStyle(VarInt.parse32(in));
    int rank = in.readByte();
    return new LineMesh(vertices, style, rank, ProviderIndices.unpack(in, protocolVersion));
  }

  @Override
  public void pack(TileCoords tileCoords, DataOutput out) throws IOException {
    mVertices.pack2D(tileCoords, out);
    VarInt.write32(out, mStyle.getId());
    out.writeByte(mRank);
    ProviderIndices.pack(mProviderIndices, out);
  }

  /** Returns the segment end points, two per segment. */
  public Polyline getVertices() {
    return mVertices;
  }

  @Override
  public Style getStyle() {
    return mStyle;
  }

  @Override
  public int getRank() {
    return mRank;
  }

  @Override
  public int getType() {
    return TYPE_LINE_MESH;
  }

  @Override
  public int[] getProviderIndices() {
    return mProviderIndices;
  }

  @Override
  public int getJavaAndNativeDataSize() {
    return OVERHEAD_BYTES + mVertices.getJavaAndNativeDataSize();
  }
}
