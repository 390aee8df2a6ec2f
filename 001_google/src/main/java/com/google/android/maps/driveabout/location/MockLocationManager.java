/*
 * Replays recorded events through the same interface a live location source offers, so the rest of
 * the pipeline sees them as live data. A caller feeds each logged event to replayLocationEvent or
 * replayGpsStatusEvent. These update the cached last-known locations, provider-enabled flags,
 * orientation and GPS info, and then notify the listeners registered for that provider. The query
 * methods only read that cached state. Replay and listener-list methods are synchronized on the
 * instance, but setLastKnownLocation, getLastKnownLocation, getAllProviders and isProviderEnabled
 * are not.
 */
package com.google.android.maps.driveabout.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.driveabout.debug.DriveAboutEventLog;
import com.google.android.maps.driveabout.vectordebug.EventLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Location source that replays logged location, orientation and GPS status
 * events to its listeners.
 */
public class MockLocationManager implements LocationPipeline.LocationSourceInterface {

  /**
   * Cached per provider: written by setLastKnownLocation and by replayed location-changed events,
   * read by getLastKnownLocation; null until one of those sets it.
   */
  private Location mLastKnownGpsLocation;
  private Location mLastKnownNetworkLocation;

  /**
   * Pairs a provider name with a listener. equals and hashCode compare both fields by value, so
   * one listener registered for GPS and for network has two entries, and List.remove can find an
   * existing pair.
   */
  private static class ListenerInfo {
    final String mProvider;
    final DriveAboutLocationListener mListener;

    ListenerInfo(String provider, DriveAboutLocationListener listener) {
      mProvider = provider;
      mListener = listener;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof ListenerInfo) {
        ListenerInfo other = (ListenerInfo)obj;
        return other.mProvider.equals(mProvider) &&
            other.mListener.equals(mListener);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return mProvider.hashCode() * 31 + mListener.hashCode();
    }
  }

  /**
   * Stays -1 until the first orientation event is replayed; getOrientation returns it as-is.
   */
  private float mOrientation = -1.0f;

  // If true, uses the real clock time instead of the timestamps stored in
  // the event log.
  private boolean mSendRealTime = true;

  /**
   * Notification follows list order; a repeated request moves its entry to the end.
   */
  private final List<ListenerInfo> mLocationListeners =
      new LinkedList<ListenerInfo>();
  private final List<GpsStatus.Listener> mGpsStatusListeners =
      new LinkedList<GpsStatus.Listener>();

  /**
   * Null until the first GPS status event is replayed.
   */
  private LocationPipeline.GpsInfo mGpsInfo;

  private boolean mIsGpsEnabled = true;
  private boolean mIsNetworkLocationProviderEnabled = true;

  /**
   * Holds at most one orientation listener; each request replaces the previous one.
   */
  private DriveAboutLocationListener mOrientationListener;

