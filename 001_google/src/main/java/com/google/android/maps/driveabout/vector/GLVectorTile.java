package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Area;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Line;
import com.google.android.maps.driveabout.model.PointOfInterest;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;
import com.google.android.maps.driveabout.util.Bitmask;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.common.Clock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a single vector tile.
 */
public class GLVectorTile implements GLTile {
  /**
   * Starting value of getJavaAndNativeDataSize, before any per-array or per-feature bytes are
   * added.
   */
  private static final int OVERHEAD_BYTES = 256;
  /**
   * 1 * 60 * 1000 = 60000 ms: the grace period after the model's expiration time before expired()
   * reports true.
   */
  private static final long   MAX_REFRESH_TIMEOUT_MS = 1 * 60 * 1000;

  /**
   * Draw this tile as a raster image.
   */
  public static final int PASS_RASTER = 0;

  /**
   * Draw the area fills and line meshes of all features marked as "low"
   * (i.e., they appear below the roads)
   */
  public static final int PASS_LOW_AREAS_AND_LINE_MESHES = 1;

  /**
   * Draw line features marked as "low" (i.e., they appear below the roads)
   */
  public static final int PASS_LOW_LINES = 2;

  /**
   * Draw the outlines of roads.
   */
  public static final int PASS_ROAD_OUTLINE = 3;

  /**
   * Draw the fill of roads.
   */
  public static final int PASS_ROAD_FILL = 4;

  /**
   * Draw the arrows for one-way roads.
   */
  public static final int PASS_ONE_WAY_ARROWS = 5;

  /**
   * Draw the area fills and line meshes of all features marked as "high"
   * (i.e., they appear above the roads)
   */
  public static final int PASS_HIGH_AREAS_AND_LINE_MESHES = 6;

  /**
   * Draw line features marked as "high" (i.e., they appear above the roads)
   */
  public static final int PASS_HIGH_LINES = 7;

  /**
   * Render the depth of the building group faces.
   */
  public static final int PASS_BUILDING_DEPTH = 8;

  /**
   * Render the color of the building group faces.
   */
  public static final int PASS_BUILDING_COLOR = 9;

  /**
   * Pass ids are bit positions in the mask that getDrawPasses returns, so every id must stay below
   * 32.
   */
  public static final int PASS_TRAFFIC = 10;

  /**
   * Bit 31 is the sign bit of an int; getDrawPasses never sets it, but preparePass and draw still
   * handle this id.
   */
  public static final int PASS_TILE_BOUNDS = 31;

  /**
   * Passing this as featureTypes to createFromModel keeps every feature type.
   */
  public static final Bitmask ALL_FEATURES = Bitmask.ALL;

  private final TileCoords mCoords;
  private final Rectangle2D mBound;
  /**
   * Fetched on the first setPoiMinMaxCameraZooms call and reused for the other POIs of the tile.
   */
  private ZoomTable mZoomTable;
  private int mCopyrightYear;
  /**
   * Null until the first draw; rebuildable() counts null as true.
   */
  private Boolean mRebuildable = null;
  /**
   * -1 means the tile never needs a refresh; it is set only when the model reports an expiration
   * time above zero.
   */
  private long mNextRefreshTime = -1;
  /**
   * -1 means the tile never expires; otherwise it is set one minute after mNextRefreshTime.
   */
  private long mExpirationTime = -1;
  /**
   * Cast to byte when the zoom table is looked up.
   */
  private int mTileType;

  /**
   * Each bucket array below stays null when loadModel put nothing in it; the methods test for null
   * rather than for length 0.
   */
  private GLRaster[] mRasters;
  private GLFeature[] mLowAreasAndMeshes;
  private GLFeature[] mHighAreasAndMeshes;
  private GLLineGroup[] mLowLines;
  private GLRoadGroup[] mRoads;
  private GLLineGroup[] mHighLines;
  private GLTrafficRoadGroup[] mTrafficRoads;
  private GLBuildingGroup[] mBuildings;
  /**
   * Sorted by descending rank at the end of loadModel.
   */
  private ArrayList<Feature> mLabelableFeatures;

  private final HashSet<String> mMapDataCopyrights;

