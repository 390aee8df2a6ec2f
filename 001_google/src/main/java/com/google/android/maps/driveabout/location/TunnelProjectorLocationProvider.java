package com.google.android.maps.driveabout.location;

import android.location.Location;
import android.os.Handler;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.common.Clock;

import java.util.Arrays;

/**
 * A FilterLocationListener which listens for location updates, and if a 
 * user seems to be in a tunnel, provides periodic heart-beat location updates
 * projected forward along the route.
 */
public class TunnelProjectorLocationProvider extends FilterLocationListener {
  /** Tag for logging. */
  private static final String TAG = "TunnelProjectorLocationProvider";

  /**
   * The name of the provider that we are posing as.
   */
  public static final String NAME = "da_tunnel_heartbeat";

  /**
   * When the average speed is lower than this, we will not send
   * heartbeats.
   */
  private static final float MIN_SPEED_METERS_PER_SEC = 2.0f;  // ~4MPH

  /**
   * Represents an uninitialized value;
   */
  private static final float SPEED_INVALID = -1.0f;

  /**
   * We'll compute our latest estimate of our speed based on the average of
   * this many samples.
   */
  private static final int SPEED_WINDOW_SIZE = 10;

  /**
   * Minimum number of valid samples needed for us to be able to estimate
   * speed.
   */
  private static final int MIN_VALID_SPEEDS = 2;

  /**
   * Minimum interval between fake location updates.
   */
  private static final long MIN_HEARTBEAT_INTERVAL_MS = 2000;

  /**
   * Our set of all the parameters that can change dynamically.
   * Gets refreshed somewhat infrequently.
   */
  private NavigationParameters mParams;

  /**
   * Handler the heartbeats are posted to.
   */
  private final Handler mHandler;

  /**
   * The last batch of received speeds. SPEED_INVALID for invalid entries.
   */
  private final float[] mLastSpeeds;

  /**
   * Index into mLastSpeeds indicating where the next location received will
   * be stored.
   */
  private int mLastSpeedIdx = 0;

  /**
   * The last location we received from our underlying provider.
   */
  private DriveAboutLocation mLastLocation;

  /**
   * The uptime at which {@code mLastLocation} was received.
   */
  private long mLastLocationTime;

  /**
   * Clock used to get system time.
   */
  private final Clock mClock;

  /**
   * @param targetListener the listener to deliver updates to.
   * @param handler the handler to schedule heartbeat posts to.
   * @param clock the clock used to get system time.
   */
  public TunnelProjectorLocationProvider(
      DriveAboutLocationListener targetListener,
      Handler handler,
      Clock clock) {
    super(NAME, targetListener);
    mHandler = handler;
    mClock = clock;
    mLastSpeeds = new float[SPEED_WINDOW_SIZE];
    // Every slot starts invalid, so computeSpeed returns SPEED_INVALID until two speeds have been
    // recorded.
    Arrays.fill(mLastSpeeds, SPEED_INVALID);
  }

  /**
   * The client must call this when its activity pauses to ensure that
   * heartbeats don't continue to be received.
   */
  public void onPause() {
    // Stop heartbeats!
    mHandler.removeCallbacks(mHeartbeatRunnable);
  }

  /**
   * The client must call this when its activity resumes to ensure that
   * heartbeats continue to be received.
   */
  public void onResume() {
    // mParams must be loaded before getHeartbeatInterval, which reads it.
    mParams = ParameterManager.getParameters();
    postHeartbeat(getHeartbeatInterval());
  }

  /** {@inheritDoc} */
  @Override
  public void onLocationChanged(Location location) {
    if (location instanceof DriveAboutLocation) {
      DriveAboutLocation daLocation = (DriveAboutLocation)location;
      // Each accurate GPS fix reposts the heartbeat, pushing it back. A heartbeat fires only once
      // a full interval passes with no such fix.
      if (daLocation.isGps() && daLocation.isGpsAccurate()) {
        // Update our parameters.
        mParams = ParameterManager.getParameters();
        postHeartbeat(getHeartbeatInterval());

        // Update our memory of the last location and speed.
        mLastLocation = daLocation;
        mLastLocationTime = mClock.uptimeMillis();

        // A fix without speed still takes a slot, displacing the oldest sample.
        mLastSpeeds[mLastSpeedIdx] = daLocation.hasSpeed() ?
            daLocation.getSpeed() : SPEED_INVALID;
        // Ring-buffer index, always in 0..SPEED_WINDOW_SIZE-1.
        mLastSpeedIdx = (mLastSpeedIdx + 1) % SPEED_WINDOW_SIZE;
      }
    }
  }

  /**
   * Checks if the provided location is in a tunnel by determining whether the
   * the closest road has the tunnel attribute (16) set.
   *
   * @param location the location to check
   * @return {@code true} if {@code location} is considered to be in a tunnel
   */
  public static boolean isInTunnel(Location location) {
    // The instanceof test is false for null, so a heartbeat before any accurate fix does nothing.
    return (location instanceof DriveAboutLocation) && 
        ((DriveAboutLocation)location).onRoad() &&
        ((DriveAboutLocation)location).getClosestRoad()
            .hasAttribute(Road.ATTRIBUTE_TUNNEL);
  }

