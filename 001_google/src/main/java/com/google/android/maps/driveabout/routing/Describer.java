package com.google.android.maps.driveabout.routing;

import android.content.Context;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Router;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.StepData;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.routingmodel.RoadGraph;
import com.google.android.maps.driveabout.routingmodel.Segment;
import com.google.android.maps.driveabout.routingmodel.SegmentName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Describes the route of the path described by a {@link Searcher.Path}.
 */
public class Describer {
  static final int DEBUG_LEVEL = 10;
  static final String TAG = "Describer";

  private final Context mContext;
  private final RoadGraph mRoadGraph;

  /**
   * Constructs a new {@link Describer}.
   *
   * @param context The context for handling resources.
   * @param roadGraph The road graph of the segments contained in the path.
   */
  public Describer(Context context, RoadGraph roadGraph) {
    mContext = context;
    mRoadGraph = roadGraph;
  }

  /**
   * Describes {@code path} as a {@link RouteDescription} and attaches the
   * steps of {@code pathfinderRoute} that follow the end of the path.
   *
   * @param path The {@link Searcher.Path} to describe.
   * @param from The waypoint the route starts from.
   * @param pathfinderRoute The route whose remaining steps are attached after
   *     the path, and whose travel mode, destination, distance units and
   *     options are used for the result.
   * @return The path description converted to a {@link RouteDescription}.
   */
  public RouteDescription describePath(Searcher.Path path,
      Waypoint from, RouteDescription pathfinderRoute) {
    // Filled first with the vertices of the generated sub-paths, then with the attached pathfinder
    // vertices. The indices recorded below depend on that order.
    Polyline.Builder routePolyline = new Polyline.Builder();

    // Split the path into sub-paths and combine them where possible.
    LinkedList<SubPath> subPaths = createSubPaths(mRoadGraph, path);
    SubPathCombiner combiner = new SubPathCombiner(path);
    combiner.combineSubPaths(subPaths);

    // Create maneuvers from the sub-paths.
    List<Maneuver> maneuvers = createManeuvers(subPaths);

    // Create step data from the maneuvers.
    List<StepData> stepDatas =
        createStepDatas(path, subPaths, maneuvers, routePolyline);

    // Convert the step data to steps. Each step gets the length and duration
    // of the step before it.
    ArrayList<Step> stepsList = new ArrayList<Step>(stepDatas.size());
    // Step i records the length and duration of step i - 1, so the first step gets 0 for both.
    // After the loop these hold the last generated step's values.
    int distanceFromPrevStepMeters = 0;
    int timeFromPrevStepSeconds = 0;
    for (int i = 0; i < stepDatas.size(); ++i) {
      StepData stepData = stepDatas.get(i);
      stepsList.add(Step.fromStepData(
          stepDatas.get(i), i, distanceFromPrevStepMeters,
          timeFromPrevStepSeconds));
      distanceFromPrevStepMeters = stepData.getLengthMeters();
      timeFromPrevStepSeconds = stepData.getDurationSeconds();
    }
    // Last vertex of the generated part of the route, where the pathfinder leg is joined.
    Point joinPoint = routePolyline.getLastVertex();
    Util.logDebug(TAG, "Join point: " + joinPoint.toLatLngString());
    // Index of the last generated vertex, read before the pathfinder leg appends more. For
    // example, 12 generated vertices give 11.
    int offlineGeneratedLegEndIndex = routePolyline.getNumVertices() - 1;

    // Append the pathfinder leg.
    boolean usePathfinderDestinationStep = attachPathfinderLeg(
        path.mEndpoint.mPathfinderSubSegmentIndex,
        pathfinderRoute,
        distanceFromPrevStepMeters,
        timeFromPrevStepSeconds,
        stepsList,
        routePolyline);
    // The destination step needs at least two vertices in the polyline for its bearing.
    if (!usePathfinderDestinationStep) {
      // No pathfinder steps are left to attach, so add a destination step.
      Step destinationInfoStep = pathfinderRoute.getStep(
          pathfinderRoute.getNumSteps() - 1);
      StepData destinationStepData = createDestinationStepData(
          destinationInfoStep,
          routePolyline);

      // With no attached steps, the last step in the list is the last generated one. Its length
      // and duration become this step's distance and time from the previous step. stepDatas must
      // not be empty.
      stepsList.add(Step.fromStepData(
          destinationStepData,
          stepsList.size(),
          stepDatas.get(stepDatas.size() - 1).getLengthMeters(),
          stepDatas.get(stepDatas.size() - 1).getDurationSeconds()));
    }
    // Convert the list to an array.
    Step[] steps = new Step[stepsList.size()];
    stepsList.toArray(steps);

    RouteDescriptionData routeDescriptionData =
        new RouteDescriptionData(steps);

    // Create guidance events.
    GuidanceEventGenerator guidanceEventGenerator =
        new DrivingGuidanceEventGenerator();
    // Runs after the destination step is in the array, since events are created for every step
    // including the last.
    guidanceEventGenerator.generateGuidanceEvents(routeDescriptionData);

    String summary = null;
    return RouteDescription.fromParameters(
        pathfinderRoute.getTravelMode(),
        Router.ACTION_REROUTE,
        from,
        pathfinderRoute.getTo(),
        steps,
        routePolyline.toPolyline(),
        summary,
        pathfinderRoute.getRecommendedDistanceUnits(),
        pathfinderRoute.getOptions(),
        offlineGeneratedLegEndIndex,
        null);
  }

