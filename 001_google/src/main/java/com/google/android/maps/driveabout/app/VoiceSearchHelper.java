package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import com.google.android.maps.driveabout.R;
import com.google.android.maps.driveabout.nav.Waypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the helper classes dealing with voice search.
 */
public class VoiceSearchHelper {

  private static final int MAX_RESULTS = 10;

  public interface Listener {

    /**
     * Destination is picked from the voice options.
     */
    void onDestinationPicked(Waypoint waypoint);

    /**
     * Voice Search is canceled by the user.
     */
    void onCancel();

    /**
     * Voice Search failed.
     */
    void onFailure();
  }

  private VoiceSearchHelper() {
  }

  /**
   * Start a voice search.
   *
   * @param parent the Activity to receive the results.
   * @param requestCode the code the results should be reported with.
   * @param promptLabel Optional label to display on the record dialog.
   * @param isFreeDrive Whether this search is happening in free drive mode or navigation mode.
   */
  public static void launchVoiceSearch(Activity parent, int requestCode,
      String promptLabel, boolean isFreeDrive) {
    Intent voiceSearch = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

    voiceSearch.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    voiceSearch.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS);
    if (promptLabel != null) {
      voiceSearch.putExtra(RecognizerIntent.EXTRA_PROMPT, promptLabel);
    }

    StatsLog.addEvent("V", isFreeDrive);
    parent.startActivityForResult(voiceSearch, requestCode);
  }


  /**
   * Handles the results from voice search. Offers the first voice option as the destination
   * in a timeout dialog. Calls the listener with the picked location, on cancel, or on failure.
   * If the user rejects the first option and there are more, the alternatives are shown.
   */
  public static void handleResult(Context context, int resultCode, Intent data,
      final DialogManager dialogManager, final Listener listener) {
    // A user cancel is reported separately from failure; any other non-OK code or missing data
    // counts as failure.
    if (resultCode == Activity.RESULT_CANCELED) {
      listener.onCancel();
      return;
    }

    if (resultCode != Activity.RESULT_OK || data == null) {
      listener.onFailure();
      return;
    }

    ArrayList<String> options =
        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    if (options == null || options.size() == 0) {
      listener.onFailure();
      return;
    }

    // trimPrefix lowercases each option before comparing, so the prefix matches regardless of
    // case. If the string reads "navigate to", "Navigate to Paris" becomes "Paris".
    final String navigateTo = context
        .getString(R.string.search_by_voice_navigate_to_option).toLowerCase();

    final ArrayList<String> trimmed = new ArrayList<String>(options.size());

    for (String option : options) {
      String destination = trimPrefix(option, navigateTo);
      // An option that was only the prefix trims to empty and is dropped.
      if (!TextUtils.isEmpty(destination)) {
        trimmed.add(destination);
      }
    }

    if (trimmed.size() == 0) {
      listener.onFailure();
      return;
    }

    // Offer the first option for confirmation.
    final String destination = trimmed.get(0);
    final Waypoint destinationWaypoint = new Waypoint(destination, null, null, null);
    dialogManager.showTimeoutDialog(destination, new TimeoutDialog.TimeoutListener() {

      public void onAccept() {
        dialogManager.hideTimeoutDialog();
        listener.onDestinationPicked(destinationWaypoint);
      }

      public void onCancel() {
        dialogManager.hideTimeoutDialog();
        listener.onCancel();
      }

      public void onCancelButton() {
        dialogManager.hideTimeoutDialog();
        // The alternatives list still contains the rejected first option, because the whole
        // trimmed list is passed.
        if (trimmed.size() > 1) {
          showAlternateOptions(trimmed, dialogManager, listener);
        } else {
          listener.onCancel();
        }
      }

    });
  }

  private static void showAlternateOptions(List<String> destinations,
      DialogManager dialogManager, final Listener listener) {
    Waypoint[] waypoints = new Waypoint[destinations.size()];
    for (int i = 0; i < waypoints.length; i++) {
      waypoints[i] = new Waypoint(destinations.get(i), null, null, null);
    }
    dialogManager.showDestinationsDialog(waypoints, DialogManager.TYPE_SPEECH_REFINEMENT,
        new NavigationViewInterface.DestinationsDialogListener() {

      public void onCancel() {
        listener.onCancel();
      }

      public void onDestinationPicked(Waypoint destination) {
        listener.onDestinationPicked(destination);
      }

    });
  }

  private static String trimPrefix(String input, String prefix) {
    // Returns the input unchanged, null included, when the prefix is absent; a match also trims
    // surrounding spaces.
    if (input != null && input.toLowerCase().startsWith(prefix)) {
      return input.substring(prefix.length()).trim();
    } else {
      return input;
    }
  }
}
