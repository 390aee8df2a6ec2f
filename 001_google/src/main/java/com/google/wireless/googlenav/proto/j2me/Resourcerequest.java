/*
 * Schemas for fetching a client resource: the request holds a hash, a URL and the client
 * capabilities, and the response holds RESOURCE_RESPONSE_PROTO_RESPONSE messages at tag 1, each
 * with a URL, a code, a hash, a body and a content type.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Java ME protos to fetch resources used by the client.
 * A request carries a resource URL and its hash.
 */
public class Resourcerequest {
  /**
   * The tags are 2, 4 and 8 rather than consecutive; only agreement with the peer's tags matters,
   * so they must not be renumbered.
   */
  public interface ResourceRequestProto {
    static final int HASH = 2;
    static final int URL = 4;
    static final int CLIENT_CAPABILITIES = 8;
  }

  public interface ResourceResponseProto {
    static final int RESPONSE = 1;

    public interface Response {
      static final int URL = 2;
      static final int RESPONSE_CODE = 3;
      static final int HASH = 4;
      static final int BODY = 6;
      static final int CONTENT_TYPE = 7;
    }
  }

  public static final ProtoBufType RESOURCE_REQUEST_PROTO =
      new ProtoBufType()
          .addElement(534, ResourceRequestProto.HASH, null)
          .addElement(292, ResourceRequestProto.URL, null)
          .addElement(
              539,
              ResourceRequestProto.CLIENT_CAPABILITIES, ClientCapabilities.CLIENT_CAPABILITIES_PROTO);

  /**
   * Must come before RESOURCE_RESPONSE_PROTO, which nests it. HASH is registered with type code
   * 278 here but 534 in the request, so the two hash fields are declared differently.
   */
  public static final ProtoBufType RESOURCE_RESPONSE_PROTO_RESPONSE =
      new ProtoBufType()
          .addElement(292, ResourceResponseProto.Response.URL, null)
          .addElement(277, ResourceResponseProto.Response.RESPONSE_CODE, null)
          .addElement(278, ResourceResponseProto.Response.HASH, null)
          .addElement(547, ResourceResponseProto.Response.BODY, null)
          .addElement(292, ResourceResponseProto.Response.CONTENT_TYPE, null);

  public static final ProtoBufType RESOURCE_RESPONSE_PROTO =
      new ProtoBufType().addElement(
          1050,
          ResourceResponseProto.RESPONSE, RESOURCE_RESPONSE_PROTO_RESPONSE);
}
