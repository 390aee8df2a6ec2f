package com.google.android.maps.driveabout.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Checkable;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.android.maps.driveabout.alert.SpeechMessage;
import com.google.android.maps.driveabout.location.EventLogLocation;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.GLMarkerOverlay;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.LabelOverlay;
import com.google.android.maps.driveabout.vector.VectorMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AreaData;
import stubs.server.StubServer;

/**
 * Runs the app in Robolectric the way a user starts it on a device; not a test (surefire runs it
 * only when named, see the README). It starts the stand-in server and points the app at it,
 * launches the activity the manifest picks for the launcher (or for {@code -Dapp.uri}), gives
 * the app what it starts (activities, services) as the system would, feeds the GPS fixes of the
 * app's default track (or of {@code -Dapp.track}), does the entries of {@code -Dapp.tap}
 * (comma-separated, see {@link #tap}) once they can be done, and runs the main looper for
 * {@code -Dapp.seconds}, the data connection dropping at {@code -Dapp.offline} seconds if given
 * and GPS off in the location settings with {@code -Dapp.gps=off}. It prints each screen (before
 * a tap and at the end) with the app's notification, toasts and speech as they come, and saves
 * each screen as a PNG in target/app-host. The device has a trackball (whose centre key makes
 * quick map issue reports); its microphone is {@link DeviceMicrophone}, its search box
 * {@link DeviceSearchBox}. Other apps play their part when the run asks: a speech recognizer
 * hearing {@code -Dapp.speech}, the contacts of {@code -Dapp.contacts} and the maps app's starred
 * places of {@code -Dapp.starred}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "trackball",
    shadows = {AppHost.DeviceMicrophone.class, AppHost.DeviceViewAnimator.class,
        AppHost.DeviceSearchBox.class})
public class AppHost {
  private static final long STEP_MS = 100;
  /** How long a user takes between two entries: longer than a double tap. */
  private static final long USER_PAUSE_MS = 500;
  private static final Pattern FIX =
      Pattern.compile("<location provider=\"(\\w+)\">([^<]+)</location>");
  private static final Pattern AT_SECOND = Pattern.compile("(\\d+)@(.*)");
  /** An entry of app.tap: the commas of points are their own. */
  private static final Pattern ENTRY = Pattern.compile(
      "((?:\\d+@)?(?:drag:[\\d.]+,[\\d.]+,[\\d.]+,[\\d.]+|[\\d.]+,[\\d.]+|[^,]+))(?:,|$)");

  private final Application mApp = RuntimeEnvironment.getApplication();
  private final List<ActivityController<? extends Activity>> mStack =
      new ArrayList<ActivityController<? extends Activity>>();
  private final Map<ComponentName, Service> mHostServices = new HashMap<ComponentName, Service>();
  private final List<Intent> mPendingStarts = new ArrayList<Intent>();
  private final ServiceConnection mHostBinding = new ServiceConnection() {
    public void onServiceConnected(ComponentName name, IBinder binder) {
    }

    public void onServiceDisconnected(ComponentName name) {
    }
  };
  private final File mShotDir = new File("target/app-host");
  private long mStart;
  private int mStartId;
  private int mShots;
  private int mToasts;
  private TextToSpeech mTts;
  private Object mPlayingJob;
  private String mSpoken;
  /** Whether the app is in the background (Home was pressed): the home screen shows. */
  private boolean mBackground;
  /** What the user says when the app asks for speech, or null: no recognizer is installed. */
  private List<String> mHeard;
  /** What the app has spoken, in order. */
  final List<String> mSpeech = new ArrayList<String>();

  @Test
  public void run() throws Exception {
    StubServer server = new StubServer(AreaData.load(), 0);
    server.setLog(System.out);
    server.start();
    System.setProperty("driveabout.server", server.getUrl());
    if (Boolean.getBoolean("app.log")) {
      ShadowLog.stream = System.out;
    }
    Deque<String> taps = new ArrayDeque<String>();
    Matcher entries = ENTRY.matcher(System.getProperty("app.tap", ""));
    while (entries.find()) {
      taps.add(entries.group(1));
    }
    int seconds = Integer.getInteger("app.seconds", 20);
    long offline = Integer.getInteger("app.offline", Integer.MAX_VALUE) * 1000L;
    boolean online = true;
    String uri = System.getProperty("app.uri", "");
    List<Location> track = readTrack(System.getProperty("app.track"));
    setUpDevice();
    if ("off".equals(System.getProperty("app.gps"))) {
      shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
          .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
      Settings.System.putString(mApp.getContentResolver(),
          Settings.System.LOCATION_PROVIDERS_ALLOWED, "");
    }
    if (System.getProperty("app.speech") != null) {
      installRecognizer();
      mHeard = Arrays.asList(System.getProperty("app.speech").split("\\|"));
    }
    if (System.getProperty("app.contacts") != null) {
      provide(ContactsContract.AUTHORITY,
          DestinationActivityListAdapter.EclairContactAdapter.CONTACTS_COLUMNS,
          rows(System.getProperty("app.contacts"), false));
    }
    if (System.getProperty("app.starred") != null) {
      provide("com.google.android.maps.StarredItemProvider",
          DestinationActivityListAdapter.StarAdapter.STAR_COLUMNS,
          rows(System.getProperty("app.starred"), true));
    }
    System.out.println("[host] stand-in server at " + server.getUrl());

    mStart = SystemClock.uptimeMillis();
    try {
      launch(uri.isEmpty()
          ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
              .setPackage(mApp.getPackageName())
          : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
      int fix = 0;
      long nextTap = 0;
      while (elapsed() < seconds * 1000L && !mStack.isEmpty()) {
        for (; fix < track.size() && track.get(fix).getTime() <= elapsed(); fix++) {
          giveFix(track.get(fix), elapsed() - track.get(fix).getTime());
        }
        if (online && elapsed() >= offline) {
          online = false;
          server.stop();
          cutDataConnection();
        }
        runFrame();
        if (!taps.isEmpty() && elapsed() >= nextTap && tap(taps.peek())) {
          taps.remove();
          nextTap = elapsed() + USER_PAUSE_MS;
          runDueTasks();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(STEP_MS));
        // Real time passes too, for the app's own threads and the server.
        Thread.sleep(STEP_MS);
      }
    } finally {
      if (online) {
        server.stop();
      }
    }
    printScreen(mStack.isEmpty() ? "the app has quit" : "the end");
    if (!taps.isEmpty()) {
      System.out.println("[host] not done: " + String.join(",", taps));
    }
  }

  /** Sets the device up as the app finds it: GPS on, a speech engine, room in storage. */
  void setUpDevice() {
    // bindService creates the app's service from the manifest (Robolectric's own path).
    System.setProperty("robolectric.bindRealServices", "true");
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // A device answers this moved setting from Settings.Secure; Robolectric keeps them apart.
    ContentResolver resolver = mApp.getContentResolver();
    Settings.System.putString(resolver, Settings.System.LOCATION_PROVIDERS_ALLOWED,
        Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
    // The device's speech engine speaks its language, and its storage has room (4 GB free).
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    // Its player plays any sound file (a tenth of a second each).
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    ShadowStatFs.registerStats("/", 1 << 21, 1 << 20, 1 << 20);
    mShotDir.mkdirs();
  }

  /** Installs another app's speech recognizer, which the app then offers. */
  static void installRecognizer() {
    ResolveInfo recognizer = new ResolveInfo();
    recognizer.activityInfo = new ActivityInfo();
    recognizer.activityInfo.packageName = "com.example.voice";
    recognizer.activityInfo.name = "com.example.voice.Recognizer";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
  }

  /** Another app's provider, answering every query with these rows. */
  static void provide(String authority, String[] columns, List<Object[]> rows) {
    ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
      public boolean onCreate() {
        return true;
      }

      public Cursor query(Uri uri, String[] projection, String where, String[] args,
          String order) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
          cursor.addRow(row);
        }
        return cursor;
      }

      public String getType(Uri uri) {
        return null;
      }

      public Uri insert(Uri uri, ContentValues values) {
        return null;
      }

      public int delete(Uri uri, String where, String[] args) {
        return 0;
      }

      public int update(Uri uri, ContentValues values, String where, String[] args) {
        return 0;
      }
    });
  }

  /**
   * The rows of the contacts ({@code NAME|ADDRESS;...}) or, if {@code starred}, of the starred
   * places ({@code NAME|LAT,LNG;...}), in the columns that the app's picker reads.
   */
  private static List<Object[]> rows(String entries, boolean starred) {
    List<Object[]> rows = new ArrayList<Object[]>();
    for (String entry : entries.split(";")) {
      String[] fields = entry.split("\\|");
      if (starred) {
        String[] latLng = fields[1].split(",");
        rows.add(new Object[] {rows.size() + 1, null, fields[0], null,
            (int) Math.round(Double.parseDouble(latLng[0]) * 1e6),
            (int) Math.round(Double.parseDouble(latLng[1]) * 1e6), null});
      } else {
        rows.add(new Object[] {rows.size() + 1, fields[0], fields[1]});
      }
    }
    return rows;
  }

  /**
   * Gives the app a GPS fix, measured {@code lateMs} ago (the app's clock may jump past it), if
   * GPS is on.
   */
  void giveFix(Location fix, long lateMs) {
    LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    if (!locations.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      return;
    }
    Location location = new Location(fix);
    location.setTime(ShadowSystem.currentTimeMillis() - lateMs);
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - lateMs * 1000000);
    shadowOf(locations).simulateLocation(location);
  }

  /** The data connection drops, as the device tells its apps. */
  void cutDataConnection() {
    System.out.println(String.format("[%.1f s] the data connection drops", elapsed() / 1000f));
    shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
  }

  /** Runs what is due and draws the screen: Robolectric lays windows out but never draws them. */
  void runFrame() {
    runDueTasks();
    drawFrame(windows());
    runDueTasks();
  }

  private long elapsed() {
    return SystemClock.uptimeMillis() - mStart;
  }

  /**
   * The fixes of {@code file}, or of the app's default track (res/raw/default_track.xml) without
   * one, times from the start.
   */
  private List<Location> readTrack(String file) throws Exception {
    List<Location> fixes = new ArrayList<Location>();
    try (InputStream in = file != null ? new FileInputStream(file)
        : mApp.getResources().openRawResource(R.raw.default_track)) {
      Matcher m = FIX.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      while (m.find()) {
        fixes.add(EventLogLocation.fromLogString(m.group(1), m.group(2)));
      }
    }
    return fixes;
  }

  /**
   * Runs the main looper's due tasks one by one, handing on what each task starts, for up to a
   * step of the clock.
   */
  void runDueTasks() {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // Display frames move the clock on; an animation's frames beyond a step wait for the next run.
    long start = SystemClock.uptimeMillis();
    do {
      if (!looper.isIdle()) {
        looper.runOneTask();
      }
      Intent intent;
      while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
        // Robolectric lists bindService intents here too; the app's start intents carry an action.
        // Stopped services are left alone: the app's service ends the process in onDestroy.
        if (intent.getAction() != null) {
          mPendingStarts.add(intent);
        }
      }
      deliverStarts();
      while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
        launch(intent);
      }
      removeFinished();
      reportToastsAndSpeech();
    } while (!looper.isIdle() && SystemClock.uptimeMillis() - start < STEP_MS);
  }

  /**
   * Delivers startService intents as the system would: onStartCommand once the service exists.
   * Robolectric creates a bound service itself; a service started before any binding is created
   * here, and later bindings get its binder.
   */
  private void deliverStarts() {
    while (!mPendingStarts.isEmpty()) {
      Intent intent = mPendingStarts.get(0);
      ComponentName component = intent.getComponent();
      Service service = mHostServices.get(component);
      Object record = ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(
          Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"),
          "records")).get(component);
      if (service == null && record != null) {
        service = ReflectionHelpers.getField(record, "service");
        if (service == null) {
          return; // Its creation is queued on the main looper.
        }
        // A started service outlives the app's bindings, as on a device: the host binds it too.
        mHostServices.put(component, service);
        mApp.bindService(new Intent().setComponent(component), mHostBinding,
            Context.BIND_AUTO_CREATE);
      } else if (service == null) {
        service = createService(component, intent);
      }
      mPendingStarts.remove(0);
      service.onStartCommand(intent, 0, ++mStartId);
    }
  }

  private Service createService(ComponentName component, Intent intent) {
    Service service = Robolectric.buildService(
        load(component.getClassName(), Service.class), intent).create().get();
    mHostServices.put(component, service);
    shadowOf(mApp).setComponentNameAndServiceForBindService(component, service.onBind(intent));
    return service;
  }

  /** Restarts a sticky service as the system does once the app's process has died: no intent. */
  void restartService(Class<? extends Service> type) {
    createService(new ComponentName(mApp, type), null).onStartCommand(null, 0, ++mStartId);
  }

  private static <T> Class<? extends T> load(String name, Class<T> type) {
    try {
      return Class.forName(name).asSubclass(type);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Starts the activity the manifest resolves {@code intent} to, as the system would; the app
   * comes back from the background with it.
   */
  void launch(Intent intent) {
    ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
    if (info == null || !mApp.getPackageName().equals(info.activityInfo.packageName)) {
      if (mHeard != null && RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
        // The recognizer hears the user and answers the activity that asked.
        System.out.println(String.format("[%.1f s] the recognizer hears: %s", elapsed() / 1000f,
            String.join("|", mHeard)));
        shadowOf(top().get()).receiveResult(intent, Activity.RESULT_OK, new Intent()
            .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(mHeard)));
        return;
      }
      String query = intent.getStringExtra(SearchManager.QUERY);
      System.out.println("[host] the app starts an outside activity: " + intent
          + (query == null ? "" : " with the query \"" + query + "\""));
      return;
    }
    boolean background = mBackground;
    mBackground = false;
    ActivityInfo activity = info.activityInfo;
    ActivityController<? extends Activity> top = mStack.isEmpty() ? null : top();
    int running = -1;
    for (int i = 0; i < mStack.size(); i++) {
      if (mStack.get(i).get().getClass().getName().equals(activity.name)) {
        running = i;
      }
    }
    int mode = activity.launchMode;
    if (running >= 0 && mode != ActivityInfo.LAUNCH_MULTIPLE
        && (running == mStack.size() - 1 || mode != ActivityInfo.LAUNCH_SINGLE_TOP)) {
      // singleTop on top, singleTask anywhere: that instance gets the intent, those above it go.
      ActivityController<? extends Activity> target = mStack.get(running);
      if (target != top || background) {
        if (!background) {
          top.pause();
        }
        while (top() != target) {
          mStack.remove(mStack.size() - 1).stop().destroy();
        }
        target.newIntent(intent).restart().resume();
      } else {
        target.newIntent(intent);
      }
      return;
    }
    Intent explicit = new Intent(intent).setComponent(
        new ComponentName(activity.packageName, activity.name));
    if (top != null && !background) {
      top.pause();
    }
    ActivityController<? extends Activity> created =
        Robolectric.buildActivity(load(activity.name, Activity.class), explicit).create();
    if (created.get().isFinishing()) {
      // One that finishes in onCreate is destroyed at once; it never starts.
      created.destroy();
      mBackground = background;
      if (top != null && !background) {
        top.resume();
      }
      return;
    }
    mStack.add(created.start().postCreate(null).resume().visible());
    if (top != null && !background) {
      top.stop();
    }
  }

  ActivityController<? extends Activity> top() {
    return mStack.get(mStack.size() - 1);
  }

  /** Destroys finished activities; the one below a finished top comes back. */
  private void removeFinished() {
    for (int i = mStack.size() - 1; i >= 0; i--) {
      ActivityController<? extends Activity> controller = mStack.get(i);
      if (controller.get().isFinishing()) {
        boolean wasTop = i == mStack.size() - 1;
        mStack.remove(i);
        if (wasTop && !mBackground) {
          controller.pause().stop();
        }
        controller.destroy();
        if (wasTop && !mStack.isEmpty() && !mBackground) {
          top().restart().resume();
        }
      }
    }
  }

  private void reportToastsAndSpeech() {
    List<Toast> toasts = shadowOf(mApp).getShownToasts();
    for (; mToasts < toasts.size(); mToasts++) {
      Toast toast = toasts.get(mToasts);
      StringBuilder text = new StringBuilder();
      if (toast.getView() != null) {
        appendTexts(toast.getView(), text);
      } else {
        text.append((Object) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
      }
      System.out.println(String.format("[%.1f s] toast: %s", elapsed() / 1000f, text));
    }
    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    if (tts != null && tts != mTts) {
      // The engine gets ready and completes what it synthesizes, as a device's does.
      mTts = tts;
      shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
      shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }
    // A message is heard once the app's alert controller starts playing it, with sound on.
    NavigationService service = NavigationApplicationDelegate.getInstance() == null ? null
        : NavigationApplicationDelegate.getInstance().getService();
    AlertController alerts =
        service == null ? null : ReflectionHelpers.getField(service, "mAlertController");
    Object job = alerts == null ? null : ReflectionHelpers.getField(alerts, "mCurJob");
    if (job != null && job != mPlayingJob && ReflectionHelpers.getField(job, "mAlert") != null) {
      mPlayingJob = job;
      if (alerts.isAudioActive()) {
        mSpoken = ReflectionHelpers.<SpeechMessage>getField(job, "mMessage").getSpokenText();
        mSpeech.add(mSpoken);
        System.out.println(String.format("[%.1f s] spoken: %s", elapsed() / 1000f, mSpoken));
      }
    }
  }

  /** The window of the top activity, then the dialogs showing over it. */
  private List<View> windows() {
    List<View> windows = new ArrayList<View>();
    if (mBackground) {
      return windows;
    }
    if (!mStack.isEmpty()) {
      windows.add(top().get().getWindow().getDecorView());
    }
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing()) {
        windows.add(dialog.getWindow().getDecorView());
      }
    }
    return windows;
  }

  /**
   * Does one entry of {@code app.tap} as the user would, once it can be done; false until then.
   * An entry is the text of a shown view, {@code #VIEW_ID}, {@code menu:TITLE} (the Menu key and
   * that item), {@code key:NAME} (a key, as {@link KeyEvent} names it without KEYCODE_),
   * {@code X,Y} (a touch on the screen), {@code drag:X1,Y1,X2,Y2}, {@code marker:TEXT} (the map's
   * marker, label or bubble with that text), {@code home}, {@code notification} (a tap on the
   * app's ongoing notification) or {@code search:QUERY} (typed in the search box the app has
   * opened, see {@link #search}), each optionally after {@code SECONDS@} (not before that second).
   * Each tap is a touch, down and up, through the topmost window.
   */
  boolean tap(String entry) throws Exception {
    Matcher at = AT_SECOND.matcher(entry);
    if (at.matches()) {
      if (elapsed() < Long.parseLong(at.group(1)) * 1000) {
        return false;
      }
      entry = at.group(2);
    }
    if (entry.equals("home")) {
      System.out.println(String.format("[%.1f s] Home: the app goes to the background",
          elapsed() / 1000f));
      mBackground = true;
      top().userLeaving().pause().saveInstanceState(new Bundle()).stop();
      return true;
    }
    if (entry.equals("notification")) {
      Notification notification = ongoingNotification();
      if (notification == null) {
        return false;
      }
      printScreen("before tapping the notification");
      notification.contentIntent.send();
      return true;
    }
    List<View> windows = windows();
    if (windows.isEmpty()) {
      return false;
    }
    View window = windows.get(windows.size() - 1);
    if (entry.startsWith("menu:")) {
      return selectMenuItem(entry.substring("menu:".length()));
    }
    if (entry.startsWith("search:")) {
      return search(entry.substring("search:".length()));
    }
    if (entry.startsWith("key:")) {
      int code = KeyEvent.keyCodeFromString("KEYCODE_" + entry.substring("key:".length()));
      printScreen("before the key " + entry.substring("key:".length()));
      long now = SystemClock.uptimeMillis();
      // As a device keyboard's keys: to the window in front, which has the focus, through its view
      // root, which leaves touch mode.
      if (!window.hasWindowFocus()) {
        Shadow.<ShadowViewRootImpl>extract(window.getViewRootImpl()).callWindowFocusChanged(true);
      }
      window.getViewRootImpl().dispatchInputEvent(
          new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
      window.getViewRootImpl().dispatchInputEvent(
          new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
      return true;
    }
    // Screen points are the saved screenshots' pixels; a dialog's window is centred on them.
    float[] origin = {(windows.get(0).getWidth() - window.getWidth()) / 2f,
        (windows.get(0).getHeight() - window.getHeight()) / 2f};
    if (window == windows.get(0)) {
      origin = new float[2];
    }
    if (entry.matches("(drag:)?[0-9.]+,[0-9.]+(,[0-9.]+,[0-9.]+)?")) {
      String[] xy = entry.replace("drag:", "").split(",");
      float[] from = {Float.parseFloat(xy[0]) - origin[0], Float.parseFloat(xy[1]) - origin[1]};
      float[] to = xy.length < 4 ? from
          : new float[] {Float.parseFloat(xy[2]) - origin[0], Float.parseFloat(xy[3]) - origin[1]};
      printScreen("before the touch " + entry);
      touch(window, from, to);
      return true;
    }
    float[] point = entry.startsWith("marker:")
        ? findOnMap(window, entry.substring("marker:".length()))
        : centre(window, entry.startsWith("#") ? findById(window, entry.substring(1))
            : find(window, entry));
    if (point == null) {
      return false;
    }
    printScreen("before tapping \"" + entry + "\"");
    touch(window, point, point);
    return true;
  }

  /**
   * A touch on {@code window} (its own coordinates) from one point to another, moving in ten
   * steps of 20 ms; a tap where they are the same.
   */
  private static void touch(View window, float[] from, float[] to) {
    long down = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
        from[0], from[1], 0));
    for (int i = 1; i <= 10 && from != to; i++) {
      SystemClock.sleep(20);
      window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
          MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 10,
          from[1] + (to[1] - from[1]) * i / 10, 0));
    }
    window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
        MotionEvent.ACTION_UP, to[0], to[1], 0));
  }

  /** The centre of {@code view} in its window, or null without one or a size on the screen. */
  private static float[] centre(View window, View view) {
    if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
      return null;
    }
    int[] xy = new int[2];
    view.getLocationInWindow(xy);
    return new float[] {xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f};
  }

  /**
   * Types this query in the search box that the app has started and sends it: ACTION_SEARCH with
   * the app's search data, to the searchable activity that the manifest names for the activity
   * that started the search. False until the app has started one.
   */
  private boolean search(String query) throws Exception {
    ComponentName from = DeviceSearchBox.sStartedBy;
    if (from == null) {
      return false;
    }
    DeviceSearchBox.sStartedBy = null;
    String searchable = mApp.getPackageManager()
        .getActivityInfo(from, PackageManager.GET_META_DATA).metaData
        .getString("android.app.default_searchable");
    printScreen("before searching \"" + query + "\"");
    launch(new Intent(Intent.ACTION_SEARCH)
        .setClassName(from.getPackageName(),
            searchable.startsWith(".") ? from.getPackageName() + searchable : searchable)
        .putExtra(SearchManager.QUERY, query)
        .putExtra(SearchManager.APP_DATA, DeviceSearchBox.sAppData));
    return true;
  }

  /**
   * Opens the options menu of the top activity, as the Menu key does, and selects the shown
   * item with this title; false if the menu or the item does not show.
   */
  private boolean selectMenuItem(String title) throws Exception {
    Activity activity = top().get();
    Menu menu = new PopupMenu(activity, null).getMenu();
    if (!activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
        || !activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
      return false;
    }
    MenuItem chosen = null;
    StringBuilder shown = new StringBuilder("menu:");
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (item.isVisible()) {
        shown.append(" [").append(item.getTitle()).append(']');
        chosen = title.equals(item.getTitle().toString()) && item.isEnabled() ? item : chosen;
      }
    }
    if (chosen == null) {
      return false;
    }
    printScreen("before the menu item \"" + title + "\"");
    System.out.println(shown);
    activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, chosen);
    return true;
  }

  /**
   * Where the shown map draws the bubble, or else the marker or label, with this text, in
   * {@code window}; null if it shows none. The renderer stand-in draws nothing, so the point
   * is projected through the map's camera.
   */
  private static float[] findOnMap(View window, String text) {
    VectorMapView map = findMap(window);
    if (map == null) {
      return null;
    }
    Camera camera = map.getCameraCopy();
    int[] xy = null;
    BubbleBlower bubble = map.getRenderer().getBubbleOverlay().getActiveBlower();
    if (bubble != null && text.equals(bubble.getTitle())) {
      if (map.getController().isAnimating()) {
        return null; // The map moves to show the bubble; the user aims once it holds still.
      }
      // The bubble stands on top of its marker.
      xy = camera.getScreenCoordinates(bubble.getPoint());
      xy[1] -= bubble.getHeight() + ReflectionHelpers.<Integer>getField(
          map.getRenderer().getBubbleOverlay(), "mBubbleHeight") / 2;
    }
    for (GLOverlay overlay : map.getRenderer().getOverlays()) {
      List<Object> blowers = new ArrayList<Object>();
      if (overlay instanceof GLMarkerOverlay) {
        for (int i = 0; i < ((GLMarkerOverlay) overlay).numMarkers(); i++) {
          blowers.add(((GLMarkerOverlay) overlay).getMarkerForTesting(i));
        }
      } else if (overlay instanceof LabelOverlay) {
        blowers.addAll(ReflectionHelpers.<List<?>>getField(overlay, "mCurLabels"));
      }
      for (Object blower : blowers) {
        if (xy == null && blower instanceof BubbleBlower
            && text.equals(((BubbleBlower) blower).getTitle())) {
          xy = camera.getScreenCoordinates(((BubbleBlower) blower).getPoint());
        }
      }
    }
    if (xy == null || xy[0] < 0 || xy[1] < 0 || xy[0] >= map.getWidth()
        || xy[1] >= map.getHeight()) {
      return null;
    }
    int[] origin = new int[2];
    map.getLocationInWindow(origin);
    return new float[] {origin[0] + xy[0], origin[1] + xy[1]};
  }

  private static VectorMapView findMap(View view) {
    if (view instanceof VectorMapView && view.isShown()) {
      return (VectorMapView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      VectorMapView map = findMap(((ViewGroup) view).getChildAt(i));
      if (map != null) {
        return map;
      }
    }
    return null;
  }

  /** The app's ongoing notification, or null. */
  private Notification ongoingNotification() {
    for (Notification notification : shadowOf((NotificationManager)
        mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
      if ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
        return notification;
      }
    }
    return null;
  }

  /** Whether a window of the screen shows this text. */
  boolean shows(String text) {
    for (View window : windows()) {
      if (find(window, text) != null) {
        return true;
      }
    }
    return false;
  }

  private static View find(View view, String text) {
    return find(view, v -> v instanceof TextView
        && text.equals(((TextView) v).getText().toString()));
  }

  private static View findById(View view, String name) {
    return find(view, v -> v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f
        && name.equals(v.getResources().getResourceEntryName(v.getId())));
  }

  private static View find(View view, Predicate<View> match) {
    if (!view.isShown()) {
      return null;
    }
    if (match.test(view)) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), match);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Prints the texts of the shown views of each window and the app's notification, and saves
   * the screen as a PNG.
   */
  private void printScreen(String when) throws Exception {
    StringBuilder out = new StringBuilder(String.format("%n=== [%.1f s] %s: %s ===%n",
        elapsed() / 1000f, when, mStack.isEmpty() ? "no activity"
            : mBackground ? "the home screen" : top().get().getClass().getSimpleName()));
    List<View> windows = windows();
    for (View window : windows) {
      out.append(window == windows.get(0) && !mStack.isEmpty() ? "window:\n" : "dialog:\n");
      appendTexts(window, out);
    }
    VectorMapView map = windows.isEmpty() ? null : findMap(windows.get(0));
    if (map != null && map.getRenderer().getBubbleOverlay().getActiveBlower() != null) {
      out.append("map bubble: ")
          .append(map.getRenderer().getBubbleOverlay().getActiveBlower().getTitle()).append('\n');
    }
    Notification notification = ongoingNotification();
    if (notification != null) {
      out.append("notification: ").append(shadowOf(notification).getContentTitle())
          .append(": ").append(shadowOf(notification).getContentText()).append('\n');
    }
    if (mSpoken != null) {
      out.append("last spoken: ").append(mSpoken).append('\n');
    }
    if (!mStack.isEmpty() && !windows.isEmpty()) {
      File file = new File(mShotDir, "screen-" + ++mShots + ".png");
      try (OutputStream png = new FileOutputStream(file)) {
        drawFrame(windows).compress(Bitmap.CompressFormat.PNG, 100, png);
      }
      out.append("screenshot: ").append(file.getAbsolutePath()).append('\n');
    }
    System.out.print(out);
  }

  private static void appendTexts(View view, StringBuilder out) {
    if (!view.isShown()) {
      return;
    }
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
    if (text.length() > 0 || view instanceof Checkable
        || view.isClickable() && view.getId() >>> 24 == 0x7f
        || view.getClass().getName().startsWith("com.google.")) {
      out.append("  ").append(view.getClass().getSimpleName());
      if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
        out.append('#').append(view.getResources().getResourceEntryName(view.getId()));
      }
      if (view instanceof Checkable) {
        out.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
      }
      out.append(text.length() > 0 ? ": " + text.toString().replace('\n', ' ') : "").append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        appendTexts(group.getChildAt(i), out);
      }
    }
  }

  /** Draws the windows (dialogs centred over a dimmed activity) as the screen shows them. */
  private static Bitmap drawFrame(List<View> windows) {
    if (windows.isEmpty()) {
      return null;
    }
    View base = windows.get(0);
    for (View window : windows) {
      // Each frame is drawn at the time it shows, as the system's view root does: animations go on.
      ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime",
          SystemClock.uptimeMillis());
    }
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()),
        Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    base.draw(canvas);
    for (View dialog : windows.subList(1, windows.size())) {
      canvas.drawColor(0x99000000);
      canvas.save();
      canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f,
          (bitmap.getHeight() - dialog.getHeight()) / 2f);
      dialog.draw(canvas);
      canvas.restore();
    }
    return bitmap;
  }

  /**
   * The device's microphone and recorder: once the app stops a recording, its output file holds
   * what the user said meanwhile, a generated noise standing in for a voice, as AMR-NB frames
   * (12.2 kbit/s, a frame per 20 ms, in the AMR file format of RFC 4867).
   */
  @Implements(MediaRecorder.class)
  public static class DeviceMicrophone extends ShadowMediaRecorder {
    private long mStartMs;

    @Override
    @Implementation
    protected void start() {
      super.start();
      mStartMs = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
      super.stop();
      Random voice = new Random(mStartMs);
      byte[] frame = new byte[32];
      try (OutputStream out = new FileOutputStream(getOutputPath())) {
        out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        for (long t = mStartMs; t < SystemClock.uptimeMillis(); t += 20) {
          voice.nextBytes(frame);
          frame[0] = 0x3c;
          out.write(frame);
        }
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * The device's search box: it opens when the app starts a search and keeps the activity that
   * started it and the app's search data, for a {@code search:} entry to send.
   */
  @Implements(SearchManager.class)
  public static class DeviceSearchBox extends ShadowSearchManager {
    static ComponentName sStartedBy;
    static Bundle sAppData;

    @Implementation
    protected void startSearch(String initialQuery, boolean selectInitialQuery,
        ComponentName launchActivity, Bundle appSearchData, boolean globalSearch) {
      System.out.println("[host] the search box opens");
      sStartedBy = launchActivity;
      sAppData = appSearchData;
    }
  }

  /**
   * The platform's own view switching. Robolectric's stand-in for it keeps its own displayed
   * child apart from the one ImageSwitcher reads, which then always fills the same view.
   */
  @Implements(ViewAnimator.class)
  public static class DeviceViewAnimator extends ShadowViewGroup {
  }
}
