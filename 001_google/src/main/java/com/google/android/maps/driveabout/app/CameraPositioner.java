package com.google.android.maps.driveabout.app;

import android.location.Location;

import com.google.android.maps.driveabout.model.SubPolyline;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.CameraPosition;
import com.google.android.maps.driveabout.vector.MyLocationOverlay;

/**
 * Interface definition that provides common way of computing what
 * CameraPosition should be used in response to location, inspect, and other
 * events. 
 * <p>
 * Maintains a Camera object to be used in the calculation. This camera object
 * is lazily initialized. Subclasses should not reuse camera objects.
 */
public abstract class CameraPositioner {
  /**
   * Null until the first setUpInternalCamera call. After that the same instance is reused and only
   * repositioned or resized.
   */
  protected Camera mCamera;
  /**
   * Margins are stored in screen pixels for subclasses to apply. Nothing here reads them.
   */
  protected int mBottomMargin;
  protected int mChevronMargin;
  
  /**
   * Sets up the internal camera for positioning.
   * @param pos the camera position to apply
   * @param screenWidth map width on the screen in pixels
   * @param screenHeight map height on the screen in pixels
   * @param dpi screen density
   */
  protected void setUpInternalCamera(CameraPosition pos, int screenWidth,
      int screenHeight, float dpi) {
    // The first call builds the camera at the given size. Later calls resize it only when width,
    // height or density differ, and always apply the new position.
    if (mCamera == null) {
      mCamera = new Camera(pos, screenWidth, screenHeight, dpi);
    } else {
      // Update the screen size if needed.
      float screenDensity = mCamera.getScreenDensity();
      if ((screenWidth != mCamera.getScreenWidth())
          || (screenHeight != mCamera.getScreenHeight())
          || (dpi != screenDensity)) {
        mCamera.setScreenDimensions(screenWidth, screenHeight, dpi);
      }
      mCamera.setPosition(pos);
    }
  }

  /**
   * Sets the map margin.
   * 
   * @param marginHeight margin in screen pixels applied to bottom of map
   */
  public void setBottomMargin(int marginHeight) {
    mBottomMargin = marginHeight;
  }
  
  /**
   * Sets the margin around the chevron.
   * 
   * @param marginHeight margin in screen pixels around chevron
   */
  public void setChevronMargin(int marginHeight) {
    mChevronMargin = marginHeight;
  }

  /**
   * Determines the CameraPosition needed for displaying the location of the
   * device while the user is navigating or waiting to navigate. 
   * 
   * @param currentCp gives existing camera position
   * @param loc location reported by the location updates system
   * @param overlayLocation position computed by MyLocationOverlay
   * @param nextStep the next step in the route, or null if there is none
   * @param speed the current speed in meters per second
   * @param screenWidth map width on the screen in pixels
   * @param screenHeight map height on the screen in pixels
   * @param dpi screen density
   * @return new CameraPosition for viewing location
   */
  public abstract CameraPosition positionForFollowLocation(CameraPosition currentCp,
      Location loc, MyLocationOverlay.Location overlayLocation, Step nextStep, float speed,
      int screenWidth, int screenHeight, float dpi);
  
  /**
   * Determines the CameraPosition needed for displaying the route
   * while the user is previewing a route before navigation.
   * 
   * @param currentCp gives existing camera position
   * @param selectionPoint the point to center on, or null to use the current camera
   * @param routePolyline the route polyline to show
   * @param screenWidth map width on the screen in pixels
   * @param screenHeight map height on the screen in pixels
   * @param dpi screen density
   * @return new CameraPosition for viewing route
   */
  public abstract CameraPosition positionForInspectRoute(CameraPosition currentCp,
      Location selectionPoint, SubPolyline routePolyline, int screenWidth,
      int screenHeight, float dpi);
  
  /**
   * Determines the CameraPosition needed for displaying traffic incidents
   * while the user is previewing a route before navigation.
   * 
   * @param currentCp gives existing camera position
   * @param selectionPoint the point to center on, or null to use the current camera
   * @param screenWidth map width on the screen in pixels
   * @param screenHeight map height on the screen in pixels
   * @param dpi screen density
   * @return new CameraPosition for viewing selection point
   */
  public abstract CameraPosition positionForInspectTraffic(CameraPosition currentCp,
      Location selectionPoint, int screenWidth,
      int screenHeight, float dpi);
  
  /**
   * Determines the CameraPosition needed for the inspect step event.
   * 
   * @param currentCp gives existing camera position
   * @param event details about the step
   * @return new CameraPosition for inspecting step
   */
  public abstract CameraPosition positionForInspectStep(CameraPosition currentCp,
      Step event, boolean isFirst);
  
  /**
   * Determines the CameraPosition needed for changing between positioners. The
   * start and end Camera instances should align. This routine should produce
   * a CameraPosition somewhere in between these positions, where 0 is the
   * start position and 1 is the final position. The parameter t gives the 
   * blending amount.
   * 
   * @param currentCp gives existing camera position
   * @param t a number from 0 to 1 that gives the interpolation amount
   * @return new CameraPosition for changing on-route automotive mode
   */
  public abstract CameraPosition positionForPositionerChange(CameraPosition currentCp, float t);

  /**
   * Zooms out the given camera position so that a circle of the given radius will be visible
   * around the position's center.  It does not zoom in if the current zoom allows showing
   * that radius.
   * 
   * @param currentCp gives existing camera position
   * @param radiusInMeters radius of circle to put in view
   * @param screenWidth map width on the screen in pixels
   * @param screenHeight map height on the screen in pixels
   * @param dpi screen density
   * @return the new camera position, possibly the same if already zoomed tightly enough
   */
  public CameraPosition zoomOutToFitRadius(CameraPosition currentCp,
        float radiusInMeters, int screenWidth, int screenHeight, float dpi) {
    // A zero or negative radius returns currentCp unchanged, and the camera is not set up.
    boolean fitRadius = !(radiusInMeters <= 0);
    if (fitRadius) {
      setUpInternalCamera(currentCp, screenWidth, screenHeight, dpi);
      // The full diameter is fitted into the shorter screen side. For example, on 480 x 800 a 100
      // m radius means 200 m across 480 pixels.
      int s = Math.min(screenWidth, screenHeight);
      float z = mCamera.getZoomToFitModelSize(2 * radiusInMeters, s);
      // This only zooms out. A position whose zoom is already at or below z is returned as it is.
      if (currentCp.getZoom() > z) {
        // Target, viewing angle, bearing and look-ahead are kept. Only the zoom is replaced.
        CameraPosition cp = new CameraPosition(currentCp.getTarget(), z,
            currentCp.getViewingAngle(),
            currentCp.getBearing(), currentCp.getLookAhead());
        currentCp = cp;
      }
    }
    return currentCp;
  }
}
