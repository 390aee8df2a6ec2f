package com.google.common;

import com.google.common.io.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Helpers that read and write the persistent store of the current {@link Config}.
 */
public class StaticUtil {
  private StaticUtil() {}

  /** Returns the named block as a DataInput, or null if there is none. */
  public static DataInput readBlockAsDataInput(PersistentStore store, String name) {
    return toDataInput(store.readBlock(name));
  }

  /** Returns the named preference as a DataInput, or null if there is none. */
  public static DataInput readPreferenceAsDataInput(String name) {
    return toDataInput(Config.getInstance().getPersistentStore().readPreference(name));
  }

  /**
   * Returns the string stored by {@link #savePreferenceAsString}, or null if there is none or it
   * cannot be read.
   */
  public static String readPreferenceAsString(String name) {
    DataInput in = readPreferenceAsDataInput(name);
    try {
      return in == null ? null : in.readUTF();
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Sets the named preference to the string (null removes it). The store still has to be saved.
   */
  public static void savePreferenceAsString(String name, String value) {
    byte[] data = null;
    if (value != null) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try {
        new DataOutputStream(bytes).writeUTF(value);
      } catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
      data = bytes.toByteArray();
    }
    Config.getInstance().getPersistentStore().setPreference(name, data);
  }

  private static DataInput toDataInput(byte[] data) {
    return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
  }
}
