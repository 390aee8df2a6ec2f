package com.google.common;

/**
 * Locale facts for the app, from a locale string such as "en_US".
 */
public class I18n {
  private final String mSystemLocale;

  private I18n(String systemLocale) {
    mSystemLocale = systemLocale;
  }

  /** Returns the language part of a locale string: "en" for "en_US". */
  public static String getLanguage(String locale) {
    int index = locale.indexOf('_');
    return index < 0 ? locale : locale.substring(0, index);
  }

  /** Returns the locale facts for the given locale string. */
  public static I18n init(String locale) {
    return new I18n(locale);
  }

  /** Returns the full locale string, for example "en_US". */
  public String getSystemLocale() {
    return mSystemLocale;
  }
}
