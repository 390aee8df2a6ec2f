package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.android.maps.driveabout.model.Area;
import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Frustum2D;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointOfInterest;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.WrappedRegion2D;
import com.google.android.maps.driveabout.util.ParameterManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * A point label.
 *
 */
public class GLPointLabel extends GLLabel {
  // Where the secondary texture is attached relative to the primary texture,
  // which is always centered on the label's anchor point.
  static final int ATTACHMENT_AT_CENTER = 0;
  static final int ATTACHMENT_ABOVE_CENTER = 1;
  static final int ATTACHMENT_RIGHT_OF_CENTER = 2;
  static final int ATTACHMENT_BELOW_CENTER = 3;
  static final int ATTACHMENT_LEFT_OF_CENTER = 4;

  private static final int[] CENTER_ONLY_ATTACHMENTS = {ATTACHMENT_AT_CENTER};
  private static final int[] FOUR_DIRECTION_ATTACHMENTS = {
    ATTACHMENT_BELOW_CENTER, ATTACHMENT_ABOVE_CENTER, ATTACHMENT_LEFT_OF_CENTER, ATTACHMENT_RIGHT_OF_CENTER};

  // Tile zoom thresholds used when choosing identifiers for POI labels.
  private static final int MAX_ZOOM_FOR_POI_ROAD_SHIELDS = 13;
  private static final int MIN_ZOOM_FOR_DUPLICATE_TRANSIT_STATIONS = 14;
  
  private final float[] mBuffer = new float[8];

  private final String mIdentifier;
  
  /**
   * The position of the label in 3d.
   * This is set by the constructor.
   */
  protected Point mCenter;
  
  private Point mAlternateCenter;
  
  /** The primary creator for the texture to be shown at this label. */
  protected final TextureCreator mPrimaryTextureCreator;
  
  /** 
   *  The texture creator for the secondary texture to be shown at this label.
   *  This may be {@code null}. 
   */
  protected final TextureCreator mSecondaryTextureCreator;

  /** 
   * Indicates whether the size of the texture should remain constant in screen
   * space or whether it should scale with the map. 
   */
  private final boolean mIsConstantScreenSpace;

  /** 
   * The allowed attachment locations of the secondary texture creator.
   */
  private final int[] mAllowedSecondaryAttachments;
  
  /**
   * Index into mAllowedSecondaryAttachments of the current attachment. This
   * defaults to the first value in the array.
   */
  private int mSecondaryAttachmentIndex;
  
  /** 
   * The attachment location of the secondary texture creator. This is only used
   * if there is a secondary texture creator present.
   */
  protected int mSecondaryAttachment;
  
  /** The interval in modeled units between pixels in image space. */
  private float mUnitSize;

  /**
   * Offsets in pixels about mCenter representing the quad on which this label
   * resides.
   */
  protected float mBottomOffsetPx;
  protected float mLeftOffsetPx;
  protected float mRightOffsetPx;
  protected float mTopOffsetPx;

  private Texture mPrimaryTexture;
  private Texture mSecondaryTexture;

  private final VertexBuffer mVertexBuffer;
  private final TexCoordBuffer mTexCoordBuffer;
  
  private Frustum2D mBound;
  private VertexBuffer mBoundVertexBuffer;

  private boolean mWasUsing2DOverheadCamera;
  private float mLastZoom;
  private boolean mIsInitialized;
  private boolean mIsGeometryStale;
  private Animations.HalfSecondFadeIn mAnimation;
  private final float mApproximateScreenArea;

  GLPointLabel(Feature proto, String identifier, Point center, Point alternateCenter,
      float minZoom, float maxZoom, boolean isImportant, boolean isConstantScreenSpace, 
      TextureCreator primaryTextureCreator, TextureCreator secondaryTextureCreator, 
      int[] allowedSecondaryAttachments) {
    super(proto, proto.getStyle(), minZoom, maxZoom, proto.getRank(), isImportant);

    mIdentifier = identifier;
    mCenter = center;
    mAlternateCenter = alternateCenter;
    mPrimaryTextureCreator = primaryTextureCreator;
    mSecondaryTextureCreator = secondaryTextureCreator;
    mIsConstantScreenSpace = isConstantScreenSpace;
    mAllowedSecondaryAttachments = allowedSecondaryAttachments;
    mSecondaryAttachmentIndex = 0;
    // The allowed attachments array must hold at least one entry, since index 0 becomes the
    // starting attachment. An empty array throws here.
    mSecondaryAttachment = mAllowedSecondaryAttachments[mSecondaryAttachmentIndex];
    mVertexBuffer = new VertexBuffer(8);
    mTexCoordBuffer = new TexCoordBuffer(8);
    mIsInitialized = false;
    mIsGeometryStale = false;
    
    // This is a rough footprint: the pixel areas of both textures are summed and any overlap is
    // ignored. For example, a 40x20 icon with 60x12 text gives 800 + 720 = 1520.
    float area = primaryTextureCreator.getWidth() * primaryTextureCreator.getHeight();
    if (mSecondaryTextureCreator != null) {
      area += secondaryTextureCreator.getWidth() * secondaryTextureCreator.getHeight();
    }
    mApproximateScreenArea = area;
  }
  
