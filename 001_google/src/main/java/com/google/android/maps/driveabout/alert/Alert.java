package com.google.android.maps.driveabout.alert;

/**
 * A sound alert that can be played immediately.
 */
public abstract class Alert {
    // Abstract volume levels, to be mapped to the platform's volume range.
    public static final int MAX_VOLUME = 7;
    
    /**
     * Play an alert.
     *
     * @param listener  called when the alert has finished playing.  Every
     *     call to this method will eventually result in a call to listener.onDone.
     */
    public abstract void play(OnDoneListener listener);
    
    /**
     * Set the volume to be used by the alert.
     *
     * @param level  a non-negative volume level.  This is an abstract level that
     *      must be mapped to the platform's supported volumes.
     */
    public abstract void setVolume(int level);
    
    /**
     * Returns whether this alert will request audio focus to play.
     */
    public boolean requiresAudioFocus() {
        // Defaults to true; subclasses override this to play without requesting audio focus.
        return true;
    }

    /**
     * Interface definition for an object that is called when an Alert
     * completes playing.
     */
    public interface OnDoneListener {
        /**
         * Receives the alert that finished, so one listener can serve several alerts.
         */
        void onDone(Alert alert);
    }
}
