/*
 * Exercises the ProtoBuf runtime against the app's message types. The tests cover a framed write
 * and read of a whole message with defaults for unset fields, and reading a response one top-level
 * field at a time. They also check a byte-exact parse and re-encode of a hand-written message, and
 * an IOException for every cut that falls inside a field. Messages are built with numeric tags, so
 * these tests depend on the tag numbers of the types they use.
 */
package com.google.common.io.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protos.maps.placepage.j2me.WebReview;
import com.google.wireless.googlenav.proto.j2me.Geometry;
import com.google.wireless.googlenav.proto.j2me.Tile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import org.junit.Test;

/** Tests of the protocol buffer runtime against the app's message types. */
public class ProtoBufTest {

  /** A GEOMETRY_PROTO in the standard wire format, one top-level field per row. */
  private static final int[][] GEOMETRY_FIELDS = {
      {0x08, 0x02},
      {0x1b, 0x20, 0xac, 0x02, 0x28, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0x01,
          0x32, 0x02, 0xca, 0xfe, 0x1c},
      {0x72, 0x04, 0x08, 0x05, 0x10, 0x04},
      {0x91, 0x06, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08},
      {0x9d, 0x06, 0x01, 0x02, 0x03, 0x04}};

  /**
   * Concatenates the rows into one buffer; ByteArrayOutputStream.write keeps only the low eight
   * bits of each int, so the table can hold byte values as ints.
   */
  private static byte[] geometryBytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int[] field : GEOMETRY_FIELDS) {
      for (int b : field) {
        out.write(b);
      }
    }
    return out.toByteArray();
  }

  /**
   * Tags 2 and 3 carry the x and y tile indexes that the tests read back, and tag 4 is fixed at
   * 14; both the request and the response tests use this helper.
   */
  private static ProtoBuf tile(int x, int y) {
    ProtoBuf tile = new ProtoBuf(Geometry.MAP_TILE_PROTO);
    tile.setInt(2, x);
    tile.setInt(3, y);
    tile.setInt(4, 14);
    return tile;
  }

  /**
   * Writes through writeProtoBufToOutput, the framing that readProtoBufResponse and
   * getInputStreamForProtoBufResponse read, so each test round-trips through that framing.
   */
  private static byte[] framed(ProtoBuf proto) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ProtoBufUtil.writeProtoBufToOutput(new DataOutputStream(bytes), proto);
    return bytes.toByteArray();
  }

  @Test
  public void tileRequestReadsBackWithDefaults() throws IOException {
    ProtoBuf header = new ProtoBuf(Tile.MAP_TILE_REQUEST_HEADER);
    header.setInt(1, 256);
    header.addInt(2, 7);
    header.addInt(2, 10);
    ProtoBuf request = new ProtoBuf(Tile.MAP_TILE_REQUEST_PROTO);
    request.setProtoBuf(1, header);
    request.addProtoBuf(9, tile(5, 6));
    ProtoBuf indoor = tile(7, 8);
    indoor.setString(6, "Ebene 2 \u00fc");
    request.addProtoBuf(9, indoor);

    ProtoBuf read = ProtoBufUtil.readProtoBufResponse(Tile.MAP_TILE_REQUEST_PROTO,
        new DataInputStream(new ByteArrayInputStream(framed(request))));

    ProtoBuf readHeader = read.getProtoBuf(1);
    assertEquals(256, readHeader.getInt(1));
    assertEquals(2, readHeader.getCount(2));
    assertEquals(10, readHeader.getInt(2, 1));
    // Field 4 was never set, so has reports false while getInt returns the default declared by the
    // message type, TextSize.SMALL; field 5 likewise yields FetchType.NORMAL.
    assertFalse(readHeader.has(4));
    assertEquals(Tile.MapTileRequestHeader.TextSize.SMALL, readHeader.getInt(4));
    assertEquals(Tile.MapTileRequestHeader.FetchType.NORMAL, readHeader.getInt(5));
    assertEquals(2, read.getCount(9));
    assertEquals(8, read.getProtoBuf(9, 1).getInt(3));
    // A non-ASCII string survives the round trip, while the first tile, which never had tag 6 set,
    // returns null for it.
    assertEquals("Ebene 2 \u00fc", read.getProtoBuf(9, 1).getString(6));
    assertNull(read.getProtoBuf(9, 0).getString(6));
  }

  @Test
  public void tileResponseStreamsFieldByField() throws IOException {
    ProtoBuf response = new ProtoBuf(Tile.MAP_TILE_RESPONSE_PROTO);
    ProtoBuf header = new ProtoBuf(Tile.MAP_TILE_RESPONSE_HEADER);
    header.setInt(1, 42);
    response.setProtoBuf(1, header);
    for (int i = 0; i < 2; i++) {
      ProtoBuf data = new ProtoBuf(Tile.MAP_TILE_DATA_PROTO);
      data.setProtoBuf(1, tile(i, 3));
      data.setBytes(2, new byte[] {(byte) i});
      response.addProtoBuf(9, data);
    }

    InputStream in = ProtoBufUtil.getInputStreamForProtoBufResponse(
        new DataInputStream(new ByteArrayInputStream(framed(response))));
    // readNextProtoBuf fills a ProtoBuf made with a null type and returns the tag of the field it
    // read: 1 for the header, 9 for each data entry, and -1 once the stream ends.
    ProtoBuf readHeader = new ProtoBuf(null);
    assertEquals(1, ProtoBufUtil.readNextProtoBuf(Tile.MAP_TILE_RESPONSE_PROTO, in, readHeader));
    assertEquals(42, readHeader.getInt(1));
    // The header was written without a response code, so field 2 reads back as the declared
    // default, GENERAL_ERROR.
    assertEquals(Tile.MapTileResponseHeader.ResponseCode.GENERAL_ERROR, readHeader.getInt(2));
    for (int i = 0; i < 2; i++) {
      ProtoBuf data = new ProtoBuf(null);
      assertEquals(9, ProtoBufUtil.readNextProtoBuf(Tile.MAP_TILE_RESPONSE_PROTO, in, data));
      assertEquals(i, data.getProtoBuf(1).getInt(2));
      assertArrayEquals(new byte[] {(byte) i}, data.getBytes(2));
    }
    assertEquals(-1, ProtoBufUtil.readNextProtoBuf(Tile.MAP_TILE_RESPONSE_PROTO, in,
        new ProtoBuf(null)));
  }

  @Test
  public void handEncodedGeometryParsesAndEncodesAlike() throws IOException {
    byte[] bytes = geometryBytes();
    ProtoBuf geometry = new ProtoBuf(Geometry.GEOMETRY_PROTO).parse(bytes);

    assertEquals(2, geometry.getInt(1));
    ProtoBuf line = geometry.getProtoBuf(3);
    assertEquals(300, line.getInt(4));
    assertEquals(-1, line.getInt(5));
    assertArrayEquals(new byte[] {(byte) 0xca, (byte) 0xfe}, line.getBytes(6));
    ProtoBuf point = geometry.getProtoBuf(14);
    assertEquals(-3, point.getInt(1));
    assertEquals(2, point.getInt(2));
    assertEquals(0x0807060504030201L, geometry.getLong(98));
    assertEquals(0x04030201, geometry.getInt(99));
    // Re-encoding must return the exact input bytes, so the parse keeps both the order of the
    // fields and the encoding of each value.
    assertArrayEquals(bytes, geometry.toByteArray());
  }

  @Test
  public void webReviewReadsItsReviewNumberAsANumber() throws IOException {
    // Review number 3, crowded.
    ProtoBuf review =
        new ProtoBuf(WebReview.WEB_REVIEW_PROTO).parse(new byte[] {0x08, 0x03, 0x10, 0x01});
    // Both fields come from the same kind of encoding, yet REVIEW_NUM must read as an int and
    // CROWDED as a bool.
    assertEquals(3, review.getInt(WebReview.WebReviewProto.REVIEW_NUM));
    assertTrue(review.getBool(WebReview.WebReviewProto.CROWDED));
  }

  @Test
  public void truncatedInputThrowsIoException() {
    byte[] bytes = geometryBytes();
    // fieldEnd is the offset where the current row starts. Lengths from one past it up to one
    // short of the row's end cut the field in the middle, and cuts exactly at a row boundary are
    // skipped. For example, the first row is two bytes, so only length 1 is tried, and the second
    // row then starts at offset 2.
    int fieldEnd = 0;
    for (int[] field : GEOMETRY_FIELDS) {
      for (int length = fieldEnd + 1; length < fieldEnd + field.length; length++) {
        byte[] truncated = Arrays.copyOf(bytes, length);
        // The message names the failing length, so a failure shows which cut parsed without error.
        assertThrows("length " + length, IOException.class,
            () -> new ProtoBuf(Geometry.GEOMETRY_PROTO).parse(truncated));
      }
      fieldEnd += field.length;
    }
  }
}
