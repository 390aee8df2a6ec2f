package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Building;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.TriangleList;
import com.google.android.maps.driveabout.model.VectorTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * A collection of building objects. Has optimization for only allowing
 * up to 16384 vertices to be stored in a single instance.
 *
 */
public class GLBuildingGroup extends GLFeature {
  /**
   * Sets up GL state for the given building draw pass.
   */
  public static void preparePass(GLState glState, int pass) {
    GL10 gl = glState.mGL;
    glState.enableDepthTest();
    glState.enablePolygonOffset();
    // Factor and units of 1.0 in 16.16 fixed point push filled faces slightly back in depth.
    gl.glPolygonOffsetx(0x10000, 0x10000);
    if (pass == GLVectorTile.PASS_BUILDING_DEPTH) {
      // Blending with these factors keeps the destination color, so this pass only lays down
      // depth.
      gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ONE);
      gl.glDepthFunc(GL10.GL_LESS);
    } else if (pass == GLVectorTile.PASS_BUILDING_COLOR) {
      // Enable color array for this pass since each vertex has a
      // different color value.
      glState.enableColorArray();
      // LEQUAL lets fragments at exactly the depth laid down in pass 8 pass again, so only the
      // nearest face at each pixel is blended.
      gl.glDepthFunc(GL10.GL_LEQUAL);
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      // 1.0 in 16.16 fixed point.
      gl.glLineWidthx(0x10000);
    }
  }

  private static final int VERTICES_PER_TRIANGLE = 3;
  /**
   * Each wall quad uses two base vertices and two extruded vertices.
   */
  private static final int VERTICES_PER_EXTERIOR_EDGE = 4;

  // Maximum number of vertices stored in a single group.
  private static final int MAX_VERTICES_PER_GROUP = 16384;

  // Estimated bookkeeping overhead of this object, in bytes.
  private static final int OVERHEAD_BYTES = 352;

  /**
   * Cheerful colors.
   */
  private static final int BOOST_RED = 0x6666; // 40%
  /**
   * Fractions in 16.16 fixed point: 0x6666 / 0x10000 is about 0.4.
   */
  private static final int BOOST_BLUE = 0x9999; // 60%

  /**
   * Lighting constants.
   */
  private static final int LIGHT_DIFFUSE = 0x4ccc; // 30%
  /**
   * Ambient plus diffuse is 0xffff, just under 1.0, so lighting never brightens a channel.
   */
  private static final int LIGHT_AMBIENT = 0xb333; // 70%

  /**
   * A unit vector pointing towards the northeast, in 16.16 fixed point.
   */
  private static final Point NORTHEAST_V = new Point(46340, 46340, 0);

  /**
   * Comparator for sorting buildings based on height. Taller buildings will
   * go to the front of the line.
   */
  private static final Comparator<Building> BUILDING_COMPARATOR =
      new Comparator<Building>() {
    @Override
    public int compare(Building c0, Building c1) {
      // Positive when c1 is taller, so the taller building sorts first.
      return c1.getHeightMeters() - c0.getHeightMeters();
    }
  };

  /**
   * Consumes consecutive Building features until a non-building appears or the group is full. The
   * feature that stops the loop is only peeked, so it stays in the iterator for the next group.
   */
  public static GLBuildingGroup createFromModel(TileCoords tileCoords,
      String[] tileFeatureProviders, VectorTile.FeatureIterator itr) {
    ArrayList<Building> buildings = new ArrayList<Building>(128);
    Counts counts = new Counts();
    HashSet<String> providers = new HashSet<String>();
    while (itr.hasNext()) {
      Feature cur = itr.peek();
      if (!(cur instanceof Building)) {
        break;
      }
      Building bldg = (Building) cur;
      // Counts grow only when the building fits.
      if (!countSpaceForBuilding(bldg, counts)) {
        break;
      }
      int[] providerIndices = cur.getProviderIndices();
      for (int index : providerIndices) {
        // Provider indices outside the table are ignored.
        if (index >= 0 && index < tileFeatureProviders.length) {
          providers.add(tileFeatureProviders[index]);
        }
      }
      buildings.add(bldg);
      itr.next();
    }
    // The counted totals do not depend on order, so sorting after counting leaves the buffer sizes
    // unchanged.
    Collections.sort(buildings, BUILDING_COMPARATOR);
    Rectangle2D tileBound = tileCoords.getBound2D();

    // Scale from meters to world units at the tile's latitude.
    float unitsPerMeter =
        (float) Point.worldUnitsPerMeter(tileBound.getLo().getLat());
    // Buffers are sized from counts, so addModel must not append more than countSpaceForBuilding
    // reserved for each building.
    GLBuildingGroup group = new GLBuildingGroup(counts, providers);
    for (Building bldg : buildings) {
      group.addModel(tileCoords, tileBound, bldg, unitsPerMeter);
    }
    // Must follow every addModel call, since it appends all side indices after all roof indices.
    group.finishConstruction();
    return group;
  }

  /**
   * Keeps track of our buffer space requirements.
   */
  static class Counts {
    int numVertices;
    int numRoofIndices;
    int numSideIndices;
    int numStrokeIndices;
  }

  /**
   * Increments counts based on space used by the specified building.
   */
  static boolean countSpaceForBuilding(Building bldg, Counts result) {
    int numTriangles = bldg.getTriangleList().getNumTriangles();
    int numExteriorEdges = bldg.totalExteriorEdges();
    int numVerticesForRoof = numTriangles * VERTICES_PER_TRIANGLE;
    int numVerticesForSide = numExteriorEdges * VERTICES_PER_EXTERIOR_EDGE;
    int totalNumVertices = result.numVertices + numVerticesForRoof
        + numVerticesForSide;
    // The first building is always accepted, even if it alone exceeds the cap, so every building
    // gets a group. The cap keeps indices below the 32767 limit of the short casts in addModel.
    if ((totalNumVertices > MAX_VERTICES_PER_GROUP) && (result.numVertices > 0)) {
      // No more space after some buildings have been added. Start a new batch.
      return false;
    }
    result.numVertices = totalNumVertices;
    result.numRoofIndices += numVerticesForRoof;
    // Side indices use six indices per quad, 2 per outlines.
    result.numSideIndices += numExteriorEdges * 6;
    result.numStrokeIndices += numExteriorEdges * 2;

    return true;
  }

  @Override
  public void releaseResources() {
    mVertexBuffer.release();
    mColorBuffer.release();
    mFillIndexBuffer.release();
    mStrokeIndexBuffer.release();
  }

  @Override
  public int getGLDataSize() {
    int result = 0;
    result += mVertexBuffer.getGLDataSize();
    result += mColorBuffer.getGLDataSize();
    result += mFillIndexBuffer.getGLDataSize();
    result += mStrokeIndexBuffer.getGLDataSize();

    // Don't forget about the temporary buffer that we set around here.
    result += mTmpSideIndexBuffer.getGLDataSize();

    return result;
  }

  @Override
  public int getJavaAndNativeDataSize() {
    int result = 0;
    result += mVertexBuffer.getJavaAndNativeDataSize();
    result += OVERHEAD_BYTES;
    result += mColorBuffer.getJavaAndNativeDataSize();
    result += mFillIndexBuffer.getJavaAndNativeDataSize();
    result += mStrokeIndexBuffer.getJavaAndNativeDataSize();
    result += mTmpSideIndexBuffer.getJavaAndNativeDataSize();

    return result;
  }

  /**
   * @see GLDrawable#draw(GLState, Camera, int, int)
   */
  public void draw(GLState glState, Camera unused0,
      int unused1, int pass) {
    // An empty group draws nothing and leaves the animation pending.
    if (mVertexBuffer.vertexCount() == 0) {
      return;
    }
    mVertexBuffer.bind(glState);
    mColorBuffer.bind(glState);
    // 1.0 in 16.16; stays 1.0 when no animation is running.
    int zScale = 0x10000;
    if (mAnimation != null) {
      zScale = mAnimation.getScale(glState);
      // Once the pop-up reaches full height the animation is dropped, so later draws skip scaling.
      if (zScale == 0x10000) {
        // Animation complete, stop referencing the animation object
        mAnimation = null;
      } else {
        // Only z is scaled, so buildings grow upward from z = 0.
        glState.mGL.glScalex(0x10000, 0x10000, zScale);
      }
    }
    if (pass == GLVectorTile.PASS_BUILDING_DEPTH) {
      mFillIndexBuffer.draw(glState, GL10.GL_TRIANGLES);
    } else if (pass == GLVectorTile.PASS_BUILDING_COLOR) {
      mFillIndexBuffer.draw(glState, GL10.GL_TRIANGLES);
      // True both with no animation and in the frame the animation completes.
      if (zScale == 65536) {
        // Only draw the lines after the animation finishes!
        mStrokeIndexBuffer.draw(glState, GL10.GL_LINES);
      }
    }
  }

  private GLBuildingGroup(Counts counts, Set<String> providers) {
    super(providers);
    mVertexBuffer = new VertexVBO(counts.numVertices);
    mColorBuffer = new ColorVBO(counts.numVertices);
    // Holds roof indices first, then the side indices copied in by finishConstruction.
    mFillIndexBuffer = new IndexVBO(counts.numSideIndices + counts.numRoofIndices);
    mStrokeIndexBuffer = new IndexVBO(counts.numStrokeIndices);
    // Sides collect here during construction so that in the fill buffer all roofs precede all
    // walls.
    mTmpSideIndexBuffer = new IndexBuffer(counts.numSideIndices);
    mVertexA = new Point();
    mVertexB = new Point();
    mVertexC = new Point();
    mExtVertexA = new Point();
    mExtVertexB = new Point();
    mExtVertexC = new Point();
    mTopExtrusion = new Point();
    mBaseExtrusion = new Point();
    mEdgeV = new Point();
  }

  /**
   * Internal method to finish constructing buffers from model data.
   */
  private void finishConstruction() {
    // Copy slow buffer into fast buffer, then drop the tmp slow buffer.
    mFillIndexBuffer.addFromBuffer(mTmpSideIndexBuffer, 0, mTmpSideIndexBuffer.indexCount());
    mTmpSideIndexBuffer.clear();
  }

  /**
   * Appends the specified building to the buffers.
   */
  private void addModel(TileCoords tileCoords, Rectangle2D tileBound,
      Building bldg, float unitsPerMeter) {
    Style style = bldg.getStyle();
    TriangleList triangles = bldg.getTriangleList();
    int numTriangles = triangles.getNumTriangles();
    int numFillStyles = style.getNumFillStyles();
    // Such a building adds nothing, leaving its counted space unused.
    if ((numTriangles == 0) || (numFillStyles == 0)) {
      return;
    }
    Point base = tileBound.getLo();
    int tileWidth = tileBound.getWidth();

    int heightMeters = bldg.getHeightMeters();
    int minHeightMeters = bldg.getBaseHeightMeters();

    // Height with respect to ground.
    // Values larger than 15 bits are possible with a tall sky scraper and a
    // high zoom level. Hence the use Point class instead of short here.
    mTopExtrusion.set(0, 0, (int) (heightMeters * unitsPerMeter));

    // The first fill color is used for the sides.
    int bottomColor = style.getFillColor(0);

    // The second fill style, if present, is used for the top; otherwise a
    // brighter top color is derived from the side color.
    int topColor = (numFillStyles > 1)
        ? style.getFillColor(1)
        : generateTopColor(bottomColor);

    // Process each triangle separately.
    for (int t = 0; t < numTriangles; t++) {
      // Vertices are appended in order, so the three roof vertices get indices firstVertexIdx to
      // firstVertexIdx + 2.
      int firstVertexIdx = mVertexBuffer.vertexCount();

      // Convert to coordinates relative to the tile's base point.
      triangles.getTriangle(t, mVertexA, mVertexB, mVertexC);
      Point.subtract(mVertexA, base, mVertexA);
      Point.subtract(mVertexB, base, mVertexB);
      Point.subtract(mVertexC, base, mVertexC);

      // Compensate for minimum height above ground
      if (minHeightMeters != 0) {
        mBaseExtrusion.set(0, 0, (int) (minHeightMeters * unitsPerMeter));
        Point.add(mVertexA, mBaseExtrusion, mVertexA);
        Point.add(mVertexB, mBaseExtrusion, mVertexB);
        Point.add(mVertexC, mBaseExtrusion, mVertexC);
      }

      // Extrude external contour vertex
      Point.add(mVertexA, mTopExtrusion, mExtVertexA);
      Point.add(mVertexB, mTopExtrusion, mExtVertexB);
      Point.add(mVertexC, mTopExtrusion, mExtVertexC);

      mVertexBuffer.addScaledVertex(mExtVertexA, tileWidth);
      mVertexBuffer.addScaledVertex(mExtVertexB, tileWidth);
      mVertexBuffer.addScaledVertex(mExtVertexC, tileWidth);
      // Every vertex added must get exactly one color so the two buffers stay index-aligned.
      mColorBuffer.addCopiedColorARGB(topColor, VERTICES_PER_TRIANGLE);

      // Use external contour indices for top faces.
      mFillIndexBuffer.addTriangleIndices(
          (short) firstVertexIdx,
          (short) (firstVertexIdx + 1),
          (short) (firstVertexIdx + 2));

      // Edge i runs from vertex i to the next one. Only exterior edges get walls, so interior
      // triangulation edges add nothing.
      if (bldg.isExteriorEdge(t, 0)) {
        addExtrudedEdge(mVertexA, mVertexB, mExtVertexA, mExtVertexB, tileWidth,
            bottomColor);
      }
      if (bldg.isExteriorEdge(t, 1)) {
        addExtrudedEdge(mVertexB, mVertexC, mExtVertexB, mExtVertexC, tileWidth,
            bottomColor);
      }
      if (bldg.isExteriorEdge(t, 2)) {
        addExtrudedEdge(mVertexC, mVertexA, mExtVertexC, mExtVertexA, tileWidth,
            bottomColor);
      }
    }
  }

  /**
   * Adds the specified extruded edge.
   */
  private void addExtrudedEdge(Point vertexA, Point vertexB, Point extrudedA,
      Point extrudedB, int tileWidth, int bottomColor) {
    int firstVertexIdx = mVertexBuffer.vertexCount();

    // Vertex order is base A, top A, base B, top B; the quad and stroke indices below rely on it.
    mVertexBuffer.addScaledVertex(vertexA, tileWidth);
    mVertexBuffer.addScaledVertex(extrudedA, tileWidth);
    mVertexBuffer.addScaledVertex(vertexB, tileWidth);
    mVertexBuffer.addScaledVertex(extrudedB, tileWidth);

    // One side (quad) at a time.
    mTmpSideIndexBuffer.addQuadIndices(firstVertexIdx + 1, firstVertexIdx,
        firstVertexIdx + 3, firstVertexIdx + 2);

    // Outline the top edge between the two extruded vertices.
    mStrokeIndexBuffer.addLineSegmentIndices((short) (firstVertexIdx + 1),
        (short) (firstVertexIdx + 3));

    // Wall shade depends only on the edge direction.
    Point.subtract(vertexB, vertexA, mEdgeV);
    int sideColor = generateSideColorLighting(bottomColor, mEdgeV);
    mColorBuffer.addCopiedColorARGB(sideColor, VERTICES_PER_EXTERIOR_EDGE);
  }

  /**
   * Synthesizes top color that is brighter than the side color.
   */
  private static final int generateTopColor(int color) {
    // Alpha is kept. Example: 0xFF808080 gives (128 + 765) >> 2 = 223 per channel, so 0xFFDFDFDF.
    int r = (color >> 16) & 0xff;
    int g = (color >> 8) & 0xff;
    int b = color & 0xff;
    // Blends 75% towards white
    int R = (r + 3 * 0xff) >> 2;
    int G = (g + 3 * 0xff) >> 2;
    int B = (b + 3 * 0xff) >> 2;
    int A = color & 0xff000000;
    return A | (R << 16) | (G << 8) | B;
  }

  /**
   * Synthesizes sidewall color that is reddish on the northeast side and
   * bluish on the southwest side.
   */
  private static int generateSideColorWarmCool(int color, Point edgeV) {
    // dot product = |edgeV| * |NORTHEAST_V| * cos(theta)
    int proj = (int) (Point.dotProduct(edgeV, NORTHEAST_V) / edgeV.norm());

    if (proj > 0) {
      int f = (proj * BOOST_RED) >> 16;
      int R = (color >> 16) & 0xff;
      R = (255 * f + R * (0x10000 - f)) >> 16;
      return (color & 0xff00ffff) | (R << 16);
    }
    int f = (int) (((long) -proj * BOOST_BLUE) >> 16);
    int B = color & 0xff;
    B = (255 * f + B * (0x10000 - f)) >> 16;
    return (color & 0xffffff00) | B;
  }

  private static int generateSideColorLighting(int color, Point edgeV) {
    int A = color & 0xff000000;
    int r = (color >> 16) & 0xff;
    int g = (color >> 8) & 0xff;
    int b = color & 0xff;

    // dot product = |edgeV| * |NORTHEAST_V| * cos(theta)
    int proj = (int) (Point.dotProduct(edgeV, NORTHEAST_V) / edgeV.norm());

    // proj is the cosine to northeast in 16.16, within [-65536, 65536]; edges along either
    // direction of that axis get the same shade.
    proj = Math.abs(proj);
    // f runs from 0xb333 for edges perpendicular to northeast to 0xffff for parallel ones; red 200
    // becomes 139 or 199.
    int f = (proj * LIGHT_DIFFUSE >> 16) + LIGHT_AMBIENT;
    int R = r * f >> 16;
    int G = g * f >> 16;
    int B = b * f >> 16;
    return A | (R << 16) | (G << 8) | B;
  }

  /**
   * Vertex positions.
   */
  private final VertexBuffer mVertexBuffer;

  /**
   * Vertex colors.
   */
  private final ColorBuffer mColorBuffer;

  /**
   * Indices for filling the tops and sides.
   */
  private final IndexBuffer mFillIndexBuffer;

  /**
   * Indices for stroking the edges around the buildings.
   */
  private final IndexBuffer mStrokeIndexBuffer;

  /**
   * A temporary (slow) index buffer to capture side render indexes.
   */
  private final IndexBuffer mTmpSideIndexBuffer;

  /**
   * Intermediate vertex objects that we hang onto to avoid having to
   * continually reallocate them.
   */
  private final Point mVertexA;
  private final Point mVertexB;
  private final Point mVertexC;
  private final Point mExtVertexA;
  private final Point mExtVertexB;
  private final Point mExtVertexC;
  private final Point mTopExtrusion;
  private final Point mBaseExtrusion;
  private final Point mEdgeV;
  /**
   * Each new group starts with a pop-up animation; draw clears it once finished.
   */
  private Animations.PopUp mAnimation = new Animations.PopUp();
}
