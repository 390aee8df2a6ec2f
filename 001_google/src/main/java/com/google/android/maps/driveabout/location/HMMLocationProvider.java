package com.google.android.maps.driveabout.location;

import android.location.Location;
import android.os.SystemClock;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.store.RoadGraph;
import com.google.android.maps.driveabout.store.RoadList;
import com.google.android.maps.driveabout.store.RoadNetwork;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Uses Hidden Markov Models to snap locations to roads (map matching). 
 * In particular, it forms a Hidden Markov Model where nodes correspond to 
 * points on roads near at the reported location.
 * 
 * A candidate in the model has a likelihood based on its geometry. A candidate
 * also has a transition likelihood, which models the likelihood of a vehicle
 * driving from a previous candidate on a previous location update through the 
 * current candidate, based on the distance and time traveled between the 
 * previous location update and the current update.
 */ 
public class HMMLocationProvider extends FilterLocationListener {
  
  private static final String TAG = "HMMLocationProvider";
  
  // Debug level; 0 logs slow location updates.
  private static final int DEBUG_LEVEL = 0;
  
  /**
   * Effective half-lane width (meters)
   * Everything within this distance from the road centerline is assumed to be "on" the road.
   */
  static final double LANE_WIDTH_METERS = 3.6;
  
  /**
   * Padding around the candidates from the previous iteration when querying roads, so that
   * those candidates remain available even if the location update moved significantly.
   * 
   * Units: meters
   */
  private static final int PREV_CANDIDATE_PADDING_METERS = 5;
    
  /**
   * The maximum expected multiple of distance in meters traveled between two location updates.
   * More accurately, this is about 4 standard deviations above the mean traveling distance.
   */
  private static final double MAX_DISTANCE_STD = 4.0;
  
  /**
   * The maximum expected time between a location update and its previous update. 
   * If the time is higher than this upon receipt of a location update, then it 
   * will not use transition likelihoods to weight candidate likelihoods.
   * 
   * Units: seconds
   */
  private static final double MAX_TIME_FOR_TRANSITION_SEC = 10;
  
  /**
   * Padding, in meters, from the current location to use as a minimum radius 
   * when querying the local data store for nearby Road objects. A minimum
   * radius is needed to make sure there are Roads captured for the road resembling
   * the path taken best.
   */
  private static final int CUR_LOCATION_PADDING_METERS = 50;
  
  /**
   * Timeout, in milliseconds, to use when requesting RoadList objects from the
   * RoadNetwork. If any request from the road network takes longer than this time
   * then this location update is not map matched, and a new RoadList may be retrieved
   * upon the next location.
   */
  private static final int ROAD_NETWORK_TIMEOUT_MILLIS = 1500;
  
  /**
   * Maximum search radius, in meters, when projecting a location onto the route.
   */
  private static final int MAX_ROUTE_RADIUS_METERS = 100000;
  
  /**
   * Maximum search depth when computing transition likelihoods through the road graph.
   */
  private static final int MAX_DEPTH = 6;
  
  /**
   * Autoregressive coefficient for averaging off-road likelihood. The higher this coefficient is,
   * the faster the average reacts to instantaneous off-road likelihoods.
   * Units: % current value (.2 = incorporate 20% current off-road likelihood when recomputing 
   *    average off-road likelihood).
   */
  private static final double OFF_ROAD_SAMPLE_CONTRIBUTION = 0.2;
  
  private static final String[] DEBUG_INDENTATION = {"", "  ", "    ", "      ", "        ", "          ", "            "};
  
  /**
   * List of candidates kept from the previous location update, in descending likelihood.
   * Their likelihoods are used to compute transition likelihoods at the next update.
   */
  private final ArrayList<Candidate> mPrevCandidates;
  
  /**
   * List of candidates computed from the latest location update. Stored here for debugging.
   */   
  ArrayList<Candidate> mCandidates;
  
  /**
   * The location model at the last update.
   */
  private LocationModel mPrevLocModel;
  
  /**
   * Moving average of past / current off-road likelihoods 
   * (amount of non-road samples: samples at points not near a road).
   */
  private double mAveragedOffRoadLikelihood;
  
  private DecimalFormat mDebugFmt;
  
  private RouteDescription mRoute;

  public static final String NAME = "driveabout_hmm";
  
  private final RoadNetwork mRoadNetwork;
  private int mTravelMode;

  HMMLocationProvider(DriveAboutLocationListener listener, RoadNetwork roadNetwork) {
    super(NAME, listener);
    mTravelMode = TravelMode.DRIVING;
    // Starting at the threshold means the first sample crosses it exactly when that sample exceeds
    // the threshold, because 0.8T + 0.2x > T only when x > T.
    mAveragedOffRoadLikelihood = ParameterManager.getParameters().getHmmOffRoadLikelihoodThreshold();
    mRoadNetwork = roadNetwork;
    mCandidates = new ArrayList<Candidate>();
    mPrevCandidates = new ArrayList<Candidate>();
  }

  public HMMLocationProvider(DriveAboutLocationListener listener) {
    this(listener, new RoadNetwork(TileStoreFactory.getTileStore("map")));
  }
  
  public void setRoute(RouteDescription route) {
    mRoute = route;
  }
  
  public void setTravelMode(int travelMode) {
    mTravelMode = travelMode;
  }
  
  @Override
  public void onLocationChanged(Location loc) {
    long start = 0; long threadStart = 0;
    // With DEBUG_LEVEL 0 timing always runs, but only updates taking over 200 ms are logged.
    if (DEBUG_LEVEL >= 0) {
      start = SystemClock.uptimeMillis();
      threadStart = SystemClock.currentThreadTimeMillis();
    }

    NavigationParameters params = ParameterManager.getParameters();
    // The model must be built from the previous model before processUpdate replaces mPrevLocModel
    // with this one.
    LocationModel locModel = new LocationModel(loc, mPrevLocModel, params, mRoute);

    DriveAboutLocation mappedLocation = processUpdate(loc, locModel, params);
    // A null result means the update was not map matched, so the raw location is forwarded.
    if (mappedLocation == null) {
      mappedLocation = new DriveAboutLocation(loc);
    }
    
    // Route projection is still computed for updates that were not matched or got no projection
    // from their most likely candidate.
    if (mappedLocation.getProjectionOnRoute() == null) {
      setClosestProjectionToRoute(mappedLocation, locModel);
    }

    if (DEBUG_LEVEL >= 0) {
      long delta = SystemClock.uptimeMillis() - start;
      if (delta > 200) {
        long threadDelta = SystemClock.currentThreadTimeMillis() - threadStart;
        Util.log(TAG, "" + delta + "ms, thread: " + threadDelta + "ms, candidates: " 
            + mCandidates.size());
      }
    }
    
    super.onLocationChanged(mappedLocation);
  }
  
