package com.google.android.maps.driveabout.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.android.maps.driveabout.util.GeometryConverter;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.googlenav.location.LocationShift;
import com.google.googlenav.map.MapPoint;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dispatches location updates received from the location providers to 
 * subscribers.  This class creates and runs its own thread and implements
 * a message queue that handles asynchronous location updates sequentially.
 * <p>
 * This class also implements an overload handling algorithm.  GPS updates
 * that are superseded by newer pending GPS updates are dropped.
 */
class LocationDispatcher extends DriveAboutThread implements
    DriveAboutLocationListener {
  private static final String TAG = "LocationDispatcher";
  
  /**
   * Message codes are private to this class; handleMessage ignores any other value.
   */
  private static final int MSG_DESTROY = 10;
  private static final int MSG_REQUEST_UPDATES = 11;
  private static final int MSG_REMOVE_UPDATES = 12;
  private static final int MSG_LOCATION_CHANGED = 13;
  private static final int MSG_PROVIDER_DISABLED = 14;
  private static final int MSG_PROVIDER_ENABLED = 15;
  private static final int MSG_STATUS_CHANGED = 16;
  private static final int MSG_ORIENTATION_CHANGED = 17;
  
  private Looper mLooper;
  private Handler mHandler;
  private long mGpsTimeoutOverrideForTesting = -1;
  /**
   * Starting as TEMPORARILY_UNAVAILABLE means the first GPS fix that gets through always sends an
   * AVAILABLE status to listeners.
   */
  private int mGpsProviderStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
  /**
   * Counts GPS fixes queued but not yet handled. It is raised on the calling thread and lowered on
   * the dispatcher thread, hence atomic.
   */
  private final AtomicInteger mNumPendingGpsUpdates = new AtomicInteger(0);
  private int mNumGpsUpdatesDroppedSinceLastLog;
  private boolean mOverloadHandlingEnabled = true;
  private final LinkedList<RequestBinding> mRequestBindings = 
    new LinkedList<RequestBinding>();
  private final HashSet<LocationListener> mListeners = 
    new HashSet<LocationListener>();
  /**
   * Created once and reused, so removeCallbacks can find the instance that postDelayed queued.
   */
  private Runnable mGpsTimeoutRunnable;
  
  /**
   * Orientation update that arrived most recently from input provider.
   * Used for overload handling.
   */
  private OrientationUpdate mLastInputOrientationUpdate;
  
  /**
   * Creates a new LocationDispatcher.  This method will block until the 
   * new thread is ready to deliver updates to clients.
   */
  public LocationDispatcher() {
    super(TAG);
    start();
  
    // Same monitor that runThread notifies once mHandler is set. The loop re-checks after every
    // wake-up, so the constructor returns only after the handler exists.
    synchronized(this) {
      try {
        while (mHandler == null) {
          wait();
        }
      } catch (InterruptedException e) {
        // Do nothing.
      }
    }
  }

  /**
   * Terminates the LocationDispatcher instance.  This method will block
   * until any queued messages have finished processing and the underlying
   * thread has generally stopped.
   */
  public void onDestroy() {
    // Queued behind any pending messages, so they are all handled before the looper quits. join
    // then waits for the thread to end.
    mHandler.sendMessage(mHandler.obtainMessage(MSG_DESTROY));
    
    try {
      join();
    } catch (InterruptedException e) {
      // Do nothing.
    }
  }

  /**
   * Request location updates about a particular provider be sent to a
   * listener.  The messages associated with calling this method will
   * be queued to the dispatcher thread and handled asynchronously.
   * @param provider Which location provider to listen to.  
   * @param listener Who will be notified with the updates.
   */
  public void requestLocationUpdates(String provider,
      DriveAboutLocationListener listener) {
    RequestBinding binding = new RequestBinding(provider, listener);
    mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_UPDATES, binding));
  }

  /**
   * Removes a location update request.  The messages associated with calling
   * this method will be queued to the LocationDispatcher's thread and
   * handled asynchronously.
   */
  public void removeLocationUpdates(String provider,
      DriveAboutLocationListener listener) {
    RequestBinding binding = new RequestBinding(provider, listener);
    mHandler.sendMessage(mHandler.obtainMessage(MSG_REMOVE_UPDATES, binding));
  }

  /**
   * Gets the Handler that belongs to the LocationDispatcher's thread.
   */
  public Handler getHandler() {
    return mHandler;
  }

  /**
   * Receives updates from location providers, queues them to the underlying
   * thread and conducts an overload handling algorithm (See class javadoc.)
   */
  @Override
  public void onLocationChanged(Location location) {
    String provider = location.getProvider();
    boolean isGps = provider.equals(LocationManager.GPS_PROVIDER);
    if (isGps) {
      // Must be counted before the message is queued. Otherwise the dispatcher could handle it
      // first and see a stale count.
      mNumPendingGpsUpdates.incrementAndGet();
    }
    
    if (isGps || provider.equals(LocationManager.NETWORK_PROVIDER)) {
      MapPoint mapPoint = GeometryConverter.toMapPoint(location);
      // Only GPS and network fixes are shifted. MapPoint holds microdegrees, so 37422000 becomes
      // 37.422 degrees.
      if (LocationShift.needsShift(mapPoint)) {
        mapPoint = LocationShift.getInstance().getShiftedLPPoint(mapPoint);
        location.setLatitude(mapPoint.getLatitude() * 1E-6);
        location.setLongitude(mapPoint.getLongitude() * 1E-6);
      }
    }
    
    // Calls made on the dispatcher thread itself are handled at once rather than queued behind the
    // current message.
    if (isOnLocationThread()) {
      handleLocationChanged(location);
    } else {
      Message msg = mHandler.obtainMessage(MSG_LOCATION_CHANGED, location);
      mHandler.sendMessage(msg);      
    }
  }

  @Override
  public void onProviderDisabled(String provider) {
    if (isOnLocationThread()) {
      handleProviderDisabled(provider);
    } else {
      Message msg = mHandler.obtainMessage(MSG_PROVIDER_DISABLED, provider);
      mHandler.sendMessage(msg);
    }
  }

  @Override
  public void onProviderEnabled(String provider) {
    if (isOnLocationThread()) {
      handleProviderEnabled(provider);
    } else {
      Message msg = mHandler.obtainMessage(MSG_PROVIDER_ENABLED, provider);
      mHandler.sendMessage(msg);
    }
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    // GPS status is reported through sendGpsStatusChanged instead.
    if (!provider.equals(LocationManager.GPS_PROVIDER)) {
      if (isOnLocationThread()) {
        handleStatusChanged(provider, status);
      } else {
        // The status travels in arg1 and the provider in obj, as handleMessage expects.
        Message msg = mHandler.obtainMessage(MSG_STATUS_CHANGED, status, 0, 
          provider);
        mHandler.sendMessage(msg);
      }
    }
  }

  @Override
  public void onOrientationChanged(OrientationUpdate update) {    
    /*
     * If base orientation is being polled too frequently, only retain the most
     * recently received base orientation
     */
    if (update.getProvider().equals("driveabout_base_location")
        && mOverloadHandlingEnabled) {
      // Only the most recent base-location orientation stays queued. The previous pending one is
      // dropped before the new one is queued.
      mHandler.removeMessages(MSG_ORIENTATION_CHANGED,
          mLastInputOrientationUpdate);
      mLastInputOrientationUpdate = update;
    }
    if (isOnLocationThread()) {
      handleOrientationChanged(update);
    } else {
      Message msg = mHandler.obtainMessage(MSG_ORIENTATION_CHANGED, update);
      mHandler.sendMessage(msg);
    }
  }
  
  public void sendGpsStatusChanged(int status, Bundle extras) {
    if (isOnLocationThread()) {
      handleStatusChanged(LocationManager.GPS_PROVIDER, status);
    } else {
      Message msg = mHandler.obtainMessage(MSG_STATUS_CHANGED, status, 0, 
        LocationManager.GPS_PROVIDER);
      mHandler.sendMessage(msg);
    }
  }
  
  @Override
  public void runThread() {
    Looper.prepare();
    mLooper = Looper.myLooper();
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        LocationDispatcher.this.handleMessage(message);
      }
    };
    
    // Unblock any threads waiting on construction.
    synchronized (this) {
      notifyAll();
    }
    
    Looper.loop();
  }

  /**
   * Removes any pending GPS time-out messages.
   */
  public void removeGpsTimeout() {
    if (mGpsTimeoutRunnable != null) {
      mHandler.removeCallbacks(mGpsTimeoutRunnable);
    }
  }
  
  /**
   * Schedules a new GPS time-out message to be sent after the configured
   * GPS timeout, or after the testing override if one is set.
   */
  private void postGpsTimeout() {
    if (mGpsTimeoutRunnable == null) {
      mGpsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
          // Runs on the dispatcher thread, so sendGpsStatusChanged handles the status directly.
          mGpsProviderStatus = 
            LocationProvider.TEMPORARILY_UNAVAILABLE;
          sendGpsStatusChanged(mGpsProviderStatus, null);
        }
      };
    }
    
    // Any override of zero or more wins. The default of -1 falls back to the configured timeout.
    long delayInMs = mGpsTimeoutOverrideForTesting >= 0
    ? mGpsTimeoutOverrideForTesting
    : ParameterManager.getParameters().getGpsTimeoutMs();
    
    mHandler.postDelayed(mGpsTimeoutRunnable, delayInMs);
  }
  
  /**
   * Allows the GPS timeout delay to be overridden for testing.
   */
  public void setGpsTimeoutForTesting(long delayInMs) {
    mGpsTimeoutOverrideForTesting = delayInMs;
  }
  
  private void handleMessage(Message message) {
    switch (message.what) {
      case MSG_DESTROY:
        handleDestroy();
        break;
      case MSG_REQUEST_UPDATES:
        handleRequestUpdates((RequestBinding) message.obj);
        break;
      case MSG_REMOVE_UPDATES:
        handleRemoveUpdates((RequestBinding) message.obj);
        break;
      case MSG_LOCATION_CHANGED:
        handleLocationChanged((Location) message.obj);
        break;
      case MSG_PROVIDER_DISABLED:
        handleProviderDisabled((String) message.obj);
        break;
      case MSG_PROVIDER_ENABLED:
        handleProviderEnabled((String) message.obj);
        break;
      case MSG_STATUS_CHANGED:
        handleStatusChanged((String) message.obj, message.arg1);
        break;
      case MSG_ORIENTATION_CHANGED:
        handleOrientationChanged((OrientationUpdate) message.obj);
        break;
    }
  }
  
  private void handleDestroy() {
    checkOnLocationThread();
    if (mLooper != null) {
      mLooper.quit();
      mLooper = null;
    }
  }
  
  private void handleRequestUpdates(RequestBinding binding) {
    checkOnLocationThread();
    // Remove then add keeps at most one equal binding and moves a repeated request to the end of
    // the list.
    mRequestBindings.remove(binding);
    mRequestBindings.add(binding);
    mListeners.add(binding.getListener());
  }
  
  private void handleRemoveUpdates(RequestBinding binding) {
    checkOnLocationThread();
    mRequestBindings.remove(binding);
    // A listener keeps receiving provider and status events while any of its bindings remain,
    // whatever the provider.
    for (RequestBinding candidate : mRequestBindings) {
      if (candidate.getListener() == binding.getListener()) {
        return;
      }
    }
    mListeners.remove(binding.getListener());
  }
  
  private void handleLocationChanged(Location location) {
    checkOnLocationThread();
    if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
      // If the count is still above zero, a newer GPS fix is waiting, so this one is dropped.
      // Three queued fixes give counts 2, 1, 0 as they are handled. Only the third is delivered,
      // and "Dropped gps updates: 2" is logged.
      int numPendingGpsUpdates = mNumPendingGpsUpdates.decrementAndGet();
      if (numPendingGpsUpdates > 0 && mOverloadHandlingEnabled) {
        mNumGpsUpdatesDroppedSinceLastLog++;
        return;
      } else if (mNumGpsUpdatesDroppedSinceLastLog > 0) {
        Util.logDebug(TAG, "Dropped gps updates: " 
            + mNumGpsUpdatesDroppedSinceLastLog);
        mNumGpsUpdatesDroppedSinceLastLog = 0;
      }
      
      // Listeners are notified only when the status changes, not on every fix.
      if (mGpsProviderStatus !=
          LocationProvider.AVAILABLE) {
        mGpsProviderStatus = LocationProvider.AVAILABLE;
        sendGpsStatusChanged(mGpsProviderStatus, null);
      }
    } else if ((location.getProvider().equals("driveabout_base_location")
        || location.getProvider().equals("da_tunnel_heartbeat")) 
            && ((DriveAboutLocation)location).isGps()){
      // Restart the GPS time-out for GPS-based derived locations.
      removeGpsTimeout();
      // Pushes the timeout back by a full delay. If no GPS-based derived location arrives in time,
      // the runnable marks GPS TEMPORARILY_UNAVAILABLE.
      postGpsTimeout();
    }
    
    // Location updates go only to bindings for the provider of the fix. Provider and status events
    // go to every listener.
    for (RequestBinding binding : mRequestBindings) {
      if (binding.getProvider().equals(location.getProvider())) {
        binding.getListener().onLocationChanged(location);
      }
    }
  }
  
  private void handleProviderDisabled(String provider) {
    checkOnLocationThread();
    for (LocationListener listener : mListeners) {
      listener.onProviderDisabled(provider);
    }
  }
  
  private void handleProviderEnabled(String provider) {
    checkOnLocationThread();
    for (LocationListener listener : mListeners) {
      listener.onProviderEnabled(provider);
    }
  }
  
  private void handleStatusChanged(String provider, int status) {
    checkOnLocationThread();
    for (LocationListener listener : mListeners) {
      listener.onStatusChanged(provider, status, null);
    }
  }
  
  private void handleOrientationChanged(OrientationUpdate orientation) {
    String provider = orientation.getProvider();
    for (RequestBinding binding : mRequestBindings) {
      if (binding.getProvider().equals(provider)) {
        binding.mListener.onOrientationChanged(orientation);
      }
    }
  }
  
  private final void checkOnLocationThread() {
  }
  
  private boolean isOnLocationThread() {
    return Thread.currentThread() == this;
  }
  
  void disableOverloadHandlingForTesting() {
    mOverloadHandlingEnabled = false;
  }
  
  private class RequestBinding {
    private final String mProvider;
    private final DriveAboutLocationListener mListener;
    
    RequestBinding(String provider, DriveAboutLocationListener listener) {
      mProvider = provider;
      mListener = listener;
    }
    
    public String getProvider() {
      return mProvider;
    }
    
    public LocationListener getListener() {
      return mListener;
    }
    
    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (o instanceof RequestBinding) {
        RequestBinding b = (RequestBinding) o;
        result = mProvider.equals(b.mProvider) && 
            mListener.equals(b.mListener);
      }
      return result;
    }
    
    @Override
    public int hashCode() {
      // Uses the same two fields as equals, so equal bindings hash alike in collections.
      return mProvider.hashCode() * 37 + mListener.hashCode();
    }
  }
}
