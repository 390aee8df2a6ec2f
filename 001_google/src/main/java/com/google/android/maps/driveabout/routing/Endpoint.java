package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.routingmodel.Segment;

/**
 * A point which is snapped to a road graph, including a reference to the
 * segment that it has been snapped to, the location of this snapped endpoint,
 * and an index into the sub-segments of the segment for the sub-segment where
 * the endpoint is snapped to.
 */
public class Endpoint {
  private static final String TAG = "Endpoint";

  /** Whether this {@link Endpoint} is for the starting (vs. ending) of a route.*/
  final boolean mIsStartPoint;
  
  /**
   * The snapped location of the endpoint on the parent segment.
   */
  final Point mEndpointLocation;
  
  /**
   * The segment that the endpoint is on.
   */
  final Segment mSegment;
  /**
   * Index of the sub-segment of {@link #mSegment} that the endpoint is
   * snapped to.
   */
  final int mSubSegmentIndex;
  
  /**
   * The sub-segment index on the route determined by the pathfinder.
   */
  final int mPathfinderSubSegmentIndex;
  
  /**
   * The original position of this endpoint.
   */
  final Point mOriginalLocation;
  
  /**
   * The distance from the original endpoint to the road.
   */
  final double mDistance;
  
  /**
   * The penalty associated with this endpoint.
   */
  int mPenalty;
  
  /**
   * Constructs an {@link Endpoint}.
   * 
   * @param isStartPoint Whether this endpoint is for the start (vs. end) of a
   *     path
   * @param endpointLocation the position of the endpoint on the segment.
   * @param segment the parent segment.
   * @param subSegmentIndex the subSegmentIndex of this endpoint.
   * @param pathfinderSubSegmentIndex the sub-segment index on the route
   *     determined by the pathfinder.
   * @param originalLocation the original location of the endpoint.
   * @param distance the distance from the original location to the road.
   * @param penalty the penalty associated with this endpoint. If this value
   *     is negative, it will be set to 0 (and an error will be logged).
   */
  Endpoint(boolean isStartPoint, Point endpointLocation, Segment segment,
      int subSegmentIndex, int pathfinderSubSegmentIndex, 
      Point originalLocation, double distance, int penalty) {
    // All fields are set before the penalty check, since the error message calls toString on this.
    mIsStartPoint = isStartPoint;
    mEndpointLocation = endpointLocation;
    mSegment = segment;
    mSubSegmentIndex = subSegmentIndex;
    mPathfinderSubSegmentIndex = pathfinderSubSegmentIndex;
    mOriginalLocation = originalLocation;
    mDistance = distance;
    mPenalty = penalty;

    // Negative penalties are logged and reset to zero.
    if (penalty < 0) {
      // mPenalty still holds the negative value here, so the message shows it.
      Util.logError(TAG, "Negative penalty in endpoint: " + this);
      mPenalty = 0;
    }
  }

  @Override
  public String toString() {
    // Both locations must be non-null. This also runs from the constructor when the penalty is
    // negative.
    return "[" + mSegment + 
        " at: " + mEndpointLocation.toLatLngString() + 
        " subsegment-index: " + mSubSegmentIndex + 
        " pathfinder-subsegment-index: " + mPathfinderSubSegmentIndex + 
        " original-location: " + mOriginalLocation.toLatLngString() + 
        " penalty: " + mPenalty + "]";
  }
}
