/*
 * Describes a URL lookup: the request schema has a URL field, two flags for place page details and
 * stories, and a preferred story type. The response schema nests Search.SEARCH_RESPONSE_PROTO
 * under tag 1.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;

/**
 * Request for a URL and the search response returned for it, optionally with
 * place page details and stories.
 */
@SuppressWarnings("unused")
public class UrlRequest {

  public interface UrlRequestProto {
    public static final int URL = 1;
    public static final int INCLUDE_PLACE_PAGE_DETAILS = 2;
    public static final int INCLUDE_PLACE_PAGE_STORIES = 3;
    public static final int PREFERRED_PLACE_PAGE_STORY_TYPE = 4;
  }

  public interface UrlResponseProto {
    public static final int SEARCH_RESPONSE = 1;
  }

  public static final ProtoBufType URL_REQUEST_PROTO = new ProtoBufType();
  static {
    // Both include flags get ProtoBuf.FALSE as their third argument, while URL and the preferred
    // story type get null.
    URL_REQUEST_PROTO
        .addElement(292, 1, null)
        .addElement(536, 2, ProtoBuf.FALSE)
        .addElement(536, 3, ProtoBuf.FALSE)
        .addElement(1045, 4, null);
  }

  public static final ProtoBufType URL_RESPONSE_PROTO = new ProtoBufType();
  static {
    URL_RESPONSE_PROTO
        .addElement(539, 1, Search.SEARCH_RESPONSE_PROTO);
  }
}
