/*
 * Shows the preference screen stored under the "DriveAbout" shared preferences, and enables or
 * disables the one-button RMI preference depending on whether a trigger key exists and whether RMI
 * is allowed at the last known location. Lifecycle and key events are forwarded to a
 * CommonActivityEventHandler after the framework's own handling.
 */
package com.google.android.maps.driveabout.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.google.android.maps.driveabout.app.R;

/**
 * Implements the settings screen where a user can change preferences.
 */
public class SettingsActivity extends PreferenceActivity {
  private final CommonActivityEventHandler mCommonHandler = new CommonActivityEventHandler();
  
  public void onCreate(Bundle savedInstanceState) {      
    super.onCreate(savedInstanceState);
    
    mCommonHandler.onCreate(this);
    
    DialogManager dialogManager = new DialogManager(this);
    
    // The name must be set before the preferences are inflated so that they read and write this
    // file instead of the default one.
    getPreferenceManager().setSharedPreferencesName("DriveAbout");
    addPreferencesFromResource(R.xml.preferences);

    RmiPreference oneButtonRmiPref = (RmiPreference)findPreference(
        "OneButtonRmi");
    if (oneButtonRmiPref != null) {
      // A missing trigger key is checked before the location rule, and only when both pass is the
      // preference enabled and given the dialog manager.
      if (!RmiPreference.hasTriggerKey(this)) {
        oneButtonRmiPref.setEnabled(false);
        oneButtonRmiPref.setSummary(R.string.one_click_rmi_not_supported);
      } else if (!NavigationApplicationDelegate.getInstance()
          .isRmiAllowedAtLastKnownLocation(this)) {
        oneButtonRmiPref.setEnabled(false);
        oneButtonRmiPref.setSummary(R.string.rmi_business_rule_prohibited);
      } else {
        String summaryText = RmiPreference.getTriggerButtonSummaryText(this);
        oneButtonRmiPref.setEnabled(true);
        oneButtonRmiPref.setSummary(summaryText);
        oneButtonRmiPref.setDialogManager(dialogManager);
      }
    }
  }
  
  protected void onDestroy() {
    super.onDestroy();
    mCommonHandler.onDestroy();
  }
  
  protected void onResume() {
    super.onResume();
    mCommonHandler.onResume();
  }
  
  protected void onPause() {
    super.onPause();
    mCommonHandler.onPause();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // The common handler sees each key first, and the superclass gets it only when the handler
    // returns false.
    return  mCommonHandler.onKeyDown(keyCode, keyEvent) ||
        super.onKeyDown(keyCode, keyEvent);
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
    return mCommonHandler.onKeyUp(keyCode, keyEvent) ||
        super.onKeyUp(keyCode, keyEvent);
  }
}
