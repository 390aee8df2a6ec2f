package com.google.android.maps.driveabout.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.google.android.maps.driveabout.debug.DriveAboutEventLog;
import com.google.android.maps.driveabout.debug.EventLogPlayer;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.util.NavigationParameters;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.common.Clock;
import com.google.common.Config;
import com.google.googlenav.orientation.AndroidOrientationProvider;
import com.google.googlenav.orientation.OrientationProvider;

import java.util.Iterator;
import java.util.List;

/**
 * Takes location and orientation callbacks from the GPS, network and
 * orientation providers and passes them through a processing pipeline, to
 * ultimately arrive at their "real" destination.
 */
public class LocationPipeline {
  
  // Internal location providers that are not real location providers, but
  // feed to the "real" location providers.
  public static final String BASE_ORIENTATION_PROVIDER = "android_orientation";
  public static final String BASE_LOCATION_PROVIDER = "driveabout_base_location";

  public static final String OUTPUT_LOCATION_PROVIDER = "driveabout_hmm";
  public static final String OUTPUT_ORIENTATION_PROVIDER =
      "driveabout_orientation_filter";

  /**
   * After this many milliseconds, we should consider the last known coarse 
   * location to be stale.
   */
  private static final int NETWORK_STALE_LOCATION_THRESHOLD_MS = 60 * 1000;

  /**
   * Ratio of the accuracy needed to enter the "GPS accurate" state to the
   * accuracy at which that state is left.  This avoids flaps between the two
   * states.
   */
  private static final float GPS_ACCURACY_ENTER_RATIO = 0.6667f;
  
  /**
   * The GPS accuracy must be at most this value before the GPS is considered
   * accurate.
   */
  public static final float getGpsAccuracyEnterThreshold() {
    // Worked example: with a configured exit threshold of 30 m, the enter threshold is 30 * 0.6667
    // ≈ 20 m. A fix of 25 m keeps an accurate state but cannot create one.
    return getGpsAccuracyExitThreshold() * GPS_ACCURACY_ENTER_RATIO;
  }
  
  /**
   * While the GPS is accurate, fixes with an accuracy above this value are
   * ignored.  This avoids flapping between states.
   */
  public static final float getGpsAccuracyExitThreshold() {
    NavigationParameters params = ParameterManager.getParameters();
    return params.getGpsAccuracyThresholdMeters();
  }

  private LocationSourceInterface locationManager;
  
  // Used to get GPS status updates from Android.
  private final GpsStatusListener gpsStatusListener = new GpsStatusListener();

  // The dispatcher that output location updates are sent to.
  private LocationDispatcher dispatcher;

  private GpsFixupLocationProvider fixupProvider;
  private BaseLocationProvider baseProvider;
  private HMMLocationProvider hmmProvider;
  private TunnelProjectorLocationProvider tunnelProjector;
  private OrientationFilter orientationFilter;
  private BearingNoiseReductionLocationProvider bearingNoiseReductionProvider;
  
  private Context context;

  /**
   * Create a new LocationPipeline backed by the system location manager.
   */
  public LocationPipeline(Context context) {
    // Kept so a SystemProxy can be rebuilt in disableMockLocationManager. The testing constructor
    // leaves it null.
    this.context = context;
    // The source must be assigned before the pipeline is built, because BaseLocationProvider
    // queries it in its constructor.
    locationManager = new SystemProxy(context);
    setUpInternalLocationPipeline();
  }

  /**
   * Used for testing: create a LocationPipeline that sources its inputs from 
   * the given location source.
   */
  private LocationPipeline(LocationSourceInterface locationManager) {
    // Same ordering rule as the public constructor. The source must be set before setup.
    this.locationManager = locationManager;
    setUpInternalLocationPipeline();
  }

  /**
   * Create a location pipeline that will read input data from the given
   * location source.
   */
  public static LocationPipeline createPipelineForTesting(
      LocationSourceInterface mockLocationSource) {
    return new LocationPipeline(mockLocationSource);
  }
  
  /**
   * Sets the gps timeout, for testing.
   */
  void setGpsTimeoutForTesting(long timeout) {
    dispatcher.setGpsTimeoutForTesting(timeout);
  }
  
  /**
   * Disables overload handling, for testing.
   */
  public void disableOverloadHandlingForTesting() {
    dispatcher.disableOverloadHandlingForTesting();
  }

  /**
   * Returns true if the GPS is currently providing accurate fixes.
   */
  public boolean isGpsAccurate() {
    return baseProvider.isGpsAccurate();
  }

