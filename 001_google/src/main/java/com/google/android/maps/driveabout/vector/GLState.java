package com.google.android.maps.driveabout.vector;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GLState is a helper class to track OpenGL state.  During the drawing
 * phase, OpenGL state can require numerous calls to {@code glEnable()},
 * {@code glDisable()}, and {@code glEnableClientState()}.  GLState
 * ensures that no redundant state changes occur on the hardware.
 *
 */
public class GLState {

  /**
   * All 31 low bits set. No recorded entry has this value, because entries hold a single
   * capability bit, plus DISABLE_FLAG for disables.
   */
  private static final int SAVE_MARKER = 0x7fffffff;

  /**
   * Bits 0-29 hold capability bits and bit 30 is DISABLE_FLAG, so entries stay positive.
   */
  static final int CAPABILITY_MASK = 0x3fffffff;
  
  private static final int DISABLE_FLAG = 0x40000000;
  
  final GL10 mGL;

  final FrameRateRegulator mRegulator;
  
  private final NativeAllocator mAllocator;

  /**
   * Bitmask of *_BIT values believed enabled. It stays accurate only if every change to these
   * capabilities goes through this class.
   */
  private int mCurrentState;

  static final int VERTEX_ARRAY_BIT = 0x01;
  static final int TEXTURE_BIT      = 0x02;
  static final int BLEND_BIT        = 0x04;
  static final int COLOR_ARRAY_BIT  = 0x08;
  static final int DITHER_BIT       = 0x10;
  static final int DEPTH_TEST_BIT   = 0x20;
  static final int POLYGON_OFFSET_BIT = 0x40;

  // Stack of state changes, with SAVE_MARKER entries separating saves.
  private final int[] mOperations;
  private int mOpPos;

  private int[] mTextureIdsToDelete;
  private int mTextureIdPos;

  /** Whether the GL implementation reports GLES 1.1. */
  final boolean mSupportsGL11;

  private boolean mForceRepaint;
  
  private long mForceRepaintTime;
  
  /** Time of last call to {@link #startDraw}. */
  private long mStartDrawTime;

  private Integer mMaxSupportedTextureSize;
  
  private Integer mMaxSupportedLineWidth;
  
  private boolean mIsDepthBufferDirty;
  
  public GLState(GL10 gl, NativeAllocator allocator, File debugDirectory) {
    // Starts dirty so the first frame clears the depth buffer.
    mIsDepthBufferDirty = true;
    mGL = gl;
    mRegulator = new FrameRateRegulator(); 
    mAllocator = allocator;
    setDefaults();
    // save, and every actual state change, each push one entry. Exceeding 256 outstanding entries
    // throws ArrayIndexOutOfBoundsException.
    mOperations = new int[SAVE_STACK_SIZE];
    mOpPos = 0;
    mTextureIdsToDelete = new int[32];
    mTextureIdPos = 0;
    // Requires both the GL11 interface and a version string containing "1.1".
    mSupportsGL11 = 
      (gl instanceof GL11) && gl.glGetString(GL10.GL_VERSION).contains("1.1");
  }

  /**
   * Ensures that the next frame is drawn.
   */
  public void forceRepaint() {
    mForceRepaint = true;
  }
  
  /**
   * Ensures that the next frame is drawn sometime <em>before</em> a given time.
   * 
   * @param time SystemClock relative time at which a frame must be drawn. If
   *             {@link #getForceRepaintDelayMs} has previously returned 0, the
   *             next frame will be drawn sometime after the time specified.
   */
  public void forceRepaint(long time) {
    // 0 means no time is pending. Otherwise the earliest requested time wins.
    if (mForceRepaintTime == 0) {
      mForceRepaintTime = time;
    } else {
      mForceRepaintTime = Math.min(mForceRepaintTime, time);
    }
  }
  
  /**
   * Returns the delay until the time requested by {@link #forceRepaint(long)}.
   * 
   * @return milliseconds until a frame must be drawn (never negative), or -1
   *         if no such time is pending.
   */
  public long getForceRepaintDelayMs() {
    // Returns -1 when nothing is pending, and 0 once the time is due or past.
    return mForceRepaintTime == 0 ? -1
        : Math.max(0, mForceRepaintTime - SystemClock.uptimeMillis());
  }
  
