package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renderable containing road geometry.
 */
public class GLRoadGroup extends GLFeature {
  /**
   * If the fractional part of the number of arrow repetitions along a segment
   * lies between ARROW_START and ARROW_END, the arrow texture coordinates are
   * shifted by TEXTURE_OFFSET.  Segments too short for an arrow use the
   * EMPTY_TEXTURE_ROW, which maps them to an empty part of the texture.
   */
  private static final float ARROW_START = 0.125f;
  private static final float ARROW_END = 0.375f;
  private static final int TEXTURE_OFFSET = 0xA000;
  private static final int EMPTY_TEXTURE_ROW = 0x3 << 14;
  
  /**
   * Color for one way arrows, in fixed point.
   */
  private static final int ARROW_COLOR_R = 0xB7B7;
  private static final int ARROW_COLOR_G = 0xB7B7;
  private static final int ARROW_COLOR_B = 0xe5e5;
  
  /**
   * The camera zoom level above which the fill pass is skipped in draw
   * mode 2.
   */
  private static final float MAX_ZOOM_FOR_HYBRID_ROADS = 17.5f;

  /**
   * The camera zoom level at which we start showing one way arrows on roads.
   * This is still dependent on tile zoom level.
   */
  private static final float MIN_ZOOM_FOR_ARROWS = 15.5f;
  
  /**
   * Roads with line geometry are rendered as lines instead of extruded
   * geometry only while the camera's zoom level exceeds the tile zoom level
   * by no more than this.
   */
  private static final float MAX_ZOOM_DIFFERENCE_FOR_RENDERING_LINES = 0.25f;

  /**
   * Vertex and index totals gathered by countSpaceForRoad, used to size every buffer exactly once
   * before any geometry is added.
   */
  static class Counts {
    int numRoadVertices;
    int numRoadIndices;
    int numLineVertices;
    int numLineIndices;
    int numOneWayVertices;
    int numOneWayIndices;
  }
  
  /**
   * The coordinates of the tile for which this feature contains data.
   */
  private final TileCoords mTileCoords;
  
  /**
   * The vertices for this road feature.
   */
  private final VertexBuffer mVertexBuffer;
  private final TexCoordBuffer mTexCoordBuffer;
  
  /**
   * The outline and fill colors for this road feature.
   */
  private final ColorBuffer mOutlineColorBuffer;
  private final ColorBuffer mFillColorBuffer;
  
  /**
   * The indices chosen for this road feature.
   */
  private final IndexBuffer mIndexBuffer;
  
  private final VertexBuffer mLineVertexBuffer;
  private final ColorBuffer mLineColorBuffer;
  private final IndexBuffer mLineIndexBuffer;
  private final IndexBuffer mNonLineIndexBuffer;

  private final VertexBuffer mOneWayArrowVertexBuffer;
  private final TexCoordBuffer mOneWayArrowTexCoordBuffer;
  private final IndexBuffer mOneWayArrowIndexBuffer;
  private final ArrayList<Road> mOneWayRoads;
  
  /**
   * Animation which fades in one way arrows.
   */
  private Animations.HalfSecondFadeIn mOneWayArrowAnimation;
  
  private final GeometryUtil mGeometryUtil;
  /**
   * Scratch point reused by addLineVertices, so no point is allocated per vertex.
   */
  private final Point mCurVertex = new Point();

  float mLastArrowWidth;

  /**
   * Cap on summed extruded road vertices per group; countSpaceForRoad lets a single oversized road
   * through.
   */
  static final int MAX_VERTICES_PER_GROUP = 4096;
  
  /**
   * Estimated fixed overhead of this object in bytes.
   */
  private static final int OVERHEAD_BYTES = 464;

  private static final float ONE_OVER_SQRT_2 = 
      (float) (1.0 / Math.sqrt(2.0));
  
