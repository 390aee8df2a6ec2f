package com.google.android.maps.driveabout.alert;

import java.util.ArrayList;

/**
 * An alert that plays several sub-alerts in sequence.
 *
 */
public class CompositeAlert extends Alert {

  /**
   * A new Player is created per play call, so each playback keeps its own position. Each sub-alert
   * starts from the previous one's onDone.
   */
  private class Player implements OnDoneListener {
    private int mNextToPlay;
    private final OnDoneListener mFinalListener;

    public Player(OnDoneListener listener) {
      mFinalListener = listener;
    }

    // Implements OnDoneListener.
    public void onDone(Alert alert) {
      // When none remain, the outer listener receives the composite, not the last sub-alert.
      if (!playNext()) {
        mFinalListener.onDone(CompositeAlert.this);
      }
    }

    /**
     * Plays the next sub-alert if there is one queued up.
     *
     * @return {@code true} if there was another queued-up alert; {@code false}
     *         if there are no more alerts to play.
     */
    public boolean playNext() {
      if (mNextToPlay >= mSubalerts.length) {
        return false;
      }

      Alert alert = mSubalerts[mNextToPlay];
      // The index advances before play because play may call onDone synchronously (MediaAlert does
      // without a player), which re-enters playNext.
      mNextToPlay++;
      alert.play(this);
      return true;
    }
  }

  /**
   * Builder to build a CompositeAlert (or an individual alert if there is only
   * one to play).
   */
  public static class Builder {
    ArrayList<Alert> mSubalerts = new ArrayList<Alert>();

    /**
     * Adds an Alert to the set that will be played.
     *
     * @param alert The a single alert.
     */
    public void add(Alert alert) {
      if (alert != null) {
        mSubalerts.add(alert);
      }
    }

    /**
     * Builds the composite alert.
     *
     * @return An Alert that plays all of the alerts passed in the order given.
     *         If only one alert is added, the returned value will be just the
     *         single alert. If no alerts are added, null is returned.
     */
    public Alert build() {
      // Nulls were dropped in add, so a single non-null alert is returned unwrapped.
      return mSubalerts.isEmpty() ? null
          : mSubalerts.size() == 1 ? mSubalerts.get(0)
              : new CompositeAlert(mSubalerts.toArray(new Alert[mSubalerts
                  .size()]));
    }
  }

  private final Alert[] mSubalerts;

  public CompositeAlert(Alert[] subalerts) {
    // The array is kept as passed, and getAlertsForTest hands out the same array.
    mSubalerts = subalerts;
  }

  @Override
  public void play(OnDoneListener listener) {
    Player player = new Player(listener);
    player.playNext();
  }

  @Override
  public void setVolume(int volume) {
    for (int i = 0; i < mSubalerts.length; i++) {
      mSubalerts[i].setVolume(volume);
    }
  }

  @Override
  public boolean requiresAudioFocus() {
    boolean result = false;
    for (Alert alert : mSubalerts) {
      if (alert.requiresAudioFocus()) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * For unit tests only.
   */
  public Alert[] getAlertsForTest() {
    return mSubalerts;
  }
}
