package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.driveabout.nav.Maneuvers;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.Waypoint;
import com.google.android.maps.driveabout.store.Resource;
import com.google.android.maps.driveabout.store.ResourceListener;
import com.google.android.maps.driveabout.store.ResourceManager;
import com.google.android.maps.driveabout.app.R;
import com.google.common.util.text.TextUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Helper class for many app-specific text formattings.
 */
public class TextFormatter {

  /** Placeholders used in the format string resources */
  private static final String STRING_PLACEHOLDER_1 = "%1$s";
  private static final String STRING_PLACEHOLDER_2 = "%2$s";
  
  /**
   * Both "%1$s" and "%2$s" are four characters, so this one length serves for either placeholder.
   */
  private static final int STRING_PLACEHOLDER_LENGTH = "%1$s".length();

  /** Scale for all icons in-line with text */
  private static final float ICON_SCALE_RATIO = 1.2f;

  /** Relative size of distance units */
  private static final float UNITS_RATIO = 0.6f;

  /** Relative size of road name prefixes and suffixes */
  private static final float ROAD_AFFIX_RATIO = 0.6f;

  /** Relative size of text around the important parts of a string */
  private static final float NON_CRITICAL_TEXT_RATIO = 0.6f;

  /** Relative size of the text next to a cue icon */
  private static final float SMALL_CAPS_RATIO = 0.75f;

  /** Horizontal scale of the space between distance and time */
  private static final float DISTANCE_TIME_SEPARATION_SPACE_SCALE = 4.0f;

  private final Context mContext;
  
  private final DistanceUtil mDistanceUtil;
  
  /** single global instance of a TextFormatter */
  private static TextFormatter sInstance;

  /** Cue of the most recently rendered generic exit icon */
  private Step.Cue mLastExitIconCue;

  /** Most recently rendered generic exit icon */
  private Drawable mLastExitIconDrawable;

  /** Only used with formatStepCues, will not add anything */
  public static final int ADD_NONE = 0;
  /**
   * These ADD_* values double as string resource ids: formatStepCues passes them straight to
   * getString.
   */
  public static final int ADD_TOWARD = R.string.cues_toward;
  public static final int ADD_ONTO = R.string.cues_onto;
  public static final int ADD_LEADING_DELIMITER = R.string.cues_delimiter;

  /** Render units superscript if this flag is set */
  public static final int FLAG_UNITS_SUPERSCRIPT = 1 << 0;

  /** Render units at a muted text color */
  public static final int FLAG_UNITS_DIM = 1 << 1;

  /**
   * Set of road name prefixes that are rendered smaller and dimmed.  As many
   * of these as possible are consumed from the start of a road's name.
   */
  private final HashSet<String> mPrefixes;

  /**
   * Set of road name suffixes that are rendered smaller and dimmed.  As many
   * of these as possible are consumed from the end of a road's name.
   */
  private final HashSet<String> mSuffixes;

  /** First character of the separator for pairs and lists of numbers */
  private final char mSeparatorFirstChar;

  /** Last character of the separator for pairs and lists of numbers */
  private final char mSeparatorLastChar;

  /**
   * Gets the shared instance singleton of {@link TextFormatter}.
   */
  public static TextFormatter getInstance() {
    // Null until createInstance has run.
    return sInstance;
  }

  /**
   * Create the global instance of the text formatter.
   */
  public static void createInstance(Context context) {
    // Only the first call creates the instance; the context of any later call is ignored.
    if (sInstance == null) {
      sInstance = new TextFormatter(context);
    }
  }

  /*
   * Create a local instance of the text formatter for testing
   */
  static TextFormatter createForTesting(Context context) {
    return new TextFormatter(context);
  }

  private TextFormatter(Context context) {
    mContext = context;

    mDistanceUtil = new DistanceUtil(context);

    // create the set of tokens we want to detect in road names.

    mPrefixes = loadCommaSeparatedStringList(
        R.string.road_name_prefixes);
    mSuffixes = loadCommaSeparatedStringList(
        R.string.road_name_suffixes);

    String separator =
        context.getString(R.string.number_separator);
    // The separator resource must be non-empty or charAt throws. Its end characters let the
    // distance code treat a separator like a digit when finding where a number starts and ends.
    mSeparatorFirstChar = separator.charAt(0);
    mSeparatorLastChar = separator.charAt(separator.length() - 1);
  }

  ///////////////////////////////////////////////////////////////////
  //
  // Distance formatting.
  //
  ///////////////////////////////////////////////////////////////////

  /**
   * Formats a distance, e.g. "328.4 mi" with the units depending on the
   * value of {@code units}.<p>
   *
   * This will return a new Spannable each time you call it.  The number is
   * bold; text before and after it is shrunk and either superscripted or
   * dimmed.
   *
   * @param meters distance in meters
   * @param units the units to use when formatting the distance
   * @param useSuperscriptUnits if {@code true}, superscripts the
   *     units, otherwise dims them
   */
  public Spannable formatDistance(int meters, int units,
      boolean useSuperscriptUnits) {
    return formatDistanceInternal(meters, units,
        (useSuperscriptUnits
            ? FLAG_UNITS_SUPERSCRIPT
            : FLAG_UNITS_DIM),
        UNITS_RATIO);
  }