  /**
   * Registers under both output names, so one listener receives both locations and orientations.
   */
  public void requestLocationUpdates(DriveAboutLocationListener listener) {
    dispatcher.requestLocationUpdates(
        OUTPUT_LOCATION_PROVIDER, listener);
    dispatcher.requestLocationUpdates(
        OUTPUT_ORIENTATION_PROVIDER, listener);
  }

  public void removeLocationUpdates(DriveAboutLocationListener listener) {
    dispatcher.removeLocationUpdates(
        OUTPUT_LOCATION_PROVIDER, listener);
    dispatcher.removeLocationUpdates(
        OUTPUT_ORIENTATION_PROVIDER, listener);
  }

  /**
   * Allows hooking into LocationPipeline output for debugging purposes.
   */
  public void requestLocationUpdatesForDebug(String provider,
      DriveAboutLocationListener listener) {
    dispatcher.requestLocationUpdates(provider, listener);
  }

  /**
   * See {@link #requestLocationUpdatesForDebug(String, DriveAboutLocationListener)}
   */
  public void removeLocationUpdatesForDebug(String provider,
      DriveAboutLocationListener listener) {
    dispatcher.removeLocationUpdates(provider, listener);
  }
  
  /**
   * Sets listener that will receive updates to the accuracy of the compass.
   */
  public void setCompassAccuracyListener(CompassAccuracyListener compassAccuracyListener) {
    locationManager.setCompassAccuracyListener(compassAccuracyListener);
  }

  /**
   * Call this when it is safe to start generating location & orientation
   * callbacks.
   */
  public void onResume() {
    // Refreshes the GPS enabled flag before the cached fixes below are routed through
    // baseProvider, so the drop-network decision uses current state.
    baseProvider.onResume();
    tunnelProjector.onResume();
    
    // Send out state and location to listeners, if available.
    maybeSendLastKnownLocations();

    registerLocationUpdatesUsingDefaultGpsUpdateInterval();

    locationManager.addGpsStatusListener(gpsStatusListener);
    
    // Raw orientation arrives at the dispatcher under BASE_ORIENTATION_PROVIDER and is routed to
    // the orientation filter.
    locationManager.requestOrientationUpdates(dispatcher);
  }

  public void registerLocationUpdatesUsingDefaultGpsUpdateInterval() {
    NavigationParameters parameters = ParameterManager.getParameters();
    registerLocationUpdates(parameters.getGpsMinUpdateIntervalMs());
  }

