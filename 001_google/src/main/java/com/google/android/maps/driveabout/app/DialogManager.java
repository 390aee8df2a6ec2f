/*
 * Keeps at most one instance of each kind of navigation dialog and remembers each in its own
 * field, so that a matching hide method can dismiss it and forget it. Most dialogs are built from
 * a shared AlertDialog.Builder that swallows the search key, and a few use custom dialog classes.
 * Most show methods first check that no fatal error dialog exists, then hide any earlier instance
 * of the same kind, so repeated calls replace dialogs rather than stack them. The fatal error
 * field is never cleared in this class, so once that dialog appears, every later show call does
 * nothing. Listeners supplied by callers receive the user's choices, and several internal
 * listeners call the hide methods so that the fields keep matching what is on screen.
 */
package com.google.android.maps.driveabout.app;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.NavigationViewInterface.DestinationsDialogListener;
import com.google.android.maps.driveabout.nav.DirectionsOption;
import com.google.android.maps.driveabout.nav.DirectionsOptionManager;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.util.Settings;
import com.google.googlenav.login.LoginHelper;

import java.util.ArrayList;

/**
 * Creates and destroys dialogs.
 * This is a centralized place to handle dialog creation and destruction.
 */
public class DialogManager {

  /**
   * Returning true for KEYCODE_SEARCH consumes the search key so it has no effect while the dialog
   * is up. Every other key returns false and keeps the dialog's default handling, so back still
   * cancels the dialog.
   */
  private static class NoSearchKeyListener implements OnKeyListener {
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
  }

  /**
   * Countdown length passed to TimeoutDialog.startCountDown: 4000 ms, which is four seconds.
   */
  private static final int TIMEOUT_DIALOG_TIMEOUT_MS = 4000;

  /**
   * Values for the type argument of showDestinationsDialog. Destination refinement gets a two-line
   * styled title, while speech refinement gets the plain title plus an explicit cancel button.
   */
  public static final int TYPE_DESTINATION_REFINEMENT = 1;
  public static final int TYPE_SPEECH_REFINEMENT = 2;

  /** Callback interface for the calling class. */
  public interface RouteOptionsUpdateListener {
    public void onUpdate(DirectionsOption[] values);
  }

  /**
   * Used to build every dialog and also to inflate layouts, read resources and read or write
   * settings.
   */
  private final Context mContext;

  // Dialogs managed by this class.
  private ProgressDialog mLoadDialog;
  /**
   * Each dialog field is non-null from its show call until the matching hide call, or until a
   * dismiss listener clears it.
   */
  private Dialog mDestinationsDialog;
  private LayerDialog mLayersDialog;
  private Dialog mAboutDialog;
  private Dialog mFatalErrorDialog;
  private Dialog mDisclaimerDialog;
  private Dialog mGpsDisabledDialog;
  private AlertDialog mRecordingDialog;
  private Dialog mRmiWarningDialog;
  private Dialog mDestinationNotHereWarningDialog;
  private TimeoutDialog mTimeoutDialog;
  private Dialog mSpeechDownloadDialog;
  private Dialog mRouteOptionsDialog;
  /**
   * Applied only when a new loading dialog is created, so changing these does not affect a loading
   * dialog already on screen.
   */
  private DialogInterface.OnCancelListener mLoadingDialogCancelListener;
  private DialogInterface.OnKeyListener mLoadingDialogKeyListener;
  /**
   * Views inside the recording and disclaimer dialogs are kept so that their state can be read or
   * updated after the dialog is shown.
   */
  private RecordingLevelsView mRecordingLevelsView;
  private CheckBox mSendMailCheckBox;
  private CheckBox mDisclaimerDialogCheckBox;
  private Dialog mCalibrateCompassDialog;
  private Dialog mExitConfirmationDialog;

  public DialogManager(Context context) {
    mContext = context;
  }

  /**
   * mFatalErrorDialog is assigned once and never reset here, so after the first fatal error this
   * returns false for the rest of this manager's life.
   */
  private boolean canShowNewDialog() {
    return mFatalErrorDialog == null;
  }

