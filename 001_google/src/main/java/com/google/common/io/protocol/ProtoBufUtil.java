package com.google.common.io.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers around {@link ProtoBuf}: field getters with a fallback for unset fields, and the
 * framing of messages in requests, responses and stored blocks, where a message is preceded by
 * its size as a big-endian 32-bit int.
 */
public final class ProtoBufUtil {
  private ProtoBufUtil() {}

  public static int getProtoValueOrDefault(ProtoBuf proto, int tag, int defaultValue) {
    return proto.has(tag) ? proto.getInt(tag) : defaultValue;
  }

  public static long getProtoLongValueOrDefault(ProtoBuf proto, int tag, long defaultValue) {
    return proto.has(tag) ? proto.getLong(tag) : defaultValue;
  }

  public static int getProtoValueOrZero(ProtoBuf proto, int tag) {
    return getProtoValueOrDefault(proto, tag, 0);
  }

  public static boolean getProtoValueOrFalse(ProtoBuf proto, int tag) {
    return proto.has(tag) && proto.getBool(tag);
  }

  public static String getProtoValueOrNull(ProtoBuf proto, int tag) {
    return proto.has(tag) ? proto.getString(tag) : null;
  }

  public static String getProtoValueOrEmpty(ProtoBuf proto, int tag) {
    return proto.has(tag) ? proto.getString(tag) : "";
  }

  public static ProtoBuf getSubProtoOrNull(ProtoBuf proto, int tag) {
    return proto.has(tag) ? proto.getProtoBuf(tag) : null;
  }

  /** Reads a size-prefixed message of the given type. */
  public static ProtoBuf readProtoBufResponse(ProtoBufType type, DataInput in)
      throws IOException {
    return new ProtoBuf(type).parse(readSizedBlock(in));
  }

  /** Writes {@code proto} preceded by its size. */
  public static void writeProtoBufToOutput(DataOutput out, ProtoBuf proto) throws IOException {
    byte[] data = proto.toByteArray();
    out.writeInt(data.length);
    out.write(data);
  }

  /**
   * Returns a stream over the body of a size-prefixed message, whose fields the caller reads one
   * at a time with {@link #readNextProtoBuf}.
   */
  public static InputStream getInputStreamForProtoBufResponse(DataInput in) throws IOException {
    return new ByteArrayInputStream(readSizedBlock(in));
  }

  /**
   * Reads the next field of a message of type {@code parentType} from {@code in}, which must be a
   * message or group field, into {@code target}, giving it the field's message type. Returns the
   * field's tag, or -1 at the end of the stream.
   */
  public static int readNextProtoBuf(ProtoBufType parentType, InputStream in, ProtoBuf target)
      throws IOException {
    long key = ProtoBuf.readVarint(in, true);
    if (key == -1) {
      return -1;
    }
    int tag = (int) (key >>> 3);
    Object subType = parentType.getData(tag);
    target.setType(subType instanceof ProtoBufType ? (ProtoBufType) subType : null);
    switch ((int) key & 7) {
      case 2:
        target.parse(ProtoBuf.readLengthDelimited(in));
        break;
      case 3:
        target.parseGroup(in, tag);
        break;
      default:
        throw new IOException("Field " + tag + " is not a message");
    }
    return tag;
  }

  private static byte[] readSizedBlock(DataInput in) throws IOException {
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Bad size " + size);
    }
    byte[] data = new byte[size];
    in.readFully(data);
    return data;
  }
}
