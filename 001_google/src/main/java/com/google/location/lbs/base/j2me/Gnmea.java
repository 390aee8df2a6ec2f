package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the NMEA profile of a location request element.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Gnmea {
  public static final ProtoBufType GNMEA_PROFILE = new ProtoBufType();
}
