/*
 * Defines the driving-app event types that are written to and read back from an XML event log,
 * plus a log subclass that records location and orientation updates and appends the destination to
 * the output. Events are built either from live runtime data or from a parsed element, and
 * dumpEventData writes each one as a single element whose attributes the Node constructors read
 * back. The listener returned by getLocationListener turns each location callback into a recorded
 * event, samples orientation updates by time and remembers the latest fix. dumpToFile snapshots
 * the first and latest locations before writing, and sendErrorReport later combines them with the
 * destination parsed from the target URI.
 */
package com.google.android.maps.driveabout.debug;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.IntentUriParser;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.ViewUtil;
import com.google.android.maps.driveabout.location.DriveAboutLocationListener;
import com.google.android.maps.driveabout.location.EventLogLocation;
import com.google.android.maps.driveabout.location.OrientationUpdate;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.uistate.UIState;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vectordebug.ErrorReport;
import com.google.android.maps.driveabout.vectordebug.EventLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Extension to the {@link EventLog} class with subclasses for DriveAbout
 *  specific events.
 */
public abstract class DriveAboutEventLog extends EventLog {

  /**
   * Event that occurs when the device changes its location.
   */
  public static class LocationChangedEvent extends LocationEvent {
    /**
     * The fix as reported by the platform; it is the source for dumpEventData and for the
     * first-location lookup in getFirstLocationInLog.
     */
    private final Location mLocation;

    /**
     * The provider name is taken from the Location itself, so the event's provider always matches
     * the fix it carries.
     */
    public LocationChangedEvent(Location location) {
      super(location.getProvider());
      mLocation = location;
    }

    public LocationChangedEvent(long timeStamp, Location location) {
      super(timeStamp, location.getProvider());
      mLocation = location;
    }

    /**
     * Expects the event node's first child to be the location element and that element's first
     * child to be the text node holding the log string; the provider comes from the attribute read
     * by LocationEvent.
     */
    public LocationChangedEvent(Node eventNode) {
      super(eventNode);
      Node locationNode = eventNode.getFirstChild();
      String locationDataString = locationNode.getFirstChild().getNodeValue();
      mLocation = EventLogLocation.fromLogString(mProvider, locationDataString);
      // An unparseable string yields null from fromLogString and is turned into
      // IllegalArgumentException here, so a bad entry fails when the log is loaded.
      if (mLocation == null) {
        throw new IllegalArgumentException(
            "Invalid location event: " + eventNode.toString());
      }
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      // Wraps the fix in EventLogLocation so the same string format that fromLogString reads is
      // written; the provider attribute is sanitized, while the location text is written as
      // produced.
      EventLogLocation eventLogLocation = new EventLogLocation(mLocation);
      String locationDataString = eventLogLocation.toLogString();
      out.write("<location provider='" + sanitizeAttr(mProvider) + "'>" +
          locationDataString + "</location>");
    }

    public Location getLocation() {
      return mLocation;
    }
  }

  /**
   * Base class for location provider related events that are specific
   *  to a specific provider.
   */
  public static abstract class LocationEvent extends EventLog.Event {
    /**
     * Provider name shared by every location-related subclass and written as the provider
     * attribute by each dumpEventData.
     */
    protected final String mProvider;

    public LocationEvent(String provider) {
      mProvider = provider;
    }

    public LocationEvent(long timeStamp, String provider) {
      super(timeStamp);
      mProvider = provider;
    }

    public LocationEvent(Node eventNode) {
      super(eventNode);
      // Interning makes every parsed event with the same provider name share one String instance.
      mProvider = getDataAttr(eventNode, "provider").intern();
    }

    public String getProvider() {
      return mProvider;
    }
  }

  /**
   * Event that occurs when a location provider is disabled.
   */
  public static class LocationProviderDisabledEvent extends LocationEvent {
    public LocationProviderDisabledEvent(String provider) {
      super(provider);
    }

    public LocationProviderDisabledEvent(long timeStamp, String provider) {
      super(timeStamp, provider);
    }

    public LocationProviderDisabledEvent(Node eventNode) {
      super(eventNode);
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<locationdisabled provider='" + sanitizeAttr(mProvider) + "'/>");
    }
  }

  /**
   * Event that occurs when a location provider is enabled.
   */
  public static class LocationProviderEnabledEvent extends LocationEvent {
    public LocationProviderEnabledEvent(String provider) {
      super(provider);
    }

    public LocationProviderEnabledEvent(long timeStamp, String provider) {
      super(timeStamp, provider);
    }

    public LocationProviderEnabledEvent(Node eventNode) {
      super(eventNode);
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<locationenabled provider='" + sanitizeAttr(mProvider) + "'/>");
    }
  }