  /**
   * Creates a list of smaller {@link SubPath}s from {@code fullPath}.
   */
  static LinkedList<SubPath> createSubPaths(RoadGraph roadGraph,
      Searcher.Path fullPath) {
    LinkedList<SubPath> subPaths = new LinkedList<SubPath>();

    // Each sub-path starts at the segment where the previous one ends.
    int index = 0;
    // Each sub-path must end after the index it starts at, or this loop does not end. An empty
    // path gives an empty list.
    while (index < fullPath.mSegments.length) {
      SubPath subPath = new SubPath(roadGraph, fullPath, index);
      subPaths.add(subPath);
      index = subPath.getEndSegmentIndex();
    }
    return subPaths;
  }

  /**
   * Creates a list of {@link Maneuver}s from the {@link SubPath}s in
   * {@code subPaths}.
   */
  List<Maneuver> createManeuvers(List<SubPath> subPaths) {
    int subPathNum = subPaths.size();
    ArrayList<Maneuver> maneuvers =
        new ArrayList<Maneuver>(subPaths.size());

    // Make the depart maneuver.
    SubPath firstSubPath = subPaths.get(0);
    // Maneuver type 1 is the depart type. Its cues name the roads of the first sub-path.
    ArrayList<Step.Cue> cues = getCues(1, firstSubPath);
    maneuvers.add(new Maneuver.Depart(mContext, cues,
        DescriberUtil.getStartOrientation(firstSubPath.getStartSegment())));

    // Add a maneuver for the transition at the end of each sub-path.
    for (int i = 0; i < subPathNum - 1; ++i) {
      SubPath subPath = subPaths.get(i);
      SubPath nextSubPath = subPaths.get(i + 1);
      int type = subPath.getManeuverType();

      // Cues name the roads of the sub-path being entered, not the one being left.
      cues = getCues(type, nextSubPath);
      switch (type) {
        case 2:
          maneuvers.add(new Maneuver.NameChange(mContext, cues));
          break;

        case 3:
        case 4:
        case 5:
          maneuvers.add(new Maneuver.Turn(
              mContext,
              cues,
              type,
              subPath.getManeuverSide()));
          break;

        case 6:
          maneuvers.add(new Maneuver.UTurn(
              mContext,
              cues,
              subPath.getManeuverSide()));
          break;

        case 7:
          maneuvers.add(new Maneuver.OnRamp(mContext, cues,
              subPath.getManeuverSide()));
          break;

        case 8:
          maneuvers.add(new Maneuver.OffRamp(mContext, cues,
              subPath.getManeuverSide()));
          break;

        case 9:
          maneuvers.add(new Maneuver.Fork(mContext, cues,
              subPath.getManeuverSide()));
          break;

        default:
          break;
      }
    }

    return maneuvers;
  }

