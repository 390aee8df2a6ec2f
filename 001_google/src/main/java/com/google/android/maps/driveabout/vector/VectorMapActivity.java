package com.google.android.maps.driveabout.vector;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.maps.driveabout.Util;

import java.util.ArrayList;
import java.util.List;

public class VectorMapActivity extends Activity {
  private static final String TAG = "VectorMapActivity";
  private final List<LifecycleListener> mLifecycleListeners =
      new ArrayList<LifecycleListener>();

  private VectorMapSavedState mState;
  private VectorMapView mMapView;

  /**
   * Adding a listener that is already present has no effect, so each listener is called once per
   * event.
   */
  public synchronized void addLifecycleListener(LifecycleListener lifecycleListener) {
    if (!mLifecycleListeners.contains(lifecycleListener)) {
      mLifecycleListeners.add(lifecycleListener);
    }
  }

  public synchronized void removeLifecycleListener(LifecycleListener lifecycleListener) {
    mLifecycleListeners.remove(lifecycleListener);
  }

  @Override
  public void onCreate(Bundle icicle) {
    Util.logDebug(TAG, "onCreate");
    super.onCreate(icicle);
    // The last argument is the raw resource holding the tile encryption key.
    VectorGlobalState.initialize(this, VectorGlobalState.DRIVEABOUT_TILE_STORES, "DriveAbout",
        R.raw.tile_key);
    mState = VectorMapSavedState.loadFromBundle(icicle);
  }

  /**
   * Cache the MapView and restore the saved camera position, if any.
   *
   * @param mapView The MapView
   */
  protected void setMapView(VectorMapView mapView) {
    mMapView = mapView;
    if (mState != null) {
      VectorMapController controller = mMapView.getController();
      controller.animateTo(mState.getPosition(), 0);
    }
  }

  /**
   * Called by subclasses to return the MapView.
   *
   * @return mapView the cached MapView
   */
  protected VectorMapView getMapView() {
    return mMapView;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Nothing is saved before setMapView has been called.
    if (mMapView != null) {
      VectorMapController controller = mMapView.getController();
      VectorMapSavedState state =
          new VectorMapSavedState(controller.getCurrentCameraPosition());
      state.saveToBundle(savedInstanceState);
    }
  }

  @Override
  public void onDestroy() {
    Util.logDebug(TAG, "onDestroy");
    super.onDestroy();
    // Listeners are cleared after the destroy callback so none receives later events. The lock is
    // reentrant, so a listener may add or remove listeners from inside a callback; a copy of the
    // list is iterated.
    synchronized (this) {
      for (LifecycleListener lifecycleListener :
          new ArrayList<LifecycleListener>(mLifecycleListeners)) {
        lifecycleListener.onDestroy();
      }
      mLifecycleListeners.clear();
    }
    if (mMapView != null) {
      mMapView.onDestroy();
    }
  }

  @Override
  public void onPause() {
    Util.logDebug(TAG, "onPause");
    super.onPause();
    synchronized (this) {
      // Listeners are paused before the map view; onResume resumes in the reverse order.
      for (LifecycleListener lifecycleListener :
          new ArrayList<LifecycleListener>(mLifecycleListeners)) {
        lifecycleListener.onPause();
      }
    }
    if (mMapView != null) {
      mMapView.onPause();
    }
  }

  @Override
  public void onResume() {
    Util.logDebug(TAG, "onResume");
    super.onResume();
    if (mMapView != null) {
      mMapView.onResume();
    }
    synchronized (this) {
      for (LifecycleListener lifecycleListener :
          new ArrayList<LifecycleListener>(mLifecycleListeners)) {
        lifecycleListener.onResume();
      }
    }
  }

  @Override
  public void onLowMemory() {
    if (mMapView != null) {
      mMapView.onLowMemory();
    }
  }

}
