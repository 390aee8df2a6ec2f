/*
 * Marks car-mode broadcasts as canceled while registered: on SDK 8 and later it catches
 * ENTER_CAR_MODE, and on earlier versions it catches dock events whose state is car. The
 * mRegistered flag lets registerReceiver and unregisterReceiver be called repeatedly without
 * double registration.
 */
package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Listens for car dock broadcasts.
 */
public class CarDockHelper {

  static final String ACTION_ENTER_CAR_MODE = "android.app.action.ENTER_CAR_MODE";
  static final String ACTION_DOCK_EVENT = "android.intent.action.DOCK_EVENT";
  static final String EXTRA_DOCK_STATE = "android.intent.extra.DOCK_STATE";
  static final int EXTRA_DOCK_STATE_CAR = 2;

  private static final IntentFilter DOCK_EVENT_FILTER =
        new IntentFilter(ACTION_DOCK_EVENT);

  private static final IntentFilter ENTER_CAR_MODE_FILTER =
      new IntentFilter(ACTION_ENTER_CAR_MODE);
  
  private final Context mContext;
  private boolean mRegistered;

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (ACTION_DOCK_EVENT.equals(intent.getAction())) {
        // A missing extra reads as -1, which never equals the car state 2, so other dock states
        // are left alone.
        if (intent.getIntExtra(EXTRA_DOCK_STATE, -1) == EXTRA_DOCK_STATE_CAR) {
          setResultCode(Activity.RESULT_CANCELED);
        }
      } else if (ACTION_ENTER_CAR_MODE.equals(intent.getAction())) {
        setResultCode(Activity.RESULT_CANCELED);
      }
    }
  };
  
  public CarDockHelper(Context context) {
    mContext = context;
  }
  
  public void registerReceiver() {
    if (!mRegistered) {
      // SDK 8 and later broadcast ENTER_CAR_MODE, so only that filter is used there; older
      // versions get the raw dock event.
      if (Build.VERSION.SDK_INT >= 8) {
        mContext.registerReceiver(mReceiver, ENTER_CAR_MODE_FILTER);
      } else {
        mContext.registerReceiver(mReceiver, DOCK_EVENT_FILTER);
      }
      mRegistered = true;
    }
  }
  
  public void unregisterReceiver() {
    // Unregistering a receiver that is not registered throws IllegalArgumentException, which this
    // flag check avoids.
    if (mRegistered) {
      mContext.unregisterReceiver(mReceiver);
      mRegistered =  false;
    }
  }
}
