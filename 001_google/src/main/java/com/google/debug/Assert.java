package com.google.debug;

/**
 * Checks of conditions the code relies on; a failed check throws.
 */
public class Assert {
  private Assert() {}

  public static void assertEquals(long actual, long expected) {
    if (actual != expected) {
      throw new IllegalStateException("Expected " + expected + " but was " + actual);
    }
  }
}
