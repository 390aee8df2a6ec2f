// Part of the stand-in for the navigation data server (see StubServer): request type 53.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Locationshift;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answers location shift (53): no shift (the identity transform) around the point asked about,
 * valid over a square as large as the data's area.
 */
public class LocationShiftHandler implements RequestHandler {
  private static final long E6 = 1000000;

  private final int mSquareLength;

  public LocationShiftHandler(AreaData area) {
    mSquareLength = 2 * Math.max(area.mMaxLatE6 - area.mMinLatE6,
        area.mMaxLngE6 - area.mMinLngE6);
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBuf in = ProtoBufUtil.readProtoBufResponse(
        Locationshift.LOCATION_SHIFT_REQUEST_PROTO, request);
    ProtoBuf out = new ProtoBuf(Locationshift.LOCATION_SHIFT_RESPONSE_PROTO);
    out.setInt(1, 0);
    // Latitude = 0 + 1 * lat + 0 * lng, longitude = 0 + 0 * lat + 1 * lng, scaled by E6.
    for (long coefficient : new long[] {0, E6, 0, 0, 0, E6}) {
      out.addLong(2, coefficient);
    }
    out.setProtoBuf(3, in.getProtoBuf(2));
    out.setInt(4, mSquareLength);
    out.setInt(5, mSquareLength);
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }
}
