/*
 * Checks that ZoomTableQuadTree.fromProto builds lookup tables from regional zoom mappings. For a
 * point and a tile type, getZoomTable must pick the mapping of the smallest region that covers the
 * point and lists that type, and otherwise fall back to a larger region. A mapping whose region
 * carries no tile flags still serves every type, as the traffic lookup shows.
 */
package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.driveabout.model.Point;
import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.MfeTileProto;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.RegionalZoomMappingProto;

import org.junit.Test;

public class ZoomTableQuadTreeTest {
  private static final byte VECTOR = 10;
  private static final byte TRAFFIC = 4;
  private static final int ZOOM_MAPPING =
      ClientParameters.TileZoomProgressionProto.ZOOM_MAPPING;

  /** A mapping from camera zoom 10 up, one tile zoom per camera zoom, over one region tile. */
  private static ProtoBuf mapping(int[] tileZooms, int zoom, int x, int y, int tileTypes) {
    ProtoBuf mapping = new ProtoBuf(ClientParameters.REGIONAL_ZOOM_MAPPING_PROTO);
    mapping.setInt(RegionalZoomMappingProto.MIN_ACTIVE_CAMERA_ZOOM, 10);
    for (int tileZoom : tileZooms) {
      mapping.addInt(RegionalZoomMappingProto.TILE_ZOOM, tileZoom);
    }
    ProtoBuf region = new ProtoBuf(ClientParameters.MFE_TILE_PROTO);
    region.setInt(MfeTileProto.ZOOM_LEVEL, zoom);
    region.setInt(MfeTileProto.TILE_INDEX_X, x);
    region.setInt(MfeTileProto.TILE_INDEX_Y, y);
    // A zero tileTypes adds no TILE_FLAGS entry at all, which is how the world-wide mapping below
    // is built.
    if (tileTypes != 0) {
      // TILE_FLAGS holds a bit mask with one bit per tile type, so 1 << VECTOR sets bit 10.
      region.addInt(MfeTileProto.TILE_FLAGS, tileTypes);
    }
    mapping.addProtoBuf(RegionalZoomMappingProto.REGION, region);
    return mapping;
  }

  @Test
  public void picksTheTableOfTheSmallestRegionForTheTileType() {
    ProtoBuf progression = new ProtoBuf(ClientParameters.TILE_ZOOM_PROGRESSION_PROTO);
    // The whole world for every type, and the north-west quarter for vector tiles only.
    progression.addProtoBuf(ZOOM_MAPPING, mapping(new int[] {10, 12, 14}, 0, 0, 0, 0));
    progression.addProtoBuf(ZOOM_MAPPING, mapping(new int[] {11, 13, 15}, 1, 0, 0, 1 << VECTOR));
    ZoomTableQuadTree tree = ZoomTableQuadTree.fromProto(progression);

    Point sanFrancisco = Point.fromLatLng(37.77, -122.42);
    Point sydney = Point.fromLatLng(-33.87, 151.21);
    // Camera zoom 11.5 falls on the second step of a mapping that starts at camera zoom 10 with
    // one tile zoom per camera zoom. That step gives 13 in the vector-only quarter, which covers
    // San Francisco, and 12 in the world mapping, which covers Sydney and traffic tiles.
    assertEquals(13, tree.getZoomTable(sanFrancisco, VECTOR).getTileZoom(11.5f));
    assertEquals(12, tree.getZoomTable(sydney, VECTOR).getTileZoom(11.5f));
    assertEquals(12, tree.getZoomTable(sanFrancisco, TRAFFIC).getTileZoom(11.5f));
  }
}
