package com.google.android.maps.driveabout.app;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.TravelMode;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.common.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a google.navigation intent URI.
 * <p>
 * A google.navigation URI looks like this:
 * <pre>google.navigation:<code>&lt;hierarchical_part&gt;</code></pre>
 * <p>
 * where <code>&lt;hierarchical_part&gt;</code> is a Uri hierarchical part
 * starting with a query (<code>'?...'</code>). Each parameter defined in one of
 * the param names below.
 * <p>
 * Note, this parser handles more than a single waypoint: all but the last are
 * alternate via points, the last one is the destination.
 */
public class IntentUriParser {
    
    /**
     * Scheme for a destination intent.
     */
    public static final String SCHEME = "google.navigation";
    
    /**
     * Scheme for classic Google Maps links.
     */
    public static final String HTTP_SCHEME = "http";
    
    /**
     * Type for a destination intent.
     */
    public static final int INTENT_TYPE_DESTINATION = 1;

    /**
     * Type for a back to nav intent.
     */
    public static final int INTENT_TYPE_BACK_TO_NAV = 2;
    
    /**
     * Type for a free drive intent.
     */
    public static final int INTENT_TYPE_FREE_DRIVE = 3;

    private static final String NAV_QUERY_PARAM = "nav";
    private static final String DADDR_QUERY_PARAM = "daddr";
    private static final String DIRFLG_QUERY_PARAM = "dirflg";
    private static final String NAV_ENABLED_VALUE = "1";

    private static final String POINT_QUERY_PARAM = "ll";
    private static final String ALT_ROUTE_VIA_PARAM = "altvia";
    private static final String ADDRESS_QUERY_PARAM = "q";
    private static final String TITLE_QUERY_PARAM = "title";
    private static final String TOKEN_QUERY_PARAM = "token";

    private static final String TRAVEL_MODE_PARAM = "mode";
    private static final String TRAVEL_MODE_DRIVING_VALUE = "d";
    private static final String TRAVEL_MODE_WALKING_VALUE = "w";

    private static final String OPTION_QUERY_PARAM = "opt";

    private static final String BACK_TO_NAV_PARAM = "resume";
    private static final String FREE_DRIVE_PARAM = "fd";
    
    // Sync Layers Param (Boolean)
    private static final String SYNC_LAYERS_PARAM = "sync_layers";

    private final String mUriString;
    private Waypoint[] mWaypoints;
    private int mTravelMode;
    private int mIntentType;
    private DirectionsOption[] mOptions;
    private boolean mShouldSyncLayers;
    private boolean mIsGoogleMapsUri;

    /**
     * Creates a new IntentUriParser for the specified URI.
     * 
     * @param uriString the URI string to parse ('+' characters are encoded
     *        into their '%20' equivalent before parsing)
     */
    public IntentUriParser(String uriString) {
        // The uriString must not be null. Every '+' becomes %20 so query values decode it to a
        // space. An already encoded %2B is left alone and still decodes to '+'.
        mUriString = uriString.replace("+", "%20");
        // Destination is the default. Only parse() changes it, to back-to-nav or free drive.
        mIntentType = INTENT_TYPE_DESTINATION;
    }

