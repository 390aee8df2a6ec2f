package com.google.android.maps.driveabout.vector;

/**
 * Defines a simple lifecycle listener interface, for objects which wish to receive
 * notifications when corresponding Activity lifecycle is invoked.
 */
public interface LifecycleListener {
    /**
     * Notifies the subscriber that the Activity is being paused.
     */
    public void onPause();
    
    /**
     * Notifies the subscriber that the Activity is being resumed.
     */    
    public void onResume();

    /**
     * Notifies the subscriber that the Activity is being destroyed.
     */
    public void onDestroy();

    /**
     * Notifies the subscriber that the Activity has received a low memory warning.
     */
    public void onLowMemory();
}
