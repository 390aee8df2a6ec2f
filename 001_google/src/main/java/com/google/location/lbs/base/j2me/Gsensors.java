package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the sensors profile of a location request element.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Gsensors {
  public static final ProtoBufType GSENSORS_PROFILE = new ProtoBufType();
}
