/*
 * Builds a directions request protobuf from waypoints, travel mode, action type and optional
 * motion and options. It also turns the server's protobuf reply into a status plus either route
 * descriptions or refinement candidates for the last waypoint. writeRequestData serializes
 * getRequest, and readResponseData parses the reply into mResponse and then calls handleResponse,
 * which fills the status, the response options and the routes or refinements. The result getters
 * hold data only after a reply has been handled or a status set directly. The speech engine name
 * lives in a static field shared by all instances and is looked up at construction until a
 * non-null value is cached.
 */
package com.google.android.maps.driveabout.nav;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.NavigationApplicationDelegate;
import com.google.android.maps.driveabout.app.NavigationService;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.util.GeometryConverter;
import com.google.common.Log;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.wireless.googlenav.proto.j2me.Directions;
import com.google.wireless.googlenav.proto.j2me.Geometry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Request for directions between waypoints.
 *
 */
public class DirectionsRequest extends BaseDataRequest {
  private static final String TAG = "DirectionsRequest";
  private final Waypoint[] mWaypoints;
  private final int mTravelMode;
  private final int mActionType;
  private Waypoint[] mRefinements;
  private RouteDescription[] mRouteDescriptions;
  /**
   * Zero means success and each is... method tests one other value; checkRequestValidity sets 1,
   * which none of those methods report.
   */
  private int mStatus;
  private int mMaxTripCount = 1;
  /**
   * A negative bearing or speed means unknown, and getRequest adds a motion message only for
   * values that are zero or more.
   */
  private float mStartBearing = -1;
  private float mStartSpeed = -1;
  private ProtoBuf mResponse;
  private DirectionsOption[] mRequestOptions;
  private DirectionsOption[] mResponseOptions;
  private static String sSpeechEngine;
  private boolean mHasUncertainFromPoint;

  /**
   * Inertial waypoint, passed on to each RouteDescription.
   */
  private Waypoint mInertialWaypoint;

  public static final int DIRECTION_REQUEST_ID = 28;

  private static final int ALT_TRIPS_MAX_POINTS = 50;

  private static final double MIN_DISTANCE_METERS = 2.0;

  private static final int VIEWPORT_SPAN_E6 = 100000;

  /**
   * This constructor leaves the trip count at 1 and bearing and speed at -1, so getRequest asks
   * for a single trip and sends no motion data.
   */
  public DirectionsRequest(Waypoint[] waypoints, int travelMode, int actionType) {
    mWaypoints = waypoints;
    mTravelMode = travelMode;
    mActionType = actionType;
    if (sSpeechEngine == null) {
      initSpeechEngine();
    }
  }

  public DirectionsRequest(Waypoint[] waypoints, int travelMode, float startBearing,
      float startSpeed, boolean hasUncertainFromPoint, Waypoint inertialWaypoint,
      int maxTripCount, int actionType, DirectionsOption[] options) {
    this(waypoints, travelMode, actionType);
    mStartBearing = startBearing;
    mStartSpeed = startSpeed;
    mHasUncertainFromPoint = hasUncertainFromPoint;
    mInertialWaypoint = inertialWaypoint;
    mMaxTripCount = maxTripCount;
    mRequestOptions = options;
  }

  /**
   * Fails only when there are exactly two waypoints, both with points, closer than 2 m; any other
   * count or a missing point passes. Distance comes back in world units and is divided by the
   * source's world units per meter, e.g. 3 units at 2 units per meter gives 1.5 m, which fails and
   * sets status 1.
   */
  public boolean checkRequestValidity() {
    // Only the two-waypoint case is checked.
    if (mWaypoints.length != 2) {
      return true;
    }
    GeoPoint source = mWaypoints[0].getPoint();
    GeoPoint dest = mWaypoints[1].getPoint();
    if (source == null || dest == null) {
      return true;
    }
    Point src = Point.fromE6(source.getLatitudeE6(), source.getLongitudeE6());
    Point dst = Point.fromE6(dest.getLatitudeE6(), dest.getLongitudeE6());
    if ((src.distanceTo(dst) / src.worldUnitsPerMeter()) < MIN_DISTANCE_METERS) {
      mStatus = 1;
      return false;
    }
    return true;
  }

