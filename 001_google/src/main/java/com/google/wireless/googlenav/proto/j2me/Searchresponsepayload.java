/*
 * Wraps a search response with optional layer info, an ad layer and a directions response, and
 * defines the ad layer itself as an on-screen time, ad text and the layer it belongs to; the
 * static block links these layouts to types from Search, Layer and Directions.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Searchresponsepayload {
    public static final ProtoBufType AD_LAYER = new ProtoBufType();
    public static final ProtoBufType SEARCH_RESPONSE_WITH_PAYLOAD_PROTO = new ProtoBufType();

    public interface AdLayer {
        public static final int AD_TEXT = 2;
        public static final int LAYER = 3;
        public static final int ON_SCREEN_TIME = 1;
    }

    public interface SearchResponseWithPayloadProto {
        public static final int AD_LAYER = 3;
        public static final int DIRECTIONS_RESPONSE = 4;
        public static final int LAYER_INFO = 2;
        public static final int RESPONSE = 1;
    }

    static {
        SEARCH_RESPONSE_WITH_PAYLOAD_PROTO.addElement(283, 1, Search.SEARCH_RESPONSE_PROTO).addElement(539, 2, Layer.LAYER_INFO_PROTO).addElement(539, 3, AD_LAYER).addElement(539, 4, Directions.DIRECTIONS_RESPONSE_PROTO);
        // ON_SCREEN_TIME defaults to 20 when unset; AD_LAYER is used on the line above before this
        // line fills it, which works because the object already exists.
        AD_LAYER.addElement(533, 1, Primitives.toLong(20)).addElement(548, 2, null).addElement(539, 3, Layer.LAYER_INFO_PROTO);
    }
}
