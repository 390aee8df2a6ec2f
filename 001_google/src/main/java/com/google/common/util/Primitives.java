package com.google.common.util;

/**
 * Boxing helpers for code written without autoboxing.
 */
public class Primitives {
  private Primitives() {}

  public static Long toLong(long value) {
    return Long.valueOf(value);
  }
}
