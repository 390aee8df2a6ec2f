package com.google.android.maps.driveabout.location;

import android.location.Location;

import com.google.android.maps.driveabout.model.PointUtil2D;
import com.google.googlenav.orientation.AngleFilter;

/**
 * {@code OrientationFilter} filters provided heading update to deal with
 * on device heading inconsistencies as well as smoothing values.
 */
public class OrientationFilter extends FilterLocationListener {
  /**
   * Any sensor angle within this threshold away from the bearing will snap
   * the value to the direction of travel.
   */
  private static final float BEARING_SNAPPING_ENTER_THRESHOLD = 25.0f;

  /**
   * Once we snap, we won't stop snapping until the sensor value leaves
   * 30 degrees from the bearing.
   */
  private static final float BEARING_SNAPPING_EXIT_THRESHOLD = 30.0f;

  /**
   * Minimum speed before heading snapped to direction of travel to prevent
   * wild rotation when bearing is unstable at very low speeds.
   */
  private static final float MIN_SPEED_TO_SNAP_TO_ROUTE = 0.2f;

  public static final String NAME = "driveabout_orientation_filter";

  /** Orientation values smoothed to reduce oscillation. */
  private final AngleFilter snappedOrientationFilter = new AngleFilter(true);
  private final AngleFilter pitchFilter = new AngleFilter(false);

  /** Last location */
  private Location mLocation;

  /** Whether the heading is currently snapped to track. */
  private boolean mSnapped = false;

  /** Speed. */
  private float mSpeed = 0.0f;

  public OrientationFilter(DriveAboutLocationListener listener) {
    super(NAME, listener);
  }

  @Override
  public void onLocationChanged(Location location) {
    mLocation = location;
    // A fix without speed keeps the previous speed rather than resetting it to zero.
    if (location.hasSpeed()) {
      mSpeed = location.getSpeed();
    }
  }

  @Override
  public void onOrientationChanged(OrientationUpdate update) {
    // Works on a copy so the caller's update keeps its provider and values.
    OrientationUpdate newUpdate = new OrientationUpdate(update);
    newUpdate.setProvider(NAME);
    float orientation = update.getOrientation();

    // Determine whether the user is going in the same direction as the
    // orientation sensor seems to be pointing and snap orientation to the
    // source of the user's heading update. This will only work if the
    // mLocation is good.
    float snappingThreshold = mSnapped ? BEARING_SNAPPING_EXIT_THRESHOLD :
        BEARING_SNAPPING_ENTER_THRESHOLD;
    // Hysteresis: a difference of 27 degrees keeps an existing snap but cannot start one. This
    // stops the heading flickering near a single boundary.
    if ((mLocation != null) && mLocation.hasBearing() &&
        (mSpeed > MIN_SPEED_TO_SNAP_TO_ROUTE) &&
        (PointUtil2D.computeBearingDifference(mLocation.getBearing(),
             orientation) < snappingThreshold)) {
      // Both branches feed the same filter, so switching between snapped and raw heading is
      // smoothed rather than jumping.
      orientation = snappedOrientationFilter.filter(update.getTime(),
          mLocation.getBearing());
      mSnapped = true;
    } else {
      orientation = snappedOrientationFilter.filter(update.getTime(),
          update.getOrientation());
      mSnapped = false;
    }
    newUpdate.setOrientation(orientation);

    newUpdate.setPitch(pitchFilter.filter(update.getTime(), update.getPitch()));

    mListener.onOrientationChanged(newUpdate);
  }
}
