package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.app.R;

/**
 * The loading view of the map. The view consists of a text followed by a
 * logo and then a second text with a gradient, with a small text below.
 */
public class LoadingView extends RelativeLayout {

  private OnFirstDrawListener mListener;
  /**
   * The listener fires at most once. If it is set after the first draw, it is never called.
   */
  private boolean mIsFirstDrawCall = true;
  
  /**
   * Constructor that takes a context.
   *
   * @param context The enclosing context.
   */
  public LoadingView(Context context) {
    super(context);
    // A ViewGroup with no background skips onDraw. Setting one also lets onDraw, and so
    // onFirstDraw, run.
    this.setBackgroundColor(Color.BLACK);
    constructView(context);
  }
  
  /**
   * Custom listener for when the first draw is performed on this view.
   */
  public interface OnFirstDrawListener {
    /**
     * Called when the first draw() call is made on the enclosing view.
     */
    public void onFirstDraw();
  }
  
  public void setOnFirstDrawListener(OnFirstDrawListener l) {
    mListener = l;
  }
    
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    if (mIsFirstDrawCall) {
      // The flag is cleared before calling out, so a redraw triggered by the listener does not
      // fire it again.
      mIsFirstDrawCall = false;
      
      if (mListener != null) {
        mListener.onFirstDraw();
      }
    }
  }
  
  private void constructView(Context context) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setGravity(Gravity.CENTER);

    Resources resources = getContext().getResources();
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    
    // Add leading text
    TextView textView = new TextView(context);
    textView.setText(context.getString(R.string.splash_leading_text));
    // getDimension already returns pixels, so the size is given in PX to avoid scaling it twice.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        resources.getDimension(R.dimen.splash_text_size));
    textView.setTextColor(Color.WHITE);
    // Removes the extra font padding above and below so the text sits level with the logo.
    textView.setIncludeFontPadding(false);
    layout.addView(textView, layoutParams);
    
    // Add Logo
    ImageView imageView = new ImageView(context);
    imageView.setImageResource(R.drawable.loading_logo);
    layout.addView(imageView, layoutParams);
    
    // Add gradient text
    textView = new TextView(context);
    textView.setText(context.getString(R.string.navigation_title));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        resources.getDimension(R.dimen.splash_text_size));
    // The shader replaces the plain text colour. Its coordinates are local to this TextView, and
    // CLAMP extends the end colours past both endpoints.
    textView.getPaint().setShader(new LinearGradient(
        resources.getDimension(R.dimen.splash_gradient_x0),
        resources.getDimension(R.dimen.splash_gradient_y0),
        resources.getDimension(R.dimen.splash_gradient_x1),
        resources.getDimension(R.dimen.splash_gradient_y1),
        resources.getColor(R.color.splash_gradient_start),
        resources.getColor(R.color.splash_gradient_end),
        Shader.TileMode.CLAMP));
    textView.getPaint().setFakeBoldText(true);
    textView.setIncludeFontPadding(false);
    layout.addView(textView, layoutParams);
    
    // Add Inner Container View
    LayoutParams params = new LayoutParams(
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    // The id is what the BELOW and ALIGN_RIGHT rules below refer to, so it must stay unique among
    // this view's children.
    layout.setId(100);
    this.addView(layout, params);
    
    // Add small text below the container
    textView = new TextView(context);
    textView.setText(R.string.splash_small_text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        resources.getDimension(R.dimen.splash_small_text_size));
    textView.setTextColor(resources.getColor(R.color.splash_small_text));
    textView.setIncludeFontPadding(false);
    
    params = new LayoutParams(
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT);
    // Places the small text under the centred row, with its right edge aligned to the row's right
    // edge.
    params.addRule(RelativeLayout.BELOW, 100);
    params.addRule(RelativeLayout.ALIGN_RIGHT, 100);
    
    this.addView(textView, params);
  }
}
