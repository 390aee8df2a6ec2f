/*
 * Animation listener that hides the given view when its animation ends; start and repeat events do
 * nothing.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * When animation finishes, hides a view
 */
public class HideOnFinish implements Animation.AnimationListener {
  private final View mView;

  public HideOnFinish(View view) {
    mView = view;
  }

  @Override
  public void onAnimationEnd(Animation anim) {
    // GONE also drops the view from layout, unlike INVISIBLE, so neighboring views take its space.
    mView.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation anim) {
    // do nothing
  }

  @Override
  public void onAnimationStart(Animation anim) {
    // do nothing
  }
}
