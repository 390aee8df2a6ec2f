package com.google.geostore.base.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Groups the time layouts, and their declaration order matters. TIME_INTERVAL_PROTO uses
 * TIME_ENDPOINT_PROTO, TIME_COMPONENT_PROTO uses TIME_INTERVAL_PROTO, and TIME_SCHEDULE_PROTO uses
 * TIME_COMPONENT_PROTO. Java rejects moving any of them above the one it nests as an illegal
 * forward reference.
 */
public class Timeschedule {

  /**
   * Field tag numbers.
   */
  public interface TimeEndpointProto {

    public static final int SECOND = 1;

    public static final int MINUTE = 2;

    public static final int HOUR = 3;

    /**
     * day, interpreted according to day_type.
     */
    public static final int DAY = 4;

    /**
     * day_type is an enum value from DayType.
     */
    public static final int DAY_TYPE = 5;

    /**
     * week, interpreted according to week_type.
     */
    public static final int WEEK = 6;

    /**
     * week_type is an enum value from WeekType.
     */
    public static final int WEEK_TYPE = 7;

    /**
     * month is an enum value from MonthOfYear.
     */
    public static final int MONTH = 8;

    public static final int YEAR = 9;

    /**
     * DayOfWeek messages indicate the day of week. For example, the number 0 in the field day means
     * Sunday.
     */
    public interface DayOfWeek {

      public static final int SUNDAY = 0;

      public static final int MONDAY = 1;

      public static final int TUESDAY = 2;

      public static final int WEDNESDAY = 3;

      public static final int THURSDAY = 4;

      public static final int FRIDAY = 5;

      public static final int SATURDAY = 6;

      /**
       * 7 is one past SATURDAY (6), just as NEXT_JANUARY (13) is one past DECEMBER (12).
       */
      public static final int NEXT_SUNDAY = 7;
    }

    /**
     * DayType selects how the day field is interpreted.
     */
    public interface DayType {

      /**
       * With this DayType, DAY holds a DayOfWeek value, so 0 means Sunday.
       */
      public static final int DAY_OF_WEEK = 0;

      public static final int DAY_OF_MONTH = 1;

      /**
       * DAY_OF_YEAR The year with the sequential day numbers ranging from 1, 2, 3, to the number of
       * days in a year is used.
       */
      public static final int DAY_OF_YEAR = 2;
    }

    public interface WeekType {

      public static final int WEEK_OF_MONTH = 0;

      public static final int WEEK_OF_YEAR = 1;
    }

    /**
     * Months start at 1, with JANUARY = 1, unlike DayOfWeek, where SUNDAY is 0.
     */
    public interface MonthOfYear {

      public static final int JANUARY = 1;

      public static final int FEBRUARY = 2;

      public static final int MARCH = 3;

      public static final int APRIL = 4;

      public static final int MAY = 5;

      public static final int JUNE = 6;

      public static final int JULY = 7;

      public static final int AUGUST = 8;

      public static final int SEPTEMBER = 9;

      public static final int OCTOBER = 10;

      public static final int NOVEMBER = 11;

      public static final int DECEMBER = 12;

      /**
       * January of the following year.
       */
      public static final int NEXT_JANUARY = 13;
    }
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType TIME_ENDPOINT_PROTO = new ProtoBufType()
      .addElement(533, TimeEndpointProto.SECOND, null)
      .addElement(533, TimeEndpointProto.MINUTE, null)
      .addElement(533, TimeEndpointProto.HOUR, null)
      .addElement(533, TimeEndpointProto.DAY, null)
      .addElement(542, TimeEndpointProto.DAY_TYPE, null)
      .addElement(533, TimeEndpointProto.WEEK, null)
      .addElement(542, TimeEndpointProto.WEEK_TYPE, null)
      .addElement(542, TimeEndpointProto.MONTH, null)
      .addElement(533, TimeEndpointProto.YEAR, null);

  /**
   * Tag numbers of a time interval. TYPE takes an IntervalType value. BEGIN and END are used only
   * for TYPE_RANGE, and both nest TIME_ENDPOINT_PROTO. Tags 4 and 5 are not assigned here.
   */
  public interface TimeIntervalProto {

