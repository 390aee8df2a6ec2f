package com.google.android.maps.driveabout.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the parts of a polyline near a rectangle without walking every segment: the line is cut
 * into runs of {@link #SEGMENTS_PER_RUN} segments, each with its bounding box.
 */
public class PolylineIndex {
  private static final int SEGMENTS_PER_RUN = 16;

  private final Polyline mPolyline;
  private final Rectangle2D[] mRunBounds;

  public PolylineIndex(Polyline polyline) {
    mPolyline = polyline;
    int numSegments = Math.max(0, polyline.getNumVertices() - 1);
    mRunBounds = new Rectangle2D[(numSegments + SEGMENTS_PER_RUN - 1) / SEGMENTS_PER_RUN];
    for (int run = 0; run < mRunBounds.length; run++) {
      mRunBounds[run] = new SubPolyline(polyline, run * SEGMENTS_PER_RUN, runEnd(run)).getBound2D();
    }
  }

  /** Exclusive end vertex of a run; runs share their boundary vertex. */
  private int runEnd(int run) {
    return Math.min((run + 1) * SEGMENTS_PER_RUN + 1, mPolyline.getNumVertices());
  }

  /**
   * Returns, in line order, the runs whose bounds intersect rect; touching runs are joined into one
   * SubPolyline. Every segment that intersects rect is in the result.
   */
  public List<SubPolyline> getIntersectingSubPolylines(Rectangle2D rect) {
    List<SubPolyline> result = new ArrayList<SubPolyline>();
    int start = -1;
    for (int run = 0; run <= mRunBounds.length; run++) {
      boolean hit = run < mRunBounds.length && mRunBounds[run].intersects(rect);
      if (hit && start < 0) {
        start = run;
      } else if (!hit && start >= 0) {
        result.add(new SubPolyline(mPolyline, start * SEGMENTS_PER_RUN, runEnd(run - 1)));
        start = -1;
      }
    }
    return result;
  }
}
