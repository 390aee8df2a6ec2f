package com.google.android.maps.driveabout.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.LayerInfo;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.util.GeometryConverter;
import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vector.Texture;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.wireless.googlenav.proto.j2me.ClientState;
import com.google.wireless.googlenav.proto.j2me.Search;
import com.google.wireless.googlenav.proto.j2me.Searchresponsepayload;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Manages active layers for the application.
 */
public class LayerManager {

  static final String LAYER_INFO_CACHE_FILENAME = "DA_LayerInfo";

  private static final int MAX_RECENT_LAYERS = 20;
  private static final String TAG = "LayerManager";
  private static final String GMM_LAYER_STATE_FILENAME = "DATA_PROTO_SAVED_LAYER_STATE";
  private static final String GMM_RECENT_LAYER_FILENAME = "DATA_PROTO_SAVED_RECENT_LAYERS";
  private static final int GMM_SEARCH_LAYER_TYPE = 0;

  private int mMaxActiveLayers = MAX_ACTIVE_LAYERS;
  private LayerChangeListener mListener;
  private WrappedRectangle2D mViewport;

  private final Context mContext;
  private final DataRequestDispatcher mDispatcher;
  private final Node mDefaultLayers;
  private final Node mSystemLayers;
  private final Node mRecentLayers;
  private final Node mRoot;
  private final LinkedList<Layer> mActiveLayers;
  final Bitmap[] mGenericMarkers;

  private static final String TRAFFIC_INCIDENT_LAYER = "TrafficIncident";

  private static final String SYSTEM_LAYERS_NODE_ID = "__SYSTEM_LAYERS";

  private static final String RECENTS_NODE_ID = "__RECENTS";

  private static final String DEFAULT_NODE_ID = "__DEFAULT";

  /** URI for recent layers provided by local layer mgr content provider */
  private static final Uri CONTENT_URI_RECENT_LAYERS =
      Uri.parse("content://com.google.android.maps.LayerInfoProvider");

  /** Only include search layers for recents query */
  private static final String RECENT_LAYERS_WHERE_CLAUSE = "isSearch=1";

  /** Sort recent layer query by ID, descending */
  private static final String RECENT_LAYERS_ORDER_BY = "_id desc";

  private static final String RECENT_LAYERS_NAME_COLUMN = "layerDisplayName";

  private static final String RECENT_LAYERS_ID_COLUMN = "_id";

  private static final String RECENT_LAYERS_ACTIVE_COLUMN = "isActive";

  private static final String RECENT_LAYERS_SEARCH_COLUMN = "isSearch";

  /**
   * GMM rich layer list prefix.
   */
  private static final String GMM_FILE_PREFIX = "DATA_";

  /**
   * The maximum number of active layers allowed.
   */
  private static final int MAX_ACTIVE_LAYERS = 4;

  /**
   * Constructor.
   *
   * @param context application context
   * @param dispatcher server request dispatcher
   */
  public LayerManager(Context context, DataRequestDispatcher dispatcher) {
    mContext = context;
    mDispatcher = dispatcher;
    mDefaultLayers = createDefaultLayers();
    mSystemLayers = createSystemLayers();
    mRecentLayers = new Node(RECENTS_NODE_ID, "");
    mRoot = new Node("", "");
    mRoot.addChild(mDefaultLayers);
    mRoot.addChild(mRecentLayers);
    mRoot.addChild(mSystemLayers);
    mActiveLayers = new LinkedList<Layer>();

    Resources resources = mContext.getResources();
    mGenericMarkers = new Bitmap[] {
        Texture.loadBitmapUnscaled(resources, R.drawable.md_marker_chip_c),
        Texture.loadBitmapUnscaled(resources, R.drawable.md_marker_chip_a),
        Texture.loadBitmapUnscaled(resources, R.drawable.md_marker_chip_e),
    };

    addSystemLayers();
    loadLayerSettings();
    loadLayerInfo();
  }

  protected void loadLayerInfo() {
    new Thread() {
      @Override
      public void run() {
        loadCachedLayerInfoAndCheckForUpdates();
      }
    }.start();
  }

  /**
   * Sets the listener for layer changes.
   */
  public void setLayerChangeListener(LayerChangeListener listener) {
    mListener = listener;
  }

  /**
   * Set the viewport to use when dispatching search requests.
   */
  public void setViewport(WrappedRectangle2D viewport) {
    mViewport = viewport;
  }

  /**
   * Returns the default layers tree.
   */
  public Node getDefaultLayers() {
    return mDefaultLayers;
  }

  /**
   * Returns the recent layers tree.
   */
  public Node getRecentLayers() {
    // Update the tree of recent layers.
    updateRecentLayers(false);
    return mRecentLayers;
  }

  /**
   * Returns an array of the active layers.
   */
  public synchronized Layer[] getActiveLayers() {
    Layer[] result = new Layer[mActiveLayers.size()];
    return mActiveLayers.toArray(result);
  }