  /**
   * Checks whether {@link #forceRepaint} was called since the last frame render,
   * or if the time specified by {@link #forceRepaint}(long) has passed.
   * 
   * @return {@code true} if a frame needs to be drawn as soon as possible,
   *         {@code false} otherwise.
   */
  boolean shouldForceRepaint() {
    return mForceRepaint || getForceRepaintDelayMs() == 0;
  }
  
  /**
   * Returns the value of {@link SystemClock#uptimeMillis} recorded at the
   * last call to {@link #startDraw}.
   */
  public long getStartDrawTime() {
    return mStartDrawTime;
  }
  
  /**
   * Resets internal draw state at the start of a frame.
   */
  void startDraw() {
    mRegulator.startDraw();
    mStartDrawTime = SystemClock.uptimeMillis();
    mForceRepaint = false; // consume the flag
    // The pending time is cleared only by a frame that starts at or after it.
    if (mForceRepaintTime != 0 && mStartDrawTime >= mForceRepaintTime) {
      mForceRepaintTime = 0;
    }
  }
  
  /**
   * Records the end of drawing for a frame.
   */
  void endDraw() {
    mRegulator.endDraw();
  }
  
  /**
   * Records the end of the buffer swap for a frame.
   */
  void endSwapBuffers() {
    mRegulator.endSwapBuffers();
  }
  
  /**
   * Asks the regulator whether an operation of the given cost may run in
   * this frame; if not, another repaint is requested.
   */
  public boolean tryOperation(int weight) {
    boolean ok = mRegulator.tryOperation(weight);
    // A deferred operation needs another frame to complete.
    if (!ok) { // signal that another repaint is pending
      mForceRepaint = true;
    }
    return ok;
  }
  
  /**
   * Records GL costs that can't be throttled.
   */
  public void forceOperation(int weight) {
    mRegulator.forceOperation(weight);
  }
  
  /**
   * Returns {@code true} if the depth buffer should be cleared.  It is
   * the responsibility of whoever queries this attribute to clear if
   * true, or to clear this attribute, or both.
   */
  public boolean isDepthBufferDirty() {
    return mIsDepthBufferDirty;
  }
  
  /**
   * Clear the mIsDepthBufferDirty attribute.
   */
  public void clearIsDepthBufferDirty() {
    mIsDepthBufferDirty = false;
  }
  
  /**
   * Returns an object manager that can be used to track allocations
   * in the native memory of various OpenGL-related objects.
   */
  public NativeAllocator getAllocator() {
    return mAllocator;
  }
  
  /**
   * Enables the vertex array if it is not already enabled.
   */
  public void enableVertexArray() {
    // The check skips redundant GL calls. Only actual changes are pushed, so restore undoes
    // exactly what changed since save.
    if ((mCurrentState & VERTEX_ARRAY_BIT) == 0) {
      mGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      applyAndPushStateChange(VERTEX_ARRAY_BIT, true);
    }
  }

  /**
   * Disables the vertex array if it is not already disabled.
   */
  public void disableVertexArray() {
    if ((mCurrentState & VERTEX_ARRAY_BIT) != 0) {
      mGL.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      applyAndPushStateChange(VERTEX_ARRAY_BIT, false);
    }
  }
  
  /**
   * Enables the color array if it is not already enabled.
   */
  public void enableColorArray() {
    if ((mCurrentState & COLOR_ARRAY_BIT) == 0) {
      mGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
      applyAndPushStateChange(COLOR_ARRAY_BIT, true);
    }
  }
  
  /**
   * Disables the color array if it is not already disabled.
   */
  public void disableColorArray() {
    if ((mCurrentState & COLOR_ARRAY_BIT) != 0) {
      mGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
      applyAndPushStateChange(COLOR_ARRAY_BIT, false);
    }
  }
  
  /**
   * Enables texturing if it is not already enabled.
   */
  public void enableTextures() {
    if ((mCurrentState & TEXTURE_BIT) == 0) {
      mGL.glEnable(GL10.GL_TEXTURE_2D);
      mGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      applyAndPushStateChange(TEXTURE_BIT, true);
    }
  }
  
  /**
   * Disables texturing if it is not already disabled.
   */
  public void disableTextures() {
    if ((mCurrentState & TEXTURE_BIT) != 0) {
      mGL.glDisable(GL10.GL_TEXTURE_2D);
      mGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      applyAndPushStateChange(TEXTURE_BIT, false);
    }
  }
  