  /**
   * Creates the correct {@link TextTextureCreator} for the given parameters.
   * @param textGenerator the text generator to use
   * @param text the text to show
   * @param feature the feature showing the label
   * @param camera the camera that will render the label
   * 
   * @return {@code null} if the text texture creator could not be created
   */
  static TextTextureCreator buildTextTextureCreator(
      TextGenerator textGenerator, LabelTheme theme, String text, Feature feature, Camera camera) {
    if (text == null || text.length() == 0 || textGenerator == null) {
      return null;
    }
    
    Style style = feature.getStyle();
    // A zero alpha byte in the ARGB text color means fully transparent text, so no label is built
    // for it. A non-positive text size is rejected the same way.
    if (style.getTextSize() <= 0 || (style.getTextColor() & 0xff000000) == 0) {
      return null;
    }
    
    int backgroundColor = 0;
    // The first fill style's color becomes the text background. A value of 0 means no background,
    // and any nonzero background makes the text texture drop its outline.
    if (style.getNumFillStyles() > 0) {
      backgroundColor = style.getFillColor(0);
    }
    
    TextTextureCreator textTextureCreator = new TextTextureCreator(
        textGenerator, text, getTextSize(feature.getStyle(), theme, camera.getScreenDensity()),
        style, backgroundColor, theme.mPointLabelFont);
    // A zero-sized texture would give a degenerate quad, so callers get null and create no label.
    if (textTextureCreator.getWidth() == 0 || textTextureCreator.getHeight() == 0) {
      // The text produced an empty texture. Just bail out.
      textTextureCreator = null;
    }
    
    return textTextureCreator;
  }

  /**
   * Creates an area label.
   * @param area the area the label is shown for.
   * @param center the location of the area label
   * @param isImportant {@code True} if the label is important.
   * @param camera the camera that will be rendering the label
   * @param textGenerator the text generator that can generate the bitmaps for
   *     the labels.
   * @return a label that can be rendered.
   */
  public static GLPointLabel createLabel(
      Area area, Point center, boolean isImportant, Camera camera, TextGenerator textGenerator, LabelTheme theme) {
    TextTextureCreator textTextureCreator = buildTextTextureCreator(
        textGenerator, theme, area.getName(), area, camera);
    return textTextureCreator == null ? null 
        : new GLPointLabel(area, area.getName(), center, null, -1, -1, isImportant, false,
            textTextureCreator, null, CENTER_ONLY_ATTACHMENTS);
  }

