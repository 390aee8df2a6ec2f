/*
 * Shows a dialog with an action, a title and an optional description, address and phone number,
 * whose background fills as a countdown runs and which reports accept to the listener when it is
 * full. Callers set content with update and then optionally setBusinessInfo, because onStart
 * copies those fields into the views. startCountDown then re-checks the elapsed time every 30 ms
 * through the dialog view. Either button, a back-cancel or stopCountDown sets the timeout to zero,
 * which ends polling at the next check.
 */
package com.google.android.maps.driveabout.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A time out dialog that will automatically accept after a given period of
 * time. The dialog can also be cancelled by the user pressing one of the 
 * buttons.
 * 
 * The user can stop the counting down at any time.
 */
public class TimeoutDialog extends Dialog {
  
  private final static String TAG = "TimeoutDialog";
  
  /**
   * Listener for TimeoutDialog events.
   */
  public interface TimeoutListener {
    /**
     * User cancelled the dialog. Same as pressing the back button.
     */
    public void onCancel();
    
    /**
     * User hit the cancel button.
     */
    public void onCancelButton();
    
    /**
     * User hit the ok button or the countdown timed out.
     */
    public void onAccept();
  }
  
  private String mAction;
  private String mTitle;
  private String mDescription;
  private String mAddress;
  private String mPhoneNumber;
  private int mIconId;
  private int mGoButtonTextRes;
  private long mStartTime;
  /**
   * Zero means no countdown is running. Every stop path sets it to zero, and updateCountdownLevel
   * checks it before doing anything.
   */
  private int mTimeoutMillis = 0;
  private CountdownDrawable mCountdownBackground;
  private TimeoutListener mTimeoutListener;
  private Button mCancelButton;
  private Button mGoButton;
  private ImageView mIcon;
  private View mDialogView;
  private LinearLayout mMainView;
  private TextView mActionText;
  private TextView mTitleText;
  private TextView mDescriptionText;
  private LinearLayout mAddressLayout;
  private TextView mAddressText;
  private TextView mPhoneNumberText;

  public TimeoutDialog(Context context) {
    super(context, R.style.dialog);
  }

