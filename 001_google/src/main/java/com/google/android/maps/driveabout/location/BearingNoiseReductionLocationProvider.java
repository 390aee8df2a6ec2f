package com.google.android.maps.driveabout.location;

import android.location.Location;
import android.util.FloatMath;

import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;

/**
 * A {@code FilterLocationListener} that attempts to reduce bearing noise.
 *
 * When the forward velocity is low, bearing noise tends to increase. This
 * class accommodates this by removing the reported bearing when the forward
 * velocity is below a predetermined threshold, unless the "true velocity"
 * exceeds the threshold. The true velocity is defined to be the magnitude of
 * the vector sum of the individual velocities, weighted by a decay
 * coefficient. That is,
 *    trueVelocity = velocity
 *      + prevTrueVelocity * exp(-timeSincePrevUpdate / speedFalloffMs)
 */
public class BearingNoiseReductionLocationProvider
    extends FilterLocationListener {
  public static final String NAME = "driveabout_bearing_noise_reduction";

  private long mPrevTimestamp;
  /**
   * -1 means no speed has been reported yet; while it is 0 or more, a fix without speed reuses it.
   */
  private float mPrevSpeed = -1.0f;
  private float mVelocityX;
  private float mVelocityY;

  /**
   * Until a bearing has gone out once, low-speed fixes keep theirs, so the first available bearing
   * is always forwarded.
   */
  private boolean mHasEmittedBearing;

  public BearingNoiseReductionLocationProvider(
      DriveAboutLocationListener listener) {
    super(NAME, listener);
  }

  // Documentation inherited.
  public void onLocationChanged(Location loc) {
    // Every fix is copied and relabelled with NAME, including the ones passed through unfiltered.
    DriveAboutLocation realLoc = new DriveAboutLocation(loc);
    realLoc.setProvider(NAME);

    // Only accurate GPS locations are filtered; everything else is passed
    // through unchanged.
    if (!(loc instanceof DriveAboutLocation)
        || !((DriveAboutLocation) loc).isGps()
        || !((DriveAboutLocation) loc).isGpsAccurate()) {
      mListener.onLocationChanged(realLoc);
      return;
    }

    if (!processUpdate(loc)) {
      // Low velocity, don't emit the bearing after the first time.
      if (mHasEmittedBearing) {
        realLoc.removeBearing();
      }
    }
    if (realLoc.hasBearing()) {
      mHasEmittedBearing = true;
    }
    mListener.onLocationChanged(realLoc);
  }

  /**
   * Returns true if the location update should contain bearing, false
   * otherwise. Also updates internal state.
   */
  private boolean processUpdate(Location loc) {
    NavigationParameters params = ParameterManager.getParameters();
    // Check to see if too much time has passed since the last update.
    long timeChangeMs = loc.getTime() - mPrevTimestamp;
    mPrevTimestamp = loc.getTime();
    // This also fires on the first fix, because mPrevTimestamp starts at 0. After a long gap the
    // accumulated vector is stale, so it is dropped and the bearing kept.
    if (timeChangeMs > params.getGpsTimeoutMs()) {
      resetVelocityVector();
      mPrevSpeed = -1.0f;
      return true;
    }

    // Check to see if the speed (or the estimated speed) is above the
    // threshold.
    float speedMetersPerSec;
    if (loc.hasSpeed()) {
      speedMetersPerSec = loc.getSpeed();
      mPrevSpeed = speedMetersPerSec;
    } else if (mPrevSpeed >= 0.0f) {
      speedMetersPerSec = mPrevSpeed;
    } else {
      resetVelocityVector();
      return true;
    }

    float noiseThresholdMetersPerSec =
        params.getBearingNoiseThresholdCentimetersPerSec() * 0.01f;
    if (speedMetersPerSec > noiseThresholdMetersPerSec) {
      resetVelocityVector();
      return true;
    }

    // Check if a bearing is available.
    if (!loc.hasBearing()) {
      // No bearing means there is no direction to accumulate, so the sum restarts.
      resetVelocityVector();
      return false;
    }

    // Accumulate the velocity vector of this update into the decayed
    // true velocity.
    float velXAdiam;
    float velYAdiam;
    if (speedMetersPerSec > 0.0f) {
      float bearingDiam = loc.getBearing();
      // 0.017453292 is pi/180, converting degrees to radians. Bearing runs clockwise from north,
      // so sin gives the east (x) part and cos the north (y) part.
      float sinBearing = FloatMath.sin(bearingDiam * 0.017453292f);
      float cosBearing = FloatMath.cos(bearingDiam * 0.017453292f);
      velXAdiam = sinBearing * speedMetersPerSec;
      velYAdiam = cosBearing * speedMetersPerSec;
    } else {
      velXAdiam = 0.0f;
      velYAdiam = 0.0f;
    }

    float fallOffMs = params.getBearingNoiseSpeedFalloffMs();
    // The division is done in float. With a 1000 ms gap and a 1000 ms falloff, weight = e^-1 ≈
    // 0.37, so the older vector keeps about a third of its length.
    float weight = (float) Math.exp(-timeChangeMs / fallOffMs);
    mVelocityX = weight * mVelocityX + velXAdiam;
    mVelocityY = weight * mVelocityY + velYAdiam;

    // If the true velocity is above the threshold, then the bearing
    // should not be discarded.
    float mag2 = mVelocityX * mVelocityX + mVelocityY * mVelocityY;
    float threshold2 = noiseThresholdMetersPerSec * noiseThresholdMetersPerSec;
    // Squares are compared to avoid a square root. A threshold of 150 cm/s gives 1.5 m/s, squared
    // 2.25.
    return (mag2 >= threshold2);
  }

  private void resetVelocityVector() {
    mVelocityX = 0.0f;
    mVelocityY = 0.0f;
  }
}
