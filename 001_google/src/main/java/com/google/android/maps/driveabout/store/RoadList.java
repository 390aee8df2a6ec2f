package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Road;

import java.util.ArrayList;

/**
 * A list of {@link Road}s, each paired with a {@link Polyline} holding the
 * part of its centerline that is in use.
 */
public class RoadList {

  /**
   * Parallel lists: index i in both lists is one road and its centerline piece.
   * addRoadWithPolyline and clear keep them the same length. A Road may appear several times, and
   * indexOf returns only its first index.
   */
  private ArrayList<Road> mRoads = new ArrayList<Road>();
  private ArrayList<Polyline> mCenterlines = new ArrayList<Polyline>();

  /**
   * Returns the number of roads in the list.
   */
  public int size() {
    return mRoads.size();
  }

  /**
   * Returns the road at {@code index}.
   *
   * @param index index of the {@link Road} to return
   */
  public Road getRoad(int index) {
    return mRoads.get(index);
  }

  /**
   * Returns the index of {@code road}.
   */
  public int indexOf(Road road) {
    return mRoads.indexOf(road);
  }

  /**
   * Returns the centerline of the road at {@code index}.
   *
   * @param index index of the {@link Road}
   */
  public Polyline getCenterline(int index) {
    return mCenterlines.get(index);
  }

  void clear() {
    mRoads.clear();
    mCenterlines.clear();
  }

  /**
   * Adds a road and centerline to the {@link RoadList}.
   */
  public void addRoadWithPolyline(Road road, Polyline centerline) {
    mRoads.add(road);
    mCenterlines.add(centerline);
  }
}
