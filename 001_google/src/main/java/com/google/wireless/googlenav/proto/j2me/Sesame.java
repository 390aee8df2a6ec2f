/*
 * Defines the request for reporting a problem with a place, updating it or removing it, along with
 * the response carrying a result code and an account reply. The request's TYPE field takes a
 * SesameRequestType value, while INFORMATION and REMOVE_REASON take values from the sibling
 * interfaces. The static block fills both layouts.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Sesame {
    public static final ProtoBufType SESAME_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType SESAME_RESPONSE_PROTO = new ProtoBufType();

    public interface SesameResponseProto {
        public static final int GAIA_REPLY = 2;
        public static final int REPLY = 1;

        public interface ResponseCode {
            public static final int BACKEND_FAILURE = 1;
            public static final int SUCCESS = 0;
        }
    }

    public interface SesameRequestProto {
        public static final int CID = 2;
        public static final int FEATURE_ID = 3;
        public static final int INFORMATION = 4;
        public static final int REMOVE_REASON = 6;
        public static final int TYPE = 1;
        public static final int VALUE = 5;

        /**
         * These are the values for INFORMATION, numbered 0 to 4 with no gaps.
         */
        public interface SesameInformationType {
            public static final int ADDRESS = 0;
            public static final int INFO_OTHER = 4;
            public static final int MARKER = 3;
            public static final int NAME = 2;
            public static final int PHONE = 1;
        }

        /**
         * These are the values for REMOVE_REASON; they start at 1 and skip 3, so neither 0 nor 3
         * names a reason here.
         */
        public interface SesameRemoveReason {
            public static final int BOGUS = 4;
            public static final int BOGUS_OR_PRIVATE = 6;
            public static final int CLOSED = 2;
            public static final int DUPLICATE = 1;
            public static final int OTHER = 7;
            public static final int PRIVATE = 5;
        }

        public interface SesameRequestType {
            public static final int PROBLEM = 0;
            public static final int PROBLEM_OTHER = 4;
            public static final int REMOVE_PLACE = 3;
            public static final int SIGNAL_WRONG = 1;
            public static final int UPDATE = 2;
        }
    }

    static {
        // Only tag 1 has a default, 0, so an unset request type reads as PROBLEM; INFORMATION and
        // REMOVE_REASON share its type code but get no default.
        SESAME_REQUEST_PROTO.addElement(542, 1, Primitives.toLong(0)).addElement(534, 2, null).addElement(548, 3, null).addElement(542, 4, null).addElement(548, 5, null).addElement(542, 6, null);
        // Tag 2 nests the account reply layout from Gaia.
        SESAME_RESPONSE_PROTO.addElement(286, 1, null).addElement(539, 2, Gaia.GAIA_RESPONSE_PROTO);
    }
}