    /**
     * Parse the URI passed into this Parser's constructor.
     * 
     * @return true if the URI was parsed successfully, false if it is not
     *         parsable.
     */
    public boolean parse() {
        // http Maps links are tried first. When one matches, options, layer sync and intent type
        // keep their defaults, so getOptions() returns null.
        if (parseAsMapsUri()) {
            mIsGoogleMapsUri = true;
            return true;
        }

        String scheme = SCHEME + ":";
        if (!mUriString.startsWith(scheme)) {
            return false;
        }

        Uri uri;
        String rest = mUriString.substring(scheme.length());
        // With a '?' present the whole string is parsed as is, but a bare leading query gets a
        // root path: "google.navigation:?q=Paris" would be opaque, without query parameters.
        if(rest.contains("?")) {
            uri = Uri.parse(rest.startsWith("?") ? "/" + rest : mUriString);
        }
        else {
            // Without a '?', the text after the scheme is taken as a bare query string. For
            // example "google.navigation:q=Paris" is parsed as "/?q=Paris".
            String query = "/?" + rest;
            uri = Uri.parse(query);
        }
        
        // This is read before any early return, so it also holds for back-to-nav and free-drive
        // intents.
        String syncLayers = uri.getQueryParameter(SYNC_LAYERS_PARAM);
        if("true".equals(syncLayers)) {
            mShouldSyncLayers = true;
        }
        
        // A resume request ignores every other parameter. Travel mode, options and waypoints stay
        // unset.
        String backToNav = uri.getQueryParameter(BACK_TO_NAV_PARAM);
        if ("true".equals(backToNav)) {
            mIntentType = INTENT_TYPE_BACK_TO_NAV;
            return true;
        }

        // 0 is driving, 2 is walking
        int travelMode = TravelMode.DRIVING;
        // Only "w" selects walking. A missing or any other value, including "d", means driving
        // (0).
        String travelModeStr = uri.getQueryParameter(TRAVEL_MODE_PARAM);
        if (TRAVEL_MODE_WALKING_VALUE.equals(travelModeStr)) {
            travelMode = TravelMode.WALKING;
        }
        mTravelMode = travelMode;

        // Free drive needs no destination. The travel mode is already set, while options and
        // waypoints stay null.
        String freeDrive = uri.getQueryParameter(FREE_DRIVE_PARAM);
        if ("true".equals(freeDrive)) {
            mIntentType = INTENT_TYPE_FREE_DRIVE;
            return true;
        }

        GeoPoint point = null;
        String pointStr = uri.getQueryParameter(POINT_QUERY_PARAM);
        // ll is optional, but if present it must parse. A bad ll fails the whole URI even when q
        // is also given.
        if (pointStr != null) {
            point = parseLatLong(pointStr);
            
            // Malformed lat/long
            if (point == null) {
                return false;
            }
        }

        // A missing or empty opt gives an empty array. Null means only a malformed value.
        DirectionsOption[] options = parseOptions(
                uri.getQueryParameter(OPTION_QUERY_PARAM));
        mOptions = options;
        
        // Malformed options
        if (options == null) {
            return false;
        }
        
        ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        // Each altvia value becomes a via waypoint, kept in URI order ahead of the destination.
        // One bad pair fails the whole parse.
        List<String> altViaPoints = uri.getQueryParameters(ALT_ROUTE_VIA_PARAM);
        Waypoint waypoint;
        for (String altViaPoint : altViaPoints) {
            GeoPoint altPoint = parseLatLong(altViaPoint);
            if (altPoint == null) {
                return false;
            }
            waypoint = new Waypoint(altPoint);
            // alternate via waypoint
            waypoint.setType(2);
            waypoints.add(waypoint);
        }

        String addressStr = uri.getQueryParameter(ADDRESS_QUERY_PARAM);
        String titleStr = uri.getQueryParameter(TITLE_QUERY_PARAM);
        String tokenStr = uri.getQueryParameter(TOKEN_QUERY_PARAM);
        // The destination needs ll or q. A title or token alone is not enough.
        if (point == null && addressStr == null) {
            return false;
        }
        waypoint = new Waypoint(addressStr, point, titleStr, tokenStr);
        waypoints.add(waypoint);
        
        // The destination is always the last element, which getDestination() relies on.
        mWaypoints = waypoints.toArray(new Waypoint[waypoints.size()]);

        return true;
    }

    /**
     * Parses "lat,lng" in decimal degrees into E6 integers, with the cast truncating toward zero.
     * For example "1.5,-2.25" gives 1500000 and -2250000. Pieces after the second are ignored.
     * Fewer than two pieces or a non-number gives null.
     */
    private GeoPoint parseLatLong(String pointStr) {
        String[] pointStrPieces = pointStr.split(",");
        GeoPoint point = null;
        if (pointStrPieces != null && pointStrPieces.length >= 2) {
            try {
                double latDouble = Double.parseDouble(pointStrPieces[0]);
                double lngDouble = Double.parseDouble(pointStrPieces[1]);
                int lat = (int) (latDouble * 1E6);
                int lng = (int) (lngDouble * 1E6);
                point = new GeoPoint(lat, lng);
            } catch (NumberFormatException e) {
                // handled by null return value
            }
        }
        return point;
    }

    /**
     * Writes the form that parseLatLong reads back.
     */
    private static String encodeLatLong(GeoPoint point) {
        return TextUtil.e6ToString(point.getLatitudeE6()) + ','
                + TextUtil.e6ToString(point.getLongitudeE6());
    }
    
