// Part of the stand-in for the navigation data server (see StubServer): routing over its roads.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Fastest paths over the area's roads (all two-way), Dijkstra over directed road stretches,
 * between points snapped to the nearest road, so a path may start and end inside a stretch. A
 * U-turn, and leaving against the given heading, costs {@link #U_TURN_SECONDS}; roads to avoid
 * cost {@link #AVOID_FACTOR} times their time.
 */
class RoadRouter {
  private static final double METERS_PER_DEGREE = 111195;
  private static final double U_TURN_SECONDS = 120;
  private static final double AVOID_FACTOR = 10;
  private static final double WALKING_KMH = 5;
  /** Alternates may take at most this many times the cost of the best route. */
  private static final double ALTERNATE_MAX_STRETCH = 2;

  /** A road between two consecutive nodes of it. */
  static class Stretch {
    final AreaData.Road mRoad;
    final AreaData.Node mA;
    final AreaData.Node mB;
    final double mMeters;

    Stretch(AreaData.Road road, AreaData.Node a, AreaData.Node b) {
      mRoad = road;
      mA = a;
      mB = b;
      mMeters = meters(a.mLatE6, a.mLngE6, b.mLatE6, b.mLngE6);
    }
  }

  /** A point on a stretch: {@code mT} 0 at its A end, 1 at its B end. */
  static class Snap {
    final int mStretch;
    final double mT;
    final int mLatE6;
    final int mLngE6;
    /** Meters from the point that was snapped. */
    final double mOffMeters;

    Snap(int stretch, double t, int latE6, int lngE6, double offMeters) {
      mStretch = stretch;
      mT = t;
      mLatE6 = latE6;
      mLngE6 = lngE6;
      mOffMeters = offMeters;
    }
  }

  /** Part of a path along one directed stretch (edge 2s: A to B, 2s + 1: B to A). */
  static class Piece {
    final int mEdge;
    final AreaData.Road mRoad;
    final int[] mFrom;
    final int[] mTo;

    Piece(int edge, AreaData.Road road, int[] from, int[] to) {
      mEdge = edge;
      mRoad = road;
      mFrom = from;
      mTo = to;
    }
  }

  /** A path through all the points asked for, with what it cost and its U-turns. */
  static class Route {
    final List<Piece> mPieces = new ArrayList<Piece>();
    double mCost;
    int mUTurns;
    /** For an alternate: the point it was forced through, else null. */
    Snap mVia;

    /** The stretches in order (a stretch split by a point counts once). */
    String key() {
      StringBuilder key = new StringBuilder();
      int last = -1;
      for (Piece piece : mPieces) {
        if (piece.mEdge != last) {
          key.append(piece.mEdge).append(',');
        }
        last = piece.mEdge;
      }
      return key.toString();
    }
  }

  final List<Stretch> mStretches = new ArrayList<Stretch>();
  /** The directed stretches leaving each node. */
  private final Map<AreaData.Node, List<Integer>> mOut =
      new HashMap<AreaData.Node, List<Integer>>();
  private final double mCosLat;
  private final boolean mWalking;
  private final boolean mAvoidHighways;
  private final boolean mAvoidTolls;

  RoadRouter(AreaData area, boolean walking, boolean avoidHighways, boolean avoidTolls) {
    mWalking = walking;
    mAvoidHighways = avoidHighways || walking;
    mAvoidTolls = avoidTolls;
    mCosLat = Math.cos(Math.toRadians((area.mMinLatE6 + area.mMaxLatE6) * 0.5e-6));
    for (AreaData.Road road : area.mRoads) {
      for (int i = 0; i + 1 < road.mNodes.size(); i++) {
        Stretch stretch = new Stretch(road, road.mNodes.get(i), road.mNodes.get(i + 1));
        int s = mStretches.size();
        mStretches.add(stretch);
        mOut.computeIfAbsent(stretch.mA, n -> new ArrayList<Integer>()).add(2 * s);
        mOut.computeIfAbsent(stretch.mB, n -> new ArrayList<Integer>()).add(2 * s + 1);
      }
    }
  }

  /** Meters between two points (flat earth, fine for a town). */
  static double meters(int lat1, int lng1, int lat2, int lng2) {
    double cos = Math.cos(Math.toRadians((lat1 + lat2) * 0.5e-6));
    double dy = (lat2 - lat1) * 1e-6 * METERS_PER_DEGREE;
    double dx = (lng2 - lng1) * 1e-6 * METERS_PER_DEGREE * cos;
    return Math.sqrt(dx * dx + dy * dy);
  }

  /** Compass bearing in degrees from one point to another. */
  static double bearing(int[] from, int[] to) {
    double cos = Math.cos(Math.toRadians((from[0] + to[0]) * 0.5e-6));
    double b = Math.toDegrees(Math.atan2((to[1] - from[1]) * cos, to[0] - from[0]));
    return b < 0 ? b + 360 : b;
  }

  /** The nearest point on a road to the given one. */
  Snap snap(int latE6, int lngE6) {
    Snap best = null;
    for (int s = 0; s < mStretches.size(); s++) {
      Stretch stretch = mStretches.get(s);
      double bx = (stretch.mB.mLngE6 - stretch.mA.mLngE6) * mCosLat;
      double by = stretch.mB.mLatE6 - stretch.mA.mLatE6;
      double px = (lngE6 - stretch.mA.mLngE6) * mCosLat;
      double py = latE6 - stretch.mA.mLatE6;
      double t = Math.max(0, Math.min(1, (px * bx + py * by) / (bx * bx + by * by)));
      int lat = (int) Math.round(stretch.mA.mLatE6 + t * by);
      int lng = (int) Math.round(stretch.mA.mLngE6 + t * (stretch.mB.mLngE6 - stretch.mA.mLngE6));
      double off = meters(latE6, lngE6, lat, lng);
      if (best == null || off < best.mOffMeters) {
        best = new Snap(s, t, lat, lng, off);
      }
    }
    return best;
  }

  /** Seconds to drive (or walk) {@code meters} of {@code road}; with its traffic if asked. */
  double seconds(AreaData.Road road, double meters, boolean traffic) {
    double kmh = mWalking ? WALKING_KMH : road.mSpeedKmh;
    return meters * 3.6 / (traffic && !mWalking ? kmh * trafficRatio(road) : kmh);
  }

  /** The traffic speed category of a road (as on the traffic tiles): 4 fast, 3 medium, 2 slow. */
  static int trafficCategory(AreaData.Road road) {
    return road.mSpeedKmh >= 70 ? 4 : road.mSpeedKmh >= 50 ? 3 : 2;
  }

  /** Share of its speed limit that traffic drives on a road. */
  private static double trafficRatio(AreaData.Road road) {
    return new double[] {1, 1, 0.5, 0.75, 1}[trafficCategory(road)];
  }

  private double cost(int edge, double meters) {
    AreaData.Road road = mStretches.get(edge / 2).mRoad;
    boolean avoid = (mAvoidHighways && road.mHighway) || (mAvoidTolls && road.mToll);
    return seconds(road, meters, true) * (avoid ? AVOID_FACTOR : 1);
  }

  /** The node a directed stretch leaves from. */
  private AreaData.Node node(int edge) {
    Stretch s = mStretches.get(edge / 2);
    return edge % 2 == 0 ? s.mA : s.mB;
  }

  private int[] tail(int edge) {
    return new int[] {node(edge).mLatE6, node(edge).mLngE6};
  }

  private int[] head(int edge) {
    return tail(edge ^ 1);
  }

  private boolean against(double heading, int edge) {
    double d = Math.abs(bearing(tail(edge), head(edge)) - heading) % 360;
    return !Double.isNaN(heading) && Math.min(d, 360 - d) > 90;
  }

  /**
   * The cheapest route through {@code points} in order, leaving the first at {@code heading}
   * (degrees, NaN if unknown) and going on from each intermediate point the way it arrived.
   */
  Route route(List<Snap> points, double heading) {
    Route route = new Route();
    for (int i = 0; i + 1 < points.size(); i++) {
      leg(points.get(i), points.get(i + 1), heading, route);
      if (Double.isInfinite(route.mCost)) {
        break;
      }
      int last = route.mPieces.get(route.mPieces.size() - 1).mEdge;
      heading = bearing(tail(last), head(last));
    }
    return route;
  }

  /** Adds the cheapest way from one point to the next to {@code route}. */
  private void leg(Snap from, Snap to, double heading, Route route) {
    int edges = 2 * mStretches.size();
    double[] cost = new double[edges];
    int[] prev = new int[edges];
    Arrays.fill(cost, Double.POSITIVE_INFINITY);
    PriorityQueue<double[]> queue =
        new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
    double best = Double.POSITIVE_INFINITY;
    int bestPrev = -1;
    int bestEdge = -1;
    double fromMeters = mStretches.get(from.mStretch).mMeters;
    boolean atNode = from.mT == 0 || from.mT == 1;
    for (int edge = 2 * from.mStretch; edge <= 2 * from.mStretch + 1 && !atNode; edge++) {
      double turn = against(heading, edge) ? U_TURN_SECONDS : 0;
      if (from.mStretch == to.mStretch && (edge % 2 == 0) == (to.mT >= from.mT)) {
        best = turn + cost(edge, Math.abs(to.mT - from.mT) * fromMeters);
        bestEdge = edge;
      }
      cost[edge] = turn + cost(edge, (edge % 2 == 0 ? 1 - from.mT : from.mT) * fromMeters);
      prev[edge] = -1;
      queue.add(new double[] {cost[edge], edge});
    }
    if (atNode) {
      // Starting at a node: as if arriving there by a stretch of the heading (edge -1).
      queue.add(new double[] {0, -1});
    }
    for (double[] entry; (entry = queue.poll()) != null && entry[0] < best; ) {
      int edge = (int) entry[1];
      if (edge >= 0 && entry[0] > cost[edge]) {
        continue;
      }
      AreaData.Node at = edge >= 0 ? node(edge ^ 1) : from.mT == 0
          ? mStretches.get(from.mStretch).mA : mStretches.get(from.mStretch).mB;
      for (int next : mOut.get(at)) {
        boolean back = edge >= 0 ? next == (edge ^ 1) : against(heading, next);
        double c = entry[0] + (back ? U_TURN_SECONDS : 0);
        double meters = mStretches.get(next / 2).mMeters;
        if (next / 2 == to.mStretch) {
          double end = c + cost(next, (next % 2 == 0 ? to.mT : 1 - to.mT) * meters);
          if (end < best) {
            best = end;
            bestPrev = edge;
            bestEdge = next;
          }
        }
        c += cost(next, meters);
        if (c < cost[next]) {
          cost[next] = c;
          prev[next] = edge;
          queue.add(new double[] {c, next});
        }
      }
    }
    if (bestEdge < 0) {
      route.mCost = Double.POSITIVE_INFINITY;
      return;
    }
    int[] end = {to.mLatE6, to.mLngE6};
    List<Piece> pieces = new ArrayList<Piece>();
    int[] start = bestPrev < 0 ? new int[] {from.mLatE6, from.mLngE6} : tail(bestEdge);
    pieces.add(new Piece(bestEdge, mStretches.get(bestEdge / 2).mRoad, start, end));
    for (int edge = bestPrev; edge >= 0; edge = prev[edge]) {
      start = prev[edge] < 0 ? new int[] {from.mLatE6, from.mLngE6} : tail(edge);
      pieces.add(new Piece(edge, mStretches.get(edge / 2).mRoad, start, head(edge)));
    }
    Collections.reverse(pieces);
    route.mUTurns += against(heading, pieces.get(0).mEdge) ? 1 : 0;
    for (int i = 1; i < pieces.size(); i++) {
      route.mUTurns += pieces.get(i).mEdge == (pieces.get(i - 1).mEdge ^ 1) ? 1 : 0;
    }
    route.mPieces.addAll(pieces);
    route.mCost += best;
  }

  /**
   * Up to {@code count} alternates to {@code best}: routes forced through the middle of a stretch
   * it does not use (before the last point), each a different path, with no more U-turns and at
   * most {@link #ALTERNATE_MAX_STRETCH} times its cost; cheapest first.
   */
  List<Route> alternates(List<Snap> points, double heading, Route best, int count) {
    List<Route> found = new ArrayList<Route>();
    List<String> keys = new ArrayList<String>(Collections.singletonList(best.key()));
    for (int s = 0; s < mStretches.size(); s++) {
      if (uses(best, s)) {
        continue;
      }
      Stretch stretch = mStretches.get(s);
      Snap via = new Snap(s, 0.5, (stretch.mA.mLatE6 + stretch.mB.mLatE6) / 2,
          (stretch.mA.mLngE6 + stretch.mB.mLngE6) / 2, 0);
      List<Snap> through = new ArrayList<Snap>(points);
      through.add(through.size() - 1, via);
      Route route = route(through, heading);
      route.mVia = via;
      if (route.mCost <= best.mCost * ALTERNATE_MAX_STRETCH && route.mUTurns <= best.mUTurns
          && !keys.contains(route.key())) {
        keys.add(route.key());
        found.add(route);
      }
    }
    found.sort((a, b) -> Double.compare(a.mCost, b.mCost));
    return found.subList(0, Math.min(count, found.size()));
  }

  private static boolean uses(Route route, int stretch) {
    for (Piece piece : route.mPieces) {
      if (piece.mEdge / 2 == stretch) {
        return true;
      }
    }
    return false;
  }
}
