package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.FloatMath;

import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Line;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VectorTile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class GLLineGroup extends GLFeature {
    
    /**
     * Used to track all counts which affect how big a group has to be.
     */
    static class Counts {
        int numVertices;
        int numIndices;
    }
    
    public static class Group {
        
        private static final int OVERHEAD_BYTES = 208;
    
        private final ArrayList<LineStyle> mOutlines = new ArrayList<LineStyle>(2);
        private final ArrayList<LineStyle> mFills = new ArrayList<LineStyle>(2);
        private final HashSet<String> mProviders = new HashSet<String>();
        private final Polyline mPolyline;
        private final String[] mTileFeatureProviders;

        public Group(Line line, String[] providers) {
            mPolyline = line.getLine();
            mTileFeatureProviders = providers;
            add(line);
        }
        
        /**
         * This is needed to access the internals while testing.  Also,
         * it makes it easier to make groups with specific data.
         */
        private Group() {
            mPolyline = null;
            mTileFeatureProviders = null;
        }
        
        protected static Group createForTest(LineStyle[] fills) {
            Group result = new Group();
            for (LineStyle style : fills) {
                result.mFills.add(style);
            }
            return result;
        }
        
        protected static Group createForTest(LineStyle[] outlines, LineStyle[] fills) {
            Group result = new Group();
            for (LineStyle style : outlines) {
                result.mOutlines.add(style);
            }
            for (LineStyle style : fills) {
                result.mFills.add(style);
            }
            return result;
        }

        public void add(Line line) {
            for (int index : line.getProviderIndices()) {
                // Out-of-range provider indices are skipped.
                if (index >= 0 && index < mTileFeatureProviders.length) {
                    mProviders.add(mTileFeatureProviders[index]);
                }
            }
            Style style = line.getStyle();
            float shift = line.getShift();
            // One stroke style becomes a fill only; two or more use stroke 0 as outline and stroke
            // 1 as fill, ignoring any others. Zero strokes add nothing.
            if (style.getNumStrokeStyles() == 1) {
                mFills.add(new LineStyle(shift, style, 0));
            } else if (style.getNumStrokeStyles() > 1) {
                mOutlines.add(new LineStyle(shift, style, 0));
                mFills.add(new LineStyle(shift, style, 1));
            }
        }

        public Polyline getPolyline() {
            return mPolyline;
        }

        public Set<String> getProviders() {
            return mProviders;
        }
        
        public float getWidth() {
            float width = 0.0f;
            
            for (LineStyle line : mOutlines) {
                // Furthest extent of this style from the centre line; shift 2 and width 4 give 4,
                // so getWidth returns 8.
                float lineWidth = Math.abs(line.shift) + line.width / 2;
                if (lineWidth > width) {
                    width = lineWidth;
                }
            }
            
            for (LineStyle line : mFills) {
                float lineWidth = Math.abs(line.shift) + line.width / 2;
                if (lineWidth > width) {
                    width = lineWidth;
                }
            }
            
            // Width has to be symmetric from either side of the line.
            return 2 * width;
        }
        
        static int lowestCommonMultiple(int lhs, int rhs) {
            return lhs * rhs / greatestCommonDivisor(lhs, rhs);
        }
        
        static int greatestCommonDivisor(int lhs, int rhs) {
            // Non-positive inputs are rejected, so lowestCommonMultiple also needs both arguments
            // above zero. gcd(12, 18) is 6.
            if (lhs <= 0 || rhs <= 0) 
                throw new IllegalArgumentException(
                        "Greatest common divisor should be computed on numbers greater than zero.");
            int x = lhs;
            int y = rhs;
            
            // Euclid's algorithm.
            while (y != 0) {
                int gcd_t = y;
                y = x % y;
                x = gcd_t;
            }

            return x;
        }
        
        public int countDashTextureLength() {
            int outputTextureWidth = 1;
            int numLines = mOutlines.size() + mFills.size();

            if (numLines != 0) {
                int[] singleDashLengths = new int[numLines]; 

                for (int curLineIndex = 0; curLineIndex < numLines; curLineIndex++) {
                    LineStyle curLineStyle = curLineIndex < mOutlines.size() ? 
                            mOutlines.get(curLineIndex) : mFills.get(curLineIndex - mOutlines.size());

                    int curDashLength = 0;
                    // Null dashes mean a solid line; they are set only through setDashStyle.
                    if (curLineStyle.dashes != null) {
                        for(int dashIndex = 0 ; dashIndex < curLineStyle.dashes.length; dashIndex++){
                            curDashLength += curLineStyle.dashes[dashIndex];
                        }
                        
                        // A dash array alternates on and off, so an odd count needs two passes to
                        // end where it began: {3,2,1} sums to 6 and needs 12 units before it
                        // repeats.
                        if(curLineStyle.dashes.length % 2 == 1)
                            curDashLength *= 2;
                    } else
                        curDashLength = 1; //solid line case
                    
                    singleDashLengths[curLineIndex] = curDashLength;
                }
                
                // Every style's pattern must repeat a whole number of times in the texture, so the
                // result is the lowest common multiple of all lengths; 4 and 6 give 12. With no
                // styles it stays 1, which callers treat as solid.
                outputTextureWidth = singleDashLengths[0];
                
                //Calculating the smallest texture height that can contain all dashes for all styles.
                for(int curLineIndex = 1; curLineIndex < numLines; curLineIndex++) {
                    outputTextureWidth = lowestCommonMultiple(outputTextureWidth, singleDashLengths[curLineIndex]);
                }
            }
            
            return outputTextureWidth;
        }
        
        public ArrayList<LineStyle> getOutlines() {
            return mOutlines;
        }
        
        public ArrayList<LineStyle> getFills() {
            return mFills;
        }
        
        /**
         * Get the java and native heap size of this group.  There is no GL data.
         * 
         * @return total bytes of native and java data in this class.
         */
        public int getJavaAndNativeDataSize() {
            int result = OVERHEAD_BYTES;
            if (mPolyline != null) {
                result += mPolyline.getJavaAndNativeDataSize();
            }
            // Estimate: fixed overhead, the polyline, and LINE_STYLE_BYTES per style.
            return result + (mOutlines.size() + mFills.size()) * LINE_STYLE_BYTES;
        }
    }
    
    private static final int DASH_SCALE_FACTOR = 2;
    private static final int OVERHEAD_BYTES = 608;
    private static final int LINE_STYLE_BYTES = 24;
    private static final int UNITS_PER_DP = 16;

    private final VertexBuffer mVertexBuffer;
    private final IndexBuffer mIndexBuffer;
    private final TexCoordBuffer mTexCoordBuffer;
    private TileCoords mTileCoords;
    private final GeometryUtil mGeometryUtil;
    private Texture mTexture;
    private Bitmap mBitmap;
    private final ArrayList<Group> mGroups;
    private final int mNumSubtexturesPower;
    private final int mTextureWidth;
    private int mCurTextureZoomStep;
    /**
     * The increment in zoom levels between different line widths in the texture.
     */
    private static final int TEXTURE_ZOOM_STEPS_PER_ZOOM = 2;
    private static final float TEXTURE_ZOOM_STEP = 1.f / TEXTURE_ZOOM_STEPS_PER_ZOOM;
    private final float mWidthScale;
    private static float sScreenDensity = 1.0f;
    
    /**
     * This is the maximum number of vertices per group, used when
     * counting space to see if a line can be added.
     */
    static final int MAX_VERTICES_PER_GROUP = 4096;
    
    private GLLineGroup(TileCoords tileCoords, Counts counts, ArrayList<Group> groups,
            Set<String> providers) {
        super(providers);
        mTileCoords = tileCoords;
        mVertexBuffer = new VertexVBO(counts.numVertices);
        mIndexBuffer = new IndexVBO(counts.numIndices);
        mTexCoordBuffer = new TexCoordVBO(counts.numVertices);
        mGeometryUtil = new GeometryUtil();
        mGroups = groups;

        int totalSubtextureHeight = 0;
        for (int i = 0; i < mGroups.size(); ++i) {
          int curSubtextureHeight = mGroups.get(i).countDashTextureLength();
          if(curSubtextureHeight > 1){
              //Getting the height of the final texture, to make space for each dash proportionally to its length
              curSubtextureHeight = (int)Math.ceil(((float)curSubtextureHeight / UNITS_PER_DP)) * DASH_SCALE_FACTOR;
          }

          totalSubtextureHeight += curSubtextureHeight;
        }

        int numSubtexturesPower = 0;
        // Smallest power of two not below the total height: 5 rows give a power of 3, 8 rows. A
        // total of 0 gives 1 row.
        while ((1 << numSubtexturesPower) < totalSubtextureHeight) {
            ++numSubtexturesPower;
        }
        mNumSubtexturesPower = numSubtexturesPower;

        // Starting at 1 keeps the texture at least a few pixels wide even when every style has
        // zero width.
        float maxWidth = 1.0f;
        for (int i = 0; i < groups.size(); ++i) {
            float w = groups.get(i).getWidth();
            if (w > maxWidth) {
                maxWidth = w;
            }
        }

        // Calculate the maximum width of the line, expand by 1 pixel on both
        // sides for AA.
        maxWidth = FloatMath.ceil(maxWidth * sScreenDensity) + 2;
        // Round up to the next integer length power-of-two.
        mTextureWidth = Texture.getNextPowerOf2((int) maxWidth, 8);
        // Maps style units to texture pixels; maxWidth 10 rounded up to 16 gives a scale of 1.6.
        mWidthScale = mTextureWidth / maxWidth;

        // Extrude by 0.5 pixels in tile space.
        float extrudeAmt = maxWidth * tileCoords.getBound2D().getWidth() / 256.0f * 0.5f;
        for (int i = 0; i < groups.size(); ++i) {
            addModel(tileCoords.getBound2D(), groups.get(i), i, extrudeAmt);
        }
    }

    public static void preparePass(GLState glState, int drawMode) {
        GL10 gl = glState.mGL;
        glState.enableTextures();
        // Blending with ONE and ONE_MINUS_SRC_ALPHA expects premultiplied colour, and REPLACE
        // takes the texel as is, ignoring vertex colour.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    }

    @Override
    public void draw(GLState glState, Camera camera, int drawMode, int pass) {
        // Calculate the current zoom step needed and whether we have it.
        int newTextureZoomStep = Math.max(0, Math.round((camera.getZoom() - mTileCoords.getZoom()) / TEXTURE_ZOOM_STEP));
        // Only an existing bitmap for another step is dropped. If only the texture was released,
        // the same bitmap is uploaded again below without redrawing.
        if (mBitmap != null && newTextureZoomStep != mCurTextureZoomStep) {
            // Only generate one texture at a time, delete it if we need to
            // regenerate now.
            releaseTexture();
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mTexture == null) {
            regenerateTexture(glState, newTextureZoomStep);
            mCurTextureZoomStep = newTextureZoomStep;
        }

        GL10 gl = glState.mGL;
        mTexture.bind(gl);

        mVertexBuffer.bind(glState);
        mTexCoordBuffer.bind(glState);
        mIndexBuffer.draw(glState, GL10.GL_TRIANGLES);
    }
    
    private void regenerateTexture(GLState glState, int newTextureZoomStep)
    {
        if (mBitmap == null) {
            // Expand the texture to cover each of the zoom steps between the lowest and current ones.
            int textureZoomStepsPerLevel = TEXTURE_ZOOM_STEPS_PER_ZOOM;
            // Rounds the step up to whole zoom levels; step 3 gives 2 levels, so the bitmap is 4
            // times mTextureWidth wide.
            int textureZoomLevels = (newTextureZoomStep + textureZoomStepsPerLevel - 1)/
            textureZoomStepsPerLevel;
            int textureWidth = mTextureWidth << textureZoomLevels;
            mBitmap = Bitmap.createBitmap(textureWidth, 1 << mNumSubtexturesPower, Bitmap.Config.ARGB_4444);
            mBitmap.eraseColor(Color.TRANSPARENT);
            ArrayList<Group> groups = mGroups;
            // Width scale is scaled by 2^(textureZoomLevels - zoom steps in zoom levels).
            double additionalScale = Math.pow(2.0, textureZoomLevels - newTextureZoomStep * TEXTURE_ZOOM_STEP);
            float textureWidthScale = (float)(mWidthScale * additionalScale);
            drawBitmap(groups, mBitmap, textureWidthScale);
        }
        mTexture = new Texture(glState);
        mTexture.setUseLinearFilter(true);
        // Repeat along T lets a dash pattern tile along the length of the line.
        mTexture.setRepeatT(true);
        mTexture.loadRGBA(mBitmap);
    }

    private void releaseTexture()
    {
        if (mTexture != null) {
            mTexture.releaseRef();
            mTexture = null;
        }
    }

    @Override
    public void releaseResources()
    {
        releaseTexture();
        
        mVertexBuffer.release();
        mIndexBuffer.release();
        mTexCoordBuffer.release();
    }

    /**
     * Draw the texture for a list of line groups.
     */
    static void drawBitmap(ArrayList<Group> groups, Bitmap bitmap, float widthScale)
    {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
    paint.setStrokeWidth(1);
    paint.setAntiAlias(true);
    // Center at the middle of the bitmap.
    float cx = bitmap.getWidth() * 0.5f;
    for (int i = 0; i < groups.size(); ++i) {
      Group group = groups.get(i);
      int curDashLength = group.countDashTextureLength();
      // Outlines are drawn before fills so the fill paints over the outline's centre.
      drawDashIntoBitmap(group.getOutlines(), canvas, paint, cx, i, widthScale, curDashLength);
      drawDashIntoBitmap(group.getFills(), canvas, paint, cx, i, widthScale, curDashLength);
    }
  }

  private static void drawDashIntoBitmap(ArrayList<LineStyle> styles, Canvas canvas, Paint paint,
          float cx, int curRow, float widthScale, int dashTextureLength) {
    // Dash Length to bitMap Height mapping coefficient:
    float scaleCoeff = (float) canvas.getHeight() / dashTextureLength * UNITS_PER_DP;

    for (int j = 0; j < styles.size(); ++j) {
      LineStyle lineStyle = styles.get(j);
      // Positive shift moves the stroke right of the texture centre.
      float lineX = cx + lineStyle.shift * widthScale;
      float halfw = 0.5f * lineStyle.width * widthScale;
      paint.setColor(lineStyle.color);

      // Height of the segments will be calculated based on static map:
      // 16 units of lineStyle correspond to 1 unit of lineStyleTexture
      if (lineStyle.dashes == null) {
       // Solid line: a single row, or the full texture height in a dashed texture.
      if (dashTextureLength == 1){
          // Solid groups share one texture, one pixel row per group; y = row + 0.5 centres the
          // 1-pixel stroke in row curRow.
          canvas.drawLine(lineX - halfw, curRow + 0.5f, lineX + halfw, curRow + 0.5f, paint);
      } else
      { 
        // A solid style in a dashed texture fills the whole height so it stays continuous where
        // the texture repeats along T.
        canvas.drawRect(lineX - halfw, 0, lineX + halfw, canvas.getHeight(), paint);
      }
      } else {
            // Drawing in vertical direction first
        float curCoordY = curRow;
        // Building dashed texture
        int curLengthCovered;
          boolean skipDrawing;
          // skipDrawing starts true and a true value means the segment is drawn, so the first dash
          // entry is painted and entries then alternate. The outer loop repeats the pattern until
          // the texture length is covered.
          for(curLengthCovered = 0, skipDrawing = true; curLengthCovered < dashTextureLength;) {
              //Mirroring if len of dashes array is odd
          for(int mirroingIndex = 0; mirroingIndex <= lineStyle.dashes.length % 2 ; mirroingIndex++)
              for(int dashIndex = 0; dashIndex <  lineStyle.dashes.length; dashIndex++) {
                  float coordOffsetY = (float)lineStyle.dashes[dashIndex] / UNITS_PER_DP * scaleCoeff;
                  if (skipDrawing) {  
                      //We are drawing the dash with solid fill 
                      canvas.drawRect(lineX - halfw, curCoordY, 
                              lineX + halfw, curCoordY + coordOffsetY,
                              paint);
                  }
                  skipDrawing = !skipDrawing;
                  curCoordY += coordOffsetY;
                  curLengthCovered += lineStyle.dashes[dashIndex];
              }
          }
      }
    }
  }

    /**
     * Add the polyline from the group to this GLLineGroup.
     * 
     * @param group should already be confirmed to fit in this GLLineGroup.
     */
    private void addModel(Rectangle2D tileBounds, Group group, int index, float widthAdj) {
        Polyline polyline = group.getPolyline();
        int numPolyPts = polyline.getNumVertices();
        // Polylines with fewer than 2 vertices add no geometry, matching countSpaceForLine, which
        // counts nothing for them.
        if (numPolyPts < 2) {
            return;
        }
        
        Point lo = tileBounds.getLo();
        int tileW = tileBounds.getWidth();
        
        if(group.countDashTextureLength() == 1){ 
            // adding solid line case
            mGeometryUtil.addExtrudedPolyline(polyline, widthAdj, true, lo, tileW, 1.0f,
                    mVertexBuffer, mIndexBuffer, null);
            mGeometryUtil.addExtrudedPolylineTexCoords(numPolyPts, true, mNumSubtexturesPower,
                        new int[]{index}, mTexCoordBuffer);
        } else {
            // adding dashed line case
            mGeometryUtil.addExtrudedPolyline(polyline, widthAdj, true, lo, tileW, 8,
                    mVertexBuffer, mIndexBuffer, mTexCoordBuffer);
        }
    }

    /** Sets the screen density used to size the line textures. */
    public static void setScreenDensity(float sd) {
        sScreenDensity = sd;
    }
    
    /**
     * Get the java and native heap size of this group, including the bitmap.
     * 
     * @return total bytes of native and java data in this class.
     */
    public int getJavaAndNativeDataSize() {
        int result = OVERHEAD_BYTES;
        for (Group group : mGroups) {
            result += group.getJavaAndNativeDataSize();
        }
        result += mVertexBuffer.getJavaAndNativeDataSize() +
            mIndexBuffer.getJavaAndNativeDataSize() +
            mTexCoordBuffer.getJavaAndNativeDataSize();
        if (mBitmap != null) {
            // Counts the bitmap only while it is kept; it is freed when the zoom step changes.
            result += mBitmap.getRowBytes() * mBitmap.getHeight();
        }
        return result;
    }
    
    /**
     * See {@link GLFeature#getGLDataSize()}.
     * 
     * @return total bytes of data.
     */
    @Override
    public int getGLDataSize() {
        int result = mVertexBuffer.getGLDataSize() + mIndexBuffer.getGLDataSize() +
            mTexCoordBuffer.getGLDataSize();
        if (mTexture != null) {
            result += mTexture.getGLDataSize();
        }
        return result;
    }

    /**
     * Get the vertex buffer, this is needed by the JUnit test cases.
     * 
     * @return the vertex buffer, don't mess with it, you'll mess up testing.
     */
    VertexBuffer getVertexBufferForTest() {
        return mVertexBuffer;
    }
    
    /**
     * Get the texture coordinate buffer, this is needed by the JUnit test cases.
     * 
     * @return the texture coordinate buffer, don't mess with it, you'll mess up testing.
     */
    TexCoordBuffer getTexCoordBufferForTest() {
        return mTexCoordBuffer;
    }
    
    /**
     * Get the index buffer, this is needed by the JUnit test cases.
     * 
     * @return the index buffer, don't mess with it, you'll mess up testing.
     */
    IndexBuffer getIndexBufferForTest() {
        return mIndexBuffer;
    }
    
    /**
     * Get the zoom step, this is needed by the JUnit test cases.
     * 
     * @return the current zoom step.
     */
    int getZoomStepForTest() {
      return mCurTextureZoomStep;
    }
    
    /**
     * Get the bitmap (texture) for this group.  This is needed for the
     * JUnit test cases.
     * 
     * @return the bitmap, don't mess with it, you'll mess up testing.
     */
    Bitmap getTextureForTest() {
        return mBitmap;
    }
    
    /**
     * The builder for line groups.
     */
    public static class Builder {

        private final TileCoords mCoords;
        private final String[] mTileFeatureProviders;
        ArrayList<Group> mLines = new ArrayList<Group>();

        /**
         * Constructor, start set the state for building up line groups.
         * 
         * @param coords the coordinates of the tile.
         * @param providers the names of the providers.
         */
        public Builder(TileCoords coords, String[] providers) {
            mCoords = coords;
            mTileFeatureProviders = providers;
        }

        public void add(VectorTile.FeatureIterator it) {
            Group currentGroup = null;
            while (it.hasNext()) {
                Feature f = it.peek();
                // Stops at the first non-Line feature without consuming it, leaving it for the
                // next reader of the iterator.
                if (!(f instanceof Line)) {
                    break;
                }

                Line line = (Line) f;
                // Only consecutive lines with an equal polyline are merged; the same polyline
                // after another line starts a new group.
                if (currentGroup != null && currentGroup.mPolyline.equals(line.getLine())) {
                    // We have built a group for this line, just add this style
                    // to the group
                    currentGroup.add(line);
                } else {
                    // Else, create a new group.
                    currentGroup = new Group(line, mTileFeatureProviders);
                    mLines.add(currentGroup);
                }
                it.next();
            }
        }

        public GLLineGroup[] build() {
            // Create line groups with these lines.
            ArrayList<GLLineGroup> result = new ArrayList<GLLineGroup>();
            Iterator<Group> groupIt = mLines.iterator();
            
            // Prepare group and counts for adding by standard method.
            ArrayList<Group> newGroup = new ArrayList<Group>();
            Counts counts = new Counts();
            HashSet<String> providers = new HashSet<String>();
            

            while (groupIt.hasNext()) {
                Group group = groupIt.next();
                
                // A dashed group uses the whole texture height for its pattern, so it gets its own
                // GLLineGroup instead of sharing rows with solid groups.
                if( group.countDashTextureLength() > 1) {
                    //Processing dashed lines separately.
                    Counts dashLineCounts = new Counts();
                    countSpaceForLine(group.getPolyline(), dashLineCounts);
                    
                    ArrayList<Group> lineGroups = new ArrayList<Group>(1);
                    lineGroups.add(group);
                    result.add(new GLLineGroup(mCoords, dashLineCounts,
                            lineGroups, group.getProviders()));
                } else {
                    // False only when the current group already has vertices, so a group closed
                    // here is never empty.
                    if (!countSpaceForLine(group.getPolyline(), counts)) {
                        // Close off the current group.
                        result.add(new GLLineGroup(mCoords, counts, newGroup, providers));
        
                        // Start a new one.
                        newGroup = new ArrayList<GLLineGroup.Group>();
                        counts = new Counts();
                        providers = new HashSet<String>();
                        // Count the line that starts the new group.
                        countSpaceForLine(group.getPolyline(), counts);
                    }
                    
                    // Add the line to the current group.
                    newGroup.add(group);
                    providers.addAll(group.getProviders());
                }
            }
            if (!newGroup.isEmpty()) {
                // Close off the current group.
                result.add(new GLLineGroup(mCoords, counts, newGroup, providers));
            }
            
            // Returns null, not an empty array, when no lines were added.
            return result.isEmpty() ? null : result.toArray(new GLLineGroup[result.size()]);
        }
    }
    
    static class LineStyle {
        float shift;
        float width;
        int color;
        int[] dashes;
        
        public LineStyle(float shift_, Style style, int i){
            shift = shift_;
            width = style.getStrokeWidth(i);
            color = style.getStrokeColor(i);
        }
        
        public LineStyle(float shift_, float width_, int color_){
            shift = shift_;
            width = width_;
            color = color_;
        }
        
        public void setDashStyle(int[] dashes_){
            dashes = dashes_;
        }
    }
    
    /**
     * Returns whether there is space for expanding the provided polyline into a
     * triangle mesh that can then be added to the current group, and
     * increments the counts by how much more is needed.
     */
    static boolean countSpaceForLine(final Polyline polyline, Counts counts){
        boolean result = true;

        int numSegments = polyline.getNumVertices() - 1;
        // Don't do anything to a single point, just ignore it.
        if (numSegments >= 1) {
          // Five vertices per segment.
          int lineVerts = numSegments * 5;
          // Example: 3 segments give 15 vertices and (9 - 1) * 3 = 24 indices.
          int lineIndices = (3 * numSegments - 1) * 3;
          // The first line of an empty group is always accepted, even past MAX_VERTICES_PER_GROUP,
          // so an oversized polyline gets its own group. On rejection the counts are left
          // unchanged.
          if ((counts.numVertices > 0) && (counts.numVertices + lineVerts > MAX_VERTICES_PER_GROUP))
          {
              result = false;
          } else
          {
              counts.numVertices += lineVerts;
              counts.numIndices += lineIndices;
          }
        }
      
        return result;
    }
    
}
