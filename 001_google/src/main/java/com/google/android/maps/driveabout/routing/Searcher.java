/*
 * Finds the cheapest path through the road graph from any of several start segments to any of
 * several end segments. It uses a best-first search ordered by cost so far plus an estimated
 * remaining time. Search states are kept per segment in a map, so reaching a segment again updates
 * its single state and requeues it. Predecessor links in these states are later walked back to
 * build the path. The search runs on the caller's thread and can be stopped from another thread
 * through a volatile flag checked once per dequeued state.
 */
package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.routingmodel.Arc;
import com.google.android.maps.driveabout.routingmodel.RoadGraph;
import com.google.android.maps.driveabout.routingmodel.Segment;
import com.google.android.maps.driveabout.util.ParameterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;

public class Searcher {

  private static final String TAG = "Searcher";
  private final RoadGraph mRoadGraph;
  private volatile boolean mKeepSearching;

  public Searcher(RoadGraph roadGraph) {
    mRoadGraph = roadGraph;
    mKeepSearching = true;
  }

  public Path findPath(Collection<Endpoint> startpoints,
      Collection<Endpoint> endpoints) {

    // Reset on each call, so a stop requested before this line does not affect this search.
    mKeepSearching = true;

    // Gather relevant data structures.
    PriorityQueue<SearchState> heap =
        new PriorityQueue<SearchState>(100, new CostComparator());
    HashMap<Segment, SearchState> searchStateMap =
        new HashMap<Segment, SearchState>();

    // Set up all the startpoints.
    for (Endpoint startpoint : startpoints) {
      EndpointSearchState initialState =
          new EndpointSearchState(startpoint.mPenalty, null, startpoint);
      // Start states begin at their endpoint penalty and have no predecessor, so buildPath ends
      // its walk at them.
      searchStateMap.put(startpoint.mSegment, initialState);
      heap.add(initialState);
    }

    // Add the endpoints.
    Point fastestEndpointLocation = null;
    int fastestEndpointPenalty = Integer.MAX_VALUE;
    for (Endpoint endpoint : endpoints) {
      // End states are registered with infinite cost but not queued. An arc reaching the segment
      // then lowers this state's cost, and because the state keeps its endpoint type it is
      // recognised as a goal when dequeued.
      EndpointSearchState endpointSearchState =
          new EndpointSearchState(Integer.MAX_VALUE, null, endpoint);
      searchStateMap.put(endpoint.mSegment, endpointSearchState);
      if (endpoint.mPenalty < fastestEndpointPenalty) {
        fastestEndpointLocation = endpoint.mEndpointLocation;
        fastestEndpointPenalty = endpoint.mPenalty;
      }
    }
    // The estimate needs a speed in world units: 30 m/s at 2 world units per meter gives 60 units
    // per second. Without any endpoint there is nothing to aim at, so the search returns null.
    double maxSpeedWorldUnitsPerSecond = -1;
    if (fastestEndpointLocation != null) {
      double maxSpeedMetersPerSecond = ParameterManager.getParameters()
          .getOfflineReroutingParameters().getMaxSpeedMetersPerSecond();
      maxSpeedWorldUnitsPerSecond = maxSpeedMetersPerSecond
          * fastestEndpointLocation.worldUnitsPerMeter();
    } else {
      return null;
    }

    // Search through graph.
    Endpoint fastestEndpoint = null;
    int fastestPath = Integer.MAX_VALUE;
    while (!heap.isEmpty()) {

      // No success if cancelled.
      if (!mKeepSearching) {
        fastestEndpoint = null;
        break;
      }

      // Mark the current state as relaxed.
      SearchState currentState = heap.remove();
      // A state is queued again each time its cost drops, which makes it eligible to be processed
      // again. Copies removed after it was processed at its current cost are skipped here.
      if (currentState.mRelaxed) {
        continue;
      }
      currentState.mRelaxed = true;

      // If this is an endpoint, save the result.
      if (currentState != null
          && currentState instanceof EndpointSearchState) {
        EndpointSearchState currentEndpointState =
            (EndpointSearchState) currentState;
        // Endpoints flagged as start points are never accepted as a goal. For other endpoints, the
        // endpoint's own penalty is added to the cost of reaching its segment before comparing
        // with the best so far.
        if (!currentEndpointState.mEndpoint.mIsStartPoint) {
          int totalCost = currentState.mCost
              + currentEndpointState.mEndpoint.mPenalty;
          if (totalCost < fastestPath) {
            fastestEndpoint = currentEndpointState.mEndpoint;
            fastestPath = totalCost;
          }
        }
      }

      // Relax the arcs to the following segments.
      Segment currentSegment = currentState.mSegment;
      int numArcs = currentSegment.getNumArcs();
      for (int i = 0; i < numArcs; i++) {
        Arc arc = currentSegment.getArc(i);
        Segment nextSegment = arc.getEndPoint(mRoadGraph);
        if (nextSegment != null) {

          // Lookup the state for the next segment.
          SearchState nextState = searchStateMap.get(nextSegment);
          if (nextState == null) {
            // The remaining-cost estimate is computed once, when the segment is first seen. It is
            // the straight-line distance from the segment's last vertex to the lowest-penalty
            // endpoint, divided by the maximum speed; 3000 units at 60 units per second gives 50.
            nextState = new SearchState(Integer.MAX_VALUE, nextSegment,
                currentState, (int) (nextSegment.getLastVertex().distanceTo(
                    fastestEndpointLocation) / maxSpeedWorldUnitsPerSecond));
            searchStateMap.put(nextSegment, nextState);
          }

          // Set to the new minimum cost if possible.
          int costToGetToNextState = currentState.mCost + arc.getCost();
          // Only a strictly cheaper arrival updates the state, so an equal-cost alternative keeps
          // the first predecessor found.
          if (costToGetToNextState < nextState.mCost) {
            nextState.mCost = costToGetToNextState;
            nextState.mTotalCost = nextState.mCostToGoal
                + costToGetToNextState;
            nextState.mPreviousSearchState = currentState;
            nextState.mRelaxed = false;
            // States already costlier than the best complete path are not queued. The bound
            // compares the plain cost, without the estimate or the endpoint penalty.
            if (nextState.mCost <= fastestPath) {
              heap.add(nextState);
            }
          }
        }
      }
    }

    // Build the path from the search and return it to the caller.
    if (fastestEndpoint != null) {
      return buildPath(searchStateMap, fastestEndpoint);
    } else {
      return null;
    }
  }

