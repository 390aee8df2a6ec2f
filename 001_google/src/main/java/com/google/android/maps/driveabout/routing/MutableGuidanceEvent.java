package com.google.android.maps.driveabout.routing;

import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;

/**
 * Mutable representation of a guidance event, which is written to its step
 * as a {@link GuidanceEvent} once its values are decided.
 */
public class MutableGuidanceEvent {
  private final int mCannedMessageId;
  private final int mEventType;
  private final RouteDescriptionData mRoute;
  private final int mStepIndex;
  
  /**
   * Distance in meters at which the relevance range of this event ends.
   * May be updated after construction.
   */
  private int mRelevanceRangeEndMeters;
  
  /**
   * Minimum number of seconds for which this event is relevant.
   */
  private int mMinRelevanceSeconds;
  
  /**
   * Minimum number of meters for which this event is relevant.
   */
  private int mMinRelevanceMeters;
  private boolean mNextStepRelevant;
  private String mTextOverride;
  
  /**
   * The canned message ID is fixed here from the step at stepIndex. For any eventType but 2, that
   * index must be valid for route.
   */
  MutableGuidanceEvent(int eventType, RouteDescriptionData route,
      int stepIndex, int relevanceRangeEndMeters, int minRelevanceSeconds,
      int minRelevanceMeters) {
    mRoute = route;
    mStepIndex = stepIndex;
    mEventType = eventType;
    mRelevanceRangeEndMeters = relevanceRangeEndMeters;
    mMinRelevanceSeconds = minRelevanceSeconds;
    mMinRelevanceMeters = minRelevanceMeters;
    mNextStepRelevant = false;

    if (eventType != GuidanceEvent.SUCCESS_EVENT) {
      Step step = route.getStep(mStepIndex);
      mCannedMessageId = getCannedMessageId(step);
    } else {
      // No canned message for this event type.
      mCannedMessageId = -1;
    }
  }

  /**
   * Given the step for which we want to use a guidance event, generate the
   * ID of the corresponding canned message for that step.
   * 
   * @param step Used to get the step type and side (i.e. left, right, ahead).
   * @return {@link GuidanceEvent} canned message ID, or -1 if there is none.
   */
  private int getCannedMessageId(Step step) {
    // Types 3 to 5 give -1 when the side is neither 1 nor 2, while types 7 to 9 fall back to a
    // third ID. Types not listed also give -1.
    switch (step.getType()) {
    case 3:
      switch (step.getTurnSide()) {
      case 1:
        return 9;

      case 2:
        return 10;

      default:
        return -1;
      }
      
    case 4:
      switch (step.getTurnSide()) {
      case 1:
        return 11;

      case 2:
        return 12;

      default:
        return -1;
      }
      
    case 5:
      switch (step.getTurnSide()) {
      case 1:
        return 13;

      case 2:
        return 14;

      default:
        return -1;
      }
      
    case 6:
      return 37;

    case 7:
      switch (step.getTurnSide()) {
      case 1:
        return 17;

      case 2:
        return 18;

      default:
        return 19;
      }

    case 8:
      switch (step.getTurnSide()) {
      case 1:
        return 20;

      case 2:
        return 21;

      default:
        return 22;
      }

    case 9:
      switch (step.getTurnSide()) {
      case 1:
        return 23;

      case 2:
        return 24;

      default:
        return 25;
      }

    case 13:
      return 34;
    }
    
    return -1;
  }

  public int getEventType() {
    return mEventType;
  }

  /**
   * Read from the step on every call rather than stored.
   */
  public int getManeuverType() {
    return mRoute.getStep(mStepIndex).getType();
  }

  public int getRelevanceRangeEndMeters() {
    return mRelevanceRangeEndMeters;
  }

  public int getMinRelevanceSeconds() {
    return mMinRelevanceSeconds;
  }

  public boolean isNextStepRelevant() {
    return mNextStepRelevant;
  }

  public int getMinRelevanceMeters() {
    return mMinRelevanceMeters;
  }

  public String getTextOverride() {
    return mTextOverride;
  }

  Step getStep() {
    return mRoute.getStep(mStepIndex);
  }

  Step getPrevStep() {
    return (mStepIndex == 0) ? null : mRoute.getStep(mStepIndex - 1);
  }

  /**
   * Null for the last step, just as getPrevStep is null for the first.
   */
  Step getNextStep() {
    return (mStepIndex == mRoute.getNumSteps() - 1)
    ? null
        : mRoute.getStep(mStepIndex + 1);
  }

  RouteDescriptionData getRoute() {
    return mRoute;
  }

  int getStepIndex() {
    return mStepIndex;
  }

  void setRelevanceRangeEndMeters(int relevanceRangeEndMeters) {
    mRelevanceRangeEndMeters = relevanceRangeEndMeters;
  }

  void setMinRelevanceSeconds(int minRelevanceSeconds) {
    mMinRelevanceSeconds = minRelevanceSeconds;
  }

  void setMinRelevanceMeters(int minRelevanceMeters) {
    mMinRelevanceMeters = minRelevanceMeters;
  }

  void setNextStepRelevant(boolean isNextStepRelevant) {
    mNextStepRelevant = isNextStepRelevant;
  }

  void setTextOverride(String text) {
    mTextOverride = text;
  }

  /**
   * Each call appends another GuidanceEvent built from the current values, so setter calls made
   * afterwards do not change events already written.
   */
  void writeToStep() {
    Step step = getStep();
    // Meter values are scaled by this step's own factor and truncated, e.g. 250 m at 1.5 world
    // units per meter becomes 375.
    double worldUnitsPerMeter = step.getLocation().worldUnitsPerMeter();
    
    step.addGuidanceEvent(new GuidanceEvent(mEventType,
        (int) (mRelevanceRangeEndMeters * worldUnitsPerMeter),
        mMinRelevanceSeconds, (int) (mMinRelevanceMeters * worldUnitsPerMeter),
        mNextStepRelevant, mTextOverride, -1, mCannedMessageId));
  }

}
