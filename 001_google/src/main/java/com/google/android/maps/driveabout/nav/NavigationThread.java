package com.google.android.maps.driveabout.nav;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.location.DriveAboutLocationListener;
import com.google.android.maps.driveabout.location.OrientationUpdate;
import com.google.android.maps.driveabout.routing.RouteFinderListener;
import com.google.android.maps.driveabout.routing.RouteFinderThread;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.store.TileStoreFactory;
import com.google.android.maps.driveabout.util.DriveAboutIdleHandler;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.File;

/**
 * Thread where things happen. Provides message queueing and delegates to
 * {@link NavigationInternal}.
 *
 * Note: Most of the public methods simply queue up the requests with
 * a {@link Handler}.
 *
 * Where possible, implements the methods {@code handle<Request Type>} used to
 * handle the variety of messages sent via the {@link Handler}.
 */
public class NavigationThread extends DriveAboutThread
    implements DriveAboutLocationListener, RouteFinderListener {

  private static final String TAG = "NavigationThread";

  private static final int MSG_STOP = 0;
  private static final int MSG_START = 1;
  private static final int MSG_DESTROY = 2;
  private static final int MSG_GET_DIRECTIONS = 3;
  private static final int MSG_GET_ALTERNATES = 4;
  private static final int MSG_GET_ALT_DETAILS = 5;
  private static final int MSG_GUIDE_ROUTE = 6;
  private static final int MSG_LOCATION_CHANGED = 7;
  private static final int MSG_DIRECTIONS_RESPONSE = 8;
  private static final int MSG_NETWORK_ERROR = 9;
  private static final int MSG_CANCEL_DIRECTIONS_WITH_NEW_OPTIONS = 10;
  private static final int MSG_OFFLINE_ROUTING_RESPONSE = 11;
  private static final int MSG_CANCEL_NAVIGATION = 12;

  private Handler mHandler;
  private Looper mLooper;

  private boolean mIdleHandlerSet;
  private Location mLastKnownLocation;

  private final NavigationInternal mNav;
  private boolean mStopped;

  private RouteFinderThread mRouteFinderThread;

  /**
   * This constructor creates no handler and starts no thread. The message-posting methods need
   * both, so they can't be used on an instance built this way.
   */
  protected NavigationThread() {
    mNav = null;
  }

  /**
   * Creates the navigation thread and its route finder, starts the thread and
   * waits until its handler exists.
   */
  public NavigationThread(Context ctx, DataRequestDispatcher dataRequestDispatcher,
      File debugDirectory) {
    super("NavigationThread");
    // create a router
    Router routeRequester =  new Router(dataRequestDispatcher, this);
    // create a route finder
    TileStore tileStore = TileStoreFactory.getTileStore("roadgraph");
    mRouteFinderThread = new RouteFinderThread(ctx, tileStore);
    // register the NavigationThread as a listener for route finder results
    mRouteFinderThread.setListener(this);
    // The route finder listener is registered before NavigationInternal is built and before the
    // thread starts, so no route finder result can arrive without a listener.
    mNav = new NavigationInternal(routeRequester, mRouteFinderThread, this, debugDirectory);
    // The thread starts in the stopped state, so locations are not passed to NavigationInternal
    // until MSG_START has been handled.
    mStopped = true;
    this.start();

    // Wait for the looper to be created before returning.
    synchronized (this) {
      // The loop covers wakeups that come before mHandler is set. Interrupts are swallowed, so the
      // constructor always waits until the handler exists. The lock is the same one
      // createHandler() holds, so the assignment is visible here.
      while (mHandler == null) {
        try {
          wait();
        } catch (InterruptedException ex) {
          //ignored
        }
      }
    }
  }

  public void onResponse(DirectionsRequest directionsRequest) {
    // Callbacks arrive on other threads and are posted so that NavigationInternal is only driven
    // from this thread.
    mHandler.sendMessage(mHandler.obtainMessage(MSG_DIRECTIONS_RESPONSE, directionsRequest));
  }
  
  public void onNetworkError(int reason, boolean everSucceeded) {
    // The reason and everSucceeded arguments are dropped. NavigationInternal only learns that an
    // error happened.
    mHandler.sendMessage(mHandler.obtainMessage(MSG_NETWORK_ERROR));
  }

  /**
   * Gets directions from a particular location
   *
   * Used when the user wants to start over from a different location.
   *
   * @param from The from location.
   * @param to The to location.
   * @param travelMode The travel mode.
   * @param options Additional directions options.
   */
  public void getDirections(DriveAboutLocation from, Waypoint[] to, int travelMode,
      DirectionsOption[] options) {
    // Only the destination is checked, and it is checked on the caller's thread. A null from is
    // passed through.
    if (to == null) {
      throw new IllegalArgumentException("A to location must be specified.");
    }
    mHandler.sendMessage(
        mHandler.obtainMessage(
            MSG_GET_DIRECTIONS,
            new DirectionRequestSpec(from, to, travelMode, Router.ACTION_INITIAL_REQUEST,
                options)));
  }

  /**
   * Get directions to the same destination, but with different options.
   * I.e., "driving avoiding toll roads"
   * @param from The from location.
   * @param curRoute The route whose destination and travel mode are used.
   * @param options Additional directions options.
   */
  public void getDirectionsWithNewOptions(DriveAboutLocation from, RouteDescription curRoute,
      DirectionsOption[] options) {
    // Only the old route's destination is reused, as a single waypoint. curRoute is dereferenced
    // on the caller's thread and must be non-null.
    Waypoint[] to = {
      curRoute.getTo()
    };
    mHandler.sendMessage(
        mHandler.obtainMessage(
            MSG_GET_DIRECTIONS,
            new DirectionRequestSpec(from, to, curRoute.getTravelMode(),
                Router.ACTION_REROUTE_WITH_NEW_OPTIONS, options)));
  }

  /**
   * Gets directions from a particular location.
   *
   * Used when the user wants to view alternate routes while guiding a route.
   *
   * @param from The from location.
   * @param curRoute The route for which alternates are fetched.
   */
  public void getAlternates(DriveAboutLocation from, RouteDescription curRoute) {
    mHandler.sendMessage(
        mHandler.obtainMessage(MSG_GET_ALTERNATES, new DirectionRequestSpec(from, curRoute)));
  }

  public void cancelDirectionsWithNewOptions() {
    mHandler.sendMessage(
        mHandler.obtainMessage(MSG_CANCEL_DIRECTIONS_WITH_NEW_OPTIONS));
  }

  public void onStart() {
    mHandler.sendMessage(mHandler.obtainMessage(MSG_START));
  }

  public void onStop() {
    mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP));
  }

  /**
   * The route finder is shut down directly on the caller's thread before the destroy message is
   * queued. Messages already queued are handled before MSG_DESTROY. The join waits for the looper
   * to quit, so this must not be called from this thread, because a thread joining itself never
   * returns.
   */
  public void onDestroy() {
    // Shut down the route finder thread.
    if (null != mRouteFinderThread) {
      mRouteFinderThread.onDestroy();
    }
    
    mHandler.sendMessage(mHandler.obtainMessage(MSG_DESTROY));
    try {
      this.join();
    } catch (InterruptedException ex) {
      // ignore
    }
  }

  public void onLocationChanged(Location loc) {
    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOCATION_CHANGED, loc));
  }

  /**
   * Provider, status and orientation events are ignored. Only locations are forwarded.
   */
  public void onProviderDisabled(String provider) {}
  public void onProviderEnabled(String provider) {}
  public void onStatusChanged(String provider, int status, Bundle extras) {}
  public void onOrientationChanged(OrientationUpdate update) {}

  /**
   * Calls into {@code NavigationInternal#handleGetAltDetails()}, synchronized
   * into the NavigationThread.
   */
  public void requestAlternateRouteDetails() {
    mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_ALT_DETAILS));
  }

  public void cancelNavigation() {
    mHandler.sendMessage(mHandler.obtainMessage(MSG_CANCEL_NAVIGATION));
  }

  public void handleOfflineRoute(RouteDescription route, int status) {
    mHandler.sendMessage(mHandler.obtainMessage(
        MSG_OFFLINE_ROUTING_RESPONSE, new OfflineRoutingResponseSpec(route, status)));
  }

  /**
   * @see NavigationInternal#addNavigationEventListener
   */
  public void addNavigationEventListener(NavigationEventListener listener) {
    // Listener changes, traceOneLocation and setAutoReroutingEnabled call NavigationInternal
    // directly on the caller's thread and are not queued.
    mNav.addNavigationEventListener(listener);
  }

  /**
   * @see NavigationInternal#removeNavigationEventListener
   */
  public void removeNavigationEventListener(NavigationEventListener listener) {
    mNav.removeNavigationEventListener(listener);
  }

  /**
   * @see NavigationInternal#traceOneLocation
   */
  public void traceOneLocation() {
    mNav.traceOneLocation();
  }

  /**
   * @see NavigationInternal#guideRoute
   */
  public void setRoute(RouteDescription newRoute) {
    mHandler.sendMessage(mHandler.obtainMessage(MSG_GUIDE_ROUTE, newRoute));
  }

  /**
   * Allows rerouting to be enabled without cancelling current guidance.
   * @param enable True to allow rerouting, false to disable.
   */
  public void setAutoReroutingEnabled(boolean enable) {
    if (null != mNav) {
      mNav.setAutoReroutingEnabled(enable);
    }
  }

  @Override
  public void runThread() {
    try {
      // This is a Linux nice value. 1 runs this thread slightly below default priority. Failure is
      // only logged.
      android.os.Process.setThreadPriority(1);
    } catch (SecurityException ex) {
      Util.logError(TAG, "Could not set thread priority: " + ex);
    }

    Util.logDebug(TAG, "Starting NavThread");

    createHandler();
    
    // This blocks, handling messages, until handleDestroy() quits the looper.
    Looper.loop();
    Util.logDebug(TAG, "NavThread finished");
  }

  /**
   * The method is synchronized so that notifyAll() is legal and the waiting constructor sees
   * mHandler. Looper.prepare() must come before the Handler is made, because the Handler binds to
   * this thread's looper.
   */
  private synchronized void createHandler() {
    Looper.prepare();

    mLooper = Looper.myLooper();

    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        NavigationThread.this.handleMessage(msg);
      }
    };

    notifyAll();
  }

  private void handleStart() {
    checkOnNavigationThread();
    mStopped = false;
  }

  private void handleStop() {
    checkOnNavigationThread();
    mStopped = true;
  }

  private void handleDestroy() {
    checkOnNavigationThread();
    if (mLooper != null) {
      mLooper.quit();
      mLooper = null;
    }
  }

  private void handleLocationChanged(Location loc) {
    checkOnNavigationThread();
    // GPS locations come in at a high frequency. We try to mitigate the load
    // on the NavigationInternal by filtering them through an IdleHandler and keeping
    // only the latest one in this queue. This will cause older locations to
    // get dropped and be replaced by newer ones when the older get processed
    // onLocationChanged in the IdleHandler.
    mLastKnownLocation = loc;
    // At most one idle handler is pending at a time. Locations that arrive before it runs only
    // replace mLastKnownLocation, so only the newest one is delivered.
    if (!mIdleHandlerSet) {
      Looper.myQueue().addIdleHandler(new DriveAboutIdleHandler("NavigationThread.IdleHandler") {
        @Override
        public void runThread() {
          // While stopped, the stored location is not delivered. A later location replaces it, so
          // locations seen while stopped are effectively dropped.
          if (!mStopped) {
            mNav.onLocationChanged(mLastKnownLocation);
            mLastKnownLocation = null;
          }
          // This is cleared even when stopped, so the next location registers a new idle handler.
          mIdleHandlerSet = false;
        }
      });
      mIdleHandlerSet = true;
    }
  }

  /**
   * Handles messages in the handler queue.
   *
   * @param msg The message that is going to be handled.
   */
  private void handleMessage(Message msg) {
    // Unknown message codes are ignored.
    switch (msg.what) {
      case MSG_GET_DIRECTIONS:
        DirectionRequestSpec directionsSpec = (DirectionRequestSpec) msg.obj;
        mNav.getDirections(directionsSpec.mFrom, directionsSpec.mWaypoints,
            directionsSpec.mTravelMode, directionsSpec.mActionType, directionsSpec.mOptions);
        break;
      case MSG_GET_ALTERNATES:
        DirectionRequestSpec alternatesSpec = (DirectionRequestSpec) msg.obj;
        mNav.getAlternates(alternatesSpec.mFrom, alternatesSpec.mCurrentRoute);
        break;
      case MSG_START:
        handleStart();
        break;
      case MSG_STOP:
        handleStop();
        break;
      case MSG_DESTROY:
        handleDestroy();
        break;
      case MSG_LOCATION_CHANGED:
        handleLocationChanged((Location) msg.obj);
        break;
      case MSG_CANCEL_DIRECTIONS_WITH_NEW_OPTIONS:
        mNav.cancelRerouteWithNewOptions();
        break;
      case MSG_DIRECTIONS_RESPONSE:
        DirectionsRequest request = (DirectionsRequest) msg.obj;
        mNav.handleResponse(request);
        break;
      case MSG_NETWORK_ERROR:
        mNav.handleNetworkError();
        break;
      case MSG_GET_ALT_DETAILS:
        mNav.handleGetAltDetails();
        break;
      case MSG_GUIDE_ROUTE:
        mNav.guideRoute((RouteDescription) msg.obj, false);
        break;
      case MSG_OFFLINE_ROUTING_RESPONSE:
        OfflineRoutingResponseSpec offlineSpec = (OfflineRoutingResponseSpec) msg.obj;
        mNav.handleOfflineRoutingResponse(offlineSpec.mRouteDescription, offlineSpec.mStatus);
        break;
      case MSG_CANCEL_NAVIGATION:
        // Location delivery is stopped before navigation is cancelled, so no queued idle delivery
        // reaches a cancelled navigation. MSG_START is needed to resume it.
        handleStop();
        mNav.cancelNavigation();
        break;
      default:
        break;
    }
  }

  // Thread check is currently disabled.
  private final void checkOnNavigationThread() {
  }

  /**
   * One carrier serves both directions and alternates messages. Each constructor sets the fields
   * the other form uses to null or -1.
   */
  private static class DirectionRequestSpec {

    private final DriveAboutLocation mFrom;

    private final Waypoint[] mWaypoints;

    private final int mTravelMode;

    private final RouteDescription mCurrentRoute;

    private final int mActionType;

    private final DirectionsOption[] mOptions;

    private DirectionRequestSpec(DriveAboutLocation from, Waypoint[] waypoints, int travelMode,
        int actionType, DirectionsOption[] options) {
      this.mFrom = from;
      this.mWaypoints = waypoints;
      this.mTravelMode = travelMode;
      this.mCurrentRoute = null;
      this.mActionType = actionType;
      this.mOptions = options;
    }

    private DirectionRequestSpec(DriveAboutLocation from, RouteDescription currentRoute) {
      this.mFrom = from;
      this.mWaypoints = null;
      this.mTravelMode = -1;
      this.mCurrentRoute = currentRoute;
      this.mActionType = -1;
      this.mOptions = null;
    }
  }

  /**
   * This carries an offline routing result onto the navigation thread.
   */
  private static class OfflineRoutingResponseSpec {
    private final RouteDescription mRouteDescription;
    private final int mStatus;

    private OfflineRoutingResponseSpec(RouteDescription desc, int status) {
      this.mRouteDescription = desc;
      this.mStatus = status;
    }
  }

}
