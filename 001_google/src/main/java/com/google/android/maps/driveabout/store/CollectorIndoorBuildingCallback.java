/*
 * Gathers indoor-building load results: each call to handleIndoorBuilding either stores the loaded
 * building or counts an I/O error or a not-found status, then counts down a latch sized to the
 * expected number of results. Callers block on waitForIndoorBuildings until that many callbacks
 * have arrived or a timeout passes, then read the list and counts.
 */
package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.IndoorBuilding;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.guava.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** IndoorBuildingCallback implementation that waits for one or more indoor buildings. */
public class CollectorIndoorBuildingCallback implements IndoorBuildingCallback {

  private List<IndoorBuilding> mIndoorBuildings;
  private CountDownLatch mLatch;

  private int mNumIOError;
  private int mNumNotFound;


  /**
   * With zero expected buildings, the latch starts at zero, so isDone is true at once and both
   * waits return immediately.
   */
  public CollectorIndoorBuildingCallback(int numExpectedIndoorBuildings){
    mIndoorBuildings = Lists.newArrayListWithCapacity(numExpectedIndoorBuildings);
    mLatch = new CountDownLatch(numExpectedIndoorBuildings);
    mNumIOError = 0;
    mNumNotFound = 0;
  }

  @Override
  public void handleIndoorBuilding(String indoorBuildingId, int status, IndoorBuilding data) {
    // A status outside these three values is recorded nowhere but still counts down the latch, so
    // the three counts can sum to less than the expected number.
    if (status == STATUS_OK) {
      // loaded
      mIndoorBuildings.add(data);
    } else if (status == STATUS_IO_ERROR) {
      // I/O error
      ++mNumIOError;
    } else if (status == STATUS_NOT_FOUND) {
      // not found
      ++mNumNotFound;
    }
    // Counting down after recording the result means a thread released from await sees this
    // result.
    mLatch.countDown();
  }

  public List<IndoorBuilding> getIndoorBuildings() {
    return mIndoorBuildings;
  }
  
  public boolean isDone() {
    return mLatch.getCount() == 0;
  }

  public void waitForIndoorBuildings() throws InterruptedException {
    mLatch.await();
  }
  
  /**
   * Returns false if the timeout passes before every expected result has arrived.
   */
  public boolean waitForIndoorBuildings(long milliseconds) throws InterruptedException {
    return mLatch.await(milliseconds, TimeUnit.MILLISECONDS);
  }


  public int getNumOK() {
    return mIndoorBuildings.size();
  }

  public int getNumIOError() {
    return mNumIOError;
  }

  public int getNumNotFound() {
    return mNumNotFound;
  }
  
  // TESTING
  @VisibleForTesting
  void resetForTesting(int numExpectedIndoorBuildings){
    mIndoorBuildings = new ArrayList<IndoorBuilding>(numExpectedIndoorBuildings);
    mLatch = new CountDownLatch(numExpectedIndoorBuildings);
    mNumIOError = 0;
    mNumNotFound = 0;    
  }  
}