  /**
   * Common distance formatting routine called by the public methods before
   * they return their results.
   *
   * @param meters distance in meters
   * @param units the units to use when formatting the distance
   * @param flags combination of the FLAG_UNITS_* bits
   * @param unitsSizeRatio relative size of the units after the number
   */
  private Spannable formatDistanceInternal(int meters, int units,
      int flags, float unitsSizeRatio) {
    boolean useSuperscripts = (flags & FLAG_UNITS_SUPERSCRIPT) != 0;
    String result = mDistanceUtil.formatDistance(
        meters, units, true,
        (useSuperscripts
            ? DistanceUtil.UNIT_FORMAT_COMPRESSED
            : DistanceUtil.UNIT_FORMAT_ABBREVIATED));

    Spannable info = new SpannableStringBuilder(result);

    // get the substring up until the first digit.
    int numStart = 0;
    // Scanning stops at the first digit or separator start. For "328.4 mi" numStart stays 0. If
    // nothing matches, numStart ends at the length, and no prefix or bold styling follows.
    for (; numStart < result.length(); ++numStart) {
      char c = result.charAt(numStart);
      if (Character.isDigit(c) || (c == mSeparatorFirstChar)) {
        break;
      }
    }

    // only style the text before the number if a number was found
    if (numStart > 0 && numStart < result.length()) {
      // Text before the number is always shrunk by UNITS_RATIO, even when the caller passes a
      // different unitsSizeRatio or no flags.
      if (useSuperscripts) {
        info.setSpan(new SuperscriptSpan(), 0, numStart,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      info.setSpan(
          new RelativeSizeSpan(UNITS_RATIO),
          0, numStart,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      if ((flags & FLAG_UNITS_DIM) != 0) {
        int color = mContext.getResources().getColor(R.color.dim_text);
        info.setSpan(
            new ForegroundColorSpan(color),
            0, numStart,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    // find where the number ends and the units begin

    int unitsStart = result.length();
    // Scan back for the last digit or separator end. For "328.4 mi" this stops at '4', so
    // unitsStart is 5: " mi" (5..8) becomes the units and "328.4" (0..5) is bolded. The numStart
    // bound keeps the two ranges from crossing.
    while (unitsStart > numStart) {
      char c = result.charAt(unitsStart - 1);
      if (Character.isDigit(c) || (c == mSeparatorLastChar)) {
        break;
      }

      --unitsStart;
    }

    // only style the units if the end of the number was found
    if (unitsStart > numStart && unitsStart < result.length()) {
      // superscript the units
      if (useSuperscripts) {
        info.setSpan(new SuperscriptSpan(), unitsStart, result.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // make unit scale down relative to value
      if (unitsSizeRatio != 1.0f) {
        // A ratio of exactly 1.0 skips the span, which keeps the units full size for
        // formatContinueForDistance.
        info.setSpan(new RelativeSizeSpan(unitsSizeRatio), unitsStart,
            result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // dim the units if requested
      if ((flags & FLAG_UNITS_DIM) != 0) {
        int color = mContext.getResources().getColor(R.color.dim_text);
        info.setSpan(
            new ForegroundColorSpan(color),
            unitsStart, result.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    // everything between numStart/unitsStart should
    // be bolded
    if (numStart < unitsStart) {
      info.setSpan(
          new StyleSpan(android.graphics.Typeface.BOLD),
          numStart, unitsStart,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return info;
  }

  /**
   * Formats something very compact for a continue command, e.g. "Continue
   * for 328 ft".
   *
   * @param meters distance in meters
   * @param units the units to use when formatting the distance
   */
  public Spannable formatContinueForDistance(int meters, int units) {
    int distanceResource = R.string.continue_for_distance;

    // get the format and insert the formatted distance piecewise.

    String format = mContext.getString(distanceResource);

    SpannableStringBuilder formatted = new SpannableStringBuilder(format);

    // No flags and a ratio of 1.0, so the units are neither superscripted, dimmed nor shrunk and
    // read as part of the sentence.
    Spannable size = formatDistanceInternal(meters, units, 0, 1.0f);
    // The format must contain %1$s; otherwise indexOf returns -1 and replace throws.
    int sizeIndex = format.indexOf(STRING_PLACEHOLDER_1);
    formatted.replace(
        sizeIndex, sizeIndex + STRING_PLACEHOLDER_LENGTH,
        size);

    return formatted;
  }

  /**
   * Formats a stay-on-road primary instruction.  This takes a generic
   * "Stay On" string and inserts the step's primary cue into it.
   * <p>
   * This will return a new Spannable each time you call it.
   *
   * @param step the nav step for the upcoming turn
   * @param listener option resource listener, may be {@code null}
   */
  public Spannable formatStayOnRoadPrimaryText(
      Step step, ResourceListener listener) {
    Spannable stepCue = formatStepCue(step.getPrimaryCue(), listener);

    String format = mContext.getString(R.string.stay_on_road);

    int stayOnIndex = format.indexOf(STRING_PLACEHOLDER_1);

    SpannableStringBuilder result = new SpannableStringBuilder(format);
    result.replace(stayOnIndex, stayOnIndex + STRING_PLACEHOLDER_LENGTH,
                   stepCue);
    return result;
  }

  /**
   * Renders the secondary instruction text for a stay-on-road instruction.
   * The static text of the format string is shrunk and dimmed, the distance
   * and the cue are inserted in place of {@code %1$s} and {@code %2$s}.
   * <p>
   * This will return a new Spannable each time you call it.
   *
   * @param step the nav step for the upcoming turn
   * @param metersToStep distance (in meters) until the upcoming step,
   *     must be >= 0 or undefined behavior will result.
   * @param units the units to use when formatting the distance
   * @param listener optional resource listener, may be null
   */
  public Spannable formatStayOnRoadSecondaryText(
      Step step, int metersToStep, int units, ResourceListener listener) {
    // size the units relative to the secondary text size

    float tierDimen = mContext.getResources()
        .getDimension(R.dimen.step_primary_text_size);
    float fontDimen = mContext.getResources()
        .getDimension(R.dimen.step_secondary_text_size);
    // Rescales the dimmed text from the tier size to the font size. With a font dimension of 20
    // and a tier dimension of 40, the ratio is 0.5 and the final size is 0.5 * 0.6 = 0.3.
    float notificationFontToUnitRatio =
        fontDimen / tierDimen;
    float onScreenUnitToCapHeight =
        notificationFontToUnitRatio * UNITS_RATIO;

    Spannable size = formatDistanceInternal(metersToStep, units,
        FLAG_UNITS_DIM, onScreenUnitToCapHeight);

    Step.Cue instructionStepCue;
    // Either cue may be null. When both are, the cue text is empty and only the turn icon is
    // inserted.
    if (step.getPrimaryCue() != null &&
        (step.getExitNumber() == null ||
         step.getPrimaryCue().getIconUrl() != null)) {
      // prefer the primary cue unless there is an exit number and the
      // primary cue has no icon
      instructionStepCue = step.getPrimaryCue();
    } else {
      instructionStepCue = step.getExitNumber();
    }

    String format = mContext.getString(R.string.stay_on_road_secondary);

    int sizeIndex = format.indexOf(STRING_PLACEHOLDER_1);
    int stepCueIndex = format.indexOf(STRING_PLACEHOLDER_2);

    SpannableStringBuilder result = new SpannableStringBuilder(format);

    // Sorting the two placeholders lets the format string put them in either order.
    final int minIndex = Math.min(sizeIndex, stepCueIndex);
    final int maxIndex = Math.max(sizeIndex, stepCueIndex);
    final int endMinIndex = minIndex + STRING_PLACEHOLDER_LENGTH;
    final int endMaxIndex = maxIndex + STRING_PLACEHOLDER_LENGTH;

    // We want to style the static portions of the string such as "in" and
    // "on" so we do that now, before we replace the "%1$s" and "%2$s"
    // replacements which have their own styling.

    // Style the text before the first placeholder
    if (minIndex > 0) {
      // Each guard keeps its span non-empty, since setSpan throws for a zero-length
      // SPAN_EXCLUSIVE_EXCLUSIVE span. None of the styled ranges overlaps a placeholder, so the
      // text inserted below does not take on this styling.
      result.setSpan(new RelativeSizeSpan(onScreenUnitToCapHeight), 0, minIndex,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      result.setSpan(new ForegroundColorSpan(
          mContext.getResources().getColor(R.color.dim_text)), 0, minIndex,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Style the text between the placeholders
    if (maxIndex > endMinIndex) {
      result.setSpan(new RelativeSizeSpan(onScreenUnitToCapHeight), endMinIndex,
          maxIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      result.setSpan(new ForegroundColorSpan(
        mContext.getResources().getColor(R.color.dim_text)), endMinIndex, maxIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Style the text after the last placeholder
    if (endMaxIndex < format.length()) {
      result.setSpan(new RelativeSizeSpan(onScreenUnitToCapHeight),
          endMaxIndex, format.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      result.setSpan(new ForegroundColorSpan(
          mContext.getResources().getColor(R.color.dim_text)), endMaxIndex,
          format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    Spanned primaryCue;
    if (instructionStepCue != null) {
      primaryCue = formatStepCue(instructionStepCue, listener);
    } else {
      primaryCue = new SpannableStringBuilder("");
    }

    // The later placeholder is always replaced first, so the earlier index still points at its
    // placeholder.
    if (stepCueIndex > sizeIndex) {
      // the cue comes after the distance so replace it first
      result.replace(stepCueIndex, stepCueIndex + STRING_PLACEHOLDER_LENGTH,
                     primaryCue);
      // Inserting at stepCueIndex only shifts text from the cue onward. The distance placeholder
      // lies before it and keeps its index.
      insertTurnDrawableIfNeeded(result, step, instructionStepCue, stepCueIndex);
      // the distance index is still valid since it comes before the cue
      result.replace(sizeIndex, sizeIndex + STRING_PLACEHOLDER_LENGTH, size);
    } else {
      // the distance comes after the cue so replace it first
      result.replace(sizeIndex, sizeIndex + STRING_PLACEHOLDER_LENGTH, size);
      result.replace(stepCueIndex, stepCueIndex + STRING_PLACEHOLDER_LENGTH,
                     primaryCue);
      // The distance was already replaced at an index after the cue, so inserting here leaves no
      // pending index stale.
      insertTurnDrawableIfNeeded(result, step, instructionStepCue, stepCueIndex);
    }
    return result;
  }

  /**
   * If the step cue isn't an exit number, inserts the turn drawable of the
   * step in front of the cue.
   */
  private void insertTurnDrawableIfNeeded(SpannableStringBuilder result, Step step,
                                          Step.Cue instructionStepCue,
                                          int stepCueIndex) {
    if (instructionStepCue == null || !instructionStepCue.isExitNumber()) {
      Drawable icon = Maneuvers.getDrawable(mContext, step);
      if (icon != null) {
        // Two spaces: the image span covers the first, and the second keeps a gap between the icon
        // and the cue text.
        result.insert(stepCueIndex, "  ");
        result.setSpan(
            new ScalableImageSpan(icon, 1.0f),
            stepCueIndex, stepCueIndex + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  /**
   * Renders a road name with its known prefixes and suffixes shrunk and
   * dimmed and the rest of the name in bold.
   */
  public Spannable formatRoadName(String roadName) {
    Spannable info = new SpannableString(roadName);
    int prefixEnd = getRoadNamePrefixEnd(roadName);
    int suffixStart = getRoadNameSuffixStart(roadName);

    // Only if prefix and suffix do never overlap, cut prefix and
    // suffix out - if not, just bold whole string
    if (suffixStart <= prefixEnd) {
      // This happens, for example, when a name consists only of known affixes. The whole name is
      // then bold.
      prefixEnd = 0;
      suffixStart = roadName.length();
    }

    // Make the prefix smaller and the same color as "units"
    if (prefixEnd > 0) {
      decreaseSizeAndDim(info, 0, prefixEnd, ROAD_AFFIX_RATIO);
    }

    // same with suffix
    if (suffixStart < roadName.length()) {
      decreaseSizeAndDim(info, suffixStart, roadName.length(),
          ROAD_AFFIX_RATIO);
    }

    // make actual road name bold
    info.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
        prefixEnd, suffixStart,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return info;
  }

  private void decreaseSizeAndDim(Spannable info, int start, int end,
      float affixRatio) {
    info.setSpan(new RelativeSizeSpan(affixRatio),
        start, end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    info.setSpan(
        new ForegroundColorSpan(
            mContext.getResources().getColor(R.color.dim_text)),
        start, end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Formats step cues with icons.  Helper {@link #formatStep}
   * extracts the text from steps and hands it off to this function.
   *
   * @param result the complete step instruction text with special
   *       objects like cues intact whose cues will be updated
   * @param listener when resources load call invalidate to update
   *       the step instructions
   */
  private void formatCuesWithIcons(SpannableStringBuilder result,
      ResourceListener listener) {
    // make icon cues bitmaps and regular road names to bold
    Object[] spans =
        result.getSpans(0, result.length(), Step.Cue.class);
    // The spans are read once up front. As earlier cues are replaced by text of a different
    // length, the builder moves the remaining cue spans, so getSpanStart stays correct.
    for (int i = 0; i < spans.length; i++) {
      Step.Cue cue = (Step.Cue)spans[i];

      // render from bitmap if the url is available and the resource
      // is a drawable image
      Drawable icon = null;
      // Only an icon that is already available is used. Otherwise the cue is bolded as text this
      // time, and the listener is handed to getResource.
      if (cue.getIconUrl() != null) {
        ResourceManager resourceManager = ResourceManager.getInstance();
        if (resourceManager != null) {
          Resource resource = resourceManager.getResource(
              cue.getIconUrl(), listener);
          if (resource != null &&
              resource.isAvailable() &&
              resource.getType() == Resource.TYPE_IMAGE) {
            icon = resource.getDrawable();
          }
        }
      }

      if (icon != null) {
        Spannable cueText = formatCueWithIcon(cue, icon);
        result.replace(
            result.getSpanStart(cue), result.getSpanEnd(cue),
            cueText);
      } else {
        // bold the text cue
        result.setSpan(
            new StyleSpan(android.graphics.Typeface.BOLD),
            result.getSpanStart(cue),
            result.getSpanEnd(cue),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // done with the object; remove it
      result.removeSpan(cue);
    }
  }

  /**
   * Goes through a formatted sequence of step instructions and cues and
   * formats the text versions of cues as bold.
   *
   * @param stepText a sequence of instructions, with Strings and structured
   *        {@link Step.Cue} objects.
   */
  private void formatCuesBold(SpannableStringBuilder stepText) {
    Object[] spans =
        stepText.getSpans(0, stepText.length(), Step.Cue.class);
    for (int i = 0; i < spans.length; i++) {
      Step.Cue cue = (Step.Cue) spans[i];

      stepText.setSpan(
          new StyleSpan(android.graphics.Typeface.BOLD),
          stepText.getSpanStart(cue),
          stepText.getSpanEnd(cue),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // done with the object; remove it
      stepText.removeSpan(cue);
    }
  }

  /**
   * Formats the text of a step that may have cues (specially marked
   * road names like highway signs or exit signs) in it.
   *
   * @param step the step whose text to format
   * @param listener optional resource listener for cue icons
   */
  public Spannable formatStep(
      Step step, ResourceListener listener) {
    SpannableStringBuilder result = new SpannableStringBuilder(step.getText());
    formatCuesWithIcons(result, listener);
    return result;
  }

  /**
   * Concatenates a remaining distance and a step instruction.  If the
   * distance is not positive this behaves like {@link #formatStep} and just
   * shows the instruction.
   *
   * @param metersToStep distance until the step
   * @param step the nav step to render
   * @param units the units in which to format the distance
   */
  public Spannable formatRemainingDistanceAndStep(
      int metersToStep, Step step, int units) {
    // A zero or negative distance leaves the distance out entirely.
    if (metersToStep <= 0) {
      return formatStep(step, null);
    }

    String formatStr =
        mContext.getString(R.string.distance_then_step);
    SpannableStringBuilder result = new SpannableStringBuilder(formatStr);

    int stepDistanceIndex = result.toString().indexOf(STRING_PLACEHOLDER_1);
    result.replace(
        stepDistanceIndex,
        stepDistanceIndex + STRING_PLACEHOLDER_1.length(),
        formatDistance(metersToStep, units, true));

    // Searched again in the updated text, because the distance replaced %1$s with text of a
    // different length.
    stepDistanceIndex = result.toString().indexOf(STRING_PLACEHOLDER_2);
    // Replacing with the step text carries its Step.Cue spans over, and formatCuesBold then bolds
    // them.
    result.replace(
        stepDistanceIndex,
        stepDistanceIndex + STRING_PLACEHOLDER_2.length(),
        step.getText());
    formatCuesBold(result);
    return result;
  }

  /**
   * Formats a road cue with the cue rendered as an icon, followed by the
   * cue's icon text, if any, in smaller bold capitals.
   *
   * @param cue the cue object to render
   * @param icon the cue icon to render
   *
   * @see #formatStepCue
   */
  private static Spannable formatCueWithIcon(
      Step.Cue cue, Drawable icon) {
    // The name stays as the text under the image span, so the cue keeps its length while the icon
    // is drawn in its place.
    SpannableStringBuilder cueText =
        new SpannableStringBuilder(cue.getName());

    // the icon replaces the whole cue name
    cueText.setSpan(new ScalableImageSpan(icon, ICON_SCALE_RATIO), 0, cueText.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    if (TextUtil.isEmpty(cue.getIconText()) == false) {
      cueText.append(" ");

      int offset = cueText.length();
      // Upper-cased with the default locale.
      cueText.append(cue.getIconText().toUpperCase());

      int end = cueText.length();

      cueText.setSpan(new RelativeSizeSpan(SMALL_CAPS_RATIO), offset, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      cueText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
          offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return cueText;
  }

  /**
   * Formats a cue with its icon if one is available, otherwise as a road
   * name.
   */
  Spannable formatStepCue(Step.Cue cue, ResourceListener resourceListener) {
    Drawable icon = null;

    // Only cues without an icon URL fall back to a generated exit sign. A cue whose URL icon isn't
    // loaded yet is shown as text.
    if (cue.getIconUrl() != null) {
      // it has an icon; use it if it is already available

      ResourceManager resourceManager = ResourceManager.getInstance();
      if (resourceManager != null) {
        Resource resource = resourceManager.getResource(
            cue.getIconUrl(), resourceListener);
        if (resource != null &&
            resource.isAvailable() &&
            resource.getType() == Resource.TYPE_IMAGE) {
          icon = resource.getDrawable();
        }
      }
    } else if (cue.isExitNumber()) {
      icon = createGenericExitIcon(cue);
    }

    if (icon != null) {
      return formatCueWithIcon(cue, icon);
    }

    // no icon available -- just render as text
    return formatRoadName(cue.getName());
  }

  /**
   * True for exit numbers and URL cues even when no icon is actually loaded.
   */
  private boolean cueUsesIcon(Step.Cue cue) {
    return cue.getIconUrl() != null || cue.isExitNumber();
  }

  /**
   * Renders an exit sign icon bitmap from the exit text in {@code cue}.
   *
   * @param cue the cue argument to render as text, caches last
   *     rendered cue so it must not be changed between invocations
   */
  Drawable createGenericExitIcon(Step.Cue cue) {
    // reuse the last rendered icon if it was for the same cue
    synchronized (this) {
      // The cache holds one entry keyed by cue identity, not equality. A cue whose name or step
      // changes between calls gets the earlier icon back. Only the cache access is locked, so two
      // threads may render at once, and the last one stored wins.
      if (mLastExitIconDrawable != null && mLastExitIconCue == cue) {
        return mLastExitIconDrawable;
      }
    }

    LayoutInflater inflater = (LayoutInflater)
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    TextView content = (TextView)
        inflater.inflate(R.layout.exit_sign, null);

    content.setText(cue.getName());

    // background depends on the turn side
    if (cue.getStep().getTurnSide() == 1) {
      content.setBackgroundResource(R.drawable.exit_sign_left);
    } else if (cue.getStep().getTurnSide() == 2) {
      content.setBackgroundResource(R.drawable.exit_sign_right);
    } else {
      content.setBackgroundResource(R.drawable.exit_sign);
    }

    // UNSPECIFIED lets the view take its natural size, which becomes the bitmap size.
    content.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    content.layout(
        0, 0,
        content.getMeasuredWidth(), content.getMeasuredHeight());

    Bitmap bitmap = Bitmap.createBitmap(
        content.getMeasuredWidth(), content.getMeasuredHeight(),
        Bitmap.Config.ARGB_8888);
    // DENSITY_NONE keeps the bitmap from being rescaled for screen density when drawn.
    bitmap.setDensity(Bitmap.DENSITY_NONE);
    bitmap.eraseColor(0x00000000);

    Canvas canvas = new Canvas(bitmap);
    content.draw(canvas);

    Drawable result = new BitmapDrawable(bitmap);

    synchronized (this) {
      mLastExitIconDrawable = result;
      mLastExitIconCue = cue;
    }

    return result;
  }

  /**
   * Removes redundant cues: cues with an icon but no icon text are dropped
   * if another cue has the same icon with text, cues with a duplicate icon
   * and icon text are dropped, and cues with a duplicate or missing name
   * are dropped.
   *
   * @param cues the cues to filter
   */
  public static Collection<Step.Cue> filterStepCues(
      Collection<Step.Cue> cues) {
    // Collections of zero or one cue are returned as they are, not copied.
    if (cues.size() <= 1) {
      return cues;
    }

    // icon URLs of cues that come with icon text
    Set<String> renderIconRoadNames = new HashSet<String>();

    // set of road descriptions already used
    Set<String> renderRoadNames = new HashSet<String>();

    // list of cues to render
    ArrayList<Step.Cue> result = new ArrayList<Step.Cue>();

    // The first pass collects every icon URL that comes with icon text, so a text-less cue is
    // dropped even when the cue with text comes later.
    for (Step.Cue validatingCue : cues) {
      String iconUrlVal = validatingCue.getIconUrl();
      if (iconUrlVal != null && validatingCue.getIconText() != null) {
        renderIconRoadNames.add(iconUrlVal);
      }
    }

    for (Step.Cue originalCue : cues) {
      Step.Cue cue = originalCue;

      String iconUrl = cue.getIconUrl();
      if (iconUrl != null) {
        String iconText = cue.getIconText();
        if (iconText == null && renderIconRoadNames.contains(iconUrl)) {
          continue;
        }

        // Example: cues A (url u, text "5"), B (url u, no text) and C (url u, text "5") keep only
        // A. B is dropped because u has text elsewhere, and C because "u5" is already used.
        String renderText = (iconText != null) ? iconUrl + iconText : iconUrl;
        if (!renderRoadNames.add(renderText)) {
          continue;
        }
      }

      // Icon keys and names share one set. A cue without a name is always dropped.
      String name = cue.getName();
      if (name != null &&
          renderRoadNames.add(name)) {
        result.add(cue);
      }
    }

    return result;
  }

  /**
   * Formats multiple road cues from a step for a list.  This decides if
   * the cues go on the same line or on multiple lines and formats cues
   * appropriately themselves.  Special cues are preserved.
   *
   * @param cues a list of Step.Cue objects without duplicates
   * @param maxNumLines number of lines the text is allowed to wrap
   *        to, must be >= 1
   * @param maxLineWidth maximum number of pixels the road cues can be
   *        wide, must be >= 0
   * @param paint the text paint to measure with
   * @param addString ADD_* constant
   * @param listener resource listener
   */
  public CharSequence formatStepCues(
      Collection<Step.Cue> cues, int maxNumLines,
      int maxLineWidth, TextPaint paint, int addString,
      ResourceListener listener) {
    String format;
    // Any other addString uses the bare placeholder, so no text surrounds the cues.
    if (addString == ADD_TOWARD || addString == ADD_ONTO) {
      format = mContext.getString(addString);
    } else {
      format = STRING_PLACEHOLDER_1;
    }

    SpannableStringBuilder result =
        new SpannableStringBuilder(format);

    int start = format.indexOf(STRING_PLACEHOLDER_1);
    int end = start + STRING_PLACEHOLDER_LENGTH;

    // make prefix and suffix smaller and graying out
    if (start > 0) {
      decreaseSizeAndDim(result, 0, start, ROAD_AFFIX_RATIO);
    }
    if (end < format.length()) {
      decreaseSizeAndDim(result, end, format.length(),
          ROAD_AFFIX_RATIO);
    }

    // remove the placeholder; the cues are inserted at its position
    result.replace(start, end, "");

    CharSequence textCuesDelimiter =
        mContext.getString(ADD_LEADING_DELIMITER);
    CharSequence iconCuesDelimiter = " ";

    if (addString == ADD_LEADING_DELIMITER) {
      // The delimiter resource doubles as leading text. start and end move past it so the cues
      // follow it.
      result.insert(0, textCuesDelimiter);

      // dim the leading delimiter
      result.setSpan(new ForegroundColorSpan(
          mContext.getResources().getColor(R.color.dim_text)),
          0, textCuesDelimiter.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      // push the cue text back
      start += textCuesDelimiter.length();
      end += textCuesDelimiter.length();
    }

    int lineIndex = 0;
    int lineStart = 0;

    Step.Cue prevCue = null;

    Iterator<Step.Cue> it = cues.iterator();
    // The loop stops once maxNumLines lines are used. The first cue is inserted without a width
    // check.
    while (it.hasNext() && lineIndex < maxNumLines) {
      Step.Cue cue = it.next();

      Spannable cueText = formatStepCue(cue, listener);

      // When every cue gets its own line, no width is measured, so a long cue may exceed
      // maxLineWidth.
      if (cues.size() <= maxNumLines) {
        // every cue gets its own line
        result.insert(start, cueText);
        start += cueText.length();

        if (it.hasNext()) {
          String lineSeparator = "\n";
          result.insert(start, lineSeparator);
          start += lineSeparator.length();
        }
      } else {

        // If it's the first cue add without Delimiter
        if (prevCue == null) {
          //Add without Delimiter
          result.insert(start, cueText);
          start += cueText.length();
        } else {
          // See what delimiter we use
          CharSequence delimiter = iconCuesDelimiter;
          // The text delimiter goes only between two text cues, or after an icon cue that has icon
          // text. Otherwise a single space separates them.
          if ((!cueUsesIcon(prevCue) || (prevCue.getIconText() != null)) &&
              !cueUsesIcon(cue)) {
            delimiter = textCuesDelimiter;
          }

          // Add the delimiter and cue-text
          int tempStart = start;
          result.insert(start, delimiter);
          start += delimiter.length();
          result.insert(start, cueText);
          start += cueText.length();

          // if we overflow then break and return
          if (Layout.getDesiredWidth(
              result, lineStart, result.length(), paint) > maxLineWidth) {
            // Width is measured from the current line start to the end of the builder, which
            // includes any trailing text of the format. On the last allowed line, the delimiter
            // and cue just added are removed and all remaining cues are dropped.
            if (lineIndex >= (maxNumLines - 1)) {
              result.delete(tempStart, start);
              break;
            }

            // replace the delimiter with a newline
            String lineSeparator = "\n";
            // The delimiter becomes a newline. With a two-character delimiter, start moves back by
            // one. The moved cue is measured again only when the next cue is added.
            result.replace(tempStart, tempStart + delimiter.length(),
                lineSeparator);
            start -= (delimiter.length() - lineSeparator.length());
            lineStart = tempStart + lineSeparator.length();

            ++lineIndex;
          } else if (delimiter != iconCuesDelimiter) {
            // set the delimiter to the cur-loc color
            result.setSpan(new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.dim_text)),
                tempStart, tempStart + delimiter.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }
      prevCue = cue;
    }
    return result;
  }


  ///////////////////////////////////////////////////////////////////
  //
  // Time formatting.
  //
  ///////////////////////////////////////////////////////////////////

  /**
   * Formats a time, rounding to the nearest minute.  Times of a day or more
   * are shown as days and hours, rounding up the hours if more than half an
   * hour remains.
   * <p>
   * This will return a new Spannable each time you call it.  The numbers are
   * bold; unless the clock format is used, the surrounding text is shrunk
   * and dimmed.
   *
   * @param timeSeconds total remaining time in seconds
   * @param exact if {@code true}, formats as hours and zero-padded minutes
   *     in clock format, even if less than an hour remains
   * @return the human-readable time
   */
  public Spannable formatTime(int timeSeconds, boolean exact) {
    // Examples: 5430 s gives 1 h and (1830 + 30) / 60 = 31 min. 3599 s gives 0 h and 60 min, which
    // stays "60 min" unless exact, where it carries to 1:00.
    int hours = timeSeconds / 3600;
    int days = hours / 24;

    hours = hours % 24;

    int minutes = timeSeconds % 3600;
    minutes = (minutes + 30) / 60;

    // carry a rounded-up full hour over to the hours
    if (minutes == 60 && (hours > 0 || exact)) {
      hours++;
      minutes = 0;
      if (hours == 24 && days > 0) {
        hours = 0;
        days++;
      }
    }

    Spannable result;
    if (days > 0) {
      // Example: 88260 s is 1 day, 0 h and 31 min, so it shows 1 day 1 h. 88200 s rounds to 30 min
      // and stays 1 day 0 h.
      if (minutes > 30) {
        // round up on hours for days
        hours++;
        if (hours == 24) {
          hours = 0;
          days++;
        }
      }

      String formatStr = mContext.getString(R.string.time_days_hours);
      result = formatTimeString(formatStr,
          String.valueOf(days), String.valueOf(hours), true);
    } else if (hours > 0 || exact) {
      String formatStr = mContext.getString(
          (exact ? R.string.time_clock
              : R.string.time_hours_minutes));
      String hoursStr = String.valueOf(hours);
      String minutesStr = String.valueOf(minutes);
      // Clock format pads the minutes, so 1 h 5 min becomes "1:05".
      if (exact && minutes < 10) {
        minutesStr = "0" + minutesStr;
      }
      // In clock format the surrounding text keeps full size and color.
      result = formatTimeString(formatStr, hoursStr, minutesStr, !exact);
    } else {
      // just the minutes
      String formatStr = mContext.getString(R.string.time_minutes);
      int minutesStart = formatStr.indexOf(STRING_PLACEHOLDER_1);
      int minutesEndLoc = minutesStart + STRING_PLACEHOLDER_LENGTH;

      SpannableStringBuilder builder = new SpannableStringBuilder(formatStr);
      result = builder;
      // Shrink and dim the text around the minutes
      if (minutesStart > 0) {
        decreaseSizeAndDim(result, 0, minutesStart, NON_CRITICAL_TEXT_RATIO);
      }
      if (minutesEndLoc < formatStr.length()) {
        decreaseSizeAndDim(result, minutesEndLoc,
            formatStr.length(), NON_CRITICAL_TEXT_RATIO);
      }

      // And bold mins
      String minutesStr = String.valueOf(minutes);
      builder.replace(minutesStart, minutesEndLoc,
          minutesStr);
      builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
          minutesStart, minutesStart + minutesStr.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return result;
  }

  /**
   * Common code for the formatTime method above.  Don't call this unless
   * you're formatTime.
   */
  private Spannable formatTimeString(String formatStr,
      String firstStr, String secondStr, boolean useNonCritColor) {
    int aStart = formatStr.indexOf(STRING_PLACEHOLDER_1);
    int aEnd = aStart + STRING_PLACEHOLDER_LENGTH;

    int bStart = formatStr.indexOf(STRING_PLACEHOLDER_2);
    int bEnd = bStart + STRING_PLACEHOLDER_LENGTH;

    SpannableStringBuilder result = new SpannableStringBuilder(formatStr);

    int aReplaceStart = 0;
    int bReplaceStart = 0;
    int aReplaceEnd = 0;
    int bReplaceEnd = 0;
    String aReplaceStr = "";
    String bReplaceStr = "";

    // order the placeholders by position
    if (aStart < bStart) {
      // Sorting by position lets the format string place the two numbers in either order.
      aReplaceStart = aStart;
      aReplaceEnd = aEnd;
      aReplaceStr = firstStr;
      bReplaceStart = bStart;
      bReplaceEnd = bEnd;
      bReplaceStr = secondStr;
    } else {
      aReplaceStart = bStart;
      aReplaceEnd = bEnd;
      aReplaceStr = secondStr;
      bReplaceStart = aStart;
      bReplaceEnd = aEnd;
      bReplaceStr = firstStr;
    }

    // Shrink and dim the text around the numbers
    if (useNonCritColor) {
      // Each guard keeps its span non-empty. The ranges are computed on the unreplaced format and
      // lie outside both placeholders.
      if (aReplaceStart > 0) {
        decreaseSizeAndDim(result, 0, aReplaceStart, NON_CRITICAL_TEXT_RATIO);
      }
      if (aReplaceEnd < bReplaceStart) {
        decreaseSizeAndDim(result, aReplaceEnd,
            bReplaceStart, NON_CRITICAL_TEXT_RATIO);
      }
      if (bReplaceEnd < formatStr.length()) {
        decreaseSizeAndDim(result, bReplaceEnd,
            formatStr.length(), NON_CRITICAL_TEXT_RATIO);
      }
    }

    // The later placeholder is replaced first so the earlier indices stay valid.
    result.replace(bReplaceStart, bReplaceEnd, bReplaceStr);
    result.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
        bReplaceStart, bReplaceStart + bReplaceStr.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    result.replace(aReplaceStart, aReplaceEnd, aReplaceStr);
    result.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
        aReplaceStart, aReplaceStart + aReplaceStr.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return result;
  }

  /**
   * Formats a distance followed by a time, separated by a widened space.
   *
   * @param meters distance
   * @param timeSeconds duration time in seconds
   * @param units unit of measurement to use for measuring distance
   *
   * @return the human-readable distance/time pair
   */
  public Spannable formatDistanceAndTime(int meters, int timeSeconds, int units) {
    SpannableStringBuilder result = new SpannableStringBuilder();
    Spannable separator = new SpannableString(" ");
    // The single space is stretched four times horizontally to widen the gap between distance and
    // time.
    separator.setSpan(new ScaleXSpan(DISTANCE_TIME_SEPARATION_SPACE_SCALE), 0, 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    result.append(formatDistance(meters, units, false));
    result.append(separator);
    result.append(formatTime(timeSeconds, false));
    return result;
  }

  ///////////////////////////////////////////////////////////////////
  //
  // Waypoint formatting.
  //
  ///////////////////////////////////////////////////////////////////

  /**
   * Chooses the text to display on the primary line for a given waypoint. By
   * default (if a title is available) we choose the title. If the title is
   * missing we use the first address line. If there are no address
   * lines we will just get "unknown location".
   */
  public static String formatWaypointPrimaryText(Context context,
      Waypoint waypoint) {
    String title = waypoint.getTitle();
    if (TextUtil.isEmpty(title)) {
      Waypoint.Address address = waypoint.getAddress();
      if (address != null && address.numLines() > 0) {
        title = address.getLine(0);
      } else {
        title = context.getString(R.string.unknown_location);
      }
    }
    return title;
  }

  /**
   * Chooses the text to display on the secondary line for a given waypoint.
   */
  public static String formatWaypointSecondaryText(Context context,
      Waypoint waypoint) {
    return formatWaypointSecondaryText(context,
        waypoint,
        context.getString(R.string.list_separator));
  }

  /**
   * Chooses the text to display on the secondary line for a given waypoint:
   * the address lines joined by {@code addressDelimiter}, without the
   * leading part that is already shown as the primary text.  Returns
   * {@code null} if there is no address or nothing is left.
   */
  public static String formatWaypointSecondaryText(Context context,
      Waypoint waypoint, String addressDelimiter) {
    Waypoint.Address address = waypoint.getAddress();

    // first add address, if there is any
    if (address == null || address.numLines() == 0) {
      return null;
    }

    StringBuilder b = new StringBuilder();
    for (int i = 0; i < address.numLines(); i++) {
      if (i > 0) {
        b.append(addressDelimiter);
      }
      b.append(address.getLine(i));
    }

    String addressText = b.toString();

    // now drop the part if it is part of the primary
    String primaryText = formatWaypointPrimaryText(context, waypoint);
    // Example: with a delimiter of ", ", no title, and lines "1 Main St" and "Springfield", the
    // primary text is "1 Main St" and this returns "Springfield". A match not followed by the
    // delimiter leaves the address whole and untrimmed.
    if (addressText.startsWith(primaryText)) {
      if (addressText.length() == primaryText.length()) {
        return null;
      } else if (addressText.substring(primaryText.length())
          .startsWith(addressDelimiter)) {
        addressText = addressText.substring(primaryText.length()
            + addressDelimiter.length());
        addressText = addressText.trim();
      }
    }

    return addressText;
  }

  public String formatWaypointPrimaryText(Waypoint waypoint) {
    return formatWaypointPrimaryText(mContext, waypoint);
  }

  public String formatWaypointSecondaryText(Waypoint waypoint) {
    return formatWaypointSecondaryText(mContext, waypoint);
  }

  ///////////////////////////////////////////////////////////////////
  //
  // Formatting for various kinds of UI elements.
  //
  ///////////////////////////////////////////////////////////////////

  /**
   * Formats the text of a step note.  Notes of the important types are
   * shown in the important message color.
   *
   * @param note the note to format
   */
  public Spannable formatNote(Step.Note note) {

    String itemNoteText = note.getText();
    Spannable returnNote;

    switch (note.getType()) {
      case 2:
      case 3:
      case 9:
      case 4:
        // These note types get the important color and no icon; all others stay plain.
        returnNote = formatTextWithIcon(mContext, itemNoteText, 0, 1f, true);
        break;

      default:
        returnNote = new SpannableString(itemNoteText);
        break;
    }

    return returnNote;
  }


  /**
   * Formats a loading message in the loading message text size.
   */
  public static Spannable formatLoadingMessage(Context context, int text) {
    SpannableString loadingSpannable = new SpannableString(context.getText(text));
    loadingSpannable.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(
        R.dimen.loading_message_text_size)), 0,
        loadingSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return loadingSpannable;
  }

  /**
   * Formats a string like "Warning: no network available" with the given icon and foreground color.
   *
   * @param context the context with resources with which to format
   * @param text message text to format
   * @param icon icon to prepend to message
   * @param important is the message important (determines foreground color)
   */
  public static Spannable formatWarning(Context context, int text, int icon, boolean important) {
    return formatTextWithIcon(context, context.getText(text), icon, 1.5f, important);
  }

  /**
   * Formats a warning string like "Warning: no network available" in the
   * important message color.
   */
  public static Spannable formatWarning(Context context, String text) {
    // 0 means no icon is prepended.
    return formatTextWithIcon(context, text, 0, 1.5f, true);
  }

  /**
   * A helper function to format messages with an icon in front of them.
   * @param context the context with resources with which to format
   * @param text message text to format
   * @param icon icon to prepend to message, 0 for none
   * @param important is the message important (determines foreground color)
   */
  private static Spannable formatTextWithIcon(Context context, CharSequence text, int icon,
      float iconScale, boolean important) {
    SpannableStringBuilder result = new SpannableStringBuilder(text);

    if (important) {
      result.setSpan(
          new ForegroundColorSpan(
              context.getResources().getColor(R.color.important_text)),
          0, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (icon != 0) {
      // Two spaces: the image covers the first, and the second separates it from the message.
      result.insert(0, "  ");
      Drawable alertIcon = context.getResources().getDrawable(icon);
      result.setSpan(new ScalableImageSpan(alertIcon, iconScale),
          0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return result;
  }

  public static Spannable formatTollRouteExplanation(Context context) {
    String formatStr = context.getString(R.string.toll_route_explanation);
    
    SpannableString routeOptionsText =
      new SpannableString(context.getString(R.string.route_options));
    routeOptionsText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
        0, routeOptionsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
    SpannableStringBuilder result = new SpannableStringBuilder(formatStr);
    // %2$s is replaced first. %1$s is then searched in the updated text, because that replacement
    // changed the length.
    int toTextIndex = formatStr.indexOf(STRING_PLACEHOLDER_2);
    result.replace(toTextIndex, toTextIndex + STRING_PLACEHOLDER_LENGTH, routeOptionsText);
    
    Drawable dollarIcon = context.getResources().getDrawable(R.drawable.toll_icon);
    
    // put in stub that will be filled in with the icon
    toTextIndex = result.toString().indexOf(STRING_PLACEHOLDER_1);
    // A single space stands in for the icon and carries the image span.
    result.replace(toTextIndex, toTextIndex + STRING_PLACEHOLDER_LENGTH, " ");
    
    result.setSpan(new ScalableImageSpan(dollarIcon, 1), toTextIndex, toTextIndex + 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
    return result;
  }

  /**
   * Formats for display to the user a summary of the toll roads for a
   * route, with the toll icon in front of it.
   */
  public static Spannable formatTollRoadSummary(Context context,
      CharSequence summary) {
    return formatTextWithIcon(context,
        summary,
        R.drawable.toll_icon_small,
        1.0F, false);
  }
  public Spannable formatTollRoadSummary(CharSequence summary) {
    return formatTollRoadSummary(mContext, summary);
  }

  ///////////////////////////////////////////////////////////////////
  //
  // Road name and resource helpers.
  //
  ///////////////////////////////////////////////////////////////////

  private int getRoadNamePrefixEnd(String roadName) {
    // try to consume as many prefixes as possible
    int start = 0;

    while (true) {
      int newStart = consumeOnePrefix(roadName, start);
      if (newStart < 0) {
        return start;
      }

      start = newStart;
    }
  }

  private int consumeOnePrefix(String roadName, int start) {
    int end = roadName.indexOf(' ', start);
    // end <= 0 covers both no further space (-1) and a space at index 0. end <= start covers a
    // space right at start, an empty word. A prefix must be followed by a space, so the last word
    // is never a prefix.
    if (end <= 0 || end <= start) {
      // no space or empty word -- quit our efforts to find prefixes
      return -1;
    }

    CharSequence chunk = roadName.substring(start, end);
    // Returns the index after the space, so the space goes with the prefix. With "N" in the set,
    // "N Main St" gives 2. Then "Main" is not a prefix, and the prefix end stays 2.
    return (mPrefixes.contains(chunk) ? end + 1 : -1);
  }

  private int getRoadNameSuffixStart(String roadName) {
    // try to consume as many suffixes as possible
    int end = roadName.length();

    while (true) {
      int newStart = consumeOneSuffix(roadName, end);
      if (newStart < 0) {
        return end;
      }

      end = newStart;
    }
  }

  private int consumeOneSuffix(String roadName, int end) {
    int start = roadName.lastIndexOf(' ', end - 1);
    // start <= 0 means no space, or one at index 0, so the first word is never a suffix. start >=
    // end - 1 means the space sits right before end, an empty word.
    if (start <= 0 || start >= (end - 1)) {
      // no space or empty word -- quit our efforts to find suffixes
      return -1;
    }

    CharSequence chunk = roadName.substring(start + 1, end);
    // Returns the space's index, so the space goes with the suffix. With "St" in the set, "Main
    // St" gives 4, and " St" (4..7) is dimmed.
    return (mSuffixes.contains(chunk) ? start : -1);
  }

  private HashSet<String> loadCommaSeparatedStringList(int res) {
    String[] array = mContext.getString(res).split(",");
    HashSet<String> result = new HashSet<String>();
    for (String s : array) {
      // Entries are trimmed, so "N, S" yields "N" and "S".
      result.add(s.trim());
    }
    return result;
  }

  /*
   * Formats a time of day in the user's time format.  The am/pm marker is
   * shrunk and dimmed, the rest of the time is bold.
   */
  public CharSequence formatClock(long now) {
    DateFormat formatter = android.text.format.DateFormat.getTimeFormat(mContext);
    String pattern;
    // Only SimpleDateFormat exposes its pattern. Any other formatter falls back to the 24-hour
    // "HH:mm".
    if (formatter instanceof SimpleDateFormat) {
      pattern = ((SimpleDateFormat) formatter).toPattern();
    } else {
      pattern = "HH:mm";
    }

    // In 12-hour format, find the first unquoted "a" in the pattern and wrap it,
    // along with any whitespace directly before it, in marker characters.
    if (!android.text.format.DateFormat.is24HourFormat(mContext)) {
      boolean insideQuotes = false;
      int amIndexPlusOne = -1;
      for (int i = 0; i < pattern.length(); i++) {
        char current = pattern.charAt(i);
        if ('\'' == current) {
          // Quote characters toggle literal text, so an 'a' inside quotes is skipped.
          if (insideQuotes) {
            insideQuotes = false;
          } else {
            insideQuotes = true;
          }
        }
        if (!insideQuotes && ('a' == current)) {
          // Note that we need +1 since the range is end-exclusive.
          amIndexPlusOne = i + 1;
          break;
        }
      }

      if (amIndexPlusOne >= 0) {
        int beginMarker = amIndexPlusOne - 1;
        // Whitespace before the 'a' is pulled inside the markers so it is dimmed too. For "h:mm
        // a", the 'a' is at 5 and beginMarker moves to 4, so the start marker goes before the
        // space and the end marker after the 'a'.
        while (beginMarker >= 1 && Character.isWhitespace(pattern.charAt(beginMarker - 1))) {
          --beginMarker;
        }

        // The markers survive the SimpleDateFormat and surround the formatted
        // whitespace and am/pm text in the result.
        pattern = pattern.substring(0, beginMarker) + '\uef00'
            + pattern.substring(beginMarker, amIndexPlusOne - 1) + "a" + '\uef01'
            + pattern.substring(amIndexPlusOne);
      }
    }

    SimpleDateFormat simpleFormatter = new SimpleDateFormat(pattern);
    // The markers are not pattern letters, so SimpleDateFormat copies them into the output
    // unchanged.
    String nowString = simpleFormatter.format(now);

    int startMarkerIndex = nowString.indexOf('\uef00');
    int endMarkerIndex = nowString.indexOf('\uef01');
    if (startMarkerIndex >= 0 && endMarkerIndex > startMarkerIndex) {
      // Example: "3:07 PM" formats with the start marker at 4 and the end marker at 8. The dimmed
      // range 4..8 becomes 4..7 once the markers are deleted.
      SpannableStringBuilder clockString = new SpannableStringBuilder(nowString);

      // the am/pm part is between start and end marker. Make it small.
      decreaseSizeAndDim(clockString, startMarkerIndex, endMarkerIndex, ROAD_AFFIX_RATIO);
      // before the am/pm part, bold.
      if (startMarkerIndex > 0) {
        clockString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, startMarkerIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // after the am/pm part, bold.
      if (endMarkerIndex < (clockString.length() - 1)) {
        // endMarkerIndex < length - 1 means at least one character follows the end marker itself.
        clockString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), endMarkerIndex,
            clockString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // now remove the start and end markers.
      clockString.delete(endMarkerIndex, endMarkerIndex + 1);
      // The end marker was deleted first, so startMarkerIndex still points at the start marker.
      clockString.delete(startMarkerIndex, startMarkerIndex + 1);
      
      return clockString;
    } else {
	  // No marker pair was found, as in 24-hour format or a pattern without an unquoted 'a', so
	  // the whole time is bold.
	  SpannableStringBuilder clockString = new SpannableStringBuilder(nowString);
	  clockString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, clockString.length(),
			  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return clockString;
    }
  }

  

}
