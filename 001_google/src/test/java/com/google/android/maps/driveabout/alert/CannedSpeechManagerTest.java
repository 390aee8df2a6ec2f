/*
 * Checks that the canned speech manager fetches a voice bundle for the UK locale and unit system 2
 * from a local StubServer through the data request dispatcher, and hands it to the load callback,
 * whose result the test waits for. It then checks that the bundle maps a distance message to its
 * sound file, and that a second load returns the stored bundle directly. The server and dispatcher
 * are started before any load and stopped in the finally block.
 */
package com.google.android.maps.driveabout.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.AreaData;
import stubs.server.StubServer;

/** Voice bundles fetched with resource requests (39) from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CannedSpeechManagerTest {
  @Test
  public void bundleOfTheAskedUnitsIsFetchedStoredAndVoicesDistances() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Config.setConfig(new AndroidConfig(context));
    StubServer server = new StubServer(AreaData.load(), 0);
    server.start();
    DataRequestDispatcher dispatcher = DataRequestDispatcher.createInstance(server.getUrl(),
        "android:test", "1.0", "test", false);
    dispatcher.start();
    // A blocking queue lets the test wait up to ten seconds for the callback's bundle rather than
    // sleeping.
    final BlockingQueue<CannedSpeechBundle> bundles = new LinkedBlockingQueue<CannedSpeechBundle>();
    CannedSpeechBundleLoader.BundleLoadCallback callback =
        new CannedSpeechBundleLoader.BundleLoadCallback() {
          public void handleBundleUpdate(CannedSpeechBundle bundle) {
            bundles.add(bundle);
          }

          // Errors are ignored: a failed load leaves the queue empty, poll returns null after the
          // timeout, and the next use of the bundle fails the test.
          public void bundleLoadError() {}
        };
    try {
      CannedSpeechManager manager = CannedSpeechManager.newInstanceForTest(dispatcher, context);
      // Nothing is stored yet, so the first load returns null and the bundle arrives only through
      // the callback.
      assertNull(manager.loadBundle(Locale.UK, 2, callback));
      CannedSpeechBundle bundle = bundles.poll(10, TimeUnit.SECONDS);

      // 400 m is a quarter mile in the imperial bundle.
      assertEquals("._distance_0_25mi.wav", bundle.getMessageData(
          new CannedMessage.DistanceMessage(400, 2)).getFile().getName());
      // Asked again, the stored bundle comes at once.
      assertNotNull(manager.loadBundle(Locale.UK, 2, callback));
    } finally {
      // clearInstance drops the instance that createInstance made, so a later test can create its
      // own.
      dispatcher.stop();
      DataRequestDispatcher.clearInstance();
      server.stop();
    }
  }
}
