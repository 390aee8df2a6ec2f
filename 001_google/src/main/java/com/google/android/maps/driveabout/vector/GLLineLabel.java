package com.google.android.maps.driveabout.vector;

import android.util.FloatMath;

import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Line;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polygon2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.WrappedRegion2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a name label drawn along a line, such as for a highway or railway.
 */
public class GLLineLabel extends GLLabel {
  // Uses 4 vertices, 2 triangles for every line segment
  private static final int VERTICES_PER_SEGMENT = 4;
  
  // Multi-segment label parameters.
  private static final int MIN_CHARS_PER_SEGMENT = 3; // For curved labels.
  private static final int CANDIDATE_SINGLE_SEGMENT = 0;
  private static final int CANDIDATE_LINE_CENTER = 1;
  private static final int CANDIDATE_LINE_AT_START = 2;
  private static final int CANDIDATE_LINE_AT_END = 3;
  private static final int CANDIDATE_LINE_NEAR_START = 4;
  private static final int CANDIDATE_LINE_NEAR_END = 5;
  private static final int NUM_CANDIDATES = CANDIDATE_LINE_NEAR_END + 1;
  private static final int MAX_ANGLE_FOR_TILT_DEG = 30;
  private static final float MIN_TILT_RATIO = 0.75f;
  private static final float DEG_TO_RAD = 0.017453292f;

  // Threshold for simplifying label centerlines, specified as a fraction of
  // the text height in the 3D world. Simplification reduces the number of
  // segments generated for a label.
  private static final float SIMPLIFICATION_THRESHOLD = 0.2f;
  // Maximum bend allowed between segments of a multi-segment label.
  private static final int MAX_CENTERLINE_BEND_ANGLE_DEG = 60;
  
  // Threshold for snapping nearly coincident vertices.
  private static final float VERTEX_SNAPPING_THRESHOLD = 0.0001f;

  /**
   * The word or words to display
   */
  private final String mText;
  private final String mIdentifier;

  /**
   * The width of the label, in model coordinates.
   */
  private final float mModelTextLength;

  private final int mCrossStreetRankBoost;

  /**
   * This indexes the CANDIDATE_ constants in trial order. tryAlternateCandidate advances it, and
   * constructCenterlineGeometry can also change it.
   */
  private int mCandidate;
  private final Polyline mFullCenterline;
  private Polyline mCandidateCenterline;

  /**
   * The boundary of the label in 2D.
   */
  private Polygon2D mBound;
  
  /**
   * Geometry information for each segment of the label.
   */
  private Segment[] mSegments;

  private final TextGenerator mTextGenerator;
  private final float mUnitSize;
  private final float mTextSize;
  private final float mVerticalMarginRatio;
  private final TextGenerator.Font mFont;
  private final TexCoordBuffer mTexCoordBuffer;
  private final TexCoordBuffer mReverseTexCoordBuffer;
  /**
   * This stays null until the first draw, then keeps the chosen orientation for the hysteresis in
   * draw.
   */
  private TexCoordBuffer mLastTexCoordBuffer;
  private Texture mTexture;
  private Animations.HalfSecondFadeIn mAnimation;
  private boolean mIsInitialized;
  private final float[] mOnScreenVectorBuffer = new float[8];
  private VertexBuffer mBoundVertexBuffer;
  
  // See Camera.getBearing().
  private int mCameraBearing;
  // We cache the bearing of the label line for the cross-street rank boost.
  private int mGeneralLineBearing;
  /**
   * This is set only in initialize, from the bearings of the segments.
   */
  private boolean mIsTooCurvyToTilt;
  
  private final float mApproximateScreenArea;
  
  // Range of camera pixel size, relative to the one the label was created
  // with, within which the label stays valid.
  private static final float MIN_PIXEL_SIZE_RATIO = 0.9f;
  private static final float MAX_PIXEL_SIZE_RATIO = 1.25f;
  
  private static final float MIN_ANGLE_FOR_CROSSSTREET_BOOST_DEG = 30.0f;

  public static GLLineLabel createLabel(Road feature, String text,
      Polyline clippedPolyline, int crossStreetRankBoost, boolean shouldAnimate,
      float labelSize, float verticalMarginRatio, TextGenerator.Font font,
      Camera camera, TextGenerator textGenerator) {
    return createLabelForFeature(feature,
        text, clippedPolyline, crossStreetRankBoost, shouldAnimate,
        labelSize, verticalMarginRatio, font, camera, textGenerator);
  }
  
  /**
   * Note that font comes before verticalMarginRatio here, the reverse of the Road overload. Line
   * labels get no cross-street boost.
   */
  public static GLLineLabel createLabel(Line feature, String text,
      Polyline clippedPolyline, boolean shouldAnimate, float labelSize,
      TextGenerator.Font font, float verticalMarginRatio, Camera camera,
      TextGenerator textGenerator) {
    return createLabelForFeature(feature, text, clippedPolyline, 0, shouldAnimate,
        labelSize, verticalMarginRatio, font, camera, textGenerator);
  }
  
