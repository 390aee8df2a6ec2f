/*
 * Maps assertion type names to single shared instances and implements six checks against live
 * navigation state: the newest state transition in the event log, recent debug messages, the last
 * spoken alert, the camera position, the current route, and a view's attributes. Each check reads
 * its named string arguments and returns true on a match; on a mismatch it usually appends a
 * reason to the supplied builder and returns false. Instances are created once in the static block
 * and keyed by simple class name, so callers fetch them with getAssertion and reuse the same
 * object for every test. Text arguments are regular expressions applied with String.matches, so
 * they must match the whole string.
 */
package com.google.android.maps.driveabout.debug;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.driveabout.alert.SpeechMessage;
import com.google.android.maps.driveabout.app.DriverState;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewModel;
import com.google.android.maps.driveabout.app.ViewUtil;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vectordebug.EventLog;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * A registry of Assertion types, looked up by their simple class name.
 */
public class Assertions {

  /**
   * Filled only by the static initializer, with one instance per type that every lookup returns,
   * so any per-test data must travel in the arguments rather than in fields.
   */
  private static HashMap<String, Assertion> sAssertions = new HashMap<String, Assertion>();
  
  static {
    addAssertionType(new StateAssertion());
    addAssertionType(new MessageAssertion());
    addAssertionType(new AlertAssertion());
    addAssertionType(new ViewAssertion());
    addAssertionType(new MapAssertion());
    addAssertionType(new RouteAssertion());
  }

  private static void addAssertionType(Assertion assertion) {
    // The key is the nested class's simple name, e.g. "StateAssertion" without the "Assertions."
    // prefix; a second class with the same simple name would replace the first in the map.
    String type = assertion.getClass().getSimpleName();
    sAssertions.put(type, assertion);
  }

  public static Assertion getAssertion(String type) {
    // Returns null for a name that was never registered, so callers must check the result before
    // calling test.
    return sAssertions.get(type);
  }
  
  /**
   * Only static members are used, so the constructor is private to block instances.
   */
  private Assertions() {
  }

  /**
   * Assert that the current expected state matches the given state. 
   */
  public static class StateAssertion implements Assertion {
    
    @Override
    public String[] getSupportedArguments() {
      return new String[] {"state"};
    }
    
    @Override
    public String[] getRequiredArguments() {
      return new String[] {"state"};
    }

    @Override
    public boolean test(HashMap<String, String> arguments, 
                        DriveAboutEventLog eventLog,
                        NavigationActivity activity, 
                        NavigationViewModel model,
                        DriverState driverState, 
                        StringBuilder errorMsg) {
      // "state" is required; without it expectedState is null and the equals call throws
      // NullPointerException, which validate catches and reports as an exception failure.
      String expectedState = arguments.get("state");
      String curState = getCurrentState(eventLog);
      // curState is null when the log holds no transition, so the check fails and the message
      // reads "Actual State: null".
      if (expectedState.equals(curState)) {
        return true;
      }
      else {
        errorMsg.append("Actual State: " + curState);
        return false;
      }
    }
    
    private String getCurrentState(DriveAboutEventLog eventLog) {
      List<EventLog.Event> events = eventLog.getEvents();
      // The iterator starts past the last element and walks backwards, so the first
      // StateTransitionEvent found is the newest one.
      for (ListIterator<EventLog.Event> itr = events.listIterator(events.size()); 
           itr.hasPrevious();) {
        EventLog.Event event = itr.previous();
        if (event instanceof DriveAboutEventLog.StateTransitionEvent) {
          DriveAboutEventLog.StateTransitionEvent ste =
              (DriveAboutEventLog.StateTransitionEvent) event;
          return ste.getToStateName();
        }
      }
      return null;
    }
  }

  /**
   * Assert that a message was recently sent to the debug log.
   */
  public static class MessageAssertion implements Assertion {

    /**
     * Ten seconds, used when no "lookback" argument is given.
     */
    private static final int DEFAULT_LOOKBACK_MS = 10000;
    
    @Override
    public String[] getSupportedArguments() {
      return new String[] { "text", "tag", "lookback" };
    }
    
    @Override
    public String[] getRequiredArguments() {
      return new String[] { "text" };
    }

