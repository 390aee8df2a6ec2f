package com.google.android.maps.driveabout.vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A simple helper class used to manage a set of indices which correspond to
 * vertices.
 */
public class IndexBuffer {
    /**
     * Assumed byte width of one index. draw() and generateNativeBuffer() use a literal 2 for the
     * same value.
     */
    protected static final int SHORT_SIZE = 2;
    private static final int OVERHEAD_BYTES = 32;
    protected short[] mTmpBuffer;
    ShortBuffer mNativeBuffer;
    int mPos;
    protected int mGLDataSize = 0;
    protected int mCapacity;

    /**
     * Index storage is a Java array of initialCapacity shorts. It is copied into a native buffer
     * on the first draw.
     */
    public IndexBuffer(int initialCapacity) {
        mCapacity = initialCapacity;
        clear();
    }

    /**
     * The add methods never grow the array. Callers must call ensureCapacity first, or writing
     * past mCapacity throws ArrayIndexOutOfBoundsException.
     */
    public void addIndex(short index) {
        mTmpBuffer[mPos++] = index;
    }

    public void addLineSegmentIndices(short fromIndex, short toIndex) {
        mTmpBuffer[mPos++] = fromIndex;
        mTmpBuffer[mPos++] = toIndex;
    }

    public void addTriangleIndices(short ll, short lr, short ur) {
        mTmpBuffer[mPos++] = ll;
        mTmpBuffer[mPos++] = lr;
        mTmpBuffer[mPos++] = ur;
    }

    /**
     * Each int is truncated to its low 16 bits. Values 32768..65535 become negative shorts but are
     * read back unchanged as GL_UNSIGNED_SHORT. For example, 40000 is stored as -25536.
     */
    public void addTriangleIndices(int ll, int lr, int ur) {
        mTmpBuffer[mPos++] = (short) ll;
        mTmpBuffer[mPos++] = (short) lr;
        mTmpBuffer[mPos++] = (short) ur;
    }

    /**
     * Emits two triangles (ll, lr, ul) and (ul, lr, ur) that share the lr-ul diagonal, so each
     * quad uses six indices.
     */
    public void addQuadIndices(int ll, int lr, int ul, int ur) {
        mTmpBuffer[mPos++] = (short) ll;
        mTmpBuffer[mPos++] = (short) lr;
        mTmpBuffer[mPos++] = (short) ul;

        mTmpBuffer[mPos++] = (short) ul;
        mTmpBuffer[mPos++] = (short) lr;
        mTmpBuffer[mPos++] = (short) ur;
    }

    public void addFromBuffer(IndexBuffer buffer, int offset, int count) {
        System.arraycopy(buffer.mTmpBuffer, offset, mTmpBuffer, mPos, count);
        mPos += count;
    }

    public int indexCapacity() {
        return mCapacity;
    }

    public int indexCount() {
        return mPos;
    }

    public void clear() {
        release();
        // An untouched array is reused. Once indices have been written, or the array was dropped
        // after upload, a fresh one is allocated.
        if (mTmpBuffer == null || mPos > 0) {
            mTmpBuffer = new short[mCapacity];
        }
        mPos = 0;
        mNativeBuffer = null;
    }

    /**
     * Does nothing here. IndexVBO overrides it to free the GL buffer.
     */
    public void release() {
    }

    public void ensureCapacity(int indexCapacity) {
        if (indexCapacity > mCapacity) {
            // Grows to at least double the old size. Capacity 100 asked for 150 becomes 200; asked
            // for 300 it becomes 300.
            int newCapacity = Math.max(indexCapacity, mCapacity * 2);
            
            short[] oldBuffer = mTmpBuffer;
            short[] newBuffer = new short[newCapacity];
            // Only the mPos indices written so far are carried over.
            System.arraycopy(oldBuffer, 0, newBuffer, 0, mPos);
            mTmpBuffer = newBuffer;
            
            mCapacity = newCapacity;
        }
    }

    /**
     * Note that this method may release or lock some graphics memory depending on
     * whether this is a VBO.  In that case, {@link #release()} should be called
     * whenever the render state is dirty.
     */
    public void draw(GLState glState, int glRenderMode) {
        if (mNativeBuffer == null) {
            generateNativeBuffer(glState);
        }

        mGLDataSize = mNativeBuffer.limit() * 2;
        glState.gl().glDrawElements(glRenderMode, mPos, GL10.GL_UNSIGNED_SHORT, mNativeBuffer);
    }

    protected void generateNativeBuffer(GLState glState) {
        // Two bytes per index, in native byte order as GL expects.
        ByteBuffer temp = glState.getAllocator().allocateDirectByteBuffer(mPos * 2);
        temp.order(ByteOrder.nativeOrder());
        mNativeBuffer = temp.asShortBuffer();
        mNativeBuffer.put(mTmpBuffer, 0, mPos);
        ((Buffer) mNativeBuffer).position(0);
        // After this, the indices exist only in the native buffer. Adding indices needs clear()
        // first.
        mTmpBuffer = null;        
    }
    
    /**
     * Get the data size currently consumed by the GL in a {@link ByteBuffer}
     * held by this object.
     * 
     * @return the count of bytes
     */
    public int getGLDataSize() {
        return mGLDataSize;
    }
    
    /**
     * Gets the memory consumed by Java side and native buffers, in bytes.
     * 
     * @return the count of bytes that this object is consuming of Java-managed
     *        and native memory
     */
    public int getJavaAndNativeDataSize() {
        int result = OVERHEAD_BYTES;
        if (mTmpBuffer != null) {
            // The 16 bytes are an estimate of the array object's own overhead.
            result += 16 + (mTmpBuffer.length * SHORT_SIZE);
        }
        if (mNativeBuffer != null) {
            result += mNativeBuffer.capacity() * SHORT_SIZE;
        }
        return result;
    }
    
    /**
     * Gets the non-direct temporary buffer held by this object.  This is NOT part of
     * the proper interface for this class, but is maintained for efficiency.  In
     * general, avoid doing anything with this array.  
     *
     * @return the temporary buffer
     */
    short[] getTmpBuffer() {
        return mTmpBuffer;
    }    
}
