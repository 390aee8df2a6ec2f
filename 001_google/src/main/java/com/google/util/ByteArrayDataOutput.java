/*
 * Gives DataOutput writes an in-memory target that can be read back; each getter copies the bytes
 * written so far, so later writes never show up in streams already handed out.
 */
package com.google.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * A DataOutputStream that writes into an in-memory byte array.
 */
public class ByteArrayDataOutput extends DataOutputStream implements DataOutput {

  private final ByteArrayOutputStream baos;

  public ByteArrayDataOutput() {
    this(new ByteArrayOutputStream());
  }

  /**
   * Private, so the buffer passed to super and the one kept for reading are always the same
   * object.
   */
  private ByteArrayDataOutput(final ByteArrayOutputStream baos) {
    super(baos);
    this.baos = baos;
  }
  
  public InputStream getByteStreamInput() {
    return new ByteArrayInputStream(this.getBytes());
  }

  public byte[] getBytes() {
    return baos.toByteArray();
  }

  public DataInput getDataInput() {
    return new DataInputStream(new ByteArrayInputStream(this.getBytes()));
  }
}
