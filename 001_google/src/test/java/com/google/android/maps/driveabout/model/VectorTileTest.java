/*
 * Builds a road, an area and a point of interest with their styles, packs them by hand with a tile
 * header into bytes, and checks what VectorTile.unpack reads back. It checks the header values,
 * each feature's fields and geometry, and the feature iterator's mark and reset. The header is
 * written field by field, then the style table, a feature count, and each feature preceded by its
 * type byte. The second test gives unpack a byte table that it must reject with an IOException.
 */
package com.google.android.maps.driveabout.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A tile written in the layout VectorTile.unpack documents is read back into the model. */
public class VectorTileTest {
  private static final TileCoords COORDS = new TileCoords(14, 8000, 5000);
  /** At zoom 14 tile positions are stored in steps of 16 world units. */
  private static final int X = COORDS.getXOffset();
  private static final int Y = COORDS.getYOffset();

  @Test
  public void unpacksRoadAreaAndPointOfInterest() throws IOException {
    StyleTable styles = new StyleTable();
    Style roadStyle = styles.addStyleForTesting(
        new Style(0, new int[0], new int[] {0xff0000ff}, new float[] {2.5f}, 0xff000000, 12));
    Style areaStyle = styles.addStyleForTesting(
        new Style(0, new int[] {0xff00ff00}, new int[0], new float[0], 0xff111111, 10));
    // All offsets are multiples of 16 (160, 320 and 1600 here; 96, 48 and 64 below), so positions
    // come back unchanged and compare equal after unpacking.
    Polyline centerline =
        Polyline.from3DVertexCoords(new int[] {X + 160, Y + 320, 0, X + 1600, Y + 320, 0});
    Road road = new Road(centerline, new String[] {"Main St"}, new String[] {""}, roadStyle,
        Road.PRIORITY_LOCAL, 3, Road.ATTRIBUTE_TUNNEL, new int[] {0});
    TriangleList triangles =
        TriangleList.from2DVertexCoords(new int[] {X, Y, X + 320, Y, X, Y + 320});
    Area area = new Area(triangles, null, "Park", new Point(X + 96, Y + 96), areaStyle, 2, 0,
        new int[0]);
    PointOfInterest poi = new PointOfInterest(COORDS, new Point(X + 48, Y + 64), "Cafe", "12",
        "Open late", "cafe-1", "Sponsor", roadStyle, 5, 0, new int[] {0});

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(42);
    VarInt.write32(out, 0);
    out.writeShort(2011);
    VarInt.write32(out, 0);
    writeString(out, "Map data A");
    out.writeByte(8);
    writeString(out, "Provider A");
    styles.pack(out);
    // The feature count, 3, matches the loop, and each feature's type is written first so that
    // unpack knows which kind to read.
    VarInt.write32(out, 3);
    for (Feature feature : new Feature[] {road, area, poi}) {
      out.writeByte(feature.getType());
      feature.pack(COORDS, out);
    }

    VectorTile tile = VectorTile.unpack(COORDS, bytes.toByteArray(), 10);
    assertEquals(42, tile.getDataVersion());
    assertEquals(2011, tile.getCopyrightYear());
    assertArrayEquals(new String[] {"Map data A"}, tile.getMapDataCopyrights());
    assertArrayEquals(new String[] {"Provider A"}, tile.getFeatureProviders());
    assertEquals(-1, tile.getExpirationTime());

    Road r = (Road) tile.getFeature(0);
    assertEquals("Main St", r.getName(0));
    assertEquals(centerline, r.getCenterline());
    // Styles come back by value: the stroke and fill colours match what was packed.
    assertEquals(0xff0000ff, r.getStyle().getStrokeColor(0));
    assertTrue(r.hasAttribute(Road.ATTRIBUTE_TUNNEL));
    Area a = (Area) tile.getFeature(1);
    assertEquals("Park", a.getName());
    assertEquals(triangles, a.getTriangleList());
    assertEquals(new Point(X + 96, Y + 96), a.getNamePosition());
    assertEquals(0xff00ff00, a.getStyle().getFillColor(0));
    PointOfInterest p = (PointOfInterest) tile.getFeature(2);
    assertEquals("Cafe", p.getName());
    assertEquals(12, p.getIconIndex());
    assertEquals("Sponsor", p.getSponsorName());
    assertEquals(new Point(X + 48, Y + 64), p.getLocation());

    // After mark, two calls to next and a reset, peek returns the first feature again, the very
    // object that getFeature(0) gave.
    VectorTile.FeatureIterator itr = tile.getFeatureIterator();
    itr.mark();
    itr.next();
    itr.next();
    itr.reset();
    assertSame(r, itr.peek());
  }

  @Test(expected = IOException.class)
  public void unknownFeatureTypeIsRejected() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(1);
    out.write(new byte[] {0, 0, 0, 0, 0, 8, 0, 0, 1, 99});
    VectorTile.unpack(COORDS, bytes.toByteArray(), 10);
  }

  /**
   * Writes a one-element string list: a count of 1, then the string in modified UTF-8; the header
   * assertions read these back as single-entry arrays.
   */
  private static void writeString(DataOutputStream out, String s) throws IOException {
    VarInt.write32(out, 1);
    out.writeUTF(s);
  }
}