    /**
     * Kind of timing specification.
     */
    public static final int TYPE = 1;

    public static final int INVERTED = 2;

    /**
     * Exactly one of the following fields should be present.
     */
    public static final int OCCASION = 3;

    /**
     * Used only when type_ == TYPE_RANGE.
     *
     */
    public static final int BEGIN = 6;

    public static final int END = 7;

    public interface IntervalType {

      public static final int TYPE_OCCASION = 1;

      public static final int TYPE_RANGE = 2;
    }

    /**
     * Values under a category equal the category times 256 plus an index. For example,
     * OCCASION_SEASON_WINTER 257 = OCCASION_SEASON (1) * 256 + 1 and OCCASION_HOURS_PEAK 769 =
     * OCCASION_HOURS (3) * 256 + 1. The rule repeats one level down:
     * OCCASION_CONDITIONS_WINTERY_AVALANCHE 262913 = OCCASION_CONDITIONS_WINTERY (1027) * 256 + 1.
     */
    public interface OccasionCategory {

      public static final int OCCASION_SEASON = 1;

      public static final int OCCASION_DAYS = 2;

      public static final int OCCASION_HOURS = 3;

      public static final int OCCASION_CONDITIONS = 4;

      public static final int OCCASION_UNDEFINED = 5;

      public static final int OCCASION_HOURS_PEAK = 769;

      public static final int OCCASION_SEASON_SUMMER = 258;

      public static final int OCCASION_HOURS_SCHOOL = 770;

      public static final int OCCASION_DAYS_SCHOOL = 513;

      public static final int OCCASION_SEASON_WINTER = 257;

      public static final int OCCASION_HOURS_MARKET = 771;

      public static final int OCCASION_HOURS_BUSINESS = 772;

      public static final int OCCASION_HOURS_DUSK_TO_DAWN = 773;

      public static final int OCCASION_DAYS_HOLIDAY = 514;

      public static final int OCCASION_DAYS_PRE_HOLIDAY = 515;

      public static final int OCCASION_HOURS_HIGH_TIDE = 774;

      public static final int OCCASION_CONDITIONS_ADVERSE = 1026;

      public static final int OCCASION_CONDITIONS_HIGH_WATER = 1025;

      public static final int OCCASION_CONDITIONS_WINTERY = 1027;

      public static final int OCCASION_CONDITIONS_EVENT = 1028;

      public static final int OCCASION_CONDITIONS_POLLUTION = 1029;

      public static final int OCCASION_CONDITIONS_LOW_WATER = 1030;

      public static final int OCCASION_CONDITIONS_WINTERY_AVALANCHE = 262913;

      public static final int OCCASION_UNDEFINED_REGULAR = 1281;

      public static final int OCCASION_UNDEFINED_SELDOM = 1282;
    }
  }

  /**
   * Field tag numbers.
   */
  public interface TimeComponentProto {

    public static final int INTERVAL = 1;
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType TIME_INTERVAL_PROTO = new ProtoBufType()
      .addElement(286, TimeIntervalProto.TYPE, null)
      .addElement(536, TimeIntervalProto.INVERTED, null)
      .addElement(542, TimeIntervalProto.OCCASION, null)
      .addElement(539, TimeIntervalProto.BEGIN, TIME_ENDPOINT_PROTO)
      .addElement(539, TimeIntervalProto.END, TIME_ENDPOINT_PROTO);

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType TIME_COMPONENT_PROTO = new ProtoBufType()
      .addElement(1051, TimeComponentProto.INTERVAL, TIME_INTERVAL_PROTO);

  /**
   * COMPONENT nests TIME_COMPONENT_PROTO, which in turn nests the interval layout under INTERVAL.
   */
  public interface TimeScheduleProto {

    public static final int COMPONENT = 1;
  }

  /**
   * Protocol buffer structure. Each element is added as (field type with its
   * required/optional/repeated flag, tag, default value or nested type).
   */
  public static final ProtoBufType TIME_SCHEDULE_PROTO = new ProtoBufType()
      .addElement(1051, TimeScheduleProto.COMPONENT, TIME_COMPONENT_PROTO);
}
