package com.google.android.maps.driveabout.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.driveabout.location.EventLogLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AreaData;
import stubs.server.StubServer;

/**
 * Runs the app in Robolectric the way a user starts it on a device; not a test (surefire runs it
 * only when named, see the README). It starts the stand-in server and points the app at it,
 * launches the activity the manifest picks for the launcher (or for {@code -Dapp.uri}), gives
 * the app what it starts (activities, services) as the system would, feeds the GPS fixes of the
 * app's default track, taps the texts of {@code -Dapp.tap} (comma-separated) once they show, and
 * runs the main looper for {@code -Dapp.seconds}, the data connection dropping at
 * {@code -Dapp.offline} seconds if given. It prints each screen (before a tap and at the
 * end), toasts and speech as they come, and saves each screen as a PNG in target/app-host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
  private static final long STEP_MS = 100;
  private static final Pattern FIX =
      Pattern.compile("<location provider=\"(\\w+)\">([^<]+)</location>");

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
  private String mSpoken;
  /** What the app has spoken, in order. */
  final List<String> mSpeech = new ArrayList<String>();

  @Test
  public void run() throws Exception {
    StubServer server = new StubServer(AreaData.load(), 0);
    server.start();
    System.setProperty("driveabout.server", server.getUrl());
    if (Boolean.getBoolean("app.log")) {
      ShadowLog.stream = System.out;
    }
    Deque<String> taps = new ArrayDeque<String>();
    for (String tap : System.getProperty("app.tap", "").split(",")) {
      if (!tap.isEmpty()) {
        taps.add(tap);
      }
    }
    int seconds = Integer.getInteger("app.seconds", 20);
    long offline = Integer.getInteger("app.offline", Integer.MAX_VALUE) * 1000L;
    boolean online = true;
    String uri = System.getProperty("app.uri", "");
    List<Location> track = readTrack();
    setUpDevice();
    System.out.println("[host] stand-in server at " + server.getUrl());

    mStart = SystemClock.uptimeMillis();
    try {
      launch(uri.isEmpty()
          ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
              .setPackage(mApp.getPackageName())
          : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
      int fix = 0;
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
        if (!taps.isEmpty() && tap(taps.peek())) {
          taps.remove();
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

  /** Gives the app a GPS fix, measured {@code lateMs} ago (the app's clock may jump past it). */
  void giveFix(Location fix, long lateMs) {
    Location location = new Location(fix);
    location.setTime(ShadowSystem.currentTimeMillis() - lateMs);
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - lateMs * 1000000);
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(location);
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

  /** The fixes of the app's default track (res/raw/default_track.xml), times from its start. */
  private List<Location> readTrack() throws Exception {
    List<Location> fixes = new ArrayList<Location>();
    try (InputStream in = mApp.getResources().openRawResource(R.raw.default_track)) {
      Matcher m = FIX.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      while (m.find()) {
        fixes.add(EventLogLocation.fromLogString(m.group(1), m.group(2)));
      }
    }
    return fixes;
  }

  /** Runs the main looper's due tasks one by one, handing on what each task starts. */
  void runDueTasks() {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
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
    } while (!looper.isIdle());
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

  /** Starts the activity the manifest resolves {@code intent} to, as the system would. */
  void launch(Intent intent) {
    ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
    if (info == null || !mApp.getPackageName().equals(info.activityInfo.packageName)) {
      System.out.println("[host] the app starts an outside activity: " + intent);
      return;
    }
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
      if (target != top) {
        top.pause();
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
    if (top != null) {
      top.pause();
    }
    ActivityController<? extends Activity> created =
        Robolectric.buildActivity(load(activity.name, Activity.class), explicit).create();
    if (created.get().isFinishing()) {
      // One that finishes in onCreate is destroyed at once; it never starts.
      created.destroy();
      if (top != null) {
        top.resume();
      }
      return;
    }
    mStack.add(created.start().postCreate(null).resume().visible());
    if (top != null) {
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
        if (wasTop) {
          controller.pause().stop();
        }
        controller.destroy();
        if (wasTop && !mStack.isEmpty()) {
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
    // The app speaks by synthesizing each message (SSML) to a file that it plays.
    String spoken = tts == null || shadowOf(tts).getLastSynthesizeToFileText() == null ? null
        : shadowOf(tts).getLastSynthesizeToFileText().replaceAll("<[^>]*>", "");
    if (spoken != null && !spoken.equals(mSpoken)) {
      mSpoken = spoken;
      mSpeech.add(spoken);
      System.out.println(String.format("[%.1f s] spoken: %s", elapsed() / 1000f, spoken));
    }
  }

  /** The window of the top activity, then the dialogs showing over it. */
  private List<View> windows() {
    List<View> windows = new ArrayList<View>();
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

  /** Taps the shown view with this text, in the topmost window; false if none shows. */
  boolean tap(String text) throws Exception {
    List<View> windows = windows();
    if (windows.isEmpty()) {
      return false;
    }
    View view = find(windows.get(windows.size() - 1), text);
    if (view == null) {
      return false;
    }
    printScreen("before tapping \"" + text + "\"");
    for (View v = view; v != null;
        v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.getParent() instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return true;
      } else if (v.isClickable()) {
        v.performClick();
        return true;
      }
    }
    return true;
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
    if (!view.isShown()) {
      return null;
    }
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Prints the texts of the shown views of each window and saves the screen as a PNG. */
  private void printScreen(String when) throws Exception {
    StringBuilder out = new StringBuilder(String.format("%n=== [%.1f s] %s: %s ===%n",
        elapsed() / 1000f, when,
        mStack.isEmpty() ? "no activity" : top().get().getClass().getSimpleName()));
    List<View> windows = windows();
    for (View window : windows) {
      out.append(window == windows.get(0) && !mStack.isEmpty() ? "window:\n" : "dialog:\n");
      appendTexts(window, out);
    }
    if (mSpoken != null) {
      out.append("last spoken: ").append(mSpoken).append('\n');
    }
    if (!mStack.isEmpty()) {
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
    if (text.length() > 0 || view.getClass().getName().startsWith("com.google.")) {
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
}
