package com.google.android.maps.driveabout.app;

import android.location.Location;

import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.store.RoadNetwork;

/**
 * Oblique camera positioner with driving-specific inspect zoom levels.
 */
public class DrivingObliqueCameraPositioner extends ObliqueCameraPositioner {
  /** Traffic inspect zoom for local roads. */
  static final float LOCAL_TRAFFIC_ZOOM = 14.5f;

  /** Traffic inspect zoom for major arterial roads. */
  static final float MAJOR_ARTERIAL_TRAFFIC_ZOOM = 12.5f;

  /** Traffic inspect zoom for limited access roads, also the fallback. */
  static final float LIMITED_ACCESS_ZOOM = 11.5f;

  /**
   * To remember the zoom level for traffic route when user moves map in Inspect
   * mode
   */
  protected float mPrevInspectTrafficZoom = 14.5f;

  public DrivingObliqueCameraPositioner(CameraSettings followMe,
                                        CameraSettings approachingTurn,
                                        CameraSettings farMapView,
                                        CameraSettings eyeLevelView,
                                        RoadNetwork roadNetwork) {
    super(followMe, approachingTurn, farMapView, eyeLevelView, roadNetwork);
  }

  @Override
  protected float getInspectRouteMaxZoom() {
    return 15;
  }

  @Override
  protected float getInspectTrafficZoom(Location location) {
    float zoom = LIMITED_ACCESS_ZOOM;
    if (!(location instanceof DriveAboutLocation)) {
        // Without road information, fall back to the limited access zoom.
        zoom = LIMITED_ACCESS_ZOOM;
        mPrevInspectTrafficZoom = LIMITED_ACCESS_ZOOM;
    } else {
      DriveAboutLocation state = (DriveAboutLocation) location;
      Road road = state.getClosestRoad();
      // Off road, or with no closest road, the last chosen zoom is reused; it starts at 14.5, the
      // local zoom.
      if (!state.onRoad() || road == null) {
        // previous zoom
        zoom = mPrevInspectTrafficZoom;
      } else {
        // Roads with attribute 4 also reuse the previous zoom and leave it unchanged.
        if (road.hasAttribute(4)) {
          // previous zoom
          zoom = mPrevInspectTrafficZoom;
        } else {
          // Priority 128 and up gets the limited access zoom, 80 to 127 major arterial, below 80
          // local. Each choice is remembered for the cases that reuse the previous zoom.
          int priorityBand = road.getPriority();
          if (priorityBand >= 128) {
            zoom = LIMITED_ACCESS_ZOOM;
            mPrevInspectTrafficZoom = LIMITED_ACCESS_ZOOM;
          } else if (priorityBand >= 80) {
            zoom = MAJOR_ARTERIAL_TRAFFIC_ZOOM;
            mPrevInspectTrafficZoom = MAJOR_ARTERIAL_TRAFFIC_ZOOM;
          } else {
            zoom = LOCAL_TRAFFIC_ZOOM;
            mPrevInspectTrafficZoom = LOCAL_TRAFFIC_ZOOM;
          }
        }
      }
    }
    return zoom;
  }
}
