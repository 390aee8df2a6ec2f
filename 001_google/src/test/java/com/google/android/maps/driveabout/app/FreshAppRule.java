package com.google.android.maps.driveabout.app;

import android.os.Environment;

import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import stubs.server.AreaData;
import stubs.server.StubServer;

/**
 * For tests that start the app: drops the app's global state before and after each test, so
 * that each starts it afresh, and runs the stand-in server with the app's setting pointing at it.
 */
public class FreshAppRule extends ExternalResource {
  private StubServer mServer;
  private String mServerUrl;

  @Override
  protected void before() throws IOException {
    clearAppState();
    // Disk caches live on external storage.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    mServer = new StubServer(AreaData.load(), 0);
    mServer.start();
    mServerUrl = System.setProperty("driveabout.server", mServer.getUrl());
  }

  @Override
  protected void after() {
    clearAppState();
    mServer.stop();
    System.setProperty("driveabout.server", mServerUrl);
  }

  public StubServer getServer() {
    return mServer;
  }

  private static void clearAppState() {
    VectorGlobalState.destroy();
    ReflectionHelpers.setStaticField(NavigationApplicationDelegate.class, "sIsInitialized", false);
    ReflectionHelpers.setStaticField(NavigationApplicationDelegate.class, "sInstance", null);
    // A new process has no route-option definitions request pending; an earlier test's may be.
    ReflectionHelpers.setStaticField(DirectionsOptionManager.class, "sRequest", null);
  }
}