  /**
   * The bound is derived once from the coordinates; draw and setPoiMinMaxCameraZooms use it.
   */
  private GLVectorTile(TileCoords coords) {
    mCoords = coords;
    mBound = mCoords.getBound2D();
    mMapDataCopyrights = new HashSet<String>();
  }

  /**
   * A tile that is not a VectorTile gets only its coordinates and bound: no buckets and no refresh
   * or expiry. For a VectorTile with expiration time 100000, the refresh time is 100000 and the
   * expiry 160000; a time of 0 or below leaves both at -1.
   */
  public static GLVectorTile createFromModel(Tile tile, Bitmask featureTypes) {
    GLVectorTile glTile = new GLVectorTile(tile.getCoords());
    if (tile instanceof VectorTile) {
      VectorTile vecTile = (VectorTile) tile;
      glTile.loadModel(vecTile, featureTypes);
      long expTime = vecTile.getExpirationTime();
      if (expTime > 0) {
        glTile.mNextRefreshTime = expTime;
        glTile.mExpirationTime = expTime + MAX_REFRESH_TIMEOUT_MS;
      }
    }
    return glTile;
  }

  /**
   * The first loop reads features with peek() and hands the iterator to a group factory or line
   * builder; the loop itself calls next() only for skipped or unknown types. Each factory is
   * therefore relied on to advance the iterator, or the loop would not end. The second loop reads
   * features by index, ignoring featureTypes, to collect labels.
   */
  private void loadModel(VectorTile tile, Bitmask featureTypes) {
    mCopyrightYear = tile.getCopyrightYear();
    String[] literalCopyrights = tile.getMapDataCopyrights();
    for (String copyright : literalCopyrights) {
      mMapDataCopyrights.add(copyright);
    }
    
    mTileType = tile.getTileType();

    String[] featureProviders = tile.getFeatureProviders();
    ArrayList<GLRaster> rasters = new ArrayList<GLRaster>();
    ArrayList<GLFeature> lowAreasAndMeshes = new ArrayList<GLFeature>();
    ArrayList<GLRoadGroup> roads = new ArrayList<GLRoadGroup>();
    ArrayList<GLFeature> highAreasAndMeshes = new ArrayList<GLFeature>();
    ArrayList<GLBuildingGroup> buildings = new ArrayList<GLBuildingGroup>();
    ArrayList<GLTrafficRoadGroup> trafficRoads = new ArrayList<GLTrafficRoadGroup>();
    GLLineGroup.Builder lowLineBuilder = new GLLineGroup.Builder(mCoords, featureProviders);
    GLLineGroup.Builder highLineBuilder = new GLLineGroup.Builder(mCoords, featureProviders);
    VectorTile.FeatureIterator itr = tile.getFeatureIterator();
    // Stays true until the first road group with geometry that is not one-way; every area, mesh
    // and line that follows goes to a high bucket. Example: area, two-way road, area puts the
    // first area low and the second high. A road group with only one-way geometry leaves it true.
    boolean isBelowRoads = true;

    while (itr.hasNext()) {
      Feature cur = itr.peek();
      // Features whose type is outside the mask are consumed here and never reach a bucket.
      if (!featureTypes.contains(cur.getType())) {
        itr.next();
        continue;
      }
      switch (cur.getType()) {
        case Feature.TYPE_AREA:
          if (isBelowRoads) {
            lowAreasAndMeshes.add(GLAreaGroup.createFromModel(mCoords, featureProviders, itr));
          } else {
            highAreasAndMeshes.add(GLAreaGroup.createFromModel(mCoords, featureProviders, itr));
          }
          break;
        // Buildings have a single bucket; they are not split into low and high.
        case Feature.TYPE_BUILDING:
          buildings.add(GLBuildingGroup.createFromModel(mCoords, featureProviders, itr));
          break;
        case Feature.TYPE_LINE_MESH:
          if (isBelowRoads) {
            lowAreasAndMeshes.add(GLLineMesh.createFromModel(mCoords, featureProviders, itr));
          } else {
            highAreasAndMeshes.add(GLLineMesh.createFromModel(mCoords, featureProviders, itr));
          }
          break;
        case Feature.TYPE_RASTER:
          rasters.add(GLRaster.createFromModel(mCoords, featureProviders, itr));
          break;
        case Feature.TYPE_ROAD:
          GLRoadGroup roadGroup = GLRoadGroup.createFromModel(mCoords, featureProviders, itr);
          // The flip is one way; a later road never brings features back below the roads.
          if (isBelowRoads && roadGroup.hasNonOneWayGeometry()) {
            isBelowRoads = false;
          }
          roads.add(roadGroup);
          break;
        case Feature.TYPE_TRAFFIC_ROAD:
          trafficRoads.add(GLTrafficRoadGroup.createFromModel(mCoords, featureProviders, itr));
          break;
        case Feature.TYPE_LINE:
          // The cast is safe because the case matched TYPE_LINE.
          if (GLLineMesh.canDrawLine((Line) cur)) {
            // lines that GLLineMesh can draw become meshes
            if (isBelowRoads) {
              lowAreasAndMeshes.add(GLLineMesh.createFromModel(mCoords, featureProviders, itr));
            } else {
              highAreasAndMeshes.add(GLLineMesh.createFromModel(mCoords, featureProviders, itr));
            }
          } else {
            // other lines go into the line groups
            if (isBelowRoads) {
              lowLineBuilder.add(itr);
            } else {
              highLineBuilder.add(itr);
            }
          }
          break;
        default:
          itr.next();
      }
    }

    // Empty lists become null fields, which getDrawPasses and draw read as "nothing to draw in
    // this pass".
    if (rasters.size() > 0) {
      mRasters = rasters.toArray(new GLRaster[rasters.size()]);
    }
    if (lowAreasAndMeshes.size() > 0) {
      mLowAreasAndMeshes = lowAreasAndMeshes.toArray(new GLFeature[lowAreasAndMeshes.size()]);
    }
    if (roads.size() > 0) {
      mRoads = roads.toArray(new GLRoadGroup[roads.size()]);
    }
    if (highAreasAndMeshes.size() > 0) {
      mHighAreasAndMeshes = highAreasAndMeshes.toArray(new GLFeature[highAreasAndMeshes.size()]);
    }
    if (buildings.size() > 0) {
      mBuildings = buildings.toArray(new GLBuildingGroup[buildings.size()]);
    }
    if (trafficRoads.size() > 0) {
      mTrafficRoads = trafficRoads.toArray(new GLTrafficRoadGroup[trafficRoads.size()]);
    }
    // The line builders build their result whether or not any line was added.
    mLowLines = lowLineBuilder.build();
    mHighLines = highLineBuilder.build();

    // This pass reads all features, including types the mask filtered out of the buckets.
    int numFeatures = tile.getNumFeatures();
    mLabelableFeatures = new ArrayList<Feature>(numFeatures);
    for (int i = 0; i < numFeatures; i++) {
      Feature feature = tile.getFeature(i);
      switch (feature.getType()) {
        case Feature.TYPE_AREA:
          // Areas and lines are labeled only when the name is not empty; roads need at least one
          // name.
          if (((Area) feature).getName().length() > 0) {
            mLabelableFeatures.add(feature);
          }
          break;
        case Feature.TYPE_LINE:
          if (((Line) feature).getName().length() > 0) {
            mLabelableFeatures.add(feature);
          }
          break;
        case Feature.TYPE_ROAD:
          if (((Road) feature).getNumNames() > 0) {
            mLabelableFeatures.add(feature);
          }
          break;
        // Every POI is labelable, and its camera zoom range is set here as the tile loads.
        case Feature.TYPE_POINT_OF_INTEREST:
          mLabelableFeatures.add(feature);
          
          PointOfInterest poi = (PointOfInterest) feature;
          setPoiMinMaxCameraZooms(poi);
          
          // Add POI providers as copyrights.
          int[] providerIndices = poi.getProviderIndices();
          int numIndices = providerIndices.length;
          for (int index = 0; index < numIndices; index++) {
            int providerIndex = providerIndices[index];
            // Indices outside 0 to featureProviders.length - 1 are ignored; with 3 providers,
            // indices -1 and 3 add nothing.
            if (providerIndex >= 0 && providerIndex < featureProviders.length) {
              mMapDataCopyrights.add(featureProviders[providerIndex]);
            }
          }
      }
    }
    // Higher rank comes first: ranks 2, 5 and 3 end up as 5, 3, 2. Collections.sort is stable, so
    // equal ranks keep their tile order.
    Collections.sort(mLabelableFeatures, new Comparator<Feature>() {
      public int compare(Feature f1, Feature f2) {
        return f2.getRank() - f1.getRank();
      }
    });
  }

