/*
 * Defines the schemas for uploading a photo of a place and for fetching details of a user's
 * photos. An upload request nests a Geometry map point and PHOTO_UPLOAD_PROTO, and its response
 * pairs a REPLY field with a Gaia response. A details request has CID, QUERY_TYPE and
 * PHOTOID_RESTRICT fields, and its response nests PHOTO_RESULT_PROTO entries. PHOTO_UPLOAD_PROTO
 * is created before the upload request schema that nests it, but a later static block adds its
 * single field.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Defines the user photos service protos.
 */
@SuppressWarnings("unused")
public class UserPhotos {

  public interface PhotoUploadRequestProto {
    int CID = 1;
    int LOCATION = 2; // MapPoint object
    int PHOTO = 3; // PhotoUpload object
    int PLACE_NAME = 4;
  }

  /**
   * There is no RESPONSE tag. Unlike the details response, the upload response does carry
   * GAIA_REPLY.
   */
  public interface PhotoUploadResponseProto {
    int REPLY = 1;
    int GAIA_REPLY = 2;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
      int INVALID_REQUEST = 2;
      int AUTHENTICATION_ERROR = 3;
      int PHOTO_UPLOAD_FAILED = 4;
    }
  }

  public interface PhotoUploadProto {
    int PHOTO_DATA = 1;
  }

  public interface UserPhotoDetailsRequestProto {
    int CID = 1;
    int QUERY_TYPE = 2;
    int PHOTOID_RESTRICT = 3;

    public interface QueryType {
      int REVIEW = 0;
      int BUSINESS = 1;
    }
  }

  public interface PhotoResultProto {
    int THUMBNAIL_URL = 1;
    int MODERATION_STATE = 2;

    /**
     * Values for MODERATION_STATE in PHOTO_RESULT_PROTO, which is declared at tag 2.
     */
    interface PhotoModerationState {
      int ACCEPTED = 0;
      int REJECTED = 1;
      int PENDING = 2;
    }
  }

  /**
   * Has no GAIA_REPLY tag, so the details response schema nests no Gaia schema.
   */
  public interface UserPhotoDetailsResponseProto {
    int REPLY = 1;
    int USER_PHOTO = 2;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
      int INVALID_REQUEST = 2;
      int AUTHENTICATION_ERROR = 3;
    }
  }

  /**
   * Created empty here so that PHOTO_UPLOAD_REQUEST_PROTO can nest this same instance. PHOTO_DATA
   * is added in a static block further down.
   */
  public static final ProtoBufType PHOTO_UPLOAD_PROTO = new ProtoBufType();

  public static final ProtoBufType PHOTO_UPLOAD_REQUEST_PROTO = new ProtoBufType();
  static {
    PHOTO_UPLOAD_REQUEST_PROTO
        .addElement(534, 1, null)
        .addElement(539, 2, Geometry.MAP_POINT_PROTO)
        .addElement(1051, 3, PHOTO_UPLOAD_PROTO)
        .addElement(548, 4, null);
  }

  public static final ProtoBufType PHOTO_UPLOAD_RESPONSE_PROTO = new ProtoBufType();
  static {
    PHOTO_UPLOAD_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO);
  }

  static {
    // Fills in the schema declared empty above. Static blocks run in textual order, so this runs
    // after the upload request schema is built but still during class initialization.
    PHOTO_UPLOAD_PROTO.addElement(547, 1, null);
  }

  public static final ProtoBufType USER_PHOTO_DETAILS_REQUEST_PROTO = new ProtoBufType();
  static {
    // QUERY_TYPE takes QueryType values: REVIEW is 0 and BUSINESS is 1.
    USER_PHOTO_DETAILS_REQUEST_PROTO
        .addElement(534, 1, null)
        .addElement(542, 2, null)
        .addElement(1046, 3, null);
  }

  public static final ProtoBufType PHOTO_RESULT_PROTO = new ProtoBufType();
  static {
    PHOTO_RESULT_PROTO
        .addElement(548, 1, null)
        .addElement(542, 2, null);
  }

  public static final ProtoBufType USER_PHOTO_DETAILS_RESPONSE_PROTO = new ProtoBufType();
  static {
    // Tag 2 nests PHOTO_RESULT_PROTO, so that schema must be declared above.
    USER_PHOTO_DETAILS_RESPONSE_PROTO
        .addElement(542, 1, null)
        .addElement(1051, 2, PHOTO_RESULT_PROTO);
   }
}
