/*
 * Feeds NavigationInternal a series of GPS fixes along the route from RouteDescriptionTest and
 * records what a listener hears: step changes, guidance events and arrival. fix() turns E6 offsets
 * from the route start into an on-road, accurate GPS fix at 10 m/s. The test compares the whole
 * log, so both the set of callbacks and their order are checked.
 */
package com.google.android.maps.driveabout.nav;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.driveabout.location.DriveAboutLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Guides the route of {@link RouteDescriptionTest} with fixes moving along it. */
@RunWith(RobolectricTestRunner.class)
public class RouteGuiderTest {
  /**
   * Only step changes, guidance events, arrival and reroute requests are logged; a reroute entry
   * would break the expected list.
   */
  private final List<String> mLog = new ArrayList<String>();
  private final NavigationInternal mNav =
      new NavigationInternal(null, null, Thread.currentThread(), null);

  /**
   * Offsets are in E6 degrees from the route start, in the same terms as
   * RouteDescriptionTest.OFFSETS.
   */
  private void fix(int latE6, int lngE6) {
    DriveAboutLocation location = new DriveAboutLocation("gps");
    location.setLatitude((RouteDescriptionTest.LAT0 + latE6) / 1e6);
    location.setLongitude((RouteDescriptionTest.LNG0 + lngE6) / 1e6);
    location.setSpeed(10);
    location.setOnRoad(true);
    location.setIsGps(true);
    location.setIsGpsAccurate(true);
    mNav.onLocationChanged(location);
  }

  @Test
  public void fixesAlongTheRouteAdvanceStepsAndRaiseEvents() {
    mNav.addNavigationEventListener(new NavigationEventListener() {
      public void onRouteChanged(NavigationState state) {}
      public void onTrafficStatusChanged(NavigationState state) {}
      public void onStepChanged(NavigationState state) {
        mLog.add("step " + state.getCurrentStep().getStepNumber());
      }
      public void onProgress(NavigationState state) {}
      public void onGuidanceEvent(GuidanceEvent event, int metersToStep) {
        // Distances are rounded to the nearest 10 m so small differences do not change the log;
        // e.g. 47 m logs as 50.
        mLog.add("event " + event.getType() + " of " + event.getStep().getStepNumber()
            + " at " + Math.round(metersToStep / 10.0) * 10);
      }
      public void onRouteCompletedSuccessfully(NavigationState state) {
        mLog.add("arrived");
      }
      public void onRerouteRequested(NavigationState state) {
        mLog.add("reroute");
      }
      public void onRouteFailed(int reason, DirectionsRequest request, NavigationState state) {}
      public void onApproachingGuidanceEvent(GuidanceEvent event, int meters) {}
    });
    mNav.guideRoute(RouteDescriptionTest.route(), true);
    fix(0, 0);
    fix(2700, 0);
    // 8550 is 450 E6, about 50 m, short of the turn at 9000, which gives the "at 50" event below.
    fix(8550, 0);
    // The last two fixes move east along the final leg, 1330 E6 and then the full 6650 E6.
    fix(9000, 1330);
    fix(9000, 6650);
    List<String> expected = new ArrayList<String>();
    expected.add("event 0 of 1 at 1000");
    expected.add("step 1");
    expected.add("event 1 of 1 at 50");
    expected.add("step 2");
    expected.add("event 1 of 2 at 0");
    expected.add("arrived");
    assertEquals(expected, mLog);
  }
}
