package com.google.android.maps.driveabout.vector;

/**
 * The {@code RepaintCallback} interface is called by the {@code Renderer} to
 * request a forced repaint.
 */
public interface RepaintCallback {

  /**
   * Forces the Renderer to be redrawn.
   *
   * @param modelChanged a boolean value indicating whether a graphical model
   *     element needs to be synchronized with the changes in underlying model
   * @param immediately a boolean value indicating whether the forced repaint
   *     should occur immediately
   */
  public void forceRepaint(boolean modelChanged, boolean immediately);
}
