// Part of the stand-in for the navigation data server (see StubServer): request type 43.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Directions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Answers direction option definitions (43) with the data's "option" lines. */
public class DirectionsOptionHandler implements RequestHandler {
  private final AreaData mArea;

  public DirectionsOptionHandler(AreaData area) {
    mArea = area;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBufUtil.readProtoBufResponse(Directions.DIRECTIONS_OPTION_REQUEST_PROTO, request);
    ProtoBuf out = new ProtoBuf(Directions.DIRECTIONS_OPTION_RESPONSE_PROTO);
    for (String[] row : mArea.rows("option")) {
      ProtoBuf option = new ProtoBuf(Directions.DIRECTIONS_OPTION_DEFINITION_PROTO);
      option.setInt(1, Integer.parseInt(row[1]));
      option.setInt(3, Integer.parseInt(row[2]));
      option.setInt(7, Integer.parseInt(row[3]));
      option.setString(2, row[4]);
      for (int i = 5; i < row.length; i++) {
        ProtoBuf choice =
            new ProtoBuf(Directions.DIRECTIONS_OPTION_DEFINITION_PROTO_ALLOWABLE_VALUES);
        choice.setString(6, row[i]);
        option.addProtoBuf(4, choice);
      }
      out.addProtoBuf(1, option);
    }
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }
}
