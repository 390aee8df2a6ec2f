/*
 * Describes, as ProtoBufType descriptors, the clickable map areas and the item snippets attached
 * to them; the static block fills the descriptors once, and the nested interfaces name their tags.
 * CLICKABLE_AREA_PROTO nests item snippets and three shape descriptors, and each snippet can nest
 * a buzz snippet with an author. Together they form one tree, which Layer's tile response header
 * links in at its AREAS tag.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class LayerArea {
  /**
   * All descriptors are assigned before the static block, so BUZZ_LAYER_SNIPPET_AUTHOR and the
   * icon descriptor can be linked before their own fields are added.
   */
  public static final ProtoBufType BUZZ_LAYER_SNIPPET = new ProtoBufType();
  public static final ProtoBufType BUZZ_LAYER_SNIPPET_AUTHOR = new ProtoBufType();
  public static final ProtoBufType LAYER_ITEM_SNIPPET_PROTO = new ProtoBufType();
  public static final ProtoBufType CLICKABLE_AREA_PROTO = new ProtoBufType();
  public static final ProtoBufType CLICKABLE_AREA_PROTO_CLICKABLE_ICON = new ProtoBufType();
  public static final ProtoBufType CLICKABLE_AREA_PROTO_CLICKABLE_POLYLINE = new ProtoBufType();
  public static final ProtoBufType CLICKABLE_AREA_PROTO_CLICKABLE_POLYGON = new ProtoBufType();

  static {
    // BUZZ_LAYER_SNIPPET uses tags 1, 2 and 5 to 10, and its author uses tags 3 and 4, so the two
    // never share a tag.
    BUZZ_LAYER_SNIPPET.addElement(548, 1, null);

    BUZZ_LAYER_SNIPPET.addElement(538, 2, BUZZ_LAYER_SNIPPET_AUTHOR);

    BUZZ_LAYER_SNIPPET.addElement(531, 5, null);

    BUZZ_LAYER_SNIPPET.addElement(533, 6, null);

    BUZZ_LAYER_SNIPPET.addElement(548, 7, null);

    BUZZ_LAYER_SNIPPET.addElement(548, 8, null);

    BUZZ_LAYER_SNIPPET.addElement(536, 9, null);

    BUZZ_LAYER_SNIPPET.addElement(1060, 10, null);

    BUZZ_LAYER_SNIPPET_AUTHOR.addElement(531, 3, null);

    BUZZ_LAYER_SNIPPET_AUTHOR.addElement(548, 4, null);

    LAYER_ITEM_SNIPPET_PROTO.addElement(292, 1, null);

    LAYER_ITEM_SNIPPET_PROTO.addElement(292, 2, null);

    LAYER_ITEM_SNIPPET_PROTO.addElement(548, 3, null);

    LAYER_ITEM_SNIPPET_PROTO.addElement(548, 4, null);

    // IS_ROUTABLE defaults to ProtoBuf.TRUE, unlike the flags in Layer that default to
    // ProtoBuf.FALSE, so a snippet that never sets it reads as routable.
    LAYER_ITEM_SNIPPET_PROTO.addElement(536, 5, ProtoBuf.TRUE);

    LAYER_ITEM_SNIPPET_PROTO.addElement(539, 6, Search.RATING_PROTO);

    LAYER_ITEM_SNIPPET_PROTO.addElement(533, 7, null);

    // ITEM_EXTENDED_FLAG defaults to 0, so no ItemExtendedFlagType bit is set.
    LAYER_ITEM_SNIPPET_PROTO.addElement(541, 8, Primitives.toLong(0L));

    LAYER_ITEM_SNIPPET_PROTO.addElement(539, 9, BUZZ_LAYER_SNIPPET);

    LAYER_ITEM_SNIPPET_PROTO.addElement(548, 10, null);

    // TYPE has no default. The ClickableAreaType codes 0 to 2 pair by name with the shape tags
    // CLICKABLEICON, CLICKABLEPOLYLINE and CLICKABLEPOLYGON, which are tags 3 to 5.
    CLICKABLE_AREA_PROTO.addElement(286, 1, null);

    CLICKABLE_AREA_PROTO.addElement(1051, 2, LAYER_ITEM_SNIPPET_PROTO);

    CLICKABLE_AREA_PROTO.addElement(538, 3, CLICKABLE_AREA_PROTO_CLICKABLE_ICON);

    CLICKABLE_AREA_PROTO.addElement(538, 4, CLICKABLE_AREA_PROTO_CLICKABLE_POLYLINE);

    CLICKABLE_AREA_PROTO.addElement(538, 5, CLICKABLE_AREA_PROTO_CLICKABLE_POLYGON);

    // The icon's center is a Geometry.PIXEL_POINT_PROTO at tag 31. Its size and icon fields, at
    // tags 32 to 37, have no defaults.
    CLICKABLE_AREA_PROTO_CLICKABLE_ICON.addElement(539, 31, Geometry.PIXEL_POINT_PROTO);

    CLICKABLE_AREA_PROTO_CLICKABLE_ICON.addElement(533, 32, null);

    CLICKABLE_AREA_PROTO_CLICKABLE_ICON.addElement(533, 33, null);

    CLICKABLE_AREA_PROTO_CLICKABLE_ICON.addElement(533, 34, null);

    CLICKABLE_AREA_PROTO_CLICKABLE_ICON.addElement(533, 35, null);

    CLICKABLE_AREA_PROTO_CLICKABLE_ICON.addElement(533, 36, null);

    CLICKABLE_AREA_PROTO_CLICKABLE_ICON.addElement(533, 37, null);
  }

  public interface ClickableAreaProto {
    public static final int TYPE = 1;

    public static final int ITEMS = 2;

    public static final int CLICKABLEICON = 3;

    public static final int CLICKABLEPOLYLINE = 4;

    public static final int CLICKABLEPOLYGON = 5;

    public interface ClickableAreaType {
      public static final int ICON = 0;

      public static final int POLYLINE = 1;

      public static final int POLYGON = 2;
    }

    public interface ClickableIcon {
      public static final int CENTER_POINT = 31;

      public static final int WIDTH = 32;

      public static final int HEIGHT = 33;

      public static final int ICON_INDEX = 34;

      public static final int ICON_INACTIVE_INDEX = 35;

      public static final int ICON_SHADOW_INDEX = 36;

      public static final int ICON_TYPE = 37;
    }

    public interface ClickablePolyline {}

    public interface ClickablePolygon {}
  }

  public interface LayerItemSnippetProto {
    public static final int LAYER_ID = 1;

    public static final int ITEM_ID = 2;

    public static final int NAME = 3;

    public static final int SNIPPET = 4;

    public static final int IS_ROUTABLE = 5;

    public static final int STAR_RATING = 6;

    public static final int RANKING_E3 = 7;

    public static final int ITEM_EXTENDED_FLAG = 8;

    public static final int BUZZ_SNIPPET = 9;

    public static final int SMART_MAP_SPONSOR_NAME = 10;

    /**
     * The flags are distinct powers of two, so they can be ORed together. For example, 5 (1 | 4)
     * marks an unverified listing that is also a duplicate place.
     */
    public interface ItemExtendedFlagType {
      public static final int FLAG_UNVERIFIED_LISTING = 1;

      public static final int FLAG_APPROXIMATE_LOCATION = 2;

      public static final int FLAG_DUPLICATE_PLACE = 4;
    }
  }

  public interface BuzzLayerSnippet {
    public static final int CONTENT = 1;

    public static final int AUTHOR = 2;

    public static final int TIMESTAMP = 5;

    public static final int NUM_COMMENTS = 6;

    public static final int LOCAL_CLUSTER_ID = 7;

    public static final int LOCATION_NAME = 8;

    public static final int HAS_PHOTOS = 9;

    public static final int PHOTO_URL = 10;

    public interface Author {
      public static final int GAIA_ID = 3;

      public static final int NAME = 4;
    }
  }
}
