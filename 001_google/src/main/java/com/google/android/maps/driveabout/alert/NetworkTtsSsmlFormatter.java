/*
 * Appends a tag asking the network TTS engine not to fall back locally, then formats as the
 * superclass does.
 */
package com.google.android.maps.driveabout.alert;

import java.util.Locale;

public class NetworkTtsSsmlFormatter extends SsmlFormatter {

  static final String DISABLE_FALLBACK_TAG =
      "<!-- GoogleNetworkTTS DisableLocalFallback -->";

  @Override
  public String format(String text, Locale locale) {
    return super.format(text + DISABLE_FALLBACK_TAG, locale);
  }
}
