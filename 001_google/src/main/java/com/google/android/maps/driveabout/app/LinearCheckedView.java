/*
 * Lets a LinearLayout act as a Checkable list row by forwarding each check call to its child with
 * id android.R.id.text1.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Represents an XML layout which is a LinearLayout containing android.R.id.text1
 * which is checkable.
 */
public class LinearCheckedView extends LinearLayout implements Checkable {

  public LinearCheckedView(Context context) {
    super(context);
  }

  public LinearCheckedView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public boolean isChecked() {
    // The child is looked up on every call, not cached; this throws NullPointerException if no
    // such child exists, or ClassCastException if it isn't Checkable.
    Checkable view = (Checkable) findViewById(android.R.id.text1);
    return view.isChecked();
  }

  public void setChecked(boolean checked) {
    Checkable view = (Checkable) findViewById(android.R.id.text1);
    view.setChecked(checked);
  }

  public void toggle() {
    Checkable view = (Checkable) findViewById(android.R.id.text1);
    view.toggle();
  }
}
