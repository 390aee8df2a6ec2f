package com.google.android.marvin.intersectionexplorer;

import android.content.res.Resources;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.model.Road;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Intersection class provides a model for an intersection: it defines roads
 * within that intersection, and maintains the location of that intersection. It
 * also provides convenience methods for calculating geometric properties of
 * intersections and roads.
 * 
 */
public class Intersection {

  private Point mLocation;// The location of the intersection.
  private HashMap<Intersection, Road> mNeighborMap;// The map of neighbor intersections and their roads.
  private Resources mRes;// The application resources.

  public Intersection(Point location, Resources res) {
    this.mLocation = location;
    this.mNeighborMap = new HashMap<Intersection, Road>();
    this.mRes = res;
  }

  /**
   * Merges one intersection into this one, by changing the pointers of all of
   * the neighbor intersections to point back to this intersection instead.
   * 
   * @param intersection The intersection to be merged into this one.
   */
  public void mergeIn(Intersection intersection) {
    // The other intersection's own map is read but never changed, so iterating its live key set is
    // safe. Each neighbor drops its link to the merged intersection before gaining one to this
    // one. If a neighbor is this intersection, both adds are skipped by the self check in
    // addNeighbor.
    for (Intersection neighbor : intersection.getNeighbors()) {
      Road r = intersection.getNeighborRoad(neighbor);
      neighbor.removeNeighbor(intersection);// Get rid of the intersection.
      neighbor.addNeighbor(this, r);// Add this one in.
      addNeighbor(neighbor, r);// Add the neighbor in the map of neighbors for this intersection.
    }
  }

  /**
   * Returns the location of the intersection.
   * @return The Point location.
   */
  public Point getLocation() {
    return mLocation;
  }

  /**
   * Returns the list of roads in the intersection.
   * @return The ArrayList of roads in the intersection.
   */
  public ArrayList<Road> getRoads() {
    return new ArrayList<Road>(mNeighborMap.values());
  }

  /**
   * Generates a string describing this intersection, based on the names of the
   * roads which connect here.
   */
  @Override
  public String toString() {
    return roadsToString(getRoads(), mRes);
  }

  /**
   * Gets the name of a road, using the unnamed road string if the road has no name.
   * 
   * @param road The road whose name should be returned.
   * @return The name of the road.
   */
  public static String getRoadName(Road road, Resources res) {
    return road.getNumNames() > 0 ? road.getName(0) : res.getString(R.string.unnamed_road);
  }

  /**
   * Generates a readable string of the roads specified.
   * 
   * @param roads The ArrayList of roads.
   * @return The readable string of roads.
   */
  public static String roadsToString(ArrayList<Road> roads, Resources res) {
    // Names are de-duplicated, and the output follows set order, not the order of roads. Three
    // names give "A, B <and> C", one gives "A", and no roads give an empty string.
    HashSet<String> names = new HashSet<String>();
    for (Road r : roads) {
      names.add(getRoadName(r, res));
    }
    String output = "";
    ArrayList<String> namesList = new ArrayList<String>(names);
    for (int i = 0; i < namesList.size(); i++) {
      output += namesList.get(i);
      // The word for "and" goes only between the last two names. Commas go between the earlier
      // ones.
      if (i + 2 == namesList.size()) {
        output += " " + res.getString(R.string.and) + " ";
      } else if (i + 1 < namesList.size()) {
        output += ", ";
      }
    }
    return output;
  }

