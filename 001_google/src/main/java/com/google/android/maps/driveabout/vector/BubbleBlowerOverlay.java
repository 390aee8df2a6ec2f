package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

import java.util.List;

/**
 * An abstract class extending GLOverlay with support for listening for objects
 * that implement the BubbleBlower interface being tapped. When a BubbleBlower
 * object is tapped, an OnSelectListener will be notified about the tap event.
 */
public abstract class BubbleBlowerOverlay extends GLOverlay {

  /**
   * Interface for listening to BubbleBlower click events.
   */
  public interface OnSelectListener {
    /**
     * The BubbleBlower that was clicked.
     *
     * @param item  The BubbleBlower that was clicked.
     */
    void onSelect(BubbleBlowerOverlay overlay, BubbleBlower item);
  }

  private OnSelectListener mSelectListener;
  protected final GLBubbleOverlay mBubbleOverlay;
  protected boolean mIsActive;

  // The bigger the value, the worse.
  protected int mBaseDistancePenaltyFactor;

  public BubbleBlowerOverlay(GLBubbleOverlay bubbleOverlay) {
    mBubbleOverlay = bubbleOverlay;
  }

  public void setOnSelectListener(OnSelectListener listener) {
    mSelectListener = listener;
  }

  public abstract void addFeaturesToCluster(List<FeatureClusterMember> clusterFeatures, float x, float y,
      Point tapWorldCoordinate, Camera camera, int cameraScaleFactor);

  @Override
  public boolean isBubbleBlowerOverlay() {
    return true;
  }

  /**
   * The inherited tap dispatch runs before the optional listener is notified.
   */
  protected void dispatchTapEvent(BubbleBlower bubbleBlower) {
    dispatchTapEvent();
    if (mSelectListener != null) {
      mSelectListener.onSelect(this, bubbleBlower);
    }
  }

  /**
   * Sets the base distance penalty factor.
   *
   * @param factor the base penalty factor
   */
  public void setBaseDistancePenaltyFactor(int factor) {
    mBaseDistancePenaltyFactor = factor;
  }

  /**
   * Gets the distance penalty factor.
   *
   * @return  Returns the base distance penalty factor, plus one when this
   *     overlay is not active.
   */
  public int getDistancePenaltyFactor() {
    // An inactive overlay gets one extra penalty, so it ranks worse than an active one with the
    // same base factor.
    int carry = isActive() ? 0 : 1;
    return mBaseDistancePenaltyFactor + carry;
  }

  /**
   * Lets the BubbleBlowerOverlay know that its BubbleBlower feature is
   * the owner of the current bubble shown or a contestant still in
   * the running.
   */
  public void onFocus() {
    // The active state feeds the penalty in getDistancePenaltyFactor.
    mIsActive = true;
  }

  /**
   * Lets the BubbleBlowerOverlay know that its BubbleBlower is
   * no longer the owner of the current bubble shown or a contestant still in
   * the running.
   */
  public void onLeaveFocus() {
    mIsActive = false;
  }

  public boolean isActive() {
    return mIsActive;
  }
}
