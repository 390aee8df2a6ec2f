// Part of the stand-in for the navigation data server (see StubServer): request type 75.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Answers client parameters (75): for each group type asked for that the data has ("param" lines,
 * and "zoom" lines for the tile zoom progression, type 5), the group with its hash, and its
 * payload unless the client sent that hash already.
 */
public class ParametersHandler implements RequestHandler {
  private static final int TILE_ZOOM_PROGRESSION = 5;

  private final AreaData mArea;

  public ParametersHandler(AreaData area) {
    mArea = area;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    ProtoBuf in = ProtoBufUtil.readProtoBufResponse(
        ClientParameters.CLIENT_PARAMETERS_REQUEST_PROTO, request);
    ProtoBuf out = new ProtoBuf(ClientParameters.CLIENT_PARAMETERS_RESPONSE_PROTO);
    for (int i = 0; i < in.getCount(1); i++) {
      ProtoBuf asked = in.getProtoBuf(1, i);
      int type = asked.getInt(1);
      ProtoBuf payload = payload(type);
      if (payload == null) {
        continue;
      }
      long hash = Arrays.hashCode(payload.toByteArray());
      ProtoBuf group = new ProtoBuf(ClientParameters.PARAMETER_GROUP_PROTO);
      group.setInt(1, type);
      group.setLong(2, hash);
      if (!asked.has(2) || asked.getLong(2) != hash) {
        // The payload field of group type t is tag t + 2 (NAVIGATION = 3 for type 1, ...).
        group.setProtoBuf(type + 2, payload);
      }
      out.addProtoBuf(1, group);
    }
    ProtoBufUtil.writeProtoBufToOutput(response, out);
  }

  /** Builds the payload of group {@code type} from the data, or null if the data has none. */
  private ProtoBuf payload(int type) {
    ProtoBufType payloadType =
        (ProtoBufType) ClientParameters.PARAMETER_GROUP_PROTO.getData(type + 2);
    if (payloadType == null) {
      return null;
    }
    ProtoBuf payload = new ProtoBuf(payloadType);
    boolean found = false;
    for (String[] row : mArea.rows("param")) {
      if (Integer.parseInt(row[1]) == type) {
        payload.setInt(Integer.parseInt(row[2]), Integer.parseInt(row[3]));
        found = true;
      }
    }
    if (type == TILE_ZOOM_PROGRESSION) {
      for (String[] row : mArea.rows("zoom")) {
        ProtoBuf mapping = new ProtoBuf(ClientParameters.REGIONAL_ZOOM_MAPPING_PROTO);
        mapping.setInt(1, Integer.parseInt(row[1]));
        mapping.setInt(5, Integer.parseInt(row[2]));
        mapping.setInt(3, Integer.parseInt(row[3]));
        for (String zoom : row[4].split(",")) {
          mapping.addInt(2, Integer.parseInt(zoom.trim()));
        }
        ProtoBuf world = new ProtoBuf(ClientParameters.MFE_TILE_PROTO);
        world.setInt(2, 0);
        world.setInt(3, 0);
        world.setInt(4, 0);
        mapping.addProtoBuf(4, world);
        payload.addProtoBuf(1, mapping);
        found = true;
      }
    }
    return found ? payload : null;
  }
}
