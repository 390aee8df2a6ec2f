/*
 * Fetches point-of-interest vector tiles for map layers through the batching and caching of
 * DashServerTileStore. Requests join a batch only when they share the first request's zoom and
 * layer, up to eight per batch. Each batch writes one layer tile request naming that layer and
 * every tile. It then matches the response's tiles back to its requests by x, y and zoom. The raw
 * tile bytes are both unpacked and kept for the disk cache. The caches are cleared when the
 * server's data version changes after one was known.
 */
package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.LayerInfo;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.wireless.googlenav.proto.j2me.Geometry;
import com.google.wireless.googlenav.proto.j2me.Layer;
import com.google.wireless.googlenav.proto.j2me.Layer.LayerTileRequestProto;
import com.google.wireless.googlenav.proto.j2me.Layer.LayerTileResponseProto;
import com.google.wireless.googlenav.proto.j2me.Tile.MapTileInfoProto;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Tile store for the tiles of map layers (the places of a search or category layer), which are
 * {@link VectorTile}s of points of interest, asked for by {@link LayerCoords} with layer tile
 * requests (Layer.LAYER_TILE_REQUEST_PROTO).
 */
public class LayerTileStore extends DashServerTileStore {
  /** The coords of one layer's tile; tiles of different layers are different tiles. */
  public static class LayerCoords extends TileCoords {
    private final LayerInfo mLayer;

    public LayerCoords(TileCoords coords, LayerInfo layer) {
      this(coords.getZoom(), coords.getX(), coords.getY(), layer);
    }

    public LayerCoords(int zoom, int x, int y, LayerInfo layer) {
      super(zoom, x, y, layer.getId());
      mLayer = layer;
    }

    public LayerInfo getLayer() {
      return mLayer;
    }
  }

  /** DataRequest.RequestId LAYER_TILE_REQUEST. */
  private static final int LAYER_TILE_REQUEST = 36;
  private static final int TILE_EDGE = 256;
  /**
   * Sizes both the base batch array and mResponseData, so every index i a batch hands out fits
   * both.
   */
  private static final int MAX_REQUESTS_TO_BATCH = 8;
  private static final int MAX_MEMORY_TILE_CACHE_ENTRIES = 64;
  private static final int MAX_DISK_TILE_CACHE_ENTRIES = 512;
  /**
   * With this interval, the first fetched tile queued for disk starts a 3000 ms delay, after which
   * all tiles queued by then are written together.
   */
  private static final int DISK_CACHE_SPILL_INTERVAL_MS = 3000;
  private static final String NAME = "lts";

  public LayerTileStore(DataRequestDispatcher dispatcher, int maxTilesPerView, Locale locale,
      File cacheDir) {
    // Without mounted storage the disk cache is null, so the base store never queues tiles for
    // disk and counts each memory miss as a disk miss.
    super(dispatcher, NAME, new SoftInMemoryTileCache(MAX_MEMORY_TILE_CACHE_ENTRIES),
        Util.hasMountedStorage() ? new SDCardTileCache(NAME, MAX_DISK_TILE_CACHE_ENTRIES,
            new DashServerMapTileStore.VectorTileUnpacker(
                DashServerMapTileStore.TILE_TYPE_CLICKABLE_LAYER)) : null,
        DISK_CACHE_SPILL_INTERVAL_MS, true, maxTilesPerView, locale, cacheDir);
  }

  @Override
  protected BatchedTileRequest createBatchedTileRequest() {
    return new LayerTileRequest();
  }

  /** Tiles of one layer at one zoom; the response may give the tiles in any order. */
  private class LayerTileRequest extends BatchedTileRequest {
    /**
     * One slot per batch position; a slot left null after readResponseData makes createTile return
     * null, which the base store reports as STATUS_NOT_FOUND.
     */
    private final byte[][] mResponseData = new byte[MAX_REQUESTS_TO_BATCH][];

    LayerTileRequest() {
      super(MAX_REQUESTS_TO_BATCH);
    }

