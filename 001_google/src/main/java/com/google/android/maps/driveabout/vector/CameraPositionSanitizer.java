package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

/** Class useful for checking and setting values of a CameraPosition
 * to keep it within the valid range for zoom and viewing angle - as well as
 * limiting zoom level depending on the target location.
 */
public class CameraPositionSanitizer {
  /**
   * An interface that can be used to set the minimum and maximum zoom
   * level of the camera.
   */
  interface ZoomLimiter {
    /**
     * Retrieves the minimum zoom level the camera is allowed to have.
     */
    public float getMinCameraZoom();

    /**
     * Retrieves the maximum zoom level of the camera at a particular target
     * location.  This method allows for the maximum zoom to have an impact
     * dependent on the target location (normalized mercator).
     *
     * @param target The target point to determine max camera zoom.
     */
    public float getMaxCameraZoom(Point target);
  }

  /**
   * When null, only the fixed zoom bounds of 2 to 21 apply.
   */
  private ZoomLimiter mZoomLimiter;

  /** Our maximum viewing angle, applied in addition to the zoom-dependent limit. */
  private volatile float mMaxViewingAngle = 75f;

  private static final float FAR_ZOOM = 10f;
  private static final float MID_ZOOM = 14f;
  private static final float NEAR_ZOOM = 16f;

  private static final float MAX_FAR_VIEWING_ANGLE = 30f;
  private static final float MAX_MID_VIEWING_ANGLE = 45f;
  private static final float MAX_NEAR_VIEWING_ANGLE = 75f;

  public void setZoomLimiter(ZoomLimiter zoomLimiter) {
    mZoomLimiter = zoomLimiter;
  }

  public ZoomLimiter getZoomLimiter() {
    return mZoomLimiter;
  }

  /**
   * Return the current maximum viewing angle allowed by the camera controller when sanitizing.
   */
  public float getMaxViewingAngle() {
    return mMaxViewingAngle;
  }

  /**
   * Sets the current maximum viewing angle of the camera controller when sanitizing.
   */
  public void setMaxViewingAngle(float maxViewingAngle) {
    mMaxViewingAngle = maxViewingAngle;
  }

  /**
   * Given a camera position, sanitizes it by ensuring that the camera
   * viewing angle is within the right range, and that other values are set
   * to be within expected range.  To be called each time a new CameraPosition
   * is generated in the course of an animation or other camera change.
   */
  public CameraPosition sanitizePosition(CameraPosition position) {
    float initialViewingAngle = position.getViewingAngle();
    float viewingAngle = initialViewingAngle;
    // Uses the requested zoom, not the clamped one, so a zoom of 22 still allows 75 degrees.
    float maxViewingAngleForZoom = getMaxViewingAngle(position.getZoom());
    // mMaxViewingAngle is volatile and read once here, so a concurrent set applies from the next
    // call.
    float maxViewingAngle = Math.min(mMaxViewingAngle, maxViewingAngleForZoom);
    // A limiter can only narrow these defaults, never widen them.
    float maxZoom = 21;
    float minZoom = 2;

    if (mZoomLimiter != null) {
      maxZoom = Math.min(maxZoom, mZoomLimiter.getMaxCameraZoom(position.getTarget()));
      minZoom = Math.max(minZoom, mZoomLimiter.getMinCameraZoom());
    }
    // The minimum is applied last, so if the limiter's minimum exceeds the maximum, the minimum
    // wins.
    float zoom = Math.max(Math.min(position.getZoom(), maxZoom), minZoom);

    // Clamp viewing angle to the range [0, maxViewingAngle], where the
    // maximum depends on the zoom level. The target is wrapped and clamped
    // to world bounds whenever a new position is built.
    CameraPosition boundedPosition;
    // A new position is built whenever the angle, zoom or target needs adjusting.
    if (viewingAngle > maxViewingAngle) {
      Point target = position.getTarget();
      target.wrapXAndClampYToWorldBounds(target);
      boundedPosition = new CameraPosition(target,
          zoom, maxViewingAngle, position.getBearing(), position.getLookAhead());
    } else if (viewingAngle < 0) {
      Point target = position.getTarget();
      target.wrapXAndClampYToWorldBounds(target);
      boundedPosition = new CameraPosition(target,
          zoom, 0, position.getBearing(), position.getLookAhead());
    } else if ((position.getZoom() == zoom) &&
        (!position.getTarget().isOutOfWorldBounds())) {
      // Nothing needed adjusting, so the same instance is returned.
      boundedPosition = position;
    } else {
      Point target = position.getTarget();
      target.wrapXAndClampYToWorldBounds(target);
      boundedPosition =
          new CameraPosition(target, zoom, position.getViewingAngle(), position.getBearing(),
          position.getLookAhead());
    }

    return boundedPosition;
  }

  /**
   * Piecewise linear limit: 30 degrees up to zoom 10, 45 at zoom 14, and 75 from zoom 16. For
   * example, zoom 12 gives 30 + 3.75 * 2 = 37.5, and zoom 15 gives 45 + 15 * 1 = 60.
   */
  public static float getMaxViewingAngle(float zoom) {
    float maxViewingAngle;
    if (zoom >= NEAR_ZOOM) {
      maxViewingAngle = MAX_NEAR_VIEWING_ANGLE;
    } else if (zoom > MID_ZOOM) { // tilt 30 deg between zoom 14 and 16
      float scale = (MAX_MID_VIEWING_ANGLE - MAX_NEAR_VIEWING_ANGLE) / (MID_ZOOM - NEAR_ZOOM);
      maxViewingAngle = MAX_MID_VIEWING_ANGLE + (scale * (zoom - MID_ZOOM));
    } else if (zoom > FAR_ZOOM) { // tilt 15 deg between zoom 10 and 14
      float scale = (MAX_FAR_VIEWING_ANGLE - MAX_MID_VIEWING_ANGLE) / (FAR_ZOOM - MID_ZOOM);
      maxViewingAngle = MAX_FAR_VIEWING_ANGLE + (scale * (zoom - FAR_ZOOM));
    } else {
      maxViewingAngle = MAX_FAR_VIEWING_ANGLE;
    }
    return maxViewingAngle;
  }
}