  /**
   * Returns the number of active layers.
   */
  public synchronized int numActiveLayers() {
    return mActiveLayers.size();
  }

  /**
   * Adds a new layer to the active layers list.
   *
   * @param layer layer to add
   */
  public void addLayer(Layer layer) {
    addLayerInternal(layer);
    updateLayerSettings();
    dispatchLayerChange();
  }

  /**
   * Adds the layer in a synchronized block. Removes the layer first if it's
   * already there so it goes to the end of the list. Also, if we're already
   * at the max capacity of layers, bump the first one out. Find the first one
   * in the list that isn't a system layer (such as traffic).
   *
   * @param layer to add
   */
  private synchronized void addLayerInternal(Layer layer) {
    // Removing first keeps the list free of duplicates, moves a re-added layer to the end, and
    // stops it counting against the capacity check below.
    removeLayerInternal(layer);

    // Evicts the oldest layer that is not in the system tree. If every active layer is a system
    // layer, nothing is evicted and the new layer is still appended.
    if (mActiveLayers.size() >= mMaxActiveLayers) {
      for (Layer layerToRemove : mActiveLayers) {
        if (mSystemLayers.findNode(layerToRemove.getNodeId()) == null) {
          removeLayerInternal(layerToRemove);
          break;
        }
      }
    }

    // A search layer without LayerInfo gets its info from a server search. SimpleSearchRequest
    // calls setInfo and notifies the listener when the response arrives.
    if (layer.isSearchLayer() && !layer.isLoaded()) {
      mDispatcher.addDataRequest(new SimpleSearchRequest(layer));
    }

    // The layer was already removed above, so its own previous generic marker counts as free
    // again. When all three generic markers are taken this sets a null override, and getMarker
    // then falls back to the LayerInfo markers.
    if (layer.needsGenericMarker()) {
      layer.setMarkerOverride(findUnusedGenericMarker());
    }

    mActiveLayers.add(layer);
    layer.mIsActive = true;
  }

  /**
   * Finds a generic marker that hasn't been already used by other layers.  This method requires that
   * the <code>Layer.needsGenericMarker()</code> return <code>true</code> for the proper layers since
   * it checks against the getMarker() of those layers.
   *
   * @return a generic marker as a <code>Bitmap</code> or <code>null</code> if all the generic markers
   * are already in use by the other layers.
   */
  private synchronized Bitmap findUnusedGenericMarker() {
    // Scans the markers in array order, so the first generic layer always gets the first marker
    // not already taken.
    for (int i = 0; i < mGenericMarkers.length; i++) {
      boolean found = false;
      for (Layer layer : mActiveLayers) {
        // getMarker returns the override first, so this compares against the generic marker each
        // layer was given.
        if (layer.needsGenericMarker() && layer.getMarker(0)
            == mGenericMarkers[i]) {
          found = true;
          break;
        }
      }
      if (!found) {
        return mGenericMarkers[i];
      }
    }
    return null;
  }

  /**
   * Removes a layer from the active layers list.
   *
   * @param layer layer to remove
   */
  public void removeLayer(Layer layer) {
    removeLayerInternal(layer);
    updateLayerSettings();
    dispatchLayerChange();
  }

  /**
   * Removes the layer in a synchronized block and marks it inactive.
   *
   * @param layer
   */
  private synchronized void removeLayerInternal(Layer layer) {
    mActiveLayers.remove(layer);
    layer.mIsActive = false;
  }

  /**
   * Removes all layers from the active layer list.
   */
  public void clearLayers() {
    if (clearLayersInternal()) {
      dispatchLayerChange();
      updateLayerSettings();
    }
  }

  /**
   * Clears layers from the active layer list in a synchronized block. Note: We
   * keep the system layers, even when clearing layers.
   *
   * @return true if we cleared layers and didn't keep only system layers
   */
  private synchronized boolean clearLayersInternal() {
    // Only non-system layers are marked inactive. System layers keep their flag, and
    // addSystemLayers re-adds the ones still active after the clear.
    boolean removedLayer = false;
    if (mActiveLayers.size() > 0) {
      for (Layer layer : mActiveLayers) {
        if (mSystemLayers.findNode(layer.getNodeId()) == null) {
          layer.mIsActive = false;
          removedLayer = true;
        }
      }
      // If only system layers were active, nothing changes and false is returned, so callers skip
      // saving and notifying.
      if (removedLayer) {
        mActiveLayers.clear();
        addSystemLayers();
      }
    }
    return removedLayer;
  }

  /**
   * Persists only default layers, by display name, joined with "|". For example, active Coffee and
   * Hotels are stored as "Coffee|Hotels". loadLayerSettings splits on the same separator and
   * matches names case-insensitively.
   */
  private void updateLayerSettings() {
    Iterator<Layer> itr = mActiveLayers.iterator();
    StringBuilder activeLayersString = new StringBuilder();
    while (itr.hasNext()) {
      Layer layer = itr.next();
      if (!layer.mIsDefaultLayer) {
        continue;
      }
      if (activeLayersString.length() != 0) {
        activeLayersString.append("|");
      }
      activeLayersString.append(layer.getDisplayName());
    }
    Settings.putString(mContext, "ActiveDefaultLayers", activeLayersString.toString());
  }

