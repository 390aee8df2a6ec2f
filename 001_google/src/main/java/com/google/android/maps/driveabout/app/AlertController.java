package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.alert.Alert;
import com.google.android.maps.driveabout.alert.AlertGenerator;
import com.google.android.maps.driveabout.alert.AndroidTtsAlertGenerator;
import com.google.android.maps.driveabout.alert.CannedMessage;
import com.google.android.maps.driveabout.alert.CannedSpeechAlertGenerator;
import com.google.android.maps.driveabout.alert.CannedSpeechManager;
import com.google.android.maps.driveabout.alert.ChimeOnlyAlertGenerator;
import com.google.android.maps.driveabout.alert.CompositeAlert;
import com.google.android.maps.driveabout.alert.CompositeSpeechGenerator;
import com.google.android.maps.driveabout.alert.SpeechGenerator;
import com.google.android.maps.driveabout.alert.SpeechMessage;
import com.google.android.maps.driveabout.alert.SpeechMessageWithDistance;
import com.google.android.maps.driveabout.alert.VibrateAlertGenerator;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.util.Settings;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A class to control alert output, chimes, ...
 */
public class AlertController {
  public static final int MODE_AUDIO = 0x1;
  public static final int MODE_VIBRATE = 0x2;

  /**
   * The logging tag for this class.
   */
  private static final String TAG = "AlertController";
  
  /**
   * The audio stream used for volume feedback tones.
   */
  public static final int STREAM_TYPE = AudioManager.STREAM_SYSTEM;

  /**
   * The number of {@link GuidanceEvent}s that will be prefetched.
   */
  private static final int AGGRESSIVE_PREFETCHING_EVENTS_NUMBER = 10;

  /**
   * Coefficient used to calculate the upper bound of the 
   * GuidanceEvent re-generation threshold.
   */
  private static final float GUIDANCE_EVENT_TOLERANCE_RATIO_AFTER = 0.4f;

  /**
   * Coefficient used to calculate the lower bound of the 
   * GuidanceEvent re-generation threshold.
   */
  private static final float GUIDANCE_EVENT_TOLERANCE_RATIO_BEFORE = 0.2f;

  /**
   * A callback for {@link AlertController#promptUserToDescribeMapIssue}
   * to notify the caller that it may proceed with its task.  The caller
   * can use this to wait for an TTS prompt to play before proceeding.
   */
  public interface OnDoneListener {
    /**
     * Called when it is okay to proceed with some process.
     */
    void onDone();
  }

  private class OnTtsInitListener implements AndroidTtsAlertGenerator.OnInitListener {
    public void onInit(final int status) {
      mHandler.post(new Runnable() {
        // Posted to the handler because the call might not come from the main thread:
        public void run() {
          handleTtsInit(status);
        }
      });
    }
  }

  /**
   * A single play job.  The job is controlled by two events: whether or not
   * the alert has been generated (e.g. does it have an {@link Alert} instance),
   * or has a timeout occurred waiting for all the alerts to be generated.  In
   * both cases we then play the alert.
   */
  class PlayJob implements SpeechGenerator.AlertCallback {
    /**
     * How long to wait before proceeding with alert playback?
     */
    private static final long WAIT_TIME_MILLIS = 2000;

    /**
     * The message for this job.
     */
    private final SpeechMessage mMessage;

    /**
     * The alert that was created to run.
     */
    private Alert mAlert;

    /**
     * The listener client to notify when the job is done.
     */
    private final OnDoneListener mListener;

    /**
     * The runnable waiting to be called as a timeout on waiting for
     * all alerts to be generated.
     */
    private Runnable mTimeoutRunnable;

    /**
     * Create a new play job for the given event.
     *
     * @param message the alert to play
     * @param listener the listener to notify when done
     */
    public PlayJob(SpeechMessage message, OnDoneListener listener) {
      mMessage = message;
      mListener = listener;
    }

    /**
     * Can we play this alert after the given job?
     * @param job the job in question
     * @return true if it's cool to play now, false if we must defer
     */
    public boolean canPlayAfter(PlayJob job) {
      // A new job is accepted behind the current one only when either message has no guidance
      // event, this message's event has type 2, or the two events belong to different steps. Two
      // alerts for the same step are never queued together; the later one is dropped by
      // startOrQueueMessage.
      return mMessage.getGuidanceEvent() == null
          || job.mMessage.getGuidanceEvent() == null
          || mMessage.getGuidanceEvent().getType() == GuidanceEvent.SUCCESS_EVENT
          || mMessage.getGuidanceEvent().getStep()
                != job.mMessage.getGuidanceEvent().getStep();
    }

    /**
     * Plays the alert if it can be created now, otherwise waits for its
     * generation.
     */
    public synchronized void playOrDefer() {
      // playOrDefer and handleAlert both lock this job. A generation callback arriving on another
      // thread therefore waits until defer has registered the timeout, then cancels it and plays
      // at once.
      if (createAlert(false)) {
        play();
      } else {
        defer();
      }
    }

    /**
     * Force the given alert to play, regardless of how long it takes
     * to set up.
     */
    public void playNow() {
      createAlert(true);
      play();
    }

