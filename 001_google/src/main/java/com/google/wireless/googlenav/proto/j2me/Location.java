/*
 * Describes, as ProtoBufType schemas, a location request and its response, each built by
 * addElement(typeCode, tag, data), where data is either a default value or a nested type. The
 * request carries a RequestType value at tag 1 and a Locserver.GLOC_REQUEST at tag 2; the response
 * carries a Status value at tag 1 and a Locserver.GLOC_REPLY at tag 2.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.location.lbs.base.j2me.Locserver;

/**
 * Messages for LBS assisted location protocol.
 * 
 */
public class Location {
  public interface LocationRequestProto {
    static final int REQUEST_TYPE = 1;
    static final int REQUEST = 2;

    public interface RequestType {
      static final int QUERY = 0;
      static final int UPDATE = 1;
      static final int RMI = 2;
      static final int LOCAL_CLUSTER_ID = 3;
      static final int TRANSIT_LOCATION_DATA = 4;
    }
  }

  public static final ProtoBufType LOCATION_REQUEST_PROTO = new ProtoBufType()
      .addElement(286,
          LocationRequestProto.REQUEST_TYPE, null)
      .addElement(283,
          LocationRequestProto.REQUEST, Locserver.GLOC_REQUEST);

  public interface LocationResponseProto {
    static final int STATUS = 1;
    static final int REPLY = 2;

    interface Status {
      static final int SUCCESS = 0;
      static final int ERROR = 1;
      static final int NO_CLIENT_API = 2;
    }
  }

  /**
   * The reply payload is registered with type code 539, not the request's 283, so the two messages
   * declare their tag-2 field differently.
   */
  public static final ProtoBufType LOCATION_RESPONSE_PROTO = new ProtoBufType()
      .addElement(286,
          LocationResponseProto.STATUS, null)
      .addElement(539,
          LocationResponseProto.REPLY, Locserver.GLOC_REPLY);
}
