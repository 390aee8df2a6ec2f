package com.google.android.maps.driveabout.model;

/**
 * The common part of WrappedRectangle2D and WrappedFrustum2D: a region in unwrapped world
 * coordinates and, when it runs past the date line (x outside [-2^29, 2^29)), a copy of it moved
 * one world width (2^30) back, so that world points on the far side of the line are covered too.
 */
abstract class ShiftedRegionPair2D extends WrappedRegion2D {
  private static final int WORLD_WIDTH = 1 << 30;
  private static final int HALF_WORLD_WIDTH = 1 << 29;

  private final Region2D mRegion;
  /** The shifted copy, or null when the region lies within the world. */
  private final Region2D mShifted;

  ShiftedRegionPair2D(Region2D region, Region2D shifted) {
    mRegion = region;
    mShifted = shifted;
    mIsWrapped = shifted != null;
  }

  /**
   * Returns how far to move x to bring the part of bound past the date line back into the world:
   * 2^30 if it runs past the west edge, -2^30 past the east edge, else 0.
   */
  static int getWrapShift(Rectangle2D bound) {
    if (bound.getLo().getX() < -HALF_WORLD_WIDTH) {
      return WORLD_WIDTH;
    }
    return bound.getHi().getX() >= HALF_WORLD_WIDTH ? -WORLD_WIDTH : 0;
  }

  static Point shiftX(Point p, int shift) {
    return new Point(p.getX() + shift, p.getY());
  }

  Region2D getShiftedRegion() {
    return mShifted;
  }

  @Override
  public Region2D getUnwrappedRegion() {
    return mRegion;
  }

  @Override
  public boolean contains(Point point) {
    return mRegion.contains(point) || (mShifted != null && mShifted.contains(point));
  }

  @Override
  public int getNumVertices() {
    return mRegion.getNumVertices();
  }

  @Override
  public Point getVertex(int i) {
    return mRegion.getVertex(i);
  }

  /** The edges of the region, then those of the shifted copy if there is one. */
  @Override
  public int getNumSegments() {
    return mRegion.getNumVertices() * (mShifted == null ? 1 : 2);
  }

  @Override
  public void getSegment(int i, Point[] segment) {
    int n = mRegion.getNumVertices();
    Region2D region = i < n ? mRegion : mShifted;
    i %= n;
    segment[0] = region.getVertex(i);
    segment[1] = region.getVertex((i + 1) % n);
  }
}