  /**
   * Creates a POI label. Any given POI may result in creating several different
   * types of labels: POIs with an icon and no name, POIs with a name and an
   * icon, and POIs with a name and no icon.
   * @param poi the POI to create a label for.
   * @param bitmap the bitmap to show at the POI.
   * @param scale the scale to apply to the bitmap. It is further scaled by
   *     {@code getScreenDensity()}, and by the theme's large icon scale factor
   *     for tall icons.
   * @param center the location of the POI
   * @param isImportant {@code True} if the label is important.
   * @param camera the camera that will be rendering the label
   * @param cache the cache used to store the bitmap.
   * @param textGenerator the text generator that can generate the bitmaps for
   *     text label.
   * @return a label that can be rendered.
   */
  public static GLPointLabel createLabel(
      PointOfInterest poi, Bitmap bitmap, float scale, Point center,
      boolean isImportant, Camera camera, Texture.Cache<Bitmap> cache,
      TextGenerator textGenerator, LabelTheme theme) {
    
    // Check if there is a text version of this POI.
    TextureCreator primaryTextureCreator = buildTextTextureCreator(
        textGenerator, theme, poi.getName(), poi, camera);
    
    // Create the bitmap-based versions.
    TextureCreator secondaryTextureCreator = null;
    String identifier = poi.getName();
    boolean isConstantScreenSpace;
    int[] allowedAttachments;
    
    if (bitmap != null) {
      int minIconHeightForScaling = ParameterManager.getParameters().getVectorMinIconHeightForScalingPx();
      // For POIs the height test uses the caller's scale before screen density is applied. For
      // example, a 20 px bitmap at scale 1.5 is tested as 30 px, then multiplied by the large icon
      // factor if it qualifies, and then by density.
      if (bitmap.getHeight() * scale >= minIconHeightForScaling) {
        scale *= theme.mLargeIconScaleFactor;
      }
      scale *= camera.getScreenDensity();
  
      // We got a bitmap creator, so any text creator will be the secondary
      // creator.
      secondaryTextureCreator = primaryTextureCreator;
      primaryTextureCreator = new BitmapTextureCreator(bitmap, scale, cache);
      isConstantScreenSpace = false;
      allowedAttachments = FOUR_DIRECTION_ATTACHMENTS;

      // The identifier depends on what the label shows. Name plus icon uses name + icon id. An
      // icon without a name uses the bare icon id at tile zoom 13 and below, and adds the center
      // position above zoom 13.
      if (poi.getName().length() > 0) {
        // We have both bitmap and name, so combine them in the identifier.
        identifier = poi.getName() + poi.getIconId();
      } else if (poi.getTileCoords().getZoom() > MAX_ZOOM_FOR_POI_ROAD_SHIELDS) {
        // We have icon but not name. Several POIs may collide with the same
        // identifier, so add location-based info to prevent collisions.
        identifier = center.toString() + poi.getIconId();
      } else {
        // Just use the icon ID for the identifier.
        identifier = poi.getIconId();
      }

      // This overrides the identifier chosen above. It applies when there is a name but no text
      // texture, at tile zoom 14 or more.
      if (poi.getName().length() > 0 && secondaryTextureCreator == null &&
          poi.getTileCoords().getZoom() >= MIN_ZOOM_FOR_DUPLICATE_TRANSIT_STATIONS) {
        // We have a name but no text (secondaryTextureCreator == null), and
        // this is a high-zoom label, so add in location info to the identifier
        // to avoid potential collisions.
        identifier = poi.getName() + center.toString() + poi.getIconId();
      }

    } else {
      // The only thing that will ever show up for this POI is a text label.
      isConstantScreenSpace = true;
      allowedAttachments = CENTER_ONLY_ATTACHMENTS;
    }

    // Reached when there is no bitmap and no usable text, so there is nothing to draw.
    if (primaryTextureCreator == null) {
      return null;
    }

    // An interactive label is built only when all three hold: the server id is non-empty, the name
    // is non-empty, and the theme allows clickable labels.
    if (TextUtils.isEmpty(poi.getServerId()) || poi.getName().length() <= 0 
        || !theme.mAllowClickableLabels) {
      return new GLPointLabel(poi, identifier, center, null,
          poi.getMinCameraZoomLevel(), poi.getMaxCameraZoomLevel(), 
          isImportant, isConstantScreenSpace, primaryTextureCreator, 
          secondaryTextureCreator, allowedAttachments);
    } else {
      return new GLInteractivePoiLabel(poi, identifier, center, null,
          poi.getMinCameraZoomLevel(), poi.getMaxCameraZoomLevel(), 
          isImportant, isConstantScreenSpace, primaryTextureCreator, 
          secondaryTextureCreator, allowedAttachments);
    }
  }
  
