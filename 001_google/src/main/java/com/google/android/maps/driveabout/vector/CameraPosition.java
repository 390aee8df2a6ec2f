package com.google.android.maps.driveabout.vector;

import android.os.Bundle;

import com.google.android.maps.driveabout.model.Point;

import java.io.Serializable;

/**
 * An immutable map camera position: the ground target at the screen center, the zoom level, the
 * viewing angle (tilt from straight down, degrees), the bearing (clockwise from north, degrees)
 * and the look-ahead (fraction of half the field of view by which the target sits below the
 * center). A position is its own, static {@link CameraPositionProvider}.
 */
public class CameraPosition implements CameraPositionProvider, Serializable {
  private static final long serialVersionUID = 1L;

  /** Zoom levels outside this range are clamped. */
  private static final float MIN_ZOOM = 2.0f;
  private static final float MAX_ZOOM = 30.0f;

  /** One full turn of the world in world units. */
  private static final int WORLD_SIZE = 1073741824;

  /**
   * Camera altitude in meters at zoom 0: the height from which one 256-pixel tile (the equator,
   * 40075017 m) fills a view of the same height at the 30 degree field of view.
   */
  private static final double ALTITUDE_AT_ZOOM_0 =
      40075016.686 * 0.5 / Math.tan(15.0 * Math.PI / 180.0);

  private static final String KEY_X = "vector.target.x";
  private static final String KEY_Y = "vector.target.y";
  private static final String KEY_Z = "vector.target.z";
  private static final String KEY_ZOOM = "vector.zoom";
  private static final String KEY_VIEWING_ANGLE = "vector.viewingAngle";
  private static final String KEY_BEARING = "vector.bearing";
  private static final String KEY_LOOK_AHEAD = "vector.lookAhead";

  private final int mTargetX;
  private final int mTargetY;
  private final int mTargetZ;
  private final float mZoom;
  private final float mViewingAngle;
  private final float mBearing;
  private final float mLookAhead;

  public CameraPosition(Point target, float zoom, float viewingAngle, float bearing,
      float lookAhead) {
    mTargetX = target.getX();
    mTargetY = target.getY();
    mTargetZ = target.getZ();
    mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    mViewingAngle = viewingAngle;
    mBearing = bearing;
    mLookAhead = lookAhead;
  }

  /** Returns a copy of the target, so callers may change it freely. */
  public Point getTarget() {
    return new Point(mTargetX, mTargetY, mTargetZ);
  }

  public float getZoom() {
    return mZoom;
  }

  public float getViewingAngle() {
    return mViewingAngle;
  }

  public float getBearing() {
    return mBearing;
  }

  public float getLookAhead() {
    return mLookAhead;
  }

  @Override
  public CameraPosition getPosition() {
    return this;
  }

  /**
   * Returns this position with its target moved by a whole world width if that brings it nearer
   * to {@code reference}'s target, so an animation between the two crosses the 180th meridian
   * instead of going round the world.
   */
  public CameraPosition wrapTargetXIfNeeded(CameraPosition reference) {
    long dx = (long) mTargetX - reference.mTargetX;
    int shift = 0;
    if (dx > WORLD_SIZE / 2) {
      shift = -WORLD_SIZE;
    } else if (dx < -WORLD_SIZE / 2) {
      shift = WORLD_SIZE;
    }
    if (shift == 0) {
      return this;
    }
    return new CameraPosition(new Point(mTargetX + shift, mTargetY, mTargetZ), getZoom(),
        mViewingAngle, mBearing, mLookAhead);
  }

  /**
   * Returns the position a fraction {@code s} of the way from {@code from} to {@code to}. The
   * bearing turns the short way round. The altitude moves geometrically (linearly in zoom) and is
   * raised by {@code bounceFactor} times a parabola that peaks at the midpoint, so long flights
   * rise and come down again.
   */
  public static CameraPosition interpolate(CameraPosition from, CameraPosition to, float s,
      float bounceFactor) {
    Point target = from.getTarget().interpolate(to.getTarget(), s);
    float zoom = from.getZoom() + (to.getZoom() - from.getZoom()) * s;
    if (bounceFactor != 0) {
      float altitude = zoomLevelToAltitude(zoom) * (1 + bounceFactor * 4 * s * (1 - s));
      zoom = altitudeToZoomLevel(altitude);
    }
    float turn = to.mBearing - from.mBearing;
    turn -= 360.0f * Math.round(turn / 360.0f);
    float bearing = from.mBearing + turn * s;
    if (bearing < 0) {
      bearing += 360.0f;
    } else if (bearing >= 360.0f) {
      bearing -= 360.0f;
    }
    return new CameraPosition(target, zoom,
        from.mViewingAngle + (to.mViewingAngle - from.mViewingAngle) * s, bearing,
        from.mLookAhead + (to.mLookAhead - from.mLookAhead) * s);
  }

  /** Returns the camera altitude in meters that shows the map at {@code zoom}. */
  public static float zoomLevelToAltitude(float zoom) {
    return (float) (ALTITUDE_AT_ZOOM_0 / Math.pow(2, zoom));
  }

  /** Inverse of {@link #zoomLevelToAltitude}. */
  public static float altitudeToZoomLevel(float altitudeMeters) {
    return (float) (Math.log(ALTITUDE_AT_ZOOM_0 / altitudeMeters) / Math.log(2));
  }

  /** Writes this position into {@code bundle}; {@link #loadFromBundle} reads it back. */
  public void saveToBundle(Bundle bundle) {
    bundle.putInt(KEY_X, mTargetX);
    bundle.putInt(KEY_Y, mTargetY);
    bundle.putInt(KEY_Z, mTargetZ);
    bundle.putFloat(KEY_ZOOM, getZoom());
    bundle.putFloat(KEY_VIEWING_ANGLE, mViewingAngle);
    bundle.putFloat(KEY_BEARING, mBearing);
    bundle.putFloat(KEY_LOOK_AHEAD, mLookAhead);
  }

  public static CameraPosition loadFromBundle(Bundle bundle) {
    return new CameraPosition(
        new Point(bundle.getInt(KEY_X), bundle.getInt(KEY_Y), bundle.getInt(KEY_Z)),
        bundle.getFloat(KEY_ZOOM), bundle.getFloat(KEY_VIEWING_ANGLE),
        bundle.getFloat(KEY_BEARING), bundle.getFloat(KEY_LOOK_AHEAD));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CameraPosition)) {
      return false;
    }
    CameraPosition other = (CameraPosition) o;
    return mTargetX == other.mTargetX && mTargetY == other.mTargetY
        && mTargetZ == other.mTargetZ && getZoom() == other.getZoom()
        && mViewingAngle == other.mViewingAngle && mBearing == other.mBearing
        && mLookAhead == other.mLookAhead;
  }

  @Override
  public int hashCode() {
    int result = 31 * (31 * mTargetX + mTargetY) + mTargetZ;
    result = 31 * result + Float.floatToIntBits(getZoom());
    result = 31 * result + Float.floatToIntBits(mViewingAngle);
    result = 31 * result + Float.floatToIntBits(mBearing);
    return 31 * result + Float.floatToIntBits(mLookAhead);
  }

  @Override
  public String toString() {
    return "[target: " + getTarget() + " zoom: " + getZoom() + " viewingAngle: " + mViewingAngle
        + " bearing: " + mBearing + " lookAhead: " + mLookAhead + "]";
  }
}
