package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.PointOfInterest;

/**
 * Represents the contract between the various kinds of interactive POIs and
 * the rest of the system.
 */
public interface InteractivePoi {

    /**
     * @return A string ID used to identify what layer owns this point of interest.
     */
    String getLayerId();

    /**
     * @return The underlying {@link PointOfInterest} corresponding to this POI.
     */
    PointOfInterest getPoi();
}
