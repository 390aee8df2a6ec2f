/*
 * Builds a directions trip proto by hand, turns it into a RouteDescription with fromProto and
 * checks the steps, polyline, cues and guidance events read back from it. trip() assembles one
 * route: a start point plus 16-bit offset deltas for the polyline, and three steps, each with
 * structured instructions and optional guidance events; step() and event() fill in the single
 * messages. route() is shared with RouteGuiderTest, which drives navigation over the same route,
 * so changes to these numbers must agree with that test's expected log.
 */
package com.google.android.maps.driveabout.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.Spanned;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.Directions;
import com.google.wireless.googlenav.proto.j2me.Geometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Builds a route from a directions response trip and checks its steps and polyline. */
@RunWith(RobolectricTestRunner.class)
public class RouteDescriptionTest {
  /**
   * Route start in E6 degrees; these package-private constants are also read by RouteGuiderTest.
   */
  static final int LAT0 = 47600000;
  static final int LNG0 = -122300000;
  /** E6 deltas: 1 km north in two parts, then about 500 m east. */
  static final int[][] OFFSETS = {{4500, 0}, {4500, 0}, {0, 6650}};

  /**
   * Returns a one-route trip from (LAT0, LNG0): depart north, turn right onto I-5 at vertex 2
   * (events: prepare from 1 km, act within 100 m), arrive at vertex 3 (act within 60 m).
   */
  static ProtoBuf trip() {
    // Each delta adds to the previous vertex, so vertex 3 sits at LAT0 + 4500 + 4500 = LAT0 +
    // 9000.
    ProtoBuf point = new ProtoBuf(Geometry.EFFICIENT_MAP_POINT_PROTO);
    point.setInt(1, LAT0);
    point.setInt(2, LNG0);
    ProtoBuf geometry = new ProtoBuf(Geometry.GEOMETRY_PROTO);
    geometry.setProtoBuf(14, point);
    // Four bytes per vertex: the latitude delta, then the longitude delta.
    byte[] deltas = new byte[OFFSETS.length * 4];
    for (int i = 0; i < OFFSETS.length; i++) {
      for (int j = 0; j < 2; j++) {
        // High byte first; e.g. 4500 = 0x1194 is written as 0x11, 0x94, and 6650 = 0x19FA as 0x19,
        // 0xFA. Bits above 16 are dropped.
        deltas[i * 4 + j * 2] = (byte) (OFFSETS[i][j] >> 8);
        deltas[i * 4 + j * 2 + 1] = (byte) OFFSETS[i][j];
      }
    }
    ProtoBuf polyline = new ProtoBuf(Directions.ROUTE_PROTO_OFFSET_POLYLINE);
    polyline.setProtoBuf(8, geometry);
    polyline.setBytes(9, deltas);
    ProtoBuf route = new ProtoBuf(Directions.ROUTE_PROTO);
    // 1500 m is what getTotalDistance returns; 108 equals the steps' 72 + 36 seconds.
    route.setInt(1, 1500);
    route.setInt(2, 108);
    route.addProtoBuf(7, polyline);
    // Each step proto gives the length and time of the leg after it, but the built Step reports
    // the leg before it: the turn reads 1000 m and 72 s, and the first step 0.
    route.addProtoBuf(10, step("Head north", 0, 1, 0, 1000, 72, null));
    ProtoBuf turn = step("Turn right onto I-5", 2, 4, 2, 500, 36, "I-5");
    // Fields 3 and 4 hold minimum seconds and meters; the 100 m of the second event comes back
    // scaled to world units.
    turn.getProtoBuf(19).addProtoBuf(6, event(0, 30, 0));
    turn.getProtoBuf(19).addProtoBuf(6, event(1, 10, 100));
    route.addProtoBuf(10, turn);
    // Type 16 with side 0 is the arrival, anchored at the last vertex, 3.
    ProtoBuf arrive = step("Arrive at destination", 3, 16, 0, 0, 0, null);
    arrive.getProtoBuf(19).addProtoBuf(6, event(1, 0, 60));
    route.addProtoBuf(10, arrive);
    ProtoBuf trip = new ProtoBuf(Directions.DIRECTIONS_RESPONSE_PROTO_TRIP);
    trip.addProtoBuf(9, route);
    return trip;
  }

