package com.google.common.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class IoUtil {
  private IoUtil() {}

  /** Reads the stream to its end. */
  public static byte[] readAllBytes(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  /** Closes the stream, if any, ignoring errors. */
  public static void closeInputStream(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (IOException ignored) {
      }
    }
  }

  /** Closes the stream, if any, ignoring errors. */
  public static void closeOutputStream(OutputStream out) {
    if (out != null) {
      try {
        out.close();
      } catch (IOException ignored) {
      }
    }
  }
}
