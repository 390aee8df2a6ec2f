package com.google.googlenav.capabilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.googlenav.datarequest.DataRequestDispatcher;

/**
 * Sub-class of CapabilitiesController.  This controller overrides what is
 * supported and not supported for SDK 7.
 *
 * Telephony is taken from the package manager's system features, and
 * subclasses can override specific methods for specific API levels.
 */
public class CapabilitiesControllerSdk7 extends CapabilitiesController {

  @Override
  public boolean hasTelephony(Context context) {
    // Without a dispatcher instance, only the package manager feature is checked.
    if (DataRequestDispatcher.getInstance() != null) {
      // Lower-cased for case-insensitive matching. Matches ids starting "android:htc", or
      // "android:" ids containing htc_, htc-, "htc ", sholes, or ending in htc.
      String platformId = DataRequestDispatcher.getInstance().getPlatformId().toLowerCase();
      if (platformId.startsWith("android:htc")
          || (platformId.startsWith("android:")
              && (platformId.contains("htc_") || platformId.contains("htc-")
                  || platformId.contains("htc ") || platformId.endsWith("htc") || platformId.contains("sholes")))) {
        // HTC and Sholes devices are treated as having telephony regardless
        // of the reported system feature.
        return true;
      }
    }
    // Reached when there is no dispatcher or the platform id matches none of the patterns.
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }

  @Override
  public boolean isTabletEnabled(Context context) {
    return false;
  }
}
