package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.R;

/**
 * Simple view that is used as the buttons for the destination activity.
 * This view gets the text and icon set from attributes defined in the XML.
 */
public class DestinationActivityLargeButton extends LinearLayout {
  
  public DestinationActivityLargeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    // Inflating with this as root returns this view itself, so the title and icon are looked up
    // inside it.
    View button = LayoutInflater.from(context).inflate(R.layout.destination_activity_button, this);
    TypedArray a = context.
        obtainStyledAttributes(attrs, R.styleable.da_DestinationActivityButton);
    
    // Attribute 0 is the title text, attribute 1 the icon resource.
    String title = a.getString(0);
    TextView titleText = (TextView)button.findViewById(R.id.da_large_button_title);
    titleText.setText(title);
    
    // A missing icon attribute gives resource id 0, which leaves the image empty.
    int resId = a.getResourceId(1, 0);
    a.recycle();
    ImageView image = (ImageView)button.findViewById(R.id.da_large_button_icon);
    image.setImageResource(resId);
  }
}
