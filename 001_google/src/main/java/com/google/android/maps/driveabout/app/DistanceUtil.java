package com.google.android.maps.driveabout.app;

import android.content.Context;

/**
 * Utility to properly construct distance measurement display strings.
 */
public class DistanceUtil {
  /** The metric type of units to show distances in. */
  public static final int UNITS_METRIC = 1;

  /** The imperial type of units to show distances in. */
  public static final int UNITS_IMPERIAL = 2;

  /** The imperial type of units for yards */
  public static final int UNITS_IMPERIAL_YARDS = 3;

  /** Indicates that the unit is unknown */
  public static final int UNITS_UNKNOWN = 0;

  /**
   * Indicates that the abbreviated form of the unit should be used.
   */
  public static final int UNIT_FORMAT_ABBREVIATED = 1;

  /**
   * Indicates that the compressed form of the unit should be used.
   */
  public static final int UNIT_FORMAT_COMPRESSED = 2;

  /** Abbreviated format strings for each unit type. */
  private final String DISTANCE_FORMAT_MILES_ABBREVIATED;
  private final String DISTANCE_FORMAT_FEET_ABBREVIATED;
  private final String DISTANCE_FORMAT_YARDS_ABBREVIATED;
  private final String DISTANCE_FORMAT_KILOMETERS_ABBREVIATED;
  private final String DISTANCE_FORMAT_METERS_ABBREVIATED;
  
  /** Compressed format strings for each unit type. */
  private final String DISTANCE_FORMAT_MILES_COMPRESSED;
  private final String DISTANCE_FORMAT_FEET_COMPRESSED;
  private final String DISTANCE_FORMAT_YARDS_COMPRESSED;
  private final String DISTANCE_FORMAT_KILOMETERS_COMPRESSED;
  private final String DISTANCE_FORMAT_METERS_COMPRESSED;
  

  /** Format used for separating numbers in decimals. Ex: "1.1"*/
  private String DISTANCE_FORMAT_SEPARATOR;

  /** The ratio of feet in a meter multiplied by 10000 for division precision. */
  private static final int FEET_IN_A_METER_E4 = 32808;

  /** The number of feet in a mile multiplied by 10000 for division precision. */
  private static final int FEET_IN_A_MILE_E4 = 52800000;

  /**
   * The number of feet in a tenth of a mile multiplied by 10000 for division 
   * precision.
   */
  private static final int FEET_IN_A_TENTH_OF_A_MILE_E4 = 5280000;

  /** The fixed-point scale factor used by the *_E4 values. */
  private static final int E4 = 10000;

  /**
   * Meters in a kilometer.
   */
  private static final int KILOMETER = 1000;

  /**
   * Meters in a hectometer.
   */
  private static final int HECTOMETER = 100;

  /**
   * Granularity used when rounding distances to the nearest 50.
   */
  private static final int METERS_COARSE_ROUNDING_GRANULARITY = 50;

  /**
   * Distances at or above this value are coarsely rounded to the nearest
   * {@link #METERS_COARSE_ROUNDING_GRANULARITY}.
   */
  private static final int METERS_COARSE_ROUNDING_THRESHOLD = 300;

  /**
   * Distances below {@link #METERS_COARSE_ROUNDING_THRESHOLD} are rounded to
   * the nearest {@link #METERS_FINE_ROUNDING_GRANULARITY}.
   */
  private static final int METERS_FINE_ROUNDING_GRANULARITY = 10;

  /**
   * Short imperial yards distances are rounded to the nearest
   * {@link #YARDS_ROUNDING_GRANULARITY}.
   */
  private static final int YARDS_ROUNDING_GRANULARITY = 10;

  /**
   * Short imperial feet distances are rounded to the nearest
   * {@link #FEET_ROUNDING_GRANULARITY}.
   */
  private static final int FEET_ROUNDING_GRANULARITY = 50;

  /**
   * The type of units (defined in the "constants") to show distances in.
   */
  private int PREFERRED_UNITS;

