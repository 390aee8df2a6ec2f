// Stand-in for the platform's hidden org.apache.harmony.luni.util.Util, which cannot be had
// here: only parseDate, which parses the three date forms of HTTP for real.
package org.apache.harmony.luni.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing for HTTP headers.
 */
public final class Util {
  /** RFC 1123, RFC 850 and ANSI C asctime, the forms HTTP/1.1 allows. */
  private static final String[] DATE_FORMATS = {
      "EEE, dd MMM yyyy HH:mm:ss zzz",
      "EEEE, dd-MMM-yy HH:mm:ss zzz",
      "EEE MMM d HH:mm:ss yyyy",
  };

  private Util() {
  }

  /**
   * Parses an HTTP date.
   *
   * @return the time in milliseconds since the epoch
   * @throws IllegalArgumentException if the text is null or in none of the HTTP date forms
   */
  public static long parseDate(String string) {
    if (string != null) {
      String text = string.trim();
      for (String pattern : DATE_FORMATS) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date != null && position.getIndex() == text.length()) {
          return date.getTime();
        }
      }
    }
    throw new IllegalArgumentException("Not an HTTP date: " + string);
  }
}
