package com.google.googlenav.gesture;

/**
 * A step of a two-finger tilt gesture, for {@link MultiTouchListener#handleTiltEvent}.
 */
public class TiltEvent {
  private final float mTiltAngle;

  /** @param tiltAngle degrees to tilt by; positive when the fingers moved down */
  public TiltEvent(float tiltAngle) {
    mTiltAngle = tiltAngle;
  }

  public float getTiltAngle() {
    return mTiltAngle;
  }
}
