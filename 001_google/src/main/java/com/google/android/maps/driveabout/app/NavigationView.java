/*
 * Android navigation screen built on RelativeLayout that owns every overlay control drawn around
 * the map: the top bar or free-drive action bar, the bottom status bar, the button bar, the
 * directions list, the step image and the two timed toasts. Most interface calls are passed to the
 * attached NavigationMapView, the DialogManager, the TopBarView or the DirectionsListAdapter,
 * while the view itself shows, hides and re-margins its own children. Views are looked up once in
 * onFinishInflate, while the map view and dialog manager are injected later through setMapView and
 * setDialogManager, so those must be set before any call that uses them. Shared state covers the
 * current view mode, the fixed orientation, the auto-hide runnable for the map controls and the
 * free-drive listeners, which are kept so that they can be attached when the free-drive bar is
 * first created.
 */
package com.google.android.maps.driveabout.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.location.DriveAboutLocation;
import com.google.android.maps.driveabout.model.Road;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.RouteDescription;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.power.DriveaboutPowerManager;
import com.google.android.maps.driveabout.store.Resource;
import com.google.android.maps.driveabout.store.ResourceListener;
import com.google.android.maps.driveabout.store.ResourceManager;
import com.google.android.maps.driveabout.vector.BubbleBlower;
import com.google.android.maps.driveabout.vector.BubbleBlowerOverlay;
import com.google.android.maps.driveabout.vector.GLBubbleOverlay;
import com.google.android.maps.driveabout.vector.GLOverlay;
import com.google.android.maps.driveabout.vector.TileOverlay;
import com.google.android.maps.driveabout.vector.VectorGlobalState;
import com.google.android.maps.driveabout.vector.VectorMapController;
import com.google.android.maps.driveabout.vector.VectorMapView;
import com.google.android.maps.driveabout.app.R;

import java.io.OutputStream;

/**
 * Custom View implementation for use in the Navigation feature.
 */
public class NavigationView extends RelativeLayout implements NavigationViewInterface {

  /**
   * Road-name label in the status bar; its maximum width is limited in landscape on the first
   * layout pass.
   */
  private SqueezedLabelView mCurrentRoadNameView;
  private TextView mTimeRemainingView;
  private TextView mErrorMessage;
  private View mRouteStatus;
  private ImageView mTrafficDotView;

  private ViewGroup mMapFrame;
  private ViewGroup mMainFrame;
  private NavigationMapView mMapView;
  private ListView mListView;
  private ToastHelper mRouteSummaryToast;
  private ToastHelper mRouteOverviewToast;

  private RouteSummaryView mRouteSummaryView;
  private TextView mRouteOverviewToastView;

  private NavigationImageView mNavigationImageView;
  private View mStatusBar;
  private RelativeLayout mButtonBar;

  private View mBackToMyLocationButton;
  private View mStreetViewButton;
  private View mStreetViewLaunchButton;
  private View mListViewButton;
  private View mAlternateRouteButton;
  private View mRouteOptionsButton;
  private ImageView mMuteButton;
  private View mZoomOutButton;
  private View mZoomInButton;
  private View mTrafficButton;

  /**
   * Current mode; starts as NO_VIEW, and setViewMode compares against it to choose a transition.
   */
  private int mViewMode;

  /**
   * Exit handler kept from setExitButtonListener so that dialogs can run the same exit path; it is
   * called with a null view.
   */
  private View.OnClickListener mExitButtonListener;
  /**
   * The three free-drive listeners are kept here because their buttons may not exist yet;
   * initializeFreeDriveActionBar attaches them once the bar is created.
   */
  private View.OnClickListener mFreeDriveDestinationListener;
  private View.OnClickListener mFreeDriveLayersListener;
  private View.OnClickListener mFreeDriveVoiceSearchListener;
  /**
   * Handed to the speech download dialog each time it is shown.
   */
  private DialogInterface.OnClickListener mSpeechInstallButtonListener;

  private final TextFormatter mTextFormatter;
  private final DirectionsListAdapter mDirectionsAdapter;
  private DialogManager mDialogManager;

  /** Shows a view for a given duration and hides it afterwards. */
  private class ToastHelper {

    /**
     * The view that this helper fades in and out; the show/hide state lives here and not in the
     * view's visibility.
     */
    private final View mView;
    /**
     * Passed to animateViewIn so that the shown view can be made clickable or not.
     */
    private final boolean mIsClickable;
    /**
     * True from show until hideInternal runs, including while the fade-out is still animating.
     */
    private boolean mShown;
    /**
     * Pending auto-hide; non-null only while a timed hide is scheduled, so hide and show can
     * cancel it.
     */
    private Runnable mHideRunnable;

    public ToastHelper(View view, boolean isClickable) {
      mView = view;
      mIsClickable = isClickable;
      mHideRunnable = null;
    }

    /**
     * Returns true if the transient view is currently shown, be it animating
     * in, out, or staying in place.
     */
    public boolean isShown() {
      return mShown;
    }

    /**
     * Calling show again while already shown cancels the pending hide and posts it again, so the
     * timer restarts from this call. The runnable is created once and reused until hideInternal
     * clears it.
     */
    public void show(int durationMilliseconds) {
      if (mHideRunnable != null) {
        removeCallbacks(mHideRunnable);
      } else {
        mHideRunnable = new Runnable() {
          @Override
          public void run() {
            hideInternal(false);
          }
        };
      }

      // Clears any fade-out still running so that the fade-in starts from a clean state.
      mView.clearAnimation();
      mShown = true;
      ViewUtil.animateViewIn(mView, 0, mIsClickable);
      postDelayed(mHideRunnable, durationMilliseconds);
    }

    /**
     * Cancels the scheduled auto-hide before hiding; immediate hides skip the fade animation.
     */
    public void hide(boolean isImmediate) {
      if (mHideRunnable != null) {
        removeCallbacks(mHideRunnable);
      }

      hideInternal(isImmediate);
    }

    /**
     * Nulling the runnable makes the next show build a new one; passing 0 as the animation means
     * an instant hide.
     */
    private void hideInternal(boolean isImmediate){
      mHideRunnable = null;
      mShown = false;
      ViewUtil.animateViewOut(mView, isImmediate ? 0 : R.anim.fade_out);
    }
  }

  /**
   * Implements constructor for interaction with layout.xml.
   */
  public NavigationView(Context context, AttributeSet attrs) {
    // Orientation is read once here and never updated, so every landscape/portrait branch in this
    // class uses the orientation at creation time.
    super(context, attrs);

    mViewMode = NO_VIEW;
    mTextFormatter = TextFormatter.getInstance();
    mDirectionsAdapter = new DirectionsListAdapter();
    mOrientation = context.getResources().getConfiguration().orientation;

    // Log initial orientation.
    StatsLog.addEvent("/", mOrientation);
  }

  private final int mOrientation;

  private boolean mFirstLayout = true;

