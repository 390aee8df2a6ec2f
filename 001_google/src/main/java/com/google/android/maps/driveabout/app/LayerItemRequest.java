package com.google.android.maps.driveabout.app;

import android.content.Context;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.wireless.googlenav.proto.j2me.ClientCapabilities;
import com.google.wireless.googlenav.proto.j2me.Layer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads the protocol buffer for info about a layer item and returns
 * the results in the onComplete method.
 */
public class LayerItemRequest extends BaseDataRequest {
  /**
   * Exactly one of these is called from onComplete, and only when a callback was given. Which one
   * depends solely on whether a LayerItem was parsed.
   */
  public interface Callback {
    /**
     * Called when the data request completes successfully and {@link #getResult} will
     * return a non-null {@link LayerItem}.
     */
    void onSuccess(LayerItemRequest request);
    
    /**
     * Called when the data request fails and {@link #getResult} will return null.
     */
    void onFailure(LayerItemRequest request);
  }
  
  private static final int REQUEST_TYPE = 37;
  
  private final Context mContext;
  private final String mLayerId;
  private final String mItemId;
  private final Callback mCallback;
  private LayerItem mResult;
  
  public LayerItemRequest(Context context, String layerId, String itemId, Callback callback) {
    mContext = context;
    mLayerId = layerId;
    mItemId = itemId;
    mCallback = callback;
  }
  
  @Override
  public int getRequestType() {
    return REQUEST_TYPE;
  }
  
  @Override
  public void writeRequestData(DataOutput os) throws IOException {
    ProtoBuf request = new ProtoBuf(Layer.LAYER_ITEM_REQUEST_PROTO);
    request.setString(1, mLayerId);
    request.setString(2, mItemId);
    request.addProtoBuf(3,
        new ProtoBuf(ClientCapabilities.CLIENT_CAPABILITIES_PROTO));
    // The payload is length-prefixed: a 4-byte size from writeInt, then the encoded message. The
    // cast below requires the DataOutput to also be an OutputStream, otherwise it throws
    // ClassCastException.
    os.writeInt(request.getDataSize());
    request.outputTo((OutputStream) os);
  }

  @Override
  public boolean readResponseData(DataInput is) throws IOException {
    ProtoBuf response = ProtoBufUtil.readProtoBufResponse(Layer.LAYER_ITEM_RESPONSE_PROTO, is);
    ProtoBuf item = response.getProtoBuf(1);
    // A response without field 1 leaves mResult null, which onComplete reports as a failure.
    if (item != null) {
      mResult = new LayerItem(mContext, mLayerId, mItemId, 
          item.getProtoBuf(3));
    }
    // Always reports the response as read; a missing item surfaces only through the null result.
    return true;
  }
  
  @Override
  public void onComplete() {
    // With no callback, completion is silent and the result is only reachable through getResult.
    if (mCallback != null) {
      if (mResult != null) {
        mCallback.onSuccess(this);
      } else {
        mCallback.onFailure(this);
      }
    }
  }
  
  public LayerItem getResult() {
    return mResult;
  }
  
  /**
   * Gets the id of the layer to request an item for.
   */
  String getLayerIdForTesting() {
    return mLayerId;
  }
  
  /**
   * Gets the id of the item to request.
   */
  String getItemIdForTesting() {
    return mItemId;
  }
}
