package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.GLOverlay;

/**
 * Base class for all GL overlays drawn in DriveAbout.
 */
public abstract class DriveAboutOverlay extends GLOverlay {
  /**
   * Draw order for the fade-out overlay.
   */
  public static final int DRAW_ORDER_FADE_OUT_OVERLAY = 201000;

  /**
   * Draw order for the polyline in Route Overview mode.
   */
  public static final int DRAW_ORDER_ROUTE_OVERVIEW_POLYLINE = 202000;
  
  /**
   * Draw order for the turn arrow overlay.
   */
  public static final int DRAW_ORDER_TURN_ARROW_OVERLAY = 205000;
}