  /** 
   * Since this class supports labels for both Roads and Lines, only one of
   * which includes a cross-street ranking boost, this factory method 
   * has an extra argument to control the boost. 
   */
  private static GLLineLabel createLabelForFeature(Feature feature, String text, 
      Polyline clippedCenterline, int crossStreetRankBoost, boolean shouldAnimate, 
      float labelSize, float verticalMarginRatio, TextGenerator.Font font, Camera camera, 
      TextGenerator textGenerator) {
    final float unitsPerPixel = camera.getPixelSize();
    // Simplify multi-segment lines before creating the label, to reduce the
    // number of segments in the line.
    if (clippedCenterline.getNumVertices() > 2) {
      // The tolerance scales with the on-screen text height. For example, a label size of 16 at 2
      // units per pixel gives 0.2*32 = 6.4.
      final float simplificationThreshold = SIMPLIFICATION_THRESHOLD
          * (labelSize * unitsPerPixel);
      clippedCenterline = clippedCenterline.simplify(simplificationThreshold);
    }

    // Return null if there is no text or the label text cannot fit on the line.
    final float modelTextLength = textGenerator.getTextWidth(text, font,
            labelSize);
    final float maxTextSize = modelTextLength + 1;
    final float maxTextSizeOnScreen =
      camera.getModelSize(maxTextSize, camera.getDistance());
    // A label is rejected when its text is empty or too wide for the clipped line.
    if (modelTextLength == 0
        || maxTextSizeOnScreen > clippedCenterline.getLength()) {
      return null;
    }

    final GLLineLabel label = new GLLineLabel(
        feature, text, feature.getStyle(),
        feature.getRank(),
        crossStreetRankBoost,
        shouldAnimate,
        -1.0f, // Indicates no minimum zoom set for this label. 
        -1.0f, // Indicates no max zoom set for this label. 
        unitsPerPixel, (int) camera.getBearing(), 
        clippedCenterline, labelSize,
        verticalMarginRatio, font,
        modelTextLength, textGenerator);

    // Without a candidate that fits, no label is created.
    return label.selectNextValidCandidate()	? label	: null;
  }

  /**
   * @param rank Number used to resolve collision conflicts.
   */
  GLLineLabel(Feature feature, String text, Style style, int rank,
      int crossStreetRankBoost, boolean shouldAnimate,
      float minimumZoomBeforeRemoval, float maximumZoomForVisibility,
      float pixelSize, int initialCameraBearing, Polyline centerline,
      float labelSize, float verticalMarginRatio, TextGenerator.Font font,
      float modelTextLength, TextGenerator textGenerator) {
    super(feature, style, minimumZoomBeforeRemoval, maximumZoomForVisibility,
        rank, shouldAnimate);

    mText = text;
    mIdentifier = "L" + mText;
    mFullCenterline = centerline;
    // The stored length is in model units, the text width times units per pixel. For example, 100
    // pixels at 2 units per pixel gives 200.
    mModelTextLength = modelTextLength*pixelSize;
    mCrossStreetRankBoost = crossStreetRankBoost;
    mTextGenerator = textGenerator;
    mUnitSize = pixelSize;
    mTextSize = labelSize;
    mVerticalMarginRatio = verticalMarginRatio;
    mFont = font;
    mTexCoordBuffer = new TexCoordBuffer(VERTICES_PER_SEGMENT * 2);
    mReverseTexCoordBuffer = new TexCoordBuffer(VERTICES_PER_SEGMENT * 2);
    mIsInitialized = false;
    mCameraBearing = initialCameraBearing;
    mCandidate = 0;
    // This uses the unscaled text width, unlike mModelTextLength.
    mApproximateScreenArea = modelTextLength * labelSize;
  }

  @Override
  public float getApproximateScreenArea() {
    return mApproximateScreenArea;
  }

  @Override
  public String getIdentifier() {
    return mIdentifier;
  }

  @Override
  public boolean tryAlternateCandidate(Camera camera) {
    // Note: camera unneeded.
    mCandidate++;
    return selectNextValidCandidate();
  }
  
  /** Updates the label cached centerline if it satisfies the evaluation
   * criteria, advancing the mCandidate enumeration to find alternative
   * subsections of the line. If a candidate is valid, updates all cached
   * centerline state.
   */
  boolean selectNextValidCandidate() {
    boolean success = false;
    
    // Compute the label candidate. Candidates after the center one are only
    // tried on lines long enough to hold the text several times.
    while (mCandidate < NUM_CANDIDATES &&
            (mCandidate <= CANDIDATE_LINE_CENTER
                || !(mFullCenterline.getLength() < 2 * mModelTextLength))
            && (mCandidate <= CANDIDATE_LINE_AT_END
                || !(mFullCenterline.getLength() < 3 * mModelTextLength))) {
      // constructCenterlineForCurrentCandidate may move mCandidate forward by itself, so re-read
      // it after this call, not before.
      mCandidateCenterline = constructCenterlineForCurrentCandidate();
      if (mCandidateCenterline != null) {
        success = true;
        break;
      } else {
        mCandidate++;
        continue;
      }
    }

    // If the generated candidate was successful, regenerate the cached state
    // for the label and return success.
    if (success) {
      // generateBound reads mCandidateCenterline, so it must run after the assignment above.
      generateBound(mVerticalMarginRatio);
      mGeneralLineBearing = computeLineDirection(mCandidateCenterline);
    }

    return success;
  }

  @Override
  public Region2D getBound() {
    return mBound;
  }

