/*
 * Checks two application callbacks after NavigationApplicationDelegate has set up the app.
 * onLowMemory must drop a map tile that was already fetched. A locale change passed through
 * onConfigurationChanged must lead to a route options file for the new locale. tearDown puts the
 * default locale back, because Locale.setDefault changes it for the whole JVM.
 */
package com.google.googlenav.android;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.google.android.maps.driveabout.app.FreshAppRule;
import com.google.android.maps.driveabout.app.NavigationApplicationDelegate;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.store.CollectorTileCallback;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.vector.VectorGlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

/** The system's application callbacks, once the app has set up its delegate. */
@RunWith(RobolectricTestRunner.class)
public class AndroidGmmApplicationTest {
  private final AndroidGmmApplication mApp =
      (AndroidGmmApplication) RuntimeEnvironment.getApplication();
  /**
   * Read at construction, before the test switches to GERMANY, so tearDown can restore it and the
   * first file name uses the starting locale.
   */
  private final Locale mLocale = Locale.getDefault();
  @Rule
  public final FreshAppRule mFreshApp = new FreshAppRule();

  @Before
  public void setUp() {
    NavigationApplicationDelegate.initialize(mApp);
  }

  @After
  public void tearDown() {
    Locale.setDefault(mLocale);
  }

  /**
   * Polls every 10 ms up to 1000 times, about ten seconds, because the file appears some time
   * after the call; on failure the assertion message names the file.
   */
  private static void waitFor(File file) throws InterruptedException {
    for (int i = 0; i < 1000 && !file.exists(); i++) {
      Thread.sleep(10);
    }
    assertTrue(file.getName(), file.exists());
  }

  @Test
  public void lowMemoryDropsMapTilesAndANewLocaleFetchesItsRouteOptions() throws Exception {
    TileStore map = TileStoreFactory.getTileStore(VectorGlobalState.MAP_TILE_STORE);
    TileCoords town = new TileCoords(14, 8647, 5484);
    CollectorTileCallback callback = new CollectorTileCallback(1);
    map.requestTile(town, callback);
    // The tile must be fetched first so that onLowMemory has something to drop; afterwards
    // requestTileImmediate finds nothing at the same coordinates.
    assertTrue(callback.waitForTiles(10000));
    mApp.onLowMemory();
    assertNull(map.requestTileImmediate(town, false));

    // The file name is DA_DirOpt_ followed by Locale.toString, so Locale.GERMANY gives
    // DA_DirOpt_de_DE.
    waitFor(mApp.getFileStreamPath("DA_DirOpt_" + mLocale));
    Locale.setDefault(Locale.GERMANY);
    // Copies the current configuration and changes only its locale, the form in which
    // onConfigurationChanged receives it.
    Configuration config = new Configuration(mApp.getResources().getConfiguration());
    config.setLocale(Locale.GERMANY);
    mApp.onConfigurationChanged(config);
    waitFor(mApp.getFileStreamPath("DA_DirOpt_de_DE"));
  }
}
