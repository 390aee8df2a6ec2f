package com.google.android.maps.driveabout.nav;

import android.os.SystemClock;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.PolylineIndex;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Describes a route: its path, steps, waypoints, traffic spans and ETAs.
 */
public final class RouteDescription {
  public static final int TRAFFIC_STATUS_UNKNOWN = 0;
  public static final int TRAFFIC_STATUS_BLACK = 1;
  public static final int TRAFFIC_STATUS_RED = 2;
  public static final int TRAFFIC_STATUS_YELLOW = 3;
  public static final int TRAFFIC_STATUS_GREEN = 4;
  public static final int TRAFFIC_STATUS_IRRELEVANT = 5;
  public static final int NUM_TRAFFIC_STATUS = 6;
  
  /**
   * Entries line up with the status constants above. Their count equals NUM_TRAFFIC_STATUS.
   */
  public static final String[] TRAFFIC_STATUS_NAME = {
    "TRAFFIC_STATUS_UNKNOWN",
    "TRAFFIC_STATUS_BLACK",
    "TRAFFIC_STATUS_RED",
    "TRAFFIC_STATUS_YELLOW",
    "TRAFFIC_STATUS_GREEN",
    "TRAFFIC_STATUS_IRRELEVANT"
  };

  /**
   * Compares with explicit branches rather than subtraction, so the double distances are never
   * truncated to int.
   */
  private static final Comparator<ProjectionOnRoute> sProjectionDistanceComparator =
    new Comparator<ProjectionOnRoute>() {
      public int compare(ProjectionOnRoute a, ProjectionOnRoute b) {
        return a.mDistance < b.mDistance ? -1
             : b.mDistance < a.mDistance ? 1
             : 0;
      }
    };

  private final int mTravelMode;
  private final int mActionType;
  private final float mStartBearing;
  private final float mStartSpeed;
  private final Step[] mSteps;
  private final WaypointOnRoute[] mWaypoints;
  private final boolean mIsIncomplete;
  private final int mDurationSeconds;
  private final int mDistanceMeters;
  private final boolean mHasUncertainFromPoint;
  private final int mRecommendedDistanceUnits;
  private final int mOfflineGeneratedLegEndIndex;
  private final boolean mIncludesSeasonalClosures;
  private Polyline mPath;
  private String mSummary;
  private PolylineIndex mIndex;
  private double[] mDistanceToPoint;
  private double[] mMetersToPoint;
  private ArrayList<TrafficSpan> mTrafficSpans;
  private volatile EtaPoint[] mEtaMap;
  private long mLastUpdateTimeMs;
  private DirectionsRequest mUpdateRequest;
  private boolean mEverHadTrafficData = false;
  private DirectionsOption[] mOptions;
  private List<TravelAdvisory> mTravelAdvisories;
  private boolean mIsRouteAroundTraffic = false;
  private boolean mIncludesTolls;

  /**
   * Creates the RouteDescription given the completed route information.
   *
   * Callers outside of this package should use one of the create... functions.
   */
  private RouteDescription(int travelMode, int actionType,
                           Waypoint[] waypoints, Waypoint inertialWaypoint,
                           float startBearing, float startSpeed,
                           Step[] steps, Polyline path, String summary,
                           int distanceMeters, int durationSeconds,
                           ArrayList<TrafficSpan> trafficSpans,
                           EtaPoint[] etaMap,
                           boolean hasUncertainFromPoint,
                           int recommendedDistanceUnits,
                           DirectionsOption[] options,
                           int offlineGeneratedLegEndIndex,
                           List<TravelAdvisory> travelAdvisories) {
    mTravelMode = travelMode;
    mActionType = actionType;
    mStartBearing = startBearing;
    mStartSpeed = startSpeed;
    mSteps = steps;
    mPath = path;
    mSummary = summary;
    mDistanceMeters = distanceMeters;
    mTrafficSpans = trafficSpans;
    mHasUncertainFromPoint = hasUncertainFromPoint;
    mRecommendedDistanceUnits = recommendedDistanceUnits;
    mOptions = options;
    mOfflineGeneratedLegEndIndex = offlineGeneratedLegEndIndex;
    mTravelAdvisories =
        travelAdvisories == null ? new ArrayList<TravelAdvisory>()
                                 : travelAdvisories;
    // Uptime is monotonic, so the update age cannot jump when the wall clock is changed.
    mLastUpdateTimeMs = SystemClock.uptimeMillis();
    // fromProto passes an empty step array for incomplete trips, so any route without steps counts
    // as incomplete.
    mIsIncomplete = (steps.length == 0);

    // Order matters here. The index and the distance arrays need mPath, and interpolateEta below
    // reads the distance arrays and mEtaMap.
    mIndex = new PolylineIndex(mPath);
    updateDistanceArray();

    chainSteps(mSteps);
    chainGuidanceEvents(mSteps);

    mIncludesTolls = stepNotesIncludeTolls(mSteps);
    mIncludesSeasonalClosures = stepNotesIncludeSeasonalClosures(mSteps);

    if (waypoints != null) {
      mWaypoints = new WaypointOnRoute[waypoints.length];

      for (int i = 0; i < waypoints.length; i++) {
        // Each WaypointOnRoute gets this while the constructor is still running. At that point the
        // path, index, distance arrays, steps and traffic spans are set, but the ETA map and
        // duration are not.
        mWaypoints[i] = new WaypointOnRoute(waypoints[i], this);

        // The inertial waypoint is matched by point equality, not by reference.
        if ((inertialWaypoint != null) &&
            waypoints[i].getPoint().equals(inertialWaypoint.getPoint())) {
          mWaypoints[i].setIsInertial(true);
        }
        // Any waypoint of type 3 marks the whole route as routing around traffic.
        if (mWaypoints[i].getType() == Waypoint.TYPE_ROUTE_AROUND_TRAFFIC_VIA) {
          mIsRouteAroundTraffic = true;
        }
      }
    } else {
      mWaypoints = null;
    }

    // Action type 1 is a traffic update.
    mEverHadTrafficData = hasTrafficData()
        || actionType == Router.ACTION_TRAFFIC_UPDATE;

    // An ETA map from the server overrides the given duration. Otherwise ETAs come from the step
    // times, and the given duration is kept.
    if (etaMap != null) {
      mEtaMap = etaMap;
      mDurationSeconds = interpolateEta(0);
    } else {
      setupEtaFromSteps();
      mDurationSeconds = durationSeconds;
    }
  }

