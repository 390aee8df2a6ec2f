package com.google.android.maps.driveabout.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.android.SharedPreferencesCompatibility;

/**
 * Driver utility to manage a persistent preferences/settings
 * repository. The storage is done using SharedPreferences, encapsulated in
 * a (name, value) pair abstraction. Occasionally, we use a simple
 * versioning system, which attaches a string (version) suffix to each
 * name when requesting the default/unsaved values on new versions
 * while we continue to access older/saved settings otherwise.
 */
public class Settings {
  /**
   * All settings share this preferences file. Renaming it leaves stored values behind.
   */
  public static final String PREFERENCES_NAME = "DriveAbout";

  public static final String LAST_RUN_VERSION = "LastRunVersion";
  public static final String VOLUME_PREFERENCE = "Volume";
  public static final String VOLUME_MODE_PREFERENCE = "VolumeMode";
  public static final String ALERT_MODE_PREFERENCE = "AlertMode";
  public static final String VIBRATION_ENABLED_PREFERENCE = "VibrationEnabled";
  public static final String RMI_MAIL_PREFERRED = "RmiMail";
  public static final String RMI_OVERRIDE = "RmiOverride";

  public static final String SHOW_DESTINATION_NOT_HERE_WARNING = "ShowDNHWarning";
  public static final String SHOW_RMI_WARNING = "ShowRmiWarning";
  /**
   * This key contains a space; stored keys must match exactly.
   */
  public static final String SHOW_DISCLAIMER = "Show Disclaimer";
  public static final String ONE_BUTTON_RMI = "OneButtonRmi";

  public static final String OFFLINE_ROUTING_OVERRIDE = "OfflineRoutingOverride";

  public static final String PICKER_TRAVEL_MODE = "PickerTravelMode";

  public static final String SATELLITE_IMAGERY = "SatelliteImagery";

  public static final String ACTIVE_DEFAULT_LAYERS = "ActiveDefaultLayers";

  private Settings() {
  }

  /**
   * Saves a string settings value.
   */
  public static void putString(final Context ctx, final String name,
                               final String value) {
    // A null suffix means the plain name is written and applied immediately.
    edit(ctx, null).put(name, value);
  }

  /**
   * Saves a integer settings value.
   */
  public static void putInt(final Context ctx, final String name,
                            final int value) {
    edit(ctx, null).put(name, value);
  }

  /**
   * Saves a boolean settings value.
   */
  public static void putBoolean(final Context ctx, final String name,
                                final boolean value) {
    edit(ctx, null).put(name, value);
  }

  /**
   * Gets a string settings value with a given name and a default value.
   */
  public static String getString(final Context ctx, final String name,
                                 final String defaultValue) {
    return read(ctx, null).getString(name, defaultValue);
  }

  /**
   * Gets an integer settings value with a given name and a default value.
   */
  public static int getInt(final Context ctx, final String name,
                           final int defaultValue) {
    return read(ctx, null).getInt(name, defaultValue);
  }

  /**
   * Gets a boolean settings value with a given name and a default value.
   */
  public static boolean getBoolean(final Context ctx, final String name,
                                   final boolean defaultValue) {
    return read(ctx, null).getBoolean(name, defaultValue);
  }

  /**
   * Creates a setting accessor for a given context.
   */
  public static Accessor read(final Context ctx, final String suffix) {
    return new Accessor(ctx, suffix, false);
  }

  /**
   * Creates a setting editor for a given context.
   */
  public static Accessor edit(final Context ctx, final String suffix) {
    return new Accessor(ctx, suffix, true);
  }

  /**
   * Class which layers atop a suffix, fall-back, and SharedPreferences,
   * and makes the basic get/put operations mirror those of
   * SharedPreferences. See the parent Settings class for the actual
   * publicly available names.
   */
  public static class Accessor {
    private final String mSuffix;
    private final SharedPreferences mPrefs;
    private final SharedPreferences.Editor mEditor;

    private Accessor(final Context ctx, final String suffix,
                     final boolean write) {
      // Mode 0 is Context.MODE_PRIVATE.
      mPrefs = ctx.getSharedPreferences(
          Settings.PREFERENCES_NAME, 0);
      // Read accessors have no editor, so put or remove on them throws NullPointerException.
      mEditor = (write) ? mPrefs.edit() : null;
      mSuffix = suffix;
    }

    public boolean getBoolean(final String name, final boolean defaultValue) {
      // Uses the suffixed key only if it is already stored, else the plain one. With suffix "_v2",
      // "Volume" reads "Volume_v2" when present, otherwise "Volume".
      final String suffixedName = attachSuffixIfExists(name);
      return mPrefs.getBoolean(suffixedName, defaultValue);
    }

    public int getInt(final String name, final int defaultValue) {
      final String suffixedName = attachSuffixIfExists(name);
      return mPrefs.getInt(suffixedName, defaultValue);
    }

    public String getString(final String name, final String defaultValue) {
      final String suffixedName = attachSuffixIfExists(name);
      return mPrefs.getString(suffixedName, defaultValue);
    }

    /**
     * Writes always go to the suffixed name when a suffix is set; there is no fallback as on
     * reads. So the first put under a new suffix starts a new key and leaves the old value in
     * place.
     */
    public Accessor put(String name, final Object value) {
      if (mSuffix != null) {
        name = attachSuffix(name);
      }
      if (value instanceof Integer) {
        mEditor.putInt(name, ((Integer)value).intValue());
      } else if (value instanceof String) {
        mEditor.putString(name, (String)value);
      } else if (value instanceof Boolean) {
        mEditor.putBoolean(name, ((Boolean)value).booleanValue());
      } else {
        // A null value fails earlier, with NullPointerException from getClass().
        throw new IllegalArgumentException(value.getClass().toString());
      }
      // Each put applies on its own, so chained puts apply once per call.
      SharedPreferencesCompatibility.apply(mEditor);
      return this;
    }

    /**
     * Removes both the plain and the suffixed key, so later reads fall back to the caller's
     * default.
     */
    public Accessor remove(String name) {
      mEditor.remove(name);
      if (mSuffix != null) {
        name = attachSuffix(name);
        mEditor.remove(name);
      }
      SharedPreferencesCompatibility.apply(mEditor);
      return this;
    }

    private String attachSuffix(final String name) {
      return name + mSuffix;
    }

    private String attachSuffixIfExists(final String name) {
      if (mSuffix != null) {
        final String suffixedName = attachSuffix(name);
        // A suffixed name that was never written falls back to the older, unsuffixed value.
        if (mPrefs.contains(suffixedName)) {
          return suffixedName;
        }
      }
      return name;
    }
  }
}