  public void stopSearching() {
    if (mKeepSearching) {
      Util.logDebug(TAG, "Stopping search");
    }
    mKeepSearching = false;
  }

  /**
   * Builds a path by following the previous search states back from the
   * endpoint to the startpoint.
   */
  private Path buildPath(HashMap<Segment, SearchState> searchStateMap,
      Endpoint endpoint) {

    ArrayList<SearchState> searchStates = new ArrayList<SearchState>();
    Segment currentSegment = endpoint.mSegment;
    // Each state holds its predecessor, so the walk runs from the chosen endpoint back to a start
    // state and collects the states in reverse order.
    SearchState currentState = searchStateMap.get(currentSegment);
    while (currentState != null) {
      searchStates.add(currentState);
      currentState = currentState.mPreviousSearchState;
    }

    // Extract the segments and costs in reverse order.
    Endpoint startpoint =
        ((EndpointSearchState) searchStates.get(searchStates.size() - 1)).mEndpoint;
    Segment[] segments = new Segment[searchStates.size()];
    int[] costs = new int[segments.length];
    // Stored costs are accumulated, so each segment's cost is the difference from the previous
    // one. Accumulated 5, 12 and 20 give 5, 7 and 8, the first being the start penalty.
    int lastCost = 0;
    for (int i = 0; i < segments.length; i++) {
      SearchState thisState = searchStates.get(segments.length - i - 1);
      segments[i] = thisState.mSegment;
      int thisCost = thisState.mCost;
      costs[i] = thisCost - lastCost;
      lastCost = thisCost;
    }
    return new Path(startpoint, endpoint, segments, costs);
  }

  public static class Path {
    public final Endpoint mStartpoint;
    public final Endpoint mEndpoint;
    public final Segment[] mSegments;
    public final int[] mCosts;

    public Path(Endpoint startpoint, Endpoint endpoint, Segment[] segments,
        int[] costs) {
      mStartpoint = startpoint;
      mEndpoint = endpoint;
      mSegments = segments;
      mCosts = costs;
    }

    @Override
    public String toString() {
      return "from: " + mStartpoint + " to: " + mEndpoint;
    }
  }

  /**
   * Per-segment search record. mCost is the best accumulated cost found so far, mCostToGoal is the
   * fixed estimate, and mTotalCost is their sum, which sets the queue order.
   */
  static class SearchState {
    public final Segment mSegment;
    public final int mCostToGoal;
    public boolean mRelaxed;
    public int mCost;
    public SearchState mPreviousSearchState;
    public int mTotalCost;

    public SearchState(int cost, Segment segment,
        SearchState previousSearchState, int costToGoal) {
      mCost = cost;
      mSegment = segment;
      mPreviousSearchState = previousSearchState;
      mCostToGoal = costToGoal;
      mTotalCost = mCost + mCostToGoal;
      mRelaxed = false;
    }
  }

  static class EndpointSearchState extends SearchState {
    public final Endpoint mEndpoint;

    public EndpointSearchState(int cost, SearchState previousSearchState,
        Endpoint endpoint) {
      super(cost, endpoint.mSegment, previousSearchState, 0);
      mEndpoint = endpoint;
    }
  }

  static class CostComparator implements Comparator<SearchState> {
    @Override
    public int compare(SearchState lhs, SearchState rhs) {
      // Orders by mTotalCost, smallest first. Start and end states use an estimate of zero.
      return lhs.mTotalCost - rhs.mTotalCost;
    }
  }
}