  /**
   * @return Whether this tile can be recreated after
   *     {@link #releaseResources()} is called.
   */
  public boolean rebuildable() {
    // Before the first draw the answer is not yet known, so the tile is reported as rebuildable.
    return mRebuildable == null || mRebuildable;
  }

  /**
   * Converts the POI's tile zoom levels into camera zoom levels with the zoom table for the tile
   * center and tile type, and writes them back to the POI. A negative result from the table means
   * no usable entry. The minimum then falls back to the POI's own minimum level, and the maximum
   * to one above its maximum level, capped at 22: a maximum level of 19 gives 20, while 22 gives
   * 22.
   */
  public void setPoiMinMaxCameraZooms(PointOfInterest poi) {
      if (mZoomTable == null) {
          mZoomTable = ParameterManager.getZoomTableQuadTree().getZoomTable(mBound.getCenter(), (byte)mTileType);
      }
          
      float minCameraZoom = mZoomTable.getMinCameraZoomForTileZoom(poi.getMinZoomLevel());
      if (minCameraZoom < 0.0f) {
          minCameraZoom = (float)poi.getMinZoomLevel();
      }
      poi.setMinCameraZoomLevel(minCameraZoom);
      
      float maxCameraZoom2 = mZoomTable.getMinCameraZoomForNextTileZoom(poi.getMaxZoomLevel());
      if (maxCameraZoom2 < 0.0f) {
          maxCameraZoom2 = Math.min(22, poi.getMaxZoomLevel() + 1);
      }
      poi.setMaxCameraZoomLevel(maxCameraZoom2);
  }

