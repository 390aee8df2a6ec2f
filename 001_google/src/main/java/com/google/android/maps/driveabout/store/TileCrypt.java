package com.google.android.maps.driveabout.store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the vector tiles the server sends: a 16-byte nonce, then the tile encrypted with
 * AES-128 in counter mode, the nonce being the initial counter block. The AES key is the first 16
 * bytes of the SHA-256 digest of the key file shipped with the app (raw resource tile_key).
 */
public class TileCrypt {
  private static final int NONCE_LENGTH = 16;
  private static final int KEY_LENGTH = 16;

  private static SecretKeySpec sKey;

  private TileCrypt() {
  }

  /** Reads the key file from in, and closes it. */
  public static void loadKey(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream keyFile = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for (int n; (n = in.read(buffer)) > 0; ) {
        keyFile.write(buffer, 0, n);
      }
      if (keyFile.size() < KEY_LENGTH) {
        throw new IOException("Tile key file too short: " + keyFile.size());
      }
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyFile.toByteArray());
      setKey(new SecretKeySpec(Arrays.copyOf(digest, KEY_LENGTH), "AES"));
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    } finally {
      in.close();
    }
  }

  private static synchronized void setKey(SecretKeySpec key) {
    sKey = key;
  }

  /** Returns the tile bytes encrypted in data. */
  public static byte[] decrypt(byte[] data) throws IOException {
    SecretKeySpec key;
    synchronized (TileCrypt.class) {
      key = sKey;
    }
    if (key == null) {
      throw new IOException("No tile key loaded");
    }
    if (data.length < NONCE_LENGTH) {
      throw new IOException("Encrypted tile too short: " + data.length);
    }
    try {
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, NONCE_LENGTH));
      return cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }
}