  /**
   * Providers other than GPS and network are silently ignored.
   */
  public void setLastKnownLocation(String provider, Location location) {
    if (LocationManager.GPS_PROVIDER.equals(provider)) {
      mLastKnownGpsLocation = location;
    } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
      mLastKnownNetworkLocation = location;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Location getLastKnownLocation(String provider) {
    if (LocationManager.GPS_PROVIDER.equals(provider)) {
      return mLastKnownGpsLocation;
    } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
      return mLastKnownNetworkLocation;
    } else {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> getAllProviders() {
    List<String> providerNames = new ArrayList<String>();

    // Disabled providers are left out, so a replayed disabled event removes that provider from
    // this list; the result is a new list on each call.
    if (mIsGpsEnabled) {
      providerNames.add(LocationManager.GPS_PROVIDER);
    }
    if (mIsNetworkLocationProviderEnabled) {
      providerNames.add(LocationManager.NETWORK_PROVIDER);
    }

    return providerNames;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isProviderEnabled(String provider) {
    // Calls equals on the argument, so a null provider throws NullPointerException.
    if (provider.equals(LocationManager.GPS_PROVIDER)) {
      return mIsGpsEnabled;
    } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
      return mIsNetworkLocationProviderEnabled;
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void removeLocationUpdates(
      DriveAboutLocationListener listener) {
    // Matches by identity rather than equals and removes every entry of the listener, whatever its
    // provider.
    for (Iterator<ListenerInfo> itr = mLocationListeners.iterator();
        itr.hasNext(); ) {
      ListenerInfo info = itr.next();
      if (info.mListener == listener) {
        itr.remove();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void requestLocationUpdates(String provider,
                                                  long minTime,
                                                  float minDistance,
                                                  DriveAboutLocationListener listener) {
    // Removing the equal pair first keeps at most one entry per provider and listener. minTime and
    // minDistance are not stored, so every matching event is delivered.
    ListenerInfo newListenerInfo = new ListenerInfo(provider, listener);
    mLocationListeners.remove(newListenerInfo);
    mLocationListeners.add(newListenerInfo);
  }

  @Override
  public void removeOrientationUpdates() {
    mOrientationListener = null;
  }

  @Override
  public void requestOrientationUpdates(DriveAboutLocationListener listener) {
    mOrientationListener = listener;
  }

  @Override
  public void setCompassAccuracyListener(
      LocationPipeline.CompassAccuracyListener accuracyListener) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized boolean addGpsStatusListener(GpsStatus.Listener listener) {
    boolean added = false;
    // contains uses equals, so adding a listener that is already present returns false and leaves
    // the list unchanged.
    if (!mGpsStatusListeners.contains(listener)) {
      mGpsStatusListeners.add(listener);
      added = true;
    }
    return added;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void removeGpsStatusListener(GpsStatus.Listener listener) {
    mGpsStatusListeners.remove(listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized LocationPipeline.GpsInfo getGpsInfo() {
    return mGpsInfo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized float getOrientation() {
    return mOrientation;
  }

  /**
   * No-op.
   */
  @Override
  public void onActivityPause() {
  }

  /**
   * No-op.
   */
  @Override
  public void onActivityResume() {
  }

  /**
   * Determines when this instance sends a location event.
   * When true, the clock time of the device is used.
   * When false, the timestamp in the event log is used.
   * Defaults to true.
   */
  public void setSendRealTime(boolean sendRealTime) {
    mSendRealTime = sendRealTime;
  }

  public boolean getSendRealTime() {
    return mSendRealTime;
  }

  /**
   * Handles a location event by notifying all the associated location
   * listeners.
   *
   * @return whether the event was a location event and was handled.
   */
  public synchronized boolean replayLocationEvent(EventLog.Event event) {
    // Any other event type returns false and changes nothing.
    if (event instanceof DriveAboutEventLog.LocationEvent) {
      DriveAboutEventLog.LocationEvent locationEvent =
          (DriveAboutEventLog.LocationEvent)event;
      String provider = locationEvent.getProvider();
      if (locationEvent instanceof DriveAboutEventLog.LocationChangedEvent){
        DriveAboutEventLog.LocationChangedEvent locationChangedEvent =
            (DriveAboutEventLog.LocationChangedEvent)locationEvent;
        // Works on a copy so that setting the provider and time leaves the logged event's Location
        // unchanged.
        Location location = new Location(locationChangedEvent.getLocation());
        location.setProvider(provider);
        if (mSendRealTime) {
          // With real time on, the fix carries the current wall-clock time instead of the logged
          // timestamp.
          location.setTime(System.currentTimeMillis());
        }

        // The cache is updated before listeners run, so a listener that calls getLastKnownLocation
        // inside its callback sees this fix.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
          mLastKnownGpsLocation = location;
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
          mLastKnownNetworkLocation = location;
        }

        // Only entries whose provider equals the event's provider are notified. Callbacks run
        // while this instance's lock is held.
        for (ListenerInfo info : mLocationListeners) {
          if (info.mProvider.equals(provider)) {
            info.mListener.onLocationChanged(location);
          }
        }
      } else if (locationEvent instanceof
          DriveAboutEventLog.LocationProviderEnabledEvent){
        // Listeners are notified even when the provider was already enabled; the flag is simply
        // set again.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
          mIsGpsEnabled = true;
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
          mIsNetworkLocationProviderEnabled = true;
        }
        for (ListenerInfo info : mLocationListeners) {
          if (info.mProvider.equals(provider)) {
            info.mListener.onProviderEnabled(provider);
          }
        }
      } else if (locationEvent instanceof
          DriveAboutEventLog.LocationProviderDisabledEvent) {
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
          mIsGpsEnabled = false;
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
          mIsNetworkLocationProviderEnabled = false;
        }
        for (ListenerInfo info : mLocationListeners) {
          if (info.mProvider.equals(provider)) {
            info.mListener.onProviderDisabled(provider);
          }
        }
      } else if (locationEvent instanceof
          DriveAboutEventLog.LocationProviderStatusChangedEvent) {
        DriveAboutEventLog.LocationProviderStatusChangedEvent
            statusEvent = (DriveAboutEventLog.LocationProviderStatusChangedEvent)
            locationEvent;
        // Status changes are only forwarded to listeners; no status is cached.
        for (ListenerInfo info : mLocationListeners) {
          if (info.mProvider.equals(provider)) {
            info.mListener.onStatusChanged(provider,
                statusEvent.getStatus(), statusEvent.getExtras());
          }
        }
      } else if (locationEvent instanceof
            DriveAboutEventLog.OrientationChangedEvent) {
        DriveAboutEventLog.OrientationChangedEvent orientationEvent =
            (DriveAboutEventLog.OrientationChangedEvent)locationEvent;
        // The orientation is stored even when no listener is registered, so getOrientation
        // reflects the latest event.
        mOrientation = orientationEvent.getOrientationUpdate().getOrientation();
        if (mOrientationListener != null) {
          OrientationUpdate update = orientationEvent.getOrientationUpdate();
          // With real time on, the event's update gets the current wall-clock time before it is
          // delivered.
          if (mSendRealTime) {
            update.setTime(System.currentTimeMillis());
          }
          mOrientationListener.onOrientationChanged(
              orientationEvent.getOrientationUpdate());
        }
      }
      // Every LocationEvent counts as handled, including subtypes none of the branches above
      // match.
      return true;
    }
    return false;
  }

  /**
   * Handles a GpsStatus event by notifying all the associated GpsStatus
   * listeners.
   * @return {@code true} if a GpsStatus event was handled
   */
  public synchronized boolean replayGpsStatusEvent(EventLog.Event event) {
    if (event instanceof DriveAboutEventLog.GpsStatusEvent) {
      DriveAboutEventLog.GpsStatusEvent gpsEvent =
          (DriveAboutEventLog.GpsStatusEvent)event;
      // Replaces the satellite and used-in-fix counts that getGpsInfo returns; this happens before
      // listeners are called so they can read the new counts.
      mGpsInfo = new LocationPipeline.GpsInfo(gpsEvent.getNumSatellites(),
          gpsEvent.getNumUsedInFix());
      for (GpsStatus.Listener listener : mGpsStatusListeners) {
        // Listeners receive only the event type; the counts are available through getGpsInfo.
        listener.onGpsStatusChanged(gpsEvent.getType());
      }
      return true;
    }
    return false;
  }
}