  /**
   * Given a source intersection, generates a string describing how the roads
   * meet at this intersection as seen when arriving from the source. For
   * example, if you hit a T-intersection at the beginning of a road, the
   * description might be "Macdonald Ave. terminates at Wellesley Ave." If no
   * such description applies, the names of the roads are listed instead.
   * 
   * @param sourceIntersection The intersection you were just at.
   * @return The description of the intersection.
   */
  public String readIntersection(Intersection sourceIntersection) {
    if (mNeighborMap.containsKey(sourceIntersection)) {
      String sourceRoad = getRoadName(mNeighborMap.get(sourceIntersection), mRes);
      double sourceBearing = bearingTo(sourceIntersection);

      // Get the angle to each road to this intersection.
      HashMap<String, ArrayList<Double>> relativeBearings = new HashMap<String, ArrayList<Double>>();
      for (Intersection neighbor : mNeighborMap.keySet()) {
        String roadName = getRoadName(mNeighborMap.get(neighbor), mRes);
        if (!relativeBearings.containsKey(roadName)) {
          relativeBearings.put(roadName, new ArrayList<Double>());
        }
        // The source neighbor itself always contributes an angle of 0, so sourceBearings is never
        // null or empty here. Angles are measured from the source direction into [0, 2*pi).
        relativeBearings.get(roadName).add(computeAngle(bearingTo(neighbor), sourceBearing));
      }
      // Get the roads and bearings for the source road and other road.
      ArrayList<String> roads = new ArrayList<String>(relativeBearings.keySet());
      ArrayList<Double> sourceBearings = relativeBearings.get(sourceRoad);
      // Any layout not matched below, such as four or more bearings on one road or three road
      // names, falls through to the plain list of names.
      switch (roads.size()) {
        case 1:// Only one road meets here.
          switch (sourceBearings.size()) {
            case 1:// The intersection is a dead end.
              return sourceRoad + " " + mRes.getString(R.string.dead_ends);
            case 2:// Bends left or right.
              // One of the two bearings is the 0 from the source. Take the other, the way the road
              // continues.
              double turn = sourceBearings.get(0);
              if (turn == 0) {
                turn = sourceBearings.get(1);
              }
              // Angles below pi are reported as left and the rest as right. Exactly pi counts as
              // right.
              if (turn < Math.PI) {
                return sourceRoad + " " + mRes.getString(R.string.turns_left);
              } else {
                return sourceRoad + " " + mRes.getString(R.string.turns_right);
              }
            case 3:// Forks off in two directions.
              return sourceRoad + " " + mRes.getString(R.string.forks);
          }
          break;
        case 2:
          // The key order of the map is arbitrary, so the source road may be either entry.
          String otherRoad = roads.get(0);
          if (otherRoad.equals(sourceRoad)) {
            otherRoad = roads.get(1);
          }
          ArrayList<Double> otherBearings = relativeBearings.get(otherRoad);
          if (isStraightRoad(sourceBearings)) {// The source road runs straight.
            if (isStraightRoad(otherBearings)) {// Cross roads.
              return otherRoad + " " + mRes.getString(R.string.crosses) + " " + sourceRoad;
            }
            // With the source road straight, a single bearing on the other road means it only
            // leaves to one side, a T seen from the stem.
            if (otherBearings.size() == 1) {// The other road goes off to one side.
              if (otherBearings.get(0) < Math.PI) // The other road is to the left.
              {
                return mRes.getString(R.string.left_onto) + " " + otherRoad + " "
                    + mRes.getString(R.string.from) + " " + sourceRoad;
              } else {// The other road is to the right.
                return mRes.getString(R.string.right_onto) + " " + otherRoad + " "
                    + mRes.getString(R.string.from) + " " + sourceRoad;
              }
            }
          } else if (sourceBearings.size() == 1 && isStraightRoad(otherBearings)) {// Ends on the road.
            return sourceRoad + " " + mRes.getString(R.string.ends_on) + " " + otherRoad;
          }
      }
    }
    return toString();
  }