  /**
   * Updates layers by loading from the local layer content provider. In
   * addition, loaded layers are marked as "active".
   */
  public synchronized void syncLayers() {
    // Holds the lock across clearing and reloading, so no other add or remove can interleave with
    // the resync.
    clearLayersInternal();
    updateRecentLayers(true);
    dispatchLayerChange();
    updateLayerSettings();
  }

  /**
   * At construction no system layer is active yet, so this only takes effect after a layer such as
   * traffic has been turned on.
   */
  private void addSystemLayers() {
    for (int i = 0; i < mSystemLayers.numChildren(); i++) {
      Layer layer = (Layer) mSystemLayers.getChild(i);
      if (layer.isActive()) {
        addLayerInternal(layer);
      }
    }
  }

  /**
   * Creates the 'default' tree of layers.
   */
  Node createDefaultLayers() {
    Node root = new Node(DEFAULT_NODE_ID, "");
    LayerConfiguration[] layerConfigurations = {
        new LayerConfiguration(R.string.menu_layers_category_coffee,
            R.string.menu_layers_category_coffee, R.drawable.md_layers_coffee_shops_active,
            R.drawable.md_marker_layers_coffee_shops, false),
        new LayerConfiguration(R.string.menu_layers_category_hotels,
            R.string.menu_layers_category_hotels, R.drawable.md_layers_hotels_active,
            R.drawable.md_marker_layers_hotels, false),
        new LayerConfiguration(R.string.menu_layers_category_restaurants,
            R.string.query_restaurants, R.drawable.md_layers_restaurants_active,
            R.drawable.md_marker_layers_restaurants, true),
        new LayerConfiguration(R.string.menu_layers_category_gas_stations,
            R.string.menu_layers_category_gas_stations, R.drawable.md_layers_gas_stations_active,
            R.drawable.md_marker_layers_gas_stations, true)
    };
    // Index 2 is the restaurants entry and index 0 the coffee entry. These replacements depend on
    // the order of the array above.
    if (Util.getGoogleLocale().startsWith("ja")) {
      layerConfigurations[2] = new LayerConfiguration(R.string.query_restaurants_for_japanese_only,
          R.string.query_restaurants_for_japanese_only,
          R.drawable.md_layers_restaurants_active_for_japanese_only,
          R.drawable.md_marker_layers_restaurants_for_japanese_only, true);
    }
    // Russian locale uses its own coffee layer.
    if (Util.getGoogleLocale().startsWith("ru")) {
      // Unlike the default coffee layer, this replacement stays valid for walking.
      layerConfigurations[0] = new LayerConfiguration(R.string.query_coffee_for_russian_only,
          R.string.query_coffee_for_russian_only,
          R.drawable.md_layers_coffee_shops_active_for_russian_only,
          R.drawable.md_marker_layers_coffee_shops_for_russian_only, true);
    }
    for (int i = 0; i < layerConfigurations.length; i++) {
      String nameString = mContext.getString(layerConfigurations[i].nameId);
      String queryString = mContext.getString(layerConfigurations[i].queryId);

      // String references are compared on purpose.
      Layer layer = new Layer(mContext, nameString, nameString, true, true,
          layerConfigurations[i].iconId, false, layerConfigurations[i].markerId);
      if (nameString != queryString) {
        layer.setQueryOverride(queryString);
      }
      // Layers not valid for walking lose the walking travel mode.
      if (!layerConfigurations[i].validForWalking) {
        layer.removeValidTravelMode(TravelMode.WALKING);
      }
      root.addChild(layer);
    }
    return root;
  }

  /**
   * Runs on the background thread started by loadLayerInfo. Any runtime failure while applying the
   * cache, including a null proto, discards it. The server request is then sent without the cached
   * version fields.
   */
  protected void loadCachedLayerInfoAndCheckForUpdates() {
    ProtoBuf initialResponseFromCache = Util.readProtoFromFile(mContext,
        LAYER_INFO_CACHE_FILENAME,
        com.google.wireless.googlenav.proto.j2me.Layer.LAYER_CATEGORY_RESPONSE_PROTO);
    ProtoBuf initialResponse;
    try {
      updateLayerInfos(initialResponseFromCache);
      initialResponse = initialResponseFromCache;
    } catch (RuntimeException e) {
      Util.logDebug(TAG, "Error loading cache: " + e.getMessage());
      initialResponse = null;
    }
    // The request is always sent, whether or not the cache could be applied.
    mDispatcher.addDataRequest(new LayerInfoRequest(initialResponse));
  }

