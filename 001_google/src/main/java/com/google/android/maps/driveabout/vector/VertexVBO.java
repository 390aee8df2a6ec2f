package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.opengles.GL11;

/**
 * Vertex buffer for use when VBOs are enabled. Can fall back to regular
 * mode (with a copy stored in Java-level memory) if VBOs are not
 * supported on this platform.
 */
public class VertexVBO extends VertexBuffer {
  private static final int OVERHEAD_BYTES = 56;

  private GLState mState;
  /**
   * This is an array because glGenBuffers writes the id into an int[]. A value of 0 means no GL
   * buffer exists.
   */
  private final int[] mId = new int[1];
  
  public VertexVBO(int capacity) {
    super(capacity);
  }
  
  @Override
  public void clear() {
    super.clear();
    
    // mId is still null while the super constructor runs.
    if (mId != null) {
      mId[0] = 0;
    }
  }

  @Override
  public void release() {
    // A nonzero id is only set in bind, which also sets mState.
    if (mId != null && mId[0] != 0) {
      GL11 gl11 = (GL11) mState.mGL;
      gl11.glDeleteBuffers(1, mId, 0);
      
      mId[0] = 0;
      mGLDataSize = 0;
    }
  }
     
  @Override
  protected void generateNativeBuffer(GLState glState) {
    if (glState.mSupportsGL11) {  
      
      int entries = mPos * ENTRIES_PER_VERTEX;
      // Fills the IntBuffer from VBONativeBuffer.getIntBuffer(); the limit set below marks how
      // much holds this buffer's vertices.
      mNativeBuffer = VBONativeBuffer.getIntBuffer();
      mNativeBuffer.put(mTmpBuffer, 0, entries);
      mNativeBuffer.limit(entries);
      mNativeBuffer.position(0);

      mTmpBuffer = null;     
    } else {
      super.generateNativeBuffer(glState);
    }
  }
  
  @Override
  public void bind(GLState glState) {
    // Called from onDrawFrame so we have our GL pointer now.
    mState = glState;
   
    if (!glState.mSupportsGL11) {
      super.bind(glState);
    } else {
      // Have VBOs been enabled on this vertex buffer?
      GL11 gl11 = (GL11) glState.mGL;
      if (mId[0] == 0) {
        // Retrieve the pending allocation data
        if (mNativeBuffer == null) {
          generateNativeBuffer(glState);
        }
        
        // mId stays 0, so every later bind repeats this check.
        if (mNativeBuffer.limit() == 0) {
          // We can't upload a zero length buffer to OpenGL
          return;
        }

        // Upload it
        gl11.glGenBuffers(1, mId, 0);
        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mId[0]);
        
        // glBufferData copies the data to GL, which is why the native buffer can be dropped below.
        mGLDataSize = mNativeBuffer.limit() * INT_SIZE;
        gl11.glBufferData(GL11.GL_ARRAY_BUFFER, mGLDataSize, mNativeBuffer, GL11.GL_STATIC_DRAW);
        
        // We've no need for mNativeBuffer anymore.
        mNativeBuffer = null;
      }

      // Bind to OpenGL and setup the arrays to use the buffer 
      gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mId[0]);
      // With a buffer bound, the last argument is a byte offset into it, not a client pointer.
      gl11.glVertexPointer(ENTRIES_PER_VERTEX,
        GL11.GL_FIXED, 0, 0);
      // Unbinds so other buffers' client-array glVertexPointer calls are not read as offsets into
      // this VBO.
      gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }
  }
  
  @Override
  public int getJavaAndNativeDataSize() {
    // Native size is not counted because the data lives in GL after upload.
    int r = OVERHEAD_BYTES;  
    if (mTmpBuffer != null) {
      r += 16 + (mTmpBuffer.length * 4);
    }
    return r;
  }
}
