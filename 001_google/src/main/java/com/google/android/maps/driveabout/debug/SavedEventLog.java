package com.google.android.maps.driveabout.debug;

import android.content.Context;
import android.location.LocationManager;
import android.location.LocationProvider;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.IntentUriParser;
import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.common.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A DriveAboutEventLog that sources events from a .track file.
 */
public class SavedEventLog extends DriveAboutEventLog {

  /**
   * Events are kept in file order. A synthesized provider status event sits just before the
   * location event that caused it. getEvents returns this list itself, not a copy.
   */
  ArrayList<EventLog.Event> mEvents = new ArrayList<EventLog.Event>();
  /**
   * This starts as GPS. So a track whose first fix is GPS gets no leading status event, but a
   * first network fix does.
   */
  private String mLastProvider = LocationManager.GPS_PROVIDER;

  /**
   * Constructs a new SavedEventLog backed by a track file.
   *
   * @param context The context to use.
   * @param trackFile the track file to read from.
   */
  public SavedEventLog(Context context, File trackFile) {
    super(context);
    try {
      // A failure opening the file surfaces as RuntimeException. Parse failures come out of load
      // as IllegalArgumentException.
      FileInputStream trackFileStream = new FileInputStream(trackFile);
      try {
        load(trackFileStream);
      } finally {
        IoUtil.closeInputStream(trackFileStream);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Constructs a new SavedEventLog backed by an InputStream.
   *
   * @param context The context to use.
   * @param eventLogStream stream to read events from.
   */
  public SavedEventLog(Context context, InputStream eventLogStream) {
    super(context);
    load(eventLogStream);
  }

  /**
   * Load the default track into an SavedEventLog that can be played back on the specified
   * Context.  This will be either a track named "sample.track" in the data storage directory,
   * or the default track bundled as a raw resource if that file is missing or can't be opened.
   */
  public static DriveAboutEventLog getEventLogForDefaultTrack(Context context) {
    InputStream defaultTrackFile = null;
    File trackFile = new File(SavedEventLog.getDefaultTrackFile(context));
    // If the file is missing or cannot be opened, this falls through to the bundled resource.
    if (trackFile.exists()) {
      try {
        defaultTrackFile = new FileInputStream(trackFile);
      } catch (IOException ioe) {
        // Fall back to the bundled track below.
        defaultTrackFile = null;
      }
    }

    if (defaultTrackFile == null) {
      // Bundled default track resource.
      defaultTrackFile = context.getResources().openRawResource(R.raw.default_track);
    }

    SavedEventLog eventLog;
    try {
      eventLog = new SavedEventLog(context, defaultTrackFile);
    } finally {
      IoUtil.closeInputStream(defaultTrackFile);
    }
    return eventLog;
  }

  /**
   * Returns the path of the sample track file in the data storage directory.
   *
   * @param context The context to use.
   * @return the sample track file.
   */
  private static String getDefaultTrackFile(Context context) {
    final String DEFAULT_TRACK_DIR
        = Util.getDataStorageDirectory(context).getPath() + "/track";
    return DEFAULT_TRACK_DIR + "/sample.track";
  }

  private void load(InputStream trackFileInputStream) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Keep external entities out of the parsed track; not every parser supports these features.
      try {
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      } catch (ParserConfigurationException ignored) {
      }
      try {
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException ignored) {
      }
      dbf.setExpandEntityReferences(false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(trackFileInputStream);

      // Events must be parsed before the destination lookup below, because the fallback searches
      // the parsed events for a target.
      NodeList events = doc.getElementsByTagName("event");
      for (int i = 0; i < events.getLength(); i++) {
        EventLog.Event e = parseEvent(events.item(i));
        if (e != null) {
          mEvents.add(e);
        }
      }

      // Try for an explicit destination with a target Uri. If not at top level, set the location
      // from the first destination event.
      Node dest;
      NodeList destinations = doc.getElementsByTagName("destination");
      // Only the first destination element is used. A uri attribute takes precedence over address,
      // lat/lng and title.
      if (destinations.getLength() > 0) {
        // explicit destination in the track
        dest = destinations.item(0);

        // Extract target Uri from Xml.
        NamedNodeMap nnm = dest.getAttributes();
        Node uri = nnm.getNamedItem("uri");
        if (uri != null) {
          mTargetUri = uri.getNodeValue();
          IntentUriParser uriParser = new IntentUriParser(mTargetUri);
          if (!uriParser.parse()) {
            throw new IllegalArgumentException("Unable to parse URI:" + mTargetUri);
          }
        } else {
          Node addressNode = nnm.getNamedItem("address");
          String address = addressNode != null ? addressNode.getNodeValue() : null;

          Node latNode = nnm.getNamedItem("lat");
          Node lngNode = nnm.getNamedItem("lng");
          // A point needs both lat and lng. They are read as integers, so a non-integer value
          // throws NumberFormatException out of the constructor.
          GeoPoint latLng = latNode != null && lngNode != null
              ? new GeoPoint(Integer.parseInt(latNode.getNodeValue()),
                  Integer.parseInt(lngNode.getNodeValue()))
              : null;

          Node titleNode = nnm.getNamedItem("title");
          String title = titleNode != null ? titleNode.getNodeValue() : null;

          Waypoint wp = new Waypoint(address, latLng, title, null);

          // Travel mode: "w" selects walking, anything else the default mode (driving).
          Node mode = nnm.getNamedItem("travelmode");
          int travelMode = mode != null && "w".equals(mode.getNodeValue())
              ? TravelMode.WALKING
              : TravelMode.DRIVING;
          mTargetUri = IntentUriParser.buildDestinationUri(wp, travelMode, null).toString();
        }
      } else {
        // try a target event
        TargetUriEvent destinationEvent = getFirstDestinationEvent();
        // With neither a destination element nor a target event, mTargetUri is left as it was.
        if (null != destinationEvent) {
          mTargetUri = destinationEvent.getTargetUri();
        }
      }
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
      throw new IllegalArgumentException(e);
    } catch (SAXException e) {
      e.printStackTrace();
      throw new IllegalArgumentException(e);
    } catch (IOException e) {
      e.printStackTrace();
      throw new IllegalArgumentException(e);
    }
  }

  private TargetUriEvent getFirstDestinationEvent() {
    List<EventLog.Event> events = getEvents();
    for (EventLog.Event ev : events) {
      if (ev instanceof TargetUriEvent) {
        return ((TargetUriEvent) ev);
      }
    }

    // Not found
    return null;
  }

  private EventLog.Event parseEvent(Node event) {
    // The first child node names the event type. Whitespace text before the payload element gives
    // "#text", and the event is dropped as unknown. An empty event element throws
    // NullPointerException.
    String tag = event.getFirstChild().getNodeName();
    if (tag.equals("location")) {
      if (event.getFirstChild().getAttributes().getNamedItem("provider").getNodeValue()
          .equals("driveabout_base_location")) {
        // Every location must have location status with it.
        updateProvider(event);
        // This must follow updateProvider, which rewrites the attribute read here. Any status
        // event is added to mEvents now, so it lands before the location event that load adds from
        // the return value.
        addStatusChangeEventsIfNeeded(event);
      }
      // The event is built after the rewrite, so it carries the GPS or network provider rather
      // than the base name.
      return new LocationChangedEvent(event);
    } else if (tag.equals("locationenabled")) {
      return new LocationProviderEnabledEvent(event);
    } else if (tag.equals("locationdisabled")) {
      return new LocationProviderDisabledEvent(event);
    } else if (tag.equals("locationstatuschanged")) {
      return new LocationProviderStatusChangedEvent(event);
    } else if (tag.equals("gpsstatus")) {
      return new GpsStatusEvent(event);
    } else if (tag.equals("orientation")) {
      return new OrientationChangedEvent(event);
    } else if (tag.equals("ui")) {
      return UIActionEvent.parseEventNode(event);
    } else if (tag.equals("key")) {
      return new UIKeyEvent(event);
    } else if (tag.equals("touch")) {
      return new UITouchEvent(event);
    } else if (tag.equals("networksdisabled")) {
      return new NetworksDisabledEvent(event);
    } else if (tag.equals("networksenabled")) {
      return new NetworksEnabledEvent(event);
    } else if (tag.equals("sleep")) {
      return new SleepEvent(event);
    } else if (tag.equals("assert") || tag.equals("assertNot")) {
      return new AssertionEvent(event);
    } else if (tag.equals("target")) {
      return new TargetUriEvent(event);
    } else if (tag.equals("camera")) {
      return new CameraPositionEvent(event);
    } else {
      // Unrecognised types return null, and load skips them.
      return null;
    }
  }

  private void updateProvider(Node event) {
    String provider = LocationManager.GPS_PROVIDER;

    Node locationNode = event.getFirstChild();
    // A location whose text ends with "false" is treated as a network fix.
    if (locationNode.getFirstChild().getNodeValue().endsWith("false")) {
      provider = LocationManager.NETWORK_PROVIDER;
    }

    // This mutates the DOM node in place, so later readers of this node see the rewritten
    // provider.
    locationNode.getAttributes().getNamedItem("provider").setNodeValue(provider);
  }

  private void addStatusChangeEventsIfNeeded(Node event) {
    Node locationNode = event.getFirstChild();
    String newProvider = locationNode.getAttributes().getNamedItem("provider").getNodeValue();

    // A status event is emitted only on a change. For example, GPS, GPS, network, GPS yields two
    // events.
    if (!newProvider.equals(mLastProvider)) {
      mLastProvider = newProvider;

      int status = newProvider.equals(LocationManager.GPS_PROVIDER)
          ? LocationProvider.AVAILABLE
          : LocationProvider.TEMPORARILY_UNAVAILABLE;
      // The time is one unit before the fix, so the status change precedes the location it
      // announces. A missing time attribute throws NullPointerException.
      long creationTime = Long.parseLong(event.getAttributes().getNamedItem("time")
          .getNodeValue()) - 1;

      mEvents.add(new LocationProviderStatusChangedEvent(creationTime,
          LocationManager.GPS_PROVIDER, status, null));
    }
  }

  @Override
  public List<EventLog.Event> getEvents() {
    return mEvents;
  }

  @Override
  public void recordEvent(EventLog.Event e) {
    // Saved logs are for playback only.
    throw new UnsupportedOperationException();
  }


}
