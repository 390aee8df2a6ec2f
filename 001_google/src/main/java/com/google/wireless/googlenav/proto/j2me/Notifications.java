/*
 * Schemas for asking the server for notifications and reading its answer. A request names which
 * kinds it wants and whether the app is signed; a response may hold notices, each with a body, a
 * title and a force-exit flag, plus an upgrade notification whose layout comes from
 * Notificationresponse.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.wireless.upgrade.j2me.Notificationresponse;

/**
 * Messages for notifications request and response.
 */
public class Notifications {

  public interface NotificationsRequestProto {
    static final int TYPE = 1;
    static final int SIGNED_APP = 2;

    public interface NotificationsRequestType {
      static final int ALL_NOTIFICATIONS = 0;
      static final int NOTICES_ONLY = 1;
      static final int UPGRADES_ONLY = 2;
    }
  }

  public interface NotificationsResponseProto {
    static final int NOTICE = 1;
    
    static final int UPGRADE_NOTIFICATION = 5;
    
    public interface Notice {
      static final int BODY = 2;
      static final int TITLE = 3;
      static final int FORCE_EXIT = 4;
    }
  }

  /**
   * Must be initialized before NOTIFICATIONS_RESPONSE_PROTO, which nests it, because static fields
   * are set in textual order and a later declaration would still be null there. FORCE_EXIT reads
   * as false when absent.
   */
  public static final ProtoBufType NOTIFICATIONS_RESPONSE_PROTO_NOTICE =
      new ProtoBufType()
          .addElement(
              292,
              NotificationsResponseProto.Notice.BODY, null)
          .addElement(
              548,
              NotificationsResponseProto.Notice.TITLE, null)
          .addElement(
              536,
              NotificationsResponseProto.Notice.FORCE_EXIT, ProtoBuf.FALSE);

  /**
   * TYPE defaults to 0, which is NotificationsRequestType.ALL_NOTIFICATIONS, so a request that
   * leaves it unset asks for every kind; SIGNED_APP defaults to false.
   */
  public static final ProtoBufType NOTIFICATIONS_REQUEST_PROTO =
      new ProtoBufType().addElement(542,
          NotificationsRequestProto.TYPE, Primitives.toLong(0L)).
          addElement(
              536,
              NotificationsRequestProto.SIGNED_APP, ProtoBuf.FALSE);

  public static final ProtoBufType NOTIFICATIONS_RESPONSE_PROTO =
      new ProtoBufType().addElement(1050,
          NotificationsResponseProto.NOTICE,
          NOTIFICATIONS_RESPONSE_PROTO_NOTICE)
          .addElement(539,
              NotificationsResponseProto.UPGRADE_NOTIFICATION, Notificationresponse.NOTIFICATION_RESPONSE);
}
