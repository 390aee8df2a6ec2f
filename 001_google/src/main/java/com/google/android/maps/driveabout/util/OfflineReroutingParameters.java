package com.google.android.maps.driveabout.util;

import com.google.common.io.protocol.ProtoBuf;

/**
 * Offline rerouting parameters set by the server.
 * 
 */
public final class OfflineReroutingParameters {
  /**
   * All fields are final, so an instance keeps the values it was built with.
   */
  private final int mSearchBoundExpansionDistanceMeters;
  private final int mMinSearchRadiusForEndpointsMeters;
  private final int mMaxSearchRadiusForEndpointsMeters;
  private final int mMaxStartpointBearingDifference;
  private final int mMaxEndpointBearingDifference;
  private final int mMaxStartpointDistanceMeters;
  private final int mStartpointCloseEnoughDistanceMeters;
  private final int mStepBackDistanceMeters;
  private final int mStepForwardDistanceMeters;
  private final int mDistanceBetweenEndpointsOnRouteMeters;
  private final int mMinSegmentLengthForEndpointMeters;
  private final int mMaxSpeedMetersPerSecond;
  private final int mPrefetchRadiusMeters;

  /**
   * Creates a new OfflineReroutingParameters container from the data in
   * the given proto.
   * 
   * @param rpcProto an OfflineReroutingParameters proto
   */
  public OfflineReroutingParameters(ProtoBuf rpcProto) {
    // Tags 1 to 13 are read in order and copied unchanged, with no scaling or range check. The
    // minimum and maximum search radii are not checked against each other. NavigationParameters
    // may pass an empty proto, in which case every getter returns the proto's value for an absent
    // field.
    mSearchBoundExpansionDistanceMeters = rpcProto
        .getInt(1);
    mMinSearchRadiusForEndpointsMeters = rpcProto
        .getInt(2);
    mMaxSearchRadiusForEndpointsMeters = rpcProto
        .getInt(3);
    // Bearing differences are copied with no unit conversion.
    mMaxStartpointBearingDifference = rpcProto.getInt(4);
    mMaxEndpointBearingDifference = rpcProto.getInt(5);
    mMaxStartpointDistanceMeters = rpcProto
        .getInt(6);
    mStartpointCloseEnoughDistanceMeters = rpcProto
        .getInt(7);
    mStepBackDistanceMeters = rpcProto
        .getInt(8);
    mStepForwardDistanceMeters = rpcProto
        .getInt(9);
    mDistanceBetweenEndpointsOnRouteMeters = rpcProto
        .getInt(10);
    mMinSegmentLengthForEndpointMeters = rpcProto
        .getInt(11);
    mMaxSpeedMetersPerSecond = rpcProto
        .getInt(12);
    mPrefetchRadiusMeters = rpcProto
        .getInt(13);
  }

  public int getSearchBoundExpansionDistanceMeters() {
    return mSearchBoundExpansionDistanceMeters;
  }

  public int getMinSearchRadiusForEndpointsMeters() {
    return mMinSearchRadiusForEndpointsMeters;
  }

  public int getMaxSearchRadiusForEndpointsMeters() {
    return mMaxSearchRadiusForEndpointsMeters;
  }

  public int getMaxStartpointBearingDifference() {
    return mMaxStartpointBearingDifference;
  }

  public int getMaxEndpointBearingDifference() {
    return mMaxEndpointBearingDifference;
  }

  public int getMaxStartpointDistanceMeters() {
    return mMaxStartpointDistanceMeters;
  }

  public int getStartpointCloseEnoughDistanceMeters() {
    return mStartpointCloseEnoughDistanceMeters;
  }

  public int getStepBackDistanceMeters() {
    return mStepBackDistanceMeters;
  }

  public int getStepForwardDistanceMeters() {
    return mStepForwardDistanceMeters;
  }

  public int getDistanceBetweenEndpointsOnRouteMeters() {
    return mDistanceBetweenEndpointsOnRouteMeters;
  }

  public int getMinSegmentLengthForEndpointMeters() {
    return mMinSegmentLengthForEndpointMeters;
  }

  public int getMaxSpeedMetersPerSecond() {
    return mMaxSpeedMetersPerSecond;
  }

  public int getPrefetchRadiusMeters() {
    return mPrefetchRadiusMeters;
  }
}
