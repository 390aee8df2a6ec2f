/*
 * Turns speech messages into playable alerts by looking up canned audio clips in a bundle supplied
 * by a loader. The bundle is requested in the constructor and requested again whenever a distance
 * message asks for units other than the ones currently loaded; the loader's callback may also
 * replace it later. getAlert resolves optional, distance and composite messages recursively and
 * returns null when no sound can be found. mBundle is shared state, written by the synchronized
 * updateCurrentBundle and read inside the synchronized getAlert.
 */
package com.google.android.maps.driveabout.alert;

import android.os.Handler;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.DistanceUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Generates speech alerts using {@link MediaAlert}s that play canned speech messages.
 */
public class CannedSpeechAlertGenerator implements SpeechGenerator {

  private static final String TAG = "CannedSpeechAlertGenerator";

  private CannedSpeechBundle mBundle;
  private final CannedSpeechBundleLoader mBundleLoader;
  private final Handler mHandler;
  private int mUnits;

  public CannedSpeechAlertGenerator(CannedSpeechBundleLoader bundleLoader) {
    this.mBundleLoader = bundleLoader;
    this.mHandler = new Handler();
    // Load an initial bundle; it is replaced when a distance message asks for other units.
    requestBundle(DistanceUtil.UNITS_METRIC);
  }
  
  /**
   * Returns false when storage is not mounted or the loader finds no bundle. mUnits is updated
   * only when storage is mounted, so a later distance message in other units tries the load again.
   */
  private boolean requestBundle(int units) {
    if (!Util.hasMountedStorage()) {
      mBundle = null;
    } else {
      mBundle = mBundleLoader.loadBundle(Locale.getDefault(), units, mBundleCallback);
      mUnits = units;
    }
    return mBundle != null;
  }

  /**
   * A bundle delivered later through this callback replaces the current one under the object lock.
   */
  private final CannedSpeechBundleLoader.BundleLoadCallback mBundleCallback =
      new CannedSpeechBundleLoader.BundleLoadCallback() {
    public void bundleLoadError() {
      Util.logError(TAG, "Failed to load bundle");
    }
    
    public void handleBundleUpdate(CannedSpeechBundle bundle) {
      updateCurrentBundle(bundle);
    }
  };

  private synchronized void updateCurrentBundle(CannedSpeechBundle bundle) {
    mBundle = bundle;
  }
  
  public void generateAlert(SpeechMessage message, AlertCallback callback) {
    Alert alert = getAlert(message);
    if (callback != null) {
      callback.handleAlert(message, alert);
    }
  }

  /**
   * Returns null when there is no bundle, the message has no canned form, or a required part has
   * no sound.
   */
  public synchronized Alert getAlert(SpeechMessage message) {
    Alert alert = null;
    if (mBundle != null) {
      CannedMessage cannedMessage = message.getCannedMessage();
      if (cannedMessage != null) {
        alert = getAlertForMessage(cannedMessage);
      }
    }
    return alert;
  }

  private Alert getAlertForMessage(CannedMessage cannedMessage) {
    Alert alert = null;
    if (cannedMessage instanceof CannedMessage.OptionalMessage) {
      alert = getAlertForMessage(((CannedMessage.OptionalMessage)cannedMessage).getMessage());
    } else {
      if (cannedMessage instanceof CannedMessage.DistanceMessage) {
        CannedMessage.DistanceMessage msg = (CannedMessage.DistanceMessage)cannedMessage;
        // For example, an imperial distance message arriving while a metric bundle is loaded
        // triggers a reload, and yields null if that reload fails.
        if (mUnits != msg.getUnits()) {
          if (!requestBundle(msg.getUnits())) {
            return alert;
          }
        }
      }
      
      if (cannedMessage instanceof CannedMessage.CompositeMessage) {
        CannedMessage[] messages = ((CannedMessage.CompositeMessage)cannedMessage).getSubmessages();
        ArrayList<Alert> alerts = new ArrayList<Alert>();
        boolean isSuppressed = false;
        for (int i = 0; i < messages.length; ++i) {
          Alert subalert = getAlertForMessage(messages[i]);
          // Keeps required parts, and optional parts that produced a real sound. A missing
          // required part aborts the whole composite with null, and a suppressed required part
          // makes the whole composite suppressed.
          if (!messages[i].isOptional() || (subalert != null && !(subalert instanceof SuppressedAlert))) {
            if (subalert == null) {
              Util.logError(TAG, "No voice instruction defined for:" + messages[i]);
              return alert;
            } else if (subalert instanceof SuppressedAlert) {
              return subalert;
            }
            alerts.add(subalert);
          } else if (subalert instanceof SuppressedAlert) {
            isSuppressed = true;
          }
        }
        // With nothing playable collected, a suppressed optional part still yields a
        // SuppressedAlert. For example, one optional suppressed part plus one optional missing
        // part gives a SuppressedAlert, while two missing optional parts give null.
        if (alerts.size() == 0) {
          if (isSuppressed) {
            alert = new SuppressedAlert();
          }
          return alert;
        }
        return alerts.size() == 1 ? alerts.get(0) : new CompositeAlert(alerts.toArray(new Alert[alerts.size()]));
      }
      if (mBundle == null) {
        return alert;
      }
      CannedSpeechBundle.MessageData data = mBundle.getMessageData(cannedMessage);
      // Suppression yields a SuppressedAlert rather than null, so callers can tell a deliberately
      // silent message from one with no sound.
      if (data.isSuppressed()) {
        alert = new SuppressedAlert();
      } else if (!data.isEmpty()) {
        alert = MediaAlert.fromFile(data.getFile(), mHandler);
      } else {
        Util.logError(TAG, "Cannot find sound for a message: " + cannedMessage);
      }
    }
    return alert;
  }

  public void onDestroy() {
  }

  public void reset() {
  }

  public String getSpeechEngine() {
    return null;
  }
}
