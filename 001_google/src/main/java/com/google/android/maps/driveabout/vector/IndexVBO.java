package com.google.android.maps.driveabout.vector;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A subclass of IndexBuffer which stores its indices in a VBO.  
 */
public class IndexVBO extends IndexBuffer {
    private static final int OVERHEAD_BYTES = 56;
    /**
     * A one-element array because glGenBuffers and glDeleteBuffers take arrays. A value of 0 means
     * no GL buffer exists.
     */
    private final int[] mId = new int[1];    
    private GLState mState;
    
    public IndexVBO(int indexCapacity) {
        super(indexCapacity);
    }

    @Override
    public void clear() {
        super.clear();
        // The superclass constructor calls clear() and release() before this field is initialised,
        // so mId can still be null here.
        if (mId != null) {
            mId[0] = 0;
        }
    }
    
    @Override
    public void release() {
        if (mId != null && mId[0] != 0) {
            // A nonzero id only exists after draw(), which sets mState, so mState is non-null
            // here.
            GL11 gl11 = (GL11) mState.gl();
            gl11.glDeleteBuffers(1, mId, 0);
            mId[0] = 0;
            mGLDataSize = 0;
        }
    }

    @Override
    protected void generateNativeBuffer(GLState glState) {
        if (glState.supportsGL11()) {
            mNativeBuffer = VBONativeBuffer.getShortBuffer();
            // The limit marks the end of this object's indices, so glBufferData below uploads only
            // mPos shorts.
            mNativeBuffer.put(mTmpBuffer, 0, mPos);
            ((Buffer) mNativeBuffer).limit(mPos);
            ((Buffer) mNativeBuffer).position(0);
            mTmpBuffer = null;
        } else {
            super.generateNativeBuffer(glState);
        }
    }
    
    /**
     * Note that this will cause extra graphics memory to be allocated that must be freed
     * when it expires.  As such, calls to this method must be paired with calls to
     * {@link #release()} when the current render state is changed.
     */
    @Override
    public void draw(GLState glState, int glRenderMode) {
        mState = glState;
        
        if (!glState.supportsGL11()) {
            super.draw(glState, glRenderMode);
        } else {
            GL11 gl = (GL11) glState.gl(); 
            if (mId[0] == 0) {
                if (mNativeBuffer == null) {
                    generateNativeBuffer(glState);
                }

                // Nothing to upload, so no GL buffer is generated. mId stays 0 and each later draw
                // returns here too.
                if (mNativeBuffer.limit() == 0) {
                    return;
                }
                
                gl.glGenBuffers(1, mId, 0);
                gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mId[0]);
                // Bytes uploaded: two per index, e.g. 600 indices give 1200 bytes.
                mGLDataSize = mNativeBuffer.limit() * 2;
                gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, mGLDataSize, mNativeBuffer,
                                GL11.GL_STATIC_DRAW);
                // The data now lives only in the GL buffer. mPos is still kept as the draw count.
                mNativeBuffer = null;
            }
            gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mId[0]);
            // With an element array buffer bound, the last argument is a byte offset into it, not
            // a client pointer.
            gl.glDrawElements(glRenderMode, mPos, GL10.GL_UNSIGNED_SHORT, 0);
            // Unbinding afterwards keeps later client-array draws from reading this buffer.
            gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
    }

    @Override
    public int getJavaAndNativeDataSize() {
        // Do not count the native buffer here -- we're already counting it
        // when we count the VBO data.
        int result = OVERHEAD_BYTES;
        if (mTmpBuffer != null) {
            result += 16 + (mTmpBuffer.length * SHORT_SIZE);
        }
        return result;
    }    
}
