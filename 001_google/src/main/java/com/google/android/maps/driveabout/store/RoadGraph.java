package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Road;

import java.util.ArrayList;

/**
 * Represents a collection of connected {@link Road} instances, which are split
 * into {@link Segment} instances to simplify navigation.
 */
public class RoadGraph {

  /**
   * Represents a connection between two {@link Segment} instances.
   */
  public static class Connection {
    /**
     * Positions are fractions of each segment's length, as computed by addConnections when the
     * graph is built.
     */
    private final float mSourcePosition;
    private final float mTargetPosition;
    private final Segment mTarget;

    /**
     * Creates a {@link Connection} instance. This is only meant to be called
     * by RoadGraph.
     */
    Connection(Segment target, float srcPosition, float targetPosition) {
      mTarget = target;
      mSourcePosition = srcPosition;
      mTargetPosition = targetPosition;
    }

    /**
     * The target {@link Segment} of the connection.
     */
    public Segment getTarget() {
      return mTarget;
    }

    /**
     * The position along the source {@link Segment} when that segment is
     * interpolated as the [0..1] range. 0 represents the start of the segment
     * and 1 represents the end.
     */
    public float getSourcePosition() {
      return mSourcePosition;
    }

    /**
     * The position along the target {@link Segment} when that segment is
     * interpolated as the [0..1] range. 0 represents the start of the segment
     * and 1 represents the end.
     */
    public float getTargetPosition() {
      return mTargetPosition;
    }
  }

  /**
   * Objects of this class represent segments of a {@link Road}, and maintain
   * connections to other segments for graph traversal.
   */
  public static class Segment {
    /**
     * The {@link Road} this {@link Segment} is built from.
     */
    private final Road mRoad;

    /**
     * The start vertex of this {@link Segment}.
     */
    private final Point mStartPoint;

    /**
     * The end vertex of this {@link Segment}.
     */
    private final Point mEndPoint;

    /**
     * The bearing of this {@link Segment}, from its start to its end point.
     */
    private final float mBearing;

    /**
     * True if this {@link Segment} is the start segment of {@link Road}.
     */
    private final boolean mIsStartSegment;

    /**
     * True if this {@link Segment} is the end segment of {@link Road}.
     */
    private final boolean mIsEndSegment;

    /**
     * A bounding box around the {@link Segment}.
     */
    private final Rectangle2D mBound;

    /**
     * A collection of {@link Connection}s to other {@link Segment} that are
     * connected to this instance.
     */
    private final ArrayList<RoadGraph.Connection> mConnections;

    /**
     * Pixel distance by which mBound is grown. Segments whose ends are this close still have
     * intersecting bounds, so findConnections goes on to test them.
     */
    private final int mTolerance;

    /**
     * Free-form data.
     */
    private Object mData;

    /**
     * Reverse-direction segments are built with swapped points and swapped start/end flags, so the
     * flags always describe this segment's own direction.
     */
    Segment(Road road, Point startPoint, Point endPoint, boolean isStartSegment,
        boolean isEndSegment, int tolerance) {
      mRoad = road;
      mStartPoint = startPoint;
      mEndPoint = endPoint;
      mIsStartSegment = isStartSegment;
      mIsEndSegment = isEndSegment;
      mTolerance = tolerance;
      // Without the expansion, an end that stops just short of another segment would fail the
      // bound check in findConnections, and segmentsHaveEndConnection would never run.
      mBound = Rectangle2D.fromPointPair(startPoint, endPoint).expand(
          mTolerance);
      mBearing = PointUtil2D.getBearing(mStartPoint, mEndPoint);
      mConnections = new ArrayList<RoadGraph.Connection>();
    }

    /**
     * Returns the live list, so changing it changes the graph.
     */
    public ArrayList<RoadGraph.Connection> getConnections() {
      return mConnections;
    }

    /**
     * Returns the {@link Road} this instance is built from.
     */
    public Road getRoad() {
      return mRoad;
    }

