package com.google.googlenav.clientparam;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;

/**
 * A class that constructs and encapsulates the set of {@link VoiceSearchLanguage}s to be served 
 * to the device.
 */
public final class VoiceSearchParameters {

  private final VoiceSearchLanguage[] voiceSearchLanguages;

  public VoiceSearchParameters(ProtoBuf protoBuf) {
    int n = protoBuf.getCount(1);
    
    // Always have a list of languages, falling back to the default one.
    if (n == 0) {
      protoBuf = VoiceSearchParameters.getDefaultProto();
      n = protoBuf.getCount(1);
    }
    
    voiceSearchLanguages = new VoiceSearchLanguage[n];
    for (int i = 0; i < n; i++) {
      ProtoBuf voiceSearchLanguageProto = protoBuf.getProtoBuf(
          1, i);
      voiceSearchLanguages[i] = new VoiceSearchLanguage(
          voiceSearchLanguageProto);
    }
  }
  
  /**
   * Returns a protocol buffer that corresponds to the default settings of this
   * parameter class. This voice recognition language is American English.
   */
  public static ProtoBuf getDefaultProto() {
    ProtoBuf protoBuf = new ProtoBuf(
        ClientParameters.VOICE_SEARCH_PARAMETERS_PROTO);
    protoBuf.addProtoBuf(1,
        VoiceSearchLanguage.getDefaultProto());
    return protoBuf;
  }

  /**
   * Returns a copy of the list of supported voice search languages.
   */
  public VoiceSearchLanguage[] getVoiceSearchLanguages() {
    // Returns a new array so callers cannot replace entries in the stored one. The
    // VoiceSearchLanguage objects themselves are shared.
    VoiceSearchLanguage[] result = 
      new VoiceSearchLanguage[voiceSearchLanguages.length];
    for (int i = 0; i < voiceSearchLanguages.length; i++) {
      result[i] = voiceSearchLanguages[i];
    }
    return result;
  }

  /**
   * Describes the voice recognition language for voice search.
   */
  public static final class VoiceSearchLanguage {
    
    private static final int ONE_MILLION = 1000 * 1000;
    
    /**
     * 500000 in the proto encodes a threshold of 0.5.
     */
    private static final int DEFAULT_THRESHOLD = (int)(0.5 * ONE_MILLION);

    private static final String DEFAULT_DISPLAY_STRING = "American English";

    private static final String DEFAULT_LOCALE = "en_US";
    
    private final String displayString;
    private final String locale;

    /**
     * The protocol buffer holds the threshold as an integer scaled by a
     * million. Use double to preserve precision here.
     */
    private final double threshold;

    public VoiceSearchLanguage(ProtoBuf protoBuf) {
      // The display string is tag 2 and the locale is tag 1, the reverse of field order.
      this.displayString = protoBuf
          .getString(2);
      this.locale = protoBuf
          .getString(1);
      // The cast applies to the int before dividing, which keeps the fraction: 500000 gives 0.5,
      // where integer division would give 0.
      this.threshold = (double)protoBuf
          .getInt(3) / ONE_MILLION;
    }

    /**
     * Returns a protocol buffer that corresponds to the default settings of
     * this parameter class. This voice recognition language is American English.
     */
    public static ProtoBuf getDefaultProto() {
      ProtoBuf protoBuf = new ProtoBuf(
          ClientParameters.VOICE_SEARCH_LANGUAGE_PROTO);
      protoBuf.setString(
          2,
          DEFAULT_DISPLAY_STRING);
      protoBuf.setString(
          1, DEFAULT_LOCALE);
      protoBuf.setInt(
          3, DEFAULT_THRESHOLD);
      return protoBuf;
    }

    public String getDisplayString() {
      return displayString;
    }

    public String getLocale() {
      return locale;
    }

    /**
     * Gets the score threshold for this language use to receive a voice search
     * result. 
     */
    public double getThreshold() {
      return threshold;
    }
    
    /**
     * Return the protocol buffer representation of this class.
     * 
     * @return this object as a protocol buffer
     */
    public ProtoBuf toProtoBuf() {
      ProtoBuf protoBuf = new ProtoBuf(
          ClientParameters.VOICE_SEARCH_LANGUAGE_PROTO);
      protoBuf.setString(
          2, displayString);
      protoBuf.setString(
          1, locale);
      // The cast truncates toward zero when scaling back, so 0.25 gives 250000 and any fraction of
      // a millionth is dropped.
      protoBuf.setInt(
          3,
          (int) (threshold * ONE_MILLION));
      return protoBuf;
    }
    
    @Override
    public String toString() {
      return "[VoiceSearchLanguage|Language code:" + locale 
          + ",Display String:" + displayString 
          + " Threshold:" + threshold + "]";
    }
  }
}
