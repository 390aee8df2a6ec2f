package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.routingmodel.Arc;
import com.google.android.maps.driveabout.routingmodel.RoadGraph;
import com.google.android.maps.driveabout.routingmodel.Segment;
import com.google.android.maps.driveabout.routingmodel.SegmentName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@code SubPath} represents a portion of a full path.
 */
public class SubPath {

  /**
   * Different types of road that a sub path can have.
   */
  static final int TYPE_NORMAL = 0;
  static final int TYPE_RAMP = 1;
  static final int TYPE_ROUNDABOUT = 2;

  private static final int MAX_ANGLE_FOR_FORK_DEGREES = 20;

  private static final int MAX_ANGLE_FOR_CONTINUE_STRAIGHT = 30;
  private static final int MAX_ANGLE_FOR_SLIGHT_TURN_DEGREES = 45;
  private static final int MAX_ANGLE_FOR_TURN_DEGREES = 135;
  private static final int MAX_ANGLE_FOR_SHARP_TURN_DEGREES = 179;

  private final Searcher.Path mFullPath;
  /**
   * Indices in the segment array of the start/end locations of this sub-path.
   */
  private final int mStartSegmentIndex;
  private final int mEndSegmentIndex;

  /**
   * The locations of the start / end points of this sub-path.
   */
  private final Point mStartLocation;
  private final Point mEndLocation;

  private final SegmentName[] mRoadNames;
  private final int mType;
  private int mManeuverType;
  private int mManeuverSide;
  
  /**
   * Constructs a SubPath given a path and a starting index. The path will be
   * expanded as far as possible, up until the path reaches a point in which it
   * must create a maneuver.
   *
   * @param graph The road graph which contains the segments that make up this
   *     sub path
   * @param path The full computed route between two locations
   * @param startSegmentIndex The index in the full path of the starting point
   *     of this sub path.
   */
  public SubPath(RoadGraph graph, Searcher.Path path, int startSegmentIndex) {
    mFullPath = path;
    mStartSegmentIndex = startSegmentIndex;
    // Road names are accumulated as we create the sub path.
    ArrayList<SegmentName> roadNames = new ArrayList<SegmentName>();

    Segment[] segments = mFullPath.mSegments;
    // On the first pass this is the start segment's type; after that it holds the previous
    // segment's type when canExtend runs.
    int type = segmentToType(segments[startSegmentIndex]);

    int length = segments.length;
    // canExtend returns false on the last segment, so the loop always overwrites this; the end
    // index is exclusive.
    int endSegmentIndex = length;
    for (int curSegmentIndex = startSegmentIndex;
        curSegmentIndex < length;
        ++curSegmentIndex) {
      // Add any street names to our list.
      Segment segment = segments[curSegmentIndex];
      SegmentName name = segment.getName(0);
      // Only the first name of each segment is collected, in order of first appearance and without
      // duplicates.
      if (name != Segment.UNKNOWN_ROAD_NAME &&
          !roadNames.contains(name)) {
        roadNames.add(name);
      }

      // The name is added before this check, so the segment that ends the sub path still
      // contributes its name. canExtend also records the maneuver, so the values left after the
      // loop describe the maneuver at this sub path's end.
      if (!canExtend(graph, type, curSegmentIndex)) {
        endSegmentIndex = curSegmentIndex + 1;
        break;
      }
      type = segmentToType(segments[curSegmentIndex]);
    }

    mType = type;

    mEndSegmentIndex = endSegmentIndex;
    // The route can begin and end partway along a segment, so the first and last sub paths use the
    // path's endpoint locations instead of segment vertices.
    mStartLocation = (mStartSegmentIndex == 0)
        ? mFullPath.mStartpoint.mEndpointLocation
        : segments[mStartSegmentIndex].getVertex(0);
    mEndLocation = (mEndSegmentIndex == length)
        ? mFullPath.mEndpoint.mEndpointLocation
        : segments[mEndSegmentIndex - 1].getLastVertex();
    mRoadNames = new SegmentName[roadNames.size()];
    roadNames.toArray(mRoadNames);

    Util.logDebug("Describer", "Created subPath: " + this);
  }

