package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.store.DashServerMapTileStore;
import com.google.android.maps.driveabout.store.ImageTileStore;
import com.google.android.maps.driveabout.store.IndoorBuildingStore;
import com.google.android.maps.driveabout.store.LayerTileStore;
import com.google.android.maps.driveabout.store.ResourceManager;
import com.google.android.maps.driveabout.store.RoadGraphTileStore;
import com.google.android.maps.driveabout.store.TileCrypt;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.store.VectorTileStore;
import com.google.android.maps.driveabout.util.LoggingDataRequestListener;
import com.google.common.Config;
import com.google.common.Log;
import com.google.common.android.AndroidConfig;
import com.google.googlenav.Stats;
import com.google.googlenav.android.FileLogEventStore;
import com.google.googlenav.capabilities.CapabilitiesController;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Abstract view of the global state of the vector map.
 */
public class VectorGlobalState {
  /**
   * Each of these names is both a value accepted in the tileStores array passed to initialize and
   * the key under which the built store is registered in TileStoreFactory.
   */
  public static final String MAP_TILE_STORE = "map";
  public static final String SATELLITE_TILE_STORE = "satellite";
  public static final String TRAFFIC_TILE_STORE = "traffic";
  public static final String LAYER_TILE_STORE = "layers";
  public static final String ROAD_GRAPH_TILE_STORE = "roadgraph";
  public static final String TERRAIN_TILE_STORE = "terrain";
  public static final String BASE_BICYCLING_TILE_STORE = "basebicycling";
  public static final String SATELLITE_BICYCLING_TILE_STORE = "satellitebicycling";
  public static final String TERRAIN_BICYCLING_TILE_STORE = "terrainbicycling";
  public static final String INDOOR_TILE_STORE = "inaka";
  public static final String TRANSIT_TILE_STORE = "transit";
  public static final String LABELS_ONLY_TILE_STORE = "labelsonly";
  
  /**
   * The five names the DriveAbout activity passes to initialize, filled in by the static block
   * below.
   */
  public static final String[] DRIVEABOUT_TILE_STORES;
  static {
    String stores[] = { MAP_TILE_STORE, SATELLITE_TILE_STORE, 
        TRAFFIC_TILE_STORE, LAYER_TILE_STORE, ROAD_GRAPH_TILE_STORE };
    DRIVEABOUT_TILE_STORES = stores;
  }
  
  /**
   * The ten names a GMM caller can request; the indoor name among them builds nothing while
   * isIndoorEnabled returns false.
   */
  public static final String[] GMM_TILE_STORES = {
    MAP_TILE_STORE, SATELLITE_TILE_STORE, TRAFFIC_TILE_STORE,
        TERRAIN_TILE_STORE, BASE_BICYCLING_TILE_STORE,
        SATELLITE_BICYCLING_TILE_STORE, TERRAIN_BICYCLING_TILE_STORE,
        TRANSIT_TILE_STORE, INDOOR_TILE_STORE, LABELS_ONLY_TILE_STORE
  };

  /**
   * The stores that createTileStores can build beyond those that destroy, onLowMemory,
   * clearCaches, getDiskCachesSize and onLocaleChanged name one by one.
   */
  private static final String[] OTHER_GMM_TILE_STORES = {
    TRANSIT_TILE_STORE, LABELS_ONLY_TILE_STORE, BASE_BICYCLING_TILE_STORE,
        SATELLITE_BICYCLING_TILE_STORE, TERRAIN_BICYCLING_TILE_STORE
  };

  /**
   * Log tag used for this class's debug messages; the dispatcher creation log writes the same text
   * literally.
   */
  private static final String TAG = "VectorGlobalState";

  /**
   * The time after which we give up trying to reconnect to the network.
   */
  private static final long DRIVE_ABOUT_MAX_NETWORK_ERROR_RETRY_TIMEOUT = 30000;

  /**
   * Set only at the very end of a successful initialize and cleared at the end of destroy. If an
   * exception escapes midway through initialize, the flag stays false and the next call runs the
   * whole setup again.
   */
  private static boolean sIsInitialized = false;

