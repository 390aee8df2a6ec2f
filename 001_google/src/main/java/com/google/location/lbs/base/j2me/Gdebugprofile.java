package com.google.location.lbs.base.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the debug profile of location requests.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class Gdebugprofile {
  public static final ProtoBufType GDEBUG_PROFILE = new ProtoBufType();
}
