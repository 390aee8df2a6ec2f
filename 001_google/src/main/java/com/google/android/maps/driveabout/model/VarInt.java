package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Contains static functionality to read and write variable length int
 * values to a {@link DataInput} or {@link DataOutput}.
 *
 */
public class VarInt {
  private VarInt() {
  }

  /**
   * Parses a variable length 32 bit integer value off of the specified
   * {@link DataInput}.
   *
   * @throws IOException if something goes wrong reading from the input stream
   */
  public static int parse32(DataInput input) throws IOException {
    // Seven bits per byte, low group first; a set high bit means another byte follows. Bytes 0xAC
    // 0x02 give 44 + (2 << 7) = 300.
    int result = 0;

    int c = input.readUnsignedByte();
    if (c < 0x80) {
      result = c;
    } else {
      result = c & 0x7f;
      c = input.readUnsignedByte();
      result |= (c & 0x7f) << 7;
      if (c >= 0x80) {
        c = input.readUnsignedByte();
        result |= (c & 0x7f) << 14;
        if (c >= 0x80) {
          c = input.readUnsignedByte();
          result |= (c & 0x7f) << 21;
          if (c >= 0x80) {
            c = input.readUnsignedByte();
            // Only the low four bits of the fifth byte fit; higher bits shift out of the int.
            result |= (c & 0x7f) << 28;
            if (c >= 0x80) {
              // Further continuation bytes are read and discarded, so longer encodings still leave
              // the input just past the value.
              while (c >= 0x80) {
                c = input.readUnsignedByte();
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Writes a variable length 32 bit integer to the specified output.
   *
   * @throws IOException if something goes wrong writing to the output stream
   */
  public static void write32(DataOutput output, int value) throws IOException {
    if (value < 0) {
      // Negatives always take five bytes of their unsigned 32-bit value; -1 is written as FF FF FF
      // FF 0F.
      long temp = (1L << 32) + value;
      output.write((int) (0x80 | temp));
      output.write((int) (0x80 | (temp >> 7)));
      output.write((int) (0x80 | (temp >> 14)));
      output.write((int) (0x80 | (temp >> 21)));
      output.write((int) (temp >> 28));
    } else if (value < (1 << 7)) {
      output.write(value);
    } else if (value < (1 << 14)) {
      // DataOutput.write keeps only the low eight bits, so 0x80 | value sends the low seven bits
      // with the continuation flag.
      output.write(0x80 | value);
      output.write(value >> 7);
    } else if (value < (1 << 21)) {
      output.write(0x80 | value);
      output.write(0x80 | (value >> 7));
      output.write(value >> 14);
    } else if (value < (1 << 28)) {
      output.write(0x80 | value);
      output.write(0x80 | (value >> 7));
      output.write(0x80 | (value >> 14));
      output.write(value >> 21);
    } else {
      output.write(0x80 | value);
      output.write(0x80 | (value >> 7));
      output.write(0x80 | (value >> 14));
      output.write(0x80 | (value >> 21));
      output.write(value >> 28);
    }
  }

  /**
   * Parses a variable length 32 bit integer value off of the specified
   * {@link DataInput}.
   *
   * <p>
   * Uses zig-zag encoding to encode the low-order sign bit in low order one
   * bits.
   *
   * @throws IOException if something goes wrong reading from the input stream
   */
  public static int parseZigZag32(DataInput input) throws IOException {
    int n = parse32(input);

    // 0 decodes to 0, 1 to -1, 2 to 1 and 3 to -2.
    return (n >>> 1) ^ -(n & 1);
  }

  public static void writeZigZag32(DataOutput output, int value)
      throws IOException {
    // -1 becomes 1 and 1 becomes 2, so small negatives take one byte instead of five.
    write32(output, (value << 1) ^ (value >> 31));
  }
}