  /**
   * If either physical dpi differs from densityDpi by more than this fraction of densityDpi,
   * shouldEnableCopyrights uses densityDpi for both axes instead.
   */
  private static final double MAX_DIFF_DPI_LOGICAL_PHYSICAL_RATIO = 0.25;
  /**
   * False until initialize computes it from the display; destroy leaves it unchanged.
   */
  private static boolean sIsMapCopyrightsEnabled;

  /**
   * Perform the one-time global initialization for the vector map. If it has
   * already been called, it does nothing.
   */
  public static synchronized void initialize(Context context,
      String tileStores[], final String appName, int keyResourceId) {
    // Repeated calls return without touching anything, even when they pass a different store list
    // or appName.
    if (!sIsInitialized) {
      long t0 = SystemClock.uptimeMillis();

      // Initialize both Maps logging and android logging.
      Util.enableAndroidLogging();
      // Routes each Maps log line to Android logging under the "MapsNavigation" tag, and turns a
      // throwable into its full stack trace text.
      Log.setPrinter(new Log.Printer() {
        @Override
        public void print(String line) {
          Util.log("MapsNavigation", line);
        }
  
        @Override
        public String getThrowableDetails(Throwable t) {
          Writer w = new StringWriter();
          PrintWriter pw = new PrintWriter(w);
          t.printStackTrace(pw);
          return w.toString();
        }
      });

      // Replace default LogEventStore with a file based one
      Log.setLogEventStore(new FileLogEventStore(context));

      // Use the Android config if none has been set yet.
      if (Config.getInstance() == null) Config.setConfig(new AndroidConfig(context));
      
      // Set up directories where our files can be found
      createDirectories(context);

      // Reuse the existing dispatcher or create a new one
      DataRequestDispatcher dataRequestDispatcher = DataRequestDispatcher.getInstance();
      // An existing dispatcher is reused as it is, so the LoggingDataRequestListener is only
      // attached to one created here.
      if (dataRequestDispatcher == null) {
        dataRequestDispatcher = createDataRequestDispatcher(context);
        dataRequestDispatcher.addDataRequestListener(new LoggingDataRequestListener(dataRequestDispatcher));
        Util.logDebug(TAG, "Created DataRequestDispatcher");
      }
      // start is called whether the dispatcher was reused or just created. The dispatcher must
      // exist before the ResourceManager and the tile stores are built, because both take it as an
      // argument.
      dataRequestDispatcher.start();

      File cacheStorageDirectory = Util.getCacheStorageDirectory(context);

      // Prepare the resource manager.
      ResourceManager.createInstance(dataRequestDispatcher, cacheStorageDirectory);
     
      // The locale is read once and passed to every store created here; later changes reach the
      // stores only through onLocaleChanged.
      final Locale locale = Locale.getDefault(); 
     
      // Set up the handler for tile encryption.
      try {
        // The key is loaded before any store is built and started. If it cannot be read, the
        // failure is logged and setup carries on without stopping.
        TileCrypt.loadKey(context.getResources().openRawResource(keyResourceId));
      } catch (IOException e) {
        Util.logException("Could not load encryption key", e);
      }
      
      if (tileStores != null) {
        createTileStores(tileStores, appName, dataRequestDispatcher, locale, 
            cacheStorageDirectory, context);
      }
      // isIndoorEnabled returns false, so the IndoorBuildingStore is not created here.
      if (isIndoorEnabled()) {
        IndoorBuildingStore.createInstance(dataRequestDispatcher,
          cacheStorageDirectory, locale);
      }
      sIsMapCopyrightsEnabled = shouldEnableCopyrights(context);
      
      long t1 = SystemClock.uptimeMillis();
      Util.logDebug(TAG, "Initialization took " + (t1 - t0) + "ms");
      sIsInitialized = true;
    }
  }

