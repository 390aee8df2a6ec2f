/*
 * Describes a feature that carries no geometry. Unpacking reads and discards any provider indices
 * and gives the default style; rank and size are zero.
 */
package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Feature with no data.
 */
public class EmptyFeature implements Feature {
  private Style mStyle;

  public EmptyFeature(Style style) {
    mStyle = style;
  }

  public int getType() {
    return TYPE_EMPTY_FEATURE;
  }

  public int getRank() {
    return 0;
  }

  public Style getStyle() {
    return mStyle;
  }

  public void pack(TileCoords tileCoords, DataOutput out) throws IOException {
    // Writes a provider-index count of zero, which unpack reads back only for protocol version 8.
    VarInt.write32(out, 0);
  }

  public static EmptyFeature unpack(DataInput in, int protocolVersion,
                                    StyleTable styleTable) throws IOException {
    // Provider indices are only present in protocol version 8.
    int providerIndicesLength = 0;
    if (protocolVersion == 8) {
      providerIndicesLength = VarInt.parse32(in);
    }
    // Reads each index only to move the stream past it; the values are dropped.
    for (int ii = 0; ii < providerIndicesLength; ii++) {
      VarInt.parse32(in);
    }
    return new EmptyFeature(Style.getDefault());
  }

  public int[] getProviderIndices() {
    return new int[0];
  }

  public int getJavaAndNativeDataSize() {
    return 0;
  }
}
