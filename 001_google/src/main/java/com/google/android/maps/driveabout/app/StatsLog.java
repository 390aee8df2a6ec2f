package com.google.android.maps.driveabout.app;

import com.google.common.Log;

/**
 * Logging functionality for recording user events when navigating with
 * Drive About.  This uses the navigation event type to log events using
 * com.google.common.Log.  This will not do anything unless
 * {@link #setEnabled} is called with a true value.
 */
public class StatsLog {
  /**
   * Every event from this class is logged under this single event type. The string codes below
   * become the event's type string.
   */
  public static final short NAVIGATION_EVENT_TYPE = 69;

  public static final String STATS_ACTIVITY_STARTUP = "0";
  public static final String STATS_ONE_CLICK_RMI_ENABLED = "1";
  public static final String STATS_NORTH_UP_2D = "2";
  public static final String STATS_HEADING_UP_3D = "3";
  public static final String STATS_RMI_INITIATED = "I";
  public static final String STATS_ROUTE_COMPLETED = ".";
  public static final String STATS_ACQUIRED_GPS = "+";
  public static final String STATS_LOST_GPS = "-";
  public static final String STATS_TOLL_WARNING = "!";
  public static final String STATS_BACKGROUNDED = "(";
  public static final String STATS_FOREGROUNDED = ")";
  public static final String STATS_TOLLS = "$";
  public static final String STATS_BACK_TO_DESTINATION = "d";
  public static final String STATS_BACK_TO_LOCATION = "n";
  public static final String STATS_DESTINATION_PICKER_LAUNCH = "e";
  public static final String STATS_FREE_DRIVE_LAUNCH = "F";
  public static final String STATS_VOICE_SEARCH_LAUNCH = "V";
  public static final String STATS_CHANGED_ROUTE_OPTION = "R";
  public static final String STATS_DESTINATION_NOT_HERE = "B";
  public static final String STATS_LOST_DATA_CONNECTION = ",";
  public static final String STATS_VIEW_SATELLITE = "S";
  public static final String STATS_STREET_VIEW = "w";
  public static final String STATS_MANUAL_STEP = "p";
  public static final String STATS_PICK_DESTINATION = "D";
  public static final String STATS_VIEW_TRAFFIC = "f";
  public static final String STATS_OFFLINE_REROUTE_STATUS = "j";
  public static final String STATS_SETTINGS_ACTIVITY = "A";
  public static final String STATS_START_SEARCH = "?";
  public static final String STATS_ORIENTATION = "/";
  public static final String STATS_INITIAL_ROUTE_REQUEST = "i";
  public static final String STATS_STEP_COMPLETION = "c";
  public static final String STATS_MARKER_TAP = "t";
  public static final String STATS_ROUTE_OVERVIEW = "r";
  public static final String STATS_LIST_VIEW = "l";

  /**
   * Data values for STATS_TOLL_WARNING. 3 is the sum of 1 and 2.
   */
  public static final int STATS_TOLL_WARNING_INCLUDES_TOLLS = 1;
  public static final int STATS_TOLL_WARNING_AVOIDING_TOLLS = 2;
  public static final int STATS_TOLL_WARNING_INCLUDES_AND_AVOIDING_TOLLS = 3;

  public static final String STATS_OFF_ROAD = "o";
  public static final String STATS_ON_ROAD = "O";
  public static final String STATS_ZOOM = "z";
  public static final String STATS_VOLUME = "v";
  public static final String STATS_MUTE = "u";
  public static final String STATS_CHANGE_TRAVEL_MODE = "m";
  public static final String STATS_LAYER_SELECTOR = "s";
  public static final String STATS_MARKER_DETAILS_OPENED = "M";

  /**
   * Static, so enabling applies process-wide. It starts false, so nothing is logged until
   * setEnabled(true).
   */
  private static boolean mEnabled = false;

  private StatsLog() { }

  /**
   * Changes the state of the logger to enabled or disabled.  If disabled, any
   * calls to {@link #addEvent} will not have any effect.
   */
  public static void setEnabled(boolean value) {
    mEnabled = value;
  }

  /**
   * Returns {@code true} if the logger is enabled, meaning that calls to
   * {@link #addEvent} will have an effect.
   */
  public static boolean getEnabled() {
    return mEnabled;
  }

  /**
   * Adds the given event to the log.  If this log is not enabled,
   * this will not do anything.
   *
   * @param eventType A value like {@link #STATS_OFFLINE_REROUTE_STATUS} or
   *     {@link #STATS_MANUAL_STEP}.
   */
  public static void addEvent(String eventType) {
    // Events without data are logged with an empty string.
    addEvent(eventType, "");
  }

  /**
   * Adds the given event to the log.  If this log is not enabled,
   * this will not do anything.
   *
   * @param eventType A value like {@link #STATS_OFFLINE_REROUTE_STATUS} or
   *     {@link #STATS_MANUAL_STEP}.
   * @param data The event as a boolean value.
   */
  public static void addEvent(String eventType, boolean data) {
    // Booleans are logged as "t" or "f".
    addEvent(eventType, data ? "t" : "f");
  }

  /**
   * Adds the given event to the log.  If this log is not enabled,
   * this will not do anything.
   *
   * @param eventType A value like {@link #STATS_OFFLINE_REROUTE_STATUS} or
   *     {@link #STATS_MANUAL_STEP}.
   * @param data The event as an integer value.
   */
  public static void addEvent(String eventType, int data) {
    // Integers are logged as decimal strings.
    addEvent(eventType, Integer.toString(data));
  }

  /**
   * Adds the given event to the log.  If this log is not enabled,
   * this will not do anything.
   *
   * @param eventType A value like {@link #STATS_OFFLINE_REROUTE_STATUS} or
   *     {@link #STATS_MANUAL_STEP}.
   * @param data The event as a string value.
   */
  public static void addEvent(String eventType, String data) {
    // Checked at call time. Events added while disabled are dropped, not queued.
    if (mEnabled) {
      Log.addEvent(NAVIGATION_EVENT_TYPE, eventType, data);
    }
  }

  /**
   * Uploads the data captured in the log.
   *
   * @param immediate whether the upload should happen immediately
   */
  public static void upload(boolean immediate) {
    if (mEnabled) {
      // Uploading is also skipped while disabled.
      Log.uploadEventLog(immediate, null);
    }
  }
}