  /**
   * Creates the 'system' layers.
   *
   * @return a node containing all of the system layers
   */
  private Node createSystemLayers() {
    Node result = new Node(SYSTEM_LAYERS_NODE_ID, "");
    String trafficIncidentLayerString = mContext.getString(R.string.menu_layers_category_traffic);
    Layer trafficIncidentLayer =
        new Layer(mContext, TRAFFIC_INCIDENT_LAYER, trafficIncidentLayerString,
            false, false, R.drawable.md_layers_traffic_active, false, 0);
    result.addChild(trafficIncidentLayer);
    return result;
  }

  public void setTrafficIncidentLayerMode(int mode) {
    Layer trafficIncidentLayer = (Layer) mSystemLayers.findNode(TRAFFIC_INCIDENT_LAYER);
    // Mode 2 turns the layer off; mode 1 widens the visible zoom range.
    if (mode == NavigationViewInterface.TRAFFIC_SHOW_NEVER) {
      removeLayer(trafficIncidentLayer);
    } else {
      if (mode == NavigationViewInterface.TRAFFIC_SHOW_ALWAYS) {
        trafficIncidentLayer.setVisibleZoomRange(8.0f, 30.0f);
      } else {
        trafficIncidentLayer.setVisibleZoomRange(8.0f, 15.0f);
      }
      addLayer(trafficIncidentLayer);
    }
  }

  /**
   * Load cached layer setting.
   */
  private void loadLayerSettings() {
    String activeDefaultLayers = Settings.getString(mContext, "ActiveDefaultLayers", "");
    String[] activeLayers = activeDefaultLayers.split("\\|");
    for (String layerName : activeLayers) {
      tryToActivateLayer(layerName);
    }
  }

