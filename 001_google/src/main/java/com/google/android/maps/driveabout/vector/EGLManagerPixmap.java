/*
 * Renders into a caller-supplied Android Bitmap through an EGL pixmap surface, choosing one
 * pixmap-capable config with 16-bit depth and colour buffers.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLManagerPixmap extends EGLManager {
  private final Bitmap mBitmap;
  private static final int[] PIXMAP_DEPTH_CONFIG = {
    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PIXMAP_BIT,
    EGL10.EGL_DEPTH_SIZE, 16,
    EGL10.EGL_BUFFER_SIZE, 16,
    EGL10.EGL_NONE
  };

  public EGLManagerPixmap(Bitmap bitmap) {
    // A null bitmap is rejected here, at construction, rather than when EGL first builds the
    // surface.
    if (bitmap == null) {
      throw new IllegalArgumentException("surface bitmap is null");
    }
    mBitmap = bitmap;
  }

  @Override
  protected EGLConfig chooseConfig() throws EGLException {
    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    checked(EGL.eglChooseConfig(mEGLDisplay, PIXMAP_DEPTH_CONFIG,
        configs, configs.length, numConfigs));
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
    return EGL.eglCreatePixmapSurface(mEGLDisplay, mEGLConfig, mBitmap, null);
  }
}
