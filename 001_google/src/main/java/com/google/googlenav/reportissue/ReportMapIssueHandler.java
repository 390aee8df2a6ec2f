package com.google.googlenav.reportissue;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.common.util.text.TextUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.login.LoginHelper;
import com.google.googlenav.map.MapPoint;
import com.google.googlenav.map.MapPointUtil;
import com.google.googlenav.map.MapState;
import com.google.wireless.googlenav.proto.j2me.Reportissue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends a report about an issue on the map.
 */
public class ReportMapIssueHandler extends BaseDataRequest {
  /**
   * Classes which are interested in these responses can implement these
   * callbacks to receive them.
   */
  public interface Callback {
    /**
     * Result codes passed to completeSend; onComplete maps response code 0 to SUCCESS and 1 to
     * FAILED.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    void completeSend(int result);
  }
  
  private final int issueType;
  private final String issueDescription;
  private final byte[] audioSnippet;
  private final MapPoint issueLocation;
  private final int viewportLatSpan;
  private final int viewportLngSpan;
  private final int sourceApplication;
  private final MapState mapState;
  private boolean sendEmail;
  private Callback callback;
  /**
   * Filled from the response, and -1 when the response lacks the field.
   */
  private int responseCode;
  private int gaiaResponseCode;
  
  /**
   * Used only for the step issue types; the shorter constructor leaves them at 0, 0 and null.
   */
  private int stepIndex;
  private int routeIndex;
  private String stepText;
  
  /**
   * Value to set if can't find the real value for a required field in the
   * command.
   */
  private static final int UNABLE_TO_FIND_VALUE = -1;
  
  private String eventLog;
  private byte[] screenSnapshot;
  private String mapsLink;
  
  
  public ReportMapIssueHandler(int issueType, String issueDescription, 
      byte[] audioSnippet, MapPoint issueLocation,
      boolean sendEmail, int sourceApplication, MapState mapState, 
      int viewportLatSpan, int viewportLngSpan, String mapsLink, Callback callback) {
    this.mapState = mapState;
    this.viewportLatSpan = viewportLatSpan;
    this.viewportLngSpan = viewportLngSpan;
    this.issueType = issueType;
    this.issueDescription = issueDescription;
    this.audioSnippet = audioSnippet;
    this.issueLocation = issueLocation;
    this.sendEmail = sendEmail;
    this.sourceApplication = sourceApplication;
    this.mapsLink = mapsLink;
    this.callback = callback;
  }

  public ReportMapIssueHandler(int issueType, String issueDescription, 
      byte[] audioSnippet, MapPoint issueLocation,
      boolean sendEmail, int sourceApplication, MapState mapState, 
      int viewportLatSpan, int viewportLngSpan, int stepIndex, int routeIndex,
      String stepText, String mapsLink, Callback callback) {
    this.mapState = mapState;
    this.viewportLatSpan = viewportLatSpan;
    this.viewportLngSpan = viewportLngSpan;
    this.issueType = issueType;
    this.issueDescription = issueDescription;
    this.audioSnippet = audioSnippet;
    this.issueLocation = issueLocation;
    this.sendEmail = sendEmail;
    this.sourceApplication = sourceApplication;
    this.mapsLink = mapsLink;
    this.callback = callback;
    this.stepIndex = stepIndex;
    this.routeIndex = routeIndex;
    this.stepText = stepText;
  }

  /**
   * Issue types 5, 6 and 7 send step index, route index and step text; type 9 sends only the text.
   */
  private static boolean isDirectionsStepRelatedIssue(int issueType) {
    return (issueType == 5) || (issueType == 6) 
      || (issueType == 7);
  }
  
  /**
   * Adds the debug log information to the request.
   * 
   * @param eventLog The accumulated event log
   * @param screenSnapshot A serialised image buffer
   */
  public void addDebugFields(String eventLog, byte[] screenSnapshot) {
    // Set after construction and before writeRequestData; fields left null or empty are omitted
    // from the request.
    this.eventLog = eventLog;
    this.screenSnapshot = screenSnapshot;
  }
  
  @Override
  public int getRequestType() {
    // Map issue report request.
    return 79;
  }

