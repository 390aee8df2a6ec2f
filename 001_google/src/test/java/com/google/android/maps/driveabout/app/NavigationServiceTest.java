package com.google.android.maps.driveabout.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.android.maps.driveabout.util.Settings;
import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.AreaData;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {
  private final Application mApp = RuntimeEnvironment.getApplication();
  private StubServer mServer;
  private String mServerUrl;
  private ServiceController<NavigationService> mService;
  private ActivityController<NavigationActivity> mActivity;

  @Before
  public void setUp() throws Exception {
    ShadowLog.stream = System.out;
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    mServer = new StubServer(AreaData.load(), 0);
    mServer.start();
    mServerUrl = System.setProperty("driveabout.server", mServer.getUrl());
    Settings.putBoolean(mApp, Settings.SHOW_DISCLAIMER, false);
    android.provider.Settings.System.putString(mApp.getContentResolver(),
        android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
  }

  @After
  public void tearDown() {
    VectorGlobalState.destroy();
    mServer.stop();
    System.setProperty("driveabout.server", mServerUrl);
  }

  private void start(String uri) {
    mService = Robolectric.buildService(NavigationService.class);
    shadowOf(mApp).setComponentNameAndServiceForBindService(
        new ComponentName(mApp, NavigationService.class), mService.get().onBind(null));
    mActivity = Robolectric.buildActivity(NavigationActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    ((ViewGroup) mActivity.get().findViewById(android.R.id.content)).getChildAt(0)
        .draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    mService.withIntent(shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void run(long ms) throws Exception {
    for (long t = 0; t < ms; t += 100) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  private void dump(String when) {
    NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification n = shadowOf(nm).getNotification(5967);
    System.out.println("=== " + when + ": state " + com.google.android.maps.driveabout.uistate.StateMachine.INSTANCE.getCurState().getName()
        + " notification " + (n == null ? null : shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText()));
  }

  private DriverState driverState() {
    return ReflectionHelpers.getField(mService.get(), "mDriverState");
  }

  /** Feeds a GPS fix at this point and waits until the app has placed it on the road. */
  private void fix(double lat, double lng, float bearing) throws Exception {
    Object before = NavigationApplicationDelegate.getInstance().getLastKnownLocation();
    Location l = new Location("gps");
    l.setLatitude(lat);
    l.setLongitude(lng);
    l.setAccuracy(5);
    l.setBearing(bearing);
    l.setSpeed(14);
    l.setTime(org.robolectric.shadows.ShadowSystem.currentTimeMillis());
    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    long t0 = System.currentTimeMillis();
    for (int i = 0; i < 10; i++) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      shadowOf(Looper.getMainLooper()).idle();
    }
    while (NavigationApplicationDelegate.getInstance().getLastKnownLocation() == before
        && System.currentTimeMillis() - t0 < 3000) {
      Thread.sleep(5);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Thread.sleep(20);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void explore() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    start("google.navigation:q=Mill+Road&ll=51.008,10.01");
    dump("started");
    long t0 = System.currentTimeMillis();
    for (int i = 0; i <= 50; i++) {
      fix(51.0, 10.0 + 0.0002 * i, 90);
      DriverState d = driverState();
      dump("fix " + i + " real " + (System.currentTimeMillis() - t0) + " hmm " + d.getLocation() + " rem " + d.getMetersRemaining());
    }
    for (int i = 1; i <= 64; i++) {
      fix(51.0 + 0.000125 * i, 10.01, 0);
      DriverState d = driverState();
      dump("fix N" + i + " real " + (System.currentTimeMillis() - t0) + " rem " + d.getMetersRemaining() + " reached " + d.isDestinationReached());
    }
    mActivity.pause().stop();
    dump("paused");
    run(60000);
    dump("60 s later");
  }
}
