/*
 * Writes a location as one space-separated line for the event log, and parses such a line back for
 * playback. The field order is time, longitude, latitude, accuracy, bearing, speed, and
 * fromLogString reads the fields at the same positions that toLogString writes. A missing bearing
 * or speed is written as -1.
 */
package com.google.android.maps.driveabout.location;

import android.location.Location;

/**
 * Nav's location class, used to write events to the log for later playback.
 * 
 */
public class EventLogLocation extends Location {
  private static final int NUM_FIELDS = 6;
  
  public EventLogLocation(Location location) {
    super(location);
  }
  
  public EventLogLocation(String provider) {
    super(provider);
  }
  
  public String toLogString() {
    StringBuilder output = new StringBuilder();
    output.append(getTime()).append(" ");
    output.append(getLongitude()).append(" ");
    output.append(getLatitude()).append(" ");
    output.append(getAccuracy()).append(" ");
    if (hasBearing()) {
      output.append(getBearing());
    } else {
      // On parsing, any negative value here leaves the bearing unset; the speed field works the
      // same way.
      output.append("-1");
    }
    output.append(" ");
    if (hasSpeed()) {
      output.append(getSpeed());
    } else {
      output.append("-1");
    }
    return output.toString();
  }
  
  public static Location fromLogString(String provider, String logString) {
    EventLogLocation result = new EventLogLocation(provider);
    String[] parts = logString.split(" ");
    // A line with fewer than six fields yields null, and fields past the sixth are ignored; a
    // field that is not a number makes the parse call throw NumberFormatException.
    if (parts.length < NUM_FIELDS) {
      result = null;
    } else {
      
      result.setTime(Long.parseLong(parts[0]));
      result.setLongitude(Double.parseDouble(parts[1]));
      result.setLatitude(Double.parseDouble(parts[2]));
      result.setAccuracy(Float.parseFloat(parts[3]));
      float bearing = Float.parseFloat(parts[4]);
      // A bearing of 0 is kept; only a negative value marks it as absent.
      if (bearing >= 0) {
        result.setBearing(bearing);
      }
      float speed = Float.parseFloat(parts[5]);
      if (speed >= 0) {
        result.setSpeed(speed);
      }
    }
    return result;
  }
}
