// Stand-in for the device's EGL library, which cannot run off a device: displays, configs,
// surfaces and contexts are plain objects and every call succeeds. Handed out by
// EGLContext.getEGL() through the stand-in com.google.android.gles_jni.EGLImpl.
package stubs.robolectric;

import com.google.android.gles_jni.EGLContextImpl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL 1.1 whose every call succeeds. Each context owns a {@link StandInGL}; the display
 * reports EGL 1.4.
 */
public class StandInEGL implements EGL11 {
  private static final EGLDisplay DISPLAY = new EGLDisplay() { };
  private static final EGLConfig CONFIG = new EGLConfig() { };

  private final ThreadLocal<EGLContext> mCurrentContext = new ThreadLocal<EGLContext>();
  private final ThreadLocal<EGLSurface> mCurrentSurface = new ThreadLocal<EGLSurface>();

  @Override
  public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs,
      int configSize, int[] numConfig) {
    // Ignores attribList, so every request gets the single shared config, unlike device EGL, which
    // returns only configs that match the requested attributes.
    return eglGetConfigs(display, configs, configSize, numConfig);
  }

  @Override
  public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
    return true;
  }

  @Override
  public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
      EGLContext shareContext, int[] attribList) {
    return new EGLContextImpl(1);
  }

  @Override
  public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config,
      int[] attribList) {
    return new EGLSurface() { };
  }

  @Override
  public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config,
      Object nativePixmap, int[] attribList) {
    return new EGLSurface() { };
  }

  @Override
  public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
      Object nativeWindow, int[] attribList) {
    return new EGLSurface() { };
  }

  @Override
  public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
    return true;
  }

  @Override
  public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Override
  public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
      int[] value) {
    // Writes 0 for any attribute, whereas device EGL reports the config's actual value for it,
    // such as its colour depth.
    value[0] = 0;
    return true;
  }

  @Override
  public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize,
      int[] numConfig) {
    int count = configs == null ? 1 : Math.min(1, configSize);
    if (count > 0 && configs != null) {
      configs[0] = CONFIG;
    }
    if (numConfig != null) {
      numConfig[0] = count;
    }
    return true;
  }

  @Override
  public EGLContext eglGetCurrentContext() {
    EGLContext context = mCurrentContext.get();
    return context != null ? context : EGL10.EGL_NO_CONTEXT;
  }

  @Override
  public EGLDisplay eglGetCurrentDisplay() {
    return mCurrentContext.get() != null ? DISPLAY : EGL10.EGL_NO_DISPLAY;
  }

  @Override
  public EGLSurface eglGetCurrentSurface(int readdraw) {
    EGLSurface surface = mCurrentSurface.get();
    return surface != null ? surface : EGL10.EGL_NO_SURFACE;
  }

  @Override
  public EGLDisplay eglGetDisplay(Object nativeDisplay) {
    return DISPLAY;
  }

  @Override
  public int eglGetError() {
    // Always reports success, while device EGL returns the error left by the most recent failing
    // call.
    return EGL10.EGL_SUCCESS;
  }

  @Override
  public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
    if (majorMinor != null) {
      majorMinor[0] = 1;
      majorMinor[1] = 4;
    }
    return true;
  }

  @Override
  public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
      EGLContext context) {
    boolean none = context == EGL10.EGL_NO_CONTEXT;
    mCurrentContext.set(none ? null : context);
    mCurrentSurface.set(none ? null : draw);
    return true;
  }

  @Override
  public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute,
      int[] value) {
    value[0] = 0;
    return true;
  }

  @Override
  public String eglQueryString(EGLDisplay display, int name) {
    return name == EGL10.EGL_VERSION ? "1.4 stand-in" : "";
  }

  @Override
  public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute,
      int[] value) {
    value[0] = 0;
    return true;
  }

  @Override
  public boolean eglReleaseThread() {
    return true;
  }

  @Override
  public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Override
  public boolean eglTerminate(EGLDisplay display) {
    return true;
  }

  @Override
  public boolean eglWaitGL() {
    return true;
  }

  @Override
  public boolean eglWaitNative(int engine, Object bindTarget) {
    return true;
  }
}
