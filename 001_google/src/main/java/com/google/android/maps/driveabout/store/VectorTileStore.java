package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.VectorTile;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Tile store for {@link VectorTile}s: the map, traffic, transit, indoor and labels-only layers.
 * The server sends them encrypted ({@link TileCrypt}); the disk cache keeps them decrypted.
 */
public class VectorTileStore extends DashServerMapTileStore {
  private static final int TILE_EDGE = 256;

  /**
   * @param type the tile type, such as TILE_TYPE_VECTOR
   * @param storeSizeAutoConfig size the disk cache by the free space rather than a fixed count
   */
  public VectorTileStore(DataRequestDispatcher dispatcher, int type, int maxTilesPerView,
      Locale locale, boolean storeSizeAutoConfig, File cacheDir) {
    super(dispatcher, "vts" + type, type, 0, TILE_EDGE,
        Arrays.asList(Integer.valueOf(MAP_TILE_FORMAT_DRIVEABOUT_V2)), MAP_TILE_TEXT_SIZE_SMALL,
        maxTilesPerView, true, locale, storeSizeAutoConfig, cacheDir);
  }

  @Override
  protected BatchedTileRequest createBatchedTileRequest() {
    return new BatchedMapTileRequest() {
      private final byte[][] mDecrypted = new byte[MAX_REQUESTS_TO_BATCH][];

      @Override
      protected Tile createTile(int i) throws IOException {
        if (mResponseData[i] == null) {
          return null;
        }
        mDecrypted[i] = TileCrypt.decrypt(mResponseData[i]);
        return VectorTile.unpack(getRequest(i).getCoords(), mDecrypted[i], mTileType);
      }

      @Override
      protected byte[] getDataToCache(int i) {
        return mDecrypted[i];
      }
    };
  }
}
