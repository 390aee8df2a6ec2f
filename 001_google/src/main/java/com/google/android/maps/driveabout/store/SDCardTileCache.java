package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.common.Config;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * A {@link DiskTileCache} of one file per tile in the directory cache_NAME, holding at most a
 * given number of tiles (the oldest written go first).
 */
public class SDCardTileCache implements DiskTileCache {
  /** Turns the cached bytes of a tile back into the tile. */
  public interface Unpacker {
    Tile unpackTile(TileCoords coords, byte[] rawData) throws IOException;
  }

  private static final String TAG = "SDCardTileCache";
  /** With an automatic size, the cache may take a tenth of the free space, at this much a tile. */
  private static final int AVERAGE_TILE_BYTES = 8 * 1024;
  private static final int MIN_AUTO_ENTRIES = 256;
  private static final int MAX_AUTO_ENTRIES = 16384;
  /** Inserts between checks of the entry limit. */
  private static final int TRIM_INTERVAL = 64;

  private final String mName;
  private final Unpacker mUnpacker;
  private int mMaxEntries;
  private RecordDirectory mRecords;
  private int mInsertsSinceTrim;

  /**
   * @param maxEntries the most tiles to keep, or -1 to size the cache by the free space
   */
  public SDCardTileCache(String name, int maxEntries, Unpacker unpacker) {
    mName = name;
    mMaxEntries = maxEntries;
    mUnpacker = unpacker;
  }

  @Override
  public synchronized boolean open(File directory, Locale locale) {
    try {
      mRecords = RecordDirectory.open(directory, mName);
      mRecords.setLocale(locale.toString());
    } catch (IOException e) {
      Util.logException(TAG, e);
      mRecords = null;
      return false;
    }
    if (mMaxEntries < 0) {
      long entries = directory.getUsableSpace() / 10 / AVERAGE_TILE_BYTES;
      mMaxEntries = (int) Math.max(MIN_AUTO_ENTRIES, Math.min(MAX_AUTO_ENTRIES, entries));
    }
    mRecords.trim(mMaxEntries);
    return true;
  }

  private static String fileName(TileCoords coords) {
    return Long.toHexString(Util.generatePrimaryIdentifier(coords));
  }

  @Override
  public synchronized Tile get(TileCoords coords, long minCreationTime) {
    RecordDirectory.Record record = mRecords.read(fileName(coords), coords.toString());
    if (record == null || record.mCreationTime < minCreationTime) {
      return null;
    }
    try {
      return mUnpacker.unpackTile(coords, record.mData);
    } catch (IOException | RuntimeException e) {
      Util.logError(TAG, mName + ": cannot unpack cached tile " + coords + ": " + e);
      mRecords.remove(fileName(coords));
      return null;
    }
  }

  @Override
  public synchronized void insert(TileCoords coords, byte[] data) {
    try {
      mRecords.write(fileName(coords), coords.toString(),
          Config.getInstance().getClock().currentTimeMillis(), data);
    } catch (IOException e) {
      Util.logError(TAG, mName + ": cannot write tile " + coords + ": " + e);
    }
    if (++mInsertsSinceTrim >= TRIM_INTERVAL) {
      mInsertsSinceTrim = 0;
      mRecords.trim(mMaxEntries);
    }
  }

  @Override
  public synchronized int getDataVersion() {
    return mRecords.getDataVersion();
  }

  @Override
  public synchronized void setDataVersion(int dataVersion) {
    try {
      mRecords.setDataVersion(dataVersion);
    } catch (IOException e) {
      Util.logException(TAG, e);
    }
  }

  @Override
  public synchronized void setLocale(Locale locale) {
    try {
      mRecords.setLocale(locale.toString());
    } catch (IOException e) {
      Util.logException(TAG, e);
    }
  }

  @Override
  public synchronized void clear() {
    mRecords.clear();
  }

  @Override
  public synchronized long getSize() {
    return mRecords.size();
  }

  @Override
  public synchronized void close() {
    mRecords.trim(mMaxEntries);
  }
}
