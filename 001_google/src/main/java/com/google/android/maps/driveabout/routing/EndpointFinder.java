package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.routingmodel.RoadGraph;
import com.google.android.maps.driveabout.routingmodel.Segment;
import com.google.android.maps.driveabout.util.OfflineReroutingParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds where on the road graph an offline route starts and ends: startpoints are the roads at
 * the current location going in its direction; endpoints are roads under the server (pathfinder)
 * route a little ahead of the location, where the offline route can join it again. An endpoint's
 * penalty is the pathfinder route's remaining time in seconds from it, so the search picks the
 * join with the earliest arrival; startpoints have none.
 */
public class EndpointFinder {
  /** How far from a point of the pathfinder route a road may be to take an endpoint. */
  private static final int ENDPOINT_SNAP_RADIUS_METERS = 30;

  private final RoadGraph mRoadGraph;
  private final OfflineReroutingParameters mParameters;

  public EndpointFinder(RoadGraph roadGraph, OfflineReroutingParameters parameters) {
    mRoadGraph = roadGraph;
    mParameters = parameters;
  }

  /**
   * Returns the startpoints for a route from {@code from}: the nearest point of every road within
   * the maximum startpoint distance whose direction there matches the location's bearing (if it
   * has one). If some lie within the close-enough distance, only those are kept.
   */
  public Collection<Endpoint> getStartpoints(DriveAboutLocation from) {
    Point p = Point.fromLatLng(from.getLatitude(), from.getLongitude());
    double unitsPerMeter = p.worldUnitsPerMeter();
    double maxDistance = mParameters.getMaxStartpointDistanceMeters() * unitsPerMeter;
    float bearing = from.hasBearing() ? from.getBearing() : -1;
    List<Endpoint> startpoints = new ArrayList<Endpoint>();
    boolean anyCloseEnough = false;
    double closeEnough = mParameters.getStartpointCloseEnoughDistanceMeters() * unitsPerMeter;
    for (Iterator<Segment> it = mRoadGraph.getSegmentsNearPoint(p, maxDistance); it.hasNext(); ) {
      Segment segment = searchable(it.next());
      Snap snap = snap(segment, p, bearing, mParameters.getMaxStartpointBearingDifference());
      if (snap != null && snap.mDistance <= maxDistance) {
        startpoints.add(new Endpoint(true, snap.mPoint, segment, snap.mIndex, -1, p,
            snap.mDistance, 0));
        anyCloseEnough |= snap.mDistance <= closeEnough;
      }
    }
    if (anyCloseEnough) {
      for (Iterator<Endpoint> it = startpoints.iterator(); it.hasNext(); ) {
        if (it.next().mDistance > closeEnough) {
          it.remove();
        }
      }
    }
    return startpoints;
  }

