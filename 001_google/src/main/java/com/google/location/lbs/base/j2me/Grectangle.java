package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of a bounding rectangle of geocode requests.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Grectangle {
  public static final ProtoBufType GRECTANGLE = new ProtoBufType();
}
