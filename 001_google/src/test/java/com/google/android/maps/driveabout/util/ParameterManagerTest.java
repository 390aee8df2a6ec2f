/*
 * Runs ParameterManager's parameters request through a DataRequestDispatcher aimed at a
 * StubServer. One test reads values served from AreaData; the other makes the server answer
 * request type 75 with a broken body and expects a permanent failure. setUp resets
 * ParameterManager and creates the server and dispatcher, and each test starts the dispatcher
 * itself once its own setup is done.
 */
package com.google.android.maps.driveabout.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.datarequest.DataRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.AreaData;
import stubs.server.StubServer;

/** The navigation parameters request against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ParameterManagerTest {
  private final Context mContext = RuntimeEnvironment.getApplication();
  private StubServer mServer;
  private DataRequestDispatcher mDispatcher;

  @Before
  public void setUp() throws Exception {
    Config.setConfig(new AndroidConfig(mContext));
    // Clears parameters left from an earlier test so they cannot answer this one.
    ParameterManager.reset();
    mServer = new StubServer(AreaData.load(), 0);
    mServer.start();
    mDispatcher = DataRequestDispatcher.createInstance(mServer.getUrl(), "android:test", "1.0",
        "test", false);
  }

  @After
  public void tearDown() {
    mDispatcher.stop();
    DataRequestDispatcher.clearInstance();
    mServer.stop();
  }

  @Test
  public void parametersComeFromTheServerData() {
    // Gzip is switched on before the dispatcher starts.
    mDispatcher.setGzipEnabled(true);
    ParameterManager.initializeForTesting(mContext, mDispatcher, true);
    // Started after ParameterManager is set up here, but before it in the failure test; both
    // orders work.
    mDispatcher.start();

    // getParametersBlocking waits for the server's answer; 120 s is the update interval in the
    // server data.
    assertEquals(120, ParameterManager.getParametersBlocking().getNavTrafficUpdateIntervalSeconds());
    assertNotNull(ParameterManager.getZoomTableQuadTree());
  }

  @Test
  public void badResponseToParametersIsPermanentFailure() throws Exception {
    // A message size with no message behind it.
    mServer.register(75, (request, response) -> response.writeInt(1000));
    // Collects failed requests from the listener for the timed poll below.
    final BlockingQueue<DataRequest> failures = new LinkedBlockingQueue<DataRequest>();
    mDispatcher.addDataRequestListener(new DataRequestListener() {
      public void onComplete(DataRequest request) {}

      public void onNetworkError(int errorCode, boolean networkEverWorked, String message) {}

      public void onPermanentFailure(DataRequest request) {
        failures.add(request);
      }
    });
    mDispatcher.start();
    // The listener was added before start, so the failure cannot go unseen.
    ParameterManager.initializeForTesting(mContext, mDispatcher, true);

    // Type 75 is the request the registered handler answered; a timeout gives null, which fails
    // here.
    assertEquals(75, failures.poll(10, TimeUnit.SECONDS).getRequestType());
  }
}