  /**
   * Returns the endpoints on {@code pathfinderRoute}: the location is projected onto the route
   * (within the minimum search radius, else the maximum); from the step-back distance behind that
   * point to the step-forward distance ahead, every given spacing, the route point is snapped to
   * a road of the same direction and of at least the minimum length. One endpoint, the one with
   * the lowest penalty, is kept per road segment.
   */
  public Collection<Endpoint> getEndpoints(DriveAboutLocation from,
      RouteDescription pathfinderRoute) {
    Point p = Point.fromLatLng(from.getLatitude(), from.getLongitude());
    double unitsPerMeter = p.worldUnitsPerMeter();
    RouteDescription.ProjectionOnRoute projection = pathfinderRoute.projectPoint(p,
        mParameters.getMinSearchRadiusForEndpointsMeters() * unitsPerMeter);
    if (projection == null) {
      projection = pathfinderRoute.projectPoint(p,
          mParameters.getMaxSearchRadiusForEndpointsMeters() * unitsPerMeter);
    }
    Map<Segment, Endpoint> endpoints = new LinkedHashMap<Segment, Endpoint>();
    if (projection == null) {
      return endpoints.values();
    }
    Polyline path = pathfinderRoute.getPolyline();
    double here = pathfinderRoute.getDistanceFromStart(projection);
    double end = here + mParameters.getStepForwardDistanceMeters() * unitsPerMeter;
    double spacing = Math.max(1, mParameters.getDistanceBetweenEndpointsOnRouteMeters())
        * unitsPerMeter;
    double snapRadius = ENDPOINT_SNAP_RADIUS_METERS * unitsPerMeter;
    double minLength = mParameters.getMinSegmentLengthForEndpointMeters() * unitsPerMeter;
    for (double d = Math.max(0, here - mParameters.getStepBackDistanceMeters() * unitsPerMeter);
        d <= end; d += spacing) {
      int i = pathfinderRoute.findPointAtDistance(d);
      if (i >= path.getNumVertices() - 1) {
        break;
      }
      Point a = path.getVertex(i);
      Point b = path.getVertex(i + 1);
      double segmentStart = pathfinderRoute.getDistanceFromStart(i);
      Point q = a.interpolate(b, (float) ((d - segmentStart)
          / (pathfinderRoute.getDistanceFromStart(i + 1) - segmentStart)));
      float routeBearing = PointUtil2D.getBearing(a, b);
      int eta = pathfinderRoute.interpolateEta(d);
      for (Iterator<Segment> it = mRoadGraph.getSegmentsNearPoint(q, snapRadius);
          it.hasNext(); ) {
        Segment segment = searchable(it.next());
        Snap snap = snap(segment, q, routeBearing,
            mParameters.getMaxEndpointBearingDifference());
        if (snap == null || snap.mDistance > snapRadius || length(segment) < minLength) {
          continue;
        }
        Endpoint old = endpoints.get(segment);
        if (old == null || eta < old.mPenalty) {
          endpoints.put(segment, new Endpoint(false, snap.mPoint, segment, snap.mIndex, i, q,
              snap.mDistance, eta));
        }
      }
    }
    return endpoints.values();
  }

  /**
   * Returns the copy of a segment that the search reaches: a segment leaving its tile is taken
   * over by its copy entering the next tile (as arcs to it are), null if that is not loaded.
   */
  private Segment searchable(Segment segment) {
    return segment.leavesRegion() ? mRoadGraph.findEnteringSegment(segment) : segment;
  }

  /**
   * Returns the point of {@code segment} nearest to {@code p} among its sub-segments whose
   * bearing is within {@code maxBearingDifference} of {@code bearing} (any, if bearing is
   * negative), or null if there is none (or no segment).
   */
  private static Snap snap(Segment segment, Point p, float bearing, int maxBearingDifference) {
    if (segment == null) {
      return null;
    }
    Snap best = null;
    Point projected = new Point();
    for (int i = 0; i < segment.getNumVertices() - 1; i++) {
      Point a = segment.getVertex(i);
      Point b = segment.getVertex(i + 1);
      if (bearing >= 0 && PointUtil2D.computeBearingDifference(bearing,
          PointUtil2D.getBearing(a, b)) > maxBearingDifference) {
        continue;
      }
      float distance = Point.distanceToLineSegment(a, b, p, projected);
      if (best == null || distance < best.mDistance) {
        best = new Snap(i, Point.copy(projected), distance);
      }
    }
    return best;
  }

  private static double length(Segment segment) {
    double length = 0;
    for (int i = 0; i < segment.getNumVertices() - 1; i++) {
      length += segment.getVertex(i).distanceTo(segment.getVertex(i + 1));
    }
    return length;
  }

  /** A point on a sub-segment of a road segment and its distance from the point snapped. */
  private static class Snap {
    final int mIndex;
    final Point mPoint;
    final double mDistance;

    Snap(int index, Point point, double distance) {
      mIndex = index;
      mPoint = point;
      mDistance = distance;
    }
  }
}
