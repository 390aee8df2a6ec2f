package com.google.common.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Data that survives a restart of the app, kept as files in one directory: named preferences,
 * changed in memory and written together by {@link #savePreferences}, and named blocks, each
 * written at once to its own file.
 */
public class PersistentStore implements ProcessLockProvider {
  private static final String PREFERENCES_FILE = "preferences";
  private static final String BLOCK_PREFIX = "block_";

  private final File mDir;
  private Map<String, byte[]> mPreferences;

  /** Keeps the data in the given directory, creating it if needed. */
  public PersistentStore(File dir) {
    mDir = dir;
    dir.mkdirs();
  }

  /** Returns the named preference, or null if it is not set. */
  public synchronized byte[] readPreference(String name) {
    return preferences().get(name);
  }

  /** Sets the named preference in memory; null removes it. */
  public synchronized void setPreference(String name, byte[] value) {
    if (value == null) {
      preferences().remove(name);
    } else {
      preferences().put(name, value);
    }
  }

  /** Writes all preferences to storage; returns false if that failed. */
  public synchronized boolean savePreferences() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeInt(preferences().size());
      for (Map.Entry<String, byte[]> entry : preferences().entrySet()) {
        out.writeUTF(entry.getKey());
        out.writeInt(entry.getValue().length);
        out.write(entry.getValue());
      }
      writeFile(PREFERENCES_FILE, bytes.toByteArray());
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** Returns the named block, or null if there is none or it cannot be read. */
  public byte[] readBlock(String name) {
    try {
      return readFile(BLOCK_PREFIX + name);
    } catch (IOException e) {
      return null;
    }
  }

  /** Replaces the named block with the data. */
  public void writeBlock(byte[] data, String name) throws IOException {
    writeFile(BLOCK_PREFIX + name, data);
  }

  public void deleteBlock(String name) {
    new File(mDir, BLOCK_PREFIX + name).delete();
  }

  @Override
  public ProcessLock lock(String name) {
    return ProcessLock.acquire(new File(mDir, name + ".lock"));
  }

  /** Loads the saved preferences on first use; unreadable ones are dropped. */
  private Map<String, byte[]> preferences() {
    if (mPreferences == null) {
      mPreferences = new HashMap<>();
      try {
        byte[] data = readFile(PREFERENCES_FILE);
        if (data != null) {
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
          for (int i = in.readInt(); i > 0; i--) {
            String name = in.readUTF();
            byte[] value = new byte[in.readInt()];
            in.readFully(value);
            mPreferences.put(name, value);
          }
        }
      } catch (IOException e) {
        mPreferences.clear();
      }
    }
    return mPreferences;
  }

  private byte[] readFile(String name) throws IOException {
    File file = new File(mDir, name);
    if (!file.exists()) {
      return null;
    }
    try (FileInputStream in = new FileInputStream(file)) {
      return IoUtil.readAllBytes(in);
    }
  }

  /** Writes a new file beside the old one and renames it over, so readers never see half. */
  private void writeFile(String name, byte[] data) throws IOException {
    File temp = new File(mDir, name + ".tmp");
    try (FileOutputStream out = new FileOutputStream(temp)) {
      out.write(data);
      out.getFD().sync();
    }
    if (!temp.renameTo(new File(mDir, name))) {
      temp.delete();
      throw new IOException("Cannot replace " + name);
    }
  }
}