    @Override
    public boolean test(HashMap<String, String> args,
                        DriveAboutEventLog eventLog,
                        NavigationActivity activity, 
                        NavigationViewModel model,
                        DriverState driverState, 
                        StringBuilder errorMsg) {
      String tag = args.get("tag");
      String text = args.get("text");
      
      int lookback;
      if (args.get("lookback") == null) {
        lookback = DEFAULT_LOOKBACK_MS;
      } else {
        // The lookback is a whole number of milliseconds; a non-numeric value throws
        // NumberFormatException.
        lookback = Integer.parseInt(args.get("lookback"));
      }
      // For example, now = 100000 and lookback = 10000 gives minTimeStamp = 90000, so events
      // stamped before 90000 end the scan.
      long minTimeStamp = System.currentTimeMillis() - lookback;
      
      List<EventLog.Event> events = eventLog.getEvents();
      for (ListIterator<EventLog.Event> itr = 
               events.listIterator(events.size()); itr.hasPrevious();) {
        EventLog.Event event = itr.previous();
        // Scanning stops at the first event older than the window, so nothing before that event is
        // examined, even if it has a newer timestamp.
        if (event.getTimeStamp() < minTimeStamp) {
          break;
        }
        if (event instanceof EventLog.MessageEvent) {
          if (checkMessageEvent(tag, text, (EventLog.MessageEvent)event)) {
            return true;
          }
        }
      }
      // No reason is appended here, so a failed message check is logged with an empty explanation.
      return false;
    }

    private static boolean checkMessageEvent(String tag, String text, EventLog.MessageEvent e) {
      // A null tag or text acts as a wildcard; otherwise each pattern must match the whole tag or
      // message.
      return (tag == null || e.getTag().matches(tag)) && 
             (text == null || e.getMessage().matches(text));
    }
  }

  /**
   * Assert that an alert with the given text was triggered recently.
   */
  public static class AlertAssertion implements Assertion {

    @Override
    public String[] getSupportedArguments() {
      return new String[] {"text", "maxAgeMs"};
    }
    
    @Override
    public String[] getRequiredArguments() {
      return new String[] {"text"};
    }

    @Override
    public boolean test(HashMap<String, String> args,
                        DriveAboutEventLog eventLog,
                        NavigationActivity activity, 
                        NavigationViewModel model,
                        DriverState driverState, 
                        StringBuilder errorMsg) {
      SpeechMessage msg = model.getLastTriggeredAlertSpeechMessageForTesting();
      long nowMs = System.currentTimeMillis();
      // The age is measured from the model's last alert timestamp to now, in milliseconds.
      long ageMs = nowMs - model.getLastTriggeredAlertTimeForTesting();
      // Defaults to ten seconds; a given "maxAgeMs" is parsed as an int, so it cannot exceed
      // Integer.MAX_VALUE.
      long maxAgeMs = 10 * 1000;
      if (args.containsKey("maxAgeMs")) {
        maxAgeMs = Integer.parseInt(args.get("maxAgeMs"));
      }
      
      if (msg == null) {
        errorMsg.append("SpeechMessage was null");
        return false;
      }
      
      // The spoken text must fully match the required "text" pattern.
      if (!msg.getSpokenText().matches(args.get("text"))) {
        errorMsg.append("SpeechMessage was: " + msg.getSpokenText());
        return false;
      }
      
      // The checks run in order (missing message, wrong text, too old), and only the first failure
      // is reported.
      if (ageMs > maxAgeMs) {
        errorMsg.append("SpeechMessage was too old. age=" + ageMs);
        return false;
      }
      
      return true;
    }
    
  }

  /**
   * Assert that the current map state matches a supplied value.
   */
  public static class MapAssertion implements Assertion {

    private static final int DEFAULT_LATLNG_TOLERANCE_METERS = 50;
    private static final float DEFAULT_ZOOM_TOLERANCE = 0.1f;
    private static final float DEFAULT_VIEWANGLE_TOLERANCE_DEG = 0.1f;
    private static final float DEFAULT_BEARING_TOLERANCE_DEG = 0.1f;

    @Override
    public String[] getSupportedArguments() {
      return new String[] {"lat", "lng", "latlngToleranceMeters", "zoom", 
                           "zoomTolerance", "viewAngle", "viewAngleTolerance",
                           "bearing", "bearingTolerance"};
    }
    
    @Override
    public String[] getRequiredArguments() {
      return new String[] {};
    }