  /**
   * Event that occurs when a location provider status changes.
   */
  public static class LocationProviderStatusChangedEvent extends LocationEvent {
    private final int mStatus;  // TODO log Extras data too
    /**
     * Extras are held only for live events; the Node constructor never sets them and dumpEventData
     * does not write them, so a parsed event returns null from getExtras.
     */
    private Bundle mExtras;

    public LocationProviderStatusChangedEvent(String provider, int status,
        Bundle extras) {
      super(provider);
      mStatus = status;
      mExtras = extras;
    }

    public LocationProviderStatusChangedEvent(long timeStamp,
        String provider, int status, Bundle extras) {
      super(timeStamp, provider);
      mStatus = status;
      mExtras = extras;
    }

    public LocationProviderStatusChangedEvent(Node eventNode) {
      super(eventNode);
      // The status is kept as its integer value; a missing or non-numeric attribute makes parseInt
      // throw.
      mStatus = Integer.parseInt(getDataAttr(eventNode, "status"));
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<locationstatuschanged provider='" + sanitizeAttr(mProvider) + "' status='" + mStatus + "'/>");
    }

    public int getStatus() {
      return mStatus;
    }

    public Bundle getExtras() {
      return mExtras;
    }
  }

  /**
   * Event that occurs when an assertion is evaluated.
   */
  public static class AssertionEvent extends EventLog.Event {
    /**
     * Timeout used when the parsed element has no timeout attribute.
     */
    private static final int DEFAULT_TIMEOUT_MS = 2000;
    private final Assertion mAssertion;
    private final int mTimeoutMs;
    /**
     * Argument names mapped to their raw string values; when parsing, only names listed by
     * getSupportedArguments are accepted.
     */
    private final HashMap<String, String> mArguments;
    private final boolean mInvert;

    public AssertionEvent(Assertion assertion, HashMap<String,
        String> arguments, int timeoutMs, boolean invert) {
      mAssertion = assertion;
      mArguments = arguments;
      mTimeoutMs = timeoutMs;
      mInvert = invert;
    }

    /**
     * Validates the element fully: an unknown type, an unsupported argument name or a missing
     * required argument each throws IllegalArgumentException, so only well-formed assertions come
     * out of parsing.
     */
    public AssertionEvent(Node eventNode) {
      super(eventNode);
      String type = getDataAttr(eventNode, "type");
      mAssertion = Assertions.getAssertion(type);
      if (mAssertion == null) {
        throw new IllegalArgumentException("Unknown Assertion:" + type);
      }
      mTimeoutMs = hasDataAttr(eventNode, "timeout")
          ? Integer.parseInt(getDataAttr(eventNode, "timeout"))
          : DEFAULT_TIMEOUT_MS;

      // Parse the Assertion.
      Node assertNode = eventNode.getFirstChild();
      // Any tag name other than assertNot, including assert, leaves the assertion uninverted.
      mInvert = assertNode.getNodeName().equals("assertNot");

      Set<String> supportedArgs = new HashSet<String>(
          Arrays.asList(mAssertion.getSupportedArguments()));
      mArguments = new HashMap<String, String>();
      // type and timeout sit in the same attribute set as the arguments, so they are skipped
      // before the supported-argument check; otherwise the type attribute, read above, would be
      // rejected unless an assertion listed it as supported.
      NamedNodeMap attributes = getDataAttrs(eventNode);
      for (int i = 0; i < attributes.getLength(); i++) {
        String attrName = attributes.item(i).getNodeName();
        // Skip assertion "meta" attributes.
        if (attrName.equals("type")
            || attrName.equals("timeout")) {
          continue;
        }
        // Must be an assertion argument..
        if (!supportedArgs.contains(attrName)) {
          throw new IllegalArgumentException("Unrecognized argument: "
              + attrName);
        }
        String attrValue = attributes.item(i).getNodeValue();
        mArguments.put(attrName, attrValue);
      }
      // Check for any required arguments.
      for (String requiredArgument : mAssertion.getRequiredArguments()) {
        if (!mArguments.containsKey(requiredArgument)) {
          throw new IllegalArgumentException("Missing argument: "
              + requiredArgument);
        }
      }
    }

    public Assertion getAssertion() {
      return mAssertion;
    }

    public int getTimeoutMs() {
      return mTimeoutMs;
    }

    public boolean shouldInvert() {
      return mInvert;
    }

    public HashMap<String, String> getArguments() {
      return mArguments;
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      // Start Assertion Tag.
      String tagName = mInvert ? "assertNot" : "assert";

      // Add type and timeout
      String assertionName = mAssertion.getClass().getSimpleName();
      // The type attribute is the assertion class's simple name, which is the value the Node
      // constructor hands to Assertions.getAssertion when the log is read back.
      out.write("<" + tagName + " type='" + assertionName + "' timeout='"
          + mTimeoutMs + "' ");

      // Add all the arguments.
      for (String attrName : mArguments.keySet()) {
        String attrValue = mArguments.get(attrName);
        out.write(attrName + "='" + sanitizeAttr(attrValue) + "' ");
      }
      // close the tag.
      out.write("/>");
    }
  }

