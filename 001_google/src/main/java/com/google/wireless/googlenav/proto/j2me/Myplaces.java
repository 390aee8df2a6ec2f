/*
 * Defines the schema of one saved place: its URL, title, geometry, a timestamp, a search count,
 * starred and reviewed flags, a rating and a best-ever flag, each at a tag from MyPlacesItemProto.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * My places data protos for the J2ME client.
 * 
 */
public class Myplaces {
  /**
   * The type is built above the interface whose tags it uses; this works because those tags are
   * compile-time constants, which Java inlines instead of reading them at class load.
   */
  public static final ProtoBufType MY_PLACES_ITEM_PROTO = new ProtoBufType()
      .addElement(548, MyPlacesItemProto.URL, null)
      .addElement(548, MyPlacesItemProto.TITLE, null)
      .addElement(539, MyPlacesItemProto.GEOMETRY,
          Geometry.GEOMETRY_PROTO)
      .addElement(531, MyPlacesItemProto.TIMESTAMP, null)
      .addElement(533, MyPlacesItemProto.SEARCH_COUNT, null)
      .addElement(536, MyPlacesItemProto.STARRED, null)
      .addElement(536, MyPlacesItemProto.REVIEWED, null)
      .addElement(533, MyPlacesItemProto.RATING, null)
      .addElement(536, MyPlacesItemProto.BEST_EVER, null);

  public interface MyPlacesItemProto {
    static final int URL = 1;
    static final int TITLE = 2;
    static final int GEOMETRY = 3;
    static final int TIMESTAMP = 4;
    static final int SEARCH_COUNT = 5;
    static final int STARRED = 6;
    static final int REVIEWED = 7;
    static final int RATING = 8;
    static final int BEST_EVER = 9;
  }
}
