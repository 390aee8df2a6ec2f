package com.google.android.maps.driveabout.app;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.vectordebug.EventLog;
import com.google.common.util.text.TextUtil;
import com.google.googlenav.datarequest.DataRequestDispatcher;

/**
 * This activity shows details for a map point when a marker is tapped
 * on in the map view. This activity receives four intent extras:
 * {@link #EXTRA_LAYER_ID}, {@link #EXTRA_SERVER_ID}, {@link #EXTRA_LAT_E6},
 * and {@link #EXTRA_LNG_E6}; they identify a particular map point (i.e., a
 * layer item in the relevant maps layer).  This activity asynchronously
 * fetches detail information about that layer item; when that information has
 * been fetched, the activity populates its views from that fetched data.
 */
public class MarkerDetailsActivity extends ListActivity {
    
    /**
     * Intent extra:  The ID of the layer to which the layer item being shown
     * by this activity belongs.
     */
    public static final String EXTRA_LAYER_ID =
        "com.google.android.maps.driveabout.LAYER_ID";

    /**
     * Intent extra:  The server-provided ID of the layer item being shown
     * by this activity.
     */
    public static final String EXTRA_SERVER_ID =
        "com.google.android.maps.driveabout.SERVER_ID";

    /**
     * Intent extra:  The latitude, expressed in microdegrees, of the layer
     * item being shown by this activity.
     */
    public static final String EXTRA_LAT_E6 =
        "com.google.android.maps.driveabout.LAT_E6";

    /**
     * Intent extra:  The longitude, expressed in microdegrees, of the layer
     * item being shown by this activity.
     */
    public static final String EXTRA_LNG_E6 =
        "com.google.android.maps.driveabout.LNG_E6";

    // Dialog instance state/bundle keys:
    static final String KEY_SUPPRESS_DIALOGS_FOR_TEST = "SuppressDialogsForTest";

    private static final String TAG = "MarkerDetailsActivity";
    private static final String CLICK_INDICATOR = " \u00bb"; // " >>"
    private static final int DISABLED_ICON_ALPHA = 64; // out of 255

    /**
     * Views of the list header which show the layer item's details and the
     * action buttons.
     */
    private ImageView mCallButton;
    private ImageView mMapButton;
    private ImageView mNavigateButton;
    private ImageView mStreetViewButton;
    private TextView mAddress;
    private TextView mKmlDetails;
    private TextView mName;
    private TextView mRating;

    private final CommonActivityEventHandler mCommonHandler =
        new CommonActivityEventHandler();

    private DataRequestDispatcher mDispatcher;
    private DialogManager mDialogManager;
    private GeoPoint mPoint;
    private LayerItemRequest mRequest;

    /*
     * ~~~ Methods related to initialization ~~~
     */