  /**
   * DriveAbout specific event used to indicate that a UI interaction occurred.
   */
  public static class UIActionEvent extends EventLog.Event {
    /**
     * Action names stored in mAction and written verbatim as the action attribute.
     */
    public static final String ACTION_BACK = "back";
    public static final String ACTION_BACK_TO_LOCATION = "backToLocation";
    public static final String ACTION_CHANGED_ROUTE_OPTIONS = "changedRouteOptions";
    public static final String ACTION_CHANGE_TRAVEL_MODE = "changeTravelMode";
    public static final String ACTION_COMPASS_BUTTON = "compassButton";
    public static final String ACTION_LAYER_SELECTOR = "layers";
    public static final String ACTION_LIST_VIEW = "viewList";
    public static final String ACTION_LAUNCH_STREETVIEW = "launchStreetView";
    public static final String ACTION_MAP_MOVED = "mapMoved";
    public static final String ACTION_MARKER_TAP = "marker";
    public static final String ACTION_MANUAL_STEP = "step";
    public static final String ACTION_MUTE = "mute";
    public static final String ACTION_PICKED_NEW_DESTINATION =
                                                       "newDestination";
    public static final String ACTION_ROUTE_OVERVIEW = "routeOverview";
    public static final String ACTION_SHOW_STREETVIEW = "showStreetView";
    public static final String ACTION_START_SEARCH = "search";
    public static final String ACTION_VIEW_SATELLITE = "viewSatellite";
    public static final String ACTION_VIEW_TRAFFIC = "viewTraffic";
    public static final String ACTION_VOLUME = "volume";
    public static final String ACTION_ZOOM_IN = "zoomIn";
    public static final String ACTION_ZOOM_OUT = "zoomOut";

    private final String mAction;

    public UIActionEvent(String action) {
      mAction = action;
    }

    public UIActionEvent(Node eventNode) {
      super(eventNode);
      mAction = getDataAttr(eventNode, "action");
    }

    /**
     * Creates the appropriate subclass based on the eventNodes data.
     * @param eventNode  The event node to parse data from.
     * @return  An appropriate UIActionEvent object.
     */
    public static UIActionEvent parseEventNode(Node eventNode) {
      // param2 is tested before param, so an element carrying both becomes a two-parameter event;
      // an element with neither stays a plain UIActionEvent whose getParam1 returns null.
      if (hasDataAttr(eventNode, "param2")) {
        return new UIAction2ParamEvent(eventNode);
      } else if (hasDataAttr(eventNode, "param")) {
        return new UIActionParamEvent(eventNode);
      }
      return new UIActionEvent(eventNode);
    }


    /**
     * Writes the event's parameters as attributes.
     */
    protected void writeParams(Writer out) throws IOException {
      // No Op.
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      // Subclasses add their attributes through writeParams between the action attribute and the
      // closing slash; each writes a trailing space so attributes stay separated.
      out.write("<ui action='" + mAction + "' ");
      writeParams(out);
      out.write("/>");
    }

    public String getAction() {
      return mAction;
    }

    public String getParam1() {
      return null; /* No params on base call */
    }

    /**
     * Throws NumberFormatException when the parameter is absent, as on this base class where
     * getParam1 is null, or when it is not an integer.
     */
    public int getParam1AsInt() throws NumberFormatException {
      return Integer.parseInt(getParam1());
    }

    public boolean getParam1AsBoolean() {
      // Only the exact lowercase string "true" counts as true; null and any other text give false.
      return "true".equals(getParam1());
    }

    public String getParam2() {
      return null; /* No params on base call */
    }
  }

  /**
   * DriveAbout specific subclass of {@link UIActionEvent} that uses a single parameter.
   */
  public static class UIActionParamEvent extends UIActionEvent {
    /**
     * Not final: for an event built from an int this stays null until getParam1 first fills it in.
     */
    private String mParam;
    /**
     * Zero for every constructor except the int one; it is read only while mParam is still null.
     */
    private final int mIntParam;


    private UIActionParamEvent(String action, String param, int intParam) {
      super(action);
      mParam = param;
      mIntParam = intParam;
    }

    public UIActionParamEvent(String action, String param) {
      this(action, param, 0 /* Undefined int param */);
    }

    public UIActionParamEvent(String action, boolean param) {
      this(action, param ? "true" : "false");
    }

    public UIActionParamEvent(String action, int param) {
      // A null string is passed so getParam1 converts the int on demand; e.g. param 5 is stored as
      // 5 and first read as "5".
      this(action, null /* String param */, param);
    }

