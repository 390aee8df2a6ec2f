/*
 * Turns an array of waypoints, optionally followed by a search marker, into list rows.
 * createItemArray builds the item array once at construction. getView then inflates or reuses a
 * row and fills its icon and text from the item at that position. The shared SEARCH_ITEM marker,
 * found by isSearch, decides which icon and text each row gets.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.driveabout.nav.Waypoint;

public class DestinationListAdapter extends ArrayAdapter<Object> {
  /**
   * isSearch compares by reference, so only this instance marks the search row; a string built at
   * runtime with the same text would not match.
   */
  static final String SEARCH_ITEM = "__SEARCH";
  
  public DestinationListAdapter(Context context,
                                Waypoint[] destinations,
                                int maxEntries,
                                boolean addSearchItem) {
    super(context, R.layout.destination_list_item,
          createItemArray(destinations, maxEntries, addSearchItem));
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      convertView = inflater.inflate(R.layout.destination_list_item, null);
    }
    
    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
    TextView primary = (TextView) convertView.findViewById(R.id.primary_text);
    TextView secondary =
      (TextView) convertView.findViewById(R.id.secondary_text);
    
    // Both branches set the icon's visibility because a recycled convertView keeps whatever state
    // its previous row left.
    if (isSearch(position)) {
      icon.setImageResource(R.drawable.ic_menu_search);
      icon.setVisibility(View.VISIBLE);
    } else {
      icon.setVisibility(View.GONE);
    }

    String secondaryText = getSecondaryText(position);
    // With secondary text, the primary text is capped at two lines; when the secondary view is
    // hidden, the primary text may use three.
    if (secondaryText != null) {
      primary.setMaxLines(2);
      secondary.setVisibility(View.VISIBLE);
      secondary.setText(secondaryText);
    } else {
      primary.setMaxLines(3);
      secondary.setVisibility(View.GONE);
    }
    primary.setText(getPrimaryText(position));
    return convertView;
  }
  
  /**
   * Answers whether the item at a given position is intended to invoke a
   * search (rather than specifying a particular destination).
   * @param position index of the item to test
   * @return true if the item is of special type which will invoke search
   */
  public boolean isSearch(int position) {
    return getItem(position) == SEARCH_ITEM;
  }
  
  private String getPrimaryText(int position) {
    return isSearch(position) ?
        getContext().getString(R.string.directions_label_search) :
        TextFormatter.formatWaypointPrimaryText(getContext(),
                                      (Waypoint) getItem(position));
  }
  
  private String getSecondaryText(int position) {
    // Returning null for the search row makes getView hide the secondary view; a waypoint's
    // secondary lines are joined with newlines.
    return isSearch(position) ?
        null : 
        TextFormatter.formatWaypointSecondaryText(getContext(),
                                      (Waypoint) getItem(position), "\n");
  }
  
  private static Object[] createItemArray(Waypoint[] destinations, 
                                          int maxEntries,
                                          boolean hasSearch) {
    // Example: 5 destinations, maxEntries 3 and search on give an array of length 4, with three
    // waypoints followed by SEARCH_ITEM at index 3.
    int numDestinations = Math.min(maxEntries, destinations.length);
    Object[] result = new Object[numDestinations + (hasSearch ? 1 : 0)];
    int i = 0;
    
    for (/* empty */; i < numDestinations; ++i) {
      result[i] = destinations[i];
    }
    
    // After the loop, i equals numDestinations, so the marker always lands in the last slot.
    if (hasSearch) {
      result[i] = SEARCH_ITEM;
    }
    
    return result;
  }
}