  /**
   * Creates a road label.
   * @param proto the road feature
   * @param iconBitmap the icon for the road
   * @param iconUrl a URL identifying this icon.
   * @param anchorPoint the anchor point for the label
   * @param alternateAnchorPoint a second anchor point to try if the first is not available.
   * @param theme the map color theme
   * @param camera the camera that will render the label
   * @param bitmapCache cache for bitmap textures.
   */
  public static GLPointLabel createLabel(
      Road proto, Bitmap iconBitmap, String iconUrl, Point anchorPoint,
      Point alternateAnchorPoint, boolean isImportant, LabelTheme theme, Camera camera,
      Texture.Cache<Bitmap> bitmapCache) {

    float scale = camera.getScreenDensity();
    int minIconHeightForScaling = ParameterManager.getParameters().getVectorMinIconHeightForScalingPx();
    // Unlike the POI path, this compares the raw bitmap height, with no prior scale applied.
    if (iconBitmap.getHeight() >= minIconHeightForScaling) {
      scale *= theme.mLargeIconScaleFactor;
    }

    TextureCreator bitmapCreator = new BitmapTextureCreator(
        iconBitmap, scale, bitmapCache);
    return new GLPointLabel(
        proto, iconUrl, anchorPoint, alternateAnchorPoint, -1, -1, isImportant, false,
        bitmapCreator, null, CENTER_ONLY_ATTACHMENTS);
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
  public boolean updateCamera(Camera camera) {
    // Create a screen space bound around the text.
    boolean viewingFromADirectlyOverheadAngle =
        (camera.getViewingAngle() == 0 && camera.getBearing() == 0);
    float zoom = camera.getZoom();
    // The cached bound is reused only when both the previous and current cameras look straight
    // down at exactly the same zoom. tryAlternateCandidate clears mBound to force a rebuild.
    if (mBound != null && mWasUsing2DOverheadCamera && viewingFromADirectlyOverheadAngle
        && zoom == mLastZoom) {

      // We've already generated a Bound for this case. If zoom is
      // the same and the camera is still directly overhead, the
      // orientation and shape of the bound will be identical.
      return true;
    } else {
      mWasUsing2DOverheadCamera = viewingFromADirectlyOverheadAngle;
      mLastZoom = zoom;

      // The first texture creator always exists and is centered on mCenter.
      int primaryWidth = mPrimaryTextureCreator.getWidth() >> 1;
      // The >> 1 halving truncates odd sizes. A width of 41 gives a half-width of 20, so the bound
      // spans 40 px.
      int primaryHeight = mPrimaryTextureCreator.getHeight() >> 1;
      
      if (mSecondaryTextureCreator == null) {
        // This case is simple - set all the offsets.
        mLeftOffsetPx = -primaryWidth;
        mRightOffsetPx = primaryWidth;
        mTopOffsetPx = -primaryHeight;
        mBottomOffsetPx = primaryHeight;
        
      } else {
        // This is more complicated because the second texture creator needs to
        // be placed appropriately relative to the first. This figures out how
        // the second bitmap is situated in regards to the first based on the
        // attachment.
        
        int secondaryWidth = mSecondaryTextureCreator.getWidth() >> 1;
        int secondaryHeight = mSecondaryTextureCreator.getHeight() >> 1;
        
        // Pick the largest half-widths/heights.
        int halfWidth = primaryWidth > secondaryWidth ? primaryWidth : secondaryWidth;
        // Across the attachment axis, the bound takes the larger of the two textures.
        int halfHeight = primaryHeight > secondaryHeight ? primaryHeight : secondaryHeight;

        switch(mSecondaryAttachment) {
        case ATTACHMENT_ABOVE_CENTER:
          mLeftOffsetPx = -halfWidth;
          mRightOffsetPx = halfWidth;
          // Screen y grows downward, so the top offset is negative. The secondary adds its full
          // height beyond the primary. Example: primary 32 high, secondary 12 high gives top -16 -
          // 12 = -28 and bottom 16.
          mTopOffsetPx = -primaryHeight - (secondaryHeight << 1);
          mBottomOffsetPx = primaryHeight;
          break;
        case ATTACHMENT_LEFT_OF_CENTER:
          mLeftOffsetPx = -primaryWidth - (secondaryWidth << 1);
          mRightOffsetPx = primaryWidth;
          mTopOffsetPx = -halfHeight;
          mBottomOffsetPx = halfHeight;
          break;
        case ATTACHMENT_RIGHT_OF_CENTER:
          mLeftOffsetPx = -primaryWidth;
          mRightOffsetPx = primaryWidth + (secondaryWidth << 1);
          mTopOffsetPx = -halfHeight;
          mBottomOffsetPx = halfHeight;
          break;
        case ATTACHMENT_BELOW_CENTER:
          mLeftOffsetPx = -halfWidth;
          mRightOffsetPx = halfWidth;
          mTopOffsetPx = -primaryHeight;
          mBottomOffsetPx = primaryHeight + (secondaryHeight << 1);
          break;
        case ATTACHMENT_AT_CENTER:
        // Unknown attachment values are bounded the same way as a centered secondary.
        default: // Fall through.
          // The icon is completely centered.
          mLeftOffsetPx = -halfWidth;
          mRightOffsetPx = halfWidth;
          mTopOffsetPx = -halfHeight;
          mBottomOffsetPx = halfHeight;
          break;
        }
      }
      
      Point cameraToLabelV = RenderThread.POINTS.a0;
      Point.subtract(camera.getWorldPosition(), mCenter, cameraToLabelV);
      // A constant-screen-space label sizes its unit from its own depth, so it keeps its pixel
      // size. Other labels size from the camera distance, and their offsets are scaled to match.
      // Example: distance 100 and scene depth 200 give a correction of 0.5, which halves every
      // offset.
      if (mIsConstantScreenSpace) {
        // Size the label by its depth in the scene.
        float depth = camera.getSceneDepth(mCenter, true);
        mUnitSize = camera.getModelSize(1, depth);
      } else {
        // Whenever the scene depth is different than the camera distance, the
        // offsets are scaled by estimatedDepth / sceneDepth.
        float estimatedDepth = camera.getDistance();
        mUnitSize = camera.getModelSize(1, estimatedDepth);
        float depthCorrection = estimatedDepth / camera.getSceneDepth(mCenter, true);
        mLeftOffsetPx *= depthCorrection;
        mRightOffsetPx *= depthCorrection;
        mTopOffsetPx *= depthCorrection;
        mBottomOffsetPx *= depthCorrection;
      }
      camera.getScreenCoordinatesWithBuffer(mCenter, mBuffer);
      float labelCenterX = mBuffer[0];
      float labelCenterY = mBuffer[1];
      mBound = camera.getGroundPlaneQuad(labelCenterX + mLeftOffsetPx, labelCenterX + mRightOffsetPx,
          labelCenterY + mTopOffsetPx, labelCenterY + mBottomOffsetPx);

      // A null quad means the label could not be placed, and the caller is told false.
      return mBound != null;
    }
  }

  @Override
  public Region2D getBound() {
    return mBound;
  }

  @Override
  public void destroy() {
    // Texture references taken by addRef are released before the creators are destroyed.
    super.destroy();

    if (mPrimaryTexture != null) {
      mPrimaryTexture.releaseRef();
      mPrimaryTexture = null;
    }
    
    if (mSecondaryTexture != null) {
      mSecondaryTexture.releaseRef();
      mSecondaryTexture = null;
    }
    
    if (mPrimaryTextureCreator != null) {
      mPrimaryTextureCreator.destroy();
    }
    
    if (mSecondaryTextureCreator != null) {
      mSecondaryTextureCreator.destroy();
    }
  }

  @Override
  public void draw(GLState state, Camera camera, int drawMode, int pass) {
    // Initialization can fail, for example when tryOperation refuses. mIsInitialized then stays
    // false and the next draw tries again.
    if (!mIsInitialized && !initialize(state, drawMode)) {
      return;
    }
    
    if (mIsGeometryStale) {
      generateGLGeometry(state);
    }
    
    if (mVertexBuffer.vertexCount() == 0) {
      return;
    }

    GL10 gl = state.mGL;
    // The push and pop keep the label's local transform from leaking into later draws.
    gl.glPushMatrix();
    drawInternal(state, camera);
    gl.glPopMatrix();
  }
  
  private void drawInternal(GLState state, Camera camera) {
    GL10 gl = state.mGL;
    
    Transform.setUpLocalCoordinateSystem(gl, camera, mCenter, mUnitSize);

    Transform.billboard(gl, camera);
    
    mVertexBuffer.bind(state);
    mTexCoordBuffer.bind(state);

    int opacity;
    if (mAnimation != null) {
      opacity = mAnimation.getOpacity(state);
      // 65536 is 1.0 in the 16.16 fixed point used by glColor4x. Once the fade reaches full
      // opacity, the animation is dropped and later frames use 65536 directly.
      if (opacity == 65536) {
        mAnimation = null;
      }
    } else {
      opacity = 65536;
    }
    state.mGL.glColor4x(opacity, opacity, opacity, opacity);
    
    // Draw the primary texture as the first two triangles in the buffer, 
    // the secondary texture as the next two triangles if needed.
    
    mPrimaryTexture.bind(gl);
    // Vertices 0-3 are the primary quad and 4-7 the secondary, in the order generateGLGeometry
    // adds them.
    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
    
    if (mSecondaryTexture != null) {
      mSecondaryTexture.bind(gl);
      gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 4, 4);
    }
  }
  
