package com.google.common.util;

import java.util.Arrays;

/**
 * Array helpers.
 */
public class ArrayUtil {
  private ArrayUtil() {}

  /** Sorts the array in the order of the comparator. */
  public static void qsort(Object[] array, final Comparator comparator) {
    Arrays.sort(array, comparator::compare);
  }

  /**
   * Searches the sorted range [from, to) of the array for the key. Returns its index if found,
   * else -(insertion point) - 1.
   */
  public static int binarySearch(long[] array, int from, int to, long key) {
    return Arrays.binarySearch(array, from, to, key);
  }
}
