package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;
import com.google.protos.proto2.bridge.j2me.MessageSetProtos;

/**
 * Layout of a name. ROUTE_DIRECTION defaults to 0L, which equals RouteDirection.DIRECTION_NONE.
 * Building NAME_PROTO first initializes Phonetictranscription, whose layout PHONETIC_TRANSCRIPTION
 * nests.
 */
public class Name {

  /**
   * Field tag numbers.
   */
  public interface NameProto {

    /**
     * Text of name
     */
    public static final int TEXT = 1;

    /**
     * Language name is expressed in (IETF language tag)
     */
    public static final int LANGUAGE = 2;

    /**
     * a flag describing e.g. properties
     */
    public static final int FLAG = 3;

    /**
     * Value from RouteDirection.
     */
    public static final int ROUTE_DIRECTION = 4;

    /**
     * ---------------------------------------------------------------------------- The following
     * names should only be translated when we need to display the actual text on-screen, such as
     * directions.
     * ----------------------------------------------------------------------------
     */
    public static final int RAW_TEXT = 5;

    /**
     * If short_text is set, use it instead of text.
     */
    public static final int SHORT_TEXT = 6;

    /**
     * Phonetic spelling of this name.
     */
    public static final int PHONETIC_TRANSCRIPTION = 7;

    /**
     * Probability that this name designates the feature. Measured as a percentage (0-1.0)
     *
     */
    public static final int FEATURE_DESIGNATION_PROBABILITY = 8;

    /**
     * Temporary data (small scope for new features)
     * <p>
     * Use this for attributes that are needed only for a short duration (such as for implementing a
     * new feature).
     */
    public static final int TEMPORARY_DATA = 15;

    /**
     * Many values equal another flag's value times 16 plus a small index. For example,
     * FLAG_EXIT_NAME_NUMBER 81 = FLAG_ON_SIGNS (5) * 16 + 1, FLAG_EXIT_NAME 1297 = 81 * 16 + 1,
     * and FLAG_INTERCHANGE_NAME 20753 = 1297 * 16 + 1. No flag here has the value 8. Values are
     * not declared in value order.
     */
    public interface FlagCategory {

      /**
       * NAME_FLAG_LOCAL means that this is a native or local name.
       */
      public static final int FLAG_LOCAL_NAME = 1;

      /**
       * NAME_FLAG_PREFERRED means that this name is generally preferred over other names. At most
       * one of these (per feature/language pair) should be present. It may not be present at all.
       */
      public static final int FLAG_PREFERRED = 2;

      /**
       * NAME_FLAG_OFFICIAL means that this name is official, and can be used on e.g. legal
       * contracts. At most one of these (per feature/language pair) should be present. It may not
       * be present at all. This is like NAME_FLAG_PREFERRED, but takes precedence over it.
       */
      public static final int FLAG_OFFICIAL = 3;

      /**
       * NAME_FLAG_OBSCURE means that this name is obscure.
       */
      public static final int FLAG_OBSCURE = 4;

      /**
       * NAME_FLAG_ON_SIGNS means that this name is used on road and/or building signage.
       */
      public static final int FLAG_ON_SIGNS = 5;

      /**
       * NAME_FLAG_VANITY means that the name is creative or arises from a company seeking expansive
       * branding.
       */
      public static final int FLAG_VANITY = 6;

      /**
       * NAME_FLAG_ROUTE_NUMBER means that the name designates the possibly abbreviated route
       * number.
       */
      public static final int FLAG_ROUTE_NUMBER = 7;

      /**
       * NAME_FLAG_ABBREVIATED means that the name resulted from abbreviating another name or
       * controlled vocabulary expansion.
       */
      public static final int FLAG_ABBREVIATED = 9;

      /**
       * NAME_FLAG_ID means that the name represents an id, probably in a database
       */
      public static final int FLAG_ID = 10;

      /**
       * NAME_FLAG_TRANSLITERATED means that the name was transliterated.
       */
      public static final int FLAG_TRANSLITERATED = 11;

      /**
       * NAME_FLAG_NOT_ON_SIGNS means that this name is not used on road and/or building signage.
       */
      public static final int FLAG_NOT_ON_SIGNS = 12;

      /**
       * 81 = FLAG_ON_SIGNS (5) * 16 + 1. The flags 82 to 85 below are the same base plus 2 to 5.
       */
      public static final int FLAG_EXIT_NAME_NUMBER = 81;

      /**
       * NAME_FLAG_TRANSIT_HEADSIGN means that the name of the transit feature refers to a vehicle
       * destination. For a line, it's a general propose description of a line's terminus locations.
       * Most applications will want to suppress that name when displaying the name of a line. For a
       * trip, it tells where the trip is going. Only the route type attribute can distinguish
       * between the line headsign (e.g. "N" free text), and a trip headsign (e.g. 'Uptown only').
       */
      public static final int FLAG_TRANSIT_HEADSIGN = 82;