    /**
     * Determine what alert should be created.
     * If it requires TTS stuff and has been called before, we always go
     * ahead.
     *
     * @return whether or not we can proceed or have to wait for generation.
     */
    boolean createAlert(boolean ttsForced) {
      boolean result = true;
      // mAlert is built at most once per job; once set, later calls return true and replay the
      // same alert. A pending timeout means generation was already requested, so an unforced call
      // only reports that it must keep waiting.
      if (mAlert == null) {
        // If we have not already tried to create the alert:
        if (ttsForced || mTimeoutRunnable == null) {
          CompositeAlert.Builder builder = new CompositeAlert.Builder();

          if (isVibrationActive()) {
            builder.add(mVibrateGenerator.getAlert(mMessage));
          }

          if (isAudioActive()) {
            Alert speechAlert = null;
            if (mTtsGenerator != null) {
              // We have a TTS engine to generate the alert.
              speechAlert = mTtsGenerator.getAlert(mMessage);

              if (speechAlert == null && !ttsForced) {
                // Since we don't have an alert yet and we don't insist on
                // force-playing, send the generate request and notify me
                // later:
                mTtsGenerator.generateAlert(mMessage, PlayJob.this);
                // Returning here discards the builder, including any vibration alert. It is built
                // again when createAlert(true) runs after the callback or the 2000 ms timeout.
                return false;
              }
            }

            // Also reached when forced while TTS still has no alert, so a timed-out job falls back
            // to canned speech instead of waiting longer.
            if (speechAlert == null) {
              // We don't have a TTS engine which could generate the alert
              // anyway, or it all failed, so we fall back to canned messages:
              speechAlert = mCannedSpeechGenerator.getAlert(mMessage);
            }

            // With neither TTS nor canned speech available, the chime alone still signals the
            // event.
            if (mIsChimeEnabled || speechAlert == null) {
              // If chime is enabled in the settings or we don't have
              // a spoken alert to play, then include the chime:
              builder.add(mChimeGenerator.getAlert(mMessage));
            }
            builder.add(speechAlert);
          }
          mAlert = builder.build();
        } else {
          // Stop and wait before you create an alert...
          result = false;
        }
      }
      return result;
    }

    /**
     * Play the alert now.
     */
    private void play() {
      // With no alert the job completes at once, so the next queued job can start.
      if (mAlert == null) {
        handleAlertDone();
      } else {
        if (mAlert.requiresAudioFocus() && !mAudioFocus.hasFocus()) {
          mAudioFocus.requestFocus();
        }

        // The alert stays silent (0 volume) unless audio is active.
        int volume = isAudioActive() ? mAudioVolume : 0;
        // The alert still plays at volume 0, so vibration and the completion callback still
        // happen.
        mAlert.setVolume(volume);
        mAlert.play(new Alert.OnDoneListener() {
          public void onDone(Alert alert) {
            // A completion for a different alert is reported to the server but still counts as
            // this job's completion, so the queue keeps advancing.
            if (alert != mAlert) {
              String errorMessage =
                  "Expected completion of: " + mAlert + " but was: " + alert;
              Util.sendErrorToServer(TAG, errorMessage);
            }
            handleAlertDone();

            // Signal any listeners that it's cool to clean up now:
            if (mListener != null) {
              mListener.onDone();
            }
          }
        });
      }
    }

    /**
     * Called if you're done waiting for alerts to be
     * generated.  Remember, we get this even if we generation fails,
     * so check if the alert is null.
     *
     * @param message the message that was processed
     * @param alert the alert which was generated
     */
    public synchronized void handleAlert(SpeechMessage message, Alert alert) {
      // mTimeoutRunnable is null once the timeout has fired, so a late callback does nothing and
      // the job is not played twice.
      if (mTimeoutRunnable != null) {
        // We were forcing a wait on generation and the playback hasn't
        // been triggered, so we need to queue it up:
        mHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutRunnable = null;
        playNow();
      }
    }

    /**
     * Send the alert into a holding pattern and wait for it to be created.
     */
    private synchronized void defer() {
      mTimeoutRunnable = new Runnable() {
        public void run() {
          // Runs on the handler thread. The null check under the job lock keeps it from playing
          // the job again if handleAlert already cancelled it.
          synchronized (PlayJob.this) {
            // Either we timed out or the runnable was removed
            if (mTimeoutRunnable != null) {
              mTimeoutRunnable = null;
              playNow();
            }
          }
        }
      };
      // If generation never reports back, the job plays after WAIT_TIME_MILLIS (2000 ms) with
      // whatever alert can be built by then.
      mHandler.postDelayed(mTimeoutRunnable, WAIT_TIME_MILLIS);
    }

    public Alert getAlertForTesting() {
      return mAlert;
    }
  }

  /**
   * Generates and plays spoken alerts through the TTS engine.
   */
  private SpeechGenerator mTtsGenerator;

  /**
   * Plays the canned messages.
   */
  private final SpeechGenerator mCannedSpeechGenerator;

  /**
   * Generates an alert for a chime.
   */
  private final AlertGenerator mChimeGenerator;

  /**
   * Generates an alert for performing a vibrate.
   */
  private final AlertGenerator mVibrateGenerator;

  /**
   * The application context.
   */
  private final Context mContext;

  /**
   * The backgrounded nav service.
   */
  private final NavigationService mNavigationService;
  
  private Handler mHandler;

  /**
   * The audio focus helper
   */
  private final AudioFocusHelper mAudioFocus;

  private boolean mIsChimeEnabled = false;

  /**
   * Map of guidance event to the meters to the step at which its alert was
   * generated. Used for keeping track of the events that have been
   * generated and avoid regeneration when there are small fluctuations
   * in the position reported by the location service.
   */
  private final HashMap<GuidanceEvent, Integer> mMetersForGeneratingEvent =
      new HashMap<GuidanceEvent, Integer>();

