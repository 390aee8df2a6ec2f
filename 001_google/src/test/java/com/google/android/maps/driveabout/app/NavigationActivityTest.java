/*
 * Robolectric checks of how NavigationActivity is declared and how it first starts: both link
 * forms must resolve to it through the PackageManager, and creating it on a fresh install must
 * show the disclaimer text.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** NavigationActivity as the manifest declares it: the links it opens and its first screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
  private static final String DESTINATION = "google.navigation:q=Mill+Road";

  @Test
  public void navigationAndWebMapsLinksOpenIt() {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    for (String uri : new String[] {DESTINATION, "http://maps.google.com/?nav=1&daddr=Mill+Road"}) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
      // The URI is the assertion message, so a failure names the link form that did not resolve.
      assertEquals(uri, NavigationActivity.class.getName(),
          pm.resolveActivity(intent, 0).activityInfo.name);
    }
  }

  @Test
  public void firstStartShowsTheDisclaimer() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DESTINATION));
    // Only create() runs, so the disclaimer dialog must already exist before start or resume.
    NavigationActivity activity =
        Robolectric.buildActivity(NavigationActivity.class, intent).create().get();
    TextView body = ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer);
    assertEquals(activity.getString(R.string.disclaimer_text), body.getText().toString());
  }
}
