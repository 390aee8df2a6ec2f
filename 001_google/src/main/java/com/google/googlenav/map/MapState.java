package com.google.googlenav.map;

/**
 * What the map showed at one moment: its center and zoom, kept for a report about the map.
 */
public class MapState {
  private final MapPoint mCenterPoint;
  private final Zoom mZoom;

  /**
   * @param centerPoint the point at the center of the view
   * @param zoom the zoom of the view
   * @param trafficMode 1 when the traffic layer was shown, else 0; kept by no reader
   * @param satellite whether satellite imagery was shown; kept by no reader
   */
  public MapState(MapPoint centerPoint, Zoom zoom, int trafficMode, boolean satellite) {
    mCenterPoint = centerPoint;
    mZoom = zoom;
  }

  public MapPoint getCenterPoint() {
    return mCenterPoint;
  }

  public Zoom getZoom() {
    return mZoom;
  }
}
