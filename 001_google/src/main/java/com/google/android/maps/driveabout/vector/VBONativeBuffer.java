package com.google.android.maps.driveabout.vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * One shared direct buffer backs all three getters, so the views overlap and writing through one
 * overwrites the others. Each getter resets position and limit. None of this is synchronized.
 */
public class VBONativeBuffer {
  /**
   * "Max" size of native buffer in bytes
   */
  static final int MAX_BYTES = 196608;

  /**
   * "Max" size of native buffer in shorts
   */
  static final int MAX_SHORTS = MAX_BYTES / 2;

  /**
   * "Max" size of native buffer in ints
   */
  static final int MAX_INTS = MAX_BYTES / 4;

  // Shared buffers; the short and int buffers are views of the byte buffer.
  private static ByteBuffer sNativeByteBuffer = null;
  private static ShortBuffer sNativeShortBuffer = null;
  private static IntBuffer sNativeIntBuffer = null;

  /**
   * Returns a native byte buffer.
   */
  public static ByteBuffer getByteBuffer() {
    // Create, if needed:
    if (sNativeByteBuffer == null) {
      sNativeByteBuffer = ByteBuffer.allocateDirect(MAX_BYTES);
      // Native order must be set before the views are made, because asShortBuffer and asIntBuffer
      // take the byte buffer's order at creation.
      sNativeByteBuffer.order(ByteOrder.nativeOrder());
    }

    // Reset:
    ((Buffer) sNativeByteBuffer).position(0);
    ((Buffer) sNativeByteBuffer).limit(MAX_BYTES);
    return sNativeByteBuffer;
  }

  /**
   * Returns a native short buffer.
   */
  public static ShortBuffer getShortBuffer() {
    // Create, if needed:
    if (sNativeShortBuffer == null) {
      ByteBuffer byteBuffer = getByteBuffer();
      // getByteBuffer has just reset position 0 and the full limit, so the view spans the whole
      // buffer.
      sNativeShortBuffer = byteBuffer.asShortBuffer();
    }

    // Reset:
    ((Buffer) sNativeShortBuffer).position(0);
    ((Buffer) sNativeShortBuffer).limit(MAX_SHORTS);
    return sNativeShortBuffer;
  }

  /**
   * Returns a native int buffer.
   */
  public static IntBuffer getIntBuffer() {
    // Create, if needed:
    if (sNativeIntBuffer == null) {
      ByteBuffer byteBuffer = getByteBuffer();
      sNativeIntBuffer = byteBuffer.asIntBuffer();
    }

    // Reset:
    ((Buffer) sNativeIntBuffer).position(0);
    ((Buffer) sNativeIntBuffer).limit(MAX_INTS);
    return sNativeIntBuffer;
  }
}
