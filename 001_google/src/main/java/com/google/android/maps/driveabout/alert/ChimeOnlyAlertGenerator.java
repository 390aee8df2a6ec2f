/*
 * Turns each speech message into a fixed chime picked only by its type, through the static
 * getGenericChime, which instances call with their own context and handler.
 */
package com.google.android.maps.driveabout.alert;

import android.content.Context;
import android.os.Handler;

import com.google.android.maps.driveabout.app.R;

/**
 * Generates Alerts that only play static chimes.
 */
public class ChimeOnlyAlertGenerator implements AlertGenerator {

  private final Context mContext;

  private final Handler mHandler;

  public ChimeOnlyAlertGenerator(Context context) {
    mContext = context;
    // A Handler built this way is bound to the constructing thread's looper; MediaAlert uses it to
    // post completion callbacks after playback.
    mHandler = new Handler();
  }

  public Alert getAlert(SpeechMessage message) {
    return getGenericChime(mContext, message.getType(), mHandler);
  }

  public void reset() {
    // Nothing to do.
  }

  public static Alert getGenericChime(Context context, int type, Handler handler) {
    Alert alert = null;
    switch (type) {
      case SpeechMessage.TYPE_PREPARE:
        alert = MediaAlert.fromResource(context, R.raw.chime_prepare, handler);
        break;
      case SpeechMessage.TYPE_ACT:
        alert = MediaAlert.fromResource(context, R.raw.chime_act, handler);
        break;
      case SpeechMessage.TYPE_ERROR:
        alert = MediaAlert.fromResource(context, R.raw.chime_error, handler);
        break;
      // Any other type returns null, as does a resource that MediaAlert cannot load.
      default:
        // Do nothing.
    }
    return alert;
  }

  public void onDestroy() {
    // Nothing to clean up.
  }
}
