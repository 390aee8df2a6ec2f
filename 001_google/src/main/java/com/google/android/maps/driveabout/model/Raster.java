package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A compressed image (PNG or JPEG) covering the whole tile, drawn beneath its vector features.
 */
public class Raster implements Feature {
  /** Estimated bytes taken by a raster other than its image. */
  private static final int OVERHEAD_BYTES = 24;

  private final byte[] mData;
  private final int[] mProviderIndices;

  public Raster(byte[] data, int[] providerIndices) {
    mData = data;
    mProviderIndices = providerIndices;
  }

  /** Reads a VarInt byte count, the image bytes and, in version 8, the provider indices. */
  public static Raster unpack(DataInput in, int protocolVersion) throws IOException {
    int length = VarInt.parse32(in);
    if (length < 0) {
      throw new IOException("Invalid raster length: " + length);
    }
    byte[] data = new byte[length];
    in.readFully(data);
    return new Raster(data, ProviderIndices.unpack(in, protocolVersion));
  }

  @Override
  public void pack(TileCoords tileCoords, DataOutput out) throws IOException {
    VarInt.write32(out, mData.length);
    out.write(mData);
    ProviderIndices.pack(mProviderIndices, out);
  }

  /** Returns the compressed image bytes. */
  public byte[] getData() {
    return mData;
  }

  @Override
  public Style getStyle() {
    return Style.getDefault();
  }

  @Override
  public int getRank() {
    return 0;
  }

  @Override
  public int getType() {
    return TYPE_RASTER;
  }

  @Override
  public int[] getProviderIndices() {
    return mProviderIndices;
  }

  @Override
  public int getJavaAndNativeDataSize() {
    return OVERHEAD_BYTES + mData.length;
  }
}
