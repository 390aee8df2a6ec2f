package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Allocates the native-memory objects the renderer hands to OpenGL: direct buffers and bitmaps.
 * When an allocation runs out of memory, the renderer is told memory is critical (so it drops
 * caches on its next frame), the heap is collected and the allocation is tried once more.
 */
public class NativeAllocator {
  private final Renderer mRenderer;

  public NativeAllocator(Renderer renderer) {
    mRenderer = renderer;
  }

  /** Returns a direct buffer of {@code size} bytes in native byte order. */
  public ByteBuffer allocateDirectByteBuffer(int size) {
    try {
      return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    } catch (OutOfMemoryError e) {
      onOutOfMemory();
      return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }
  }

  public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
    try {
      return Bitmap.createBitmap(width, height, config);
    } catch (OutOfMemoryError e) {
      onOutOfMemory();
      return Bitmap.createBitmap(width, height, config);
    }
  }

  public Bitmap decodeByteArray(byte[] data, BitmapFactory.Options options) {
    try {
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    } catch (OutOfMemoryError e) {
      onOutOfMemory();
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
  }

  private void onOutOfMemory() {
    mRenderer.onLowMemory(true);
    System.gc();
  }
}
