/*
 * Reads big-endian primitives from a byte array through the DataInput interface. One cursor,
 * mPosition, moves forward as values are read, and every fixed-size read first passes through
 * advance, which checks the remaining length and throws EOFException before moving the cursor.
 * readUTF hands this object to DataInputStream.readUTF, so the string is read through
 * readUnsignedShort and readFully here.
 */
package com.google.android.maps.driveabout.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * A {@link DataInput} reading big-endian values straight from a byte array, without the stream
 * layers and locking of a DataInputStream. Reading past the end throws {@link EOFException}.
 */
public class ByteArrayDataInput implements DataInput {
  private final byte[] mData;
  private int mPosition;

  public ByteArrayDataInput(byte[] data) {
    mData = data;
  }

  /** Returns the index of the next byte to be read. */
  private int advance(int count) throws EOFException {
    // Comparing against the remaining length instead of computing mPosition + count keeps a large
    // count from overflowing the int sum.
    if (count > mData.length - mPosition) {
      throw new EOFException();
    }
    int start = mPosition;
    mPosition += count;
    return start;
  }

  @Override
  public void readFully(byte[] b) throws IOException {
    readFully(b, 0, b.length);
  }

  @Override
  public void readFully(byte[] b, int off, int len) throws IOException {
    System.arraycopy(mData, advance(len), b, off, len);
  }

  @Override
  public int skipBytes(int n) {
    // Clamps to what is left and never goes negative: with 10 bytes at position 8, skipBytes(5)
    // moves 2 and returns 2.
    int skipped = Math.max(0, Math.min(n, mData.length - mPosition));
    mPosition += skipped;
    return skipped;
  }

  @Override
  public boolean readBoolean() throws IOException {
    return readByte() != 0;
  }

  @Override
  public byte readByte() throws IOException {
    return mData[advance(1)];
  }

  @Override
  public int readUnsignedByte() throws IOException {
    return readByte() & 0xff;
  }

  @Override
  public short readShort() throws IOException {
    return (short) readUnsignedShort();
  }

  @Override
  public int readUnsignedShort() throws IOException {
    int i = advance(2);
    return ((mData[i] & 0xff) << 8) | (mData[i + 1] & 0xff);
  }

  @Override
  public char readChar() throws IOException {
    return (char) readUnsignedShort();
  }

  @Override
  public int readInt() throws IOException {
    int i = advance(4);
    // The first byte is left unmasked because its sign lands in bit 31: bytes FF 00 00 01 give
    // -16777215.
    return (mData[i] << 24) | ((mData[i + 1] & 0xff) << 16) | ((mData[i + 2] & 0xff) << 8)
        | (mData[i + 3] & 0xff);
  }

  @Override
  public long readLong() throws IOException {
    // Java evaluates the left readInt first, so the high word comes first; the mask stops the low
    // word's sign from filling the upper half.
    return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
  }

  @Override
  public float readFloat() throws IOException {
    return Float.intBitsToFloat(readInt());
  }

  @Override
  public double readDouble() throws IOException {
    return Double.longBitsToDouble(readLong());
  }

  /** Reads bytes as Latin-1 characters up to a '\n', '\r' or "\r\n"; null at the end of data. */
  @Override
  public String readLine() {
    // Returns null only at the end of the data; a final empty line yields an empty string.
    if (mPosition >= mData.length) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    while (mPosition < mData.length) {
      char c = (char) (mData[mPosition++] & 0xff);
      if (c == '\n') {
        break;
      }
      if (c == '\r') {
        if (mPosition < mData.length && mData[mPosition] == '\n') {
          mPosition++;
        }
        break;
      }
      sb.append(c);
    }
    return sb.toString();
  }

  @Override
  public String readUTF() throws IOException {
    return DataInputStream.readUTF(this);
  }
}