  /**
   * Estimates the screen size in inches from pixel counts and dpi, and returns true for screens
   * whose diagonal is at least 5 inches.
   */
  private static boolean shouldEnableCopyrights(Context context) {
    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    float logicalDpi = (float)densityDpi;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    float xdpi = dm.xdpi;
    float ydpi = dm.ydpi;
    // Example: densityDpi 240 with a reported xdpi of 160 gives |160 - 240| / 240 = 0.33 > 0.25,
    // so the reported values are replaced by 240 for both axes.
    boolean shouldUseLogicalDpi =
        (Math.abs(xdpi - logicalDpi) / logicalDpi > MAX_DIFF_DPI_LOGICAL_PHYSICAL_RATIO) ||
        (Math.abs(ydpi - logicalDpi) / logicalDpi > MAX_DIFF_DPI_LOGICAL_PHYSICAL_RATIO);
    if (shouldUseLogicalDpi) {
      xdpi = logicalDpi;
      ydpi = logicalDpi;
    }
    // Physical width and height in inches, e.g. 480 x 800 px at 240 dpi gives 2.0 x 3.33.
    float diameterX = dm.widthPixels / xdpi;
    float diameterY = dm.heightPixels / ydpi;
    // Despite its name, this holds the squared diagonal, so the test against 25 means a diagonal
    // of at least 5 inches. For 2.0 x 3.33 it gives 4 + 11.1 = 15.1, so false; for 1280 x 800 px
    // at 160 dpi it gives 64 + 25 = 89, so true.
    float diagonalInch = diameterX * diameterX + diameterY * diameterY;
    return diagonalInch >= 25.0f;
  }

  public static boolean isMapCopyrightsEnabled() {
    return sIsMapCopyrightsEnabled;
  }

  /**
   * Always false, which disables the indoor branch in createTileStores and the IndoorBuildingStore
   * set up in initialize.
   */
  public static boolean isIndoorEnabled() {
    return false;
  }

  /**
   * Sets whether to load or download the local language vector tiles.
   */
  public static void setLocalLanguageVectorTile(boolean useLocalLanguageVectorTile) {
    // createTileStores only ever registers a VectorTileStore under MAP_TILE_STORE. When no map
    // store is registered, the call does nothing.
    VectorTileStore tileStore =
        (VectorTileStore)TileStoreFactory.getTileStore(MAP_TILE_STORE);
    if (tileStore != null) {
      tileStore.setLocalLanguageTile(useLocalLanguageVectorTile);
    }
  }

  /**
   * DENSITY_DEFAULT is 160, so 160 dpi or less gets the small text size and, for example, 240 dpi
   * gets the large one. The value is used only by the ImageTileStore branches.
   */
  private static int getTextSizeForDpi(int densityDpi) {
    return densityDpi > DisplayMetrics.DENSITY_DEFAULT
        ? DashServerMapTileStore.MAP_TILE_TEXT_SIZE_LARGE
        : DashServerMapTileStore.MAP_TILE_TEXT_SIZE_SMALL;
  }