  /**
   * Constructs a sub path where all values are given.
   */
  public SubPath(Searcher.Path fullPath, int startSegmentIndex,
      int endSegmentIndex, Point startLocation, Point endLocation,
      SegmentName[] roadNames, int maneuverType, int maneuverSide) {
    mFullPath = fullPath;
    mStartSegmentIndex = startSegmentIndex;
    mEndSegmentIndex = endSegmentIndex;
    mStartLocation = startLocation;
    mEndLocation = endLocation;
    mRoadNames = roadNames;
    mManeuverType = maneuverType;
    mManeuverSide = maneuverSide;
    // The type is derived from the start segment, not passed in; the maneuver values are taken as
    // given.
    mType = segmentToType(fullPath.mSegments[startSegmentIndex]);
  }

  /**
   * Usage codes 1 to 5 map to TYPE_RAMP and 11 to TYPE_ROUNDABOUT; any other value, including one
   * not listed, falls to TYPE_NORMAL.
   */
  static int segmentToType(Segment segment) {
    switch (segment.getUsage()) {
      case Segment.USAGE_RAMP:
      case Segment.USAGE_ON_RAMP:
      case Segment.USAGE_OFF_RAMP:
      case Segment.USAGE_ON_OFF_RAMP:
      case Segment.USAGE_INTERCHANGE:
        return TYPE_RAMP;
      case Segment.USAGE_ROUNDABOUT:
        return TYPE_ROUNDABOUT;
      default:
        return TYPE_NORMAL;
    }
  }

  /**
   * Checks whether the sub-path can be extended beyond the segment
   * {@code nextSegmentIndex}.
   *
   * @return true, if the following segment can be added to the path
   */
  boolean canExtend(RoadGraph roadGraph, int curType, int nextSegmentIndex) {
    // Checks the transition from the segment at nextSegmentIndex to the one after it. Only a ramp
    // current type is handled separately; roundabouts follow the normal rules.
    boolean extend = false;
    Segment[] segments = mFullPath.mSegments;
    if (nextSegmentIndex == segments.length - 1) {
      // This is the last segment, do not extend.
      mManeuverType = 16;
      mManeuverSide = 0;
    } else {
      Segment curSegment = segments[nextSegmentIndex];
      Segment nextSegment = segments[nextSegmentIndex + 1];
      if (curType == TYPE_RAMP) {
        extend = canExtendRamp(roadGraph, curSegment, nextSegment);
      } else {
        extend = canExtendNormal(roadGraph, curSegment, nextSegment);
      }
    }
    return extend;
  }

  /**
   * Checks whether a turn is necessary. Turns can be 'fake' (ignored for the
   * purposes of this sub path) or real turns which may cause a maneuver.
   *
   * @return true, if no real turn was detected and the sub path can go on
   */
  private boolean canExtendNormal(
      RoadGraph roadGraph, Segment currSegment, Segment nextSegment) {
    // Entering a ramp always ends the sub path.
    int nextType = segmentToType(nextSegment);
    if (nextType == TYPE_RAMP) {
      evaluateRampEntryTurn(roadGraph, currSegment, nextSegment);
      return false;
    } else {
      return !evaluateNormalTurn(roadGraph, currSegment, nextSegment);
    }
  }

  private boolean canExtendRamp(
      RoadGraph roadGraph, Segment currSegment, Segment nextSegment) {
    // Ramp to ramp ends the sub path only where a fork is found; leaving a ramp uses the normal
    // turn rules.
    int nextType = segmentToType(nextSegment);
    if (nextType != TYPE_RAMP) {
      return !evaluateNormalTurn(roadGraph, currSegment, nextSegment);
    } else {
      return !evaluateRampTurn(roadGraph, currSegment, nextSegment);
    }
  }

  private void evaluateRampEntryTurn(
      RoadGraph roadGraph, Segment currSegment, Segment nextSegment) {
    List<Segment> otherSegments = findOtherSegmentsInsideAngle(roadGraph,
        currSegment, nextSegment, MAX_ANGLE_FOR_SLIGHT_TURN_DEGREES);
    // Record the side of the fork by which traffic enters the ramp.
    mManeuverSide = findForkTurnSide(currSegment, nextSegment, otherSegments);
    // Coming from a major highway, or from a higher priority than the ramp, gives maneuver 8;
    // anything else gives 7.
    if (isOffRamp(currSegment, nextSegment)) {
      mManeuverType = 8;
      // mManeuverSide is set above in findForkTurnSide.
    } else {
      mManeuverType = 7;
    }
  }

