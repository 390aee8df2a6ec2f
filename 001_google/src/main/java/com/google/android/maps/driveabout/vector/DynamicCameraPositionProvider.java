package com.google.android.maps.driveabout.vector;

/**
 * A specialized {@link CameraPositionProvider} that changes camera positions
 * over time.
 */
public interface DynamicCameraPositionProvider extends CameraPositionProvider {

  /**
   * Animates the camera between the starting point and the target. If this
   * method returns null then the animation has finished.  The provider can
   * modify any property of the camera.
   */
  public CameraPositionProvider animate(Camera camera);

  /**
   * This is called after the last animation has been drawn.
   */
  public void onAnimationFinished();

  /**
   * @return One of {@link AnimationStatus#ANIMATION_FINISHED}
   * or {@link AnimationStatus#ANIMATION_CONTINUE}.  If the animation has
   * finished it is now safe to remove from the GLCameraPositionManager instance.
   */
  public int getStatus();

}
