/*
 * Defines justifications in three levels. JUSTIFICATIONS holds positive and negative
 * JUSTIFICATION_LIST entries plus a summary justification and link fragments; each list holds main
 * and extra JUSTIFICATION items; each justification combines a photo with LinkProto.LINK_FRAGMENT
 * text. JUSTIFICATION is filled first, but nothing depends on that order, since every object
 * exists before the block runs.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class JustificationsProto {

  public interface Justifications {
    public static final int POSITIVE_JUSTIFICATIONS = 1;
    public static final int NEGATIVE_JUSTIFICATIONS = 2;
    public static final int RATE_PLACES_LINK = 3;
    public static final int SUMMARY_JUSTIFICATION = 4;
    public static final int COLLAPSE_LINK = 5;
  }

  public interface Justification {
    public static final int PHOTO_URL = 1;
    public static final int PHOTO_LINK = 2;
    public static final int FRAGMENT = 3;
    public static final int FULL_TEXT = 4;
  }

  public interface JustificationList {
    public static final int MAIN_JUSTIFICATION = 1;
    public static final int EXTRA_JUSTIFICATION = 2;
    public static final int TITLE = 3;
  }

  public static final ProtoBufType JUSTIFICATION = new ProtoBufType();
  public static final ProtoBufType JUSTIFICATION_LIST = new ProtoBufType();
  public static final ProtoBufType JUSTIFICATIONS = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = JUSTIFICATION;
    protoBufType.addElement(548, Justification.PHOTO_URL, null);
    protoBufType.addElement(539, Justification.PHOTO_LINK, LinkProto.LINK);
    // FRAGMENT and FULL_TEXT both carry LinkProto.LINK_FRAGMENT, but FRAGMENT is registered with
    // code 1051 and FULL_TEXT with 539.
    protoBufType.addElement(1051, Justification.FRAGMENT, LinkProto.LINK_FRAGMENT);
    protoBufType.addElement(539, Justification.FULL_TEXT, LinkProto.LINK_FRAGMENT);

    protoBufType = JUSTIFICATION_LIST;
    // MAIN_JUSTIFICATION and EXTRA_JUSTIFICATION share the JUSTIFICATION type, as does
    // SUMMARY_JUSTIFICATION in the outer message.
    protoBufType.addElement(1051, JustificationList.MAIN_JUSTIFICATION, JUSTIFICATION);
    protoBufType.addElement(1051, JustificationList.EXTRA_JUSTIFICATION, JUSTIFICATION);
    protoBufType.addElement(548, JustificationList.TITLE, null);

    protoBufType = JUSTIFICATIONS;
    protoBufType.addElement(539, Justifications.POSITIVE_JUSTIFICATIONS, JUSTIFICATION_LIST);
    protoBufType.addElement(539, Justifications.NEGATIVE_JUSTIFICATIONS, JUSTIFICATION_LIST);
    // COLLAPSE_LINK, tag 5, is registered before RATE_PLACES_LINK, tag 3; both are link fragments,
    // not plain LinkProto.LINK messages.
    protoBufType.addElement(539, Justifications.COLLAPSE_LINK, LinkProto.LINK_FRAGMENT);
    protoBufType.addElement(539, Justifications.RATE_PLACES_LINK, LinkProto.LINK_FRAGMENT);
    protoBufType.addElement(539, Justifications.SUMMARY_JUSTIFICATION, JUSTIFICATION);
  }
}
