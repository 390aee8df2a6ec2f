package com.google.android.maps.driveabout.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

/**
 * An ImageSpan replacement that allows control over how tall the image is
 * relative to the line spacing. The image rendered by this class is also
 * filtered to make sure it looks smooth.
 */
public class ScalableImageSpan extends ReplacementSpan implements LineHeightSpan {

  private final Drawable mDrawable;
  /**
   * A positive ratio makes the image follow the text size; the fixed-size constructor stores -1 so
   * updateMetrics keeps the given pixel size.
   */
  private final float mScaleRatio;

  private int mImageWidth;
  private int mImageHeight;
  
  /**
   * Cached metrics are recomputed only when the paint's size or horizontal scale differs from
   * these.
   */
  private float mTextSize;
  private float mTextScaleX;

  private int mTop;
  private int mAscent;
  private int mDescent;
  private int mBottom;

  /**
   * Constructs ImageSpan that should be scaled proportional to the surrounding
   * font.
   * 
   * @param drawable the drawable to render in the span
   * @param scaleRatio the size of the image compared to the surrounding text.
   *        For example, a scale ratio of 2.0 will cause the image to be twice
   *        as tall as the surrounding text. A scale ratio of 0.5 will cause the
   *        image to be half as tall.
   */
  public ScalableImageSpan(Drawable drawable, float scaleRatio) {
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).setFilterBitmap(true);
    }
    mDrawable = drawable;
    mScaleRatio = scaleRatio;
  }

  /**
   * Constructs ImageSpan with a fixed height and width.
   * 
   * @param drawable the drawable to render in the span
   * @param width the desired width in pixels
   * @param height the desired height in pixels
   */
  public ScalableImageSpan(Drawable drawable, float width, float height) {
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).setFilterBitmap(true);
    }
    mDrawable = drawable;
    mScaleRatio = -1;
    mImageWidth = (int) Math.ceil(width);
    mImageHeight = (int) Math.ceil(height);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
      FontMetricsInt fm) {
    // Reports the image metrics through fm so the layout reserves room for the image.
    updateMetrics(paint);
    if (fm != null) {
      fm.ascent = mAscent;
      fm.descent = mDescent;

      fm.top = mTop;
      fm.bottom = mBottom;
    }
    return mImageWidth;
  }

  /**
   * Only ever grows the line: ascent and top are negative, so a smaller value means taller. Uses
   * metrics from an earlier getSize call.
   */
  @Override
  public void chooseHeight(CharSequence text, int start, int end, int spanstartv,
      int lineHeight, FontMetricsInt fm) {
    // See if we need to adjust the maximum ascent value.
    if (fm.ascent > mAscent) {
      fm.ascent = mAscent;
    }
    
    if (fm.descent < mDescent) {
      fm.descent = mDescent;
    }
    
    if (fm.top > mTop) {
      fm.top = mTop;
    }
    
    if (fm.bottom < mBottom) {
      fm.bottom = mBottom;
    }
  }
  
  private void updateMetrics(Paint paint) {
    // Update metrics if the text size has changed.
    if (paint.getTextSize() != mTextSize || paint.getTextScaleX() != mTextScaleX) {
      mTextSize = paint.getTextSize();
      mTextScaleX = paint.getTextScaleX();
      if (mScaleRatio > 0) {
        mImageHeight = (int) Math.ceil(mTextSize * mScaleRatio);
        // Keeps the drawable's aspect ratio, then stretches by scaleX. Example: 20 px text at
        // ratio 1.5 gives height 30, and a 40×20 drawable gives width 60.
        mImageWidth = (int) Math.ceil((float) mImageHeight * mDrawable.getIntrinsicWidth() / 
            mDrawable.getIntrinsicHeight() * mTextScaleX);
      }
      FontMetricsInt fm = paint.getFontMetricsInt();
      // Centers the image on the text's midline. Example: ascent -16, descent 4, height 30 gives
      // descent 9 and ascent -21; both midlines sit at -6.
      int centerDistance = fm.ascent + fm.descent; 
      mDescent = (mImageHeight + centerDistance) / 2;
      mAscent = mDescent - mImageHeight;
      
      // Keeps the font's extra padding beyond ascent and descent.
      mTop = mAscent + fm.top - fm.ascent;
      mBottom = mDescent + fm.bottom - fm.descent;
    }
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
      int top, int y, int bottom, Paint paint) {
    // Restoring afterwards undoes the translate for whatever is drawn next.
    canvas.save();
    
    updateMetrics(paint);
    
    mDrawable.setBounds(0, 0, mImageWidth, mImageHeight);
    // y is the baseline, so adding the negative ascent puts the image top in place.
    canvas.translate(x, y + mAscent);
    mDrawable.draw(canvas);

    canvas.restore();
  }

  @Override
  public boolean equals(Object obj) {
    boolean equals = false;
    if (obj instanceof ScalableImageSpan) {
      ScalableImageSpan sis = (ScalableImageSpan) obj;
      // Fixed-size spans all store -1 as the ratio, so two of them with the same drawable are
      // equal whatever their sizes.
      equals = sis.mDrawable.equals(mDrawable) && sis.mScaleRatio == mScaleRatio;
    }
    return equals;
  }

  @Override
  public int hashCode() {
    return mDrawable.hashCode() * 31 + Float.floatToIntBits(mScaleRatio);
  }
}
