/*
 * Defines AUTHOR_PROTO with two fields: PROFILE_LINK, a nested LinkProto.LINK message, and
 * PROFILE_PHOTO_URL, registered with code 548 and no nested type.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Author {

  public interface AuthorProto {
    public static final int PROFILE_LINK = 1;
    public static final int PROFILE_PHOTO_URL = 2;
  }

  public static final ProtoBufType AUTHOR_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = AUTHOR_PROTO;
    protoBufType.addElement(539, AuthorProto.PROFILE_LINK, LinkProto.LINK);
    protoBufType.addElement(548, AuthorProto.PROFILE_PHOTO_URL, null);
  }
}
