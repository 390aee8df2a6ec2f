package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's request for one tile from the server, with everyone waiting for it: requests for the
 * same coords while one is outstanding join it instead of fetching again.
 */
public class SingleTileRequest {
  private final TileCoords mCoords;
  private DashServerMapTileStore.FetchType mFetchType;
  private boolean mImmediate;
  private final List<TileCallback> mCallbacks = new ArrayList<TileCallback>();

  public SingleTileRequest(TileCoords coords, DashServerMapTileStore.FetchType fetchType,
      boolean immediate) {
    mCoords = coords;
    mFetchType = fetchType;
    mImmediate = immediate;
  }

  public TileCoords getCoords() {
    return mCoords;
  }

  public DashServerMapTileStore.FetchType getFetchType() {
    return mFetchType;
  }

  public boolean isImmediate() {
    return mImmediate;
  }

  /**
   * Adds a waiter. A normal fetch joining a prefetch makes the request normal, and an immediate
   * one makes it immediate.
   */
  void join(TileCallback callback, DashServerMapTileStore.FetchType fetchType,
      boolean immediate) {
    if (callback != null) {
      mCallbacks.add(callback);
    }
    if (fetchType.getMapTile4Value() < mFetchType.getMapTile4Value()) {
      mFetchType = fetchType;
    }
    mImmediate |= immediate;
  }

  /** Tells every waiter the outcome. */
  void deliver(int status, Tile tile) {
    for (TileCallback callback : mCallbacks) {
      callback.handleTile(mCoords, status, tile);
    }
  }
}
