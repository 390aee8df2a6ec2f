/*
 * Checks that the package's launcher intent resolves to DestinationActivity and that its first row
 * is the from-map entry. Clicking that row must start NavigationActivity and finish the picker.
 * The started intent's data string is parsed back with IntentUriParser to check that it asks for
 * free drive.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's destination picker: its menu list, and driving with the map from it. */
@RunWith(RobolectricTestRunner.class)
public class DestinationActivityTest {
  @Test
  public void launcherShowsTheMenuAndFromMapStartsFreeDrive() {
    // setPackage limits resolution to this app's own manifest, so only its launcher activity can
    // match.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    assertEquals(DestinationActivity.class.getName(), RuntimeEnvironment.getApplication()
        .getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
    DestinationActivity activity =
        Robolectric.buildActivity(DestinationActivity.class, launcher).setup().get();

    ListView list = activity.getListView();
    // getView with a null convert view inflates a fresh row, and the label is looked up inside it
    // by R.id.text1.
    TextView firstRow = list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
    assertEquals(activity.getString(R.string.destination_main_menu_from_map), firstRow.getText());
    // performItemClick goes through the list's item click listener, as a real tap would.
    shadowOf(list).performItemClick(0);

    // getNextStartedActivity returns the intent the click handed to startActivity.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
    IntentUriParser parser = new IntentUriParser(started.getDataString());
    assertTrue(parser.parse());
    assertEquals(IntentUriParser.INTENT_TYPE_FREE_DRIVE, parser.getIntentType());
    assertTrue(activity.isFinishing());
  }
}
