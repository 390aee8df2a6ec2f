package com.google.android.maps.driveabout.nav;

import com.google.android.maps.driveabout.model.Point;

import java.util.List;

/**
 * Defines the data for a {@link Step}.
 */
public class StepData {

  private final Point mLocation;
  private final int mManeuverType;
  private final int mManeuverSide;
  private final int mManeuverAngle;
  private final int mPointIndex;
  private final int mLengthMeters;
  private final int mDurationSeconds;
  private final float mIncomingBearing;
  private final float mOutgoingBearing;
  private final String mInstructions;
  private final String mStreetViewPanoId;
  private final String mImageUrl;
  private final List<Step.Cue> mCues;
  private final List<Step.Note> mNotes;
  private final List<GuidanceEvent> mGuidanceEvents;

  /**
   * Arguments are stored as passed, with no copies, null checks or range checks. A caller that
   * later mutates a list changes this step.
   */
  public StepData(Point location, int maneuverType, int maneuverSide,
      int maneuverAngle, int pointIndex, int lengthMeters,
      int durationSeconds, float incomingBearing,
      float outgoingBearing, String instructions,
      String streetViewPanoId, String imageUrl, List<Step.Cue> cues,
      List<Step.Note> notes, List<GuidanceEvent> guidanceEvents) {
    this.mLocation = location;
    this.mManeuverType = maneuverType;
    this.mManeuverSide = maneuverSide;
    this.mManeuverAngle = maneuverAngle;
    // No check is made that the index fits the route's points; it is kept as given.
    this.mPointIndex = pointIndex;
    this.mLengthMeters = lengthMeters;
    this.mDurationSeconds = durationSeconds;
    this.mIncomingBearing = incomingBearing;
    this.mOutgoingBearing = outgoingBearing;
    this.mInstructions = instructions;
    this.mStreetViewPanoId = streetViewPanoId;
    this.mImageUrl = imageUrl;
    this.mCues = cues;
    this.mNotes = notes;
    this.mGuidanceEvents = guidanceEvents;
  }

  /**
   * Returns the location of the step.
   */
  public Point getLocation() {
    return mLocation;
  }

  /**
   * Returns the type of maneuver for this step.
   */
  public int getManeuverType() {
    return mManeuverType;
  }

  /**
   * Returns the side of the maneuver.
   */
  public int getManeuverSide() {
    return mManeuverSide;
  }

  /**
   * Returns the angle of the maneuver.
   */
  public int getManeuverAngle() {
    return mManeuverAngle;
  }

  /**
   * Returns the point index of this step's location.
   */
  public int getPointIndex() {
    return mPointIndex;
  }

  /**
   * Returns the length of this step in meters.
   */
  public int getLengthMeters() {
    return mLengthMeters;
  }

  /**
   * Returns the duration of this step in seconds.
   */
  public int getDurationSeconds() {
    return mDurationSeconds;
  }

  /**
   * Returned exactly as given to the constructor; no range or normalization is applied here.
   */
  public float getIncomingBearing() {
    return mIncomingBearing;
  }

  /**
   * Like the incoming bearing, stored and returned without adjustment.
   */
  public float getOutgoingBearing() {
    return mOutgoingBearing;
  }

  /**
   * Returns the instructions for this step.
   */
  public String getInstructions() {
    return mInstructions;
  }

  /**
   * Returns the Street View panorama ID of this step's location.
   */
  public String getStreetViewPanoId() {
    return mStreetViewPanoId;
  }

  /**
   * Returns the image URL of this step.
   */
  public String getImageUrl() {
    return mImageUrl;
  }

  /**
   * Returns the cues of this step.
   */
  public List<Step.Cue> getCues() {
    // Returns the constructor's list itself, so changes through it are visible to every holder of
    // this step.
    return mCues;
  }

  /**
   * Returns notes about this step.
   */
  public List<Step.Note> getNotes() {
    // The same list instance given to the constructor; it may be null.
    return mNotes;
  }

  /**
   * Returns the guidance events associated with this step.
   */
  public List<GuidanceEvent> getGuidanceEvents() {
    return mGuidanceEvents;
  }
}
