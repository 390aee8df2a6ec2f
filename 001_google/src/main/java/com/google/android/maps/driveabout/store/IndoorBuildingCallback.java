package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.model.IndoorBuilding;

/**
 * Receives the outcome of a fetch for one feature id. With STATUS_OK the building is never null. A
 * stale cached building is reported first and the server result afterwards, so one fetch may call
 * back twice.
 */
public interface IndoorBuildingCallback {
    /** Successful response */
    public static final int STATUS_OK = 0;

    /** An I/O error occurred */
    public static final int STATUS_IO_ERROR = 1;

    /** No indoor building data exists at the feature ID */
    public static final int STATUS_NOT_FOUND = 2;

    public void handleIndoorBuilding(String featureId, int status, IndoorBuilding building);
}