  /**
   * Returns the list of {@link StepData} instances that are constructed from
   * the {@link SubPath}s of a full route description. Also appends to
   * {@code routePolyline} the vertices of the line segments of the path that is
   * described.
   * Each entry in the returned list contains information for a single step of
   * the route. The number of entries is equal to {@code subPaths.size()}
   *
   * @param subPaths The sub-paths of the full road path that is being converted
   *     to a route description.
   * @param routePolyline The path that is being converted to a route
   *     description.
   * @return A list of step data for each step of the route.
   */
  static List<StepData> createStepDatas(Searcher.Path fullPath,
      List<SubPath> subPaths,
      List<Maneuver> maneuvers,
      Polyline.Builder routePolyline) {
    List<StepData> stepDatas = new ArrayList<StepData>(subPaths.size());
    Segment[] segments = fullPath.mSegments;
    // Index in routePolyline of the vertex where the current step starts.
    int pointIndex = 0;
    int subPathNum = subPaths.size();
    for (int i = 0; i < subPathNum; ++i) {
      SubPath subPath = subPaths.get(i);
      Maneuver maneuver = maneuvers.get(i);
      // Append the line segments of this sub-path and retrieve the length in
      // meters of the sub-path.
      int startSegmentIdx = subPath.getStartSegmentIndex();
      // Appends before the next step's start index is read below. The length is truncated to whole
      // meters.
      int stepLength = (int) subPath.appendPolylineToBuilder(routePolyline);

      Segment prevSegment = null;
      // The first sub-path has no segment before it, and getEndBearing(null) returns 0.
      if (startSegmentIdx != 0) {
        prevSegment = segments[startSegmentIdx - 1];
      }
      Segment startSegment = segments[startSegmentIdx];
      float incomingBearing = DescriberUtil.getEndBearing(prevSegment);
      float outgoingBearing = DescriberUtil.getStartBearing(startSegment);
      boolean shouldDisplayTurnIcon = (prevSegment != null);
      if (!shouldDisplayTurnIcon) {
        // Without a previous segment the step keeps its outgoing bearing.
        incomingBearing = outgoingBearing;
      }

      StepData stepData = new StepData(subPath.getStartLocation(),
          maneuver.getType(),
          maneuver.getSide(),
          -1,
          pointIndex,
          stepLength,
          subPath.getCost(),
          incomingBearing,
          outgoingBearing,
          maneuver.genText(),
          null,
          null,
          maneuver.getCues(),
          new ArrayList<>(),
          new ArrayList<GuidanceEvent>());
      stepDatas.add(stepData);
      // The next step starts at the last vertex appended so far. max(0, ...) keeps the index at 0
      // while the builder is empty. For example, 8 vertices give a start index of 7.
      pointIndex = Math.max(0, routePolyline.getNumVertices() - 1);
    }

    return stepDatas;
  }

  /**
   * Builds cues from the road names of the sub-path being entered. Exit numbers become cues of
   * type 3. Other names become type 2 after ramp maneuvers 7 and 8, and type 0 otherwise. Returns
   * an empty list when there are no names.
   */
  static ArrayList<Step.Cue> getCues(int maneuverType, SubPath nextSubPath) {
    ArrayList<Step.Cue> cues = new ArrayList<Step.Cue>();
    for (SegmentName segmentName : nextSubPath.getRoadNames()) {
      if (segmentName.isExitNumber()) {
        cues.add(new Step.Cue(3,
            segmentName.getShortText(),
            segmentName.getFullText(),
            null,
            null,
            true));
      } else if (segmentName != Segment.UNKNOWN_ROAD_NAME) {
        int destinationType;
        switch (maneuverType) {
          case 7:
          case 8:
            // Ramps.
            destinationType = 2;
            break;
          default:
            destinationType = 0;
            break;
        }
        cues.add(new Step.Cue(
            destinationType,
            segmentName.getShortText(),
            segmentName.getFullText(),
            null,
            null,
            false));
      }
    }
    return cues;
  }


