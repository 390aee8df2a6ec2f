package com.google.android.maps.driveabout.model;

/**
 * An axis-aligned rectangle on the world that wraps around at the date line. Its corners are kept
 * as given (x may run past +/-2^29); points and regions on the other side of the date line are
 * still found inside it.
 */
public final class WrappedRectangle2D extends ShiftedRegionPair2D {
  private final Rectangle2D mRect;

  private WrappedRectangle2D(Rectangle2D rect, Rectangle2D shifted) {
    super(rect, shifted);
    mRect = rect;
  }

  /** Returns the wrapped rectangle covering rect, whose x may run past either world edge. */
  public static WrappedRectangle2D fromUnwrappedRectangle(Rectangle2D rect) {
    int shift = getWrapShift(rect);
    return new WrappedRectangle2D(rect, shift == 0 ? null
        : new Rectangle2D(shiftX(rect.getLo(), shift), shiftX(rect.getHi(), shift)));
  }

  public Point getLo() {
    return mRect.getLo();
  }

  public Point getHi() {
    return mRect.getHi();
  }

  /** Returns the center, with x brought within the world. */
  public Point getCenter() {
    Point center = mRect.getCenter();
    center.wrapXToWorldBounds(center);
    return center;
  }

  public int getWidth() {
    return mRect.getWidth();
  }

  public int getHeight() {
    return mRect.getHeight();
  }

  @Override
  public WrappedRectangle2D getBoundingBox() {
    return this;
  }

  @Override
  public boolean contains(Region2D region) {
    Rectangle2D shifted = (Rectangle2D) getShiftedRegion();
    return mRect.contains(region) || (shifted != null && shifted.contains(region));
  }

  @Override
  public boolean intersects(Region2D region) {
    Rectangle2D shifted = (Rectangle2D) getShiftedRegion();
    return mRect.intersects(region) || (shifted != null && shifted.intersects(region));
  }

  @Override
  public String toString() {
    return mRect.toString();
  }
}
