/*
 * Maps a speech message to a vibration alert: errors get the error pattern, turn steps get a
 * pattern chosen by turn side, and everything else gets one 500 ms buzz.
 */
package com.google.android.maps.driveabout.alert;

import android.content.Context;
import android.os.Vibrator;

import com.google.android.maps.driveabout.nav.Step;

public class VibrateAlertGenerator implements AlertGenerator {
  /**
   * Vibration patterns: alternating off and on durations in milliseconds.
   */
  public static final long[] LEFT_PATTERN = { 0, 200, 300, 200, 300, 500 };
  /**
   * Mirror of LEFT_PATTERN: starting at once, right turns buzz long then short twice, while left
   * turns buzz short twice then long; each lasts 1500 ms.
   */
  public static final long[] RIGHT_PATTERN = { 0, 500, 300, 200, 300, 200 };
  public static final long[] UNKNOWN_TURN_PATTERN = { 0, 200, 300, 200, 300, 200 };
  public static final long[] ERROR_PATTERN = { 0, 1500, 500, 1500 };
  public static final long[] GENERIC_PATTERN = { 0, 500 };
  
  private final Vibrator mVibrator;

  public VibrateAlertGenerator(Context context) {
    mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
  }

  @Override
  public void reset() {
    // Nothing.
  }

  @Override
  public void onDestroy() {
    // Nothing.
  }

  @Override
  public Alert getAlert(SpeechMessage message) {
    int messageType = message.getType();
    // Messages without a guidance event, such as those from createOther, leave the step null and
    // so get only the error or generic pattern.
    Step alertedStep = null;
    if (message.getGuidanceEvent() != null) {
      alertedStep = message.getGuidanceEvent().getStep();
    }
    long[] pattern = getVibrationPattern(messageType, alertedStep);
    return pattern == null ? null : new VibrateAlert(mVibrator, pattern);
  }

  public static long[] getVibrationPattern(int messageType, Step step) {
    long[] pattern;
    // Errors are checked first, so they win even over a turn step.
    if (messageType == SpeechMessage.TYPE_ERROR) {
      pattern = ERROR_PATTERN;
    } else if (step != null && Step.isTurn(step.getType())) {
        // Turn side: 1 is left, 2 is right.
        switch (step.getTurnSide()) {
          case 1:
            pattern = LEFT_PATTERN;
            break;
          case 2:
            pattern = RIGHT_PATTERN;
            break;
          default:
            pattern = UNKNOWN_TURN_PATTERN;
        }
    } else {
      pattern = GENERIC_PATTERN;
    }
    return pattern;
  }
}
