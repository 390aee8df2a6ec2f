/*
 * Defines a starred-item record with a URL, a starred flag, a name, a description, a geometry and
 * an attached search result, all set up in the static block.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Starring {
    public static final ProtoBufType STAR_PROTO = new ProtoBufType();

    public interface StarProto {
        public static final int DESCRIPTION = 4;
        public static final int GEOMETRY = 5;
        public static final int NAME = 3;
        public static final int STARRED = 2;
        public static final int UPGRADE_SEARCH_RESULT = 6;
        public static final int URL = 1;
    }

    static {
        // None of the six elements has a default value.
        STAR_PROTO.addElement(292, 1, null).addElement(536, 2, null).addElement(548, 3, null).addElement(548, 4, null).addElement(539, 5, Geometry.GEOMETRY_PROTO).addElement(539, 6, Search.SEARCH_RESULT_PROTO);
    }
}