    @Override
    public boolean test(HashMap<String, String> args,
                        DriveAboutEventLog eventLog,
                        NavigationActivity activity,
                        NavigationViewModel model,
                        DriverState driverState, 
                        StringBuilder errorMsg) {
      // The camera position is read once, so every check below compares against the same snapshot.
      CameraPosition pos = model.getMapController().getCurrentCameraPosition();
      
      //
      // Check lat/lng
      //
      
      int latlngTolerance;
      // Every argument is optional, and a tolerance only matters when its matching value is also
      // given.
      if (args.containsKey("latlngToleranceMeters")) {
        latlngTolerance = Integer.parseInt(args.get("latlngToleranceMeters"));
      } else {
        latlngTolerance = DEFAULT_LATLNG_TOLERANCE_METERS;
      }

      // Both coordinates are needed; giving only one of them skips the position check.
      if (args.containsKey("lat") && args.containsKey("lng")) {
        Point exp = Point.fromLatLng(Float.parseFloat(args.get("lat")),
                                     Float.parseFloat(args.get("lng")));
        // The world-unit distance is divided by world units per meter at the expected point to
        // give meters; with the default tolerance, a target 60 m away fails and one 40 m away
        // passes.
        double distance = exp.distanceTo(pos.getTarget()) / exp.worldUnitsPerMeter();
        if (distance > latlngTolerance) {
          errorMsg.append("Actual lat/lng: " +
              pos.getTarget().getLat() + "," + pos.getTarget().getLng() + 
              " = " + distance + "m");
          return false;
        }
      }
      
      //
      // Check zoom
      //
      
      float zoomTolerance;
      if (args.containsKey("zoomTolerance")) {
        zoomTolerance = Float.parseFloat(args.get("zoomTolerance"));
      } else {
        zoomTolerance = DEFAULT_ZOOM_TOLERANCE;
      }

      if (args.containsKey("zoom")) {
        float expZoom = Float.parseFloat(args.get("zoom"));
        // An absolute difference is used: expected 15.0, actual 15.05 and tolerance 0.1 gives
        // 0.05, which passes.
        if (Math.abs(expZoom - pos.getZoom()) > zoomTolerance) {
          errorMsg.append("Zoom was: " + pos.getZoom());
          return false;
        }
      }
      
      //
      // Check viewAngle
      //
      
      float viewAngleTolerance;
      if (args.containsKey("viewAngleTolerance")) {
        viewAngleTolerance = 
            Float.parseFloat(args.get("viewAngleTolerance"));
      } else {
        viewAngleTolerance = DEFAULT_VIEWANGLE_TOLERANCE_DEG;
      }
      
      if (args.containsKey("viewAngle")) {
        float delta = Math.abs(Float.parseFloat(
            args.get("viewAngle")) - pos.getViewingAngle());
        if (delta > viewAngleTolerance) {
          errorMsg.append("View angle was: " + pos.getViewingAngle());
          return false;
        }
      }
      
      //
      // Check bearing
      //
      
      float bearingTolerance;
      if (args.containsKey("bearingTolerance")) {
        bearingTolerance = Float.parseFloat(args.get("bearingTolerance"));
      } else {
        bearingTolerance = DEFAULT_BEARING_TOLERANCE_DEG;
      }
      
      if (args.containsKey("bearing")) {
        float delta = Math.abs(Float.parseFloat(
            args.get("bearing")) - pos.getBearing());
        // The difference wraps around the circle: expected 359 and actual 1 gives 358, folded to 2
        // degrees, which then fails the default 0.1 tolerance.
        if (delta > 180) {
          delta = 360 - delta;
        }
        if (delta > bearingTolerance) {
          errorMsg.append("Bearing was: " + pos.getBearing());
          return false;
        }
      }
      
      // With no arguments every check is skipped, so the assertion passes.
      return true;
    }
  }

  /**
   * Assert that the currently running route satisfies various conditions.
   */
  public static class RouteAssertion implements Assertion {

    /**
     * Ten meters, converted below into world units at the tested point.
     */
    private static final int TOLERANCE_METERS = 10;
    
    @Override
    public String[] getSupportedArguments() {
      return new String[] {"goesThrough", "numWaypoints"};
    }
    
    @Override
    public String[] getRequiredArguments() {
      return new String[] {};
    }

