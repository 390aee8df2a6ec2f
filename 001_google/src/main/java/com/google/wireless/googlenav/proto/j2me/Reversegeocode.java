/*
 * Declares the message layouts for reverse geocoding: a request carrying a point, a result cap, a
 * map viewport and a structured-address flag, and a response holding a status, result records and
 * a URL. The static block fills the four shared ProtoBufType objects, and the nested interfaces
 * give the tag numbers that callers use to get and set fields by name.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Reversegeocode {
    /**
     * All four types are created empty here and only gain elements in the static block below, so a
     * type used before it is filled, such as REVERSE_GEOCODE_RESULT_TYPE_ENUM inside the result
     * layout, is the same object that ends up complete.
     */
    public static final ProtoBufType REVERSE_GEOCODE_RESULT_TYPE_ENUM = new ProtoBufType();
    public static final ProtoBufType REVERSE_GEOCODE_RESULT_PROTO = new ProtoBufType();
    public static final ProtoBufType REVERSE_GEOCODE_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType REVERSE_GEOCODE_RESPONSE_PROTO = new ProtoBufType();

    public interface ReverseGeocodeResultTypeEnum {
        public static final int TYPE = 1;

        /**
         * These are the wire values for the tag-1 field of the type enum message; they start at 1,
         * so no constant here maps to 0.
         */
        public interface ReverseGeocodeResultType {
            public static final int ADMINISTRATIVE_AREA = 3;
            public static final int COUNTRY = 1;
            public static final int COUNTRY_CODE = 2;
            public static final int LOCALITY = 5;
            public static final int POST_CODE = 9;
            public static final int PREMISES = 7;
            public static final int SUB_ADMINISTRATIVE_AREA = 4;
            public static final int SUB_LOCALITY = 6;
            public static final int THOROUGHFARE = 8;
        }
    }

    public interface ReverseGeocodeResultProto {
        public static final int ADDRESS_LINE = 2;
        public static final int STRUCTURED_ADDRESS = 3;
        public static final int TYPE = 1;
    }

    public interface ReverseGeocodeRequestProto {
        public static final int INCLUDE_STRUCTURED_ADDRESS = 4;
        public static final int MAX_NUM_RESULTS = 2;
        public static final int POINT = 1;
        public static final int VIEWPORT = 3;
    }

    public interface ReverseGeocodeResponseProto {
        public static final int MAPS_RESULT_URL = 3;
        public static final int REVERSE_GEOCODE_RESULT = 2;
        public static final int STATUS = 1;

        /**
         * These are the status values for tag 1 of the response; SUCCESS is 0, so a zero status
         * means success.
         */
        public interface ResponseStatusEnum {
            public static final int FAILURE = 3;
            public static final int MAX_NUM_RESULTS_INVALID = 1;
            public static final int NO_RESULTS_RETURNED = 2;
            public static final int SUCCESS = 0;
        }
    }

    static {
        REVERSE_GEOCODE_RESULT_TYPE_ENUM.addElement(286, 1, null);
        // Each addElement takes a type code, the tag from the matching interface, and either a
        // nested type or a default; here tag 3 nests the structured address layout from Address,
        // which initializes that class if it has not run yet.
        REVERSE_GEOCODE_RESULT_PROTO.addElement(283, 1, REVERSE_GEOCODE_RESULT_TYPE_ENUM).addElement(1060, 2, null).addElement(539, 3, Address.STRUCTURED_ADDRESS_PROTO);
        // Tag 2 defaults to 1, so a request that never sets MAX_NUM_RESULTS asks for one result,
        // and tag 4 defaults to ProtoBuf.TRUE, so structured addresses are included unless turned
        // off.
        REVERSE_GEOCODE_REQUEST_PROTO.addElement(283, 1, Geometry.GEOMETRY_PROTO).addElement(533, 2, Primitives.toLong(1)).addElement(539, 3, Geometry.MAP_INFO_PROTO).addElement(536, 4, ProtoBuf.TRUE);
        // Tag 2 nests the result layout filled two lines up; the status and URL elements have no
        // default.
        REVERSE_GEOCODE_RESPONSE_PROTO.addElement(286, 1, null).addElement(1051, 2, REVERSE_GEOCODE_RESULT_PROTO).addElement(548, 3, null);
    }
}
