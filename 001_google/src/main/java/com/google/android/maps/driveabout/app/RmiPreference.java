/*
 * Backs a checkbox setting for one-button map issue reporting and exposes static helpers that pick
 * the hardware trigger for it. The trigger is read from the device each time: a trackball wins,
 * then a camera key, otherwise the menu alone. Tapping the box turns it on, either directly or
 * through a warning dialog that is offered only while the ShowRmiWarning setting is true. The
 * dialog appears only if setDialogManager was called before the click; otherwise the box is
 * checked at once.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.google.android.maps.driveabout.util.Settings;

public class RmiPreference extends CheckBoxPreference {

  private static final int TRIGGER_ON_MENU_ONLY = 0;
  private static final int TRIGGER_ON_TRACKBALL_PRESS = 1;
  private static final int TRIGGER_ON_CAMERA = 2;

  private final Context mContext;
  private DialogManager mDialogManager;

  public RmiPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
  }

  public RmiPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  public RmiPreference(Context context) {
    super(context);
    mContext = context;
  }

  public void setDialogManager(DialogManager dialogManager) {
    this.mDialogManager = dialogManager;
  }

  /**
   * The order of the checks matters: a device with both a trackball and a camera key gets the
   * trackball trigger.
   */
  private static int getTrigger(Context c) {
    Configuration config = c.getResources().getConfiguration();
    if (config.navigation == Configuration.NAVIGATION_TRACKBALL) {
      return TRIGGER_ON_TRACKBALL_PRESS;
    } else if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_CAMERA)) {
      return TRIGGER_ON_CAMERA;
    } else {
      return TRIGGER_ON_MENU_ONLY;
    }
  }

  /**
   * Gets the state of the one button report-map-issue setting.
   */
  public static boolean isOneButtonRmiEnabled(Context c) {
    return Settings.getBoolean(c, "OneButtonRmi", false);
  }

  public static boolean shouldShowRmiWarning(Context c) {
    return Settings.getBoolean(c, "ShowRmiWarning", true);
  }

  public static void setShowRmiWarning(Context c, boolean showWarning) {
    Settings.putBoolean(c, "ShowRmiWarning", showWarning);
  }

  public static boolean hasTriggerKey(Context c) {
    return getTrigger(c) != TRIGGER_ON_MENU_ONLY;
  }

  /**
   * The -1 result matches the case where hasTriggerKey returns false, so callers can test either
   * one.
   */
  public static int getTriggerKey(Context c) {
    switch (getTrigger(c)) {
      case TRIGGER_ON_CAMERA:
        return KeyEvent.KEYCODE_CAMERA;
      case TRIGGER_ON_TRACKBALL_PRESS:
        return KeyEvent.KEYCODE_DPAD_CENTER;
      default:
        return -1;
    }
  }

  public static String getTriggerButtonSummaryText(Context c) {
    switch (getTrigger(c)) {
      case TRIGGER_ON_CAMERA:
        return c.getString(R.string.press_camera_button);
      case TRIGGER_ON_TRACKBALL_PRESS:
        return c.getString(R.string.press_trackball);
      default:
        return "";
    }
  }

  @Override
  protected void onClick() {
    // Only turning the option on can show the warning; turning it off just unchecks.
    if (!isChecked()) {
      if (mDialogManager != null && shouldShowRmiWarning(mContext)) {
        // The warning dialog is shown only once: the show warning
        // setting is cleared before the user answers.
        setShowRmiWarning(mContext, false);
        // On this path the box stays unchecked until the listener runs, and the listener ignores
        // whichButton, so any button that reports to it checks the box.
        mDialogManager.showRmiWarningDialog(new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            StatsLog.addEvent("1");
            setChecked(true);
          }
        });
      } else {
        // The same event is logged as on the dialog path, here when there is no dialog manager or
        // the warning was already shown.
        StatsLog.addEvent("1");
        setChecked(true);
      }
    } else {
      setChecked(false);
    }
  }
}
