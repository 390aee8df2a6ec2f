package com.google.android.maps.driveabout.vector;

/**
 * Accumulates various counters and metrics about the rendering of a single
 * frame and provides the hooks that will be called at various stages during
 * the frame rendering.
 */
public abstract class RenderInstrumentation {
  private Renderer mRenderer;
  private boolean mIsDetached;
  private boolean mIsRepaintForced;

  protected RenderInstrumentation() {
  }

  /**
   * Blocks the caller until endFrameInternal has detached this instance. mIsDetached is never
   * cleared, so later calls return at once.
   */
  public final synchronized void waitForDetach() throws InterruptedException {
    while (!mIsDetached) {
      wait();
    }
  }
  
  /** Called at the very beginning of a frame. */
  protected void onStartFrame() {
    // To be implemented by subclasses.
  }
  
  /**
   * Called at the end of a frame.  The return value from this method determines
   * whether this instrumentation is detached from the renderer.
   *
   * @return true to stop instrumenting frames, false to continue
   */
  protected boolean onEndFrame() {
    // By default, instrumentation detaches after the first frame it sees.
    return true;
  }
  
  /**
   * Callback for start of label placements.
   */
  protected void onStartLabelPlacement(Labeler labeler, boolean uncachedOnly) {
    // To be implemented by subclasses.
  }
  
  /**
   * Callback for end of label placements.
   */
  protected void onEndLabelPlacement(Labeler labeler) {
    // To be implemented by subclasses.
  }
  
  /**
   * Callback for when the render thread is about to swap the framebuffers.
   */
  protected void onStartSwapBuffers() {
    // To be implemented by subclasses.
  }
  
  /**
   * Callback for when the render thread finished the framebuffer swap.
   */
  protected void onEndSwapBuffers() {
    // To be implemented by subclasses.
  }
  
  /**
   * Callback for when the renderer is about to draw an overlay.
   */
  protected void onStartOverlayDraw(GLOverlay overlay) {
    // To be implemented by subclasses.
  }
  
  /**
   * Callback for when the renderer has finished drawing an overlay.
   */
  protected void onEndOverlayDraw(GLOverlay overlay) {
    // To be implemented by subclasses.
  }
  
  /**
   * Called directly by Renderer.
   */
  final void endFrameInternal() {
    // setRenderer must have been called before a frame ends with a detach request, because
    // mRenderer is dereferenced here.
    boolean shouldDetach = onEndFrame();
    if (shouldDetach) {
      mRenderer.setInstrumentation(null);

      // The flag is raised only after the renderer has been told to drop this instance, so waiters
      // wake after that call.
      synchronized(this) {
        mIsDetached = true;
        notifyAll();
      }
    }
  }
  
  final void setRenderer(Renderer renderer) {
    mRenderer = renderer;
  }

  protected void forceRepaint() {
    mIsRepaintForced = true;
  }

  /**
   * Read and clear: several forceRepaint calls between two checks yield a single forced repaint.
   */
  final boolean checkAndResetForcedRepaint() {
    boolean result = mIsRepaintForced;
    mIsRepaintForced = false;
    return result;
  }
}