  @Override
  public void destroy() {
    super.destroy();
    // The texture's reference is released and the field cleared, so a second destroy does not
    // release it again.
    if (mTexture != null) {
      mTexture.releaseRef();
      mTexture = null;
    }
  }
  
  @Override
  public boolean updateCamera(Camera camera) {
    final float unitsPerPixel = camera.getPixelSize();
    final float pixelSizeRatio = unitsPerPixel / mUnitSize;

    // Outside the 0.9 to 1.25 range of the creation pixel size, the label's sizes are stale, and
    // false is returned.
    if(!(pixelSizeRatio >= MIN_PIXEL_SIZE_RATIO &&
        pixelSizeRatio <= MAX_PIXEL_SIZE_RATIO)) {
      return false;
    }
    mCameraBearing = (int) camera.getBearing();
    // getRank reads this value. It stays 0 until the first updateCamera, which disables the
    // cross-street boost.
    mCameraViewingAngle = camera.getViewingAngle();
    return true;
  }

  private float mCameraViewingAngle;
    
  @Override
  public int getRank() {
    int adjustedRank = mRank;
    
    // Single-segment candidates get one added to their rank.
    if (mCandidate == CANDIDATE_SINGLE_SEGMENT)
      adjustedRank += 1;
    
    // The cross-street boost applies only when the camera is tilted by at least 30 degrees.
    if(mCameraViewingAngle < MIN_ANGLE_FOR_CROSSSTREET_BOOST_DEG) {
      return adjustedRank;
    } else {
      return adjustedRank + computeCrossStreetRankBoost();
    }
  }

  @Override
  public void draw(GLState state, Camera camera, int mode, int pass) {

    // Only pass 0 draws. If initialize defers texture creation, it is retried on later draws.
    if ((mIsInitialized || initialize(state, mode)) && pass == 0) {
      // The texture was bound above, but no segments means nothing is drawn.
      if (mSegments.length == 0)
        return;
      
      GL10 gl = state.mGL;

      state.enableTextures();

      // Bind the square-strip vertices and the texture.
      VertexBuffer.ORIGIN_CENTERED_SQUARE_STRIP.bind(state);
      mTexture.bind(gl);

      // Apply fade-in animation if necessary.
      int opacity = 65536;
      // 65536 is 1.0 in GL 16.16 fixed point. Once the fade reaches full opacity, the animation is
      // dropped.
      if (mAnimation != null) {
        opacity = mAnimation.getOpacity(state);
        if (opacity == 65536) {
          mAnimation = null;
        }
      }
      
      state.mGL.glColor4x(opacity, opacity, opacity, opacity);

      float tiltAngle = 0;

      // Choose the texture coordinate buffer for drawing this label, and
      // compute the tilt out of plane. This is only recomputed when the
      // camera is tilted or rotated, or on the first draw.
      if (mLastTexCoordBuffer == null || 
              camera.getViewingAngle() > 0.0f || camera.getBearing() > 0.0f) {
        // Calculate the line's vector in screen coordinates.
        getOnScreenLabelVector(camera);

        float ox = mOnScreenVectorBuffer[0];
        float oy = mOnScreenVectorBuffer[1];
        float length = FloatMath.sqrt(ox * ox + oy * oy);
        float unitOx = (ox >= 0 ? 1 : -1);
        float unitOy = (oy >= 0 ? 1 : -1);
        // The tilt ratio is the sign of ox times one minus |oy|/length, which lies in [-1, 1]. It
        // is 1 for a line pointing right on screen, -1 for one pointing left, and 0 for a vertical
        // one. For example, ox=3 and oy=4 give length 5 and a ratio of 1*(1-0.8)=0.2.
        float tiltRatio = unitOx * (1 - (unitOy * oy / length));

        // Check which buffer should be chosen for segment drawing. Don't allow
        // flipping the label until there is an unambiguous signal to do so.
        if (mLastTexCoordBuffer == null) {
          // Labels pointing down in screen space are reversed.
          mLastTexCoordBuffer = unitOy > 0.0f ? mReverseTexCoordBuffer
              : mTexCoordBuffer;
        }
        // The ±0.001 band gives hysteresis: a label whose ratio sits near zero keeps its current
        // orientation instead of flipping on every frame.
        if (mLastTexCoordBuffer == mReverseTexCoordBuffer) {
          // Text is un-flipped once tiltRatio is non-negative.
          mLastTexCoordBuffer = (tiltRatio < 0.001f ? mReverseTexCoordBuffer
              : mTexCoordBuffer);
        } else {
          // Text is flipped once tiltRatio is negative.
          mLastTexCoordBuffer = (tiltRatio < -0.001f ? mReverseTexCoordBuffer :
              mTexCoordBuffer);
        }

        // Tilt the label with the viewing angle only if it is straight enough
        // and its tilt ratio is large enough in either direction.
        if (!mIsTooCurvyToTilt && 
                (tiltRatio > MIN_TILT_RATIO || tiltRatio < -MIN_TILT_RATIO)) {
          // A ratio above 0.75 in magnitude means the line is close to horizontal on screen. The
          // tilt then scales with the viewing angle, and its sign follows the line direction.
          tiltAngle = tiltRatio * camera.getViewingAngle();
        }
      }  // else texture coordinate buffer state is already well-defined.

      for (int i = 0; i < mSegments.length; i++) {
        // Segment i starts at texture-coordinate vertex 2*i. In the multi-segment case each vertex
        // of the line adds two coordinates, so segment i uses the pairs for vertices i and i+1.
        mLastTexCoordBuffer.bind(state, i * 2);
        // Push and pop keep each segment's translate, rotate and scale from affecting the next
        // one.
        gl.glPushMatrix();
        drawSegment(state, camera, mSegments[i], tiltAngle);
        gl.glPopMatrix();
      }
    }
  }

