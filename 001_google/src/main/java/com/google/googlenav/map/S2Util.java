package com.google.googlenav.map;

/**
 * S2 cell computations: the leaf (level 30) S2 cell id of a point, as defined by the S2 geometry
 * library (cube faces, quadratic projection, Hilbert curve order), and the mapping of such
 * unsigned 64-bit ids to signed longs that sort in the same order.
 */
public final class S2Util {
  private static final int MAX_LEVEL = 30;
  private static final int MAX_SIZE = 1 << MAX_LEVEL;
  private static final int SWAP_MASK = 1;
  private static final int INVERT_MASK = 2;

  /** Position along the curve of each (i << 1 | j) quadrant, for each orientation. */
  private static final int[][] IJ_TO_POS = {
      {0, 1, 3, 2}, {0, 3, 1, 2}, {2, 3, 1, 0}, {2, 1, 3, 0}};

  /** Change of orientation on entering the child at each curve position. */
  private static final int[] POS_TO_ORIENTATION = {SWAP_MASK, 0, 0, INVERT_MASK | SWAP_MASK};

  private S2Util() {}

  /** Returns the id of the leaf S2 cell containing the point. */
  public static long toS2CellId(MapPoint point) {
    double lat = Math.toRadians(point.getLatitude() * 1e-6);
    double lng = Math.toRadians(point.getLongitude() * 1e-6);
    double x = Math.cos(lat) * Math.cos(lng);
    double y = Math.cos(lat) * Math.sin(lng);
    double z = Math.sin(lat);

    // The face is the axis of the largest component, plus 3 when that component is negative.
    double ax = Math.abs(x);
    double ay = Math.abs(y);
    double az = Math.abs(z);
    int face = ax > ay ? (ax > az ? 0 : 2) : (ay > az ? 1 : 2);
    if ((face == 0 ? x : face == 1 ? y : z) < 0) {
      face += 3;
    }
    double u;
    double v;
    switch (face) {
      case 0: u = y / x; v = z / x; break;
      case 1: u = -x / y; v = z / y; break;
      case 2: u = -x / z; v = -y / z; break;
      case 3: u = z / x; v = y / x; break;
      case 4: u = z / y; v = -x / y; break;
      default: u = -y / z; v = -x / z; break;
    }
    int i = stToIJ(uvToST(u));
    int j = stToIJ(uvToST(v));

    long pos = 0;
    int orientation = face & SWAP_MASK;
    for (int k = MAX_LEVEL - 1; k >= 0; k--) {
      int ij = (((i >> k) & 1) << 1) | ((j >> k) & 1);
      int childPos = IJ_TO_POS[orientation][ij];
      pos = (pos << 2) | childPos;
      orientation ^= POS_TO_ORIENTATION[childPos];
    }
    return ((long) face << 61) | (pos << 1) | 1;
  }

  /** Quadratic projection of a face coordinate in [-1, 1] to [0, 1]. */
  private static double uvToST(double u) {
    return u >= 0 ? 0.5 * Math.sqrt(1 + 3 * u) : 1 - 0.5 * Math.sqrt(1 - 3 * u);
  }

  private static int stToIJ(double s) {
    return Math.max(0, Math.min(MAX_SIZE - 1, (int) Math.floor(MAX_SIZE * s)));
  }

  /** Maps an unsigned cell id to a signed long, so that signed order is unsigned order. */
  public static long adjustS2CellIdToSignedLong(long cellId) {
    return cellId + Long.MIN_VALUE;
  }

  /** Reverses {@link #adjustS2CellIdToSignedLong}. */
  public static long adjustSignedLongToS2CellId(long value) {
    return value - Long.MIN_VALUE;
  }
}
