/*
 * Writes road graph tile bytes by hand with PieceWriter and reads them back through
 * RoadGraphPiece.unpack, checking segment geometry, names, arcs and the data version in the
 * header. One test links two side-by-side tiles: the segment flagged as leaving the west tile is
 * matched to the east tile's entering segment with the same points, not to the other one.
 * PieceWriter writes the header first and then each segment in call order, so the segment indices
 * used as arc targets follow that order.
 */
package com.google.android.maps.driveabout.routingmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VarInt;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Road graph tiles written in the layout RoadGraphPiece.unpack documents. */
public class RoadGraphPieceTest {
  /**
   * Side-by-side zoom 14 tiles; x 101 lies directly east of x 100.
   */
  private static final TileCoords WEST = new TileCoords(14, 100, 200);
  private static final TileCoords EAST = new TileCoords(14, 101, 200);
  /** A lies in the west tile, B on the edge the tiles share, C in the east tile. */
  private static final Point A = new Point(EAST.getXOffset() - 320, EAST.getYOffset() + 160);
  private static final Point B = new Point(EAST.getXOffset(), EAST.getYOffset() + 160);
  private static final Point C = new Point(EAST.getXOffset() + 160, EAST.getYOffset() + 160);

  @Test
  public void unpacksSegmentsNamesAndArcs() throws IOException {
    // Segment 0 is Main St with one arc costing 250 to segment 1; segment 1 is stored from C to B
    // with the reversed flag, so its first vertex reads back as B.
    byte[] data = new PieceWriter(WEST, 2)
        .segment(new Point[] {A, B}, "Main St", 0, 1, 250)
        .segment(new Point[] {C, B}, null, Segment.FLAG_POLYLINE_REVERSED, -1, 0)
        .toByteArray();
    RoadGraphPiece piece = RoadGraphPiece.unpack(WEST, data);
    // The version is the leading int that PieceWriter writes.
    assertEquals(7, RoadGraphPiece.getDataVersionFromHeader(data));
    assertEquals(2, piece.getNumSegments());
    Segment main = piece.getSegment(0);
    Segment next = piece.getSegment(1);
    assertEquals("Main St", main.getName(0).getFullText());
    // A segment written with no names answers with the shared UNKNOWN_ROAD_NAME object.
    assertSame(Segment.UNKNOWN_ROAD_NAME, next.getName(0));
    assertEquals(B, next.getVertex(0));
    assertEquals(1, main.getNumArcs());
    assertEquals(250, main.getArc(0).getCost());
    // Arc target index 1 resolves to the segment object itself.
    assertSame(next, main.getArc(0).getEndPoint(null));
  }

  @Test
  public void leavingSegmentIsFoundEnteringTheNeighbouringTile() throws IOException {
    RoadGraphPiece west = RoadGraphPiece.unpack(WEST, new PieceWriter(WEST, 1)
        .segment(new Point[] {A, C}, null, Segment.FLAG_LEAVES_REGION, -1, 0).toByteArray());
    RoadGraphPiece east = RoadGraphPiece.unpack(EAST, new PieceWriter(EAST, 2)
        .segment(new Point[] {B, C}, null, Segment.FLAG_ENTERS_REGION, -1, 0)
        .segment(new Point[] {A, C}, null, Segment.FLAG_ENTERS_REGION, -1, 0).toByteArray());
    // Of the two entering segments, only the one running from A to C, like the leaving one, is
    // returned.
    assertSame(east.getSegment(1), east.findEnteringSegment(west.getSegment(0)));
    // The west piece has no entering segment, so nothing matches.
    assertNull(west.findEnteringSegment(west.getSegment(0)));
  }

  @Test(expected = IOException.class)
  public void truncatedHeaderIsRejected() throws IOException {
    // Two bytes cannot hold the four-byte version int.
    RoadGraphPiece.getDataVersionFromHeader(new byte[2]);
  }

  /** Writes a road graph tile of data version 7 in the layout RoadGraphPiece.unpack reads. */
  private static final class PieceWriter {
    /**
     * mOut writes into mBytes, which toByteArray copies out.
     */
    private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
    private final DataOutputStream mOut = new DataOutputStream(mBytes);
    private final TileCoords mCoords;

    /**
     * Header: version 7 as a big-endian int, then the segment count as a varint; nothing here
     * checks the count against the segment() calls that follow.
     */
    PieceWriter(TileCoords coords, int numSegments) throws IOException {
      mCoords = coords;
      mOut.writeInt(7);
      VarInt.write32(mOut, numSegments);
    }

    /** Adds a segment of priority 3 costing 1000 ms, with an arc unless arcTarget is negative. */
    PieceWriter segment(Point[] stored, String name, int flags, int arcTarget, int arcCost)
        throws IOException {
      // coords holds three ints per point for from3DVertexCoords; pack2D is given the tile, so the
      // polyline is written for that tile.
      int[] coords = new int[3 * stored.length];
      for (int i = 0; i < stored.length; i++) {
        stored[i].getComponents(coords, i);
      }
      Polyline.from3DVertexCoords(coords).pack2D(mCoords, mOut);
      // Name count, then for each name its text, an empty second string and a false flag.
      VarInt.write32(mOut, name == null ? 0 : 1);
      if (name != null) {
        mOut.writeUTF(name);
        mOut.writeUTF("");
        mOut.writeBoolean(false);
      }
      // Flags, cost 1000, usage and priority, each as a varint.
      for (int value : new int[] {flags, 1000, Segment.USAGE_NORMAL, Segment.PRIORITY_LOCAL}) {
        VarInt.write32(mOut, value);
      }
      // Arc count 0 or 1, then the target segment index and the cost.
      VarInt.write32(mOut, arcTarget < 0 ? 0 : 1);
      if (arcTarget >= 0) {
        VarInt.write32(mOut, arcTarget);
        VarInt.write32(mOut, arcCost);
      }
      return this;
    }

    byte[] toByteArray() {
      return mBytes.toByteArray();
    }
  }
}