    /**
     * Parses comma-separated "id:value" integer pairs, so "1:0,3:2" gives (1,0) and (3,2). One bad
     * part rejects the whole string with null. split drops trailing empty parts, so "1:0," still
     * parses, but "1:0,,3:2" fails.
     */
    private DirectionsOption[] parseOptions(String optionsStr) {
        if (TextUtils.isEmpty(optionsStr)) {
            return new DirectionsOption[0];
        }
        
        String[] optionStrParts = optionsStr.split(",");
        DirectionsOption[] options = new DirectionsOption[optionStrParts.length];
        int count = 0;
        for (String optionStrPart : optionStrParts) {
            // The limit of 2 puts everything after the first colon into the value. "1:2:3" then
            // fails on parsing "2:3".
            String[] idValuePieces = optionStrPart.split(":", 2);
            if (idValuePieces.length != 2) {
                // Malformed option str
                return null;
            }
            
            try {
                int id = Integer.parseInt(idValuePieces[0]);
                int value = Integer.parseInt(idValuePieces[1]);
                options[count++] = new DirectionsOption(id, value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        
        return options;
    }

    /**
     * Writes the form parseOptions reads. An empty array gives "".
     */
    private static String encodeOptions(DirectionsOption[] options) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < options.length; i++) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(options[i].getId() + ":" + options[i].getValue());
        }
        return sb.toString();
    }
    
    /**
     * Accepts only http links with a query carrying nav=1 and a daddr. The daddr text becomes the
     * single destination, as an address with no point. On any mismatch no field is changed.
     */
    private boolean parseAsMapsUri() {
        if (!mUriString.startsWith(HTTP_SCHEME + ":") || !mUriString.contains("?")) {
            // not a maps uri
            return false;
        }
        
        Uri uri = Uri.parse(mUriString);
        String navStr = uri.getQueryParameter(NAV_QUERY_PARAM);
        if (!NAV_ENABLED_VALUE.equals(navStr)) {
            return false;
        }
        
        String daddr = uri.getQueryParameter(DADDR_QUERY_PARAM);
        if (daddr == null) {
            return false;
        }
        
        int travelMode = TravelMode.DRIVING;
        String dirflg = uri.getQueryParameter(DIRFLG_QUERY_PARAM);
        // Tested with contains, so any flag string holding a "w" selects walking.
        if (dirflg != null && dirflg.contains(TRAVEL_MODE_WALKING_VALUE)) {
            travelMode = TravelMode.WALKING;
        }

        mTravelMode = travelMode;
        mWaypoints = new Waypoint[] { new Waypoint(daddr, null, null, null) };
        return true;
    }

    /**
     * Returns true if this parser is capable of parsing a URI with the
     * specified scheme, false otherwise.
     * 
     * @param scheme the URI scheme to check
     * @return whether or not this parser can handle the specified scheme
     */
    public static boolean canParseScheme(String scheme) {
        // The scheme is compared case-sensitively and without the trailing ':'.
        return SCHEME.equals(scheme) || HTTP_SCHEME.equals(scheme);
    }

    /**
     * Returns the destination we parsed from the original URI, or null if we
     * weren't able to parse a destination.
     */
    public Waypoint getDestination() {
        // Null before a successful destination parse, and after back-to-nav or free-drive intents.
        return mWaypoints != null && mWaypoints.length > 0
                ? mWaypoints[mWaypoints.length - 1] : null;
    }
    
    /**
     * Returns the waypoints specified in this URI.
     */
    public Waypoint[] getWaypoints() {
        return mWaypoints;
    }
    
    /**
     * Returns the travel mode specified in the URI: 0 for driving, 2 for
     * walking.
     */
    public int getTravelMode() {
        return mTravelMode;
    }
    
    /**
     * Returns a set of directions options specified by this URI.
     */
    public DirectionsOption[] getOptions() {
        return mOptions;
    }
    
    /**
     * Returns an INTENT_TYPE_* constant that identifies the parsed intent.
     */
    public int getIntentType() {
        return mIntentType;
    }
    
    /**
     * Returns true if this URI specified that we should sync our layers.
     */
    public boolean shouldSyncLayers() {
        return mShouldSyncLayers;
    }
    
    /**
     * Returns if this URI is in the form of a link from Google Maps.
     */
    public boolean isGoogleMapsUri() {
        return mIsGoogleMapsUri;
    }
    
