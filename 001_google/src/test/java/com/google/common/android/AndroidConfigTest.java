/*
 * Checks what the persistent store of AndroidConfig keeps when a new AndroidConfig is made on the
 * same context. Feature restriction ranges, and a preference written before savePreferences, are
 * both read back. A preference written only after that call is gone. The S2 range runs from
 * Long.MIN_VALUE to Long.MAX_VALUE, so any map point lies inside it and the navigation check must
 * pass.
 */
package com.google.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.common.Config;
import com.google.common.StaticUtil;
import com.google.googlenav.ClientFeatureRestrictions;
import com.google.googlenav.map.MapPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidConfigTest {
  @Test
  public void savedDataSurvivesNewConfig() {
    Context context = RuntimeEnvironment.getApplication();
    Config.setConfig(new AndroidConfig(context));
    new ClientFeatureRestrictions().setFeatureS2RangesForTest(
        ClientFeatureRestrictions.NAVIGATION_FEATURE, new long[] {Long.MIN_VALUE, Long.MAX_VALUE},
        true);
    StaticUtil.savePreferenceAsString("CurrentAccountName", "a@b");
    Config.getInstance().getPersistentStore().savePreferences();
    // Written after savePreferences, so the next config must not see it.
    StaticUtil.savePreferenceAsString("Unsaved", "x");

    Config.setConfig(new AndroidConfig(context));
    ClientFeatureRestrictions restrictions = new ClientFeatureRestrictions();
    assertTrue(restrictions.readRestrictionData());
    assertTrue(restrictions.isFeatureAllowedForMapPoint(
        ClientFeatureRestrictions.NAVIGATION_FEATURE, new MapPoint(37422000, -122084000), false));
    assertEquals("a@b", StaticUtil.readPreferenceAsString("CurrentAccountName"));
    assertNull(StaticUtil.readPreferenceAsString("Unsaved"));
  }
}
