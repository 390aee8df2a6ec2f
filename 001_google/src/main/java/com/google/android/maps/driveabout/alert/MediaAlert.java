package com.google.android.maps.driveabout.alert;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.google.android.maps.driveabout.Util;
import com.google.common.io.IoUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An alert that plays a sound through a MediaPlayer.
 */
public class MediaAlert extends Alert {
  /**
   * Delay after playback completes before the completion is handled.
   */
  protected static final long COMPLETION_DELAY_MS = 50;

  /**
   * Generates a MediaPlayer for a given resource.
   *
   * @param context The context used to get resources.
   * @param resource The resource id of the mp3 to generate an alert from.
   * @param handler The Handler to use for a message and a delay
   * @return An Alert that will play the specified resource, or {@code null} if
   *         the resource cannot be read.
   */
  public static Alert fromResource(Context context, int resource, Handler handler) {
    AssetFileDescriptor afd = context.getResources().openRawResourceFd(resource);
    if (afd == null) {
      return null;
    }

    MediaPlayer mp = new MediaPlayer();
    // Chimes and file alerts both play on the system stream.
    mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);

    try {
      mp.setDataSource(afd.getFileDescriptor(),
          afd.getStartOffset(), afd.getLength());
      afd.close();
      mp.prepare();
      return new MediaAlert(mp, handler);
    } catch (IllegalArgumentException e) {
      Util.logException("Error loading sound file from resource", e);
    } catch (IllegalStateException e) {
      Util.logException("Error loading sound file from resource", e);
    } catch (IOException e) {
      Util.logException("Error loading sound file from resource", e);
    }
    mp.release();
    return null;
  }

  /**
   * Generates a MediaAlert for an mp3 file.
   *
   * @param mp3 The file containing the mp3 to turn into an Alert.
   * @param handler The Handler to use to signal completion
   * @return An Alert that will play the specified resource, or {@code null} if
   *         the resource cannot be read.
   */
  public static Alert fromFile(File mp3, Handler handler) {
    MediaPlayer mp = null;
    FileInputStream stream = null;
    try {
      mp = new MediaPlayer();
      mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);
      stream = new FileInputStream(mp3);
      FileDescriptor fd = stream.getFD();
      mp.setDataSource(fd);
      mp.prepare();
      stream.close();
      return new MediaAlert(mp, handler);
    } catch (IOException e) {
      Util.logException("Exception creating MediaAlert from file", e);
      if (mp != null) {
        mp.release();
      }
      IoUtil.closeInputStream(stream);
    }
    return null;
  }

  private MediaPlayer mPlayer;

  private final Handler mHandler;

  /**
   * The scaled volume for this alert.
   */
  private float mScaledVolume;

  MediaAlert(MediaPlayer player, Handler handler) {
    mPlayer = player;
    mHandler = handler;
  }

  @Override
  public synchronized void play(final OnDoneListener listener) {
    // The player is released after its first completion, so a second play reports done at once and
    // plays nothing.
    if (mPlayer == null) {
      listener.onDone(this);
      return;
    }
    // The volume is applied at start because setVolume pushes it only to a player that is already
    // playing.
    mPlayer.setVolume(mScaledVolume, mScaledVolume);
    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      public void onCompletion(MediaPlayer mp) {
        // TODO: Remove dependencies on the Handler for synchronization.
        mHandler.postDelayed(new Runnable() {
          public void run() {
            MediaAlert.this.onCompletion(listener);
          }
        }, COMPLETION_DELAY_MS);
      }
    });
    mPlayer.start();
  }

  @Override
  public synchronized void setVolume(int volume) {
    // Each step doubles the gain. Volume 7 or more gives 128/128 = 1.0, volume 3 gives 8/128 =
    // 0.0625, and 0 or less is silent.
    mScaledVolume =
        (volume <= 0) ? 0.0f : (1 << Math.min(MAX_VOLUME, volume)) / 128.0f;
    if (mPlayer != null && mPlayer.isPlaying()) {
      mPlayer.setVolume(mScaledVolume, mScaledVolume);
    }
  }

  /**
   * Stops and clears the player.
   */
  private synchronized void stopPlayer() {
    // After this mPlayer is null, so later play calls finish immediately.
    mPlayer.stop();
    mPlayer.release();
    mPlayer = null;
  }

  private void onCompletion(OnDoneListener listener) {
    stopPlayer();
    if (listener != null) {
      listener.onDone(this);
    }
  }
}