  /**
   * Generate the textures and geometry for rendering.
   * @param state the state to use for the processing
   * @return {@code true} if the operation completed successfully.
   */
  boolean initialize(GLState state, int drawMode) {
    // Try to get the textures from the cache. If at least one cannot be found,
    // the textures will be regenerated from scratch.
    if (!getTexturesFromCache(drawMode)) {
      // When the operation is refused, no texture is created and the label stays uninitialized.
      if (!state.tryOperation(FrameRateRegulator.COST_LABEL_LOAD)) {
        return false;
      }
    
      // Generate any texture resources first.
      mPrimaryTexture = mPrimaryTextureCreator.getTexture(state, drawMode);
      
      if (mSecondaryTextureCreator != null) {
        // Textures obtained here hold a reference that destroy releases.
        mSecondaryTexture = mSecondaryTextureCreator.getTexture(state, drawMode);
      }
    }

    // The textures have been generated.
    generateGLGeometry(state);

    // mShouldAnimate comes from the base class. Only labels with it set fade in.
    if (mShouldAnimate) {
      mAnimation = new Animations.HalfSecondFadeIn();
    }
    mIsInitialized = true;
    return true;
  }
  
  private boolean getTexturesFromCache(int drawMode) {
    boolean hasSecondary = mSecondaryTextureCreator != null;
    
    // The cache lookup is all-or-nothing. A hit adds a reference, so a partial hit is released
    // below before regenerating both textures.
    mPrimaryTexture = mPrimaryTextureCreator.getCachedTexture(drawMode);

    // Check the cache for the secondary texture.
    if (hasSecondary) {
      mSecondaryTexture = mSecondaryTextureCreator.getCachedTexture(drawMode);
    }
    
    // Confirm the cache fetches.
    if (mPrimaryTexture == null || (hasSecondary && mSecondaryTexture == null)) {
      // At least one cache fetch failed. Release any retrieved from cache.
      if (mPrimaryTexture != null) {
        mPrimaryTexture.releaseRef();
        mPrimaryTexture = null;
      }
      
      if (mSecondaryTexture != null) {
        mSecondaryTexture.releaseRef();
        mSecondaryTexture = null;
      }
      
      return false;
    }
    
    return true;
  }

