package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.ImageTile;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.util.ByteArrayDataInput;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Tile store for {@link ImageTile}s: satellite, terrain and the bicycling image layers.
 */
public class ImageTileStore extends DashServerMapTileStore {
  private static final int TILE_EDGE = 256;

  /**
   * @param type the tile type, such as TILE_TYPE_SATELLITE
   * @param variant 0, or TILE_VARIANT_BICYCLING
   * @param textSize one of the MAP_TILE_TEXT_SIZE_ values, for labels drawn into the images
   */
  public ImageTileStore(DataRequestDispatcher dispatcher, int type, int variant, int textSize,
      int maxTilesPerView, Locale locale, File cacheDir) {
    super(dispatcher, "its" + type + "_" + variant, type, variant, TILE_EDGE,
        Arrays.asList(Integer.valueOf(MAP_TILE_FORMAT_PNG), Integer.valueOf(MAP_TILE_FORMAT_JPEG)),
        textSize, maxTilesPerView, true, locale, false, cacheDir);
  }

  @Override
  protected BatchedTileRequest createBatchedTileRequest() {
    return new BatchedMapTileRequest() {
      @Override
      protected Tile createTile(int i) throws IOException {
        return mResponseData[i] == null ? null
            : ImageTile.unpack(getRequest(i).getCoords(), new ByteArrayDataInput(mResponseData[i]));
      }

      @Override
      protected byte[] getDataToCache(int i) {
        return mResponseData[i];
      }
    };
  }
}
