package com.google.googlenav.orientation;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.common.Clock;
import com.google.common.util.MathUtil;
import com.google.common.util.RuntimeCheck;
import com.google.googlenav.android.AndroidBuilds;
import com.google.guava.common.annotations.VisibleForTesting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

/**
 * Computes the device's orientation using the magnetometer and accelerometer. We
 * have a third dimension that calculates the pitch (the angle of the device
 * with respect to the surface of the earth). These are defined as follows: <br>
 * For the yaw component, 0 is where the phone is facing north; 90 is where the
 * phone is facing east; 180 is where the phone is facing south, and so on for
 * all integer values from 0-360, with 0 == 360. <br>
 * For the pitch component, positive is where the phone is angled towards the
 * earth (camera aimed at the ground); negative is where the phone is angled
 * skyward (camera aimed towards the ceiling or sky). In the ideal case, if the
 * phone is held with the camera pointing at the horizon, the pitch is 0. To
 * aim the camera directly at the ground, you would simply increase the pitch
 * by 90.
 */
public class AndroidOrientationProvider extends OrientationProvider
    implements SensorEventListener {

  /**
   * Provides the device's current location, used to compute the magnetic
   * declination via {@link GeomagneticField}.
   */
  public interface LocationProvider {
    /** Returns the device's current location or null if unknown. */
    Location getLocation();
  }

  private static final long DECLINATION_CHECK_PERIOD_MS = 10 * 60 * 1000;
  private static final int DISPLAY_ROTATION_REAL = -1;
  private static final long MAX_SENSOR_READING_TIME_DIFF_MS = 5000;
  private static final float RADIANS_TO_DEGREES = 180.0f / 3.141592654f;

  private static final float SINE_OF_45_DEGREES = (float) Math.sqrt(2.0f) / 2;

  private static final boolean LOG_EVENT_READING_TIMESTAMPS = false;
  private static final String LOG_SOURCE = "AndroidOrientationProvider";

  /**
   * Rotation matrix with the Android compass coordinate system and North built
   * from an accelerometer and magnetometer reading.
   */
  private final float[] rotationMatrix1;

  /**
   * Rotation matrix with the Android compass coordinate system and taking into
   * account screen rotation.
   */
  private final float[] rotationMatrix2;
  /**
   * Orientation array in radians: [0]: yaw, [1]: pitch.
   */
  private final float[] orientationAngles;

  /**
   * Provides access to the default sensors on the phone.
   */
  private SensorManager sensorManager;

  private final Clock clock;

  /**
   * Filter to smooth out orientation readings.
   */
  private final AngleFilter orientationFilter = new AngleFilter(true);

  private long lastAccelerometerReadingTimestampMs;
  private long lastMagnetometerReadingTimestampMs;
  private long lastDeclinationComputationTimeMs;

  private Context context;
  private WindowManager windowManager;
  private Method getRotationMethod;
  private LocationProvider locationProvider;

  // Synchronized fields.
  private int accuracy = OrientationProvider.ACCURACY_UNKNOWN;
  private float orientation = -1f;
  private float pitch = Float.NaN;
  private float magneticDeclination;

  // Fields accessed from the sensor callbacks onSensorChanged() and
  // onAccuracyChanged().
  private final float[] magnetometerReading;
  private final float[] accelerometerReading;
  private int magnetometerAccuracy;
  private int accelerometerAccuracy;
  private Sensor magnetometer;
  private Sensor accelerometer;
  private int displayRotationForTest;
  private final WeakHashMap<Callback, Object> callbacks;

  {
    magnetometerReading = new float[3];
    accelerometerReading = new float[3];
    rotationMatrix1 = new float[9];
    rotationMatrix2 = new float[9];
    orientationAngles = new float[3];
    accuracy = OrientationProvider.ACCURACY_UNKNOWN;
    magnetometerAccuracy = ACCURACY_UNKNOWN;
    accelerometerAccuracy = ACCURACY_UNKNOWN;
    displayRotationForTest = DISPLAY_ROTATION_REAL;
    callbacks = new WeakHashMap<Callback, Object>();
  }

  /**
   * Constructor.
   */
  public AndroidOrientationProvider(
      LocationProvider locationProvider, Clock clock) {
    this.locationProvider = locationProvider;
    this.clock = clock;
  }

  /**
   * Gets the screen rotation (0, 90, 180 or 270 degrees) if the
   * {@link android.view.Display#getRotation()} method is available.
   * Otherwise, just uses the orientation reported by the resource manager
   * configuration. In the latter case, a landscape orientation is simply
   * mapped to 1, and all others are mapped to 0.
   */
  private int getDisplayRotation() {
    int rotation;
    if (displayRotationForTest != DISPLAY_ROTATION_REAL) {
      rotation = displayRotationForTest;
    } else {
      if (getRotationMethod != null) {
        Display display = windowManager.getDefaultDisplay();
        try {
          return (int) ((Integer) getRotationMethod.invoke(display));
        } catch (IllegalArgumentException iae) {
          // Falls back to the configuration below.
        } catch (IllegalAccessException iae) {
          // Falls back to the configuration below.
        } catch (InvocationTargetException ite) {
          // Falls back to the configuration below.
        }
      }
      Configuration config = context.getResources().getConfiguration();
      rotation = (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
          ? 1 : 0;
    }
    return rotation;
  }

  private SensorManager getSensorManager() {
    if (sensorManager == null) {
      sensorManager =
          (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
    return sensorManager;
  }

  /**
   * Updates {@link #magneticDeclination} if the time since the last update
   * exceeds {@link #DECLINATION_CHECK_PERIOD_MS} and if a location is available
   * via {@link #locationProvider}.
   */
  private synchronized void updateMagneticDeclinationIfNecessary() {
    if (locationProvider == null) {
      return;
    }

    long now = clock.relativeTimeMillis();
    if (now - lastDeclinationComputationTimeMs > DECLINATION_CHECK_PERIOD_MS) {
      Location location = locationProvider.getLocation();
      if (location != null) {
        lastDeclinationComputationTimeMs = now;

        GeomagneticField geomagneticField = new GeomagneticField(
            (float) location.getLatitude(), (float) location.getLongitude(),
            (float) location.getAltitude(), clock.currentTimeMillis());
        magneticDeclination = geomagneticField.getDeclination();
      }
    }
  }

  // START CODE ADAPTED FROM OrientationProvider
  @Override
  public synchronized int getAccuracy() {
    return accuracy;
  }

  @Override
  public synchronized float getOrientation() {
    return orientation;
  }

  @Override
  public synchronized float getPitch() {
    return pitch;
  }

  @Override
  public synchronized boolean hasAccuracy() {
    return accuracy != OrientationProvider.ACCURACY_UNKNOWN;
  }

  @Override
  public synchronized boolean hasOrientation() {
    return orientation >= 0;
  }

  @Override
  public boolean hasPitch() {
    return !Float.isNaN(pitch);
  }

  // END CODE ADAPTED FROM OrientationProvider

  // START CODE ADAPTED FROM SensorEventListener

  @Override
  public synchronized void onAccuracyChanged(Sensor sensor, int accuracy) {
    int newAccuracy;
    if (sensor == accelerometer) {
      accelerometerAccuracy = accuracy;
    } else if (sensor == magnetometer) {
      magnetometerAccuracy = accuracy;
    }
    newAccuracy = Math.min(accelerometerAccuracy, magnetometerAccuracy);

    // Notify listeners only if accuracy has changed.
    if (newAccuracy != this.accuracy) {
      this.accuracy = newAccuracy;
      for (Callback callback : callbacks.keySet()) {
        callback.accuracyChanged(this.accuracy);
      }
    }
  }

  @Override
  public synchronized void onSensorChanged(SensorEvent event) {
    if (event.sensor == magnetometer) {
      System.arraycopy(event.values, 0, magnetometerReading, 0, 3);
      lastMagnetometerReadingTimestampMs = clock.relativeTimeMillis();
    } else if (event.sensor == accelerometer) {
      System.arraycopy(event.values, 0, accelerometerReading, 0, 3);
      lastAccelerometerReadingTimestampMs = clock.relativeTimeMillis();
    }

    // Wait until we have an accelerometer- and magnetometer-based reading
    // that are close together before calling updateOrientation().
    if (Math.abs(lastMagnetometerReadingTimestampMs -
        lastAccelerometerReadingTimestampMs) <=
        MAX_SENSOR_READING_TIME_DIFF_MS) {
      updateOrientation();
    }
  }

  // END CODE ADAPTED FROM SensorEventListener

  // START CODE ADAPTED FROM OrientationProvider
  @Override
  public synchronized void registerInterest(Callback callback) {
    callbacks.put(callback, null);
  }

  @Override
  protected synchronized void registerListeners() {
    lastMagnetometerReadingTimestampMs = lastAccelerometerReadingTimestampMs =
        0;

    SensorManager sensorManager = getSensorManager();
    if (!AndroidBuilds.isEmulator()) {
      magnetometer =
          sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      sensorManager.registerListener(this, magnetometer,
          SensorManager.SENSOR_DELAY_UI);
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      sensorManager.registerListener(this, accelerometer,
          SensorManager.SENSOR_DELAY_UI);
    }
  }

  // END CODE ADAPTED FROM OrientationProvider

  /**
   * Handles this object's use over a new context.
   */
  public void setContext(Context context) {
    // The caller may reuse the same context.
    if (this.context != context) {
      this.context = context;
      sensorManager = null;
      windowManager = (WindowManager) context.getSystemService(
          Context.WINDOW_SERVICE);
      Class<? extends Display> displayClass = windowManager
          .getDefaultDisplay().getClass();
      try {
        getRotationMethod = displayClass.getMethod("getRotation");
      } catch (SecurityException e) {
        getRotationMethod = null;
      } catch (NoSuchMethodException e) {
        getRotationMethod = null;
      }
    }
  }

  /**
   * Sets the display rotation to be used for unit tests.
   */
  @VisibleForTesting
  public void setDisplayRotationForTest(int displayRotation) {
    RuntimeCheck.checkTest();
    this.displayRotationForTest = displayRotation;
  }

  public void setLocationProvider(LocationProvider locationProvider) {
    this.locationProvider = locationProvider;
  }

  /**
   * Sets the magnetic declination for unit tests.
   */
  @VisibleForTesting
  public void setMagneticDeclinationForTest(float magneticDeclination) {
    RuntimeCheck.checkTest();
    this.magneticDeclination = magneticDeclination;
  }

  /**
   * Sets the accelerometer and magnetometer readings for unit tests.
   */
  @VisibleForTesting
  public void setSensorReadingsForTest(float[] magnetometerReading,
      float[] accelerometerReading) {
    RuntimeCheck.checkTest();
    System.arraycopy(magnetometerReading, 0, this.magnetometerReading, 0, 3);
    System.arraycopy(accelerometerReading, 0, this.accelerometerReading, 0, 3);
  }

  // START CODE ADAPTED FROM OrientationProvider

  @Override
  public synchronized void unregisterInterest(Callback callback) {
    callbacks.remove(callback);
  }

  @Override
  protected synchronized void unregisterListeners() {
    getSensorManager().unregisterListener(this);
    magnetometer = accelerometer = null;
  }

  // END CODE ADAPTED FROM OrientationProvider

  /**
   * Updates the device's yaw and pitch directly from the accelerometer and
   * magnetometer readings by using:
   * <ul>
   * <li>{@link SensorManager#getRotationMatrix(float[], float[],
   * float[], float[])} to generate a rotation matrix</li>
   * <li>{@link SensorManager#remapCoordinateSystem(float[], int, int,
   * float[])} to account for the screen rotation</li>
   * <li>{@link SensorManager#getOrientation(float[], float[])} to
   * compute the yaw and pitch from the rotation matrix</li>
   * </ul>
   */
  public synchronized void updateOrientation() {
    if (SensorManager.getRotationMatrix(rotationMatrix1, null,
        accelerometerReading, magnetometerReading)) {
      // Axes of the app's coordinate system, remapped below according to the
      // screen rotation.
      int x = SensorManager.AXIS_X; // X-axis of the app's coordinate system
      int y = SensorManager.AXIS_Y; // Y-axis of the app's coordinate system

      // Remaps the default rotation matrix axes so that they correspond
      // correctly with what is expected for the orientation array.
      switch (getDisplayRotation()) {
        case Surface.ROTATION_90:
          x = SensorManager.AXIS_Y;
          y = SensorManager.AXIS_MINUS_X; // invert x
          break;
        case Surface.ROTATION_180:
          x = SensorManager.AXIS_MINUS_X; // invert x
          y = SensorManager.AXIS_MINUS_Y; // invert y
          break;
        case Surface.ROTATION_270:
          x = SensorManager.AXIS_MINUS_Y; // invert y
          y = SensorManager.AXIS_X;
          break;
      }
      SensorManager.remapCoordinateSystem(rotationMatrix1, x, y,
          rotationMatrix2);

      // Convert rotation matrix into azimuth-pitch-roll
      if (rotationMatrix2[7] > SINE_OF_45_DEGREES) {
        // The device is tilted up more than 45 degrees: remap the axes to
        // turn the device 90 degrees and correct the resulting pitch by 90
        // degrees.
        SensorManager.remapCoordinateSystem(rotationMatrix2,
            SensorManager.AXIS_X, SensorManager.AXIS_Z, rotationMatrix1);
        SensorManager.getOrientation(rotationMatrix1, orientationAngles);
        pitch = orientationAngles[1] * RADIANS_TO_DEGREES - 90;
      } else {
        // The device is not tilted up more than 45 degrees, so no remapping
        // needed and no adjustment of the pitch is necessary.
        SensorManager.getOrientation(rotationMatrix2, orientationAngles);
        pitch = orientationAngles[1] * RADIANS_TO_DEGREES;
      }

      float newOrientation =
          MathUtil.normalizeAbsoluteAngle(
              orientationAngles[0] * RADIANS_TO_DEGREES);

      // Adjust the orientation by the magnetic declination in order to get the
      // orientation relative to true north.
      updateMagneticDeclinationIfNecessary();
      newOrientation = MathUtil.normalizeAbsoluteAngle(
          newOrientation + magneticDeclination);

      this.orientation = orientationFilter.filter(
          clock.currentTimeMillis(), newOrientation);

      for (Callback callback : callbacks.keySet()) {
        callback.orientationChanged(this.orientation, pitch);
      }
    }
  }
}
