/*
 * Outlines a tile as an opaque black line loop: preparePass sets the line width and color and
 * binds the unit-square loop, and each later draw call only issues the draw over that bound
 * buffer.
 */
package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the outline of a tile.
 */
public class GLTileBounds implements GLDrawable {
  
  final static GLTileBounds INSTANCE = new GLTileBounds();
  
  public static void preparePass(GLState glState, int drawMode) {
    GL10 gl = glState.gl();
    gl.glLineWidth(5.0f);
    // glColor4x takes 16.16 fixed-point values, so 0x10000 is 1.0 alpha.
    gl.glColor4x(0, 0, 0, 0x10000);
    VertexBuffer.UNIT_SQUARE_LOOP.bind(glState);
  }
  
  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    // Draws the four vertices bound by preparePass, so preparePass must run first.
    glState.gl().glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
  }

  @Override
  public void releaseResources() { 
  }
}
