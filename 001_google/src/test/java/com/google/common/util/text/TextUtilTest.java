/*
 * Checks three text paths: a destination Waypoint turned into a URI by
 * IntentUriParser.buildDestinationUri and parsed back, TextUtil.formatMessage filling numbered
 * placeholders, and distance strings built from the Messages table.
 */
package com.google.common.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.driveabout.app.IntentUriParser;
import com.google.android.maps.driveabout.model.GeoPoint;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.googlenav.Messages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {
  @Test
  public void destinationUriKeepsPointAndAddressLines() {
    // The address comes back with two lines, Springfield second, so the empty middle line of the
    // sent address is not kept.
    Waypoint sent = new Waypoint("1 Main St\n\nSpringfield", new GeoPoint(-250000, 1500000),
        null, null);
    IntentUriParser parser = new IntentUriParser(
        IntentUriParser.buildDestinationUri(sent, 0, null).toString());
    assertTrue(parser.parse());
    Waypoint destination = parser.getDestination();
    assertEquals(new GeoPoint(-250000, 1500000), destination.getPoint());
    assertEquals(2, destination.getAddress().numLines());
    assertEquals("Springfield", destination.getAddress().getLine(1));
  }

  @Test
  public void formatMessageFillsPlaceholdersOnce() {
    // Placeholders are filled in one pass. {1} becomes the literal {0}, which is not filled again,
    // and {2} has no argument, so it stays as written.
    assertEquals("hl=en&did={0}&x={2}",
        TextUtil.formatMessage("hl={0}&did={1}&x={2}", new String[] {"en", "{0}"}));
  }

  @Test
  public void scaleBarTextsComeFromMessageTable() {
    assertEquals("200 m",
        TextUtil.formatMessage(Messages.get(Messages.DISTANCE_FORMAT_METERS), "200"));
    assertEquals("2 mi", TextUtil.formatMessage(Messages.get(Messages.DISTANCE_FORMAT_MILES), "2"));
    assertEquals("", Messages.get(Messages.ABOUT_MENU_ITEM));
  }
}
