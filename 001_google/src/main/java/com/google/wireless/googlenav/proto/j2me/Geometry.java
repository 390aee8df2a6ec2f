/*
 * Builds the message types for map geometry: points in three encodings, polylines, polygons, a map
 * viewport, an implicit location and a map tile key. Each ProtoBufType is created in a field
 * initializer and then filled in the static block, where addElement pairs a type code with a field
 * tag and a nested message type, a default value or null. The nested interfaces repeat those tag
 * numbers as int constants for callers that get and set fields, so a tag changed in the static
 * block must also be changed in its matching interface.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Geometry {

  public static final ProtoBufType MAP_POINT_PROTO = new ProtoBufType();

  public static final ProtoBufType EFFICIENT_MAP_POINT_PROTO = new ProtoBufType();

  public static final ProtoBufType PIXEL_POINT_PROTO = new ProtoBufType();

  public static final ProtoBufType GEOMETRY_PROTO = new ProtoBufType();

  public static final ProtoBufType GEOMETRY_PROTO_POLY_LINE = new ProtoBufType();

  public static final ProtoBufType GEOMETRY_PROTO_POLYGON = new ProtoBufType();

  public static final ProtoBufType MAP_INFO_PROTO = new ProtoBufType();

  public static final ProtoBufType IMPLICIT_LOCATION_PROTO = new ProtoBufType();

  public static final ProtoBufType MAP_TILE_PROTO = new ProtoBufType();

  static {
    MAP_POINT_PROTO
        .addElement(277, 1, null) // latitude_e6
        .addElement(277, 2, null); // longitude_e6
    EFFICIENT_MAP_POINT_PROTO
        .addElement(289, 1, null) // latitude
        .addElement(289, 2, null); // longitude
    PIXEL_POINT_PROTO
        .addElement(277, 1, null) // pixel_x
        .addElement(277, 2, null) // pixel_y
        .addElement(277, 3, null); // zoom_level
    // The tags used here (1, 2, 3, 7, 13 and 14) do not collide with the polyline tags 4 to 6 or
    // the polygon tags 8 to 12, so a geometry and its two sub-types together use distinct numbers
    // from 1 to 14.
    GEOMETRY_PROTO
        .addElement(286, 1, null) // type
        .addElement(539, 2, MAP_POINT_PROTO) // map_point
        .addElement(538, 3, GEOMETRY_PROTO_POLY_LINE) // polyline
        .addElement(538, 7, GEOMETRY_PROTO_POLYGON) // polygon
        .addElement(539, 13, PIXEL_POINT_PROTO) // pixel_point
        .addElement(539, 14, EFFICIENT_MAP_POINT_PROTO); // efficient_map_point
    GEOMETRY_PROTO_POLY_LINE
        .addElement(533, 4, null) // line_width
        .addElement(533, 5, null) // line_color
        .addElement(547, 6, null); // line
    GEOMETRY_PROTO_POLYGON
        .addElement(533, 8, null) // line_width
        .addElement(533, 9, null) // line_color
        .addElement(547, 10, null) // line
        .addElement(533, 11, null) // fill_color
        .addElement(1059, 12, null); // inner_boundary
    MAP_INFO_PROTO
        .addElement(283, 1, MAP_POINT_PROTO) // center
        .addElement(277, 2, null) // latitude_span
        .addElement(277, 3, null) // longitude_span
        .addElement(533, 4, null); // zoom_level
    IMPLICIT_LOCATION_PROTO
        .addElement(283, 1, MAP_POINT_PROTO) // center
        .addElement(530, 2, null) // accuracy_meters
        .addElement(530, 3, null); // age_seconds
    // TILE_VARIANT at tag 7 is added second although it is the highest tag, so the order of calls
    // does not follow tag order; TEXT_SIZE is given 1 as its value, which equals
    // TextSizeEnum.SMALL.
    MAP_TILE_PROTO
        .addElement(286, 1, null) // tile_type
        .addElement(541, 7, null) // tile_variant
        .addElement(277, 2, null) // tile_index_x
        .addElement(277, 3, null) // tile_index_y
        .addElement(277, 4, null) // zoom_level
        .addElement(542, 5, Primitives.toLong(1L)) // text_size
        .addElement(548, 6, null); // indoor_level_id
  }

  public static interface MapTileProto {
    int TILE_TYPE = 1;
    int TILE_VARIANT = 7;
    int TILE_INDEX_X = 2;
    int TILE_INDEX_Y = 3;
    int ZOOM_LEVEL = 4;
    int TEXT_SIZE = 5;
    int INDOOR_LEVEL_ID = 6;

    public static interface TextSizeEnum {
      int SMALL = 1;
      int MEDIUM = 2;
      int LARGE = 3;
    }

    /**
     * BICYCLING is 7, the same number as TileTypeEnum.TERRAIN, but it belongs to the separate
     * tile_variant field at tag 7, so the two values are never compared with each other.
     */
    public static interface TileTypeVariantEnum {
      int BICYCLING = 7;
    }

    /**
     * Tile type values start at 2, so no constant here uses 0 or 1.
     */
    public static interface TileTypeEnum {
      int MAP_ATLAS = 2;
      int SATELLITE = 3;
      int TRAFFIC = 4;
      int GIF_ATLAS = 5;
      int HYBRID = 6;
      int TERRAIN = 7;
      int CLICKABLE_LAYER = 8;
      int STREET_VIEW = 9;
      int VECTOR_ATLAS = 10;
      int ROAD_GRAPH = 11;
      int TERRAIN_NO_LABELS = 12;
      int VECTOR_TRANSIT = 13;
      int INDOOR = 14;
      int LABELS_ONLY = 15;
      int PERSONALIZED_SMARTMAPS = 16;
    }
  }

  public static interface ImplicitLocationProto {
    int CENTER = 1;
    int ACCURACY_METERS = 2;
    int AGE_SECONDS = 3;
  }

  public static interface MapInfoProto {
    int CENTER = 1;
    int LATITUDE_SPAN = 2;
    int LONGITUDE_SPAN = 3;
    int ZOOM_LEVEL = 4;
  }

  public static interface GeometryProto {
    int TYPE = 1;
    int MAP_POINT = 2;
    int POLYLINE = 3;
    int POLYGON = 7;
    int PIXEL_POINT = 13;
    int EFFICIENT_MAP_POINT = 14;

    /**
     * These values differ from the field tags: a polygon has type 3 but its data sits at tag 7,
     * and a map point has type 1 but its data sits at tag 2.
     */
    public static interface GeometryType {
      int MAP_POINT = 1;
      int POLYLINE = 2;
      int POLYGON = 3;
      int PIXEL_POINT = 4;
      int EFFICIENT_MAP_POINT = 5;
    }

    public static interface PolyLine {
      int LINE_WIDTH = 4;
      int LINE_COLOR = 5;
      int LINE = 6;
    }

    public static interface Polygon {
      int LINE_WIDTH = 8;
      int LINE_COLOR = 9;
      int LINE = 10;
      int FILL_COLOR = 11;
      int INNER_BOUNDARY = 12;
    }
  }

  public static interface PixelPointProto {
    int PIXEL_X = 1;
    int PIXEL_Y = 2;
    int ZOOM_LEVEL = 3;
  }

  public static interface EfficientMapPointProto {
    int LATITUDE = 1;
    int LONGITUDE = 2;
  }

  public static interface MapPointProto {
    int LATITUDE_E6 = 1;
    int LONGITUDE_E6 = 2;
  }
}
