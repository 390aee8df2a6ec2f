package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Line;
import com.google.android.maps.driveabout.model.LineMesh;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a batch of lines and line meshes as OpenGL lines of a single width.
 */
public class GLLineMesh extends GLFeature {
  /**
   * Approximate memory overhead of a GLLineMesh object in bytes.
   */
  private static final int OVERHEAD_BYTES = 120;

  /**
   * The maximum number of vertices consolidated into one mesh.
   */
  private static final int MAX_VERTICES_PER_MESH = 16384;

  /**
   * The maximum line width supported by OpenGL ES.
   */
  static final int MAX_LINE_WIDTH = 5;

  /**
   * The buffer of all vertices for this line mesh.
   */
  private final VertexBuffer mVertexBuffer;
  private final ColorBuffer mColorBuffer;

  /**
   * Width for this line mesh.
   *
   * x65536 for fixed point OpenGL ES
   */
  private final int mLineWidthFixed;

  /**
   * Reusable storage.
   */
  private final Point mCurVertex;

  /**
   * These statics are guarded by the class lock. Every read and write goes through a static
   * synchronized method.
   */
  private static int sMaxGLLineWidth = 1;
  private static float sMaxStrokeWidth = 1;
  private static float sScreenDensity = 1;

  /**
   * Static constructor that constructs an instance of the class.
   * If possible, it will consolidate multiple meshes without changing
   * rendering settings.
   *
   * @param tileCoords The model coordinates of the tile.
   * @param tileFeatureProviders A list of providers for the tile.
   * @param itr Feature iterator to get features to build the GLFeature.
   */
  public static GLLineMesh createFromModel(TileCoords tileCoords,
                                    String[] tileFeatureProviders,
                                    VectorTile.FeatureIterator itr) {
    Rectangle2D tileBound = tileCoords.getBound2D();

    HashSet<String> providers = new HashSet<String>();    // providers to return
    int numVertices = 0;                                  // vertices to draw
    int lineWidth = -1;                                   // GL line width
    ArrayList<Feature> features = new ArrayList<Feature>();  // features

    // number of vertices to draw for the current feature
    int vertices;

    Feature cur;
    while (itr.hasNext()) {
      // The feature is only peeked here. It is consumed by itr.next() after it joins the batch, so
      // any feature that ends the batch stays in the iterator.
      cur = itr.peek();
      int curWidth;

      if (cur instanceof LineMesh) {
        // Can't consolidate if already have seen different widths or lines.
        if (lineWidth > 1) {
          break;
        }
        // Meshes always draw at width 1, so they can join only a batch whose width is still unset
        // (-1) or already 1.
        lineWidth = 1;
        vertices = countVerticesForFeature((LineMesh) cur);
      } else if (cur instanceof Line) {
        if (!canDrawLine((Line) cur)) {
          break;
        }
        Line line = (Line) cur;
        Style style = line.getStyle();
        curWidth = getGLLineWidth(style.getStrokeWidth(0));

        // Can't consolidate if already have different widths or mesh.
        if (curWidth != lineWidth) {
          // A lineWidth of -1 means no width is chosen yet. The first Line fixes the width, and
          // later Lines must match it.
          if (lineWidth > 0) {
            break;
          }
          lineWidth = curWidth;
        }
        vertices = countVerticesForFeature(line);
      } else {
        break;
      }

      // Can't consolidate if we have run out of space.
      if (numVertices + vertices > MAX_VERTICES_PER_MESH) {
        break;
      }

      numVertices += vertices;
      features.add(cur);

      // Collect the providers of every consolidated feature.
      int[] providerIndices = cur.getProviderIndices();
      for (int providerIndice : providerIndices) {
        // Provider indices outside the provider array are ignored and not reported.
        if (providerIndice >= 0 && providerIndice < tileFeatureProviders.length) {
          providers.add(tileFeatureProviders[providerIndice]);
        }
      }

      itr.next();
    }

    // No feature set a width; fall back to the default line width.
    if (lineWidth < 0) {
      lineWidth = 1;
    }

    GLLineMesh group = new GLLineMesh(numVertices, lineWidth, providers);
    for (Feature feature : features) {
      if (feature instanceof LineMesh) {
        group.addModel(tileCoords, tileBound, (LineMesh)feature);
      } else if (feature instanceof Line) {
        group.addModel(tileCoords, tileBound, (Line)feature);
      }
    }
    return group;
  }

