package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * <pre>
 * The number of stars in the review stars sprite.
 * </pre>
 */
public class ReviewStarsSprite {

  /**
   * STAR_COUNT is the only field. Its tag must stay 1 to match the element below.
   */
  public interface ReviewStarsSpriteProto {
    static final int STAR_COUNT = 1;
  }

  public static final ProtoBufType REVIEW_STARS_SPRITE_PROTO;

  static {
    REVIEW_STARS_SPRITE_PROTO = new ProtoBufType();

    REVIEW_STARS_SPRITE_PROTO
        .addElement(529, 1, null);
  }
}
