package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.Util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A 3D structure on the map.
 */
public class Building implements Feature {
  /**
   * Estimated number of bytes taken by a building other than
   * triangles and label.
   */
  private final static int OVERHEAD_BYTES = 62;

  /**
   * Bit for each triangle edge 0, 1 and 2, matching the layout of mExteriorEdges.
   */
  private final static byte[] EXTERIOR_EDGE_MASKS = { 1, 2, 4 };
  /**
   * Number of set bits in a 3-bit mask, indexed by the mask itself; for example mask 5 (edges 0
   * and 2) counts 2.
   */
  private final static int[] EDGE_COUNT = {
    0, 1, 1, 2, 1, 2, 2, 3
  };

  private final TriangleList mTriangles;

  /**
   * <code>mExteriorEdges[0]</code> is a bit mask denoting which edges of the
   * first triangle in <code>mTriangles</code> are exterior edges. An edge
   * is marked as exterior by setting the corresponding bit to 1, not 0. The
   * lowest order bit corresponds to the triangle edge 0 in the Triangle class,
   * the next lowest order bit corresponds to edge 1, the next to edge 2, and
   * the remaining higher order bits are not used.
   */
  private final byte[] mExteriorEdges;

  /**
   * The building's actual height in meters.
   */
  private final int mHeightMeters;

  /**
   * The height above ground at which building starts, in meters.
   */
  private final int mBaseHeightMeters;

  /**
   * The building name.
   */
  private final String mName;

  /**
   * The position information for the name.
   */
  private final Point mNamePosition;

  /*
   * The style of this building.
   */
  private final Style mStyle;

  /**
   * The rank, specifying the display priority (to resolve overlapping text)
   * and availability (to control text density) relative to other labeled
   * features.
   */
  private final int mRank;

  /**
   * A bit map of attributes describing the building.
   */
  private final int mAttributes;

  /**
   * Index of providers of this feature.
   */
  private final int[] mProviderIndices;

  public Building(TriangleList triangles, byte[] exteriorEdges,
                  int heightMeters, int baseHeightMeters, String name,
                  Point namePosition, Style style, int rank, int attributes,
                  int[] providerIndices) {
    mTriangles = triangles;
    mExteriorEdges = exteriorEdges;
    mHeightMeters = heightMeters;
    mBaseHeightMeters = baseHeightMeters;
    mName = name;
    mNamePosition = namePosition;
    mStyle = style;
    mRank = rank;
    mAttributes = attributes;
    mProviderIndices = providerIndices;
  }

  /**
   * Unlike Area, buildings always carry exterior edges, with no presence flag, so pack and unpack
   * must both keep this layout.
   */
  public static Building unpack(DataInput in, int protocolVersion,
                                TileCoords tileCoords, StyleTable styleTable)
      throws IOException {
    TriangleList triangles = TriangleList.unpack2D(in, tileCoords);
    byte[] exteriorEdges = new byte[triangles.getNumTriangles()];
    in.readFully(exteriorEdges);
    // Only the low 16 bits are kept, so heights fall in 0 to 65535 meters.
    int heightMeters = VarInt.parse32(in) & 0xFFFF;
    // The name is interned without the displayable-character filter that Area applies.
    String name = in.readUTF().intern();
    Point namePosition;
    if (name.length() > 0) {
      namePosition = Point.unpack2D(in, tileCoords);
    } else {
      namePosition = new Point();
    }
    int style = VarInt.parse32(in);
    Style buildingStyle = styleTable.getStyle(style);
    int rank = in.readByte();
    // Read as a signed short, so base height ranges from -32768 to 32767.
    int baseHeightMeters = in.readShort();
    // Attributes are only 16 bits on the wire here, sign-extended into the int.
    int attributes = in.readShort();
    int providerIndicesLength = 0;
    // Provider indices are only present in protocol version 8.
    if (protocolVersion == 8) {
      providerIndicesLength = VarInt.parse32(in);
    }
    // A negative count from the stream is rejected rather than silently skipping the loop.
    if (providerIndicesLength < 0) {
      throw new IOException(
          "Invalid provider indices length: " + providerIndicesLength);
    }
    Clipper2D.IntArrayBuilder providerIndicesBuilder =
        new Clipper2D.IntArrayBuilder();
    for (int ii = 0; ii < providerIndicesLength; ii++) {
      providerIndicesBuilder.addInt(VarInt.parse32(in));
    }
    int[] providerIndices = providerIndicesBuilder.toArray();

    return new Building(triangles, exteriorEdges, heightMeters,
        baseHeightMeters, name, namePosition, buildingStyle, rank, attributes,
        providerIndices);
  }

  /**
   * Field order must mirror unpack, including the short fields written after rank.
   */
  public void pack(TileCoords tileCoords, DataOutput out) throws IOException {
    mTriangles.pack2D(tileCoords, out);
    out.write(mExteriorEdges);
    VarInt.write32(out, mHeightMeters);
    out.writeUTF(mName);
    if (mName.length() > 0) {
      mNamePosition.pack2D(tileCoords, out);
    }
    VarInt.write32(out, mStyle.getId());
    out.writeByte(mRank);
    out.writeShort(mBaseHeightMeters);
    out.writeShort(mAttributes);
    VarInt.write32(out, mProviderIndices.length);
    for (int providerIndex : mProviderIndices) {
      VarInt.write32(out, providerIndex);
    }
  }

  public TriangleList getTriangleList() {
    return mTriangles;
  }

  public byte[] getExteriorEdges() {
    return mExteriorEdges;
  }

  /**
   * edge must be 0, 1 or 2 and triangle a valid triangle index, or the array lookup throws.
   */
  public boolean isExteriorEdge(int triangle, int edge) {
    return (mExteriorEdges[triangle] & EXTERIOR_EDGE_MASKS[edge]) != 0;
  }

  /**
   * @return number of edges on the building that are in fact exterior edges.
   */
  public int totalExteriorEdges() {
    int edges = 0;

    for (int i = 0; i < mExteriorEdges.length; i++) {
      // Masking with 7 drops unused high bits and keeps negative bytes from indexing outside
      // EDGE_COUNT.
      edges += EDGE_COUNT[mExteriorEdges[i] & 7];
    }

    return edges;
  }

  public int getHeightMeters() {
    return mHeightMeters;
  }

  public int getBaseHeightMeters() {
    return mBaseHeightMeters;
  }

  public String getName() {
    return mName;
  }

  public Point getNamePosition() {
    return mNamePosition;
  }

  public Style getStyle() {
    return mStyle;
  }

  public int getType() {
    return TYPE_BUILDING;
  }

  public int getRank() {
    return mRank;
  }

  public int getAttributes() {
    return mAttributes;
  }

  public int[] getProviderIndices() {
    return mProviderIndices;
  }

  public int getJavaAndNativeDataSize() {
    return mTriangles.getJavaAndNativeDataSize() + OVERHEAD_BYTES +
        mExteriorEdges.length + Util.getDataSize(mName);
  }
}
