package com.google.android.maps.driveabout.nav;

import com.google.android.maps.driveabout.alert.CannedMessage;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;

/**
 * A single guidance event.
 */
public class GuidanceEvent {

  public static final int PREPARE_EVENT = 0;
  public static final int ACT_EVENT = 1;
  public static final int SUCCESS_EVENT = 2;
  public static final int NOTE_EVENT = 3;

  /**
   * Must equal the number of event constants and the length of EVENT_TYPE_NAMES, since toString
   * indexes names by type.
   */
  public static final int NUM_EVENT_TYPES = 4;

  public static final String[] EVENT_TYPE_NAMES =
      { "PREPARE", "ACT", "SUCCESS", "NOTE" };

  private final int mEventType;
  private final int mRelevanceRangeEnd;
  private final int mMinRelevanceSeconds;
  private final int mMinRelevanceDistance;

  private Step mStep;
  private boolean mIsNextStepRelevant;
  private GuidanceEvent mNextStepActEvent;

  // Text replacing the step's text; null if none.
  private final String mOverrideText;

  // Index into the notes of the step, or negative if none.
  private final int mNoteIndex;

  private final int mCannedMessageId;

  public GuidanceEvent(int eventType, int relevanceRangeEnd,
                       int minRelevanceSeconds, int minRelevanceDistance,
                       boolean isNextStepRelevant,
                       String overrideText,
                       int noteIndex,
                       int cannedMessageId) {
    mEventType = eventType;
    mRelevanceRangeEnd = relevanceRangeEnd;
    mMinRelevanceSeconds = minRelevanceSeconds;
    mMinRelevanceDistance = minRelevanceDistance;
    mIsNextStepRelevant = isNextStepRelevant;
    mOverrideText = overrideText;
    mNoteIndex = noteIndex;
    mCannedMessageId = cannedMessageId;
  }

  /**
   * Create a GuidanceEvent object from protocol buffer data.
   */
  public static GuidanceEvent fromProto(ProtoBuf event, double worldUnitsPerMeter) {
    GuidanceEvent ge = null;

    int eventType = event.getInt(1);
    if (eventType >= 0 && eventType < NUM_EVENT_TYPES) {
      // Meters are converted to world units and then truncated to int; for example, 150 m at 2.5
      // units per meter gives 375.
      double relevanceRangeEnd = ProtoBufUtil.getProtoValueOrZero(
          event, 2) * worldUnitsPerMeter;
      int minRelevanceSeconds = ProtoBufUtil.getProtoValueOrZero(
          event, 3);
      double minRelevanceDistance = ProtoBufUtil.getProtoValueOrZero(
          event, 4) * worldUnitsPerMeter;
      // The has() check makes an absent field read as false.
      boolean isNextStepRelevant = event.has(5) &&
          event.getBool(5);
      String overrideText = event.getString(6);
      int noteIndex = ProtoBufUtil.getProtoValueOrDefault(
          event, 7, -1);
      int cannedMessageId = ProtoBufUtil.getProtoValueOrDefault(
          event, 8, -1);

      ge = new GuidanceEvent(eventType, (int) relevanceRangeEnd, minRelevanceSeconds,
                             (int) minRelevanceDistance, isNextStepRelevant,
                             overrideText, noteIndex, cannedMessageId);
    }
    return ge;
  }

  public static GuidanceEvent createGuidanceEventForTesting(
      Step s, int eventType, int relevanceRangeEnd, int minRelevanceSeconds,
      int minRelevanceDistance, boolean isNextStepRelevant,
      String overrideText, int noteIndex, int cannedMessageId) {
    GuidanceEvent ge = new GuidanceEvent(eventType, relevanceRangeEnd, minRelevanceSeconds,
        minRelevanceDistance, isNextStepRelevant, overrideText,
        noteIndex, cannedMessageId);
    ge.setStep(s);
    return ge;
  }

  /* package */ void setStep(Step step) {
    mStep = step;
  }

  public int getType() {
    return mEventType;
  }

  public int getRelevanceRangeEnd() {
    return mRelevanceRangeEnd;
  }

  public int getMinRelevanceSeconds() {
    return mMinRelevanceSeconds;
  }

  public int getMinRelevanceDistance() {
    return mMinRelevanceDistance;
  }

  public Step getStep() {
    return mStep;
  }

  /**
   * Returns whether the next step's act event should be considered relevant to
   * the user given the current guidance event.
   */
  public boolean isNextStepRelevant() {
    return mIsNextStepRelevant;
  }

  /**
   * Returns the act event associated with the next step, or null if no next
   * step guidance event exist.
   */
  public GuidanceEvent getNextStepActEvent() {
    return mNextStepActEvent;
  }

  /* package */ void setNextStepActEvent(GuidanceEvent ngv) {
    mNextStepActEvent = ngv;
    if (ngv == null) {
      mIsNextStepRelevant = false;
    }
  }

  /**
   * Get the text to display for this guidance event. This uses the override
   * text if present, otherwise the indexed note's text, otherwise the text
   * of the associated step.
   */
  public CharSequence getText() {
    if (mOverrideText != null) {
      return mOverrideText;
    } else if (mNoteIndex >= 0 && mNoteIndex < mStep.getNotes().size()) {
      return ((Step.Note) mStep.getNotes().get(mNoteIndex)).getText();
    } else {
      return mStep.getText();
    }
  }

  /**
   * If true, the GuidanceEvent includes additional information, beyond the
   * Step to which it is attached, that may influence the event's text.
   */
  public boolean hasOverride() {
    // True for any non-negative note index, even one beyond the step's notes.
    return mOverrideText != null || mNoteIndex >= 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    sb.append(EVENT_TYPE_NAMES[mEventType]);
    sb.append(" end:").append(mRelevanceRangeEnd);
    sb.append(" length: ").append(mMinRelevanceDistance);
    sb.append(" duration: ").append(mMinRelevanceSeconds);
    sb.append(" text: ").append(getText());
    sb.append(" step:").append(mStep.toString());
    sb.append(']');
    return sb.toString();
  }

  /**
   * Set the next step act event for this guidance event.  This method is only
   * to be used for testing.
   *
   * @param nextStepGuidance the next step act event
   */
  public void setNextStepActEventForTesting(GuidanceEvent nextStepGuidance) {
    setNextStepActEvent(nextStepGuidance);
  }

  /**
   * Get the canned message for this guidance event.
   *
   * @return The canned message, or null if none exists.
   */
  public CannedMessage getCannedMessage() {
    // A new message object is built on each call; a negative id means none.
    if (mCannedMessageId >= 0) {
      return new CannedMessage.StepMessage(mCannedMessageId);
    }
    return null;
  }
}
