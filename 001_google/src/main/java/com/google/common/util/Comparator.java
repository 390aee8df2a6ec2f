package com.google.common.util;

/**
 * Orders two objects for {@link ArrayUtil#qsort}.
 */
public interface Comparator {
  /** Returns a negative number, zero or a positive number as o1 sorts before, with or after o2. */
  int compare(Object o1, Object o2);
}
