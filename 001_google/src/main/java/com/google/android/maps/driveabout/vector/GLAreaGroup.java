/*
 * Packs a run of consecutive Area features from a tile's feature iterator into one drawable group
 * held in four GPU buffers: fill triangle vertices, outline line vertices, and a per-vertex color
 * buffer for each. createFromModel makes two passes. It first counts vertices per area and stops
 * at the first non-Area feature or at the first area that would push either count past the cap. It
 * then allocates buffers of exactly those sizes and appends each accepted area's geometry and
 * colors. preparePass sets the shared GL state for area groups, and draw issues a triangle call
 * and a line call.
 */
package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Area;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.TriangleList;
import com.google.android.maps.driveabout.model.VectorTile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sequence of Areas, comprising both fill triangles and appropriate outline 
 * edges.
 */
public class GLAreaGroup extends GLFeature {
  
  /**
   * Cap of 16384 vertices for each of the fill and stroke buffers; an area that would exceed it on
   * either side ends the group.
   */
  private static final int MAX_VERTICES_PER_GROUP = (1 << 14);
 
  private final VertexBuffer mFillVertexBuffer;

  private final VertexBuffer mStrokeVertexBuffer;

  private final ColorBuffer mFillColorBuffer;

  private final ColorBuffer mStrokeColorBuffer;

  /**
   * Fixed per-object allowance added to the buffer sizes reported by getJavaAndNativeDataSize.
   */
  private static final int OVERHEAD_BYTES = 176;

  /**
   * Scratch points that addModel reuses for every triangle instead of allocating new ones.
   */
  private final Point mVertexA = new Point();
  private final Point mVertexB = new Point();
  private final Point mVertexC = new Point();
  
  /**
   * Buffer sizes come from the counts summed in createFromModel, which use the same fill and
   * stroke conditions as addModel.
   */
  private GLAreaGroup(int fillVertexCount, int strokeVertexCount,
      Set<String> providers) {
    super(providers);
    mFillVertexBuffer = new VertexVBO(fillVertexCount);
    mStrokeVertexBuffer = new VertexVBO(strokeVertexCount);
    mFillColorBuffer = new ColorVBO(fillVertexCount);
    mStrokeColorBuffer = new ColorVBO(strokeVertexCount);
  }

