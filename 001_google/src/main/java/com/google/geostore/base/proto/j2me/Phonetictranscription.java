package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Layout of a phonetic spelling. TEXT and TRANSCRIPTION_SYSTEM share one element type, and Name
 * nests this under PHONETIC_TRANSCRIPTION.
 */
public class Phonetictranscription {

  /**
   * Field tag numbers.
   */
  public interface PhoneticTranscriptionProto {

    public static final int TEXT = 1;

    public static final int TRANSCRIPTION_SYSTEM = 2;
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType PHONETIC_TRANSCRIPTION_PROTO = new ProtoBufType()
      .addElement(292, PhoneticTranscriptionProto.TEXT, null)
      .addElement(292, PhoneticTranscriptionProto.TRANSCRIPTION_SYSTEM, null);
}
