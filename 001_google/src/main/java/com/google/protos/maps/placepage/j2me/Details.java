/*
 * Builds the detail section as a tree of six message types. DETAILS_PROTO has a summary part and a
 * more-details part; both hold lists of DETAIL_PROTO entries, and the more-details part adds
 * per-provider groups that again hold DETAIL_PROTO lists. Each detail has labels, attribution
 * links and a list of values whose items are pairs of links. All six objects are created before
 * the static block fills them, so the types can name one another in any order.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Details {

  public interface DetailsProto {
    public static final int SUMMARY_DETAILS = 1;
    public static final int MORE_DETAILS = 2;
  }

  public interface SummaryDetailsProto {
    public static final int TITLE = 1;
    public static final int DETAIL = 2;
    public static final int AGGREGATED_ATTRIBUTION = 3;
    /**
     * This MORE_DETAILS is a LinkProto.LINK; it is distinct from DetailsProto.MORE_DETAILS, which
     * holds a whole MORE_DETAILS_PROTO message.
     */
    public static final int MORE_DETAILS = 4;
  }

  public interface MoreDetailsProto {
    public static final int TITLE = 1;
    public static final int SUMMARY_DETAIL = 2;
    public static final int PROVIDER_DETAIL = 3;

    public interface ProviderDetails {
      public static final int PROVIDER_TITLE = 1;
      public static final int DETAIL = 2;
      public static final int PROVIDER_ATTRIBUTION = 3;
    }
  }

  public interface DetailProto {
    public static final int DISPLAY_LABEL = 1;
    public static final int CANONICAL_LABEL_ID = 2;
    public static final int VALUE = 3;
    public static final int ATTRIBUTION = 4;
    public static final int HOVER_ATTRIBUTION = 5;

    /**
     * These are the tags for DETAIL_PROTO_VALUE; both fields are LinkProto.LINK messages, so even
     * the value itself is carried as a link message rather than as a plain field.
     */
    public interface Value {
      public static final int VALUE = 1;
      public static final int SHOW_LINK = 2;
    }
  }

  public static final ProtoBufType DETAILS_PROTO = new ProtoBufType();
  public static final ProtoBufType SUMMARY_DETAILS_PROTO = new ProtoBufType();
  public static final ProtoBufType MORE_DETAILS_PROTO = new ProtoBufType();
  public static final ProtoBufType MORE_DETAILS_PROTO_PROVIDER_DETAILS = new ProtoBufType();
  public static final ProtoBufType DETAIL_PROTO = new ProtoBufType();
  public static final ProtoBufType DETAIL_PROTO_VALUE = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = DETAILS_PROTO;
    protoBufType.addElement(539, DetailsProto.SUMMARY_DETAILS, SUMMARY_DETAILS_PROTO);
    protoBufType.addElement(539, DetailsProto.MORE_DETAILS, MORE_DETAILS_PROTO);

    protoBufType = SUMMARY_DETAILS_PROTO;
    protoBufType.addElement(539, SummaryDetailsProto.TITLE, StoryTitleProto.STORY_TITLE);
    // DETAIL_PROTO is shared by summary details, more details and provider details, so changing
    // its fields changes all three lists.
    protoBufType.addElement(1051, SummaryDetailsProto.DETAIL, DETAIL_PROTO);
    // AGGREGATED_ATTRIBUTION is registered with the same code as DETAIL, while the single link
    // fields around it use 539.
    protoBufType.addElement(1051, SummaryDetailsProto.AGGREGATED_ATTRIBUTION, LinkProto.LINK);
    protoBufType.addElement(539, SummaryDetailsProto.MORE_DETAILS, LinkProto.LINK);

    protoBufType = MORE_DETAILS_PROTO;
    protoBufType.addElement(539, MoreDetailsProto.TITLE, StoryTitleProto.STORY_TITLE);
    protoBufType.addElement(1051, MoreDetailsProto.SUMMARY_DETAIL, DETAIL_PROTO);
    protoBufType.addElement(1051, MoreDetailsProto.PROVIDER_DETAIL, MORE_DETAILS_PROTO_PROVIDER_DETAILS);

    protoBufType = MORE_DETAILS_PROTO_PROVIDER_DETAILS;
    protoBufType.addElement(548, MoreDetailsProto.ProviderDetails.PROVIDER_TITLE, null);
    protoBufType.addElement(1051, MoreDetailsProto.ProviderDetails.DETAIL, DETAIL_PROTO);
    protoBufType.addElement(539, MoreDetailsProto.ProviderDetails.PROVIDER_ATTRIBUTION, LinkProto.LINK);

    protoBufType = DETAIL_PROTO;
    protoBufType.addElement(548, DetailProto.DISPLAY_LABEL, null);
    protoBufType.addElement(548, DetailProto.CANONICAL_LABEL_ID, null);
    protoBufType.addElement(1051, DetailProto.VALUE, DETAIL_PROTO_VALUE);
    protoBufType.addElement(539, DetailProto.ATTRIBUTION, LinkProto.LINK);
    protoBufType.addElement(539, DetailProto.HOVER_ATTRIBUTION, LinkProto.LINK);

    protoBufType = DETAIL_PROTO_VALUE;
    protoBufType.addElement(539, DetailProto.Value.VALUE, LinkProto.LINK);
    protoBufType.addElement(539, DetailProto.Value.SHOW_LINK, LinkProto.LINK);
  }
}
