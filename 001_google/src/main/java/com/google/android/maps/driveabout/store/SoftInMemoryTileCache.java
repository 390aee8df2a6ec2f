package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;

import java.lang.ref.SoftReference;

/**
 * An {@link InMemoryTileCache} whose tiles the garbage collector may take back when memory runs
 * short; a tile taken back is a miss.
 */
public class SoftInMemoryTileCache extends InMemoryTileCache {
  public SoftInMemoryTileCache(int maxEntries) {
    super(maxEntries);
  }

  @Override
  protected Object wrap(Tile tile) {
    return new SoftReference<Tile>(tile);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected Tile unwrap(Object held) {
    return ((SoftReference<Tile>) held).get();
  }
}
