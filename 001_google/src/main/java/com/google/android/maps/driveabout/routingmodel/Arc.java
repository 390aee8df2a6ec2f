package com.google.android.maps.driveabout.routingmodel;

/**
 * A class representing the direct continuation of one segment after another.
 */
public class Arc {
  
  private final Segment mEndpoint;
  private final int mCost;
  
  /**
   * Constructs an arc to <code>endpoint</code> of cost 
   * <code>cost</code>.
   */
  public Arc(Segment endpoint, int cost) {
    mEndpoint = endpoint;
    mCost = cost;
  }
  
  /**
   * Returns the cost to continue from this segment to arc's next segment.
   */
  public int getCost() {
    return mCost;
  }

  /**
   * Returns the end point for the arc.
   */  
  public Segment getEndPoint(RoadGraph graph) {
    // A leaving endpoint is resolved through the graph on every call, so the result can change as
    // tiles load, and it is null when no entering segment is found.
    return mEndpoint.leavesRegion() ? graph.findEnteringSegment(mEndpoint) :
                                      mEndpoint;
  }
}
