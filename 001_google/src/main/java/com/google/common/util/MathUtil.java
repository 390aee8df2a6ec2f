package com.google.common.util;

/**
 * Arithmetic helpers.
 */
public class MathUtil {
  private MathUtil() {}

  /** Returns dividend / divisor rounded to the nearest integer, halves away from zero. */
  public static int roundedDivision(int dividend, int divisor) {
    int half = Math.abs(divisor) / 2;
    return (dividend < 0 ? dividend - half : dividend + half) / divisor;
  }

  /** Returns the angle in degrees brought into [0, 360). */
  public static float normalizeAbsoluteAngle(float degrees) {
    float angle = degrees % 360f;
    return angle < 0 ? angle + 360f : angle;
  }
}
