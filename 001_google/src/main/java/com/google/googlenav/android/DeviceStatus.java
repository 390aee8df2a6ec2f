package com.google.googlenav.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import java.util.List;

/**
 * Provides static methods to test the status of the device.
 * 
 */
public class DeviceStatus {
  
  /**
   * Extra keys read from the sticky battery-changed broadcast.
   */
  private static final String BATTERY_EXTRA_LEVEL = "level";
  private static final String BATTERY_EXTRA_PLUGGED = "plugged";
  private static final String BATTERY_EXTRA_SCALE = "scale";
  private static final String BATTERY_EXTRA_STATUS = "status";
  private static final IntentFilter BATTERY_FILTER =
      new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

  /**
   * Gets the recent battery change intent.
   *
   * @param context The context to access system level services.
   * @return The battery change intent or null if there is no such intent.
   */
  private static Intent getBatteryIntent(Context context) {
    // A null receiver registers nothing and just returns the last sticky battery broadcast, or
    // null if none has been sent.
    return context.registerReceiver(null, BATTERY_FILTER);
  }
  
  /**
   * Gets the current battery level in percentage.
   *
   * @param context The context to access system level services.
   * @return The battery level or -1 if it is unknown.
   */
  public static int getUpdatedBatteryLevel(Context context) {
    // Registering from a broadcast receiver's context throws. That case is reported as unknown,
    // the same as a missing intent.
    Intent recentBatteryChangeData = null;
    try {
      recentBatteryChangeData = getBatteryIntent(context);
    } catch (ReceiverCallNotAllowedException ignored) {
      // The battery level is reported as unknown.
    }
    if (recentBatteryChangeData == null) {
      return -1;
    }
    // Missing extras default to level 0 and scale 1, which gives 0 instead of dividing by zero.
    int level = recentBatteryChangeData.getIntExtra(BATTERY_EXTRA_LEVEL, 0);
    int scale = recentBatteryChangeData.getIntExtra(BATTERY_EXTRA_SCALE, 1);
    // Multiplying first keeps precision under integer division: level 45, scale 50 gives 4500 / 50
    // = 90, and 2 of 3 gives 66.
    return 100 * level / scale;
  }
  
  /**
   * Gets the battery status.
   *
   * @param context The context to access system level services.
   * @return Battery status bit flags which are never negative.  0x40 is set
   *     when the device is plugged into a power source, 0x1 whenever the
   *     battery intent is available; 0x2, 0x4 and 0x10 mark charging,
   *     discharging and full.
   */
  public static int getUpdatedBatteryStatus(Context context) {
    // Unlike getUpdatedBatteryLevel, a ReceiverCallNotAllowedException is not caught here and
    // reaches the caller.
    Intent recentBatteryChangeData = getBatteryIntent(context);
    // 0 means no battery information. It is the only result without bit 0x1.
    if (recentBatteryChangeData == null) {
      return 0;
    }
    int status = recentBatteryChangeData.getIntExtra(
        BATTERY_EXTRA_STATUS, 0);
    // Any positive plugged value sets 0x40, and 0x1 is set in both cases; plugged and charging
    // gives 0x41 | 0x2 = 0x43.
    int statusFlags = recentBatteryChangeData.getIntExtra(
        BATTERY_EXTRA_PLUGGED, 0) > 0 ? 0x41 :
        0x1;
    // Any other status leaves only the 0x1 and 0x40 bits.
    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
      statusFlags |= 0x2;
    } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
      statusFlags |= 0x10;
    } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
      statusFlags |= 0x4;
    }
    return statusFlags;
  }

  /**
   * Returns true if background data usage is enabled.
   */
  public static boolean isBackgroundDataEnabled(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    return cm.getBackgroundDataSetting();
  }
  
  /**
   * @return true if the user has any data network connection, taking into
   * account user preferences and network availability.
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    // Null when there is no active network, which is reported as not connected.
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info == null ? false : info.isConnected();
  }

  /**
   * @param context Any context.
   * @return Whether network geolocation is enabled. Requires
   *         ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION.
   */
  public static boolean isNetworkProviderEnabled(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(
        Context.LOCATION_SERVICE);
    // isProviderEnabled is only asked about a provider the device lists. A device without the
    // network provider returns false.
    List<String> allProviders = locationManager.getAllProviders();
    return allProviders.contains(LocationManager.NETWORK_PROVIDER)
        && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }
  
  /**
   * @return true if the active network connection is a connected wifi
   * connection.
   */
  public static boolean isWifiConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    if (info == null) {
      return false;
    }
    // Any other active type returns false, even if wifi is connected but is not the active
    // network.
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return info.isConnected();
    }
    return false;
  }

  /**
   * Returns whether the Android phone's wifi connection is enabled.
   */
  public static boolean isWifiEnabled(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(
        Context.WIFI_SERVICE);
    int state = wifiManager.getWifiState();
    // The enabling state counts as enabled, so this can be true before wifi is usable.
    return state == WifiManager.WIFI_STATE_ENABLING ||
        state == WifiManager.WIFI_STATE_ENABLED;
  }

  /**
   * Used by the instance methods, which all delegate to the static versions.
   */
  private Context context;

  
  public DeviceStatus(Context context) {
    this.context = context;
  }
  
  /** Returns whether the device is plugged into a power source. */
  public boolean isPowered() {
    int status = getUpdatedBatteryStatus(context);
    // Bit 0x40 is set only when the plugged extra is positive.
    return (status & 0x40) > 0;
  }

  /** Gets the current battery level in percentage. */
  public int getUpdatedBatteryLevel() {
    return getUpdatedBatteryLevel(context);
  }
  
  /** Returns whether the Android phone's wifi connection is enabled. */
  public boolean isWifiEnabled() {
    return isWifiEnabled(context);
  }
  
  /**
   * @return true if the active network connection is a connected wifi
   * connection.
   */
  public boolean isWifiConnected() {
    return isWifiConnected(context);
  }
  
  /**
   * @return true if the user has any data network connection, taking into
   * account user preferences and network availability.
   */
  public boolean isNetworkConnected() {
    return isNetworkConnected(context);
  }
  
  /** Returns true if background data usage is enabled. */
  public boolean isBackgroundDataEnabled() {
    return isBackgroundDataEnabled(context);
  }
}
