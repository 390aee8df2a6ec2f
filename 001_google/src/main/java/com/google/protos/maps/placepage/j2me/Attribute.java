/*
 * Defines a list of attributes. Each attribute has label and value texts, attribution fields, and
 * a VALUE field whose nested type offers several canonical forms: a time schedule, a price level
 * or range, ratings, or a link. CanonicalValue reuses the numbers 1 to 6 that AttributeProto also
 * uses, and each set only has meaning inside its own message type.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.geostore.base.proto.j2me.Pricerange;
import com.google.geostore.base.proto.j2me.Timeschedule;

public class Attribute {

  public interface AttributeProto {
    public static final int LABEL_ID = 1;
    public static final int VALUE_SPACE_ID = 2;
    public static final int VALUE = 3;
    public static final int LABEL_DISPLAY = 4;
    public static final int VALUE_DISPLAY = 5;
    public static final int ATTRIBUTION = 6;
    public static final int LABEL_ATTRIBUTION = 7;
    public static final int VALUE_ATTRIBUTION = 8;

    /**
     * These tags belong to ATTRIBUTE_PROTO_CANONICAL_VALUE, not to AttributeProto, even though the
     * interface is nested there; tag 5 is LINK here but VALUE_DISPLAY in the outer message.
     */
    public interface CanonicalValue {
      public static final int TIME_SCHEDULE = 1;
      public static final int PRICE_LEVEL = 2;
      public static final int PRICE_RANGE = 3;
      public static final int RATING_STARS = 4;
      public static final int LINK = 5;
      public static final int HOTEL_RATING_STARS = 6;
    }
  }

  public interface AttributesProto {
    public static final int ATTRIBUTE = 1;
  }

  public static final ProtoBufType ATTRIBUTES_PROTO = new ProtoBufType();
  public static final ProtoBufType ATTRIBUTE_PROTO = new ProtoBufType();
  public static final ProtoBufType ATTRIBUTE_PROTO_CANONICAL_VALUE = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = ATTRIBUTES_PROTO;
    protoBufType.addElement(1051, AttributesProto.ATTRIBUTE, ATTRIBUTE_PROTO);

    protoBufType = ATTRIBUTE_PROTO;
    protoBufType.addElement(548, AttributeProto.LABEL_ID, null);
    protoBufType.addElement(548, AttributeProto.VALUE_SPACE_ID, null);
    // VALUE is a nested message, not a text field; its contents are the canonical forms registered
    // on ATTRIBUTE_PROTO_CANONICAL_VALUE below.
    protoBufType.addElement(539, AttributeProto.VALUE, ATTRIBUTE_PROTO_CANONICAL_VALUE);
    protoBufType.addElement(548, AttributeProto.LABEL_DISPLAY, null);
    protoBufType.addElement(548, AttributeProto.VALUE_DISPLAY, null);
    protoBufType.addElement(539, AttributeProto.ATTRIBUTION, LinkProto.LINK);
    protoBufType.addElement(548, AttributeProto.LABEL_ATTRIBUTION, null);
    protoBufType.addElement(548, AttributeProto.VALUE_ATTRIBUTION, null);

    protoBufType = ATTRIBUTE_PROTO_CANONICAL_VALUE;
    protoBufType.addElement(539, AttributeProto.CanonicalValue.TIME_SCHEDULE, Timeschedule.TIME_SCHEDULE_PROTO);
    protoBufType.addElement(548, AttributeProto.CanonicalValue.PRICE_LEVEL, null);
    protoBufType.addElement(539, AttributeProto.CanonicalValue.PRICE_RANGE, Pricerange.PRICE_RANGE_PROTO);
    // RATING_STARS uses code 530 while HOTEL_RATING_STARS uses 548, so the two star fields are
    // registered differently despite their similar names.
    protoBufType.addElement(530, AttributeProto.CanonicalValue.RATING_STARS, null);
    protoBufType.addElement(539, AttributeProto.CanonicalValue.LINK, LinkProto.LINK);
    protoBufType.addElement(548, AttributeProto.CanonicalValue.HOTEL_RATING_STARS, null);
  }
}
