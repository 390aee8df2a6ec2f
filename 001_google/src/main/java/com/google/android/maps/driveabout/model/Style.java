/*
 * Drawing style holding fill colors per brush, a stroke color and width per pen, and a text color
 * and size, tagged with an id that equals and hashCode ignore. unpack and pack share one stream
 * layout in which each width travels as one unsigned byte of fixed point. copy reuses the
 * original's arrays, so copied styles share them with their source.
 */
package com.google.android.maps.driveabout.model;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class Style {

  private static final int[] EMPTY_COLOR_ARRAY = new int[0];
  private static final float[] EMPTY_WIDTH_ARRAY = new float[0];

  /**
   * Shared fallback with id 0, no fills or pens, and text color and size 0; StyleTable returns it
   * for ids past its end.
   */
  private static Style sDefaultStyle =
      new Style(0,
                EMPTY_COLOR_ARRAY,
                EMPTY_COLOR_ARRAY,
                EMPTY_WIDTH_ARRAY,
                0,
                0);

  private int mId;
  // per pen
  private int[] mStrokeColors;
  private float[] mStrokeWidths;
  // per brush
  private int[] mFillColors;
  // per label
  private int mTextColor;
  private int mTextSize;

  // Widths are stored as fixed point with 3 fractional bits.
  private static float fixedToFloat(int value) {
    // E.g. a stored 18 becomes 2.25, and the unsigned byte range 0 to 255 covers widths 0 to
    // 31.875.
    return ((float)value) / 8.0f;
  }

  private static int floatToFixed(float value) {
    // Adding 0.5 before truncating rounds non-negative widths to the nearest eighth: 2.3 becomes
    // 18.4 + 0.5, truncated to 18.
    return ((int)((value * 8.0f) + 0.5f));
  }

  public static Style unpack(int styleId, DataInput in) throws IOException {
    int numFillColors = VarInt.parse32(in);
    int[] fillColors;
    // A count of zero or below yields the shared empty array and the loop does not run, so a
    // negative count reads no colors.
    if (numFillColors > 0) {
      fillColors = new int[numFillColors];
    } else {
      fillColors = EMPTY_COLOR_ARRAY;
    }
    for (int i = 0; i < numFillColors; i++) {
      fillColors[i] = in.readInt();
    }
    int numPens = VarInt.parse32(in);
    int[] strokeColors;
    if (numPens > 0) {
      strokeColors = new int[numPens];
    } else {
      strokeColors = EMPTY_COLOR_ARRAY;
    }
    float[] strokeWidths;
    if (numPens > 0) {
      strokeWidths = new float[numPens];
    } else {
      strokeWidths = EMPTY_WIDTH_ARRAY;
    }
    for (int i = 0; i < numPens; i++) {
      strokeColors[i] = in.readInt();
      // Each pen is a 4-byte color followed by one width byte.
      strokeWidths[i] = fixedToFloat(in.readUnsignedByte());
    }
    int textColor = in.readInt();
    // Read as an unsigned byte, so text size is 0 to 255.
    int textSize = in.readUnsignedByte();
    Style style =
        new Style(styleId, fillColors, strokeColors, strokeWidths, textColor, textSize);
    return style;
  }

  public void pack(DataOutput out) throws IOException {
    VarInt.write32(out, mFillColors.length);
    for (int i = 0; i < mFillColors.length; i++) {
      out.writeInt(mFillColors[i]);
    }
    VarInt.write32(out, mStrokeColors.length);
    for (int i = 0; i < mStrokeColors.length; i++) {
      out.writeInt(mStrokeColors[i]);
      out.writeByte(floatToFixed(mStrokeWidths[i]));
    }
    out.writeInt(mTextColor);
    out.writeByte(mTextSize);
  }

  public static Style getDefault() {
    return sDefaultStyle;
  }

  public Style(int id,
               int[] fillColors, int[] strokeColors, float[] strokeWidths, int textColor, int textSize) {
    mId = id;
    mFillColors = fillColors;
    mStrokeColors = strokeColors;
    mStrokeWidths = strokeWidths;
    mTextColor = textColor;
    mTextSize = textSize;
  }

  public static Style copy(Style orig) {
    return copy(orig, orig.mId);
  }

  /**
   * The new Style gets newId but holds the same array objects as orig, not copies of them.
   */
  public static Style copy(Style orig, int newId) {
    return new Style(
        newId,
        orig.mFillColors,
        orig.mStrokeColors,
        orig.mStrokeWidths,
        orig.mTextColor,
        orig.mTextSize);
  }
  public int getId() {
    return mId;
  }

  public int getNumStrokeStyles() {
    return mStrokeColors.length;
  }

  public int getStrokeColor(int penId) {
    return mStrokeColors[penId];
  }

  public float getStrokeWidth(int penId) {
    return mStrokeWidths[penId];
  }

  public int getNumFillStyles() {
    return mFillColors.length;
  }

  public int getFillColor(int brushId) {
    return mFillColors[brushId];
  }

  public int getTextColor() {
    return mTextColor;
  }

  public int getTextSize() {
    return mTextSize;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Covers exactly the fields equals compares and leaves out mId, so renumbered copies in a
    // StyleTable still hash and compare equal.
    result = prime * result + Arrays.hashCode(mFillColors);
    result = prime * result + Arrays.hashCode(mStrokeColors);
    result = prime * result + Arrays.hashCode(mStrokeWidths);
    result = prime * result + mTextColor;
    result = prime * result + mTextSize;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof Style) {
      Style other = (Style)obj;
      return Arrays.equals(mFillColors, other.mFillColors) &&
             Arrays.equals(mStrokeColors, other.mStrokeColors) &&
             Arrays.equals(mStrokeWidths, other.mStrokeWidths) &&
             mTextColor == other.mTextColor &&
             mTextSize == other.mTextSize;
    }
    return false;
  }

}