  private void generateGLGeometry(GLState state) {
    mVertexBuffer.clear();
    mTexCoordBuffer.clear();

    // The buffer size follows whether a secondary texture was actually obtained, not whether a
    // secondary creator exists.
    if (mSecondaryTexture == null) {
      // We only need two triangles in the buffer for the first texture.
      mVertexBuffer.ensureCapacity(4);
      mTexCoordBuffer.ensureCapacity(4);
    } else {
      // We need four triangles in the buffer - two for the first texture,
      // two for the second.
      mVertexBuffer.ensureCapacity(8);
      mTexCoordBuffer.ensureCapacity(8);
    }
    
    // This creates vertex and texture information for the primary texture,
    // which spans from (-(width/2), -(height/2)) to (width/2, height/2).

    // Half the width and height in 16.16 fixed point.
    int fixedHalfWidth = mPrimaryTextureCreator.getWidth() << 15;
    // Shifting by 16 converts to 16.16 fixed point and halving is a shift right by 1, hence << 15.
    // A width of 64 gives 2097152, which is 32.0. Sizes of 65536 px or more would overflow an int.
    int fixedHalfHeight = mPrimaryTextureCreator.getHeight() << 15;
    
    // The quad lies in the x-z plane with y = 0, and its corners follow the fan order used in
    // drawInternal. Corners at -z take the maximum t coordinate below.
    mVertexBuffer.addVertexFixed(-fixedHalfWidth, 0, -fixedHalfHeight);
    mVertexBuffer.addVertexFixed(fixedHalfWidth, 0, -fixedHalfHeight);
    mVertexBuffer.addVertexFixed(fixedHalfWidth, 0, fixedHalfHeight);
    mVertexBuffer.addVertexFixed(-fixedHalfWidth, 0, fixedHalfHeight);
    
    // Texture coordinates run from 0 to the texture's own maximum rather than to 1.
    float maxTexSU = mPrimaryTexture.getMaxTexX();
    float maxTexTV = mPrimaryTexture.getMaxTexY();
    
    mTexCoordBuffer.addTexCoordFloat(0, maxTexTV);
    mTexCoordBuffer.addTexCoordFloat(maxTexSU, maxTexTV);
    mTexCoordBuffer.addTexCoordFloat(maxTexSU, 0);
    mTexCoordBuffer.addTexCoordFloat(0, 0);
    
    // The primary texture is now at the origin. Add the second texture if
    // needed, translating based on the different attachment locations.
    
    if (mSecondaryTexture != null) {
      // Half the width and height of the second texture in 16.16 fixed point.
      int secondFixedHalfWidth = mSecondaryTextureCreator.getWidth() << 15;
      int secondFixedHalfHeight = mSecondaryTextureCreator.getHeight() << 15;
      
      int horiz = 0;
      int vert = 0;
      // ATTACHMENT_AT_CENTER has no case, so horiz and vert stay 0 and the secondary is drawn over
      // the primary. Here +z is screen-up, the opposite of the screen-y offsets in updateCamera.
      switch (mSecondaryAttachment) {
        case ATTACHMENT_BELOW_CENTER:
          vert = -fixedHalfHeight - secondFixedHalfHeight;
          break;
        case ATTACHMENT_RIGHT_OF_CENTER:
          horiz = fixedHalfWidth + secondFixedHalfWidth;
          break;
        case ATTACHMENT_ABOVE_CENTER:
          vert = fixedHalfHeight + secondFixedHalfHeight;
          break;
        case ATTACHMENT_LEFT_OF_CENTER:
          horiz = -fixedHalfWidth - secondFixedHalfWidth;
          break;
      }
      
      mVertexBuffer.addVertexFixed(horiz - secondFixedHalfWidth, 0, vert - secondFixedHalfHeight);
      mVertexBuffer.addVertexFixed(horiz + secondFixedHalfWidth, 0, vert - secondFixedHalfHeight);
      mVertexBuffer.addVertexFixed(horiz + secondFixedHalfWidth, 0, vert + secondFixedHalfHeight);
      mVertexBuffer.addVertexFixed(horiz - secondFixedHalfWidth, 0, vert + secondFixedHalfHeight);
      
      maxTexSU = mSecondaryTexture.getMaxTexX();
      maxTexTV = mSecondaryTexture.getMaxTexY();
      
      mTexCoordBuffer.addTexCoordFloat(0, maxTexTV);
      mTexCoordBuffer.addTexCoordFloat(maxTexSU, maxTexTV);
      mTexCoordBuffer.addTexCoordFloat(maxTexSU, 0);
      mTexCoordBuffer.addTexCoordFloat(0, 0);
    }

    // This flag lets tryAlternateCandidate defer the rebuild until the next draw.
    mIsGeometryStale = false;
  }

