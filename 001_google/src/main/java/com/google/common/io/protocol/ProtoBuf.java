package com.google.common.io.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A protocol buffer message of a {@link ProtoBufType}: field values by tag with typed accessors,
 * defaults from the type, and parsing and writing in the standard protocol buffer wire format.
 *
 * <p>Integer, enum, fixed, float and double fields hold {@code Long} values (float and double
 * as their IEEE bits); the others hold {@code Boolean}, {@code String}, {@code byte[]} or
 * {@code ProtoBuf}. A field the type does not declare keeps what was parsed, and is written back
 * with the wire type it came with. A field that is not set reads as its default, or else as 0,
 * false or null.
 */
public class ProtoBuf {
  public static final Boolean TRUE = Boolean.TRUE;
  public static final Boolean FALSE = Boolean.FALSE;

  private static final int WIRE_VARINT = 0;
  private static final int WIRE_FIXED64 = 1;
  private static final int WIRE_LENGTH = 2;
  private static final int WIRE_START_GROUP = 3;
  private static final int WIRE_END_GROUP = 4;
  private static final int WIRE_FIXED32 = 5;

  private ProtoBufType mType;
  private final TreeMap<Integer, ArrayList<Object>> mValues =
      new TreeMap<Integer, ArrayList<Object>>();
  private final HashMap<Integer, Integer> mUnknownWireTypes = new HashMap<Integer, Integer>();

  /** Creates an empty message of the given type; null gives a message with no declared fields. */
  public ProtoBuf(ProtoBufType type) {
    mType = type;
  }

  void setType(ProtoBufType type) {
    mType = type;
  }

  /** Returns true if the field holds at least one value. */
  public boolean has(int tag) {
    return getCount(tag) > 0;
  }

  /** Returns the number of values the field holds. */
  public int getCount(int tag) {
    ArrayList<Object> values = mValues.get(tag);
    return values == null ? 0 : values.size();
  }

  public int getInt(int tag) {
    return (int) toLong(get(tag));
  }

  public int getInt(int tag, int index) {
    return (int) toLong(get(tag, index));
  }

  public long getLong(int tag) {
    return toLong(get(tag));
  }

  public long getLong(int tag, int index) {
    return toLong(get(tag, index));
  }

  public boolean getBool(int tag) {
    return toBool(get(tag));
  }

  public boolean getBool(int tag, int index) {
    return toBool(get(tag, index));
  }

  public String getString(int tag) {
    return has(tag) ? getString(tag, 0) : (String) get(tag);
  }

  /** Returns a string value, decoding (once) the UTF-8 bytes it was parsed as. */
  public String getString(int tag, int index) {
    Object value = get(tag, index);
    if (value instanceof byte[]) {
      value = new String((byte[]) value, StandardCharsets.UTF_8);
      mValues.get(tag).set(index, value);
    }
    return (String) value;
  }

  public byte[] getBytes(int tag) {
    return has(tag) ? getBytes(tag, 0) : (byte[]) get(tag);
  }

