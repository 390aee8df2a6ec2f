package com.google.android.maps.driveabout.location;

import android.location.Location;

import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.common.Clock;

/**
 * {@code FilterLocationListener} that fixes up individual GPS fixes.
 *
 */
public class GpsFixupLocationProvider extends FilterLocationListener {

  public static final String NAME = "driveabout_gps_fixup";

  /**
   * Minimum GPS accuracy. If the reported accuracy of a GPS location is below
   * this amount, the accuracy is increased to this much. 
   */
  static final float MIN_GPS_ACCURACY_METERS = 4f;

  /**
   * If no sufficiently accurate GPS location is seen in this amount of time,
   * we will mark GPS as inaccurate for a little while.
   */
  private static final int TIME_TO_MAKE_GPS_INACCURATE_MS = 5000;

  /**
   * A threshold above which we discard the device's speed measurement. 
   */
  private static final float MAX_REASONABLE_METERS_PER_SEC = 100.0f;

  /** Minimum number of satellites needed for a GPS fix */
  private static final int MIN_SATELLITES_FOR_GPS_FIX = 3;

  /**
   * Minimum estimate for GPS accuracy. The estimate is used when no reported 
   * accuracy is available.
   */
  private static final float MIN_GPS_ACCURACY_ESTIMATE_METERS = 8.0f;

  private boolean mSeenAccuracy;
  private boolean mSeenNonZeroBearing;
  private boolean mHasEverHadEnoughSatellites;
  /**
   * Volatile, so a value written by setGpsInfo or onPause on another thread is seen here.
   */
  private volatile LocationPipeline.GpsInfo mGpsInfo;
  private NavigationParameters mParams;
  private final Clock mClock;

  /** Timestamp of last accurate GPS fix (-1 means there has been no fix) */
  private long mLastAccurateLocationTimeMs = -1;

  /** 
   * Timestamp at which we stop marking GPS as inaccurate
   */
  private long mMarkInaccurateEndTimeMs = 0;

  /**
   *  Whether we think the user is in a tunnel.
   */
  private boolean mIsInTunnel = false;

  private LocationPipeline.LocationSourceInterface mLocationSource;

  public GpsFixupLocationProvider(
      DriveAboutLocationListener listener, 
      LocationPipeline.LocationSourceInterface locationSource,
      Clock clock) {
    super(NAME, listener);
    mLocationSource = locationSource;
    mClock = clock;
  }

  public void setLocationSource(
      LocationPipeline.LocationSourceInterface locationSource) {
    mLocationSource = locationSource;
  }

  public void setGpsInfo(LocationPipeline.GpsInfo gpsInfo) {
    mGpsInfo = gpsInfo;
  }

  /**
   * Called when we are paused. Resets information for measuring accuracy.
   */
  public void onPause() {
    // The learned flags (seen accuracy, nonzero bearing, enough satellites) survive a pause. Only
    // the tunnel and timing state is reset.
    mLastAccurateLocationTimeMs = -1;
    mMarkInaccurateEndTimeMs = 0;
    mGpsInfo = null;
    mIsInTunnel = false;
  }

  @Override
  public void onLocationChanged(Location inputLocation) {
    // Fixes from this provider only update the tunnel flag and are never forwarded.
    if (inputLocation.getProvider().equals("driveabout_hmm")) {
      mIsInTunnel = TunnelProjectorLocationProvider.isInTunnel(inputLocation);
      return;
    }
    // Read again for each fix. The helpers below use mParams and need it set here first.
    mParams = ParameterManager.getParameters();
    DriveAboutLocation outputLocation = new DriveAboutLocation(inputLocation);
    outputLocation.setIsGps(true);
    // Order matters. Satellites come first because later steps read them, and an inferred accuracy
    // is then scaled like a reported one. Zero bearings are cleared before the compass fills the
    // gap.
    attachSatelliteInfo(outputLocation);
    setAccuracyFromNumSatellitesIfMissing(outputLocation);
    adjustAccuracy(outputLocation);
    clearZeroBearingIfNoOtherBearingSeen(outputLocation);
    setBearingFromCompassIfNoGpsBearing(outputLocation);

    // A fix is dropped only after some earlier fix had at least 3 satellites. Before that, any
    // satellite count passes.
    if (hasTooFewSatellites(outputLocation)) {
      return;
    }
    increaseAccuracyRadiusForLocationsWithFewSatellites(outputLocation);
    increaseAccuracyRadiusInTunnel(outputLocation);
    fixBadSpeeds(outputLocation);
    fixTunnelExitAccuracy(outputLocation);
    super.onLocationChanged(outputLocation);
  }

