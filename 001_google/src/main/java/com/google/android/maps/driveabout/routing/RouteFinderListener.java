/*
 * Receives the outcome of an offline route search as a route description plus one of the status
 * codes below. RouteFinderInternal passes a null route with the no-endpoints and no-path statuses.
 */
package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.nav.RouteDescription;

/**
 * Callback for offline route finding results.
 */
public interface RouteFinderListener {
  
  public static final int STATUS_OKAY = 0;  
  public static final int STATUS_NO_ENDPOINTS_FOUND = 1;
  public static final int STATUS_NO_PATH_FOUND = 2;
  public static final int STATUS_ERROR = 3;
  
  public void handleOfflineRoute(
      RouteDescription offlineRouteDescription, int status);
}