  /**
   * Constructs the DistanceUtils object.
   * @param context The context used to load the format strings.
   */
  public DistanceUtil(Context context) {
    // Every format string and the unit mode are read from resources only here, so they stay fixed
    // for the life of this instance.
    DISTANCE_FORMAT_MILES_ABBREVIATED = context.getString(
        R.string.navui_distanceFormatAbbreviatedMiles);
    DISTANCE_FORMAT_FEET_ABBREVIATED = context.getString(
        R.string.navui_distanceFormatAbbreviatedFeet);
    DISTANCE_FORMAT_YARDS_ABBREVIATED = context.getString(
        R.string.navui_distanceFormatAbbreviatedYards);
    DISTANCE_FORMAT_KILOMETERS_ABBREVIATED =
      context.getString(R.string.navui_distanceFormatAbbreviatedKilometers);
    DISTANCE_FORMAT_METERS_ABBREVIATED = context.getString(
        R.string.navui_distanceFormatAbbreviatedMeters);
    
    DISTANCE_FORMAT_MILES_COMPRESSED = context.getString(
        R.string.navui_distanceFormatCompressedMiles);
    DISTANCE_FORMAT_FEET_COMPRESSED = context.getString(
        R.string.navui_distanceFormatCompressedFeet);
    DISTANCE_FORMAT_YARDS_COMPRESSED = context.getString(
        R.string.navui_distanceFormatCompressedYards);
    DISTANCE_FORMAT_KILOMETERS_COMPRESSED = context.getString(
        R.string.navui_distanceFormatCompressedKilometers);
    DISTANCE_FORMAT_METERS_COMPRESSED = context.getString(
        R.string.navui_distanceFormatCompressedMeters);
    
    DISTANCE_FORMAT_SEPARATOR = context.getString(
        R.string.navui_distanceFormatSeparator);
    // Any mode other than "imperial" or "imperial_yards", compared ignoring case, falls back to
    // metric. A null mode also lands there, since equalsIgnoreCase returns false for null.
    String mode = context.getString(R.string.navui_distanceFormatMode);
    if ("imperial".equalsIgnoreCase(mode)) {
      PREFERRED_UNITS = UNITS_IMPERIAL;
    } else if ("imperial_yards".equalsIgnoreCase(mode)) {
      PREFERRED_UNITS = UNITS_IMPERIAL_YARDS;
    } else {
      PREFERRED_UNITS = UNITS_METRIC;
    }
  }

  /** Set {@link #PREFERRED_UNITS} for testing. */
  /* package */ void setPreferredUnitsForTesting(int testUnits) {
    PREFERRED_UNITS = testUnits;
  }

  /**
   * Set {@link #DISTANCE_FORMAT_SEPARATOR} for testing.
   */
  /* package */ void setDistanceFormatSeparatorForTesting(String format) {
    DISTANCE_FORMAT_SEPARATOR = format;
  }

  /**
   * Returns a String formatted as the appropriate distance from the input
   * integer distance in meters.
   *
   * @param distance The distance in meters.
   * @param units If unspecified ({@link #UNITS_UNKNOWN}), use
   *        {@link #PREFERRED_UNITS}.
   * @param suppressPostFix If {@code true} the smallest units are rounded
   *        to a coarser granularity.
   */
  public String formatDistance(int distance, int units, boolean suppressPostFix, int unitFormat) {
    if (distance < 0) {
      // Tolerate negatives and return a blank string for them.
      return "";
    }

    if (units == UNITS_UNKNOWN) {
      units = PREFERRED_UNITS;
    }

    // Stays empty when units is none of the three known types, so an unrecognized value yields an
    // empty string rather than an error.
    String msg = "";
    if (units == UNITS_METRIC) {
      // Any unitFormat other than UNIT_FORMAT_ABBREVIATED, including UNIT_FORMAT_COMPRESSED,
      // selects the compressed strings.
      msg = (unitFormat == UNIT_FORMAT_ABBREVIATED)?
          doMetricUnits(distance, suppressPostFix, DISTANCE_FORMAT_METERS_ABBREVIATED,
              DISTANCE_FORMAT_KILOMETERS_ABBREVIATED):
          doMetricUnits(distance, suppressPostFix, DISTANCE_FORMAT_METERS_COMPRESSED,
              DISTANCE_FORMAT_KILOMETERS_COMPRESSED);
    } else if (units == UNITS_IMPERIAL) {
      msg = (unitFormat == UNIT_FORMAT_ABBREVIATED)?
          doImperialUnits(distance, suppressPostFix, DISTANCE_FORMAT_FEET_ABBREVIATED,
              DISTANCE_FORMAT_MILES_ABBREVIATED):
          doImperialUnits(distance, suppressPostFix, DISTANCE_FORMAT_FEET_COMPRESSED,
              DISTANCE_FORMAT_MILES_COMPRESSED);
    } else if (units == UNITS_IMPERIAL_YARDS) {
      msg = (unitFormat == UNIT_FORMAT_ABBREVIATED)?
          doImperialYardsUnits(distance, suppressPostFix, DISTANCE_FORMAT_YARDS_ABBREVIATED,
              DISTANCE_FORMAT_MILES_ABBREVIATED):
          doImperialYardsUnits(distance, suppressPostFix, DISTANCE_FORMAT_YARDS_COMPRESSED,
              DISTANCE_FORMAT_MILES_COMPRESSED);
    }
    return msg;
  }

