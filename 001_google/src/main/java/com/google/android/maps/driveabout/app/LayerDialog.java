/*
 * Shows a list of map layers in a dialog; tapping a row reports it to a LayerSelectionListener and
 * closes the dialog. The list starts with two pseudo layers that do not come from the layer tree:
 * a traffic or look-ahead row picked by travel mode, then a satellite row. After them come the
 * direct Layer children of the root node and of the recent node that allow the current travel
 * mode. The inner adapter draws the rows and also handles clicks, passing each one to
 * dispatchClick. The clear button reports satellite and traffic as off and then asks the listener
 * to clear all layers.
 */
package com.google.android.maps.driveabout.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.app.LayerManager.Layer;
import com.google.android.maps.driveabout.app.LayerManager.Node;
import com.google.android.maps.driveabout.nav.TravelMode;

import java.util.ArrayList;

public class LayerDialog extends Dialog {

    /** Listener for events on the layer dialog. */
    public interface LayerSelectionListener {
        /** Invoked when a layer is clicked. */
        public void onLayerClick(Layer layer);

        /** Invoked when the satellite view option is enabled or disabled.
         *
         * @param enabled {@code true} if the satellite view was enabled.
         */
        public void onSatelliteClick(boolean enabled);

        /** Invoked when the traffic view option is enabled or disabled.
         *
         * @param enabled {@code true} if the traffic view was enabled.
         */
        public void onTrafficViewClick(boolean enabled);

        /** Invoked when all layers are cleared. */
        public void onClearLayers();
    }

    private final LayerListAdapter mAdapter;
    private final LayerSelectionListener mListener;

    /**
     * The pseudo layers exist only as rows in this dialog. dispatchClick tells them apart by their
     * class, not by their id, and toggles their active state itself.
     */
    static class SatellitePseudoLayer extends Layer {
        private SatellitePseudoLayer(Context context) {
            super(context, "__satellite", context.getString(R.string.layer_satellite),
                    false, false, R.drawable.layer_satellite, false, 0);
        }
    }

    static class TrafficViewPseudoLayer extends Layer {
        private TrafficViewPseudoLayer(Context context) {
            super(context, "__trafficview", context.getString(R.string.layer_traffic),
                    false, false, R.drawable.layer_traffic_view, false, 0);
        }
    }
    
    static class LookaheadViewPseudoLayer extends Layer {
        private LookaheadViewPseudoLayer(Context context) {
            super(context, "__trafficview", 
                    context.getString(R.string.layer_look_ahead),
                    false, false, R.drawable.layer_lookahead, false, 0);
        }
    }

    /**
     * travelMode chooses between the traffic and look-ahead rows and also filters which tree
     * layers are listed. satelliteOn and trafficViewOn set the starting check state of the two
     * pseudo rows. The listener may be null; clicks still close the dialog.
     */
    public LayerDialog(Context context, Node rootLayers, Node recentLayers,
                       int travelMode, boolean satelliteOn,
                       boolean trafficViewOn, LayerSelectionListener l) {
        super(context);
        // requestWindowFeature has to run before setContentView, because a window cannot take new
        // features once its content is set.
        getWindow().setBackgroundDrawableResource(R.drawable.layer_dialog_background);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layer_dialog);
        