    /**
     * Initializes this activity based on the supplied {@code state} and its
     * incoming intent; initiates a data request for the layer item encoded
     * in that intent.
     *
     * @param state {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        mCommonHandler.onCreate(this);
        // Must come before getListView(), which sets the content view on first call; a window
        // feature requested after that throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

        View listHeader = LayoutInflater.from(this).inflate(
                R.layout.marker_details, null);
        // The header is not selectable, and it shifts list positions by one, so row clicks are
        // matched by id rather than position.
        getListView().addHeaderView(listHeader, null, false);
        getListView().setHeaderDividersEnabled(false);
        getListView().setItemsCanFocus(true);

        mKmlDetails = (TextView) findViewById(R.id.kml_details);
        mName = (TextView) findViewById(R.id.name);
        mRating = (TextView) findViewById(R.id.rating);
        mAddress = (TextView) findViewById(R.id.address);

        mMapButton = (ImageView) findViewById(R.id.map_button);
        mMapButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Returning to the map only means leaving this screen.
                MarkerDetailsActivity.this.finish();
            }
        });

        mNavigateButton = (ImageView) findViewById(R.id.navigate_button);
        mNavigateButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                launchNavigateIntent();
            }
        });

        mCallButton = (ImageView) findViewById(R.id.call_button);
        mCallButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                launchCallIntent();
            }
        });

        mStreetViewButton = (ImageView) findViewById(R.id.streetview_button);
        mStreetViewButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                launchStreetViewIntent();
            }
        });

        // If we're running in stress test mode from the instrumentation test
        // framework, which doesn't support clicking on dialog buttons, suppress
        // showing of dialogs.  Otherwise, set the loading indicator and
        // the activity finisher onto the DialogManager.
        if (!shouldSuppressDialogs(state)) {
            mDialogManager = new DialogManager(this);
            mDialogManager.setLoadingDialogListeners(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the loading dialog abandons the screen, since it has nothing
                        // to show without the fetched item.
                        MarkerDetailsActivity.this.finish();
                    }

                },
                null);
        }

        mDispatcher = DataRequestDispatcher.getInstance();
        processIntent(getIntent());

        StatsLog.addEvent("m");
    }

    /**
     * Extracts from {@code intent} the parameters needed to identify the layer
     * item for which we are to show details (layer ID, server ID, and
     * location), shows the loading dialog, and sets up a new data
     * request for that layer item.
     */
    private void processIntent(Intent intent) {
        // Show a loading dialog; cancelling it finishes the activity.
        if (mDialogManager != null) {
            // The dialog is shown before the request is dispatched, so the hide in either callback
            // comes after it.
            mDialogManager.showLoadingDialog(R.string.layer_item_request_wait);
        }

        String layerId = intent.getStringExtra(EXTRA_LAYER_ID);
        String serverId = intent.getStringExtra(EXTRA_SERVER_ID);
        // A missing coordinate extra defaults to 0.
        mPoint = new GeoPoint(intent.getIntExtra(EXTRA_LAT_E6, 0),
                              intent.getIntExtra(EXTRA_LNG_E6, 0));

        mRequest = new LayerItemRequest(this, layerId, serverId,
                new LayerItemRequest.Callback() {
                    public void onSuccess(LayerItemRequest request) {
                        handleSuccess(request);
                    }

                    // A failed fetch leaves nothing to show, so the activity finishes after the
                    // toast.
                    public void onFailure(LayerItemRequest request) {
                        handleFailure();
                    }
                });
        EventLog.recordEventToLog(new EventLog.DataRequestEvent("addRequest", mRequest));
        mDispatcher.addDataRequest(mRequest);
    }

    /**
     * Proactively cancels all of the dialogs we might have showing when this
     * activity is destroyed, to prevent leaking of windows.
     */
    @Override
    protected void onDestroy() {
        if (mDialogManager != null) {
            // Dialogs still showing when the activity goes away would leak their windows.
            mDialogManager.hideAllDialogs();
        }
        mCommonHandler.onDestroy();
        super.onDestroy();
    }

    /*
     * ~~~ Methods to support the Activity lifecycle ~~~
     */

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

    /**
     * Passes the values of {@code keyCode} and {@code event} to {@link
     * #mCommonHandler} first.
     *
     * @return true if {@link #mCommonHandler} handled this key event; otherwise
     *         the result of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key handled by mCommonHandler never reaches the default handling.
        return mCommonHandler.onKeyDown(keyCode, event) ? true :
            super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the values of {@code keyCode} and {@code event} to {@link
     * #mCommonHandler} first.
     *
     * @return true if {@link #mCommonHandler} handled this key event; otherwise
     *         the result of the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCommonHandler.onKeyUp(keyCode, event) ? true :
            super.onKeyUp(keyCode, event);
    }

    /*
     * ~~~ First-tier methods called in response to data-request
     * completion (or failure) ~~~
     */

