package com.google.common;

import com.google.common.io.PersistentStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * The platform the app runs on: clock, persistent store, locale, screen and build facts. One
 * instance is installed with {@link #setConfig}; the static methods read it. Also holds the table
 * of localized messages ({@link com.google.googlenav.Messages} ids).
 */
public abstract class Config {
  /** Classpath resource holding one "id=text" line per message. */
  private static final String MESSAGES_RESOURCE = "/com/google/common/messages.properties";

  private static Config sInstance;
  private static Properties sMessages;

  /** Locale as "language_COUNTRY", for example "en_US". */
  protected String mLocale = Locale.getDefault().toString();

  /** Channel the app was distributed through. */
  protected String mDistributionChannel;

  public static Config getInstance() {
    return sInstance;
  }

  public static void setConfig(Config config) {
    sInstance = config;
  }

  /** Returns the current locale, for example "en_US". */
  public static String getLocale() {
    return sInstance == null ? Locale.getDefault().toString() : sInstance.mLocale;
  }

  public static boolean isChinaVersion() {
    return ConfigSettings.IS_CHINA_VERSION;
  }

  public static String getDistributionChannel() {
    return sInstance == null ? null : sInstance.mDistributionChannel;
  }

  /**
   * Returns the text of message {@code id}, or the empty string when the table has none.
   */
  public static synchronized String localizedString(int id) {
    if (sMessages == null) {
      InputStream in = Config.class.getResourceAsStream(MESSAGES_RESOURCE);
      if (in == null) {
        throw new IllegalStateException("Missing " + MESSAGES_RESOURCE);
      }
      Properties messages = new Properties();
      try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
        messages.load(reader);
      } catch (IOException e) {
        throw new IllegalStateException("Cannot read " + MESSAGES_RESOURCE, e);
      }
      sMessages = messages;
    }
    return sMessages.getProperty(Integer.toString(id), "");
  }

  public abstract Clock getClock();

  public abstract PersistentStore getPersistentStore();

  /** Returns the app's version name, or null if unknown. */
  public abstract String getVersion();

  /** Returns the named property set for the app, or null if it has none. */
  public abstract String getAppProperty(String name);

  /** Whether the touch screen tracks two fingers independently. */
  public abstract boolean supportsDistinctMultiTouch();

  public abstract boolean isHighDpi();

  public abstract int getPixelsPerInch();

  /** Returns screen pixels per density-independent pixel. */
  public abstract float getScreenDensityScale();
}
