package com.google.android.maps.driveabout.nav;

import android.text.SpannableString;
import android.text.Spanned;

import com.google.android.maps.driveabout.model.Point;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One step of a route: the maneuver at a vertex of the route polyline, its instruction text with
 * the road names (cues) marked in it, notes, guidance events, optional images, and the distance
 * and time from the previous step. Steps of a route are linked to their neighbours by
 * {@link RouteDescription}.
 */
public class Step {
  /** Cue types (from the directions protocol) that the step looks up. */
  private static final int CUE_TYPE_TO_ROAD_NAME = 0;
  private static final int CUE_TYPE_FOLLOW_ROAD_NAME = 4;

  private final int mType;
  private final int mTurnSide;
  private final int mTurnAngle;
  private final int mStepNumber;
  private final Point mLocation;
  private final int mPointIndex;
  private final int mDistanceFromPrevStepMeters;
  private final int mTimeFromPrevStepSeconds;
  private final float mIncomingBearing;
  private final float mOutgoingBearing;
  private final CharSequence mText;
  private final String mStreetViewPanoId;
  private final String mImageUrl;
  private final List<Cue> mCues;
  private final List<Note> mNotes;
  private final List<GuidanceEvent> mGuidanceEvents = new ArrayList<GuidanceEvent>();
  private Step mPrevStep;
  private Step mNextStep;

  private Step(int type, int turnSide, int turnAngle, int stepNumber, Point location,
      int pointIndex, int distanceFromPrevStepMeters, int timeFromPrevStepSeconds,
      float incomingBearing, float outgoingBearing, String text, String streetViewPanoId,
      String imageUrl, List<Cue> cues, List<Note> notes, List<GuidanceEvent> events) {
    mType = type;
    mTurnSide = turnSide;
    mTurnAngle = turnAngle;
    mStepNumber = stepNumber;
    mLocation = location;
    mPointIndex = pointIndex;
    mDistanceFromPrevStepMeters = distanceFromPrevStepMeters;
    mTimeFromPrevStepSeconds = timeFromPrevStepSeconds;
    mIncomingBearing = incomingBearing;
    mOutgoingBearing = outgoingBearing;
    mStreetViewPanoId = streetViewPanoId;
    mImageUrl = imageUrl;
    mCues = cues;
    mNotes = notes;
    for (Cue cue : cues) {
      cue.mStep = this;
    }
    mText = markCues(text == null ? "" : text, cues);
    for (GuidanceEvent event : events) {
      addGuidanceEvent(event);
    }
  }

  /**
   * Builds a step from a step of the directions response. The proto's own distance and time are
   * those to the next step, so the caller passes the previous step's values; {@code to} is the
   * route's destination, whose Street View panorama stands in for a destination step without one.
   */
  static Step fromProto(ProtoBuf step, Point location, int stepNumber,
      int distanceFromPrevStepMeters, int timeFromPrevStepSeconds,
      float incomingBearing, float outgoingBearing, Waypoint to) {
    ProtoBuf structured = ProtoBufUtil.getSubProtoOrNull(step, 19);
    int type = 0;
    int side = 0;
    int angle = -1;
    List<Cue> cues = new ArrayList<Cue>();
    List<Note> notes = new ArrayList<Note>();
    List<GuidanceEvent> events = new ArrayList<GuidanceEvent>();
    if (structured != null) {
      type = ProtoBufUtil.getProtoValueOrZero(structured, 1);
      side = ProtoBufUtil.getProtoValueOrZero(structured, 2);
      angle = ProtoBufUtil.getProtoValueOrDefault(structured, 7, -1);
      for (int i = 0; i < structured.getCount(4); i++) {
        ProtoBuf cue = structured.getProtoBuf(4, i);
        int cueType = cue.getInt(1);
        cues.add(new Cue(cueType, cue.getString(2), ProtoBufUtil.getProtoValueOrNull(cue, 5),
            ProtoBufUtil.getProtoValueOrNull(cue, 3), ProtoBufUtil.getProtoValueOrNull(cue, 4),
            cueType == 3));
      }
      for (int i = 0; i < structured.getCount(5); i++) {
        ProtoBuf note = structured.getProtoBuf(5, i);
        notes.add(new Note(note.getInt(1), note.getString(2)));
      }
      for (int i = 0; i < structured.getCount(6); i++) {
        GuidanceEvent event =
            GuidanceEvent.fromProto(structured.getProtoBuf(6, i), location.worldUnitsPerMeter());
        // Events of unknown types come back null and are dropped.
        if (event != null) {
          events.add(event);
        }
      }
    }
    String panoId = ProtoBufUtil.getProtoValueOrNull(step, 16);
    if (panoId == null && type == 16 && to != null) {
      panoId = to.getStreetViewPanoId();
    }
    return new Step(type, side, angle, stepNumber, location,
        ProtoBufUtil.getProtoValueOrZero(step, 5), distanceFromPrevStepMeters,
        timeFromPrevStepSeconds, incomingBearing, outgoingBearing,
        ProtoBufUtil.getProtoValueOrNull(step, 2), panoId,
        ProtoBufUtil.getProtoValueOrNull(step, 20), cues, notes, events);
  }

