/*
 * Shows one route step as a list row: a turn icon, the step text, an optional line giving the
 * distance to the next step, and the step's notes. update rebuilds all of this whenever the step
 * or the distance units change, and again when handleResource is called.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.driveabout.nav.Maneuvers;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.store.Resource;
import com.google.android.maps.driveabout.store.ResourceListener;
import com.google.android.maps.driveabout.app.R;

/**
 * Custom view for an item in the directions list
 */
public class DirectionsListItem extends FrameLayout implements ResourceListener {

  /**
   * Starts at 0 until setDistanceUnits supplies a value.
   */
  private int mDistanceUnits;
  private ImageView mTurnIcon;
  private TextView mText;
  private TextView mContinueText;
  private TextView mNoteText;
  private TextFormatter mTextFormatter;
  private Step mStep;
  
  public DirectionsListItem(Context context) {
    super(context);
    init(context);
  }

  public DirectionsListItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public Step getStep() {
    return mStep;
  }
  
  public void setStep(Step step) {
    // Passing the same step object skips the rebuild.
    if (step != mStep) {
      mStep = step;
      update();
    }
  }

  /**
   * Sets the distance units to use to format the distance to continue from a step.
   */
  public void setDistanceUnits(int value) {
    // update reads mStep, so a step must be set before the units change; the adapter calls setStep
    // first.
    if (value != mDistanceUnits) {
      mDistanceUnits = value;
      update();
    }
  }

  public void setHighlighted(boolean isHighlighted) {
    // Only the highlighted row gets a background colour; the others have their background removed.
    if (isHighlighted) {
      setBackgroundColor(getContext().getResources().getColor(R.color.highlight_background));
    } else {
      setBackgroundDrawable(null);
    }
  }

  private void init(Context context) {
    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.directions_list_item, this, true);
    mText = (TextView) findViewById(R.id.directionsText);
    mContinueText = (TextView) findViewById(R.id.continueText);
    mNoteText = (TextView) findViewById(R.id.noteText);
    mTurnIcon = (ImageView) findViewById(R.id.directionsDrawable);
    mTextFormatter = TextFormatter.getInstance();
  }
  
  private void update() {
    mTurnIcon.setImageDrawable(Maneuvers.getDrawable(getContext(), mStep));
    ViewUtil.setTextIfContentChanged(mText, mTextFormatter.formatStep(mStep, this));
    
    if (mStep.getNextStep() != null) {
      // The continue line shows the next step's distance from its previous step, which is the
      // distance from this step to the next.
      ViewUtil.setTextIfContentChanged(mContinueText, mTextFormatter.formatContinueForDistance(
          mStep.getNextStep().getDistanceFromPrevStepMeters(), mDistanceUnits));
      mContinueText.setVisibility(View.VISIBLE);
    } else {
      // The last step has no next step, so its continue line is removed from the layout.
      mContinueText.setVisibility(View.GONE);
    }
    
    // Notes are joined with newlines, and the builder keeps any spans that formatNote returns.
    SpannableStringBuilder noteText = new SpannableStringBuilder();
    for (Step.Note note : mStep.getNotes()) {
      if (noteText.length() > 0) {
        noteText.append('\n');
      }
      noteText.append(mTextFormatter.formatNote(note));
    }
    // With no notes the view is hidden, not cleared, so its old text stays but is not shown.
    if (noteText.length() > 0) {
      ViewUtil.setTextIfContentChanged(mNoteText, noteText);
      mNoteText.setVisibility(View.VISIBLE);
    } else {
      mNoteText.setVisibility(View.GONE);
    }    
  }

  /**
   * post queues the rebuild on the view's message queue rather than running it on the caller's
   * thread.
   */
  public void handleResource(Resource res) {
    // Update on the UI thread
    post (new Runnable() {
      public void run() {
        update();
      }});
  }
}
