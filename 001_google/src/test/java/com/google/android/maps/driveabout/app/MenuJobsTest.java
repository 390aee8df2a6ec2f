/*
 * Runs the whole app under Robolectric against a StubServer started for each test, with AppHost
 * preparing the device, giving GPS fixes and restarting the service. startApp launches
 * NavigationActivity on a navigation URI, supplies the splash screen's first draw and delivers the
 * queued start intent to the service the delegate holds. select drives the options menu as the
 * framework would and returns what the tap started. endProcess quits the app and resets its static
 * state, so a later test or a simulated restart begins clean. Tests then check started intents,
 * dialogs and toasts, files in the debug folder, and what the server stored per request type.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupMenu;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.debug.EventLogPlayer;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.android.AndroidGmmApplication;
import com.google.googlenav.login.AndroidLoginHelper;
import com.google.wireless.googlenav.proto.j2me.Reportissue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AreaData;
import stubs.server.StubServer;

/** The options menu, map issue reports, replays, sign-in and stats, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
  /**
   * Used both to launch the app and to find the target in the dumped event log.
   */
  private static final String DESTINATION = "google.navigation:q=Mill+Road&ll=51.008,10.01";

  private final Application mApp = RuntimeEnvironment.getApplication();
  private final AppHost mHost = new AppHost();
  private StubServer mServer;
  private String mServerUrl;
  private NavigationActivity mActivity;
  private NavigationService mService;

  @Before
  public void setUp() throws Exception {
    mServer = new StubServer(AreaData.load(), 0);
    mServer.start();
    // setProperty returns the earlier value, which tearDown puts back.
    mServerUrl = System.setProperty("driveabout.server", mServer.getUrl());
    mHost.setUpDevice();
    Settings.putBoolean(mApp, "Show Disclaimer", false);
  }

  @After
  public void tearDown() {
    // The app is ended before the server stops, while its last requests can still be answered.
    endProcess();
    mServer.stop();
    System.setProperty("driveabout.server", mServerUrl);
    // Cleared so that the property does not carry over into later tests.
    System.clearProperty("robolectric.bindRealServices");
  }

  /** Starts the app for the destination as the launcher would, up to its connected service. */
  private void startApp() {
    mActivity = Robolectric.buildActivity(NavigationActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(DESTINATION))).setup().get();
    // Robolectric never draws: the splash screen's first draw goes on with the start.
    mActivity.getWindow().getDecorView().draw(
        new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    // Runs the start work the draw posted, which leaves the service reachable through the
    // delegate.
    shadowOf(Looper.getMainLooper()).idle();
    mService = NavigationApplicationDelegate.getInstance().getService();
    // The activity's start queued a service intent, delivered here as start id 1.
    mService.onStartCommand(shadowOf(mApp).getNextStartedService(), 0, 1);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Quits the app, if it runs, and clears what the end of its process clears. */
  private void endProcess() {
    // Skipped when the activity is already finishing, as after ending navigation.
    if (mActivity != null && !mActivity.isFinishing()) {
      mActivity.quitApplication();
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Replay threads are stopped so that a replay from one test cannot feed locations into the
    // next.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread instanceof EventLogPlayer) {
        ((EventLogPlayer) thread).quit();
      }
    }
    VectorGlobalState.destroy();
    // The event log and delegate statics are reset because a real process end would drop them.
    EventLog.setInstance(null);
    ReflectionHelpers.setStaticField(NavigationApplicationDelegate.class, "sIsInitialized", false);
    ReflectionHelpers.setStaticField(NavigationApplicationDelegate.class, "sInstance", null);
    ((AndroidGmmApplication) mApp).setDelegate(null);
  }

  /** Runs the main looper, its clock in step with real time, until the condition holds (20 s). */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // 400 rounds of 50 ms give at most 20 s. idleFor also moves the looper clock by the same 50
    // ms, so delayed messages fall due at the pace of real time.
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Opens the options menu and taps the item, which must be shown; returns what it started. */
  private Intent select(int itemId) {
    // A PopupMenu supplies an empty Menu to fill without a real options panel.
    Menu menu = new PopupMenu(mActivity, null).getMenu();
    mActivity.onCreateOptionsMenu(menu);
    // onPrepareOptionsMenu must return true, as the framework requires before it shows the menu.
    assertTrue(mActivity.onPrepareOptionsMenu(menu));
    MenuItem item = menu.findItem(itemId);
    assertTrue(item.isVisible());
    // Earlier intents are dropped so the one returned below comes from this tap.
    dropStartedActivities();
    mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(mActivity).getNextStartedActivity();
  }

  /** Drops what the app has started so far (a crashed thread of the app starts an e-mail). */
  private void dropStartedActivities() {
    // Each call removes one intent from the queue, so the loop ends when the queue is empty.
    while (shadowOf(mApp).getNextStartedActivity() != null) {
      continue;
    }
  }

  private void giveGpsFix(double lat, double lng) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setAccuracy(5);
    // Only position and accuracy are set before the fix goes through the device host.
    mHost.giveFix(fix, 0);
  }

  private static DriveAboutLocation lastLocation() {
    return NavigationApplicationDelegate.getInstance().getLastKnownLocation();
  }

  @Test
  public void infoAndDebugItemsDoWhatTheirHandlersSay() throws Exception {
    startApp();
    // Each info item opens the URL its Util getter returns.
    assertEquals(Util.getHelpCenterUrl(), select(R.id.help).getDataString());
    assertEquals(Util.getTermsAndConditionsUrl(),
        select(R.id.terms_and_conditions).getDataString());
    assertEquals(Util.getPrivacyPolicyUrl(), select(R.id.privacy_policy).getDataString());
    assertEquals(Util.getLegalNoticesUrl(), select(R.id.legal_notices).getDataString());
    assertEquals(SettingsActivity.class.getName(),
        select(R.id.settings).getComponent().getClassName());

    select(R.id.about);
    AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(about.isShowing());
    assertEquals("Navigation " + Util.getVersionString(),
        shadowOf(about).getMessage().toString());

    select(R.id.main_menu_dump_log);
    // The dump is XML, so the '&' in the destination appears as "&amp;".
    assertTrue(debugFileHolds("event-", "<target uri='" + DESTINATION.replace("&", "&amp;")));
  }

  /** Whether a file of the app's debug folder, its name starting so, holds the text. */
  private boolean debugFileHolds(String prefix, String text) throws IOException {
    // Each file is read whole as UTF-8; a true result needs one file with both the prefix and the
    // text.
    for (File file : Util.getDebugStorageDirectory(mApp).listFiles()) {
      if (file.getName().startsWith(prefix)
          && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(text)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void endNavigationEndsTheService() throws Exception {
    startApp();
    select(R.id.end_navigation);
    assertTrue(mActivity.isFinishing());
    // Ending navigation also drops the delegate's service.
    assertEquals(null, NavigationApplicationDelegate.getInstance().getService());
  }

  @Test
  public void mockLocationReplaysTheDefaultTrackUntilUnset() throws Exception {
    startApp();
    select(R.id.main_menu_set_mock_location_provider);
    await(() -> lastLocation() != null);
    // The replay's first fix lies within 0.0005° of latitude 51.0.
    assertEquals(51.0, lastLocation().getLatitude(), 0.0005);

    select(R.id.main_menu_unset_mock_location_provider);
    giveGpsFix(51.004, 10.01);
    // A later real fix at 51.004 becoming the last location shows the replay no longer overrides
    // GPS.
    await(() -> lastLocation().getLatitude() > 51.003);
  }

  @Test
  public void eventLogExtraReplaysTheSavedDrive() throws Exception {
    startApp();
    File saved = new File(mApp.getFilesDir(), "drive.xml");
    try (InputStream track = mApp.getResources().openRawResource(R.raw.default_track)) {
      Files.copy(track, saved.toPath());
    }
    mService.onStartCommand(new Intent(mApp, NavigationService.class)
        .putExtra(NavigationService.EXTRA_EVENT_LOG, saved.getPath()), 0, 2);
    // The replayed drive's destination, 51.008, 10.01 titled Mill Road, is saved as an encoded
    // navigation URI.
    assertEquals("google.navigation:///?ll=51.008000%2C10.010000&title=Mill%20Road",
        Settings.getString(mApp, "InterruptedDestination", null));
    await(() -> lastLocation() != null);
    assertEquals(51.0, lastLocation().getLatitude(), 0.0005);
  }

  /**
   * Reports a map issue from the menu, saying the given sound, up to the stand-in's answer. Muted,
   * the app asks for the comment without speaking.
   */
  private ProtoBuf reportMapIssue(byte[] sound) throws Exception {
    // A location must exist before the report, so the test waits for the fix to land.
    giveGpsFix(51.0, 10.002);
    await(() -> lastLocation() != null);
    select(R.id.mute);
    select(R.id.report_map_issue);
    AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The recording dialog replaces the warning, so the wait is for a different latest dialog.
    await(() -> ShadowDialog.getLatestDialog() != warning);
    AlertDialog recording = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(mApp.getString(R.string.recording_title), shadowOf(recording).getTitle());
    // The microphone under Robolectric records nothing: the test speaks into the file.
    Files.write(new File(mApp.getFilesDir(), "da_voice-rmi.3gp").toPath(), sound);
    recording.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The server stores each request of type 79; exactly one must arrive before its body is
    // parsed.
    await(() -> mServer.getStored(79).size() == 1);
    await(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(mApp.getString(R.string.tell_google), ShadowToast.getTextOfLatestToast());
    return ProtoBufUtil.readProtoBufResponse(Reportissue.REPORT_MAP_ISSUE_REQUEST_PROTO,
        new DataInputStream(new ByteArrayInputStream(mServer.getStored(79).get(0))));
  }

  @Test
  public void reportMapIssueSendsTheRecordedComment() throws Exception {
    startApp();
    byte[] sound = {1, 2, 3, 4, 5};
    ProtoBuf report = reportMapIssue(sound);
    assertEquals(9, report.getInt(Reportissue.ReportMapIssueRequestProto.TYPE));
    // The bytes written into the recording file come back unchanged as the report's audio.
    assertArrayEquals(sound, report.getBytes(Reportissue.ReportMapIssueRequestProto.AUDIO_SNIPPET));
    assertFalse(report.getBool(Reportissue.ReportMapIssueRequestProto.SEND_EMAIL));
  }

  @Test
  public void staleSignInGoesToTheSignInStandInAndTheAppGoesOn() throws Exception {
    // A token is stored before the start, so the app begins already signed in with it.
    mApp.getSharedPreferences("login_helper", 0).edit().putString("auth_token", "old").commit();
    startApp();
    ProtoBuf report = reportMapIssue(new byte[] {1});
    assertTrue(report.getBool(Reportissue.ReportMapIssueRequestProto.SEND_EMAIL));

    // The stand-in's sign-in error sends the app to the sign-in screen to renew the token.
    Intent signIn = shadowOf(mApp).getNextStartedActivity();
    // Error-report intents may sit ahead in the queue and are skipped until the sign-in intent.
    while (Intent.ACTION_SEND.equals(signIn.getAction())) {
      signIn = shadowOf(mApp).getNextStartedActivity();
    }
    assertEquals("old", signIn.getStringExtra(AndroidLoginHelper.EXTRA_TOKEN_TO_REFRESH));
    // The sign-in screen is built from the class the intent names, and it finishes at once.
    Activity screen = Robolectric.buildActivity(Class.forName(signIn.getComponent().getClassName())
        .asSubclass(Activity.class), signIn).setup().get();
    assertTrue(screen.isFinishing());
    shadowOf(Looper.getMainLooper()).idle();
    // After the screen finishes, the app's activity keeps running with the same service.
    assertFalse(mActivity.isFinishing());
    assertEquals(mService, NavigationApplicationDelegate.getInstance().getService());
  }

  /** The status strings of the stats events the stand-in got (see common.Log.addEvent). */
  private List<String> uploadedStats() {
    List<String> events = new ArrayList<String>();
    try {
      for (byte[] upload : mServer.getStored(9)) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(upload));
        // Each upload is a run of records: a short, a long and two UTF strings, of which only the
        // first string is kept. The loop stops when the stream is exhausted.
        while (in.available() > 0) {
          in.readShort();
          in.readLong();
          events.add(in.readUTF());
          in.readUTF();
        }
      }
    } catch (IOException e) {
      // IOException is rethrown unchecked so that await lambdas can call this method.
      throw new AssertionError(e);
    }
    return events;
  }

  @Test
  public void stickyRestartUploadsTheLastRunsStatsAndReportsItsLostIntent() throws Exception {
    startApp();
    select(R.id.settings);
    // The process ends before any upload of the settings event, so the assertion below shows it
    // was not sent yet.
    endProcess();
    assertFalse(uploadedStats().contains(StatsLog.STATS_SETTINGS_ACTIVITY));
    // The restart must upload the last run's stats and store one request of type 8 naming the
    // start method.
    mHost.restartService(NavigationService.class);
    await(() -> uploadedStats().contains(StatsLog.STATS_SETTINGS_ACTIVITY)
        && mServer.getStored(8).size() == 1);
    assertTrue(new String(mServer.getStored(8).get(0), "UTF-8")
        .contains("NavigationService:onStartInternal"));
  }

  @Test
  public void crashingThreadDumpsTheEventLogAndOffersAnErrorReport() throws Exception {
    startApp();
    DriveAboutThread thread = new DriveAboutThread("Crashing") {
      @Override
      public void runThread() {
        // The exception escapes runThread, so the thread's own crash handling runs.
        throw new IllegalStateException("broken");
      }
    };
    // A no-op handler keeps the exception from reaching the test runner once the thread dies.
    thread.setUncaughtExceptionHandler((t, e) -> { });
    dropStartedActivities();
    thread.start();
    // join waits until the crash has been handled, so the log and intent below already exist.
    thread.join();
    assertTrue(debugFileHolds("crash-log", "broken"));
    Intent report = shadowOf(mApp).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, report.getAction());
    // The error report goes out as a send intent whose subject ends in "CRASH]".
    assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("CRASH]"));
  }
}