  /**
   * Get the route descriptions
   * @return the route descriptions{@link RouteDescription}
   */
  public RouteDescription[] getRouteDescriptions() {
    return mRouteDescriptions;
  }

  public DirectionsOption[] getRequestedOptions() {
    return mRequestOptions;
  }

  public DirectionsOption[] getOptions() {
    return mResponseOptions;
  }

  /**
   * If the request refers to a ambiguous waypoint, this method returns a
   * list of possible option to resolve directions.
   */
  public Waypoint[] getRefinements() {
    return mRefinements;
  }

  public boolean isSuccess() {
    return mStatus == 0;
  }

  public boolean isRoutingError() {
    return mStatus == 4;
  }

  public boolean isNoRoutingCoverage() {
    return mStatus == 5;
  }

  public boolean isNotAllowed() {
    return mStatus == 7;
  }

  public boolean isRefinementRequired() {
    return mStatus == 2;
  }

  public boolean isDestinationNotFound() {
    return mStatus == 3;
  }

  public int getActionType() {
    return mActionType;
  }
  @Override
  public int getRequestType() {
    return DIRECTION_REQUEST_ID;
  }

  @Override
  public boolean isSubmission() {
    return true;
  }

  @Override
  public boolean readResponseData(DataInput dis) throws IOException {
    try {
      // Parsing and handling share one try, so a RuntimeException thrown while handling the reply
      // is logged and rethrown like a parse failure.
      mResponse =  ProtoBufUtil.readProtoBufResponse(
          Directions.DIRECTIONS_RESPONSE_PROTO, dis);
      handleResponse();
      return true;
    } catch (RuntimeException e) {
      Log.logQuietThrowable("DA:DirectionsRequest", e);
      Util.logException("DirectionsRequest: Handling request failed", e);
      throw e;
    } catch (InterruptedIOException e) {
      Util.logError(TAG, e.toString());
      throw e;
    } catch (IOException e) {
      Log.logQuietThrowable("DA:DirectionsRequest", e);
      Util.logException("DirectionsRequest: Parse failed", e);
      throw e;
    }
  }

  @Override
  public void writeRequestData(DataOutput dos) throws IOException {
    ProtoBufUtil.writeProtoBufToOutput(dos, getRequest());
  }

  private void handleResponse() {
    mStatus = mResponse.getInt(1);
    mResponseOptions = DirectionsRequest.extractOptions(mResponse);
    // This must run before the status checks below, since it can turn a routing error into
    // refinement required so that the refinement branch runs.
    adjustStatusHack();
    if (isSuccess()) {
      // The request's last waypoint title is handed on so the destination returned by the server
      // keeps it.
      String destTitle = mWaypoints[mWaypoints.length - 1].getTitle();
      Waypoint[] waypoints = DirectionsRequest.extractWaypoints(mResponse, destTitle);
      mRouteDescriptions = extractRoutes(mResponse, waypoints);
      // Action type 2 needs at least two routes.
      if (mActionType == Router.ACTION_ALTERNATES &&
          mRouteDescriptions.length < 2) {
        // The route descriptions stay set even though the status now reports a routing error.
        mStatus = 4;
      }
    } else if (isRefinementRequired()) {
      mRefinements = DirectionsRequest.extractLastWaypointRefinements(mResponse);
      // TODO: We don't yet handle the case where we have
      // waypoints and need to display more than just last waypoint
      // refinements.
      if (mRefinements.length == 0) {
        // Server generated a refinement error, but didn't provide
        // any refinements.  Interpret this as destination not found.
        mStatus = 3;
        // Cleared so getRefinements returns null rather than an empty array once the status
        // reports destination not found.
        mRefinements = null;
      }
    } else {
      Util.logError(TAG, "Response status: " + mStatus);
    }
  }

  private RouteDescription[] extractRoutes(ProtoBuf response, Waypoint[] waypoints) {
    int count = response.getCount(8);
    RouteDescription[] trips = new RouteDescription[count];

    // Units from field 13 are clamped, and a true field 23 promotes 2 to 3; e.g. 5 becomes 0, and
    // 2 becomes 3 when field 23 is true.
    int routeDistOptUnits =
          ProtoBufUtil.getProtoValueOrDefault(
            response, 13, 0);
    if (routeDistOptUnits > 2) {
      routeDistOptUnits = 0;
    }
    if (routeDistOptUnits == 2 &&
        ProtoBufUtil.getProtoValueOrFalse(response, 23)) {
      routeDistOptUnits = 3;
    }

    // All routes are built from the same waypoint list.
    for (int i = 0; i < count; i++) {
      ProtoBuf trip = response.getProtoBuf(8, i);
      trips[i] = RouteDescription.fromProto(trip, mActionType,
          waypoints, mStartBearing, mStartSpeed, mHasUncertainFromPoint,
          mInertialWaypoint, routeDistOptUnits, mResponseOptions);
    }
    return trips;
  }

