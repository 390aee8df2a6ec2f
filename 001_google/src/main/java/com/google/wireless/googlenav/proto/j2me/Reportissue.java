/*
 * Schemas for sending a map problem report and reading the server's answer. The request carries an
 * IssueType, a description, an email flag, a location and a viewport from Geometry, a directions
 * step built from DIRECTIONS_STEP_INFO, audio and screenshot data, the source application, an
 * event log and a maps link. The response returns a reply code and a Gaia reply.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

/**
 * Messages for feedback requests and responses.
 */
public class Reportissue {

  public interface ReportMapIssueRequestProto {
    static final int TYPE = 1;
    static final int PROBLEM_DESCRIPTION = 2;
    static final int SEND_EMAIL = 3;
    static final int LOCATION = 4;
    static final int VIEWPORT = 5;
    static final int DIRECTIONS_STEP = 6;
    static final int AUDIO_SNIPPET = 7;
    static final int SOURCE_APPLICATION = 8;
    static final int SCREEN_SNAPSHOT = 9;
    static final int EVENT_LOG = 10;
    static final int MAPS_LINK = 11;

    public interface IssueType {
      static final int OTHER = 0;
      static final int STREET = 1;
      static final int ADDRESS = 2;
      static final int POINT_OF_INTEREST = 3;
      static final int MY_LOCATION = 4;
      static final int DIRECTIONS_CLOSED_ROAD = 5;
      static final int DIRECTIONS_ILLEGAL_TURN = 6;
      static final int DIRECTIONS_ROAD_NAME = 7;
      static final int DIRECTIONS_TIME_ESTIMATE = 8;
      static final int VOICE = 9;
    }

    /**
     * SOURCE_APPLICATION below defaults to 0, so a request that never sets it reads as GMM.
     */
    public interface SourceType {
      static final int GMM = 0;
      static final int DRIVEABOUT = 1;
    }

  }

  public interface ReportMapIssueResponseProto {
    static final int REPLY = 1;

    static final int GAIA_REPLY = 2;

    public interface ResponseCode {
      static final int SUCCESS = 0;
      static final int BACKEND_FAILURE = 1;
    }
  }

  /**
   * MAPS_LINK is tag 4 here and tag 11 in the request, so a step carries its own link apart from
   * the report's link.
   */
  public interface DirectionsStepInfo {
    static final int INDEX = 1;
    static final int TEXT = 2;
    static final int ROUTE_INDEX = 3;
    static final int MAPS_LINK = 4;
  }

  // Declared before the request proto, which nests it.
  public static final ProtoBufType DIRECTIONS_STEP_INFO = new ProtoBufType()
      .addElement(533,
          DirectionsStepInfo.INDEX, null)
      .addElement(548,
          DirectionsStepInfo.TEXT, null)
      .addElement(533,
          DirectionsStepInfo.ROUTE_INDEX, null)
      .addElement(548,
          DirectionsStepInfo.MAPS_LINK, null);

  /**
   * AUDIO_SNIPPET and SCREEN_SNAPSHOT share type code 547, the same code Resourcerequest uses for
   * a response body, while the text fields PROBLEM_DESCRIPTION, EVENT_LOG and MAPS_LINK use 548.
   */
  public static final ProtoBufType REPORT_MAP_ISSUE_REQUEST_PROTO =
      new ProtoBufType().addElement(542,
          ReportMapIssueRequestProto.TYPE, null).addElement(
          548,
          ReportMapIssueRequestProto.PROBLEM_DESCRIPTION, null).addElement(
          536,
          ReportMapIssueRequestProto.SEND_EMAIL, null).addElement(
          539,
          ReportMapIssueRequestProto.LOCATION, Geometry.GEOMETRY_PROTO).addElement(
          539,
          ReportMapIssueRequestProto.VIEWPORT, Geometry.MAP_INFO_PROTO).addElement(
          539,
          ReportMapIssueRequestProto.DIRECTIONS_STEP, DIRECTIONS_STEP_INFO).addElement(
          547,
          ReportMapIssueRequestProto.AUDIO_SNIPPET, null)
      .addElement(542,
          ReportMapIssueRequestProto.SOURCE_APPLICATION, Primitives.toLong(0L))
      .addElement(547,
          ReportMapIssueRequestProto.SCREEN_SNAPSHOT, null)
      .addElement(548,
          ReportMapIssueRequestProto.EVENT_LOG, null)
      .addElement(548,
          ReportMapIssueRequestProto.MAPS_LINK, null);

  /**
   * REPLY takes a ResponseCode value, SUCCESS (0) or BACKEND_FAILURE (1), and the Gaia reply nests
   * Gaia.GAIA_RESPONSE_PROTO.
   */
  public static final ProtoBufType REPORT_MAP_ISSUE_RESPONSE_PROTO =
      new ProtoBufType().addElement(542,
          ReportMapIssueResponseProto.REPLY, null).addElement(
          539,
          ReportMapIssueResponseProto.GAIA_REPLY, Gaia.GAIA_RESPONSE_PROTO);
}
