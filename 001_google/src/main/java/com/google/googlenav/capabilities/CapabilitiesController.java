package com.google.googlenav.capabilities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.google.googlenav.android.AndroidBuilds;
import com.google.guava.common.annotations.VisibleForTesting;

/**
 * Base class for CapabilitiesController.
 * The implementation used is chosen by the SDK level of the device.
 */
public abstract class CapabilitiesController {

  /**
   * Subclasses are named as strings and loaded reflectively. Each must extend this class and keep
   * an accessible no-argument constructor.
   */
  private static final String CAPABILITES_CONTROLLER_SDK6 = "com.google.googlenav.capabilities.CapabilitiesControllerSdk6";
  private static final String CAPABILITES_CONTROLLER_SDK7 = "com.google.googlenav.capabilities.CapabilitiesControllerSdk7";
  private static final String CAPABILITES_CONTROLLER_SDK11 = "com.google.googlenav.capabilities.CapabilitiesControllerSdk11";

  private static CapabilitiesController instance;
  /**
   * Null until the first isWifiOnly call. Volatile so the cached answer is visible across threads;
   * a race only repeats the lookup.
   */
  private volatile Boolean isWifiOnlyDevice = null;

  /**
   * the constructor is protected to make it not externally usable.
   */
  protected CapabilitiesController() {}

  /**
   * A class that cannot be found, accessed or instantiated becomes an IllegalStateException. A
   * name that is not a subclass fails in asSubclass.
   */
  private static CapabilitiesController constructInstance(String className) {
    try {
      Class<? extends CapabilitiesController> clazz = Class.forName(className).asSubclass(CapabilitiesController.class);
      return clazz.newInstance();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InstantiationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Get the instance of CapabilitiesController appropriate for the SDK level
   * of the device, creating it on first use.
   *
   * @return CapabilitiesController
   */
  public static CapabilitiesController getInstance() {
    // Not synchronized. Concurrent first calls may each build an instance, and the last assignment
    // wins.
    if (instance == null) {
      String controller;
      // Checked from the highest level down: API 11 and up gets Sdk11, 7 to 10 gets Sdk7, and
      // below 7 gets Sdk6.
      if (AndroidBuilds.isHoneycombSdk()) {
        controller = CAPABILITES_CONTROLLER_SDK11;
      } else if (AndroidBuilds.isEclairMr1Sdk()) {
        controller = CAPABILITES_CONTROLLER_SDK7;
      } else {
        controller = CAPABILITES_CONTROLLER_SDK6;
      }
      instance = constructInstance(controller);
    }
    return instance;
  }
  
  @VisibleForTesting
  protected int getGlEsVersion(Context context) {
    ActivityManager am = (ActivityManager)
        context.getSystemService(Context.ACTIVITY_SERVICE);
    ConfigurationInfo config = am.getDeviceConfigurationInfo();
    // The major version is packed in the upper 16 bits and the minor in the lower, e.g. 0x00020000
    // for 2.0 and 0x00010001 for 1.1.
    return config.reqGlEsVersion;
  }

  /**
   * Returns whether the device supports OpenGL ES 2.
   *
   * @param context Any context.
   * @return Whether the device supports OpenGL ES 2.
   */
  public boolean hasOpenGlEs2(Context context) {
    // The major version is held in the upper 16 bits.
    return getGlEsVersion(context) >> 16 >= 2;
  }

  /**
   * Return true if a device can make phone calls.
   *
   * @param context
   * @return True if telephony is available, false otherwise.
   */
  public abstract boolean hasTelephony(Context context);

  /**
   * Return true if device has tablet UI enabled.
   *
   * @param context
   * @return True if tablet UI is supported and enabled for the device, false
   *         otherwise.
   */
  public abstract boolean isTabletEnabled(Context context);

  /**
   * Return true if a device is wifi-only. For a wifi-only device, it
   * doesn't have any telephony data connection.
   *
   * @return True if the device is wifi-only.
   */
  public boolean isWifiOnly() {
    // Once computed, the answer is reused for the life of this instance.
    if (isWifiOnlyDevice != null) {
      return isWifiOnlyDevice.booleanValue();
    }
    try {
      // ro.carrier must equal "wifi-only" exactly. A null value gives false, and any reflection
      // failure caches false too.
      isWifiOnlyDevice = Boolean.valueOf("wifi-only".equals(
          Class.forName("android.os.SystemProperties").getMethod("get",
              String.class).invoke(null, "ro.carrier")));
    } catch (Exception e) {
      // If we catch any errors, we will default to false.
      isWifiOnlyDevice = Boolean.FALSE;
    }
    return isWifiOnlyDevice.booleanValue();
  }
}
