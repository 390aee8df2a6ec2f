/*
 * Runs offline route finding on its own looper thread. findRoute packs its arguments into a
 * message, and the handler on this thread hands them to RouteFinderInternal, which reports to the
 * listener. The constructor starts the thread and waits until the handler exists, so messages can
 * be sent as soon as construction returns. onDestroy posts a quit message behind any pending
 * searches and joins the thread. cancelFindRoute instead acts directly, from the calling thread,
 * on the running search.
 */
package com.google.android.maps.driveabout.routing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.store.TileStore;
import com.google.android.maps.driveabout.util.DriveAboutThread;

public class RouteFinderThread extends DriveAboutThread {

  private static final String TAG = "RouteFinderThread";

  private static final int MSG_DESTROY = 0;
  private static final int MSG_FIND_ROUTE = 1;

  private Handler mHandler;
  private Looper mLooper;
  private final RouteFinderInternal mRouteFinderInternal;

  public RouteFinderThread(Context context, TileStore tileStore) {
    super("RouteFinderThread");
    mRouteFinderInternal =
        new RouteFinderInternal(context, tileStore, this);
    start();
    // Waits on this object's monitor until createHandler, running on the new thread, assigns
    // mHandler and calls notifyAll. The loop covers spurious wakeups, and an interrupt is
    // swallowed so the wait resumes.
    synchronized (this) {
      while (mHandler == null) {
        try {
          wait();
        } catch (InterruptedException e) {
          // ignore
        }
      }
    }
  }
  
  public void findRoute(DriveAboutLocation from,
      RouteDescription pathfinderRoute) {
    Util.log(TAG, "Trying to find offline route from: " + from + " to: "
        + pathfinderRoute.getTo());
    
    mHandler.sendMessage(mHandler.obtainMessage(
        MSG_FIND_ROUTE, new FindRouteParameters(from, pathfinderRoute)));
  }
  
  public void onDestroy() {
    mHandler.sendMessage(mHandler.obtainMessage(MSG_DESTROY));
    try {
      // Blocks the caller until the looper has quit and runThread has returned.
      join();
    } catch (InterruptedException e) {
      // Ignore
    }
  }

  public void cancelFindRoute() {
    mRouteFinderInternal.cancelFindRoute();
  }
  
  public void setListener(RouteFinderListener listener) {
    mRouteFinderInternal.setRouteFinderListener(listener);
  }

  @Override
  public void runThread() {
    try {
      // In Android's priority scale a larger number means lower priority, so 1 is just below the
      // default of 0. A failure is only logged.
      Process.setThreadPriority(1);
    } catch (SecurityException ex) {
      Util.logError(TAG, "Could not set thread priority: " + ex);
    }
    Util.logDebug(TAG, "Starting RouteFinderThread");
    createHandler();
    // Blocks here dispatching messages until handleDestroy quits the looper.
    Looper.loop();
    Util.logDebug(TAG, "RouteFinderThread finished");
  }

  private synchronized void createHandler() {
    Looper.prepare();
    mLooper = Looper.myLooper();
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        RouteFinderThread.this.handleMessage(message);
      }
    };
    notifyAll();
  }

  private void handleDestroy() {
    checkOnRouteFinderThread();
    if (mLooper != null) {
      mLooper.quit();
      mLooper = null;
    }
  }
  
  private void handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_DESTROY:
        handleDestroy();
        break;
      
      case MSG_FIND_ROUTE:
        FindRouteParameters params = (FindRouteParameters) msg.obj;
        mRouteFinderInternal.findRoute(params.mFrom, params.mPathfinderRoute);
        break;
    }
  }

  private final void checkOnRouteFinderThread() {
  }
  
  private static class FindRouteParameters {
    private final DriveAboutLocation mFrom;
    private final RouteDescription mPathfinderRoute;
    private FindRouteParameters(DriveAboutLocation from,
        RouteDescription pathfinderRoute) {
      mFrom = from;
      mPathfinderRoute = pathfinderRoute;
    }
  }
}