  /**
   * If no accuracy has been seen, infers accuracy from number of
   * satellites.
   */
  private void setAccuracyFromNumSatellitesIfMissing(
      DriveAboutLocation location) {
    // Once any positive accuracy is seen, estimating stops for the lifetime of this object.
    if (!mSeenAccuracy && location.hasAccuracy()
        && location.getAccuracy() > 0) {
      // Accuracy is available
      mSeenAccuracy = true;
    }

    // Have we seen accuracy?
    if (mSeenAccuracy) {
      return;
    }

    // Do we have number of satellites?
    if (!location.hasNumSatellitesUsedInFix()) {
      return;
    }

    int numSatsExtra = location.getNumSatellitesUsedInFix() 
        - MIN_SATELLITES_FOR_GPS_FIX;
    float maxAccuracy = mParams.getGpsAccuracyThresholdMeters();
    float minAccuracy = MIN_GPS_ACCURACY_ESTIMATE_METERS;

    if (numSatsExtra < 0 || maxAccuracy <= minAccuracy) {
      return;
    }

    float fraction;
    switch (numSatsExtra) {
      case  0: fraction = 1.00f; break;
      case  1: fraction = 0.75f; break;
      case  2: fraction = 0.50f; break;
      case  3: fraction = 0.25f; break;
      case  4: fraction = 0.125f; break;
      default: fraction = 0.00f; break;
    }
    // With a 28 m threshold and 5 satellites, extra = 2, so 8 + 0.5 * 20 = 18. Eight or more
    // satellites give 8 m. The int cast truncates to whole metres.
    location.setAccuracy((int) (minAccuracy + fraction * (maxAccuracy - minAccuracy)));
  }

  /**
   * Adjusts the accuracy of the fix.
   */
  private void adjustAccuracy(Location location) {
    if (location.hasAccuracy()) {
      float oldAccuracy = location.getAccuracy();
      // Result never goes below 4 m. A scale of 1.5 on 2 m gives 3, which is raised to 4.
      float newAccuracy = Math.max(MIN_GPS_ACCURACY_METERS,
          oldAccuracy * mParams.getGpsAccuracyScaleFactor());
      location.setAccuracy(newAccuracy);
    }
  }

  /**
   * Clears the bearing for the location if a non-zero bearing has not been seen
   * yet.
   */
  private void clearZeroBearingIfNoOtherBearingSeen(Location location) {
    if (!mSeenNonZeroBearing && location.hasBearing()
        && location.getBearing() != 0) {
      // Bearing has been seen
      mSeenNonZeroBearing = true;
    }
    if (!mSeenNonZeroBearing) {
      // Zero is taken as "no bearing" until a nonzero bearing appears. After that, zero bearings
      // are kept.
      location.removeBearing();
    }
  }

  /**
   * Sets the bearing of the location to the compass reading if a non-zero
   * bearing has not been seen yet.
   */
  private void setBearingFromCompassIfNoGpsBearing(
      DriveAboutLocation location) {
    if (!mSeenNonZeroBearing) {
      // A negative reading means no compass value. The compass is used only until GPS reports a
      // nonzero bearing.
      float orientation = mLocationSource.getOrientation();
      if (orientation >= 0) {
        location.setBearing(orientation);
      }
    }
  }

  /**
   * Copies the number of satellites used in fix from the current
   * {@link LocationPipeline.GpsInfo} into the given location.
   */
  private void attachSatelliteInfo(DriveAboutLocation location) {
    if (mGpsInfo != null) {
      location.setNumSatellitesUsedInFix(mGpsInfo.getNumSatellitesUsedInFix());
    }
  }