  /**
   * Determines the side from which traffic will continue on the main fork.
   *
   * @return 1 or 2 for the side, 0 if there are no other forks
   */
  private int findForkTurnSide(
      Segment fromSegment, Segment mainFork, List<Segment> otherForks) {
    int angleOfMainFork = DescriberUtil.computeTransitionAngle(
        fromSegment, mainFork);

    // findOtherSegmentsInsideAngle returns null rather than an empty list, so both cases are
    // handled here.
    if (otherForks == null || otherForks.isEmpty()) {
      // No other forks available; choice is not applicable.
      return 0;
    }

    // Determine the other fork closest to straight ahead and compare its
    // angle to the angle of the main fork.
    int fastestRampAngle = 0;
    Segment fastestRamp = null;
    // Picks the other fork with the smallest absolute angle; on a tie the earlier one in the list
    // is kept.
    for (Segment fork : otherForks) {
      int angleOfFork = DescriberUtil.computeTransitionAngle(fromSegment, fork);
      if (fastestRamp == null ||
          Math.abs(fastestRampAngle) > Math.abs(angleOfFork)) {
        fastestRamp = fork;
        fastestRampAngle = angleOfFork;
      }
    }

    // Side 2 when the main fork's signed angle is greater, else 1; equal angles give 1. Example:
    // main +10 and closest other -5 give 2.
    return angleOfMainFork > fastestRampAngle
        ? 2
        : 1;
  }

  /**
   * Specifies whether a ramp is an off-ramp for a given road segment.
   *
   * @return true, if the given fork represents an off-ramp
   */
  private boolean isOffRamp(Segment fromSegment, Segment fork) {
    return isMajorHighway(fromSegment)
        ? true
        : fromSegment.getPriority() > fork.getPriority();
  }

  /**
   * Specifies whether a given segment is a major highway. Major highways are
   * characterized by their priority.
   */
  private boolean isMajorHighway(Segment fromSegment) {
    int priority = fromSegment.getPriority();
    return priority == Segment.PRIORITY_LIMITED_ACCESS
        || priority == Segment.PRIORITY_CONTROLLED_ACCESS;
  }

  /**
   * Checks whether a fork has to be taken to stay on the given ramp.
   *
   * @return true, if a ramp fork maneuver was assigned.
   */
  private boolean evaluateRampTurn(
      RoadGraph roadGraph, Segment currSegment, Segment nextSegment) {
    DescriberUtil.computeTransitionAngle(currSegment, nextSegment);
    // A ramp fork maneuver is assigned only if some other segment lies within 45 degrees.
    List<Segment> connectedRamps =
        findOtherSegmentsInsideAngle(roadGraph, currSegment, nextSegment,
                                     MAX_ANGLE_FOR_SLIGHT_TURN_DEGREES);
    mManeuverSide =
        findForkTurnSide(currSegment, nextSegment, connectedRamps);

    if (mManeuverSide != 0) {
      mManeuverType = 9;
      return true;
    }
    return false;
  }

  /**
   * Computes all segments that branch off the current one and are connected
   * within the given angle. The next segment is never counted in the result.
   *
   * @return a list of all segments that can be accessed from the current
   *         segment within the given angle, or null if there are no other
   *         segments.
   */
  private List<Segment> findOtherSegmentsInsideAngle(RoadGraph roadGraph,
      Segment currSegment, Segment nextSegment, int angle) {
    // Stays null until a match is found, so callers must handle null as well as empty.
    List<Segment> segments = null;
    for (int i = 0; i < currSegment.getNumArcs(); ++i) {
      Arc arc = currSegment.getArc(i);
      Segment segment = arc.getEndPoint(roadGraph);
      // Arcs with no end segment are skipped, and the path's own next segment is excluded by
      // identity.
      if (segment != null && segment != nextSegment) {
        int transitionAngle =
            DescriberUtil.computeTransitionAngle(currSegment, segment);
        // The bound is inclusive: a branch at exactly the given angle counts.
        if (Math.abs(transitionAngle) <= angle) {
          if (segments == null) {
            segments = new ArrayList<Segment>();
          }
          segments.add(segment);
        }
      }
    }
    return segments;
  }

  /**
   * Filters in place; a null list is left alone, and the result may be an empty, non-null list.
   */
  private void filterRamps(List<Segment> segments) {
    if (segments == null) {
      return;
    }

    Iterator<Segment> iterator = segments.iterator();
    while (iterator.hasNext()) {
      Segment segment = iterator.next();
      if (segmentToType(segment) == TYPE_RAMP) {
        iterator.remove();
      }
    }
  }

