package com.google.common.logging.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the saved source IP data of the navigation extensions.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class AnonSaved {
  public static final ProtoBufType SAVED_IPDATA_PROTO = new ProtoBufType();
}