  /**
   * For each recognized name, builds a store, starts it and only then registers it, so any store
   * found in TileStoreFactory has already been started. Unrecognized names are ignored. A name
   * listed twice builds and starts a second store and registers it under the same name.
   */
  private static synchronized void createTileStores(String tileStores[],
      String appName, DataRequestDispatcher dataRequestDispatcher, Locale locale,
     File cacheStorageDirectory, Context context) {
    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    int textSize = getTextSizeForDpi(densityDpi);
    for (String tileStore : tileStores) {
      if (MAP_TILE_STORE.equals(tileStore)) {
        // The exact string "GMM" turns on GMM behavior: it is passed to the vector store and
        // enables vector tile stats below.
        boolean isGmmApp = "GMM".equals(appName);
        TileStore mapTileStore = new VectorTileStore(dataRequestDispatcher,
                                                     DashServerMapTileStore.TILE_TYPE_VECTOR,
                                                     TileOverlay.getMaxSingleZoomTilesPerView(
                                                         context.getResources(), 256),
                                                     locale, isGmmApp,
                                                     cacheStorageDirectory);

        // Additional client logging in Gmm
        if (isGmmApp) {
          mapTileStore.setStats(Stats.getInstance(Stats.STATS_TYPE_VECTOR_TILE));
        }
        mapTileStore.startUp();
        TileStoreFactory.register(MAP_TILE_STORE, mapTileStore);
      } else if (SATELLITE_TILE_STORE.equals(tileStore)) {
        // The only store sized with the multi-zoom tile count; all other stores that take a count
        // use the single-zoom one. Variant 0 is used for plain satellite and terrain, while the
        // bicycling stores pass TILE_VARIANT_BICYCLING.
        TileStore satelliteTileStore =
            new ImageTileStore(dataRequestDispatcher,
                               DashServerMapTileStore.TILE_TYPE_SATELLITE,
                               0,
                               textSize,
                               TileOverlay.getMaxMultiZoomTilesPerView(
                                   context.getResources(), 256),
                               locale, cacheStorageDirectory);
        satelliteTileStore.startUp();
        TileStoreFactory.register(SATELLITE_TILE_STORE, satelliteTileStore);
      } else if (TRAFFIC_TILE_STORE.equals(tileStore)) {
        VectorTileStore trafficTileStore =
            new VectorTileStore(dataRequestDispatcher, DashServerMapTileStore.TILE_TYPE_TRAFFIC,
                                TileOverlay.getMaxSingleZoomTilesPerView(context.getResources(), 256),
                                locale, false, cacheStorageDirectory);
        // 2 * 60 * 1000 = 120000 ms; no other store created here sets an expiration period.
        trafficTileStore.setExpirationPeriod(2 * 60 * 1000);  // 2min
        trafficTileStore.startUp();
        TileStoreFactory.register(TRAFFIC_TILE_STORE, trafficTileStore);
      } else if (LAYER_TILE_STORE.equals(tileStore)) {
        TileStore layerTileStore =
            new LayerTileStore(dataRequestDispatcher,
                               TileOverlay.getMaxSingleZoomTilesPerView(
                                   context.getResources(), 256), 
                               locale, cacheStorageDirectory);
        layerTileStore.startUp();
        TileStoreFactory.register(LAYER_TILE_STORE, layerTileStore);
      } else if (ROAD_GRAPH_TILE_STORE.equals(tileStore)) {
        // The only store built without a tiles-per-view count or text size.
        TileStore roadGraphTileStore =
            new RoadGraphTileStore(
                dataRequestDispatcher, DashServerMapTileStore.TILE_TYPE_ROAD_GRAPH,
                locale, cacheStorageDirectory);
        roadGraphTileStore.startUp();
        TileStoreFactory.register(ROAD_GRAPH_TILE_STORE, roadGraphTileStore);
      } else if (TERRAIN_TILE_STORE.equals(tileStore)) {
        TileStore terrainTileStore =
            new ImageTileStore(dataRequestDispatcher,
                DashServerMapTileStore.TILE_TYPE_TERRAIN_NO_LABELS,
                0,
                textSize,
                TileOverlay.getMaxSingleZoomTilesPerView(
                    context.getResources(), 256),
                locale, cacheStorageDirectory);
        terrainTileStore.startUp();
        TileStoreFactory.register(TERRAIN_TILE_STORE, terrainTileStore);
      } else if (BASE_BICYCLING_TILE_STORE.equals(tileStore)) {
        TileStore baseBicycleTileStore =
          new ImageTileStore(dataRequestDispatcher,
            DashServerMapTileStore.TILE_TYPE_MAP,
            DashServerMapTileStore.TILE_VARIANT_BICYCLING,
            textSize,
            TileOverlay.getMaxSingleZoomTilesPerView(
              context.getResources(), 256),
            locale, cacheStorageDirectory);
        baseBicycleTileStore.startUp();
        TileStoreFactory.register(BASE_BICYCLING_TILE_STORE, baseBicycleTileStore);
      } else if (SATELLITE_BICYCLING_TILE_STORE.equals(tileStore)) {
        TileStore hybridBicycleTileStore =
          new ImageTileStore(dataRequestDispatcher,
            DashServerMapTileStore.TILE_TYPE_HYBRID,
            DashServerMapTileStore.TILE_VARIANT_BICYCLING,
            textSize,
            TileOverlay.getMaxSingleZoomTilesPerView(
              context.getResources(), 256),
            locale, cacheStorageDirectory);
        hybridBicycleTileStore.startUp();
        TileStoreFactory.register(SATELLITE_BICYCLING_TILE_STORE, hybridBicycleTileStore);
      } else if (TERRAIN_BICYCLING_TILE_STORE.equals(tileStore)) {
        TileStore terrainBicycleTileStore =
          new ImageTileStore(dataRequestDispatcher,
            DashServerMapTileStore.TILE_TYPE_TERRAIN,
            DashServerMapTileStore.TILE_VARIANT_BICYCLING,
            textSize,
            TileOverlay.getMaxSingleZoomTilesPerView(context.getResources(), 256),
            locale, cacheStorageDirectory);
        terrainBicycleTileStore.startUp();
        TileStoreFactory.register(TERRAIN_BICYCLING_TILE_STORE, terrainBicycleTileStore);
      } else if (TRANSIT_TILE_STORE.equals(tileStore)) {
        VectorTileStore transitTileStore =
            new VectorTileStore(dataRequestDispatcher, DashServerMapTileStore.TILE_TYPE_TRANSIT,
                TileOverlay.getMaxSingleZoomTilesPerView(context.getResources(), 256),
                locale, false, cacheStorageDirectory);
        transitTileStore.startUp();
        TileStoreFactory.register(TRANSIT_TILE_STORE, transitTileStore);
      } else if (INDOOR_TILE_STORE.equals(tileStore) && isIndoorEnabled()) {
        VectorTileStore indoorTileStore =
            new VectorTileStore(dataRequestDispatcher,
                DashServerMapTileStore.TILE_TYPE_INDOOR,
                TileOverlay.getMaxSingleZoomTilesPerView(context.getResources(), 256),
                locale, false, cacheStorageDirectory);
        indoorTileStore.startUp();
        TileStoreFactory.register(INDOOR_TILE_STORE, indoorTileStore);
      } else if (LABELS_ONLY_TILE_STORE.equals(tileStore)) {
        VectorTileStore labelsOnlyTileStore =
            new VectorTileStore(dataRequestDispatcher,
                DashServerMapTileStore.TILE_TYPE_LABELS_ONLY,
                TileOverlay.getMaxSingleZoomTilesPerView(context.getResources(), 256),
                locale, true, cacheStorageDirectory);
        labelsOnlyTileStore.startUp();
        TileStoreFactory.register(LABELS_ONLY_TILE_STORE, labelsOnlyTileStore);
      } 
    }
  }

