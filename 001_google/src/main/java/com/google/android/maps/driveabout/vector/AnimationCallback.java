package com.google.android.maps.driveabout.vector;

/**
 * This Animation callback interface is used for animations of camera-managed
 * values.
 */
public interface AnimationCallback {
  /**
   * Called during animation.
   *
   * @param cam The camera. The target camera parameters have
   *            already been updated for the transition being animated.
   * @return A bitfield telling the caller the status of this
   *         animation. A STATUS_CONSTANT_ANIMATION_ONGOING should be
   *         returned if the animation will continue indefinitely until
   *         stopped. A STATUS_SHORT_ANIMATION_ONGOING should be returned
   *         if the animation is finite but will continue after this call
   *         completes. Zero should be returned if the animation is
   *         complete after this method returns. For example, if the
   *         current animation frame is the last (or only) frame then
   *         zero should be returned.
   */
  int onAnimate(Camera cam);

  /**
   * Status bit: the animation continues indefinitely until stopped.
   */
  static final int STATUS_CONSTANT_ANIMATION_ONGOING = 0x1;

  /**
   * Status bit: the animation is finite but will continue after this call
   * completes.
   */
  static final int STATUS_SHORT_ANIMATION_ONGOING = 0x2;

  /**
   * Returns the center of the map once all animations are completed, along with
   * the zoom and heading from the incoming CameraPosition.
   */
  CameraPosition getAnimationTargetPositionForPrefetch();
}
