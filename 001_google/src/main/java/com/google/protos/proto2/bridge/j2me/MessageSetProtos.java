/*
 * Sets up MESSAGE_SET as a ProtoBufType with no elements, paired with an empty field-tag
 * interface.
 */
package com.google.protos.proto2.bridge.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Empty MessageSet message type.
 */

public class MessageSetProtos {

  public static final ProtoBufType MESSAGE_SET = new ProtoBufType();

  static public interface MessageSet {
  }
}