  /**
   * Destroys the global map state. This doesn't destroy it statically, it
   * just performs the correct functions to shutdown a running session.
   */
  public static synchronized void destroy() {
    // Each store is shut down before it is unregistered. If shutDown throws an IOException,
    // unregister is skipped and the name stays registered; the error is logged and the remaining
    // stores are still handled.
    if (sIsInitialized) {
      Util.logDebug(TAG, "destroy");

      // Clean up the tile stores.
      if (TileStoreFactory.isRegistered(MAP_TILE_STORE)) {
        try {
          TileStoreFactory.getTileStore(MAP_TILE_STORE).shutDown();
          TileStoreFactory.unregister(MAP_TILE_STORE);
        } catch (IOException e) {
          Util.logException("Could not stop map tile store", e);
        }
      }

      if (TileStoreFactory.isRegistered(SATELLITE_TILE_STORE)) {
        try {
          TileStoreFactory.getTileStore(SATELLITE_TILE_STORE).shutDown();
          TileStoreFactory.unregister(SATELLITE_TILE_STORE);
        } catch (IOException e) {
          Util.logException("Could not stop satellite tile store", e);
        }
      }

      if (TileStoreFactory.isRegistered(TERRAIN_TILE_STORE)) {
        try {
          TileStoreFactory.getTileStore(TERRAIN_TILE_STORE).shutDown();
          TileStoreFactory.unregister(TERRAIN_TILE_STORE);
        } catch (IOException e) {
          Util.logException("Could not stop terrain tile store", e);
        }
      }

      if (TileStoreFactory.isRegistered(TRAFFIC_TILE_STORE)) {
        try {
          TileStoreFactory.getTileStore(TRAFFIC_TILE_STORE).shutDown();
          TileStoreFactory.unregister(TRAFFIC_TILE_STORE);
        } catch (IOException e) {
          Util.logException("Could not stop traffic tile store", e);
        }
      }

      if (TileStoreFactory.isRegistered(LAYER_TILE_STORE)) {
        try {
          TileStoreFactory.getTileStore(LAYER_TILE_STORE).shutDown();
          TileStoreFactory.unregister(LAYER_TILE_STORE);
        } catch (IOException e) {
          Util.logException("Could not stop layer tile store", e);
        }
      }

      if (TileStoreFactory.isRegistered(ROAD_GRAPH_TILE_STORE)) {
        try {
          TileStoreFactory.getTileStore(ROAD_GRAPH_TILE_STORE).shutDown();
          TileStoreFactory.unregister(ROAD_GRAPH_TILE_STORE);
        } catch (IOException e) {
          Util.logException("Could not stop road graph tile store", e);
        }
      }

      if (TileStoreFactory.isRegistered(INDOOR_TILE_STORE)) {
        try {
          TileStoreFactory.getTileStore(INDOOR_TILE_STORE).shutDown();
          TileStoreFactory.unregister(INDOOR_TILE_STORE);
        } catch (IOException e) {
          Util.logException("Could not stop indoor tile store", e);
        }
      }

      // Covers the stores that createTileStores can build but the named blocks above do not
      // handle.
      for (String store : OTHER_GMM_TILE_STORES) {
        if (TileStoreFactory.isRegistered(store)) {
          try {
            TileStoreFactory.getTileStore(store).shutDown();
            TileStoreFactory.unregister(store);
          } catch (IOException e) {
            Util.logException("Could not stop " + store + " tile store", e);
          }
        }
      }

      // Runs only if an IndoorBuildingStore instance exists, which initialize does not create
      // while indoor is disabled.
      if (IndoorBuildingStore.getInstance() != null) {
        IndoorBuildingStore.getInstance().shutDown();
        IndoorBuildingStore.releaseInstance();
      }

      // Clean up the resource managers
      ResourceManager.releaseInstance();

      // Clean up DataRequestDispatcher
      DataRequestDispatcher dataRequestDispatcher = DataRequestDispatcher.getInstance();
      // The dispatcher is stopped and cleared even if an earlier initialize reused one it did not
      // create.
      if (dataRequestDispatcher != null) {
        dataRequestDispatcher.stop();
        DataRequestDispatcher.clearInstance();
      }

      // Force an event log write when the application is closed.
      Log.commitEventLog();

      // Cleared last, so a later initialize rebuilds the dispatcher, the ResourceManager and the
      // stores.
      sIsInitialized = false;
    }
  }