  /**
   * LineMesh vertices are already laid out in GL_LINES pairs, so they are counted as they are.
   */
  private static int countVerticesForFeature(LineMesh line) {
    return line.getVertices().getNumVertices();
  }

  /**
   * Example: a polyline of 4 points has 3 segments, which gives 6 vertices.
   */
  private static int countVerticesForFeature(Line line) {
    // Each segment is drawn as a separate GL line with two vertices.
    return (line.getLine().getNumVertices() - 1) * 2;
  }

  /**
   * Returns a boolean indicating whether this line can be drawn by this class.
   * Currently, a line can not be drawn if it has multiple line styles or if the
   * stroke width exceeds the maximum supported stroke width.
   */
  public static synchronized boolean canDrawLine(Line line) {
    return line.getStyle().getNumStrokeStyles() == 1
           && line.getStyle().getStrokeWidth(0) <= sMaxStrokeWidth;
  }

  /**
   * Sets the maximum line width for use in rendering Polylines without storing them in the bitmap
   * cache.  The passed width should be in device pixels.
   */
  public static synchronized void setMaxLineWidth(int maxLineWidth) {
    sMaxGLLineWidth = maxLineWidth;
    // The integer minimum is divided by a float, and the result is never below 1. Example: max GL
    // width 4 at density 2 allows strokes up to 2.0 dp.
    sMaxStrokeWidth = Math.max(1, Math.min(MAX_LINE_WIDTH, sMaxGLLineWidth) / sScreenDensity);
  }

  /**
   * Sets the screen density.
   */
  public static synchronized void setScreenDensity(float screenDensity) {
    sScreenDensity = screenDensity;
    // Recomputed here as well so the stroke limit follows whichever setting changed last.
    sMaxStrokeWidth = Math.max(1, Math.min(MAX_LINE_WIDTH, sMaxGLLineWidth) / sScreenDensity);
  }

  /**
   * Calculates the line width supported by OpenGL ES in device pixels for a
   * given stroke width in device independent pixels.
   *
   * @param strokeWidth The width in device independent pixels.
   * @return OpenGL ES line width in device pixels.
   */
  static synchronized int getGLLineWidth(float strokeWidth) {
    // Note we always return >=1.  This avoids 0-width lines, even when exposed to them.
    return Math.max(1, Math.min(sMaxGLLineWidth, Math.round(sScreenDensity * strokeWidth)));
  }

  /**
   * The private c'tor that gains direct access to the internal representation.
   *
   * @param numVertices Number of vertices to expect in this mesh.
   * @param lineWidth GL line width in device pixels
   * @param providers set of providers to return
   */
  private GLLineMesh(int numVertices, int lineWidth, Set<String> providers) {
    super(providers);
    // Use the VertexVBO
    mVertexBuffer = new VertexVBO(numVertices);
    mColorBuffer = new ColorVBO(numVertices);
    mCurVertex = new Point();
    // Stored as 16.16 fixed point. Example: width 3 becomes 196608.
    mLineWidthFixed = lineWidth * 65536;
  }

  @Override
  public void releaseResources() {
    mVertexBuffer.release();
    mColorBuffer.release();
  }

  @Override
  public void draw(GLState glState, Camera unused, int drawMode, int pass) {

    if (mVertexBuffer.vertexCount() == 0) {
      return;
    }
    GL10 gl = glState.mGL;

    // 0x10000 is 1.0 in fixed point, the width the end of this method restores.
    if (mLineWidthFixed > 0x10000) {
      // Only change the line width if it differs from the default.
      gl.glLineWidthx(mLineWidthFixed);
    }

    mVertexBuffer.bind(glState);
    mColorBuffer.bind(glState);

    gl.glDrawArrays(GL10.GL_LINES, 0, mVertexBuffer.vertexCount());

    // Reset to the default line width of 1.0.
    gl.glLineWidthx(0x10000);
  }

