package com.google.android.maps.driveabout.alert;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides SSML formatting for passed in phrases for speech synthesis.
 */
public class SvoxSsmlFormatter extends SsmlFormatter {
  /**
   * Doubles the space between two digits, e.g. "1 2" becomes "1  2". $1 and $2 are the digits.
   */
  private static final String SPACE_BETWEEN_DIGITS_REPLACEMENT = "$1  $2";
  private static final Pattern SPACE_BETWEEN_DIGITS = Pattern.compile("(\\d) (\\d)");

  private static final String PHONEME_TAG_START = "<phoneme ph=\"";
  private static final String PHONEME_TAG_END = "\"/>";

  private static final String IPA_START = "{{";
  private static final String IPA_END = "}}";

  @Override
  public String format(String input, Locale locale) {
    // Widen single spaces between digits.
    Matcher m = SPACE_BETWEEN_DIGITS.matcher(input);
    // find() first skips rebuilding the string when no digit pair occurs.
    if (m.find()) {
      input = m.replaceAll(SPACE_BETWEEN_DIGITS_REPLACEMENT);
    }

    StringBuilder sb = new StringBuilder();

    // Parse the string and marshall the IPA format phonemes.
    int lastEnd = 0;
    // Text between "{{" and "}}" becomes a phoneme tag. For example, "a{{xy}}b" becomes a<phoneme
    // ph="&#120;&#121;"/>b before base formatting.
    int start = input.indexOf(IPA_START);
    while (start >= 0) {
      sb.append(input, lastEnd, start);
      lastEnd = input.indexOf(IPA_END, start + IPA_START.length());

      // For an unclosed "{{", lastEnd is -1. The text from "{{" onward is then dropped, because
      // the final tail append is skipped.
      if (lastEnd < 0)  break;  // Nothing further to process, give up.

      sb.append(PHONEME_TAG_START);
      appendEscaped(input, start + IPA_START.length(), lastEnd, sb);
      sb.append(PHONEME_TAG_END);
      lastEnd += IPA_END.length();
      start = input.indexOf(IPA_START, lastEnd);
    }
    if (lastEnd >= 0)  {
      sb.append(input, lastEnd, input.length());
    }

    return super.format(sb.toString(), locale);
  }

  /**
   * Every char becomes a decimal character reference, so no raw quote or angle bracket reaches the
   * attribute value.
   */
  private static void appendEscaped(String unescaped, int start, int end, StringBuilder result) {
    for (int i = start; i < end; ++i) {
      result.append("&#");
      result.append(Integer.toString((int) unescaped.charAt(i)));
      result.append(';');
    }
  }
}