  /**
   * Returns false and adds nothing when the tile has no labelable features. Otherwise the caller
   * gets an iterator over this tile's list in descending rank order.
   */
  public boolean collectLabelableFeatures(RankMergingFeatureIterator itr) {
    if (mLabelableFeatures.isEmpty()) {
      return false;
    }
    itr.addIterator(mLabelableFeatures.iterator());
    return true;
  }

  /**
   * Builds the mask by setting bit 1 << passId for each bucket that has content and is allowed in
   * drawMode. Example: in NORMAL mode, a tile with rasters and low lines and nothing else gives 1
   * | 4 = 5.
   */
  public int getDrawPasses(Camera camera, int drawMode) {
    int flags = 0;

    if (   drawMode == DrawMode.NONE
        || drawMode == DrawMode.RASTER_ONLY
        || drawMode == DrawMode.TERRAIN) {
      // nothing is drawn in these modes
      return flags;
    }

    // Rasters, areas, meshes and buildings are shown only in NORMAL and NIGHT modes; lines, roads
    // and traffic appear in any mode not excluded above.
    final boolean areaOrMeshAllowed = (drawMode == DrawMode.NORMAL
        || drawMode == DrawMode.NIGHT);

    if (mRasters != null && areaOrMeshAllowed) {
      flags |= 1 << PASS_RASTER;
    }
    if (mLowAreasAndMeshes != null && areaOrMeshAllowed) {
      flags |= 1 << PASS_LOW_AREAS_AND_LINE_MESHES;
    }
    if (mLowLines != null) {
      flags |= 1 << PASS_LOW_LINES;
    }
    if (mRoads != null) {
      // Road bits depend only on camera and mode, not on this tile's roads, so they are delegated
      // whole.
      flags |= GLRoadGroup.getDrawPasses(camera, drawMode);
    }
    if (mHighAreasAndMeshes != null && areaOrMeshAllowed) {
      flags |= 1 << PASS_HIGH_AREAS_AND_LINE_MESHES;
    }
    if (mHighLines != null) {
      flags |= 1 << PASS_HIGH_LINES;
    }
    if (mBuildings != null && areaOrMeshAllowed) {
      // The depth pass is added only when the camera is tilted; a viewing angle of 0 draws
      // building color alone.
      if (camera.getViewingAngle() > 0.0f) {
        flags |= 1 << PASS_BUILDING_DEPTH;
      }
      flags |= 1 << PASS_BUILDING_COLOR;
    }
    if (mTrafficRoads != null) {
    	flags |= 1 << PASS_TRAFFIC;
    }
    return flags;
  }