  /**
   * Attaches the steps of {@code pathfinderRoute} that start after
   * {@code pathfinderSubSegmentIndex}, and the matching polyline vertices, to
   * the already generated steps and polyline.
   *
   * @param pathfinderSubSegmentIndex the sub-segment index on the pathfinder
   *     route where the generated path ends.
   * @param pathfinderRoute the route to attach to the first part of our path.
   * @param lengthOfLastOfflineStepMeters the length of the last generated
   *     step, used as the distance from the previous step of the first
   *     attached step.
   * @param durationOfLastOfflineStepSeconds the duration of the last
   *     generated step, used as the time from the previous step of the first
   *     attached step.
   * @param outSteps the generated steps, to which the attached steps are
   *     added.
   * @param outRoutePolyline the generated polyline, to which the vertices of
   *     the attached steps are added.
   * @return whether or not any steps of the pathfinder route were attached.
   */
  static boolean attachPathfinderLeg(int pathfinderSubSegmentIndex,
      RouteDescription pathfinderRoute,
      int lengthOfLastOfflineStepMeters,
      int durationOfLastOfflineStepSeconds,
      ArrayList<Step> outSteps,
      Polyline.Builder outRoutePolyline) {

    int firstPathfinderStepNumber = getFirstPathfinderStepNumber(
        pathfinderRoute,
        pathfinderSubSegmentIndex);
    // Nothing is appended when no pathfinder step starts after the join.
    if (firstPathfinderStepNumber >= pathfinderRoute.getNumSteps()) {
      return false;
    }
    Step firstPathfinderStep =
        pathfinderRoute.getStep(firstPathfinderStepNumber);
    Polyline pathfinderPolyline = pathfinderRoute.getPolyline();

    // Add the pathfinder vertices between the end of the generated path and
    // the first attached step.
    for (int i = pathfinderSubSegmentIndex + 1;
         i < firstPathfinderStep.getPointIndex(); ++i) {
      outRoutePolyline.addVertex(pathfinderPolyline.getVertex(i));
    }

    for (int i = firstPathfinderStepNumber; i < pathfinderRoute.getNumSteps();
         ++i) {
      Step oldStep = pathfinderRoute.getStep(i);
      // Index that the first vertex of this step will take in the output polyline, read before its
      // vertices are appended.
      int stepEndPointIndex = outRoutePolyline.getNumVertices();
      int distanceFromPrevStepMeters;
      int timeFromPrevStepSeconds;
      // The first attached step follows a generated step, so its distance and time come from that
      // step instead of from the pathfinder route.
      if (i == firstPathfinderStepNumber) {
        distanceFromPrevStepMeters = lengthOfLastOfflineStepMeters;
        timeFromPrevStepSeconds = durationOfLastOfflineStepSeconds;
      } else {
        distanceFromPrevStepMeters = oldStep.getDistanceFromPrevStepMeters();
        timeFromPrevStepSeconds = oldStep.getTimeFromPrevStepSeconds();
      }
      Step outStep = copyAndAdjustPathfinderStep(oldStep,
          outSteps.size(),
          stepEndPointIndex,
          distanceFromPrevStepMeters,
          timeFromPrevStepSeconds);
      outSteps.add(outStep);

      // Assumes a step's number equals its index in pathfinderRoute. The last step takes every
      // remaining vertex.
      int nextStepNum = oldStep.getStepNumber() + 1;
      int endPoint;
      if (nextStepNum < pathfinderRoute.getNumSteps()) {
        Step nextStep = pathfinderRoute.getStep(nextStepNum);
        endPoint = nextStep.getPointIndex();
      } else {
        endPoint = pathfinderPolyline.getNumVertices();
      }
      for (int j = oldStep.getPointIndex(); j < endPoint; ++j) {
        outRoutePolyline.addVertex(pathfinderPolyline.getVertex(j));
      }
    }

    return true;
  }

