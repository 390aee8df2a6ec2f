/*
 * Wraps one piece of navigation speech: a message type, the guidance event it came from (if any),
 * the text to speak and a canned message. Factory methods build instances; createForEvent derives
 * the type from the event, and the others take the type directly with no event. Spanned input has
 * its cue spans swapped for their spoken names once, in the constructor, so the stored text is
 * plain. Equality and hashing use only that text.
 */
package com.google.android.maps.driveabout.alert;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;

public class SpeechMessage {
  public static final int TYPE_PREPARE = 0;
  public static final int TYPE_ACT = 1;
  public static final int TYPE_SUCCESS = 2;
  public static final int TYPE_NOTE = 3;
  public static final int TYPE_ERROR = 4;
  public static final int TYPE_DISTANCE_PREFIX = 5;
  public static final int TYPE_UNKNOWN = 6;

  private final int mType;
  private final GuidanceEvent mGuidanceEvent;
  private final String mSpokenText;
  private final CannedMessage mCannedMessage;

  /**
   * The message is flattened to a String here; a null message fails both instanceof checks and
   * throws NullPointerException at toString.
   */
  protected SpeechMessage(int type,
                          GuidanceEvent event,
                          CharSequence message,
                          CannedMessage cannedMessage) {
    mType = type;
    mGuidanceEvent = event;
    if (message instanceof Spanned) {
      mSpokenText = generateSpokenText((Spanned) message);
    } else if (message instanceof String) {
      mSpokenText = (String) message;
    } else {
      mSpokenText = message.toString();
    }
    mCannedMessage = cannedMessage;
  }

  public static SpeechMessage createForEvent(GuidanceEvent event, 
                                             CharSequence message,
                                             CannedMessage cannedMessage) {
    int type;
    // Guidance event types 0..3 map directly onto the message types.
    switch (event.getType()) {
      case GuidanceEvent.PREPARE_EVENT:
        type = TYPE_PREPARE;
        break;
      case GuidanceEvent.ACT_EVENT:
        type = TYPE_ACT;
        break;
      case GuidanceEvent.SUCCESS_EVENT:
        type = TYPE_SUCCESS;
        break;
      case GuidanceEvent.NOTE_EVENT:
        type = TYPE_NOTE;
        break;
      // Any other event type gives TYPE_UNKNOWN, so TYPE_ERROR and TYPE_DISTANCE_PREFIX come only
      // from createOther or createForTest.
      default:
        type = TYPE_UNKNOWN;
    }
    return new SpeechMessage(type, event, message, cannedMessage);
  }

  public static SpeechMessage createOther(int type, CharSequence message,
      CannedMessage cannedMessage) {
    return new SpeechMessage(type, null, message, cannedMessage);
  }

  public static SpeechMessage createForTest(int type,
      CharSequence message) {
    return new SpeechMessage(type, null, message, null);
  }

  public String getSpokenText() {
    return mSpokenText;
  }

  public CannedMessage getCannedMessage() {
    return mCannedMessage;
  }

  public int getType() {
    return mType;
  }

  /** Returns the guidance event behind the message, or null for messages
   * not created from a guidance event.
   */
  public GuidanceEvent getGuidanceEvent() {
    return mGuidanceEvent;
  }

  private static String generateSpokenText(Spanned message) {
    // Remove cues and replace by their spoken name

    SpannableStringBuilder hack = new SpannableStringBuilder(message);

    Object[] spans = hack.getSpans(0, message.length(), Step.Cue.class);

    for (int i = 0, len = spans.length; i < len; i++) {
      Step.Cue cue = (Step.Cue)spans[i];
 
      // Span bounds are read from the builder on each pass, not from the message, so they account
      // for length changes made by earlier replacements.
      int start = hack.getSpanStart(cue);
      int end = hack.getSpanEnd(cue);
      hack.replace(start, end, cue.getSpokenName());
    }

    return hack.toString();
  }

  @Override
  public int hashCode() {
    // Hash and equality depend only on the spoken text, so two messages with the same words but
    // different types, events or canned messages are equal.
    return mSpokenText.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return (o == this)
        || ((o instanceof SpeechMessage)
            && (((SpeechMessage) o).mSpokenText.equals(mSpokenText)));
  }
}
