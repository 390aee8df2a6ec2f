package com.google.android.maps.driveabout.util;

import android.location.Location;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.common.io.protocol.ProtoBuf;
import com.google.googlenav.map.MapPoint;
import com.google.wireless.googlenav.proto.j2me.Geometry;

/**
 * Utilities for manipulating geometry data.
 *
 */
public class GeometryConverter {

  // Gmm tiles are 128 x 128.
  private static final int LOG_GMM_TILE_SIZE = 7;
  
  /**
   * Coordinates are held as fixed-point microdegrees, which is degrees times E6. For example, 37.5
   * degrees becomes 37500000.
   */
  public static final int E6 = 1000000;

  public static final double ONE_OVER_E6 = 1 / (double)E6;

  public static GeoPoint pointToGeoPoint(Point p) {
    return new GeoPoint(p.getLatE6(), p.getLngE6());
  }

  public static double worldUnitsPerMeter(GeoPoint geoPoint) {
    // Multiplying by 1e-6 turns the E6 latitude back into degrees before the per-latitude scale is
    // looked up.
    return Point.worldUnitsPerMeter(geoPoint.getLatitudeE6() * 1e-6);
  }

  /**
   * Returns a new ProtoBuf{@link Geometry#EFFICIENT_MAP_POINT_PROTO}
   * representing the given GeoPoint.  Must be set in a
   * Geometry.GEOMETRY_PROTO to be part of proper request packet
   */
  public static ProtoBuf geoPointToEfficientGeometryProto(GeoPoint p) {
    ProtoBuf point = new ProtoBuf(Geometry.EFFICIENT_MAP_POINT_PROTO);
    // Field 1 holds latitude and field 2 holds longitude, both in microdegrees. This is the layout
    // geometryProtoToGeoPoint reads back.
    point.setInt(Geometry.EfficientMapPointProto.LATITUDE, p.getLatitudeE6());
    point.setInt(Geometry.EfficientMapPointProto.LONGITUDE, p.getLongitudeE6());

    ProtoBuf geometry = new ProtoBuf(Geometry.GEOMETRY_PROTO);
    // Geometry type 5: efficient point, stored in field 14.
    geometry.setInt(Geometry.GeometryProto.TYPE,
        Geometry.GeometryProto.GeometryType.EFFICIENT_MAP_POINT);
    geometry.setProtoBuf(Geometry.GeometryProto.EFFICIENT_MAP_POINT, point);
    return geometry;
  }

  /**
   * Returns a new ProtoBuf{@link Geometry#MAP_POINT_PROTO}
   * representing the given GeoPoint
   */
  public static ProtoBuf geoPointToMapPointProto(GeoPoint p) {
    ProtoBuf point = new ProtoBuf(Geometry.MAP_POINT_PROTO);
    point.setInt(Geometry.MapPointProto.LATITUDE_E6, p.getLatitudeE6());
    point.setInt(Geometry.MapPointProto.LONGITUDE_E6, p.getLongitudeE6());
    return point;
  }

  /**
   * Returns null when the proto is null, when its type is not 1, 4 or 5, or when the sub-message
   * for that type is absent.
   */
  public static GeoPoint geometryProtoToGeoPoint(ProtoBuf geometry) {
    GeoPoint gp = null;

    if (geometry != null) {
      ProtoBuf pt;
      int type = geometry.getInt(Geometry.GeometryProto.TYPE);
      if (type == Geometry.GeometryProto.GeometryType.MAP_POINT) {
        // Map point.
        pt = geometry.getProtoBuf(Geometry.GeometryProto.MAP_POINT);
        if (pt != null) {
          int lat = pt.getInt(Geometry.MapPointProto.LATITUDE_E6);
          int lon = pt.getInt(Geometry.MapPointProto.LONGITUDE_E6);
          gp = new GeoPoint(lat, lon);
        }
      } else if (type == Geometry.GeometryProto.GeometryType.EFFICIENT_MAP_POINT) {
        // Efficient point.
        pt = geometry.getProtoBuf(Geometry.GeometryProto.EFFICIENT_MAP_POINT);
        if (pt != null) {
          int lat = pt.getInt(Geometry.EfficientMapPointProto.LATITUDE);
          int lon = pt.getInt(Geometry.EfficientMapPointProto.LONGITUDE);
          gp = new GeoPoint(lat, lon);
        }
      } else if (type == Geometry.GeometryProto.GeometryType.PIXEL_POINT) {
        // Pixel point.
        pt = geometry.getProtoBuf(Geometry.GeometryProto.PIXEL_POINT);
        if (pt != null) {

          gp = pointToGeoPoint(pixelPointProtoToPoint(pt));
        }
      }
    }
    return gp;
  }

