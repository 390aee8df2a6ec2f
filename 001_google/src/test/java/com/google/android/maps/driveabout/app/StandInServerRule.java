package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * A {@link FreshAppRule} that also sets up the app's global state (dispatcher, resource manager,
 * the app's tile stores) against the stand-in server, as the app does at start.
 */
public class StandInServerRule extends FreshAppRule {
  @Override
  protected void before() throws IOException {
    super.before();
    VectorGlobalState.initialize(RuntimeEnvironment.getApplication(),
        VectorGlobalState.DRIVEABOUT_TILE_STORES, "DriveAbout", R.raw.tile_key);
  }

  public String getUrl() {
    return getServer().getUrl();
  }
}
