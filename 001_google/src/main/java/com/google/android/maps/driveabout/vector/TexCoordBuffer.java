package com.google.android.maps.driveabout.vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * An object to store texture coordinates.
 * Texture coordinates are stored as 4 byte signed fixed-point, with
 * 16 bits for each of the integer part and fraction part.
 */
public class TexCoordBuffer {
  static final int ENTRIES_PER_COORD = 2;
  protected static final int INT_SIZE = 4;
  /**
   * A fixed per-object estimate that getJavaAndNativeDataSize always adds.
   */
  private static final int OVERHEAD_BYTES = 32;
  /**
   * A square texture that tiles across the entire surface, such as the sky
   * and water textures.  Coordinates are ordered like an array of strips, no
   * depth. 
   */
  public static final TexCoordBuffer SQUARE_STRIP = new ImmutableTexCoordBuffer(new int[] {
      0, 0,
      0, 1 << 16,
      1 << 16, 0,
      1 << 16, 1 << 16  });
  
  /**
   * Built from mTmpBuffer on the first bind; once it exists, mTmpBuffer is null.
   */
  IntBuffer mNativeBuffer;
  /**
   * Holds two ints per tuple (s, t), so while writable its length is twice mCapacity.
   */
  int[] mTmpBuffer; 
  protected int mGLDataSize = 0; // For GL memory measurements.
  /**
   * Counts tuples written, not ints.
   */
  int mPos;
  int mCapacity;
  
  TexCoordBuffer() {
    // special, internal constructor for things like SQUARE_STRIP and other
    // shared, readonly buffers
  }

  /**
   * Construct a new TexCoordBuffer that can hold coordTupleCapacity texture
   * coordinates.
   *
   * @param coordTupleCapacity the desired capacity of the buffer before
   *     a resizing will occur, in coordinate tuples.
   * @see #ensureCapacity
   */
  public TexCoordBuffer(int coordTupleCapacity) {
    mCapacity = coordTupleCapacity;
    clear();
  }
  
  /**
   * Adds the given texture coordinate to this buffer.
   */
  public void addTexCoordFixed(int s, int t) {
    // There is no bounds check. Callers must reserve room with ensureCapacity, or writing past
    // capacity throws ArrayIndexOutOfBoundsException.
    int idx = mPos++ << 1;
    mTmpBuffer[idx++] = s;
    mTmpBuffer[idx] = t;
  }
  
  /**
   * Converts the texture coordinate to fixed and adds it to this buffer.
   */
  public void addTexCoordFloat(float s, float t) {
    int idx = mPos++ << 1;
    // 16.16 fixed point: 1.0f becomes 65536 and 0.5f becomes 32768.
    mTmpBuffer[idx++] = Math.round(s * (1 << 16));
    mTmpBuffer[idx] = Math.round(t * (1 << 16));
  }

  /**
   * Adds the given texture coordinates to this buffer.  Texcoords must be
   * in fixed point. The offset and length parameters reference the tex coords
   * array ONLY, not the coordinate values themselves.
   * 
   * @param texCoords the texture coordinates to add
   * @param offset the start of the coordinates to insert
   * @param length the extent of the coordinates to insert
   */
  public void addTexCoordsFixed(int[] texCoords, int offset, int length) {
    // length counts ints, not tuples, so six ints add three tuples.
    System.arraycopy(texCoords, offset, mTmpBuffer, mPos << 1, length);
    mPos += length >> 1;
  }
  
  /**
   * Adds the given texture coordinates to this buffer.  Texcoords must be
   * in fixed point.
   * 
   * @param texCoords the texture coordinates to add
   */
  public void addTexCoordsFixed(int[] texCoords) {
    System.arraycopy(texCoords, 0, mTmpBuffer, mPos << 1, texCoords.length);
    mPos += texCoords.length >> 1;
  }
  
  /**
   * Returns the maximum number of coordinate tuples that this object can
   * store before growing the backing arrays.
   */
  public int texCoordCapacity() {
    return mCapacity;
  }
  
  /**
   * Returns the current number of coordinate tuples that this object stores.
   */
  public int texCoordCount() {
    return mPos;
  }
  
  /** Clears the contents of this buffer. */
  public void clear() {
    release();
    // The array is reused only when nothing was written since it was made; otherwise a new zeroed
    // array replaces it.
    if (mTmpBuffer == null || mPos > 0) {
      mTmpBuffer = new int[mCapacity << 1];
    }
    mPos = 0;
    // Dropped so the next bind rebuilds it from the new contents.
    mNativeBuffer = null;
  }
  
  /**
   * Releases the native buffer without ending the life of this object. 
   */
  public void release() {
    // NOP for non-direct-byte-buffer users.
  }

