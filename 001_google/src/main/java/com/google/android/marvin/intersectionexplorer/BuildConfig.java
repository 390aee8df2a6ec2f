package com.google.android.marvin.intersectionexplorer;

/**
 * Contains the debug flag set by the build.
 */
public final class BuildConfig {

  /**
   * A flag set to true for the debug build.
   */
  public static final boolean DEBUG = true;
}
