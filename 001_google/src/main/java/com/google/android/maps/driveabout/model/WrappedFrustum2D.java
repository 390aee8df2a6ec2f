package com.google.android.maps.driveabout.model;

/**
 * The ground area a camera sees (a {@link Frustum2D}) on the world that wraps around at the date
 * line. Its vertices are kept as given; points across the date line are still found inside it.
 */
public final class WrappedFrustum2D extends ShiftedRegionPair2D {
  private final Frustum2D mFrustum;

  private WrappedFrustum2D(Frustum2D frustum, Frustum2D shifted) {
    super(frustum, shifted);
    mFrustum = frustum;
  }

  /** Returns the frustum with the given ground corners, as {@link Frustum2D#fromViewport}. */
  public static WrappedFrustum2D fromViewport(Point nearLeft, Point nearRight, Point farLeft,
      Point farRight) {
    Frustum2D frustum = Frustum2D.fromViewport(nearLeft, nearRight, farLeft, farRight);
    int shift = getWrapShift(frustum.getBoundingBox());
    return new WrappedFrustum2D(frustum, shift == 0 ? null
        : Frustum2D.fromViewport(shiftX(nearLeft, shift), shiftX(nearRight, shift),
            shiftX(farLeft, shift), shiftX(farRight, shift)));
  }

  public Point getNearLeft() {
    return mFrustum.getNearLeft();
  }

  public Point getNearRight() {
    return mFrustum.getNearRight();
  }

  public Point getFarLeft() {
    return mFrustum.getFarLeft();
  }

  public Point getFarRight() {
    return mFrustum.getFarRight();
  }

  /** Returns the bounding box of the vertices as given, x not wrapped. */
  public Rectangle2D getUnwrappedBoundingBox() {
    return mFrustum.getBoundingBox();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof WrappedFrustum2D && mFrustum.equals(((WrappedFrustum2D) o).mFrustum);
  }

  @Override
  public int hashCode() {
    return mFrustum.hashCode();
  }

  @Override
  public String toString() {
    return mFrustum.toString();
  }
}
