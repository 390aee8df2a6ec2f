/*
 * Defines the wire schemas for search suggestions. A request carries a query, a Geometry viewport
 * and location, a count and a feature type restriction. A response carries the query, suggestion
 * groups and a Gaia reply, and each group holds suggestion entries. A static block fills the four
 * descriptors with addElement calls that give a type code, a tag matching the interface constants,
 * and a default value or a nested descriptor.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Suggest {
    public static final ProtoBufType SUGGESTION_PROTO = new ProtoBufType();
    public static final ProtoBufType SUGGESTION_GROUP_PROTO = new ProtoBufType();
    public static final ProtoBufType SUGGEST_REQUEST_PROTO = new ProtoBufType();
    public static final ProtoBufType SUGGEST_RESPONSE_PROTO = new ProtoBufType();

    public interface SuggestionProto {
        public static final int DESCRIPTION = 2;
        public static final int FINAL = 4;
        public static final int QUERY = 1;
        public static final int QUERY_MATCH_END = 6;
        public static final int QUERY_MATCH_START = 5;
        public static final int TYPE = 3;

        /**
         * Values for TYPE, whose registered default of 0 is DEFAULT.
         */
        public interface SuggestionTypeEnum {
            public static final int CATEGORY = 2;
            public static final int DEFAULT = 0;
            public static final int FAVORITE = 5;
            public static final int FEATURE = 1;
            public static final int FRIEND = 4;
            public static final int HISTORY = 3;
        }
    }

    public interface SuggestionGroupProto {
        public static final int FILTERING_DISCLAIMER = 3;
        public static final int NEXT_INPUT_PREDICTED = 1;
        public static final int SUGGESTION = 2;
    }

    public interface SuggestRequestProto {
        public static final int COUNT = 4;
        public static final int FEATURE_TYPE_RESTRICT = 5;
        public static final int LOCATION = 3;
        public static final int QUERY = 1;
        public static final int VIEWPORT = 2;

        /**
         * Values for FEATURE_TYPE_RESTRICT, which defaults to 0, NONE.
         */
        public interface FeatureTypeRestrict {
            public static final int ADDRESS = 2;
            public static final int BARE_CATEGORY = 3;
            public static final int BUSINESS = 1;
            public static final int NONE = 0;
            public static final int NO_COMPOUND = 4;
        }
    }

    public interface SuggestResponseProto {
        public static final int GAIA_REPLY = 3;
        public static final int QUERY = 1;
        public static final int SUGGESTION_GROUP = 2;
    }

    static {
        // FINAL defaults to false, and QUERY_MATCH_START and QUERY_MATCH_END have no default.
        SUGGESTION_PROTO.addElement(292, 1, null).addElement(548, 2, null).addElement(542, 3, Primitives.toLong(0L)).addElement(536, 4, ProtoBuf.FALSE).addElement(533, 5, null).addElement(533, 6, null);
        // Tag 2 holds the group's SUGGESTION_PROTO entries.
        SUGGESTION_GROUP_PROTO.addElement(548, 1, null).addElement(1051, 2, SUGGESTION_PROTO).addElement(548, 3, "");
        // VIEWPORT embeds Geometry.MAP_INFO_PROTO, LOCATION embeds
        // Geometry.EFFICIENT_MAP_POINT_PROTO, and COUNT has no default.
        SUGGEST_REQUEST_PROTO.addElement(292, 1, null).addElement(539, 2, Geometry.MAP_INFO_PROTO).addElement(539, 3, Geometry.EFFICIENT_MAP_POINT_PROTO).addElement(533, 4, null).addElement(542, 5, Primitives.toLong(0L));
        // Tag 3 embeds Gaia.GAIA_RESPONSE_PROTO.
        SUGGEST_RESPONSE_PROTO.addElement(292, 1, null).addElement(1051, 2, SUGGESTION_GROUP_PROTO).addElement(539, 3, Gaia.GAIA_RESPONSE_PROTO);
    }
}
