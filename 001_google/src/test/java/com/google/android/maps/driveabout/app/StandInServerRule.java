package com.google.android.maps.driveabout.app;

import android.os.Environment;

import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

import stubs.server.AreaData;
import stubs.server.StubServer;

/**
 * Runs the stand-in server for a test and sets up the app's global state (dispatcher, resource
 * manager, the app's tile stores) against it, as the app does at start; tears both down after.
 */
public class StandInServerRule extends ExternalResource {
  private StubServer mServer;
  private String mServerUrl;

  @Override
  protected void before() throws IOException {
    // Disk caches live on external storage.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    mServer = new StubServer(AreaData.load(), 0);
    mServer.start();
    mServerUrl = System.setProperty("driveabout.server", mServer.getUrl());
    VectorGlobalState.initialize(RuntimeEnvironment.getApplication(),
        VectorGlobalState.DRIVEABOUT_TILE_STORES, "DriveAbout", R.raw.tile_key);
  }

  @Override
  protected void after() {
    VectorGlobalState.destroy();
    mServer.stop();
    System.setProperty("driveabout.server", mServerUrl);
  }

  public String getUrl() {
    return mServer.getUrl();
  }
}