      /**
       * NAME_FLAG_CONNECTS_DIRECTLY means that the ramp or stairway bridge, ..., connects the
       * interchange directly. Same as sam:directly.
       */
      public static final int FLAG_CONNECTS_DIRECTLY = 83;

      /**
       * NAME_FLAG_CONNECTS_INDIRECTLY means that the ramp or stairway bridge, ..., connects the
       * interchange indirectly with a third interchange. Same as sam:indirectly.
       */
      public static final int FLAG_CONNECTS_INDIRECTLY = 84;

      /**
       * NAME_FLAG_INTERSECTION_NAME means that the street is known in this segment by the
       * intersecting street name, as in "Concord Ave btwn 99th and 106th". Note: this is redundant
       * with attribute name value, but it's useful to have a redundant encoding for streets so that
       * they share similar access characteristics.
       */
      public static final int FLAG_INTERSECTION_NAME = 85;

      /**
       * Prominent tourist routes with special names: eg: "Route 66"
       */
      public static final int FLAG_TOURIST_ROUTE = 210;

      /**
       * States that the name is exonymic for regional level features eg town/city in
       * this country
       */
      public static final int FLAG_EXONYM = 209;

      /**
       * used for roundabout name in transport routing
       */
      public static final int FLAG_ROUNDABOUT_ROUTE = 211;

      /**
       * name is routed to or retrieved from (but never displayed)
       */
      public static final int FLAG_NEVER_DISPLAY = 212;

      /**
       * The values 209 to 216 run as 13 * 16 + 1 to + 8. The value 214 is not assigned here.
       */
      public static final int FLAG_BICYCLE_ROUTE = 213;

      /**
       * the name was suspected to be a bad one (e.g. evidence that is machine-generated). this does
       * not imply we know/think it's a good one instead.
       */
      public static final int FLAG_SUSPICIOUS = 216;

      /**
       * Was this name generated by a machine?
       */
      public static final int FLAG_MACHINE_GENERATED = 215;

      /**
       * The values 161 to 169 equal FLAG_ID (10) * 16 + 1 to + 9. They are declared out of value
       * order.
       */
      public static final int FLAG_INTERNATIONAL_RAILWAY_UNION_ID = 162;

      public static final int FLAG_DESIGNATED_MARKET_AREA_ID = 161;

      public static final int FLAG_IATA_ID = 163;

      public static final int FLAG_ICAO_ID = 164;

      public static final int FLAG_ISO_3166_2 = 165;

      public static final int FLAG_COUNTRY_CODE_2 = 129;

      /**
       * 1298 = FLAG_EXIT_NAME_NUMBER (81) * 16 + 2. FLAG_INTERCHANGE_NUMBER 20769 = 1298 * 16 + 1.
       */
      public static final int FLAG_EXIT_NUMBER = 1298;

      public static final int FLAG_EXIT_NAME = 1297;

      public static final int FLAG_INTERCHANGE_NUMBER = 20769;

      public static final int FLAG_INTERCHANGE_NAME = 20753;

      public static final int FLAG_COUNTRY_SPECIFIC_ID = 166;

      public static final int FLAG_LANGUAGE_CODE = 167;

      public static final int FLAG_TIMEZONE_ID = 168;

      /**
       * FLAG_PHONE_NUMBER_AREA_CODE 2705 = this value (169) * 16 + 1.
       */
      public static final int FLAG_PHONE_NUMBER_PREFIX = 169;

      /**
       * eg for, 'Santa Susanna', this is '805'
       */
      public static final int FLAG_PHONE_NUMBER_AREA_CODE = 2705;

      /**
       * 3361 = FLAG_TOURIST_ROUTE (210) * 16 + 1.
       */
      public static final int FLAG_SCENIC_ROUTE = 3361;
    }

    /**
     * Values run 0 to 4. DIRECTION_NONE (0) matches the default that NAME_PROTO gives
     * ROUTE_DIRECTION.
     */
    public interface RouteDirection {

      public static final int DIRECTION_NONE = 0;

      public static final int DIRECTION_NORTH = 1;

      public static final int DIRECTION_EAST = 2;

      public static final int DIRECTION_SOUTH = 3;

      public static final int DIRECTION_WEST = 4;
    }
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType NAME_PROTO = new ProtoBufType()
      .addElement(292, NameProto.TEXT, null).addElement(548, NameProto.LANGUAGE, null)
      .addElement(1054, NameProto.FLAG, null)
      .addElement(542, NameProto.ROUTE_DIRECTION, Primitives.toLong(0L))
      .addElement(548, NameProto.RAW_TEXT, null)
      .addElement(548, NameProto.SHORT_TEXT, null)
      .addElement(1051, NameProto.PHONETIC_TRANSCRIPTION, Phonetictranscription.PHONETIC_TRANSCRIPTION_PROTO)
      .addElement(530, NameProto.FEATURE_DESIGNATION_PROBABILITY, null)
      .addElement(539, NameProto.TEMPORARY_DATA, MessageSetProtos.MESSAGE_SET);
}
