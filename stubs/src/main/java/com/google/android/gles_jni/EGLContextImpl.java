// Stand-in for the platform's JNI-backed EGL context, which cannot run off a device: the real one
// makes a native GLImpl even for EGL10.EGL_NO_CONTEXT. Replaced on the class path like EGLImpl.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

import stubs.robolectric.StandInGL;

/**
 * An EGL context owning a {@link StandInGL}.
 */
public class EGLContextImpl extends EGLContext {
  private final GL mGL = StandInGL.create();

  /** The native handle of the real class is not needed here. */
  public EGLContextImpl(long context) {
  }

  @Override
  public GL getGL() {
    return mGL;
  }
}
