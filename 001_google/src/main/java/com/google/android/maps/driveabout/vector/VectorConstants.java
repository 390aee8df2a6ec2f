/*
 * Holds fixed-point constants that use 16 fractional bits.
 */
package com.google.android.maps.driveabout.vector;

public class VectorConstants {

  public static final int FIXED_ONE = 1 << 16;
  /**
   * 65536 >> 1 gives 32768, which is 0.5 in this format.
   */
  public static final int FIXED_HALF = FIXED_ONE >> 1;

  private VectorConstants() {
  }

}
