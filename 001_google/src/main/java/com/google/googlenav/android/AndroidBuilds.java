package com.google.googlenav.android;

/**
 * Checks whether the running Android SDK version supports some
 * functionality.
 */
public class AndroidBuilds {
  
  /**
   * @return true if running on an emulator.
   */
  public static boolean isEmulator() {
    // Exact, case-sensitive match on the model string, so any other model name yields false.
    return android.os.Build.MODEL.equals("sdk");
  }

  public static boolean isEclairSdk() {
    return android.os.Build.VERSION.SDK_INT >= 5;
  }

  public static boolean isFroyoSdk() {
    return android.os.Build.VERSION.SDK_INT >= 8;
  }
  
  public static boolean isGingerbreadSdk() {
    return android.os.Build.VERSION.SDK_INT >= 9;
  }
  
  public static boolean isHoneycombSdk() {
    return android.os.Build.VERSION.SDK_INT >= 11;
  }
  
  /**
   * Requires API level 7 or higher, so whenever this is true, isEclairSdk is true as well.
   */
  public static boolean isEclairMr1Sdk() {
    return android.os.Build.VERSION.SDK_INT >= 7;
  }
}
