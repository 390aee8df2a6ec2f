/*
 * Runs directions requests end to end against a StubServer built from AreaData. setUp points a
 * DataRequestDispatcher at the server and registers a listener that queues each finished
 * DirectionsRequest; send() adds a request and blocks until that queue hands the same request
 * back. Each test then reads the parsed answer, a route, a not-found flag or refinements, from the
 * request itself. tearDown stops the dispatcher and the server and calls clearInstance, so each
 * test starts with a new dispatcher.
 */
package com.google.android.maps.driveabout.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.driveabout.app.NavigationApplicationDelegate;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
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

/** Directions requests sent by the dispatcher to the stand-in server and read back as routes. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsRequestTest {
  /** On Mill Road, heading east. */
  private static final GeoPoint ORIGIN = new GeoPoint(51008000, 10004000);

  /**
   * Filled by the listener and drained by send(); the timed poll lets the test thread wait for the
   * answer.
   */
  private final BlockingQueue<DataRequest> mAnswered = new LinkedBlockingQueue<DataRequest>();
  private StubServer mServer;
  private DataRequestDispatcher mDispatcher;

  @Before
  public void setUp() throws Exception {
    Config.setConfig(new AndroidConfig(RuntimeEnvironment.getApplication()));
    NavigationApplicationDelegate.createInstanceForTesting();
    mServer = new StubServer(AreaData.load(), 0);
    mServer.start();
    mDispatcher = DataRequestDispatcher.createInstance(mServer.getUrl(), "android:test", "1.0",
        "test", false);
    // Completion and permanent failure go to the same handler, so send() returns either way and
    // the test checks the request's own status.
    mDispatcher.addDataRequestListener(new DataRequestListener() {
      public void onComplete(DataRequest request) {
        onPermanentFailure(request);
      }

      public void onNetworkError(int errorCode, boolean networkEverWorked, String message) {}

      public void onPermanentFailure(DataRequest request) {
        // Only directions requests are queued; any other request the dispatcher answers cannot
        // satisfy the poll in send().
        if (request instanceof DirectionsRequest) {
          mAnswered.add(request);
        }
      }
    });
    // Started after the listener is registered, so no answer arrives before it is being watched.
    mDispatcher.start();
  }

  @After
  public void tearDown() {
    // The dispatcher is stopped before the server it talks to.
    mDispatcher.stop();
    DataRequestDispatcher.clearInstance();
    mServer.stop();
  }

  @Test
  public void routeToAPlaceTurnsOntoItsRoadAndArrives() throws Exception {
    DirectionsRequest request = send("Ridge Fuel");

    assertTrue(request.isSuccess());
    RouteDescription route = request.getRouteDescriptions()[0];
    assertEquals("Ridge Fuel", route.getTo().getTitle());
    // Three steps, with the turn onto Ridge Way at index 1 and the arrival, type 16, at index 2.
    assertEquals(3, route.getNumSteps());
    Step turn = route.getStep(1);
    assertEquals("Turn right onto Ridge Way", turn.getText().toString());
    // Side 2 goes with "Turn right", as in RouteFinderInternalTest, where a left turn has side 1.
    assertEquals(2, turn.getTurnSide());
    assertEquals(16, route.getStep(2).getType());
    assertEquals(1, route.getStep(2).getTurnSide());
    // Each step's distance runs from the previous step, so the turn and arrival legs add up to the
    // whole route, within 1 m.
    assertEquals(route.getTotalDistance(), turn.getDistanceFromPrevStepMeters()
        + route.getStep(2).getDistanceFromPrevStepMeters(), 1);
    // The polyline's last vertex is checked against the expected end to within 20 E6 units.
    Point end = route.getPolyline().getVertex(route.getPolyline().getNumVertices() - 1);
    assertEquals(51004000, end.getLatE6(), 20);
    assertEquals(10020000, end.getLngE6(), 20);
  }

  @Test
  public void unknownDestinationIsNotFoundAndAnAmbiguousOneAsksWhichIsMeant() throws Exception {
    // A destination the server's data does not know yields a not-found flag instead of a route.
    assertTrue(send("Nowhere Street").isDestinationNotFound());

    // "Station" matches more than one place, so the answer carries refinements: a hotel matched by
    // title and an avenue matched by address.
    DirectionsRequest ambiguous = send("Station");
    assertTrue(ambiguous.isRefinementRequired());
    assertEquals("Station Hotel", ambiguous.getRefinements()[0].getTitle());
    assertEquals("Station Avenue", ambiguous.getRefinements()[1].getAddress().getText());
  }

  private DirectionsRequest send(String destination) throws InterruptedException {
    // The origin is a coordinate; the destination is a free-text name with the other fields null.
    Waypoint[] waypoints = {new Waypoint(ORIGIN), new Waypoint(destination, null, null, null)};
    DirectionsRequest request =
        new DirectionsRequest(waypoints, 0, 90, 10, false, null, 1, Router.ACTION_INITIAL_REQUEST,
            null);
    mDispatcher.addDataRequest(request);
    // assertSame rejects any other request's answer, and a null from the 10 s timeout fails here
    // too.
    assertSame(request, mAnswered.poll(10, TimeUnit.SECONDS));
    return request;
  }
}
