// Stand-in for the platform's JNI binding to the device's EGL library, which cannot run off a
// device. javax.microedition.khronos.egl.EGLContext.getEGL() hands out an instance of this class;
// javax.* classes are never instrumented by Robolectric, so the binding is replaced on the class
// path (stubs comes before android-all) rather than shadowed.
package com.google.android.gles_jni;

import stubs.robolectric.StandInEGL;

/**
 * The EGL that {@code EGLContext.getEGL()} returns: {@link StandInEGL}.
 */
public class EGLImpl extends StandInEGL {
}
