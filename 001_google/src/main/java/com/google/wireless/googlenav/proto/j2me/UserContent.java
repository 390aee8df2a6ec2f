/*
 * Defines the schemas for listing a user's maps. The request carries a TYPE that selects all
 * listings or only owned ones. The response carries a REPLY field, a Gaia response, a metadata
 * message and map listings. The constant interfaces give the tag numbers and enumerated values for
 * these schemas.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class UserContent {

  public interface UserContentRequestProto {
    public static final int TYPE = 1;

    public interface UserContentRequestType {
      int MAP_LISTING_ALL = 0;
      int MAP_LISTING_OWNED = 1;
    }
  }

  public interface UserContentResponseProto {
    public static final int REPLY = 1;
    public static final int GAIA_REPLY = 2;
    public static final int META = 3;
    public static final int MAP_LISTING = 4;

    public interface ResponseCode {
      int SUCCESS = 0;
      int BACKEND_FAILURE = 1;
      int AUTH_FAILURE = 2;
      int UNSUPPORTED_ACCOUNT = 3;
    }
  }

  public interface UserContentResponseMeta {
  }


  /**
   * Tag 6 appears neither here nor in USER_MAP_LISTING_PROTO. Both timestamp fields share one type
   * code, and so do DESCRIPTION and OWNER_NICKNAME.
   */
  public interface UserMapListingProto {
    public static final int NAME = 1;
    public static final int MAP_URL = 2;
    public static final int DESCRIPTION = 3;
    public static final int CREATED_MICRO_TIMESTAMP = 4;
    public static final int MODIFIED_MICRO_TIMESTAMP = 5;
    public static final int OWNER_NICKNAME = 7;
    public static final int LISTING_TYPE = 8;
    public static final int PUBLIC_LISTED = 9;

    public interface MapListingType {
      int OWNED = 0;
      int BOOKMARKED = 1;
    }
  }

  public static final ProtoBufType USER_CONTENT_REQUEST_PROTO = new ProtoBufType();

  static {
    // TYPE gets 0L as its third argument, the same value as MAP_LISTING_ALL.
    USER_CONTENT_REQUEST_PROTO
        .addElement(542, 1, Primitives.toLong(0L));
  }

  public static final ProtoBufType USER_MAP_LISTING_PROTO = new ProtoBufType();

  static {
    // LISTING_TYPE gets 0L, equal to MapListingType.OWNED, and PUBLIC_LISTED gets ProtoBuf.FALSE.
    // The remaining fields pass null.
    USER_MAP_LISTING_PROTO
        .addElement(292, 1, null)
        .addElement(292, 2, null)
        .addElement(548, 3, null)
        .addElement(531, 4, null)
        .addElement(531, 5, null)
        .addElement(548, 7, null)
        .addElement(542, 8, Primitives.toLong(0L))
        .addElement(536, 9, ProtoBuf.FALSE);
  }

  // Has no fields yet.
  public static final ProtoBufType USER_CONTENT_RESPONSE_META = new ProtoBufType();

  /**
   * Nests USER_CONTENT_RESPONSE_META and USER_MAP_LISTING_PROTO, so both must stay declared above
   * this field for textual-order static initialization.
   */
  public static final ProtoBufType USER_CONTENT_RESPONSE_PROTO = new ProtoBufType();

  static {
    USER_CONTENT_RESPONSE_PROTO
        .addElement(286, 1, null)
        .addElement(
            539, 2, Gaia.GAIA_RESPONSE_PROTO)
        .addElement(539, 3, USER_CONTENT_RESPONSE_META)
        .addElement(1051, 4,
            USER_MAP_LISTING_PROTO);
  }
}