  /**
   * Builds a RouteDescription from a trip proto that holds exactly one route.
   */
  public static RouteDescription fromProto(ProtoBuf trip, int actionType,
      Waypoint[] waypoints, float startBearing, float startSpeed,
      boolean hasUncertainFromPoint, Waypoint inertialWaypoint,
      int recommendedDistanceUnits, DirectionsOption[] options) {
    // Field 9 must hold exactly one route. waypoints must be non-empty, because its first and last
    // entries become the route ends.
    if (trip.getCount(9) != 1) {
      throw new IllegalArgumentException(
          "Trips with multiple routes are not supported.");
    }
    boolean incomplete = trip.getInt(21) != 0;
    String summary = ProtoBufUtil.getProtoValueOrNull(trip, 20);
    ProtoBuf route = trip.getProtoBuf(9, 0);
    int travelMode = route.has(11) ? route.getInt(11) : 0;
    int distanceMeters = route.has(1) ? route.getInt(1) : 0;
    int durationSeconds = route.has(2) ? route.getInt(2) : 0;
    List<TravelAdvisory> travelAdvisories = extractTravelAdvisories(trip);
    Polyline path = createPath(buildRoutePoints(route));
    // Incomplete trips get no steps.
    Step[] steps = incomplete
        ? new Step[0]
        : extractSteps(route, path, waypoints[waypoints.length - 1]);
    // Only the caller's first and last waypoints are kept. Intermediate ones come from the route's
    // field 16.
    Waypoint[] allWaypoints = parseWaypoints(route, waypoints[0],
                                             waypoints[waypoints.length - 1]);
    ArrayList<TrafficSpan> trafficSpans = parseTrafficSpans(route, path);
    EtaPoint[] etaMap = parseEtas(route);
    // A negative leg end index marks a route that was not generated offline.
    int offlineGeneratedLegEndIndex = -1;
    return new RouteDescription(travelMode, actionType, allWaypoints,
        inertialWaypoint, startBearing, startSpeed, steps, path, summary,
        distanceMeters, durationSeconds, trafficSpans, etaMap,
        hasUncertainFromPoint, recommendedDistanceUnits, options,
        offlineGeneratedLegEndIndex, travelAdvisories);
  }

  private static List<TravelAdvisory> extractTravelAdvisories(ProtoBuf trip) {
    List<TravelAdvisory> advisories = new ArrayList<TravelAdvisory>();
    for (int i = 0, n = trip.getCount(26); i < n; i++) {
      ProtoBuf advisory = trip.getProtoBuf(26, i);
      String text = advisory.getString(1);
      String detail = advisory.has(2) ? advisory.getString(2) : null;
      advisories.add(new TravelAdvisory(text, detail));
    }
    return advisories;
  }

  /**
   * Builds a RouteDescription from already parsed steps and a polyline.
   */
  public static RouteDescription fromParameters(int travelMode,
      int actionType, Waypoint from, Waypoint to, Step[] steps,
      Polyline routePolyline, String summary, int recommendedDistanceUnits,
      DirectionsOption[] options, int offlineGeneratedLegEndIndex,
      List<TravelAdvisory> travelAdvisories) {
    // Step point indexes are checked up front because later vertex lookups in this class index the
    // polyline with them directly.
    for (int i = 0; i < steps.length; i++) {
      int pointIndex = steps[i].getPointIndex();
      if (pointIndex < 0 || pointIndex >= routePolyline.getNumVertices()) {
        throw new IllegalArgumentException("Invalid point index for step: "
            + i + "/" + (steps.length - 1) + " point index: " + pointIndex);
      }
    }
    Waypoint[] waypoints = {from, to};
    int distanceMeters = 0;
    int durationSeconds = 0;
    // Starts at 1 because the first step has no previous step. Its from-previous values are not
    // counted.
    for (int i = 1; i < steps.length; i++) {
      distanceMeters += steps[i].getDistanceFromPrevStepMeters();
      durationSeconds += steps[i].getTimeFromPrevStepSeconds();
    }
    return new RouteDescription(travelMode, actionType, waypoints, null,
        0.0f, 0.0f, steps, routePolyline, summary, distanceMeters,
        durationSeconds, null, null, false, recommendedDistanceUnits, options,
        offlineGeneratedLegEndIndex, travelAdvisories);
  }

