/*
 * Builds SettingsActivity and checks that the preference under "OneButtonRmi" is an RmiPreference,
 * disabled, with the not-supported summary.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen shows its preferences, the quick report one off without a trigger key. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  @Test
  public void showsQuickReportsDisabledWithoutTriggerKey() {
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    Preference preference = activity.findPreference("OneButtonRmi");
    assertTrue(preference instanceof RmiPreference);
    // With no trigger key present in the test environment, the preference cannot be enabled.
    assertFalse(preference.isEnabled());
    assertEquals(activity.getString(R.string.one_click_rmi_not_supported),
        preference.getSummary());
  }
}
