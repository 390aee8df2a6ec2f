package com.google.common.util;

/**
 * Guards code meant for tests only.
 */
public class RuntimeCheck {
  private RuntimeCheck() {}

  /** Throws unless running under JUnit. */
  public static void checkTest() {
    try {
      Class.forName("org.junit.Test");
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Test-only code called outside a test");
    }
  }
}
