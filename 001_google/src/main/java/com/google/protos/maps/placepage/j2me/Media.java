/*
 * Defines a media item and its thumbnail. MEDIA_PROTO carries a type, a title, author and source
 * names, and one MEDIA_PROTO_THUMBNAIL; the thumbnail holds an image URL, alt text and a target
 * LinkProto.LINK. CoverPhoto reuses both types, using the thumbnail type on its own for its logo.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Media {

  public interface MediaProto {
    public static final int TYPE = 1;
    public static final int THUMBNAIL = 2;
    public static final int TITLE = 3;
    public static final int AUTHOR_NAME = 4;
    public static final int SOURCE_NAME = 5;

    /**
     * PHOTO and VIDEO are values starting at 0, not tags; TYPE is registered with code 542, the
     * same code as LinkProto's LINK_TYPE.
     */
    public interface Type {
      public static final int PHOTO = 0;
      public static final int VIDEO = 1;
    }

    public interface Thumbnail {
      public static final int IMAGE_SOURCE_URL = 1;
      public static final int ALT_TEXT = 2;
      public static final int TARGET_LINK = 3;
    }
  }

  public static final ProtoBufType MEDIA_PROTO = new ProtoBufType();
  public static final ProtoBufType MEDIA_PROTO_THUMBNAIL = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = MEDIA_PROTO;
    protoBufType.addElement(542, MediaProto.TYPE, null);
    protoBufType.addElement(539, MediaProto.THUMBNAIL, MEDIA_PROTO_THUMBNAIL);
    protoBufType.addElement(548, MediaProto.TITLE, null);
    protoBufType.addElement(548, MediaProto.AUTHOR_NAME, null);
    protoBufType.addElement(548, MediaProto.SOURCE_NAME, null);

    // The thumbnail type is filled after MEDIA_PROTO refers to it; this works because that
    // reference points to the same, already existing object.
    protoBufType = MEDIA_PROTO_THUMBNAIL;
    protoBufType.addElement(548, MediaProto.Thumbnail.IMAGE_SOURCE_URL, null);
    protoBufType.addElement(548, MediaProto.Thumbnail.ALT_TEXT, null);
    protoBufType.addElement(539, MediaProto.Thumbnail.TARGET_LINK, LinkProto.LINK);
  }
}
