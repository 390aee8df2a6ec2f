/*
 * Gives EGLManager an off-screen target: chooseConfig picks one pbuffer-capable config with 16-bit
 * depth and colour buffers, and createEGLSurface makes a pbuffer of the constructor's size.
 */
package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An off-screen {@link EGLManager} that renders frames to a pbuffer.
 */
public class EGLManagerPbuffer extends EGLManager {
  private final int[] mAttributes;
  private static final int[] PBUFFER_DEPTH_CONFIG = {
    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
    EGL10.EGL_DEPTH_SIZE, 16,
    EGL10.EGL_BUFFER_SIZE, 16,
    EGL10.EGL_NONE
  };

  public EGLManagerPbuffer(int width, int height) {
    // EGL_NONE ends the attribute list, as EGL requires; the same list is reused each time the
    // surface is recreated.
    mAttributes = new int[] {
      EGL10.EGL_WIDTH, width,
      EGL10.EGL_HEIGHT, height,
      EGL10.EGL_NONE
    };
  }

  @Override
  protected EGLConfig chooseConfig() throws EGLException {
    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    checked(EGL.eglChooseConfig(mEGLDisplay, PBUFFER_DEPTH_CONFIG, configs, 1, numConfigs));
    // eglChooseConfig can succeed yet match nothing, so an empty result becomes
    // NoMatchingConfigException instead of returning an unset config.
    if (numConfigs[0] == 0) {
      throw new NoMatchingConfigException();
    }
    return configs[0];
  }

  @Override
  protected EGLSurface createEGLSurface() {
    return EGL.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, mAttributes);
  }
}
