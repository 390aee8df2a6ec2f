/*
 * Declares two linked descriptors. PROVIDER_BLOCKS_PROTO holds a story title, PROVIDER_BLOCK_PROTO
 * entries and a more-reviews link, and each block holds a link title, aggregated reviews, a
 * favicon URL, web reviews and a host name.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class ProviderBasedContainer {

  public interface ProviderBlocksProto {
    static final int TITLE = 1;
    static final int PROVIDER_BLOCK = 2;
    static final int MORE_REVIEWS_LINK = 3;
  }

  public interface ProviderBlockProto {
    static final int TITLE = 1;
    static final int AGGREGATED_REVIEWS = 2;
    static final int FAVICON_URL = 3;
    static final int REVIEW = 4;
    static final int HOST_NAME = 5;
  }

  public static final ProtoBufType PROVIDER_BLOCKS_PROTO;
  public static final ProtoBufType PROVIDER_BLOCK_PROTO;

  static {
    // Both are created first because PROVIDER_BLOCKS_PROTO refers to PROVIDER_BLOCK_PROTO, which
    // is populated only afterwards.
    PROVIDER_BLOCKS_PROTO = new ProtoBufType();
    PROVIDER_BLOCK_PROTO = new ProtoBufType();

    PROVIDER_BLOCKS_PROTO
        .addElement(
            539, 1, StoryTitleProto.STORY_TITLE)
        .addElement(
            1051, 2, PROVIDER_BLOCK_PROTO)
        .addElement(
            539, 3, LinkProto.LINK);

    PROVIDER_BLOCK_PROTO
        .addElement(539, 1, LinkProto.LINK)
        .addElement(
            539,
            2,
            AggregatedReviews.AGGREGATED_REVIEWS_PROTO)
        .addElement(548, 3, null)
        .addElement(1051, 4, WebReview.WEB_REVIEW_PROTO)
        .addElement(548, 5, null);
  }
}
