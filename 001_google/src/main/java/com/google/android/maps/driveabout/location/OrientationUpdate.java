package com.google.android.maps.driveabout.location;

/**
 * Contains an orientation reading: azimuth and pitch in degrees, together
 * with the provider and time of the reading.
 */
public class OrientationUpdate {
  /**
   * Mutable: setters change the instance in place, so anyone holding a shared instance sees the
   * change.
   */
  private String mProvider;
  private long mTime;
  private float mOrientation;
  private float mPitch;

  public OrientationUpdate(String provider, long time, float orientation,
      float pitch) {
    mProvider = provider;
    mTime = time;
    mOrientation = orientation;
    mPitch = pitch;
  }

  /**
   * Field-by-field copy, which lets filters relabel or adjust a reading without touching the
   * original.
   */
  public OrientationUpdate(OrientationUpdate update) {
    mProvider = update.mProvider;
    mTime = update.mTime;
    mOrientation = update.mOrientation;
    mPitch = update.mPitch;
  }

  /**
   * Sets the provider that created this update.
   * @param provider the name of the provider that created this update.
   */
  public void setProvider(String provider) {
    mProvider = provider;
  }

  /**
   * @return the name of the provider that created this update.
   */
  public String getProvider() {
    return mProvider;
  }

  /**
   * Sets the time of this update, in milliseconds.
   * @param time milliseconds
   */
  public void setTime(long time) {
    mTime = time;
  }

  /**
   * @return time of this update, in milliseconds
   */
  public long getTime() {
    return mTime;
  }

  /**
   * Sets the orientation azimuth in degrees like {@code Location.getBearing},
   * except in unrestricted range.
   * @param orientation azimuth
   */
  public void setOrientation(float orientation) {
    mOrientation = orientation;
  }

  /**
   * @return orientation in degrees like {@code Location.getBearing}, except
   * in unrestricted range.
   */
  public float getOrientation() {
    return mOrientation;
  }

  /**
   * Sets the pitch orientation in degrees.
   */
  public void setPitch(float pitch) {
    mPitch = pitch;
  }

  /**
   * @return pitch in degrees
   */
  public float getPitch() {
    return mPitch;
  }

  /**
   * Pitch is not included in the text.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append("provider:").append(mProvider);
    builder.append(" time:").append(mTime);
    builder.append(" orientation:").append(mOrientation);
    builder.append("]");
    return builder.toString();
  }
}
