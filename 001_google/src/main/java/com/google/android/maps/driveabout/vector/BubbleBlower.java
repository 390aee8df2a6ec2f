/*
 * Describes a tappable map item that can show an info bubble. It provides visibility and tap tests
 * against a camera, a squared pixel distance from a tap point, bubble show and hide callbacks, and
 * the bubble's text and layout offsets.
 */
package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

public interface BubbleBlower {
  
  boolean isVisible(Camera renderingCamera);
  boolean isTapped(float x, float y, Point reference, Camera camera);

  boolean isBubbleShown();
  void onShowBubble();
  void onHideBubble();

  int getBasePixelDistanceSquared(float x, float y, Point reference,
      Camera camera);

  Point getPoint();

  String getTitle();
  String getSnippet();
  boolean isSelectable();

  int getHeight();
  int getBubblePointerXOffset();
}
