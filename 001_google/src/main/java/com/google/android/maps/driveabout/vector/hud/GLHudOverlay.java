/*
 * Groups heads-up-display elements in insertion order and passes drawing, camera updates, taps,
 * highlights and view attach and detach on to each one. Drawing takes two passes: first the
 * elements that use the map's perspective projection, then the rest in a screen-pixel orthographic
 * projection that is set up and torn down around them. Adding or removing an element, or changing
 * the on-screen-button state, sends a HUD event to every element. The element that accepted the
 * last highlight is remembered so that only it is unhighlighted.
 */
package com.google.android.maps.driveabout.vector.hud;

import android.content.res.Resources;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.RepaintCallback;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class GLHudOverlay extends GLOverlay {
  
    private final Vector<GLHudElement> mElements = new Vector<GLHudElement>();
    private HudConsole mConsole;
    private GLHudElement mHighlightedElement;
    /**
     * Volatile so a change made on one thread is seen by readers on others.
     */
    private volatile boolean mOnScreenButtons;
    
    public GLHudOverlay(Resources res) {
    }

    @Override
    public void draw(GLState glState, Camera camera, int drawMode, int pass) {
        // With no elements, the projection change below is skipped entirely.
        if (mElements.isEmpty()) return;
        
        for (GLHudElement element : mElements) {
            if (element.isPerspectiveView()) {
                element.draw(glState, camera, drawMode, pass);
            }
        }
        
        // The finally block restores both matrix stacks even if an element's draw throws.
        enterOrtho(glState, camera);
        try {
          for (GLHudElement element : mElements) {
              if (!element.isPerspectiveView()) {
                  element.draw(glState, camera, drawMode, pass);
              }
          }
        } finally {
          exitOrtho(glState);
        }
    }
    
    /**
     * Pushes the current matrix before switching modes, and exitOrtho pops the modelview one, so
     * modelview must be the active mode on entry for the pushes and pops to pair up. The
     * projection maps screen pixels with the origin at the bottom-left.
     */
    private void enterOrtho(GLState glState, Camera camera) {
        GL10 gl = glState.gl();
        gl.glPushMatrix();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        float width = camera.getScreenWidth();
        float height = camera.getScreenHeight();
        gl.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }
    
    /**
     * Pops in reverse order of enterOrtho and leaves modelview as the active mode.
     */
    private void exitOrtho(GLState glState) {
        GL10 gl = glState.gl();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }
    
    @Override
    public boolean updateCamera(Camera camera) {
        // The elements' return values are ignored; the result comes only from the superclass.
        for (GLHudElement element : mElements) {
            element.updateCamera(camera);
        }
        return super.updateCamera(camera);
    }
    
    /**
     * @return true if this HUD component was hit.
     */
    @Override
    public boolean onTap(float x, float y, Point point, Camera camera) {
        // The first element that claims the tap stops the search, so elements added earlier take
        // priority.
        for (GLHudElement element : mElements) {
            if (element.onTap(x, y, point, camera)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean onHighlight(float x, float y, Camera camera) {
        for (GLHudElement element : mElements) {
            if (element.onHighlight(x, y, camera)) {
                // Remembered so onUnhighlight reaches only this element.
                mHighlightedElement = element;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onUnhighlight() {
        if (mHighlightedElement != null) {
            mHighlightedElement.onUnhighlight();
            mHighlightedElement = null;
        }
    }
    
    /**
     * Prints the given text to the console, if there is one.
     * @param txt the text to print to the console
     */
    public void toConsole(String txt) {
        if (mConsole != null) {
            mConsole.printToScreen("[HUD] " + txt);
        }
    }
    
    @Override
    public int getDrawOrder() {
        return DRAW_ORDER_HEADS_UP_DISPLAY;
    }
    
    public void addHudElement(GLHudElement element) {
        // The back-reference is set before the event broadcast so the new element can reach the
        // overlay from onHudEvent.
        element.setHudOverlay(this);
        mElements.addElement(element);
        dispatchHudEvent();
    }

    public void removeHudElement(GLHudElement element) {
        // Removes the first matching entry; the event is broadcast even if the element was not
        // present.
        mElements.removeElement(element);
        dispatchHudEvent();
    }
    
    @Override
    public void onRemovedFromView() {
        for (GLHudElement element : mElements) {
            element.onRemovedFromView();
        }
    }
    
    @Override
    public void onAddedToView(RepaintCallback callback) {
        for (GLHudElement element : mElements) {
            element.onAddedToView(callback);
        }
    }
    
    public void onScreenButtonsActive(boolean val) {
        // short circuit
        if (val == mOnScreenButtons) return;
        mOnScreenButtons = val;
        dispatchHudEvent();
    }
    
    public boolean isOnScreenButtonsActive() {
        return mOnScreenButtons;
    }
    
    public void dispatchHudEvent() {
        for (GLHudElement element : mElements) {
            element.onHudEvent();
        }
    }
}
