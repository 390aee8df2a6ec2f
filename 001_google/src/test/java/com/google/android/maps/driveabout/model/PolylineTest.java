/*
 * Checks Polyline's measuring, interpolation and simplification against one fixed bend and a
 * slight wiggle, plus Clipper2D cutting the bend at a rectangle's edge.
 */
package com.google.android.maps.driveabout.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Length, bearing, interpolation and simplification along a line with one right-angle bend. */
public class PolylineTest {
  /** East from (0,0) to (300,0), then north to (300,400): 700 units long. */
  private final Polyline mBend =
      Polyline.from3DVertexCoords(new int[] {0, 0, 0, 300, 0, 0, 300, 400, 0});

  @Test
  public void lengthsAndBearingsFollowEachSegment() {
    // Segment 1 is the north leg, 400 long, and the whole line is 300 + 400; bearings are in
    // degrees from north, so east is 90 and north 0.
    assertEquals(400f, mBend.getSegmentLength(1), 0f);
    assertEquals(700f, mBend.getLength(), 0f);
    assertEquals(90f, mBend.getSegmentBearing(0), 1e-3f);
    assertEquals(0f, mBend.getSegmentBearing(1), 1e-3f);
  }

  @Test
  public void interpolationMeasuresAlongTheLineAndClampsAtTheEnds() {
    // The argument is a fraction of the total length: 150/700 lands 150 along the east leg, and
    // 0.5 is 350 along, 50 past the corner at (300,0); values outside 0 to 1 clamp to the ends.
    assertEquals(new Point(150, 0), mBend.interpolate(150f / 700f));
    assertEquals(new Point(300, 50), mBend.interpolate(0.5f));
    assertEquals(new Point(0, 0), mBend.interpolate(-1f));
    assertEquals(new Point(300, 400), mBend.interpolate(2f));
  }

  @Test
  public void simplifyKeepsTheBendAndDropsNearlyStraightVertices() {
    // The corner lies 240 units off the chord from start to end.
    assertSame(mBend, mBend.simplify(100f));
    Polyline wiggle = Polyline.from3DVertexCoords(new int[] {0, 0, 0, 100, 5, 0, 200, 0, 0});
    // The middle vertex sits 5 off its chord, which is under 10, so only the two ends remain.
    assertEquals(2, wiggle.simplify(10f).getNumVertices());
  }

  @Test
  public void clipperCutsTheLineWhereItLeavesTheRegion() {
    // The region stops at y = 200, so the north leg is cut halfway up at (300,200); the line
    // leaves the region only once, which gives one piece.
    Clipper2D clipper = new Clipper2D(new Rectangle2D(new Point(-10, -10), new Point(310, 200)));
    List<Polyline> pieces = new ArrayList<Polyline>();
    clipper.clipPolyline(mBend, pieces);
    assertEquals(1, pieces.size());
    assertEquals(
        Polyline.from3DVertexCoords(new int[] {0, 0, 0, 300, 0, 0, 300, 200, 0}), pieces.get(0));
  }
}
