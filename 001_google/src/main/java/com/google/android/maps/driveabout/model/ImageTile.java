package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.util.ByteArrayDataInput;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A map tile that is one compressed image (PNG or JPEG), such as satellite imagery.
 */
public class ImageTile extends AbstractTile {
  private final byte[] mData;

  private ImageTile(TileCoords coords, ByteArrayDataInput in) throws IOException {
    super(coords, in);
    int length = VarInt.parse32(in);
    if (length < 0) {
      throw new IOException("Invalid image length: " + length);
    }
    mData = new byte[length];
    in.readFully(mData);
  }

  /**
   * Reads an image tile: the header described at {@link VectorTile#unpack}, then a VarInt byte
   * count and the image.
   */
  public static ImageTile unpack(TileCoords coords, ByteArrayDataInput in) throws IOException {
    return new ImageTile(coords, in);
  }

  @Override
  public void pack(DataOutputStream out) throws IOException {
    packHeader(out);
    VarInt.write32(out, mData.length);
    out.write(mData);
  }

  /** Returns the compressed image bytes. */
  public byte[] getData() {
    return mData;
  }
}