  public void registerLocationUpdates(long minTime) {
    // Only providers present on the device are requested. A minDistance of 0 means updates are
    // limited only by minTime.
    if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
          minTime, 0, dispatcher);
    }

    if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
          minTime, 0, dispatcher);
    }
  }

  /**
   * Stop delivering location & orientations events, call this as early as
   * possible in the lifecycle.
   */
  public void onPause() {
    // The GPS timeout is cleared first, so no timeout fires while updates are being torn down.
    dispatcher.removeGpsTimeout();
    tunnelProjector.onPause();
    fixupProvider.onPause();
    removeLocationUpdates();
    locationManager.removeGpsStatusListener(gpsStatusListener);
    locationManager.removeOrientationUpdates();
  }

  public void removeLocationUpdates() {
    locationManager.removeLocationUpdates(dispatcher);
  }

  public void onActivityResume() {
    locationManager.onActivityResume();
  }

  public void onActivityPause() {
    locationManager.onActivityPause();
  }

  /**
   * Stops all location and orientation updates and shuts down the dispatcher.
   * The LocationPipeline is not expected to be used after this call.
   */
  public void onDestroy() {
    locationManager.removeLocationUpdates(dispatcher);
    locationManager.removeOrientationUpdates();
    dispatcher.onDestroy();
  }
  
  /**
   * Allows all location traffic originating at this instance's location manager
   * to be replaced by the provided {@link EventLogPlayer}. After this method, 
   * all input event listeners registered with this instance will be 
   * automatically replaced to be listening to the event log player.
   */
  public void enableMockLocationManager(EventLogPlayer eventLogPlayer) {
    replaceLocationManager(eventLogPlayer.getMockLocationManager());
  }
  
  /**
   * Replaces the current location source with a {@link SystemProxy},
   * causing this instance to be backed by a system location manager.
   */
  public void disableMockLocationManager() {
    replaceLocationManager(new SystemProxy(context));
  }
  
  /**
   * Replaces the active {@link LocationSourceInterface} and ensures that all 
   * listeners registered on this instance are switched
   * to the new location source. The new location source will immediately
   * be generating events as soon as this method returns.
   */
  private void replaceLocationManager(LocationSourceInterface newLocationManager) {
    // Order matters: pausing first unregisters every listener from the old source, and resuming
    // re-registers them on the new one. Swapping without the pause would leave the old source
    // still delivering to the dispatcher.
    onPause();
    this.locationManager = newLocationManager;
    // The fixup provider holds its own reference to the source, so it must be repointed before
    // resuming.
    fixupProvider.setLocationSource(locationManager);
    onResume();
  }
  
  public boolean isMockLocationManagerEnabled() {
    // Any source other than SystemProxy counts as mock, including one given through
    // createPipelineForTesting.
    return !(locationManager instanceof SystemProxy);
  }
  
  private void setUpInternalLocationPipeline() {
    // The dispatcher is created first because every provider below publishes into it.
    dispatcher = new LocationDispatcher();

    // Always use the configured clock.
    Clock clock = Config.getInstance().getClock();

    // Setup GPS -> driveabout_gps_fixup -> driveabout_base_location.
    fixupProvider = new GpsFixupLocationProvider(dispatcher, locationManager, clock);
    baseProvider = new BaseLocationProvider(dispatcher);

    // Setup driveabout_base_location -> driveabout_bearing_noise_reduction ->
    // driveabout_hmm, also driveabout_hmm -> tunnel_projector.
    hmmProvider = new HMMLocationProvider(dispatcher);
    tunnelProjector = new TunnelProjectorLocationProvider(dispatcher,
        dispatcher.getHandler(), clock);
    bearingNoiseReductionProvider = 
      new BearingNoiseReductionLocationProvider(dispatcher);

    // GPS gets forwarded to fixupProvider; its output and network get
    // forwarded to baseProvider.
    dispatcher.requestLocationUpdates(LocationManager.GPS_PROVIDER,
        fixupProvider);
    // Routing is by provider name. BaseLocationProvider recognises fixup output by this same
    // string, so the two must stay equal.
    dispatcher.requestLocationUpdates("driveabout_gps_fixup",
        baseProvider);
    dispatcher.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
        baseProvider);
    
    // The output of baseProvider gets forwarded to bearingNoiseReductionProvider
    // which in turn forwards to hmmProvider.
    dispatcher.requestLocationUpdates(BASE_LOCATION_PROVIDER, bearingNoiseReductionProvider);
    dispatcher.requestLocationUpdates("driveabout_bearing_noise_reduction", hmmProvider);

    // hmmProvider output is fed to tunnelProjector and fixup.
    dispatcher.requestLocationUpdates(OUTPUT_LOCATION_PROVIDER, tunnelProjector);

    // The tunnel heartbeat is connected to the HMM location provider.
    dispatcher.requestLocationUpdates("da_tunnel_heartbeat",
        hmmProvider);
  
    // Feed hmm into fixup as well.
    dispatcher.requestLocationUpdates(OUTPUT_LOCATION_PROVIDER, fixupProvider);


    // Setup android_orientation -> driveabout_orientation_filter.
    orientationFilter = new OrientationFilter(dispatcher);
    dispatcher.requestLocationUpdates(BASE_ORIENTATION_PROVIDER, orientationFilter);

    // Feed hmm into the orientation filter as well.
    dispatcher.requestLocationUpdates(OUTPUT_LOCATION_PROVIDER, orientationFilter);
  }

  /**
   * Sends the cached GPS and network locations to the dispatcher if they are
   * recent enough; otherwise reports the provider as temporarily unavailable.
   */
  private void maybeSendLastKnownLocations() {
    // Get cached location from gps only if one exists and is "recent enough".
    long currentTime = System.currentTimeMillis();
    Location gpsCachedLocation = null;
    if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
      gpsCachedLocation = locationManager.getLastKnownLocation(
          LocationManager.GPS_PROVIDER);
    }
    NavigationParameters parameters = ParameterManager.getParameters();
    int gpsTimeoutMs = parameters.getGpsTimeoutMs();

    // The cached GPS fix is replayed only if it is younger than the configured GPS timeout. A fix
    // timestamped ahead of the clock has a negative age and counts as fresh.
    if (gpsCachedLocation != null
        && (currentTime - gpsCachedLocation.getTime()) < gpsTimeoutMs) {
      // Going through the dispatcher sends the cached fix down the full chain, the same way as a
      // live one.
      dispatcher.onLocationChanged(gpsCachedLocation);
    } else {
      // With no usable cached fix, listeners get an explicit unavailable status instead of
      // silence.
      dispatcher.sendGpsStatusChanged(LocationProvider.TEMPORARILY_UNAVAILABLE, null);
    }

    // The cached location from the NETWORK_PROVIDER is reported if it is
    // less than NETWORK_STALE_LOCATION_THRESHOLD_MS old; otherwise a status
    // changed event is sent instead.
    Location networkCachedLocation = null;
    if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
      networkCachedLocation = locationManager.getLastKnownLocation(
          LocationManager.NETWORK_PROVIDER);
    }
    // Example: a network fix 45 s old is replayed. One 61 s old produces a TEMPORARILY_UNAVAILABLE
    // status for the network provider instead.
    if (networkCachedLocation != null &&
      (currentTime - networkCachedLocation.getTime()) < NETWORK_STALE_LOCATION_THRESHOLD_MS) {
      dispatcher.onLocationChanged(networkCachedLocation);
    } else {
      dispatcher.onStatusChanged(LocationManager.NETWORK_PROVIDER,
          LocationProvider.TEMPORARILY_UNAVAILABLE, null);
    }
  }

  /**
   * Sets the route used by the map matching provider.
   */
  public void setRoute(final RouteDescription route) {
    // Make sure this happens immediately, and that the route gets to map
    // matching before any location updates do.
    dispatcher.getHandler().postAtFrontOfQueue(new Runnable() {
      public void run() {
        hmmProvider.setRoute(route);
      }
    });
  }

  /**
   * Sets the travel mode used by the map matching provider.
   */
  public void setTravelMode(final int travelMode) {
    // Make sure this happens immediately, and that the mode gets to map
    // matching before any location updates do.
    dispatcher.getHandler().postAtFrontOfQueue(new Runnable() {
      public void run() {
        hmmProvider.setTravelMode(travelMode);
      }
    });
  }

  /**
   * Source of locations, GPS status and orientation for the pipeline.
   */
  interface LocationSourceInterface {
    List<String> getAllProviders();
    boolean isProviderEnabled(String type);
    Location getLastKnownLocation(String type);
    void requestLocationUpdates(String type, long minTime, float minDistance,
        DriveAboutLocationListener dispatcher);
    void removeLocationUpdates(DriveAboutLocationListener dispatcher);
    void requestOrientationUpdates(DriveAboutLocationListener listener);
    void removeOrientationUpdates();
    boolean addGpsStatusListener(GpsStatus.Listener gpsStatusChangedListener);
    void removeGpsStatusListener(GpsStatus.Listener gpsStatusChangeListener);
    GpsInfo getGpsInfo();
    float getOrientation();
    void onActivityPause();
    void onActivityResume();
    /**
     * Sets the compass accuracy listener.
     */
    void setCompassAccuracyListener(CompassAccuracyListener listener);
  }
  
  /**
   * Encapsulates the gps related information pipeline needs.
   */
  static class GpsInfo {
    private final int satellites;
    private final int satellitesUsedInFix;
    
    GpsInfo(int satellites, int satellitesUsedInFix) {
      this.satellites = satellites;
      this.satellitesUsedInFix = satellitesUsedInFix;
    }
    
    int getNumSatellites() {
      return satellites;
    }
    
    int getNumSatellitesUsedInFix() {
      return satellitesUsedInFix;
    }
  }
  
  /**
   * Adapts the {@link OrientationProvider.Callback} to a
   * common {@link DriveAboutLocationListener}, by:
   * <ul>
   *   <li> converting the orientation to a {@link OrientationUpdate},
   *   <li> using {@link #BASE_ORIENTATION_PROVIDER} as provider name,
   *   <li> and generating timestamp.
   * </ul> 
   */
  private static class OrientationListenerAdapter implements OrientationProvider.Callback {
    private DriveAboutLocationListener listener;
    private CompassAccuracyListener compassAccuracyListener;

    public void orientationChanged(float orientation, float pitch) {
      // The timestamp is wall-clock time when the callback runs.
      listener.onOrientationChanged(new OrientationUpdate(BASE_ORIENTATION_PROVIDER,
          System.currentTimeMillis(), orientation, pitch));
    }

    public void setListener(DriveAboutLocationListener listener) {
      this.listener = listener;
    }
    
    public void setCompassAccuracyListener(CompassAccuracyListener listener) {
      this.compassAccuracyListener = listener;
    }

    @Override
    public void accuracyChanged(int accuracy) {
      // The compass accuracy listener is optional. Without one, accuracy changes are dropped.
      if (compassAccuracyListener != null) {
        compassAccuracyListener.onAccuracyChanged(accuracy);
      }
    }

  }
  
  /**
   * A listener for receiving updates to compass accuracy.
   */
  public static interface CompassAccuracyListener {
    /**
     * Notifies about a change in compass accuracy.
     */
    void onAccuracyChanged(int accuracy);
    
  }
  
  /**
   * A {@link LocationSourceInterface} that proxies to a system location manager.
   */
  static class SystemProxy implements LocationSourceInterface {

    final LocationManager manager;

    private final OrientationProvider orientationProvider;
    private final OrientationListenerAdapter orientationAdapter = new OrientationListenerAdapter();

    private GpsStatus gpsStatus;

    private SystemProxy(Context context) {
      this.manager = (LocationManager) context.getSystemService(
          Context.LOCATION_SERVICE);

      // Prefers the last known GPS location, falling back to the network one.
      AndroidOrientationProvider.LocationProvider provider =
          new AndroidOrientationProvider.LocationProvider() {
        // Prefers the last GPS fix and falls back to the network one. Returns null if neither
        // provider exists or neither has a fix.
        public Location getLocation() {
          Location location = null;
          if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
              return location;
            }
          }
          if (manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
          }
          return location;

        }
      };

      AndroidOrientationProvider androidProvider = new AndroidOrientationProvider(
        provider, Config.getInstance().getClock());
      androidProvider.setContext(context);
      this.orientationProvider = androidProvider;
    }

    public Location getLastKnownLocation(String type) {
      return manager.getLastKnownLocation(type);
    }

    public List<String> getAllProviders() {
      return manager.getAllProviders();
    }

    public boolean isProviderEnabled(String type) {
      // Providers unknown to the device report as disabled.
      if (manager.getAllProviders().contains(type)) {
        return manager.isProviderEnabled(type);
      }
      return false;
    }

    public void removeLocationUpdates(DriveAboutLocationListener dispatcher) {
      manager.removeUpdates(dispatcher);
    }
    
    public void removeOrientationUpdates() {
      orientationProvider.unregisterInterest(orientationAdapter);
    }

    public void requestLocationUpdates(String type, long minTime,
        float minDistance, DriveAboutLocationListener dispatcher) {
      // Requests for a provider the device lacks are silently ignored.
      if (manager.getAllProviders().contains(type)) {
        manager.requestLocationUpdates(type, minTime, minDistance, dispatcher);
      }
    }

    public void requestOrientationUpdates(DriveAboutLocationListener listener) {
      // The listener is set before registering, so the first orientation callback already has a
      // target.
      orientationAdapter.setListener(listener);
      orientationProvider.registerInterest(orientationAdapter);
    }

    public boolean addGpsStatusListener(GpsStatus.Listener listener) {
      return manager.addGpsStatusListener(listener);
    }

    public void removeGpsStatusListener(GpsStatus.Listener listener) {
      manager.removeGpsStatusListener(listener);
    }

    public GpsInfo getGpsInfo() {
      // Passing the previous GpsStatus back lets the manager refill it rather than allocate. The
      // first call passes null.
      gpsStatus = manager.getGpsStatus(gpsStatus);
      Iterator<GpsSatellite> iterNumSats = gpsStatus.getSatellites().iterator();
      int numSats = 0;
      int numSatsUsedInFix = 0;
      // Counts every reported satellite, and separately those used in the current fix. Both are 0
      // when none are reported.
      while (iterNumSats.hasNext()) {
        ++numSats;
        GpsSatellite s = iterNumSats.next();
        if (s.usedInFix()) {
          ++numSatsUsedInFix;
        }
      }
      return new GpsInfo(numSats, numSatsUsedInFix);
    }

    public float getOrientation() {
      if (orientationProvider.hasOrientation()) {
        return orientationProvider.getOrientation();
      }
      // -1 signals that no orientation is available yet.
      return -1;
    }

    public void onActivityPause() {
      orientationProvider.activityPause();
    }

    public void onActivityResume() {
      orientationProvider.activityResume();
    }

    public void setCompassAccuracyListener(CompassAccuracyListener listener) {
      orientationAdapter.setCompassAccuracyListener(listener);
    }
  }
  
  /**
   * Bridges network coarse & GPS fine locations for use in DriveAbout: drops
   * network locations while GPS is available and marks GPS locations with
   * their accuracy state before forwarding them.
   */
  private class BaseLocationProvider extends FilterLocationListener {

    private boolean isGpsProviderEnabled;
    private int gpsProviderStatus;
    private DriveAboutLocation lastGpsLocation;
    
    private boolean isGpsAccurate;

    BaseLocationProvider(DriveAboutLocationListener upstreamListener) {
      super(BASE_LOCATION_PROVIDER, upstreamListener);

      // Initialize the isGpsProvider attributes.
      this.isGpsProviderEnabled =
        (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) &&
        (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
      this.gpsProviderStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
    }

    public void onResume() {
      this.isGpsProviderEnabled =
        (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) &&
        (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    public boolean isGpsAccurate() {
      return isGpsAccurate;
    }
    
    public boolean isGpsAvailable() {
      return isGpsProviderEnabled &&
        (gpsProviderStatus == LocationProvider.AVAILABLE);
    }

    @Override
    public void onLocationChanged(Location location) {
      String provider = location.getProvider();
      if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
        // Network fixes are dropped only when GPS is both enabled and AVAILABLE. The status starts
        // as TEMPORARILY_UNAVAILABLE, so network fixes pass until the first GPS fix or an
        // AVAILABLE status arrives.
        if (isGpsAvailable()) {
          // Ignore coarse location in favor of fine location.
          return;
        }
      } else if (provider.equals("driveabout_gps_fixup")) {
        // Any fix arriving from the fixup stage shows the GPS is live, so it is marked enabled and
        // available even if no status callback came. From then on, network fixes are dropped.
        this.isGpsProviderEnabled = true;
        this.gpsProviderStatus = LocationProvider.AVAILABLE;

        float maximumAllowed;
        // Both thresholds are read from the current parameters on every fix, so a parameter change
        // takes effect at the next GPS fix.
        if (isGpsAccurate) {
          maximumAllowed = getGpsAccuracyExitThreshold();
        } else {
          maximumAllowed = getGpsAccuracyEnterThreshold();
        }

        // Hysteresis avoids flapping between good and bad by making the
        // criteria for becoming good harder than for remaining good.
        boolean hasGoodAccuracy = (location.hasAccuracy() &&
          (location.getAccuracy() <= maximumAllowed));
        // Skips a fix only when the state is currently accurate and this fix fails the exit
        // threshold. While inaccurate, every fix is forwarded, and a poor one simply keeps the
        // state inaccurate.
        if (!(hasGoodAccuracy || !isGpsAccurate)) {
          // Ignore inaccurate updates when we had a previously accurate one. 
          return;
        }
        isGpsAccurate = hasGoodAccuracy;

        // Each GPS fix is wrapped in a new DriveAboutLocation carrying the GPS and accuracy flags.
        // Network fixes are forwarded unchanged.
        lastGpsLocation = new DriveAboutLocation(location);
        lastGpsLocation.setIsGps(true);
        lastGpsLocation.setIsGpsAccurate(isGpsAccurate);
        location = lastGpsLocation;
      }

      super.onLocationChanged(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
      if (provider.equals(LocationManager.GPS_PROVIDER)) {
        this.isGpsProviderEnabled = false;
        // Losing the provider clears the accurate state, so the next fix must meet the stricter
        // enter threshold.
        isGpsAccurate = false;
      }
    }

    @Override
    public void onProviderEnabled(String provider) {
      if (provider.equals(LocationManager.GPS_PROVIDER)) {
        this.isGpsProviderEnabled = true;
      }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
      if (provider.equals(LocationManager.GPS_PROVIDER)) {
        this.gpsProviderStatus = status;
        if (status != LocationProvider.AVAILABLE) {
          // Any status other than AVAILABLE also clears the accurate state. It leaves the enabled
          // flag alone.
          isGpsAccurate = false;
        }
      }
    }
  }
  
  private class GpsStatusListener implements GpsStatus.Listener {
    public void onGpsStatusChanged(int event) {
      GpsInfo gpsInfo = locationManager.getGpsInfo();
      // SystemProxy always returns a value. A source that returns null causes the event to be
      // neither logged nor passed to the fixup provider.
      if(gpsInfo != null) {
        EventLog.recordEventToLog(new DriveAboutEventLog.GpsStatusEvent(event,
          gpsInfo.getNumSatellites(), gpsInfo.getNumSatellitesUsedInFix()));
        fixupProvider.setGpsInfo(gpsInfo);
      }
    }
  }
}
