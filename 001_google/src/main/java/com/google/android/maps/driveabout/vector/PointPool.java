package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

/**
 * Scratch points shared by the render thread's geometry code, so per-frame calculations allocate
 * nothing. Only the render thread may use them, and a value lives only until the next method that
 * takes the same point.
 */
public class PointPool {
  public final Point a0 = new Point();
  public final Point a1 = new Point();
  public final Point a2 = new Point();
  public final Point a3 = new Point();
  public final Point b0 = new Point();
  public final Point b1 = new Point();
  public final Point b2 = new Point();
  public final Point b3 = new Point();
}