  private void setClosestProjectionToRoute(DriveAboutLocation mappedLocation, 
      LocationModel locModel) {
    Point rawPoint;
    if (mRoute != null) {
      rawPoint = Point.fromLatLng(mappedLocation.getLatitude(), mappedLocation.getLongitude());
      // The search radius is given to projectPoint in world units.
      double maxRadius = locModel.getUnitsPerMeter() * MAX_ROUTE_RADIUS_METERS;
      mappedLocation.setProjectionOnRoute(mRoute.projectPoint(rawPoint, maxRadius));
    }
  }

  private DriveAboutLocation fillInMissingBearingIfNeeded(Location loc, LocationModel locModel) {
    DriveAboutLocation mappedLocation = null;
    // Returns null when there is nothing to fill in, which the caller treats the same as an
    // unmatched update.
    if (!loc.hasBearing() && locModel.mHasBearing) {
      mappedLocation = new DriveAboutLocation(loc);
      mappedLocation.setBearing((float) locModel.mBearingMeanDeg);
    }

    return mappedLocation;
  }
  
  /**
   * Processes a location update, and returns the most likely projection of this point onto the 
   * road.
   * 
   * @param loc GPS location update
   * @param locModel Location model containing likelihood information about the update
   * @param params Navigation parameters
   * 
   * @return The closest projection of loc onto the road network
   */
  private DriveAboutLocation processUpdate(Location loc, 
      LocationModel locModel, NavigationParameters params) {
    // Only accurate DriveAboutLocation updates are map matched
    if (!(loc instanceof DriveAboutLocation)) {
      return null;
    }
    DriveAboutLocation daLoc = (DriveAboutLocation) loc;
    if (!daLoc.isGpsAccurate()) {
      return null;
    }
    
    // Only accurate DriveAboutLocation updates replace the previous model, so time and distance
    // since the last update are measured between map-matched updates.
    mPrevLocModel = locModel;

    daLoc.setTravelMode(mTravelMode);
 
    RoadList roads = getRoads(loc, params, locModel.mUnitsPerMeter);
    if (roads == null) {
      // No roads, for example after an interrupt: only a missing bearing is filled in, and the
      // caller then forwards the raw location.
      return fillInMissingBearingIfNeeded(loc, locModel);
    }
    RoadGraph graph = new RoadGraph(roads, params.getHmmConnectivityToleranceWorld(),
        mTravelMode);

    // mPrevCandidates holds its own references to last update's candidates, so clearing this list
    // does not clear them.
    mCandidates.clear();
    int nCandidates = graph.numSegments();
    if (nCandidates == 0) {
      return fillInMissingBearingIfNeeded(loc, locModel);
    }
    for (int i = 0; i < nCandidates; i++) {
      Candidate c = new Candidate(i, graph.segment(i), locModel, params);
      // computeTransitionLikelihood casts segment data to Candidate, so every segment must have
      // its candidate attached before transitions are processed.
      graph.segment(i).setData(c);
      mCandidates.add(c);
    }
    
    // If we have a previous observation and the time between updates is 
    // sufficiently recent, then weigh candidate likelihoods with their path 
    // transition likelihoods
    if (locModel.mHasDistance && locModel.mTimeSinceLastUpdate < MAX_TIME_FOR_TRANSITION_SEC
        && mPrevCandidates.size() > 0 && mTravelMode != TravelMode.WALKING) {
      for (int i = 0; i < mPrevCandidates.size(); i++) {
        processTransitions(mPrevCandidates.get(i), graph, locModel);
      }
    } else {
      // No transitions have been processed
      for (int i = 0; i < nCandidates; i++) {
        // A transition likelihood of 1 makes each candidate's likelihood equal to its emission
        // likelihood.
        mCandidates.get(i).setTransitionLikelihoodToMax();
      }
    }

    // Compute all candidates likelihoods
    // For now, don't update on-route likelihood until the end
    for (int i = 0; i < nCandidates; i++) {
      mCandidates.get(i).computeLikelihood(false /* computeProjectionOnRoute */);
    }
    
    Collections.sort(mCandidates);
    
    // Find the sum of the likelihoods over all candidates, and process top candidates:
    // - the most-likely candidate for this location
    // - the top candidates to keep for future traversals 
    double sum = 0.0;
    double onRouteSum = 0.0;
    for (int i = 0; i < nCandidates; i++) {
      Candidate c = mCandidates.get(i);
      // Candidates are sorted ascending, so only the last getHmmNumCandidatesToKeep indices get a
      // route projection; with 10 candidates and 3 kept, indices 7, 8 and 9. Each call recomputes
      // from emission and transition, so the route factor never compounds.
      double likelihood = c.computeLikelihood(
          i >= nCandidates - params.getHmmNumCandidatesToKeep());
      sum += likelihood;
      // Candidates without a route projection keep an on-route likelihood of 0, so only the top
      // candidates contribute to this weighted sum.
      onRouteSum += c.mOnRouteLikelihood * likelihood;
    }

    // The likelihoods not accounted for by any road are treated as off-road; the result is clamped
    // at 0 because candidate likelihoods can exceed 1 and the sum with them.
    double offRoadLikelihood = Math.max(0, 1 - sum);
    // Exponential moving average. With an average of 0.5 and a fully off-road sample it becomes
    // 0.8 * 0.5 + 0.2 * 1 = 0.6.
    mAveragedOffRoadLikelihood = (1 - OFF_ROAD_SAMPLE_CONTRIBUTION) * mAveragedOffRoadLikelihood
        + OFF_ROAD_SAMPLE_CONTRIBUTION * offRoadLikelihood;
    
    // Re-sort, this time to get the most likely candidates and candidates to keep for next time
    Collections.sort(mCandidates);
    
    // Save top candidates for next location update
    mPrevCandidates.clear();
    int nPrevCandidates = Math.min(nCandidates, params.getHmmNumCandidatesToKeep());
    for (int i = 0; i < nPrevCandidates; i++) {
      // Walks from the end, most likely first. Only kept candidates are normalized by the sum, and
      // those normalized values are what processTransitions propagates at the next update. Because
      // the order is descending, stopping at the first one at or below baseline drops all the rest
      // as well.
      Candidate c = mCandidates.get(nCandidates - i - 1);
      c.normalizeLikelihood(sum);
      // Only save candidates for the next update if their likelihood is greater than baseline
      if (c.getLikelihood() <= params.getHmmBaselineTransitionLikelihood()) {
        break;
      }
      mPrevCandidates.add(c);
    }
    Candidate mostLikely = mCandidates.get(nCandidates - 1);
    // Divides by zero when sum is 0; the result is only used under the sum > 0 check below.
    onRouteSum = onRouteSum / sum;
    
    DriveAboutLocation mappedLocation = new DriveAboutLocation(loc);

    // If our moving average of off-road likelihoods exceeds the threshold, then set our mapped
    // location to the raw point, but do provide information about the road
    if (mAveragedOffRoadLikelihood > params.getHmmOffRoadLikelihoodThreshold()) {
      // Set closest point without modifying lat/long
      mappedLocation.setClosestRoad(mostLikely.mSegment.getRoad(), mostLikely.mPoint);
      
      if (!loc.hasBearing() && locModel.mHasBearing) {
        mappedLocation.setBearing((float) locModel.mBearingMeanDeg);
      }
      
      if (mostLikely.mProjectionOnRoute != null) {
        double distanceFromRoute = locModel.mPositionMean.distanceTo(
            mostLikely.mProjectionOnRoute.getPosition());
        mappedLocation.setProjectionOnRoute(
            mostLikely.mProjectionOnRoute.copyWithDistance(distanceFromRoute));
      }
        
      return mappedLocation;
    }
    
    // In walking mode the position is never snapped, though bearing and road information below
    // are still set.
    if (mTravelMode != TravelMode.WALKING) {
      mappedLocation.setLatitude(mostLikely.mPoint.getLat());
      mappedLocation.setLongitude(mostLikely.mPoint.getLng());
    }
    
    // The segment's bearing replaces the reported one only when the model has a bearing.
    if (locModel.mHasBearing) {
      mappedLocation.setBearing(mostLikely.mSegment.getBearing());
    }
    
    mappedLocation.setOnRoad(true);
    
    // Set the closest road and the projection onto the route
    mappedLocation.setClosestRoad(mostLikely.mSegment.getRoad(), mostLikely.mPoint);
    mappedLocation.setProjectionOnRoute(mostLikely.mProjectionOnRoute);

    if (mRoute != null && sum > 0) {
      mappedLocation.setOnRouteConfidence(onRouteSum);
    }

    return mappedLocation;
  }

