/*
 * Defines a single review, a titled list of reviews, and a permalink that holds one review, all
 * built on GOOGLE_REVIEW_PROTO. A review carries its author, text fields, flag links, liked and
 * disliked aspects, ownership markers, and two key blocks of the same type. The list also points
 * to a more-reviews link and to AggregatedReviews statistics. The four ProtoBufType objects exist
 * before the static block fills them, so GOOGLE_REVIEW_PROTO can use its key type before that
 * type's fields are added.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;

public class GoogleReview {

  public interface GoogleReviewProto {
    public static final int AUTHOR = 1;
    public static final int NUM_STARS_E3 = 2;
    public static final int TITLE = 3;
    public static final int FULL_TEXT = 4;
    public static final int SNIPPET = 5;
    public static final int PUBLISH_DATE = 6;
    public static final int META_ANNOTATION_KEYS = 7;
    public static final int FLAG_INAPPROPRIATE = 8;
    public static final int ASPECT_LIKED = 9;
    public static final int ASPECT_DISLIKED = 10;
    public static final int FINGERPRINT = 11;
    public static final int BUSINESS_TITLE = 12;
    public static final int IS_OWNER = 13;
    public static final int FLAG_OWNER_RESPONSE_INAPPROPRIATE = 14;
    public static final int OWNER_RESPONSE_KEYS = 15;
    public static final int IS_BEST_EVER = 16;

    /**
     * These are the tags for GOOGLE_REVIEW_PROTO_META_ANNOTATION_KEYS. They restart at 1 and are
     * unrelated to the review's own tags, so AUTHOR is 3 here but 1 in the review.
     */
    public interface MetaAnnotationKeys {
      public static final int URL = 1;
      public static final int GROUPS = 2;
      public static final int AUTHOR = 3;
      public static final int AUTH_TOKEN = 4;
      public static final int ID_NAMESPACE = 5;
      public static final int ESCAPED_URL = 6;
    }
  }

  public interface GoogleReviewsProto {
    public static final int REVIEW = 1;
    /**
     * Tag 2 is not defined for the reviews list; TITLE starts at 3.
     */
    public static final int TITLE = 3;
    public static final int MORE_REVIEWS_LINK = 4;
    public static final int STATS = 5;
  }

  public interface GoogleReviewPermalinkProto {
    public static final int TITLE = 1;
    public static final int REVIEW = 2;
  }

  public static final ProtoBufType GOOGLE_REVIEW_PROTO = new ProtoBufType();
  public static final ProtoBufType GOOGLE_REVIEW_PROTO_META_ANNOTATION_KEYS = new ProtoBufType();
  public static final ProtoBufType GOOGLE_REVIEWS_PROTO = new ProtoBufType();
  public static final ProtoBufType GOOGLE_REVIEW_PERMALINK_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = GOOGLE_REVIEW_PROTO;
    protoBufType.addElement(539, GoogleReviewProto.AUTHOR, Author.AUTHOR_PROTO);
    protoBufType.addElement(533, GoogleReviewProto.NUM_STARS_E3, null);
    // IS_BEST_EVER, tag 16, is registered third; each call names its tag explicitly, so the order
    // of calls here does not follow tag numbers.
    protoBufType.addElement(536, GoogleReviewProto.IS_BEST_EVER, null);
    protoBufType.addElement(548, GoogleReviewProto.TITLE, null);
    protoBufType.addElement(548, GoogleReviewProto.FULL_TEXT, null);
    protoBufType.addElement(548, GoogleReviewProto.SNIPPET, null);
    protoBufType.addElement(548, GoogleReviewProto.PUBLISH_DATE, null);
    // META_ANNOTATION_KEYS and OWNER_RESPONSE_KEYS both use
    // GOOGLE_REVIEW_PROTO_META_ANNOTATION_KEYS, so any change to its fields affects review keys
    // and owner-response keys alike.
    protoBufType.addElement(539, GoogleReviewProto.META_ANNOTATION_KEYS, GOOGLE_REVIEW_PROTO_META_ANNOTATION_KEYS);
    protoBufType.addElement(539, GoogleReviewProto.FLAG_INAPPROPRIATE, LinkProto.LINK);
    // ASPECT_LIKED and ASPECT_DISLIKED use code 1060 with no nested type, the same as
    // KnownForTerms.TERM and Indoor's ENCLOSING_BUILDING.
    protoBufType.addElement(1060, GoogleReviewProto.ASPECT_LIKED, null);
    protoBufType.addElement(1060, GoogleReviewProto.ASPECT_DISLIKED, null);
    protoBufType.addElement(548, GoogleReviewProto.FINGERPRINT, null);
    protoBufType.addElement(548, GoogleReviewProto.BUSINESS_TITLE, null);
    protoBufType.addElement(536, GoogleReviewProto.IS_OWNER, null);
    protoBufType.addElement(539, GoogleReviewProto.FLAG_OWNER_RESPONSE_INAPPROPRIATE, LinkProto.LINK);
    protoBufType.addElement(539, GoogleReviewProto.OWNER_RESPONSE_KEYS, GOOGLE_REVIEW_PROTO_META_ANNOTATION_KEYS);

    protoBufType = GOOGLE_REVIEW_PROTO_META_ANNOTATION_KEYS;
    // URL, GROUPS and AUTHOR are the only fields in this document registered with code 292.
    protoBufType.addElement(292, GoogleReviewProto.MetaAnnotationKeys.URL, null);
    protoBufType.addElement(292, GoogleReviewProto.MetaAnnotationKeys.GROUPS, null);
    protoBufType.addElement(292, GoogleReviewProto.MetaAnnotationKeys.AUTHOR, null);
    protoBufType.addElement(548, GoogleReviewProto.MetaAnnotationKeys.AUTH_TOKEN, null);
    // ID_NAMESPACE is paired with ProtoBuf.TRUE and is the only field in this file given a preset
    // value; Indoor's UNDERGROUND pairs the same code with ProtoBuf.FALSE.
    protoBufType.addElement(536, GoogleReviewProto.MetaAnnotationKeys.ID_NAMESPACE, ProtoBuf.TRUE);
    protoBufType.addElement(548, GoogleReviewProto.MetaAnnotationKeys.ESCAPED_URL, null);

    protoBufType = GOOGLE_REVIEWS_PROTO;
    protoBufType.addElement(539, GoogleReviewsProto.TITLE, StoryTitleProto.STORY_TITLE);
    protoBufType.addElement(1051, GoogleReviewsProto.REVIEW, GOOGLE_REVIEW_PROTO);
    protoBufType.addElement(539, GoogleReviewsProto.MORE_REVIEWS_LINK, LinkProto.LINK);
    // STATS uses AggregatedReviews.AGGREGATED_REVIEWS_PROTO, so running this block also starts
    // that class's static setup.
    protoBufType.addElement(539, GoogleReviewsProto.STATS, AggregatedReviews.AGGREGATED_REVIEWS_PROTO);

    protoBufType = GOOGLE_REVIEW_PERMALINK_PROTO;
    protoBufType.addElement(539, GoogleReviewPermalinkProto.TITLE, StoryTitleProto.STORY_TITLE);
    // The permalink holds one review, registered with code 539 rather than the 1051 used for
    // REVIEW in the list.
    protoBufType.addElement(539, GoogleReviewPermalinkProto.REVIEW, GOOGLE_REVIEW_PROTO);
  }
}