    public UIActionParamEvent(Node eventNode) {
      // The string parameter comes straight from the param attribute, so the int parameter is just
      // zeroed.
      super(eventNode);
      mParam = getDataAttr(eventNode, "param");
      mIntParam = 0;
    }

    @Override
    protected void writeParams(Writer out) throws IOException {
      // Goes through getParam1 rather than mParam so an int-only event writes its converted value.
      out.write("param='" + sanitizeAttr(getParam1()) + "' ");
    }

    @Override
    public String getParam1() {
      // Convert an int param to a string param when it is needed.
      if (mParam == null) {
        // Converted once and cached in mParam; e.g. an event built with 42 returns "42" on every
        // call, and the int is no longer consulted.
        mParam = Integer.toString(mIntParam);
      }
      return mParam;
    }
  }

  /**
   * DriveAbout specific subclass of {@link UIActionEvent} that uses two parameters.
   */
  public static class UIAction2ParamEvent extends UIActionEvent {
    private final String mParam1;
    private final String mParam2;

    public UIAction2ParamEvent(String action, String param1, String param2) {
      super(action);
      mParam1 = param1;
      mParam2 = param2;
    }

    public UIAction2ParamEvent(String action, String param1, boolean param2) {
      // The boolean is stored as the text "true" or "false", the same form UIActionParamEvent uses
      // for its boolean constructor.
      this(action, param1, param2 ? "true" : "false");
    }

    public UIAction2ParamEvent(Node eventNode) {
      super(eventNode);
      mParam1 = getDataAttr(eventNode, "param1");
      mParam2 = getDataAttr(eventNode, "param2");
    }

    @Override
    protected void writeParams(Writer out) throws IOException {
      out.write("param1='" + sanitizeAttr(mParam1) +
          "' param2='" + sanitizeAttr(mParam2) + "' ");
    }

    @Override
    public String getParam1() {
      return mParam1;
    }

    @Override
    public String getParam2() {
      return mParam2;
    }
  }

  /**
   * DriveAbout specific key event.
   */
  public static class UIKeyEvent extends EventLog.Event {
    public static final String ACTION_KEY_DOWN = "keyDown";
    public static final String ACTION_KEY_UP = "keyUp";
    public static final String ACTION_KEY_MULTI = "keyMulti";
    public static final String ACTION_KEY_DOWN_UP = "keyDownUp";


    /**
     * One entry for live events; a parsed keyDownUp yields a down event followed by an up event
     * with the same key code.
     */
    private final KeyEvent[] mKeyEvents;
    private final String mDialogName;
    private final String mAction;

    /**
     * Live events never carry a dialog name, so dumpEventData omits the dialog attribute for them.
     */
    public UIKeyEvent(KeyEvent keyEvent) {
      mKeyEvents = new KeyEvent[] { keyEvent };
      mAction = actionName(keyEvent);
      mDialogName = null;
    }