  /**
   * Adds another {@link LineMesh} to this mesh.  The LineMesh must satisfy
   * the <code>compatible</code> condition.  It is the caller's
   * responsibility to check using
   * {@link com.google.android.maps.driveabout.vector.GLLineMesh#canDrawLine(Line)}.
   *
   * @param unused Tile coordinates information
   * @param tileBound Model coordinates
   * @param line LineMesh object to be added to this mesh
   */
  private void addModel(TileCoords unused, Rectangle2D tileBound,
                        LineMesh line) {
    Style style = line.getStyle();

    // Check if there is anything to draw.
    if (style.getNumStrokeStyles() == 0 ||
        style.getStrokeWidth(0) == 0 ||
        style.getStrokeColor(0) == 0) {
      return;
    }

    Polyline polyline = line.getVertices();
    final int nVertices = polyline.getNumVertices();

    // Coordinates are converted into tile relative coordinates and scaled by the tile width.
    Point offset = tileBound.getLo();
    int size = tileBound.getWidth();

    for (int v = 0; v < nVertices; v++) {
      polyline.getVertex(v, mCurVertex);
      // Vertices become relative to the tile's low corner before scaling by the tile width.
      Point.subtract(mCurVertex, offset, mCurVertex);
      mVertexBuffer.addScaledVertex(mCurVertex, size);
    }

    final int strokeColor = style.getStrokeColor(0);
    // One color per vertex keeps the color buffer in step with the vertex buffer.
    mColorBuffer.addCopiedColorARGB(strokeColor, nVertices);
  }

  /**
   * Adds another {@link Line} to this mesh.
   * The Line must satisfy the <code>compatible</code> condition. It is the
   * caller's responsibility to check using
   * {@link com.google.android.maps.driveabout.vector.GLLineMesh#canDrawLine(Line)}.
   *
   * @param unused Tile coordinates information
   * @param tileBound Model coordinates
   * @param line Line being added
   */
  private void addModel(TileCoords unused, Rectangle2D tileBound, Line line) {
    Style style = line.getStyle();

    // Check if there is anything to draw.
    if (style.getNumStrokeStyles() == 0 ||
        style.getStrokeWidth(0) == 0 ||
        style.getStrokeColor(0) == 0) {
      return;
    }

    Polyline lineLine = line.getLine();
    // nVertices is the segment count here, not the point count.
    final int nVertices = lineLine.getNumVertices() - 1;

    // Coordinates are converted into tile relative coordinates and scaled by the tile width.
    Point offset = tileBound.getLo();
    int size = tileBound.getWidth();

    for (int v = 0; v<= nVertices; v++) {
      lineLine.getVertex(v, mCurVertex);
      Point.subtract(mCurVertex, offset, mCurVertex);
      mVertexBuffer.addScaledVertex(mCurVertex, size);

      // Repeat vertices.
      if (v > 0 && v < nVertices) {
        mVertexBuffer.addScaledVertex(mCurVertex, size);
      }
    }

    final int strokeColor = style.getStrokeColor(0);
    // This matches the vertex count written above: 2 end points plus 2 per interior point, which
    // equals 2 × segments.
    mColorBuffer.addCopiedColorARGB(strokeColor, nVertices * 2);
  }

  @Override
  public int getGLDataSize() {
    return mVertexBuffer.getGLDataSize() + mColorBuffer.getGLDataSize();
  }

  @Override
  public int getJavaAndNativeDataSize() {
    return mVertexBuffer.getJavaAndNativeDataSize() + OVERHEAD_BYTES +
        mColorBuffer.getJavaAndNativeDataSize();
  }

  //
  // Tests to access data
  //

  int getLineWidthForTest() {
    return mLineWidthFixed;
  }

  VertexBuffer getVertexBufferForTest() {
    return mVertexBuffer;
  }

  ColorBuffer getColorBufferForTest() {
    return mColorBuffer;
  }
}