  /**
   * Set the parameters for the timeout dialog.
   * 
   * @param action
   * @param title
   * @param description
   * @param iconId
   * @param goButtonTextRes
   */
  public void update(String action, String title, String description,
      int iconId, int goButtonTextRes) {
    mAction = action;
    mTitle = title;
    mDescription = description;
    mIconId = iconId;
    mGoButtonTextRes = goButtonTextRes;
    // update clears the business info, so setBusinessInfo must come after update for the address
    // and phone number to appear.
    mAddress = null;
    mPhoneNumber = null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.timeout_dialog);
    mMainView = (LinearLayout) findViewById(R.id.timeout_dialog_main_view);
    // Both fields point to the same view; mMainView is kept as a LinearLayout so updateLayout can
    // change its layout params.
    mDialogView = findViewById(R.id.timeout_dialog_main_view);
    mActionText = (TextView) findViewById(R.id.timeout_dialog_action);
    mTitleText = (TextView) findViewById(R.id.timeout_dialog_title);
    mDescriptionText = (TextView) findViewById(R.id.timeout_dialog_description);
    mAddressLayout = (LinearLayout) findViewById(R.id.timeout_dialog_address_layout);
    mAddressText = (TextView) findViewById(R.id.timeout_dialog_address);
    mPhoneNumberText = (TextView) findViewById(R.id.timeout_dialog_phone_number);
    mIcon = (ImageView) findViewById(R.id.timeout_dialog_icon);
    mCancelButton = (Button) findViewById(R.id.timeout_dialog_cancel);
    mCancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Zeroing the timeout before calling the listener stops the pending countdown check, so
        // onAccept cannot also fire after the user has chosen.
        mTimeoutMillis = 0;
        if (null != mTimeoutListener) {
          mTimeoutListener.onCancelButton();
        }
      }
    });
    mGoButton = (Button) findViewById(R.id.timeout_dialog_go);
    mGoButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        mTimeoutMillis = 0;
        if (null != mTimeoutListener) {
          mTimeoutListener.onAccept();
        }
      }
    });
    setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        mTimeoutMillis = 0;
        if (null != mTimeoutListener) {
          mTimeoutListener.onCancel();
        }
      }
    });
    mCountdownBackground = new CountdownDrawable(getContext());
    // The drawable's level, from 0 to 10000, is set by updateCountdownLevel and shows how much of
    // the countdown has elapsed.
    mDialogView.setBackgroundDrawable(mCountdownBackground);
  }

  @Override
  protected void onStart() {
    mIcon.setImageResource(mIconId);
    mGoButton.setText(mGoButtonTextRes);
    
    if (TextUtils.isEmpty(mAction)) {
      Log.e(TAG, "error: no action text");
      mActionText.setText("");
    } else {
      mActionText.setText(Html.fromHtml("<b>" + mAction + "</b>"));
    }
    
    mTitleText.setText(mTitle);
    // The title stays on one line only when a description line is shown below it.
    mTitleText.setSingleLine(mDescription != null);
    
    mDescriptionText.setText(mDescription);
    mDescriptionText.setVisibility(mDescription == null ? View.GONE : View.VISIBLE);
    
    mAddressText.setText(mAddress);
    // Only null hides the address row; an empty string still shows it.
    mAddressLayout.setVisibility(mAddress == null ? View.GONE : View.VISIBLE);
    
    mPhoneNumberText.setText(mPhoneNumber);
    mPhoneNumberText.setVisibility(mPhoneNumber == null ? View.GONE : View.VISIBLE);
  }

  public void setBusinessInfo(String address, String phoneNumber) {
    mAddress = address;
    mPhoneNumber = phoneNumber;
  }
  
  /**
   * Needs onCreate to have run, since it uses the countdown drawable and the dialog view. A
   * timeout of 0 starts nothing and never calls onAccept.
   */
  public void startCountDown(int timeoutMillis,
      TimeoutListener timeoutListener) {
    mTimeoutMillis = timeoutMillis;
    mStartTime = SystemClock.elapsedRealtime();
    mTimeoutListener = timeoutListener;
    updateCountdownLevel();
  }

  private void updateCountdownLevel() {
    // Check for cancel
    if (0 == mTimeoutMillis) {
      return;
    }
    int dt = (int) (SystemClock.elapsedRealtime() - mStartTime);
    // For example, with a 5000 ms timeout and dt = 1250, the level is 2500. Once dt reaches 5000,
    // the level is at least 10000.
    int level = (int) (10000.0f * (dt / (float) mTimeoutMillis));
    mCountdownBackground.setLevel(level);
    // At full level onAccept is called and no further check is posted, so it fires once for this
    // countdown.
    if (level >= 10000) {
      if (null != mTimeoutListener) {
        mTimeoutListener.onAccept();
      }
    } else {
      // The check is re-posted on the view's message queue about every 30 ms until it times out or
      // is stopped.
      mDialogView.postDelayed(new Runnable() {
        public void run() {
          updateCountdownLevel();
        }
      }, 30);
    }
  }

  public void stopCountDown() {
    // The next check sees zero and returns, leaving the background at its last level.
    mTimeoutMillis = 0;
  }

  public void updateLayout() {
    if (mMainView != null) {
      Resources r = getContext().getResources();
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMainView.getLayoutParams();
      // Pushes the dialog below the search box height. This has effect only after onCreate and
      // relies on the parent giving FrameLayout params.
      layoutParams.topMargin = (int) r.getDimension(R.dimen.search_box_height);
      mMainView.setLayoutParams(layoutParams);
    }
  }
  
  @Override
  public boolean onSearchRequested() {
    // Returning false keeps the search key from starting a search while the dialog is up.
    return false;
  }
}