  public static RouteDescription createForTests(int travelMode,
      int actionType, boolean hasUncertainFromPoint, Step[] steps,
      GeoPoint[] routePoints, Waypoint[] waypoints,
      DirectionsOption[] options, List<TravelAdvisory> travelAdvisories) {
    return createForTests(travelMode, actionType, hasUncertainFromPoint,
        steps, createPath(routePoints), waypoints, options, travelAdvisories);
  }

  public static RouteDescription createForTests(int travelMode,
      int actionType, boolean hasUncertainFromPoint, Step[] steps,
      Polyline polyline, Waypoint[] waypoints, DirectionsOption[] options,
      List<TravelAdvisory> travelAdvisories) {
    if (steps == null) {
      steps = new Step[0];
    }
    int distanceMeters = 0;
    int durationSeconds = 0;
    for (int i = 1; i < steps.length; i++) {
      distanceMeters += steps[i].getDistanceFromPrevStepMeters();
      durationSeconds += steps[i].getTimeFromPrevStepSeconds();
    }
    ArrayList<TrafficSpan> trafficSpans = new ArrayList<TrafficSpan>();
    int offlineGeneratedLegEndIndex = -1;
    return new RouteDescription(travelMode, actionType, waypoints, null,
        0.0f, 0.0f, steps, polyline, "Test", distanceMeters, durationSeconds,
        trafficSpans, null, hasUncertainFromPoint, 0, options,
        offlineGeneratedLegEndIndex, travelAdvisories);
  }

  public static RouteDescription createRouteFromPathForTesting(Polyline path) {
    return createForTests(0, 0, false, null, path, null, null, null);
  }

  /**
   * Returns true if this route was generated offline.
   */
  public boolean isOfflineGenerated() {
    return mOfflineGeneratedLegEndIndex >= 0;
  }

  /**
   * Returns the end index of the offline-generated leg, or a negative value
   * if this route was not generated offline.
   */
  public int getOfflineGeneratedLegEndIndex() {
    return mOfflineGeneratedLegEndIndex;
  }

  public int getTravelMode() {
    return mTravelMode;
  }

  /**
   * Returns the last bearing of the last update location.
   */
  public float getStartBearing() {
    return mStartBearing;
  }

  /**
   * Returns the speed of vehicle from the last update location.
   */
  public float getStartSpeed() {
    return mStartSpeed;
  }

  /**
   * True if this is a route update for a new route request.
   */
  public boolean isReroute() {
    return mActionType == Router.ACTION_REROUTE;
  }
  
  /**
   * True if this is the result of the initial request.
   */
  public boolean isInitialRequest() {
    return mActionType == Router.ACTION_INITIAL_REQUEST;
  }

  /**
   * True if this is an alternate routes request.
   */
  public boolean isAlternatesRequest() {
    return mActionType == Router.ACTION_ALTERNATES;
  }    
  
  /**
   * True iff this is a route update for traffic only.
   */
  public boolean isTrafficUpdate() {
    return mActionType == Router.ACTION_TRAFFIC_UPDATE;
  }

  public boolean hasUncertainFromPoint() {
    return mHasUncertainFromPoint;
  }

  /**
   * @return Number of steps in the route.
   */
  public int getNumSteps() {
    return mSteps.length;
  }

  /**
   * Gets the on-route {@link Waypoint} representing the start location of this
   * route update.
   */
  public Waypoint getFrom() {
    // Returns null when the route was built without waypoints.
    return mWaypoints == null ? null : mWaypoints[0];
  }

  /**
   * Gets the on-route {@link Waypoint} representing the destination location of
   * this route update.
   */
  public Waypoint getTo() {
    return mWaypoints == null ? null : mWaypoints[mWaypoints.length - 1];
  }

  /**
   * @return The nth step of this leg of the route.
   */
  public Step getStep(int n) {
    return mSteps[n];
  }

  /**
   * @return The {@link Polyline} of this leg of the route.
   */
  public Polyline getPolyline() {
    return mPath;
  }

  /**
   * @return The estimated number of seconds needed to drive this leg of the
   *         route.
   */
  public int getTotalDuration() {
    return mDurationSeconds;
  }

  /**
   * @return The driving distance of this leg of the route, in meters.
   */
  public int getTotalDistance() {
    return mDistanceMeters;
  }
  
  public int getRecommendedDistanceUnits() {
    return mRecommendedDistanceUnits;
  }

  /**
   * Returns the distance traveled on this leg of the route up to a given point.
   *
   * @param n The index of the point of interest.
   */
  public double getDistanceFromStart(int n) {
    return mDistanceToPoint[n];
  }

  /**
   * Returns the distance traveled on this leg of the route up to a given
   * projection point.
   *
   * @param projection The point of interest.
   */
  public double getDistanceFromStart(ProjectionOnRoute projection) {
    // The projection index is the start vertex of its segment, so the partial segment is added on
    // top of the cumulative distance.
    return mDistanceToPoint[projection.getIndex()]
        + mPath.getVertex(projection.getIndex()).distanceTo(projection.mPosition);
  }

