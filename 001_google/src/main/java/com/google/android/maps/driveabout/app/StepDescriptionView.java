package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.nav.Maneuvers;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.store.Resource;
import com.google.android.maps.driveabout.store.ResourceListener;

/**
 * The top bar's panel for one route step: its maneuver icon and instruction, the distance left to
 * it for the driver's current step, and buttons to browse the previous and next steps. In the
 * long-distance format the instruction reads "stay on" the road and the turn follows in smaller
 * text with its distance, and the maneuver icon (the turn panel) is hidden.
 */
public class StepDescriptionView extends LinearLayout implements ResourceListener {
  private final Button mPrevButton;
  private final Button mNextButton;
  private final ImageView mTurnIcon;
  private final TextView mStepText;
  private final TextView mDistanceText;

  private Step mStep;
  private boolean mShowDistance;
  private int mDistanceMeters;
  private int mDistanceUnits;
  private boolean mUseLongDistanceFormat;

  public StepDescriptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    mPrevButton = addButton(context, R.string.previous);
    mTurnIcon = new ImageView(context);
    addView(mTurnIcon);
    LinearLayout texts = new LinearLayout(context);
    texts.setOrientation(VERTICAL);
    texts.setPadding(8, 0, 8, 0);
    addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    mStepText = addText(texts, R.dimen.step_primary_text_size);
    mDistanceText = addText(texts, R.dimen.step_secondary_text_size);
    mNextButton = addButton(context, R.string.next);
  }

  private Button addButton(Context context, int textId) {
    Button button = new Button(context);
    button.setText(textId);
    button.setVisibility(GONE);
    addView(button);
    return button;
  }

  private TextView addText(LinearLayout parent, int sizeId) {
    TextView text = new TextView(getContext());
    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeId));
    text.setTextColor(getResources().getColor(R.color.bright_text));
    parent.addView(text);
    return text;
  }

  public View getPrevButton() {
    return mPrevButton;
  }

  public View getNextButton() {
    return mNextButton;
  }

  public void setStep(Step step) {
    mStep = step;
    update();
  }

  /**
   * Type 1 marks the driver's current step with GPS; any other type is a step shown as it is.
   */
  public void setBackgroundType(int type) {
    setBackgroundColor(getResources().getColor(
        type == 1 ? R.color.step_active_background : R.color.step_inactive_background));
  }

  public void setShowDistance(boolean showDistance) {
    mShowDistance = showDistance;
    update();
  }

  public void setDistanceMeters(int meters) {
    mDistanceMeters = meters;
    update();
  }

  public void setDistanceUnits(int units) {
    mDistanceUnits = units;
    update();
  }

  public void setUseLongDistanceStepFormat(boolean useLongDistanceFormat) {
    mUseLongDistanceFormat = useLongDistanceFormat;
    update();
  }

  /**
   * True while the panel is up with the maneuver icon, that is, not in the long-distance format.
   */
  public boolean isTurnPanelShowing() {
    return getVisibility() == VISIBLE && mTurnIcon.getVisibility() == VISIBLE;
  }

  /**
   * Shows the wanted browse buttons and hides the others, fading them out if asked.
   */
  public void setButtonVisibility(boolean showPrev, boolean showNext, boolean fade) {
    setButtonVisible(mPrevButton, showPrev, fade);
    setButtonVisible(mNextButton, showNext, fade);
  }

  private static void setButtonVisible(View button, boolean visible, boolean fade) {
    if (visible) {
      ViewUtil.animateViewIn(button, 0);
    } else {
      ViewUtil.animateViewOut(button, fade ? R.anim.fade_out : 0);
    }
  }

  /**
   * Fades the panel in over the given time, if it is not already showing.
   */
  public void animateIn(int durationMillis) {
    clearAnimation();
    if (getVisibility() != VISIBLE) {
      setVisibility(VISIBLE);
      Animation fadeIn = new AlphaAnimation(0f, 1f);
      fadeIn.setDuration(durationMillis);
      startAnimation(fadeIn);
    }
  }

  /**
   * Fades the panel out and then hides it.
   */
  public void animateOut() {
    clearAnimation();
    if (getVisibility() == VISIBLE) {
      Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
      fadeOut.setAnimationListener(new HideOnFinish(this));
      startAnimation(fadeOut);
    }
  }

  /**
   * Road sign icons arrive later; the texts are formatted again once one has loaded.
   */
  public void handleResource(Resource resource) {
    post(new Runnable() {
      public void run() {
        update();
      }
    });
  }

  private void update() {
    if (mStep == null) {
      return;
    }
    TextFormatter formatter = TextFormatter.getInstance();
    boolean longFormat = mUseLongDistanceFormat && mShowDistance && mDistanceMeters >= 0;
    if (longFormat) {
      mTurnIcon.setVisibility(GONE);
      ViewUtil.setTextIfContentChanged(mStepText,
          formatter.formatStayOnRoadPrimaryText(mStep, this));
      ViewUtil.setTextIfContentChanged(mDistanceText, formatter.formatStayOnRoadSecondaryText(
          mStep, mDistanceMeters, mDistanceUnits, this));
    } else {
      mTurnIcon.setImageDrawable(Maneuvers.getDrawable(getContext(), mStep));
      mTurnIcon.setVisibility(VISIBLE);
      ViewUtil.setTextIfContentChanged(mStepText, formatter.formatStep(mStep, this));
      if (mShowDistance) {
        ViewUtil.setTextIfContentChanged(mDistanceText,
            formatter.formatDistance(mDistanceMeters, mDistanceUnits, true));
      }
    }
    mDistanceText.setVisibility(mShowDistance ? VISIBLE : GONE);
  }
}