  /**
   * Returns {@code true} if the given location has too few satellites used
   * in the fix.
   */
  private boolean hasTooFewSatellites(DriveAboutLocation location) {
    if (location.hasNumSatellitesUsedInFix()) {
      int numSatellites = location.getNumSatellitesUsedInFix();
      if (numSatellites >= MIN_SATELLITES_FOR_GPS_FIX) {
        mHasEverHadEnoughSatellites = true;
      }

      if (mHasEverHadEnoughSatellites
          && numSatellites < MIN_SATELLITES_FOR_GPS_FIX) {
        return true;
      }
    }
    return false;
  }

  /**
   * Increases the accuracy radius of locations that have too few satellites,
   * and have previously had enough satellites.
   */
  private void increaseAccuracyRadiusForLocationsWithFewSatellites(
      DriveAboutLocation location) {
    if (mHasEverHadEnoughSatellites && location.hasNumSatellitesUsedInFix()
        && location.getNumSatellitesUsedInFix() <
             mParams.getGpsMinSatellitesForAccurateGps()) {
      // This only raises accuracy to the threshold, never lowers it.
      if (location.getAccuracy() < mParams.getGpsAccuracyThresholdMeters()) {
        location.setAccuracy(mParams.getGpsAccuracyThresholdMeters());
      }
    }
  }

  /**
   * Increases the accuracy of locations if we think we are in a tunnel.
   */
  private void increaseAccuracyRadiusInTunnel(DriveAboutLocation location) {
    if (mIsInTunnel) {
      if (location.getAccuracy() <
          mParams.getGpsAccuracyThresholdMeters()) {
        // Same raise-only rule as for few satellites.
        location.setAccuracy(mParams.getGpsAccuracyThresholdMeters());
      }
    }
  }

  /**
   * Discards implausible speeds. If a speed is present and is greater than
   * {@link #MAX_REASONABLE_METERS_PER_SEC}, we discard the speed information.
   */
  private void fixBadSpeeds(DriveAboutLocation location) {
    // 100 m/s is 360 km/h.
    if (location.hasSpeed() && location.getSpeed() > 
        MAX_REASONABLE_METERS_PER_SEC) {
      location.removeSpeed();
    }
  }

  /**
   * Fixes for whenever we come out of a tunnel. GPS stays inaccurate for a
   * while after exiting a tunnel (typically), so we mark it inaccurate for a
   * bit longer than the timeout.
   */
  private void fixTunnelExitAccuracy(DriveAboutLocation location) {
    // Is GPS accurate enough to consider?
    if (location.getAccuracy() <= mParams.getGpsAccuracyThresholdMeters()) {
      // Only fixes within the threshold count as accurate. Timing uses the clock's uptime, not the
      // fix time.
      long curTimeMs = mClock.uptimeMillis();

      // Are we in a bad GPS region?
      if (mLastAccurateLocationTimeMs > 0) {
        // mLastAccurateLocationTimeMs starts at -1, so the first accurate fix skips this check.
        long deltaTimeMs = curTimeMs - mLastAccurateLocationTimeMs;

        // If current time is greater than timeout, then we have exited a bad
        // region.
        if (deltaTimeMs > mParams.getGpsTimeoutMs()) {
          // Max keeps a later end time from being shortened. For example, last accurate fix at
          // 10000, now 20000, timeout 3000: fixes are marked until 25000.
          mMarkInaccurateEndTimeMs = Math.max(
              curTimeMs + TIME_TO_MAKE_GPS_INACCURATE_MS,
              mMarkInaccurateEndTimeMs);
        }
      }
      // This is updated even during the marked window, so fixes inside the window don't extend it.
      mLastAccurateLocationTimeMs = curTimeMs;

      // Mark the location as inaccurate if we haven't waited enough time
      // since exiting a bad region.
      if (curTimeMs < mMarkInaccurateEndTimeMs) {
        // One metre over the threshold, which puts the fix just outside the accurate range tested
        // above.
        location.setAccuracy(
            mParams.getGpsAccuracyThresholdMeters() + 1);
      }
    }
  }
}