  /**
   * The current travel mode.
   */
  private int mTravelMode = TravelMode.DRIVING;

  /**
   * Current play job.
   */
  private PlayJob mCurJob;

  /**
   * Defer playback
   */
  private PlayJob mNextJob;

  /**
   * Bit mask of {@link #MODE_AUDIO} and {@link #MODE_VIBRATE}; 0 means muted.
   *
   * Note that at any time the volume may not match this mode; we still retain
   * changes to audio while muted.
   */
  private int mMode;

  /** The last speech message, sent through the TTS. */
  private SpeechMessage mLastTriggeredAlertSpeechMessage;

  /** Timestamp when the mLastTriggeredAlertSpeechMessage was triggered. */
  private long mLastTriggeredAlertTime;

  /**
   * What is the volume?
   */
  private int mAudioVolume;

  /**
   * Helper to create directions with correct distance formatting
   */
  private final DirectionsDistanceFormatter mDirectionsDistanceFormatter;

  /**
   * Should we allow vibration?
   */
  private boolean mAllowVibration;

  /**
   * Set used for keeping track of the prefetched {@link GuidanceEvent}s.
   */
  private final Set<GuidanceEvent> mPrefetchedEvents =
      new HashSet<GuidanceEvent>();

  /**
   * Flag indicating whether or not to prefetch the next 
   * {@value #AGGRESSIVE_PREFETCHING_EVENTS_NUMBER} verbal alerts.  It is
   * enabled for the network TTS engine.
   */
  private boolean mAgressivePrefetching;

  
  /**
   * Compared with getSpeechEngine() to decide on prefetching.
   */
  private static final String GOOGLE_NETWORK_TTS =
      "com.google.android.apps.networktts";
  
  public AlertController(NavigationService service) { 
    mContext = service;
    mNavigationService = service;
    
    // The handler is bound to the looper of the constructing thread, so TTS init results and
    // PlayJob timeouts run on that thread.
    mHandler = new Handler();
    
    AndroidTtsAlertGenerator tts =
        new AndroidTtsAlertGenerator(mContext, mHandler);
    mTtsGenerator = tts;
    // Initialization completes asynchronously; until handleTtsInit runs, mTtsGenerator is used as
    // is.
    tts.initialize(new OnTtsInitListener());

    DataRequestDispatcher drs = DataRequestDispatcher.getInstance();
    CannedSpeechManager cannedSpeechManager =
        CannedSpeechManager.createInstance(
            drs, mContext.getApplicationContext());
    mCannedSpeechGenerator = new CannedSpeechAlertGenerator(
        cannedSpeechManager);
    mChimeGenerator = new ChimeOnlyAlertGenerator(mContext);
    mVibrateGenerator = new VibrateAlertGenerator(mContext);
    mAudioFocus = AudioFocusHelper.create(mContext);
    mDirectionsDistanceFormatter = new DirectionsDistanceFormatter(mContext);
    // Loads volume and mode for the initial travel mode 0.
    loadSettings(mTravelMode);
  }

  /**
   * Handles the initialization of the TTS engine.
   * @param status the initialization status reported by the TTS engine;
   *        0 on success, 1 and 2 on failure (1 when speech data must be downloaded).
   */
  public void handleTtsInit(final int status) {
    // Status 1 and 2 both drop the TTS engine, so later alerts use canned speech. Only status 1
    // also asks the UI to handle a speech data download. Any other status leaves the generator as
    // it is.
    if (status == AndroidTtsAlertGenerator.OnInitListener.STATUS_NEED_DATA
        || status == AndroidTtsAlertGenerator.OnInitListener.STATUS_NOT_SUPPORTED) {
      mTtsGenerator.onDestroy();
      mTtsGenerator = null;
    }
    if (status == AndroidTtsAlertGenerator.OnInitListener.STATUS_NEED_DATA) {
      final UIEventHandler eventHandler = mNavigationService.getEventHandler();
      eventHandler.runOnUIThread(new Runnable() {
        public void run() {
          eventHandler.handleSpeechDownloadRequired();
        }
      });
    }
    
    // Reached only with a live generator, since status 0 never clears it. The network engine is
    // wrapped in CompositeSpeechGenerator and prefetching of upcoming events is switched on.
    if (status == AndroidTtsAlertGenerator.OnInitListener.STATUS_OK
        && GOOGLE_NETWORK_TTS.equals(mTtsGenerator.getSpeechEngine())) {
      // Use the prefetching approach for the network TTS engine
      mTtsGenerator = new CompositeSpeechGenerator(mTtsGenerator);
      mAgressivePrefetching = true;
    }
  }

  /**
   * Creates an AlertController for testing. 
   */
  public static AlertController createForTesting(Context context,
      SpeechGenerator tts, SpeechGenerator cannedSpeechGenerator,
      AlertGenerator chimeGenerator, AlertGenerator vibrateGenerator,
      AudioFocusHelper audioFocus) {
    return new AlertController(context, tts, cannedSpeechGenerator,
        chimeGenerator, vibrateGenerator, audioFocus);
  }

