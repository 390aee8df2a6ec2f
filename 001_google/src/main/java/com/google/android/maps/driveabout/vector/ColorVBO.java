package com.google.android.maps.driveabout.vector;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ColorVBO extends ColorBuffer {

  /**
   * A value of 0 means no GL buffer exists; glGenBuffers never returns 0 as a name.
   */
  private final int[] mId = new int[1];
  
  /**
   * Remembered from bind so that release deletes the buffer through the same GL.
   */
  private GLState mState;
  
  private static final int OVERHEAD_BYTES = 56;

  public ColorVBO(int initialCapacity) {
    super(initialCapacity);
  }

  @Override
  public void clear() {
    super.clear();
    // mId is still null when called from the superclass constructor.
    if (mId != null) {
      mId[0] = 0;
    }
  }
  
  @Override
  public void release() {
    // mId is null while the superclass constructor calls clear, which calls release.
    if ((mId == null) || (mId[0] == 0)) {
      return;
    }
    
    GL11 gl11 = (GL11)mState.mGL;
    gl11.glDeleteBuffers(1, mId, 0);
    mId[0] = 0;
    mGLDataSize = 0;
  }
  
  @Override
  protected void generateNativeBuffer(GLState state) {
    
    if (!state.mSupportsGL11) {
      // vbos aren't supported, so generate a normal nio buffer.
      super.generateNativeBuffer(state);
      return;
    }
    
    int size = (mPos * ENTRIES_PER_COLOR);
    // The shared buffer is not sized to this data, so the limit marks where the data ends.
    mNativeBuffer = VBONativeBuffer.getByteBuffer();
    mNativeBuffer.put(mTmpBuffer, 0, size);
    ((Buffer) mNativeBuffer).limit(size);
    ((Buffer) mNativeBuffer).position(0);
    mTmpBuffer = null;
  }
  
  @Override
  public void bind(GLState state) {
    mState = state;
    
    if (!state.mSupportsGL11) {
      // vbos aren't supported on the device. Use regular old nio arrays.
      super.bind(state);
    } else {
    
      GL11 gl11 = (GL11)state.mGL;
      
      if (mId[0] == 0) {
        // need to generate the data.

        if (mNativeBuffer == null) {
        
          // first time through we need to allocate our java buffer
          generateNativeBuffer(state);
        }
        
        // No GL buffer is generated and mId stays 0, so no color pointer is set.
        if (mNativeBuffer.limit() == 0) {
          // Nothing to draw. Bail.
          return;
        }

        gl11.glGenBuffers(1, mId, 0);
        // Must be bound before glBufferData, which uploads into the currently bound buffer.
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mId[0]);
        
        mGLDataSize = mNativeBuffer.limit();
        gl11.glBufferData(
            GL11.GL_ARRAY_BUFFER,
            mGLDataSize, 
            mNativeBuffer,
            GL11.GL_STATIC_DRAW);
        // The data now lives in graphics memory, so the shared buffer reference is dropped.
        mNativeBuffer = null;
      }
      
      // Binding the VBO makes the zero pointer below an offset into it. Unbinding afterwards keeps
      // later client-array pointers from being read as offsets.
      gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mId[0]);

      // Set our current color array to this color.
      gl11.glColorPointer(ENTRIES_PER_COLOR, GL10.GL_UNSIGNED_BYTE, 0, 0);

      // unbind the buffers, we are done with the setup
      gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }
  }
  
  @Override
  public int getJavaAndNativeDataSize() {
    int totalSize = OVERHEAD_BYTES;
    
    if (mTmpBuffer != null) {
      // Include the local buffer.
      totalSize += 16 + mTmpBuffer.length;
    }
    
    // Unlike the base color buffer, we don't really know the capacity of the native buffer - 
    // it may be shared with other buffers.  So, we don't 
    // bother to attempt to factor in any graphics memory.
    
    return totalSize;
  }
}
