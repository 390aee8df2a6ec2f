package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.maps.driveabout.app.LayerManager.Layer;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.LayerInfo;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointOfInterest;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.store.LayerTileStore;
import com.google.android.maps.driveabout.store.LayerTileStore.LayerCoords;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.GLMarker;
import com.google.android.maps.driveabout.vector.GLMarkerOverlay;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.GLPoiMarker;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.GLTile;
import com.google.android.maps.driveabout.vector.GLVectorTile;
import com.google.android.maps.driveabout.vector.LayerTileCoordGenerator;
import com.google.android.maps.driveabout.vector.RankMergingFeatureIterator;
import com.google.android.maps.driveabout.vector.RepaintCallback;
import com.google.android.maps.driveabout.vector.Texture;
import com.google.android.maps.driveabout.vector.TileFetcher;
import com.google.android.maps.driveabout.vector.VectorMapView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Shows markers for the POIs of every loaded, active layer in the tiles of the current viewport.
 * Markers are recomputed lazily on draw, only when mNeedsLayerUpdate is set.
 */
public class LayerRenderer extends GLOverlay 
    implements LayerManager.LayerChangeListener {

  /**
   * The coordinates of the tiles in the current viewport.
   */
  private final List<TileCoords> mVisibleTiles;
  private final TileFetcher mFetcher;
  private final int mTruffleLayerAnchorX;
  private final int mTruffleLayerAnchorY;
  private final Bitmap mTruffleLayerShadow;

  private final LayerManager mManager;
  private final VectorMapView mView;
  private final GLMarkerOverlay mMarkerOverlay;

  private LayerTileCoordGenerator mGenerator;
  // The cached layer coordinates currently being displayed.
  private HashSet<LayerTileStore.LayerCoords> mLayerCoordsOnMap;
  
  /**
   * Set when the layer markers must be recomputed on the next draw. Written from the
   * tile fetcher's listener as well as the drawing thread.
   */
  private volatile boolean mNeedsLayerUpdate;
  
  /**
   * Subclass is used to distinguish layer markers from other markers and to get the 
   * layer associated to the marker.
   */
  public static class GLLayerPoiMarker extends GLPoiMarker {
    private final Layer mLayer;
    private final LayerCoords mTileCoords;

    private GLLayerPoiMarker(Bitmap markerBitmap, Bitmap shadowBitmap, int anchorX, int anchorY, 
        PointOfInterest poi, Layer layer, LayerCoords cacheKey) {
      super(poi.getLocation(), markerBitmap, shadowBitmap, anchorX, anchorY,
          poi.getName(), poi.getSnippet(), poi, layer.getNodeId());
      mLayer = layer;
      mTileCoords = cacheKey;
    }
    
    public Layer getLayer() {
      return mLayer;
    }
  }
  
  /**
   * Only delete those layer markers that match the tile coordinates.
   */
  private static class TileMarkerPredicate implements GLMarker.Predicate {
    final HashSet<LayerCoords> mCoords;
    
    TileMarkerPredicate(HashSet<LayerCoords> set) {
      mCoords = set;
    }
    
    public boolean matches(GLMarker marker) {
      if (marker instanceof GLLayerPoiMarker) {
        GLLayerPoiMarker managedMarker = (GLLayerPoiMarker) marker;
        return mCoords.contains(managedMarker.mTileCoords);
      }
      return false;
    }
  }

  public LayerRenderer(LayerManager manager, VectorMapView mapView, 
      GLMarkerOverlay markerOverlay, String tileCacheName) {
    mManager = manager;
    mView = mapView;
    mMarkerOverlay = markerOverlay;
    mLayerCoordsOnMap = new HashSet<LayerTileStore.LayerCoords>();
    mVisibleTiles = new ArrayList<TileCoords>();
    boolean androidLightWeight = false;
    mFetcher = new TileFetcher(tileCacheName, androidLightWeight);
    mFetcher.addListener(new TileFetcher.OnTileLoadListener() {
      public void onTileLoad(TileCoords coords, GLTile tile, int zoomLevel, long bytesLoaded) {
        // A null tile requests nothing, since only a loaded tile can add markers. The null
        // argument reuses the flag-and-invalidate path; onLayerChange ignores it.
        if (tile != null) {
          onLayerChange(null);
        }
      }
    });
    mTruffleLayerAnchorX = mView.getResources().getDimensionPixelOffset(
        R.dimen.layer_marker_anchor_x);
    mTruffleLayerAnchorY = mView.getResources().getDimensionPixelOffset(
        R.dimen.layer_marker_anchor_y);
    mTruffleLayerShadow = Texture.loadBitmapUnscaled(mapView.getResources(),
        R.drawable.layer_marker_shadow);
  }
  
  @Override
  public boolean updateCamera(Camera camera) {
    // Viewport tiles are tracked only while some layer is active. mGenerator is created in
    // onAddedToView, so this must not run before the overlay is added.
    if (mManager.numActiveLayers() != 0) {
      List<TileCoords> list = mGenerator.getCoordsForViewport(camera);
      // The flag is set only when the tile set changes, so moving within the same tiles causes no
      // recompute.
      if (LayerTileCoordGenerator.tileCoordsDiffer(mVisibleTiles, list)) {
        mVisibleTiles.clear();
        mVisibleTiles.addAll(list);
        // Set the dirty bit here on camera update.
        mNeedsLayerUpdate = true;
      }
    }
    return true;
  }
  
  @Override
  public void draw(GLState glState, Camera camera, int worldWrap, int screenWrap) {
    // Nothing is drawn here; markers are drawn by mMarkerOverlay. This call only keeps them in
    // step with the viewport.
    if (mNeedsLayerUpdate) {
      updateLayers(camera);
    }
  }

  @Override
  public int getDrawOrder() {
    return 0;
  }

  @Override
  public void onAddedToView(RepaintCallback repaintCallback) {
    // The generator is kept across removal and re-adding.
    if (mGenerator == null) {
      mGenerator = new LayerTileCoordGenerator();
    }
  }

  @Override
  public void onRemovedFromView() {
    mFetcher.clearCache();
  }
  
  @Override
  public void onLowMemory(boolean clearAllObjects) {
    mFetcher.onLowMemory(clearAllObjects);
  }
  
  /**
   * Method is visible for testing.
   */
  void updateLayers(Camera camera) {
    // Cleared first, so a tile that loads while this update runs asks for the next one.
    mNeedsLayerUpdate = false;
    // One entry per visible tile for each loaded layer visible at this zoom. For example, 2 such
    // layers and 6 visible tiles give 12 entries.
    ArrayList<LayerCoords> layerCoords = new ArrayList<LayerCoords>();
    Layer[] activeLayers = mManager.getActiveLayers();
    for (int i = 0; i < activeLayers.length; i++) {
      Layer layer = activeLayers[i];
      if (layer.isLoaded() && layer.isVisibleAtZoom(camera.getZoom())) {
        Iterator<TileCoords> itr = mVisibleTiles.iterator();
        while (itr.hasNext()) {
          TileCoords coords = itr.next();
          layerCoords.add(new LayerCoords(coords, layer.getLayerInfo()));
        }
      }
    }

    // Currently-displayed layer coordinates; what remains after the loop is no longer visible.
    final HashSet<LayerCoords> removedLayerCoords = mLayerCoordsOnMap;
    
    // Layer coordinates that will be displayed after this update.
    final HashSet<LayerCoords> curLayerCoordsOnMap = new HashSet<LayerCoords>();
    
    // Fetch the layer markers
    for (int i = 0; i < layerCoords.size(); i++) {
      LayerCoords coords = layerCoords.get(i);
      // remove() takes each still-wanted key out of the old set. Whatever remains after the loop
      // is exactly the set of coordinates to clear. The old set may be changed because
      // mLayerCoordsOnMap is replaced at the end.
      if (removedLayerCoords.remove(coords)) {
        // Already displayed, so its existing markers are kept.
        curLayerCoordsOnMap.add(coords);
        continue;
      }
      
      // A tile that is not fetched yet is not recorded, so the next update, triggered by the tile
      // load listener, tries it again.
      if (loadLayerTile(coords, activeLayers)) {
        curLayerCoordsOnMap.add(coords);
      }
    }
    
    // Hide the info bubble if its marker belongs to a layer that is no longer active.
    GLMarker marker = mView.getActiveMarker();
    if (marker != null && marker instanceof GLLayerPoiMarker) {
      GLLayerPoiMarker layerMarker = (GLLayerPoiMarker) marker;
      boolean discardBubble = true;
      for (int i = 0; i < activeLayers.length; i++) {
        // Compared by identity, so only the same Layer object counts as still active.
        if (activeLayers[i] == layerMarker.getLayer()) {
          discardBubble = false;
          break;
        }
      }
      
      if (discardBubble) {
        mView.hideInfoBubble();
      }
    }

    // Remove markers of layer tiles that are no longer displayed.
    if (removedLayerCoords.size() > 0) {
      mMarkerOverlay.removeMarkers(new TileMarkerPredicate(removedLayerCoords), false);
    }

    // Display the new layer coordinates.
    mLayerCoordsOnMap = curLayerCoordsOnMap;
  }
  
  /**
   * Method is visible for testing.
   * 
   * Get the layer tile and if the layer tile exists, add markers for it.
   * 
   * @return true if the tile exists and any available pois were added to
   *         the marker layer.
   */
  boolean loadLayerTile(LayerCoords coords, Layer[] layers) {
    // A null tile means it is not available yet.
    GLTile tile = mFetcher.fetch(coords);
    if (tile != null) {
      Layer layer = null;
      // Find the active layer this tile belongs to.
      for (int i = 0; i < layers.length; i++) {
        // A tile belongs to the active layer whose node id equals the tile's LayerInfo id.
        if (layers[i].getNodeId().equals(coords.getLayer().getId())) {
          layer = layers[i];
          break;
        }
      }
      if (layer != null) {
        // Retrieve the bitmap and orientation and add the markers
        GLVectorTile vectorTile = (GLVectorTile) tile;
        RankMergingFeatureIterator itr = new RankMergingFeatureIterator();
        vectorTile.collectLabelableFeatures(itr);
        while (itr.hasNext()) {
          Feature feature = itr.next();
          if (feature instanceof PointOfInterest) {
            PointOfInterest poi = (PointOfInterest) feature;
            Bitmap markerBitmap = layer.getMarker(poi.getIconIndex());
            Bitmap shadowBitmap = null;
            int anchorX = 0;
            int anchorY = 0;
            // POIs whose icon index has no marker bitmap get no marker.
            if (markerBitmap != null) {
              // The default anchor is the bitmap centre, for example (16, 24) for a 32x48 icon.
              anchorX = markerBitmap.getWidth() / 2;
              anchorY = markerBitmap.getHeight() / 2;
              // Search layer markers use the shared shadow and a fixed anchor instead of the
              // centre.
              if (layer.isSearchLayer()) {
                shadowBitmap = mTruffleLayerShadow;
                anchorX = mTruffleLayerAnchorX;
                anchorY = mTruffleLayerAnchorY;
              }
              mMarkerOverlay.addMarker(
                  new GLLayerPoiMarker(
                      markerBitmap, shadowBitmap, anchorX, anchorY, 
                      poi, layer, coords));
            }
          }
        }
        // Reached also with zero POIs; the coordinates still count as displayed.
        return true;
      }
    } else {
      // The tile is not available yet.
      return false;
    }
    
    // No active layer matches this tile.
    return true;
  }
  
  /**
   * The active layers have changed.
   */
  public void onLayerChange(LayerManager layerManager) {
    // Also called from the tile fetcher's listener, hence postInvalidate rather than invalidate.
    mNeedsLayerUpdate = true;
    mView.postInvalidate();
  }
  
  /**
   * Returns true if mNeedsLayerUpdate is set.
   */
  boolean getNeedsLayerUpdateForTesting() {
    return mNeedsLayerUpdate;
  }
  
  void resetNeedsLayerUpdateForTesting() {
    mNeedsLayerUpdate = false;
  }
  
  /**
   * @return the tile fetcher.
   */
  TileFetcher getTileFetcherForTesting() {
    return mFetcher;
  }
  
  /**
   * Creates a test marker for a new poi at the specified position.
   */
  public static GLLayerPoiMarker createLayerPoiMarkerForTesting(TileCoords coords, 
      Context context, Point position, String layerName, String id, String name) {
    int[] providers = new int[0];
    PointOfInterest poi = new PointOfInterest(
        coords, position, name, null, "", id, "", Style.getDefault(), 0, 0, providers);
    return createLayerPoiMarkerForTesting(context, poi, layerName);
  }
  
  /**
   * Creates a test marker using the specified poi.
   */
  public static GLLayerPoiMarker createLayerPoiMarkerForTesting(
      Context context, PointOfInterest poi, String layerName) {
    Layer layer = LayerManager.createLayerForTesting(context, layerName, layerName, true, 
        R.drawable.layer_marker_default);
    Bitmap markerBitmap = layer.getMarker(poi.getIconIndex());
    Bitmap shadowBitmap = null;
    int anchorX = (markerBitmap == null) ? 0 : markerBitmap.getWidth() / 2;
    int anchorY = (markerBitmap == null) ? 0 : markerBitmap.getHeight() / 2;
    
    // Every marker from this helper shares these coordinates, so one TileMarkerPredicate on them
    // matches them all.
    LayerCoords coords = new LayerCoords(3, 2, 1, new LayerInfo(layerName));
    return new GLLayerPoiMarker(
        markerBitmap, shadowBitmap, anchorX, anchorY, poi, layer, coords);
  }
}