  /**
   * Tests whether the specified list of bearings comprise a straight road.
   * 
   * @param bearings The list of bearings to be tested.
   * @return true if the bearings define a straight road, false otherwise.
   */
  public static boolean isStraightRoad(List<Double> bearings) {
    if (bearings.size() == 2) {
      double bearingDiff =
          computeBearingDifference(bearings.get(0), bearings.get(1));
      // The tolerance pi/8 is 22.5 degrees. Bearings 0 and 170 degrees differ by more than 157.5,
      // so they count as straight. Near-equal bearings also count.
      double tolerance = Math.PI / 8;
      if (bearingDiff < tolerance || bearingDiff > Math.PI - tolerance) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tests whether this intersection lies along a single straight road.
   *
   * @return True if this intersection is on a straight road.
   */
  public boolean isStraightRoad() {
    if (mNeighborMap.size() == 2) {// Exactly two neighbors are required.
      // Two neighbors reached by the same Road object leave one set entry, which passes the name
      // check.
      HashSet<Road> roads = new HashSet<Road>(mNeighborMap.values());
      String roadName = null;// Make sure all the neighboring roads are the same.
      for (Road r : roads) {
        String nextName;
        if (r.getNumNames() > 0) {
          nextName = r.getName(0);
        } else {
          nextName = mRes.getString(R.string.unnamed_road);
        }
        if (roadName == null) {
          roadName = nextName;
        } else if (!roadName.equalsIgnoreCase(nextName)) {
          return false;
        }
      }
    } else {// If there are more than two roads coming in or one, then this isn't straight.
      return false;
    }
    // Get the bearings from this intersection to each neighbor.
    ArrayList<Double> bearings = new ArrayList<Double>();
    for (Intersection neighbor : mNeighborMap.keySet()) {
      bearings.add(bearingTo(neighbor));
    }
    return isStraightRoad(bearings);
  }

  /**
   * Computes the bearing from this intersection to the end intersection, in
   * radians.
   * 
   * @param end The Intersection to compute the bearing to.
   * @return The bearing from this Intersection to the end intersection, in
   *         radians.
   */
  public double bearingTo(Intersection end) {
    // PointUtil2D.getBearing gives degrees, and all angle code here works in radians.
    return Math.toRadians(PointUtil2D.getBearing(this.getLocation(), end.getLocation()));
  }

  /**
   * Add a neighbor intersection to this intersection's record.
   * 
   * @param i The intersection to be added.
   */
  public void addNeighbor(Intersection i, Road r) {
    // Self-links are never stored. A named road replaces any existing road to the same neighbor,
    // but an unnamed road is only stored when no road is recorded yet, so names survive repeated
    // adds.
    if (!i.equals(this) && !(mNeighborMap.containsKey(i) && r.getNumNames() <= 0)) {// An unnamed road never replaces an existing one.
      mNeighborMap.put(i, r);
    }
  }

  /**
   * Disassociates this intersection from the specified intersection in the
   * neighbor intersection record.
   * 
   * @param i The intersection to be disassociated.
   */
  public void removeNeighbor(Intersection i) {
    mNeighborMap.remove(i);
  }

  /**
   * Returns the set of neighbors attached to this intersection.
   * 
   * @return The set of Intersections which are neighbors of this one.
   */
  public Set<Intersection> getNeighbors() {
    // This is the live key set of the map, so changes to the map show through it.
    return mNeighborMap.keySet();
  }

  /**
   * Gets the road which connects to this intersection from a neighbor
   * intersection.
   */
  public Road getNeighborRoad(Intersection neighbor) {
    return mNeighborMap.get(neighbor);
  }
  
  // Some static utility methods for angle calculation.
  /**
   * Given two bearings <code>a</code> and <code>b</code>, computes the
   * smaller angle between them, between 0 and pi.
   * 
   * @param a First bearing value.
   * @param b Second bearing value.
   * @return The interior bearing.
   */
  public static double computeBearingDifference(double a, double b) {
    double bearingDifference = Math.abs(a - b);
    if (bearingDifference > Math.PI) {
      // This assumes the inputs lie within 2*pi of each other. For a=0.1 and b=6.2 the raw gap is
      // 6.1, which becomes about 0.18.
      bearingDifference = 2 * Math.PI - bearingDifference;
    }
    return bearingDifference;
  }

  /**
   * Computes the angle of <code>bearing</code> measured from
   * <code>reference</code>, normalized to the range [0, 2*pi).
   * 
   * @param bearing The bearing being calculated.
   * @param reference The bearing to which the angle is measured.
   * @return The measured angle.
   */
  public static double computeAngle(double bearing, double reference) {
    double difference = bearing - reference;
    // The loops allow any input range. For bearing 0.5 and reference 6.0 the result is -5.5 +
    // 2*pi, about 0.78.
    while (difference < 0) {
      difference += 2 * Math.PI;
    }
    while (difference >= 2 * Math.PI) {
      difference -= 2 * Math.PI;
    }
    return difference;
  }
}
