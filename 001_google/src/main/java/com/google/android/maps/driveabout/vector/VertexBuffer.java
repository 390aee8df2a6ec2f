package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Buffer of Vertex co-ordinate data.
 */
public class VertexBuffer {
  /**
   * Each vertex is stored as x, y and z in 16.16 fixed point (65536 is 1.0), so the array holds
   * mCapacity * 3 ints.
   */
  static final int ENTRIES_PER_VERTEX = 3;

  /** Number of bytes required to represent an integer. */
  protected static final int INT_SIZE = Integer.SIZE >> 3;

  /** Estimated fixed overhead of a VertexBuffer object, in bytes. */
  private static final int OVERHEAD_BYTES = 32;

  /** 
   * XY vertex data for a unit square, 
   * as two triangles in a triangle strip.
   */
  public static final VertexBuffer UNIT_SQUARE_STRIP
      = new ImmutableVertexBuffer(new int[] {
          0,         65536,     0,
          0,         0,         0,
          65536,     65536,     0,
          65536,     0,         0,
      });

  /** 
   * XZ vertex data for a unit square, 
   * as two triangles in a triangle strip.
   */
  public static final VertexBuffer XZ_UNIT_SQUARE_STRIP
      = new ImmutableVertexBuffer(new int[] {
          0,         0,         65536,
          0,         0,         0,
          65536,     0,         65536,
          65536,     0,         0,
      });

  /** 
   * XY vertex data for a unit square centered on the origin, 
   * as two triangles in a triangle strip.
   */
  public static final VertexBuffer ORIGIN_CENTERED_SQUARE_STRIP =
      new ImmutableVertexBuffer(new int[] {
          -65536,    65536,     0,
          -65536,    -65536,    0,
          65536,     65536,     0,
          65536,     -65536,    0,
      });
  
  /** 
   * XZ vertex data for a unit square centered on the origin, 
   * as two triangles in a triangle strip.
   */
  public static final VertexBuffer XZ_ORIGIN_CENTERED_SQUARE_STRIP =
      new ImmutableVertexBuffer(new int[] {
          -65536,    0,         65536, 
          -65536,    0,         -65536,
          65536,     0,         65536,
          65536,     0,         -65536,
      });
  
  /**
   *  XY vertex data for a unit square outline, as a line loop in OpenGL.
   */
  public static final VertexBuffer UNIT_SQUARE_LOOP
      = new ImmutableVertexBuffer(new int[] {
          0,         65536,     0,
          0,         0,         0,
          65536,     0,         0,
          65536,     65536,     0,
  });

  /** Buffer in which to gather vertex co-ordinate components. */
  int[] mTmpBuffer;
  
  /** Current write position in the buffer. */
  int mPos;
  
  /** Maximum number of vertices the buffer can hold. */
  int mCapacity;
  
  /** 
   * Buffer to pass to OpenGL for rendering.
   * null until this VertexBuffer is bound.
   */
  IntBuffer mNativeBuffer;
  
  /** 
   * Number of bytes actually uploaded to the GPU. 0 until 
   * {@link VertexBuffer#bind(GLState)} called
   */
  protected int mGLDataSize = 0;

  /**
   * Leaves every field unset; ImmutableVertexBuffer fills them in directly.
   */
  VertexBuffer() {
    // Nothing.
  }
  
  public VertexBuffer(int capacity) { 
    mCapacity = capacity;
    clear();
  }

  /** 
   * Adds a vertex.
   */
  public void addVertex(Point vertex) {
    // The Point writes its three components at vertex index mPos. Nothing grows the array here, so
    // callers must reserve room with ensureCapacity first.
    vertex.getScaledFixedPointComponents(1, mTmpBuffer, mPos++);
  }
  
  /** 
   * Adds a vertex, scaling its components by the given unit length.
   */
  public void addScaledVertex(Point vertex, int unitLength) {
    vertex.getScaledFixedPointComponents(unitLength, mTmpBuffer, mPos++);
  }

  /** Adds a vertex at the given coordinates. */
  public void addVertexFloat(float x, float y, float z) {
    int i = mPos++ * ENTRIES_PER_VERTEX;

    // Converts to 16.16 fixed point, for example 1.5f becomes 98304. Fractions finer than 1/65536
    // are truncated toward zero.
    mTmpBuffer[i] = (int) (x * 65536.0F);
    mTmpBuffer[i + 1] = (int) (y * 65536.0F);
    mTmpBuffer[i + 2] = (int) (z * 65536.0F);
  }
  
  /**
   * Components must already be in 16.16 fixed point; they are stored unchanged.
   */
  public void addVertexFixed(int x, int y, int z) {
    int i = mPos++ * ENTRIES_PER_VERTEX;

    mTmpBuffer[i] = x;
    mTmpBuffer[i + 1] = y;
    mTmpBuffer[i + 2] = z;
  }