  /**
   * Landscape caps the road label at half the view width minus a margin; e.g. width 800 and margin
   * 20 give a maximum of 380. This runs on the first layout only, because getWidth is not known
   * before then.
   */
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // In landscape, limit the road name label to half the width on the first layout.
    if (mFirstLayout) {
      if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        int margin = getResources().getDimensionPixelOffset(R.dimen.road_name_margin);
        mCurrentRoadNameView.setMaxWidth(getWidth() / 2 - margin);
      }
      mFirstLayout = false;
    }
  }

  /**
   * Every view lookup happens here, so any method that touches these fields depends on inflation
   * having finished. The drawing-cache call must come last because it dereferences the views found
   * above.
   */
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    mMapFrame = (ViewGroup) findViewById(R.id.map_frame);
    mMainFrame = (ViewGroup) findViewById(R.id.main_frame);
    mListView = (ListView) findViewById(R.id.directions_list);
    // The adapter is built in the constructor and bound here; the route and current step reach it
    // later through setRouteForDirectionsList and setCurrentDirectionsListStep.
    mListView.setAdapter(mDirectionsAdapter);

    mTopBarView = (TopBarView) findViewById(R.id.top_bar);
    // The top bar receives its status-message and road-name text views here so that it can update
    // them itself.
    mTopBarView.setConnectedViews((TextView) findViewById(R.id.top_bar_status_message),
        (TextView) findViewById(R.id.top_bar_current_road_name));
    mTopBarShadow = findViewById(R.id.top_bar_shadow);

    mTopOverlayText = (TextView) findViewById(R.id.top_overlay_text);

    mStatusBar = findViewById(R.id.status_bar);

    mRouteStatus = findViewById(R.id.route_status);

    mRouteSummaryView = (RouteSummaryView) findViewById(R.id.route_summary_toast);
    // The route summary toast is clickable; the route overview toast below is not.
    mRouteSummaryToast = new ToastHelper(mRouteSummaryView, true);

    mTrafficButton = findViewById(R.id.free_drive_header_traffic_container);
    mTrafficDotView = (ImageView) findViewById(R.id.status_bar_traffic_dot);
    mTimeRemainingView = (TextView) findViewById(R.id.status_bar_time_remaining);
    mCurrentRoadNameView = (SqueezedLabelView) findViewById(R.id.status_bar_current_road_name);
    mErrorMessage = (TextView) findViewById(R.id.status_bar_error_message);

    mRouteOverviewToastView = (TextView) findViewById(R.id.route_overview_toast);
    mRouteOverviewToast = new ToastHelper(mRouteOverviewToastView, false);

    mNavigationImageView = (NavigationImageView) findViewById(R.id.navigation_image_view);

    mButtonBar = (RelativeLayout) findViewById(R.id.button_bar);
    mBackToMyLocationButton = findViewById(R.id.back_to_my_location_button);
    mListViewButton = findViewById(R.id.list_view_button);
    mStreetViewButton = findViewById(R.id.street_view_button);
    mStreetViewLaunchButton = findViewById(R.id.street_view_launch_button);
    mAlternateRouteButton = findViewById(R.id.alternate_route_button);
    mRouteOptionsButton = findViewById(R.id.route_options_button);
    mMuteButton = (ImageView) findViewById(R.id.mute_button);
    mZoomOutButton = findViewById(R.id.zoom_out_button);
    mZoomInButton = findViewById(R.id.zoom_in_button);

    mAlertModeIndicator = (ImageView) findViewById(R.id.alert_mode);

    enableDrawingCacheOnOverlayViews();
  }

  @Override
  public void setMapController(VectorMapController controller) {
    mMapView.setController(controller);
  }

  public void setLayerManager(LayerManager layerManager) {
    mMapView.setLayerManager(layerManager);
  }

  /**
   * Any previous map view is removed first so the frame holds just one map view. Adding at index 0
   * places it beneath the frame's other children.
   */
  public void setMapView(NavigationMapView mapView) {
    removeMapView();
    mMapFrame.addView(mapView, 0);
    mMapView = mapView;
    invalidate();
  }

  /**
   * No-op when no map view is attached; after this, calls that forward to mMapView need a new
   * setMapView first.
   */
  public void removeMapView() {
    if (mMapView != null) {
      mMapFrame.removeView(mMapView);
      mMapView = null;
      invalidate();
    }
  }

  public NavigationMapView getMapView() {
    return mMapView;
  }

  /**
   * Turns on drawing caches for the status bar, its text views and the buttons drawn over the map.
   */
  private void enableDrawingCacheOnOverlayViews() {
    mTimeRemainingView.setDrawingCacheEnabled(true);
    mCurrentRoadNameView.setDrawingCacheEnabled(true);
    mTrafficDotView.setDrawingCacheEnabled(true);
    mErrorMessage.setDrawingCacheEnabled(true);
    mRouteStatus.setDrawingCacheEnabled(true);
    mStatusBar.setDrawingCacheEnabled(true);
    mBackToMyLocationButton.setDrawingCacheEnabled(true);
    mListViewButton.setDrawingCacheEnabled(true);
    mAlternateRouteButton.setDrawingCacheEnabled(true);
    mRouteOptionsButton.setDrawingCacheEnabled(true);
    mMuteButton.setDrawingCacheEnabled(true);
    mStreetViewButton.setDrawingCacheEnabled(true);
    mStreetViewLaunchButton.setDrawingCacheEnabled(true);
    mAlertModeIndicator.setDrawingCacheEnabled(true);
    mZoomOutButton.setDrawingCacheEnabled(true);
    mZoomInButton.setDrawingCacheEnabled(true);
  }

  @Override
  public void setTrafficButtonState(boolean selected) {
    // Switches between the selected and the normal background drawable; visibility and the click
    // listener are not changed.
    mTrafficButton.setBackgroundResource(selected ?
        R.drawable.traffic_button_background_selected : R.drawable.traffic_button_background);
  }

  @Override
  public void destroyTurnArrowOverlay() {
    mMapView.destroyTurnArrowOverlay();
  }

  @Override
  public void setTurnArrowOverlay(RouteDescription route, Step curStep,
      GLOverlay.OnTapListener onTapListener) {

    mMapView.setTurnArrowOverlay(route, curStep, onTapListener);
  }

  @Override
  public void setCurrentDirectionsListStep(Step curStep) {
    mDirectionsAdapter.setCurrentStep(curStep);
  }

  @Override
  public boolean setRouteForDirectionsList(RouteDescription routeDesc) {
    return mDirectionsAdapter.setRouteDescription(routeDesc);
  }

  @Override
  public void showRecordingDialog(int maxNumRecordingSamples,
      DialogInterface.OnClickListener stopRecordingListener,
      DialogInterface.OnCancelListener cancelListener) {
    mDialogManager.showRecordingDialog(maxNumRecordingSamples, stopRecordingListener,
        cancelListener);
  }

  @Override
  public void hideRecordingDialog(boolean callCancel) {
    mDialogManager.hideRecordingDialog(callCancel);
  }

  @Override
  public void setRecordingSample(int sampleNum, float sample) {
    mDialogManager.setRecordingSample(sampleNum, sample);
  }

  @Override
  public void showRouteOptionsDialog(DirectionsOption[] directionsOptions,
      DialogManager.RouteOptionsUpdateListener listener) {
    mDialogManager.showRouteOptionsDialog(directionsOptions, listener);
  }

  @Override
  public void hideRouteOptionsDialog() {
    mDialogManager.hideRouteOptionsDialog();
  }

  @Override
  public void showLoadingDialog(int msgResId) {
    mDialogManager.showLoadingDialog(msgResId);
  }

  @Override
  public void hideLoadingDialog() {
    mDialogManager.hideLoadingDialog();
  }

  /**
   * With exitOnCancel, cancelling the dialog runs the stored exit handler instead of the caller's
   * onCancel, while a picked destination still reaches the caller. The manager is always given the
   * refinement dialog type, whatever isRefinement says.
   */
  @Override
  public void showDestinationsDialog(Waypoint[] dests, boolean isRefinement,
      boolean exitOnCancel, final DestinationsDialogListener listener) {
    DestinationsDialogListener listenerForManager = listener;
    if (exitOnCancel) {
      // Wrap the provided listener to delegate to exit button behavior.
      listenerForManager = new DestinationsDialogListener() {
        @Override
        public void onCancel() {
          // Passes a null view; this depends on setExitButtonListener having been called first.
          mExitButtonListener.onClick(null);
        }

        @Override
        public void onDestinationPicked(Waypoint selectedDestination) {
          listener.onDestinationPicked(selectedDestination);
        }
      };
    }
    mDialogManager.showDestinationsDialog(dests, DialogManager.TYPE_DESTINATION_REFINEMENT,
        listenerForManager);
  }

  @Override
  public void hideDestinationsDialog() {
    mDialogManager.hideDestinationsDialog();
  }

  @Override
  public void showFatalErrorDialog(int titleId, int messageId) {
    // Short form that uses the exit label for the button and launches no intent.
    showFatalErrorDialog(titleId, messageId, R.string.exit, null);
  }

  @Override
  public void showFatalErrorDialog(int titleId, int messageId,
      int buttonId, final Intent intent) {
    // The button and cancel handlers do the same thing: start the optional intent, then run the
    // exit handler if one is set. Either way of dismissing the dialog therefore leads to exit.
    mDialogManager.showFatalErrorDialog(titleId, messageId, buttonId, false,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            if (intent != null) {
              safeStartActivity(intent);
            }
            if (mExitButtonListener != null) {
              mExitButtonListener.onClick(null);
            }
          }
        },
        new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialogInterface) {
            if (intent != null) {
              safeStartActivity(intent);
            }
            if (mExitButtonListener != null) {
              mExitButtonListener.onClick(null);
            }
          }
        });
  }

  /**
   * A missing target activity is logged and the failure is swallowed, so the caller's exit step
   * after it still runs.
   */
  private void safeStartActivity(Intent intent) {
    try {
      getContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Util.logError("Navigation", "Unable to start activity: " + intent);
    }
  }

  @Override
  public void showSpeechDownloadDialog() {
    mDialogManager.showSpeechDownloadDialog(mSpeechInstallButtonListener);
  }

  @Override
  public void showLayerSelector(LayerManager.Node defaultLayerSelection,
      LayerManager.Node layerTree, int travelMode, boolean hasSatelliteImagery,
      boolean hasTraffic, LayerDialog.LayerSelectionListener listener) {
    mDialogManager.showLayerSelectorDialog(defaultLayerSelection, layerTree, travelMode,
        hasSatelliteImagery, hasTraffic, listener);
  }

  public void showAboutDialog() {
    mDialogManager.showAboutDialog();
  }

  @Override
  public void showCalibrateCompassDialog() {
    mDialogManager.showCalibrateCompassDialog();
  }

  @Override
  public void showExitConfirmationDialog(DialogInterface.OnClickListener listener) {
    mDialogManager.showExitConfirmationDialog(listener);
  }

  @Override
  public void showDestinationNotHereDialog(
      DialogInterface.OnClickListener positiveButtonListener) {
    mDialogManager.showDestinationNotHereWarningDialog(positiveButtonListener);
  }

  /**
   * The text is replaced before showing, and a repeated call restarts the five-second timer
   * through ToastHelper.show.
   */
  @Override
  public void showRouteOverviewToast(CharSequence statusText) {
    mRouteOverviewToastView.setText(statusText);
    mRouteOverviewToast.show(ROUTE_OVERVIEW_TOAST_DURATION);
  }

  @Override
  public void hideRouteOverviewToast() {
    // Hides at once, without the fade.
    mRouteOverviewToast.hide(true);
  }

  @Override
  public void showBackToMyLocationButton() {
    ViewUtil.animateViewIn(mBackToMyLocationButton, 0);
  }

  @Override
  public void hideBackToMyLocationButton() {
    ViewUtil.animateViewOut(mBackToMyLocationButton, 0);
  }

  /**
   * The enabled flag is applied before the fade-in, so a disabled button still appears.
   */
  @Override
  public void showAlternateRouteButton(boolean enabled) {
    mAlternateRouteButton.setEnabled(enabled);
    ViewUtil.animateViewIn(mAlternateRouteButton, 0);
  }

  @Override
  public void hideAlternateRouteButton() {
    ViewUtil.animateViewOut(mAlternateRouteButton, 0);
  }

  /**
   * Deferred through the button's message queue, so the pressed state and the fade-in run later on
   * the UI thread rather than inside this call.
   */
  @Override
  public void pressAlternateRouteButton(final boolean pressed) {
    mAlternateRouteButton.post(new Runnable() {
      @Override
      public void run() {
        mAlternateRouteButton.setPressed(pressed);
        ViewUtil.animateViewIn(mAlternateRouteButton, 0);
      }
    });
  }

  @Override
  public void showRouteOptionsButton(boolean enabled) {
    mRouteOptionsButton.setEnabled(enabled);
    ViewUtil.animateViewIn(mRouteOptionsButton, 0);
  }

  @Override
  public void hideRouteOptionsButton() {
    ViewUtil.animateViewOut(mRouteOptionsButton, 0);
  }

  /**
   * Picks the muted or sound-on image first, then makes sure the button is visible.
   */
  @Override
  public void showMuteButton(boolean isMuted) {
    if (isMuted) {
      mMuteButton.setImageResource(R.drawable.mute_button_muted);
    } else {
      mMuteButton.setImageResource(R.drawable.mute_button_sound_on);
    }
    ViewUtil.animateViewIn(mMuteButton, 0);
  }

  @Override
  public void hideMuteButton() {
    ViewUtil.animateViewOut(mMuteButton, 0);
  }

  /**
   * The alternate route button's right margin is set to the list button's width to make room while
   * the list button is shown; hideListViewButton sets it back to 0.
   */
  @Override
  public void showListViewButton() {
    ViewUtil.animateViewIn(mListViewButton, 0);
    ViewUtil.setRightMargin(mAlternateRouteButton, getResources().getDimensionPixelSize(
        R.dimen.list_view_button_width));
  }

  @Override
  public void hideListViewButton() {
    ViewUtil.animateViewOut(mListViewButton, 0);
    ViewUtil.setRightMargin(mAlternateRouteButton, 0);
  }

  @Override
  public void showStreetViewButton() {
    ViewUtil.animateViewIn(mStreetViewButton, 0);
  }

  @Override
  public void hideStreetViewButton() {
    ViewUtil.animateViewOut(mStreetViewButton, 0);
  }

  @Override
  public void showStreetViewLaunchButton() {
    ViewUtil.animateViewIn(mStreetViewLaunchButton, 0);
  }

  @Override
  public void hideStreetViewLaunchButton() {
    ViewUtil.animateViewOut(mStreetViewLaunchButton, 0);
  }

  @Override
  public void selectFirstElementInListView() {
    // Scrolls the directions list to its first row with no offset from the top.
    mListView.setSelectionFromTop(0, 0);
  }

  @Override
  public void hideStatusBar() {
    int bottomMargin = 4;
    if (VectorGlobalState.isMapCopyrightsEnabled()) {
      final int mapCopyrightRightMargin = getResources().getDimensionPixelOffset(
          R.dimen.map_copyright_right_margin);
      mMapView.setCopyrightPadding(mapCopyrightRightMargin, bottomMargin);
      bottomMargin += getResources().getDimensionPixelSize(R.dimen.copyright_font_size);
    }
    ViewUtil.animateViewOut(mStatusBar, R.anim.slide_out_bottom);
    ViewUtil.setBottomMargin(mButtonBar, bottomMargin);
  }

  @Override
  public void showStatusBar() {
    int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
    if (VectorGlobalState.isMapCopyrightsEnabled()) {
      bottomMargin += 4;
      final int mapCopyrightRightMargin = getResources().getDimensionPixelOffset(
          R.dimen.map_copyright_right_margin);
      mMapView.setCopyrightPadding(mapCopyrightRightMargin, bottomMargin);
      bottomMargin += getResources().getDimensionPixelSize(R.dimen.copyright_font_size);
    }
    ViewUtil.animateViewIn(mStatusBar, R.anim.slide_in_bottom);
    ViewUtil.setBottomMargin(mButtonBar, bottomMargin);
  }

  @Override
  public void setStatusBarContent(final CharSequence statusText) {
    // This is a reference comparison, so the route-status panel appears only when the caller
    // passes this same interned literal. Any other text, even one with equal content, goes to the
    // error line.
    if (statusText == "__route_status") {
      mErrorMessage.setVisibility(View.GONE);
      mRouteStatus.setVisibility(View.VISIBLE);
    } else {
      mRouteStatus.setVisibility(View.GONE);
      mErrorMessage.setVisibility(View.VISIBLE);
      ViewUtil.setTextIfContentChanged(mErrorMessage, statusText);
    }
  }

  @Override
  public void showAlertModeIndicator(boolean isVibrate) {
    mAlertModeIndicator.setVisibility(View.VISIBLE);
    if (isVibrate) {
      mAlertModeIndicator.setImageResource(R.drawable.alert_mode_vibrate);
    } else {
      mAlertModeIndicator.setImageResource(R.drawable.alert_mode_muted);
    }
  }

  @Override
  public void hideAlertModeIndicator() {
    mAlertModeIndicator.setVisibility(View.GONE);
  }

  /**
   * Zoom buttons are enabled according to the requested zoom, compared with the limits for the
   * current map center. Each call stamps the time used by the idle check, and the hide runnable is
   * posted only when none is pending, because the running one reschedules itself from this
   * timestamp.
   */
  @Override
  public void showMapControls(boolean showPrevButton, boolean showNextButton,
      boolean showZoomButtons) {
    mTopBarView.setButtonVisibility(showPrevButton, showNextButton, false);
    if (showZoomButtons) {
      mZoomInButton.setEnabled(!isRequestedZoomGreaterThanMaxZoom());
      mZoomOutButton.setEnabled(!isRequestedZoomLessThanMinZoom());
      ViewUtil.animateViewIn(mZoomInButton, 0);
      ViewUtil.animateViewIn(mZoomOutButton, 0);
    }
    mLastShowMapControlsTime = SystemClock.uptimeMillis();
    if (mMapControlsHideRunnable == null) {
      postHideMapControlsRunnable();
    }
  }

  @Override
  public void enableDestinationNotHereButton(boolean enabled) {
    mTopBarView.enableDestinationNotHereButton(enabled);
  }

  /**
   * Flooring the requested zoom means a fractional step below the maximum counts as reached; e.g.
   * requested 16.7 with a maximum of 16 floors to 16, so zoom-in is disabled. This needs a map
   * view with a controller.
   */
  private boolean isRequestedZoomGreaterThanMaxZoom() {
    float zoom = FloatMath.floor(mMapView.getController().getRequestedCameraZoom());

    return zoom >= mMapView.getController().getMaxZoomForPoint(
        mMapView.getCameraCopy().getCenter());
  }

  /**
   * Ceiling the zoom mirrors the check above; e.g. requested 3.2 becomes 4, which disables
   * zoom-out when the minimum global zoom is 4.
   */
  private boolean isRequestedZoomLessThanMinZoom() {
    float zoom = FloatMath.ceil(mMapView.getController().getRequestedCameraZoom());

    return zoom <= mMapView.getController().getMinGlobalZoom();
  }

  /**
   * Fires after the idle delay and hides the controls only if no show happened in the meantime;
   * otherwise it posts itself for the remaining time. For example, shown at 0 and again at 3000
   * ms, it fires at 5000 with 2000 ms elapsed and posts again for 3000 ms, hiding at 8000.
   */
  private void postHideMapControlsRunnable() {
    mMapControlsHideRunnable = new Runnable() {
      @Override
      public void run() {
        long elapsedTimeSinceLastShow =
            SystemClock.uptimeMillis() - mLastShowMapControlsTime;
        if (elapsedTimeSinceLastShow >= MAP_CONTROLS_HIDE_WHEN_IDLE_MS) {
          hideMapControls(true);
        } else {
          postDelayed(this, MAP_CONTROLS_HIDE_WHEN_IDLE_MS - elapsedTimeSinceLastShow);
        }
      }
    };
    postDelayed(mMapControlsHideRunnable, MAP_CONTROLS_HIDE_WHEN_IDLE_MS);
  }

  /**
   * Hides the top bar's prev/next buttons and both zoom buttons. It also cancels and clears the
   * idle runnable, so the next showMapControls schedules a new one.
   */
  @Override
  public void hideMapControls(boolean fade) {
    mTopBarView.setButtonVisibility(false, false, fade);
    ViewUtil.animateViewOut(mZoomOutButton, fade ? R.anim.fade_out : 0);
    ViewUtil.animateViewOut(mZoomInButton, fade ? R.anim.fade_out : 0);
    if (mMapControlsHideRunnable != null) {
      removeCallbacks(mMapControlsHideRunnable);
      mMapControlsHideRunnable = null;
    }
  }

  /**
   * The route info panel uses its own height for the main frame's top margin; the map frame still
   * gets the standard top bar height in showTopBarAndSetMargins.
   */
  @Override
  public void showTopBarRouteInfoPanel(DriverState driverState) {
    mTopBarView.showRouteInfoPanel(driverState);
    int mainFrameTopMargin = getResources().getDimensionPixelOffset(
        R.dimen.route_info_panel_height);
    showTopBarAndSetMargins(mainFrameTopMargin);
  }

  @Override
  public void showTopBarRouteSelector(RouteDescription curRoute, RouteDescription[] alternates) {
    mTopBarView.showRouteSelector(curRoute, alternates);
    int mainFrameTopMargin = getResources().getDimensionPixelOffset(
        R.dimen.route_info_panel_height);
    showTopBarAndSetMargins(mainFrameTopMargin);
  }

  /**
   * While the route summary toast is on screen, the next-step preview is suppressed, whatever the
   * caller asked for.
   */
  @Override
  public void showTopBarStepDescription(DriverState driverState, Step curStep,
      boolean prepareForLongDistance, boolean showNextStep) {
    if (mRouteSummaryToast.isShown()) {
      showNextStep = false;
    }

    mTopBarView.showStepDescription(driverState, curStep, prepareForLongDistance, showNextStep);
    int mainFrameTopMargin = getResources().getDimensionPixelOffset(R.dimen.top_bar_height);
    showTopBarAndSetMargins(mainFrameTopMargin);
    // Called again after showTopBarAndSetMargins has already adjusted the compass; the repeat has
    // the same inputs.
    adjustCompassMargins();
  }

  @Override
  public void showTopBarStatusMessage(String statusMessage, boolean clickable) {
    mTopBarView.showStatusMessage(statusMessage, clickable);
    int mainFrameTopMargin = getResources().getDimensionPixelOffset(R.dimen.top_bar_height);
    showTopBarAndSetMargins(mainFrameTopMargin);
    adjustCompassMargins();
  }

  @Override
  public void showTopBarDestinationButtons(boolean enableReroute) {
    mTopBarView.showDestinationButtons(enableReroute);
    int mainFrameTopMargin = getResources().getDimensionPixelOffset(R.dimen.top_bar_height);
    showTopBarAndSetMargins(mainFrameTopMargin);
    adjustCompassMargins();
  }

  /**
   * Swaps the top bar for the free-drive action bar; the bar is created lazily on first use. In
   * portrait the map frame is pushed below the bar, but in landscape the map keeps a zero top
   * margin and only the main frame moves down.
   */
  @Override
  public void showFreeDriveActionBar() {
    if (mTopBarView.getVisibility() == View.VISIBLE) {
      mTopBarView.setVisibility(View.GONE);
      mTopBarShadow.setVisibility(View.GONE);
      // The next-step view is hidden along with the top bar, so it is not left showing once the
      // bar reappears.
      mTopBarView.hideNextStepView();
    }
    if (mFreeDriveActionBar == null) {
      initializeFreeDriveActionBar();
    }
    if (mFreeDriveActionBar.getVisibility() != View.VISIBLE) {
      mFreeDriveActionBar.setVisibility(View.VISIBLE);
    }

    int mainFrameTopMargin = getResources().getDimensionPixelOffset(
        R.dimen.free_drive_action_bar_height);

    if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
      ViewUtil.setTopMargin(mMapFrame, mainFrameTopMargin);
    } else {
      ViewUtil.setTopMargin(mMapFrame, 0);
    }
    ViewUtil.setTopMargin(mMainFrame, mainFrameTopMargin);
    // In landscape the compass is then pushed down by the bar height, because the map is no longer
    // offset.
    adjustCompassMargins();
  }

  /**
   * The action bar is looked up only after its placeholder is made visible. Listeners stored
   * earlier by the setters are attached here, so setters called before the bar exists still take
   * effect.
   */
  private void initializeFreeDriveActionBar() {
    findViewById(R.id.free_drive_action_bar_placeholder).setVisibility(View.VISIBLE);
    mFreeDriveActionBar = (ViewGroup) findViewById(R.id.free_drive_action_bar);

    View voiceSearchSeparator = mFreeDriveActionBar.findViewById(
        R.id.free_drive_action_bar_separator_left_of_voice_search);
    mFreeDriveVoiceSearchButton = mFreeDriveActionBar.findViewById(
        R.id.free_drive_action_bar_voice_search);
    mFreeDriveLayersButton = mFreeDriveActionBar.findViewById(
        R.id.free_drive_action_bar_layers);
    mFreeDriveDestinationButton = mFreeDriveActionBar.findViewById(
        R.id.free_drive_action_bar_destination);

    // The voice search button and the separator to its left are shown or hidden together; the
    // separator may be absent from the layout, hence the null checks.
    if (NavigationApplicationDelegate.supportsVoiceSearch(getContext())) {
      // Ensure that the separator to the left of the voice search is shown.
      if (voiceSearchSeparator != null) {
        voiceSearchSeparator.setVisibility(View.VISIBLE);
      }
      mFreeDriveVoiceSearchButton.setVisibility(View.VISIBLE);
    } else {
      // Hide the separator together with the voice search button.
      if (voiceSearchSeparator != null) {
        voiceSearchSeparator.setVisibility(View.GONE);
      }
      mFreeDriveVoiceSearchButton.setVisibility(View.GONE);
    }

    mFreeDriveVoiceSearchButton.setOnClickListener(mFreeDriveVoiceSearchListener);
    mFreeDriveLayersButton.setOnClickListener(mFreeDriveLayersListener);
    mFreeDriveDestinationButton.setOnClickListener(mFreeDriveDestinationListener);
  }

  /**
   * The free-drive bar and the top bar are exclusive: showing the top bar hides the action bar.
   * The map frame always sits below the standard top bar height, while the main frame takes the
   * caller's margin, which may be the taller route info panel.
   */
  private void showTopBarAndSetMargins(int mainFrameTopMargin) {
    if (mFreeDriveActionBar != null && mFreeDriveActionBar.getVisibility() == View.VISIBLE) {
      mFreeDriveActionBar.setVisibility(View.GONE);
    }
    if (mTopBarView.getVisibility() != View.VISIBLE) {
      mTopBarView.setVisibility(View.VISIBLE);
      mTopBarShadow.setVisibility(View.VISIBLE);
    }
    ViewUtil.setTopMargin(mMapFrame, getResources().getDimensionPixelOffset(
        R.dimen.top_bar_height));
    ViewUtil.setTopMargin(mMainFrame, mainFrameTopMargin);
    adjustCompassMargins();
  }

  /**
   * Null or empty text hides the overlay label. Otherwise the text is updated only if its content
   * changed, then made visible.
   */
  @Override
  public void setTopOverlayText(CharSequence text) {
    if (text == null || text.length() == 0) {
      mTopOverlayText.setVisibility(View.GONE);
    } else {
      ViewUtil.setTextIfContentChanged(mTopOverlayText, text);
      mTopOverlayText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Adjusts the margins on the compass to account for the various status and
   * buttons bars.
   */
  private void adjustCompassMargins() {
    // Offsets start from the turn-panel pair or the default pair. The free-drive height is added
    // only in landscape, where showFreeDriveActionBar leaves the map frame unshifted. Nothing is
    // applied when no map view is attached.
    int offsetX = 0;
    int offsetY = 0;
    Resources res = getResources();

    // Determine the margins to request from the compass.
    if (mTopBarView.isTurnPanelShowing()) {
      offsetX = res.getDimensionPixelOffset(R.dimen.compass_offset_x_turn_panel);
      offsetY = res.getDimensionPixelOffset(R.dimen.compass_offset_y_turn_panel);
    } else {
      offsetX = res.getDimensionPixelOffset(R.dimen.compass_offset_x);
      offsetY = res.getDimensionPixelOffset(R.dimen.compass_offset_y);
    }

    // See if we need to adjust the compass to account for the free drive action bar.
    if (mFreeDriveActionBar != null && mFreeDriveActionBar.getVisibility() == View.VISIBLE
        && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        int freeDriveActionBarHeight = getResources().getDimensionPixelOffset(
            R.dimen.free_drive_action_bar_height);
        offsetY += freeDriveActionBarHeight;
    }

    // Apply the compass margins.
    if (mMapView != null) {
      mMapView.setCompassMargins(offsetX, offsetY);
    }
  }

  /**
   * Map, route overview and traffic modes share the map view, so switching among them changes no
   * visibility; only the map's own mode is updated. Unknown modes, including NO_VIEW, map to null.
   */
  private View getMainViewForMode(int mode) {
    switch (mode) {
      case MAP_VIEW:
      case ROUTE_OVERVIEW:
      case TRAFFIC_VIEW:
        return mMapView;
      case LIST_VIEW:
        return mListView;
      case NAVIGATION_IMAGE_VIEW:
        return mNavigationImageView;
      default:
        return null;
    }
  }

  /**
   * Transitions are chosen in order. Entering the list slides it in over the old view and hides
   * the old view when the animation ends. Leaving the list slides it out and shows the new view at
   * once. Entering the image view fades it in but leaves the map visible underneath. Leaving the
   * image view shows the new view and fades the image out. Any other change swaps visibility
   * directly.
   */
  @Override
  public void setViewMode(int newMode) {
    if (newMode != mViewMode) {
      View oldMainView = getMainViewForMode(mViewMode);
      View newMainView = getMainViewForMode(newMode);
      if (newMainView != oldMainView) {
        if (newMode == LIST_VIEW) {
          Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
          if (oldMainView != null) {
            a.setAnimationListener(new HideOnFinish(oldMainView));
          }
          mListView.setVisibility(View.VISIBLE);
          mListView.startAnimation(a);
        } else if (mViewMode == LIST_VIEW) {
          ViewUtil.animateViewOut(mListView, R.anim.slide_out_top);
          if (newMainView != null) {
            newMainView.setVisibility(View.VISIBLE);
          }
        } else if (newMode == NAVIGATION_IMAGE_VIEW) {
          // The map view stays visible under the navigation image; any other old view is hidden.
          if (oldMainView != mMapView && oldMainView != null) {
            oldMainView.setVisibility(View.GONE);
          }
          ViewUtil.animateViewIn(newMainView, R.anim.fade_in);
        } else if (mViewMode == NAVIGATION_IMAGE_VIEW) {
          newMainView.setVisibility(View.VISIBLE);
          if (oldMainView != null) {
            ViewUtil.animateViewOut(oldMainView, R.anim.fade_out);
          }
        } else {
          if (newMainView != null) {
            newMainView.setVisibility(View.VISIBLE);
          }
          if (oldMainView != null) {
            oldMainView.setVisibility(View.GONE);
          }
        }
      }
      // Forwarded even when the main view was unchanged, e.g. from map mode to traffic mode.
      if (newMainView == mMapView && mMapView != null) {
        mMapView.setViewMode(newMode);
      }
      mViewMode = newMode;
    }
  }

  /**
   * A non-negative duration is taken as seconds: it is shown as a clock time when arrival time is
   * requested, else as a span. For example, 600 at 12:00 shows 12:10. A negative duration without
   * a destination shows a reduced-size free-drive label. With a destination, landscape blanks the
   * text and disables clicks, while portrait hides the traffic button entirely.
   */
  @Override
  public void setTimeRemaining(int dur, boolean hasDestination, int travelMode,
      boolean showTimeOfArrival) {
    if (dur >= 0) {
      mTrafficButton.setVisibility(View.VISIBLE);
      mTrafficButton.setClickable(true);
      mTimeRemainingView.setVisibility(View.VISIBLE);
      CharSequence formattedString;
      if (showTimeOfArrival) {
        formattedString = mTextFormatter.formatClock(System.currentTimeMillis() + dur * 1000);
      } else {
        formattedString = mTextFormatter.formatTime(dur, false);
      }
      ViewUtil.setTextIfContentChanged(mTimeRemainingView, formattedString);
    } else {
      if (!hasDestination) {
        mTrafficButton.setVisibility(View.VISIBLE);
        mTrafficButton.setClickable(true);
        mTimeRemainingView.setVisibility(View.VISIBLE);
        SpannableStringBuilder s;
        if (travelMode == 2) {
          s = new SpannableStringBuilder(getContext().getString(R.string.layer_look_ahead));
        } else {
          s = new SpannableStringBuilder(getContext().getString(R.string.free_drive_traffic));
        }
        // The whole label is scaled to 0.6 of the normal text size.
        s.setSpan(new RelativeSizeSpan(FREE_DRIVE_TRAFFIC_RELATIVE_SIZE),
            0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ViewUtil.setTextIfContentChanged(mTimeRemainingView, s);
      } else {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
          ViewUtil.setTextIfContentChanged(mTimeRemainingView, "");
          mTrafficButton.setClickable(false);
        } else {
          mTrafficButton.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Latest location given to setCurrentRoadName; used to drop icon callbacks that belong to an
   * older location.
   */
  private Location mLocation;

  /**
   * The location must be a DriveAboutLocation, because it is cast without a check. The label is
   * cleared for a null location, when off road, when no road is found or when the road has no
   * names.
   */
  @Override
  public void setCurrentRoadName(final Location newLocation) {
    if (newLocation != null) {
      mLocation = newLocation;
      DriveAboutLocation loc = (DriveAboutLocation) newLocation;
      Road road = loc.getClosestRoad();
      if (loc.onRoad() && road != null && road.getNumNames() > 0) {
        Drawable icon = null;
        if (road.hasIcon(0)) {
          // The icon is requested with a listener. When the resource loads, the update is posted
          // to the UI thread and reruns this method, but only if no newer location has arrived,
          // compared by reference.
          Resource resource = ResourceManager.getInstance().getResource(
              road.getIconUrl(0), new ResourceListener() {
                @Override
                public void handleResource(Resource loadedResource) {
                  post(new Runnable() {
                    @Override
                    public void run() {
                      if (mLocation == newLocation) {
                        setCurrentRoadName(mLocation);
                      }
                    }
                  });
                }
              });
          // Only an image resource gives an icon; any other type falls back to the formatted text
          // name.
          if (resource.getType() == Resource.TYPE_IMAGE) {
            icon = resource.getDrawable();
          }
        }
        if (icon != null) {
          // The image span covers the whole name, so the icon is drawn in place of the name text,
          // followed by a newline.
          SpannableStringBuilder sb = new SpannableStringBuilder(road.getName(0));
          sb.setSpan(new ScalableImageSpan(icon, 1f),
              0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          sb.append("\n");
          ViewUtil.setTextIfContentChanged(mCurrentRoadNameView, sb);
        } else {
          ViewUtil.setTextIfContentChanged(mCurrentRoadNameView,
              mTextFormatter.formatRoadName(road.getName(0)));
        }
      } else {
        ViewUtil.setTextIfContentChanged(mCurrentRoadNameView, "");
      }
    } else {
      ViewUtil.setTextIfContentChanged(mCurrentRoadNameView, "");
    }
  }

  @Override
  public void createRouteOverlays(RouteDescription route, RouteDescription[] altRoutes) {
    mMapView.createRouteOverlays(route, altRoutes);
  }

  @Override
  public void removeRouteOverlays(boolean removeDestinationMarker) {
    mMapView.removeRouteOverlays(removeDestinationMarker);
  }

  @Override
  public void setTrafficMode(final int mode) {
    mMapView.setTrafficMode(mode);
  }

  /**
   * For auto-hiding the visible views.
   */
  private static final int MAP_CONTROLS_HIDE_WHEN_IDLE_MS = 5000;
  private static final int ROUTE_SUMMARY_TOAST_DURATION = 10000;
  private static final int ROUTE_OVERVIEW_TOAST_DURATION = 5000;

  @Override
  public void showRouteInfoToast(DriverState driverState) {
    // Loads the current route into the summary view before showing it for ten seconds.
    mRouteSummaryView.setRoute(driverState.getCurRoute());
    mRouteSummaryToast.show(ROUTE_SUMMARY_TOAST_DURATION);
  }

  @Override
  public void hideRouteInfoToast() {
    mRouteSummaryToast.hide(false);
  }

  @Override
  public void showInfoBubble(BubbleBlower blower) {
    mMapView.showInfoBubble(blower);
  }

  @Override
  public void hideInfoBubble() {
    mMapView.hideInfoBubble();
  }

  @Override
  public void setNavigationImageStep(Step step) {
    mNavigationImageView.setStep(step);
  }

  @Override
  public void addImportantLabelsForRoute(RouteDescription route) {
    mMapView.addImportantLabelsForRoute(route);
  }

  @Override
  public void clearPrioritizedLabels() {
    mMapView.clearImportantLabelFeatures();
  }

  @Override
  public void setMapViewVisibility(int visibility) {
    mMapView.setVisibility(visibility);
  }

  @Override
  public void setDrawMode(int drawMode) {
    mMapView.setDrawMode(drawMode);
  }

  @Override
  public void setAllowNonCenteredZoom(boolean allowNonCenteredZoom) {
    mMapView.setAllowNonCenteredZoom(allowNonCenteredZoom);
  }

  @Override
  public void showToast(String msg) {
    showToast(msg, Toast.LENGTH_SHORT);
  }

  /**
   * Posted so that the toast is created on the UI thread; the message appears after this call
   * returns.
   */
  @Override
  public void showToast(final String msg, final int length) {
    post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(getContext(), msg, length).show();
      }
    });
  }

  @Override
  public void redrawMyLocationOverlay(boolean useBearing) {
    mMapView.redrawMyLocationOverlay(useBearing);
  }

  /**
   * Sets the my location overlay to the given location.
   */
  @Override
  public void setMyLocation(Location myLocation, final boolean useBearing) {
    mMapView.setMyLocation((DriveAboutLocation) myLocation, useBearing);
  }

  @Override
  public void setRawLocation(Location loc) {
    mMapView.setRawLocation(loc);
  }

  /**
   * Draws this view into an ARGB bitmap, then overlays the map's own snapshot, because the map's
   * surface is not captured by draw(). Returns false without writing anything when the view has
   * zero width or height.
   */
  @Override
  public boolean saveSnapshot(OutputStream out) {
    boolean success = false;
    int w = getWidth();
    int h = getHeight();
    if (w != 0 && h != 0) {
      success = true;
      Bitmap screenshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(screenshot);
      draw(canvas);

      Bitmap mapView = mMapView.snapshot();
      if (mapView != null) {
        Matrix xform = new Matrix();
        float mw = (float) mapView.getWidth();
        float mh = (float) mapView.getHeight();
        float tw = (float) mTopBarView.getHeight();
        // The corner mapping flips the map snapshot vertically and moves it down by the top bar
        // height. For example, source (0,0) maps to (0, tw+mh), and source (0,mh) maps to (0, tw).
        float src[] = {
            0, 0, // upper left
            0, mh, // lower left
            mw, 0, // upper right
            mw, mh // lower right
            };
        float dst[] = {
            0, tw + mh, // lower left
            0, tw, // upper left
            mw, tw + mh, // lower right
            mw, tw // upper right
            };
        // Four point pairs: the array has eight floats, and shifting by one gives the count 4.
        xform.setPolyToPoly(src, 0, dst, 0, src.length >> 1);

        // Exchange the red and blue channels of the map snapshot.
        ColorMatrix exchangeRedAndBlue = new ColorMatrix(new float[] {
            0, 0, 1, 0, 0,
            0, 1, 0, 0, 0,
            1, 0, 0, 0, 0,
            0, 0, 0, 1, 0});
        Paint paint = new Paint();
        // DST_ATOP keeps the map pixels only where the screenshot already has content, with the
        // screenshot drawn on top of them.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        paint.setXfermode(mode);
        paint.setColorFilter(new ColorMatrixColorFilter(exchangeRedAndBlue));
        canvas.drawBitmap(mapView, xform, paint);
      }

      screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return success;
  }

  /**
   * Travel mode 2 wins first and takes the walking dot, then a missing destination takes its own
   * dot. Only after both checks does the status value pick a colour: 1 and 2 light, 3 medium, 4
   * heavy, 5 stopped, anything else unknown.
   */
  @Override
  public void updateTrafficStatus(int status, int travelMode, boolean haveDestination) {
    int resourceId = R.drawable.traffic_dot_unknown;

    if (travelMode == 2) {
      resourceId = R.drawable.traffic_dot_walking;
    } else if (!haveDestination) {
      resourceId = R.drawable.traffic_dot_no_destination;
    } else {
      switch (status) {
        case 1:
        case 2:
          resourceId = R.drawable.traffic_dot_light;
          break;
        case 3:
          resourceId = R.drawable.traffic_dot_medium;
          break;
        case 4:
          resourceId = R.drawable.traffic_dot_heavy;
          break;
        case 5:
          resourceId = R.drawable.traffic_dot_stopped;
          break;
        default:
          resourceId = R.drawable.traffic_dot_unknown;
          break;
      }
    }
    mTrafficDotView.setImageResource(resourceId);
  }

  // Sets the on cancel and key listeners for the loading dialog.
  public void setLoadingDialogListeners(DialogInterface.OnCancelListener cancelListener,
      DialogInterface.OnKeyListener keyListener) {
    mDialogManager.setLoadingDialogListeners(cancelListener, keyListener);
  }

  public void setMapGestureListener(VectorMapView.OnMapGestureListener listener) {
    mMapView.setOnMapGestureListener(listener);
  }

  public void setNavigationImageViewClickListener(View.OnClickListener listener) {
    mNavigationImageView.setOnClickListener(listener);
  }

  public void setListItemClickListener(AdapterView.OnItemClickListener listener) {
    mListView.setOnItemClickListener(listener);
  }

  public void setCompassTapListener(final GLOverlay.OnTapListener listener) {
    mMapView.setCompassTapListener(listener);
  }

  public void setMarkerTapListener(final BubbleBlowerOverlay.OnSelectListener listener) {
    mMapView.setMarkerTapListener(listener);
  }

  public void setLabelTapListener(final BubbleBlowerOverlay.OnSelectListener listener) {
    mMapView.setLabelTapListener(listener);
  }

  public void setBubbleTapListener(final GLBubbleOverlay.OnBubbleTapListener listener) {
    mMapView.setBubbleTapListener(listener);
  }

  public void setMapViewKeyListener(View.OnKeyListener listener) {
    mMapView.setOnKeyListener(listener);
  }

  public void setBackToMyLocationButtonClickListener(View.OnClickListener listener) {
    mBackToMyLocationButton.setOnClickListener(listener);
  }

  public void setStreetViewButtonClickListener(View.OnClickListener listener) {
    mStreetViewButton.setOnClickListener(listener);
  }

  public void setStreetViewLaunchButtonClickListener(View.OnClickListener listener) {
    mStreetViewLaunchButton.setOnClickListener(listener);
  }

  public void setMuteButtonClickListener(View.OnClickListener listener) {
    mMuteButton.setOnClickListener(listener);
  }

  public void setZoomButtonClickListeners(
      View.OnClickListener zoomOutListener, View.OnClickListener zoomInListener) {
    mZoomOutButton.setOnClickListener(zoomOutListener);
    mZoomInButton.setOnClickListener(zoomInListener);
  }

  public void setAlternateRouteButtonClickListener(View.OnClickListener listener) {
    mAlternateRouteButton.setOnClickListener(listener);
  }

  public void setAlternateRouteButtonTouchListener(View.OnTouchListener listener) {
    mAlternateRouteButton.setOnTouchListener(listener);
  }

  public void setRouteOptionsButtonClickListener(View.OnClickListener listener) {
    mRouteOptionsButton.setOnClickListener(listener);
  }

  /**
   * The prev, next and route selector listeners are attached to the top bar's child views, and the
   * top bar itself takes the general click listener.
   */
  public void setTopBarClickListeners(
      View.OnClickListener topBarListener,
      View.OnClickListener prevListener,
      View.OnClickListener nextListener,
      RouteSelectorView.Listener routeSelectListener) {
    mTopBarView.setOnClickListener(topBarListener);
    mTopBarView.getPrevButton().setOnClickListener(prevListener);
    mTopBarView.getNextButton().setOnClickListener(nextListener);
    mTopBarView.getRouteSelector().setListener(routeSelectListener);
  }

  public void setListViewButtonClickListener(View.OnClickListener listener) {
    mListViewButton.setOnClickListener(listener);
  }

  public void setTrafficButtonClickListener(View.OnClickListener listener) {
    mTrafficButton.setOnClickListener(listener);
  }

  public void setRerouteToDestinationButtonListener(View.OnClickListener listener) {
    mTopBarView.getRerouteToDestinationButton().setOnClickListener(listener);
  }

  public void setDestinationNotHereButtonListener(View.OnClickListener listener) {
    mTopBarView.getDestinationNotHereButton().setOnClickListener(listener);
  }

  /**
   * Attached to the top bar's exit button and also kept, so that fatal-error and destination
   * dialogs can exit the same way.
   */
  public void setExitButtonListener(View.OnClickListener listener) {
    mTopBarView.getExitButton().setOnClickListener(listener);
    mExitButtonListener = listener; // Held for exiting from dialogs.
  }

  /**
   * The listener is kept for when the free-drive bar is created; it is attached at once only if
   * the button already exists. The voice search and layers setters below follow the same rule.
   */
  public void setDestinationButtonListener(View.OnClickListener listener) {
    mFreeDriveDestinationListener = listener;
    if (mFreeDriveDestinationButton != null) {
      mFreeDriveDestinationButton.setOnClickListener(listener);
    }
  }

  public void setVoiceSearchButtonListener(View.OnClickListener listener) {
    mFreeDriveVoiceSearchListener = listener;
    if (mFreeDriveVoiceSearchButton != null) {
      mFreeDriveVoiceSearchButton.setOnClickListener(listener);
    }
  }

  public void setLayersButtonListener(View.OnClickListener listener) {
    mFreeDriveLayersListener = listener;
    if (mFreeDriveLayersButton != null) {
      mFreeDriveLayersButton.setOnClickListener(listener);
    }
  }

  /**
   * Only stored; it takes effect the next time showSpeechDownloadDialog runs.
   */
  public void setSpeechInstallButtonListener(DialogInterface.OnClickListener listener) {
    mSpeechInstallButtonListener = listener;
  }

  /**
   * Must be called before any dialog method, since they all dereference this manager.
   */
  public void setDialogManager(DialogManager dialogManager) {
    mDialogManager = dialogManager;
  }

  public void setRouteOverviewButtonListener(View.OnClickListener listener) {
    mRouteSummaryView.setRouteOverviewButtonListener(listener);
  }

  @Override
  public void addTrafficLoadedListener(TileOverlay.OnLoadListener listener) {
    mMapView.addTrafficLoadedListener(listener);
  }

  @Override
  public void removeTrafficLoadedListener(TileOverlay.OnLoadListener listener) {
    mMapView.removeTrafficLoadedListener(listener);
  }

  public static final float MIN_TRAFFIC_ZOOM_LEVEL = 8.0f;
  public static final float MAX_TRAFFIC_ZOOM_LEVEL = 15.0f;
  /**
   * Relative text size used for the free-drive traffic label in setTimeRemaining.
   */
  private static final float FREE_DRIVE_TRAFFIC_RELATIVE_SIZE = 0.6f;
  private TopBarView mTopBarView;
  private View mTopBarShadow;
  private TextView mTopOverlayText;

  private ImageView mAlertModeIndicator;

  private ViewGroup mFreeDriveActionBar;
  private View mFreeDriveVoiceSearchButton;
  private View mFreeDriveLayersButton;
  private View mFreeDriveDestinationButton;

  /**
   * Uptime of the last showMapControls call; the idle runnable measures against it.
   */
  private long mLastShowMapControlsTime;

  /**
   * Non-null while an auto-hide is pending; showMapControls posts only when it is null.
   */
  private Runnable mMapControlsHideRunnable;

  /**
   * Every touch on this view or its children passes here first, which takes power conservation out
   * of its saving state. Returning false means the event is never intercepted and still reaches
   * the children.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    DriveaboutPowerManager.deactivatePowerConservation("User interaction");
    return false;
  }
}