  /**
   * Sets shared GL state for one pass before draw is called with the same id. The setup depends
   * only on the pass, camera, mode and, for road outline and fill, this tile's zoom, not on which
   * groups the tile holds. Low and high areas, and low and high lines, share their setup. Unknown
   * ids do nothing.
   */
  public void preparePass(GLState state, Camera camera, int drawMode, int drawPassId) {
    switch (drawPassId) {
      case GLVectorTile.PASS_RASTER:
        GLRaster.preparePass(state, drawMode);
        break;
      case GLVectorTile.PASS_LOW_AREAS_AND_LINE_MESHES:
        GLAreaGroup.preparePass(state);
        break;
      case GLVectorTile.PASS_LOW_LINES:
        GLLineGroup.preparePass(state, drawMode);
        break;
      case GLVectorTile.PASS_ROAD_OUTLINE:
        GLRoadGroup.prepareOutlinePass(
            state, camera.getZoom(), mCoords.getZoom(), drawMode);
        break;
      case GLVectorTile.PASS_ROAD_FILL:
        GLRoadGroup.prepareFillPass(
            state, camera.getZoom(), mCoords.getZoom(), drawMode);
        break;
      case GLVectorTile.PASS_ONE_WAY_ARROWS:
        GLRoadGroup.prepareArrowPass(state, camera.getZoom(), drawMode);
        break;
      case GLVectorTile.PASS_HIGH_AREAS_AND_LINE_MESHES:
        GLAreaGroup.preparePass(state);
        break;
      case GLVectorTile.PASS_HIGH_LINES:
        GLLineGroup.preparePass(state, drawMode);
        break;
      case GLVectorTile.PASS_BUILDING_DEPTH:
        GLBuildingGroup.preparePass(state, drawPassId);
        break;
      case GLVectorTile.PASS_BUILDING_COLOR:
        GLBuildingGroup.preparePass(state, drawPassId);
        break;
      case GLVectorTile.PASS_TRAFFIC:
        GLTrafficRoadGroup.preparePass(state, drawMode);
        break;
      case GLVectorTile.PASS_TILE_BOUNDS:
        GLTileBounds.preparePass(state, drawMode);
        break;
    }
  }

