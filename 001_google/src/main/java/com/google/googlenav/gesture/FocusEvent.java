package com.google.googlenav.gesture;

/**
 * Base of the two-finger events that carry a focus: the point between the fingers now and at
 * the previous step.
 */
public abstract class FocusEvent {
  protected float mFocusX;
  protected float mFocusY;
  protected float mPrevFocusX;
  protected float mPrevFocusY;

  protected FocusEvent(float focusX, float focusY, float prevFocusX, float prevFocusY) {
    mFocusX = focusX;
    mFocusY = focusY;
    mPrevFocusX = prevFocusX;
    mPrevFocusY = prevFocusY;
  }

  public float getFocusX() {
    return mFocusX;
  }

  public float getFocusY() {
    return mFocusY;
  }

  public float getPrevFocusX() {
    return mPrevFocusX;
  }

  public float getPrevFocusY() {
    return mPrevFocusY;
  }
}
