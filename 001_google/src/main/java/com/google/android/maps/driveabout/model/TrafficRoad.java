/*
 * Decodes one road feature from a tile's binary stream. unpack reads its fields in a fixed order:
 * a centerline relative to the tile coordinates, a style index looked up in the style table, one
 * skipped varint, the speed category, a four-byte attribute word and, only for format version 8, a
 * count-prefixed list of provider indices. Instances are read-only, and pack always throws.
 */
package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@link Feature} instance which represents a road.
 * <p>
 * Roads are defined by a Polyline centerline, plus a speed category and
 * attributes.
 * <p>
 * TrafficRoad instances cannot be packed, although they can be unpacked
 * from the binary data.
 *
 */
public class TrafficRoad implements Feature {
  public static final byte SPEED_CATEGORY_RED = 2;

  public static final byte SPEED_CATEGORY_YELLOW = 3;

  public static final byte SPEED_CATEGORY_GREEN = 4;

  public static final byte SPEED_CATEGORY_BLACK = 1;

  public static final byte SPEED_CATEGORY_UNKNOWN = 0;

  public static final int ATTRIBUTE_ON_RIGHT = 1;

  private final Polyline mCenterline;
  private final Style mStyle;
  private final int mAttributes;
  private final int[] mProviderIndices;

  private final int mSpeedCategory;

  /**
   * Private, so unpack is the only way to build an instance.
   */
  private TrafficRoad(Polyline centerline, Style style, int category, int attributes, int[] pis) {
    mCenterline = centerline;
    mStyle = style;
    mSpeedCategory = category;
    mAttributes = attributes;
    mProviderIndices = pis;
  }

  public static Feature unpack(DataInput in,
                               int formatVersion,
                               TileCoords baseCoords,
                               StyleTable styleTable)
      throws IOException {
    Polyline centerline = Polyline.unpack2D(in, baseCoords);
    int styleIndex = VarInt.parse32(in);
    Style style = styleTable.getStyle(styleIndex);
    // Skip an unused field.
    VarInt.parse32(in);
    int category = VarInt.parse32(in);
    // Unlike the fields around it, this is a fixed four-byte readInt, not a varint.
    int attributes = in.readInt();
    // For any format version other than 8 this stays 0, so the provider array is empty rather than
    // null.
    int numProviderIndices = 0;
    if (formatVersion == 8) {
      numProviderIndices = VarInt.parse32(in);
      // A five-byte varint can decode to a negative int, and allocating an array of that size
      // would fail outside the IOException path.
      if (numProviderIndices < 0) {
        throw new IOException("Malformed TrafficRoad, " + numProviderIndices
            + " provider indices");
      }
    }
    int[] pis = new int[numProviderIndices];
    for (int i = 0; i < numProviderIndices; i++) {
      pis[i] = VarInt.parse32(in);
    }
    return new TrafficRoad(centerline, style, category, attributes, pis);
  }

  public Polyline getCenterline() {
    return mCenterline;
  }

  public int getAttributes() {
    return mAttributes;
  }

  public int getSpeedCategory() {
    return mSpeedCategory;
  }

  @Override
  public int getRank() {
    return 0;
  }

  @Override
  public Style getStyle() {
    return mStyle;
  }

  @Override
  public int getType() {
    return TYPE_TRAFFIC_ROAD;
  }

  @Override
  public void pack(TileCoords baseCoords, DataOutput out) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public int[] getProviderIndices() {
    return mProviderIndices;
  }

  @Override
  public int getJavaAndNativeDataSize() {
    return mCenterline.getJavaAndNativeDataSize();
  }
}
