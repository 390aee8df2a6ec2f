package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.android.maps.driveabout.routingmodel.Segment;

/**
 * Bearing and orientation helpers used by the {@link Describer}.
 */
public class DescriberUtil {
  /**
   * Computes the bearing of the end part of {@code s}, from the second-last to
   * the last vertex of the segment. If the segment is null, returns 0.
   *
   * @param s the segment to find the bearing for.
   * @return The end bearing in degrees.
   */
  public static float getEndBearing(Segment s) {
    if (s == null) {
      return 0;
    }

    // The segment needs at least two vertices.
    return PointUtil2D.getBearing(s.getVertex(s.getNumVertices() - 2),
        s.getLastVertex());
  }

  /**
   * Computes the bearing of the beginning part of {@code s}, from the first to
   * the second vertex of the segment. See also:
   * {@link #getEndBearing(Segment)}. If the segment is null, returns 0.
   *
   * @param s the segment to find the bearing for.
   * @return The outgoing bearing in degrees.
   */
  public static float getStartBearing(Segment s) {
    if (s == null) {
      return 0;
    }

    // The segment needs at least two vertices.
    return PointUtil2D.getBearing(s.getVertex(0), s.getVertex(1));
  }

  public static int computeTransitionAngle(Segment from, Segment to) {
    float lastBearing = getEndBearing(from);
    float currentBearing = getStartBearing(to);
    // The cast truncates toward zero before the range adjustment. For example, an end bearing of
    // 350 and a start bearing of 10 give -340, then 20.
    int transitionAngle = (int) (currentBearing - lastBearing);
    // Bring the difference of the bearings into the range (-180, 180].
    if (transitionAngle < 0) {
      transitionAngle += 360;
    }
    if (transitionAngle > 180) {
      transitionAngle -= 360;
    }
    return transitionAngle;
  }

  /**
   * Returns the start bearing of a segment rounded to one of eight sectors of
   * 45 degrees, numbered 1 to 8 starting with the sector around 0 degrees.
   *
   * @param s the segment to get the orientation for.
   * @return a constant that reflects the start orientation of the segment.
   */
  public static int getStartOrientation(Segment s) {
    float bearing = getStartBearing(s);

    // Upper bounds are inclusive, so 22.5 is sector 1 and 67.5 is sector 2. A null segment has
    // bearing 0, which is sector 1.
    if (bearing > 337.5 || bearing <= 22.5) {
      return 1;
    } else if (bearing <= 67.5) {
      return 2;
    } else if (bearing <= 112.5) {
      return 3;
    } else if (bearing <= 157.5) {
      return 4;
    } else if (bearing <= 202.5) {
      return 5;
    } else if (bearing <= 247.5) {
      return 6;
    } else if (bearing <= 292.5) {
      return 7;
    } else {
      return 8;
    }
  }

  /**
   * Don't instantiate this class directly.
   */
  private DescriberUtil() {
  }

}