    public UIKeyEvent(Node eventNode) {
      super(eventNode);
      mAction = getDataAttr(eventNode, "action");
      // keycode must parse as an integer; each known action name rebuilds KeyEvents with the
      // matching platform action, and any other name throws IllegalArgumentException.
      int keycode = Integer.parseInt(getDataAttr(eventNode, "keycode"));
      if (ACTION_KEY_DOWN.equals(mAction)) {
        mKeyEvents = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_DOWN,
            keycode)};
      } else if (ACTION_KEY_UP.equals(mAction)) {
        mKeyEvents = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_UP,
            keycode)};
      } else if (ACTION_KEY_MULTI.equals(mAction)) {
        mKeyEvents = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_MULTIPLE,
            keycode)};
      } else if (ACTION_KEY_DOWN_UP.equals(mAction)) {
        mKeyEvents = new KeyEvent[] {
            new KeyEvent(KeyEvent.ACTION_DOWN, keycode),
            new KeyEvent(KeyEvent.ACTION_UP, keycode),
        };
      } else {
        throw new IllegalArgumentException("Unknown Action: " + mAction);
      }
      mDialogName = getDataAttr(eventNode, "dialog");
    }

    public KeyEvent[] getKeyEvents() {
      return mKeyEvents;
    }

    public String getAction() {
      return mAction;
    }

    public int getKeyCode() {
      // Reads the first key event; for keyDownUp both events share the key code, so the written
      // keycode is the same either way.
      return mKeyEvents[0].getKeyCode();
    }

    public String getDialogName() {
      return mDialogName;
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<key action='" + mAction + "' ");
      // The dialog attribute is written only when a dialog name is set.
      if (mDialogName != null) {
        out.write("dialog='" + sanitizeAttr(mDialogName) + "' ");
      }
      out.write("keycode='" + getKeyCode() + "'/>");
    }

    /**
     * Returns what action name this key event represents.
     * @param keyEvent
     * @return  A string version of the key events action.
     */
    private static String actionName(KeyEvent keyEvent) {
      // Unrecognized platform actions fall through to keyDown, so live events only ever produce
      // the three single-event names; keyDownUp comes only from parsed logs.
      switch (keyEvent.getAction()) {
       case KeyEvent.ACTION_UP:
         return ACTION_KEY_UP;
       case KeyEvent.ACTION_MULTIPLE:
         return ACTION_KEY_MULTI;
       case KeyEvent.ACTION_DOWN:
       default:
         return ACTION_KEY_DOWN;
      }
    }
  }

  /**
   * DriveAbout specific touch event.
   */
  public static class UITouchEvent extends EventLog.Event {
    public static final String ACTION_DOWN = "down";
    public static final String ACTION_MOVE = "move";
    public static final String ACTION_UP = "up";
    public static final String ACTION_TAP = "tap";

    /**
     * Touch action name; the Node constructor throws IllegalArgumentException when it is missing.
     */
    private final String mAction;

    /**
     * Path of a view to touch; when present, x and y are not read and stay zero.
     */
    private final String mId;
    /**
     * Coordinates in density-independent units; a negative value is measured from the right or
     * bottom edge.
     */
    private int mX;
    private int mY;
    private final String mDialogName;

    /**
     * Built only from a parsed element; x and y are required, and must parse as integers, only
     * when id is absent.
     */
    public UITouchEvent(Node eventNode) {
      super(eventNode);

      mAction = getDataAttr(eventNode, "action");
      if (mAction == null) {
        throw new IllegalArgumentException("action missing");
      }

      mId = getDataAttr(eventNode, "id");
      if (mId == null) {
        mX = Integer.parseInt(getDataAttr(eventNode, "x"));
        mY = Integer.parseInt(getDataAttr(eventNode, "y"));
      }

      mDialogName = getDataAttr(eventNode, "dialog");
    }

    /**
     * Generates the motion events for the touch event at a specific
     * position on the specified activity.
     */
    public MotionEvent[] getMotionEvents(NavigationActivity activity) {

      int[] p = getTouchPosition(activity);
      // A null position means the target could not be used; an empty array lets the caller
      // dispatch nothing rather than touching an arbitrary point.
      if (p == null) {
        return new MotionEvent[0];
      }

      // Down and event times both use the current wall clock when the events are generated, not
      // the logged time stamp.
      long now = System.currentTimeMillis();
      // A tap becomes a down and an up at the same point; an action name matching none of the four
      // yields no events.
      if (ACTION_TAP.equals(mAction)) {
        return new MotionEvent[] {
          MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0),
          MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0)};
      } else if (ACTION_DOWN.equals(mAction)) {
        return new MotionEvent[] {
          MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0)};
      } else if (ACTION_UP.equals(mAction)) {
        return new MotionEvent[] {
          MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0)};
      } else if (ACTION_MOVE.equals(mAction)) {
        return new MotionEvent[] {
          MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, p[0], p[1], 0)};
      }
      return new MotionEvent[0];
    }

    public String getDialogName() {
      return mDialogName;
    }

    /**
     * Returns the touch point in pixels, or null when a view-based target is missing, in a dialog
     * that is not open, not visible or not clickable.
     */
    private int[] getTouchPosition(NavigationActivity activity) {
      int[] result = new int[2];
      if (mId != null) {
        //occurred in a view...
        View view;
        Dialog dialog;
        if (mDialogName != null) {
          // With a dialog name, the view path is resolved inside that dialog instead of the
          // activity.
          dialog = activity.getDialogManagerForTest().getDialogForTest(mDialogName);
          if (dialog == null) {
            // The dialog is not open.
            Util.log(TAG, "Unable to find dialog: " + mDialogName);
            return null;
          }
          view = ViewUtil.findViewByPath(dialog, mId);
        } else {
          view = ViewUtil.findViewByPath(activity, mId);
        }
        if (view == null) {
          Util.log(TAG, "Unable to find view: " + mId);
          return null;
        }
        if (view.getVisibility() != View.VISIBLE) {
          Util.log(TAG, "View is not visible: " + mId);
          return null;
        }
        if (!view.isClickable()) {
            Util.log(TAG, "View is not clickable: " + mId);
            return null;
        }
        // Window coordinates of the view's top-left corner, then shifted by half its size so the
        // touch lands at the center; e.g. a 100x40 view at (20, 300) is touched at (70, 320).
        view.getLocationInWindow(result);
        result[0] += view.getWidth() / 2; //center of view
        result[1] += view.getHeight() / 2;
      } else {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Example: with density 1.5 and widthPixels 480, x of -20 gives -30 pixels, which becomes
        // 450, thirty pixels in from the right edge.
        float x = mX * dm.density; //density dpi to pixel conversion
        if (x < 0) {
          x = dm.widthPixels + x; //from the right
        }
        float y =  mY * dm.density;
        if (y < 0) {
          y = dm.heightPixels + y; //from the bottom
        }
        // The int casts truncate any fractional pixel toward zero.
        result[0] = (int) x;
        result[1] = (int) y;
      }
      return result;
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<touch action='" + mAction + "' ");
      if (mDialogName != null) {
        out.write("dialog='" + sanitizeAttr(mDialogName) + "' ");
      }
      if (mId != null) {
        out.write("id='" + mId + "' />");
      } else {
        // Writes the stored dp values, so an edge-relative coordinate is written back negative, as
        // it was read.
        out.write("x='" + mX + "' y='" + mY + "'/>");
      }
    }
  }

  /**
   * Event that occurs when networks are disabled.
   */
  public static class NetworksDisabledEvent extends EventLog.Event {
    /**
     * Carries no data beyond the base event; the element name alone distinguishes enabled from
     * disabled networks.
     */
    public NetworksDisabledEvent() {
      super();
    }

    public NetworksDisabledEvent(Node eventNode) {
      super(eventNode);
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<networksdisabled/>");
    }
  }

  /**
   * Event that occurs when networks are enabled.
   */
  public static class NetworksEnabledEvent extends EventLog.Event {
    public NetworksEnabledEvent() {
      super();
    }

    public NetworksEnabledEvent(Node eventNode) {
      super(eventNode);
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<networksenabled/>");
    }
  }

  /**
   * Event that occurs when the device changes its orientation.
   */
  public static class OrientationChangedEvent extends LocationEvent {
    private final OrientationUpdate mUpdate;

    public OrientationChangedEvent(OrientationUpdate update) {
      super(update.getProvider());
      mUpdate = update;
    }

    public OrientationChangedEvent(long timeStamp, OrientationUpdate update) {
      super(timeStamp, update.getProvider());
      mUpdate = update;
    }

    public OrientationChangedEvent(Node eventNode) {
      super(eventNode);
      // Rebuilds the update from the element's own attributes; time and orientation must be
      // present and numeric, and the three-argument getDataAttr call supplies "45" for pitch.
      mUpdate = new OrientationUpdate(
          getDataAttr(eventNode, "provider"),
          Long.parseLong(getDataAttr(eventNode, "time")),
          Float.parseFloat(getDataAttr(eventNode, "orientation")),
          Float.parseFloat(getDataAttr(eventNode, "pitch", "45")));
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<orientation " + "provider='" + sanitizeAttr(mProvider)
          + "' time='" + mUpdate.getTime()
          + "' orientation='" + mUpdate.getOrientation()
          + "' pitch='" + mUpdate.getPitch() + "'/>");
    }

    public OrientationUpdate getOrientationUpdate() {
      return mUpdate;
    }
  }

  /**
   * Event that occurs when the device changes its GPS status.
   */
  public static class GpsStatusEvent extends EventLog.Event {
    /**
     * Type code and satellite counts are kept as given and written back as plain integers; the
     * Node constructor needs all three attributes to be integers.
     */
    private final int mType;
    private final int mNumSatellites;
    private final  int mNumUsedInFix;

    public GpsStatusEvent(int type, int numSatellites, int numUsedInFix) {
      mType = type;
      mNumSatellites = numSatellites;
      mNumUsedInFix = numUsedInFix;
    }

    public GpsStatusEvent(Node eventNode) {
      super(eventNode);
      mType = Integer.parseInt(getDataAttr(eventNode, "type"));
      mNumSatellites = Integer.parseInt(getDataAttr(eventNode,
          "satellites"));
      mNumUsedInFix = Integer.parseInt(getDataAttr(eventNode,
          "numUsed"));
    }

    public int getType() { return mType; }

    public int getNumSatellites() { return mNumSatellites; }

    public int getNumUsedInFix() { return mNumUsedInFix; }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<gpsstatus type='" + mType
          + "' satellites='" + mNumSatellites
          + "' numUsed='" + mNumUsedInFix
          + "'/>");
    }
  }

  /**
   * Event that occurs when the system sleeps for the specified duration.
   */
  public static class SleepEvent extends EventLog.Event {
    /**
     * Sleep length read from the duration attribute; this event is only built from a parsed
     * element.
     */
    private final int mDuration;

    public SleepEvent(Node eventNode) {
      super(eventNode);
      mDuration = Integer.parseInt(getDataAttr(eventNode, "duration"));
    }

    public int getDuration() { return mDuration; }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<sleep duration='" + mDuration + "'/>");
    }
  }

  /**
   * Event that records a UI state transition.
   */
  public static class StateTransitionEvent extends EventLog.Event {
    private final UIState mFrom;
    private final UIState mTo;

    public StateTransitionEvent(UIState from, UIState to) {
      mFrom = from;
      mTo = to;
    }

    /**
     * Names are read from the UI states at call time rather than stored.
     */
    String getFromStateName() { return mFrom.getName(); }

    String getToStateName() { return mTo.getName(); }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<stateTransition "
          + "from='" + mFrom.getName()
          + "' to='" + mTo.getName() + "'/>");
    }
  }

  /**
   * Event that records the target URI.
   */
  public static class TargetUriEvent extends EventLog.Event {
    private final String mTargetUri;

    public TargetUriEvent(String uri) {
      mTargetUri = uri;
    }

    public TargetUriEvent(Node eventNode) {
      super(eventNode);
      // The uri attribute is read as given and exposed through getTargetUri.
      mTargetUri = getDataAttr(eventNode, "uri");
    }

    public String getTargetUri() { return mTargetUri; }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<target uri='" + sanitizeAttr(mTargetUri) + "'/>");
    }
  }

  /**
   * Event that occurs when the camera changes position.
   */
  public static class CameraPositionEvent extends EventLog.Event {
    private final CameraPosition mPosition;
    /**
     * Length of the camera move: 100 for live events, and for parsed ones the duration attribute,
     * with "1000" supplied as the getDataAttr default argument.
     */
    private final int mDuration;

    public CameraPositionEvent(CameraPosition position) {
      mPosition = position;
      mDuration = 100;  // Seems like a reasonable default.
    }

    public CameraPositionEvent(Node node) {
      super(node);
      mPosition = stringToPos(getDataAttr(node, "pos"));
      mDuration = Integer.parseInt(getDataAttr(node, "duration", "1000"));
    }

    public CameraPosition getPosition() {
      return mPosition;
    }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      out.write("<camera pos='" + sanitizeAttr(posToString(mPosition))
          + "' duration='" + mDuration + "'/>");
    }

    /**
     * Five space-separated values in the order stringToPos reads them, lat, lng, zoom, viewing
     * angle and bearing; e.g. "37.4 -122.1 15.0 30.0 90.0".
     */
    private static String posToString(CameraPosition position) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(position.getTarget().getLat()).append(" ");
      buffer.append(position.getTarget().getLng()).append(" ");
      buffer.append(position.getZoom()).append(" ");
      buffer.append(position.getViewingAngle()).append(" ");
      buffer.append(position.getBearing());
      return buffer.toString();
    }

    private static CameraPosition stringToPos(String string) {
      // Needs at least five space-separated numeric parts; fewer throw
      // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
      String[] parts = string.split(" ");
      Point target = Point.fromLatLng(
          Double.parseDouble(parts[0]),   // lat
          Double.parseDouble(parts[1]));  // lng
      float zoom = Float.parseFloat(parts[2]);
      float viewingAngle = Float.parseFloat(parts[3]);
      float bearing = Float.parseFloat(parts[4]);

      // The render pitch is not part of the stored string, so every parsed position gets 0.
      return new CameraPosition(target, zoom, viewingAngle, bearing, 0.0f); // renderPitch
    }

    public int getDuration() {
      return mDuration;
    }
  }

  /**
   * Event that records a navigation guidance event.
   */
  public static class NavigationGuidanceEvent extends EventLog.Event {
    private final int mType;
    private final String mText;
    private final int mStepNum;

    public NavigationGuidanceEvent(GuidanceEvent e) {
      mType = e.getType();
      CharSequence text = e.getText();
      // Text is copied into a String, keeping null when the guidance event has none.
      mText = (text == null) ? null : text.toString();
      // -1 marks a guidance event with no step.
      mStepNum = (e.getStep() == null) ? -1 : e.getStep().getStepNumber();
    }

    public int getType() { return mType; }

    public String getText() { return mText; }

    public int getStepNumber() { return mStepNum; }

    @Override
    protected void dumpEventData(Writer out) throws IOException {
      // mType indexes EVENT_TYPE_NAMES, so the written type is a name rather than the integer.
      out.write("<guidance type='" + GuidanceEvent.EVENT_TYPE_NAMES[mType]
          + "' text='" + sanitizeAttr(mText)
          + "' stepNum='" + mStepNum + "'/>");
    }
  }

  private static final String TAG = "DriveAboutEventLog";

  /**
   * Orientation updates must be more than this many milliseconds apart to be logged.
   */
  private static final int DEFAULT_ORIENTATION_EVENT_SAMPLE_RATE_MILLIS = 1000;

  /**
   * Created on the first call to getLocationListener and reused afterwards.
   */
  private DriveAboutLocationListener mLocationListener;

  /**
   * Snapshot of mLastLocation taken in dumpToFile, so an error report describes where the device
   * was when the log was written, not when the report is sent.
   */
  private Location mLocationWhenDumped;

  /**
   * The first location in the list of events.
   */
  private Location mFirstLocation;

  /**
   * The last location in the list of events.
   */
  private Location mLastLocation;

  /**
   * The URI for the current destination, and perhaps other inforamtion.
   */
  protected String mTargetUri;

  private int mOrientationEventSampleRateMillis =
        DEFAULT_ORIENTATION_EVENT_SAMPLE_RATE_MILLIS;

  /**
   * Time of the last logged orientation update; starting at 0, the first update whose time exceeds
   * the rate is recorded.
   */
  private long mLastOrientationEventTimestamp;

  public DriveAboutEventLog(Context context) {
    super(context);
  }

  public DriveAboutLocationListener getLocationListener() {
    if (mLocationListener == null) {
      mLocationListener = new DriveAboutLocationListener() {
        public void onLocationChanged(Location location) {
          // The event is recorded first, then mLastLocation is updated; dumpToFile later copies
          // that value.
          recordEvent(new LocationChangedEvent(location));
          mLastLocation = location;
        }

        public void onProviderDisabled(String provider) {
          recordEvent(new LocationProviderDisabledEvent(provider));
        }

        public void onProviderEnabled(String provider) {
          recordEvent(new LocationProviderEnabledEvent(provider));
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
          recordEvent(new LocationProviderStatusChangedEvent(provider, status, extras));
        }

        public void onOrientationChanged(OrientationUpdate update) {
          // Strictly greater than: with the default rate of 1000 and a last logged time of 5000,
          // updates at 5900 or 6000 are dropped, while one at 6001 is logged and becomes the new
          // reference.
          if (update.getTime() - mLastOrientationEventTimestamp
              > mOrientationEventSampleRateMillis) {
            recordEvent(new OrientationChangedEvent(update));
            mLastOrientationEventTimestamp = update.getTime();
          }
        }
      };
    }
    return mLocationListener;
  }

  @Override
  protected void writeFooter(BufferedWriter out) throws IOException {
    // The destination element is written before the closing tag so it stays inside event-log.
    if (mTargetUri != null) {
      out.write("<destination uri='" + sanitizeAttr(mTargetUri)
                + "'/>\n");
    }
    out.write("</event-log>\n");
  }

  @Override
  public void dumpToFile(File file) throws IOException {
    // Get the last location, used later when sending error reports.
    mLocationWhenDumped = mLastLocation;
    // Get the first location in the log.
    mFirstLocation = getFirstLocationInLog();
    super.dumpToFile(file);
  }

  @Override
  public void sendErrorReport(File eventLogFile) {
    // Stays null when there is no target URI or the parsed destination has no point.
    Location destinationLocation = null;
    Waypoint destination = getDestination();
    if (destination != null && destination.getPoint() != null) {
      destinationLocation = new Location("");
      // E6 values are millionths of a degree; e.g. a latitude of 37422000 becomes 37.422. The
      // Location has an empty provider name.
      destinationLocation.setLatitude(destination.getPoint().getLatitudeE6() * 1E-6);
      destinationLocation.setLongitude(destination.getPoint().getLongitudeE6() * 1E-6);
    }

    // Uses the locations captured by the most recent dumpToFile; both are null if the log was
    // never dumped.
    ErrorReport errorReport = new ErrorReport(
        mContext, eventLogFile, mFirstLocation, mLocationWhenDumped, destinationLocation);
    errorReport.sendEmailIntent();
  }

  /**
   * Returns the target URI.
   */
  public Uri getTargetUri() {
    return mTargetUri == null ? null : Uri.parse(mTargetUri);
  }

  /**
   * Returns the destination of as a Waypoint instance, if possible.
   * @return A Waypoint or null if there is no destination.
   */
  public Waypoint getDestination() {
    if (mTargetUri == null) {
      return null;
    } else {
      // The stored URI is parsed again on each call; nothing is cached.
      IntentUriParser parser =  new IntentUriParser(mTargetUri);
      return parser.getDestination();
    }
  }

  public void setOrientationEventRate(int millis) {
    // Takes effect on the next orientation update, which compares its time against the last logged
    // time using this threshold.
    mOrientationEventSampleRateMillis = millis;
  }

  /**
   * Returns the location from the first location event in the event log.
   */
  private Location getFirstLocationInLog() {
    // Scans from the start and returns the first match; null when the log has no location change
    // events.
    List<Event> events = getEvents();
    for (Event e : events) {
      if (e instanceof LocationChangedEvent) {
        LocationChangedEvent evt = (LocationChangedEvent) e;
        return evt.getLocation();
      }
    }
    return null;
  }
}
