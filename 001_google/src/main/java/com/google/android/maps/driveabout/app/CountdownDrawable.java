package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.google.android.maps.driveabout.R;

/**
 * A drawable that draws a sweeping countdown ring over a nine-patch
 * background. The progress is given by the drawable's level, up to MAX_LEVEL.
 */
public class CountdownDrawable extends Drawable {
  // Corner radius of the ring.
  private static final int ROUND_RECT_RADIUS = 8;
  /**
   * Matches the Drawable level range 0..10000, so level 5000 gives progress 0.5.
   */
  public static final int MAX_LEVEL = 10000;
  
  // Sweep gradient colors and stops.
  private static final int[] COLORS_FIRST_THREE_QUADRANTS = {
    0x00FFFFFF, 0x40888888, 0x40888888, 0x00FFFFFF, 0x00FFFFFF};
  private static final int[] COLORS_LAST_QUADRANT = {
    0x40888888, 0x40888888, 0x00FFFFFF, 0x00FFFFFF, 0x40888888};
  private static final float[] POSITIONS_FIRST_THREE_QUADRANTS = {
    0.0f, 0.0f, 0.75f, 0.75f, 1.0f};
  private static final float[] POSITIONS_LAST_QUADRANT = {
    0.0f, 0.75f, 0.75f, 0.0f, 0.0f};
  
  // Gradient colors.
  private static final int COLOR_TRANSLUCENT_GRAY = 0x40888888;
  private static final int COLOR_CLEAR = 0x00FFFFFF;
  private NinePatchDrawable mBackground;
  private Paint mPaint = new Paint();
  private float mProgress;
  
  public CountdownDrawable(Context context) {
    mBackground = (NinePatchDrawable) context.getResources().getDrawable(
        R.drawable.traffic_prefetch_progress_ring);
  }
  
  // Draws the gradient-ring-shaped background.
  @Override
  public void draw(Canvas canvas) {
    // The background fills the full bounds. The ring is inset on each side by the average of
    // opposite paddings, e.g. left 10 and right 6 inset both sides by 8.
    Rect bounds = new Rect(getBounds());
    Rect padding = new Rect();
    mBackground.setBounds(new Rect(bounds));
    mBackground.getPadding(padding);
    
    // Draw the background and progress ring.
    mBackground.draw(canvas);
    // Be sure to use middle of padding when making the gradient.
    bounds.inset((padding.left + padding.right) / 2,
                 (padding.top + padding.bottom) / 2);
    
    // Select colors and adjust the positions.
    int [] colors;
    float [] positions;
    // SweepGradient starts at 3 o'clock, so 12 o'clock is 0.75. The part swept clockwise from 12
    // stays clear and the rest is gray. At progress 0.1 the band 0.75..0.85 is clear. At 0.5 only
    // 0.25..0.75 is gray.
    if (mProgress < 0.25f){
      colors = COLORS_LAST_QUADRANT;
      positions = POSITIONS_LAST_QUADRANT;
      positions[3] = mProgress + 0.75f;
      positions[4] = mProgress + 0.75f;
    } else {
      colors = COLORS_FIRST_THREE_QUADRANTS;
      positions = POSITIONS_FIRST_THREE_QUADRANTS;
      positions[0] = mProgress - 0.25f;
      positions[1] = mProgress - 0.25f;
    }
    
    mPaint.setShader(new SweepGradient(bounds.exactCenterX(),
                                       bounds.exactCenterY(),
                                       colors, positions));
    canvas.drawRoundRect(new RectF(bounds),
                         ROUND_RECT_RADIUS, ROUND_RECT_RADIUS, mPaint);
  }
  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
  @Override
  public boolean onLevelChange(int level){
    // The level is normalized to progress, e.g. 2500 gives 0.25, where draw switches color sets.
    // Returning true reports that the look changed.
    super.onLevelChange(level);
    // Normalize the level's max value (may change).
    mProgress = (float) level / (float) MAX_LEVEL; 
    invalidateSelf();
    return true;
  }

  /**
   * Alpha and color filter are ignored, and getOpacity always reports translucent.
   */
  @Override
  public void setAlpha(int alpha) {
    // Nothing to do.
  }
  
  @Override
  public void setColorFilter(ColorFilter cf) {
    // Nothing to do.
  }
}
