package com.google.android.maps.driveabout.uistate;

/**
 * User just started the activity. Waiting for the system to be initialized.
 */
public class StartState extends UIState {
  public static final StartState INSTANCE = new StartState();

  private StartState() {        
  }

  @Override
  public String getName() {
    return "START";
  }
  
  /**
   * This state does not support pausing the activity.
   */
  @Override
  public boolean allowsActivityPause() {
    // The activity cannot be paused until initialization has moved past this state.
    return false;
  }
}
