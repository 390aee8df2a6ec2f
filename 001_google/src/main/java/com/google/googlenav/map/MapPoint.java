package com.google.googlenav.map;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.Geometry;

/**
 * An immutable point on the map, held as latitude and longitude in microdegrees (degrees * 1e6),
 * convertible to and from the {@link Geometry#MAP_POINT_PROTO} wire form.
 */
public class MapPoint {
  private final int mLatitude;
  private final int mLongitude;

  public MapPoint(int latitudeE6, int longitudeE6) {
    mLatitude = latitudeE6;
    mLongitude = longitudeE6;
  }

  /** Reads a point from a {@link Geometry#MAP_POINT_PROTO} (1 = latitude E6, 2 = longitude E6). */
  public static MapPoint fromProto(ProtoBuf proto) {
    return new MapPoint(proto.getInt(1), proto.getInt(2));
  }

  /** Returns this point as a new {@link Geometry#MAP_POINT_PROTO}. */
  public ProtoBuf toMapPointProto() {
    ProtoBuf proto = new ProtoBuf(Geometry.MAP_POINT_PROTO);
    proto.setInt(1, mLatitude);
    proto.setInt(2, mLongitude);
    return proto;
  }

  /** Latitude in microdegrees. */
  public int getLatitude() {
    return mLatitude;
  }

  /** Longitude in microdegrees. */
  public int getLongitude() {
    return mLongitude;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof MapPoint)) {
      return false;
    }
    MapPoint that = (MapPoint) o;
    return mLatitude == that.mLatitude && mLongitude == that.mLongitude;
  }

  @Override
  public int hashCode() {
    return 31 * mLatitude + mLongitude;
  }
}
