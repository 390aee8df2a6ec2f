package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the location provider parameters of a location reply.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Gpolicy {
  public static final ProtoBufType NLP_PARAMETERS = new ProtoBufType();
}
