/*
 * Turns a tapped layer item into an explicit intent for MarkerDetailsActivity. The public entry
 * point takes the layer id, the server id and the location from the InteractivePoi and hands them
 * to a private helper. The helper puts them into extras and starts the activity in a new task. If
 * no matching activity is found, the failure is logged rather than passed back to the caller.
 */
package com.google.android.maps.driveabout.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.vector.InteractivePoi;

/**
 * Creates and launches intents for item details.
 */
public class ItemDetailsLauncher {
    
    public static final String ITEM_DETAILS_SCHEME = "google.layeritemdetails:";
    
    /**
     * Only static helpers live here, so the private constructor keeps the class from being
     * created.
     */
    private ItemDetailsLauncher() {
        // prevent instantiation
    }
    
    /**
     * Creates and starts an activity that will show the details of a Layer
     * item.
     *
     * @param context the current context
     * @param poi the InteractivePoi whose details are shown
     */
    public static void launchItemDetails(Context context, InteractivePoi poi) {
        String layerId = poi.getLayerId();
        String serverId = poi.getPoi().getServerId();
        Point location = poi.getPoi().getLocation();

        launchInternalItemDetails(context, layerId, serverId, location);
    }

    private static void launchInternalItemDetails(Context context,
                                                  String layerId,
                                                  String serverId,
                                                  Point location) {
        Intent intent = new Intent(context, MarkerDetailsActivity.class);
        intent.putExtra("com.google.android.maps.driveabout.LAYER_ID", layerId);
        intent.putExtra("com.google.android.maps.driveabout.SERVER_ID", serverId);
        // The location travels as two separate extras, latitude and longitude in E6 form, not as
        // one object.
        intent.putExtra("com.google.android.maps.driveabout.LAT_E6",
                            location.getLatE6());
        intent.putExtra("com.google.android.maps.driveabout.LNG_E6",
                            location.getLngE6());
        // Starting an activity from a Context that is not an Activity needs this flag, because
        // there is no task for the new activity to join.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When no activity is found, the exception is logged and the method returns normally, so
        // the caller cannot tell whether the launch worked.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.logException("Could not launch internal item details", e);
        }
    }
}