  /**
   * Processes the Viterbi transition likelihoods, the likelihoods of a candidate segment at the
   * current location. The transition likelihood is the likelihood of the vehicle being one 
   * of the candidates at the current location, given the previous candidate node. 
   * 
   * The transition likelihood is calculated by estimating the distance along the path (through
   * the candidate graph) from the previous candidate node to all of the current candidates. This 
   * is done by performing a depth-first search starting at the previous candidate node and 
   * propagating through connected candidate nodes. We then find the likelihood of traveling this 
   * amount of distance at the current update, based on the distance mean and variance set by 
   * parameters and the time since the last update.
   */
  private void processTransitions(Candidate prevCandidate, RoadGraph graph, 
      LocationModel locModel) {
    // The graph is rebuilt on every update, so the previous candidate's segment must be matched to
    // an equivalent segment here; if none is found, that candidate contributes no transitions.
    RoadGraph.Segment seg = graph.findSimilarSegment(prevCandidate.mSegment);
    if (seg != null) {
      double projectedPoint = 
          Point.uninterpolate(seg.getStart(), seg.getEnd(), prevCandidate.mPoint);
      
      // Compute transition likelihoods for all candidates attached (directly or indirectly)
      // to the found segment
      RoadGraph.Segment visitedSegments[] = new RoadGraph.Segment[MAX_DEPTH + 1];
      computeTransitionLikelihood(seg, projectedPoint, 0, prevCandidate.getLikelihood(), locModel, 
          0 /* depth */, visitedSegments);
      
      // Update transition likelihoods (add new values to old)
      int nCandidates = mCandidates.size();
      // Called once per previous candidate: each current candidate adds only its best path from
      // this previous candidate, then resets, so contributions sum across previous candidates but
      // not across paths from the same one. Unreached candidates keep their baseline transition
      // likelihood.
      for (int i = 0; i < nCandidates; i++) {
        mCandidates.get(i).updateTransitionLikelihood();
      }
    }
  }

