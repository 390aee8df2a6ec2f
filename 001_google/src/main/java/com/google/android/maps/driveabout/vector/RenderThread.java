package com.google.android.maps.driveabout.vector;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.SurfaceHolder;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.cache.GLTileCacheManager;
import com.google.android.maps.driveabout.store.DashServerMapTileStore;
import com.google.android.maps.driveabout.util.DriveAboutThread;
import com.google.android.maps.driveabout.util.ParameterManager;
import com.google.common.android.AndroidClock;
import com.google.guava.common.annotations.VisibleForTesting;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** 
 * Responsible for rendering vector map data.  
 */
public class RenderThread extends DriveAboutThread
    implements SurfaceHolder.Callback, RepaintCallback {

  private int mWidth;
  private int mHeight;
  private boolean mSizeChanged;
  private boolean mSurfaceIsValid;
  private boolean mPaused;
  private volatile boolean mDone;
  private boolean mNeedRepaint;
  private boolean mNeedSnapshot;
  private boolean mModelChanged;
  private Bitmap mSnapshot;
  private final Renderer mRenderer;
  private final EGLManagerWindow mEGLManager;
  private final File mDebugDirectory;
  private final StateTable mState;
  private final float mScreenDensity;
  /**
   * onPause creates this only while the renderer is RUNNING. The render thread counts it down once
   * it is PAUSED, which unblocks onPause.
   */
  private CountDownLatch mResourcesReleasedLatch;
  
  // Held while the render thread draws or takes a snapshot, so that the
  // surface is not unbound from EGL in the middle of it.
  private final Semaphore mDrawLock = new Semaphore(1);

  // The id of the render thread, or -1 while the thread is not running.
  private int mThreadId = -1;
  
  // The priority to resume rendering once this application gains focus and
  // should continue drawing in the foreground.
  private int mRenderingPriority = 1;
  
  // Whether this application currently has focus.  When false the application
  // should be drawing within the "background" and the rendering priority
  // should be updated accordingly.
  private boolean mHasFocus = true;
  
  // Test related.
  private volatile boolean mStopForTest = false;
  private Object mStopForTestLock = new Object();

  /** The state the render thread is in. */
  static class StateTable {
    /**
     * These values double as indexes into STATE_NAMES and the transition table, so they must stay
     * 0 to NUM_STATES-1 in this order.
     */
    public static final int STATE_INITIAL = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DEAD = 4;
    private static final int NUM_STATES = 5;
    private static final String[] STATE_NAMES =
        { "INITIAL", "CREATED", "RUNNING", "PAUSED", "DEAD" };

    private boolean[][] mValidStateTransitions;
    private int mState;

    public int getState() {
      return mState;
    }

    /**
     * Throws IllegalStateException for any pair not registered below. The name lookup runs first,
     * so an out-of-range state fails with ArrayIndexOutOfBoundsException instead.
     */
    public void setState(int newState) {
      String msg = "Transition: " + STATE_NAMES[mState] + " to " +
          STATE_NAMES[newState];
      if (!mValidStateTransitions[mState][newState]) {
        throw new IllegalStateException("Illegal transition: " + msg);
      }
      Util.logDebug("RenderThread:State", msg);
      mState = newState;
    }

    public StateTable() {
      setUpStateTransitionTable();
      mState = STATE_INITIAL;
    }

    /**
     * Allowed: INITIAL to CREATED, CREATED to RUNNING, RUNNING and PAUSED both ways, and DEAD only
     * from CREATED or PAUSED. A running renderer must be paused before the thread can die.
     */
    private void setUpStateTransitionTable() {
      mValidStateTransitions = new boolean[NUM_STATES][NUM_STATES];
      addValidStateTransition(STATE_INITIAL, STATE_CREATED);
      addValidStateTransition(STATE_CREATED, STATE_RUNNING);
      addValidStateTransition(STATE_CREATED, STATE_DEAD);
      addValidStateTransition(STATE_RUNNING, STATE_PAUSED);
      addValidStateTransition(STATE_PAUSED, STATE_RUNNING);
      addValidStateTransition(STATE_PAUSED, STATE_DEAD);
    }

    private void addValidStateTransition(int fromState, int toState) {
      mValidStateTransitions[fromState][toState] = true;
    }
  }

  RenderThread(final Resources resources, final SurfaceHolder holder,
      final File debugDirectory) {
    super("RenderThread");

    mDebugDirectory = debugDirectory;
    mState = new StateTable();
    
    // Cache the screen density.
    mScreenDensity = resources.getDisplayMetrics().density;
    
    // Set up the global tile cache manager instance.
    GLTileCacheManager.createOrRefreshInstance(new AndroidClock());

    // Set up the renderer, we have only one type of tiles now.
    TileOverlay vectorTileOverlay =
      TileOverlay.newVectorOverlay(DashServerMapTileStore.TILE_TYPE_VECTOR, "map", resources);
    Camera camera = new Camera(Camera.DEFAULT_POSITION, 256, 256,
        mScreenDensity, this);
    mRenderer = new Renderer(this, resources, camera, vectorTileOverlay);
    
    // Setup the renderer's night mode overlay.
    GLSolidColorOverlay nightDimmerOverlay =
        new GLSolidColorOverlay(GLOverlay.DRAW_ORDER_NIGHT_DIMMER);
    nightDimmerOverlay.setColorForDrawMode(DrawMode.NIGHT, 0x80000000);
    mRenderer.addOverlay(nightDimmerOverlay);
    
    // Add the sky overlay to the renderer.
    mRenderer.addOverlay(new GLSkyPlane());

    mEGLManager = new EGLManagerWindow(holder);

    // Transition to CREATED state since we're done with initialization.
    mState.setState(StateTable.STATE_CREATED);

    // Started last so the thread never sees a partly built renderer, EGL manager or state table.
    start();
  }

  /**
   * Changes the current rendering priority, and applies it immediately when
   * there is focus.
   *
   * @param rendererPriority the new priority as defined in
   *     {@link Process#THREAD_PRIORITY_FOREGROUND}
   */
  void setRenderingPriority(int rendererPriority) {
    // Stored even before the thread runs. runThread applies it once the thread id is known.
    mRenderingPriority = rendererPriority;
    updateThreadPriority();
  }
  
  /**
   * Returns the renderer hosted by this thread.  
   */
  public Renderer getRenderer() {
    return mRenderer;
  }

  // SurfaceHolder.Callback interface methods
  
  public synchronized void surfaceCreated(SurfaceHolder surfaceHolder) {
    Util.log(getName(), "Surface created");
    mSurfaceIsValid = true;
    notify();
  }

  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    Util.log(getName(), "Surface destroyed");
    // The flag and zero size are published under the monitor first. The render thread's next pass
    // then waits in timeToWait instead of reaching the draw lock.
    synchronized (this) {
      mSurfaceIsValid = false;
      mWidth = 0;
      mHeight = 0;
    }

    // Ensure that the surface is not unbound while the rendering thread is
    // in Renderer.draw() or taking a snapshot.
    mDrawLock.acquireUninterruptibly();
    
    // Nothing to unbind in case rendering wasn't initialized.
    synchronized(this) {
      // Checked under the monitor so it cannot overlap initialize, which the render thread also
      // calls under the monitor.
      if (mRenderer.isInitialized()) {
        mRenderer.unbindEGLFromSurface();
      }
    }

    mDrawLock.release();
  }

  public synchronized void surfaceChanged(SurfaceHolder surfaceHolder,
        int format, int width, int height) {
    Util.log(getName(), "Surface changed: " + width + ", " + height);

    // The rendering thread rebinds EGL to the surface with the new size on
    // its next iteration.
    mWidth = width;
    mHeight = height;
    mSizeChanged = true;
    mNeedRepaint = true;

    // Wakes up the rendering thread to handle the new surface configuration.
    notify();
  }

  /**
   * Resumes the rendering thread.
   */
  public synchronized void onResume() {
    mPaused = false;
    notify();
  }

  /**
   * Suspends the rendering thread.
   */
  public void onPause() {

    // Wake up and pause the rendering thread.
    synchronized (this) {
      mPaused = true;
      // Only a running renderer holds GL resources. In CREATED or PAUSED no latch is made and
      // onPause returns without waiting.
      if (mState.getState() == StateTable.STATE_RUNNING) {
        // Renderer has been initialized. Wait
        // for renderer to release GL resources.
        mResourcesReleasedLatch = new CountDownLatch(1);
      }
      notify();
    }
    
    if (mResourcesReleasedLatch != null) {
      try {
        // Wait for renderer to release resources,
        // or if renderer took too long, exit.
        if (mResourcesReleasedLatch
               .await(RESOURCES_RELEASE_MAX_SECONDS, TimeUnit.SECONDS)) {
          mResourcesReleasedLatch = null;
        } else {
          // If the render thread has not released resources within RESOURCES_RELEASE_MAX_SECONDS,
          // the whole process ends instead of staying blocked.
          Util.logError(getName(), "eglTerminate lock-up detected. Exiting...");
          System.exit(0);
        }
      } catch (InterruptedException x) {
        // continue
      }
    }
  }
  
  /**
   * Finishes the rendering thread.
   */
  public void onDestroy() {
    synchronized (this) {
      // Wakes up the rendering thread so that it can finish itself.
      mDone = true;
      notify();
    }

    try {
      // Waits for runThread to return. It must not be called from the render thread itself, where
      // join never returns.
      join();
    } catch (InterruptedException e) {
      // Redeliver the interruption.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Updates the rendering priority to be less aggressive under the
   * circumstance of the current activity not being in focus, such as when
   * detail view floats over.
   * 
   * @param hasFocus {@code true} if the current activity is in focus; {@code
   *     false} if something is floating in front of the current activity
   */
  public void onWindowFocusChanged(boolean hasFocus) {
    mHasFocus = hasFocus;
    // Before the thread starts, only the focus flag is kept; runThread applies it through
    // updateThreadPriority.
    if (mThreadId >= 0) {
      // Lets the renderer reduce resource utilization in the background.
      mRenderer.setBackground(!hasFocus);

      // Modifies the rendering thread priority to improve frame rate in the
      // foreground.
      updateThreadPriority();
    }
  }

  // DriveAboutThread methods
  /** The main renderer loop. */
  public void runThread() {
    Util.logDebug(getName(), "Starting RendererThread");

    // Configure the renderer thread.
    mThreadId = Process.myTid();
    // Applies the priority and focus recorded before the thread started.
    updateThreadPriority();
    
    // Verify that we can fetch parameters.  If not, kill this thread.
    if (ParameterManager.getZoomTableQuadTree() == null) {
      Util.logDebug(getName(), "Ending RenderThread because parameters could " +
          "not be fetched.");
      // The draw loop is skipped and the thread goes from CREATED straight to DEAD, which is a
      // registered transition.
      mDone = true;
    }
    
    // The main draw loop happens here.
    while (!mDone) {
      boolean takeSnapshot = false;

      // Get next frame.
      synchronized (this) {
        // timeToWait returns NO_WAIT (-1) to draw now; any other value is a wait() timeout where 0
        // means no timeout. So the loop keeps waiting for every value of 0 or more.
        long waitTime = timeToWait();
        while (waitTime > NO_WAIT) {
          // Wait until there's work to be done.
          if (mPaused && mState.getState() == StateTable.STATE_RUNNING) {
            // We've been asked to pause, so release the renderer's resources.
            mRenderer.releaseResources();
             
            // Set after releaseResources so PAUSED always means GL resources are gone, which is
            // what onPause waits for.
            mState.setState(StateTable.STATE_PAUSED);
          }

          // Update state. Signal main thread.
          if (mState.getState() == StateTable.STATE_PAUSED &&
              (mResourcesReleasedLatch != null)) {
            // Runs on every pass while paused. Further countDown calls on a latch already at zero
            // have no effect.
            mResourcesReleasedLatch.countDown();
          }

          // Stops the rendering thread for testing.
          if (mStopForTest) {
            synchronized (mStopForTestLock) {
              mStopForTestLock.notify();
              try {
                mStopForTestLock.wait();
              } catch (InterruptedException e) {
                // ignore
              }
            }
          }
          
          try {
            // Releases the monitor so surface callbacks, onResume, onDestroy and snapshot can run
            // and notify.
            wait(waitTime);
          } catch (InterruptedException e) {
            // wait() has been interrupted.  Bail out so we will be able to
            // terminate the thread by an interruption.
            return;
          }
          // Recomputed because any notifying caller may have changed the flags or size.
          waitTime = timeToWait();
        }
        if (mDone) {
          break;
        }

        // Covers both CREATED and PAUSED. After a pause, a failed rebind or a failed draw, the
        // renderer is initialized again here.
        if (mState.getState() != StateTable.STATE_RUNNING) {
          if (mRenderer.initialize(mEGLManager, mDebugDirectory)) {
            mState.setState(StateTable.STATE_RUNNING);
            // first frame. Consider it a forceRepaint.
            forceRepaint(false, true);
          } else {
            // Failed to initialize; try again on the next iteration.
            continue;
          }
        }

        // Check to see if the surface has been resized.
        if (mSizeChanged) {
          // Create EGL surface based on the new size.
          if (mRenderer.bindEGLToNewSurface(mWidth, mHeight, mScreenDensity)) {
            // Cleared only on success, so a failed bind is retried after reinitialization.
            mSizeChanged = false;
          } else {
            // Caused by a surface destroy/invalid condition.
            // Just put the renderer back to Paused.
            mState.setState(StateTable.STATE_PAUSED);
            continue;
          }
        }
        
        if (mModelChanged) {
          // Dirty any overlays that want to watch for model changes.
          mRenderer.markDirty();
          mModelChanged = false;
        }

        if (mNeedSnapshot) {
          // A snapshot replaces the draw for this pass.
          takeSnapshot = true;
        }

        // Reset flags.
        mNeedRepaint = false;
        
        // Ensure we're not currently destroying the surface.
        mDrawLock.acquireUninterruptibly();
      }

      // The draw lock was taken while the monitor was still held, so surfaceDestroyed cannot
      // unbind between the checks above and the work below. The monitor is released so callers are
      // not blocked while drawing.
      if (takeSnapshot) {
        // Take snapshot, but NOT while the surface is being destroyed.
        mSnapshot = mRenderer.snapshot();
        synchronized (this) {
          // Wakes the snapshot() caller blocked in wait().
          mNeedSnapshot = false;
          notify();
        }
      } else {
        int waitForAnimation = mRenderer.animateCamera();
      
        if (!mRenderer.draw(waitForAnimation)) {
          // Drawing failed. Switch to paused state, then let next iteration
          // reinitialize.
          synchronized (this) {
            // RUNNING to PAUSED is registered, and the next pass reinitializes through the
            // non-RUNNING branch.
            mState.setState(StateTable.STATE_PAUSED);
          }
        }
      }

      // Released on every path through the loop body, including after a failed draw.
      mDrawLock.release();

    }
    
    // RUNNING to DEAD is not registered, so a paused running renderer is moved to PAUSED first.
    synchronized (this) {
      // If the loop ended while paused, release the renderer's resources.
      if (mState.getState() == StateTable.STATE_RUNNING && mPaused) {
        mRenderer.releaseResources();
        
        mState.setState(StateTable.STATE_PAUSED);
      }
    }
    
    mState.setState(StateTable.STATE_DEAD);
    // Marks the thread as gone so later focus and priority changes no longer touch it.
    mThreadId = -1;
    Util.logDebug(getName(), "RenderThread finished");
  }

  /**
   * Returns the amount of time to wait before the next iteration of the 
   * rendering loop.
   * @return time in milliseconds
   */
  private long timeToWait() {
    long returnValue = NO_WAIT;

    // If told to exit, end loop.
    if (mDone) {
      return returnValue;
    }

    // Wait indefinitely if paused or surfaceInvalid or canvas is of 0 size.
    if (mPaused || !mSurfaceIsValid || (mWidth <= 0) || (mHeight <= 0)) {
      // Waits with no timeout until a callback changes one of these values and notifies.
      return WAIT_INDEFINITELY;
    }
    
    // If a request for snapshot/repaint entered, refresh now.
    if (mNeedRepaint || mNeedSnapshot) {
      return NO_WAIT;
    }

    // Otherwise delegate to the renderer, which returns 0 to repaint now and
    // -1 to wait indefinitely.
    long waitTime = mRenderer.getForceRepaintDelayMs();
    // A renderer delay of 0 keeps NO_WAIT and draws now; -1 maps to WAIT_INDEFINITELY.
    if (waitTime != 0) {
      if (waitTime == -1) {
        returnValue = WAIT_INDEFINITELY;
      } else {
        // Clamped to at least 1 ms so it is never 0, which wait() treats as no timeout, nor -1,
        // which means draw now. For example, -5 becomes 1 and 16 stays 16.
        waitTime = Math.max(1, waitTime);
        returnValue = waitTime;
      }
    }
    
    return returnValue;
  }

  private synchronized void updateThreadPriority() {
    if (mThreadId >= 0) {
      int rendererPriority;
      if (mHasFocus) {
        rendererPriority = mRenderingPriority;
      } else {
        // When focus is lost, the stored priority is kept but not applied, and regaining focus
        // restores it.
        rendererPriority = Process.THREAD_PRIORITY_BACKGROUND;
      }
      // A failure to set the priority is logged and rendering continues at the old priority.
      try {
        Process.setThreadPriority(mThreadId, rendererPriority);
        Util.logDebug(getName(), "Priority: " + rendererPriority);
      } catch (RuntimeException e) {
        Util.logError(getName(), "Could not set thread priority: " + e);
      }
    }
  }
  // Methods from RepaintCallback
  
  public synchronized void forceRepaint(boolean modelChanged,
      boolean immediately) {

    // Force the repaint.
    if (modelChanged) {
      // Overlays are marked dirty on the next iteration.
      mModelChanged = true;
    }
    mNeedRepaint = true;
    
    if (immediately) {
      // Immediately abort the current render loop.
      mRenderer.continueImmediately();
    }
    
    // Wakes up the rendering thread if applicable.
    notify();
  }

  /**
   * Halts the rendering thread for testing purposes.
   */
  @VisibleForTesting
  public void stopRenderThread() {
    // Blocks the caller until the render thread reaches the halt point in its wait loop and
    // notifies. The render thread then stays halted until startRenderThread.
    synchronized (mStopForTestLock) {
      mStopForTest = true;

      try {
        mStopForTestLock.wait();
      } catch (InterruptedException e) {
        // ignore
      }
    }
  }

  /**
   * Starts the rendering thread that was halted for testing purposes.
   */
  @VisibleForTesting
  public void startRenderThread() {
    synchronized (mStopForTestLock) {
      if (mStopForTest) {
        mStopForTest = false;
        mStopForTestLock.notify();
      }
    }
  }

  /**
   * Take screenshot, as bitmap, of current GL rendering. May return null on 
   * error such as invalid surface or renderer state. Delegates to the rendering
   * thread.
   * 
   * @return Bitmap
   */
  public synchronized Bitmap snapshot() {
    mNeedSnapshot = true;

    // Wake up renderer thread, and have it process the snapshot before the
    // next draw.
    notify();
    // Stops waiting when the renderer is not running or the surface is gone. The result is then
    // whatever snapshot is left, possibly null.
    while (mNeedSnapshot && mState.getState() ==  StateTable.STATE_RUNNING
        && mSurfaceIsValid) {
      try {
        wait();
      } catch (InterruptedException e) {
        Util.logError(getName(), "snapshot wait() interrupted");
        return null;
      }
    }

    // Clear the request in case the render thread did not handle it.
    mNeedSnapshot = false;

    // The field is cleared so each bitmap is handed out at most once.
    Bitmap retval = mSnapshot;
    mSnapshot = null;
    return retval;
  }
  
  // -1 indicates no wait.  0 indicates wait_indefinitely.
  private static final long NO_WAIT = -1;
  /**
   * Matches wait(long), for which 0 means no timeout.
   */
  private static final long WAIT_INDEFINITELY = 0;

  // maximum number of seconds the main thread will wait for renderer
  // thread to release resources before it bails out and exits
  private static final long RESOURCES_RELEASE_MAX_SECONDS = 10L;
  
  // Shared pool of temporary points for the render thread.
  static final PointPool POINTS = new PointPool();
}
