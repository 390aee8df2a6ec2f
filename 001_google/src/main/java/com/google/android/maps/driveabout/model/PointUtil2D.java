package com.google.android.maps.driveabout.model;

/**
 * Various utility functions for 2-D geometry. Mostly meant to
 * operate on 32-bit integer coordinates, with intermediate arithmetic
 * performed in 64-bit.
 */
public class PointUtil2D {
  private PointUtil2D() {}

  // 1 or 0 or -1 depending on whether P is to the left, on, or to the right
  // of the line directed from A to B.
  public static int sign(Point a, Point b, Point p) {
    long cross = (long) (p.mX - a.mX) * (p.mY - b.mY)
        - (long) (p.mY - a.mY) * (p.mX - b.mX);
    // cross >> 63 is -1 for a negative cross and 0 otherwise; OR with 1 yields 1, 0 or -1.
    return (int) ((cross != 0 ? 1 : 0) | (cross >> 63));
  }

  // Returns the ratio t such that c + t(d - c) lies on the line through
  // a and b. The answer may be negative. a,b may be parallel to c,d
  // without causing an exception.
  public static double segmentsIntersectionRatio(Point a, Point b,
                                                Point c, Point d) {
    // Vector orthogonal to b - a.
    int orthoX = a.mY - b.mY;
    int orthoY = b.mX - a.mX;
    // Floating division is used, so parallel lines give an infinity or NaN rather than throwing.
    return (double) ((long) (a.mX - c.mX) * orthoX + (long) (a.mY - c.mY) * orthoY)
        / ((long) (d.mX - c.mX) * orthoX + (long) (d.mY - c.mY) * orthoY);
  }

  /**
   * Returns true iff the two line segments AB and CD cross at a point
   * strictly inside both of them.
   * 
   * They cross if 0 < U < 1 and 0 < T < 1, where U and T are the
   * parameters of the intersection point along AB and CD.
   */
  public static boolean segmentsCross(Point a, Point b, Point c, Point d) {
    int abX = b.mX - a.mX;
    int abY = b.mY - a.mY;
    int cdX = d.mX - c.mX;
    int cdY = d.mY - c.mY;
    int acX = c.mX - a.mX;
    int acY = c.mY - a.mY;

    // abX * (d.y - c.y) == abY * (d.x - c.x) means that abX/cdX == abY/cdY, meaning
    // they are parallel. We should check this before calling this function!

    long denom = (long) cdX * abY - (long) cdY * abX;

    // See if 0 < U < 1
    double u = ((long) -acX * abY + (long) acY * abX) / ((double) denom);
    // With denom 0, u is infinite or NaN and this test fails, so parallel segments return false.
    if ((u > 0) && (u < 1)) {
      // See if 0 < T < 1
      double t = ((long) acX * cdY - (long) acY * cdX) / ((double) -denom);
      // Both bounds are strict, so segments that only touch at an endpoint do not cross.
      return (t > 0) && (t < 1);
    }
    return false;
  }

  // Returns true iff the two line segments P1Q1 and P2Q2 share a point.
  public static boolean segmentsIntersect(Point p1, Point q1, Point p2, Point q2) {
    int x1_p = q1.mX - p1.mX;
    int y1_p = q1.mY - p1.mY;

    int x2_p = q2.mX - p2.mX;
    int y2_p = q2.mY - p2.mY;

    int x3_p = p2.mX - p1.mX;
    int y3_p = p2.mY - p1.mY;

    // Cross/dot product computations are done in 64 bits, where intermediate
    // products of 32-bit integers cannot overflow.
    long cross = (long) x2_p * y1_p - (long) y2_p * x1_p;
    if (cross != 0) {
      double mu2 = ((long) -x3_p * y1_p + (long) y3_p * x1_p) / (double) cross;
      // Bounds are inclusive here, so touching at an endpoint counts as intersecting.
      if ((0 <= mu2 && mu2 <= 1)) {
        double mu1 = ((long) x3_p * y2_p - (long) y3_p * x2_p) / (double) -cross;
        return 0 <= mu1 && mu1 <= 1;
      }
      return false;
    }
    if (x3_p == 0 && y3_p == 0) {
      // Both segments start at the same point.
      return true;
    }
    // Nonzero means p2 is off the line through P1Q1.
    if ((long) x3_p * y1_p - (long) y3_p * x1_p != 0) {
      // Parallel but not colinear.
      return false;
    }
    // The lines are colinear.
    if (x1_p == 0 && y1_p == 0) {
      // The first segment is a point; check if it lies on the second.
      return (x2_p != 0 || y2_p != 0)
          && (long) x3_p * y2_p - (long) y3_p * x2_p == 0
          && fallsBetween(p2, q2, p1);
    }
    if (x2_p == 0 && y2_p == 0) {
      // The second segment is a point; check if it lies on the first.
      return fallsBetween(p1, q1, p2);
    }
    // Colinear segments overlap exactly when some endpoint lies within the other segment.
    return fallsBetween(p1, q1, p2) || fallsBetween(p1, q1, q2)
        || fallsBetween(p2, q2, p1) || fallsBetween(p2, q2, q1);
  }