  private void filterLowPriority(List<Segment> segments, int priority) {
    if (segments == null) {
      return;
    }

    Iterator<Segment> iterator = segments.iterator();
    while (iterator.hasNext()) {
      Segment segment = iterator.next();
      // Only strictly lower priorities are removed; equal priority stays.
      if (segment.getPriority() < priority) {
        iterator.remove();
      }
    }
  }

  private boolean evaluateNormalTurn(
      RoadGraph roadGraph, Segment currSegment, Segment nextSegment) {
    // A true result means a maneuver was recorded and the sub path ends here; false lets it
    // continue.
    boolean extendSubPath = true;
    int turnAngleDegrees =
        DescriberUtil.computeTransitionAngle(currSegment, nextSegment);
    int absAngleDegrees = Math.abs(turnAngleDegrees);
    // If the turn angle is large enough, we consider the sub path to be
    // finished because there is a meaningful turn (or name change).
    boolean roadNameChanged =
        !currSegment.getName(0).equals(nextSegment.getName(0));

    // The side depends on the sign of the turn angle.
    mManeuverSide = turnAngleDegrees > 0 ? 2 :
        1;

    if (absAngleDegrees <= MAX_ANGLE_FOR_SLIGHT_TURN_DEGREES) {
      // The search window widens with the turn: a 10 degree turn looks for other roads within 40
      // degrees.
      List<Segment> reachableSegments = findOtherSegmentsInsideAngle(
          roadGraph, currSegment, nextSegment,
          absAngleDegrees + MAX_ANGLE_FOR_CONTINUE_STRAIGHT);
      // Remove all ramps from the list of reachable segments, we do not want
      // to create a "continue on ramp"-maneuver.
      filterRamps(reachableSegments);

      // If the road keeps its priority, ignore side streets of lower
      // priority.
      if (currSegment.getPriority() == nextSegment.getPriority()) {
        filterLowPriority(reachableSegments, currSegment.getPriority());
      }

      // If a fork exists (i.e. there is only one other available road) and
      // the angle is close to zero, use the fork to guide the user.
      if (reachableSegments != null && reachableSegments.size() == 1 &&
          absAngleDegrees < MAX_ANGLE_FOR_FORK_DEGREES) {
        int angleToFork = DescriberUtil.computeTransitionAngle(
            currSegment, reachableSegments.get(0));
        if (reachableSegments.get(0).getPriority() ==
            nextSegment.getPriority() &&
            Math.abs(angleToFork) < MAX_ANGLE_FOR_FORK_DEGREES) {
          mManeuverType = 9;
          mManeuverSide =
              findForkTurnSide(currSegment, nextSegment, reachableSegments);
          return extendSubPath;
        }
      }

      // Any remaining alternative road gives maneuver 3. Otherwise a name change where the segment
      // has more than one arc gives maneuver 2 with no side, and with neither the sub path
      // continues.
      if ((absAngleDegrees >= MAX_ANGLE_FOR_CONTINUE_STRAIGHT &&
          roadNameChanged) ||
          (reachableSegments != null && !reachableSegments.isEmpty())) {
        mManeuverType = 3;
      } else {
        if (roadNameChanged && currSegment.getNumArcs() > 1) {
          mManeuverType = 2;
          mManeuverSide = 0;
        } else {
          extendSubPath = false;
        }
      }

    } else if (absAngleDegrees <= MAX_ANGLE_FOR_TURN_DEGREES) {
      mManeuverType = 4;

    } else if (absAngleDegrees <= MAX_ANGLE_FOR_SHARP_TURN_DEGREES) {
      mManeuverType = 5;

    } else {
      mManeuverType = 6;
      mManeuverSide = 1;

    }
    return extendSubPath;
  }

  /**
   * Sums the per-segment costs over the half-open range [start, end); SubPathCombiner compares
   * this total with a duration in seconds.
   */
  public int getCost() {
    int cost = 0;
    int[] costs = mFullPath.mCosts;
    for (int i = mStartSegmentIndex; i < mEndSegmentIndex; ++i) {
      cost += costs[i];
    }
    return cost;
  }

  public int getManeuverType() {
    return mManeuverType;
  }

  public int getManeuverSide() {
    return mManeuverSide;
  }

  public SegmentName[] getRoadNames() {
    return mRoadNames;
  }

