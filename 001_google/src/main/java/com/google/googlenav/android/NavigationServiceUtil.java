/*
 * Reports whether the navigation service runs in the foreground by scanning the device's running
 * services for its class name.
 */
package com.google.googlenav.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;

import com.google.common.Log;

import java.util.List;

/**
 * Utility functions for working with the driveabout NavigationService class.
 */
public class NavigationServiceUtil {

  private NavigationServiceUtil() {}

  private static final String NAVIGATION_SERVICE_CLASS_NAME =
      "com.google.android.maps.driveabout.app.NavigationService";

  public static boolean isServiceRunning(Context ctx) {
    ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

    try {
      List<RunningServiceInfo> services =
          am.getRunningServices(Integer.MAX_VALUE);
      for (RunningServiceInfo info : services) {
        ComponentName component = info.service;
        if (NAVIGATION_SERVICE_CLASS_NAME.equals(component.getClassName())) {
          // The first match decides the result, so a service that runs only in the background
          // yields false.
          return info.foreground;
        }
      }
    } catch (java.lang.SecurityException e) {
      // Missing permission: log it and report the service as not running.
      Log.logQuietThrowable("PERM", e);
    }
    // Also reached when no service matches.
    return false;
  }
}
