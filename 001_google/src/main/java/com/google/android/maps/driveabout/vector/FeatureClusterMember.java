package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

/**
 * Internal class to store the feature and calculate distance from the tap event.
 */
public class FeatureClusterMember {
  private final BubbleBlower mFeature;
  private final BubbleBlowerOverlay mParentOverlay;
  private int mDistanceSquared;
  private boolean mIsViewed;

  /**
   * Scaled by density and squared, then multiplied by the overlay's factor. At density 2 this
   * gives 10 px, or 100, so a factor of 3 adds 300.
   */
  private static final int CLUSTER_DISTANCE_PENALTY_DP = 5;

  /**
   * Constructor for cluster member.
   *
   * @param feature Actual feature to cycle (polygon or polyline)
   * @param initialDistanceSquared Used to determine which feature in the cluster is closest to the
   *        clicked point.
   */
  public FeatureClusterMember(BubbleBlower feature, BubbleBlowerOverlay parentOverlay,
      int initialDistanceSquared) {
    mFeature = feature;
    mParentOverlay = parentOverlay;
    // Stored as given. No penalty is added until updateDistance runs.
    mDistanceSquared = initialDistanceSquared;
  }

  /**
   * Recalculate the pixel distance from the click point to the
   * {@code BubbleBlower} feature, adding the parent overlay's distance
   * penalty when the feature is in range.
   */
  public void updateDistance(float xPixels, float yPixels, Point point, Camera camera) {
    mDistanceSquared = mFeature.getBasePixelDistanceSquared(xPixels, yPixels, point,
        camera);
    // Integer.MAX_VALUE marks an out-of-range feature and is left as is. The penalty applies only
    // with a positive factor.
    if (mDistanceSquared < Integer.MAX_VALUE && mParentOverlay.getDistancePenaltyFactor() > 0) {
      float distancePenalty = CLUSTER_DISTANCE_PENALTY_DP * camera.getScreenDensity();
      distancePenalty *= distancePenalty;
      // The squared penalty is truncated to int before being multiplied by the factor.
      mDistanceSquared += mParentOverlay.getDistancePenaltyFactor() * (int) distancePenalty;
    }
  }

  /**
   * @return Previously calculated distance from touch event to the feature, or
   *        {@code Integer.MAX_VALUE} if it is likely the feature is far away.
   */
  public int getPixelDistanceSquared() {
    return mDistanceSquared;
  }

  /**
   * @param viewed Whether the feature has been selected by the UI.
   */
  public void setViewed(boolean viewed) {
    mIsViewed = viewed;
  }

  /**
   * @return Whether the UI has selected this feature.
   */
  public boolean isViewed() {
    return mIsViewed;
  }

  /**
   * Generate a TapEvent for, and dispatch it to interested parties.
   */
  public void dispatchTapEvent() {
    mParentOverlay.dispatchTapEvent(mFeature);
  }

  BubbleBlower getFeatureForTest() {
    return mFeature;
  }
}
