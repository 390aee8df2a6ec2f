package com.google.android.maps.driveabout.location;

import android.location.LocationListener;

/**
 * DriveAboutLocationListeners specialize the LocationListener interface 
 * with several additional events.
 *
 */
public interface DriveAboutLocationListener extends LocationListener {
  
  /**
   * Orientation updates travel alongside location fixes. FilterLocationListener ignores them
   * unless a subclass overrides this.
   */
  public abstract void onOrientationChanged(OrientationUpdate orientation);

}
