package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Feature;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.Style;
import com.google.android.maps.driveabout.model.WrappedRegion2D;

/**
 * Represents a Label that will be displayed for a
 * feature.
 */
public abstract class GLLabel extends GLOverlay {
  protected final Feature mFeature;
  protected final Style mStyle;
  protected final float mMinZoomLevel;
  protected final float mMaxZoomLevel;
  protected final int mRank;
  protected final boolean mIsImportant;

  protected boolean mShouldAnimate;
  private boolean mIsDestroyed;

  protected GLLabel(Feature feature,
                    Style style,
                    float minZoomLevel,
                    float maxZoomLevel,
                    int rank,
                    boolean isImportant) {
    mFeature = feature;
    mStyle = style;
    mMinZoomLevel = minZoomLevel;
    mMaxZoomLevel = maxZoomLevel;
    mRank = rank;
    mIsImportant = isImportant;
  }  
  
  public Rectangle2D getBoundingBox() {
    // Derived from getBound on each call, so it follows the current region.
    return getBound().getBoundingBox();
  }

  @Override
  public int getDrawOrder() {
    // All labels share this draw order unless a subclass overrides it.
    return DRAW_ORDER_LABELS;
  }

  public abstract float getApproximateScreenArea();

  /**
   * @return the region covered by this label.
   */
  public abstract Region2D getBound();
  
  /**
   * @return a String identifying this {@link GLOverlay}.
   */
  public abstract String getIdentifier();

  /**
   * If supported, try to use an alternate label position for this
   * marker.  Doesn't need to be overriden if alternate candidate
   * locations are not supported.
   *
   * @param c the camera
   * @return true if an alternate position was used, false otherwise.
   */
  public boolean tryAlternateCandidate(Camera c) {
    return false;
  }

  /**
   * Mark this {@link GLLabel} as destroyed.
   */
  public void destroy() {
    // This only sets a flag; nothing is released here.
    mIsDestroyed = true;
  }
  
  /**
   * Is this {@link GLLabel} contained within the specified region.
   *
   * @param region the {@link WrappedRegion2D} to check.
   * @return true if this {@link GLLabel} is bound by the specified {@link WrappedRegion2D}, false
   * otherwise.
   */
  public boolean isContainedInRegion(WrappedRegion2D region) {
    // The bounding box test runs first, so the exact region test runs only when it passes.
    return region.getBoundingBox().contains(getBoundingBox()) &&
           region.contains(getBound());
  }
  
  /**
   * Generate a text color from a style.  Draw modes 2 and 3 use fixed
   * colors; otherwise the style's color is used, defaulting to black.
   *
   * @param style the {@link Style} to generate the text color from.
   * @param mode the draw mode.
   * @return the color to use for rendering the text.
   */
  public static int getTextColor(Style style, int mode) {
    int textColor;
    switch (mode) {
      case DrawMode.HYBRID:
        textColor = 0xFFFFFFFF;
        break;
      case DrawMode.NIGHT:
        textColor = 0xFFC0C0C0;
        break;
      default:
        textColor = style.getTextColor();
        // A style color of 0 is treated as unset and becomes opaque black, so fully transparent
        // black cannot be requested here.
        if (textColor == 0) {
          textColor = 0xFF000000;
        }
        break;
    }
    return textColor;
  }

  /**
   * Generate a text halo color from the Style.
   * Draw modes 2 and 3 use fixed colors; otherwise the outline is
   * computed from the text color.
   *
   * @param style the {@link Style} to generate the outline color from.
   * @param mode the draw mode.
   * @return the color to use for rendering the outline.
   */
  public static int getOutlineColor(Style style, int mode) {
    int outlineColor;
    switch (mode) {
      case DrawMode.HYBRID:
        outlineColor = 0xA0000000;
        break;
      case DrawMode.NIGHT:
        outlineColor = 0x80000000;
        break;
      default:
        // Default modes derive the outline from the same text color, including its black fallback.
        int textColor = getTextColor(style, mode);
        outlineColor = computeOutlineColor(textColor);
        break;
    }
    return outlineColor;
  }

  /**
   * Computes an outline color from the given text color.  Scales alpha,
   * and computes luminance to determine if the outline should be grey or
   * white.
   *
   * @param textColor
   * @return color integer for the given color.
   */
  static int computeOutlineColor(int textColor) {
    // The unsigned shift keeps alpha in 0..255, and it is then scaled to 160/255 of its value: 255
    // becomes 160 (0xA0), 128 becomes 80.
    int alpha = (textColor >>> 24) * 160 / 255;
    int red = (textColor >>> 16) & 0xFF;
    int green = (textColor >>> 8) & 0xFF;
    int blue = textColor & 0xFF;
    // The weights sum to 256, so y stays in 0..255. Pure green gives 151 and white gives 255.
    int y = (red * 77 + green * 151 + blue * 28) / 256;
    // Text with y below 192 gets a white outline; lighter text gets grey. Opaque black text yields
    // 0xA0FFFFFF, opaque white yields 0xA0808080.
    return (alpha << 24) | ((y < 0xC0) ? 0xFFFFFF : 0x808080);
  }
  
  public static float getTextSizePx(Style style,
                             float scale,
                             int textSizeMinDp,
                             int textSizeMaxDp,
                             float mapDpiFactor) {
    float textSizeDp = scale * style.getTextSize();
    // The size is clamped in dp before the DPI factor is applied. Scale 1.5 and size 12 give 18,
    // clamped to 16 with a max of 16, then 32 px at factor 2. If min exceeds max, min wins.
    textSizeDp = Math.max(textSizeMinDp,
                          Math.min(textSizeMaxDp, textSizeDp));
    return textSizeDp * mapDpiFactor;
  }
  
  public void setShouldAnimate(boolean shouldAnimate) {
    mShouldAnimate = shouldAnimate;
  }

  public int getRank() {
    return mRank;
  }

  public final Feature getFeature() {
    return mFeature;
  }

  public final Style getStyle() {
    return mStyle;
  }

  public boolean isImportant() {
    return mIsImportant;
  }

  /**
   * Get the min zoom level this {@link GLLabel} should be displayed at.
   *
   * @return zoom level
   */
  public float getMinZoomLevel() {
    return mMinZoomLevel;
  }

  /**
   * Get the max zoom level this {@link GLLabel} should be displayed at.
   *
   * @return zoom level
   */
  public float getMaxZoomLevel() {
    return mMaxZoomLevel;
  }
  
  /**
   * For tests.
   *
   * @return if the {@link GLLabel} has been destroyed.
   */
  boolean isDestroyedForTesting() {
    return mIsDestroyed;
  }
  
  /**
   * For tests.
   *
   * @return if the {@link GLLabel} should be animated.
   */
  boolean shouldAnimateForTesting() {
    return mShouldAnimate;
  }
}
