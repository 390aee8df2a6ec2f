/*
 * Renders to an on-screen window through the given SurfaceHolder, choosing one window-capable
 * config with 16-bit depth and colour buffers.
 */
package com.google.android.maps.driveabout.vector;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLManagerWindow extends EGLManager {
  private final SurfaceHolder mHolder;
  private static final int[] WINDOW_DEPTH_CONFIG = {
    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
    EGL10.EGL_DEPTH_SIZE, 16,
    EGL10.EGL_BUFFER_SIZE, 16,
    EGL10.EGL_NONE
  };

  public EGLManagerWindow(SurfaceHolder holder) {
    // A null holder is rejected here, at construction, rather than when EGL first builds the
    // window surface.
    if (holder == null) {
      throw new IllegalArgumentException("surface holder is null");
    }

    mHolder = holder;
  }

  @Override
  protected EGLConfig chooseConfig() throws EGLException {
    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    checked(EGL.eglChooseConfig(mEGLDisplay, WINDOW_DEPTH_CONFIG, configs, 1, numConfigs));
    // A call that succeeds but matches no config is reported as NoMatchingConfigException.
    if (numConfigs[0] == 0) {
      throw new NoMatchingConfigException();
    }
    return configs[0];
  }

  @Override
  protected EGLSurface createEGLSurface() {
    // A failed creation is caught by createSurface in the base class, whose following error check
    // throws EGLException.
    return EGL.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, mHolder, null);
  }
}
