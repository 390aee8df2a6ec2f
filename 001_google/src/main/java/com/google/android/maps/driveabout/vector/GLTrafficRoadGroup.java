package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.TrafficRoad;
import com.google.android.maps.driveabout.model.VectorTile;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A group of road segments that are drawn as one {@link GLFeature}.  The roads
 * are grouped together so that VertexBuffers, ColorBuffers and IndexBuffers
 * don't have to be re-bound in order to draw them.
 */
public class GLTrafficRoadGroup extends GLFeature {

    private final static int MAX_VERTICES_PER_GROUP = 4096;

    // Roughly the number of bytes consumed by the Java Vector Buffer classes
    private static final int OVERHEAD_BYTES = 184;

    private static final int FRAME_DURATION_MS = 100;
    // Texture ids of the traffic animation in the order they should be drawn.
    private static final int ANIMATION_TEXTURE_IDS[] = {
        TexturePool.ID_TRAFFIC_FRAME_1,
        TexturePool.ID_TRAFFIC_FRAME_2,
        TexturePool.ID_TRAFFIC_FRAME_3,
        TexturePool.ID_TRAFFIC_FRAME_4,
        TexturePool.ID_TRAFFIC_FRAME_5,
        TexturePool.ID_TRAFFIC_FRAME_6,
        TexturePool.ID_TRAFFIC_FRAME_7,
        TexturePool.ID_TRAFFIC_FRAME_8
    };
    // The time in milliseconds of one full cycle of the animation.
    private static final int CYCLE_TIME_MS = ANIMATION_TEXTURE_IDS.length * FRAME_DURATION_MS;

    /**
     * 255 = do not desaturate traffic colors at all,
     * 0 = desaturate traffic colors completely.
     * Between 64 and 96 results in the "right" look for accuracy.
     */
    private static int sColorDesaturationLevel = 96;
    public static void setColorDesaturationLevel(int desaturationLevel) {
        sColorDesaturationLevel = desaturationLevel;
    }

    /**
     * Constructs a GLTrafficRoadGroup from a series of {@code TrafficRoad}
     * models.  The models are pulled from {@code itr}, which is left wherever
     * the construction ends.
     */
    public static GLTrafficRoadGroup createFromModel(TileCoords tileCoords,
        String[] tileFeatureProviders, VectorTile.FeatureIterator itr) {

        HashSet<String> providers = new HashSet<String>();

        // Find out how large the group should be
        Counts requiredCounts = new Counts();
        int numRoads = 0;

        // count roads but don't actually add them.
        itr.mark();
        // The counting pass stops at the first non-road feature or at the first road that would
        // push the group past MAX_VERTICES_PER_GROUP.
        while (itr.hasNext()) {
            Feature cur = itr.next();
            if (!(cur instanceof TrafficRoad)) {
                break;
            }

            if (!countModel((TrafficRoad)cur, requiredCounts)) {
                break;
            }
            numRoads++;

            // Collect providers
            int[] providerIndices = cur.getProviderIndices();
            for (int index : providerIndices) {
                // Provider indices outside tileFeatureProviders are ignored rather than failing.
                if (index >= 0 && index < tileFeatureProviders.length) {
                    providers.add(tileFeatureProviders[index]);
                }
            }
        }
        // Rewind to the marked start so the second pass walks the same features the counting pass
        // saw.
        itr.reset();

        // Create a group of the required size.
        GLTrafficRoadGroup group = new GLTrafficRoadGroup(tileCoords,
            requiredCounts, providers);

        // Grab those roads from the iterator
        Rectangle2D tileBound = tileCoords.getBound2D();
        // peek() leaves a road in the iterator until addModel accepts it, so a feature that stops
        // the loop is left for whoever reads the iterator next.
        while (numRoads > 0 && itr.hasNext()) {
            Feature cur = itr.peek();
            if (!(cur instanceof TrafficRoad)) {
                break;
            }

            TrafficRoad curRoad = (TrafficRoad) cur;
            if (!group.addModel(tileBound, curRoad)) {
                break;
            }
            itr.next();
            numRoads--;
        }
        
        return group;
    }


