package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.vector.SupportedCharacterChecker;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An area feature made of triangles, with an optional label.
 */
public class Area implements Feature {
  /**
   * Estimated number of bytes taken by an area other than triangles and
   * label.
   */
  private final static int OVERHEAD_BYTES = 74;

  /**
   * Holds only the triangle geometry; exterior edges, label and size overhead are tracked
   * separately.
   */
  private final TriangleList mTriangles;

  /**
   * <code>mExteriorEdges[0]</code> is a bit mask denoting which edges of the
   * first triangle in <code>mTriangles</code> are exterior edges. An edge
   * is marked as exterior by setting the corresponding bit to 1, not 0. The
   * lowest order bit corresponds to the triangle edge 0 in the Triangle class,
   * the next lowest order bit corresponds to edge 1, the next to edge 2, and
   * the remaining higher order bits are not used. May be null.
   */
  private final byte[] mExteriorEdges;

  /**
   * The label displayed for the area. An empty string will result in
   * no label text being displayed on the map.
   */
  private final String mName;

  /**
   * The position information for the name.
   */
  private final Point mNamePosition;

  /*
   * The style of this area.
   */
  private final Style mStyle;

  /**
   * The rank, specifying the display priority (to resolve overlapping text)
   * and availability (to control text density) relative to other labeled
   * features.
   */
  private final int mRank;

  /**
   * A bit map of attributes describing the area.
   */
  private final int mAttributes;

  /**
   * Index of providers of this feature.
   */
  private final int[] mProviderIndices;

  public Area(TriangleList triangles, byte[] exteriorEdges, String name,
              Point namePosition, Style style, int rank, int attributes,
              int[] providerIndices) {
    mTriangles = triangles;
    mExteriorEdges = exteriorEdges;
    mName = name;
    mNamePosition = namePosition;
    mStyle = style;
    mRank = rank;
    mAttributes = attributes;
    mProviderIndices = providerIndices;
  }

  /**
   * Reads fields in exactly the order pack writes them, so the two methods must change together.
   */
  public static Area unpack(DataInput in, int protocolVersion,
                            TileCoords tileCoords, StyleTable styleTable)
      throws IOException {
    TriangleList triangles = TriangleList.unpack2D(in, tileCoords);
    byte[] exteriorEdges = null;
    if (in.readBoolean()) {  // Flag indicating whether exterior edges exist.
      // One mask byte per triangle, so the array length is taken from the triangle count already
      // read.
      exteriorEdges = new byte[triangles.getNumTriangles()];
      in.readFully(exteriorEdges);
    }
    // The label is filtered to displayable characters before interning, so getName may differ from
    // the raw string in the stream.
    String name =
        SupportedCharacterChecker.getDisplayableLabel(in.readUTF()).intern();
    Point namePosition;
    // A name position is only stored for a non-empty name; an empty name gets a default Point and
    // consumes no bytes.
    if (name.length() > 0) {
      namePosition = Point.unpack2D(in, tileCoords);
    } else {
      namePosition = new Point();
    }
    int style = VarInt.parse32(in);
    Style areaStyle = styleTable.getStyle(style);
    // Rank is read as a signed byte, giving -128 to 127.
    int rank = in.readByte();
    int attributes = in.readInt();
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
    // Growable builder, because the count comes from the stream and the array is built one varint
    // at a time.
    Clipper2D.IntArrayBuilder providerIndicesBuilder =
        new Clipper2D.IntArrayBuilder();
    for (int ii = 0; ii < providerIndicesLength; ii++) {
      providerIndicesBuilder.addInt(VarInt.parse32(in));
    }
    int[] providerIndices = providerIndicesBuilder.toArray();

    return new Area(triangles, exteriorEdges, name, namePosition, areaStyle,
        rank, attributes, providerIndices);
  }

  /**
   * Field order must mirror unpack; the exterior-edge flag is written before the masks it guards.
   */
  public void pack(TileCoords tileCoords, DataOutput out) throws IOException {
    mTriangles.pack2D(tileCoords, out);
    out.writeBoolean(hasExteriorEdges());
    if (hasExteriorEdges()) {
      out.write(mExteriorEdges);
    }
    out.writeUTF(mName);
    // Same rule as unpack: position bytes follow the name only when the name is non-empty.
    if (mName.length() > 0) {
      mNamePosition.pack2D(tileCoords, out);
    }
    VarInt.write32(out, mStyle.getId());
    out.writeByte(mRank);
    out.writeInt(mAttributes);
    VarInt.write32(out, mProviderIndices.length);
    for (int providerIndex : mProviderIndices) {
      VarInt.write32(out, providerIndex);
    }
  }

  public TriangleList getTriangleList() {
    return mTriangles;
  }

  public boolean hasExteriorEdges() {
    return mExteriorEdges != null;
  }

  public byte[] getExteriorEdges() {
    return mExteriorEdges;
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
    return TYPE_AREA;
  }

  public int getRank() {
    return mRank;
  }

  public int[] getProviderIndices() {
    return mProviderIndices;
  }

  /**
   * Example: 500 triangle bytes, 10 edge masks and a 20-byte name give 500 + 74 + 10 + 20 = 604.
   */
  public int getJavaAndNativeDataSize() {
    return mTriangles.getJavaAndNativeDataSize() + OVERHEAD_BYTES +
        (hasExteriorEdges() ? mExteriorEdges.length : 0) +
        Util.getDataSize(mName);
  }
}
