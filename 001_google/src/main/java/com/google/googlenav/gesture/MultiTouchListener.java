package com.google.googlenav.gesture;

/**
 * Receives rotate, scale and tilt events, one handler per event type, each returning a boolean.
 */
public interface MultiTouchListener {

    /**
     * Called when a rotate event occurs.
     * 
     * @param e The object containing event information.
     */
    public boolean handleRotateEvent(RotateEvent e);
    /**
     * Called when a scale event occurs.
     * 
     * @param e The object containing event information.
     */
    public boolean handleScaleEvent(ScaleEvent e);
    /**
     * Called when a tilt event occurs.
     * 
     * @param e The object containing event information.
     */
    public boolean handleTiltEvent(TiltEvent e);
}
