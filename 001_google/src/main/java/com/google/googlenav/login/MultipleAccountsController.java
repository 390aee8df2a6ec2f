package com.google.googlenav.login;

import android.app.Activity;

import com.google.googlenav.android.AndroidBuilds;

/**
 * Abstraction to control aspects of how Google authentication information
 * is managed on the device, so that the login code does not need separate
 * code paths for each SDK.
 */
public abstract class MultipleAccountsController {

  /**
   * Listener for initialization.
   */
  public interface Listener {
    /**
     * Called when the MultipleAccountsController has completed
     * initialization.
     */
    void onInitializeComplete();
  }

  /**
   * Created lazily by getInstance without locking, then reused.
   */
  private static MultipleAccountsController instance;

  /**
   * Prefix for fully-qualified login classes.
   */
  private static final String BASE_LOGIN_CLASSPATH = "com.google.googlenav.login.";

  /**
   * Short class names. BASE_LOGIN_CLASSPATH is prepended, e.g.
   * "com.google.googlenav.login.AndroidLoginActivitySdk5".
   */
  private static final String DRIVEABOUT_LOGIN_ACTIVITY_SDK4 = "DriveaboutLoginActivitySdk4";
  private static final String DRIVEABOUT_LOGIN_ACTIVITY_SDK5 = "DriveaboutLoginActivitySdk5";
  private static final String LOGIN_ACTIVITY_SDK4 = "AndroidLoginActivitySdk4";
  private static final String LOGIN_ACTIVITY_SDK5 = "AndroidLoginActivitySdk5";
  private static final String MULTIPLE_ACCOUNTS_CONTROLLER_SDK4 = "MultipleAccountsControllerSdk4";
  private static final String MULTIPLE_ACCOUNTS_CONTROLLER_SDK5 = "MultipleAccountsControllerSdk5";

  /**
   * Subclasses need an accessible no-arg constructor because constructInstance uses
   * Class.newInstance.
   */
  protected MultipleAccountsController() {}

  private static MultipleAccountsController constructInstance(String className) {
    try {
      // The class is loaded by name, so the other SDK's class is never referenced. Any lookup or
      // construction failure becomes an unchecked IllegalStateException.
      return Class.forName(className).asSubclass(MultipleAccountsController.class).newInstance();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InstantiationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static MultipleAccountsController getInstance() {
    if (instance == null) {
      // SDK5 class when AndroidBuilds.isEclairSdk() is true, SDK4 otherwise. Built once and
      // cached.
      instance = constructInstance(BASE_LOGIN_CLASSPATH +
            (AndroidBuilds.isEclairSdk() ? MULTIPLE_ACCOUNTS_CONTROLLER_SDK5 :
              MULTIPLE_ACCOUNTS_CONTROLLER_SDK4));
    }
    return instance;
  }

  /**
   * @param inDriveabout true to get DriveaboutLoginActivity name, false to get AndroidLoginActivity
   * @return the appropriate android-specific LoginActivity class, suitably
   *     prefixed.
   */
  public static String getLoginActivityClassName(boolean inDriveabout) {
    // The same SDK5/SDK4 choice, applied to the driveabout or regular login activity.
    if (inDriveabout) {
      return BASE_LOGIN_CLASSPATH +
          (AndroidBuilds.isEclairSdk() ? DRIVEABOUT_LOGIN_ACTIVITY_SDK5 : DRIVEABOUT_LOGIN_ACTIVITY_SDK4);
    } else {
      return BASE_LOGIN_CLASSPATH +
        (AndroidBuilds.isEclairSdk() ? LOGIN_ACTIVITY_SDK5 : LOGIN_ACTIVITY_SDK4);
    }
  }

  /**
   * This method only makes sense if isMultipleAccountsSupported returns true.
   * @return true if there are multiple accounts on the device.
   */
  public abstract boolean hasMultipleAccounts();

  /**
   * Starts and completes the initialization process.
   * @param activity the activity in a position to manage this initialization
   *     process.
   * @param listener an optional listener that gets called back on completion,
   *     if specified.
   */
  public abstract void initialize(Activity activity, Listener listener);

  /**
   * @return true if login is supported.
   */
  public abstract boolean isLoginSupported();

  /**
   * @return true if Multiple accounts are supported.
   */
  public abstract boolean isMultipleAccountsSupported();

  /**
   * Switches authentication to the next account.
   */
  public abstract void switchAccount();
}
