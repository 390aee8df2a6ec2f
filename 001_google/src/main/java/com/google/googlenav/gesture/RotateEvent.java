package com.google.googlenav.gesture;

/**
 * A step of a rotate gesture, for {@link MultiTouchListener#handleRotateEvent}: the angle turned
 * since the previous step and the point to turn about. A side-swipe rotate has no trustworthy
 * finger positions and turns about the center of the view, known once
 * {@link #setViewGeometry} is called.
 */
public class RotateEvent extends FocusEvent {
  public static final int ROTATE_BEGIN = 0;
  public static final int ROTATING = 1;
  public static final int ROTATE_END = 2;

  private final int mType;
  private final float mRotateAngle;
  private final boolean mAboutViewCenter;

  /**
   * @param type {@link #ROTATE_BEGIN}, {@link #ROTATING} or {@link #ROTATE_END}
   * @param rotateAngle radians, counterclockwise on the screen
   * @param aboutViewCenter true to turn about the view center rather than the focus
   */
  public RotateEvent(int type, float rotateAngle, float focusX, float focusY, float prevFocusX,
      float prevFocusY, boolean aboutViewCenter) {
    super(focusX, focusY, prevFocusX, prevFocusY);
    mType = type;
    mRotateAngle = rotateAngle;
    mAboutViewCenter = aboutViewCenter;
  }

  /** Gives the size of the view, whose center a side-swipe rotate turns about. */
  public void setViewGeometry(int width, int height) {
    if (mAboutViewCenter) {
      mFocusX = mPrevFocusX = width / 2.0f;
      mFocusY = mPrevFocusY = height / 2.0f;
    }
  }

  public boolean isRotateBegin() {
    return mType == ROTATE_BEGIN;
  }

  public boolean isRotateEnd() {
    return mType == ROTATE_END;
  }

  public float getRotateAngle() {
    return mRotateAngle;
  }
}