    public Point getStart() {
      return mStartPoint;
    }

    public Point getEnd() {
      return mEndPoint;
    }

    /**
     * Returns the bearing of the segment.
     */
    public float getBearing() {
      return mBearing;
    }

    /** Sets some free-form data. **/
    public void setData(Object data) {
      mData = data;
    }

    /** Gets the free-form data. **/
    public Object getData() {
      return mData;
    }

    /**
     * Determines if two {@link Segment} instances are similar enough to be used
     * in the same route.
     *
     * @param s1 the first segment to compare
     * @param s2 the second segment to compare
     * @return true if the segments can be navigated from one another
     */
    static boolean areSegmentsCompatible(Segment s1, Segment s2) {
      // Check bearing first.
      float b1 = s1.mBearing;
      float b2 = s2.mBearing;
      // A two-way road yields segment pairs whose bearings differ by 180 degrees, which exceeds
      // 135, so a segment never connects to its own reverse twin.
      if (PointUtil2D.computeBearingDifference(b1, b2)
          > MAX_ANGLE_FOR_COMPATIBLE_SEGMENTS_DEG) {
        return false;
      }

      int p1 = s1.mRoad.getPriority();
      int p2 = s2.mRoad.getPriority();
      boolean s1IsRamp = s1.mRoad.hasAttribute(Road.ATTRIBUTE_RAMP);
      boolean s2IsRamp = s2.mRoad.hasAttribute(Road.ATTRIBUTE_RAMP);

      // Roads with widely different priorities are only compatible through
      // a ramp.
      if (p1 >= Road.PRIORITY_LIMITED_ACCESS && p2 <= Road.PRIORITY_MAJOR_ARTERIAL && !s2IsRamp) {
        return false;
      }
      if (p2 >= Road.PRIORITY_LIMITED_ACCESS && p1 <= Road.PRIORITY_MAJOR_ARTERIAL && !s1IsRamp) {
        return false;
      }

      // A ramp joins a non-ramp road only at the ramp's first or last
      // segment.
      if (s1IsRamp && !s2IsRamp
          && !s1.mIsEndSegment && !s1.mIsStartSegment) {
        return false;
      }
      if (s2IsRamp && !s1IsRamp
          && !s2.mIsEndSegment && !s2.mIsStartSegment) {
        return false;
      }

      return true;
    }
  }

  /**
   * Filled once by buildGraph. Its order decides which segment findSimilarSegment returns when
   * several match.
   */
  private Segment[] mSegments;
  private final int mTolerance;
  private final int mTravelMode;

  // Segments with lines which differ too much from each other will
  // not traverse together on the route.
  private static final float MAX_ANGLE_FOR_COMPATIBLE_SEGMENTS_DEG = 135.0f;

  // The following constant represents the largest difference in angle
  // between two segments fed to computeBearingDifference() that could
  // be considered one segment during a "findSimilarSegment" call.
  private static final float BEARING_MATCH_TOLERANCE_DEG = 5.0f;

  /**
   * Constructs the {@link RoadGraph}.
   *
   * @param roads the original {@link RoadList} containing the {@link Road} and
   *        {@link Polyline} instances
   * @param pixelTolerance distance, in pixels, to consider for connectivity
   * @param travelMode which modes to build connections for
   */
  public RoadGraph(RoadList roads, int pixelTolerance, int travelMode) {
    mTolerance = pixelTolerance;
    mTravelMode = travelMode;
    buildGraph(roads);
  }

