/*
 * Defines the protocol buffer layout of a notification response: the static initializer registers
 * six tagged fields, and the nested interface constants give those tags names.
 */
package com.google.wireless.upgrade.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class Notificationresponse {
    public static final ProtoBufType NOTIFICATION_RESPONSE;
    static {
        NOTIFICATION_RESPONSE = new ProtoBufType();
        // Each second argument is a tag matching a NotificationResponse constant, so tag 1 is TYPE
        // and tag 6 is UPGRADE_VERSION.
        NOTIFICATION_RESPONSE.addElement(286, 1, null);
        NOTIFICATION_RESPONSE.addElement(548, 2, null);
        NOTIFICATION_RESPONSE.addElement(548, 3, null);
        NOTIFICATION_RESPONSE.addElement(548, 4, null);
        // Tag 5 (ID) is the only field given a default value, a long zero; the others get null.
        NOTIFICATION_RESPONSE.addElement(533, 5, Primitives.toLong(0L));
        NOTIFICATION_RESPONSE.addElement(548, 6, null);
    }

    public interface NotificationResponse {
        public static final int BY_DATE = 4;
        public static final int ID = 5;
        public static final int MESSAGE = 2;
        public static final int TYPE = 1;
        public static final int UPGRADE_VERSION = 6;
        public static final int URL = 3;

        public interface NotificationType {
            public static final int INFORMATIONAL = 1;
            public static final int NONE = 0;
            public static final int UPGRADE = 2;
        }
    }
}
