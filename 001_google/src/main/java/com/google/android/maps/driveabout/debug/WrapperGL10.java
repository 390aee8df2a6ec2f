/*
 * Interposes on OpenGL ES 1.0 calls by holding a second GL10 and forwarding each call to it with
 * the same arguments, handing back its return value where there is one. A debugging subclass
 * overrides only the calls it watches and calls super to keep the forwarding. Calls it leaves
 * alone reach the inner GL unchanged. Besides the inner reference no state is kept. Because the
 * inner is itself a GL10, wrappers can be nested, each taking the previous one as its inner.
 */
package com.google.android.maps.driveabout.debug;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A {@link GL10} that passes every call to an inner GL10. Debugging wrappers extend it and
 * override the calls they watch.
 */
public class WrapperGL10 implements GL10 {
  /**
   * Protected so a subclass can reach the inner GL directly and bypass its own overrides. Final,
   * so the target never changes after construction.
   */
  protected final GL10 mInner;

  /**
   * Stored as given and not checked, so a null inner fails with NullPointerException only at the
   * first forwarded call.
   */
  public WrapperGL10(GL10 inner) {
    mInner = inner;
  }

  @Override
  public void glActiveTexture(int a0) {
    // The argument is a unit enum such as GL_TEXTURE0 plus n. Later texture binds and settings
    // apply to that unit.
    mInner.glActiveTexture(a0);
  }

  @Override
  public void glAlphaFunc(int a0, float a1) {
    // glAlphaFunc drops fragments whose alpha fails the comparison a0 against the reference a1.
    mInner.glAlphaFunc(a0, a1);
  }

  @Override
  public void glAlphaFuncx(int a0, int a1) {
    // Methods ending in x take 16.16 fixed-point ints in place of floats, so a reference of 0.5
    // passes as 32768 (0x8000).
    mInner.glAlphaFuncx(a0, a1);
  }

  @Override
  public void glBindTexture(int a0, int a1) {
    // Binds texture name a1 to target a0 on the active unit; names come from glGenTextures.
    mInner.glBindTexture(a0, a1);
  }

  @Override
  public void glBlendFunc(int a0, int a1) {
    mInner.glBlendFunc(a0, a1);
  }

  @Override
  public void glClear(int a0) {
    mInner.glClear(a0);
  }

  @Override
  public void glClearColor(float a0, float a1, float a2, float a3) {
    mInner.glClearColor(a0, a1, a2, a3);
  }

  @Override
  public void glClearColorx(int a0, int a1, int a2, int a3) {
    // Fixed-point colour channels: full intensity is 65536, so opaque white is four times 65536.
    mInner.glClearColorx(a0, a1, a2, a3);
  }

  @Override
  public void glClearDepthf(float a0) {
    mInner.glClearDepthf(a0);
  }

  @Override
  public void glClearDepthx(int a0) {
    mInner.glClearDepthx(a0);
  }

  @Override
  public void glClearStencil(int a0) {
    mInner.glClearStencil(a0);
  }

  @Override
  public void glClientActiveTexture(int a0) {
    mInner.glClientActiveTexture(a0);
  }

  @Override
  public void glColor4f(float a0, float a1, float a2, float a3) {
    mInner.glColor4f(a0, a1, a2, a3);
  }

  @Override
  public void glColor4x(int a0, int a1, int a2, int a3) {
    mInner.glColor4x(a0, a1, a2, a3);
  }

  @Override
  public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {
    mInner.glColorMask(a0, a1, a2, a3);
  }

  @Override
  public void glColorPointer(int a0, int a1, int a2, Buffer a3) {
    // Pointer calls only record the buffer. GL reads it at the next glDrawArrays or
    // glDrawElements. The same Buffer object is passed on, so its contents must stay valid until
    // that draw.
    mInner.glColorPointer(a0, a1, a2, a3);
  }

