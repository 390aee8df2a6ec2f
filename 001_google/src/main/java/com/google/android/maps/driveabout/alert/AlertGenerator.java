package com.google.android.maps.driveabout.alert;

/**
 * Generates alerts that can be played immediately.
 */
public interface AlertGenerator {
  /**
   * Returns an alert for the given message.
   * Can optionally return null if no Alert is available.
   * 
   * @param message a message 
   */
  Alert getAlert(SpeechMessage message);
  /**
   * Drops pending work; the generator stays usable afterwards.
   */
  void reset();
  /**
   * Releases the generator's underlying resources.
   */
  void onDestroy();
}
