package com.google.android.maps.driveabout.vector;

/**
 * The road content draw modes.
 */
public class DrawMode {
  /**
   * Constants only. Values run from NORMAL = 1 to NONE = 6, and MAX_DRAW_MODE equals the highest.
   */
  private DrawMode() {}

  /** No road content is drawn (aerial only). */
  public static final int NONE = 6;

  public static final int RASTER_ONLY = 5;

  public static final int TERRAIN = 4;

  /** Vector is drawn over night bitmap. */
  public static final int NIGHT = 3;

  /** Vector is drawn over hybrid bitmap. */
  public static final int HYBRID = 2;

  /** Vector is drawn over simple bitmap. */
  public static final int NORMAL = 1;

  /** Last member value. */
  public static final int MAX_DRAW_MODE = 6;
}
