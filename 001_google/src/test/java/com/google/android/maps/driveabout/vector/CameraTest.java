/*
 * Projects a ground point to screen pixels with a tilted, rotated Camera and back again, checking
 * that the target lands at the screen center, that a point to its north-east lands straight above
 * it, and that the reverse projection returns the point within two pixel sizes.
 */
package com.google.android.maps.driveabout.vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.driveabout.model.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
  @Test
  public void projectsAPointToTheScreenAndBack() {
    Point target = Point.fromLatLng(37.42, -122.08);
    // Tilted 30 degrees and turned to bearing 45, so north-east is straight up the screen.
    Camera camera = new Camera(new CameraPosition(target, 15, 30, 45, 0), 480, 800, 1.5f);

    int[] center = camera.getScreenCoordinates(target);
    // The target sits at the view center, 480 / 2 and 800 / 2.
    assertEquals(240, center[0], 1);
    assertEquals(400, center[1], 1);

    Point northEast = new Point(target.getX() + 2000, target.getY() + 2000);
    int[] xy = camera.getScreenCoordinates(northEast);
    assertEquals(240, xy[0], 1);
    // Screen y grows downward, so above the center means less than 400.
    assertTrue("north-east lies above the center: " + xy[1], xy[1] < 390);

    Point back = camera.getGroundPlaneCoordinates(xy[0], xy[1]);
    // Screen positions are whole pixels, so two pixel sizes of ground distance are allowed.
    float tolerance = 2 * camera.getPixelSize();
    assertEquals(northEast.getX(), back.getX(), tolerance);
    assertEquals(northEast.getY(), back.getY(), tolerance);
  }
}
