/*
 * Defines the link message used across the place page types, and a link fragment that wraps one
 * link between pre-link and post-link text. LINK is filled before LINK_FRAGMENT refers to it,
 * though the reference would hold either way because both objects already exist.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class LinkProto {

  public interface Link {
    public static final int URL = 1;
    public static final int TEXT = 2;
    public static final int LINK_TYPE = 3;
    /**
     * Tag 4 is not defined for Link, so VE_ID sits at 5.
     */
    public static final int VE_ID = 5;

    /**
     * LinkType values start at 0 and are not tags; none of them is passed to addElement here, and
     * LINK_TYPE itself is registered with code 542.
     */
    public interface LinkType {
      public static final int EXTERNAL = 0;
      public static final int GOOGLE = 1;
      public static final int MAPS = 2;
      public static final int PLACEPAGE = 3;
      public static final int JSACTION = 4;
      public static final int PROFILE = 5;
    }
  }

  public interface LinkFragment {
    public static final int PRE_LINK_TEXT = 1;
    public static final int LINK = 2;
    public static final int POST_LINK_TEXT = 3;
  }

  public static final ProtoBufType LINK = new ProtoBufType();
  public static final ProtoBufType LINK_FRAGMENT = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = LINK;
    protoBufType.addElement(548, Link.URL, null);
    protoBufType.addElement(548, Link.TEXT, null);
    protoBufType.addElement(542, Link.LINK_TYPE, null);
    protoBufType.addElement(548, Link.VE_ID, null);

    protoBufType = LINK_FRAGMENT;
    protoBufType.addElement(548, LinkFragment.PRE_LINK_TEXT, null);
    protoBufType.addElement(539, LinkFragment.LINK, LINK);
    protoBufType.addElement(548, LinkFragment.POST_LINK_TEXT, null);
  }
}
