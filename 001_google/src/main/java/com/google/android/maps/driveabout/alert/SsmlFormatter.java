package com.google.android.maps.driveabout.alert;

import java.util.Locale;

/**
 * Wraps a phrase for speech synthesis in an SSML document in the speech locale's language.
 * Subclasses adapt the text to a particular text-to-speech engine first.
 */
public class SsmlFormatter {
  /** Package of the network text-to-speech engine. */
  static final String NETWORK_TTS_ENGINE = "com.google.android.apps.networktts";

  /** Package of the platform's Pico (SVOX) engine. */
  static final String SVOX_ENGINE = "com.svox.pico";

  /**
   * Returns the formatter for the given text-to-speech engine package, or the plain formatter for
   * any other (or unknown, null) engine.
   */
  public static SsmlFormatter createForTts(String engine) {
    if (NETWORK_TTS_ENGINE.equals(engine)) {
      return new NetworkTtsSsmlFormatter();
    } else if (SVOX_ENGINE.equals(engine)) {
      return new SvoxSsmlFormatter();
    }
    return new SsmlFormatter();
  }

  /**
   * Returns {@code text} as an SSML document. The text may already hold SSML tags, so it is not
   * escaped.
   */
  public String format(String text, Locale locale) {
    return "<?xml version=\"1.0\"?><speak version=\"1.0\""
        + " xmlns=\"http://www.w3.org/2001/10/synthesis\" xml:lang=\"" + locale.toLanguageTag()
        + "\">" + text + "</speak>";
  }
}
