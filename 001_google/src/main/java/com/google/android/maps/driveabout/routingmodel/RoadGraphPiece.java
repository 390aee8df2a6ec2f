package com.google.android.maps.driveabout.routingmodel;

import com.google.android.maps.driveabout.model.Polyline;
import com.google.android.maps.driveabout.model.Tile;
import com.google.android.maps.driveabout.model.TileCoords;
import com.google.android.maps.driveabout.model.VarInt;
import com.google.android.maps.driveabout.util.ByteArrayDataInput;
import com.google.common.Clock;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The road graph of one tile (zoom {@link RoadGraph#ROAD_GRAPH_TILE_ZOOM}): its directed segments
 * and the arcs between them. A road crossing the tile edge is a segment stored in both tiles,
 * flagged as leaving the region in one and entering it in the other.
 */
public class RoadGraphPiece implements Tile {
  private static final String[] NO_COPYRIGHTS = {};

  private final TileCoords mCoords;
  private final int mDataVersion;
  private final Segment[] mSegments;
  /** The bytes this piece was read from, which {@link #pack} writes back. */
  private final byte[] mData;

  private RoadGraphPiece(TileCoords coords, int dataVersion, Segment[] segments, byte[] data) {
    mCoords = coords;
    mDataVersion = dataVersion;
    mSegments = segments;
    mData = data;
  }

  /**
   * Reads a road graph tile. Numbers are big-endian, VarInt is {@link VarInt}, strings are
   * DataOutput.writeUTF:
   * <pre>
   *   int32 data version, VarInt segment count, then per segment:
   *     polyline as Polyline.pack2D writes it, relative to coords (in stored order),
   *     VarInt name count, per name: short text, full text ("": none), boolean exit number,
   *     VarInt flags (1 leaves region, 2 enters region, 4 polyline stored reversed),
   *     VarInt cost in ms, VarInt usage (Segment.USAGE_*), VarInt priority (Segment.PRIORITY_*),
   *     VarInt arc count, per arc: VarInt index of the next segment in this tile, VarInt cost.
   * </pre>
   * A segment without names gets {@link Segment#UNKNOWN_ROAD_NAME}.
   */
  public static RoadGraphPiece unpack(TileCoords coords, byte[] data) throws IOException {
    DataInput in = new ByteArrayDataInput(data);
    int dataVersion = in.readInt();
    int count = readCount(in);
    Segment[] segments = new Segment[count];
    int[][] arcs = new int[count][];
    for (int i = 0; i < count; i++) {
      Polyline polyline = Polyline.unpack2D(in, coords);
      SegmentName[] names = new SegmentName[readCount(in)];
      for (int j = 0; j < names.length; j++) {
        String shortText = in.readUTF();
        String fullText = in.readUTF();
        names[j] = new SegmentName(shortText, fullText.length() == 0 ? null : fullText,
            in.readBoolean());
      }
      if (names.length == 0) {
        names = new SegmentName[] {Segment.UNKNOWN_ROAD_NAME};
      }
      int flags = VarInt.parse32(in);
      int cost = VarInt.parse32(in);
      int usage = VarInt.parse32(in);
      int priority = VarInt.parse32(in);
      segments[i] = new Segment(Segment.createSegmentId(coords, i), names, polyline, flags, cost,
          usage, priority);
      arcs[i] = new int[2 * readCount(in)];
      for (int j = 0; j < arcs[i].length; j++) {
        arcs[i][j] = VarInt.parse32(in);
      }
    }
    for (int i = 0; i < count; i++) {
      Arc[] segmentArcs = new Arc[arcs[i].length / 2];
      for (int j = 0; j < segmentArcs.length; j++) {
        int target = arcs[i][2 * j];
        if (target < 0 || target >= count) {
          throw new IOException("Arc to missing segment " + target + " in " + coords);
        }
        segmentArcs[j] = new Arc(segments[target], arcs[i][2 * j + 1]);
      }
      segments[i].setArcs(segmentArcs);
    }
    return new RoadGraphPiece(coords, dataVersion, segments, data);
  }

  private static int readCount(DataInput in) throws IOException {
    int count = VarInt.parse32(in);
    if (count < 0) {
      throw new IOException("Invalid count: " + count);
    }
    return count;
  }

  /** Returns the data version from the first bytes of a road graph tile, as unpack reads it. */
  public static int getDataVersionFromHeader(byte[] data) throws IOException {
    return new ByteArrayDataInput(data).readInt();
  }

  public int getNumSegments() {
    return mSegments.length;
  }

  public Segment getSegment(int i) {
    return mSegments[i];
  }

  /**
   * Returns this tile's copy of a segment that leaves a neighbouring tile: the segment here that
   * enters the region and has the same geometry. Null if there is none.
   */
  public Segment findEnteringSegment(Segment leavingSegment) {
    for (Segment segment : mSegments) {
      if (segment.entersRegion() && segment.geometryEquals(leavingSegment)) {
        return segment;
      }
    }
    return null;
  }

  @Override
  public TileCoords getCoords() {
    return mCoords;
  }

  /** Road graph tiles are replaced by data version, never by age. */
  @Override
  public boolean expired(Clock clock) {
    return false;
  }

  @Override
  public void pack(DataOutputStream out) throws IOException {
    out.write(mData);
  }

  @Override
  public int getDataVersion() {
    return mDataVersion;
  }

  @Override
  public String[] getImageryCopyrights() {
    return NO_COPYRIGHTS;
  }

  @Override
  public String[] getMapDataCopyrights() {
    return NO_COPYRIGHTS;
  }

  @Override
  public int getCopyrightYear() {
    return NO_COPYRIGHT_YEAR;
  }
}
