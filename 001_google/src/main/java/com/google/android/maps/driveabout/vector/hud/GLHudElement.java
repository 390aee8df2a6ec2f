package com.google.android.maps.driveabout.vector.hud;

import com.google.android.maps.driveabout.vector.GLOverlay;

/**
 * Base for elements drawn by GLHudOverlay. Elements that are not perspective draw in screen pixels
 * with the origin at bottom-left.
 */
abstract public class GLHudElement extends GLOverlay {
    private GLHudOverlay mHudOverlay;
    
    @Override
    public int getDrawOrder() {
        // Same draw order as GLHudOverlay.
        return DRAW_ORDER_HEADS_UP_DISPLAY;
    }
    
    public boolean isPerspectiveView() {
        return false;
    }
    
    /**
     * Called by GLHudOverlay when the element is added to the GLHudOverlay.
     * 
     * @param overlay the overlay this element belongs to
     */
    public void setHudOverlay(GLHudOverlay overlay) {
        mHudOverlay = overlay;
    }
    
    public GLHudOverlay getHudOverlay() {
        return mHudOverlay;
    }
    
    /**
     * If you care about hud events, override me.
     */
    public void onHudEvent() {}

}
