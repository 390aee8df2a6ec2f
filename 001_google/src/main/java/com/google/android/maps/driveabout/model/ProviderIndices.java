package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reads and writes the provider index list that ends a Line, LineMesh or Raster feature: a VarInt
 * count and that many VarInt indices, present only in protocol version 8.
 */
final class ProviderIndices {
  private ProviderIndices() {}

  static int[] unpack(DataInput in, int protocolVersion) throws IOException {
    int count = protocolVersion == 8 ? VarInt.parse32(in) : 0;
    if (count < 0) {
      throw new IOException("Invalid provider index count: " + count);
    }
    int[] indices = new int[count];
    for (int i = 0; i < count; i++) {
      indices[i] = VarInt.parse32(in);
    }
    return indices;
  }

  static void pack(int[] indices, DataOutput out) throws IOException {
    VarInt.write32(out, indices.length);
    for (int index : indices) {
      VarInt.write32(out, index);
    }
  }
}