  private void drawSegment(GLState state, Camera camera, Segment segment,
      float rotationOutOfPlane) {
    GL10 gl = state.mGL;

    // These are shared scratch points from RenderThread, also used by other methods here. Their
    // values do not survive across calls.
    Point buffer = RenderThread.POINTS.a0;
    Point cameraPosition = RenderThread.POINTS.a1;
    camera.getCenter(cameraPosition);

    Point.subtract(segment.mCenter, cameraPosition, buffer);

    // Center the label on the centerline, relative to the camera.
    final float modelScale = camera.getScaleFactor();
    float xp = buffer.getX() * modelScale;
    float yp = buffer.getY() * modelScale;
    float zp = buffer.getZ() * modelScale;
    gl.glTranslatef(xp, yp, zp);
    
    // Rotate by the segment bearing (+90 degrees for right-hand axes), then
    // tilt about the x-axis.
    gl.glRotatef(90 - segment.mBearing, 0, 0, 1);
    if (rotationOutOfPlane != 0.0f) {
      gl.glRotatef(rotationOutOfPlane, 1, 0, 0);
    }

    // The radii are half-extents, so scaling the origin-centered square by them spans the full
    // segment length and text height.
    float labelScaleHorizontal = modelScale * segment.mHorizontalRadius;
    float labelScaleVertical = modelScale * segment.mVerticalRadius; 
    gl.glScalef(labelScaleHorizontal, labelScaleVertical, 1);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTICES_PER_SEGMENT);
  }

  public static int getOutlineColor(Style style, boolean isRoad, int drawMode) {
    // In draw mode 1, road labels take the last stroke color as their outline when the style has
    // strokes.
    if (isRoad && drawMode == DrawMode.NORMAL
        && style.getNumStrokeStyles() > 0) {
      // Road labels in this draw mode use the road's last stroke color as
      // the outline.
      return style.getStrokeColor(style.getNumStrokeStyles() - 1);
    } else {
      return GLLabel.getOutlineColor(style, drawMode);
    }
  }

  boolean initialize(GLState state, int drawMode) {
    int fillColor = getTextColor(mStyle, drawMode);
    // A feature type of 2 is passed as isRoad.
    int outlineColor = getOutlineColor(mStyle,
        mFeature.getType() == Feature.TYPE_ROAD, drawMode);
    
    mTexture = mTextGenerator.getCachedTexture(mText, mFont, mTextSize,
        fillColor, outlineColor, 0);

    if (mTexture == null) {
      // Rendering a new texture is limited by the state's operation budget. When refused,
      // initialize returns false with mTexture still null.
      if (!state.tryOperation(FrameRateRegulator.COST_LABEL_LOAD)) {
        return false;
      }
      mTexture = mTextGenerator.getTextureForText(state, mText, mFont, mTextSize,
          fillColor, outlineColor, 0);
    }

    // The geometry depends on the texture's size, so the texture must exist before this call.
    generateGLGeometry(state);
    
    // If the label has more than one segment, compare each segment's bearing
    // with the first one. Prevent the label from tilting if any segment is
    // bent too steeply relative to the first segment.
    if (mSegments.length > 1) {
      final float baseBearing = mSegments[0].mBearing;
      for (int i = 1; i < mSegments.length; ++i) {
        final float subBearing = mSegments[i].mBearing;
        // Check the magnitude of difference between bearings, but allow for
        // bearing angle wraparound.
        float diff = Math.abs(subBearing - baseBearing);
        // This comparison handles wraparound: a difference of 350 degrees counts as 10 degrees and
        // does not block tilting.
        if (diff > MAX_ANGLE_FOR_TILT_DEG && diff < 360 - MAX_ANGLE_FOR_TILT_DEG) {
          mIsTooCurvyToTilt = true;
          break;
        }
      }
    }
    
    // The fade starts when the label first initializes, not when it is created.
    if (mShouldAnimate) {
      mAnimation = new Animations.HalfSecondFadeIn();
    }

    mIsInitialized = true;
    return true;
  }

  private void generateGLGeometry(GLState state) {
    // Half the height of the text, in model units.
    final float verticalRadius = mTexture.getDataHeight() * mUnitSize * 0.5f
        / TextGenerator.TEXT_SUPERSAMPLE_RATIO;

    if (mCandidateCenterline.getNumVertices() == 2) {
      // Simple case - the line has only a single segment.
      Point first = RenderThread.POINTS.a0;
      Point last = RenderThread.POINTS.a1;
      mCandidateCenterline.getVertex(0, first);
      mCandidateCenterline.getVertex(1, last);
      mSegments = new Segment[1];
      mSegments[0] = new Segment(first, last, verticalRadius);

      // forward TexCoordinates and reverse TexCoordinates are both populated
      mTexCoordBuffer.ensureCapacity(VERTICES_PER_SEGMENT);
      mReverseTexCoordBuffer.ensureCapacity(VERTICES_PER_SEGMENT);

      // Set texture coordinates to make text appear horizontal (traveling left
      // to right)
      float scaleX = mTexture.getMaxTexX();
      float scaleY = mTexture.getMaxTexY();
      // The four coordinates follow triangle-strip order. The reverse buffer below is the same
      // quad rotated 180 degrees.
      mTexCoordBuffer.addTexCoordFloat(0, 0);
      mTexCoordBuffer.addTexCoordFloat(0, scaleY);
      mTexCoordBuffer.addTexCoordFloat(scaleX, 0);
      mTexCoordBuffer.addTexCoordFloat(scaleX, scaleY);
      // Reverse texture coordinates, for labels drawn in the opposite direction.
      mReverseTexCoordBuffer.addTexCoordFloat(scaleX, scaleY);
      mReverseTexCoordBuffer.addTexCoordFloat(scaleX, 0);
      mReverseTexCoordBuffer.addTexCoordFloat(0, scaleY);
      mReverseTexCoordBuffer.addTexCoordFloat(0, 0);
    } else {
      generateGLGeometryMultiSegment(state, mCandidateCenterline, verticalRadius);
    }
  }

  private void generateGLGeometryMultiSegment(GLState state, Polyline candidate,
      float verticalRadius) { 
    Point intersectA = RenderThread.POINTS.a0;
    Point intersectB = RenderThread.POINTS.a1;
    int numVertices = candidate.getNumVertices();
    int numSegments = numVertices - 1;
    // Capacity is four per segment, which covers the two coordinates per vertex added below.
    int totalRequiredIndices = VERTICES_PER_SEGMENT * numSegments;

    // Ensure that both the forward and reverse texture coordinate buffers are
    // sized to fit the whole label.
    mTexCoordBuffer.ensureCapacity(totalRequiredIndices);
    mReverseTexCoordBuffer.ensureCapacity(totalRequiredIndices);

    mSegments = new Segment[numSegments];

    // Each split (i.e, each vertex) gets its distance along the line; these
    // are normalized to the total length below.
    float[] splitPositions = new float[numVertices];

    // The first split position is always fixed.
    splitPositions[0] = 0;

    candidate.getVertex(0, intersectA);
    for (int i = 0; i < numSegments; i++) {
      candidate.getVertex(i + 1, intersectB);
      mSegments[i] = new Segment(intersectA, intersectB, verticalRadius);
      float segmentLength = intersectA.distanceTo(intersectB);
      splitPositions[i + 1] = splitPositions[i] + segmentLength;

      // Flip the two scratch buffers so we don't have to create/destroy any new
      // objects.
      Point temp = intersectB;
      // After the swap, intersectA holds the vertex just read, so it becomes the start of the next
      // segment.
      intersectB = intersectA;
      intersectA = temp;
    }
    
    // Normalize the character advances to lie between [0.0, 1.0].
    float[] characterVoution = mTextGenerator.getAdvanceToCharacters(mText,
        mFont, mTextSize, true);
    // The last advance is the full text width, so after scaling the advances run from 0 to 1. For
    // example, [0, 10, 20, 40] becomes [0, 0.25, 0.5, 1].
    float compressionFactor = 1.0f / characterVoution[characterVoution.length - 1];
    for (int i = 0; i < characterVoution.length; i++) {
      characterVoution[i] *= compressionFactor;
    }
    // Re-evaluate the split positions to be relative to the total length of the
    // label, i.e., their value should lie between [0.0, 1.0].
    float splitPositionDenominator = 1.0f /
        splitPositions[splitPositions.length - 1];

    float[] reverseSplitPositions = new float[numVertices];
    for (int i = 0; i < numVertices; ++i) {
      splitPositions[i] *= splitPositionDenominator;
      // The reverse splits mirror the forward ones and stay in increasing order. For example, [0,
      // 0.3, 1] gives [0, 0.7, 1].
      reverseSplitPositions[numVertices - 1 - i] = 1.0f - splitPositions[i]; 
    }

    // Both the split positions (and reverseSplitPositions) and 
    // characterVoution[] are in increasing order.  findNearest searches for the
    // character break nearest to each split position.
    int characterBreakSearchIndex = 0;
    for (int i = 0; i < numVertices; i++) {
      // Each split is snapped to the nearest character boundary, so segment joints fall between
      // characters. The search index is carried forward because both arrays are increasing.
      characterBreakSearchIndex = findNearest(splitPositions[i], characterVoution,
          characterBreakSearchIndex);
      splitPositions[i] = characterVoution[characterBreakSearchIndex];
    }

    // Find the nearest character break for each reversed split position.
    characterBreakSearchIndex = 0;
    for (int i = 0; i < numVertices; i++) {
      characterBreakSearchIndex = findNearest(reverseSplitPositions[i], characterVoution,
          characterBreakSearchIndex);
      reverseSplitPositions[i] = characterVoution[characterBreakSearchIndex];
    }
    
    // Set the texture coordinates for each segment vertex, projecting the rectangular
    // texture map onto the line using the splitPositions[] lookup table.    
    float width = mTexture.getMaxTexX();
    float height = mTexture.getMaxTexY();
    
    for (int i = 0; i < numVertices; i++) {
      // Set the texture coordinates 0 to 1 (standard), or 1 to 0 (reversed).
      float x = splitPositions[i] * width;
      // The reverse positions are read back to front, so that they run from the end of the text to
      // its start along the line.
      float xReversed = reverseSplitPositions[numVertices - i - 1] * width;
      // Each iteration of the loop adds the texture coordinates for two
      // vertices.
      mTexCoordBuffer.addTexCoordFloat(x, 0);
      mTexCoordBuffer.addTexCoordFloat(x, height);

      // Heights are swapped relative to the forward buffer, so reversed text is also flipped
      // vertically.
      mReverseTexCoordBuffer.addTexCoordFloat(xReversed, height);
      mReverseTexCoordBuffer.addTexCoordFloat(xReversed, 0);
    }
  }

  private void generateLabelBoundGeometry() {
    mBoundVertexBuffer = new VertexBuffer(mBound.getNumVertices());
    Point tmp = new Point();
    for (int i = 0; i < mBound.getNumVertices(); i++) {
      PointUtil2D.subtract(mBound.getVertex(i), mBound.getVertex(0), tmp);
      // Vertices are stored relative to the bound's first vertex, scaled by the unit size rounded
      // to an int.
      mBoundVertexBuffer.addScaledVertex(tmp, Math.round(mUnitSize));
    }
  }
  
  /**
   * Computes the on-screen direction that this label's line goes in.
   *
   * @param camera The camera, for a projection of this label's centerline point
   *        coordinates to screen space.
   */
  void getOnScreenLabelVector(Camera camera) {
    Point first = RenderThread.POINTS.a0;
    Point last = RenderThread.POINTS.a1;
    mCandidateCenterline.getVertex(0, first);
    mCandidateCenterline.getLastVertex(last);

    // The first projection is saved before the second overwrites the buffer. Afterwards, entries 0
    // and 1 hold the last point minus the first.
    camera.getScreenCoordinatesWithBuffer(first, mOnScreenVectorBuffer);
    float headX = mOnScreenVectorBuffer[0];
    float headY = mOnScreenVectorBuffer[1];
    camera.getScreenCoordinatesWithBuffer(last, mOnScreenVectorBuffer);
    mOnScreenVectorBuffer[0] -= headX;
    mOnScreenVectorBuffer[1] -= headY;
  }
  
  /**
   * Returns a ranking boost for this label based on how far its general
   * bearing is from the camera's bearing.
   */
  int computeCrossStreetRankBoost() {
    // The boost is largest when the line is perpendicular to the camera bearing, and zero when it
    // is parallel or opposite. A boost of 10 at 30 degrees gives (int)5.0 = 5.
    int crossStreetBearingAngle = Math.abs(mCameraBearing - mGeneralLineBearing);
    
    final float crossStreetRankBoost = mCrossStreetRankBoost
        * Math.abs(FloatMath.sin(crossStreetBearingAngle * DEG_TO_RAD));
    return (int)crossStreetRankBoost;
  }

  private Polyline constructCenterlineForCurrentCandidate() {
    // Construct the centerline.
    Polyline candidateCenterline = constructCenterlineGeometry();
    int numVertices = candidateCenterline.getNumVertices();
    // First, check if this centerline passes the character/length test.
    // Second, check if it contains any overly sharp turns.
    if (numVertices > 2) {
      // Each segment must carry at least three characters. For example, 4 vertices make 3 segments
      // and need at least 9 characters. Two-vertex lines skip both tests.
      if ((numVertices - 1) * MIN_CHARS_PER_SEGMENT > mText.length()) {
        candidateCenterline = null;
      } 
      else if (containsSharpTurn(candidateCenterline)) {
        candidateCenterline = null;
      }
    }

    return candidateCenterline;
  }

  /**
   * Returns a Polyline spanning the text length, positioned according to the
   * current candidate.
   */
  private Polyline constructCenterlineGeometry() {
    int numSegments = mFullCenterline.getNumVertices() - 1;
    if (mCandidate == CANDIDATE_SINGLE_SEGMENT) {
      for (int i = 0; i < numSegments; i++) {
        float segmentLength = mFullCenterline.getSegmentLength(i);
        if (segmentLength > mModelTextLength) {
          Point first = RenderThread.POINTS.a0;
          Point last = RenderThread.POINTS.a1;
          Point p1 = RenderThread.POINTS.a2;
          Point p2 = RenderThread.POINTS.a3;
          mFullCenterline.getVertex(i, p1);
          mFullCenterline.getVertex(i + 1, p2);
          // Slack is the part of the segment the text does not cover, as a fraction of its length.
          // For a 100-unit segment and 60-unit text the ratio is 0.4, so the label starts 10 units
          // after p1 and ends 30 units before p2, leaving exactly 60 units between them.
          float ratio = (segmentLength - mModelTextLength) / segmentLength;
          Point.interpolate(p1, p2, ratio * .25f, first);
          Point.interpolate(p2, p1, ratio * .75f, last);
          return Polyline.fromPointPair(first, last);
        }
      }
      // No single segment is long enough; continue with the center candidate.
      mCandidate = CANDIDATE_LINE_CENTER;
    }
    
    float lineLength = mFullCenterline.getLength();
    Polyline candidateCenterline;
    switch (mCandidate) {
      case CANDIDATE_LINE_CENTER:
        // The margin is half of the slack. For a 200-unit line and 60-unit text, the label
        // covers 70 to 130.
        float margin = (lineLength - mModelTextLength) * 0.5f;
        float startPos = margin;
        float endPos = margin + mModelTextLength;
        candidateCenterline = getSubline(mFullCenterline, startPos, endPos);
        break;

      case CANDIDATE_LINE_AT_START:
        // Start the text at a small indent from the first point of the line,
        // but ensure that the text will still fit within the line.
        float linearStartIndent = 2 * mTextSize * mUnitSize;
        // If the indent would push the text past the line's end, the start moves back so the text
        // ends at the line's end.
        startPos = Math.min(
            linearStartIndent,
            lineLength - mModelTextLength);
        endPos = startPos + mModelTextLength;
        candidateCenterline = getSubline(mFullCenterline, startPos, endPos);
        break;
      
      case CANDIDATE_LINE_AT_END:
        // End the text at a small indent from the last point of the line,
        // but don't let the start run off the line.
        float linearEndIndent = 2 * mTextSize * mUnitSize;
        // This is clamped at 0, so on a short line the text starts at the first vertex.
        startPos = Math.max(
            0,
            lineLength - mModelTextLength - linearEndIndent);
        endPos = startPos + mModelTextLength;
        candidateCenterline = getSubline(mFullCenterline, startPos, endPos);
        break;

      case CANDIDATE_LINE_NEAR_START:
        margin = (lineLength - mModelTextLength) * 0.33f;
        startPos = margin;
        endPos = margin + mModelTextLength;
        candidateCenterline = getSubline(mFullCenterline, startPos, endPos);
        break;
        
      case CANDIDATE_LINE_NEAR_END:
        margin = (lineLength - mModelTextLength) * 0.67f;
        startPos = margin;
        endPos = margin + mModelTextLength;
        candidateCenterline = getSubline(mFullCenterline, startPos, endPos);
        break;

      // Unknown candidate values yield null.
      default:
        candidateCenterline = null;
    }

    return candidateCenterline;
  }

  private void generateBound(float verticalMarginRatio) {
    Point normal = RenderThread.POINTS.a0;
    Point offset = RenderThread.POINTS.a1;
    Point point = RenderThread.POINTS.a2;
    Point lastPoint = RenderThread.POINTS.a3;

    int numVertices = mCandidateCenterline.getNumVertices();
    // The half-width is the margin ratio times the text height in model units, halved.
    float halfWidth = mUnitSize * mTextSize * verticalMarginRatio / 2;
    // The polygon ring holds one side of the line at indices 0..n-1 in order, and the other side
    // at 2n-1..n in reverse.
    Point[] bound = new Point[2*numVertices];
    mCandidateCenterline.getVertex(0, lastPoint);

    // Offset each vertex to both sides along the normal of the segment ending
    // at it; the first vertex uses the normal of the first segment.
    for (int i = 1; i < numVertices; i++) {
      mCandidateCenterline.getVertex(i, point);
      // Calculate the normal to the vector between this point and the last.
      Point.subtract(point, lastPoint, normal);
      PointUtil2D.getOrtho(normal, halfWidth, offset);

      // Add one for each offset.
      bound[i] = point.subtract(offset);
      bound[2*numVertices - i - 1] = point.add(offset);

      if (i == 1) {
        // The first vertex has no segment ending at it, so it reuses the first segment's normal.
        bound[0] = lastPoint.subtract(offset);
        bound[2*numVertices - 1] = lastPoint.add(offset);
      }

      // Copy the point, because the point buffer is overwritten on the next iteration.
      lastPoint.set(point);
    }

    mBound = new Polygon2D(bound);
  }

  // Brute force nearest lookup.
  /**
   * Finds the index of the element of {@param list} nearest to {@param key}.
   * The {@param list} must be in INCREASING order.
   */
  static int findNearest(float key, float[] list, int startIndex) {
    // If the key is at or below list[startIndex], startIndex is returned. On a tie the lower index
    // wins. A key past the end returns the last index. For example, with list [0, .25, .5, 1] and
    // key .4, the result is index 2.
    int forwardIndex = startIndex;
    float negativeStartDist = key - list[forwardIndex];
    
    if (negativeStartDist <= 0) {
      return forwardIndex;
    }
    while (negativeStartDist > 0 && forwardIndex < list.length - 1) {
      float negativeNextDist = key - list[forwardIndex + 1];
      if (negativeNextDist <= 0) {
        return (-negativeNextDist < negativeStartDist ? forwardIndex + 1 
                : forwardIndex);
      }
      negativeStartDist = negativeNextDist;
      forwardIndex++;
    }
    return list.length - 1;
  }

  /* 
   * Finds the portion of line between the given distances from the start.
   * Endpoints that fall within VERTEX_SNAPPING_THRESHOLD of a vertex are
   * snapped to it instead of being interpolated.
   */
  static Polyline getSubline(Polyline original, float startPos, float endPos) {
    // Only the b scratch points are used here.
    Point start = RenderThread.POINTS.b0;
    Point end = RenderThread.POINTS.b1;
    Point store1 = RenderThread.POINTS.b3;
    Point store2 = RenderThread.POINTS.b2;
    boolean setStart = false;
    boolean setEnd = false; 

    int numVertices = original.getNumVertices();
    int nSegments = numVertices - 1;
    int subStartIndex = 0;
    
    // Find the segment containing the start position.
    while (subStartIndex < nSegments) {
      float segmentLength = original.getSegmentLength(subStartIndex);
      startPos -= segmentLength;
      // If the start still lies beyond this segment, move to the next one. endPos is reduced by
      // the same amount, so both positions are measured from the start of the current segment.
      if (!(startPos <= VERTEX_SNAPPING_THRESHOLD)) {
        endPos -= segmentLength;
        subStartIndex++;
        continue;
      }
      // If the start lies within the threshold of the segment's end vertex, nothing is
      // interpolated, and that vertex becomes the first one below. Otherwise ratio = 1 +
      // remaining/length. For example, a 10-unit segment with -4 remaining gives 0.6.
      if (startPos < -VERTEX_SNAPPING_THRESHOLD) {
        setStart = true;
        float ratio = 1.0f + startPos / segmentLength;
        original.getVertex(subStartIndex, store1);
        original.getVertex(subStartIndex + 1, store2);
        Point.interpolate(store1, store2, ratio, start);
      }
      break;
    }

    // Locate the endpoint.
    int subEndIndex = subStartIndex;
    // If endPos runs past the whole line, this loop stops at the last vertex and no interpolated
    // end point is added.
    while (subEndIndex < nSegments) {
      float segmentLength = original.getSegmentLength(subEndIndex);
      endPos -= segmentLength;
      if (!(endPos <= VERTEX_SNAPPING_THRESHOLD)) {
        subEndIndex++;
        continue;
      }
      if (endPos < VERTEX_SNAPPING_THRESHOLD) {
        setEnd = true;
        float ratio = 1.0f + endPos / segmentLength;
        original.getVertex(subEndIndex, store1);
        original.getVertex(subEndIndex + 1, store2);
        Point.interpolate(store1, store2, ratio, end);
      }
      break;
    }

    // The first whole vertex is the end of the segment holding the start.
    subStartIndex++;
    // The count covers the whole vertices from subStartIndex to subEndIndex, plus any interpolated
    // start and end points.
    int totalRequiredInts = subEndIndex - subStartIndex + 1
        + (setStart ? 1 : 0) + (setEnd ? 1 : 0);
    // Each vertex takes three ints (x, y, z), as expected by from3DVertexCoords.
    int[] subline = new int[3*totalRequiredInts];
    int spill = 0;
    if (setStart) {
      start.getComponents(subline, spill);
      spill++;
    }
    for (int j = subStartIndex; j <= subEndIndex; j++) {
      original.getVertex(j, store2);
      store2.getComponents(subline, spill);
      spill++;
    }
    if (setEnd) {
      end.getComponents(subline, spill);
    }
    return Polyline.from3DVertexCoords(subline);
  }

  /**
   * The bearing is truncated to whole degrees.
   */
  static int computeLineDirection(Polyline centerline) {
    // Bearing is simply the direction from the first to last point.
    Point first = RenderThread.POINTS.a0;
    Point last = RenderThread.POINTS.a1;
    centerline.getVertex(0, first);
    centerline.getLastVertex(last);
    return (int) PointUtil2D.getBearing(first, last);
  }

  static boolean containsSharpTurn(Polyline centerline) {
    boolean sharpTurnDetected = false;

    int numSegments = centerline.getNumVertices() - 1;
    if (numSegments < 2) {
      // Fewer than two segments cannot contain a turn.
      return sharpTurnDetected;
    }

    // Compare each segment's bearing with the first segment's bearing.
    float prevBearing = centerline.getSegmentBearing(0);
    for (int i = 1; i < numSegments; i++) {
      float nextBearing = centerline.getSegmentBearing(i);
      float diff = Math.abs(nextBearing - prevBearing);
      // Bearings are compared with the first segment's, not with the previous one. For example, 10
      // and 355 differ by 345 degrees, which is treated as a 15-degree bend.
      if (diff > MAX_CENTERLINE_BEND_ANGLE_DEG && diff < 360 - MAX_CENTERLINE_BEND_ANGLE_DEG) {
        sharpTurnDetected = true;
        break;
      }
    }

    return sharpTurnDetected;
  }
  
  @Override
  public boolean isContainedInRegion(WrappedRegion2D region) {
    // Both endpoints of the candidate centerline must lie in the region.
    if (region.contains(mCandidateCenterline.getVertex(0))
        && region.contains(mCandidateCenterline.getLastVertex())) {
      return true;
    }
    return false;
  }

  Texture getTextureForTesting() {
    return mTexture;
  }

  Segment[] getSegmentsForTesting() {
    return mSegments;
  }

  boolean getIsTooCurvyToTiltForTesting() {
    return mIsTooCurvyToTilt;
  }
  
  static class Segment {
    Point mCenter;
    float mHorizontalRadius;
    float mVerticalRadius;
    float mBearing;

    /**
     * The center is the midpoint, the horizontal radius is half the length, and the bearing runs
     * from start to end.
     */
    private Segment(Point start, Point end, float verticalRadius) {
      mCenter = start.interpolate(end, .5f);
      mHorizontalRadius = start.distanceTo(end) * .5f;
      mVerticalRadius = verticalRadius;
      mBearing = PointUtil2D.getBearing(start, end);
    }
  }
}