    private GLTrafficRoadGroup(TileCoords tileCoords, Counts counts,
            Set<String> providers) {
        super(providers);

        mTileCoords = tileCoords;
        mVertices = new VertexBuffer(counts.vertices);
        mColors = new ColorBuffer(counts.vertices);
        mTexCoords = new TexCoordBuffer(counts.vertices);
        // Both texture coordinate buffers hold one entry per vertex, so they are sized like the
        // vertex buffer.
        mTexCoordsNarrow = new TexCoordBuffer(counts.vertices);
        mIndices = new IndexBuffer(counts.indices);

        mGeometryUtil = new GeometryUtil();
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void releaseResources() {
        // TODO:  deallocate the various buffers in the Java heap?  Or wait for
        //        low-memory callbacks to do this?
    }
    /**
     * Prepares the entire pass for drawing traffic. It is intended to be used
     * before drawing static traffic.
     * <p>
     * Note that drawTrafficAnimated has to take care of the related state
     * changes on its own.
     */
    public static void preparePass(GLState glState, int drawMode) {
        GL10 gl = glState.mGL;

        glState.enableTextures();

        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends source colors as premultiplied. GL_MODULATE
        // multiplies the texture by the vertex colors that drawTrafficStatic enables.
        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvx(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, 
            GL11.GL_MODULATE);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void draw(GLState glState, Camera cameraPredraw, int drawMode,
        int pass) {

        // An empty group has nothing to bind or draw.
        if (mIndices.indexCount() == 0) {
            return;
        }

        mVertices.bind(glState);

        // When the camera is at least half a zoom level closer than the tile, the narrow texture
        // coordinates are used instead.
        if (cameraPredraw.getZoom() - mTileCoords.getZoom() < 0.5f) {
            mTexCoords.bind(glState);
        } else {
            mTexCoordsNarrow.bind(glState);
        }

        drawTrafficStatic(glState, drawMode);
    }
    /** 
     * Draw the actual traffic as an animation. The texture which moves in the
     * direction of traffic is successively blended over the traffic data, one
     * after another.
     */

    private void drawTrafficAnimated(GLState glState) {
        GL10 gl = glState.mGL;

        // If you set the texture parameters and envmode before this pass, the
        // texture which is subsequently bound and blended over the traffic data
        // must not itself modulate the underlying data (as mentioned per spec).
        // So unfortunately we have to reset them over and over.

        // draw background
        TexturePool.getTexture(TexturePool.ID_TRAFFIC_BG).bind(gl);
        glState.enableColorArray();
        mColors.bind(glState);
        mIndices.draw(glState, GL11.GL_TRIANGLES);
        // The cycle is 8 frames of 100 ms, so 800 ms. For example, a start time of 1234 gives 1234
        // % 800 = 434, which is frame 4.
        int animationFrame =
            (int) (glState.getStartDrawTime() % CYCLE_TIME_MS) / FRAME_DURATION_MS;
        TexturePool.getTexture(ANIMATION_TEXTURE_IDS[animationFrame]).bind(gl);
        glState.disableColorArray();
        // The overlay replaces the texture color instead of modulating it with the vertex colors,
        // which stay disabled for this draw.
        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvx(GL11.GL_TEXTURE_ENV,
            GL11.GL_TEXTURE_ENV_MODE, GL11.GL_REPLACE);
        mIndices.draw(glState, GL11.GL_TRIANGLES);

        // it's animating, so keep it up
        glState.forceRepaint();
    }
    private void drawTrafficStatic(GLState glState, int drawMode) {
        // In draw modes 1 and 4, texture 10 is first drawn in plain white underneath the colored
        // pass.
        if (drawMode == DrawMode.NORMAL 
                || drawMode == DrawMode.TERRAIN) {

            TexturePool.getTexture(TexturePool.ID_TRAFFIC_BG).bind(glState.mGL);
            glState.disableColorArray();
            // force vertex colors to (1,1,1,1)
            glState.mGL.glColor4x(65536,
                65536,
                65536,
                65536);

            mIndices.draw(glState, GL11.GL_TRIANGLES);
        }

        TexturePool.getTexture(TexturePool.ID_TRAFFIC_FILL).bind(glState.mGL);
        glState.enableColorArray();
        mColors.bind(glState);
        mIndices.draw(glState, GL11.GL_TRIANGLES);
    }

    /*
     * Return an appropriate road extrusion distance based on the given desired
     * road width in dp, and the width of the tile to be extruded in world pixels
     */
    private static float getRoadExtrusionDistance(float roadWidthDp, int tileWidthWorld) {
        // Multiplying by 1.25 here has the effect of drawing most roads at 125% of their real
        // dp size. The scaling is necessary so that a high zoom level tile (e.g., a z=24 tile),
        // which is larger in world coordinates than a low zoom level tile (e.g., a z=12 tile),
        // yet is still drawn at the same display dp size, has the roads drawn at the same display
        // dp width. To get that to happen, we scale the road extrusion distance up by the
        // world pixel size of the tile, then divide by 256, which back out the 256 standard
        // world pixel size and get us back to dp size.
        // Then, multiply by 1.25 here to make things a little bigger.
        return roadWidthDp * tileWidthWorld * 1.25f / 256.0f;
    }

    /**
     * Adds vertices, colors and texture coordinates corresponding to
     * trafficRoad to this group's buffers.
     * 
     * @param tileBound the bounds of the tile the road belongs to
     * @param trafficRoad the individual road segment to add vertices for
     */
    private boolean addModel(Rectangle2D tileBound, TrafficRoad trafficRoad) {
        Polyline centerline = trafficRoad.getCenterline();
        // The counts come from the unsimplified centerline, and simplifying can only lower the
        // vertex count, so the buffers sized from them are an upper bound.
        centerline = centerline.simplify(tileBound.getWidth() * 1.0f / 256.0f);

        int numVertices = centerline.getNumVertices();
        int numSegments = numVertices - 1;

        int startingIndex = mVertices.vertexCount();
        int requiredVertices = numSegments * 4;
        int totalRequiredVertices = startingIndex + requiredVertices;

        Point offset = tileBound.getLo();
        int tileWidth = tileBound.getWidth();

        Style style = trafficRoad.getStyle();
        // A road with no stroke styles adds no geometry but still counts as added, so it is
        // consumed from the iterator.
        if (style.getNumStrokeStyles() > 0) {
            // The width comes from the first stroke style and the color from the last one.
            float roadWidth = style.getStrokeWidth(0);
            int color = style.getStrokeColor(style.getNumStrokeStyles() - 1);
            // A level of 0 maps every channel onto itself, so skipping the call gives the same
            // color.
            if (sColorDesaturationLevel > 0) {
                color = desaturate(color);
            }

            float extrusionDistance = getRoadExtrusionDistance(roadWidth, tileWidth);
            // When attribute bit 1 is clear, the extrusion distance is negated, which moves the
            // half-extrusion to the other side of the centerline.
            if ((trafficRoad.getAttributes() & TrafficRoad.ATTRIBUTE_ON_RIGHT) == 0) {
                extrusionDistance = -extrusionDistance;
            }

            mColors.ensureCapacity(totalRequiredVertices);
            mColors.addCopiedColorARGB(color, numSegments * 4);

            float textureScaleFactor = getTextureScaleFactor(
                trafficRoad.getSpeedCategory(), roadWidth);

            mGeometryUtil.addHalfExtrudedPolyline(centerline, extrusionDistance, offset,
                tileWidth, textureScaleFactor, mVertices, mIndices, mTexCoords, mTexCoordsNarrow);
        }

        return true;
    }

    /**
     * Increments the {@code requiredCounts} according to the vertices and
     * indices required for the road.
     * 
     * @param trafficRoad the road to look to count
     * @param requiredCounts the counts being incremented
     * @return true if the road should be included in the group
     */
    public static boolean countModel(TrafficRoad trafficRoad,
            Counts requiredCounts) {
        Polyline centerline = trafficRoad.getCenterline();
        int numVertices = centerline.getNumVertices();
        int numSegments = numVertices - 1;
        // Each segment becomes one quad of 4 vertices, drawn as 2 triangles, and each pair of
        // neighbouring segments gets one connector triangle. For example, 3 centerline vertices
        // give 2 segments, 8 vertices and (4 + 1) * 3 = 15 indices.
        int requiredVertices = numSegments * 4;
        // The first road always fits, so a group is never empty. The check runs before the counts
        // change, so a rejected road leaves requiredCounts as it was.
        if (requiredCounts.vertices > 0
                && requiredCounts.vertices + requiredVertices
                > MAX_VERTICES_PER_GROUP) {
            return false;
        }
        requiredCounts.vertices += requiredVertices;
        int numQuadTriangles = numSegments * 2;
        int numConnectorTriangles = numSegments - 1;
        requiredCounts.indices += (numQuadTriangles + numConnectorTriangles)
            * 3;
        return true;
    }

    private static float getTextureScaleFactor(int speedCategory, float roadWidth) {
        float scaleFactor;
        // The factor is inversely proportional to the road width. For example, category 1 at width
        // 4 gives 90.
        switch (speedCategory) {
            case TrafficRoad.SPEED_CATEGORY_BLACK:
                scaleFactor = 360.0f / roadWidth;
                break;
            case TrafficRoad.SPEED_CATEGORY_RED:
                scaleFactor = 240.0f / roadWidth;
                break;
            case TrafficRoad.SPEED_CATEGORY_YELLOW:
                scaleFactor = 160.0f / roadWidth;
                break;
            default:
                scaleFactor = 80.0f / roadWidth;
        }
        return scaleFactor;
    }

    /**
     * Takes the passed in traffic road color and desaturates it to make it
     * more pleasing.
     * 
     * @param color Incoming ARGB 32-bit color.
     * @return The desaturated color.
     */
    private int desaturate(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        // map each channel from [0, 255] into [level, 255]
        r = sColorDesaturationLevel + (255 - sColorDesaturationLevel) * r / 255;
        g = sColorDesaturationLevel + (255 - sColorDesaturationLevel) * g / 255;
        b = sColorDesaturationLevel + (255 - sColorDesaturationLevel) * b / 255;

        // The incoming alpha is dropped, and the result is always fully opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Returns the number of bytes used by this object in GL space.
     */
    @Override
    public int getGLDataSize() {
        return mVertices.getGLDataSize() + mColors.getGLDataSize() +
            mTexCoords.getGLDataSize() + mTexCoordsNarrow.getGLDataSize() +
            mIndices.getGLDataSize();
    }

    /**
     * Returns the number of bytes used by this object in the java and native
     * heaps.
     */
    @Override
    public int getJavaAndNativeDataSize() {
        // OVERHEAD_BYTES is added once for the whole group, not once per buffer.
        return mVertices.getJavaAndNativeDataSize() + OVERHEAD_BYTES +
            mColors.getJavaAndNativeDataSize() +
            mTexCoords.getJavaAndNativeDataSize() +
            mTexCoordsNarrow.getJavaAndNativeDataSize() +
            mIndices.getJavaAndNativeDataSize();
    }

    /**
     * These are running totals filled by countModel. They are used only to size a new group's
     * buffers.
     */
    private static class Counts {
        int vertices;
        int indices;
    }

    private final TileCoords mTileCoords;
    private final VertexBuffer mVertices;
    private final ColorBuffer mColors;
    private final TexCoordBuffer mTexCoords;
    private final TexCoordBuffer mTexCoordsNarrow;
    private final IndexBuffer mIndices;

    private final GeometryUtil mGeometryUtil;
}
