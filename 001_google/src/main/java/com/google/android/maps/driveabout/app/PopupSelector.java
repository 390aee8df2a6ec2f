package com.google.android.maps.driveabout.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A dialog providing a menu of items that looks like a PopupWindow
 */
public class PopupSelector extends Dialog {

    private final int mAnchorX;
    private final int mAnchorY;

    private final ListAdapter mListAdapter;
    private OnSelectedListener mListener;

    public static interface OnSelectedListener {
        void onSelected(Object item);
    }

    /**
     * Construct a new PopupSelector dialog anchored to a View on the screen
     *
     * @param context context the dialog will use
     * @param anchor view which the dialog will be over
     * @param listAdapter provides views representing the items
     */
    public PopupSelector(Context context, View anchor, ListAdapter listAdapter) {
        super(context, R.style.TransparentDialog);

        final int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);
        // The anchor point is the horizontal center and bottom edge of the anchor, in screen
        // coordinates. For example, an anchor at x=100 with width 40 and y=300 with height 50
        // gives (120, 350).
        mAnchorX = xy[0] + (anchor.getWidth() / 2);
        mAnchorY = xy[1] + anchor.getHeight();
        mListAdapter = listAdapter;
    }

    public void setListener(PopupSelector.OnSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.menu_popup);

        final ListView list =  (ListView) findViewById(R.id.list);
        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions are ignored, so nothing is selected and the popup stays open.
                if (position >= 0) {
                    select(list.getItemAtPosition(position));
                }
            }
        });
        if (mListAdapter != null) {
            list.setAdapter(mListAdapter);
        }

        // force the measure and layout to pre-compute positions
        View container = findViewById(R.id.popup_container);
        // The measure and layout pass must run first, because the window size and the arrow bounds
        // read below stay zero until it does.
        container.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());

        // fill in the details of the window params
        Window window = getWindow();
        WindowManager.LayoutParams params =  window.getAttributes();
        params.width = container.getMeasuredWidth();
        params.height = container.getMeasuredHeight();

        // compute the offset to position the arrow in the center of the anchor
        View arrowDown = container.findViewById(R.id.arrow_down);
        // This shifts the window so the arrow's center sits over the anchor's center. For example,
        // an arrow spanning 10..30 has its center at 20, so an anchor at 120 gives x=100.
        params.x = mAnchorX - (arrowDown.getRight() + arrowDown.getLeft()) / 2;
        params.y = mAnchorY;
        // LEFT|TOP makes x and y absolute offsets from the screen's top-left corner instead of
        // offsets from the center.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.setAttributes(params);
    }

    protected void select(Object item) {
        // The popup closes before the listener runs. Without a listener, a selection only closes
        // it.
        dismiss();
        if (mListener != null) {
            mListener.onSelected(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dismiss the dialog upon first down
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Dialog.cancel() also fires any cancel listener, which dismiss() would not.
            cancel();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        // D-pad up closes the popup only when the base dialog did not consume the key.
        if (!result) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                cancel();
                result = true;
            }
        }
        return result;
    }
}
