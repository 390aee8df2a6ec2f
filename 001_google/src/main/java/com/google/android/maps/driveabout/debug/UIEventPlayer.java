package com.google.android.maps.driveabout.debug;

/**
 * Controller for playing recorded UI events.  Implementations of UIEventPlayer will have various
 * implementations for playing back events.
 */
public interface UIEventPlayer {

  /**
   * Plays the UIAction event.
   *
   * @param e the event to play
   */
  void playUIActionEvent(DriveAboutEventLog.UIActionEvent e);

  /**
   * Plays the UIKeyEvent.
   *
   * @param e the event to play
   */
  void playUIKeyEvent(DriveAboutEventLog.UIKeyEvent e);

  /**
   * Plays the UITouchEvent.
   *
   * @param e the event to play
   */
  void playUITouchEvent(DriveAboutEventLog.UITouchEvent e);

  /**
   * Plays the camera position event.
   *
   * @param e the event to play
   */
  void playCameraPositionEvent(DriveAboutEventLog.CameraPositionEvent e);
}
