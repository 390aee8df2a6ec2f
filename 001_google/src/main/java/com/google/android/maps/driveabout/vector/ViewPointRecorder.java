package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.WrappedRectangle2D;
import com.google.googlenav.datarequest.DataRequestDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Code to track the most recent viewpoint and zoom level, and
 * send {@code sts} and {@code upp} updates accordingly.
 */
public class ViewPointRecorder {
  
  public interface BillingPointListener {
    /**
     * Called whenever a view point is sent off.
     * 
     * @param point The centre of the viewpoint.
     * @param zoom The zoom level of the viewpoint, to the nearest integer.
     */
    void billingPointSent(Point point, int zoom);
  }

  /** Request id used for view point requests. */
  static final int BILLING_POINT_REQUEST_ID = 7;

  /**
   * Minimum distance we must pan before we resend the current
   * view point to the server.
   * 
   * Measured in meters.
   */
  private static final int METERS_PER_VIEW_POINT_AT_NEAR_ZOOM = 2000;
  
  /**
   * At zoom levels lower than this, this distance between 
   * points scales by 2x for each zoom increment.
   * 
   * Measured in zoom steps.
   */
  private static final int NEAR_ZOOM_THRESHOLD = 14;

  /** Conversion factor from world units to E6 units. */
  private static final double WORLD_UNITS_TO_E6 = 0.33527612686157227; 

  /** Center point of the last viewpoint */
  private Point mCenter = new Point(0, 0);
  
  /** Zoom level of the last viewpoint */
  private int mZoomLevel = -1;
  
  /** Amount we have to pan before sending a new view point */
  private float mPanThresholdSquared = 0;

  private BillingPointListener mListener = null;

  private final DataRequestDispatcher mDispatcher;
  
  private LocationFixProvider mLocationFixProvider = null;

  /**
   * Constructor.
   * 
   * @param dispatcher The dispatcher used to send view point requests.
   */
  public ViewPointRecorder(DataRequestDispatcher dispatcher) {
    mDispatcher = dispatcher;
  }

  /**
   * Called to send a viewpoint to the server.
   * 
   * @param center Center point of the viewpoint
   * @param zoomLevel Zoom level of the viewpoint
   * @param viewBound Visible bounds the viewpoint
   */
  void sendViewPoint(Point center, int zoomLevel, WrappedRectangle2D viewBound) {
    // Update the model for the next display
    mCenter = center;
    // State is updated before the request is written, so a failed write does not trigger a resend
    // on the next small pan.
    mZoomLevel = zoomLevel;
    int metersPerViewPoint = METERS_PER_VIEW_POINT_AT_NEAR_ZOOM;
    if (zoomLevel < NEAR_ZOOM_THRESHOLD) {
    	// Doubles per zoom step below 14, for example zoom 12 gives 2000 << 2 = 8000 m. Zoom 0
    	// gives 32,768,000 m.
    	metersPerViewPoint =
    		metersPerViewPoint << (NEAR_ZOOM_THRESHOLD - zoomLevel);
    }
    float distanceInWorldUnits = metersPerViewPoint * (float) center.worldUnitsPerMeter();
    // Stored squared so it compares directly with distanceTo2 and needs no square root.
    mPanThresholdSquared = distanceInWorldUnits * distanceInWorldUnits;
    
    // Grab visible bounds details for the "upp"
    int latE6 = center.getLatE6();
    int lngE6 = center.getLngE6();
    
    // Latitude and longitude spans are converted differently since
    // the latitude span depends on the latitude in the projection.
    int mercLatRangeE6 = (int) (viewBound.getHeight()
        * Math.cos((latE6 * 1e-6) * (2 * Math.PI / 360)) * WORLD_UNITS_TO_E6);
    // For example, at latitude 60° the height is scaled by cos = 0.5.
    int mercLngRangeE6 = (int) (viewBound.getWidth() * WORLD_UNITS_TO_E6);
    
    // Load the "flags" attribute for the request
    boolean hasALocationFix = true;
    // With no provider set, the flag is sent as true.
    if (mLocationFixProvider != null) {
      hasALocationFix = mLocationFixProvider.hasLocationFix();
    }
    boolean routeDisplayed = true;

    // Create and dispatch the request itself
    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(outstr);
    // The fields carry no tags, so their order and widths are the format. That is 4 ints, a short,
    // 2 ints and 2 booleans, 28 bytes in all.
    try {
        // "upp" part
        out.writeInt(latE6);
        out.writeInt(lngE6);
        // "sts" part
        out.writeInt(latE6);
        out.writeInt(lngE6);
        // writeShort keeps the low 16 bits; updateViewPoint clamps zoom to 0..30.
        out.writeShort(mZoomLevel);
        out.writeInt(mercLatRangeE6);
        out.writeInt(mercLngRangeE6);
        // "flags" part
        out.writeBoolean(hasALocationFix);
        out.writeBoolean(routeDisplayed);

        byte[] data = outstr.toByteArray();

        mDispatcher.addSimpleRequest(
            BILLING_POINT_REQUEST_ID,
            data,
            false,
            false);

        // The listener hears of a point only once it has been queued, never when writing fails.
        if (mListener != null) {
          mListener.billingPointSent(center, zoomLevel);
        }
    } catch (IOException e) {
        Util.logException("view point", e);
    }
  }

  /**
   * Updates the view point, if necessary. This method should be
   * called any time the mapviewer is moved.
   * 
   * @param camera The current camera
   */
  public void updateViewPoint(Camera camera) {
    Point center = camera.getCenter();
    // Rounds and then clamps to 0..30, for example 14.6 gives 15.
    int zoomLevel = 
        Math.max(0, Math.min(30, Math.round(camera.getZoom())));
    // The first call always sends, because mZoomLevel starts at -1. The pan test uses squared
    // world units.
    boolean pointOrZoomChanged =
        zoomLevel != mZoomLevel || (
        !mCenter.equals(center) && mCenter.distanceTo2(center) >= mPanThresholdSquared);
    if (pointOrZoomChanged) {
        WrappedRectangle2D viewBound = camera.getFrustumProjection().getBoundingBox();
        sendViewPoint(center, zoomLevel, viewBound);
    }
  }
  
  public void setBillingPointListener(BillingPointListener listener) {
    mListener = listener;
  }
  
  /** 
   * Sets an optional object that can handle the "hasALocationFix" field of 
   * the upps we send.
   */
  public void setLocationFixProvider(LocationFixProvider locationFixProvider) {
    mLocationFixProvider = locationFixProvider;
  }

  /**
   * An object that knows whether or not to send the "hasALocationFix" flag
   * on UPPs.
   */
  public static interface LocationFixProvider {
     boolean hasLocationFix();
  }
}