  /**
   * Enables blend if it is not already enabled.
   */
  public void enableBlend() {
    if ((mCurrentState & BLEND_BIT) == 0) {
      mGL.glEnable(GL10.GL_BLEND);
      applyAndPushStateChange(BLEND_BIT, true);
    }
  }
  
  /**
   * Disables blend if it is not already disabled.
   */
  public void disableBlend() {
    if ((mCurrentState & BLEND_BIT) != 0) {
      mGL.glDisable(GL10.GL_BLEND);
      applyAndPushStateChange(BLEND_BIT, false);      
    }
  }

  /**
   * Enables dither if it is not already enabled.
   */
  public void enableDither() {
    if ((mCurrentState & DITHER_BIT) == 0) {
      mGL.glEnable(GL10.GL_DITHER);
      applyAndPushStateChange(DITHER_BIT, true);   
    }
  }

  /**
   * Disables dither if it is not already disabled.
   */
  public void disableDither() {
    if ((mCurrentState & DITHER_BIT) != 0) {
      mGL.glDisable(GL10.GL_DITHER);
      applyAndPushStateChange(DITHER_BIT, false);
    }
  }

  /**
   * Enables the depth test if it is not already enabled.
   */
  public void enableDepthTest() {
    if ((mCurrentState & DEPTH_TEST_BIT) == 0) {
      // Turning depth testing on means the depth buffer must be cleared before use.
      mIsDepthBufferDirty = true;
      mGL.glEnable(GL10.GL_DEPTH_TEST);
      applyAndPushStateChange(DEPTH_TEST_BIT, true);
    }
  }

  /**
   * Disables the depth test if it is not already disabled.
   */
  public void disableDepthTest() {
    if ((mCurrentState & DEPTH_TEST_BIT) != 0) {
      mGL.glDisable(GL10.GL_DEPTH_TEST);
      applyAndPushStateChange(DEPTH_TEST_BIT, false);
    }
  }

  /**
   * Enables polygon offset if it is not already enabled.
   */
  public void enablePolygonOffset() {
    if ((mCurrentState & POLYGON_OFFSET_BIT) == 0) {
      mGL.glEnable(GL10.GL_POLYGON_OFFSET_FILL);
      applyAndPushStateChange(POLYGON_OFFSET_BIT, true);
    }
  }

  /**
   * Disables polygon offset if it is not already disabled.
   */
  public void disablePolygonOffset() {
    if ((mCurrentState & POLYGON_OFFSET_BIT) != 0) {
      mGL.glDisable(GL10.GL_POLYGON_OFFSET_FILL);
      applyAndPushStateChange(POLYGON_OFFSET_BIT, false);
    }
  }

  /**
   * Applies OpenGL state changes to match the defaults in GLState.
   */
  private void setDefaults() {
    GL10 gl = mGL;
    gl.glDisable(GL10.GL_DITHER);
    gl.glEnable(GL10.GL_CULL_FACE);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glCullFace(GL10.GL_BACK);
    gl.glFrontFace(GL10.GL_CCW);
    gl.glShadeModel(GL10.GL_SMOOTH);
    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
    // 0 matches the GL defaults for the tracked capabilities. Dither defaults to enabled in
    // OpenGL, hence the explicit disable above.
    mCurrentState = 0;
  }

  /**
   * Returns the {@code GL10} associated with this {@code GLState}.
   */
  public GL10 gl() {
    return mGL;
  }

  public void save() {
    // Saves nest; each restore pops back to the most recent marker.
    mOperations[mOpPos++] = SAVE_MARKER;
  }

