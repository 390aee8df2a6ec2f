package com.google.android.maps.driveabout.routing;

import android.content.Context;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.routingmodel.RoadGraph;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.util.ParameterManager;

import java.util.Collection;

public class RouteFinderInternal {
  private static final String TAG = "RouteFinderInternal";
  private final EndpointFinder mEndpointFinder;
  private final Searcher mSearcher;
  private final Describer mDescriber;
  private final RoadGraph mRoadGraph;
  private final Thread mRouteFinderThread;
  private volatile RouteFinderListener mListener;
  private static final int DEBUG_LEVEL = 10;
  
  public RouteFinderInternal(Context context, TileStore tileStore,
      Thread routeFinderThread) {
    mRouteFinderThread = routeFinderThread;
    mRoadGraph = new RoadGraph(tileStore, true);
    mDescriber = new Describer(context, mRoadGraph);
    mEndpointFinder = new EndpointFinder(mRoadGraph,
        ParameterManager.getParameters().getOfflineReroutingParameters());
    mSearcher = new Searcher(mRoadGraph);
  }

  public void cancelFindRoute() {
    mSearcher.stopSearching();
  }
  
  public void setRouteFinderListener(RouteFinderListener listener) {
    mListener = listener;
  }
  
  /**
   * Runs a search only when a listener is set. The result is reported on the calling thread, with
   * a null route for any status but STATUS_OKAY.
   */
  public void findRoute(DriveAboutLocation from,
      RouteDescription pathfinderRoute) {
    checkOnRouteFinderThread();

    if (mListener != null) {
      FindRouteOutput output = findRouteInternal(from, pathfinderRoute);
      mListener.handleOfflineRoute(output.mRoute, output.mStatus);
    }
  }
  
  public FindRouteOutput findRouteInternal(DriveAboutLocation from,
      RouteDescription pathfinderRoute) {
    checkOnRouteFinderThread();

    // Done before the endpoint lookups; the bound for this search is set only once its startpoints
    // and endpoints are known.
    mRoadGraph.setApproximateAvailableArea(null);
    
    // Find startpoints (current position) and endpoints (from pathfinder
    // route). If either is not found, then indicate failure.
    Collection<Endpoint> startpoints = mEndpointFinder.getStartpoints(from);
    if (startpoints.size() == 0) {
      return new FindRouteOutput(null,
          RouteFinderListener.STATUS_NO_ENDPOINTS_FOUND);
    }
    Collection<Endpoint> endpoints =
        mEndpointFinder.getEndpoints(from, pathfinderRoute);
    if (endpoints.size() == 0) {
      return new FindRouteOutput(null,
          RouteFinderListener.STATUS_NO_ENDPOINTS_FOUND);
    }
    
    // Limit search area and try to find route.
    Rectangle2D bounds = createSearchBound(startpoints, endpoints);
    mRoadGraph.setApproximateAvailableArea(bounds);
    // A cancelled search also returns null, so it is reported as STATUS_NO_PATH_FOUND.
    Searcher.Path path = mSearcher.findPath(startpoints, endpoints);

    // Check if route can be found.
    if (path == null) {
      return new FindRouteOutput(null,
          RouteFinderListener.STATUS_NO_PATH_FOUND);
    }
    Util.logDebug(TAG, "Found path from: " + path.mStartpoint + " to: "
        + path.mEndpoint);
    
    // Describe route.
    Waypoint fromWaypoint = new Waypoint(from.toGeoPoint());
    RouteDescription routeDescription = mDescriber.describePath(path,
        fromWaypoint, pathfinderRoute);
    
    return new FindRouteOutput(routeDescription,
        RouteFinderListener.STATUS_OKAY);
  }

  /**
   * Describes a bounding box for a search, enough to contain the startpoints
   * (most likely a single point) as well as the endpoints.
   */
  static Rectangle2D createSearchBound(Collection<Endpoint> startpoints,
      Collection<Endpoint> endpoints) {
    // Gather all the points.
    Point[] endpointPoints = new Point[startpoints.size() + endpoints.size()];
    int i = 0;
    for (Endpoint startpoint : startpoints) {
      endpointPoints[i++] = startpoint.mEndpointLocation;
    }
    for (Endpoint endpoint : endpoints) {
      endpointPoints[i++] = endpoint.mEndpointLocation;
    }
    
    // Convert the points to a rectangle. This bounds all the points.
    Rectangle2D rect = Rectangle2D.fromPoints(endpointPoints);
    
    // Expand the rectangle a certain number of meters in all directions,
    // to not cut off any paths. The scaled distance is truncated
    // to an integer.
    double worldUnitsPerMeter =
        startpoints.iterator().next().mEndpointLocation.worldUnitsPerMeter();
    // The cast applies after the multiplication, e.g. 1.9 units per meter with a 500 m
    // expansion adds 950 units.
    return rect.expand((int) (worldUnitsPerMeter
        * ParameterManager.getParameters()
            .getOfflineReroutingParameters()
            .getSearchBoundExpansionDistanceMeters()));
  }
  
  private final void checkOnRouteFinderThread() {
  }

  /**
   * mRoute is null unless mStatus is STATUS_OKAY.
   */
  private static class FindRouteOutput {
    RouteDescription mRoute;
    int mStatus;

    public FindRouteOutput(RouteDescription route, int status) {
      mRoute = route;
      mStatus = status;
    }
  }
}
