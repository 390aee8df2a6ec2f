package com.google.android.maps.driveabout.routing;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.maps.driveabout.R;
import com.google.android.maps.driveabout.nav.Step;

import java.util.ArrayList;
import java.util.List;

/**
 * A maneuver of an offline-generated route, made by {@link Describer} from the transition between
 * two sub-paths. It gives the step's maneuver type and side, the cues (road names) of the road
 * entered, and the instruction text built from the app's strings, e.g. "Turn left onto Main St".
 * Sides are 1 for left, 2 for right and 0 for none.
 */
public abstract class Maneuver {
  protected final Context mContext;
  private final ArrayList<Step.Cue> mCues;
  private final int mType;
  private final int mSide;
  private final int[] mSideStrings;

  /**
   * @param sideStrings the maneuver text for a left, a right and a side-less maneuver
   */
  Maneuver(Context context, ArrayList<Step.Cue> cues, int type, int side, int... sideStrings) {
    mContext = context;
    mCues = cues;
    mType = type;
    mSide = side;
    mSideStrings = sideStrings;
  }

  public int getType() {
    return mType;
  }

  public int getSide() {
    return mSide;
  }

  public ArrayList<Step.Cue> getCues() {
    return mCues;
  }

  /** Returns the text of the maneuver itself, without the road it leads to. */
  String getManeuverText() {
    return mContext.getString(mSideStrings[mSide == 1 ? 0 : mSide == 2 ? 1 : 2]);
  }

  /**
   * Returns the step text: the maneuver text followed by the road names of the cues ("onto" a
   * road, or "toward" it for ramp cues). Exit numbers are left to the maneuver text.
   */
  public String genText() {
    String text = getManeuverText();
    String names = joinRoadNames();
    if (names == null) {
      return text;
    }
    int connector = hasCueType(2) ? R.string.step_toward : getRoadConnector();
    return mContext.getString(connector, text, names);
  }

  /** Returns the string joining the maneuver text and the road names. */
  int getRoadConnector() {
    return R.string.step_onto;
  }

  private boolean hasCueType(int type) {
    for (Step.Cue cue : mCues) {
      if (cue.getType() == type) {
        return true;
      }
    }
    return false;
  }

  /** Joins the names of the cues that are not exit numbers with "/", or returns null if none. */
  private String joinRoadNames() {
    List<String> names = new ArrayList<String>();
    for (Step.Cue cue : mCues) {
      if (!cue.isExitNumber()) {
        names.add(cue.getName());
      }
    }
    return names.isEmpty() ? null : TextUtils.join("/", names);
  }

  /** The first step: head in a compass direction (orientation 1..8 from north, clockwise). */
  public static class Depart extends Maneuver {
    private static final int[] HEAD_STRINGS = {
        R.string.step_head_north, R.string.step_head_northeast, R.string.step_head_east,
        R.string.step_head_southeast, R.string.step_head_south, R.string.step_head_southwest,
        R.string.step_head_west, R.string.step_head_northwest };

    public Depart(Context context, ArrayList<Step.Cue> cues, int orientation) {
      super(context, cues, 1, 0, 0, 0, HEAD_STRINGS[orientation - 1]);
    }

    @Override
    int getRoadConnector() {
      return R.string.step_on;
    }
  }

  /** The road changes its name without a turn. */
  public static class NameChange extends Maneuver {
    public NameChange(Context context, ArrayList<Step.Cue> cues) {
      super(context, cues, 2, 0, 0, 0, R.string.step_continue);
    }
  }

  /** A slight (type 3), normal (4) or sharp (5) turn. */
  public static class Turn extends Maneuver {
    public Turn(Context context, ArrayList<Step.Cue> cues, int type, int side) {
      super(context, cues, type, side,
          type == 3 ? R.string.step_slight_left
              : type == 5 ? R.string.step_sharp_left : R.string.step_turn_left,
          type == 3 ? R.string.step_slight_right
              : type == 5 ? R.string.step_sharp_right : R.string.step_turn_right,
          R.string.step_turn);
    }
  }

  /** A U-turn. */
  public static class UTurn extends Maneuver {
    public UTurn(Context context, ArrayList<Step.Cue> cues, int side) {
      super(context, cues, 6, side, R.string.step_make_a_u_turn_left,
          R.string.step_make_a_u_turn_right, R.string.step_make_a_u_turn_left_or_right);
    }
  }

  /** Entering a ramp from a minor road. */
  public static class OnRamp extends Maneuver {
    public OnRamp(Context context, ArrayList<Step.Cue> cues, int side) {
      super(context, cues, 7, side, R.string.step_take_ramp_left, R.string.step_take_ramp_right,
          R.string.step_take_ramp);
    }
  }

  /** Leaving a highway by an exit, named by its number when the cues hold one. */
  public static class OffRamp extends Maneuver {
    public OffRamp(Context context, ArrayList<Step.Cue> cues, int side) {
      super(context, cues, 8, side, R.string.step_take_exit_left, R.string.step_take_exit_right,
          R.string.step_take_exit);
    }

    @Override
    String getManeuverText() {
      for (Step.Cue cue : getCues()) {
        if (cue.isExitNumber()) {
          return mContext.getString(R.string.step_take_exit_number, cue.getName());
        }
      }
      return super.getManeuverText();
    }
  }

  /** Keeping to one side where the road forks. */
  public static class Fork extends Maneuver {
    public Fork(Context context, ArrayList<Step.Cue> cues, int side) {
      super(context, cues, 9, side, R.string.step_keep_left, R.string.step_keep_right,
          R.string.step_keep);
    }
  }
}
