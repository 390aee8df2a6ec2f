package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of a geographic feature of a user location.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Gfeature {
  public static final ProtoBufType GFEATURE = new ProtoBufType();
}
