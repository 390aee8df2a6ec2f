package com.google.googlenav.gesture;

/**
 * A step of a two-finger scale gesture or a two-finger tap, for
 * {@link MultiTouchListener#handleScaleEvent}: the scale factor since the previous step, and the
 * point between the fingers now and at the previous step.
 */
public class ScaleEvent extends FocusEvent {
  public static final int SCALE_BEGIN = 0;
  public static final int SCALING = 1;
  public static final int SCALE_END = 2;

  private final int mType;
  private final float mScaleFactor;
  private final boolean mTwoFingerTap;
  private final boolean mAllowPan;

  /**
   * @param type {@link #SCALE_BEGIN}, {@link #SCALING} or {@link #SCALE_END}
   * @param allowPan whether the focus points can be trusted to pan the map
   */
  public ScaleEvent(int type, float scaleFactor, float focusX, float focusY, float prevFocusX,
      float prevFocusY, boolean twoFingerTap, boolean allowPan) {
    super(focusX, focusY, prevFocusX, prevFocusY);
    mType = type;
    mScaleFactor = scaleFactor;
    mTwoFingerTap = twoFingerTap;
    mAllowPan = allowPan;
  }

  public boolean isScaleBegin() {
    return mType == SCALE_BEGIN;
  }

  public boolean isScaling() {
    return mType == SCALING;
  }

  public boolean isScaleEnd() {
    return mType == SCALE_END;
  }

  public boolean isTwoFingerTap() {
    return mTwoFingerTap;
  }

  public boolean allowPan() {
    return mAllowPan;
  }

  public float getScaleFactor() {
    return mScaleFactor;
  }
}
