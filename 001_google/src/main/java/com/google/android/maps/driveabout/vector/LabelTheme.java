/*
 * Holds fixed text-styling settings for labels: a font and sizes each for road, point and line
 * labels, plus padding, icon scale and two behaviour flags. The constructor is private, so only
 * the three preset instances exist.
 */
package com.google.android.maps.driveabout.vector;

/**
 * Defines configuration parameters used to style various types of
 * labels in the vector maps renderer.
 *
 */
public class LabelTheme {
    /**
     * The navigation preset uses bold road text and larger point sizes, prefers cross streets and
     * turns clickable labels off, unlike both map presets.
     */
    public static final LabelTheme NAVIGATION = new LabelTheme(
            TextGenerator.FONT_BOLD, 18, 12,
            TextGenerator.FONT_CONDENSED, 1.6f, 14, 32,
            TextGenerator.FONT_NORMAL, 1.2f, 8, 16,
            1.85f, 0.4f, true, false);

    public static final LabelTheme VECTOR_MAP = new LabelTheme(
            TextGenerator.FONT_NORMAL, 11, 11,
            TextGenerator.FONT_NORMAL, 1.0f, 8, 24,
            TextGenerator.FONT_NORMAL, 1.2f, 8, 16,
            1.2f, .25f, false, true);

    /**
     * Matches VECTOR_MAP except that every size is 2 to 4 dp larger (for example, the road text is
     * 13 instead of 11) and the point scale is 1.2 instead of 1.0.
     */
    public static final LabelTheme VECTOR_MAP_TABLET = new LabelTheme(
            TextGenerator.FONT_NORMAL, 13, 13,
            TextGenerator.FONT_NORMAL, 1.2f, 10, 28,
            TextGenerator.FONT_NORMAL, 1.2f, 10, 20,
            1.2f, .25f, false, true);

  /**
   * The fields are package-private finals, so code in this package reads them directly; sizes
   * ending in Dp are in density-independent pixels.
   */
  final TextGenerator.Font mRoadLabelFont;
  final int mNearRoadTextSizeDp;
  final int mFarRoadTextSizeDp;
  final TextGenerator.Font mPointLabelFont;
  /**
   * Point and line text each get a scale factor together with a min and max size pair, so each
   * preset sets both a scaling and the bounds it applies to.
   */
  final float mPointTextScaleFactor;
  final int mMinPointTextSizeDp;
  final int mMaxPointTextSizeDp;
  final TextGenerator.Font mLineLabelFont;
  final float mLineTextScaleFactor;
  final int mMinLineTextSizeDp;
  final int mMaxLineTextSizeDp;
  final float mLineVerticalPaddingRatio;
  final float mLargeIconScaleFactor;
  final boolean mPreferCrossStreets;
  final boolean mAllowClickableLabels;

  private LabelTheme(TextGenerator.Font roadLabelFont, int nearRoadTextSizeDp,
      int farRoadTextSizeDp, TextGenerator.Font pointLabelFont, float pointTextScaleFactor,
      int minPointTextSizeDp, int maxPointTextSizeDp, TextGenerator.Font lineLabelFont,
      float lineTextScaleFactor, int minLineTextSizeDp, int maxLineTextSizeDp,
      float lineVerticalPaddingRatio, float largeIconScaleFactor, boolean preferCrossStreets,
      boolean allowClickableLabels) {
    mRoadLabelFont = roadLabelFont;
    mNearRoadTextSizeDp = nearRoadTextSizeDp;
    mFarRoadTextSizeDp = farRoadTextSizeDp;

    mPointLabelFont = pointLabelFont;
    mPointTextScaleFactor = pointTextScaleFactor;
    mMinPointTextSizeDp = minPointTextSizeDp;
    mMaxPointTextSizeDp = maxPointTextSizeDp;

    mLineLabelFont = lineLabelFont;
    mLineTextScaleFactor = lineTextScaleFactor;
    mMinLineTextSizeDp = minLineTextSizeDp;
    mMaxLineTextSizeDp = maxLineTextSizeDp;

    mLineVerticalPaddingRatio = lineVerticalPaddingRatio;
    mLargeIconScaleFactor = largeIconScaleFactor;

    mPreferCrossStreets = preferCrossStreets;
    mAllowClickableLabels = allowClickableLabels;
  }
}
