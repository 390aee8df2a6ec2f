/*
 * Runs DataRequestDispatcher against an in-process StubServer built from the area data and records
 * its listener callbacks as strings in a blocking queue. Each test queues
 * ClientFeatureRestrictions or LocationShift requests and starts the dispatcher. It then waits for
 * events such as complete 73 or failure 53, where the number is the request type, and checks the
 * state those classes hold afterwards. Each test creates one dispatcher through createInstance.
 * tearDown stops it and clears the shared instance so the next test can create its own, then stops
 * any server.
 */
package com.google.googlenav.datarequest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.ClientFeatureRestrictions;
import com.google.googlenav.location.LocationShift;
import com.google.googlenav.map.MapPoint;
import com.google.wireless.googlenav.proto.j2me.Locationshift;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.AreaData;
import stubs.server.StubServer;

/** The app's data requests, sent by the dispatcher to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DataRequestDispatcherTest {
  /**
   * IN_TOWN lies where the server's data grants navigation; ELSEWHERE does not, so it gives the
   * refused case.
   */
  private static final MapPoint IN_TOWN = new MapPoint(51008000, 10010000);
  private static final MapPoint ELSEWHERE = new MapPoint(48000000, 2000000);

  /**
   * Callbacks may arrive on a thread other than the test's, so a LinkedBlockingQueue carries them;
   * awaitEvent removes every event it reads.
   */
  private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<String>();
  private StubServer mServer;
  private DataRequestDispatcher mDispatcher;

  @Before
  public void setUp() {
    Config.setConfig(new AndroidConfig(RuntimeEnvironment.getApplication()));
  }

  @After
  public void tearDown() {
    mDispatcher.stop();
    DataRequestDispatcher.clearInstance();
    if (mServer != null) {
      mServer.stop();
    }
  }

  @Test
  public void batchIsAnsweredFromTheServerData() throws Exception {
    startServer(0);
    createDispatcher(mServer.getUrl());
    mDispatcher.setGzipEnabled(true);
    ClientFeatureRestrictions restrictions = new ClientFeatureRestrictions();
    restrictions.buildAndSendRequest(new int[] {ClientFeatureRestrictions.NAVIGATION_FEATURE});
    LocationShift shift = new LocationShift();
    shift.setRequestPoint(IN_TOWN);
    // Both requests are queued before start, and the events are then awaited in the order 73
    // first, then 53.
    mDispatcher.start();

    awaitEvent("complete 73");
    awaitEvent("complete 53");
    assertTrue(restrictions.isFeatureAllowedForMapPoint(1, IN_TOWN, false));
    assertFalse(restrictions.isFeatureAllowedForMapPoint(1, ELSEWHERE, true));
    assertFalse(shift.needsUpdate(IN_TOWN));
  }

  @Test
  public void serverDownGivesNetworkErrorThenRetry() throws Exception {
    int port;
    // Reserves a free loopback port and closes it at once, so the dispatcher first targets a port
    // where nothing listens, and the server can later start on that same port.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    createDispatcher("http://127.0.0.1:" + port + "/");
    mDispatcher.start();
    ClientFeatureRestrictions restrictions = new ClientFeatureRestrictions();
    restrictions.buildAndSendRequest(new int[] {ClientFeatureRestrictions.NAVIGATION_FEATURE});

    awaitEvent("network error " + DataRequestDispatcher.NETWORK_ERROR_IO);
    assertTrue(mDispatcher.isNetworkErrorMode());
    // No new request is queued after this, so the completion must come from the dispatcher
    // retrying on its own once the server is up.
    startServer(port);
    awaitEvent("complete 73");
    assertTrue(restrictions.isFeatureAllowedForMapPoint(1, IN_TOWN, false));
  }

  @Test
  public void rejectedResponseIsPermanentFailure() throws Exception {
    startServer(0);
    // Replaces the handler for request type 53 with a reply whose field 1 is set to 1; the
    // dispatcher must report onPermanentFailure, and the shift still needs an update.
    mServer.register(53, (request, response) -> {
      ProtoBuf failed = new ProtoBuf(Locationshift.LOCATION_SHIFT_RESPONSE_PROTO);
      failed.setInt(1, 1);
      ProtoBufUtil.writeProtoBufToOutput(response, failed);
    });
    createDispatcher(mServer.getUrl());
    mDispatcher.start();
    LocationShift shift = new LocationShift();
    shift.setRequestPoint(IN_TOWN);

    awaitEvent("failure 53");
    assertTrue(shift.needsUpdate(IN_TOWN));
  }

  private void startServer(int port) throws Exception {
    // The basic and rejected-response tests pass 0 and reach the server through getUrl, while the
    // retry test passes the port it reserved earlier.
    mServer = new StubServer(AreaData.load(), port);
    mServer.start();
  }

  private void createDispatcher(String url) {
    mDispatcher = DataRequestDispatcher.createInstance(url, "android:test", "1.0", "test", false);
    mDispatcher.addDataRequestListener(new DataRequestListener() {
      @Override
      public void onComplete(DataRequest request) {
        mEvents.add("complete " + request.getRequestType());
      }

      @Override
      public void onNetworkError(int errorCode, boolean networkEverWorked, String message) {
        mEvents.add("network error " + errorCode);
      }

      @Override
      public void onPermanentFailure(DataRequest request) {
        mEvents.add("failure " + request.getRequestType());
      }
    });
  }

  /** Waits for {@code expected} among the dispatcher's events. */
  private void awaitEvent(String expected) throws InterruptedException {
    // Each poll waits up to 10 seconds. Events that do not match are thrown away, so an expected
    // event must come after any earlier awaited one, and a poll that times out ends the loop and
    // fails the test.
    for (String event; (event = mEvents.poll(10, TimeUnit.SECONDS)) != null; ) {
      if (event.equals(expected)) {
        return;
      }
    }
    fail("No " + expected);
  }
}