  private static ProtoBuf step(String text, int pointIndex, int type, int side, int meters,
      int seconds, String roadName) {
    ProtoBuf structured = new ProtoBuf(Directions.STRUCTURED_INSTRUCTIONS_PROTO);
    structured.setInt(1, type);
    structured.setInt(2, side);
    // The road name becomes a cue; the built step text carries a span for it over "I-5", and the
    // spoken name comes from field 5.
    if (roadName != null) {
      ProtoBuf cue = new ProtoBuf(Directions.DIRECTIONS_STEP_CUE_PROTO);
      cue.setInt(1, 0);
      cue.setString(2, roadName);
      cue.setString(5, "Interstate 5");
      structured.addProtoBuf(4, cue);
    }
    ProtoBuf step = new ProtoBuf(Directions.STEP_PROTO);
    step.setString(2, text);
    step.setInt(3, meters);
    step.setInt(4, seconds);
    step.setInt(5, pointIndex);
    step.setProtoBuf(19, structured);
    return step;
  }

  private static ProtoBuf event(int type, int minSeconds, int minMeters) {
    ProtoBuf event = new ProtoBuf(Directions.GUIDANCE_EVENT_PROTO);
    event.setInt(1, type);
    event.setInt(3, minSeconds);
    event.setInt(4, minMeters);
    return event;
  }

  static RouteDescription route() {
    Waypoint[] waypoints = {new Waypoint(new GeoPoint(LAT0, LNG0)),
        new Waypoint(new GeoPoint(LAT0 + 9000, LNG0 + 6650))};
    return RouteDescription.fromProto(trip(), 0, waypoints, -1, -1, false, null, 0, null);
  }

  @Test
  public void stepsAndPolylineComeFromTheTrip() {
    RouteDescription route = route();
    // The start point plus three deltas gives four vertices.
    assertEquals(4, route.getPolyline().getNumVertices());
    assertEquals(LAT0 + 9000, route.getPolyline().getVertex(3).getLatE6(), 1);
    assertEquals(1500, route.getTotalDistance());
    // Vertex 2 lies 9000 E6 north of the start, about 1000 m.
    assertEquals(1000, route.getMetersFromStart(2), 10);
    assertEquals(3, route.getNumSteps());

    Step turn = route.getStep(1);
    assertEquals(2, turn.getPointIndex());
    assertEquals(1000, turn.getDistanceFromPrevStepMeters());
    assertEquals(72, turn.getTimeFromPrevStepSeconds());
    assertEquals(500, route.getStep(2).getDistanceFromPrevStepMeters());
    assertEquals(0, route.getStep(0).getDistanceFromPrevStepMeters());
    assertSame(route.getStep(2), turn.getNextStep());
    assertSame(route.getStep(0), turn.getPrevStep());
    // The leg from vertex 2 to vertex 3 runs due east, bearing 90.
    assertEquals(90, turn.getOutgoingBearing(), 1);

    Step.Cue cue = turn.getPrimaryCue();
    Spanned text = (Spanned) turn.getText();
    // The cue is itself the span over the road name inside the step text.
    assertEquals("I-5", text.subSequence(text.getSpanStart(cue), text.getSpanEnd(cue)).toString());
    assertEquals("Interstate 5", cue.getSpokenName());
    assertEquals(2, turn.getGuidanceEvents().size());
    assertSame(turn, turn.getGuidanceEvents().get(1).getStep());
    // The minimum relevance distance is held in world units: 100 m times the units per meter at
    // the turn.
    assertEquals(100 * turn.getLocation().worldUnitsPerMeter(),
        turn.getGuidanceEvents().get(1).getMinRelevanceDistance(), 1);
  }
}
