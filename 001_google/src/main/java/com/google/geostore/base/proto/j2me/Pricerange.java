package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Layout of a price range. LOWER_PRICE and UPPER_PRICE share one element type. UNITS holds a
 * UnitsCategory value and is registered with no default, unlike ROUTE_DIRECTION in Name.
 */
public class Pricerange {

  /**
   * Field tag numbers.
   */
  public interface PriceRangeProto {

    public static final int LOWER_PRICE = 1;

    public static final int UPPER_PRICE = 2;

    /**
     * A 3-character ISO 4217 currency code, e.g. "USD". If lower_price and upper_price specify the
     * same value, then currency may be omitted.
     */
    public static final int CURRENCY = 3;

    public static final int UNITS = 4;

    /**
     * Many values equal a base unit times 16 plus an index. PER_SECOND 33 to PER_YEAR 40 are
     * PER_TIME_UNIT (2) * 16 + 1 to + 8. PER_CENTIMETER 81 to PER_KILOMETER 83 are PER_LENGTH_UNIT
     * (5) * 16 + 1 to + 3. PER_LITER 65 is PER_VOLUME_UNIT (4) * 16 + 1. PER_GRAM 97 and
     * PER_KILOGRAM 98 are PER_MASS_UNIT (6) * 16 + 1 and + 2. PER_PHONE_CALL 17 and PER_RIDE 18
     * are PER_USE (1) * 16 + 1 and + 2.
     */
    public interface UnitsCategory {

      /**
       * This price covers one use of the product or service.
       */
      public static final int PER_USE = 1;

      /**
       * This price covers some amount of time of use of the product or service.
       */
      public static final int PER_TIME_UNIT = 2;

      /**
       * This price covers some amount of length of the product or service.
       */
      public static final int PER_LENGTH_UNIT = 5;

      /**
       * This price covers some amount of volume or area of the product or service.
       */
      public static final int PER_VOLUME_UNIT = 4;

      /**
       * This price covers some amount of mass of the product or service.
       */
      public static final int PER_MASS_UNIT = 6;

      /**
       * This price covers some number of seconds of use of the product or service.
       */
      public static final int PER_SECOND = 33;

      /**
       * This price covers some number of minutes of use of the product or service.
       */
      public static final int PER_MINUTE = 34;

      /**
       * This price covers some number of hours of use of the product or service.
       */
      public static final int PER_HOUR = 35;

      /**
       * This price covers some number of days of use of the product or service.
       */
      public static final int PER_DAY = 36;

      /**
       * This price covers an overnight stay at a hotel, campground, etc.
       */
      public static final int PER_NIGHT = 37;

      /**
       * This price covers some number of weeks of use of the product or service.
       */
      public static final int PER_WEEK = 38;

      /**
       * This price covers some number of months of use of the product or service.
       */
      public static final int PER_MONTH = 39;

      /**
       * This price covers some number of years of use of the product or service.
       */
      public static final int PER_YEAR = 40;

      /**
       * This price covers some length of the product or service.
       */
      public static final int PER_METER = 82;

      /**
       * This price covers some length of the product or service.
       */
      public static final int PER_KILOMETER = 83;

      /**
       * This price covers some length of the product or service.
       */
      public static final int PER_CENTIMETER = 81;

      /**
       * This price covers some volumetric measure of the product or service.
       */
      public static final int PER_LITER = 65;

      /**
       * This price covers some mass of the product or service.
       */
      public static final int PER_GRAM = 97;

      /**
       * This price covers some mass of the product or service.
       */
      public static final int PER_KILOGRAM = 98;

      /**
       * The price units are unspecified.
       */
      public static final int ANY_UNITS = 0;

      /**
       * This price covers one telephone call to or from the product or service.
       */
      public static final int PER_PHONE_CALL = 17;

      /**
       * This price is for a single ride in a taxi or other rideshare services.
       */
      public static final int PER_RIDE = 18;
    }
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType PRICE_RANGE_PROTO = new ProtoBufType()
      .addElement(529, PriceRangeProto.LOWER_PRICE, null)
      .addElement(529, PriceRangeProto.UPPER_PRICE, null)
      .addElement(548, PriceRangeProto.CURRENCY, null)
      .addElement(542, PriceRangeProto.UNITS, null);
}
