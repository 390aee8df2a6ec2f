package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Rectangle2D;
import com.google.android.maps.driveabout.model.Region2D;
import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.Geometry;

import java.io.IOException;

/**
 * Activity which receives drive about search intents and starts the maps app
 * to handle them.
 */
public class SearchActivity extends Activity {
  /**
   * The maps app's search history provider and the column holding the query text;
   * saveQueryToSearchHistory deletes and inserts rows by this column.
   */
  private static final Uri SEARCH_HISTORY_CONTENT_URI = Uri.parse(
      "content://com.google.android.maps.SearchHistoryProvider/suggestions");
  private static final String SEARCH_HISTORY_QUERY_COLUMN = "data1";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    processIntent(getIntent());
  }

  /**
   * Only ACTION_SEARCH is forwarded to the maps app. Any other action does nothing, but the
   * activity still finishes.
   */
  private void processIntent(Intent intent) {
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      // The copy keeps the incoming action, data and extras, so the maps app sees the same search.
      Intent mapsIntent = new Intent(intent);
      mapsIntent.setClassName("com.google.android.apps.maps",
                              "com.google.android.maps.MapsActivity");
      // Clears any flags copied from the incoming intent, so they are not applied when the maps
      // activity starts.
      mapsIntent.setFlags(0);
      startActivity(mapsIntent);
    }
    // Runs for every intent, so this activity never stays on the back stack.
    finish();
  }

  /**
   * Saves the given search query to the search history.
   *
   * @param context The Context to access the ContentProvider.
   * @param query The search query to save to the search history.
   */
  public static void saveQueryToSearchHistory(Context context, String query) {
    // On API level 4 and below the call returns without writing anything.
    if (Build.VERSION.SDK_INT > 4) {
      if (!TextUtils.isEmpty(query)) {
        // Normalising before both the delete and the insert makes " Pizza" and "pizza" map to the
        // same history row.
        query = query.toLowerCase().trim();

        ContentResolver resolver = context.getContentResolver();

        // Prevent duplicate queries from appearing in the search history. The
        // maps search history only saves the most recent search for a given
        // query and does not save the date/time of each search.
        resolver.delete(SEARCH_HISTORY_CONTENT_URI,
            SEARCH_HISTORY_QUERY_COLUMN + "=?", new String[]{query});

        ContentValues values = new ContentValues();
        values.put(SEARCH_HISTORY_QUERY_COLUMN, query);
        resolver.insert(SEARCH_HISTORY_CONTENT_URI, values);
      }
    }
    // else, no support for search history
  }

  /**
   * Key for {@link android.os.Bundle} extras that indicates whether the user
   * should be returned directly to Drive About if they hit back or start
   * another Drive About when redirected from the Search Wizard.
   */
  private static final String KEY_SKIP_SEARCH_WIZARD_ON_BACK =
      "skipSearchWizardOnBack";

  /**
   * Key for {@link android.os.Bundle} extras that contains an integer value
   * for the center latitude of the map viewport to show.
   */
  private static final String KEY_CENTER_LATITUDE =
      "centerLatitude";

  /**
   * Key for {@link android.os.Bundle} extras that contains an integer value
   * for the center longitude of the map viewport to show.
   */
  private static final String KEY_CENTER_LONGITUDE =
      "centerLongitude";

  /**
   * Key for {@link android.os.Bundle} extras that contains an integer value
   * for the latitude span of the map viewport to show.
   */
  private static final String KEY_LATITUDE_SPAN =
      "latitudeSpan";

  /**
   * Key for {@link android.os.Bundle} extras that contains an integer value
   * for the longitude span of the map viewport to show.
   */
  private static final String KEY_LONGITUDE_SPAN =
      "longitudeSpan";

  /**
   * Key for {@link android.os.Bundle} extras that contains a byte array
   * describing the user's current route polyline.
   */
  private static final String KEY_ROUTE_POLYLINE =
      "routePolyline";

  /** The factor of padding to apply to the app search viewport. */
  private static final float SPAN_PADDING_RATIO = 1.1F;

  /** The minimum span E6, representing 2000m in latitude. */
  private static final int MIN_SPAN_E6 = 17986;

  /** Search along route radius in meters. */
  static final int ROUTE_SEARCH_DISTANCE_METERS = 10000;

  /** Minimum search along route viewport span in meters. */
  static final int MIN_SPAN_METERS = 2000;

  /**
   * Adds SearchByType/App Data items to the given extras.
   *
   * @param extras The Bundle to append the app search data extras to.
   * @param viewport The Region2D describing the viewport to search in.
   * @param driverState the {@link DriverState}
   */
  public static void populateAppSearchData(Bundle extras,
                                           DriverState driverState,
                                           Region2D viewport) {
    // The route polyline is attached only while a forthcoming subpath exists and the destination
    // has not been reached.
    SubPolyline subpath = driverState.getForthcomingSubpath(-1.0f);
    Polyline routePolyline = null;
    if (subpath != null &&
        !driverState.isDestinationReached()) {
      // Backtrack one vertex to ensure the route is drawn across step
      // boundaries.
      routePolyline = new SubPolyline(subpath.getPolyline(),
          Math.max(0, subpath.getStartVertexIndex() - 1),
          subpath.getEndVertexIndex()).toPolyline();
    }

    // Default to finding search along route bound.
    Rectangle2D bound = null;
    // Bound priority: the given viewport, then the next ROUTE_SEARCH_DISTANCE_METERS of route,
    // then current location to the capped destination, then the current location alone. With no
    // location either, bound stays null and no extras are added.
    if (viewport != null) {
      bound = viewport.getBoundingBox();
    } else {
      subpath = driverState.getForthcomingSubpath(ROUTE_SEARCH_DISTANCE_METERS);
      if (subpath != null) {
        bound = subpath.getBound2D();
      } else if (driverState.getLocation() != null) {
        Location loc = driverState.getLocation();
        Point curLocation = Point.fromLatLng(loc.getLatitude(),
                                             loc.getLongitude());
        Waypoint end = driverState.getDestination();
        if (end != null && end.getPoint() != null) {
          Point destination = Point.fromE6(end.getPoint().getLatitudeE6(),
                                           end.getPoint().getLongitudeE6());
          bound = constructBoundFromLocationAndDestination(curLocation,
                                                           destination);
        } else {
          // A tiny bound; populateAppSearchDataInternal later raises both spans to at least
          // MIN_SPAN_E6.
          bound = Rectangle2D.fromPointAndRadius(curLocation, 1);
        }
      }
    }

    // At least a bound must be found, else there is no point searching.
    if (bound != null) {
      populateAppSearchDataInternal(extras, routePolyline, bound);
    }
  }

  /**
   * Builds a box from the current location to the destination, capped at
   * ROUTE_SEARCH_DISTANCE_METERS. For example, a destination 25000 m away interpolates at 10000 /
   * 25000 = 0.4 toward it.
   */
  private static Rectangle2D constructBoundFromLocationAndDestination(
      Point currentLocation, Point destination) {
    // distanceTo is in world units; dividing by the units-per-meter at the current location gives
    // meters.
    float worldUnitsPerMeter =
        (float)currentLocation.worldUnitsPerMeter();
    float distanceMeters =
        currentLocation.distanceTo(destination) / worldUnitsPerMeter;
    Point constrained = destination;
    if (distanceMeters > ROUTE_SEARCH_DISTANCE_METERS) {
      float interpolatePercentage =
          ((float)ROUTE_SEARCH_DISTANCE_METERS) / distanceMeters;
      constrained =
          currentLocation.interpolate(destination, interpolatePercentage);
    }
    return Rectangle2D.fromPointPair(currentLocation, constrained);
  }

  private static void populateAppSearchDataInternal(
      Bundle extras, Polyline routePolyline, Rectangle2D bound) {
    Point center = bound.getCenter();
    extras.putInt(KEY_CENTER_LATITUDE, center.getLatE6());
    extras.putInt(KEY_CENTER_LONGITUDE, center.getLngE6());

    // Convert the bound's world-unit extents to E6 degrees: radians per world
    // unit, then degrees per radian. The height is scaled by the cosine of
    // the center latitude.
    double height = bound.getHeight() * Math.cos(center.getLat() * 0.017453292519943295);
    double width = bound.getWidth();

    // The casts truncate. A latitude span of 20000 E6 is padded to 22000. A span of 10000 pads to
    // 11000 and is then raised to MIN_SPAN_E6.
    int latSpanE6 = (int)(height * 5.8516723170686385e-09 * 57.29577951308232 * 1E06);
    int lngSpanE6 = (int)(width * 5.8516723170686385e-09 * 57.29577951308232 * 1E06);
    extras.putInt(KEY_LATITUDE_SPAN,
        Math.max(MIN_SPAN_E6, (int)(latSpanE6 * SPAN_PADDING_RATIO)));
    extras.putInt(KEY_LONGITUDE_SPAN,
        Math.max(MIN_SPAN_E6, (int)(lngSpanE6 * SPAN_PADDING_RATIO)));

    // Set whenever any bound was found, with or without a route polyline.
    extras.putBoolean(SearchActivity.KEY_SKIP_SEARCH_WIZARD_ON_BACK, true);

    if (routePolyline != null) {
      byte[] routeProto = polylineToGeometryProto(routePolyline);
      // A null proto means serialization failed; the route key is then omitted and the viewport
      // extras are still sent.
      if (routeProto != null) {
        extras.putByteArray(KEY_ROUTE_POLYLINE, routeProto);
      }
    }
  }

  /** Drawing color of the current route in Drive About. */
  private static final int ROUTE_POLYLINE_COLOR = 0xc040a8ff;

  /** Drawing width of the current route in Drive About. */
  private static final int ROUTE_POLYLINE_WIDTH = 5;

  /**
   * Converts a model polyline to a J2ME geometry proto as a byte array.
   */
  static byte[] polylineToGeometryProto(Polyline polyline) {
    // Packs the polyline into a LINE geometry proto with the fixed route color and width. Returns
    // null if serialization throws.
    ProtoBuf geometry = new ProtoBuf(Geometry.GEOMETRY_PROTO);

    // Set geometry type to LINE.
    geometry.setInt(1, 2);

    ProtoBuf line = geometry.createGroup(3);
    line.setInt(5, ROUTE_POLYLINE_COLOR);
    line.setInt(4, ROUTE_POLYLINE_WIDTH);

    // Take the model polyline's vertex array and convert it to a packed byte
    // array of E6 points.
    int vertexCount = polyline.getNumVertices();
    // Each vertex takes 8 bytes: latitude E6 then longitude E6, each as a big-endian 32-bit int.
    byte[] points = new byte[vertexCount * 8];
    int index = 0;

    // A single Point is reused as the output of every getVertex call.
    Point p = new Point();
    for (int i = 0; i < vertexCount; ++i) {
      polyline.getVertex(i, p);

      int e6 = p.getLatE6();
      // Shifting emits the high byte first, so 0x01020304 becomes 01 02 03 04. Negative values
      // keep their two's-complement bits.
      points[index++] = (byte)(e6 >> 24);
      points[index++] = (byte)(e6 >> 16);
      points[index++] = (byte)(e6 >> 8);
      points[index++] = (byte)e6;

      e6 = p.getLngE6();
      points[index++] = (byte)(e6 >> 24);
      points[index++] = (byte)(e6 >> 16);
      points[index++] = (byte)(e6 >> 8);
      points[index++] = (byte)e6;
    }

    line.setBytes(6, points);

    geometry.setProtoBuf(3, line);

    // Stays null if toByteArray throws; callers must check for null.
    byte[] data = null;
    try {
      data = geometry.toByteArray();
    } catch (IOException e) {
      // Ignore.
    }
    return data;
  }

}
