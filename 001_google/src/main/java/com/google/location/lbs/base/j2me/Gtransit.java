package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the transit location data of location requests and replies.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Gtransit {
  public static final ProtoBufType GTRANSIT_LOCATION_DATA = new ProtoBufType();
}
