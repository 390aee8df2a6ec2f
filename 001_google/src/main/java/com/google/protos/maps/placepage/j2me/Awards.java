/*
 * Builds a three-level hierarchy. AWARDS_PROTO lists providers; each provider lists awards and
 * carries an attribution link, an icon URL and a review count; each award wraps a single
 * LinkProto.LINK. The types are filled from the outside in, which works because the inner objects
 * already exist as empty instances.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Awards {

  public interface AwardProto {
    public static final int AWARD_LINK = 1;
  }

  public interface AwardsProviderProto {
    public static final int AWARD = 1;
    public static final int ATTRIBUTION_LINK = 2;
    public static final int ICON_URL = 3;
    public static final int REVIEW_COUNT = 4;
  }

  public interface AwardsProto {
    public static final int PROVIDER = 1;
  }

  public static final ProtoBufType AWARDS_PROTO = new ProtoBufType();
  public static final ProtoBufType AWARDS_PROVIDER_PROTO = new ProtoBufType();
  public static final ProtoBufType AWARD_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = AWARDS_PROTO;
    protoBufType.addElement(1051, AwardsProto.PROVIDER, AWARDS_PROVIDER_PROTO);

    protoBufType = AWARDS_PROVIDER_PROTO;
    protoBufType.addElement(1051, AwardsProviderProto.AWARD, AWARD_PROTO);
    protoBufType.addElement(539, AwardsProviderProto.ATTRIBUTION_LINK, LinkProto.LINK);
    protoBufType.addElement(548, AwardsProviderProto.ICON_URL, null);
    // REVIEW_COUNT pairs code 533 with null, whereas Indoor's DEFAULT_LEVEL_INDEX pairs the same
    // code with a long 0.
    protoBufType.addElement(533, AwardsProviderProto.REVIEW_COUNT, null);

    protoBufType = AWARD_PROTO;
    protoBufType.addElement(539, AwardProto.AWARD_LINK, LinkProto.LINK);
  }
}
