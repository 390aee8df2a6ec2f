package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line label, such as the current road name, that narrows its letters when its text is wider
 * than its room, down to a limit past which the text is cut off as usual.
 */
public class SqueezedLabelView extends TextView {
  /** The narrowest the letters get, as a fraction of their normal width. */
  private static final float MIN_TEXT_SCALE_X = 0.6f;

  public SqueezedLabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int room = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    // The paint measures at the current scale; dividing by it gives the text's normal width.
    float fullWidth = getPaint().measureText(getText().toString()) / getTextScaleX();
    float scale = 1f;
    if (room > 0 && fullWidth > room) {
      scale = Math.max(MIN_TEXT_SCALE_X, room / fullWidth);
    }
    // Only a change relayouts, so the next measure settles on the same scale.
    if (scale != getTextScaleX()) {
      setTextScaleX(scale);
    }
  }
}