  /**
   * Returns the distance traveled on this leg of the route up to a given point.
   *
   * @param n The index of the point of interest.
   */
  public double getMetersFromStart(int n) {
    return mMetersToPoint[n];
  }

  /**
   * Returns the distance traveled on this leg of the route up to a given
   * projection point.
   *
   * @param projection The point of interest.
   */
  public double getMetersFromStart(ProjectionOnRoute projection) {
    // Here the partial segment is converted to meters at the projection's own latitude.
    return mMetersToPoint[projection.getIndex()] +
       mPath.getVertex(projection.getIndex()).distanceTo(projection.mPosition)
       / Point.worldUnitsPerMeter(projection.mPosition.getLat());
  }

  /**
   * @return Travel advisories that should be displayed to the user,
   *     e.g. "Toll Road".
   */
  public List<TravelAdvisory> getTravelAdvisories() {
    return mTravelAdvisories;
  }

  /**
   * Repeated vertices would create zero-length segments. A duplicate is moved 8 units toward the
   * next point if that point is more than 8 units away. Otherwise its X is raised by 8, so
   * consecutive vertices always differ.
   */
  static Polyline createPath(GeoPoint points[]) {
    int nPoints = points.length;
    Polyline.Builder builder = new Polyline.Builder(nPoints);

    Point previousVertex = null;
    for (int i = 0; i < nPoints; ++i) {
      Point v =
          Point.fromE6(points[i].getLatitudeE6(), points[i].getLongitudeE6());
      if (previousVertex != null && v.equals(previousVertex)) {
        if (i + 1 < nPoints) {
          Point vLookAhead =
              Point.fromE6(points[i + 1].getLatitudeE6(),
                           points[i + 1].getLongitudeE6());
          float distance = vLookAhead.distanceTo(v);
          if (distance > 8.0f) {
            // This writes the result back into v, which is then compared with the previous vertex
            // again below.
            Point.interpolate(v, vLookAhead, 8.0f / distance, v);
          }
        }

        if (v.equals(previousVertex)) {
          // Data error - bump up the X
          // so that we don't get zero length segments.
          v.setX(v.getX() + 8);
        }
      }

      builder.addVertex(v);
      previousVertex = v;
    }

    return builder.toPolyline();
  }

  /**
   * Walks backwards so that each step gets the time still to go after it. For example, steps with
   * timeFromPrev 0, 60 and 30 give ETAs 90, 30 and 0. mSteps is always non-null once the
   * constructor has run, so an empty step list yields an empty map.
   */
  private void setupEtaFromSteps() {
    if (mSteps != null) {
      EtaPoint steps[] = new EtaPoint[mSteps.length];
      int timeSeconds = 0;
      for (int i = mSteps.length - 1; i >= 0; --i) {
        steps[i] =
            new EtaPoint(
                mSteps[i].getPointIndex(), timeSeconds);
        timeSeconds += mSteps[i].getTimeFromPrevStepSeconds();
      }
      mEtaMap = steps;
    }
  }

  /**
   * Both arrays have one entry per vertex and are cumulative from vertex 0. The meter conversion
   * for each segment uses the latitude at its end vertex. An empty path leaves both arrays empty.
   */
  private void updateDistanceArray() {
    mDistanceToPoint = new double[mPath.getNumVertices()];
    mMetersToPoint = new double[mPath.getNumVertices()];
    if (mPath.getNumVertices() == 0) {
      return;
    }

    mDistanceToPoint[0] = 0;
    mMetersToPoint[0] = 0;
    double cumulativeDistance = 0.0;
    double cumulativeMeters = 0.0;
    for (int i = 1; i < mDistanceToPoint.length; i++) {
      double distance = mPath.getSegmentLength(i - 1);
      cumulativeDistance += distance;
      cumulativeMeters += distance
            / Point.worldUnitsPerMeter(mPath.getVertex(i).getLat());
      mDistanceToPoint[i] = cumulativeDistance;
      mMetersToPoint[i] = cumulativeMeters;
    }
  }

  /**
   * Computes a projection of a point onto the route. The projection is the
   * closest route point with segment less than a given distance from the
   * projected point.
   * <p>
   * The ProjectionOnRoute class contains a number of parameters:
   * <ul>
   * <li> The point.
   * <li> The "distance" from the projected point to the test point.
   * <li> The index of a polyline vertex that's near the point.
   * <li> The bearing of the nearby polyline segment.
   * </ul>
   *
   * @param p The point to project.
   *
   * @param maxDistance the maximum allowed distance.
   * @return The projection of the given point onto this Polyline, or null if the
   *       route does not pass within maxDistance of the point.
   */
  public ProjectionOnRoute projectPoint(Point p, double maxDistance) {
    List<ProjectionOnRoute> projections =
        projectInternal(p, maxDistance, false);
    // The single result is the closest segment within maxDistance.
    return projections == null ? null : projections.get(0);
  }