  /**
   * Creates an instance of AlertController for testing. 
   */
  private AlertController(Context context, SpeechGenerator tts, 
      SpeechGenerator cannedSpeechGenerator,
      AlertGenerator chimeGenerator, AlertGenerator vibrateGenerator, 
      AudioFocusHelper audioFocus) {

    mContext = context;
    mNavigationService = null;
    mTtsGenerator = tts;
    mCannedSpeechGenerator = cannedSpeechGenerator;
    mChimeGenerator = chimeGenerator;
    mVibrateGenerator = vibrateGenerator;
    mAudioFocus = audioFocus;
    mDirectionsDistanceFormatter = new DirectionsDistanceFormatter(mContext);
    loadSettings(mTravelMode);
    
    // Simulates a successful init, which also wraps the generator if it reports the network
    // engine.
    if (tts != null) {
      // Note that in testing, the OnInitListener isn't available for
      // TTS engine generator tests.
      handleTtsInit(AndroidTtsAlertGenerator.OnInitListener.STATUS_OK);
    }
  }

  /**
   * Change the current travel mode, adjusting alert settings accordingly.
   *
   * @param newTravelMode new travel mode; must be one of {@link TravelMode}.
   */
  public void setTravelMode(int newTravelMode) {
    mTravelMode = newTravelMode;
    loadSettings(newTravelMode);
  }

  /**
   * Change whether or not alert chimes are enabled.
   *
   * @param isChimeEnabled true if chimes are enabled
   */
  public void setChimeEnabled(boolean isChimeEnabled) {
    mIsChimeEnabled = isChimeEnabled;
  }

  public void mute() {
    // Already muted is a no-op and saves nothing. mAudioVolume is kept so unmute can restore it.
    if (isAudioActive() || isVibrationActive()) {
      mMode = 0;
      updateCurrentAlertVolume();
      saveSettings(mTravelMode);
    }
  }

  /**
   * Restores alerts after muting: vibration if it is allowed, and audio if
   * the volume is non-zero.  If vibration is not allowed, a zero volume is
   * raised to the maximum first.
   */
  public void unmute() {
    if (!isAudioActive() && !isVibrationActive()) {
      if (mAllowVibration) {
        mMode |= MODE_VIBRATE;
      }
      // Without vibration a stored volume of 0 would leave nothing to unmute to, so it becomes 7.
      // With vibration allowed, volume 0 unmutes to vibrate only.
      if (mAudioVolume == 0 && !mAllowVibration) {
        mAudioVolume = getMaxVolume();
      }
      if (mAudioVolume != 0) {
        mMode |= MODE_AUDIO;
      }
      unsilencePhone();
      updateCurrentAlertVolume();
      saveSettings(mTravelMode);
    }
  }

  /**
   * Adjust the volume in the given direction, switching between muted,
   * vibrate and audio modes at volume 0.
   *
   * @param delta the delta volume to apply
   */
  public void adjustVolume(int delta) {
    int oldVol = mAudioVolume;
    int oldMode = mMode;
    if (mAllowVibration) {
      // With vibration allowed: muted plus up gives vibrate only at volume 0; up again gives audio
      // and vibrate at volume 1; down from volume 0 in vibrate mode clears vibrate and mutes.
      if (oldMode == 0) {
        if (delta > 0) {
          mMode |= MODE_VIBRATE;
          mAudioVolume = 0;
        } // else - muted and going down, nothing changes
      } else {
        if (oldVol == 0) {
          // Going down from volume 0 turns vibration off, going up turns
          // audio on:
          if (delta < 0) {
            mMode &= ~MODE_VIBRATE;
          } else {
            mMode |= MODE_AUDIO;
          }
        } // else - we're going from non-0 to non-0
        mAudioVolume += delta;
      }
    } else {
      if (oldMode == 0) {
        // Muted plus up always lands on volume 1 with audio, whatever volume was stored.
        if (delta > 0) { // User pressing the up volume button to unmute.
          mAudioVolume = 1;
          mMode |= MODE_AUDIO;
        } // else - 0 + down volume = 0
      } else {
        mAudioVolume += delta;
      }
    }
    // Clamp to 0..7. Reaching 0 drops the audio bit; without vibration that leaves mode 0, so
    // volume 1 plus a down press mutes.
    mAudioVolume = Math.max(0, Math.min(getMaxVolume(), mAudioVolume));
    if (mAudioVolume == 0) {
      mMode &= ~MODE_AUDIO;
    }

    if (oldMode == 0 && mMode != 0) {
      unsilencePhone();
    }

    // Feedback, the live volume update and saving happen only on a real change, so down while
    // muted or up at volume 7 does nothing.
    if (mAudioVolume != oldVol || mMode != oldMode) {
      provideVolumeFeedback();
      updateCurrentAlertVolume();
      saveSettings(mTravelMode);
    }
  }

  /**
   * Enables or disables vibration.  Enabling it while audio is active also
   * turns on vibrating alerts; otherwise vibrating alerts are turned off.
   *
   * @param vibrate whether vibration should be enabled or disabled
   */
  public void enableVibration(boolean vibrate) {
    boolean oldVibe = mAllowVibration;
    int oldMode = mMode;
    mAllowVibration = vibrate;
    // The vibrate bit is set only on a change from disallowed to allowed while audio is active;
    // a repeated true leaves it as it is, and every other call clears it. mAllowVibration itself
    // is not saved.
    if (!oldVibe && vibrate && isAudioActive()) {
      mMode |= MODE_VIBRATE;
    } else if (!oldVibe || !vibrate) {
      mMode &= ~MODE_VIBRATE;
    }
    if (mMode != oldMode) {
      saveSettings(mTravelMode);
    }
  }