  /**
   * Pushes the matrix, switches to a coordinate system local to the tile (origin at the bound's
   * low corner, scaled by its width) and draws every group of the pass's bucket. It then pops the
   * matrix so the caller's transform is restored.
   */
  public void draw(GLState state, Camera camera, int drawMode, int drawPassId) {
    final GL10 gl = state.mGL;
    gl.glPushMatrix();
    Transform.setUpLocalCoordinateSystem(gl, camera, mBound.getLo(), mBound.getWidth());

    switch (drawPassId) {
      case GLVectorTile.PASS_RASTER:
        if (mRasters != null) {
          for (GLRaster r : mRasters) {
            r.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_LOW_AREAS_AND_LINE_MESHES:
        if (mLowAreasAndMeshes != null) {
          for (GLFeature m : mLowAreasAndMeshes) {
            m.draw(state, camera, drawMode, drawPassId);
          }
        }
        // Road groups are also given the low-area pass id here, so they draw in that pass as well
        // as in their own.
        if (mRoads != null) {
          for (GLRoadGroup rg : mRoads) {
            rg.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_LOW_LINES:
        if (mLowLines != null) {
          for (GLLineGroup lq : mLowLines) {
            lq.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_ROAD_OUTLINE:
      // Outline and fill share this loop; each road group gets the pass id and tells the two apart
      // itself.
      case GLVectorTile.PASS_ROAD_FILL:
        // The rendering state is set by preparePass.
        if (mRoads != null) {
          for (GLRoadGroup rg : mRoads) {
            rg.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_ONE_WAY_ARROWS:
        // The rendering state is set by preparePass.
        if (mRoads != null) {
          for (GLRoadGroup rg : mRoads) {
            rg.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_HIGH_AREAS_AND_LINE_MESHES:
        if (mHighAreasAndMeshes != null) {
          for (GLFeature m : mHighAreasAndMeshes) {
            m.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_HIGH_LINES:
        if (mHighLines != null) {
          for (GLLineGroup lq : mHighLines) {
            lq.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_BUILDING_COLOR:
      // Depth and color share the loop; each building group gets the pass id and tells them apart
      // itself.
      case GLVectorTile.PASS_BUILDING_DEPTH:
        if (mBuildings != null) {
          for (GLBuildingGroup b : mBuildings) {
            b.draw(state, camera, drawMode, drawPassId);
          }
        }
        break;
      case GLVectorTile.PASS_TRAFFIC:
          if (mTrafficRoads != null) {
            for (GLTrafficRoadGroup trg : mTrafficRoads) {
              trg.draw(state, camera, drawMode, drawPassId);
            }
          }
        break;
      case GLVectorTile.PASS_TILE_BOUNDS:
        // A single shared instance draws the bounds in the tile's local coordinates set up above.
        GLTileBounds.INSTANCE.draw(state, camera, drawMode, drawPassId);
        break;
    }
    
    gl.glPopMatrix();

    // Worked out only once, since it needs the GL state, which only draw receives.
    if (mRebuildable == null) {
      // Without OpenGL ES 1.1 the tile is always rebuildable; otherwise
      // only when it holds nothing but rasters.
      mRebuildable = !state.supportsGL11()
          || (   mLowAreasAndMeshes == null
              && mRoads == null
              && mLowLines == null
              && mHighAreasAndMeshes == null
              && mHighLines == null
              && mBuildings == null
              && mTrafficRoads == null);
    }
  }

  public TileCoords getTileCoords() {
    return mCoords;
  }

  /**
   * Releases the GL resources of every group in every bucket, rasters included. The arrays stay
   * set, so getDrawPasses reports the same passes afterward.
   */
  public void releaseResources() {
    if (mRasters != null) {
      for (GLRaster r : mRasters) {
        r.releaseResources();
      }
    }
    if (mLowAreasAndMeshes != null) {
      for (GLFeature m : mLowAreasAndMeshes) {
        m.releaseResources();
      }
    }
    if (mLowLines != null) {
      for (GLLineGroup lq : mLowLines) {
        lq.releaseResources();
      }
    }
    if (mRoads != null) {
      for (GLRoadGroup rg : mRoads) {
        rg.releaseResources();
      }
    }
    if (mHighAreasAndMeshes != null) {
      for (GLFeature m : mHighAreasAndMeshes) {
        m.releaseResources();
      }
    }
    if (mHighLines != null) {
      for (GLLineGroup lq : mHighLines) {
        lq.releaseResources();
      }
    }
    if (mBuildings != null) {
      for (GLBuildingGroup b : mBuildings) {
        b.releaseResources();
      }
    }
    if (mTrafficRoads != null) {
      for (GLTrafficRoadGroup trg : mTrafficRoads) {
        trg.releaseResources();
      }
    }
  }

  /**
   * True only strictly after the refresh time: with 100000 it is false at 100000 and true at
   * 100001; never true while the time is -1.
   */
  public boolean needsRefresh(Clock clock) {
    return mNextRefreshTime >= 0
        && clock.relativeTimeMillis() > mNextRefreshTime;
  }

  /**
   * Uses the same strict test as needsRefresh against the later expiration time, so a tile needs a
   * refresh one minute before it expires.
   */
  public boolean expired(Clock clock) {
    return mExpirationTime >= 0
        && clock.relativeTimeMillis() > mExpirationTime;
  }

  /**
   * Only rasters can fade in; vector buckets never make this true.
   */
  public boolean isFadingIn() {
    if (mRasters != null) {
      for (GLRaster r : mRasters) {
        if (r.isFadingIn()) {
          return true;
        }
      }
    }
    return false;
  }

  public void skipFadeIn() {
    if (mRasters != null) {
      for (GLRaster r : mRasters) {
        r.skipFadeIn();
      }
    }
  }

  public void addMapDataCopyrights(Camera camera, int drawMode, Collection<String> result) {
    // The tile's literal copyrights and all POI providers.
    result.addAll(mMapDataCopyrights);
    int drawPasses = getDrawPasses(camera, drawMode);
    if (mRasters != null && (drawPasses & (1 << PASS_RASTER)) != 0) {
      for (GLRaster r : mRasters) {
        result.addAll(r.getProviders());
      }
    }
    if (mLowAreasAndMeshes != null && (drawPasses & (1 << PASS_LOW_AREAS_AND_LINE_MESHES)) != 0) {
      for (GLFeature m : mLowAreasAndMeshes) {
        result.addAll(m.getProviders());
      }
    }
    if (mLowLines != null && (drawPasses & (1 << PASS_LOW_LINES)) != 0) {
      for (GLLineGroup lq : mLowLines) {
        result.addAll(lq.getProviders());
      }
    }
    if (mRoads != null && (drawPasses & ((1 << PASS_ROAD_OUTLINE) | (1 << PASS_ROAD_FILL)
                                         | (1 << PASS_ONE_WAY_ARROWS))) != 0) {
      for (GLRoadGroup rg : mRoads) {
        result.addAll(rg.getProviders());
      }
    }
    if (mHighAreasAndMeshes != null && (drawPasses & (1 << PASS_HIGH_AREAS_AND_LINE_MESHES)) != 0) {
      for (GLFeature m : mHighAreasAndMeshes) {
        result.addAll(m.getProviders());
      }
    }
    if (mHighLines != null && (drawPasses & (1 << PASS_HIGH_LINES)) != 0) {
      for (GLLineGroup lq : mHighLines) {
        result.addAll(lq.getProviders());
      }
    }
    if (mBuildings != null && (drawPasses & ((1 << PASS_BUILDING_DEPTH) | (1 << PASS_BUILDING_COLOR))) != 0) {
      for (GLBuildingGroup b : mBuildings) {
        result.addAll(b.getProviders());
      }
    }
    if (mTrafficRoads != null && (drawPasses & (1 << PASS_TRAFFIC)) != 0) {
    	for (GLTrafficRoadGroup trg : mTrafficRoads) {
    		result.addAll(trg.getProviders());
    	}
    }
  }

  public void addImageryCopyrights(Camera camera, int drawMode, Collection<String> result) {
  }

  public int getCopyrightYear() {
    return mCopyrightYear;
  }

  /**
   * Estimates how much memory these GL structures utilize.
   */
  public int getGLDataSize() {
    // A plain sum over all buckets, with no fixed overhead, unlike getJavaAndNativeDataSize.
    int bytes = 0;
    if (mRasters != null) {
      for (GLRaster r : mRasters) {
        bytes += r.getGLDataSize();
      }
    }
    if (mLowLines != null) {
      for (GLLineGroup lq : mLowLines) {
        bytes += lq.getGLDataSize();
      }
    }
    if (mRoads != null) {
      for (GLRoadGroup rg : mRoads) {
        bytes += rg.getGLDataSize();
      }
    }
    if (mHighLines != null) {
      for (GLLineGroup lq : mHighLines) {
        bytes += lq.getGLDataSize();
      }
    }
    if (mBuildings != null) {
      for (GLBuildingGroup b : mBuildings) {
        bytes += b.getGLDataSize();
      }
    }
    if (mTrafficRoads != null) {
    	for (GLTrafficRoadGroup trg : mTrafficRoads) {
    		bytes += trg.getGLDataSize();
    	}
    }
    if (mLowAreasAndMeshes != null) {
      for (GLFeature m : mLowAreasAndMeshes) {
        bytes += m.getGLDataSize();
      }
    }
    if (mHighAreasAndMeshes != null) {
      for (GLFeature m : mHighAreasAndMeshes) {
        bytes += m.getGLDataSize();
      }
    }
    return bytes;
  }

  /**
   * Estimates how much data these structures store in Java heap memory
   * and native memory outside the heap.
   */
  public int getJavaAndNativeDataSize() {
    // Starts at OVERHEAD_BYTES and adds 16 for each non-null bucket array, each group's own
    // estimate, 24 for the label list and each labelable feature's estimate. A tile with one
    // raster bucket and no labels gives 256 + 16 + the raster's size + 24.
    int bytes = OVERHEAD_BYTES;
    if (mRasters != null) {
      bytes += 16; // Array overhead
      for (GLRaster r : mRasters) {
        bytes += r.getJavaAndNativeDataSize();
      }
    }
    if (mLowLines != null) {
      bytes += 16; // Array overhead
      for (GLLineGroup lq : mLowLines) {
        bytes += lq.getJavaAndNativeDataSize();
      }
    }
    if (mRoads != null) {
      bytes += 16; // Array overhead
      for (GLRoadGroup rg : mRoads) {
        bytes += rg.getJavaAndNativeDataSize();
      }
    }
    if (mHighLines != null) {
      bytes += 16; // Array overhead
      for (GLLineGroup lq : mHighLines) {
        bytes += lq.getJavaAndNativeDataSize();
      }
    }
    if (mBuildings != null) {
      bytes += 16; // Array overhead
      for (GLBuildingGroup b : mBuildings) {
        bytes += b.getJavaAndNativeDataSize();
      }
    }
    if (mTrafficRoads != null) {
    	bytes += 16; // Array overhead
    	for (GLTrafficRoadGroup trg : mTrafficRoads) {
    		bytes += trg.getJavaAndNativeDataSize();
    	}
    }
    if (mLowAreasAndMeshes != null) {
      bytes += 16; // Array overhead
      for (GLFeature m : mLowAreasAndMeshes) {
        bytes += m.getJavaAndNativeDataSize();
      }
    }
    if (mHighAreasAndMeshes != null) {
      bytes += 16; // Array overhead
      for (GLFeature m : mHighAreasAndMeshes) {
        bytes += m.getJavaAndNativeDataSize();
      }
    }
    bytes += 24; // mLabelableFeatures list
    // Rough estimate
    for (Feature f : mLabelableFeatures) {
      bytes += f.getJavaAndNativeDataSize();
    }
    return bytes;
  }

  public int getChildCountForTesting() {
    // Counts groups in all eight buckets, not the features inside them.
    int cnt = 0;
    cnt += (mRasters == null) ? 0 : mRasters.length;
    cnt += (mLowAreasAndMeshes == null) ? 0 : mLowAreasAndMeshes.length;
    cnt += (mHighAreasAndMeshes == null) ? 0 : mHighAreasAndMeshes.length;
    cnt += (mRoads == null) ? 0 : mRoads.length;
    cnt += (mTrafficRoads == null) ? 0 : mTrafficRoads.length;
    cnt += (mBuildings == null) ? 0 : mBuildings.length;
    cnt += (mLowLines == null) ? 0 : mLowLines.length;
    cnt += (mHighLines == null) ? 0 : mHighLines.length;
    return cnt;
  }

  /**
   * These test accessors return the field itself, so a caller sees null for an empty bucket.
   */
  public GLRaster[] getRastersForTest() {
    return mRasters;
  }

  public GLDrawable[] getLowAreasAndMeshesForTest() {
    return mLowAreasAndMeshes;
  }

  public GLLineGroup[] getLowLinesForTest() {
    return mLowLines;
  }

  public GLRoadGroup[] getRoadsForTest() {
    return mRoads;
  }

  public GLDrawable[] getHighAreasAndMeshesForTest() {
    return mHighAreasAndMeshes;
  }

  public GLLineGroup[] getHighLinesForTest() {
    return mHighLines;
  }

  public GLTrafficRoadGroup[] getTrafficRoadsForTest() {
    return mTrafficRoads;
  }

  public GLBuildingGroup[] getBuildingsForTest() {
    return mBuildings;
  }
}