  /**
   * Constructs the distance message in metric units.
   *
   * Below 975 m the distance is shown in meters; otherwise in kilometers,
   * with one decimal place below 10 km.
   *
   * @param distance in m to be formatted
   *
   * @param metersOnly If {@code true}, distances shown in meters are rounded
   *        to a coarser granularity
   * @param metersString format string such as "{0} m", no defaults
   * @param kilometersString format string such as "{0} km", no defaults
   * @return A text representation of the input value
   */
  private String doMetricUnits(int distance, boolean metersOnly,
      String metersString, String kilometersString) {
    // Handle default case.
    if (distance < 975) {
        // With metersOnly, 300 m and above round to the nearest 50 and shorter distances to the
        // nearest 10; e.g. 974 becomes 950 and 274 becomes 270.
        int dist = (metersOnly) ?
            roundWithGranularity(distance, (distance >= METERS_COARSE_ROUNDING_THRESHOLD) ?
                METERS_COARSE_ROUNDING_GRANULARITY : METERS_FINE_ROUNDING_GRANULARITY) :
                    distance;

        return formatMessage(metersString, Integer.toString(dist));
      } else if (distance <= KILOMETER) {
        // 975 to 1000 m all read as 1.0 km, which is what they would round to anyway.
        return formatMessage(kilometersString, "1" + DISTANCE_FORMAT_SEPARATOR + "0");
      }

      // Now we know that the distance is above 1000 m, so we check the
      // low-order three digits to round properly and show the answer in km
      // to one decimal place.
      String meters = Integer.toString(distance);
      int length = meters.length();

      // |dp| is short for 'decimal place'.
      int mostSigDp = length - 3;
      // The last three digits of the decimal string are the meters past the whole kilometers; e.g.
      // 12345 gives integerPart 12 and leastSigDp 345. parseInt drops leading zeros, so 1049 gives
      // 49.
      int leastSigDp = Integer.parseInt(meters.substring(mostSigDp));
      int integerPart = Integer.parseInt(meters.substring(0, mostSigDp));
      int decimalPart = leastSigDp;
      // From 10 km on, round to the nearest whole kilometer.
      if (integerPart >= 10 && leastSigDp >= KILOMETER / 2) {
        integerPart++;
        decimalPart = 0;
      } else {
        // Rounds the meters to tenths of a kilometer, half up; e.g. 450 gives 5 and 449 gives 4.
        decimalPart = divideAndRoundToNearestTenth(leastSigDp, HECTOMETER);
        // A remainder of 950 m or more rounds to a full kilometer, so 1960 m shows as 2.0 rather
        // than 1.10.
        if (decimalPart == 10) {
          integerPart++;
          decimalPart = 0;
        }
      }

      // From 10 km on, we do not show decimal places.
      if (integerPart >= 10) {
        // Below half a kilometer of remainder, the rounded decimal is dropped here, so 12345 m
        // shows as 12.
        return formatMessage(kilometersString, Integer.toString(integerPart));
      }

      // Below 10 km the result always has exactly one decimal digit, joined with the localized
      // separator.
      String ansString = integerPart + DISTANCE_FORMAT_SEPARATOR + decimalPart;
      return formatMessage(kilometersString, ansString);
  }

  /**
   * See {@link #doImperialUnitsInternal(int, int, boolean, String, String)}
   */
  private String doImperialUnits(int distance, boolean feetOnly,
      String feetString, String milesString) {
    return doImperialUnitsInternal(distance, UNITS_IMPERIAL, feetOnly, feetString, milesString);
  }

  /**
   * See {@link #doImperialUnitsInternal(int, int, boolean, String, String)}
   */
  private String doImperialYardsUnits(int distance, boolean yardsOnly,
      String yardsString, String milesString) {
    return doImperialUnitsInternal(distance, UNITS_IMPERIAL_YARDS, yardsOnly, yardsString,
        milesString);
  }

