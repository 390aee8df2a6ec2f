/*
 * Decides whether the device configuration forces night or day mode, honoring either only while
 * the UI mode type is car; on SDK levels before Froyo the mode reads as 0, so neither is forced.
 */
package com.google.android.maps.driveabout.app;

import android.content.res.Configuration;
import android.os.Build;

public class UIModeHelper {
  private interface UIModeAccessor {
    public int get(Configuration config);
  }
  private static class EclairUIModeAccessor implements UIModeAccessor {
    @Override
    public int get(Configuration config) {
      return 0;
    }
  }

  private static class FroyoUIModeAccessor implements UIModeAccessor {
    @Override
    public int get(Configuration config) {
      return config == null ? 0 : config.uiMode;
    }
  }

  /**
   * Picked once at class load from the running SDK level, so every call afterwards uses the same
   * accessor.
   */
  private static UIModeAccessor mUiModeAccessor;
  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      mUiModeAccessor = new FroyoUIModeAccessor();
    } else {
      mUiModeAccessor = new EclairUIModeAccessor();
    }
  }

  public static boolean shouldForceNightMode(Configuration config) {
    return getDayNightMode(config) == Configuration.UI_MODE_NIGHT_YES;
  }

  public static boolean shouldForceDayMode(Configuration config) {
    return getDayNightMode(config) == Configuration.UI_MODE_NIGHT_NO;
  }

  /**
   * Returns the night bits only in car mode; any other type, or a null config, gives 0, which
   * matches neither UI_MODE_NIGHT_YES nor UI_MODE_NIGHT_NO.
   */
  private static int getDayNightMode(Configuration config) {
    int uiMode = mUiModeAccessor.get(config);
    int uiModeType = uiMode & Configuration.UI_MODE_TYPE_MASK;
    if (uiModeType == Configuration.UI_MODE_TYPE_CAR) {
      return uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
    return 0;
  }

  private UIModeHelper() {
  }
}
