/*
 * Represents one server fetch of an indoor building by feature id: it writes the id as a request
 * proto, keeps the raw response proto, and passes the outcome to every callback registered on it.
 * Callers add callbacks and mark the request active once it is submitted. After the response, they
 * call issueCallbacks with the building decoded from getIndoorBuildingProto, or with null.
 */
package com.google.android.maps.driveabout.store;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.model.IndoorBuilding;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.guava.common.collect.Lists;
import com.google.wireless.googlenav.proto.j2me.Indoorbuilding;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class IndoorBuildingRequest extends BaseDataRequest {

    /** The request type for indoor building data. */
    public static final int REQUEST_ID = 118;

    // The unique identifier associated with this request.
    private final String mId;

    /** The observers for this request. */
    private final List<IndoorBuildingCallback> mCallbacks;

    /**
     * Set by setActive and never cleared; false until the request is submitted.
     */
    private boolean mActive;
    /**
     * Null until readResponseData runs, which getCallbackStatus treats as an I/O error.
     */
    private ProtoBuf mResponse;

    public IndoorBuildingRequest(String id) {
        mId = id;
        mCallbacks = Lists.newLinkedList();
    }

    @Override
    public int getRequestType() {
        return REQUEST_ID;
    }

    @Override
    public void writeRequestData(DataOutput dos) throws IOException {
        ProtoBuf request = new ProtoBuf(Indoorbuilding.INDOOR_BUILDING_REQUEST_PROTO);
        // Field 1 carries the feature id.
        request.setString(1, mId);
        ProtoBufUtil.writeProtoBufToOutput(dos, request);
    }

    @Override
    public boolean readResponseData(DataInput dis) throws IOException {
        mResponse = ProtoBufUtil.readProtoBufResponse(
                Indoorbuilding.INDOOR_BUILDING_RESPONSE_PROTO, dis);
        return true;
    }

    public String getFeatureId() {
        return mId;
    }

    /**
     * Null callbacks are dropped; a callback added twice is kept twice and called twice.
     */
    public void addCallback(IndoorBuildingCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    public void setActive() {
        mActive = true;
    }

    public boolean isActive() {
        return mActive;
    }

    private int getCallbackStatus() {
        int status;
        if (mResponse == null) {
            status = IndoorBuildingCallback.STATUS_IO_ERROR;
        } else {
            // Response field 1 is a status code: 0 maps to OK, 2 to not found, and any other
            // value, such as 1, to an I/O error.
            int responseCode = mResponse.getInt(1);
            switch (responseCode) {
                case 0:
                    status = IndoorBuildingCallback.STATUS_OK;
                    break;
                case 2:
                    status = IndoorBuildingCallback.STATUS_NOT_FOUND;
                    break;
                default:
                    status = IndoorBuildingCallback.STATUS_IO_ERROR;
                    break;
            }
        }
        return status;
    }

    public ProtoBuf getIndoorBuildingProto() {
        return mResponse == null ? null : mResponse.getProtoBuf(2);
    }

    public void issueCallbacks(IndoorBuilding indoorBuilding) {
        int status = getCallbackStatus();
        // An OK status with no building is downgraded, so callbacks never get OK together with a
        // null building.
        if (indoorBuilding == null && status == IndoorBuildingCallback.STATUS_OK) {
            // No building in response
            Util.logDebug("IndoorBuildingRequest", "Unexpected OK status");
            status = IndoorBuildingCallback.STATUS_IO_ERROR;
        }

        // Callbacks run in the order they were added, and all get the same id, status and
        // building.
        Iterator<IndoorBuildingCallback> i = mCallbacks.iterator();
        while (i.hasNext()) {
            IndoorBuildingCallback callback = i.next();
            callback.handleIndoorBuilding(mId, status, indoorBuilding);
        }
    }
}
