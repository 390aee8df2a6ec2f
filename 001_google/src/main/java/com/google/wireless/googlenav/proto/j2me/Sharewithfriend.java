/*
 * Describes a request to share a place or location through a message channel, and the reply with a
 * status, error text, title and content. The request says what kind of thing is shared (business,
 * geocode, location or invitation) and carries its name, address lines, phone, id, point and
 * viewport.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Sharewithfriend {
    public static final ProtoBufType SHARE_WITH_FRIEND_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType SHARE_WITH_FRIEND_RESPONSE_PROTO = new ProtoBufType();

    public interface ShareWithFriendRequestProto {
        public static final int ADDRESS_LINE = 4;
        public static final int CHANNEL = 1;
        public static final int CID = 6;
        public static final int MAP_POINT = 7;
        public static final int NAME = 3;
        public static final int PHONE = 5;
        public static final int TYPE = 2;
        public static final int VIEWPORT = 8;

        public interface FeatureType {
            public static final int BUSINESS = 0;
            public static final int GEOCODE = 1;
            public static final int GEO_LOCATION = 2;
            public static final int INVITATION = 3;
        }

        /**
         * OTHER is 100, which leaves a gap after FACEBOOK at 2.
         */
        public interface MessageChannel {
            public static final int EMAIL = 1;
            public static final int FACEBOOK = 2;
            public static final int OTHER = 100;
            public static final int SMS = 0;
        }
    }

    public interface ShareWithFriendResponseProto {
        public static final int CONTENT = 4;
        public static final int ERROR_MESSAGE = 2;
        public static final int STATUS = 1;
        public static final int TITLE = 3;

        public interface ResponseStatus {
            public static final int FAILURE = 1;
            public static final int SUCCESS = 0;
        }
    }

    static {
        // CHANNEL and TYPE both default to 0, so an empty request means SMS and BUSINESS; tag 4
        // uses a type code unlike tags 3, 5 and 6, and tag 7 uses the efficient point layout from
        // Geometry.
        SHARE_WITH_FRIEND_REQUEST_PROTO.addElement(542, 1, Primitives.toLong(0)).addElement(542, 2, Primitives.toLong(0)).addElement(548, 3, null).addElement(1060, 4, null).addElement(548, 5, null).addElement(548, 6, null).addElement(539, 7, Geometry.EFFICIENT_MAP_POINT_PROTO).addElement(539, 8, Geometry.MAP_INFO_PROTO);
        // STATUS defaults to 0, so a reply without a status reads as SUCCESS.
        SHARE_WITH_FRIEND_RESPONSE_PROTO.addElement(542, 1, Primitives.toLong(0)).addElement(548, 2, null).addElement(548, 3, null).addElement(548, 4, null);
    }
}
