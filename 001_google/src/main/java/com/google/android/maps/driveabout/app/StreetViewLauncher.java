package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.Step;

/**
 * Opens the external panorama viewer (a "google.streetview:" VIEW intent) at a place: a map
 * item's panorama, a maneuver's panorama looking along the way out of it, or the arrival step's
 * panorama looking at the destination.
 */
public class StreetViewLauncher {
  private static final String TAG = "StreetViewLauncher";

  private StreetViewLauncher() {
  }

  /**
   * Opens the panorama of a map item; the address goes along as the view's title.
   */
  public static void launchStreetViewForMarker(Activity activity, String panoId, GeoPoint point,
      String address) {
    launch(activity, panoId, Point.fromGeoPoint(point), 0f, address);
  }

  public static void launchStreetViewForManeuverStep(Activity activity, Step step) {
    launch(activity, step.getStreetViewPanoId(), step.getLocation(), step.getOutgoingBearing(),
        null);
  }

  /**
   * Looks from the arrival step toward the destination the user asked for, or along the way in
   * when that has no point.
   */
  public static void launchStreetViewForArriveStep(Activity activity, Step step,
      GeoPoint destination) {
    Point from = step.getLocation();
    float yaw = destination == null ? step.getIncomingBearing()
        : (float) Point.bearing(from, Point.fromGeoPoint(destination));
    launch(activity, step.getStreetViewPanoId(), from, yaw, null);
  }

  private static void launch(Activity activity, String panoId, Point point, float yaw,
      String title) {
    StringBuilder uri = new StringBuilder("google.streetview:cbll=")
        .append(point.getLat()).append(',').append(point.getLng())
        .append("&cbp=1,").append(yaw).append(",,0,1.0");
    if (panoId != null) {
      uri.append("&panoid=").append(Uri.encode(panoId));
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
    if (title != null) {
      intent.putExtra(Intent.EXTRA_TITLE, title);
    }
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Util.logError(TAG, "No panorama viewer for " + intent);
    }
  }
}
