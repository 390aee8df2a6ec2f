package com.google.common.logging.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the click tracking parameters of place page click tracking data.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class ClickTrackingCgi {
  public static final ProtoBufType CLICK_TRACKING_CGI = new ProtoBufType();
}
