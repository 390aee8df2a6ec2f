// Part of the stand-in for the navigation data server (see StubServer): request type 79.
package stubs.server;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.wireless.googlenav.proto.j2me.Gaia;
import com.google.wireless.googlenav.proto.j2me.Reportissue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Takes a map issue report (79): keeps its body and confirms it. The stand-in has no accounts,
 * so a report asking for an e-mail copy also gets an invalid sign-in answer.
 */
public class MapIssueHandler implements RequestHandler {
  private final List<byte[]> mStore;

  public MapIssueHandler(List<byte[]> store) {
    mStore = store;
  }

  @Override
  public void handle(DataInputStream request, DataOutputStream response) throws IOException {
    byte[] body = request.readAllBytes();
    ProtoBuf report = ProtoBufUtil.readProtoBufResponse(Reportissue.REPORT_MAP_ISSUE_REQUEST_PROTO,
        new DataInputStream(new ByteArrayInputStream(body)));
    mStore.add(body);
    ProtoBuf reply = new ProtoBuf(Reportissue.REPORT_MAP_ISSUE_RESPONSE_PROTO);
    reply.setInt(Reportissue.ReportMapIssueResponseProto.REPLY,
        Reportissue.ReportMapIssueResponseProto.ResponseCode.SUCCESS);
    if (report.getBool(Reportissue.ReportMapIssueRequestProto.SEND_EMAIL)) {
      ProtoBuf gaia = new ProtoBuf(Gaia.GAIA_RESPONSE_PROTO);
      gaia.setInt(Gaia.GaiaResponseProto.REPLY,
          Gaia.GaiaResponseProto.ResponseCode.GAIA_INVALID_COOKIE);
      reply.setProtoBuf(Reportissue.ReportMapIssueResponseProto.GAIA_REPLY, gaia);
    }
    ProtoBufUtil.writeProtoBufToOutput(response, reply);
  }

  @Override
  public String describe(DataInputStream request) throws IOException {
    ProtoBuf report = ProtoBufUtil.readProtoBufResponse(Reportissue.REPORT_MAP_ISSUE_REQUEST_PROTO,
        request);
    ProtoBuf step = report.getProtoBuf(Reportissue.ReportMapIssueRequestProto.DIRECTIONS_STEP);
    return "map issue report of type " + report.getInt(Reportissue.ReportMapIssueRequestProto.TYPE)
        + (step == null ? "" : " at \"" + step.getString(Reportissue.DirectionsStepInfo.TEXT) + "\"")
        + (report.has(Reportissue.ReportMapIssueRequestProto.AUDIO_SNIPPET) ? " with "
            + report.getBytes(Reportissue.ReportMapIssueRequestProto.AUDIO_SNIPPET).length
            + " bytes of sound" : "");
  }
}
