/*
 * A silent alert: play reports completion to a non-null listener at once, without needing audio
 * focus.
 */
package com.google.android.maps.driveabout.alert;

public class SuppressedAlert extends Alert {
  
  @Override
  public void play(OnDoneListener listener) {
    if (listener != null) {
      listener.onDone(this);
    }
  }

  @Override
  public boolean requiresAudioFocus() {
    return false;
  }
  
  @Override
  public void setVolume(int volume) {
  }
}