  /**
   * Returns a localized string corresponding to a distance in imperial units.
   *
   * Short distances are shown in feet or yards; longer ones in miles, with
   * one decimal place below 10 miles.
   *
   * @param distanceInMeters The distance in meters to be formatted.
   * @param units indicates if the distanceInMeters is to be formatted for yards or feet
   * @param feetOnly If {@code true}, distances shown in feet or yards are
   * rounded to a coarser granularity
   * @param feetOrYardsString format string for feet or yards
   * @param milesString format string for miles
   * @return A localized string representation of the distance.
   */
  private String doImperialUnitsInternal(int distanceInMeters, int units,
      boolean feetOnly, String feetOrYardsString, String milesString) {
    long units_e4;
    // The long cast keeps the product from overflowing int, which any distance above about 65,456
    // m would do. The value is feet times 10000; e.g. 100 m gives 3,280,800.
    long distanceInFeet_e4 = FEET_IN_A_METER_E4 * (long) distanceInMeters;
    String format;

    // The cutoff is 502 feet in both imperial modes, checked before any conversion to yards. Past
    // it, 50160000 is 0.95 mile (5016 ft); strictly below that the tenths round to at most 9, so
    // the output never reads "0.10".
    if (units == UNITS_IMPERIAL_YARDS && distanceInFeet_e4 < (502 * E4)) {
      // Below 502 feet, show yards.
      units_e4 = distanceInFeet_e4 / 3;
      // The cast applies before the division; units_e4 stays below 1,673,334 here, so it fits an
      // int. E.g. 100 m gives 1,093,600, that is 109 yards with remainder 3600.
      int distanceInYards = (int)units_e4 / E4;
      // Round up if the remainder is at least half a yard.
      int remainder = (int) (units_e4 - (distanceInYards * E4));
      if (remainder >= E4 / 2) {
        distanceInYards++;
      }
      if (feetOnly) {
        // E.g. 109 yards becomes 110.
        distanceInYards = roundWithGranularity(distanceInYards, YARDS_ROUNDING_GRANULARITY);
      }
      format = formatMessage(feetOrYardsString, Integer.toString(distanceInYards));
    } else if (units == UNITS_IMPERIAL && distanceInFeet_e4 < (502 * E4)) {
      // Below 502 feet, show feet.
      int distanceInFeet = (int)distanceInFeet_e4 / E4;
      // Round up if the remainder is at least half a foot.
      int remainder = (int) (distanceInFeet_e4 - (distanceInFeet * E4));
      // E.g. 100 m is 328.08 ft, so the remainder 800 keeps 328.
      if (remainder >= E4 / 2) {
        distanceInFeet++;
      }
      if (feetOnly) {
        // E.g. 328 feet becomes 350 and 501 feet becomes 500.
        distanceInFeet = roundWithGranularity(distanceInFeet, FEET_ROUNDING_GRANULARITY);
      }
      format = formatMessage(feetOrYardsString, Integer.toString(distanceInFeet));
    } else if (distanceInFeet_e4 < 50160000) {
      // Show 0.0-0.9 mi decimals
      format = formatMessage(milesString, "0" +
          DISTANCE_FORMAT_SEPARATOR + divideAndRoundToNearestTenth(
          distanceInFeet_e4, FEET_IN_A_TENTH_OF_A_MILE_E4));
    } else if (distanceInFeet_e4 <= FEET_IN_A_MILE_E4) {
      // We know it's between 0.95 mi and 1.0 mi.
      format = formatMessage(milesString, "1" +
          DISTANCE_FORMAT_SEPARATOR + "0");
    } else {
      // Whole miles plus the leftover in feet times 10000; e.g. 12.6 mi gives integerPart 12 with
      // more than half a mile left over, so it shows 13.
      long integerPart = distanceInFeet_e4 / FEET_IN_A_MILE_E4;
      long decimalPart = distanceInFeet_e4 % FEET_IN_A_MILE_E4;

      if (integerPart >= 10 && decimalPart >= FEET_IN_A_MILE_E4 / 2) {
        integerPart++;
        decimalPart = 0;
      } else {
        // Tenths of a mile, half up; a remainder of 0.95 mi or more gives 10, which is carried
        // into integerPart below.
        decimalPart = divideAndRoundToNearestTenth(decimalPart, FEET_IN_A_TENTH_OF_A_MILE_E4);

        if (decimalPart == 10) {
          integerPart++;
          decimalPart = 0;
        }
      }

      if (integerPart >= 10) {
        // From 10 miles on, we do not show decimal places.
        format = formatMessage(milesString, Long.toString(integerPart));
      } else {
        format = formatMessage(milesString, Long.toString(integerPart) +
            DISTANCE_FORMAT_SEPARATOR + Long.toString(decimalPart));
      }

    }

    return format;
  }

