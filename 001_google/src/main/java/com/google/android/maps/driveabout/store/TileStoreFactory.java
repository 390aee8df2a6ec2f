package com.google.android.maps.driveabout.store;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of started tile stores by name ("map", "satellite", "roadgraph", ...; see
 * VectorGlobalState).
 */
public class TileStoreFactory {
  private static final Map<String, TileStore> sStores = new HashMap<String, TileStore>();

  private TileStoreFactory() {
  }

  /** Registers store under name, replacing any store registered under it before. */
  public static synchronized void register(String name, TileStore store) {
    sStores.put(name, store);
  }

  public static synchronized void unregister(String name) {
    sStores.remove(name);
  }

  public static synchronized boolean isRegistered(String name) {
    return sStores.containsKey(name);
  }

  /** Returns the store registered under name, or null. */
  public static synchronized TileStore getTileStore(String name) {
    return sStores.get(name);
  }
}
