package com.google.common.io.protocol;

import java.util.HashMap;

/**
 * The schema of a protocol buffer message: for each field tag, its value type, its cardinality
 * and either its default value or, for message and group fields, the type of the nested message.
 * Generated message classes build their schemas with chained
 * {@link #addElement(int, int, Object)} calls.
 *
 * <p>The first argument of {@code addElement} packs a cardinality flag (bits 8 to 10) with a
 * value type (low byte). The value types are 16 plus the field type number of the protocol
 * buffer descriptor (double 17 ... sint64 34), except that bytes are 35 and UTF-8 strings 36.
 */
public class ProtoBufType {
  static final int TYPE_DOUBLE = 17;
  static final int TYPE_FLOAT = 18;
  static final int TYPE_INT64 = 19;
  static final int TYPE_UINT64 = 20;
  static final int TYPE_INT32 = 21;
  static final int TYPE_FIXED64 = 22;
  static final int TYPE_FIXED32 = 23;
  static final int TYPE_BOOL = 24;
  static final int TYPE_GROUP = 26;
  static final int TYPE_MESSAGE = 27;
  static final int TYPE_UINT32 = 29;
  static final int TYPE_ENUM = 30;
  static final int TYPE_SFIXED32 = 31;
  static final int TYPE_SFIXED64 = 32;
  static final int TYPE_SINT32 = 33;
  static final int TYPE_SINT64 = 34;
  static final int TYPE_BYTES = 35;
  static final int TYPE_STRING = 36;

  /** Cardinality flags: required 0x100, optional 0x200, repeated 0x400. */
  static final int REPEATED = 0x400;

  private final HashMap<Integer, Integer> mTypes = new HashMap<Integer, Integer>();
  private final HashMap<Integer, Object> mData = new HashMap<Integer, Object>();

  /**
   * Declares the field {@code tag}. {@code data} is the field's default value (null for none),
   * or the {@link ProtoBufType} of a message or group field. Returns this type, for chaining.
   */
  public ProtoBufType addElement(int optionsAndType, int tag, Object data) {
    mTypes.put(tag, optionsAndType);
    mData.put(tag, data);
    return this;
  }

  /** Returns the value type of the field, or 0 if this type does not declare it. */
  public int getType(int tag) {
    Integer type = mTypes.get(tag);
    return type == null ? 0 : type & 0xff;
  }

  /** Returns true if the field is declared repeated. */
  public boolean isRepeated(int tag) {
    Integer type = mTypes.get(tag);
    return type != null && (type & REPEATED) != 0;
  }

  /** Returns the default value or nested message type of the field, or null. */
  public Object getData(int tag) {
    return mData.get(tag);
  }
}