  /**
   * Computes ALL projections of a point onto the route. For each projection,
   * the distance to the projected point will be less than the given maximum.
   *
   * @return An array containing all valid projections, or a zero-length array
   *    if none is found.
   * @see #projectPoint
   */
  public ProjectionOnRoute[] multiProjectPoint(Point p,
      double maxDistance, boolean sortedOutput) {
    List<ProjectionOnRoute> projections =
        projectInternal(p, maxDistance, true);
    if (projections == null) {
      return new ProjectionOnRoute[0];
    } else {
      ProjectionOnRoute ret[] =
          projections.toArray(new ProjectionOnRoute[projections.size()]);
      if (sortedOutput) {
        Arrays.sort(ret, sProjectionDistanceComparator);
      }
      return ret;
    }
  }

  /**
   * The guts of projectPoint
   *
   * @param multipleResults If this value is true, then all matching route
   *    segments will be considered. Otherwise, only the closest one will
   *    be used.
   */
  private List<ProjectionOnRoute> projectInternal(Point p, double maxDistance,
      boolean multipleResults) {

    // The search box radius is padded by 1 before truncation to int, so the box is not smaller
    // than maxDistance. The distance test below is strict.
    List<SubPolyline> matches = mIndex.getIntersectingSubPolylines(
        Rectangle2D.fromPointAndRadius(p, (int) (1.0 + maxDistance)));
    if (matches.size() == 0) {
      return null;
    }
    List<ProjectionOnRoute> result = new ArrayList<ProjectionOnRoute>();
    Point temp0 = new Point(), temp1 = new Point(), projected = new Point();

    for (int i = 0; i < matches.size(); ++i) {
      SubPolyline subline = matches.get(i);
      for (int j = 0, n = subline.getNumVertices() - 1; j < n; ++j) {
        subline.getVertex(j, temp0);
        subline.getVertex(j + 1, temp1);
        double lineDist = Point.distanceToLineSegment(temp0, temp1, p, projected);
        if (lineDist < maxDistance) {
          ProjectionOnRoute project = null;
          // In single-result mode only the first entry is kept, and it is overwritten whenever a
          // closer segment appears, so it always holds the nearest match.
          if (!multipleResults && result.size() != 0) {
            if (lineDist < result.get(0).mDistance) {
              project = result.get(0);
            }
          } else {
            project = new ProjectionOnRoute();
            result.add(project);
          }
          if (project != null) {
            project.mRoute = this;
            project.mDistance = lineDist;
            // This is the global index of the segment's start vertex, not an index within the
            // sub-polyline.
            project.mIndex = subline.getStartVertexIndex() + j;
            // projected is scratch space reused on every segment, so it must be copied.
            project.mPosition = Point.copy(projected);
            project.mBearing = PointUtil2D.getBearing(temp0, temp1);
          }
        }
      }
    }
    // Returns null instead of an empty list. Both callers check for null.
    return result.size() == 0 ? null : result;
  }

  /**
   * Overrides the polyline for this route for testing.
   */
  void setPathForTest(Polyline path) {
    // Rebuilds everything that depends on the path, in the same order as the constructor.
    mPath = path;
    mIndex = new PolylineIndex(mPath);
    updateDistanceArray();
    setupEtaFromSteps();
  }

  public boolean hasTrafficData() {
    boolean showTraffic = true;

    // No spans, or a single span whose status is unknown or irrelevant, count as having no
    // traffic.
    if (mTrafficSpans == null || mTrafficSpans.size() == 0) {
      showTraffic = false;
    } else if (mTrafficSpans.size() == 1) {
      TrafficSpan singleSpan = mTrafficSpans.get(0);
      if (singleSpan.getSpeed() == RouteDescription.TRAFFIC_STATUS_UNKNOWN
          || singleSpan.getSpeed()
              == RouteDescription.TRAFFIC_STATUS_IRRELEVANT) {
        showTraffic = false;
      }
    }

    return showTraffic;
  }

  public Collection<TrafficSpan> getTrafficSpans() {
    return mTrafficSpans;
  }

  public static class TrafficSpan {
    private final int mStartIndex;
    private final int mEndIndex;
    private final int mSpeed;

    TrafficSpan(int start, int end, int speed) {
      mStartIndex = start;
      mEndIndex = end;
      // Out-of-range speeds become unknown, so getSpeed is always a valid index into
      // TRAFFIC_STATUS_NAME.
      mSpeed =  ((speed < 0) || (speed >= RouteDescription.NUM_TRAFFIC_STATUS))
                ? TRAFFIC_STATUS_UNKNOWN
                : speed;
    }

    /**
     * @return The "speed" that should be used to render this Span.
     */
    public int getSpeed() {
      return mSpeed;
    }

    /**
     * @return The inclusive start of this Span, indexing into a Polyline.
     */
    public int getStart() {
      return mStartIndex;
    }

    /**
     * @return The exclusive end of this Span, indexing into a Polyline.
     */
    public int getEnd() {
      return mEndIndex;
    }

    /**
     * Checks if the given subSegment is contained in this TrafficSpan.
     * @param subSegment The subsegment to check.
     * @return True if the TrafficSpan includes the subsegment.
     */
    public boolean containsSegment(int subSegment) {
      return mStartIndex <= subSegment && subSegment < mEndIndex;
    }
  }

