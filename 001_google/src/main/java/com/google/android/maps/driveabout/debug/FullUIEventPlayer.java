/*
 * Replays recorded UI events through the UI event handler and the navigation activity, so playback
 * runs the same code paths as live input. Each play method only posts a runnable through
 * runOnUIThread and returns at once. The matching handle method then runs on the UI thread. It
 * either maps a named action to one UIEventHandler call or dispatches recorded key and touch
 * events to the activity or to a dialog found by name. Camera position events are not supported.
 */
package com.google.android.maps.driveabout.debug;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.UIEventHandler;

/**
 * Plays back UI events at the UIEventHandler level.
 */
public class FullUIEventPlayer implements UIEventPlayer {
  private static final String TAG = "FullUIEventPlayer";

  private final UIEventHandler mEventHandler;
  private final NavigationActivity mActivity;

  public FullUIEventPlayer(UIEventHandler eventHandler,
      NavigationActivity activity) {
    mEventHandler = eventHandler;
    mActivity = activity;
  }

  /**
   * Handling is deferred to the UI thread, so the caller learns nothing of the outcome, and an
   * exception from the handle method is raised on that thread rather than here.
   */
  @Override
  public void playUIActionEvent(final DriveAboutEventLog.UIActionEvent e) {
    mEventHandler.runOnUIThread(new Runnable() {
      public void run() {
        handleUIActionEvent(e);
      }
    });
  }

  @Override
  public void playUIKeyEvent(final DriveAboutEventLog.UIKeyEvent e) {
    mEventHandler.runOnUIThread(new Runnable() {
      public void run() {
        handleUIKeyEvent(e);
      }
    });
  }

  @Override
  public void playUITouchEvent(final DriveAboutEventLog.UITouchEvent e) {
    mEventHandler.runOnUIThread(new Runnable() {
      public void run() {
        handleUITouchEvent(e);
      }
    });

  }

  /**
   * Matches the recorded action name against fixed, case-sensitive strings. An unknown name is
   * only logged, so playback goes on. Parameters come from the event's first parameter, e.g. a
   * "volume" event passes getParam1AsInt().
   */
  private void handleUIActionEvent(DriveAboutEventLog.UIActionEvent e) {
    String action = e.getAction();

    if ("mute".equals(action)) {
      mEventHandler.handleUserInitiatedMute(e.getParam1AsBoolean());
    } else if ("volume".equals(action)) {
      mEventHandler.handleVolumeAdjustment(e.getParam1AsInt());
    } else if ("compassButton".equals(action)) {
      mEventHandler.handleCompassButton();
    } else if ("back".equals(action)) {
      mEventHandler.handleBackKey();
    } else if ("routeOverview".equals(action)) {
      mEventHandler.handleShowRouteOverview();
    } else if ("viewList".equals(action)) {
      mEventHandler.handleShowListView();
    } else if ("viewTraffic".equals(action)) {
      mEventHandler.handleTrafficButton(e.getParam1AsBoolean());
    } else if ("backToLocation".equals(action)) {
      mEventHandler.handleBackToLocationButton();
    } else if ("viewSatellite".equals(action)) {
      mEventHandler.handleSatelliteButton(e.getParam1AsBoolean());
    } else if ("zoomIn".equals(action)) {
      mEventHandler.handleZoomIn();
    } else if ("zoomOut".equals(action)) {
      mEventHandler.handleZoomOut();
    } else if ("showStreetView".equals(action)) {
      mEventHandler.handleShowStreetView();
    } else {
      Util.logError(TAG, "Unhandled Action: " + action);
    }
  }

  /**
   * A null dialog name sends the key events to the activity, which routes them as it would live
   * input; they are dispatched in recorded order.
   */
  private void handleUIKeyEvent(DriveAboutEventLog.UIKeyEvent e) {
    // If the event does not target any dialogs, then inject it directly
    // into the activity.
    if (e.getDialogName() == null) {
      for (KeyEvent keyEvent : e.getKeyEvents()) {
        mActivity.dispatchKeyEvent(keyEvent);
      }
      return;
    }

    // Otherwise, the event targets a specific dialog.
    Dialog dialog = mActivity.getDialogManagerForTest().getDialogForTest(e.getDialogName());
    // A named dialog that the dialog manager cannot find is treated as a replay error; the
    // exception is thrown inside the posted runnable, not from playUIKeyEvent.
    if (dialog == null) {
      throw new IllegalStateException("Unable to deliver event to dialog: " + e.getDialogName());
    }

    for (KeyEvent keyEvent : e.getKeyEvents()) {
      dialog.dispatchKeyEvent(keyEvent);
    }
  }

  private void handleUITouchEvent(DriveAboutEventLog.UITouchEvent e) {
    // The motion events are built from the activity before the target is chosen, so they are the
    // same whether they go to the activity or to a dialog.
    MotionEvent[] motionEvents = e.getMotionEvents(mActivity);
    // If the event does not target any dialogs, then inject it directly
    // into the activity.
    if (e.getDialogName() == null) {
      for (MotionEvent motionEvent : motionEvents) {
        mActivity.dispatchTouchEvent(motionEvent);
      }
      return;
    }

    // Otherwise, the event targets a specific dialog.
    Dialog dialog = mActivity.getDialogManagerForTest().getDialogForTest(e.getDialogName());
    if (dialog == null) {
      throw new IllegalStateException("Unable to deliver event to dialog: " + e.getDialogName());
    }

    for (MotionEvent motionEvent : motionEvents) {
      dialog.dispatchTouchEvent(motionEvent);
    }
  }

  /**
   * Always throws, and unlike the other play methods it does so synchronously on the caller's
   * thread.
   */
  @Override
  public void playCameraPositionEvent(DriveAboutEventLog.CameraPositionEvent event) {
    throw new UnsupportedOperationException();
  }
}
