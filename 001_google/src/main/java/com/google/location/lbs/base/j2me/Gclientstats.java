package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the client statistics sent with a location request.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Gclientstats {
  public static final ProtoBufType GCLIENT_STATS = new ProtoBufType();
}