  /**
   * Ensures that the buffer can hold a certain total number of coordinate
   * tuples without requiring a resize event.
   *
   * @param entries The total number of coordinate tuples to make space for
   */
  public void ensureCapacity(int entries) {
    // Capacity at least doubles: from 10, a request for 12 gives 20 and a request for 50 gives 50.
    if (entries > mCapacity) {
      // Grow the arrays.
      int newCapacity = Math.max(entries, mCapacity << 1);
      int[] tmp = new int [newCapacity << 1];
      // Only the ints already written are copied.
      System.arraycopy(mTmpBuffer, 0, tmp, 0, mPos << 1);
      mTmpBuffer = tmp;
      mCapacity = newCapacity;
    }
  }
  
  /**
   * Binds this buffer to the openGL context.
   *
   *  @param state the current GLState
   */
  public void bind(GLState state) {
    // The native buffer is built once. Building it drops mTmpBuffer, so further adds need clear()
    // first.
    if (mNativeBuffer == null) {
      generateNativeBuffer(state);
    }
    mNativeBuffer.position(0);
    mGLDataSize = mNativeBuffer.limit() * TexCoordBuffer.INT_SIZE;
    state.mGL.glTexCoordPointer(ENTRIES_PER_COORD,
        GL11.GL_FIXED, 0, mNativeBuffer);    
  }
  
  /**
   * Binds this buffer to the openGL context starting at a certain offset
   *
   * @param state the current GLState
   * @param offset to bind from
   */
  public void bind(GLState state, int offset) {
    if (mNativeBuffer == null) {
      generateNativeBuffer(state);
    }
    // offset is in tuples and the position is in ints, so offset 3 starts at int 6.
    mNativeBuffer.position(offset * ENTRIES_PER_COORD);
    mGLDataSize = (mNativeBuffer.limit() - offset * ENTRIES_PER_COORD) * TexCoordBuffer.INT_SIZE; 
    state.mGL.glTexCoordPointer(ENTRIES_PER_COORD,
        GL11.GL_FIXED, 0, mNativeBuffer);
  }
  
  /**
   * Writes the temporary arrays in fixed point format to the given buffer.
   * 
   * @param state the current GLState object
   */
  protected void generateNativeBuffer(GLState state) {
    // For example, 3 tuples give 6 ints and a 24-byte buffer.
    int remaining = mPos * ENTRIES_PER_COORD;
    ByteBuffer byteBuffer =
        state.getAllocator().allocateDirectByteBuffer(remaining * INT_SIZE);
    // GL reads the ints in native byte order.
    byteBuffer.order(ByteOrder.nativeOrder());
    mNativeBuffer = byteBuffer.asIntBuffer();
    mNativeBuffer.put(mTmpBuffer, 0, remaining);
    mTmpBuffer = null; // We don't actually need it.
  }
  
  /** 
   * @return the memory this buffer references likely allocated in GL.
   */
  public int getGLDataSize() {
    return mGLDataSize;
  }

  /** 
   * @return the memory this buffer references and will reference live on the
   *    java heap and on native memory related to objects allocated on the heap.  
   *    This does not include all Java and native memory, only the small subset
   *    that should be directly related to the backing of this buffer.
   */
  public int getJavaAndNativeDataSize() {
    int size = OVERHEAD_BYTES; 
    if (mTmpBuffer != null) {
      size += mTmpBuffer.length * INT_SIZE;
      size += 16;  // assume an array consumes 16 bytes of header/block bytes
    }
    if (mNativeBuffer != null) {
      size += mNativeBuffer.capacity() * INT_SIZE;
    }
    return size;
  }
  
  int[] getTmpBuffer() {
    return mTmpBuffer;
  }
  
  /**
   * A shared read-only buffer: the overridden mutators and clear throw, so shared instances are
   * not emptied or extended through them.
   */
  private static final class ImmutableTexCoordBuffer extends TexCoordBuffer {
    private ImmutableTexCoordBuffer(int[] data) {
      mTmpBuffer = data;
      // Every given int counts as written, so SQUARE_STRIP's eight ints are four tuples.
      mCapacity = data.length >> 1;
      mPos = mCapacity;
    }
    
    @Override
    public void addTexCoordFixed(int s, int t) {
      throw new UnsupportedOperationException("Immutable");
    }
    
    @Override
    public void addTexCoordFloat(float s, float t) {
      throw new UnsupportedOperationException("Immutable");
    }
    
    @Override
    public void addTexCoordsFixed(int[] texCoords, int offset, int length) {
      throw new UnsupportedOperationException("Immutable");
    }
    
    @Override
    public void clear() {
      throw new UnsupportedOperationException("Immutable");
    }
  }
}
