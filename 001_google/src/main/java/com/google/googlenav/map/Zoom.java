package com.google.googlenav.map;

/**
 * A map zoom level, where level n shows the world 2^n tiles wide. Instances are shared, one per
 * level, and are obtained with {@link #getZoom(int)}.
 */
public final class Zoom {
  /** Deepest level a zoom can take. */
  private static final int MAX_ZOOM_LEVEL = 30;

  private static final Zoom[] ZOOMS = new Zoom[MAX_ZOOM_LEVEL + 1];

  static {
    for (int i = 0; i <= MAX_ZOOM_LEVEL; i++) {
      ZOOMS[i] = new Zoom(i);
    }
  }

  private final int mZoomLevel;

  private Zoom(int zoomLevel) {
    mZoomLevel = zoomLevel;
  }

  /** Returns the shared instance for the given level, 0 to 30. */
  public static Zoom getZoom(int zoomLevel) {
    return ZOOMS[zoomLevel];
  }

  public int getZoomLevel() {
    return mZoomLevel;
  }
}