  private void unsilencePhone() {
    // Make sure we're in normal ringer mode while we're using audio:
    AudioManager audioMgr = (AudioManager) mContext.getSystemService(
        Context.AUDIO_SERVICE);
    // The ringer mode is a device-wide setting, not limited to this app.
    if (audioMgr.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      audioMgr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }
  }

  private synchronized void updateCurrentAlertVolume() {
    // Only the playing alert changes; a queued job takes the volume when its alert is played.
    if (mCurJob != null && mCurJob.mAlert != null) {
      boolean audioActive = isAudioActive();
      if (audioActive) {
        mCurJob.mAlert.setVolume(mAudioVolume);
      } else {
        mCurJob.mAlert.setVolume(0);
      }
    }
  }

  /**
   * Provided audible or vibration feedback depending on whether we're in
   * a mode with an active audio track. 
   */
  private void provideVolumeFeedback() {
    if (isAudioActive()) {
      int minVol = 0;
      int maxVol = 100;
      // Maps the 0..7 scale onto the tone generator's 0..100 range with integer division: volume 3
      // gives 300 / 7 = 42, volume 7 gives 100.
      int relVol = (mAudioVolume * maxVol / getMaxVolume());
      int volume = minVol + relVol;

      ToneGenerator tg = new ToneGenerator(STREAM_TYPE, volume);
      tg.startTone(ToneGenerator.TONE_PROP_BEEP);
      tg.release();
    } else if (isVibrationActive()) {
      Vibrator vb = (Vibrator) mContext.getSystemService(
          Context.VIBRATOR_SERVICE);
      // In vibrate-only mode the change is confirmed with a 100 ms vibration.
      vb.vibrate(100);
    }
  }

  public boolean isMuted() {
    return mMode == 0;
  }

  public boolean isVibrationActive() {
    return (mMode & MODE_VIBRATE) != 0;
  }

  public boolean isAudioActive() {
    return (mMode & MODE_AUDIO) != 0;
  }

  public int getMode() {
    return mMode;
  }

  public int getVolume() {
    return mAudioVolume;
  }

  public int getMaxVolume() {
    // A fixed 0..7 scale shared by mAudioVolume and the stored "Volume" setting; it is not read
    // from the stream's own maximum.
    return 7;
  }

  /**
   * Plays, or queues for playing, the alert for a given guidance event.
   *
   * @param event the event that has been triggered
   * @param meters the distance to the step in meters.
   * @param distanceUnits the unit to format the distance with
   */
  public void triggerAlertForGuidanceEvent(GuidanceEvent event, int meters,
                                           int distanceUnits) {
    triggerBroadcastIntentForEvent(event);
    if (!isMuted()) {
      // Only events passed through generateAlertForGuidanceEvent have an entry; all others keep
      // meters unchanged.
      Integer generationMetersFromStart = mMetersForGeneratingEvent.get(event);
      if (generationMetersFromStart != null) {
        // The value in the {@link #mMetersForGeneratingEvent} is the distance
        // to the step at which the alert for this event was generated.
        float toleranceBefore =
            generationMetersFromStart * GUIDANCE_EVENT_TOLERANCE_RATIO_BEFORE;
        float toleranceAfter =
            generationMetersFromStart * GUIDANCE_EVENT_TOLERANCE_RATIO_AFTER;
        // offset is negative when the position is closer to the step than when the alert was
        // generated. Example: generated at 500 m gives tolerances of 100 and 200, so any trigger
        // between 400 m and 700 m reuses 500 m and its pre-generated text.
        int offset = meters - generationMetersFromStart;
        // If the event is triggered within the threshold:
        if (offset >= -toleranceBefore && offset <= toleranceAfter) {
          // Override the current number of meters with the generated number
          // of meters so that the generated message is reused.
          meters = generationMetersFromStart;
        }
      }
      SpeechMessage message = getSpeechMessage(event, meters, distanceUnits);
      startOrQueueMessage(message, null /* listener */);
    }
  }

  private void triggerBroadcastIntentForEvent(GuidanceEvent event) {
    // Intentionally does nothing.
  }
  
  /**
   * Generates an alert for a given guidance event. Similar to the
   * {@link #triggerAlertForGuidanceEvent(GuidanceEvent, int, int)} but does
   * not play the alert.
   *
   * If there is no {@link SpeechGenerator} object, the operation is
   * no-op.
   *
   * @param event the guidance event for which an alert should be
   *               generated.
   * @param meters the distance to the step in meters.
   * @param distanceUnits the unit to format the distance with
   */
  public void generateAlertForGuidanceEvent(GuidanceEvent event, int meters,
                                            int distanceUnits) {
    if (isAudioActive() && (mTtsGenerator != null)) {
      SpeechMessage message = getSpeechMessage(event, meters, distanceUnits);
      if (message != null) {
        // Records the distance this text was generated for, so a nearby trigger in
        // triggerAlertForGuidanceEvent reuses it.
        mMetersForGeneratingEvent.put(event, meters);
        // The callback is null here because we don't have/need an
        // alert object generated in this func.
        mTtsGenerator.generateAlert(message, null /* callback */);
      }

      if (mAgressivePrefetching) {
        prefetchAlerts(event, distanceUnits);
      }
    }
  }