  /**
   * Each proto span gives the end index of the current run and the speed of the run after it. The
   * first run, starting at vertex 0, is always unknown. For example, with 10 vertices and spans
   * (end 3, speed 4) and (end 7, speed 2), this yields [0,3) unknown, [3,7) green and [7,9) red.
   */
  static ArrayList<TrafficSpan> parseTrafficSpans(
      ProtoBuf route, Polyline path) {
    ArrayList<TrafficSpan> spans = new ArrayList<TrafficSpan>();
    int spanStart = 0;
    int spanSpeed = RouteDescription.TRAFFIC_STATUS_UNKNOWN;
    for (int ts = 0, tn = route.getCount(15); ts < tn; ++ts) {
      ProtoBuf span = route.getProtoBuf(15, ts);
      int spanEnd = span.getInt(1);
      // Ends past the path are clamped to the last vertex. Runs of zero or negative length are
      // dropped, but their speed still carries over to the next run.
      if (spanEnd >= path.getNumVertices()) {
        spanEnd = path.getNumVertices() - 1;
      }
      if (spanEnd > spanStart) {
        spans.add(new TrafficSpan(spanStart, spanEnd, spanSpeed));
      }
      spanStart = spanEnd;
      spanSpeed = span.getInt(2);
    }
    // Fills the remaining tail up to the last vertex with the last speed seen.
    if (spanStart < path.getNumVertices() - 1) {
      spans.add(new TrafficSpan(spanStart, path.getNumVertices() - 1,
                                spanSpeed));
    }
    return spans;
  }

  /**
   * Returns null when the route has no ETAs, so the constructor falls back to ETAs derived from
   * the steps.
   */
  static EtaPoint[] parseEtas(ProtoBuf route) {
    int n = route.getCount(12);
    EtaPoint[] etas = new EtaPoint[n];
    for (int i = 0; i < n; i++) {
      ProtoBuf eta = route.getProtoBuf(12, i);
      int vertexIndex = eta.getInt(13);
      int seconds = eta.getInt(14);
      etas[i] = new EtaPoint(vertexIndex, seconds);
    }
    return n == 0 ? null : etas;
  }

  /**
   * The array holds the start, then the n intermediate waypoints, then the destination.
   */
  private static Waypoint[] parseWaypoints(ProtoBuf route, Waypoint from, Waypoint to) {
    int n = route.getCount(16);
    Waypoint[] waypoints = new Waypoint[n + 2];
    waypoints[0] = new Waypoint(from);
    waypoints[n + 1] = new Waypoint(to);
    for (int i = 0; i < n; i++) {
      waypoints[i + 1] = new Waypoint(route.getProtoBuf(16, i), null);
    }
    return waypoints;
  }

  /**
   * Returns the index of the point at the given distance (i.e. the closest
   * index whose DistanceFromStart() is no greater than <code>distance</code>).
   */
  public int findPointAtDistance(double distance) {
    // A miss returns -(insertion point) - 1, so -(index + 2) is the insertion point minus one,
    // which is the last vertex at or before the distance. For example, distances {0, 10, 25} with
    // a query of 12 give -3, which maps to 1. A negative query gives -1. This relies on
    // mDistanceToPoint never decreasing.
    int index = Arrays.binarySearch(mDistanceToPoint, distance);
    return index >= 0 ? index : -(index + 2);
  }

  /**
   * Adds a traffic span for testing.
   */
  public void addTrafficSpanForTest(int startPointIndex, int endPointIndex,
      int trafficState) {
    if (mTrafficSpans == null) {
      mTrafficSpans = new ArrayList<TrafficSpan>();
    }
    mTrafficSpans.add(new TrafficSpan(startPointIndex, endPointIndex,
        trafficState));
  }

  /**
   * Returns the interpolated ETA (in seconds) for a point on the route.
   */
  public int interpolateEta(double distanceFromStart) {
    int eta = 0;
    // The volatile field is read once, so the whole computation uses a single array even if the
    // map is replaced meanwhile.
    EtaPoint etas[] = mEtaMap;
    int etaMapPos = Arrays.binarySearch(etas,
                                        new EtaPoint(
                                            findPointAtDistance(distanceFromStart),
                                            0),
                                        new Comparator<EtaPoint> () {
                                          public int compare(EtaPoint a, EtaPoint b) {
                                            return a.mPointIndex - b.mPointIndex;
                                          }
                                        });
    if (etaMapPos < 0) {
      etaMapPos = Math.max(0, -(etaMapPos + 2));
    }

    if (etaMapPos < etas.length - 1) {
      double distToPrevEta = mDistanceToPoint[etas[etaMapPos].mPointIndex];
      double distToNextEta = mDistanceToPoint[etas[etaMapPos + 1].mPointIndex];
      // For example, with entries (dist 0, 90 s) and (dist 100, 30 s), a distance of 25 gives
      // distScale 0.75 and an ETA of 30 + 0.75 * 60 = 75.
      double distScale = (distToNextEta - distanceFromStart)
                         / (distToNextEta - distToPrevEta);
      eta = (int) (etas[etaMapPos + 1].mEtaSeconds
                   + distScale * (etas[etaMapPos].mEtaSeconds
                                  - etas[etaMapPos + 1].mEtaSeconds));
    }
    return eta;
  }

  public WaypointOnRoute[] getWaypoints() {
    return mWaypoints;
  }

  public String getSummary() {
    return mSummary;
  }

  public void setSummary(String summary) {
    mSummary = summary;
  }