  /**
   * Takes leading roads from the iterator until it meets a non-road feature or a road that no
   * longer fits. That feature is only peeked, so it stays next for the caller. Counts are gathered
   * first so every buffer is sized once, and the roads are then added in the same order.
   */
  public static GLRoadGroup createFromModel(
      TileCoords coords, 
      String[] tileFeatureProviders,
      VectorTile.FeatureIterator itr) {
    Rectangle2D tileBound = coords.getBound2D();
    HashSet<String> providers = new HashSet<String>();
    ArrayList<Road> roads = new ArrayList<Road>(512);
    int zoom = coords.getZoom();
    
    Counts counts = new Counts();
    while (itr.hasNext()) {
      Feature cur = itr.peek();
      if (cur instanceof Road && countSpaceForRoad(zoom, (Road)cur, counts)) {
        for (int index : cur.getProviderIndices()) {
          if (index >= 0 && index < tileFeatureProviders.length) {
            providers.add(tileFeatureProviders[index]);
          }
        }
        roads.add((Road) cur);        
        itr.next();
      } else {
        break;
      }
    }
    
    GLRoadGroup group = new GLRoadGroup(coords, counts, providers);
    for (int i = 0; i < roads.size(); ++i) {
      group.addModel(tileBound, roads.get(i));
    }
    return group;
  }
  
