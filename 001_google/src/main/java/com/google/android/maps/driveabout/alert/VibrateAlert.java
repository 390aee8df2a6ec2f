/*
 * An alert that runs a fixed vibration pattern once, ignores volume and needs no audio focus.
 */
package com.google.android.maps.driveabout.alert;

import android.os.Vibrator;

public class VibrateAlert extends Alert {
  public static final long VIBRATE_LENGTH_MS = 500;
  private final Vibrator mVibrator;
  private final long[] mPattern;

  public VibrateAlert(Vibrator vibrator, long[] pattern) {
    mVibrator = vibrator;
    mPattern = pattern;
  }

  @Override
  public void setVolume(int volume) {
    // Not supported.
  }

  @Override
  public void play(OnDoneListener listener) {
    mVibrator.vibrate(mPattern, -1 /* no repeat */);
    // Vibration runs on its own, so the listener hears of completion right away, before the
    // pattern ends.
    if (listener != null) {
      listener.onDone(this);
    }
  }

  @Override
  public boolean requiresAudioFocus() {
    return false;
  }
}
