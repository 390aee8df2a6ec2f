package com.google.googlenav;

import com.google.common.Config;
import com.google.common.io.PersistentStore;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.common.task.Task;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.util.ByteArrayDataOutput;
import com.google.wireless.googlenav.proto.j2me.ClientProperties;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Save and restore the last Zwieback cookie to persistent storage.
 */
public class MfeZwiebackCookie {
  @VisibleForTesting
  public static final String DEFAULT_ID_FIELDS_VALUE = "";
  private static final String PREFERENCE_NAME = "MfeZwiebackCookie";
  
  private ProtoBuf cookie;
  
  /**
   * Default value used when {@link ClientProperties#MFE_ZWIEBACK_COOKIE_PROTO}
   * has not been saved to preferences yet.
   */
  protected static ProtoBuf getDefaultCookie() {
    ProtoBuf defaultCookie = new ProtoBuf(ClientProperties.MFE_ZWIEBACK_COOKIE_PROTO);
    defaultCookie.setString(1, DEFAULT_ID_FIELDS_VALUE);
    return defaultCookie;
  }

  private boolean isCookieChanged(ProtoBuf newCookie) {
    // Only field 1 (string) and field 2 (long) are compared; a cookie differing only in other
    // fields is not saved.
    return cookie == null || !cookie.getString(1).equals(newCookie.getString(1)) ||
          cookie.getLong(2) != newCookie.getLong(2);
  }

  /**
   * Returns the last saved cookie. If the cookie has not been saved yet,
   * returns a default value.
   */
  public ProtoBuf getCookie() {
    if (cookie == null) {
      try {
        Config config = Config.getInstance();
        PersistentStore store = config.getPersistentStore();
        byte[] preference = store.readPreference(PREFERENCE_NAME);
        // An empty preference is treated like a missing one.
        if (preference != null && preference.length > 0) {
          cookie = ProtoBufUtil.readProtoBufResponse(
              ClientProperties.MFE_ZWIEBACK_COOKIE_PROTO, 
              new DataInputStream(new ByteArrayInputStream(preference)));
        }
      } catch (IOException ignored) {
      }
      // Reached when nothing is stored or parsing failed, because the IOException is swallowed.
      if (cookie == null) {
        cookie = getDefaultCookie();
      }
    }
    return cookie;
  }

  /**
   * Saves the new cookie. If serializing the new cookie fails with an
   * IOException, fails quietly and clears the cached cookie, so that the
   * saved one is read again by {@link #getCookie()}.
   * <p>
   * The request to actually commit the stored values
   * {@link PersistentStore#savePreferences()} is deferred to a task.
   */
  public void updateCookie(ProtoBuf newCookie) {
    if (isCookieChanged(newCookie)) {
      // The cache is set before serializing; on failure it is reset to null below, so getCookie
      // rereads the stored copy.
      cookie = newCookie;
      try {
        ByteArrayDataOutput output = new ByteArrayDataOutput();
        ProtoBufUtil.writeProtoBufToOutput(output, cookie);

        final Config config = Config.getInstance();
        PersistentStore store = config.getPersistentStore();
        // setPreference only stages the bytes; the commit to storage happens later on the shared
        // task runner.
        store.setPreference(PREFERENCE_NAME, output.getBytes());

        // Save preferences
        Task task = new Task(TaskRunnerManager.getTaskRunner()) {
          @Override
          protected void run() {
            Config.getInstance().getPersistentStore().savePreferences();
          }
        };
        task.schedule();
      } catch (IOException e) {
        cookie = null;
      }
    }
  }
}