  /**
   * Passes the low-memory signal to each registered store, then trims the ResourceManager cache
   * with the flag set to false, whereas clearCaches passes true.
   */
  public static synchronized void onLowMemory() {
    if (sIsInitialized) {
      if (TileStoreFactory.isRegistered(MAP_TILE_STORE)) {
        TileStoreFactory.getTileStore(MAP_TILE_STORE).onLowMemory();
      }

      if (TileStoreFactory.isRegistered(SATELLITE_TILE_STORE)) {
        TileStoreFactory.getTileStore(SATELLITE_TILE_STORE).onLowMemory();
      }

      if (TileStoreFactory.isRegistered(TERRAIN_TILE_STORE)) {
        TileStoreFactory.getTileStore(TERRAIN_TILE_STORE).onLowMemory();
      }

      if (TileStoreFactory.isRegistered(TRAFFIC_TILE_STORE)) {
        TileStoreFactory.getTileStore(TRAFFIC_TILE_STORE).onLowMemory();
      }

      if (TileStoreFactory.isRegistered(LAYER_TILE_STORE)) {
        TileStoreFactory.getTileStore(LAYER_TILE_STORE).onLowMemory();
      }

      if (TileStoreFactory.isRegistered(ROAD_GRAPH_TILE_STORE)) {
        TileStoreFactory.getTileStore(ROAD_GRAPH_TILE_STORE).onLowMemory();
      }

      if (TileStoreFactory.isRegistered(INDOOR_TILE_STORE)) {
        TileStoreFactory.getTileStore(INDOOR_TILE_STORE).onLowMemory();
      }

      for (String store : OTHER_GMM_TILE_STORES) {
        if (TileStoreFactory.isRegistered(store)) {
          TileStoreFactory.getTileStore(store).onLowMemory();
        }
      }

      // ResourceManager.getInstance is used without a null check; initialize created the instance
      // before setting the flag.
      ResourceManager.getInstance().clearCache(false);
    }
  }

