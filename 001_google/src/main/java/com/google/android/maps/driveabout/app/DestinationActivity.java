/*
 * Lets the user choose where to drive, either by a menu entry or by a suggested destination, and
 * hands the choice to navigation. onCreate looks for a voice button in the inflated layout to pick
 * the arrangement. Without one, the menu entries are rows of the list itself. With one, the list
 * holds only suggestions and the buttons stand in for the entries. Both arrangements meet in
 * handleMenuItem, keyed by the entry's string id. Every pick ends in startNavigation, which closes
 * this screen. Contacts and starred places swap the list's adapter, and the back key swaps
 * mMenuAdapter back in.
 */
package com.google.android.maps.driveabout.app;

import android.app.ListActivity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.Waypoint;

/**
 * The destination picker and the app's home screen: a menu of ways to pick a destination (speak
 * it, drive with the map, contacts, starred places) over the destinations suggested from
 * {@link DestinationHistory}, filtered as the user types. A pick starts
 * {@link NavigationActivity} with a VIEW intent whose URI {@link IntentUriParser} builds. In
 * landscape the menu is a column of {@link DestinationActivityLargeButton}s beside the
 * suggestions.
 */
public class DestinationActivity extends ListActivity {
  /**
   * Request code for the voice search result, matched again in onActivityResult.
   */
  private static final int CODE_VOICE_SEARCH = 1;

  /**
   * Gets each lifecycle call and the first claim on key events.
   */
  private final CommonActivityEventHandler mCommonHandler = new CommonActivityEventHandler();
  /**
   * Opened in onCreate and closed in onDestroy; the menu adapter reads suggestions from it.
   */
  private DestinationHistory mHistory;
  private DialogManager mDialogManager;
  private DestinationActivityListAdapter mMenuAdapter;
  /**
   * Read from the "TravelMode" extra, 0 when absent, and put into both kinds of navigation URI
   * built here.
   */
  private int mTravelMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mCommonHandler.onCreate(this);
    setContentView(R.layout.destination_activity);
    mTravelMode = getIntent().getIntExtra("TravelMode", 0);
    mHistory = new DestinationHistory(this);
    mDialogManager = new DialogManager(this);

    // Voice support controls the voice entry either way: as a flag to the menu adapter, or as the
    // button's visibility.
    boolean voiceSearch = NavigationApplicationDelegate.supportsVoiceSearch(this);
    View voiceButton = findViewById(R.id.da_voice_search_button);
    // A layout without the voice button also has no button column, so the menu entries must go
    // into the list.
    if (voiceButton == null) {
      mMenuAdapter = DestinationActivityListAdapter.createMenuAdapter(this, mHistory, voiceSearch);
    } else {
      mMenuAdapter =
          DestinationActivityListAdapter.createSuggestedDestinationsAdapter(this, mHistory);
      // GONE rather than INVISIBLE, so the missing button leaves no gap in the column.
      voiceButton.setVisibility(voiceSearch ? View.VISIBLE : View.GONE);
      // Buttons carry the same string ids as the menu rows, so one handler serves both.
      bindButton(voiceButton, R.string.destination_main_menu_voice_search);
      bindButton(findViewById(R.id.da_from_map_button), R.string.destination_main_menu_from_map);
      bindButton(findViewById(R.id.da_contacts_button), R.string.destination_contacts_label);
      bindButton(findViewById(R.id.da_starred_button),
          R.string.destination_main_menu_starred_items);
    }
    // Without a known location the adapter loads the suggestions after its timeout.
    GeoPoint location = getLastKnownPoint();
    if (location != null) {
      mMenuAdapter.setLocation(location);
    }
    setListAdapter(mMenuAdapter);
    // Typing filters whichever adapter is showing; showList clears the filter when that adapter
    // changes.
    getListView().setTextFilterEnabled(true);
  }

  /**
   * The id is final so the anonymous listener can capture it.
   */
  private void bindButton(View button, final int menuTextId) {
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        handleMenuItem(menuTextId);
      }
    });
  }

  /**
   * Tries the enabled providers in the order the manager returns them and takes the first cached
   * fix, whatever its age. Degrees become int microdegrees by truncation: 37.4219999 gives
   * 37421999 and -122.0840575 gives -122084057.
   */
  private GeoPoint getLastKnownPoint() {
    LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
    for (String provider : manager.getProviders(true)) {
      Location location = manager.getLastKnownLocation(provider);
      if (location != null) {
        return new GeoPoint((int) (location.getLatitude() * 1e6),
            (int) (location.getLongitude() * 1e6));
      }
    }
    // No provider is enabled, or none has a fix yet.
    return null;
  }

  @Override
  protected void onListItemClick(ListView list, View view, int position, long id) {
    // The cast needs every adapter ever set on this list to hand out Item objects.
    DestinationActivityListAdapter.Item item =
        (DestinationActivityListAdapter.Item) list.getItemAtPosition(position);
    if (item.getType() == DestinationActivityListAdapter.Item.TYPE_WAYPOINT) {
      navigateTo(item.getWaypoint());
    } else {
      // Rows that are not waypoints are menu entries, known only by their text id.
      handleMenuItem(item.getTextId());
    }
  }

  /**
   * Acts on a menu entry, known by its text.
   */
  private void handleMenuItem(int textId) {
    // An id that matches no branch is ignored.
    if (textId == R.string.destination_main_menu_voice_search) {
      // The spoken result comes back through onActivityResult under CODE_VOICE_SEARCH.
      VoiceSearchHelper.launchVoiceSearch(this, CODE_VOICE_SEARCH, null, false);
    } else if (textId == R.string.destination_main_menu_from_map) {
      startNavigation(IntentUriParser.buildFreeDriveUri(mTravelMode));
    } else if (textId == R.string.destination_contacts_label) {
      showList(DestinationActivityListAdapter.createContactAdapter(this));
    } else if (textId == R.string.destination_main_menu_starred_items) {
      showList(DestinationActivityListAdapter.createStarAdapter(this));
    }
  }

  private void showList(ListAdapter adapter) {
    // Otherwise text typed against the suggestions would keep filtering the new list.
    getListView().clearTextFilter();
    setListAdapter(adapter);
  }

  private void navigateTo(Waypoint destination) {
    startNavigation(IntentUriParser.buildDestinationUri(destination, mTravelMode, null));
  }

  private void startNavigation(Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.setClass(this, NavigationActivity.class);
    startActivity(intent);
    // Finishing means back from navigation skips this picker.
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == CODE_VOICE_SEARCH) {
      // Cancel and failure leave the user on this screen; only a picked destination navigates.
      VoiceSearchHelper.handleResult(this, resultCode, data, mDialogManager,
          new VoiceSearchHelper.Listener() {
            public void onDestinationPicked(Waypoint destination) {
              navigateTo(destination);
            }

            public void onCancel() {
            }

            public void onFailure() {
            }
          });
    }
  }

  /**
   * Back from the contacts or starred places returns to the menu.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (mCommonHandler.onKeyDown(keyCode, event)) {
      return true;
    }
    // Only while contacts or starred places are showing; on the menu, back gets the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && getListAdapter() != mMenuAdapter) {
      showList(mMenuAdapter);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The common handler is asked first, and the default runs only if it declines.
    return mCommonHandler.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mCommonHandler.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mCommonHandler.onPause();
  }

  @Override
  protected void onDestroy() {
    // Dialogs and the history go first; the common handler and the platform are last.
    mDialogManager.hideAllDialogs();
    mHistory.close();
    mCommonHandler.onDestroy();
    super.onDestroy();
  }
}
