package com.google.googlenav.capabilities;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Sub-class of CapabilitiesControllerSdk7.  This controller handles SDK 11
 * (honeycomb) specific capabilities.
 * 
 * Specifically, we query configuration to determine if the device is running
 * a tabelt UI.  This should only be loaded specifically when running
 * on SDK 11 an later.
 */
public class CapabilitiesControllerSdk11 extends CapabilitiesControllerSdk7 {

  /**
   * Computed on the first call from the context passed then, and reused afterward even if the
   * configuration later changes.
   */
  private Boolean isTabletEnabled = null;

  @Override
  public boolean isTabletEnabled(Context context) {
    if (isTabletEnabled == null) {
      // Only the xlarge size class counts, so large screens report false.
      int screenSize = context.getResources().getConfiguration().screenLayout &
          Configuration.SCREENLAYOUT_SIZE_MASK;
      isTabletEnabled = (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }
    return isTabletEnabled;
  };
  
}
