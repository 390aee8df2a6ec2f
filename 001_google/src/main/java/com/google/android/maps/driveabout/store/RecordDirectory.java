package com.google.android.maps.driveabout.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The files of a disk cache: a directory with one file per record and a meta file holding the
 * server data version and the locale the records were made for. A record file holds its key, the
 * data version and creation time of the record, and its bytes. Not thread-safe.
 */
final class RecordDirectory {
  private static final String META_FILE = "meta";

  private final File mDirectory;
  private int mDataVersion = -1;
  private String mLocale = "";

  private RecordDirectory(File directory) {
    mDirectory = directory;
  }

  /** Opens (creating it if needed) the directory cache_NAME under parent. */
  static RecordDirectory open(File parent, String name) throws IOException {
    RecordDirectory records = new RecordDirectory(new File(parent, "cache_" + name));
    if (!records.mDirectory.isDirectory() && !records.mDirectory.mkdirs()) {
      throw new IOException("Cannot create " + records.mDirectory);
    }
    File meta = records.file(META_FILE);
    if (meta.exists()) {
      try (DataInputStream in = new DataInputStream(new FileInputStream(meta))) {
        records.mDataVersion = in.readInt();
        records.mLocale = in.readUTF();
      }
    }
    return records;
  }

  int getDataVersion() {
    return mDataVersion;
  }

  void setDataVersion(int dataVersion) throws IOException {
    mDataVersion = dataVersion;
    writeMeta();
  }

  /** Records made for another locale are removed. */
  void setLocale(String locale) throws IOException {
    if (!mLocale.equals(locale)) {
      clear();
      mLocale = locale;
      writeMeta();
    }
  }

  private void writeMeta() throws IOException {
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(META_FILE)))) {
      out.writeInt(mDataVersion);
      out.writeUTF(mLocale);
    }
  }

  /** A record read back. */
  static final class Record {
    final int mDataVersion;
    final long mCreationTime;
    final byte[] mData;

    Record(int dataVersion, long creationTime, byte[] data) {
      mDataVersion = dataVersion;
      mCreationTime = creationTime;
      mData = data;
    }
  }

  void write(String fileName, String key, long creationTime, byte[] data) throws IOException {
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(fileName)))) {
      out.writeUTF(key);
      out.writeInt(mDataVersion);
      out.writeLong(creationTime);
      out.writeInt(data.length);
      out.write(data);
    }
  }

  /** Returns the record of key in fileName, or null; an unreadable record is removed. */
  Record read(String fileName, String key) {
    File file = file(fileName);
    if (!file.exists()) {
      return null;
    }
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      if (!in.readUTF().equals(key)) {
        return null;
      }
      int dataVersion = in.readInt();
      long creationTime = in.readLong();
      byte[] data = new byte[in.readInt()];
      in.readFully(data);
      return new Record(dataVersion, creationTime, data);
    } catch (IOException | RuntimeException e) {
      remove(fileName);
      return null;
    }
  }

  void remove(String fileName) {
    file(fileName).delete();
  }

  /** Removes the oldest written records until at most maxRecords are left. */
  void trim(int maxRecords) {
    File[] files = listRecords();
    if (files.length <= maxRecords) {
      return;
    }
    Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
    for (int i = 0; i < files.length - maxRecords; i++) {
      files[i].delete();
    }
  }

  void clear() {
    for (File file : listRecords()) {
      file.delete();
    }
  }

  /** Removes the directory with everything in it. */
  void delete() {
    clear();
    file(META_FILE).delete();
    mDirectory.delete();
  }

  /** Returns the bytes all files take. */
  long size() {
    long size = file(META_FILE).length();
    for (File file : listRecords()) {
      size += file.length();
    }
    return size;
  }

  private File[] listRecords() {
    File[] files = mDirectory.listFiles((dir, name) -> !name.equals(META_FILE));
    return files == null ? new File[0] : files;
  }

  private File file(String name) {
    return new File(mDirectory, name);
  }
}