        // On tablets the title bar is hidden. A close button is shown only if the inflated layout
        // contains one.
        if (Util.isTabletEnabled(context)) {
            View dialogTitleBar = findViewById(R.id.layers_dialog_title_bar);
            dialogTitleBar.setVisibility(View.GONE);
            ImageView dismissButton = (ImageView) findViewById(R.id.dismiss_button);
            if (dismissButton != null) {
                dismissButton.setVisibility(View.VISIBLE);
                dismissButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        Layer[] layers = createLayerArray(context, rootLayers, recentLayers,
                                          travelMode, satelliteOn,
                                          trafficViewOn);

        ListView list = (ListView) findViewById(R.id.layers_list);
        // The adapter constructor calls this dialog's findViewById, so it must be built after
        // setContentView.
        mAdapter = new LayerListAdapter(context, layers);
        list.setAdapter(mAdapter);
        // The adapter also serves as the click listener, and it sends each click to dispatchClick.
        list.setOnItemClickListener(mAdapter);

        mListener = l;
        View clearButton = findViewById(R.id.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dispatchClearLayers();
            }});
        // The clear button is enabled only if at least one row starts out active, the pseudo rows
        // included. For example, with satellite on and nothing else active, the button is enabled.
        boolean atLeastOneChecked = false;
        for (Layer layer : layers) {
            if (layer.isActive()) {
                atLeastOneChecked = true;
                break;
            }
        }
        clearButton.setEnabled(atLeastOneChecked);
    }

    /**
     * The order is fixed: the traffic or look-ahead row at index 0, satellite at index 1, then
     * root children, then recent children.
     */
    private static Layer[] createLayerArray(Context context,
                                            Node rootLayers, Node recentLayers,
                                            int travelMode, boolean satelliteOn,
                                            boolean trafficViewOn) {
        ArrayList<Layer> layers = new ArrayList<Layer>();
        
        // Add the Traffic View layer to the list for driving mode (0), and the
        // Lookahead View layer for all other modes.
        Layer lookaheadOrTrafficiewLayer;
        if (travelMode == TravelMode.DRIVING) {
            lookaheadOrTrafficiewLayer = new TrafficViewPseudoLayer(context);
        } else {
            lookaheadOrTrafficiewLayer = new LookaheadViewPseudoLayer(context);
        }
        // Both traffic view and look-ahead take their state from trafficViewOn, and a click on
        // either is reported through onTrafficViewClick.
        lookaheadOrTrafficiewLayer.setActive(trafficViewOn);
        layers.add(lookaheadOrTrafficiewLayer);
        
        Layer satellite = new SatellitePseudoLayer(context);
        satellite.setActive(satelliteOn);
        layers.add(satellite);
        
        addLayers(layers, rootLayers, travelMode);
        addLayers(layers, recentLayers, travelMode);
        return layers.toArray(new Layer[layers.size()]);
    }

    /**
     * Only the direct children of node are scanned, with no recursion. Children that are not Layer
     * instances are skipped, as are layers whose isValidTravelMode rejects the mode.
     */
    private static void addLayers(ArrayList<Layer> list, Node node, int travelMode) {
        for (int i = 0; i < node.numChildren(); i++) {
            Node child = node.getChild(i);
            if (child instanceof Layer) {
                Layer layer = (Layer) child;
                if (layer.isValidTravelMode(travelMode)) {
                    list.add(layer);
                }
            }
        }
    }

    /**
     * A pseudo row flips its own active flag, and the listener gets the new state. A real layer
     * goes to onLayerClick unchanged, so the listener decides what a click means for it. The
     * dialog closes in every case, even when there is no listener.
     */
    private void dispatchClick(Layer layer) {
        boolean active;
        if (mListener != null) {
            if (layer instanceof SatellitePseudoLayer) {
                active = !layer.isActive();
                layer.setActive(active);
                mListener.onSatelliteClick(layer.isActive());
            } else if (layer instanceof TrafficViewPseudoLayer || layer instanceof LookaheadViewPseudoLayer) {
                active = !layer.isActive();
                layer.setActive(active);
                mListener.onTrafficViewClick(layer.isActive());
            } else {
                mListener.onLayerClick(layer);
            }
        }
        dismiss();
    }

    /**
     * Satellite and traffic are reported as off before onClearLayers, so the listener sees every
     * layer switched off. The active flags of the pseudo rows are left as they are, because the
     * dialog closes right after.
     */
    private void dispatchClearLayers() {
        if (mListener != null) {
            mListener.onSatelliteClick(false);
            mListener.onTrafficViewClick(false);
            mListener.onClearLayers();
        }
        dismiss();
    }


    /**
     * This is an inner class rather than a static one, because it uses the dialog's findViewById
     * and dispatchClick.
     */
    class LayerListAdapter extends ArrayAdapter<Layer> implements AdapterView.OnItemClickListener {

        private LayerListAdapter(Context context, Layer[] layers) {
            // The built-in checked-row layout is passed to the superclass, but getView inflates
            // layer_list_row for every new row.
            super(context, android.R.layout.simple_list_item_checked, layers);

            if (getCount() < 2) {
                findViewById(R.id.clear_button_footer).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            CheckedTextView text;

            // A recycled row already has the row layout, so only its CheckedTextView is looked up
            // again.
            if (convertView != null) {
                row = convertView;
                text = (CheckedTextView) row.findViewById(android.R.id.text1);
            } else {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.layer_list_row, null);
                text = (CheckedTextView) row.findViewById(android.R.id.text1);
            }

            Layer layer = getItem(position);
            text.setText(layer.getDisplayName());
            text.setTextColor(getContext().getResources().getColor(
                    android.R.color.primary_text_light));
            text.setChecked(layer.isActive());
            
            int iconResId = layer.getIconResId();
            ImageView icon = (ImageView) row.findViewById(R.id.layer_item_icon);
            // A layer with icon id 0 has no icon. INVISIBLE rather than GONE keeps the icon's
            // space, so the text stays lined up with rows that have one.
            if (iconResId == 0) {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setImageResource(iconResId);
                icon.setVisibility(View.VISIBLE);
            }

            // The check-mark drawable is picked from the checked state set just above, so it
            // always matches layer.isActive().
            if (text.isChecked()) {
                text.setCheckMarkDrawable(R.drawable.layer_check_on);
            } else {
                text.setCheckMarkDrawable(R.drawable.layer_check_off);
            }

            return row;
        }

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The item is read from the parent's adapter at the clicked position. That is this
            // adapter, since the constructor sets it on the list.
            Layer layer = (Layer) parent.getAdapter().getItem(position);
            dispatchClick(layer);
        }
    }

    /**
     * Package-private hook that gives tests the adapter the dialog built.
     */
    LayerListAdapter  getAdapterForTesting() {
        return mAdapter;
    }
}
