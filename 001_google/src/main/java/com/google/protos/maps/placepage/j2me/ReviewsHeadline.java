/*
 * Declares a headline descriptor with aggregated reviews at tag 1 and USER_RATING_E3 at tag 3; tag
 * 2 is not declared, so both the interface and the addElement calls skip it.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class ReviewsHeadline {

  public interface ReviewsHeadlineProto {
    static final int AGGREGATED_REVIEWS = 1;
    static final int USER_RATING_E3 = 3;
  }

  public static final ProtoBufType REVIEWS_HEADLINE_PROTO;

  static {
    REVIEWS_HEADLINE_PROTO = new ProtoBufType();

    REVIEWS_HEADLINE_PROTO
        .addElement(
            539,
            1,
            AggregatedReviews.AGGREGATED_REVIEWS_PROTO)
        .addElement(533, 3, null);
  }
}