  /**
   * The proto stores on each step (fields 3 and 4) the distance and time to the next step. Here
   * they are moved onto the following step as its from-previous values, so step 0 gets 0 for both.
   */
  static Step[] extractSteps(ProtoBuf route, Polyline path, Waypoint to) {
    int numSteps = route.getCount(10);
    Step[] result = new Step[numSteps];
    ProtoBuf prevStep = null;
    for (int s = 0; s < numSteps; s++) {
      ProtoBuf step = route.getProtoBuf(10, s);
      int distanceFromPrevStepMeters = 0;
      int timeFromPrevStepSeconds = 0;
      if (prevStep != null) {
        distanceFromPrevStepMeters = ProtoBufUtil.getProtoValueOrZero(prevStep, 3);
        timeFromPrevStepSeconds = ProtoBufUtil.getProtoValueOrZero(prevStep, 4);
      }
      // A missing point index reads as 0, which is the first vertex.
      int pointIdx = ProtoBufUtil.getProtoValueOrZero(step, 5);
      float inBearing, outBearing;
      // At the first vertex the incoming bearing uses the outgoing segment. At the last vertex the
      // outgoing bearing uses the incoming segment. Paths with fewer than 2 vertices have no
      // segments, so both bearings are 0.
      if (path.getNumVertices() >= 2) {
        inBearing =
           pointIdx > 0 ? path.getSegmentBearing(pointIdx - 1) /* incoming */
                        : path.getSegmentBearing(pointIdx /* outgoing */);
        outBearing =
           pointIdx < path.getNumVertices() - 1
             ? path.getSegmentBearing(pointIdx /* outgoing */)
             : path.getSegmentBearing(pointIdx - 1 /* incoming */);
      } else {
        inBearing = outBearing = 0;
      }
      result[s] = Step.fromProto(step, path.getVertex(pointIdx), s,
                                 distanceFromPrevStepMeters,
                                 timeFromPrevStepSeconds,
                                 inBearing, outBearing,
                                 to);
      prevStep = step;
    }
    return result;
  }

  /**
   * Links each pair of neighbours in both directions. The first step has no previous step and the
   * last has no next.
   */
  private static void chainSteps(Step[] steps) {
    for (int i = 1; i < steps.length; ++i) {
      steps[i - 1].setNextStep(steps[i]);
      steps[i].setPrevStep(steps[i - 1]);
    }
  }

  /**
   * The last step is skipped because it has no next step. The linked act event may be null if the
   * next step has none.
   */
  private static void chainGuidanceEvents(Step[] steps) {
    for (int i = 0; i < steps.length - 1; ++i) {
      for (GuidanceEvent event : steps[i].getGuidanceEvents()) {
        if (event.isNextStepRelevant()) {
          event.setNextStepActEvent(findActEvent(steps[i + 1]));
        }
      }
    }
  }

  /**
   * Returns the first guidance event of type 1 (act) in the step, or null.
   */
  private static GuidanceEvent findActEvent(Step s) {
    for (GuidanceEvent ev : s.getGuidanceEvents()) {
      if (ev.getType() == GuidanceEvent.ACT_EVENT) {
        return ev;
      }
    }
    return null;
  }

  /**
   * Each block in field 7 adds one absolute start point plus one point per 4 bytes of offsets, so
   * the point count is the offset bytes divided by 4 plus the number of blocks.
   */
  static GeoPoint[] buildRoutePoints(ProtoBuf route) {
    int nOffsets = route.getCount(7);
    int nPoints = 0;
    int nOffsetBlocks = 0;
    for (int o = 0; o < nOffsets; o++) {
      ProtoBuf path = route.getProtoBuf(7, o);
      byte[] offsets = path.getBytes(9);
      ++nOffsetBlocks;
      nPoints += offsets.length / 4;  // 4 bytes per offset point
    }
    nPoints += nOffsetBlocks;

    GeoPoint[] points = new GeoPoint[nPoints];

    int p = 0;
    int initialLat = 0;
    int initialLng = 0;
    for (int o = 0; o < nOffsets; o++) {
      ProtoBuf path = route.getProtoBuf(7, o);
      initialLat = path.getProtoBuf(8).getProtoBuf(14).getInt(1);
      initialLng = path.getProtoBuf(8).getProtoBuf(14).getInt(2);
      int lat = initialLat;
      int lng = initialLng;

      points[p++] = new GeoPoint(lat, lng);

      byte[] offsets = path.getBytes(9);
      if (offsets != null) {
        for (int i = 0, length = offsets.length; i < length; ) {
          // Each offset is a big-endian signed 16-bit delta added to the running value, latitude
          // first and then longitude. For example, bytes 0x00 0x0A 0xFF 0xF6 move lat by +10 and
          // lng by -10 from the previous point. The sums restart at each block's own start point.
          lat += (short) (((offsets[i++]) & 0xff) << 8
                          | ((offsets[i++]) & 0xff));
          lng += (short) (((offsets[i++]) & 0xff) << 8
                          | ((offsets[i++]) & 0xff));
          points[p++] = new GeoPoint(lat, lng);
        }
      }
    }

    return points;
  }

  public boolean isIncomplete() {
    return mIsIncomplete;
  }