    /**
     * Hides the loading dialog, shows a short error message and finishes
     * this activity.
     */
    private void handleFailure() {
        if (mDialogManager != null) {
            mDialogManager.hideLoadingDialog();
        }
        Toast.makeText(this, R.string.layer_item_request_failure,
            Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Hides the loading dialog and fills the views from the fetched layer item.
     */
    private void handleSuccess(LayerItemRequest request) {
        if (mDialogManager != null) {
            mDialogManager.hideLoadingDialog();
        }

        LayerItem result = request.getResult();

        String kmlInfoDescription = result.getKmlInfoDescription();

        // If the KML info description has been set on this LayerItem, then
        // we should not show the name and should instead use the KML info
        // description as the entire text (which will actually be HTML)
        // to fill out the KMLInfo view.
        if (kmlInfoDescription != null) {
          mName.setVisibility(View.GONE);
          mKmlDetails.setVisibility(View.VISIBLE);
          mKmlDetails.setText(Html.fromHtml(kmlInfoDescription));
        } else {
          mName.setText(result.getName());
        }

        // Construct the textual description of the rating if one is present:
        CharSequence ratingText = constructRating(result);
        // An empty result from constructRating means neither a rating nor reviews.
        if (ratingText.length() > 0) {
            mRating.setText(ratingText);
        } else {
            mRating.setVisibility(View.GONE);
        }

        // If the address is available, show it with one component per line.
        String[] addressAsArray = result.getAddress();
        if (addressAsArray.length > 0) {
            mAddress.setText(constructAddress(addressAsArray));
        } else {
            mAddress.setVisibility(View.GONE);
        }

        setListAdapter(new DetailsAdapter(this, result));

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ListAdapter adapter = getListAdapter();
                // The id equals the row's index in DetailsAdapter (see getItemId), unaffected by
                // the header; ids outside the adapter's range are ignored.
                if (id >= 0 && id < adapter.getCount()) {
                    ListItem item = (ListItem) adapter.getItem((int) id);
                    handleItemClick(item);
                }
            }
        });