    @Override
    protected boolean canAddRequest(SingleTileRequest request) {
      // addRequest has already checked there is room. The first request always joins; later ones
      // must match its zoom and feature id, since writeRequestData writes only request 0's feature
      // id as the layer.
      if (getRequestCount() == 0) {
        return true;
      }
      TileCoords first = getRequest(0).getCoords();
      TileCoords coords = request.getCoords();
      return first.getZoom() == coords.getZoom()
          && first.getFeatureId().equals(coords.getFeatureId());
    }

    @Override
    public int getRequestType() {
      return LAYER_TILE_REQUEST;
    }

    @Override
    public void writeRequestData(DataOutput out) throws IOException {
      ProtoBuf request = new ProtoBuf(Layer.LAYER_TILE_REQUEST_PROTO);
      request.setInt(LayerTileRequestProto.TILE_SIZE, TILE_EDGE);
      ProtoBuf layer = request.createGroup(LayerTileRequestProto.LAYERSREQUEST);
      layer.setString(LayerTileRequestProto.LayersRequest.LAYER_ID,
          getRequest(0).getCoords().getFeatureId());
      request.setProtoBuf(LayerTileRequestProto.LAYERSREQUEST, layer);
      for (int i = 0; i < getRequestCount(); i++) {
        TileCoords coords = getRequest(i).getCoords();
        ProtoBuf mapTile = new ProtoBuf(Geometry.MAP_TILE_PROTO);
        mapTile.setInt(Geometry.MapTileProto.TILE_TYPE,
            DashServerMapTileStore.TILE_TYPE_CLICKABLE_LAYER);
        mapTile.setInt(Geometry.MapTileProto.TILE_INDEX_X, coords.getX());
        mapTile.setInt(Geometry.MapTileProto.TILE_INDEX_Y, coords.getY());
        mapTile.setInt(Geometry.MapTileProto.ZOOM_LEVEL, coords.getZoom());
        request.addProtoBuf(LayerTileRequestProto.MAP_TILE, mapTile);
      }
      ProtoBufUtil.writeProtoBufToOutput(out, request);
    }

    /** Keeps the data of each tile asked for; tiles without data are not found. */
    @Override
    public boolean readResponseData(DataInput in) throws IOException {
      ProtoBuf response = ProtoBufUtil.readProtoBufResponse(Layer.LAYER_TILE_RESPONSE_PROTO, in);
      // The response may list tiles in any order, so each is compared with every request of the
      // batch. A response tile with missing or empty data fills no slot. Feature id is not
      // compared, since canAddRequest keeps one per batch.
      for (int j = 0; j < response.getCount(LayerTileResponseProto.TILE); j++) {
        ProtoBuf tile = response.getProtoBuf(LayerTileResponseProto.TILE, j);
        ProtoBuf mapTile = tile.getProtoBuf(MapTileInfoProto.MAP_TILE);
        byte[] data = tile.getBytes(MapTileInfoProto.TILE_DATA);
        for (int i = 0; i < getRequestCount(); i++) {
          TileCoords coords = getRequest(i).getCoords();
          if (coords.getX() == mapTile.getInt(Geometry.MapTileProto.TILE_INDEX_X)
              && coords.getY() == mapTile.getInt(Geometry.MapTileProto.TILE_INDEX_Y)
              && coords.getZoom() == mapTile.getInt(Geometry.MapTileProto.ZOOM_LEVEL)
              && data != null && data.length > 0) {
            mResponseData[i] = data;
          }
        }
      }
      return true;
    }

    @Override
    protected Tile createTile(int i) throws IOException {
      // Unpacks with the same tile type that the disk cache's VectorTileUnpacker was built with,
      // so bytes returned by getDataToCache read back the same way from disk.
      return mResponseData[i] == null ? null : VectorTile.unpack(getRequest(i).getCoords(),
          mResponseData[i], DashServerMapTileStore.TILE_TYPE_CLICKABLE_LAYER);
    }

    @Override
    protected byte[] getDataToCache(int i) {
      // Handing over the server's bytes means spillLater does not repack the tile before queuing
      // it for disk.
      return mResponseData[i];
    }
  }
}
