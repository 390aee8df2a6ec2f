/*
 * Stores a point of interest and a layer id alongside an animating marker; position, bitmaps,
 * anchor, title and snippet go straight to the base marker with its last constructor flag set to
 * false, and the two InteractivePoi getters return the stored values.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.PointOfInterest;

/**
 * Marker used to paint points of interest in a simple marker based style.
 */
public class GLPoiMarker extends GLMarker implements InteractivePoi {
  private final PointOfInterest mPoi;
  private final String mLayerId;
  
  public GLPoiMarker(Point point, Bitmap markerBitmap, Bitmap shadowBitmap,
      int markerAnchorX, int markerAnchorY, String title, String snippet, 
      PointOfInterest poi, String layerId) {
    super(point, markerBitmap, shadowBitmap, markerAnchorX, markerAnchorY,
        title, snippet, false);
    setShouldAnimate(true);
    mPoi = poi;
    mLayerId = layerId;
  }
  
  @Override
  public PointOfInterest getPoi() {
    return mPoi;
  }
  
  @Override
  public String getLayerId() {
    return mLayerId;
  }
}
