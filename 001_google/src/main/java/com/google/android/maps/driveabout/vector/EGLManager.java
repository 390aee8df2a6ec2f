package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Manages the life cycle of an OpenGL ES 1.0 context.
 *
 * The backing display surface must be EGL initialized before this manager
 * may be used. Initialization can be done using initialize(). Once the manager
 * is initialized, it must be shutdown by calling shutdown(). Shutdown will
 * release all EGL resources and render the manager useless.
 */
public abstract class EGLManager {

  protected static final EGL10 EGL = (EGL10) EGLContext.getEGL();
  private static final EGLContext NO_CONTEXT = EGL10.EGL_NO_CONTEXT;
  private static final EGLSurface NO_SURFACE = EGL10.EGL_NO_SURFACE;

  protected EGLDisplay mEGLDisplay;
  protected EGLConfig mEGLConfig;
  protected EGLContext mEGLContext;
  protected EGLSurface mEGLSurface;

  /**
   * Filled by eglInitialize with the major version at index 0 and the minor version at index 1.
   */
  protected final int[] mGLVersion = new int[2];

  /**
   * Initializes the EGL manager. Initializating the manager will acquire an
   * EGL display and create a context and surface.
   *
   * @return the current GL10 profile
   * @throws EGLException on EGL error
   */
  GL10 initialize() throws EGLException {
    // Throws only if all three handles exist. After a partial failure initialize may run again,
    // because each create step destroys its old handle first.
    if (isInitialized()) {
      throw new IllegalStateException("EGL has already been initialized.");
    }

    // Order matters: the context needs the display and its config, and making the surface current
    // needs the context.
    createDisplay();
    createContext();
    createSurface();

    return (GL10) mEGLContext.getGL();
  }

  /**
   * Release the EGL display, surface and context.
   */
  void shutdown() {
    // Reverse of creation order, so the surface is unbound from the context before the context and
    // display go away.
    destroySurface();
    destroyContext();
    destroyDisplay();
  }

  /**
   * Creates a new EGL surface. The existing surface is released if there
   * is one. The new surface is bound to the existing display and context.
   *
   * @throws EGLException on EGL error
   */
  void createSurface() throws EGLException {
    destroySurface();
    mEGLSurface = createEGLSurface();
    // The surface handle carries no failure flag, so the EGL error is read right after creation.
    checkError();
    checked(EGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext));
  }

  protected abstract EGLSurface createEGLSurface();

  /**
   * Returns the major version number of OpenGL ES the renderer supports.
   */
  int getMajorVersion() {
    return mGLVersion[0];
  }

  /**
   * Returns the minor version number of OpenGL ES the renderer supports.
   */
  int getMinorVersion() {
    return mGLVersion[1];
  }

  /**
   * Swaps the front and back buffers. Should be called after all drawing is
   * done.
   *
   * @throws EGLException on EGL error
   */
  void swapBuffers() throws EGLException {
    // The return value is ignored, and failure is detected through eglGetError alone.
    EGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
    checkError();
  }

  private boolean isInitialized() {
    return (mEGLContext != null && mEGLDisplay != null && mEGLSurface != null);
  }

  private void createDisplay() throws EGLException {
    destroyDisplay();

    mEGLDisplay = EGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    checkError();

    checked(EGL.eglInitialize(mEGLDisplay, mGLVersion));
  }

  private void destroyDisplay() {
    if (mEGLDisplay != null) {
      EGL.eglTerminate(mEGLDisplay);
      mEGLDisplay = null;
    }
  }

  private void createContext() throws EGLException {
    destroyContext();

    mEGLConfig = chooseConfig();

    mEGLContext = EGL.eglCreateContext(mEGLDisplay, mEGLConfig, NO_CONTEXT, null);
    checkError();
  }

  private void destroyContext() {
    if (mEGLContext != null) {
      EGL.eglDestroyContext(mEGLDisplay, mEGLContext);
      mEGLContext = null;
    }
  }

  protected abstract EGLConfig chooseConfig() throws EGLException;

  void destroySurface() {
    if(mEGLSurface != null) {
      // Unbinds the surface before destroying it, so it is not current at destruction.
      EGL.eglMakeCurrent(mEGLDisplay, NO_SURFACE, NO_SURFACE, NO_CONTEXT);
      EGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
      mEGLSurface = null;
      // Discards errors from teardown so the next checkError does not report them.
      EGL.eglGetError(); // Clear out any errors.
    }
  }

  private void checkError() throws EGLException {
    int error = EGL.eglGetError();

    if (error == EGL10.EGL_SUCCESS) {
      return;
    }

    // Shuts everything down before throwing, leaving the manager uninitialized so initialize can
    // rebuild it.
    if (error == EGL11.EGL_CONTEXT_LOST) {
      // Context lost, we should shutdown all EGL resources so they will
      // get recreated upon resume.
      shutdown();
      throw new ContextLostException();
    }

    throw new EGLException(error);
  }

  /**
   * The error is queried only when the call returned false. If EGL then reports success, nothing
   * is thrown.
   */
  protected void checked(boolean value) throws EGLException {
    if (!value) {
      checkError();
    }
  }

  /**
   * Exception thrown when an error occurs when performing an EGL method call
   */
  public static class EGLException extends Exception {
    private static final long serialVersionUID = 5556355651647796078L;

    public EGLException() {
      super("OpenGL ES Error");
    }

    public EGLException(String message) {
      super(message);
    }

    public EGLException(int error) {
      super("OpenGL ES Error: " + error);
    }
  }

  /**
   * Exception thrown when the EGL context has been lost.
   */
  public static class ContextLostException extends EGLException {

    private static final long serialVersionUID = 6066375799412054569L;

    public ContextLostException() {
      super(EGL11.EGL_CONTEXT_LOST);
    }
  }

  /**
   * Thrown when there is no matching EGL configuration.
   */
  public static class NoMatchingConfigException extends EGLException {
    private static final long serialVersionUID = -7635491854725543591L;

    public NoMatchingConfigException() {
      super("no matching EGL configuration could be found");
    }
  }
}
