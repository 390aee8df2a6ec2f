/*
 * Checks multitouch gesture detection by feeding synthetic two-finger touch events into the
 * MultiTouchController singleton, with the test itself registered as the listener. The listener
 * stores each scale and rotate event in a list, and the tests then check those lists. setUp must
 * run before any touch, because it enables distinct multitouch, installs the config and registers
 * the listener.
 */
package com.google.googlenav.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.google.common.Config;
import com.google.common.android.AndroidConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchGestureDetectorTest implements MultiTouchListener {
  /**
   * Puts pointer index 1 in the action's index bits, so the event reports the second finger going
   * down or up.
   */
  private static final int SECOND_DOWN =
      MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
  private static final int SECOND_UP =
      MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

  /**
   * Filled only by the listener callbacks below, so the assertions see exactly the events the
   * controller delivered.
   */
  private final List<ScaleEvent> mScales = new ArrayList<ScaleEvent>();
  private final List<RotateEvent> mRotates = new ArrayList<RotateEvent>();

  @Before
  public void setUp() {
    Context context = RuntimeEnvironment.getApplication();
    shadowOf(context.getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
    Config.setConfig(new AndroidConfig(context));
    MultiTouchController.getInstance().initMultiTouchListener(context, this);
  }

  @Test
  public void pinchOutGivesScaleEvents() {
    // Fingers 100 px apart at y=200 spread 10 px each per step.
    for (int step = 0; step <= 4; step++) {
      // At step 0 the fingers are at x=100 and x=200, a span of 100. At step 4 they are at 60 and
      // 240, a span of 180, with 20 ms between steps.
      float d = 10 * step;
      touch(step == 0 ? SECOND_DOWN : MotionEvent.ACTION_MOVE, 20 * step,
          100 - d, 200, 200 + d, 200);
    }
    // Lifting the second finger ends the pinch at the last positions reached.
    touch(SECOND_UP, 100, 60, 200, 240, 200);

    assertTrue(mScales.get(0).isScaleBegin());
    assertTrue(mScales.get(mScales.size() - 1).isScaleEnd());
    // Multiplying the per-event factors gives the overall change in span, compared here with 180 /
    // 100.
    float total = 1;
    for (ScaleEvent e : mScales) {
      total *= e.getScaleFactor();
    }
    // From the 100 px span at the second finger's touch to 180 px.
    assertEquals(1.8f, total, 0.01f);
    // The midpoint stays at (100 - d + 200 + d) / 2 = 150 at every step.
    assertEquals(150f, mScales.get(1).getFocusX(), 0.01f);
    assertTrue(mRotates.isEmpty());
  }

  @Test
  public void twoFingersTurningGiveRotateEvents() {
    // Fingers 120 px apart turn counterclockwise about (160, 235), 10 degrees per step.
    for (int step = 0; step <= 4; step++) {
      double a = Math.toRadians(10 * step);
      // Both fingers sit 60 px from the centre on opposite sides, so their distance stays 120 and
      // no scale events are expected.
      float dx = (float) (60 * Math.cos(a));
      float dy = (float) (60 * Math.sin(a));
      touch(step == 0 ? SECOND_DOWN : MotionEvent.ACTION_MOVE, 20 * step,
          160 - dx, 235 + dy, 160 + dx, 235 - dy);
    }

    assertTrue(mRotates.get(0).isRotateBegin());
    float total = 0;
    for (RotateEvent e : mRotates) {
      total += e.getRotateAngle();
    }
    // The per-event angles, in radians, must add up to 4 steps of 10 degrees.
    assertEquals(Math.toRadians(40), total, 0.001);
    assertTrue(mScales.isEmpty());
  }

  @Test
  public void theFingerLeftAfterAPinchAtTheEdgeMovesWithoutGestures() {
    // The first finger lies in the edge slop, so the pinch is sloppy until one finger lifts.
    touch(SECOND_DOWN, 0, 1, 200, 200, 200);
    // The one finger left must then move from (1, 200) to (5, 210) without producing any gesture.
    touch(SECOND_UP, 20, 1, 200, 200, 200);
    touch(MotionEvent.ACTION_MOVE, 40, 5, 210);

    assertTrue(mScales.isEmpty());
    assertTrue(mRotates.isEmpty());
  }

  /** Touches with a finger at each pair of coordinates given. */
  private void touch(int action, long time, float... xy) {
    // Integer division pairs up the values, so an odd trailing value would be dropped.
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      props[i] = new MotionEvent.PointerProperties();
      // Each id equals its index, so the pointer index in SECOND_DOWN and SECOND_UP names id 1.
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 1;
    }
    // Only the event time varies between calls; the down time stays 0 and the source is the
    // touchscreen.
    MultiTouchController.getInstance().onTouchEvent(MotionEvent.obtain(0, time, action, count,
        props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
  }

  @Override
  public boolean handleScaleEvent(ScaleEvent e) {
    // add returns true, so every scale event is reported as handled.
    return mScales.add(e);
  }

  @Override
  public boolean handleRotateEvent(RotateEvent e) {
    return mRotates.add(e);
  }

  @Override
  public boolean handleTiltEvent(TiltEvent e) {
    // Tilt events are ignored and reported as not handled.
    return false;
  }
}