  /**
   * Builds a step from step data (as the offline route describer makes it). The data's length and
   * duration belong to the next step; the distance and time from the previous step are given.
   * The data's guidance events are moved onto the new step.
   */
  public static Step fromStepData(StepData data, int stepNumber,
      int distanceFromPrevStepMeters, int timeFromPrevStepSeconds) {
    List<Note> notes = data.getNotes() == null ? new ArrayList<Note>() : data.getNotes();
    return new Step(data.getManeuverType(), data.getManeuverSide(), data.getManeuverAngle(),
        stepNumber, data.getLocation(), data.getPointIndex(), distanceFromPrevStepMeters,
        timeFromPrevStepSeconds, data.getIncomingBearing(), data.getOutgoingBearing(),
        data.getInstructions(), data.getStreetViewPanoId(), data.getImageUrl(),
        new ArrayList<Cue>(data.getCues()), notes, data.getGuidanceEvents());
  }

  /**
   * True for maneuver types that turn to one side: slight, normal, sharp, U- and counted turns.
   */
  public static boolean isTurn(int type) {
    switch (type) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 15:
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns the text with each cue attached as a span over the first occurrence of its name after
   * the previous marked cue, so formatters can style the names and speech can swap in spoken names.
   */
  private static CharSequence markCues(String text, List<Cue> cues) {
    SpannableString result = new SpannableString(text);
    int from = 0;
    for (Cue cue : cues) {
      String name = cue.getName();
      int start = (name == null || name.length() == 0) ? -1 : text.indexOf(name, from);
      if (start >= 0) {
        result.setSpan(cue, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        from = start + name.length();
      }
    }
    return result;
  }

  /** Appends a guidance event to this step and makes the event refer to it. */
  public void addGuidanceEvent(GuidanceEvent event) {
    event.setStep(this);
    mGuidanceEvents.add(event);
  }

  public int getType() {
    return mType;
  }

  /** Returns 1 for left, 2 for right, 0 if the maneuver has no side. */
  public int getTurnSide() {
    return mTurnSide;
  }

  /** Returns the turn angle in degrees (used for roundabouts), or -1 if unknown. */
  public int getTurnAngle() {
    return mTurnAngle;
  }

  public int getStepNumber() {
    return mStepNumber;
  }

  public Point getLocation() {
    return mLocation;
  }

  /** Returns the index of the route polyline vertex where this step's maneuver is. */
  public int getPointIndex() {
    return mPointIndex;
  }

  public int getDistanceFromPrevStepMeters() {
    return mDistanceFromPrevStepMeters;
  }

  public int getTimeFromPrevStepSeconds() {
    return mTimeFromPrevStepSeconds;
  }

  public float getIncomingBearing() {
    return mIncomingBearing;
  }

  public float getOutgoingBearing() {
    return mOutgoingBearing;
  }

  /** Returns the instruction text, with the step's cues attached as spans. */
  public CharSequence getText() {
    return mText;
  }

  public String getStreetViewPanoId() {
    return mStreetViewPanoId;
  }

  public String getImageUrl() {
    return mImageUrl;
  }

  public List<Note> getNotes() {
    return mNotes;
  }

  public List<GuidanceEvent> getGuidanceEvents() {
    return mGuidanceEvents;
  }

  public Step getPrevStep() {
    return mPrevStep;
  }

  void setPrevStep(Step prevStep) {
    mPrevStep = prevStep;
  }

  public Step getNextStep() {
    return mNextStep;
  }

  void setNextStep(Step nextStep) {
    mNextStep = nextStep;
  }

  /** Returns the cues grouped by cue type, in the order the types first appear. */
  public Map<Integer, List<Cue>> getAllCues() {
    Map<Integer, List<Cue>> result = new LinkedHashMap<Integer, List<Cue>>();
    for (Cue cue : mCues) {
      List<Cue> list = result.get(cue.getType());
      if (list == null) {
        list = new ArrayList<Cue>();
        result.put(cue.getType(), list);
      }
      list.add(cue);
    }
    return result;
  }

  /** Returns the cues naming the road to keep following; empty if there are none. */
  public List<Cue> getFollowCues() {
    List<Cue> follow = getAllCues().get(CUE_TYPE_FOLLOW_ROAD_NAME);
    return follow == null ? Collections.<Cue>emptyList() : follow;
  }

  /** Returns the first cue naming the road the step leads onto, or null. */
  public Cue getPrimaryCue() {
    for (Cue cue : mCues) {
      if (cue.getType() == CUE_TYPE_TO_ROAD_NAME) {
        return cue;
      }
    }
    return null;
  }

  /** Returns the cue holding the exit number, or null. */
  public Cue getExitNumber() {
    for (Cue cue : mCues) {
      if (cue.isExitNumber()) {
        return cue;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "[step " + mStepNumber + " type: " + mType + " side: " + mTurnSide + " point: "
        + mPointIndex + " text: " + mText + "]";
  }

  /**
   * A road name, sign or other place named by a step. Cues are also the span objects that mark
   * the names inside the step text.
   */
  public static class Cue {
    private final int mType;
    private final String mName;
    private final String mSpokenName;
    private final String mIconUrl;
    private final String mIconText;
    private final boolean mIsExitNumber;
    private Step mStep;

    /**
     * @param spokenName the name as it is to be spoken; null to speak the name itself
     */
    public Cue(int type, String name, String spokenName, String iconUrl, String iconText,
        boolean isExitNumber) {
      mType = type;
      mName = name;
      mSpokenName = spokenName;
      mIconUrl = iconUrl;
      mIconText = iconText;
      mIsExitNumber = isExitNumber;
    }

    public int getType() {
      return mType;
    }

    public String getName() {
      return mName;
    }

    public String getSpokenName() {
      return mSpokenName == null ? mName : mSpokenName;
    }

    public String getIconUrl() {
      return mIconUrl;
    }

    public String getIconText() {
      return mIconText;
    }

    public boolean isExitNumber() {
      return mIsExitNumber;
    }

    /** Returns the step that last took this cue. */
    public Step getStep() {
      return mStep;
    }
  }

  /** A note attached to a step, such as a toll or a seasonal closure. */
  public static class Note {
    private final int mType;
    private final String mText;

    public Note(int type, String text) {
      mType = type;
      mText = text;
    }

    public int getType() {
      return mType;
    }

    public String getText() {
      return mText;
    }
  }
}
