package com.google.common.util;

/**
 * Lengths a map scale bar may show, in ascending order: meters, and feet (whole miles from 5280
 * on).
 */
public class ScaleConstants {
  private ScaleConstants() {}

  public static final int[] METRIC_SCALE_RANGE = {
      1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000,
      500000, 1000000, 2000000, 5000000};

  public static final int[] IMPERIAL_SCALE_RANGE = {
      1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5280, 2 * 5280, 5 * 5280, 10 * 5280,
      20 * 5280, 50 * 5280, 100 * 5280, 200 * 5280, 500 * 5280, 1000 * 5280, 2000 * 5280};
}
