package com.google.android.maps.driveabout.alert;

/**
 * Generates an alert when passed a message composed of two alerts each with
 * their own message.
 */
public class CompositeSpeechGenerator implements SpeechGenerator {

  /**
   * Joins two asynchronous results by matching each message by reference against the distance and
   * base parts, so arrival order does not matter.
   */
  private static class MessageWithDistanceCallback
      implements AlertCallback {

    private Alert mDistanceAlert;

    private Alert mBaseAlert;

    private AlertCallback mCallback;

    private SpeechMessageWithDistance mMessage;

    public MessageWithDistanceCallback(SpeechMessageWithDistance message,
        AlertCallback callback) {
      mMessage = message;
      mCallback = callback;
    }

    public void handleAlert(SpeechMessage message, Alert alert) {
      if (alert == null) {
        // If either didn't generate an alert, we can't generate an alert,
        // so we're done.
        notify(null);
      }

      if (message == mMessage.getDistance()) {
        mDistanceAlert = alert;
      } else if (message == mMessage.getBase()) {
        mBaseAlert = alert;
      }

      // Both parts are required; the composite speaks the distance first, then the base.
      if (mCallback != null && mDistanceAlert != null && mBaseAlert != null) {
        notify(new CompositeAlert(new Alert[] { mDistanceAlert, mBaseAlert }));
      }
    }

    /**
     * Clearing mCallback makes the outer callback fire at most once.
     */
    private void notify(Alert alert) {
      if (mCallback != null) {
        mCallback.handleAlert(mMessage, alert);
        mCallback = null;
      }
    }
  }

  private final SpeechGenerator mGenerator;

  public CompositeSpeechGenerator(SpeechGenerator generator) {
    mGenerator = generator;
  }

  public void generateAlert(SpeechMessage message, AlertCallback callback) {
    if (message instanceof SpeechMessageWithDistance) {
      SpeechMessageWithDistance messageWithDistance =
          (SpeechMessageWithDistance) message;
      MessageWithDistanceCallback myCallback =
          new MessageWithDistanceCallback(messageWithDistance, callback);
      // Both requests share one collector, which tells them apart by message identity.
      mGenerator.generateAlert(messageWithDistance.getDistance(), myCallback);
      mGenerator.generateAlert(messageWithDistance.getBase(), myCallback);
    } else {
      mGenerator.generateAlert(message, callback);
    }
  }

  public Alert getAlert(SpeechMessage message) {
    Alert result = null;
    if (message instanceof SpeechMessageWithDistance) {
      // If we have a message with a distance, we have to return a composite
      // alert.  However, if either sub-alert is null, we can't build a
      // CompositeAlert.
      SpeechMessageWithDistance messageWithDistance =
          (SpeechMessageWithDistance) message;
      Alert distanceAlert =
          mGenerator.getAlert(messageWithDistance.getDistance());
      Alert baseAlert = mGenerator.getAlert(messageWithDistance.getBase());
      // The synchronous path returns null when either part is missing.
      if (distanceAlert != null && baseAlert != null) {
        result = new CompositeAlert(new Alert[] { distanceAlert, baseAlert });
      }
    } else {
      result = mGenerator.getAlert(message);
    }
    return result;
  }

  public void reset() {
    mGenerator.reset();
  }

  public String getSpeechEngine() {
    return mGenerator.getSpeechEngine();
  }

  public void onDestroy() {
    mGenerator.onDestroy();
  }
}
