/*
 * Builds ProtoBufType descriptors for the layer request and response messages: layer lists, layer
 * tiles, single items and the category tree. Each descriptor is created empty, the static block
 * then registers its fields with addElement, and the nested interfaces give the tag numbers that
 * code uses to read and write those fields. Several descriptors nest others from this class or
 * from Geometry, Search, ClientCapabilities, Tile, Category and LayerArea, so initializing this
 * class also initializes those. The descriptors are shared and are filled only once, during class
 * initialization.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Layer {
  /**
   * Every descriptor is assigned here, above the static block, so each object already exists when
   * the block links it inside another, even before its own fields are added, as happens with
   * LAYER_INFO_PROTO_DISPLAY_FILTER and STORE_LOCATOR_LAYER_INFO_PROTO. A class initialized from
   * this block that refers back to these fields also sees them non-null.
   */
  public static final ProtoBufType LAYER_INFO_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_INFO_PROTO_DISPLAY_FILTER = new ProtoBufType();
  public static final ProtoBufType LAYER_PARAMETER_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_ITEM_DETAIL_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_TILE_RESPONSE_HEADER_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_TILE_RESPONSE_HEADER_PROTO_LAYERS_RESPONSE = new ProtoBufType();
  public static final ProtoBufType LAYER_LIST_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_LIST_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_TILE_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_TILE_REQUEST_PROTO_LAYERS_REQUEST = new ProtoBufType();
  public static final ProtoBufType LAYER_TILE_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_ITEM_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_ITEM_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_CATEGORY_REQUEST_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_CATEGORY_RESPONSE_PROTO = new ProtoBufType();
  public static final ProtoBufType LAYER_CATEGORY_RESPONSE_PROTO_CATEGORY_ICON = new ProtoBufType();
  public static final ProtoBufType STORE_LOCATOR_LAYER_INFO_PROTO = new ProtoBufType();

  static {
    // Each call passes a type code, a field tag that equals the matching constant in the
    // interfaces below (here LayerInfoProto.LAYER_ID), and either a default value or, for nested
    // messages, the nested descriptor; null means no default. Changing a tag here without changing
    // its interface constant would make named reads miss the field.
    LAYER_INFO_PROTO.addElement(292, 1, null);

    LAYER_INFO_PROTO.addElement(548, 2, null);

    LAYER_INFO_PROTO.addElement(548, 3, null);

    // ENABLE_MODE defaults to 1, which is EnableModeEnum.ENABLE_DEFAULT_ON, and DETAIL_MODE
    // defaults to 2, which is DetailModeEnum.DETAIL_NONE, so a layer that sets neither field reads
    // back those two modes.
    LAYER_INFO_PROTO.addElement(542, 4, Primitives.toLong(1L));

    LAYER_INFO_PROTO.addElement(542, 5, Primitives.toLong(2L));

    // Only the reference to LAYER_INFO_PROTO_DISPLAY_FILTER is stored here; its fields are
    // registered further down in this same block.
    LAYER_INFO_PROTO.addElement(538, 6, LAYER_INFO_PROTO_DISPLAY_FILTER);

    LAYER_INFO_PROTO.addElement(531, 8, null);

    LAYER_INFO_PROTO.addElement(531, 9, null);

    LAYER_INFO_PROTO.addElement(548, 13, null);

    LAYER_INFO_PROTO.addElement(548, 14, null);

    LAYER_INFO_PROTO.addElement(533, 15, null);

    LAYER_INFO_PROTO.addElement(536, 16, ProtoBuf.FALSE);

    LAYER_INFO_PROTO.addElement(1059, 17, null);

    LAYER_INFO_PROTO.addElement(1051, 18, LAYER_PARAMETER_PROTO);

    LAYER_INFO_PROTO.addElement(536, 19, ProtoBuf.FALSE);

    LAYER_INFO_PROTO.addElement(536, 20, ProtoBuf.FALSE);

    LAYER_INFO_PROTO.addElement(533, 21, Primitives.toLong(0L));

    LAYER_INFO_PROTO.addElement(548, 22, null);

    // STORE_LOCATOR_LAYER_INFO_PROTO is linked here but gets its five fields only at the end of
    // the block, which works because the link holds the object and not a copy of its fields.
    LAYER_INFO_PROTO.addElement(539, 23, STORE_LOCATOR_LAYER_INFO_PROTO);

    // With defaults of 0 and 21, a filter that sets neither zoom bound reads as levels 0 through
    // 21; setting only MIN_ZOOM_LEVEL to 10 gives 10 through 21.
    LAYER_INFO_PROTO_DISPLAY_FILTER.addElement(533, 61, Primitives.toLong(0L));

    LAYER_INFO_PROTO_DISPLAY_FILTER.addElement(533, 62, Primitives.toLong(21L));

    LAYER_INFO_PROTO_DISPLAY_FILTER.addElement(548, 63, "");

    LAYER_INFO_PROTO_DISPLAY_FILTER.addElement(539, 65, Geometry.MAP_INFO_PROTO);

    // This KEY/VALUE shape is reused by LAYER_INFO_PROTO at tag 18, by the tile request's layers
    // descriptor at tag 22 and by the tile response header's layers descriptor at tag 13.
    LAYER_PARAMETER_PROTO.addElement(292, 1, null);

    LAYER_PARAMETER_PROTO.addElement(292, 2, null);

    // Item details use the same LAYER_ID and ITEM_ID tags, 1 and 2, as LayerItemRequestProto and
    // carry a Search.SEARCH_RESULT_PROTO result. LAYER_ITEM_RESPONSE_PROTO wraps them at tag 1.
    LAYER_ITEM_DETAIL_PROTO.addElement(292, 1, null);

    LAYER_ITEM_DETAIL_PROTO.addElement(292, 2, null);

    LAYER_ITEM_DETAIL_PROTO.addElement(539, 3, Search.SEARCH_RESULT_PROTO);

    LAYER_ITEM_DETAIL_PROTO.addElement(548, 4, null);

    LAYER_ITEM_DETAIL_PROTO.addElement(531, 5, null);

    // The header links its layers descriptor at tag 1. That descriptor's own tags, 11 to 13, add
    // LayerArea's clickable areas and the shared parameter pair.
    LAYER_TILE_RESPONSE_HEADER_PROTO.addElement(1050, 1, LAYER_TILE_RESPONSE_HEADER_PROTO_LAYERS_RESPONSE);

    LAYER_TILE_RESPONSE_HEADER_PROTO_LAYERS_RESPONSE.addElement(292, 11, null);

    LAYER_TILE_RESPONSE_HEADER_PROTO_LAYERS_RESPONSE.addElement(1051, 12, LayerArea.CLICKABLE_AREA_PROTO);

    LAYER_TILE_RESPONSE_HEADER_PROTO_LAYERS_RESPONSE.addElement(1051, 13, LAYER_PARAMETER_PROTO);

    // A list request holds only a Geometry.MAP_INFO_PROTO viewport. Its response holds
    // LAYER_INFO_PROTO entries, the same descriptor that the category response uses at tag 7.
    LAYER_LIST_REQUEST_PROTO.addElement(539, 1, Geometry.MAP_INFO_PROTO);

    LAYER_LIST_RESPONSE_PROTO.addElement(1051, 1, LAYER_INFO_PROTO);

    // TILE_SIZE defaults to 128, so a request that never sets it reads back 128. Layers are named
    // through the LayersRequest descriptor at tags 21 and 22, and tiles through
    // Geometry.MAP_TILE_PROTO.
    LAYER_TILE_REQUEST_PROTO.addElement(533, 1, Primitives.toLong(128L));

    LAYER_TILE_REQUEST_PROTO.addElement(1050, 2, LAYER_TILE_REQUEST_PROTO_LAYERS_REQUEST);

    LAYER_TILE_REQUEST_PROTO.addElement(1051, 3, Geometry.MAP_TILE_PROTO);

    LAYER_TILE_REQUEST_PROTO.addElement(539, 4, ClientCapabilities.CLIENT_CAPABILITIES_PROTO);

    LAYER_TILE_REQUEST_PROTO_LAYERS_REQUEST.addElement(292, 21, null);

    LAYER_TILE_REQUEST_PROTO_LAYERS_REQUEST.addElement(1051, 22, LAYER_PARAMETER_PROTO);

    // A tile response pairs a header, built from LAYER_TILE_RESPONSE_HEADER_PROTO, with
    // Tile.MAP_TILE_INFO_PROTO entries at tag 2.
    LAYER_TILE_RESPONSE_PROTO.addElement(283, 1, LAYER_TILE_RESPONSE_HEADER_PROTO);

    LAYER_TILE_RESPONSE_PROTO.addElement(1051, 2, Tile.MAP_TILE_INFO_PROTO);

    LAYER_ITEM_REQUEST_PROTO.addElement(292, 1, null);

    LAYER_ITEM_REQUEST_PROTO.addElement(292, 2, null);

    LAYER_ITEM_REQUEST_PROTO.addElement(539, 3, ClientCapabilities.CLIENT_CAPABILITIES_PROTO);

    LAYER_ITEM_REQUEST_PROTO.addElement(536, 4, ProtoBuf.FALSE);

    LAYER_ITEM_REQUEST_PROTO.addElement(536, 40, ProtoBuf.FALSE);

    LAYER_ITEM_REQUEST_PROTO.addElement(1045, 41, null);

    LAYER_ITEM_RESPONSE_PROTO.addElement(539, 1, LAYER_ITEM_DETAIL_PROTO);

    // CURRENT_CATEGORY_TREE_VERSION defaults to 0 and WANTS_HIGHLIGHT_ICON to ProtoBuf.FALSE.
    // START_NODE_ID, CACHED_ICON_INDEX and HASH have no default.
    LAYER_CATEGORY_REQUEST_PROTO.addElement(548, 1, "");

    LAYER_CATEGORY_REQUEST_PROTO.addElement(533, 2, Primitives.toLong(0L));

    LAYER_CATEGORY_REQUEST_PROTO.addElement(548, 3, null);

    LAYER_CATEGORY_REQUEST_PROTO.addElement(539, 4, Geometry.MAP_INFO_PROTO);

    LAYER_CATEGORY_REQUEST_PROTO.addElement(1045, 5, null);

    LAYER_CATEGORY_REQUEST_PROTO.addElement(536, 6, ProtoBuf.FALSE);

    LAYER_CATEGORY_REQUEST_PROTO.addElement(534, 7, null);

    // TYPE and NODE_VERSION have no default. The ResponseType interface nested beside TYPE lists
    // the codes 0 to 5.
    LAYER_CATEGORY_RESPONSE_PROTO.addElement(286, 1, null);

    LAYER_CATEGORY_RESPONSE_PROTO.addElement(533, 2, null);

    LAYER_CATEGORY_RESPONSE_PROTO.addElement(548, 3, null);

    LAYER_CATEGORY_RESPONSE_PROTO.addElement(548, 4, null);

    LAYER_CATEGORY_RESPONSE_PROTO.addElement(1051, 5, Category.CATEGORY_TREE_INNER_NODE_PROTO);

    LAYER_CATEGORY_RESPONSE_PROTO.addElement(1051, 6, Category.CATEGORY_INFO_PROTO);

    LAYER_CATEGORY_RESPONSE_PROTO.addElement(1051, 7, LAYER_INFO_PROTO);

    // CATEGORYICON links the icon descriptor, whose tags 9 to 11 are added just below. They do not
    // clash with the response's own tags, 1 to 8 and 12.
    LAYER_CATEGORY_RESPONSE_PROTO.addElement(1050, 8, LAYER_CATEGORY_RESPONSE_PROTO_CATEGORY_ICON);

    LAYER_CATEGORY_RESPONSE_PROTO.addElement(534, 12, null);

    LAYER_CATEGORY_RESPONSE_PROTO_CATEGORY_ICON.addElement(277, 9, null);

    LAYER_CATEGORY_RESPONSE_PROTO_CATEGORY_ICON.addElement(291, 10, null);

    LAYER_CATEGORY_RESPONSE_PROTO_CATEGORY_ICON.addElement(547, 11, null);

    STORE_LOCATOR_LAYER_INFO_PROTO.addElement(548, 1, null);

    STORE_LOCATOR_LAYER_INFO_PROTO.addElement(548, 2, null);

    STORE_LOCATOR_LAYER_INFO_PROTO.addElement(548, 3, null);

    STORE_LOCATOR_LAYER_INFO_PROTO.addElement(548, 4, null);

    STORE_LOCATOR_LAYER_INFO_PROTO.addElement(548, 5, null);
  }

  public interface StoreLocatorLayerInfoProto {
    public static final int UNIQUE_ID = 1;

    public static final int CREATIVE_LINE1 = 2;

    public static final int CREATIVE_LINE2 = 3;

    public static final int LINK_TEXT = 4;

    public static final int LINK_URL = 5;
  }

  /**
   * Tags for LAYER_CATEGORY_RESPONSE_PROTO. HASH is 12, which comes after the CategoryIcon tags 9
   * to 11.
   */
  public interface LayerCategoryResponseProto {
    public static final int TYPE = 1;

    public static final int NODE_VERSION = 2;

    public static final int COUNTRY = 3;

    public static final int START_NODE = 4;

    public static final int CATEGORY_TREE_NODE = 5;

    public static final int CATEGORY_INFO = 6;

    public static final int LAYER_INFO = 7;

    public static final int CATEGORYICON = 8;

    public static final int HASH = 12;

    public interface ResponseType {
      public static final int SUCCESS = 0;

      public static final int NO_UPDATE = 1;

      public static final int INVALID_START_NODE = 2;

      public static final int INVALID_VERSION = 3;

      public static final int INVALID_COUNTRY = 4;

      public static final int INVALID_LANGUAGE = 5;
    }

    public interface CategoryIcon {
      public static final int ICON_INDEX = 9;

      public static final int ICON_DATA = 10;

      public static final int HIGHLIGHT_ICON_DATA = 11;
    }
  }

  public interface LayerCategoryRequestProto {
    public static final int CURRENT_CATEGORY_TREE_COUNTRY = 1;

    public static final int CURRENT_CATEGORY_TREE_VERSION = 2;

    public static final int START_NODE_ID = 3;

    public static final int VIEWPORT = 4;

    public static final int CACHED_ICON_INDEX = 5;

    public static final int WANTS_HIGHLIGHT_ICON = 6;

    public static final int HASH = 7;
  }

  public interface LayerItemResponseProto {
    public static final int ITEM_INFO = 1;
  }

  public interface LayerItemRequestProto {
    public static final int LAYER_ID = 1;

    public static final int ITEM_ID = 2;

    public static final int CLIENT_CAPABILITIES = 3;

    public static final int SUPPORTS_PLACE_PAGE_STYLE_FEATURE = 4;

    public static final int INCLUDE_PLACE_PAGE_STORIES = 40;

    public static final int PREFERRED_PLACE_PAGE_STORY_TYPE = 41;
  }

  public interface LayerTileResponseProto {
    public static final int HEADER = 1;

    public static final int TILE = 2;
  }

  /**
   * Tags for LAYER_TILE_REQUEST_PROTO. The LayersRequest tags, 21 and 22, belong to the nested
   * layers descriptor, not to the request itself.
   */
  public interface LayerTileRequestProto {
    public static final int TILE_SIZE = 1;

    public static final int LAYERSREQUEST = 2;

    public static final int MAP_TILE = 3;

    public static final int CLIENT_CAPABILITIES = 4;

    public interface LayersRequest {
      public static final int LAYER_ID = 21;

      public static final int PARAMETER = 22;
    }
  }

  public interface LayerListResponseProto {
    public static final int LAYER_INFO = 1;
  }

  public interface LayerListRequestProto {
    public static final int VIEWPORT = 1;
  }

  public interface LayerTileResponseHeaderProto {
    public static final int LAYERSRESPONSE = 1;

    public interface LayersResponse {
      public static final int LAYER_ID = 11;

      public static final int AREAS = 12;

      public static final int PARAMETER = 13;
    }
  }

  public interface LayerItemDetailProto {
    public static final int LAYER_ID = 1;

    public static final int ITEM_ID = 2;

    public static final int RESULT = 3;

    public static final int MESSAGE_FOR_VIEW_DETAIL = 4;

    public static final int EXPIRATION_TIME = 5;
  }

  public interface LayerParameterProto {
    public static final int KEY = 1;

    public static final int VALUE = 2;
  }

  /**
   * Tags for LAYER_INFO_PROTO. DisplayFilter's tags, 61 to 65, are read from the nested filter
   * message, not from the layer info.
   */
  public interface LayerInfoProto {
    public static final int LAYER_ID = 1;

    public static final int NAME = 2;

    public static final int DESCRIPTION = 3;

    public static final int ENABLE_MODE = 4;

    public static final int DETAIL_MODE = 5;

    public static final int DISPLAYFILTER = 6;

    public static final int ICON_EXPIRATION_TIME = 8;

    public static final int ITEM_DETAIL_EXPIRATION_TIME = 9;

    public static final int EXTERNAL_LINK_TEXT = 13;

    public static final int EXTERNAL_LINK_URL = 14;

    public static final int ZOOM_TO = 15;

    public static final int IS_CLIENT_RENDERING = 16;

    public static final int ICON_DATA = 17;

    public static final int PARAMETER = 18;

    public static final int IS_MAP_VIEW_DEPENDENT = 19;

    public static final int IS_HIDDEN_IN_LIST = 20;

    public static final int DEFAULT_ICON_INDEX = 21;

    public static final int KML_FILE_URL = 22;

    public static final int STORE_LOCATOR_LAYER_INFO = 23;

    public interface EnableModeEnum {
      public static final int ENABLE_ALWAYS = 0;

      public static final int ENABLE_DEFAULT_ON = 1;

      public static final int ENABLE_DEFAULT_OFF = 2;
    }

    public interface DetailModeEnum {
      public static final int DETAIL_IN_GMM = 0;

      public static final int DETAIL_IN_BROWSER = 1;

      public static final int DETAIL_NONE = 2;

      public static final int DETAIL_ZOOM_IN = 3;
    }

    public interface DisplayFilter {
      public static final int MIN_ZOOM_LEVEL = 61;

      public static final int MAX_ZOOM_LEVEL = 62;

      public static final int SHOW_WITH_LAYER = 63;

      public static final int BOUNDING_BOX = 65;
    }
  }
}