  @Override
  public void onComplete() {
    // Any other code, including -1 when the response lacked field 1, leaves the callback
    // uninvoked.
    switch(responseCode) {
      case 0:
        // No error on communication with GMM servers. 
        if (callback != null) {
          callback.completeSend(Callback.SUCCESS);
        }
        break;
      case 1:
        // An error occurred.
        if (callback != null) {
          callback.completeSend(Callback.FAILED);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public boolean readResponseData(DataInput dataInput) 
      throws IOException {
    ProtoBuf mapIssueResponse =
      ProtoBufUtil.readProtoBufResponse(
          Reportissue.REPORT_MAP_ISSUE_RESPONSE_PROTO, dataInput);
    
    // Field 1: response code.
    responseCode = ProtoBufUtil.getProtoValueOrDefault(mapIssueResponse,
        1, UNABLE_TO_FIND_VALUE);
    
    // Field 2: optional Gaia error, whose field 1 holds the Gaia code.
    gaiaResponseCode = UNABLE_TO_FIND_VALUE;
    if (mapIssueResponse.has(2)) {
      ProtoBuf gaiaError = mapIssueResponse.getProtoBuf(2);
      gaiaResponseCode = ProtoBufUtil.getProtoValueOrDefault(gaiaError, 
          1, UNABLE_TO_FIND_VALUE);
    }
    // Called on every response, with -1 when no Gaia error was present.
    LoginHelper.getInstance().handleGaiaResponseCode(gaiaResponseCode);
    
    // Always true; the outcome is carried by responseCode instead.
    return true;
  }
  
  @Override
  public void writeRequestData(DataOutput dataOutput) throws IOException {
    ProtoBuf request =
        new ProtoBuf(Reportissue.REPORT_MAP_ISSUE_REQUEST_PROTO);

    // Set the issue type
    request.setInt(1, issueType);
    
    // Set the issue description. This may be null (if no description is 
    // available).
    if (issueDescription != null) {
      request.setString(2, issueDescription);
    }

    // Set the audio snippet. This may be null.
    if (audioSnippet != null) {
      request.setBytes(7, audioSnippet);
    }
    
    // Written even when false, unlike the optional fields around it.
    request.setBool(3, sendEmail);
    
    // Set the application source.
    request.setInt(8, sourceApplication);
    
    // Set the relevant url, if there is one to set.
    if (!TextUtil.isEmpty(mapsLink)) {
      request.setString(11, mapsLink);
    }
    
    // Convert the map point to a proto and set it.
    request.setProtoBuf(4,
              MapPointUtil.getEfficientMapPointGeometryProto(issueLocation));
    
    // Convert the map context to a proto and set it.
    ProtoBuf mapContext = 
        MapPointUtil.createMapInfoProto(mapState.getCenterPoint(),
                            viewportLatSpan,
                            viewportLngSpan,
                            mapState.getZoom().getZoomLevel());
    request.setProtoBuf(5, mapContext);
    
    // Directions step info: 1 = step index, 2 = step text, 3 = route index.
    ProtoBuf directionsStepInfo =
        new ProtoBuf(Reportissue.DIRECTIONS_STEP_INFO);
    if (isDirectionsStepRelatedIssue(issueType)) {
      directionsStepInfo.setInt(1, stepIndex);
      directionsStepInfo.setInt(3, routeIndex);
      directionsStepInfo.setString(2, stepText);
    } else if (issueType == 9) {
      if (null != stepText) {
        directionsStepInfo.setString(2, stepText);
      }
    }
    
    // Step info is attached only when it holds text, so a type 9 report without text sends no
    // field 6.
    if (directionsStepInfo.has(2)) {
      request.setProtoBuf(6, directionsStepInfo);
    }

    // An empty snapshot is skipped just like a null one.
    if (screenSnapshot != null) {
      if (screenSnapshot.length > 0) {
        request.setBytes(9, screenSnapshot);
      }
    }
    
    if (!TextUtil.isEmpty(eventLog)) {
      request.setString(10, eventLog);
    }
    
    // The DataOutput must also be an OutputStream, such as a DataOutputStream, or this cast throws
    // ClassCastException.
    request.outputWithSizeTo((OutputStream) dataOutput);
  }
}
