package com.google.googlenav.orientation;

/**
 * Provides the orientation of the device (ie in which direction the device is
 * pointing).
 */
public abstract class OrientationProvider {
  /** No values have been retrieved. */
  public static final int ACCURACY_UNKNOWN = -1;
  /** Values currently retrieved are really iffy. */
  public static final int ACCURACY_UNRELIABLE = 0;
  /** Values currently retrieved are only so-so. */
  public static final int ACCURACY_LOW = 1;
  /**
   * Values currently retrieved are not as accurate as they could be, but
   * they should be good enough for what they're being used for.
   */
  public static final int ACCURACY_MEDIUM = 2;
  /**
   * Values currently retrieved are topnotch.
   */
  public static final int ACCURACY_HIGH = 3;

  private static OrientationProvider INSTANCE = null;

  public static OrientationProvider getInstance() {
    return OrientationProvider.INSTANCE;
  }

  public static void setInstance(OrientationProvider provider) {
    OrientationProvider.INSTANCE = provider;
  }

  public abstract int getAccuracy();
  public abstract float getOrientation();
  public abstract float getPitch();
  public abstract boolean hasAccuracy();
  public abstract boolean hasOrientation();
  /**
   * @return true if pitch is currently available, false if otherwise.
   */
  public abstract boolean hasPitch();
  public abstract void registerInterest(Callback callback);
  public abstract void unregisterInterest(Callback callback);

  /** To be used to receive orientation updates. */
  public interface Callback {
    /**
     * Called when the accuracy of the orientation readings have changed.
     * Note: not necessarily called from the UI thread.
     * @param accuracy One of {@link OrientationProvider#ACCURACY_HIGH} and
     * others.
     */
    void accuracyChanged(int accuracy);
    /**
     * Called when the orientation has changed.
     * Note: not necessarily called from the UI thread.
     * @param orientation The most recent orientation reported
     * @param pitch The most recent pitch reported
     */
    void orientationChanged(float orientation, float pitch);
  }

  /**
   * Allows subclasses to register their necessary listeners.
   */
  protected abstract void registerListeners();

  /**
   * Allows subclasses to unregister their necessary listeners.
   *
   * @see #registerListeners()
   */
  protected abstract void unregisterListeners();

  public void activityResume() {
    registerListeners();
  }

  public void activityPause() {
    unregisterListeners();
  }

}
