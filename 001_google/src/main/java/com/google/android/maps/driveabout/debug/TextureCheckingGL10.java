package com.google.android.maps.driveabout.debug;

import com.google.android.maps.driveabout.Util;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class keeps track of open GL textures through glGenTextures
 * and glDeleteTextures.  A RuntimeException is thrown if a texture id
 * is allocated again while still tracked, or if an untracked texture id
 * is deleted.
 *
 * checkLeaks can be used to verify if any textures remained open.
 */
public class TextureCheckingGL10 extends WrapperGL10 {

  private static final String TAG = "TextureCheckingGL10";

  /**
   * Maps each live texture id to the stack captured when it was generated. Accessed through the
   * synchronized track methods.
   */
  private HashMap<Integer, AllocationStack> mTextures = new HashMap<Integer, AllocationStack>();

  public TextureCheckingGL10(GL10 inner) {
    super(inner);
  }

  /**
   * Validate that all textures were freed prior to this method being called.
   *
   * @return true if nothing is leaked.
   */
  public boolean checkLeaks() {
    if (mTextures.size() > 0) {
      Util.log(TAG, "checkLeaks called with " + mTextures.size() +
          " allocated textures. See below for stacks where they were allocated.");
      long currTime = System.currentTimeMillis();
      for (AllocationStack stack : mTextures.values()) {
        // Truncated to whole seconds: 90500 ms ago logs as 90.
        int diff = (int) ((currTime - stack.mCreationTime) / 1000);
        Util.logException("Allocated " + diff + " seconds ago", stack);
      }
      Util.log(TAG, "checkLeaks FAILED");
      return false;
    } else {
      Util.log(TAG, "checkLeaks PASSED");
      return true;
    }
  }

  @Override
  public void glDeleteTextures(int n, int[] textures, int offset) {
    for (int i = 0; i < n; ++i) {
      // Tracking runs first, so an untracked id throws before the inner GL deletes anything. Ids
      // earlier in the array are already untracked by then.
      trackDeleteTexture(textures[offset + i]);
    }
    super.glDeleteTextures(n, textures, offset);
  }

  @Override
  public void glDeleteTextures(int n, IntBuffer buff) {
    // Reads start at the buffer's current position. The position is restored so the inner call
    // sees the same ids.
    int position = buff.position();
    for (int i = 0; i < n; ++i) {
      trackDeleteTexture(buff.get());
    }
    ((Buffer) buff).position(position);
    super.glDeleteTextures(n, buff);
  }

  @Override
  public void glGenTextures(int n, int[] textures, int offset) {
    // The inner call must run first to fill in the ids. One stack is shared by every id from this
    // call.
    super.glGenTextures(n, textures, offset);
    AllocationStack stack = new AllocationStack();
    for (int i = 0; i < n; ++i) {
      trackAddTexture(textures[offset + i], stack);
    }
  }

  @Override
  public void glGenTextures(int n, IntBuffer buff) {
    super.glGenTextures(n, buff);
    AllocationStack stack = new AllocationStack();
    // The tracking reads advance the buffer, so the position is put back and the caller sees it
    // unchanged.
    int position = buff.position();
    for (int i = 0; i < n; ++i) {
      trackAddTexture(buff.get(), stack);
    }
    ((Buffer) buff).position(position);
  }

  synchronized private void trackAddTexture(int textureId, AllocationStack stack) {
    // put replaces before the check. On a duplicate, the newer stack stays recorded and the older
    // one becomes the exception's cause.
    AllocationStack prevStack = mTextures.put(textureId, stack);
    if (prevStack != null) {
      throw new RuntimeException("Texture id allocated twice: " + textureId, prevStack);
    }
  }

  synchronized private void trackDeleteTexture(int textureId) {
    AllocationStack prevStack = mTextures.remove(textureId);
    if (prevStack == null) {
      throw new RuntimeException("Tried to delete non-existant texture id: " + textureId);
    }
  }

  /**
   * Stack saving the creation time so you can detect texture leaks.
   */
  private static class AllocationStack extends Throwable {
    long mCreationTime;

    /**
     * Throwable's constructor captures the stack here, which is the glGenTextures caller. It is
     * logged or attached as a cause, never thrown itself.
     */
    AllocationStack() {
      mCreationTime = System.currentTimeMillis();
    }
  }
}