  /**
   * Base builder for every AlertDialog made here; it attaches the search-swallowing key listener
   * before the caller adds a title, buttons and content.
   */
  private Builder createDialogAndDisallowSearch() {
    return new AlertDialog.Builder(mContext)
        .setOnKeyListener(new NoSearchKeyListener());
  }

  /**
   * Hides each dialog through its own hide method; the recording dialog is cancelled rather than
   * dismissed, so its cancel listener runs. The fatal error dialog is not touched, which lets
   * showFatalErrorDialog call this and keep its own dialog.
   */
  public void hideAllDialogs() {
    hideLoadingDialog();
    hideDestinationsDialog();
    hideLayerSelectorDialog();
    hideAboutDialog();
    hideDisclaimerDialog();
    hideGpsDisabledDialog();
    hideRecordingDialog(true);
    hideRmiWarningDialog();
    hideTimeoutDialog();
    hideSpeechDownloadDialog();
    hideRouteOptionsDialog();
    hideCalibrateCompassDialog();
    hideExitConfirmationDialog();
  }

  /**
   * If a loading dialog is already tracked, only its message changes. Style, listeners and show()
   * are applied only when the dialog is first created.
   */
  public void showLoadingDialog(int resId) {
    if (canShowNewDialog()) {
      Spannable formattedLoadingMessage = TextFormatter.formatLoadingMessage(mContext, resId);
      if (mLoadDialog != null) {
        mLoadDialog.setMessage(formattedLoadingMessage);
      } else {
        mLoadDialog = new ProgressDialog(mContext);
        mLoadDialog.setMessage(formattedLoadingMessage);
        mLoadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (mLoadingDialogCancelListener != null) {
          mLoadDialog.setOnCancelListener(mLoadingDialogCancelListener);
        }
        if (mLoadingDialogKeyListener != null) {
          mLoadDialog.setOnKeyListener(mLoadingDialogKeyListener);
        } else {
          mLoadDialog.setOnKeyListener(new NoSearchKeyListener());
        }
        // A dismissal not made through hideLoadingDialog, such as a back-key cancel, clears the
        // field here so that the next call builds a fresh dialog. The identity check stops a late
        // callback from an older dialog from clearing a newer one.
        mLoadDialog.setOnDismissListener(new OnDismissListener() {
          public void onDismiss(DialogInterface dialog) {
            if (mLoadDialog == dialog) {
              mLoadDialog = null;
            }
          }
        });
        mLoadDialog.show();
      }
    }
  }

  public void hideLoadingDialog() {
    if (mLoadDialog != null) {
      mLoadDialog.dismiss();
      // The field is cleared right away, so when the dismiss listener later runs its identity
      // check fails and it changes nothing.
      mLoadDialog = null;
    }
  }

  public void showTimeoutDialog(String destinationName,
      TimeoutDialog.TimeoutListener listener) {
    if (canShowNewDialog()) {
      // Replaces any timeout dialog already counting down, so only one countdown is ever active.
      hideTimeoutDialog();
      mTimeoutDialog = new TimeoutDialog(mContext);
      mTimeoutDialog.setOnKeyListener(new NoSearchKeyListener());
      mTimeoutDialog.update(mContext.getString(R.string.navigate_to),
          destinationName, null, R.drawable.voice_destination_icon,
          R.string.go);
      mTimeoutDialog.show();
      // The countdown starts only after show(), and the caller's listener is handed straight to
      // the dialog's countdown.
      mTimeoutDialog.startCountDown(TIMEOUT_DIALOG_TIMEOUT_MS, listener);
    }
  }

  public void hideTimeoutDialog() {
    if (mTimeoutDialog != null) {
      mTimeoutDialog.cancel();
      mTimeoutDialog.dismiss();
      mTimeoutDialog = null;
    }
  }

