/*
 * Holds the current camera position in a volatile field, so readers on other threads see the
 * latest assignment. Subclasses may replace it, and the animation-finished callback does nothing
 * here.
 */
package com.google.android.maps.driveabout.vector;

public abstract class BaseDynamicCameraPositionProvider implements
    DynamicCameraPositionProvider {
  protected volatile CameraPosition mCurrent;
  
  public BaseDynamicCameraPositionProvider(CameraPosition current) {
    mCurrent = current;
  }
  
  @Override
  public void onAnimationFinished() {
   
  }
  
  @Override
  public CameraPosition getPosition() {
    return mCurrent;
  }
}
