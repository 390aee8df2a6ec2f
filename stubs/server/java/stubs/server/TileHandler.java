// Part of the stand-in for the navigation data server (see StubServer): tile requests 26 and 36.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Geometry;
import com.google.wireless.googlenav.proto.j2me.Layer;
import com.google.wireless.googlenav.proto.j2me.Tile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answers map tile requests (26, the MapTile3 layout DashServerMapTileStore writes) with the
 * {@link TileData} of the tile's type: encrypted vector tiles for the map (types 10 and 15) and
 * traffic (4), road graph tiles (11), images for satellite and the other image types (none for
 * transit and indoor tiles). A tile the server has no data for is sent empty, which the app takes
 * as not found.
 */
public class TileHandler implements RequestHandler {
  private static final int TYPE_TRAFFIC = 4;
  private static final int TYPE_SATELLITE = 3;
  private static final int TYPE_HYBRID = 6;
  private static final int TYPE_VECTOR = 10;
  private static final int TYPE_ROAD_GRAPH = 11;
  private static final int TYPE_TRANSIT = 13;
  private static final int TYPE_INDOOR = 14;
  private static final int TYPE_LABELS_ONLY = 15;
  /** Format flags of tiles sized for the app (vector V1, V2 and road graph), no zoom shift. */
  private static final long UNSHIFTED_FORMATS = (1 << 8) | (1 << 20) | (1 << 14);

  private final TileData mTiles;

  private TileHandler(TileData tiles) {
    mTiles = tiles;
  }

  /** Registers the map tile (26) and layer tile (36) handlers with server. */
  public static void register(StubServer server, AreaData area) throws IOException {
    TileData tiles = new TileData(area);
    server.register(26, new TileHandler(tiles));
    server.register(36, new LayerTileHandler(tiles));
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    int count = request.readUnsignedShort();
    request.readUnsignedShort();
    int edge = request.readUnsignedShort();
    long formats = request.readLong();
    // Image tiles are asked for at the zoom of 128-pixel tiles.
    int zoomShift = (formats & UNSHIFTED_FORMATS) != 0 ? 0
        : 31 - Integer.numberOfLeadingZeros(Math.max(1, edge / 128));
    response.writeShort(TileData.DATA_VERSION);
    response.writeByte(0);
    response.writeShort(count);
    for (int i = 0; i < count; i++) {
      int type = request.readUnsignedByte();
      int x = request.readInt();
      int y = request.readInt();
      int zoom = request.readUnsignedByte();
      byte[] data = tile(type & 0x7f, zoom - zoomShift, x, y);
      response.writeByte(type);
      response.writeInt(x);
      response.writeInt(y);
      response.writeByte(zoom);
      response.writeShort(data == null ? 0 : data.length);
      if (data != null) {
        response.write(data);
      }
    }
  }

  private byte[] tile(int type, int zoom, int x, int y) throws IOException {
    switch (type) {
      case TYPE_VECTOR:
      case TYPE_LABELS_ONLY:
      case TYPE_TRAFFIC:
        byte[] tile = type == TYPE_TRAFFIC ? mTiles.trafficTile(zoom, x, y)
            : mTiles.mapTile(zoom, x, y);
        return tile == null ? null : mTiles.encrypt(tile);
      case TYPE_ROAD_GRAPH:
        return mTiles.roadGraphTile(zoom, x, y);
      case TYPE_TRANSIT:
      case TYPE_INDOOR:
        // The area has no transit lines or indoor maps.
        return null;
      default:
        return mTiles.imageTile(zoom, x, y, type == TYPE_SATELLITE || type == TYPE_HYBRID);
    }
  }

  /**
   * Answers layer tile requests (36, Layer.LAYER_TILE_REQUEST_PROTO): the places of the layer
   * whose id is their category, as vector tiles.
   */
  private static class LayerTileHandler implements RequestHandler {
    private final TileData mTiles;

    LayerTileHandler(TileData tiles) {
      mTiles = tiles;
    }

    @Override
    public void handle(DataInputStream request, DataOutputStream response) throws IOException {
      ProtoBuf in = ProtoBufUtil.readProtoBufResponse(Layer.LAYER_TILE_REQUEST_PROTO, request);
      String layerId = in.getProtoBuf(Layer.LayerTileRequestProto.LAYERSREQUEST)
          .getString(Layer.LayerTileRequestProto.LayersRequest.LAYER_ID);
      ProtoBuf out = new ProtoBuf(Layer.LAYER_TILE_RESPONSE_PROTO);
      ProtoBuf header = out.createGroup(Layer.LayerTileResponseProto.HEADER);
      ProtoBuf layer = header.createGroup(Layer.LayerTileResponseHeaderProto.LAYERSRESPONSE);
      layer.setString(Layer.LayerTileResponseHeaderProto.LayersResponse.LAYER_ID, layerId);
      header.setProtoBuf(Layer.LayerTileResponseHeaderProto.LAYERSRESPONSE, layer);
      out.setProtoBuf(Layer.LayerTileResponseProto.HEADER, header);
      for (int i = 0; i < in.getCount(Layer.LayerTileRequestProto.MAP_TILE); i++) {
        ProtoBuf mapTile = in.getProtoBuf(Layer.LayerTileRequestProto.MAP_TILE, i);
        byte[] data = mTiles.layerTile(mapTile.getInt(Geometry.MapTileProto.ZOOM_LEVEL),
            mapTile.getInt(Geometry.MapTileProto.TILE_INDEX_X),
            mapTile.getInt(Geometry.MapTileProto.TILE_INDEX_Y), layerId);
        ProtoBuf tile = out.createGroup(Layer.LayerTileResponseProto.TILE);
        tile.setProtoBuf(Tile.MapTileInfoProto.MAP_TILE, mapTile);
        tile.setBytes(Tile.MapTileInfoProto.TILE_DATA, data == null ? new byte[0] : data);
        out.addProtoBuf(Layer.LayerTileResponseProto.TILE, tile);
      }
      ProtoBufUtil.writeProtoBufToOutput(response, out);
    }
  }
}