  /**
   * Finds a similar segment to the incoming one, or null if none can be found.
   *
   * @param segmentToFind the segment to use in the search
   * @return a compatible {@link Segment} in the road network, or null if none
   *         can be found
   */
  public Segment findSimilarSegment(Segment segmentToFind) {
    // A match needs the same Road object, bearings within 5 degrees, and one probe point within
    // mTolerance of the candidate. For a segment from (0,0) to (100,0), the probes are (10,0) and
    // (90,0). The cheap bound test runs before each distance, and the first match in array order
    // wins.
    int n = mSegments.length;
    Point tmp = new Point();
    Point probeNearStart = segmentToFind.mStartPoint.interpolate(segmentToFind.mEndPoint,
        0.1f);
    Point probeNearEnd = segmentToFind.mStartPoint.interpolate(segmentToFind.mEndPoint,
        0.9f);
    for (int i = 0; i < n; ++i) {
      Segment s = mSegments[i];
      if (segmentToFind.mRoad == s.mRoad
          && PointUtil2D.computeBearingDifference(segmentToFind.mBearing,
              s.mBearing) < BEARING_MATCH_TOLERANCE_DEG
          && (s.mBound.contains(probeNearStart)
              && Point.distanceToLineSegment(
                  s.mStartPoint, s.mEndPoint, probeNearStart, tmp) < mTolerance
              || s.mBound.contains(probeNearEnd)
              && Point.distanceToLineSegment(
                  s.mStartPoint, s.mEndPoint, probeNearEnd, tmp) < mTolerance)) {
        return s;
      }
    }
    return null;
  }

  /**
   * Returns the number of {@link Segment} instances in this graph.
   */
  public int numSegments() {
    return mSegments.length;
  }

  /**
   * Returns the segment at {@code index}.
   *
   * @param index index of the {@link Segment} to return
   */
  public Segment segment(int index) {
    return mSegments[index];
  }

  private void buildGraph(RoadList roads) {
    // Segments must exist before findConnections can pair them.
    mSegments = splitCenterlines(roads);
    findConnections();
  }

  /**
   * Walking accepts priority up to 112 and rejects the attribute areSegmentsCompatible calls a
   * ramp. Driving needs priority above 16. Any other mode accepts every road.
   */
  static boolean isValidRoadForTravelMode(Road road, int travelMode) {
    // Travel mode 2 is walking, travel mode 0 is driving.
    if (travelMode == 2) {
      return road.getPriority() <= Road.PRIORITY_PRIMARY_HIGHWAY
          && !road.hasAttribute(Road.ATTRIBUTE_RAMP);
    } else if (travelMode == 0) {
      return road.getPriority() > Road.PRIORITY_NON_TRAFFIC;
    }
    return true;
  }

  /**
   * Walks the {@link Road} instances in {@code roads} and builds
   * {@link Segment} instances that can later be used in traversal.
   */
  private Segment[] splitCenterlines(RoadList roads) {
    int n = roads.size();
    // Sized for one forward and one reverse segment per road. The value is only an initial
    // capacity.
    ArrayList<Segment> result = new ArrayList<Segment>(n * 2);
    for (int i = 0; i < n; ++i) {
      Road road = roads.getRoad(i);
      if (!isValidRoadForTravelMode(road, mTravelMode)) {
        continue;
      }
      Polyline line = roads.getCenterline(i);
      int vn = line.getNumVertices();
      Point prevPoint = line.getVertex(0);

      // The line is assumed to have at least two points, so the first
      // segment runs between the first and the second point.
      for (int j = 1; j < vn; ++j) {
        Point currentPoint = line.getVertex(j);

        // For four vertices, j=1 is the start segment and j=3 the end. A two-vertex line's only
        // segment is both. A one-vertex line yields no segments.
        boolean isStartSegment = (j == 1);
        boolean isEndSegment   = (j == (vn - 1));

        // One-way attributes are ignored when walking.
        if ((isWalking() || !road.hasAttribute(Road.ATTRIBUTE_TRAVEL_PROHIBITED_FORWARD))) {
          // Attribute 1 drops the forward segment and attribute 2 drops the reverse one, except
          // when walking.
          result.add(new Segment(
              road, prevPoint, currentPoint, isStartSegment, isEndSegment,
              mTolerance));
        }

        if ((isWalking() || !road.hasAttribute(Road.ATTRIBUTE_TRAVEL_PROHIBITED_REVERSE))) {
          result.add(new Segment(
              road, currentPoint, prevPoint, isEndSegment, isStartSegment,
              mTolerance));
        }

        // Adjacent segments share the same Point objects taken from the centerline.
        prevPoint = currentPoint;
      }
    }

    return result.toArray(new Segment[result.size()]);
  }

