/*
 * Turns a distance in meters into localized text for navigation phrases, in metric, imperial feet
 * or imperial yards. The constructor reads the default units from a string resource and then
 * builds nine ordered rule lists, one for each pairing of units system and phrase kind (prefix,
 * continue, continue with a road name). formatDistancePrefix and formatContinueFor each pick one
 * list and pass it to formatInternal. formatInternal returns the text of the first rule whose
 * upper bound is above the distance, and the caller wraps that text in a SpeechMessage. The rules
 * are inner classes, so they resolve their templates through the enclosing formatter's Context at
 * format time.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

import com.google.android.maps.driveabout.alert.CannedMessage;
import com.google.android.maps.driveabout.alert.SpeechMessage;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;

import java.util.ArrayList;
import java.util.List;

public class DirectionsDistanceFormatter {

  final static float FEET_PER_METER = 3.28084f;
  final static float YARDS_PER_METER = 1.0936133f;
  final static float FEET_PER_MILE = 5280;
  final static float YARDS_PER_MILE = 1760;
  
  /**
   * Used by the inner rule classes to load string and plural templates each time they format.
   */
  private final Context mContext;
  /**
   * Each list is sorted by rising upper bound and ends with an Integer.MAX_VALUE rule, because
   * formatInternal takes the first rule that matches.
   */
  private final ArrayList<FormatRule> mMetricPrefixRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mMetricContinueRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mMetricContinueRoadRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mImperialPrefixRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mImperialContinueRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mImperialContinueRoadRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mImperialYardPrefixRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mImperialYardContinueRules = new ArrayList<FormatRule>();
  private final ArrayList<FormatRule> mImperialYardContinueRoadRules = new ArrayList<FormatRule>();
  /**
   * Used by formatDistancePrefix when the caller passes UNITS_UNKNOWN.
   */
  private final int mDefaultUnits;
  
  public DirectionsDistanceFormatter(Context context) {
    mContext = context;  
    String defMeasure = mContext.getString(R.string.default_distance_units);
    // 1 = metric, 2 = imperial, 3 = imperial with yards
    if ("imperial".equalsIgnoreCase(defMeasure)) {
      mDefaultUnits = DistanceUtil.UNITS_IMPERIAL;
    } else if ("imperial_yards".equalsIgnoreCase(defMeasure)) {
      mDefaultUnits = DistanceUtil.UNITS_IMPERIAL_YARDS;
    } else {
      // Any resource value other than imperial or imperial_yards (compared ignoring case) falls
      // back to metric.
      mDefaultUnits = DistanceUtil.UNITS_METRIC;
    }
    initFormatRules();
  }
  
  private void initFormatRules() {
    // Keep a handy list of metric rule collections
    @SuppressWarnings("rawtypes") ArrayList[] metricRules = new ArrayList[]{
        mMetricPrefixRules,
        mMetricContinueRules,
        mMetricContinueRoadRules
        };

    // Whole number of km texts (for kms rules)
    int[] kmTexts = {
        R.plurals.km_prefix,
        R.plurals.km_continue,
        R.plurals.km_continue_road,
        };
    // These whole-km-range texts take no number, only the road name.
    int[] moreThanKmTexts = {
        R.string.metric_more_than_km_prefix,
        R.string.metric_more_than_km_continue,
        R.string.metric_more_than_km_continue_road
        };
    
    // Metric meter texts
    int[] metricBaseResId = {
        R.string.metric_prefix,  // prefix
        R.string.metric_continue, // continue
        R.string.metric_continue_road, // continue road
        };
    int i;
    // Index i pairs each rule list with the same position in kmTexts, moreThanKmTexts and
    // metricBaseResId, so all four arrays must keep the order prefix, continue, continue road.
    for (i = 0; i < metricRules.length; i++) {
      @SuppressWarnings("unchecked") ArrayList<FormatRule> rules = (ArrayList<FormatRule>) metricRules[i];
      int baseResId = metricBaseResId[i];
      // Example: 120 m fails the 95 bound and matches 145, giving the "100" text. Exactly 95 m
      // moves on to the next rule because matches is a strict less-than.
      rules.add(new FixedFormat(95, baseResId, "50"));
      rules.add(new FixedFormat(145, baseResId, "100"));
      rules.add(new FixedFormat(190, baseResId, "150"));
      rules.add(new FixedFormat(280, baseResId, "200"));
      rules.add(new FixedFormat(370, baseResId, "300"));
      rules.add(new FixedFormat(460, baseResId, "400"));
      rules.add(new FixedFormat(550, baseResId, "500"));
      rules.add(new FixedFormat(750, baseResId, "600"));
      rules.add(new FixedFormat(950, baseResId, "800"));
      // From 950 to 1299 m the distance is rounded to whole km: 1200 m gives round(1.2) = 1, which
      // also picks the singular plural form.
      rules.add(new WholeUnitsFormat(1300, kmTexts[i], 1000.0f));
      // 1300 to 1849 m get a fixed text with no number.
      rules.add(new FixedFormat(1850, moreThanKmTexts[i], null));
      // Above that, km are rounded again: 2400 m is spoken as 2.
      rules.add(new WholeUnitsFormat(Integer.MAX_VALUE, kmTexts[i], 1000.0f));
    }
    
    // Keep a handy list of imperial rules
    @SuppressWarnings("rawtypes") ArrayList[] imperialRules = new ArrayList[]{
        mImperialPrefixRules,
        mImperialContinueRules,
        mImperialContinueRoadRules
        };

    // Whole number of mile texts (for mile rules)
    int[] mileTexts = {
        R.plurals.miles_prefix,
        R.plurals.miles_continue,
        R.plurals.miles_continue_road,
        };

    // Imperial feet texts
    int[] imperialBaseResId = {
        R.string.feet_prefix,  // prefix
        R.string.feet_continue,  // continue
        R.string.feet_continue_road,  // continue road
        };
    int[] quarterMileResId = {
        R.string.quarter_mile_prefix,  // prefix
        R.string.quarter_mile_continue,  // continue
        R.string.quarter_mile_continue_road,  // continue road
        };
    int[] halfMileResId = {
        R.string.half_mile_prefix,  // prefix
        R.string.half_mile_continue,  // continue
        R.string.half_mile_continue_road,  // continue road
        };
    int[] threeFourthsMileResId = {
        R.string.three_quarters_mile_prefix,  // prefix
        R.string.three_quarters_mile_continue,  // continue
        R.string.three_quarters_mile_continue_road,  // continue road
        };
    int[] moreThanOneAndAHalfMilesResId = {
        R.string.more_than_mile_and_half_prefix,  // prefix
        R.string.more_than_mile_and_half_continue,  // continue
        R.string.more_than_mile_and_half_continue_road,  // continue road
        };
    
    // Thresholds are in meters
    for (i = 0; i < imperialRules.length; i++) {
      @SuppressWarnings("unchecked") ArrayList<FormatRule> rules = (ArrayList<FormatRule>) imperialRules[i];
      int baseResId = imperialBaseResId[i];
      // The FixedFormat(float) constructor truncates these float bounds to int, so this one
      // becomes 28 and covers 0 to 27 m.
      rules.add(new FixedFormat(28.956001f, baseResId, "50"));
      rules.add(new FixedFormat(44.196f, baseResId, "100"));
      rules.add(new FixedFormat(57.912003f, baseResId, "150"));
      rules.add(new FixedFormat(85.344f, baseResId, "200"));
      rules.add(new FixedFormat(112.776f, baseResId, "300"));
      rules.add(new FixedFormat(140.20801f, baseResId, "400"));
      rules.add(new FixedFormat(167.64f, baseResId, "500"));
      rules.add(new FixedFormat(225.552f, baseResId, "600"));
      rules.add(new FixedFormat(289.56f, baseResId, "800"));
      rules.add(new FixedFormat(396.24f, baseResId, "1000"));
      // The quarter, half and three-quarter mile rules pass a null distance text, so their
      // templates receive only the road name.
      rules.add(new FixedFormat(724.2048f, quarterMileResId[i], null));
      rules.add(new FixedFormat(1126.5408f, halfMileResId[i], null));
      rules.add(new FixedFormat(1528.8768f, threeFourthsMileResId[i], null));
      // Whole miles use 1609.344 m per mile: 2000 m gives round(1.243) = 1.
      rules.add(new WholeUnitsFormat(2092.1472f, mileTexts[i], 1609.344f));
      // 2092 to 2895 m get a fixed text with no number; beyond that, miles are rounded again.
      rules.add(new FixedFormat(2896.819f, moreThanOneAndAHalfMilesResId[i], null));
      rules.add(new WholeUnitsFormat(Integer.MAX_VALUE, mileTexts[i], 1609.344f));
    }
    
    // Keep a handy list of imperial-yard rules
    @SuppressWarnings("rawtypes") ArrayList[] imperialYardRules = new ArrayList[]{
        mImperialYardPrefixRules,
        mImperialYardContinueRules,
        mImperialYardContinueRoadRules
        };

    // Imperial yard texts
    int[] imperialYardBaseResId = {
        R.string.yards_prefix,  // prefix
        R.string.yards_continue,  // continue
        R.string.yards_continue_road,  // continue road
        };
    
    for (i = 0; i < imperialYardRules.length; i++) {
      @SuppressWarnings("unchecked") ArrayList<FormatRule> rules = (ArrayList<FormatRule>) imperialYardRules[i];
      int baseResId = imperialYardBaseResId[i];
      // The yard lists use fewer numeric steps and switch to the shared quarter-mile texts from
      // 338 m (the truncated 338.328 bound) upward.
      rules.add(new FixedFormat(86.868004f, baseResId, "50"));
      rules.add(new FixedFormat(132.58801f, baseResId, "100"));
      rules.add(new FixedFormat(173.73601f, baseResId, "150"));
      rules.add(new FixedFormat(256.032f, baseResId, "200"));
      rules.add(new FixedFormat(338.328f, baseResId, "300"));
      rules.add(new FixedFormat(724.2048f, quarterMileResId[i], null));
      rules.add(new FixedFormat(1126.5408f, halfMileResId[i], null));
      rules.add(new FixedFormat(1528.8768f, threeFourthsMileResId[i], null));
      rules.add(new WholeUnitsFormat(2092.1472f, mileTexts[i], 1609.344f));
      rules.add(new FixedFormat(2896.819f, moreThanOneAndAHalfMilesResId[i], null));
      rules.add(new WholeUnitsFormat(Integer.MAX_VALUE, mileTexts[i], 1609.344f));
    }
  }
  
  /**
   * A prefix never carries a road name, so formatInternal gets a null suffix. The DistanceMessage
   * carries the resolved units, never UNITS_UNKNOWN.
   */
  public SpeechMessage formatDistancePrefix(int distanceMeters, int units) {
    // If no units are requested, use the default units from resources.
    if (units == DistanceUtil.UNITS_UNKNOWN) {
      units = mDefaultUnits;
    }
    ArrayList<FormatRule> rules;
    switch (units) {
      case DistanceUtil.UNITS_IMPERIAL:
        rules = mImperialPrefixRules;
        break;
      case DistanceUtil.UNITS_IMPERIAL_YARDS:
        rules = mImperialYardPrefixRules;
        break;
      default:
        rules = mMetricPrefixRules;
        break;
    }
    return SpeechMessage.createOther(SpeechMessage.TYPE_DISTANCE_PREFIX,
        formatInternal(rules, distanceMeters, null),
        new CannedMessage.DistanceMessage(distanceMeters, units));
  }
  
  public SpeechMessage formatContinueFor(GuidanceEvent event, int distanceMeters, int units) {
    String roadName = null;
    // The road name is the spoken name of the step's first follow cue. With no cues, or with a
    // null spoken name, the lists without a road are chosen.
    List<Step.Cue> cues = event.getStep().getFollowCues();
    if (!cues.isEmpty()) {
      roadName = cues.get(0).getSpokenName();
    }
    ArrayList<FormatRule> rules;
    // Here units is not replaced by the default, so any value other than the two imperial
    // constants selects the metric lists.
    switch (units) {
      case DistanceUtil.UNITS_IMPERIAL:
        rules = roadName == null ? mImperialContinueRules : mImperialContinueRoadRules;
        break;
      case DistanceUtil.UNITS_IMPERIAL_YARDS:
        rules = roadName == null ? mImperialYardContinueRules : mImperialYardContinueRoadRules;
        break;
      default:        
        rules = roadName == null ? mMetricContinueRules : mMetricContinueRoadRules;
        break;
    }
    // The road name is passed as the last format argument of the chosen template.
    return SpeechMessage.createForEvent(event, formatInternal(rules, distanceMeters, roadName),
        new CannedMessage.PredefinedMessage(CannedMessage.GENERIC_CONTINUE));
  }

  /**
   * Lists are in rising order, so the first match is the rule with the smallest bound above the
   * distance. An empty string comes back only when no rule matches: for the built lists that means
   * a distance of exactly Integer.MAX_VALUE, or an empty list.
   */
  private String formatInternal(ArrayList<FormatRule> rules, int distanceMeters, String suffix) {
    for (FormatRule rule : rules) {
      if (rule.matches(distanceMeters)) {
        return rule.format(distanceMeters,suffix);
      }
    }
    return "";
  }
  
  /**
   * A rule accepts any distance strictly below mMaxMeters; the list order alone decides the lower
   * bound.
   */
  abstract static class FormatRule {
    int mMaxMeters;
    
    public FormatRule(int maxMeters) {
      mMaxMeters = maxMeters;
    }
    
    public boolean matches(int meters) {
      return meters < mMaxMeters; 
    }

    /**
     * Formats the given number of meters.
     * @param meters Distance to format
     * @param units Road name passed to the format, may be null.
     */
    protected abstract String format(int meters, String units);
  }
  
  /**
   * An inner class, so it reads the formatter's mContext. mDistanceText, when not null, is the
   * spoken number and becomes the first template argument.
   */
  class FixedFormat extends FormatRule {
    
    private final int mResourceId;
    private final String mDistanceText;  // We're only applying this to fixed-distance rules.
    
    public FixedFormat(float maxMeters, int resourceId, String distanceText) {
      // Truncates rather than rounds the bound: 44.196f becomes 44.
      this((int) maxMeters, resourceId, distanceText);
    }
    
    public FixedFormat(int maxMeters, int resourceId, String distanceText) {
      super(maxMeters);
      mResourceId = resourceId;
      mDistanceText = distanceText;
    }
    
    protected String format(int distanceMeters, String units) {
      // With a null distance text the template gets only the road name; otherwise it gets the
      // number, then the road name, which may itself be null.
      return mDistanceText == null ?
          mContext.getString(mResourceId, units)
          : mContext.getString(mResourceId, mDistanceText, units);
    }
  }
  
  /**
   * Divides the distance by the unit size and rounds it to a whole count; that count both selects
   * the plural form and fills the template.
   */
  class WholeUnitsFormat extends FormatRule {
    private final float mUnitSize;  // Number of meters in a unit
    private final int mResourceId;  // Resource id of template
    
    public WholeUnitsFormat(float maxMeters, int resourceId, float unitSize) {
      this((int) maxMeters, resourceId, unitSize);
    }
    
    public WholeUnitsFormat(int maxMeters, int resourceId, float unitSize) {
      super(maxMeters);
      mUnitSize = unitSize;
      mResourceId = resourceId;
    }
    
    protected String format(int distanceMeters, String units) {
      // Math.round rounds half up: 1500 m at 1000 m per km gives 2.
      int unitsToDisplay = Math.round((float)distanceMeters / mUnitSize);
      return mContext.getResources().getQuantityString(mResourceId,
          unitsToDisplay, unitsToDisplay, units);
    }
  }
}
