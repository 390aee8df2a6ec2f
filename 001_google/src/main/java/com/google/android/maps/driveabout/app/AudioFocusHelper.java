/*
 * Claims and releases exclusive sound output for alerts: requestFocus solos the system stream and,
 * on SDK 8 and later, also takes transient audio focus; abandonFocus undoes both. The create
 * factory picks the subclass that supplies the focus calls, and the base class tracks which of the
 * two calls ran last.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * A class that helps with handling audio focus across different versions of the
 * Android SDK.
 */
public abstract class AudioFocusHelper {

  protected final AudioManager mAudioMgr;
  private boolean mHasFocus;

  public static AudioFocusHelper create(Context context) {
    if (Build.VERSION.SDK_INT >= 8) {
      return new FroyoAudioFocusHelper(context);
    } else {
      return new EclairAudioFocusHelper(context);
    }
  }

  AudioFocusHelper(Context context) {
    mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }
  
  public void requestFocus() {
    requestFocusInternal();
    // Soloing STREAM_SYSTEM mutes the other streams until abandonFocus unsolos it.
    mAudioMgr.setStreamSolo(AudioManager.STREAM_SYSTEM, true);
    mHasFocus = true;
  }
  
  public void abandonFocus() {
    // Release runs in the reverse order of requestFocus: unsolo first, then drop focus.
    mAudioMgr.setStreamSolo(AudioManager.STREAM_SYSTEM, false);
    abandonFocusInternal();
    mHasFocus = false;
  }
  
  public boolean hasFocus() {
    return mHasFocus;
  }
  
  protected abstract void requestFocusInternal();
  
  protected abstract void abandonFocusInternal();
  
  private static class EclairAudioFocusHelper extends AudioFocusHelper {

    EclairAudioFocusHelper(Context context) {
      super(context);
    }

    @Override
    protected void requestFocusInternal() {
      // Nothing to do.
    }

    @Override
    protected void abandonFocusInternal() {
      // Nothing to do.
    }
  }

  private static class FroyoAudioFocusHelper extends AudioFocusHelper {

    FroyoAudioFocusHelper(Context context) {
      super(context);
    }
    
    @Override
    protected void requestFocusInternal() {
      // Transient gain asks for focus for a short time; with a null listener no focus-change
      // callbacks arrive.
      mAudioMgr.requestAudioFocus(/* onAudioFocusChangeListener= */ null,
                                  AudioManager.STREAM_SYSTEM,
                                  AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    
    @Override
    protected void abandonFocusInternal() {
      mAudioMgr.abandonAudioFocus(/* onAudioFocusChangeListener= */ null);
    }
  }
}
