package com.google.android.maps.driveabout.vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Maintains color data as 4 unsigned bytes per color, as expected by
 * OpenGL ES.  Subclasses such as {@link ColorVBO} may store the colors
 * in graphics memory; this class uses the normal vertex array code path.
 */
public class ColorBuffer {
  
  /**
   * Four unsigned bytes per color, matching the size passed to glColorPointer.
   */
  static final int ENTRIES_PER_COLOR = 4;
  
  /**
   * Fixed estimate of per-object overhead, used by getJavaAndNativeDataSize.
   */
  private static final int OVERHEAD_BYTES = 32;
  

  /**
   * Our capacity, in colors.  A color consists of 4 bytes.
   */
  protected int mCapacity;

  /** Our position, in colors. */
  protected int mPos;
  
  /**
   * Staging array filled by the add methods. It is null after the native buffer is built, so
   * adding is only valid before bind or after clear.
   */
  protected byte[] mTmpBuffer;
    
  /**
   * The buffer that holds the actual colors.  Will be null during insertion,
   * created on bind.
   */
  ByteBuffer mNativeBuffer;
  
  /**
   * The size, in bytes, of the data that actually live in the graphics card.
   */
  protected int mGLDataSize = 0;

  /**
   * Creates a new ColorBuffer that accommodates initialCapacity colors (4 bytes each).
   */
  public ColorBuffer(int initialCapacity) {
    mCapacity = initialCapacity;
    clear();
  }


  public void addColorRGBA(int color) {
    // The byte offset is the color index times 4, so color 5 fills bytes 20 to 23. There is no
    // bounds check; callers must call ensureCapacity first.
    int i = mPos++ << 2;
    byte[] tmp_byte_buffer = mTmpBuffer;
    tmp_byte_buffer[i++] = (byte)(color >>> 24);
    tmp_byte_buffer[i++] = (byte)(color >>> 16);
    tmp_byte_buffer[i++] = (byte)(color >>> 8);
    tmp_byte_buffer[i++] = (byte)color;
  }
  
  /**
   * Reorders ARGB into GL's RGBA byte order, so 0x80FF0000 is stored as FF 00 00 80.
   */
  public void addColorARGB(int color) {
    int i = mPos++ << 2;
    byte[] tmp_byte_buffer = mTmpBuffer;
    tmp_byte_buffer[i++] = (byte)(color >>> 16);
    tmp_byte_buffer[i++] = (byte)(color >>> 8);
    tmp_byte_buffer[i++] = (byte)color;
    tmp_byte_buffer[i++] = (byte)(color >>> 24);
  }
  
  /**
   * A copies value of 0 writes nothing and leaves mPos unchanged.
   */
  public void addCopiedColorRGBA(int color, int copies) {
    byte red = (byte)(color >>> 24);
    byte green = (byte)(color >>> 16);
    byte blue = (byte)(color >>> 8);
    byte alpha = (byte)color;
    int i = mPos << 2;
    byte[] tmp_byte_buffer = mTmpBuffer;
    for (int copy = 0; copy < copies; ++copy) {
      tmp_byte_buffer[i++] = red;
      tmp_byte_buffer[i++] = green;
      tmp_byte_buffer[i++] = blue;
      tmp_byte_buffer[i++] = alpha;
    }
    mPos += copies;
  }
  
  public void addCopiedColorARGB(int color, int copies) {
    byte alpha = (byte)(color >>> 24);
    byte red = (byte)(color >>> 16);
    byte green = (byte)(color >>> 8);
    byte blue = (byte)color;
    int i = mPos << 2;
    byte[] tmp_byte_buffer = mTmpBuffer;
    for (int copy = 0; copy < copies; ++copy) {
      tmp_byte_buffer[i++] = red;
      tmp_byte_buffer[i++] = green;
      tmp_byte_buffer[i++] = blue;
      tmp_byte_buffer[i++] = alpha;
    }
    mPos += copies;
  }

  public int colorCapacity() {
    return mCapacity;
  }

  public int colorCount() {
    return mPos;
  }

  public void clear() {
    release();
    
    // An untouched array is reused. A new one is allocated if anything was written or the array
    // was dropped by bind, and it keeps any growth from ensureCapacity.
    if ((mTmpBuffer == null) || (mPos > 0)) {
      mTmpBuffer = new byte[mCapacity * ENTRIES_PER_COLOR];
    }
    mPos = 0;
    // The next bind rebuilds the native buffer from the new data.
    mNativeBuffer = null;
  }

  public void release() {
    // subclass responsible for allocating or deallocating graphics memory.
  }

  /** Ensures that this buffer can hold at least requiredCapacity
   * color entries.
   */
  public void ensureCapacity(int requiredCapacity) {
    if (requiredCapacity > mCapacity) {
      // Doubling keeps growth amortized; a capacity of 10 with 11 required grows to 20. Only the
      // colors written so far are copied.
      int newCapacity = Math.max(requiredCapacity, mCapacity * 2);
      byte[] tempBuffer = new byte[newCapacity * ENTRIES_PER_COLOR];
      System.arraycopy(mTmpBuffer, 0, tempBuffer, 0, mPos * ENTRIES_PER_COLOR);
      mTmpBuffer = tempBuffer;
      mCapacity = newCapacity;
    }
  }
  
  public void bind(GLState state) {
    
    // Built once; later binds reuse the same native buffer.
    if (mNativeBuffer == null) {
      generateNativeBuffer(state);
    }
    
    mGLDataSize = mNativeBuffer.limit();
    state.mGL.glColorPointer(ENTRIES_PER_COLOR, GL10.GL_UNSIGNED_BYTE, 0, mNativeBuffer);
  }

  protected void generateNativeBuffer(GLState state) {
    int size = (mPos * ENTRIES_PER_COLOR);
    mNativeBuffer =
        state.getAllocator().allocateDirectByteBuffer(size);
    mNativeBuffer.put(mTmpBuffer, 0, size);
    ((Buffer) mNativeBuffer).position(0);
    mTmpBuffer = null;
  }
  
  public int getGLDataSize() {
    return mGLDataSize;
  }
  
  public int getJavaAndNativeDataSize() {
    int totalSize = OVERHEAD_BYTES;
    
    if (mTmpBuffer != null) {
      // Include the local buffer.
      totalSize += 16 + mTmpBuffer.length;
    }
    
    if (mNativeBuffer != null) {
      // Include the graphics memory buffer.
      totalSize += mNativeBuffer.capacity();
    }
    
    return totalSize;
  }

  byte[] getTmpBuffer() {
    return mTmpBuffer;
  }
}
