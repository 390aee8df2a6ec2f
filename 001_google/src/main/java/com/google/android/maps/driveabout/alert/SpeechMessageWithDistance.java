package com.google.android.maps.driveabout.alert;

import android.content.Context;

import com.google.android.maps.driveabout.R;

/**
 * {@link SpeechMessage} extension that includes the distance prefix separately
 * from the core message.
 */
public class SpeechMessageWithDistance extends SpeechMessage {
  /**
   * Both parts are kept so callers can reach the distance prefix and the core message on their
   * own. The superclass holds the joined text.
   */
  private SpeechMessage mDistance;
  private SpeechMessage mBase;

  public SpeechMessageWithDistance(Context context,
                                   SpeechMessage distance,
                                   SpeechMessage base) {
    // Include distance text into the full combined message:

    super(base.getType(),
          base.getGuidanceEvent(),
          context.getString(R.string.t_guidance_with_distance_prefix,
                            distance.getSpokenText(),
                            base.getSpokenText()),
         CannedMessage.combineTwo(distance.getCannedMessage(),
                                  base.getCannedMessage()));

    mDistance = distance;
    mBase = base;
  }

  /**
   * Returns the distance component of the combined message.
   */
  public SpeechMessage getDistance() {
    return mDistance;
  }

  /**
   * Returns the base component of the combined message.
   */
  public SpeechMessage getBase() {
    return mBase;
  }
}