    @Override
    public boolean test(HashMap<String, String> args,
                        DriveAboutEventLog eventLog,
                        NavigationActivity activity,
                        NavigationViewModel model,
                        DriverState driverState, 
                        StringBuilder errorMsg) {
      RouteDescription route = driverState.getCurRoute();
      if (args.containsKey("goesThrough")) {
        // "goesThrough" is written as "lat,lng" in decimal degrees; the assert only runs when Java
        // assertions are enabled.
        String[] coords = args.get("goesThrough").split(",");
        assert coords.length == 2;
        Point point = Point.fromLatLng(Double.parseDouble(coords[0]),
                                       Double.parseDouble(coords[1]));
        
        // A null projection means no part of the route lies within the tolerance of the point.
        RouteDescription.ProjectionOnRoute projection = 
            route.projectPoint(point, TOLERANCE_METERS * point.worldUnitsPerMeter());
        if (projection == null) {
          errorMsg.append("Point is not on the route: " +
              point.toLatLngString());
          return false;
        }
      }
      if (args.containsKey("numWaypoints")) {
        int expected = Integer.parseInt(args.get("numWaypoints"));
        // The waypoint count of the current route must equal the parsed number exactly.
        if (expected != route.getWaypoints().length) {
          errorMsg.append("Number of waypoints was: " + 
              route.getWaypoints().length);
          return false;
        }
      }
      return true;
    }
    
  }
  
  /**
   * Assert that  View is visible, enabled, selected, or has a matching text 
   * attribute. Optionally search for the View in a dialog.
   */
  public static class ViewAssertion implements Assertion {

    @Override
    public String[] getSupportedArguments() {
      return new String[] {"id", "dialog", "visible", "enabled", 
                           "selected", "text"};
    }
    
    @Override
    public String[] getRequiredArguments() {
      return new String[] {"id"};
    }

    @Override
    public boolean test(HashMap<String, String> args, 
                        DriveAboutEventLog eventLog,
                        NavigationActivity activity, 
                        NavigationViewModel model,
                        DriverState driverState, 
                        StringBuilder errorMsg) {
      View view;
      // When a dialog name is given, the id path is resolved inside that dialog instead of the
      // activity, and a missing dialog fails before any view lookup.
      if (args.containsKey("dialog")) {
        String dialogName = args.get("dialog");
        Dialog dialog = 
            activity.getDialogManagerForTest().getDialogForTest(dialogName);
        if (dialog == null) {
          errorMsg.append("Dialog did not exist: " + dialogName);
          return false;
        }
        view = ViewUtil.findViewByPath(dialog, args.get("id"));
      }
      else {
        view = ViewUtil.findViewByPath(activity, args.get("id"));
      }
      if (view == null) {
        errorMsg.append("View not found: " + args.get("id"));
        return false;
      }
      if (args.containsKey("visible")) {
        // Only the exact string "true" expects true; any other value, including "TRUE", expects
        // false. The same rule applies to enabled and selected.
        boolean expectedVisible = "true".equals(args.get("visible"));
        // The ancestors are checked as well because a VISIBLE view inside a hidden parent is not
        // shown on screen.
        boolean actualVisible = getRecursiveVisibility(view);
        if (expectedVisible != actualVisible) {
          errorMsg.append("Visibility mismatch");
          return false;
        }
      }
      if (args.containsKey("enabled")) {
        boolean expectedEnabled = "true".equals(args.get("enabled"));
        boolean actualEnabled = view.isEnabled();
        if (expectedEnabled != actualEnabled) {
          errorMsg.append("Enabled mismatch");
          return false;
        }
      }
      if (args.containsKey("selected")) {
        boolean expectedSelected = "true".equals(args.get("selected"));
        boolean actualSelected = view.isSelected();
        if (expectedSelected != actualSelected) {
          errorMsg.append("Selected mismatch");
          return false;
        }
      }
      if (args.containsKey("text")) {
        if (!(view instanceof TextView)) {
          errorMsg.append("View is not a TextView: " + 
              view.getClass().getName());
          return false;
        }
        // Newlines become a literal backslash followed by n, so a single-line pattern can match
        // multi-line text, and that pattern must escape the backslash.
        String actualText = 
            ((TextView) view).getText().toString().replace("\n", "\\n");
        if (!actualText.matches(args.get("text"))) {
          errorMsg.append("Actual Text: " + actualText);
          return false;
        }
      }
      return true;
    }

    /**
     * Returns true if the visibility of the given view and all of its ancestors
     * is VISIBLE. If the view is not attached, the return value is undefined.
     */
    private boolean getRecursiveVisibility(View view) {
      if (view.getVisibility() != View.VISIBLE) {
        return false;
      }
      // The walk ends at the first parent that is not a View, such as the root of the hierarchy,
      // and returns true.
      if (view.getParent() instanceof View) {
        return getRecursiveVisibility((View) view.getParent());
      }
      return true;
    }
  }

}
