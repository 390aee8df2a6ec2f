// Part of the stand-in for the navigation data server (see StubServer): request type 73.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.map.MapPoint;
import com.google.googlenav.map.S2Util;
import com.google.wireless.googlenav.proto.j2me.Clientfeaturerestrictions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Answers client feature restrictions (73): every feature asked for is allowed inside the data's
 * area (its bounds plus a margin), given as ranges of S2 leaf cell ids. A feature whose version
 * the client already has gets no data again.
 */
public class ClientFeatureRestrictionsHandler implements RequestHandler {
  private static final int SAMPLES = 64;

  private final byte[] mRanges;
  private final int mVersion;

  public ClientFeatureRestrictionsHandler(AreaData area) {
    mRanges = coverArea(area);
    mVersion = Arrays.hashCode(mRanges) & Integer.MAX_VALUE;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBuf in = ProtoBufUtil.readProtoBufResponse(
        Clientfeaturerestrictions.FEATURE_RESTRICTIONS_REQUEST_PROTO, request);
    ProtoBuf out =
        new ProtoBuf(Clientfeaturerestrictions.FEATURE_RESTRICTIONS_RESPONSE_PROTO);
    for (int i = 0; i < in.getCount(1); i++) {
      ProtoBuf asked = in.getProtoBuf(1, i);
      ProtoBuf feature = new ProtoBuf(Clientfeaturerestrictions.CLIENT_FEATURE_PROTO);
      feature.setInt(1, asked.getInt(1));
      feature.setInt(2, mVersion);
      if (asked.getInt(2) != mVersion) {
        ProtoBuf restrictions =
            new ProtoBuf(Clientfeaturerestrictions.FEATURE_RESTRICTIONS_PROTO);
        restrictions.setBytes(1, mRanges);
        feature.setProtoBuf(3, restrictions);
      }
      out.addProtoBuf(1, feature);
    }
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }

  /**
   * Covers the area with S2 cells about a quarter of its size, found by sampling a grid, and
   * returns their leaf id ranges, merged, as pairs of little-endian first and last ids.
   */
  private static byte[] coverArea(AreaData area) {
    int marginE6 = Math.max(10000, (area.mMaxLatE6 - area.mMinLatE6) / 5);
    int minLat = area.mMinLatE6 - marginE6;
    int minLng = area.mMinLngE6 - marginE6;
    double latSpan = area.mMaxLatE6 + marginE6 - minLat;
    double lngSpan = area.mMaxLngE6 + marginE6 - minLng;
    int level = (int) Math.min(30, Math.floor(Math.log(360e6 / Math.max(latSpan, lngSpan))
        / Math.log(2)));
    long lsb = 1L << (2 * (30 - level));
    TreeSet<Long> cells = new TreeSet<Long>(Long::compareUnsigned);
    for (int i = 0; i <= SAMPLES; i++) {
      for (int j = 0; j <= SAMPLES; j++) {
        long leaf = S2Util.toS2CellId(new MapPoint((int) (minLat + latSpan * i / SAMPLES),
            (int) (minLng + lngSpan * j / SAMPLES)));
        cells.add((leaf & -lsb) | lsb);
      }
    }
    ArrayList<long[]> ranges = new ArrayList<long[]>();
    for (long cell : cells) {
      long[] last = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
      if (last != null && last[1] + 1 == cell - (lsb - 1)) {
        last[1] = cell + (lsb - 1);
      } else {
        ranges.add(new long[] {cell - (lsb - 1), cell + (lsb - 1)});
      }
    }
    byte[] bytes = new byte[ranges.size() * 16];
    int offset = 0;
    for (long[] range : ranges) {
      for (long id : range) {
        for (int b = 0; b < 8; b++) {
          bytes[offset++] = (byte) (id >>> (8 * b));
        }
      }
    }
    return bytes;
  }
}
