/*
 * Lists the text-to-speech calls the alert code uses, taking Android TextToSpeech listener types;
 * results come back as int codes or through the init and utterance-completed listeners.
 */
package com.google.android.maps.driveabout.alert;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public interface TextToSpeechInterface {
  public int isLanguageAvailable(Locale loc);
  public void initialize(TextToSpeech.OnInitListener listener);
  public void shutdown();
  public int setLanguage(Locale loc);
  public int setOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener listener);
  public int synthesizeToFile(String text, String id, String path);
  public int stop();
  public String getDefaultEngine();
  public Locale getLanguage();
}
