package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to determine which features will be displayed in the pop-ups for sequential
 * taps in the same area. It determines the list of features in the cluster, and selects the most
 * appropriate one based on how recently each feature has been viewed and the distance between the
 * point that is clicked on and the feature. Both pieces of information are used to avoid cycling
 * through the same features and to give priority to the feature or features that are closer
 * to the click event.
 */
public class FeatureClusterManager {
  /**
   * Converted to pixels with the screen density and compared squared. At density 1.5 this gives 45
   * px, or 2025.
   */
  private static final int CLUSTER_DISTANCE_THRESHOLD_DP = 30;
  private static final int CLUSTER_SELECTED_NONE = -1;

  private final List<FeatureClusterMember> mFeatureCluster = new ArrayList<FeatureClusterMember>();
  private int mCurrentSelection = CLUSTER_SELECTED_NONE;
  /**
   * Set only when the cluster is rebuilt, so it anchors repeated taps to the tap that built the
   * cluster, not to the latest tap.
   */
  private float[] mPreviousClickedPt;
  private boolean mShouldUpdateFeatureCluster = true;

  /**
   * The float result is truncated to int. A too-large value becomes Integer.MAX_VALUE under Java's
   * narrowing rules.
   */
  static private int distanceSquared(float x1, float y1, float x2, float y2) {
    return (int) ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
  }

  /**
   * Mark that we need to update the map's cluster list.
   *
   * @param shouldUpdate Whether the cluster list should be updated
   */
  public void setShouldUpdateFeatureCluster(boolean shouldUpdate) {
    mShouldUpdateFeatureCluster = shouldUpdate;
  }

