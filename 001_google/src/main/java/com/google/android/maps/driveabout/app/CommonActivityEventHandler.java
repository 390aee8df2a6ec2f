package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.view.KeyEvent;

/**
 * A very simple state machine that handles many (non-cycle-related) common
 * activity events. These are returned from Activity method calls like
 * onCreate(), etc. The states are DEAD, PAUSED and RUNNING.
 */
public class CommonActivityEventHandler {

  private CarDockHelper mCarDockHelper;

  private static final int STATE_DEAD = 0;
  private static final int STATE_PAUSED = 1;
  private static final int STATE_RUNNING = 2;
  /**
   * Starts DEAD. onCreate moves to PAUSED, onResume to RUNNING, onPause back to PAUSED, and
   * onDestroy to DEAD.
   */
  private int mState = STATE_DEAD;
  private static final String[] STATE_NAMES = {
    "DEAD", "PAUSED", "RUNNING"};

  /**
   * Handles an onCreate() state change.
   * 
   * @param context The context for car mode, typically the activity.
   */
  public void onCreate(Context context) {
    checkAndSetState(STATE_DEAD, STATE_PAUSED);
    // The receiver is active from create, not just resume. onPause unregisters it and onResume
    // registers it again, and the helper's flag absorbs repeated calls.
    mCarDockHelper = new CarDockHelper(context);
    mCarDockHelper.registerReceiver();
  }

  /**
   * Handles an onDestroy() state change.
   */
  public void onDestroy() {
    checkAndSetState(STATE_PAUSED, STATE_DEAD);
    // onCreate must have run first, since the helper is created only there.
    mCarDockHelper.unregisterReceiver();
  }

  /**
   * Handles an onResume() state change.
   */
  public void onResume() {
    checkAndSetState(STATE_PAUSED, STATE_RUNNING);
    mCarDockHelper.registerReceiver();
  }

  /**
   * Handles an onPause() state change.
   */
  public void onPause() {
    checkAndSetState(STATE_RUNNING, STATE_PAUSED);
    mCarDockHelper.unregisterReceiver();
  }

  /**
   * Handles an onKeyDown() state change.
   * 
   * @param keyCode The key pressed.
   * @param event KeyEvent for the key.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean consumed = false;
    // Key events are ignored unless RUNNING, so volume keys get default handling while paused.
    if (mState != STATE_RUNNING) return false;

    // The phone volume is controlled by the volume keys when no sound stream
    // is active. We need to intercept these events explicitly.
    switch (keyCode) {
    case KeyEvent.KEYCODE_VOLUME_UP: {
        handleVolumeAdjustment(1);
        consumed = true;
        break;
      }
    case KeyEvent.KEYCODE_VOLUME_DOWN: {
        handleVolumeAdjustment(-1);
        consumed = true;
        break;
      }
    }
    return consumed;
  }

  /**
   * Handles an onKeyUp() state change.
   * 
   * @param keyCode The key pressed.
   * @param event KeyEvent for the key.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean consumed = false;
    if (mState != STATE_RUNNING) return false;

    // The phone volume is controlled by the volume keys when no sound stream
    // is active. We need to intercept these events explicitly.
    switch (keyCode) {
    // Key-up is consumed for the same keys as key-down, so neither half of a volume press reaches
    // default handling.
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN: {
        consumed = true;
        break;
      }
    }
    return consumed;
  }

  private void handleVolumeAdjustment(int direction) {
    // With no application delegate or no service, the adjustment is dropped, though onKeyDown
    // still reports the key as consumed.
    if (NavigationApplicationDelegate.getInstance() == null) {
      return;
    }
    NavigationService navigationService =
        NavigationApplicationDelegate.getInstance().getService();
    if (navigationService != null) {
      UIEventHandler eventHandler = navigationService.getEventHandler();
      eventHandler.handleVolumeAdjustment(direction);
    }
  }

  private void checkAndSetState(int oldState, int newState) {
    // The expected old state is not verified.
    mState = newState;
  }

}