  /**
   * Returns an empty array when the reply has no waypoint feedback, which handleResponse treats as
   * destination not found.
   */
  private static Waypoint[] extractLastWaypointRefinements(
      ProtoBuf response) {
    int waypointCount = response.getCount(5);
    Waypoint[] refinements;
    if (waypointCount == 0) {
      refinements = new Waypoint[0];
    } else {
      // Only use the last waypoint for now.
      ProtoBuf feedback = response.getProtoBuf(5, waypointCount - 1);
      int refinementCount = feedback.getCount(7);
      refinements = new Waypoint[refinementCount];
      for (int i = 0; i < refinementCount; ++i) {
        ProtoBuf point = feedback.getProtoBuf(7, i);
        refinements[i] = new Waypoint(point, null);
      }
    }
    return refinements;
  }

  /**
   * Each feedback entry must carry at least one point in field 7; only the first is used, and only
   * the last waypoint gets the destination title.
   */
  private static Waypoint[] extractWaypoints(
      ProtoBuf response, String destinationTitle) {
    int waypointCount = response.getCount(5);
    Waypoint[] waypoints = new Waypoint[waypointCount];
    for (int i = 0; i < waypointCount; i++) {
      ProtoBuf feedback = response.getProtoBuf(5, i);
      ProtoBuf point = feedback.getProtoBuf(7, 0);
      if (i == waypointCount - 1) {
        waypoints[i] = new Waypoint(point, destinationTitle);
      } else {
        waypoints[i] = new Waypoint(point, null);
      }
      // Street View panorama id, if the server sent one.
      if (feedback.has(15)) {
        waypoints[i].setStreetViewPanoId(feedback.getString(15));
      }
    }
    return waypoints;
  }

  /**
   * One option that fromOptionValue cannot turn into a value discards all of them, so callers get
   * either the full list or an empty array, never a partial one.
   */
  static DirectionsOption[] extractOptions(ProtoBuf response) {
    int optionCount = response.getCount(14);
    DirectionsOption[] options = new DirectionsOption[optionCount];
    for (int i = 0; i < options.length; i++) {
      ProtoBuf optionValue = response.getProtoBuf(14, i);
      options[i] = DirectionsOption.fromOptionValue(optionValue);
      if (options[i] == null) {
        // Rather than fail, log the error and indicate that no options
        // were recognized.
        Util.logError(TAG, "Option with no value: " + optionValue.getInt(1));
        options = new DirectionsOption[0];
        break;
      }
    }
    return options;
  }