  /**
   * 0xa sets bits 0x2 and 0x8. Together with 0x10 and 0x20, these match passes 1, 3, 4 and 5 of
   * draw as 1 << pass. Modes 4 and 6 return 0, meaning no passes.
   */
  public static int getDrawPasses(Camera camera, int drawMode) {
    int result = 0;
    if (drawMode != DrawMode.NONE && drawMode != DrawMode.TERRAIN) {
      float zoom = camera.getZoom(); 

      // Fill pass, skipped in draw mode 2 when zoomed in too far.
      if (drawMode != DrawMode.HYBRID || zoom <= MAX_ZOOM_FOR_HYBRID_ROADS) {
        result |= 0x10;
      }

      // Line and outline passes.
      if (drawMode == DrawMode.NORMAL) {
        result |= 0xa;
      }

      // One way arrow pass.
      if (zoom >= MIN_ZOOM_FOR_ARROWS) {
        if (drawMode == DrawMode.NORMAL || drawMode == DrawMode.NIGHT) {
          result |= 0x20;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Prepares the GL for the OUTLINE portion of this stage.
   * 
   * @param state Some environment for the rendering.
   */
  public static void prepareOutlinePass(GLState state, 
      float cameraZoom,
      int tileZoom,
      int drawMode) {
    GL10 gl = state.mGL;
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    state.enableColorArray();
    state.enableTextures();

    int outlineTexRes = getOutlineTextureResource(cameraZoom, tileZoom);
    
    TexturePool.getTexture(outlineTexRes).bind(gl);
  }

  /**
   * Prepares the GL for the FILL portion of this stage.
   * 
   * @param state Some environment for the rendering.
   */
  public static void prepareFillPass(GLState state, 
      float cameraZoom,
      int tileZoom,
      int drawMode) {
    GL10 gl = state.mGL;
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    state.enableColorArray();
    state.enableTextures();
    
    int fillTexRes = getFillTextureResource(cameraZoom, tileZoom, drawMode);
    
    TexturePool.getTexture(fillTexRes).bind(gl);
  }

  /**
   * Prepares the GL for the one way arrows portion of this stage.
   * 
   * @param state Some environment for the rendering.
   */
  public static void prepareArrowPass(GLState state, 
      float cameraZoom,
      int drawMode) {
    GL10 gl = state.mGL;
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    // Modulate the texture with the arrow color.
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    state.enableTextures();
    
    int fillTexRes = TexturePool.ID_ONE_WAY;
    TexturePool.getTexture(fillTexRes).bind(gl);
  }

  @Override
  public void draw(GLState state,
      Camera camera,
      int drawMode,
      int pass) {
    // Line roads are drawn as GL lines while the camera is at most 0.25 zoom levels past the tile
    // zoom, and also whenever the camera is below the tile zoom. In that range outline and fill
    // use mNonLineIndexBuffer, so those roads are not also drawn extruded. Beyond it the full
    // index buffer draws every road extruded and the line pass draws nothing.
    float zoomDifference = camera.getZoom() - mTileCoords.getZoom();
    switch (pass) {
      case GLVectorTile.PASS_LOW_AREAS_AND_LINE_MESHES:
        // Line pass for roads which are rendered as lines.
        if (mLineVertexBuffer != null &&
            !(zoomDifference > MAX_ZOOM_DIFFERENCE_FOR_RENDERING_LINES)) {
          mLineVertexBuffer.bind(state);
          mLineColorBuffer.bind(state);
          mLineIndexBuffer.draw(state, GL10.GL_LINES);
        }
        break;

      case GLVectorTile.PASS_ROAD_OUTLINE:
        // Outline pass.
        mTexCoordBuffer.bind(state);
        mVertexBuffer.bind(state);
        mOutlineColorBuffer.bind(state);
        if (mNonLineIndexBuffer == null ||
            zoomDifference > MAX_ZOOM_DIFFERENCE_FOR_RENDERING_LINES) {            
          mIndexBuffer.draw(state, GL10.GL_TRIANGLES);
        } else {
          mNonLineIndexBuffer.draw(state, GL10.GL_TRIANGLES);
        }
        break;
        
      case GLVectorTile.PASS_ROAD_FILL:
        // Fill pass.
        mTexCoordBuffer.bind(state);
        mVertexBuffer.bind(state);
        mFillColorBuffer.bind(state);
        if (mNonLineIndexBuffer == null ||
            zoomDifference > MAX_ZOOM_DIFFERENCE_FOR_RENDERING_LINES) {            
          mIndexBuffer.draw(state, GL10.GL_TRIANGLES);
        } else {
          mNonLineIndexBuffer.draw(state, GL10.GL_TRIANGLES);
        }
        break;
      
      case GLVectorTile.PASS_ONE_WAY_ARROWS:
        // One way arrow pass.
        if (mOneWayArrowVertexBuffer != null) {
          float worldArrowWidth = getArrowWidth(camera);
          if (worldArrowWidth <= 0.0) {
            // Nothing to render.
            break;
          }            
          
          updateOneWayTexCoords(worldArrowWidth);
          
          // 0x10000 is fixed point 1.0, fully opaque. Once the fade-in reaches it the animation is
          // dropped, so later frames skip the opacity lookup.
          int alpha = 0x10000;
          if (mOneWayArrowAnimation != null) {
            alpha = mOneWayArrowAnimation.getOpacity(state);
            if (alpha == 0x10000) {
              mOneWayArrowAnimation = null;
            }
          }
          state.mGL.glColor4x(ARROW_COLOR_R, ARROW_COLOR_G, ARROW_COLOR_B, alpha);
          mOneWayArrowTexCoordBuffer.bind(state);
          mOneWayArrowVertexBuffer.bind(state);
          mOneWayArrowIndexBuffer.draw(state, GL10.GL_TRIANGLES);
        }
        break;
    }
  }

  @Override
  public void releaseResources() {
    // The four line buffers are created together in the constructor, as are the three arrow
    // buffers, so testing one of each set covers the rest.
    mVertexBuffer.release();
    mTexCoordBuffer.release();
    mOutlineColorBuffer.release();
    mFillColorBuffer.release();
    mIndexBuffer.release();

    if (mLineVertexBuffer != null) {
      mLineVertexBuffer.release();
      mLineColorBuffer.release();
      mLineIndexBuffer.release();
      mNonLineIndexBuffer.release();
    }
    
    if (mOneWayArrowVertexBuffer != null) {
      mOneWayArrowVertexBuffer.release();
      mOneWayArrowTexCoordBuffer.release();
      mOneWayArrowIndexBuffer.release();
    }
  }
  
  /**
   * True only when some road got extruded geometry; a group may hold arrows alone.
   */
  public boolean hasNonOneWayGeometry() {
    return mVertexBuffer.vertexCount() > 0;
  }
  
  void updateOneWayTexCoords(float worldArrowWidth) {
    // Texture coordinates depend only on the arrow width, so they are rebuilt only when it
    // changes. mLastArrowWidth starts at -1 and draw never passes a width at or below zero, so the
    // first call always rebuilds.
    if (worldArrowWidth == mLastArrowWidth) {
      return;
    } else {
      mLastArrowWidth = worldArrowWidth;
    }
    
    // One arrow repetition along the road is 16 arrow widths long.
    float worldArrowLength = 2 * 8 * worldArrowWidth;
    float oneOverWorldArrowWidth = 1 / worldArrowWidth;
    float oneOverWorldArrowLength = 1 / worldArrowLength;
    
    mOneWayArrowTexCoordBuffer.clear();

    Iterator<Road> itr = mOneWayRoads.iterator();
    int tileWidth = mTileCoords.getBound2D().getWidth();

    while (itr.hasNext()) {
      Road curRoad = itr.next();
      Polyline centerline = curRoad.getCenterline();
      int numSegments = centerline.getNumVertices() - 1;
      float roadWidth = getRoadWidthDp(curRoad.getStyle());
      float quadWidth = 2 * getRoadExtrusionDistance(roadWidth, tileWidth);
  
      // Roads are walked in the order their arrow geometry was added in addModel, so these
      // coordinates line up four per segment with mOneWayArrowVertexBuffer.
      for (int i = 0; i < numSegments; ++i) {
        float distance = centerline.getSegmentLength(i);
        int halfS = 0;
        int t = 0;
        int lengthOffset = 0;
        // Number of arrow repetitions along this segment.
        float repetitions = distance * oneOverWorldArrowLength;
        if (repetitions > 0.5f) {
          // Fixed point texture coordinates.
          halfS = (int) (quadWidth * oneOverWorldArrowWidth * 0x8000);
          t = (int) (0x10000 * repetitions);
          float frac = repetitions - (int) repetitions;

          if (frac > ARROW_START && frac < ARROW_END) {
            lengthOffset = TEXTURE_OFFSET;
          }
        } else {
          // Texture coords will say we're in the empty part of the texture.
          lengthOffset = EMPTY_TEXTURE_ROW;
        }
        
        int minS = 0x8000 - halfS;
        int maxS = 0x8000 + halfS;
        
        // Attribute 1 reverses the arrow direction.
        if (curRoad.hasAttribute(Road.ATTRIBUTE_TRAVEL_PROHIBITED_FORWARD)) {
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(maxS, t + lengthOffset);
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(minS, t + lengthOffset);
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(minS, lengthOffset);
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(maxS, lengthOffset);
        } else {
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(minS, lengthOffset);
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(maxS, lengthOffset);
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(maxS, t + lengthOffset);
          mOneWayArrowTexCoordBuffer.addTexCoordFixed(minS, t + lengthOffset);
        }
      }
    }
    
    // Every rebuild restarts the fade-in, so arrows fade in again whenever a zoom change alters
    // the arrow width.
    mOneWayArrowAnimation = new Animations.HalfSecondFadeIn();     
  }
  
  /**
   * Larger camera-over-tile zoom differences select lower resource numbers; a difference of 2.5
   * picks 4.
   */
  private static int getOutlineTextureResource(float cameraZoom,
      int tileZoom) {
    int result;
    float difference = cameraZoom - tileZoom;
    if (difference >= 4.0f) {
      result = TexturePool.ID_ROAD_8_32;
    } else if (difference >= 3.0f) {
      result = TexturePool.ID_ROAD_6_16;
    } else if (difference >= 2.25f) {
      result = TexturePool.ID_ROAD_8_16;
    } else if (difference >= 1.75f) {
      result = TexturePool.ID_ROAD_10_16;
    } else {
      result = TexturePool.ID_ROAD_14_16;
    }
    return result;
  }
  
  /**
   * Uses the same thresholds as the outline choice with every resource one lower, except that draw
   * mode 2 always uses 7.
   */
  private static int getFillTextureResource(float cameraZoom,
      int tileZoom, int drawMode) {
    int result;
    if (drawMode == DrawMode.HYBRID) {
      result = TexturePool.ID_ROAD_HYBRID;
    } else {
      float difference = cameraZoom - tileZoom;
      if (difference >= 4.0f) {
        result = TexturePool.ID_ROAD_6_32;
      } else if (difference >= 3.0f) {
        result = TexturePool.ID_ROAD_8_32;
      } else if (difference >= 2.25f) {
        result = TexturePool.ID_ROAD_6_16;
      } else if (difference >= 1.75f) {
        result = TexturePool.ID_ROAD_8_16;
      } else {
        result = TexturePool.ID_ROAD_10_16;
      }
    }
    return result;
  }

  private float getArrowWidth(Camera camera) {
    return 3.0f * 2.0f * getWorldUnitsPerDp(camera.getZoom());
  }
  
  /**
   * Gives 2^(30 - zoom) / 256 world units per dp, scaled by 1/sqrt(2) past the half zoom level. A
   * camera zoom of 15.2 gives 32768 / 256 = 128, and 15.7 gives about 90.5. getArrowWidth
   * multiplies by 6, giving 768 and about 543.
   */
  private static float getWorldUnitsPerDp(float cameraZoom) {
    int zoom = (int) cameraZoom;
    float fractionalZoom = cameraZoom - zoom;
    return (1 << (30 - zoom))
        * (fractionalZoom > 0.5f ? ONE_OVER_SQRT_2 : 1) 
        / 256.0f;
  }

  private static float getRoadWidthDp(Style style) {
    float result = 0;
    // This logic matches the way in which we are reading the 2 stroke colors.
    if (style.getNumStrokeStyles() >= 1) {
      result = style.getStrokeWidth(0);
    }
    
    return result;
  }
  
  /**
   * Returns a distance from the centerline point to vertex of an extruded road 
   * based on an estimate of the pixels on screen which are taken up the road.
   * 
   * @param roadWidthDp road width in dp
   * @param tileWidthWorld tile width in world units
   * @return distance in world units
   */
  private float getRoadExtrusionDistance(float roadWidthDp, int tileWidthWorld) {
    // The roadWidthDp is total width in dp, but we want the extrude size.
    return tileWidthWorld * roadWidthDp / 256.0f
            * (mTileCoords.getZoom() > 14 ? .5f : .3f);
  }  
  
  /**
   * Determines how much space the given road uses and increments the counts
   * accordingly.
   * 
   * @param zoom The tile zoom level
   * @param road The road
   * @param result The counts to increment.
   * @return false if the road does not fit into this group
   */
  static boolean countSpaceForRoad(int zoom, Road road, Counts result) {
    boolean fits = true;
    Polyline centerline = road.getCenterline();
    int numVertices = centerline.getNumVertices();
    int numSegments = numVertices - 1;
    // A centerline with fewer than two vertices has no segments, so it counts as fitting and
    // reserves no space.
    if (numSegments >= 1) {
      
      int numRoadVertices = 
          GeometryUtil.maxVerticesForExtrudedRoad(centerline);

      // The first road always fits, even if it alone needs more than MAX_VERTICES_PER_GROUP, so a
      // group is never empty. Later roads are refused once the sum would pass the limit, and a
      // refused road adds nothing to the counts.
      if (result.numRoadVertices > 0 &&
          result.numRoadVertices + numRoadVertices > MAX_VERTICES_PER_GROUP) {
        fits = false;
      } else {
        result.numRoadVertices += numRoadVertices;
        result.numRoadIndices += 
            GeometryUtil.indicesForExtrudedRoad(centerline);
        
        // Roads with attribute 64 are also rendered as lines.
        if (road.hasAttribute(Road.ATTRIBUTE_CAN_RENDER_AS_LINE)) {
          result.numLineVertices += numVertices;
          result.numLineIndices += numSegments * 2;
        }

        // Four vertices and two triangles per segment; updateOneWayTexCoords writes four texture
        // coordinates per segment against these vertices.
        if (shouldCreateOneWayArrows(zoom, road)) {
          int numOneWayVertices = 4 * numSegments;
          int numOneWayTriangles = 2 * numSegments;
          result.numOneWayVertices += numOneWayVertices;
          result.numOneWayIndices += numOneWayTriangles * 3;
        }
      }
    }    
    return fits;
  }
  
  /**
   * Creates a new instance of this class with read/write data buffers of the
   * appropriate size.
   * 
   * @param coords The coordinates of the tile this group applies to.
   * @param counts The number of vertices and indices this group should have.
   */
  private GLRoadGroup(TileCoords coords, Counts counts, HashSet<String> providers) {
    super(providers);

    mTileCoords = coords;
    mVertexBuffer = new VertexVBO(counts.numRoadVertices);
    mTexCoordBuffer = new TexCoordVBO(counts.numRoadVertices);
    mOutlineColorBuffer = new ColorVBO(counts.numRoadVertices);
    mFillColorBuffer = new ColorVBO(counts.numRoadVertices);
    mIndexBuffer = new IndexVBO(counts.numRoadIndices);
    
    if (counts.numLineVertices > 0) {
      mLineVertexBuffer = new VertexVBO(counts.numLineVertices);
      mLineColorBuffer = new ColorVBO(counts.numLineVertices);
      mLineIndexBuffer = new IndexVBO(counts.numLineIndices);
      // Sized for all road indices, since it receives copies of the indices of every extruded road
      // without attribute 64.
      mNonLineIndexBuffer = new IndexVBO(counts.numRoadIndices);
    } else {
      mLineVertexBuffer = null;
      mLineColorBuffer = null;
      mLineIndexBuffer = null;
      mNonLineIndexBuffer = null;
    }
    
    if (counts.numOneWayVertices > 0) {
      mOneWayArrowVertexBuffer = new VertexVBO(counts.numOneWayVertices);
      mOneWayArrowTexCoordBuffer = new TexCoordVBO(counts.numOneWayVertices);
      mOneWayArrowIndexBuffer = new IndexVBO(counts.numOneWayIndices);
    } else {
      mOneWayArrowVertexBuffer = null;
      mOneWayArrowTexCoordBuffer = null;
      mOneWayArrowIndexBuffer = null;
    }
    mOneWayRoads = new ArrayList<Road>();
    mLastArrowWidth = -1;

    mGeometryUtil = new GeometryUtil();        
  }
  
  private void addModel(Rectangle2D tileBound, Road road) {    
    Polyline centerline = road.getCenterline();
            
    int numVertices = centerline.getNumVertices();
    int numSegments = numVertices - 1;
    if (numSegments >= 1) {
      Style style = road.getStyle();

      float roadWidth = getRoadWidthDp(style);
      
      int outlineColor = 0;
      int fillColor = 0;
      if (style.getNumStrokeStyles() >= 2) {
        outlineColor = style.getStrokeColor(0);
        fillColor = style.getStrokeColor(1);
      } else if (style.getNumStrokeStyles() >= 1) {
        // If there's just one, show as fill color.
        fillColor = style.getStrokeColor(0);
      }
      
      // Check fill and outline colors before we start adding arrow geometry.
      if (roadWidth != 0 && 
         (fillColor != 0 || outlineColor != 0 || road.isForceVisibleOneWayArrows())) {
        Point offset = tileBound.getLo();
        int tileWidth = tileBound.getWidth();
      
        // Compute the distance in units of the tile for offsetting the centerline 
        // of the road to generate its left and right boundaries when extruding.
        float extrusionDistance = getRoadExtrusionDistance(roadWidth, tileWidth);
              
        if (fillColor != 0 || outlineColor != 0) {
          int verticesBefore = mVertexBuffer.vertexCount();
          int indicesBefore = mIndexBuffer.indexCount();
          mGeometryUtil.addExtrudedRoad(centerline, extrusionDistance, offset, 
              tileWidth, mVertexBuffer, mTexCoordBuffer, mIndexBuffer);
          int verticesAdded = mVertexBuffer.vertexCount() - verticesBefore;
          // One color per added vertex keeps both color buffers index aligned with mVertexBuffer.
          mFillColorBuffer.addCopiedColorARGB(fillColor, verticesAdded);
          mOutlineColorBuffer.addCopiedColorARGB(outlineColor, verticesAdded);
          if (mLineVertexBuffer != null) {
            if (road.hasAttribute(Road.ATTRIBUTE_CAN_RENDER_AS_LINE)) {
              // Line roads take the outline color.
              addLineVertices(centerline, offset, tileWidth, outlineColor);
            } else {
              // Copies only this road's indices, starting at indicesBefore, so mNonLineIndexBuffer
              // holds every extruded road except those also drawn as lines.
              mNonLineIndexBuffer.addFromBuffer(mIndexBuffer, indicesBefore, 
                  mIndexBuffer.indexCount() - indicesBefore);
            }
          }
        }
        if(shouldCreateOneWayArrows(mTileCoords.getZoom(), road))
        {
          mGeometryUtil.addExtrudedPolyline(centerline, extrusionDistance, false,
              offset, tileWidth, 1f,
              mOneWayArrowVertexBuffer, mOneWayArrowIndexBuffer, null);
          mOneWayRoads.add(road);
        }
      }
    }
  }

  private void addLineVertices(Polyline centerline, Point offset,
      int scaleFactor, int color) {    
    // Indices are offset by the vertices already in the shared line buffer, and each segment joins
    // vertex i-1 to vertex i.
    int firstIndex = mLineVertexBuffer.vertexCount();
    int numVertices = centerline.getNumVertices();
    for (int i = 0; i < numVertices; ++i) {      
      centerline.getVertex(i, mCurVertex);
      Point.subtract(mCurVertex, offset, mCurVertex);
      mLineVertexBuffer.addScaledVertex(mCurVertex, scaleFactor);
      if (i > 0) {
        mLineIndexBuffer.addLineSegmentIndices(
            (short) (firstIndex + i - 1), (short) (firstIndex + i));
      }
    }
    
    mLineColorBuffer.addCopiedColorARGB(color, numVertices);
  }
  
  /**
   * Arrows need a tile zoom of at least 14 and a road that asks for them. countSpaceForRoad and
   * addModel both use this test, so the reserved arrow space matches what is added.
   */
  private static boolean shouldCreateOneWayArrows(int zoom, Road road) {
    return zoom >= 14 && road.shouldShowOneWayArrows();
  }
  
  @Override
  public int getGLDataSize() {
    int result = 
        mVertexBuffer.getGLDataSize() + 
        mTexCoordBuffer.getGLDataSize() + 
        mFillColorBuffer.getGLDataSize() +  
        mOutlineColorBuffer.getGLDataSize() + 
        mIndexBuffer.getGLDataSize();
    if (mLineVertexBuffer != null) {
      result += mLineVertexBuffer.getGLDataSize();
    }
    if (mLineColorBuffer != null) {
      result += mLineColorBuffer.getGLDataSize();
    }
    if (mLineIndexBuffer != null) {
      result += mLineIndexBuffer.getGLDataSize();
    }
    if (mNonLineIndexBuffer != null) {
      result += mNonLineIndexBuffer.getGLDataSize();
    }
    if (mOneWayArrowVertexBuffer != null) {
      result += mOneWayArrowVertexBuffer.getGLDataSize();
    }
    if (mOneWayArrowTexCoordBuffer != null) {
      result += mOneWayArrowTexCoordBuffer.getGLDataSize();
    }
    if (mOneWayArrowIndexBuffer != null) {
      result += mOneWayArrowIndexBuffer.getGLDataSize();
    }
    return result;
  }
  
  @Override
  public int getJavaAndNativeDataSize() {
    int result = 
        mVertexBuffer.getJavaAndNativeDataSize() +
        OVERHEAD_BYTES +
        mTexCoordBuffer.getJavaAndNativeDataSize() +
        mFillColorBuffer.getJavaAndNativeDataSize() +  
        mOutlineColorBuffer.getJavaAndNativeDataSize() + 
        mIndexBuffer.getJavaAndNativeDataSize();
    if (mLineVertexBuffer != null) {
      result += mLineVertexBuffer.getJavaAndNativeDataSize();
    }
    if (mLineColorBuffer != null) {
      result += mLineColorBuffer.getJavaAndNativeDataSize();
    }
    if (mLineIndexBuffer != null) {
      result += mLineIndexBuffer.getJavaAndNativeDataSize();
    }
    if (mNonLineIndexBuffer != null) {
      result += mNonLineIndexBuffer.getJavaAndNativeDataSize();
    }
    if (mOneWayArrowVertexBuffer != null) {
      result += mOneWayArrowVertexBuffer.getJavaAndNativeDataSize();
    }
    if (mOneWayArrowTexCoordBuffer != null) {
      result += mOneWayArrowTexCoordBuffer.getJavaAndNativeDataSize();
    }
    if (mOneWayArrowIndexBuffer != null) {
      result += mOneWayArrowIndexBuffer.getJavaAndNativeDataSize();
    }
    // mOneWayRoads keeps its roads for rebuilding arrow texture coordinates, so their size counts
    // toward this group.
    result += 24; // mOneWayRoads object overhead;
    Iterator<Road> it = mOneWayRoads.iterator();
    while (it.hasNext()) {
      Road r = it.next();
      result += r.getJavaAndNativeDataSize();
    }
    return result;
  }
  
  VertexBuffer getVertexBufferForTest() {
    return mVertexBuffer;
  }
  
  ColorBuffer getFillColorBufferForTest() {
    return mFillColorBuffer;
  }
  
  ColorBuffer getOutlineColorBufferForTest() {
    return mOutlineColorBuffer;
  }
  
  TexCoordBuffer getTexCoordBufferForTest() {
    return mTexCoordBuffer;
  }
  
  IndexBuffer getIndexBufferForTest() {
    return mIndexBuffer;
  }
  
  VertexBuffer getLineVertexBufferForTest() {
    return mLineVertexBuffer;
  }
  
  ColorBuffer getLineColorBufferForTest() {
    return mLineColorBuffer;
  }
  
  IndexBuffer getLineIndexBufferForTest() {
    return mLineIndexBuffer;
  }
  
  IndexBuffer getNonLineIndexBufferForTest() {
    return mNonLineIndexBuffer;
  }

  VertexBuffer getOneWayArrowVertexBufferForTest() {
    return mOneWayArrowVertexBuffer;
  }
 
  IndexBuffer getOneWayArrowIndexBufferForTest() {
    return mOneWayArrowIndexBuffer;
  }

  TexCoordBuffer getOneWayArrowTexCoordBufferForTest() {
    return mOneWayArrowTexCoordBuffer;
  }

}
