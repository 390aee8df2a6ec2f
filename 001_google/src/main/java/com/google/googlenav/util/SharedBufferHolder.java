package com.google.googlenav.util;

import java.lang.ref.SoftReference;

/**
 * Holds the shared buffers.
 */
public final class SharedBufferHolder {
  
  private SharedBufferHolder() {
  }

  /**
   * Marker representing a ticket to get the share buffer.
   */
  private static final Object TICKET = new Object();
  
  /**
   * Marker representing there is no valid ticket to get the share buffer.
   */
  private static final Object NO_TICKET = new Object();

  /**
   * The registers for the shared buffer.
   */
  private static final ThreadLocal<Object> registers;
  
  /**
   * The holding of references of shared buffers.
   */
  private static final ThreadLocal<SoftReference<byte[]>> sharedBuffers;
  
  static {
    registers = new ThreadLocal<Object>() {
      @Override protected Object initialValue() {
        return NO_TICKET;
      }
    };
    // Soft references let the collector reclaim an idle buffer, so getSharedBuffer can return null
    // even after setSharedBuffer.
    sharedBuffers = new ThreadLocal<SoftReference<byte[]>>();
  }

  /**
   * Gets a shared byte array buffer which is at least long enough. The buffer
   * is removed from this holder when returned.
   * 
   * @param minLength the minimum length of the acceptable buffer size.
   * @return the shared byte array buffer, or null if the thread is not
   *         registered or no large enough buffer is held.
   */
  public static byte[] getSharedBuffer(int minLength) {
    // Each thread has its own ticket and buffer; an unregistered thread always gets null.
    if (registers.get() != TICKET) {
      return null;
    }
    SoftReference<byte[]> sharedBufferRef = sharedBuffers.get();
    byte[] sharedBuffer = null;
    if (sharedBufferRef != null) {
      sharedBuffer = sharedBufferRef.get();
      if (sharedBuffer != null && sharedBuffer.length >= minLength) {
        // Removed on hand-out, so the caller owns the buffer until it calls setSharedBuffer to
        // return it.
        sharedBuffers.remove();
        return sharedBuffer;
      }
    }
    return null;
  }
  
  /**
   * Registers the current thread for using the shared byte array buffer.
   */
  public static void registerSharedBuffer() {
    registers.set(TICKET);
  }
  
  /**
   * Sets the shared byte array buffer, if the current thread is registered.
   * 
   * @param buffer the buffer to set.
   */
  public static void setSharedBuffer(byte[] buffer) {
    // A thread that is not registered drops the buffer.
    if (registers.get() == TICKET) {
      sharedBuffers.set(new SoftReference<byte[]>(buffer));
    }
  }

  /**
   * Unregisters for using the shared byte array buffer. After calling this
   * method, byte array buffers should be created and referenced explicitly.
   */
  public static void unregisterSharedBuffer() {
    // Both are cleared, so the thread keeps no buffer and falls back to NO_TICKET.
    registers.remove();
    sharedBuffers.remove();
  }
}
