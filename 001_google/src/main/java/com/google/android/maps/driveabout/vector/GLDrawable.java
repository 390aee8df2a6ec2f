package com.google.android.maps.driveabout.vector;

/**
 * Base interface for something that can be drawn on screen (even if it's not
 * visible).  Using an interface rather than a base class allows us to compose
 * drawables (all their properties, etc.) out of other drawables, rather than
 * stubbing out methods that we either don't need or don't know how to implement
 * for a given object.
 * <p>
 * Drawable objects stream their rendered representation to a {@link GLState}
 * object, which offers efficient high-level OpenGL entry points.
 *
 */
public interface GLDrawable {
  /**
   * @param glState GL state shared across the current batch
   * @param camera current camera settings
   * @param drawMode flag indicating the current mode
   * @param pass the current pass
   */
  void draw(GLState glState, Camera camera, int drawMode, int pass);

  /**
   * Releases any resources.
   */
  void releaseResources();
}
