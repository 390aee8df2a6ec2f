package com.google.android.maps.driveabout.alert;

/**
 * An interface to create an alert from a message.
 *
 */
public interface SpeechGenerator extends AlertGenerator {

  /**
   * Callback to receive results of an asynchronous alert generation
   * @see SpeechGenerator#generateAlert(SpeechMessage, AlertCallback).
   */
  public interface AlertCallback {
    /**
     * Callback to receive an alert from speech generation.
     * 
     * @param message the source message for the alert.
     * @param alert the newly generated alert, or null if one was not generated.
     */
    public void handleAlert(SpeechMessage message, Alert alert);
  }
  
  /**
   * Asynchronously generates a speech alert from a speech message.
   * 
   * @param message Message to create alert from.
   * @param callback Callback to retrieve the returned alert.
   */
  public void generateAlert(SpeechMessage message, AlertCallback callback);

  /**
   * Returns an identification string for the speech engine currently in use.
   */
  public String getSpeechEngine();
}
