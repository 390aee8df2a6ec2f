/*
 * Declares the related-places descriptor: a story title at tag 1 and Paper.PAPER_PROTO entries at
 * tag 2, so each related place reuses the paper layout with its stories and place info.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class RelatedPlaces {

  public interface RelatedPlacesProto {
    static final int TITLE = 1;
    static final int RELATED_PLACE = 2;
  }

  public static final ProtoBufType RELATED_PLACES_PROTO;

  static {
    RELATED_PLACES_PROTO = new ProtoBufType();

    RELATED_PLACES_PROTO
        .addElement(
            539, 1, StoryTitleProto.STORY_TITLE)
        .addElement(1051, 2, Paper.PAPER_PROTO);
  }
}