  static int getTextSize(Style style, LabelTheme theme, float screenDensity) {
    return (int) getTextSizePx(style, theme.mPointTextScaleFactor, theme.mMinPointTextSizeDp,
        theme.mMaxPointTextSizeDp, screenDensity);
  }

  @Override
  public boolean isContainedInRegion(WrappedRegion2D region) {
    return region.contains(mCenter);
  }

  @Override
  public boolean tryAlternateCandidate(Camera camera) {
    // Each call advances to the next attachment and recomputes the bound right away. The vertex
    // geometry is rebuilt lazily in draw.
    if (mSecondaryAttachmentIndex + 1 < mAllowedSecondaryAttachments.length) {
      mSecondaryAttachment = mAllowedSecondaryAttachments[++mSecondaryAttachmentIndex];
      mBound = null;
      updateCamera(camera);
      mIsGeometryStale = true;
      return true;
    }
    
    // The alternate center is used at most once, because it is cleared after switching. The
    // attachment resets to the first entry. With a single attachment the geometry is relative to
    // mCenter and needs no rebuild.
    if (mAlternateCenter != null) {
      mCenter = mAlternateCenter;
      mAlternateCenter = null;
      if (mAllowedSecondaryAttachments.length > 1) {
        mSecondaryAttachmentIndex = 0;
        mSecondaryAttachment = mAllowedSecondaryAttachments[mSecondaryAttachmentIndex];
        mIsGeometryStale = true;
      }
      mBound = null;
      updateCamera(camera);
      return true;
    }
    
    return false;
  }

  private void generateLabelBoundGeometry() {
    if (mBoundVertexBuffer == null) {
      mBoundVertexBuffer = new VertexBuffer(8);
    } else {
      mBoundVertexBuffer.clear();
    }
    if (mBound == null) {
      return;
    }
    
    Point p = new Point();
    for (int i = 0; i < mBound.getNumVertices(); i++) {
      PointUtil2D.subtract(mBound.getVertex(i), mCenter, p);
      // Vertices are made relative to mCenter and scaled by mUnitSize rounded to an integer.
      mBoundVertexBuffer.addScaledVertex(p, Math.round(mUnitSize));
    }
  }
  
  Texture getTextureForTesting() {
    return mPrimaryTexture;
  }
  
  boolean isUsingBitmapTextureCreatorForTesting() {
    return mPrimaryTextureCreator instanceof BitmapTextureCreator;
  }

  TextureCreator getPrimaryTextureCreatorForTesting() {
    return mPrimaryTextureCreator;
  }

  TextureCreator getSecondaryTextureCreatorForTesting() {
    return mSecondaryTextureCreator;
  }
  
  int getSecondaryAttachmentForTesting() {
    return mSecondaryAttachment;
  }

  Point getCenterForTesting() {
    return mCenter;
  }
  
