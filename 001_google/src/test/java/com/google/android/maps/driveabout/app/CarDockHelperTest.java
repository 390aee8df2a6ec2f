/*
 * Checks that a showing app screen cancels the ordered car-mode broadcast and that it stops doing
 * so once paused. enterCarMode sends that broadcast with RESULT_OK as the starting code, runs the
 * main looper so every receiver sees it, and reads the final code back through a closing receiver.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Entering car mode while an app screen shows, as the system announces it. */
@RunWith(RobolectricTestRunner.class)
public class CarDockHelperTest {
  private final Application mApp = RuntimeEnvironment.getApplication();

  /** Sends the ordered car-mode broadcast; the system opens its car home unless it is cancelled. */
  private int enterCarMode() {
    // A one-element array lets the anonymous receiver hand its result out, since captured locals
    // must be effectively final.
    int[] result = new int[1];
    mApp.sendOrderedBroadcast(new Intent(UiModeManager.ACTION_ENTER_CAR_MODE), null,
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // As the final result receiver it runs last and sees the code left by the receivers
            // before it; RESULT_CANCELED means one of them aborted the broadcast.
            result[0] = getResultCode();
          }
        }, null, Activity.RESULT_OK, null, null);
    // Ordered broadcasts are delivered on the main looper, so without idling the array would still
    // hold zero.
    shadowOf(Looper.getMainLooper()).idle();
    return result[0];
  }

  @Test
  public void shownActivityKeepsTheSystemCarHomeAway() {
    ActivityController<SettingsActivity> activity =
        Robolectric.buildActivity(SettingsActivity.class).setup();
    assertEquals(Activity.RESULT_CANCELED, enterCarMode());
    // Once paused the activity no longer cancels, so the code stays at the starting RESULT_OK.
    activity.pause();
    assertEquals(Activity.RESULT_OK, enterCarMode());
  }
}
