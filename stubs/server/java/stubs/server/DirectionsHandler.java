// Part of the stand-in for the navigation data server (see StubServer): request type 28.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Directions;
import com.google.wireless.googlenav.proto.j2me.Geometry;
import com.google.wireless.googlenav.proto.j2me.Search;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers directions (28), every action alike: resolves the waypoints (a point as sent, else its
 * query or refinement token matched against the area's places and roads: no match gives status 3,
 * several give status 2 with them as refinements), routes through them (RoadRouter, with the
 * request's travel mode, heading and avoid options) and describes the route: polyline, steps with
 * maneuvers from the bearings, distances, times, guidance events, toll notes, traffic and ETAs;
 * the arrival at a place or road with a panorama has its id and an image URL on this server.
 * When more trips are asked for, alternates follow as trips without steps, each through an
 * alternate-route via that brings the same route back when the app asks for its details; for
 * action 2 (new alternates) the previous alternate's via is dropped.
 */
public class DirectionsHandler implements RequestHandler {
  private static final int AVOID_HIGHWAYS = 4;
  private static final int AVOID_TOLLS = 5;
  private static final int ACTION_ALTERNATES = 2;
  private static final int TYPE_ALT_ROUTE_VIA = 2;
  private static final int WALKING = 2;
  /** Points farther than this from every road have no routing coverage. */
  private static final double MAX_SNAP_METERS = 1000;
  private static final Pattern LAT_LNG =
      Pattern.compile("\\s*(-?\\d+\\.\\d+)\\s*,\\s*(-?\\d+\\.\\d+)\\s*");
  private static final String[] COMPASS =
      {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
  // Maneuver types and sides of the directions protocol.
  private static final int DEPART = 1;
  private static final int SLIGHT_TURN = 3;
  private static final int TURN = 4;
  private static final int SHARP_TURN = 5;
  private static final int U_TURN = 6;
  private static final int ON_RAMP = 7;
  private static final int OFF_RAMP = 8;
  private static final int STRAIGHT = 13;
  private static final int DESTINATION = 16;
  private static final int LEFT = 1;
  private static final int RIGHT = 2;

  private final AreaData mArea;
  private final RoadRouter mRoads;
  /** The base URL of this server, which the image URLs it hands out point at. */
  private final URI mServerUrl;

  public DirectionsHandler(AreaData area, String serverUrl) {
    mArea = area;
    mServerUrl = URI.create(serverUrl);
    mRoads = new RoadRouter(area, false, false, false);
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBuf in = ProtoBufUtil.readProtoBufResponse(Directions.DIRECTIONS_REQUEST_PROTO, request);
    ProtoBuf out = new ProtoBuf(Directions.DIRECTIONS_RESPONSE_PROTO);
    int mode = in.getInt(1);
    out.setInt(2, mode);
    Map<Integer, Integer> asked = new HashMap<Integer, Integer>();
    for (int i = 0; i < in.getCount(10); i++) {
      asked.put(in.getProtoBuf(10, i).getInt(1), in.getProtoBuf(10, i).getInt(2));
    }
    for (String[] row : mArea.rows("option")) {
      int id = Integer.parseInt(row[1]);
      ProtoBuf used = new ProtoBuf(Directions.DIRECTIONS_OPTION_VALUE_PROTO);
      used.setInt(1, id);
      used.setInt(2, asked.getOrDefault(id, Integer.parseInt(row[3])));
      out.addProtoBuf(14, used);
      asked.put(id, used.getInt(2));
    }
    List<ProtoBuf> waypoints = new ArrayList<ProtoBuf>();
    for (int i = 0; i < in.getCount(2); i++) {
      ProtoBuf waypoint = in.getProtoBuf(2, i);
      if (in.getInt(24) != ACTION_ALTERNATES || waypoint.getInt(5) != TYPE_ALT_ROUTE_VIA) {
        waypoints.add(waypoint);
      }
    }
    RoadRouter router = new RoadRouter(mArea, mode == WALKING,
        asked.getOrDefault(AVOID_HIGHWAYS, 0) != 0, asked.getOrDefault(AVOID_TOLLS, 0) != 0);
    out.setInt(1, waypoints.size() < 2 ? 1 : answer(in, waypoints, router, out));
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }

  @Override
  public String describe(DataInputStream request) throws IOException {
    ProtoBuf in = ProtoBufUtil.readProtoBufResponse(Directions.DIRECTIONS_REQUEST_PROTO, request);
    StringBuilder asked = new StringBuilder("directions, action " + in.getInt(24) + ":");
    for (int i = 0; i < in.getCount(2); i++) {
      ProtoBuf waypoint = in.getProtoBuf(2, i);
      int[] at = point(waypoint);
      asked.append(i == 0 ? " " : " to ").append(waypoint.has(1)
          ? "\"" + waypoint.getString(1) + "\"" : at[0] / 1e6 + "," + at[1] / 1e6);
    }
    return asked.toString();
  }

  /** Resolves the waypoints and adds their feedback and the trips; returns the status. */
  private int answer(ProtoBuf in, List<ProtoBuf> waypoints, RoadRouter router, ProtoBuf out) {
    int status = 0;
    List<ProtoBuf> resolved = new ArrayList<ProtoBuf>();
    List<RoadRouter.Snap> snaps = new ArrayList<RoadRouter.Snap>();
    for (ProtoBuf waypoint : waypoints) {
      List<ProtoBuf> found = resolve(waypoint);
      ProtoBuf feedback = new ProtoBuf(Directions.DIRECTIONS_RESPONSE_PROTO_WAYPOINT_FEEDBACK);
      feedback.setInt(6, found.size() == 1 ? 0 : found.isEmpty() ? 3 : 2);
      for (ProtoBuf location : found) {
        feedback.addProtoBuf(7, location);
      }
      out.addProtoBuf(5, feedback);
      status = Math.max(status, feedback.getInt(6));
      if (found.size() == 1) {
        resolved.add(found.get(0));
        int[] point = point(found.get(0));
        snaps.add(router.snap(point[0], point[1]));
        if (snaps.get(snaps.size() - 1).mOffMeters > MAX_SNAP_METERS) {
          return 5;
        }
      }
    }
    if (status != 0) {
      return status;
    }
    ProtoBuf motion = in.getProtoBuf(17);
    double heading = motion != null && motion.has(1) ? motion.getInt(1) : Double.NaN;
    RoadRouter.Route best = router.route(snaps, heading);
    if (Double.isInfinite(best.mCost)) {
      return 4;
    }
    List<RoadRouter.Route> routes = new ArrayList<RoadRouter.Route>();
    routes.add(best);
    if (in.getInt(5) > 1) {
      routes.addAll(router.alternates(snaps, heading, best, in.getInt(5) - 1));
    }
    for (RoadRouter.Route route : routes) {
      out.addProtoBuf(8, trip(router, route, in.getInt(1), resolved, route == best));
    }
    return 0;
  }

  /**
   * The locations a waypoint may mean: with a point, the (first) place or road there if it is a
   * regular waypoint at one, else itself; without, the places and roads its refinement token or
   * query names (an exact name alone if there is one) or the latitude,longitude its query is.
   */
  private List<ProtoBuf> resolve(ProtoBuf waypoint) {
    int[] at = point(waypoint);
    String query = waypoint.has(1) ? waypoint.getString(1) : "";
    Matcher latLng = LAT_LNG.matcher(query);
    List<ProtoBuf> exact = new ArrayList<ProtoBuf>();
    List<ProtoBuf> partial = new ArrayList<ProtoBuf>();
    if (at == null && latLng.matches()) {
      exact.add(location(null, query, (int) Math.round(Double.parseDouble(latLng.group(1)) * 1e6),
          (int) Math.round(Double.parseDouble(latLng.group(2)) * 1e6), ""));
      return exact;
    }
    String wanted = normalize(waypoint.has(3) ? waypoint.getString(3) : query);
    for (Map.Entry<String, ProtoBuf> named : named().entrySet()) {
      if (at == null) {
        match(named.getKey(), wanted, named.getValue(), exact, partial);
      } else if (exact.isEmpty() && waypoint.getInt(5) == 0
          && Arrays.equals(point(named.getValue()), at)) {
        exact.add(named.getValue());
      }
    }
    if (at != null && exact.isEmpty()) {
      exact.add(waypoint);
    }
    return exact.isEmpty() && !wanted.isEmpty() ? partial : exact;
  }

  /**
   * The locations of the area's places (on their nearest road) and roads (at their middle), with
   * their panoramas.
   */
  private Map<String, ProtoBuf> named() {
    Map<String, ProtoBuf> named = new LinkedHashMap<String, ProtoBuf>();
    for (AreaData.Place place : mArea.mPlaces) {
      int[] p = {place.mLocation.mLatE6, place.mLocation.mLngE6};
      String road = mRoads.mStretches.get(mRoads.snap(p[0], p[1]).mStretch).mRoad.mName;
      named.put(place.mName, location(place.mName, road, p[0], p[1], place.mPanoId));
    }
    for (AreaData.Road road : mArea.mRoads) {
      AreaData.Node a = road.mNodes.get((road.mNodes.size() - 1) / 2);
      AreaData.Node b = road.mNodes.get(road.mNodes.size() / 2);
      named.put(road.mName, location(null, road.mName, (a.mLatE6 + b.mLatE6) / 2,
          (a.mLngE6 + b.mLngE6) / 2, road.mPanoId));
    }
    return named;
  }

  private static void match(String name, String wanted, ProtoBuf location, List<ProtoBuf> exact,
      List<ProtoBuf> partial) {
    String have = normalize(name);
    if (have.equals(wanted)) {
      exact.add(location);
    } else if (have.contains(wanted) || wanted.contains(have)) {
      partial.add(location);
    }
  }

  private static String normalize(String text) {
    return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
  }

  /**
   * A location of a named place (title null for a road), its refinement token the name; a
   * non-empty panorama id goes in its descriptor.
   */
  private static ProtoBuf location(String title, String address, int latE6, int lngE6,
      String panoId) {
    ProtoBuf location = new ProtoBuf(Directions.LOCATION_PROTO);
    location.setString(1, address);
    location.setProtoBuf(2, geometry(new int[] {latE6, lngE6}));
    location.setString(3, title != null ? title : address);
    ProtoBuf descriptor = new ProtoBuf(Search.SEARCH_RESULT_PROTO);
    if (title != null) {
      descriptor.setString(2, title);
    }
    descriptor.addString(4, address);
    if (!panoId.isEmpty()) {
      descriptor.setString(Search.SearchResultProto.STREET_VIEW_PANO_ID, panoId);
    }
    location.setProtoBuf(7, descriptor);
    return location;
  }

  private static ProtoBuf geometry(int[] point) {
    ProtoBuf efficient = new ProtoBuf(Geometry.EFFICIENT_MAP_POINT_PROTO);
    efficient.setInt(1, point[0]);
    efficient.setInt(2, point[1]);
    ProtoBuf geometry = new ProtoBuf(Geometry.GEOMETRY_PROTO);
    geometry.setInt(1, 5);
    geometry.setProtoBuf(14, efficient);
    return geometry;
  }

  /** The {lat, lng} of a location (map point or efficient point geometry), or null. */
  private static int[] point(ProtoBuf location) {
    ProtoBuf geometry = location.getProtoBuf(2);
    ProtoBuf point = geometry == null ? null
        : geometry.getProtoBuf(geometry.getInt(1) == 1 ? 2 : 14);
    return point == null ? null : new int[] {point.getInt(1), point.getInt(2)};
  }

  /** One trip: the route with its polyline, traffic and ETAs, and steps if {@code full}. */
  private ProtoBuf trip(RoadRouter router, RoadRouter.Route route, int mode,
      List<ProtoBuf> resolved, boolean full) {
    List<int[]> points = new ArrayList<int[]>();
    List<AreaData.Road> roads = new ArrayList<AreaData.Road>();
    for (RoadRouter.Piece piece : route.mPieces) {
      if (points.isEmpty()) {
        points.add(piece.mFrom);
      }
      int[] last = points.get(points.size() - 1);
      if (piece.mTo[0] != last[0] || piece.mTo[1] != last[1]) {
        points.add(piece.mTo);
        roads.add(piece.mRoad);
      }
    }
    if (roads.isEmpty()) {
      points.add(points.get(0));
      roads.add(route.mPieces.get(0).mRoad);
    }
    int segments = roads.size();
    double[] meters = new double[segments];
    double[] seconds = new double[segments];
    double[] withTraffic = new double[segments + 1];
    Map<AreaData.Road, Double> metersOnRoad = new HashMap<AreaData.Road, Double>();
    for (int i = segments - 1; i >= 0; i--) {
      int[] a = points.get(i);
      int[] b = points.get(i + 1);
      meters[i] = RoadRouter.meters(a[0], a[1], b[0], b[1]);
      seconds[i] = router.seconds(roads.get(i), meters[i], false);
      withTraffic[i] = withTraffic[i + 1] + router.seconds(roads.get(i), meters[i], true);
      metersOnRoad.merge(roads.get(i), meters[i], Double::sum);
    }
    ProtoBuf proto = new ProtoBuf(Directions.ROUTE_PROTO);
    proto.setInt(1, (int) Math.round(sum(meters, 0, segments)));
    proto.setInt(2, (int) Math.round(withTraffic[0]));
    proto.setInt(11, mode);
    addPolyline(proto, points);
    for (int i = 0; i <= segments; i++) {
      ProtoBuf eta = new ProtoBuf(Directions.ROUTE_PROTO_ETA_FROM_POINT);
      eta.setInt(13, i);
      eta.setInt(14, (int) Math.round(withTraffic[i]));
      proto.addProtoBuf(12, eta);
    }
    for (int i = 0, last = -1; i < segments && mode != WALKING; i++) {
      int category = RoadRouter.trafficCategory(roads.get(i));
      if (category != last) {
        ProtoBuf span = new ProtoBuf(Directions.DIRECTIONS_TRAFFIC_SPAN);
        span.setInt(1, i);
        span.setInt(2, category);
        proto.addProtoBuf(15, span);
        last = category;
      }
    }
    for (ProtoBuf via : resolved.subList(1, resolved.size() - 1)) {
      proto.addProtoBuf(16, via);
    }
    if (route.mVia != null) {
      ProtoBuf via = new ProtoBuf(Directions.LOCATION_PROTO);
      via.setProtoBuf(2, geometry(new int[] {route.mVia.mLatE6, route.mVia.mLngE6}));
      via.setInt(5, TYPE_ALT_ROUTE_VIA);
      proto.addProtoBuf(16, via);
    }
    if (full) {
      addSteps(proto, points, roads, meters, seconds, resolved.get(resolved.size() - 1));
    }
    ProtoBuf trip = new ProtoBuf(Directions.DIRECTIONS_RESPONSE_PROTO_TRIP);
    trip.addProtoBuf(9, proto);
    AreaData.Road main = roads.get(0);
    for (AreaData.Road road : metersOnRoad.keySet()) {
      main = metersOnRoad.get(road) > metersOnRoad.get(main) ? road : main;
    }
    trip.setString(20, main.mName);
    trip.setInt(21, full ? 0 : 1);
    if (roads.stream().anyMatch(road -> road.mToll)) {
      ProtoBuf advisory = new ProtoBuf(Directions.TRAVEL_ADVISORY_PROTO);
      advisory.setString(1, "This route has tolls.");
      trip.addProtoBuf(26, advisory);
    }
    return trip;
  }

  private static double sum(double[] values, int from, int to) {
    double sum = 0;
    for (int i = from; i < to; i++) {
      sum += values[i];
    }
    return sum;
  }

  /**
   * Encodes the points as the app's RouteDescription decodes them: blocks of an absolute point
   * followed by 16-bit latitude and longitude deltas; a delta too large starts a new block.
   */
  private static void addPolyline(ProtoBuf route, List<int[]> points) {
    ProtoBuf block = null;
    ByteArrayOutputStream offsets = new ByteArrayOutputStream();
    DataOutputStream deltas = new DataOutputStream(offsets);
    int[] last = null;
    for (int[] p : points) {
      int dLat = last == null ? 0 : p[0] - last[0];
      int dLng = last == null ? 0 : p[1] - last[1];
      try {
        if (block == null || dLat != (short) dLat || dLng != (short) dLng) {
          if (block != null) {
            block.setBytes(9, offsets.toByteArray());
            offsets.reset();
          }
          block = new ProtoBuf(Directions.ROUTE_PROTO_OFFSET_POLYLINE);
          block.setProtoBuf(8, geometry(p));
          route.addProtoBuf(7, block);
        } else {
          deltas.writeShort(dLat);
          deltas.writeShort(dLng);
        }
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      last = p;
    }
    block.setBytes(9, offsets.toByteArray());
  }

  /**
   * Adds a step where the route starts, changes road or turns back, and arrives, each with its
   * maneuver, text, road cue, toll note, guidance events and the distance and time to the next;
   * the arrival at a destination with a panorama gets its id and image URL.
   */
  private void addSteps(ProtoBuf route, List<int[]> points, List<AreaData.Road> roads,
      double[] meters, double[] seconds, ProtoBuf destination) {
    int last = roads.size();
    List<Integer> at = new ArrayList<Integer>();
    for (int v = 0; v <= last; v++) {
      if (v == 0 || v == last || roads.get(v - 1) != roads.get(v)
          || Math.abs(turn(points, v)) >= 170) {
        at.add(v);
      }
    }
    for (int k = 0; k < at.size(); k++) {
      int v = at.get(k);
      ProtoBuf step = new ProtoBuf(Directions.STEP_PROTO);
      step.setInt(5, v);
      ProtoBuf structured = new ProtoBuf(Directions.STRUCTURED_INSTRUCTIONS_PROTO);
      int type;
      int side = 0;
      String text;
      if (v == last) {
        type = DESTINATION;
        side = arrivalSide(points, point(destination));
        ProtoBuf descriptor = destination.getProtoBuf(7);
        String name = descriptor != null && descriptor.has(2) ? descriptor.getString(2)
            : destination.has(1) ? destination.getString(1) : "your destination";
        text = "Arrive at " + name;
        if (descriptor != null && descriptor.has(Search.SearchResultProto.STREET_VIEW_PANO_ID)) {
          String panoId = descriptor.getString(Search.SearchResultProto.STREET_VIEW_PANO_ID);
          step.setString(Directions.StepProto.STREET_VIEW_PANO_ID, panoId);
          step.setString(Directions.StepProto.IMAGE_URL, mServerUrl.resolve(
              ResourceHandler.IMAGE_PATH + "panorama?id=" + panoId).toString());
        }
      } else {
        AreaData.Road road = roads.get(v);
        double angle = v == 0 ? 0 : turn(points, v);
        double abs = Math.abs(angle);
        type = v == 0 ? DEPART : abs < 20 ? STRAIGHT : abs < 50 ? SLIGHT_TURN : abs < 130 ? TURN
            : abs < 170 ? SHARP_TURN : U_TURN;
        if (v > 0 && road.mHighway != roads.get(v - 1).mHighway) {
          type = road.mHighway ? ON_RAMP : OFF_RAMP;
        }
        side = v == 0 || abs < 20 ? 0 : angle > 0 ? RIGHT : LEFT;
        text = instruction(type, side, road.mName,
            COMPASS[(int) Math.round(RoadRouter.bearing(points.get(0), points.get(1)) / 45) % 8]);
        ProtoBuf cue = new ProtoBuf(Directions.DIRECTIONS_STEP_CUE_PROTO);
        cue.setInt(1, 0);
        cue.setString(2, road.mName);
        structured.addProtoBuf(4, cue);
        if (road.mToll && (v == 0 || !roads.get(v - 1).mToll)) {
          ProtoBuf note = new ProtoBuf(Directions.DIRECTIONS_NOTE_PROTO);
          note.setInt(1, 2);
          note.setString(2, "Toll road");
          structured.addProtoBuf(5, note);
        }
        int next = at.get(k + 1);
        step.setInt(3, (int) Math.round(sum(meters, v, next)));
        step.setInt(4, (int) Math.round(sum(seconds, v, next)));
      }
      step.setString(2, text);
      structured.setInt(1, type);
      if (side != 0) {
        structured.setInt(2, side);
      }
      // As the app's own offline routes have them: prepare (unless the step follows closely),
      // act, and a success event a little after the maneuver (but before the next one).
      if (k > 0 && sum(meters, at.get(k - 1), v) > 300) {
        structured.addProtoBuf(6, event(0, 0, 30, 200));
      }
      structured.addProtoBuf(6, v == last ? event(1, 0, 0, 60) : event(1, 0, 10, 100));
      if (v != last) {
        structured.addProtoBuf(6, event(2, (int) Math.min(100, sum(meters, v, at.get(k + 1)) / 2),
            0, 99));
      }
      step.setProtoBuf(19, structured);
      route.addProtoBuf(10, step);
    }
  }

  private static String instruction(int type, int side, String road, String compass) {
    String towards = side == RIGHT ? "right" : "left";
    switch (type) {
      case DEPART:
        return "Head " + compass + " on " + road;
      case SLIGHT_TURN:
        return "Slight " + towards + " onto " + road;
      case TURN:
        return "Turn " + towards + " onto " + road;
      case SHARP_TURN:
        return "Sharp " + towards + " onto " + road;
      case U_TURN:
        return "Make a U-turn onto " + road;
      case ON_RAMP:
        return "Take the ramp onto " + road;
      case OFF_RAMP:
        return "Take the exit onto " + road;
      default:
        return "Continue onto " + road;
    }
  }

  private static ProtoBuf event(int type, int rangeEndMeters, int minSeconds, int minMeters) {
    ProtoBuf event = new ProtoBuf(Directions.GUIDANCE_EVENT_PROTO);
    event.setInt(1, type);
    event.setInt(2, rangeEndMeters);
    event.setInt(3, minSeconds);
    event.setInt(4, minMeters);
    return event;
  }

  /** The turn at vertex {@code v} in degrees, positive to the right. */
  private static double turn(List<int[]> points, int v) {
    double turn = RoadRouter.bearing(points.get(v), points.get(v + 1))
        - RoadRouter.bearing(points.get(v - 1), points.get(v));
    return turn > 180 ? turn - 360 : turn <= -180 ? turn + 360 : turn;
  }

  /** The side of the road the destination lies on when arriving, 0 if on the road. */
  private static int arrivalSide(List<int[]> points, int[] destination) {
    int[] end = points.get(points.size() - 1);
    if (RoadRouter.meters(end[0], end[1], destination[0], destination[1]) < 2) {
      return 0;
    }
    double turn = RoadRouter.bearing(end, destination)
        - RoadRouter.bearing(points.get(points.size() - 2), end);
    return Math.sin(Math.toRadians(turn)) > 0 ? RIGHT : LEFT;
  }
}
