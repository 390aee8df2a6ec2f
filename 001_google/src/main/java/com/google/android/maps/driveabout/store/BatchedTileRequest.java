package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.googlenav.datarequest.BaseDataRequest;

import java.io.IOException;

/**
 * One data request for several tiles of a store. A subclass writes the request, reads the
 * response and makes each tile from it; the store decides which requests go together.
 */
public abstract class BatchedTileRequest extends BaseDataRequest {
  private final SingleTileRequest[] mRequests;
  private int mCount;

  protected BatchedTileRequest(int maxRequests) {
    mRequests = new SingleTileRequest[maxRequests];
  }

  public int getRequestCount() {
    return mCount;
  }

  public SingleTileRequest getRequest(int i) {
    return mRequests[i];
  }

  /** Whether request may join this batch, which has room for it. */
  protected boolean canAddRequest(SingleTileRequest request) {
    return true;
  }

  /** Adds request if there is room and it may join; returns whether it was added. */
  boolean addRequest(SingleTileRequest request) {
    if (mCount == mRequests.length || !canAddRequest(request)) {
      return false;
    }
    mRequests[mCount++] = request;
    return true;
  }

  /** Makes the tile of request i from the response, or returns null if the server has none. */
  protected abstract Tile createTile(int i) throws IOException;

  /** The server's data version the response was made from, or -1 if unknown. */
  protected int getDataVersion() {
    return -1;
  }

  /** The bytes to keep in the disk cache for request i; null to store the packed tile. */
  protected byte[] getDataToCache(int i) {
    return null;
  }

  @Override
  public boolean isImmediate() {
    for (int i = 0; i < mCount; i++) {
      if (mRequests[i].isImmediate()) {
        return true;
      }
    }
    return false;
  }
}
