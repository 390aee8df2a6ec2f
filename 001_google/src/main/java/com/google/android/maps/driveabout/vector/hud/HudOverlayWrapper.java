/*
 * Adapts a GLOverlay to the HUD element interface by forwarding drawing, camera updates, view
 * attach and detach, taps and highlight events to the wrapped overlay unchanged, passing its
 * return values back to the caller.
 */
package com.google.android.maps.driveabout.vector.hud;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.RepaintCallback;

/**
 * Wrap a {@link GLOverlay} in a {@link GLHudElement}.
 */
public class HudOverlayWrapper extends GLHudElement {
  /**
   * Wrapped overlay that receives every forwarded call; it is set once in the constructor.
   */
  private final GLOverlay mGlOverlay;
  
  public HudOverlayWrapper(GLOverlay wrapped) {
    mGlOverlay = wrapped;
  }

  @Override
  public boolean isPerspectiveView() {
    // Returns true unconditionally; the wrapped overlay is not consulted for this answer.
    return true;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    mGlOverlay.draw(glState, camera, drawMode, pass);
  }

  @Override
  public boolean updateCamera(Camera camera) {
    return mGlOverlay.updateCamera(camera);
  }

  @Override
  public void onAddedToView(RepaintCallback repaintCallback) {
    mGlOverlay.onAddedToView(repaintCallback);
  }

  @Override
  public void onRemovedFromView() {
    mGlOverlay.onRemovedFromView();
  }

  @Override
  public boolean onTap(float screenX, float screenY, Point worldTouchPoint, Camera camera) {
    return mGlOverlay.onTap(screenX, screenY, worldTouchPoint, camera);
  }

  @Override
  public boolean onHighlight(float screenX, float screenY, Camera camera) {
    return mGlOverlay.onHighlight(screenX, screenY, camera);
  }

  @Override
  public void onUnhighlight() {
    mGlOverlay.onUnhighlight();
  }
}
