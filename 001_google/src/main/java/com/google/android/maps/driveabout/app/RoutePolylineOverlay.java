/*
 * Draws a route line through a GL polyline overlay and can tint it by traffic speed with
 * per-vertex sub-texture indices. The indices are built once in the constructor, and only for
 * driving routes. On each camera update the traffic textures are turned on at zoom 15 or closer,
 * or when forced. Drawing happens only on pass 0, with a brighter line texture in night and hybrid
 * modes.
 */
package com.google.android.maps.driveabout.app;

import android.content.res.Resources;

import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.DrawMode;
import com.google.android.maps.driveabout.vector.GLPolylineOverlay;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.TexturePool;

import java.util.Collection;
import java.util.Iterator;

/**
 * Custom implementation of GLPolylineOverlay with the additional functionality
 * to show traffic speeds as sub-textures along the route.
 */
public class RoutePolylineOverlay extends GLPolylineOverlay {
  private static final int ROUTE_LINE_NUM_SUBTEXTURES_POWER = 3;
  /**
   * Volatile so that a value written by setForceTrafficTextures on another thread is seen by
   * updateCamera.
   */
  private volatile boolean mForceTrafficTextures;

  public RoutePolylineOverlay(Resources res, RouteDescription routeDescription) {
    super(routeDescription.getPolyline(), 8, ROUTE_LINE_NUM_SUBTEXTURES_POWER,
        createTrafficSubTextures(routeDescription),
        res.getDimension(R.dimen.glstrip_min_z));
    mForceTrafficTextures = false;
  }

  @Override
  public boolean updateCamera(Camera camera) {
    float zoom = camera.getZoom();
    // For example, zoom 15.0 shows traffic textures, while zoom 16 hides them unless they are
    // forced on.
    setDrawSubTextures(mForceTrafficTextures || zoom <= 15.0f);
    return super.updateCamera(camera);
  }

  @Override
  public void draw(GLState glState, Camera camera, int mode, int pass) {
    // Later passes return early, so the line is drawn at most once per frame.
    if (pass > 0) {
      return;
    }
    if (mode == DrawMode.NIGHT || mode == DrawMode.HYBRID) {
      setTextureResId(TexturePool.ID_ROUTE_LINE_BRIGHT);
    } else {
      setTextureResId(TexturePool.ID_ROUTE_LINE);
    }
    super.draw(glState, camera, mode, pass);
  }

  public void setForceTrafficTextures(boolean enabled) {
    this.mForceTrafficTextures = enabled;
  }

  /**
   * Returns null for any non-driving mode; otherwise it returns one entry per polyline vertex.
   */
  private static int[] createTrafficSubTextures(RouteDescription routeDescription) {
    int travelMode = routeDescription.getTravelMode();
    if (travelMode != TravelMode.DRIVING) {
      return null;
    }
    int numVertices = routeDescription.getPolyline().getNumVertices();
    int[] subTextures = new int[numVertices];
    Collection<RouteDescription.TrafficSpan> trafficSpans = routeDescription.getTrafficSpans();
    // With no traffic data, every vertex gets 1, the same index used for an unrecognised speed.
    if (trafficSpans == null) {
      for (int i = 0; i < subTextures.length; i++) {
        subTextures[i] = 1;
      }
    } else {
      for (Iterator<RouteDescription.TrafficSpan> j = trafficSpans.iterator(); j.hasNext();) {
        RouteDescription.TrafficSpan trafficSpan = j.next();
        int texture;
        switch (trafficSpan.getSpeed()) {
          case RouteDescription.TRAFFIC_STATUS_BLACK:
            texture = 2;
            break;
          case RouteDescription.TRAFFIC_STATUS_RED:
            texture = 3;
            break;
          case RouteDescription.TRAFFIC_STATUS_YELLOW:
            texture = 4;
            break;
          case RouteDescription.TRAFFIC_STATUS_GREEN:
            texture = 5;
            break;
          default:
            texture = 1;
            break;
        }
        int start = trafficSpan.getStart();
        int end = trafficSpan.getEnd();
        // A span sets vertices start+1 through end, so start 3 and end 6 sets 4, 5 and 6. Later
        // spans overwrite earlier ones where they overlap, and vertex 0 stays 0.
        for (int i = start + 1; i <= end; i++) {
          subTextures[i] = texture;
        }
      }
    }
    return subTextures;
  }
}
