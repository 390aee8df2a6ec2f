package com.google.googlenav.capabilities;

import android.content.Context;

/**
 * Sub-class of CapabilitiesController.  This controller overrides what is
 * supported and not supported for SDK 6.
 * 
 * Specifically, phone must have telephony. 
 */
public class CapabilitiesControllerSdk6 extends CapabilitiesController {

  @Override
  public boolean hasTelephony(Context context) {
    // Below API level 7 every device is assumed to have telephony, and the context is not
    // consulted.
    return true;
  }

  @Override
  public boolean isTabletEnabled(Context context) {
    return false;
  }
}