  /**
   * Append the geometry of this sub-path to the given polyline builder.
   *
   * @param polylineBuilder The polyline builder into which to copy geometry.
   * @return The length of this sub path in meters.
   */
  public double appendPolylineToBuilder(Polyline.Builder polylineBuilder) {
    double time = 0.0;
    Segment[] segments = this.mFullPath.mSegments;
    Point nextPoint = new Point();
    Point previousPoint = null;

    for (int segmentIndex = mStartSegmentIndex;
        segmentIndex < mEndSegmentIndex;
        ++segmentIndex) {
      Segment segment = segments[segmentIndex];
      int numVertices = segment.getNumVertices();

      int startVertexIndex = 0;
      // Only the route's first segment starts at the start point's sub-segment, and only its last
      // stops one vertex past the end point's sub-segment.
      if (segmentIndex == 0) {
        startVertexIndex = mFullPath.mStartpoint.mSubSegmentIndex;
      }

      int endVertexIndex = numVertices - 1;
      if (segmentIndex == segments.length - 1) {
        endVertexIndex = this.mFullPath.mEndpoint.mSubSegmentIndex + 1;
      }

      for (int vertexIndex = startVertexIndex;
          vertexIndex <= endVertexIndex;
          ++vertexIndex) {
        // The first and last vertices are replaced by the sub path's own start and end, which may
        // lie mid-segment.
        if (segmentIndex == this.mStartSegmentIndex &&
            vertexIndex == startVertexIndex) {
          nextPoint.set(this.mStartLocation);
        } else if (segmentIndex == this.mEndSegmentIndex - 1 &&
            vertexIndex == endVertexIndex) {
          nextPoint.set(this.mEndLocation);
        } else {
          segment.getVertex(vertexIndex, nextPoint);
        }

        polylineBuilder.addVertex(nextPoint);

        // Distances accumulate across segment boundaries too; world units are converted to meters
        // using the previous point's scale.
        if (previousPoint != null) {
          time += previousPoint.distanceTo(nextPoint) /
              previousPoint.worldUnitsPerMeter();
        } else {
          previousPoint = new Point();
        }
        previousPoint.set(nextPoint);
      }
    }

    return time;
  }

  /**
   * @return Gets the index in the full path segment array of the path's start
   */
  public int getStartSegmentIndex() {
    return mStartSegmentIndex;
  }

  /**
   * @return Gets the index in the full path segment array of the path's end
   */
  public int getEndSegmentIndex() {
    return mEndSegmentIndex;
  }

  public Segment getStartSegment() {
    return mFullPath.mSegments[mStartSegmentIndex];
  }

  public Segment getLastSegment() {
    return mFullPath.mSegments[mEndSegmentIndex - 1];
  }

  public Point getStartLocation() {
    return mStartLocation;
  }

  /**
   * @return the End Location for this subpath.
   */
  public Point getEndLocation() {
    return mEndLocation;
  }

  /**
   * Creates a sub-path that uses the given segment range from <code>fullPath
   * </code>.
   */
  static SubPath createSubPathForTesting(Searcher.Path fullPath,
      int startSegmentIndex, int endSegmentIndex,
      Point startLocation, Point endLocation, SegmentName[] roadNames) {
    return new SubPath(fullPath, startSegmentIndex, endSegmentIndex,
                       startLocation, endLocation, roadNames, 0, 0);
  }

  /**
   * @return A String describing the type of subpath, as given by the
   * maneuver type and road names
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder("[");
    result.append("type: ").append(mManeuverType);
    result.append(" side: ").append(mManeuverSide).append(" names: ");
    for (SegmentName s : mRoadNames) {
      result.append(s.getShortText());
      result.append("/");
    }
    // Drops the trailing "/"; with no names it drops the space after "names:".
    result.deleteCharAt(result.length() - 1);
    result.append(" start: ").append(mStartLocation.toLatLngString());
    result.append(" end: ").append(mEndLocation.toLatLngString());
    result.append(" type: ").append(typeToString(mType));
    result.append("]");
    return result.toString();
  }

  private static String typeToString(int type) {
    switch (type) {
      case TYPE_NORMAL:
        return "NORMAL";
      case TYPE_RAMP:
        return "RAMP";
      case TYPE_ROUNDABOUT:
        return "ROUNDABOUT";
      default:
        return "UNKNOWN";
    }
  }
}
