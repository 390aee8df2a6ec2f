package com.google.android.maps.driveabout.model;

import com.google.common.Clock;
import com.google.common.Config;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The part of vector and image tiles that their bytes start with: data version, lifetime and
 * copyrights. The layout is given where {@link VectorTile#unpack} reads it.
 */
abstract class AbstractTile implements Tile {
  private final TileCoords mCoords;
  private final int mDataVersion;
  private final int mTimeToLiveSeconds;
  /** Clock.relativeTimeMillis after which the tile is expired, or -1 for never. */
  private final long mExpirationTime;
  private final int mCopyrightYear;
  private final String[] mImageryCopyrights;
  private final String[] mMapDataCopyrights;

  /** Reads the header from in. */
  AbstractTile(TileCoords coords, DataInput in) throws IOException {
    mCoords = coords;
    mDataVersion = in.readInt();
    mTimeToLiveSeconds = VarInt.parse32(in);
    mExpirationTime = mTimeToLiveSeconds > 0
        ? Config.getInstance().getClock().relativeTimeMillis() + 1000L * mTimeToLiveSeconds
        : -1;
    mCopyrightYear = in.readShort();
    mImageryCopyrights = readStrings(in);
    mMapDataCopyrights = readStrings(in);
  }

  /** Reads a VarInt count and that many UTF strings. */
  static String[] readStrings(DataInput in) throws IOException {
    int count = VarInt.parse32(in);
    if (count < 0) {
      throw new IOException("Invalid string count: " + count);
    }
    String[] strings = new String[count];
    for (int i = 0; i < count; i++) {
      strings[i] = in.readUTF().intern();
    }
    return strings;
  }

  static void writeStrings(String[] strings, DataOutput out) throws IOException {
    VarInt.write32(out, strings.length);
    for (String s : strings) {
      out.writeUTF(s);
    }
  }

  /** Writes the header as the constructor reads it. */
  void packHeader(DataOutput out) throws IOException {
    out.writeInt(mDataVersion);
    VarInt.write32(out, mTimeToLiveSeconds);
    out.writeShort(mCopyrightYear);
    writeStrings(mImageryCopyrights, out);
    writeStrings(mMapDataCopyrights, out);
  }

  @Override
  public TileCoords getCoords() {
    return mCoords;
  }

  @Override
  public int getDataVersion() {
    return mDataVersion;
  }

  /** Returns the Clock.relativeTimeMillis after which the tile is expired, or -1 for never. */
  public long getExpirationTime() {
    return mExpirationTime;
  }

  @Override
  public boolean expired(Clock clock) {
    return mExpirationTime >= 0 && clock.relativeTimeMillis() > mExpirationTime;
  }

  @Override
  public int getCopyrightYear() {
    return mCopyrightYear;
  }

  @Override
  public String[] getImageryCopyrights() {
    return mImageryCopyrights;
  }

  @Override
  public String[] getMapDataCopyrights() {
    return mMapDataCopyrights;
  }
}