  public static Point pixelPointProtoToPoint(ProtoBuf ppb) {
    int zoom = ppb.getInt(Geometry.PixelPointProto.ZOOM_LEVEL);

    int x = ppb.getInt(Geometry.PixelPointProto.PIXEL_X);
    int y = ppb.getInt(Geometry.PixelPointProto.PIXEL_Y);

    // Each pixel at this zoom spans 2^(23 - zoom) world units, so zoom must stay at or below 23 to
    // keep the shift non-negative. At zoom 0, x = 64 gives 64 * 2^23 - 2^29 = 0, the world centre.
    int sc = 1 << (30 - zoom - LOG_GMM_TILE_SIZE);
    int mx = x * sc - (1 << 29);
    // Pixel y grows downward while world y grows upward, so the sign is flipped.
    int my = (1 << 29) - y * sc;

    return new Point(mx, my);
  }

  /**
   * Translates a bounding box into a MAP_INFO_PROTO (used in requests)
   * @param boundingBox
   * @return MapInfo
   */
  public static ProtoBuf boundToMapInfo(WrappedRectangle2D boundingBox) {
    Point center = boundingBox.getCenter();
    // 5.8516723170686385e-09 is the size of one world unit in radians.
    int latHeight = (int) (boundingBox.getHeight() * Math.cos(center.getLat() * (Math.PI / 180))
        * 5.8516723170686385e-09 * (180 / Math.PI) * 1E06);
    // 5.8516723170686385e-09 is 2*pi / 2^30. A full world width of 2^30 units therefore maps to
    // 360,000,000 microdegrees.
    int lngWidth = (int) (boundingBox.getWidth() * 5.8516723170686385e-09 * (180 / Math.PI) * 1E06);
    ProtoBuf boundingProto = new ProtoBuf(Geometry.MAP_INFO_PROTO);
    boundingProto.setProtoBuf(Geometry.MapInfoProto.CENTER,
        geoPointToMapPointProto(pointToGeoPoint(center)));
    boundingProto.setInt(Geometry.MapInfoProto.LATITUDE_SPAN, latHeight);
    boundingProto.setInt(Geometry.MapInfoProto.LONGITUDE_SPAN, lngWidth);

    return boundingProto;
  }

  /**
   * Convert a {@link Location} to a {@link MapPoint}.
   */
  public static MapPoint toMapPoint(Location loc) {
    // The casts truncate toward zero rather than rounding.
    return new MapPoint((int) (loc.getLatitude() * E6), (int) (loc.getLongitude() * E6));
  }

  /**
   * Convert a {@link Point} to a {@link MapPoint}.
   */
  public static MapPoint toMapPoint(Point p) {
    return new MapPoint(p.getLatE6(), p.getLngE6());
  }

  /**
   * Convert a {@link MapPoint} to a {@link Point}.
   */
  public static Point toPoint(MapPoint mp) {
    return Point.fromE6(mp.getLatitude(), mp.getLongitude());
  }

  /**
   * Convert a {@link MapPoint} to a {@link Point}.
   */
  public static void toPoint(MapPoint inMp, Point outPoint) {
    // Writes into the caller's Point instead of allocating a new one.
    outPoint.setLatLngE6(inMp.getLatitude(), inMp.getLongitude());
  }

  private GeometryConverter() {}

}