  @Override
  public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6,
      Buffer a7) {
    mInner.glCompressedTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
  }

  @Override
  public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5,
      int a6, int a7, Buffer a8) {
    mInner.glCompressedTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
  }

  @Override
  public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
    mInner.glCopyTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
  }

  @Override
  public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
    mInner.glCopyTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
  }

  @Override
  public void glCullFace(int a0) {
    mInner.glCullFace(a0);
  }

  @Override
  public void glDeleteTextures(int a0, int[] a1, int a2) {
    // Array overloads take a count, an array and a start offset: glDeleteTextures(2, ids, 1)
    // deletes ids[1] and ids[2]. Buffer overloads read from the buffer's position.
    mInner.glDeleteTextures(a0, a1, a2);
  }

  @Override
  public void glDeleteTextures(int a0, IntBuffer a1) {
    // Buffer overloads start reading at the buffer's current position.
    mInner.glDeleteTextures(a0, a1);
  }

  @Override
  public void glDepthFunc(int a0) {
    mInner.glDepthFunc(a0);
  }

  @Override
  public void glDepthMask(boolean a0) {
    mInner.glDepthMask(a0);
  }

  @Override
  public void glDepthRangef(float a0, float a1) {
    mInner.glDepthRangef(a0, a1);
  }

  @Override
  public void glDepthRangex(int a0, int a1) {
    mInner.glDepthRangex(a0, a1);
  }

  @Override
  public void glDisable(int a0) {
    mInner.glDisable(a0);
  }

  @Override
  public void glDisableClientState(int a0) {
    // Disabling an array here stops the next draw from reading the matching pointer.
    mInner.glDisableClientState(a0);
  }

  @Override
  public void glDrawArrays(int a0, int a1, int a2) {
    // a0 is the primitive mode, a1 the first vertex and a2 the count. Vertices come from the
    // arrays enabled by glEnableClientState.
    mInner.glDrawArrays(a0, a1, a2);
  }

  @Override
  public void glDrawElements(int a0, int a1, int a2, Buffer a3) {
    // a1 indices of type a2 are read from a3, each naming a vertex in the enabled arrays.
    mInner.glDrawElements(a0, a1, a2, a3);
  }

  @Override
  public void glEnable(int a0) {
    mInner.glEnable(a0);
  }

  @Override
  public void glEnableClientState(int a0) {
    mInner.glEnableClientState(a0);
  }

  @Override
  public void glFinish() {
    // glFinish waits until the inner GL has completed all earlier calls; glFlush only submits
    // them.
    mInner.glFinish();
  }

  @Override
  public void glFlush() {
    mInner.glFlush();
  }

  @Override
  public void glFogf(int a0, float a1) {
    mInner.glFogf(a0, a1);
  }

  @Override
  public void glFogfv(int a0, float[] a1, int a2) {
    mInner.glFogfv(a0, a1, a2);
  }

  @Override
  public void glFogfv(int a0, FloatBuffer a1) {
    mInner.glFogfv(a0, a1);
  }

  @Override
  public void glFogx(int a0, int a1) {
    mInner.glFogx(a0, a1);
  }

  @Override
  public void glFogxv(int a0, int[] a1, int a2) {
    mInner.glFogxv(a0, a1, a2);
  }

  @Override
  public void glFogxv(int a0, IntBuffer a1) {
    mInner.glFogxv(a0, a1);
  }

  @Override
  public void glFrontFace(int a0) {
    mInner.glFrontFace(a0);
  }

  @Override
  public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) {
    mInner.glFrustumf(a0, a1, a2, a3, a4, a5);
  }

  @Override
  public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) {
    mInner.glFrustumx(a0, a1, a2, a3, a4, a5);
  }

  @Override
  public void glGenTextures(int a0, int[] a1, int a2) {
    // Writes a0 new texture names into the caller's array, starting at offset a2.
    mInner.glGenTextures(a0, a1, a2);
  }

  @Override
  public void glGenTextures(int a0, IntBuffer a1) {
    mInner.glGenTextures(a0, a1);
  }

  @Override
  public int glGetError() {
    // Per GL, reading the error flag also clears it. Whoever calls this first, wrapper subclass or
    // caller, is the only one to see that error.
    return mInner.glGetError();
  }

  @Override
  public void glGetIntegerv(int a0, int[] a1, int a2) {
    // The caller's array or buffer is passed on as is, so the inner GL writes the result straight
    // into it.
    mInner.glGetIntegerv(a0, a1, a2);
  }

  @Override
  public void glGetIntegerv(int a0, IntBuffer a1) {
    mInner.glGetIntegerv(a0, a1);
  }

  @Override
  public String glGetString(int a0) {
    // Returns the inner GL's string, such as its vendor or version, without change.
    return mInner.glGetString(a0);
  }

  @Override
  public void glHint(int a0, int a1) {
    mInner.glHint(a0, a1);
  }

  @Override
  public void glLightModelf(int a0, float a1) {
    mInner.glLightModelf(a0, a1);
  }

  @Override
  public void glLightModelfv(int a0, float[] a1, int a2) {
    mInner.glLightModelfv(a0, a1, a2);
  }

  @Override
  public void glLightModelfv(int a0, FloatBuffer a1) {
    mInner.glLightModelfv(a0, a1);
  }

  @Override
  public void glLightModelx(int a0, int a1) {
    mInner.glLightModelx(a0, a1);
  }

  @Override
  public void glLightModelxv(int a0, int[] a1, int a2) {
    mInner.glLightModelxv(a0, a1, a2);
  }

  @Override
  public void glLightModelxv(int a0, IntBuffer a1) {
    mInner.glLightModelxv(a0, a1);
  }

  @Override
  public void glLightf(int a0, int a1, float a2) {
    mInner.glLightf(a0, a1, a2);
  }

  @Override
  public void glLightfv(int a0, int a1, float[] a2, int a3) {
    mInner.glLightfv(a0, a1, a2, a3);
  }

  @Override
  public void glLightfv(int a0, int a1, FloatBuffer a2) {
    mInner.glLightfv(a0, a1, a2);
  }

  @Override
  public void glLightx(int a0, int a1, int a2) {
    mInner.glLightx(a0, a1, a2);
  }

  @Override
  public void glLightxv(int a0, int a1, int[] a2, int a3) {
    mInner.glLightxv(a0, a1, a2, a3);
  }

  @Override
  public void glLightxv(int a0, int a1, IntBuffer a2) {
    mInner.glLightxv(a0, a1, a2);
  }

  @Override
  public void glLineWidth(float a0) {
    mInner.glLineWidth(a0);
  }

  @Override
  public void glLineWidthx(int a0) {
    mInner.glLineWidthx(a0);
  }

  @Override
  public void glLoadIdentity() {
    // Matrix calls act on the stack chosen by the latest glMatrixMode.
    mInner.glLoadIdentity();
  }

  @Override
  public void glLoadMatrixf(float[] a0, int a1) {
    // Reads 16 floats in column-major order, starting at offset a1 of the array.
    mInner.glLoadMatrixf(a0, a1);
  }

  @Override
  public void glLoadMatrixf(FloatBuffer a0) {
    mInner.glLoadMatrixf(a0);
  }

  @Override
  public void glLoadMatrixx(int[] a0, int a1) {
    mInner.glLoadMatrixx(a0, a1);
  }

  @Override
  public void glLoadMatrixx(IntBuffer a0) {
    mInner.glLoadMatrixx(a0);
  }

  @Override
  public void glLogicOp(int a0) {
    // Per GL, glLogicOp has effect only while GL_COLOR_LOGIC_OP is enabled.
    mInner.glLogicOp(a0);
  }

  @Override
  public void glMaterialf(int a0, int a1, float a2) {
    mInner.glMaterialf(a0, a1, a2);
  }

  @Override
  public void glMaterialfv(int a0, int a1, float[] a2, int a3) {
    mInner.glMaterialfv(a0, a1, a2, a3);
  }

  @Override
  public void glMaterialfv(int a0, int a1, FloatBuffer a2) {
    mInner.glMaterialfv(a0, a1, a2);
  }

  @Override
  public void glMaterialx(int a0, int a1, int a2) {
    mInner.glMaterialx(a0, a1, a2);
  }

  @Override
  public void glMaterialxv(int a0, int a1, int[] a2, int a3) {
    mInner.glMaterialxv(a0, a1, a2, a3);
  }

  @Override
  public void glMaterialxv(int a0, int a1, IntBuffer a2) {
    mInner.glMaterialxv(a0, a1, a2);
  }

  @Override
  public void glMatrixMode(int a0) {
    // Selects which stack later matrix calls change: modelview, projection or texture.
    mInner.glMatrixMode(a0);
  }

  @Override
  public void glMultMatrixf(float[] a0, int a1) {
    mInner.glMultMatrixf(a0, a1);
  }

  @Override
  public void glMultMatrixf(FloatBuffer a0) {
    mInner.glMultMatrixf(a0);
  }

  @Override
  public void glMultMatrixx(int[] a0, int a1) {
    mInner.glMultMatrixx(a0, a1);
  }

  @Override
  public void glMultMatrixx(IntBuffer a0) {
    mInner.glMultMatrixx(a0);
  }

  @Override
  public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {
    mInner.glMultiTexCoord4f(a0, a1, a2, a3, a4);
  }

  @Override
  public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {
    mInner.glMultiTexCoord4x(a0, a1, a2, a3, a4);
  }

  @Override
  public void glNormal3f(float a0, float a1, float a2) {
    mInner.glNormal3f(a0, a1, a2);
  }

  @Override
  public void glNormal3x(int a0, int a1, int a2) {
    mInner.glNormal3x(a0, a1, a2);
  }

  @Override
  public void glNormalPointer(int a0, int a1, Buffer a2) {
    mInner.glNormalPointer(a0, a1, a2);
  }

  @Override
  public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) {
    mInner.glOrthof(a0, a1, a2, a3, a4, a5);
  }

  @Override
  public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) {
    mInner.glOrthox(a0, a1, a2, a3, a4, a5);
  }

  @Override
  public void glPixelStorei(int a0, int a1) {
    mInner.glPixelStorei(a0, a1);
  }

  @Override
  public void glPointSize(float a0) {
    mInner.glPointSize(a0);
  }

  @Override
  public void glPointSizex(int a0) {
    mInner.glPointSizex(a0);
  }

  @Override
  public void glPolygonOffset(float a0, float a1) {
    mInner.glPolygonOffset(a0, a1);
  }

  @Override
  public void glPolygonOffsetx(int a0, int a1) {
    mInner.glPolygonOffsetx(a0, a1);
  }

  @Override
  public void glPopMatrix() {
    // Push and pop are forwarded one for one, so the inner stack depth always matches the caller's
    // pairs.
    mInner.glPopMatrix();
  }

  @Override
  public void glPushMatrix() {
    mInner.glPushMatrix();
  }

  @Override
  public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {
    // Writes the pixels of the a2 by a3 rectangle at (a0, a1) into the caller's buffer a6, in
    // format a4 and type a5.
    mInner.glReadPixels(a0, a1, a2, a3, a4, a5, a6);
  }

  @Override
  public void glRotatef(float a0, float a1, float a2, float a3) {
    // a0 is the angle in degrees; a1 to a3 give the rotation axis.
    mInner.glRotatef(a0, a1, a2, a3);
  }

  @Override
  public void glRotatex(int a0, int a1, int a2, int a3) {
    mInner.glRotatex(a0, a1, a2, a3);
  }

  @Override
  public void glSampleCoverage(float a0, boolean a1) {
    mInner.glSampleCoverage(a0, a1);
  }

  @Override
  public void glSampleCoveragex(int a0, boolean a1) {
    mInner.glSampleCoveragex(a0, a1);
  }

  @Override
  public void glScalef(float a0, float a1, float a2) {
    mInner.glScalef(a0, a1, a2);
  }

  @Override
  public void glScalex(int a0, int a1, int a2) {
    mInner.glScalex(a0, a1, a2);
  }

  @Override
  public void glScissor(int a0, int a1, int a2, int a3) {
    // The scissor box clips drawing only while GL_SCISSOR_TEST is enabled.
    mInner.glScissor(a0, a1, a2, a3);
  }

  @Override
  public void glShadeModel(int a0) {
    mInner.glShadeModel(a0);
  }

  @Override
  public void glStencilFunc(int a0, int a1, int a2) {
    mInner.glStencilFunc(a0, a1, a2);
  }

  @Override
  public void glStencilMask(int a0) {
    mInner.glStencilMask(a0);
  }

  @Override
  public void glStencilOp(int a0, int a1, int a2) {
    mInner.glStencilOp(a0, a1, a2);
  }

  @Override
  public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) {
    mInner.glTexCoordPointer(a0, a1, a2, a3);
  }

  @Override
  public void glTexEnvf(int a0, int a1, float a2) {
    mInner.glTexEnvf(a0, a1, a2);
  }

  @Override
  public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {
    mInner.glTexEnvfv(a0, a1, a2, a3);
  }

  @Override
  public void glTexEnvfv(int a0, int a1, FloatBuffer a2) {
    mInner.glTexEnvfv(a0, a1, a2);
  }

  @Override
  public void glTexEnvx(int a0, int a1, int a2) {
    mInner.glTexEnvx(a0, a1, a2);
  }

  @Override
  public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {
    mInner.glTexEnvxv(a0, a1, a2, a3);
  }

  @Override
  public void glTexEnvxv(int a0, int a1, IntBuffer a2) {
    mInner.glTexEnvxv(a0, a1, a2);
  }

  @Override
  public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7,
      Buffer a8) {
    // Uploads to the texture bound to target a0 on the active unit; a1 is the mipmap level.
    mInner.glTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
  }

  @Override
  public void glTexParameterf(int a0, int a1, float a2) {
    mInner.glTexParameterf(a0, a1, a2);
  }

  @Override
  public void glTexParameterx(int a0, int a1, int a2) {
    mInner.glTexParameterx(a0, a1, a2);
  }

  @Override
  public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7,
      Buffer a8) {
    // Replaces part of the existing image at level a1, offset (a2, a3). It does not reallocate the
    // texture.
    mInner.glTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
  }

  @Override
  public void glTranslatef(float a0, float a1, float a2) {
    mInner.glTranslatef(a0, a1, a2);
  }

  @Override
  public void glTranslatex(int a0, int a1, int a2) {
    mInner.glTranslatex(a0, a1, a2);
  }

  @Override
  public void glVertexPointer(int a0, int a1, int a2, Buffer a3) {
    // Records where vertex positions are read from. Drawing uses them only while GL_VERTEX_ARRAY
    // is enabled.
    mInner.glVertexPointer(a0, a1, a2, a3);
  }

  @Override
  public void glViewport(int a0, int a1, int a2, int a3) {
    // Maps normalized device coordinates onto the window rectangle with corner (a0, a1), width a2
    // and height a3.
    mInner.glViewport(a0, a1, a2, a3);
  }
}
