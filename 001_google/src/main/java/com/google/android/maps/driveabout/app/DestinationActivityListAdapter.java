package com.google.android.maps.driveabout.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.common.util.text.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * A list adapter that displays various data sources required by the
 * destination activity.  All data sources other than the menu
 * might take some time to load, so we pre-populate the list with a progress
 * message and then populate the list when the data is available.
 */
public abstract class DestinationActivityListAdapter
      extends BaseAdapter implements Filterable {
  private static final int MAX_SUGGESTIONS = 10;

  private ArrayList<Item> mItems = new ArrayList<Item>();

  /**
   * The set of items visible in the list.  It may hold a filtered subset
   * of the items in mItems.
   */
  private ArrayList<Item> mCurrentView = new ArrayList<Item>();

  protected final Context mContext;
  protected final Handler mHandler;

  /**
   * True if postSetItems should call setItems synchronously.  It will
   * usually call setItems on the UI thread via Handler.post.  Unit tests
   * will force it to run synchronously so that they can wait until after
   * setItems is done to run their tests.
   */
  private boolean mPostSetItemsRunsImmediately;

  /**
   * Creates a new adapter for the main menu.
   * @param useVoiceSearch is the point to use voice search;
   *    if so show the voice search menu item 1st
   */
  public static DestinationActivityListAdapter createMenuAdapter(Context context,
      DestinationHistory history, boolean useVoiceSearch) {
    return new MenuAdapter(context, history, true, useVoiceSearch);

  }

  /**
   * Creates a new adapter for the suggested destinations mode of the
   *  menu list.
   */
  public static DestinationActivityListAdapter createSuggestedDestinationsAdapter(Context context,
      DestinationHistory history) {
    return new MenuAdapter(context, history, false, false);

  }

  /**
   * Creates a new adapter for the star list.
   */
  public static DestinationActivityListAdapter createStarAdapter(Context context) {
    return new StarAdapter(context);
  }

  /**
   * Creates a new adapter for the contact list.
   */
  public static DestinationActivityListAdapter createContactAdapter(Context context) {
    // SDK level 5 is Android 2.0, where ContactsContract first appeared. Older platforms read the
    // legacy Contacts provider.
    return Build.VERSION.SDK_INT >= 5
        ? new EclairContactAdapter(context)
        : new DonutContactAdapter(context);
  }

  protected DestinationActivityListAdapter(Context context) {
    mContext = context;
    // The Handler binds to the Looper of the constructing thread. The adapter must therefore be
    // created on a thread that has a Looper, and every posted setItems and the suggestion timeout
    // run on that thread.
    mHandler = new Handler();
  }

  /**
   * Saves the list of items to be displayed by this adapter.
   */
  protected synchronized void setItems(ArrayList<Item> items) {
    mItems = items;
    // Keeps its own copy so that mCurrentView and mItems never alias each other.
    mCurrentView = new ArrayList<Item>(items);
    // This must run on the thread that owns the adapter's views. Background loaders therefore go
    // through postSetItems, and only the constructors call setItems directly.
    notifyDataSetChanged();
  }

  /**
   * Handles the logic of calling setItems, either by running it in the UI
   * thread via a Handler post or by running it immediately if requested
   * via makePostSetItemsRunImmediatelyForTesting.
   */
  protected void postSetItems(final ArrayList<Item> items) {
    // Tests set this flag so the list is complete as soon as the loader returns.
    if (mPostSetItemsRunsImmediately) {
      setItems(items);
    } else {
      mHandler.post(new Runnable() {
        public void run() {
          setItems(items);
        }
      });
    }
  }

  /**
   * Unit tests call this since they can't run a UI thread.
   */
  void makePostSetItemsRunImmediatelyForTesting() {
    mPostSetItemsRunsImmediately = true;
  }

  // *** Adapter methods ***

  public int getCount() {
    return mCurrentView.size();
  }

  public Object getItem(int pos) {
	 return pos >= 0 && pos < mCurrentView.size() ? mCurrentView.get(pos) : null;
  }

  public long getItemId(int pos) {
    // The id is just the position, so ids change whenever filtering changes mCurrentView.
    return pos;
  }

  public View getView(int pos, View convertView, ViewGroup parent) {
    View view = null;
    Item item = (Item) getItem(pos);
    // Returns null for a position outside the visible list or for an unknown item type.
    if (item != null) {
      switch (item.getType()) {
        case Item.TYPE_LOADING:
          // Loading, message and header rows always inflate a new view and ignore convertView,
          // which may hold a row of a different layout.
          view = LayoutInflater.from(mContext).inflate(R.layout.loading_row, null);
          break;

        case Item.TYPE_MESSAGE:
          TextView label = 
            (TextView) LayoutInflater.from(mContext).inflate(R.layout.message_row, null);
          label.setText(item.getTextId());

          view = label;
          break;

        case Item.TYPE_HEADER:
          TextView header = (TextView) LayoutInflater.from(mContext).inflate(
              R.layout.list_header, null);
          header.setText(item.getTextId());
          view = header;
          break;

        case Item.TYPE_MENU_ITEM:
          view = getListItemView(convertView, mContext.getString(item.getTextId()), null,
              item.getIconId());
          break;

        case Item.TYPE_WAYPOINT:
          view = getListItemView(convertView,
              TextFormatter.formatWaypointPrimaryText(mContext, item.getWaypoint()),
              TextFormatter.formatWaypointSecondaryText(mContext, item.getWaypoint()), 0);
          break;
      }
    }

    return view;
  }

  /**
   * Only menu items and waypoints can be selected. Positions out of range are disabled.
   */
  public boolean isEnabled(int pos) {
    Item item = (Item) getItem(pos);
    if (null != item) {
      switch (item.getType()) {
        case Item.TYPE_MENU_ITEM:
        case Item.TYPE_WAYPOINT:
          return true;
      }
    }
    return false;
  }

  private String getItemFilterText(Item item) {
    switch (item.getType()) {
      case Item.TYPE_HEADER:
      case Item.TYPE_MENU_ITEM:
        return mContext.getString(item.getTextId());
      case Item.TYPE_WAYPOINT:
        return TextFormatter.formatWaypointPrimaryText(mContext, item.getWaypoint());
    }
    // Other types have no filter text. performFiltering calls this only for waypoints.
    return "";
  }

  /**
   * Allows subclasses (particularly MenuAdapter) to use the location for
   * further processing.
   */
  public void setLocation(GeoPoint location) {
  }

  /**
   * Returns a view for a list item that consists of a main text label and
   * a secondary label.  Either of the two labels (but not both) may be 
   * omitted; a null string hides that label.  The view may be reused from
   * convertView, or a new view may be created.
   */
  private View getListItemView(View convertView, String label1,
                               String label2, int iconId) {
    View view;
    
    // convertView may be a header, message or loading row. Only the list_item layout, recognised
    // as a LinearLayout that contains text1, is reused.
    if ((convertView instanceof LinearLayout) &&
        (convertView.findViewById(R.id.text1) != null)) {
      // Reuse the existing view.
      view = convertView;
    } else {
      // Create a new view.
      LayoutInflater inflater = LayoutInflater.from(mContext);
      view = inflater.inflate(R.layout.list_item, null);
    }

    TextView tv;
    tv = (TextView) view.findViewById(R.id.text1);
    if (label1 != null) {
      tv.setText(label1);
      tv.setVisibility(View.VISIBLE);
    } else {
      tv.setVisibility(View.GONE);
    }

    tv = (TextView) view.findViewById(R.id.text2);
    if (label2 != null) {
      tv.setText(label2);
      tv.setVisibility(View.VISIBLE);
    } else {
      tv.setVisibility(View.GONE);
    }
    
    ImageView iv = (ImageView) view.findViewById(R.id.menu_icon);
    if (iconId != 0) {
      iv.setImageResource(iconId);
      iv.setVisibility(View.VISIBLE);
    } else {
      iv.setVisibility(View.GONE);
    }

    return view;
  }

  public Filter getFilter() {
    return new Filter() {
      protected FilterResults performFiltering(CharSequence filter) {
        ArrayList<Item> filtered = DestinationActivityListAdapter.this.performFiltering(filter);
        FilterResults result = new FilterResults();
        result.values = filtered;
        result.count = filtered.size();
        return result;
      }

      @SuppressWarnings({"unchecked"})
      protected void publishResults(CharSequence constraint, FilterResults results) {
        DestinationActivityListAdapter.this.publishResults(
            (ArrayList<Item>) results.values);
      }
    };
  }

  ArrayList<Item> performFiltering(CharSequence filter) {
    ArrayList<Item> filtered;
    // Lowercases the filter with the default locale, and getItemFilterText output is lowercased
    // the same way, so the match ignores case.
    String prefix = filter == null ? null : filter.toString().toLowerCase();
    // Locks the same monitor as setItems. The Filter calls this on its own worker thread while a
    // loader may be replacing mItems, so the scan has to see one consistent list.
    synchronized (this) {
      if (TextUtil.isEmpty(prefix)) {
        // Copies the list so the filtered result never shares a list with mItems.
        filtered = new ArrayList<Item>(mItems);
      } else {
        filtered = new ArrayList<Item>();
        for (int i = 0; i < mItems.size(); i++) {
          Item item = mItems.get(i);
          if (item.getType() == Item.TYPE_WAYPOINT) {
            String itemPrefix = getItemFilterText(item).toLowerCase();
            if (containsWordWithPrefix(itemPrefix, prefix)) {
              filtered.add(item);
            }
          }
          else {
            filtered.add(item);
          }
        }
      }
    }
    return filtered;
  }

  void publishResults(ArrayList<Item> filtered) {
    // Replaces only the visible list and leaves mItems alone, so a later empty filter restores
    // everything. A later setItems also resets the view to the full list and drops the current
    // filter result.
    mCurrentView = filtered;
    notifyDataSetChanged();
  }

  /**
   * Returns true if the text starts with the specified prefix, or if the
   * text contains a word that starts with the specified prefix.
   */
  static boolean containsWordWithPrefix(String text, String prefix) {
    // Returns true only when a match starts the text or follows a space character. For example,
    // text "best street" with prefix "st" first matches at 2 after 'e', so the search resumes at
    // 4, finds 5 after ' ', and returns true. Both strings are expected to be lowercased already.
    int pos = 0;
    while (true) {
      pos = text.indexOf(prefix, pos);
      if (pos < 0) {
        return false;
      }
      if (pos == 0) {
        return true;
      }
      // Only Character.isSpaceChar counts as a word break. Hyphens, parentheses and other
      // punctuation do not, so "st" does not match inside "(st".
      char previousChar = text.charAt(pos - 1);
      if (Character.isSpaceChar(previousChar)) {
        return true;
      }
      // Skips past this match so the loop always moves forward and ends once indexOf returns -1.
      pos += prefix.length();
    }
  }

  /**
   * An item in the list.
   */
  public static class Item {
    /** A section header label.  Can't be selected. */
    public static final int TYPE_HEADER = 1;

    /** An item in the menu.  Can be selected. */
    public static final int TYPE_MENU_ITEM = 2;

    /** A waypoint that can be selected to navigate to that location. */
    public static final int TYPE_WAYPOINT = 3;

    /** A partial loading indicator. */
    public static final int TYPE_LOADING = 4;

    /** An informative message. */
    public static final int TYPE_MESSAGE = 5;

    /** The waypoint is from the recents list. */
    public static final int WAYPOINT_SOURCE_RECENTS = 1;

    /** The waypoint is from the contacts list. */
    public static final int WAYPOINT_SOURCE_CONTACTS = 2;

    /** The waypoint is from the starred items list. */
    public static final int WAYPOINT_SOURCE_STARRED_ITEMS = 3;

    private final int mType;
    private final int mTextId;
    private final int mIconId;
    private final Waypoint mWaypoint;
    private final int mWaypointSource;

    private Item(int type, int textId, int iconId, Waypoint waypoint,
        int waypointSource) {
      this.mType = type;
      this.mTextId = textId;
      this.mIconId = iconId;
      this.mWaypoint = waypoint;
      this.mWaypointSource = waypointSource; 
    }

    static Item newHeader(int textId) {
      return new Item(TYPE_HEADER, textId, 0, null, 0);
    }

    static Item newMenuItem(int textId, int iconId) {
      return new Item(TYPE_MENU_ITEM, textId, iconId, null, 0);
    }

    static Item newWaypoint(Waypoint waypoint, int waypointSource) {
      return new Item(TYPE_WAYPOINT, 0, 0, waypoint, waypointSource);
    }

    static Item newLoadingItem() {
      return new Item(TYPE_LOADING, 0, 0, null, 0);
    }

    static Item newMessage(int textId) {
      return new Item(TYPE_MESSAGE, textId, 0, null, 0);
    }

    public int getType() {
      return mType;
    }

    public int getTextId() {
      return mTextId;
    }

    public int getIconId() {
      return mIconId;
    }

    public Waypoint getWaypoint() {
      return mWaypoint;
    }

    /**
     * Returns the type of source that the {@link Waypoint} is from, either
     * {@link #WAYPOINT_SOURCE_CONTACTS},
     * {@link #WAYPOINT_SOURCE_RECENTS} or
     * {@link #WAYPOINT_SOURCE_STARRED_ITEMS}.
     */
    public int getWaypointSource() {
      return mWaypointSource;
    }
  }

  /**
   * Base class for the adapters used for the list of contacts.
   */
  static abstract class ContactAdapter extends DestinationActivityListAdapter {
    ContactAdapter(Context context) {
      super(context);
    }
  }

  /**
   * ContactAdapter implementation for platforms before Android 2.0.
   */
  static class DonutContactAdapter extends DestinationActivityListAdapter.ContactAdapter {
    /** Column names fetched when querying for ContactMethods. */
    static final String[] CONTACTS_COLUMNS = {
      "_id", "name", "data"
    };

    /** Kind value of postal addresses. */
    private static final String[] CONTACTS_SELECTION_ARGS = {
      String.valueOf(2)
    };

    /** Selection for query postal addresses. */
    private static final String CONTACTS_SELECTION = "kind=?";

    DonutContactAdapter(Context context) {
      super(context);

      ArrayList<Item> items = new ArrayList<Item>();
      items.add(Item.newHeader(R.string.destination_contacts_label));
      items.add(Item.newLoadingItem());
      setItems(items);

      // Load the contacts in the background so that the UI thread isn't
      // blocked by communicating with the content provider.
      Thread thread = new Thread() {
        public @Override void run() {
          loadContacts();
        }
      };
      thread.start();
    }

    /**
     * Runs on a background thread from the constructor.  Sets the list of
     * items to the contact information, or a message if the user has no
     * contacts with addresses.
     */
    final void loadContacts() {
      // Query the content provider for contacts with postal (address) info.
      ContentResolver resolver = mContext.getContentResolver();
      Cursor cursor =
          resolver.query(Contacts.ContactMethods.CONTENT_URI, CONTACTS_COLUMNS,
              CONTACTS_SELECTION, CONTACTS_SELECTION_ARGS, "name");

      // Start adding items to the list.
      ArrayList<Item> items = new ArrayList<Item>();
      items.add(Item.newHeader(R.string.destination_contacts_label));

      // Loop through the cursor adding contact items to the list.
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String name = cursor.getString(1);
          String address = cursor.getString(2);
          // Column indices 1 and 2 follow CONTACTS_COLUMNS (name, data). Rows missing either value
          // are skipped. This adapter keeps duplicate addresses.
          if (name != null && address != null) {
            Waypoint waypoint = new Waypoint(address, null, name, null);
            items.add(Item.newWaypoint(waypoint, Item.WAYPOINT_SOURCE_CONTACTS));
          }
        }
        cursor.close();
      }

      // If the user doesn't have any contacts, add a message that says so.
      if (items.size() == 1) {
        items.add(Item.newMessage(R.string.destination_contacts_empty));
      }

      postSetItems(items);
    }
  }

  /**
   * ContactAdapter implementation for Android 2.0 and above.
   */
  static class EclairContactAdapter extends DestinationActivityListAdapter.ContactAdapter {
    private static final String STRUCTURED_POSTAL_CONTENT_TYPE =
        "vnd.android.cursor.item/postal-address_v2";
    private static final String FORMATTED_ADDRESS_COLUMN = "data1";

    /** Selection for addresses (mime types) and only for visible contacts. */
    private static final String SELECTION =
        ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE + "=\'"
        + STRUCTURED_POSTAL_CONTENT_TYPE + "\' AND "
        + ContactsContract.CommonDataKinds.StructuredPostal.IN_VISIBLE_GROUP + "=1";
    
    /**
     * Orders rows by name, with super-primary and then primary addresses first. Among rows that
     * give equal Waypoints, the first one in this order is the one kept.
     */
    private static final String SORT_ORDER =
        ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + ", "
        + ContactsContract.CommonDataKinds.StructuredPostal.IS_SUPER_PRIMARY + " desc, "
        + ContactsContract.CommonDataKinds.StructuredPostal.IS_PRIMARY + " desc";
    
    public static final Uri CONTACTS_URI = Uri.parse("content://com.android.contacts/contacts");
    static final Uri DATA_URI = Uri.parse("content://com.android.contacts/data");
    
    /** Column names fetched when querying the contacts data table. */
    static final String[] CONTACTS_COLUMNS = {
      "contact_id", ContactsContract.Contacts.DISPLAY_NAME, FORMATTED_ADDRESS_COLUMN
    };
    
    EclairContactAdapter(Context context) {
      super(context);

      ArrayList<Item> items = new ArrayList<Item>();
      items.add(Item.newHeader(R.string.destination_contacts_label));
      items.add(Item.newLoadingItem());
      setItems(items);

      // Load the contacts in the background so that the UI thread isn't
      // blocked by communicating with the content provider.
      Thread thread = new Thread() {
        public @Override void run() {
          loadContacts();
        }
      };
      thread.start();
    }

    /**
     * Runs on a background thread from the constructor.  Sets the list of
     * items to the contact information, or a message if the user has no
     * contacts with addresses.
     */
    final void loadContacts() {
      // Query the content provider for contacts with postal (address) info.
      ContentResolver resolver = mContext.getContentResolver();
      Cursor cursor = resolver.query(DATA_URI, CONTACTS_COLUMNS,
          SELECTION /* selection */, null /* selection args */, SORT_ORDER);

      ArrayList<Item> items = new ArrayList<Item>();
      items.add(Item.newHeader(R.string.destination_contacts_label));

      // Avoid showing the same destination more than once.  Sometimes
      // Contacts has multiple equivalent addresses in it.
      HashSet<Waypoint> waypoints = new HashSet<Waypoint>();
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String name = cursor.getString(1);
          // Column indices 1 and 2 follow CONTACTS_COLUMNS (display name, formatted address).
          String address = cursor.getString(2);
          if (name != null && address != null) {
            Waypoint waypoint = new Waypoint(address, null, name, null);
            // HashSet.add returns false for a Waypoint equal to one already seen, so a duplicate
            // is dropped. This relies on Waypoint's equals and hashCode.
            if (waypoints.add(waypoint)) {
              items.add(Item.newWaypoint(waypoint, Item.WAYPOINT_SOURCE_CONTACTS));
            }
          }
        }
        cursor.close();
      }

      // If the user doesn't have any contacts, add a message that says so.
      if (items.size() == 1) {
        items.add(Item.newMessage(R.string.destination_contacts_empty));
      }

      postSetItems(items);
    }
  }

  /**
   * A DestinationActivityListAdapter subclass for the main menu and the
   * suggested destinations list.  The suggestions are loaded once the
   * location is set, or after a timeout if it never is.
   */
  static class MenuAdapter extends DestinationActivityListAdapter {
    private static final int SUGGESTION_TIMEOUT_MS = 4000;

    private final ArrayList<Item> mBase = new ArrayList<Item>();
    private final DestinationHistory mHistory;
    private boolean mSuggestionsLoaded;
    
     MenuAdapter(Context context, DestinationHistory history, boolean useMainMenu,
            boolean useVoiceSearch) {
      super(context);
 
      mHistory = history;

      if (useMainMenu) {
        if (useVoiceSearch) {
          mBase.add(Item.newMenuItem(
              R.string.destination_main_menu_voice_search,
              R.drawable.ic_voice_search));
        }
        mBase.add(Item.newMenuItem(R.string.destination_main_menu_from_map,
            R.drawable.ic_map));
      
        mBase.add(Item.newMenuItem(R.string.destination_contacts_label,
            R.drawable.ic_enter));
        mBase.add(Item.newMenuItem(R.string.destination_main_menu_starred_items,
            R.drawable.ic_star));
      }
      
      // mBase is kept apart so that loadSuggestions can rebuild the list from it, dropping the
      // loading row.
      ArrayList<Item> items = new ArrayList<Item>(mBase);
      items.add(Item.newLoadingItem());      
      setItems(items);

      // If the location never becomes available, load the suggestions
      // without it after a timeout.
      mHandler.postDelayed(new Runnable() {
        public void run() {
          setLocation(null);
        }
      }, SUGGESTION_TIMEOUT_MS);
    }

    public void setLocation(final GeoPoint location) {
      // Load the suggestions in the background to avoid blocking the UI
      // thread.
      new Thread() {
        public void run() {
          setBackgroundPriority();
          loadSuggestions(location);
        }        
      }.start();
    }

    /**
     * Runs on a background thread from setLocation.  It gets the
     * suggestions and then sets the list of items.
     */
    final void loadSuggestions(GeoPoint location) {
      // setLocation is called both from this activity (when we know the
      // location) and through a timeout (for the case where we don't get
      // an active location).  Make sure we can only get into this method
      // once; we don't have any other synchronization, so we just
      // synchronize on this adapter instance.
      synchronized (this) {
        // The first call wins, and any later location is ignored. Each setLocation still starts a
        // thread, which returns here at once.
        if (mSuggestionsLoaded) {
          return;
        }
        mSuggestionsLoaded = true;
      }

      ArrayList<Item> items = new ArrayList<Item>(mBase);

      // Get the suggestions and add them to the list.
      Collection<Waypoint> suggestions = mHistory.getSuggestions(location, MAX_SUGGESTIONS);
      // The header is added only when there is at least one suggestion. For the
      // suggested-destinations adapter, mBase is empty, so no suggestions leaves an empty list.
      if (suggestions.size() > 0) {
        items.add(Item.newHeader(R.string.destination_suggestions_label));
      }

      for (Waypoint waypoint : suggestions) {
        items.add(Item.newWaypoint(waypoint, Item.WAYPOINT_SOURCE_RECENTS));
      }

      // Finally, set the list of adapter items.
      postSetItems(items);
    }
  }

  /**
   * Adapter for the list of starred items, read from the star content
   * provider.
   */
  static class StarAdapter extends DestinationActivityListAdapter {
    private static final Uri STAR_CONTENT_URI = Uri.parse(
        "content://com.google.android.maps.StarredItemProvider");

    static final String[] STAR_COLUMNS = {
        "_id", "url", "name", "description", "latitude", "longitude", "address"
    };

    StarAdapter(Context context) {
      super(context);

      ArrayList<Item> items = new ArrayList<Item>();
      items.add(Item.newHeader(R.string.destination_main_menu_starred_items));
      items.add(Item.newLoadingItem());
      setItems(items);

      // Load the stars asynchronously to avoid blocking the UI thread.
      Thread thread = new Thread() {
        public void run() {
          loadStars();
        }
      };
      thread.start();
    }

    final void loadStars() {
      Cursor cursor = mContext.getContentResolver().query(STAR_CONTENT_URI, STAR_COLUMNS,
          null, null, null);

      ArrayList<Item> items = new ArrayList<Item>();
      items.add(Item.newHeader(R.string.destination_main_menu_starred_items));

      if (cursor != null) {
        int latE6;
        while (cursor.moveToNext()) {
          // If the location columns are both 0, that means there is no location set.
          latE6 = cursor.getInt(4);
          int lngE6 = cursor.getInt(5);
          // (0, 0) is read as "no location", so a star placed exactly at that point also gets a
          // null GeoPoint.
          GeoPoint point = (0 == latE6 && 0 == lngE6) ? null : new GeoPoint(latE6, lngE6);

          // Read the name and address.  The address is optional; if it's
          // missing, the name is used as the address.
          String name = cursor.getString(2);
          String address = cursor.getString(6);
          // Column 2 is name and column 6 is address, in STAR_COLUMNS order.
          if (name == null && address == null) {
            // Without a name or an address, this is a junk star we
            // can't do anything with.  Skip it.
            continue;
          }

          // A star with only a name uses the name as its address text.
          if (address == null) {
            address = name;
          }

          items.add(Item.newWaypoint(new Waypoint(address, point, name, null),
              Item.WAYPOINT_SOURCE_STARRED_ITEMS));
        }
        cursor.close();
      }

      // Only the header is present, so there were no usable stars or the cursor was null.
      if (items.size() == 1) {
        items.add(Item.newMessage(R.string.destination_stars_empty));
      }

      postSetItems(items);
    }

    static void requestSync(Context context) {
      // Runs a query on the star provider and discards the result.
      Cursor cursor = context.getContentResolver().query(STAR_CONTENT_URI, STAR_COLUMNS,
          null, null, null);
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  static void setBackgroundPriority() {
    try {
      // If the priority cannot be changed, the thread keeps running at its current priority.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    } catch (SecurityException e) {
      // Keep the current priority if it can't be changed.
    }
  }
}
