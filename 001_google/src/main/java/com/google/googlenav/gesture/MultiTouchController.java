package com.google.googlenav.gesture;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;

import com.google.common.Config;

/**
 * Runs a {@link MultiTouchGestureDetector} for a view and turns its callbacks into the
 * {@link ScaleEvent}s, {@link RotateEvent}s and {@link TiltEvent}s of a
 * {@link MultiTouchListener}. The listener's answer to a begin event decides whether that
 * gesture goes on.
 */
public final class MultiTouchController
    implements MultiTouchGestureDetector.OnMultiTouchGestureListener {
  private static final MultiTouchController INSTANCE = new MultiTouchController();

  private MultiTouchGestureDetector mDetector;
  private MultiTouchListener mListener;
  private boolean mMultiTouchSupported;
  /** Whether the screen tracks each finger, so that the point between them can pan the map. */
  private boolean mAllowPan;

  private MultiTouchController() {}

  public static MultiTouchController getInstance() {
    return INSTANCE;
  }

  /** Starts recognising gestures for the listener, replacing any earlier one. */
  public void initMultiTouchListener(Context context, MultiTouchListener listener) {
    mListener = listener;
    mAllowPan = Config.getInstance().supportsDistinctMultiTouch();
    mDetector = new MultiTouchGestureDetector(context, this);
  }

  /** Records whether the device has a multi-touch screen. */
  public void setMultiTouchSupported(PackageManager packageManager) {
    mMultiTouchSupported =
        packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
  }

  public boolean isMultiTouchSupported() {
    return mMultiTouchSupported;
  }

  /** Feeds a touch event to the detector; returns whether it was consumed. */
  public boolean onTouchEvent(MotionEvent event) {
    return mDetector != null && mDetector.onTouchEvent(event);
  }

  private boolean scale(int type, ScaleGestureDetector d, float factor, boolean twoFingerTap) {
    return mListener.handleScaleEvent(new ScaleEvent(type, factor, d.getFocusX(), d.getFocusY(),
        d.getPrevFocusX(), d.getPrevFocusY(), twoFingerTap, mAllowPan));
  }

  private boolean rotate(int type, MultiTouchGestureDetector d, float angle, boolean centered) {
    return mListener.handleRotateEvent(new RotateEvent(type, angle, d.getFocusX(), d.getFocusY(),
        d.getPrevFocusX(), d.getPrevFocusY(), centered));
  }

  // Begin and end events carry no change (a factor of 1, an angle of 0): the updates between
  // them report the movement.

  public boolean onScaleBegin(ScaleGestureDetector d, boolean currTapEvent,
      boolean prevTapEvent) {
    return scale(ScaleEvent.SCALE_BEGIN, d, 1.0f, currTapEvent);
  }

  public boolean onScale(ScaleGestureDetector d, boolean currTapEvent, boolean prevTapEvent) {
    return scale(ScaleEvent.SCALING, d, d.getScaleFactor(), currTapEvent);
  }

  /** The end of a two-finger tap ({@code prevTapEvent}) is not reported: the tap already was. */
  public void onScaleEnd(ScaleGestureDetector d, boolean currTapEvent, boolean prevTapEvent) {
    if (!prevTapEvent) {
      scale(ScaleEvent.SCALE_END, d, 1.0f, currTapEvent);
    }
  }

  public boolean onRotateBegin(MultiTouchGestureDetector d) {
    return rotate(RotateEvent.ROTATE_BEGIN, d, 0f, false);
  }

  public boolean onRotate(MultiTouchGestureDetector d) {
    return rotate(RotateEvent.ROTATING, d, d.getRotateAngle(), false);
  }

  public void onRotateEnd(MultiTouchGestureDetector d) {
    rotate(RotateEvent.ROTATE_END, d, 0f, false);
  }

  public boolean onSideSwipeRotateBegin(MultiTouchGestureDetector d) {
    return rotate(RotateEvent.ROTATE_BEGIN, d, 0f, true);
  }

  public boolean onSideSwipeRotate(MultiTouchGestureDetector d) {
    return rotate(RotateEvent.ROTATING, d, d.getRotateAngle(), true);
  }

  public void onSideSwipeRotateEnd(MultiTouchGestureDetector d) {
    rotate(RotateEvent.ROTATE_END, d, 0f, true);
  }

  public boolean onTiltBegin(MultiTouchGestureDetector d) {
    return mListener.handleTiltEvent(new TiltEvent(0f));
  }

  public boolean onTilt(MultiTouchGestureDetector d) {
    return mListener.handleTiltEvent(new TiltEvent(d.getTiltAngle()));
  }

  /** A tilt has no end step to report. */
  public void onTiltEnd(MultiTouchGestureDetector d) {}
}
