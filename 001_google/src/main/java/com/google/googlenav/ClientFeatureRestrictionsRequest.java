package com.google.googlenav;

import com.google.common.io.protocol.ProtoBuf;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.wireless.googlenav.proto.j2me.Clientfeaturerestrictions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A request for the feature restrictions of the client.
 */
public class ClientFeatureRestrictionsRequest extends BaseDataRequest {
  private static final String LOG_ENTRY = "CFRR";

  public ClientFeatureRestrictionsRequest(final Listener listener) {
    // The listener may be null; each callback checks it first.
    this.listener = listener;
    request = new ProtoBuf(Clientfeaturerestrictions.FEATURE_RESTRICTIONS_REQUEST_PROTO);
  }

  /**
   * Add feature to the list of features to request.
   * @param feature The feature number.
   * @param version The version most recently requested of the feature.
   */
  public void addFeature(int feature, int version) {
    ProtoBuf featureProto = new ProtoBuf(Clientfeaturerestrictions.CLIENT_FEATURE_PROTO);
    featureProto.setInt(1, feature);
    featureProto.setInt(2, version);

    request.addProtoBuf(1, featureProto);
  }

  /**
   * Return the type of this request.
   */
  @Override
  public int getRequestType() {
    // Fixed request type id for this request.
    return 73;
  }

  /**
   * This request is sent immediately.
   */
  @Override
  public boolean isImmediate() {
    return true;
  }

  @Override
  public void onPermanentFailure() {
    // Lets the owner record that the restriction update failed.
    if (listener != null) {
      listener.handlePermanentFailure();
    }
  }

  /**
   * Passes the response of this request to the listener.
   */
  @Override
  public boolean readResponseData(DataInput input) throws IOException {
    if (listener != null) {
      listener.handleClientFeatureRestrictionsResponse(input);
    }

    // The response always counts as read, with or without a listener.
    return true;
  }

  /**
   * Queues this request with the DataRequestDispatcher.
   */
  public void send() {
    DataRequestDispatcher.getInstance().addDataRequest(this);
  }

  /**
   * Set the build number to the one built.
   */
  public void setBuildNum(int buildNum) {
    request.setInt(2, buildNum);
  }

  @Override
  public String toString() {
    return "ClientFeatureRestrictionsRequest";
  }

  /**
   * Writes the request to the output data.
   */
  @Override
  public void writeRequestData(DataOutput output) throws IOException {
    // The body is prefixed with its size as a four-byte int.
    output.writeInt(request.getDataSize());
    // Assumes the DataOutput is also an OutputStream; any other implementation throws
    // ClassCastException.
    request.outputTo((OutputStream)output);
  }

  /**
   * All of the data from the server will be passed through this listener.
   */
  public interface Listener {
    void handleClientFeatureRestrictionsResponse(DataInput input);
    void handlePermanentFailure();
  }

  /**
   * The request proto, built in the constructor.
   */
  private final ProtoBuf request;

  private final Listener listener;
}
