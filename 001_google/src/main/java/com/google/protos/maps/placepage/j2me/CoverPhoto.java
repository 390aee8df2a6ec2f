/*
 * Defines COVER_PHOTO_PROTO, which combines a full Media.MEDIA_PROTO image, a logo and a text
 * attribution link.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class CoverPhoto {

  public interface CoverPhotoProto {
    public static final int COVER_PHOTO = 1;
    public static final int LOGO_ATTRIBUTION = 2;
    public static final int TEXT_ATTRIBUTION = 3;
  }

  public static final ProtoBufType COVER_PHOTO_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = COVER_PHOTO_PROTO;
    protoBufType.addElement(539, CoverPhotoProto.COVER_PHOTO, Media.MEDIA_PROTO);
    // LOGO_ATTRIBUTION takes Media's thumbnail type directly, not a whole media message.
    protoBufType.addElement(539, CoverPhotoProto.LOGO_ATTRIBUTION, Media.MEDIA_PROTO_THUMBNAIL);
    protoBufType.addElement(539, CoverPhotoProto.TEXT_ATTRIBUTION, LinkProto.LINK);
  }
}