  /**
   * Simple interface for all texture creators.
   */
  interface TextureCreator {
    public int getWidth();
    public int getHeight();
    public Texture getTexture(GLState state, int drawMode); 
    public Texture getCachedTexture(int drawMode);
    public void destroy();
  }
  
  /**
   * Creates {@link Texture}s from a bitmap.
   */
  static class BitmapTextureCreator implements TextureCreator {
    private final Bitmap mBitmap;
    private final Texture.Cache<Bitmap> mCache;
    private final int mWidth;
    private final int mHeight;
    
    private boolean mIsTestMode;

    /**
     * @param bitmap the bitmap for the texture
     * @param scale the scale to apply to the bitmap.
     * @param cache a cache from which the bitmap can be associated with the
     *     generated texture.
     */
    BitmapTextureCreator(Bitmap bitmap, float scale, Texture.Cache<Bitmap> cache) {
      mBitmap = bitmap;
      mCache = cache;

      // Scaled sizes truncate. A 25 px bitmap at scale 1.5 gives 37.
      mWidth = (int) (mBitmap.getWidth() * scale); 
      mHeight = (int) (mBitmap.getHeight() * scale);
    }

    @Override
    public int getWidth() {
      return mWidth;
    }

    @Override
    public int getHeight() {
      return mHeight;
    }
    
    @Override
    public Texture getTexture(GLState state, int drawMode) {
      // The cache is keyed by the bitmap, so labels sharing a bitmap share a texture. Every call
      // adds a reference, including on a cache hit, and each one needs a releaseRef.
      Texture texture = mCache.get(mBitmap);
      
      if (texture == null) {
        texture = new Texture(state);
        if (mIsTestMode) {
          texture.setIsTestMode(true);
        }
        texture.setUseLinearFilter(true);
        texture.loadRGBA(mBitmap);
  
        mCache.insert(mBitmap, texture);
      }
      
      texture.addRef();
      return texture;
    }
    
    @Override
    public Texture getCachedTexture(int drawMode) {
      Texture texture = mCache.get(mBitmap); 
      if (texture != null) {
        texture.addRef();
      }
      return texture;
    }
    
    /** Sets this for testing. */
    void setIsTestMode(boolean isTestMode) {
      mIsTestMode = isTestMode;
    }
    
    /** For testing. */
    Bitmap getBitmapForTesting() {
      return mBitmap;
    }

    @Override
    public void destroy() {
      // The bitmap is recycled only in test mode. Otherwise it is left to its owner.
      if (mIsTestMode) {
        mBitmap.recycle();
      }
    }
  }

  /**
   * Creates a {@link Texture} from a string of text.
   */
  static class TextTextureCreator implements TextureCreator {
    private final TextGenerator mTextGenerator;
    private final String mText;
    private final int mTextSize;
    private final Style mTextStyle;
    private final int mBackgroundColor;
    private final TextGenerator.Font mFont;
    private final int mWidth;
    private final int mHeight;
    
    TextTextureCreator(
        TextGenerator textGenerator, String text, int textSize, Style style, 
        int backgroundColor, TextGenerator.Font font) {
      mTextGenerator = textGenerator;
      mText = text;
      mTextSize = textSize;
      mTextStyle = style;
      mBackgroundColor = backgroundColor;
      mFont = font;

      float[] textDim = textGenerator.getTextDimensions(text, font, textSize, true);
      // The font is compared by reference. A measured width of 100 gives 80.
      if (font == TextGenerator.FONT_CONDENSED) {
        // Condensed text takes 80% of its measured width.
        mWidth = (int) (textDim[0] * 0.8);
      } else {
        mWidth = (int) textDim[0];
      }
      mHeight = (int) textDim[1];
    }
    
    @Override
    public int getWidth() {
      return mWidth;
    }
    
    @Override
    public int getHeight() {
      return mHeight;
    }
    
    @Override
    public Texture getTexture(GLState state, int drawMode) {
      int outlineColor = getOutlineColor(mTextStyle, drawMode);

      // Text with a background is drawn without an outline.
      if (mBackgroundColor != 0) {
        outlineColor = Color.TRANSPARENT;
      }

      return mTextGenerator.getTextureForText(state, mText, mFont, mTextSize,
          getTextColor(mTextStyle, drawMode), outlineColor, mBackgroundColor);
    }
    
    @Override
    public Texture getCachedTexture(int drawMode) {
      return mTextGenerator.getCachedTexture(
          mText, mFont, mTextSize, getTextColor(mTextStyle, drawMode),
          getOutlineColor(mTextStyle, drawMode), mBackgroundColor);
    }
    
    @Override
    public void destroy() {
    }
  }
}