  public static GLAreaGroup createFromModel(TileCoords coords,
      String[] tileFeatureProviders, VectorTile.FeatureIterator itr) {
    int fillVertexCount = 0;
    int strokeVertexCount = 0;
    Rectangle2D tileBound = coords.getBound2D();
    ArrayList<Area> areas = new ArrayList<Area>();
    HashSet<String> providers = new HashSet<String>();
    // The feature is only peeked; next() runs only after it is accepted, so a rejected feature
    // stays in the iterator for the following group.
    while (itr.hasNext()) {
      Feature cur = itr.peek();
      if (!(cur instanceof Area)) {
        break;
      }
      int curFillVertexCount = countFillVertices((Area)cur);
      int curStrokeVertexCount = countStrokeVertices((Area)cur);
      if ((fillVertexCount + curFillVertexCount) > MAX_VERTICES_PER_GROUP || 
          (strokeVertexCount + curStrokeVertexCount) > MAX_VERTICES_PER_GROUP) {
        break;
      } else {
        fillVertexCount += curFillVertexCount;
        strokeVertexCount += curStrokeVertexCount;
      }
      // Out-of-range provider indices are skipped, and the set drops duplicate provider names
      // across areas.
      int[] indices = cur.getProviderIndices();
      for (int index : indices) {
        if (index >= 0 && index < tileFeatureProviders.length) {
          providers.add(tileFeatureProviders[index]);
        }
      }
      areas.add((Area)cur);
      itr.next();
    }
    
    GLAreaGroup group = new GLAreaGroup(
        fillVertexCount, strokeVertexCount, providers);
    // Geometry is added only after all counts are known, so each buffer is allocated once at its
    // final size.
    for (Area curArea : areas) {
      group.addModel(coords, tileBound, curArea);
    }
    
    return group;
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public void releaseResources() {
    mFillVertexBuffer.release();
    mStrokeVertexBuffer.release();
    mFillColorBuffer.release();
    mStrokeColorBuffer.release();
  }

  /**
   * Prepare OpenGL for rendering the call on this class.
   */
  public static void preparePass(GLState state) {
    state.enableColorArray();
    // glLineWidthx takes a 16.16 fixed-point value, so 65536 means a line width of 1.0.
    state.mGL.glLineWidthx(65536);
    state.mGL.glBlendFunc(GL10.GL_SRC_ALPHA,
        GL10.GL_ONE_MINUS_SRC_ALPHA);
  }

  /** 
   * {@inheritDoc}
   */  
  @Override
  public void draw(GLState state, Camera camera, int drawMode, int pass) {
    GL10 gl = state.mGL;
    
    // Empty buffers are skipped so no zero-length draw call is issued.
    if (mFillVertexBuffer.vertexCount() > 0) {
      mFillVertexBuffer.bind(state);
      mFillColorBuffer.bind(state);
      gl.glDrawArrays(GL10.GL_TRIANGLES, 0, mFillVertexBuffer.vertexCount());
    }
    
    if (mStrokeVertexBuffer.vertexCount() > 0) {
      mStrokeVertexBuffer.bind(state);
      mStrokeColorBuffer.bind(state);
      gl.glDrawArrays(GL10.GL_LINES, 0, mStrokeVertexBuffer.vertexCount());
    }
  }

  /**
   * Counts the fill vertices needed for a single area.
   */
  static int countFillVertices(Area area) {
    // These conditions must match the doFill test in addModel, or the buffers would be sized
    // wrongly.
    if (area.getStyle().getNumFillStyles() == 0) {
      return 0;
    }    
    return area.getTriangleList().getNumTriangles() * 3;
  }
  
  /**
   * Counts the stroke vertices needed for a single area.
   */
  static int countStrokeVertices(Area area) {
    if (area.getStyle().getNumStrokeStyles() == 0 || 
        !area.hasExteriorEdges()) {
      return 0;
    }
    int result = 0;
    byte[] edges = area.getExteriorEdges();
    for (int j = 0; j < edges.length; j++) {
      // Only the low three edge bits count. For example, an edge byte of 5 (bits 1 and 4) selects
      // table entry 5, giving 4 vertices for edges AB and CA.
      result += NUM_VERTICES_FOR_EXTERNAL_EDGES_VALUE[edges[j] & 7];
    }
    return result;
  }

  /**
   * Adds the triangles of the given area to the buffers, along with their
   * respective colors.
   */
  private void addModel(TileCoords coords, Rectangle2D tileBound, Area area) {
    Style style = area.getStyle();

    TriangleList triangles = area.getTriangleList();

    int numTriangles = triangles.getNumTriangles();
    // An area with no triangles adds nothing, which is consistent with both counting methods
    // returning zero for it.
    if (numTriangles == 0) {
      return;
    }

    boolean doFill = style.getNumFillStyles() > 0;
    boolean doStroke = style.getNumStrokeStyles() > 0 && area.hasExteriorEdges();
    if (!doFill && !doStroke) {
      return;
    }

    Point modelTileLo = tileBound.getLo();
    int modelTileSize = tileBound.getWidth();

    // Only the first fill style and the first stroke style supply colors; the whole area is drawn
    // in those two colors.
    int fillColor = doFill ? style.getFillColor(0) : 0;
    int strokeColor = doStroke ? style.getStrokeColor(0) : 0;
    
    byte[] exteriorEdges = area.getExteriorEdges();

    int fillVertexCount = 0;
    int strokeVertexCount = 0;
    for (int i=0; i<numTriangles; i++) {
      // Fill the reusable vertex points with this triangle, relative to the
      // tile origin.
      triangles.getRelativeTriangle(i, modelTileLo, mVertexA, mVertexB, mVertexC);

      if (doFill) {
        mFillVertexBuffer.addScaledVertex(mVertexA, modelTileSize);
        mFillVertexBuffer.addScaledVertex(mVertexB, modelTileSize);
        mFillVertexBuffer.addScaledVertex(mVertexC, modelTileSize);
        fillVertexCount += 3;
      }
      if (doStroke) {
        // Each set bit marks one exterior edge of the triangle.
        byte exteriorEdge = exteriorEdges[i];

        if ((exteriorEdge & 1) != 0) {
          mStrokeVertexBuffer.addScaledVertex(mVertexA, modelTileSize);
          mStrokeVertexBuffer.addScaledVertex(mVertexB, modelTileSize);
          strokeVertexCount += 2;
        }

        if ((exteriorEdge & 2) != 0) {
          mStrokeVertexBuffer.addScaledVertex(mVertexB, modelTileSize);
          mStrokeVertexBuffer.addScaledVertex(mVertexC, modelTileSize);
          strokeVertexCount += 2;
        }

        if ((exteriorEdge & 4) != 0) {
          mStrokeVertexBuffer.addScaledVertex(mVertexC, modelTileSize);
          mStrokeVertexBuffer.addScaledVertex(mVertexA, modelTileSize);
          strokeVertexCount += 2;
        }
      }
    }

    // Colors are appended once per area, with one copy per vertex just added, so each color buffer
    // stays index-aligned with its vertex buffer. For example, two filled triangles add six copies
    // of fillColor.
    mFillColorBuffer.addCopiedColorARGB(fillColor, fillVertexCount);
    mStrokeColorBuffer.addCopiedColorARGB(strokeColor, strokeVertexCount);
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public int getGLDataSize() {
    // Total GPU-side bytes across all four buffers.
    int fillVertexSize = mFillVertexBuffer.getGLDataSize();
    int strokeVertexSize = mStrokeVertexBuffer.getGLDataSize();
    int fillColorSize = mFillColorBuffer.getGLDataSize();
    int strokeColorSize = mStrokeColorBuffer.getGLDataSize();
    return fillVertexSize + strokeVertexSize
        + fillColorSize + strokeColorSize;    
  }

  @Override
  public int getJavaAndNativeDataSize() {
    // Total of the Java and native sizes of all four buffers plus the fixed overhead.
    return mStrokeVertexBuffer.getJavaAndNativeDataSize() + OVERHEAD_BYTES
        + mFillVertexBuffer.getJavaAndNativeDataSize()
        + mStrokeColorBuffer.getJavaAndNativeDataSize()
        + mFillColorBuffer.getJavaAndNativeDataSize();
  }

  /* package */ VertexBuffer getFillVertexBufferForTest() {
    return mFillVertexBuffer;
  }
  
  /* package */ VertexBuffer getStrokeVertexBufferForTest() {
    return mStrokeVertexBuffer;
  }
  
  /* package */ ColorBuffer getFillColorBufferForTest() {
    return mFillColorBuffer;
  }
  
  /* package */ ColorBuffer getStrokeColorBufferForTest() {
    return mStrokeColorBuffer;
  }

  /**
   * Number of stroke vertices for each combination of the three exterior
   * edge bits: two vertices per set bit.
   */
  private static final int[] NUM_VERTICES_FOR_EXTERNAL_EDGES_VALUE = {
    0, 2,
    2, 4,
    2, 4,
    4, 6,
  };
}
