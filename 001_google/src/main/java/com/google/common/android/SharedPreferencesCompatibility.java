package com.google.common.android;

import android.content.SharedPreferences;

/**
 * Saves shared preference edits without blocking the calling thread.
 */
public class SharedPreferencesCompatibility {
  private SharedPreferencesCompatibility() {}

  /** Writes the edits to memory at once and to disk in the background. */
  public static void apply(SharedPreferences.Editor editor) {
    editor.apply();
  }
}
