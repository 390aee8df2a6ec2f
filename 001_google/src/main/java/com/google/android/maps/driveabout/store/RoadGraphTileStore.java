/*
 * Sets up a server-backed tile store that fetches road-graph tiles and turns each batched response
 * into RoadGraphPiece tiles. The anonymous batched request unpacks each non-null response slot
 * using the coordinates of the matching request. It takes the data version from the first slot
 * whose header parses, and it hands back the raw response bytes for caching.
 */
package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.routingmodel.RoadGraphPiece;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tile store for {@link RoadGraphPiece}s.
 */
public class RoadGraphTileStore extends DashServerMapTileStore {

  private static final int TILE_EDGE = 256;

  private static final List<Integer> SUPPORTED_TILE_FORMATS =
      Arrays.asList(
          Integer.valueOf(MAP_TILE_FORMAT_COMPACT_0),
          Integer.valueOf(MAP_TILE_FORMAT_ROAD_GRAPH));

  private static final int MAX_TILES_REQUESTED_AT_ONCE = 24;

  /**
   * Construct a {@link RoadGraphTileStore}
   *
   * @param requestDispatcher the dispatcher for tile requests
   * @param tileType the type of tiles in this store
   * @param locale the locale parameter for tile requests
   * @param cacheDir the storage directory
   */
  public RoadGraphTileStore(
      DataRequestDispatcher requestDispatcher,
      int tileType,
      Locale locale,
      File cacheDir) {
    super(
        requestDispatcher,
        "rgts",
        tileType,
        0,
        TILE_EDGE,
        SUPPORTED_TILE_FORMATS,
        MAP_TILE_TEXT_SIZE_SMALL,
        MAX_TILES_REQUESTED_AT_ONCE,
        true,
        locale,
        false,
        cacheDir);
  }

  @Override
  protected BatchedTileRequest createBatchedTileRequest() {
    return new BatchedMapTileRequest() {
      @Override
      protected Tile createTile(int i) throws IOException {
        // A null response slot yields a null tile, so no unpack is tried on missing data.
        return mResponseData[i] == null ? null
            : RoadGraphPiece.unpack(getRequest(i).getCoords(), mResponseData[i]);
      }

      @Override
      protected int getDataVersion() {
        // Slots are scanned in order; a header that throws IOException is skipped, so one bad
        // response does not hide the version held by a later slot.
        for (int i = 0; i < mResponseData.length; i++) {
          if (mResponseData[i] != null) {
            try {
              return RoadGraphPiece.getDataVersionFromHeader(mResponseData[i]);
            } catch (IOException e) {
              // skip
            }
          }
        }
        // -1 is returned when every slot is null or no header parses.
        return -1;
      }

      @Override
      protected byte[] getDataToCache(int i) {
        // The unchanged response bytes are returned for caching, not the unpacked tile.
        return mResponseData[i];
      }
    };
  }
}