    /**
     * Returns a URI with all of the specified parameters.
     */
    public static Uri buildDestinationUri(Waypoint waypoint, int travelMode,
                                          DirectionsOption[] options) {
        return buildDestinationUri(new Waypoint[] { waypoint }, travelMode,
                options);
    }
    
    /**
     * Returns a URI with all of the specified parameters. All waypoints but
     * the last are encoded as alternate via points, the last one as the
     * destination.
     */
    public static Uri buildDestinationUri(Waypoint[] waypoints, int travelMode,
                                          DirectionsOption[] options) {
        Uri.Builder uriBuilder = new Uri.Builder()
            .scheme(SCHEME)
            .path("/")
            // supress trailing ?
            .authority("")
            .fragment("");

        int i = 0;
        // Only via waypoints that have a point are written. Address-only ones are dropped.
        for (; i < waypoints.length - 1; i++) {
            GeoPoint point = waypoints[i].getPoint();
            if (point != null) {
                String value = encodeLatLong(point);
                uriBuilder.appendQueryParameter(ALT_ROUTE_VIA_PARAM, value);
            }
        }
        
        // Guards an empty array. With no waypoints only mode and options are written, and parse()
        // rejects such a URI for lack of ll or q.
        if (i < waypoints.length) {
            Waypoint waypoint = waypoints[i];
            GeoPoint point = waypoint.getPoint();
            if (point != null) {
                String value = encodeLatLong(point);
                uriBuilder.appendQueryParameter(POINT_QUERY_PARAM, value);
            }
            
            // A waypoint with neither point nor address yields a URI that parse() rejects.
            Waypoint.Address address = waypoint.getAddress();
            if (address != null) {
                uriBuilder.appendQueryParameter(ADDRESS_QUERY_PARAM,
                                                address.getText());
            }
            
            String title = waypoint.getTitle();
            if (title != null) {
                uriBuilder.appendQueryParameter(TITLE_QUERY_PARAM, title);
            }
            
            String token = waypoint.getQueryRefinementToken();
            if (token != null) {
                uriBuilder.appendQueryParameter(TOKEN_QUERY_PARAM, token);
            }
        }

        // Mode is written only when non-zero, since parse() treats an absent mode as driving. A
        // non-zero value other than 2 falls to default and writes "d", which parse() also reads as
        // driving.
        if (travelMode != TravelMode.DRIVING) {
            String value = null;
            switch (travelMode) {
                default:
                case TravelMode.DRIVING:
                    value = TRAVEL_MODE_DRIVING_VALUE;
                    break;
                case TravelMode.WALKING:
                    value = TRAVEL_MODE_WALKING_VALUE;
                    break;
            }
            uriBuilder.appendQueryParameter(TRAVEL_MODE_PARAM, value);
        }

        // Null options omits opt. An empty array writes an empty opt, which parse() reads as no
        // options.
        if (options != null) {
            uriBuilder.appendQueryParameter(OPTION_QUERY_PARAM,
                                            encodeOptions(options));
        }
        return uriBuilder.build();
    }
    
    /**
     * Returns a URI that asks to resume the previously paused navigation.
     */
    public static Uri buildBackToNavUri() {
        Uri.Builder uriBuilder = new Uri.Builder()
            .scheme(SCHEME)
            .path("/")
            // supress trailing ?
            .authority("")
            .fragment("");  // supress trailing #
        // parse() returns on resume=true before checking any other parameter.
        uriBuilder.appendQueryParameter(BACK_TO_NAV_PARAM, "true");
        return uriBuilder.build();
    }
    
    /**
     * Returns a URI that starts free drive in the given travel mode.
     */
    public static Uri buildFreeDriveUri(int travelMode) {
        Uri.Builder uriBuilder = new Uri.Builder()
            .scheme(SCHEME)
            .path("/")
            // supress trailing ?
            .authority("")
            .fragment("");  // supress trailing #
        uriBuilder.appendQueryParameter(FREE_DRIVE_PARAM, "true");
        // Same mode rule as buildDestinationUri: only non-zero modes are written.
        if (travelMode != TravelMode.DRIVING) {
            String value = null;
            switch (travelMode) {
                default:
                case TravelMode.DRIVING:
                    value = TRAVEL_MODE_DRIVING_VALUE;
                    break;
                case TravelMode.WALKING:
                    value = TRAVEL_MODE_WALKING_VALUE;
                    break;
            }
            uriBuilder.appendQueryParameter(TRAVEL_MODE_PARAM, value);
        }
        return uriBuilder.build();
    }
}
