/*
 * Checks that a rectangle and a viewport frustum running past x = EDGE wrap onto the world's west
 * edge at -EDGE, so points and rectangles just east of -EDGE count as inside them, and tile lookup
 * returns tiles from both ends of a row.
 */
package com.google.android.maps.driveabout.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** Rectangles and frusta that run past the date line (x = 2^29) cover the world's west edge. */
public class WrappedRectangle2DTest {
  /**
   * x = EDGE and x = -EDGE are the same line, so the world is 2 * EDGE units wide.
   */
  private static final int EDGE = 1 << 29;

  /** 200 units wide and 100 high, centered on the date line. */
  private final WrappedRectangle2D mRect = WrappedRectangle2D.fromUnwrappedRectangle(
      new Rectangle2D(new Point(EDGE - 100, 0), new Point(EDGE + 100, 100)));

  @Test
  public void containsPointsOnBothSidesOfTheDateLine() {
    assertTrue(mRect.contains(new Point(EDGE - 50, 50)));
    // EDGE + 50 wraps to -EDGE + 50, inside the rectangle's part past the date line.
    assertTrue(mRect.contains(new Point(-EDGE + 50, 50)));
    // -EDGE + 150 stands for EDGE + 150, beyond the right side at EDGE + 100.
    assertFalse(mRect.contains(new Point(-EDGE + 150, 50)));
    assertTrue(mRect.intersects(new Rectangle2D(new Point(-EDGE, 90), new Point(-EDGE + 10, 110))));
    // The center lies on the seam and comes back as its wrapped value -EDGE.
    assertEquals(-EDGE, mRect.getCenter().getX());
  }

  @Test
  public void tilesOverlappingComeFromBothEdgesOfTheWorld() {
    // Zoom 3 has 8 columns; the west half falls in the last column 7 and the wrapped east half in
    // column 0.
    assertEquals(Arrays.asList(new TileCoords(3, 7, 3), new TileCoords(3, 0, 3)),
        TileCoords.getCoordsOverlappingRectangle(mRect, 3));
  }

  @Test
  public void frustumAcrossTheDateLineContainsWrappedPoints() {
    WrappedFrustum2D frustum = WrappedFrustum2D.fromViewport(new Point(EDGE - 100, 0),
        new Point(EDGE + 100, 0), new Point(EDGE - 200, 300), new Point(EDGE + 200, 300));
    // The trapezoid widens from 100 to 200 units either side of EDGE between y 0 and 300; at y 250
    // it reaches about 183, so EDGE + 150 is inside.
    assertTrue(frustum.contains(new Point(-EDGE + 150, 250)));
    // At y 10 the half-width is only about 103, so 150 is outside.
    assertFalse(frustum.contains(new Point(-EDGE + 150, 10)));
    assertTrue(frustum.intersects(new Rectangle2D(new Point(-EDGE + 10, 100), new Point(0, 110))));
  }
}
