package com.google.common.logging.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the event id of a VeId.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Eventid {
  public static final ProtoBufType EVENT_ID_MESSAGE = new ProtoBufType();
}
