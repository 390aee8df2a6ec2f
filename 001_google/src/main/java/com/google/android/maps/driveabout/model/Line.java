package com.google.android.maps.driveabout.model;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.vector.SupportedCharacterChecker;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A styled line that is not a road, such as a border or a ferry route, with an optional label. Its
 * strokes may be drawn shifted sideways from the line.
 */
public class Line implements Feature {
  /** Estimated bytes taken by a line other than its polyline and name. */
  private static final int OVERHEAD_BYTES = 48;

  private final Polyline mLine;
  private final String mName;
  private final Style mStyle;
  private final int mRank;
  /** Sideways offset of the strokes, in the same units as the style's stroke widths. */
  private final float mShift;
  private final int[] mProviderIndices;

  public Line(Polyline line, String name, Style style, int rank, float shift,
      int[] providerIndices) {
    mLine = line;
    mName = name;
    mStyle = style;
    mRank = rank;
    mShift = shift;
    mProviderIndices = providerIndices;
  }

  /**
   * Reads the polyline, name, VarInt style id, rank byte, shift as a signed byte in eighths (like
   * stroke widths) and, in version 8, the provider indices.
   */
  public static Line unpack(DataInput in, int protocolVersion, TileCoords tileCoords,
      StyleTable styleTable) throws IOException {
    Polyline line = Polyline.unpack2D(in, tileCoords);
    String name = SupportedCharacterChecker.getDisplayableLabel(in.readUTF()).intern();
    Style style = styleTable.getStyle(VarInt.parse32(in));
    int rank = in.readByte();
    float shift = in.readByte() / 8.0f;
    return new Line(line, name, style, rank, shift,
        ProviderIndices.unpack(in, protocolVersion));
  }

  @Override
  public void pack(TileCoords tileCoords, DataOutput out) throws IOException {
    mLine.pack2D(tileCoords, out);
    out.writeUTF(mName);
    VarInt.write32(out, mStyle.getId());
    out.writeByte(mRank);
    out.writeByte(Math.round(mShift * 8));
    ProviderIndices.pack(mProviderIndices, out);
  }

  public Polyline getLine() {
    return mLine;
  }

  public String getName() {
    return mName;
  }

  public float getShift() {
    return mShift;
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
    return TYPE_LINE;
  }

  @Override
  public int[] getProviderIndices() {
    return mProviderIndices;
  }

  @Override
  public int getJavaAndNativeDataSize() {
    return OVERHEAD_BYTES + mLine.getJavaAndNativeDataSize() + Util.getDataSize(mName);
  }
}