  /**
   * Finds the point at which the line through A and B intersects the
   * segment LM, if indeed it does. Returns false if the point is not found,
   * else true and stores the point in result.
   * 
   * Solves for u in the expression p = L + u(M - L), where p lies on the
   * line AB, by taking the scalar product with a vector orthogonal to B - A.
   */
  public static boolean lineAndSegmentIntersect(Point a, Point b, Point l, Point m,
      Point result) {
    // Vector orthogonal to b - a.
    int orthoX = a.mY - b.mY;
    int orthoY = b.mX - a.mX;
    
    long denominator = (long) (m.mX - l.mX) * orthoX + (long) (m.mY - l.mY) * orthoY;
    
    if (denominator == 0) {
      // line segment LM is parallel to AB; it can only meet the line
      // at one of its endpoints.
      int signLA = sign(a, b, l);
      // When l is on the line, the whole segment lies on it; l is returned.
      if (signLA == 0) {
        result.set(l);
        return true;
      }
      
      int signMA = sign(a, b, m);
      if (signMA == 0) {
        result.set(m);
        return true;
      }
      
      return false;
    }
    
    double u = ((long) (a.mX - l.mX) * orthoX + (long) (a.mY - l.mY) * orthoY)
               / (double) denominator;
 
    if ((u < 0) || (u > 1)) {
      // the line meets LM outside the segment
      return false;
    }
    
    // Casting truncates toward zero.
    result.mX = (int) (l.mX + (m.mX - l.mX) * u);
    result.mY = (int) (l.mY + (m.mY - l.mY) * u);
    return true;
  }
  
  /**
   * Returns whether the segment (a, b) spans the x coordinate of c and
   * passes it at a greater y than that of c.
   */
  public static boolean crossesAbove(Point a, Point b, Point c) {
    int ax = a.mX;
    int ay = a.mY;
    int bx = b.mX;
    int by = b.mY;
    int px = c.mX;
    int py = c.mY;

    // At least one endpoint must be strictly above c.
    if (ay > py || by > py) {
      // px must lie in the half-open range [min x, max x). A vertex shared by two edges is then
      // counted once, and vertical edges never count.
      if ((px < ax || px < bx) && (px >= ax || px >= bx)) {
        if (bx >= ax) {
          // This compares the segment's y at px with py. Multiplying by bx - ax flips the
          // inequality when that is negative.
          return (long) (px - ax) * (by - ay) > (long) (py - ay) * (bx - ax);  
        }

        return (long) (px - ax) * (by - ay) < (long) (py - ay) * (bx - ax);
      }
    }

    return false;
  }

  public static void add(Point a, Point b, Point result) {
    result.mX = a.mX + b.mX;
    result.mY = a.mY + b.mY;
  }

  public static void subtract(Point a, Point b, Point result) {
    result.mX = a.mX - b.mX;
    result.mY = a.mY - b.mY;
  }

  public static void midpoint(Point a, Point b, Point result) {
    // Halving first keeps the sum in int range, but each half rounds toward zero: 3 and 5 give 3,
    // not 4.
    result.mX = a.mX / 2 + b.mX / 2;
    result.mY = a.mY / 2 + b.mY / 2;
  }

  // Scale the vector delta to a given length.
  public static void rescale(Point delta, float newLength, Point result) {
    // A zero vector yields (0, 0) for positive newLength, since Infinity * 0 is NaN and NaN casts
    // to 0.
    float oldLength = (float) Math.sqrt((float) delta.mX * delta.mX
                                      + (float) delta.mY * delta.mY);
    float coeff = newLength / oldLength;
    result.mX = (int) (coeff * delta.mX);
    result.mY = (int) (coeff * delta.mY);
  }

  public static void getOrtho(Point vector, float normalLength, Point result) {
    float oldLength = (float) Math.hypot((double) vector.mX, (double) vector.mY);
    // A zero vector has no direction, so +x is used.
    if (oldLength == 0) {
      result.mX = (int) normalLength;
      result.mY = 0;
    } else {
      float coeff = normalLength / oldLength;
      // (x, y) becomes (-y, x), scaled to normalLength.
      result.mX = (int) (-vector.mY * coeff);
      result.mY = (int) (vector.mX * coeff);
    }
  }

  public static void getOrtho(Point vector, Point result) {
    result.mX = -vector.mY;
    result.mY = vector.mX;
  }

  public static float getBearing(Point start, Point end) {
    return getBearing(end.mX - start.mX, end.mY - start.mY);
  }

  public static float getBearing(int dx, int dy) {
    // Angle from due East
    float bearing = 90 - (float) (Math.atan2(dy, dx) * 180 / Math.PI);
    if (bearing < 0){
      bearing = bearing + 360;
    }
    return bearing;
  }

  public static long crossProduct(Point p0, Point p1) {
    return (long) p0.mX * p1.mY - (long) p0.mY * p1.mX;
  }


  /** Does point p fall between a,b?
   * <p>
   * Checks that 0 <= AP.AB <= AB.AB
   */
  private static boolean fallsBetween(Point a, Point b, Point p) {
    long abx = b.mX - a.mX;
    long aby = b.mY - a.mY;
    long apx = p.mX - a.mX;
    long apy = p.mY - a.mY;

    // Only the projection is checked, so p is assumed colinear with a and b. Both ends are
    // inclusive.
    long apab = abx * apx + aby * apy;
    long abab = abx * abx + aby * aby;
    return 0 <= apab && apab <= abab;
  }
  
  public static float computeBearingDifference(float angle1, float angle2) {
    float bd = Math.abs(angle1 - angle2);
    if (bd > 180) {
      // For angles in [0, 360) the result is 0..180. For example, 350 and 10 give 20.
      bd = 360 - bd;
    }
    return bd;
  }
  
  public static float signedBearingDifference(float from, float to) {
    // Rescale the angle to be between -180 and 180
    float diff = to - from;
    // The result lies in [-180, 180]. For example, 350 to 10 gives 20, and 10 to 350 gives -20.
    while (diff > 180) {
      diff -= 360; 
    }
    while (diff < -180) {
      diff += 360; 
    }
    return diff;
  }
}
