/*
 * Keeps view state for the navigation screen and passes alert work to an AlertController. The
 * constructor builds its own NavigationMapController and keeps the given alert controller, layer
 * manager and notification helper, which the getters return unchanged. Plain fields such as the
 * displayed step, draw mode, loading message and recording flag are only stored and read back.
 * Alert calls go straight to the controller, except that guidance-event alerts are dropped while
 * voice guidance is suppressed.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

import com.google.android.maps.driveabout.alert.SpeechMessage;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.vector.ViewPointRecorder;

/**
 * Simple model/delegate of the NavigationView. Not all the state is exposed.
 */
public class NavigationViewModel {

  /**
   * Starts true, so heading-up applies until toggleHeadingUpPreferred runs; each toggle inverts
   * the current value.
   */
  protected boolean mHeadingUpPreferred = true;
  protected Step mDisplayedStep;
  protected int mLoadDialogMessageId;
  protected boolean mNavigationStarted;
  protected int mDrawMode = 1;
  protected boolean mShouldSuppressVoiceGuidance;
  protected boolean mIsSpeechDownloadRequired;
  protected boolean mIsRecording;

  private final AlertController mAlertController;
  protected final NavigationMapController mMapController;  // map controller and drawing
  private final LayerManager mLayerManager;
  private final NotificationHelper mNotificationHelper;

  /**
   * viewPointRecorder may be null: the map controller is created here in every case, and a
   * recorder is attached to it only when one is given.
   */
  public NavigationViewModel(Context context, AlertController alertController,
      LayerManager layerManager, NotificationHelper notificationHelper,
      ViewPointRecorder viewPointRecorder) {
    mAlertController = alertController;
    mMapController = new NavigationMapController(context);
    if (viewPointRecorder != null) {
      mMapController.setViewPointRecorder(viewPointRecorder);
    }
    mLayerManager = layerManager;
    mNotificationHelper = notificationHelper;
  }

  public NavigationMapController getMapController() {
    return mMapController;
  }

  public Step getDisplayedStep() {
    return mDisplayedStep;
  }

  public void setDisplayedStep(Step step) {
    mDisplayedStep = step;
  }

  public void setLoadingDialogText(int messageId) {
    mLoadDialogMessageId = messageId;
  }

  /**
   * -1 marks that no loading dialog message is set; a new model holds 0 until setLoadingDialogText
   * or this method runs.
   */
  public void clearLoadingDialog() {
    mLoadDialogMessageId = -1;
  }

  public int getLoadingDialogMessageId() {
    return mLoadDialogMessageId;
  }

  public boolean isHeadingUpPreferred() {
    return mHeadingUpPreferred;
  }

  public void toggleHeadingUpPreferred() {
    mHeadingUpPreferred = !mHeadingUpPreferred;
  }

  public boolean hasNavigationStarted() {
    return mNavigationStarted;
  }

  public void setNavigationStarted(boolean navigationStarted) {
    mNavigationStarted = navigationStarted;
  }

  public int getDrawMode() {
    return mDrawMode;
  }

  public void setDrawMode(int drawMode) {
    mDrawMode = drawMode;
  }

  public void mute() {
    mAlertController.mute();
  }

  public void unmute() {
    mAlertController.unmute();
  }

  public boolean isMuted() {
    return mAlertController.isMuted();
  }

  /**
   * True only when vibration is active and audio is not. Vibration on with audio off gives true,
   * both on gives false, and vibration off gives false whatever the audio state.
   */
  public boolean isVibrateOnly() {
    return mAlertController.isVibrationActive() && !mAlertController.isAudioActive();
  }

  public void adjustVolume(int delta) {
    mAlertController.adjustVolume(delta);
  }

  public int getVolume() {
    return mAlertController.getVolume();
  }

  public int getVolumeMode() {
    return mAlertController.getMode();
  }

  public int getMaxVolume() {
    return mAlertController.getMaxVolume();
  }

  /**
   * Does nothing while mShouldSuppressVoiceGuidance is true. The lost-GPS, lost-data and resumed
   * alerts below have no such check and always reach the alert controller.
   */
  public void triggerAlertForGuidanceEvent(GuidanceEvent event,
      int metersToEvent, int navigationState) {
    if (!mShouldSuppressVoiceGuidance) {
      mAlertController.triggerAlertForGuidanceEvent(event, metersToEvent,
          navigationState);
    }
  }

  public void generateAlertForGuidanceEvent(GuidanceEvent event,
      int metersToEvent, int navigationState) {
    if (!mShouldSuppressVoiceGuidance) {
      mAlertController.generateAlertForGuidanceEvent(
          event, metersToEvent, navigationState);
    }
  }

  public void resetAlertController() {
    mAlertController.reset();
  }

  public void triggerAlertForLostGps() {
    mAlertController.triggerAlertForLostGps();
  }

  public void triggerAlertForLostDataConnection() {
    mAlertController.triggerAlertForLostDataConnection();
  }

  public void triggerAlertForNavigationResumed() {
    mAlertController.triggerAlertForNavigationResumed();
  }

  public void promptUserToDescribeMapIssue(AlertController.OnDoneListener listener) {
    mAlertController.promptUserToDescribeMapIssue(listener);
  }

  public void setVibration(boolean shouldVibrate) {
    mAlertController.enableVibration(shouldVibrate);
  }

  /**
   * Only the two guidance-event methods read this flag; muting is separate and goes through mute
   * and unmute.
   */
  public void setSuppressVoiceGuidance(boolean shouldSuppressVoiceGuidance) {
    mShouldSuppressVoiceGuidance = shouldSuppressVoiceGuidance;
  }

  public LayerManager getLayerManager() {
    return mLayerManager;
  }

  public NotificationHelper getNotificationHelper() {
    return mNotificationHelper;
  }

  public void setSpeechDownloadRequired(boolean b) {
    mIsSpeechDownloadRequired = b;
  }

  public boolean isSpeechDownloadRequired() {
    return mIsSpeechDownloadRequired;
  }

  public boolean isRecording() {
    return mIsRecording;
  }

  public void setIsRecording(boolean recording) {
    mIsRecording = recording;
  }

  /**
   * Both testing getters read straight from the alert controller; the model keeps no alert history
   * of its own.
   */
  public SpeechMessage getLastTriggeredAlertSpeechMessageForTesting() {
    return mAlertController.getLastTriggeredAlertSpeechMessageForTesting();
  }

  public long getLastTriggeredAlertTimeForTesting() {
    return mAlertController.getLastTriggeredAlertTimeForTesting();
  }
}