        // The buttons are only disabled and dimmed to 64/255 opacity, not hidden. The launch
        // methods also check the same values themselves.
        if (TextUtil.isEmpty(result.getStreetViewPanoId())) {
            mStreetViewButton.setEnabled(false);
            mStreetViewButton.setAlpha(DISABLED_ICON_ALPHA);
        }
        if (TextUtil.isEmpty(result.getPhoneNumber())) {
            mCallButton.setEnabled(false);
            mCallButton.setAlpha(DISABLED_ICON_ALPHA);
        }
    }

    /**
     * @return the textual representation of the {@code result}'s star
     *         rating and review count, where present; an empty text is
     *         returned if {@code result} has neither.
     */
    private CharSequence constructRating(LayerItem result) {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        float rating = result.getStarRating();
        // A rating of -1 means none. Otherwise five stars are drawn, each from what is left after
        // the previous ones. For 3.6: full, full, full, then 0.6 gives half, and -0.4 gives empty.
        if (rating != -1.0f) {
            // A rating of -1 means there is no rating.  Otherwise always
            // display 5 stars, each full, half or empty depending on how much
            // of the rating is left for it.
            for (int i = 0; i < 5; i++) {
                appendStar(rating, textBuilder);
                rating -= 1.0f;
            }
            // Separates the stars from the review count. It is added even when no count follows.
            textBuilder.append(' ');
        }
        int reviewCount = result.getReviewCount();
        // Counts of zero or less add nothing, so the text is empty only with no rating and no
        // reviews; the caller then hides the view.
        if (reviewCount > 0) {
            textBuilder.append(getResources().getQuantityString(
                    R.plurals.n_reviews, reviewCount, reviewCount));
        }
        return textBuilder;
    }

    /**
     * Appends to {@code builder} text which reflects a star depicting the
     * number 0, 1/2 star, or 1 star, depending upon the magnitude of
     * {@code rating}.
     */
    private void appendStar(float rating, SpannableStringBuilder builder) {
        int start = builder.length();
        // The remainder is rounded to the nearest half star: 0.75 or more is full, 0.25 up to 0.75
        // is half, and anything lower is empty. So 0.7 gives half and 0.2 gives empty.
        if (rating >= 0.75f) {
            // The appended character only reserves one position; the ImageSpan over exactly that
            // one character draws the star image in its place.
            builder.append('*');
            builder.setSpan(new ImageSpan(this, R.drawable.stars_1, ImageSpan.ALIGN_BASELINE),
                                          start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (rating >= 0.25f) {
            builder.append('+');
            builder.setSpan(new ImageSpan(this, R.drawable.stars_half, ImageSpan.ALIGN_BASELINE),
                                          start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(' ');
            builder.setSpan(new ImageSpan(this, R.drawable.stars_0, ImageSpan.ALIGN_BASELINE),
                                          start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Joins the address lines with newlines and no trailing one: {"1 Main St", "Springfield"}
     * becomes "1 Main St\nSpringfield". An empty array gives "".
     */
    private static String constructAddress(String[] addressAsArray) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < addressAsArray.length; i++) {
            if (i > 0) {
                buffer.append('\n');
            }
            buffer.append(addressAsArray[i]);
        }
        return buffer.toString();
    }

    /**
     * Responds to {@code item} being clicked by launching the place page if
     * {@link ListItem#getTarget} points to it; other targets are ignored.
     */
    private void handleItemClick(ListItem item) {
        if (item.getTarget() == ListItem.TARGET_PLACE_PAGE) {
            launchPlacePageIntent();
        }
    }

    /*
     * ~~~ Intent-launching methods ~~~
     */

    private void launchNavigateIntent() {
        // The result stays null until the request succeeds. The buttons are live from onCreate, so
        // clicks before then do nothing.
        LayerItem result = mRequest.getResult();
        if (result != null) {
            String[] stringAddress = result.getAddress();
            String name = result.getName();
            long cid = result.getCid();
            // A cid of -1 means the item has none, so the waypoint gets no id.
            String vid = cid == -1L ? null : String.valueOf(cid);
            Waypoint waypoint = new Waypoint(
                    new Waypoint.Address(stringAddress),
                    mPoint,
                    name,
                    vid);
            Uri destinationUri = IntentUriParser.buildDestinationUri(
                    waypoint, 0, null);
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, destinationUri);
            intent.setClass(this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity can handle the intent, it is logged and the click is dropped.
            safeStartActivity(intent);
        }
    }

    private void launchCallIntent() {
        LayerItem result = mRequest.getResult();
        if (result != null) {
            String phoneNumber = result.getPhoneNumber();
            if (!TextUtil.isEmpty(phoneNumber)) {
                // Uri.fromParts takes the number unparsed and encodes it as the scheme-specific
                // part, so characters like '#' stay part of the number.
                Uri uri = Uri.fromParts("tel", phoneNumber, null);
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                safeStartActivity(intent);
            }
        }
    }

    private void launchStreetViewIntent() {
        LayerItem result = mRequest.getResult();
        if (result != null) {
            String panoId = result.getStreetViewPanoId();
            if (!TextUtil.isEmpty(panoId)) {
                String address = result.getAddressLine1();
                StreetViewLauncher.launchStreetViewForMarker(this,
                        panoId, mPoint, address);
            }
        }
    }

    private void launchPlacePageIntent() {
        LayerItem result = mRequest.getResult();
        if (result != null) {
            long cid = result.getCid();
            // The place page is keyed by cid; without one (-1) nothing is launched.
            if (cid != -1L) {
                String url = Util.getPlacePageUrl(String.valueOf(cid));
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safeStartActivity(intent);
            }
        }
    }

    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity propagates
     * to the caller.
     */
    private void safeStartActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.logError(TAG, "Unable to start activity: " + intent);
        }
    }

    /*
     * ~~~ Static methods ~~~
     */

    /**
     * Answers whether or not the presence of certain dialogs should be
     * disabled based on {@code savedInstanceState}.  Returns true if, and only
     * if, {@link #KEY_SUPPRESS_DIALOGS_FOR_TEST} is present and
     * its value is true.
     *
     * @param savedInstanceState the {@link Bundle} to consider
     * @return whether or not dialog presence should be suppressed
     */
    private static boolean shouldSuppressDialogs(Bundle savedInstanceState) {
        // On a first launch the bundle is null, so dialogs are shown; suppression needs the key
        // set to true in the saved state.
        return (savedInstanceState != null &&
                savedInstanceState.getBoolean(KEY_SUPPRESS_DIALOGS_FOR_TEST, false));
    }

    /*
     * ~~~ Test access methods ~~~
     */

    TextView getKmlDetailsForTesting() {
        return mKmlDetails;
    }

    TextView getNameForTesting() {
        return mName;
    }

    TextView getRatingForTesting() {
        return mRating;
    }

    TextView getAddressForTesting() {
        return mAddress;
    }

    ImageView getMapButtonForTesting() {
        return mMapButton;
    }

    ImageView getNavigateButtonForTesting() {
        return mNavigateButton;
    }

    ImageView getCallButtonForTesting() {
        return mCallButton;
    }

    ImageView getStreetViewButtonForTesting() {
        return mStreetViewButton;
    }

    /*
     * ~~~ Private classes ~~~
     */

    /**
     * Lists the snippet and the place page link of a particular layer item.
     */
    private static class DetailsAdapter extends ArrayAdapter<ListItem> {

        DetailsAdapter(Context context, LayerItem result) {
            super(context, R.layout.marker_details_list_item);
            long cid = result.getCid();

            String[] snippet = result.getSnippet();
            // A null snippet adds no snippet row. When present, both snippet[0] and snippet[1] are
            // read, so it needs at least two non-null entries.
            if (snippet != null) {
                // The second line of the snippet, if any, is shown in the
                // secondary text style.
                SpannableStringBuilder descriptionBuilder =
                    new SpannableStringBuilder(snippet[0]);
                if (snippet[1].length() > 0) {
                    descriptionBuilder.append('\n').append(snippet[1]);
                    TextAppearanceSpan statusSpan = new TextAppearanceSpan(
                            context,
                            R.style.maps_narrow_secondary_text);
                    // The secondary style covers the newline and the second line. For {"Open",
                    // "Closes 9pm"}, the span runs from 4 to 15, over "\nCloses 9pm".
                    descriptionBuilder.setSpan(statusSpan,
                            snippet[0].length(), descriptionBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The snippet row opens the place page only when a cid exists; otherwise clicking
                // it does nothing.
                add(new ListItem(descriptionBuilder,
                                 cid == -1L ? ListItem.TARGET_NONE :
                                     ListItem.TARGET_PLACE_PAGE));
            }
            // Without a cid neither row leads anywhere, and with no snippet as well the list under
            // the header is empty.
            if (cid != -1L) {
                add(new ListItem(getLinkItemText(R.string.details_dissect),
                                 ListItem.TARGET_PLACE_PAGE));
            }
        }

        private CharSequence getLinkItemText(int localizedStringId) {
            // The " »" suffix marks the row as clickable. The action style spans the whole text,
            // suffix included.
            String text = getContext().getString(localizedStringId) +
                CLICK_INDICATOR;
            SpannableString link = new SpannableString(text);
            link.setSpan(
                new TextAppearanceSpan(getContext(), R.style.maps_action_text),
                0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return link;
        }

        @Override
        public long getItemId(int position) {
            // Returning the index as the id lets the click listener index this adapter directly,
            // whatever header sits above it in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is the same single TextView layout, so a recycled view can be reused as
            // is.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.marker_details_list_item, null);
            }
            TextView itemView = (TextView) convertView;
            ListItem item = getItem(position);
            itemView.setText(item.getText());
            return convertView;
        }
    }

    /**
     * An element of the list in this activity.  It corresponds
     * directly to one line in the list.
     */
    static class ListItem {
        /**
         * The target values decide what handleItemClick does; only TARGET_PLACE_PAGE launches
         * anything.
         */
        static final int TARGET_NONE = 0;
        static final int TARGET_PLACE_PAGE = 1;

        private final CharSequence mText;
        private final int mTarget;

        /**
         * Constructs an instance of {@code text} and {@code target}.
         *
         * @param text the body of this item
         * @param target the target of this item; usually one of {@code
         *                TARGET_*}
         */
        ListItem(CharSequence text, int target) {
            mText = text;
            mTarget = target;
        }

        /**
         * Returns the text string associated with this {@code ListItem}.
         */
        CharSequence getText() {
            return mText;
        }

        /**
         * Returns this {@code ListItem}'s target, which should be handled by
         * {@link #handleItemClick}.
         */
        int getTarget() {
            return mTarget;
        }
    }
}