  /* Returns a destination stepData at the end of the route polyline that
   * keeps the text, pano id, cues and notes of the old destination step.
   */
  private static StepData createDestinationStepData(
      Step oldDestinationStep,
      Polyline.Builder routePolyline) {
    // Merge the cues from all of the places.
    Collection<List<Step.Cue>> cueLists =
        oldDestinationStep.getAllCues().values();
    // Flattened in the iteration order of the cue map.
    ArrayList<Step.Cue> destinationCues = new ArrayList<Step.Cue>();
    for (List<Step.Cue> cueList : cueLists) {
      for (Step.Cue cue : cueList) {
        destinationCues.add(cue);
      }
    }
    // The polyline needs at least two vertices. The bearing of its final part serves as both the
    // incoming and the outgoing bearing.
    int numVertices = routePolyline.getNumVertices();
    float bearing = (float) Point.bearing(
        routePolyline.getVertex(numVertices - 2),
        routePolyline.getLastVertex());
    String imageUrl = null;

    // Length and duration are 0 because nothing follows the destination.
    return new StepData(
        routePolyline.getLastVertex(),
        16 /* destination */,
        0 /* maneuverSide */,
        -1 /* angleDegrees */,
        numVertices - 1 /* endPointIndex */,
        0 /* lengthMeters */,
        0 /* durationSeconds */,
        bearing,
        bearing,
        oldDestinationStep.getText().toString(),
        oldDestinationStep.getStreetViewPanoId(),
        imageUrl,
        destinationCues,
        oldDestinationStep.getNotes(),
        new ArrayList<GuidanceEvent>());
  }

  /**
   * Creates a copy of a pathfinder step with a new step number, point index,
   * and distance and time from the previous step.
   */
  private static Step copyAndAdjustPathfinderStep(
      Step oldStep,
      int stepNumber,
      int stepEndPointIndex,
      int distanceFromPrevStepMeters,
      int timeFromPrevStepSeconds) {
    // Convert the cues to a list.
    Collection<List<Step.Cue>> cueLists = oldStep.getAllCues().values();
    ArrayList<Step.Cue> cues = new ArrayList<Step.Cue>();
    for (List<Step.Cue> cueList : cueLists) {
      for (Step.Cue cue : cueList) {
        cues.add(cue);
      }
    }

    // Copy the guidance events.
    List<GuidanceEvent> oldGuidanceEvents = oldStep.getGuidanceEvents();
    // A new list holding the same event objects, so the copied step shares the events but not the
    // list.
    List<GuidanceEvent> modifiedEvents =
        new ArrayList<GuidanceEvent>(oldGuidanceEvents.size());
    for (GuidanceEvent event : oldGuidanceEvents) {
      modifiedEvents.add(event);
    }

    // A step's length and duration are stored as the next step's distance and time from the
    // previous step. The last step gets 0 for both.
    Step nextPathfinderStep = oldStep.getNextStep();
    int nextStepDistance;
    int nextStepTime;
    if (nextPathfinderStep == null) {
      nextStepDistance = 0;
      nextStepTime = 0;
    } else {
      // The next step's distance and time from this step are this step's
      // length and duration.
      nextStepDistance = nextPathfinderStep.getDistanceFromPrevStepMeters();
      nextStepTime = nextPathfinderStep.getTimeFromPrevStepSeconds();
    }
    StepData outStepData = new StepData(oldStep.getLocation(),
        oldStep.getType(),
        oldStep.getTurnSide(),
        oldStep.getTurnAngle(),
        stepEndPointIndex,
        nextStepDistance,
        nextStepTime,
        oldStep.getIncomingBearing(),
        oldStep.getOutgoingBearing(),
        oldStep.getText().toString(),
        oldStep.getStreetViewPanoId(),
        oldStep.getImageUrl(),
        cues,
        oldStep.getNotes(),
        modifiedEvents);

    return Step.fromStepData(outStepData,
        stepNumber,
        distanceFromPrevStepMeters,
        timeFromPrevStepSeconds);
  }

  /**
   * Gets the first step on pathfinderRoute whose point index is after
   * pathfinderSubSegmentIndex, or the number of steps if there is none.
   */
  static int getFirstPathfinderStepNumber(RouteDescription pathfinderRoute,
      int pathfinderSubSegmentIndex) {
    for (int i = 0; i < pathfinderRoute.getNumSteps(); ++i) {
      Step step = pathfinderRoute.getStep(i);
      // Strictly greater, so a step starting exactly at the join index is skipped. For example,
      // index 3 with steps at points 0, 3 and 6 returns 2.
      if (step.getPointIndex() > pathfinderSubSegmentIndex) {
        return i;
      }
    }
    return pathfinderRoute.getNumSteps();
  }
}