  /**
   * Prefetches {@code AGGRESSIVE_PREFETCHING_EVENTS_NUMBER} alerts
   * starting with {@code firstEvent}.
   * <p/>
   * The method assumes {@code firstEvent} itself has been fetched and only
   * prefetches only the subsequent events.
   */
  private void prefetchAlerts(GuidanceEvent firstEvent, int distanceUnits) {
    // firstEvent must be in its step's event list; an indexOf of -1 would make the first next()
    // fail.
    GuidanceEventIterator eventIterator = 
        new GuidanceEventIterator(firstEvent);
    // eat the very first event
    eventIterator.next();
    // The counter includes already prefetched events, so the window is always the next 10 events
    // across following steps, not 10 new ones.
    for (int i = 0; i < AGGRESSIVE_PREFETCHING_EVENTS_NUMBER
        && eventIterator.hasNext(); i++) {
      GuidanceEvent nextEvent = eventIterator.next();
      if (!mPrefetchedEvents.contains(nextEvent)) {
        prefetchAlert(nextEvent, distanceUnits);
      }
    }
  }

  /**
   * Prefetches the given event.
   * <p/>
   * This is similar to {@link #generateAlertForGuidanceEvent(GuidanceEvent, int, int)},
   * but estimates the distance from the event's relevance threshold. 
   */
  private void prefetchAlert(GuidanceEvent event, int distanceUnits) {
    // Prefetched texts are not recorded in mMetersForGeneratingEvent.
    SpeechMessage message = getBaseMessageForEvent(event, distanceUnits);
    if (message != null) {
      // The callback is null here because we don't have/need an
      // alert object generated in this func.
      mTtsGenerator.generateAlert(message, null /* callback */);
      mPrefetchedEvents.add(event);

      // Request generation of the distance prefix as well.
      if (event.getType() == GuidanceEvent.PREPARE_EVENT) {
        Step step = event.getStep();
        // Average speed over the step; the float cast keeps the fraction, e.g. 1000 m in 60 s
        // gives 16.67 m/s.
        float distancePerSecond = (float) step.getDistanceFromPrevStepMeters()
            / step.getTimeFromPrevStepSeconds();
        
        // Estimated play distance is the larger of the minimum relevance distance, converted from
        // world units to meters, and the distance covered in the minimum relevance time. Example:
        // 200 m against 15 s at 20 m/s = 300 m gives 300.
        int distance = (int) Math.max(
            event.getMinRelevanceDistance()
                / step.getLocation().worldUnitsPerMeter(),
            event.getMinRelevanceSeconds() * distancePerSecond);
        SpeechMessage messagePrefix =
            mDirectionsDistanceFormatter.formatDistancePrefix(
                distance, distanceUnits);
        // The callback is null here because we don't have/need an
        // alert object generated in this func.
        mTtsGenerator.generateAlert(messagePrefix, null /* callback */);
      }
    }
  }

  /**
   * Reset the alert controller for the next route.
   */
  public void reset() {
    // Cleared per route so events of the new route are generated and prefetched afresh.
    mMetersForGeneratingEvent.clear();
    if (mTtsGenerator != null) {
      mTtsGenerator.reset();
    }
    mPrefetchedEvents.clear();
  }

  SpeechMessage getSpeechMessage(GuidanceEvent event, int meters,
                                         int distanceUnits) {
    SpeechMessage message = null;
    // Type 1 speaks the step and, when the next step is relevant, appends it; the canned form
    // marks the appended part optional.
    if (event.getType() == GuidanceEvent.ACT_EVENT) {
      message = getBaseMessageForEvent(event, distanceUnits);
      if (message != null && event.isNextStepRelevant() &&
          event.getNextStepActEvent() != null) {
        // Combine with next-step spoken text:
        SpeechMessage step =
            getStepMessage(event.getNextStepActEvent(), true /* future */);
        if (step != null) {
          String text = message.getSpokenText();
          // With override text the event text is spoken alone, while the canned message still
          // carries the next step.
          if (!event.hasOverride()) {
            text = mContext.getString(R.string.now_then, text,
                                      step.getSpokenText());
          }
          CannedMessage msg1 = message.getCannedMessage();
          CannedMessage msg2 = CannedMessage.combineTwo(
              new CannedMessage.PredefinedMessage(CannedMessage.THEN),
              step.getCannedMessage());
          CannedMessage msg3 = CannedMessage.combineTwo(
              msg1, CannedMessage.makeOptional(msg2));
          message = SpeechMessage.createForEvent(event, text, msg3);
        } // else - no step message, use right what you got.
      }
    } else if (event.getType() == GuidanceEvent.PREPARE_EVENT && meters >= 0) {
      // Type 0 gets a distance prefix in front of the base message.
      SpeechMessage prefix =
          mDirectionsDistanceFormatter.formatDistancePrefix(meters,
              distanceUnits);
      SpeechMessage base = getBaseMessageForEvent(event, distanceUnits);
      if (base != null) {
        message = new SpeechMessageWithDistance(mContext, prefix, base);
      }
    } else if (event.getType() == GuidanceEvent.SUCCESS_EVENT) {
      message = getBaseMessageForEvent(event, distanceUnits);
    }
    return message;
  }

