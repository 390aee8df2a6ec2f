package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class that collects common transform operations on the OpenGLES
 * matrix stack.
 */
public class Transform {

  private Transform() {
  }

  /**
   * Shared scratch points avoid allocating on every call, so setUpLocalCoordinateSystem must not
   * run on two threads at once.
   */
  private static final Point sTmp1 = new Point();
  private static final Point sTmp2 = new Point();

  /**
   * Sets up the local coordinate system based on the given camera and
   * reference point (to be used as the local origin).
   *
   * @param gl The GL context to draw into
   * @param camera The camera to draw with
   * @param origin The point to use as the local origin
   * @param glUnitsPerDrawUnit Caller-defined scaling
   */
  public static void setUpLocalCoordinateSystem(GL10 gl, Camera camera, Point origin,
                                                float glUnitsPerDrawUnit) {

    Point tmp1 = sTmp1;
    Point tmp2 = sTmp2;

    camera.getCenter(tmp1);
    // tmp2 = origin - camera center, in world units.
    Point.subtract(origin, tmp1, tmp2);

    // Translate so that the origin is correct relative to the camera.
    tmp2.wrapXToWorldBounds(tmp2);  // attempt to adjust for dateline wrap

    float scaleFactor = camera.getScaleFactor();
    float translationX = tmp2.getX() * scaleFactor;
    float translationY = tmp2.getY() * scaleFactor;
    float translationZ = tmp2.getZ() * scaleFactor;

    gl.glTranslatef(translationX, translationY, translationZ);
    // The translation uses only the camera scale. Local units are additionally scaled by
    // glUnitsPerDrawUnit, for example 0.5 * 2 = 1.
    float scale = scaleFactor * glUnitsPerDrawUnit;
    gl.glScalef(scale, scale, scale);
  }

  /**
   * Rotate the {@code GL} matrix by the supplied {@code Camera}'s bearing and
   * viewing angle.
   */
  public static void billboard(GL10 gl, Camera camera) {
    float viewingAngle = camera.getViewingAngle();
    float bearing = camera.getBearing();
    gl.glRotatef(-bearing, 0, 0, 1);
    // A viewing angle of 0 gives -90 about X. The bearing rotation is applied first.
    float angleX = -90 + viewingAngle;
    gl.glRotatef(angleX, 1, 0, 0);
  }

}
