/*
 * Lays out the messages for submitting, returning and deleting place reviews. A review holds a
 * rating, text, aspect feedback and photos, and a submit request wraps one review with business
 * details and extra notification targets. The response holds a code, an account reply and the
 * review URL. Every layout is a ProtoBufType created empty in a field and filled by the static
 * block, and the interfaces supply the tag numbers for reading and writing fields.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Reviews {
    /**
     * REVIEW nests FEEDBACK_PROTO and PHOTO_DOWNLOAD_PROTO before the block fills them; this works
     * because those field objects already exist and are completed in place a few lines later.
     */
    public static final ProtoBufType REVIEW = new ProtoBufType();
    public static final ProtoBufType PHOTO_DOWNLOAD_PROTO = new ProtoBufType();
    public static final ProtoBufType FEEDBACK_PROTO = new ProtoBufType();
    public static final ProtoBufType SUBMIT_REVIEW_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType NOTIFICATION_DESTINATION = new ProtoBufType();
    public static final ProtoBufType REVIEW_RESPONSE_PROTO = new ProtoBufType();
    public static final ProtoBufType DELETE_REVIEW_REQUEST_PROTO = new ProtoBufType();

    public interface DeleteReviewRequestProto {
        public static final int CID = 1;
        public static final int REVIEW_URL = 2;
    }

    public interface ReviewResponseProto {
        public static final int ADDITIONAL_DESTINATION_REPLY = 4;
        public static final int GAIA_REPLY = 2;
        public static final int REPLY = 1;
        public static final int REVIEW_URL = 3;

        /**
         * These are the result codes for tag 1 of the response; 0 is SUCCESS and each nonzero
         * value names a kind of failure.
         */
        public interface ResponseCode {
            public static final int AUTHENTICATION_ERROR = 3;
            public static final int BACKEND_FAILURE = 1;
            public static final int INVALID_REQUEST = 2;
            public static final int PHOTO_UPLOAD_FAILED = 4;
            public static final int SUCCESS = 0;
        }
    }

    public interface NotificationDestination {
        public static final int DESTINATION = 1;
        public static final int TOKENID = 2;

        /**
         * TWITTER, at 0, is the only destination value declared.
         */
        public interface Destination {
            public static final int TWITTER = 0;
        }
    }

    public interface SubmitReviewRequestProto {
        public static final int ADDITIONAL_DESTINATION = 8;
        public static final int ADDRESS = 4;
        public static final int BUSINESS_NAME = 3;
        public static final int CID = 1;
        public static final int COUNTRY = 5;
        public static final int LOCATION = 6;
        public static final int REVIEW = 2;
        public static final int UI_SOURCE = 7;
    }

    public interface FeedbackProto {
        public static final int CONCEPT_ID = 3;
        public static final int LABEL = 2;
        public static final int TERNARY_VALUE = 4;
        public static final int VALUE_TYPE = 1;

        /**
         * DISLIKE is negative, so this value can't be treated as an unsigned count; NO_RESPONSE at
         * 0 is also the default given to tag 4 below.
         */
        public interface TernaryValue {
            public static final int DISLIKE = -1;
            public static final int LIKE = 1;
            public static final int NO_RESPONSE = 0;
        }

        public interface ValueType {
            public static final int TERNARY_RATING = 1;
        }
    }

    public interface PhotoDownloadProto {
        public static final int PHOTO_OBJECT_ID = 1;
    }

    public interface Review {
        public static final int ASPECT_RATING = 3;
        public static final int EXISTING_PHOTO = 7;
        public static final int FULL_TEXT = 2;
        public static final int PHOTO = 6;
        public static final int REVIEW_URL = 5;
        public static final int SNIPPET = 4;
        public static final int STAR_RATING = 1;
    }

    static {
        // FULL_TEXT, SNIPPET and REVIEW_URL share one type code, as do ASPECT_RATING, PHOTO and
        // EXISTING_PHOTO; tag 6 reuses the upload layout from UserPhotos, while tag 7 uses the
        // download layout declared in this class.
        REVIEW.addElement(533, 1, null).addElement(548, 2, null).addElement(1051, 3, FEEDBACK_PROTO).addElement(548, 4, null).addElement(548, 5, null).addElement(1051, 6, UserPhotos.PHOTO_UPLOAD_PROTO).addElement(1051, 7, PHOTO_DOWNLOAD_PROTO);
        PHOTO_DOWNLOAD_PROTO.addElement(534, 1, null);
        // Tag 4 defaults to 0, so an unset ternary value reads as NO_RESPONSE rather than LIKE or
        // DISLIKE.
        FEEDBACK_PROTO.addElement(286, 1, null).addElement(292, 2, null).addElement(548, 3, null).addElement(542, 4, Primitives.toLong(0));
        // The request embeds one REVIEW at tag 2 and a map point from Geometry at tag 6, and it
        // carries NotificationDestination entries at tag 8.
        SUBMIT_REVIEW_REQUEST_PROTO.addElement(532, 1, null).addElement(539, 2, REVIEW).addElement(548, 3, null).addElement(548, 4, null).addElement(548, 5, null).addElement(539, 6, Geometry.MAP_POINT_PROTO).addElement(548, 7, null).addElement(1051, 8, NOTIFICATION_DESTINATION);
        NOTIFICATION_DESTINATION.addElement(542, 1, null).addElement(548, 2, null);
        // Tag 2 nests the account reply layout from Gaia.
        REVIEW_RESPONSE_PROTO.addElement(542, 1, null).addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO).addElement(548, 3, null).addElement(1054, 4, null);
        DELETE_REVIEW_REQUEST_PROTO.addElement(532, 1, null).addElement(548, 2, null);
    }
}