  public int vertexCapacity() {
    return mCapacity;
  }

  public int vertexCount() {
    return mPos;
  }
  
  /** Clears the buffer and releases any associated resources. */
  public void clear() {
    release();

    // Make sure we have an empty temporary buffer. (It is nulled once
    // the native buffer has been generated.)
    if (mTmpBuffer == null || mPos > 0) {
      // Reallocates only when the temp array was dropped by generateNativeBuffer or has been
      // written to. An untouched array is still all zeros, so it is reused.
      mTmpBuffer = new int[mCapacity * ENTRIES_PER_VERTEX];
    }

    mPos = 0;
    mNativeBuffer = null;
  }
  
  /** Releases any resources associated with this VertexBuffer. */
  public void release() {
    // nothing.
  }

  /** 
   * Ensures that the buffer can hold at least {@code capacity} vertices.
   */
  public void ensureCapacity(int capacity) {
    if (capacity > mCapacity) {
      // Grows to at least double, for example capacity 10 asked for 12 becomes 20, and asked for
      // 50 becomes 50. This needs mTmpBuffer, so it must run before bind.
      int newCapacity = Math.max(capacity, mCapacity * 2);
      int[] newBuffer = new int[newCapacity * ENTRIES_PER_VERTEX];

      System.arraycopy(mTmpBuffer, 0, newBuffer, 0, mPos * ENTRIES_PER_VERTEX);

      mTmpBuffer = newBuffer;
      mCapacity = newCapacity;
    }
  }
  
  /** Sets up the VertexBuffer for use with the specified GLState. */
  public void bind(GLState glState) {
    // The native buffer is built once. Later binds reuse it until clear.
    if (mNativeBuffer == null) {
      generateNativeBuffer(glState);
    }
    
    // For example, 4 vertices give 12 ints, which is 48 bytes.
    mGLDataSize = mNativeBuffer.limit() * INT_SIZE; 

    // OpenGL requires the data is 3 components per vertex.
    glState.mGL.glVertexPointer(
      ENTRIES_PER_VERTEX, GL10.GL_FIXED, 0, mNativeBuffer);  
  }
  
  /** 
   * Generates the IntBuffer from {@code mTmpBuffer}, sets {@code mNativeBuffer}
   * and drops {@code mTmpBuffer}. 
   */
  protected void generateNativeBuffer(GLState glState) {
    // Copies only the vertices written so far, not the full capacity.
    int entries = mPos * ENTRIES_PER_VERTEX;

    ByteBuffer buffer = glState.getAllocator().allocateDirectByteBuffer(entries * INT_SIZE);
    
    // Direct buffers default to big-endian, but GL reads ints in native order.
    buffer.order(ByteOrder.nativeOrder());
    mNativeBuffer = buffer.asIntBuffer();
    mNativeBuffer.put(mTmpBuffer, 0, entries);
    // Rewinds after put so GL reads from the first vertex.
    mNativeBuffer.position(0);

    // From here on the add methods have no array to write into until clear is called.
    mTmpBuffer = null;
  }
  
  /** Returns an estimate of the number of bytes this VertexBuffer requires on the gpu. */
  public int getGLDataSize() {
    return mGLDataSize;
  }

  /** Returns an estimate of the number of bytes this VertexBuffer requires with java/native usage. */
  public int getJavaAndNativeDataSize() {
    int r = OVERHEAD_BYTES;
    
    if (mTmpBuffer != null) {
      // Estimates 16 bytes of array header plus 4 bytes per int.
      r += 16 + (mTmpBuffer.length * 4);
    }
    
    if (mNativeBuffer != null) {
      r += mNativeBuffer.capacity() * 4;
    }
    
    return r;
  }
  
  /**
   * @hide for testing.
   */
  int[] getTmpBuffer() {
    return mTmpBuffer;
  }
  
  /**
   * Backs the shared static shapes. Every mutator and clear throws, so one instance's data stays
   * intact for all users.
   */
  private static final class ImmutableVertexBuffer extends VertexBuffer  {

    private ImmutableVertexBuffer(int[] vertices) {
      this.mTmpBuffer = vertices;
      this.mCapacity = vertices.length / ENTRIES_PER_VERTEX;
      // The whole array counts as written, so bind uploads every vertex.
      mPos = mCapacity;
    }

    @Override
    public void addVertex(Point vertex) {
      throw new UnsupportedOperationException("Immutable");
    }
    
    @Override
    public void addScaledVertex(Point vertex, int unitLength) {
      throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void addVertexFloat(float x, float y, float z) {
      throw new UnsupportedOperationException("Immutable");
    }
    
    @Override
    public void addVertexFixed(int x, int y, int z) {
      throw new UnsupportedOperationException("Immutable");
    }

    @Override
    public void clear() {
      throw new UnsupportedOperationException("Immutable");
    }
  }
}