  public byte[] getBytes(int tag, int index) {
    Object value = get(tag, index);
    return value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8)
        : (byte[]) value;
  }

  /** Returns the nested message, or null if the field is not set. */
  public ProtoBuf getProtoBuf(int tag) {
    return has(tag) ? getProtoBuf(tag, 0) : null;
  }

  /**
   * Returns a nested message, parsing (once) the bytes of a field this message's type did not
   * declare when it was parsed.
   */
  public ProtoBuf getProtoBuf(int tag, int index) {
    Object value = get(tag, index);
    if (value instanceof byte[]) {
      try {
        value = new ProtoBuf(getSubType(tag)).parse((byte[]) value);
      } catch (IOException e) {
        throw new IllegalArgumentException("Field " + tag + " is not a message", e);
      }
      mValues.get(tag).set(index, value);
    }
    return (ProtoBuf) value;
  }

  /** Returns a new, empty message of the type of the field, without adding it. */
  public ProtoBuf createGroup(int tag) {
    return new ProtoBuf(getSubType(tag));
  }

  public void setInt(int tag, int value) {
    set(tag, Long.valueOf(value));
  }

  public void setLong(int tag, long value) {
    set(tag, Long.valueOf(value));
  }

  public void setBool(int tag, boolean value) {
    set(tag, Boolean.valueOf(value));
  }

  public void setString(int tag, String value) {
    set(tag, value);
  }

  public void setBytes(int tag, byte[] value) {
    set(tag, value);
  }

  public void setProtoBuf(int tag, ProtoBuf value) {
    set(tag, value);
  }

  public void addInt(int tag, int value) {
    add(tag, Long.valueOf(value));
  }

  public void addLong(int tag, long value) {
    add(tag, Long.valueOf(value));
  }

  public void addBool(int tag, boolean value) {
    add(tag, Boolean.valueOf(value));
  }

  public void addString(int tag, String value) {
    add(tag, value);
  }

  public void addBytes(int tag, byte[] value) {
    add(tag, value);
  }

  public void addProtoBuf(int tag, ProtoBuf value) {
    add(tag, value);
  }

  /** Removes all values of the field. */
  public void remove(int tag) {
    mValues.remove(tag);
  }

  /** Removes the value at {@code index} of the field; later values move down. */
  public void remove(int tag, int index) {
    ArrayList<Object> values = mValues.get(tag);
    values.remove(index);
    if (values.isEmpty()) {
      mValues.remove(tag);
    }
  }

  /** Parses fields from {@code data} into this message. */
  public ProtoBuf parse(byte[] data) throws IOException {
    return parse(new ByteArrayInputStream(data));
  }

  /**
   * Parses fields from {@code in} into this message until the stream ends; a stream that ends
   * inside a field throws an {@link EOFException}.
   */
  public ProtoBuf parse(InputStream in) throws IOException {
    while (parseField(in, -1)) {
    }
    return this;
  }

  /** Parses the fields of a group up to its end-group marker for {@code groupTag}. */
  void parseGroup(InputStream in, int groupTag) throws IOException {
    while (parseField(in, groupTag)) {
    }
  }

  /**
   * Reads one field. Returns false at the end of the stream (outside a group) or at the end of the
   * group {@code groupTag} (-1 outside a group).
   */
  private boolean parseField(InputStream in, int groupTag) throws IOException {
    long key = readVarint(in, true);
    if (key == -1) {
      if (groupTag != -1) {
        throw new EOFException("Group " + groupTag + " not ended");
      }
      return false;
    }
    int tag = (int) (key >>> 3);
    int wireType = (int) key & 7;
    if (wireType == WIRE_END_GROUP) {
      if (tag != groupTag) {
        throw new IOException("Unexpected end of group " + tag);
      }
      return false;
    }
    int type = mType == null ? 0 : mType.getType(tag);
    Object value;
    switch (wireType) {
      case WIRE_VARINT:
        long v = readVarint(in, false);
        if (type == ProtoBufType.TYPE_BOOL) {
          value = Boolean.valueOf(v != 0);
        } else if (type == ProtoBufType.TYPE_SINT32 || type == ProtoBufType.TYPE_SINT64) {
          value = Long.valueOf((v >>> 1) ^ -(v & 1));
        } else {
          value = Long.valueOf(v);
        }
        break;
      case WIRE_FIXED64:
        value = Long.valueOf(readLittleEndian(in, 8));
        break;
      case WIRE_FIXED32:
        long bits = readLittleEndian(in, 4);
        value = Long.valueOf(type == ProtoBufType.TYPE_SFIXED32 ? (int) bits : bits);
        break;
      case WIRE_LENGTH:
        byte[] data = readLengthDelimited(in);
        if (type == ProtoBufType.TYPE_STRING) {
          value = new String(data, StandardCharsets.UTF_8);
        } else if (type == ProtoBufType.TYPE_MESSAGE) {
          value = new ProtoBuf(getSubType(tag)).parse(data);
        } else {
          value = data;
        }
        break;
      case WIRE_START_GROUP:
        ProtoBuf group = new ProtoBuf(getSubType(tag));
        group.parseGroup(in, tag);
        value = group;
        break;
      default:
        throw new IOException("Unknown wire type " + wireType + " of field " + tag);
    }
    if (type == 0) {
      mUnknownWireTypes.put(tag, wireType);
    }
    if (type == 0 || mType.isRepeated(tag)) {
      add(tag, value);
    } else {
      set(tag, value);
    }
    return true;
  }

  /** Writes this message in the wire format, fields in tag order. */
  public void outputTo(OutputStream out) throws IOException {
    for (Map.Entry<Integer, ArrayList<Object>> entry : mValues.entrySet()) {
      int tag = entry.getKey();
      for (Object value : entry.getValue()) {
        writeField(out, tag, value);
      }
    }
  }

  /** Writes the size of the encoded message as a big-endian 32-bit int, then the message. */
  public void outputWithSizeTo(OutputStream out) throws IOException {
    byte[] data = encode();
    int size = data.length;
    out.write(new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8),
        (byte) size});
    out.write(data);
  }

  public byte[] toByteArray() throws IOException {
    return encode();
  }

  /** Returns the size of the encoded message in bytes. */
  public int getDataSize() {
    return encode().length;
  }

  private byte[] encode() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      outputTo(out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  private void writeField(OutputStream out, int tag, Object value) throws IOException {
    int type = mType == null ? 0 : mType.getType(tag);
    int wireType = getWireType(tag, type, value);
    writeVarint(out, ((long) tag << 3) | wireType);
    switch (wireType) {
      case WIRE_VARINT:
        long v = toLong(value);
        if (type == ProtoBufType.TYPE_SINT32 || type == ProtoBufType.TYPE_SINT64) {
          v = (v << 1) ^ (v >> 63);
        } else if (type == ProtoBufType.TYPE_UINT32) {
          v &= 0xffffffffL;
        }
        writeVarint(out, v);
        break;
      case WIRE_FIXED64:
        writeLittleEndian(out, toLong(value), 8);
        break;
      case WIRE_FIXED32:
        writeLittleEndian(out, toLong(value), 4);
        break;
      case WIRE_LENGTH:
        byte[] data = value instanceof ProtoBuf ? ((ProtoBuf) value).encode()
            : value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8)
            : (byte[]) value;
        writeVarint(out, data.length);
        out.write(data);
        break;
      default:
        ((ProtoBuf) value).outputTo(out);
        writeVarint(out, ((long) tag << 3) | WIRE_END_GROUP);
    }
  }

  private int getWireType(int tag, int type, Object value) {
    switch (type) {
      case ProtoBufType.TYPE_DOUBLE:
      case ProtoBufType.TYPE_FIXED64:
      case ProtoBufType.TYPE_SFIXED64:
        return WIRE_FIXED64;
      case ProtoBufType.TYPE_FLOAT:
      case ProtoBufType.TYPE_FIXED32:
      case ProtoBufType.TYPE_SFIXED32:
        return WIRE_FIXED32;
      case ProtoBufType.TYPE_GROUP:
        return WIRE_START_GROUP;
      case ProtoBufType.TYPE_MESSAGE:
      case ProtoBufType.TYPE_BYTES:
      case ProtoBufType.TYPE_STRING:
        return WIRE_LENGTH;
      case 0:
        Integer parsed = mUnknownWireTypes.get(tag);
        if (parsed != null) {
          return parsed;
        }
        return value instanceof Long || value instanceof Boolean ? WIRE_VARINT : WIRE_LENGTH;
      default:
        return WIRE_VARINT;
    }
  }

  /** Returns the first value of the field, or its default if it has none. */
  private Object get(int tag) {
    if (has(tag)) {
      return get(tag, 0);
    }
    Object data = mType == null ? null : mType.getData(tag);
    return data instanceof ProtoBufType ? null : data;
  }

  private Object get(int tag, int index) {
    ArrayList<Object> values = mValues.get(tag);
    if (values == null) {
      throw new IndexOutOfBoundsException("Field " + tag + " has no values");
    }
    return values.get(index);
  }

  private void set(int tag, Object value) {
    ArrayList<Object> values = new ArrayList<Object>(1);
    values.add(value);
    mValues.put(tag, values);
  }

  private void add(int tag, Object value) {
    ArrayList<Object> values = mValues.get(tag);
    if (values == null) {
      values = new ArrayList<Object>(1);
      mValues.put(tag, values);
    }
    values.add(value);
  }

  private ProtoBufType getSubType(int tag) {
    Object data = mType == null ? null : mType.getData(tag);
    return data instanceof ProtoBufType ? (ProtoBufType) data : null;
  }

  private static long toLong(Object value) {
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue() ? 1 : 0;
    }
    return value == null ? 0 : ((Long) value).longValue();
  }

  private static boolean toBool(Object value) {
    if (value instanceof Long) {
      return ((Long) value).longValue() != 0;
    }
    return value != null && ((Boolean) value).booleanValue();
  }

  /**
   * Reads a base-128 varint. With {@code eofAllowed}, an end of stream before the first byte
   * returns -1; any other end of stream throws.
   */
  static long readVarint(InputStream in, boolean eofAllowed) throws IOException {
    long result = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      int b = in.read();
      if (b == -1) {
        if (shift == 0 && eofAllowed) {
          return -1;
        }
        throw new EOFException("Truncated varint");
      }
      result |= (long) (b & 0x7f) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw new IOException("Varint longer than 10 bytes");
  }

  /** Reads a varint length and that many bytes. */
  static byte[] readLengthDelimited(InputStream in) throws IOException {
    long length = readVarint(in, false);
    if (length < 0 || length > Integer.MAX_VALUE) {
      throw new IOException("Bad length " + length);
    }
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    DataInputStream dataIn = new DataInputStream(in);
    byte[] buffer = new byte[(int) Math.min(length, 8192)];
    for (long remaining = length; remaining > 0; ) {
      int n = (int) Math.min(remaining, buffer.length);
      dataIn.readFully(buffer, 0, n);
      data.write(buffer, 0, n);
      remaining -= n;
    }
    return data.toByteArray();
  }

  private static void writeVarint(OutputStream out, long value) throws IOException {
    while ((value & ~0x7fL) != 0) {
      out.write((int) (value & 0x7f) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }

  private static long readLittleEndian(InputStream in, int bytes) throws IOException {
    long result = 0;
    for (int i = 0; i < bytes; i++) {
      int b = in.read();
      if (b == -1) {
        throw new EOFException("Truncated fixed-width field");
      }
      result |= (long) b << (8 * i);
    }
    return result;
  }

  private static void writeLittleEndian(OutputStream out, long value, int bytes)
      throws IOException {
    for (int i = 0; i < bytes; i++) {
      out.write((int) (value >>> (8 * i)) & 0xff);
    }
  }
}