  public void showDestinationsDialog(final Waypoint[] destinations, int type,
      final DestinationsDialogListener listener) {
    if (canShowNewDialog()) {
      hideDestinationsDialog();
      Builder builder = createDialogAndDisallowSearch();
      // Builds the title "did you mean" in large text with a newline and the subtitle after it.
      // SPAN_EXCLUSIVE_EXCLUSIVE keeps appended text from taking on the large style. For example,
      // with a 12-character first line the large span covers 0 to 12, the newline sits at 12, and
      // the subtitle span starts at 13.
      if (type == TYPE_DESTINATION_REFINEMENT) {
        Resources r = mContext.getResources();
        SpannableStringBuilder title =
          new SpannableStringBuilder(r.getString(R.string.did_you_mean));
        title.setSpan(new TextAppearanceSpan(mContext,
            android.R.style.TextAppearance_Large), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.append("\n");
        int subtextStart = title.length();
        title.append(r.getString(R.string.pick_destination_subtitle));
        title.setSpan(new TextAppearanceSpan(mContext,
            R.style.dialog_subtitle), subtextStart, title.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(title);
      } else {
        builder.setTitle(R.string.pick_destination);
      }
      // The adapter lists every destination, so a row position `which` in the click handler
      // indexes destinations directly.
      ListAdapter destinationsAdapter = new DestinationListAdapter(mContext, destinations,
          destinations.length, false);
      builder.setIcon(R.drawable.maneuver_arrive);
      // Back or an outside tap clears the tracked dialog before the listener is told, so the
      // listener sees no destinations dialog tracked.
      builder.setOnCancelListener(new OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          hideDestinationsDialog();
          listener.onCancel();
        }
      });
      builder.setAdapter(destinationsAdapter, new OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          hideDestinationsDialog();
          listener.onDestinationPicked(destinations[which]);
        }
      });
      // Only speech refinement gets an explicit Cancel button, but both types still reach
      // listener.onCancel through the cancel listener above.
      if (type == TYPE_SPEECH_REFINEMENT) {
        builder.setNegativeButton(R.string.cancel, new OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            hideDestinationsDialog();
            listener.onCancel();
          }
        });
      }
      mDestinationsDialog = builder.create();
      mDestinationsDialog.show();
    }
  }

  public void hideDestinationsDialog() {
    if (mDestinationsDialog != null) {
      mDestinationsDialog.dismiss();
      mDestinationsDialog = null;
    }
  }

  /**
   * Runs at most once per manager and hides every other tracked dialog first. The Cancel button
   * appears only when showCancelButton is true and cancelListener is non-null. Without a
   * cancelListener the dialog cannot be cancelled, so only the positive button closes it.
   */
  public void showFatalErrorDialog(int titleResourceId, int messageResourceId,
      int okResourceId, boolean showCancelButton,
      final DialogInterface.OnClickListener okListener,
      final DialogInterface.OnCancelListener cancelListener) {
    if (mFatalErrorDialog == null) {
      hideAllDialogs();
      Builder builder = createDialogAndDisallowSearch()
          .setTitle(titleResourceId)
          .setMessage(messageResourceId)
          .setPositiveButton(okResourceId, okListener);
      if (showCancelButton && cancelListener != null) {
        // The button forwards straight to the caller's cancel listener, so Cancel and back reach
        // the same handler.
        builder.setNegativeButton(R.string.cancel, new OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            cancelListener.onCancel(dialog);
          }
        });
      }
      if (cancelListener != null) {
        builder.setOnCancelListener(cancelListener);
      } else {
        builder.setCancelable(false);
      }
      mFatalErrorDialog = builder.create();
      mFatalErrorDialog.show();
    }
  }

  /**
   * Install is left entirely to the caller's listener, while "not now" and back both just clear
   * the tracked dialog.
   */
  public void showSpeechDownloadDialog(final OnClickListener installListener) {
    if (canShowNewDialog()) {
      hideSpeechDownloadDialog();
      Builder builder = createDialogAndDisallowSearch()
          .setTitle(R.string.speech_data_title)
          .setMessage(R.string.speech_data_message)
          .setPositiveButton(R.string.install, installListener)
          .setNegativeButton(R.string.not_now, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              hideSpeechDownloadDialog();
            }
          })
          .setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
              hideSpeechDownloadDialog();
            }
          });
      mSpeechDownloadDialog = builder.create();
      mSpeechDownloadDialog.show();
    }
  }

  public void hideSpeechDownloadDialog() {
    if (mSpeechDownloadDialog != null) {
      mSpeechDownloadDialog.dismiss();
      mSpeechDownloadDialog = null;
    }
  }

  /**
   * Shows the layer selection dialog.
   *
   * @param defaultRoot the default layer node.
   * @param layerTree the layer tree to select from
   * @param travelMode The travel mode we are in.
   * @param isSatelliteEnabled true if satellite mode is enabled
   * @param isTrafficViewEnabled true if viewing of traffic is enabled
   * @param selectionListener the listener to notify when the user selects
   *     layers
   */
  public void showLayerSelectorDialog(LayerManager.Node defaultRoot, LayerManager.Node layerTree,
      int travelMode, boolean isSatelliteEnabled, boolean isTrafficViewEnabled,
      LayerDialog.LayerSelectionListener selectionListener) {
    // Replaces any open layer dialog; every argument is passed unchanged to the LayerDialog
    // constructor.
    if (canShowNewDialog()) {
      hideLayerSelectorDialog();
      mLayersDialog = new LayerDialog(mContext, defaultRoot, layerTree, travelMode,
          isSatelliteEnabled, isTrafficViewEnabled, selectionListener);
      mLayersDialog.show();
    }
  }

  public void hideLayerSelectorDialog() {
    if (mLayersDialog != null) {
      mLayersDialog.dismiss();
      mLayersDialog = null;
    }
  }

  /**
   * The message is the app name and the version string separated by one space. OK has a null
   * listener, so it only closes the dialog, and the field stays set until hideAboutDialog or the
   * next showAboutDialog.
   */
  public void showAboutDialog() {
    if (canShowNewDialog()) {
      hideAboutDialog();
      mAboutDialog = createDialogAndDisallowSearch()
          .setTitle(R.string.menu_about)
          .setMessage(mContext.getString(R.string.app_name) + " " + Util.getVersionString())
          .setPositiveButton(R.string.ok, null)
          .create();
      mAboutDialog.show();
    }
  }

  public void hideAboutDialog() {
    if (mAboutDialog != null) {
      mAboutDialog.dismiss();
      mAboutDialog = null;
    }
  }

  /**
   * skipListener is optional; without it there is no "not now" button. Back goes to
   * cancelListener.
   */
  public void showGpsIsDisabledDialog(OnClickListener okListener, OnCancelListener cancelListener,
                                      DialogInterface.OnClickListener skipListener) {
    if (canShowNewDialog()) {
      hideGpsDisabledDialog();
      Builder builder = createDialogAndDisallowSearch()
          .setMessage(R.string.gps_off_message)
          .setTitle(R.string.gps_off_title)
          .setPositiveButton(R.string.ok,
                             okListener)
          .setOnCancelListener(cancelListener);
      // Adds the "not now" button only when the caller gives a skip listener.
      if (skipListener != null) {
        builder.setNegativeButton(R.string.not_now,
            skipListener);
      }
      mGpsDisabledDialog = builder.create();
      mGpsDisabledDialog.show();
    }
  }

  public void hideGpsDisabledDialog() {
    if (mGpsDisabledDialog != null) {
      mGpsDisabledDialog.dismiss();
      mGpsDisabledDialog = null;
    }
  }

  /**
   * Shows the disclaimer dialog.
   *
   * @param okListener the listener to notify if the user presses OK.
   * @param cancelListener the listener to notify if the user presses cancel or
   *     dismisses the dialog.
   */
  public void showDisclaimerDialog(OnClickListener okListener,
      final OnCancelListener cancelListener) {
    if (canShowNewDialog()) {
      hideDisclaimerDialog();

      // The checkbox reference is kept so that shouldShowDisclaimerNextTime can read it after the
      // user answers.
      LayoutInflater inflater = LayoutInflater.from(mContext);
      View dialogContainer = inflater.inflate(R.layout.disclaimer_dialog, null);
      TextView bodyView = (TextView) dialogContainer.findViewById(R.id.disclaimer);
      bodyView.setText(R.string.disclaimer_text);
      mDisclaimerDialogCheckBox =
        (CheckBox) dialogContainer.findViewById(R.id.disclaimer_dont_show_next_time);

      mDisclaimerDialog = createDialogAndDisallowSearch()
          .setView(dialogContainer)
          .setTitle(R.string.navigation_title)
          .setPositiveButton(R.string.accept, okListener)
          .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              cancelListener.onCancel(dialog);
            }
          })
          .setOnCancelListener(cancelListener)
          .create();
      mDisclaimerDialog.show();
    }
  }

  public void hideDisclaimerDialog() {
    if (mDisclaimerDialog != null) {
      mDisclaimerDialog.dismiss();
      mDisclaimerDialog = null;
      // The checkbox is cleared along with the dialog, so callers must read
      // shouldShowDisclaimerNextTime before calling hideDisclaimerDialog, or they get false.
      mDisclaimerDialogCheckBox = null;
    }
  }

  /**
   * True only while a disclaimer dialog is tracked and its checkbox is checked; false when none
   * was shown or after hiding.
   */
  public boolean shouldShowDisclaimerNextTime() {
    return mDisclaimerDialogCheckBox != null &&
      mDisclaimerDialogCheckBox.isChecked();
  }

  /**
   * Shows the RecordingDialog.
   * The send-mail checkbox takes its state from the saved setting, if the user is signed in.
   * @param numAudioSamples the number of samples, so we know how many
   *     recording levels to show.
   * @param doneListener the listener to notify if the user presses the "Done"
   *     button to finish recording.
   * @param cancelListener the listener to notify if the user presses cancel or
   *     dismisses the dialog.
   */
  public void showRecordingDialog(int numAudioSamples,
      OnClickListener doneListener, DialogInterface.OnCancelListener cancelListener) {
    if (canShowNewDialog()) {
      // Passing true cancels any earlier recording dialog, so its cancel listener fires before the
      // new one appears.
      hideRecordingDialog(true);

      LayoutInflater inflater = LayoutInflater.from(mContext);
      View dialogContainer = inflater.inflate(R.layout.recording_dialog, null);
      mRecordingLevelsView =
          (RecordingLevelsView) dialogContainer.findViewById(R.id.recording_levels);
      mRecordingLevelsView.setNumSamples(numAudioSamples);
      // The send-mail checkbox is bound and made visible only when an auth token exists. Its saved
      // "RmiMail" setting wins, and the layout's current checked state is used as the default when
      // the setting is unset.
      if (LoginHelper.getInstance().authTokenExists()) {
        mSendMailCheckBox = (CheckBox) dialogContainer.findViewById(R.id.recording_send_to_google);
        mSendMailCheckBox.setChecked(Settings.getBoolean(mContext, "RmiMail",
            mSendMailCheckBox.isChecked()));
        mSendMailCheckBox.setVisibility(View.VISIBLE);
      }

      mRecordingDialog = createDialogAndDisallowSearch()
          .setTitle(R.string.recording_title)
          .setView(dialogContainer)
          .setPositiveButton(R.string.done, doneListener)
          .setNegativeButton(R.string.cancel, new OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              dialog.cancel();
            }
          })
          .setOnCancelListener(cancelListener)
          .create();
      // Every dismissal, whether done, cancelled or hidden, saves the checkbox state under
      // "RmiMail" when a checkbox is bound. The identity check keeps a stale callback from
      // clearing a newer dialog.
      mRecordingDialog.setOnDismissListener(new OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
          if (mSendMailCheckBox != null) {
            Settings.putBoolean(mContext, "RmiMail", mSendMailCheckBox.isChecked());
          }
          if (mRecordingDialog == dialog) {
            mRecordingDialog = null;
            mRecordingLevelsView = null;
          }
        }
      });
      mRecordingDialog.show();
    }
  }

  /**
   * cancel=true also runs the cancel listener; false only dismisses. Both paths clear every
   * recording-related field.
   */
  public void hideRecordingDialog(boolean cancel) {
    if (mRecordingDialog != null) {
      if (cancel) {
        mRecordingDialog.cancel();
      } else {
        mRecordingDialog.dismiss();
      }
      mRecordingDialog = null;
      mRecordingLevelsView = null;
      mSendMailCheckBox = null;
    }
  }

  /**
   * Samples are ignored when no recording dialog is tracked; otherwise they are forwarded to the
   * levels view sized in showRecordingDialog.
   */
  public void setRecordingSample(int sampleNum, float sample) {
    if (mRecordingLevelsView != null) {
      mRecordingLevelsView.setSample(sampleNum, sample);
    }
  }

  /**
   * show() builds and displays in one call. Cancel has a null listener, so it just closes the
   * dialog and leaves the field set until the next hide.
   */
  public void showRmiWarningDialog(final OnClickListener onOkListener) {
    if (canShowNewDialog()) {
      // If we already have a dialog up, just trash it and make a new one.
      hideRmiWarningDialog();
      mRmiWarningDialog = createDialogAndDisallowSearch()
          .setTitle(R.string.rmi_warning_title)
          .setMessage(R.string.rmi_warning_message)
          .setPositiveButton(R.string.ok, onOkListener)
          .setNegativeButton(R.string.cancel, null)
          .show();
    }
  }

  public void hideRmiWarningDialog() {
    if (mRmiWarningDialog != null) {
      mRmiWarningDialog.dismiss();
      mRmiWarningDialog = null;
    }
  }

  /**
   * Same pattern as the RMI warning: OK goes to the caller, and Cancel only closes the dialog.
   */
  public void showDestinationNotHereWarningDialog(OnClickListener onOkListener) {
    if (canShowNewDialog()) {
      hideDestinationNotHereWarningDialog();
      mDestinationNotHereWarningDialog = createDialogAndDisallowSearch()
          .setTitle(R.string.destination_not_here_title)
          .setMessage(R.string.destination_not_here_message)
          .setPositiveButton(R.string.ok, onOkListener)
          .setNegativeButton(R.string.cancel, null)
          .show();
    }
  }

  public void hideDestinationNotHereWarningDialog() {
    if (mDestinationNotHereWarningDialog != null) {
      mDestinationNotHereWarningDialog.dismiss();
      mDestinationNotHereWarningDialog = null;
    }
  }

  /**
   * Takes effect on the next newly created loading dialog. A null key listener falls back to
   * NoSearchKeyListener, and a null cancel listener leaves none attached.
   */
  void setLoadingDialogListeners(DialogInterface.OnCancelListener cancelListener,
      DialogInterface.OnKeyListener onKeyListener) {
    mLoadingDialogCancelListener = cancelListener;
    mLoadingDialogKeyListener    = onKeyListener;
  }

  /**
   * Edits happen only on a copy of the options, and the caller receives the copy through
   * updateListener only when OK is pressed. Cancelling discards the edits.
   */
  public void showRouteOptionsDialog(final DirectionsOption[] options,
      final RouteOptionsUpdateListener updateListener) {
    if (canShowNewDialog()) {
      hideRouteOptionsDialog();
      final DirectionsOptionManager optionManager = DirectionsOptionManager.getInstance();

      // We need a mutable copy of the options array for our use in
      // the listeners.
      final DirectionsOption[] newOptions = new DirectionsOption[options.length];
      // Checkbox clicks replace entries in newOptions with withNewValue results, so the caller's
      // array slots are never reassigned.
      System.arraycopy(options, 0, newOptions, 0, options.length);

      // Filter so we only get user-configurable options for use
      // with checkboxes.
      final ArrayList<Integer> shownOptions = new ArrayList<Integer>();
      int i;
      // Only options whose definition exists and is boolean get a checkbox row. shownOptions maps
      // each row to its array index; for example, options [bool, non-bool, bool] give shownOptions
      // [0, 2], so row 1 edits newOptions[2].
      for (i = 0; i < options.length; i++) {
        DirectionsOptionManager.OptionDefinition definition =
            optionManager.getDefinition(options[i].getId());
        if (definition != null &&
            definition.getType() == DirectionsOptionManager.OptionDefinition.TYPE_BOOLEAN) {
          shownOptions.add(Integer.valueOf(i));
        }
      }

      // Build the checked states and labels of the shown options.
      boolean[] selectedOptions = new boolean[shownOptions.size()];
      String[] optionDescriptions = new String[shownOptions.size()];
      for (i = 0; i < shownOptions.size(); i++) {
        DirectionsOption option = options[shownOptions.get(i).intValue()];
        // A value of 1 shows as checked, and any other value shows as unchecked.
        selectedOptions[i] = ((option.getValue() == 1) ? true : false);
        DirectionsOptionManager.OptionDefinition definition =
            optionManager.getDefinition(option.getId());
        // The definition cannot be null here, because the filter above kept only options that have
        // one.
        optionDescriptions[i] = definition.getText();
      }

      // The callback for the individual options.
      OnMultiChoiceClickListener checkListener = new OnMultiChoiceClickListener() {
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
          // Update the local copy of the route options.
          int index = shownOptions.get(which).intValue();
          // Rewrites the mapped option to 1 when checked and 0 when unchecked.
          newOptions[index] = newOptions[index].withNewValue(
              isChecked ? 1 : 0);
        }
      };

      // The callback for the OK button
      OnClickListener okListener = new OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // A null updateListener is tolerated; OK then simply closes the dialog.
          if (updateListener != null) {
            updateListener.onUpdate(newOptions);
          }
        }
      };

      Builder builder = createDialogAndDisallowSearch()
          .setTitle(R.string.route_options)
          .setMultiChoiceItems(optionDescriptions, selectedOptions, checkListener)
          .setPositiveButton(R.string.ok, okListener);
      mRouteOptionsDialog = builder.create();
      mRouteOptionsDialog.show();
    }
  }

  public void hideRouteOptionsDialog() {
    if (mRouteOptionsDialog != null) {
      mRouteOptionsDialog.dismiss();
      mRouteOptionsDialog = null;
    }
  }

  public void showCalibrateCompassDialog() {
    if (canShowNewDialog()) {
    }
  }

  private void hideCalibrateCompassDialog() {
    if (mCalibrateCompassDialog != null) {
      mCalibrateCompassDialog.dismiss();
      mCalibrateCompassDialog = null;
    }
  }

  /**
   * OK goes to exitListener, and Cancel clears the tracked dialog.
   */
  public void showExitConfirmationDialog(DialogInterface.OnClickListener exitListener) {
    if (canShowNewDialog()) {
      hideExitConfirmationDialog();

      Builder builder = createDialogAndDisallowSearch()
          .setTitle(R.string.exit_confirmation_title)
          .setMessage(R.string.exit_confirmation_message)
          .setPositiveButton(R.string.ok, exitListener)
          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              hideExitConfirmationDialog();
            }
          });
      mExitConfirmationDialog = builder.create();
      mExitConfirmationDialog.show();
    }
  }

  public void hideExitConfirmationDialog() {
    if (mExitConfirmationDialog != null) {
      mExitConfirmationDialog.dismiss();
      mExitConfirmationDialog = null;
    }
  }

  /**
   * Used only in tests to assert that a dialog type is being displayed.
   *
   * @param dialog name of the dialog.
   * @return The appropriate dialog
   */
  public Dialog getDialogForTest(String dialog) {
    // Returns the tracked dialog for a known name. Unknown names, and kinds not listed here,
    // return null, as does a known kind that is not currently shown.
    if ("loading".equals(dialog)) {
      return mLoadDialog;
    } else if ("destinations".equals(dialog)) {
      return mDestinationsDialog;
    } else if ("layers".equals(dialog)) {
      return mLayersDialog;
    } else if ("fatal".equals(dialog)) {
      return mFatalErrorDialog;
    } else if ("exitconfirmation".equals(dialog)) {
      return mExitConfirmationDialog;
    } else if ("routeoptions".equals(dialog)) {
      return mRouteOptionsDialog;
    }
    return null;
  }
}