  /**
   * Undoes the state changes made since the matching {@link #save}.
   */
  public void restore() {
    // The loop stops with mOpPos on the marker, so the marker is removed too. Calling restore
    // without a matching save leaves mOpPos at -1, and the next push throws.
    while (--mOpPos >= 0 && mOperations[mOpPos] != SAVE_MARKER) {
      // A recorded disable is undone by enabling, and vice versa.
      boolean enable = (mOperations[mOpPos] & DISABLE_FLAG) != 0;
      int op = mOperations[mOpPos] & CAPABILITY_MASK;
      switch (op) {
        case VERTEX_ARRAY_BIT:
          if (enable) {
            mGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
          } else {
            mGL.glDisableClientState(GL10.GL_VERTEX_ARRAY);
          }
          break;
        case TEXTURE_BIT:
          if (enable) {
            mGL.glEnable(GL10.GL_TEXTURE_2D);
            mGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
          } else {
            mGL.glDisable(GL10.GL_TEXTURE_2D);
            mGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
          }
          break;
        case BLEND_BIT:
          if (enable) {
            mGL.glEnable(GL10.GL_BLEND);
          } else {
            mGL.glDisable(GL10.GL_BLEND);
          }
          break;
        case DITHER_BIT:
          if (enable) {
            mGL.glEnable(GL10.GL_DITHER);
          } else {
            mGL.glDisable(GL10.GL_DITHER);
          }
          break;
        case DEPTH_TEST_BIT:
          if (enable) {
            mGL.glEnable(GL10.GL_DEPTH_TEST);
          } else {
            mGL.glDisable(GL10.GL_DEPTH_TEST);
          }
          break;   
        case POLYGON_OFFSET_BIT:
          if (enable) {
            mGL.glEnable(GL10.GL_POLYGON_OFFSET_FILL);
          } else {
            mGL.glDisable(GL10.GL_POLYGON_OFFSET_FILL);
          }
          break; 
        case COLOR_ARRAY_BIT: 
          if (enable) {
            mGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
          } else {
            mGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
          }
          break;
        default:
          Log.e("GLState", "Unknown graphics state op: " + op);
          break;
      }
      // Pops are not recorded again; only the tracked bits are updated.
      if (enable) {
        mCurrentState |= op;
      } else {
        mCurrentState &= ~op;
      }
    }
  }

  public int getCurrentState() {
    return mCurrentState;
  }
  
  private static final int SAVE_STACK_SIZE = 256;

  /**
   * flags is a single *_BIT. The entry lets restore apply the opposite change.
   */
  private void applyAndPushStateChange(int flags, boolean enable) {
        
    if (enable) {
      mCurrentState |= flags;
      mOperations[mOpPos++] = flags;
    } else {
      mCurrentState &= ~flags;
      mOperations[mOpPos++] = DISABLE_FLAG | flags;
    }
  }
  
  /**
   * Designates a texture id as one to destroy.
   */
  public synchronized void addTextureIdToDestroy(int id) {
    if (mTextureIdPos == mTextureIdsToDelete.length) {
      growTextureIdArray();
    }
    mTextureIdsToDelete[mTextureIdPos++] = id;
  }
  
  /** 
   * Destroys all pending resource ids.
   */
  public synchronized void destroyPendingResourceIds() {
    if (mTextureIdPos > 0) {
      // Deletes every queued id in one GL call, then empties the queue.
      mGL.glDeleteTextures(mTextureIdPos, mTextureIdsToDelete, 0);
      mTextureIdPos = 0;
    }
  }
  
  /**
   * Returns the maximum texture size reported by OpenGL.  The value is
   * queried once and cached.
   */
  public int getMaxSupportedTextureSize() {
    if (mMaxSupportedTextureSize == null) {
      int[] queryBuffer = new int[1];
      // null means not yet queried; the query runs at most once.
      mGL.glGetIntegerv(GL11.GL_MAX_TEXTURE_SIZE, queryBuffer, 0);
      mMaxSupportedTextureSize = queryBuffer[0];
    }
    return mMaxSupportedTextureSize;
  }
  
  /**
   * Returns the upper bound of the aliased line width range reported by
   * OpenGL.  The value is queried once and cached.
   */
  public int getMaxSupportedLineWidth() {
    if (mMaxSupportedLineWidth == null) {      
      int[] queryBuffer = new int[2];
      // The query returns {min, max}; index 1 is the maximum.
      mGL.glGetIntegerv(GL10.GL_ALIASED_LINE_WIDTH_RANGE, queryBuffer, 0);
      mMaxSupportedLineWidth = queryBuffer[1];
    }
    return mMaxSupportedLineWidth;
  }
  
  /**
   * Returns {@code true} if the GL object implements GL11 and its version
   * string contains "1.1".
   */
  public boolean supportsGL11() {
    return mSupportsGL11;
  }

  private void growTextureIdArray() {
    // Doubles capacity: 32, 64, 128 and so on.
    int[] temp = new int[mTextureIdsToDelete.length * 2];
    System.arraycopy(mTextureIdsToDelete, 0, temp, 0, mTextureIdsToDelete.length);
    mTextureIdsToDelete = temp;
  }

  /**
   * Sets the value to be returned by {@link #getStartDrawTime}. Intended for
   * unit tests only.
   */
  void setStartDrawTimeForTesting(long startDrawTime) {
    this.mStartDrawTime = startDrawTime;
  }

}
