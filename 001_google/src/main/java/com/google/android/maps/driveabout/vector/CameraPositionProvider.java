package com.google.android.maps.driveabout.vector;

/**
 * Describes a mechanism for providing the current camera position.
 */
public interface CameraPositionProvider {
  /**
   * Returns the current camera position; implementations decide how it is produced.
   */
  public CameraPosition getPosition();
}
