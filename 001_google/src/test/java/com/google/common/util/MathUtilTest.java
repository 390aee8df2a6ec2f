/*
 * Checks that MemUtil formats sizes to one decimal in 1024-based units, that roundedDivision of -3
 * by 2 gives -2, and that negative angles and angles over one turn are wrapped into one turn.
 */
package com.google.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {
  @Test
  public void memorySizesAreRoundedToNearestTenth() {
    assertEquals("1.1KB", MemUtil.toString(1100));
    assertEquals("1.5MB", MemUtil.toString(1572864));
    assertEquals(-2, MathUtil.roundedDivision(-3, 2));
  }

  @Test
  public void anglesAreBroughtIntoOneTurn() {
    assertEquals(270f, MathUtil.normalizeAbsoluteAngle(-90f), 0f);
    assertEquals(5f, MathUtil.normalizeAbsoluteAngle(725f), 0f);
  }
}