  /**
   * Clears the cache of every registered store, then the ResourceManager cache with the flag set
   * to true; the stores stay registered and running.
   */
  public static synchronized void clearCaches() {
    if (sIsInitialized) {
      if (TileStoreFactory.isRegistered(MAP_TILE_STORE)) {
        TileStoreFactory.getTileStore(MAP_TILE_STORE).clearCache();
      }

      if (TileStoreFactory.isRegistered(SATELLITE_TILE_STORE)) {
        TileStoreFactory.getTileStore(SATELLITE_TILE_STORE).clearCache();
      }

      if (TileStoreFactory.isRegistered(TERRAIN_TILE_STORE)) {
        TileStoreFactory.getTileStore(TERRAIN_TILE_STORE).clearCache();
      }

      if (TileStoreFactory.isRegistered(TRAFFIC_TILE_STORE)) {
        TileStoreFactory.getTileStore(TRAFFIC_TILE_STORE).clearCache();
      }

      if (TileStoreFactory.isRegistered(LAYER_TILE_STORE)) {
        TileStoreFactory.getTileStore(LAYER_TILE_STORE).clearCache();
      }

      if (TileStoreFactory.isRegistered(ROAD_GRAPH_TILE_STORE)) {
        TileStoreFactory.getTileStore(ROAD_GRAPH_TILE_STORE).clearCache();
      }

      if (TileStoreFactory.isRegistered(INDOOR_TILE_STORE)) {
        TileStoreFactory.getTileStore(INDOOR_TILE_STORE).clearCache();
      }

      for (String store : OTHER_GMM_TILE_STORES) {
        if (TileStoreFactory.isRegistered(store)) {
          TileStoreFactory.getTileStore(store).clearCache();
        }
      }

      ResourceManager.getInstance().clearCache(true);
    }
  }

  /**
   * Returns 0 before initialize or after destroy. Otherwise it is the sum of the disk cache size
   * of each registered store plus that of the ResourceManager.
   */
  public static synchronized long getDiskCachesSize() {
    long size = 0;
    if (sIsInitialized) {
      if (TileStoreFactory.isRegistered(MAP_TILE_STORE)) {
        size += TileStoreFactory.getTileStore(MAP_TILE_STORE).getDiskCacheSize();
      }

      if (TileStoreFactory.isRegistered(SATELLITE_TILE_STORE)) {
        size += TileStoreFactory.getTileStore(SATELLITE_TILE_STORE).getDiskCacheSize();
      }

      if (TileStoreFactory.isRegistered(TERRAIN_TILE_STORE)) {
        size += TileStoreFactory.getTileStore(TERRAIN_TILE_STORE).getDiskCacheSize();
      }

      if (TileStoreFactory.isRegistered(TRAFFIC_TILE_STORE)) {
        size += TileStoreFactory.getTileStore(TRAFFIC_TILE_STORE).getDiskCacheSize();
      }

      if (TileStoreFactory.isRegistered(LAYER_TILE_STORE)) {
        size += TileStoreFactory.getTileStore(LAYER_TILE_STORE).getDiskCacheSize();
      }

      if (TileStoreFactory.isRegistered(ROAD_GRAPH_TILE_STORE)) {
        size += TileStoreFactory.getTileStore(ROAD_GRAPH_TILE_STORE).getDiskCacheSize();
      }

      if (TileStoreFactory.isRegistered(INDOOR_TILE_STORE)) {
        size += TileStoreFactory.getTileStore(INDOOR_TILE_STORE).getDiskCacheSize();
      }

      for (String store : OTHER_GMM_TILE_STORES) {
        if (TileStoreFactory.isRegistered(store)) {
          size += TileStoreFactory.getTileStore(store).getDiskCacheSize();
        }
      }
      size += ResourceManager.getInstance().getDiskCacheSize();
    }
    return size;
  }

