/*
 * Immutable set of ints 0 to 31, stored one bit per value in a single int; set operations build
 * new instances, and equality and hash use the raw mask.
 */
package com.google.android.maps.driveabout.util;

/**
 * A bitmask of small int values from 0 to MAX_VALUE.
 */
public class Bitmask {
  static final int MAX_VALUE = 31;

  /**
   * ~0 sets all 32 bits, so ALL contains every value from 0 to MAX_VALUE.
   */
  public static final Bitmask ALL = new Bitmask(~0);

  public static final Bitmask EMPTY = create();

  private final int mMask;

  /**
   * Creates a bitmask containing the values passed in.
   */
  public static Bitmask create(int... settings) {
    return new Bitmask(createMask(settings));
  }

  /**
   * Example: createMask(2, 5) gives 4 | 32 = 36; a repeated value sets the same bit again, and no
   * arguments give 0.
   */
  static int createMask(int... settings) {
    int mask = 0;
    for (int s : settings) {
      mask |= (1 << s);
    }
    return mask;
  }

  private Bitmask(int mask) {
    mMask = mask;
  }

  public static Bitmask union(Bitmask a, Bitmask b) {
    return new Bitmask(a.mMask | b.mMask);
  }

  public static Bitmask intersection(Bitmask a, Bitmask b) {
    return new Bitmask(a.mMask & b.mMask);
  }

  public static Bitmask subtract(Bitmask a, Bitmask b) {
    // Keeps bits of a not in b: {1, 2, 3} minus {2} leaves {1, 3}.
    return new Bitmask(a.mMask & (~b.mMask));
  }

  public boolean contains(int setting) {
    return (mMask & (1 << setting)) != 0;
  }

  @Override
  public String toString() {
    boolean addComma = false;
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    // Scans every possible value in ascending order, so a mask of 36 prints as "{2, 5}" and EMPTY
    // as "{}".
    for (int i = 0; i <= MAX_VALUE; i++) {
      if (contains(i)) {
        if (addComma) {
          sb.append(", ");
        } else {
          addComma = true;
        }
        sb.append(i);
      }
    }
    sb.append("}");
    return sb.toString();
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof Bitmask) && ((Bitmask)obj).mMask == mMask;
  }

  @Override
  public int hashCode() {
    return mMask;
  }
}