  /**
   * Starts or queues the given alert to play based on whether or not an alert
   * is already running.
   *
   * @param message the message to queue
   * @param listener the listener to notify on completion
   */
  private synchronized void startOrQueueMessage(SpeechMessage message,
                                                final OnDoneListener listener) {
    // getSpeechMessage returns null for a type 0 event with negative meters, for types other than
    // 0, 1 and 2, and when no text is available.
    if (message == null) {
      // No alert to play -> tell the listener we're done:
      if (listener != null) {
        listener.onDone();
      }
    } else {
      PlayJob job = new PlayJob(message, listener);
      if (mCurJob != null) {
        if (job.canPlayAfter(mCurJob)) {
          // Only one job can wait. A newer job replaces it, and the replaced job's listener is
          // told it is done although its alert never plays.
          if (mNextJob != null && mNextJob.mListener != null) {
            mNextJob.mListener.onDone();
          }
          mNextJob = job;
        } else {
          // The rejected job's listener is released at once, so a caller waiting on it, such as
          // promptUserToDescribeMapIssue, is not left hanging.
          if (listener != null) {
            listener.onDone();
          }
          // Don't set the last triggered message - we just ignored.
          return;
        }
      } else {
        startAlert(job);
      }
      setLastTriggeredAlertSpeechMessage(message);
    }
  }

  private void startAlert(PlayJob job) {
    mCurJob = job;
    job.playOrDefer();
  }

  /**
   * Called exactly once per play job when the corresponding alert has finished
   * playing.
   */
  private synchronized void handleAlertDone() {
    // While audio is on and another job is queued, focus is kept across the back-to-back alerts
    // instead of being abandoned and requested again.
    if (mAudioFocus.hasFocus()) {
      // If we're not waiting for the next job, or audio has been turned off,
      // let go of the focus for now.
      if (mNextJob == null || !isAudioActive()) {
        mAudioFocus.abandonFocus();
      }
    }
    
    // The queued job becomes mCurJob before it plays. mCurJob is cleared only when nothing is
    // queued, which is what makes startOrQueueMessage queue behind a running alert.
    if (mNextJob != null) {
      PlayJob job = mNextJob;
      mNextJob = null;
      startAlert(job);
    } else {
      mCurJob = null;
    }
  }

  /**
   * Creates the precomputed alert message for the current event from the given
   * step.
   *
   * @param event the event with the given step
   */
  private SpeechMessage getStepMessage(GuidanceEvent event, boolean future) {
    SpeechMessage msg = null;
    // Step type 16, the arrival, uses fixed strings chosen by the destination's side; future selects
    // the short form used for upcoming steps.
    if (event.getStep().getType() == 16) {
      int speech;
      int canned;
      if (future) {
        switch (event.getStep().getTurnSide()) {
          case 1:
            speech = R.string.shortstep_destination_will_be_on_left;
            canned = CannedMessage.DESTINATION_WILL_BE_ON_LEFT;
            break;
          case 2:
            speech = R.string.shortstep_destination_will_be_on_right;
            canned = CannedMessage.DESTINATION_WILL_BE_ON_RIGHT;
            break;
          default:
            speech = R.string.shortstep_will_arrive;
            canned = CannedMessage.WILL_ARRIVE;
            break;
        }
      } else {
        switch (event.getStep().getTurnSide()) {
          case 1:
            speech = R.string.messages_arrived_at_destination_on_left;
            canned = CannedMessage.DESTINATION_ON_LEFT;
            break;
          case 2:
            speech = R.string.messages_arrived_at_destination_on_right;
            canned = CannedMessage.DESTINATION_ON_RIGHT;
            break;
          default:
            speech = R.string.messages_arrived_at_destination;
            canned = CannedMessage.ARRIVED;
            break;
        }
      }
      String text = mContext.getString(speech);
      CannedMessage cannedMessage = new CannedMessage.PredefinedMessage(canned);
      msg = SpeechMessage.createForEvent(event, text, cannedMessage);
    } else {
      CharSequence text = event.getStep().getText();
      CannedMessage cannedMessage = event.getCannedMessage();
      if (text != null && text.length() > 0) {
        msg = SpeechMessage.createForEvent(event, text, cannedMessage);
      } // else - no text, skip the step (unlikely)
    }
    return msg;
  }

  /**
   * Gets the base message for the given event.  This may use the event's
   * override text.
   *
   * @param event the event to get the message for
   */
  SpeechMessage getBaseMessageForEvent(GuidanceEvent event, int distanceUnits) {
    SpeechMessage msg = null;
    // Override text wins over every event type, including 2; empty override text yields null with
    // no fallback.
    if (event.hasOverride()) {
      CharSequence text = event.getText();
      CannedMessage cannedMessage = event.getCannedMessage();
      if (text != null && text.length() > 0) {
        msg = SpeechMessage.createForEvent(event, text, cannedMessage);
      }
    } else if (event.getType() == GuidanceEvent.SUCCESS_EVENT) {
      // Announce the distance to continue until the next step.
      Step thisStep = event.getStep();
      Step nextStep = thisStep.getNextStep();
      // The last step has no next step, so a type 2 event there has no message.
      if (nextStep != null) {
        int remaining = nextStep.getDistanceFromPrevStepMeters();
        msg = mDirectionsDistanceFormatter.formatContinueFor(event, remaining,
            distanceUnits);
      }
    } else {
      boolean future = (event.getType() == GuidanceEvent.PREPARE_EVENT);
      msg = getStepMessage(event, future);
    }
    return msg;
  }

