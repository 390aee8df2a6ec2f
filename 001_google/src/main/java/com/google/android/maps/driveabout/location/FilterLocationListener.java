package com.google.android.maps.driveabout.location;

import android.location.Location;
import android.os.Bundle;

/**
 * The base class for location providers, implementing common functionality.
 * In particular automatically labels locations produced by subclass
 * providers with their name.
 * 
 */
public class FilterLocationListener implements DriveAboutLocationListener {
  /**
   * Name stamped on every location this listener forwards.
   */
  protected final String mProvider;
  protected final DriveAboutLocationListener mListener;

  protected FilterLocationListener(String provider, 
      DriveAboutLocationListener listener) {
    mProvider = provider;
    mListener = listener;
  }

  public String getProvider() {
    return mProvider;
  }
  
  public void onLocationChanged(Location location) {
    // The input is forwarded as a relabelled copy, so the caller's object is untouched. A plain
    // Location input gets a fresh fix time from the copy.
    DriveAboutLocation outer = new DriveAboutLocation(location);
    outer.setProvider(mProvider);
    mListener.onLocationChanged(outer);
  }

  /**
   * These callbacks are dropped, not passed on to mListener.
   */
  public void onProviderDisabled(String provider) {
    // Do nothing.
  }

  public void onProviderEnabled(String provider) {
    // Do nothing.
  }

  public void onStatusChanged(String provider, int status, Bundle extras) {
    // Do nothing.
  }
  
  public void onOrientationChanged(OrientationUpdate orientation) {
    // Do nothing.
  }
}
