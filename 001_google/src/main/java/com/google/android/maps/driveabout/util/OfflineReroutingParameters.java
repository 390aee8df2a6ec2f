/*
 * Holds offline rerouting settings: search radii, bearing limits, step distances, a maximum speed
 * and a prefetch radius. Each value is copied unchanged from the matching integer field of an
 * OfflineReroutingParameters proto when the object is built. No field is scaled or converted,
 * unlike several fields in NavigationParameters, so units are whatever the server encodes and the
 * names suggest. All fields are final with no setters. NavigationParameters creates one from its
 * nested message, or from an empty proto of this type when that message is absent.
 */
package com.google.android.maps.driveabout.util;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.OfflineReroutingParametersProto;

/**
 * Offline rerouting parameters set by the server.
 * 
 */
public final class OfflineReroutingParameters {
  private final int mSearchBoundExpansionDistanceMeters;
  private final int mMinSearchRadiusForEndpointsMeters;
  private final int mMaxSearchRadiusForEndpointsMeters;
  /**
   * The bearing difference fields carry no unit in their names, and their values are passed
   * through exactly as read.
   */
  private final int mMaxStartpointBearingDifference;
  private final int mMaxEndpointBearingDifference;
  private final int mMaxStartpointDistanceMeters;
  private final int mStartpointCloseEnoughDistanceMeters;
  private final int mStepBackDistanceMeters;
  private final int mStepForwardDistanceMeters;
  private final int mDistanceBetweenEndpointsOnRouteMeters;
  private final int mMinSegmentLengthForEndpointMeters;
  /**
   * Kept as an integer, so fractional speeds cannot be represented.
   */
  private final int mMaxSpeedMetersPerSecond;
  private final int mPrefetchRadiusMeters;

  /**
   * Creates a new OfflineReroutingParameters container from the data in
   * the given proto.
   * 
   * @param rpcProto an OfflineReroutingParameters proto
   */
  public OfflineReroutingParameters(ProtoBuf rpcProto) {
    // Every read below is a direct getInt, with no range check or conversion, so a zero or
    // negative value reaches callers unchanged.
    mSearchBoundExpansionDistanceMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.SEARCH_BOUND_EXPANSION_DISTANCE_METERS);
    mMinSearchRadiusForEndpointsMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.MIN_SEARCH_RADIUS_FOR_ENDPOINTS_METERS);
    mMaxSearchRadiusForEndpointsMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.MAX_SEARCH_RADIUS_FOR_ENDPOINTS_METERS);
    mMaxStartpointBearingDifference = rpcProto
        .getInt(OfflineReroutingParametersProto.MAX_STARTPOINT_BEARING_DIFFERENCE);
    mMaxEndpointBearingDifference = rpcProto
        .getInt(OfflineReroutingParametersProto.MAX_ENDPOINT_BEARING_DIFFERENCE);
    mMaxStartpointDistanceMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.MAX_STARTPOINT_DISTANCE_METERS);
    mStartpointCloseEnoughDistanceMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.STARTPOINT_CLOSE_ENOUGH_DISTANCE_METERS);
    mStepBackDistanceMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.STEP_BACK_DISTANCE_METERS);
    mStepForwardDistanceMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.STEP_FORWARD_DISTANCE_METERS);
    mDistanceBetweenEndpointsOnRouteMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.DISTANCE_BETWEEN_ENDPOINTS_ON_ROUTE_METERS);
    mMinSegmentLengthForEndpointMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.MIN_SEGMENT_LENGTH_FOR_ENDPOINT_METERS);
    mMaxSpeedMetersPerSecond = rpcProto
        .getInt(OfflineReroutingParametersProto.MAX_SPEED_METERS_PER_SECOND);
    mPrefetchRadiusMeters = rpcProto
        .getInt(OfflineReroutingParametersProto.PREFETCH_RADIUS_METERS);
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

  /**
   * The limit applies to the start point, and a separate value exists for the end point.
   */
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

  /**
   * Returns the raw integer distance in meters as sent in the proto.
   */
  public int getDistanceBetweenEndpointsOnRouteMeters() {
    return mDistanceBetweenEndpointsOnRouteMeters;
  }

  public int getMinSegmentLengthForEndpointMeters() {
    return mMinSegmentLengthForEndpointMeters;
  }

  /**
   * Whole meters per second, exactly as stored.
   */
  public int getMaxSpeedMetersPerSecond() {
    return mMaxSpeedMetersPerSecond;
  }

  /**
   * The last of the stored integers, returned exactly as read.
   */
  public int getPrefetchRadiusMeters() {
    return mPrefetchRadiusMeters;
  }
}