  /**
   * Recursively constructs paths through candidates moving from the previous candidate to 
   * candidates attached to candidates recursively through a depth-first search, and computes
   * the road network likelihood for each candidate given the transition paths propagate their
   * likelihoods along their path through the graph.
   * 
   * @param segment segment being explored
   * @param startPosition position on segment at which we start computation
   * @param metersTraveled distance traveled up to start position on this segment
   * @param prevCandidateLikelihood likelihood of path segment
   * @param locModel model for this location update
   * @param depth current depth of segment
   * @param visitedSegments segments we've used in this exploration, to prevent segments from 
   *        being re-used (e.g. to prevent turning around and driving back down the same road).
   *        This also prevents cycles in the graph structure of roads.
   */
  private void computeTransitionLikelihood(RoadGraph.Segment segment, double startPosition,
      double metersTraveled, double prevCandidateLikelihood, LocationModel locModel, 
      int depth, RoadGraph.Segment visitedSegments[]) {
    // The path array is overwritten by depth, so entries past the current depth may be stale from
    // an earlier branch; alreadyVisited only reads indices below depth, the ancestors of the
    // segment being explored.
    visitedSegments[depth] = segment;

    // If the candidate of this segment is not too far behind our start, compute a
    // transition to it
    double segLen = segment.getStart().distanceTo(segment.getEnd());
    // Converts the position spread into a fraction of this segment: stdWorld is in world units and
    // positions are relative, so with a 15 m spread on a 150 m segment the candidate may sit up to
    // 0.1 behind the start and still match.
    double stdWorld = locModel.mPositionStdMeters * locModel.mUnitsPerMeter;
    double minPositionToMatch = startPosition - stdWorld / segLen;
    Candidate segCandidate = (Candidate) segment.getData();
    // Also matches a candidate up to one position standard deviation behind the start, to tolerate
    // GPS noise along the road.
    if (segCandidate.mPosition >= minPositionToMatch) {
      // If we start before this candidate, and we're not more than our standard deviation before
      // this candidate, then we can transition from the previous node to this candidate through one 
      // road distance
      double dist = Math.abs(segCandidate.mPosition - startPosition);
      // Relative distance times segment length in world units, divided by units per meter, gives
      // meters.
      double distMeters = segLen * dist / locModel.mUnitsPerMeter;
      double traveled = metersTraveled + distMeters;
      double transLikelihood = prevCandidateLikelihood 
          * locModel.getTransitionLikelihood(traveled);
      segCandidate.recordPathTransitionLikelihood(transLikelihood);
    }

    // On the first segment, use the match threshold as the minimum position for connections;
    // on deeper segments, start from the entry position.
    double conMinPosition = minPositionToMatch;
    // Deeper segments only follow connections strictly ahead of the entry point, so a path cannot
    // step backwards along a segment it has just joined.
    if (depth != 0) {
       conMinPosition = startPosition;
    }

    // Explore connections
    ArrayList<RoadGraph.Connection> connections = segment.getConnections();
    for (int j = 0; j < connections.size(); j++) {
      RoadGraph.Connection con = connections.get(j);

      // Roads might have virtual turns, and thus might have a non-zero
      // meter distance to a connection
      double conPosition = con.getSourcePosition();

      // Don't process a connection if it is behind the minimum connection position
      if (conPosition <= conMinPosition) {
        continue;
      }
      RoadGraph.Segment conSegment = con.getTarget();

      // Compute a virtual turn distance for transitioning to this segment
      double tangentialDist = PointUtil2D.computeBearingDifference(
          segment.getBearing(), conSegment.getBearing());
      
      double virtTurnDist = computeTurnDistance(tangentialDist);
      
      // Compute the additional meters from our start to the connection
      double conPosDist = segLen * (conPosition - startPosition) / locModel.mUnitsPerMeter;
      
      // Combine meters traveled and turn distance
      double travelDist = metersTraveled + conPosDist + virtTurnDist;
      // Paths longer than the mean plus four standard deviations are not explored; with a 30 m
      // mean and 20 m std the cutoff is 110 m.
      double maxDist = locModel.mDistanceMeanMeters + MAX_DISTANCE_STD * locModel.mDistanceStdMeters;
      
      // Recurse unless we're at the max depth, the traveling distance exceeds the maximum, or
      // the segment was already visited on this path
      if (depth < MAX_DEPTH && travelDist < maxDist
          && !alreadyVisited(conSegment, visitedSegments, depth)) {
        computeTransitionLikelihood(conSegment, con.getTargetPosition(), travelDist, 
            prevCandidateLikelihood, locModel, depth + 1, visitedSegments);
      }
    }
  }

  /**
   * Computes the distance resulting from a turn, by scaling the change in bearing
   * by a set proportionality constant.
   * 
   * @param tangentialDist the change in bearing between two segments
   * @return the turn distance, in meters
   */
  static double computeTurnDistance(double tangentialDist) {
    // Linear in the bearing change; a 90 degree turn adds about 5.65 m of travel.
    return 0.06283185307179587 * tangentialDist;
  }
  
