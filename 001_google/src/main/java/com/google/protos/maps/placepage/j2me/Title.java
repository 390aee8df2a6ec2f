/*
 * Declares a title descriptor whose only field, LINKED_TITLE, holds a LinkProto.LINK message at
 * tag 1.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Title {

  public interface TitleProto {
    static final int LINKED_TITLE = 1;
  }

  public static final ProtoBufType TITLE_PROTO;

  static {
    TITLE_PROTO = new ProtoBufType();

    TITLE_PROTO
        .addElement(539, 1, LinkProto.LINK);
  }
}
