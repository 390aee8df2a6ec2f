/*
 * Records one voice comment from the microphone into a caller-supplied file while a recording
 * dialog shows the live sound level. The recorder, tone generator and countdown timer sit behind
 * small proxy interfaces so the package-private constructor can take substitutes. A call to record
 * prepares and starts the recorder and timer; the dialog's done button, the dialog's cancel, or
 * the timer running out ends it. Each of these paths stops and releases the recorder and passes to
 * the completion callback whether the recording counts as canceled.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.CountDownTimer;

import com.google.android.maps.driveabout.Util;

import java.io.File;
import java.io.IOException;

/**
 * This class abstracts the ugly details of recording a voice comment.
 */
public class VoiceCommentRecorder {
  // VisibleForTesting
  interface MediaRecorderProxy {
    int getMaxAmplitude();
    void prepare() throws IOException, IllegalStateException;
    void release();
    void reset();
    void setAudioEncoder(int audio_encoder);
    void setAudioSource(int audio_source);
    void setOutputFile(String path);
    void setOutputFormat(int output_format);
    void start() throws IllegalStateException;
    void stop() throws IllegalStateException;
  }

  // VisibleForTesting
  interface ToneGeneratorProxy {
    void startTone(int toneType);
    void stopTone();
  }

  // VisibleForTesting
  interface CountDownTimerProxy {
    void cancel();
    void finish();
    void start();
  }

  public interface RecordingCompleteCallback {
    public void recordingComplete(boolean wasCanceled);
  }

  // Visible for testing.
  static final int MAX_RECORDING_TIME_MS = 15000;
  private static final int MILLIS_PER_SECOND = 1000;
  /**
   * Level samples per second; with MILLIS_PER_SECOND this gives a 100 ms tick interval.
   */
  private static final int RECORDING_LEVEL_SAMPLE_FREQUENCY = 10;

  private final NavigationViewInterface mNavView;
  /**
   * Set to null once released, so stopRecording and the failure path never touch a released
   * recorder twice.
   */
  private MediaRecorderProxy mRecorder;
  private final ToneGeneratorProxy mToneGenerator;

  private File mVoiceFeedbackFile;

  private RecordingCompleteCallback mRecordingCompleteCallback;

  /**
   * Only ever set to true, so each instance can run record at most once; a second call throws.
   */
  private boolean mRecordStarted;

  /**
   * Null only briefly in the public constructor, until createCountDownTimer replaces it.
   */
  private CountDownTimerProxy mRecordingCountDownTimer;

  // VisibleForTesting
  VoiceCommentRecorder(NavigationViewInterface navView, MediaRecorderProxy recorder,
                       ToneGeneratorProxy toneGenerator, CountDownTimerProxy timer) {
    mNavView = navView;
    mRecorder = recorder;
    mToneGenerator = toneGenerator;
    mRecordingCountDownTimer = timer;
    // The source must be set before the output format and encoder, as MediaRecorder requires.
    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
  }

  public VoiceCommentRecorder(NavigationViewInterface navView) {
    this(navView, createMediaRecorder(), createToneGenerator(), null);

    // Built here rather than passed to this(...) because the anonymous timer refers to this
    // instance; 15000 ms total, ticking every 1000 / 10 = 100 ms.
    mRecordingCountDownTimer = createCountDownTimer(MAX_RECORDING_TIME_MS,
      MILLIS_PER_SECOND / RECORDING_LEVEL_SAMPLE_FREQUENCY);
  }

  private static MediaRecorderProxy createMediaRecorder() {
    return new MediaRecorderProxy() {
      private final MediaRecorder mRecorder = new MediaRecorder();

      @Override
      public int getMaxAmplitude() {
        return mRecorder.getMaxAmplitude();
      }

      @Override
      public void prepare() throws IOException, IllegalStateException {
        mRecorder.prepare();
      }

      @Override
      public void release() {
        mRecorder.release();
      }

      @Override
      public void reset() {
        mRecorder.reset();
      }

      @Override
      public void setAudioEncoder(int audio_encoder) {
        mRecorder.setAudioEncoder(audio_encoder);
      }

      @Override
      public void setAudioSource(int audio_source) {
        mRecorder.setAudioSource(audio_source);
      }

      @Override
      public void setOutputFile(String path) {
        mRecorder.setOutputFile(path);
      }

      @Override
      public void setOutputFormat(int output_format) {
        mRecorder.setOutputFormat(output_format);
      }

      @Override
      public void start() throws IllegalStateException {
        mRecorder.start();
      }

      @Override
      public void stop() throws IllegalStateException {
        mRecorder.stop();
      }
    };
  }

  /** Shared by all recorders so that only one native tone generator is held. */
  private static ToneGenerator sToneGenerator;

  /**
   * Synchronized so concurrent callers cannot each create a native tone generator; the proxies
   * returned all wrap the same one.
   */
  private static synchronized ToneGeneratorProxy createToneGenerator() {
    if (sToneGenerator == null) {
      sToneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
    }
    final ToneGenerator toneGenerator = sToneGenerator;
    return new ToneGeneratorProxy() {
      private final ToneGenerator mToneGenerator = toneGenerator;

      @Override
      public void startTone(int toneType) {
        mToneGenerator.startTone(toneType);
      }

      @Override
      public void stopTone() {
        mToneGenerator.stopTone();
      }
    };
  }