  private static boolean alreadyVisited(RoadGraph.Segment segment, 
      RoadGraph.Segment visitedSegments[], int depth) {
    for (int i = 0; i < depth; i++) {
      if (visitedSegments[i] == segment) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Gets the RoadList for the current point based on a rectangle around the area to get.
   * The rectangle is the union of a rectangle around the current location 
   * plus a given padding amount in meters, and the smallest rectangle surrounding the 
   * points in mPrevCandidates (the few points kept in the previous iteration of 
   * this algorithm) plus a padding amount so that candidates remain in the RoadList even 
   * if the current location update is significantly far away. The result is limited to
   * the maximum road network radius around the current location.
   * 
   * @param loc location of current update
   * @param unitsPerMeter number of world units per meter
   * @return RoadList of roads used to match location, or null if interrupted
   */
  RoadList getRoads(Location loc, NavigationParameters params, double unitsPerMeter) {
    Point location = Point.fromLatLng(loc.getLatitude(), loc.getLongitude());
    // Get a square area around the current location to get punctual roads and potentially 
    // roads with nodes near this location
    int curPadding  = (int) (CUR_LOCATION_PADDING_METERS * unitsPerMeter);
    
    Rectangle2D bounds = Rectangle2D.fromPointAndRadius(location, curPadding);
    
    // Make the bounds at least as big as our previous candidates -- including a padding
    int nPrevCandidates = mPrevCandidates.size();
    if (nPrevCandidates > 0) {
      Point points[] = new Point[nPrevCandidates];
      for (int i = 0; i < nPrevCandidates; i++) {
        points[i] = mPrevCandidates.get(i).mPoint;
      }
      int prevPadWorld = (int) (PREV_CANDIDATE_PADDING_METERS * unitsPerMeter);
      // Union with previous candidates, padded by 5 m, so they stay in the RoadList; the later
      // intersection still caps the area at the maximum network radius, so distant previous
      // candidates are clipped.
      bounds = bounds.union(Rectangle2D.fromPoints(points).expand(prevPadWorld));
    }
    
    int maxPad = (int) (params.getHmmMaxRoadNetworkRadiusMeters() * unitsPerMeter);
    Rectangle2D maxBounds = Rectangle2D.fromPointAndRadius(location, maxPad);

    RoadList roads = null;
    try {
    	boolean walking = mTravelMode == TravelMode.WALKING;
    	roads = mRoadNetwork.getRoads(maxBounds.intersection(bounds), walking,
        ROAD_NETWORK_TIMEOUT_MILLIS);
    } catch (InterruptedException e) {
      // Restores the interrupt flag for callers; roads stays null in this case.
      Thread.currentThread().interrupt();
    }
    return roads;
  }

  private void debugLogCandidates() {
    int nCandidates = mCandidates.size();
    for (int i = 0; i < nCandidates; i++) {
      Candidate c = mCandidates.get(nCandidates - i - 1);
      Road r = c.mSegment.getRoad();
      String roadName = (r.getNumNames() > 0) ? r.getName(0) : "UNK";
      // Stops at the first negligible likelihood, since later entries are lower.
      if (c.getLikelihood() < 1e-12) break;
      Util.logDebug(TAG, "  Candidate " + i + ": " + c + " / " + roadName);
    }
  }
  
  private void debugLogTransitionStep(Candidate segCandidate, RoadGraph.Segment segment, 
      double startPosition, double metersTraveled, double minPositionToMatch, 
      LocationModel locModel, int depth) {
    StringBuilder text = new StringBuilder();
    String indentation = DEBUG_INDENTATION[depth];

    double segLen = segment.getStart().distanceTo(segment.getEnd());
    
    // Log current candidate's info
    text.append(indentation).append("Candidate ").append(segCandidate.mId);
    text.append(" Len:");
    text.append(mDebugFmt.format(segLen / locModel.mUnitsPerMeter));
    text.append("m Dir:").append(mDebugFmt.format(segment.getBearing()));
    text.append(" Start:").append(mDebugFmt.format(startPosition));
    text.append(" Cand:").append(mDebugFmt.format(segCandidate.mPosition));
    text.append(" DistToHere:");
    text.append(mDebugFmt.format(metersTraveled)).append("m\n");
    
    // Explore connections
    text.append(indentation).append("Connections: ");
    
    ArrayList<RoadGraph.Connection> connections = segment.getConnections();
    
    for (int j = 0; j < connections.size(); j++) {
      RoadGraph.Connection con = connections.get(j);
      Candidate candidate = (Candidate) con.getTarget().getData();
      // Roads might have virtual turns, and thus might have a non-zero
      // meter distance to a connection
      double conPosition = con.getSourcePosition();

      // Don't process a connection if it is behind minPositionToMatch
      if (conPosition <= minPositionToMatch) {
        continue;
      }
      
      double conPosMeters = segLen * (conPosition - startPosition) / locModel.mUnitsPerMeter;
      
      text.append(candidate.mId).append(" ");
      
      text.append("(").append(mDebugFmt.format(conPosition)).append("=");
      text.append(mDebugFmt.format(conPosMeters)).append("m) ");
    }
    Util.logDebug(TAG, text.toString());
  }
  
  private void debugLogCandidateLikelihood(Candidate segCandidate, double transLikelihood, 
      double prevCandidateLikelihood, double traveled, double distMeters, 
      LocationModel locModel, int depth) {
    StringBuilder text = new StringBuilder();
    String indentation = DEBUG_INDENTATION[depth];
    
    text.append(indentation).append("MATCH: #").append(segCandidate.mId);
    text.append(" P = ").append(transLikelihood).append(" = ");
    
    text.append(mDebugFmt.format(prevCandidateLikelihood)).append("*");
    
    double likelihood = locModel.getTransitionLikelihood(traveled);
    text.append(mDebugFmt.format(likelihood)).append("  Dist:");
    
    text.append(mDebugFmt.format(traveled)).append("m (");
    text.append(mDebugFmt.format(distMeters)).append("m on segment)");
    Util.logDebug(TAG, text.toString());
  }
  
	/**
	 * Represents a point on the road that is a candidate for the actual location of the vehicle. A
	 * candidate is a road segment's closest point to GPS location. Candidates are the nodes in the
	 * Hidden Markov Model (HMM).
	 * 
	 * A candidate contains a model of the current location for computing emission likelihood, and
	 * its transition likelihood is updated while transitions are processed.
	 */
  static class Candidate implements Comparable<Candidate> {
    /** Unique ID of this Candidate, for debugging purposes. */
    int mId;
    
    /**
     * Emission likelihood of this candidate, based on the geometric relationship between the 
     * GPS update and this candidate. The emission likelihood cannot exceed 1.
     * 
     * Units: P(X=gps|x=c_i) / max_j(P(X=gps|x=c_j))
     */
    double mEmissionLikelihood;
    
    /**
     * Transition likelihood of this candidate, used for an efficient Viterbi algorithm to compute
     * the most likely path forward in the HMM.
     * 
     * The transition likelihood is the probability that the vehicle tracked is currently traveling 
     * along this path, given that it was traveling along a previous path at the last location 
     * update.
     */
    double mTransitionLikelihood;
    
    /**
     * The best path transition likelihood that can be applied to the transition likelihood of the 
     * current candidate at the current location update. This is computed and stored through
     * the Viterbi algorithm so that when we process a candidate we know if and how to update its
     * transition likelihood.
     */
    double mBestPathTransitionLikelihood;
    
    /**
     * The overall likelihood of this candidate, given as the product of its emission likelihood
     * and its transition likelihood.
     * 
     * It is possible for an overall likelihood to exceed 1.
     * 
     * Units: P(X=gps|x=c_i) * P(c_i at step_n|c_j at step_n-1)
     */
    double mLikelihood;
    
    /**
     * Route-based likelihood for this candidate. This is the likelihood of this candidate with
     * respect to the route, but it is independent of mLikelihood. 
     * 
     * This likelihood does not range from 0 to 1 because it is generated by a Gaussian distribution
     * rather than an actual probability function.
     */
    double mOnRouteLikelihood;
    
    /**
     * Projection of the candidate point onto the route, cached here to avoid requiring another 
     * O(n) lookup operation.
     */
    RouteDescription.ProjectionOnRoute mProjectionOnRoute;
    
    /**
     * Relative position of mPoint along the segment.
     */
    double mPosition;
    
    /**
     * Candidate point projected on this road segment
     * (smallest point from all points on this segment to the real point).
     * This point determines the weight of this segment as a node in the HMM.
     */
    Point mPoint;
    
    /**
     * The road segment on which this candidate lies
     */
    RoadGraph.Segment mSegment;
    
    /**
     * Location model for this location, for use compute road likelihood 
     * dependent on transition distance
     */
    LocationModel mLocModel;
    
    Candidate(int id, RoadGraph.Segment seg, LocationModel locModel, 
        NavigationParameters params) {
      mId = id;
      mSegment = seg;
      mLocModel = locModel;
      mPoint = new Point();
      
      Point.project(seg.getStart(), seg.getEnd(), locModel.mPositionMean, true, mPoint);
      mPosition = Point.uninterpolate(seg.getStart(), seg.getEnd(), mPoint);
      
      // Road likelihood is determined by the distance from GPS location and additionally 
      // scaled by the bearing difference from the raw GPS location
      Road r = seg.getRoad();
      mEmissionLikelihood = locModel.getEmissionLikelihood(mPoint, mSegment.getBearing(), r);
      // Baseline transition likelihood, kept if no path from a previous candidate reaches this
      // one.
      mTransitionLikelihood = params.getHmmBaselineTransitionLikelihood();
    }
    
    double computeLikelihood(boolean computeProjectionOnRoute) {
      // Recomputed from scratch on every call, so repeated calls give the same result.
      mLikelihood = mEmissionLikelihood * mTransitionLikelihood;
      
      if (computeProjectionOnRoute) {
        mProjectionOnRoute =  mLocModel.getMostLikelyProjectionOnRoute(
            mPoint, mSegment.getBearing());
        if (mProjectionOnRoute != null) {
          mOnRouteLikelihood = mLocModel.getOnRouteLikelihood(mProjectionOnRoute, 
              mPoint, mSegment.getBearing());
          mLikelihood *= mLocModel.getOnRouteScaleFactor(mOnRouteLikelihood);
        }
      }
      
      return mLikelihood;
    }
    
    double getLikelihood() {
      return mLikelihood;
    }
    
    void normalizeLikelihood(double sum) {
      mLikelihood /= sum;
    }
    
    void recordPathTransitionLikelihood(double likelihood) {
      // Keeps only the maximum path value; it starts at 0 and is reset to 0 after each update.
      if (likelihood > mBestPathTransitionLikelihood) {
        mBestPathTransitionLikelihood = likelihood;
      }
    }
    
    void updateTransitionLikelihood() {
      // Add the best path transition likelihood to the current one, then reset it
      mTransitionLikelihood += mBestPathTransitionLikelihood;
      mBestPathTransitionLikelihood = 0;
    }
    
    /**
     * Sets this candidate's transition likelihood to the maximum probability, as if the vehicle
     * has just started being tracked.
     */
    void setTransitionLikelihoodToMax() {
      mTransitionLikelihood = 1;
    }
    
    @Override
    public int compareTo(Candidate c) {
      // Orders by ascending likelihood, so after sorting the most likely candidate is last.
      if (mLikelihood < c.mLikelihood) {
        return -1;
      } else if (mLikelihood > c.mLikelihood) {
        return 1;
      } else {
        return 0;
      }
    }
    
    @Override
    public String toString() {
      DecimalFormat df = new DecimalFormat("#.##");
      return "Candidate[id:" + mId
          + ",L:" + formatLikelihood(df, mLikelihood)
          + ",OnRouteL:" + formatLikelihood(df, mOnRouteLikelihood)
          + ",EmitL:" + formatLikelihood(df, mEmissionLikelihood)
          + ",TransL:" + formatLikelihood(df, mTransitionLikelihood)
          + ",Pos:" + mPosition
          + ",B:" + mSegment.getBearing()
          + ",P:" + mPoint + "]";
    }
    
    private String formatLikelihood(DecimalFormat df, double likelihood) {
      // Shown as log10, with zero printed as -inf.
      return likelihood == 0 ? "-inf" 
          : df.format(Math.log10(likelihood));
    }
  }
  
	static class LocationModel {
		private static final double MIN_DISTANCE_STD_METERS = 20;
		private static final double MAX_DISTANCE_STD_METERS = 50;

		private static final double DEFAULT_TIME_BETWEEN_UPDATES = 2;

		/**
		 * Used to estimate the position at which a location would have been reported along its projection
		 * onto the road network, as a function of speed. This quick-and-dirty estimation is very rough!
		 */
		private static final double ROUTE_PROJECTION_RADIUS_COEFFICIENT = 3.;

		final NavigationParameters mParams;
    final RouteDescription mRoute;

		double mUnitsPerMeter;

		double mTime;

		/**
		 * The time since the last update
		 * 
		 * units: seconds
		 */
		double mTimeSinceLastUpdate;

		/**
		 * The location mean in world units and its standard deviation in meters.
		 */
		Point mPositionMean;

		double mPositionStdMeters;

		/**
		 * The mean and standard deviation of the bearing, in degrees.
		 */
		double mBearingMeanDeg;
		double mBearingStdDeg;

		/**
		 * The mean and standard deviation of the distance the user (not including the accuracy error
		 * parameter) traveled since the last update, in meters. This parameter isn't used to model the
		 * GPS readings, only to model the road distances. Because the standard deviation could be
		 * arbitrary, we use a predetermined minimum and maximum variance.
		 */
		double mDistanceMeanMeters;
		double mDistanceStdMeters;

		boolean mHasBearing;
		boolean mHasDistance;

		LocationModel(Location location, LocationModel prevModel) {
			this(location, prevModel, ParameterManager.getParameters(), null);
		}

		LocationModel(Location location, LocationModel prevModel, NavigationParameters params,
				RouteDescription route) {
			mParams = params;
			mRoute = route;
			mUnitsPerMeter = Point.worldUnitsPerMeter(location.getLatitude());
			mTime = location.getTime() / 1000.;
			// The first update assumes 2 s since the previous one; times are in seconds, converted
			// from milliseconds.
			mTimeSinceLastUpdate = (prevModel == null) ? DEFAULT_TIME_BETWEEN_UPDATES : mTime
					- prevModel.mTime;

			double accuracy = location.hasAccuracy() ? location.getAccuracy() :
			// The GPS provider may not return accuracy. In this case, use a standard high accuracy:
				LocationPipeline.getGpsAccuracyEnterThreshold();

			mPositionMean = Point.fromLatLng(location.getLatitude(), location.getLongitude());

			// Position spread combines road network error and reported accuracy; a 5 m error and
			// 10 m accuracy give 15 m.
			mPositionStdMeters = mParams.getHmmRoadNetworkErrorStdMeters() + accuracy;

			if (location.hasBearing()) {
				mBearingMeanDeg = location.getBearing();
				double lastBearing = prevModel == null ? mBearingMeanDeg : prevModel.mBearingMeanDeg;
				float bearingDifference = PointUtil2D.computeBearingDifference((float) lastBearing,
						(float) mBearingMeanDeg);

				mBearingStdDeg = estimateBearingStd(location.hasSpeed(), location.getSpeed(), accuracy,
						bearingDifference, mParams.getHmmRoadNetworkBearingErrorStdDeg());
				// Cannot return a bearing with stdev greater than 100 (else, it is pointless info!).
				mBearingStdDeg = mBearingStdDeg < MAX_BEARING_STD_DEGREES ? mBearingStdDeg
						: MAX_BEARING_STD_DEGREES;
				mHasBearing = true;
			} else if (prevModel != null && prevModel.mHasBearing) {
				// Use the previous location's bearing in the absence of new info
				mBearingMeanDeg = prevModel.mBearingMeanDeg;
				double metersTraveled = prevModel.mPositionMean.distanceTo(mPositionMean)
						/ mUnitsPerMeter;
				// Without a new bearing, the spread grows by 0.5 degrees per meter; 40 m traveled
				// adds 20 degrees, capped at 100.
				mBearingStdDeg = prevModel.mBearingStdDeg + BEARING_STD_PER_METER_TRAVELED
						* metersTraveled;
				// Cannot return a bearing with stdev greater than 100 (else, it is pointless info!).
				mBearingStdDeg = mBearingStdDeg < MAX_BEARING_STD_DEGREES ? mBearingStdDeg
						: MAX_BEARING_STD_DEGREES;
				mHasBearing = true;
			} else {
				mHasBearing = false;
			}

			if (location.hasSpeed()) {
				// For example 15 m/s over 2 s gives a 30 m mean; half of that is 15, which is
				// raised to the 20 m minimum std.
				mDistanceMeanMeters = mTimeSinceLastUpdate * location.getSpeed();
				mDistanceStdMeters = Math.max(MIN_DISTANCE_STD_METERS, Math.min(MAX_DISTANCE_STD_METERS,
						mDistanceMeanMeters / 2));
				mHasDistance = true;
			} else if (prevModel != null && prevModel.mHasDistance) {
				mDistanceMeanMeters = prevModel.mDistanceMeanMeters;
				// Without speed, the mean is reused and the std grows by half the mean on each
				// update, up to 50 m.
				mDistanceStdMeters = Math.min(MAX_DISTANCE_STD_METERS, prevModel.mDistanceStdMeters
						+ mDistanceMeanMeters / 2);
				mHasDistance = true;
			} else {
				mHasDistance = false;
			}
		}
		
	  double getOnRouteLikelihood(
		      RouteDescription.ProjectionOnRoute proj, Point p, double bearing) {
		    return Math.exp(getOnRouteLogLikelihood(proj, p, bearing));
		  }
		  
		  /**
		   * Returns the likelihood of the candidate based on its route projection instead
		   * of its road projection.
		   */
		  double getOnRouteLogLikelihood(
		      RouteDescription.ProjectionOnRoute proj, Point p, double bearing) {
		    double distS = proj.getPosition().distanceTo(p)
		        / (mUnitsPerMeter * mParams.getHmmRoadNetworkErrorStdMeters());

		    float bearingDifferenceDeg =
		      PointUtil2D.computeBearingDifference((float) proj.getBearing(), (float) bearing);
		    double bearingS = bearingDifferenceDeg / mParams.getHmmRoadNetworkBearingErrorStdDeg();
		    // Log of an unnormalized Gaussian over distance and bearing, both in standard
		    // deviations; it is 0 at a perfect match.
		    return (-0.5 * (distS * distS + bearingS * bearingS));
		  }
		
		/**
		 * Returns the likelihood that the given candidate point and bearing are
		 * correct, according to this LocationModel's information. The point
		 * argument is the <code>mPoint</code> field of the <code>Candidate</code>.
		 * The bearing argument is the bearing of the candidate's
		 * <code>RoadGraph.Segment</code>
		 */
		double getEmissionLikelihood(Point candidatePoint, double bearing, Road road) {
			double distance = candidatePoint.distanceTo(mPositionMean);
			double distMeters = distance / mUnitsPerMeter;

			// Distances within half a lane from the centerline count as on the road; roads
			// that are not ramps get an extra lane of width per priority level reached
			double projectedWidth = LANE_WIDTH_METERS * 0.5;
			if (!road.hasAttribute(Road.ATTRIBUTE_RAMP)) {
				if (road.getPriority() >= Road.PRIORITY_MINOR_ARTERIAL) {
					// at this point, we're guessing only on the number of lanes
					projectedWidth += LANE_WIDTH_METERS;
				}
				if (road.getPriority() >= Road.PRIORITY_LIMITED_ACCESS) {
					projectedWidth += LANE_WIDTH_METERS;
				}
			}

			// Calculate the distance from the road edge
			distMeters = Math.max(0, distMeters - projectedWidth);

			// Used to calculate a probability density function relative to the distance from the road
			double distanceS = distMeters / mPositionStdMeters;
			// Unnormalized Gaussian peaking at 1. For example, 12 m from a 9 m road leaves 3 m;
			// with a 15 m spread that gives exp(-0.02), about 0.98.
			double distanceLikelihood = Math.exp(-distanceS * distanceS / 2);

			double bearingLikelihood = 1;
			if (mHasBearing) {
				float bearingDifference = PointUtil2D.computeBearingDifference((float) bearing,
						(float) mBearingMeanDeg);
				double bearingS = bearingDifference / mBearingStdDeg;
				bearingLikelihood = Math.exp(-bearingS * bearingS / 2);
			}

			return distanceLikelihood * bearingLikelihood;
		}

		/**
		 * Returns the likelihood that the vehicle traveled the given distance, in meters, since
		 * the previous location update.
		 */
		double getTransitionLikelihood(double meters) {
			// Equals 1 when the distance equals the expected mean and falls off by the distance
			// standard deviation.
			double distS = (meters - mDistanceMeanMeters) / (mDistanceStdMeters);
			return Math.exp(-distS * distS / 2);
		}

		double getOnRouteScaleFactor(double onRouteLikelihood) {
			return 1 + mParams.getHmmRouteLikelihoodWeight() * onRouteLikelihood;
		}

		/** Factor to add 100% uncertainty in bearing for x inaccuracy in position */
		private static final double BEARING_ERROR_FALLOFF = 30;

		/**
		 * The maximum expected error, in degrees, due to sampling the bearing over a short distance.
		 */
		private static final double MAX_BEARING_ERROR_DEGREES = 45;

		/**
		 * The standard deviation of the bearing due to low velocity is not clearly dependent on the
		 * velocity. We therefore model it with an exponentially decaying function that has this limit.
		 */
		private static final double MAX_LOW_VELOCITY_PENALTY_DEGREES = 20;
		private static final double LOW_VELOCITY_PENALTY_FALLOFF = 2;

		/**
		 * The maximum standard deviation that is considered useful when determining location model error.
		 */
		private static final double MAX_BEARING_STD_DEGREES = 100;

		/**
		 * Standard deviation for the bearing, which increases linearly with meters traveled.
		 * Units: degrees / meter
		 */
		private static final double BEARING_STD_PER_METER_TRAVELED = .5;
		
		/**
		 * Approximate the expected standard deviation in the given bearing, taking into account the
		 * possible difference between this bearing and the one previously reported, the speed at which
		 * it was reported, and the expected accuracy that the bearing could have been reported at.
		 * 
		 * @param bearingDifference The difference in the reported bearing from the previous one.
		 * @param bearingErrorStdDeg The road network's expected standard deviation of the bearing.
		 * @return The expected deviation from the actual bearing.
		 */
		static double estimateBearingStd(boolean hasVelocity, double velocity, double accuracy,
				double bearingDifference, double bearingErrorStdDeg) {
			// Estimate the std dev due to the accuracy of the position
			// Defs:
			// e is the accuracy
			// E is the max theta accuracy, degrees
			// theta(e)=E*(1-exp(-e/X)), where X=falloff
			double bearingAccuracyErrorDeg = MAX_BEARING_ERROR_DEGREES * (1 - Math.exp(-accuracy
					/ BEARING_ERROR_FALLOFF));

			// Estimate the std dev due to this bearing, which may not be perfectly aligned along the route
			double bearingMismatchErrorDeg = bearingDifference / 4;

			// Estimate the std dev due to slow velocities, which clearly degrade the accuracy of bearing
			// measurements
			double bearingVelocityErrorDeg = 0;
			if (hasVelocity) {
				// A speed of 2 m/s adds 20 * e^-1, about 7.4 degrees; the term decays toward 0 at
				// higher speeds.
				bearingVelocityErrorDeg = MAX_LOW_VELOCITY_PENALTY_DEGREES
						* Math.exp(-velocity / LOW_VELOCITY_PENALTY_FALLOFF);
			}

			// Sum the error terms
			return bearingAccuracyErrorDeg + bearingMismatchErrorDeg + bearingVelocityErrorDeg
					+ bearingErrorStdDeg;
		}

		/**
		 * Returns the most likely point where this location would have been projected onto the route.
		 * To take into account the user's uncertainty in distance traveled, this method projects this
		 * location onto the route at all places within a radius proportional to the distance
		 * uncertainty, and returns the projection with the highest on-route likelihood.
		 *
		 * @param location The location to project onto the route
		 * @param bearing The bearing of the location to project onto the route.
		 * @return The most likely point where this location would have been projected onto the route, or
		 *         <code>null</code> if no route has been set or no projection was found.
		 */
		RouteDescription.ProjectionOnRoute getMostLikelyProjectionOnRoute(Point location, double bearing) {
			RouteDescription.ProjectionOnRoute proj = null;
			if (mRoute != null) {
				// Holds the distance standard deviation in meters; with 20 m and a 5 m road error,
				// the radius is 65 m.
				double distanceStd = mDistanceStdMeters;
				double radius = distanceStd * ROUTE_PROJECTION_RADIUS_COEFFICIENT +
				        mParams.getHmmRoadNetworkErrorStdMeters();
				
				double radiusWorld = mUnitsPerMeter * radius;
				
				RouteDescription.ProjectionOnRoute projs[] =
				    mRoute.multiProjectPoint(location, radiusWorld, false);
				double maxLogLikelihood = Double.NEGATIVE_INFINITY;
				// Keeps the projection with the highest log-likelihood; an empty result leaves
				// proj null.
				for (int i = 0; i < projs.length; i++) {
					double logLikelihood = getOnRouteLogLikelihood(projs[i], location, bearing);
					if (logLikelihood > maxLogLikelihood) {
						maxLogLikelihood = logLikelihood;
						proj = projs[i];
					}
				}
			}
			return proj;
		}

		double getUnitsPerMeter() {
			return mUnitsPerMeter;
		}
		
		@Override
    public String toString() {
		  StringBuilder sb = new StringBuilder();
      sb.append("LocationModel[");
      sb.append("mTimeSinceLastUpdate:").append(mTimeSinceLastUpdate);
      sb.append(",mPositionMean:").append(mPositionMean);
      sb.append(",mPositionStdMeters:").append(mPositionStdMeters);
      sb.append(",mDistanceMeanMeters:").append(mHasDistance ?
          Double.valueOf(mDistanceMeanMeters) : "--");
      sb.append(",mDistanceStdMeters:").append(mHasDistance ?
          Double.valueOf(mDistanceStdMeters) : "--");
      sb.append(",mBearingMeanDeg:").append(mBearingMeanDeg);
      sb.append(",mBearingStdDeg:").append(mBearingStdDeg);
      sb.append("]");
      return sb.toString();
    }
	}
}
