/*
 * Tests how guidance is voiced, vibrated or muted under Robolectric. Each test starts either the
 * bare NavigationService or the full NavigationActivity with the service it binds. It then readies
 * that service's shadow text-to-speech engine, drives the service's AlertController (read from a
 * private field) with a guidance event, key press or simulated drive, and checks speech text,
 * audio focus, vibration, volume state or dialogs. setUp registers a dispatcher listener and the
 * canned speech manager before any service exists. It also fakes storage stats and media durations
 * so that synthesis and playback can complete.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.alert.CannedSpeechManager;
import com.google.android.maps.driveabout.alert.VibrateAlertGenerator;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.StepData;
import com.google.android.maps.driveabout.uistate.FollowLocationState;
import com.google.android.maps.driveabout.uistate.StateMachine;
import com.google.android.maps.driveabout.util.Settings;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** Guidance spoken, vibrated or muted, from the app's start or the service it starts. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceSpeechTest {
  private final Application mApp = RuntimeEnvironment.getApplication();
  private final AudioManager mAudio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
  /**
   * Released once, the first time a request of type 39 completes on the dispatcher singleton; only
   * the walking test waits on it.
   */
  private final CountDownLatch mBundleFetched = new CountDownLatch(1);
  /**
   * JUnit builds a new test instance per test, so this rule, the latch and the fields below start
   * fresh each time.
   */
  @Rule
  public final StandInServerRule mServer = new StandInServerRule();
  /**
   * Set only by startApp; tests that use startService work with the service it returns instead.
   */
  private NavigationService mService;

  @Before
  public void setUp() throws Exception {
    // Registered before any service is created, so a completion that arrives quickly is still
    // counted.
    DataRequestDispatcher.getInstance().addDataRequestListener(new DataRequestListener() {
      public void onComplete(DataRequest request) {
        if (request.getRequestType() == 39) {
          mBundleFetched.countDown();
        }
      }

      // Errors are ignored, so a failed fetch leaves the latch closed and the walking test's await
      // fails after 10 s.
      public void onNetworkError(int errorCode, boolean networkEverWorked, String message) {}

      public void onPermanentFailure(DataRequest request) {}
    });
    // Built on the same dispatcher singleton the listener above watches.
    CannedSpeechManager.newInstanceForTest(DataRequestDispatcher.getInstance(), mApp);
    // The device has free storage for synthesized speech, and a decoder playing every sound for
    // a tenth of a second.
    ShadowStatFs.registerStats(mApp.getFilesDir(), 1000, 1000, 1000);
    // The 0 is the preparation delay, so every prepare finishes at once and only the 100 ms
    // duration remains.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
  }

  /** Creates the service; its text-to-speech engine gets ready and completes what it is given. */
  private NavigationService startService() {
    // Only onCreate runs; no start intent is delivered, unlike startApp.
    NavigationService service = Robolectric.buildService(NavigationService.class).create().get();
    readyEngine();
    return service;
  }

  private static void readyEngine() {
    // Takes the engine most recently constructed, so this must run right after the service creates
    // its engine and before any other TextToSpeech is built.
    ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    // Set first, so later synthesize-to-file calls on this engine report success.
    engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
    // The shadow never calls the init listener by itself; calling it here is what marks the engine
    // ready.
    engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    // Runs whatever init posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the app on a destination as the launcher would, with GPS on and no disclaimer. */
  private NavigationActivity startApp() {
    Settings.putBoolean(mApp, "Show Disclaimer", false);
    // GPS is reported on both in the location manager's provider state and in the system setting
    // that lists allowed providers.
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    android.provider.Settings.System.putString(mApp.getContentResolver(),
        android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
    ServiceController<NavigationService> service =
        Robolectric.buildService(NavigationService.class);
    // The controller's service is not created yet, but its binder is registered so that the
    // activity's bindService connects to this same instance.
    shadowOf(mApp).setComponentNameAndServiceForBindService(
        new ComponentName(mApp, NavigationService.class), service.get().onBind(null));
    NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=Mill+Road&ll=51.008,10.01")))
        .setup().get();
    // Robolectric never draws: the splash screen's first draw starts the app.
    activity.getWindow().getDecorView().draw(
        new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    // The activity's start queued a startService intent; that intent creates the bound instance
    // and is delivered as start id 1.
    mService = service.withIntent(shadowOf(mApp).getNextStartedService()).create()
        .startCommand(0, 1).get();
    readyEngine();
    return activity;
  }

  /** Drives east along Main Street, a fix a second, until guidance follows the route. */
  private void driveUntilFollowing() throws InterruptedException {
    LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    // At most 40 fixes; the loop stops as soon as the state machine reaches FollowLocationState.
    for (int i = 0; i < 40 && !(StateMachine.INSTANCE.getCurState() instanceof FollowLocationState);
        i++) {
      Location fix = new Location(LocationManager.GPS_PROVIDER);
      fix.setLatitude(51.0);
      // Each fix is 0.0002° further east. At 51° latitude that is about 22.3 km × cos 51° × 0.01 ≈
      // 14 m, which matches the 14 m/s speed at one fix per second.
      fix.setLongitude(10.0 + 0.0002 * i);
      fix.setAccuracy(5);
      fix.setBearing(90);
      fix.setSpeed(14);
      fix.setTime(System.currentTimeMillis());
      // Both timestamps come from the current clocks, which this loop advances, so each fix is
      // dated at its simulated second.
      fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
      shadowOf(locations).simulateLocation(fix);
      // Ten 100 ms steps move the shadow clock one second per fix, idling the main looper each
      // time; the 20 ms sleep gives background threads real time to run.
      for (int step = 0; step < 10; step++) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
      }
    }
  }

  /** A text-to-speech engine whose voice data for the language is not installed. */
  @Implements(TextToSpeech.class)
  public static class ShadowTextToSpeechWithoutData extends ShadowTextToSpeech {
    @Implementation
    @Override
    protected int setLanguage(Locale locale) {
      // Applied only where a test names this shadow in its @Config.
      return TextToSpeech.LANG_MISSING_DATA;
    }
  }

  private static AlertController alerts(NavigationService service) {
    // Reads the service's private field by name, so renaming that field breaks every test here.
    return ReflectionHelpers.getField(service, "mAlertController");
  }

  /** Triggers the act event of a right turn onto Mill Road and lets it play. */
  private static void turnRight(AlertController alerts) {
    Step step = Step.fromStepData(new StepData(Point.fromLatLng(51.0, 10.0), 4, 2, -1, 0, 500,
        36, 0, 90, "Turn right onto Mill Road", null, null, new ArrayList<Step.Cue>(),
        new ArrayList<Step.Note>(), new ArrayList<GuidanceEvent>()), 1, 1000, 72);
    GuidanceEvent event = new GuidanceEvent(1, 0, 10, 100, false, null, -1, 12);
    step.addGuidanceEvent(event);
    // The event is attached to the step first, and idling for 3 s of looper time afterwards lets
    // the 100 ms clip play out along with any queued follow-up work.
    alerts.triggerAlertForGuidanceEvent(event, 0, 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
  }

  @Test
  public void silentRingerMutesGuidanceAndNormalRingerRaisesTheSystemStream() {
    mAudio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    // The ringer is silenced before the start so the service comes up muted.
    NavigationActivity activity = startApp();
    assertTrue(alerts(mService).isMuted());

    mAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    // The system stream is set to 1 first so that reaching its maximum after the focus change
    // shows a real raise.
    mAudio.setStreamVolume(AudioManager.STREAM_SYSTEM, 1, 0);
    activity.onWindowFocusChanged(true);
    assertEquals(mAudio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM),
        mAudio.getStreamVolume(AudioManager.STREAM_SYSTEM));
  }

  @Test
  public void guidanceIsSynthesizedFromTheFormattersTextAndPlayed() {
    // Without this the shadow's setLanguage finds the default locale unavailable.
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    turnRight(alerts(startService()));

    // The formatter's text arrives wrapped in SSML whose xml:lang comes from the default locale.
    assertEquals("<?xml version=\"1.0\"?><speak version=\"1.0\""
        + " xmlns=\"http://www.w3.org/2001/10/synthesis\" xml:lang=\"en-US\">"
        + "Turn right onto Mill Road</speak>",
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSynthesizeToFileText());
    assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
        shadowOf(mAudio).getLastAudioFocusRequest().durationHint);
  }

  @Test
  public void walkingWithoutTtsPlaysTheVoiceBundleClipAndVibrates() throws Exception {
    AlertController alerts = alerts(startService());
    // The clip comes from the request the latch watches, so playback waits until it has completed.
    assertTrue(mBundleFetched.await(10, TimeUnit.SECONDS));
    alerts.setTravelMode(2);
    alerts.enableVibration(true);
    // Each walking route's directions enable it again, as after a reroute.
    alerts.enableVibration(true);
    turnRight(alerts);

    assertArrayEquals(VibrateAlertGenerator.RIGHT_PATTERN,
        shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    try (Stream<Path> files = Files.walk(Util.getDataStorageDirectory(mApp).toPath())) {
      // try-with-resources closes the directory stream that Files.walk opens.
      assertTrue(files.anyMatch(file -> file.endsWith("._maneuver_12.wav")));
    }
  }

  @Test
  @Config(shadows = ShadowTextToSpeechWithoutData.class)
  public void missingSpeechDataPromptsItsInstallOnceGuidanceStarts() throws Exception {
    NavigationActivity activity = startApp();
    // The missing-data prompt appears only once guidance follows the route, so the drive must come
    // first.
    driveUntilFollowing();

    AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.speech_data_message),
        shadowOf(prompt).getMessage().toString());
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work the click posted before its effects are checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA",
        shadowOf(activity).getNextStartedActivity().getAction());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void volumeKeysAndMuteSetTheGuidanceVolumeAndShowIt() {
    NavigationActivity activity = startApp();
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    View toast = ShadowToast.getLatestToast().getView();
    ProgressBar level = toast.findViewById(R.id.volume_progress);
    // One volume-down press leaves the guidance volume at 6, and the toast's progress bar mirrors
    // it.
    assertEquals(6, alerts(mService).getVolume());
    assertEquals(6, level.getProgress());

    // Muting through the menu updates the same toast view: the level drops to 0 and the icon
    // switches to the mute drawable.
    shadowOf(activity).clickMenuItem(R.id.mute);
    assertTrue(alerts(mService).isMuted());
    assertEquals(0, level.getProgress());
    assertEquals(R.drawable.ic_media_mute_volume,
        shadowOf(((ImageView) toast.findViewById(R.id.volume_icon)).getDrawable())
            .getCreatedFromResId());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.alert_mode).getVisibility());
  }
}
