package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.protos.proto2.bridge.j2me.MessageSetProtos;

/**
 * Layout of one address component. Tags in use are 1, 3 to 6 and 15. Initializing this class first
 * initializes Name, Featureid and Addressrange, because their layouts are nested here. TYPE is the
 * only element here registered with code 286.
 */
public class Addresscomponent {

  /**
   * Field tag numbers.
   */
  public interface AddressComponentProto {

    /**
     * id in AddressType enumeration
     */
    public static final int TYPE = 1;

    /**
     * structured form of name
     */
    public static final int PARSED_NAME = 3;

    /**
     * type of the feature
     */
    public static final int FEATURE_TYPE = 4;

    /**
     * The feature ID associated with this address component.
     */
    public static final int FEATURE_ID = 5;

    /**
     * For ranges (corresponds to "range_type" value in AddressType enumeration)
     */
    public static final int RANGE = 6;

    /**
     * Temporary data (small scope for new features)
     * <p>
     * Use this for attributes that are needed only for a short duration (such as for implementing a
     * new feature).
     */
    public static final int TEMPORARY_DATA = 15;

    /**
     * Values are neither contiguous nor in declaration order: 17, then 21 to 25. Match them by
     * value, never by position.
     */
    public interface TypeCategory {

      /**
       * An otherwise unspecified sub-building unit such as an apartment or suite number.
       */
      public static final int TYPE_ROOM = 24;

      /**
       * A floor number, such as may be used for a commercial building.
       */
      public static final int TYPE_FLOOR = 23;

      /**
       * A unique name or number that designates a street address within a city.
       */
      public static final int TYPE_HOUSE_ID = 25;

      /**
       * A house number on the street, such as 123 Main St.
       */
      public static final int TYPE_STREET_NUMBER = 22;

      /**
       * The designator for a postal stop, such as P.O. Box 45.
       */
      public static final int TYPE_POST_BOX = 21;

      /**
       * eg Eiffel Tower street address
       */
      public static final int TYPE_FEATURE = 17;
    }
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType ADDRESS_COMPONENT_PROTO = new ProtoBufType()
      .addElement(286, AddressComponentProto.TYPE, null)
      .addElement(1051, AddressComponentProto.PARSED_NAME, Name.NAME_PROTO)
      .addElement(533, AddressComponentProto.FEATURE_TYPE, null)
      .addElement(539, AddressComponentProto.FEATURE_ID, Featureid.FEATURE_ID_PROTO)
      .addElement(539, AddressComponentProto.RANGE, Addressrange.ADDRESS_RANGE_PROTO)
      .addElement(539, AddressComponentProto.TEMPORARY_DATA, MessageSetProtos.MESSAGE_SET);
}
