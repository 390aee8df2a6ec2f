/*
 * Lays out the messages that match a device location to nearby places and that create a new place.
 * The snap request holds the selected point, spans, a query, a result cap and several flags, along
 * with location-server data and a user event. The response returns an exact match, surrounding
 * places, a ratings count and debug info. Types come from the social Common protos, Locserver and
 * the logging extensions, and the static block fills all four layouts.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.logging.j2me.GooglenavExtensions;
import com.google.common.util.Primitives;
import com.google.location.lbs.base.j2me.Locserver;
import com.google.wireless.social.proto.j2me.Common;

public class Snaptoplace {
    public static final ProtoBufType CREATE_PLACE_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType CREATE_PLACE_RESPONSE_PROTO = new ProtoBufType();
    public static final ProtoBufType SNAP_TO_PLACE_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType SNAP_TO_PLACE_RESPONSE_PROTO = new ProtoBufType();

    public interface SnapToPlaceRequestProto {
        public static final int ACCURACY_METERS = 14;
        public static final int CHECKIN_MODE = 7;
        public static final int COLLECTION_DATA = 8;
        public static final int LATITUDE_SPAN = 2;
        public static final int LONGITUDE_SPAN = 3;
        public static final int MAX_NUM_RESULTS = 5;
        public static final int PURPOSE = 10;
        public static final int QUERY = 4;
        public static final int SELECTED = 1;
        public static final int SHOULD_BE_PERSONALIZED = 11;
        public static final int SHOULD_REQUEST_PERSONAL_STATISTICS = 9;
        public static final int SHOULD_REVERSE_GEO_CODE = 6;
        public static final int SUPPORTS_PERSONAL_PLACES = 13;
        public static final int USER_EVENT = 12;

        /**
         * These are the values for PURPOSE; DISCOVERY at 0 is also its default.
         */
        public interface Purpose {
            public static final int AUTOMATIC_ACTION = 1;
            public static final int DISCOVERY = 0;
        }
    }

    public interface SnapToPlaceResponseProto {
        public static final int EXACT = 3;
        public static final int GAIA_REPLY = 2;
        public static final int MFE_DEBUG_INFO = 6;
        public static final int NUM_RATINGS = 5;
        public static final int REPLY = 1;
        public static final int SURROUNDING = 4;

        /**
         * These are the response codes for REPLY; 0 means success.
         */
        public interface ResponseCode {
            public static final int BACKEND_FAILURE = 1;
            public static final int SUCCESS = 0;
        }
    }

    public interface CreatePlaceRequestProto {
        public static final int PLACE_LOCATION = 1;
        public static final int PLACE_NAME = 2;
    }

    public interface CreatePlaceResponseProto {
        public static final int CID = 2;
        public static final int CODE = 1;
    }

    static {
        // The defaults are MAX_NUM_RESULTS 10, SHOULD_REVERSE_GEO_CODE true, CHECKIN_MODE false,
        // PURPOSE 0 (DISCOVERY), SUPPORTS_PERSONAL_PLACES false and ACCURACY_METERS -1 rather than
        // 0. Tags 9 and 11 have no default, and tag 11 is registered before tag 10.
        SNAP_TO_PLACE_REQUEST_PROTO.addElement(283, 1, Common.POINT).addElement(277, 2, null).addElement(277, 3, null).addElement(548, 4, null).addElement(277, 5, Primitives.toLong(10)).addElement(536, 6, ProtoBuf.TRUE).addElement(536, 7, ProtoBuf.FALSE).addElement(539, 8, Locserver.GLOC_REQUEST).addElement(536, 9, null).addElement(536, 11, null).addElement(542, 10, Primitives.toLong(0)).addElement(539, 12, GooglenavExtensions.GOOGLE_NAV_USER_EVENT_PROTO).addElement(536, 13, ProtoBuf.FALSE).addElement(533, 14, Primitives.toLong(-1));
        // EXACT and SURROUNDING both use the Common.LOCATION layout but with different type codes,
        // and tag 2 nests the account reply from Gaia.
        SNAP_TO_PLACE_RESPONSE_PROTO.addElement(286, 1, null).addElement(283, 2, Gaia.GAIA_RESPONSE_PROTO).addElement(539, 3, Common.LOCATION).addElement(1051, 4, Common.LOCATION).addElement(533, 5, null).addElement(539, 6, Base.MFE_DEBUG_INFO_PROTO);
        // Creating a place needs only a point and a name.
        CREATE_PLACE_REQUEST_PROTO.addElement(539, 1, Common.POINT).addElement(548, 2, null);
        CREATE_PLACE_RESPONSE_PROTO.addElement(286, 1, null).addElement(548, 2, null);
    }
}
