package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.model.GeoPoint;

/*
 * Sends a stats event for a destination that is not here.
 */
public class DestinationNotHereStats {
  public static void logDestinationNotHere(String token, GeoPoint p) {
    String category = "B";
    StringBuilder sb = new StringBuilder();
    // The payload reads "|C=<token>|L=<latE6>,<lngE6>|", with coordinates in microdegrees.
    sb.append("|C=").append(token);
    sb.append("|L=").append(p.getLatitudeE6());
    sb.append(",").append(p.getLongitudeE6());
    sb.append('|');
    StatsLog.addEvent(category, sb.toString());
  }
}