  /**
   * Unlike the other bulk operations, this does not check sIsInitialized and relies only on the
   * isRegistered checks, so after destroy it does nothing unless a store was left registered after
   * a failed shutDown.
   */
  public static synchronized void onLocaleChanged(Locale locale) {
    if (TileStoreFactory.isRegistered(MAP_TILE_STORE)) {
      TileStoreFactory.getTileStore(MAP_TILE_STORE).setLocale(locale);
    }
    if (TileStoreFactory.isRegistered(SATELLITE_TILE_STORE)) {
      TileStoreFactory.getTileStore(SATELLITE_TILE_STORE).setLocale(locale);
    }
    if (TileStoreFactory.isRegistered(TERRAIN_TILE_STORE)) {
      TileStoreFactory.getTileStore(TERRAIN_TILE_STORE).setLocale(locale);
    }

    if (TileStoreFactory.isRegistered(TRAFFIC_TILE_STORE)) {
      TileStoreFactory.getTileStore(TRAFFIC_TILE_STORE).setLocale(locale);
    }
    if (TileStoreFactory.isRegistered(LAYER_TILE_STORE)) {
      TileStoreFactory.getTileStore(LAYER_TILE_STORE).setLocale(locale);
    }

    if (TileStoreFactory.isRegistered(ROAD_GRAPH_TILE_STORE)) {
      TileStoreFactory.getTileStore(ROAD_GRAPH_TILE_STORE).setLocale(locale);
    }
    if (TileStoreFactory.isRegistered(INDOOR_TILE_STORE)) {
      TileStoreFactory.getTileStore(INDOOR_TILE_STORE).setLocale(locale);
    }
    for (String store : OTHER_GMM_TILE_STORES) {
      if (TileStoreFactory.isRegistered(store)) {
        TileStoreFactory.getTileStore(store).setLocale(locale);
      }
    }
  }

  /**
   * Builds the dispatcher with the server URL, platform ID, version and distribution channel, then
   * sets the client properties it reports. It is only called when no dispatcher instance already
   * exists.
   */
  private static DataRequestDispatcher createDataRequestDispatcher(Context context) {
    Util.log("VectorGlobalState", "Server:" + Util.getServerUrl()
        + " Type:3");
    CapabilitiesController capabilitiesController = CapabilitiesController.getInstance();
    DataRequestDispatcher dataRequestDispatcher = DataRequestDispatcher.createInstance(Util
        .getServerUrl(), AndroidConfig.getPlatformID(), Util.getVersionString(), Config
        .getDistributionChannel(), false);
    dataRequestDispatcher.setAndroidLoggingId2(Util.getAndroidLoggingId2(context));
    // Reports the device as a non-tablet, with voice capability from the telephony check, data
    // capability unless the device is Wi-Fi only, and the screen densityDpi, before the 30-second
    // retry limit is set.
    dataRequestDispatcher.setGzipEnabled(true);
    dataRequestDispatcher.setAndroidSignature("SYSTEM");
    // The application name is always "DriveAbout", even when running in GMM.
    dataRequestDispatcher.setApplicationName("DriveAbout");
    // Build.VERSION.SDK is the SDK level as a string.
    dataRequestDispatcher.setOsVersion(Build.VERSION.SDK);
    dataRequestDispatcher.setIsTablet(false);
    dataRequestDispatcher.setVoiceCellularDevice(capabilitiesController.hasTelephony(context));
    dataRequestDispatcher.setDataCellularDevice(!capabilitiesController.isWifiOnly());
    dataRequestDispatcher.setScreenPixelDensity(context.getResources().getDisplayMetrics().densityDpi);
    dataRequestDispatcher
        .setMaxNetworkErrorRetryTimeout(DRIVE_ABOUT_MAX_NETWORK_ERROR_RETRY_TIMEOUT);
    return dataRequestDispatcher;
  }

  /**
   * The data directory uses mkdirs, which also creates missing parents, while the debug and cache
   * directories use mkdir, which creates only the last level. Every return value is ignored, so a
   * directory that cannot be created is not reported here.
   */
  private static void createDirectories(Context context) {
    // Make sure data storage directory exists.
    Util.getDataStorageDirectory(context).mkdirs();
    // Create debug storage directory.
    Util.getDebugStorageDirectory(context).mkdir();
    // Create cache storage directory.
    Util.getCacheStorageDirectory(context).mkdir();
  }

  /**
   * A private constructor, since all members are static and the class is never instantiated.
   */
  private VectorGlobalState() {
    // Unused.
  }
}
