package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Tile {

  /** Map tile info, e.g. copyrights. */
  public interface MapTileInfoProto {
    int MAP_TILE = 1; // optional MapTileProto
    int TILE_DATA = 2; // optional bytes
    int AREA = 3; // repeated ClickableAreaProto
    int COPYRIGHT = 4; // optional CopyrightProto
  }

  public static final ProtoBufType COPYRIGHT_PROTO = new ProtoBufType();

  public static final ProtoBufType MAP_TILE_INFO_PROTO = new ProtoBufType();
  static {
    // Tags 1 and 2 use the same codes and nested type as MAP_TILE_DATA_PROTO, so those two fields
    // read the same in both schemas.
    MAP_TILE_INFO_PROTO
        .addElement(539, 1, Geometry.MAP_TILE_PROTO)
        .addElement(547, 2, null)
        .addElement(1051, 3, LayerArea.CLICKABLE_AREA_PROTO)
        .addElement(539, 4, COPYRIGHT_PROTO);
  }

  /** Protobuf for copyrights to show on each map tile. */
  public interface CopyrightProto {
    int MAP_DATA_COPYRIGHT = 1; // repeated string
    int IMAGERY_COPYRIGHT = 2; // repeated string
    int YEAR = 3; // optional int
  }

  static {
    COPYRIGHT_PROTO
        .addElement(1060, 1, null)
        .addElement(1060, 2, null)
        .addElement(533, 3, null);
  }

  public interface MapTileRequestHeader {
    int TILE_SIZE = 1; // optional uint32
    int TILE_FORMAT = 2; // repeated TileFormat
    int TILE_OPTION = 3; // repeated TileOption
    int TEXT_SIZE = 4; // optional TextSize
    int FETCH_TYPE = 5; // optional FetchType
    interface TextSize {
      int DESKTOP = 0;
      int SMALL = 1;
      int MEDIUM = 2;
      int LARGE = 3;
    }

    interface TileFormat {
      int COMPACT_0 = 0;
      int COMPACT_3 = 1;
      int PNG = 2;
      int JPEG = 3;
      int GIF = 4;
      int CJPG_0 = 5;
      int TRAFFIC_VECTOR_2 = 6; // For tiles with traffic
      int VECTOR_ATLAS_DRIVEABOUT_V1 = 7;
      int TRAFFIC_VECTOR_3 = 8;
      int ROAD_GRAPH_PROTO = 9;
      int VECTOR_ATLAS_DRIVEABOUT_V2 = 10;
    }

    interface TileOption {
      int INCLUDE_COPYRIGHTS = 0;
      int INCLUDE_CLICKABLE_AREAS = 1;
      int TILE_IN_LOCAL_LANGUAGE_ONLY = 2;
    }

    /**
     * Values are sparse (1, 6, 12), so code must compare them rather than use them as array
     * indexes.
     */
    interface FetchType {
      int NORMAL = 1;
      int PREFETCH_ROUTE = 6;
      int PREFETCH_AREA = 12;
    }
  }

  public static final ProtoBufType MAP_TILE_REQUEST_HEADER = new ProtoBufType();
  static {
    // Tag 4 defaults to TextSize.SMALL (1) and tag 5 to FetchType.NORMAL (1), both boxed as longs
    // through Primitives.toLong. Tags 2 and 3 share one type code and take TileFormat and
    // TileOption values.
    MAP_TILE_REQUEST_HEADER
        .addElement(541, 1, null)
        .addElement(1054, 2, null)
        .addElement(1054, 3, null)
        .addElement(542, 4,
            Primitives.toLong(MapTileRequestHeader.TextSize.SMALL))
        .addElement(542, 5,
            Primitives.toLong(MapTileRequestHeader.FetchType.NORMAL));
  }

  public interface MapTileRequestProto {
    int HEADER = 1; // optional MapTileRequestHeader
    int MAP_TILE = 9; // repeated MapTileProto
  }

  public static final ProtoBufType MAP_TILE_REQUEST_PROTO = new ProtoBufType();
  static {
    // The tile list sits at tag 9, not 2, and MapTileRequestProto.MAP_TILE must keep that same
    // number.
    MAP_TILE_REQUEST_PROTO
        .addElement(539, 1, MAP_TILE_REQUEST_HEADER)
        .addElement(1051, 9, Geometry.MAP_TILE_PROTO);
  }

  public interface MapTileResponseHeader {
    int TILE_EDITION = 1; // optional uint32
    int RESPONSE_CODE = 2; // optional ResponseCode

    interface ResponseCode {
      int TILE_OK = 0;
      int TILE_SIZE_UNAVAILABLE = 1;
      int TILE_FORMAT_UNAVAILABLE_FOR_TILE_SPEC = 2;
      int GENERAL_ERROR = 100;
    }
  }

  public static final ProtoBufType MAP_TILE_RESPONSE_HEADER = new ProtoBufType();

  static {
    // RESPONSE_CODE defaults to GENERAL_ERROR (100), not TILE_OK (0), so a header without a code
    // reads as a failure rather than as success.
    MAP_TILE_RESPONSE_HEADER
        .addElement(541, 1, null)
        .addElement(542, 2,
            Primitives.toLong(MapTileResponseHeader.ResponseCode.GENERAL_ERROR));
  }

  public interface MapTileDataProto {
    int MAP_TILE = 1; // optional MapTileProto
    int TILE_DATA = 2; // optional bytes
  }

  public static final ProtoBufType MAP_TILE_DATA_PROTO = new ProtoBufType();
  static {
    MAP_TILE_DATA_PROTO
        .addElement(539, 1, Geometry.MAP_TILE_PROTO)
        .addElement(547, 2, null);
  }

  public interface MapTileResponseProto {
    int HEADER = 1; // optional MapTileResponseHeader
    int MAP_TILE = 9; // repeated MapTileDataProto
  }

  public static final ProtoBufType MAP_TILE_RESPONSE_PROTO = new ProtoBufType();
  static {
    // Response tiles at tag 9 use MAP_TILE_DATA_PROTO, pairing each tile with its bytes, while the
    // request side sends bare MAP_TILE_PROTO tiles at the same tag.
    MAP_TILE_RESPONSE_PROTO
        .addElement(539, 1, MAP_TILE_RESPONSE_HEADER)
        .addElement(1051, 9, MAP_TILE_DATA_PROTO);
  }

}
