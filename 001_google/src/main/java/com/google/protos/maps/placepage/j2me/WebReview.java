package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class WebReview {

  /**
   * Tag 8 is not used. FULL_REVIEW_LINK is 9, and its addElement call must keep 9.
   */
  public interface WebReviewProto {
    /**
     * <pre>
     * the number of the review.
     * </pre>
     */
    static final int REVIEW_NUM = 1;
    static final int CROWDED = 2;
    /**
     * <pre>
     * the title of the review. e.g. "Worth it" or "Leave at home"
     * </pre>
     */
    static final int TITLE = 3;
    /**
     * <pre>
     * the author of the review
     * </pre>
     */
    static final int AUTHOR = 4;
    /**
     * <pre>
     * the date the review was published
     * </pre>
     */
    static final int DATE = 5;
    /**
     * <pre>
     * the review snippet from the web page
     * </pre>
     */
    static final int SNIPPET = 6;
    /**
     * <pre>
     * the source name (e.g. www.yelp.com)
     * </pre>
     */
    static final int SOURCE_NAME = 7;
    static final int FULL_REVIEW_LINK = 9;
  }

  public static final ProtoBufType WEB_REVIEW_PROTO;

  static {
    WEB_REVIEW_PROTO = new ProtoBufType();

    // REVIEW_NUM is an int32 and CROWDED a bool. AUTHOR is a nested Author.AUTHOR_PROTO, while
    // title, date, snippet and source name have no nested type.
    WEB_REVIEW_PROTO
        .addElement(533, 1, null)
        .addElement(536, 2, null)
        .addElement(548, 3, null)
        .addElement(539, 4, Author.AUTHOR_PROTO)
        .addElement(548, 5, null)
        .addElement(548, 6, null)
        .addElement(548, 7, null)
        .addElement(539, 9, LinkProto.LINK);
  }
}