  private boolean isWalking() {
    return mTravelMode == 2;
  }

  /**
   * Each unordered pair is tested once (j > i), and addConnections links both ways. The tests run
   * cheapest first: bounds, then compatibility, then geometry. Because || short-circuits, the last
   * test evaluated is the one that passed, so tmp holds its point.
   */
  private void findConnections() {
    int n = mSegments.length;
    Point tmp = new Point();
    for (int i = 0; i < n; ++i) {
      Segment s1 = mSegments[i];
      Rectangle2D b1 = s1.mBound;
      for (int j = i + 1; j < n; ++j) {
        Segment s2 = mSegments[j];
        Rectangle2D b2 = s2.mBound;
        if (b1.intersects(b2) && Segment.areSegmentsCompatible(s1, s2)) {
          if (segmentsIntersect(
                  s1.mStartPoint, s1.mEndPoint, s2.mStartPoint, s2.mEndPoint,
                  tmp)
              || (segmentsHaveEndConnection(s1, s2, mTolerance, tmp))) {
            addConnections(s1, s2, tmp);
          }
        }
      }
    }
  }

  /**
   * Checks if two line segments intersect and writes the intersection into
   * {@code retval}.
   *
   * @param p1 first point of the first line segment
   * @param p2 second point of the first line segment
   * @param p3 first point of the second line segment
   * @param p4 second point of the second line segment
   * @param retval storage for the intersection
   */
  static boolean segmentsIntersect(Point p1, Point p2, Point p3, Point p4,
      Point retval) {
    // The uninterpolate checks keep the hit between p1 and p2 (parameter 0 to 1). A hit at 1.2
    // lies past p2 and is rejected.
    return PointUtil2D.lineAndSegmentIntersect(p1, p2, p3, p4, retval)
        && Point.uninterpolate(p1, p2, retval) >= 0
        && Point.uninterpolate(p1, p2, retval) <= 1;
  }

  static boolean segmentsHaveEndConnection(Segment s1, Segment s2,
      int tolerance, Point retval) {
    // Only a road's first or last point counts, and it must lie strictly closer than tolerance to
    // the other segment. retval gets the point from the test that decides the result.
    return (s1.mIsEndSegment
        && Point.distanceToLineSegment(s2.mStartPoint, s2.mEndPoint,
            s1.mEndPoint, retval) < tolerance)
        || (s1.mIsStartSegment
        && Point.distanceToLineSegment(s2.mStartPoint, s2.mEndPoint,
            s1.mStartPoint, retval) < tolerance)
        || (s2.mIsEndSegment
        && Point.distanceToLineSegment(s1.mStartPoint, s1.mEndPoint,
            s2.mEndPoint, retval) < tolerance)
        || (s2.mIsStartSegment
        && Point.distanceToLineSegment(s1.mStartPoint, s1.mEndPoint,
            s2.mStartPoint, retval) < tolerance);
  }

  private void addConnections(Segment s1, Segment s2, Point intersection) {
    // An intersection at s1's midpoint and s2's start gives s1 the connection (s2, 0.5, 0) and s2
    // the connection (s1, 0, 0.5).
    float p1 = Point.uninterpolate(s1.mStartPoint, s1.mEndPoint, intersection);
    float p2 = Point.uninterpolate(s2.mStartPoint, s2.mEndPoint, intersection);
    s1.mConnections.add(new Connection(s2, p1, p2));
    s2.mConnections.add(new Connection(s1, p2, p1));
  }
}