  // Returns the intermediate via waypoints, excluding inertial ones, that lie
  // beyond the given distance from the start of the route.
  public Collection<Waypoint> getIntermediateWaypointsAfter(
      double distanceFromStart) {
    Collection<Waypoint> result = new ArrayList<Waypoint>();
    // Skips the first and last waypoints. mWaypoints must be non-null here.
    for (int w = 1; w < mWaypoints.length - 1; w++) {
      if (mWaypoints[w].isVia()
          && !mWaypoints[w].isInertial()
          && mWaypoints[w].getDistanceFromStart() > distanceFromStart) {
        result.add(mWaypoints[w]);
      }
    }
    return result;
  }

  public long getLastUpdateTime() {
    return mLastUpdateTimeMs;
  }

  /**
   * Also rebuilds the ETA map from step times, so any server ETAs are dropped with the spans.
   */
  public void clearTrafficInfo() {
    mTrafficSpans = null;
    setupEtaFromSteps();
  }

  public boolean everHadTrafficData() {
    return mEverHadTrafficData;
  }

  /**
   * A data structure that maps a point on the route to its ETA, in seconds.
   */
  private static class EtaPoint {
    final int mPointIndex;
    final int mEtaSeconds;

    public EtaPoint(int pointIndex, int etaSeconds) {
      mPointIndex = pointIndex;
      mEtaSeconds = etaSeconds;
    }
  }

  void setLastUpdateTimeForTesting(long lastUpdateTimeMs) {
    mLastUpdateTimeMs = lastUpdateTimeMs;
  }

  void setEverHadTrafficDataForTesting(boolean everHadTrafficData) {
    mEverHadTrafficData = everHadTrafficData;
  }

  /**
   * Returns the update request set for this RouteDescription, or null if
   * none was set.
   */
  DirectionsRequest getUpdateRequest() {
    return mUpdateRequest;
  }

  /**
   * Set the update request for this RouteDescription
   */
  void setUpdateRequest(DirectionsRequest request) {
    mUpdateRequest = request;
  }

  /**
   * Compares squared distances, which gives the same ordering without square roots. Returns null
   * when startIndex is at or past the last step.
   */
  public Step findClosestStepToPoint(Point p, int startIndex) {
    Step closest = null;

    float minDist = Float.MAX_VALUE;
    int steps = getNumSteps();

    for (int s = startIndex; s < steps; ++s) {
      Step step = getStep(s);
      Point stepPoint = getPolyline().getVertex(step.getPointIndex());

      float dist = p.distanceTo2(stepPoint);
      if (dist < minDist) {
        closest = step;
        minDist = dist;
      }
    }

    return closest;
  }

  /** The options passed to Directions to generate this route. */
  public DirectionsOption[] getOptions() {
    return mOptions;
  }

  /** Whether this set of directions includes tolls. */
  public boolean includesTolls() {
    return mIncludesTolls;
  }

  /** Whether this set of directions includes seasonal closures. */
  public boolean includesSeasonalClosures() {
    return mIncludesSeasonalClosures;
  }

  public void setOptionsForTest(DirectionsOption[] options) {
    mOptions = options;
  }

  public void setEtaMapForTest(EtaPoint[] etaMap) {
    mEtaMap = etaMap;
  }

  public void setIncludesTollsForTest(boolean includesTolls) {
    mIncludesTolls = includesTolls;
  }

  /**
   * @return true if any step of this directions has a note including tolls.
   */
  static boolean stepNotesIncludeTolls(Step[] steps) {
    // Note types 2, 3 and 9 each count. The search stops at the first match.
    for (Step step : steps) {
      for (Step.Note note : step.getNotes()) {
        switch (note.getType()) {
          case 2:
          case 3:
          case 9:
            return true;
          default:
            break;
        }
      }
    }
    return false;
  }

  /**
   * @return true if any step of this directions has a seasonal closure note.
   */
  static boolean stepNotesIncludeSeasonalClosures(Step[] steps) {
    for (Step step : steps) {
      for (Step.Note note : step.getNotes()) {
        if (note.getType() == 4) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isRouteAroundTraffic () {
    return mIsRouteAroundTraffic;
  }

  /**
   * ProjectionOnRoute describes a projection of a point onto a route.
   * It contains a number of parameters:
   * <ul>
   *   <li> The point.
   *   <li> The "distance" from the projected point to the test point.
   *   <li> The index of a polyline vertex that's near the point.
   *   <li> The bearing of the nearby polyline segment.
   * </ul>
   */
  public static class ProjectionOnRoute {
    private Point mPosition;
    private double mBearing;
    private double mDistance;
    private int mIndex;
    private RouteDescription mRoute;

    public RouteDescription getRoute() {
      return mRoute;
    }

    public Point getPosition() {
      return mPosition;
    }

    public double getBearing() {
      return mBearing;
    }

    public double getDistance() {
      return mDistance;
    }

    public int getIndex() {
      return mIndex;
    }

    /**
     * Copies this projection with a new distance.
     */
    public ProjectionOnRoute copyWithDistance(double newDistance) {
      ProjectionOnRoute out = new ProjectionOnRoute();
      out.mRoute = mRoute;
      // The position Point is shared with this projection, not copied.
      out.mPosition = mPosition;
      out.mBearing = mBearing;
      out.mDistance = newDistance;
      out.mIndex = mIndex;
      return out;
    }

    private ProjectionOnRoute() { }
  }
}
