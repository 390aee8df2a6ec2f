package com.google.googlenav.map;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.util.GeometryConverter;
import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.Geometry;

/**
 * Builds the geometry protos that describe a {@link MapPoint} and a map view in requests.
 */
public final class MapPointUtil {
  private MapPointUtil() {}

  /** Returns a {@link Geometry#GEOMETRY_PROTO} holding the point as an efficient map point. */
  public static ProtoBuf getEfficientMapPointGeometryProto(MapPoint point) {
    return GeometryConverter.geoPointToEfficientGeometryProto(
        new GeoPoint(point.getLatitude(), point.getLongitude()));
  }

  /**
   * Returns a {@link Geometry#MAP_INFO_PROTO} for a view centered at {@code center}, spanning
   * the given microdegrees, at the given zoom level.
   */
  public static ProtoBuf createMapInfoProto(MapPoint center, int latitudeSpan,
      int longitudeSpan, int zoomLevel) {
    ProtoBuf mapInfo = new ProtoBuf(Geometry.MAP_INFO_PROTO);
    mapInfo.setProtoBuf(1, center.toMapPointProto());
    mapInfo.setInt(2, latitudeSpan);
    mapInfo.setInt(3, longitudeSpan);
    mapInfo.setInt(4, zoomLevel);
    return mapInfo;
  }
}