  /**
   * Returns the parameter {@code value} divided by its parameter {@code base}
   * and rounded to the nearest integer, using fixed-point arithmetic.
   *
   * @param value The numerator in the divide op.
   * @param base The denominator in the divide op.
   * @return {@code value} / {@code base} rounded to the nearest integer.
   */
  private static int divideAndRoundToNearestTenth(long value, int base) {
    // Adding half the base before dividing rounds half up. base << 7 is base * 128, half of base
    // << 8, and / binds before >>. E.g. value 450, base 100: (115200 + 12800) / 100 = 1280, and
    // 1280 >> 8 = 5.
    long numerator = value << 8;
    // base << 7 must fit in an int; FEET_IN_A_TENTH_OF_A_MILE_E4 gives 675,840,000.
    int denominator = base << 7;
    return (int) ((numerator + denominator) / base >> 8);
  }

  /**
   * @return {@code value} rounded to the nearest {@code granularity}
   */
  private static int roundWithGranularity(int value, int granularity) {
    // Rounds half up for the non-negative values passed here; e.g. value 325 with granularity 50
    // gives (325 + 25) / 50 * 50 = 350.
    return ((value + (granularity / 2)) / granularity) * granularity;
  }

  /**
   * Uses {@code args} to substitute any tokens in {@code pattern}.
   *
   * Tokens are of the form "{n}"; "{{" yields a literal '{'.
   *
   * @param pattern String with tokens to be replaced.
   * @param args Vararg of arguments used to replace the tokens by index.
   * @return {@code pattern} with tokens replaced by {@code args}.
   */
  public static String formatMessage(String pattern, String... args) {
    // Patterns with an I18N prefix are returned unchanged.
    if (pattern.startsWith("${I18N")) {
      // Such patterns skip substitution entirely, so args are ignored.
      return pattern;
    }

    // Do the string replacement.
    StringBuilder result = new StringBuilder(pattern.length());
    int anchor = 0;
    // A '{' as the last character ends the loop and is copied literally with the rest of the
    // pattern.
    for (int insert = pattern.indexOf('{');
        insert != -1 && insert < pattern.length() - 1;
        insert = pattern.indexOf('{', anchor)) {

      // Append the string preceding the token.
      result.append(pattern.substring(anchor, insert));
      anchor = insert + 1;

      // The quote of '{' is '{{', so it's not a replacement param.
      if (pattern.charAt(anchor) == '{') {
        result.append('{');
        ++anchor;
        continue;
      }

      // Find the end of the token.
      int end = pattern.indexOf('}', anchor);
      // Only one- or two-character indices are accepted, so "{100}" throws, and so does a '{' with
      // no closing '}'.
      if ((end == -1) || ((end - anchor) > 2) || (end == 0)) {
        throw new IllegalArgumentException("formatMessage \"" + pattern + "\":" + anchor);
      }

      // Parse the token to an index
      String paramIndexStr = pattern.substring(anchor, end);
      // Moves anchor past the closing '}'. A lone '}' outside a token is copied literally.
      anchor += paramIndexStr.length() + 1;
      int paramIndex;
      // An empty "{}" or a non-numeric index fails here and is rethrown as
      // IllegalArgumentException.
      try {
        paramIndex = Integer.parseInt(paramIndexStr);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("formatMessage \"" + paramIndexStr + "\"");
      }
      // Each index must name an existing arg; an arg may be used more than once or not at all.
      if ((paramIndex < 0) || (paramIndex >= args.length)) {
        throw new IllegalArgumentException(
            "formatMessage \"" + pattern +
            "\" param(" + paramIndex + ")");
      }

      // Append the replacement string.
      result.append(args[paramIndex]);
    }

    // Append any remaining string.
    result.append(pattern.substring(anchor));

    return result.toString();
  }
}
