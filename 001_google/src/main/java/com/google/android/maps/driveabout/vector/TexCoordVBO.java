/*
 * Stores texture coordinates in an OpenGL vertex buffer object when the context supports GL11, and
 * otherwise defers to the parent buffer's behavior. On the first bind, coordinates are copied from
 * mTmpBuffer into a native int buffer, uploaded once with glBufferData, and then dropped, so no
 * coordinates can be added afterwards. Each bind records the GLState that release later uses to
 * delete the buffer.
 */
package com.google.android.maps.driveabout.vector;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * {@link com.google.android.maps.driveabout.vector.TexCoordBuffer} which sends data via
 * Vertex Buffer Objects.
 */
public class TexCoordVBO extends TexCoordBuffer {
    private static final int OVERHEAD_BYTES = 56;
    
    /**
     * Holds the GL buffer name; zero means no VBO exists yet, which tells bind to generate one.
     */
    private final int[] mId = new int[1];

    private GLState mState;
    
    public TexCoordVBO(int initialCapacity) {
        super(initialCapacity);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        super.clear();
        if (mId != null) mId[0] = 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        if (mId == null || mId[0] == 0) {
            return;
        }
        
        GL11 gl = (GL11) mState.mGL;
        gl.glDeleteBuffers(1, mId, 0);
        mId[0] = 0;
        mGLDataSize = 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void generateNativeBuffer(GLState gl) {
        if (gl.mSupportsGL11) {
            // Each coordinate takes two entries, so mPos 10 copies 20 ints.
            int numEntries = mPos * 2;
            mNativeBuffer = VBONativeBuffer.getIntBuffer();
            mNativeBuffer.put(mTmpBuffer, 0, numEntries); 
            ((Buffer) mNativeBuffer).limit(numEntries);
            ((Buffer) mNativeBuffer).position(0);
            mTmpBuffer = null;
        } else {
            super.generateNativeBuffer(gl);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void bind(GLState gl) {
        mState = gl;
        if (!gl.mSupportsGL11) {
            super.bind(gl);
            return;
        }
        
        if (mId[0] != 0 || generateVBO(gl)) {
            GL11 gl11 = (GL11) gl.mGL;
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mId[0]);
            gl11.glTexCoordPointer(2, GL11.GL_FIXED, 0, 0);
            // glTexCoordPointer has already captured the bound VBO, so unbinding afterwards leaves
            // the pointer in place.
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void bind(GLState gl, int offset) {
        mState = gl;
        if (!gl.mSupportsGL11) {
            super.bind(gl, offset);
            return;
        }
        
        if (mId[0] != 0 || generateVBO(gl)) {
            GL11 gl11 = (GL11) gl.mGL;
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mId[0]);
            // Offset counts coordinates, so offset 3 starts the pointer 24 bytes into the buffer.
            gl11.glTexCoordPointer(2, GL11.GL_FIXED,
                    0, offset * 2 * 4); // 2 elements per coord, 4 bytes per element
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        }
    }

    private boolean generateVBO(GLState gl) {
        boolean generated = false;
        if (mNativeBuffer == null) {
            generateNativeBuffer(gl);
        }
        
        // An empty buffer creates no VBO and returns false, so bind sets no pointer.
        if (mNativeBuffer.limit() != 0) {
            GL11 gl11 = (GL11) gl.mGL;
            gl11.glGenBuffers(1, mId, 0);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mId[0]);
            // Limit counts ints, and each int is four bytes.
            mGLDataSize = mNativeBuffer.limit() * 4;
            gl11.glBufferData(GL11.GL_ARRAY_BUFFER, mGLDataSize,
                mNativeBuffer, GL11.GL_STATIC_DRAW);
            // We can't support adding coords to the buffer after this point.
            mNativeBuffer = null;
            generated = true;
        }
        return generated;
    }

    @Override
    public int getJavaAndNativeDataSize() {
        // Java-side coordinate bytes, plus 16, are counted only while mTmpBuffer still holds them.
        int result = OVERHEAD_BYTES;
        if (mTmpBuffer != null) {
            result += mTmpBuffer.length * 4 + 16;
        }
        return result;
    }
}