  /**
   * Updates the information for the given layer.
   *
   * @return true if a matching layer was updated
   */
  synchronized boolean updateLayerInfo(ProtoBuf protoLayerInfo) {
    // Looks up the whole tree by id first. Active layers outside the tree, such as recent search
    // layers, are checked only when that fails.
    String id = protoLayerInfo.getString(1);
    Node node = mRoot.findNode(id);
    if (node instanceof Layer) {
      ((Layer) node).setInfo(protoLayerInfo);
      return true;
    } else {
      for (Layer layer : mActiveLayers) {
        if (layer.getNodeId().equals(id)) {
          layer.setInfo(protoLayerInfo);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Field 7 holds the repeated layer infos. The listener is notified once, and only if at least
   * one layer in the tree or the active list matched.
   */
  private void updateLayerInfos(ProtoBuf response) {
    boolean anyActiveLayersUpdated = false;
    int repeatedInt = response.getCount(7);
    for (int i = 0; i < repeatedInt; i++) {
      if (updateLayerInfo(response.getProtoBuf(7, i))) {
        anyActiveLayersUpdated = true;
      }
    }
    if (anyActiveLayersUpdated) {
      dispatchLayerChange();
    }
  }

  /**
   * Refresh the list of recent layers by requesting up to 20 recent layers
   * from the local provider database. Moves active layers to the top of the
   * recent layers list.
   */
  private void updateRecentLayers(boolean readContentProvider) {
    Cursor cursor = null;
    try {
      synchronized (this) {
        // After clearing, active layers no longer found anywhere in the tree are put back first.
        // This is what keeps them at the top of the recents.
        mRecentLayers.clearChildren();
        for (Layer layer : mActiveLayers) {
          if (mRoot.findNode(layer.getNodeId()) == null) {
            mRecentLayers.addChild(layer);
          }
        }
        // The cursor is read while the lock is held. The finally block closes it even on the early
        // returns below.
        cursor = getRecentLayersCursor();
        if (cursor == null) {
          return;
        }
        int columnIndexName = cursor.getColumnIndex(RECENT_LAYERS_NAME_COLUMN);
        int columnIndexActive = cursor.getColumnIndex(RECENT_LAYERS_ACTIVE_COLUMN);
        if ((columnIndexName < 0) || (columnIndexActive < 0)) {
          return;
        }
        while (cursor.moveToNext()) {
          String name = cursor.getString(columnIndexName);
          // Rows whose name already exists anywhere in the tree are skipped. This also drops a
          // name repeated across the two GMM files.
          if (name != null && mRoot.findNodeByName(name) == null) {
            mRecentLayers.addChild(new Layer(mContext, name, name, false, true,
                R.drawable.md_layers_recent_active, true, 0));
          }
          // Activation flags in the provider are applied only on an explicit sync, not when the
          // recents are just shown.
          if (readContentProvider && name != null && 0 != cursor.getInt(columnIndexActive)) {
            tryToActivateLayer(name);
          }
          // The limit of 20 counts the active layers added above as well as rows from the cursor.
          if (mRecentLayers.numChildren() >= MAX_RECENT_LAYERS) {
            break;
          }
        }
      }
    } catch (SQLiteException e) {
      Util.logException("SQLiteException reading from recent layers", e);
      return;
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (SQLiteException e) {
        }
      }
    }
  }

  private void tryToActivateLayer(String name) {
    Node node = mRoot.findNodeByName(name);
    if (node == null || !(node instanceof Layer)) {
      return;
    }
    Layer layer = (Layer) node;
    if (!layer.isActive()) {
      addLayerInternal(layer);
    }
  }

  Cursor getRecentLayersCursor() {
    Cursor cursor;
    // Both sources expose the same columns, so updateRecentLayers reads them the same way.
    if (Util.isGmmCompositeBuild(mContext)) {
      cursor = createCursorFromGmmLayerFiles(mContext);
    } else {
      ContentResolver resolver = mContext.getContentResolver();
      cursor = resolver.query(CONTENT_URI_RECENT_LAYERS,
                              null,
                              RECENT_LAYERS_WHERE_CLAUSE,
                              null,
                              RECENT_LAYERS_ORDER_BY);
    }
    return cursor;
  }

  /**
   * Gets an IN_MEMORY Cursor with the most recent layers and which ones were active, by reading
   * the files maintained by GMM to track layers and exposing them as a Cursor with the same columns
   * as returned by the content provider.
   * @param context The calling context.
   * @return An IN_MEMORY cursor with the same columns as those provided by the local content
   * provider query.
   */
  private static Cursor createCursorFromGmmLayerFiles(Context context) {
    String[] columnNames = {
      RECENT_LAYERS_ID_COLUMN,
      RECENT_LAYERS_NAME_COLUMN,
      RECENT_LAYERS_ACTIVE_COLUMN,
      RECENT_LAYERS_SEARCH_COLUMN
    };
    final MatrixCursor result = new MatrixCursor(columnNames);
    // The state file rows come before the recent file rows. The MatrixCursor keeps insertion
    // order, and the ids from the two files can overlap.
    addLayersFromFile(context, GMM_LAYER_STATE_FILENAME, result);
    addLayersFromFile(context, GMM_RECENT_LAYER_FILENAME, result);
    return result;
  }

  /**
   * Adds the search layers from a GMM state file to a MatrixCursor in the same form
   * as the content provider results, marked as active if they are visible in that
   * state file.
   *
   * @param context The context to open the file in.
   * @param fileName The file name to open to read the protobuf.
   * @param result The collected results to append to.
   */
  private static void addLayersFromFile(Context context, String fileName, MatrixCursor result) {
    InputStream inputStream = null;
    try {
      // A missing or unreadable file ends in the catch below. Rows added before a failure are
      // kept.
      inputStream = new BufferedInputStream(context.openFileInput(fileName), 4096);
      ProtoBuf layerState = new ProtoBuf(ClientState.CLIENT_LAYER_MANAGER_STATE_PROTO);
      layerState.parse(new DataInputStream(inputStream));
      // The row id counts down from the number of layers, so earlier entries sort first.
      int numLayers = layerState.getCount(1);
      for (int i = 0; i < numLayers; i++) {
        ProtoBuf layer = layerState.getProtoBuf(1, i);

        String searchLayerDisplayName = tryToExtractSearchLayerName(context, layer);
        if (searchLayerDisplayName == null) {
          continue;
        }

        boolean isActive = ProtoBufUtil.getProtoValueOrFalse(layer, 5);
        // For example, with 3 entries the ids are 3, 2 and 1. isSearch is always 1 here, and
        // isActive comes from field 5.
        result.addRow(new Object[] { numLayers - i, searchLayerDisplayName, isActive ? 1 : 0, 1 });
      }
      Util.logDebug(TAG, "Loaded layers: " + result.getCount() + "/"
          + numLayers);
    } catch(Exception e) {
      Util.logError(TAG, "Error creating cursor from GMM Layer File: " + e);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          // No-op.
        }
      }
    }
  }

  /**
   * Tries to get the display name of a search layer from a GMM layer state entry.  This will only
   * succeed if the entry is for a search layer and if the saved search file it refers to
   * is parseable and contains the layer info.
   * @param context The context to use to open the saved search file.
   * @param searchLayer  The proto to parse the file name from.
   * @return The display name from the proto, or null if it's not the type of proto we looking for.
   */
  private static String tryToExtractSearchLayerName(Context context, ProtoBuf searchLayer) {
    InputStream savedSearchStream = null;
    try {
      // Any exception below, such as a missing saved search file, also yields null and the entry
      // is skipped.
      if (searchLayer.getInt(2) != GMM_SEARCH_LAYER_TYPE) {
        // Not a search layer.
        return null;
      }
      byte[] layerIdBytes = searchLayer.getBytes(3);
      if (layerIdBytes == null || layerIdBytes.length != 4) {
        return null;
      }
      // Big-endian decoding of the four bytes. For example, bytes 00 00 01 02 give 258 and the
      // file "DATA_LAYER_258". A set high bit gives a negative id in the name.
      int layerId = (layerIdBytes[0] & 0xff) << 24 | (layerIdBytes[1] & 0xff) << 16
          | (layerIdBytes[2] & 0xff) << 8 | (layerIdBytes[3] & 0xff);
      String savedSearchFileName = GMM_FILE_PREFIX + "LAYER_" + layerId;
      savedSearchStream = new BufferedInputStream(context.openFileInput(savedSearchFileName),
          4096);
      ProtoBuf response = ProtoBufUtil.readProtoBufResponse(
          ClientState.CLIENT_SAVED_SEARCH_PROTO,
          new DataInputStream(savedSearchStream));
      // The name is taken from field 2 of field 2 of field 1. A missing level returns null.
      ProtoBuf data = response.getProtoBuf(1);
      if (data != null) {
        ProtoBuf layerDrapingInfo = data.getProtoBuf(2);
        if (layerDrapingInfo != null) {
          return layerDrapingInfo.getString(2);
        }
      }
    } catch(Exception e) {
      // Unreadable entries are skipped.
    } finally {
      if (savedSearchStream != null) {
        try {
          savedSearchStream.close();
        } catch (IOException e) {
          // No-op.
        }
      }
    }
    return null;
  }

  private void dispatchLayerChange() {
    if (mListener != null) {
      mListener.onLayerChange(this);
    }
  }

  /**
   * Listener interface for layer changes.
   */
  public static interface LayerChangeListener {
    public void onLayerChange(LayerManager layerManager);
  }

  /**
   * Represents a node in the layer tree and its label. Leaf nodes may also contain
   * {@link LayerInfo}.
   */
  public static class Node {
    private ArrayList<Node> mChildren;
    private String mNodeId;
    private final String mDisplayName;

    /**
     * Constructor.
     *
     * @param nodeId background identifier
     * @param displayName foreground label
     */
    private Node(String nodeId, String displayName) {
      mNodeId = nodeId;
      mDisplayName = displayName;
    }

    /**
     * A null id is ignored, so a layer keeps its previous id when the info carries none.
     */
    protected void setNodeId(String nodeId) {
      if (nodeId != null) {
        mNodeId = nodeId;
      }
    }

    private void addChild(Node node) {
      if (mChildren == null) {
        mChildren = new ArrayList<Node>();
      }
      mChildren.add(node);
    }

    private void clearChildren() {
      if (mChildren != null) {
        mChildren.clear();
      }
    }

    public int numChildren() {
      return (mChildren == null) ? 0 : mChildren.size();
    }

    /**
     * With no children yet this throws the same exception as an out-of-range index on a populated
     * list.
     */
    public Node getChild(int index) {
      if (mChildren == null) {
        throw new IndexOutOfBoundsException();
      }
      return mChildren.get(index);
    }

    /**
     * Searches recursively for a node with the given nodeId.
     *
     * @param nodeId node id
     * @return node, or null if not found
     */
    public Node findNode(String nodeId) {
      // Depth-first search that returns the first match in child order. The node itself is checked
      // before its children. A null argument throws.
      Node node = null;
      if (nodeId.equals(mNodeId)) {
        node = this;
      } else if (mChildren != null) {
        for (Node child : mChildren) {
          node = child.findNode(nodeId);
          if (node != null) {
            break;
          }
        }
      }
      return node;
    }

    public Node findNodeByName(String displayName) {
      Node node = null;
      if (mDisplayName != null) {
        // The match ignores case, using default-locale lowercasing. The length check is a quick
        // reject before building the lowercase copies.
        if (displayName.length() == mDisplayName.length()
            && displayName.toLowerCase().equals(mDisplayName.toLowerCase())) {
          node = this;
        }
      }
      if ((node == null) && (mChildren != null)) {
        for (Node child : mChildren) {
          node = child.findNodeByName(displayName);
          if (node != null) {
            return node;
          }
        }
      }
      return node;
    }

    public String getNodeId() {
      return mNodeId;
    }

    public String getDisplayName() {
      return mDisplayName;
    }

    @Override
    public String toString() {
      return mDisplayName;
    }
  }

  /**
   * Represents a Layer node. Specialized for leaf nodes.
   */
  public static class Layer extends Node {

    /**
     * One bit per travel mode index. Only indices 0 to 7 fit the byte. New layers start valid for
     * all modes.
     */
    private static final byte ALL_TRAVEL_MODES = (byte) 0xff;
    private static final byte NO_TRAVEL_MODES = 0x00;

    private final boolean mIsDefaultLayer;
    private final boolean mIsSearchLayer;
    private final int mIconResId;

    private boolean mNeedsGenericMarker;
    private Bitmap mMarkerOverride;
    private String mQueryOverride;
    private LayerInfo mLayerInfo = null;
    private boolean mIsActive;
    private byte mValidTravelModes;

    /**
     * A negative value means no explicit range is set. isVisibleAtZoom then defers to the
     * LayerInfo.
     */
    private float mMinZoom = -1.0f;
    private float mMaxZoom = -1.0f;

    /**
     * Constructor.
     *
     * @param context
     * @param nodeId background identifier
     * @param displayName foreground label
     * @param isDefaultLayer whether part of the default layers or not
     * @param isSearchLayer whether a search layer
     */
    protected Layer(Context context, String nodeId, String displayName,
        boolean isDefaultLayer, boolean isSearchLayer, int iconResId,
        boolean needsGenericMarker, int resourceId) {
      super(nodeId, displayName);
      addAllValidTravelModes();
      mIsDefaultLayer = isDefaultLayer;
      mIsSearchLayer = isSearchLayer;
      mIconResId = iconResId;
      mNeedsGenericMarker = needsGenericMarker;

      // A resource id of 0 means no fixed marker. The marker then comes from a generic override or
      // from the LayerInfo.
      if (resourceId > 0) {
        mMarkerOverride =
            Texture.loadBitmapUnscaled(context.getResources(), resourceId);
      }
    }

    /**
     * @param travelModeIndex travel mode bit index
     * @return true if this layer is valid for the given travel mode index
     */
    public boolean isValidTravelMode(int travelModeIndex) {
      return (mValidTravelModes & (1 << travelModeIndex)) != 0;
    }

    Layer addValidTravelMode(int travelModeIndex) {
      mValidTravelModes |= (1 << travelModeIndex);
      return this;
    }

    Layer removeValidTravelMode(int travelModeIndex) {
      mValidTravelModes &= ~(1 << travelModeIndex);
      return this;
    }

    Layer addAllValidTravelModes() {
      mValidTravelModes = ALL_TRAVEL_MODES;
      return this;
    }

    Layer removeAllValidTravelModes() {
      mValidTravelModes = NO_TRAVEL_MODES;
      return this;
    }

    public int getIconResId() {
      return mIconResId;
    }

    public void setMarkerOverride(Bitmap markerOverride) {
      mMarkerOverride = markerOverride;
    }

    public void setVisibleZoomRange(float minZoom, float maxZoom) {
      mMinZoom = minZoom;
      mMaxZoom = maxZoom;
    }

    public boolean needsGenericMarker() {
      return mNeedsGenericMarker;
    }

    public boolean isLoaded() {
      return mLayerInfo != null;
    }

    public boolean isVisibleAtZoom(float zoom) {
      // An explicit range takes precedence when both bounds are set. Both ends are inclusive, so 8
      // to 15 shows the layer at zoom 8 and at zoom 15. Without a range or info, the layer is
      // never visible.
      if ((mMinZoom >= 0.0f) && (mMaxZoom >= 0.0f)) {
        return (zoom >= mMinZoom) && (zoom <= mMaxZoom);
      } else if (mLayerInfo != null) {
        return mLayerInfo.isVisibleAtZoom(zoom);
      }
      return false;
    }

    public boolean isSearchLayer() {
      return mIsSearchLayer;
    }

    public String getQuery() {
      if (isSearchLayer()) {
        return (mQueryOverride != null) ? mQueryOverride : getDisplayName();
      }
      return null;
    }

    void setQueryOverride(String queryOverride) {
      mQueryOverride = queryOverride;
    }

    public boolean isActive() {
      return mIsActive;
    }

    public void setActive(boolean isActive) {
      mIsActive = isActive;
    }

    public Bitmap getMarker(int travelMode) {
      if (mMarkerOverride != null) {
        return mMarkerOverride;
      }

      if (mLayerInfo == null) {
        return null;
      }

      // A negative travel mode means the default icon index from the LayerInfo. An index beyond
      // the marker array returns null.
      if (travelMode < 0) {
        travelMode = mLayerInfo.getDefaultIcon();
      }
      Bitmap[] markers = mLayerInfo.getMarkers();
      if (markers == null || travelMode >= markers.length) {
        return null;
      }

      return markers[travelMode];
    }

    /**
     * Updates this layer's info from a protobuf.
     */
    private void setInfo(ProtoBuf protoLayerInfo) {
      mLayerInfo = new LayerInfo(protoLayerInfo);
      setNodeId(mLayerInfo.getId());
      // Once the info carries its own markers, the layer no longer takes a generic marker on later
      // adds. An override already set still takes precedence in getMarker.
      if (mLayerInfo.getMarkers() != null) {
        mNeedsGenericMarker = false;
      }
      Util.logDebug(TAG, "Updated layer: " + getNodeId());
    }

    /**
     * Returns the LayerInfo instance for this layer.
     */
    public LayerInfo getLayerInfo() {
      return mLayerInfo;
    }

    /**
     * Sets the LayerInfo for this layer. This should only be used by tests.
     *
     * @param layerInfo
     */
    public void setLayerInfoForTesting(LayerInfo layerInfo) {
      mLayerInfo = layerInfo;
    }
  }

  /**
   * Simple configuration POJO for layer params.
   */
  private class LayerConfiguration {
    int nameId;
    int queryId;
    int iconId;
    int markerId;
    boolean validForWalking;

    LayerConfiguration(int nameId, int queryId, int iconId, int markerId, boolean isWalking) {
      this.nameId = nameId;
      this.queryId = queryId;
      this.iconId = iconId;
      this.markerId = markerId;
      validForWalking = isWalking;
    }
  }

  class LayerInfoRequest extends BaseDataRequest {

    public static final String ID_LAYERS = "__LAYERS";

    public static final int LAYER_CATEGORY_REQUEST_ID = 57;

    private final ProtoBuf mCachedResponse;

    LayerInfoRequest(ProtoBuf cachedResponse) {
      mCachedResponse = cachedResponse;
    }

    @Override
    public int getRequestType() {
      return LAYER_CATEGORY_REQUEST_ID;
    }

    @Override
    public void writeRequestData(DataOutput output) throws IOException {
      ProtoBuf request = new ProtoBuf(
          com.google.wireless.googlenav.proto.j2me.Layer.LAYER_CATEGORY_REQUEST_PROTO);
      request.setString(3, ID_LAYERS);
      // Copies fields 2 and 3, and 64-bit field 12, from the cached response into fields 2, 1 and
      // 7 of the request. If reading fails partway, the fields set so far are still sent.
      if (mCachedResponse != null) {
        try {
          request.setInt(2, mCachedResponse.getInt(2));
          request.setString(1, mCachedResponse.getString(3));
          request.setLong(7, mCachedResponse.getLong(12));
        } catch (RuntimeException e) {
          Util.logDebug(TAG, "Error reading cached layer info");
        }
      }
      // The length is written before the proto bytes.
      output.writeInt(request.getDataSize());
      request.outputTo((OutputStream) output);
    }

    @Override
    public boolean readResponseData(DataInput input) throws IOException {
      ProtoBuf response = ProtoBufUtil.readProtoBufResponse(
          com.google.wireless.googlenav.proto.j2me.Layer.LAYER_CATEGORY_RESPONSE_PROTO, input);
      // Only a status 0 response replaces the cache file and is applied. true is returned either
      // way.
      if (response.getInt(1) == 0) {
        Util.writeProtoToFile(mContext, response, LAYER_INFO_CACHE_FILENAME);
        updateLayerInfos(response);
      }
      return true;
    }
  }

  /**
   * Custom BaseDataRequest implementation for search requests.
   */
  class SimpleSearchRequest extends BaseDataRequest {

    public static final int SEARCH_REQUEST_ID = 46;

    private static final int PAYLOAD_LAYER = 1;

    private final Layer mLayer;

    public SimpleSearchRequest(Layer layer) {
      mLayer = layer;
    }

    @Override
    public int getRequestType() {
      return SEARCH_REQUEST_ID;
    }

    @Override
    public void writeRequestData(DataOutput output) throws IOException {
      ProtoBuf request = new ProtoBuf(Search.SEARCH_REQUEST_PROTO);
      request.setString(2, mLayer.getQuery());
      request.setInt(1, 0);
      request.setInt(4, 0);
      request.setInt(5, 1);
      // The viewport is read when the request is written, not when the layer was added. Without
      // one, the search carries no map bounds.
      if (mViewport != null) {
        request.setProtoBuf(3, GeometryConverter.boundToMapInfo(mViewport));
      }
      request.setBool(6, false);
      request.setInt(21, PAYLOAD_LAYER);
      output.writeInt(request.getDataSize());
      request.outputTo((OutputStream) output);
    }

    @Override
    public boolean readResponseData(DataInput input) throws IOException {
      ProtoBuf fullResponse =
          ProtoBufUtil.readProtoBufResponse(Searchresponsepayload.SEARCH_RESPONSE_WITH_PAYLOAD_PROTO, input);
      ProtoBuf response = fullResponse.getProtoBuf(1);
      int status = response.getInt(1);
      // Layer info is applied only on status 0 with field 2 present. Otherwise the layer stays
      // unloaded and is searched again the next time it is added.
      if (status == 0 && fullResponse.has(2)) {
        mLayer.setInfo(fullResponse.getProtoBuf(2));
        dispatchLayerChange();
      } else {
        Util.logError(TAG, "Response for: " + mLayer.getQuery() + " is missing LayerInfo: "
            + status);
      }
      return true;
    }
  }

  /**
   * Sets the maximum number of active layers. This method should only be used
   * by tests.
   */
  void setMaxActiveLayersForTesting(int maxActiveLayers) {
    mMaxActiveLayers = maxActiveLayers;
  }

  /**
   * Creates a new Node. This method should only be used by tests.
   */
  static Node createNodeForTesting(String nodeId, String displayName) {
    return new Node(nodeId, displayName);
  }

  /**
   * Adds a new child to a Node. This method should only be used by tests.
   */
  static void addChildForTesting(Node parent, Node child) {
    parent.addChild(child);
  }

  /**
   * Creates a new Layer. This method should only be used by tests.
   */
  public static Layer createLayerForTesting(Context context, String nodeId,
                                     String displayName, boolean isSearchLayer,
                                     int markerResId) {
    return new Layer(context, nodeId, displayName, false, isSearchLayer, 0,
        false, markerResId);
  }
}
