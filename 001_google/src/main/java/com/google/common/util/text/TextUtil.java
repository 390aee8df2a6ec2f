package com.google.common.util.text;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class TextUtil {
  private TextUtil() {}

  /** Whether the text is null or has no characters. */
  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  /**
   * Splits the text at each separator, keeping empty pieces: "a,,b" gives "a", "", "b".
   */
  public static String[] split(String text, String separator) {
    List<String> pieces = new ArrayList<>();
    int start = 0;
    for (int end; (end = text.indexOf(separator, start)) != -1; start = end + separator.length()) {
      pieces.add(text.substring(start, end));
    }
    pieces.add(text.substring(start));
    return pieces.toArray(new String[pieces.size()]);
  }

  public static String[] split(String text, char separator) {
    return split(text, String.valueOf(separator));
  }

  /** Replaces "{0}" in the pattern with the argument. */
  public static String formatMessage(String pattern, String argument) {
    return formatMessage(pattern, new String[] {argument});
  }

  /** Replaces each "{i}" in the pattern with arguments[i]; other text is kept as it is. */
  public static String formatMessage(String pattern, String[] arguments) {
    StringBuilder result = new StringBuilder();
    int i = 0;
    while (i < pattern.length()) {
      int close = pattern.charAt(i) == '{' ? pattern.indexOf('}', i) : -1;
      int index = close > i + 1 ? parseIndex(pattern.substring(i + 1, close)) : -1;
      if (index >= 0 && index < arguments.length) {
        result.append(arguments[index]);
        i = close + 1;
      } else {
        result.append(pattern.charAt(i++));
      }
    }
    return result.toString();
  }

  private static int parseIndex(String text) {
    try {
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /** Writes millionths of a degree as degrees: 37422000 gives "37.422000". */
  public static String e6ToString(int e6) {
    long magnitude = Math.abs((long) e6);
    String fraction = String.valueOf(1000000 + magnitude % 1000000).substring(1);
    return (e6 < 0 ? "-" : "") + magnitude / 1000000 + "." + fraction;
  }
}
