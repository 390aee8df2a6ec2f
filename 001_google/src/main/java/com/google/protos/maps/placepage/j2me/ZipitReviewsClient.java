/*
 * Declares a four-field descriptor whose tags 1 to 4 match ZipitReviewsClientProto and all use
 * code 548 with no nested type, so the message has no sub-messages.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * <pre>
 * Information that is useful to zipit for indexing reviews.
 * </pre>
 */
public class ZipitReviewsClient {

  public interface ZipitReviewsClientProto {
    static final int MSG_WAS_REVIEW_HELPFUL = 1;
    static final int KANSAS_USER_KEY = 2;
    static final int CANONICAL_URL = 3;
    static final int MAPS_ZIPIT_GROUP = 4;
  }

  public static final ProtoBufType ZIPIT_REVIEWS_CLIENT_PROTO;

  static {
    ZIPIT_REVIEWS_CLIENT_PROTO = new ProtoBufType();

    // Adding a field means adding both a constant above and an addElement call here with the same
    // tag.
    ZIPIT_REVIEWS_CLIENT_PROTO
        .addElement(
            548, 1, null)
        .addElement(548, 2, null)
        .addElement(548, 3, null)
        .addElement(548, 4, null);
  }
}
