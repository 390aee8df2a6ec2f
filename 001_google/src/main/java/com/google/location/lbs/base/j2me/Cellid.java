package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schemas of cell id data and cell tower signals in location update and query requests.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Cellid {
  public static final ProtoBufType CELL_ID_DATA = new ProtoBufType();
  public static final ProtoBufType CELL_TOWER_SIGNAL = new ProtoBufType();
}
