/*
 * Holds integer codes for the two travel modes and turns a code into its English label.
 */
package com.google.android.maps.driveabout.nav;

/**
 * Differentiates between the different possible travel modes.
 */
public final class TravelMode {

  public static final int DRIVING = 0;
  public static final int WALKING = 2;

  private TravelMode() {
  }

  public static String toString(int mode) {
    // A code with no case, such as 1, skips the switch and returns this empty string.
    String travelMode = "";
    switch (mode) {
    case TravelMode.DRIVING:
      travelMode = "Driving";
      break;
    case TravelMode.WALKING:
      travelMode = "Walking";
      break;
    }
    return travelMode;
  }
}
