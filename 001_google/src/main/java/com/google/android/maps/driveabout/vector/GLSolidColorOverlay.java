package com.google.android.maps.driveabout.vector;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fills the screen with a solid color per draw mode.  The color may
 * contain alpha information.
 *
 */
public class GLSolidColorOverlay extends GLOverlay {

  private int mDrawOrder;
  
  /**
   * Indexed by draw mode, so modes must be 0..6. An entry of 0 disables the fill for that mode.
   */
  private int[] mColorsARGB = new int[7];

  public GLSolidColorOverlay(int drawOrder) {
    mDrawOrder = drawOrder;
  }
  
  /**
   * Sets the background color for all draw modes.  The color is ARGB.
   */
  public void setColorForAllDrawModes(int colorARGB) {
    Arrays.fill(mColorsARGB, colorARGB);
  }
  
  /**
   * Sets the background color for the specified draw mode.  The color
   * is ARGB.
   */
  public void setColorForDrawMode(int drawMode, int colorARGB) {
    // drawMode outside 0..6 throws ArrayIndexOutOfBoundsException.
    mColorsARGB[drawMode] = colorARGB;
  }

  @Override
  public int getDrawOrder() {
    return mDrawOrder;
  }
  
  public void setDrawOrder(int drawOrder) {
    mDrawOrder = drawOrder;
  }

  @Override
  public void draw(GLState glState, Camera camera, int drawMode, int pass) {
    int colorARGB = mColorsARGB[drawMode];
    
    // Only the first pass fills. Only an exact 0 is skipped; other zero-alpha colors still draw.
    if (pass > 0 || colorARGB == 0)
      return;

    GL10 gl = glState.gl();
    
    gl.glPushMatrix();
    gl.glLoadIdentity();
    // With an identity modelview, the square sits one unit in front of the eye.
    gl.glTranslatef(0, 0, -1);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    
    // Each 8-bit channel becomes the high byte of a 16.16 fixed-point fraction.
    int r = (colorARGB & 0x00ff0000) >> (16 - 8);
    int g = (colorARGB & 0x0000ff00) >> (8 - 8);
    int b = (colorARGB & 0x000000ff) << 8;
    // The arithmetic shift sign-extends when alpha >= 0x80, but the mask keeps only the alpha
    // byte. Example: alpha 0xFF gives 0xFF00.
    int a = (colorARGB >> 16) & 0xff00;
    gl.glColor4x(r, g, b, a);

    VertexBuffer.ORIGIN_CENTERED_SQUARE_STRIP.bind(glState);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    gl.glPopMatrix();
  }
}
