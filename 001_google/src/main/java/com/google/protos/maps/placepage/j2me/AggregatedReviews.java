package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Schema of the aggregated review statistics of a place page.
 * No field of it is read or set by name in this app, so it declares none; parsed fields are
 * kept by tag and written back unchanged.
 */
public class AggregatedReviews {
  public static final ProtoBufType AGGREGATED_REVIEWS_PROTO = new ProtoBufType();
}
