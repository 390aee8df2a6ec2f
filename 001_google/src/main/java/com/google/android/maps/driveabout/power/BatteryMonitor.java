package com.google.android.maps.driveabout.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Receives battery change events sent to the device.
 * 
 * Those events are analyzed, and power management is vetoed while the device is charging
 * with a high enough battery level.
 */
public class BatteryMonitor extends BroadcastReceiver {
  public static final String POWER_MANAGER_VETOER_NAME = "BatteryMonitor";

  private BatteryMonitor() {
    // Should only be instantiated through the static factory method or by Android.
  }

  /**
   * Creates a {@link BatteryMonitor} for testing.
   * @return a {@link BatteryMonitor}
   */
  static BatteryMonitor createBatteryMonitorForTest() {
    return new BatteryMonitor();
  }

  /**
   * Registers a {@link BatteryMonitor} as a receiver on the intent
   * android.intent.action.BATTERY_CHANGED
   * @param context the context to get registered with
   */
  public static void registerReceiver(Context context) {
    // Each call registers a new receiver. All of them use the same vetoer name, so the veto set
    // holds one entry.
    context.registerReceiver(
        new BatteryMonitor(),
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  @Override
  public void onReceive(Context context, Intent batteryStatus) {
    // EXTRA_STATUS holds the charging status, not the plug type. A missing value gives -1, which
    // is never CHARGING.
    int chargeStatus = batteryStatus.getExtras().getInt(BatteryManager.EXTRA_STATUS, -1);
    float level = batteryStatus.getExtras().getInt(BatteryManager.EXTRA_LEVEL, -1);
    float scale = batteryStatus.getExtras().getInt(BatteryManager.EXTRA_SCALE, -1);

    // Float division, for example level 80 with scale 100 gives 0.8. With both extras missing it
    // is -1 / -1 = 1.0, but the status check still fails.
    float batteryLevel = level / scale;

    // Hysteresis: veto at 75% or more while charging, keep the current state above 65%, retract at
    // 65% or less or when not charging.
    if (BatteryManager.BATTERY_STATUS_CHARGING == chargeStatus && batteryLevel >= 0.75f) {
      DriveaboutPowerManager.castVetoToDisablePowerManager(POWER_MANAGER_VETOER_NAME);
    } else if (BatteryManager.BATTERY_STATUS_CHARGING == chargeStatus && batteryLevel > 0.65f) {
      // keep the current veto state between 65% and 75% so power management
      // doesn't constantly flip on and off as the battery nears 75%.
      // no op
    } else {
      DriveaboutPowerManager.retractVetoToDisablePowerManager(POWER_MANAGER_VETOER_NAME);
    }
  }
}