  /**
   * Run whenever we get a heartbeat. Determines whether we should send a
   * location update along for our underlying listener.
   */
  void onHeartbeat() {
    if (isInTunnel(mLastLocation)) {
      // Determine our average speed. If it's too low, we may actually
      // be stopped.
      float speed = computeSpeed(mLastSpeeds);

      if (speed == SPEED_INVALID || speed < MIN_SPEED_METERS_PER_SEC) {
        // Too slow!
      } else {
        // Fill our speeds array with the average, so that if we come into
        // the tunnel lower speed, we will still heartbeat at the old speed
        // for a while.
        Arrays.fill(mLastSpeeds, speed);

        // Compute how far along the route we need to project.
        // The 0.001f converts msToS.
        long now = mClock.uptimeMillis();
        // Always projects from the last real fix, so the distance grows with elapsed time. For
        // example, 3000 ms at 20 m/s gives 0.001 * 3000 * 20 = 60 m. The result is never negative.
        float meters = Math.max(0.0f, 0.001f * (now - mLastLocationTime) * speed);
        DriveAboutLocation newLocation = projectForward(mLastLocation, meters);
        if (newLocation != null) {
          // Time uses the wall clock, while fix time uses the same uptime clock as
          // mLastLocationTime.
          newLocation.setTime(mClock.currentTimeMillis());
          newLocation.setFixTime(now);
          newLocation.setAccuracy(
              mParams.getGpsAccuracyThresholdMeters());
          newLocation.setSpeed(speed);

          Util.logDebug(TAG, "Generated: " + newLocation +
              ", speed:" + speed +
              " m:" + meters);
          super.onLocationChanged(newLocation);
        }
      } 
    }
  }

  /**
   * Projects {@code location} forward along its route by {@code meters}.
   *
   * @param location the location to project. Must be in a road.
   * @param meters the distance to project forward along the route.
   *
   * @return a location derived from {@code location} but projected forward
   *         along the route, or {@code null} if there was a problem.
   */
  static DriveAboutLocation projectForward(
      DriveAboutLocation location,
      float meters) {
    // The world-units-per-meter factor depends on latitude, so the fix's own latitude is used.
    float units = (float) Point.worldUnitsPerMeter(location.getLatitude()); 
    float worldUnitsToProject = units * meters;

    RouteDescription.ProjectionOnRoute projection =
        location.getProjectionOnRoute();
    if (projection == null) {
      // Not on a route!
      return null;
    }

    // Advance forward to the first position where we're greater than
    // the amount we want.
    RouteDescription route = projection.getRoute();
    float travelResult = (float) route.getDistanceFromStart(projection)
        + worldUnitsToProject;
    Polyline routePolyline = route.getPolyline();
    int pointIndex = route.findPointAtDistance(travelResult);
    // pointIndex needs a following vertex for pb. Projecting past the last segment returns null,
    // so no heartbeat is sent.
    if (pointIndex < 0 || pointIndex >= routePolyline.getNumVertices() - 1) {
      // Didn't find a valid position to project to.
      return null;
    }

    // Now we interpolate between the point we found, and the
    // next point, weighted by how far our path along the route
    // has taken place.
    Point pa = routePolyline.getVertex(pointIndex);
    Point pb = routePolyline.getVertex(pointIndex+1);
    float distance = travelResult - (float) route.getDistanceFromStart(pointIndex);
    // This is the fraction of the segment covered. For example, travelResult 1050, segment start
    // 1000 and length 200 give s = 0.25.
    float s = distance / pa.distanceTo(pb);

    // Clamp s to be in 0-1 inclusive.
    if (s < 0.0f) {
      s = 0.0f;
    } else if (s > 1.0f) {
      s = 1.0f;
    }

    // Generate the new projection, heartbeat along.
    Point resultPoint = pa.interpolate(pb, s);

    // Copying keeps the fix's other fields, such as road and route projection. Only position and
    // bearing are replaced.
    DriveAboutLocation newLocation = new DriveAboutLocation(location);
    newLocation.setLatitude(resultPoint.getLat());
    newLocation.setLongitude(resultPoint.getLng());

    // Use the bearing of the segment we landed on.
    newLocation.setBearing((float)Point.bearing(pa, pb));
    return newLocation;
  }

  /**
   * Computes the average of the values in {@code speeds}, in meters per
   * second, excluding invalid entries. 
   * 
   * @param speeds sampled speeds for speed computation
   *
   * @return the average of {@code speeds} or {@code SPEED_INVALID} if there
   *         are too few valid entries
   */
  static float computeSpeed(float[] speeds) {
    float speed = 0.0f;
    int samples = 0;
    // Example: eight invalid entries plus 10 and 14 give 12. A single valid entry gives
    // SPEED_INVALID.
    for (float s : speeds) {
      if (s != SPEED_INVALID) {
        speed += s;
        samples++;
      }
    }
    if (samples >= MIN_VALID_SPEEDS) {
      speed /= samples;
    } else {
      speed = SPEED_INVALID;
    }
    return speed;
  }

  /**
   * @return the current interval between heartbeats.
   */
  private long getHeartbeatInterval() {
    // Never below 2000 ms. For example, a 500 ms minimum update interval gives 2000 ms, and 1500
    // ms gives 3000 ms.
    return Math.max(MIN_HEARTBEAT_INTERVAL_MS,
        mParams.getGpsMinUpdateIntervalMs() * 2);
  }

  /**
   * Posts a new heartbeat to our looper handler.
   */
  void postHeartbeat(long interval) {
    // Removing first keeps at most one heartbeat pending, so repeated posts reset the delay rather
    // than stacking.
    mHandler.removeCallbacks(mHeartbeatRunnable);
    mHandler.postDelayed(mHeartbeatRunnable, interval);
  }

  /**
   * @return the runnable that we post to raise a heartbeat.
   */
  Runnable getHeartbeatRunnableForTesting() {
    return mHeartbeatRunnable;
  }

  /**
   * The runnable posted to the looper to generate fake heartbeats.
   */
  private final Runnable mHeartbeatRunnable = new Runnable() {
    /** {@inheritDoc} */
    @Override
    public void run() {
      // Runs on mHandler's thread.
      TunnelProjectorLocationProvider.this.onHeartbeat();
    }
  };
}