  /**
   * Triggers a speech to let the user know that GPS has been lost.
   */
  public void triggerAlertForLostGps() {
    // Nothing plays while muted. These messages carry no guidance event, so canPlayAfter always
    // accepts them behind the current job.
    if (!isMuted()) {
      SpeechMessage message = SpeechMessage.createOther(SpeechMessage.TYPE_ERROR,
          mContext.getString(R.string.gps_disabled),
          new CannedMessage.PredefinedMessage(CannedMessage.GPS_LOST));
      startOrQueueMessage(message, null);
    }
  }

  /**
   * Triggers a speech to let the user know that his/hers data connection has been lost.
   */
  public void triggerAlertForLostDataConnection() {
    if (!isMuted()) {
      SpeechMessage message = SpeechMessage.createOther(
          SpeechMessage.TYPE_ERROR,
          mContext.getString(R.string.data_connectivity_removed),
          new CannedMessage.PredefinedMessage(CannedMessage.DATA_LOST));
      startOrQueueMessage(message, null);
    }
  }

  /**
   * Triggers a speech to let the user know that navigation was resumed
   */
  public void triggerAlertForNavigationResumed() {
    if (!isMuted()) {
      SpeechMessage message = SpeechMessage.createOther(
          SpeechMessage.TYPE_NOTE,
          mContext.getString(R.string.navigation_resumed),
          new CannedMessage.PredefinedMessage(CannedMessage.NAVIGATION_RESUMED));
      startOrQueueMessage(message, null);
    }
  }

  /**
   * Notify the listener when we can begin capturing the user's verbal description
   * of his/her map issue.  When not muted, a prompt is spoken first.
   *
   * @param listener the listener to notify
   */
  public void promptUserToDescribeMapIssue(OnDoneListener listener) {
    if (isMuted()) {
      // When muted the listener is called synchronously, so it must not be null.
      listener.onDone();
    } else {
      SpeechMessage message = SpeechMessage.createOther(
          SpeechMessage.TYPE_NOTE,
          mContext.getString(R.string.voice_action_describe_map_issue),
          new CannedMessage.PredefinedMessage(CannedMessage.PLEASE_DESCRIBE_PROBLEM));
      // The listener is called after the prompt plays, or earlier if the prompt is rejected or
      // replaced in the queue.
      startOrQueueMessage(message, listener);
    }
  }

  private void loadSettings(int travelMode) {
    Settings.Accessor settings = Settings.read(
        mContext, TravelMode.toString(travelMode));

    // The stored volume is capped at 7 but not floored at 0.
    mAudioVolume = Math.min(
        settings.getInt("Volume", getMaxVolume()),
        getMaxVolume());

    int defaultMode = MODE_AUDIO;
    mMode = settings.getInt("AlertMode", defaultMode);

    // A "VolumeMode" of 0 or 1 forces muted; saveSettings removes the key, so it applies only
    // until the next save.
    int volumeMode = settings.getInt("VolumeMode", -1);
    if (volumeMode == 0 || volumeMode == 1) {
      mMode = 0;
    } // else - volume mode either doesn't exist or is something other than 0 or 1.  ignore.
  }

  private void saveSettings(int travelMode) {
    // Settings are kept per travel mode, so setTravelMode reloads a separate volume and mode.
    Settings.Accessor settings = Settings.edit(mContext, TravelMode.toString(travelMode));
    settings.put("Volume", mAudioVolume);
    settings.put("AlertMode", mMode);
    settings.remove("VolumeMode");
  }

  private void setLastTriggeredAlertSpeechMessage(SpeechMessage message) {
    mLastTriggeredAlertSpeechMessage = message;
    mLastTriggeredAlertTime = System.currentTimeMillis();
  }

  public SpeechMessage getLastTriggeredAlertSpeechMessageForTesting() {
    return mLastTriggeredAlertSpeechMessage;
  }

  public long getLastTriggeredAlertTimeForTesting() {
    return mLastTriggeredAlertTime;
  }

  /**
   * Called when the service is finished.
   */
  public void onDestroy() {
    if (mTtsGenerator != null) {
      mTtsGenerator.onDestroy();
    }
    mChimeGenerator.onDestroy();
    mVibrateGenerator.onDestroy();
  }
  
  /**
   * Returns the speech engine that the {@link #mTtsGenerator} currently uses
   * or null if there isn't one.
   */
  public String getSpeechEngine() {
    return mTtsGenerator != null ? mTtsGenerator.getSpeechEngine() : null;
  }

  /**
   * A guidance event iterator over the events of the following steps.  This is
   * used to prefetch alerts.
   */
  protected static class GuidanceEventIterator implements Iterator<GuidanceEvent> {
    private Step mStep;
    private int mCurEventIndex;

    public GuidanceEventIterator(GuidanceEvent firstEvent) {
      mStep = firstEvent.getStep();
      mCurEventIndex = mStep.getGuidanceEvents().indexOf(firstEvent);
    }

    public boolean hasNext() {
      return mStep != null
          && mCurEventIndex < mStep.getGuidanceEvents().size();
    }

    public GuidanceEvent next() {
      // Calling next after hasNext returned false fails because mStep is null.
      GuidanceEvent event = mStep.getGuidanceEvents().get(mCurEventIndex);
      advance();
      return event;
    }

    private void advance() {
      mCurEventIndex++;
      // Skips steps with empty event lists, so after advance the index points at an existing event
      // whenever mStep is non-null.
      while (mStep != null && mCurEventIndex >= mStep.getGuidanceEvents().size()) {
        mStep = mStep.getNextStep();
        mCurEventIndex = 0;
      }
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
 }