  private CountDownTimerProxy createCountDownTimer(long millisInFuture, long countDownInterval) {
    return new CountDownTimerProxy() {
      private final CountDownTimer mTimer = new CountDownTimer(millisInFuture, countDownInterval) {

        // Guards against onFinish running twice, once from finish() and once when the real timer
        // expires, and silences ticks after it.
        private boolean mFinished;

        @Override
        public synchronized void onFinish() {
          if (!mFinished) {
            VoiceCommentRecorder.this.onTimerFinish();
          }
          mFinished = true;
        }

        @Override
        public synchronized void onTick(long millisUntilFinished) {
          if (!mFinished) VoiceCommentRecorder.this.onTimerTick(millisUntilFinished);
        }
      };

      @Override
      public void start() {
        mTimer.start();
      }

      @Override
      public void cancel() {
        mTimer.cancel();
      }

      @Override
      public void finish() {
        // Runs the finish logic at once instead of waiting for the timer to expire.
        mTimer.onFinish();
      }
    };
  }

  /**
   * Record to the soundFile, this recording will stop either by the user hitting stop or after
   * {@link #MAX_RECORDING_TIME_MS} milliseconds which ever comes first. When the recording is
   * completed cb will be called. If the recording failed to start (like if soundFile can't
   * be written to) cb will be called upon failure.
   * @param soundFile The file to record sound to.
   * @param cb The callback to call when the recording either completed, or canceled, or
   *           failed to start.
   */
  public void record(File soundFile, RecordingCompleteCallback cb) {
    // Throws before any state changes, so the first recording's file and callback stay intact.
    if (mRecordStarted) {
      throw new IllegalStateException("A recording was already started.");
    }
    mRecordStarted = true;
    mRecorder.setOutputFile(soundFile.getPath());
    mVoiceFeedbackFile = soundFile;
    mRecordingCompleteCallback = cb;
    // The done and cancel listeners given here are what end a normal recording.
    mNavView.showRecordingDialog(151, mDoneListener, mCancelListener);
    try {
      mRecorder.prepare();
    } catch (IOException e) {
      Util.logException("Could not record to: " + soundFile.getPath(), e);
      // The recorder is reset, released and nulled so a later stopRecording skips it; the callback
      // then reports the failure as a cancel.
      mRecorder.reset();
      mRecorder.release();
      mRecorder = null;
      mNavView.hideRecordingDialog(false);
      if (mRecordingCompleteCallback != null) {
        mRecordingCompleteCallback.recordingComplete(true);
        mRecordingCompleteCallback = null;
      }
      return;
    }
    // The beep comes before start so the user hears when capture begins.
    mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    mRecorder.start();
    mRecordingCountDownTimer.start();
  }

  private final DialogInterface.OnClickListener mDoneListener
      = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
      // Keeps the file; the timer is canceled so onTimerFinish cannot also report completion.
      stopRecording(false);
      mRecordingCountDownTimer.cancel();
      if (mRecordingCompleteCallback != null) {
        mRecordingCompleteCallback.recordingComplete(false);
        mRecordingCompleteCallback = null;
      }
    }
  };

  private final DialogInterface.OnCancelListener mCancelListener =
      new DialogInterface.OnCancelListener() {
    @Override
    public void onCancel(DialogInterface dialog) {
      // A dialog cancel deletes the partly written file and reports wasCanceled as true.
      stopRecording(true);
      mRecordingCountDownTimer.cancel();
      if (mRecordingCompleteCallback != null) {
        mRecordingCompleteCallback.recordingComplete(true);
        mRecordingCompleteCallback = null;
      }
    }
  };

  /**
   * Amplitude mapped to a full-scale level of 1.0; louder readings are clamped.
   */
  private static final float MAX_LEVEL = 20000f;

  /* package */ void onTimerTick(long millisUntilFinished) {
    // Update the sound level indicator in the recording dialog.
    int level = mRecorder.getMaxAmplitude();
    // For example an amplitude of 5000 gives 0.25, while 30000 gives 1.5, clamped to 1.0.
    float amp = level / MAX_LEVEL;
    if (amp > 1.0f) {
      amp = 1.0f;
    }
    // Elapsed time converted to a sample index; with 14300 ms left, (15000 - 14300) * 10 / 1000 =
    // 7.
    int sampleNum = (int) ((MAX_RECORDING_TIME_MS - (int) millisUntilFinished)
        * RECORDING_LEVEL_SAMPLE_FREQUENCY / (float) MILLIS_PER_SECOND);
    mNavView.setRecordingSample(sampleNum, amp);
  }

  /* package */ void onTimerFinish() {
    // Play a sound when we force the dialog closed.
    mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
    // Passes false, so a recording cut off by the time limit keeps its file and completes as not
    // canceled.
    stopRecording(false);
    mNavView.hideRecordingDialog(false);
    if (mRecordingCompleteCallback != null) {
      mRecordingCompleteCallback.recordingComplete(false);
      mRecordingCompleteCallback = null;
    }
  }

  private void stopRecording(boolean deleteFile) {
    // Null after the failure path in record or an earlier stop, so stop and release happen at most
    // once.
    if (mRecorder != null) {
      mRecorder.stop();
      mRecorder.release();
      mRecorder = null;
    }
    if (deleteFile) {
      // Requires record to have set mVoiceFeedbackFile first.
      mVoiceFeedbackFile.delete();
    }
  }
}