  /**
   * Selects the feature within the cluster that is closest to the specified
   * point and has not yet been seen.  State is stored so the next call will
   * go to the next closest feature within the cluster rather than always
   * returning the same feature.  This is to provide the case where multiple
   * features contribute lines to the touched line-segment to be displayed in
   * the balloon instead of always showing one. Features that are outside of
   * {@link #CLUSTER_DISTANCE_THRESHOLD_DP} of the clicked point are filtered
   * out.
   *
   * @param xPixels X-position of click.
   * @param yPixels Y-position of click.
   * @param point Model-space position of click.
   * @param camera Camera to generate vantage points.
   * @param layers The overlay layers that have their own clusters.
   *
   * @return {@code true} on successful retrieval of a feature.
   */
  public boolean selectFeatureInCluster(float xPixels, float yPixels, Point point, Camera camera,
      List<BubbleBlowerOverlay> layers) {
    // If we tapped in the exact same spot or within the threshold, step through, otherwise
    // recalculate feature cluster.
    final int clusterDistanceSquaredThresholdPx =
        (int) (CLUSTER_DISTANCE_THRESHOLD_DP * camera.getScreenDensity());
    final int clusterDistanceSquaredThresholdSquaredPx =
        clusterDistanceSquaredThresholdPx * clusterDistanceSquaredThresholdPx;
    boolean updatedCluster = false;
    // A tap steps through the existing cluster only when no rebuild was requested and it lands
    // within the threshold of the anchor tap.
    if (!mShouldUpdateFeatureCluster && mPreviousClickedPt != null &&
        distanceSquared(mPreviousClickedPt[0], mPreviousClickedPt[1], xPixels, yPixels)
            <= clusterDistanceSquaredThresholdSquaredPx) {
      // Only distances are refreshed. Viewed flags are kept, so cycling continues where it left
      // off.
      updateFeatureClusterDistance(xPixels, yPixels, point, camera);
    } else {
      mShouldUpdateFeatureCluster = false;
      updateFeatureCluster(xPixels, yPixels, point, camera, layers);
      updatedCluster = true;
    }
    int previousSelection = mCurrentSelection;
    mCurrentSelection = findNextFeatureIndexInCluster();

    if (mCurrentSelection != -1) {
      // A tap event goes out only for a new cluster or a changed selection. A repeat tap that
      // resolves to the same member dispatches nothing.
      if (updatedCluster || previousSelection != mCurrentSelection) {
        FeatureClusterMember featureToSelect = mFeatureCluster.get(mCurrentSelection);
        featureToSelect.setViewed(true);
        featureToSelect.dispatchTapEvent();
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Determine which, if any, features meet the criteria to be selected as
   * being close enough to the point that they should be part of the cluster.
   *
   * @param xPixels X-position of click.
   * @param yPixels Y-position of click.
   * @param point Model-space position of click.
   * @param camera Camera to generate vantage points.
   * @param layers The overlay layers that have their own clusters.
   */
  private void updateFeatureCluster(float xPixels, float yPixels, Point point, Camera camera,
      List<BubbleBlowerOverlay> layers) {
    // Rebuilding drops all viewed flags and moves the anchor to this tap.
    mFeatureCluster.clear();
    if (mPreviousClickedPt == null) {
      mPreviousClickedPt = new float[2];
    }
    mPreviousClickedPt[0] = xPixels;
    mPreviousClickedPt[1] = yPixels;
    final int distanceThresholdPx =
        (int) (CLUSTER_DISTANCE_THRESHOLD_DP * camera.getScreenDensity());
    final int distanceThresholdSquaredPx = distanceThresholdPx * distanceThresholdPx;

    // Each layer adds its own members, and selection is made over the combined list.
    for (BubbleBlowerOverlay layer : layers) {
      layer.addFeaturesToCluster(mFeatureCluster, xPixels, yPixels, point, camera,
          distanceThresholdSquaredPx);
    }
  }

  /**
   * Recalculate distance from last clicked point to each feature in the cluster. Previous feature
   * clusters could have just 1 feature, which is not always the best feature to show.
   *
   * @param xPixels X-position of click.
   * @param yPixels Y-position of click.
   * @param point Model-space position of click.
   * @param camera Camera to generate vantage points.
   */
  private void updateFeatureClusterDistance(float xPixels, float yPixels, Point point,
      Camera camera) {
    for (FeatureClusterMember feature : mFeatureCluster) {
      feature.updateDistance(xPixels, yPixels, point, camera);
    }
  }

  private void resetFeatureCluster() {
    for (FeatureClusterMember feature : mFeatureCluster) {
      feature.setViewed(false);
    }
  }

  /**
   * Select the next feature in order of distance from click location.
   *
   * @return The next feature ({@code FeatureClusterMember}) that should
   *    be displayed.
   */
  private int findNextFeatureIndexInCluster() {
    // Returns CLUSTER_SELECTED_NONE only for an empty cluster. A single member is always chosen,
    // viewed or not.
    int indexOfFeatureToReturn = CLUSTER_SELECTED_NONE;
    if (mFeatureCluster.size() == 0) {
      // No features present in the cluster.
    } else if (mFeatureCluster.size() == 1) {
      indexOfFeatureToReturn = 0;
    } else {
      int minDistanceFoundSquared = Integer.MAX_VALUE;
      for (int i = 0; i < mFeatureCluster.size(); i++) {
        FeatureClusterMember feature = mFeatureCluster.get(i);
        // Strict less-than means the earliest index wins a tie.
        if (!feature.isViewed() && feature.getPixelDistanceSquared() < minDistanceFoundSquared) {
          minDistanceFoundSquared = feature.getPixelDistanceSquared();
          indexOfFeatureToReturn = i;
        }
      }
      // Once every member has been viewed, the flags are cleared and the search restarts.
      if (indexOfFeatureToReturn == CLUSTER_SELECTED_NONE) {
        // Reset cluster once we pass the last member.
        resetFeatureCluster();
        if (mCurrentSelection != CLUSTER_SELECTED_NONE) {
          // At this point mCurrentSelection still holds the previous selection. Marking it viewed
          // keeps the restart from showing it twice in a row.
          mFeatureCluster.get(mCurrentSelection).setViewed(true);
        }
        indexOfFeatureToReturn = findNextFeatureIndexInCluster();
      }
    }
    return indexOfFeatureToReturn;
  }
}