  /**
   * Package-private so the wire request can be built and inspected without sending it; each call
   * builds a fresh protobuf from the current fields.
   */
  ProtoBuf getRequest() {
    ProtoBuf request = new ProtoBuf(Directions.DIRECTIONS_REQUEST_PROTO);
    request.addInt(1, mTravelMode);

    for (int i = 0; i < mWaypoints.length; i++) {
      request.addProtoBuf(2,
          mWaypoints[i].createLocationProto());
    }
    request.setInt(5, mMaxTripCount);

    // Asking for more than one trip sets field 22, and also field 32 unless the service exists and
    // reports a running feature test.
    if (mMaxTripCount > 1) {
      request.setBool(22, true);
      NavigationService service = NavigationApplicationDelegate.getInstance().getService();
      if (service == null || !service.isRunningFeatureTest()) {
        request.setBool(32, true);
      }
    }

    request.setInt(7, 0);
    request.setBool(13, true);
    request.setInt(15, 1);
    request.setBool(20, true);
    request.setBool(11, true);
    request.setBool(25, true);
    request.setBool(21, true);
    request.setBool(16,
        true);
    request.setBool(29, true);
    request.setBool(31, true);
    // Limits each alternate trip to 50 points.
    request.setInt(23, ALT_TRIPS_MAX_POINTS);
    request.setInt(24, mActionType);
    if (sSpeechEngine != null) {
      request.setString(35, sSpeechEngine);
    }

    // For action type 0, send a fixed viewport centred on the first waypoint.
    if (mActionType == 0) {
      ProtoBuf mapInfoProto = new ProtoBuf(Geometry.MAP_INFO_PROTO);
      mapInfoProto.addProtoBuf(1,
          GeometryConverter.geoPointToMapPointProto(mWaypoints[0].getPoint()));
      mapInfoProto.setInt(2, VIEWPORT_SPAN_E6);
      mapInfoProto.setInt(3, VIEWPORT_SPAN_E6);
      request.setProtoBuf(9, mapInfoProto);
    }

    if (mRequestOptions != null) {
      for (DirectionsOption opt : mRequestOptions) {
        request.addProtoBuf(10,
            opt.createOptionValueProto());
      }
    }

    // Bearing and speed are truncated to int, e.g. 12.7 is sent as 12; a negative value is left
    // out of the motion message.
    if ((mStartBearing >= 0) || (mStartSpeed >= 0)) {
      ProtoBuf currentMotion = new ProtoBuf(Directions.CURRENT_MOTION_PROTO);
      if (mStartBearing >= 0) {
        currentMotion.setInt(1, (int)mStartBearing);
      }
      if (mStartSpeed >= 0) {
        currentMotion.setInt(2, (int)mStartSpeed);
      }
      request.addProtoBuf(17, currentMotion);
    }
    return request;
  }

  /**
   * When the service is null the static field stays null and the next constructor tries again.
   */
  private void initSpeechEngine() {
    NavigationService service = NavigationApplicationDelegate.getInstance().getService();
    // Service may be null.
    if (service != null) {
      sSpeechEngine = service.getSpeechEngine();
    }
  }

  /**
   * Turns a routing error (4) into refinement required (2) when every
   * waypoint but the last has feedback status 0 and the last has
   * feedback status 2.
   */
  private void adjustStatusHack() {
    // Example: feedback statuses 0, 0, 2 change the status to 2; 0, 1, 2 or a single entry leave
    // it at 4.
    if (mStatus != 4) return;

    int pointCount = mResponse.getCount(5);
    if (pointCount < 2) return;

    // All but the last must have status 0.
    for (int i = 0; i < pointCount - 1; i++) {
      if (getWaypointFeedbackStatus(i) != 0) return;
    }

    // Check the status of the last one.
    int status = getWaypointFeedbackStatus(pointCount - 1);
    if (status == 2) {
      mStatus = 2;
    }
    return;
  }

  /**
   * Reads int field 6 of the i-th waypoint feedback entry; i must be below the count of field 5.
   */
  private int getWaypointFeedbackStatus(int i) {
    ProtoBuf feedback = mResponse.getProtoBuf(5, i);
    return feedback.getInt(6);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    sb.append(" mode:").append(mTravelMode);
    sb.append(" action:").append(mActionType);
    sb.append(" startBearing:").append(mStartBearing);
    sb.append(" startSpeed:").append(mStartSpeed);
    sb.append(" waypoints: [");
    for (int i = 0; i < mWaypoints.length; i++) {
      sb.append(" ").append(mWaypoints[i]);
      if (mWaypoints[i].equals(mInertialWaypoint)) {
        sb.append("*");
      }
    }
    sb.append(" ] ]");
    return sb.toString();
  }

  /**
   * Overwrites only the status; routes, refinements and options keep their values.
   */
  public void setStatus(int status) {
    mStatus = status;
  }

  void setResponseForTest(int status, RouteDescription[] routeDescriptions, DirectionsOption[] responseOptions) {
    mStatus = status;
    mRouteDescriptions = routeDescriptions;
    mResponseOptions = responseOptions;
  }

  /**
   * Runs the same handling as a network reply, so the test sees the status adjustments and
   * extraction.
   */
  void setResponseProtoForTest(ProtoBuf responseProto) {
    mResponse = responseProto;
    handleResponse();
  }

  Waypoint[] getWaypointsForTest() {
    return mWaypoints;
  }

  void setRequestOptionsForTest(DirectionsOption[] options) {
    mRequestOptions = options;
  }
}
