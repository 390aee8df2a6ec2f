/*
 * Collects tile load results: each handleTile call stores a loaded tile or counts an I/O error or
 * not-found status, then counts down a latch sized to the expected number of tiles, which
 * waitForTiles blocks on.
 */
package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CollectorTileCallback implements TileCallback {

  private ArrayList<Tile> mTiles;
  private CountDownLatch mLatch;

  private int mNumIOError;
  private int mNumNotFound;

  public CollectorTileCallback(int numExpectedTiles) {
    mTiles = new ArrayList<Tile>(numExpectedTiles);
    mLatch = new CountDownLatch(numExpectedTiles);
    mNumIOError = 0;
    mNumNotFound = 0;
  }

  @Override
  public void handleTile(TileCoords coords, int status, Tile tile) {
    // Any other status adds to no count but still releases one latch count.
    if (status == STATUS_OK) {
      // loaded
      mTiles.add(tile);
    } else if (status == STATUS_IO_ERROR) {
      // I/O error
      ++mNumIOError;
    } else if (status == STATUS_NOT_FOUND) {
      // tile not found
      ++mNumNotFound;
    }
    // Counting down last makes this result visible to a thread released from await.
    mLatch.countDown();
  }

  public ArrayList<Tile> getTiles() {
    return mTiles;
  }
  
  public boolean isDone() {
    return mLatch.getCount() == 0;
  }

  public void waitForTiles() throws InterruptedException {
    mLatch.await();
  }
  
  /**
   * False means the time ran out with tiles still outstanding.
   */
  public boolean waitForTiles(long milliseconds) throws InterruptedException {
    return mLatch.await(milliseconds, TimeUnit.MILLISECONDS);
  }


  public int getNumOK() {
    return mTiles.size();
  }

  public int getNumIOError() {
    return mNumIOError;
  }

  public int getNumNotFound() {
    return mNumNotFound;
  }
  
  // TESTING
  void resetForTesting(int numExpectedTiles){
    // Fresh list and latch let the collector be reused for a new batch of the given size.
    mTiles = new ArrayList<Tile>(numExpectedTiles);
    mLatch = new CountDownLatch(numExpectedTiles);
    mNumIOError = 0;
    mNumNotFound = 0;    
  }
}
