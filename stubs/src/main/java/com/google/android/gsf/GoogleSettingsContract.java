// Stand-in for the Google services framework's settings contract, which cannot be had here:
// partner settings read by name from the framework's settings provider, when one is installed.
package com.google.android.gsf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * The settings tables of the services framework.
 */
public final class GoogleSettingsContract {
  private GoogleSettingsContract() {
  }

  /**
   * Settings that a device's partner sets.
   */
  public static final class Partner {
    /** The provider's table of name/value rows. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.settings/partner");

    private Partner() {
    }

    /**
     * Returns the value of a partner setting, or null when it or its provider is absent.
     */
    public static String getString(ContentResolver resolver, String name) {
      Cursor cursor = resolver.query(CONTENT_URI, new String[] {"value"}, "name=?",
          new String[] {name}, null);
      if (cursor == null) {
        return null;
      }
      try {
        return cursor.moveToFirst() ? cursor.getString(0) : null;
      } finally {
        cursor.close();
      }
    }
  }
}
