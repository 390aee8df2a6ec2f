package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;
import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.MfeTileProto;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.RegionalZoomMappingProto;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.TileZoomProgressionProto;

/**
 * The server's zoom tables by region and tile type. Each regional mapping names the tiles
 * (zoom, x, y) it covers; a region tile's TILE_FLAGS values are bit fields of the tile types
 * (bit {@code 1 << type}) it applies to, and a region tile without flags applies to every type.
 * A point takes the table of the smallest region holding it that has one for the type, or
 * {@link ZoomTable#EMPTY_ZOOM_TABLE} when none does.
 */
public class ZoomTableQuadTree {
  private static final int NUM_TILE_TYPES = 32;

  /** A tile of the quad tree: its four sub-tiles and the tables set on it, by tile type. */
  private static class Node {
    final Node[] mChildren = new Node[4];
    final ZoomTable[] mTables = new ZoomTable[NUM_TILE_TYPES];
  }

  private final Node mRoot = new Node();

  /**
   * Reads a TILE_ZOOM_PROGRESSION_PROTO. Later mappings replace earlier ones on the same region
   * tile and type.
   */
  public static ZoomTableQuadTree fromProto(ProtoBuf progression) {
    ZoomTableQuadTree tree = new ZoomTableQuadTree();
    int numMappings = progression.getCount(TileZoomProgressionProto.ZOOM_MAPPING);
    for (int i = 0; i < numMappings; i++) {
      ProtoBuf mapping = progression.getProtoBuf(TileZoomProgressionProto.ZOOM_MAPPING, i);
      int[] tileZooms = new int[mapping.getCount(RegionalZoomMappingProto.TILE_ZOOM)];
      for (int j = 0; j < tileZooms.length; j++) {
        tileZooms[j] = mapping.getInt(RegionalZoomMappingProto.TILE_ZOOM, j);
      }
      ZoomTable table = new ZoomTable(tileZooms,
          mapping.getInt(RegionalZoomMappingProto.MIN_ACTIVE_CAMERA_ZOOM),
          mapping.getInt(RegionalZoomMappingProto.NUM_TILE_ZOOMS_PER_CAMERA_ZOOM),
          mapping.getInt(RegionalZoomMappingProto.MAX_CAMERA_ZOOM));
      int numRegions = mapping.getCount(RegionalZoomMappingProto.REGION);
      for (int j = 0; j < numRegions; j++) {
        ProtoBuf region = mapping.getProtoBuf(RegionalZoomMappingProto.REGION, j);
        int tileTypes = 0;
        for (int k = 0; k < region.getCount(MfeTileProto.TILE_FLAGS); k++) {
          tileTypes |= region.getInt(MfeTileProto.TILE_FLAGS, k);
        }
        tree.put(region.getInt(MfeTileProto.ZOOM_LEVEL), region.getInt(MfeTileProto.TILE_INDEX_X),
            region.getInt(MfeTileProto.TILE_INDEX_Y), tileTypes == 0 ? -1 : tileTypes, table);
      }
    }
    return tree;
  }

  /**
   * Returns a tree with one world-wide table for every tile type, mapping camera zoom z to tile
   * zoom z from 0 to 21.
   */
  public static ZoomTableQuadTree getDefaultForTesting() {
    int[] tileZooms = new int[22];
    for (int i = 0; i < tileZooms.length; i++) {
      tileZooms[i] = i;
    }
    ZoomTableQuadTree tree = new ZoomTableQuadTree();
    tree.put(0, 0, 0, -1, new ZoomTable(tileZooms, 0, 1, 21));
    return tree;
  }

  private void put(int zoom, int x, int y, int tileTypes, ZoomTable table) {
    Node node = mRoot;
    for (int shift = zoom - 1; shift >= 0; shift--) {
      int child = ((y >> shift) & 1) * 2 + ((x >> shift) & 1);
      if (node.mChildren[child] == null) {
        node.mChildren[child] = new Node();
      }
      node = node.mChildren[child];
    }
    for (int type = 0; type < NUM_TILE_TYPES; type++) {
      if ((tileTypes & (1 << type)) != 0) {
        node.mTables[type] = table;
      }
    }
  }

  /** Returns the zoom table for tiles of {@code tileType} at {@code point}. */
  public ZoomTable getZoomTable(Point point, byte tileType) {
    Point p = new Point();
    point.wrapXAndClampYToWorldBounds(p);
    // Offsets from the top-left corner of the world, as tile indices at zoom 30.
    int x = p.getX() + (1 << 29);
    int y = Math.min((1 << 29) - p.getY(), (1 << 30) - 1);
    Node node = mRoot;
    ZoomTable result = node.mTables[tileType];
    for (int shift = 29; shift >= 0 && node != null; shift--) {
      node = node.mChildren[((y >> shift) & 1) * 2 + ((x >> shift) & 1)];
      if (node != null && node.mTables[tileType] != null) {
        result = node.mTables[tileType];
      }
    }
    return result != null ? result : ZoomTable.EMPTY_ZOOM_TABLE;
  }
}
